/*
 * Blocks swipe paging by refusing to intercept or handle touches unless paging is enabled.
 * isPagingEnabled starts false, so swipes do nothing until setPagingEnabled(true).
 */
package com.application.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change by swiping only when paging is enabled; setCurrentItem always works.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean isPagingEnabled;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the pager's own handling while disabled, so touches reach the
        // page's children.
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onTouchEvent(ev);
    }
}
