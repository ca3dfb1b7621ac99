package com.application.ui.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.ui.view.ProgressWheel;
import com.application.ui.view.TouchImageView;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * Shows one page of a shared PdfRenderer, rendering it on every resume and closing it once
 * rendered, so that the pager's other pages can open theirs.
 */
public class PDFRendererFragment extends Fragment {


    private static final String TAG = PDFRendererFragment.class.getSimpleName();
    private PdfRenderer.Page mCurrentPage;
    private TouchImageView mTouchImageView;
    private PdfRenderer mPdfRenderer;
    private int mPosition;
    private ProgressWheel mProgressWheel;

    /**
     * Held in fields, not arguments, so they are lost if the system re-creates the fragment. The
     * renderer is not closed here.
     */
    public static PDFRendererFragment newInstance(int position, PdfRenderer pdfRenderer) {
        PDFRendererFragment itemFragment = new PDFRendererFragment();
        itemFragment.mPosition = position;
        itemFragment.mPdfRenderer = pdfRenderer;
        return itemFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_imageview_fullscreen, container, false);
        mTouchImageView = (TouchImageView) v.findViewById(R.id.fragmentImageViewFullScreen);
        mProgressWheel = (ProgressWheel) v.findViewById(R.id.fragmentImageViewFullScreenPW);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPause() {
        super.onPause();
        try {
            // Only one page may be open per PdfRenderer, so closing here lets the next openPage on
            // it succeed.
            if (mCurrentPage != null) {
                mCurrentPage.close();
                mCurrentPage = null;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showPage() {
        try {
            if (mPdfRenderer.getPageCount() <= mPosition) {
                return;
            }
            // Close the current page before opening another one.
            if (mCurrentPage != null) {
                mCurrentPage.close();
            }
            // Use `openPage` to open a specific page in PDF.
            mCurrentPage = mPdfRenderer.openPage(mPosition);

            int dpi = getResources().getDisplayMetrics().densityDpi;
            // Important: the destination bitmap must be ARGB (not RGB).

            Bitmap bitmap = Bitmap.createBitmap((dpi / 72) * mCurrentPage.getWidth(),
                    (dpi / 72) * mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            mCurrentPage.render(bitmap, null, null, 1);
            mCurrentPage.close();
            mCurrentPage = null;
            mTouchImageView.setImageBitmap(bitmap);
            // Reached only after a successful render; on any exception the wheel stays visible.
            mProgressWheel.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
