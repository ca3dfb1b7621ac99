/*
 * Hosts the app's main screen: four pages in a view pager that only the bottom navigation bar can
 * switch, plus a notification badge on the third navigation item. onCreate runs a fixed chain of
 * setup calls, then starts background API calls for the version check, the profile fetch and a
 * notification refresh. Each of these calls reports back through a post-execute listener that
 * updates preferences, the local content provider or the UI. When the launch intent carries both
 * an "id" and a "moduleId", the activity shows a progress dialog and starts SyncService. Its
 * broadcast receiver then dismisses the dialog and opens the matching detail screen, so the launch
 * extras, the isToRedirect flag and mProgressDialog together tie the notification redirect flow to
 * that receiver.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.beans.EmployeeDetail;
import com.application.beans.MotherHeader;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.MotherPagerAdapter;
import com.application.ui.fragment.IActivityCommunicator;
import com.application.ui.fragment.IFragmentCommunicator;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.service.OfflineSyncService;
import com.application.ui.service.SyncService;
import com.application.ui.view.BottomNavigationViewEx;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.NonSwipeableViewPager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.NotificationsController;
import com.application.utils.RetroFitClient;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Implements IActivityCommunicator so that hosted fragments can call passDataToActivity, which
 * this class uses only to refresh the notification badge.
 */
public class MotherActivity extends BaseActivity implements IActivityCommunicator {

    private static final String TAG = "MotherActivity";
    public IFragmentCommunicator mFragmentCommunicator;
    private ArrayList<MotherHeader> mArrayListMotherHeader;
    private NonSwipeableViewPager mViewPager;
    private MotherPagerAdapter mViewPagerAdapter;
    private BottomNavigationViewEx mBottomNavigationView;
    /**
     * Static reference assigned in initUi to the most recently created instance; it is overwritten
     * on each onCreate.
     */
    private static MotherActivity mMotherActivity;
    private AppCompatEditText mHiddenEv;
    private Badge mNotificationBadge;
    /**
     * isAppUpdateAvail is set to true only by a forced-update response, and
     * checkAppVersionOnResume reads it to show the dialog again. isAppUpdateForce decides whether
     * that dialog offers a cancel button.
     */
    private boolean isAppUpdateAvail = false;
    private boolean isAppUpdateForce = false;

    /**
     * Permission request codes. onRequestPermissionsResult routes all four to the same handler,
     * while checkPermissionModelWithSDK only ever requests with mPermissionAll.
     */
    private static final int mPermissionAll = 15;
    private static final int mPermissionStorage = 12;
    private static final int mPermissionLocation = 13;
    private static final int mPermissionCamera = 14;

    private RelativeLayout mRootLayout;
    private DortevexProgressDialog mProgressDialog;
    /**
     * Set in getIntentData only when both launch extras are non-empty. It decides whether the sync
     * service is started for a redirect and whether onPause unregisters the receiver.
     */
    private boolean isToRedirect = false;
    /**
     * Both values come from the launch intent as strings and are parsed with Integer.parseInt when
     * the sync is started, when the intent type is looked up and when the category is resolved.
     */
    private String mId;
    private String mModuleId;

