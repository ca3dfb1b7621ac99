/*
 * Reports the scroll position and touch phases of a RecyclerView to one
 * ObservableScrollViewCallbacks. A down touch records the starting offset and flags the coming
 * scrolls as first and dragging. Scroll callbacks pass on the offset with those flags, and up or
 * cancel compares the final offset with the start to report a direction. Move events also decide
 * whether an outer ViewGroup may take over the gesture.
 */
package com.application.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.application.utils.ObservableScrollViewCallbacks;
import com.application.utils.ScrollState;
import com.application.utils.Scrollable;

/**
 * RecyclerView that reports its scroll offset and touch events to an
 * {@link ObservableScrollViewCallbacks}.
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private int mDownScrollY;
    private boolean isFirstScroll;
    private boolean isDragging;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * While this list can still scroll back up, the given group is kept from taking the gesture;
     * at the top of the list the group may intercept it.
     */
    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Turns an absolute target into a relative scroll: at offset 300, a target of 100 scrolls
        // by -200.
        scrollBy(0, y - getCurrentScrollY());
    }

    /**
     * Scrolls so that the item at position is at the top.
     */
    public void scrollVerticallyToPosition(int position) {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isFirstScroll = true;
                isDragging = true;
                mDownScrollY = getCurrentScrollY();
                if (mCallbacks != null) {
                    mCallbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchInterceptionViewGroup != null) {
                    // This is checked again on every move, so the outer group can take the gesture
                    // as soon as the list reaches its top mid-drag.
                    mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(canScrollVertically(-1));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the callback, so scrolls that go on after release report that
                // they are not dragging.
                isDragging = false;
                if (mCallbacks != null) {
                    int scrollY = getCurrentScrollY();
                    // An offset larger than at the down event means the content moved up, giving
                    // UP; a smaller one gives DOWN, and an equal one gives STOP.
                    mCallbacks.onUpOrCancelMotionEvent(scrollY > mDownScrollY ? ScrollState.UP
                            : scrollY < mDownScrollY ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(getCurrentScrollY(), isFirstScroll, isDragging);
            // Cleared only when a callback exists, so after a down touch only the first reported
            // scroll is flagged as first.
            isFirstScroll = false;
        }
    }
}
