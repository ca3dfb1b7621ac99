/*
 * Base for fragments that need layout sizes from their host activity or a ripple touch effect on a
 * view. The two measuring helpers return 0 while the fragment is not attached to an activity.
 */
package com.application.ui.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import com.application.ui.view.MaterialRippleLayout;

import in.dortevex.bnp.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Reads the theme's actionBarSize attribute as pixels, or -1 when the theme does not define
     * it. The TypedArray is recycled right after the single read.
     */
    protected int getActionBarSize() {

        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        }

        TypedValue typeValue = new TypedValue();
        int[] attribute = new int[]{R.attr.actionBarSize};
        TypedArray array = activity.obtainStyledAttributes(typeValue.data, attribute);
        int size = array.getDimensionPixelSize(0, -1);
        array.recycle();

        return size;

    }

    /**
     * Height of the activity's content view. It is 0 until that view has been laid out.
     */
    protected int getScreenHeight() {

        Activity activity = getActivity();

        if (activity == null) {
            return 0;
        }

        return activity.findViewById(android.R.id.content).getHeight();

    }

    /**
     * Same ripple as setMaterialRippleOnView, but gray instead of white. Both draw the ripple over
     * the view at 0.2 alpha with hover enabled.
     */
    protected void setMaterialRippleWithGrayOnView(View view) {
        MaterialRippleLayout.on(view)
                .rippleColor(Color.parseColor("#aaaaaa"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleOverlay(true)
                .rippleBackground(Color.parseColor("#000000"))
                .create();
    }

    protected void setMaterialRippleOnView(View view) {

        MaterialRippleLayout.on(view)
                .rippleColor(Color.parseColor("#ffffff"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleOverlay(true)
                .rippleBackground(Color.parseColor("#000000"))
                .create();

    }
}
