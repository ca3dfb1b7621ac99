package com.application.ui.activity;

import com.application.utils.AnalyticsTracker;
import com.application.utils.FileLog;
import com.application.utils.FileOpenerUtil;

/**
 * Word document post: opens the downloaded file in the office app (downloading it first when it
 * is not on the device). The PowerPoint and Excel screens differ only in type and MIME type.
 */
public class DocDetailActivity extends TextDetailActivity {

    private static final String TAG = "DocDetailActivity";
    private static final String OFFICE_APP = "com.infraware.office.link";

    @Override
    protected int getMediaType() {
        return 3;
    }

    @Override
    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.DocDetailActivity;
    }

    protected String getMimeType() {
        return "application/msword";
    }

    @Override
    protected void openFile() {
        try {
            if (checkIfFileExists(mContentFilePath)) {
                FileOpenerUtil.processFile(this, mContentFilePath, getMimeType(), OFFICE_APP);
            } else {
                downloadFile(true);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
