/*
 * Finds, writes and generates the device identifier across six public storage locations. These are
 * Documents, Downloads and Pictures, each both directly and inside a "System/" subfolder, and they
 * are always probed in that order. On Android 10 (Q) and later all access goes through
 * MediaStoreManager with relative paths; earlier versions use java.io on
 * Environment.getExternalStoragePublicDirectory with the file name DEVICE_FILE. readUUIDFromFile
 * returns the first non-empty copy, checkUUID writes only to locations that are empty, and
 * writeUUID2File overwrites all six. The static status fields are changed as side effects and are
 * read only through their getters.
 */
package com.utils.helper.FingerAppPrintInfo;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IdentifierCore {

    /**
     * On the pre-Q path, every copy in every directory has this same file name.
     */
    static final String DEVICE_FILE = "system_id";
    /**
     * Added after a base location when the local flag is true; this gives the second copy in each
     * of the three directories.
     */
    private static final String PATH_SYSTEM = "System/";
    /**
     * Relative path with a trailing slash, so that PATH_SYSTEM can be appended directly, for
     * example "Download/" + "System/" gives "Download/System/".
     */
    private static final String PATH_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS + "/";
    private static final String PATH_DOCUMENTS = Environment.DIRECTORY_DOCUMENTS + "/";
    private static final String PATH_PICTURES = Environment.DIRECTORY_PICTURES + "/";
    private static String PATH_OUT = "Out/";
    /**
     * Records whether the most recent generateUUID call derived its value from ANDROID_ID (true)
     * or fell back to a random UUID (false).
     */
    private static Boolean androidIdUsed = false;
    private static Number statusNum = 666;
    private static String statusStr = "start";

    /**
     * A usable ANDROID_ID gives a name-based UUID built from its UTF-8 bytes, so the same
     * ANDROID_ID always yields the same identifier, even after this app's data is cleared. A null
     * or excluded ANDROID_ID gives a new random UUID every time.
     */
    static String generateUUID(Context context) {
        UUID uniqueId;
        String androidId;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // "9774d56d682e549c" is a known ANDROID_ID shared by many devices
        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
            setIdCoreBol(true);
            uniqueId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {
            setIdCoreBol(false);
            uniqueId = UUID.randomUUID();
        }

        // Uppercased 36-character form with hyphens, for example
        // "3F2504E0-4F89-11D3-9A0C-0305E82C3301".
        return uniqueId.toString().toUpperCase();
    }

    /**
     * Called after every probe in the lookup chains. Each call also sets statusNum to -1.
     */
    static boolean isNullOrEmpty(String string) {
        IdentifierCore.setCoreNum(-1);
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    public static String getDeviceFile() {
        return DEVICE_FILE;
    }

    public static Boolean getIdCoreBol() {
        return androidIdUsed;
    }

    public static void setIdCoreBol(Boolean idCoreBol) {
        IdentifierCore.androidIdUsed = idCoreBol;
    }

    /**
     * Uses the platform default charset, unlike generateUUID, which uses UTF-8. A null stream
     * writes nothing but still sets statusStr to "up". A failed write also sets "up" and then
     * rethrows the original exception.
     */
    static void writeOutputStream(OutputStream os, String data) throws IOException {
        if (os != null) {
            IdentifierCore.setCoreNum(0);
            try {
                os.write(data.getBytes());
                os.flush();
            } catch (Throwable e) {
                IdentifierCore.setCoreStr("up");
                throw e;
            }
        }
        IdentifierCore.setCoreStr("up");
    }

    public static String getCoreStr() {
        return statusStr;
    }

    public static void setCoreStr(String coreStr) {
        IdentifierCore.statusStr = coreStr;
    }

    public static String getPathSystem() {
        return PATH_SYSTEM;
    }

    /**
     * For example ("Documents/", true) gives "Documents/System/", and ("Documents/", false) gives
     * "Documents/" unchanged.
     */
    private static String getRelativePath(String path, boolean local) {
        if (local) {
            return path + PATH_SYSTEM;
        }
        return path;
    }

    public static String getPathDocuments() {
        return PATH_DOCUMENTS;
    }

    public static Number getCoreNum() {
        return statusNum;
    }

    public static void setCoreNum(Number coreNum) {
        IdentifierCore.statusNum = coreNum;
    }

    /**
     * Stops at the first location that gives a non-empty string. Because readInputStream returns
     * "" for an empty file, an empty copy counts as missing and the search continues. The result
     * is null or "" when all six locations fail, and DeviceIdentifier then generates a new value.
     */
    static String readUUIDFromFile(Context context) {
        String retrieved = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            retrieved = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, true));
            if (isNullOrEmpty(retrieved)) {
                retrieved = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, false));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, true));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, false));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = MediaStoreManager.readFileFromImages(context, getRelativePath(PATH_PICTURES, true));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = MediaStoreManager.readFileFromImages(context, getRelativePath(PATH_PICTURES, false));
            }
        } else {
            // Pre-Q probing goes through readFile, which creates any missing directory as a side
            // effect, even when nothing is found.
            retrieved = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true));
            if (isNullOrEmpty(retrieved)) {
                retrieved = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = readFile(getPublicDir(Environment.DIRECTORY_PICTURES, true));
            }
            if (isNullOrEmpty(retrieved)) {
                retrieved = readFile(getPublicDir(Environment.DIRECTORY_PICTURES, false));
            }
        }
        return retrieved;
    }

    /**
     * Each location is read first and written only when it is empty. An existing copy is therefore
     * never overwritten, even if it holds a different identifier. In that case the copies can
     * disagree, and readUUIDFromFile will return whichever comes first in the probe order.
     */
    static void checkUUID(Context context, String uuid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String readFromDocuments = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, true));
            if (isNullOrEmpty(readFromDocuments)) {
                MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, true), uuid);
            }
            readFromDocuments = MediaStoreManager.readFileFromDocuments(context, getRelativePath(PATH_DOCUMENTS, false));
            if (isNullOrEmpty(readFromDocuments)) {
                MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, false), uuid);
            }
            String readFromDownload = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, true));
            if (isNullOrEmpty(readFromDownload)) {
                MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, true), uuid);
            }
            readFromDownload = MediaStoreManager.readFileFromDownloads(context, getRelativePath(PATH_DOWNLOADS, false));
            if (isNullOrEmpty(readFromDownload)) {
                MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, false), uuid);
            }
            String readFromImage = MediaStoreManager.readFileFromImages(context, getRelativePath(PATH_PICTURES,true));
            if (isNullOrEmpty(readFromImage)) {
                MediaStoreManager.insertFileIntoImages(context, getRelativePath(PATH_PICTURES,true), uuid);
            }
            readFromImage = MediaStoreManager.readFileFromImages(context, getRelativePath(PATH_PICTURES, false));
            if (isNullOrEmpty(readFromImage)) {
                MediaStoreManager.insertFileIntoImages(context, getRelativePath(PATH_PICTURES, false), uuid);
            }
        } else {
            String readFromDocuments = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true));
            if (isNullOrEmpty(readFromDocuments)) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true), uuid);
            }
            readFromDocuments = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false));
            if (isNullOrEmpty(readFromDocuments)) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false), uuid);
            }
            String readFromDownload = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true));
            if (isNullOrEmpty(readFromDownload)) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true), uuid);
            }
            readFromDownload = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false));
            if (isNullOrEmpty(readFromDownload)) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false), uuid);
            }
            String readFromImage = readFile(getPublicDir(Environment.DIRECTORY_PICTURES, true));
            if (isNullOrEmpty(readFromImage)) {
                writeFile(getPublicDir(Environment.DIRECTORY_PICTURES, true), uuid);
            }
            readFromImage = readFile(getPublicDir(Environment.DIRECTORY_PICTURES, false));
            if (isNullOrEmpty(readFromImage)) {
                writeFile(getPublicDir(Environment.DIRECTORY_PICTURES, false), uuid);
            }
        }
    }

    /**
     * Returns null when the directory cannot be created, or when DEVICE_FILE is absent or is not a
     * regular file. An existing but unreadable file can still raise FileNotFoundException, which
     * is printed and also gives null.
     */
    static String readFile(File dir) {
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                return null;
            }
        }
        File file = new File(dir, DEVICE_FILE);
        if (file.exists() && file.isFile()) {
            try {
                return readInputStream(new FileInputStream(file));
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Joins lines with "\r\n" and drops the final line terminator: "ABC\n" gives "ABC", and "A\nB"
     * gives "A\r\nB". Decoding uses the default charset. After an IOException it returns whatever
     * was read before the error. Closing the reader also closes the stream passed in.
     */
    static String readInputStream(InputStream inputStream) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String tmp = null;
            while ((tmp = bufferedReader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(tmp);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * For example (DIRECTORY_PICTURES, true) gives the public Pictures directory plus "System". No
     * directory is created here; readFile and writeFile do that.
     */
    private static File getPublicDir(String type, boolean local) {
        File file = Environment.getExternalStoragePublicDirectory(type);
        if (local) {
            return new File(file, PATH_SYSTEM);
        }
        return file;
    }

    /**
     * Writes all six locations with no read first, so existing copies are replaced, unlike
     * checkUUID.
     */
    static void writeUUID2File(Context context, String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS,true), data);
            MediaStoreManager.insertFileIntoDocuments(context, getRelativePath(PATH_DOCUMENTS, false), data);
            MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, true), data);
            MediaStoreManager.insertFileIntoDownloads(context, getRelativePath(PATH_DOWNLOADS, false), data);
            MediaStoreManager.insertFileIntoImages(context, getRelativePath(PATH_PICTURES, true), data);
            MediaStoreManager.insertFileIntoImages(context, getRelativePath(PATH_PICTURES, false), data);
        } else {
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, true), data);
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS, false), data);
            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, true), data);
            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS, false), data);
            writeFile(getPublicDir(Environment.DIRECTORY_PICTURES, true), data);
            writeFile(getPublicDir(Environment.DIRECTORY_PICTURES, false), data);
        }
    }

    /**
     * FileWriter opened with append false truncates any existing copy. The data is encoded with
     * the default charset. A failure to create the directory returns silently, and IO errors are
     * only printed, so callers never learn that a write failed.
     */
    static void writeFile(File dir, String data) {
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs) {
                return;
            }
        }
        FileWriter writer = null;
        try {
            File file = new File(dir, DEVICE_FILE);
            writer = new FileWriter(file, false);
            writer.write(data);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getPathOut() {
        return PATH_OUT;
    }

    public static void setPathOut(String PATH_OUT) {
        IdentifierCore.PATH_OUT = PATH_OUT;
    }

    public static String getPathDownloads() {
        return PATH_DOWNLOADS;
    }

    public static String getPathPictures() {
        return PATH_PICTURES;
    }

}
