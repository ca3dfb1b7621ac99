/*
 * Drives the password step of sign-in. The user name comes from the launching intent or from saved
 * preferences, and the typed password is posted to the login endpoint. A successful reply stores
 * the employee details and the authorization token, then starts a second request for the user's
 * module list. That list replaces the module rows in the content provider, is saved raw in
 * preferences, and triggers fetches for missing icons. Success, failure and parse errors on the
 * module request all lead to redirectToNextScreen, which picks the M-PIN screen or the main
 * screen. It relies on the intent fields filled in getIntentData and on the flag set by
 * parseDataFromApi.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.application.beans.EmployeeDetail;
import com.application.beans.ModuleConfig;
import com.application.sqlite.DBConstant;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.BackgroundAsyncTaskWithHeader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

    // tag name
    private final static String TAG = PasswordActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions for the storage permission and matched again in
     * onRequestPermissionsResult.
     */
    private final static int mPermissionStorage = 12;

    // user name
    private String mUserName;

    // user details
    private String mId;
    /**
     * Together with mId, names a module to open after sign-in; both are forwarded only when each
     * is non-empty, as recorded in isToRedirect.
     */
    private String mModuleId;

    // check to redirect
    private boolean isToRedirect = false;

    // top view
    private AppCompatTextView mTitleTv;
    private AppCompatEditText mPasswordEv;
    private View mLineView;
    private AppCompatButton mNextBtn;
    private View mFirstView;
    private View mSecondView;
    private View mThirdView;
    private ImageView mBackIv;

    /**
     * Filled from the login reply in parseDataFromApi and read by redirectToNextScreen; it stays
     * false when parsing fails, which sends the user to the M-PIN screen.
     */
    boolean isMPinSet = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initUi must look up the views before setUiListener attaches listeners to
        // them, and getIntentData must run before any request reads mUserName. A failure anywhere
        // in this block is only logged, and the later steps of the block are skipped.
        try {
            setContentView(R.layout.activity_password_);
            setSecurity();
            initUi();
            setUiListener();
            getIntentData();
            checkPermissionModelWithSDK();
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Records this screen in analytics on each resume; a failure is only logged.
            AnalyticsTracker.recordScreenView("Password", this);
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Method to get data from Intent
     */
    private void getIntentData() {
        try {
            mUserName = getIntent().getStringExtra("userName");
            // Falls back to the stored user name when the intent carries none, so the login
            // request still has a name to send.
            if (mUserName == null) mUserName = ApplicationLoader.getPreferences().getUserName();
            mId = getIntent().getStringExtra("id");
            mModuleId = getIntent().getStringExtra("moduleId");
            // Both extras are needed. For example, id "7" with no moduleId leaves isToRedirect
            // false, and nothing is forwarded to the next screen.
            if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mModuleId))
                isToRedirect = true;
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
            // Closes the screen with the exit animation when reading the intent throws.
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    /**
     * Initiating UI Element Through Id
     */
    private void initUi() {
        try {
            mTitleTv = (AppCompatTextView) findViewById(R.id.activityPasswordTitleTv);
            mPasswordEv = (AppCompatEditText) findViewById(R.id.activityPasswordEv);
            mLineView = findViewById(R.id.activityPasswordLineView);
            mNextBtn = (AppCompatButton) findViewById(R.id.activityPasswordContinueBtn);
            mFirstView = findViewById(R.id.layoutWizardpagerFirstView);
            mSecondView = findViewById(R.id.layoutWizardpagerSecondView);
            mThirdView = findViewById(R.id.layoutWizardpagerThirdView);
            mBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            // Showing the view on visibility
            mFirstView.setVisibility(View.VISIBLE);
            mSecondView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method to set material effects on views
     */
    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mNextBtn);
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
        }
    }

    /**
     * Method to set UI Listener
     */
    private void setUiListener() {
        // Ripple, click and focus setup run in this order. Each catches its own errors, so one
        // failing does not stop the others.
        setMaterialRippleView();
        setClickListener();
        setFocusListener();
    }

    /**
     * Method to set OnClick Listener
     */
    @SuppressLint("NewApi")
    private void setClickListener() {
        try {
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty password starts the login request. Whitespace counts as
                    // non-empty because the text is not trimmed.
                    if (!TextUtils.isEmpty(mPasswordEv.getText().toString())) {
                        doVerifyUserApi();
                    } else {
                        //Show Message for empty password
                        AndroidUtilities.showSnackBar(PasswordActivity.this, getResources().getString(R.string.validate_verfication_password_empty));
                    }
                }
            });

            // on Click for Back
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Finishes this screen before opening the login screen, so going back from
                        // there does not return here.
                        finish();
                        Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(PasswordActivity.this);
                    } catch (Exception ex) {
                        FileLog.e(TAG, ex.toString());
                    }
                }
            });

        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method to set focus listener
     */
    private void setFocusListener() {
        try {
            mPasswordEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Switches the underline color to show whether the password field has focus.
                    if (hasFocus) {
                        // When Focused
                        mLineView.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    } else {
                        // when out focused
                        mLineView.setBackgroundColor(getResources().getColor(R.color.login_gray_2));
                    }
                }
            });
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method to parse user data from Api
     */
    private void parseDataFromApi(String data) {
        try {
            JsonParser parser = new JsonParser();
            // Expects an object with a "data" array and uses only its first element. An empty
            // array or any other shape throws and is logged, leaving isMPinSet false.
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            EmployeeDetail user = new EmployeeDetail(jsonArray.get(0).getAsJsonObject());
            // Called before doCheckModuleConfigWithApi, which builds its URL from the user id held
            // in preferences.
            user.setUserDetailsAppPreferences();
            // Boolean.parseBoolean ignores case and returns false for null, so only a value such
            // as "true" or "TRUE" marks the M-PIN as set.
            isMPinSet = Boolean.parseBoolean(user.getIsSetMPin());
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method to redirect to Next Screen
     */
    private void redirectToNextScreen() {
        try {
            Intent intent = null;
            // Goes to the main screen only when the server reports an M-PIN and one is also stored
            // locally. For example, server "true" with an empty local M-PIN still goes to
            // MPinActivity, but with mPin 2 and isToVerify true.
            if (isMPinSet && !TextUtils.isEmpty(ApplicationLoader.getPreferences().getUserMPIN())) {
                intent = new Intent(this, MotherActivity.class);
            } else {
                intent = new Intent(this, MPinActivity.class);
            }
            if (isToRedirect) {
                intent.putExtra("id", mId);
                intent.putExtra("moduleId", mModuleId);
            }
            // The next screen gets mPin 2 and isToVerify true when an M-PIN is set, otherwise 0
            // and false.
            intent.putExtra("mPin", isMPinSet ? 2 : 0);
            intent.putExtra("isToVerify", isMPinSet ? true : false);
            // NEW_TASK with CLEAR_TASK replaces the whole task with the next screen, so the
            // sign-in screens are gone from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
            finish();
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method to make login Request
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doVerifyUserApi() {
        try {
            if (Utilities.isInternetConnected()) {
                // The login path ends with the user type from preferences, and the body carries
                // the user name and the typed password.
                String url = "https://portal.example/api/login/" + ApplicationLoader.getPreferences().getUserType();
                JSONObject mVerifyParam = JSONRequestBuilder.getPostVerifyData(mUserName, mPasswordEv.getText().toString());

                // The trailing 2 and TAG are passed straight to the task. In its callback,
                // result[0] is read as the reply body and result[1] as the authorization token.
                BackgroundAsyncTaskWithHeader mAsyncTask = new BackgroundAsyncTaskWithHeader(PasswordActivity.this, true, getResources().getString(R.string.loadingSubmit), mVerifyParam, url, 2, TAG);
                // On newer platforms the task runs on the shared thread pool rather than on the
                // serial default executor.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mAsyncTask.execute();
                }
                mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTaskWithHeader.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String[] result) {
                        try {
                            // Only a successful reply stores data and goes on to the module
                            // request; otherwise the user stays on this screen.
                            if (Utilities.isSuccessFromApi(result[0])) {
                                // Parsing Data
                                parseDataFromApi(result[0]);
                                // An empty token is reported to the user, yet the module request
                                // still follows.
                                if (!TextUtils.isEmpty(result[1])) {
                                    // Setting AuthorizationToken
                                    ApplicationLoader.getPreferences().setAuthorizationToken(result[1]);
                                    // The time of storing is kept with the token, and the
                                    // invalid-token flag is cleared so the new token counts as
                                    // current.
                                    ApplicationLoader.getPreferences().setLastAuthorizationTokenTimeStamp(System.currentTimeMillis());
                                    ApplicationLoader.getPreferences().setInValidToken(false);
                                } else {
                                    // Show Message for Authorization Token is empty
                                    AndroidUtilities.showSnackBar(PasswordActivity.this, "Unable to fetch Authorization-Token. Please try again!");
                                }
                                // Make Api for Module Permission
                                doCheckModuleConfigWithApi();
                            }
                            // Any error text in the reply is shown, whether or not the reply
                            // counted as a success.
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result[0])))
                                AndroidUtilities.showSnackBar(PasswordActivity.this, Utilities.getErrorMessageFromApi(result[0]));
                        } catch (Exception ex) {
                            FileLog.e(TAG, ex.toString());
                        }
                    }
                });
            } else {
                //Show Message for Internet not Connected
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.internet_unavailable));
            }
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method to fetch the module configuration
     */
    @SuppressLint("NewApi")
    private void doCheckModuleConfigWithApi() {
        // Reached from the successful login path. The module list is fetched for the user id now
        // held in preferences, with no request body.
        if (Utilities.isInternetConnected()) {
            String url = "https://portal.example/api/modules/" + ApplicationLoader.getPreferences().getUserId();
            BackgroundAsyncTask mConfigAsyncTask = new BackgroundAsyncTask(PasswordActivity.this, true, getResources().getString(R.string.loadingRequest), null, url, 0, TAG);
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                mConfigAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                mConfigAsyncTask.execute();
            }
            mConfigAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String result) {
                    try {
                        // A failed reply still moves on to the next screen, so a missing module
                        // list does not block sign-in.
                        if (Utilities.isSuccessFromApi(result)) {
                            parseDataForModulesFromApi(result);
                        } else {
                            redirectToNextScreen();
                        }
                    } catch (Exception ex) {
                        FileLog.e(TAG, ex.toString());
                        // An error while handling the reply also redirects, so the user is not
                        // left on this screen.
                        redirectToNextScreen();
                    }
                }
            });
        }
    }

    /**
     * Method to parse data from Api for Modules
     */
    public void parseDataForModulesFromApi(String result) {
        try {
            if (Utilities.isSuccessFromApi(result)) {
                ArrayList<ModuleConfig> module_arr = new ArrayList<ModuleConfig>();
                JSONObject jMainObject = new JSONObject(result);
                // Get Data Array
                JSONArray dataArray = jMainObject.getJSONArray("data");
                // Delete all Module from DB
                getContentResolver().delete(DBConstant.Module_Columns.CONTENT_URI, null, null);
                // The old rows were deleted just before this loop, so the table ends up holding
                // only this reply's modules and groups. A module missing ModuleID, ModuleName,
                // ModuleClientName, ModuleColor or ModulePriority throws out of the loop to the
                // outer catch. That catch keeps the rows already inserted and redirects.
                for (int counter = 0; counter < dataArray.length(); counter++) {
                    JSONObject jsonObject = dataArray.getJSONObject(counter);
                    ModuleConfig mModuleConfig = new ModuleConfig();

                    mModuleConfig.setmId(jsonObject.getString("ModuleID"));
                    mModuleConfig.setmName(jsonObject.getString("ModuleName"));
                    mModuleConfig.setmClientName(jsonObject.getString("ModuleClientName"));
                    mModuleConfig.setmColor(jsonObject.getString("ModuleColor"));
                    mModuleConfig.setmPriority(jsonObject.getString("ModulePriority"));
                    try {
                        // Icon fields are optional: when IconID is missing, the error is logged
                        // and the module is kept without its icon data. The local path is built
                        // from the file name taken from the icon URL.
                        mModuleConfig.setmIconURL(jsonObject.getJSONObject("IconID").getString("IconRemoteURL"));
                        mModuleConfig.setmIconPath(Utilities.getFilePath(0, true, Utilities.getFileName(mModuleConfig.getmIconURL())));
                        mModuleConfig.setmIconName(jsonObject.getJSONObject("IconID").getString("IconName"));
                    } catch (Exception ex) {
                        FileLog.e(TAG, ex.toString());
                    }

                    try {
                        // Each flag is stored as text. "" + get() turns true into "true" and an
                        // array into its JSON text, and a missing key gets the default shown in
                        // its else branch.
                        if (jsonObject.has("TagTemplateType"))
                            mModuleConfig.setTagTemplateType("" + jsonObject.get("TagTemplateType"));
                        else
                            mModuleConfig.setTagTemplateType("");
                        if (jsonObject.has("IsTagListEnabled"))
                            mModuleConfig.setIsTagListEnabled("" + jsonObject.get("IsTagListEnabled"));
                        else
                            mModuleConfig.setIsTagListEnabled("false");
                        if (jsonObject.has("IsFilterEnabled"))
                            mModuleConfig.setIsFilterEnabled("" + jsonObject.get("IsFilterEnabled"));
                        else
                            mModuleConfig.setIsFilterEnabled("false");
                        if (jsonObject.has("BroadcastTags"))
                            mModuleConfig.setBroadcastTags("" + jsonObject.get("BroadcastTags"));
                        else
                            mModuleConfig.setBroadcastTags("[]");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mModuleConfig.setGroup(false);
                    try {
                        // GroupID is kept when present and not the text "null". For example, "12"
                        // stays "12", while "" or "null" becomes "0". A missing key leaves the
                        // group id unset after logging.
                        mModuleConfig.setmGroupId(!TextUtils.isEmpty(jsonObject.getString("GroupID")) && !jsonObject.getString("GroupID").equalsIgnoreCase("null") ? jsonObject.getString("GroupID") : "0");
                    } catch (Exception ex) {
                        FileLog.e(TAG, ex.toString());
                    }

                    // Each module is kept in the list for icon downloads and is also written to
                    // the database at once.
                    module_arr.add(mModuleConfig);
                    // add Row to DB
                    addModulesToDB(mModuleConfig);
                }
                // Parse group data
                try {
                    // Groups come from meta.Groupings and are stored as extra module rows flagged
                    // as groups. For example, GroupID 5 gets the id "G-5", marking it apart from
                    // plain module ids, and each group row gets group id "0".
                    JSONArray jsonArray = jMainObject.getJSONObject("meta").getJSONArray("Groupings");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js_obj = jsonArray.getJSONObject(i);
                        ModuleConfig mModuleConfig = new ModuleConfig();
                        mModuleConfig.setmId("G-" + js_obj.getString("GroupID"));
                        mModuleConfig.setmName(js_obj.getString("GroupName"));
                        mModuleConfig.setmClientName(js_obj.getString("GroupName"));
                        mModuleConfig.setmPriority(js_obj.getString("Priority"));
                        mModuleConfig.setmIconURL(js_obj.getJSONObject("IconID").getString("IconRemoteURL"));
                        mModuleConfig.setmIconPath(Utilities.getFilePath(0, true, Utilities.getFileName(mModuleConfig.getmIconURL())));
                        mModuleConfig.setmIconName(js_obj.getJSONObject("IconID").getString("IconName"));
                        mModuleConfig.setmGroupId("0");
                        mModuleConfig.setGroup(true);
                        module_arr.add(mModuleConfig);
                        addModulesToDB(mModuleConfig);
                    }
                } catch (Exception ex) {
                    // A missing meta block or a bad group entry stops group parsing only; modules
                    // already inserted and the icon step still go ahead.
                    FileLog.e(TAG, ex.toString());
                }
                // get All Thumbnails
                downloadModuleIcons(module_arr);
                // Runs after downloadModuleIcons has already started the next screen, so the raw
                // reply is saved while this screen is finishing.
                ApplicationLoader.getPreferences().setModuleConfig(result);
            }
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
            // Any parse failure, including a reply without a "data" array, still moves on to the
            // next screen.
            redirectToNextScreen();
        }
    }

    /**
     * Method to insert rows to database
     */
    private void addModulesToDB(ModuleConfig mModuleConfig) {
        // Column names are written as literals and must match the module table behind
        // DBConstant.Module_Columns.CONTENT_URI. A failed insert is logged, and the caller goes on
        // with the next row.
        try {
            ContentValues mValues = new ContentValues();
            mValues.put("_module_id", mModuleConfig.getmId());
            mValues.put("_module_name", mModuleConfig.getmName());
            mValues.put("_module_client_name", mModuleConfig.getmClientName());
            // The same color is written to both the icon color column and the module color column.
            mValues.put("_module_icon_color", mModuleConfig.getmColor());
            mValues.put("_module_icon_path", mModuleConfig.getmIconPath());
            mValues.put("_module_icon_url", mModuleConfig.getmIconURL());
            mValues.put("_module_priority", mModuleConfig.getmPriority());
            mValues.put("_module_group_id", mModuleConfig.getmGroupId());
            mValues.put("_module_color", mModuleConfig.getmColor());
            mValues.put("_module_icon_name", mModuleConfig.getmIconName());
            // Stored as "1" for group rows and "0" for plain modules.
            mValues.put("_module_is_group", mModuleConfig.isGroup() ? "1" : "0");
            mValues.put("_module_tag_template_type", mModuleConfig.getTagTemplateType());
            mValues.put("_module_is_tag_list_enabled", mModuleConfig.getIsTagListEnabled());
            mValues.put("_module_is_filter_enabled", mModuleConfig.getIsFilterEnabled());
            mValues.put("_module_broadcast_tags", mModuleConfig.getBroadcastTags());
            getContentResolver().insert(DBConstant.Module_Columns.CONTENT_URI, mValues);
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Method for thumbnails
     */
    private void downloadModuleIcons(ArrayList<ModuleConfig> mModuleIconArrayList) {
        try {
            // Icons already on disk are skipped, so only the missing ones are loaded.
            for (int i = 0; i < mModuleIconArrayList.size(); i++) {
                final String mThumbnailPath = mModuleIconArrayList.get(i).getmIconPath();
                if (Utilities.checkIfFileExists(mThumbnailPath))
                    continue;
                // The new ImageView serves only as a target for the loader. The bitmap handed to
                // the listener is what gets written to the icon path captured above.
                ApplicationLoader.getUILImageLoader().displayImage(mModuleIconArrayList.get(i).getmIconURL(), new ImageView(this), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            Utilities.writeBitmapToSDCard(loadedImage, mThumbnailPath);
                        } catch (Exception ex) {
                            FileLog.e(TAG, ex.toString());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
            // Redirection follows right after the loads are started and does not wait for the
            // listener callbacks.
            redirectToNextScreen();
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
            redirectToNextScreen();
        }
    }

    //Method for Permission Module

    /**
     * Method to check if device is of Marshmallow(SDK 23) or above
     * If above then ask for permission explicitly
     */
    private void checkPermissionModelWithSDK() {
        try {
            // The runtime request applies only on Marshmallow and above, and only when write
            // access to external storage, where the icon files are written, is not yet granted.
            if (AndroidUtilities.isAboveMarshMallow()) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PasswordActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            mPermissionStorage);
                }
            }
        } catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Callback received when a permission is granted with request  for permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Handles only the storage request code sent from checkPermissionModelWithSDK; an empty
        // result array is ignored.
        if (requestCode == mPermissionStorage) {
            if (grantResults.length > 0) {
                int Granted = grantResults[0];
            }
        }
    }
}
