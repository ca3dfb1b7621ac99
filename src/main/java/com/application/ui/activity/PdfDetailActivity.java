/*
 * Shows one PDF content item from the local database, picking the item row and its file rows from
 * one of three table pairs according to the "category" extra. It then fills the views and makes
 * sure the default-language file is on disk, and lets the user open it, like it, share it, switch
 * language or follow its link. onCreate builds views and the floating menu first, then
 * getIntentData hands the cursor to a loader, which calls setIntentDataToUi; listeners, theme and
 * the comment sheet follow. All handlers share the current file's link, path, size and language,
 * the index-aligned file lists, and the like and read flags. Like, read and count changes are
 * written back through the content resolver and sent to the report helpers.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.WebviewFallback;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.ChipsLayout;
import com.application.ui.view.FloatingActionButtonClans;
import com.application.ui.view.FloatingActionMenuClans;
import com.application.ui.view.FlowLayout;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FetchActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * PdfDetailActivity shows the details of a single PDF content item
 *
 */
public class PdfDetailActivity extends BaseActivityDortevexDetails {

    private static final String TAG = "PdfDetailActivity";

    /**
     * mRootFrameLayout receives the floating menu inflated in initFAB; mCroutonViewGroup is the
     * container the connectivity and file alerts are shown in.
     */
    private FrameLayout mRootFrameLayout, mCroutonViewGroup;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppCompatTextView
            mLanguageHeaderTv, mPdfTitleTv,
            mPdfByTv, mPdfSummaryTextTv, mPdfViewTv, mPdfLikeTv, mPdfNewsLinkTv, mPdfFileInfoTv, mPdfFileNameTv;
    private AppCompatButton mPdfDownloadBtn, btnContentAction;
    /**
     * Scalar fields of the loaded item. The current-file fields (link, path, size, language,
     * thumbnail, name, pages) start as the default file row's values, and link, path, size and
     * language are replaced when another language chip is picked. Counts stay strings exactly as
     * stored, so each arithmetic step parses them again.
     */
    private String
            mId, mModuleId, mCategory, mContentTitle, mContentDesc,
            mContentLink, mContentBy, mContentFileLink, mContentLikeCount,
            mContentViewCount, contentAction,
            mContentDate, mContentTime, mContentLanguage,
            mContentFilePath, mContentFileSize, mContentFileThumbLink,
            mContentFileThumbPath, mContentFileName, mContentFileMeta;
    private RelativeLayout mPdfFileLayout;
    private ImageView mPdfFileIv;
    /**
     * mContentIsLike and mContentIsSharing come from the item row. isContentLiked tracks the liked
     * state as shown, and the toolbar and menu icons follow it. isShareOptionEnable copies the
     * sharing flag for the floating menu, which reads it each time it opens.
     */
    private boolean
            mContentIsLike, mContentIsSharing, mContentIsRead,
            isShareOptionEnable = false, isContentLiked = false;
    private LinearLayout mLanguageLinearLayout, mPdfNewsLinkLayout;
    private FlowLayout mLanguageFlowLayout;
    /**
     * These four lists are always appended together, one entry per file row in _id order, so a
     * single index gives the link, path, language and size of the same file.
     * updateVariablesForDiffLanguage and the chip views depend on that alignment, and
     * onPermissionGranted empties all four before a reload so entries are not doubled.
     */
    private ArrayList<String> mContentLanguageList = new ArrayList<>();
    private ArrayList<String> mContentFileLinkList = new ArrayList<>();
    private ArrayList<String> mContentFilePathList = new ArrayList<>();
    private ArrayList<String> mContentFileSizeList = new ArrayList<>();
    /**
     * The launching intent is kept so the corrupted-file dialog can restart this screen with the
     * same extras.
     */
    private Intent mIntent;
    private int whichTheme;
    private NestedScrollView mScrollView;
    private PermissionHelper mPermissionHelper;
    private FloatingActionMenuClans mFABMenu;
    private FloatingActionButtonClans mFABButtonLike, mFABButtonShare, mFABButtonViewDetails;
    private View mFABFrameLayout;
    private Context mContext;
    /**
     * isFromNotification makes both back paths start the redirect screen. isToShowOnline starts
     * false, and while it is false setIntentDataToUi checks for the local file and downloads it
     * when missing.
     */
    private boolean isFromNotification = false, isToShowOnline = false;
    /**
     * Target of the in-app web view; set from the action text in setIntentDataToUi and left empty
     * when the item has no action text.
     */
    private String mWebUrl = "";

    /**
     * Call order matters. initUi must run before any view is used, and it sets mContext, which
     * initFAB needs to inflate the menu. initUiWithData runs while mCategory is still null, so the
     * toolbar is first prepared with the text "null" and prepared again once data is bound.
     * toggleBottomSheet comes last because it needs mModuleId and mId from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_detail);
        setSecurity();
        initToolBar();
        initUi();
        initFAB();
        initCommentUi();
        // On Marshmallow and later this asks for storage access; a later grant callback reloads
        // the whole item, so the load below can run a second time.
        checkPermissionModel();
        initUiWithData();
        getIntentData();
        setUiListener();
        setAnimation();
        setSwipeRefreshLayoutCustomisation();
        applyTheme();
        // false is passed at start-up; the toolbar comment tap calls the same method with true.
        toggleBottomSheet(mModuleId, mId, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics failures are only logged so the screen still resumes normally.
        try {
            AnalyticsTracker.recordScreenView("PDF Detail", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The redirect intent built from category, id and
        // module id is started only for items opened from a notification.
        super.onBackPressed();
        try {
            if (isFromNotification) {
                startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Pull-to-refresh entry point; it only delegates to the API refresh.
     */
    private void toolBarRefresh() {
        refreshFeedActionFromApi();
    }

