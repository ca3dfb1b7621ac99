/*
 * Shows one question and three face icons, and stores the chosen face as that question's answer.
 * The category string picks one of three content-provider tables, and mFeedbackPagerInfo's id and
 * question id pick the row; both are used for reading the title and for writing the answer.
 * newInstance fills the arguments and onCreate restores them. onCreateView binds the views. Each
 * onResume then attaches the click listeners, loads the title and applies the theme, in that
 * order. Tapping a face retints all three icons and writes "happy", "ok" or "sad" into the
 * matching table's answer column.
 */
package com.application.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;

import in.dortevex.bnp.R;

public class FeedbackSatisfyFragment extends Fragment {

    private static final String TAG = "FeedbackSatisfyFragment";
    private int mPosition;
    /**
     * mContentTitle stays null when no row matches, and the title view is then given null.
     */
    private String mCategory, mContentTitle;
    private FeedbackPagerInfo mFeedbackPagerInfo;
    private ImageView mSmileIv, mOkayIv, mAngryIv;
    private AppCompatTextView mFeedbackTitleTv;

    /**
     * Position, category and the row keys are also kept as arguments and restored in onCreate, so
     * a recreated page still finds its row.
     */
    public static FeedbackSatisfyFragment newInstance(int position, String category, FeedbackPagerInfo feedbackPagerInfo) {
        FeedbackSatisfyFragment fragment = new FeedbackSatisfyFragment();
        fragment.mPosition = position;
        fragment.mFeedbackPagerInfo = feedbackPagerInfo;
        fragment.mCategory = category;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("category", category);
        feedbackPagerInfo.putInto(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt("position");
            mCategory = args.getString("category");
            // The object handed to newInstance is kept when the fields survived; it is only
            // rebuilt from the arguments when the fragment was recreated and the field is empty.
            if (mFeedbackPagerInfo == null) {
                mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback_satisfy, container, false);
        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackSatisfyTitleTv);
        mSmileIv = (ImageView) view.findViewById(R.id.fragmentFeedbackSatisfySmileIv);
        mOkayIv = (ImageView) view.findViewById(R.id.fragmentFeedbackSatisfyNotOkayIv);
        mAngryIv = (ImageView) view.findViewById(R.id.fragmentFeedbackSatisfyAngryIv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A single try guards the whole sequence. If mCategory is null (no arguments),
        // equalsIgnoreCase throws, and both the load and applyTheme are skipped after logging. A
        // category that matches none of the branches loads no title but still gets the theme.
        try {
            // Listeners are set again on every resume, and each call replaces the previous
            // listener on the same view.
            setUiListener();
            if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank"))
                getQuizTrainingFromDB();
            else if (mCategory.equalsIgnoreCase("dortevex"))
                getFeedbackFromDB();
            else if (mCategory.equalsIgnoreCase("feedback") ||
                    mCategory.equalsIgnoreCase("feedback_module"))
                getFeedbackFromDatabase();
            applyTheme();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getFeedbackFromDatabase() {
        try {
            // A null projection returns all columns. The two placeholders are bound in order to
            // the feedback id and the question id.
            Cursor cursor = getActivity().getContentResolver().query(
                    DBConstant.Feedback_Question_Columns.CONTENT_URI,
                    null,
                    "_feedback_id=? AND _feedback_question_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()},
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                // If several rows match, only the first one's question text is used.
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_feedback_question_question"));
            }
            if (cursor != null)
                cursor.close();
            // This runs whether or not a row was found, so the title shows whatever mContentTitle
            // currently holds.
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Same lookup as getFeedbackFromDatabase, against the dortevex feedback table.
     */
    private void getFeedbackFromDB() {
        try {
            Cursor cursor = getActivity().getContentResolver().query(
                    DBConstant.Dortevex_Feedback_Columns.CONTENT_URI,
                    null,
                    "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()},
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_feedback_question"));
            }
            if (cursor != null)
                cursor.close();
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Serves both the "training" and "QuestionBank" categories. It reads the question text from
     * the training quiz table with the same id and question id pair.
     */
    private void getQuizTrainingFromDB() {
        try {
            Cursor cursor = getActivity().getContentResolver().query(
                    DBConstant.Training_Quiz_Columns.CONTENT_URI,
                    null,
                    "_training_quiz_id=? AND _training_quiz_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()},
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_training_quiz_question"));
            }
            if (cursor != null)
                cursor.close();
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Called at the end of each of the three loaders, after the cursor is closed.
     */
    private void setUiWithData() {
        mFeedbackTitleTv.setText(mContentTitle);
    }

    /**
     * Maps each icon to a selection id: smile to 0, okay to 1, angry to 2. changeSelection turns
     * that id into both the tint and the stored word.
     */
    private void setUiListener() {
        try {
            mAngryIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSelection(2);
                }
            });
            mOkayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSelection(1);
                }
            });
            mSmileIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSelection(0);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * First resets all three icons to the normal tint, then highlights only the chosen one, so at
     * most one face is coloured at a time. For example, tapping smile after okay resets all three,
     * tints smile with the happy colour and writes "happy", replacing the earlier "ok". An id
     * outside 0 to 2 only resets the icons and saves nothing.
     */
    private void changeSelection(int selectionId) {
        try {
            ThemeUtils.setImageDrawbleWithTint(mSmileIv, ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_happy), ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
            ThemeUtils.setImageDrawbleWithTint(mOkayIv, ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_normal), ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
            ThemeUtils.setImageDrawbleWithTint(mAngryIv, ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_sad), ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
            switch (selectionId) {
                case 0:
                    ThemeUtils.setImageDrawbleWithTint(mSmileIv, ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_happy), ContextCompat.getColor(getActivity(), R.color.feedback_icons_happy));
                    saveValueInDB("happy");
                    break;
                case 1:
                    ThemeUtils.setImageDrawbleWithTint(mOkayIv, ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_normal), ContextCompat.getColor(getActivity(), R.color.feedback_icons_justok));
                    saveValueInDB("ok");
                    break;
                case 2:
                    ThemeUtils.setImageDrawbleWithTint(mAngryIv, ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_sad), ContextCompat.getColor(getActivity(), R.color.feedback_icons_angry));
                    saveValueInDB("sad");
                    break;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    /**
     * Uses the same category-to-table mapping as onResume, though the branches are checked in a
     * different order. The update changes every row matching the id and question id, and an
     * unmatched category writes nothing. onResume reads only the question text, so the icons do
     * not show a previously stored answer when the page is shown again.
     */
    private void saveValueInDB(String value) {
        try {
            ContentValues cv = new ContentValues();
            if (mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback")) {
                cv.put("_feedback_question_answer", value);
                getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, cv,
                        "_feedback_id=? AND _feedback_question_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            } else if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")) {
                cv.put("_training_quiz_answer", value);
                getActivity().getContentResolver().update(
                        DBConstant.Training_Quiz_Columns.CONTENT_URI,
                        cv,
                        "_training_quiz_id=? AND _training_quiz_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}
                );
            } else if (mCategory.equalsIgnoreCase("dortevex")) {
                cv.put("_dortevex_feedback_answer", value);
                getActivity().getContentResolver().update(
                        DBConstant.Dortevex_Feedback_Columns.CONTENT_URI,
                        cv,
                        "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}
                );
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Takes the theme value from the application preferences and applies it only to the title
     * view, not to the icons.
     */
    private void applyTheme() {
        try {
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv, ApplicationLoader.getPreferences().getAppTheme(), getActivity());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

}
