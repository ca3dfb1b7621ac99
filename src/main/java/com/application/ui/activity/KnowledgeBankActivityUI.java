/*
 * Shows a module's knowledge bank tags as a three-level list of root, header and product rows read
 * from the local content provider, and fetches and stores them from the server when needed. The
 * tag tree is flattened into one shared ArrayList in depth-first order. Each row carries a root
 * position and a header position, which expand and collapse clicks use to find the rows under it,
 * and the adapter re-reads that list on every bind. A server response is written into the tag
 * table at once and into the checklist, FAQ and document tables on a background queue, and its raw
 * JSON is kept for comparison on swipe-to-refresh. Tapping a leaf tag opens a document or list
 * screen for its content, and tapping a product that has child tags opens this activity again
 * scoped to that tag.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.KnowledgeBankTag;
import com.application.sqlite.DBConstant;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to display the knowledge bank tags as an expandable list.
 */

@SuppressWarnings("ALL")
public class KnowledgeBankActivityUI extends SwipeBackBaseActivity {

    /**
     * Log tag used by every FileLog call in the activity; the adapter declares its own.
     */
    private static final String TAG = KnowledgeBankActivityUI.class.getSimpleName();

    /**
     * Set to this activity in initUi and used as the context for the intents built in
     * redirectToNextScreen.
     */
    private Context mContext;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private AppCompatTextView mToolBarProductTv;
    private ImageView mToolBarBackIv;

    private ObservableRecyclerView mRecyclerView;
    private WrapLinearLayoutManager mGridLayoutManager;
    private ProgressWheel mProgressWheel;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Intent mIntent;
    private FrameLayout mRootLayout;

    /**
     * Flattened tag tree shared by the loaders and the adapter: each root is followed by its
     * headers, and each header by its products. It is created when the first row is added, so it
     * stays null until the DB holds tags for this module, and syncDataWithApi relies on that.
     */
    private ArrayList<KnowledgeBankTag> mArrayListKnowledgeBankTag;
    private RecyclerAdapter mAdapter;
    private ImageLoader mImageLoader;

    /**
     * Expand and collapse icons, loaded whenever an adapter is built and reused by every header
     * row.
     */
    private Drawable mExpandedDrawable;
    private Drawable mCollapseDrawable;

    /**
     * Running counters while the tree loads: mRootPosition is the position of the last root added
     * and mHeaderPosition that of the last header, both -1 before any. Only
     * checkDataInAdapterForRoot resets them.
     */
    private int mRootPosition = -1;
    private int mHeaderPosition = -1;

    /**
     * Comes from the isFromRoot extra and is true when the extra is absent. True shows every root
     * with its subtree and allows swipe-to-refresh; false shows only the tags under the tag id
     * given in the intent.
     */
    private boolean isRootScreen = false;

    /**
     * Highlight state written by businessLogicOnChipSelected and cleared by refreshContent;
     * mSelectedTagId is also set by redirectToNextScreen to the tag whose content it opens.
     */
    private boolean isContinueHighlighted = false;
    private String mSelectedTagId;
    private int mSelectedItemPosition;
    private int mSelectedTagPosition;
    private RecyclerView.ItemDecoration mItemDecoration;
    private String mIntentTagId;
    /**
     * Marks that a header has already taken header position 0, so later headers loaded with a -1
     * header argument take mHeaderPosition + 1 instead of 0 again. It is never reset, and a reload
     * still starts at 0 because mHeaderPosition goes back to -1.
     */
    private boolean isAlreadyHeaderPosition = false;

    private String mModuleId;
    private String mTitle;

    /**
     * Set by row clicks: true with the clicked row's index after a header toggle, false and -1
     * after a root or product click.
     */
    private boolean isToAnimate = false;
    private int isToAnimatePosition = -1;

    /**
     * True only while the first API load re-reads the root tags, so an empty result at that point
     * does not start another API load.
     */
    private boolean isReloadAfterApiLoad = false;

