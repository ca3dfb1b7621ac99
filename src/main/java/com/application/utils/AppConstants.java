package com.application.utils;

import android.os.Environment;

import okhttp3.MediaType;

/**
 * Fixed values shared by the requests and the file store.
 */
public class AppConstants {

    public static class API {
        public static final MediaType API_CONTENTTYPE = MediaType.parse("application/json; charset=utf-8");
    }

    public static class FOLDER {
        private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
        /** Downloaded content, hidden from the gallery. */
        public static final String BUILD_FOLDER = ROOT + "/.Dortevex/";
        /** Documents opened by other apps. */
        public static final String DOC_BUILD_FOLDER = ROOT + "/Dortevex/";
        /** Sub-folder names (the callers put them under the public Pictures folder). */
        public static final String RCU_FOLDER = "Dortevex Capture";
        public static final String THUMBNAIL_FOLDER = ".thumbnails";
        /** Appended to the app's external files folder. */
        public static final String LOG_FOLDER = "/logs";
    }
}
