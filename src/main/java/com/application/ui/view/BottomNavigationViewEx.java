/*
 * Extends the support BottomNavigationView with label and icon tweaks. Shifting mode and text
 * visibility map onto the library's label visibility modes, and the last shifting choice is kept
 * in mLabelMode so that hiding and showing text again restores it. updateLabelSizes recomputes
 * label sizes from mTextSizeSp and the animation flag. Item views are reached through the first
 * BottomNavigationMenuView among the direct children.
 */
package com.application.ui.view;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * BottomNavigationView with switches for label shifting, label size and icon size, and access to
 * the item views (for badges).
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    /**
     * Large-to-small label ratio; for example, a 12 sp small label gives a 14 sp selected label.
     */
    private static final float LARGE_LABEL_RATIO = 14f / 12f;

    /**
     * Mode applied whenever text is visible; starts at auto.
     */
    private int mLabelMode = LabelVisibilityMode.LABEL_VISIBILITY_AUTO;
    private boolean isTextVisible = true;
    private boolean isAnimationEnabled = true;
    /**
     * 0 means the small label keeps the size from its style.
     */
    private float mTextSizeSp;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With animation off the selected item's label keeps the size of the others.
     */
    public void enableAnimation(boolean enable) {
        isAnimationEnabled = enable;
        updateLabelSizes();
    }

    /**
     * Shifting mode shows the label of the selected item only.
     */
    public void enableShiftingMode(boolean enable) {
        // Stored first, then applied through setTextVisibility so that hidden text stays hidden.
        mLabelMode = enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED;
        setTextVisibility(isTextVisible);
    }

    /**
     * Item shifting moves the selected item sideways when labels are hidden.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setTextVisibility(boolean visible) {
        isTextVisible = visible;
        // Unlabeled overrides the stored mode without losing it.
        setLabelVisibilityMode(visible ? mLabelMode : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    public void setIconSize(float widthDp, float heightDp) {
        float density = getResources().getDisplayMetrics().density;
        BottomNavigationMenuView menuView = getMenuView();
        for (int i = 0; menuView != null && i < menuView.getChildCount(); i++) {
            View icon = menuView.getChildAt(i).findViewById(android.support.design.R.id.icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            // dp to px with truncation; for example, 24 dp at density 2.625 gives 63 px.
            params.width = (int) (widthDp * density);
            params.height = (int) (heightDp * density);
            icon.setLayoutParams(params);
        }
    }

    public void setTextSize(float sizeSp) {
        mTextSizeSp = sizeSp;
        updateLabelSizes();
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        BottomNavigationMenuView menuView = getMenuView();
        // position is not range-checked; getChildAt returns null past the last item.
        return menuView != null ? (BottomNavigationItemView) menuView.getChildAt(position) : null;
    }

    private void updateLabelSizes() {
        BottomNavigationMenuView menuView = getMenuView();
        for (int i = 0; menuView != null && i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            TextView smallLabel = (TextView) item.findViewById(android.support.design.R.id.smallLabel);
            TextView largeLabel = (TextView) item.findViewById(android.support.design.R.id.largeLabel);
            if (mTextSizeSp > 0) {
                smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            }
            // The large label is sized in pixels from the small one; with animation off both
            // match, so the selected label does not grow.
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    smallLabel.getTextSize() * (isAnimationEnabled ? LARGE_LABEL_RATIO : 1f));
        }
    }

    private BottomNavigationMenuView getMenuView() {
        // Looked up by type among the direct children on every call rather than cached.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) getChildAt(i);
            }
        }
        return null;
    }
}
