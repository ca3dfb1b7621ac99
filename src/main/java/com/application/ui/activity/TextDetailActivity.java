/*
 * Shows one post from one of three table families, picked by the "category" extra, and lets the
 * user like, share, comment, refresh counts, follow the action link and download or open the
 * post's file. onCreate fixes the order: views are found first because loading the row writes the
 * by-line straight into its view, then the extras and rows are read into fields, then the UI is
 * filled, the read state is written and listeners are attached. Every query builds its column
 * names from mPrefix, so the category branch in getIntentData must run before any database call.
 * Subclasses change only getMediaType, getScreenName and openFile, and bindMedia, downloadFile and
 * the tap handler call these.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FetchActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Detail screen of a text post from the announcement ("dortevex"), targeted-notification or
 * training tables: title, by-line, description, counts, like, share, comments and the action
 * link. The image, video, audio and office-file screens extend it and open the post's default
 * file through openFile().
 */
public class TextDetailActivity extends BaseActivityDortevexDetails {

    private static final String TAG = "TextDetailActivity";

    /**
     * mModuleId may arrive empty and is then filled from the loaded row, so later queries that use
     * where() also filter by module.
     */
    protected String mId, mModuleId, mCategory, mContentTitle;
    protected String mContentFilePath, mContentFileLink, mContentFileSize, mContentFileName, mContentFileThumbLink;
    /** Every file of the post in _id order; the default file's fields are copied above. */
    protected final ArrayList<String> mFilePathList = new ArrayList<>();
    /**
     * Kept in step with mFilePathList: entry i of both lists comes from the same file row.
     */
    protected final ArrayList<String> mFileLinkList = new ArrayList<>();
    protected ImageView mMediaIv;
    protected ViewPager mImagePager;
    protected View mFileLayout;
    protected AppCompatTextView mFileNameTv;

    /**
     * Column prefix of the chosen table family, such as "_target_"; col() and every selection
     * string prepend it.
     */
    private String mPrefix, mContentDesc, mContentLikeCount, mContentViewCount, mWebUrl;
    private Uri mContentUri;
    /**
     * The flags come from text columns read with Boolean.parseBoolean, so a missing column or any
     * value other than "true" (in any case) reads as false.
     */
    private boolean mContentIsLike, mContentIsRead, mContentIsSharing, isFromNotification;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppCompatTextView mTitleTv, mByTv, mSummaryTv, mLikeTv, mViewTv;
    private AppCompatButton mDownloadBtn, mActionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        // initCommentUi and initUi must run before getIntentData, because loadContent sets the
        // by-line text on mByTv.
        setSecurity();
        initToolBar();
        setToolBarOption();
        initCommentUi();
        initUi();
        // When the id or category is missing, or no row matches, the screen closes before any
        // listener is set.
        if (getIntentData()) {
            setDataToUi();
            setUiListener();
            toggleBottomSheet(mModuleId, mId, false);
        } else {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView(getScreenName(), this);
    }

    /** Media type of the screen's file (Utilities.getMediaType numbering); 8 is text, no file. */
    protected int getMediaType() {
        // Subclasses return their own type; bindMedia treats 8 as "no file" and stops there.
        return 8;
    }

    protected String getScreenName() {
        return AnalyticsTracker.ActivityName.TextDetailActivity;
    }

    /** Opens the default file; a text post has none. */
    protected void openFile() {
    }

