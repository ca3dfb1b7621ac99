package com.application.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helpers for scrolling views.
 */
public class ScrollUtils {

    /**
     * Runs the runnable once, at the view's next global layout.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
