/*
 * Shows a web page in an in-app WebView with a toolbar, a load progress bar and an orientation
 * toggle, and for training content adds a Next button that steps through a course list. onCreate
 * binds the toolbar and views first, then reads the launching intent to choose the URL, title and
 * category, then configures the WebView and loads that URL, and finally applies the theme. That
 * order matters because the intent step writes into toolbar views and shows mNextTv, and the load
 * step needs mUrl. When the intent carries a training list and a valid position, the current item
 * is marked read in the content provider and reported through UserReport. Back presses walk the
 * WebView history before leaving.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.view.SmoothProgressBar;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.CourseController;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    // UI
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv ;
    private WebView mWebView;
    private SmoothProgressBar mSmoothProgressBar;

    // URL
    private String mUrl;

    // THEME
    private int whichTheme = 0;

    /**
     * Next button; it stays hidden unless getIntentData finds a usable training list, and only
     * then is its click listener attached.
     */
    private AppCompatTextView mNextTv;

    // INTENT
    private Intent mIntent;

    // ROTATE
    private ImageView mRotateIv;

    // Share
    private boolean isShareOptionEnable = true;

    // List Course
    private ArrayList<Course> mListCourse;
    /**
     * Index into mListCourse of the item being shown; -1, the intent default, means no course
     * navigation.
     */
    private int mCurrentPosition;
    /**
     * The category picks the table used for read tracking, the module id is passed on to the
     * report call and to CourseController, and the content path is only read for scorm links.
     */
    private String mCategory, mModuleId,mContentFilePath;

    private FrameLayout mCroutonViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setSecurity();

        // Views must be bound before getIntentData, which writes the title views and mNextTv, and
        // getIntentData must run before initWebViewClient, which loads mUrl.
        initToolBar();
        initUi();
        getIntentData();
        initWebViewClient();
        // Runs last because it styles mToolBar and mSmoothProgressBar, both found above.
        applyTheme();
    }

    /* Event Listener */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
    }

    /* Ga */
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics errors are only logged, so a tracker failure cannot interrupt resuming.
        try {
            AnalyticsTracker.recordScreenView("WebView",this);
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item closes the screen with the same exit animation as the toolbar back arrow.
        if (id == android.R.id.home) {
                finish();
                AndroidUtilities.exitWindowAnimation(this);
            return  true;
        } else if (id == R.id.action_view_web) {
            // Hands mUrl to any app that handles ACTION_VIEW; if starting it fails, for example
            // when no app can handle it, the error is logged and false is returned.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mUrl));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return false;
        } else if (id == R.id.action_refresh_actionable) {
            toolBarRefresh();
            return true;
        } else if(id == R.id.action_view_rotate) {
           // Reads the stored state before flipping it: false requests landscape, true requests
           // portrait.
           if(ApplicationLoader.getPreferences().isInteractiveLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           } else {
               setLandscapeMode();
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           }

            // Flipped after the request, so a first tap from false goes to landscape and stores
            // true, and the next tap returns to portrait.
            ApplicationLoader.getPreferences().setInteractiveLandscape(!ApplicationLoader.getPreferences().isInteractiveLandscape());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InlinedApi")
    private void setLandscapeMode() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, 2);
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    private void toolBarRefresh() {
        // Reloads the URL from the intent, not the page currently shown, and does nothing when no
        // URL was received.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }

        new Handler(). postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000L);
    }

    /* Component */
    private void initUi() {
        // All lookups share one try, so a failure here skips the bindings after it, including the
        // rotate listener.
        try {
            mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
            mWebView = (WebView) findViewById(R.id.fragmentWebViewWebView);
            mSmoothProgressBar = (SmoothProgressBar) findViewById(R.id.fragmentWebViewProgressBar);
            mNextTv = (AppCompatTextView) findViewById(R.id.toolBarNextTv);
            mRotateIv = (ImageView) findViewById(R.id.toolbarRotateIv);

            mRotateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same toggle as the rotate menu item, both driven by the one shared
                        // preference, so icon and menu stay in step.
                        if(ApplicationLoader.getPreferences().isInteractiveLandscape()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setLandscapeMode();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                        ApplicationLoader.getPreferences().setInteractiveLandscape(!ApplicationLoader.getPreferences().isInteractiveLandscape());
                    } catch (Exception e) {
                        FileLog.e(TAG,e.toString());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void initWebViewClient() {
        try {
            // Init
            mWebView.setWebChromeClient(new MyWebViewChromeClient());
            mWebView.setWebViewClient(new MyWebViewClient());

            try {
                // The zoom, JavaScript, DOM storage and form settings are only applied above
                // Honeycomb; on older versions the WebView keeps its defaults.
                if (AndroidUtilities.isAboveHoneyComb()) {
                    mWebView.getSettings().setBuiltInZoomControls(true);
                    mWebView.getSettings().setDisplayZoomControls(false);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setSupportZoom(true);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setSaveFormData(true);
                    mWebView.getSettings().setSavePassword(false);
                }
            } catch (Exception e) {
                FileLog.e(TAG,e.toString());
            }

            // Load URL
            mWebView.loadUrl(mUrl);

            //* Invalidate Menu */
            supportInvalidateOptionsMenu();

            // Consume long clicks so the web content shows no context actions
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            mWebView.setLongClickable(false);
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    // Web View
    private class MyWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exactly 100 hides the bar; any lower value, such as 30 when a link starts
            // loading, shows it again.
            if(newProgress == 100) {
                mSmoothProgressBar.setVisibility(View.GONE);
            } else {
                mSmoothProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView,
                                                String url) {
            // Every link is loaded into this same WebView and true marks it handled, so navigation
            // stays in the activity and builds the history that onKeyDown walks back through.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /* Init Methods */
    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        // The back arrow closes the screen directly, ignoring WebView history, unlike the hardware
        // back key.
        mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AndroidUtilities.exitWindowAnimation(WebViewActivity.this);
            }
        });

        setSupportActionBar(mToolBar);
    }

    /* Theme */
    private void applyTheme() {
        try {
            // The stored theme index is kept in whichTheme and chooses the progress bar styling
            // below.
            whichTheme = ApplicationLoader.getPreferences().getAppTheme();
            ThemeUtils.getInstance(this).applyThemeCountrySelect(this,this,mToolBar);
            ThemeUtils.applyThemeSmoothProgressBar(whichTheme,mSmoothProgressBar);
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    /* Get Requesterd Data */
    private void getIntentData () {
        try {
            mIntent = getIntent();
            if(mIntent != null) {

                try {
                    mModuleId = mIntent.getStringExtra("moduleId");
                } catch (Exception e) {
                    FileLog.e(TAG,e.toString());
                }

                // Default title; only the terms case replaces this text, while the other modes set
                // the title on mToolBar instead.
                mToolBarTitleTv.setText("Web");
                // activityTitle picks the mode: termsprivacy, open and scorm take the URL from
                // link, while help only sets a title and leaves mUrl null, as does any other
                // value.
                if(mIntent.getStringExtra("activityTitle").equalsIgnoreCase("termsprivacy")) {
                    mUrl = mIntent.getStringExtra("link");
                    // The out extra falls back to true when absent.
                    isShareOptionEnable = mIntent.getBooleanExtra("out",true);
                    supportInvalidateOptionsMenu();
                    mToolBarTitleTv.setText("Terms & Privacy Policy");
                }   else if(mIntent.getStringExtra("activityTitle").equalsIgnoreCase("help")) {
                    mToolBar.setTitle(getResources().getString(R.string.textview_help));
                } else if(mIntent.getStringExtra("activityTitle").equalsIgnoreCase("open")) {
                    mUrl = mIntent.getStringExtra("link");
                    isShareOptionEnable = mIntent.getBooleanExtra("out",true);
                    supportInvalidateOptionsMenu();
                    mToolBar.setTitle("");
                } else if(mIntent.getStringExtra("activityTitle").equalsIgnoreCase("scorm")) {
                    mUrl = mIntent.getStringExtra("link");
                    mContentFilePath = mIntent.getStringExtra("path");
                    // Scorm content always disables sharing, whatever the out extra says.
                    isShareOptionEnable = false;
                    supportInvalidateOptionsMenu();
                    mToolBar.setTitle("");
                }

                mCategory = mIntent.getStringExtra("category").toString();
                // Only the training category enables read tracking and the Next button.
                if(mCategory.equalsIgnoreCase("training")) {
                    mListCourse = mIntent.getParcelableArrayListExtra("course");
                    mCurrentPosition = mIntent.getIntExtra("position",-1);

                    // Tracking starts only with a non-empty list and a real position, since
                    // updateReadInDB reads the list at mCurrentPosition.
                    if(mListCourse!=null && mListCourse.size()>0 && mCurrentPosition != -1) {
                        updateReadInDB();
                        mNextTv.setVisibility(View.VISIBLE);
                        setOnClickListener();
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    private void updateReadInDB() {
        try {
            ContentValues values;
            if(mCategory.equalsIgnoreCase("training")) {
                values = new ContentValues();
                // Stored as the string true; the row is picked by the current item's id.
                values.put("_training_file_is_read","true");
                getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI,values,"_training_file_id=?",new String[] {mListCourse.get(mCurrentPosition).getmId()});
                // The in-memory item is flagged too, so the list that Next hands to
                // CourseController carries the read state.
                mListCourse.get(mCurrentPosition).setRead(true);
                // Runs after the local update; a failure in either is logged and does not undo the
                // other.
                updateFileReadToApi();
            }
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    private void updateFileReadToApi() {
        Cursor cursor = null;
        try {
            // An empty fileId means no row matched, and then no report is sent; courseId is sent
            // as -1 unless a training row is found.
            String fileId = "" ,fileDuration="";
            String courseId = "-1";

            if(mCategory.equalsIgnoreCase("training")) {
                // Only the first matching row is used. For training the lookup compares the current
                // course id with the _training_file_id column. For dortevex there is no course, so courseId
                // stays "-1" and fileDuration stays empty.
                cursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null, "_training_file_id=?", new String[]{mListCourse.get(mCurrentPosition).getmId()}, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    fileId = cursor.getString(cursor.getColumnIndex("_training_file_id"));
                    fileDuration = cursor.getString(cursor.getColumnIndex("_training_file_duration"));
                    courseId = mListCourse.get(mCurrentPosition).getmId();
                }

            } else if (mCategory.equalsIgnoreCase("dortevex")) {
                // This branch matches the loaded URL against the stored file path and takes the id
                // from the first matching row.
                cursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI, null, "_dortevex_file_path=?", new String[]{mUrl}, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    fileId = cursor.getString(cursor.getColumnIndex("_dortevex_file_id"));
                }
            }

            // The cursor is closed before the report call, whichever branch opened it.
            if(cursor!=null) {
                cursor.close();
            }

            if(!TextUtils.isEmpty(fileId)) {
                UserReport.updateUserReportFileApi(courseId, fileId, mModuleId, mCategory, "5", fileDuration);
            }
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    private void setOnClickListener () {
        try {
            mNextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The conditions are checked again at click time because the listener
                        // reads the fields as they are then.
                        if (mCategory.equalsIgnoreCase("training")
                                && mCurrentPosition != -1 && mListCourse != null && mListCourse.size() > 0 ) {

                            // Moves on while a later item exists: with three items, position 0
                            // opens index 1, while position 2 fails 3 > 3 and closes the screen.
                            if (mListCourse.size() > (mCurrentPosition + 1)) {
                                CourseController.getInstance(WebViewActivity.this, mListCourse, mCurrentPosition + 1,mModuleId).redirectUserToNextContent();
                            } else { // If Course Completed
                                finish();
                                AndroidUtilities.exitWindowAnimation(WebViewActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG,e.toString());
                    }
                }
            });

        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through pages loaded in this WebView; only when no history
        // remains does it fall through to the default back handling and onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
