/*
 * Every log call goes through print. When logging is off, print drops the line; otherwise it
 * writes the line to logcat and, while saving is on, appends it with a timestamp to the file
 * chosen by create. create must run before startSaveLogs, because saving only turns on once a file
 * is set. The flags are plain static fields; only the file append is synchronized.
 */
package com.branoro.msmartsdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log output of the SDK; off until enableLog(true). startSaveLogs also appends every line to a file
 * in the app's external files folder.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "MSmartSDK";
    private static boolean sEnable = false;
    private static File sLogFile;
    private static boolean sSaving = false;

    public static void enableLog(boolean enable) {
        sEnable = enable;
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void create(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            // Lines are appended to this one file across runs; nothing here rotates or truncates
            // it.
            sLogFile = new File(dir, "sdk_log.txt");
        }
    }

    public static void startSaveLogs() {
        // Stays off when create has set no file, for example when there is no external files
        // folder, so save never receives a null file.
        sSaving = sLogFile != null;
    }

    public static void stopSaveLogs() {
        sSaving = false;
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void v(String tag, Object msg) {
        print(Log.VERBOSE, tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, String.valueOf(msg));
    }

    /**
     * Joins location and message with " : ", so ("Net", "post", "timeout") logs "post : timeout"
     * under the tag Net.
     */
    public static void e(String tag, String where, String msg) {
        print(Log.ERROR, tag, where + " : " + msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (!sEnable) {
            return;
        }
        Log.println(priority, tag, msg);
        if (sSaving) {
            save(tag, msg);
        }
    }

    /**
     * Synchronized so that lines from several threads do not interleave in the file; each call
     * opens and closes its own writer.
     */
    private static synchronized void save(String tag, String msg) {
        // Timestamp with milliseconds in the device's default time zone, built with a new
        // formatter on each call.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(sLogFile, true)) {
            writer.write(time + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // The first write error turns saving off until startSaveLogs is called again.
            sSaving = false;
        }
    }
}
