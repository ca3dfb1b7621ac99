/*
 * Shows a PDF file named by the launching intent as swipeable pages, on devices where PdfRenderer
 * exists. onCreate sets up the window, toolbar and views, then getIntentData checks the extras and
 * calls openRenderer, which opens the file read-only, builds a PdfRenderer over it and passes it
 * to setPdfViewPager to fill the ViewPager and the page label. The descriptor and renderer stay in
 * fields for the life of the activity and are released together by closeRenderer in onDestroy.
 * Missing extras, an unreadable file or a document with no pages finish the activity with the exit
 * animation.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.application.ui.adapter.PdfRendererPagerAdapter;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import in.dortevex.bnp.R;

import java.io.File;

/**
 * This activity uses a {@link PdfRenderer} to display a PDF document in a pager.
 */
public class PdfRendererPagerActivity extends SwipeBackBaseActivity
{
    private static final String TAG = "PdfRendererPagerActivity";

    //region PDF
    /**
     * Handles to the current {@link android.graphics.pdf.PdfRenderer.Page}.
     */
    private PdfRenderer.Page mCurrentPage;

    /**
     * {@link android.os.ParcelFileDescriptor} of the PDF file.
     * It is used by the
     * {@link android.graphics.pdf.PdfRenderer} to render pages.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render a PDF.
     */
    private PdfRenderer mPdfRenderer;
    //endregion

    private Intent mIntent;

    /**
     * Created only below Lollipop, where the status bar is tinted through this library instead of
     * Window.setStatusBarColor.
     */
    private SystemBarTintManager mTintManager;

    //region UI
    private Toolbar mToolBar;
    private ViewPager mViewPager;
    private PdfRendererPagerAdapter mAdapter;
    private AppCompatTextView mPageCountTv;
    //endregion

    //region Variables
    private int mTotalPageCount;
    private int mCurrentPosition;

    /**
     * Filled from the intent extras category, id and path; all three must be non-empty or the
     * activity finishes before anything is opened.
     */
    private String mCategory;
    private String mId;
    private String mContentFilePath;

    private boolean isShareOptionEnable = false;
    //endregion

