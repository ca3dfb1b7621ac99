/*
 * Shows the question-bank assessments of one module from the local content provider, keeps them in
 * step with a paged web API, and sends a tap on to the quiz screens. onCreate reads the module id
 * and tag filter from the launch intent. It then builds the list from the assessment table, with
 * totals summed per assessment from the training quiz rows, and asks AsyncRefreshTask for newer or
 * older pages. parseDataFromApi writes each fetched page as assessment, quiz and option rows, and
 * passDataToFragment re-queries them into mArrayListAssessment. That list, the mLoadMore flag and
 * the saved view position are shared by the scroll, refresh, click and resume paths.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Assessment;
import com.application.beans.AssessmentFileInfo;
import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.AssessmentRecyclerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.VerticalDividerItemDecoration;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FetchFeedActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.RetroFitClient;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the question bank assessments of a module and opens their quizzes.
 */
public class AssessmentRecyclerActivity extends SwipeBackBaseActivity {

    /**
     * Used as the log tag for FileLog, and also passed as the request tag to RetroFitClient and
     * FetchFeedActionAsyncTask.
     */
    public static final String TAG = AssessmentRecyclerActivity.class.getSimpleName();

    // Variable declaration
    private Intent mIntent;
    /**
     * Comes from the "moduleId" extra and stays null if that extra is missing. It is a selection
     * argument in every assessment query, a path segment in the API URL, and an extra in the
     * intents that open the quiz screens.
     */
    private String mModuleId;
    /**
     * Passed to the adapter constructor. When true, setRecyclerAdapter also adds a vertical
     * divider between columns. Only its declaration assigns it here.
     */
    private boolean isGrid = false;
    private int mGridColumn = 1;

    /**
     * Filled in by the scroll listener from mGridLayoutManager on each scroll. They are compared
     * to detect that the last item has come into view.
     */
    int mFirstVisibleItem, mTotalItemCount, mVisibleItemCount;
    /**
     * Guards against starting a second request from the scroll listener or the toolbar while one
     * is already flagged. toolBarRefresh and the scroll listener set it to true.
     * resetToolBarRefresh clears it, either at the start of the task's onPostExecute or on the
     * offline path.
     */
    private boolean mLoadMore = false;
    /**
     * Set from the "isFromNotification" extra. When true, leaving through home, back or the
     * toolbar arrow starts MotherActivity instead of just returning.
     */
    private boolean isFromNotification = false;

    // UI variables
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyTitleTextView, mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;

    private ObservableRecyclerView mRecyclerView;
    /**
     * Inflated from the padding layout with no parent and handed to the adapter. The adapter
     * decides where it shows.
     */
    private View headerView;
    /**
     * Despite the field name, this is a LinearLayoutManager. The scroll listener reads its child
     * count, item count and first visible position.
     */
    private LinearLayoutManager mGridLayoutManager;
    private AssessmentRecyclerAdapter mAdapter;

    /**
     * Assigned only by checkPermissionModel, which does so only on Marshmallow and above. The
     * permission callbacks forward to it.
     */
    private PermissionHelper mPermissionHelper;

    /**
     * Together with the next field, this keeps the time of the last item tap that was acted on and
     * the time of the current tap, for the 600 ms tap filter in setRecyclerAdapterListener.
     */
    private long mRecyclerAdapterListenerClickLast;
    private long mRecyclerAdapterListenerClickNow;

    // ToolBar ActionItem
    private ProgressWheel mToolBarMenuRefreshProgress;
    /**
     * Assigned only when onCreateOptionsMenu finds the refresh action view, so it is null before
     * the menu exists. toolBarRefresh and the refresh paths swap it with the progress wheel while
     * a request is running.
     */
    private ImageView mToolBarMenuRefresh;

    /**
     * Copied from the "IsFilterEnabled" extra when that extra is present. No shown method reads it
     * after that.
     */
    private String mTagFilterEnabled = "false";
    /**
     * An empty string means no tag filter. Any other value adds an "_assessment_tag_id=?"
     * condition to the list queries in checkDataInAdapter and passDataToFragment.
     */
    private String mTagIdForFilter = "";

    /**
     * The app theme read from preferences in onCreate. It is passed to the bitmap helper that
     * draws the context-menu icon.
     */
    private int whichTheme = 0;

    /**
     * Null until the first assessment rows are read from the database. After that it holds the
     * items in descending numeric id order, as set by AssessmentSort. Index 0 anchors the "newer"
     * request, and the last or second-to-last item anchors the "older" request. The adapter, click
     * handlers and context-menu actions all index into it by position.
     */
    private ArrayList<Assessment> mArrayListAssessment;

    // 1- Life cycle events
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps matters. Intent data comes before the first query, the listeners
        // come before the list is loaded, and the API sync comes last because it depends on how
        // many items the database gave.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_dortevex);

        setSecurity();

        // Must run before checkDataInAdapter, because the assessment queries there use mModuleId
        // and mTagIdForFilter.
        getIntentData();

        initToolBar();
        initUi();
        // Runs before checkDataInAdapter so that the empty-state button already has its click
        // listener when that method calls performClick on an empty table. The adapter listeners
        // are skipped at this point because mAdapter is still null. onResume calls this again once
        // the adapter exists.
        setUiListener();
        // Builds mArrayListAssessment from stored rows and either sets the adapter or shows the
        // empty state and starts the first fetch.
        checkDataInAdapter();
        setSwipeRefreshLayoutCustomisation();
        checkPermissionModel();
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        setMaterialRippleView();

        // get content from web service
        syncDataWithApi();

