/*
 * Binds one survey or quiz question to a content-provider row and writes the typed answer back to
 * that row. init keeps the category, type and row keys both in fields and in the argument bundle,
 * and onCreate restores them. onCreateView wires the text box, and onResume loads the row through
 * loadQuestion and passes it to showAnswer. getTable turns the category into one index, which
 * picks the URI, the selection, its arguments and the row of COLUMNS together, so all four must
 * keep the same table order. showAnswer, saveAnswer, getTable and loadQuestion are protected hooks
 * for the pages built on this one.
 */
package com.application.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;

import in.dortevex.bnp.R;

/**
 * A question page answered in free text; every change is saved as the answer. It is also the base
 * of the star and checkbox pages: the category picks the table that holds the question and its
 * answer (training and QuestionBank the quiz table, feedback and feedback_module the survey
 * questions, dortevex the post feedback).
 */
public class FeedbackSubjectiveFragment extends Fragment {

    private static final String TAG = "FeedbackSubjectiveFragment";
    /** Per table: question, answer, answer id and maximum columns. */
    private static final String[][] COLUMNS = {
            {"_training_quiz_question", "_training_quiz_answer", "_training_quiz_answer_id", "_training_max"},
            {"_feedback_question_question", "_feedback_question_answer", "_feedback_question_answer_id", "_feedback_max"},
            {"_dortevex_feedback_question", "_dortevex_feedback_answer", null, null}};

    /**
     * Compared case-insensitively in getTable; any value other than the five listed names gives
     * -1, and the page then neither loads nor saves.
     */
    protected String mCategory;
    /**
     * Third selection argument for the quiz and survey tables; the post-feedback selection has
     * only two placeholders and ignores it.
     */
    protected String mType;
    /**
     * Supplies the id and question id that, with mType, select the single row this page reads and
     * updates.
     */
    protected FeedbackPagerInfo mFeedbackPagerInfo;
    /**
     * Protected so the pages built on this one can reach the title view; it gets its text in
     * onResume.
     */
    protected AppCompatTextView mFeedbackTitleTv;
    private EditText mAnswerEt;
    /**
     * Guard flag, true only around the setText call in showAnswer.
     */
    private boolean isBinding;

    public static FeedbackSubjectiveFragment newInstance(int position, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        return init(new FeedbackSubjectiveFragment(), category, type, feedbackPagerInfo);
    }

    /**
     * Category, type and the row keys are also kept as arguments and restored in onCreate, so a
     * recreated page still finds its row.
     */
    protected static <T extends FeedbackSubjectiveFragment> T init(T fragment, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        fragment.mCategory = category;
        fragment.mType = type;
        fragment.mFeedbackPagerInfo = feedbackPagerInfo;
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("type", type);
        feedbackPagerInfo.putInto(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getString("category");
            mType = args.getString("type");
            // The object passed to init is kept when the fields survived; only a recreated
            // fragment, whose fields are empty, rebuilds it from the arguments.
            if (mFeedbackPagerInfo == null) {
                mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_subjective, container, false);
        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackSubjectiveTitleTv);
        mAnswerEt = (EditText) view.findViewById(R.id.fragmentFeedbackSubjectiveEt);
        mAnswerEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the change that showAnswer itself makes, or else opening the page would
                // write the stored answer straight back.
                if (!isBinding) {
                    // Each edit saves the whole trimmed text with a null answer id, so the stored
                    // id column is left as it is; for example, typing "ok " stores "ok".
                    saveAnswer(null, s.toString().trim());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Loaded on every resume, so the page shows what is stored when the user returns to
            // it; any failure here is only logged.
            String[] question = loadQuestion();
            mFeedbackTitleTv.setText(question[0]);
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv, ApplicationLoader.getPreferences().getAppTheme(), getActivity());
            showAnswer(question);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Shows the saved answer; question holds the values of the COLUMNS row.
     */
    protected void showAnswer(String[] question) {
        isBinding = true;
        mAnswerEt.setText(question[1]);
        isBinding = false;
    }

    /**
     * 0 quiz table, 1 survey questions, 2 post feedback, -1 a category with no table.
     */
    protected int getTable() {
        // The returned index is the row of COLUMNS and the branch taken in getUri, getSelection
        // and getSelectionArgs; for example, "QuestionBank" gives 0, the quiz URI and the
        // _training_quiz_ columns.
        if ("training".equalsIgnoreCase(mCategory) || "QuestionBank".equalsIgnoreCase(mCategory)) {
            return 0;
        } else if ("feedback".equalsIgnoreCase(mCategory) || "feedback_module".equalsIgnoreCase(mCategory)) {
            return 1;
        } else if ("dortevex".equalsIgnoreCase(mCategory)) {
            return 2;
        }
        return -1;
    }

    private Uri getUri(int table) {
        // Any index other than 0 or 1 falls to the post-feedback URI, so callers must rule out -1
        // first, as loadQuestion and saveAnswer do.
        return table == 0 ? DBConstant.Training_Quiz_Columns.CONTENT_URI
                : table == 1 ? DBConstant.Feedback_Question_Columns.CONTENT_URI : DBConstant.Dortevex_Feedback_Columns.CONTENT_URI;
    }

    private String getSelection(int table) {
        return table == 0 ? "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?"
                : table == 1 ? "_feedback_id=? AND _feedback_question_queid=? AND _feedback_type=?"
                : "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?";
    }

    private String[] getSelectionArgs(int table) {
        // The argument count must match the placeholders of getSelection: two for table 2 and
        // three for the others.
        return table == 2 ? new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}
                : new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType};
    }

    /**
     * The question's title, answer, answer id and maximum (null where the table has none).
     */
    protected String[] loadQuestion() {
        // One slot per COLUMNS entry; slots stay null for columns the table lacks, for a missing
        // row and for a category with no table, so question[0] is then a null title.
        String[] values = new String[4];
        int table = getTable();
        if (table < 0) {
            return values;
        }
        Cursor cursor = getActivity().getContentResolver().query(getUri(table), null, getSelection(table), getSelectionArgs(table), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < values.length; i++) {
                    // Null entries, which are the answer id and maximum of the post-feedback
                    // table, are skipped because there is no column name to look up.
                    if (COLUMNS[table][i] != null) {
                        values[i] = cursor.getString(cursor.getColumnIndex(COLUMNS[table][i]));
                    }
                }
            }
            // Closed whether or not a row matched.
            cursor.close();
        }
        return values;
    }

    /**
     * Saves the answer, and the answer id where the table keeps one and answerId is not null.
     */
    protected void saveAnswer(String answerId, String answer) {
        try {
            int table = getTable();
            if (table < 0) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMNS[table][1], answer);
            // The answer id is written only when the caller passes one and the table has that
            // column; for the post-feedback table it is dropped.
            if (answerId != null && COLUMNS[table][2] != null) {
                values.put(COLUMNS[table][2], answerId);
            }
            // Update only: if no row matches the keys, nothing is stored and no row is created.
            getActivity().getContentResolver().update(getUri(table), values, getSelection(table), getSelectionArgs(table));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