    //region Android Activity Life Cycle
    @Override
    protected void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_pdf_renderer_pager);

        // The content view is set first because initToolBar and initUi look up views in it, and
        // getIntentData runs last because it fills the pager that initUi found.
        setSecurity();
        setSystemBarTint();
        initToolBar();
        initUi();
        setUiListener();
        getIntentData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Analytics errors are only logged, so a failed screen-view record never stops the
            // viewer from resuming.
            AnalyticsTracker.recordScreenView("PDF Viewer", this);
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex.toString());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // closeRenderer releases the page, the renderer and the file descriptor. Any of them that
        // was never opened is skipped.
        closeRenderer();
    }
    //endregion

    //region Override Methods
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's home arrow closes the viewer with the same exit animation as the
                // other exit paths in this activity.
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Init Methods
    private void initUi()
    {
        mViewPager = (ViewPager) findViewById(R.id.activityPdfRendererPager);
        mPageCountTv = (AppCompatTextView) findViewById(R.id.activityPdfRendererCountTv);
    }

    private void setUiListener()
    {
    }

    /**
     * getStringExtra returns null for an absent key, so a missing category throws on toString and
     * reaches the catch, which finishes; an empty id or path finishes through the isEmpty check
     * instead. With no intent at all nothing is opened and the activity stays on screen with no
     * adapter.
     */
    private void getIntentData()
    {
        mIntent = getIntent();
        try
        {
            if (mIntent != null)
            {
                mId = mIntent.getStringExtra("id");
                mCategory = mIntent.getStringExtra("category").toString();
                mContentFilePath = mIntent.getStringExtra("path");

                if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mCategory) || TextUtils.isEmpty(mContentFilePath))
                {
                    finish();
                    AndroidUtilities.exitWindowAnimation(this);
                }
                else
                {
                    // PdfRenderer exists only from Lollipop, so when
                    // AndroidUtilities.isAboveLollyPop() is false the viewer closes instead of
                    // opening the file.
                    if (AndroidUtilities.isAboveLollyPop())
                    {
                        openRenderer();
                    }
                    else
                    {
                        finish();
                        AndroidUtilities.exitWindowAnimation(this);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex.toString());
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    /**
     * When checkIfFileExists returns false neither field is set and the activity stays open
     * without pages. PdfRenderer throws IOException for a file it cannot read as a PDF and
     * SecurityException for a password-protected one; either reaches the catch and finishes, and a
     * descriptor already opened stays in mFileDescriptor until onDestroy closes it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openRenderer()
    {
        try
        {
            if (checkIfFileExists(mContentFilePath))
            {
                mFileDescriptor = ParcelFileDescriptor.open(new File(mContentFilePath), ParcelFileDescriptor.MODE_READ_ONLY);
                mPdfRenderer = new PdfRenderer(mFileDescriptor);
                setPdfViewPager();
            }
        }
        catch (Exception ex) {
            FileLog.e(TAG, ex.toString());
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    /**
     * Closes a page before its renderer and the renderer before the descriptor it reads from. One
     * try covers all three, so an exception from an earlier close skips the later ones and is only
     * logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer()
    {
        try
        {
            if (mCurrentPage != null)
            {
                mCurrentPage.close();
            }
            if (mPdfRenderer != null)
            {
                mPdfRenderer.close();
            }
            if (mFileDescriptor != null)
            {
                mFileDescriptor.close();
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex.toString());
        }
    }

    //region Public Access Methods
    /**
     * Gets the number of pages in the PDF.
     *
     * @return The number of pages.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getPageCount()
    {
        // Returns 0 while no renderer is open, which setPdfViewPager treats the same as an empty
        // document.
        if (mPdfRenderer != null)
            return mPdfRenderer.getPageCount();
        else
            return 0;
    }
    //endregion

    /**
     * Initialize Toolbar
     */
    private void initToolBar()
    {
        // Toolbar failures are only logged; the activity carries on without the styled action bar.
        try
        {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBar.setTitle(getResources().getString(R.string.app_name));
            mToolBar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
            mToolBar.setBackgroundColor(getResources().getColor(R.color.black_shade_light));

            mToolBar.setNavigationIcon(R.drawable.ic_back_shadow);

            setSupportActionBar(mToolBar);
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex.toString());
        }
    }

    /**
     * Expects mPdfRenderer to be open already. The adapter receives the renderer itself along with
     * the page count, and the renderer is closed only in onDestroy. A zero count finishes the
     * activity, but an exception here is only logged and leaves it open.
     */
    private void setPdfViewPager()
    {
        try
        {
            mTotalPageCount = getPageCount();

            if (mTotalPageCount > 0)
            {
                mAdapter = new PdfRendererPagerAdapter(getSupportFragmentManager(), mPdfRenderer, mTotalPageCount);
                setViewPagerListener();
                mViewPager.setAdapter(mAdapter);

                // Shows the one-based current item, so the first of 5 pages reads 1/5.
                mPageCountTv.setText((mViewPager.getCurrentItem() + 1) + "/" + mTotalPageCount);
            }
            else
            {
                finish();
                AndroidUtilities.exitWindowAnimation(this);
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex.toString());
        }
    }

    private void setViewPagerListener()
    {
        try
        {
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Uses getCurrentItem rather than the scrolled position, so the label follows
                    // the selected page; with 5 pages and index 2 selected it reads 3/5.
                    mPageCountTv.setText((mViewPager.getCurrentItem() + 1) + "/" + mTotalPageCount);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setSystemBarTint()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
            else
            {
                // create our manager instance after the content view is set
                mTintManager = new SystemBarTintManager(this);
                // enable status bar tint
                mTintManager.setStatusBarTintEnabled(true);
                // set status bar tint color
                mTintManager.setStatusBarTintColor(getResources().getColor(android.R.color.black));
            }
        }
        catch (Exception ex)
        {
            // Tint errors are logged at info level and leave the default status bar in place.
            Log.i(TAG, ex.toString());
        }
    }
    //endregion
}
