/*
 * Feeds a ViewPager one QuizScoreFragment per QuizScorePagerInfo, chosen by position. The type
 * string decides the two mode flags passed to each fragment, and the show-correct-answer flag is
 * passed through unchanged.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.beans.QuizScorePagerInfo;
import com.application.ui.fragment.QuizScoreFragment;

import java.util.ArrayList;

/**
 * Adapter for the viewpager containing score of individual questions
 */
public class QuizScoreViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<QuizScorePagerInfo> mArrayListQuizScorePagerInfo;
    private String mType = null;
    private boolean isToShowCorrectAnswerWith = false;

    public QuizScoreViewPagerAdapter(FragmentManager fm,
                                     String type,
                                     boolean isToShowCorrectAnswerWith,
                                     ArrayList<QuizScorePagerInfo> arrayListQuizScorePagerInfo) {
        super(fm);
        mArrayListQuizScorePagerInfo = arrayListQuizScorePagerInfo;
        this.isToShowCorrectAnswerWith = isToShowCorrectAnswerWith;
        mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragmentToReturn = null;
        /* Without a type the score is shown as a quiz.*/
        if (mType != null) {
            // Matching ignores case: "Quiz" gives true,false; "questionbank" gives false,true; any
            // other non-null value gives false,false.
            fragmentToReturn = new QuizScoreFragment().newInstance(mArrayListQuizScorePagerInfo.get(position)
                    , mType.equalsIgnoreCase("quiz")
                    , mType.equalsIgnoreCase("questionbank")
                    , isToShowCorrectAnswerWith);
        } else {
            fragmentToReturn = new QuizScoreFragment().newInstance(mArrayListQuizScorePagerInfo.get(position)
                    , true
                    , false
                    , isToShowCorrectAnswerWith);
        }
        return fragmentToReturn;

    }

    @Override
    public int getCount() {
        // Page count follows the size of the held list, which is kept by reference.
        return mArrayListQuizScorePagerInfo.size();
    }
}
