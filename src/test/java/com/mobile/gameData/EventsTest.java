/*
 * Checks AppsFlyer events by waiting for the SDK's debug log, under the tag AF, to show each event
 * being prepared. prepared returns the first such message for an event name, and fails the test if
 * none appears within awaitLogs' wait. Event values are embedded in that log as an escaped JSON
 * string, so the checks look for escaped quotes. The invite test instead reads the script string
 * through bridge.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The activate_app event at start, the event log and the invite key, as the AppsFlyer SDK prepares them. */
public class EventsTest extends AppRun {

    /**
     * The SDK's log tag contains its version, so this constant must match the SDK on the
     * classpath.
     */
    private static final String AF = "AppsFlyer_6.9.0";

    private static String prepared(String event) throws InterruptedException {
        List<String> found = awaitLogs(AF, "\"eventName\":\"" + event + "\"");
        assertFalse("event " + event + " not prepared", found.isEmpty());
        return found.get(0);
    }

    @Test
    public void startLogsActivateApp() throws Exception {
        assertTrue(prepared("activate_app").contains("\"eventValue\":\"{}\""));
    }

    @Test
    public void eventCarriesTheTopLevelPairs() throws Exception {
        BridgeOutInApi.afLogAppEvent("level_up", "{\"lv\":5,\"ok\":true}");
        String data = prepared("level_up");
        // The values sit inside eventValue as a JSON string, hence the escaped quotes; 5 and true
        // stay unquoted as a number and a boolean.
        assertTrue(data.contains("\\\"lv\\\":5") && data.contains("\\\"ok\\\":true"));
    }

    @Test
    public void blankJsonLogsNoValuesAndBadJsonNothing() throws Exception {
        // The malformed event is sent first, so any log of it would already exist by the time
        // blank_event appears.
        BridgeOutInApi.afLogAppEvent("bad_event", "{lv:");
        BridgeOutInApi.afLogAppEvent("blank_event", "  ");
        assertTrue(prepared("blank_event").contains("\"eventValue\":\"{}\""));
        // The bad event, sent first, never reached AppsFlyer.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AF)) {
            assertFalse(item.msg.contains("bad_event"));
        }
    }

    @Test
    public void inviteKeyIsTheUsersInviteLink() {
        BridgeOutInApi.getUserInfoInviteKey("share");
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        List<String> sent = bridge();
        // Exactly one string means the start sent nothing to the script here, and the invite call
        // sent a single string.
        assertEquals(1, sent.size());
        String link = sent.get(0);
        assertTrue(link, link.startsWith("Bridge.getUserInviteKeyBack(\"https://"));
        assertTrue(link, link.contains("af_channel=User_invite"));
        assertTrue(link, link.contains("af_referrer_uid=" + uid));
        assertTrue(link, link.contains("invite_source=share"));
    }
}