    /** Plays the post's file (a local path or a stream link) in the audio or video player. */
    protected void openPlayer(Class<?> player, String path) {
        try {
            Intent intent = new Intent(this, player);
            intent.putExtra("path", path);
            // The player starts from the beginning; VideoFullScreenActivity reads these same keys,
            // with "time" as the start in milliseconds.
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

    private void initUi() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mImagePager = (ViewPager) findViewById(R.id.detailImagePager);
        mMediaIv = (ImageView) findViewById(R.id.detailMediaIv);
        mFileLayout = findViewById(R.id.detailFileLayout);
        mFileNameTv = (AppCompatTextView) findViewById(R.id.detailFileNameTv);
        mDownloadBtn = (AppCompatButton) findViewById(R.id.detailDownloadBtn);
        mTitleTv = (AppCompatTextView) findViewById(R.id.detailTitleTv);
        mByTv = (AppCompatTextView) findViewById(R.id.detailByTv);
        mLikeTv = (AppCompatTextView) findViewById(R.id.detailLikeTv);
        mViewTv = (AppCompatTextView) findViewById(R.id.detailViewTv);
        mSummaryTv = (AppCompatTextView) findViewById(R.id.detailSummaryTv);
        mActionBtn = (AppCompatButton) findViewById(R.id.detailActionBtn);
    }

    /** Reads the extras and loads the post and its files; false when there is nothing to show. */
    private boolean getIntentData() {
        try {
            Intent intent = getIntent();
            mId = intent.getStringExtra("id");
            mCategory = intent.getStringExtra("category");
            mModuleId = intent.getStringExtra("moduleId");
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            // Both extras are needed: the id selects the row and the category selects the table
            // family.
            if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory)) {
                return false;
            }
            Uri fileUri;
            // Onboarding posts are stored with the announcements.
            if (mCategory.equalsIgnoreCase("dortevex") || mCategory.equalsIgnoreCase("onBoarding")) {
                mPrefix = "_dortevex_";
                mContentUri = DBConstant.Dortevex_Columns.CONTENT_URI;
                fileUri = DBConstant.Dortevex_File_Columns.CONTENT_URI;
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                mPrefix = "_target_";
                mContentUri = DBConstant.Target_Columns.CONTENT_URI;
                fileUri = DBConstant.Target_File_Columns.CONTENT_URI;
            } else {
                mPrefix = "_training_";
                mContentUri = DBConstant.Training_Columns.CONTENT_URI;
                fileUri = DBConstant.Training_File_Columns.CONTENT_URI;
            }
            // A missing post row fails the screen; loadFiles returns true even when it finds no
            // file rows.
            return loadContent() && loadFiles(fileUri);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * With id "7" and module "3" under the "_training_" prefix this gives "_training_id=? AND
     * _training_module_id=?"; with no module id only the id is matched. whereArgs supplies values
     * in the same order.
     */
    private String where() {
        return TextUtils.isEmpty(mModuleId) ? mPrefix + "id=?" : mPrefix + "id=? AND " + mPrefix + "module_id=?";
    }

    private String[] whereArgs() {
        return TextUtils.isEmpty(mModuleId) ? new String[]{mId} : new String[]{mId, mModuleId};
    }

    /**
     * Returns null rather than failing when the table lacks the prefixed column, so optional
     * fields stay null.
     */
    private String col(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(mPrefix + name);
        return index < 0 ? null : cursor.getString(index);
    }

    /** A caller without a module id (a home redirect) gets the row's own module id. */
    private boolean loadContent() {
        // Only the first matching row is read; further matches are ignored.
        Cursor cursor = getContentResolver().query(mContentUri, null, where(), whereArgs(), null);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            mContentTitle = col(cursor, "title");
            mContentDesc = col(cursor, "desc");
            mContentIsLike = Boolean.parseBoolean(col(cursor, "is_like"));
            mContentIsSharing = Boolean.parseBoolean(col(cursor, "is_sharing"));
            mContentIsRead = Boolean.parseBoolean(col(cursor, "is_read"));
            // The like count is stored in the seen_no column; toggleLike and refreshCounts write
            // it there too.
            mContentLikeCount = col(cursor, "seen_no");
            mContentViewCount = col(cursor, "view_count");
            mWebUrl = col(cursor, "link");
            isCommentEnable = Boolean.parseBoolean(col(cursor, "is_comment"));
            mByTv.setText(Utilities.formatBy(col(cursor, "by"), col(cursor, "date"), col(cursor, "time")));
            if (TextUtils.isEmpty(mModuleId)) {
                // Filled here so where(), the reports and the module title all use the row's
                // module.
                mModuleId = col(cursor, "module_id");
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * Training rows keep the local path in _training_file_type. The row flagged default wins,
     * else the first row.
     */
    private boolean loadFiles(Uri fileUri) {
        // Files are matched by post id alone, not by module, and are read in _id order so the
        // first row is the lowest _id.
        Cursor cursor = getContentResolver().query(fileUri, null, mPrefix + "id=?", new String[]{mId}, "_id ASC");
        if (cursor == null) {
            return true;
        }
        String pathColumn = mPrefix.equals("_training_") ? "file_type" : "file_path";
        while (cursor.moveToNext()) {
            mFilePathList.add(col(cursor, pathColumn));
            mFileLinkList.add(col(cursor, "file_link"));
            // Each default-flagged row overwrites the fields, so if several rows are flagged the
            // last one read wins; with none flagged the first row is kept.
            if (mFileLinkList.size() == 1 || Boolean.parseBoolean(col(cursor, "file_is_default"))) {
                mContentFilePath = col(cursor, pathColumn);
                mContentFileLink = col(cursor, "file_link");
                mContentFileSize = col(cursor, "file_size");
                mContentFileName = col(cursor, "file_name");
                mContentFileThumbLink = col(cursor, "file_thumbnail_link");
            }
        }
        // The list fields keep every row, while the single-file fields hold only the chosen one.
        cursor.close();
        return true;
    }

    private void setDataToUi() {
        try {
            initUiOfCommonToolbar(mCategory, mContentIsLike);
            // Share stays hidden unless the row's is_sharing column reads "true".
            toolbarShareIv.setVisibility(mContentIsSharing ? View.VISIBLE : View.GONE);
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("dortevex", mModuleId));
            mTitleTv.setText(mContentTitle);
            mSummaryTv.setText(mContentDesc);
            // Targeted notifications show no counts, though their values are still kept and
            // updated.
            if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                mLikeTv.setVisibility(View.GONE);
                mViewTv.setVisibility(View.GONE);
            }
            // Runs before updateReadInDb, which calls showCounts again when it raises the view
            // count.
            showCounts();
            // "url@@label" gives the link and the button text.
            if (!TextUtils.isEmpty(mWebUrl)) {
                String[] parts = mWebUrl.split("@@");
                // A value without "@@" keeps the whole string as the link and the button gets the
                // read-more text; anything after a second "@@" is dropped.
                mWebUrl = parts[0];
                mActionBtn.setText(parts.length > 1 ? parts[1] : getString(R.string.text_detail_read_more));
                mActionBtn.setVisibility(View.VISIBLE);
            }
            bindMedia();
            // Marks the post read and sends the read report every time the screen is built.
            updateReadInDb();
            ThemeUtils.getInstance(this).applyThemeWithBy(this, this, mToolBar, mByTv);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void showCounts() {
        if (!TextUtils.isEmpty(mContentLikeCount)) {
            mLikeTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentLikeCount));
        }
        if (!TextUtils.isEmpty(mContentViewCount)) {
            mViewTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentViewCount));
        }
        // The like state drives three views together: icon and text colour of the count, and the
        // toolbar icon.
        mLikeTv.setCompoundDrawablesWithIntrinsicBounds(mContentIsLike ? R.drawable.bitmap_item_like_done : R.drawable.bitmap_item_like, 0, 0, 0);
        mLikeTv.setTextColor(getResources().getColor(mContentIsLike ? R.color.red : R.color.item_activity_color));
        toolbarLikeIv.setImageResource(mContentIsLike ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    /**
     * Shows the file row and the thumbnail, and fetches the default file when it is not on the
     * device (again when its size is wrong).
     */
    protected void bindMedia() {
        // Text posts, or posts whose default file has no link, show no file row and download
        // nothing.
        if (getMediaType() == 8 || TextUtils.isEmpty(mContentFileLink)) {
            return;
        }
        mFileLayout.setVisibility(View.VISIBLE);
        // Falls back to the name taken from the local path when the row has no file name.
        mFileNameTv.setText(TextUtils.isEmpty(mContentFileName) ? Utilities.getFileName(mContentFilePath) : mContentFileName);
        if (!TextUtils.isEmpty(mContentFileThumbLink)) {
            mMediaIv.setVisibility(View.VISIBLE);
            Picasso.with(this).load(mContentFileThumbLink).placeholder(R.drawable.placeholder_icon).into(mMediaIv);
        }
        // A local copy that isCorrupted rejects against the stored size is removed first, so the
        // next check sees it as missing and fetches it again.
        if (checkIfFileExists(mContentFilePath) && isFileCorrupted(mContentFilePath, mContentFileSize)) {
            new File(mContentFilePath).delete();
        }
        if (!checkIfFileExists(mContentFilePath)) {
            downloadFile(false);
        }
    }

    /** Fetches the default file to its local path, then opens it when asked to. */
    protected void downloadFile(final boolean openWhenDone) {
        try {
            // Offline, the download button stays visible so the user can retry by hand.
            if (!Utilities.isInternetConnected()) {
                mDownloadBtn.setVisibility(View.VISIBLE);
                AndroidUtilities.showSnackBar(this, getString(R.string.internet_unavailable));
                return;
            }
            long size = 0;
            try {
                // A missing or unparseable size is passed on as 0 instead of failing the download.
                size = Long.parseLong(mContentFileSize.trim());
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            mDownloadBtn.setVisibility(View.GONE);
            AndroidUtilities.showSnackBar(this, getString(R.string.file_download));
            DownloadAsyncTask task = new DownloadAsyncTask(this, false, false, mContentFileLink, mContentFilePath,
                    getMediaType(), size, TAG);
            task.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                @Override
                public void onPostExecute(boolean success) {
                    // Success needs both the task's result and the file at its path; otherwise the
                    // button comes back for a retry.
                    if (success && checkIfFileExists(mContentFilePath)) {
                        // Only a download started with openWhenDone opens the file; the automatic
                        // fetch from bindMedia and the button both pass false.
                        if (openWhenDone) {
                            openFile();
                        }
                    } else {
                        mDownloadBtn.setVisibility(View.VISIBLE);
                        AndroidUtilities.showSnackBar(TextDetailActivity.this, getString(R.string.file_not_available));
                    }
                }
            });
            task.execute();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** First open: read flag and view count + 1; every open: read report and log. */
    private void updateReadInDb() {
        ContentValues values = new ContentValues();
        values.put(mPrefix + "is_read", "true");
        // The view count rises only on the first open: "41" becomes "42". An unparseable count
        // parses to -1 and is left as it is, while is_read is still written.
        if (!mContentIsRead) {
            int views = parseCount(mContentViewCount);
            if (views >= 0) {
                mContentViewCount = String.valueOf(views + 1);
                values.put(mPrefix + "view_count", mContentViewCount);
                showCounts();
            }
        }
        getContentResolver().update(mContentUri, values, where(), whereArgs());
        // Set after the write so a second call on the same screen does not count another view.
        mContentIsRead = true;
        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "2", "");
        ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                .getActivityLog(mModuleId, mCategory, "Read", mId, mContentTitle));
    }

