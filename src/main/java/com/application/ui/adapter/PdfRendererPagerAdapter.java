/*
 * Pages a PdfRenderer's document in a ViewPager, one PDFRendererFragment per page index. The page
 * count comes from the caller, not from the renderer, and bounds the positions passed to getItem.
 */
package com.application.ui.adapter;

import android.graphics.pdf.PdfRenderer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.ui.fragment.PDFRendererFragment;

/**
 * PdfRendererPagerAdapter.java
 * <p/>
 * <p/>
 * Pager adapter showing one fragment per PDF page
 */
public class PdfRendererPagerAdapter extends FragmentStatePagerAdapter {
    private int mTotalPageCount;
    private PdfRenderer mPdfRenderer;

    public PdfRendererPagerAdapter(FragmentManager fm,
                                   PdfRenderer pdfRenderer,
                                   int countOfPages) {
        super(fm);
        mTotalPageCount = countOfPages;
        mPdfRenderer = pdfRenderer;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter keeps only nearby pages alive, so this may build the same page
        // again when it scrolls back into range.
        return PDFRendererFragment.newInstance(position, mPdfRenderer);
    }

    @Override
    public int getCount() {
        return mTotalPageCount;
    }
}
