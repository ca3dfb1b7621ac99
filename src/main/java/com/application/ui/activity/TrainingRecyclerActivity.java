/*
 * Lists one module's training items, keeping a local copy in a content provider in step with a
 * paged web API. On start it reads the stored rows into Training beans, builds the adapter, and
 * then asks the API for items newer than the newest one; when fewer than three are stored it also
 * asks for older ones. Each API response is written to the provider, and the list is then rebuilt
 * from the provider through passDataToFragment. The fields mLoadMore, isFilterApplied and
 * isFilterUnread are shared by the scroll, refresh and click paths: they decide whether a network
 * refresh may start and which list a tapped position refers to. The unread and tag filters swap a
 * filtered copy into the adapter and never touch the provider.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.application.apiutil.TrainingApiUtil;
import com.application.beans.DortevexTag;
import com.application.beans.Training;
import com.application.beans.TrainingFileInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.TrainingRecyclerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.VerticalDividerItemDecoration;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FetchFeedActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate builds the screen and starts the first sync once. onResume runs each time the screen
 * comes back to the front; it refreshes the item opened last and attaches any listeners that could
 * not be set before the adapter existed.
 */
public class TrainingRecyclerActivity  extends SwipeBackBaseActivity {
    private static  final  String TAG =   TrainingRecyclerActivity.class.getSimpleName() ;
    private AppCompatTextView mToolBarTitleTv;
    private Toolbar mToolBar;
    private ImageView mToolBarBackIv , mToolBarMenuRefresh;
    private ProgressWheel mToolBarMenuRefreshProgress;

    private Intent mIntent;
    /**
     * Passed to the adapter and checked before a vertical divider is added; nothing here sets it
     * to true, so the list only gets horizontal dividers.
     */
    private boolean isGrid = false;
    private Activity mParentActivity;
    private ObservableRecyclerView mRecyclerView;
    private WrapLinearLayoutManager mGridLayoutManager;
    private int mGridColumn = 1;
    /**
     * Theme index read from preferences in onCreate; here it only picks the icon drawn in the
     * long-press context menu.
     */
    private int whichTheme = 0;
    /**
     * Millisecond timestamps for the item-click debounce: a click that comes within 600 ms of the
     * last accepted click is ignored, and only accepted clicks move the stored time forward.
     */
    private long mRecyclerAdapterListenerClickLast = 0l , mRecyclerAdapterListenerClickNow;
    private TrainingRecyclerAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * mArrayListTraining holds every loaded item of the module, sorted by id with the largest
     * first; mArrayListTrainingFilter is the subset shown while a filter is on. The full list
     * stays null until the first rows are read, and that null state is what makes the first
     * download show a blocking progress dialog.
     */
    private ArrayList<Training> mArrayListTraining, mArrayListTrainingFilter;

    private FrameLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyTitleTextView, mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;

    private Animation mAnimSlideInUp;
    private Animation mAnimSlideOutUp;

    private FrameLayout mNewAvailFrameLayout;
    private AppCompatTextView mNewAvailBubbleTextView;

    /**
     * Layout counts from the latest onScrolled call, compared against each other to tell when the
     * last row has come into view.
     */
    int mVisibleItemCount, mFirstVisibleItem, mTotalItemCount;
    /**
     * Pixels scrolled since the filter bar last moved. Only scrolling in the direction that would
     * move the bar is added, and a total of more than 25 either way moves it.
     */
    private int scrollDist = 0;

