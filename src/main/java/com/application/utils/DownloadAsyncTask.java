package com.application.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Downloads one file to the given path in the background and tells the listener whether a
 * non-empty file is there afterwards. A failed download leaves no partial file behind.
 */
public class DownloadAsyncTask extends AsyncTask<String, String, Boolean> {
    private boolean isShowProgress;
    private boolean isAuthHeader;
    private String mLink;
    private String mPath;
    private int mType;
    private long mSize;
    private String TAG;
    private OnPostExecuteListener onPostExecuteListener;

    /**
     * @param type media type of the file (used in the log)
     * @param size expected size in bytes; a different size is logged, and the callers' own
     *             corruption check deals with it when the file is opened
     */
    public DownloadAsyncTask(Context context, boolean isShowProgress, boolean isAuthHeader, String link,
                             String path, int type, long size, String TAG) {
        this.isShowProgress = isShowProgress;
        this.isAuthHeader = isAuthHeader;
        mLink = link;
        mPath = path;
        mType = type;
        mSize = size;
        this.TAG = TAG;
    }

    public void setOnPostExecuteListener(OnPostExecuteListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            File file = new File(mPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            boolean isDownloaded = RetroFitClient.downloadFileWith(new OkHttpClient(), mLink, mPath,
                    isShowProgress, isAuthHeader, TAG);
            if (!isDownloaded || file.length() == 0) {
                file.delete();
                return false;
            }
            if (mSize > 0 && file.length() != mSize) {
                FileLog.e(TAG, "Type " + mType + " file " + mPath + " has " + file.length() + " bytes, expected " + mSize);
            }
            return true;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        try {
            if (onPostExecuteListener != null) {
                onPostExecuteListener.onPostExecute(isSuccess != null && isSuccess);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public interface OnPostExecuteListener {
        void onPostExecute(boolean isSuccess);
    }
}
