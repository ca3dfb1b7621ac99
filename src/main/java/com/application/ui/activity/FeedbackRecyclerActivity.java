/*
 * Lists the surveys of one module from the local feedback table, newest first. onCreate starts a
 * background pull through FeedbackApiUtil and reads the table again two seconds later;
 * pull-to-refresh does the same. onResume also reloads, so a read flag or attempt count stored by
 * FeedbackActivity shows on return. A tap goes through openSurvey, which checks the stored attempt
 * limit before opening FeedbackDescriptionActivity. mArrayListFeedback is replaced on each load,
 * and openSurvey looks up the tapped survey in it by position.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.application.apiutil.FeedbackApiUtil;
import com.application.beans.Feedback;
import com.application.beans.FeedbackFileInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.FeedbackRecyclerAdapter;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * The Survey module's list: the surveys that FeedbackApiUtil pulls into the feedback table, newest
 * first, shown through FeedbackRecyclerAdapter. A tap opens FeedbackDescriptionActivity (category
 * "feedback_module"), unless the survey was taken as often as it allows.
 */
public class FeedbackRecyclerActivity extends SwipeBackBaseActivity {

    private static final String TAG = FeedbackRecyclerActivity.class.getSimpleName();
    /**
     * Sent as "category" to the description screen; in FeedbackActivity this value selects the
     * survey tables.
     */
    private static final String CATEGORY = "feedback_module";

    /**
     * From the "moduleId" extra; it filters the table query, and is passed to the pull and to the
     * description screen.
     */
    private String mModuleId;
    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mEmptyFrameLayout;
    private FeedbackRecyclerAdapter mAdapter;
    /**
     * Replaced by each loadFromDB; openSurvey indexes it by the tapped adapter position.
     */
    private ArrayList<Feedback> mArrayListFeedback = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so its delayed runnables touch the views on
     * that thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_dortevex);
        setSecurity();
        // All setup shares one try, so an exception part way through is logged and leaves the rest
        // of the screen unwired.
        try {
            mModuleId = getIntent().getStringExtra("moduleId");
            setSupportActionBar((Toolbar) findViewById(R.id.toolbarLayout));
            ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(Utilities.getModuleNameFromId("Survey"));
            findViewById(R.id.toolbarBackIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
            // Starts with the empty list; each later load passes its new list through
            // addFeedbackObjList.
            mAdapter = new FeedbackRecyclerAdapter(this, mArrayListFeedback, null, false);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new FeedbackRecyclerAdapter.OnItemClickListenerT() {
                @Override
                public void onItemClick(View view, int position) {
                    openSurvey(position);
                }
            });
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Starts a new pull, then hides the refresh spinner and reloads after the
                    // fixed delay.
                    FeedbackApiUtil.startBroadcastDataPullingInBackGround(FeedbackRecyclerActivity.this, mModuleId, null);
                    reloadAfterPull();
                }
            });
            FeedbackApiUtil.startBroadcastDataPullingInBackGround(this, mModuleId, null);
            reloadAfterPull();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView(AnalyticsTracker.ActivityName.FeedbackRecyclerActivity, this);
        // onCreate has only scheduled the delayed reload, so this call is the first to fill the
        // list.
        loadFromDB();
    }

    /** The pull runs on its own thread and writes the table; the list is read again once it has had time. */
    private void reloadAfterPull() {
        // The delay is fixed and not tied to the end of the pull. If the pull takes longer than
        // 2000 ms, the old rows stay until the next refresh or resume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                loadFromDB();
            }
        }, 2000);
    }

    private void loadFromDB() {
        try {
            ArrayList<Feedback> list = new ArrayList<>();
            // Only rows of this module, newest timestamp first; a null cursor leaves the list
            // empty.
            Cursor cursor = getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, null,
                    "_feedback_module_id=?", new String[]{mModuleId}, "_feedback_unix_timestamp DESC");
            while (cursor != null && cursor.moveToNext()) {
                Feedback feedback = new Feedback();
                feedback.setmId(cursor.getString(cursor.getColumnIndex("_feedback_id")));
                feedback.setmTitle(cursor.getString(cursor.getColumnIndex("_feedback_title")));
                feedback.setmBy(Utilities.formatBy(cursor.getString(cursor.getColumnIndex("_feedback_by")),
                        cursor.getString(cursor.getColumnIndex("_feedback_date")), cursor.getString(cursor.getColumnIndex("_feedback_time"))));
                feedback.setmViewCount(cursor.getString(cursor.getColumnIndex("_feedback_view_count")));
                // The like count is filled from the _feedback_seen_no column.
                feedback.setmLikeCount(cursor.getString(cursor.getColumnIndex("_feedback_seen_no")));
                // parseBoolean is true only for "true" in any case, the value FeedbackActivity
                // writes; null or any other text reads as false.
                feedback.setRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_feedback_is_read"))));
                feedback.setLike(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_feedback_is_like"))));
                feedback.setmFileType(cursor.getString(cursor.getColumnIndex("_feedback_type")));
                FeedbackFileInfo info = new FeedbackFileInfo();
                // The count is passed twice: once to choose the plural form and once as the number
                // shown. getQuestionCount therefore runs two queries per survey.
                info.setmPages(getResources().getQuantityString(R.plurals.feedback_question_count,
                        getQuestionCount(feedback.getmId()), getQuestionCount(feedback.getmId())));
                ArrayList<FeedbackFileInfo> files = new ArrayList<>();
                files.add(info);
                feedback.setmFileInfo(files);
                list.add(feedback);
            }
            if (cursor != null) {
                cursor.close();
            }
            // Replaced before the adapter is notified, so a tap indexes the same list the adapter
            // was just given.
            mArrayListFeedback = list;
            mAdapter.addFeedbackObjList(list);
            mAdapter.notifyDataSetChanged();
            // The empty view shows only when the query returned no rows; on an exception the
            // previous list and view state stay.
            mEmptyFrameLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Counts the survey's rows in the question table; with no cursor the count is 0.
     */
    private int getQuestionCount(String id) {
        Cursor cursor = getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null,
                "_feedback_id=?", new String[]{id}, null);
        int count = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /** A survey taken as often as its limit allows (a limit of 0 is unlimited) stays closed. */
    private void openSurvey(int position) {
        try {
            // The limit and count are read fresh from the table, so an attempt stored since the
            // last load is taken into account.
            String id = mArrayListFeedback.get(position).getmId();
            int limit = 0, count = 0;
            Cursor cursor = getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, null,
                    "_feedback_id=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                limit = parse(cursor.getString(cursor.getColumnIndex("_feedback_attempt_limit")));
                count = parse(cursor.getString(cursor.getColumnIndex("_feedback_attempt_count")));
            }
            if (cursor != null) {
                cursor.close();
            }
            // With limit 3 and count 3 the survey stays closed with a message; with limit 0 it
            // opens whatever the count.
            if (limit > 0 && count >= limit) {
                AndroidUtilities.showSnackBar(this, getString(R.string.feedback_attempted));
                return;
            }
            Intent intent = new Intent(this, FeedbackDescriptionActivity.class);
            intent.putExtra("category", CATEGORY);
            intent.putExtra("id", id);
            intent.putExtra("moduleId", mModuleId);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A null value (trim throws) or non-numeric text gives 0, so a missing limit means unlimited
     * and a missing count means no attempts; " 2 " parses as 2.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
