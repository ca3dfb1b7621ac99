/*
 * Runs one HTTP request through RetroFitClient on a background thread and hands the response
 * string to a listener on the UI thread. A constructor stores the context, URL, request type and
 * either a JSON object or a JSON array as the body. Next, onPreExecute may show a progress dialog,
 * and doInBackground sends the array or the object depending on isJSONArr. Finally, onPostExecute
 * calls the listener and then dismisses the dialog. The listener has to be set before the task
 * finishes, or the result is dropped.
 */
package com.application.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.application.ui.view.DortevexProgressDialog;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundAsyncTask extends AsyncTask<String, String, String> {

    /**
     * When null, onPostExecute skips delivery and only dismisses the dialog.
     */
    OnPostExecuteTaskListener onPostExecuteListener;
    private Context mContext;
    private boolean isToShowLoader;
    /**
     * Only the JSONArray constructor sets this; everywhere else it stays false, and mJSONObj is
     * sent.
     */
    private boolean isJSONArr;
    /**
     * Stays 0 with the two constructors that take no request type.
     */
    private int mRequestType;
    private String TAG;
    private JSONObject mJSONObj;
    private JSONArray mJSONArr;
    private String mURL;
    private String mLoaderMessage;
    private DortevexProgressDialog mProgressDialog;
    private PowerManager.WakeLock mWakeLock;

    public void setOnPostExecuteListener(OnPostExecuteTaskListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * Leaves mLoaderMessage null, so a shown dialog gets no custom message.
     */
    public BackgroundAsyncTask(Context context, boolean isToShowLoader, JSONObject mJSONObject, String schemeURL, String TAG) {
        try {
            this.TAG = TAG;
            mContext = context;
            mJSONObj = mJSONObject;
            mURL = schemeURL;
            this.isToShowLoader = isToShowLoader;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public BackgroundAsyncTask(Context mContext, boolean isToShowLoader, String mLoaderMessage, JSONObject mJSONObject, String schemeURL, String TAG) {
        try {
            this.TAG = TAG;
            this.mContext = mContext;
            mJSONObj = mJSONObject;
            mURL = schemeURL;
            this.isToShowLoader = isToShowLoader;
            this.mLoaderMessage = mLoaderMessage;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public BackgroundAsyncTask(Context mContext, boolean isToShowLoader, String mLoaderMessage, JSONObject mJSONObject, String schemeURL, int mRequestType, String TAG) {
        try {
            this.TAG = TAG;
            this.mContext = mContext;
            mJSONObj = mJSONObject;
            mURL = schemeURL;
            this.isToShowLoader = isToShowLoader;
            this.mLoaderMessage = mLoaderMessage;
            this.mRequestType = mRequestType;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public BackgroundAsyncTask(Context mContext, boolean isToShowLoader, String mLoaderMessage, JSONArray mJSONArr, String schemeURL, int mRequestType, String TAG, boolean isJSONArr) {
        try {
            this.TAG = TAG;
            this.mContext = mContext;
            this.mJSONArr = mJSONArr;
            mURL = schemeURL;
            this.isToShowLoader = isToShowLoader;
            this.mLoaderMessage = mLoaderMessage;
            this.mRequestType = mRequestType;
            this.isJSONArr = isJSONArr;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        try {
            // A dialog is created only with a non-null context and isToShowLoader true. Otherwise
            // mProgressDialog stays null, and the dismiss in onPostExecute is skipped.
            if (mContext != null && isToShowLoader) {
                mProgressDialog = new DortevexProgressDialog(mContext);
                // A null or empty message leaves the dialog's text unset.
                if (!TextUtils.isEmpty(mLoaderMessage)) {
                    mProgressDialog.setMessage(mLoaderMessage);
                }
                mProgressDialog.show();
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    @Override
    protected String doInBackground(String... aurl) {
        try {
            if (isJSONArr) {
                // A new OkHttpClient is built for each request; nothing is shared between tasks.
                return RetroFitClient.apiRequestJSONArray(new OkHttpClient(), mRequestType, mURL, mJSONArr, TAG);
            } else {
                return RetroFitClient.apiRequest(new OkHttpClient(), mRequestType, mURL, mJSONObj, TAG);
            }
        } catch (Exception e) {
            // Any exception is turned into the string form of the JSON that getErrorMessageFromApi
            // builds for "mErrorMessage". A listener therefore receives a string on this path
            // rather than a failure it must catch.
            return JSONRequestBuilder.getErrorMessageFromApi("mErrorMessage").toString();
        }
    }

    @Override
    protected void onPostExecute(String unused) {
        super.onPostExecute(unused);

        try {
            // The listener runs while the dialog is still showing. If the listener throws, the
            // dialog is still dismissed.
            if (onPostExecuteListener != null) {
                try {
                    onPostExecuteListener.onPostExecute(unused);
                } catch (Exception listenerException) {
                    FileLog.e(TAG, listenerException.toString());
                }
            }
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    /**
     * A cancelled task does not reach onPostExecute, so neither override here calls the listener.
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

    /**
     * Takes a partial wake lock, which keeps the CPU running while the screen may be off. The lock
     * is tagged with this class's name, and any failure is only logged.
     */
    @SuppressLint("Wakelock")
    private void acquirePowerLock() {
        try {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Failures are swallowed without logging, including a call made when mWakeLock was never
     * acquired.
     */
    private void releasePowerLock() {
        try {
            mWakeLock.release();
            mWakeLock = null;
        } catch (Exception e) {
        }
    }

    /**
     * Called on the UI thread with the response text, or with the error JSON string produced in
     * doInBackground.
     */
    public interface OnPostExecuteTaskListener {
        void onPostExecute(String result);
    }

}
