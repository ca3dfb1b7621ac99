/*
 * Reserves and paints a divider of mSize pixels after each RecyclerView item, either along the
 * bottom edge or along the right edge, with the orientation fixed by the subclass. getItemOffsets
 * makes room for the divider and onDraw paints into that room. Both consult isDividerShown, so the
 * reserved space and the painted line always agree. The settings come from a self-typed Builder
 * whose chained setters return the concrete builder type, so subclass builders can add their own
 * build method.
 */
package com.application.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a solid divider after each row of a RecyclerView, unless the VisibilityProvider hides it.
 * Horizontal dividers go below a row, vertical ones to its right.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Lets an adapter hide the divider after a given position.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();
    private final int mSize;
    private final int mMarginStart;
    private final int mMarginEnd;
    /**
     * True puts the divider to the right of each item, false puts it below.
     */
    private final boolean isVertical;
    private final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(Builder<?> builder, boolean isVertical) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
        mMarginStart = builder.mMarginStart;
        mMarginEnd = builder.mMarginEnd;
        mVisibilityProvider = builder.mVisibilityProvider;
        this.isVertical = isVertical;
    }

    private boolean isDividerShown(View child, RecyclerView parent) {
        // Items without an adapter position, such as ones being removed during an animation, get
        // neither a divider nor space.
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION
                && (mVisibilityProvider == null || !mVisibilityProvider.shouldHideDivider(position, parent));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isDividerShown(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (isVertical) {
                // The divider starts past the child's right margin and follows the child's
                // translation, so it moves with an animating item. The start and end margins trim
                // it at the top and bottom.
                int left = child.getRight() + params.rightMargin + (int) child.getTranslationX();
                mBounds.set(left, child.getTop() + mMarginStart, left + mSize, child.getBottom() - mMarginEnd);
            } else {
                // For example, a child spanning x 0 to 300 with bottom 100, bottom margin 4, no
                // translation, size 2 and mMarginStart 16 gives left 16, top 104, right 300 −
                // mMarginEnd and bottom 106.
                int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
                mBounds.set(child.getLeft() + mMarginStart, top, child.getRight() - mMarginEnd, top + mSize);
            }
            canvas.drawRect(mBounds, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isDividerShown(view, parent)) {
            // Empty offsets mean a hidden divider leaves no gap either.
            outRect.setEmpty();
        } else if (isVertical) {
            outRect.set(0, 0, mSize, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    /**
     * Shared settings of the divider builders; T is the concrete builder.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        private final Resources mResources;
        private int mColor;
        private int mSize;
        private int mMarginStart;
        private int mMarginEnd;
        private VisibilityProvider mVisibilityProvider;

        protected Builder(Context context) {
            mResources = context.getResources();
            // The default thickness is about 1 dp, truncated to whole pixels and never below 1.
            // Density 1.5 gives 1 px and density 3.0 gives 3 px.
            mSize = Math.max(1, (int) mResources.getDisplayMetrics().density);
        }

        public T color(int color) {
            mColor = color;
            // Casting to T lets a chain such as new
            // HorizontalDividerItemDecoration.Builder(context).color(c).build() keep the subclass
            // type. Without a call to color, mColor stays 0, which Android reads as fully
            // transparent.
            return (T) this;
        }

        public T sizeResId(int sizeResId) {
            mSize = mResources.getDimensionPixelSize(sizeResId);
            return (T) this;
        }

        /**
         * Insets in pixels at the start and end of the divider (left/right, or top/bottom).
         */
        public T margin(int start, int end) {
            mMarginStart = start;
            mMarginEnd = end;
            return (T) this;
        }

        public T marginResId(int startResId, int endResId) {
            return margin(mResources.getDimensionPixelSize(startResId), mResources.getDimensionPixelSize(endResId));
        }

        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }
    }
}
