/*
 * Sends one JSON request on a background thread through RetroFitClient.apiRequest and hands the
 * returned string to a listener on the main thread. onPreExecute may show a progress dialog.
 * doInBackground performs the call with the request type, URL, JSON body and logout flag chosen in
 * the constructor. onPostExecute passes the result to the listener before dismissing the dialog,
 * and a cancelled task dismisses the dialog without ever calling the listener.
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

import org.json.JSONObject;

public class BackgroundAsyncTaskLoose extends AsyncTask<String, String, String> {
    private String TAG;
    private Context mContext;
    private JSONObject mJSONObj;
    private DortevexProgressDialog mProgressDialog;
    private String mURL;
    private boolean isToShowLoader;
    private String mLoaderMessage;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Forwarded unchanged to RetroFitClient.apiRequest; the constructors without a requestType
     * leave it at 0.
     */
    private int mRequestType;
    /**
     * Forwarded to RetroFitClient.apiRequest; false unless the eight-argument constructor is used.
     */
    private boolean isToLogOut;

    public void setOnPostExecuteListener(OnPostExecuteTaskListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * When null, onPostExecute skips the callback and the result is discarded.
     */
    OnPostExecuteTaskListener onPostExecuteListener;

    /**
     * Leaves mLoaderMessage null, so a shown dialog keeps its default text, and leaves
     * mRequestType at 0 and isToLogOut false.
     */
    public BackgroundAsyncTaskLoose(Context context, boolean isToShowLoader, JSONObject mJSONObj, String mURL, String TAG) {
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

    public BackgroundAsyncTaskLoose(Context context, boolean isToShowLoader, String message, JSONObject mJSONObj, String mURL, String TAG) {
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

    /**
     * Same as the six-argument form plus the request type; isToLogOut stays false.
     */
    public BackgroundAsyncTaskLoose(Context context, boolean isToShowLoader, String message,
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

    public BackgroundAsyncTaskLoose(Context context, boolean isToShowLoader, String message, JSONObject mJSONObj,
                                    String mURL, int requestType, boolean isToLogOut, String TAG) {
        try {
            this.TAG = TAG;
            this.mContext = context;
            this.mJSONObj = mJSONObj;
            this.mURL = mURL;
            this.isToLogOut = isToLogOut;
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
            // The dialog exists only with a context and the loader flag set; otherwise
            // mProgressDialog stays null and the later dismiss calls are skipped.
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
    protected String doInBackground(String... params) {
        try {
            // A new OkHttpClient is built on every run, so tasks share no connection pool; the
            // arguments passed to execute() are not used.
            return RetroFitClient.apiRequest(new OkHttpClient(), mRequestType, mURL, mJSONObj, isToLogOut, TAG);
        } catch (Exception mErrorMessage) {
            FileLog.e(TAG, mErrorMessage.toString());
            // The exception is logged, and the caller receives an error JSON built from a fixed
            // text, not from the exception.
            return JSONRequestBuilder.getErrorMessageFromApi("mErrorMessage").toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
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
        // Cancelling skips onPostExecute, so the listener does not run; the dialog is dismissed here.
        super.onCancelled();
        try {
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(String s) {
        // Only delegates; AsyncTask's base implementation calls onCancelled(), which dismisses the
        // dialog.
        super.onCancelled(s);
    }

    @SuppressLint("Wakelock")
    private void acquirePowerLock() {
        try {
            // Partial wake lock tagged with the class name; each acquire must be paired with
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
            // Exceptions are swallowed, including the one raised when no lock is held.
            this.mWakeLock.release();
            this.mWakeLock = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Receives, on the main thread, the string from RetroFitClient.apiRequest or the error JSON.
     */
    public interface OnPostExecuteTaskListener {
        void onPostExecute(String result);
    }
}
