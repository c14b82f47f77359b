/*
 * Hosts a Cocos2d-x game as the task's root activity and connects native helper modules around it.
 * When it is the task root, onCreate publishes itself in the static mActivity, registers a
 * connectivity receiver, initialises the helpers, fills ConfigInfo with locale and carrier values,
 * and fetches the advertising id on a worker thread. Later permission results, activity results
 * and lifecycle callbacks are routed to the matching helper by request code, and the back key
 * becomes a script callback. Static members such as isEmulatorBySensor dereference mActivity, so
 * they need onCreate to have completed its setup first.
 */
package com.mobile.gameData;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.syrinor.logtofile.LogFileDeUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.utils.helper.Bridge.BridgeOutInApi;
import com.utils.helper.Bridge.ConfigInfo;
import com.utils.helper.Bridge.FingerprintUtils;
import com.utils.helper.Bridge.NetworkChangeReceiver;
import com.utils.helper.Image.DownLoadInfos;
import com.utils.helper.Image.GpidClientData;
import com.utils.helper.Image.LocationInfoUtils;
import com.utils.helper.InfoData.AppsFlyerUtils;
import com.utils.helper.InfoData.FbDevUtils;
import com.xq.fasterdialog.dialog.NormalDialog;
import com.xq.fasterdialog.dialog.base.BaseDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivityPanel extends Cocos2dxActivity {

    static String mTAG = "MainActivity";
    static final int RC_INIT_NUM = 899;
    static final int RC_SIGN_IN_NUM = 1000;
    /**
     * Assigned in onCreate only when this instance is the task root (or through setmActivity);
     * isEmulatorBySensor, the permission handlers and the dialogs all read it, so it stays null
     * until then.
     */
    public static MainActivityPanel mActivity;
    /**
     * Filled in getPhoneData from EmulatorDetectUtil, not from this class's own isEmulator checks.
     */
    public static boolean mIsEmulator = false;
    public static Number mpNum = 0, dbNum = 0;
    public static String sTmp = "mActivity";
    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it before
     * unregistering.
     */
    private NetworkChangeReceiver mNetworkReceiver;


    /**
     * mpNum is written by most lifecycle callbacks (99 in onStart, -1 in onResume, -3 in onPause,
     * 1 in onStop) and also by isNativeSupport, getAfDevKey and sdkLogin, so this returns
     * whichever of those ran last.
     */
    protected Number getNum() {
        return mpNum;
    }

    /**
     * Returns sTmp, which nearly every method overwrites, so the value reflects the most recent
     * writer rather than a fixed setting.
     */
    protected String getMActPty() {
        return sTmp;
    }

    public static void setMpNum(Number input) {
        mpNum = input;
    }

    public static void setDbNum(Number input) {
        dbNum = input;
    }

    public static void setmActivity(MainActivityPanel activity) {
        mActivity = activity;
    }

    public static void setsTmp(String s) {
        sTmp = s;
    }

    public static void setmIsEmulator(boolean is) {
        mIsEmulator = is;
    }

    public static void setmTAG(String s) {
        mTAG = s;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that lands on top of an existing task skips all setup: no receiver is
        // registered, no helper is initialised and mActivity keeps its earlier value.
        if (!isTaskRoot()) {
            return;
        }
        // Set before any helper call below, because several of them receive mActivity rather than
        // this.
        mActivity = this;
        sTmp = "rootBattle";
        BridgeOutInApi.setContext(this);
        mNetworkReceiver = new NetworkChangeReceiver();
        // The receiver is notified on each network connectivity change until onDestroy unregisters
        // it.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mpNum = 3;
        BridgeOutInApi.printKeyHashNow(mActivity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dbNum = 5;
        // A value of 0 clears every system UI visibility flag, so the status and navigation bars
        // are shown normally.
        getWindow().getDecorView().setSystemUiVisibility(0);

        FbDevUtils.initFacebookDevSdk(mActivity);
        dbNum = 7;
        FingerprintUtils.init(mActivity);
        LocationInfoUtils.initLocationInfo(mActivity);
        // The log helper is initialised before the first writeDataInfo call just below, which
        // writes the start banner for this run.
        LogFileDeUtils.init(this);
        dbNum = 888;
        LogFileDeUtils.writeDataInfo("=============================================start=============================================");
        // These run after the helpers above are initialised; getPhoneData sets mIsEmulator and
        // initSim fills the ConfigInfo locale and carrier fields.
        getPhoneData();
        initSim();
        // The advertising id lookup must not run on the main thread
        ExecutorService adIdExecutor = Executors.newSingleThreadExecutor();
        // A single-thread executor runs exactly one task here, so onCreate returns without waiting
        // for the lookup.
        adIdExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // If the lookup throws, advertisingDevID keeps whatever value it held before
                    // and the trace is only printed.
                    ConfigInfo.advertisingDevID = GpidClientData.getGoogleAdId(mActivity);
dbNum =77;
                } catch (Exception e) {
                    sTmp = "mActTpty";
                    e.printStackTrace();
                }
            }
        });
        // shutdown does not cancel the queued lookup; it only refuses new tasks, letting the
        // worker thread end once the lookup finishes.
        adIdExecutor.shutdown();
    }


    @Override
    public void setActionBar(@Nullable Toolbar toolbar) {
        super.setActionBar(toolbar);

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public ClassLoader getClassLoader() {
        return super.getClassLoader();
    }

    /**
     * The build-property tests short-circuit, so the sensor count is consulted only when every
     * string test fails; for example a FINGERPRINT starting with "generic" returns true at once.
     * Only the two FINGERPRINT tests lowercase their input; the others are case-sensitive. The
     * sensor fallback needs mActivity to be set.
     */
    public static boolean isEmulator() {

        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MODEL.contains("google_sdk")
                || Build.PRODUCT.contains("google_sdk")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.MODEL.contains("Emulator")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MANUFACTURER.contains("unknown")
                || Build.DEVICE.contains("generic") || (isEmulatorBySensor());
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        super.setKeepScreenOn(keepScreenOn);
    }

    @Override
    public AssetManager getAssets() {
        return super.getAssets();
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        return super.setTranslucent(translucent);
    }

    /**
     * Maps a feature name to its ConfigInfo flag; any unknown name returns false and leaves mpNum
     * at 0. A null argument throws NullPointerException because Java's string switch calls
     * hashCode on it.
     */
    public static boolean isNativeSupport(String val) {
        boolean supported = false;
        mpNum = 0;
        switch (val) {
            case "SupportInAppUpgrade":
                mpNum = 76;
                sTmp = "mActTpty";
                supported = ConfigInfo.SupportDevInAppUpgrade;
                break;
            case "SupportNewWebView":
                sTmp = "mAcTpty";
                supported = ConfigInfo.SupportNewAppWebView;
                mpNum = 56;

                break;
            case "SupportFingerprint":
                dbNum = 9;
                supported = ConfigInfo.Fingerprint;
                mpNum = 34;

                break;
        }
        return supported;
    }

    @Override
    public void setContentTransitionManager(TransitionManager transitionManager) {
        super.setContentTransitionManager(transitionManager);
    }

    /**
     * Key "2" starts the sign-in flow, "3" only sets dbNum, and any other key does nothing; a null
     * key throws because equals is called on it.
     */
    public void sdkLogin(String key) {
        if (key.equals("2")) {
            mpNum = 0;
            FbDevUtils.fbAppSignIn();

        } else if (key.equals("3")) {
            dbNum = 65;

        }
    }

    @Override
    public File getFilesDir() {
        return super.getFilesDir();
    }

    // A device reporting few sensors is treated as an emulator
    public static boolean isEmulatorBySensor() {

        // Requires mActivity to be non-null, which holds only after onCreate has assigned it.
        SensorManager sm = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        sTmp = "mActTpty";

        List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);
        // More than 12 sensors counts as a real device: 13 returns false, while 12 or fewer
        // returns true.
        if (sensorList.size() > 12) {
            dbNum = 99;
            return false;
        }
        return true;

    }

    @Override
    public void setEnableAudioFocusGain(boolean enable) {
        super.setEnableAudioFocusGain(enable);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // These are independent ifs rather than else-ifs, so a request code equal to several
        // constants reaches every matching handler.
        if (requestCode == DownLoadInfos.RC_DOWNLOAD) {
            sTmp = "mActTpty";
            // The download and location handlers receive every result for their codes, granted or
            // not, and decide for themselves.
            DownLoadInfos.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == LocationInfoUtils.RC_LOCATION) {
            dbNum = 66;
            LocationInfoUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The album and camera paths proceed only when the first permission was granted; an empty
        // grantResults, as on a cancelled request, skips them.
        if (requestCode == ImageCropDdevUtils.RC_WRITE_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sTmp = "mActTpty";
            ImageCropDdevUtils.getSpriteByAlbum(mActivity);

        }
        if (requestCode == ImageCropDdevUtils.CAMERA_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sTmp = "mActTpty";
            ImageCropDdevUtils.getPhotoByCamera(mActivity, null);

        }
        if (requestCode == ConfigInfo.RC_WRITE_UUID_IN) {
            // PermissionGen dispatches this result to doSomething or doFailSomething, which carry
            // annotations for the same request code.
            PermissionGen.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        }


    }

    @Override
    public ContentResolver getContentResolver() {
        return super.getContentResolver();
    }

    @Override
    public File getDatabasePath(String name) {
        return super.getDatabasePath(name);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        sTmp = "mActTpty";
        // Asks for an RGB 5-6-5 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        dbNum = 0;
        return glSurfaceView;
    }

    public void gameSwitchAccount() {

        FbDevUtils.fbLogInOut();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sTmp = "mActTpty";
        // The location listener is removed even when onCreate returned early, while the receiver
        // is unregistered only if it was registered.
        LocationInfoUtils.removeAppLocationListener();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }

        if (!isTaskRoot()) {
        }
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Called by PermissionGen once the RC_WRITE_UUID_IN permission is granted.
     */
    @PermissionSuccess(requestCode = ConfigInfo.RC_WRITE_UUID_IN)
    public void doSomething() {
        sTmp = "mActTpty";
        FingerprintUtils.setFingerPrint();
        dbNum = 88;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to this callback manager first, whatever its request code.
        FbDevUtils.mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN_NUM) {
        } else if (requestCode == ConfigInfo.RC_WRITE_UUID_IN) {
            // Returning from the app settings screen opened by doFailSomething arrives with this
            // code and triggers a fresh permission request.
            FingerprintUtils.requestFingerprintPermission();
        }
        // The image crop helper sees every result and has to filter request codes itself.
        ImageCropDdevUtils.onActivityDevResult(mActivity, requestCode, resultCode, data);

    }

    protected void initSim() {
        Configuration conf = this.getResources().getConfiguration();
        // Configuration reports 0 when no mobile country or network code is known, which becomes
        // the string "0" here.
        ConfigInfo.mcc = conf.mcc + "";
        ConfigInfo.mnc = conf.mnc + "";

        ConfigInfo.country = conf.locale.getCountry();
        ConfigInfo.sysLanguage = conf.locale.getLanguage();


        TelephonyManager m_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service the four sim fields keep their earlier values.
        if (m_telephonyManager != null) {
            ConfigInfo.simOperator = m_telephonyManager.getSimOperator();
            ConfigInfo.simOperatorName = m_telephonyManager.getSimOperatorName();
            ConfigInfo.simNetOperator = m_telephonyManager.getNetworkOperator();
            ConfigInfo.simCountry = m_telephonyManager.getSimCountryIso();
        }
        Log.i("sim", "mcc:" + ConfigInfo.mcc);
        Log.i("sim", "mnc:" + ConfigInfo.mnc);
        Log.i("sim", "country:" + ConfigInfo.country);
        Log.i("sim", "simOperator:" + ConfigInfo.simOperator);
        Log.i("sim", "simOperatorName:" + ConfigInfo.simOperatorName);
        Log.i("sim", "simNetOperator:" + ConfigInfo.simNetOperator);
    }

    private void getPhoneData() {

        AppsFlyerUtils.activate_app_event(mActivity);

        // Emulator status comes from the native detector here; the static isEmulator method is not
        // consulted.
        mIsEmulator = EmulatorDetectUtil.isEmulator(mActivity);

        sTmp = "mActTpty";


        // The key hash is printed a second time here, after the earlier call in onCreate.
        BridgeOutInApi.printKeyHashNow(mActivity);

    }

    // The back key is consumed here and only handled on release
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        int action = event.getAction();
        // Both the down and the up event of the back key are consumed, so the framework never
        // handles it; onBackPressed runs once, on release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_UP) {
                onBackPressed();
                sTmp = "mActTpty";
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    @Nullable
    public Display getDisplay() {
        return super.getDisplay();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Below Android M there are no runtime permissions, so nothing happens.
     */
    @PermissionFail(requestCode = ConfigInfo.RC_WRITE_UUID_IN)
    public void doFailSomething() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            goToAppBridge();
            // shouldShowRequestPermissionRationale returns false both before any request and after
            // a permanent denial, so that branch sends the user to settings with RC_WRITE_UUID_IN,
            // whose result onActivityResult turns into a new request. A true value instead
            // explains the need and asks again directly; both dialogs are non-cancelable, so only
            // OK closes them.
            if (!mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new NormalDialog(mActivity)
                        .setCustomView(R.layout.layout_normaldialog_meterail)
                        .setTitle("Prompt")
                        .setContent("You need to allow necessary permissions in Settings manually")
                        .setWidthWrap()
                        .setCancelable(false)
                        .setPositiveText("OK")
                        .setPositiveListener(new BaseDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                FingerprintUtils.goToAppSetting(ConfigInfo.RC_WRITE_UUID_IN);
                            }
                        })
                        .show();
            } else {
                new NormalDialog(mActivity)
                        .setCustomView(R.layout.layout_normaldialog_meterail)
                        .setTitle("Prompt")
                        .setContent("The core functions are based on these permissions")
                        .setWidthWrap()
                        .setPositiveText("OK")
                        .setCancelable(false)
                        .setPositiveListener(new BaseDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                FingerprintUtils.requestFingerprintPermission();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mTAG = "start";
    }

    @Override
    protected void onStop() {
        super.onStop();
        mpNum = 1;
    }

    private void exit() {
        // Confirming ends the whole process through System.exit(0); cancel just dismisses the
        // dialog.
        new AlertDialog.Builder(this).setTitle("exit").setMessage("exit game?").setPositiveButton("sure", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).setNegativeButton("cancel", null).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mpNum = -1;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GotoAppInfo();

    }


    protected void GotoAppInfo() {

    }

    public static String getNativeChannel() {
        return ConfigInfo.channel_num;
    }

    /**
     * Also sets mpNum to 66 as a side effect of the lookup.
     */
    public static String getAfDevKey() {
        mpNum = 66;
        return ConfigInfo.af_dev_key_id;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        labText();
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    protected void labText() {
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity; the game script is told
        // instead through the bridge call.
        BridgeOutInApi.callbackJsNow("Bridge.onBackPressed()");
        splashFunc();
    }

    private void splashFunc() {

    }


    @Override
    public File getCodeCacheDir() {
        return super.getCodeCacheDir();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        mpNum = 99;
    }


    @Override
    public Executor getMainExecutor() {
        return super.getMainExecutor();
    }


    @Override
    public File getCacheDir() {
        return super.getCacheDir();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getfindStrVal();
        mpNum = -3;
    }

    protected void getfindStrVal() {
    }

    public void goToAppBridge() {
    }


}
