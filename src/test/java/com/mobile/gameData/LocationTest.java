/*
 * Tests location updates sent to the script as Bridge.locationUpdate(longitude, latitude), and the
 * permission flow under request code 10086. Requests are JSON with isRequestPermission, isForce,
 * minTime and minDistance. Positions are pushed through the shadow LocationManager for the network
 * provider. The listener's lifetime is checked across stopLocationAppListener, destruction of the
 * activity and a new launch.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.utils.helper.Bridge.BridgeOutInApi;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Location updates, with the location permissions asked with code 10086. */
public class LocationTest extends AppRun {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static String request(boolean ask, boolean force) {
        // A minDistance of 0 and a minTime of 1 leave no threshold that the closely spaced
        // simulated fixes could miss.
        return "{\"isRequestPermission\":" + ask + ",\"isForce\":" + force + ",\"minTime\":1,\"minDistance\":0}";
    }

    private void move(LocationManager lm, double lon, double lat) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        // Hands the fix to every listener registered with the shadow manager, as a real provider
        // update would.
        shadowOf(lm).simulateLocation(location);
    }

    @Test
    public void updatesReachTheScriptUntilStoppedOrDestroyed() {
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled for the host's request to receive fixes.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        BridgeOutInApi.getLocationInfo(request(true, false));
        move(lm, 2.35, 48.85);
        // Longitude comes first in the message, and the coordinates are sent as strings.
        assertEquals(Arrays.asList("Bridge.locationUpdate(\"2.35\",\"48.85\");"), bridge());
        BridgeOutInApi.stopLocationAppListener();
        move(lm, 2.36, 48.86);
        // After stopLocationAppListener the next fix reaches nothing, so the count stays at 1.
        assertEquals(1, bridge().size());

        BridgeOutInApi.getLocationInfo(request(true, false));
        move(lm, 2.37, 48.87);
        assertEquals(2, bridge().size());
        // Destroying the activity also ends delivery, even though the listener was never stopped
        // explicitly.
        controller.pause().stop().destroy();
        move(lm, 2.38, 48.88);
        assertEquals(2, bridge().size());

        // A new launch asks again and hears again.
        Robolectric.buildActivity(MainActivityPanel.class).create().start().resume();
        // A fresh launch can register again; its fix is the third message overall, at index 2.
        BridgeOutInApi.getLocationInfo(request(true, false));
        move(lm, 2.39, 48.89);
        assertEquals("Bridge.locationUpdate(\"2.39\",\"48.89\");", bridge().get(2));
    }

    @Test
    public void withoutPermissionItAsksOnlyWhenToldTo() {
        BridgeOutInApi.getLocationInfo(request(false, false));
        // With isRequestPermission false and no permission held, nothing is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        BridgeOutInApi.getLocationInfo(request(true, false));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10086, asked.requestCode);
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(asked.requestedPermissions));
        // A denial that is not forced shows nothing.
        activity.onRequestPermissionsResult(10086, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A cancelled request comes back with empty arrays.
        activity.onRequestPermissionsResult(10086, new String[0], new int[0]);
        // Empty arrays, as from a cancelled request, must also be handled without a dialog or an
        // exception.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedDenialShowsTheDialogToTheLocationSettings() {
        BridgeOutInApi.getLocationInfo(request(true, true));
        // Drains the started permission request, so the activity read after the click is the
        // settings screen.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself
        activity.onRequestPermissionsResult(10086, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper, so whatever the click posted happens before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A forced denial sends nothing to the script; it only leads to the location settings.
        assertEquals(Collections.emptyList(), bridge());
    }
}
