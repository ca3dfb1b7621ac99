/*
 * showAnswer is given the question row, builds one check box per option from queryOptions and
 * ticks those whose ids appear in the saved answer. Each tick change then calls
 * saveCheckedOptions, which walks mCheckBoxes and mOptionIds together and hands the ticked ids and
 * titles to saveAnswer. The two lists are filled side by side, so index i of each describes the
 * same option.
 */
package com.application.ui.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A question page answered by ticking any of its options. The ticked options' ids and titles are
 * saved as two comma-joined lists in the same order. Options come from the quiz or survey option
 * table, as for the single-choice page.
 */
public class FeedbackMultipleCheckFragment extends FeedbackSubjectiveFragment {

    private static final String TAG = "FeedbackMultipleCheckFragment";

    protected LinearLayout mOptionsLayout;
    /**
     * Option ids in the order their boxes were added, at the same index as in mCheckBoxes.
     */
    private ArrayList<String> mOptionIds = new ArrayList<>();
    private ArrayList<AppCompatCheckBox> mCheckBoxes = new ArrayList<>();

    public static FeedbackMultipleCheckFragment newInstance(int position, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        return init(new FeedbackMultipleCheckFragment(), category, type, feedbackPagerInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_multiple_check, container, false);
        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackMultipleCheckTitleTv);
        mOptionsLayout = (LinearLayout) view.findViewById(R.id.fragmentFeedbackMultipleCheckOptionsLayout);
        return view;
    }

    @Override
    protected void showAnswer(String[] question) {
        // Cleared first so showing the question again does not duplicate boxes or ids.
        mOptionsLayout.removeAllViews();
        mOptionIds.clear();
        mCheckBoxes.clear();
        // question[2] holds the saved ids comma-joined, matched exactly: "4,7" ticks the options
        // with ids 4 and 7, and an empty value ticks none.
        List<String> selectedIds = TextUtils.isEmpty(question[2]) ? new ArrayList<String>() : Arrays.asList(question[2].split(","));
        Cursor cursor = queryOptions();
        // A table other than 0 or 1 gives no cursor, leaving the page without options.
        if (cursor == null) {
            return;
        }
        // The training and feedback option tables differ in column names only by this prefix.
        String prefix = getTable() == 0 ? "_training_option_" : "_feedback_option_";
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(prefix + "id"));
            AppCompatCheckBox checkBox = new AppCompatCheckBox(getActivity());
            checkBox.setText(cursor.getString(cursor.getColumnIndex(prefix + "option")));
            // Ticked before the listener is attached, so restoring an answer does not save it
            // again.
            checkBox.setChecked(selectedIds.contains(id));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every change saves the whole selection, not just this box.
                    saveCheckedOptions();
                }
            });
            mOptionIds.add(id);
            mCheckBoxes.add(checkBox);
            mOptionsLayout.addView(checkBox);
        }
        cursor.close();
    }

    /**
     * The options of the question; a question bank keeps them under its parent broadcast id.
     */
    private Cursor queryOptions() {
        int table = getTable();
        Uri uri;
        String selection;
        // The selection args are owner id, question id and type, in that order.
        String ownerId = mFeedbackPagerInfo.getmFeedbackId();
        if (table == 0) {
            uri = DBConstant.Training_Option_Columns.CONTENT_URI;
            selection = "_training_id=? AND _training_option_queid=? AND _training_type=?";
            if ("QuestionBank".equalsIgnoreCase(mCategory)) {
                ownerId = mFeedbackPagerInfo.getmFeedbackBroadcastId();
            }
        } else if (table == 1) {
            uri = DBConstant.Feedback_Option_Columns.CONTENT_URI;
            selection = "_feedback_id=? AND _feedback_option_queid=? AND _feedback_type=?";
        } else {
            return null;
        }
        return getActivity().getContentResolver().query(uri, null, selection,
                new String[]{ownerId, mFeedbackPagerInfo.getmFeedbackQId(), mType}, null);
    }

    private void saveCheckedOptions() {
        try {
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            // Walks in display order so ids and titles line up: with options A (4), B (7) and C
            // (9) and A and C ticked, this saves "4,9" and "A,C".
            for (int i = 0; i < mCheckBoxes.size(); i++) {
                if (mCheckBoxes.get(i).isChecked()) {
                    ids.add(mOptionIds.get(i));
                    titles.add(mCheckBoxes.get(i).getText().toString());
                }
            }
            // With nothing ticked, both values are empty strings.
            saveAnswer(TextUtils.join(",", ids), TextUtils.join(",", titles));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
