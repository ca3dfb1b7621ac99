/*
 * Keeps CircleImageView's drawing and only replaces its clip outline with a rounded rectangle.
 */
package com.application.ui.pagerui;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.application.ui.view.CircleImageView;

/**
 * ImageView that shows its image with rounded corners (banners, tag tiles).
 */
public class RoundishImageView extends CircleImageView {

    private static final float CORNER_RADIUS_DP = 8f;
    private final float mCornerRadius;

    public RoundishImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed 8 dp converted to pixels; for example, at density 2.0 each corner radius is 16 px.
        mCornerRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void addClipOutline(Path path, RectF bounds) {
        // Equal x and y radii, so each corner is a circular arc.
        path.addRoundRect(bounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }
}
