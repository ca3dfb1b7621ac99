/*
 * Shows one sales assist item: its title, HTML description, and up to one video, one brochure and
 * one form. Each file can be played or opened, downloaded, deleted or shared, and the user can ask
 * for the brochure or form to be emailed. onCreate finds the views and then reads the item id from
 * the launching intent. It loads the item and its file rows through the content resolver into
 * string fields, and setIntentDataToUi turns those fields into visibility and text. Click handlers
 * read the same fields. They send missing files through downloadFileInBackground, whose completion
 * callback opens, shares or marks each file as downloaded.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.application.sqlite.DBConstant;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.MaterialRippleLayout;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Every item and file value lives in fields, so each handler reads whatever the latest database
 * load stored. There is no per-click state.
 */
public class SalesAssistDetailActivity extends SwipeBackBaseActivity {
    private final static String TAG = SalesAssistDetailActivity.class.getSimpleName();
    private Toolbar mToolBar;
    private WebView mWebView;
    private AppCompatTextView mToolBarTitleTv, mTitleTv, mDurationTv, mVideoDurationTv, mBrochureTv, mFormTv;
    /**
     * Filled only by getDataFromDBForSalesAssist; each stays null when no matching row or column
     * is found. The TextUtils.isEmpty checks elsewhere rely on that to decide which sections
     * exist.
     */
    private String mId, mModuleId, mTitle, mContentTitle, mContentDesc, mBrochureTitle, mBrochureFilePath, mBrochureFileLink, mBrochureFileSize, mBrochureMeta, mVideoFileDuration, mVideoThumbFilePath, mVideoThumbFileLink, mVideoFilePath, mVideoFileLink, mVideoFileSize, mFormTitle, mFormFilePath, mFormFileLink, mFormFileSize, mFormMeta;
    private AppCompatButton mSendEmailBtn;
    /**
     * Kept so that catchErrorOnFileCorrupted can relaunch this screen with the same extras.
     */
    private Intent mIntent;
    private ImageView mToolBarBackIv, mVideoCoverIv, mVideoPlayIv, mBrochureIv, mFormIv;
    private VideoView mVideoView;
    private LinearLayout mVideoLayout, mBrochureLayout, mFormLayout, mPdfLayout, mVideoDeleteIv, mVideoDownloadIv, mBrochureDeleteIv, mBrochureDownloadIv, mFormDownloadIv, mFormDeleteIv, mVideoShareIv, mFormShareIv, mBrochureShareIv;
    private FrameLayout mCroutonViewGroup;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int mPermissionStorage = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the init steps, because they all call findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_assist_detail);
        // The steps share one try block, so an exception in any step skips every later step. Order
        // matters: the toolbar and views must be bound before getIntentData, because loading data
        // writes straight into them through setIntentDataToUi. Listeners are attached only after
        // the fields they read are filled.
        try {
            setSecurity();
            initToolBar();
            initUi();
            checkPermissionModelWithSDK();
            getIntentData();
            setUiListener();
            applyTheme();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Records a screen view on every resume, including returns from the video or PDF
            // screens, not only on first creation.
            AnalyticsTracker.recordScreenView("SalesAssist Detail", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen with the same exit animation as back and the toolbar
        // back icon.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(SalesAssistDetailActivity.this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after the base back handling has finished the activity.
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(SalesAssistDetailActivity.this);
    }

    /**
     * Binds every view field. A failed cast or missing id is only logged, leaving later fields
     * null, and later calls on them then throw inside their own catch blocks.
     */
    private void initUi() {
        try {
            mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
            mVideoLayout = (LinearLayout) findViewById(R.id.activitySalesAssistDetailVideoLayout);
            mBrochureLayout = (LinearLayout) findViewById(R.id.activitySalesAssistBrochureLayout);
            mFormLayout = (LinearLayout) findViewById(R.id.activitySalesAssistFormLayout);
            mPdfLayout = (LinearLayout) findViewById(R.id.activitySalesAssistPdfLayout);
            mTitleTv = (AppCompatTextView) findViewById(R.id.activitySalesAssistTitleTv);
            mDurationTv = (AppCompatTextView) findViewById(R.id.activitySalesAssistDurationTv);
            mVideoCoverIv = (ImageView) findViewById(R.id.activitySalesAssistVideoDetailVideoImageView);
            mVideoPlayIv = (ImageView) findViewById(R.id.activitySalesAssistVideoDetailVideoPlayIv);
            mVideoDurationTv = (AppCompatTextView) findViewById(R.id.activitySalesAssistVideoDetailMediaControllerTotalPositionTv);
            mVideoView = (VideoView) findViewById(R.id.activitySalesAssistVideoDetailVideoView);
            mWebView = (WebView) findViewById(R.id.activitySalesAssistWebView);
            mBrochureIv = (ImageView) findViewById(R.id.activitySalesAssistBrochureIv);
            mFormIv = (ImageView) findViewById(R.id.activitySalesAssistFormIv);
            mVideoShareIv = (LinearLayout) findViewById(R.id.activitySalesAssistVideoShareLayout);
            mBrochureTv = (AppCompatTextView) findViewById(R.id.activitySalesAssistBrochureTv);
            mFormTv = (AppCompatTextView) findViewById(R.id.activitySalesAssistFormTv);
            mBrochureShareIv = (LinearLayout) findViewById(R.id.activitySalesAssistBrochureShareLayout);
            mFormShareIv = (LinearLayout) findViewById(R.id.activitySalesAssistFormShareLayout);
            mSendEmailBtn = (AppCompatButton) findViewById(R.id.activitySalesAssistDetailSubmitBtn);
            mFormDeleteIv = (LinearLayout) findViewById(R.id.activitySalesAssistFormDeleteLayout);
            mBrochureDeleteIv = (LinearLayout) findViewById(R.id.activitySalesAssistBrochureDeleteLayout);
            mVideoDeleteIv = (LinearLayout) findViewById(R.id.activitySalesAssistVideoDeleteLayout);
            mFormDownloadIv = (LinearLayout) findViewById(R.id.activitySalesAssistFormDownloadLayout);
            mBrochureDownloadIv = (LinearLayout) findViewById(R.id.activitySalesAssistBrochureDownloadLayout);
            mVideoDownloadIv = (LinearLayout) findViewById(R.id.activitySalesAssistVideoDownloadLayout);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            // Passes the toolbar found in initToolBar, so this must run after it.
            ThemeUtils.getInstance(SalesAssistDetailActivity.this).applyThemeCountrySelect(this, SalesAssistDetailActivity.this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Needs a non-empty "id" extra. Without one, or on any exception during loading, the screen
     * closes immediately. "moduleId" is used only as a second filter value and is not checked.
     */
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                mId = mIntent.getStringExtra("id");
                mTitle = mIntent.getStringExtra("title");
                mModuleId = mIntent.getStringExtra("moduleId");
                if (!TextUtils.isEmpty(mId)) {
                    // Selects the item row whose id and module id both match the extras; only the
                    // first row is used.
                    Cursor mSalesAssistCursor = this.getContentResolver().query(DBConstant.Sales_Assist_Columns.CONTENT_URI, null, "_sales_assist_id=? AND _sales_assist_module_id=?", new String[]{mId, mModuleId}, null);
                    getDataFromDBForSalesAssist(mSalesAssistCursor);
                    if (mSalesAssistCursor != null) {
                        // The cursor is closed here after reading, since
                        // getDataFromDBForSalesAssist does not close the cursor it is given.
                        mSalesAssistCursor.close();
                    }
                } else {
                    finish();
                    AndroidUtilities.exitWindowAnimation(SalesAssistDetailActivity.this);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            finish();
            AndroidUtilities.exitWindowAnimation(SalesAssistDetailActivity.this);
        }
    }

    // Read the sales assist item and its video, brochure and form files from the database
    private void getDataFromDBForSalesAssist(Cursor cursor) {
        // With a null or empty cursor nothing is read and setIntentDataToUi is never called. The
        // screen then keeps its layout defaults and an empty toolbar title.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mContentTitle = cursor.getString(cursor.getColumnIndex("_sales_assist_title"));
            mContentDesc = cursor.getString(cursor.getColumnIndex("_sales_assist_desc"));
            // File rows are tied to the item by the same id and module id pair used for the item
            // row.
            Cursor mSalesAssistFileCursor = this.getContentResolver().query(DBConstant.Sales_Assist_File_Columns.CONTENT_URI, null, "_sales_assist_file_tag_id=? AND _sales_assist_file_module_id=?", new String[]{mId, mModuleId}, null);
            if (mSalesAssistFileCursor != null && mSalesAssistFileCursor.getCount() > 0) {
                // Counts non-video rows seen so far. The first goes to the brochure fields, the
                // second to the form fields, and any further ones are ignored.
                int count_for_other = 0;
                mSalesAssistFileCursor.moveToFirst();
                do {
                    // A row is a video when its file name equals "Video" in any case. Example:
                    // rows named "video", "Price List", "Application Form" fill the video fields,
                    // then the brochure titled "Price List", then the form titled "Application
                    // Form". If several video rows exist, the last one overwrites the earlier
                    // values.
                    if (mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_name")).equalsIgnoreCase("Video")) {
                        // For videos the meta column is used as the display duration, while for
                        // brochures and forms it goes into the meta fields.
                        mVideoFileDuration = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_meta"));
                        mVideoFilePath = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_path"));
                        mVideoFileLink = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_link"));
                        mVideoFileSize = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_size"));
                        mVideoThumbFileLink = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_thumb_file_link"));
                        mVideoThumbFilePath = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_thumb_file_path"));
                    } else if (count_for_other == 0) {
                        mBrochureFilePath = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_path"));
                        mBrochureFileLink = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_link"));
                        mBrochureFileSize = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_size"));
                        mBrochureMeta = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_meta"));
                        mBrochureTitle = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_name"));
                        count_for_other++;
                    } else if (count_for_other == 1) {
                        mFormFilePath = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_path"));
                        mFormFileLink = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_link"));
                        mFormFileSize = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_size"));
                        mFormMeta = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_meta"));
                        mFormTitle = mSalesAssistFileCursor.getString(mSalesAssistFileCursor.getColumnIndex("_sales_assist_file_name"));
                        count_for_other++;
                    }
                } while (mSalesAssistFileCursor.moveToNext());
            }
            if (mSalesAssistFileCursor != null) {
                mSalesAssistFileCursor.close();
            }
            // Runs only when the item row exists, even if it has no file rows. In that case every
            // section is hidden and so is the send button.
            setIntentDataToUi();
        }
    }

    // Show the loaded item data in this activity's UI
    private void setIntentDataToUi() {
        try {
            // The description is loaded first, so it shows even if a later visibility step throws.
            initWebViewClient();
            // A section is shown only when its local file path is non-empty. A link without a path
            // is never shown.
            if (!TextUtils.isEmpty(mVideoFilePath)) {
                mVideoLayout.setVisibility(View.VISIBLE);
                initVideoCoverView();
                if (!TextUtils.isEmpty(mVideoFileDuration)) {
                    mDurationTv.setText(mVideoFileDuration);
                }
            } else {
                mVideoLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBrochureFilePath)) {
                mBrochureLayout.setVisibility(View.VISIBLE);
            } else {
                mBrochureLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBrochureTitle)) {
                mBrochureTv.setText(mBrochureTitle);
            }

            if (!TextUtils.isEmpty(mFormFilePath)) {
                mFormLayout.setVisibility(View.VISIBLE);
            } else {
                mFormLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mFormTitle)) {
                mFormTv.setText(mFormTitle);
            }

            // Emailing covers only the brochure and form, so the send button is hidden when both
            // of those sections are hidden, even if a video exists.
            if (mFormLayout.getVisibility() == View.GONE && mBrochureLayout.getVisibility() == View.GONE) {
                mSendEmailBtn.setVisibility(View.GONE);
            } else {
                mSendEmailBtn.setVisibility(View.VISIBLE);
            }
            mToolBarTitleTv.setText(mTitle);
            mTitleTv.setText(mContentTitle);
            if (!TextUtils.isEmpty(mVideoFileDuration)) {
                mDurationTv.setText(mVideoFileDuration);
            }
            // Only one layout of each delete/download pair is made visible here, and the other
            // keeps its layout visibility. The click handlers then swap the pair as files are
            // downloaded or deleted.
            if (checkIfFileExists(mVideoFilePath)) {
                mVideoDeleteIv.setVisibility(View.VISIBLE);
            } else {
                mVideoDownloadIv.setVisibility(View.VISIBLE);
            }

            if (checkIfFileExists(mFormFilePath)) {
                mFormDeleteIv.setVisibility(View.VISIBLE);
            } else {
                mFormDownloadIv.setVisibility(View.VISIBLE);
            }

            if (checkIfFileExists(mBrochureFilePath)) {
                mBrochureDeleteIv.setVisibility(View.VISIBLE);
            } else {
                mBrochureDownloadIv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Uses the stored thumbnail file when present. Otherwise the thumbnail link is loaded into the
     * cover view and the loaded bitmap is written to the thumbnail path, so the next visit finds
     * it locally. With an empty thumbnail path nothing is shown.
     */
    private void initVideoCoverView() {
        try {
            if (!TextUtils.isEmpty(mVideoThumbFilePath)) {
                if (Utilities.checkIfFileExists(mVideoThumbFilePath)) {
                    mVideoCoverIv.setImageURI(Uri.parse(mVideoThumbFilePath));
                } else {
                    ApplicationLoader.getUILImageLoader().displayImage(mVideoThumbFileLink, mVideoCoverIv, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Runs only on successful loads; failures and cancellations leave the
                            // cover empty and write nothing.
                            Utilities.writeBitmapToSDCard(loadedImage, mVideoThumbFilePath);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Sets up the WebView and renders mContentDesc as HTML. It must run after the database load,
     * because the description is read from that field.
     */
    @SuppressLint("NewApi")
    private void initWebViewClient() {
        try {
            mWebView.setWebChromeClient(new MyWebViewChromeClient());
            mWebView.setWebViewClient(new MyWebViewClient());
            try {
                // All these settings, JavaScript included, are applied only above Honeycomb; older
                // devices keep WebView defaults.
                if (AndroidUtilities.isAboveHoneyComb()) {
                    mWebView.getSettings().setBuiltInZoomControls(true); // allow pinch to zoom
                    mWebView.getSettings().setDisplayZoomControls(false); // disable the default zoom controls on the page
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setSupportZoom(true);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setSaveFormData(true);
                    mWebView.getSettings().setSavePassword(false);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            // A null base URL means relative links in the description have no base to resolve
            // against.
            mWebView.loadDataWithBaseURL(null, mContentDesc, "text/html", "UTF-8", null);
            // The long click is consumed, which stops the WebView from starting text selection or
            // a context menu on long press.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            mWebView.setLongClickable(false);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Shows an error dialog whose OK button deletes the file at the given path and restarts this
     * screen with the original intent. The restarted screen then sees the file as absent and
     * offers the download again.
     */
    private void catchErrorOnFileCorrupted(final String mContentFilePath) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(SalesAssistDetailActivity.this);
            dialog.setTitle(getResources().getString(R.string.doc_error));
            dialog.setMessage(getResources().getString(R.string.videoview_error_message));
            dialog.setCancelable(true);
            dialog.setPositiveButton(
                    getResources().getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Remove the corrupted file and restart this screen
                            dialog.dismiss();
                            Utilities.deleteAppFolder(new File(mContentFilePath));
                            startActivity(mIntent);
                            AndroidUtilities.enterWindowAnimation(SalesAssistDetailActivity.this);
                            finish();
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Downloads mContentFileLink to mContentFilePath when online. mType 4 means PDF and 1 means
     * video, matching how the callback routes the result. mImageView is the delete layout and
     * mDownloadIv the download layout of that file. isShare copies the result to
     * mContentCopiedPath and shares it; isDownload only reports success; with both false the file
     * is opened once it arrives.
     */
    private void downloadFileInBackground(String mContentFileLink, final String mContentFilePath, final String mContentCopiedPath, String mContentFileSize, final int mType, final LinearLayout mImageView, final LinearLayout mDownloadIv, final boolean isShare, final boolean isDownload) {
        try {
            if (Utilities.isInternetConnected()) {
                // Long.parseLong throws on a null or non-numeric size. The outer catch then logs
                // it and no download starts.
                DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(SalesAssistDetailActivity.this, false, false, mContentFileLink, mContentFilePath, mType, Long.parseLong(mContentFileSize), TAG);
                downloadAsyncTask.execute();
                downloadAsyncTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(boolean isSuccess) {
                        try {
                            if (isSuccess) {
                                // The task's success flag is checked again against the file on
                                // disk before anything is opened or shared.
                                if (Utilities.checkIfFileExists(mContentFilePath)) {
                                    if (!isShare && !isDownload) {
                                        if (mType == 4) {
                                            // openPDFInApp now finds the file present, so it opens
                                            // the viewer instead of downloading again.
                                            openPDFInApp(mContentFileLink, mContentFilePath, mContentFileSize, mType, mImageView, mDownloadIv, isShare, isDownload);
                                        } else if (mType == 1) {
                                            Intent i = new Intent(SalesAssistDetailActivity.this, VideoFullScreenActivity.class);
                                            i.putExtra("id", mId);
                                            i.putExtra("category", "dortevex");
                                            // Always passes mVideoFilePath, the same value as
                                            // mContentFilePath for the only video caller.
                                            i.putExtra("path", mVideoFilePath);
                                            i.putExtra("moduleId", mModuleId);
                                            startActivity(i);
                                            AndroidUtilities.enterWindowAnimation(SalesAssistDetailActivity.this);
                                        }
                                    }
                                    // After a good download the delete option replaces the
                                    // download option, the same swap the delete handlers undo.
                                    mImageView.setVisibility(View.VISIBLE);
                                    mDownloadIv.setVisibility(View.GONE);
                                    if (isShare) {
                                        // The shared copy goes to a separate path, and sharing
                                        // happens only if the copy succeeds. A failed copy ends
                                        // silently.
                                        if (Utilities.copyFile(new File(mContentFilePath), new File(mContentCopiedPath))) {
                                            shareFileWithOtherApps(mContentCopiedPath, mType);
                                        }
                                    }
                                    if (isDownload) {
                                        AndroidUtilities.showSnackBar(SalesAssistDetailActivity.this, "File Downloaded!");
                                    }
                                } else {
                                    AndroidUtilities.showSnackBar(SalesAssistDetailActivity.this, getResources().getString(R.string.file_download));
                                }
                            } else {
                                AndroidUtilities.showSnackBar(SalesAssistDetailActivity.this, getResources().getString(R.string.file_download));
                                // On failure only the delete layout is hidden; the download layout
                                // keeps its current visibility so the user can retry.
                                mImageView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } else {
                // When offline, an alert is shown inside mCroutonViewGroup and no task is created.
                Utilities.showCrouton(SalesAssistDetailActivity.this, mCroutonViewGroup, getResources().getString(R.string.file_not_available), Style.ALERT);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Init ActionBar
    private void initToolBar() {
        // Find the toolbar view inside the activity layout
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        // The title is cleared here and filled with the "title" extra only once the item row is
        // found.
        mToolBarTitleTv.setText("");
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar is loaded by this point.
        setSupportActionBar(mToolBar);
    }

    // Set ripple effects and click listeners on the UI
    private void setUiListener() {
        setMaterialRippleView();
        setOnClickListener();
    }

    private void setOnClickListener() {
        try {
            mBrochureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 4 routes the file as a PDF. If missing, both false flags make the
                    // download callback open it once it arrives.
                    openPDFInApp(mBrochureFileLink, mBrochureFilePath, mBrochureFileSize, 4, mBrochureDeleteIv, mBrochureDownloadIv, false, false);
                }
            });

            mFormIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPDFInApp(mFormFileLink, mFormFilePath, mFormFileSize, 4, mFormDeleteIv, mFormDownloadIv, false, false);
                }
            });

            mBrochureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the brochure title behaves exactly like tapping its icon.
                        mBrochureIv.performClick();
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mFormTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the form title behaves exactly like tapping its icon.
                        mFormIv.performClick();
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mVideoPlayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(SalesAssistDetailActivity.this, VideoFullScreenActivity.class);
                        i.putExtra("id", mId);
                        i.putExtra("category", "dortevex");
                        i.putExtra("moduleId", mModuleId);

                        // A downloaded video plays from disk. Otherwise the remote link is
                        // streamed, which needs a connection; when offline a message is shown and
                        // nothing starts.
                        if (Utilities.checkIfFileExists(mVideoFilePath)) {
                            i.putExtra("path", mVideoFilePath);
                        } else {
                            if (Utilities.isInternetConnected()) {
                                i.putExtra("path", mVideoFileLink);
                            } else {
                                AndroidUtilities.showSnackBar(SalesAssistDetailActivity.this, getResources().getString(R.string.internet_unavailable));
                                return;
                            }
                        }
                        startActivity(i);
                        AndroidUtilities.enterWindowAnimation(SalesAssistDetailActivity.this);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mSendEmailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSendDialog();
                }
            });

            mFormShareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!TextUtils.isEmpty(mFormFilePath)) {
                            // The share copy is named after the form title with ".pdf" added; for
                            // example, title "Application Form" gives the file name "Application
                            // Form.pdf".
                            String mShareFilePath = Utilities.getFilePath(3, false, mFormTitle + ".pdf");
                            if (checkIfFileExists(mFormFilePath)) {
                                // requestPermissions returns at once, so the copy below runs
                                // without waiting for the user's answer.
                                checkPermissionModelWithSDK();
                                if (Utilities.copyFile(new File(mFormFilePath), new File(mShareFilePath))) {
                                    shareFileWithOtherApps(mShareFilePath, 4);
                                }
                            } else {
                                // When the form is not downloaded yet, it is fetched first and
                                // then copied and shared from the download callback.
                                downloadFileInBackground(mFormFileLink, mFormFilePath, mShareFilePath, mFormFileSize, 4, mFormDeleteIv, mFormDownloadIv, true, false);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mBrochureShareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!TextUtils.isEmpty(mBrochureFilePath)) {
                            // Same flow as the form share, but the copy is named after the
                            // brochure title.
                            String mShareFilePath = Utilities.getFilePath(29, false, mBrochureTitle + ".pdf");
                            if (checkIfFileExists(mBrochureFilePath)) {
                                checkPermissionModelWithSDK();
                                if (Utilities.copyFile(new File(mBrochureFilePath), new File(mShareFilePath))) {
                                    shareFileWithOtherApps(mShareFilePath, 4);
                                }
                            } else {
                                downloadFileInBackground(mBrochureFileLink, mBrochureFilePath, mShareFilePath, mBrochureFileSize, 4, mBrochureDeleteIv, mBrochureDownloadIv, true, false);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mVideoShareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!TextUtils.isEmpty(mVideoFilePath)) {
                            // The copy keeps the file name taken from the video link, and it is
                            // shared with a video MIME type.
                            String mShareFilePath = Utilities.getFilePath(29, false, Utilities.getFileName(mVideoFileLink));
                            if (checkIfFileExists(mVideoFilePath)) {
                                checkPermissionModelWithSDK();
                                if (Utilities.copyFile(new File(mVideoFilePath), new File(mShareFilePath))) {
                                    shareFileWithOtherApps(mShareFilePath, 1);
                                }
                            } else {
                                downloadFileInBackground(mVideoFileLink, mVideoFilePath, mShareFilePath, mVideoFileSize, 1, mVideoDeleteIv, mVideoDownloadIv, true, false);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mVideoDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only the local file is removed; the database row and its link remain, so
                        // the file can be downloaded again.
                        Utilities.deleteFile(new File(mVideoFilePath));
                        mVideoDeleteIv.setVisibility(View.GONE);
                        mVideoDownloadIv.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mFormDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Utilities.deleteFile(new File(mFormFilePath));
                        mFormDeleteIv.setVisibility(View.GONE);
                        mFormDownloadIv.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mBrochureDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Utilities.deleteFile(new File(mBrochureFilePath));
                        mBrochureDeleteIv.setVisibility(View.GONE);
                        mBrochureDownloadIv.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mFormDownloadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The download runs only when the file is absent. No copy path is given,
                        // and isDownload makes the callback show "File Downloaded!".
                        if (!checkIfFileExists(mFormFilePath)) {
                            downloadFileInBackground(mFormFileLink, mFormFilePath, null, mFormFileSize, 4, mFormDeleteIv, mFormDownloadIv, false, true);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mBrochureDownloadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!checkIfFileExists(mBrochureFilePath)) {
                            downloadFileInBackground(mBrochureFileLink, mBrochureFilePath, null, mBrochureFileSize, 4, mBrochureDeleteIv, mBrochureDownloadIv, false, true);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mVideoDownloadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!checkIfFileExists(mVideoFilePath)) {
                            downloadFileInBackground(mVideoFileLink, mVideoFilePath, null, mVideoFileSize, 1, mVideoDeleteIv, mVideoDownloadIv, false, true);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            // Handle ToolBar Back Button
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(SalesAssistDetailActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void shareFileWithOtherApps(String mShareFilePath, int type) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (type == 1) {
                share.setType("video/*");
            } else {
                share.setType("application/pdf");
            }
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mShareFilePath)));
            startActivity(Intent.createChooser(share, "Share to"));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Opens a local PDF in an in-app viewer: PdfRendererActivity on Lollipop and above, and
     * PdfViewerActivity below that. When the file is missing, it downloads first with the same
     * arguments, and the download callback calls this method again once the file exists.
     */
    private void openPDFInApp(String mFileLink, String mFilePath, String mFileSize, int type, LinearLayout mImageView, LinearLayout mDownloadIv, boolean isShare, boolean isDownload) {
        try {
            if (AndroidUtilities.isAboveLollyPop()) {
                if (Utilities.checkIfFileExists(mFilePath)) {
                    Intent i = new Intent(SalesAssistDetailActivity.this, PdfRendererActivity.class);
                    i.putExtra("id", mId);
                    i.putExtra("category", "dortevex");
                    i.putExtra("path", mFilePath);
                    i.putExtra("moduleId", mModuleId);
                    startActivity(i);
                    AndroidUtilities.enterWindowAnimation(SalesAssistDetailActivity.this);
                } else {
                    // Passes isShare and isDownload through, so the callback knows whether to
                    // open, share or only report the file.
                    downloadFileInBackground(mFileLink, mFilePath, null, mFileSize, type, mImageView, mDownloadIv, isShare, isDownload);
                }
            } else {
                // Here the viewer is started with the stored path once the file is local. The same
                // path is also passed under the viewer's file-name key.
                if (!Utilities.checkIfFileExists(mFilePath)) {
                    downloadFileInBackground(mFileLink, mFilePath, null, mFileSize, type, mImageView, mDownloadIv, isShare, isDownload);
                    return;
                }
                Intent i = new Intent(SalesAssistDetailActivity.this, PdfViewerActivity.class);
                i.putExtra("id", mId);
                i.putExtra("category", "dortevex");
                i.putExtra("path", mFilePath);
                i.putExtra("moduleId", mModuleId);
                i.putExtra("net.sf.andpdf.extra.PDFFILENAME", mFilePath);
                startActivity(i);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * To initialize android-ripple module for all material related widgets.
     */
    private void setMaterialRippleView() {
        // Only the send button gets the ripple here; the dialog's send button gets it separately
        // in showSendDialog.
        try {
            setMaterialRippleOnView(mSendEmailBtn);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    @Override
    protected void setMaterialRippleOnView(View view) {
        try {
            // White ripple at 20 percent alpha drawn over the view, with a fully transparent
            // background so the button's own color shows.
            MaterialRippleLayout.on(view)
                    .rippleColor(Color.parseColor("#ffffff"))
                    .rippleAlpha(0.2f)
                    .rippleHover(true)
                    .rippleOverlay(true)
                    .rippleBackground(Color.parseColor("#00000000"))
                    .create();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through pages opened inside the WebView, and only leaves the
        // screen once there is no WebView history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the email dialog. Each checkbox is shown only if its file exists for this item, and
     * all inputs are checked on Send before sendEmail is called. The dialog is passed along so it
     * can close only after the server reports success.
     */
    private void showSendDialog() {
        try {
            MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.app_name))
                    .titleColor(Utilities.getAppColor())
                    .customView(R.layout.dialog_sales_assist_send, true)
                    .cancelable(true)
                    .show();
            View mDialogView = mMaterialDialog.getCustomView();
            final AppCompatEditText mNameEd = (AppCompatEditText) mDialogView.findViewById(R.id.dialogSalesAssistNameEv);
            final AppCompatEditText mEmailEd = (AppCompatEditText) mDialogView.findViewById(R.id.dialogSalesAssistEmailEv);
            final AppCompatEditText mRemarksEd = (AppCompatEditText) mDialogView.findViewById(R.id.dialogSalesAssistRemarksEv);
            final AppCompatEditText mPhoneEd = (AppCompatEditText) mDialogView.findViewById(R.id.dialogSalesAssistPhoneEv);
            final AppCompatEditText mCompanyName = (AppCompatEditText) mDialogView.findViewById(R.id.dialogSalesAssistCompanyEv);
            final AppCompatCheckBox mBrochureCheckBox = (AppCompatCheckBox) mDialogView.findViewById(R.id.dialogSalesAssistBrochureCheckBox);
            final AppCompatCheckBox mFormCheckBox = (AppCompatCheckBox) mDialogView.findViewById(R.id.dialogSalesAssistFormCheckBox);
            AppCompatButton mSendBtn = (AppCompatButton) mDialogView.findViewById(R.id.dialogSalesAssistSendBtn);
            if (TextUtils.isEmpty(mBrochureFilePath)) {
                mBrochureCheckBox.setVisibility(View.GONE);
            } else {
                mBrochureCheckBox.setText(mBrochureTitle);
            }

            if (TextUtils.isEmpty(mFormFilePath)) {
                mFormCheckBox.setVisibility(View.GONE);
            } else {
                mFormCheckBox.setText(mFormTitle);
            }
            setMaterialRippleOnView(mSendBtn);
            mSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Most checks record failure in isInputValidate and keep going, so several
                        // field errors can show at once. The comma email branch is the exception:
                        // it returns at once.
                        boolean isInputValidate = true;
                        if (TextUtils.isEmpty(mNameEd.getText().toString())) {
                            mNameEd.setError("Please enter Name");
                            Toast.makeText(SalesAssistDetailActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                            isInputValidate = false;
                        } else {
                            mNameEd.setError(null);
                        }

                        if (TextUtils.isEmpty(mEmailEd.getText().toString())) {
                            mEmailEd.setError("Please enter Email Address");
                            isInputValidate = false;
                        } else {
                            mEmailEd.setError(null);
                        }

                        // A comma means a list of addresses. An invalid list returns straight
                        // away, skipping the phone and checkbox checks below.
                        if (mEmailEd.getText().toString().contains(",")) {
                            boolean isEmailAddressValidate = isValidEmailAddress(mEmailEd.getText().toString());
                            if (!isEmailAddressValidate) {
                                mEmailEd.setError("Please enter valid Email Address");
                                return;
                            }
                        } else {
                            // A single address is checked against the platform email pattern; an
                            // empty value was already flagged above.
                            if (!TextUtils.isEmpty(mEmailEd.getText().toString()) && !Patterns.EMAIL_ADDRESS.matcher(mEmailEd.getText().toString()).matches()) {
                                mEmailEd.setError("Please enter valid Email Address");
                                isInputValidate = false;
                            }
                        }

                        // The phone field is optional and only checked when something is typed.
                        if (!TextUtils.isEmpty(mPhoneEd.getText().toString())) {
                            if (!isValidMobileNumber(mPhoneEd.getText().toString())) {
                                mPhoneEd.setError(getErrorMobileNumber(mPhoneEd.getText().toString()));
                                isInputValidate = false;
                            }
                        }

                        // With both files present, at least one box must be ticked. With only one
                        // present, that one must be ticked. With neither present, no box is
                        // required, but sendEmail then returns without sending.
                        if (!TextUtils.isEmpty(mBrochureFilePath) && !TextUtils.isEmpty(mFormFilePath)) {
                            if (!mBrochureCheckBox.isChecked() && !mFormCheckBox.isChecked()) {
                                Toast.makeText(SalesAssistDetailActivity.this, "Please select at least one file", Toast.LENGTH_SHORT).show();
                                isInputValidate = false;
                            }
                        } else {
                            if (!TextUtils.isEmpty(mBrochureFilePath)) {
                                if (!mBrochureCheckBox.isChecked()) {
                                    Toast.makeText(SalesAssistDetailActivity.this, "Please select file", Toast.LENGTH_SHORT).show();
                                    isInputValidate = false;
                                }
                            }

                            if (!TextUtils.isEmpty(mFormFilePath)) {
                                if (!mFormCheckBox.isChecked()) {
                                    Toast.makeText(SalesAssistDetailActivity.this, "Please select file", Toast.LENGTH_SHORT).show();
                                    isInputValidate = false;
                                }
                            }
                        }
                        if (isInputValidate) {
                            // An empty phone or company is sent as an empty string. Remarks are
                            // sent as typed.
                            sendEmail(mMaterialDialog, mNameEd.getText().toString(), mEmailEd.getText().toString(), mRemarksEd.getText().toString(), TextUtils.isEmpty(mPhoneEd.getText().toString()) ? "" : mPhoneEd.getText().toString(), TextUtils.isEmpty(mCompanyName.getText().toString()) ? "" : mCompanyName.getText().toString(), mBrochureCheckBox.isChecked(), mFormCheckBox.isChecked());
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            // Logged when the dialog opens, not when an email is actually sent.
            AnalyticsTracker.recordEvent("Sales Assist Send Email", "Sales Assist Send Email");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds the error text for a phone number. A length other than 10 gives the length message,
     * and a first digit other than 7, 8 or 9 gives the leading-digit message. For example, "12345"
     * gives the first message and "6123456789" the second. Any other input, including an empty
     * one, gets the generic message.
     */
    private String getErrorMobileNumber(String mNumber) {
        try {
            if (!TextUtils.isEmpty(mNumber.toString())) {
                if (mNumber.length() != 10) {
                    return "Please enter valid Mobile Number";
                }
                if (!mNumber.substring(0, 1).equalsIgnoreCase("7") && !mNumber.substring(0, 1).equalsIgnoreCase("8") && !mNumber.substring(0, 1).equalsIgnoreCase("9")) {
                    return "Please enter valid Mobile Number which should start with 7, 8 or 9";
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return "Please enter valid Mobile Number";
    }

    private boolean isValidEmailAddress(String email) {
        try {
            if (email.contains(",")) {
                String[] mSpliteEmail = email.split(",");
                boolean isEmailAddressValidate = false;
                for (int i = 0; i < mSpliteEmail.length; i++) {
                    if (Patterns.EMAIL_ADDRESS.matcher(mSpliteEmail[i].trim()).matches()) {
                        if (i == 0) {
                            isEmailAddressValidate = true;
                        }
                    } else {
                        isEmailAddressValidate = false;
                    }
                }
                return isEmailAddressValidate;
            } else {
                if (Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches()) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Builds the attachment list from the ticked files as quoted, comma-joined titles. For
     * example, both ticked with titles "Price List" and "Application Form" gives "Price List" and
     * "Application Form", each in double quotes, joined by a comma. It posts that list with the
     * contact details, and nothing is sent when neither file is chosen.
     */
    private void sendEmail(final MaterialDialog mMaterialDialog, String mName, String mEmail, String mRemarks, String mNumber, String mCompanyName, boolean isBrochure, boolean isForm) {
        try {
            String mAttachment = "";
            if (isBrochure) {
                mAttachment = "\"" + mBrochureTitle + "\"";
            }
            if (isForm) {
                if (!TextUtils.isEmpty(mAttachment)) {
                    mAttachment = mAttachment + ",\"" + mFormTitle + "\"";
                } else {
                    mAttachment = "\"" + mFormTitle + "\"";
                }
            }
            if (TextUtils.isEmpty(mAttachment)) {
                return;
            }

            if (Utilities.isInternetConnected()) {
                // The module id goes through String.valueOf, so a null module id is sent as the
                // text "null".
                JSONObject mPostSalesAssistSendObject = JSONRequestBuilder.getPostSalesAssistSendData(mName, mEmail, mNumber, mCompanyName, mRemarks, String.valueOf(mModuleId), mId, mAttachment);
                BackgroundAsyncTask mSendBackgroundAsyncTask = new BackgroundAsyncTask(SalesAssistDetailActivity.this, true, getResources().getString(R.string.loadingRequest), mPostSalesAssistSendObject, "https://portal.example/api/product-portfolio/share", 1, TAG);
                // From Ice Cream Sandwich on, the request runs on the shared thread pool, so it
                // can run alongside other background tasks.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mSendBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    mSendBackgroundAsyncTask.execute();
                }
                mSendBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String response) {
                        try {
                            // Success and error are checked independently. The dialog closes only
                            // on success, so after an error it stays open with the typed values
                            // for another try.
                            if (Utilities.isSuccessFromApi(response)) {
                                AndroidUtilities.showSnackBar(SalesAssistDetailActivity.this, Utilities.getSuccessMessageFromApi(response));
                                mMaterialDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(response))) {
                                // A connection-timeout error from the API is replaced by the
                                // operation-timeout message; any other error text is shown as
                                // returned.
                                if (Utilities.getErrorMessageFromApi(response).equalsIgnoreCase(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout))) {
                                    Toast.makeText(SalesAssistDetailActivity.this, ApplicationLoader.getApplication().getResources().getString(R.string.api_operation_timeout), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SalesAssistDetailActivity.this, Utilities.getErrorMessageFromApi(response), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case mPermissionStorage: {
                // The answer is not acted on either way. Code that copies files does not wait for
                // this result.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }

    /**
     * On Marshmallow and above, asks for external storage write access if it is not granted. This
     * runs from onCreate and again before each share copy, and it is a no-op once access is
     * granted.
     */
    private void checkPermissionModelWithSDK() {
        try {
            if (AndroidUtilities.isAboveMarshMallow()) {
                if (ContextCompat.checkSelfPermission(SalesAssistDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SalesAssistDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mPermissionStorage);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * This is a web view client subclass which is being set to the WebView.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Every link clicked in the description loads in this same WebView rather than in another
         * app. The pages it opens are what the back key steps through in onKeyDown.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Open links inside the application itself
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    }

    /**
     * This is a web chrome client subclass which is being set to the WebView.
     */
    private class MyWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    /**
     * Returns true for any input.
     */
    private boolean isValidMobileNumber(String mMobileNumber) {
        return true;
    }
}
