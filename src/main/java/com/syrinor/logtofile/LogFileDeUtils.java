/*
 * Keeps a single static text log file per app: init resolves the putGameLog/logs.txt file and
 * rotates it to lastLog.txt when it is over the size limit. writeDataInfo appends one line per
 * call, prefixed with a timestamp and the calling class, method and line found by walking the
 * stack. readStringFromLogFile_mastRummy returns the whole file as one string. All state is
 * static, so init must run before writing; until it has run, writeDataInfo only logs an error. The
 * Number, Boolean and valApp fields are step markers exposed through getters and setters and do
 * not affect logging.
 */
package com.syrinor.logtofile;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileDeUtils {
    private static final String MY_LOG_TAG = "LogFileDeUtils";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; it is only compared at init, so the file can grow past
     * it until the next init.
     */
    private static final int LOG_FILE_MAX_SIZE = 10 * 1024 * 1024;
    private static Context mContext;
    private static Number mTup;
    private static File mlogFile;
    private static LogFileDeUtils mLogFileUtils;
    /**
     * Set by getCurFunctionInfo to the caller's source file name and used as the Logcat tag in
     * writeDataInfo.
     */
    private static String mTag;
    private static SimpleDateFormat mLogSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static Number mNum;
    private static Boolean bol = false;
    private static String valApp = "app";

    public static int getLogFileMaxSize() {
        return LOG_FILE_MAX_SIZE;
    }

    public static String getMyLogTag() {
        return MY_LOG_TAG;
    }

    public static void setBolState() {
        bol = true;
    }

    public static void init(Context context) {
        Log.i(MY_LOG_TAG, "init ...");
        mNum = 1;
        // A repeat call returns early only while the file still exists; if it was deleted,
        // everything is re-resolved, and on the early path the new context is ignored.
        if (mContext != null && mLogFileUtils != null && mlogFile != null && mlogFile.exists()) {
            Log.i(MY_LOG_TAG, MY_LOG_TAG + " has been init ...");
            return;
        }
        mTup = 2;
        // Must be assigned before getMlogDevFile, which reads the storage directories from it.
        mContext = context;
        mNum = 3;
        mLogFileUtils = new LogFileDeUtils();
        mlogFile = getMlogDevFile();
        mTup = 4;
        String fLogFilePath = mlogFile.getPath();
        Log.i(MY_LOG_TAG, "LogFilePath_mastRummy is: " + fLogFilePath);
        long logSize = getDevFileSize(mlogFile);
        Log.d(MY_LOG_TAG, "putGameLog max size is: " + Formatter.formatFileSize(context, LOG_FILE_MAX_SIZE));
        mNum = 8;
        Log.i(MY_LOG_TAG, "putGameLog now size is: " + Formatter.formatFileSize(context, logSize));
        // Example: a 12 MB file is larger than 10,485,760 bytes, so it is moved to lastLog.txt and
        // logs.txt starts empty.
        if (LOG_FILE_MAX_SIZE < logSize) {
            resetAppLogFileData();
        }
        setBolState();
    }

    public static Number getmTup() {
        return mTup;
    }

    public static File getMlogFile() {
        return mlogFile;
    }

    public static Boolean getCurBol() {
        return bol;
    }

    public static SimpleDateFormat getmLogSDF() {
        return mLogSDF;
    }

    public static String getLogFileToPath() {
        return mlogFile.getPath();
    }

    public static String getmTag() {
        return mTag;
    }


    public static Number getmNum() {
        return mNum;
    }

    public static String readStringFromLogFile_mastRummy() {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        String str = null;
        try {

            // Requires init, since mlogFile is null before it; readLine drops line terminators, so
            // entries come back joined with no separators.
            bufferedReader = new BufferedReader(new FileReader(mlogFile));

            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            bufferedReader.close();
            str = stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // 读取失败时返回已读到的内容
            str = stringBuffer.toString();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty file gives ""; after an IOException the lines read so far are returned.
        return str;
    }

    public static LogFileDeUtils getmLogFileUtils() {
        return mLogFileUtils;
    }

    public static void setBol(Boolean bol) {
        LogFileDeUtils.bol = bol;
    }

    public static void setmContext(Context mContext) {
        LogFileDeUtils.mContext = mContext;
    }

    public static void setMlogFile(File mlogFile) {
        LogFileDeUtils.mlogFile = mlogFile;
    }

    public static void setmLogFileUtils(LogFileDeUtils mLogFileUtils) {
        LogFileDeUtils.mLogFileUtils = mLogFileUtils;
    }

    public static void setmLogSDF(SimpleDateFormat mLogSDF) {
        LogFileDeUtils.mLogSDF = mLogSDF;
    }

    public static void setmNum(Number mNum) {
        LogFileDeUtils.mNum = mNum;
    }

    public static void setmTag(String mTag) {
        LogFileDeUtils.mTag = mTag;
    }

    public static void setmTup(Number mTup) {
        LogFileDeUtils.mTup = mTup;
    }

    public static void setValApp(String valApp) {
        LogFileDeUtils.valApp = valApp;
    }

    private static String getCurFunctionInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        // The loop keeps the first frame that is not native, not in Thread and not in this class,
        // which is the code that called writeDataInfo.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements == null) {
            return null;
        }

        // 跳过本地方法、Thread 和本类自身的栈帧，取第一个调用者
        for (StackTraceElement stackTraceElement : stackTraceElements) {

            if (stackTraceElement.isNativeMethod()) continue;

            if (stackTraceElement.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            // Relies on mLogFileUtils being non-null, which writeDataInfo checks before calling
            // this.
            if (stackTraceElement.getClassName().equals(mLogFileUtils.getClass().getName())) {
                continue;
            }

            mTag = stackTraceElement.getFileName();

            stringBuilder.append("[").append(mLogSDF.format(new Date())).append(" ").append(stackTraceElement.getClassName())
                    .append(" ").append(stackTraceElement.getMethodName()).append(" Line:").append(stackTraceElement.getLineNumber()).append("]");

            return stringBuilder.toString();
        }

        // Reached only when every frame is skipped; writeDataInfo then appends the text "null" as
        // the prefix.
        return null;
    }

    public static String getValApp() {
        return valApp;
    }

    public static void writeDataInfo(Object object) {
        // Any missing piece of init state, or a log file deleted after init, makes the call a
        // no-op apart from Logcat errors.
        if (mContext == null || mLogFileUtils == null || mlogFile == null || !mlogFile.exists()) {
            Log.e("LogFileDeUtils", "Initialization failure !!!");
            Log.e("Initialization s66+", "Yes");
            return;
        }
        StringBuilder log_infoBuild = new StringBuilder();
        String function_info = getCurFunctionInfo();
        log_infoBuild.append(function_info);
        // object must be non-null, since toString is called on it without a check.
        log_infoBuild.append(" - ").append(object.toString());
        Log.i(mTag, log_infoBuild.toString());
        try {
            // The true flag appends rather than truncates; each call opens, flushes and closes the
            // file, so every entry reaches the file before the method returns.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(mlogFile, true));
            bufferedWriter.write(log_infoBuild.toString());
            bufferedWriter.write("\r\n");
            Log.e("Initialization suhhh", "No");
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            // Write errors are only logged, so callers never see a failure.
            Log.e(mTag, "Write failure !!! " + e.toString());

        }

    }

    private static File getMlogDevFile() {
        File saveLogFilePath;
        // Uses the app's external files directory when external storage is mounted, otherwise
        // files/putGameLog in internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveLogFilePath = new File(mContext.getExternalFilesDir("putGameLog").getPath() + "/");
        } else {
            saveLogFilePath = new File(mContext.getFilesDir().getPath() + "/putGameLog/");
        }

        if (!saveLogFilePath.exists()) {
            // The mkdir result is ignored; if the directory cannot be made, createNewFile below
            // fails and is logged, and the path is still returned.
            saveLogFilePath.mkdir();
        }

        File mastRummyLogFileName = new File(saveLogFilePath.getPath() + "/logs.txt");
        if (!mastRummyLogFileName.exists()) {
            try {
                mastRummyLogFileName.createNewFile();
            } catch (Exception e) {
                Log.e(MY_LOG_TAG, "Create log fFile failure !!! " + e.toString());

            }
        }
        return mastRummyLogFileName;
    }

    public static Boolean getBol() {
        return bol;
    }

    private static void resetAppLogFileData() {
        Log.i("LogFileDeUtils", "Reset putGameLog File ... ");
        String lastFileSaveState = "lastLog.txt";
        // Only one previous generation is kept: an existing lastLog.txt is deleted before the
        // rename so the current file can take its name.
        File rebornLogFile = new File(mlogFile.getParent() + "/" + lastFileSaveState);
        if (rebornLogFile.exists()) {
            rebornLogFile.delete();

        }

        // The File object still names logs.txt after the rename, so createNewFile makes a fresh
        // empty file at the same path; the rename result is not checked.
        mlogFile.renameTo(rebornLogFile);

        try {
            mlogFile.createNewFile();

        } catch (Exception e) {
            Log.e(MY_LOG_TAG, "Create log file failure !!! " + e.toString());
        }

    }

    private static void initValApp() {
        valApp = "appInit";
    }

    /**
     * Returns 0 when the file is missing or cannot be read; available() on a freshly opened
     * FileInputStream of a regular file gives its byte length. It also sets valApp to "appInit" as
     * a side effect.
     */
    private static long getDevFileSize(File f) {
        initValApp();
        long logFileSize = 0;
        FileInputStream fileInputStream = null;
        if (f.exists()) {
            try {
                fileInputStream = new FileInputStream(f);
                logFileSize = fileInputStream.available();
                fileInputStream.close();
            } catch (Exception e) {
                Log.e(MY_LOG_TAG, e.toString());
            }
        }
        return logFileSize;
    }

    public static Context getmContext() {
        return mContext;
    }
}
