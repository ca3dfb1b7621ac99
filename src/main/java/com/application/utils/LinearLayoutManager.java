package com.application.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that survives an adapter whose data (a cursor or a shared list) changed
 * before it was notified: the inconsistent layout pass is logged and skipped instead of crashing.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    private static final String TAG = "LinearLayoutManager";

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
