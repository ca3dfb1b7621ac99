/*
 * Drives a ViewPager of questions from mPages, which the subclass fills before calling setPager.
 * setPager wraps the subclass adapter so that option questions of a "dortevex" item become
 * OptionsFragment pages. Every page change goes through showPage, which moves the pager and
 * refreshes the progress text and button labels; this covers swipes and the previous, next and
 * toolbar back buttons. On the last page the next button calls submit instead of advancing. A
 * subclass later calls done, which opens the following course item when there is one and always
 * closes this screen.
 */
package com.application.ui.activity;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.application.beans.Course;
import com.application.beans.FeedbackPagerInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.fragment.FeedbackMultipleCheckFragment;
import com.application.utils.AndroidUtilities;
import com.application.utils.CourseController;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The question pager that FeedbackActivity and QuizActivity share: one page per question, the
 * progress text, a previous button from the second page on, and a next button that submits on the
 * last page. An announcement's ("dortevex") option question is shown by OptionsFragment, its other
 * questions by the adapter's own pages.
 */
public abstract class QuestionPagerActivity extends SwipeBackBaseActivity {

    private static final String TAG = "QuestionPagerActivity";

    /**
     * One entry per question. Its size sets the progress total and decides which page counts as
     * last. The wrapped adapter's own count sets how many pages the pager holds, so the two must
     * agree.
     */
    protected final ArrayList<FeedbackPagerInfo> mPages = new ArrayList<>();
    protected ViewPager mViewPager;
    private AppCompatTextView mProgressTv;
    private AppCompatButton mPreviousBtn, mNextBtn;
    /**
     * mId, mCategory and mModuleId are also what onBackPressed passes to
     * Utilities.getRedirectIntent and what done passes to CourseController.
     */
    protected String mId, mModuleId, mCategory;
    protected boolean isFromNotification;
    /**
     * The course this item belongs to and the item's index in it; a null list or a negative index
     * means the item is not part of a course.
     */
    protected ArrayList<Course> mCourseList;
    protected int mPosition;

    /** Called on the last page's next button. */
    protected abstract void submit();

