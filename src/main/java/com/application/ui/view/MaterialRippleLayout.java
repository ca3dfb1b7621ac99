/*
 * Puts a touch ripple, tinted with a translucent colour, in the foreground or background of a
 * FrameLayout. When inflated from XML, the ripple is always a foreground in the default tint. In
 * code, RippleBuilder gathers the colour, alpha, overlay and hover options, and create() moves an
 * existing view into a new layout in its place. Each touch passes through dispatchTouchEvent,
 * which marks the layout pressed and moves the hotspot before the child sees the event, so the
 * effect shows even when the child consumes the touch.
 */
package com.application.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame that shows a touch ripple over (or under) its content. Used from layouts, or wrapped
 * around an existing view with {@link #on(View)}.
 */
public class MaterialRippleLayout extends FrameLayout {

    /**
     * Black at alpha 0x33. The builder's defaults give the same value: 0.2 × 255 rounds to 51,
     * which is 0x33, shifted into the top byte.
     */
    private static final int DEFAULT_RIPPLE_COLOR = 0x33000000;

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setForeground(createRipple(DEFAULT_RIPPLE_COLOR));
    }

    /**
     * Only RippleBuilder uses this constructor, and it sets the foreground or background itself,
     * so no ripple is set here.
     */
    private MaterialRippleLayout(Context context) {
        super(context);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    private static Drawable createRipple(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The white ColorDrawable is the mask and limits the ripple to the drawable's bounds.
            return new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE));
        }
        // Below API 21 there is no ripple, only a flat colour shown in the pressed state, which
        // dispatchTouchEvent sets.
        return createPressedColor(color);
    }

    private static Drawable createPressedColor(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        return drawable;
    }

    /**
     * The wrapped child may handle the touch itself, so the pressed state and the ripple's
     * hotspot follow every touch that reaches this layout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawableHotspotChanged(ev.getX(), ev.getY());
                }
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // The event is always handed on after the pressed state changes, and normal dispatch
        // decides the return value.
        return super.dispatchTouchEvent(ev);
    }

    public static class RippleBuilder {
        private final View mChild;
        private int mRippleColor = Color.BLACK;
        private float mRippleAlpha = 0.2f;
        private boolean isHover;
        private boolean isOverlay;
        private int mBackgroundColor = Color.TRANSPARENT;

        private RippleBuilder(View child) {
            mChild = child;
        }

        public RippleBuilder rippleColor(int color) {
            mRippleColor = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            mRippleAlpha = alpha;
            return this;
        }

        /**
         * With hover on, the background colour shows (at the ripple alpha) while pressed.
         */
        public RippleBuilder rippleHover(boolean hover) {
            isHover = hover;
            return this;
        }

        /**
         * Draw the ripple over the child instead of behind it.
         */
        public RippleBuilder rippleOverlay(boolean overlay) {
            isOverlay = overlay;
            return this;
        }

        public RippleBuilder rippleBackground(int color) {
            mBackgroundColor = color;
            return this;
        }

        /**
         * Puts a MaterialRippleLayout in the child's place in its parent and the child inside it.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(mChild.getContext());
            // rippleAlpha is expected in 0 to 1. The rounded value replaces the colour's own alpha
            // in the top byte, so black with 0.2 gives 0x33000000.
            int alpha = Math.round(mRippleAlpha * 255);
            Drawable ripple = createRipple((mRippleColor & 0x00FFFFFF) | (alpha << 24));
            if (isOverlay) {
                layout.setForeground(ripple);
            } else {
                layout.setBackground(ripple);
            }
            // The hover layer goes into the background only when the ripple is in the foreground,
            // so it never replaces the ripple. A fully transparent background colour adds nothing.
            if (isHover && Color.alpha(mBackgroundColor) != 0 && isOverlay) {
                layout.setBackground(createPressedColor((mBackgroundColor & 0x00FFFFFF) | (alpha << 24)));
            }
            // A child with no parent is simply wrapped. Otherwise the wrapper takes the child's
            // index and layout params, so siblings keep their order. The child must be removed
            // first because a view can have only one parent.
            ViewGroup parent = (ViewGroup) mChild.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(mChild);
                ViewGroup.LayoutParams params = mChild.getLayoutParams();
                parent.removeView(mChild);
                parent.addView(layout, index, params);
            }
            layout.addView(mChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
