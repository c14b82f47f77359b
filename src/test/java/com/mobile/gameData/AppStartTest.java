/*
 * Checks the state that AppRun's launch leaves, and two runtime paths from the activity to the
 * script. The start test prints the log file and the bridge strings. It then checks the log path,
 * the start lines written in onCreate, the MCC, MNC, country and language copied into ConfigInfo,
 * the Cocos surface as the first content view, and the static activity reference. The other tests
 * send connectivity broadcasts and back-key events, and after each step they read the script
 * strings through bridge.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.syrinor.logtofile.LogFileDeUtils;
import com.utils.helper.Bridge.BridgeOutInApi;
import com.utils.helper.Bridge.ConfigInfo;

import java.nio.file.Files;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start (README's start command runs this class and prints what the app did) and the back key. */
public class AppStartTest extends AppRun {

    @Test
    public void appStartsFromTheManifest() throws Exception {
        // The log file is read straight from disk. AppRun cleared the file reference before
        // launch, so this one was created by this start.
        String log = new String(Files.readAllBytes(LogFileDeUtils.getMlogFile().toPath()));
        System.out.println("== " + BridgeOutInApi.getLogFileOutPath() + "\n" + log);
        System.out.println("== Bridge strings sent to the script: " + bridge());

        assertTrue(BridgeOutInApi.getLogFileOutPath().endsWith("putGameLog/logs.txt"));
        assertTrue(log.contains("MainActivityPanel onCreate Line:") && log.contains("=====start====="));
        assertEquals(activity.getResources().getConfiguration().mcc + "", ConfigInfo.mcc);
        assertEquals(activity.getResources().getConfiguration().mnc + "", ConfigInfo.mnc);
        // With no locale qualifier, Robolectric's default en-US applies.
        assertEquals("US", ConfigInfo.country);
        assertEquals("en", ConfigInfo.sysLanguage);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity, MainActivityPanel.mActivity);
    }

    @Test
    public void networkChangesReachTheScriptUntilDestroy() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network (TYPE_WIFI, which is 1) becomes the active one, and setting
        // null afterwards makes the receiver report -1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(bridge().contains("Bridge.onNetworkChanged(\"1\");"));
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(bridge().contains("Bridge.onNetworkChanged(\"-1\");"));

        // After destroy the receiver no longer gets broadcasts, so the count of script strings
        // must not grow.
        int told = bridge().size();
        controller.pause().stop().destroy();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(told, bridge().size());
    }

    @Test
    public void backKeyTellsTheScriptOnReleaseOnly() {
        // The down event is consumed but tells the script nothing; only the up event sends
        // Bridge.onBackPressed().
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(bridge().contains("Bridge.onBackPressed()"));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, Collections.frequency(bridge(), "Bridge.onBackPressed()"));
        // The back key does not finish the activity.
        assertFalse(activity.isFinishing());
    }
}
