/*
 * Item decoration that is built only through its nested Builder, which passes itself and a fixed
 * true flag up to FlexibleDividerDecoration; build() returns the finished decoration.
 */
package com.application.ui.view;

import android.content.Context;

/**
 * A divider line to the right of each cell (grid columns).
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder, true);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
