/*
 * Shows the points rules as a list of tag headers, each followed by its point rows. The rows are
 * read from a content provider table, and a web API keeps that table current. onCreate wires the
 * toolbar and views, then initUi reads the local table through checkDataInAdapter and starts a
 * silent fetch with doCheckApiForPoints. parseDataFromApi stores a fetch result's raw JSON under
 * the tag "Points", rewrites the points rows and merges tag names and priorities into them.
 * passDataToFragment then rebuilds mArrayListPoints from the table and attaches a new adapter on
 * the UI thread, while the views switch between three states: progress wheel, empty message, or
 * header plus list.
 */
package com.application.ui.activity;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.Points;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.PointsRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls the inherited setSecurity and setMaterialRippleOnView helpers; nearly every step catches
 * its own exceptions and logs them through FileLog instead of throwing, so a failed step leaves
 * the screen in whatever state it had reached.
 */
@SuppressWarnings("unused")
public class PointsRecyclerActivity extends SwipeBackBaseActivity {

    /**
     * Used as the log tag and also handed to BackgroundAsyncTask as its last argument.
     */
    private final static String TAG = PointsRecyclerActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The inner adapter built by setRecyclerAdapter; on newer API levels the RecyclerView holds
     * animation wrappers around it, so getAdapter() and mAdapter are then different objects.
     */
    private PointsRecyclerAdapter mAdapter;
    private FrameLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatButton mEmptyRefreshBtn;
    /**
     * The one list that addPointsObjectListFromDBToBeans fills and that each new
     * PointsRecyclerAdapter is built over; it holds header items and label items in display order.
     */
    private ArrayList<Points> mArrayListPoints = new ArrayList<>();
    /**
     * Created at most once, so repeated calls to setRecyclerAdapter do not stack divider
     * decorations on the RecyclerView.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    private Intent mIntent;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    private LinearLayout mHeaderLayout;
    private AppCompatTextView mHeaderTv1;
    private AppCompatTextView mHeaderTv2;
    private View mDividerView;
    /**
     * Visible only while a non-silent fetch is running; every fetch result hides it again.
     */
    private ProgressWheel mProgressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_points);

        // The order matters: applyTheme needs mToolBar from initToolBar, and setClickListener
        // needs the views found by initToolBar and initUi. initToolBar has no try of its own, so
        // if it throws, this catch skips every later step.
        try {
            setSecurity();
            initToolBar();
            getIntentData();
            initUi();
            applyTheme();
            setUiListener();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            // Runs on every resume, not only on first creation, so each return to this screen is
            // recorded as a view named "Points".
            AnalyticsTracker.recordScreenView("Points", this);
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home item takes the same exit path as the system back key, including
                // the exit animation.
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // finish() follows the superclass call, and the shared exit animation helper runs
            // after it.
            super.onBackPressed();
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
        catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        // Must run after initUi, because both calls use mEmptyRefreshBtn, which initUi looks up.
        setMaterialRippleView();
        setClickListener();
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            // Uses mToolBar, so initToolBar has to run first.
            ThemeUtils.getInstance(this).applyThemeCountrySelect(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setClickListener() {
        try {

            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A visible fetch: the progress wheel replaces the empty message, and the
                    // result then shows either the list or the empty state again.
                    doCheckApiForPoints(false);
                }
            });

            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the toolbar back icon through onBackPressed so it closes the screen
                    // the same way as the back key.
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            mContext = this;
            mRecyclerView = (RecyclerView) findViewById(R.id.scroll_wo);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            mHeaderLayout = (LinearLayout) findViewById(R.id.activityRecyclerPointTitleLayout);
            mDividerView = findViewById(R.id.activityRecyclerPointsDividerView);
            mHeaderTv1 = (AppCompatTextView)findViewById(R.id.activityRecyclerPointTitleTv1);
            mHeaderTv2 = (AppCompatTextView)findViewById(R.id.activityRecyclerPointTitleTv2);
            mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            // The layout manager is set before checkDataInAdapter, which may attach an adapter
            // straight away.
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            // Cached rows show at once, or a visible fetch starts when the table is empty. The
            // silent fetch that follows rewrites the table only when the response differs from the
            // stored JSON; with an empty table, both a visible and a silent fetch are started.
            checkDataInAdapter();
            doCheckApiForPoints(true);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBarTitleTv.setText("Points System");
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        // Making the toolbar the action bar lets its home item reach onOptionsItemSelected.
        setSupportActionBar(mToolBar);
    }

    private void setRecyclerAdapter() {
        try {
            // A new adapter is built on every call, always over the same mArrayListPoints list.
            if (mAdapter != null) {
                mAdapter = null;
            }
            mAdapter = new PointsRecyclerAdapter(mContext, mArrayListPoints);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);
            // On newer API levels the adapter is wrapped twice, fade-in inside scale-in, so items
            // animate as they are bound.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                final AlphaInAnimationAdapter animatorAdapter = new AlphaInAnimationAdapter(mAdapter);
                final ScaleInAnimationAdapter itemAnimatorAdapter = new ScaleInAnimationAdapter(animatorAdapter);
                mRecyclerView.setAdapter(itemAnimatorAdapter);
            }
            else {
                mRecyclerView.setAdapter(mAdapter);
            }
            // The decoration takes the adapter from its first creation as the visibility provider
            // that decides which dividers are drawn.
            if (mItemDecoration == null) {
                mItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                        .color(-1)
                        .sizeResId(R.dimen.fragment_recyclerview_divider)
                        .visibilityProvider(mAdapter)
                        .build();

                mRecyclerView.addItemDecoration(mItemDecoration);
            }

            // Switches to the list state only when the list is hidden, for example after the empty
            // state or a visible fetch, and shows the column header and divider with it.
            if (mRecyclerView.getVisibility() == View.GONE) {
                mEmptyFrameLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressWheel.setVisibility(View.GONE);
                mHeaderLayout.setVisibility(View.VISIBLE);
                mDividerView.setVisibility(View.VISIBLE);
                // Passing the current typeface with Typeface.BOLD keeps the font family and only
                // adds bold.
                mHeaderTv1.setTypeface(mHeaderTv1.getTypeface(), Typeface.BOLD);
                mHeaderTv2.setTypeface(mHeaderTv2.getTypeface(), Typeface.BOLD);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setEmptyData() {
        try {
            // Empty state: only the empty frame stays visible, and its title and message are built
            // from string resources with " Points System" appended.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mHeaderLayout.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " Points System");
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " Points System, " +
                    "it will show up here.");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A table with rows can still give an empty list when no row has a tag name. In that case the
     * empty state is shown (its refresh button fetches again); only an empty table starts a
     * visible fetch, so a response without tag names cannot fetch again and again.
     */
    private void checkDataInAdapter() {
        try {
            // Only the row count is read here; a null cursor counts as an empty table.
            Cursor mCursor = getContentResolver().query(DBConstant.Points_Columns.CONTENT_URI, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                addPointsObjectListFromDBToBeans();
                if (mArrayListPoints != null && mArrayListPoints.size() > 0) {
                    setRecyclerAdapter();
                }
                else {
                    setEmptyData();
                }
            }
            else {
                doCheckApiForPoints(false);
            }
            // Closed on every path except an exception, which the catch below logs.
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * To collect all data from DB and set to beans
     */
    private void addPointsObjectListFromDBToBeans() {
        try {

            // The list is cleared in place, because the current adapter holds the same list
            // object.
            if (mArrayListPoints != null)
                mArrayListPoints.clear();

            ArrayList<String> mTagIdList = new ArrayList<>();
            // Rows arrive sorted by tag priority, then by tag id, so tag ids are collected in
            // display order.
            Cursor mCursor = getContentResolver().query(DBConstant.Points_Columns.CONTENT_URI, new String[]{"_id",
                    "_points_tag_id", "_points_tag_name", "_points_field_id"}, null,
                    null, "_points_tag_priority ASC, _points_tag_id ASC");
            int mTagIdIndex = mCursor.getColumnIndex("_points_tag_id");
            int mTagNameIndex = mCursor.getColumnIndex("_points_tag_name");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    // Rows whose tag name is null or empty are skipped, so a tag missing from the
                    // API meta data never shows up.
                    if (!TextUtils.isEmpty(mCursor.getString(mTagNameIndex)))
                        mTagIdList.add(mCursor.getString(mTagIdIndex));
                }
                while (mCursor.moveToNext());

                // To remove duplicate items from array
                Set<String> mSet = new LinkedHashSet<String>();
                // LinkedHashSet keeps first-seen order while dropping repeats; tag ids read as [3,
                // 3, 1] become [3, 1], so the priority order survives.
                mSet.addAll(mTagIdList);
                mTagIdList.clear();
                mTagIdList.addAll(mSet);
            }
            if (mCursor != null) {
                mCursor.close();
            }

            // One query per tag, with rows sorted by field id. For example, two tags with 2 and 3
            // rows give 1 + 2 + 1 + 3 = 7 list items.
            for (int i = 0; i < mTagIdList.size(); i++) {
                Cursor mCursor1 = getContentResolver().query(DBConstant.Points_Columns.CONTENT_URI, null, "_points_tag_id=?", new String[]{mTagIdList.get(i)},
                        "_points_field_id ASC");
                if (mCursor1 != null && mCursor1.getCount() > 0) {
                    mCursor1.moveToFirst();
                    int mTagIdIndex1 = mCursor1.getColumnIndex("_points_tag_id");
                    int mTagNameIndex1 = mCursor1.getColumnIndex("_points_tag_name");
                    int mFieldIdIndex = mCursor1.getColumnIndex("_points_field_id");
                    int mPriorityIndex = mCursor1.getColumnIndex("_points_priority");
                    int mLabelIndex = mCursor1.getColumnIndex("_points_label");
                    int mValueIndex = mCursor1.getColumnIndex("_points_value");

                    // The header item carries only the tag name as its label and the element type
                    // "header".
                    Points mModel = new Points(); // For header
                    mModel.setmLabel(mCursor1.getString(mTagNameIndex1));
                    mModel.setmElementType("header");
                    mArrayListPoints.add(mModel);

                    do {

                        mModel = new Points();
                        // Both the id and the field id come from the field id column.
                        mModel.setmId(mCursor1.getString(mFieldIdIndex));
                        mModel.setmFieldId(mCursor1.getString(mFieldIdIndex));
                        mModel.setmTagId(mCursor1.getString(mTagIdIndex));
                        mModel.setmPriority(mCursor1.getString(mPriorityIndex));
                        mModel.setmLabel(mCursor1.getString(mLabelIndex));
                        // The tag id is set twice; this second call, which uses the current
                        // cursor's column index, decides the stored value.
                        mModel.setmTagId(mCursor1.getString(mTagIdIndex1));
                        mModel.setmValue(mCursor1.getString(mValueIndex));
                        mModel.setmElementType("label");

                        mArrayListPoints.add(mModel);

                    } while (mCursor1.moveToNext());
                }
                if (mCursor1 != null) {
                    mCursor1.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public void passDataToFragment() {

        try {
            // Runs on the UI thread, since the reload changes views and adapters, and it is
            // reached from the fetch callback through parseDataFromApi.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reloads the list from the database and builds a new adapter when there
                        // is data, or shows the empty state when there is none. The branch below
                        // then only refreshes that adapter's range.
                        addPointsObjectListFromDBToBeans();
                        if (mArrayListPoints == null || mArrayListPoints.size() == 0) {
                            setEmptyData();
                            return;
                        }
                        setRecyclerAdapter();
                        if (mAdapter != null) {
                            // Position -1 together with true selects the full-range change branch
                            // in updateRecyclerViewAdapter.
                            int mPosition = -1;

                            updateRecyclerViewAdapter(mPosition, true);
                        } else {
                            setRecyclerAdapter();
                            setUiListener();
                        }

                        // Hides the progress wheel and empty frame and shows the list, in case
                        // setRecyclerAdapter left the list hidden.
                        if (mRecyclerView.getVisibility() == View.GONE) {
                            mEmptyFrameLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mProgressWheel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            }, 1 * 1000);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());

        }

    }

    private void updateRecyclerViewAdapter(final int mPosition,
                                           final boolean isToChangeOrRemove) {
        try {
            // new Handler() uses the calling thread's Looper, which is the main thread when called
            // from passDataToFragment. post runs the notification after the current work, once the
            // new adapter is in place.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The position and flag select the notification: a position with true
                        // changes one item, -1 with true changes the whole range, a position with
                        // false removes one item (only above index 0), and -1 with false changes
                        // the whole range when it is not empty.
                        if (mPosition != -1 && isToChangeOrRemove) { // Update item at position

                            // to update particular item
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition)
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);

                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            // to update full list..for insertion
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) { // Delete item at position

                            // to delete particular item from list
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0)
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);

                        } else {
                            // to update full list..for deletion
                            if (mAdapter.getItemCount() > 0)
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public void parseDataFromApi(String response, boolean isSilent) {

        try {
            // A response that isSuccessFromApi rejects leaves the database and the screen
            // untouched.
            if (Utilities.isSuccessFromApi(response)) {

                // A silent fetch writes only when the response differs from the JSON row stored
                // under the tag "Points".
                if (isSilent) {
                    // Compare With existing json
                    Cursor mCursor = getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI, null,
                            "_tag=?", new String[] { String.valueOf("Points") }, null);

                    // With no stored row, this block is skipped, so the rows below are inserted
                    // without writing a JSON row or clearing the points table.
                    if (mCursor != null && mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("_json")))) {
                            // The comparison ignores letter case, so two responses that differ
                            // only in case count as unchanged and return early.
                            if (!response.equalsIgnoreCase(mCursor.getString(mCursor.getColumnIndex("_json")))) {
                                ContentValues mJsonValues = new ContentValues();
                                mJsonValues.put("_json", response);
                                mJsonValues.put("_tag", "Points");
                                mJsonValues.put("_timeStamp", System.currentTimeMillis());

                                getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI, mJsonValues, "_tag=?",
                                        new String[] { String.valueOf("Points") });

                                // Clears every points row so that the rows parsed below replace,
                                // rather than add to, the old ones.
                                getContentResolver().delete(DBConstant.Points_Columns.CONTENT_URI, null, null);

                            } else {
                                // don't perform any action
                                mCursor.close();
                                return;
                            }
                        } else {
                            // no stored json to compare with, don't perform any action
                            mCursor.close();
                            return;
                        }
                    }

                    if (mCursor != null)
                        mCursor.close();
                } else {
                    // A visible refresh replaces the stored JSON row, and clears the points table
                    // before the rows below are inserted.
                    getContentResolver().delete(DBConstant.Json_Columns.CONTENT_URI, "_tag=?",
                            new String[] { String.valueOf("Points") });
                    // Deletes the points rows first, so that the inserts below start from an empty
                    // table.
                    getContentResolver().delete(DBConstant.Points_Columns.CONTENT_URI, null, null);
                    ContentValues mJsonValues = new ContentValues();
                    mJsonValues.put("_json", response);
                    mJsonValues.put("_tag", "Points");
                    mJsonValues.put("_timeStamp", System.currentTimeMillis());
                    getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, mJsonValues);
                }

                // If "data" or "meta" is missing, a JSON exception reaches the outer catch after
                // the table has already been changed, and passDataToFragment is not called.
                JSONObject mObject = new JSONObject(response);
                JSONArray mJsonArray = mObject.getJSONArray("data");
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    ContentValues mValues = new ContentValues();
                    // Each element of "data" becomes one row; its tag name and priority are filled
                    // in later from the meta tags.
                    mValues.put("_points_field_id", mJsonObject.getString("ActivityID"));
                    mValues.put("_points_label_activity", mJsonObject.getString("ActivityName"));
                    mValues.put("_points_label", mJsonObject.getString("DisplayName"));
                    mValues.put("_points_module_id", mJsonObject.getString("ModuleID"));
                    mValues.put("_points_action_id", mJsonObject.getString("ActionID"));
                    mValues.put("_points_value", mJsonObject.getString("Points"));
                    mValues.put("_points_tag_id", mJsonObject.getString("TagID"));
                    try {
                        // Any casing of "true" is stored as "true" and every other value as
                        // "false". If a key is missing, the catch skips the remaining flags, but
                        // the row is still inserted.
                        mValues.put("_points_is_depend_broadcast",
                                mJsonObject.getString("IsDependentOnBroadcast").equalsIgnoreCase("true") ? "true" : "false");
                        mValues.put("_points_is_multiple_allowed",
                                mJsonObject.getString("IsMultipleAllowed").equalsIgnoreCase("true") ? "true" : "false");
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                    getContentResolver().insert(DBConstant.Points_Columns.CONTENT_URI, mValues);
                }

                // Apply tag names and priorities from meta data to the stored points
                JSONArray mTagsArray = mObject.getJSONObject("meta").getJSONArray("Tags");
                for (int i = 0; i < mTagsArray.length(); i++) {
                    JSONObject mJsonObject = mTagsArray.getJSONObject(i);
                    ContentValues mValues = new ContentValues();
                    // Updates every row with that TagID. Rows whose TagID has no entry in the meta
                    // tags keep no tag name, so the loader leaves them out.
                    mValues.put("_points_tag_name", mJsonObject.getString("TagName"));
                    mValues.put("_points_tag_priority", mJsonObject.getString("Priority"));
                    getContentResolver().update(DBConstant.Points_Columns.CONTENT_URI, mValues, "_points_tag_id=?",
                            new String[]{mJsonObject.getString("TagID")});
                }

                // Rebuilds the list from the rows just written.
                passDataToFragment();
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * To get data from Api when data and db are different or db contain not data
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doCheckApiForPoints(final boolean isSilent) {
        try {
            // When offline, only a non-silent call shows anything: the empty state and a snackbar.
            if (Utilities.isInternetConnected()) {

                if (!isSilent) {
                    // Progress state for a visible fetch: the wheel is shown and both the list and
                    // the empty frame are hidden.
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mEmptyFrameLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }

                BackgroundAsyncTask mTask = new BackgroundAsyncTask(PointsRecyclerActivity.this, false, "", null,
                        "https://app.example/api/leaderboard/rules",
                        0, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                    // instead of waiting in the default serial queue.
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                }
                else {
                    mTask.execute();
                }

                mTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String response) {
                        try {
                            if (Utilities.isSuccessFromApi(response)) {
                                // here it will parse and save data in db and come to pass data to fragment to show data again
                                parseDataFromApi(response, isSilent);
                            }
                            else {
                                // A failed silent fetch changes nothing on screen; a failed
                                // visible one shows the empty state and the API's error message.
                                if (!isSilent) {
                                    setEmptyData();
                                    AndroidUtilities.showSnackBar(PointsRecyclerActivity.this, Utilities.getErrorMessageFromApi(response));
                                }
                            }
                            // Runs on both the success and the failure branch, so the wheel never
                            // stays visible after a response.
                            mProgressWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } else {
                if (!isSilent) {
                    setEmptyData();
                    AndroidUtilities.showSnackBar(PointsRecyclerActivity.this, getResources().getString(R.string.internet_unavailable));
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    /**
     * Orders strings by their integer values, so "9" comes before "10", unlike plain string order.
     */
    public class HeaderSort implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {

            int first = 0;
            int second = 0;
            try {
                // If either string is not an integer, the parse failure is logged and -1 is
                // returned.
                first = Integer.parseInt(lhs);
                second = Integer.parseInt(rhs);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
                return -1;
            }
            // Returns only 1 or -1, never 0: 1 when the left number is larger, otherwise -1.
            if (first > second) {
                return 1;
            } else {
                return -1;
            }
        }

    }

    private void getIntentData() {
        try {
            // Stores the starting intent in mIntent.
            mIntent = getIntent();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

}
