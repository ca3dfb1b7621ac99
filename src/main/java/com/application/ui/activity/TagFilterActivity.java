package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.DortevexTag;
import com.application.sqlite.DBConstant;
import com.application.ui.view.FilterSelectedView;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to pick tags for filtering the content of a module.
 */

public class TagFilterActivity extends SwipeBackBaseActivity {

    private static final String TAG = "TagFilterActivity";
    // Request code when getting Result from Filter Activity.
    public static final int FILTER_REQUEST = 1008;
    private ObservableRecyclerView mParentRecyclerView;
    private ObservableRecyclerView mChildRecyclerView;
    private AppCompatTextView mToolBarTitleTv, mClearTv, mApplyFilterTv;
    private String mModuleId;
    private ImageView mToolBarBackIv;
    private WrapLinearLayoutManager mParentLayoutManager;
    private WrapLinearLayoutManager mChildLayoutManager;
    private Toolbar mToolBar;
    private Intent mIntent;
    private ParentRecyclerViewAdapter mParentAdapter;
    private ChildRecyclerViewAdapter mChildAdapter;
    private LinearLayout mSelectedLayout;
    /**
     * Rows of the left column. The parent adapter reads this field directly, and a drill-down
     * replaces it with a list holding only the clicked tag.
     */
    private ArrayList<DortevexTag> mArrayListParent = new ArrayList<>();
    /**
     * Selected entries, shown as chips and returned under "tagFilter".
     */
    private ArrayList<DortevexTag> mArrayListSelectedTag = new ArrayList<>();
    /**
     * Tag ids used by the module's content, plus all their ancestors. Child tags are kept only if
     * listed here.
     */
    private ArrayList<String> mModuleTagId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in this order because the toolbar must exist before the theme is applied,
        // mModuleId must be read before initUi queries with it, and the views must be found before
        // ripples and listeners are set. One try covers them all, so a failure skips every later
        // step.
        try {
            setContentView(R.layout.activity_filter);
            setSecurity();
            initToolBar();
            getIntentData();
            initUi();
            setMaterialRippleView();
            applyTheme();
            setUiListener();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

    }

