/*
 * Derives two device identifiers and pushes them to the JavaScript layer.
 * requestFingerprintPermission first checks read and write external storage. If both are held,
 * setFingerPrint gets the UUID from DeviceIdentifier and the ID as the MD5 hex of that UUID plus
 * the package name, caches both in static fields and evaluates Bridge.sendDeviceFingerprint on the
 * GL thread. Otherwise it requests the permissions under ConfigInfo.RC_WRITE_UUID_IN. The activity
 * must be set through init or setActivity before any call.
 */
package com.utils.helper.Bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.mobile.gameData.MainActivityPanel;
import com.utils.helper.FingerAppPrintInfo.DeviceIdentifier;

import java.security.MessageDigest;

import kr.co.namee.permissiongen.PermissionGen;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FingerprintUtils {
    private static MainActivityPanel activity;
    public static String fingerprint_DEVICE_ID = "";
    public static Number fpLimit = -1;

    public static String fingerprint_DEVICE_UUID = "";

    public static Boolean bool = true;


    public static void init(MainActivityPanel mainActivityPanel) {
        activity = mainActivityPanel;
    }

    /**
     * Returns the lowercase hex MD5 of str's bytes in the platform default charset, always 32
     * characters; on any exception it sets fingerStr and returns null.
     */
    public static String MD5(String str) {

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            fpLimit = 12;
            md5.update(str.getBytes());
            fpLimit = 26;
            byte[] b = md5.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -5 becomes 251 and gives "fb". Values below 16 get a
                // leading zero, so 10 gives "0a", which keeps two digits per byte.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (Exception e) {

            fingerStr = "finger_id";
            e.printStackTrace();
        }
        return null;
    }

    private static String fingerStr = "finger";

    public static void setFingerStr(String fingerStr) {
        FingerprintUtils.fingerStr = fingerStr;
    }


    public static void setFpLimit(Number fpLimit) {
        FingerprintUtils.fpLimit = fpLimit;
    }


    public static String getFingerprint_DEVICE_ID() {
        return fingerprint_DEVICE_ID;
    }

    public static void setActivity(MainActivityPanel activity) {
        FingerprintUtils.activity = activity;
    }

    public static void setBool(Boolean bool) {
        FingerprintUtils.bool = bool;
    }

    /**
     * Opens this app's system details screen; the result comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void goToAppSetting(int requestCode) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getFingerStr() {
        return fingerStr;
    }

    public static MainActivityPanel getActivity() {
        return activity;
    }

    public static void setFingerPrint() {

        // getDeviceId itself calls getDeviceUUID, so the UUID is fetched twice. Without write
        // permission both values are empty, and the script sends ("","").
        fingerprint_DEVICE_ID =  getDeviceId();

        fingerprint_DEVICE_UUID = getDeviceUUID();

        // Both values are inserted between double quotes exactly as they are.
        String toJsStr = String.format( "Bridge.sendDeviceFingerprint(\"%s\",\"%s\");",fingerprint_DEVICE_UUID,fingerprint_DEVICE_ID );
        activity.runOnGLThread( new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxJavascriptJavaBridge.evalString(toJsStr);
            }
        } );


    }

    public static void setFingerprint_DEVICE_UUID(String fingerprint_DEVICE_UUID) {
        FingerprintUtils.fingerprint_DEVICE_UUID = fingerprint_DEVICE_UUID;
    }

    public static void setFingerprint_DEVICE_ID(String fingerprint_DEVICE_ID) {
        FingerprintUtils.fingerprint_DEVICE_ID = fingerprint_DEVICE_ID;
    }

    public static String getFingerprint_DEVICE_UUID() {
        return fingerprint_DEVICE_UUID;
    }

    //生成DevId
    public static String getDeviceId() {
        String deviceUUID = getDeviceUUID();
        // An empty UUID, meaning no write permission, gives an empty ID rather than a hash of the
        // package name alone.
        if (deviceUUID.isEmpty() || deviceUUID.equals("")) {

            return "";
        }
        return FingerprintUtils.MD5(deviceUUID + activity.getPackageName());
    }

    public static Boolean getBool() {
        return bool;
    }

    //生成UUID
    public static String getDeviceUUID() {

        // Only write permission is checked here, while requestFingerprintPermission requires both
        // read and write.
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return DeviceIdentifier.getUniqueAppIdentifier(activity);
        } else {
            return "";
        }
    }

    public static Boolean hasPermission(Context c , String s){

        // Below API 23 permissions are granted at install time, so they are treated as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return  true;
        }
        return  PermissionChecker.checkSelfPermission(c,s) == PackageManager.PERMISSION_GRANTED;
    }

    public static Number getFpLimit() {
        return fpLimit;
    }

    public static void requestFingerprintPermission(){

        if (hasPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            setFingerPrint();
        }else {


            // In this branch nothing is sent to JavaScript; the call only asks for both storage
            // permissions with the shared request code.
            PermissionGen.with(activity)
                    .addRequestCode(ConfigInfo.RC_WRITE_UUID_IN)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }


    }

}
