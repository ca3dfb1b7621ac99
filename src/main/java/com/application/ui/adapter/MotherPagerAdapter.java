/*
 * Feeds the home ViewPager. As a FragmentPagerAdapter, it is asked by getItem only for pages the
 * fragment manager does not already hold, so each call builds a fresh fragment chosen by position.
 * The header list alone decides how many pages exist and what each tab is called.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.application.beans.MotherHeader;
import com.application.ui.fragment.ModuleRecyclerViewFragment;
import com.application.ui.fragment.NotificationCenterFragment;
import com.application.ui.fragment.ProfileFragment;
import com.application.ui.fragment.SearchFragment;

import java.util.ArrayList;

/**
 * The home screen's pages, one per bottom navigation item: 0 modules, 1 search, 2 notifications,
 * 3 profile. The header list gives the page count and titles.
 */
public class MotherPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<MotherHeader> mArrayListMotherHeader;

    public MotherPagerAdapter(FragmentManager fragmentManager, ArrayList<MotherHeader> motherHeaderArrayList) {
        super(fragmentManager);
        mArrayListMotherHeader = motherHeaderArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new SearchFragment();
            case 2:
                return new NotificationCenterFragment();
            case 3:
                return new ProfileFragment();
            // Position 0 and any position past 3 get the module list, so a header list with more
            // than four entries shows extra module pages.
            default:
                return new ModuleRecyclerViewFragment();
        }
    }

    @Override
    public int getCount() {
        // The count follows the headers, not the four cases of getItem, so the header order has to
        // match positions 0 to 3.
        return mArrayListMotherHeader.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mArrayListMotherHeader.get(position).getmTitle();
    }
}
