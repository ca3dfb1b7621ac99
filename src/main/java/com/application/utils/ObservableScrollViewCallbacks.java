package com.application.utils;

/**
 * Receives the scroll events of a {@link Scrollable} view.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * @param scrollY     current vertical scroll offset in pixels
     * @param firstScroll true for the first scroll after a touch went down
     * @param dragging    true while the finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * @param scrollState UP when the content moved up (offset grew) during the touch, DOWN when it
     *                    moved down, STOP when it did not move
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