        applyTheme();
    }

    @Override
    public void onResume() {
        // Runs after onCreate as well as on each return from the quiz screens. It refreshes the
        // row saved by saveViewPosition and re-attaches the listeners.
        super.onResume();
        try {
            // Only acts when the saved position falls inside the list. initUi sets that position
            // to "-1", so the first resume of a new instance changes nothing.
            checkReadFromDBAndUpdateToObj();
            // Repeated here because the adapter created during onCreate did not exist when
            // onCreate first set the listeners. Only on this call do the adapter click, long-click
            // and scroll listeners get attached.
            setUiListener();
            Utilities.showBadgeNotification(this);
            AnalyticsTracker.recordScreenView("Assessment List", this);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Starts a fetch of newer items (sortByAsc true, limit 0), but only when the list already has
     * items. It is not an auto refresh, so going offline here shows the snackbar.
     */
    private void failsafemethodaddedforstatistics() {
        try {
            if (mArrayListAssessment != null && mArrayListAssessment.size() > 0) {
                refreshFeedFromApi(true, true, 0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        // The custom refresh action view is wired only on platforms above Gingerbread. Otherwise
        // the icon and progress wheel fields stay null, and the tap comes through
        // onOptionsItemSelected instead.
        if (AndroidUtilities.isAboveGingerBread()) {
            MenuItem item = menu.findItem(R.id.action_refresh_actionable);
            if (item != null) {
                View view = MenuItemCompat.getActionView(item);
                // Clicks on the ripple layout inside the action view go to toolBarRefresh. The
                // wheel and icon found next are the views that the refresh paths toggle.
                MaterialRippleLayout rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.toolBarActionItemRefresh);
                mToolBarMenuRefreshProgress = (ProgressWheel) view.findViewById(R.id.toolBarActionItemProgressWheel);
                mToolBarMenuRefresh = (ImageView) view.findViewById(R.id.toolBarActionItemImageView);
                rippleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolBarRefresh();
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen, search opens SearchActivity limited to this module's category,
        // and the refresh item behaves like the toolbar action view. Any other item goes to the
        // superclass.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                finish();
                AndroidUtilities.exitWindowAnimation(AssessmentRecyclerActivity.this);
                try {
                    // When opened from a notification, closing this screen reopens MotherActivity
                    // on the QuestionBank category, so the user does not leave the app.
                    if (isFromNotification) {
                        Intent intent = new Intent(AssessmentRecyclerActivity.this, MotherActivity.class);
                        intent.putExtra("category", "QuestionBank");
                        intent.putExtra("isFromNotification", isFromNotification);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } catch (Exception error) {
                    FileLog.e(TAG, error);
                }
                return true;
            }
            case R.id.action_search: {
                Intent intent = new Intent(AssessmentRecyclerActivity.this, SearchActivity.class);
                intent.putExtra("category", "QuestionBank");
                intent.putExtra("moduleFilter", true);
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(AssessmentRecyclerActivity.this);
                return true;
            }
            case R.id.action_refresh_actionable: {
                toolBarRefresh();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Matches the home-button path, except that the superclass finishes the activity first.
        super.onBackPressed();
        try {
            if (isFromNotification) {
                Intent intent = new Intent(AssessmentRecyclerActivity.this, MotherActivity.class);
                intent.putExtra("category", "QuestionBank");
                intent.putExtra("isFromNotification", isFromNotification);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Starts the pull-to-refresh spinner and swaps the refresh icon for the progress wheel before
     * the request begins.
     */
    private void toolBarRefresh() {
        try {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            mToolBarMenuRefresh.setVisibility(View.GONE);
            mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
            // If mLoadMore is already set, only the indicators change and no request starts.
            // Otherwise the flag is set here and cleared again by resetToolBarRefresh.
            if (!mLoadMore) {
                mLoadMore = true;
                // Both calls ask for newer items (sortByAsc true). The limit is not used by that
                // kind of request. With a null list the URL has no timestamp suffix. With an empty
                // but non-null list, reading index 0 in apiRefreshFeedAssessment throws, and that
                // exception is logged there.
                if (mArrayListAssessment != null && mArrayListAssessment.size() > 0) {
                    refreshFeedFromApi(true, true, 0, false);
                } else {
                    refreshFeedFromApi(true, true, 20, false);
                }
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * 2- Data
     */
    private void getIntentData() {
        // The intent is also kept in mIntent, but checkCountOfQuizAndProceed later reuses that
        // field for the QuizActivity intent.
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                mModuleId = mIntent.getStringExtra("moduleId");
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);

            }
            // Reading these extras dereferences mIntent outside the null check above, so a null
            // intent is handled by the catch block below.
            if (mIntent.hasExtra("IsFilterEnabled")) {
                mTagFilterEnabled = mIntent.getStringExtra("IsFilterEnabled");
            }
            if (mIntent.hasExtra("TagID")) {
                mTagIdForFilter = mIntent.getStringExtra("TagID");
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Applies the app theme to the toolbar
     */
    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, AssessmentRecyclerActivity.this, mToolBar);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * 3- Layout
     */
    private void initToolBar() {
        try {
            // The title comes from the module name for "QuestionBank", not from the intent.
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("QuestionBank"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(AssessmentRecyclerActivity.this);

                    // Unlike the home and back paths, this intent carries no "category" extra.
                    if (isFromNotification) {
                        Intent intent = new Intent(AssessmentRecyclerActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", isFromNotification);
                        startActivity(intent);
                    }

                }
            });
            setSupportActionBar(mToolBar);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void initUi() {
        try {
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            // Inflated once and passed to every adapter that setRecyclerAdapter creates.
            headerView = LayoutInflater.from(AssessmentRecyclerActivity.this).inflate(R.layout.padding, null);

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            // A single-column linear layout. No grid manager is created even though mGridColumn
            // and isGrid exist.
            mGridLayoutManager = new LinearLayoutManager(this);

            mRecyclerView.setLayoutManager(mGridLayoutManager);
            // Clears any saved position from an earlier visit, so onResume will not update a row
            // until the user opens an item here.
            ApplicationLoader.getPreferences().setViewIdAssessment("-1");
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Each setter installs a listener only when its target exists. The adapter listeners are
     * skipped while mAdapter is null, so this is safe to call again once the adapter has been
     * created.
     */
    private void setUiListener() {
        setRecyclerAdapterListener();
        setRecyclerScrollListener();
        setSwipeRefreshListener();
        setClickListener();
    }

    /**
     * get data from web service
     */
    private void syncDataWithApi() {
        // For a list with items, asks for newer ones silently (isAutoRefresh true, so going
        // offline shows no snackbar).
        try {
            if (mArrayListAssessment != null && mArrayListAssessment.size() > 0) {
                refreshFeedFromApi(true, true, 0, true);
            }
            // A list with one or two items also asks for older ones with limit -1, which anchors
            // on the last item. For example, with two items both requests run at the same time on
            // the thread pool. A null list skips both checks.
            if (mArrayListAssessment != null && mArrayListAssessment.size() < 3) {
                refreshFeedFromApi(true, false, -1, false);
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Adds the ripple effect to the empty-state refresh button
     */

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void setClickListener() {
        try {
            // The tap requests newer items with limit 20. With a null list this fetches the first
            // page, and onPreExecute shows the progress dialog.
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshFeedFromApi(true, true, 20, false);
                }
            });
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void setSwipeRefreshLayoutCustomisation() {
        try {
            // Sets five colours for the pull-to-refresh spinner to cycle through.
            mSwipeRefreshLayout.setColorSchemeColors(
                    Color.parseColor("#FD3F1F"),
                    Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"),
                    Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED")
            );
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void setRecyclerScrollListener() {
        try {
            // Only attached once the adapter exists. onResume and passDataToFragment call this
            // again after the adapter is created.
            if (mAdapter != null) {
                mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Pull-to-refresh is enabled only while the top of the first child is at
                        // or below the list top, so a downward pull mid-list scrolls instead of
                        // refreshing. An empty list counts as top 0 and stays enabled.
                        int topRowVerticalPosition =
                                (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                        mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The end of the list is reached when visible count plus first visible
                        // position is at least the total. For example, 5 visible, first at 15,
                        // total 20 gives 20 ≥ 20, which requests the next older page.
                        mVisibleItemCount = mGridLayoutManager.getChildCount();
                        mTotalItemCount = mGridLayoutManager.getItemCount();
                        mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                        if (!mLoadMore) {
                            // More than two items are required because the older request with
                            // limit 20 uses the second-to-last item's timestamp. The check keeps
                            // that index at 1 or more.
                            if (mArrayListAssessment != null && mArrayListAssessment.size() > 2) {
                                if ((mVisibleItemCount + mFirstVisibleItem) >= mTotalItemCount) {
                                    mLoadMore = true;
                                    refreshFeedFromApi(true, false, 20, false);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void checkDataInAdapter() {

        try {
            // Expired rows are deleted first so that they never reach the list built below.
            checkExpiredAssessmentAndDeleteFromDB();
            Cursor c;
            // Both queries sort newest unix timestamp first. The list is re-sorted by numeric id
            // afterwards.
            if (mTagIdForFilter.equalsIgnoreCase("")) {
                c = getContentResolver().query(
                        DBConstant.Assessment_Columns.CONTENT_URI,
                        null,
                        "_assessment_module_id=?",
                        new String[]{mModuleId}, "_assessment_unix_timestamp DESC");
            } else {
                c = getContentResolver().query(
                        DBConstant.Assessment_Columns.CONTENT_URI,
                        null,
                        "_assessment_module_id=? AND _assessment_tag_id=?",
                        new String[]{mModuleId, mTagIdForFilter}, "_assessment_unix_timestamp DESC");
            }
            // Only a cursor with at least one row is passed on, because
            // addAssessmentObjectListFromDBToBeans reads with a do-while after moveToFirst.
            if (c != null && c.getCount() > 0
                    ) {
                addAssessmentObjectListFromDBToBeans(c, false, false);

                // The builder catches its own exceptions, so a failure before the first item
                // leaves a new, empty list. That case also falls through to the empty state.
                if (mArrayListAssessment.size() > 0) {
                    setRecyclerAdapter();
                } else {
                    setEmptyData();
                }
            } else {
                setEmptyData();
                // An empty table shows the empty layout and then fetches the first page through
                // the button's listener. That listener was set by setUiListener earlier in
                // onCreate.
                mEmptyRefreshBtn.performClick();
            }
            // The cursor is closed here after the beans are built, because the beans hold no
            // reference to it.
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Hides the list and fills the empty layout's title and message with the module name.
     */
    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            //set message here based on module name
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("QuestionBank"));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("QuestionBank") + ", it will show up here.");
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh fetches newer items only when the list has items; on an empty
                    // list the spinner stops at once.
                    if (mArrayListAssessment != null && mArrayListAssessment.size() > 0
                            ) {
                        mToolBarMenuRefresh.setVisibility(View.GONE);
                        mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
                        // Asks for newer items as a user action, so going offline shows the
                        // snackbar. The task's onPostExecute restores the icon and stops the
                        // spinner. This path does not check or set mLoadMore.
                        refreshFeedFromApi(true, true, 0, false);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    @SuppressLint("NewApi")
    private void refreshFeedFromApi(boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh) {
        // The task's request is driven by sortByAsc. True asks for items newer than index 0, and
        // false asks for older ones. limit -1 anchors an older request on the last item, and any
        // other value on the second-to-last. isAutoRefresh suppresses snackbars. isRefreshFeed is
        // only stored on the task.
        try {
            if (Utilities.isInternetConnected()) {
                // On Honeycomb and above this uses the shared thread pool, so the two requests
                // that syncDataWithApi may start can run at the same time instead of one after the
                // other.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit, isAutoRefresh)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit, isAutoRefresh).execute();
                }
            } else {
                // Automatic refreshes stay silent when offline. Only user-started requests show
                // the snackbar.
                if (!isAutoRefresh) {
                    AndroidUtilities.showSnackBar(AssessmentRecyclerActivity.this, getResources().getString(R.string.internet_unavailable));
                }
                // No task runs, so the flag, the toolbar icon and the spinner are reset here.
                resetToolBarRefresh();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * Null checks are needed because the icon and wheel exist only after onCreateOptionsMenu has
     * found the action view.
     */
    private void resetToolBarRefresh() {
        mLoadMore = false;
        if (mToolBarMenuRefresh != null) mToolBarMenuRefresh.setVisibility(View.VISIBLE);
        if (mToolBarMenuRefreshProgress != null) mToolBarMenuRefreshProgress.setVisibility(View.GONE);
    }

    /**
     * delete expired assessment from db
     */
    private void checkExpiredAssessmentAndDeleteFromDB() {
        // Deletes every assessment row whose _assessment_time_formatted value, the expiry that
        // addExpiryToContent stores in milliseconds, is below the current time in milliseconds.
        long timeInMillis = System.currentTimeMillis();
        getContentResolver().delete(
                DBConstant.Assessment_Columns.CONTENT_URI,
                "_assessment_time_formatted<?",
                new String[]{String.valueOf(timeInMillis)});
    }


    private void addAssessmentObjectListFromDBToBeans(Cursor c, boolean addAtTop,
                                                      boolean doNotReconstructAssessmentArrayList) {
        // Column indexes are looked up once and reused for every row. Precondition: the cursor has
        // at least one row, because of the do-while below.
        try {
            int assessmentIdColumn = c.getColumnIndex("_assessment_id");
            int assessmentTitleColumn = c.getColumnIndex("_assessment_title");
            int assessmentByColumn = c.getColumnIndex("_assessment_by");
            int assessmentDescColumn = c.getColumnIndex("_assessment_desc");
            int assessmentDateColumn = c.getColumnIndex("_assessment_date");
            int assessmentTimeColumn = c.getColumnIndex("_assessment_time");
            int assessmentSeenNoColumn = c.getColumnIndex("_assessment_seen_no");
            int assessmentViewCountColumn = c.getColumnIndex("_assessment_view_count");
            int assessmentLinkColumn = c.getColumnIndex("_assessment_link");
            int assessmentLikeColumn = c.getColumnIndex("_assessment_is_like");
            int assessmentIsReadColumn = c.getColumnIndex("_assessment_is_read");
            int assessmentSharingColumn = c.getColumnIndex("_assessment_is_sharing");
            int assessmentDownloadableColumn = c.getColumnIndex("_assessment_is_downloadable");
            int assessmentTypeColumn = c.getColumnIndex("_assessment_type");
            int assessmentExpiryDateColumn = c.getColumnIndex("_assessment_expiry_date");
            int assessmentExpiryTimeColumn = c.getColumnIndex("_assessment_expiry_time");
            int assessmentUnixTimestampColumn = c.getColumnIndex("_assessment_unix_timestamp");


            // False replaces the list with a new one for a full reload. True keeps the current
            // list and appends to it for a load-more, creating it only if it is still null.
            if (!doNotReconstructAssessmentArrayList) {
                mArrayListAssessment = new ArrayList<>();
            } else {
                if (mArrayListAssessment == null) {
                    mArrayListAssessment = new ArrayList<>();
                }
            }

            // The callers have already checked the count, so the first row exists.
            c.moveToFirst();

            String quizIdForAttemptOption;
            int assessmentDuration;
            int assessmentAttempt;
            int assessmentScore;
            int pointsScore;
            int courseCount;
            boolean isTestDataPresent;
            ArrayList<String> quizIdPresent;
            Cursor cQuiz;

            // Each assessment row becomes one Assessment bean with a single AssessmentFileInfo.
            // The like count field is filled from the _assessment_seen_no column.
            do {
                Assessment assessment = new Assessment();
                String mId = c.getString(assessmentIdColumn);
                String mDate = c.getString(assessmentDateColumn);
                String mTime = c.getString(assessmentTimeColumn);
                assessment.setmId(mId);
                assessment.setmTitle(c.getString(assessmentTitleColumn));
                assessment.setmDescription(c.getString(assessmentDescColumn));
                assessment.setmBy(Utilities.formatBy(c.getString(assessmentByColumn), mDate, mTime));
                assessment.setmDate(mDate);
                assessment.setmTime(mTime);
                assessment.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(c
                        .getString(assessmentSeenNoColumn)));
                assessment.setmViewCount(Utilities.getAbbreviateLargeNumericValue(c
                        .getString(assessmentViewCountColumn)));
                assessment.setLike(Boolean.parseBoolean(c.getString(assessmentLikeColumn)));
                assessment.setRead(Boolean.parseBoolean(c.getString(assessmentIsReadColumn)));
                assessment.setDownloadable(Boolean.parseBoolean(c.getString(assessmentDownloadableColumn)));
                assessment.setSharing(Boolean.parseBoolean(c.getString(assessmentSharingColumn)));
                assessment.setmLink(c.getString(assessmentLinkColumn));
                assessment.setmExpiryDate(c.getString(assessmentExpiryDateColumn));
                assessment.setmExpiryTime(c.getString(assessmentExpiryTimeColumn));
                assessment.setmFileType(c.getString(assessmentTypeColumn));
                assessment.setmUnixTimeStamp(c.getString(assessmentUnixTimestampColumn));

                Utilities.getMediaType(c.getString(assessmentTypeColumn));
                // 4- File info
                ArrayList<AssessmentFileInfo> arrayListFileInfo = new ArrayList<>();
                // These totals are reset for every assessment, so each one sums only its own quiz
                // rows.
                assessmentDuration = 0;
                assessmentAttempt = 0;
                int assessmentAttemptCount = 0;
                assessmentScore = 0;
                pointsScore = 0;
                courseCount = 0;
                // Holds the quiz ids already counted for this assessment. The inner check compares
                // against it case-insensitively, scanning it linearly.
                quizIdPresent = new ArrayList<>();
                try {
                    // Quiz rows are linked to an assessment through _training_quiz_course_id,
                    // which parseDataFromApi fills with the assessment id, and are limited to the
                    // questionbank type.
                    cQuiz = getContentResolver().query(
                            DBConstant.Training_Quiz_Columns.CONTENT_URI,
                            null,
                            "_training_quiz_course_id=? AND _training_type=?",
                            new String[]{mId, "questionbank"}, "_id ASC");

                    if (cQuiz != null && cQuiz.getCount() > 0) {
                        cQuiz.moveToFirst();
                        do {
                            try {
                                quizIdForAttemptOption = cQuiz.getString(cQuiz
                                        .getColumnIndex("_training_quiz_id"));

                                // The quiz table holds one row per question, and the parser copies
                                // each course's duration, attempt limit and attempt count onto
                                // every question row of that course. Those values are added only
                                // on the first row seen for each quiz id, so a course with five
                                // questions adds its duration once, not five times. The score is
                                // the assessment's, the same on every row, and is taken, not added.
                                if (quizIdPresent != null && quizIdPresent.size() > 0) {
                                    // Starts false on each row and becomes true if the row's quiz
                                    // id is already in quizIdPresent.
                                    isTestDataPresent = false;
                                    for (int i = 0; i < quizIdPresent.size(); i++) {
                                        if (quizIdForAttemptOption.equalsIgnoreCase(quizIdPresent.get(i))) {
                                            isTestDataPresent = true;
                                        }
                                    }
                                    // Rows of an already counted quiz only add their question points
                                    if (!isTestDataPresent) {
                                        quizIdPresent.add(quizIdForAttemptOption);
                                        try {
                                            // 4.1- Duration
                                            assessmentDuration = assessmentDuration +
                                                    Integer.parseInt(cQuiz
                                                            .getString(cQuiz.getColumnIndex("_training_quiz_duration")));
                                        } catch (Exception error) {
                                            FileLog.e(TAG, error);
                                        }
                                        // Counts distinct quizzes. This is the topic count shown
                                        // below.
                                        courseCount = courseCount + 1;

                                        try {
                                            // 4.2- Submit => Total attempt
                                            assessmentAttemptCount = assessmentAttemptCount +
                                                    Integer.parseInt(cQuiz
                                                            .getString(cQuiz
                                                                    .getColumnIndex("_training_quiz_attempt_count")));
                                        } catch (Exception error) {
                                            FileLog.e(TAG, error);
                                        }
                                        // Overwritten rather than added, so the value kept is the
                                        // one from the last new quiz.
                                        try {
                                            // 4.3- Score
                                            assessmentScore =
                                                    Integer.parseInt(cQuiz
                                                            .getString(cQuiz
                                                                    .getColumnIndex("_training_quiz_score")));
                                        } catch (Exception error) {
                                            FileLog.e(TAG, error);
                                        }
                                        try {
                                            // 4.4- Attempt => Remaining attempt
                                            assessmentAttempt = assessmentAttempt +
                                                    Integer.parseInt(cQuiz
                                                            .getString(cQuiz
                                                                    .getColumnIndex("_training_quiz_attempt")));
                                        } catch (Exception error) {
                                            FileLog.e(TAG, error);
                                        }
                                    }
                                } else {
                                    // The first row of every assessment comes here, because
                                    // quizIdPresent is still empty. It counts that row's quiz
                                    // exactly as the branch above does.
                                    quizIdPresent.add(quizIdForAttemptOption);
                                    try {
                                        // 4.1- Duration
                                        assessmentDuration = assessmentDuration +
                                                Integer.parseInt(cQuiz
                                                        .getString(cQuiz.getColumnIndex("_training_quiz_duration")));
                                    } catch (Exception error) {
                                        FileLog.e(TAG, error);
                                    }
                                    courseCount = courseCount + 1;

                                    try {
                                        // 4.2- Submit => Total attempt
                                        assessmentAttemptCount = assessmentAttemptCount +
                                                Integer.parseInt(cQuiz
                                                        .getString(cQuiz
                                                                .getColumnIndex("_training_quiz_attempt_count")));
                                    } catch (Exception error) {
                                        FileLog.e(TAG, error);
                                    }
                                    try {
                                        // 4.3- Score
                                        assessmentScore =
                                                Integer.parseInt(cQuiz
                                                        .getString(cQuiz
                                                                .getColumnIndex("_training_quiz_score")));
                                    } catch (Exception error) {
                                        FileLog.e(TAG, error);
                                    }
                                    try {
                                        // 4.4- Attempt => Remaining attempt
                                        assessmentAttempt = assessmentAttempt +
                                                Integer.parseInt(cQuiz
                                                        .getString(cQuiz
                                                                .getColumnIndex("_training_quiz_attempt")));
                                    } catch (Exception error) {
                                        FileLog.e(TAG, error);
                                    }
                                }
                                // Question points are added on every row, including repeated quiz
                                // ids, because each row is a separate question. Example: two
                                // quizzes with 3 questions of 5 points and 2 questions of 10
                                // points give 35.
                                try {
                                    // 4.5- Question
                                    pointsScore = pointsScore +
                                            Integer.parseInt(cQuiz
                                                    .getString(cQuiz
                                                            .getColumnIndex("_training_quiz_question_points")));
                                } catch (Exception error) {
                                    FileLog.e(TAG, error);
                                }
                            } catch (Exception error) {
                                FileLog.e(TAG, error);
                            }
                        } while (cQuiz.moveToNext());
                    }
                    if (cQuiz != null) {
                        cQuiz.close();
                        cQuiz = null;
                    }
                } catch (Exception error) {
                    FileLog.e(TAG, error);
                }

                AssessmentFileInfo assessmentFileInfo = new AssessmentFileInfo();
                // Number of topics
                if (courseCount <= 1) {
                    assessmentFileInfo.setmPages(courseCount + " Topic");
                } else {
                    assessmentFileInfo.setmPages(courseCount + " Topics");
                }
                // Check for Time Limit 0 if yes show no time limit text
                if (assessmentDuration == 0) {
                    assessmentFileInfo.setmDuration("No Time Limit");
                } else {
                    // The summed duration is converted through a String to a long for
                    // Utilities.convertTimeFromSecsTo.
                    assessmentFileInfo.setmDuration(Utilities
                            .convertTimeFromSecsTo((Long.parseLong(String.valueOf(assessmentDuration)))));
                }
                // 4.2- Submit => Total attempt
                assessmentFileInfo.setmAttempts(String.valueOf(assessmentAttemptCount));
                // 4.4- Attempt => Remaining attempt
                assessmentFileInfo.setmFileIsDefault(String.valueOf(assessmentAttempt));
                // 4.3- Score out of the question points
                if (assessmentScore != 0) {
                    assessmentFileInfo.setmQuestions(assessmentScore + "/" + pointsScore + " Pts");
                } else {
                    assessmentFileInfo.setmQuestions("0" + "/" + pointsScore + " Pts");
                }

                arrayListFileInfo.add(assessmentFileInfo);
                assessment.setmFileInfo(arrayListFileInfo);

                // The contains check depends on Assessment equality. addAtTop only decides where a
                // new item goes before the sort below.
                if (!addAtTop) {
                    if (!mArrayListAssessment.contains(assessment)) {
                        mArrayListAssessment.add(assessment);
                    }
                } else {
                    if (!mArrayListAssessment.contains(assessment)) {
                        mArrayListAssessment.add(0, assessment);
                    }
                }
            }
            while (c.moveToNext());
            // The final order comes from AssessmentSort, descending by numeric id. This overrides
            // the cursor's timestamp order and any placement at the top.
            Collections.sort(mArrayListAssessment, new AssessmentSort());
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void setRecyclerAdapter() {
        try {
            // The adapter is built over mArrayListAssessment and the shared header view. Each call
            // creates a new adapter and replaces the previous one.
            mAdapter = new AssessmentRecyclerAdapter(this, mArrayListAssessment, headerView, isGrid);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);

            // On Ice Cream Sandwich and above, the adapter is wrapped in alpha and then scale-in
            // animation adapters. mRecyclerView.getAdapter() then returns the outer wrapper, which
            // updateRecyclerViewAdapter notifies.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                AlphaInAnimationAdapter animationAdapterAlpha = new AlphaInAnimationAdapter(mAdapter);
                ScaleInAnimationAdapter animationAdapterScaleIn = new ScaleInAnimationAdapter(animationAdapterAlpha);
                mRecyclerView.setAdapter(animationAdapterScaleIn);
            } else {
                mRecyclerView.setAdapter(mAdapter);
            }

            // mAdapter serves as the visibility provider, so the adapter decides which rows get a
            // divider.
            HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this).
                    color(Utilities.getDividerColor()).
                    sizeResId(R.dimen.fragment_recyclerview_divider).
                    visibilityProvider(mAdapter).
                    build();

            mRecyclerView.addItemDecoration(divider);

            // Add the vertical divider if RecyclerView is in GRID view
            if (isGrid) {
                VerticalDividerItemDecoration verticalDivider = new VerticalDividerItemDecoration.Builder(this).
                        color(Utilities.getDividerColor()).
                        sizeResId(R.dimen.fragment_recyclerview_divider).
                        visibilityProvider(mAdapter).
                        build();
                mRecyclerView.addItemDecoration(verticalDivider);
            }

        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void setRecyclerAdapterListener() {
        try {
            // Both listeners are attached only when an adapter exists. Positions they receive
            // index straight into mArrayListAssessment.
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new AssessmentRecyclerAdapter.
                        OnItemClickListenerT() {
                    @Override
                    public void onItemClick(View v, int position) {
                        try {
                            // The id is read before the tap filter, so even an ignored tap needs a
                            // valid position.
                            String mAssessmentId = (mArrayListAssessment.get(position)).getmId();


                            try {
                                mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                                // mis-clicking prevention, using threshold of 600 ms
                                if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600) {
                                    return;
                                }

                                // record the last time 'OnItemTouchListener' fired
                                mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                            } catch (Exception error) {
                                FileLog.e(TAG, error);
                            }
                            // Only taps on the root layout of a row open anything. Taps on other
                            // view ids are ignored.
                            switch (v.getId()) {
                                case R.id.itemRecyclerTrainingCourseRootLayout: {
                                    checkCountOfQuizAndProceed(position, mAssessmentId);
                                }
                                break;
                            }
                        } catch (Exception error) {
                            FileLog.e(TAG, error);
                        }
                    }
                });
            }
            if (mAdapter != null) {
                // A long press opens the bottom-sheet context menu for that row.
                mAdapter.setOnItemLongClickListener(new AssessmentRecyclerAdapter.OnItemLongClickListenerT() {
                    @Override
                    public void onItemLongClick(View v, int position) {
                        showContextMenu(position, v);
                    }
                });
            }


        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void checkCountOfQuizAndProceed(int position, String mAssessmentId) {
        try {
            // Reads the assessment's quizzes from the database, one entry per quiz id, ordered by
            // CourseSort.
            ArrayList<Course> cQuiz = getCourseArrayListFromDatabase(mAssessmentId);

            // An assessment with a single quiz opens QuizActivity directly. State 2 (attempt count
            // at or past the limit) shows a snackbar instead. States 0, 1 and 3 still open the
            // quiz.
            if (cQuiz.size() == 1) {

                    if(cQuiz.get(0).getIsNoActionAttemptsInHandExhaustPass() == 2) {
                        AndroidUtilities.showSnackBar(AssessmentRecyclerActivity.this, "Your all attempt limit exhausted.");
                    } else {
                        // The quiz screen gets the whole course list, position 0 and the
                        // assessment id as parent. The saved position lets onResume refresh this
                        // row on return.
                        mIntent = new Intent(AssessmentRecyclerActivity.this, QuizActivity.class);
                        mIntent.putExtra("id", cQuiz.get(0).getmId());
                        mIntent.putExtra("moduleId", mModuleId);
                        mIntent.putParcelableArrayListExtra("course", cQuiz);
                        mIntent.putExtra("position", 0);
                        mIntent.putExtra("parentBroadcastId", mAssessmentId);
                        mIntent.putExtra("category", "QuestionBank");
                        // 1- Save view position
                        saveViewPosition(position);
                        startActivity(mIntent);
                        AndroidUtilities.enterWindowAnimation(AssessmentRecyclerActivity.this);
                    }

            } else if (cQuiz.size() > 1) {
                // Several quizzes go through AssessmentCourseActivity, which gets the assessment
                // id both as "id" and as "parentBroadcastId".
                Intent intent = new Intent(AssessmentRecyclerActivity.this, AssessmentCourseActivity.class);
                intent.putExtra("category", "QuestionBank");
                intent.putExtra("id", mAssessmentId);
                intent.putExtra("moduleId", mModuleId);
                intent.putExtra("parentBroadcastId", mAssessmentId);
                // 1- Save view position
                saveViewPosition(position);
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(AssessmentRecyclerActivity.this);
            } else {
                // Reached when the assessment has no quiz rows stored.
                AndroidUtilities.showSnackBar(AssessmentRecyclerActivity.this, "Please try again later!");
            }

        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private ArrayList<Course> getCourseArrayListFromDatabase(String mAssessmentId) {

        // Builds one Course per quiz id of the assessment. The list may be empty, and the method
        // never returns null.
        Course mCourseObj;
        Cursor cQuiz = null;
        ArrayList<Course> mCourseArrayList = new ArrayList<>();
        try {
            // One row per quiz of the assessment
            cQuiz = getContentResolver().query(
                    DBConstant.Training_Quiz_Columns.CONTENT_URI,
                    null,
                    "_training_quiz_course_id=?) GROUP BY ( _training_quiz_id",
                    new String[]{mAssessmentId}, null);

            // If one of the first fields fails to read, the error is logged and the Course is
            // still added with whatever values were set.
            if (cQuiz != null && cQuiz.getCount() > 0) {
                cQuiz.moveToFirst();
                do {
                    mCourseObj = new Course();
                    try {
                        // 1- Id
                        mCourseObj.setmId(cQuiz.getString(cQuiz.getColumnIndex("_training_quiz_id")));
                        // 2- Name
                        mCourseObj.setmName(cQuiz.getString(cQuiz.getColumnIndex("_training_quiz_title")));
                        // 3- File Path
                        mCourseObj.setmFilePath(null);
                        // 4- File URL
                        mCourseObj.setmURL(null);
                        // 5- File type
                        mCourseObj.setmFileType("quiz");
                        // 6- File read/not
                        mCourseObj.setRead(isQuizRead(mCourseObj.getmId()));
                        //set Assessment id to course obj
                        mCourseObj.setmAssessmentId(mAssessmentId);
                    } catch (Exception error) {
                        FileLog.e(TAG, error);
                    }

                    try {
                        // State starts at 0. An attempt limit of 0 gives 1. Otherwise, with at
                        // least one attempt, a count at or past the limit gives 2, and a score at
                        // or above the passing points gives 3. Example: limit 3 and count 3 give
                        // 2. Limit 3, count 1, score 8 and passing 6 give 3. Count 0 stays 0. A
                        // value that does not parse leaves the state at 0.
                        mCourseObj.setIsNoActionAttemptsInHandExhaustPass(0);

                        int PassingPointsFromApi = Integer.
                                parseInt(cQuiz
                                        .getString(cQuiz
                                                .getColumnIndex("_training_quiz_passing_points")));

                        int PointsScoredByMeFromApi = Integer.
                                parseInt(cQuiz
                                        .getString(cQuiz
                                                .getColumnIndex("_training_quiz_score")));
                        String AttemptLimit = cQuiz
                                .getString(cQuiz
                                        .getColumnIndex("_training_quiz_attempt"));
                        int AttemptCountByMe = Integer.
                                parseInt(cQuiz
                                        .getString(cQuiz
                                                .getColumnIndex("_training_quiz_attempt_count")));

                        // 1- If no attempt left
                        if (Integer.parseInt(AttemptLimit) == 0) {
                            // show : No attempt left
                            mCourseObj.setIsNoActionAttemptsInHandExhaustPass(1);
                        } else if (AttemptCountByMe > 0) {
                            if (AttemptCountByMe >= Integer.
                                    parseInt(AttemptLimit)) {
                                // 2- If attempt exhausted
                                // show : Your all attempt limit exhausted
                                mCourseObj.setIsNoActionAttemptsInHandExhaustPass(2);

                            } else if (PointsScoredByMeFromApi >= PassingPointsFromApi) {
                                // 3- If all passed
                                // show : all complete
                                mCourseObj.setIsNoActionAttemptsInHandExhaustPass(3);

                            }
                        }


                        // Total points of the quiz questions
                        int totalPoint = 0;

                        Cursor quizCursor = null;
                        try {
                            // Reads every question row of this quiz to sum its points. The
                            // ordering does not affect the sum.
                            quizCursor = getContentResolver().query(
                                    DBConstant.Training_Quiz_Columns.CONTENT_URI,
                                    null,
                                    "_training_quiz_id=? AND _training_type=?",
                                    new String[]{mCourseObj.getmId(), "questionbank"},
                                    "_training_quiz_order_id ASC, _training_quiz_queid ASC");

                            if (quizCursor != null) {
                                if (quizCursor.getCount() > 0) {
                                    quizCursor.moveToFirst();
                                    do {
                                        totalPoint = totalPoint +
                                                Integer.parseInt(quizCursor.getString(quizCursor
                                                        .getColumnIndex
                                                                ("_training_quiz_question_points")));

                                    } while (quizCursor.moveToNext());
                                }
                            }
                            if (quizCursor != null) {
                                quizCursor.close();
                                quizCursor = null;
                            }
                        } catch (Exception error) {
                            FileLog.e(TAG, error);
                        }

                        // Needs at least one attempt and a positive total. The total check keeps
                        // the division below from dividing by zero.
                        if (AttemptCountByMe > 0 && totalPoint > 0) {
                            // The score is a percentage of the quiz's total points, rounded
                            // half-up to a whole number. Example: score 20 of 30 gives 66.67,
                            // rounded to 67.
                            float cal = Float.parseFloat(String.valueOf(PointsScoredByMeFromApi)) * 100 / Float.parseFloat(String.valueOf(totalPoint));
                            BigDecimal score = BigDecimal.valueOf(cal).setScale(0, BigDecimal.ROUND_HALF_UP);
                            String converted = String.valueOf(score.floatValue());

                            // floatValue gives text such as "67.0", so the part from the last dot
                            // is cut off to show "(Score: 67%)".
                            if (converted.contains(".")) {
                                converted = converted.substring(0, converted.lastIndexOf("."));
                            }
                            mCourseObj.setmQuizScorePer("(" + "Score: " + converted + "%" + ")");
                        }

                    } catch (Exception error) {
                        FileLog.e(TAG, error);
                    }


                    mCourseArrayList.add(mCourseObj);
                } while (cQuiz.moveToNext());
            }
            // Close cursor
            if (cQuiz != null) {
                cQuiz.close();
                cQuiz = null;
            }
            // Quizzes are ordered by ascending numeric id. The first entry is the one QuizActivity
            // receives when there is only one quiz.
            Collections.sort(mCourseArrayList, new CourseSort());
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }

        return mCourseArrayList;
    }

    private boolean isQuizRead(String quizId) {
        // A quiz counts as read when the first attempt row with a matching broadcast id has an
        // attempt value above 0.
        String quizAttempt = "0";
        try {
            Cursor c = getContentResolver().query(
                    DBConstant.Assessment_Attempt_Columns.CONTENT_URI,
                    null,
                    "_assessment_broadcast_id=?",
                    new String[]{quizId}, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                quizAttempt = c.getString(c.getColumnIndex("_assessment_attempt"));

            }
            if (c != null) {
                c.close();
                c = null;
            }
            // No matching row leaves "0" and gives false. A value that does not parse goes to the
            // catch block and also gives false.
            if (Integer.parseInt(quizAttempt) > 0) {
                return true;
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }


        return false;
    }

    private void saveViewPosition(int position) {
        // Stored as a string so that onResume can parse it back. initUi resets it to "-1".
        try {
            // 1- Save view position
            ApplicationLoader.getPreferences().setViewIdAssessment(String.valueOf(position));
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void checkForNewAssessmentDataAvail() {
        try {
            // The flag is cleared before the reload, so each flag set causes one reload. Type -1
            // reloads the whole list.
            if (ApplicationLoader.getPreferences().isRefreshAssessmentWithNewDataAvail()) {
                ApplicationLoader.getPreferences().setRefreshAssessmentWithNewDataAvail(false);
                passDataToFragment(-1, "QuestionBank");
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void checkReadFromDBAndUpdateToObj() {

        // Refreshes only the row the user last opened, from the saved position. That row's read
        // state, like state, counts and quiz figures are re-read from the database.
        try {
            // 1- Read count of saved view
            int mPosition = Integer.parseInt(ApplicationLoader.getPreferences().getViewIdAssessment());
            // 2- Data available
            if (mArrayListAssessment != null && mArrayListAssessment.size() > 0) {
                // 3- Position is inside boundary
                if (mPosition >= 0 && mPosition < mArrayListAssessment.size()) {
                    // 4- Get ID
                    String mExerciseId = mArrayListAssessment.get(mPosition).getmId();
                    // 5- Compare with DB for is read
                    Cursor c = getContentResolver().query(
                            DBConstant.Assessment_Columns.CONTENT_URI,
                            new String[]{
                                    "_assessment_id",
                                    "_assessment_is_read",
                                    "_assessment_is_like",
                                    "_assessment_seen_no",
                                    "_assessment_view_count"
                            },
                            "_assessment_id=?",
                            new String[]{mExerciseId}, null);


                    // A row missing from the table, for example because it was deleted after
                    // expiry, leaves the item unchanged.
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        // 6- If read
                        if (Boolean.parseBoolean(c.getString(c.getColumnIndex("_assessment_is_read")))) {
                            // The read flag is only ever set to true here. The like flag below is
                            // set both ways.
                            mArrayListAssessment.get(mPosition).setRead(true);
                        }
                        // 7- If like
                        if (Boolean.parseBoolean(c.getString(c.getColumnIndex("_assessment_is_like")))) {
                            mArrayListAssessment.get(mPosition).setLike(true);
                        } else {
                            mArrayListAssessment.get(mPosition).setLike(false);
                        }
                        // 8- Seen No.
                        mArrayListAssessment.get(mPosition).setmLikeCount(Utilities.getAbbreviateLargeNumericValue(c
                                .getString(c
                                        .getColumnIndex("_assessment_seen_no"))));
                        // 9- View count
                        mArrayListAssessment.get(mPosition).setmViewCount(Utilities.getAbbreviateLargeNumericValue(c
                                .getString(c
                                        .getColumnIndex("_assessment_view_count"))));
                        // For question-bank items, the attempts and score text are taken again
                        // from the quiz rows, because the quiz screen may have changed them.
                        if (mArrayListAssessment.get(mPosition).getmFileType().equalsIgnoreCase("questionbank")) {
                            mArrayListAssessment.get(mPosition).getmFileInfo().get(0).setmAttempts(String.valueOf(getAttemptCountFromDb(mArrayListAssessment.get(mPosition).getmId())));
                            mArrayListAssessment.get(mPosition).getmFileInfo().get(0).setmQuestions
                                    (getScoreFromDB(mArrayListAssessment.get(mPosition).getmId(), mPosition));
                        }
                        // 10- Update recycler view adapter
                        updateRecyclerViewAdapter(mPosition, true);
                    }
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private int getAttemptCountFromDb(String mBroadcastId) {
        // Returns the attempt count of the first quiz row of the assessment, ordered by _id. It
        // returns 0 when there are no rows or the value does not parse.
        Cursor c = null;
        int attemptCount = 0;
        try {
            c = getContentResolver().query(
                    DBConstant.Training_Quiz_Columns.CONTENT_URI,
                    null,
                    "_training_quiz_course_id=? AND _training_type=?",
                    new String[]{mBroadcastId, "questionbank"},
                    "_id ASC");
            // Only the first row is read, so this gives that one quiz's count, not the sum built
            // in addAssessmentObjectListFromDBToBeans.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // 1- Get count of attempt
                attemptCount = Integer.
                        parseInt(c.getString(c
                                .getColumnIndex("_training_quiz_attempt_count")));

            }
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
            return 0;
        }
        return attemptCount;
    }

    private String getScoreFromDB(String mBroadcastId, int position) {
        // Rebuilds the "score/points Pts" text. The score comes from the first stored quiz row,
        // and the points part is kept from the item's current text.
        Cursor c = null;
        // Stored "score/points Pts" text and the score read from DB
        String totalQuestions, score = "0";
        try {
            c = getContentResolver().query(
                    DBConstant.Training_Quiz_Columns.CONTENT_URI,
                    null,
                    "_training_quiz_course_id=? AND _training_type=?",
                    new String[]{mBroadcastId, "questionbank"}, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                score = c.getString(c.getColumnIndex("_training_quiz_score"));
            }

            if (c != null) {
                c.close();
                c = null;
            }
            // The current text is the one addAssessmentObjectListFromDBToBeans built, for example
            // "0/35 Pts".
            totalQuestions = mArrayListAssessment.get(position).getmFileInfo().get(0).getmQuestions();

            // The parser stores the API's PointsScored text as it comes, so "null" and empty
            // values are both treated as 0.
            if (!TextUtils.isEmpty(score)
                    && score.equalsIgnoreCase("null")) {
                score = "0";
            }
            if (TextUtils.isEmpty(score)) {
                score = "0";
            }

            String Result = "";
            // Example: score "20" and current text "0/35 Pts" give "20/35 Pts". Text without a
            // slash makes substring throw, and the method then returns " Pts".
            Result = score + totalQuestions.substring(totalQuestions.lastIndexOf("/"), totalQuestions.length());
            return Result;
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }

        return " Pts";
    }


    public void passDataToFragment(int type, final String mCategory) {
        // Reloads the list from the database after a fetch. Type -786 appends items older than the
        // last one, -1 does a full reload with new items placed at the top, and any other value
        // does a plain full reload. Only the "QuestionBank" category is handled.
        try {
            boolean addAtTop;
            boolean sameOldObjectArrayList;
            Cursor c = null;


            if (mCategory.equalsIgnoreCase("QuestionBank")) {
                if (type == -786) {
                    // load more
                    addAtTop = false;
                    // Load-more keeps the existing list and selects only rows whose id is below
                    // the last item's id.
                    sameOldObjectArrayList = true;
                    // 4- Get cursor
                    if (mTagIdForFilter.equalsIgnoreCase(""))
                        c = getContentResolver().query(
                                DBConstant.Assessment_Columns.CONTENT_URI,
                                null,
                                "_assessment_module_id=? AND _assessment_id<?",
                                new String[]{mModuleId, mArrayListAssessment.get(mArrayListAssessment.size() - 1).getmId()}, "_assessment_unix_timestamp DESC");
                    else
                        c = getContentResolver().query(
                                DBConstant.Assessment_Columns.CONTENT_URI,
                                null,
                                "_assessment_module_id=? AND _assessment_tag_id=? AND _assessment_id<?",
                                new String[]{mModuleId, mTagIdForFilter, mArrayListAssessment.get(mArrayListAssessment.size() - 1).getmId()}, "_assessment_unix_timestamp DESC");

                } else {
                    // Non-load-more types rebuild the list from every row of the module (and tag,
                    // if set).
                    addAtTop = false;
                    sameOldObjectArrayList = false;
                    if (mTagIdForFilter.equalsIgnoreCase(""))
                        c = getContentResolver().query(
                                DBConstant.Assessment_Columns.CONTENT_URI,
                                null,
                                "_assessment_module_id=?",
                                new String[]{mModuleId}, "_assessment_unix_timestamp DESC");
                    else
                        c = getContentResolver().query(
                                DBConstant.Assessment_Columns.CONTENT_URI,
                                null,
                                "_assessment_module_id=? AND _assessment_tag_id=?",
                                new String[]{mModuleId, mTagIdForFilter}, "_assessment_unix_timestamp DESC");

                    if (type == -1) {
                        addAtTop = true;
                    }
                }
                // With no matching rows the list, adapter and spinner are left as they were.
                if (c != null && c.getCount() > 0
                        ) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(true);
                    c.moveToFirst();
                    // The beans are built from the cursor right away, so closing the cursor
                    // further down does not affect the delayed update.
                    addAssessmentObjectListFromDBToBeans(c, addAtTop, sameOldObjectArrayList);
                    // Waits a second on the UI thread before updating the adapter. The first fetch
                    // creates the adapter and its listeners here. A later fetch hands over the
                    // rebuilt list and redraws every row.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.addAssessmentObjList(mArrayListAssessment);
                                updateRecyclerViewAdapter(-1, true);
                            } else {
                                setRecyclerAdapter();
                                setUiListener();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (mRecyclerView.getVisibility() == View.GONE) {
                                mEmptyFrameLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000);
                }
            }
            // Runs before the delayed runnable, which only reads the list and not the cursor.
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            // Posts the notification to run after the current work. A position of -1 means the
            // whole list. isToChangeOrRemove true means a change, and false means a removal.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A single change is notified only when the adapter's count is at least
                        // the position.
                        if (mPosition != -1 && isToChangeOrRemove) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            // A removal is notified only for positions above 0 and within the
                            // count. The last branch covers -1 with removal and redraws every item
                            // when the list is not empty.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition &&
                                    mPosition > 0) {
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else if (mAdapter.getItemCount() > 0) {
                            mRecyclerView.getAdapter().
                                    notifyItemRangeChanged(0, (mAdapter.getItemCount()));
                        }
                    } catch (Exception error) {
                        FileLog.e(TAG, error);
                    }


                }
            });
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    /**
     * 18- On context menu actions
     *
     * @param mPosition is the position of item inside list
     */

    private void showContextMenu(final int mPosition, final View view) {
        // RecyclerView reports -1 when a row no longer has a position, so no menu is built then.
        if (mPosition != -1) {
            try {
                getContextMenu(mPosition, Utilities.getMediaType(mArrayListAssessment.get(mPosition).getmFileType()),
                        mArrayListAssessment.get(mPosition).getmTitle(),
                        mArrayListAssessment.get(mPosition).isRead(),
                        mArrayListAssessment.get(mPosition).isLike(), view).show();
            } catch (Exception error) {
                FileLog.e(TAG, error);
            }
        }
    }

    /**
     * 19- Generate Context menu UI
     *
     * @return bottom sheet dialog
     */
    private BottomSheet getContextMenu(final int mPosition, int mDrawableRes,
                                       String mTitle, boolean isRead, boolean isLike, final View view) {

        // The sheet comes from the context_menu_training menu, with an icon drawn for the item's
        // media type in the current theme.
        BottomSheet mBuilder = new BottomSheet.Builder(this).
                icon(Utilities.getRoundedBitmapFromSVGForContextMenu(mDrawableRes, whichTheme)).title(mTitle).
                sheet(R.menu.context_menu_training).build();

        // BottomSheet : Dynamic code
        Menu menu = mBuilder.getMenu();

        // The first item is relabelled with the unread text and, below, calls
        // contextMenuMarkAsUnRead. All three labels are drawn in grey.
        final SpannableString mContextMenuMarkAsRead = new SpannableString(getResources().
                getString(R.string.context_menu_unread));
        final SpannableString mContextMenuView = new SpannableString(getResources().
                getString(R.string.context_menu_view));
        final SpannableString mContextMenuLike = new SpannableString(getResources().
                getString(R.string.context_menu_like));


        mContextMenuMarkAsRead.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mContextMenuMarkAsRead.length(), 0);
        mContextMenuView.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mContextMenuView.length(), 0);
        mContextMenuLike.setSpan(new ForegroundColorSpan(Color.GRAY), 0, mContextMenuLike.length(), 0);

        // These calls assume the menu resource has at least three items, in the order unread,
        // like, view.
        menu.getItem(0).setTitle(mContextMenuMarkAsRead);
        menu.getItem(1).setTitle(mContextMenuLike);
        menu.getItem(2).setTitle(mContextMenuView);

        try {
            // Unread is hidden for an item not yet read, and like is hidden for an item already
            // liked. The sheet is rebuilt so the hidden items disappear.
            if (!isRead) {
                menu.getItem(0).setVisible(false);
            }
            if (isLike) {
                menu.getItem(1).setVisible(false);

            }
            // Re-create context menu
            mBuilder.invalidateOptionsMenu();
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }

        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                contextMenuMarkAsUnRead(mPosition);
                return true;
            }
        });

        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                contextMenuLike(mPosition);
                return true;
            }
        });

        menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                contextMenuView(mPosition, view);
                return true;
            }
        });

        return mBuilder;
    }

    private void contextMenuMarkAsRead(int mPosition) {
        // Question-bank items are not marked read from here. They only show a snackbar.
        try {
            String mFileType;
            String mAssessmentId;
            ContentValues cv = new ContentValues();

            mFileType = mArrayListAssessment.get(mPosition).getmFileType();

            if (!mFileType.equalsIgnoreCase("questionbank")) {


                // 1- Get ID
                mAssessmentId = mArrayListAssessment.get(mPosition).getmId();
                // 3- Update DB
                cv.put("_assessment_is_read", "true");
                // The database is updated before the in-memory item, so the stored state is set
                // even if the count update below fails.
                getContentResolver().update(DBConstant.Assessment_Columns.CONTENT_URI, cv,
                        "_assessment_id=?", new String[]{mAssessmentId});

                // 4- Update view count in UI
                if (!(mArrayListAssessment.get(mPosition).isRead())
                        &&
                        !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.
                                parseInt(mArrayListAssessment.get(mPosition).getmViewCount()) + 1))) {
                    // The view count goes up only when the item was unread and the new count would
                    // not need abbreviating. Example: "41" becomes "42". Text that is already
                    // abbreviated fails to parse, and the catch skips the remaining steps.
                    mArrayListAssessment.get(mPosition).
                            setmViewCount(String.valueOf(Integer.
                                    parseInt(mArrayListAssessment.get(mPosition).getmViewCount()) + 1));
                }
                // 5- Update view read flag
                mArrayListAssessment.get(mPosition).setRead(true);
                updateRecyclerViewAdapter(mPosition, true);
                // 6- Update app server
                UserReport.updateUserReportApi(mAssessmentId, "QuestionBank", "2", "");
                // 8- Show badge notification
                Utilities.showBadgeNotification(this);
            } else {
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.quiz_read));
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void contextMenuMarkAsUnRead(int mPosition) {
        // Like mark-as-read, this only changes items that are not question-bank items, and
        // question-bank items get a snackbar.
        try {
            String mFileType;
            mFileType = mArrayListAssessment.get(mPosition).getmFileType();
            // Updates only the matching row in the database. The list item keeps its position and
            // is redrawn in place.
            if (!mFileType.equalsIgnoreCase("questionbank")) {
                // 1- Make cv
                ContentValues cv = new ContentValues();
                // 2- Update value
                cv.put("_assessment_is_read", "false");
                // 3- Update DB : single row at a time
                getContentResolver().update(
                        DBConstant.Assessment_Columns.CONTENT_URI,
                        cv,
                        "_assessment_id=?",
                        new String[]{mArrayListAssessment.get(mPosition).getmId()});
                // 5- Save in POJO
                mArrayListAssessment.get(mPosition).setRead(false);
                // 6- Updated recycler view adapter
                updateRecyclerViewAdapter(mPosition, true);
                // 8- Show badge notification
                Utilities.showBadgeNotification(this);
            } else {
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.quiz_unread));
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void contextMenuDelete(int mPosition) {
        // Steps in order: report the delete, remove the local files, delete the assessment and
        // file rows, then drop the item. The files go before their rows because their paths are
        // read from the file table.
        try {
            //  1-update server for user delete action
            UserReport.updateUserDeleteReportApi(mArrayListAssessment.get(mPosition).getmId(),
                    "QuestionBank", "delete", "");

            // 2- Delete thumbnail and file
            deleteFiles(mArrayListAssessment.get(mPosition).getmId());
            // 3- Delete from assessment table
            getContentResolver().delete(DBConstant.Assessment_Columns.CONTENT_URI,
                    "_assessment_id=?",
                    new String[]{mArrayListAssessment.get(mPosition).getmId()});
            // 4- Delete file from assessment file table

            getContentResolver().delete(DBConstant.Assessment_File_Columns.CONTENT_URI,
                    "_assessment_id=?",
                    new String[]{mArrayListAssessment.get(mPosition).getmId()});
            // 5- Delete from array
            mArrayListAssessment.remove(mPosition);

            // 6- Recheck data exists or not
            if (mArrayListAssessment.size() == 0) {
                // Removing the last item rebuilds the screen through checkDataInAdapter. If the
                // table is empty too, that shows the empty state and starts a fetch.
                checkDataInAdapter();
            } else {
                updateRecyclerViewAdapter(-1, true);
            }
            // 7- Show badge notification
            Utilities.showBadgeNotification(this);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void deleteFiles(String mAssessmentId) {
        // Each file row gives two paths: the value in _assessment_file_type and the thumbnail
        // path. Both are passed to Utilities.deleteAppFolder.
        try {
            // 1- Get file path from assessment file table
            Cursor c = getContentResolver().query(
                    DBConstant.Assessment_File_Columns.CONTENT_URI,
                    null,
                    "_assessment_id=?",
                    new String[]{mAssessmentId}, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    File fileToDelete = new File(c
                            .getString(c
                                    .getColumnIndex("_assessment_file_type")));
                    // 2- Delete file
                    Utilities.deleteAppFolder(fileToDelete);
                    // 3- Delete thumbnail of file
                    fileToDelete = new File(c
                            .getString(c
                                    .getColumnIndex("_assessment_file_thumbnail_path")));
                    Utilities.deleteAppFolder(fileToDelete);
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void contextMenuView(int mPosition, View v) {
        try {
            // Clicks the long-pressed view, so whatever click listener that view has runs as if it
            // had been tapped.
            v.performClick();
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void contextMenuViewDetails(int mPosition) {
        try {
            // Opens ActionMotherActivity with the item's category, id, title and type.
            Assessment assessmentObj = mArrayListAssessment.get(mPosition);
            Intent in = new Intent(this, ActionMotherActivity.class);
            in.putExtra("category", "QuestionBank");
            in.putExtra("id", assessmentObj.getmId());
            in.putExtra("title", assessmentObj.getmTitle());
            in.putExtra("type", assessmentObj.getmFileType());
            startActivity(in);
            AndroidUtilities.enterWindowAnimation(AssessmentRecyclerActivity.this);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void contextMenuLike(int mPosition) {
        try {
            // 1- Check already liked or not?
            if (!mArrayListAssessment.get(mPosition).isLike()) {
                // Only an item not yet liked is changed. Liking it twice leaves the count and the
                // report as they are.
                String mAssessmentId;
                mAssessmentId = mArrayListAssessment.get(mPosition).getmId();
                // 2- Update DB
                ContentValues cv = new ContentValues();
                cv.put("_assessment_is_like", "true");
                getContentResolver().update(DBConstant.Assessment_Columns.CONTENT_URI, cv,
                        "_assessment_id=?", new String[]{mAssessmentId});
                // 3- Object change
                mArrayListAssessment.get(mPosition).setLike(true);

                // The like count is raised only while the new value would not be abbreviated, for
                // example "9" becomes "10". Text that is already abbreviated fails to parse, and
                // the catch skips the rest.
                if (!Utilities.isAbbreviatedLargeNumericValue(String.
                        valueOf(Integer.parseInt(mArrayListAssessment.get(mPosition).getmLikeCount()) + 1))) {
                    mArrayListAssessment.get(mPosition).
                            setmLikeCount(Utilities.getAbbreviateLargeNumericValue(String.
                                    valueOf(Integer.parseInt(mArrayListAssessment.get(mPosition).getmLikeCount()) + 1)));
                }
                // 5- Change in UI
                updateRecyclerViewAdapter(mPosition, true);
                // 6- Update user report server
                UserReport.updateUserReportApi(mAssessmentId, "QuestionBank", "3", "");
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void showDeleteConfirmationDialog(final int mPosition, String mTitle) {
        // The title joins the delete message with the item title and a question mark. Only the
        // positive button deletes, and both buttons dismiss the dialog first.
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.content_delete_message) + " " + mTitle + "?")
                .iconRes(R.drawable.context_menu_delete)
                .titleColor(Utilities.getAppColor())
                .positiveText(getResources().getString(R.string.button_delete))
                .positiveColor(Utilities.getAppColor())
                .negativeText(getResources().getString(R.string.sample_fragment_settings_dialog_language_negative))
                .negativeColor(Utilities.getAppColor())
                .callback(new MaterialDialog.ButtonCallback() {
                    @TargetApi(11)
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        contextMenuDelete(mPosition);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 3- API request
     *
     * @return API data
     */
    public String apiRefreshFeedAssessment(boolean isRefreshFeed, int limit) {
        // The request path is the module id followed by the user id from preferences. Runs on the
        // task's background thread.
        String mURL = null;
        try {
            mURL = "https://app.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader
                    .getPreferences().getUserId();
            // With a non-null list, newer items are asked for relative to index 0, which holds the
            // highest id. A null list gets no suffix and fetches the first page.
            if (isRefreshFeed) {
                if (mArrayListAssessment != null) {
                    mURL = mURL + "/" + mArrayListAssessment.get(0).getmUnixTimeStamp() +
                            "/newer";
                }
            } else {
                // Older requests anchor on the second-to-last item, or on the last item when limit
                // is -1. Example: with 10 items, limit 20 uses index 8 and -1 uses index 9.
                if (limit != -1) {
                    mURL = mURL + "/" + mArrayListAssessment.get(mArrayListAssessment.size() - 2).
                            getmUnixTimeStamp() +
                            "/older";
                } else {
                    mURL = mURL + "/" + mArrayListAssessment.get(mArrayListAssessment.size() - 1).
                            getmUnixTimeStamp() +
                            "/older";
                }
            }
            // A new client is created for every call. Any exception, such as an index out of
            // range, is logged and the method returns null.
            OkHttpClient okHttpGetRequest = new OkHttpClient();
            return RetroFitClient.apiRequest(okHttpGetRequest, 0,
                    mURL, null, TAG);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
        return null;
    }


    /**
     * 5- Parse JSON : sub JSON : API data
     *
     * @param mApiReturnFrom API response
     */
    private void parseDataFromApi(String mApiReturnFrom, boolean isLoadMore,
                                  boolean isAutoRefresh) {
        try {
            // A response that is not successful leaves the database untouched and skips the
            // reload.
            if (!Utilities.isSuccessFromApi(mApiReturnFrom)) {
                return;
            }
            ContentValues cv;
            JSONObject mJsonObject = new JSONObject(mApiReturnFrom);
            // 3- Main JSON : single JSON
            JSONArray mJsonArray = mJsonObject.getJSONArray("data");
            // 4- Sub JSON : array JSON
            JSONObject mDataJsonObject;
            String mBroadcastIdTemp;
            String mSentDate;
            String mSentTime;

            // Each element of "data" is handled on its own. One that fails is logged, and the loop
            // moves on to the next one.
            for (int i = 0; i < mJsonArray.length(); i++) {
                try {
                    // 4- Get JSON object : data index
                    mDataJsonObject = mJsonArray.getJSONObject(i);
                    // 6.1- ID
                    mBroadcastIdTemp = mDataJsonObject
                            .getString("BroadcastID");
                    mSentDate = mDataJsonObject
                            .getString("SentDate");
                    mSentTime = mDataJsonObject
                            .getString("SentTime");

                    // One assessment row per element. Its type is fixed to "questionbank", which
                    // the quiz queries and the read and unread checks compare against.
                    cv = new ContentValues();
                    // 4- Update content values with JSON data
                    // 6.1- ID
                    cv.put("_assessment_id", mBroadcastIdTemp);
                    // 6.2- title
                    cv.put("_assessment_title", mDataJsonObject
                            .getString("Title"));
                    // 6.3- Content developer
                    cv.put("_assessment_by", mDataJsonObject
                            .getString("By"));
                    // 6.4- Description
                    cv.put("_assessment_desc", mDataJsonObject
                            .getString("Description"));

                    // 6.6- View Count
                    cv.put("_assessment_view_count", mDataJsonObject
                            .getString("ViewCount"));
                    // 6.5- Total mSeenNo
                    cv.put("_assessment_seen_no", mDataJsonObject
                            .getString("LikeCount"));
                    // 6.7- Date
                    cv.put("_assessment_date", mSentDate);
                    // 6.8- Time
                    cv.put("_assessment_time", mSentTime);
                    // 6.9- Date formatted
                    cv.put("_assessment_date_formatted", Utilities.
                            getMilliSecond(mSentDate, mSentTime));
                    // 6.12- Type : hardcoded for question bank
                    cv.put("_assessment_type", "questionbank");
                    // This timestamp is sent back as the anchor of later newer and older requests,
                    // and it sorts the list queries.
                    cv.put("_assessment_unix_timestamp", mDataJsonObject
                            .getString("UnixTimestamp"));

                    cv.put("_assessment_attempt_count", mDataJsonObject
                            .getString("AttemptCount"));
                    // 6.13 Is Assessment Read
                    cv.put("_assessment_is_read", mDataJsonObject
                            .getString("IsRead"));
                    // 6.14 Is Assessment liked
                    cv.put("_assessment_is_like", mDataJsonObject
                            .getString("IsLiked"));
                    // 6.18 Is Assessment sharing
                    cv.put("_assessment_is_sharing", mDataJsonObject
                            .getString("IsSharing"));

                    // optString gives an empty string when there is no TagID, so untagged items
                    // still get a tag value.
                    cv.put("_assessment_tag_id", mDataJsonObject.optString("TagID"));
                    // 6.19- module id
                    try {
                        cv.put("_assessment_module_id", mDataJsonObject.
                                getString("ModuleID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 6.20- expiry date and time
                    try {
                        // Adds the expiry in milliseconds when the element has a content-expiry
                        // setting. That value is what the expiry deletes compare against.
                        cv = addExpiryToContent(cv, mDataJsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 5- Insert in DB table
                    getContentResolver().insert(DBConstant.Assessment_Columns.CONTENT_URI, cv);


                    JSONObject courseObj = null;
                    ContentValues cv1 = null;

                    ContentValues values = null;
                    try {
                        // Each course becomes a quiz id, and each of its questions becomes its own
                        // quiz row. The course-level values are therefore repeated on every
                        // question row, and addAssessmentObjectListFromDBToBeans counts them once
                        // per quiz.
                        JSONArray mJsonCourseArray = mDataJsonObject.getJSONArray("Courses");
                        for (int index = 0; index < mJsonCourseArray.length(); index++) {

                            // Step 3 : Data index from JSONArray
                            courseObj = mJsonCourseArray.
                                    getJSONObject(index);
                            try {
                                // Step 4 : Update content values with JSON data
                                JSONArray questionCourseObj = courseObj.getJSONArray("Questions");
                                for (int quizIndex = 0; quizIndex < questionCourseObj.length(); quizIndex++) {
                                    JSONObject fullQuizObj = questionCourseObj.getJSONObject(quizIndex);
                                    cv1 = new ContentValues();
                                    // 1- Course id
                                    String courseBroadcastId = courseObj.getString("BroadcastID");
                                    String quizId = fullQuizObj.getString("QuestionID");
                                    // The assessment id goes into the course-id column and the
                                    // course's BroadcastID into the quiz-id column. The quiz
                                    // queries join on these.
                                    cv1.put("_training_quiz_course_id", mBroadcastIdTemp);
                                    // 2- Quiz id
                                    cv1.put("_training_quiz_id", courseBroadcastId);
                                    // 3- Quiz Question id
                                    cv1.put("_training_quiz_queid",
                                            quizId);
                                    // Combines the question id with the type. Example: question 42
                                    // gives "42-questionbank".
                                    cv1.put("_training_quiz_unique_queid",
                                            quizId + "-"
                                                    + "questionbank");
                                    // 4- Training type
                                    cv1.put("_training_type", "questionbank");
                                    // 4- Title
                                    cv1.put("_training_quiz_title", courseObj
                                            .getString("Title"));
                                    cv1.put("_training_quiz_question", fullQuizObj
                                            .getString("Title"));
                                    // 5- attempt limit
                                    cv1.put("_training_quiz_attempt", courseObj
                                            .getString("AttemptLimit"));
                                    // 7- attempt count
                                    cv1.put("_training_quiz_attempt_count", courseObj
                                            .getString("AttemptCount"));
                                    // 4- Order ID
                                    cv1.put("_training_quiz_order_id", fullQuizObj
                                            .getString("Order"));

                                    // 6- Passing point
                                    cv1.put("_training_quiz_passing_points", courseObj
                                            .getString("PassingPoints"));
                                    // 7- Questions points
                                    cv1.put("_training_quiz_question_points", fullQuizObj
                                            .getString("Points"));
                                    // 2- Duration
                                    String timeLimit = courseObj
                                            .getString("TimeLimit");
                                    // A "null" time limit is stored as "0", which the duration
                                    // total reads as no limit.
                                    if (!TextUtils.isEmpty(timeLimit)
                                            && timeLimit.
                                            equalsIgnoreCase("null")) {
                                        timeLimit = "0";
                                    }
                                    cv1.put("_training_quiz_duration", timeLimit);
                                    try {
                                        // The score fields come from the assessment element, not
                                        // the course, so every quiz row of an assessment carries
                                        // the same score.
                                        cv1.put("_training_quiz_score", mDataJsonObject
                                                .getString
                                                        ("PointsScored"));
                                        cv1.put("_training_quiz_score_percent", mDataJsonObject
                                                .getString
                                                        ("PointsScoredInPercent"));
                                    } catch (Exception error) {
                                        FileLog.e(TAG, error);
                                    }


                                    // Type
                                    // Type -> ID
                                    JSONObject typeObj = fullQuizObj
                                            .getJSONObject
                                                    ("Type");
                                    // The type id decides how the answers are stored: as a raw
                                    // string, or as option rows.
                                    String typeIdTemp = typeObj.getString
                                            ("TypeID");
                                    cv1.put("_training_quiz_type_id", typeIdTemp);
                                    // Type name
                                    cv1.put("_training_quiz_type_name", typeObj
                                            .getString
                                                    ("Name"));
                                    // Type element
                                    cv1.put("_training_quiz_type_element", typeObj
                                            .getString
                                                    ("Element"));
                                    // Min
                                    cv1.put("_training_min", typeObj
                                            .getString
                                                    ("MinValue"));
                                    // Max
                                    cv1.put("_training_max", typeObj
                                            .getString
                                                    ("MaxValue"));

                                    // Step 7 : ArrayList | Answers
                                    ArrayList<String> mAnswers = new ArrayList<>();
                                    // Answers of types other than 6 and 7 are stored as they come
                                    if (!typeIdTemp.equalsIgnoreCase("6")
                                            && !typeIdTemp.equalsIgnoreCase("7")) {
                                        cv1.put("_training_quiz_answer", fullQuizObj
                                                .getString
                                                        ("Answers"));
                                    }
                                    // Types 6 and 7 store each answer as an option
                                    if ((typeIdTemp.equalsIgnoreCase("6")
                                            ||
                                            typeIdTemp.equalsIgnoreCase("7"))) {
                                        // Step 4 : JSONArray
                                        JSONArray mJsonOptionsArray = fullQuizObj
                                                .getJSONArray
                                                        ("Answers");
                                        // Step 5 : JSONObject | Loop
                                        for (int j = 0; j < mJsonOptionsArray.length(); j++) {
                                            // Step 6 : JSON
                                            JSONObject jsonObjectAnswer = mJsonOptionsArray.getJSONObject(j);
                                            // Step 7 : Content values
                                            values = new ContentValues();
                                            // Step 8 : Get value
                                            String optionIdTemp = jsonObjectAnswer.getString
                                                    ("AnswerID");
                                            String optionIdQue = quizId;

                                            // Step 9 : Update content values with JSON data
                                            values.put("_training_id", mBroadcastIdTemp);
                                            values.put("_training_option_id", optionIdTemp);
                                            values.put("_training_option_queid",
                                                    optionIdQue);
                                            values.put("_training_option_unique_queid", optionIdTemp + "-"
                                                    + "questionbank");
                                            values.put("_training_type", "questionbank");
                                            values.put("_training_option_option",
                                                    jsonObjectAnswer.getString
                                                            ("Title"));
                                            if (Boolean.parseBoolean(
                                                    jsonObjectAnswer.getString
                                                            ("IsCorrect"))) {
                                                mAnswers.add(optionIdTemp);
                                            }
                                            // Step 10 : Insert in DB table
                                            getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, values);
                                        }
                                    }
                                    // Correct option ids are joined with commas. Example: options
                                    // 11 and 13 marked correct give "11,13". Other question types
                                    // get no value.
                                    if (mAnswers != null && mAnswers.size() > 0) {
                                        cv1.put("_training_correct_option",
                                                StringUtils.join(mAnswers, ","));
                                    }
                                    // Step 9 : Insert in DB table | newly created
                                    Uri uri = getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, cv1);
                                    // Passes the returned URI to a check that logs whether the
                                    // insert succeeded.
                                    Utilities.checkWhetherInsertedOrNot(TAG, uri);
                                }
                            } catch (Exception error) {
                                FileLog.e(TAG, error);
                            }

                        }
                    } catch (Exception error) {
                        FileLog.e(TAG, error);
                    }
                } catch (Exception error) {
                    FileLog.e(TAG, error);
                }
            }

            // 7- Delete expired assessments
            checkExpiredAssessmentAndDeleteFromDB();

            // Older pages are appended with -786. Newer pages and first loads rebuild the whole
            // list with 0. This runs after the expired rows have been removed.
            if (isLoadMore) {
                passDataToFragment(-786, "QuestionBank");
            } else {
                passDataToFragment(0, "QuestionBank");
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);

        }
    }

    private ContentValues addExpiryToContent(ContentValues cv,
                                             JSONObject dataJsonObject) {
        // Returns the same ContentValues it received. A missing or malformed
        // AdvancedConfigurations array is logged, and the values are returned without an expiry.
        try {
            JSONArray expiry = dataJsonObject.
                    getJSONArray
                            ("AdvancedConfigurations");
            JSONObject advance;
            JSONObject configurationTypeJsonObj;
            String configurationTypeTemp;
            String expiryDateTemp;
            // Stops at the first entry whose type matches "content-expiry" in any letter case. An
            // empty value stores nothing but still ends the search.
            for (int i = 0; i < expiry.length(); i++) {
                advance = expiry.
                        getJSONObject(i);
                configurationTypeJsonObj = advance
                        .getJSONObject
                                ("ConfigurationID");
                configurationTypeTemp = configurationTypeJsonObj.getString
                        ("ConfigurationType");
                if (configurationTypeTemp.equalsIgnoreCase
                        ("content-expiry")) {
                    expiryDateTemp = advance
                            .getString
                                    ("ConfigurationValue");
                    if (!TextUtils.isEmpty(expiryDateTemp)) {
                        cv.put("_assessment_time_formatted",
                                Utilities.getMilliSecond(expiryDateTemp));
                    }
                    break;
                }
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
        return cv;
    }

    @TargetApi(11)
    private void refreshFeedActionFromApi(boolean isAutoRefresh) {
        try {
            // Runs only online and with items in the list. In every other case it does nothing,
            // not even stop the spinner.
            if (Utilities.isInternetConnected()) {
                // 1- Get all likes && delete and read of user action
                if (mArrayListAssessment != null && mArrayListAssessment.size() > 0
                        ) {

                    // Only a user-started refresh shows the spinner. Automatic ones fetch quietly.
                    if (!isAutoRefresh) {
                        if (!mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    FetchFeedActionAsyncTask fetchFeedActionAsyncTask = new FetchFeedActionAsyncTask(AssessmentRecyclerActivity.this,
                            "QuestionBank", mModuleId,
                            JSONRequestBuilder.getPostFetchFeedAction("QuestionBank"), TAG);
                    if (AndroidUtilities.isAboveIceCreamSandWich()) {
                        fetchFeedActionAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                    } else {
                        fetchFeedActionAsyncTask.execute();
                    }
                    // The listener is set right after execute, on the main thread. AsyncTask
                    // delivers onPostExecute on that same thread, so the listener is set before
                    // the result arrives.
                    fetchFeedActionAsyncTask.setOnPostExecuteFeedActionTaskListener(new FetchFeedActionAsyncTask.OnPostExecuteFeedActionTaskListener() {
                        @Override
                        public void onPostExecute(String result, boolean isSuccess) {
                            if (isSuccess) {
                                updateArrayListAssessmentObjectWithLatestFeedActionCount();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void updateArrayListAssessmentObjectWithLatestFeedActionCount() {
        try {
            // Reads every assessment row with no module condition. Rows of other modules match no
            // list item in the loop below.
            Cursor c = getContentResolver().query(
                    DBConstant.Assessment_Columns.CONTENT_URI,
                    new String[]{
                            "_id",
                            "_assessment_id",
                            "_assessment_seen_no",
                            "_assessment_view_count"
                    },
                    null,
                    null,
                    "_assessment_date_formatted DESC");


            // Compares each row against each item by id, case-insensitively. Only the like and
            // view counts are updated, and all rows are redrawn at the end.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int assessmentIdColumn = c.getColumnIndex("_assessment_id");
                int assessmentSeenNoColumn = c.getColumnIndex("_assessment_seen_no");
                int assessmentViewCountColumn = c.getColumnIndex("_assessment_view_count");
                do {
                    // Each cursor row updates the list item with the same id, whatever the order
                    // of either; rows of other modules match no item.
                    for (Assessment obj : mArrayListAssessment) {
                        if (obj.getmId().equalsIgnoreCase(c.getString(assessmentIdColumn))) {
                            obj.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(c
                                    .getString(assessmentSeenNoColumn)));
                            obj.setmViewCount(Utilities.getAbbreviateLargeNumericValue(c
                                    .getString(assessmentViewCountColumn)));
                        }
                    }
                }
                while (c.moveToNext());
            }
            if (c != null) {
                c.close();
                c = null;
            }
            // Step 5 : Like feature
            updateRecyclerViewAdapter(-1, true);
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    private void checkPermissionModel() {
        try {
            // Asks for external-storage write access on Marshmallow and above without forcing
            // acceptance. The helper reports back through the permission callbacks below.
            if (AndroidUtilities.isAboveMarshMallow()) {
                mPermissionHelper = PermissionHelper.getInstance(this);
                mPermissionHelper
                        .setForceAccepting(false)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the permission helper, which checkPermissionModel creates only on
        // Marshmallow and above.
        mPermissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    @SuppressLint("NewApi")
    public void onPermissionGranted(String[] permissionName) {
        try {
            // Recreating runs onCreate again, which reloads the list now that storage access is
            // granted.
            recreate();
        } catch (Exception error) {
            FileLog.e(TAG, error);
        }
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        AndroidUtilities.showSnackBar(AssessmentRecyclerActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {

    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        AlertDialog dialog = getAlertDialog(permissionName);
        dialog.show();
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        AndroidUtilities.showSnackBar(AssessmentRecyclerActivity.this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onNoPermissionNeeded() {
    }

    public AlertDialog getAlertDialog(final String permission) {
        // The title names the requested permission, and the Request button asks for it again
        // through the helper.
        AlertDialog dialog = new AlertDialog.Builder(AssessmentRecyclerActivity.this)
                .setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission")
                .create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mPermissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return dialog;
    }

    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shown only for a first load, when mArrayListAssessment is still null, and dismissed in
         * onPostExecute.
         */
        private DortevexProgressDialog mProgressDialog;

        // Request | Response
        private String mResponseFromApi;

        /**
         * Starts true and is replaced by the success check of the response in doInBackground.
         */
        private boolean isSuccess = true;
        private String mErrorMessage = "";

        /**
         * Stored from the caller. The request and the parsing are driven by sortByAsc instead.
         */
        private boolean isRefreshFeed=true;
        private boolean sortByAsc =false;

        /**
         * Picks the anchor item for older requests. -1 uses the last item, and any other value the
         * second-to-last.
         */
        private int limit;
        private boolean isAutoRefresh = false;

        public AsyncRefreshTask(boolean isRefreshFeed,boolean sortByAsc, int limit, boolean isAutoRefresh) {
            this.isRefreshFeed = isRefreshFeed;
            this.sortByAsc = sortByAsc;
            this.limit=limit;
            this.isAutoRefresh = isAutoRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A list that already has items shows only the spinner or the toolbar wheel, not a
            // blocking dialog.
            if (mArrayListAssessment == null) {
                mProgressDialog = new DortevexProgressDialog(AssessmentRecyclerActivity.this);
                mProgressDialog.setMessage(ApplicationLoader.getApplication().getResources()
                        .getString(R.string.loadingRefresh));
                mProgressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only the network call and the success check run in the background. Parsing and
            // database writes happen later in onPostExecute, on the main thread.
            try {
                // Step 1 : Request | response : get
                mResponseFromApi = AssessmentRecyclerActivity.this.apiRefreshFeedAssessment(sortByAsc, limit);

                // Step 3 : Success : yes ==> parsing          | no ==> Snackbar
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
            } catch (Exception error) {
                FileLog.e(TAG, error);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A toolbar refresh sets mLoadMore and shows the progress wheel while it runs.
                resetToolBarRefresh();
                // Step 2 : Success | True ==> Parse data ; False ==> show snackbar
                if (isSuccess) {
                    // A newer request (sortByAsc true) reloads the whole list. An older request is
                    // parsed as a load-more and appended.
                    parseDataFromApi(mResponseFromApi, (!sortByAsc),isAutoRefresh);
                } else {
                    // A failed newer request shows the API's error message unless it was
                    // automatic. A failed older request sets mLoadMore again, so scrolling asks no
                    // more until the next reset.
                    if(sortByAsc) {
                        if(!isAutoRefresh)
                            AndroidUtilities.showSnackBar(AssessmentRecyclerActivity.this,
                                Utilities.getErrorMessageFromApi(mResponseFromApi));
                    } else
                        mLoadMore = true;
                }
                // 2- Refresh read|delete|like
                if (sortByAsc) {
                    // After a newer request, the like, read and delete counts are fetched too,
                    // whether or not the request succeeded.
                    refreshFeedActionFromApi(isAutoRefresh);
                }
                // 3- Progress dialog dismiss
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // The spinner is stopped here even when refreshFeedActionFromApi started it again.
                // That task's listener stops it once more when it finishes.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception error) {
                FileLog.e(TAG, error);
            }
        }
    }

    public class CourseSort implements Comparator<Course> {
        @Override
        public int compare(Course a, Course b) {
            // Orders courses by ascending numeric id. Example: "7" comes before "12". An id that
            // does not parse makes the comparison return -1.
            int m = 0;
            int n = 0;
            try {
                m = Integer.parseInt(a.getmId());
                n = Integer.parseInt(b.getmId());

            } catch (Exception error) {
                FileLog.e(TAG, error);
                return -1;
            }
            // Equal ids also return -1, because only greater-than returns 1.
            return m > n ? 1 : -1;
        }
    }

    public class AssessmentSort implements Comparator<Assessment> {
        @Override
        public int compare(Assessment a, Assessment b) {
            // Orders assessments by descending numeric id. Example: "12" comes before "7", which
            // keeps the highest id at index 0 for newer requests.
            int m = 0;
            int n = 0;
            try {
                m = Integer.parseInt(a.getmId());
                n = Integer.parseInt(b.getmId());

            } catch (Exception error) {
                FileLog.e(TAG, error);
                return -1;
            }
            // An id that does not parse returns -1 from the catch block above. Equal ids return -1
            // as well.
            return m < n ? 1 : -1;
        }
    }
}
