/*
 * Tests the photo flow. getPlayPhonePhoto takes a JSON of photoType, cropEnabled, size and aspect,
 * and first asks for a permission: 999 for album storage, 20 for the camera. It then starts the
 * album pick (17) or the camera (18) and, with crop on, hands the picture to UCrop (69). The final
 * file path goes to the script through cropPicturePathBack. Results are fed back with
 * receiveResult, and a last test covers the date picker dialog and its JSON check.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.utils.helper.Bridge.BridgeOutInApi;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The photo from the album or the camera, and the date picker. */
public class PhotoTest extends AppRun {

    private static String photo(int type, boolean crop) {
        // photoType 2 is the album and 1 the camera, as the tests show; width, height and aspect
        // feed UCrop's limits.
        return "{\"photoType\":" + type + ",\"cropEnabled\":" + crop
                + ",\"width\":300,\"height\":200,\"aspectX\":3,\"aspectY\":2}";
    }

    private void grant(int requestCode, String permission) {
        // The permission is granted before the result is delivered, so the host sees it held when
        // it continues.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Skips the permission requests, which Robolectric also records as started activities,
        // until a pick, camera or crop intent appears. Returns null if none remains.
        while (next != null && next.requestCode != 17 && next.requestCode != 18 && next.requestCode != 69) {
            next = shadowOf(activity).getNextStartedActivityForResult(); // the permission requests
        }
        return next;
    }

    @Test
    public void albumAndCameraAskFirstThenOpen() {
        BridgeOutInApi.getPlayPhonePhoto(photo(2, true));
        // The album is not opened yet: only the 999 storage request is made.
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);
        grant(999, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult album = nextForResult();
        assertEquals(17, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());

        BridgeOutInApi.getPlayPhonePhoto(photo(1, true));
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);
        grant(20, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = nextForResult();
        assertEquals(18, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries the uri the photo is written to.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void albumPickIsCroppedByUCropAndTheCropPathSent() {
        // Storage is already granted, so the album opens without a permission round.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BridgeOutInApi.getPlayPhonePhoto(photo(2, true));
        ShadowActivity.IntentForResult album = nextForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        ShadowActivity.IntentForResult crop = nextForResult();
        // The picked uri goes to UCrop unchanged, with aspect 3:2 and maximum size 300x200 taken
        // from the JSON.
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/external/images/media/5"), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(3f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(2f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(300, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(200, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        // Nothing is sent until UCrop returns.
        assertTrue(bridge().isEmpty());

        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The script receives the absolute path of UCrop's output file, in exactly this format.
        assertEquals(Arrays.asList("Bridge.cropPicturePathBack(\"" + new File(output.getPath()).getAbsolutePath() + "\")"),
                bridge());
    }

    @Test
    public void withoutCropThePickIsSavedUnderTheWritablePath() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40x30 PNG, so the saved copy has content to decode and re-encode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BridgeOutInApi.getPlayPhonePhoto(photo(2, false));
        shadowOf(activity).receiveResult(nextForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        List<String> sent = bridge();
        String prefix = "Bridge.cropPicturePathBack(\"" + activity.getFilesDir().getAbsolutePath() + "/";
        // Without crop, the picked image is saved as a .jpg directly under the app's files
        // directory, and exactly one message is sent.
        assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).startsWith(prefix) && sent.get(0).endsWith(".jpg\")"));
        // Strips the call prefix and the trailing quote and parenthesis (two characters) to get
        // the saved path.
        String saved = sent.get(0).substring("Bridge.cropPicturePathBack(\"".length(), sent.get(0).length() - 2);
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void datePickerSendsTheDateSetAndAMissingFieldShowsNone() {
        BridgeOutInApi.showDateToPickerDialog("{\"year\":2024,\"month\":2}");
        // A JSON without "day" shows no dialog and logs "dateSelect JSON ERROR" under
        // DateSelectUtils.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("dateSelect JSON ERROR", ShadowLog.getLogsForTag("DateSelectUtils").get(0).msg);

        BridgeOutInApi.showDateToPickerDialog("{\"year\":2024,\"month\":2,\"day\":9,\"dialogType\":2}");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, dialog.getDatePicker().getYear());
        // The month is passed to the DatePicker as given; the picker counts months from 0.
        assertEquals(2, dialog.getDatePicker().getMonth());
        assertEquals(9, dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(2025, 0, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date set is sent back with the month unshifted: January goes out as "0".
        assertEquals(Arrays.asList("Bridge.dateSelectBack(\"2025\",\"0\",\"31\");"), bridge());
    }
}
