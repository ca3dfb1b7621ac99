package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.application.apiutil.ConferenceApiUtil;
import com.application.beans.Event;
import com.application.beans.DortevexTag;
import com.application.beans.TagModel;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.ConferenceRecyclerAdapter;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceRecyclerActivity extends SwipeBackBaseActivity {

    private static final String TAG = ConferenceRecyclerActivity.class.getSimpleName();
    private Intent mIntent;
    private ImageView mToolBarBackIv, mToolBarMenuRefresh;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private Context mContext;
    private ProgressWheel mToolBarMenuRefreshProgress;
    private AppCompatButton mEmptyRefreshBtn;
    private LinearLayout mFilterLayout;
    private FrameLayout mEmptyFrameLayout, mCroutonViewGroup;
    private AppCompatTextView mEmptyTitleTextView, mEmptyMessageTextView, mFilterAllTv, mFilterUnreadTv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mTagFilterEnabled = "false", mTagId = "", mTagName = "", mTagChildren = new JSONObject().toString();
    private ArrayList<TagModel> modelArrayList = new ArrayList<>();
    private ArrayList<Event> mArrayListAll = new ArrayList<Event>(), mArrayListConference = new ArrayList<Event>(),
            mArrayListConferenceFilter = new ArrayList<Event>();
    private ImageView mFilterIv;
    private TabLayout tabLayout;
    private ObservableRecyclerView mRecyclerView;
    private ConferenceRecyclerAdapter mAdapter;
    private WrapLinearLayoutManager mGridLayoutManager;
    private boolean isGrid = false;
    private int mGridColumn = 1, whichTheme, scrollDist = 0;
    private String mModuleId;
    private boolean isFilterVisible = true, isFilterUnread = false, isFilterTag = false, isFilterApplied = false, isFilterAppliedFirstTimeByDefault = false,
            mLoadMore = false, isFromNotification = false;
    private PermissionHelper mPermissionHelper;
    private long mRecyclerAdapterListenerClickNow, mRecyclerAdapterListenerClickLast;
    private boolean isChnagedByUser = false;
    public static String mModuleIdFromDetailsByNotification = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_conference);
        try {
            setSecurity();
            // getIntentData runs first because prepareModelArrayList parses mTagChildren from the
            // intent, and initUi queries the database by mModuleId.
            getIntentData();
            prepareModelArrayList();
            initToolBar();
            initUi();
            // whichTheme is read here and used later for the context menu icon.
            whichTheme = ApplicationLoader.getPreferences().getAppTheme();
            setMaterialRippleView();
            // syncDataWithApi reads mArrayListAll, so it must run after initUi has loaded the
            // cached rows through checkDataInAdapter.
            syncDataWithApi();
            applyTheme();
            ConferenceApiUtil.startBroadcastDataPullingInBackGround(this,mModuleId,null);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void prepareModelArrayList() {
        try {
            modelArrayList.clear();
            JsonParser jsonParser = new JsonParser();
            // mTagChildren defaults to "{}", a JSON object, so getAsJsonArray throws. The catch
            // logs it and modelArrayList stays empty, which later keeps every event out of
            // mArrayListAll.
            JsonArray jsonArray = jsonParser.parse(mTagChildren).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                TagModel model = new TagModel(jsonArray.get(i).getAsJsonObject());
                // Entries equal by TagModel.equals are kept once, in first-seen order, which
                // becomes the tab order.
                if (!modelArrayList.contains(model)) {
                    modelArrayList.add(model);
                }
            }
            for (int k = 0; k < modelArrayList.size(); k++) {
                System.out.println(modelArrayList.get(k).getTagId() + " - " + modelArrayList.get(k).getTagName());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            checkReadFromDBAndUpdateToObj();
            setUiListener();
            Utilities.showBadgeNotification(this);
            AnalyticsTracker.recordScreenView("Conference List", this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void syncDataWithApi() {
        try {
            // The requests depend on the cached count n. With n = 0 only older posts are
            // requested. With n of 1 or 2 both newer and older are requested. With n of 3 or more
            // only newer posts are requested. The newer request is flagged as an auto refresh, so
            // its failure shows no snackbar.
            if (mArrayListAll!=null && mArrayListAll.size()>0) {//if Feed have data then refresh Feed also
                    refreshFeedFromApi(true, true, 0, true);
            }
            if (mArrayListAll!=null && (mArrayListAll.size()<3)) {//if data less then 3 then load old data also
                // A limit of -1 makes apiRefreshFeedDortevex anchor on the last loaded item.
                refreshFeedFromApi(true,false, -1,false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        if (AndroidUtilities.isAboveGingerBread()) {
            MenuItem refreshItem = menu.findItem(R.id.action_refresh_actionable);
            if (refreshItem != null) {
                View actionView = MenuItemCompat.getActionView(refreshItem);
                MaterialRippleLayout toolBarActionItemRefresh = (MaterialRippleLayout) actionView.findViewById(R.id.toolBarActionItemRefresh);
                mToolBarMenuRefreshProgress = (ProgressWheel) actionView.findViewById(R.id.toolBarActionItemProgressWheel);
                mToolBarMenuRefresh = (ImageView) actionView.findViewById(R.id.toolBarActionItemImageView);
                toolBarActionItemRefresh.setOnClickListener(new View.OnClickListener() {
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
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                // When the activity was opened from a notification, the main screen is started
                // after finishing. The back press and the toolbar back icon do the same.
                if (isFromNotification)
                    startActivity(new Intent(this, MotherActivity.class));
                return true;
            case R.id.action_refresh_actionable:
                toolBarRefresh();
                return true;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("category", "conference");
                intent.putExtra("moduleFilter", true);
                intent.putExtra("moduleId", mModuleId);
                this.startActivity(intent);
                AndroidUtilities.enterWindowAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromNotification)
            startActivity(new Intent(this, MotherActivity.class));
    }

    private void toolBarRefresh() {
        try {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            mToolBarMenuRefresh.setVisibility(View.GONE);
            mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
            if (!mLoadMore) {
                mLoadMore = true;
                if (mArrayListAll != null && mArrayListAll.size()>0) {
                    refreshFeedFromApi(true, true, 0,true);
                } else {
                    refreshFeedFromApi(true, true, 20,false);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setUiListener() {
        setRecyclerAdapterListener();
        setRecyclerScrollListener();
        setSwipeRefreshListener();
        setClickListener();
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);
                mModuleId = mIntent.getStringExtra("moduleId");
                // A notification launch without a moduleId extra falls back to the static id,
                // which defaults to "0".
                if (mModuleId == null && isFromNotification)
                    mModuleId = mModuleIdFromDetailsByNotification;
                if (mIntent.hasExtra("TagID")) {
                    mTagId = mIntent.getStringExtra("TagID");
                }
                if (mIntent.hasExtra("TagName")) {
                    mTagName = mIntent.getStringExtra("TagName");
                }
                if (mIntent.hasExtra("TagChildren")) {
                    mTagChildren = mIntent.getStringExtra("TagChildren");
                }
                if (mIntent.hasExtra("IsFilterEnabled")) {
                    mTagFilterEnabled = mIntent.getStringExtra("IsFilterEnabled");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

	/*==========================================
	 * Function : Apply Theme
	 * ==========================================
	 */

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

	/*==========================================
	 * Function : on click listener
	 * ==========================================
	 */

    private void setClickListener() {
        try {
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshFeedFromApi(true, true, 20,false);
                }
            });
            mFilterAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    Intent mIntent = new Intent(ConferenceRecyclerActivity.this, TagFilterActivity.class);
                    mIntent.putExtra("moduleId", mModuleId);
                    startActivityForResult(mIntent, TagFilterActivity.FILTER_REQUEST);
                    AndroidUtilities.enterWindowAnimation(ConferenceRecyclerActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /*==========================================
     * Function : swipe refresh listener
	 * ==========================================
	 */

    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mToolBarMenuRefresh.setVisibility(View.GONE);
                    mToolBarMenuRefreshProgress.setVisibility(View.VISIBLE);
                    refreshFeedFromApi(true, true, 0,false);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @SuppressLint("NewApi")
    private void refreshFeedFromApi(boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh) {
        try {
            if (Utilities.isInternetConnected()) {
                // No fetch starts while any filter is applied, so a refresh cannot replace the
                // filtered list. When offline, the list is rebuilt from the local database
                // instead.
                if (!isFilterApplied) {//filter not applied
                    if (AndroidUtilities.isAboveIceCreamSandWich()) {
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of waiting in the default serial queue.
                        new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit,isAutoRefresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                    } else {
                        new AsyncRefreshTask(isRefreshFeed, sortByAsc, limit,isAutoRefresh).execute();
                    }
                }
            } else {
                passDataToFragment(0, "conference");
                // No task runs, so the flag, the toolbar icon and the spinner are reset here.
                mLoadMore = false;
                if (mToolBarMenuRefresh != null) mToolBarMenuRefresh.setVisibility(View.VISIBLE);
                if (mToolBarMenuRefreshProgress != null) mToolBarMenuRefreshProgress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /*==========================================
 	 * Function : Ui Initialization
 	 * ==========================================
 	 */

    private void initUi() {
        mContext = this;
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
        mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        mFilterLayout = (LinearLayout) findViewById(R.id.layoutFilter);
        mFilterAllTv = (AppCompatTextView) findViewById(R.id.layoutFilterAll);
        mFilterUnreadTv = (AppCompatTextView) findViewById(R.id.layoutFilterUnread);
        mFilterIv = (ImageView) findViewById(R.id.layoutFilterIv);
        mGridLayoutManager = new WrapLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Resets the saved position so the first onResume, before any click, fails the range check
        // in checkReadFromDBAndUpdateToObj and rereads nothing.
        ApplicationLoader.getPreferences().setViewIdConference("-1");
        // Listeners are set before checkDataInAdapter because an empty database makes it call
        // performClick on the refresh button, and that needs the click listener already in place.
        // The item and scroll listeners are skipped here since mAdapter is still null; the second
        // call in onResume attaches them.
        setUiListener();
        setRecyclerAdapter();
        checkDataInAdapter();
        setSwipeRefreshLayoutCustomisation();
    }

    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Conference"));
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AndroidUtilities.exitWindowAnimation(ConferenceRecyclerActivity.this);
                if (isFromNotification) {
                    Intent mIntent = new Intent(ConferenceRecyclerActivity.this, MotherActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        setSupportActionBar(mToolBar);
    }

	/*==========================================
	 * Function : adapter creation and updation
	 * ==========================================
	 */

    private void setRecyclerAdapter() {
        try {
            mAdapter = new ConferenceRecyclerAdapter(mContext);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                // The animation adapters wrap mAdapter, so mRecyclerView.getAdapter() returns the
                // outer ScaleInAnimationAdapter. Notifications in updateRecyclerViewAdapter go to
                // that wrapper.
                AlphaInAnimationAdapter mAlphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
                ScaleInAnimationAdapter mScaleInAnimationAdapter = new ScaleInAnimationAdapter(mAlphaInAnimationAdapter);
                mRecyclerView.setAdapter(mScaleInAnimationAdapter);
            } else {
                mRecyclerView.setAdapter(mAdapter);
            }

            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).visibilityProvider(mAdapter).build());
            if (isGrid) {
                mRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider).visibilityProvider(mAdapter).build());
            }
            // "IsFilterEnabled" is compared as text, ignoring case. Any other value leaves the bar
            // hidden.
            if (mTagFilterEnabled.equalsIgnoreCase("true")) {//Attribute to enable filters
                mFilterLayout.setVisibility(View.VISIBLE);
            }
            checkIfFiltersAvailableForModule();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void checkIfFiltersAvailableForModule() {
        try {
            Cursor cursor = getContentResolver().query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, null, "_dortevex_tag_module_id=?", new String[]{mModuleId}, null);
            // The filter bar and icon show only when this module has tag rows and filters are
            // enabled. Otherwise the bar is hidden, overriding the visibility set just before.
            if (cursor != null && cursor.getCount() > 0 && mTagFilterEnabled.equalsIgnoreCase("true")) {
                mFilterLayout.setVisibility(View.VISIBLE);
                mFilterIv.setVisibility(View.VISIBLE);
            } else {
                mFilterLayout.setVisibility(View.GONE);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

	/*==========================================
	 * Function : empty layout data
	 * ==========================================
	 */

    private void setEmptyData(boolean msgVisibility) {
        try {
            if (msgVisibility) {
                mEmptyFrameLayout.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Conference", mModuleId));
                mEmptyMessageTextView.setText("Sessions will be announced shortly /\n Stay tuned to this section for more updates");
            } else {
                mEmptyFrameLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setSwipeRefreshLayoutCustomisation() {
        try {
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED"));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /*==========================================
	 * Function : recycler view item click handle
	 * ==========================================
	 */

    private void setRecyclerAdapterListener() {
        try {
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new ConferenceRecyclerAdapter.OnItemClickListenerE() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        try {
                            String mId = null;
                            // The id comes from the full list only when neither filter flag is
                            // set, because only then does the adapter show mArrayListConference.
                            // Under a filter the position indexes mArrayListConferenceFilter. If
                            // that list is empty, mId stays null.
                            if (!isFilterApplied && !isFilterUnread) {
                                mId = mArrayListConference.get(position).getmId();
                            } else if (mArrayListConferenceFilter != null && mArrayListConferenceFilter.size() > 0) {
                                mId = mArrayListConferenceFilter.get(position).getmId();
                            }
                            //==Prevent double click==
                            try {
                                mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                                // Clicks arriving within 600 ms of the last accepted click are
                                // dropped, and a dropped click does not move the reference time.
                                // Example: after a click accepted at 10,000 ms, a click at 10,400
                                // is ignored and one at 10,650 goes through.
                                if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600L) {
                                    return;
                                }
                                mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                            if (view.getId() == R.id.itemRecyclerEventRootLayout) {
                                Intent mIntent = new Intent(ConferenceRecyclerActivity.this, ConferenceDetailActivity.class);
                                mIntent.putExtra("category", "conference");
                                mIntent.putExtra("id", mId);
                                mIntent.putExtra("moduleId", mModuleId);
                                // The clicked position is saved so onResume can reread that one
                                // row from the database when the user returns from the detail
                                // screen.
                                saveViewPosition(position);
                                startActivity(mIntent);
                                AndroidUtilities.enterWindowAnimation(ConferenceRecyclerActivity.this);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
            if (mAdapter != null) {
                mAdapter.setOnItemLongClickListener(new ConferenceRecyclerAdapter.OnItemLongClickListenerE() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        // Long press opens the context menu only without a filter, since the menu
                        // actions index mArrayListConference by position.
                        if (!isFilterApplied) {//do nothing if filter applied
                            showContextMenu(position, view);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

    }

    int mVisibleItemCount;
    int mTotalItemCount;
    int mFirstVisibleItem;

    private void setRecyclerScrollListener() {
        try {
            if (mAdapter != null) {
                mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        int topPosition = 0;
                        if (recyclerView != null && recyclerView.getChildCount() != 0)
                            topPosition = recyclerView.getChildAt(0).getTop();
                        // Pull-to-refresh is allowed only with no filter and when the first
                        // child's top is at or below the list top. An empty list counts as top 0.
                        mSwipeRefreshLayout.setEnabled((!isFilterApplied) && (topPosition >= 0));
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            mVisibleItemCount = mGridLayoutManager.getChildCount();
                            mTotalItemCount = mGridLayoutManager.getItemCount();
                            mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                            // mLoadMore blocks a second page request while one is pending. Every
                            // finished fetch clears it, except a failed older page, after which it
                            // stays true until a newer fetch finishes.
                            if (!mLoadMore) {
                                // A page is requested once the last adapter item is on screen, and
                                // only when more than two events are loaded. Example: first
                                // visible 7 plus 5 visible children reaches a total of 12.
                                if ((mArrayListConference != null && mArrayListConference.size() > 2) && (mVisibleItemCount + mFirstVisibleItem) >= mTotalItemCount) {
                                    mLoadMore = true;
                                    refreshFeedFromApi(true, false, 20,false);
                                }
                            }
                            // scrollDist sums dy only in the direction that would toggle the bar,
                            // and is tested before this call's dy is added. Example: downward
                            // steps of 10, 10 and 10 bring it to 30, and the next scroll callback
                            // hides the bar and resets it to 0.
                            if (isFilterVisible && scrollDist > 25) {
                                showFilterUi(false);
                                scrollDist = 0;
                                isFilterVisible = false;
                            } else if (!isFilterVisible && scrollDist < -25) {
                                showFilterUi(true);
                                scrollDist = 0;
                                isFilterVisible = true;
                            }
                            if ((isFilterVisible && dy > 0) || (!isFilterVisible && dy < 0)) {
                                scrollDist += dy;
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

    private void showFilterUi(boolean isFilterVisible) {
        try {
            if (isFilterVisible) {
                mFilterLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            } else {
                // The bar slides down by its own height plus 5 px. translationY 0 puts it back at
                // its layout position.
                mFilterLayout.animate().translationY(mFilterLayout.getHeight() + 5).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /*=========================================================
     * check Db if more data exist then DB else load from Feed
	 * =========================================================
	 */

    private void checkDataInAdapter() {
        try {
            // Expired rows are purged before the query, so they never reach the list.
            checkExpiredEventAndDeleteFromDB();
            Cursor cursor = getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI, null, "_conference_module_id=?", new String[]{mModuleId}, "_conference_unix_timestamp DESC");
            // With no cached rows, the empty screen is shown and a fetch is started.
            if (cursor != null && cursor.getCount() > 0) {
                addEventObjectListFromDBToBeans(cursor, false, false);//dont addthisData in Adapter here will be done in passData()
            } else {
                setEmptyData(true);
                // The click runs the refresh button's listener, which starts a fetch of newer
                // posts with limit 20.
                mEmptyRefreshBtn.performClick();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void checkExpiredEventAndDeleteFromDB() {
        long mCurrentMilliSecond = System.currentTimeMillis();
        // Rows whose expiry is before now are removed. A row with no expiry stays, since in SQLite
        // a NULL compared with < matches nothing.
        getContentResolver().delete(DBConstant.Conference_Columns.CONTENT_URI,
                "_conference_expiry_date_formatted<?",
                new String[]{String.valueOf(mCurrentMilliSecond)});
    }

	/*==========================================
	 * Function : Add Db data to arraylist
	 * ==========================================
	 */

    private void addEventObjectListFromDBToBeans(Cursor cursor, boolean addAtStart, boolean isDataFromApi) {
        try {
            int mId_index = cursor.getColumnIndex("_conference_id");
            int mTitle_index = cursor.getColumnIndex("_conference_title");
            int mViewCount_index = cursor.getColumnIndex("_conference_read_no");
            int mLikeCount_index = cursor.getColumnIndex("_conference_like_no");
            int mGoingCount_index = cursor.getColumnIndex("_conference_going_no");
            int mBy_index = cursor.getColumnIndex("_conference_by");
            int mStartDate_index = cursor.getColumnIndex("_conference_start_date");
            int mStartTime_index = cursor.getColumnIndex("_conference_start_time");
            int mReceivedDate_index = cursor.getColumnIndex("_conference_received_date");
            int mReceivedTime_index = cursor.getColumnIndex("_conference_received_time");
            int mIsRead_index = cursor.getColumnIndex("_conference_is_read");
            int mTagId_index = cursor.getColumnIndex("_conference_tag_id");
            int mLike_index = cursor.getColumnIndex("_conference_is_like");
            int mIsGoingToAttend_index = cursor.getColumnIndex("_conference_is_join");
            int mUnixTimeStamp_index = cursor.getColumnIndex("_conference_unix_timestamp");
            int mTotalSeats_index = cursor.getColumnIndex("_conference_limited_seats");
            // Rows read from the database replace mArrayListAll unless isDataFromApi is set, in
            // which case they are merged with the existing entries.
            if (!isDataFromApi) {
                mArrayListAll.clear();
            }
            // Callers must pass a cursor with at least one row, because the do-while reads the
            // first row before testing moveToNext.
            cursor.moveToFirst();
            do {
                Event mObj = new Event();
                String mId = cursor.getString(mId_index);
                String mReceivedDate = cursor.getString(mReceivedDate_index);
                String mReceivedTime = cursor.getString(mReceivedTime_index);
                String mTag = cursor.getString(mTagId_index);
                mObj.setmId(mId);
                mObj.setmTitle(cursor.getString(mTitle_index));
                String mBy = cursor.getString(mBy_index);
                // Prefixing "" turns a null column into the text "null". That value, like an empty
                // one, is stored as "0".
                String mTotalSeats = "" + cursor.getString(mTotalSeats_index);
                if (TextUtils.isEmpty(mTotalSeats) || mTotalSeats.equalsIgnoreCase("null")) {
                    mTotalSeats = "0";
                }
                mObj.setmStartDate(Utilities.getConferenceDate("" + cursor.getString(mStartDate_index)));
                mObj.setmStartTime(Utilities.getConferenceTime("" + cursor.getString(mStartTime_index)));
                mObj.setmBy(Utilities.formatBy(mBy, mReceivedDate, mReceivedTime));
                mObj.setmDaysLeft(Utilities.formatDaysLeft(cursor.getString(mStartDate_index), cursor.getString(mStartTime_index)));
                mObj.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(mLikeCount_index)));
                mObj.setmViewCount(Utilities.getAbbreviateLargeNumericValue(cursor.getString(mViewCount_index)));
                mObj.setmGoingCount(cursor.getString(mGoingCount_index));
                mObj.setIsGoingToAttend(cursor.getString(mIsGoingToAttend_index));
                mObj.setRead(Boolean.parseBoolean(cursor.getString(mIsRead_index)));
                mObj.setLike(Boolean.parseBoolean(cursor.getString(mLike_index)));
                mObj.setmTotalSeats(mTotalSeats);
                mObj.setmUnixTimeStamp(cursor.getString(mUnixTimeStamp_index));
                mObj.setmFileType("conference");
                mObj.setmTag(mTag);
                // Contains relies on Event.equals, so a row equal to one already listed is not
                // added twice.
                if (!mArrayListAll.contains(mObj)) {
                    // Contains compares the Event against each TagModel through Event.equals, so
                    // an event is kept only when one of the tag models counts as equal to it. With
                    // an empty modelArrayList no row is added at all.
                    if (modelArrayList.contains(mObj)) {
                        if (!addAtStart)
                            mArrayListAll.add(mObj);
                        else
                            mArrayListAll.add(0, mObj);
                    }
                }
            } while (cursor.moveToNext());
            // After sorting, mArrayListConference is replaced with a full copy. Any tag filtering
            // from filterDataOnTagId is lost until the tabs refilter it.
            Collections.sort(mArrayListAll, new EventSort());
            mArrayListConference.clear();
            mArrayListConference.addAll(mArrayListAll);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    boolean isToAddOldDataa = false;

    private void resetTablayoutList() {
        try {
            tabLayout.removeAllTabs();
            //Clearing up unwanted tag from model List which have no content
            for (int i = 0; i < modelArrayList.size(); i++) {
                // Here the comparison runs the other way, TagModel.equals against each event, and
                // a tag model with no matching event is dropped. The i-- keeps the index on the
                // element that shifted into the removed slot. Example: removing index 1 of [a, b,
                // c] moves c to index 1, which is checked next.
                if (!mArrayListAll.contains(modelArrayList.get(i))) {
                    modelArrayList.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < modelArrayList.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(modelArrayList.get(i).getTagName()).setTag(modelArrayList.get(i).getTagId()));
            }
            if (modelArrayList.size() > 0) {
                if (mEmptyFrameLayout.getVisibility() == View.GONE) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
                // The first tab is selected. Unless the user has already picked a tab, the list is
                // filtered to that tab without pushing it to the adapter; passDataToFragment
                // pushes mArrayListConference right after.
                TabLayout.Tab tabItem = (TabLayout.Tab) tabLayout.getTabAt(0);
                if (tabItem != null) tabItem.select();
                if (!isChnagedByUser) {
                    filterCurrentList(tabItem, "Direct Filtering");
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                setEmptyData(true);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    isChnagedByUser = true;
                    filterCurrentList(tab, "1");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void filterCurrentList(TabLayout.Tab tab, String comesFrom) {
        // The tab tag is the tag id set in resetTablayoutList. A tab without one becomes the text
        // "null".
        String selectedTabValues = tab.getTag() + "";
        if (mAdapter != null) {
            filterDataOnTagId(selectedTabValues, mArrayListAll, comesFrom);
        }
    }

    /**
     * The modelArrayList parameter shadows the field of the same name and here holds events,
     * normally mArrayListAll. Events whose tag equals the tab's tag id, ignoring case, are copied
     * into mArrayListConference.
     */
    public void filterDataOnTagId(String tag, ArrayList<Event> modelArrayList, String comesFrom) {

        try {
            System.out.println("===================== " + comesFrom);
            mArrayListConference.clear();
            for (int i = 0; i < modelArrayList.size(); i++) {
                Event mainModel = modelArrayList.get(i);
                System.out.println(mainModel.getmTag() + " : event Tag :" + mainModel.getmTitle() + ": Tab Tag : " + tag);
                if (mainModel.getmTag().equalsIgnoreCase(tag)) {
                    mArrayListConference.add(mainModel);
                }
            }
            System.out.println("Came From ::: " + comesFrom);
            // Only a tab selection ("1") pushes the filtered list to the adapter and refreshes the
            // view 500 ms later. Other callers leave mArrayListConference filtered and make their
            // own adapter update.
            if (comesFrom.equalsIgnoreCase("1")) {//If Come from TAB selection else keep data like this otherImpact adapter refress on every Swype
                mAdapter.addEventObjList(mArrayListConference, "Pressed Tab with Tag Id :: " + tag);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            updateRecyclerViewAdapter(-1, true);
                        }
                    }
                }, 500);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveViewPosition(int position) {
        try {
            ApplicationLoader.getPreferences().setViewIdConference(String.valueOf(position));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

	/*==========================================
	 * Function : Check read from DB and update
	 * ==========================================
	 */

    private void checkReadFromDBAndUpdateToObj() {
        try {
            int mPosition = Integer.parseInt(ApplicationLoader.getPreferences().getViewIdConference());
            // Without a filter, the row at the saved position is reread and its flags and counts
            // are copied into the cached event. Like is overwritten either way, while read is only
            // ever set to true here.
            if (!isFilterApplied) {
                if (mArrayListConference != null && mArrayListConference.size() > 0 && mPosition >= 0 && mPosition < mArrayListConference.size()) {
                    Cursor mCursor = getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI,
                            new String[]{"_conference_id", "_conference_is_read", "_conference_is_like",
                                    "_conference_like_no", "_conference_read_no", "_conference_is_join",
                                    "_conference_going_no", "_conference_module_id"},
                            "_conference_id=? AND _conference_module_id=?",
                            new String[]{mArrayListConference.get(mPosition).getmId(), mModuleId},
                            null);
                    if (mCursor != null && mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        Event mEventObj = mArrayListConference.get(mPosition);
                        if (Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_conference_is_read")))) {
                            mEventObj.setRead(true);
                        }
                        if (Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("_conference_is_like")))) {
                            mEventObj.setLike(true);
                        } else {
                            mEventObj.setLike(false);
                        }
                        mEventObj.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(mCursor.getString(mCursor.getColumnIndex("_conference_like_no"))));
                        mEventObj.setmViewCount(Utilities.getAbbreviateLargeNumericValue(mCursor.getString(mCursor.getColumnIndex("_conference_read_no"))));
                        mEventObj.setIsGoingToAttend(mCursor.getString(mCursor.getColumnIndex("_conference_is_join")));
                        mEventObj.setmGoingCount(mCursor.getString(mCursor.getColumnIndex("_conference_going_no")));
                        updateRecyclerViewAdapter(mPosition, true);
                    }
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            } else if (mArrayListConferenceFilter != null && mArrayListConferenceFilter.size() > 0 && mPosition >= 0 && mPosition < mArrayListConferenceFilter.size()) {
                // Under either filter, the item last opened is removed from the filtered list on
                // return.
                mArrayListConferenceFilter.remove(mPosition);
                mAdapter.addEventObjList(mArrayListConferenceFilter, "checkReadFromDBAndUpdateToObj filter applied");
                updateRecyclerViewAdapter(mPosition, true);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    public void passDataToFragment(final int mId, String fileType) {
        try {
            if (fileType.equalsIgnoreCase("conference")) {
                Cursor cursor = mContext.getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI, null, "_conference_module_id=?", new String[]{mModuleId}, "_conference_unix_timestamp DESC");
                // The list is refreshed from the cache. Nothing happens if the module has no rows.
                if (cursor != null && cursor.getCount() > 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(true);
                    cursor.moveToFirst();
                    // While isToAddOldDataa is false, mArrayListAll is rebuilt from scratch.
                    addEventObjectListFromDBToBeans(cursor, false, isToAddOldDataa);

                    // The UI update runs 1000 ms later, after the cursor has been closed, so the
                    // runnable works only from the lists already filled.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Before the user has picked a tab, the tabs are rebuilt and the whole
                            // list is pushed to the adapter. After a pick, only the selected tab
                            // is refiltered, so the user's choice is kept.
                            if (!isChnagedByUser) {
                                setEmptyData(false);
                                resetTablayoutList();
                                if (mAdapter != null) {
                                    mAdapter.addEventObjList(mArrayListConference, "passDataToFragment " + mId + " " + isToAddOldDataa);
                                    updateRecyclerViewAdapter(-1, true);
                                }else{
                                    setUiListener();
                                }
                                if (mRecyclerView.getVisibility() == View.GONE) {
                                    mEmptyFrameLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                try {
                                    int tabPos = tabLayout.getSelectedTabPosition();
                                    TabLayout.Tab tabItem = (TabLayout.Tab) tabLayout.getTabAt(tabPos);
                                    System.out.println(" == passDataToFragment " + mId + " + isToAddOldDataa with tab Tag id : " + tabItem.getTag());

                                    filterCurrentList(tabItem, "1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * A position of -1 means the whole list. isToChange true notifies a change and false a
     * removal. The notification is posted through a Handler on the calling thread's looper, so
     * callers must run on a thread with a Looper, here the main thread.
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChange) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPosition != -1 && isToChange) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChange) {
                            if (mAdapter != null)
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChange) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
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

	/*==========================================
	 * Function : For displaying Context menu
	 * ==========================================
	 */

    private void showContextMenu(final int mPosition, View anchor) {
        if (mPosition != -1) {
            try {
                getContextMenu(mPosition, 13, mArrayListConference.get(mPosition).getmTitle(), mArrayListConference.get(mPosition).isRead(), mArrayListConference.get(mPosition).isLike(), anchor).show();
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }
    }

	/*==========================================
	 * Function : initiation of context menu
	 * ==========================================
	 */


    private BottomSheet getContextMenu(final int mPosition, final int itemId, String mModelTitle, boolean isRead, boolean isLike, final View anchor) {
        BottomSheet mBottomSheet = null;
        try {
            mBottomSheet = new BottomSheet.Builder(this).icon(Utilities.getRoundedBitmapFromSVGForContextMenu(itemId, whichTheme)).title(mModelTitle).sheet(R.menu.context_menu_dortevex).build();
            Menu mContextMenu = mBottomSheet.getMenu();
            SpannableString markReadSpannableString = new SpannableString(getResources().getString(R.string.context_menu_read));
            SpannableString markUnReadSpannableString = new SpannableString(getResources().getString(R.string.context_menu_unread));
            SpannableString viewSpannableString = new SpannableString(getResources().getString(R.string.context_menu_view));
            SpannableString likeSpannableString = new SpannableString(getResources().getString(R.string.context_menu_like));
            markReadSpannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, markReadSpannableString.length(), 0);
            markUnReadSpannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, markUnReadSpannableString.length(), 0);
            viewSpannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, viewSpannableString.length(), 0);
            likeSpannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, likeSpannableString.length(), 0);
            // Menu items are addressed by index: 0 read, 1 unread, 2 like, 3 view. The
            // context_menu_dortevex resource must keep at least four items in that order.
            mContextMenu.getItem(0).setTitle(markReadSpannableString);
            mContextMenu.getItem(1).setTitle(markUnReadSpannableString);
            mContextMenu.getItem(2).setTitle(likeSpannableString);
            mContextMenu.getItem(3).setTitle(viewSpannableString);
            try {
                // Exactly one of read and unread is shown, whichever is the opposite of the
                // current state. Like is hidden once the event is liked.
                if (isRead) {
                    mContextMenu.getItem(0).setVisible(false);
                } else {
                    mContextMenu.getItem(1).setVisible(false);
                }
                if (isLike) {
                    mContextMenu.getItem(2).setVisible(false);
                }
                mBottomSheet.invalidateOptionsMenu();
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
            mContextMenu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    contextMenuMarkAsRead(mPosition);
                    return true;
                }
            });
            mContextMenu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    contextMenuMarkAsUnRead(mPosition);
                    return true;
                }
            });
            mContextMenu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    contextMenuLike(mPosition);
                    return true;
                }
            });
            mContextMenu.getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    contextMenuView(mPosition, anchor);
                    return true;
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return mBottomSheet;
    }

	/*==========================================
	 * Functions : contextMenu Read/UnReadUnread/Delete/Like/View
	 * ==========================================
	 */

    private void contextMenuMarkAsRead(int mPosition) {
        try {
            ContentValues mArgs = new ContentValues();
            String mID = mArrayListConference.get(mPosition).getmId();
            mArgs.put("_conference_is_read", "true");
            getContentResolver().update(DBConstant.Conference_Columns.CONTENT_URI, mArgs,
                    "_conference_id=?",
                    new String[]{mID});
            // The local view count rises by one only on the first read, and only while the new
            // value stays below the abbreviation range. Example: "41" becomes "42".
            if (!mArrayListConference.get(mPosition).isRead()) {
                if (!Utilities.isAbbreviatedLargeNumericValue(mArrayListConference.get(mPosition).getmViewCount()) && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListConference.get(mPosition).getmViewCount()) + 1))) {
                    mArrayListConference.get(mPosition).setmViewCount(Utilities.getAbbreviateLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListConference.get(mPosition).getmViewCount()) + 1)));
                }
            }
            mArrayListConference.get(mPosition).setRead(true);
            updateRecyclerViewAdapter(mPosition, true);
            UserReport.updateUserReportApi(mID, mModuleId, "conference", "2", "");
            Utilities.showBadgeNotification(this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuMarkAsUnRead(int mPosition) {
        try {
            ContentValues mArgs = new ContentValues();
            mArgs.put("_conference_is_read", "false");
            getContentResolver().update(DBConstant.Conference_Columns.CONTENT_URI, mArgs,
                    "_conference_id=?",
                    new String[]{mArrayListConference.get(mPosition).getmId()});
            mArrayListConference.get(mPosition).setRead(false);
            updateRecyclerViewAdapter(mPosition, true);
            Utilities.showBadgeNotification(this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuDelete(int mPosition) {
        try {
            UserReport.updateUserDeleteReportApi(mArrayListConference.get(mPosition).getmId(),
                    "event", "delete", "");

            deleteFiles(mArrayListConference.get(mPosition).getmId());
            getContentResolver().delete(DBConstant.Conference_Columns.CONTENT_URI, "_conference_id=?",
                    new String[]{mArrayListConference.get(mPosition).getmId()});
            mArrayListConference.remove(mPosition);
            if (mArrayListConference.size() == 0) {
                checkDataInAdapter();
            } else {
                updateRecyclerViewAdapter(-1, true);
            }
            Utilities.showBadgeNotification(this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void deleteFiles(String mId) {
        try {
            // delete all the files
            Cursor mCursor = getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI,
                    null,
                    "_conference_id=?",
                    new String[]{mId},
                    null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    String mImagePath = mCursor.getString(mCursor.getColumnIndex("_conference_file_path"));
                    File mImageFile = new File(mImagePath);
                    Utilities.deleteAppFolder(mImageFile);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuView(int mPosition, View anchor) {
        try {
            anchor.performClick();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuViewDetails(int mPosition) {
        try {
            Event mEventObj = mArrayListConference.get(mPosition);
            Intent mIntent = new Intent(this, ActionMotherActivity.class);
            mIntent.putExtra("category", "event");
            mIntent.putExtra("id", mEventObj.getmId());
            mIntent.putExtra("title", mEventObj.getmTitle());
            mIntent.putExtra("type", mEventObj.getmFileType());
            mIntent.putExtra("moduleId", mModuleId);
            startActivity(mIntent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void contextMenuLike(int mPosition) {
        try {
            // Liking works in one direction only here; an event that is already liked changes
            // nothing.
            if (!mArrayListConference.get(mPosition).isLike()) {
                ContentValues mArgs = new ContentValues();
                String mID = mArrayListConference.get(mPosition).getmId();
                mArgs.put("_conference_is_like", "true");
                getContentResolver().update(DBConstant.Conference_Columns.CONTENT_URI, mArgs,
                        "_conference_id=?",
                        new String[]{mID});
                mArrayListConference.get(mPosition).setLike(true);
                // The like count follows the same rule as the view count: "9" becomes "10" unless
                // the result would be abbreviated.
                if (!Utilities.isAbbreviatedLargeNumericValue(mArrayListConference.get(mPosition).getmLikeCount()) && !Utilities.isAbbreviatedLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListConference.get(mPosition).getmLikeCount()) + 1))) {
                    mArrayListConference.get(mPosition).setmLikeCount(Utilities.getAbbreviateLargeNumericValue(String.valueOf(Integer.parseInt(mArrayListConference.get(mPosition).getmLikeCount()) + 1)));
                }
                updateRecyclerViewAdapter(mPosition, true);
                UserReport.updateUserReportApi(mID, mModuleId, "conference", "3", "");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

	/*==========================================
	 * Function : Display confirmation dialog
	 * ==========================================
	 */

    private void showDeleteConfirmationDialog(final int mPosition, String modelTitle) {
        new MaterialDialog.Builder(this)
                .title(this.getResources().getString(R.string.content_delete_message) + " " + modelTitle + "?")
                .iconRes(R.drawable.context_menu_delete).titleColor(Utilities.getAppColor())
                .positiveText(this.getResources().getString(R.string.button_delete)).positiveColor(Utilities.getAppColor())
                .negativeText(this.getResources().getString(R.string.sample_fragment_settings_dialog_language_negative)).negativeColor(Utilities.getAppColor())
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

    /*==========================================
 	 * Functions : ASync Task to refresh Feed
 	 * ==========================================
 	 */

    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {

        private DortevexProgressDialog mProgressDialog;
        private String mResponseFromApi;
        private boolean isSuccess = false;
        @SuppressWarnings("unused")
        private String mErrorMessage = "";
        private boolean isRefreshFeed = true, sortByAsc = false, isAutoRefresh = false;
        private int limit;

        public AsyncRefreshTask(boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh) {
            this.isRefreshFeed = isRefreshFeed;
            this.sortByAsc = sortByAsc;
            this.limit = limit;
            this.isAutoRefresh = isAutoRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mArrayListConference == null) {
                mProgressDialog = new DortevexProgressDialog(ConferenceRecyclerActivity.this);
                mProgressDialog.setMessage(ApplicationLoader.getApplication().getResources().getString(R.string.loadingRefresh));
                mProgressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // isRefreshFeed picks the endpoint. Every call shown passes true, which goes to
                // apiRefreshFeedDortevex.
                mResponseFromApi = (!isRefreshFeed) ? apiRefreshFeedAction() : apiRefreshFeedDortevex(sortByAsc,limit);
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
            } catch (Exception e) {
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
                // Every finished fetch clears mLoadMore, which a toolbar refresh or an older page
                // set while it ran; only a failed older page sets it again below.
                mLoadMore = false;
                if (isSuccess) {
                    // On success the rows are written and reloaded.
                    parseDataFromApi(mResponseFromApi, !sortByAsc);
                } else {
                    // A failed newer fetch shows the server's error unless it was an automatic
                    // refresh. A failed older fetch keeps mLoadMore set.
                    if (sortByAsc) {//If newer data available then only show
                        if (!isAutoRefresh)//If Auto refresh then dont show error message
                            AndroidUtilities.showSnackBar(ConferenceRecyclerActivity.this,Utilities.getErrorMessageFromApi(mResponseFromApi));
                    } else {
                        mLoadMore = true;
                    }
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // The swipe spinner and toolbar progress are reset whether or not the fetch
                // succeeded.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mToolBarMenuRefresh.setVisibility(View.VISIBLE);
                mToolBarMenuRefreshProgress.setVisibility(View.GONE);
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }
    }

    public String apiRefreshFeedAction() {
        return null;
    }

    public String apiRefreshFeedDortevex(boolean sortByAsc, int limit) {
        try {
            String mUrl = "https://app.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
            if (sortByAsc) {
                if (mArrayListConference != null && mArrayListConference.size() > 0) {
                    // Newer posts are requested after the timestamp of the first item, which after
                    // EventSort is the newest. With an empty list the bare URL is requested.
                    mUrl = mUrl + "/" + mArrayListConference.get(0).getmUnixTimeStamp() + "/newer";
                }
            } else {
                if (mArrayListConference != null) {
                    // For older posts the anchor depends on limit. A limit of -1 uses the last
                    // item when more than one is loaded. Any other limit uses the second-to-last
                    // item when more than two are loaded. Example: with 10 items, limit 20 anchors
                    // on index 8 and limit -1 on index 9. Smaller lists fall back to the bare URL,
                    // and limit itself is never added to the URL.
                    if (limit != -1) {
                        if (mArrayListConference.size() > 2) {
                            mUrl = mUrl + "/" + mArrayListConference.get(mArrayListConference.size() - 2).getmUnixTimeStamp() + "/older";
                        }
                    } else {
                        if (mArrayListConference.size() > 1) {
                            mUrl = mUrl + "/" + mArrayListConference.get(mArrayListConference.size() - 1).getmUnixTimeStamp() + "/older";
                        }
                    }
                }
            }
            OkHttpClient mClient = new OkHttpClient();
            return RetroFitClient.apiRequest(mClient, 0, mUrl, null, TAG);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return null;
    }

    public void parseDataFromApi(String mResponseFromApi, boolean isToAddAtArrayListEnd) {
        try {
            if (Utilities.isSuccessFromApi(mResponseFromApi)) {
                JSONObject mJsonObject = new JSONObject(mResponseFromApi);
                JSONArray mBroadcastsObj = mJsonObject.getJSONArray("data");
                for (int i = 0; i < mBroadcastsObj.length(); i++) {
                    JSONObject mDortevexJsonObj = mBroadcastsObj.getJSONObject(i);
                    String mConferenceId = mDortevexJsonObj.getString("BroadcastID");
                    String mSentDate = mDortevexJsonObj.getString("SentDate");
                    String mSentTime = mDortevexJsonObj.getString("SentTime");
                    ContentValues mRowValues = new ContentValues();
                    mRowValues.put("_conference_id", mConferenceId);
                    mRowValues.put("_conference_title", mDortevexJsonObj.getString("Title"));
                    mRowValues.put("_conference_by", mDortevexJsonObj.getString("By"));
                    mRowValues.put("_conference_desc", mDortevexJsonObj.getString("Description"));
                    mRowValues.put("_conference_going_no", mDortevexJsonObj.getString("TotalGoing"));
                    mRowValues.put("_conference_like_no", mDortevexJsonObj.getString("LikeCount"));
                    mRowValues.put("_conference_read_no", mDortevexJsonObj.getString("ViewCount"));
                    mRowValues.put("_conference_invited_no", mDortevexJsonObj.getString("TotalInvited"));
                    mRowValues.put("_conference_received_date", mSentDate);
                    mRowValues.put("_conference_received_time", mSentTime);
                    mRowValues.put("_conference_received_date_formatted", Utilities.getMilliSecond(mSentDate, mSentTime));
                    mRowValues.put("_conference_is_read", mDortevexJsonObj.getString("IsRead"));
                    mRowValues.put("_conference_is_like", mDortevexJsonObj.getString("IsLiked"));
                    mRowValues.put("_conference_sharing", mDortevexJsonObj.getString("IsSharing"));
                    mRowValues.put("_conference_module_id", mModuleId);
                    // IsGoing "true" stores "1". Any other value stores "0": "false", null, a
                    // missing key or anything else.
                    String isGoing = "0";// default value false
                    try {
                        String defaultValue = "" + mDortevexJsonObj.getString("IsGoing");
                        if (!TextUtils.isEmpty(defaultValue) && !defaultValue.equalsIgnoreCase("null")) {
                            if (mDortevexJsonObj.getString("IsGoing").equalsIgnoreCase("true")) {
                                isGoing = "1";
                            } else if (mDortevexJsonObj.getString("IsGoing").equalsIgnoreCase("false")) {
                                isGoing = "0";
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                    mRowValues.put("_conference_is_join", isGoing);
                    mRowValues.put("_conference_start_date", mDortevexJsonObj.getString("StartDate"));
                    mRowValues.put("_conference_end_date", mDortevexJsonObj.getString("EndDate"));
                    mRowValues.put("_conference_start_time", mDortevexJsonObj.getString("StartTime"));
                    mRowValues.put("_conference_end_time", mDortevexJsonObj.getString("EndTime"));
                    mRowValues.put("_conference_venue", mDortevexJsonObj.getString("Venue"));
                    mRowValues.put("_conference_unix_timestamp", mDortevexJsonObj.getString("UnixTimestamp"));
                    // TagID and IsCancelled are optional. When either is absent, the row is
                    // inserted without that column.
                    try {
                        mRowValues.put("_conference_tag_id", mDortevexJsonObj.getString("TagID"));
                    } catch (JSONException e1) {
                        FileLog.e(TAG, e1);
                    }

                    try {
                        mRowValues.put("_conference_is_cancelled", mDortevexJsonObj.getBoolean("IsCancelled") ? 1 : 0);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    // Check out the expiry date from the api response
                    mRowValues = addExpiryToContent(mRowValues, mDortevexJsonObj);
                    // Try checking if it has any attachments or not
                    try {
                        // Only the first FileInfo entry is stored. A JSON null FileInfo is skipped
                        // by the string check.
                        if (mDortevexJsonObj.has("FileInfo") && !("" + mDortevexJsonObj.get("FileInfo")).equalsIgnoreCase("null")) {
                            JSONObject fileJsonObject = mDortevexJsonObj.getJSONArray("FileInfo").getJSONObject(0);
                            String link = fileJsonObject.getString("RemoteURL");
                            String fileName = Utilities.getFileName(link);
                            mRowValues.put("_conference_file_link", link);
                            mRowValues.put("_conference_file_path", Utilities.getFilePath(0, false, fileName));
                            mRowValues.put("_conference_file_size", fileJsonObject.getString("Size"));
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                    //Add to db
                    // An update keeps what the detail screen stored (calendar id, decline reason).
                    if (getContentResolver().update(DBConstant.Conference_Columns.CONTENT_URI, mRowValues, "_conference_id=?", new String[]{mConferenceId}) == 0)
                        getContentResolver().insert(DBConstant.Conference_Columns.CONTENT_URI, mRowValues);
                }
                // Order matters here. All rows are inserted before expired ones are purged, and
                // passDataToFragment reloads last, so the list never shows a just-expired event.
                saveEventDeclineReason(mJsonObject);
                ParseUtils.parseDataForTags(mJsonObject, mModuleId);
                checkExpiredEventAndDeleteFromDB();// Delete the earlier expiry date events on every refresh
                deleteCancelledEventsFromCalendar(); // Delete the cancelled Events from the local user Calendar.
                passDataToFragment(0, "conference");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void saveEventDeclineReason(JSONObject mJsonObject) {
        try {
            // Example: a Reasons array ["Busy","Travel"] is saved as Busy,Travel. Quotes and
            // brackets inside a reason are stripped too.
            ApplicationLoader.getPreferences().setEventDeclineReason(mJsonObject.getJSONObject("meta").getJSONObject("Decline").getJSONArray("Reasons").toString().replace("\"", "").replace("[", "").replace("]", ""));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void deleteCancelledEventsFromCalendar() {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Without calendar write permission the method
            // returns and leaves the calendar untouched.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") != 0) {
                return;
            }

            // Only cancelled events that were added to the calendar, with a non-empty
            // _conference_cal_id, are selected.
            Cursor cursor = getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI, new String[]{"_conference_cal_id"}, "_conference_cal_id IS NOT NULL AND _conference_cal_id != \"\" AND _conference_is_cancelled = ?", new String[]{"1"}, null);

            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String calendarId = cursor.getString(0);

                    Uri deleteUri = null;
                    // Long.parseLong needs a numeric id. A non-numeric one ends the loop through
                    // the catch.
                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calendarId));
                    getContentResolver().delete(deleteUri, null, null);
                }
                } finally {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Applies each post's advanced configuration to its row. The handled types are content-expiry,
     * content-sharing and conference-limited-seats; other types (content-action-url: the conference
     * table has no link columns) are ignored.
     */
    private ContentValues addExpiryToContent(ContentValues values, JSONObject mDortevexJsonObj) {

        try {
            // Check whether the dortevex has any additional configuration or not

            if (mDortevexJsonObj.has("AdvancedConfigurations") && !("" + mDortevexJsonObj.get("AdvancedConfigurations")).equals("null")) {
                JSONArray mConfigurationsArray = mDortevexJsonObj.getJSONArray("AdvancedConfigurations");
                for (int i = 0; i < mConfigurationsArray.length(); i++) {
                    JSONObject mConfigurationDetailsObject = mConfigurationsArray.getJSONObject(i).getJSONObject("ConfigurationID");
                    String configId = mConfigurationDetailsObject.getString("ConfigurationType");
                    if (configId.equalsIgnoreCase("content-expiry")) {
                        String contentExpiry = mConfigurationsArray.getJSONObject(i).getString("ConfigurationValue");
                        if (!TextUtils.isEmpty(contentExpiry)) {
                            // The expiry is stored in milliseconds so
                            // checkExpiredEventAndDeleteFromDB can compare it with
                            // System.currentTimeMillis().
                            values.put("_conference_expiry_date_formatted", Utilities.getMilliSecond(contentExpiry));
                        }
                    } else if (configId.equalsIgnoreCase("content-sharing")) {
                        String tmpSharingEnabledInfo = "" + mConfigurationsArray.getJSONObject(i).getString("ConfigurationValue");

                        // Sharing can only be forced on. A value other than "true" keeps the
                        // IsSharing value already in the row.
                        if (tmpSharingEnabledInfo.toLowerCase().equals("true")) {
                            values.put("_conference_sharing", "true");
                        }
                    } else if (configId.equalsIgnoreCase("conference-limited-seats")) {
                        values.put("_conference_limited_seats", "" + mConfigurationsArray.getJSONObject(i).getString("ConfigurationValue"));

                    }
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return values;
    }

    @TargetApi(11)
    private void refreshFeedActionFromApi(boolean isSilent) {
        try {
            if (Utilities.isInternetConnected() && !isFilterApplied) {//do nothing if filter applied
                if (!isSilent) {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
                FetchFeedActionAsyncTask task = new FetchFeedActionAsyncTask(this, "conference", mModuleId, JSONRequestBuilder.getPostFetchFeedAction("conference", mModuleId), TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    task.execute();
                }
                task.setOnPostExecuteFeedActionTaskListener(new FetchFeedActionAsyncTask.OnPostExecuteFeedActionTaskListener() {
                    @Override
                    public void onPostExecute(String mResponseFromApi, boolean isSuccess) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

    }

    /**
     * isToClear true comes from the Unread button and applies the unread filter. False comes from
     * the All button and clears it.
     */
    private void applyFilterForUnread(boolean isToClear) {
        try {
            if (isToClear) {
                filterConferenceByUnread(false);
            } else {
                filterConferenceByUnread(true);
            }
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void filterConferenceByUnread(boolean isSetAppliedFilter) {
        try {
            // With isSetAppliedFilter false, the unread subset is shown. If nothing is unread, the
            // full list stays and all filter flags are cleared.
            if (!isSetAppliedFilter) {
                mArrayListConferenceFilter = getfilterListConferenceForUnread();
                if (mArrayListConferenceFilter != null && mArrayListConferenceFilter.size() > 0) {
                    mEmptyFrameLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.addEventObjList(mArrayListConferenceFilter, "filterConferenceByUnread ::: isToClear " + isSetAppliedFilter);
                    updateRecyclerViewAdapter(-1, true);
                    isFilterApplied = true;
                    isFilterUnread = true;
                    isFilterTag = false;
                    // Pull-to-refresh is disabled while a filter shows, matching
                    // refreshFeedFromApi, which starts nothing while isFilterApplied is set.
                    mSwipeRefreshLayout.setEnabled(false);
                    showSnackBarWithFilterMessage(true, false);
                    mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                    mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                } else {
                    isFilterApplied = false;
                    isFilterUnread = false;
                    isFilterTag = false;
                    mSwipeRefreshLayout.setEnabled(true);
                    mAdapter.addEventObjList(mArrayListConference, "filterConferenceByUnread ::: isToClear " + isSetAppliedFilter);
                    updateRecyclerViewAdapter(-1, true);
                    showSnackBarWithFilterMessage(false, true);
                    mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                    mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                    mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                    mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                    mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
                }

            } else {//clear filter
                isFilterApplied = false;
                isFilterUnread = false;
                isFilterTag = false;
                mSwipeRefreshLayout.setEnabled(true);
                mAdapter.addEventObjList(mArrayListConference, "filterConferenceByUnread ::: isToClear " + isSetAppliedFilter);
                showSnackBarWithFilterMessage(false, false);
                updateRecyclerViewAdapter(-1, true);
                mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_green));
                mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGreen));
                mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_not_applied));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void showSnackBarWithFilterMessage(boolean isFilterApplied, boolean isDataChanged) {
        try {
            if (!isFilterAppliedFirstTimeByDefault) {
                isFilterAppliedFirstTimeByDefault = true;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Returns the shared mArrayListConferenceFilter instance, or null when no event is unread. The
     * previous filter contents are always cleared first.
     */
    private ArrayList<Event> getfilterListConferenceForUnread() {
        try {
            if (mArrayListConferenceFilter != null) {
                mArrayListConferenceFilter.clear();
            } else {
                mArrayListConferenceFilter = new ArrayList<Event>();
            }
            if (mArrayListConference != null && mArrayListConference.size() > 0) {
                for (int i = 0; i < mArrayListConference.size(); i++) {
                    Event mEventObj = mArrayListConference.get(i);
                    if (!mEventObj.isRead()) {
                        mArrayListConferenceFilter.add(mEventObj);
                    }
                }
            }
            if (mArrayListConferenceFilter != null && mArrayListConferenceFilter.size() > 0) {
                return mArrayListConferenceFilter;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Keeps events whose tag equals one of the selected tag ids, ignoring case. isFilterTag and
     * isFilterApplied are set according to whether anything matched.
     */
    private ArrayList<Event> getfilterListConferenceForTags(ArrayList<DortevexTag> mListTags) {
        try {
            if (mArrayListConferenceFilter != null) {
                mArrayListConferenceFilter.clear();
            } else {
                mArrayListConferenceFilter = new ArrayList<Event>();
            }
            if (mArrayListConference != null && mArrayListConference.size() > 0) {
                for (int i = 0; i < mArrayListConference.size(); i++) {
                    Event mEventObj = mArrayListConference.get(i);
                    for (int j = 0; j < mListTags.size(); j++) {
                        if (mEventObj.getmTag().equalsIgnoreCase(mListTags.get(j).getmTagId())) {
                            mArrayListConferenceFilter.add(mEventObj);
                        }
                    }

                }
            }
            if (mArrayListConferenceFilter != null && mArrayListConferenceFilter.size() > 0) {
                isFilterTag = true;
                isFilterApplied = true;
                return mArrayListConferenceFilter;
            } else {
                isFilterTag = false;
                isFilterApplied = false;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode == TagFilterActivity.FILTER_REQUEST  && resultCode == RESULT_OK)
        {
            try {
                // An empty or missing selection shows "No Filters Applied" and leaves the list
                // unchanged.
                ArrayList<DortevexTag> mListTags = data.getParcelableArrayListExtra("tagFilter");
                if (mListTags != null && mListTags.size() > 0) {
                    ArrayList<DortevexTag> mTempTag = new ArrayList<DortevexTag>();
                    for (int i = 0; i < mListTags.size(); i++) {
                        String temp = "";
                        //Checking filter selected is TagGroup or comma separated Tag. If comma saperated then
                        //convert into TagID wise in separated enties

                        if (!TextUtils.isEmpty(mListTags.get(i).getmTagId()) && mListTags.get(i).getmTagId().contains(",")) {
                            temp = mListTags.get(i).getmTagId();
                            String[] mIdList = temp.split(",");
                            for (int k = 0; k < mIdList.length; k++) {

                                DortevexTag subTag = new DortevexTag(mListTags.get(i).getmId(),
                                        mListTags.get(i).getmTagId(),
                                        mListTags.get(i).getmTagName(),
                                        mListTags.get(i).getmType(),
                                        mListTags.get(i).getmPosition(),
                                        mListTags.get(i).isSelected(),
                                        mListTags.get(i).getmPriority(),
                                        mListTags.get(i).getmParentTagId(),
                                        mListTags.get(i).getmList()
                                );
                                subTag.setmTagId(mIdList[k]);
                                mTempTag.add(subTag);
                            }
                        //Skip tags whose Tag Id is empty
                        } else if (!TextUtils.isEmpty(mListTags.get(i).getmTagId()))
                        {
                            mTempTag.add(mListTags.get(i));
                        }
                    }

                    if (mTempTag != null && mTempTag.size() > 0) {
                        mArrayListConferenceFilter = getfilterListConferenceForTags(mTempTag);
                        // A filter that matches no event restores the full list and clears every
                        // filter flag.
                        if (mArrayListConferenceFilter != null && mArrayListConferenceFilter.size() > 0) {
                            mEmptyFrameLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mAdapter.addEventObjList(mArrayListConferenceFilter, "onActivityResult mListTags Size Greater Zero");
                            updateRecyclerViewAdapter(-1, true);
                            isFilterApplied = true;
                            mSwipeRefreshLayout.setEnabled(false);
                            showSnackBarWithFilterMessage(true, false);

                            mFilterIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_applied));
                            mFilterAllTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                            mFilterAllTv.setTextColor(getResources().getColor(R.color.colorFilterGray));
                            mFilterUnreadTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_filter_gray));
                            mFilterUnreadTv.setTextColor(getResources().getColor(R.color.colorFilterGray));

                            Toast.makeText(this, "Filter Applied", Toast.LENGTH_SHORT).show();
                        } else {
                            isFilterApplied = false;
                            isFilterUnread = false;
                            isFilterTag = false;
                            mSwipeRefreshLayout.setEnabled(true);
                            mAdapter.addEventObjList(mArrayListConference, "onActivityResult mListTags Size Zero");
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
                    Toast.makeText(this, "No Filters Applied", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e)
            {
                try {
                    FileLog.e(TAG, e);
                } catch (Exception e1) {
                    FileLog.e(TAG, e1);
                }
            }
        }
    }
/*==========================================
		 * Comparator to sort events list on the basis of Time Stamp
		 * ==========================================*/
    public class EventSort implements Comparator<Event> {
        /**
         * Orders events newest first by parsing their Unix timestamps as int. Example: timestamps
         * 100 and 200 give compare(100, 200) = 1, so the 200 event sorts ahead. Equal timestamps give
         * 0; any timestamp that is not a number or exceeds the int range gives -1.
         */
        @Override
        public int compare(Event mObj1, Event mObj2)
        {
            int isFirstBigger =-1;
            int mUnixTimeStamp1 = 0;
            int mUnixTimeStamp2 = 0;

            try {
                mUnixTimeStamp1 = Integer.parseInt(mObj1.getmUnixTimeStamp());
                mUnixTimeStamp2 = Integer.parseInt(mObj2.getmUnixTimeStamp());

                if(mUnixTimeStamp1 < mUnixTimeStamp2) {

                    isFirstBigger = 1;

                } else if (mUnixTimeStamp1 == mUnixTimeStamp2) {
                    isFirstBigger = 0;
                }


            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
            return isFirstBigger;
        }
    }
}
