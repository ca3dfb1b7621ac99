/*
 * Shows one single-choice question from a paged quiz or feedback flow and writes the chosen answer
 * back through a content provider. On each resume the category picks a table set: training and
 * QuestionBank read quiz question and option rows, while feedback and feedback_module read
 * feedback rows. The stored answer id then marks the matching option as checked. The loaded
 * options sit in one list that the inner adapter both draws and changes: a tap clears every
 * option, checks the tapped one, posts a list refresh and updates the question row. Views must
 * exist from onCreateView before onResume loads, because loading writes straight into them.
 */
package com.application.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.beans.CheckBoxOption;
import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class FeedbackSelectiveRadioFragment extends Fragment {
    private static final String TAG = FeedbackSelectiveRadioFragment.class.getSimpleName();
    private int mPosition;

    /**
     * Supplies the feedback id, question id and broadcast id used as selection arguments in every
     * query and update below.
     */
    private FeedbackPagerInfo mFeedbackPagerInfo;
    private ObservableRecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Created lazily on the first load and reused on later resumes, being cleared before each
     * reload. The adapter's item count reads it directly, and the adapter is only built after a
     * load has filled it, so it is never null there.
     */
    private ArrayList<CheckBoxOption> mArrayListOption;
    private AppCompatTextView mFeedbackTitleTv;
    /**
     * Question text from the most recent load; if no question row matches, it keeps its earlier
     * value, which is null on the first load.
     */
    private String mContentTitle;
    /**
     * mCategory chooses the table set and is always compared ignoring case; mType is the third key
     * in every selection. If mCategory is null, the equalsIgnoreCase call in onResume throws, the
     * catch logs it, and nothing loads.
     */
    private String mCategory, mType;
    private NestedScrollView mNestedScrollView;

    /**
     * Position, category, type and pager info are set in fields here. onResume and every query
     * depend on them being set before the fragment resumes. Position, category, type and the row
     * keys are also kept as arguments and restored in onCreate, so a recreated page still finds
     * its row.
     */
    public static FeedbackSelectiveRadioFragment newInstance(int position, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        FeedbackSelectiveRadioFragment feedbackPagerFragment = new FeedbackSelectiveRadioFragment();
        feedbackPagerFragment.mPosition = position;
        feedbackPagerFragment.mFeedbackPagerInfo = feedbackPagerInfo;
        feedbackPagerFragment.mCategory = category;
        feedbackPagerFragment.mType = type;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("category", category);
        args.putString("type", type);
        feedbackPagerInfo.putInto(args);
        feedbackPagerFragment.setArguments(args);
        return feedbackPagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read again here so that a fragment the system recreates with its no-arg
        // constructor gets back the keys that newInstance had set as fields.
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt("position");
            mCategory = args.getString("category");
            mType = args.getString("type");
            // When built through newInstance the field is already set and is kept; only after
            // recreation is it null and rebuilt from the arguments.
            if (mFeedbackPagerInfo == null) {
                mFeedbackPagerInfo = FeedbackPagerInfo.fromArguments(args);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_feedback_selective_radio, container, false);
        try {
            mFeedbackTitleTv = (AppCompatTextView) rootView.findViewById(R.id.fragmentFeedbackSelectiveRadioTitleTv);
            mRecyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
            mNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.fragmentFeedbackScrollView);
            // A grid with one span lays the options out as a plain vertical list.
            mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Data reloads on every resume, so a page the user returns to shows the answer last
            // saved to the database. For a category outside these four nothing loads, but the
            // theme is still applied.
            if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")) {
                getQuizTrainingFromDB();
            } else if (mCategory.equalsIgnoreCase("feedback") || mCategory.equalsIgnoreCase("feedback_module")) {
                getFeedbackFromDB();
            }
            applyTheme();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getQuizTrainingFromDB() {
        try {
            // Looks up the question row by quiz id, question id and type; if several rows match,
            // only the first one is read.
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Training_Quiz_Columns.CONTENT_URI, null,
                    "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType}, null);
            // Stays null when no question row matches, so the marking step below checks no option.
            String selected_id = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_training_quiz_question"));
                selected_id = cursor.getString(cursor.getColumnIndex("_training_quiz_answer_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
            // Reusing and clearing the list keeps the same instance the adapter already reads, so
            // a reload never leaves the adapter pointing at an old list.
            if (mArrayListOption == null) {
                mArrayListOption = new ArrayList<>();
            }
            if (mArrayListOption != null && mArrayListOption.size() > 0) {
                mArrayListOption.clear();
            }
            String param;
            String[] paramArray;
            // question bank options are keyed by the broadcast id instead of the feedback id
            if (mCategory.equalsIgnoreCase("QuestionBank")) {
                param = "_training_id=? AND _training_option_queid=? AND _training_type=?";
                paramArray = new String[]{mFeedbackPagerInfo.getmFeedbackBroadcastId(), mFeedbackPagerInfo.getmFeedbackQId(), mType};
            } else {
                param = "_training_id=? AND _training_option_queid=? AND _training_type=?";
                paramArray = new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType};
            }
            // Options are matched on _training_id with either the broadcast id or the feedback id
            // chosen above, plus the question id and type.
            Cursor cursor1 = getActivity().getContentResolver().query(DBConstant.Training_Option_Columns.CONTENT_URI, null,
                    param,
                    paramArray, null);
            // The count check is needed because the do-while reads the first row before testing
            // anything, and an empty cursor has no row to read.
            if (cursor1 != null && cursor1.getCount() > 0) {
                int option_id_columnIndex = cursor1.getColumnIndex("_training_option_id");
                int option_name_columnIndex = cursor1.getColumnIndex("_training_option_option");
                cursor1.moveToFirst();
                do {
                    CheckBoxOption option = new CheckBoxOption();
                    option.setmId(cursor1.getString(option_id_columnIndex));
                    option.setmTitle(cursor1.getString(option_name_columnIndex));
                    // Every option starts unchecked; only the one whose id matches the stored
                    // answer is checked below.
                    option.setChecked(false);
                    mArrayListOption.add(option);
                } while (cursor1.moveToNext());
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            // Ids are compared ignoring case. For example, a stored answer id of "12" checks the
            // option whose id is "12". If several options share that id, each of them is checked.
            if (!TextUtils.isEmpty(selected_id)) {
                for (int i = 0; i < mArrayListOption.size(); i++) {
                    if (mArrayListOption.get(i).getmId().equalsIgnoreCase(selected_id)) {
                        mArrayListOption.get(i).setChecked(true);
                    }
                }
            }
            // Runs only after both cursors are closed and the list is fully rebuilt, so the
            // adapter never sees a half-filled list.
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Same steps as the quiz load, but against the feedback question and option tables, and the
     * options are always keyed by the feedback id.
     */
    private void getFeedbackFromDB() {
        try {
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI, null,
                    "_feedback_id=? AND _feedback_question_queid=? AND _feedback_type=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType}, null);
            String selected_id = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mContentTitle = cursor.getString(cursor.getColumnIndex("_feedback_question_question"));
                selected_id = cursor.getString(cursor.getColumnIndex("_feedback_question_answer_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (mArrayListOption == null) {
                mArrayListOption = new ArrayList<>();
            }
            if (mArrayListOption != null && mArrayListOption.size() > 0) {
                mArrayListOption.clear();
            }
            Cursor cursor1 = getActivity().getContentResolver().query(DBConstant.Feedback_Option_Columns.CONTENT_URI, null,
                    "_feedback_id=? AND _feedback_option_queid=? AND _feedback_type=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType}, null);
            if (cursor1 != null && cursor1.getCount() > 0) {
                int index = cursor1.getColumnIndex("_feedback_option_id");
                int option_index = cursor1.getColumnIndex("_feedback_option_option");
                cursor1.moveToFirst();
                do {
                    CheckBoxOption option = new CheckBoxOption();
                    option.setmId(cursor1.getString(index));
                    option.setmTitle(cursor1.getString(option_index));
                    option.setChecked(false);
                    mArrayListOption.add(option);
                } while (cursor1.moveToNext());
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            if (!TextUtils.isEmpty(selected_id)) {
                for (int i = 0; i < mArrayListOption.size(); i++) {
                    if (mArrayListOption.get(i).getmId().equalsIgnoreCase(selected_id)) {
                        mArrayListOption.get(i).setChecked(true);
                    }
                }
            }
            setUiWithData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The first call creates the adapter and attaches it. Later calls keep that adapter and only
     * post a refresh, because the list it reads has been refilled in place.
     */
    private void setUiWithData() {
        try {
            mFeedbackTitleTv.setText(mContentTitle);
            if (mAdapter == null) {
                mAdapter = new RecyclerAdapter();
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // The refresh is posted to the main thread's queue and runs after the current
                // resume work has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The whole data set is reported changed, since the option count may
                            // differ from the last load or be zero.
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Reads the saved theme color id from the preferences and applies it to the question title
     * only.
     */
    private void applyTheme() {
        try {
            int color_id = ApplicationLoader.getPreferences().getAppTheme();
            ThemeUtils.applyThemeAppCompatTextView(mFeedbackTitleTv, color_id, getActivity());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * An inner class, so it reads the fragment's option list, category, keys and views directly
     * instead of holding copies.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_OPTION = 0;
        private final String TAG = RecyclerAdapter.class.getSimpleName();
        private LayoutInflater mInflater;

        public RecyclerAdapter() {
            // Built only from setUiWithData, while the fragment is attached and getActivity()
            // returns its activity.
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new AdapterViewHolder(mInflater.inflate(R.layout.item_select_radio, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AdapterViewHolder) {
                processAdapterViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return mArrayListOption.size();
        }

        /**
         * Always one view type, which is why onCreateViewHolder ignores viewType and always
         * inflates the radio item.
         */
        public int getItemTypeFromObject(int position) {
            return VIEW_TYPE_OPTION;
        }

        /**
         * Each bind sets the text and checked state from the list and attaches a fresh click
         * listener. The position is captured at bind time, so a tap always refers to the row as it
         * was when bound.
         */
        private void processAdapterViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            try {
                ((AdapterViewHolder) viewHolder).mRadioButton.setText(mArrayListOption.get(position).getmTitle());
                if (mArrayListOption.get(position).isChecked()) {
                    ((AdapterViewHolder) viewHolder).mRadioButton.setChecked(true);
                } else {
                    ((AdapterViewHolder) viewHolder).mRadioButton.setChecked(false);
                }
                ((AdapterViewHolder) viewHolder).mRadioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // When onClick runs, the button has already toggled itself, so
                            // isChecked() gives the new state. An Android RadioButton does not
                            // uncheck when tapped again, so this is normally true.
                            saveValueInDB(position, ((AdapterViewHolder) viewHolder).mRadioButton.isChecked());
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * Keeps the single-choice rule in the list. For example, with options A, B and C and B
         * checked, tapping C unchecks all three and then checks only C. The rows are redrawn
         * afterwards so that B's button clears.
         */
        private void saveValueInDB(int position, boolean isChecked) {
            try {
                for (int i = 0; i < mArrayListOption.size(); i++) {
                    mArrayListOption.get(i).setChecked(false);
                }
                mArrayListOption.get(position).setChecked(isChecked);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Skips the refresh for an empty list, so no zero-length range is
                            // reported.
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
                // When isChecked is false, nothing is written to the database; only the list loses
                // its checked option.
                if (isChecked) {
                    String ansValue = mArrayListOption.get(position).getmId();
                    if (mCategory.equalsIgnoreCase("training") || mCategory.equalsIgnoreCase("QuestionBank")) {
                        // An option with an empty id stores empty strings, clearing the saved
                        // answer instead of saving an id.
                        if (!TextUtils.isEmpty(ansValue)) {
                            ContentValues values = new ContentValues();
                            values.put("_training_quiz_answer_id", ansValue);
                            values.put("_training_quiz_answer", mArrayListOption.get(position).getmTitle());
                            FileLog.e(TAG, "Answer : " + ansValue + " : " + mArrayListOption.get(position).getmTitle());
                            // Updates the same question row that the load reads, using the same
                            // three keys, so the next resume marks this option again.
                            getActivity().getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, values,
                                    "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType});
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("_training_quiz_answer_id", "");
                            values.put("_training_quiz_answer", "");
                            getActivity().getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, values,
                                    "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType});
                        }
                    } else if (mCategory.equalsIgnoreCase("feedback") || mCategory.equalsIgnoreCase("feedback_module")) {
                        // Feedback branch: the same empty-id rule as the quiz branch, writing to
                        // the feedback question row matched by feedback id, question id and type.
                        if (!TextUtils.isEmpty(ansValue)) {
                            ContentValues values = new ContentValues();
                            values.put("_feedback_question_answer_id", ansValue);
                            values.put("_feedback_question_answer", mArrayListOption.get(position).getmTitle());
                            FileLog.e(TAG, "Answer : " + ansValue + " : " + mArrayListOption.get(position).getmTitle());
                            getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, values,
                                    "_feedback_id=? AND _feedback_question_queid=? AND _feedback_type=?",
                                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType});
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("_feedback_question_answer_id", "");
                            values.put("_feedback_question_answer", "");
                            getActivity().getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, values,
                                    "_feedback_id=? AND _feedback_question_queid=? AND _feedback_type=?",
                                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId(), mType});
                        }
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * Looks up the radio button once per holder, so rebinding a recycled row does not search
         * the view tree again.
         */
        public class AdapterViewHolder extends RecyclerView.ViewHolder {
            AppCompatRadioButton mRadioButton;

            public AdapterViewHolder(View itemView) {
                super(itemView);
                mRadioButton = (AppCompatRadioButton) itemView.findViewById(R.id.itemSelectionRadioButton);
            }
        }
    }
}
