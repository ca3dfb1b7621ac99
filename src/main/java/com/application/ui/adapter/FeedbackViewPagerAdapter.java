/*
 * Shows a series of feedback questions as pager pages, building one fragment per question. The
 * fragment class is chosen from that question's feedback type string. The pager calls getCount for
 * the number of pages and getItem for each page it needs. Every fragment gets its position, the
 * category and type strings shared by all pages, and that question's info object. Because the
 * class extends FragmentStatePagerAdapter, pages far from the visible one can be destroyed and
 * rebuilt later through another getItem call.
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

public class FeedbackViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * One entry per page, in page order; the adapter keeps the reference it was given rather than
     * building its own list.
     */
    private ArrayList<FeedbackPagerInfo> mArrayListFeedbackPagerInfo;
    /**
     * Passed unchanged to every page fragment, along with mType.
     */
    private String mCategory;
    private String mType;

    public FeedbackViewPagerAdapter(FragmentManager fm, String mCategory, String mType,
                                    ArrayList<FeedbackPagerInfo> mArrayListFeedbackPagerInfo) {
        super(fm);
        this.mArrayListFeedbackPagerInfo = mArrayListFeedbackPagerInfo;
        this.mCategory = mCategory;
        this.mType = mType;
    }

    @Override
    public Fragment getItem(int position) {
        // The match ignores case, so "Radio" and "RADIO" both pick the radio fragment. The type
        // must not be null, because equalsIgnoreCase is called on it.
        if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("radio")) {
            return FeedbackSelectiveRadioFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("checkbox")) {
            return FeedbackMultipleCheckFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("stars")) {
            return FeedbackRatingFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("scale")) {
            return FeedbackScaleFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("smileys")) {
            return FeedbackSmileysFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("thumbs")) {
            return FeedbackLikeDislikeFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("input:date")) {
            return FeedbackDateFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else if (mArrayListFeedbackPagerInfo.get(position).getmFeedbackType().equalsIgnoreCase("input:time")) {
            return FeedbackTimeFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        } else {
            // Any type not matched above, including an empty string, gets the subjective fragment.
            return FeedbackSubjectiveFragment.newInstance(position, mCategory, mType, mArrayListFeedbackPagerInfo.get(position));
        }
    }

    @Override
    public int getCount() {
        // One page per question, so an empty list gives a pager with no pages.
        return mArrayListFeedbackPagerInfo.size();
    }
}
