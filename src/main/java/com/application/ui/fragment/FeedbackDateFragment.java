/*
 * Shows one date question from a paged questionnaire and keeps its answer in one of three
 * content-provider tables, picked by category. On each resume it loads the question text and
 * stored answer for the row keyed by feedback id and question id into mContentTitle and mSelected.
 * It then shows the title and, when an answer exists, the answer date passed through
 * Utilities.convertDateToUser. Tapping the date image opens a date picker set to today; the picked
 * date is written back to the same row as a yyyy-MM-dd string and shown at once. The load must run
 * before setUiListener, because the answer display reads the mSelected that the load fills.
 */
package com.application.ui.fragment;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.Calendar;

public class FeedbackDateFragment extends Fragment {

    private static final String TAG = FeedbackSubjectiveFragment.class.getSimpleName();
    /**
     * Question text from the current row; stays null until a row is found.
     */
    private String mContentTitle;
    private ImageView mFeedbackDateIv;
    private AppCompatTextView mFeedbackDateTv;
    /**
     * Stored answer, a yyyy-MM-dd string when written by this page; if a later load finds no row
     * it keeps its previous value.
     */
    private String mSelected;
    private int mPosition;
    private String mCategory;
    private String mType;
    private AppCompatTextView mFeedbackTitleTv;
    /**
     * Holds the feedback id and question id that together select the row in every query and
     * update.
     */
    private FeedbackPagerInfo mFeedbackPagerInfo;

    /**
     * Use this method to create the fragment. onResume and saveValueInDB dereference mCategory and
     * mFeedbackPagerInfo without null checks. Position, category, type and both row keys are also
     * kept as arguments and restored in onCreate, so a recreated page still finds its row.
     */
    public static FeedbackDateFragment newInstance(int position, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        FeedbackDateFragment feedbackFragment = new FeedbackDateFragment();
        feedbackFragment.mPosition = position;
        feedbackFragment.mFeedbackPagerInfo = feedbackPagerInfo;
        feedbackFragment.mCategory = category;
        feedbackFragment.mType = type;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("category", category);
        args.putString("type", type);
        feedbackPagerInfo.putInto(args);
        feedbackFragment.setArguments(args);
        return feedbackFragment;
    }

    /**
     * Reloads state from the arguments, because a fragment recreated by the system gets no
     * newInstance call. Row keys are rebuilt only when the field is empty, so an object already
     * passed to newInstance on this instance is kept.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt("position");
            mCategory = args.getString("category");
            mType = args.getString("type");
            if (mFeedbackPagerInfo == null) {
                mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
            }
        }
    }

    /**
     * Only binds views; data is filled in onResume, which runs after the view exists, so the
     * loaders can use these fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_date, container, false);
        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackLikeDislikeTitleTv);
        mFeedbackDateIv = (ImageView) view.findViewById(R.id.fragmentFeedbackDateIv);
        mFeedbackDateTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackDateTv);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the click listener is set again each time. The new
        // listener replaces the previous one.
        // Category mapping, matched ignoring case: "feedback" and "feedback_module" use the
        // feedback question table, "training" and "QuestionBank" use the training quiz table, and
        // "dortevex" uses the dortevex feedback table. Any other category loads nothing. Keep this
        // in step with saveValueInDB.
        if (mCategory.equalsIgnoreCase("feedback") || mCategory.equalsIgnoreCase("feedback_module")) {
            getFeedbackFromDatabase();
        } else if(mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")){
            getFeedbackFromTrainingDB();
        }else if(mCategory.equalsIgnoreCase("dortevex")){
            getFeedbackFromDB();
        }
        setUiListener();
        applyTheme();
    }

    /**
     * Reads the feedback question row matching both keys and uses only the first row if several
     * match. With no match the fields keep their earlier values, but setUiWithData still runs. Any
     * failure is logged and the page is left as it was.
     */
    private void getFeedbackFromDatabase(){
        try{
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null, "_feedback_id=? AND _feedback_question_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
            // The getCount check guards moveToFirst, so an empty result reads nothing.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_feedback_question_question"));
                mSelected = cursor.getString(cursor.getColumnIndex("_feedback_question_answer"));
            }
            if (cursor != null) {
                cursor.close();
            }
            setUiWithData();
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }



