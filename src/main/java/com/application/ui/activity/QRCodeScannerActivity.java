/*
 * Runs a camera QR scanner that marks attendance. Each decoded code is parsed as JSON for an
 * employee ID, checked against IDs already handled in this session, and posted to a remote
 * attendance endpoint on a background task. onCreate builds the toolbar and scanner view from
 * intent extras and any saved state, onResume starts the camera and registers handleResult as the
 * callback, and onPause stops it. handleResult stops the camera for each result, and scanning
 * restarts by calling onResume directly: right away for rejected codes, or when the request
 * finishes. The isSubmittingRequest flag and the mScannedListId list are the state shared between
 * the scan callback and the request callback.
 */
package com.application.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.ui.view.LoadToast;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class QRCodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = "QRCodeScannerActivity";
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String CAMERA_ID = "CAMERA_ID";
    private ZXingScannerView mScannerView;
    private boolean mFlash;
    private boolean mAutoFocus = true;
    /**
     * Indices into ZXingScannerView.ALL_FORMATS. It is null until setupFormats fills it, and it is
     * saved across recreation so the same formats are restored.
     */
    private ArrayList<Integer> mSelectedIndices;
    /**
     * Passed unchanged to startCamera in onResume, and -1 is used both on first launch and when no
     * value was saved.
     */
    private int mCameraId = -1;
    /**
     * Read from the launching intent. mId and mModuleId go into every attendance request, and
     * mTitle is used only for the toolbar.
     */
    private String mId, mTitle, mModuleId;
    private Toolbar mToolBar;
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;
    /**
     * Counts rejected duplicate scans, and the count is only written to the log.
     */
    private int mCount = 0;
    private LoadToast mToast;
    /**
     * Employee IDs that were marked, or reported as already marked, during this activity instance.
     * The list is not put in the saved state, so it starts empty after recreation.
     */
    private ArrayList<String> mScannedListId = new ArrayList<>();
    /**
     * True from the moment a request is sent until its response is handled, so scan results
     * arriving in between are ignored.
     */
    private boolean isSubmittingRequest = false;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            // Saved values take priority over the defaults, so flash, focus, formats and camera
            // survive rotation or recreation.
            if (state != null) {
                mFlash = state.getBoolean(FLASH_STATE, false);
                mAutoFocus = state.getBoolean(AUTO_FOCUS_STATE, true);
                mSelectedIndices = state.getIntegerArrayList(SELECTED_FORMATS);
                mCameraId = state.getInt(CAMERA_ID, -1);
            } else {
                mFlash = false;
                mAutoFocus = true;
                mSelectedIndices = null;
                mCameraId = -1;
            }
            setContentView(R.layout.activity_qrscanner);
            // Intent extras must be read before initToolBar, which uses mTitle for the title.
            getIntentData();
            initToolBar();
            FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_frame);
            mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
            // setupFormats only applies the formats when mScannerView exists, so it must follow
            // the construction above.
            setupFormats();
            contentFrame.addView(mScannerView);   // Add the scanner view to the content frame
            // Must follow initToolBar, which looks up the back icon this listener attaches to; in
            // the other order the null view throws and the failure is only logged.
            setClickListener();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(QRCodeScannerActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(QRCodeScannerActivity.this);
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // An empty or absent title extra falls back to a fixed label.
            if (!TextUtils.isEmpty(mTitle)) {
                mToolBarTitleTv.setText(mTitle);
            } else {
                mToolBarTitleTv.setText("QR Code Scanner");
            }
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setClickListener() {
        try {
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(QRCodeScannerActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        try {
            Intent intent = getIntent();
            mId = intent.getStringExtra("id");
            mTitle = intent.getStringExtra("title");
            mModuleId = intent.getStringExtra("moduleId");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera(mCameraId);
            mScannerView.setFlash(mFlash);
            mScannerView.setAutoFocus(mAutoFocus);
            // Because onResume is reused for restarts, a screen view is recorded after every
            // handled scan as well as on display.
            AnalyticsTracker.recordScreenView("QR Scanner", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean(FLASH_STATE, mFlash);
        state.putBoolean(AUTO_FOCUS_STATE, mAutoFocus);
        state.putIntegerArrayList(SELECTED_FORMATS, mSelectedIndices);
        state.putInt(CAMERA_ID, mCameraId);
    }

    @Override
    public void handleResult(Result result) {
        try {
            // Empty text skips straight to logging, without stopping or restarting the camera.
            if (!TextUtils.isEmpty((result.getText().toString()))) {
                if (!isSubmittingRequest) {
                    try {
                        mScannerView.stopCamera();   // Stop scanning while the result is handled
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                    String contentResult = result.getText().toString();
                    if (!TextUtils.isEmpty(contentResult)) {
                        JSONObject jObject = new JSONObject(contentResult);
                        // The code must be a JSON object with an "EmployeeID" key; any other
                        // payload throws, and the catch below restarts scanning.
                        String employeeId = jObject.getString("EmployeeID");
                        FileLog.e(TAG, "handleResult - " + mCount);
                        // The comparison ignores case, so "ab12" is rejected if "AB12" was
                        // recorded earlier.
                        if (isAlreadyScanned(employeeId)) {
                            mCount = mCount + 1;
                            FileLog.e(TAG, "isAlreadyScanned - " + mCount);
                            // mToast only exists after the first submission, hence the null check.
                            if (mToast != null) mToast.error();
                            AndroidUtilities.showSnackBar(QRCodeScannerActivity.this, "Attendance already marked!");
                            // The camera is restarted here directly because no request, and so no
                            // completion callback, follows for this code.
                            QRCodeScannerActivity.this.onResume();
                        } else {
                            doSubmitAttendanceToApi(employeeId);
                        }
                    } else {
                        doSubmitAttendanceToApi(result.getText().toString());
                    }
                }
            }
            // Reached for every result, including ones ignored while a request is in flight; a
            // parse failure above jumps to the catch instead.
            FileLog.e(TAG, "Contents = " + result.getText() + ", Format = " + result.getBarcodeFormat().toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // isSubmittingRequest is not set on this path, so the next scan is processed normally.
            onResume();
        }
    }

    /**
     * executeOnExecutor was added in API 11, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doSubmitAttendanceToApi(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                if (Utilities.isInternetConnected()) {
                    // Set before sending so that further scan callbacks are dropped until
                    // onPostExecute clears it.
                    isSubmittingRequest = true;
                    // Built once and reused. Its offset is half the device height, e.g. 960 for a
                    // height of 1920.
                    if (mToast == null) {
                        mToast = new LoadToast(QRCodeScannerActivity.this);
                        mToast.setBackgroundColor(getResources().getColor(R.color.transparency_event_cover));
                        mToast.setText("Requesting...");
                        mToast.setTextColor(getResources().getColor(R.color.white));
                        mToast.setProgressColor(ApplicationLoader.getApplication().getResources().getColor(R.color.toolbar_background));
                        mToast.setTranslationY(Utilities.getDeviceHeight() / 2);
                    }
                    if (mToast != null)
                        mToast.show();
                    String urlLink = "https://attendance.example/api/statistics";
                    // The scanned ID is sent together with the session and module IDs from the
                    // intent, and the two fixed strings are passed through as given.
                    JSONObject requestObject = JSONRequestBuilder.getPostUpdateReportAttendance(mId, id, mModuleId, "10", "1");
                    BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(QRCodeScannerActivity.this, false, getResources().getString(R.string.loadingRequest), requestObject, urlLink, 1, TAG);
                    // On newer platforms execute() runs tasks one at a time, so the thread-pool
                    // executor lets this request start without queueing behind other AsyncTasks.
                    if (AndroidUtilities.isAboveIceCreamSandWich()) {
                        backgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                    } else {
                        backgroundAsyncTask.execute();
                    }
                    // Captured for the callback, which records the ID once the outcome is known.
                    final String finalId = id;
                    backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                        @Override
                        public void onPostExecute(String result) {
                            try {
                                // Scanning restarts whatever the outcome, before the flag is
                                // cleared.
                                QRCodeScannerActivity.this.onResume();
                                isSubmittingRequest = false;
                                // A success status shows the success toast, but the confirmation
                                // snackbar appears only when the API's own status also reports
                                // success.
                                if (Utilities.hasSuccessStatusCode(result)) {
                                    mToast.success();
                                    if (Utilities.isSuccessUsingStatusCodeFromApi(result)) {
                                        AndroidUtilities.showSnackBarLong(QRCodeScannerActivity.this, "Attendance marked!");
                                    }
                                } else {
                                    mToast.error();
                                }
                                // Any error message other than "400 Bad Request" is shown as sent.
                                // That exact message, in any letter case, is treated as a
                                // duplicate and gets the fixed text below instead.
                                if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                    if (!Utilities.getErrorMessageFromApi(result).equalsIgnoreCase("400 Bad Request")) {
                                        AndroidUtilities.showSnackBarLong(QRCodeScannerActivity.this, Utilities.getErrorMessageFromApi(result));
                                    }
                                }
                                if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                    if (Utilities.getErrorMessageFromApi(result).equalsIgnoreCase("400 Bad Request")) {
                                        mToast.error();
                                        AndroidUtilities.showSnackBarLong(QRCodeScannerActivity.this, "Attendance already marked!");
                                    }
                                }
                                // The ID is recorded once marked or reported as already marked, so
                                // later scans of it are rejected locally without another request.
                                if (Utilities.hasSuccessStatusCode(result) || "400 Bad Request".equalsIgnoreCase(Utilities.getErrorMessageFromApi(result))) {
                                    mScannedListId.add(finalId);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }
                        }
                    });
                } else {
                    // When offline, the flag stays false and the camera restarts, so the same code
                    // can be scanned again.
                    AndroidUtilities.showSnackBar(QRCodeScannerActivity.this, getResources().getString(R.string.internet_unavailable));
                    QRCodeScannerActivity.this.onResume();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Example: with no saved selection and N entries in ALL_FORMATS, indices 0 to N-1 are stored,
     * so every format is enabled. A restored list enables only the formats at its indices.
     */
    public void setupFormats() {
        try {
            List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            if (mSelectedIndices == null || mSelectedIndices.isEmpty()) {
                mSelectedIndices = new ArrayList<Integer>();
                for (int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
                    mSelectedIndices.add(i);
                }
            }
            for (int index : mSelectedIndices) {
                formats.add(ZXingScannerView.ALL_FORMATS.get(index));
            }
            if (mScannerView != null) {
                mScannerView.setFormats(formats);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Checks the session list one entry at a time, ignoring case. An empty list returns false
     * without looping, and any exception, such as a null id against a non-empty list, is logged
     * and also yields false.
     */
    private boolean isAlreadyScanned(String id) {
        try {
            if (mScannedListId != null && mScannedListId.size() > 0) {
                for (int i = 0; i < mScannedListId.size(); i++) {
                    if (id.equalsIgnoreCase(mScannedListId.get(i).toString())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Releases the camera whenever the activity leaves the foreground; onResume starts it
            // again with the current settings.
            mScannerView.stopCamera();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
