/*
 * Displays a locally stored PDF one page at a time with Android's PdfRenderer, with previous and
 * next buttons, a rotate control and, for training content, a link to the next course entry.
 * onCreate reads the intent extras, binds views and listeners, and then processToOpenRenderer
 * either opens the file or shows a download button. The renderer, its file descriptor and the page
 * currently open are shared fields: showPage swaps the page, updateUi refreshes the controls from
 * it, and closeRenderer releases all three in onDestroy. Showing the last page of a training entry
 * marks it read in the local content provider and reports it through UserReport.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.view.TouchImageView;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.CourseController;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

 /**
 * This activity has a big image view that shows PDF pages, and 2
 * buttons to move between pages. We use a {@link PdfRenderer} to render
 * PDF pages as {@link Bitmap}s.
 */
public class PdfRendererActivity extends SwipeBackBaseActivity {
    /**
     * Used as the logging tag and also passed as the last argument to each DownloadAsyncTask this
     * screen starts.
     */
    private static final String TAG = PdfRendererActivity.class.getSimpleName();
    /**
     * Position of the current course in the course list.
     */
    private int mCurrentPosition;
    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;
    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;
    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;
    /**
     * {@link ImageView} that shows a PDF page as a {@link Bitmap}
     */
    private TouchImageView mImageView;
    private AppCompatButton mButtonPrevious, mButtonNext;
    /**
     * All of these come from intent extras in getIntentData; mContentFileSize stays a string and
     * is only parsed with Long.parseLong when a re-download starts, and mModuleId stays null when
     * the extra is absent.
     */
    private String mId, mCategory, mModuleId, mContentFilePath, mContentFileSize, mContentFileLink;
    /**
     * Filled only for the training category; when non-null, the download button fetches the entry
     * at mCurrentPosition instead of using mContentFileLink.
     */
    private ArrayList<Course> mListCourse;
    private Intent mIntent;
    private FrameLayout mCroutonViewGroup;
    /**
     * The download button appears whenever the file cannot be rendered, and mNextTv appears on the
     * last page of a training entry that has a successor.
     */
    private AppCompatTextView fragmentPdfDownloadBtn, mNextTv;

