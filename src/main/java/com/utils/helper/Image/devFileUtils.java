/*
 * Provides file and storage helpers plus a multipart upload whose result goes back to the JS
 * bridge. Directory helpers treat null or blank paths as failure. getImageInfoCacheDir picks
 * external pictures storage or internal cache, and deleteAllDevImage empties it. upLoadAppFile
 * sends JSON fields plus one file through xUtils and reports through Bridge.upLoadFileBack, using
 * encodeURIByComponent and escapeJsString so that the server text and markType fit inside the
 * generated call. Calling upLoadAppFile also overwrites the static isInit and, when params are
 * given, pngNumLimit.
 */
package com.utils.helper.Image;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.utils.helper.Bridge.BridgeOutInApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class devFileUtils {
    public static String isInit = "0";

    public static String getIsInit() {
        return isInit;
    }

    public static void setIsInit(String isInit) {
        devFileUtils.isInit = isInit;
    }

    public static Number pngNumLimit = 30;
    public static Boolean isCanPlay = false;
    Number pngLimit = 30;
    String isEnd = "0";
    Boolean isCanStart = false;

    public static Number getPngNumLimit() {
        return pngNumLimit;
    }

    public static void setPngNumLimit(Number pngNumLimit) {
        devFileUtils.pngNumLimit = pngNumLimit;
    }

    public static Boolean getIsCanPlay() {
        return isCanPlay;
    }

    public static void setIsCanPlay(Boolean isCanPlay) {
        devFileUtils.isCanPlay = isCanPlay;
    }

    public Number getPngLimit() {
        return pngLimit;
    }

    public void setPngLimit(Number pngLimit) {
        this.pngLimit = pngLimit;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setCanStart(Boolean canStart) {
        isCanStart = canStart;
    }

    public Boolean getCanStart() {
        return isCanStart;
    }
    /**
     * Returns true for null, for an empty string, and for text made only of whitespace; for
     * example, " \t" gives true and " a" gives false.
     */
    private static boolean isToSpace(String value) {
        if (value == null) {
            return true;
        } else {
            int l = value.length();

            for (int i = 0; i < l; ++i) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    //validate part

    /** Makes sure the directory exists, creating it if needed
     * @param file the directory
     * @return whether the directory exists afterwards
     */
    public static boolean createOrIsExistsDir(File file) {
        boolean isOr = false;
        if (file != null) {
            // An existing path that is a regular file gives false, because it cannot serve as the
            // directory.
            if (file.exists()) {
                // if path is dir
                isOr = file.isDirectory();
            } else {
                // construct dir
                isOr = file.mkdirs();
            }
        }
        return isOr;
    }

    /** Makes sure the directory exists, creating it if needed
     * @param dir the directory path
     * @return whether the directory exists afterwards
     */
    public static boolean createOrIsExistsDir(String dir) {
        // A blank path becomes null through getFileTwoByPath, so the result is false without
        // touching the file system.
        return createOrIsExistsDir(getFileTwoByPath(dir));
    }

    /** Whether external storage is mounted and writable
     */
    public static boolean sdCardIsToAvailable() {
        Boolean sdStatus = false;
        // Requires both a mounted state and a writable root; a read-only mount gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(Environment.getExternalStorageDirectory().getPath());
            sdStatus = path.canWrite();
        }
        return sdStatus;
    }

    public static File getFileTwoByPath(String filePath) {
        return isToSpace(filePath) ? null : new File(filePath);
    }

    public static File getExtPicturesPath(Context context) {
        File picPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);   // the gotten path doesn't end with a '/'
        if ( picPath != null && picPath.exists() ) {
            ;
        } else {
            picPath.mkdir();
        }
        return picPath;
    }

    /**
     * URLEncoder form-encodes spaces as '+', which becomes %20, and then ! ' ( ) ~ are put back to
     * match JavaScript's encodeURIComponent. For example, "a b!" becomes "a+b%21" and then
     * "a%20b!". If encoding fails, the input comes back unchanged.
     */
    public static String encodeURIByComponent(String value) {
        try {
            String encoded =  URLEncoder.encode(value,"UTF-8").replaceAll("\\+","%20");
            return encoded.replaceAll("\\%21","!").replaceAll("\\%27","'").replaceAll("\\%28","(").replaceAll("\\%29",")").replaceAll("\\%7E","~");
        } catch (UnsupportedEncodingException e) {
        }
        return value;
    }
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * Deletes only the plain files directly in the cache folder; subfolders and their contents
     * stay. A missing folder makes listFiles return null, so nothing is deleted.
     */
    public static void deleteAllDevImage(Context context){
        String imagesCacheDir  = devFileUtils.getImageInfoCacheDir(context);
        File imagesPath = new File(imagesCacheDir);
        File[] files = imagesPath.listFiles();
        if(files!=null){
            for (File file :files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }

    }
    public static String getImageInfoCacheDir(Context pContext){
        String imagecacheDir;
        // When storage is mounted, this is the same folder that getExtPicturesPath returns;
        // otherwise it falls back to the internal cache directory.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            imagecacheDir = pContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        }else {
            imagecacheDir = pContext.getCacheDir().getPath();
        }
        return imagecacheDir;
    }

    //upload part
    public static void upLoadAppFile(String url,String path,String params,final String markType ){
        RequestParams devParam =   new RequestParams(url);
        isInit = "2";
        devParam.setMultipart(true);
        //Handle param
        if(!params.trim().isEmpty()){
            try {
                pngNumLimit = 60;
                JSONObject devJ = new JSONObject(params);

                Iterator<String> keys = devJ.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    devParam.addBodyParameter(key,devJ.get(key).toString());
                }
            } catch (Exception e) {
            }
        }
        //Handle file
        devParam.addBodyParameter("file", new File(path));
        x.http().post(devParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("upLoadFile","========upLoadFile result "+ result);
                // The server text is percent-encoded so that quotes in it cannot close the first
                // argument of the callback.
                String info = String.format("Bridge.upLoadFileBack(\"%s\",\"%s\")", encodeURIByComponent(result),escapeJsString(markType));
                BridgeOutInApi.callbackJsNow(info);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error sends an empty first argument; the same markType lets the JS side tell
                // which upload failed.
                BridgeOutInApi.callbackJsNow(String.format("Bridge.upLoadFileBack(\"\",\"%s\")", escapeJsString(markType)));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
