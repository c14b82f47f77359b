/*
 * Process-wide configuration kept as public static fields, some with getters and setters. Any code
 * can also write the fields directly, and readers see the latest write with no synchronisation.
 * SIM, locale and invite values default to empty strings until other code fills them.
 * BridgeOutInApi reads these fields to answer the JavaScript layer, and FingerprintUtils uses the
 * request code below.
 */
package com.utils.helper.Bridge;

public class ConfigInfo {


    /**
     * Mutable through setAf_dev_key_id and read back through getAf_dev_key_id.
     */
    public static String af_dev_key_id = "YOUR_AF_DEV_KEY";

    public static void setAf_dev_key_id(String af_dev_key_id) {
        ConfigInfo.af_dev_key_id = af_dev_key_id;
    }

    public static String getAf_dev_key_id() {

        return af_dev_key_id;
    }

    public static final String AF_ONE_LINK_ID = "YOUR_ONELINK_ID";


    public static final String AF_INVITE_CHANNEL_USER = "User_invite";

    public static final String AF_INVITE_ID_KEY_UID = "af_referrer_uid";

    public static final String AF_INVITE_USER_KEY_SOURCE = "invite_source";


    public static boolean isCanGet = true;

    public static Number getGoToTime() {
        return goToTime;
    }

    /**
     * Static initialisers run before any static method can be called, so getGoToTime returns 10
     * even though it is declared above this field.
     */
    public static Number goToTime = 10;

    public static String init_bol = "false";

    public static String getInit_bol() {
        return init_bol;
    }

    //识别标记
    public static String channel_num = "30002";
    public static String getChannel_num() {
        return channel_num;
    }

    public static void setChannel_num(String channel_num) {
        ConfigInfo.channel_num = channel_num;
    }


    /**
     * Default returned by BridgeOutInApi.getAppAgentID until other code overwrites the field.
     */
    public static  String agentDevID = "organic";
    public static String getAgentDevID() {
        return agentDevID;
    }


    //设备定制广告ID
    public static String advertisingDevID = "";

    public static String getAdvertisingDevID() {
        return advertisingDevID;
    }

    public static void setAdvertisingDevID(String advertisingDevID) {
        ConfigInfo.advertisingDevID = advertisingDevID;
    }


    // invite user
    public static String inviteAppID = "";
    public static String inviteAppSource = "";
    public static Number inviteSum = 0;
    public static String inviteStr = "999";



    /**
     * Read as they stand by the matching BridgeOutInApi getters, such as getMCC and getMNC.
     */
    public static   String mcc = "";
    public static String mnc = "";
    public static String country = "";


    public static String simOperator = "";
    public static String simOperatorName = "";
    public static String simNetOperator = "";
    public static String simCountry = "";


    public static String sysLanguage = "";



    public static String getInviteAppSource() {
        return inviteAppSource;
    }



    public static String getInviteAppID() {
        return inviteAppID;
    }

    public static void setInviteAppID(String inviteAppID) {
        ConfigInfo.inviteAppID = inviteAppID;
    }


    public static Number getInviteSum() {
        return inviteSum;
    }


    public static String getInviteSourceToAFID() {

        return inviteSourceToAFID;
    }

    // 邀请用户
    public static String  inviteSourceToAFID = "";

    public static void setFingerprint(boolean bol) {
        Fingerprint = bol;
    }


    // 指纹支持开启
    public static boolean Fingerprint = true;

    public static boolean   SupportDevInAppUpgrade = true;

    public static boolean SupportNewAppWebView = true;

    public static String SupportUpgrade = "true";

    /**
     * Request code passed with the storage permission request in
     * FingerprintUtils.requestFingerprintPermission; the permission result has to be matched
     * against this value.
     */
    public static final int RC_WRITE_UUID_IN = 2222;

    public static String  af_one_link_id_two = "YOUR_ONELINK_ID_TWO";

    public static final int RM_GAME_APP_ID = 6666;

}
