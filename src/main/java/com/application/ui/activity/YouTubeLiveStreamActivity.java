/*
 * Looks up one post by id in the tables of its category, fills the title and description, and
 * loads the first attached file link into a JavaScript-enabled WebView. onCreate reads the intent
 * extras before loadContent runs, because getPrefix and every query depend on mCategory and mId.
 * The first open of an unread post writes the read flag and a higher view count back, then reports
 * the read through UserReport and ActivityLogReport. The WebView's pause, resume and destroy
 * follow the activity's, and back from a notification opens the redirect screen for the same post.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.application.sqlite.DBConstant;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

/**
 * A YouTube or live-stream post: title, description and the stream of its file link played in
 * an embedded web player. The first open marks the post read and reports it. Extras: "id",
 * "category" (dortevex, TargetedNotification or training), "moduleId", "isFromNotification".
 */
public class YouTubeLiveStreamActivity extends SwipeBackBaseActivity {
    private static final String TAG = "YouTubeLiveStreamActivity";

    /**
     * Set once from the intent extras; mId keys both the post row and its file rows, and mCategory
     * picks the tables through getPrefix.
     */
    private String mId, mCategory, mModuleId;
    private boolean isFromNotification = false;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_live_stream);
        setSecurity();
        // Any failure while reading extras, wiring the toolbar or loading content is only logged,
        // which leaves the screen partly filled.
        try {
            mId = getIntent().getStringExtra("id");
            mCategory = getIntent().getStringExtra("category");
            mModuleId = getIntent().getStringExtra("moduleId");
            isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbarLayout));
            setToolBarOption();
            findViewById(R.id.toolbarBackIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mWebView = (WebView) findViewById(R.id.youTubeLiveStreamWebView);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Lets playback start without a tap, so the autoplay=1 query in the embed URL can
            // start the video.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient());
            loadContent();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** The table prefix of the category: "_dortevex", "_target" or "_training". */
    private String getPrefix() {
        // Any other category, including null, falls back to the _dortevex tables; the comparisons
        // ignore case.
        if ("TargetedNotification".equalsIgnoreCase(mCategory)) {
            return "_target";
        }
        return "training".equalsIgnoreCase(mCategory) ? "_training" : "_dortevex";
    }

    private void loadContent() {
        String prefix = getPrefix();
        // One prefix picks the post table, its file table and every column name below, e.g.
        // _training gives _training_id, _training_title and _training_file_link.
        Uri table = prefix.equals("_target") ? DBConstant.Target_Columns.CONTENT_URI
                : prefix.equals("_training") ? DBConstant.Training_Columns.CONTENT_URI : DBConstant.Dortevex_Columns.CONTENT_URI;
        Uri files = prefix.equals("_target") ? DBConstant.Target_File_Columns.CONTENT_URI
                : prefix.equals("_training") ? DBConstant.Training_File_Columns.CONTENT_URI : DBConstant.Dortevex_File_Columns.CONTENT_URI;
        Cursor cursor = getContentResolver().query(table, null, prefix + "_id=?", new String[]{mId}, null);
        // With no matching row the texts stay empty and no read is recorded, but the file lookup
        // below still runs.
        if (cursor != null && cursor.moveToFirst()) {
            String title = cursor.getString(cursor.getColumnIndex(prefix + "_title"));
            ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(title);
            ((AppCompatTextView) findViewById(R.id.youTubeLiveStreamTitleTv)).setText(title);
            ((AppCompatTextView) findViewById(R.id.youTubeLiveStreamDescTv))
                    .setText(cursor.getString(cursor.getColumnIndex(prefix + "_desc")));
            // The read flag is stored as text; parseBoolean treats null or anything but "true" as
            // unread, so such a row is marked read now.
            if (!Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(prefix + "_is_read")))) {
                ContentValues values = new ContentValues();
                values.put(prefix + "_is_read", "true");
                // If a table has no view count column, getColumnIndex returns -1 and only the read
                // flag is written. A stored "7" is written back as "8", and unparsable text counts
                // as 0 and becomes "1".
                int viewIndex = cursor.getColumnIndex(prefix + "_view_count");
                if (viewIndex >= 0) {
                    values.put(prefix + "_view_count", String.valueOf(parseInt(cursor.getString(viewIndex)) + 1));
                }
                getContentResolver().update(table, values, prefix + "_id=?", new String[]{mId});
                // Both reports are sent only on this first, unread open, so reopening a read post
                // sends nothing.
                UserReport.updateUserReportApi(mId, mModuleId, mCategory, "2", "");
                ActivityLogReport.updateUserActivityLogApi(ActivityLogReport.getActivityLog(mModuleId, mCategory, "Read", mId, title));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Sorting by _id makes the lowest-id file the one played; any further file rows are
        // ignored.
        Cursor fileCursor = getContentResolver().query(files, null, prefix + "_id=?", new String[]{mId}, "_id ASC");
        if (fileCursor != null && fileCursor.moveToFirst()) {
            mWebView.loadUrl(getPlayerUrl(fileCursor.getString(fileCursor.getColumnIndex(prefix + "_file_link"))));
        }
        if (fileCursor != null) {
            fileCursor.close();
        }
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing, so a bad stored count cannot
     * stop the read update.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A YouTube watch, short or live link becomes its embedded player; other links load as they are. */
    static String getPlayerUrl(String link) {
        // An empty or null link loads a blank page and never reaches Uri.parse.
        if (TextUtils.isEmpty(link)) {
            return "about:blank";
        }
        Uri uri = Uri.parse(link);
        String host = uri.getHost() == null ? "" : uri.getHost();
        String videoId = null;
        if (host.endsWith("youtu.be")) {
            videoId = uri.getLastPathSegment();
        } else if (host.contains("youtube")) {
            // Watch links carry the id in the v parameter, e.g. /watch?v=abc123. Without it, a
            // path of two or more segments such as /live/abc123 uses the last one, while a bare
            // /watch has one segment and yields no id.
            videoId = uri.getQueryParameter("v");
            if (videoId == null && uri.getPathSegments().size() > 1) {
                videoId = uri.getLastPathSegment();
            }
        }
        return TextUtils.isEmpty(videoId) ? link : "https://www.youtube.com/embed/" + videoId + "?autoplay=1";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mWebView stays null if onCreate failed before finding it, so onResume, onPause and
        // onDestroy all check for null.
        if (mWebView != null) {
            mWebView.onResume();
        }
        AnalyticsTracker.recordScreenView("YouTube Live Stream", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying the WebView stops and releases the player; the field is nulled so no
            // later call reaches the destroyed view.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        try {
            // From a notification, back also starts the screen that Utilities.getRedirectIntent
            // picks for this category, post and module; a failure there is only logged.
            if (isFromNotification) {
                Intent intent = Utilities.getRedirectIntent(this, mCategory, mId, mModuleId);
                startActivity(intent);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