    /**
     * Sets up the screen in an order the later steps need: getIntentData must run before initUi
     * and setUiListener, because both branch on isRootScreen and query by mModuleId. Each step
     * catches and logs its own errors, so a failing step does not stop the ones after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sales_assist);
            setSecurity();
            initToolBar();
            getIntentData();
            initUi();
            setUiListener();
            applyTheme();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back from a child screen records another view.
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
            AndroidUtilities.exitWindowAnimation(KnowledgeBankActivityUI.this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Runs again after getIntentData invalidates the menu; the search item is made visible for
     * both root and child screens.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try {
            if (isRootScreen)
                menu.findItem(R.id.action_search).setVisible(true);
            else
                menu.findItem(R.id.action_search).setVisible(true);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Method to inflate menu options
     *
     * @param menu
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        return true;
    }

    /**
     * Method to handle menu item selection
     *
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens SearchActivity limited to knowledge bank content of this module. The
        // toolbar home button closes the screen with the same exit animation as back.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                Intent mIntent = new Intent(this, SearchActivity.class);
                mIntent.putExtra("category", "knowledgebank");
                mIntent.putExtra("moduleFilter", true);
                mIntent.putExtra("moduleId", mModuleId);
                startActivity(mIntent);
                AndroidUtilities.enterWindowAnimation(KnowledgeBankActivityUI.this);
                return true;
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * * This method will call the theme utility method and apply theme to this view
     */
    private void applyTheme() {
        try {
            // Called last in onCreate, after initToolBar has set up the toolbar it styles.
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Makes the toolbar the action bar so onCreateOptionsMenu inflates into it. The title is the
     * module display name resolved for the KnowledgeBank key.
     */
    private void initToolBar() {
        try {
            // setup toolbar
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("KnowledgeBank"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    /**
     * Reads the screen's scope: the parent tag's title and id for child screens, isFromRoot, and
     * moduleId, which every query and the API request filter by. Invalidating the menu makes
     * onPrepareOptionsPanel run again with the new isRootScreen.
     */
    private void getIntentData() {
        try {
            mIntent = getIntent();
            mTitle = mIntent.getStringExtra("title");
            isRootScreen = mIntent.getBooleanExtra("isFromRoot",true);
            mIntentTagId = mIntent.getStringExtra("id");
            mModuleId = mIntent.getStringExtra("moduleId");
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
    /**
     * Binds the list views and loads the first data. A child screen loads only the tags under
     * mIntentTagId and shows the parent tag's title in a bar below the toolbar, with a fixed color
     * and 18sp text.
     */
    private void initUi() {
        try {
            mRootLayout = (FrameLayout) findViewById(R.id.activitySalesAssistLayout);

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
            mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            mToolBarProductTv = (AppCompatTextView) findViewById(R.id.layoutToolbarProduct);
            mToolBarProductTv.setVisibility(View.GONE);

            mGridLayoutManager = new WrapLinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mGridLayoutManager);

            mImageLoader = ApplicationLoader.getUILImageLoader();
            mContext = KnowledgeBankActivityUI.this;

            // The order matters: checkDataInAdapterForRoot fills the list first, and
            // syncDataWithApi starts a background refresh only when that list is non-empty. With
            // an empty DB the first call has already started the full API load.
            if(isRootScreen) {
                checkDataInAdapterForRoot();
                syncDataWithApi();
            }else{
                checkDataInAdapterForHeader(mIntentTagId);
                mToolBarProductTv.setVisibility(View.VISIBLE);
                mToolBarProductTv.setText(mTitle);
                mToolBarProductTv.setBackgroundColor(Color.parseColor("#ee4023"));
                mToolBarProductTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            // Only the root screen gets a refresh listener in setUiListener, so child screens turn
            // the pull gesture off.
            if(!isRootScreen)
                mSwipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The toolbar back icon closes the screen; the swipe colors and refresh listener are set only
     * on the root screen.
     */
    private void setUiListener() {
        try {
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(KnowledgeBankActivityUI.this);
                }
            });
            if(isRootScreen) {
                setSwipeRefreshLayoutCustomisation();
                setSwipeRefreshListener();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Starts a silent refresh only when tags are already shown and the device is online; otherwise
     * it just stops the swipe spinner. Example: a first launch with an empty DB leaves the list
     * null, so this does nothing while the full load started by checkDataInAdapterForRoot runs.
     */
    private void syncDataWithApi() {
        try {
            if (mArrayListKnowledgeBankTag != null && mArrayListKnowledgeBankTag.size() > 0 && Utilities.isInternetConnected())
                doCheckKnowledgeBankWithApi(true);
            else
                mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Loads the root tags from DB, or fetches them from the API when none are stored
     */
    private void checkDataInAdapterForRoot() {
        try {
            // Positions restart at -1, so the first root and the first header get 0 on every
            // reload.
            mRootPosition = -1;
            mHeaderPosition = -1;
            String mSelection = "_knowledge_bank_tag_parent_id=? AND _knowledge_bank_tag_module_id=?";

            String[] mSelectionArgs = new String[]{"0",mModuleId};
            String mOrderBy = "_knowledge_bank_tag_priority ASC";
            // Root tags are the rows stored with parent id 0, which is how parseDataFromApi writes
            // top-level tags, ordered by priority.
            Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, mSelection, mSelectionArgs, mOrderBy);
            // No stored root tags for this module starts a first load from the API. That load
            // stores the tags and calls this method again, which starts no further load.
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    // The helper walks the whole cursor itself, so moveToNext below returns false
                    // and this loop body runs once.
                    addKnowledgeBankTagObjectListFromDBToBeans(mCursor, mRootPosition, mHeaderPosition, "Root");

                } while (mCursor.moveToNext());
                if (mArrayListKnowledgeBankTag.size() > 0) {
                    setRecyclerAdapter();
                    if (mCursor != null)
                        mCursor.close();
                }
            } else if (!isReloadAfterApiLoad) {
                doCheckKnowledgeBankWithApi(false);
            }
            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Loads the header tags below the given parent tag
     */
    private void checkDataInAdapterForHeader(String tagId) {
        try {
            String mSelection = "_knowledge_bank_tag_parent_id=? AND _knowledge_bank_tag_module_id=?";

            // Called once per root while the root list loads, and once with the intent tag id on a
            // child screen. Each header row it adds then loads its own products.
            String[] mSelectionArgs = new String[]{tagId,mModuleId};
            String mOrderBy = "_knowledge_bank_tag_priority ASC";
            Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, mSelection, mSelectionArgs, mOrderBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    // Passes the current counters. On the root screen mRootPosition is the parent
                    // root's position, so each header records which root it belongs to; on a child
                    // screen both values are -1.
                    addKnowledgeBankTagObjectListFromDBToBeans(mCursor, mRootPosition, mHeaderPosition, "Header");

                } while (mCursor.moveToNext());
                // Only a child screen builds the adapter here. On the root screen
                // checkDataInAdapterForRoot builds it once, after the whole tree is loaded.
                if (!isRootScreen){
                    if (mArrayListKnowledgeBankTag.size() > 0) {
                        setRecyclerAdapter();
                        if (mCursor != null)
                            mCursor.close();
                    }
                }
            } else {
                if (mCursor != null)
                    mCursor.close();
            }
            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Loads the product tags below the given parent tag
     */
    private void checkDataInAdapterForProduct(String tagId) {
        try {
            String mSelection = "_knowledge_bank_tag_parent_id=? AND _knowledge_bank_tag_module_id=?";

            // Products are the direct children of a header. Their own children are not loaded
            // here; a tapped product that has children opens a new screen instead.
            String[] mSelectionArgs = new String[]{tagId,mModuleId};
            String mOrderBy = "_knowledge_bank_tag_priority ASC";
            Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, mSelection, mSelectionArgs, mOrderBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    // mHeaderPosition was just incremented for the parent header, so every product
                    // stores that header's position and its root's position, which
                    // updateExpandCollapseHeader matches on.
                    addKnowledgeBankTagObjectListFromDBToBeans(mCursor, mRootPosition, mHeaderPosition, "Product");

                } while (mCursor.moveToNext());
            } else {
                if (mCursor != null)
                    mCursor.close();
            }
            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Method to get knowledgeBankTag data from DB and convert it to bean object
     *
     * @param mCursor
     */
    private void addKnowledgeBankTagObjectListFromDBToBeans(Cursor mCursor, int mPosition, int mHeaderItemPosition, String mType) {
        // Adds one bean per cursor row and recurses: each root row loads its headers, and each
        // header row its products, before the next row is read, so the list ends up in depth-first
        // order.
        try {
            // Get table scheme index
            int mIndexTagId = mCursor.getColumnIndex("_knowledge_bank_tag_id");
            int mIndexTagName = mCursor.getColumnIndex("_knowledge_bank_tag_name");
            int mIndexParentTagId = mCursor.getColumnIndex("_knowledge_bank_tag_parent_id");
            int mIndexTagPriority = mCursor.getColumnIndex("_knowledge_bank_tag_priority");

            if (mArrayListKnowledgeBankTag == null)
                mArrayListKnowledgeBankTag = new ArrayList<>();

            // Rewinds the cursor so every row is read, even though the caller already positioned
            // it.
            mCursor.moveToFirst();
            do {
                KnowledgeBankTag mKnowledgeBankTag = new KnowledgeBankTag();
                mKnowledgeBankTag.setmTagId(mCursor.getString(mIndexTagId));
                mKnowledgeBankTag.setmTagName(mCursor.getString(mIndexTagName));
                mKnowledgeBankTag.setmType(mType);
                mKnowledgeBankTag.setmParentTagId(mCursor.getString(mIndexParentTagId));
                mKnowledgeBankTag.setmPriority(mCursor.getString(mIndexTagPriority));
                // Roots start expanded. Example: with mRootPosition at -1 the first root gets 0;
                // after it is counted, the second root gets 0 + 1 = 1. Both branches give
                // mRootPosition + 1.
                if (mType.equalsIgnoreCase("Root")) {
                    mKnowledgeBankTag.setExpanded(true);
                    if (mRootPosition == -1)
                        mKnowledgeBankTag.setmPosition(0);
                    else
                        mKnowledgeBankTag.setmPosition(mRootPosition + 1);

                    mKnowledgeBankTag.setHeaderExpanded(false);
                    mKnowledgeBankTag.setmHeaderPosition(mHeaderItemPosition);
                }else if(mType.equalsIgnoreCase("Header")) {
                    mKnowledgeBankTag.setExpanded(true);
                    if (mHeaderItemPosition == -1) {
                        if(!isAlreadyHeaderPosition) {
                            mKnowledgeBankTag.setmHeaderPosition(0);
                            isAlreadyHeaderPosition = true;
                        } else{
                            mKnowledgeBankTag.setmHeaderPosition(mHeaderPosition + 1);
                        }
                    } else
                        mKnowledgeBankTag.setmHeaderPosition(mHeaderPosition + 1);

                    mKnowledgeBankTag.setHeaderExpanded(false);
                    mKnowledgeBankTag.setmPosition(mPosition);
                    // childAvail decides whether the header shows its expand icon, and it costs
                    // one DB query per header.
                    mKnowledgeBankTag.setChildAvail(isChildAvailable(mKnowledgeBankTag.getmTagId()));
                }else {
                    // Products start hidden and keep the root and header positions passed in by
                    // checkDataInAdapterForProduct.
                    mKnowledgeBankTag.setExpanded(false);
                    mKnowledgeBankTag.setHeaderExpanded(false);
                    mKnowledgeBankTag.setmPosition(mPosition);
                    mKnowledgeBankTag.setmHeaderPosition(mHeaderItemPosition);
                }
                // The bean is added before its children are loaded, which places each parent
                // directly above its own subtree.
                mArrayListKnowledgeBankTag.add(mKnowledgeBankTag);
                // The counter is raised before recursing, so the children receive this row's
                // position as their parent position.
                if (mType.equalsIgnoreCase("Root")) {
                    mRootPosition = mRootPosition + 1;
                    checkDataInAdapterForHeader(mKnowledgeBankTag.getmTagId());
                } else if (mType.equalsIgnoreCase("Header")) {
                    mHeaderPosition = mHeaderPosition + 1;
                    checkDataInAdapterForProduct(mKnowledgeBankTag.getmTagId());
                }
            } while (mCursor.moveToNext());


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Method to set custom adapter of knowledge bank tags
     */
    private void setRecyclerAdapter() {
        try {
            // The first call builds and attaches the adapter. Later calls go through
            // updateRecyclerViewAdapter, which nulls mAdapter and comes back here, so each call
            // ends with a new adapter over the current list.
            if (mAdapter == null) {
                mAdapter = new RecyclerAdapter();
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
                // Change animations run with zero duration, so rows updated in place switch state
                // at once.
                mRecyclerView.getItemAnimator().setChangeDuration(0);
                // Keeps up to one fewer view off-screen than the current row count, without
                // rebinding. Callers only get here with at least one row, so the size is never
                // negative. It is sized only when the adapter is first built.
                mRecyclerView.setItemViewCacheSize(mArrayListKnowledgeBankTag.size() - 1);

            } else {
                updateRecyclerViewAdapter(-1, true);
            }
            // Now show recyclerView and hide progress bar
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }


    }

    private void setSwipeRefreshLayoutCustomisation() {
        try {
            // Sets the five colors the refresh spinner cycles through.
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try {
            // A pull runs the same background refresh as initUi; syncDataWithApi or the API
            // callback stops the spinner.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        syncDataWithApi();
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Method to update recyclerView adapter
     */
    private void updateRecyclerViewAdapter(int mPosition, boolean shouldNotifyItemChanged) {
        try {
            // Drops the adapter so setRecyclerAdapter builds a new one over the current list, and
            // every visible row is bound again against the latest flags.
            mAdapter = null;
            setRecyclerAdapter();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    /**
     * Method to update/remove recyclerView
     * <p/>
     * This method will be use internal from activity
     */
    private void updateRecyclerViewAdapterNotify(final int mPosition, final boolean shouldNotifyItemChanged) {
        try {
            // Posts to a Handler on the calling thread's looper, so the notification runs after
            // the current work on that thread. A row index with true rebinds that row; -1 with
            // true rebinds every row; an index above 0 with false reports that row removed; -1
            // with false rebinds every row if there are any.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // update row item
                        if (mPosition != -1 && shouldNotifyItemChanged) {
                            // Example: with 10 items and position 4, the check 10 >= 4 passes and
                            // row 4 is rebound.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition)
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                        }
                        // update all items
                        else if (mPosition == -1 && shouldNotifyItemChanged) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        }
                        // notify item remove for sub child
                        else if (mPosition != -1 && !shouldNotifyItemChanged) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0)
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                        }
                        // refresh all items
                        else {
                            if (mAdapter.getItemCount() > 0)
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        }

                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }


    }

    /**
     * RecyclerViews Adapter
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

        private final String TAG = RecyclerAdapter.class.getSimpleName();

        /**
         * View type codes returned by getItemViewType and mapped to a layout each in
         * onCreateViewHolder.
         */
        private final int VIEW_TYPE_PRODUCT = 0;
        private final int VIEW_TYPE_ROOT = 1;
        private final int VIEW_TYPE_HEADER = 2;
        private LayoutInflater mInflater;

        public RecyclerAdapter() {
            // Each new adapter reloads the expand and collapse icons into the activity's fields.
            mInflater = LayoutInflater.from(KnowledgeBankActivityUI.this);
            mExpandedDrawable = getResources().getDrawable(R.drawable.ic_kyc_expand);
            mCollapseDrawable = getResources().getDrawable(R.drawable.ic_kyc_collapse);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        /**
         * Compares the row's type string case-insensitively; any type other than Header or Root,
         * including an unknown one, is drawn as a product row.
         */
        public int getItemTypeFromObject(int position) {
            if (mArrayListKnowledgeBankTag.get(position).getmType().equalsIgnoreCase("Header")) {
                return VIEW_TYPE_HEADER;
            } else if (mArrayListKnowledgeBankTag.get(position).getmType().equalsIgnoreCase("Root")) {
                return VIEW_TYPE_ROOT;
            } else if (mArrayListKnowledgeBankTag.get(position).getmType().equalsIgnoreCase("Product")) {
                return VIEW_TYPE_PRODUCT;
            }
            return VIEW_TYPE_PRODUCT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_ROOT:
                    return new RootViewHolder(mInflater.inflate(R.layout.item_kyc_root_header, parent, false));
                case VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(mInflater.inflate(R.layout.item_kyc_expand_header, parent, false));
                default:
                    return new ProductViewHolder(mInflater.inflate(R.layout.item_kyc_product, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder class, which follows the view type chosen in
            // onCreateViewHolder.
            if (holder instanceof ProductViewHolder) {
                processProductViewHolder(holder, position);
            } else if (holder instanceof RootViewHolder) {
                processRootViewHolder(holder, position);
            } else if (holder instanceof HeaderViewHolder) {
                processHeaderViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // Counts every row, hidden ones included; hidden rows stay in the list and are shrunk
            // to zero size when bound.
            return mArrayListKnowledgeBankTag.size();
        }

        /**
         * Class use to add product
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView mTitleTextView;
            LinearLayout mRootLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemKYCProductHeaderTv);
                mRootLayout = (LinearLayout) itemView.findViewById(R.id.itemKYCProductLayout);
                // Rows start hidden; processProductViewHolder shows them only when their header is
                // open.
                mRootLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Class use to add Header
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView mTitleTextView;
            ImageView mImageView;
            FrameLayout mRootLayout;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemKYCExpandHeaderTv);
                mImageView = (ImageView) itemView.findViewById(R.id.itemKYCExpandHeaderIv);
                mRootLayout = (FrameLayout) itemView.findViewById(R.id.itemKYCExpandHeaderLayout);
                // Hidden until bound; processHeaderViewHolder shows the row while its root is
                // expanded.
                mRootLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Class use to add root
         */
        public class RootViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView mTitleTextView;

            public RootViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemKYCRootHeaderTv);
            }
        }


        private void processProductViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                // A product shows only while its headerExpanded flag is set. When hidden it is
                // also given zero size, so the gone row takes no space in the list.
                if (mArrayListKnowledgeBankTag.get(position).isHeaderExpanded()) {
                    ((ProductViewHolder) holder).mRootLayout.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTagName());
                } else {
                    ((ProductViewHolder) holder).mRootLayout.setVisibility(View.GONE);
                    ((ProductViewHolder) holder).mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                }

                ((ProductViewHolder) holder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Product clicks never animate. A product with no child tags opens its
                            // content; one with child tags opens a new copy of this screen scoped
                            // to that tag, with isFromRoot false and the same module.
                            isToAnimate = false;
                            isToAnimatePosition = -1;
                            if (!isChildAvailable(mArrayListKnowledgeBankTag.get(position).getmTagId()))
                                redirectToNextScreen(position);
                            else {
                                Intent intent = new Intent(KnowledgeBankActivityUI.this,KnowledgeBankActivityUI.class);
                                intent.putExtra("isFromRoot",false);
                                intent.putExtra("id",mArrayListKnowledgeBankTag.get(position).getmTagId());
                                intent.putExtra("title",mArrayListKnowledgeBankTag.get(position).getmTagName());
                                intent.putExtra("moduleId",mModuleId);
                                startActivity(intent);
                                AndroidUtilities.enterWindowAnimation(KnowledgeBankActivityUI.this);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }

        }

        private void processHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                // Three states: a collapsed root hides the row at zero size; an open header shows
                // the collapse icon; an expanded root with a closed header shows the expand icon.
                // The hidden branch leaves the title as it is, and both visible branches set it.
                if (!mArrayListKnowledgeBankTag.get(position).isExpanded()) {
                    ((HeaderViewHolder) holder).mImageView.setImageDrawable(mExpandedDrawable);
                    ((HeaderViewHolder) holder).mRootLayout.setVisibility(View.GONE);
                    ((HeaderViewHolder) holder).mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                } else if (mArrayListKnowledgeBankTag.get(position).isHeaderExpanded()) {
                    ((HeaderViewHolder) holder).mImageView.setImageDrawable(mCollapseDrawable);
                    ((HeaderViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTagName());
                    ((HeaderViewHolder) holder).mRootLayout.setVisibility(View.VISIBLE);
                } else if (mArrayListKnowledgeBankTag.get(position).isExpanded()) {
                    ((HeaderViewHolder) holder).mImageView.setImageDrawable(mExpandedDrawable);
                    ((HeaderViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTagName());
                    ((HeaderViewHolder) holder).mRootLayout.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            try {
                // The icon shows only for headers found to have child tags when the row was
                // loaded.
                if (mArrayListKnowledgeBankTag.get(position).isChildAvail())
                    ((HeaderViewHolder) holder).mImageView.setVisibility(View.VISIBLE);
                else
                    ((HeaderViewHolder) holder).mImageView.setVisibility(View.GONE);


                ((HeaderViewHolder) holder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The click queries the DB for children again instead of reading
                            // childAvail. With children it flips this header's flag, which picks
                            // its icon, and gives the same value to the products that share its
                            // root and header positions. Without children it opens the header's
                            // content.
                            if (isChildAvailable(mArrayListKnowledgeBankTag.get(position).getmTagId())) {
                                boolean isHeaderExpanded = !mArrayListKnowledgeBankTag.get(position).isHeaderExpanded();
                                mArrayListKnowledgeBankTag.get(position).setHeaderExpanded(isHeaderExpanded);
                                isToAnimate = true;
                                isToAnimatePosition = position;
                                updateExpandCollapseHeader(mArrayListKnowledgeBankTag.get(position).getmPosition(), mArrayListKnowledgeBankTag.get(position).getmHeaderPosition(), isHeaderExpanded, ((HeaderViewHolder) holder).mRootLayout);
                            }else
                                redirectToNextScreen(position);

                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        private void processRootViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {

                ((RootViewHolder) holder).mTitleTextView.setText(mArrayListKnowledgeBankTag.get(position).getmTagName());

                ((RootViewHolder) holder).mTitleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the title text view takes the click. A tap flips the root's own
                        // flag and passes its position, so every header and product under that
                        // root is shown or hidden.
                        isToAnimate = false;
                        isToAnimatePosition = -1;
                        boolean isRootExpanded = !mArrayListKnowledgeBankTag.get(position).isExpanded();
                        mArrayListKnowledgeBankTag.get(position).setExpanded(isRootExpanded);
                        updateExpandCollapseRoot(true,mArrayListKnowledgeBankTag.get(position).getmPosition(),isRootExpanded);
                    }
                });
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * @param isRootTrue
         * @param rootPosition
         * @param isExpandedRoot
         */
        private void updateExpandCollapseRoot(boolean isRootTrue, final int rootPosition, boolean isExpandedRoot) {
            try {
                // Scans all rows and changes the headers and products that carry this root
                // position. Collapsing also clears the products' open flag, and expanding clears
                // each header's own open flag, so a reopened root shows its headers closed with
                // their products hidden. Example: collapsing root 1 sets expanded false on its
                // headers and products, and headerExpanded false on its products.
                for(int i=0;i<mArrayListKnowledgeBankTag.size();i++) {
                    if (mArrayListKnowledgeBankTag.get(i).getmPosition() == rootPosition &&
                            isRootTrue && (mArrayListKnowledgeBankTag.get(i).getmType().equalsIgnoreCase("Product") ||
                            mArrayListKnowledgeBankTag.get(i).getmType().equalsIgnoreCase("Header"))) {
                        mArrayListKnowledgeBankTag.get(i).setExpanded(isExpandedRoot);
                        if(mArrayListKnowledgeBankTag.get(i).getmType().equalsIgnoreCase("Product") && !isExpandedRoot)
                            mArrayListKnowledgeBankTag.get(i).setHeaderExpanded(isExpandedRoot);

                        if(mArrayListKnowledgeBankTag.get(i).getmType().equalsIgnoreCase("Header") && isExpandedRoot)
                            mArrayListKnowledgeBankTag.get(i).setHeaderExpanded(false);
                    }

                }
                updateRecyclerViewAdapter(-1, true);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }

        }

        /**
         * @param expandedParentRoot
         * @param parentItemPosition
         * @param isExpandedOrAnimated
         */
        private void updateExpandCollapseHeader(int expandedParentRoot, int parentItemPosition, boolean isExpandedOrAnimated, FrameLayout mFrameLayout) {
            try {
                // Only product rows match, and only those with both the clicked header's root
                // position and header position. Example: tapping the header stored with (1, 2)
                // opens or closes just the products stored with root 1 and header 2.
                for(int i=0;i<mArrayListKnowledgeBankTag.size();i++) {
                    if (mArrayListKnowledgeBankTag.get(i).getmPosition() == expandedParentRoot &&
                            mArrayListKnowledgeBankTag.get(i).getmHeaderPosition() == parentItemPosition && mArrayListKnowledgeBankTag.get(i).getmType().
                            equalsIgnoreCase("Product")) {
                        mArrayListKnowledgeBankTag.get(i).setHeaderExpanded(isExpandedOrAnimated);
                    }
                }
                updateRecyclerViewAdapter(-1, true);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }

        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Returns false for every position, so the divider decoration hides no divider.
            return false;
        }

    }

    /**
     * @param mKnowledgeBankType
     * @param mHighlightedProductType
     * @param mGroupPosition
     * @param mGroupSubPosition
     */

    private void businessLogicOnChipSelected(String mKnowledgeBankType,
                                             String mHighlightedProductType, int mGroupPosition,
                                             int mGroupSubPosition) {
        try {

            // Trims the list after the selected row by removing the same index again and again.
            // Example: with 5 rows and sub position 1, index 2 is removed 3 times, leaving rows 0
            // and 1. Nothing is removed when the position is the last row or beyond it.
            if (mGroupSubPosition < mArrayListKnowledgeBankTag.size() - 1) {
                int mIteratorSizeTotal = mArrayListKnowledgeBankTag.size();
                int mRemoveItemPosition = mGroupSubPosition + 1;
                // get item count from last position till item position
                for (int i = mRemoveItemPosition; i < mIteratorSizeTotal; i++) {
                    mArrayListKnowledgeBankTag.remove(mRemoveItemPosition);
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        try {

            // The first argument is used as the tag id; the highlight is kept only when that tag
            // has stored content in this module.
            String mSelection = "_knowledge_bank_tag_id=? AND _knowledge_bank_module_id=?";

            String[] mSelectionArgs = new String[]{mKnowledgeBankType, mModuleId};
            String mOrderBy = "_knowledge_bank_tag_id ASC";
            Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null, mSelection, mSelectionArgs, mOrderBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                //Check for highlighted item
                mSelectedTagId = mKnowledgeBankType;
                mSelectedItemPosition = mGroupSubPosition;
                mSelectedTagPosition = mGroupPosition;
                isContinueHighlighted = true;
            } else {
                mSelectedTagId = null;
                isContinueHighlighted = false;
            }
            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * @param mTagId
     */
    private boolean isChildAvailable(String mTagId) {
        // True when at least one tag of this module names the given tag as its parent; an error
        // leaves it false.
        boolean isChildAvail = false;
        try {

            String mSelection = "_knowledge_bank_tag_parent_id=? AND _knowledge_bank_tag_module_id=?";
            String[] mSelectionArgs = new String[]{mTagId, mModuleId};
            String mOrderBy = "_knowledge_bank_tag_priority ASC, _knowledge_bank_tag_id ASC";
            Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, null, mSelection, mSelectionArgs, mOrderBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                isChildAvail = true;
            }
            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return isChildAvail;
    }

    /**
     * @param mPosition
     */
    private void redirectToNextScreen(final int mPosition) {
        try {
            // get individual products from chip tag id
            String mSelection = "_knowledge_bank_tag_id=? AND _knowledge_bank_module_id=?";
            // Checks only that the tag has stored content items; with none it shows a message and
            // opens nothing. Content rows are written on a background queue after a fetch, so a
            // tap soon after the first load can find none yet.
            String[] mSelectionArgs = new String[]{mArrayListKnowledgeBankTag.get(mPosition).getmTagId(),mModuleId};
            String mOrderBy = "_knowledge_bank_tag_id ASC";
            Cursor mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null, mSelection, mSelectionArgs, mOrderBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // The tag id read back equals the queried one, so the second query below matches
                // the same rows as the first.
                mSelectedTagId = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_tag_id"));
            } else{
                AndroidUtilities.showSnackBar(KnowledgeBankActivityUI.this,"No content found!");
                if (mCursor != null)
                    mCursor.close();
                return;
            }

            if (mCursor != null)
                mCursor.close();

            if(!TextUtils.isEmpty(mSelectedTagId)) {
                mCursor = getContentResolver().query(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, null, mSelection, new String[]{mSelectedTagId,mModuleId}, mOrderBy);
                int mChildItemCount = 0;
                String mType = null;
                String mTitle = null;
                String mId = null;
                // Only the first row's type, title and id are read, together with the row count
                // that picks the target screen.
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    mType = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_type"));
                    mTitle = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_title"));
                    mId = mCursor.getString(mCursor.getColumnIndex("_knowledge_bank_id"));
                    mChildItemCount = mCursor.getCount();
                }
                if (mCursor != null)
                    mCursor.close();
                if(!TextUtils.isEmpty(mType)) {
                    Intent mIntent = null;
                    // Example: a single document under the tag opens that document directly with
                    // its own id and title. Two documents, or any number of FAQs or checklists,
                    // open the list screen with the tag id, the tag's name as title and the first
                    // row's type.
                    if (mChildItemCount == 1 && mType.equalsIgnoreCase("documents")) {
                        mIntent = new Intent(KnowledgeBankActivityUI.this, KnowledgeBankDocumentActivity.class);
                        mIntent.putExtra("id", mId);
                        mIntent.putExtra("title", mTitle);
                        mIntent.putExtra("type", "documents");
                    }else{
                        if(mType.equalsIgnoreCase("documents")){
                            mIntent = new Intent(mContext,KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", "documents");
                        }else if (mType.equalsIgnoreCase("faqs")){
                            mIntent = new Intent(mContext,KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", "faqs");

                        }else if (mType.equalsIgnoreCase("checklists")){
                            mIntent = new Intent(mContext,KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type", "checklists");
                        }else {
                            mIntent = new Intent(mContext,KnowledgeBankRecyclerActivity.class);
                            mIntent.putExtra("type",mType);
                        }
                        mIntent.putExtra("id", mSelectedTagId);
                        mIntent.putExtra("title",mArrayListKnowledgeBankTag.get(mPosition).getmTagName());
                    }
                    if (mIntent != null){
                        // Both target screens receive the module id.
                        mIntent.putExtra("moduleId",mModuleId);
                        startActivity(mIntent);
                        AndroidUtilities.enterWindowAnimation(KnowledgeBankActivityUI.this);
                    }
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Fetches the knowledge bank data from the API and stores it
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doCheckKnowledgeBankWithApi(final boolean isRefreshFromSwipeToRefresh) {
        try {
            // Nothing happens offline. A first load shows the progress wheel, while a swipe
            // refresh relies on the swipe spinner.
            if (Utilities.isInternetConnected()) {
                // Show progress wheel object only
                if(!isRefreshFromSwipeToRefresh)
                    mProgressWheel.setVisibility(View.VISIBLE);
                // The request is scoped to the module and to the user id kept in preferences.
                final String url = "https://mobile.example/api/broadcast/posts/" + mModuleId +"/"+ApplicationLoader.getPreferences().getUserId();
                BackgroundAsyncTask mBackgroundAsyncTask = new BackgroundAsyncTask(KnowledgeBankActivityUI.this, false, getResources().getString(R.string.loadingRequest), null, url, 0, TAG);
                // On newer API levels the task runs on the thread pool, so it does not queue
                // behind other AsyncTasks on the serial executor.
                if (AndroidUtilities.isAboveIceCreamSandWich())
                    mBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                else
                    mBackgroundAsyncTask.execute();

                mBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {

                        try {
                            // The tag rows are replaced before either branch runs; only the list
                            // reload and the stored JSON differ between first load and refresh.
                            if (Utilities.isSuccessFromApi(result)) {
                                parseDataFromApi(result);
                                if(!isRefreshFromSwipeToRefresh){
                                    // The flag stops checkDataInAdapterForRoot from starting
                                    // another fetch if the response held no tags, and it is
                                    // cleared right after.
                                    isReloadAfterApiLoad = true;
                                    checkDataInAdapterForRoot();
                                    isReloadAfterApiLoad = false;
                                    // The response is kept under a per-module key so a later
                                    // refresh can tell whether anything changed.
                                    ContentValues mValues = new ContentValues();
                                    mValues.put("_json", result);
                                    mValues.put("_tag", "KnowledgeBank_" + mModuleId);
                                    mValues.put("_timeStamp", System.currentTimeMillis());
                                    getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, mValues);
                                    // Hide progress wheel
                                    mProgressWheel.setVisibility(View.GONE);
                                }else if(isRefreshFromSwipeToRefresh){
                                    // first check for content
                                    String mKnowledgeBankSelection = "_tag=?";
                                    // Refresh: parseDataFromApi above has already replaced the
                                    // tables either way. Only the stored JSON row and the list
                                    // reload depend on this comparison. The comparison is
                                    // exact and needs an existing stored row; without one, nothing
                                    // is reloaded.
                                    Cursor mCursorCheckContent = getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI, null, mKnowledgeBankSelection, new String[]{String.valueOf("KnowledgeBank_" + mModuleId)}, null);
                                    if (mCursorCheckContent != null && mCursorCheckContent.getCount() > 0) {
                                        mCursorCheckContent.moveToFirst();
                                        String json = "";
                                            if (!TextUtils.isEmpty(mCursorCheckContent.getString(mCursorCheckContent.getColumnIndex("_json")))) {
                                                json = mCursorCheckContent.getString(mCursorCheckContent.getColumnIndex("_json"));
                                                // Plain string equality: any difference, even in
                                                // order or spacing, counts as new content.
                                                if (!result.equals(json)) {
                                                    ContentValues mValues = new ContentValues();
                                                    mValues.put("_json", result);
                                                    mValues.put("_tag", "KnowledgeBank_" + mModuleId);
                                                    mValues.put("_timeStamp", System.currentTimeMillis());
                                                    getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI, mValues, "_tag=?", new String[]{"KnowledgeBank_" + mModuleId});
                                                    // Show refreshed content: clear all data and set new response
                                                    AndroidUtilities.showSnackBar(KnowledgeBankActivityUI.this, "Content Refershed!");
                                                    // refreshContent rebuilds the list from the tag
                                                    // table just written, which resets every expand
                                                    // state to its default.
                                                    refreshContent();
                                                }
                                            }
                                    }
                                    if (mCursorCheckContent != null)
                                        mCursorCheckContent.close();
                                }
                            }
                            // Runs after either branch and also when the success check failed, so
                            // an API error message is always shown and the progress wheel hidden
                            // on a first load.
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                AndroidUtilities.showSnackBar(KnowledgeBankActivityUI.this, Utilities.getErrorMessageFromApi(result));
                                if(!isRefreshFromSwipeToRefresh)
                                    mProgressWheel.setVisibility(View.GONE);
                            }
                            // The swipe spinner is stopped on every response, successful or not.
                            mSwipeRefreshLayout.setRefreshing(false);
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
     * Clears the list and reloads it from DB
     */
    private void refreshContent(){
        try {
            // Empties the list in place by removing index 0 once per element, so the clear below
            // finds it empty. A null list makes this loop throw, which is logged, and the reload
            // below still runs.
            int mIteratorSizeTotal = mArrayListKnowledgeBankTag.size();
            for(int i=0;i<mIteratorSizeTotal;i++){
                mArrayListKnowledgeBankTag.remove(0);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        try {
            if(mArrayListKnowledgeBankTag !=null)
                mArrayListKnowledgeBankTag.clear();
            // The list is non-empty after loading, so the adapter is replaced.
            // isAlreadyHeaderPosition stays true, but mHeaderPosition is reset to -1, so the first
            // header still gets -1 + 1 = 0.
            checkDataInAdapterForRoot();
            // Highlight state is dropped together with the old list.
            mSelectedTagId = null;
            isContinueHighlighted = false;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * This method is use to parse data received from API
     * @param json
     */
    public void parseDataFromApi(final String json) {
        try {
            // A response that is not a success writes nothing.
            if (Utilities.isSuccessFromApi(json)) {
                final JSONObject mJSONObj;
                mJSONObj = new JSONObject(json);
                try {
                    JSONObject mJSONObjectMeta = mJSONObj.getJSONObject("meta");
                    JSONArray mJSONArrayTags = mJSONObjectMeta.getJSONArray("Tags");
                    // Delete data from DB before inserting new
                    getContentResolver().delete(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, "_knowledge_bank_tag_module_id=?", new String[]{mModuleId});
                    for (int i = 0; i < mJSONArrayTags.length(); i++) {
                        JSONObject mJSONObjectRoot = mJSONArrayTags.getJSONObject(i);
                        // Insert data into dataBase
                        ContentValues mValues = new ContentValues();
                        // Top-level tags are stored with parent id 0, which is what
                        // checkDataInAdapterForRoot queries. _knowledge_bank_module_id takes the
                        // module from the JSON, while _knowledge_bank_tag_module_id, which every
                        // tag query filters on, takes mModuleId.
                        mValues.put("_knowledge_bank_tag_id", mJSONObjectRoot.getString("TagID"));
                        mValues.put("_knowledge_bank_module_id", mJSONObjectRoot.getString("ModuleID"));
                        mValues.put("_knowledge_bank_tag_name", mJSONObjectRoot.getString("TagName"));
                        mValues.put("_knowledge_bank_tag_priority", mJSONObjectRoot.getString("Priority"));
                        mValues.put("_knowledge_bank_tag_parent_id", "0");
                        mValues.put("_knowledge_bank_tag_module_id",mModuleId);
                        getContentResolver().insert(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, mValues);
                        // Get child data from JSON array and insert it into DB
                        try {
                            // A tag with no Children array throws here; the catch logs it and the
                            // loop moves on to the next top-level tag. A failure partway through
                            // ends only that tag's children.
                            JSONArray mJSONArrayChild = mJSONObjectRoot.getJSONArray("Children");
                            for (int j = 0; j < mJSONArrayChild.length(); j++) {

                                JSONObject mJSONObjectProduct = mJSONArrayChild.getJSONObject(j);
                                ContentValues mValuesChild = new ContentValues();
                                mValuesChild.put("_knowledge_bank_tag_id", mJSONObjectProduct.getString("TagID"));
                                mValuesChild.put("_knowledge_bank_module_id", mJSONObjectProduct.getString("ModuleID"));
                                mValuesChild.put("_knowledge_bank_tag_name", mJSONObjectProduct.getString("TagName"));
                                mValuesChild.put("_knowledge_bank_tag_parent_id", mJSONObjectProduct.getString("ParentTagID"));
                                mValuesChild.put("_knowledge_bank_tag_priority", mJSONObjectProduct.getString("Priority"));
                                mValuesChild.put("_knowledge_bank_tag_module_id", mModuleId);
                                getContentResolver().insert(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, mValuesChild);

                                try {
                                    // Deeper levels are stored recursively with their own
                                    // ParentTagID; a missing Children array throws and is skipped
                                    // quietly.
                                    JSONArray mJSONArrayChildInner = mJSONObjectProduct.getJSONArray("Children");
                                    parseChildInnerLoop(mJSONArrayChildInner);
                                } catch (Exception e) {
                                    // no nested children
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }

                // Content rows go to a background queue, so this method returns once the tags are
                // stored, and checklists, FAQs and documents are written later. The activity's
                // reload reads only the tag table.
                Utilities.backgroundQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject mJSONObjectData = mJSONObj.getJSONObject("data");

                            try {
                                // Remove all CHECKLIST items of this module
                                getContentResolver().delete(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, "_knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{"checklists", mModuleId});
                                JSONArray mJSONArrayChecklists = mJSONObjectData.getJSONArray("Checklists");
                                for (int i = 0; i < mJSONArrayChecklists.length(); i++) {
                                    JSONObject mJSONChecklist = mJSONArrayChecklists.getJSONObject(i);
                                    ContentValues mValuesChecklist = new ContentValues();
                                    mValuesChecklist.put("_knowledge_bank_id", mJSONChecklist.getString("BroadcastID"));
                                    mValuesChecklist.put("_knowledge_bank_title", mJSONChecklist.getString("Title"));
                                    mValuesChecklist.put("_knowledge_bank_desc", mJSONChecklist.getString("Description"));
                                    // These flags must be integer strings; a value that does not
                                    // parse throws, and the catch below ends the checklist loop at
                                    // that item.
                                    mValuesChecklist.put("_knowledge_bank_is_optional", Integer.parseInt(mJSONChecklist.getString("IsOptional")));
                                    mValuesChecklist.put("_knowledge_bank_is_show_na", Integer.parseInt(mJSONChecklist.getString("ShowNotApplicable")));
                                    mValuesChecklist.put("_knowledge_bank_tag_id", mJSONChecklist.getString("TagID"));
                                    mValuesChecklist.put("_knowledge_bank_priority", mJSONChecklist.getString("Priority"));
                                    mValuesChecklist.put("_knowledge_bank_type", "checklists");
                                    // Joins type and broadcast id, so broadcast id 7 becomes
                                    // checklists-7 here and faqs-7 for an FAQ, which keeps equal
                                    // ids of different types apart.
                                    mValuesChecklist.put("_knowledge_bank_unique_id", "checklists-" + mJSONChecklist.getString("BroadcastID"));
                                    mValuesChecklist.put("_knowledge_bank_module_id", mModuleId);
                                    try {
                                        // Keywords are stored lower-cased and left out when empty
                                        // or the literal text null; a missing key only skips this
                                        // column.
                                        if (!TextUtils.isEmpty(mJSONChecklist.getString("Keywords")) && !mJSONChecklist.getString("Keywords").equalsIgnoreCase("null")) {
                                            mValuesChecklist.put("_knowledge_bank_keywords", mJSONChecklist.getString("Keywords").toLowerCase());
                                        }
                                    } catch (Exception e) {
                                        FileLog.e(TAG, e.toString());
                                    }
                                    getContentResolver().insert(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, mValuesChecklist);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }

                            try {
                                JSONArray mJSONArrayFAQs = mJSONObjectData.getJSONArray("FAQs");
                                getContentResolver().delete(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, "_knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{"faqs", mModuleId});
                                for (int i = 0; i < mJSONArrayFAQs.length(); i++) {
                                    JSONObject mJSONFAQ = mJSONArrayFAQs.getJSONObject(i);
                                    ContentValues mValuesFAQ = new ContentValues();
                                    mValuesFAQ.put("_knowledge_bank_id", mJSONFAQ.getString("BroadcastID"));
                                    mValuesFAQ.put("_knowledge_bank_title", mJSONFAQ.getString("Title"));
                                    mValuesFAQ.put("_knowledge_bank_desc", mJSONFAQ.getString("Description"));
                                    mValuesFAQ.put("_knowledge_bank_tag_id", mJSONFAQ.getString("TagID"));
                                    mValuesFAQ.put("_knowledge_bank_priority", mJSONFAQ.getString("Priority"));
                                    mValuesFAQ.put("_knowledge_bank_type", "faqs");
                                    mValuesFAQ.put("_knowledge_bank_unique_id", "faqs-" + mJSONFAQ.getString("BroadcastID"));
                                    mValuesFAQ.put("_knowledge_bank_module_id", mModuleId);
                                    try {
                                        if (!TextUtils.isEmpty(mJSONFAQ.getString("Keywords")) && !mJSONFAQ.getString("Keywords").equalsIgnoreCase("null")) {
                                            mValuesFAQ.put("_knowledge_bank_keywords", mJSONFAQ.getString("Keywords").toLowerCase());
                                        }
                                    } catch (Exception e) {
                                        FileLog.e(TAG, e.toString());
                                    }
                                    getContentResolver().insert(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, mValuesFAQ);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }


                            try {
                                JSONArray mJSONArrayDocuments = mJSONObjectData.getJSONArray("Documents");
                                getContentResolver().delete(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, "_knowledge_bank_type=? AND _knowledge_bank_module_id=?", new String[]{"documents", mModuleId});
                                for (int i = 0; i < mJSONArrayDocuments.length(); i++) {
                                    JSONObject mJSONDocument = mJSONArrayDocuments.getJSONObject(i);
                                    ContentValues mValuesDocument = new ContentValues();
                                    mValuesDocument.put("_knowledge_bank_id", mJSONDocument.getString("BroadcastID"));
                                    mValuesDocument.put("_knowledge_bank_title", mJSONDocument.getString("Title"));
                                    // Documents store their Content field in the description
                                    // column, where checklists and FAQs store Description.
                                    mValuesDocument.put("_knowledge_bank_desc", mJSONDocument.getString("Content"));
                                    mValuesDocument.put("_knowledge_bank_tag_id", mJSONDocument.getString("TagID"));
                                    mValuesDocument.put("_knowledge_bank_priority", mJSONDocument.getString("Priority"));
                                    mValuesDocument.put("_knowledge_bank_type", "documents");
                                    mValuesDocument.put("_knowledge_bank_unique_id", "documents-" + mJSONDocument.getString("BroadcastID"));
                                    mValuesDocument.put("_knowledge_bank_module_id", mModuleId);

                                    try {
                                        if (!TextUtils.isEmpty(mJSONDocument.getString("Keywords")) && !mJSONDocument.getString("Keywords").equalsIgnoreCase("null")) {
                                            mValuesDocument.put("_knowledge_bank_keywords", mJSONDocument.getString("Keywords").toLowerCase());
                                        }
                                    } catch (Exception e) {
                                        FileLog.e(TAG, e.toString());
                                    }
                                    getContentResolver().insert(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, mValuesDocument);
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
     * @param mJSONArrayChildInner
     */
    private void parseChildInnerLoop(JSONArray mJSONArrayChildInner) {
        try {
            // Stores each tag of one nesting level and recurses into its Children to any depth. A
            // tag without Children throws inside and is skipped quietly; any other failure ends
            // this level's loop and is logged.
            for (int k = 0; k < mJSONArrayChildInner.length(); k++) {
                JSONObject mJSONObjectProductInner = mJSONArrayChildInner.getJSONObject(k);
                ContentValues mValuesChildInner = new ContentValues();
                mValuesChildInner.put("_knowledge_bank_tag_id", mJSONObjectProductInner.getString("TagID"));
                mValuesChildInner.put("_knowledge_bank_module_id", mJSONObjectProductInner.getString("ModuleID"));
                mValuesChildInner.put("_knowledge_bank_tag_name", mJSONObjectProductInner.getString("TagName"));
                mValuesChildInner.put("_knowledge_bank_tag_parent_id", mJSONObjectProductInner.getString("ParentTagID"));
                mValuesChildInner.put("_knowledge_bank_tag_priority", mJSONObjectProductInner.getString("Priority"));
                mValuesChildInner.put("_knowledge_bank_tag_module_id", mModuleId);
                getContentResolver().insert(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, mValuesChildInner);
                try {
                    JSONArray mJSONArrayChildInnerLoop = mJSONObjectProductInner.getJSONArray("Children");
                    parseChildInnerLoop(mJSONArrayChildInnerLoop);
                } catch (Exception c) {
                    // no nested children
                }
            }
        } catch (Exception e) {
            try {
                FileLog.e(TAG, e.toString());
            } catch (Exception e1) {
                FileLog.e(TAG, e1.toString());
            }
        }
    }


}
