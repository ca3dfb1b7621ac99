/*
 * Draws one dot per page of an attached ViewPager, centred horizontally, with the current page's
 * dot white and the others gray. setViewPager registers a page listener that only calls
 * invalidate, so onDraw rereads the adapter count and the current item on every redraw. Until a
 * pager with an adapter is set, nothing is drawn.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import in.dortevex.bnp.R;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CirclePageIndicator extends View {

    private static final int RADIUS_DP = 4;

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;

    private final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(ContextCompat.getColor(context, R.color.gray));
        mCurrentPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaching the listener from the previous pager stops that pager from triggering
            // redraws after the swap.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is two dot diameters (4 × radius) plus vertical padding. At density 2 the 8
        // px radius gives 32 px before padding.
        int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        if (count == 0) {
            return;
        }
        float spacing = 3 * mRadius;
        // The first and last dot centres are (count − 1) × spacing apart, and half the leftover
        // width is added to centre the row. For example, width 200 with no padding, radius 8 and 3
        // pages give spacing 24 and startX = (200 − 48) / 2 = 76, so the centres are at 76, 100
        // and 124.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, centerY, mRadius, i == current ? mCurrentPaint : mPagePaint);
        }
    }
}