    /**
     * Tracks where showFilterUi last animated the bar to, not whether the bar is visible; it
     * starts true because the bar starts in place.
     */
    private boolean isFilterVisible = true;
    private LinearLayout mFilterLayout;
    private AppCompatTextView mFilterAllTv, mFilterUnreadTv;
    private ImageView mFilterIv;
    /**
     * True while the adapter shows only unread items; the unread filter always sets
     * isFilterApplied together with it.
     */
    private boolean isFilterUnread = false;
    /**
     * True under any filter. While it is set, both network refresh methods do nothing,
     * pull-to-refresh is turned off, and long presses open no menu.
     */
    private boolean isFilterApplied = false;
    private boolean isFilterTag = false;
    private boolean isFilterAppliedFirstTimeByDefault = false;
    /**
     * Guard that lets only one toolbar refresh or load-more request start at a time.
     * resetToolBarRefresh clears it, and a failed older-items request sets it again so that
     * scrolling stops asking for more.
     */
    private boolean mLoadMore = false;
    /**
     * Module whose items are listed; every provider query, every API path and every stored row is
     * scoped by this id.
     */
    private String mModuleId;
    /**
     * When set, each way of leaving the screen also starts MotherActivity, so the user ends up on
     * that screen after a notification opened this one.
     */
    private boolean isFromNotification = false;
    /**
     * Padding view inflated in initUi and passed to the adapter as its header.
     */
    private View headerView;
    /**
     * Kept as text from the intent extra; only the value "true", in any case, lets the filter bar
     * show.
     */
    private String mTagFilterEnabled = "false";
    /**
     * An empty string means all of the module's rows; any other value limits the provider queries
     * to rows with this tag id.
     */
    private String mTagIdForFilter = "";
    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_dortevex);
        setSecurity();
        // Intent extras must be read first, because the first provider query in initUi needs
        // mModuleId and mTagIdForFilter.
        getIntentData();
        initToolBar();
        // initUi also reads the stored rows and may create the adapter, so syncDataWithApi below
        // sees whatever list was stored.
        initUi();
        // Read after initUi; only the context menu uses it, and that menu needs a row on screen.
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        // Needs mEmptyRefreshBtn, which initUi looks up.
        setMaterialRippleView();
        syncDataWithApi();
        applyTheme();
        TrainingApiUtil.startBroadcastDataPullingInBackGround(this,mModuleId,null);
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            // Refreshes the row the user opened last, using the list index saved in preferences
            // just before it was opened.
            checkReadFromDBAndUpdateToObj();
            // Listeners are set again here because on a first start initUi calls setUiListener
            // before the adapter exists. That first call skips the adapter and scroll listeners,
            // so this call is where they get attached.
            setUiListener();
            // A preference flag set elsewhere asks for a reload that shows the new-items bubble;
            // the flag is cleared before the reload so it runs once.
            checkForNewTrainingDataAvail();
            Utilities.showBadgeNotification(this);
            AnalyticsTracker.recordScreenView("Training List", this);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        // The refresh item uses a custom action view. Its ripple wrapper, spinner and icon are
        // looked up so that toolBarRefresh and resetToolBarRefresh can swap the icon for the
        // spinner. Below this platform check the fields stay null, and resetToolBarRefresh allows
        // for that.
        if(AndroidUtilities.isAboveGingerBread()) {
            MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);
            if(refreshItem!=null) {
                View actionRefresh = MenuItemCompat.getActionView(refreshItem);
                MaterialRippleLayout refreshButton = (MaterialRippleLayout) actionRefresh.findViewById(R.id.toolBarActionItemRefresh);
                mToolBarMenuRefreshProgress = (ProgressWheel) actionRefresh.findViewById(R.id.toolBarActionItemProgressWheel);
                mToolBarMenuRefresh = (ImageView) actionRefresh.findViewById(R.id.toolBarActionItemImageView);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toolBarRefresh();
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // finish() only asks for the activity to close, so the exit animation and the
            // MotherActivity start below still run.
            case android.R.id.home : finish();
                AndroidUtilities.exitWindowAnimation(this);
                try {
                    if (isFromNotification) {
                        Intent intent = new Intent(this, MotherActivity.class);
                        intent.putExtra("category", "training");
                        intent.putExtra("isFromNotification", isFromNotification);
                        if(intent!=null)startActivity(intent);
                    }
                }catch (Exception e){
                    FileLog.e(TAG, e);
                }
                return true;
            case R.id.action_refresh_actionable:
                toolBarRefresh();
                return true;
            // Search is limited to this module through the moduleFilter and moduleId extras.
            case R.id.action_search: Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("category", "training");
                intent.putExtra("moduleFilter", true);
                intent.putExtra("moduleId", mModuleId);
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(this);
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        // The super call finishes the activity first; starting MotherActivity afterwards still
        // works, because finishing is only requested here.
        super.onBackPressed();
        try {
            if (isFromNotification) {
                Intent intent = new Intent(this, MotherActivity.class);
                intent.putExtra("category", "training");
                intent.putExtra("isFromNotification", isFromNotification);
                if (intent != null) startActivity(intent);
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }




    /***************************************************************************************************************************************
     * Before setting the layout
     ****************************************************************************************************************************************/

    /**
     * Get Data from MotherActivity
     */
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);
                mModuleId = mIntent.getStringExtra("moduleId");
                // Each filter extra keeps its default when absent: the text "false" and an empty
                // tag id.
                if(mIntent.hasExtra("IsFilterEnabled"))
                    mTagFilterEnabled = mIntent.getStringExtra("IsFilterEnabled");
                if(mIntent.hasExtra("TagID"))
                    mTagIdForFilter = mIntent.getStringExtra("TagID");
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Set Theme
     */
    private void applyTheme(){
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Init Toolbar
     */
    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // The toolbar title is the module name looked up under "Course".
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Course"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            // Makes the toolbar the action bar, so onCreateOptionsMenu inflates its items into it.
            setSupportActionBar(mToolBar);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Init UI
     */
    private void initUi() {
        try {
            mParentActivity = this;
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            // Inflated without a parent; it is only handed to the adapter as the list's header
            // view.
            headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding,null);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            mNewAvailFrameLayout = (FrameLayout) findViewById(R.id.croutonViewGroup);
            mNewAvailBubbleTextView = (AppCompatTextView) findViewById(R.id.layoutNewBroadcastTv);
            mFilterLayout = (LinearLayout) findViewById(R.id.layoutFilter);
            mFilterAllTv = (AppCompatTextView) findViewById(R.id.layoutFilterAll);
            mFilterUnreadTv = (AppCompatTextView) findViewById(R.id.layoutFilterUnread);
            mFilterIv = (ImageView) findViewById(R.id.layoutFilterIv);
            isToApplyGridOrNot();
            // The layout manager must be set before the scroll listener is attached, because that
            // listener reads its counts.
            mGridLayoutManager = new WrapLinearLayoutManager(mParentActivity);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            // Resetting to "-1" also stops onResume from refreshing a row that was opened on an
            // earlier visit.
            ApplicationLoader.getPreferences().setViewIdTraining("-1"); //no item clicked yet
            // On a first start mAdapter is still null at this point, so only the swipe and click
            // listeners take effect; the empty-view button therefore already has its listener when
            // checkDataInAdapter clicks it below.
            setUiListener();
            // Reads the stored rows and then either builds the adapter or shows the empty view;
            // with nothing stored it also starts a full download.
            checkDataInAdapter();
            setSwipeRefreshLayoutCustomisation();
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Called from initUi, from onResume and after a late adapter creation. The adapter and scroll
     * parts do nothing until mAdapter exists, and each call sets the listeners again.
     */
    private void setUiListener() {
        setRecyclerAdapterListener();
        setRecyclerScrollListener();
        setSwipeRefreshListener();
        setClickListener();
    }

    private void syncDataWithApi() {
        try {
            // With items stored, the first request asks for items newer than the newest one. It is
            // marked as automatic, so a failure stays silent and a success shows the new-items
            // bubble.
            if (mArrayListTraining != null && mArrayListTraining.size() > 0){
                refreshFeedFromApi(true, true, 0, true);     //get new data. then afterwards sync old data
            }
            // For a list of one or two items both requests run. For example, with 2 items the
            // newer request is sent, and an older request is sent from the last item, because
            // limit -1 selects the last index. When nothing was stored the list is null and
            // neither request runs; checkDataInAdapter has already started a full download in that
            // case.
            if (mArrayListTraining != null && mArrayListTraining.size() < 3){  //only 1-2 items left: no scroll listener will fetch more data
               refreshFeedFromApi(true, false,-1 , false);
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void setMaterialRippleView() {
        try{
            setMaterialRippleOnView(mEmptyRefreshBtn);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }



    /***************************************************************************************************************************************
     * After Oncreate
     ****************************************************************************************************************************************/

    /**
     * Set Click Listener
     */
    private void setClickListener() {
        try {
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-view button asks for the newest items with limit 20. With no list,
                    // apiRefreshFeedTraining sends the base path with no timestamp.
                    refreshFeedFromApi(true, true, 20, false);
                }
            });

            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(TrainingRecyclerActivity.this);
                    // Unlike the home button and the back key, this path does not add the
                    // "category" extra to the MotherActivity intent.
                    if(isFromNotification){
                        Intent intent = new Intent(TrainingRecyclerActivity.this,MotherActivity.class);
                        intent.putExtra("isFromNotification",isFromNotification);
                        startActivity(intent);
                    }
                }
            });

            mFilterAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The All chip passes false, and applyFilterForUnread turns false into showing
                    // every item; the Unread chip below passes true.
                    applyFilterForUnread(false);
                }
            });

            mFilterUnreadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilterForUnread(true);
                }
            });

            mFilterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag screen returns the chosen tags to onActivityResult under
                    // FILTER_REQUEST.
                    Intent intent = new Intent(TrainingRecyclerActivity.this,TagFilterActivity.class);
                    intent.putExtra("moduleId",mModuleId);
                    startActivityForResult(intent, TagFilterActivity.FILTER_REQUEST);
                    AndroidUtilities.enterWindowAnimation(TrainingRecyclerActivity.this);
                }
            });
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }





    /***************************************************************************************************************************************
     * Toolbar Item Selected
     ****************************************************************************************************************************************/

    /**
     * Refresh Training Feed
     */
    private void toolBarRefresh() {
        try{
            // The pull spinner and the toolbar wheel show even while a request is already running;
            // when that request finishes, its onPostExecute hides both.
            if(!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            mToolBarMenuRefresh.setVisibility(View.GONE);
            mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
            // Only one toolbar or load-more request runs at a time. The flag is cleared by
            // resetToolBarRefresh when the request ends or cannot start.
            if(!mLoadMore) {
                mLoadMore = true;
                if(mArrayListTraining !=null && mArrayListTraining.size()>0){
                    refreshFeedFromApi(true, true, 0, false);   // fetch newer items
                }else{
                    // apiRefreshFeedTraining only uses the limit for older requests, where it
                    // picks the reference item; for this newer request it changes nothing in the
                    // path.
                    refreshFeedFromApi(true, true, 20, false);
                }
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * SwipeRefreshLayout set Color
     */
    private void setSwipeRefreshLayoutCustomisation() {
        try{
            // The refresh spinner cycles through these five colours in order.
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Scroll listener: load more at the bottom and show/hide the filter bar
     */
    private void setRecyclerScrollListener() {
        try{
            // Without an adapter no listener is attached; setUiListener runs again once the
            // adapter exists.
            if(mAdapter!=null) {
                mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int scrollState) {
                        super.onScrollStateChanged(view, scrollState);
                        int topRowVerticalPosition=0;
                        if(view!=null && view.getChildCount() !=0)
                            topRowVerticalPosition = (view == null || view.getChildCount() == 0) ? 0 : view.getChildAt(0).getTop();
                        // Pull-to-refresh is allowed only when no filter is on and the first
                        // attached child's top is not above the list's top edge, so the pull
                        // gesture does not compete with scrolling mid-list.
                        mSwipeRefreshLayout.setEnabled(!(isFilterApplied) && topRowVerticalPosition >= 0);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            mVisibleItemCount = mGridLayoutManager.getChildCount();
                            mTotalItemCount = mGridLayoutManager.getItemCount();
                            mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                            // Example: 5 rows visible, the first visible row at position 15 and 20
                            // rows in the adapter gives 5 + 15 >= 20, so an older-items request
                            // starts with limit 20. Lists of two items or fewer are skipped here;
                            // syncDataWithApi covers them.
                            if(!mLoadMore && mArrayListTraining!=null && mArrayListTraining.size()>2 && ((mVisibleItemCount+mFirstVisibleItem) >= mTotalItemCount)) {  //reached the bottom and no load more running yet
                                //getPreviousData
                                mLoadMore = true;
                                refreshFeedFromApi(true, false, 20, false);
                            }
                            // Example while the bar is shown: scrolls of dy 10, 10 and 10 raise
                            // scrollDist to 10, 20 and 30. On the next callback 30 > 25, so the
                            // bar slides away and the sum resets; upward scrolling then has to
                            // pass -25 to bring the bar back.
                            if (isFilterVisible && scrollDist > 25) {
                                showFilterUi(false);
                                scrollDist = 0;
                                isFilterVisible = false;
                            } else if (!isFilterVisible && scrollDist < -25) {
                                showFilterUi(true);
                                scrollDist = 0;
                                isFilterVisible = true;
                            }

                            // Only movement toward a change counts: downward while the bar is
                            // shown and upward while it is hidden. Movement the other way leaves
                            // the sum as it is.
                            if ((isFilterVisible && dy > 0) || (!isFilterVisible && dy < 0))
                                scrollDist += dy;
                        }catch (Exception e){
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void showFilterUi(boolean show) {
        try {
            if (show) {
                // Slides the bar back to where it was laid out.
                mFilterLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            } else {
                // Moves the bar down by its own height plus 5 px, so it leaves its own area
                // completely.
                mFilterLayout.animate().translationY(mFilterLayout.getHeight() + 5).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void checkDataInAdapter() {
        try {
            Cursor cr = null;
            // Expired rows are deleted before reading, so they never reach the list.
            checkExpiredTrainingAndDeleteFromDB();
            // With an empty tag id the whole module is read, otherwise only rows with that tag;
            // both queries return the newest timestamp first.
            if(mTagIdForFilter.equalsIgnoreCase(""))
                 cr =  getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI,null,"_training_module_id=?", new String[]{mModuleId},"_training_unix_timestamp DESC");
            else
                cr =  getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI,null,"_training_module_id=? AND _training_tag_id=?", new String[]{mModuleId, mTagIdForFilter},"_training_unix_timestamp DESC");
            if (cr != null && cr.getCount() > 0) {
                // Neither new nor load-more: the list is rebuilt from scratch from this cursor.
                addTrainingObjectListFromDBToBeans(cr,false,false);
                // The adapter is only created for a non-empty list; otherwise the empty view
                // shows.
                if(mArrayListTraining.size()>0) setRecyclerAdapter();
                else setEmptyData();
            } else {
                setEmptyData();
                // Clicking the button starts a full download. Its listener was set by the
                // setUiListener call made earlier in initUi.
                mEmptyRefreshBtn.performClick();
             }

            // The cursor is closed only after all rows have been copied into beans.
            if(cr!=null){
                cr.close();
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * No Training available
     */
    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            // The filter bar is hidden together with the list.
            mFilterLayout.setVisibility(View.GONE);
            // The title and message both end with the name of this module id.
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Course", mModuleId));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("Course", mModuleId) + ", it will show up here.");
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }






    /***************************************************************************************************************************************
     * Training setRecyclerAdapter
     ****************************************************************************************************************************************/
    private void isToApplyGridOrNot(){

    }

    /**
     * new avail bubble custom animation from top
     */
    private void setNewAvailBubbleLayout(){
        try {
            // Both animations are loaded again on each call and get fresh listeners below.
            mAnimSlideInUp = AnimationUtils.loadAnimation(mParentActivity, R.anim.slide_in_down);
            mAnimSlideOutUp = AnimationUtils.loadAnimation(mParentActivity, R.anim.slide_out_up);
            mNewAvailBubbleTextView.setText("New "+Utilities.getModuleNameFromId("Course"));
            // When slide-out ends the bubble is set to GONE, so it stops taking clicks.
            mAnimSlideOutUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    mNewAvailFrameLayout.setVisibility(View.GONE);
                }
            });

            // Slide-in makes the bubble visible when it starts and, 5 seconds after it ends,
            // starts the slide-out. The bubble therefore stays about 5 s plus both animation
            // lengths unless it is tapped first.
            mAnimSlideInUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    mNewAvailFrameLayout.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationEnd(Animation arg0) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewAvailFrameLayout.startAnimation(mAnimSlideOutUp);
                        }
                    }, 5000L);
                }
            });

            try{
                // Tapping hides the bubble at once and scrolls to adapter position 1.
                mNewAvailFrameLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        try {
                            mNewAvailFrameLayout.startAnimation(mAnimSlideOutUp);
                            mRecyclerView.smoothScrollToPosition(1);
                        }catch (Exception e){
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            mNewAvailFrameLayout.startAnimation(mAnimSlideInUp);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Set SwipeRefreshLayout Listener
     */
    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull only starts a request when items exist. It asks for items newer than
                    // the first one and is not automatic, so a failure shows the API's error
                    // message.
                    if(mArrayListTraining !=null && mArrayListTraining.size()>0){
                        mToolBarMenuRefresh.setVisibility(View.GONE);
                        mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
                        refreshFeedFromApi(true, true, 0, false); //need latest data, not oldest
                    }
                }
            });
       }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Fetch Training feed from API
     */
    @SuppressLint("NewApi")
    private void refreshFeedFromApi(boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh){
        // sortByAsc picks newer items (true) or older items (false). For older requests, limit -1
        // starts from the last item and any other value from the second-last one. isAutoRefresh
        // keeps failures silent and shows the bubble on success.
        try {
            // Offline or under a filter nothing is fetched. The toolbar wheel and mLoadMore are
            // reset and the pull spinner stops, so a later load-more can try again.
            if (Utilities.isInternetConnected() && !isFilterApplied) {   //put isfilter to avoid resetting
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    // On newer platforms the task runs on the thread pool, so it can overlap other
                    // AsyncTasks instead of waiting on the serial executor; syncDataWithApi can
                    // start two at once.
                    new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit, isAutoRefresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                } else {
                    new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit, isAutoRefresh).execute();
                }
            } else {
                resetToolBarRefresh();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void resetToolBarRefresh() {
        // Ends a toolbar or load-more request: the guard is cleared and the icon replaces the
        // wheel. The views are null until the options menu is built, and stay null below its
        // platform check.
        mLoadMore = false;
        if (mToolBarMenuRefresh != null) mToolBarMenuRefresh.setVisibility(View.VISIBLE);
        if (mToolBarMenuRefreshProgress != null) mToolBarMenuRefreshProgress.setVisibility(View.GONE);
    }

    /**
     * Runs one API page request off the main thread, then, back on the main thread, stores the
     * result and rebuilds the list. Each task keeps its own copy of the request flags, because
     * several tasks can run at once.
     */
    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {

        private DortevexProgressDialog mProgressDialog;
        private String mResponseFromApi ;
        private boolean isSuccess = false;
        private String mErrorMessage = "";
        private boolean isRefreshFeed = true;
        private boolean sortByAsc = false;
        private boolean isAutoRefresh = false;
        private int limit;

        public AsyncRefreshTask(boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh){
            this.isRefreshFeed = isRefreshFeed;
            this.sortByAsc = sortByAsc;
            this.limit = limit;
            this.isAutoRefresh = isAutoRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog appears only on the very first load, while no list exists
            // yet.
            if (mArrayListTraining == null) {
                mProgressDialog = new DortevexProgressDialog(TrainingRecyclerActivity.this);
                mProgressDialog.setMessage(ApplicationLoader.getApplication().getResources().getString(R.string.loadingRefresh));
                mProgressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // sortByAsc is passed on as the isNewer flag.
                mResponseFromApi = apiRefreshFeedTraining(sortByAsc, limit);
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
            }catch (Exception e){
                FileLog.e(TAG, e);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The guard and wheel are reset first, so a failed or empty response still lets
                // the next refresh or load-more start.
                resetToolBarRefresh();
                if (isSuccess) {
                    // An older-items response is appended through passDataToFragment(-786); a
                    // newer response rebuilds the whole list.
                    parseDataFromApi(mResponseFromApi, !sortByAsc, isAutoRefresh);
                    // Only automatic newer requests, such as the one made on start, show the
                    // bubble here.
                    if(sortByAsc && isAutoRefresh){
                        setNewAvailBubbleLayout();
                    }
                }else{
                    // A failed newer request shows the API's message unless it was automatic. A
                    // failed older request sets mLoadMore again after the reset above, so
                    // scrolling stops asking for older pages until some other request finishes and
                    // clears it.
                    if(sortByAsc) {
                        if (!isAutoRefresh) {
                            AndroidUtilities.showSnackBar(TrainingRecyclerActivity.this, Utilities.getErrorMessageFromApi(mResponseFromApi));    // not to show error if sync
                        }
                    }else{
                        mLoadMore = true;   // no older data available
                    }
                }

                // After every newer request, successful or not, the like and view counts are
                // fetched too; automatic requests do this without the pull spinner.
                if(sortByAsc) refreshFeedActionFromApi(isAutoRefresh);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if(mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }catch (Exception e){
                FileLog.e(TAG, e);
            }
        }
    }


    public String apiRefreshFeedTraining(boolean isNewer, int limit) {
        try{
            // The path is built from the module id and then the user id; a timestamp and a
            // direction may follow.
            String url = "https://api.example/api/broadcast/posts/"+mModuleId+ "/" + ApplicationLoader.getPreferences().getUserId();
            // Newer requests use the first item's timestamp. For example, if the first item's
            // timestamp is T, the path ends in /T/newer. With a null list nothing is added and the
            // base path is sent.
            if (isNewer) {
                if (mArrayListTraining != null) {
                    url += "/" + mArrayListTraining.get(0).getmUnixTimeStamp() + "/newer";
                }
            } else if(mArrayListTraining !=null) {
                if(limit != -1) {//limit -1: older than the last item, else older than the second last
                    // For older requests with limit 20 the second-last item is used, and with -1
                    // the last one; for 5 items that means index 3 or index 4.
                    url += "/" + mArrayListTraining.get(mArrayListTraining.size() - 2).getmUnixTimeStamp() + "/older";
                }else{
                    url += "/" + mArrayListTraining.get(mArrayListTraining.size() - 1).getmUnixTimeStamp() + "/older";
                }
            }
            // A new OkHttpClient is created for each call. Any exception is logged and null is
            // returned.
            return RetroFitClient.apiRequest(new OkHttpClient(), 0, url, null, TAG);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
        return null;
    }

    private void parseDataFromApi(String apiResponse, boolean isLoadMore, boolean isAutoRefresh) {
        try {
            if (Utilities.isSuccessFromApi(apiResponse)) {
                JSONObject jsonObject = new JSONObject(apiResponse);
                if(jsonObject.has("meta")) {   //feedback types are sent in meta
                    JSONObject jsonMeta = jsonObject.getJSONObject("meta");
                    if(jsonMeta.has("FeedbackTypes")) {
                        JSONObject feedbackTypes = jsonMeta.getJSONObject("FeedbackTypes");
                        // Stored in preferences as JSON text.
                        ApplicationLoader.getPreferences().setFeedbackTypes(feedbackTypes.toString());
                    }
                }
                // If the "data" array is missing an exception is thrown, so none of the steps
                // below run and the list is not reloaded.
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                // If a required key is missing from an item, an exception leaves this loop. Rows
                // already written for earlier items stay, but later items, the tag parse, the
                // expiry cleanup and the reload are all skipped.
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                    String broadcastId = jsonObjectData.getString("BroadcastID");
                    String sentDate = jsonObjectData.getString("SentDate");
                    String sentTime = jsonObjectData.getString("SentTime");
                    //Courses added here
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_training_id", broadcastId);
                    contentValues.put("_training_title", jsonObjectData.getString("Title"));
                    contentValues.put("_training_by", jsonObjectData.getString("By"));
                    contentValues.put("_training_desc", jsonObjectData.getString("Description"));
                    contentValues.put("_training_view_count", jsonObjectData.getString("ViewCount"));
                    contentValues.put("_training_seen_no", jsonObjectData.getString("LikeCount"));
                    contentValues.put("_training_date", sentDate);
                    contentValues.put("_training_time", sentTime);
                    // Date and time are also stored together as milliseconds; the count refresh
                    // orders its query by this column.
                    contentValues.put("_training_date_formatted", Utilities.getMilliSecond(sentDate, sentTime));
                    contentValues.put("_training_type", "course");
                    try {
                        // AttemptLimit is the only optional field of the course row; every other
                        // getString here is required.
                        contentValues.put("_training_attempt_limit", jsonObjectData.getString("AttemptLimit"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    contentValues.put("_training_attempt_count", jsonObjectData.getString("AttemptCount"));
                    contentValues.put("_training_is_read", jsonObjectData.getString("IsRead"));
                    contentValues.put("_training_is_like", jsonObjectData.getString("IsLiked"));
                    contentValues.put("_training_is_sharing", jsonObjectData.getString("IsSharing"));
                    contentValues.put("_training_is_downloadable", jsonObjectData.getString("IsDownloadable"));
                    // This timestamp orders every list query and is the value used in the newer
                    // and older API paths.
                    contentValues.put("_training_unix_timestamp", jsonObjectData.getString("UnixTimestamp"));
                    contentValues.put("_training_module_id", mModuleId);
                    // optString gives an empty string when TagID is absent, so such rows only
                    // appear when no tag is selected.
                    contentValues.put("_training_tag_id", jsonObjectData.optString("TagID"));
                    // May add _training_time_formatted, the value
                    // checkExpiredTrainingAndDeleteFromDB compares with the current time.
                    contentValues =  addExpiryToContent(contentValues,jsonObjectData);
                    getContentResolver().insert(DBConstant.Training_Columns.CONTENT_URI, contentValues);
                    Utilities.getMediaType("course");

                    //files table added
                    try {
                        // File rows are handled apart from the question rows below: a failure here
                        // only stops the remaining file rows of this item.
                        JSONArray jsonArrayFileInfo = jsonObjectData.getJSONArray("FileInfo");
                        for (int j = 0; j < jsonArrayFileInfo.length(); j++) {
                            JSONObject jsonObjectFileInfo = jsonArrayFileInfo.getJSONObject(j);
                            ContentValues contentValuesFile = new ContentValues();

                            String thumbnailUrl = jsonObjectFileInfo.getString("ThumbnailURL");
                            String remoteUrl = jsonObjectFileInfo.getString("RemoteURL");
                            String fileName = Utilities.getFileName(remoteUrl);
                            int mediaType = Utilities.getMediaType(jsonObjectFileInfo.getString("Type"));
                            String thumbnailFileName = Utilities.getFileName(thumbnailUrl);
                            // The thumbnail path comes from Utilities.getFilePath with the
                            // thumbnail's file name. For media type 9 with a YouTube remote URL, a
                            // name from getFileNameYouTubeThumnail is used instead.
                            String filePath = Utilities.getFilePath(mediaType, true, thumbnailFileName);

                            if (mediaType == 9 && remoteUrl.contains("youtube")) {
                                String fileNameThumbnail = Utilities.getFileNameYouTubeThumnail(thumbnailUrl);
                                filePath = Utilities.getFilePath(mediaType, true, fileNameThumbnail);
                            }
                            contentValuesFile.put("_training_id", broadcastId);
                            contentValuesFile.put("_training_file_link", remoteUrl);
                            contentValuesFile.put("_training_file_id", jsonObjectFileInfo.getString("FileID"));
                            // The column names stand as they are: _training_file_type holds the
                            // local path of the remote file and _training_file_path holds the
                            // API's Type text. The bean reader reads the type column as the file
                            // path to match.
                            contentValuesFile.put("_training_file_type", Utilities.getFilePath(Utilities.getMediaTypeFromURL(remoteUrl), false, fileName));

                            contentValuesFile.put("_training_file_size", jsonObjectFileInfo.getString("Size"));
                            contentValuesFile.put("_training_file_path", jsonObjectFileInfo.getString("Type"));
                            contentValuesFile.put("_training_file_duration", jsonObjectFileInfo.getString("Duration"));
                            contentValuesFile.put("_training_file_pages", Utilities.getFileMetaData(mediaType, jsonObjectFileInfo.getString("PageCount")));
                            contentValuesFile.put("_training_file_name", jsonObjectFileInfo.getString("Name"));
                            contentValuesFile.put("_training_file_thumbnail_link", thumbnailUrl);
                            contentValuesFile.put("_training_file_thumbnail_path", filePath);
                            // Every file row is stored with the default flag "true".
                            contentValuesFile.put("_training_file_is_default", "true");

                            contentValuesFile.put("_training_file_module_id", mModuleId);
                            contentValuesFile.put("_training_file_is_read", jsonObjectFileInfo.getString("IsViewed"));
                            getContentResolver().insert(DBConstant.Training_File_Columns.CONTENT_URI, contentValuesFile);
                        }

                    }catch (Exception e){/* FileInfo missing or malformed: no files added */}

                        //Questions table added
                        try {
                            // Each question becomes one row in the quiz table, keyed by the item
                            // id. Its unique id gets a "-quiz" suffix, and feedback rows get
                            // "-feedback", so question and feedback rows with the same id stay
                            // distinct.
                            JSONArray jsonArrayQuestions = jsonObjectData.getJSONArray("Questions");
                            for(int k = 0 ; k < jsonArrayQuestions.length() ; k++) {
                                JSONObject jsonObjectQuestion = jsonArrayQuestions.getJSONObject(k);
                                ContentValues contentValuesQuestion = new ContentValues();
                                String queID = jsonObjectQuestion.getString("QuestionID");
                                contentValuesQuestion.put("_training_quiz_id", broadcastId);
                                contentValuesQuestion.put("_training_quiz_queid", queID);
                                contentValuesQuestion.put("_training_quiz_unique_queid", queID + "-quiz");
                                contentValuesQuestion.put("_training_type", "quiz");
                                contentValuesQuestion.put("_training_quiz_question", jsonObjectQuestion.getString("Title"));
                                // The attempt limit, attempt count, passing points and time limit
                                // are item-level values copied onto every question row. Unlike the
                                // course row, a missing AttemptLimit here ends this item's
                                // questions.
                                contentValuesQuestion.put("_training_quiz_attempt", jsonObjectData.getString("AttemptLimit"));
                                contentValuesQuestion.put("_training_quiz_attempt_count", jsonObjectData.getString("AttemptCount"));
                                contentValuesQuestion.put("_training_quiz_order_id", jsonObjectQuestion.getString("Order"));
                                contentValuesQuestion.put("_training_quiz_passing_points", jsonObjectData.getString("PassingPoints"));
                                contentValuesQuestion.put("_training_quiz_question_points", jsonObjectQuestion.getString("Points"));
                                contentValuesQuestion.put("_training_quiz_module_id", mModuleId);
                                try {
                                    // The score is optional: if it is missing the error is logged
                                    // and the column is left out.
                                    contentValuesQuestion.put("_training_quiz_score", jsonObjectData.getString("PointsScored"));
                                }catch (Exception e){
                                    FileLog.e(TAG, e);
                                }
                                String duration = jsonObjectData.getString("TimeLimit");
                                // The literal text "null" becomes "0"; an empty string is stored
                                // as it is.
                                if(!TextUtils.isEmpty(duration) && duration.equalsIgnoreCase("null")) duration = "0";
                                contentValuesQuestion.put("_training_quiz_duration", duration);
                                JSONObject jsonObjectType = jsonObjectQuestion.getJSONObject("Type");
                                String typeId = jsonObjectType.getString("TypeID");
                                contentValuesQuestion.put("_training_quiz_type_id", typeId);
                                contentValuesQuestion.put("_training_quiz_type_name", jsonObjectType.getString("Name"));
                                contentValuesQuestion.put("_training_quiz_type_element", jsonObjectType.getString("Element"));
                                contentValuesQuestion.put("_training_min", jsonObjectType.getString("MinValue"));
                                contentValuesQuestion.put("_training_max", jsonObjectType.getString("MaxValue"));
                                ArrayList<String> correctOptionsList = new ArrayList<String>();
                                // Types 6 and 7 carry an array of answer objects, and each one is
                                // stored as an option row. Every other type stores Answers as raw
                                // text on the question row.
                                if(!typeId.equalsIgnoreCase("6") && !typeId.equalsIgnoreCase("7"))
                                    contentValuesQuestion.put("_training_quiz_answer", jsonObjectQuestion.getString("Answers"));
                                else if(typeId.equalsIgnoreCase("6") || typeId.equalsIgnoreCase("7")) {
                                    JSONArray jsonArrayOption = jsonObjectQuestion.getJSONArray("Answers");
                                    for (int l = 0; l < jsonArrayOption.length(); l++) {
                                        JSONObject jsonObjectOption = jsonArrayOption.getJSONObject(l);
                                        ContentValues contentValuesOption = new ContentValues();
                                        String optionID = jsonObjectOption.getString("AnswerID");
                                        contentValuesOption.put("_training_id", broadcastId);
                                        contentValuesOption.put("_training_option_id", optionID);
                                        contentValuesOption.put("_training_option_queid", queID);
                                        contentValuesOption.put("_training_option_unique_queid", optionID + "-quiz");
                                        contentValuesOption.put("_training_type", "quiz");
                                        contentValuesOption.put("_training_option_option", jsonObjectOption.getString("Title"));
                                        contentValuesOption.put("_training_option_module_id", mModuleId);
                                        // IsCorrect is read as text, so only "true", in any case,
                                        // marks an option as correct.
                                        if(Boolean.parseBoolean(jsonObjectOption.getString("IsCorrect")))
                                            correctOptionsList.add(optionID);
                                        getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, contentValuesOption);   //one entry for each option of a question
                                    }
                                }

                                // For example, options 11 and 14 both correct gives "11,14". When
                                // no option is correct the column is left out.
                                if(correctOptionsList !=null && correctOptionsList.size()>0)
                                    contentValuesQuestion.put("_training_correct_option", StringUtils.join(correctOptionsList, ",")); //list to string with , as separator
                                Uri quizInsertUri = getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValuesQuestion);   //one entry for each question of the Course
                                // Logs whether the provider returned a row URI for the insert.
                                Utilities.checkWhetherInsertedOrNot(TAG, quizInsertUri);
                            }

                        }catch (Exception e){
                        }

                        //Feedback added
                        try {
                            // Feedback questions share the quiz table and are told apart by the
                            // "feedback" type and suffix; they get no correct-option, score or
                            // attempt-limit columns.
                            JSONArray jsonArrayFeedback = jsonObjectData.getJSONArray("Feedback");
                            for(int k = 0 ; k < jsonArrayFeedback.length() ; k++) {
                                JSONObject jsonObjectFeedback = jsonArrayFeedback.getJSONObject(k);
                                ContentValues contentValuesFeedback = new ContentValues();
                                String queID = jsonObjectFeedback.getString("FeedbackID");
                                contentValuesFeedback.put("_training_quiz_id", broadcastId);
                                contentValuesFeedback.put("_training_quiz_queid", queID);
                                contentValuesFeedback.put("_training_quiz_unique_queid", queID + "-feedback");
                                contentValuesFeedback.put("_training_type", "feedback");
                                contentValuesFeedback.put("_training_quiz_question", jsonObjectFeedback.getString("Title"));
                                // Stored as "1" when IsOptional is "true" in any case, otherwise
                                // "0".
                                contentValuesFeedback.put("_training_is_optional", jsonObjectFeedback.getString("IsOptional").equalsIgnoreCase("true") ? "1" : "0");
                                contentValuesFeedback.put("_training_quiz_attempt_count", jsonObjectFeedback.getString("AttemptCount"));
                                contentValuesFeedback.put("_training_quiz_order_id", jsonObjectFeedback.getString("Order"));
                                contentValuesFeedback.put("_training_quiz_module_id", mModuleId);
                                JSONObject jsonObjectType = jsonObjectFeedback.getJSONObject("Type");
                                String typeId = jsonObjectType.getString("TypeID");
                                contentValuesFeedback.put("_training_quiz_type_id", typeId);
                                contentValuesFeedback.put("_training_quiz_type_name", jsonObjectType.getString("Name"));
                                contentValuesFeedback.put("_training_quiz_type_element", jsonObjectType.getString("Element"));
                                contentValuesFeedback.put("_training_min", jsonObjectType.getString("MinValue"));
                                contentValuesFeedback.put("_training_max", jsonObjectType.getString("MaxValue"));
                                if(typeId.equalsIgnoreCase("6") || typeId.equalsIgnoreCase("7")) {
                                    JSONArray jsonArrayOption = jsonObjectFeedback.getJSONArray("Answers");
                                    for (int l = 0; l < jsonArrayOption.length(); l++) {
                                        JSONObject jsonObjectOption = jsonArrayOption.getJSONObject(l);
                                        ContentValues contentValuesOption = new ContentValues();
                                        String optionID = jsonObjectOption.getString("AnswerID");
                                        contentValuesOption.put("_training_id", broadcastId);
                                        contentValuesOption.put("_training_option_id", optionID);
                                        contentValuesOption.put("_training_option_queid", queID);
                                        contentValuesOption.put("_training_option_unique_queid", optionID + "-feedback");
                                        contentValuesOption.put("_training_type", "feedback");
                                        contentValuesOption.put("_training_option_option", jsonObjectOption.getString("Title"));
                                        contentValuesOption.put("_training_option_module_id", mModuleId);
                                        getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, contentValuesOption);   //one entry for each option of a feedback question
                                    }
                                }
                                Uri feedbackInsertUri = getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValuesFeedback);   //one entry for each feedback question of the Course
                                Utilities.checkWhetherInsertedOrNot(TAG, feedbackInsertUri);
                            }
                        }catch (Exception e){/* no Feedback in this item */}

                     }

                // After all items: the tag data in the response is parsed for this module, rows
                // that have just expired are deleted, and then the list is rebuilt from the
                // provider.
                ParseUtils.parseDataForTags(jsonObject,mModuleId);
                checkExpiredTrainingAndDeleteFromDB();
                // isLoadMore is true for older-item responses. -786 appends the rows older than
                // the current last item; 0 rebuilds everything.
                if(isLoadMore) passDataToFragment(-786, "training");
                else passDataToFragment(0, "training");

            }
        }catch(Exception e){
            FileLog.e(TAG, e);
        }

    }

    /**
     * Orders items by numeric id, largest first. For example, compare on ids "12" and "30" returns
     * 1, so 30 comes first. Equal ids return -1, and an id that is not an integer makes the pair
     * return -1 as well.
     */
    public class TrainingSort implements Comparator<Training> {
        @Override
        public int compare(Training m1, Training m2) {
            int orderFirst = 0, orderSecond = 0;
            try {
                orderFirst = Integer.parseInt(m1.getmId());
                orderSecond = Integer.parseInt(m2.getmId());
            } catch (Exception e) {
                FileLog.e(TAG, e);
                return -1;
            }
            if (orderFirst < orderSecond)
                return 1;
            else {
                return -1;
            }
        }
    }

    private ContentValues addExpiryToContent(ContentValues contentValues, JSONObject jsonObjectData) {
        // Scans AdvancedConfigurations for the first entry whose ConfigurationType is
        // "content-expiry" (any case) and stores its value as milliseconds. An empty value adds
        // nothing. A missing array or field is logged and the values are returned unchanged.
        try{
        JSONArray configurationArray = jsonObjectData.getJSONArray("AdvancedConfigurations");
        for(int i =0 ; i<configurationArray.length() ; i++){
            String typeConfiguration =  configurationArray.getJSONObject(i).getJSONObject("ConfigurationID").getString("ConfigurationType");
            if(typeConfiguration.equalsIgnoreCase("content-expiry")){
                String expiry = configurationArray.getJSONObject(i).getString("ConfigurationValue");
                if(!TextUtils.isEmpty(expiry)) contentValues.put("_training_time_formatted",Utilities.getMilliSecond(expiry));
                break;
            }
        }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
        return contentValues;
    }

    private void checkExpiredTrainingAndDeleteFromDB() {
        // Deletes the training rows whose stored expiry milliseconds are earlier than now. Only
        // the main training table is touched; file and quiz rows are left as they are.
        long currentTimeInMillis = System.currentTimeMillis();
        getContentResolver().delete(DBConstant.Training_Columns.CONTENT_URI, "_training_time_formatted<?", new String[]{String.valueOf(currentTimeInMillis)});
    }

    /**
     * Get data from DB and set it in Beans
     */
    private void addTrainingObjectListFromDBToBeans(Cursor trainingCursor, boolean isNewAvailable, boolean isLoadMore){

        // Column indexes are looked up once per call. Callers pass a non-empty cursor, because the
        // do-while below reads the first row without checking.
        int index_trainingCursor_id, index_trainingCursor_title, index_trainingCursor_by, index_trainingCursor_desc, index_trainingCursor_date, index_trainingCursor_time,
        index_trainingCursor_seen_no, index_trainingCursor_view_count, index_trainingCursor_link, index_trainingCursor_like, index_trainingCursor_read, index_trainingCursor_sharing,
        index_trainingCursor_downloadable , index_trainingCursor_type , index_trainingCursor_expiry_date, index_trainingCursor_expiry_time, index_trainingCursor_unix_timestamp ,
        index_trainingCursor_tag_id;
        int index_trainingFileCursor_link, index_trainingFileCursor_type, index_trainingFileCursor_lang, index_trainingFileCursor_pages, index_trainingFileCursor_name,
        index_trainingFileCursor_thumbnail_link, index_trainingFileCursor_thumbnail_path, index_trainingFileCursor_size, index_trainingFileCursor_duration, index_trainingFileCursor_is_default;

        try {

            index_trainingCursor_id = trainingCursor.getColumnIndex("_training_id");
            index_trainingCursor_title = trainingCursor.getColumnIndex("_training_title");
            index_trainingCursor_by = trainingCursor.getColumnIndex("_training_by");
            index_trainingCursor_desc = trainingCursor.getColumnIndex("_training_desc");
            index_trainingCursor_date = trainingCursor.getColumnIndex("_training_date");
            index_trainingCursor_time = trainingCursor.getColumnIndex("_training_time");
            index_trainingCursor_seen_no = trainingCursor.getColumnIndex("_training_seen_no");
            index_trainingCursor_view_count = trainingCursor.getColumnIndex("_training_view_count");
            index_trainingCursor_link = trainingCursor.getColumnIndex("_training_link");
            index_trainingCursor_like = trainingCursor.getColumnIndex("_training_is_like");
            index_trainingCursor_read = trainingCursor.getColumnIndex("_training_is_read");
            index_trainingCursor_sharing = trainingCursor.getColumnIndex("_training_is_sharing");
            index_trainingCursor_downloadable = trainingCursor.getColumnIndex("_training_is_downloadable");
            index_trainingCursor_type = trainingCursor.getColumnIndex("_training_type");
            index_trainingCursor_expiry_date = trainingCursor.getColumnIndex("_training_expiry_date");
            index_trainingCursor_expiry_time = trainingCursor.getColumnIndex("_training_expiry_time");
            index_trainingCursor_unix_timestamp = trainingCursor.getColumnIndex("_training_unix_timestamp");
            index_trainingCursor_tag_id = trainingCursor.getColumnIndex("_training_tag_id");

            // This unfiltered file-table query only serves to learn column indexes and is closed
            // at once. The per-item file queries below use the same URI and all columns, so the
            // indexes stay valid.
            Cursor trainingFileCursor =  getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,null,null, null,null);
            index_trainingFileCursor_link = trainingFileCursor.getColumnIndex("_training_file_link");
            index_trainingFileCursor_type = trainingFileCursor.getColumnIndex("_training_file_type");
            index_trainingFileCursor_lang = trainingFileCursor.getColumnIndex("_training_file_lang");
            index_trainingFileCursor_pages = trainingFileCursor.getColumnIndex("_training_file_pages");
            index_trainingFileCursor_name = trainingFileCursor.getColumnIndex("_training_file_name");
            index_trainingFileCursor_thumbnail_link = trainingFileCursor.getColumnIndex("_training_file_thumbnail_link");
            index_trainingFileCursor_thumbnail_path = trainingFileCursor.getColumnIndex("_training_file_thumbnail_path");
            index_trainingFileCursor_size = trainingFileCursor.getColumnIndex("_training_file_size");
            index_trainingFileCursor_duration = trainingFileCursor.getColumnIndex("_training_file_duration");
            index_trainingFileCursor_is_default = trainingFileCursor.getColumnIndex("_training_file_is_default");

            if(trainingFileCursor!=null) trainingFileCursor.close();

            // A normal read rebuilds the list; a load-more keeps the existing list and adds to it.
            if(!isLoadMore) mArrayListTraining = new ArrayList<Training>(); //set Data or Refresh Data
            else {
                if (mArrayListTraining == null) { //load more keeps the existing list
                    mArrayListTraining = new ArrayList<Training>();
                }
            }

            trainingCursor.moveToFirst();
            do {
                Training training = new Training();
                String trainingId = trainingCursor.getString(index_trainingCursor_id);
                String trainingDate = trainingCursor.getString(index_trainingCursor_date);
                String trainingTime = trainingCursor.getString(index_trainingCursor_time);
                training.setmId(trainingId);
                training.setmTitle(trainingCursor.getString(index_trainingCursor_title));
                training.setmDescription(trainingCursor.getString(index_trainingCursor_desc));
                training.setmBy(Utilities.formatBy(trainingCursor.getString(index_trainingCursor_by),trainingDate,trainingTime));
                training.setmDate(trainingDate);
                training.setmTime(trainingTime);
                // Counts are abbreviated for display, so any later arithmetic must first check
                // isAbbreviatedLargeNumericValue, as contextMenuLike does.
                training.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(trainingCursor.getString(index_trainingCursor_seen_no)));
                training.setmViewCount(Utilities.getAbbreviateLargeNumericValue(trainingCursor.getString(index_trainingCursor_view_count)));
                // The flags are stored as text, and only "true", in any case, parses as true.
                training.setLike(Boolean.parseBoolean(trainingCursor.getString(index_trainingCursor_like)));
                training.setRead(Boolean.parseBoolean(trainingCursor.getString(index_trainingCursor_read)));
                training.setDownloadable(Boolean.parseBoolean(trainingCursor.getString(index_trainingCursor_downloadable)));
                training.setSharing(Boolean.parseBoolean(trainingCursor.getString(index_trainingCursor_sharing)));
                training.setmLink(trainingCursor.getString(index_trainingCursor_link));
                training.setmExpiryDate(trainingCursor.getString(index_trainingCursor_expiry_date));
                training.setmExpiryTime(trainingCursor.getString(index_trainingCursor_expiry_time));
                training.setmFileType(trainingCursor.getString(index_trainingCursor_type));
                training.setmUnixTimeStamp(trainingCursor.getString(index_trainingCursor_unix_timestamp));
                training.setmTag(trainingCursor.getString(index_trainingCursor_tag_id));
                // The media type number chosen from the stored type text decides how the file info
                // is built.
                int mediaTypeFile =  Utilities.getMediaType(training.getmFileType());

                if (mediaTypeFile == 32) { //course: one summary entry, no attachments used
                    ArrayList<TrainingFileInfo> trainingFileInfoList = new ArrayList<TrainingFileInfo>();
                    // Course summary: topics are the file rows plus one if any question rows
                    // exist. Duration, attempts, the attempt flag and the score come from the
                    // first question row, and the maximum is the sum of all question points.
                    int contentCount = 0, maxQuestionPoints = 0; String courseAttempt ="0", duration = "", isDefault = null, totalScore ="0";
                    try {
                        trainingFileCursor =  getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,null,"_training_id=?" ,new String[]{trainingId},"_id ASC");
                        if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                            contentCount = trainingFileCursor.getCount();
                        }
                        if(trainingFileCursor!=null) trainingFileCursor.close();
                    }catch (Exception e){
                        FileLog.e(TAG, e);
                    }

                    try {
                        trainingFileCursor =  getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI,null,"_training_quiz_id=?" ,new String[]{trainingId},"_id ASC");
                        if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                            trainingFileCursor.moveToFirst();
                            contentCount++; //the quiz counts as one more topic

                            try {
                                long duration_time;
                                try {
                                    String durations = "" + trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_duration"));
                                    // An empty, "null" or non-numeric duration counts as 0
                                    // seconds.
                                    if(durations.equals("") || durations.equals("null")) durations = "0";
                                    duration_time = Long.parseLong(durations);
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                    duration_time = 0;
                                }
                                String[] durationTime = Utilities.convertTimeFromSecsTo(duration_time).split(" ");
                                // The converted text is split on spaces. A first word of "0" shows
                                // "No Time Limit"; otherwise the first two words are kept.
                                if (durationTime[0].equalsIgnoreCase("0")) {
                                    duration = "No Time Limit";
                                } else {
                                    duration = durationTime[0] + " " + durationTime[1];
                                }

                                courseAttempt = trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt_count"));
                                totalScore = trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_score"));
                                isDefault = trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt"));
                                String points = "0";
                                // Example: points 5, "null" and 10 sum to 15. Text that is not a
                                // number ends the loop early and keeps the sum so far.
                                do{
                                    points =  trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_question_points"));
                                    //get total sum of points of each question
                                    if(TextUtils.isEmpty(points) || points.equalsIgnoreCase("null")) points = "0";
                                    maxQuestionPoints +=  Integer.parseInt(points);
                                }while (trainingFileCursor.moveToNext());
                            }catch (Exception e){
                                FileLog.e(TAG, e);
                            }
                        }

                        if(trainingFileCursor!=null) trainingFileCursor.close();
                    }catch (Exception e){
                        FileLog.e(TAG, e);
                    }

                    TrainingFileInfo trainingFile = new TrainingFileInfo();
                    // The plural is only used above one: 0 gives "0 Topic", 1 gives "1 Topic" and
                    // 3 gives "3 Topics".
                    if(contentCount<=1) trainingFile.setmPages(contentCount + " Topic");
                    else trainingFile.setmPages(contentCount + " Topics");
                    trainingFile.setmDuration(duration);
                    trainingFile.setmAttempts(courseAttempt);
                    trainingFile.setmFileIsDefault(isDefault);
                    if(TextUtils.isEmpty(totalScore) || totalScore.equalsIgnoreCase("null")) totalScore = "0";
                    // Example: no stored score and 15 points in total gives "0/15 Pts".
                    // getScoreFromDB later reuses the part from "/" onward.
                    trainingFile.setmQuestions(totalScore+"/" +maxQuestionPoints+" Pts");
                    trainingFileInfoList.add(trainingFile);
                    training.setmFileInfo(trainingFileInfoList);
                }else if(mediaTypeFile != 11 && mediaTypeFile != 10 && mediaTypeFile != 8){ //types with attached files
                    trainingFileCursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null, "_training_id=?", new String[]{trainingId}, "_id ASC");
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        trainingFileCursor.moveToFirst();
                        ArrayList<TrainingFileInfo> trainingFileInfoList = new ArrayList<TrainingFileInfo>();
                        do {
                            TrainingFileInfo trainingFile = new TrainingFileInfo();
                            trainingFile.setmDuration(trainingFileCursor.getString(index_trainingFileCursor_duration));
                            trainingFile.setmFileIsDefault(trainingFileCursor.getString(index_trainingFileCursor_is_default));
                            trainingFile.setmFileLanguages(trainingFileCursor.getString(index_trainingFileCursor_lang));
                            trainingFile.setmFileLink(trainingFileCursor.getString(index_trainingFileCursor_link));
                            trainingFile.setmFileName(trainingFileCursor.getString(index_trainingFileCursor_name));
                            // Each file row becomes one TrainingFileInfo; the path is read from
                            // the type column, as stored by parseDataFromApi.
                            trainingFile.setmFilePath(trainingFileCursor.getString(index_trainingFileCursor_type));
                            trainingFile.setmFileSize(trainingFileCursor.getString(index_trainingFileCursor_size));
                            trainingFile.setmPages(trainingFileCursor.getString(index_trainingFileCursor_pages));
                            trainingFile.setmThumbnailLink(trainingFileCursor.getString(index_trainingFileCursor_thumbnail_link));
                            trainingFile.setmThumbnailPath(trainingFileCursor.getString(index_trainingFileCursor_thumbnail_path));
                            trainingFileInfoList.add(trainingFile);
                        } while (trainingFileCursor.moveToNext());
                        training.setmFileInfo(trainingFileInfoList);
                    }
                    if(trainingFileCursor!=null) trainingFileCursor.close();
                }else if(mediaTypeFile == 11) { //quiz
                    // The question count uses the singular text for exactly one row. A parse
                    // failure in the try block, such as a non-numeric duration or points value,
                    // stops the fields after it, and the count still shows.
                    trainingFileCursor =  getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI,null,"_training_quiz_id=?" ,new String[]{trainingId},"_id ASC");
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        trainingFileCursor.moveToFirst();
                        ArrayList<TrainingFileInfo> trainingFileInfoList = new ArrayList<TrainingFileInfo>();
                        TrainingFileInfo trainingFile = new TrainingFileInfo();
                        if (trainingFileCursor.getCount() == 1)
                            trainingFile.setmPages(trainingFileCursor.getCount() + " " + getResources().getString(R.string.item_recycler_dortevex_feedback_question)); // questions count
                        else
                            trainingFile.setmPages(trainingFileCursor.getCount() + " " + getResources().getString(R.string.item_recycler_dortevex_feedback_questions)); // questions count
                        try {
                            String[] durationTime = Utilities.convertTimeFromSecsTo(Long.parseLong(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_duration")))).split(" ");
                            trainingFile.setmDuration(durationTime[0] + " " + durationTime[1] ); //duration of quiz
                            trainingFile.setmFileIsDefault(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt")));
                            trainingFile.setmAttempts(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt_count")));
                            int sum = 0;
                            String points = "";
                            do{
                                points =  trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_question_points"));
                                //get total sum of points of each question
                                sum += Integer.parseInt(points);
                            }while (trainingFileCursor.moveToNext());
                            trainingFile.setmQuestions(sum+ " " +getResources().getString(R.string.item_recycler_training_quiz_points));
                        }catch (Exception e){
                            FileLog.e(TAG, e);
                        }
                        trainingFileInfoList.add(trainingFile);
                        training.setmFileInfo(trainingFileInfoList);
                    }
                    if(trainingFileCursor!=null) trainingFileCursor.close();
                }else if(mediaTypeFile == 10) {
                    // This type only gets the attempt flag and the question count.
                    trainingFileCursor =  getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI,null,"_training_quiz_id=?" ,new String[]{trainingId},"_id ASC");
                    if (trainingFileCursor != null && trainingFileCursor.getCount() > 0) {
                        trainingFileCursor.moveToFirst();
                        ArrayList<TrainingFileInfo> trainingFileInfoList = new ArrayList<TrainingFileInfo>();
                        TrainingFileInfo trainingFile = new TrainingFileInfo();
                        trainingFile.setmFileIsDefault(trainingFileCursor.getString(trainingFileCursor.getColumnIndex("_training_quiz_attempt")));
                        if (trainingFileCursor.getCount() == 1)
                            trainingFile.setmPages(trainingFileCursor.getCount() + " " + getResources().getString(R.string.item_recycler_dortevex_feedback_question)); // questions count
                        else
                            trainingFile.setmPages(trainingFileCursor.getCount() + " " + getResources().getString(R.string.item_recycler_dortevex_feedback_questions)); // questions count
                        trainingFileInfoList.add(trainingFile);
                        training.setmFileInfo(trainingFileInfoList);
                    }
                    if(trainingFileCursor!=null) trainingFileCursor.close();
                }

                //Check whether item is already there or not and add to array list
                if(!isNewAvailable) {
                    // Duplicates are detected with Training's equals and skipped. Rows from a
                    // new-data reload go to the front, all others to the back.
                    if(!mArrayListTraining.contains(training)) mArrayListTraining.add(training);
                }else{
                    if(!mArrayListTraining.contains(training)) mArrayListTraining.add(0, training);
                }
            } while (trainingCursor.moveToNext());
            // The final order is always by id, largest first, whatever insert positions were used
            // above.
            Collections.sort(mArrayListTraining, new TrainingSort());
        }catch(Exception e){
            FileLog.e(TAG, e);
        }

    }

    private void setRecyclerAdapter(){
        try{
            // The adapter starts with mArrayListTraining; the filters later hand it other lists
            // through addTrainingObjList.
            mAdapter = new TrainingRecyclerAdapter(mParentActivity, mArrayListTraining,headerView, isGrid);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);

            // On newer platforms the adapter is wrapped for fade-in and scale-in animations.
            // mRecyclerView.getAdapter() then returns the outer wrapper, which is what
            // updateRecyclerViewAdapter notifies.
            if(AndroidUtilities.isAboveIceCreamSandWich()) {
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                mRecyclerView.setAdapter(scaleAdapter);
            }else{
                mRecyclerView.setAdapter(mAdapter);
            }
            // The adapter acts as the visibility provider, so it decides which rows get a divider.
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mParentActivity).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).visibilityProvider(mAdapter).build());

            if(isGrid)mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(mParentActivity) .color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).visibilityProvider(mAdapter).build());

            // Shown when the intent enabled filtering; checkIfFiltersAvailableForModule below
            // hides it again when the module has no stored tags.
            if(mTagFilterEnabled.equalsIgnoreCase("true")){
                mFilterLayout.setVisibility(View.VISIBLE);
            }

            checkIfFiltersAvailableForModule();

        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void checkIfFiltersAvailableForModule() {
        try {
            // The bar and the tag button show only when tags are stored for this module and
            // filtering is enabled. Otherwise the whole bar is hidden, including the All and
            // Unread chips.
            Cursor cr =  getContentResolver().query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI,null,"_dortevex_tag_module_id=?" ,new String[]{mModuleId},null);
            if (cr!=null && cr.getCount() > 0 && mTagFilterEnabled.equalsIgnoreCase("true")) {
                mFilterLayout.setVisibility(View.VISIBLE);
                mFilterIv.setVisibility(View.VISIBLE);
            }else {
                mFilterLayout.setVisibility(View.GONE);
            }
            if(cr !=null)cr.close();
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Move to new activity on click listener
     */
    private void setRecyclerAdapterListener(){
        try {
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new TrainingRecyclerAdapter.OnItemClickListenerT() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            Intent intent = null;
                            String trainingId = null;
                            // The position indexes the list the adapter is showing, so under any
                            // filter it is looked up in the filtered list; if that list is empty
                            // the id stays null.
                            if (!isFilterApplied && !isFilterUnread)
                                trainingId = mArrayListTraining.get(position).getmId();
                            else if (mArrayListTrainingFilter != null && mArrayListTrainingFilter.size() > 0) {
                                trainingId = mArrayListTrainingFilter.get(position).getmId();
                            }

                            try {
                                // Example: clicks at 1000 ms and 1400 ms, and the second is
                                // ignored; a click at 1700 ms passes, because 700 ms have gone by
                                // since the last accepted one.
                                mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                                if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600L) {
                                    return;
                                } else {
                                    mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                                }
                            }catch (Exception e){
                                FileLog.e(TAG, e);
                            }

                            // The root layout id of the tapped row chooses the detail screen.
                            switch (view.getId()) {
                                case R.id.itemRecyclerTrainingAudioRootLayout:
                                    intent = new Intent(mParentActivity, AudioDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingCourseRootLayout:
                                    intent = new Intent(mParentActivity, CourseActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingDocRootLayout:
                                    intent = new Intent(mParentActivity, DocDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingImageRootLayout:
                                    intent = new Intent(mParentActivity, ImageDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingPdfRootLayout:
                                    intent = new Intent(mParentActivity, PdfDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingPptRootLayout:
                                    intent = new Intent(mParentActivity, PptDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingQuizRootLayout:
                                    boolean isAttempted = false;
                                    // A quiz counts as attempted when the first file info's
                                    // attempt flag parses as true and the item is read; it is then
                                    // not opened.
                                    if(Boolean.parseBoolean(listShown().get(position).getmFileInfo().get(0).getmFileIsDefault()) && listShown().get(position).isRead())
                                        isAttempted = true;
                                    if (!isAttempted) {
                                        Intent intentQuiz = new Intent(mParentActivity, QuizDescriptionActivity.class);
                                        intentQuiz.putExtra("category", "training");
                                        intentQuiz.putExtra("id", trainingId);
                                        // The position is saved before opening, so onResume can
                                        // refresh this row when the user comes back.
                                        saveViewPosition(position);
                                        startActivity(intentQuiz);
                                        AndroidUtilities.enterWindowAnimation(mParentActivity);
                                    } else {
                                        AndroidUtilities.showSnackBar(TrainingRecyclerActivity.this, getResources().getString(R.string.quiz_attempted)); //cannot be attempted more than the limit
                                    }
                                    // Returns here because the quiz branch has already started its
                                    // screen with its own extras, or refused to.
                                    return;
                                case R.id.itemRecyclerTrainingTextRootLayout:
                                    intent = new Intent(mParentActivity, TextDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingVideoRootLayout:
                                    intent = new Intent(mParentActivity, VideoDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerTrainingXlsRootLayout:
                                    intent = new Intent(mParentActivity, XlsDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerDortevexFeedbackRootLayout:
                                    boolean isAttemptedFeedback = false;
                                    if(Boolean.parseBoolean(listShown().get(position).getmFileInfo().get(0).getmFileIsDefault()) && listShown().get(position).isRead())
                                        isAttemptedFeedback = true;
                                    if (!isAttemptedFeedback) {
                                        Intent feedbackintentQuiz = new Intent(mParentActivity, FeedbackDescriptionActivity.class);
                                        feedbackintentQuiz.putExtra("category", "training");
                                        feedbackintentQuiz.putExtra("id", trainingId);
                                        saveViewPosition(position);
                                        startActivity(feedbackintentQuiz);
                                        AndroidUtilities.enterWindowAnimation(mParentActivity);
                                    } else {
                                        AndroidUtilities.showSnackBar(TrainingRecyclerActivity.this, getResources().getString(R.string.feedback_attempted)); //cannot be attempted more than the limit
                                    }
                                    return;
                                case R.id.itemRecyclerDortevexInteractiveRootLayout:
                                    intent = new Intent(mParentActivity, InteractiveDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerDortevexHtmlRootLayout:
                                    intent = new Intent(mParentActivity, InteractiveDetailActivity.class);
                                    break;
                                case R.id.itemRecyclerDortevexLiveRootLayout:
                                    intent = new Intent(mParentActivity, YouTubeLiveStreamActivity.class);
                                    break;
                            }

                            // Every other detail screen gets the same three extras, and the
                            // position is saved for onResume.
                            if (intent != null) {
                                intent.putExtra("category", "training");
                                intent.putExtra("id", trainingId);
                                intent.putExtra("moduleId", mModuleId);
                                saveViewPosition(position);
                                startActivity(intent);
                                AndroidUtilities.enterWindowAnimation(mParentActivity);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }

            if (mAdapter != null) {
                mAdapter.setOnItemLongClickListener(new TrainingRecyclerAdapter.OnItemLongClickListenerT() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        // Long presses are ignored under a filter, because the context-menu
                        // actions index mArrayListTraining.
                        if(!isFilterApplied) {
                            showContextMenu(position, view);
                        }
                    }
                });
            }

        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * The list the adapter shows: the filtered one under a filter.
     */
    private ArrayList<Training> listShown() {
        // Both flags are checked: the unread filter sets both, while a tag filter sets only
        // isFilterApplied.
        return isFilterApplied || isFilterUnread ? mArrayListTrainingFilter : mArrayListTraining;
    }

    private void saveViewPosition(int position){
        try{
            // Stored as text; "-1" means there is no row to refresh.
            ApplicationLoader.getPreferences().setViewIdTraining(String.valueOf(position));
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void checkForNewTrainingDataAvail() {
        try {
            if(ApplicationLoader.getPreferences().isRefreshTrainingWithNewDataAvail()){
                ApplicationLoader.getPreferences().setRefreshTrainingWithNewDataAvail(false);
                // -1 rebuilds the list from the provider, puts new rows in front before the sort,
                // and shows the bubble.
                passDataToFragment(-1, "training");        //reload from db and update adapter
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void checkReadFromDBAndUpdateToObj() {
        try {
            // The index of the last click. After initUi or a removal it is "-1", so nothing is
            // refreshed; under a tag filter alone nothing happens either.
            int index = Integer.parseInt(ApplicationLoader.getPreferences().getViewIdTraining());

            if(!isFilterApplied) {
                if (mArrayListTraining != null && index >= 0 && index < mArrayListTraining.size() && mArrayListTraining.size() > 0) {
                    // Only the opened row's read, like and count columns are read again.
                    Cursor cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{"_training_id", "_training_is_read", "_training_is_like", "_training_seen_no", "_training_view_count"}, "_training_id=?", new String[]{mArrayListTraining.get(index).getmId()}, null);
                    if (cr != null && cr.getCount() > 0) {
                        cr.moveToFirst();
                        // Here read can only turn on; a row marked unread somewhere else keeps its
                        // current state in the list.
                        if (Boolean.parseBoolean(cr.getString(cr.getColumnIndex("_training_is_read")))) {
                            mArrayListTraining.get(index).setRead(true);
                        }
                        if (Boolean.parseBoolean(cr.getString(cr.getColumnIndex("_training_is_like")))) {
                            mArrayListTraining.get(index).setLike(true);
                        }else{
                            mArrayListTraining.get(index).setLike(false);   //during unlike
                        }
                        mArrayListTraining.get(index).setmLikeCount(Utilities.getAbbreviateLargeNumericValue(cr.getString(cr.getColumnIndex("_training_seen_no"))));
                        mArrayListTraining.get(index).setmViewCount(Utilities.getAbbreviateLargeNumericValue(cr.getString(cr.getColumnIndex("_training_view_count"))));
                        // Course rows also refresh their attempt count and score text from the
                        // question table.
                        if (mArrayListTraining.get(index).getmFileType().equalsIgnoreCase("course")) {
                            mArrayListTraining.get(index).getmFileInfo().get(0).setmAttempts(String.valueOf(getAttemptCountFromDb(mArrayListTraining.get(index).getmId())));
                            mArrayListTraining.get(index).getmFileInfo().get(0).setmQuestions(getScoreFromDB(mArrayListTraining.get(index).getmId(),index));
                        }
                        // Only that one row is rebound.
                        updateRecyclerViewAdapter(index, true);
                    }
                    if (cr != null) {
                        cr.close();
                    }
                }
            }else{
                // Under the unread filter, the opened item is dropped from the filtered list when
                // the user comes back. It is not refreshed.
                if(isFilterUnread && mArrayListTrainingFilter != null && index >= 0 && index < mArrayListTrainingFilter.size() && mArrayListTrainingFilter.size() > 0){
                    mArrayListTrainingFilter.remove(index);     //remove after coming back from read
                    saveViewPosition(-1);
                    // The shorter filtered list is handed to the adapter before the row is
                    // notified.
                    mAdapter.addTrainingObjList(mArrayListTrainingFilter);
                    updateRecyclerViewAdapter(index, true);
                }
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private int getAttemptCountFromDb(String id){
        try{
            int count=0;
            // Reads the attempt count from the first question row; a missing or non-numeric value
            // ends in the catch and gives 0.
            Cursor cr =  getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_id=?" ,new String[]{id},null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                count = Integer.parseInt(cr.getString(cr.getColumnIndex("_training_quiz_attempt_count")));
            }
            if(cr !=null)cr.close();
            return count;
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
        return 0;
    }

    private String getScoreFromDB(String id, int position){
        try{
            // Builds the course score text by keeping the "/max Pts" tail of the current text and
            // putting the stored score in front. For example, current "3/15 Pts" and stored "7"
            // give "7/15 Pts". A stored null, "null" or empty score becomes "0", and any failure
            // returns " Pts".
            String score = "0";
            Cursor cr =  getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_id=?" ,new String[]{id},null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                score = cr.getString(cr.getColumnIndex("_training_quiz_score"));
            }
            if(cr !=null)cr.close();
            String questions = mArrayListTraining.get(position).getmFileInfo().get(0).getmQuestions();
            if(!TextUtils.isEmpty(score) && score.equalsIgnoreCase("null")) score = "0";
            if(TextUtils.isEmpty(score)) score = "0";
            score += questions.substring(questions.lastIndexOf("/"),questions.length());
            return score;
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
        return " Pts";
    }



    /***************************************************************************************************************************************
     * Set Training Data to Adapter
     ****************************************************************************************************************************************/

    /**
     * Reload data from DB into the adapter: -786 load more, -1 new data available
     */
    public void passDataToFragment(int msgTypeSet, String category){
        try {
            // Only the "training" category is handled; any other value does nothing.
            if(category.equalsIgnoreCase("training")) {
                Cursor cr = null;
                boolean isNewAvailable = false;
                boolean isLoadMore = false;
                //when fetching data from db
                if(msgTypeSet == -786){ //load more: items older than the last one
                     if (mTagIdForFilter.equalsIgnoreCase("")) {
                         // Load-more needs a non-empty list: the last item's id bounds the query,
                         // which selects the rows whose _training_id compares below it.
                         cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_module_id=? AND _training_id<?", new String[]{mModuleId, mArrayListTraining.get(mArrayListTraining.size() - 1).getmId()}, "_training_unix_timestamp DESC");
                     } else {
                         cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_module_id=? AND _training_tag_id=? AND _training_id<?", new String[]{mModuleId, mTagIdForFilter, mArrayListTraining.get(mArrayListTraining.size() - 1).getmId()}, "_training_unix_timestamp DESC");
                     }
                    isLoadMore = true;
                }else {
                    if (mTagIdForFilter.equalsIgnoreCase("")) {
                        cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_module_id=?", new String[]{mModuleId}, "_training_unix_timestamp DESC");
                    } else {
                        cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null, "_training_module_id=? AND _training_tag_id=?", new String[]{mModuleId, mTagIdForFilter}, "_training_unix_timestamp DESC");
                    }

                    // Code -1 also marks the rows as newly available, so rows not yet in the list
                    // go to the front before the sort, and it shows the bubble.
                    if (msgTypeSet == -1) {
                        setNewAvailBubbleLayout();
                        isNewAvailable = true;
                    }
                }

                // An empty result changes nothing on screen.
                if (cr != null && cr.getCount() > 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                    // The spinner shows during the delayed update and is stopped inside the
                    // runnable.
                    mSwipeRefreshLayout.setRefreshing(true);
                    cr.moveToFirst();
                    // The beans are built now from the open cursor, so the cursor can be closed
                    // below before the runnable runs.
                    addTrainingObjectListFromDBToBeans(cr,isNewAvailable , isLoadMore);
                    // The adapter update waits 1000 ms on the UI thread. Without an adapter one is
                    // created and the listeners are attached, which covers a first download
                    // started from the empty view.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.addTrainingObjList(listShown());
                                updateRecyclerViewAdapter(-1, true);
                            }else{
                                setRecyclerAdapter();
                                setUiListener();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);

                            // Leaves the empty view when data arrives after it was shown.
                            if (mRecyclerView.getVisibility() == View.GONE){
                                mEmptyFrameLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000);
                }

                if(cr !=null) cr.close();
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * Posts the notification to a Handler on the calling thread's looper, so it runs after the
     * current UI work. A position with true rebinds one row, -1 with true rebinds all rows, a
     * position with false removes that row, and -1 with false rebinds all rows when the adapter is
     * not empty.
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove){ // passes data and index if there is any change
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //check if position is changed OR removed
                        if (mPosition != -1 && isToChangeOrRemove) {
                            if(mRecyclerView.getAdapter().getItemCount() >= mPosition) mRecyclerView.getAdapter().notifyItemChanged(mPosition); //only if the position is still in the adapter
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if(mPosition != -1 && !isToChangeOrRemove){ // always send position with remove
                            if(mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                        }else{
                            if(mAdapter.getItemCount()>0)mRecyclerView.getAdapter().notifyItemRangeChanged(0,mAdapter.getItemCount());
                        }
                    }catch (Exception e){
                        FileLog.e(TAG, e);
                    }
                }
            });
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }






    /***************************************************************************************************************************************
     * Context menu
     ****************************************************************************************************************************************/

    /**
     * Show context menu on screen
     */
    private void showContextMenu(int position, View v){
        // -1 means no row. The menu's title and flags are read from mArrayListTraining, which is
        // why long presses are blocked under filters.
        if(position!=-1) {
            try {
                int mediaTypeFile =  Utilities.getMediaType(mArrayListTraining.get(position).getmFileType());
                getContextMenu(position,mediaTypeFile, mArrayListTraining.get(position).getmTitle(), mArrayListTraining.get(position).isRead(),mArrayListTraining.get(position).isLike(), v).show();
            }catch (Exception e){
                FileLog.e(TAG, e);
            }
        }
    }

    private BottomSheet getContextMenu(final int position, int mediaTypeFile ,String title, boolean isRead, boolean isLike, final View v) {
        BottomSheet bottomSheet = null;
        try {
            // The sheet's first three items come from context_menu_training in order: unread,
            // like, view. Their titles are replaced by the same strings drawn in gray.
            bottomSheet = new BottomSheet.Builder(this).icon(Utilities.getRoundedBitmapFromSVGForContextMenu(mediaTypeFile, whichTheme)).title(title).sheet(R.menu.context_menu_training).build();
            Menu menu = bottomSheet.getMenu();

            SpannableString itemUnread = new SpannableString(this.getResources().getString(R.string.context_menu_unread));
            SpannableString itemView = new SpannableString(this.getResources().getString(R.string.context_menu_view));
            SpannableString itemLike = new SpannableString(this.getResources().getString(R.string.context_menu_like));

            itemUnread.setSpan(new ForegroundColorSpan(Color.GRAY), 0, itemUnread.length(), 0);
            itemView.setSpan(new ForegroundColorSpan(Color.GRAY), 0, itemView.length(), 0);
            itemLike.setSpan(new ForegroundColorSpan(Color.GRAY), 0, itemLike.length(), 0);


            menu.getItem(0).setTitle(itemUnread);
            menu.getItem(1).setTitle(itemLike);
            menu.getItem(2).setTitle(itemView);

            try {
                // Hidden menu items stay in the menu, so the indexes used below still address the
                // same items.
                if(!isRead) menu.getItem(0).setVisible(false); //hide unread option if not read yet
                // Like is hidden once the item is liked; this menu offers no unlike.
                if(isLike) menu.getItem(1).setVisible(false);
                bottomSheet.invalidateOptionsMenu();
            }catch (Exception e){
                FileLog.e(TAG, e);
            }

            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    contextMenuMarkAsUnRead(position);
                    return true;
                }
            });

            menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    contextMenuLike(position);
                    return true;
                }
            });

            menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // View clicks the row's own view, so it goes through the normal item listener,
                    // debounce included.
                    contextMenuView(position, v);
                    return true;
                }
            });

        }catch (Exception e){
            FileLog.e(TAG, e);
        }

        return bottomSheet;
    }

    /**
     * Not used now
     */
    private void contextMenuMarkAsRead(int position){
        try {
            ContentValues contentValues = new ContentValues();
            if(!mArrayListTraining.get(position).getmFileType().equalsIgnoreCase("course")) {   //if not Course
                String id = mArrayListTraining.get(position).getmId();

                contentValues.put("_training_is_read", "true");
                getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, contentValues, "_training_id=?", new String[]{id});

                if(!mArrayListTraining.get(position).isRead() && !Utilities.isAbbreviatedLargeNumericValue(mArrayListTraining.get(position).getmViewCount()) && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListTraining.get(position).getmViewCount()) + 1)))
                    mArrayListTraining.get(position).setmViewCount(String.valueOf(Integer.parseInt(mArrayListTraining.get(position).getmViewCount()) + 1));

                mArrayListTraining.get(position).setRead(true);
                updateRecyclerViewAdapter(position, true);
                UserReport.updateUserReportApi(id, "training", "2", "");
                Utilities.showBadgeNotification(this);
            }else{
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.quiz_read));
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuMarkAsUnRead(int position){
        try {
            if(!mArrayListTraining.get(position).getmFileType().equalsIgnoreCase("quiz")) {   //if not Quiz
                // Writes "false" to the provider and to the bean, then rebinds the row and updates
                // the badge count.
                ContentValues contentValues = new ContentValues();
                contentValues.put("_training_is_read", "false");
                getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, contentValues, "_training_id=?", new String[]{mArrayListTraining.get(position).getmId()});
                mArrayListTraining.get(position).setRead(false);
                updateRecyclerViewAdapter(position, true);
                Utilities.showBadgeNotification(this);
            }else{
                AndroidUtilities.showSnackBar(this, this.getResources().getString(R.string.quiz_unread));
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }

    }


    private void contextMenuDelete(int position){
        try {
            UserReport.updateUserDeleteReportApi(mArrayListTraining.get(position).getmId(), "training", "delete", "");  //do it before deleting
            //delete files & thumbnails and then rows
            deleteFiles(mArrayListTraining.get(position).getmId());
            getContentResolver().delete(DBConstant.Training_Columns.CONTENT_URI, "_training_id=?", new String[]{mArrayListTraining.get(position).getmId()});
            getContentResolver().delete(DBConstant.Training_File_Columns.CONTENT_URI, "_training_id=?", new String[]{mArrayListTraining.get(position).getmId()});
            //now remove from main array; if it was the last item, reload from db
            mArrayListTraining.remove(position);
            if(mArrayListTraining.size() == 0) checkDataInAdapter();
            else updateRecyclerViewAdapter(-1, true);
            Utilities.showBadgeNotification(this);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }

    }

    private void deleteFiles( String trainingId) {
        try {
            Cursor cr = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null, "_training_id=?", new String[]{trainingId}, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    Utilities.deleteAppFolder(new File(cr.getString(cr.getColumnIndex("_training_file_type"))));
                    Utilities.deleteAppFolder(new File(cr.getString(cr.getColumnIndex("_training_file_thumbnail_path"))));
                } while (cr.moveToNext());
            }
            if (cr != null) {
                cr.close();
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuLike(int position){
        try {
            if(!mArrayListTraining.get(position).isLike()){
                String trainingId = mArrayListTraining.get(position).getmId();
                ContentValues contentValues = new ContentValues();
                contentValues.put("_training_is_like", "true");
                getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, contentValues, "_training_id=?", new String[]{trainingId});
                mArrayListTraining.get(position).setLike(true);
                // The count only goes up when neither the old nor the new text is abbreviated. For
                // example "41" becomes "42", while an abbreviated count stays as shown.
                if(!Utilities.isAbbreviatedLargeNumericValue(mArrayListTraining.get(position).getmLikeCount()) && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListTraining.get(position).getmLikeCount()) + 1)))
                    mArrayListTraining.get(position).setmLikeCount(Utilities.getAbbreviateLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListTraining.get(position).getmLikeCount()) + 1)));
                updateRecyclerViewAdapter(position, true);
                UserReport.updateUserReportApi(trainingId, "training", "3", "");
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuView(int position, View v){
        try{
            v.performClick();
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuViewDetails(int position){
        try{
            Training training = mArrayListTraining.get(position);
            Intent in = new Intent(mParentActivity, ActionMotherActivity.class);
            in.putExtra("category", "training");
            in.putExtra("id", training.getmId());
            in.putExtra("title", training.getmTitle());
            in.putExtra("type", training.getmFileType());
            startActivity(in);
            AndroidUtilities.enterWindowAnimation(mParentActivity);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void showDeleteConfirmationDialog(final int position, final String trainingName){
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.content_delete_message) + " " + trainingName + "?")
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
                        contextMenuDelete(position);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * refresh  Action from Api
     */
    @TargetApi(11)
    private void refreshFeedActionFromApi(boolean isSync){
        try {
            // Skipped offline or under a filter, the same as the page refresh.
            if (Utilities.isInternetConnected() && !isFilterApplied) {

                // Automatic syncs run without showing the pull spinner.
                if(!isSync && !mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(true);

                FetchFeedActionAsyncTask task = new FetchFeedActionAsyncTask(mParentActivity,"training",mModuleId, JSONRequestBuilder.getPostFetchFeedAction("training", mModuleId) ,TAG);

                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {null,null,null});
                } else {
                    task.execute();
                }

                // On success the stored counts are copied into the beans; the spinner stops in
                // both cases.
                task.setOnPostExecuteFeedActionTaskListener(new FetchFeedActionAsyncTask.OnPostExecuteFeedActionTaskListener() {
                    @Override
                    public void onPostExecute(String responseFromApi, boolean isSuccess) {
                        if(isSuccess) {
                            updateArrayListTrainingObjectWithLatestFeedActionCount();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    /**
     * For each cursor row, copies the counts to the list item with the same ID. Items with no
     * matching row keep their old counts.
     */
    private void updateArrayListTrainingObjectWithLatestFeedActionCount() {
        try {
            // Reads this module's ids and counts; each row is compared with every bean, ignoring
            // case.
            Cursor cr = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{"_id", "_training_id", "_training_seen_no", "_training_view_count", "_training_module_id"}, "_training_module_id=?", new String[]{mModuleId}, "_training_date_formatted DESC");
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                int columnIndexId = cr.getColumnIndex("_training_id");
                int columnIndexLikeCount = cr.getColumnIndex("_training_seen_no");
                int columnIndexViewCount = cr.getColumnIndex("_training_view_count");
                do {
                    for (Training currentObj : mArrayListTraining) {
                        if(currentObj.getmId().equalsIgnoreCase(cr.getString(columnIndexId))){
                            currentObj.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(cr.getString(columnIndexLikeCount)));
                            currentObj.setmViewCount(Utilities.getAbbreviateLargeNumericValue(cr.getString(columnIndexViewCount)));
                        }
                    }
                } while (cr.moveToNext());
            }

            if (cr != null) {
                cr.close();
            }

            // All rows are rebound, even when no row matched a bean.
            updateRecyclerViewAdapter(-1,true);
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }




/***************************************************************************************************************************************
 * Filter For Unread Training
 ****************************************************************************************************************************************/

    /**
     * Apply filter for unread Training
     */
        private void applyFilterForUnread(boolean isTrueFalse){
        try{
            // true (the Unread chip) asks for the unread list, and false (the All chip) shows
            // everything. Afterwards the options menu is rebuilt.
            if(isTrueFalse){
                filterTrainingByUnread(false);
            }else{
                filterTrainingByUnread(true);
            }
            supportInvalidateOptionsMenu();
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void filterTrainingByUnread(boolean isShowAll){
        try{
            // here no need for DB call, we can get ListArray from mAdapterSetArray
            if(!isShowAll){
                // The unread subset of the full list; it is null when every item is read, and the
                // code then falls back to showing all items.
                mArrayListTrainingFilter = getfilterListTrainingForUnread();
                if(mArrayListTrainingFilter!=null && mArrayListTrainingFilter.size()>0){
                    mEmptyFrameLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.addTrainingObjList(mArrayListTrainingFilter);
                    updateRecyclerViewAdapter(-1,true);
                    isFilterApplied = true;
                    isFilterUnread = true;
                    isFilterTag = false;
                    // Pull-to-refresh is turned off while filtered; the refresh methods would skip
                    // the request anyway while isFilterApplied is set.
                    mSwipeRefreshLayout.setEnabled(false);
                    showSnackBarWithFilterMessage(true,false);
                    mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                    mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                }else{
                    isFilterApplied = false;
                    isFilterUnread = false;
                    isFilterTag = false;
                    mSwipeRefreshLayout.setEnabled(true);
                    mAdapter.addTrainingObjList(mArrayListTraining);
                    updateRecyclerViewAdapter(-1,true);
                    showSnackBarWithFilterMessage(false,true);
                    mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                    mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                }
            }else{
                isFilterApplied = false;
                isFilterUnread = false;
                isFilterTag = false;
                mSwipeRefreshLayout.setEnabled(true);
                mAdapter.addTrainingObjList(mArrayListTraining);
                showSnackBarWithFilterMessage(false, false);
                updateRecyclerViewAdapter(-1,true);
                mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private void showSnackBarWithFilterMessage( boolean isfilterApplied, boolean isSnackBarRequired){
        try {
            if(!isFilterAppliedFirstTimeByDefault){
                isFilterAppliedFirstTimeByDefault = true;
                return;
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
    }

    private ArrayList<Training> getfilterListTrainingForUnread(){
        try {
            // Clears and refills the one shared filter list. It is returned only when it has
            // items; otherwise null is returned and the cleared list stays in the field.
            if (mArrayListTrainingFilter != null) {
                mArrayListTrainingFilter.clear();
            } else {
                mArrayListTrainingFilter = new ArrayList<Training>();
            }
            if (mArrayListTraining != null && mArrayListTraining.size() > 0) {
                for(int i=0; i<mArrayListTraining.size();i++){
                    Training training = mArrayListTraining.get(i);
                    if(!training.isRead()){
                        mArrayListTrainingFilter.add(training);
                    }
                }
            }
            if(mArrayListTrainingFilter!=null && mArrayListTrainingFilter.size()>0) return  mArrayListTrainingFilter;
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
        return null;
    }


    private ArrayList<Training> getfilterListTrainingForTags(ArrayList<DortevexTag> selectedTags){
        try {
            if (mArrayListTrainingFilter != null) {
                mArrayListTrainingFilter.clear();
            } else {
                mArrayListTrainingFilter = new ArrayList<Training>();
            }
            // An item is added once for each selected tag whose id equals its tag, ignoring case;
            // for example, tag "4" selected twice adds each "4" item twice. This method sets the
            // filter flags itself, and an empty result clears them and returns null.
            if (mArrayListTraining != null && mArrayListTraining.size() > 0) {
                for(int i=0; i<mArrayListTraining.size();i++){
                    Training training = mArrayListTraining.get(i);
                    for(int j=0; j<selectedTags.size();j++){
                        if(training.getmTag().equalsIgnoreCase(selectedTags.get(j).getmTagId())){
                            mArrayListTrainingFilter.add(training);
                        }
                    }
                }
            }
            if(mArrayListTrainingFilter!=null && mArrayListTrainingFilter.size()>0) {
                isFilterTag = true;
                isFilterApplied = true;
                return mArrayListTrainingFilter;
            }else{
                isFilterTag = false;
                isFilterApplied = false;
            }
        }catch (Exception e){
            FileLog.e(TAG, e);
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tag screen's result, FILTER_REQUEST with RESULT_OK, is handled.
        if(requestCode == TagFilterActivity.FILTER_REQUEST && resultCode == RESULT_OK){
            try {
                // The tag screen returns its choice as parcelables under "tagFilter"; null data
                // throws, and the error is logged below.
                ArrayList<DortevexTag> selectedTags = data.getParcelableArrayListExtra("tagFilter");
                if (selectedTags != null && selectedTags.size() > 0) {
                    // split using comma and multiple objects to be added in new array selected tags
                    ArrayList<DortevexTag> newTags = new ArrayList<DortevexTag>();
                    for (int i = 0 ; i < selectedTags.size() ; i ++) {
                        // A tag id that holds commas is split into copies: "4,9" becomes two tags
                        // with ids "4" and "9". Empty ids are dropped.
                        if (!TextUtils.isEmpty(selectedTags.get(i).getmTagId()) && selectedTags.get(i).getmTagId().contains(",")) {
                            String[] multiTags = selectedTags.get(i).getmTagId().split(",");
                            for (int j = 0; j < multiTags.length; j++) {
                                DortevexTag dortevexTag = new DortevexTag(selectedTags.get(i).getmId(), selectedTags.get(i).getmTagId(), selectedTags.get(i).getmTagName(), selectedTags.get(i).getmType(), selectedTags.get(i).getmPosition(), selectedTags.get(i).isSelected(), selectedTags.get(i).getmPriority(), selectedTags.get(i).getmParentTagId(), selectedTags.get(i).getmList());
                                dortevexTag.setmTagId(multiTags[j]);
                                newTags.add(dortevexTag);
                            }
                        } else {
                            if (!TextUtils.isEmpty(selectedTags.get(i).getmTagId()))
                                newTags.add(selectedTags.get(i));
                        }
                    }

                    // If every id was empty, nothing changes on screen and no message appears.
                    if (newTags != null && newTags.size() > 0){
                        mArrayListTrainingFilter = getfilterListTrainingForTags(newTags);
                        if (mArrayListTrainingFilter != null && mArrayListTrainingFilter.size() > 0) {
                            mEmptyFrameLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mAdapter.addTrainingObjList(mArrayListTrainingFilter);
                            updateRecyclerViewAdapter(-1, true);
                            isFilterApplied = true;
                            // Under a tag filter pull-to-refresh is off, the filter icon shows the
                            // applied state and both chips turn gray.
                            mSwipeRefreshLayout.setEnabled(false);
                            showSnackBarWithFilterMessage(true, false);
                            mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied));
                            mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                            mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                            mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                            mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                            Toast.makeText(this, "Filter Applied", Toast.LENGTH_SHORT).show();
                        } else {
                            // No matching item restores the full list and highlights the All chip.
                            isFilterApplied = false;
                            isFilterUnread = false;
                            isFilterTag = false;
                            mSwipeRefreshLayout.setEnabled(true);
                            mAdapter.addTrainingObjList(mArrayListTraining);
                            updateRecyclerViewAdapter(-1, true);
                            showSnackBarWithFilterMessage(false, true);
                            mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                            mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                            mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                            mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                            mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                            Toast.makeText(this, "No Content found with Filters", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                    // An empty or missing selection only shows a message; a filter that is already
                    // on stays on.
                    Toast.makeText(this, "No Filters Applied", Toast.LENGTH_SHORT).show();


                }

            }catch (Exception e){
                try {
                    FileLog.e(TAG, e);
                } catch (Exception e1) {
                    FileLog.e(TAG, e1);
                }
            }

        }
    }

}