    /**
     * Same steps as getFeedbackFromDatabase, against the dortevex feedback table and its column
     * names.
     */
    private void getFeedbackFromDB(){
        try{
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, null, "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_feedback_question"));
                mSelected = cursor.getString(cursor.getColumnIndex("_dortevex_feedback_answer"));
            }
            if (cursor != null) {
                cursor.close();
            }
            setUiWithData();
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Same steps against the training quiz table, which serves both the training and QuestionBank
     * categories.
     */
    private void getFeedbackFromTrainingDB(){
        try{
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,"_training_quiz_id=? AND _training_quiz_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_training_quiz_question"));
                mSelected = cursor.getString(cursor.getColumnIndex("_training_quiz_answer"));
            }
            if (cursor != null) {
                cursor.close();
            }
            setUiWithData();
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Sets the title from the last load; a null title shows as empty text.
     */
    private void setUiWithData(){
        try{
            mFeedbackTitleTv.setText(mContentTitle);
            if(!TextUtils.isEmpty(mSelected)){
                if(mSelected.equalsIgnoreCase("like")){

                }else if(mSelected.equalsIgnoreCase("dislike")){

                }
            }
        }catch (Exception e){
            FileLog.e(TAG,e);
        }
    }

    /**
     * Shows the stored answer first and then wires the picker, so the text is correct before a tap
     * can change it.
     */
    private void setUiListener(){
        checkAnswerSelectedAndUpdateUi();
        addImageSelectListener();
    }

    /**
     * With no stored answer the date text is left untouched and keeps whatever the layout or an
     * earlier resume set. A conversion failure is logged and the text is not changed.
     */
    private void checkAnswerSelectedAndUpdateUi(){
        try{
            String answer = mSelected;
            if(!TextUtils.isEmpty(answer)){
                String displayDate = Utilities.convertDateToUser(answer);
                mFeedbackDateTv.setText(displayDate);
            }
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The anonymous listeners read mFeedbackDateTv and call saveValueInDB when tapped, so they use
     * the fields as they are at that moment, not as they were at resume.
     */
    private void addImageSelectListener(){
        try {
            mFeedbackDateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date, not on the stored answer. Calendar.MONTH
                    // is zero-based, as DatePickerDialog expects, so it is passed unchanged.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AppDialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // onDateSet gives a zero-based month, so one is added. Month and day
                            // are padded to two digits: monthOfYear 2 with dayOfMonth 5 gives a
                            // string ending in -03-05, and monthOfYear 10 with dayOfMonth 12 gives
                            // one ending in -11-12.
                            int month = monthOfYear + 1;
                            String day = year + "-";
                            if (month < 10) {
                                day = day + "0" + month + "-";
                            } else {
                                day = day + month + "-";
                            }
                            if (dayOfMonth < 10) {
                                day = day + "0" + dayOfMonth;
                            } else {
                                day = day + dayOfMonth;
                            }
                            // The value is saved before the text changes; a failed save is only
                            // logged inside saveValueInDB, and the text still shows the new date.
                            saveValueInDB(day);
                            String displayDate = Utilities.convertDateToUser(day);
                            mFeedbackDateTv.setText(displayDate);
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });

        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Updates only an existing row matching both keys and never inserts, so nothing is stored when
     * no such row exists; the count of updated rows is ignored. A category outside the three
     * groups saves nothing. These category checks must match onResume, or an answer is written to
     * one table and read from another.
     */
    private void saveValueInDB(String value){
        try{
            ContentValues contentValues = new ContentValues();
            if (mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback")) {
                contentValues.put("_feedback_question_answer", value);
                getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, contentValues, "_feedback_id=? AND _feedback_question_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            } else if(mCategory.equalsIgnoreCase("dortevex")){
                contentValues.put("_dortevex_feedback_answer", value);
                getActivity().getContentResolver().update(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValues, "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            }else if(mCategory.equalsIgnoreCase("training")||mCategory.equalsIgnoreCase("QuestionBank")){
                contentValues.put("_training_quiz_answer", value);
                getActivity().getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValues,"_training_quiz_id=? AND _training_quiz_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            }
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Runs on each resume with the theme read from preferences, so a changed theme shows when the
     * page is shown again.
     */
    private void applyTheme(){
        try{
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv,ApplicationLoader.getPreferences().getAppTheme(),getActivity());
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }
}
