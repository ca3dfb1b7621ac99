package com.application.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.application.beans.MotherHeader;
import com.application.ui.fragment.ActionLikeRecyclerViewFragment;
import com.application.ui.fragment.ActionReadRecyclerViewFragment;
import com.application.ui.fragment.ActionUnReadRecyclerViewFragment;
import com.application.ui.view.RoundedBackgroundSpan;

import java.util.ArrayList;

/**
 * Pages for the action's tabs. Titles and the page count come from the MotherHeader list, while
 * getItem knows only three distinct pages.
 */
public class ActionPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ActionPagerAdapter.class.getSimpleName();
    private ArrayList<MotherHeader> mArrayListMotherHeader;
    private int mScrollY;
    private String mId;
    private String mCategory;

    public ActionPagerAdapter(FragmentManager fm, ArrayList<MotherHeader> motherHeaderArrayList,
                              String id, String category) {
        super(fm);
        this.mArrayListMotherHeader = motherHeaderArrayList;
        this.mId = id;
        this.mCategory = category;
    }

    @Override
    public int getCount() {
        return mArrayListMotherHeader.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getSpannableStringWithCounter(position);
    }

    public SpannableStringBuilder getSpannableStringWithCounter(int position) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tabTitle = mArrayListMotherHeader.get(position).getmTitle();
        // Two spaces are added, and the badge span starts on the second one. For "Read" with count
        // "5", the text is "Read  5 " and the span covers 5..8, i.e. " 5 ".
        tabTitle += "  ";
        // The count is compared as text: only exactly "0" gives a plain title, while "00" still
        // shows a badge.
        if (mArrayListMotherHeader.get(position).getmUnreadCount().equalsIgnoreCase("0")) {
            return ssb.append(tabTitle);
        } else {
            String counter = mArrayListMotherHeader.get(position).getmUnreadCount();
            counter += " ";
            ssb.append(tabTitle);
            ssb.append(counter);
            ssb.setSpan(new RoundedBackgroundSpan(), tabTitle.length() - 1, tabTitle.length() + counter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public void setScrollY(int scrollY) {
        // This is read only in getItem, so it affects pages created afterwards.
        mScrollY = scrollY;
    }

    public void notifyDataSetChanged(ArrayList<MotherHeader> motherHeaderArrayList) {
        this.mArrayListMotherHeader = motherHeaderArrayList;
        // Titles and count refresh; existing page fragments are kept because getItemPosition is
        // not overridden.
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        // Pages 0, 1 and 2 are the read, like and unread lists. Any further page falls back to the
        // read list.
        switch (position) {
            case 0:
                fragment = ActionReadRecyclerViewFragment.newInstance(mId, mCategory);
                // mScrollY starts at 0, so this argument is set unless a negative scroll was
                // given.
                if (mScrollY >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
                break;
            case 1:
                fragment = ActionLikeRecyclerViewFragment.newInstance(mId, mCategory);
                if (mScrollY >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
                break;
            case 2:
                fragment = ActionUnReadRecyclerViewFragment.newInstance(mId, mCategory);
                if (mScrollY >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
                break;
            default:
                fragment = ActionReadRecyclerViewFragment.newInstance(mId, mCategory);
                if (mScrollY >= 0) {
                    args.putInt("ARG_INITIAL_POSITION", 1);
                }
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }
}
