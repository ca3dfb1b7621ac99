package com.application.ui.view;

import android.content.Context;

import com.application.utils.LinearLayoutManager;

/**
 * Vertical list layout manager for lists that are refilled while shown (see
 * {@link LinearLayoutManager}).
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
