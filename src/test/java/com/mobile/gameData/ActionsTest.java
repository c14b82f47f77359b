/*
 * Calls BridgeOutInApi's device actions on the activity that AppRun launches, then checks their
 * effects through Robolectric shadows: clipboard content, vibrator state and the intents the
 * activity started. next removes and returns the oldest started intent, so each test reads intents
 * in the order its calls made them, and null means nothing was started. Two tests turn on
 * checkActivities. Starting an intent that no installed app resolves then throws, as on a device,
 * and the tests show that the bridge keeps running. The WhatsApp test also counts the script
 * strings through bridge.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Vibrator;

import com.utils.helper.Bridge.BridgeOutInApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** Clipboard, vibrate, store page, browser, orientation, WhatsApp, share to any app. */
public class ActionsTest extends AppRun {

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clipboardRoundTrip() {
        BridgeOutInApi.setClipboardAppContent("invite code 42");
        assertEquals("invite code 42", BridgeOutInApi.getAppClipboardContent());
    }

    @Test
    public void vibratesForTheGivenTime() {
        BridgeOutInApi.vibrateApp(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow records the last vibrate call, so both the running state and the 300 ms
        // length can be read without hardware.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void storePageOpensTheMarketElseTheUrl() {
        // At first only a browser handling https is installed, so market: cannot resolve and
        // goToAppMarket falls back to the url.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter("https"));

        BridgeOutInApi.goToAppMarket("https://example.com/game", "com.android.vending");
        Intent url = next();
        assertEquals(Uri.parse("https://example.com/game"), url.getData());
        // The fallback names no package, so any browser may take it.
        assertNull(url.getPackage());

        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.Main");
        // Once an activity in com.android.vending handles market:, the same call opens the store
        // page instead.
        pm.addActivityIfNotPresent(market);
        pm.addIntentFilterForActivity(market, filter("market"));
        BridgeOutInApi.goToAppMarket("https://example.com/game", "com.android.vending");
        Intent store = next();
        // The details id is the app's own package, not anything taken from the url.
        assertEquals(Uri.parse("market://details?id=com.mobile.gameData"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }

    /**
     * CATEGORY_DEFAULT is needed because startActivity adds it to implicit intents, and a filter
     * without it would never match.
     */
    private static IntentFilter filter(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void browserGetsTheUrl() {
        BridgeOutInApi.goToNetBrowser("https://example.com/news");
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());

        // With no app for the link, nothing opens and the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        BridgeOutInApi.goToNetBrowser("https://example.com/news");
        assertNull(next());
    }

    @Test
    public void orientationFollowsTheScript() {
        BridgeOutInApi.setAppOrientation("V");
        // Sensor portrait and sensor landscape still let the device turn between the two sides of
        // the same orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        BridgeOutInApi.setAppOrientation("H");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void whatsappGetsTheTextOrTheScriptShowsTheInstallTip() {
        BridgeOutInApi.shareGoToWhatsapp("join me");
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Both WhatsApp calls name com.whatsapp as the package: a send with EXTRA_TEXT, and a view
        // of the chat link.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("join me", share.getStringExtra(Intent.EXTRA_TEXT));
        BridgeOutInApi.chatInfoInWhatsApp("https://wa.me/123");
        Intent chat = next();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals(Uri.parse("https://wa.me/123"), chat.getData());

        // No app resolves the intents once WhatsApp is absent.
        shadowOf(activity.getApplication()).checkActivities(true);
        BridgeOutInApi.shareGoToWhatsapp("join me");
        BridgeOutInApi.chatInfoInWhatsApp("https://wa.me/123");
        // Each failing call sends the install tip once, so two calls give exactly two tips.
        assertEquals(2, java.util.Collections.frequency(bridge(), "Bridge.showNativeTips(\"Tips_InstallWhatsApp\");"));
    }

    @Test
    public void shareToAnyAppSendsPlainText() {
        BridgeOutInApi.shareGoToApp("my score is 900");
        Intent intent = next();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // No package is set here, so any app that takes text/plain can receive the share.
        assertEquals("text/plain", intent.getType());
        assertEquals("my score is 900", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
