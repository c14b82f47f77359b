/*
 * Checks what BridgeOutInApi reports about attribution, the device, the app package and the SIM.
 * The configuration qualifier gives MCC 310, MNC 260 and French in France, and the SIM values are
 * set in beforeStart so that onCreate can read them. registeredListener finds the conversion
 * listener the app gave AppsFlyer by searching the SDK singleton's class chain for a static field
 * of that listener type, so the test can deliver conversion data as the SDK would. Other tests
 * rebuild the device id from its formula, change build properties so the emulator flag flips, and
 * check feature switches key by key.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.utils.helper.Bridge.BridgeOutInApi;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Attribution, device and app info, SIM and locale, feature switches. */
@Config(qualifiers = "mcc310-mnc260-fr-rFR")
public class DeviceInfoTest extends AppRun {

    /**
     * The network operator 310410 differs from the SIM operator 310260, and SIM country us differs
     * from locale FR, so each check in simAndLocale shows which source its getter reads.
     */
    @Override
    protected void beforeStart() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("310260");
        shadowOf(tm).setSimOperatorName("T-Mobile");
        shadowOf(tm).setNetworkOperator("310410");
        shadowOf(tm).setSimCountryIso("us");
    }

    private static AppsFlyerConversionListener registeredListener() throws Exception {
        // Walks from the runtime class up through its superclasses, because the field may be
        // declared on a parent. The first static field whose type is exactly
        // AppsFlyerConversionListener is used.
        for (Class<?> c = AppsFlyerLib.getInstance().getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == AppsFlyerConversionListener.class) {
                    field.setAccessible(true);
                    return (AppsFlyerConversionListener) field.get(null);
                }
            }
        }
        throw new AssertionError("no conversion listener registered");
    }

    @Test
    public void conversionDataReachesTheScript() throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("af_status", "Non-organic");
        data.put("af_referrer_uid", "1700-42");
        data.put("invite_source", "share");
        // The map keeps insertion order, so the data arrives in the order it was put.
        registeredListener().onConversionDataSuccess(data);

        JSONObject agent = new JSONObject(BridgeOutInApi.getAppAgentID());
        assertEquals("Non-organic", agent.getString("af_status"));
        assertEquals("1700-42", agent.getString("af_referrer_uid"));
        // af_referrer_uid also serves as the invite source id, and invite_source becomes the
        // invite source.
        assertEquals("1700-42", BridgeOutInApi.getInviteAppSourceAFID());
        assertEquals("share", BridgeOutInApi.getAppInviteSource());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), BridgeOutInApi.getBagsflyerID());

        // A null value does not end the copy.
        Map<String, Object> withNull = new LinkedHashMap<>();
        withNull.put("af_referrer_uid", null);
        withNull.put("af_status", "Organic");
        registeredListener().onConversionDataSuccess(withNull);
        assertEquals("Organic", new JSONObject(BridgeOutInApi.getAppAgentID()).getString("af_status"));
        // A null referrer uid gives an empty string, not null and not the earlier 1700-42.
        assertEquals("", BridgeOutInApi.getInviteAppSourceAFID());
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wm.getConnectionInfo().getMacAddress();
        // The id is a UUID built from two ints widened to long: the high half is the ANDROID_ID's
        // String hashCode, the low half the MAC's hashCode.
        assertEquals(new UUID("a1b2c3".hashCode(), mac.hashCode()).toString(), BridgeOutInApi.getAppDeviceID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // An empty ANDROID_ID makes the device id fall back to the id built from Build fields.
        assertEquals(BridgeOutInApi.getDeviceIDBybuild(), BridgeOutInApi.getAppDeviceID());

        assertEquals("com.mobile.gameData", BridgeOutInApi.getAppPgName());
        assertEquals("1.0.0", BridgeOutInApi.getAppNativeVersion());
        assertEquals("30002", BridgeOutInApi.getAppNativeChannel());
        assertEquals("30002", BridgeOutInApi.getFcmTokenID());
        assertEquals("YOUR_AF_DEV_KEY", BridgeOutInApi.getAppAfDevKey());
        // Google Play services is absent here: the lookup at start failed and left the id empty.
        assertEquals("", BridgeOutInApi.getAppAdvertisingID());

        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.mobile.gameData");
        // A single made-up signature of bytes 1, 2, 3 lets the expected hash be computed here. It
        // is the SHA-1 of those bytes, Base64-encoded with flag 0 (DEFAULT), which adds a trailing
        // newline.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        String hash = new String(Base64.encode(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3}), 0));
        assertEquals(hash, BridgeOutInApi.printKeyHashNow(activity));
    }

    @Test
    public void emulatorFlagFromBuildProperties() {
        // Robolectric's default build properties do not count as an emulator.
        assertFalse(BridgeOutInApi.isToEmulator());
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/12228598:user/release-keys");
        ShadowBuild.setHardware("ranchu");
        // Creating another activity runs onCreate again, so the flag is worked out anew from the
        // changed fingerprint and hardware.
        Robolectric.buildActivity(MainActivityPanel.class).create();
        assertTrue(BridgeOutInApi.isToEmulator());
    }

    @Test
    public void simAndLocale() {
        // MCC, MNC, country and language come from the configuration qualifier; the SIM values
        // come from the TelephonyManager set up in beforeStart.
        assertEquals("310", BridgeOutInApi.getMCC());
        assertEquals("260", BridgeOutInApi.getMNC());
        assertEquals("FR", BridgeOutInApi.getCountry());
        assertEquals("fr", BridgeOutInApi.getLanguage());
        assertEquals("310260", BridgeOutInApi.getSimOperator());
        assertEquals("T-Mobile", BridgeOutInApi.getSimOperatorName());
        assertEquals("310410", BridgeOutInApi.getSimNetOperator());
        assertEquals("us", BridgeOutInApi.getSimCountry());
    }

    @Test
    public void featureSwitchesPerKey() {
        // Each key is looked up on its own; SupportPayment answers false while the other three
        // answer true.
        assertTrue(BridgeOutInApi.getArdNativeSupport("SupportInAppUpgrade"));
        assertTrue(BridgeOutInApi.getArdNativeSupport("SupportNewWebView"));
        assertTrue(BridgeOutInApi.getArdNativeSupport("SupportFingerprint"));
        assertFalse(BridgeOutInApi.getArdNativeSupport("SupportPayment"));
    }
}
