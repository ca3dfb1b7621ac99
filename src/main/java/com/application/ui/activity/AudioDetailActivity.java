package com.application.ui.activity;

import com.application.utils.AnalyticsTracker;
import com.application.utils.FileLog;

/**
 * Audio post: plays the downloaded file in the audio player (downloading it first when it is not
 * on the device).
 */
public class AudioDetailActivity extends TextDetailActivity {

    private static final String TAG = "AudioDetailActivity";

    @Override
    protected int getMediaType() {
        return 2;
    }

    @Override
    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.AudioDetailActivity;
    }

    @Override
    protected void openFile() {
        try {
            if (!checkIfFileExists(mContentFilePath)) {
                downloadFile(true);
                return;
            }
            openPlayer(AudioFullScreenActivity.class, mContentFilePath);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
