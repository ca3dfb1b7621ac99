/*
 * Shows the tags of one module in a vertical list and opens that module's listing screen when a
 * tag is chosen. The module id and a filter flag come from the launching intent. The module
 * content provider is then queried for that module's rows, and each row's JSON tag array becomes
 * ModuleTag beans that are handed to ModuleTagListAdapter. Order in onCreate matters: intent data
 * must be read before the toolbar title and the query use mModuleId, and the RecyclerView must be
 * found before its layout manager and adapter are set.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.application.beans.ModuleTag;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.ModuleTagListAdapter;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class ModuleTagListActivity extends SwipeBackBaseActivity {
    private static final String TAG = ModuleTagListActivity.class.getSimpleName();
    /**
     * These defaults stay in place when the intent lacks the matching extras, so a missing module
     * id leaves "-1" for the query.
     */
    private String mModuleId = "-1", mTagFilterEnabled = "false";
    private Toolbar mToolBar;
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;
    private RecyclerView rv_main;
    private ModuleTagListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_tag_list);
        getIntentData();
        initView();
        initToolBar();

        setRecyclerLayoutManager();
        setRecyclerAdapter();
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Announcement", mModuleId));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            setSupportActionBar(mToolBar);
        } catch (Exception exa) {
            FileLog.e(TAG, exa);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("moduleId")) {
                mModuleId = intent.getStringExtra("moduleId");
            } else {
                // finish() only schedules the close, so onCreate still runs the remaining setup
                // and the database query with the default id.
                Toast.makeText(this, "ERR_MISSING_MODULE_ID", Toast.LENGTH_SHORT).show();
                finish();
            }

            if (intent.hasExtra("IsFilterEnabled")) {
                // Kept as a string, not parsed, and forwarded unchanged by moveToListing.
                mTagFilterEnabled = intent.getStringExtra("IsFilterEnabled");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        rv_main = findViewById(R.id.tag_list_rv_main);
    }

    private void setRecyclerLayoutManager() {
        try {
            LinearLayoutManager rvLayoutManager;
            rvLayoutManager = new LinearLayoutManager(this);
            rv_main.setLayoutManager(rvLayoutManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setRecyclerAdapter() {
        // The adapter is attached empty and filled afterwards by addTagListFromDb through
        // updateList.
        mAdapter = new ModuleTagListAdapter(this);
        rv_main.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        addTagListFromDb();

    }

    private void addTagListFromDb() {
        try {
            // The module id is bound as a selection argument rather than concatenated into the
            // where clause.
            Cursor cursor = this.getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI, null, "_module_id=?", new String[]{mModuleId}, "_module_id ASC");

            // A null cursor, zero rows, and rows whose tag columns yield no tags all end in the
            // same empty-data toast.
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<ModuleTag> taglist = addModuleTagListFromDBToBeans(cursor);
                if (taglist.size() > 0) {

                    mAdapter.updateList(taglist);
                } else {
                    setEmptyData();
                }
            } else {
                setEmptyData();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private ArrayList<ModuleTag> addModuleTagListFromDBToBeans(Cursor cursor) {
        ArrayList<ModuleTag> mList = new ArrayList<>();
        // The caller has already checked that the count is above zero, so moveToFirst lands on a
        // row and the do-while can read it before advancing.
        cursor.moveToFirst();
        do {
            int moduleNameFieldIndex = cursor.getColumnIndex("_module_name");
            int moduleTagFieldIndex = cursor.getColumnIndex("_module_broadcast_tags");
            int moduleTagTypeFieldIndex = cursor.getColumnIndex("_module_tag_template_type");
            String moduleName = cursor.getString(moduleNameFieldIndex);
            String moduleTagTemplate = cursor.getString(moduleTagTypeFieldIndex);
            String moduleTags = cursor.getString(moduleTagFieldIndex);

            // Skips rows whose tag column is null, empty, or the literal text "null".
            if (!TextUtils.isEmpty(moduleTags) && !moduleTags.equalsIgnoreCase("null")) {
                // Every element must be a JSON object. For example, a row holding two tag objects
                // yields two beans, and both carry that row's template type and module name.
                JsonArray tagjsonArray = new JsonParser().parse(moduleTags).getAsJsonArray();
                for (int j = 0; j < tagjsonArray.size(); j++) {
                    JsonObject tagobject = tagjsonArray.get(j).getAsJsonObject();
                    ModuleTag tagBean = new ModuleTag(tagobject);
                    mList.add(tagBean.setType(moduleTagTemplate).setModuleName(moduleName));
                }
            }
        } while (cursor.moveToNext());
        return mList;
    }

    private void setEmptyData(){
        Toast.makeText(this,"Show Empty Dialog",Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the target intent from the tag's module name and passes all values as strings. The
     * ""+ prefix turns a tag id of 12 into "12" and turns a null name into "null".
     */
    public void moveToListing(ModuleTag data){
        Intent intent = Utilities.getModuleIntentFromName(this,data.getModuleName());
        intent.putExtra("moduleId",mModuleId);
        intent.putExtra("TagID",""+data.getTagID());
        intent.putExtra("TagName",""+data.getTagName());
        intent.putExtra("TagChildren",""+data.getChildren());
        intent.putExtra("IsFilterEnabled",""+mTagFilterEnabled);
        startActivity(intent);
        // Runs after startActivity so the transition applies to the screen being opened.
        AndroidUtilities.enterWindowAnimation(this);
    }
}