    /**
     * Listens for the SyncService broadcast. The progress dialog is only created in
     * isToStartRedirectSyncService, so a broadcast that arrives without it does nothing here.
     */
    private BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            try {
                // A non-null dialog means a redirect sync was started, so finishing it both closes
                // the dialog and moves on to the detail screen chosen from mModuleId.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    redirectToNextScreen();
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle mSavedInstance) {
        super.onCreate(mSavedInstance);
        try {
            // The order matters: initUi must find the views before the adapter and listeners are
            // set. getIntentData must fill mId, mModuleId and isToRedirect before
            // isToStartRedirectSyncService reads them.
            setContentView(R.layout.activity_mother_);
            setSecurity();
            initUi();
            getIntentData();
            setViewPagerAdapter();
            setUiListener();
            checkPermissionModelWithSDK();//NEW PERMISSION MODEL FOR REQUESTING PERMISSION RUNTIME
            doCheckVersionUpdateWithApi();//USED TO CHECK APP FORCE AND OPTIONAL UPDATES
            doUpdateUserProfileApi();//USED TO FETCH AND STORE USER PROFILE DETAILS
            startOfflineSyncService();//START OFFLINE SYNC SERVICE
            checkWhetherToShowRaterOrNot();//SHOW RATE APP POP UP
            // Starts the redirect sync only if getIntentData above found both extras, and only
            // when a connection is available.
            isToStartRedirectSyncService();
            updateRegistrationToken();//STORE FIREBASE REGISTRATION TOKEN IN PREFERENCES
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void updateRegistrationToken() {
        try {
            // Reads the current messaging token and stores it in preferences. Any exception is
            // only printed, so startup continues.
            String mToken = FirebaseInstanceId.getInstance().getToken();// Get token
            FileLog.e(TAG, "TillYouDie : GCM Registration Token updated");
            ApplicationLoader.getPreferences().setRegistrationToken(mToken);// Save it in preferences
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The version check in onCreate is asynchronous, so the first onResume usually finds
            // no update flag yet. Later resumes, such as a return from the store page, show the
            // forced dialog again.
            checkAppVersionOnResume();
            setNotificationCenterCount();
            AnalyticsTracker.recordScreenView("Home", this);
            rootViewObserver();//WATCH ROOT LAYOUT FOR SOFT KEYBOARD
            // Refreshes the notification table from the API each time the screen resumes. The
            // badge is recounted again once that data has been stored.
            updateNotificationInDatabase();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The receiver is registered only on the redirect path, so unregistering is limited to
            // that case. A failure here is caught and logged.
            if (isToRedirect) {
                unregisterReceiver(mSyncBroadCastReceiver);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //WATCH ROOT LAYOUT HEIGHT CHANGES TO DETECT SOFT KEYBOARD
    private void rootViewObserver() {
        try {
            mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // This is the difference between the full window height and the root
                        // layout height. For example, a 1920-pixel window with a 1200-pixel layout
                        // gives 720, which is above 100 and counts as the keyboard being open.
                        int heightDiff = mRootLayout.getRootView().getHeight() - mRootLayout.getHeight();
                        if (heightDiff > 100) {//IF HEIGHT DIFF IS GREATER THAN 100 IT IS CONSIDERED KEYBOARD OPEN
                            hideKeyboardForceFully();
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void hideKeyboardForceFully() {
    }

    @Override
    public void onBackPressed() {
        try {
            // Back does not close the screen directly. It asks for confirmation through the exit
            // dialog, whose positive button finishes the task's activities.
            showExitAppDialog();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //INITIALIZE UI
    private void initUi() {
        try {
            // The static reference is assigned before any view lookup, so it is set even if a
            // later cast throws.
            mMotherActivity = this;
            mViewPager = (NonSwipeableViewPager) findViewById(R.id.activityMotherViewPager);
            mBottomNavigationView = (BottomNavigationViewEx) findViewById(R.id.bottomNavigationView);
            mHiddenEv = (AppCompatEditText) findViewById(R.id.activityMotherEditText);
            // Hides the soft keyboard for the pager's window at startup. mHiddenEv is looked up
            // from the layout but is not otherwise used in this class.
            AndroidUtilities.hideKeyboard(mViewPager);
            mRootLayout = (RelativeLayout) findViewById(R.id.activityMotherRootLayout);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //SET INTENT DATA TO OPEN OTHER SCREENS
    private void getIntentData() {
        try {
            mId = getIntent().getStringExtra("id");
            mModuleId = getIntent().getStringExtra("moduleId");
            // Both extras must be present for a redirect. If only one is non-empty, the screen
            // opens normally and no receiver is registered.
            if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mModuleId)) {
                isToRedirect = true;
                // The intent action matches the broadcast sent by SyncService. Registration
                // happens during onCreate, before the sync is started, so an early broadcast is
                // not missed.
                registerReceiver(mSyncBroadCastReceiver, new IntentFilter("com.application.ui.service.SyncService"));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //SET VIEW-PAGER ADAPTER TO REPLACE FRAGMENTS
    private void setViewPagerAdapter() {
        try {
            // One header per page, so the adapter builds exactly as many fragments as
            // getMotherPagerHeader returns, which is four.
            mArrayListMotherHeader = getMotherPagerHeader();
            mViewPagerAdapter = new MotherPagerAdapter(getSupportFragmentManager(), mArrayListMotherHeader);
            mViewPager.setAdapter(mViewPagerAdapter);
            // Swiping is turned off, so pages change only through
            // handleBottomNavigationItemSelected.
            mViewPager.setPagingEnabled(false);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //SET HEADERS FOR DIFFERENT VIEW-PAGER FRAGMENTS
    private ArrayList<MotherHeader> getMotherPagerHeader() {
        // Builds four headers that share the same title and an unread count of "0". The count must
        // match the four bottom items, which map to pages 0 to 3. The list is also stored in the
        // field as well as returned.
        mArrayListMotherHeader = new ArrayList<>();
        MotherHeader mMotherHeader = new MotherHeader();
        mMotherHeader.setmTitle(getResources().getString(R.string.layout_mother_dortevex));
        mMotherHeader.setmUnreadCount("0");
        mArrayListMotherHeader.add(mMotherHeader);
        mMotherHeader = new MotherHeader();
        mMotherHeader.setmTitle(getResources().getString(R.string.layout_mother_dortevex));
        mMotherHeader.setmUnreadCount("0");
        mArrayListMotherHeader.add(mMotherHeader);
        mMotherHeader = new MotherHeader();
        mMotherHeader.setmTitle(getResources().getString(R.string.layout_mother_dortevex));
        mMotherHeader.setmUnreadCount("0");
        mArrayListMotherHeader.add(mMotherHeader);
        mMotherHeader = new MotherHeader();
        mMotherHeader.setmTitle(getResources().getString(R.string.layout_mother_dortevex));
        mMotherHeader.setmUnreadCount("0");
        mArrayListMotherHeader.add(mMotherHeader);
        return mArrayListMotherHeader;
    }

    //INITIALIZE BOTTOM NAVIGATION ITEM SELECTION LISTENER
    private void setUiListener() {
        try {
            mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    handleBottomNavigationItemSelected(item);
                    // Returning true marks the tapped item as selected in the bar.
                    return true;
                }
            });
            // Turns off animation and shifting modes and fixes the icon and text sizes, so all
            // items keep the same width and always show their labels.
            mBottomNavigationView.enableAnimation(false);
            mBottomNavigationView.enableShiftingMode(false);
            mBottomNavigationView.enableItemShiftingMode(false);
            mBottomNavigationView.setTextVisibility(true);
            mBottomNavigationView.setIconSize(26f, 26f);
            mBottomNavigationView.setTextSize(11f);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //HANDLE BOTTOM VIEW ITEM SELECTED AND SET VIEW-PAGER ITEMS
    private void handleBottomNavigationItemSelected(MenuItem item) {
        try {
            // Each known menu id selects a fixed page index and calls setSecurity again. An
            // unknown id leaves the page unchanged, but the badge is still refreshed below.
            switch (item.getItemId()) {
                case R.id.bottom_home:
                    mViewPager.setCurrentItem(0);
                    setSecurity();
                    break;
                case R.id.bottom_search:
                    mViewPager.setCurrentItem(1);
                    setSecurity();
                    break;
                case R.id.bottom_notification:
                    mViewPager.setCurrentItem(2);
                    setSecurity();
                    break;
                case R.id.bottom_profile:
                    mViewPager.setCurrentItem(3);
                    setSecurity();
                    break;
            }
            // Recounts unread notifications after every tab change, so the badge reflects rows
            // read on another page.
            setNotificationCenterCount();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO CHECK APP VERSION UPDATE FROM API
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doCheckVersionUpdateWithApi() {
        try {
            if (Utilities.isInternetConnected()) {
                // The request URL ends with the installed app version, so the server can decide
                // whether this version needs an update.
                String mRequestUrl = "https://portal.example/api/version/check/android/" + Utilities.getApplicationVersion();
                JSONObject mHeaderObj = JSONRequestBuilder.getPostProfileData();
                BackgroundAsyncTask mAsyncTask = new BackgroundAsyncTask(MotherActivity.this, false, getResources().getString(R.string.loadingSubmit), mHeaderObj, mRequestUrl, 0, TAG);
                // On newer devices the task runs on the thread pool executor, so it does not queue
                // behind other AsyncTasks on the serial executor.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mAsyncTask.execute();
                }
                mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String mResult) {
                        try {
                            if (Utilities.isSuccessFromApi(mResult)) {
                                JSONObject mJsonObject = new JSONObject(mResult);
                                // An IsOptional value of "0" or "false" means the update is
                                // forced. Both flags are set so that checkAppVersionOnResume shows
                                // the non-cancelable dialog again on later resumes, and the
                                // message is saved for that purpose.
                                if (mJsonObject.getJSONObject("data").getString("IsOptional").equalsIgnoreCase("0") || mJsonObject.getJSONObject("data").getString("IsOptional").equalsIgnoreCase("false")) {
                                    isAppUpdateAvail = true;
                                    isAppUpdateForce = true;
                                    showUpdateAvailConfirmationMaterialDialog(mJsonObject.getJSONObject("data").getString("Message"), true);
                                    ApplicationLoader.getPreferences().setAppUpdateMessage(mJsonObject.getJSONObject("data").getString("Message"));
                                } else if (mJsonObject.getJSONObject("data").getString("IsOptional").equalsIgnoreCase("1") || mJsonObject.getJSONObject("data").getString("IsOptional").equalsIgnoreCase("true")) {
                                    isAppUpdateAvail = false;
                                    isAppUpdateForce = false;
                                    showUpdateAvailConfirmationMaterialDialog(mJsonObject.getJSONObject("data").getString("Message"), false);
                                    ApplicationLoader.getPreferences().setAppUpdateMessage(mJsonObject.getJSONObject("data").getString("Message"));
                                } else {
                                    isAppUpdateAvail = false;
                                    isAppUpdateForce = false;
                                    ApplicationLoader.getPreferences().setAppUpdateMessage(null);
                                }
                            } else {
                                isAppUpdateAvail = false;
                                isAppUpdateForce = false;
                                ApplicationLoader.getPreferences().setAppUpdateMessage(null);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO CHECK APP VERSION AGAIN ON RESUME FOR FORCE UPDATE
    private void checkAppVersionOnResume() {
        try {
            // Re-shows the dialog only after a forced-update response. If the stored message is
            // empty, it falls back to the default string resource.
            if (isAppUpdateAvail) {
                if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getAppUpdateMessage())) {
                    showUpdateAvailConfirmationMaterialDialog(ApplicationLoader.getPreferences().getAppUpdateMessage(), isAppUpdateForce);
                } else {
                    showUpdateAvailConfirmationMaterialDialog(getResources().getString(R.string.update_delete_message), isAppUpdateForce);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO SHOW UPDATE MESSAGE DIALOG
    private void showUpdateAvailConfirmationMaterialDialog(String message, boolean isForced) {
        try {
            String mMessage = TextUtils.isEmpty(message) ? getResources().getString(R.string.update_delete_message) : message;
            // Not cancelable, so neither back nor a tap outside dismisses it. Forced updates also
            // get no negative button below, so the only way out is the Update action.
            MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(MotherActivity.this).
                    title(getResources().getString(R.string.update_title_message)).
                    titleColor(Utilities.getAppColor()).
                    content(mMessage).
                    contentColor(Utilities.getAppColor()).
                    positiveText(getResources().getString(R.string.update)).
                    positiveColor(Utilities.getAppColor()).
                    cancelable(false).
                    callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(11)
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                // Opens the app's store listing through an ACTION_VIEW intent. The
                                // dialog is not dismissed here, and for a forced update it appears
                                // again when the activity resumes.
                                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                mIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=in.dortevex.bnp"));
                                startActivity(mIntent);
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                            // Cancelling an optional update clears both flags, so a later resume
                            // will not prompt again.
                            isAppUpdateAvail = false;
                            isAppUpdateForce = false;
                        }
                    });
            if (!isForced) {
                mBuilder.negativeText(getResources().getString(R.string.cancel)).negativeColor(Utilities.getAppColor());
            }
            mBuilder.show();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO LOG-OUT USER FROM API AND DELETE LOCAL DATA
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doLogOutUserFromAppWithApi() {
        try {
            // Without a connection nothing is sent and local data is kept. Local data is removed
            // only after the server confirms the logout.
            if (Utilities.isInternetConnected()) {
                JSONObject mHeaderObj = JSONRequestBuilder.getPostAppLogOutData();
                BackgroundAsyncTask mAsyncTask = new BackgroundAsyncTask(MotherActivity.this, true, getResources().getString(R.string.loadingRequest), mHeaderObj, null, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mAsyncTask.execute();
                }
                mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String mResult) {
                        try {
                            if (Utilities.isSuccessFromApi(mResult)) {
                                // Clears preferences, database tables and both app folders, and
                                // cancels the sync alarm. After that it refreshes the launcher
                                // badge, shows the server's success text and finishes this
                                // activity.
                                ApplicationLoader.getPreferences().clearPreferences();
                                Utilities.deleteTables();
                                File mFolder = new File(AppConstants.FOLDER.BUILD_FOLDER);
                                Utilities.deleteAppFolder(mFolder);
                                mFolder = new File(AppConstants.FOLDER.DOC_BUILD_FOLDER);
                                Utilities.deleteAppFolder(mFolder);
                                ApplicationLoader.cancelSyncServiceAlarm();
                                Utilities.showBadgeNotification(MotherActivity.this);
                                Toast.makeText(MotherActivity.this, Utilities.getSuccessMessageFromApi(mResult), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                AndroidUtilities.showMaterialDialog(MotherActivity.this, getResources().getString(R.string.app_name), Utilities.getErrorMessageFromApi(mResult));
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //SET NOTIFICATION CENTER COUNT ON BOTTOM NAVIGATION ITEM
    private void setNotificationCenterCount() {
        try {
            // Reads the unread count from the notification table. Both branches pass the same
            // count on to the badge.
            int mCount = Utilities.getUnreadOfNotificationCenter(MotherActivity.this);
            if (mCount > 0) {
                updateNotificationCountBadge(mCount);
            } else {
                updateNotificationCountBadge(mCount);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO UPDATE NOTIFICATION CENTER BADGE COUNT
    private void updateNotificationCountBadge(int mCount) {
        try {
            // The badge view is created once, on the first call, and bound to the bottom bar item
            // at index 2. Later calls only change the number on that same badge.
            if (mNotificationBadge == null) {
                int mBadgeColor = ContextCompat.getColor(this, R.color.item_by_color);
                mNotificationBadge = new QBadgeView(this)
                        .setBadgeNumber(mCount)
                        .setBadgeBackgroundColor(mBadgeColor)
                        .setGravityOffset(26, 2, true)
                        .bindTarget(mBottomNavigationView.getBottomNavigationItemView(2));
            } else {
                mNotificationBadge.setBadgeNumber(mCount);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO SHOW LOG-OUT DIALOG
    private void showLogOutConfirmationMaterialDialog() {
        // Confirmation dialog for logout. The positive button starts the logout API call, which
        // clears local data only if the call succeeds.
        new MaterialDialog.Builder(MotherActivity.this).
                title(getResources().getString(R.string.logout_title_message)).
                titleColor(Utilities.getAppColor()).
                content(getResources().getString(R.string.logout_content_message)).
                contentColor(Utilities.getAppColor()).
                positiveText(getResources().getString(R.string.sample_fragment_settings_dialog_language_positive)).
                positiveColor(Utilities.getAppColor()).
                negativeText(getResources().getString(R.string.sample_fragment_settings_dialog_language_negative)).
                negativeColor(Utilities.getAppColor()).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    @TargetApi(11)
                    public void onPositive(MaterialDialog dialog) {
                        doLogOutUserFromAppWithApi();
                        dialog.dismiss();
                    }

                    @Override
                    @TargetApi(11)
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //START SERVICE FOR OFFLINE SUBMISSION SYNC
    private void startOfflineSyncService() {
        try {
            // Started on every onCreate. Calling startService again on a running service delivers
            // another start command to it rather than creating a second instance.
            startService(new Intent(MotherActivity.this, OfflineSyncService.class));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    //START SYNC SERVICE AFTER NOTIFICATION REDIRECTION
    private void isToStartRedirectSyncService() {
        try {
            if (isToRedirect) {
                if (Utilities.isInternetConnected()) {
                    // Reuses the dialog if it already exists. The receiver relies on this field
                    // being non-null to know that it should redirect.
                    if (mProgressDialog == null)
                        mProgressDialog = new DortevexProgressDialog(MotherActivity.this);
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage("Requesting...");
                        mProgressDialog.show();
                    }
                    Intent mSyncIntent = new Intent(MotherActivity.this, SyncService.class);
                    // Both extras must parse as integers. SyncService receives the id and module id
                    // as ints and the module as the local module name. The progress dialog shown above
                    // stays up until mSyncBroadCastReceiver dismisses it. Offline, neither the
                    // dialog nor the sync starts, so no redirect happens.
                    mSyncIntent.putExtra("id", Integer.parseInt(mId));
                    mSyncIntent.putExtra("moduleId", Integer.parseInt(mModuleId));
                    // The module name is derived from the same numeric module id, so SyncService
                    // receives the id and its local name together.
                    mSyncIntent.putExtra("module", Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId)));
                    startService(mSyncIntent);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    //METHOD TO FETCH USER DETAILS THROUGH API
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doUpdateUserProfileApi() {
        try {
            if (Utilities.isInternetConnected()) {
                // Fetches the signed-in user's profile. On success parseDataFromApi stores it in
                // preferences and may trigger the name prompt or the blocked-user cleanup.
                String mRequestUrl = "https://portal.example/api/employee/profile";
                JSONObject mHeaderObj = JSONRequestBuilder.getPostProfileData();
                BackgroundAsyncTask mAsyncTask = new BackgroundAsyncTask(MotherActivity.this, false, getResources().getString(R.string.loadingSubmit), mHeaderObj, mRequestUrl, 2, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mAsyncTask.execute();
                }
                mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String mResult) {
                        try {
                            if (Utilities.isSuccessFromApi(mResult)) {
                                parseDataFromApi(mResult);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO UPDATE USER PROFILE FIELDS THROUGH API
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doUpdateUserProfileFieldsApi(String mFullName) {
        try {
            if (Utilities.isInternetConnected()) {
                String mRequestUrl = "https://portal.example/api/employee/profile-fields";
                // Sends the entered full name as the request body. The response is a profile again
                // and goes through the same parser, so it re-checks the name and the blocked
                // state.
                JSONObject mHeaderObj = JSONRequestBuilder.getPutProfileData(mFullName);
                BackgroundAsyncTask mAsyncTask = new BackgroundAsyncTask(MotherActivity.this, true, getResources().getString(R.string.loadingSubmit), mHeaderObj, mRequestUrl, 2, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mAsyncTask.execute();
                }
                mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String mResult) {
                        try {
                            if (Utilities.isSuccessFromApi(mResult)) {
                                parseDataFromApi(mResult);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //PARSE EMPLOYEE INFORMATION FROM RESPONSE JSON
    private void parseDataFromApi(String mResult) {
        try {
            JSONObject mJsonObject = new JSONObject(mResult);
            JSONObject mDataObject = mJsonObject.getJSONObject("data");
            // The org.json data object is converted to a Gson JsonObject, because EmployeeDetail
            // is built from Gson and then writes its own fields into preferences.
            JsonObject mData = new JsonParser().parse(mDataObject.toString()).getAsJsonObject();
            EmployeeDetail mEmployeeDetail = new EmployeeDetail(mData);
            mEmployeeDetail.setUserDetailsAppPreferences();

            //ASK FOR FULL NAME IF IT IS MISSING
            String mFullName = "" + mEmployeeDetail.getEmployeeName();
            if (TextUtils.isEmpty(mFullName.toLowerCase()) || mFullName.toLowerCase().equalsIgnoreCase("null")) {
                askForNameDialog();
            }

            // The profile configuration is stored only when the response has a meta object with
            // that key. Otherwise the earlier stored value is left in place.
            if (mJsonObject.has("meta")) {
                JSONObject mMetaObject = mJsonObject.getJSONObject("meta");
                if (mMetaObject.has("AppProfileConfiguration")) {
                    ApplicationLoader.getPreferences().setAppProfileConfiguration(mMetaObject.get("AppProfileConfiguration").toString());
                }
            }
            try {
                // Boolean.parseBoolean is true only for "true" in any letter case, so null or any
                // other text leaves the user active.
                if (Boolean.parseBoolean(mEmployeeDetail.getIsBlocked())) {
                    // For a blocked user the steps run in order: report, delete tables and
                    // folders, clear preferences, cancel the alarm and dismiss notifications.
                    // Finally the task is restarted at the splash screen.
                    UserReport.updateUserRemoteReportApi(null, null, null);
                    Utilities.deleteTables();
                    File mFolder = new File(AppConstants.FOLDER.BUILD_FOLDER);
                    Utilities.deleteAppFolder(mFolder);
                    mFolder = new File(AppConstants.FOLDER.DOC_BUILD_FOLDER);
                    Utilities.deleteAppFolder(mFolder);
                    ApplicationLoader.getPreferences().clearPreferences();
                    ApplicationLoader.cancelSyncServiceAlarm();
                    NotificationsController.getInstance().dismissNotification();
                    clearAppFromBackground();
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //ASK USER TO ENTER FULL NAME
    private void askForNameDialog() {
        try {
            // The dialog is full-screen transparent, untitled and not cancelable, so the user must
            // submit a valid name to close it.
            final Dialog dialog = new Dialog(MotherActivity.this, R.style.AppThemeTransparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.name_dialog);
            final AppCompatEditText text_dialog_name = (AppCompatEditText) dialog.findViewById(R.id.text_dialog_name);
            final AppCompatButton dialogButton = (AppCompatButton) dialog.findViewById(R.id.btn_dialog_submit);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String name = text_dialog_name.getText().toString();
                        // An empty name and a name rejected by Utilities.isValidEmployeeName each
                        // show a toast and keep the dialog open. Only a valid name calls the
                        // update API and dismisses it.
                        if (TextUtils.isEmpty(name))
                            Toast.makeText(MotherActivity.this, "Provide full Name", Toast.LENGTH_SHORT).show();
                        else {
                            if (!Utilities.isValidEmployeeName(name)) {
                                Toast.makeText(MotherActivity.this, "Provide valid full name", Toast.LENGTH_SHORT).show();
                            } else {
                                doUpdateUserProfileFieldsApi(name);
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            text_dialog_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Done action clicks the submit button, so it goes through the
                    // same validation. Other actions are not consumed.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        dialogButton.performClick();
                        return true;
                    }
                    return false;
                }
            });
            try {
                // Places the dialog at the bottom of the screen. A failure here is only printed,
                // and the dialog is still shown.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //METHOD TO CLEAR APP FROM BACKGROUND AFTER USER IS BLOCKED
    private void clearAppFromBackground() {
        try {
            Context mApplication = ApplicationLoader.getApplication();
            // Asks for at most 100 running tasks and checks whether any task's top activity
            // belongs to this app's package, as given in the package_name string resource.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = ((ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
            boolean status = false;
            for (int i = 0; i < runningTaskInfoList.size(); i++) {
                if (runningTaskInfoList.get(i).topActivity.getPackageName().equalsIgnoreCase(ApplicationLoader.getApplication().getResources().getString(R.string.package_name))) {
                    status = true;
                }
            }
            if (status) {
                Intent mRedirectIntent = new Intent(ApplicationLoader.getApplication(), SplashActivity.class);
                // These flags start SplashActivity as the root of a new task and clear every
                // activity in that task first, so no screen that used the cleared data remains.
                mRedirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mRedirectIntent);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO CHECK PERMISSION FOR MARSH MALLOW AND ABOVE DEVICES
    private void checkPermissionModelWithSDK() {
        try {
            // Runtime permissions are only checked on Android 6.0 and above. Older versions grant
            // them at install time.
            if (AndroidUtilities.isAboveMarshMallow()) {
                List<String> mPermissionList = new ArrayList<>();
                mPermissionList.clear();
                // Collects only the permissions that are not yet granted from the four listed. If
                // all are granted, the list stays empty and no prompt appears.
                if (ContextCompat.checkSelfPermission(MotherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(MotherActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_CALENDAR);
                }
                if (ContextCompat.checkSelfPermission(MotherActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_CALENDAR);
                }
                if (ContextCompat.checkSelfPermission(MotherActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (mPermissionList.size() > 0) {
                    // A single request with code mPermissionAll covers every missing permission,
                    // and the answer comes back in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(MotherActivity.this, mPermissionList.toArray(new String[mPermissionList.size()]), mPermissionAll);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All four request codes share one handler. Results with any other request code are
        // ignored.
        switch (requestCode) {
            case mPermissionCamera:
            case mPermissionLocation:
            case mPermissionStorage:
            case mPermissionAll:
                Utilities.processPermissionsResult(MotherActivity.this, permissions, grantResults);
                break;
        }
    }

    //METHOD TO IMPLEMENT ACTIVITY TO FRAGMENT INTERFACE OVERRIDDEN METHOD
    @Override
    public void passDataToActivity(int mDataSource, String mRequiredValue) {
        // Both arguments are ignored. Any call from a fragment just recounts unread notifications
        // for the badge.
        setNotificationCenterCount();
    }

    //METHOD TO SHOW EXIT DIALOG
    private void showExitAppDialog() {
        try {
            new MaterialDialog.Builder(MotherActivity.this).
                    title(getResources().getString(R.string.app_name)).
                    titleColor(Utilities.getAppColor()).
                    content("Do you want to exit " + getResources().getString(R.string.app_name) + "?").
                    contentColor(Utilities.getAppColor()).
                    positiveText("OK").
                    positiveColor(Utilities.getAppColor()).
                    negativeText("CANCEL").
                    negativeColor(Utilities.getAppColor()).
                    callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(11)
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();
                                // finishAffinity closes this activity and every activity below it
                                // in the task that shares its affinity.
                                ActivityCompat.finishAffinity(MotherActivity.this);
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }

                        @Override
                        @TargetApi(11)
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO CHECK APP RATE ALERTS DIALOG ACCORDING TO CONFIGURED TIME
    private void checkWhetherToShowRaterOrNot() {
        try {
            // The prompt is skipped once the app is rated or when the stored timestamp is -1. The
            // first prompt waits 5 days, or 432,000,000 ms. After each "later" the wait is 3 days,
            // or 259,200,000 ms. Both values fit in an int.
            if (!ApplicationLoader.getPreferences().isAppRated() && ApplicationLoader.getPreferences().getAppRatePopUpTimeStamp() != -1) {
                if (ApplicationLoader.getPreferences().getAppRateCount() == 0) {
                    // For example, with a count of 0 and a timestamp six days old, the elapsed
                    // 518,400,000 ms is more than 432,000,000, so the dialog is shown.
                    if (System.currentTimeMillis() - ApplicationLoader.getPreferences().getAppRatePopUpTimeStamp() > 5 * 24 * 60 * 60 * 1000) {
                        showRateAlertDialog();
                    }
                } else {
                    if (System.currentTimeMillis() - ApplicationLoader.getPreferences().getAppRatePopUpTimeStamp() > 3 * 24 * 60 * 60 * 1000) {
                        showRateAlertDialog();
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //METHOD TO SHOW APP RATE DIALOG
    private void showRateAlertDialog() {
        try {
            MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(MotherActivity.this).
                    title(String.format(getResources().getString(R.string.dialog_title), getResources().getString(R.string.app_name))).
                    titleColor(Utilities.getAppColor()).
                    content(getResources().getString(R.string.rate_message)).
                    contentColor(Utilities.getAppColor()).
                    positiveText(getResources().getString(R.string.rate)).
                    positiveColor(Utilities.getAppColor()).
                    negativeText(getResources().getString(R.string.later)).
                    negativeColor(Utilities.getAppColor()).
                    cancelable(false).
                    callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(11)
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Utilities.getMarketURI(MotherActivity.this)));
                                // Marking the app as rated stops all future prompts, because
                                // checkWhetherToShowRaterOrNot checks this flag first.
                                ApplicationLoader.getPreferences().setAppRated(true);
                                dialog.dismiss();
                                updateApiUserRateTheApp();
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }

                        @Override
                        @TargetApi(11)
                        public void onNegative(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();
                                // "Later" restarts the timer from now and increases the count. Any
                                // count above zero switches to the shorter 3-day wait.
                                ApplicationLoader.getPreferences().setAppRatePopUpTimeStamp(System.currentTimeMillis());
                                ApplicationLoader.getPreferences().setAppRateCount(ApplicationLoader.getPreferences().getAppRateCount() + 1);
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }
                    });
            mBuilder.show();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //UPDATE USER RATE THE APP API
    private void updateApiUserRateTheApp() {
        try {
            // The report runs on reportQueue instead of the UI thread. Connectivity is checked
            // inside the runnable, and any failure is silently ignored.
            Utilities.reportQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject mHeaderObj = JSONRequestBuilder.getPostAppRegistrationToken();
                        if (Utilities.isInternetConnected()) {
                            RetroFitClient.apiRequest(new OkHttpClient(), 2, "https://portal.example/api/employee/app-feedback", mHeaderObj, TAG);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void redirectToNextScreen() {
        try {
            Intent mIntent = null;
            // getIntentType returns -1 for unknown modules, empty lookups or parse errors. -1
            // matches no case, so no intent is built and nothing happens.
            int mIntentType = getIntentType();
            switch (mIntentType) {
                // Announcement posts map through their stored media type to a detail screen; for
                // example, 0 opens the image screen and 4 the PDF screen. Module types 10, 13, 17,
                // 32, 33 and 36 open the feedback, event, recruitment, course, assessment and
                // conference screens.
                case 8:
                    mIntent = new Intent(MotherActivity.this, TextDetailActivity.class);
                    break;
                case 0:
                    mIntent = new Intent(MotherActivity.this, ImageDetailActivity.class);
                    break;
                case 1:
                    mIntent = new Intent(MotherActivity.this, VideoDetailActivity.class);
                    break;
                case 2:
                    mIntent = new Intent(MotherActivity.this, AudioDetailActivity.class);
                    break;
                case 3:
                    mIntent = new Intent(MotherActivity.this, DocDetailActivity.class);
                    break;
                case 5:
                    mIntent = new Intent(MotherActivity.this, PptDetailActivity.class);
                    break;
                case 6:
                    mIntent = new Intent(MotherActivity.this, XlsDetailActivity.class);
                    break;
                case 4:
                    mIntent = new Intent(MotherActivity.this, PdfDetailActivity.class);
                    break;
                case 10:
                    mIntent = new Intent(MotherActivity.this, FeedbackActivity.class);
                    break;
                case 11:
                    mIntent = new Intent(MotherActivity.this, QuizActivity.class);
                    break;
                case 32:
                    mIntent = new Intent(MotherActivity.this, CourseActivity.class);
                    break;
                case 13:
                    mIntent = new Intent(MotherActivity.this, EventDetailActivity.class);
                    break;
                case 17:
                    mIntent = new Intent(MotherActivity.this, RecruitmentDetailActivity.class);
                    break;
                case 33:
                    mIntent = new Intent(MotherActivity.this, AssessmentCourseActivity.class);
                    break;
                case 36:
                    mIntent = new Intent(MotherActivity.this, ConferenceDetailActivity.class);
                    break;
            }
            if (mIntent != null) {
                // A feedback survey whose attempts are used up opens nothing, and the user stays
                // on this screen.
                if (mIntentType == 10) {
                    if (!isAllowToAttempt())
                        return;
                }
                mIntent.putExtra("id", mId);
                mIntent.putExtra("moduleId", mModuleId);
                mIntent.putExtra("isFromNotification", true);
                // The category comes from the module name. Feedback overwrites it just below with
                // a fixed value.
                mIntent.putExtra("category", Utilities.getCategoryFromModule(Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId))));
                if (mIntentType == 10) {
                    mIntent.putExtra("category", "feedback_module");
                }
                // The target is started as the root of a cleared task, so this activity is removed
                // from the back stack.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Starts SyncService again with no extras before opening the detail screen.
                startService(new Intent(MotherActivity.this, SyncService.class));
                startActivity(mIntent);
                AndroidUtilities.enterWindowAnimation(MotherActivity.this);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private int getIntentType() {
        try {
            // The module id is turned into a local module name. For example, "Course" returns 32,
            // while "Announcement" needs a database lookup to find the post's media type.
            String mModuleName = Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId));
            if (mModuleName.equalsIgnoreCase("Announcement")) {
                //POST MODULE
                int mType = -1;
                // Looks up the post's stored type by its id. If there is no row, mType stays -1.
                Cursor mCursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{"_dortevex_id", "_dortevex_type"}, "_dortevex_id=?", new String[]{mId}, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    mType = Utilities.getMediaType(mCursor.getString(mCursor.getColumnIndex("_dortevex_type")));
                }
                if (mCursor != null) {
                    // The cursor is closed on both the found and the empty path before returning.
                    mCursor.close();
                }
                return mType;
            } else if (mModuleName.equalsIgnoreCase("Course")) {
                //COURSE MODULE
                return 32;
            } else if (mModuleName.equalsIgnoreCase("Event")) {
                //EVENT MODULE
                return 13;
            } else if (mModuleName.equalsIgnoreCase("Survey")) {
                //FEEDBACK MODULE
                return 10;
            } else if (mModuleName.equalsIgnoreCase("Recruitment")) {
                //RECRUITMENT MODULE
                return 17;
            } else if (mModuleName.equalsIgnoreCase("Conference")) {
                //CONFERENCE MODULE
                return 36;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        // Reached for any module name not listed above or after an exception, for example when
        // mModuleId is not numeric.
        return -1;
    }

    //CHECK ATTEMPTS LEFT
    private boolean isAllowToAttempt() {
        try {
            // The defaults of "0" mean a missing row allows the attempt, because the current count
            // must be above zero to block.
            String mTotalAttempt = "0";
            String mCurrentAttempt = "0";
            // Reads the first feedback question row for this id and type to get the allowed and
            // used attempt counts.
            Cursor mCursor = getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=? AND _feedback_type=?", new String[]{mId, "feedback"}, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                mTotalAttempt = mCursor.getString(mCursor.getColumnIndex("_feedback_question_attempt"));
                mCurrentAttempt = mCursor.getString(mCursor.getColumnIndex("_feedback_question_attempt_count"));
            }
            if (mCursor != null)
                mCursor.close();
            // For example, an allowed count of 3 with 3 used gives 3 > 0 and 3 >= 3, so the
            // attempt is refused. With 0 used it is allowed. A parse error is caught and also
            // allows it.
            if (Integer.parseInt(mCurrentAttempt) > 0 && Integer.parseInt(mCurrentAttempt) >= Integer.parseInt(mTotalAttempt))
                return false;
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            FragmentManager mManager = getSupportFragmentManager();
            // Forwards the result only to fragments whose class simple name is ProfileFragment,
            // ignoring case. Null entries in the fragment list are skipped.
            if (mManager.getFragments().size() > 0) {
                for (int i = 0; i < mManager.getFragments().size(); i++) {
                    Fragment mFragment = mManager.getFragments().get(i);
                    if (mFragment != null) {
                        if (mFragment.getClass().getSimpleName().equalsIgnoreCase("ProfileFragment")) {
                            mFragment.onActivityResult(requestCode, resultCode, intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //USED TO UPDATE NOTIFICATION IN DATABASE
    public void updateNotificationInDatabase() {
        try {
            if (Utilities.isInternetConnected()) {
                // Requests the notification list for the user id stored in preferences. The reply
                // is stored by parseDataFromApiForNotif.
                String mRequestUrl = "https://portal.example/api/notifications/" + ApplicationLoader.getPreferences().getUserId();
                BackgroundAsyncTask mAsyncTask = new BackgroundAsyncTask(MotherActivity.this, false, getResources().getString(R.string.loadingRequest), null, mRequestUrl, 0, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mAsyncTask.execute();
                }
                mAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String mResult) {
                        try {
                            if (Utilities.isSuccessFromApi(mResult)) {
                                parseDataFromApiForNotif(mResult);
                            }
                        } catch (Exception e) {
                            FileLog.e("NOTICOUNT", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //PARSE JSON DATA FROM API RESPONSE FOR NOTIFICATION
    public void parseDataFromApiForNotif(String mResult) {
        try {
            // The success check is repeated here, so a direct call with a failed response changes
            // nothing.
            if (Utilities.isSuccessFromApi(mResult)) {
                JSONObject mJsonObject = new JSONObject(mResult);
                try {
                    // The array is read before the delete, so a response without a data array
                    // leaves the existing rows untouched. Once the delete runs, the table is fully
                    // replaced by the new list.
                    JSONArray mArrayObj = mJsonObject.getJSONArray("data");
                    getContentResolver().delete(DBConstant.Notification_Columns.CONTENT_URI, null, null);
                    for (int i = 0; i < mArrayObj.length(); i++) {
                        JSONObject mInnerObject = mArrayObj.getJSONObject(i);
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put("_notification_id", mInnerObject.getString("EntryID"));
                        mContentValues.put("_notification_employee_id", mInnerObject.getString("EmployeeID"));
                        mContentValues.put("_notification_title", mInnerObject.getString("Title"));
                        mContentValues.put("_notification_message", mInnerObject.getString("Message"));
                        mContentValues.put("_notification_broadcast_id", mInnerObject.getString("BroadcastID"));
                        // The read flag is stored as "1" only when IsRead is "true" in any letter
                        // case. Any other value is stored as "0".
                        mContentValues.put("_notification_is_read", mInnerObject.getString("IsRead").equalsIgnoreCase("true") ? "1" : "0");
                        mContentValues.put("_notification_timestamp", mInnerObject.getString("CustomTimezoneTimestamp"));
                        mContentValues.put("_notification_type", mInnerObject.getJSONObject("TypeID").getString("TypeName"));
                        // The raw timestamp string is kept, and its millisecond value is stored in
                        // a second column as well.
                        mContentValues.put("_notification_timestamp_", Utilities.getMilliSecond(mInnerObject.getString("CustomTimezoneTimestamp")));
                        // The module fields are optional. If ModuleID is missing, the failure is
                        // logged and the row is still inserted without those columns.
                        try {
                            mContentValues.put("_notification_module_id", mInnerObject.getJSONObject("ModuleID").getString("ModuleID"));
                            mContentValues.put("_notification_module_name", mInnerObject.getJSONObject("ModuleID").getString("ModuleName"));
                            mContentValues.put("_notification_module_clientname", mInnerObject.getJSONObject("ModuleID").getString("ModuleClientName"));
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                        // An exception on a later item stops the loop. Rows inserted before it
                        // stay, and the badge is not recounted.
                        getContentResolver().insert(DBConstant.Notification_Columns.CONTENT_URI, mContentValues);
                    }
                    // After all rows are stored, the badge is recounted from the new data.
                    setNotificationCenterCount();
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }
}
