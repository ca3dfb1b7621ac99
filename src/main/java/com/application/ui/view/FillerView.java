/*
 * A LinearLayout whose height can follow another view: once a measure target is set, its height is
 * forced to that view's measured height.
 */
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

class FillerView extends LinearLayout {

    private View mMeasureTarget;

    public FillerView(Context context) {
        super(context);
    }

    public void setMeasureTarget(View target) {
        mMeasureTarget = target;
    }

    public FillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reads the target's height from its most recent measure pass, so the target must be
        // measured first or this gets zero.
        super.onMeasure(widthMeasureSpec, mMeasureTarget != null ? MeasureSpec.makeMeasureSpec(
                mMeasureTarget.getMeasuredHeight(), MeasureSpec.EXACTLY) : heightMeasureSpec
        );
    }
}
