/*
 * Tests the device fingerprint the host sends to the script and the storage permission flow around
 * it, which uses request code 2222. ANDROID_ID is pinned in beforeStart, so this test can compute
 * the expected UUID and MD5 itself. It then compares them both with the getters and with the
 * sendDeviceFingerprint bridge call. Denials are driven by calling onRequestPermissionsResult
 * directly and clicking dialog buttons. The test then reads the permission requests and started
 * activities that Robolectric recorded.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.utils.helper.Bridge.BridgeOutInApi;
import com.utils.helper.FingerAppPrintInfo.ImageUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The device fingerprint, with the storage permissions asked through PermissionGen (2222). */
public class FingerprintTest extends AppRun {

    /**
     * The order matters: assertAskedForStorage compares lists, so the host must request write
     * before read.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The expected device uuid is the name-based UUID of the pinned ANDROID_ID's UTF-8 bytes,
     * upper-cased. It must use the same string that beforeStart writes.
     */
    private static final String UUID_OF_ANDROID_ID =
            UUID.nameUUIDFromBytes("5d1f00a7c0ffee42".getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();

    @Override
    protected void beforeStart() {
        // Pins ANDROID_ID in the secure settings, so the host derives its fingerprint from a known
        // value instead of a random one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5d1f00a7c0ffee42");
    }

    /**
     * Also asserts both getters, so every caller of this helper checks them as well as the bridge
     * message.
     */
    private static String expectedBridge() throws Exception {
        // The id is the MD5 of the upper-case uuid followed by the package name, digested as
        // UTF-8.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((UUID_OF_ANDROID_ID + "com.mobile.gameData").getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x restores leading zeros.
        // For example, a digest starting with byte 0x0a prints as "0a…" rather than "a…", always
        // 32 digits.
        String id = String.format("%032x", new BigInteger(1, md5));
        assertEquals(UUID_OF_ANDROID_ID, BridgeOutInApi.getCurFingerprintDeviceUUID());
        assertEquals(id, BridgeOutInApi.getAppDeviceFingerprint());
        return String.format("Bridge.sendDeviceFingerprint(\"%s\",\"%s\");", UUID_OF_ANDROID_ID, id);
    }

    private void grantStorage() {
        // Granting on the application shadow makes the later permission checks see both storage
        // permissions.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void grantedStorageSendsTheFingerprint() throws Exception {
        grantStorage();
        BridgeOutInApi.requestAppFingerprint();
        // A second request with permission held sends the same message again, so both entries must
        // be identical.
        BridgeOutInApi.requestAppFingerprint();
        String expected = expectedBridge();
        assertEquals(Arrays.asList(expected, expected), bridge());
    }

    @Test
    public void imagePathOfAUriWithoutARowIsNull() {
        // A content uri whose authority has no provider behind it yields null rather than
        // throwing.
        assertNull(ImageUtils.getImagePathNow(activity, Uri.parse("content://nobody/images/1")));
        Uri empty = Uri.parse("content://media/external/images/media/404");
        // The cursor reports column 0 for any name but has no first row, so a null result can come
        // only from the empty query.
        shadowOf(activity.getContentResolver()).setCursor(empty, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return false; // no row
            }

            // Overridden as a no-op so closing the fake cursor does nothing.
            @Override
            public void close() {
            }
        });
        assertNull(ImageUtils.getImagePathNow(activity, empty));
    }

    private void assertAskedForStorage() {
        // Reads only the latest recorded request, so each check sees the most recent ask.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2222, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void withoutPermissionItAsksAndAGrantSendsTheFingerprint() throws Exception {
        BridgeOutInApi.requestAppFingerprint();
        assertAskedForStorage();
        // Without permission the fingerprint waits: only the 2222 request is made and nothing is
        // sent.
        assertTrue(bridge().isEmpty());

        grantStorage();
        // Permissions are granted before the result is delivered, so the permission state agrees
        // with the granted results array.
        activity.onRequestPermissionsResult(2222, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(expectedBridge()), bridge());
    }

    @Test
    public void denialShowsTheDialogThatOpensSettingsOrAsksAgain() {
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A denial with no rationale allowed shows the "Prompt" dialog that points to the settings
        // screen.
        activity.onRequestPermissionsResult(2222, STORAGE, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Prompt", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        assertEquals("You need to allow necessary permissions in Settings manually",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button. Clicking it dismisses the dialog and opens the
        // app-details settings for this package, for a result under 2222.
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2222, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.mobile.gameData"), settings.intent.getData());

        // Back from settings, still denied: asked again.
        shadowOf(activity).receiveResult(settings.intent, 0, new Intent());
        // Returning from settings with permissions still missing makes the host ask again under
        // 2222.
        assertAskedForStorage();

        // When a rationale may be shown, OK asks again at once.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With a rationale allowed for READ_EXTERNAL_STORAGE, the same denial now shows the
        // rationale dialog instead of the settings prompt.
        activity.onRequestPermissionsResult(2222, STORAGE, denied);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals("The core functions are based on these permissions",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        rationale.findViewById(android.R.id.button1).performClick();
        // assertNotSame proves the click recorded a new request, not the one left from the return
        // from settings.
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        assertAskedForStorage();
    }
}
