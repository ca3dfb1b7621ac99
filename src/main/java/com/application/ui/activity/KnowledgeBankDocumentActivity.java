/*
 * Shows one knowledge bank document from the stored row: its title in the toolbar and heading, and
 * its HTML in a WebView. onCreate finds the row by id and type and falls back to the "title" extra
 * for the title. Only then does it call initUi, which reads mTitle and mContent and wires the back
 * and share buttons. share turns the HTML into plain text and hands it to the inherited share
 * sheet.
 */
package com.application.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * A knowledge bank document: its title and HTML content from the stored row, shared as text from
 * the toolbar. Extras: "id" (the document id), "title", "type" ("documents").
 */
public class KnowledgeBankDocumentActivity extends SwipeBackBaseActivity {
    private static final String TAG = "KnowledgeBankDocumentActivity";

    /**
     * Both start empty, so when no row matches the content shows blank; the title can still become
     * null when the extra is missing too.
     */
    private String mTitle = "", mContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_bank_document);
        setSecurity();
        try {
            String type = getIntent().getStringExtra("type");
            // A missing "type" extra looks the row up as "documents".
            Cursor cursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null,
                    "_knowledge_bank_id=? AND _knowledge_bank_type=?",
                    new String[]{getIntent().getStringExtra("id"), type == null ? "documents" : type}, null);
            if (cursor != null && cursor.moveToFirst()) {
                mTitle = cursor.getString(cursor.getColumnIndex("_knowledge_bank_title"));
                mContent = cursor.getString(cursor.getColumnIndex("_knowledge_bank_desc"));
            }
            if (cursor != null) {
                cursor.close();
            }
            // The extra's title is used when no row matched or the stored title is empty.
            if (mTitle == null || mTitle.isEmpty()) {
                mTitle = getIntent().getStringExtra("title");
            }
            // Runs after the lookup because it reads the fields; an exception before it is logged
            // and leaves the screen unwired.
            initUi();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        setSupportActionBar(toolbar);
        setToolBarOption();
        ((AppCompatTextView) findViewById(R.id.toolbarTitleTv)).setText(mTitle);
        ((AppCompatTextView) findViewById(R.id.knowledgeBankDocumentTitleTv)).setText(mTitle);
        ((WebView) findViewById(R.id.knowledgeBankDocumentWebView))
                .loadDataWithBaseURL(null, mContent == null ? "" : mContent, "text/html", "utf-8", null);
        // Back closes the screen with the exit animation.
        findViewById(R.id.toolbarBackIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AndroidUtilities.exitWindowAnimation(KnowledgeBankDocumentActivity.this);
            }
        });
        findViewById(R.id.toolbarShareIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        try {
            // fromHtml drops the markup, so "<p>Hi</p>" shares as "Hi" between the title and the
            // app's share line.
            String text = mTitle + "\n\n" + Html.fromHtml(mContent == null ? "" : mContent).toString().trim()
                    + "\n\n\n" + getString(R.string.share_advertisement);
            // The sheet is built from the inherited share actions as a grid, limited to the
            // initial row count from resources.
            getShareActions(new BottomSheet.Builder(this).grid().title(getString(R.string.text_detail_share_to)), text)
                    .limit(R.integer.bs_initial_grid_row).build().show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView("KnowledgeBank Document", this);
    }
}
