/*
 * Overrides DocDetailActivity's three hooks: the media type code 5, this screen's analytics name,
 * and the legacy PowerPoint MIME type.
 */
package com.application.ui.activity;

import com.application.utils.AnalyticsTracker;

/**
 * PowerPoint post: as DocDetailActivity, with the presentation MIME type.
 */
public class PptDetailActivity extends DocDetailActivity {

    @Override
    protected int getMediaType() {
        return 5;
    }

    @Override
    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.PptDetailActivity;
    }

    @Override
    protected String getMimeType() {
        return "application/vnd.ms-powerpoint";
    }
}
