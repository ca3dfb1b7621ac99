/*
 * Builds the chip in code: an outer LinearLayout, padded by the border width, holds a white
 * TextView. Whatever background the caller gives the outer layout therefore shows only as a frame.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tag chip: an outer frame whose background colour shows as a thin border, around a white label
 * whose text colour the caller sets to match.
 */
public class TagChipsLayout extends LinearLayout {
    private LinearLayout mChipLayout;
    private TextView mChipTextLayout;

    public TagChipsLayout(Context context) {
        this(context, null);
    }

    public TagChipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At least one pixel: density 1.5 gives 1px and density 3 gives 3px.
        int border = Math.max(1, (int) density);
        // 8dp of padding at the sides and half that above and below the label.
        int pad = (int) (8 * density);
        mChipLayout = new LinearLayout(context);
        mChipLayout.setPadding(border, border, border, border);
        // Clickable, so the outer frame can take clicks and pressed states for the chip.
        mChipLayout.setClickable(true);
        mChipTextLayout = new TextView(context);
        mChipTextLayout.setBackgroundColor(Color.WHITE);
        mChipTextLayout.setPadding(pad, pad / 2, pad, pad / 2);
        mChipLayout.addView(mChipTextLayout);
        addView(mChipLayout);
    }

    public void setText(String text) {
        mChipTextLayout.setText(text);
    }

    public LinearLayout getChipLayout() {
        return mChipLayout;
    }

    public TextView getChipTextLayout() {
        return mChipTextLayout;
    }
}
