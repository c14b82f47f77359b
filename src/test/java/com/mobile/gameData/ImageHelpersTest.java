/*
 * Tests two static helpers of ImageCropDdevUtils directly: the intent for the system crop action,
 * and a downsampled decode of an image file.
 */
package com.mobile.gameData;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The system crop intent and the sampled bitmap. */
public class ImageHelpersTest extends AppRun {

    @Test
    public void cropDefaultsTo480SquareAtOneToOne() {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The extras asserted below are the result for these arguments: 480 by 480 output at
        // aspect 1:1.
        Intent crop = ImageCropDdevUtils.cropApp(activity, photo, 0, 300, 4, 0);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals(480, crop.getIntExtra("outputX", 0));
        assertEquals(480, crop.getIntExtra("outputY", 0));
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        // The crop writes to the helper's temp uri, so the caller reads the cropped picture from
        // what getmCropPictureTempUri returns.
        assertEquals(ImageCropDdevUtils.getmCropPictureTempUri(), crop.getParcelableExtra("output"));
    }

    @Test
    public void wideImageIsSampledByItsWidth() throws Exception {
        File file = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4000x1000 PNG is written, so the decode works on actual bounds.
            Bitmap.createBitmap(4000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result, 1000x250, matches both sides divided by 4000 / 1000 = 4. The wide side's
        // limit drives the sample size, and the aspect ratio is kept.
        Bitmap sampled = ImageCropDdevUtils.compressImageFromByFile(file.getPath(), 800f, 1000f);
        assertEquals(1000, sampled.getWidth());
        assertEquals(250, sampled.getHeight());
    }
}
