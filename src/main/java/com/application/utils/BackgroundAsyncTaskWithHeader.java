/*
 * Runs a JSON request on a background thread through
 * RetroFitClient.apiRequestForAuthorizationToken and passes the returned string array to a
 * listener on the main thread. The flow matches the other tasks: an optional progress dialog in
 * onPreExecute, the call in doInBackground, then the listener followed by dismissing the dialog in
 * onPostExecute. Here the result is an array, and a failed call yields a one-element array holding
 * an error JSON.
 */
package com.application.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import com.application.ui.view.DortevexProgressDialog;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class BackgroundAsyncTaskWithHeader extends AsyncTask<String, String, String[]> {
    private String TAG;
    private Context mContext;
    private JSONObject mJSONObj;
    private DortevexProgressDialog mProgressDialog;
    private String mURL;
    private boolean isToShowLoader;
    private String mLoaderMessage;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Passed to apiRequestForAuthorizationToken; 0 when a constructor without requestType is used.
     */
    private int mRequestType;

    public void setOnPostExecuteListener(OnPostExecuteTaskListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    OnPostExecuteTaskListener onPostExecuteListener;

    /**
     * Leaves mLoaderMessage null, so the dialog keeps its default text, and mRequestType at 0.
     */
    public BackgroundAsyncTaskWithHeader(Context context, boolean isToShowLoader, JSONObject mJSONObj, String mURL, String TAG) {
        try {
            this.TAG = TAG;
            this.mContext = context;
            this.mJSONObj = mJSONObj;
            this.mURL = mURL;
            this.isToShowLoader = isToShowLoader;
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    public BackgroundAsyncTaskWithHeader(Context context, boolean isToShowLoader, String message, JSONObject mJSONObj, String mURL, String TAG) {
        try {
            this.TAG = TAG;
            this.mContext = context;
            this.mJSONObj = mJSONObj;
            this.mURL = mURL;
            this.isToShowLoader = isToShowLoader;
            this.mLoaderMessage = message;
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    public BackgroundAsyncTaskWithHeader(Context context, boolean isToShowLoader, String message,
                                         JSONObject mJSONObj, String mURL, int requestType, String TAG) {
        try {
            this.TAG = TAG;
            this.mContext = context;
            this.mJSONObj = mJSONObj;
            this.mURL = mURL;
            this.isToShowLoader = isToShowLoader;
            this.mLoaderMessage = message;
            this.mRequestType = requestType;
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a context or the loader flag, mProgressDialog stays null and the later
            // dismiss calls are skipped.
            if ((mContext != null) && isToShowLoader) {
                this.mProgressDialog = new DortevexProgressDialog(this.mContext);
                if (!TextUtils.isEmpty(mLoaderMessage)) {
                    this.mProgressDialog.setMessage(mLoaderMessage);
                }
                this.mProgressDialog.show();
            }
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    @Override
    protected String[] doInBackground(String... params) {
        try {
            // A fresh OkHttpClient is built for each run; the arguments passed to execute() are
            // ignored.
            return RetroFitClient.apiRequestForAuthorizationToken(new OkHttpClient(), mRequestType, mURL, mJSONObj, TAG);

        } catch (Exception mErrorMessage) {
            // The error JSON carries the exception's toString text, for example
            // "java.net.SocketTimeoutException: timeout", and is wrapped in a one-element array,
            // so index 0 is present on this path.
            return new String[]{JSONRequestBuilder.getErrorMessageFromApi(mErrorMessage.toString()).toString()};
        }
    }


    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        try {
            // The listener runs before dismiss. If it throws, the dialog is still dismissed.
            if (onPostExecuteListener != null) {
                try {
                    onPostExecuteListener.onPostExecute(result);
                } catch (Exception listenerException) {
                    FileLog.e(TAG, listenerException.toString());
                }
            }
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling skips onPostExecute, so the listener never runs and only the dialog is
        // dismissed; AsyncTask's default onCancelled(Result) also leads here.
        super.onCancelled();
        try {
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }


    @SuppressLint("Wakelock")
    private void acquirePowerLock() {
        try {
            // Partial wake lock tagged with the class name; pair each acquire with
            // releasePowerLock.
            PowerManager pm = (PowerManager) this.mContext.getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            this.mWakeLock.acquire();
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void releasePowerLock() {
        try {
            // Swallows every exception, including the one raised when no lock is held.
            this.mWakeLock.release();
            this.mWakeLock = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Called on the main thread; on failure the array has exactly one element, the error JSON.
     */
    public interface OnPostExecuteTaskListener {
        void onPostExecute(String[] result);

    }
}
