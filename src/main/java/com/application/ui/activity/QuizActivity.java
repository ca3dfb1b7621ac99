/*
 * Runs one timed attempt over the question rows of a content item, reading fifteen logical columns
 * through TRAINING or DORTEVEX, which the category chooses. getIntentData loads the pages and the
 * timer state, setPager shows them, and mTick adds to the seconds used and stores them while the
 * screen is resumed. submit is reached from the last page or when time runs out. It scores every
 * row again from the database, builds the JSON body, records the attempt in saveAttempt, posts
 * only the "quiz" type and switches to the score view. The done button then hands over to
 * QuestionPagerActivity.done, with hasNextContent narrowed to quizzes.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.application.beans.FeedbackPagerInfo;
import com.application.beans.QuizScorePagerInfo;
import com.application.beans.TrainingQuizSubmit;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.QuizScoreViewPagerAdapter;
import com.application.ui.adapter.QuizViewPagerAdapter;
import com.application.utils.AnalyticsTracker;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Quiz of a course ("training") or a question-bank course ("QuestionBank"), from the trainingQuiz
 * rows of type "quiz" / "questionbank", or an announcement's quiz ("dortevex") from its
 * dortevexFeedback rows (posted with getPostDortevexQuizSubmitData; its time is not kept). The
 * time used is counted in _training_quiz_time_used, so an attempt left open goes on where it
 * stopped; time up submits. Option questions score their
 * points when the chosen ids equal _training_correct_option. The attempt is stored (count, best
 * score, time reset, answers cleared); a course quiz is posted (queued when offline or refused), a
 * question-bank attempt is kept in assessmentAttemptInfo for the assessment's bulk submit. The
 * score pages follow.
 */
public class QuizActivity extends QuestionPagerActivity {

    private static final String TAG = "QuizActivity";
    private static final String API_URL = "https://portal.example/api/question/answers";

    /** Columns: content id, question id, kind, answer, answer id, correct ids, points, duration, time used,
     * attempts, attempt limit, best score, passing points, question, module id. */
    private static final String[] TRAINING = {"_training_quiz_id", "_training_quiz_queid", "_training_quiz_type_element",
            "_training_quiz_answer", "_training_quiz_answer_id", "_training_correct_option", "_training_quiz_question_points",
            "_training_quiz_duration", "_training_quiz_time_used", "_training_quiz_attempt_count", "_training_quiz_attempt",
            "_training_quiz_score", "_training_quiz_passing_points", "_training_quiz_question", "_training_quiz_module_id"};
    /**
     * Uses the same positions as TRAINING. Null marks a column the announcement table lacks:
     * answer id, time used, attempt limit, best score and passing points. get returns null for
     * these and parse turns them into 0, so an announcement quiz has no limit, no pass mark and no
     * stored time.
     */
    private static final String[] DORTEVEX = {"_dortevex_feedback_id", "_dortevex_feedback_queid", "_dortevex_feedback_type",
            "_dortevex_feedback_answer", null, "_dortevex_correct_option", "_dortevex_quiz_question_points",
            "_dortevex_quiz_duration", null, "_dortevex_feedback_attempt_count", null, null, null,
            "_dortevex_feedback_question", "_dortevex_feedback_module_id"};

    /**
     * mType is "questionbank" for the QuestionBank category and "quiz" for every other category.
     */
    private String mType, mParentBroadcastId;
    /**
     * Set on the first submit, so the timer and the button cannot both submit. It also keeps
     * onResume from starting the timer again.
     */
    private boolean isSubmitted;
    /**
     * A duration of 0 means untimed: the timer counts up and never submits on its own.
     */
    private int mDuration, mTimeUsed;
    /**
     * Holds TRAINING or DORTEVEX and is compared by reference throughout to pick the table, the
     * filters and the scoring details.
     */
    private String[] mColumns;
    private Uri mUri;
    private final Handler mHandler = new Handler();
    private AppCompatTextView mTimerTv;
    private AppCompatButton mDoneBtn;

