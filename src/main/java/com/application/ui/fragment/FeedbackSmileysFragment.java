/*
 * Shows one question of a multi-page questionnaire as three smiley choices and stores the chosen
 * one against that question's database row. When the view is built, each choice takes its label,
 * stored value (kept as a view tag) and visibility from a JSON preference. On each resume, the
 * category string picks one of three content-provider tables. The row keyed by the pager info's id
 * and question id supplies the question title and any saved answer, and the matching smiley is
 * tinted. Tapping a choice retints the icons and writes that choice's tag value back to the same
 * table and row, so the tags must be set in onCreateView before onResume compares and saves
 * against them.
 */
package com.application.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

/**
 * Each instance is bound to one question row through mCategory and mFeedbackPagerInfo; newInstance
 * sets both, onCreate restores them from the arguments, and both are needed by the time onResume
 * runs.
 */
public class FeedbackSmileysFragment extends Fragment {

    private static final String TAG = "FeedbackSmileysFragment";
    private String mType;
    private String mCategory;
    private int mPosition;
    private FeedbackPagerInfo mFeedbackPagerInfo;
    private AppCompatTextView mFeedbackTitleTv;

    /**
     * Each icon only shows selection by its tint; the enclosing layout on the next line is the tap
     * target and carries the choice's stored value as its tag.
     */
    private ImageView mSmileIv, mOkayIv, mAngryIv;
    private LinearLayout mSmileLl, mOkayLl, mAngryLl;
    private TextView mSmileTv, mOkayTv, mAngryTv;
    /**
     * mContentTitle and mSelected hold the question text and the saved answer read from the row.
     * They stay null until a matching row is found, and mSelected is compared with the tags of the
     * three choice layouts.
     */
    private String mContentTitle, mSelected;

    /**
     * Position, category, type and the row keys are also kept as arguments and restored in
     * onCreate, so a recreated page still finds its row.
     */
    public static FeedbackSmileysFragment newInstance(int pageNo, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        FeedbackSmileysFragment feedbackSmileysFragment = new FeedbackSmileysFragment();
        feedbackSmileysFragment.mPosition = pageNo;
        feedbackSmileysFragment.mFeedbackPagerInfo = feedbackPagerInfo;
        feedbackSmileysFragment.mCategory = category;
        feedbackSmileysFragment.mType = type;
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putInt("position", pageNo);
        args.putString("category", category);
        args.putString("type", type);
        // The pager info writes its own keys into the same bundle, so onCreate can rebuild it with
        // fromArguments.
        feedbackPagerInfo.putInto(args);
        feedbackSmileysFragment.setArguments(args);
        return feedbackSmileysFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // After the fragment is recreated, the fields set directly in newInstance are back to
            // their defaults, so the arguments are the values used from here on.
            mPosition = args.getInt("position");
            mCategory = args.getString("category");
            mType = args.getString("type");
            // The pager info is rebuilt from the bundle only when newInstance did not already set
            // it on this same instance.
            if (mFeedbackPagerInfo == null) {
                mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_smileys, container, false);

        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackSatisfyTitleTv);


        mSmileIv = (ImageView) view.findViewById(R.id.fragmentFeedbackSatisfySmileIv);
        mOkayIv = (ImageView) view.findViewById(R.id.fragmentFeedbackSatisfyNotOkayIv);
        mAngryIv = (ImageView) view.findViewById(R.id.fragmentFeedbackSatisfyAngryIv);

        mSmileLl = (LinearLayout) view.findViewById(R.id.fragmentFeedbackSatisfySmileLl);
        mOkayLl = (LinearLayout) view.findViewById(R.id.fragmentFeedbackSatisfyNotOkayLl);
        mAngryLl = (LinearLayout) view.findViewById(R.id.fragmentFeedbackSatisfyAngryLl);

        mSmileTv = (TextView) view.findViewById(R.id.fragmentFeedbackSatisfySmileTv);
        mOkayTv = (TextView) view.findViewById(R.id.fragmentFeedbackSatisfyNotOkayTv);
        mAngryTv = (TextView) view.findViewById(R.id.fragmentFeedbackSatisfyAngryTv);

        // This must run before onResume, because it sets the layout tags that setUiWithData
        // compares with and changeSelection saves.
        setValueDataInSmilies();

