/*
 * A FlexibleDividerDecoration fixed to horizontal dividers below each item. It is made only
 * through its Builder, whose build passes the collected settings to the base constructor.
 */
package com.application.ui.view;

import android.content.Context;

/**
 * A divider line below each row.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder, false);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
