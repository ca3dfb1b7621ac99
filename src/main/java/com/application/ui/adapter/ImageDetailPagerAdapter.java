/*
 * Pages through images, building one ImageViewFragment per entry of mArrayListString, and takes
 * the page count from that list alone. Each fragment receives both whole lists, its own position
 * and the scale flag.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.ui.fragment.ImageViewFragment;

import java.util.ArrayList;

public class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mArrayListString;
    private ArrayList<String> mArrayListLink;
    private boolean isScaleFitXY;

    public ImageDetailPagerAdapter(FragmentManager fragmentManager, ArrayList<String> mArrayListString, ArrayList<String> mArrayListLink, boolean isScaleFitXY) {
        super(fragmentManager);
        this.mArrayListString = mArrayListString;
        this.mArrayListLink = mArrayListLink;
        this.isScaleFitXY = isScaleFitXY;
    }

    @Override
    public Fragment getItem(int position) {
        // Both lists are passed whole rather than as single entries, together with the page
        // position.
        return ImageViewFragment.newInstance(position, mArrayListString, mArrayListLink, isScaleFitXY);
    }

    @Override
    public int getCount() {
        // The page count depends only on mArrayListString, so the length of mArrayListLink does
        // not change how many pages exist.
        return mArrayListString.size();
    }


}
