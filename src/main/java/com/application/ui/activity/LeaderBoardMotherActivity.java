/*
 * Shows a chosen month's leaderboard as one tab per ranking category, fetching it from a web API,
 * caching it through content providers and reading it back with one CursorLoader per tab. On
 * start, and whenever the user picks another month or taps refresh, refreshFeedFromApi either runs
 * AsyncRefreshTask or, when offline and the caller allows it, rebuilds the tabs from the cached
 * JSON row and the cached leaderboard rows. A successful response is parsed into LeaderBoardTab
 * objects and per-person rows tagged with their tab index (rank_type). Those rows replace the
 * table contents, and fetchDataFromDB then builds the pager and starts loaders whose ids equal the
 * tab indexes. mYear and mMonth are shared by the request, the tab date labels and the empty
 * message, so they must be set before any sync runs.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.LeaderBoardTab;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.LeaderBoardPagerAdapter;
import com.application.ui.calligraphy.CalligraphyContextWrapper;
import com.application.ui.fragment.LeaderboardRecyclerViewFragment;
import com.application.ui.fragment.OnUpdateFragmentListener;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.MonthYearPicker;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is passed both as the pager's page-change listener and as the loader callbacks for
 * every tab's cursor.
 */
@SuppressLint("InlinedApi")
public class LeaderBoardMotherActivity extends SwipeBackBaseActivity implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "LeaderBoardMotherActivity";
    /**
     * Action string for the intent filter registered in onResume. It is public so that senders can
     * build a matching intent.
     */
    public static final String BROADCAST_LEADERBOARD_DATE = "com.application.ui.activity.LeaderBoardMotherActivity.LEADERBOARD_DATE";
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;

    private FrameLayout mProgressLayout;
    private FrameLayout mEmptyFrameLayout;

    private LeaderBoardPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;

    /**
     * Only mDay gets the initializer 1. mYear and mMonth start at 0 until initUi fills them from
     * the current date. From then on mMonth holds a 1-based month from 1 to 12, and mDay is only
     * logged.
     */
    private int mYear, mMonth, mDay = 1;

    MonthYearPicker mDatePicker;
    /**
     * Loaders indexed by loader id. onCreateLoader appends them in the order ids are first
     * requested, so index and id agree as long as ids are requested as 0, 1, 2 and so on, which is
     * what fetchDataFromDB does.
     */
    private ArrayList<CursorLoader> mArrayListCursorLoader = new ArrayList<>();

    /**
     * Tabs shared by both data paths. parseDataFromApi or getTabNameFromDB fills it, and
     * setupViewPager, fetchDataFromDB (one loader per entry) and addTabNameToDB read it. Its order
     * defines the tab index used as rank_type.
     */
    private ArrayList<LeaderBoardTab> mArrayListLeaderBoardTab = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_leaderboard);
        setSecurity();

        // Views and the current month must exist before the first sync, because the task hides
        // views and the request uses mYear and mMonth.
        initUi();
        // Passing false lets the first load fall back to cached data when the device is offline or
        // the API call fails, instead of showing only a snackbar or the empty state.
        syncDataWithApi(false);
        setUiListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leaderboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;

            case R.id.action_info:
                Intent intent = new Intent(LeaderBoardMotherActivity.this, PointsRecyclerActivity.class);
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Calligraphy font wrapping is applied only when the app language is English. Other
            // languages get the unwrapped context.
            if (AndroidUtilities.isAppLanguageIsEnglish())
                super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
            else
                super.attachBaseContext(newBase);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume, so the picker can only be triggered while
            // this screen is in front. Unregistering a receiver that is not registered throws;
            // that is caught and logged here.
            unregisterReceiver(mDateBroadCastReceiver);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The tab's date label sends this broadcast to open the month picker.
            registerReceiver(mDateBroadCastReceiver, new IntentFilter(BROADCAST_LEADERBOARD_DATE));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Leaderboard"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mViewPager = (ViewPager) findViewById(R.id.pgr_leaderboard);
            mTabLayout = (TabLayout) findViewById(R.id.tab_leaderboard);
            mProgressLayout = (FrameLayout) findViewById(R.id.layoutLeaderBoardProgressLayout);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentDortevexEmptyLayout);

            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            Calendar calendar = Calendar.getInstance();

            mYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so one is added. In March, get returns 2 and mMonth
            // becomes 3, which later formats as 03 in the request.
            mMonth = calendar.get(Calendar.MONTH) ;
            mMonth = mMonth+1;
            // The picker is created here, but its confirm handler is attached later in
            // setUiListener.
            mDatePicker = new MonthYearPicker(LeaderBoardMotherActivity.this);


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setupViewPager() {
        try {
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();


            // Builds one fragment per tab, giving each its index as a string, its name and the
            // whole tab list. With an empty list nothing changes, so whatever layout was visible
            // stays.
            if (mArrayListLeaderBoardTab != null && mArrayListLeaderBoardTab.size() > 0) {
                for (int i = 0; i < mArrayListLeaderBoardTab.size(); i++) {
                    fragments.add(LeaderboardRecyclerViewFragment.newInstance(String.valueOf(i), mArrayListLeaderBoardTab.get(i).getmTabName(), mArrayListLeaderBoardTab));
                    titles.add(mArrayListLeaderBoardTab.get(i).getmTabName());
                }
                if (fragments.size() > 0 && titles.size() > 0) {
                    if (mViewPagerAdapter != null)
                        mViewPagerAdapter = null;

                    mViewPagerAdapter = new LeaderBoardPagerAdapter(getSupportFragmentManager(), fragments, titles);
                    mViewPager.setAdapter(mViewPagerAdapter);
                    mViewPager.addOnPageChangeListener(this);
                    // Keeping every page alive off-screen keeps each tab's fragment attached while
                    // its loader delivers a cursor into it.
                    mViewPager.setOffscreenPageLimit((mArrayListLeaderBoardTab.size()));

                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                    mTabLayout.setTabTextColors(Color.parseColor("#959595"), Color.parseColor("#000000"));
                    // Up to four tabs share the width evenly; five or more scroll horizontally.
                    if (mArrayListLeaderBoardTab.size() > 4) {
                        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    }

                    mViewPager.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyFrameLayout.setVisibility(View.GONE);
                }
                // A single category hides the tab strip, so its one page is shown on its own.
                if (mArrayListLeaderBoardTab != null && mArrayListLeaderBoardTab.size() == 1)
                    mTabLayout.setVisibility(View.GONE);
                else
                    mTabLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void syncDataWithApi(boolean networkRequired) {
        try {
            // Any exception from starting the task or reading the cache is logged rather than
            // thrown into onCreate or a click handler.
            refreshFeedFromApi(networkRequired);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        try {
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-state refresh requires network. Because it passes true, an offline
                    // device gets only a snackbar instead of cached data.
                    if (Utilities.isInternetConnected())
                        syncDataWithApi(true);
                    else
                        AndroidUtilities.showSnackBar(LeaderBoardMotherActivity.this, getResources().getString(R.string.internet_unavailable));
                }
            });
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(LeaderBoardMotherActivity.this);
                }
            });

            // Confirming a month stores the picked year and month and applies the same +1 as
            // initUi. It then reloads with networkRequired true, so the cache is not used as a
            // fallback for the newly chosen month.
            mDatePicker.build(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mYear = mDatePicker.getSelectedYear();
                    mMonth = mDatePicker.getSelectedMonth();
                    mMonth = mMonth+1;
                    syncDataWithApi(true);
                    FileLog.e(TAG, "mDay :: " + mDay + "\tmMonth:: " + mMonth + "\tmYear:: " + mYear);
                }
            }, null);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void refreshFeedFromApi(boolean networkRequired) {
        // When online, data always comes from the API; the cache is used only when offline and the
        // caller allows it. For example, a first launch offline (false) reads the cached tab JSON
        // and builds the pager and loaders over the cached rows. A refresh-button tap offline
        // (true) only shows a snackbar and leaves the screen as it is.
        if (Utilities.isInternetConnected()) {
            // On newer platforms the task runs on the thread pool executor, so it does not wait
            // behind other AsyncTasks on the default serial executor.
            if (AndroidUtilities.isAboveIceCreamSandWich())
                new AsyncRefreshTask(networkRequired).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            else
                new AsyncRefreshTask(networkRequired).execute();
        } else {
            if (!networkRequired) {
                getTabNameFromDB();
                fetchDataFromDB();
            } else {
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.internet_unavailable));
            }
        }
    }

    /**
     * Makes the request off the UI thread, then decides on the UI thread what to show. isSuccess
     * stays false if the request throws or the API reports failure, and that routes to the
     * fallback.
     */
    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {
        private boolean isSuccess = false;
        private String mResponseFromApi;
        private boolean networkRequired;

        public AsyncRefreshTask(boolean networkRequired) {
            this.networkRequired = networkRequired;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows only the progress layout until either parsing rebuilds the pager or
            // setEmptyData runs.
            mViewPager.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            mEmptyFrameLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                mResponseFromApi = apiRefreshFeedLeaderBoard();
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // On success the response is parsed and persisted. On failure, the initial load
                // shows cached data plus the API's error message, while a user-requested reload
                // shows the empty state for the selected month.
                if (isSuccess)
                    parseDataFromApi(mResponseFromApi);
                else {
                    if (!networkRequired) {
                        getTabNameFromDB();
                        fetchDataFromDB();
                        AndroidUtilities.showSnackBar(LeaderBoardMotherActivity.this, Utilities.getErrorMessageFromApi(mResponseFromApi));
                    } else {
                        setEmptyData();
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }

    public String apiRefreshFeedLeaderBoard() {
        try {
            // The path ends with the user id, the year and the month padded to two digits: month 3
            // becomes 03 and month 11 stays 11.
            String mUrl = "https://leaderboard-api.example/api/leaderboard/" + ApplicationLoader.getPreferences().getUserId() + "/" + mYear + "/" + String.format("%02d", mMonth);
            OkHttpClient okHttpClient = new OkHttpClient();

            // 0 is the GET request method
            return RetroFitClient.apiRequest(okHttpClient, 0, mUrl, null, TAG);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // Any exception yields null, which doInBackground then hands to isSuccessFromApi.
            return null;
        }
    }

    public void parseDataFromApi(String response) {
        try {
            // Success is checked again, so a failed response leaves the table and the tabs
            // untouched.
            if (Utilities.isSuccessFromApi(response)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                int mRankType = 0;
                JSONArray mOthersArray;
                JSONObject othersObject;

                ContentResolver mContentResolver = getContentResolver();

                ContentValues contentValues;
                List<ContentValues> parsedEntries = new ArrayList<>();

                // All cached leaderboard rows are deleted before parsing, so the table only holds
                // the latest month fetched. New rows are collected first and inserted after the
                // loop.
                mContentResolver.delete(DBConstant.Leaderboard_Columns.CONTENT_URI, null, null);

                try {
                    // The tab list is rebuilt in the same order as the response's data array.
                    if (mArrayListLeaderBoardTab != null && mArrayListLeaderBoardTab.size() > 0)
                        mArrayListLeaderBoardTab.clear();

                    for (int i = 0; i < dataArray.length(); i++) {
                        // The array index becomes the rank_type of every person in that category,
                        // which links those rows to the tab at the same index and to loader id i.
                        // For example, a data array with two categories holding three and two
                        // Others entries yields five rows with rank_type 0, 0, 0, 1, 1, and two
                        // tabs.
                        mRankType = i;
                        mOthersArray = dataArray.getJSONObject(i).getJSONArray("Others");
                        for (int j = 0; j < mOthersArray.length(); j++) {
                            othersObject = mOthersArray.getJSONObject(j);

                            contentValues = new ContentValues();

                            // Every field is read with getString, so a missing key throws. The
                            // outer catch then ends parsing of the remaining categories, but the
                            // rows and tabs gathered up to that point are still used.
                            contentValues.put("name", othersObject.getString("Title"));
                            contentValues.put("employee_id", othersObject.getString("EmployeeID"));
                            contentValues.put("total_points", othersObject.getString("TotalPoints"));
                            contentValues.put("profile_picture_url", othersObject.getString("EmployeeProfilePictureURL"));
                            contentValues.put("store", othersObject.getString("Subtitle"));
                            contentValues.put("rank", othersObject.getString("Ranking"));
                            contentValues.put("rank_type", String.valueOf(mRankType));

                            parsedEntries.add(contentValues);
                        }

                        try {
                            LeaderBoardTab leaderBoardTab = new LeaderBoardTab();
                            leaderBoardTab.setmTabName(dataArray.getJSONObject(i).getString("Title"));
                            // A missing or partial Self block is logged and the tab is still
                            // added. It keeps its name and any fields set before the failure.
                            try {
                                leaderBoardTab.setmEmployeeId(dataArray.getJSONObject(i).getJSONObject("Self").getString("EmployeeID"));
                                leaderBoardTab.setmTitle(dataArray.getJSONObject(i).getJSONObject("Self").getString("Title"));
                                leaderBoardTab.setmSubTitle(dataArray.getJSONObject(i).getJSONObject("Self").getString("Subtitle"));
                                leaderBoardTab.setmRank(dataArray.getJSONObject(i).getJSONObject("Self").getString("Ranking"));
                                leaderBoardTab.setmTotalPoints(dataArray.getJSONObject(i).getJSONObject("Self").getString("TotalPoints"));
                                leaderBoardTab.setmEmployeeProfile(dataArray.getJSONObject(i).getJSONObject("Self").getString("EmployeeProfilePictureURL"));
                                leaderBoardTab.setmNextMilestone(dataArray.getJSONObject(i).getJSONObject("Self").getString("NextMilestone"));
                                leaderBoardTab.setmNextMilestonePoints(dataArray.getJSONObject(i).getJSONObject("Self").getString("NextMilestonePoints"));
                                // The date label comes from the currently selected month and year,
                                // not from the response.
                                leaderBoardTab.setmDate("For " + MonthYearPicker.MONTHS_[mMonth] + " " + mYear);
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }
                            mArrayListLeaderBoardTab.add(leaderBoardTab);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }

                // Inserts happen only after parsing finishes, with one insert call per row.
                for (ContentValues mContentValues : parsedEntries)
                    mContentResolver.insert(DBConstant.Leaderboard_Columns.CONTENT_URI, mContentValues);

                // Rows are already in the table when fetchDataFromDB builds the pager and starts
                // the loaders. The tab JSON is saved afterwards so that an offline start can
                // rebuild the tabs.
                fetchDataFromDB();
                addTabNameToDB();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void addTabNameToDB() {
        try {
            ContentResolver mContentResolver = getContentResolver();
            ContentValues contentValues;

            try {
                // Deleting by tag before inserting keeps a single cached row tagged leaderBoard;
                // _timeStamp records when it was written.
                mContentResolver.delete(DBConstant.Json_Columns.CONTENT_URI, "_tag=?", new String[]{"leaderBoard"});

                contentValues = new ContentValues();
                // getTabNameFromDB reads this JSON back and expects a data array whose items hold
                // TabName and the Self fields, so the two methods must stay in step.
                contentValues.put("_json", String.valueOf(JSONRequestBuilder.getJSONForLeaderBoardSelf(mArrayListLeaderBoardTab)));
                contentValues.put("_tag", "leaderBoard");
                contentValues.put("_timeStamp", System.currentTimeMillis());

                mContentResolver.insert(DBConstant.Json_Columns.CONTENT_URI, contentValues);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getTabNameFromDB() {
        try {
            ContentResolver mContentResolver = getContentResolver();
            Cursor cursor = mContentResolver.query(DBConstant.Json_Columns.CONTENT_URI, null, "_tag=?", new String[]{"leaderBoard"}, null);
            JSONArray mDataArray;
            String mLeaderBoardJson = null;
            // Only the first row for the tag is read. With no cached row the empty state is shown
            // and no tabs are added. On first launch the list is still empty, so fetchDataFromDB
            // then builds no pager.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mLeaderBoardJson = cursor.getString(cursor.getColumnIndex("_json"));
            } else {
                setEmptyData();
            }

            // The cached JSON is flat per tab, unlike the API response, where these fields sit
            // under Self.
            if (!TextUtils.isEmpty(mLeaderBoardJson)) {
                JSONObject jsonObject = new JSONObject(mLeaderBoardJson);
                mDataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < mDataArray.length(); i++) {
                    try {
                        LeaderBoardTab leaderBoardTab = new LeaderBoardTab();
                        leaderBoardTab.setmTabName(mDataArray.getJSONObject(i).getString("TabName"));
                        try {
                            leaderBoardTab.setmEmployeeId(mDataArray.getJSONObject(i).getString("EmployeeID"));
                            leaderBoardTab.setmTitle(mDataArray.getJSONObject(i).getString("Title"));
                            leaderBoardTab.setmSubTitle(mDataArray.getJSONObject(i).getString("Subtitle"));
                            leaderBoardTab.setmRank(mDataArray.getJSONObject(i).getString("Ranking"));
                            leaderBoardTab.setmTotalPoints(mDataArray.getJSONObject(i).getString("TotalPoints"));
                            leaderBoardTab.setmEmployeeProfile(mDataArray.getJSONObject(i).getString("EmployeeProfilePictureURL"));
                            leaderBoardTab.setmNextMilestone(mDataArray.getJSONObject(i).getString("NextMilestone"));
                            leaderBoardTab.setmNextMilestonePoints(mDataArray.getJSONObject(i).getString("NextMilestonePoints"));
                            leaderBoardTab.setmDate("For " + MonthYearPicker.MONTHS_[mMonth] + " " + mYear);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                        mArrayListLeaderBoardTab.add(leaderBoardTab);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            }

            if (cursor != null)
                cursor.close();

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // One loader per tab; the loader id is the tab's rank type.
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        try {
            // A cached loader is returned when one already exists for this id. Otherwise a new one
            // selects rows whose rank_type equals the id, ordered by the rank column. For example,
            // id 1 selects the rows stored with rank_type 1, the response's second category.
            if (mArrayListCursorLoader.size() > id) {
                return mArrayListCursorLoader.get(id);
            } else {
                CursorLoader loader = new CursorLoader(
                        this, DBConstant.Leaderboard_Columns.CONTENT_URI,
                        null,
                        "rank_type=?",
                        new String[]{String.valueOf(id)},
                        "rank");

                mArrayListCursorLoader.add(loader);
                return loader;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {

            // Passes the cursor to the pager fragment at the loader's id, which must implement
            // OnUpdateFragmentListener. If the adapter is not set yet or the cast fails, the error
            // is only logged.
            OnUpdateFragmentListener updateFragmentListener = (OnUpdateFragmentListener) mViewPagerAdapter.getItem(loader.getId());
            updateFragmentListener.onUpdateFragmentFromCursor(data);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void fetchDataFromDB() {
        try {
            // The pager must exist before loaders start, because onLoadFinished finds fragments
            // through mViewPagerAdapter. Calling initLoader with an id already in use keeps the
            // existing loader instead of creating a new one.
            setupViewPager();
            for (int i = 0; i < mArrayListLeaderBoardTab.size(); i++) {
                getSupportLoaderManager().initLoader(i, null, this);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Switching tabs triggers no reload; each tab's data comes only from its own loader.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Used both when no cache exists and when a user-requested reload fails. The message names the
     * selected month and year, so it shows which period has no data.
     */
    private void setEmptyData() {
        try {
            mProgressLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Leaderboard"));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("Leaderboard") + " for " + MonthYearPicker.MONTHS_[mMonth] + " " + mYear + ", it will show up here.");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Its only job is to show the month picker; the intent's contents are not read.
     */
    private BroadcastReceiver mDateBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mDatePicker.show();
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    };

}
