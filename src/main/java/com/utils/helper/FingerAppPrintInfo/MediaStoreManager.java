/*
 * Each of three collections has a read wrapper and an insert wrapper: the volume-wide files table,
 * Downloads and Images. The wrappers only pick the collection URI and hand it to one shared reader
 * or writer. Reading looks for a row whose relative path and display name both match, then streams
 * that row's content through IdentifierCore.readInputStream. Inserting always creates a new row
 * with that name and path, then streams the data in through IdentifierCore.writeOutputStream. The
 * file name is always IdentifierCore.DEVICE_FILE, so only the folder and the collection vary
 * between calls.
 */
package com.utils.helper.FingerAppPrintInfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the copies of the device file (IdentifierCore.DEVICE_FILE) in shared storage through
 * MediaStore, from API 29 on. relativePath is the folder as IdentifierCore makes it, such as
 * "Documents/System/". A read that finds nothing or fails returns null; a write that fails does
 * nothing.
 */
public class MediaStoreManager {

    /**
     * Uses the files collection of the "external" volume, which is not limited to one media type.
     */
    static String readFileFromDocuments(Context context, String relativePath) {
        return readFile(context, MediaStore.Files.getContentUri("external"), relativePath);
    }

    static String readFileFromDownloads(Context context, String relativePath) {
        return readFile(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, relativePath);
    }

    static String readFileFromImages(Context context, String relativePath) {
        return readFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, relativePath);
    }

    static void insertFileIntoDocuments(Context context, String relativePath, String data) {
        insertFile(context, MediaStore.Files.getContentUri("external"), relativePath, data);
    }

    static void insertFileIntoDownloads(Context context, String relativePath, String data) {
        insertFile(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, relativePath, data);
    }

    static void insertFileIntoImages(Context context, String relativePath, String data) {
        insertFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, relativePath, data);
    }

    private static String readFile(Context context, Uri collection, String relativePath) {
        ContentResolver resolver = context.getContentResolver();
        // Only _ID is fetched. The row must match both RELATIVE_PATH and DISPLAY_NAME, so a file
        // of the same name in another folder is not found.
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.RELATIVE_PATH + "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                new String[]{relativePath, IdentifierCore.DEVICE_FILE}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // When several rows match, only the first one the cursor returns is read. The row's
            // URI is the collection URI with the id appended, for example id 17 gives the
            // collection URI followed by /17.
            Uri uri = Uri.withAppendedPath(collection, cursor.getString(0));
            try (InputStream in = resolver.openInputStream(uri)) {
                return IdentifierCore.readInputStream(in);
            }
        } catch (Exception e) {
            // Query errors, permission errors and stream errors all end here, so a caller cannot
            // tell a failed read from an absent file.
            e.printStackTrace();
            return null;
        }
    }

    private static void insertFile(Context context, Uri collection, String relativePath, String data) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Nothing looks for an existing row first, so every call adds a new entry.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, IdentifierCore.DEVICE_FILE);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        try {
            Uri uri = resolver.insert(collection, values);
            // insert returns null when the provider does not create the row, and then no data is
            // written.
            if (uri == null) {
                return;
            }
            // try-with-resources closes the stream, which finishes the write, even when
            // writeOutputStream throws.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                IdentifierCore.writeOutputStream(out, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
