/*
 * Submits a form as a multipart HTTP POST on a background thread and hands the server's reply to a
 * listener on the main thread. onPreExecute may show a progress dialog. doInBackground turns the
 * constructor's element list and the account values held in preferences into text and file parts,
 * sends them with Apache HttpClient, and returns the response body on HTTP 200 or a JSON error
 * string on any other outcome. onPostExecute passes that string to the listener set with
 * setOnPostExecuteListener and then dismisses the dialog, while a cancelled task only dismisses
 * the dialog. The listener must be set before the task finishes, or the result is dropped.
 */
package com.application.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.application.beans.Capture;
import com.application.beans.RCU;
import com.application.ui.view.DortevexProgressDialog;

import in.dortevex.bnp.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BackgroundAsyncTaskForRCU extends AsyncTask<String, String, String> {
    private String TAG;
    private Context mContext;
    private ArrayList<RCU> mList;
    /**
     * mFileAdded is sent as the FileNumber part and mModuleId as the ModuleID part, both exactly
     * as given, with no check for null or empty.
     */
    private String mFileAdded, mModuleId;
    private DortevexProgressDialog mProgressDialog;
    private String mURL;
    private boolean isToShowLoader;
    private String mLoaderMessage;
    /**
     * Non-null only between acquirePowerLock and releasePowerLock.
     */
    private PowerManager.WakeLock mWakeLock;

    public void setOnPostExecuteListener(OnPostExecuteTaskListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * When null, onPostExecute skips the callback and the result is discarded.
     */
    OnPostExecuteTaskListener onPostExecuteListener;

    /**
     * Only stores its arguments and checks none of them, so a null list or URL shows up later
     * inside doInBackground, which then returns the timeout error string.
     */
    public BackgroundAsyncTaskForRCU(Context context, boolean isToShowLoader, String message,
                                     ArrayList<RCU> list, String mFileAdded, String mModuleId, String URL, String TAG) {
        try {
            this.TAG = TAG;
            mContext = context;
            this.mList = list;
            this.mFileAdded = mFileAdded;
            this.mURL = URL;
            this.isToShowLoader = isToShowLoader;
            this.mLoaderMessage = message;
            this.mModuleId = mModuleId;
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog is created only when a context exists and the loader was requested;
            // otherwise mProgressDialog stays null, which the null checks in onPostExecute and
            // onCancelled rely on.
            if ((mContext != null) && isToShowLoader) {
                this.mProgressDialog = new DortevexProgressDialog(this.mContext);
                if (!TextUtils.isEmpty(mLoaderMessage)) {
                    this.mProgressDialog.setMessage(mLoaderMessage);
                }
                this.mProgressDialog.show();
            }
        } catch (Exception exception) {
            FileLog.e(TAG, exception);
        }
    }

    /**
     * The arguments passed to execute() are ignored; every input comes from the constructor
     * fields.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            return apiForSubmissionWithApache();

        } catch (Exception exception) {
            // The error JSON here is built from a fixed text, not from the caught exception.
            return JSONRequestBuilder.getErrorMessageFromApi("mErrorMessage").toString();
        }
    }

    @SuppressWarnings("deprecation")
    private String apiForSubmissionWithApache() {

        String mJsonResponse = null;
        try {

            HttpParams HttpParameters = new BasicHttpParams();
            // 900000 ms is a 15-minute limit for opening the connection; no socket read timeout is
            // set here, so a slow reply is bounded only by the client's defaults.
            HttpConnectionParams.setConnectionTimeout(HttpParameters, 900000);

            HttpClient client = new DefaultHttpClient(HttpParameters);
            HttpPost post = new HttpPost(mURL);

            // The bearer token goes in the Authorization header, and the access token, user name
            // and user id from preferences are also sent as form parts below.
            post.addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken());

            // Browser-compatible mode with a null boundary lets the library generate the boundary,
            // and field text is encoded as UTF-8.
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

            try {
                multipartEntity.addPart("accessToken", new StringBody(ApplicationLoader.getPreferences().getAccessToken(), Charset.forName("UTF-8")));
                multipartEntity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getPreferences().getUserName(), Charset.forName("UTF-8")));
                multipartEntity.addPart("EmployeeID", new StringBody(ApplicationLoader.getPreferences().getUserId(), Charset.forName("UTF-8")));
                multipartEntity.addPart("ModuleID", new StringBody(mModuleId, Charset.forName("UTF-8")));


                // A non-file element with a non-empty value yields one Fields[fieldId] part, and a
                // file element yields one Files[fieldId][j] part per existing file; non-file
                // elements with an empty value are left out entirely.
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).getmElementType().equalsIgnoreCase("file") && !TextUtils.isEmpty(mList.get(i).getmValue())) {

                        // For ddsingleopen a non-empty others text replaces the value: with
                        // default-others "Other" and others "Cash" the part is "Other : Cash", and
                        // with no others text the plain value is sent.
                        if (mList.get(i).getmElementType().equalsIgnoreCase("ddsingleopen")) {
                            multipartEntity.addPart("Fields[" + mList.get(i).getmFieldId() + "]", new
                                    StringBody(TextUtils.isEmpty(mList.get(i).getmValueOthers()) ? TextUtils.isEmpty(mList.get(i).getmValue()) ? ""
                                    : mList.get(i).getmValue() : mList.get(i).getmDefaultOthers() + " : " + mList.get(i).getmValueOthers(), Charset.forName("UTF-8")));
                        } else if (mList.get(i).getmElementType().equalsIgnoreCase("ddmultipleopen")) {
                            // For ddmultipleopen the others text is appended after a semicolon, so
                            // value "A" with default-others "Other" and others "X" becomes
                            // "A;Other : X"; if building that part throws, the plain value is sent
                            // instead.
                            try {
                                multipartEntity.addPart("Fields[" + mList.get(i).getmFieldId() + "]", new
                                        StringBody(TextUtils.isEmpty(mList.get(i).getmValueOthers()) ? TextUtils.isEmpty(mList.get(i).getmValue()) ? ""
                                        : mList.get(i).getmValue() : mList.get(i).getmValue() + ";" + mList.get(i).getmDefaultOthers() + " : " + mList.get(i).getmValueOthers(), Charset.forName("UTF-8")));
                            } catch (Exception exception) {
                                FileLog.e(TAG, exception.toString());
                                multipartEntity.addPart("Fields[" + mList.get(i).getmFieldId() + "]", new
                                        StringBody(TextUtils.isEmpty(mList.get(i).getmValue()) ? "" : mList.get(i).getmValue(), Charset.forName("UTF-8")));
                            }
                        } else if (mList.get(i).getmElementType().equalsIgnoreCase("datetimepicker")
                                && !TextUtils.isEmpty(mList.get(i).getmDefault())
                                && !mList.get(i).getmDefault().equalsIgnoreCase("null")) {
                            // Reached only for a datetimepicker whose default is non-empty and not
                            // the text "null"; it sends the default converted by
                            // Utilities.getDefaultDateValueFromRCUForm and ignores mValue, while
                            // other datetimepickers fall to the plain-value branch.
                            multipartEntity.addPart("Fields[" + mList.get(i).getmFieldId() + "]", new
                                    StringBody(Utilities.getDefaultDateValueFromRCUForm(mList.get(i).getmDefault()), Charset.forName("UTF-8")));
                        } else {
                            multipartEntity.addPart("Fields[" + mList.get(i).getmFieldId() + "]", new StringBody(TextUtils.isEmpty(mList.get(i).getmValue()) ? "" : mList.get(i).getmValue(), Charset.forName("UTF-8")));
                        }
                    } else if (mList.get(i).getmElementType().equalsIgnoreCase("file") && (mList.get(i).getmListFile() != null) && (mList.get(i).getmListFile().size() > 0)) {
                        // j is the position in the file list, so skipped entries leave gaps: if
                        // entries 0 and 2 of field 7 exist but entry 1's path is empty or missing
                        // on disk, the parts are Files[7][0] and Files[7][2].
                        for (int j = 0; j < mList.get(i).getmListFile().size(); j++) {
                            // Each entry is cast to Capture; an entry of another type throws,
                            // which aborts the whole request through the catch below.
                            if (!TextUtils.isEmpty(((Capture) mList.get(i).getmListFile().get(j)).getmFilePath())) {
                                File file = new File(((Capture) mList.get(i).getmListFile().get(j)).getmFilePath());

                                if (file.exists())
                                    multipartEntity.addPart("Files[" + mList.get(i).getmFieldId() + "][" + j + "]", new FileBody(new File(((Capture) mList.get(i).getmListFile().get(j)).getmFilePath())));
                            }
                        }
                    }
                }

                // Added after every field and file, so FileNumber is the last part of the body.
                multipartEntity.addPart("FileNumber", new StringBody(mFileAdded, Charset.forName("UTF-8")));
                post.setEntity(multipartEntity);
                HttpResponse response = client.execute(post);
                HttpEntity httpEntity = response.getEntity();

                // Only an HTTP 200 body is kept; any other status leaves mJsonResponse null and
                // leads to the timeout error string below.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    mJsonResponse = EntityUtils.toString(httpEntity);
                }

            } catch (Exception e) {
                // A failure while building or sending is logged and swallowed here, so it also
                // ends in the timeout error string.
                FileLog.e(TAG, e);
            } finally {
                // Runs on every path, releasing the client's connections whether or not the
                // request succeeded.
                client.getConnectionManager().shutdown();
            }

            // The raw response, or null, is written through the error logger.
            FileLog.e(TAG, "Response:: " + mJsonResponse);
            if (!TextUtils.isEmpty(mJsonResponse)) {
                return mJsonResponse;
            }
            // Non-200 replies, empty bodies, network failures and build errors all produce this
            // same JSON, made from the api_connection_timeout string, so the listener cannot tell
            // them apart.
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
        } catch (Exception e) {
            // Covers failures outside the inner try, such as an invalid URL or the preferences
            // lookup for the header.
            FileLog.e(TAG, e);
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
        }
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The listener runs before the dialog is dismissed. If it throws, the dialog is still
            // dismissed.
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
        super.onCancelled();
        try {
            // Null when no loader was shown.
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so the listener does not run after cancel; the
     * dialog is dismissed by onCancelled().
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }

    @SuppressLint("Wakelock")
    private void acquirePowerLock() {
        try {
            // A partial wake lock keeps the CPU running while the screen is off; it is tagged with
            // this class's name, and each acquire has to be matched by releasePowerLock.
            PowerManager pm = (PowerManager) this.mContext.getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            this.mWakeLock.acquire();
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void releasePowerLock() {
        try {
            // Any exception is swallowed, including the NullPointerException when no lock is held,
            // so a second call is harmless.
            this.mWakeLock.release();
            this.mWakeLock = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Called on the main thread with either the server's response body or an error JSON string
     * from JSONRequestBuilder.
     */
    public interface OnPostExecuteTaskListener {
        void onPostExecute(String result);

    }
}
