/*
 * Builds a chip in code: an inner horizontal row with a rounded background holds a dark-gray label
 * followed by a small square icon, and that row is wrapped in this outer layout. Callers fill the
 * chip through setText and setDrawable. They attach click handling to the row returned by
 * getChipLayout, because only that row is marked clickable.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.dortevex.bnp.R;

/**
 * A chip with a label and an icon after it (e.g. a language with its download/done mark). The
 * clickable part is getChipLayout().
 */
public class ChipsLayout extends LinearLayout {
    private LinearLayout mChipLayout;
    private TextView mChipTv;
    private ImageView mChipIv;

    public ChipsLayout(Context context) {
        this(context, null);
    }

    public ChipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // pad is 8 dp in pixels. At density 2.0 it is 16 px, which gives 16 px side and 8 px
        // vertical row padding, an 8 px gap before the icon and a 48 px square icon.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mChipLayout = new LinearLayout(context);
        mChipLayout.setGravity(Gravity.CENTER_VERTICAL);
        mChipLayout.setBackgroundResource(R.drawable.shape_tag_chips_normal);
        mChipLayout.setPadding(pad, pad / 2, pad, pad / 2);
        mChipLayout.setClickable(true);
        mChipTv = new TextView(context);
        mChipTv.setTextColor(Color.DKGRAY);
        mChipLayout.addView(mChipTv);
        mChipIv = new ImageView(context);
        mChipIv.setPadding(pad / 2, 0, 0, 0);
        mChipLayout.addView(mChipIv, new LayoutParams(pad * 3, pad * 3));
        // The outer layout only wraps the inner row, so the chip's size comes from the row's
        // content and padding.
        addView(mChipLayout);
    }

    public void setText(String text) {
        mChipTv.setText(text);
    }

    public void setDrawable(int drawableRes) {
        mChipIv.setImageResource(drawableRes);
    }

    public LinearLayout getChipLayout() {
        return mChipLayout;
    }
}
