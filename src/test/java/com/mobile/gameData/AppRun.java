package com.mobile.gameData;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void startApp() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mobile.gameData.FacebookInitProvider");
        ShadowLog.clear();
        controller = Robolectric.buildActivity(MainActivityPanel.class).create().start().resume();
        activity = controller.get();
    }

    /** What the script was told through Cocos2dxJavascriptJavaBridge.evalString, in order. */
    protected static List<String> bridge() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }
}
