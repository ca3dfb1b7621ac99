package com.application.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.application.beans.Course;
import com.application.beans.FeedbackPagerInfo;
import com.application.utils.AndroidUtilities;
import com.application.utils.CourseController;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * The question pager that FeedbackActivity and QuizActivity share: one page per question, the
 * progress text, a previous button from the second page on, and a next button that submits on the
 * last page.
 */
public abstract class QuestionPagerActivity extends SwipeBackBaseActivity {

    private static final String TAG = "QuestionPagerActivity";

    protected final ArrayList<FeedbackPagerInfo> mPages = new ArrayList<>();
    protected ViewPager mViewPager;
    private AppCompatTextView mProgressTv;
    private AppCompatButton mPreviousBtn, mNextBtn;
    protected String mId, mModuleId, mCategory;
    protected boolean isFromNotification;
    protected ArrayList<Course> mCourseList;
    protected int mPosition;

    /** Called on the last page's next button. */
    protected abstract void submit();

    /** Sets the pager's adapter and buttons (found by their ids) and shows the first page. */
    protected void setPager(PagerAdapter adapter, int pager, int progress, int previous, int next) {
        mViewPager = (ViewPager) findViewById(pager);
        mProgressTv = (AppCompatTextView) findViewById(progress);
        mPreviousBtn = (AppCompatButton) findViewById(previous);
        mNextBtn = (AppCompatButton) findViewById(next);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = mViewPager.getCurrentItem();
                if (v.getId() == R.id.toolbarBackIv) {
                    onBackPressed();
                } else if (v == mPreviousBtn) {
                    showPage(page - 1);
                } else if (page < mPages.size() - 1) {
                    showPage(page + 1);
                } else {
                    submit();
                }
            }
        };
        for (View view : new View[]{findViewById(R.id.toolbarBackIv), mPreviousBtn, mNextBtn}) {
            view.setOnClickListener(listener);
        }
        setMaterialRippleOnView(mNextBtn);
        showPage(0);
        try {
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mNextBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    protected void showPage(int position) {
        mViewPager.setCurrentItem(position);
        mProgressTv.setText(getString(R.string.feedback_progress, position + 1, mPages.size()));
        mPreviousBtn.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        mNextBtn.setText(position == mPages.size() - 1 ? R.string.button_submit : R.string.button_next);
    }

    /** Whether a course item follows this one. */
    protected boolean hasNextContent() {
        return mCourseList != null && mPosition >= 0 && mPosition + 1 < mCourseList.size();
    }

    /** In a course the next item opens; otherwise the screen closes. */
    protected void done() {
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
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        try {
            if (isFromNotification) {
                startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
