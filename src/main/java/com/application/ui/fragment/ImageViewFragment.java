package com.application.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * The page of an image post's pager. It is the banner page: the local file when present, else
 * the web path, else the link (saved to the local path once loaded); unless fitted to its box, a
 * tap opens the images full screen.
 */
public final class ImageViewFragment {

    private ImageViewFragment() {
    }

    public static Fragment newInstance(int position, ArrayList<String> filePaths, ArrayList<String> fileLinks, boolean isScaleFitXY) {
        return BannerImageViewFragment.newInstance(position, filePaths, fileLinks, isScaleFitXY);
    }
}
