package com.application.ui.activity;

import com.application.utils.AnalyticsTracker;

/**
 * Video post: shows the thumbnail and plays the video full screen, from the device once it is
 * downloaded, else streamed from its link.
 */
public class VideoDetailActivity extends TextDetailActivity {

    @Override
    protected int getMediaType() {
        return 1;
    }

    @Override
    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.VideoDetailActivity;
    }

    @Override
    protected void openFile() {
        openPlayer(VideoFullScreenActivity.class, checkIfFileExists(mContentFilePath) ? mContentFilePath : mContentFileLink);
    }
}
