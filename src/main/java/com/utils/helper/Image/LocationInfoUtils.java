/*
 * Asks for the device location and sends each fix to the JS bridge as a Bridge.locationUpdate
 * call. A caller passes a JSON config to requestDevLocationInfo, which first checks location
 * permission. When neither fine nor coarse location is granted, it may ask for permission and
 * stop; handleRequestPermissionsResult then replays the stored JSON on a grant, or shows a dialog
 * that leads to location settings on a forced denial. Updates reach showAppLocation through the
 * shared mListener. initLocationInfo must run first, because the permission callback and the
 * dialog both use the static mActivity.
 */
package com.utils.helper.Image;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.mobile.gameData.MainActivityPanel;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoUtils {
    /**
     * Last config JSON, kept so that the permission callback can rerun the same request after the
     * user grants access.
     */
    private static String sJsonStr_requestLocation = "";
    public static boolean mIsForceGetLocation;
    /**
     * Request code passed to requestPermissions and checked again before the denial dialog is
     * shown.
     */
    public static final int RC_LOCATION = 10086;
    public static LocationManager mLocationManager;
    public static String mLocationProvider;
    static MainActivityPanel mActivity;
    private static AlertDialog mPermissionLocationDialog;
    static String mTAG = "LocationUtils";
    public static void setmLocationProvider(String mLocationProvider) {
        LocationInfoUtils.mLocationProvider = mLocationProvider;
    }

    public static void setmPermissionLocationDialog(AlertDialog mPermissionLocationDialog) {
        LocationInfoUtils.mPermissionLocationDialog = mPermissionLocationDialog;
    }

    public static String getmLocationProvider() {
        return mLocationProvider;
    }

    /**
     * Only grantResults[0] is read, which is the fine-location result given the order of perms. A
     * grant does not check requestCode; a denial leads to the dialog only for RC_LOCATION when the
     * last config had isForce true.
     */
    public static void handleRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults){
        // 判断是否有权限
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //权限允许
                LocationInfoUtils.requestDevLocationInfo(mActivity,sJsonStr_requestLocation);
        }else {
            //  拒绝 提醒用户
            if(requestCode == RC_LOCATION && mIsForceGetLocation){
                locationPermissionDialog();
            }
        }
    }

    public static void setsJsonStr_requestLocation(String sJsonStr_requestLocation) {
        LocationInfoUtils.sJsonStr_requestLocation = sJsonStr_requestLocation;
    }

    public static String getsJsonStr_requestLocation() {
        return sJsonStr_requestLocation;
    }

    public static void initLocationInfo(MainActivityPanel activityPanel){
        mActivity = activityPanel;
    }

    public static void setmActivity(MainActivityPanel mActivity) {
        LocationInfoUtils.mActivity = mActivity;
    }

    // Expects JSON with isRequestPermission, isForce, minTime (seconds) and minDistance (meters)
    public static void requestDevLocationInfo(MainActivityPanel activityPanel,String sJsonStr_requestLocation){
        mLocationManager =  (LocationManager) activityPanel.getSystemService(Context.LOCATION_SERVICE);
        LocationInfoUtils.sJsonStr_requestLocation = sJsonStr_requestLocation;
        try {
            JSONObject jsonObj = new JSONObject(sJsonStr_requestLocation);
            boolean isRequestPermission = jsonObj.getBoolean("isRequestPermission");
            mIsForceGetLocation = jsonObj.getBoolean("isForce");
            int minTime = jsonObj.getInt("minTime");
            int minDistance = jsonObj.getInt("minDistance");
            // The request goes on if either permission is held; only when both are missing does it
            // ask, and only if isRequestPermission is true. It then returns, so the rest of the
            // work runs from handleRequestPermissionsResult.
            if ( ActivityCompat.checkSelfPermission(activityPanel, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activityPanel, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                //check param
                if(isRequestPermission) ActivityCompat.requestPermissions(activityPanel,perms,RC_LOCATION);
                //执行成功之后的代码就只能放到回调中了
                return;
            }
            // Check available providers
            List<String> providers = mLocationManager.getProviders(true);
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            }
            // Select the best provider
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            } else {
                Log.e(mTAG, "No location provider is available");
                return;
            }
            mLocationManager.getLastKnownLocation(mLocationProvider);
            // minTime is given in seconds and is converted to milliseconds here. For example,
            // minTime 5 and minDistance 10 asks for updates no more often than every 5000 ms and
            // only after a move of 10 metres.
            mLocationManager.requestLocationUpdates(mLocationProvider, minTime*1000, minDistance, mListener);
        } catch (JSONException e) {
        }
    }

    /**
     * Shared by requestDevLocationInfo and both removal methods, so replacing it through
     * setmListener before removal would leave the old listener registered.
     */
    static LocationListener mListener= new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showAppLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    };

    private static void showAppLocation(Location location) {
        // Longitude comes first, then latitude, each turned into a string. A fix at 116.3, 39.9
        // becomes Bridge.locationUpdate("116.3","39.9");.
        String info = String.format("Bridge.locationUpdate(\"%s\",\"%s\");",location.getLongitude()+"",location.getLatitude()+"");
        BridgeOutInApi.callbackJsNow(info);
    }

    /**
     * Also clears mLocationManager, so a later stopLocationAppListener does nothing until
     * requestDevLocationInfo fetches the manager again.
     */
    static public void removeAppLocationListener(){
        if ( mLocationManager != null && mListener != null ) {
            mLocationManager.removeUpdates(mListener);
            mLocationManager = null;
        }
    }

    /**
     * The dialog is built on first use with mActivity and then reused, so the text and buttons are
     * fixed by the first activity unless setmPermissionLocationDialog swaps it.
     */
    static private void locationPermissionDialog(){
        if(mPermissionLocationDialog == null){
            mPermissionLocationDialog  =  new AlertDialog.Builder(mActivity)
                    .setTitle("Tips")
                    .setMessage("In order to prevent cheating and the fairness of the game, please go to Settings to enable location permissions")
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelDevPermissionDialog();
                        }
                    })
                    .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before settings opens, so it does not stay
                            // on screen when the user comes back.
                            cancelDevPermissionDialog();
                            goToAppLocationSetting();
                        }
                    }).create();
        }
        mPermissionLocationDialog.show();
    }

    private static void cancelDevPermissionDialog(){
        // Relies on mPermissionLocationDialog being set, which holds because this is only called
        // from that dialog's own buttons.
        mPermissionLocationDialog.cancel();
    }

    private static void goToAppLocationSetting(){
        // Opens the system location-source screen rather than the app's permission page. NEW_TASK
        // lets the settings screen start as its own task.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
    public static String isEnter = "0";

    public static String getIsEnter() {
        return isEnter;
    }

    public static void setIsEnter(String isEnter) {
        LocationInfoUtils.isEnter = isEnter;
    }

    public static AlertDialog getmPermissionLocationDialog() {
        return mPermissionLocationDialog;
    }

    public static Number downNumLimit = 30;
    public static Boolean isCanDown = false;
    Number downLimit = 30;
    String isExit = "0";
    Boolean isCanLoad = false;

    public static String getmTAG() {
        return mTAG;
    }

    public static void setmTAG(String mTAG) {
        LocationInfoUtils.mTAG = mTAG;
    }

    public static void setmIsForceGetLocation(boolean mIsForceGetLocation) {
        LocationInfoUtils.mIsForceGetLocation = mIsForceGetLocation;
    }

    public static LocationManager getmLocationManager() {
        return mLocationManager;
    }

    public static void setmLocationManager(LocationManager mLocationManager) {
        LocationInfoUtils.mLocationManager = mLocationManager;
    }

    public static MainActivityPanel getmActivity() {
        return mActivity;
    }

    public static LocationListener getmListener() {
        return mListener;
    }

    public static void setmListener(LocationListener mListener) {
        LocationInfoUtils.mListener = mListener;
    }

    public static Number getDownNumLimit() {
        return downNumLimit;
    }

    public static void setDownNumLimit(Number downNumLimit) {
        LocationInfoUtils.downNumLimit = downNumLimit;
    }

    public static Boolean getIsCanDown() {
        return isCanDown;
    }

    public static void setIsCanDown(Boolean isCanDown) {
        LocationInfoUtils.isCanDown = isCanDown;
    }

    public Number getDownLimit() {
        return downLimit;
    }

    public void setDownLimit(Number downLimit) {
        this.downLimit = downLimit;
    }

    public void setIsExit(String isExit) {
        this.isExit = isExit;
    }

    public String getIsExit() {
        return isExit;
    }

    public void setCanLoad(Boolean canLoad) {
        isCanLoad = canLoad;
    }

    public Boolean getCanLoad() {
        return isCanLoad;
    }

    /**
     * Unlike removeAppLocationListener, this keeps mLocationManager, so the manager stays reusable
     * and the null check here can still pass later.
     */
    public static void stopLocationAppListener() {
        if(mLocationManager != null && mListener != null){
            mLocationManager.removeUpdates(mListener);
        }
    }
}
