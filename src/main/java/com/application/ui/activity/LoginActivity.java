/*
 * Runs a login screen that takes a mobile number, checks that it is filled in and that the privacy
 * checkbox is ticked, and then sends it to an employee lookup endpoint on a background task.
 * onCreate sets things up in a fixed order: layout, security, view lookup, listeners, the push
 * registration service, intent extras, a storage permission request, and finally saving the
 * Firebase token. If the endpoint reports success and its data marks a valid employee, the screen
 * opens OTP verification with the entered number as the user name. It forwards the id and moduleId
 * extras only when both arrived, then finishes itself. Fields hold the view references and those
 * extras, shared between setup and the response handler.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.application.ui.service.FCMRegistrationService;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.google.firebase.iid.FirebaseInstanceId;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LoginActivity extends BaseActivity {

    /**
     * Request code 15, used for the combined storage permission request.
     */
    private static final int mPermissionAll = 12 + 3;
    /**
     * Equals 12, and onRequestPermissionsResult accepts it as well as mPermissionAll.
     */
    private static final int mPermissionStorage = 12;
    private static final int mPermissionPhoneState = 12;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private AppCompatButton btnNext;
    private TextInputEditText edtMobileNumber, edtEmployeeId;
    private TextInputLayout txtInputMobileNumber, txtInputEmployeeId;
    private String mId, mModuleId;
    /**
     * Set only by getIntentData, when both extras are non-empty, and read by parseDataFromApi to
     * decide whether to forward them.
     */
    private boolean isToRedirect = false;
    private Intent mIntent;
    private CheckBox activityLoginPrivacyCbx;
    private TextView activityLoginPrivacyTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One try block covers every step, so an exception in any step is logged and all later
        // steps are skipped. initUi must come before setUiListener, because the listeners attach
        // to the views it looks up.
        try {
            setContentView(R.layout.activity_login_);
            setSecurity();
            initUi();
            setUiListener();
            initPlayServicesToken();
            getIntentData();
            checkPermissionModelWithSDK();
            updateRegistrationToken();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void updateRegistrationToken() {
        try {
            // The token is saved to preferences as returned. That happens right after the
            // registration service is started, in the same onCreate pass.
            String mPushToken = FirebaseInstanceId.getInstance().getToken();
            FileLog.e(TAG, "TillYouDie : GCM Registration Token updated");
            ApplicationLoader.getPreferences().setRegistrationToken(mPushToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the foreground, not only on creation, so each resume records
            // another "Login" screen view.
            AnalyticsTracker.recordScreenView("Login", LoginActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            // Each cast throws if the layout declares a different view type. The exception is
            // logged, and every field after it stays null.
            txtInputEmployeeId = (TextInputLayout) findViewById(R.id.txt_input_employee_id);
            txtInputMobileNumber = (TextInputLayout) findViewById(R.id.txt_input_mobile_number);

            edtEmployeeId = (TextInputEditText) findViewById(R.id.edt_employee_id);
            edtMobileNumber = (TextInputEditText) findViewById(R.id.edt_mobile_number);

            activityLoginPrivacyCbx = (CheckBox) findViewById(R.id.activityLoginPrivacyCbx);
            activityLoginPrivacyTv = (TextView) findViewById(R.id.activityLoginPrivacyTv);

            btnNext = (AppCompatButton) findViewById(R.id.btn_next);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        try {
            mIntent = getIntent();
            mId = mIntent.getStringExtra("id");
            mModuleId = mIntent.getStringExtra("moduleId");

            // Both extras must be non-empty. For example, id "5" with no moduleId leaves
            // isToRedirect false, and neither value is forwarded.
            if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mModuleId))
                isToRedirect = true;

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        try {
            setMaterialRippleView();
            setClickListener();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setClickListener() {
        try {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in a fixed order: empty number first (error shown on the field),
                    // then the checkbox (snackbar), then connectivity. A filled number with the
                    // box unticked only shows the snackbar and sends no request.
                    if (validateCredentials()) {
                        if (!activityLoginPrivacyCbx.isChecked()) {
                            AndroidUtilities.showSnackBar(LoginActivity.this, "Please accept the terms and privacy policy to continue using the app.");
                        } else {
                            if (Utilities.isInternetConnected()) {
                                apiVerifyCredentials();
                            } else {
                                AndroidUtilities.showSnackBar(LoginActivity.this, getString(R.string.internet_unavailable));
                            }
                        }
                    }
                }
            });

            activityLoginPrivacyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens WebViewActivity with a title key and the policy link, and applies
                        // the enter animation after it starts.
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra("activityTitle", "termsprivacy");
                        intent.putExtra("link", "https://portal.example/privacy-policy");
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(LoginActivity.this);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(btnNext);
        } catch (Exception e) {
            // A failure here is logged with Log.i instead of FileLog, so it does not reach the
            // file log.
            Log.i(TAG, e.toString());
        }
    }

    private void parseDataFromApi(String response) {
        try {
            // Runs only after Utilities.isSuccessFromApi has accepted the response. An empty
            // response does nothing, and the last boot time is recorded before any JSON is parsed.
            if (!TextUtils.isEmpty(response)) {
                ApplicationLoader.getPreferences().setLastBootDevice(System.currentTimeMillis());
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");

                // A missing "data" object or "IsValidEmployee" key throws JSONException. It is
                // logged, and the user stays on this screen with no message from this method.
                if (data.getBoolean("IsValidEmployee")) {
                    Intent intent = new Intent(LoginActivity.this, OTPVerifyActivity.class);
                    // Clearing the task, plus finish(), means Back from the OTP screen does not
                    // return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The number is read from the field again when the response arrives, so an
                    // edit made during loading is the one sent on.
                    intent.putExtra("userName", edtMobileNumber.getText().toString().trim());
                    if (isToRedirect) {
                        intent.putExtra("id", mId);
                        intent.putExtra("moduleId", mModuleId);
                    }
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(LoginActivity.this);
                    finish();
                } else {
                    AndroidUtilities.showSnackBar(this, "Invalid Credentials");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @TargetApi(11)
    private void apiVerifyCredentials() {
        try {
            // Connectivity is checked again here. If it is offline, nothing is shown, because the
            // click handler already covered that case.
            if (Utilities.isInternetConnected()) {
                // The trimmed number becomes the last path segment, e.g. 9876543210 ends the path
                // with /employee/9876543210.
                String url = "https://portal.example/api/login/employee/" + edtMobileNumber.getText().toString().trim();
                // An empty JSONObject is passed as the request body; the lookup data travels only
                // in the path.
                BackgroundAsyncTask mBackgroundAsyncTask = new BackgroundAsyncTask(LoginActivity.this, true, getResources().getString(R.string.loadingRequest), new JSONObject(), url, 2, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel
                    // with other AsyncTasks instead of waiting on the default serial executor.
                    mBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mBackgroundAsyncTask.execute();
                }

                mBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String response) {
                        try {
                            // Success parsing and error display are independent checks. A response
                            // can trigger navigation or the invalid-credentials snackbar and also
                            // show an API error message.
                            if (Utilities.isSuccessFromApi(response)) {
                                parseDataFromApi(response);
                            }

                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(response))) {
                                AndroidUtilities.showSnackBar(LoginActivity.this, Utilities.getErrorMessageFromApi(response));
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private boolean validateCredentials() {
        try {
            if (TextUtils.isEmpty(edtMobileNumber.getText().toString().trim())) {
                txtInputMobileNumber.setError(this.getString(R.string.error_empty_mobile_number));
            } else {
                txtInputMobileNumber.setError(null);
            }

            // Validity comes from the error state just set on the layout: an empty number sets an
            // error, so this returns false. Any exception also returns false.
            return TextUtils.isEmpty(txtInputMobileNumber.getError());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }

    private void initPlayServicesToken() {
        try {
            // Starts FCMRegistrationService with the boolean extra applicationContext set to true.
            // Any startup failure is only logged.
            Intent serviceIntent = new Intent(this, FCMRegistrationService.class);
            serviceIntent.putExtra("applicationContext", true);
            startService(serviceIntent);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /* Marshmallow runtime permissions */
    private void checkPermissionModelWithSDK() {
        try {
            // Gathers whichever of the read and write storage permissions are not yet granted,
            // then requests them together under mPermissionAll. If both are already granted, no
            // dialog appears.
            if (AndroidUtilities.isAboveMarshMallow()) {
                ArrayList<String> manifestList = new ArrayList<>();
                manifestList.clear();
                int readExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    manifestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    manifestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (manifestList.size() > 0) {
                    ActivityCompat.requestPermissions(this, manifestList.toArray(new String[manifestList.size()]), mPermissionAll);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Accepts codes 12 and 15. grantResults can be empty when the request is interrupted,
        // which is why the length is checked before index 0 is read.
        if (requestCode == mPermissionStorage || requestCode == mPermissionAll) {
            if (grantResults.length > 0) {
                int readExternalStoragePermission = grantResults[0];
            }
        }
    }

}
