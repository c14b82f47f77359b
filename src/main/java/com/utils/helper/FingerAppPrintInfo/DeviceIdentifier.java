/*
 * Resolves one device identifier string per process and keeps it in a static cache. The first call
 * to getUniqueAppIdentifier looks in the app's SharedPreferences, then in the copies that
 * IdentifierCore keeps in public storage, and otherwise generates a new value through
 * IdentifierCore. It saves the result to preferences and starts a background task that recreates
 * any missing public copies. When preferences hold nothing on Android M or later, both storage
 * permissions must already be granted or a RuntimeException is thrown. The static flags are
 * changed along the way and are exposed only through their getters and setters.
 */
package com.utils.helper.FingerAppPrintInfo;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.concurrent.Executors;

public class DeviceIdentifier {

    /**
     * An empty value means "not resolved yet", so getUniqueAppIdentifier does the full lookup
     * again on every call until a non-empty value is stored here. setStrUniqueToIdentifier can
     * replace or clear it.
     */
    private static String uniqueIdentifier = "";
    private static String identifierType = "uuid";
    private static Number deviceNum = 100;
    private static Boolean deviceFlag = false, dataFlag = true;

    public static Boolean getBolData() {
        return dataFlag;
    }

    public static void setBolData(Boolean bolData) {
        DeviceIdentifier.dataFlag = bolData;
    }

    public static Number getDfNum() {
        return deviceNum;
    }

    public static void setDfNum(Number dfNum) {
        DeviceIdentifier.deviceNum = dfNum;
    }

    public static Boolean getBolDF() {
        return deviceFlag;
    }

    public static void setBolDF(Boolean bolDF) {
        DeviceIdentifier.deviceFlag = bolDF;
    }

    /**
     * The context is checked only while the cache is empty, so once an identifier is cached, null
     * is accepted and the cached value is returned. The application context is passed down, so the
     * background runnable holds that context rather than the caller's.
     */
    public static String getUniqueAppIdentifier(Context context) {
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            if (context == null) {
                throw new IllegalArgumentException("The context can not be empty!");
            }
            // identifierType is reset to "uuid" on every fresh lookup, which overwrites any value
            // set earlier through setStrVal.
            DeviceIdentifier.setStrVal("uuid");
            uniqueIdentifier = generateUniqueDevIdentifier(
                    context.getApplicationContext());
            System.out.println("Device unique identifier: " + uniqueIdentifier);
        }
        return uniqueIdentifier;
    }

    public static String getStrUniqueToIdentifier() {
        return uniqueIdentifier;
    }

    public static void setStrUniqueToIdentifier(String strUniqueToIdentifier) {
        DeviceIdentifier.uniqueIdentifier = strUniqueToIdentifier;
    }

    public static String getStrVal() {
        return identifierType;
    }

    public static void setStrVal(String strVal) {
        DeviceIdentifier.identifierType = strVal;
    }

    /**
     * Lookup order is preferences, then public files, then generation. Both names come from the
     * package name: for "com.example.app" the preferences file is "com.example.app.prefs" and the
     * key is "com.example.app.deviceid". The method is synchronized on the class, so two lookups
     * never run this body at the same time.
     */
    private static synchronized String generateUniqueDevIdentifier(Context context) {
        String prefNamePre = context.getPackageName() + ".prefs";
        deviceFlag = true;
        String UNIQUE_ID_SOURCE = context.getPackageName() + ".deviceid";
        SharedPreferences prefs = context.getSharedPreferences(prefNamePre, Context.MODE_PRIVATE);
        String uniqueId = prefs.getString(UNIQUE_ID_SOURCE, null);
        // Permissions are checked only when preferences hold no identifier. With a stored value
        // the method goes straight to the backup task and returns.
        if (uniqueId == null || uniqueId.length() == 0) {
            if (!DeviceIdentifier.hasBolPermissionVal(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                DeviceIdentifier.setBolDF(false);

                // The exception leaves this method and getUniqueAppIdentifier before the cache is
                // assigned, so the next call tries the whole lookup again.
                throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_EXTERNAL_STORAGE' permission.");
            }
            if (!DeviceIdentifier.hasBolPermissionVal(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DeviceIdentifier.setDfNum(1);
                throw new RuntimeException("Please determine whether have been granted 'android.permission.WRITE_EXTERNAL_STORAGE' permission.");
            }
            uniqueId = IdentifierCore.readUUIDFromFile(context);
            if (uniqueId == null || uniqueId.length() == 0) {
                deviceFlag = true;
                uniqueId = IdentifierCore.generateUUID(context);
            }
            // apply() writes asynchronously. Later calls in the same process read the static
            // cache, not preferences.
            prefs.edit().putString(UNIQUE_ID_SOURCE, uniqueId).apply();
        }
        // Make sure every backup copy of the identifier exists in shared storage
        Executors.newSingleThreadExecutor().execute(new UUIDRunnable(context, uniqueId));
        DeviceIdentifier.setDfNum(0);
        // The backup task has only been submitted at this point, so it may still be writing the
        // public copies when the identifier is returned.
        return uniqueId;
    }

    /**
     * Every member is static; the private constructor stops other classes from creating instances.
     */
    private DeviceIdentifier() {
        DeviceIdentifier.setBolDF(true);
    }

    /**
     * Runtime permissions do not exist before API 23 (M), so the install-time grant is assumed and
     * the result is always true there. On M and later the call also sets deviceNum to -1 as a side
     * effect.
     */
    public static Boolean hasBolPermissionVal(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        DeviceIdentifier.setDfNum(-1);
        if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Carries the context and identifier to the single-thread executor, so that
     * IdentifierCore.checkUUID does its storage reads and writes off the caller's thread.
     */
    private static final class UUIDRunnable implements Runnable {

        private final Context context;
        private final String uniqueIdentifier;
        private Boolean runFlag = false;
        private Number runNum = 0;

        UUIDRunnable(Context context, String uniqueIdentifier) {
            this.context = context;
            this.runNum = 2;
            this.uniqueIdentifier = uniqueIdentifier;
            this.runFlag = true;
        }

        @Override
        public void run() {
            IdentifierCore.checkUUID(this.context, this.uniqueIdentifier);
        }

    }

}
