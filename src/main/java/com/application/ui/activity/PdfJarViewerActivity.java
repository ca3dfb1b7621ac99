/*
 * Shows the PDF named by the path extra one page at a time, using the platform PdfRenderer. Below
 * Lollipop it sends the file to another app through ACTION_VIEW and closes. Otherwise it opens the
 * file read-only, renders page 0, and lets the buttons step mPage back and forth. The renderer and
 * its descriptor stay open until onDestroy closes them. Any setup failure shows an error toast and
 * closes the screen.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.io.File;

/**
 * Page-by-page viewer of the PDF file named by the extra "net.sf.andpdf.extra.PDFFILENAME".
 * Without the platform renderer the file is handed to an installed PDF app.
 */
public class PdfJarViewerActivity extends Activity {
    private static final String TAG = "PdfJarViewerActivity";
    /**
     * Public so that callers can put the file path under this key.
     */
    public static final String EXTRA_PDFFILENAME = "net.sf.andpdf.extra.PDFFILENAME";

    private PdfRenderer mRenderer;
    /**
     * Must stay open while the renderer uses it; onDestroy closes it after the renderer.
     */
    private ParcelFileDescriptor mDescriptor;
    private ImageView mPageIv;
    private TextView mPageTv;
    /**
     * Updated only after a page has rendered, so a tap past either end leaves it unchanged.
     */
    private int mPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PDFFILENAME);
        try {
            // A null path makes the File constructor throw, which ends in the error toast and
            // finish.
            File file = new File(path);
            // PdfRenderer needs API 21, so older devices hand the file to an installed PDF app
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                startActivity(intent);
                finish();
                return;
            }
            setContentView(R.layout.activity_pdf_jar_viewer);
            mPageIv = (ImageView) findViewById(R.id.pdfJarViewerPageIv);
            mPageTv = (TextView) findViewById(R.id.pdfJarViewerPageTv);
            // Opening or parsing failures throw here and take the same toast and finish path.
            mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mDescriptor);
            findViewById(R.id.pdfJarViewerPreviousBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(mPage - 1);
                }
            });
            findViewById(R.id.pdfJarViewerNextBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(mPage + 1);
                }
            });
            showPage(0);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            Toast.makeText(this, R.string.doc_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showPage(int index) {
        // Out-of-range steps are ignored: with 5 pages and mPage 4, Next asks for index 5, which
        // fails index >= 5 and returns.
        if (mRenderer == null || index < 0 || index >= mRenderer.getPageCount()) {
            return;
        }
        // PdfRenderer allows only one open page at a time, so each page is closed before the next
        // openPage.
        PdfRenderer.Page page = mRenderer.openPage(index);
        // Rendered at twice the page's point size so that text stays sharp on phone screens.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent; filling it white keeps pages without their own background
        // readable. A 612 by 792 point page renders into 1224 by 1584 pixels.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        mPage = index;
        mPageIv.setImageBitmap(bitmap);
        mPageTv.setText((index + 1) + "/" + mRenderer.getPageCount());
    }

    @Override
    protected void onDestroy() {
        // The renderer is closed before the descriptor it reads from; a failure there is logged
        // and the destroy still completes.
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mDescriptor != null) {
                mDescriptor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        super.onDestroy();
    }
}