    /**
     * Used to initialize UI components
     */
    private void initUi() {
        // Each id must exist in activity_pdf_detail; a missing one gives null and the first use of
        // that view throws.
        mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mLanguageLinearLayout = (LinearLayout) findViewById(R.id.fragmentPdfDetailLanguageLayout);
        mLanguageFlowLayout = (FlowLayout) findViewById(R.id.fragmentPdfDetailLanguageFlowLayout);
        mLanguageHeaderTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailLanguageHeaderTv);
        mPdfDownloadBtn = (AppCompatButton) findViewById(R.id.fragmentPdfDetailDownloadBtn);
        mPdfTitleTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailTitleTv);
        mPdfByTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailByTv);
        mPdfSummaryTextTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailSummaryTv);
        mPdfViewTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailViewTv);
        mPdfLikeTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailLikeTv);
        mPdfFileInfoTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailFileDetailIv);
        mPdfFileNameTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailFileNameIv);
        mPdfFileIv = (ImageView) findViewById(R.id.fragmentPdfDetailImageIv);
        mPdfFileLayout = (RelativeLayout) findViewById(R.id.fragmentPdfDetailRelativeLayout);
        mPdfNewsLinkTv = (AppCompatTextView) findViewById(R.id.fragmentPdfDetailLinkTv);
        mPdfNewsLinkLayout = (LinearLayout) findViewById(R.id.fragmentPdfDetailViewSourceLayout);
        mScrollView = (NestedScrollView) findViewById(R.id.fragmentPdfScrollView);
        btnContentAction = (AppCompatButton) findViewById(R.id.btn_content_action);
        mRootFrameLayout = (FrameLayout) findViewById(R.id.activityPdfDetailFrameLayout);
        mContext = this;
        // Read once here and reused when theming the floating menu and its buttons.
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
    }


    /**
     * Apply theme
     */
    private void applyTheme() {
        try {
            // A theming failure is logged without stopping onCreate.
            ThemeUtils.getInstance(this).
                    applyThemeWithBy(this, this, mToolBar, mPdfByTv);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Get intent data
     */
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                // Appending "" turns a missing extra into the text "null". That text is not empty,
                // so the check below passes and the final branch queries the training tables.
                mCategory = mIntent.getStringExtra("category") + "";
                mId = mIntent.getStringExtra("id");
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);
                try {
                    mModuleId = mIntent.getStringExtra("moduleId");
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
                // Without both an id and a category the screen closes straight away with the exit
                // animation.
                if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mCategory))  {
                    Cursor cursor;
                    // "dortevex" and "TargetedNotification", matched case-insensitively, get their
                    // own tables; every other value, including "training", uses the training
                    // tables. Each query matches item id and module id. The descending id order
                    // only matters when several rows match, because the loaders read just the
                    // first row.
                    if (mCategory.equalsIgnoreCase("dortevex")) {
                        cursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null,
                                "_dortevex_id=? AND _dortevex_module_id=?",
                                new String[]{mId, mModuleId},
                                "_dortevex_id DESC");
                        getDataFromDBForDortevex(cursor);
                    } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                        cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, null,
                                "_target_id=? AND _target_module_id=?",
                                new String[]{mId, mModuleId},
                                "_target_id DESC");
                        getDataFromDBForTarget(cursor);
                    } else {
                        cursor = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, null,
                                "_training_id=? AND _training_module_id=?",
                                new String[]{mId, mModuleId},
                                "_training_id DESC");
                        getDataFromDBForTraining(cursor);
                    }
                    // The loaders read all they need before returning, so the item cursor can be
                    // closed here; each loader closes its own file cursor.
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    finish();
                    AndroidUtilities.exitWindowAnimation(this);
                }
            }
        } catch (Exception e) {
            // Any failure while loading closes the screen rather than leaving it half filled.
            FileLog.e(TAG, e.toString());
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    /**
     * Reads the first matching item row, then every file row of the item, and binds the views only
     * after both. If the cursor is null or empty nothing is set and setIntentDataToUi is not
     * called, so the views keep their layout defaults. Boolean columns are stored as text and
     * parsed with Boolean.parseBoolean, so only "true" in any case counts as true and null counts
     * as false.
     */
    private void getDataFromDBForDortevex(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mContentTitle = cursor.getString(cursor.getColumnIndex("_dortevex_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_dortevex_desc"));
            mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_sharing")));
            // Only the dortevex loader sets isCommentEnable from the database.
            isCommentEnable = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_comment")));
            // The seen-number column holds the like count; the like handler and the API refresh
            // write the same column.
            mContentLikeCount = cursor.getString(cursor.getColumnIndex("_dortevex_seen_no"));
            mContentViewCount = cursor.getString(cursor.getColumnIndex("_dortevex_view_count"));
            mContentLink = cursor.getString(cursor.getColumnIndex("_dortevex_link"));
            mContentBy = cursor.getString(cursor.getColumnIndex("_dortevex_by"));
            mContentDate = cursor.getString(cursor.getColumnIndex("_dortevex_date"));
            mContentTime = cursor.getString(cursor.getColumnIndex("_dortevex_time"));
            mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_dortevex_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_dortevex_type")));
            // The action text comes from the same _dortevex_link column as mContentLink.
            contentAction = cursor.getString(cursor.getColumnIndex("_dortevex_link"));

            // File rows are matched by item id only and read oldest _id first, which fixes the
            // order of the four lists and therefore of the language chips.
            Cursor cursor1 = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI, null,
                    "_dortevex_id=?", new String[]{mId},
                    "_id ASC");

            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                // Every row is appended to the lists, and the row flagged default also fills the
                // current-file fields. If several rows are flagged the last one wins. If none is,
                // those fields keep their earlier values, which are null on a first load.
                do {
                    mContentFileLinkList.add(cursor1.getString(cursor1.getColumnIndex("_dortevex_file_link")));
                    mContentFilePathList.add(cursor1.getString(cursor1.getColumnIndex("_dortevex_file_path")));
                    mContentLanguageList.add(cursor1.getString(cursor1.getColumnIndex("_dortevex_file_lang")));
                    mContentFileSizeList.add(cursor1.getString(cursor1.getColumnIndex("_dortevex_file_size")));
                    if (Boolean.parseBoolean(cursor1.getString(cursor1.getColumnIndex("_dortevex_file_is_default")))) {
                        mContentFilePath = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_path"));
                        mContentFileLink = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_link"));
                        mContentLanguage = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_lang"));
                        mContentFileSize = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_size"));
                        mContentFileThumbLink = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_thumbnail_link"));
                        mContentFileThumbPath = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_thumbnail_path"));
                        mContentFileName = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_name"));
                        mContentFileMeta = cursor1.getString(cursor1.getColumnIndex("_dortevex_file_pages"));
                    }
                } while (cursor1.moveToNext());
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            // Copied so the floating menu can show or hide its share button later.
            isShareOptionEnable = mContentIsSharing;
            setIntentDataToUi();
        }
    }


    /**
     * Same steps as the dortevex loader, against the target tables. Comment and action fields are
     * not read here.
     */
    private void getDataFromDBForTarget(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mContentTitle = cursor.getString(cursor.getColumnIndex("_target_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_target_desc"));
            mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_target_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_target_is_sharing")));
            mContentLikeCount = cursor.getString(cursor.getColumnIndex("_target_seen_no"));
            mContentViewCount = cursor.getString(cursor.getColumnIndex("_target_view_count"));
            mContentLink = cursor.getString(cursor.getColumnIndex("_target_link"));
            // Here the action text is the link value itself, so setIntentDataToUi splits a link
            // containing "@@" into URL and button label.
            contentAction = mContentLink;
            mContentBy = cursor.getString(cursor.getColumnIndex("_target_by"));
            mContentDate = cursor.getString(cursor.getColumnIndex("_target_date"));
            mContentTime = cursor.getString(cursor.getColumnIndex("_target_time"));
            mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_target_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_target_type")));
            Cursor cursor1 = getContentResolver().query(DBConstant.Target_File_Columns.CONTENT_URI, null,
                    "_target_id=?", new String[]{mId},
                    "_id ASC");

            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                do {
                    mContentFileLinkList.add(cursor1.getString(cursor1.getColumnIndex("_target_file_link")));
                    mContentFilePathList.add(cursor1.getString(cursor1.getColumnIndex("_target_file_path")));
                    mContentLanguageList.add(cursor1.getString(cursor1.getColumnIndex("_target_file_lang")));
                    mContentFileSizeList.add(cursor1.getString(cursor1.getColumnIndex("_target_file_size")));
                    if (Boolean.parseBoolean(cursor1.getString(cursor1.getColumnIndex("_target_file_is_default")))) {
                        mContentFilePath = cursor1.getString(cursor1.getColumnIndex("_target_file_path"));
                        mContentFileLink = cursor1.getString(cursor1.getColumnIndex("_target_file_link"));
                        mContentLanguage = cursor1.getString(cursor1.getColumnIndex("_target_file_lang"));
                        mContentFileSize = cursor1.getString(cursor1.getColumnIndex("_target_file_size"));
                        mContentFileThumbLink = cursor1.getString(cursor1.getColumnIndex("_target_file_thumbnail_link"));
                        mContentFileThumbPath = cursor1.getString(cursor1.getColumnIndex("_target_file_thumbnail_path"));
                        mContentFileName = cursor1.getString(cursor1.getColumnIndex("_target_file_name"));
                        mContentFileMeta = cursor1.getString(cursor1.getColumnIndex("_target_file_pages"));
                    }
                } while (cursor1.moveToNext());
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            // Same ending as the other loaders: the sharing flag is copied for the menu, then the
            // views are bound.
            isShareOptionEnable = mContentIsSharing;
            setIntentDataToUi();
        }
    }


    /**
     * Same flow as the dortevex loader, against the training tables. It is used for every category
     * other than the two named ones, including a missing category that became "null".
     */
    private void getDataFromDBForTraining(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mContentTitle = cursor.getString(cursor.getColumnIndex("_training_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_training_desc"));
            mContentIsLike = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_like")));
            mContentIsSharing = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_sharing")));
            mContentLikeCount = cursor.getString(cursor.getColumnIndex("_training_seen_no"));
            mContentViewCount = cursor.getString(cursor.getColumnIndex("_training_view_count"));
            mContentLink = cursor.getString(cursor.getColumnIndex("_training_link"));
            // As in the target loader, the action text is the link value itself.
            contentAction = mContentLink;
            mContentBy = cursor.getString(cursor.getColumnIndex("_training_by"));
            mContentDate = cursor.getString(cursor.getColumnIndex("_training_date"));
            mContentTime = cursor.getString(cursor.getColumnIndex("_training_time"));
            mContentIsRead = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("_training_is_read")));
            Log.i(TAG, cursor.getString(cursor.getColumnIndex("_training_type")));
            Cursor cursor1 = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null,
                    "_training_id=?", new String[]{mId},
                    "_id ASC");

            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                do {
                    mContentFileLinkList.add(cursor1.getString(cursor1.getColumnIndex("_training_file_link")));
                    mContentFilePathList.add(cursor1.getString(cursor1.getColumnIndex("_training_file_type")));
                    mContentLanguageList.add(cursor1.getString(cursor1.getColumnIndex("_training_file_lang")));
                    mContentFileSizeList.add(cursor1.getString(cursor1.getColumnIndex("_training_file_size")));
                    if (Boolean.parseBoolean(cursor1.getString(cursor1.getColumnIndex("_training_file_is_default")))) {
                        mContentFilePath = cursor1.getString(cursor1.getColumnIndex("_training_file_type"));
                        mContentFileLink = cursor1.getString(cursor1.getColumnIndex("_training_file_link"));
                        mContentLanguage = cursor1.getString(cursor1.getColumnIndex("_training_file_lang"));
                        mContentFileSize = cursor1.getString(cursor1.getColumnIndex("_training_file_size"));
                        mContentFileThumbLink = cursor1.getString(cursor1.getColumnIndex("_training_file_thumbnail_link"));
                        mContentFileThumbPath = cursor1.getString(cursor1.getColumnIndex("_training_file_thumbnail_path"));
                        mContentFileName = cursor1.getString(cursor1.getColumnIndex("_training_file_name"));
                        mContentFileMeta = cursor1.getString(cursor1.getColumnIndex("_training_file_pages"));
                    }
                } while (cursor1.moveToNext());
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            isShareOptionEnable = mContentIsSharing;
            setIntentDataToUi();
        }
    }


    /**
     * Binds the loaded content data to the views
     */
    private void setIntentDataToUi() {
        try {
            // The common toolbar is set again now that the real category and like flag are known,
            // and the share icon follows the item's sharing flag.
            initUiOfCommonToolbar(mCategory, mContentIsLike);
            toolbarShareIv.setVisibility(mContentIsSharing ? View.VISIBLE : View.GONE);

            mPdfTitleTv.setText(mContentTitle);
            mPdfSummaryTextTv.setText(mContentDesc);
            // Counts are shown through the abbreviation utility; an empty count leaves the
            // layout's text in place.
            if (!TextUtils.isEmpty(mContentLikeCount)) {
                mPdfLikeTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentLikeCount));
            }
            if (!TextUtils.isEmpty(mContentViewCount)) {
                mPdfViewTv.setText(Utilities.getAbbreviateLargeNumericValue(mContentViewCount));
            }
            // Author, date and time are combined into one line by Utilities.formatBy.
            mPdfByTv.setText(Utilities.formatBy(mContentBy, mContentDate, mContentTime));

            // The source-link row is only hidden here; a non-empty link leaves it as the layout
            // defines it.
            if (TextUtils.isEmpty(mContentLink)) {
                mPdfNewsLinkLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mContentFileName)) {
                mPdfFileNameTv.setText(mContentFileName);
            } else {
                mPdfFileNameTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mContentFileMeta)) {
                mPdfFileInfoTv.setText(mContentFileMeta);
                mPdfFileInfoTv.setVisibility(View.GONE);
            } else {
                mPdfFileInfoTv.setVisibility(View.GONE);
            }
            // Only the liked state is styled here; the unliked icon and colour come from the
            // layout. isContentLiked is set so the toolbar and menu icons match.
            if (mContentIsLike) {
                mPdfLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                mPdfLikeTv.setTextColor(getResources().getColor(R.color.red));
                isContentLiked = true;
            }
            // Targeted items hide both counters, though the like handler still works through the
            // toolbar and menu buttons.
            if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                mPdfLikeTv.setVisibility(View.GONE);
                mPdfViewTv.setVisibility(View.GONE);
            }
            // Chips appear only when there are at least two files, each with its language.
            if (mContentLanguageList != null && mContentLanguageList.size() > 1 && !mContentLanguageList.contains(null)) {
                setLanguageChipsLayout(mContentLanguageList);
            } else {
                mLanguageLinearLayout.setVisibility(View.GONE);
            }
            // When the current file is on disk and the view is not in online mode, isFileCorrupted
            // is asked about it with the stored size, and a positive answer opens the error
            // dialog. When the file is not on disk the download starts straight away.
            if (checkIfFileExists(mContentFilePath) && !isToShowOnline) {
                if (!TextUtils.isEmpty(mContentFilePath) && isFileCorrupted(mContentFilePath, mContentFileSize)) {
                    catchErrorOnFileCorrupted();
                }
            } else {
                if (!isToShowOnline) {
                    downloadFileInBackground();
                }
            }


            // The action button appears only when the action text is non-empty. For example
            // "page@@Open" gives mWebUrl "page" and the label "Open", while "page" alone gives
            // mWebUrl "page" and the label "Read More".
            if (!TextUtils.isEmpty(contentAction)) {
                btnContentAction.setVisibility(View.VISIBLE);
                // "url@@label" sets both the link and the button text
                if (contentAction.contains("@@")) {
                    String[] strings = contentAction.split("@@");
                    mWebUrl = strings[0];
                    btnContentAction.setText("" + strings[1]);
                } else {
                    mWebUrl = contentAction;
                    btnContentAction.setText("Read More");
                }
            } else {
                btnContentAction.setVisibility(View.GONE);
            }


            // These steps run after the views are filled. They write the read flag and view count,
            // rebuild the menu, and send a read report with code "2" and a "Read" log entry. That
            // happens on every run, including the reload after a permission grant.
            updateReadInDb();
            supportInvalidateOptionsMenu();
            UserReport.updateUserReportApi(mId, mModuleId, mCategory, "2", "");
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                    .getActivityLog(mModuleId, mCategory, "Read", mId, mContentTitle));
            // The title is always looked up under "dortevex", whatever the category.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("dortevex", mModuleId));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The dialog's OK deletes the file at the current path, starts this screen again with the
     * original intent and finishes this one. The new instance then finds no file and downloads it
     * again. Dismissing the dialog leaves the file and screen as they are.
     */
    private void catchErrorOnFileCorrupted() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(PdfDetailActivity.this);
            builder.setTitle(getResources().getString(R.string.doc_error));
            builder.setMessage(getResources().getString(R.string.videoview_error_message));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Utilities.deleteAppFolder(new File(mContentFilePath));
                    startActivity(mIntent);
                    AndroidUtilities.enterWindowAnimation(PdfDetailActivity.this);
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * DownloadFileInBackground
     */
    private void downloadFileInBackground() {
        // Downloads the current link to the current path, passing the stored size. Long.parseLong
        // throws on a null or non-numeric size, and the catch only logs it, so no download starts.
        try {
            if (Utilities.isInternetConnected()) {
                DownloadAsyncTask downloadAsyncTaskThumb = new DownloadAsyncTask(PdfDetailActivity.this,
                        false, false,
                        mContentFileLink, mContentFilePath, 4, Long.parseLong(mContentFileSize),
                        TAG);
                downloadAsyncTaskThumb.execute();
                // The download button shows while the task runs, so the user can tap it to retry,
                // and it is hidden only on confirmed success.
                mPdfDownloadBtn.setVisibility(View.VISIBLE);
                downloadAsyncTaskThumb.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(boolean success) {
                        // Success alone is not enough: the button is hidden only if the file is
                        // then found at the path. Otherwise it stays visible and a snackbar
                        // reports the download problem.
                        if (success) {
                            if (checkIfFileExists(mContentFilePath)) {
                                mPdfDownloadBtn.setVisibility(View.GONE);
                            } else {
                                mPdfDownloadBtn.setVisibility(View.VISIBLE);
                                AndroidUtilities.showSnackBar(PdfDetailActivity.this,
                                        getResources().getString(R.string.file_download));
                            }
                        } else {
                            mPdfDownloadBtn.setVisibility(View.VISIBLE);
                            AndroidUtilities.showSnackBar(PdfDetailActivity.this,
                                    getResources().getString(R.string.file_download));
                        }
                    }
                });
            } else {
                // When offline, only an alert crouton is shown and no task starts.
                Utilities.showCrouton(PdfDetailActivity.this, mCroutonViewGroup,
                        getResources().getString(R.string.file_not_available), Style.ALERT);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Update read in db
     */
    private void updateReadInDb() {
        // Marks the item row matching id and module id as read. Categories other than the three
        // named ones write nothing, although the loader read them from the training tables.
        ContentValues values = new ContentValues();
        if (mCategory.equalsIgnoreCase("dortevex")) {
            values.put("_dortevex_is_read", "true");
            // The view count is added to the same values first, so flag and count go out in one
            // update.
            updateReadCountInDb(values);
            getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                    "_dortevex_id=? AND _dortevex_module_id=?",
                    new String[]{mId, mModuleId});
        } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
            values.put("_target_is_read", "true");
            updateReadCountInDb(values);
            getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, values,
                    "_target_id=? AND _target_module_id=?",
                    new String[]{mId, mModuleId});
        } else if (mCategory.equalsIgnoreCase("training")) {
            values.put("_training_is_read", "true");
            updateReadCountInDb(values);
            getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values,
                    "_training_id=? AND _training_module_id=?",
                    new String[]{mId, mModuleId});
        }
    }

    /**
     * Update read count in db
     */
    private void updateReadCountInDb(ContentValues values) {
        // Adds one to the view count only if the item was unread when loaded. For example, stored
        // "41" on an unread item puts 42, unless Utilities.isAbbreviatedLargeNumericValue reports
        // "42" as abbreviated, in which case the count is left alone. A count that is not a plain
        // integer makes parseInt throw; the catch logs it and the caller still writes the read
        // flag. A reload then reads the row as read, so the count is not raised twice.
        try {
            if (mCategory.equalsIgnoreCase("dortevex")) {
                if (!mContentIsRead) {
                    if (!Utilities.isAbbreviatedLargeNumericValue(
                            String.valueOf(Integer.parseInt(mContentViewCount) + 1)))
                        values.put("_dortevex_view_count", Integer.parseInt(mContentViewCount) + 1);
                }
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                if (!mContentIsRead) {
                    if (!Utilities.isAbbreviatedLargeNumericValue(
                            String.valueOf(Integer.parseInt(mContentViewCount) + 1)))
                        values.put("_target_view_count", Integer.parseInt(mContentViewCount) + 1);
                }
            } else if (mCategory.equalsIgnoreCase("training")) {
                if (!mContentIsRead) {
                    if (!Utilities.isAbbreviatedLargeNumericValue(
                            String.valueOf(Integer.parseInt(mContentViewCount) + 1)))
                        values.put("_training_view_count", Integer.parseInt(mContentViewCount) + 1);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Sets the fixed caption of the source-link row from an HTML string resource and prepares the
     * toolbar before any item is loaded. mCategory is still null here, so "null" is passed.
     */
    private void initUiWithData() {
        mPdfNewsLinkTv.setText(Html.fromHtml(getResources().getString(R.string.sample_news_detail_link)));
        initUiOfCommonToolbar("" + mCategory, isContentLiked);
    }

    /**
     * This function is used for view click listener
     */
    private void setUiListener() {
        // Groups the ripple, click listeners, toolbar options and swipe listener; it runs after
        // getIntentData, so the handlers see loaded fields.
        setMaterialRippleView();
        setOnClickListener();
        setToolBarOption();
        setSwipeRefreshListener();
    }

    /**
     * Set click listener
     */
    private void setOnClickListener() {
        // All listeners are set in one try block, so an exception while setting one leaves every
        // listener after it unset.
        try {
            // The toolbar like icon reuses the like text view's handler, so counts, database and
            // icons change in one place.
            toolbarLikeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mPdfLikeTv.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // showDialog(0) reaches onCreateDialog below, which reports the share and builds the
            // sheet.
            toolbarShareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            toolbarCommentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        toggleBottomSheet(mModuleId, mId, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A tap on the file tile sends a view report with code "5" and a "View" log entry,
            // then opens the PDF in the app.
            mPdfFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserReport.updateUserReportApi(mId, mModuleId, mCategory, "5", "");
                    ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                            .getActivityLog(mModuleId, mCategory, "View", mId, mContentTitle));
                    if (!isToShowOnline) {
                        openPDFInApp();
                    } else {
                        openPDFInApp();
                    }
                }
            });
            // The source-link row opens mWebUrl in the in-app web view and reports the tap as
            // "link".
            mPdfNewsLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWithWebView();
                    UserReport.updateUserReportApi(mId, mModuleId, mCategory, "link", "");
                }
            });
            // Toggles the like in four places: the item row, the fields, the text view and the
            // reports, and then the toolbar icon and menu.
            mPdfLikeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Liking raises the count by one, for example "9" to "10", unless the
                        // utility reports the new value as abbreviated. The flag and count are
                        // then written to the row matching the item id only, the text view is
                        // restyled, and a like report with code "3" and a "Like" log entry are
                        // sent.
                        if (!mContentIsLike) {
                            if (!Utilities.isAbbreviatedLargeNumericValue(
                                    String.valueOf(Integer.parseInt(mContentLikeCount) + 1)))
                                mContentLikeCount = String.valueOf(Integer.parseInt(mContentLikeCount) + 1);
                            if (mCategory.equalsIgnoreCase("dortevex")) {
                                ContentValues values = new ContentValues();
                                values.put("_dortevex_is_like", "true");
                                values.put("_dortevex_seen_no", mContentLikeCount);
                                getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                                        "_dortevex_id=?", new String[]{mId});
                            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                                ContentValues values = new ContentValues();
                                values.put("_target_is_like", "true");
                                values.put("_target_seen_no", mContentLikeCount);
                                getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, values,
                                        "_target_id=?", new String[]{mId});
                            } else if (mCategory.equalsIgnoreCase("training")) {
                                ContentValues values = new ContentValues();
                                values.put("_training_is_like", "true");
                                values.put("_training_seen_no", mContentLikeCount);
                                getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values,
                                        "_training_id=?",
                                        new String[]{mId});
                            }
                            isContentLiked = true;
                            mContentIsLike = true;
                            mPdfLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like_done, 0, 0, 0);
                            mPdfLikeTv.setText(mContentLikeCount);
                            mPdfLikeTv.setTextColor(getResources().getColor(R.color.red));

                            UserReport.updateUserReportApi(mId, mModuleId, mCategory, "3", "");
                            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                                    .getActivityLog(mModuleId, mCategory, "Like", mId, mContentTitle));
                        } else {
                            // Unliking runs only when isContentLiked is also set. It lowers the
                            // count the same way, writes "false", restores the plain icon and
                            // colour, and deletes the like report.
                            if (isContentLiked) {
                                if (!Utilities.isAbbreviatedLargeNumericValue(
                                        String.valueOf(Integer.parseInt(mContentLikeCount) - 1)))
                                    mContentLikeCount = String.valueOf(Integer.parseInt(mContentLikeCount) - 1);
                                if (mCategory.equalsIgnoreCase("dortevex")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_dortevex_is_like", "false");
                                    values.put("_dortevex_seen_no", mContentLikeCount);
                                    getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                                            "_dortevex_id=?", new String[]{mId});
                                } else if (mCategory.equalsIgnoreCase("training")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_training_is_like", "false");
                                    values.put("_training_seen_no", mContentLikeCount);
                                    getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values,
                                            "_training_id=?",
                                            new String[]{mId});
                                } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                                    ContentValues values = new ContentValues();
                                    values.put("_target_is_like", "false");
                                    values.put("_target_seen_no", mContentLikeCount);
                                    getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, values,
                                            "_target_id=?", new String[]{mId});
                                }
                                isContentLiked = false;
                                mContentIsLike = false;
                                mPdfLikeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bitmap_item_like, 0, 0, 0);
                                mPdfLikeTv.setText(mContentLikeCount);
                                mPdfLikeTv.setTextColor(getResources().getColor(R.color.item_activity_color));
                                UserReport.deleteUserReportApi(mId, mCategory, "3", "");
                            }
                        }

                        // The toolbar icon follows isContentLiked after either branch, and the
                        // menu is rebuilt so its items can reflect the new state.
                        if (isContentLiked) {
                            toolbarLikeIv.setImageResource(R.drawable.ic_liked);
                        } else {
                            toolbarLikeIv.setImageResource(R.drawable.ic_like);
                        }
                        supportInvalidateOptionsMenu();
                    } catch (Exception e) {
                        // A count that is not a plain integer makes parseInt throw before any
                        // write, so such a tap changes nothing.
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            // The retry button starts the same download as the initial load, with the current
            // link, path and size.
            mPdfDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadFileInBackground();
                }
            });
            // The toolbar back arrow finishes first and then, for items opened from a
            // notification, starts the redirect screen, as onBackPressed does.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(PdfDetailActivity.this);
                    try {
                        if (isFromNotification) {
                            Intent intent = Utilities.getRedirectIntent(PdfDetailActivity.this, mCategory, mId, mModuleId);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            // The action button checks connectivity first and then opens mWebUrl in the web view.
            btnContentAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!Utilities.isInternetConnected()) {
                            AndroidUtilities.showSnackBar(PdfDetailActivity.this, getString(R.string.internet_unavailable));
                        } else {
                            openWithWebView();
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * OpenPDFInApp
     */
    private void openPDFInApp() {
        // On Lollipop and later the renderer screen is used, older versions the viewer screen; both
        // need the file on disk, so a missing file starts a download instead. The viewer also gets
        // the path under a second key.
        try {
            if (AndroidUtilities.isAboveLollyPop()) {
                if (checkIfFileExists(mContentFilePath)) {
                    Intent intent = new Intent(PdfDetailActivity.this, PdfRendererActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("category", mCategory);
                    intent.putExtra("filelink", mContentFileLink);
                    intent.putExtra("filesize", mContentFileSize);
                    intent.putExtra("path", mContentFilePath);
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(this);
                } else {
                    downloadFileInBackground();
                }
            } else if (!checkIfFileExists(mContentFilePath)) {
                downloadFileInBackground();
            } else {
                Intent intent = new Intent(PdfDetailActivity.this, PdfViewerActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("category", mCategory);
                intent.putExtra("filelink", mContentFileLink);
                intent.putExtra("filesize", mContentFileSize);
                intent.putExtra("path", mContentFilePath);
                intent.putExtra("net.sf.andpdf.extra.PDFFILENAME", mContentFilePath);
                startActivity(intent);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * openPDFFromApps
     */
    private void openPDFFromApps() {
        try {
            if (checkIfFileExists(mContentFilePath)) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                target.setAction(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.parse("file://" + mContentFilePath), "application/pdf");
                startActivity(target);
                AndroidUtilities.enterWindowAnimation(this);
            } else {
                mPdfDownloadBtn.setVisibility(View.VISIBLE);
                AndroidUtilities.showSnackBar(PdfDetailActivity.this,
                        getResources().getString(R.string.file_download));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            AndroidUtilities.showSnackBar(PdfDetailActivity.this,
                    getResources().getString(R.string.file_app_not_found));
        }
    }


    /**
     * Open with chrome custom tabs
     *
     * @param link link to open
     */
    private void openWithChromeTabs(String link) {
        try {
            if (!Utilities.isInternetConnected()) {
                AndroidUtilities.showSnackBar(this, getResources().getString(R.string.internet_unavailable));
            } else {
                link = Utilities.getGoogleDriveLink(link);
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
                intentBuilder.setToolbarColor(ThemeUtils.getThemeColor(this, ApplicationLoader.getPreferences().getAppTheme()));
                intentBuilder.enableUrlBarHiding();
                intentBuilder.setShowTitle(true);
                intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_back_shadow));
                intentBuilder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
                intentBuilder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
                CustomTabActivityHelper.openCustomTab(this, intentBuilder.build(), Uri.parse(link), "open", new WebviewFallback());
            }
        } catch (Exception e) {
            openWithWebView(link);
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * OpenWithWebView
     *
     * @param link link to open
     */
    private void openWithWebView(String link) {
        try {
            Intent intent = new Intent(PdfDetailActivity.this, WebViewActivity.class);
            intent.putExtra("category", mCategory);
            intent.putExtra("moduleId", mId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", link);
            intent.putExtra("out", false);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Set swipe refresh listener
     */
    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        // Each pull calls toolBarRefresh. Where initFAB builds the floating menu it disables this
        // layout, so pulls reach this listener only where that step did not happen.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                toolBarRefresh();
            }
        });
    }

    /**
     * refreshFeedActionFromApi
     */
    private void refreshFeedActionFromApi() {
        // When offline nothing happens and no spinner appears. Otherwise the spinner is turned on
        // if not already running, the fetch task runs, and its callback stores the counts and
        // stops the spinner.
        if (Utilities.isInternetConnected()) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // The task is given the item id and category, and its callback receives the server's
            // view and like counts as strings.
            FetchActionAsyncTask fetchActionAsyncTask = new FetchActionAsyncTask(PdfDetailActivity.this, mId,
                    mCategory, TAG);
            fetchActionAsyncTask.execute();
            fetchActionAsyncTask.setOnPostExecuteListener(new FetchActionAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String viewCount, String likeCount) {
                    updateFeedActionToDBAndUi(viewCount, likeCount);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * updateFeedActionToDBAndUi
     *
     * @param viewCount view count from the server
     * @param likeCount like count from the server
     */
    private void updateFeedActionToDBAndUi(String viewCount, String likeCount) {
        // Each count is written and shown only when it is non-null, and the two are handled
        // independently. They are stored and displayed as received, without the abbreviation used
        // at load time, and written to the row matching the item id only. For other categories the
        // text view changes but no row does.
        if (viewCount != null) {
            ContentValues values = new ContentValues();
            if (mCategory.equalsIgnoreCase("dortevex")) {
                values.put("_dortevex_view_count", viewCount);
                getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                        "_dortevex_id=?",
                        new String[]{mId});
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count", viewCount);
                getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, values,
                        "_target_id=?", new String[]{mId});
            } else if (mCategory.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values,
                        "_training_id=?", new String[]{mId});
            }

            mPdfViewTv.setText(viewCount);
        }
        if (likeCount != null) {
            ContentValues values = new ContentValues();
            if (mCategory.equalsIgnoreCase("dortevex")) {
                values.put("_dortevex_seen_no", likeCount);
                getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                        "_dortevex_id=?",
                        new String[]{mId});
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no", likeCount);
                getContentResolver().update(DBConstant.Target_Columns.CONTENT_URI, values,
                        "_target_id=?",
                        new String[]{mId});
            } else if (mCategory.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", likeCount);
                getContentResolver().update(DBConstant.Training_Columns.CONTENT_URI, values,
                        "_training_id=?",
                        new String[]{mId});
            }

            mPdfLikeTv.setText(likeCount);
        }
    }

    /**
     * Adds one chip per file in list order, so child i of the flow layout belongs to language i;
     * updateLanguageChip relies on this. The language that matches the current one, compared
     * case-insensitively, gets the done icon and every other gets the download icon.
     */
    private void setLanguageChipsLayout(final ArrayList<String> mContentLanguageList) {
        mLanguageLinearLayout.setVisibility(View.VISIBLE);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // All chips share one LayoutParams with a margin of 2 pixels on each side.
        int margins = 2;
        layoutParams.setMargins(margins, margins, margins, margins);
        for (int i = 0; i < mContentLanguageList.size(); i++) {
            final ChipsLayout chipsLayout = new ChipsLayout(PdfDetailActivity.this);
            // A null entry would throw here; setIntentDataToUi calls this only when the list
            // contains no null.
            if (mContentLanguageList.get(i).equalsIgnoreCase(mContentLanguage)) {
                chipsLayout.setDrawable(R.drawable.ic_language_done);
            } else {
                chipsLayout.setDrawable(R.drawable.ic_chips_download);
            }

            chipsLayout.setText(mContentLanguageList.get(i));
            chipsLayout.setLayoutParams(layoutParams);
            final int index = i;
            chipsLayout.getChipLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current language does nothing. Otherwise the current language
                    // and file fields switch to that index at once and the download starts. The
                    // database default, chip icons and file name change only after a successful
                    // download.
                    if (!mContentLanguageList.get(index).equalsIgnoreCase(mContentLanguage)) {
                        mContentLanguage = mContentLanguageList.get(index);
                        updateVariablesForDiffLanguage(index);
                        downloadFileInBackgroundForDiffLanguage();
                    }
                }
            });
            mLanguageFlowLayout.addView(chipsLayout);
        }
    }

    /**
     * Only link, path and size are swapped. Thumbnail, name and page fields keep the earlier
     * file's values, and the file name text is later set from the new path.
     */
    private void updateVariablesForDiffLanguage(int index) {
        mContentFileLink = mContentFileLinkList.get(index);
        mContentFilePath = mContentFilePathList.get(index);
        mContentFileSize = mContentFileSizeList.get(index);
    }

    private void updateLanguageChip() {
        try {
            // Runs through AndroidUtilities.runOnUIThread, so the chip change is applied on the UI
            // thread whichever thread calls it.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the first chip index whose language matches the current one. If none
                    // matches, index stays -1 and no chip changes.
                    int index = -1;
                    for (int i = 0; i < mContentLanguageList.size(); i++) {
                        if (mContentLanguage.equalsIgnoreCase(mContentLanguageList.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        // Every chip is first reset to the download icon and then the matching one
                        // is marked done, so only one chip shows as current. Each child is cast to
                        // ChipsLayout, so the flow layout must hold only the chips added in
                        // setLanguageChipsLayout.
                        for (int i = 0; i < mContentLanguageList.size(); i++) {
                            ((ChipsLayout) mLanguageFlowLayout.getChildAt(i))
                                    .setDrawable(R.drawable.ic_chips_download);
                        }
                        ((ChipsLayout) mLanguageFlowLayout.getChildAt(index))
                                .setDrawable(R.drawable.ic_language_done);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void downloadFileInBackgroundForDiffLanguage() {
        // Same download as downloadFileInBackground, using the fields just switched to the chosen
        // language, but without the retry button. The only messages are the offline crouton here
        // and the logged exception.
        try {
        if (Utilities.isInternetConnected()) {
            DownloadAsyncTask downloadAsyncTaskThumb = new DownloadAsyncTask(PdfDetailActivity.this, false,
                    false,
                    mContentFileLink, mContentFilePath, 4,
                    Long.parseLong(mContentFileSize), TAG);
            downloadAsyncTaskThumb.execute();
            downloadAsyncTaskThumb.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                @Override
                public void onPostExecute(boolean success) {
                    // Only on success with a non-empty path does the chosen language become the
                    // stored default, the chips move and the file name change. On failure nothing
                    // is shown while the fields already point to the new language.
                    if (success) {
                        if (!TextUtils.isEmpty(mContentFilePath)) {
                            updateDBWithDiffLanguageAsDefault();
                            updateLanguageChip();
                            mPdfFileNameTv.setText(Utilities.getFileName(mContentFilePath));
                        }
                    }
                }
            });
        } else {
            Utilities.showCrouton(PdfDetailActivity.this, mCroutonViewGroup,
                    getResources().getString(R.string.internet_unavailable), Style.ALERT);
        }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void updateDBWithDiffLanguageAsDefault() {
        // Two updates, in this order: first every file row of the item is cleared as default, then
        // the rows of the item whose language equals the current one are set as default. Reversing
        // them would clear the new default straight after setting it.
        if (mCategory.equalsIgnoreCase("dortevex")) {
            ContentValues values = new ContentValues();
            values.put("_dortevex_file_is_default", "false");
            getContentResolver().update(DBConstant.Dortevex_File_Columns.CONTENT_URI, values,
                    "_dortevex_id=?", new String[]{mId});

            ContentValues values1 = new ContentValues();
            values1.put("_dortevex_file_is_default", "true");
            getContentResolver().update(DBConstant.Dortevex_File_Columns.CONTENT_URI, values1,
                    "_dortevex_id=?  AND _dortevex_file_lang=?",
                    new String[]{mId, mContentLanguage});
        } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
            ContentValues values = new ContentValues();
            values.put("_target_file_is_default", "false");
            getContentResolver().update(DBConstant.Target_File_Columns.CONTENT_URI, values,
                    "_target_id=?", new String[]{mId});

            ContentValues values1 = new ContentValues();
            values1.put("_target_file_is_default", "true");
            getContentResolver().update(DBConstant.Target_File_Columns.CONTENT_URI, values1,
                    "_target_id=?  AND _target_file_lang=?",
                    new String[]{mId, mContentLanguage});
        } else {
            // Any category other than the two named ones uses the training file table, matching
            // the loader's fallback.
            ContentValues values = new ContentValues();
            values.put("_training_file_is_default", "false");
            getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, values,
                    "_training_id=?", new String[]{mId});

            ContentValues values1 = new ContentValues();
            values1.put("_training_file_is_default", "true");
            getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, values1,
                    "_training_id=?  AND _training_file_lang=?",
                    new String[]{mId, mContentLanguage});
        }
    }

    // Share option

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Every dialog id yields the share sheet. Each time this runs it also sends a share report
        // with code "4" and a "Share" log entry.
        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "4", "");
        ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                .getActivityLog(mModuleId, mCategory, "Share", mId, mContentTitle));
        return getShareAction();
    }

    protected BottomSheet getShareAction() {
        // The shared text is the title, a blank line, the description, two blank lines, then the
        // advertisement string resource.
        String shareText = mContentTitle + "\n\n" + mContentDesc
                + "\n\n\n" + getResources().getString(R.string.share_advertisement);
        // getShareActions fills a grid sheet titled "Share To " with targets for that text, and
        // the row count comes from the integer resource.
        return getShareActions(new BottomSheet.Builder(this).grid()
                .title("Share To "), shareText).limit(R.integer.bs_initial_grid_row).build();
    }

    /**
     * setMaterialRippleView
     */
    private void setMaterialRippleView() {
        // Only the download button gets the ripple; a failure is logged at info level.
        try {
            setMaterialRippleOnView(mPdfDownloadBtn);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * setAnimation for views
     */
    private void setAnimation() {
        try {
            // The file tile zooms in over 500 milliseconds when the screen opens.
            YoYo.with(Techniques.ZoomIn)
                    .duration(500)
                    .playOn(mPdfFileLayout);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * SwipeRefreshLayout Customisation
     */
    private void setSwipeRefreshLayoutCustomisation() {
        // Five colours that the refresh spinner cycles through.
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
    }


    /**
     * Check permission
     */
    private void checkPermissionModel() {
        try {
            // Only on Marshmallow and later is the helper created, and the request is not forced,
            // so the user may decline. The result arrives in the permission callbacks below.
            if (AndroidUtilities.isAboveMarshMallow()) {
                mPermissionHelper = PermissionHelper.getInstance(this);
                mPermissionHelper.setForceAccepting(false)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the request code to the permission helper, which answers through the permission
        // callbacks of this class.
        mPermissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // System permission results are passed to the helper unchanged.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onPermissionGranted(String[] permissionName) {
        try {
            // Reloads the content once storage access is granted, into emptied file lists.
            mContentFileLinkList.clear();
            mContentFilePathList.clear();
            mContentLanguageList.clear();
            mContentFileSizeList.clear();
            // Chips are removed because setLanguageChipsLayout adds a fresh set on each load.
            // getIntentData then reloads and rebinds; since the row is already marked read, the
            // view count is not raised again, but the read report is sent once more.
            mLanguageFlowLayout.removeAllViews();
            getIntentData();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    @Override
    public void onPermissionDeclined(String[] permissionName) {
        // A decline only shows a snackbar; the screen stays open with whatever was loaded.
        AndroidUtilities.showSnackBar(this, getString(R.string.permission_message_denied));
    }

    @Override
    public void onNoPermissionNeeded() {
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
    }

    @Override
    public void onPermissionNeedExplanation(final String permissionName) {
        // When the helper asks for an explanation, a dialog is shown whose button requests the
        // permission again.
        AlertDialog alertDialog = getAlertDialog(permissionName);
        alertDialog.show();
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        AndroidUtilities.showSnackBar(this, getString(R.string.permission_message_denied));
    }

    /**
     * Builds the explanation dialog for the given permission; its positive button hands the same
     * name back to requestAfterExplanation.
     */
    public AlertDialog getAlertDialog(final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title puts the raw permission string between the app name and the word "permission".
        AlertDialog alert = builder.setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission").create();
        alert.setButton(Dialog.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPermissionHelper.requestAfterExplanation(permission);
            }
        });
        alert.setMessage(getResources().getString(R.string.permission_message_externalstorage));
        return alert;
    }

    @Override
    public void onStart() {
        // Binds the custom tabs service while the screen is started; onStop unbinds it.
        super.onStart();
        customTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding here matches the bind in onStart.
        customTabActivityHelper.unbindCustomTabsService(this);
    }

    /**
     * Open with chrome custom tabs
     */
    private void openWithChromeTabs() {
        try {
            // mContentLink should be of single link
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(customTabActivityHelper.getSession());
            intentBuilder.setToolbarColor(ThemeUtils.getThemeColor(this, ApplicationLoader.getPreferences().getAppTheme()));
            intentBuilder.enableUrlBarHiding();
            intentBuilder.setShowTitle(true);
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_back_shadow));
            intentBuilder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_left);
            intentBuilder.setExitAnimations(this, R.anim.slide_in_right, android.R.anim.slide_out_right);
            CustomTabActivityHelper.openCustomTab(this, intentBuilder.build(), Uri.parse(mContentLink), "open", new WebviewFallback());
        } catch (Exception e) {
            openWithWebView();
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Opens the in-app web view with mWebUrl and a fixed title "open", plus the category and the
     * item id. It is used by the source-link row and the action button. When there is no action
     * text, mWebUrl is empty.
     */
    private void openWithWebView() {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("category", mCategory);
            intent.putExtra("moduleId", mId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", mWebUrl);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Init Floating Action Button Menu
     */
    @SuppressLint("NewApi")
    private void initFAB() {
        // Runs only above Ice Cream Sandwich. There it inflates the floating menu, wires its three
        // buttons, disables pull-to-refresh, adds the menu over the root layout, themes it and
        // starts hiding it on scroll. An exception partway leaves the later steps undone.
        try {
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                mFABFrameLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_fabclans, null);
                mFABMenu = (FloatingActionMenuClans) mFABFrameLayout.findViewById(R.id.layoutFloatingActionMenuClans);
                mFABButtonLike = (FloatingActionButtonClans)
                        mFABFrameLayout.findViewById(R.id.layoutFloatingActionButtonLike);
                mFABButtonShare = (FloatingActionButtonClans)
                        mFABFrameLayout.findViewById(R.id.layoutFloatingActionButtonShare);
                mFABButtonViewDetails = (FloatingActionButtonClans)
                        mFABFrameLayout.findViewById(R.id.layoutFloatingActionButtonViewDetails);

                // Before each toggle the share button's visibility and the like icon are set from
                // the current flags, since both can change after the menu is built.
                mFABMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFABMenu.isOpened();
                        if (isShareOptionEnable) {
                            mFABButtonShare.setVisibility(View.VISIBLE);
                            mFABButtonShare.setFABClansLabelVisibility(View.VISIBLE);
                        } else {
                            mFABButtonShare.setVisibility(View.GONE);
                            mFABButtonShare.setFABClansLabelVisibility(View.GONE);
                        }

                        if (isContentLiked) {
                            mFABButtonLike.setImageResource(R.drawable.ic_liked);
                        } else {
                            mFABButtonLike.setImageResource(R.drawable.ic_like);
                        }

                        mFABMenu.toggle(true);
                    }
                });
                // The menu's like button reuses the like text view's handler and then closes the
                // menu.
                mFABButtonLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPdfLikeTv.performClick();
                        mFABMenu.toggle(true);
                    }
                });
                mFABButtonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(0); // share
                        mFABMenu.toggle(true);
                    }
                });
                mFABButtonViewDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewContentActivityDetails();
                        mFABMenu.toggle(true);
                    }
                });
                // From here on pull-to-refresh is off wherever the floating menu exists.
                mSwipeRefreshLayout.setEnabled(false);
                mRootFrameLayout.addView(mFABFrameLayout);

                // Apply theme
                ThemeUtils.applyThemeFABMenu(whichTheme, mFABMenu);
                ThemeUtils.applyThemeFABButton(whichTheme, mFABButtonLike);
                ThemeUtils.applyThemeFABButton(whichTheme, mFABButtonShare);
                ThemeUtils.applyThemeFABButton(whichTheme, mFABButtonViewDetails);

                // The scroll listener is set only in this branch because its handler uses
                // mFABMenu.
                setScrollListener();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setScrollListener() {
        try {
            mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling down hides the menu button; any other change, including scrolling
                    // up or no vertical change, shows it. For example scrollY 300 from 200 hides
                    // it, and 150 from 200 shows it.
                    if (scrollY > oldScrollY) {
                        mFABMenu.hideMenuButton(true);
                    } else {
                        mFABMenu.showMenuButton(true);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * viewContentActivityDetails
     */
    private void viewContentActivityDetails() {
        try {
            // Opens the action details screen with category, id, title and type 4.
            Intent intent = new Intent(this, ActionMotherActivity.class);
            intent.putExtra("category", mCategory);
            intent.putExtra("id", mId);
            intent.putExtra("title", mContentTitle);
            intent.putExtra("type", 4);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

}
