/*
 * Shows one module's events from the local event table and keeps that table filled from the
 * server. onCreate wires the views and listeners, starts a foreground refresh of the newest page,
 * and hands the paging of older events to EventsApiUtil. onResume and every finished refresh call
 * checkDataInAdapter, which deletes expired rows and refills the shared mArrayListEvent that the
 * adapter draws. The refresh task writes each returned item into the table on a worker thread, so
 * the list is rebuilt from the database and not from the response itself. A tapped row's id and
 * the module id go to EventDetailActivity.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.apiutil.EventsApiUtil;
import com.application.beans.Event;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.EventRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the events of the Event module from the event table, newest first, as
 * ConferenceRecyclerActivity lists conferences: the cached rows show at once, the newest page is
 * pulled on open and on pull-to-refresh, EventsApiUtil pages older ones in the background, and a
 * tap opens EventDetailActivity.
 */
public class EventRecyclerActivity extends SwipeBackBaseActivity {

    /**
     * Used as the log tag and also passed along with every API request.
     */
    private static final String TAG = EventRecyclerActivity.class.getSimpleName();

    /**
     * Read from the launching intent. It filters the table query, forms part of the request path
     * and is stored on every row the refresh writes.
     */
    private String mModuleId;
    /**
     * Set from the intent. When true, leaving the screen also opens MotherActivity.
     */
    private boolean isFromNotification = false;
    private Toolbar mToolBar;
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv, mEmptyTitleTextView, mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;
    private FrameLayout mEmptyFrameLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ObservableRecyclerView mRecyclerView;
    private EventRecyclerAdapter mAdapter;
    /**
     * The adapter holds this same instance, so checkDataInAdapter clears and refills it in place
     * and never replaces it.
     */
    private final ArrayList<Event> mArrayListEvent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_event);
        try {
            setSecurity();
            // The order matters: initToolBar needs mModuleId for the title, setUiListener needs
            // the views from initUi, and the refresh needs mSwipeRefreshLayout.
            getIntentData();
            initToolBar();
            initUi();
            setUiListener();
            applyTheme();
            refreshFeedFromApi();
            // The foreground refresh covers only the newest page, so the older pages are left to
            // this background pull.
            EventsApiUtil.startBroadcastDataPullingInBackGround(this, mModuleId, null);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-reading the table here picks up rows written while the screen was away, including
            // those from the background pull.
            checkDataInAdapter();
            AnalyticsTracker.recordScreenView(AnalyticsTracker.ActivityName.EventRecyclerActivity, this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // If the extra is absent, getStringExtra returns null and mModuleId stays null.
                mModuleId = intent.getStringExtra("moduleId");
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Event", mModuleId));
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        setSupportActionBar(mToolBar);
    }

    private void initUi() {
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
        mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mAdapter = new EventRecyclerAdapter(this, mArrayListEvent);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Utilities.getDividerColor())
                .sizeResId(R.dimen.fragment_recyclerview_divider).visibilityProvider(mAdapter).build());
        setMaterialRippleOnView(mEmptyRefreshBtn);
    }

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it gets the same exit animation
                // and notification handling as the system back key.
                onBackPressed();
            }
        });
        mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeedFromApi();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeedFromApi();
            }
        });
        mAdapter.setOnItemClickListener(new EventRecyclerAdapter.OnItemClickListenerE() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Intent intent = new Intent(EventRecyclerActivity.this, EventDetailActivity.class);
                    intent.putExtra("category", "event");
                    // The position indexes mArrayListEvent directly, which is valid because the
                    // adapter draws this same list.
                    intent.putExtra("id", mArrayListEvent.get(position).getmId());
                    intent.putExtra("moduleId", mModuleId);
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(EventRecyclerActivity.this);
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed has already begun finishing the screen.
        AndroidUtilities.exitWindowAnimation(this);
        if (isFromNotification) {
            // A screen opened from a notification may have nothing behind it, so MotherActivity is
            // started here as the next screen.
            startActivity(new Intent(this, MotherActivity.class));
        }
    }

    /** Rebuilds the list from the module's rows that have not expired, newest first. */
    private void checkDataInAdapter() {
        // The cursor is declared outside the try so the finally block can close it even when
        // reading fails partway.
        Cursor cursor = null;
        try {
            // This deletes expired rows for every module, not only this one. For example, a row
            // whose formatted expiry is 1000 is removed when the current time in millis is 2000.
            getContentResolver().delete(DBConstant.Event_Columns.CONTENT_URI, "_event_expiry_date_formatted<?",
                    new String[]{String.valueOf(System.currentTimeMillis())});
            cursor = getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, null, "_event_module_id=?",
                    new String[]{mModuleId}, "_event_unix_timestamp DESC");
            // The list is cleared only after the query succeeds. If the delete or the query
            // throws, the old rows stay on screen.
            mArrayListEvent.clear();
            // A null cursor is treated the same as an empty result, so the list ends up empty.
            while (cursor != null && cursor.moveToNext()) {
                Event event = new Event();
                event.setmId(cursor.getString(cursor.getColumnIndex("_event_id")));
                event.setmTitle(cursor.getString(cursor.getColumnIndex("_event_title")));
                event.setmBy(Utilities.formatBy(cursor.getString(cursor.getColumnIndex("_event_by")),
                        cursor.getString(cursor.getColumnIndex("_event_received_date")),
                        cursor.getString(cursor.getColumnIndex("_event_received_time"))));
                // Concatenating with "" means a null column reaches the formatter as the text
                // "null" rather than as null.
                event.setmStartDate(Utilities.getConferenceDate("" + cursor.getString(cursor.getColumnIndex("_event_start_date"))));
                event.setmStartTime(Utilities.getConferenceTime("" + cursor.getString(cursor.getColumnIndex("_event_start_time"))));
                event.setmGoingCount(cursor.getString(cursor.getColumnIndex("_event_going_no")));
                event.setmViewCount(cursor.getString(cursor.getColumnIndex("_event_invited_no")));
                // The column holds "1", "0" or "3", as written by parseDataFromApi.
                event.setIsGoingToAttend(cursor.getString(cursor.getColumnIndex("_event_is_join")));
                // Boolean.parseBoolean gives true only for "true" in any letter case. Anything
                // else, including null, counts as unread.
                event.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_event_is_read"))));
                event.setmUnixTimeStamp(cursor.getString(cursor.getColumnIndex("_event_unix_timestamp")));
                event.setmFileType("event");
                mArrayListEvent.add(event);
            }
            // The adapter is notified only after the list is complete, so it never sees a
            // half-filled list.
            mAdapter.notifyDataSetChanged();
            boolean isEmpty = mArrayListEvent.isEmpty();
            // The empty panel is shown or hidden on every rebuild. Its texts are set only when it
            // is shown.
            mEmptyFrameLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (isEmpty) {
                mEmptyTitleTextView.setText(getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Event", mModuleId));
                mEmptyMessageTextView.setText(R.string.event_list_empty_message);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressLint("NewApi")
    private void refreshFeedFromApi() {
        try {
            if (Utilities.isInternetConnected()) {
                // The spinner is turned on here because the refresh button and onCreate start a
                // refresh without a swipe. onPostExecute turns it off.
                mSwipeRefreshLayout.setRefreshing(true);
                // The task runs on the shared thread pool instead of AsyncTask's default serial
                // executor.
                new AsyncRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Pull-to-refresh has already shown the spinner, so it must be turned off when no
                // request is made.
                mSwipeRefreshLayout.setRefreshing(false);
                AndroidUtilities.showSnackBar(this, getString(R.string.internet_unavailable));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** The newest page of the module's events, written to the event table as EventsApiUtil writes it. */
    private class AsyncRefreshTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The request path is made from the module id followed by the current user's id.
                String url = "https://app.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
                String response = RetroFitClient.apiRequest(new OkHttpClient(), 0, url, null, TAG);
                // Parsing and the database writes run on this worker thread, not on the main
                // thread.
                if (Utilities.isSuccessFromApi(response)) {
                    parseDataFromApi(new JSONObject(response));
                }
                // The raw response is returned even when it is not a success, so onPostExecute can
                // show the server's message. It returns null only when an exception occurs.
                return response;
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed request still leads to a rebuild below, so the cached rows stay on
                // screen along with the error message.
                if (!Utilities.isSuccessFromApi(response)) {
                    AndroidUtilities.showSnackBar(EventRecyclerActivity.this, Utilities.getErrorMessageFromApi(response));
                }
                checkDataInAdapter();
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }

    private void parseDataFromApi(JSONObject jsonObject) throws Exception {
        // getJSONArray throws when "data" is missing. Any exception here or further on stops the
        // loop, but rows already written stay in the table.
        JSONArray data = jsonObject.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // Fields read with getString are required and throw when absent. optString returns ""
            // for a missing IsGoing.
            String date = item.getString("SentDate"), time = item.getString("SentTime"), going = item.optString("IsGoing");
            ContentValues values = new ContentValues();
            values.put("_event_id", item.getString("BroadcastID"));
            values.put("_event_title", item.getString("Title"));
            values.put("_event_by", item.getString("By"));
            values.put("_event_desc", item.getString("Description"));
            values.put("_event_going_no", item.getString("TotalGoing"));
            values.put("_event_like_no", item.getString("LikeCount"));
            values.put("_event_read_no", item.getString("ViewCount"));
            values.put("_event_invited_no", item.getString("TotalInvited"));
            values.put("_event_received_date", date);
            values.put("_event_received_time", time);
            // The received date and time are also stored as milliseconds, next to their original
            // text.
            values.put("_event_received_date_formatted", Utilities.getMilliSecond(date, time));
            values.put("_event_is_read", item.getString("IsRead"));
            values.put("_event_is_like", item.getString("IsLiked"));
            values.put("_event_sharing", item.getString("IsSharing"));
            values.put("_event_module_id", mModuleId);
            // The going state maps case-insensitively: "TRUE" becomes "1", "false" becomes "0",
            // and any other value, including the "" from a missing key, becomes "3".
            values.put("_event_is_join", going.equalsIgnoreCase("true") ? "1" : going.equalsIgnoreCase("false") ? "0" : "3");
            values.put("_event_start_date", item.getString("StartDate"));
            values.put("_event_end_date", item.getString("EndDate"));
            values.put("_event_start_time", item.getString("StartTime"));
            values.put("_event_end_time", item.getString("EndTime"));
            values.put("_event_venue", item.getString("Venue"));
            values.put("_event_unix_timestamp", item.getString("UnixTimestamp"));
            values.put("_event_trainer_name", item.optString("TrainerName"));
            // optBoolean returns false when the key is missing, so the value stored is 0.
            values.put("_event_is_cancelled", item.optBoolean("IsCancelled") ? 1 : 0);
            JSONArray files = item.optJSONArray("FileInfo");
            // Only the first entry of FileInfo is stored. Without any file, the three file columns
            // are not put into the values at all.
            if (files != null && files.length() > 0) {
                String link = files.getJSONObject(0).getString("RemoteURL");
                values.put("_event_file_link", link);
                // The local path is built from the file name taken from the remote link.
                values.put("_event_file_path", Utilities.getFilePath(0, false, Utilities.getFileName(link)));
                values.put("_event_file_size", files.getJSONObject(0).optString("Size"));
            }
            // An update keeps what the detail screen stored (calendar id, decline reason).
            if (getContentResolver().update(DBConstant.Event_Columns.CONTENT_URI, values, "_event_id=?", new String[]{item.getString("BroadcastID")}) == 0) {
                getContentResolver().insert(DBConstant.Event_Columns.CONTENT_URI, values);
            }
        }
        // meta is required here and throws when missing, while Decline is optional.
        JSONObject decline = jsonObject.getJSONObject("meta").optJSONObject("Decline");
        if (decline != null) {
            // JSONArray.join quotes string elements, so ["A","B"] becomes "A","B". Removing the
            // quotes then stores A,B.
            ApplicationLoader.getPreferences().setEventDeclineReason(decline.getJSONArray("Reasons").join(",").replace("\"", ""));
        }
        // Tags are parsed from the same response after all the event rows have been written.
        ParseUtils.parseDataForTags(jsonObject, mModuleId);
    }
}
