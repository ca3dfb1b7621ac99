/*
 * Builds a single ACTION_VIEW intent for the file. It uses a content URI from the FileProvider
 * registered under the package name, and falls back to a plain file URI when the provider does not
 * cover the path. Failures at any step are logged.
 */
package com.application.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import in.dortevex.bnp.R;

/**
 * Opens a local file (Word, PowerPoint, Excel…) in another app: the preferred app when it is
 * installed, otherwise any app that views the type, otherwise the store page of the preferred app.
 */
public class FileOpenerUtil {
    private static final String TAG = "FileOpenerUtil";

    public static void processFile(Activity activity, String path, String mimeType, String preferredPackage) {
        try {
            Uri uri;
            try {
                // getUriForFile throws IllegalArgumentException for a path outside the provider's
                // configured roots, which leads to the file URI below.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path));
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(new File(path));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Built as a copy so the package restriction stays off the fallback intent.
            Intent preferred = new Intent(intent).setPackage(preferredPackage);
            if (preferred.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(preferred);
            } else if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                // The market: scheme opens a store app's page for the preferred package.
                Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + preferredPackage));
                if (store.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(store);
                } else {
                    AndroidUtilities.showSnackBar(activity, activity.getString(R.string.file_opener_no_app));
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
