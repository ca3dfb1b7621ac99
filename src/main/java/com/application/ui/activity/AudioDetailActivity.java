package com.application.ui.activity;

import android.content.Intent;

import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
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
            Intent intent = new Intent(this, AudioFullScreenActivity.class);
            intent.putExtra("path", mContentFilePath);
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
