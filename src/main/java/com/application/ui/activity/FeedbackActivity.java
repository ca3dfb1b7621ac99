/*
 * Shows the feedback questions of one training course, announcement or survey as pager pages, then
 * submits the answers. getIntentData uses the "category" extra to pick one of three column maps
 * and its content URI. It then reads the matching question rows, sorted by question id, into one
 * page each. The page fragments keep their answers in those same rows. So submit queries them
 * again in the same order and stops at the first empty mandatory answer. Otherwise it builds a
 * JSON body, stores the next attempt count and read flag, and then posts the body or queues it.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Toast;

import com.application.beans.DortevexFeedbackSubmit;
import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.FeedbackViewPagerAdapter;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Feedback of a course ("training"), an announcement ("dortevex") or a survey ("feedback_module"):
 * one page per question, the answers kept by the page fragments in the question rows. Submit
 * checks the mandatory questions (_is_optional "0"), counts the attempt, marks the item read and
 * posts the answers (queued for later when offline or refused).
 */
public class FeedbackActivity extends QuestionPagerActivity {

    private static final String TAG = "FeedbackActivity";
    /**
     * The answers are posted here, and queue also stores offline copies under this URL.
     */
    private static final String API_URL = "https://portal.example/api/feedback/answers";
    /**
     * Passed to the pager adapter, and used as the second where argument for the training and
     * survey tables.
     */
    private static final String TYPE = "feedback";

    /** Columns per table: content id, question id, kind, optional flag, answer, answer id, attempts, module id. */
    private static final String[] TRAINING = {"_training_quiz_id", "_training_quiz_queid", "_training_quiz_type_element",
            "_training_is_optional", "_training_quiz_answer", "_training_quiz_answer_id", "_training_quiz_attempt_count",
            "_training_quiz_module_id"};
    /**
     * Same index order as TRAINING: 1 is the question id, 2 the kind, 3 the optional flag, 4 the
     * answer, 5 the answer id, 6 the attempt count, 7 the module id.
     */
    private static final String[] SURVEY = {"_feedback_id", "_feedback_question_queid", "_feedback_question_type_element",
            "_feedback_is_optional", "_feedback_question_answer", "_feedback_question_answer_id",
            "_feedback_question_attempt_count", "_feedback_question_module_id"};
    /**
     * Indexes 3 and 5 are null, so get returns null for them: no announcement question counts as
     * mandatory, and a radio or checkbox answer value is null.
     */
    private static final String[] DORTEVEX = {"_dortevex_feedback_id", "_dortevex_feedback_queid", "_dortevex_feedback_type",
            null, "_dortevex_feedback_answer", null, "_dortevex_feedback_attempt_count", "_dortevex_feedback_module_id"};