    /**
     * This function is to retrieve the data which is passed from previous
     * activity.
     */
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                // A missing extra leaves mModuleId null.
                mModuleId = mIntent.getStringExtra("moduleId");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This function is to initialize the toolbar.
     */
    private void initToolBar() {
        try {
            // get the reference of toolbarLayout
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // set title
            mToolBarTitleTv.setText("Filter By");
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            // set toolbar
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This function is to initialize the UI elements.
     */
    private void initUi() {
        // getTagForModule must run before the first load, because child lists are filtered by
        // mModuleTagId while they are loaded.
        try {
            mChildRecyclerView = (ObservableRecyclerView) findViewById(R.id.fragmentFilterChildRecyclerView);
            mParentRecyclerView = (ObservableRecyclerView) findViewById(R.id.fragmentFilterParentRecyclerView);
            mClearTv = (AppCompatTextView) findViewById(R.id.fragmentFilterClearTv);
            mApplyFilterTv = (AppCompatTextView) findViewById(R.id.fragmentFilterApplyTv);
            mSelectedLayout = (LinearLayout) findViewById(R.id.fragmentFilterSelectedLayout);
            mParentLayoutManager = new WrapLinearLayoutManager(TagFilterActivity.this);
            mChildLayoutManager = new WrapLinearLayoutManager(TagFilterActivity.this);
            mParentRecyclerView.setLayoutManager(mParentLayoutManager);
            mChildRecyclerView.setLayoutManager(mChildLayoutManager);
            // get Module Tag ID
            getTagForModule();
            // initially set data in parent adapter as we have parent ID no 0
            checkDataInAdapter("0", false, false, 0, 0);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This function is to initialize the UI listener.
     */
    private void setUiListener() {
        setClickListener();
    }

    /**
     * This function is to set the Material Ripple effect on the views.
     */
    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mClearTv);
            setMaterialRippleOnView(mApplyFilterTv);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Here are handled the click events of the UI.
     */
    private void setClickListener() {
        try {
            mClearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // refresh top level data
                        checkDataInAdapter("0", false, false, 0, 0);
                        //clear array list
                        mArrayListSelectedTag.clear();
                        // return the cleared filter to the previous screen
                        Intent intent = new Intent();
                        // RESULT_OK with an empty "tagFilter" list reports that every filter was
                        // cleared.
                        intent.putParcelableArrayListExtra("tagFilter", mArrayListSelectedTag);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        AndroidUtilities.exitWindowAnimation(TagFilterActivity.this);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No result is set here, so the caller receives RESULT_CANCELED.
                    finish();
                    AndroidUtilities.exitWindowAnimation(TagFilterActivity.this);
                }
            });
            mApplyFilterTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        // Some entries may carry a comma-joined set of leaf ids, with a name that
                        // joins the leaf names with "/".
                        intent.putParcelableArrayListExtra("tagFilter", mArrayListSelectedTag);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        AndroidUtilities.exitWindowAnimation(TagFilterActivity.this);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This function is to check data in a Parent Adapter.
     */
    private void checkDataInAdapter(final String mParentId, final boolean isSelectedData, final boolean isChildAdapter, int mChildPos, int mTagPos) {
        // mParentId is the parent tag id to list, "0" for the top level. isChildAdapter reloads
        // from the child at mTagPos under the parent row at mChildPos. isSelectedData reloads from
        // the selected entry at mChildPos, and mTagPos is then unused.
        try {
            // check if it is a top level data or a data at particular Parent Id
            Cursor cursor = null;
            // Only the top-level mode reads a cursor. In the drill-down mode the cursor stays
            // null, and the loader works from the clicked tag instead.
            if (!isChildAdapter) {
                //get only top level data or data with particular parent Id
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, null,
                                "_dortevex_tag_parent_id=? AND _dortevex_tag_module_id=?",
                                new String[]{mParentId, mModuleId},
                                "_dortevex_tag_priority ASC");
            }
            // to check whether already data exist in a array list
            if (!isSelectedData) {
                // retrieve data from the database and store in array list
                mArrayListParent = addDortevexTagObjectListFromDBToBeans(cursor, isChildAdapter ? mArrayListParent.get(mChildPos).getmList() : mArrayListParent, null, isChildAdapter, mChildPos, mTagPos);
            } else { // If data already exist in array list (in case of loading from Selected Parent Node)
                // retrieve data from the database and store in array list
                mArrayListParent = addDortevexTagObjectListFromDBToBeans(cursor, new ArrayList<DortevexTag>(), mArrayListSelectedTag.get(mChildPos), isChildAdapter, mChildPos, mTagPos);
            }
            // The parent adapter is created only once. It reads mArrayListParent on every call, so
            // later reloads that reassign that field just need a notify.
            if (mArrayListParent.size() > 0) {
                if (mParentAdapter == null) {
                    mParentAdapter = new ParentRecyclerViewAdapter();
                    mParentRecyclerView.setAdapter(mParentAdapter);
                } else {
                    updateParentRecyclerViewAdapter(-1, true);
                }
                // Initially set the first data as Selected
                mArrayListParent.get(0).setSelected(true);
                // Check if data has children data
                if (mArrayListParent.get(0).getmList().size() > 0) {
                    // A fresh child adapter is built because each adapter keeps the list and
                    // parent position it was created with.
                    mChildAdapter = null;
                    mChildAdapter = new ChildRecyclerViewAdapter(mArrayListParent.get(0).getmList(), 0);
                    mChildRecyclerView.setAdapter(mChildAdapter);
                    updateChildRecyclerViewAdapter(-1, true);
                    updateParentRecyclerViewAdapter(-1, true);
                }
            }

            if (cursor != null)
                cursor.close();

            // In case of Top level, clear selected Filter List, Hide Selected layout.
            if (mParentId.equalsIgnoreCase("0")) {
                mSelectedLayout.setVisibility(View.GONE);
                mArrayListSelectedTag.clear();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * This function is to retrieve data from a data base and set in a array list.
     *
     * @param cursor - cursor containing the data.
     * @return - return a array list containing the data from database.
     */
    private ArrayList<DortevexTag> addDortevexTagObjectListFromDBToBeans(Cursor cursor, ArrayList<DortevexTag> mArrayList, DortevexTag mChild, boolean isChildAdapter, int mChildPos, int mTagPos) {
        try {
            DortevexTag mDortevexTag = null;

            // The clicked tag is read before the list is cleared below, because reading it
            // afterwards would find an empty list. In this mode the passed list holds the children
            // of the parent row at mChildPos, and mTagPos indexes into it.
            if (isChildAdapter)
                // Take the clicked tag from the list to reload its children data
                mDortevexTag = mArrayList.get(mTagPos);

            // The passed list is cleared, refilled in place and then returned. In the drill-down
            // mode the caller's mArrayListParent therefore becomes that same children list object.
            if (mArrayList != null && mArrayList.size() > 0)
                // clear data in an array list.
                mArrayList.clear();

            // After a drill-down the list holds only the clicked tag, with its children reloaded,
            // so the parent column shows that single tag.
            if (isChildAdapter && mDortevexTag != null) {
                try {
                    // Add children Data into it.
                    mDortevexTag.setmList(addChildDortevexTagObjectListFromDBToBeans(mDortevexTag.getmId()));
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }
                //add data in an array list
                mArrayList.add(mDortevexTag);
            } else if (mChild != null) {
                // Reached from a selected-filter chip. The list becomes just that selected entry,
                // with its children reloaded.
                try {
                    // Add children Data into it.
                    mChild.setmList(addChildDortevexTagObjectListFromDBToBeans(mChild.getmId()));
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }
                //add data in an array list
                mArrayList.add(mChild);
            } else {
                // move the cursor at first position
                cursor.moveToFirst();
                // get the index of the columns
                int mParentTagIDIndex = cursor
                        .getColumnIndex("_dortevex_tag_parent_id");
                int mIdIndex = cursor.getColumnIndex("_dortevex_tag_id");
                int mModuleIdIndex = cursor
                        .getColumnIndex("_dortevex_tag_module_id");
                int mTagIndex = cursor.getColumnIndex("_dortevex_tag_name");
                int mPriorityIndex = cursor
                        .getColumnIndex("_dortevex_tag_priority");
                // Top-level rows are not checked against mModuleTagId. Only their children are
                // filtered, inside addChildDortevexTagObjectListFromDBToBeans.
                do {
                    DortevexTag dortevexTag = new DortevexTag();
                    dortevexTag.setmParentTagId(cursor.getString(mParentTagIDIndex));
                    dortevexTag.setmId(cursor.getString(mIdIndex));
                    dortevexTag.setmTagName(cursor.getString(mTagIndex));
                    // Id and tag id both come from _dortevex_tag_id, so code that compares getmId()
                    // with getmTagId() values sees the same string.
                    dortevexTag.setmTagId(cursor.getString(mIdIndex));
                    // A non-numeric priority throws here. The outer catch then returns the rows
                    // read before it.
                    dortevexTag.setmPriority(Integer.parseInt(cursor.getString(mPriorityIndex)));
                    try {
                        // Add children Data into it.
                        dortevexTag.setmList(addChildDortevexTagObjectListFromDBToBeans(dortevexTag.getmId()));
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                    //add data in an array list
                    mArrayList.add(dortevexTag);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return mArrayList;
    }

    /**
     * This function is to retrieve the children data from database and to store it in array list.
     *
     * @param mParentId - Parent Tag Id.
     * @return - Array List containing chindren data
     */
    private ArrayList<DortevexTag> addChildDortevexTagObjectListFromDBToBeans(String mParentId) {
        ArrayList<DortevexTag> mArrayList = new ArrayList<>();
        try {
            Cursor cursor = TagFilterActivity.this.getContentResolver()
                    .query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, null,
                            "_dortevex_tag_parent_id=? AND _dortevex_tag_module_id=?",
                            new String[]{mParentId, mModuleId},
                            "_dortevex_tag_priority ASC");

            // An empty result gives an empty list, not null.
            if (cursor != null && cursor.getCount() > 0) {
                // move the cursor at first position
                cursor.moveToFirst();
                // get the index of the columns
                int mParentTagIDIndex = cursor
                        .getColumnIndex("_dortevex_tag_parent_id");
                int mIdIndex = cursor.getColumnIndex("_dortevex_tag_id");
                int mModuleIdIndex = cursor
                        .getColumnIndex("_dortevex_tag_module_id");
                int mTagIndex = cursor.getColumnIndex("_dortevex_tag_name");
                int mPriorityIndex = cursor
                        .getColumnIndex("_dortevex_tag_priority");

                do {
                    DortevexTag dortevexTag = new DortevexTag();
                    dortevexTag.setmParentTagId(cursor.getString(mParentTagIDIndex));
                    dortevexTag.setmId(cursor.getString(mIdIndex));
                    dortevexTag.setmTagId(cursor.getString(mIdIndex));
                    dortevexTag.setmTagName(cursor.getString(mTagIndex));
                    dortevexTag.setmPriority(Integer.parseInt(cursor.getString(mPriorityIndex)));

                    boolean isAdded = false;

                    // only keep tags used by the module's content
                    if(mModuleTagId != null && mModuleTagId.size() > 0) {
                        for (int i = 0; i < mModuleTagId.size(); i++) {
                            if (String.valueOf(mModuleTagId.get(i)).equalsIgnoreCase(dortevexTag.getmId())) {
                                isAdded = true;
                            }
                        }
                    }

                    if(isAdded)
                    //add data in an array list
                        mArrayList.add(dortevexTag);

                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e);
            return null;
        }
        return mArrayList;
    }

    /**
     * This function is to check if particular tag has children data.
     *
     * @param mParentId - Tag Id
     * @return - true if the tag has children data
     */
    private boolean isTagHaveChild(String mParentId) {
        // Starts false, so a failed query reports no children.
        boolean hasChild = false;
        try {
            Cursor cursor = TagFilterActivity.this.getContentResolver()
                    .query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, null,
                            "_dortevex_tag_parent_id=? AND _dortevex_tag_module_id=?",
                            new String[]{mParentId, mModuleId},
                            "_dortevex_tag_priority ASC");

            if (cursor != null && cursor.getCount() > 0) {
                // There exists a tag with this parent.
                hasChild = true;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return hasChild;
    }

    /**
     * This function is to check whether a Leaf node data clicked.
     *
     * @param mParentId - Tag ID
     * @return - true if the tag has no children data
     */
    private boolean isTagLeafNode(String mParentId) {
        // Starts true, so a failed query counts the tag as a leaf.
        boolean isLeaf = true;
        try {
            // check if the tag has children data of not. If children data exist then node is not a Leaf node.
            Cursor cursor = TagFilterActivity.this.getContentResolver()
                    .query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, null,
                            "_dortevex_tag_parent_id=? AND _dortevex_tag_module_id=?",
                            new String[]{mParentId, mModuleId},
                            "_dortevex_tag_priority ASC");

            if (cursor != null && cursor.getCount() > 0) {
                // There exists a child tag so the node is not a Leaf node.
                isLeaf = false;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return isLeaf;
    }

    /**
     * With isFromChild true, the last selected entry is removed before a drill-down appends its
     * own entries. With false, the list is left unchanged.
     */
    private void checkIfAnotherLeafNodeIsAddedAtSameLevel(DortevexTag mDortevexTag, boolean isFromChild) {
        try {
            if (mArrayListSelectedTag != null && mArrayListSelectedTag.size() > 0) {
                // check if Selected Filter ArrayList has already data in it and it is a leaf node, remove Leaf node data if another leaf node is added
                if (isTagLeafNode(mArrayListSelectedTag.get(mArrayListSelectedTag.size() - 1).getmTagId()) && isFromChild) {
                    mArrayListSelectedTag.remove(mArrayListSelectedTag.size() - 1);
                } else if (!isTagLeafNode(mArrayListSelectedTag.get(mArrayListSelectedTag.size() - 1).getmTagId()) && isFromChild) {
                    mArrayListSelectedTag.remove(mArrayListSelectedTag.size() - 1);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * This function is to add a data in a Selected Filter array list if data not exist.
     *
     * @param mDortevexTag - Dortevex Tag bean.
     * @return - always false
     */
    private boolean addSelectedFilter(DortevexTag mDortevexTag, boolean isLeaf, boolean isMultiSelect, boolean isChildSelected) {
        // In non-leaf mode the tag is added unless an entry with the same tag id exists. In leaf
        // mode only entries sharing the clicked tag's parent id are touched. Any such entry stops
        // the add, and the leaf is merged into it or taken out of it instead of getting its own
        // entry.
        try {
            // To check if array list already have Data in it.
            boolean toBeAdd = true;
            if (mArrayListSelectedTag != null && mArrayListSelectedTag.size() > 0) {
                // Compare the tag id clicked and the tag in array list with specified condition.
                for (int i = 0; i < mArrayListSelectedTag.size(); i++) {
                    if (!isLeaf) {
                        // if tag id matches, a data is added for particular tag id.
                        if (mArrayListSelectedTag.get(i).getmTagId().equalsIgnoreCase(mDortevexTag.getmTagId())) {
                            toBeAdd = false;
                            break;
                        }
                    } else {
                        if (!isChildSelected) { // In case the leaf is being selected.
                            // only tags at the same level as the clicked one are of interest
                            if (!mArrayListSelectedTag.get(i).getmParentTagId().equalsIgnoreCase(mDortevexTag.getmParentTagId())) {
                                continue;
                            }
                            // Append the leaf to the tag of the same level
                            if (isMultiSelect) {
                                // Example: an entry with id "12" and name "A" under parent 5
                                // becomes id "12,13" and name "A/B" when leaf 13 "B" under parent
                                // 5 is selected.
                                mArrayListSelectedTag.get(i).setmTagId(mArrayListSelectedTag.get(i).getmTagId() + "," + mDortevexTag.getmTagId());
                                mArrayListSelectedTag.get(i).setmTagName(mArrayListSelectedTag.get(i).getmTagName() + "/" + mDortevexTag.getmTagName());
                            }
                        } else { // In case the leaf is being deselected.
                            // only tags at the same level as the clicked one are of interest
                            if (!mArrayListSelectedTag.get(i).getmParentTagId().equalsIgnoreCase(mDortevexTag.getmParentTagId())) {
                                continue;
                            }
                            // Check if a comma delimiter exist in a selected Tag id string, there are two cases
                            if (mArrayListSelectedTag.get(i).getmTagId().contains(",")) {  // In case Multiple Leaf children selected
                                // Covert string into a array list, to remove tag id if exist
                                ArrayList<String> mArrayListSelectedMultipleTagId = new ArrayList<>(
                                        Arrays.asList(mArrayListSelectedTag.get(i).getmTagId().split(",")));
                                // Ids are split on "," and names on "/", and both lists lose the
                                // same index. They stay paired only while no tag name itself
                                // contains "/".
                                ArrayList<String> mArrayListSelectedMultipleTagName = new ArrayList<>(
                                        Arrays.asList(mArrayListSelectedTag.get(i).getmTagName().split("/")));
                                try {
                                    // Identify the tag id clicked and remove it
                                    for (int j = 0; j < mArrayListSelectedMultipleTagId.size(); j++) {
                                        // Compared with getmId() here. The loaders fill id and tag
                                        // id from the same column.
                                        if (mArrayListSelectedMultipleTagId.get(j).equalsIgnoreCase(mDortevexTag.getmId())) {
                                            mArrayListSelectedMultipleTagId.remove(j);
                                            mArrayListSelectedMultipleTagName.remove(j);
                                        }
                                    }
                                } catch (Exception e) {
                                    FileLog.e(TAG, e);
                                }
                                // Set string to Selected Tag String
                                mArrayListSelectedTag.get(i).setmTagId(StringUtils.join(mArrayListSelectedMultipleTagId, ","));
                                mArrayListSelectedTag.get(i).setmTagName(StringUtils.join(mArrayListSelectedMultipleTagName, "/"));
                            } else {  // In case of single child leaf node selected
                                // Remove tag Id and Tag name as the only selected leaf is deselected.
                                mArrayListSelectedTag.remove(i);
                            }
                        }
                        // Reached only for entries at the same level, because the checks above
                        // skip the others.
                        toBeAdd = false;
                    }
                }
            }

            if (toBeAdd) {
                // if Data not already exist, added a Data in a array list.
                mArrayListSelectedTag.add(mDortevexTag);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return false;
    }


    /**
     * This function is to set Selected Filter.
     */
    private void updateSelectedFilter() {
        try {
            // Old chips are removed and rebuilt from mArrayListSelectedTag. With an empty list the
            // bar is only hidden.
            if (mArrayListSelectedTag != null && mArrayListSelectedTag.size() > 0) {
                // Remove all Views from layout
                mSelectedLayout.removeAllViews();
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                for (int i = 0; i < mArrayListSelectedTag.size(); i++) {
                    FilterSelectedView mFilterSelectedView = new FilterSelectedView(TagFilterActivity.this);
                    mFilterSelectedView.setText(mArrayListSelectedTag.get(i).getmTagName());
                    mSelectedLayout.addView(mFilterSelectedView);
                    final int finalI = i;
                    // finalI is the chip's index when the bar was built. The bar is rebuilt after
                    // each change, so the index matches the list.
                    mFilterSelectedView.getFilterLayout().setOnClickListener(new View.OnClickListener() { // on click of a selected tag
                        @Override
                        public void onClick(View view) { // load data from a view layout clicked
                            // Reloads from this selected entry. checkDataInAdapter uses finalI to
                            // pick it from mArrayListSelectedTag.
                            try {
                                FileLog.e(TAG, mArrayListSelectedTag.get(finalI).getmTagName());
                                // Reload the data starting at the clicked tag.
                                checkDataInAdapter(mArrayListSelectedTag.get(finalI).getmTagId(), true, false, finalI, 0);

                                // Remove the tags selected after the clicked one
                                for (int i = mArrayListSelectedTag.size() - 1; i > finalI; i--) {
                                    mArrayListSelectedTag.remove(i);
                                }

                                try {
                                    // Clicking the first chip drops the whole selection and hides
                                    // the bar.
                                    if (finalI == 0) {
                                        mSelectedLayout.setVisibility(View.GONE);
                                        mArrayListSelectedTag.clear();
                                    }

                                    if (mArrayListSelectedTag.size() > finalI + 1)
                                        mArrayListSelectedTag.remove(finalI + 1);
                                } catch (Exception e) {
                                    FileLog.e(TAG, e);
                                }

                                // Update Selected Filter.
                                updateSelectedFilter();
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }
                    });
                }
                mSelectedLayout.setVisibility(View.VISIBLE);
                mSelectedLayout.forceLayout();
            } else {
                mSelectedLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * To check whether data can be notify to adapter or not.
     *
     * @param mPosition
     * @param isToChangeOrRemove
     */
    private void updateParentRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            // new Handler() binds to the calling thread's Looper, here the main thread. Posting
            // runs the notify after the current click or load finishes, so state changes made
            // after this call are included.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // -1 means the whole range. With isToChangeOrRemove false, a single
                        // position is removed only when it is above 0. Every call in this class
                        // passes (-1, true).
                        if (mPosition != -1 && isToChangeOrRemove) {
                            if (mParentRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mParentRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            mParentRecyclerView.getAdapter().notifyItemRangeChanged(0, mParentAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            if (mParentRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
                                mParentRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else {
                            if (mParentAdapter.getItemCount() > 0) {
                                mParentRecyclerView.getAdapter().notifyItemRangeChanged(0, mParentAdapter.getItemCount());
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * To check whether data can be notify to adapter or not.
     *
     * @param mPosition
     * @param isToChangeOrRemove
     */
    private void updateChildRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            // Same modes as updateParentRecyclerViewAdapter, applied to the child column.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPosition != -1 && isToChangeOrRemove) {
                            if (mChildRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mChildRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            mChildRecyclerView.getAdapter().notifyItemRangeChanged(0, mChildAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            if (mChildRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
                                mChildRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else {
                            if (mChildAdapter.getItemCount() > 0) {
                                mChildRecyclerView.getAdapter().notifyItemRangeChanged(0, mChildAdapter.getItemCount());
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Parent
     */
    private class ParentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ParentRecyclerViewAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ParentViewHolder(LayoutInflater.from(TagFilterActivity.this).inflate(R.layout.item_recycler_filter_parent, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                // The selected row is drawn white, the others off-white.
                if (mArrayListParent.get(position).isSelected()) {
                    ((ParentViewHolder) holder).mParentTv.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    ((ParentViewHolder) holder).mParentTv.setBackgroundColor(getResources().getColor(R.color.unread_background_offwhite));
                }
                ((ParentViewHolder) holder).mParentTv.setText(mArrayListParent.get(position).getmTagName());

                ((ParentViewHolder) holder).mParentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Exactly one row is marked selected after a click.
                            for (int i = 0; i < mArrayListParent.size(); i++) {
                                mArrayListParent.get(i).setSelected(false);
                            }
                            mArrayListParent.get(position).setSelected(true);

                            // A tag without children leaves the child column unchanged.
                            if (mArrayListParent.get(position).getmList().size() > 0) {
                                mChildAdapter = null;
                                mChildAdapter = new ChildRecyclerViewAdapter(mArrayListParent.get(position).getmList(), position);
                                mChildRecyclerView.setAdapter(mChildAdapter);
                                updateChildRecyclerViewAdapter(-1, true);
                                updateParentRecyclerViewAdapter(-1, true);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });

            } catch (Exception e) {
                FileLog.e(TAG, e);
            }

        }

        @Override
        public int getItemCount() {
            return mArrayListParent.size();
        }

        class ParentViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mParentTv;

            public ParentViewHolder(View itemView) {
                super(itemView);
                mParentTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerFilterParentTv);
            }
        }

    }

    /**
     * Child
     */
    private class ChildRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<DortevexTag> mArrayListChild;
        /**
         * Index of the row in mArrayListParent whose children this adapter shows. It is used to
         * rebuild the parent tag on click.
         */
        int mParentPosition;

        public ChildRecyclerViewAdapter(ArrayList<DortevexTag> mArrayListChild, int mParentPosition) {
            this.mArrayListChild = mArrayListChild;
            this.mParentPosition = mParentPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(LayoutInflater.from(TagFilterActivity.this).inflate(R.layout.item_recycler_filter_child, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                ((ChildViewHolder) holder).mChildTv.setText(mArrayListChild.get(position).getmTagName());

                // Leaf status comes from a database query on each bind. It counts every child row
                // in the table, not only the rows kept by the module-tag filter, so a tag whose
                // children were all filtered out still gets no checkbox. Non-leaves hide the
                // checkbox with INVISIBLE, which keeps its space.
                if (isTagLeafNode(mArrayListChild.get(position).getmTagId())) {
                    ((ChildViewHolder) holder).mChildIv.setVisibility(View.VISIBLE);
                    if (mArrayListChild.get(position).isSelected()) {
                        ((ChildViewHolder) holder).mChildIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_checkbox_selected));
                    } else {
                        ((ChildViewHolder) holder).mChildIv.setImageDrawable(getResources().getDrawable(R.drawable.filter_checkbox_normal));
                    }
                } else {
                    ((ChildViewHolder) holder).mChildIv.setVisibility(View.INVISIBLE);
                }

                ((ChildViewHolder) holder).mChildLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Parent Tag
                            DortevexTag mParentDortevexTag = new DortevexTag(mArrayListParent.get(mParentPosition).getmId(), mArrayListParent.get(mParentPosition).getmTagId(), mArrayListParent.get(mParentPosition).getmTagName(),
                                    mArrayListParent.get(mParentPosition).getmType(), mArrayListParent.get(mParentPosition).getmPosition(), mArrayListParent.get(mParentPosition).isSelected(),
                                    mArrayListParent.get(mParentPosition).getmPriority(), mArrayListParent.get(mParentPosition).getmParentTagId(), mArrayListParent.get(mParentPosition).getmList());

                            // Child Tag
                            DortevexTag mChildDortevexTag = new DortevexTag(mArrayListChild.get(position).getmId(), mArrayListChild.get(position).getmTagId(), mArrayListChild.get(position).getmTagName(),
                                    mArrayListChild.get(position).getmType(), mArrayListChild.get(position).getmPosition(), mArrayListChild.get(position).isSelected(),
                                    mArrayListChild.get(position).getmPriority(), mArrayListChild.get(position).getmParentTagId(), mArrayListChild.get(position).getmList());

                            // A non-leaf click records the parent and the child, then drills down.
                            // The parent column becomes the clicked child, and this column shows
                            // its children.
                            if (!isTagLeafNode(mArrayListChild.get(position).getmTagId())) {
                                // check if this is first Selected filter and it is leaf node, it will be deleted if another Child along Tree is added
                                checkIfAnotherLeafNodeIsAddedAtSameLevel(mChildDortevexTag, true);
                                // Add non Leaf node
                                addSelectedFilter(mParentDortevexTag, false, false, false);
                                addSelectedFilter(mChildDortevexTag, false, false, false);
                                checkDataInAdapter(mArrayListChild.get(position).getmTagId(), false, true, mParentPosition, position);
                                updateSelectedFilter();
                            } else if (isTagLeafNode(mArrayListChild.get(position).getmTagId())) {
                                // With isLeaf true and isMultiSelect false nothing is appended.
                                // The parent is added only when no selected entry shares its
                                // parent id.
                                addSelectedFilter(mParentDortevexTag, true, false, false);
                                // isSelected() is read before the toggle below, so true here means
                                // the leaf is being deselected. Calling this after the toggle
                                // would swap select and deselect.
                                addSelectedFilter(mChildDortevexTag, true, true, mArrayListChild.get(position).isSelected());
                                checkIfAnotherLeafNodeIsAddedAtSameLevel(mChildDortevexTag, false);
                                mArrayListChild.get(position).setSelected(!mArrayListChild.get(position).isSelected());
                                updateChildRecyclerViewAdapter(-1, true);
                                updateSelectedFilter();
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });

            } catch (Exception e) {
                FileLog.e(TAG, e);
            }

        }

        @Override
        public int getItemCount() {
            return mArrayListChild.size();
        }

        class ChildViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mChildTv;
            ImageView mChildIv;
            FrameLayout mChildLayout;

            public ChildViewHolder(View itemView) {
                super(itemView);
                mChildTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerFilterChildTv);
                mChildIv = (ImageView) itemView.findViewById(R.id.itemRecyclerFilterChildIv);
                mChildLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerFilterChildLayout);
            }
        }
    }


    /**
     * Local Tag Ids
     */
    private void getTagForModule() {
        try {
            // Cleared so repeated calls do not accumulate ids.
            mModuleTagId.clear();
            Cursor cursor = null;
            // The module's category picks the content table. An unrecognized category leaves
            // cursor null and mModuleTagId empty, which hides every child tag.
            String mModuleCategory = Utilities.getCategoryFromModule(mModuleId);
            if (mModuleCategory.equalsIgnoreCase("dortevex")) {
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Dortevex_Columns.CONTENT_URI,
                                new String[]{"DISTINCT _dortevex_tag_id"},
                                "_dortevex_module_id=?",
                                new String[]{mModuleId},
                                null);
            } else if (mModuleCategory.equalsIgnoreCase("training")) {
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Training_Columns.CONTENT_URI,
                                new String[]{"DISTINCT _training_tag_id"},
                                "_training_module_id=?",
                                new String[]{mModuleId},
                                null);
            } else if (mModuleCategory.equalsIgnoreCase("event")) {
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Event_Columns.CONTENT_URI,
                                new String[]{"DISTINCT _event_tag_id"},
                                "_event_module_id=?",
                                new String[]{mModuleId},
                                null);
            } else if (mModuleCategory.equalsIgnoreCase("feedback")) {
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Feedback_Columns.CONTENT_URI,
                                new String[]{"DISTINCT _feedback_tag_id"},
                                "_feedback_module_id=?",
                                new String[]{mModuleId},
                                null);
            } else if (mModuleCategory.equalsIgnoreCase("TargetedNotification")) {
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Target_Columns.CONTENT_URI,
                                new String[]{"DISTINCT _target_tag_id"},
                                "_target_module_id=?",
                                new String[]{mModuleId},
                                null);
            } else if (mModuleCategory.equalsIgnoreCase("award")) {
                cursor = TagFilterActivity.this.getContentResolver()
                        .query(DBConstant.Award_Columns.CONTENT_URI,
                                new String[]{"DISTINCT _award_tag_id"},
                                "_award_module_id=?",
                                new String[]{mModuleId},
                                null);
            }

            // An empty result leaves mModuleTagId empty.
            if (cursor != null && cursor.getCount() > 0) {
                // move the cursor at first position
                cursor.moveToFirst();
                do {
                    try {
                        if (mModuleCategory.equalsIgnoreCase("dortevex")) {
                            int mTagId = cursor.getColumnIndex("_dortevex_tag_id");
                            mModuleTagId.add(cursor.getString(mTagId));
                        } else if (mModuleCategory.equalsIgnoreCase("training")) {
                            int mTagId = cursor.getColumnIndex("_training_tag_id");
                            mModuleTagId.add(cursor.getString(mTagId));
                        } else if (mModuleCategory.equalsIgnoreCase("event")) {
                            int mTagId = cursor.getColumnIndex("_event_tag_id");
                            mModuleTagId.add(cursor.getString(mTagId));
                        } else if (mModuleCategory.equalsIgnoreCase("feedback")) {
                            int mTagId = cursor.getColumnIndex("_feedback_tag_id");
                            mModuleTagId.add(cursor.getString(mTagId));
                        } else if (mModuleCategory.equalsIgnoreCase("TargetedNotification")) {
                            int mTagId = cursor.getColumnIndex("_target_tag_id");
                            mModuleTagId.add(cursor.getString(mTagId));
                        } else if (mModuleCategory.equalsIgnoreCase("award")) {
                            int mTagId = cursor.getColumnIndex("_award_tag_id");
                            mModuleTagId.add(cursor.getString(mTagId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }

            if (cursor != null)
                cursor.close();

            // Ancestors are added after the content ids are read, so the same filter covers them.
            getAllParentTagId();

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Walks mModuleTagId while it grows. size() is read on every pass, so a parent id appended
     * here is looked up later in the same loop, and the whole chain of ancestors is added. For
     * example, content using tag 7, whose parent is 3, whose parent is 1, turns [7] into [7, 3,
     * 1]. contains() lets each id be appended here at most once, so the loop ends after every
     * distinct id has been visited.
     */
    private void getAllParentTagId() {
        try {
            for (int i = 0; i < mModuleTagId.size(); i++) {
                try {
                    Cursor cursor = TagFilterActivity.this.getContentResolver()
                            .query(DBConstant.Dortevex_Tag_Columns.CONTENT_URI,
                                    new String[]{"_dortevex_tag_parent_id"},
                                    "_dortevex_tag_module_id=? AND _dortevex_tag_id=?",
                                    new String[]{mModuleId, mModuleTagId.get(i)},
                                    null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int mTagIDColumn = cursor.getColumnIndex("_dortevex_tag_parent_id");
                        String mParentId = cursor.getString(mTagIDColumn);
                        // An empty parent id ends the climb for this tag.
                        if (!TextUtils.isEmpty(mParentId)) {
                            if (!mModuleTagId.contains(mParentId)) {
                                mModuleTagId.add(mParentId);
                            }
                        }
                    }
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

            }

        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

}
