/*
 * Shows one two-choice question page (a like image and a dislike image) and keeps the chosen value
 * in one of three content-provider tables, picked by category. When the view is built, each image
 * gets a tag from a preference JSON, or the defaults Like and Dislike. That tag is both the value
 * stored on tap and the value a stored answer is matched against, ignoring case. On each resume
 * the page loads the question text and stored answer for the row keyed by feedback id and question
 * id, then marks the matching image as selected. Changing a tag changes which answers match, so
 * answers stored under an earlier tag no longer highlight either image.
 */
package com.application.ui.fragment;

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
import android.widget.ImageView;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

public class FeedbackLikeDislikeFragment extends Fragment {

    private static final String TAG = FeedbackSubjectiveFragment.class.getSimpleName();
    private String mContentTitle;
    private ImageView mFeedbackLikeIv;
    private ImageView mFeedbackDislikeIv;
    /**
     * Stored answer; it is compared with the image tags, not with fixed words.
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
    public static FeedbackLikeDislikeFragment newInstance(int position, String category, String type,FeedbackPagerInfo feedbackPagerInfo) {
        FeedbackLikeDislikeFragment feedbackFragment = new FeedbackLikeDislikeFragment();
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
     * newInstance call. Row keys are rebuilt only when the field is empty.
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
     * Tags and visibility are set here, before onResume compares answers with the tags. Running
     * setValueDataInSmilies later would leave the tags unset during the first load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_like_dislike, container, false);
        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackLikeDislikeTitleTv);
        mFeedbackLikeIv = (ImageView) view.findViewById(R.id.fragmentFeedbackLikeDisLikeLikeIv);
        mFeedbackDislikeIv = (ImageView) view.findViewById(R.id.fragmentFeedbackLikeDisLikeDisLikeIv);
        setValueDataInSmilies();
        return view;
    }

    /**
     * Expects a preference of the form
     * {"Thumbs":{"ThumbsUp":{"Value":..,"IsVisible":..},"ThumbsDown":{..}}}. If the preference is
     * null or "Thumbs" is absent, the tags keep the defaults "Like" and "Dislike". The input must be a
     * JSON object, because parse and getAsJsonObject errors are not caught here.
     */
    private void setValueDataInSmilies(){
        // Defaults are set first, so they stand when the preference is null or lacks Thumbs,
        // ThumbsUp or ThumbsDown.
        mFeedbackLikeIv.setTag("Like");
        mFeedbackDislikeIv.setTag("Dislike");
        String smiliesTypes = ApplicationLoader.getPreferences().getFeedbackTypes();
        if(smiliesTypes != null){
            JsonParser parser = new JsonParser();
            JsonObject jObject = parser.parse(smiliesTypes).getAsJsonObject();
            System.out.println(jObject);
            if(jObject.has("Thumbs")){
                JsonObject jObjectSmilies = jObject.get("Thumbs").getAsJsonObject();
                if(jObjectSmilies.has("ThumbsUp")){
                    JsonObject jObjectQues = jObjectSmilies.get("ThumbsUp").getAsJsonObject();
                    // A Value such as Good makes Good both the answer stored when this image is
                    // tapped and the text a stored answer must equal, ignoring case.
                    if(jObjectQues.has("Value")){
                        String value = jObjectQues.get("Value").getAsString();
                        mFeedbackLikeIv.setTag(value);
                    }else {
                        mFeedbackLikeIv.setTag("Like");
                    }
                    // IsVisible must be exactly "1" or "true"; any other text, including "TRUE",
                    // hides the image. Without the key the image keeps the visibility it already
                    // had.
                    if(jObjectQues.has("IsVisible")){
                        String isVisible = jObjectQues.get("IsVisible").getAsString();
                        if(isVisible.equals("1")||isVisible.equals("true")){
                            mFeedbackLikeIv.setVisibility(View.VISIBLE);
                        }else{
                            mFeedbackLikeIv.setVisibility(View.GONE);
                        }
                    }
                }
                // Same steps as the ThumbsUp branch, for the dislike image.
                if(jObjectSmilies.has("ThumbsDown")){
                    JsonObject jObjectQues = jObjectSmilies.get("ThumbsDown").getAsJsonObject();
                    if(jObjectQues.has("Value")){
                        String value = jObjectQues.get("Value").getAsString();
                        mFeedbackDislikeIv.setTag(value);
                    }else {
                        mFeedbackDislikeIv.setTag("Dislike");
                    }
                    if(jObjectQues.has("IsVisible")){
                        String isVisible = jObjectQues.get("IsVisible").getAsString();
                        if(isVisible.equals("1")||isVisible.equals("true")){
                            mFeedbackDislikeIv.setVisibility(View.VISIBLE);
                        }else{
                            mFeedbackDislikeIv.setVisibility(View.GONE);
                        }
                    }
                }
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so both click listeners are set again and replace the
        // previous ones.
        // Category mapping, matched ignoring case: "feedback" and "feedback_module" use the
        // feedback question table, "training" and "QuestionBank" use the training quiz table, and
        // "dortevex" uses the dortevex feedback table. Any other category loads nothing and leaves
        // the title unset.
        if (mCategory.equalsIgnoreCase("feedback") || mCategory.equalsIgnoreCase("feedback_module")) {
            getFeedbackFromDatabase();
        } else if(mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")){
            getFeedbackFromTrainingDB();
        }else if(mCategory.equalsIgnoreCase("dortevex")){
            getFeedbackFromDB();
        }
        // Runs after the load so the highlight sees the answer just read.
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
     * Sets the title and highlights the image whose tag equals the answer, ignoring case. The like
     * tag is tested first, so if both tags are equal the like image wins. An answer that matches
     * neither tag leaves both images as they were.
     */
    private void setUiWithData(){
        try{
            mFeedbackTitleTv.setText(mContentTitle);
            if(!TextUtils.isEmpty(mSelected)){
                // String concatenation turns the tag into text; a null tag would become "null".
                String like = ""+mFeedbackLikeIv.getTag();
                String disLike = ""+mFeedbackDislikeIv.getTag();
                if(mSelected.equalsIgnoreCase(like)){
                    mFeedbackLikeIv.setImageResource(R.drawable.like_selected);
                    mFeedbackDislikeIv.setImageResource(R.drawable.dislike_unselected);
                }else if(mSelected.equalsIgnoreCase(disLike)){
                    mFeedbackLikeIv.setImageResource(R.drawable.like_unselected);
                    mFeedbackDislikeIv.setImageResource(R.drawable.dislike_selected);
                }
            }
        }catch (Exception e){
            FileLog.e(TAG,e);
        }
    }

    private void setUiListener(){
        checkAnswerSelectedAndUpdateUi();
        addImageSelectListener();
    }

    /**
     * Repeats the highlight from setUiWithData on the same mSelected. With a category that matches
     * no table, mSelected stays null and nothing is highlighted.
     */
    private void checkAnswerSelectedAndUpdateUi(){
        try{
            String answer = mSelected;
            if(!TextUtils.isEmpty(answer)){
                String like = ""+mFeedbackLikeIv.getTag();
                String disLike = ""+mFeedbackDislikeIv.getTag();
                if(answer.equalsIgnoreCase(like)){
                    mFeedbackLikeIv.setImageResource(R.drawable.like_selected);
                    mFeedbackDislikeIv.setImageResource(R.drawable.dislike_unselected);
                }else if(answer.equalsIgnoreCase(disLike)){
                    mFeedbackLikeIv.setImageResource(R.drawable.like_unselected);
                    mFeedbackDislikeIv.setImageResource(R.drawable.dislike_selected);
                }
            }
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Each tap stores the tapped image's current tag and then highlights that image. mSelected is
     * not updated here, so until the next load it still holds the answer read on resume.
     */
    private void addImageSelectListener(){
        try{
            mFeedbackLikeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = "" + mFeedbackLikeIv.getTag();
                    // The save runs before the images change. A failed save is only logged, so the
                    // page can show a choice that was never stored.
                    saveValueInDB(value);
                    mFeedbackLikeIv.setImageResource(R.drawable.like_selected);
                    mFeedbackDislikeIv.setImageResource(R.drawable.dislike_unselected);
                }
            });
            mFeedbackDislikeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the like listener: save the dislike tag, then swap both images
                    // to the dislike-selected state.
                    String value = "" + mFeedbackDislikeIv.getTag();
                    saveValueInDB(value);
                    mFeedbackLikeIv.setImageResource(R.drawable.like_unselected);
                    mFeedbackDislikeIv.setImageResource(R.drawable.dislike_selected);
                }
            });
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Updates only an existing row matching both keys and never inserts, so nothing is stored when
     * no such row exists; the count of updated rows is ignored. A category outside the three
     * groups saves nothing, even though the tap still changes the images.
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
     * Only the title view is themed; the images keep the drawables chosen by the selection code.
     */
    private void applyTheme(){
        try{
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv,ApplicationLoader.getPreferences().getAppTheme(),getActivity());
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }
}
