/*
 * A clickable, focusable compound view that inflates an icon, a text label and an inner root
 * layout into itself, then forwards image, text, text colour and background settings to those
 * children. Both constructors run the same inflation right after the superclass constructor, so
 * the children exist before any public setter is used; setBackgroundDrawable is the one method
 * that also copes with being called earlier.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.dortevex.bnp.R;

public class FilterSelectedView extends LinearLayout {

    private ImageView mImageView;
    private LinearLayout mRootLayout;
    private AppCompatTextView mAppCompatTextView;

    public FilterSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
        setClickable(true);
        setFocusable(true);
    }

    public FilterSelectedView(Context context) {
        super(context);
        initializeViews(context);
        setClickable(true);
        setFocusable(true);
    }

    public void setDrawable(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setTextColor(int resId) {
        mAppCompatTextView.setTextColor(resId);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        // Once inflated, puts the background on the inner root layout rather than on this view.
        if (mRootLayout == null) {
            // Reached when the LinearLayout constructor applies a background from XML attributes,
            // before initializeViews has run and set mRootLayout.
            super.setBackgroundDrawable(background);
            return;
        }
        mRootLayout.setBackgroundDrawable(background);
    }

    public void setText(String text) {
        mAppCompatTextView.setText(text);
    }

    public interface OnFilterSelectedListener{
        void onFilterSelected(View v);
    }

    /*
*
* Inflates the views in the layout.
*
* @param context
*           the current context for the view.
*/
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout directly as children of this view, so the findViewById
        // lookups below search the newly added tree.
        inflater.inflate(R.layout.item_filter_selected, this);

        mImageView = (ImageView) findViewById(R.id.itemFilterSelectedIv);
        mAppCompatTextView = (AppCompatTextView) findViewById(R.id.itemFilterSelectedTv);
        mRootLayout = (LinearLayout) findViewById(R.id.itemFilterSelectedRootLayout);
        // A clickable child consumes touches over its area instead of passing them up to this
        // view; callers reach that layout through getFilterLayout.
        mRootLayout.setClickable(true);
    }

    public LinearLayout getFilterLayout(){
        return mRootLayout;
    }

    public AppCompatTextView getFilterTextLayout(){
        return mAppCompatTextView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public OnFilterSelectedListener mFilterListener;

}