    /**
     * Returns -1 for null, empty or non-numeric text, which callers use to skip arithmetic.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private void toggleLike() {
        try {
            mContentIsLike = !mContentIsLike;
            int likes = parseCount(mContentLikeCount);
            if (likes >= 0) {
                // Liking "12" gives "13"; unliking "0" stays "0" through Math.max. An unparseable
                // count is written back unchanged along with the new flag.
                mContentLikeCount = String.valueOf(Math.max(0, likes + (mContentIsLike ? 1 : -1)));
            }
            ContentValues values = new ContentValues();
            values.put(mPrefix + "is_like", String.valueOf(mContentIsLike));
            values.put(mPrefix + "seen_no", mContentLikeCount);
            // Unlike the read update, this matches by post id alone, without the module filter.
            getContentResolver().update(mContentUri, values, mPrefix + "id=?", new String[]{mId});
            if (mContentIsLike) {
                // Liking adds report "3" and a log entry; unliking deletes the same report code
                // and logs nothing.
                UserReport.updateUserReportApi(mId, mModuleId, mCategory, "3", "");
                ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                        .getActivityLog(mModuleId, mCategory, "Like", mId, mContentTitle));
            } else {
                UserReport.deleteUserReportApi(mId, mModuleId, mCategory, "3", "");
            }
            showCounts();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void share() {
        try {
            // The share report and log are sent before the sheet opens, whether or not the user
            // then picks an app.
            UserReport.updateUserReportApi(mId, mModuleId, mCategory, "4", "");
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                    .getActivityLog(mModuleId, mCategory, "Share", mId, mContentTitle));
            // Shared text is the title, a blank line, the description, two blank lines, then the
            // app's advertisement line.
            String text = mContentTitle + "\n\n" + mContentDesc + "\n\n\n" + getString(R.string.share_advertisement);
            BottomSheet sheet = getShareActions(new BottomSheet.Builder(this).grid()
                    .title(getString(R.string.text_detail_share_to)), text).limit(R.integer.bs_initial_grid_row).build();
            sheet.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** Pull-to-refresh reloads the view and like counts from the server. */
    private void refreshCounts() {
        // The spinner is stopped on both the offline path and the result path, so it never keeps
        // turning.
        if (!Utilities.isInternetConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
            AndroidUtilities.showSnackBar(this, getString(R.string.internet_unavailable));
            return;
        }
        FetchActionAsyncTask task = new FetchActionAsyncTask(this, mId, mCategory, TAG);
        task.setOnPostExecuteListener(new FetchActionAsyncTask.OnPostExecuteTaskListener() {
            @Override
            public void onPostExecute(String viewCount, String likeCount) {
                mSwipeRefreshLayout.setRefreshing(false);
                ContentValues values = new ContentValues();
                // A null count from the task leaves the current value and column untouched; the
                // row is written only if at least one count came back.
                if (viewCount != null) {
                    mContentViewCount = viewCount;
                    values.put(mPrefix + "view_count", viewCount);
                }
                if (likeCount != null) {
                    mContentLikeCount = likeCount;
                    values.put(mPrefix + "seen_no", likeCount);
                }
                if (values.size() > 0) {
                    getContentResolver().update(mContentUri, values, mPrefix + "id=?", new String[]{mId});
                    showCounts();
                }
            }
        });
        task.execute();
    }

