package com.application.utils;

import android.view.ViewGroup;

/**
 * View that scrolls vertically and reports scroll callbacks.
 */
public interface Scrollable {
    /**
     * Current vertical scroll offset of the view, in pixels.
     */
    int getCurrentScrollY();
    /**
     * Scrolls the view to vertical offset y.
     */
    void scrollVerticallyTo(int y);
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);
}
