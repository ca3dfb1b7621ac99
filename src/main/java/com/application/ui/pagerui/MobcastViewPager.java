/*
 * A plain ViewPager that adds only the XML-inflation constructor, so it behaves exactly like its
 * parent.
 */
package com.application.ui.pagerui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's banner pager.
 */
public class MobcastViewPager extends ViewPager {

    public MobcastViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
