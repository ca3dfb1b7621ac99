/*
 * Writes error output to the Android log through static e methods and deletes old files from the
 * app's log folder. A lazily created singleton holds currentFile, which cleanupLogs compares
 * against so it can keep the file in use. getInstance uses double-checked locking on a volatile
 * field, so concurrent callers get one instance.
 */
package com.application.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class FileLog {

    private static volatile FileLog Instance = null;

    public static FileLog getInstance() {
        // Reading the volatile field once into a local avoids a second volatile read on the common
        // path where the instance already exists.
        FileLog localInstance = Instance;
        if (localInstance == null) {
            synchronized (FileLog.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new FileLog();
                }
            }
        }
        return localInstance;
    }

    private File currentFile = null;

    public FileLog() {

    }

    /**
     * Prints the full stack trace to standard error and writes only toString() to the Android log.
     */
    public static void e(final String tag,
                         final Exception e) {
        try {
            e.printStackTrace();
            Log.e(tag, e.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void e(final String tag, final String message) {
        try {
            Log.e(tag, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanupLogs() {
        ArrayList<File> files = new ArrayList<>();

        File dir1 = ApplicationLoader.applicationContext.getExternalFilesDir(null);

        File[] files1 = new File(dir1.getAbsolutePath() + AppConstants.FOLDER.LOG_FOLDER).listFiles();
        // listFiles() returns null when the log folder does not exist yet
        if (files1 == null) {
            return;
        }

        for (int a = 0; a < files1.length; a++) {
            File file = files1[a];
            // Deletes every file except the one whose absolute path equals currentFile; when
            // currentFile is null, all files in the folder are deleted.
            if (getInstance().currentFile == null || !file.getAbsolutePath().equals(getInstance().currentFile.getAbsolutePath())) {
                file.delete();
            }
        }



    }

    public static void app(String LOG, String text) {
    }
}
