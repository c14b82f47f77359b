/*
 * Downloads a package file with xUtils into app-specific storage, then opens the system installer
 * on it. startDownLoad stores the activity and the url in static fields before anything else. When
 * the storage permission is missing, it asks for it and returns. The activity must then forward
 * its permission result to handleRequestPermissionsResult, which calls startDownLoad again with
 * the saved values. A successful download goes on to startInstallDevApp; an error is only logged,
 * and cancel and finish do nothing.
 */
package com.utils.helper.Image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.mobile.gameData.MainActivityPanel;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownLoadInfos {
    /**
     * handleRequestPermissionsResult does not compare requestCode. Any result passed to it whose
     * first entry is granted starts the saved download.
     */
    public static final int RC_DOWNLOAD = 4999;
    static MainActivityPanel mActivity;
    /**
     * Each startDownLoad overwrites this, so after a grant only the most recent url is downloaded.
     */
    private static String sDownLoadUrl = "";
    static String mTAG = "DownLoadInfos";

    // Without the storage permission the url is kept and the download starts from
    // handleRequestPermissionsResult once it is granted.
    public static void startDownLoad(MainActivityPanel activity, String url) {
        mActivity = activity;
        sDownLoadUrl = url;
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_DOWNLOAD);
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(getDownLoadDir(activity), name == null ? "update.apk" : name).getPath());
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Reads the static mActivity, which is this call's activity unless a later
                // startDownLoad replaced it.
                startInstallDevApp(mActivity, result.getPath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(mTAG, "========download error " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked, because one permission was asked for. A denial, or the
        // empty arrays of an interrupted request, leave the download unstarted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownLoad(mActivity, sDownLoadUrl);
        }
    }

    public static void startInstallDevApp(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    // The app's own external files when storage is mounted, else its cache folder
    private static File getDownLoadDir(Context context) {
        // The external choice is the app's own Download folder under Android/data, which needs no
        // storage permission to write.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        return context.getCacheDir();
    }
}