    /** Sets the pager's adapter and buttons (found by their ids) and shows the first page. */
    protected void setPager(final FragmentStatePagerAdapter adapter, int pager, int progress, int previous, int next) {
        mViewPager = (ViewPager) findViewById(pager);
        mProgressTv = (AppCompatTextView) findViewById(progress);
        mPreviousBtn = (AppCompatButton) findViewById(previous);
        mNextBtn = (AppCompatButton) findViewById(next);
        // Delegates every page to the given adapter, except radio or checkbox questions (matched
        // case-insensitively) of a "dortevex" category, which get an OptionsFragment built from
        // the same page info.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                String kind = mPages.get(position).getmFeedbackType();
                return "dortevex".equalsIgnoreCase(mCategory) && ("radio".equalsIgnoreCase(kind) || "checkbox".equalsIgnoreCase(kind))
                        ? OptionsFragment.newInstance(mCategory, mPages.get(position)) : adapter.getItem(position);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }
        });
        // Keeps the progress text and buttons in step when the user swipes; showPage then sets the
        // page that is already selected.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // One listener serves all three views: the back icon is matched by id, previous by
        // identity, and any other view is treated as the next button.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = mViewPager.getCurrentItem();
                if (v.getId() == R.id.toolbarBackIv) {
                    onBackPressed();
                } else if (v == mPreviousBtn) {
                    // Previous is INVISIBLE on the first page, so it takes no taps there and page
                    // - 1 never drops below 0.
                    showPage(page - 1);
                } else if (page < mPages.size() - 1) {
                    showPage(page + 1);
                } else {
                    submit();
                }
            }
        };
        // The layout must contain R.id.toolbarBackIv as well as the given ids, because each found
        // view gets this listener.
        for (View view : new View[]{findViewById(R.id.toolbarBackIv), mPreviousBtn, mNextBtn}) {
            view.setOnClickListener(listener);
        }
        setMaterialRippleOnView(mNextBtn);
        // Sets the labels for the first page; with a single question the next button already reads
        // submit.
        showPage(0);
        try {
            // A theme failure only leaves the button unstyled; it is logged and the pager still
            // works.
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mNextBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Example with 4 pages: position 3 shows progress 4 of 4, previous visible and next labelled
     * submit. Position 0 hides previous with INVISIBLE, so the button keeps its space.
     */
    protected void showPage(int position) {
        mViewPager.setCurrentItem(position);
        mProgressTv.setText(getString(R.string.feedback_progress, position + 1, mPages.size()));
        mPreviousBtn.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        mNextBtn.setText(position == mPages.size() - 1 ? R.string.button_submit : R.string.button_next);
    }

    /** Whether a course item follows this one. */
    protected boolean hasNextContent() {
        // Example with 3 items: position 1 gives 2 < 3, true; position 2 gives false; position -1
        // (no extra) gives false.
        return mCourseList != null && mPosition >= 0 && mPosition + 1 < mCourseList.size();
    }

    /** In a course the next item opens; otherwise the screen closes. */
    protected void done() {
        // A failure to open the next item is only logged, and the screen finishes in either case.
        try {
            if (hasNextContent()) {
                CourseController.getInstance(this, mCourseList, mPosition + 1, mModuleId).redirectUserToNextContent();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        finish();
        AndroidUtilities.exitWindowAnimation(this);
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first, which closes this screen before any redirect starts.
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        try {
            // When opened from a notification, the screen that Utilities.getRedirectIntent builds
            // for this category and item is started, so back leads there rather than out.
            if (isFromNotification) {
                startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * An announcement's option question: the options kept in _dortevex_feedback_option_1…7, one to
     * pick ("radio") or any ("checkbox"); the picked options' numbers, comma-joined, are the answer.
     */
    public static class OptionsFragment extends FeedbackMultipleCheckFragment {

        private static final String TAG = "OptionsFragment";

        /**
         * The page info's feedback id and question id later select the options row in showAnswer.
         */
        static OptionsFragment newInstance(String category, FeedbackPagerInfo feedbackPagerInfo) {
            return init(new OptionsFragment(), category, null, feedbackPagerInfo);
        }

        @Override
        protected void showAnswer(String[] question) {
            // Clears earlier buttons so that a repeated call does not add the options twice.
            mOptionsLayout.removeAllViews();
            // Anything other than "checkbox" is treated as one-pick; "radio" is the only other
            // kind routed to this fragment.
            final boolean single = !"checkbox".equalsIgnoreCase(mFeedbackPagerInfo.getmFeedbackType());
            Cursor cursor = getActivity().getContentResolver().query(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, null,
                    "_dortevex_feedback_id=? AND _dortevex_feedback_queid=?",
                    new String[]{mFeedbackPagerInfo.getmFeedbackId(), mFeedbackPagerInfo.getmFeedbackQId()}, null);
            // With no cursor no options are shown. When the cursor has rows, only the first row is
            // read.
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                // Empty option columns are skipped, but each tag keeps its column number. Example:
                // with options 1, 2 and 4 filled, the tags are "1", "2" and "4".
                for (int i = 1; i <= 7; i++) {
                    String option = cursor.getString(cursor.getColumnIndex("_dortevex_feedback_option_" + i));
                    if (TextUtils.isEmpty(option)) {
                        continue;
                    }
                    // Which one-pick button stays checked is not left to the layout; savePicked
                    // sets it.
                    CompoundButton button = single ? new AppCompatRadioButton(getActivity()) : new AppCompatCheckBox(getActivity());
                    button.setTag(String.valueOf(i));
                    button.setText(option);
                    // question[1] holds the saved answer as comma-joined option numbers; a saved
                    // "2,4" checks buttons 2 and 4. A null answer becomes "null", which matches no
                    // tag.
                    button.setChecked(Arrays.asList(("" + question[1]).split(",")).contains(button.getTag()));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One-pick passes the tapped view so every other button is unchecked.
                            // Multi-pick passes null and keeps each box as the user toggled it.
                            savePicked(single ? v : null);
                        }
                    });
                    mOptionsLayout.addView(button);
                }
            }
            cursor.close();
        }

        /** Saves the checked options; for a one-pick question only the one tapped stays checked. */
        private void savePicked(View tapped) {
            try {
                // Tags are collected in layout order, so checked options 1 and 3 are saved as
                // "1,3". With nothing checked the saved answer is an empty string.
                ArrayList<Object> picked = new ArrayList<>();
                for (int i = 0; i < mOptionsLayout.getChildCount(); i++) {
                    // The cast holds because showAnswer adds only CompoundButtons to this layout.
                    CompoundButton button = (CompoundButton) mOptionsLayout.getChildAt(i);
                    if (tapped != null) {
                        button.setChecked(button == tapped);
                    }
                    if (button.isChecked()) {
                        picked.add(button.getTag());
                    }
                }
                saveAnswer(null, TextUtils.join(",", picked));
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }
}
