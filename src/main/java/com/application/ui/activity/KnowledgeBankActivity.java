/*
 * Shows a drill-down picker over a tree of knowledge-bank tags stored through a content provider,
 * with one row of chips per tree level, and opens the content filed under the chosen tag. On start
 * the root row is built from the local tag table. If that table is empty, the module's posts are
 * fetched from the server, parseDataFromApi writes them into the tag and content tables, and the
 * root row is rebuilt. Otherwise a silent refresh compares the server reply with the cached JSON
 * and rebuilds the rows only when it changed. Tapping a chip trims every deeper row, then either
 * adds the chip's child tags as a new row or, when it has none, enables Continue if content exists
 * for that tag. mArrayListKnowledgeBankTag and the child views of mRootLayout are kept in step, so
 * list entry n and view n both describe tree depth n.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.beans.KnowledgeBankTag;
import com.application.beans.Tag;
import com.application.sqlite.DBConstant;
import com.application.ui.view.FlowLayout;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.TagChipsLayout;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Layout : activity_knowledgebank_tag.xml
 * Layout Item : item_recycler_knowledge_bank_tag.xml
 */
public class KnowledgeBankActivity extends SwipeBackBaseActivity {
    private static final String TAG = KnowledgeBankActivity.class.getSimpleName();
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    private String mTitle;

    private LinearLayout mRootLayout;
    private NestedScrollView mScrollView;
    private Intent mIntent;
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * One entry per visible row of chips. The entry at index n holds the tags shown at tree depth
     * n and the row title, and must stay aligned with child view n of mRootLayout, because both
     * are trimmed and cleared by index together.
     */
    private ArrayList<KnowledgeBankTag> mArrayListKnowledgeBankTag;
    /**
     * Collects the parentId passed to each checkDataInAdapter call, with null standing for the
     * root row.
     */
    private ArrayList<String> mTagListSelected = new ArrayList<String>();

    Drawable mSelectedDrawable;
    Drawable mDrawable;

    /**
     * Resolved once in initUi. Orange marks a selected chip and gray an unselected one, in both
     * addTagsInFlowLayout and updateChipsLayout.
     */
    private int mWhiteColor;
    private int mGrayColor;
    private int mOrangeColor;

    private AppCompatButton mResetBtn;
    private AppCompatButton mContinueBtn;

    /**
     * True while Continue shows its orange background, which happens after a tapped tag with no
     * children has stored content. redirectToNextScreen proceeds when this is set or when a tag id
     * is held.
     */
    private boolean isContinueHighlighted = false;

    /**
     * Set only around the root rebuild that follows a successful visible API load. It stops
     * checkDataInAdapter from starting another request if the tag table is still empty at that
     * moment.
     */
    private boolean isRootRebuildFromApi = false;

    private ProgressWheel mProgressWheel;
    private RelativeLayout mMainLayout;

