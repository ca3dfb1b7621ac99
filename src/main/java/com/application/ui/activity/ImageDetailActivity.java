/*
 * Specialises TextDetailActivity for image posts: it supplies media type 0 and its analytics name,
 * and fills the inherited image pager and file row. openFile hands the inherited path and link
 * lists, in order, to ImageFullScreenActivity, together with the pager's current page.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.application.ui.adapter.ImageDetailPagerAdapter;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * Image post: the post's images page inline (each page shows the local file or loads the link);
 * the file row opens the current image full screen.
 */
public class ImageDetailActivity extends TextDetailActivity {

    private static final String TAG = "ImageDetailActivity";

    @Override
    protected int getMediaType() {
        return 0;
    }

    @Override
    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.ImageDetailActivity;
    }

    @Override
    protected void bindMedia() {
        // With no image links, neither the pager nor the file row is shown.
        if (mFileLinkList.isEmpty()) {
            return;
        }
        mImagePager.setVisibility(View.VISIBLE);
        mImagePager.setAdapter(new ImageDetailPagerAdapter(getSupportFragmentManager(), mFilePathList, mFileLinkList, false));
        mFileLayout.setVisibility(View.VISIBLE);
        // Shows the post's file name, or a generic open-file label when it is empty.
        mFileNameTv.setText(TextUtils.isEmpty(mContentFileName) ? getString(R.string.text_detail_open_file) : mContentFileName);
    }

    @Override
    protected void openFile() {
        try {
            Intent intent = new Intent(this, ImageFullScreenActivity.class);
            // Paths and links go as arrays in the same order, and ImageFullScreenActivity pairs
            // them by index. The current pager item becomes the starting page, so the full-screen
            // view opens on the image being viewed.
            intent.putExtra("object", mFilePathList.toArray(new String[0]));
            intent.putExtra("objectlink", mFileLinkList.toArray(new String[0]));
            intent.putExtra("position", mImagePager.getCurrentItem());
            intent.putExtra("category", mCategory);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