    private Toolbar mToolBar;
    private ImageView mToolBarBackIv, mRotateIv;
    private AppCompatTextView mToolBarTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: the toolbar must exist before applyTheme uses it, the views must
        // be found before listeners are attached, and the extras must be read before
        // processToOpenRenderer checks them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_renderer);
        setSecurity();
        initToolBar();
        getIntentData();
        initUi();
        setUiListener();
        applyTheme();
        processToOpenRenderer();
    }

    /**
     * Runs once from onCreate and again after each successful re-download, so it must cope with a
     * renderer that is already open.
     */
    private void processToOpenRenderer() {
        try {
            // Without an id, a category and a path there is nothing to show, so the screen closes
            // at once with the exit animation.
            if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory) || TextUtils.isEmpty(mContentFilePath)) {
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return;
            }
            // PdfRenderer exists only from Lollipop on, so on older devices the activity simply
            // closes.
            if (AndroidUtilities.isAboveLollyPop()) {
                // When isFileCorrupted flags the path against the expected size, rendering is
                // skipped and the user is offered a fresh download instead.
                if (isFileCorrupted(mContentFilePath, mContentFileSize))
                    fragmentPdfDownloadBtn.setVisibility(View.VISIBLE);
                else {
                    openRenderer();
                }
            } else {
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An analytics failure is logged rather than thrown so it cannot interrupt resuming
            // the screen.
            AnalyticsTracker.recordScreenView("PDF Viewer", PdfRendererActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the open page, the renderer and the descriptor so the PDF file is not left open
        // after the screen goes away.
        closeRenderer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_renderer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
            // The preference flag records whether landscape is currently active. For example, with
            // the flag false the activity requests landscape and the flag becomes true, so the
            // next tap returns to portrait. mRotateIv repeats exactly this logic.
            case R.id.action_view_rotate:
                if (ApplicationLoader.getPreferences().isInteractiveLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setLandscapeMode();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                ApplicationLoader.getPreferences().setInteractiveLandscape(!ApplicationLoader.getPreferences().isInteractiveLandscape());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("InlinedApi")
    private void setLandscapeMode() {
        try {
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_180);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * The casts must match the view types in activity_pdf_renderer; a mismatch is caught and
     * logged, which leaves the fields null and makes later listener setup fail into its own catch.
     */
    private void initUi() {
        try {
            mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
            mImageView = (TouchImageView) findViewById(R.id.fragmentPDfRendererIv);
            fragmentPdfDownloadBtn = (AppCompatTextView) findViewById(R.id.fragmentPdfDownloadBtn);
            mButtonPrevious = (AppCompatButton) findViewById(R.id.fragmentPdfRendererPreviousBtn);
            mButtonNext = (AppCompatButton) findViewById(R.id.fragmentPdfRendererNextBtn);
            mNextTv = (AppCompatTextView) findViewById(R.id.toolBarNextTv);
            mRotateIv = (ImageView) findViewById(R.id.toolbarRotateIv);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Any exception while reading extras closes the screen, since the later steps depend on these
     * values.
     */
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                mId = mIntent.getStringExtra("id");
                // A missing extra becomes an empty string, so mCategory is never null and the
                // equalsIgnoreCase calls elsewhere cannot throw on it.
                mCategory = TextUtils.isEmpty(mIntent.getStringExtra("category")) ? "" : mIntent.getStringExtra("category");
                mContentFilePath = mIntent.getStringExtra("path");
                mContentFileSize = mIntent.getStringExtra("filesize");
                mContentFileLink = mIntent.getStringExtra("filelink");
                if (mIntent.hasExtra("moduleId")) {
                    mModuleId = mIntent.getStringExtra("moduleId");
                }
                if (mCategory.equalsIgnoreCase("training")) {
                    mListCourse = mIntent.getParcelableArrayListExtra("course");
                    // A missing position becomes -1, which the next-content and read-marking code
                    // treat as "no position" and skip.
                    mCurrentPosition = mIntent.getIntExtra("position", -1);
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    private void applyTheme() {
        try {
            // Must run after initToolBar because it themes mToolBar.
            ThemeUtils.getInstance(this).applyThemeCountrySelect(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // The app name is only a placeholder title; updateUi replaces it with the page counter
            // once a page is shown.
            mToolBarTitleTv.setText(getResources().getString(R.string.app_name));
            mToolBar.setBackgroundColor(getResources().getColor(R.color.black_shade_light));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(PdfRendererActivity.this);
                }
            });
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setUiListener() {
        setMaterialRippleView();
        setOnClickListener();
    }

    private void setOnClickListener() {
        try {
            // Re-downloads the PDF. The existing copy is deleted first, then a DownloadAsyncTask
            // writes to the same path, and a non-numeric size makes Long.parseLong throw, so the
            // outer catch ends the attempt before any download starts.
            fragmentPdfDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utilities.isInternetConnected()) {

                            if (mListCourse != null) {
                                // For training content the course entry at mCurrentPosition
                                // supplies the path, URL and expected size.
                                Utilities.deleteFile(new File(mListCourse.get(mCurrentPosition).getmFilePath()));
                                DownloadAsyncTask downloadTask = new DownloadAsyncTask(PdfRendererActivity.this, false, false,
                                        mListCourse.get(mCurrentPosition).getmURL(), mListCourse.get(mCurrentPosition).getmFilePath(),
                                        4, Long.parseLong(mListCourse.get(mCurrentPosition).getmFileSize()), TAG);
                                downloadTask.execute();
                                downloadTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                                    @Override
                                    public void onPostExecute(boolean isDownload) {
                                        try {
                                            if (isDownload) {
                                                // Success is confirmed by checking mContentFilePath,
                                                // not the course entry's path, before
                                                // processToOpenRenderer re-runs the corruption check
                                                // and opens the renderer.
                                                if (checkIfFileExists(mContentFilePath)) {
                                                    AndroidUtilities.showSnackBar(PdfRendererActivity.this, "Successfully downloaded");
                                                    processToOpenRenderer();
                                                } else {
                                                    AndroidUtilities.showSnackBar(PdfRendererActivity.this, getResources().getString(R.string.file_download));
                                                }
                                            } else {
                                                AndroidUtilities.showSnackBar(PdfRendererActivity.this, getResources().getString(R.string.file_download));
                                            }
                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // Without a course list, the intent's own link, path and size
                                // drive the download.
                                Utilities.deleteFile(new File(mContentFilePath));
                                DownloadAsyncTask downloadTask = new DownloadAsyncTask(PdfRendererActivity.this, false, false,
                                        mContentFileLink, mContentFilePath,
                                        4, Long.parseLong(mContentFileSize), TAG);
                                downloadTask.execute();

                                downloadTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                                    @Override
                                    public void onPostExecute(boolean isDownload) {
                                        try {
                                            if (isDownload) {
                                                if (checkIfFileExists(mContentFilePath)) {
                                                    AndroidUtilities.showSnackBar(PdfRendererActivity.this, "Successfully downloaded");
                                                    processToOpenRenderer();
                                                } else {
                                                    AndroidUtilities.showSnackBar(PdfRendererActivity.this, getResources().getString(R.string.file_download));
                                                }
                                            } else {
                                                AndroidUtilities.showSnackBar(PdfRendererActivity.this, getResources().getString(R.string.file_download));
                                            }
                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            // With no connection nothing is deleted, and the user only sees an
                            // alert crouton inside mCroutonViewGroup.
                            Utilities.showCrouton(PdfRendererActivity.this, mCroutonViewGroup, getResources().getString(R.string.internet_unavailable), Style.ALERT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mButtonNext.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    try {
                        // showPage ignores an index past the last page; if no page is open yet,
                        // the resulting exception is caught and logged here.
                        showPage(mCurrentPage.getIndex() + 1);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });

            mButtonPrevious.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    try {
                        // updateUi disables this button on page 0, which keeps the index from
                        // going below zero in normal use.
                        showPage(mCurrentPage.getIndex() - 1);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });

            mNextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Acts only for training content with a valid position and a non-empty
                        // list. For example, with 3 entries at position 1 the entry at position 2
                        // opens, while at position 2 the check 3 > 3 fails and the screen closes.
                        if (mCategory.equalsIgnoreCase("training") && mCurrentPosition != -1 && mListCourse != null && mListCourse.size() > 0) {
                            if (mListCourse.size() > mCurrentPosition + 1) {
                                CourseController.getInstance(PdfRendererActivity.this, mListCourse, (mCurrentPosition + 1), mModuleId).redirectUserToNextContent();
                            } else {
                                finish();
                                AndroidUtilities.exitWindowAnimation(PdfRendererActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
            mRotateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (ApplicationLoader.getPreferences().isInteractiveLandscape()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setLandscapeMode();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        ApplicationLoader.getPreferences().setInteractiveLandscape(!ApplicationLoader.getPreferences().isInteractiveLandscape());
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setMaterialRippleView() {
        try {
            // Only the two page buttons get the gray ripple.
            setMaterialRippleWithGrayOnView(mButtonNext);
            setMaterialRippleWithGrayOnView(mButtonPrevious);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer() {
        // Hiding the download button first means it reappears only if the file is missing or
        // opening fails.
        try {
            fragmentPdfDownloadBtn.setVisibility(View.GONE);
            if (checkIfFileExists(mContentFilePath)) {
                System.out.println(">>>>>>>>>>>> openRenderer >>>>>>>>>>");
                System.out.println(mContentFilePath);
                // A descriptor left from an earlier open, such as before a re-download, is closed
                // before the file is opened again.
                if (mFileDescriptor != null) mFileDescriptor.close();
                // The file is opened read-only; the renderer reads from this descriptor, so it
                // must stay open until closeRenderer.
                mFileDescriptor = ParcelFileDescriptor.open(new File(mContentFilePath), ParcelFileDescriptor.MODE_READ_ONLY);
                mPdfRenderer = new PdfRenderer(mFileDescriptor);
                // Rendering always starts at the first page, including after a re-download.
                showPage(0);
            } else {
                fragmentPdfDownloadBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while opening, such as a file the renderer cannot parse, offers the
            // download button again.
            fragmentPdfDownloadBtn.setVisibility(View.VISIBLE);
            FileLog.e(TAG, e);

        }
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() {
        try {
            // The page is closed first, then the renderer, and then the descriptor the renderer
            // reads from.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            if (null != mPdfRenderer) {
                mPdfRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * Shows the specified page of PDF to the screen.
     * <p/>
     * <p>This method will open the page specified by the given {@code index}.
     *
     * @param index The page index.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPage(int index) {
        // The bitmap is sized at densityDpi / 144 times the page size, multiplied before dividing
        // so that screens under 144 dpi still get a page of non-zero size.
        try {
            // An index at or past the page count returns early and leaves the current page on
            // screen; for example, with 5 pages a request for index 5 does nothing.
            if (mPdfRenderer.getPageCount() <= index) {
                return;
            }
            // Close the current page before opening another one.
            if (null != mCurrentPage) {
                // PdfRenderer allows only one open page at a time, so opening a new page while the
                // old one is still open would fail.
                mCurrentPage.close();
            }

            // Use `openPage` to open a specific page in PDF.
            mCurrentPage = mPdfRenderer.openPage(index);

            // Important: the destination bitmap must be ARGB (not RGB).
            Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().densityDpi * mCurrentPage.getWidth() / 144,
                    getResources().getDisplayMetrics().densityDpi * mCurrentPage.getHeight() / 144, Bitmap.Config.ARGB_8888);

            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // Display the page
            mImageView.setImageBitmap(bitmap);
            // The controls and title are refreshed only after the new page is on screen, so they
            // always reflect mCurrentPage.
            updateUi();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Updates the state of 2 control buttons in response to the current page index.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateUi() {
        // Enables previous unless on the first page and next while a later page exists; for
        // example, index 4 of 5 pages gives 4 + 1 < 5 false, so next is disabled and the title
        // reads 5/5.
        try {
            int index = mCurrentPage.getIndex();
            int pageCount = mPdfRenderer.getPageCount();
            mButtonPrevious.setEnabled(0 != index);
            mButtonNext.setEnabled(index + 1 < pageCount);
            if (mButtonNext.isEnabled()) {
                // Enabled buttons take the theme style, while disabled ones fall back to the plain
                // shape_button_normal background.
                ThemeUtils.getInstance(this).applyThemeButton(this, this, mButtonNext);
            } else {
                mButtonNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
            }
            // A disabled next button means the last page is showing, which counts as reading the
            // file; this runs each time the last page is shown, so the read update and report can
            // repeat.
            if (!mButtonNext.isEnabled()) {
                if (mCategory.equalsIgnoreCase("training")) {
                    if (mListCourse != null && mListCourse.size() > 0 && mCurrentPosition != -1) {
                        updateReadInDB();
                        // mNextTv is only ever made visible here, once another course entry
                        // follows; nothing in this class hides it again.
                        if (mListCourse.size() > mCurrentPosition + 1) {
                            mNextTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            if (mButtonPrevious.isEnabled()) {
                ThemeUtils.getInstance(this).applyThemeButton(this, this, mButtonPrevious);
            } else {
                mButtonPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
            }
            // The counter is one-based for display while the page index is zero-based.
            mToolBarTitleTv.setText((index + 1) + "/" + pageCount);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateReadInDB() {
        try {
            ContentValues values = new ContentValues();
            if (mCategory.equalsIgnoreCase("training")) {
                values.put("_training_file_is_read", "true");
                getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI,
                        values, "_training_file_id=?",
                        new String[]{mListCourse.get(mCurrentPosition).getmId()});

                updateFileReadToApi();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateFileReadToApi() {
        try {
            String contentId = "", fileInfo = "";
            Cursor c = null;
            if (mCategory.equalsIgnoreCase("training")) {
                c = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,
                        null, "_training_file_type=?",
                        new String[]{mContentFilePath}, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    contentId = c.getString(c.getColumnIndex("_training_file_id"));
                    fileInfo = c.getString(c.getColumnIndex("_training_file_duration"));
                }
            } else if (mCategory.equalsIgnoreCase("dortevex")) {
                c = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI,
                        null, "_dortevex_file_path=?",
                        new String[]{mContentFilePath}, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    contentId = c.getString(c.getColumnIndex("_dortevex_file_id"));
                    // For dortevex, the report carries the zero-based index of the page on screen.
                    fileInfo = String.valueOf(mCurrentPage.getIndex());
                }
            }
            // The cursor is closed before the network report whichever branch ran, and no report
            // is sent unless a content id was found.
            if (c != null) {
                c.close();
            }
            if (!TextUtils.isEmpty(contentId))
                UserReport.updateUserReportFileApi(mId, contentId, mModuleId, mCategory, "5", fileInfo);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }
}
