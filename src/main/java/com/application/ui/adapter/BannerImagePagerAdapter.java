/*
 * Gives a ViewPager one BannerImageViewFragment per image string. Each page receives its position,
 * both full lists and the scale flag, so the fragment picks out its own entries.
 * FragmentStatePagerAdapter builds pages through getItem and can destroy pages that are off
 * screen.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.ui.fragment.BannerImageViewFragment;

import java.util.ArrayList;

public class BannerImagePagerAdapter extends FragmentStatePagerAdapter
{
    private ArrayList<String> mArrayListString, mArrayListLink;
    private boolean isScaleFitXY = false;

    public BannerImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> mArrayList, ArrayList<String> mArrayListLink, boolean isScaleFitXY)
    {
        super(fragmentManager);
        mArrayListString = mArrayList;
        this.mArrayListLink = mArrayListLink;
        this.isScaleFitXY = isScaleFitXY;
    }

    @Override
    public Fragment getItem(int position)
    {
        return BannerImageViewFragment.newInstance(position, mArrayListString, mArrayListLink, isScaleFitXY);
    }

    @Override
    public int getCount()
    {
        // Only the image list sets the page count. The link list's length is not checked here.
        return mArrayListString.size();
    }
}
