/*
 * Shows one level of a tag tree of document-bank entries for a module, lets the user open tags and
 * view attached files, and emails a checked selection of files. Each screen starts with an "id"
 * extra: "-1" marks the root, which fetches the tree from the server, while a child screen only
 * reads rows already stored locally under its id. parseDataFromApi flattens the server JSON into a
 * tag table and a file table through the content resolver. checkDataInAdapter then rebuilds the
 * shared list mArrayListEmailDeclaration from those tables. The nested RecyclerAdapter shows that
 * list as tag tiles, which open a child screen of this same activity, or as checklist rows, whose
 * checked state drives the send button and the share request.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.application.beans.EmailDeclaration;
import com.application.sqlite.DBConstant;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one tag level. The same class is used at every depth, and the intent extras choose
 * which level is shown and whether the server is contacted.
 */
public class EmailDeclarationRecyclerActivity extends SwipeBackBaseActivity {

    private static final String TAG = EmailDeclarationRecyclerActivity.class.getSimpleName();

    private ObservableRecyclerView mRecyclerView;
    private FrameLayout mRootLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Intent mIntent;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv, mProductTitleTv;
    private ImageView mToolBarBackIv;
    private AppCompatButton mSendEmailBtn;
    private ProgressWheel mProgressWheel;
    /**
     * Default category text for the toolbar title, replaced by the "category" extra when the
     * intent carries a non-empty one.
     */
    private String mCategory = Utilities.getModuleNameFromId("DocumentsBank");
    private Context mContext;
    private WrapLinearLayoutManager mGridLayoutManager;
    private String mTitle;
    private String mParentTagId;
    private String mModuleId;
    /**
     * Created on the first load that yields rows; later loads only notify it through
     * updateRecyclerViewAdapter.
     */
    private RecyclerAdapter mAdapter;
    private ImageLoader mImageLoader;
    /**
     * Single backing list read by the adapter, the send-button check and sendEmail. On a child
     * screen its tag rows come first, then its file rows.
     */
    private ArrayList<EmailDeclaration> mArrayListEmailDeclaration;
    /**
     * True only when the "id" extra is "-1". It gates the server sync, pull-to-refresh and the
     * search menu item.
     */
    private boolean isRoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_email_declaration);
            setSecurity();
            initToolBar();
            // getIntentData must run before initUi so that isRoot, mParentTagId and mModuleId are
            // set when initUi queries the local tables.
            getIntentData();
            initUi();
            setUiListener();
            applyTheme();
            // Only the root screen calls the server. Child screens show whatever the last root
            // sync stored, and syncDataWithApi runs last so it can see whether cached rows were
            // already loaded.
            if (isRoot) {
                syncDataWithApi();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Recorded on every resume, so returning from a child screen or a file viewer counts
            // as another view.
            AnalyticsTracker.recordScreenView("Email Declaration List", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Called after the default back handling so the exit animation from AndroidUtilities
            // is applied as this screen closes.
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, final Menu menu) {
        try {
            if (isRoot) {
                menu.findItem(R.id.action_search).setVisible(true);
            } else {
                menu.findItem(R.id.action_search).setVisible(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        return true;
    }

    // Callback for Every Menu Item Clicked in Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;

            case R.id.action_search:
                // The search screen gets the "emailDeclaration" category with moduleFilter and the
                // module id, so its results are limited to this module.
                Intent mIntent = new Intent(this, SearchActivity.class);
                mIntent.putExtra("category", "emailDeclaration");
                mIntent.putExtra("moduleFilter", true);
                mIntent.putExtra("moduleId", mModuleId);
                startActivity(mIntent);
                AndroidUtilities.enterWindowAnimation(this);
                return true;
            default:
                return super.onOptionsItemSelected(aItem);
        }
    }

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // Set to the module name first; getIntentData later replaces it with the category
            // extra or its default.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("DocumentsBank"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
            // Looked up here, before getIntentData runs, because getIntentData writes the level
            // title into it.
            mProductTitleTv = (AppCompatTextView) findViewById(R.id.layoutToolbarProduct);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Reads which level to show. An id of "-1" makes this the root, titled with the module name;
     * any other id takes its title from the "title" extra. If the id extra is absent,
     * equalsIgnoreCase throws, the catch logs it, and the screen stays a child with its titles
     * unset.
     */
    private void getIntentData() {
        try {
            mIntent = getIntent();
            mParentTagId = mIntent.getStringExtra("id");
            mCategory = mIntent.getStringExtra("category");
            mModuleId = mIntent.getStringExtra("moduleId");
            if (TextUtils.isEmpty(mCategory)) {
                mCategory = Utilities.getModuleNameFromId("DocumentsBank");
            }
            if (mParentTagId.equalsIgnoreCase("-1")) {
                isRoot = true;
                mTitle = Utilities.getModuleNameFromId("DocumentsBank");
            } else {
                mTitle = mIntent.getStringExtra("title");
                mProductTitleTv.setText(mTitle.toUpperCase());
            }
            // The toolbar shows the category and the product bar shows the level title, so on the
            // root both come from the module name unless a category extra was passed.
            mToolBarTitleTv.setText(mCategory);
            mProductTitleTv.setText(mTitle);
            // Rebuilds the options menu now that isRoot is final, which triggers
            // onPrepareOptionsPanel again.
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            // mContext is assigned further down, before the layout manager that needs it is
            // created.
            mRootLayout =(FrameLayout) findViewById(R.id.activitySalesAssistLayout);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mRecyclerView = (ObservableRecyclerView)findViewById(R.id.scroll);
            mProgressWheel =(ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            mContext=this;
            mGridLayoutManager = new WrapLinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mSendEmailBtn =(AppCompatButton) findViewById(R.id.activityEmailDeclarationSendEmailBtn);
            mImageLoader=ApplicationLoader.getUILImageLoader();
            // Fills the list from the local tables so cached content appears before any network
            // reply arrives.
            checkDataInAdapter();
            // Child screens have no server sync, so pull-to-refresh is turned off for them. The
            // root keeps it and gets its listener in setUiListener.
            if (!isRoot) {
                mSwipeRefreshLayout.setEnabled(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        try {
            mSendEmailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSendDialog();
                }
            });
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(EmailDeclarationRecyclerActivity.this);
                }
            });
            // The refresh colours and listener are attached only on the root, matching the
            // disabled refresh layout on child screens.
            if (isRoot) {
                setSwipeRefreshLayoutCustomisation();
                setSwipeRefreshListener();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Picks the refresh mode from what is already shown. A list with rows is refreshed silently,
     * without the progress wheel and after comparing with the cached JSON. A null or empty list
     * shows the progress wheel and always stores the reply.
     */
    private void syncDataWithApi() {
        try {
            if (mArrayListEmailDeclaration != null && mArrayListEmailDeclaration.size() > 0) {
                doCheckEmailDeclarationWithApi(true);
            } else {
                doCheckEmailDeclarationWithApi(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Root screens query only tags whose parent id is "0" in this module and no files. Child
     * screens query the child tags of mParentTagId and also the files filed under that tag id. Tag
     * rows are added before file rows, so on a mixed level the sub-tags are listed above the
     * files. Both cursors are closed once their rows are copied into beans.
     */
    private void checkDataInAdapter() {
        try{Cursor mCursorTagData = null;
            Cursor mCursorEmailDeclarationData=null;
            if(isRoot){
                mCursorTagData=getContentResolver().query(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, null, "_email_declaration_tag_parent_id=? AND _email_declaration_tag_module_id=?",
                        new String[]{"0",mModuleId},"_email_declaration_tag_priority ASC, _email_declaration_tag_id ASC");
            }else{
                mCursorTagData = getContentResolver().query(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI,
                        null, "_email_declaration_tag_parent_id=? AND _email_declaration_tag_module_id=?",
                        new String[]{mParentTagId,mModuleId},
                        "_email_declaration_tag_priority ASC, _email_declaration_tag_id ASC");
                mCursorEmailDeclarationData = getContentResolver().query(DBConstant.Email_Declaration_Columns.CONTENT_URI,
                        null, "_email_declaration_tag_id=? AND _email_declaration_module_id=?",
                        new String[]{mParentTagId,mModuleId},
                        "_email_declaration_priority ASC, _email_declaration_tag_id ASC");
    }

            // Empty cursors are skipped because both copy methods start with moveToFirst and a
            // do-while, which would read a row even when there is none.
            if(mCursorTagData!=null&&mCursorTagData.getCount()>0){
                addEmailDeclarationTagObjectListFromDBToBeans(mCursorTagData);
            }
            if(mCursorEmailDeclarationData!=null&&mCursorEmailDeclarationData.getCount()>0){
                addEmailDeclarationObjectListFromDBToBeans(mCursorEmailDeclarationData);
            }
            // The adapter is built or notified only when at least one row was loaded. With no rows
            // the progress wheel and the list keep their current visibility.
            if (mArrayListEmailDeclaration.size() > 0) {
                setRecyclerAdapter();
            }
            if(mCursorEmailDeclarationData!=null){
                mCursorEmailDeclarationData.close();
            }if(mCursorTagData!=null){
                mCursorTagData.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Copies tag rows into beans typed "product", which the adapter shows as tiles that open a
     * deeper level. On the root an existing list is cleared first, so a reload after a sync
     * replaces the old rows instead of appending them.
     */
    private void addEmailDeclarationTagObjectListFromDBToBeans(Cursor aListCursor) {
        try{
            int tagIdIndex = aListCursor.getColumnIndex("_email_declaration_tag_id");
            int tagNameIndex = aListCursor.getColumnIndex("_email_declaration_tag_name");
            int priorityIndex = aListCursor.getColumnIndex("_email_declaration_tag_priority");
            if (mArrayListEmailDeclaration == null) {
                mArrayListEmailDeclaration = new ArrayList<>();
            } else if (isRoot) {
                mArrayListEmailDeclaration.clear();
            }
            // The cursor has at least one row here, because the caller checked getCount before
            // calling.
            aListCursor.moveToFirst();
            do {
                EmailDeclaration emailDeclaration = new EmailDeclaration();
                emailDeclaration.setmTagId(aListCursor.getString(tagIdIndex));
                emailDeclaration.setmTagName(aListCursor.getString(tagNameIndex));
                emailDeclaration.setmPriority(aListCursor.getString(priorityIndex));
                emailDeclaration.setmFilePath(aListCursor.getString(aListCursor.getColumnIndex("_email_declaration_tag_file_path")));
                emailDeclaration.setmFileLink(aListCursor.getString(aListCursor.getColumnIndex("_email_declaration_tag_file_link")));
                emailDeclaration.setmItemType("product");
                mArrayListEmailDeclaration.add(emailDeclaration);
            } while (aListCursor.moveToNext());
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Copies file rows into beans typed "checklist". The file title goes into the tag-name field,
     * which is the text the checklist row shows. The list is never cleared here, so these rows are
     * appended after the tag rows of the same load.
     */
    private void addEmailDeclarationObjectListFromDBToBeans(Cursor aListCursor) {
        try{
            int idIndex = aListCursor.getColumnIndex("_email_declaration_id");
            int tagIdIndex = aListCursor.getColumnIndex("_email_declaration_tag_id");
            int titleIndex = aListCursor.getColumnIndex("_email_declaration_title");
            int priorityIndex = aListCursor.getColumnIndex("_email_declaration_priority");
            if (mArrayListEmailDeclaration == null) {
                mArrayListEmailDeclaration = new ArrayList<>();
            }
            aListCursor.moveToFirst();
            do {
                EmailDeclaration emailDeclaration = new EmailDeclaration();
                emailDeclaration.setmId(aListCursor.getString(idIndex));
                emailDeclaration.setmTagId(aListCursor.getString(tagIdIndex));
                emailDeclaration.setmTagName(aListCursor.getString(titleIndex));
                emailDeclaration.setmPriority(aListCursor.getString(priorityIndex));
                emailDeclaration.setmFilePath(aListCursor.getString(aListCursor.getColumnIndex("_email_declaration_file_path")));
                emailDeclaration.setmFileLink(aListCursor.getString(aListCursor.getColumnIndex("_email_declaration_file_link")));
                emailDeclaration.setmType(aListCursor.getString(aListCursor.getColumnIndex("_email_declaration_type")));
                emailDeclaration.setmFileSize(aListCursor.getString(aListCursor.getColumnIndex("_email_declaration_file_size")));
                emailDeclaration.setmItemType("checklist");
                mArrayListEmailDeclaration.add(emailDeclaration);
            } while (aListCursor.moveToNext());
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * On first use this creates the adapter, the item animator and the divider decoration, with
     * the adapter also acting as the divider's visibility provider. Later calls only request a
     * full redraw through updateRecyclerViewAdapter(-1, true). In both cases the list replaces the
     * progress wheel.
     */
    private void setRecyclerAdapter() {
        try{
            if (mAdapter == null) {
                mAdapter = new RecyclerAdapter();
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider_1).margin(48, 48).visibilityProvider(mAdapter).build());
            } else {
                updateRecyclerViewAdapter(-1,true);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    private void setSwipeRefreshLayoutCustomisation() {
        try{
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try {
            // A pull on the root screen runs syncDataWithApi again, which chooses silent mode
            // whenever rows are already shown.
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
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Posts the notification to the calling thread's looper instead of running it inline. The two
     * arguments pick one of four cases: a position with true updates one row, -1 with true redraws
     * everything, a position with false removes one row, and -1 with false rebinds every row in
     * place. For example, with 5 items, (3, false) calls notifyItemRemoved(3), while (0, false)
     * does nothing because removal needs a position above zero.
     */
    private void updateRecyclerViewAdapter(final int mPosition,final boolean isToChangeOrRemove) {
        try {
            Handler mHandler= new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPosition != -1 && isToChangeOrRemove) {
                            if(mRecyclerView.getAdapter().getItemCount()>=mPosition){
                            mRecyclerView.getAdapter().notifyItemChanged(mPosition);}
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            // The reloaded list may be shorter or longer than the rows shown.
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            if(mRecyclerView.getAdapter().getItemCount()>=mPosition&&mPosition>0){
                            mRecyclerView.
                                    getAdapter().notifyItemRemoved(mPosition);}

                        } else {
                            if(mAdapter.getItemCount()>0){
                                mRecyclerView.
                                        getAdapter().notifyItemRangeChanged(0,mAdapter.getItemCount());}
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
    @TargetApi(11)
    private void doCheckEmailDeclarationWithApi(final boolean refreshSilently) {
        try {
            // Offline or on a child screen no request is made, and the swipe-refresh spinner
            // stops at once.
            if (Utilities.isInternetConnected() && isRoot) {
                if (!refreshSilently) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                // The endpoint path carries the module id and the stored user id, so the reply
                // covers only this user's view of this module.
                String URL = "https://portal.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
                BackgroundAsyncTask mBackgroundAsyncTask = new BackgroundAsyncTask(this, false, getResources().getString(R.string.loadingRequest), null, URL, 0, TAG);
                // On newer platforms the task runs on the shared thread pool, so it does not wait
                // behind other tasks on AsyncTask's serial executor.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mBackgroundAsyncTask.execute();
                }
                mBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {
                        try {
                            if (Utilities.isSuccessFromApi(result)) {
                                // Parsing runs before the reload below, so checkDataInAdapter
                                // reads the tag table as parseDataFromApi has just rewritten it.
                                parseDataFromApi(result);
                                if (!refreshSilently) {
                                    checkDataInAdapter();
                                    ContentValues mContentValues = new ContentValues();
                                    mContentValues.put("_json", result);
                                    // The cache tag joins "DocumentsBank_" with the module id, so
                                    // each module keeps its own cached reply. The silent path
                                    // looks the row up by this same tag.
                                    mContentValues.put("_tag", "DocumentsBank_"+mModuleId);
                                    mContentValues.put("_timeStamp", System.currentTimeMillis());
                                    getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, mContentValues);
                                    mProgressWheel.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else if (refreshSilently){
                                    Cursor mCursor = getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI, null,
                                            "_tag=?", new String[] {String.valueOf("DocumentsBank_"+mModuleId)}, null);
                                    if (mCursor != null && mCursor.getCount() > 0) {
                                        mCursor.moveToFirst();
                                        int jsonIndex = mCursor.getColumnIndex("_json");
                                        // The comparison ignores case. A reply that matches the
                                        // cached text apart from letter case, or an empty cached
                                        // value, leaves the cache and the list unchanged and shows
                                        // no snackbar.
                                        if (!TextUtils.isEmpty(mCursor.getString(jsonIndex)) && !result.equalsIgnoreCase((mCursor.getString(jsonIndex)))) {
                                            ContentValues mContentValues = new ContentValues();
                                            mContentValues.put("_json", result);
                                            mContentValues.put("_tag", "DocumentsBank_"+mModuleId);
                                            mContentValues.put("_timeStamp", System.currentTimeMillis());
                                            getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI, mContentValues, "_tag=?", new String[]{String.valueOf("DocumentsBank_"+mModuleId)});
                                            AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, "Content Refreshed!");
                                            checkDataInAdapter();
                                        }
                                    }
                                    if (mCursor != null) {
                                        mCursor.close();
                                    }
                                }
                            }
                            // Runs whatever the success check returned, so any error message in
                            // the reply is shown to the user.
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, Utilities.getErrorMessageFromApi(result));
                            }
                            // Reached on success and on failure, so the progress wheel is hidden
                            // and the pull-to-refresh spinner stops after every reply.
                            mProgressWheel.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Flattens a successful reply into the local tables: meta.Tags becomes tag rows and data
     * becomes file rows. Each table is emptied completely, for every module, before it is
     * refilled, so the stored state holds only the last reply instead of merging with older rows.
     * Top-level tags get parent id "0", which the root query selects. Deeper tags keep their
     * ParentTagID, so a child screen finds them by its own id.
     */
    public void parseDataFromApi(String result) {
        try {
            if (Utilities.isSuccessFromApi(result)) {
                final JSONObject mJSONObj = new JSONObject(result);
                try {
                    // If meta or Tags is missing, this throws before the delete below, so the old
                    // tag rows stay as they were.
                    JSONArray mJArrayTags = mJSONObj.getJSONObject("meta").getJSONArray("Tags");
                    getContentResolver().delete(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, null, null);
                    for (int i = 0; i < mJArrayTags.length(); i++) {
                        JSONObject mJSObj = mJArrayTags.getJSONObject(i);
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put("_email_declaration_tag_id", mJSObj.getString("TagID"));
                        mContentValues.put("_email_declaration_module_id", mJSObj.getString("ModuleID"));
                        mContentValues.put("_email_declaration_tag_name", mJSObj.getString("TagName"));
                        mContentValues.put("_email_declaration_tag_priority", mJSObj.getString("Priority"));
                        // Forced to "0" rather than read from the reply, so every entry of Tags is
                        // stored as top level.
                        mContentValues.put("_email_declaration_tag_parent_id", "0");
                        // The screen's module id is stored next to the reply's ModuleID, and the
                        // screen queries filter on this column.
                        mContentValues.put("_email_declaration_tag_module_id",mModuleId);
                        // An entry without IconID is still inserted, only without an icon link and
                        // path.
                        try {
                            JSONObject mIconObject=mJSObj.getJSONObject("IconID");
                            mContentValues.put("_email_declaration_tag_file_link",mIconObject.getString("IconRemoteURL"));
                            // The local icon path is built from the file name of the remote URL.
                            // The tile binder checks this path before downloading, and writes to
                            // it after a download.
                            mContentValues.put("_email_declaration_tag_file_path",Utilities.getFilePath(0, false, Utilities.getFileName(mIconObject.getString("IconRemoteURL"))));
                        }catch (Exception e){
                            FileLog.e(TAG,e.toString());
                        }
                        getContentResolver().insert(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, mContentValues);
                        try {
                            // The second level is handled inline; the third and any deeper levels
                            // go through the recursive parseChildInnerLoop.
                            JSONArray mJArrayChild = mJSObj.getJSONArray("Children");
                            for (int j = 0; j < mJArrayChild.length(); j++) {
                                JSONObject mJSObjChild = mJArrayChild.getJSONObject(j);
                                ContentValues mContentValuesChild = new ContentValues();
                                mContentValuesChild.put("_email_declaration_tag_id", mJSObjChild.getString("TagID"));
                                mContentValuesChild.put("_email_declaration_module_id", mJSObjChild.getString("ModuleID"));
                                mContentValuesChild.put("_email_declaration_tag_name", mJSObjChild.getString("TagName"));
                                mContentValuesChild.put("_email_declaration_tag_parent_id", mJSObjChild.getString("ParentTagID"));
                                mContentValuesChild.put("_email_declaration_tag_priority", mJSObjChild.getString("Priority"));
                                mContentValuesChild.put("_email_declaration_tag_module_id",mModuleId);
                                try {
                                    JSONObject mIconObject=mJSObjChild.getJSONObject("IconID");
                                    mContentValuesChild.put("_email_declaration_tag_file_link",mIconObject.getString("IconRemoteURL"));
                                    mContentValuesChild.put("_email_declaration_tag_file_path",Utilities.getFilePath(0, false, Utilities.getFileName(mIconObject.getString("IconRemoteURL"))));
                                }catch (Exception e){
                                    FileLog.e(TAG,e.toString());
                                }
                                getContentResolver().insert(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, mContentValuesChild);
                                try {
                                    JSONArray mJArrayInnerChild = mJSObjChild.getJSONArray("Children");
                                    parseChildInnerLoop(mJArrayInnerChild);
                                } catch (Exception e) {
                                    // no nested children for this tag
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                }catch (Exception e){FileLog.e(TAG,e.toString());}
            //OPERATE DATA ARRAY IN BACKGROUND THREAD
            Utilities.backgroundQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray mJArrayDortevex = mJSONObj.getJSONArray("data");
                        try {
                            // All file rows are deleted before the new ones are inserted. A reply
                            // whose data array is missing throws before this point and leaves the
                            // old rows in place.
                            getContentResolver().delete(DBConstant.Email_Declaration_Columns.CONTENT_URI, null, null);
                            for (int i = 0; i < mJArrayDortevex.length(); i++) {
                                JSONObject mJSObj = mJArrayDortevex.getJSONObject(i);
                                ContentValues mContentValues = new ContentValues();
                                mContentValues.put("_email_declaration_unique_id", mJSObj.getString("EntryID"));
                                mContentValues.put("_email_declaration_id", mJSObj.getString("BroadcastID"));
                                // ParentTagID is the value a child screen matches against its own
                                // id to list this file.
                                mContentValues.put("_email_declaration_tag_id", mJSObj.getString("ParentTagID"));
                                mContentValues.put("_email_declaration_priority", mJSObj.getString("Priority"));
                                mContentValues.put("_email_declaration_module_id",mModuleId);
                                // If FileInfo or one of its keys is missing, the row is still
                                // inserted with the ids, priority and module id set so far.
                                try {
                                    JSONObject mFileInfo = mJSObj.getJSONObject("FileInfo");
                                    mContentValues.put("_email_declaration_file_id", mFileInfo.getString("FileID"));
                                    mContentValues.put("_email_declaration_type", mFileInfo.getString("Type"));
                                    mContentValues.put("_email_declaration_title", mFileInfo.getString("Name"));
                                    mContentValues.put("_email_declaration_file_meta", mFileInfo.getString("PageCount"));
                                    mContentValues.put("_email_declaration_file_link", mFileInfo.getString("RemoteURL"));
                                    // The local path depends on the media type derived from Type.
                                    // That same type later decides whether a tap opens the file as
                                    // a PDF or through another app.
                                    mContentValues.put("_email_declaration_file_path", Utilities.getFilePath(Utilities.getMediaType( mFileInfo.getString("Type")), false, Utilities.getFileName(mFileInfo.getString("RemoteURL"))));
                                    mContentValues.put("_email_declaration_file_size",mFileInfo.getString("Size"));
                                    mContentValues.put("_email_declaration_module_id",mModuleId);

                                } catch (Exception e) {
                                    FileLog.e(TAG, e.toString());
                                }
                                getContentResolver().insert(DBConstant.Email_Declaration_Columns.CONTENT_URI, mContentValues);
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }catch (Exception e){FileLog.e(TAG,e.toString());}
                }});
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Stores one level of nested tags and recurses into each tag's Children, so a tree of any
     * depth is flattened into the tag table with each row's ParentTagID. A tag without Children
     * ends its branch when getJSONArray throws. An exception on one entry stops the rest of that
     * array, because the outer catch wraps the whole loop.
     */
    private void parseChildInnerLoop(JSONArray mJArrayInnerChild) {
        try {
            for (int k = 0; k < mJArrayInnerChild.length(); k++) {
                JSONObject mJSObjInnerChild = mJArrayInnerChild.getJSONObject(k);
                ContentValues mContentValuesInnerChild = new ContentValues();
                mContentValuesInnerChild.put("_email_declaration_tag_id", mJSObjInnerChild.getString("TagID"));
                mContentValuesInnerChild.put("_email_declaration_module_id", mJSObjInnerChild.getString("ModuleID"));
                mContentValuesInnerChild.put("_email_declaration_tag_name", mJSObjInnerChild.getString("TagName"));
                mContentValuesInnerChild.put("_email_declaration_tag_parent_id", mJSObjInnerChild.getString("ParentTagID"));
                mContentValuesInnerChild.put("_email_declaration_tag_priority", mJSObjInnerChild.getString("Priority"));
                mContentValuesInnerChild.put("_email_declaration_tag_module_id",mModuleId);
                try {
                    JSONObject mIconObject=mJSObjInnerChild.getJSONObject("IconID");
                    mContentValuesInnerChild.put("_email_declaration_tag_file_link",mIconObject.getString("IconRemoteURL"));
                    mContentValuesInnerChild.put("_email_declaration_tag_file_path",Utilities.getFilePath(0, false, Utilities.getFileName(mIconObject.getString("IconRemoteURL"))));
                }catch (Exception e){
                    FileLog.e(TAG,e.toString());
                }
                getContentResolver().insert(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, mContentValuesInnerChild);
                try {
                    JSONArray mJArrayInnerChild2 = mJSObjInnerChild.getJSONArray("Children");
                    parseChildInnerLoop(mJArrayInnerChild2);
                } catch (Exception e) {
                    // no nested children for this tag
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


    /**
     * Opens the share form from a layout whose attachment checkboxes are hidden here. Validation
     * runs when the send button is tapped, and sendEmail is called only when every check passes.
     * The dialog stays open until sendEmail reports success, so the user can correct the fields
     * and try again.
     */
    private void showSendDialog() {
        try{MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.app_name)).titleColor(Utilities.getAppColor())
                .customView(R.layout.dialog_sales_assist_send, true)
                .cancelable(true)
                .show();
        View customView = mMaterialDialog.getCustomView();

            final AppCompatEditText mNameEd = (AppCompatEditText) customView.findViewById(R.id.dialogSalesAssistNameEv);
            final AppCompatEditText mEmailEd = (AppCompatEditText) customView.findViewById(R.id.dialogSalesAssistEmailEv);
            final AppCompatEditText mRemarksEd = (AppCompatEditText) customView.findViewById(R.id.dialogSalesAssistRemarksEv);
            final AppCompatEditText mPhoneEd = (AppCompatEditText) customView.findViewById(R.id.dialogSalesAssistPhoneEv);
            final AppCompatEditText mCompanyName=(AppCompatEditText) customView.findViewById(R.id.dialogSalesAssistCompanyEv);
            final AppCompatCheckBox mBrochureAttachCheckBox=(AppCompatCheckBox) customView.findViewById(R.id.dialogSalesAssistBrochureCheckBox);
            final AppCompatCheckBox mFormAttachCheckBox=(AppCompatCheckBox) customView.findViewById(R.id.dialogSalesAssistFormCheckBox);
            final AppCompatButton mSendBtn =(AppCompatButton) customView.findViewById(R.id.dialogSalesAssistSendBtn);
            mFormAttachCheckBox.setVisibility(View.GONE);
            mBrochureAttachCheckBox.setVisibility(View.GONE);
            setMaterialRippleOnView(mSendBtn);
            mSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean mShouldSend = true;
                        // Each check marks its field and clears mShouldSend rather than returning,
                        // so every invalid field is flagged in one tap.
                        if (TextUtils.isEmpty(mNameEd.getText().toString())) {
                            mNameEd.setError("Please enter Name");
                            Toast.makeText(EmailDeclarationRecyclerActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                            mShouldSend = false;
                        } else {
                            mNameEd.setError(null);
                        }
                        if (TextUtils.isEmpty(mEmailEd.getText().toString())) {
                            mEmailEd.setError("Please enter Email Address");
                            mShouldSend = false;
                        } else {
                            mEmailEd.setError(null);
                        }
                        // A comma means several recipients, and every part must match the pattern
                        // through isValidEmailAddress. A failure here returns at once, so the
                        // phone field is not checked in that tap.
                        if (mEmailEd.getText().toString().contains(",")) {
                            boolean isValidEmail = isValidEmailAddress(mEmailEd.getText().toString());
                            if (!isValidEmail) {
                                mEmailEd.setError("Please enter valid Email Address");
                                return;
                            }
                        } else {
                            // A single address is pattern-checked only when present, because an
                            // empty field was already flagged above.
                            if (!TextUtils.isEmpty(mEmailEd.getText().toString())) {
                                if (!Patterns.EMAIL_ADDRESS.matcher(mEmailEd.getText().toString()).matches()) {
                                    mEmailEd.setError("Please enter valid Email Address");
                                    mShouldSend = false;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(mPhoneEd.getText().toString()) && !isValidMobileNumber(mPhoneEd.getText().toString())) {
                            mPhoneEd.setError(getErrorMobileNumber(mPhoneEd.getText().toString()));
                            mShouldSend = false;
                        }
                        if (mShouldSend) {
                            // Blank phone and company fields are passed as empty strings.
                            sendEmail(mMaterialDialog, mNameEd.getText().toString(), mEmailEd.getText().toString(), mRemarksEd.getText().toString(), TextUtils.isEmpty(mPhoneEd.getText().toString()) ? "" : mPhoneEd.getText().toString(), TextUtils.isEmpty(mCompanyName.getText().toString()) ? "" : mCompanyName.getText().toString());
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        // Recorded when the dialog opens, not when an email is actually sent.
        AnalyticsTracker.recordEvent("Email Declaration Send Email","Email Declaration Send Email");
        }catch (Exception e){
            FileLog.e(TAG,e.toString());
        }
    }
    /**
     * Picks the message shown on the phone field. It is the generic text for empty input or any
     * length other than ten characters, and the leading-digit text for ten-character numbers that
     * fail the leading-digit comparison.
     */
    private String getErrorMobileNumber(String mobileNumber) {
        String mErrorMessage="Please enter valid Mobile Number";
        try {
            if (!TextUtils.isEmpty(mobileNumber.toString())) {
                if (mobileNumber.length()!=10) {
                    mErrorMessage="Please enter valid Mobile Number";
                }else if(mobileNumber.substring(0).equalsIgnoreCase("7")||mobileNumber.substring(0).equalsIgnoreCase("8")||mobileNumber.substring(0).equalsIgnoreCase("9")){

                }else{
                    mErrorMessage="Please enter valid Mobile Number which should start with 7, 8 or 9";
                }
            }
        }catch (Exception e){
           FileLog.e(TAG,e.toString());
        }
        return mErrorMessage;
    }

    private boolean isValidMobileNumber(String mobileNumber) {
            return true;
    }
    private boolean isValidEmailAddress(String emailAddress){
        try {
            if(emailAddress.contains(",")){
                String[] emailArray=emailAddress.split(",");
                boolean mReturnFlag=false;
                for(int i =0;i<emailArray.length;i++){
                    boolean mIsValid=Patterns.EMAIL_ADDRESS.matcher(emailArray[i].trim()).matches();
                    if(mIsValid){
                        if(i==0){
                            mReturnFlag=true;
                        }
                    }else{
                        mReturnFlag=false;
                    }

                }

                return mReturnFlag;
            }else{
                boolean mIsValid=Patterns.EMAIL_ADDRESS.matcher(emailAddress.toString()).matches();
                if(mIsValid){
                    return true;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG,e.toString());
        }
        return false;
    }
    /**
     * Collects the ids of checked rows into one comma-joined string and posts it with the form
     * fields and the module id. When nothing is checked the method returns silently, leaving the
     * dialog open. The dialog is dismissed only on a successful reply.
     */
    private void sendEmail(final MaterialDialog mMaterialDialog, String name, String email, String msg,String mobileNo,String companyName) {
        try{  ArrayList<String> mCheckedEmailDeclaration = new ArrayList<>();
            for (int i = 0; i < mArrayListEmailDeclaration.size(); i++) {
                if (mArrayListEmailDeclaration.get(i).isChecked()) {
                    mCheckedEmailDeclaration.add(mArrayListEmailDeclaration.get(i).getmId());
                }
            }
            // With ids "12", "15" and "40" checked, mBroadcastIds becomes "12,15,40".
            String mBroadcastIds = StringUtils.join(mCheckedEmailDeclaration, ",");
            if (TextUtils.isEmpty(mBroadcastIds)) {
                return;
            }
            if (Utilities.isInternetConnected()) {
                JSONObject mJsonObject = JSONRequestBuilder.getPostEmailDeclarationSendData(name, email, mobileNo, companyName ,msg,String.valueOf(mModuleId), "", mBroadcastIds);
                BackgroundAsyncTask mBackgroundAsyncTask = new BackgroundAsyncTask(this, true, getResources().getString(R.string.loadingRequest), mJsonObject, "https://portal.example/api/document-bank/share", 1, TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    mBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    mBackgroundAsyncTask.execute();
                }
                mBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {
                        try {
                            if (Utilities.isSuccessFromApi(result)) {
                                AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, Utilities.getSuccessMessageFromApi(result));
                                mMaterialDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                // A connection-timeout error is shown with the operation-timeout
                                // text; any other error message is shown as the reply gives it.
                                if(Utilities.getErrorMessageFromApi(result).equalsIgnoreCase(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout))){
                                    Toast.makeText(EmailDeclarationRecyclerActivity.this, ApplicationLoader.getApplication().getResources().getString(R.string.api_operation_timeout), Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(EmailDeclarationRecyclerActivity.this, Utilities.getErrorMessageFromApi(result), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){FileLog.e(TAG,e.toString());}
    }

    /**
     * Renders mArrayListEmailDeclaration directly, so the activity must notify the adapter after
     * changing that list. The item type picks the layout: "checklist" rows get a checkbox and a
     * view link, and every other row gets a titled image tile. It also acts as the divider
     * visibility provider and never hides a divider.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

        private final String TAG = RecyclerAdapter.class.getSimpleName();
        private final int VIEW_TYPE_PRODUCT = 0;
        private final int VIEW_TYPE_CHECKLIST = 1;
        private LayoutInflater mInflater;

        public RecyclerAdapter() {
            mInflater = LayoutInflater.from(EmailDeclarationRecyclerActivity.this);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        /**
         * Any item type other than "checklist", including "product", maps to the tile layout.
         */
        public int getItemTypeFromObject(int position) {
            if(mArrayListEmailDeclaration.get(position).getmItemType().equalsIgnoreCase("checklist")){
                return VIEW_TYPE_CHECKLIST;
            }
            return VIEW_TYPE_PRODUCT;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case VIEW_TYPE_CHECKLIST:
                    return new CheckListViewHolder(mInflater.inflate(R.layout.item_recycler_email_declaration_checklist, parent, false));
                default:
                    return new ProductViewHolder(mInflater.inflate(R.layout.item_recycler_sales_assist_product, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ProductViewHolder) {
                processProductViewHolder(holder, position);
            } else if (holder instanceof CheckListViewHolder) {
                processCheckListViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return mArrayListEmailDeclaration.size();
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }

        /**
         * The checkbox state is set from the bean on every bind, so a recycled view never keeps
         * another row's tick. A click writes the new state back to the bean and rechecks whether
         * the send button should show. The listeners capture the bind-time position, which the
         * file actions also use.
         */
        private void processCheckListViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            try {
                ((CheckListViewHolder) viewHolder).mCheckBox.setText(mArrayListEmailDeclaration.get(position).getmTagName());
                if (mArrayListEmailDeclaration.get(position).isChecked()) {
                    ((CheckListViewHolder) viewHolder).mCheckBox.setChecked(true);
                } else {
                    ((CheckListViewHolder) viewHolder).mCheckBox.setChecked(false);
                }
                ((CheckListViewHolder) viewHolder).mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mArrayListEmailDeclaration.get(position).setChecked(((CheckListViewHolder) viewHolder).mCheckBox.isChecked());
                            checkRecyclerItemAndEnableButton();
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });

                ((CheckListViewHolder) viewHolder).mViewTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A file already on disk opens directly: media type 4 goes to
                            // openPDFInApp and type 3 to openDocFromApps, and any other type does
                            // nothing. A file not yet on disk is downloaded first and opened once
                            // the download finishes.
                            if (checkIfFileExists(mArrayListEmailDeclaration.get(position).getmFilePath())) {
                                if (Utilities.getMediaType(mArrayListEmailDeclaration.get(position).getmType()) == 4) {
                                    openPDFInApp(mArrayListEmailDeclaration.get(position).getmFilePath(),mArrayListEmailDeclaration.get(position).getmFileLink(),mArrayListEmailDeclaration.get(position).getmFileSize());
                                } else if (Utilities.getMediaType(mArrayListEmailDeclaration.get(position).getmType()) == 3) {
                                    openDocFromApps(mArrayListEmailDeclaration.get(position).getmFilePath());
                                }
                            } else {
                                downloadFileInBackground(position,  Utilities.getMediaType(mArrayListEmailDeclaration.get(position).getmType()));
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
         * The tile shows the tag name and its icon. A cached icon file is shown from disk.
         * Otherwise the image loader fetches the file link, swaps the progress wheel for the
         * image, and on success writes the bitmap to the cached path so the next bind reads it
         * from disk. Failure or cancellation shows the placeholder. With an empty path the image
         * view is not touched.
         */
        private void processProductViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            try {
                ((ProductViewHolder) viewHolder).mTitleTextView.setText(mArrayListEmailDeclaration.get(position).getmTagName());
                ((ProductViewHolder) viewHolder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        businessLogicOnItemSelected(position);
                    }
                });
                final String mThumbnailPath = mArrayListEmailDeclaration.get(position).getmFilePath();
                if (!TextUtils.isEmpty(mThumbnailPath)) {
                    if (Utilities.checkIfFileExists(mThumbnailPath)) {
                        ((ProductViewHolder) viewHolder).mImageView.setImageURI(Uri.parse(mThumbnailPath));
                    } else {
                        mImageLoader.displayImage(mArrayListEmailDeclaration.get(position).getmFileLink(), ((ProductViewHolder)viewHolder).mImageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                ((ProductViewHolder)viewHolder).mProgressWheel.setVisibility(View.VISIBLE);
                                ((ProductViewHolder)viewHolder).mImageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                ((ProductViewHolder)viewHolder).mProgressWheel.setVisibility(View.GONE);
                                ((ProductViewHolder)viewHolder).mImageView.setVisibility(View.VISIBLE);
                                ((ProductViewHolder)viewHolder).mImageView.setImageResource(R.drawable.placeholder_icon);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ((ProductViewHolder)viewHolder).mProgressWheel.setVisibility(View.GONE);
                                ((ProductViewHolder)viewHolder).mImageView.setVisibility(View.VISIBLE);
                                Utilities.writeBitmapToSDCard(loadedImage, mThumbnailPath);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                ((ProductViewHolder)viewHolder).mProgressWheel.setVisibility(View.GONE);
                                ((ProductViewHolder)viewHolder).mImageView.setVisibility(View.VISIBLE);
                                ((ProductViewHolder)viewHolder).mImageView.setImageResource(R.drawable.placeholder_icon);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * Opens a child screen only when the tag table holds a row with the tapped tag id. The
         * child screen then lists the tags and files whose parent is that id. Otherwise a snackbar
         * reports that no content was found.
         */
        private void businessLogicOnItemSelected(final int position) {
            try {
                Intent intent = null;
                Cursor mCursor = getContentResolver().query(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, null, "_email_declaration_tag_id=?",
                        new String[]{mArrayListEmailDeclaration.get(position).getmTagId()}, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    intent = new Intent(EmailDeclarationRecyclerActivity.this, EmailDeclarationRecyclerActivity.class);
                    intent.putExtra("id", mArrayListEmailDeclaration.get(position).getmTagId());
                }
                if(mCursor!=null){
                    mCursor.close();
                }
                if(intent!=null) {
                    intent.putExtra("title", mArrayListEmailDeclaration.get(position).getmTagName());
                    intent.putExtra("id", mArrayListEmailDeclaration.get(position).getmTagId());
                    // The category and module id are passed on, so every deeper screen keeps the
                    // root's title text and module filter.
                    intent.putExtra("category", mCategory);
                    intent.putExtra("moduleId",mModuleId);
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(EmailDeclarationRecyclerActivity.this);
                    }else{
                    AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this,"No content found!");
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * Shows the send button while at least one row is checked and hides it when none is,
         * looking at the whole list after each click.
         */
        private void checkRecyclerItemAndEnableButton() {
            try{
                boolean mIsChecked=false;
            for(int i = 0 ; i < mArrayListEmailDeclaration.size();i++){
                if(mArrayListEmailDeclaration.get(i).isChecked()){
                    mSendEmailBtn.setVisibility(View.VISIBLE);
                    mIsChecked=true;
                }
            }
                if(!mIsChecked){
                    mSendEmailBtn.setVisibility(View.GONE);
                }
            }catch (Exception e){
                FileLog.e(TAG, e.toString());
            }
        }
        /**
         * Downloads the row's file link to its local path, using the size stored in the bean, and
         * then opens the file by type once it exists. The stored size is parsed as a long before
         * the task is built, so a missing or non-numeric size throws and is only logged. With no
         * connection, a snackbar reports that the file is unavailable.
         */
        private void downloadFileInBackground(final int mPosition,final int mType) {
        try{
            if (Utilities.isInternetConnected()) {
                DownloadAsyncTask mDownloadAsyncTask = new DownloadAsyncTask(EmailDeclarationRecyclerActivity.this, false, false,mArrayListEmailDeclaration.get(mPosition).getmFileLink(), mArrayListEmailDeclaration.get(mPosition).getmFilePath(),mType, Long.parseLong(mArrayListEmailDeclaration.get(mPosition).getmFileSize()), TAG);
                mDownloadAsyncTask.execute();
                mDownloadAsyncTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(boolean isSuccess) {
                        if (isSuccess) {
                            // The file is checked again after a reported success, and the download
                            // message is shown if it is still missing.
                            if (checkIfFileExists(mArrayListEmailDeclaration.get(mPosition).getmFilePath())) {
                                if (mType == 3) {
                                    openDocFromApps(mArrayListEmailDeclaration.get(mPosition).getmFilePath());
                                } else if (mType == 4) {
                                    openPDFInApp(mArrayListEmailDeclaration.get(mPosition).getmFilePath(),mArrayListEmailDeclaration.get(mPosition).getmFileLink(),mArrayListEmailDeclaration.get(mPosition).getmFileSize());
                                }
                            } else {
                                AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, getResources().getString(R.string.file_download));
                            }
                        } else {
                            AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, getResources().getString(R.string.file_download));
                        }
                    }
                });
            } else {
                AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, getResources().getString(R.string.file_not_available));
            }
        }catch (Exception e){
            FileLog.e(TAG,e.toString());
        }
        }

        /**
         * Hands the local file to any app registered for the MS Word MIME type. If no app can
         * handle it, startActivity throws ActivityNotFoundException and the catch shows the
         * app-not-found message.
         */
        private void openDocFromApps(String aFilePath) {
            try {
                if (checkIfFileExists(aFilePath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + aFilePath), "application/msword");
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(EmailDeclarationRecyclerActivity.this);
                } else {
                    AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, getResources().getString(R.string.file_download));
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
                AndroidUtilities.showSnackBar(EmailDeclarationRecyclerActivity.this, getResources().getString(R.string.file_app_not_found));
            }
        }
        /**
         * On Lollipop and above, the in-app renderer is started only when the file exists. Below
         * that, the viewer activity is started without that check and also receives the path under
         * an extra named for the PDF file. Both intents carry the id "-1", the "emailDeclaration"
         * category and the module id, like the search intent.
         */
        private void openPDFInApp(String aFilePath,String aFileLink,String aFileSize) {
            try {
                if(AndroidUtilities.isAboveLollyPop()) {
                    if (checkIfFileExists(aFilePath)) {
                        Intent pdfIntent = new Intent(EmailDeclarationRecyclerActivity.this, PdfRendererActivity.class);
                        pdfIntent.putExtra("id", "-1");
                        pdfIntent.putExtra("category", "emailDeclaration");
                        pdfIntent.putExtra("path",aFilePath);
                        pdfIntent.putExtra("filelink", aFileLink);
                        pdfIntent.putExtra("filesize", aFileSize);
                        pdfIntent.putExtra("moduleId", mModuleId);
                        startActivity(pdfIntent);
                        AndroidUtilities.enterWindowAnimation(EmailDeclarationRecyclerActivity.this);
                    }
                }else{
                    Intent pdfIntent = new Intent(EmailDeclarationRecyclerActivity.this, PdfViewerActivity.class);
                    pdfIntent.putExtra("id", "-1");
                    pdfIntent.putExtra("category", "emailDeclaration");
                    pdfIntent.putExtra("path",aFilePath);
                    pdfIntent.putExtra("filelink", aFileLink);
                    pdfIntent.putExtra("filesize", aFileSize);
                    pdfIntent.putExtra("moduleId", mModuleId);
                    pdfIntent.putExtra("net.sf.andpdf.extra.PDFFILENAME", aFilePath);
                    startActivity(pdfIntent);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * Views of a tag tile. The binder hides mImageView and shows mProgressWheel while an icon
         * loads, then reverses this when loading ends.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView mTitleTextView;
            ImageView mImageView;
            ProgressWheel mProgressWheel;
            LinearLayout mRootLayout;
            FrameLayout mImageFrameLayout;
            public ProductViewHolder(View view) {
                super(view);
                mTitleTextView = (AppCompatTextView) view.findViewById(R.id.itemRecyclerSalesAssistProductTv);
                mImageView = (ImageView) view.findViewById(R.id.itemRecyclerSalesAssistProductIv);
                mProgressWheel=(ProgressWheel) view.findViewById(R.id.itemRecyclerSalesAssistProductProgress);
                mRootLayout=(LinearLayout) view.findViewById(R.id.itemRecyclerSalesAssistProductRootLayout);
                mImageFrameLayout=(FrameLayout) view.findViewById(R.id.itemRecyclerSalesAssistProductIvLayout);
            }
        }

        /**
         * Views of a file row: mCheckBox carries both the title and the selection, and mViewTv
         * opens or downloads the file.
         */
        public class CheckListViewHolder extends RecyclerView.ViewHolder {

            AppCompatCheckBox mCheckBox;
            AppCompatTextView mViewTv;
            FrameLayout mRootLayout;

            public CheckListViewHolder(View view) {
                super(view);
                mViewTv = (AppCompatTextView) view.findViewById(R.id.itemRecyclerEmailDeclarationViewTv);
                mCheckBox = (AppCompatCheckBox) view.findViewById(R.id.itemRecyclerEmailDeclarationCheckBox);
                mRootLayout=(FrameLayout) view.findViewById(R.id.itemRecyclerEmailDeclarationCheckListRootLayout);

            }
        }
    }
}
