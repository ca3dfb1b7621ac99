/*
 * Downloads each entry of a DownloadFile list to a local path in the background and then reports
 * overall success to an optional listener on the UI thread. onPreExecute calls acquirePowerLock
 * when a context was given, and onPostExecute calls releasePowerLock before notifying, so the
 * listener runs after that release. Each target path comes from Utilities.getFilePath with the
 * entry's type and file name, and entries whose file already exists are skipped. When a download
 * reports failure, the file at that path is deleted so a later run will try it again. The string
 * result "true" or "false" is turned into a boolean for the listener.
 */
package com.application.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import com.application.beans.DownloadFile;

import java.io.File;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class DownloadNotificationAsyncTask
        extends AsyncTask<String, String, String> {
    private PowerManager.WakeLock mWakeLock;
    private String TAG;
    /**
     * Files to fetch, held by reference as passed in; a null or empty list makes the task return
     * "false" without downloading anything.
     */
    private ArrayList<DownloadFile> mDownloadFileList;
    private Context mContext;

    public DownloadNotificationAsyncTask(Context context,
                                         ArrayList<DownloadFile> downloadFileList,
                                         String tag) {
        mContext = context;
        mDownloadFileList = downloadFileList;
        this.TAG = tag;
    }

    ;
    /**
     * Optional; when null the result is simply dropped.
     */
    OnPostExecuteListener onPostExecuteListener;

    public void setOnPostExecuteListener(
            OnPostExecuteListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * onPreExecute method will call before start the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext != null)
            acquirePowerLock();
    }

    /**
     * doInBackground method is  use to perform the background processing of the
     * asynctask.
     */
    @Override
    protected String doInBackground(String... args) {
        try {
            // The result is "true" whenever the loop finishes, even if single downloads fail. For
            // example, with three entries where the second fails, that file is deleted and the
            // task still returns "true".
            if (mDownloadFileList != null && mDownloadFileList.size() > 0) {
                for (int i = 0; i < mDownloadFileList.size(); i++) {
                    File file = new File(Utilities.getFilePath(mDownloadFileList.get(i).getmType(),
                            false, mDownloadFileList.get(i).getmFileName()));

                    // When isAboveMarshMallow() is true, an entry is fetched only if storage
                    // permission is allowed, and otherwise it is skipped silently without changing
                    // the result.
                    if (AndroidUtilities.isAboveMarshMallow()) {
                        if (AndroidUtilities.isPermissionStorageAllowed()) {
                            if (!file.exists()) {
                                // A new OkHttpClient is built for each file, and the link and
                                // absolute path come from the same list entry.
                                if (!RetroFitClient.downloadFileWith(new OkHttpClient(),
                                        mDownloadFileList.get(i).getmFileLink(),
                                        file.getAbsolutePath(),
                                        false, false, TAG)) {
                                    file.delete();
                                }
                            }
                        }

                    } else {
                        if (!file.exists()) {
                            if (!RetroFitClient.downloadFileWith(new OkHttpClient(),
                                    mDownloadFileList.get(i).getmFileLink(),
                                    file.getAbsolutePath(),
                                    false, false, TAG)) {
                                file.delete();
                            }
                        }
                    }
                }
                return "true";
            }

        } catch (Exception e) {
            // Any exception ends the whole loop, so the remaining entries are not attempted.
            return "false";
        }
        // Reached only when the list is null or empty.
        return "false";
    }

    /**
     * doOn Progress Update method will call when publish progress called in
     * background
     */
    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);

    }

    /**
     * onPost Execute method will call after doBackground method will complete
     * its execution.
     */
    @Override
    protected void onPostExecute(String output) {
        super.onPostExecute(output);
        try {
            releasePowerLock();
            if (onPostExecuteListener != null) {
                // Boolean.parseBoolean maps "true" to true and any other value, including null, to
                // false.
                onPostExecuteListener.onPostExecute(Boolean.parseBoolean(output));
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
    /**
     * onCancelled Method
     */

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(String result) {
        super.onCancelled(result);

    }

    @SuppressLint("Wakelock")
    private void acquirePowerLock() {
    }

    private void releasePowerLock() {
    }

    public interface OnPostExecuteListener {
        public void onPostExecute(boolean result);
    }
}
