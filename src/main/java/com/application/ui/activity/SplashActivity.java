/*
 * This is the launch screen. It either forwards to the main or login screen after a short delay,
 * or, when opened from a notification that carries numeric broadcast and module ids for a
 * logged-in user, it syncs that item and opens its detail screen. onCreate reads the intent extras
 * into mId, mModuleId and the isToRedirect flag, and that flag then decides which views show and
 * which path runs. On the sync path SyncService is started, and its result comes back as a
 * broadcast to mSyncBroadCastReceiver, which is registered in onResume and unregistered in
 * onPause. The status code in that broadcast picks between the detail screen and the plain timed
 * redirect. The detail screen is chosen by mapping the module name, or for announcements the
 * stored media type, to a numeric screen type.
 */
package com.application.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.sqlite.DBConstant;
import com.application.ui.calligraphy.CalligraphyContextWrapper;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.service.SyncService;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.crashlytics.android.Crashlytics;

import in.dortevex.bnp.R;

import io.fabric.sdk.android.Fabric;

/**
 * Most methods wrap their bodies in try/catch and only log failures through FileLog, so an error
 * leaves the splash on screen rather than crashing the app.
 */
public class SplashActivity extends SwipeBackBaseActivity {

    private static final String TAG = "SplashActivity";
    private ImageView mAppLogoIv;
    private ProgressWheel mProgressWheel;
    private FrameLayout mLayout;
    /**
     * Only getIntentData sets this true: both notification ids must parse to positive integers and
     * a token and user name must be stored. True selects the sync-and-open path and false the
     * timed redirect. The offline dialog's negative button resets it.
     */
    private boolean isToRedirect = false;
    private Intent mIntent;
    /**
     * These hold the raw string extras from the launching intent and are parsed as integers
     * wherever used, so a non-numeric value throws and is logged.
     */
    private String mId, mModuleId;
    /**
     * Milliseconds before the timed redirect; redirectToHomeScreen lowers it to 1000 when the user
     * is already logged in.
     */
    private int mDelay = 3000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Window feature requests must come before any content is set, so this runs ahead of
            // super.onCreate and setContentView.
            setFullScreenA();
            super.onCreate(savedInstanceState);
            Fabric.with(this, new Crashlytics());
            setSecurity();
            setContentView(R.layout.activity_splash);
            try {
                displaydevicedetails();
                initUi();

                // This must run before setUiAccordingly and the branch below, because it is the
                // step that sets isToRedirect.
                getIntentData();
                setUiAccordingly();
                applyTheme();

                Utilities.checkWhetherToRefreshTokenOrNot(TAG);

                if (!isToRedirect) {
                    redirectToHomeScreen();
                } else {
                    // The service's result arrives later through mSyncBroadCastReceiver, which
                    // onResume registers after onCreate returns.
                    fetchDataFromApiAndRedirect();
                }

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Writes build fields and fixed app version values to standard output for diagnostics and
     * changes no state.
     */
    private void displaydevicedetails() {
        try {
            System.out.println("======================================");
            System.out.println(" >> BRAND : " + android.os.Build.BRAND);
            System.out.println(" >> DEVICE : " + android.os.Build.DEVICE);
            System.out.println(" >> MODEL : " + android.os.Build.MODEL);
            System.out.println(" >> PRODUCT : " + android.os.Build.PRODUCT);
            System.out.println(" >> FINGERPRINT : " + android.os.Build.FINGERPRINT);
            System.out.println(" >> APP VERSION NAME : 1.0.9");
            System.out.println(" >> APP VERSION CODE : 199");
            System.out.println(" >> ANDROID OS : " + android.os.Build.VERSION.SDK_INT);
            System.out.println("======================================");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AnalyticsTracker.recordScreenView("Splash", this);
            if (isToRedirect) {
                // The receiver is registered only on the sync path, and only broadcasts with
                // exactly this action string reach it.
                registerReceiver(mSyncBroadCastReceiver, new IntentFilter("com.application.ui.service.SyncService"));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This runs even when onResume registered nothing; the exception Android throws for an
            // unregistered receiver is caught here and logged.
            unregisterReceiver(mSyncBroadCastReceiver);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            mAppLogoIv = (ImageView) findViewById(R.id.activitySplashLogoIv);
            mLayout = (FrameLayout) findViewById(R.id.activitySplashLayout);
            mProgressWheel = (ProgressWheel) findViewById(R.id.activitySplashLoadingProgress);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            ThemeUtils themeUtils = ThemeUtils.getInstance(this);
            themeUtils.applyThemeSplash(this, this, mLayout);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void redirectToHomeScreen() {
        try {
            // A stored access token and user name together count as logged in. For example, with
            // both set the splash shows for one second before the main screen instead of three.
            if (ApplicationLoader.getPreferences().getAccessToken() != null && ApplicationLoader.getPreferences().getUserName() != null) {
                mDelay = 1000;
            }
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    // Login state is checked again when the delayed task runs, not when it was
                    // scheduled, so a change during the delay decides the target screen.
                    if (ApplicationLoader.getPreferences().getAccessToken() != null && ApplicationLoader.getPreferences().getUserName() != null) {
                        intent = new Intent(SplashActivity.this, MotherActivity.class);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(SplashActivity.this);
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    } else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(SplashActivity.this);
                        finish();
                    }
                }
            }, mDelay);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setFullScreenA() {
        // Only when isAboveLollyPop is false are the title bar and status bar hidden through
        // window flags.
        if (!AndroidUtilities.isAboveLollyPop()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The wrapped context is used only when the app language is English; otherwise the
            // plain base context is attached.
            if(AndroidUtilities.isAppLanguageIsEnglish())
                super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
            else
                super.attachBaseContext(newBase);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiAccordingly() {
        try {
            // The timed redirect shows the logo, while the sync path shows the progress wheel
            // until the broadcast arrives.
            if (!isToRedirect) {
                mAppLogoIv.setVisibility(View.VISIBLE);
                mProgressWheel.setVisibility(View.GONE);
            } else {
                mAppLogoIv.setVisibility(View.GONE);
                mProgressWheel.setVisibility(View.VISIBLE);
            }
        } catch(Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        try {
            mIntent = getIntent();
            mId = mIntent.getStringExtra("BroadcastID");
            mModuleId = mIntent.getStringExtra("ModuleID");
            FileLog.e(TAG, "Splash Screen >>>>>>>>>>>>>>>>>>>>> mId >>>>>>>> " + mId);
            FileLog.e(TAG, "Splash Screen >>>>>>>>>>>>>>>>>>>>> mModuleId >>>>>>> " + mModuleId);
            // Both extras must be present and non-empty before any parsing or reporting happens.
            if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mModuleId)) {
                try {
                    // Redirect is enabled only for a logged-in user with both ids above zero; a
                    // parse failure here forces the flag back to false.
                    if (ApplicationLoader.getPreferences().getAccessToken() != null && ApplicationLoader.getPreferences().getUserName() != null)
                        if (Integer.parseInt(mModuleId) > 0 && Integer.parseInt(mId) > 0)
                            isToRedirect = true;
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                    isToRedirect = false;
                }

                // This parsing sits outside the inner try, so a non-numeric id skips both reports
                // and is caught by the outer handler. The reports are sent for any positive ids,
                // whether or not the user is logged in. For example, BroadcastID "12" with
                // ModuleID "3" sends a received report and then a display report for item 12.
                if (Integer.parseInt(mModuleId) > 0 && Integer.parseInt(mId) > 0) {
                    UserReport.updateUserReportApi(mId, mModuleId, Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId)), "1", "received");
                    UserReport.updateUserReportApi(mId, mModuleId, Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId)), "1", "display");
                }
            }
        } catch(Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    private BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (isToRedirect) {
                    // 200, 201 and 400 open the item's screen, 401 does nothing, and every other
                    // code, including the -1 used when the extra is missing, falls back to the
                    // timed redirect.
                    switch (intent.getIntExtra("statusCode", -1)) {
                        case 200:
                        case 201:
                        case 400:
                            redirectToNextScreen();
                            break;
                        case 401:
                            // With 401 the splash stays as it is, showing the progress wheel.
                            break;
                        default:
                            redirectToHomeScreen();
                            break;
                    }
                }
            } catch (Exception e){
                FileLog.e(TAG, e.toString());
            }
        }
    };

    private void redirectToNextScreen() {
        try {
            // A result of -1 (unknown module, no stored announcement row, or an error) reaches the
            // default case and opens the main screen.
            int mIntentType = getIntentType();
            Intent intent = null;
            // Cases 0 to 8 come from announcement media types; the others are fixed codes that
            // getIntentType returns for specific modules.
            switch (mIntentType) {
                case 0: // image
                    intent = new Intent(this, ImageDetailActivity.class);
                    break;
                case 1: // video
                    intent = new Intent(this, VideoDetailActivity.class);
                    break;
                case 2: // audio
                    intent = new Intent(this, AudioDetailActivity.class);
                    break;
                case 3: // doc
                    intent = new Intent(this, DocDetailActivity.class);
                    break;
                case 4: // pdf
                    intent = new Intent(this, PdfDetailActivity.class);
                    break;
                case 5: // ppt
                    intent = new Intent(this, PptDetailActivity.class);
                    break;
                case 6: // xls
                    intent = new Intent(this, XlsDetailActivity.class);
                    break;
                case 8: // text
                    intent = new Intent(this, TextDetailActivity.class);
                    break;

                case 32: // course
                    intent = new Intent(this, CourseActivity.class);
                    break;
                case 10: // feedback
                    intent = new Intent(this, FeedbackActivity.class);
                    break;
                case 11: // quiz
                    intent = new Intent(this, QuizActivity.class);
                    break;
                case 13: // event
                    intent = new Intent(this, EventDetailActivity.class);
                    break;
                case 14: // award
                    intent = new Intent(this, AwardDetailActivity.class);
                    break;
                case 33: // question bank
                    intent = new Intent(this, AssessmentCourseActivity.class);
                    break;
                case 17: // recruitment
                    intent = new Intent(this, RecruitmentDetailActivity.class);
                    break;
                default:
                    intent = new Intent(this, MotherActivity.class);
                    break;
            }
            if (intent != null) {
                // For type 10, an exhausted attempt limit returns here without starting any screen
                // or finishing the splash.
                if (mIntentType == 10)
                    if(!isAllowToAttempt()) return;
                intent.putExtra("id", mId);
                intent.putExtra("moduleId", mModuleId);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("category", Utilities.getCategoryFromModule(mModuleId));

                // This overwrites the module-derived category that was set just above.
                if(mIntentType == 10){
                    intent.putExtra("category", "feedback_module");
                }
                // These flags start the target as the root of a fresh task, and finishAffinity
                // also closes any activities below this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                ActivityCompat.finishAffinity(this);
            }
        } catch(Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Maps the notification's module to the screen type to open; announcements use the stored media type.
     */
    private int getIntentType() {
        try {
            // Module names are compared ignoring case. For example, a module that resolves to
            // Event returns 13, which redirectToNextScreen maps to EventDetailActivity.
            String sModuleName = Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId));
            if(sModuleName.equalsIgnoreCase("Announcement")){
                int mediaType = -1;
                // Announcements look up the stored row whose id equals mId and convert its type
                // column with Utilities.getMediaType; with no matching row the result stays -1.
                Cursor cursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[] {"_dortevex_id", "_dortevex_type"}, "_dortevex_id=?", new String[] {mId}, null);
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    mediaType = Utilities.getMediaType(cursor.getString(cursor.getColumnIndex("_dortevex_type")));
                }
                // The cursor is closed whether or not a row was found.
                if(cursor != null)
                    cursor.close();
                return mediaType;
            } else if(sModuleName.equalsIgnoreCase("Course")){
                return 32;
            } else if(sModuleName.equalsIgnoreCase("Event")){
                return 13;
            } else if(sModuleName.equalsIgnoreCase("Survey")){
                return 10;
            } else if(sModuleName.equalsIgnoreCase("QuestionBank")){
                return 33;
            } else if(sModuleName.equalsIgnoreCase("Award")){
                return 14;
            } else if(sModuleName.equalsIgnoreCase("Recruitment")){
                return 17;
            }
        } catch(Exception e){
            FileLog.e(TAG, e.toString());
        }
        // Reached for unrecognised module names and after any exception.
        return -1;
    }

    private boolean isAllowToAttempt() {
        try {
            // Both counts default to zero, so when no row matches mId, the attempt is allowed.
            String strNumberOfAttempt = "0";
            String strAttemptedCount = "0";
            Cursor cursor = getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=? AND _feedback_type=?", new String[] {mId, "feedback"}, null);
            if(cursor != null && cursor.getCount()> 0) {
                cursor.moveToFirst();
                strNumberOfAttempt = cursor.getString(cursor.getColumnIndex("_feedback_question_attempt"));
                strAttemptedCount = cursor.getString(cursor.getColumnIndex("_feedback_question_attempt_count"));
            }
            if(cursor != null)
                cursor.close();
            // The attempt is blocked only when some attempts are recorded and they reach the
            // allowed number. For example, allowed 2 and attempted 2 gives false, attempted 1
            // gives true, and a null or non-numeric column throws and is caught, giving true.
            if(Integer.parseInt(strAttemptedCount) > 0)
                if(Integer.parseInt(strAttemptedCount) >= Integer.parseInt(strNumberOfAttempt)) return false;
        } catch(Exception e){
            FileLog.e(TAG, e.toString());
        }
        return true;
    }

    private void fetchDataFromApiAndRedirect() {
        try{
            // The ids are passed as ints, so non-numeric values throw before the service starts
            // and are only logged.
            if (Utilities.isInternetConnected()) {
                Intent mServiceIntent = new Intent(this, SyncService.class);
                mServiceIntent.putExtra("id", Integer.parseInt(mId));
                mServiceIntent.putExtra("moduleId", Integer.parseInt(mModuleId));
                mServiceIntent.putExtra("module", Utilities.getLocalModuleNameFromId(Integer.parseInt(mModuleId)));
                startService(mServiceIntent);
            } else {
                // With no connection, nothing is started; the dialog below lets the user retry.
                showMaterialDialogToOnInternet();
            }
        } catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button. RETRY dismisses it and
     * calls fetchDataFromApiAndRedirect again, which shows the dialog again while still offline.
     */
    public void showMaterialDialogToOnInternet() {
        try {
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.app_name))
                    .titleColor(Utilities.getAppColor())
                    .content(getResources().getString(R.string.internet_unavailable))
                    .contentColor(Utilities.getAppColor())
                    .positiveText("RETRY")
                    .positiveColor(Utilities.getAppColor())
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onPositive(MaterialDialog dialog) {
                            try {
                                dialog.dismiss();
                                fetchDataFromApiAndRedirect();
                            } catch(Exception e){
                                FileLog.e(TAG, e.toString());
                            }
                        }
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            try {
                                dialog.dismiss();
                                // Clearing the flag makes the broadcast receiver ignore any later
                                // sync result, so the timed redirect is the only navigation left.
                                isToRedirect = false;
                                redirectToHomeScreen();
                            } catch (Exception e){
                                FileLog.e(TAG, e.toString());
                            }
                        }
                    }).show();
        } catch(Exception e){
            FileLog.e(TAG, e.toString());
        }
    }
}
