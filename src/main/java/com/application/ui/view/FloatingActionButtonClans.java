package com.application.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A mini action button of a FloatingActionMenuClans. Its label is its content description, shown
 * as a tooltip while the label is visible.
 */
public class FloatingActionButtonClans extends FloatingActionButton {

    public FloatingActionButtonClans(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_MINI);
    }

    public void setFABClansLabelVisibility(int visibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setTooltipText(visibility == VISIBLE ? getContentDescription() : null);
        }
    }
}