    /**
     * The tag that Continue will open, plus its row index (tree depth) and its chip index within
     * that row. The id is reset to null whenever the current selection is not a leaf with content.
     */
    private String mSelectedTagId;
    private int mSelectedItemPosition;
    private int mSelectedTagPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_knowledgebank_tag);

            setSecurity();

            // Order matters here. The toolbar views must exist before getIntentData writes the
            // title, and initUi must fill the tag list before syncDataWithApi checks whether it is
            // empty.
            initToolBar();
            getIntentData();
            initUi();
            setUiListener();
            applyTheme();

            syncDataWithApi();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reports a screen view under a fixed screen name on every resume.
            AnalyticsTracker.recordScreenView("KnowledgeBank List", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                // Opens search, passing the "knowledgebank" category and the moduleFilter flag as
                // extras.
                Intent mIntent = new Intent(KnowledgeBankActivity.this, SearchActivity.class);
                mIntent.putExtra("category", "knowledgebank");
                mIntent.putExtra("moduleFilter", true);
                startActivity(mIntent);
                AndroidUtilities.enterWindowAnimation(KnowledgeBankActivity.this);
                return true;
            // The up/home item closes the screen the same way the toolbar back icon does.
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * For initializing toolbar
     */
    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // This module-name title is only a default. getIntentData replaces it with the
            // intent's "title" extra in upper case.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("KnowledgeBank"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * For getting data from intent
     */
    private void getIntentData() {
        try {
            mIntent = getIntent();
            mTitle = mIntent.getStringExtra("title");
            // If the "title" extra is absent, toUpperCase throws on null. The exception is logged
            // and the module-name title from initToolBar stays.
            mToolBarTitleTv.setText(mTitle.toUpperCase());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * For initializing UI
     */
    private void initUi() {
        try {
            mRootLayout = (LinearLayout) findViewById(R.id.activityKnowledgeBankRootLayout);
            mScrollView = (NestedScrollView) findViewById(R.id.activityKnowledgeBankScrollView);

            mInflater = LayoutInflater.from(this);

            mSelectedDrawable = getResources().getDrawable(R.drawable.shape_tag_chips_selected);
            mDrawable = getResources().getDrawable(R.drawable.shape_tag_chips_normal);

            mWhiteColor = getResources().getColor(R.color.white);
            mGrayColor = getResources().getColor(R.color.login_gray);
            mOrangeColor = getResources().getColor(R.color.login_orange);

            mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            mMainLayout = (RelativeLayout) findViewById(R.id.activityKnowledgeBankTagRootLayout);

            mResetBtn = (AppCompatButton) findViewById(R.id.activityKnowledgeBankTagResetBtn);
            mContinueBtn = (AppCompatButton) findViewById(R.id.activityKnowledgeBankTagContinueBtn);

            // mContext is used later as the Context for intents built in redirectToNextScreen.
            mContext = this;

            // Builds the root row straight away from the local table. When that table has no root
            // tags, this call instead starts the visible API load with the progress wheel shown.
            checkDataInAdapter(null, "L Quest Home", true, 0);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * For setting listener on ui
     */
    private void setUiListener() {
        try {
            setMaterialRippleOnView(mResetBtn);
            setMaterialRippleOnView(mContinueBtn);

            mResetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset clears every row, rebuilds only the root row and drops the current
                    // selection.
                    refreshContent();
                }
            });
            mContinueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue does nothing unless a tag was chosen whose content rows exist.
                    redirectToNextScreen();
                }
            });

            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(KnowledgeBankActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * For syncing data with api
     */
    private void syncDataWithApi() {
        try {
            // A non-empty list means the root row was built from stored rows, so only a silent
            // server check is made. When the table was empty the list stays null, initUi has
            // already started the visible load, and this does nothing.
            if (mArrayListKnowledgeBankTag != null && mArrayListKnowledgeBankTag.size() > 0) {
                doCheckKnowledgeBankWithApi(true);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Loads one level of tags and appends it as a new row. A root request (isTitleVisible true)
     * queries parent id "0" and ignores parentId; a child request queries rows whose parent is
     * parentId, ordered by priority and then by id. Returns true only when a row was added. The
     * chip handler uses this result to choose between showing children and enabling Continue.
     */
    private boolean checkDataInAdapter(String parentId, String sectionTitle, boolean isTitleVisible, int treeDepth) {
        try {
            mTagListSelected.add(parentId);

            Cursor mCursor;
            if (isTitleVisible) {
                mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, "_knowledge_bank_tag_parent_id=?", new String[]{"0"}, "_knowledge_bank_tag_priority ASC");
            } else {
                mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, "_knowledge_bank_tag_parent_id=?", new String[]{parentId}, "_knowledge_bank_tag_priority ASC, _knowledge_bank_tag_id ASC");
            }
            if (mCursor != null && mCursor.getCount() > 0) {
                // Root tags are stored at depth 0 whatever treeDepth says, matching the get(0)
                // lookup done when the row is drawn.
                addKnowledgeBankTagObjectListFromDBToBeans(mCursor, isTitleVisible ? 0 : treeDepth, sectionTitle);
                if (mArrayListKnowledgeBankTag.size() > 0) {
                    setRecyclerAdapter(parentId, isTitleVisible, treeDepth);
                    mCursor.close();
                    return true;
                }
                mCursor.close();
            } else {
                if (mCursor != null) {
                    mCursor.close();
                }
                // Only an empty root level triggers a network load. An empty child level just
                // returns false, so the tapped tag is treated as a leaf. The flag stops the
                // rebuild that follows an API load from requesting again.
                if (isTitleVisible && !isRootRebuildFromApi) {
                    doCheckKnowledgeBankWithApi(false);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Turns every cursor row into a Tag marked with depth pos, wraps them all in one
     * KnowledgeBankTag, appends it to the list and names that entry sectionTitle. The caller must
     * pass a non-empty cursor, because the first row is read without checking the moveToFirst
     * result.
     */
    private void addKnowledgeBankTagObjectListFromDBToBeans(Cursor mCursor, int pos, String sectionTitle) {
        try {
            int tagId = mCursor.getColumnIndex("_knowledge_bank_tag_id");
            int tagName = mCursor.getColumnIndex("_knowledge_bank_tag_name");
            // The parent id column is stored in each tag's type field.
            int tagType = mCursor.getColumnIndex("_knowledge_bank_tag_parent_id");
            int tagPriority = mCursor.getColumnIndex("_knowledge_bank_tag_priority");

            if (mArrayListKnowledgeBankTag == null) {
                // The list is created lazily on the first non-empty level, which is why
                // syncDataWithApi can test it for null.
                mArrayListKnowledgeBankTag = new ArrayList<KnowledgeBankTag>();
            }

            KnowledgeBankTag tempObject = new KnowledgeBankTag();

            Tag tagObject = null;
            ArrayList<Tag> arrayListTag = new ArrayList<Tag>();
            mCursor.moveToFirst();
            do {
                tagObject = new Tag();
                tagObject.setmTagId(mCursor.getString(tagId));
                tagObject.setmTagName(mCursor.getString(tagName));
                tagObject.setmType(mCursor.getString(tagType));
                tagObject.setmPriority(mCursor.getString(tagPriority));
                tagObject.setmPosition(pos);
                if (tagObject.isSelected()) {
                    tempObject.setmTagName(tagObject.getmTagName());
                }

                arrayListTag.add(tagObject);
            } while (mCursor.moveToNext());

            if (arrayListTag != null && arrayListTag.size() > 0) {
                tempObject.setmListTag(arrayListTag);
            }

            mArrayListKnowledgeBankTag.add(tempObject);

            // At depth 0 the title goes to index 0, which is the entry just added only when the
            // list was empty beforehand, as it is on first load and after refreshContent. Deeper
            // levels title the last element, which is the one appended above.
            if (pos == 0) {
                mArrayListKnowledgeBankTag.get(0).setmTagName(sectionTitle);
            } else {
                mArrayListKnowledgeBankTag.get(mArrayListKnowledgeBankTag.size() - 1).setmTagName(sectionTitle);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Inflates one row view, hides its title for the root and shows it for child levels, fills it
     * with chips and appends it as the last child of mRootLayout. Appending last keeps the view
     * index equal to the list index.
     */
    private void setRecyclerAdapter(String parentId, boolean isTitleVisible, int pos) {
        try {
            LinearLayout mView = (LinearLayout) mInflater.inflate(R.layout.item_recycler_knowledge_bank_tag, null, false);
            AppCompatTextView mTitleTv = (AppCompatTextView) mView.findViewById(R.id.itemRecyclerKnowledgeBankTagTitleTv);
            FlowLayout mChildLayout = (FlowLayout) mView.findViewById(R.id.itemRecyclerKnowledgeBankTagFlowLayout);

            if (isTitleVisible) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setVisibility(View.VISIBLE);
            }

            addTagsInFlowLayout(pos, mTitleTv, mChildLayout);

            mRootLayout.addView(mView);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * pos is both the list index of the entry and the depth recorded on its tags. Tags whose
     * stored depth differs from pos get no chip.
     */
    private void addTagsInFlowLayout(final int pos, AppCompatTextView mTitleTv, final FlowLayout mFlowLayout) {
        try {
            final ArrayList<Tag> mList = mArrayListKnowledgeBankTag.get(pos).getmListTag();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getmPosition() == pos) {
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(
                            8, //left
                            4, //top
                            8, //right
                            8);//bottom
                    final TagChipsLayout mChip = new TagChipsLayout(this);

                    mChip.setText(mList.get(i).getmTagName());

                    if (mList.get(i).isSelected()) {
                        mChip.getChipLayout().setBackgroundColor(mOrangeColor);
                        mChip.getChipTextLayout().setTextColor(mOrangeColor);
                    } else {
                        mChip.getChipTextLayout().setTextColor(mGrayColor);
                        mChip.getChipLayout().setBackgroundColor(mGrayColor);
                    }

                    mChip.setLayoutParams(lp);
                    // j captures the loop index so the listener knows which tag it belongs to.
                    // Chips are added in list order, which updateChipsLayout relies on when it
                    // matches child i to tag i.
                    final int j = i;
                    mChip.getChipLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                FileLog.e(TAG, "Chip : " + mChip.getChipTextLayout().getText().toString() + " : Clicked");

                                // Clears every tag in the row first, so at most one chip per row
                                // is marked selected.
                                for (int k = 0; k < mList.size(); k++) {
                                    mList.get(k).setSelected(false);
                                }
                                if (mList.get(j).isSelected()) {
                                    mList.get(j).setSelected(false);
                                    updateChipsLayout(mList, mFlowLayout);
                                } else {
                                    mList.get(j).setSelected(true);
                                    updateChipsLayout(mList, mFlowLayout);
                                    // Passes the chip index as pos and the row depth as
                                    // itemPosition, so the handler can trim deeper rows and
                                    // remember the choice.
                                    businessLogicOnChipSelected(mList.get(j).getmTagId(), mList.get(j).getmTagName(), j, pos);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }
                        }
                    });
                    mFlowLayout.addView(mChip);
                }
            }

            // The row title comes from the entry's name. For a child row that is the tapped
            // parent's name, passed in as sectionTitle.
            mTitleTv.setText(mArrayListKnowledgeBankTag.get(pos).getmTagName());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Recolours chip i from the state of tag i. This assumes the FlowLayout holds exactly one chip
     * per tag, in list order, as addTagsInFlowLayout builds it; otherwise the cast or the index
     * lookup fails and the exception is logged.
     */
    private void updateChipsLayout(ArrayList<Tag> mList, final FlowLayout mFlowLayout) {
        try {
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    TagChipsLayout mChip = ((TagChipsLayout) mFlowLayout.getChildAt(i));
                    if (mList.get(i).isSelected()) {
                        mChip.getChipLayout().setBackgroundColor(mOrangeColor);
                        mChip.getChipTextLayout().setTextColor(mOrangeColor);
                    } else {
                        mChip.getChipLayout().setBackgroundColor(mGrayColor);
                        mChip.getChipTextLayout().setTextColor(mGrayColor);
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * itemPosition is the depth of the tapped row and pos is the chip's index within it. Deeper
     * rows are discarded before the tapped tag is expanded or checked for content.
     */
    private void businessLogicOnChipSelected(String tagId, String tagName, int pos, int itemPosition) {
        try {
            try {
                // Drops every row deeper than the tapped one by removing index itemPosition+1
                // repeatedly from both the list and the views. Example: with rows at depths 0, 1
                // and 2 (size 3), a tap at depth 0 removes index 1 twice, leaving only the root
                // row.
                if (itemPosition < mArrayListKnowledgeBankTag.size() - 1) {
                    int mSize = mArrayListKnowledgeBankTag.size();
                    for (int i = itemPosition + 1; i < mSize; i++) {
                        mArrayListKnowledgeBankTag.remove(itemPosition + 1);
                        mRootLayout.removeViewAt((itemPosition + 1));
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }

            mRootLayout.forceLayout();

            // If the tag has children, they become the new last row and Continue is greyed.
            // Otherwise the content table decides whether there is anything to open.
            if (!checkDataInAdapter(tagId, tagName, false, itemPosition + 1)) {
                Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_tag_id=?", new String[]{tagId}, "_knowledge_bank_tag_id ASC");
                if (mCursor != null && mCursor.getCount() > 0) {
                    //if selected tag id has any data
                    mSelectedTagId = tagId;
                    mSelectedItemPosition = itemPosition;
                    mSelectedTagPosition = pos;
                    mContinueBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_flat_orange_fill));
                    isContinueHighlighted = true;
                } else {
                    mSelectedTagId = null;
                    mContinueBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_pressed_gray));
                    isContinueHighlighted = false;
                }
                if (mCursor != null) {
                    mCursor.close();
                }
            } else {
                //child tags were shown, nothing to open yet
                mSelectedTagId = null;
                mContinueBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_pressed_gray));
                isContinueHighlighted = false;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void redirectToNextScreen() {
        try {
            // Proceeds when a tag id is held or Continue is highlighted; the two are set and
            // cleared together in businessLogicOnChipSelected and refreshContent.
            if (!TextUtils.isEmpty(mSelectedTagId) || isContinueHighlighted) {
                Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null, "_knowledge_bank_tag_id=?", new String[]{mSelectedTagId}, "_knowledge_bank_tag_id ASC");

                String id = null;
                String title = null;
                String dataType = null;

                int count = 0;

                // Only the first stored row supplies the type, title and id, while count covers
                // all rows for the tag. The choice of next screen below depends on both.
                if (mCursor != null && mCursor.getCount() > 0) {
                    count = mCursor.getCount();

                    mCursor.moveToFirst();

                    dataType = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_type"));
                    title = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_title"));
                    id = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_id"));


                }

                if (mCursor != null) {
                    mCursor.close();
                }


                // With no content rows, dataType stays null and no screen is opened.
                if (!TextUtils.isEmpty(dataType)) {
                    Intent mIntent = null;
                    // Only a lone document opens the document viewer directly. Example: a tag with
                    // one checklist has count 1 but type "checklists", so it goes to the list
                    // screen with type "checklists"; a tag with two documents goes to the list
                    // screen with type "documents".
                    if (count == 1 && dataType.equalsIgnoreCase("documents")) {
                        mIntent = new Intent(this, KnowledgeBankDocumentActivity.class);
                        mIntent.putExtra("id", id);
                        mIntent.putExtra("title", title);
                        mIntent.putExtra("type", "documents");
                    } else {

                        if (dataType.equalsIgnoreCase("documents")) {
                            mIntent = new Intent(mContext, KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", "documents");
                        } else if (dataType.equalsIgnoreCase("faqs")) {
                            mIntent = new Intent(mContext, KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", "faqs");
                        } else if (dataType.equalsIgnoreCase("checklists")) {
                            mIntent = new Intent(mContext, KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", "checklists");
                        } else {
                            mIntent = new Intent(mContext, KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", dataType);
                        }
                        // The list screen receives the tag id, not a content id, together with the
                        // selected chip's name as its title.
                        mIntent.putExtra("id", mSelectedTagId);
                        mIntent.putExtra("title", mArrayListKnowledgeBankTag.get(mSelectedItemPosition).getmListTag().get(mSelectedTagPosition).getmTagName());
                    }
                    if (mIntent != null) {
                        // Every opened screen also gets the module id, as a string.
                        mIntent.putExtra("moduleId", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank")));
                        startActivity(mIntent);
                        AndroidUtilities.enterWindowAnimation(KnowledgeBankActivity.this);
                    }
                }

            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * For sending request to api
     *
     * @param isSilentRefresh for silent refresh content
     */
    @TargetApi(11)
    private void doCheckKnowledgeBankWithApi(final boolean isSilentRefresh) {
        // With no connection nothing is sent, and the progress wheel is not shown.
        try {
            if (Utilities.isInternetConnected()) {
                // A visible load hides the content behind the progress wheel. A silent refresh
                // keeps the current rows on screen.
                if (!isSilentRefresh) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mMainLayout.setVisibility(View.GONE);
                }

                String mUrl = "https://mobile-api.example/api/broadcast/posts/" + Utilities.getModuleIdFromName("KnowledgeBank") + "/" + ApplicationLoader.getPreferences().getUserId();

                BackgroundAsyncTask mBackgroundAsyncTask = new BackgroundAsyncTask(this, false, this.getResources().getString(R.string.loadingRequest), null, mUrl, 0, TAG);
                // Uses the thread-pool executor where available, so this request is not queued
                // behind other AsyncTasks on the default serial executor.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    mBackgroundAsyncTask.execute();
                }

                mBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {
                        try {
                            if (Utilities.isSuccessFromApi(result)) {
                                // parseDataFromApi rewrites the tag table before either branch
                                // below reads it.
                                parseDataFromApi(result);
                                if (!isSilentRefresh) {
                                    // The flag covers only this rebuild. If the reply still holds
                                    // no root tags, no second request is made.
                                    isRootRebuildFromApi = true;
                                    checkDataInAdapter(null, "L Quest Home", true, 0);
                                    isRootRebuildFromApi = false;
                                    // The raw reply is cached under the "KnowledgeBank" tag by
                                    // insert here; the silent path updates that cached row
                                    // instead.
                                    ContentValues mValues = new ContentValues();
                                    mValues.put("_json", result);
                                    mValues.put("_tag", "KnowledgeBank");
                                    mValues.put("_timeStamp", System.currentTimeMillis());
                                    getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, mValues);

                                    mProgressWheel.setVisibility(View.GONE);
                                    mMainLayout.setVisibility(View.VISIBLE);
                                } else if (isSilentRefresh) {
                                    // Silent path. The fresh reply is compared with the cached
                                    // JSON, and refreshContent rebuilds the rows only when they
                                    // differ. The rebuild reads tables that parseDataFromApi has
                                    // already rewritten. If no cached row exists, nothing is
                                    // stored or refreshed.
                                    Cursor mCursor = getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI, null, "_tag=?", new String[]{String.valueOf("KnowledgeBank")}, null);
                                    if (mCursor != null && mCursor.getCount() > 0) {
                                        mCursor.moveToFirst();
                                        if (!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("_json")))) {
                                            // Compared exactly, so any change, including letter
                                            // case, refreshes the cache and the screen.
                                            if (!result.equals(mCursor.getString(mCursor.getColumnIndex("_json")))) {
                                                ContentValues mValues = new ContentValues();
                                                mValues.put("_json", result);
                                                mValues.put("_tag", "KnowledgeBank");
                                                mValues.put("_timeStamp", System.currentTimeMillis());
                                                getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI, mValues, "_tag=?", new String[]{String.valueOf("KnowledgeBank")});
                                                AndroidUtilities.showSnackBar(KnowledgeBankActivity.this, "Content Refershed!");

                                                refreshContent();
                                            }
                                        }
                                    }
                                    if (mCursor != null) {
                                        mCursor.close();
                                    }

                                }
                            }
                            // This check runs for every reply, successful or not. On a visible
                            // load it also uncovers the content, so a failed load does not leave
                            // the progress wheel showing.
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                AndroidUtilities.showSnackBar(KnowledgeBankActivity.this, Utilities.getErrorMessageFromApi(result));
                                if (!isSilentRefresh) {
                                    mProgressWheel.setVisibility(View.GONE);
                                    mMainLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Removes index 0 once per entry, emptying the list and the views together, and greys
     * Continue. It then rebuilds the root row and clears the selection.
     */
    private void refreshContent() {
        try {
            // If the list is still null, the exception is logged here and the second block still
            // rebuilds the root row.
            int mSize = mArrayListKnowledgeBankTag.size();
            for (int i = 0; i < mSize; i++) {
                mArrayListKnowledgeBankTag.remove(0);
                mRootLayout.removeViewAt(0);
            }
            mRootLayout.forceLayout();
            mContinueBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_pressed_gray));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        try {
            checkDataInAdapter(null, "L Quest Home", true, 0);
            mSelectedTagId = null;
            isContinueHighlighted = false;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Replaces the whole tag table with meta.Tags. Top-level tags get parent "0", which is the key
     * the root query uses, and nested Children are stored with their own ParentTagID, to any
     * depth. Content under "data" is written afterwards on Utilities.backgroundQueue, so tag rows
     * exist when this method returns but content rows may be stored later.
     */
    public void parseDataFromApi(String result) {
        try {
            if (Utilities.isSuccessFromApi(result)) {
                final JSONObject mJSONObj = new JSONObject(result);
                try {
                    JSONArray tags = mJSONObj.getJSONObject("meta").getJSONArray("Tags");

                    // All tags are deleted first so tags removed on the server also disappear
                    // locally. If meta.Tags is missing, getJSONArray throws before this delete and
                    // the old tags stay.
                    getContentResolver().delete(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, null);

                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tagObj = tags.getJSONObject(i);
                        ContentValues mValues = new ContentValues();
                        mValues.put("_knowledge_bank_tag_id", tagObj.getString("TagID")); // Tag Id
                        mValues.put("_knowledge_bank_module_id", tagObj.getString("ModuleID")); // Module Id
                        mValues.put("_knowledge_bank_tag_name", tagObj.getString("TagName")); // Tag Name
                        mValues.put("_knowledge_bank_tag_priority", tagObj.getString("Priority")); // Priority
                        mValues.put("_knowledge_bank_tag_parent_id", "0"); // Parent Id
                        getContentResolver().insert(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, mValues);

                        try {
                            // A top-level tag without a "Children" array throws here; the
                            // exception is logged and the loop moves on to the next top-level tag.
                            JSONArray child = tagObj.getJSONArray("Children");
                            for (int j = 0; j < child.length(); j++) {
                                JSONObject childObj = child.getJSONObject(j);
                                ContentValues mChildValue = new ContentValues();
                                mChildValue.put("_knowledge_bank_tag_id", childObj.getString("TagID")); // Tag Id
                                mChildValue.put("_knowledge_bank_module_id", childObj.getString("ModuleID")); // Module Id
                                mChildValue.put("_knowledge_bank_tag_name", childObj.getString("TagName")); // Tag Name
                                mChildValue.put("_knowledge_bank_tag_parent_id", childObj.getString("ParentTagID")); // Parent Id
                                mChildValue.put("_knowledge_bank_tag_priority", childObj.getString("Priority")); // Priority
                                getContentResolver().insert(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, mChildValue);

                                try {
                                    JSONArray childArray = childObj.getJSONArray("Children");
                                    // A missing Children array at deeper levels throws into an
                                    // empty catch, which simply ends the recursion for that
                                    // branch.
                                    parseChildInnerLoop(childArray);
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }

                Utilities.backgroundQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = mJSONObj.getJSONObject("data");

                            try {
                                // Stored checklists are deleted before the array is read, so a
                                // reply without "Checklists" still clears them. FAQs and Documents
                                // read their array first, so a missing key keeps the old rows of
                                // that type.
                                getContentResolver().delete(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, "_knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{"checklists", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank"))});
                                JSONArray checklist = data.getJSONArray("Checklists");
                                for (int j = 0; j < checklist.length(); j++) {
                                    JSONObject obj = checklist.getJSONObject(j);

                                    ContentValues mValue = new ContentValues();
                                    mValue.put("_knowledge_bank_id", obj.getString("BroadcastID"));
                                    mValue.put("_knowledge_bank_title", obj.getString("Title"));
                                    mValue.put("_knowledge_bank_desc", obj.getString("Description"));
                                    // IsOptional is parsed to an integer. A non-numeric value
                                    // throws, which skips the remaining checklists because the
                                    // catch sits outside the loop.
                                    mValue.put("_knowledge_bank_is_optional", Integer.parseInt(obj.getString("IsOptional")));
                                    mValue.put("_knowledge_bank_tag_id", obj.getString("TagID"));
                                    mValue.put("_knowledge_bank_priority", obj.getString("Priority"));
                                    mValue.put("_knowledge_bank_type", "checklists");
                                    mValue.put("_knowledge_bank_module_id", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank")));
                                    // The unique id is prefixed with the type. Example:
                                    // BroadcastID 42 becomes "checklists-42", so the same
                                    // broadcast id under two types yields distinct keys.
                                    mValue.put("_knowledge_bank_unique_id", "checklists-" + obj.getString("BroadcastID"));

                                    getContentResolver().insert(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, mValue);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }

                            try {
                                JSONArray fAQs = data.getJSONArray("FAQs");
                                getContentResolver().delete(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, "_knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{"faqs", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank"))});
                                for (int j = 0; j < fAQs.length(); j++) {
                                    JSONObject obj = fAQs.getJSONObject(j);

                                    ContentValues mValue = new ContentValues();
                                    mValue.put("_knowledge_bank_id", obj.getString("BroadcastID"));
                                    mValue.put("_knowledge_bank_title", obj.getString("Title"));
                                    mValue.put("_knowledge_bank_desc", obj.getString("Description"));
                                    mValue.put("_knowledge_bank_tag_id", obj.getString("TagID"));
                                    mValue.put("_knowledge_bank_priority", obj.getString("Priority"));
                                    mValue.put("_knowledge_bank_type", "faqs");
                                    mValue.put("_knowledge_bank_module_id", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank")));
                                    mValue.put("_knowledge_bank_unique_id", "faqs-" + obj.getString("BroadcastID"));

                                    getContentResolver().insert(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, mValue);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }

                            try {
                                JSONArray documents = data.getJSONArray("Documents");
                                getContentResolver().delete(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, "_knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{"documents", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank"))});
                                for (int j = 0; j < documents.length(); j++) {
                                    JSONObject obj = documents.getJSONObject(j);

                                    ContentValues mValue = new ContentValues();
                                    mValue.put("_knowledge_bank_id", obj.getString("BroadcastID"));
                                    mValue.put("_knowledge_bank_title", obj.getString("Title"));
                                    // For documents the stored description is taken from the
                                    // "Content" field, not from "Description".
                                    mValue.put("_knowledge_bank_desc", obj.getString("Content"));
                                    mValue.put("_knowledge_bank_tag_id", obj.getString("TagID"));
                                    mValue.put("_knowledge_bank_priority", obj.getString("Priority"));
                                    mValue.put("_knowledge_bank_type", "documents");
                                    mValue.put("_knowledge_bank_module_id", String.valueOf(Utilities.getModuleIdFromName("KnowledgeBank")));
                                    mValue.put("_knowledge_bank_unique_id", "documents-" + obj.getString("BroadcastID"));

                                    getContentResolver().insert(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, mValue);
                                }

                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Writes each child tag with its own ParentTagID and recurses into its Children. Depth is
     * limited only by the nesting of the JSON.
     */
    private void parseChildInnerLoop(JSONArray child) {
        try {
            for (int j = 0; j < child.length(); j++) {
                JSONObject childObj = child.getJSONObject(j);
                ContentValues mChildValue = new ContentValues();
                mChildValue.put("_knowledge_bank_tag_id", childObj.getString("TagID")); // Tag Id
                mChildValue.put("_knowledge_bank_module_id", childObj.getString("ModuleID")); // Module Id
                mChildValue.put("_knowledge_bank_tag_name", childObj.getString("TagName")); // Tag Name
                mChildValue.put("_knowledge_bank_tag_parent_id", childObj.getString("ParentTagID")); // Parent Id
                mChildValue.put("_knowledge_bank_tag_priority", childObj.getString("Priority")); // Priority
                getContentResolver().insert(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, mChildValue);
                try {
                    JSONArray childArray = childObj.getJSONArray("Children");
                    // Leaf tags have no Children array; the exception is swallowed and recursion
                    // stops for that branch.
                    parseChildInnerLoop(childArray);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
