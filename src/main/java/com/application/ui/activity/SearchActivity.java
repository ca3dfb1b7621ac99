/*
 * Maps the category extra to one content table and its column prefix. Each edit of the search box
 * reruns a title LIKE query over that table and shows the matching titles in a plain list. mTitles
 * feeds the adapter, and mHits holds the same rows' id, title, type, tag id and module id at the
 * same indexes, so the tapped position finds its hit. open builds the category's intent and passes
 * those values as extras.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.application.sqlite.DBConstant;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Searches the titles of one category's stored content, within one module when "moduleFilter"
 * is set, and opens a hit the way its list does. Extras: "category", "moduleFilter", "moduleId".
 */
public class SearchActivity extends BaseActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * mPrefix starts every column name; for example "_training" gives "_training_title",
     * "_training_id" and "_training_module_id".
     */
    private String mCategory, mModuleId, mPrefix;
    private Uri mTable;
    private boolean isModuleFilter;
    private final ArrayList<String> mTitles = new ArrayList<>();
    private final ArrayList<String[]> mHits = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSecurity();
        try {
            // A missing category becomes the string "null", which setTable treats as an
            // announcement search.
            mCategory = String.valueOf(getIntent().getStringExtra("category"));
            mModuleId = getIntent().getStringExtra("moduleId");
            // Filtering by module needs both the flag and a module id; without an id every module
            // is searched.
            isModuleFilter = getIntent().getBooleanExtra("moduleFilter", false) && mModuleId != null;
            // Must run before any search, because the table and the prefix come from here.
            setTable();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles);
            ListView listView = (ListView) findViewById(R.id.searchActivityLv);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    open(mHits.get(position));
                }
            });
            ((EditText) findViewById(R.id.searchActivityEt)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    search(s.toString().trim());
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setTable() {
        switch (mCategory) {
            // Each case sets the table and the prefix together; the two must match, or the column
            // names will not exist in the table.
            case "TargetedNotification": mTable = DBConstant.Target_Columns.CONTENT_URI; mPrefix = "_target"; break;
            case "training": mTable = DBConstant.Training_Columns.CONTENT_URI; mPrefix = "_training"; break;
            case "conference": mTable = DBConstant.Conference_Columns.CONTENT_URI; mPrefix = "_conference"; break;
            case "QuestionBank": mTable = DBConstant.Assessment_Columns.CONTENT_URI; mPrefix = "_assessment"; break;
            case "knowledgebank": mTable = DBConstant.Knowledge_Bank_Columns.CONTENT_URI; mPrefix = "_knowledge_bank"; break;
            case "salesAssist": mTable = DBConstant.Sales_Assist_Columns.CONTENT_URI; mPrefix = "_sales_assist"; break;
            case "emailDeclaration": mTable = DBConstant.Email_Declaration_Columns.CONTENT_URI; mPrefix = "_email_declaration"; break;
            // Any other category, "dortevex" included, searches announcements and is renamed
            // "dortevex" so that open handles its hits.
            default: mTable = DBConstant.Dortevex_Columns.CONTENT_URI; mPrefix = "_dortevex"; mCategory = "dortevex"; break;
        }
    }

    /** Hits hold id, title, type and tag id; a query shorter than two characters clears the list. */
    private void search(String query) {
        mTitles.clear();
        mHits.clear();
        try {
            // Example: "ab" with the module filter on training gives "_training_title LIKE ? AND
            // _training_module_id=?" with the arguments "%ab%" and the module id.
            if (query.length() >= 2) {
                String selection = mPrefix + "_title LIKE ?" + (isModuleFilter ? " AND " + mPrefix + "_module_id=?" : "");
                String[] args = isModuleFilter ? new String[]{"%" + query + "%", mModuleId} : new String[]{"%" + query + "%"};
                // Newest rows first, by _id.
                Cursor cursor = getContentResolver().query(mTable, null, selection, args, "_id DESC");
                while (cursor != null && cursor.moveToNext()) {
                    String title = col(cursor, mPrefix + "_title");
                    mTitles.add(title);
                    mHits.add(new String[]{col(cursor, mPrefix + "_id"), title, col(cursor, mPrefix + "_type"),
                            col(cursor, mPrefix + "_tag_id"), col(cursor, mPrefix + "_module_id")});
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        // The adapter is told of the change even when the lists were only cleared, so stale titles
        // disappear.
        mAdapter.notifyDataSetChanged();
        // The empty message appears only for a real query (two characters or more) that found
        // nothing.
        findViewById(R.id.searchActivityEmptyTv).setVisibility(query.length() >= 2 && mTitles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String col(Cursor cursor, String name) {
        // A column the table lacks, such as a tag id, gives null instead of an error.
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    /** Opens the screen the category's list opens; a category without one goes back to its list. */
    private void open(String[] hit) {
        Intent intent = null;
        // The row id is the default; the knowledge bank list branch replaces it with the tag id.
        String id = hit[0];
        switch (mCategory) {
            case "dortevex":
            // Announcements and targeted notifications choose their detail screen by the hit's
            // type.
            case "TargetedNotification": intent = DortevexRecyclerActivity.getDetailIntent(this, hit[2]); break;
            case "training": intent = new Intent(this, CourseActivity.class); break;
            case "conference": intent = new Intent(this, ConferenceDetailActivity.class); break;
            case "salesAssist": intent = new Intent(this, SalesAssistDetailActivity.class); break;
            case "knowledgebank":
                // Knowledge bank documents open the document screen; any other type opens the list
                // screen for the hit's tag.
                if ("documents".equalsIgnoreCase(hit[2])) {
                    intent = new Intent(this, KnowledgeBankDocumentActivity.class);
                } else {
                    intent = new Intent(this, KnowledgeBankRecyclerActivity.class);
                    id = hit[3];
                }
                break;
            // QuestionBank and emailDeclaration hits have no screen here, so a tap just closes the
            // search.
            default: break;
        }
        if (intent == null) {
            finish();
            return;
        }
        // The screen gets the category, the id, the title, the type and the hit's own module id.
        intent.putExtra("category", mCategory);
        intent.putExtra("id", id);
        intent.putExtra("title", hit[1]);
        intent.putExtra("type", hit[2]);
        intent.putExtra("moduleId", hit[4]);
        startActivity(intent);
        AndroidUtilities.enterWindowAnimation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView("Search", this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the search with the same exit animation as the other screens.
        if (item.getItemId() == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