    /**
     * Set in getIntentData to one of the three arrays; where, whereArgs, submit and saveAttempt
     * compare it to them with ==, so it must hold the constant itself.
     */
    private String[] mColumns;
    private Uri mUri;
    private Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSecurity();
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        setSupportActionBar(mToolBar);
        setToolBarOption();
        ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(R.string.feedback_title);
        // getIntentData returns false when the id or category extra is empty, the query gives no
        // cursor, or no question rows match, and the screen then closes.
        if (!getIntentData()) {
            Toast.makeText(this, R.string.feedback_no_questions, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setPager(new FeedbackViewPagerAdapter(getSupportFragmentManager(), mCategory, TYPE, mPages),
                R.id.feedbackViewPager, R.id.feedbackProgressTv, R.id.feedbackPreviousBtn, R.id.feedbackNextBtn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView(AnalyticsTracker.ActivityName.FeedbackActivity, this);
    }

    /**
     * Training and survey rows are filtered by content id and a type column equal to TYPE;
     * announcement rows only by their feedback id.
     */
    private String where() {
        return mColumns == TRAINING ? "_training_quiz_id=? AND _training_type=?"
                : mColumns == SURVEY ? "_feedback_id=? AND _feedback_type=?" : "_dortevex_feedback_id=?";
    }

    private String[] whereArgs() {
        // The argument order matches the placeholders in where(): the id first, then "feedback"
        // where a type is filtered.
        return mColumns == DORTEVEX ? new String[]{mId} : new String[]{mId, TYPE};
    }

    private static String get(Cursor cursor, String column) {
        // A null column name (the DORTEVEX gaps) or a column the cursor lacks gives index -1, and
        // so null instead of an exception.
        int index = column == null ? -1 : cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private Cursor queryQuestions() {
        // Both getIntentData and submit use this one sort, so a row's cursor position equals its
        // page index.
        return getContentResolver().query(mUri, null, where(), whereArgs(), mColumns[1] + " ASC");
    }

    private boolean getIntentData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mCategory = intent.getStringExtra("category");
        mModuleId = intent.getStringExtra("moduleId");
        isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        mCourseList = intent.getParcelableArrayListExtra("course");
        mPosition = intent.getIntExtra("position", -1);
        if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        // The category match ignores case: "dortevex" gives the announcement tables,
        // "feedback_module" or "feedback" the survey tables, and any other value the training
        // tables.
        if (mCategory.equalsIgnoreCase("dortevex")) {
            mColumns = DORTEVEX;
            mUri = DBConstant.Dortevex_Feedback_Columns.CONTENT_URI;
        } else if (mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback")) {
            mColumns = SURVEY;
            mUri = DBConstant.Feedback_Question_Columns.CONTENT_URI;
        } else {
            mColumns = TRAINING;
            mUri = DBConstant.Training_Quiz_Columns.CONTENT_URI;
        }
        Cursor cursor = queryQuestions();
        if (cursor == null) {
            return false;
        }
        while (cursor.moveToNext()) {
            FeedbackPagerInfo info = new FeedbackPagerInfo();
            info.setmFeedbackId(mId);
            info.setmFeedbackQId(get(cursor, mColumns[1]));
            // The string concatenation turns a missing kind into the text "null" rather than a
            // null reference.
            info.setmFeedbackType("" + get(cursor, mColumns[2]));
            mPages.add(info);
            // With no module id extra, the id comes from the first row that has one; after that,
            // later rows no longer change it.
            if (TextUtils.isEmpty(mModuleId)) {
                mModuleId = get(cursor, mColumns[7]);
            }
        }
        cursor.close();
        return !mPages.isEmpty();
    }

    /** Collects the saved answers; stops at the first mandatory question left empty. */
    @Override
    protected void submit() {
        ArrayList<DortevexFeedbackSubmit> answers = new ArrayList<>();
        int attempts = 0;
        Cursor cursor = queryQuestions();
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String kind = get(cursor, mColumns[2]);
                String answer = get(cursor, mColumns[4]);
                // A question is mandatory only when its optional flag is exactly "0"; an empty or
                // null answer there blocks the submit.
                if (TextUtils.isEmpty(answer) && "0".equals(get(cursor, mColumns[3]))) {
                    // Cursor position equals page index, so this jumps to the blocking page; the
                    // message numbers it from one, so position 2 reads as question 3.
                    showPage(cursor.getPosition());
                    AndroidUtilities.showSnackBar(this, getString(R.string.feedback_answer_required, cursor.getPosition() + 1));
                    return;
                }
                DortevexFeedbackSubmit item = new DortevexFeedbackSubmit();
                item.setDortevexFeedbackId(mId);
                item.setDortevexFeedbackQueId(get(cursor, mColumns[1]));
                item.setDortevexFeedbackQueType(kind);
                item.setDortevexFeedbackAnswer(answer == null ? "" : answer);
                // Only radio and checkbox questions send their stored answer id; every other kind
                // sends an empty answer value.
                boolean option = "radio".equalsIgnoreCase(kind) || "checkbox".equalsIgnoreCase(kind);
                item.setDortevexFeedbackAnswerValue(option ? get(cursor, mColumns[5]) : "");
                answers.add(item);
                try {
                    // Takes the largest stored count across the rows; a null or non-numeric count
                    // throws, is logged, and leaves attempts as it was. For rows holding 1, 2 and
                    // 2, attempts ends at 2 and attempt becomes "3".
                    attempts = Math.max(attempts, Integer.parseInt(get(cursor, mColumns[6])));
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
            }
        } finally {
            cursor.close();
        }
        String attempt = String.valueOf(attempts + 1);
        // Training bodies carry the attempt and module id, announcement bodies only the module id,
        // and survey bodies neither.
        JSONObject body = mColumns == TRAINING ? JSONRequestBuilder.getPostTrainingFeedbackSubmitData(answers, attempt, mModuleId)
                : mColumns == SURVEY ? JSONRequestBuilder.getPostSurveyFeedbackSubmitData(answers)
                : JSONRequestBuilder.getPostDortevexFeedbackSubmitData(answers, mModuleId);
        // Runs before send, so the new count and read flag are stored whether the post succeeds or
        // the body is queued.
        saveAttempt(attempt);
        send(body);
    }

    private void saveAttempt(String attempt) {
        ContentValues values = new ContentValues();
        // Writes the new count to every question row of this item, the same rows submit read.
        values.put(mColumns[6], attempt);
        getContentResolver().update(mUri, values, where(), whereArgs());
        ContentValues read = new ContentValues();
        // Survey parent rows get the read flag and attempt count, which FeedbackRecyclerActivity
        // checks against the attempt limit. Announcement parents only get the read flag; training
        // parents are not updated here.
        if (mColumns == SURVEY) {
            read.put("_feedback_is_read", "true");
            read.put("_feedback_attempt_count", attempt);
            getContentResolver().update(DBConstant.Feedback_Columns.CONTENT_URI, read, "_feedback_id=?", new String[]{mId});
        } else if (mColumns == DORTEVEX) {
            read.put("_dortevex_is_read", "true");
            getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, read, "_dortevex_id=?", new String[]{mId});
        }
    }

    /** Posts the answers; offline or on a refusal they go to the offline queue. */
    private void send(final JSONObject body) {
        // Without a connection, no request is made and the body goes straight to the offline
        // queue.
        if (!Utilities.isInternetConnected()) {
            queue(body);
            return;
        }
        BackgroundAsyncTask task = new BackgroundAsyncTask(this, true, getString(R.string.loadingSubmit), body, API_URL, 1, TAG);
        task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
            @Override
            public void onPostExecute(String result) {
                // A response that isApiSuccess rejects is queued like an offline submit, so both
                // outcomes end in done().
                if (Utilities.isSuccessFromApi(result)) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_submitted, Toast.LENGTH_SHORT).show();
                    done();
                } else {
                    queue(body);
                }
            }
        });
        task.execute();
    }

    private void queue(JSONObject body) {
        // Stores the URL and the body as text; the body is not posted again from this screen.
        Utilities.addJSONToOfflineSync(API_URL, body.toString(), 1);
        Toast.makeText(this, R.string.feedback_queued, Toast.LENGTH_LONG).show();
        done();
    }
}
