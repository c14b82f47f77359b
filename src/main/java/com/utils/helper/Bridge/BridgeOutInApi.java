/*
 * Static entry points that the Cocos2d-x JavaScript layer calls to reach Android features, plus
 * two paths that send script back into the JavaScript engine. Every call depends on the shared
 * static activity having been set through setActivity or setContext first, and almost every method
 * uses it without a null check. Work that touches intents, the clipboard or the helper utilities
 * is posted to the UI thread with runOnUiThread. Script strings are posted with runOnGLThread and
 * run by Cocos2dxJavascriptJavaBridge.evalString. Most getters just read static fields held by
 * ConfigInfo, FingerprintUtils or MainActivityPanel, so they return whatever those fields contain
 * at call time.
 */
package com.utils.helper.Bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.syrinor.logtofile.LogFileDeUtils;
import com.mobile.gameData.ImageCropDdevUtils;
import com.mobile.gameData.MainActivityPanel;
import com.utils.helper.Image.DownLoadInfos;
import com.utils.helper.Image.LocationInfoUtils;
import com.utils.helper.Image.devFileUtils;
import com.utils.helper.InfoData.AppsFlyerUtils;
import com.utils.helper.InfoData.DateSelectAppUtils;
import com.utils.helper.InfoData.FbDevUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BridgeOutInApi {


    /**
     * Always returns the constant "event". It never returns the TAG field below, so setTAG has no
     * effect on it.
     */
    public static String getTAG(){
        return "event";
    }

    /**
     * Log tag used by every Log call in this class that does not pass its own literal tag; setTAG
     * replaces it for all later logging.
     */
    static String TAG =  "Bridge";
    static String idStr = "bridgeApi";

    /**
     * Shared activity used for system services, threading and intents; it must be set before any
     * method that uses it is called.
     */
    static MainActivityPanel activity;

    static Vibrator vibrator;
    /**
     * Cache written by the UI-thread runnable in getAppClipboardContent and returned by it; it
     * keeps the last text read, so an empty or non-text clipboard leaves the previous value in
     * place.
     */
    static String clipboardContent = "";
    static Boolean isPaly = false;
    static Number numApp = 0;


    public static void setVibrator(Vibrator vibrator) {
        BridgeOutInApi.vibrator = vibrator;
    }

    public static void setTAG(String TAG) {
        BridgeOutInApi.TAG = TAG;
    }

    public static String getIdStr() {
        return idStr;
    }

    public static void setIdStr(String idStr) {
        BridgeOutInApi.idStr = idStr;
    }

    public static Number getNumApp() {
        return numApp;
    }

    public static void setNumApp(Number numApp) {
        BridgeOutInApi.numApp = numApp;
    }

    public static String getClipboardContent() {
        return clipboardContent;
    }

    public static void setClipboardContent(String clipboardContent) {
        BridgeOutInApi.clipboardContent = clipboardContent;
    }

    public static Boolean getIsPaly() {
        return isPaly;
    }

    public static void setIsPaly(Boolean isPaly) {
        BridgeOutInApi.isPaly = isPaly;
    }

    public static void setActivity(MainActivityPanel activity) {
        BridgeOutInApi.activity = activity;
    }

    public static MainActivityPanel getActivity() {
        return activity;
    }

    public static Vibrator getVibrator() {
        return vibrator;
    }

    /**
     * Writes the same field as setActivity, so calling either one is enough.
     */
    public static void setContext(MainActivityPanel c){

        activity = c;
    }

    public static String getAppPgName(){

        return activity.getPackageName();
    }


    public static String getAppAdvertisingID(){

        return ConfigInfo.getAdvertisingDevID();
    }

    //设备标识
    public static String  getAppDeviceID(){


        String m_szDevIDShort;
        String androidId = null;
        // Builds a UUID with the ANDROID_ID hash as its high half and the Wi-Fi MAC hash as its
        // low half. Any failure is caught as Throwable and falls back to getDeviceIDBybuild, so
        // the method always returns a string and never throws; this includes a missing service or
        // a null MAC making hashCode throw.
        try {
            android.content.ContentResolver cr = activity.getContentResolver();
            androidId =  Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            //有的机型取到android_id为null，也有的取到空“”，所以有几个判断
            if(androidId != null && androidId.length() != 0){
                ContextWrapper cw = new ContextWrapper(activity.getApplication().getApplicationContext());
                WifiManager wm = (WifiManager) cw.getSystemService(Context.WIFI_SERVICE);
                String szWLANMAC = wm.getConnectionInfo().getMacAddress();
                // The int hash codes are widened to long with sign extension, so the same
                // ANDROID_ID and MAC always give the same UUID string.
                UUID deviceUuid = new UUID(androidId.hashCode(), szWLANMAC.hashCode());
                return deviceUuid.toString();
            }else {
                m_szDevIDShort = getDeviceIDBybuild();
                return m_szDevIDShort;
            }

        } catch (Throwable e) {
            m_szDevIDShort = getDeviceIDBybuild();
            return m_szDevIDShort;
        }
    }

    /**
     * Concatenates "35" with the last decimal digit of the length of 13 Build fields, giving 15
     * characters. For example, a BOARD of length 7 adds "7" and a DEVICE of length 12 adds "2".
     */
    public static String getDeviceIDBybuild() {
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10+ Build.DEVICE.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.MODEL.length()%10 + Build.BRAND.length()%10+
                Build.CPU_ABI.length()%10 + Build.PRODUCT.length()%10 +
                Build.USER.length() % 10; //13 digits
        String serial;
        try {
            // SERIAL is read by reflection. If the field is absent, or its value is null so that
            // toString throws, the catch uses the fixed string "serial", and every such device
            // with equal Build lengths gets the same UUID.
            serial = Build.class.getField("SERIAL").get(null).toString();

            //使用serial号
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            //serial需要一个初始化
            serial = "serial";  // 随便一个初始化
            //使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    public static String  getLogFileOutPath(){

        return LogFileDeUtils.getLogFileToPath();
    }

    @SuppressLint("NewApi")
    public static void setClipboardAppContent(final String data){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null) return;
                cm.setPrimaryClip(ClipData.newPlainText("text", data));
            }
        });

    }
    public static String  getAppClipboardContent(){


        // Posts the read to the UI thread, then blocks the calling thread for 500 ms and returns
        // the cache. If the runnable has not run by then, the previous value is returned. Called
        // from the UI thread itself, runOnUiThread runs the read immediately, and the sleep then
        // blocks the UI thread.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                    if (cm != null) {

                        ClipData clipData = cm.getPrimaryClip();
                        if (clipData != null) {

                            // Only the first clip item is read; any further items are ignored.
                            ClipData.Item item = clipData.getItemAt(0);

                            if (item != null && item.getText() != null) {
                                Log.d(TAG, "=====getClipboardContent======" + item.getText().toString());
                                clipboardContent = item.getText().toString();
                            }
                        }
                    }




                }
            });

            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clipboardContent;
    }

    /**
     * time is in milliseconds. Each call fetches the service again and overwrites the vibrator
     * field, replacing any value given to setVibrator, and it runs on the caller's thread.
     */
    public static void vibrateApp(int time){

        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    public static void goToAppMarket(final  String url, final String market){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    // The store page is always this app's own package name; url is used only as
                    // the fallback web link.
                    i.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                    // market is the package of the store app the intent is restricted to. If that
                    // app is not installed, the fallback web intent is tried, and if neither
                    // resolves nothing is opened.
                    i.setPackage(
                            market
                    );
                    if (i.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(i);
                    } else {
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(url));
                        if (viewIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(viewIntent);
                        }
                    }
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
    }

    /**
     * These SIM and locale getters return the ConfigInfo fields as they stand, which are empty
     * strings until other code fills them.
     */
    public static String getSimCountry(){
        return ConfigInfo.simCountry;
    }

    public static String getSimNetOperator(){

        return ConfigInfo.simNetOperator;
    }

    public static String getSimOperator(){

        return ConfigInfo.simOperator;
    }

    public static String getSimOperatorName(){

        return ConfigInfo.simOperatorName;
    }

    public static String getCountry(){

        return ConfigInfo.country;
    }

    public static String getLanguage(){
        return ConfigInfo.sysLanguage;
    }

    public static String getMNC(){

        return ConfigInfo.mnc;
    }

    public static String getMCC(){

        return ConfigInfo.mcc;
    }



    public static void printLogInfo(String data){

        // Logs at error level whatever the content, with the text prefixed by a run of equals
        // signs.
        Log.e(TAG,"=============" + data);
    }


    public static void goToNetBrowser(final String url){
        Log.i(TAG,"========= goToBrowser ========="+ url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The url is parsed as given; if no app can handle it, the
                // ActivityNotFoundException is swallowed and nothing happens.
                intent.setData(Uri.parse(url));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
    }

    public static void sdkAppLogin(String type){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type is passed through unchanged to the activity's login on the UI thread.
                activity.sdkLogin(type);
            }
        });
    }

    public static void sdkAppSwitchAccount(){

        Log.i(TAG,"========= sdkSwitchAccount =========");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.gameSwitchAccount();
            }
        });
    }

    public static void setAppOrientation(String str ){

        // Only the exact string "V" selects sensor portrait; any other value, including "v",
        // selects sensor landscape, and a null str throws a NullPointerException.
        if (str.equals("V")){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }else {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static String getAppNativeVersion(){

        // "1.0.0" is returned when the package lookup fails.
        String ver = "1.0.0";
        try {
            ver = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ver;
    }

    /**
     * Uses its parameter rather than the static activity, so it works before setActivity is
     * called.
     */
    public static String printKeyHashNow(Activity activity){

        String keyhash = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", activity.getApplicationContext().getPackageName());

            // Each signature is SHA-1 hashed and Base64 encoded, and only the last one survives in
            // keyhash. With Base64.DEFAULT the text ends in a newline. Null is returned if any
            // step fails.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyhash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("KeyHash=== ", keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {

            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {

            Log.e("Exception", e.toString());
        }

        return keyhash;
    }


    //跳转WhatsApp
    public static void shareGoToWhatsapp( final  String info){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FbDevUtils.shareToByWhatsapp(info);

            }
        });

    }

    //获取App 渠道号
    public static String getAppNativeChannel(){

        // Returns whatever MainActivityPanel reports as the channel, with no processing here.
        return MainActivityPanel.getNativeChannel();
    }

    //分享到facebook
    public static void shareGoToFacebook(final String info){
        Log.e(TAG,"========= shareLink ========="+ info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FbDevUtils.shareToFacebookNow(info);
            }
        });
    }

    //指定app分享
    public static void shareGoToApp(final String info ){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FbDevUtils.shareToByApp(info);
            }
        });
    }

    public static boolean getArdNativeSupport(String key){

        // key is passed unchanged to MainActivityPanel.isNativeSupport.
        return  MainActivityPanel.isNativeSupport(key);
    }

    public static void  afLogAppEvent(final String eventStr, final String jsonData){


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // eventStr and jsonData are handed to AppsFlyerUtils unparsed, on the UI thread.
                AppsFlyerUtils.afLogByEvent(activity,eventStr,jsonData);
            }
        });

    }

    public static void requestAppFingerprint(){


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The identifiers are not returned here. When the permissions are already held,
                // FingerprintUtils sends them to JavaScript through Bridge.sendDeviceFingerprint;
                // when they are not, it only requests them.
                FingerprintUtils.requestFingerprintPermission();
            }
        });


    }

    public static void upLoadToFile(String str,String path ,String key,String mark){

        Log.i(TAG,"========= upLoadFile ========="+ str+ "  "+path);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // str, path, key and mark are passed through unchanged to devFileUtils.
                devFileUtils.upLoadAppFile(str,path,key,mark);
            }
        });
    }

    public static void getLocationInfo( final String fileName){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fileName goes to LocationInfoUtils together with the activity;
                // stopLocationAppListener below ends the listening this starts.
                LocationInfoUtils.requestDevLocationInfo(activity,fileName);
            }
        });
    }

    public static void  stopLocationAppListener(){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LocationInfoUtils.stopLocationAppListener();
            }
        });
    }

    //跳转WhatsApp 聊天界面
    public static void chatInfoInWhatsApp(final String info){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FbDevUtils.chatInDevWhatsApp(info);
            }
        });
    }

    public static void getUserInfoInviteKey(String source){

        // Unlike its neighbours, this runs on the caller's thread rather than being posted to the
        // UI thread.
        AppsFlyerUtils.getUserAppInviteKey(activity,source);
    }

    public static void onNetworkForChanged(int networkType) {

        Log.d(TAG,  "===========Network change--" + networkType);
        // The int is formatted inside quotes, so network type 1 becomes
        // Bridge.onNetworkChanged("1"); and the script receives a string.
        String cmd = String.format( "Bridge.onNetworkChanged(\"%d\");", networkType );
        Log.d(TAG, cmd);

        // Script evaluation is posted to the GL thread, where the JavaScript engine runs, rather
        // than the UI thread.
        activity.runOnGLThread( new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxJavascriptJavaBridge.evalString(cmd);
            }
        } );
    }

    public static void downloadAppNow(final String  url){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownLoadInfos.startDownLoad(activity, url);
            }
        });

    }

    public static void  putGameLog(final String s){

        // Writes synchronously on the caller's thread through LogFileDeUtils.
        LogFileDeUtils.writeDataInfo(s);
    }

    public static void installAppBag(final String  path){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // path is passed unchanged to DownLoadInfos on the UI thread, like the download
                // call above.
                DownLoadInfos.startInstallDevApp(activity,path);
            }
        });
    }

    public static void showDateToPickerDialog(final String jsonStr) {

        Log.e(TAG,"========= datePickerDialog ========="+ jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // jsonStr is handed unparsed to DateSelectAppUtils on the UI thread.
                DateSelectAppUtils.dateSelect(activity, jsonStr);
            }
        });
    }

    public static void getPlayPhonePhoto(final String jsonStr ){

        Log.e(TAG,"========= getPlayPhonePhoto ========="+ jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageCropDdevUtils.getPhonePhotoNow(jsonStr);
            }
        });
    }



    public static void callbackJsNow(final String  str){

        Log.i(TAG,"=========="+str);
        activity.runOnGLThread( new Runnable()
        {
            @Override
            public void run()
            {
                // str is evaluated exactly as given, so the caller must supply a complete
                // JavaScript statement.
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        } );
    }

    public static String getCurFingerprintDeviceUUID(){

        // Both fingerprint getters return the values cached by FingerprintUtils.setFingerPrint,
        // which stay empty until it has run.
        return FingerprintUtils.fingerprint_DEVICE_UUID;
    }

    public static String getAppDeviceFingerprint(){

        return FingerprintUtils.fingerprint_DEVICE_ID;
    }

    public static String readStringByLogFile(){

        return LogFileDeUtils.readStringFromLogFile_mastRummy();
    }

    public static String getAppAfDevKey(){

        return MainActivityPanel.getAfDevKey();
    }

    public static String getFcmTokenID(){

        // Returns ConfigInfo.channel_num.
        return ConfigInfo.channel_num;
    }

    public static String getAppAgentID(){

        return ConfigInfo.agentDevID;
    }

    public static String getBagsflyerID(){

        // Queries AppsFlyerUtils with the shared activity on each call, unlike the cached
        // ConfigInfo getters around it.
        return AppsFlyerUtils.getAppsflyerByID(activity);
    }

    public static String getAppInviteSource(){

        return ConfigInfo.inviteAppSource;
    }

    public static String getInviteAppSourceAFID(){

        return ConfigInfo.inviteSourceToAFID;
    }

    public static boolean isToEmulator(){

        // Reads a static flag on MainActivityPanel; this class does not compute it.
        return MainActivityPanel.mIsEmulator;
    }

}
