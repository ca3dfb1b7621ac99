package com.application.utils;

import in.dortevex.bnp.R;

/**
 * Look of a crouton shown by Utilities.showCrouton: its background colour and how long it stays.
 */
public class Style {

    public static final Style ALERT = new Style(R.color.red, 3000);

    final int mBackgroundColorRes;
    final long mDurationMillis;

    private Style(int mBackgroundColorRes, long mDurationMillis) {
        this.mBackgroundColorRes = mBackgroundColorRes;
        this.mDurationMillis = mDurationMillis;
    }
}
