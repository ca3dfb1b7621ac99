/*
 * Pages through images in full-screen mode, building one ImageViewFullScreenFragment per entry of
 * mArrayListString. The page count comes from that list alone. Each fragment receives both whole
 * lists and its own page position.
 */
package com.application.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.ui.fragment.ImageViewFullScreenFragment;

import java.util.List;

public class ImageFullScreenPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> mArrayListString;
    private List<String> mArrayListStringLink;
    private int mPosition;

    public ImageFullScreenPagerAdapter(FragmentManager fragmentManager, List<String> mArrayListString, List<String> mArrayListStringLink, int mPosition) {
        super(fragmentManager);
        this.mArrayListString = mArrayListString;
        this.mArrayListStringLink = mArrayListStringLink;
        this.mPosition = mPosition;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets both complete lists and its index rather than a single image entry.
        return ImageViewFullScreenFragment.newInstance(position, mArrayListString, mArrayListStringLink);
    }

    @Override
    public int getCount() {
        // The page count follows mArrayListString only, whatever the size of mArrayListStringLink.
        return mArrayListString.size();
    }


}