    /**
     * Runs once a second on the main thread while the screen is resumed. Each tick writes the new
     * count to every question row of the item, so a later launch continues from it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeUsed++;
            if (mColumns[8] != null) {
                ContentValues values = new ContentValues();
                values.put(mColumns[8], String.valueOf(mTimeUsed));
                getContentResolver().update(mUri, values, where(), whereArgs());
            }
            showTimer();
            // Example: with a duration of 300, the tick that brings the count from 299 to 300
            // shows the time-up toast and submits instead of posting itself again.
            if (mDuration > 0 && mTimeUsed >= mDuration) {
                Toast.makeText(QuizActivity.this, R.string.fragment_quiztimes_up_header, Toast.LENGTH_SHORT).show();
                submit();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setSecurity();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        setSupportActionBar(toolbar);
        setToolBarOption();
        ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(R.string.quiz_title);
        mTimerTv = (AppCompatTextView) findViewById(R.id.quizTimerTv);
        mDoneBtn = (AppCompatButton) findViewById(R.id.quizDoneBtn);
        // A missing id or category, a failed query or an item with no question rows ends the
        // screen before the pager is built.
        if (!getIntentData()) {
            Toast.makeText(this, R.string.quiz_no_questions, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setPager(new QuizViewPagerAdapter(getSupportFragmentManager(), mCategory, mType, mPages),
                R.id.quizViewPager, R.id.quizProgressTv, R.id.quizPreviousBtn, R.id.quizNextBtn);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Shows the starting time before the first tick, which comes a second after onResume.
        showTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView(AnalyticsTracker.ActivityName.QuizActivity, this);
        // Counting stops in onPause and starts a second after each resume, so time spent away from
        // the screen is not counted.
        if (!isSubmitted && !mPages.isEmpty()) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTick);
    }

    private String where() {
        // Matches every question row of the item. Training rows are also filtered by type, so a
        // quiz and a question bank with the same id stay apart.
        return mColumns == TRAINING ? "_training_quiz_id=? AND _training_type=?" : "_dortevex_feedback_id=?";
    }

    private String[] whereArgs() {
        return mColumns == TRAINING ? new String[]{mId, mType} : new String[]{mId};
    }

    private static String get(Cursor cursor, String column) {
        // A null column name (the gaps in DORTEVEX) or a column the cursor lacks gives null rather
        // than an error.
        int index = column == null ? -1 : cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static int parse(String value) {
        try {
            // Null, blank or non-numeric text gives 0, because the exception is caught; " 12 "
            // gives 12.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private Cursor queryQuestions() {
        // Ordered by question id, so the question pages and the score pages list questions in the
        // same order.
        return getContentResolver().query(mUri, null, where(), whereArgs(), mColumns[1] + " ASC");
    }

    /** A fresh attempt (no time used yet) starts with no answers. */
    private boolean getIntentData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mCategory = intent.getStringExtra("category");
        mModuleId = intent.getStringExtra("moduleId");
        mParentBroadcastId = intent.getStringExtra("parentBroadcastId");
        isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        mCourseList = intent.getParcelableArrayListExtra("course");
        mPosition = intent.getIntExtra("position", -1);
        // Both extras are required; the remaining extras may be absent.
        if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)) {
            return false;
        }
        mType = mCategory.equalsIgnoreCase("QuestionBank") ? "questionbank" : "quiz";
        mColumns = mCategory.equalsIgnoreCase("dortevex") ? DORTEVEX : TRAINING;
        mUri = mColumns == TRAINING ? DBConstant.Training_Quiz_Columns.CONTENT_URI : DBConstant.Dortevex_Feedback_Columns.CONTENT_URI;
        Cursor cursor = queryQuestions();
        if (cursor == null) {
            return false;
        }
        // One page per row. A missing kind becomes the string "null", which no page type matches.
        while (cursor.moveToNext()) {
            FeedbackPagerInfo info = new FeedbackPagerInfo();
            info.setmFeedbackId(mId);
            info.setmFeedbackQId(get(cursor, mColumns[1]));
            info.setmFeedbackType("" + get(cursor, mColumns[2]));
            info.setmFeedbackBroadcastId(mParentBroadcastId);
            mPages.add(info);
            // Duration, time used and module id come from the first row only, so all rows of an
            // item are expected to carry the same values.
            if (cursor.isFirst()) {
                mDuration = parse(get(cursor, mColumns[7]));
                mTimeUsed = parse(get(cursor, mColumns[8]));
                if (TextUtils.isEmpty(mModuleId)) {
                    mModuleId = get(cursor, mColumns[14]);
                }
            }
        }
        cursor.close();
        if (TextUtils.isEmpty(mModuleId) && mType.equals("questionbank")) {
            mModuleId = String.valueOf(Utilities.getModuleIdFromName("QuestionBank"));
        }
        // No time used means no attempt is in progress. Announcement rows have no time column, so
        // they always read 0 and their answers are cleared on every open.
        if (mTimeUsed == 0) {
            clearAnswers(new ContentValues());
        }
        return !mPages.isEmpty();
    }

    private void clearAnswers(ContentValues values) {
        // Puts empty answers for all rows into the same update as any values the caller supplied;
        // saveAttempt relies on this to write its counters in one update.
        values.put(mColumns[3], "");
        if (mColumns[4] != null) {
            values.put(mColumns[4], "");
        }
        getContentResolver().update(mUri, values, where(), whereArgs());
    }

    private void showTimer() {
        // Example: duration 300 and 75 used gives 225 seconds, shown as 3 minutes 45 left. Untimed
        // with 75 used shows 1 minute 15 used. The remaining time never goes below 0.
        int seconds = mDuration > 0 ? Math.max(0, mDuration - mTimeUsed) : mTimeUsed;
        mTimerTv.setText(getString(mDuration > 0 ? R.string.quiz_time_left : R.string.quiz_time_used, seconds / 60, seconds % 60));
    }

    /** Option titles of the quiz, by option id. */
    private Map<String, String> getOptionTitles() {
        Map<String, String> titles = new HashMap<>();
        Cursor cursor = getContentResolver().query(DBConstant.Training_Option_Columns.CONTENT_URI, null,
                "_training_id=? AND _training_type=?",
                new String[]{mType.equals("questionbank") ? mParentBroadcastId : mId, mType}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.put(get(cursor, "_training_option_id"), get(cursor, "_training_option_option"));
            }
            cursor.close();
        }
        return titles;
    }

    private static HashSet<String> ids(String joined) {
        HashSet<String> set = new HashSet<>();
        // Splits a comma-joined list, trims each part and drops blanks and the literal "null". For
        // example " 3, 1,,null" gives {1, 3}, and a null input gives an empty set.
        for (String id : ("" + joined).split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("null")) {
                set.add(id.trim());
            }
        }
        return set;
    }

    /** The titles of these option ids: a quiz's option rows, or an announcement's numbered options. */
    private static String optionTitles(Cursor cursor, Map<String, String> titles, HashSet<String> ids) {
        ArrayList<String> list = new ArrayList<>();
        for (String id : ids) {
            String option = get(cursor, "_dortevex_feedback_option_" + id);
            // Prefers the option table's title, then the announcement's numbered option column,
            // and otherwise the raw id. Names follow set order, not the order the answer was given
            // in.
            list.add(titles.containsKey(id) ? titles.get(id) : option != null ? option : id);
        }
        return TextUtils.join(", ", list);
    }

    @Override
    protected void submit() {
        if (isSubmitted) {
            return;
        }
        isSubmitted = true;
        // Stops the clock before scoring, so time up cannot submit a second time while this runs.
        mHandler.removeCallbacks(mTick);
        ArrayList<TrainingQuizSubmit> answers = new ArrayList<>();
        ArrayList<QuizScorePagerInfo> scores = new ArrayList<>();
        Map<String, String> titles = getOptionTitles();
        int score = 0, total = 0, attempts = 0, limit = 0, best = 0, passing = 0;
        Cursor cursor = queryQuestions();
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String answer = get(cursor, mColumns[3]);
            // Announcement rows have no answer id column, so their stored answer, the picked
            // option numbers, is also what gets compared.
            String answerIds = mColumns[4] == null ? answer : get(cursor, mColumns[4]);
            HashSet<String> correct = ids(get(cursor, mColumns[5]));
            int points = parse(get(cursor, mColumns[6]));
            // A question scores when its answer ids, as a set, equal its correct ids and the
            // correct set is not empty. With correct "2,4", the answer "4,2" scores and "2" does
            // not; a question with no correct ids never scores.
            boolean right = !correct.isEmpty() && correct.equals(ids(answerIds));
            total += points;
            score += right ? points : 0;
            // These are overwritten on each row, so the attempt, limit, best score and pass mark
            // come from the last row.
            attempts = parse(get(cursor, mColumns[9]));
            limit = parse(get(cursor, mColumns[10]));
            best = parse(get(cursor, mColumns[11]));
            passing = parse(get(cursor, mColumns[12]));

            TrainingQuizSubmit item = new TrainingQuizSubmit();
            item.setTrainingQuizId(mId);
            item.setTrainingQuizQueId(get(cursor, mColumns[1]));
            item.setTrainingQuizQueType(get(cursor, mColumns[2]));
            item.setTrainingQuizAnswer(answerIds == null ? "" : answerIds);
            item.setTrainingQuizAnswerValue(answer == null ? "" : answer);
            answers.add(item);

            QuizScorePagerInfo info = new QuizScorePagerInfo();
            info.setmQuestion(get(cursor, mColumns[13]));
            // Announcement answers are option numbers, so they are turned into titles; training
            // answers are shown as the stored answer text.
            info.setmAnswer(mColumns == DORTEVEX ? optionTitles(cursor, titles, ids(answer)) : answer);
            info.setmCorrectAnswer(optionTitles(cursor, titles, correct));
            info.setCorrect(right);
            info.setmPoints(String.valueOf(right ? points : 0));
            scores.add(info);
        }
        cursor.close();
        // Example: 2 attempts with a limit of 3 gives attempt 3; 3 attempts with a limit of 3
        // stays at 3; a limit of 0 is unbounded.
        int attempt = limit > 0 ? Math.min(attempts + 1, limit) : attempts + 1;
        // The announcement body carries no attempt number or module id.
        JSONObject body = mColumns == DORTEVEX
                ? JSONRequestBuilder.getPostDortevexQuizSubmitData(answers, String.valueOf(score), String.valueOf(mTimeUsed))
                : JSONRequestBuilder.getPostTrainingQuizSubmitData(answers, String.valueOf(score),
                String.valueOf(mTimeUsed), String.valueOf(attempt), mModuleId);
        // The stored best score is the higher of this score and the earlier best.
        saveAttempt(attempt, score, Math.max(score, best), total, body);
        // Only the "quiz" type is posted here; a question bank attempt is only stored by
        // saveAttempt.
        if (mType.equals("quiz")) {
            send(body);
        }
        showScore(score, total, passing, scores);
    }

    private void saveAttempt(int attempt, int score, int best, int total, JSONObject body) {
        ContentValues values = new ContentValues();
        // The attempt count is written to every question row of the item through clearAnswers'
        // update.
        values.put(mColumns[9], String.valueOf(attempt));
        if (mColumns == TRAINING) {
            values.put("_training_quiz_score", String.valueOf(best));
            // Resetting the time used means the next open counts as a fresh attempt and clears the
            // answers in getIntentData.
            values.put("_training_quiz_time_used", "0");
            // Integer percent of the best score, for example best 7 of 10 gives 70. It is skipped
            // when total is 0 so that nothing is divided by zero.
            if (total > 0) {
                values.put("_training_quiz_score_percent", String.valueOf(best * 100 / total));
            }
        }
        clearAnswers(values);
        // Each question bank attempt adds a new row holding its score, the JSON body and the time
        // taken.
        if (mType.equals("questionbank")) {
            ContentValues row = new ContentValues();
            row.put("_assessment_id", mParentBroadcastId);
            row.put("_assessment_broadcast_id", mId);
            row.put("_assessment_attempt", attempt);
            row.put("_assessment_score", score);
            row.put("_assessment_json", body.toString());
            row.put("_assessment_timetaken", String.valueOf(mTimeUsed));
            row.put("_assessment_module_id", mModuleId);
            row.put("_assessment_timestamp", String.valueOf(System.currentTimeMillis()));
            getContentResolver().insert(DBConstant.Assessment_Attempt_Columns.CONTENT_URI, row);
        } else if (mColumns == DORTEVEX) {
            ContentValues read = new ContentValues();
            read.put("_dortevex_is_read", "true");
            getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, read, "_dortevex_id=?", new String[]{mId});
        } else if (mCourseList == null) {
            ContentValues read = new ContentValues();
            read.put("_training_is_read", "true");
            getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, read, "_training_id=?", new String[]{mId});
        }
    }

    /** Posts the attempt; offline or on a refusal it goes to the offline queue. */
    private void send(final JSONObject body) {
        if (!Utilities.isInternetConnected()) {
            queue(body);
            return;
        }
        BackgroundAsyncTask task = new BackgroundAsyncTask(this, true, getString(R.string.loadingSubmit), body, API_URL, 1, TAG);
        task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
            @Override
            public void onPostExecute(String result) {
                // Any result that Utilities.isSuccessFromApi does not accept queues the same body
                // for a later offline sync.
                if (!Utilities.isSuccessFromApi(result)) {
                    queue(body);
                }
            }
        });
        task.execute();
    }

    private void queue(JSONObject body) {
        // Stores the URL and the body for the offline sync and tells the user that the answers
        // were queued.
        Utilities.addJSONToOfflineSync(API_URL, body.toString(), 1);
        Toast.makeText(this, R.string.feedback_queued, Toast.LENGTH_LONG).show();
    }

    private void showScore(int score, int total, int passing, ArrayList<QuizScorePagerInfo> scores) {
        findViewById(R.id.quizQuestionLayout).setVisibility(View.GONE);
        findViewById(R.id.quizScoreLayout).setVisibility(View.VISIBLE);
        String result = getString(R.string.quiz_score, score, total);
        // Example: 6 of 10 with a pass mark of 5 appends the pass text, and 4 appends the failed
        // text. A pass mark of 0 shows only the score.
        if (passing > 0) {
            result += " " + getString(score >= passing ? R.string.quiz_pass : R.string.quiz_failed_attempts_in_hand);
        }
        ((AppCompatTextView) findViewById(R.id.quizScoreTv)).setText(result);
        ((ViewPager) findViewById(R.id.quizScoreViewPager)).setAdapter(
                new QuizScoreViewPagerAdapter(getSupportFragmentManager(), mType, true, scores));
        // Reads next when a course item follows, which hasNextContent allows for quizzes only;
        // otherwise the button reads done.
        mDoneBtn.setText(hasNextContent() ? R.string.button_next : R.string.quiz_done);
    }

    @Override
    protected boolean hasNextContent() {
        // Question bank and announcement quizzes never continue a course, so done only closes the
        // screen for them.
        return mType.equals("quiz") && super.hasNextContent();
    }
}
