/*
 * Draws a 270° arc whose start angle follows the system uptime clock, turning once per second.
 * Each onDraw schedules the next frame while the view is shown. The animation therefore needs no
 * timer and stops by itself once the view is hidden.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import in.dortevex.bnp.R;

/**
 * Indeterminate loading indicator: an arc that turns while the view is shown.
 */
public class ProgressWheel extends View {

    private static final long TURN_MILLIS = 1000;
    private static final float SWEEP_ANGLE = 270f;
    private static final int SIZE_DP = 40;
    private static final int STROKE_DP = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final float mDensity;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(STROKE_DP * mDensity);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Colour of the turning arc (themes set it).
     */
    public void setBarColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp plus padding on each axis (80px plus padding at density 2) and lets the
        // parent's spec limit it through resolveSize.
        int size = (int) (SIZE_DP * mDensity);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke width comes off each side, so the stroke stays inside the padded square.
        float radius = (Math.min(width, height) - mPaint.getStrokeWidth()) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        mBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The angle comes from the clock rather than a counter, so a late frame just jumps ahead:
        // 250 ms into a second, the arc starts at 90°.
        float startAngle = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(mBounds, startAngle, SWEEP_ANGLE, false, mPaint);
        if (isShown()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
