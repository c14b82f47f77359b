/*
 * Converts between file paths, decoded Bitmaps and MediaStore image content URIs, and carries
 * several static and per-instance flags with plain getters and setters. getImagePathNow maps a
 * content URI to its file path through the DATA column. getImageUriPath goes the other way and
 * adds a MediaStore row when the file exists but is not indexed. getBitmapPath decodes a file from
 * its path. getBitmapPath sets pngNumLimit to 40 and getImageUriPath sets it to 50, so its value
 * depends on which method ran last.
 */
package com.utils.helper.FingerAppPrintInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtils {

    /**
     * Static fields are shared by every caller in the process, while isEnd, pngLimit and
     * isCanStart belong to each instance.
     */
    public static Boolean isCanPlay = false;
    public static String isInit = "0";
    String isEnd = "0";
    Number pngLimit = 30;
    Boolean isCanStart = false;
    public static Number pngNumLimit = 30;

    public static Boolean getIsCanPlay() {
        return isCanPlay;
    }

    public static void setIsCanPlay(Boolean isCanPlay) {
        ImageUtils.isCanPlay = isCanPlay;
    }

    public static Number getPngNumLimit() {
        return pngNumLimit;
    }

    public static void setPngNumLimit(Number pngNumLimit) {
        ImageUtils.pngNumLimit = pngNumLimit;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public Boolean getCanStart() {
        return isCanStart;
    }

    public void setCanStart(Boolean canStart) {
        isCanStart = canStart;
    }

    public Number getPngLimit() {
        return pngLimit;
    }

    public void setPngLimit(Number pngLimit) {
        this.pngLimit = pngLimit;
    }

    public static String getIsInit() {
        return isInit;
    }

    public static void setIsInit(String isInit) {
        ImageUtils.isInit = isInit;
    }

    /**
     * True for null, empty or all-whitespace input: "  \t" gives true and " a" gives false. The
     * loop stops at the first non-whitespace character.
     */
    private static boolean isToSpace(String str) {
        if (str == null) {
            return true;
        }
        final int len = str.length();
        int i = 0;
        while (i < len) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
            i = i + 1;
        }
        return true;
    }

    /**
     * Returns null for a blank path. Otherwise it returns whatever BitmapFactory.decodeFile gives,
     * which is null for a missing or undecodable file.
     */
    public static Bitmap getBitmapPath(String bitPath) {
        pngNumLimit = 40;
        if (isToSpace(bitPath)) {
            return null;
        }
        return BitmapFactory.decodeFile(bitPath);
    }

    /**
     * get path by uri
     */
    public static String getImagePathNow(Context context, Uri uri) {
        // Returns null when the query gives no cursor or no rows. getColumnIndexOrThrow throws
        // IllegalArgumentException if the result has no DATA column. The finally block closes the
        // cursor on every exit path, including that exception.
        Cursor cursor = null;
        try {
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null,
                    null);

            if (cursor == null) return null;
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) return null;
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static Uri getImageUriPath(Context context, String myPath) {
        pngNumLimit = 50;
        String filePath = myPath;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(uri, id + "");
        } else if (new File(filePath).exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    public static void saveImgByUriPath(Uri myUri) {
    }
}
