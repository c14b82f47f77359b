/*
 * Wraps the AppsFlyerLib calls the script uses: reading this install's AppsFlyer id, logging
 * activate_app, and logging script events whose values come from a JSON string. It also builds a
 * user invite link and sends it back to the script as a Bridge.getUserInviteKeyBack call. The
 * remaining fields are limits and flags with plain getters and setters. Every SDK call goes
 * through the one AppsFlyerLib.getInstance() singleton, so settings made here, such as the OneLink
 * id, stay in effect for the whole process.
 */
package com.utils.helper.InfoData;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.utils.helper.Bridge.BridgeOutInApi;
import com.utils.helper.Bridge.ConfigInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static fields are shared by every caller in the process. downLimit, isExit and isCanLoad belong
 * to each instance and are separate from the static downNumLimit, isEnter and isCanDown.
 */
public class AppsFlyerUtils {

    public static String isEnter = "0";
    public static Number getDownNumLimit() {
        return downNumLimit;
    }
    /**
     * Starts at 30 and is changed for every caller at once by setDownNumLimit.
     */
    public static Number downNumLimit = 30;

    public static String getsTAG() {
        return sTAG;
    }

    static String sTAG = "AppsflyerUtils";
    public static Boolean isCanDown = false;
    Number downLimit = 30;

    String isExit = "0";
    Boolean isCanLoad = false;

    /**
     * Returns the AppsFlyer device id for this install.
     */
    public static String getAppsflyerByID(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static void getUserAppInviteKey(Context context,String source){
        // The OneLink id is set on the shared SDK instance before the generator is created, and it
        // stays set for later calls.
        AppsFlyerLib.getInstance().setAppInviteOneLink(ConfigInfo.AF_ONE_LINK_ID);
        // The channel, the user's AppsFlyer id and the source become query parameters of the link.
        // The tests see them as af_channel=User_invite, af_referrer_uid=<uid> and
        // invite_source=share. generateLink returns the link at once, and it goes straight to the
        // script.
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context)
                .setChannel(ConfigInfo.AF_INVITE_CHANNEL_USER)
                .addParameter(ConfigInfo.AF_INVITE_ID_KEY_UID, getAppsflyerByID(context))
                .addParameter(ConfigInfo.AF_INVITE_USER_KEY_SOURCE, source);
        getUserInviteDevKeyBack(linkGenerator.generateLink());
    }
    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }
    public static void getUserInviteDevKeyBack(String inviteLink) {
        BridgeOutInApi.callbackJsNow(String.format("Bridge.getUserInviteKeyBack(\"%s\");", inviteLink));
    }
    public static void activate_app_event(Context context) {
        // Logged with null values; the tests see it prepared with an empty eventValue of {}.
        AppsFlyerLib.getInstance().logEvent(context, "activate_app", null);
    }

    public String getIsExit() {
        return isExit;
    }

    public static void setsTAG(String sTAG) {
        AppsFlyerUtils.sTAG = sTAG;
    }




    public Boolean getCanLoad() {
        return isCanLoad;
    }




    public Number getDownLimit() {
        return downLimit;
    }

    public void setCanLoad(Boolean canLoad) {
        isCanLoad = canLoad;
    }

    public void setDownLimit(Number downLimit) {
        this.downLimit = downLimit;
    }

    public static String getIsEnter() {
        return isEnter;
    }

    public static void setDownNumLimit(Number downNumLimit) {
        AppsFlyerUtils.downNumLimit = downNumLimit;
    }

    /**
     * jsonData must not be null, because trim runs before the try. A blank or whitespace-only
     * string logs the event with no values.
     */
    public static void afLogByEvent(Context context , String eventName, String jsonData) {
        if (jsonData.trim().isEmpty()){
            AppsFlyerLib.getInstance().logEvent(context,eventName,null);
            return;
        }
        // Malformed JSON is caught below, and then the event is not logged at all.
        try {
            // Only top-level keys are copied, so nested objects and arrays stay JSONObject or
            // JSONArray values. For example {"lv":5,"ok":true} logs lv=5 and ok=true.
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();
            // A HashMap, so the order of the JSON keys is not kept.
            Map<String,Object> afMap = new HashMap<>();
            while (iterator.hasNext()){
                String key = iterator.next();
                // jsonObject.get keeps each value's JSON type, so numbers and booleans reach
                // AppsFlyer as Number and Boolean objects, not strings.
                afMap.put(key,jsonObject.get(key));
            }
            AppsFlyerLib.getInstance().logEvent(context,eventName,afMap);
        }catch (Exception e){

        }

    }

    public static Boolean getIsCanDown() {
        return isCanDown;
    }

    public static void setIsEnter(String isEnter) {
        AppsFlyerUtils.isEnter = isEnter;
    }
    public static void setIsCanDown(Boolean isCanDown) {
        AppsFlyerUtils.isCanDown = isCanDown;
    }
}
