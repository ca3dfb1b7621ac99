package com.application.ui.activity;

import android.content.Intent;

import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

/**
 * Video post: shows the thumbnail and plays the video full screen, from the device once it is
 * downloaded, else streamed from its link.
 */
public class VideoDetailActivity extends TextDetailActivity {

    private static final String TAG = "VideoDetailActivity";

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
        try {
            Intent intent = new Intent(this, VideoFullScreenActivity.class);
            intent.putExtra("path", checkIfFileExists(mContentFilePath) ? mContentFilePath : mContentFileLink);
            intent.putExtra("time", 0);
            intent.putExtra("id", mId);
            intent.putExtra("category", mCategory);
            intent.putExtra("moduleId", mModuleId);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
