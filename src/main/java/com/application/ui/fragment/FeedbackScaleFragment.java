/*
 * Shows one scale-rating question as a title and a row of up to eleven numbered cells. It reads
 * the question text, max and stored answer from a content provider and writes each tapped value
 * back. newInstance fills fields and arguments, onCreate restores them, and onCreateView binds the
 * title and cells and caches colours and drawables. onResume then loads the row for the category,
 * attaches click listeners and applies the theme. mMax sets how many cells are shown, wired and
 * repainted, so the load must come before the listener and repaint steps. Each step catches any
 * exception and only logs it through FileLog, so a failure leaves the page partly built instead of
 * crashing.
 */
package com.application.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class FeedbackScaleFragment extends Fragment
{
    private static final String TAG = "FeedbackScaleFragment";
    /**
     * Supplies the two row keys, getmFeedbackId and getmFeedbackQId, used in the WHERE clause of
     * every query and update here.
     */
    private FeedbackPagerInfo mFeedbackPagerInfo;
    /**
     * Picks the table to read and write, matched case-insensitively in onResume and saveValueInDB;
     * "dortevex" is saved but never loaded.
     */
    private String mCategory;
    private String mType;
    private int mPosition;
    private AppCompatTextView mFeedbackTitleTv;
    /**
     * Holds the cells in score order, so list index i is cell i and also the value saved when that
     * cell is tapped.
     */
    private ArrayList<AppCompatTextView> mListTv = new ArrayList<>();

    private String mContentTitle;
    /**
     * Kept as the string read from the database; parsing it and adding one gives the cell count,
     * so "5" means cells 0 to 5.
     */
    private String mMax;
    private String mMin;
    /**
     * Stored answer from the database; empty or "0" both mean nothing is selected, matching how
     * saveValueInDB stores a tap on cell 0.
     */
    private String mSelected;

    /**
     * Selected cells use white text on mSelectedDrawable; unselected cells use orange text on
     * mDrawable.
     */
    private int mWhiteColor;
    private int mOrangeColor;
    private Drawable mDrawable;
    private Drawable mSelectedDrawable;

    /**
     * Position, category, type and both row keys are also kept as arguments and restored in
     * onCreate, so a recreated page still finds its row.
     */
    public static FeedbackScaleFragment newInstance(int position, String category, String feedbackType, FeedbackPagerInfo mFeedbackPagerInfo)
    {
        // Fields are set directly for immediate use, and the same values go into the arguments for
        // a recreated instance.
        FeedbackScaleFragment fragment = new FeedbackScaleFragment();
        fragment.mPosition = position;
        fragment.mFeedbackPagerInfo = mFeedbackPagerInfo;
        fragment.mCategory = category;
        fragment.mType = feedbackType;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("category", category);
        args.putString("type", feedbackType);
        mFeedbackPagerInfo.putInto(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            mPosition = args.getInt("position");
            mCategory = args.getString("category");
            mType = args.getString("type");
            // Only rebuilt from arguments when the field is empty, as after the framework
            // recreates the fragment; a fresh instance keeps the object passed to newInstance.
            if (mFeedbackPagerInfo == null)
            {
                mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feedback_scale, container, false);
        try
        {
            mFeedbackTitleTv = (AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTitleTv);
            // onCreateView can run again on the same instance after its view is destroyed, so
            // clearing first keeps index i pointing at the current cell i instead of appending to
            // stale views.
            mListTv.clear();
            // The add order from Tv0 to Tv10 is what ties each list index to its score value.
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv0));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv1));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv2));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv3));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv4));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv5));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv6));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv7));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv8));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv9));
            mListTv.add((AppCompatTextView)view.findViewById(R.id.fragmentFeedbackScaleTv10));

            // Colours and drawables are resolved once per view here, so uiChangeOnSelect can
            // repaint without further resource lookups.
            mWhiteColor = getActivity().getResources().getColor(R.color.white);
            mOrangeColor = getActivity().getResources().getColor(R.color.core_orange);

            mDrawable = getActivity().getResources().getDrawable(R.drawable.shape_button_orange_border_);
            mSelectedDrawable = getActivity().getResources().getDrawable(R.drawable.shape_button_flat_blue_fill_);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // A null mCategory throws here and is only logged, so nothing is loaded, wired or
            // themed.
            if(mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank"))
            {
                getQuizTrainingFromDB();
            }
            else if(mCategory.equalsIgnoreCase("dortevex"))
            {
                /* nothing is loaded for dortevex */
            }
            else if(mCategory.equalsIgnoreCase("feedback") || mCategory.equalsIgnoreCase("feedback_module"))
            {
                getFeedbackFromDB();
            }
            // Runs after the load because it parses mMax; listeners and theme are reapplied on
            // every resume.
            setUiListener();
            applyTheme();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getQuizTrainingFromDB()
    {
        try
        {
            ContentResolver contentResolver = getActivity().getContentResolver();
            // Only the first matching row is read; the type filter keeps rows with the same ids
            // but another type apart.
            Cursor cursor = contentResolver.query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType}, null);
            if(cursor !=null && cursor.getCount()>0)
            {
                // With no matching row the fields keep their previous values, null on a first
                // load; setUiWithData still runs and its parse of mMax throws and is logged.
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_training_quiz_question"));
                mMax = cursor.getString(cursor.getColumnIndex("_training_max"));
                mMin = cursor.getString(cursor.getColumnIndex("_training_min"));
                mSelected = cursor.getString(cursor.getColumnIndex("_training_quiz_answer"));
            }
            if(cursor !=null)
            {
                cursor.close();
            }
            setUiWithData();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }
    private void getFeedbackFromDB()
    {
        try
        {
            ContentResolver contentResolver = getActivity().getContentResolver();
            // Same id, question id and type filter as the training query, against the feedback
            // question table and its column names.
            Cursor cursor = contentResolver.query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=? AND _feedback_question_queid=? AND _feedback_type=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType}, null);
            if(cursor !=null && cursor.getCount()>0)
            {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_feedback_question_question"));
                mMax = cursor.getString(cursor.getColumnIndex("_feedback_max"));
                mMin = cursor.getString(cursor.getColumnIndex("_feedback_min"));
                mSelected = cursor.getString(cursor.getColumnIndex("_feedback_question_answer"));
            }
            if(cursor !=null)
            {
                cursor.close();
            }
            setUiWithData();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }
    private void setUiWithData()
    {
        try
        {
            mFeedbackTitleTv.setText(mContentTitle);
            // With mMax "4", length is 5 and cells 0 to 4 become visible; other cells keep their
            // layout visibility. A max above 10 throws on get(11) after the first eleven are
            // shown.
            int length = Integer.parseInt(mMax)+1;
            for(int i = 0; i<length; i++)
            {
                mListTv.get(i).setVisibility(View.VISIBLE);
            }
            // Skips highlighting when the stored answer is empty or 0, so a page whose saved value
            // is cell 0 reopens with nothing filled.
            if(!TextUtils.isEmpty(mSelected) && Integer.parseInt(mSelected)>0)
            {
                uiChangeOnSelect(Integer.parseInt(mSelected));
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener()
    {
        try
        {
            // Only the visible cells get listeners; cells past mMax stay without one.
            int length = Integer.parseInt(mMax)+1;
            for(int i = 0; i<length; i++)
            {
                // Copied to a final local so each anonymous listener captures its own index.
                final int finalI = i;
                mListTv.get(i).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Saves before repainting; the index itself is the stored value.
                        saveValueInDB(finalI);
                        uiChangeOnSelect(finalI);
                    }
                });
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }
    /**
     * Fills a run from cell 0 up to the tapped index inclusive: with mMax "5" and max 3, cells 0
     * to 3 turn white on blue and cells 4 and 5 go back to orange on the bordered drawable.
     */
    private void uiChangeOnSelect(int max)
    {
        try
        {
            int length = Integer.parseInt(mMax)+1;
            for(int i = 0; i<length; i++)
            {
                if(i<=max)
                {
                    mListTv.get(i).setTextColor(mWhiteColor);
                    mListTv.get(i).setBackgroundDrawable(mSelectedDrawable);
                }
                else
                {
                    mListTv.get(i).setTextColor(mOrangeColor);
                    mListTv.get(i).setBackgroundDrawable(mDrawable);
                }
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Writes the tapped index into the row the page reads. Index 0 is stored as an empty answer,
     * which setUiWithData treats as nothing selected. An unmatched category writes nothing.
     */
    private void saveValueInDB(int index)
    {
        try
        {
            String selectedValue = String.valueOf(index);
            ContentValues contentValues = new ContentValues();
            if(mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank"))
            {
                if(selectedValue.equalsIgnoreCase("0"))
                {
                    contentValues.put("_training_quiz_answer", "");
                    // answer_id is set to "0" in both branches, for zero and non-zero answers
                    // alike.
                    contentValues.put("_training_quiz_answer_id", "0");
                }
                else
                {
                    contentValues.put("_training_quiz_answer", selectedValue);
                    contentValues.put("_training_quiz_answer_id", "0");
                }
                // Uses the same WHERE clause as getQuizTrainingFromDB, so it rewrites the row this
                // page loaded.
                getActivity().getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValues, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType});
            }
            else if(mCategory.equalsIgnoreCase("dortevex"))
            {
                if(selectedValue.equalsIgnoreCase("0"))
                {
                    contentValues.put("_dortevex_feedback_answer", "");
                }
                else
                {
                    contentValues.put("_dortevex_feedback_answer", selectedValue);
                }
                // This table is keyed only by id and question id, with no type filter and no
                // answer_id column.
                getActivity().getContentResolver().update(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValues, "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            }
            else if(mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback"))
            {
                if(selectedValue.equalsIgnoreCase("0"))
                {
                    contentValues.put("_feedback_question_answer", "");
                    contentValues.put("_feedback_question_answer_id", "0");
                }
                else
                {
                    contentValues.put("_feedback_question_answer", selectedValue);
                    contentValues.put("_feedback_question_answer_id", "0");
                }
                getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, contentValues, "_feedback_id=? AND _feedback_question_queid=? AND _feedback_type=?", new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType});
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    private void applyTheme()
    {
        try
        {
            // Only the title view is themed; the cells keep the colours set in uiChangeOnSelect.
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv, ApplicationLoader.getPreferences().getAppTheme(), getActivity());
        }
        catch (Exception e)
        {
            FileLog.e(TAG,e.toString());
        }
    }
}
