/*
 * Reuses the document detail screen for an Excel post, overriding only the media type, analytics
 * screen name and MIME type it gives to that base class.
 */
package com.application.ui.activity;

import com.application.utils.AnalyticsTracker;

/**
 * Excel post: as DocDetailActivity, with the spreadsheet MIME type.
 */
public class XlsDetailActivity extends DocDetailActivity {

    @Override
    protected int getMediaType() {
        return 6;
    }

    @Override
    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.XlsDetailActivity;
    }

    @Override
    protected String getMimeType() {
        return "application/vnd.ms-excel";
    }
}
