/*
 * Base of every Robolectric test. The Before method resets process-wide state and then launches
 * the activity. Subclasses read what the app did through two helpers: bridge collects the strings
 * sent to the script from the Cocos bridge's log tag, and awaitLogs polls any tag for output from
 * background threads such as the AppsFlyer SDK's. Both read ShadowLog, which startApp clears
 * first, so a test only sees output from its own launch.
 */
package com.mobile.gameData;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.internal.FacebookInitProvider;
import com.syrinor.logtofile.LogFileDeUtils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: Robolectric has already made AndroidApplication from the
 * manifest; the host step it lacks (the manifest's FacebookInitProvider) is done here, then
 * MainActivityPanel is launched through create, start and resume.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected ActivityController<MainActivityPanel> controller;
    protected MainActivityPanel activity;

    @Before
    public void startApp() throws Exception {
        // Starts the provider under its manifest authority before the activity is built, as
        // providers start before any activity on a device.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mobile.gameData.FacebookInitProvider");
        // Without this, logs from an earlier test would be read by bridge and awaitLogs.
        ShadowLog.clear();
        // Each test is a fresh process: the log file of an earlier test's app is not reused.
        LogFileDeUtils.setMlogFile(null);
        // AppsFlyer's debug log shows the events it prepares.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.VIBRATE);
        // Runs before create, so any device state a subclass sets here is what onCreate reads.
        beforeStart();
        // The controller is kept so a test can drive later lifecycle steps such as pause, stop and
        // destroy.
        controller = Robolectric.buildActivity(MainActivityPanel.class).create().start().resume();
        activity = controller.get();
    }

    /** Device state that the app reads at start is set here. */
    protected void beforeStart() throws Exception {
    }

    /** What the script was told through Cocos2dxJavascriptJavaBridge.evalString, in order. */
    protected static List<String> bridge() {
        // Pending main-thread tasks run first, so strings sent from posted work are already logged
        // when the tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** Log messages under tag that contain text, waiting up to ten seconds for background work. */
    protected static List<String> awaitLogs(String tag, String text) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // Up to 100 passes, with a 100 ms sleep after each empty one, bound the wait at about ten
        // seconds. The loop ends at the first pass that finds a match, and an empty result means
        // the text never appeared.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    found.add(item.msg);
                }
            }
            if (found.isEmpty()) {
                Thread.sleep(100);
            }
        }
        return found;
    }
}