        return view;
    }

    private void setValueDataInSmilies() {
        // With no stored preference, all three choices keep the labels, tags and visibility from
        // the layout.
        String feedbackType = ApplicationLoader.getPreferences().getFeedbackTypes();
        if (feedbackType != null) {
            // The preference text must parse to a JSON object, and any other shape throws here
            // with no catch in this method. For example,
            // {"Smileys":{"Happy":{"DisplayName":"Great","Value":"3","IsVisible":"1"}}} labels the
            // smile choice Great, tags its layout with "3" and shows it.
            JsonObject jsonArray = new JsonParser().parse(feedbackType).getAsJsonObject();
            if (jsonArray.has("Smileys")) {
                JsonObject jsonObject = jsonArray.get("Smileys").getAsJsonObject();
                // Happy drives the smile views, while Sad drives the angry views and Neutral
                // drives the okay views below.
                if (jsonObject.has("Happy")) {
                    JsonObject jsonObject1 = jsonObject.get("Happy").getAsJsonObject();
                    // A missing DisplayName clears the label rather than keeping the layout's
                    // text.
                    if (jsonObject1.has("DisplayName")) {
                        String smile = jsonObject1.get("DisplayName").getAsString();
                        mSmileTv.setText(smile);
                    } else {
                        mSmileTv.setText("");
                    }
                    // Without a Value field, the layout's tag is left as it was.
                    if (jsonObject1.has("Value")) {
                        String value = jsonObject1.get("Value").getAsString();
                        mSmileLl.setTag(value);
                    }
                    // Only the exact strings "1" or "true" show the choice, and anything else,
                    // such as "True" or "0", hides it. A missing IsVisible leaves the layout's own
                    // visibility.
                    if (jsonObject1.has("IsVisible")) {
                        String isVisible = jsonObject1.get("IsVisible").getAsString();
                        if (isVisible.equals("1") || isVisible.equals("true")) {
                            mSmileLl.setVisibility(View.VISIBLE);
                        } else {
                            mSmileLl.setVisibility(View.GONE);
                        }
                    }
                }
                // These are the same three steps as for Happy, applied to the angry views.
                if (jsonObject.has("Sad")) {
                    JsonObject jsonObject1 = jsonObject.get("Sad").getAsJsonObject();
                    if (jsonObject1.has("DisplayName")) {
                        String angry = jsonObject1.get("DisplayName").getAsString();
                        mAngryTv.setText(angry);
                    } else {
                        mAngryTv.setText("");
                    }
                    if (jsonObject1.has("Value")) {
                        String value = jsonObject1.get("Value").getAsString();
                        mAngryLl.setTag(value);
                    }
                    if (jsonObject1.has("IsVisible")) {
                        String isVisible = jsonObject1.get("IsVisible").getAsString();
                        if (isVisible.equals("1") || isVisible.equals("true")) {
                            mAngryLl.setVisibility(View.VISIBLE);
                        } else {
                            mAngryLl.setVisibility(View.GONE);
                        }
                    }
                }
                // These are the same three steps again, applied to the okay views.
                if (jsonObject.has("Neutral")) {
                    JsonObject jsonObject1 = jsonObject.get("Neutral").getAsJsonObject();
                    if (jsonObject1.has("DisplayName")) {
                        String neutral = jsonObject1.get("DisplayName").getAsString();
                        mOkayTv.setText(neutral);
                    } else {
                        mOkayTv.setText("");
                    }
                    if (jsonObject1.has("Value")) {
                        String value = jsonObject1.get("Value").getAsString();
                        mOkayLl.setTag(value);
                    }
                    if (jsonObject1.has("IsVisible")) {
                        String isVisible = jsonObject1.get("IsVisible").getAsString();
                        if (isVisible.equals("1") || isVisible.equals("true")) {
                            mOkayLl.setVisibility(View.VISIBLE);
                        } else {
                            mOkayLl.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Listeners are attached on every resume, and each call replaces the previous listener
            // on the same layout.
            setUiListener();

            // The category picks the table to read, with case ignored. A category matching none of
            // these leaves the title and selection unset. Any exception thrown in this block is
            // logged and skips the remaining steps, including applyTheme.
            if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")) {
                getQuizTrainingFromDB();
            } else if (mCategory.equalsIgnoreCase("dortevex")) {
                getFeedbackFromDB();
            } else if (mCategory.equalsIgnoreCase("feedback") || mCategory.equalsIgnoreCase("feedback_module")) {
                getFeedbackFromDatabase();
            }
            applyTheme();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void getFeedbackFromDatabase() {
        try {
            // This selects rows of the feedback question table whose feedback id and question id
            // both match this page's pager info.
            Cursor mCursor = getActivity().getContentResolver().query(
                    DBConstant.Feedback_Question_Columns.CONTENT_URI,
                    null,
                    "_feedback_id=? AND _feedback_question_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()},
                    null
            );
            // Only the first matching row is read. With no rows, the two fields keep their
            // previous values, and setUiWithData still runs.
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // Here duration holds the question text and status holds the stored answer value.
                String duration = mCursor.getString(mCursor.getColumnIndex("_feedback_question_question"));
                String status = mCursor.getString(mCursor.getColumnIndex("_feedback_question_answer"));
                mContentTitle = duration;
                mSelected = status;
            }
            // The cursor is closed before the views are updated, whether or not it had rows.
            if (mCursor != null) {
                mCursor.close();
            }
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getFeedbackFromDB() {
        try {
            // This is the same lookup as getFeedbackFromDatabase, run against the table and
            // columns for the third category string.
            Cursor mCursor = getActivity().getContentResolver().query(
                    DBConstant.Dortevex_Feedback_Columns.CONTENT_URI,
                    null,
                    "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()},
                    null
            );
            // Again, only the first matching row is used, and an empty result keeps the earlier
            // title and answer.
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                String duration = mCursor.getString(mCursor.getColumnIndex("_dortevex_feedback_question"));
                String status = mCursor.getString(mCursor.getColumnIndex("_dortevex_feedback_answer"));
                mContentTitle = duration;
                mSelected = status;
            }
            if (mCursor != null) {
                mCursor.close();
            }
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void getQuizTrainingFromDB() {
        try {
            // This is the same lookup, run against the training quiz table, which is shared by the
            // training and QuestionBank categories.
            Cursor mCursor = getActivity().getContentResolver().query(
                    DBConstant.Training_Quiz_Columns.CONTENT_URI,
                    null,
                    "_training_quiz_id=? AND _training_quiz_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()},
                    null
            );
            // Again, only the first matching row is used, and an empty result keeps the earlier
            // title and answer.
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                String duration = mCursor.getString(mCursor.getColumnIndex("_training_quiz_question"));
                String status = mCursor.getString(mCursor.getColumnIndex("_training_quiz_answer"));
                mContentTitle = duration;
                mSelected = status;
            }
            if (mCursor != null) {
                mCursor.close();
            }
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setUiWithData() {
        mFeedbackTitleTv.setText(mContentTitle);

        // All three icons are reset first, so a selection shown earlier never stays highlighted
        // alongside the saved one.
        mSmileIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
        mOkayIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
        mAngryIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));

        // The saved answer is compared, ignoring case, with each layout's tag in the order smile,
        // okay, angry, and only the first match is tinted. For example, a saved "3" with the smile
        // tag "3" tints the smile icon happy, while an empty or null answer leaves all three
        // normal.
        if (!TextUtils.isEmpty(mSelected)) {
            if (mSelected.equalsIgnoreCase("" + mSmileLl.getTag())) {
                mSmileIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_happy));
            } else if (mSelected.equalsIgnoreCase("" + mOkayLl.getTag())) {
                mOkayIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_justok));
            } else if (mSelected.equalsIgnoreCase("" + mAngryLl.getTag())) {
                mAngryIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_angry));
            }
        }
    }

    private void setUiListener() {
        try {
            // The positions passed to changeSelection are 0 for smile, 1 for okay and 2 for angry.
            mAngryLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSelection(2);
                }
            });
            mOkayLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSelection(1);
                }
            });

            mSmileLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSelection(0);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This resets all three tints, tints the chosen icon and saves that layout's tag as the
     * answer. A position outside 0 to 2 only resets the tints and saves nothing. Any failure is
     * logged without undoing the tint change.
     */
    private void changeSelection(int position) {
        try {
            mSmileIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
            mOkayIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));
            mAngryIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_normal));

            switch (position) {
                case 0:
                    mSmileIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_happy));
                    // The tag set from the Value field becomes the stored answer, so it is the
                    // same string that setUiWithData later matches against.
                    String value0 = "" + mSmileLl.getTag();
                    saveValueInDB(value0);
                    break;
                case 1:
                    mOkayIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_justok));
                    String value1 = "" + mOkayLl.getTag();
                    saveValueInDB(value1);
                    break;
                case 2:
                    mAngryIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_icons_angry));
                    String value2 = "" + mAngryLl.getTag();
                    saveValueInDB(value2);
                    break;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void saveValueInDB(String value) {
        try {
            ContentValues cv = new ContentValues();
            // This only updates an existing row, keyed by the same two ids used in the reads, and
            // never inserts one, so nothing is stored if no row matches. A category matching none
            // of the three branches writes nothing.
            if (mCategory.equalsIgnoreCase("feedback_module") || mCategory.equalsIgnoreCase("feedback")) {

                cv.put("_feedback_question_answer", value);
                getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, cv,
                        "_feedback_id=? AND _feedback_question_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            } else if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")) {
                cv.put("_training_quiz_answer", value);
                getActivity().getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, cv,
                        "_training_quiz_id=? AND _training_quiz_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            } else if (mCategory.equalsIgnoreCase("dortevex")) {

                cv.put("_dortevex_feedback_answer", value);
                getActivity().getContentResolver().update(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, cv,
                        "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                        new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()});
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void applyTheme() {
        try {
            // The title view is restyled from the app theme preference on each resume, after the
            // data has been loaded.
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv, ApplicationLoader.getPreferences().getAppTheme(), getActivity());
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }
}
