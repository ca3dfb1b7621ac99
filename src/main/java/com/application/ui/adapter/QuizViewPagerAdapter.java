/*
 * Turns each FeedbackPagerInfo into the fragment that collects that kind of answer, one page per
 * item in a ViewPager. getItem reads the feedback type of the item at the position and matches it,
 * ignoring case, against a fixed set of type strings. Any type not in that set gets the subjective
 * fragment. Every fragment receives the same position, category, type and item, so the category
 * and type given to the constructor reach all pages.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.beans.FeedbackPagerInfo;
import com.application.ui.fragment.FeedbackDateFragment;
import com.application.ui.fragment.FeedbackLikeDislikeFragment;
import com.application.ui.fragment.FeedbackMultipleCheckFragment;
import com.application.ui.fragment.FeedbackRatingFragment;
import com.application.ui.fragment.FeedbackScaleFragment;
import com.application.ui.fragment.FeedbackSelectiveRadioFragment;
import com.application.ui.fragment.FeedbackSmileysFragment;
import com.application.ui.fragment.FeedbackSubjectiveFragment;
import com.application.ui.fragment.FeedbackTimeFragment;

import java.util.ArrayList;

/**
 * FragmentStatePagerAdapter may destroy and rebuild pages, so each fragment gets all it needs
 * through newInstance rather than through later calls on this adapter.
 */
public class QuizViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<FeedbackPagerInfo> mArrayListFeedbackPagerInfo;
    /**
     * Passed unchanged to every page and not used in choosing the fragment.
     */
    private String mCategory, mType;

    public QuizViewPagerAdapter(FragmentManager fm, String category, String type, ArrayList<FeedbackPagerInfo> arrayListFeedbackPagerInfo) {
        super(fm);
        mArrayListFeedbackPagerInfo = arrayListFeedbackPagerInfo;
        mCategory = category;
        mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragmentToReturn = null;
        /* Determine the type of the fragment and return an instance of it accordingly.*/
        if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("radio")) {
            fragmentToReturn = FeedbackSelectiveRadioFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("checkbox")) {
            fragmentToReturn = FeedbackMultipleCheckFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("stars")) {
            fragmentToReturn = FeedbackRatingFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("scale")) {
            fragmentToReturn = FeedbackScaleFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("smileys")) {
            fragmentToReturn = FeedbackSmileysFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("thumbs")) {
            fragmentToReturn = FeedbackLikeDislikeFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("input:date")) {
            // Types with a colon are matched whole: "input:date" picks the date fragment, while
            // "input" or "input:text" falls through to the subjective one.
            fragmentToReturn = FeedbackDateFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("input:time")) {
            fragmentToReturn = FeedbackTimeFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else {
            // Fallback for any type not matched above.
            fragmentToReturn = FeedbackSubjectiveFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        }

        return fragmentToReturn;


    }

    @Override
    public int getCount() {
        // Read from the held list on each call, so the page count tracks that list's current size.
        return mArrayListFeedbackPagerInfo.size();
    }
}