    private void onMediaTap() {
        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "5", "");
        ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                .getActivityLog(mModuleId, mCategory, "View", mId, mContentTitle));
        // Reports and logs the view before opening, even on the plain text screen where openFile
        // does nothing.
        openFile();
    }

    private void setUiListener() {
        // One listener serves all the views below; any id without its own branch falls to
        // onMediaTap, which is how the file row and the thumbnail open the file.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.toolbarBackIv) {
                    onBackPressed();
                } else if (id == R.id.toolbarLikeIv || id == R.id.detailLikeTv) {
                    toggleLike();
                } else if (id == R.id.toolbarShareIv) {
                    share();
                } else if (id == R.id.toolbarCommentRl) {
                    toggleBottomSheet(mModuleId, mId, true);
                } else if (id == R.id.detailDownloadBtn) {
                    downloadFile(false);
                } else if (id == R.id.detailActionBtn) {
                    openLink();
                } else {
                    // A view added to the array below without its own branch would also land here.
                    onMediaTap();
                }
            }
        };
        for (View view : new View[]{mToolBarBackIv, toolbarLikeIv, mLikeTv, toolbarShareIv, toolbarCommentRl,
                mDownloadBtn, mActionBtn, mFileLayout, mMediaIv}) {
            view.setOnClickListener(listener);
        }
        setMaterialRippleOnView(mDownloadBtn);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCounts();
            }
        });
    }

    private void openLink() {
        if (!Utilities.isInternetConnected()) {
            AndroidUtilities.showSnackBar(this, getString(R.string.internet_unavailable));
            return;
        }
        // Reported only when online, since the early return skips it.
        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "link", "");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("category", mCategory);
        intent.putExtra("moduleId", mModuleId);
        intent.putExtra("activityTitle", "open");
        intent.putExtra("link", mWebUrl);
        startActivity(intent);
        AndroidUtilities.enterWindowAnimation(this);
    }

    /** An open comment sheet closes first; a screen opened from a notification leads into the app. */
    @Override
    public void onBackPressed() {
        // With the comment sheet expanded, back only collapses it and hides its dimmed background;
        // the screen stays.
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottom_sheet_background.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        try {
            if (isFromNotification) {
                // Started after super.onBackPressed closes this screen, so a screen reached from a
                // notification is followed by the in-app screen for the same post.
                startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
