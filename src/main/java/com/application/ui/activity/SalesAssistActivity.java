/*
 * Shows one level of a module's sales-assist tag tree as a list, reading tag rows from a content
 * provider and refreshing them from a remote endpoint. onCreate reads the intent, where isFromRoot
 * and id choose between the top level (parent id "0") and the children of one tag, and
 * checkDataInAdapter then fills the shared product list from the database, starting a visible
 * fetch when the root screen finds nothing cached. A successful fetch rewrites the tag table
 * synchronously, nested children included, and rewrites the content and file tables on a
 * background queue; the raw response is kept in a JSON cache table keyed by module. Tapping a row
 * opens a deeper instance of this activity when the tag has child tags, and otherwise a product
 * list or detail screen, depending on how many content rows carry that tag. The root screen also
 * refreshes silently on open and on pull-to-refresh, and reloads the list only when the response
 * differs from the cached copy.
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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.beans.SalesAssistProduct;
import com.application.sqlite.DBConstant;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.HorizontalDividerItemDecoration;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesAssistActivity extends SwipeBackBaseActivity {

    private static final String TAG= SalesAssistActivity.class.getSimpleName();
    private Context mContext;
    private String mModuleId;
    /**
     * Parent tag id of the rows shown; it is read from the intent only on non-root screens and is
     * the parent filter in checkDataInAdapter.
     */
    private String mTagId;
    private String mTitle;
    /**
     * This initial value is always replaced in getIntentData, either by the caller's category
     * extra or by the module name when that extra is empty.
     */
    private String mCategory= Utilities.getModuleNameFromId("salesAssist");
    private Toolbar mToolBar;
    private AppCompatTextView mProductTitleTv;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    private Intent mIntent;
    private FrameLayout mRootLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ObservableRecyclerView mRecyclerView;
    private ProgressWheel mProgressWheel;
    private WrapLinearLayoutManager mGridLayoutManager;
    private RecyclerAdapter mAdapter;
    /**
     * Rows read by the adapter. The list is created once and then cleared and refilled in place,
     * so the adapter keeps pointing at the same object across reloads.
     */
    private ArrayList<SalesAssistProduct> mArrayListSalesAssistProduct;
    private ImageLoader mImageLoader;
    /**
     * Set from the isFromRoot extra, which defaults to true, so an intent without that extra shows
     * the top level; it also decides search visibility and whether the screen refreshes from the
     * network.
     */
    private boolean isRoot=false;
    /**
     * Becomes true once a successful response has been parsed on this screen, which stops later
     * empty-cache checks here from starting another fetch.
     */
    private boolean isFetchedFromApi=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The layout has to be set before the init methods below look up their views by id.
            setContentView(R.layout.activity_sales_assist);
            setSecurity();
            initToolBar();
            // getIntentData runs after initToolBar because it writes titles into the toolbar
            // views, and before initUi because checkDataInAdapter inside initUi needs isRoot,
            // mTagId and mModuleId.
            getIntentData();
            initUi();
            setUiListener();
            applyTheme();
            // Only the root screen refreshes on open. syncDataWithApi does more than stop the
            // spinner only when initUi already loaded rows from the database.
            if(isRoot){
                syncDataWithApi();
            }
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Every instance, root or child, reports the same screen name.
            AnalyticsTracker.recordScreenView("SalesAssist List", this);
        }catch(Exception  e){
            FileLog.e(TAG , e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    /**
     * Runs when the options menu is prepared; getIntentData invalidates the menu once isRoot is
     * known, so the search item reflects the final value.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try{
            if(isRoot){
                // Search is offered only on the root screen; child screens hide it.
                menu.findItem(R.id.action_search).setVisible(true);
            }else{
                menu.findItem(R.id.action_search).setVisible(false);
            }
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.action_search:
                // Opens search restricted to sales-assist content of this module through the
                // category, moduleFilter and moduleId extras.
                Intent mSearchActivityIntent = new Intent(this,SearchActivity.class);
                mSearchActivityIntent.putExtra("category","salesAssist");
                mSearchActivityIntent.putExtra("moduleFilter",true);
                mSearchActivityIntent.putExtra("moduleId",mModuleId);
                startActivity(mSearchActivityIntent);
                AndroidUtilities.enterWindowAnimation(this);
                return true;
            // The toolbar home action closes the screen with the same exit animation as the custom
            // back arrow.
            case android.R.id.home:
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyTheme() {
        try{
            ThemeUtils themeUtils=ThemeUtils.getInstance(SalesAssistActivity.this);
            // Theme colors are applied to the toolbar after the views and titles are in place,
            // since applyTheme is the last init step in onCreate.
            themeUtils.applyThemeCapture(SalesAssistActivity.this, this, mToolBar);
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }

    private void initToolBar() {
        try{
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv=(AppCompatTextView)findViewById(R.id.toolbarTitleTv);
            mToolBarBackIv=(ImageView)findViewById(R.id.toolbarBackIv);
            mProductTitleTv=(AppCompatTextView)findViewById(R.id.layoutToolbarProduct);
            // initToolBar runs before getIntentData, so mModuleId has not been read yet;
            // getIntentData later replaces this text with the screen title.
            mProductTitleTv.setText(Utilities.getModuleNameFromId("ProductPortfolio",mModuleId));
            setSupportActionBar(mToolBar);
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    private void getIntentData() {
        try{
            mIntent=getIntent();
            mTitle=mIntent.getStringExtra("title");
            // A category passed by the caller wins; otherwise the module name is used, as for
            // child screens, whose intents carry no category.
            mCategory=mIntent.getStringExtra("category");
            mModuleId=mIntent.getStringExtra("moduleId");
            if(TextUtils.isEmpty(mCategory)){
                mCategory= Utilities.getModuleNameFromId("ProductPortfolio",mModuleId);
            }
            // The extra defaults to true, so only an explicit false from
            // businessLogicOnItemSelected makes a child screen.
            isRoot=mIntent.getBooleanExtra("isFromRoot",true);
            if(!isRoot){
                mTagId=mIntent.getStringExtra("id");
            }

            // A missing title falls back to the module name, which is what a root screen opened
            // without a title shows.
            if(TextUtils.isEmpty(mTitle)){
                mTitle= Utilities.getModuleNameFromId("ProductPortfolio",mModuleId);
            }
            mToolBarTitleTv.setText(mCategory);
            mProductTitleTv.setText(mTitle);
            // Recomputes the options menu now that isRoot is set, so onPrepareOptionsPanel can
            // show or hide search.
            supportInvalidateOptionsMenu();
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    private void initUi() {
        try{
            mRootLayout=(FrameLayout)findViewById(R.id.activitySalesAssistLayout);
            mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
            mRecyclerView=(ObservableRecyclerView)findViewById(R.id.scroll);
            mProgressWheel=(ProgressWheel)findViewById(R.id.activityRecyclerProgressWheel);
            mContext=this;
            mGridLayoutManager=new WrapLinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            // The shared image loader is fetched before checkDataInAdapter, because binding rows
            // uses it as soon as the adapter is attached.
            mImageLoader= ApplicationLoader.getUILImageLoader();
            // Loading here fills the list from the database before any network call; on an empty
            // root screen this same call starts the visible fetch.
            checkDataInAdapter();

        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    private void setUiListener() {
        try{
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom back arrow finishes directly and plays the exit animation, just
                    // like the home menu action.
                    finish();
                    AndroidUtilities.exitWindowAnimation(SalesAssistActivity.this);
                }
            });
            // Colors are set before the listener, and both need mSwipeRefreshLayout, which initUi
            // looked up earlier.
            setSwipeRefreshLayoutCustomisation();
            setSwipeRefreshListener();
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    private void syncDataWithApi() {
        try{
            // Silent refresh needs rows already on screen and a connection. For example, a root
            // screen opened with an empty cache has 0 rows, so this only stops the spinner,
            // because checkDataInAdapter has already started a visible fetch.
            if(mArrayListSalesAssistProduct!=null&&mArrayListSalesAssistProduct.size()>0&&Utilities.isInternetConnected()){
                doCheckSalesAssistWithApi(true);
            }else{
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    /**
     * Returns true only when rows were found and handed to the adapter; every other path returns
     * false, including the one that starts a fetch.
     */
    private boolean checkDataInAdapter() {
        try{
            Cursor mCursor;
            // The root level queries parent id "0", which parseDataFromApi stores for tags whose
            // ParentTagID is null. Both queries sort by priority and then by tag id, so the list
            // order comes from the database.
            if(isRoot){
                mCursor=getContentResolver().query(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI,null,"_sales_assist_tag_parent_id=? AND _sales_assist_tag_module_id=?"
                        ,new String[]{"0",mModuleId},"_sales_assist_tag_priority ASC, _sales_assist_tag_id ASC");
            }else {
                // A child screen lists the tags whose parent is the tapped tag id, within the same
                // module.
                mCursor=getContentResolver().query(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI,null,"_sales_assist_tag_parent_id=? AND _sales_assist_tag_module_id=?"
                        ,new String[]{mTagId,mModuleId},"_sales_assist_tag_priority ASC, _sales_assist_tag_id ASC");
            }
            if (mCursor!=null&&mCursor.getCount()>0) {
                addSalesAssistProductObjectListFromDBToBeans(mCursor);
                // The list can still be empty if reading the cursor threw part way, and in that
                // case the adapter is not touched.
                if(mArrayListSalesAssistProduct.size()>0){
                    setRecyclerAdapter();
                    if(mCursor!=null)
                        mCursor.close();
                    return true;
                }
                if(mCursor!=null)
                    mCursor.close();
            }else{
                if(mCursor!=null)
                    mCursor.close();
                // Only the root screen fetches on an empty cache, and only until a fetch has
                // succeeded, so an answer without root rows does not fetch again. A child screen
                // with no rows stays empty, since its rows arrive with the root response.
                if(isRoot&&!isFetchedFromApi){
                    /* nothing cached yet, fetch from api */
                    doCheckSalesAssistWithApi(false);
                }
            }
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
        return false;
    }

    /**
     * The caller has already checked getCount() > 0, which the do-while depends on: it reads the
     * first row before moveToNext is checked.
     */
    private void addSalesAssistProductObjectListFromDBToBeans(Cursor mCursor) {
        try{
            final int TAG_ID_INDEX=mCursor.getColumnIndex("_sales_assist_tag_id");
            final int TAG_NAME_INDEX=mCursor.getColumnIndex("_sales_assist_tag_name");
            final int TAG_PRIORITY_INDEX=mCursor.getColumnIndex("_sales_assist_tag_priority");
            final int TAG_FILE_LINK_INDEX=mCursor.getColumnIndex("_sales_assist_tag_file_link");
            final int TAG_FILE_PATH_INDEX=mCursor.getColumnIndex("_sales_assist_tag_file_path");
            // Clearing in place rather than replacing keeps the adapter's view of the list valid
            // when this is called again after a refresh.
            if(mArrayListSalesAssistProduct==null){
                mArrayListSalesAssistProduct=new ArrayList<SalesAssistProduct>();
            }else{
                mArrayListSalesAssistProduct.clear();
            }
            mCursor.moveToFirst();
            do{
                SalesAssistProduct mSalesAssistProduct=new SalesAssistProduct();
                mSalesAssistProduct.setmTagId(mCursor.getString(TAG_ID_INDEX));
                mSalesAssistProduct.setmTagName(mCursor.getString(TAG_NAME_INDEX));
                mSalesAssistProduct.setmFilePath(mCursor.getString(TAG_FILE_PATH_INDEX));
                mSalesAssistProduct.setmFileLink(mCursor.getString(TAG_FILE_LINK_INDEX));
                // Priority is kept as the stored string; SalesAssistProductSort parses it when
                // comparing.
                mSalesAssistProduct.setmPriority(mCursor.getString(TAG_PRIORITY_INDEX));
                mArrayListSalesAssistProduct.add(mSalesAssistProduct);
            }while(mCursor.moveToNext());
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    private void setRecyclerAdapter() {
        try{
            // The adapter and divider decoration are created only on the first load, so reloads do
            // not stack extra decorations; later calls only notify the change.
            if (mAdapter == null) {
                mAdapter = new RecyclerAdapter();
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
                // The divider color comes from Utilities, the inset is 48 on each side, and the
                // adapter decides per position whether a divider is hidden.
                mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .color(Utilities.getDividerColor())
                        .sizeResId(R.dimen.fragment_recyclerview_divider_1)
                        .margin(48, 48)
                        .visibilityProvider(mAdapter)
                        .build());
            }else{
                mAdapter.notifyDataSetChanged();
            }
            // Showing the list and hiding the wheel here also closes the visible-fetch state that
            // doCheckSalesAssistWithApi opened.
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
    }


    /* Set Swipe Referesh Layout Configuration */
    private void setSwipeRefreshLayoutCustomisation() {
        try{
            // The refresh spinner cycles through these five colors.
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"),
                    Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        }catch(Exception  e){
            FileLog.e(TAG , e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        try{
            mSwipeRefreshLayout.setOnRefreshListener(

                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            /* refresh complete list*/
                            try{
                                // Pull-to-refresh goes through the same gate as onCreate, so on an
                                // empty list it only stops the spinner.
                                syncDataWithApi();

                            }catch(Exception  e){
                                FileLog.e(TAG , e.toString());
                            }
                        }

                    }
            );
        }catch(Exception  e){
            FileLog.e(TAG , e.toString());
        }
    }

    /**
     * Binds the activity's shared list directly. setRecyclerAdapter creates it only after that
     * list holds at least one row, which getItemCount depends on because it reads the size without
     * a null check.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider{
        private final String TAG = RecyclerAdapter.class.getSimpleName();
        private LayoutInflater mInflater;
        /**
         * The only view type; getItemTypeFromObject returns it for every position.
         */
        private final int VIEW_TYPE_PRODUCT=0;

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mTitleTextView;
            ImageView mImageView;
            ProgressWheel mProgressWheel;
            LinearLayout mRootLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                mTitleTextView=(AppCompatTextView)itemView.findViewById(R.id.itemRecyclerSalesAssistProductTv);
                mImageView=(ImageView)itemView.findViewById(R.id.itemRecyclerSalesAssistProductIv);
                mProgressWheel=(ProgressWheel)itemView.findViewById(R.id.itemRecyclerSalesAssistProductProgress);
                mRootLayout=(LinearLayout)itemView.findViewById(R.id.itemRecyclerSalesAssistProductRootLayout);
            }
        }

        public RecyclerAdapter() {
            mInflater = LayoutInflater.from(SalesAssistActivity.this);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same product item layout, whatever viewType is passed.
            return new ProductViewHolder(mInflater.inflate(R.layout.item_recycler_sales_assist_product, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The type check guards the cast in processProductViewHolder, although only
            // ProductViewHolder is ever created.
            if (viewHolder instanceof ProductViewHolder) {
                processProductViewHolder(viewHolder, position);
            }
        }

        @Override
        public int getItemCount() {
            return mArrayListSalesAssistProduct.size();
        }

        public int getItemTypeFromObject(int position){
            return VIEW_TYPE_PRODUCT;
        }


        /**
         * Sets the title and click action, then shows the icon from the local file when it exists,
         * or else loads it from the remote link and saves it to that local path.
         */
        private void processProductViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            try{
                final ProductViewHolder holder = (ProductViewHolder) viewHolder;
                holder.mTitleTextView.setText(mArrayListSalesAssistProduct.get(position).getmTagName());
                ((ProductViewHolder) viewHolder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound, and the click acts on
                        // the list entry at that index.
                        businessLogicOnItemSelected(position);
                    }
                });
                final String mThumbnailPath=mArrayListSalesAssistProduct.get(position).getmFilePath();
                if(Utilities.checkIfFileExists(mThumbnailPath)){
                    // Views are recycled, so a pending remote load for an earlier row is cancelled
                    // first; otherwise it could finish later and replace this local image.
                    mImageLoader.cancelDisplayTask(((ProductViewHolder) viewHolder).mImageView);
                    ((ProductViewHolder) viewHolder).mProgressWheel.setVisibility(View.GONE);
                    ((ProductViewHolder) viewHolder).mImageView.setVisibility(View.VISIBLE);
                    ((ProductViewHolder) viewHolder).mImageView.setImageURI(Uri.parse(mThumbnailPath));
                }else {
                    // While loading, the wheel replaces the image; failure or cancellation shows
                    // the placeholder icon.
                    mImageLoader.displayImage(mArrayListSalesAssistProduct.get(position).getmFileLink(), ((ProductViewHolder) viewHolder).mImageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ((ProductViewHolder) viewHolder).mProgressWheel.setVisibility(View.VISIBLE);
                            ((ProductViewHolder) viewHolder).mImageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ((ProductViewHolder) viewHolder).mProgressWheel.setVisibility(View.GONE);
                            ((ProductViewHolder) viewHolder).mImageView.setVisibility(View.VISIBLE);
                            ((ProductViewHolder) viewHolder).mImageView.setImageResource(R.drawable.placeholder_icon);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            /**
                             * on success
                             * save file in local device
                             */
                            ((ProductViewHolder) viewHolder).mProgressWheel.setVisibility(View.GONE);
                            ((ProductViewHolder) viewHolder).mImageView.setVisibility(View.VISIBLE);
                            // Saving to the same path as _sales_assist_tag_file_path means the
                            // next bind of this row takes the local-file branch above.
                            Utilities.writeBitmapToSDCard(loadedImage, mThumbnailPath);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            ((ProductViewHolder) viewHolder).mProgressWheel.setVisibility(View.GONE);
                            ((ProductViewHolder) viewHolder).mImageView.setVisibility(View.VISIBLE);
                            ((ProductViewHolder) viewHolder).mImageView.setImageResource(R.drawable.placeholder_icon);
                        }
                    });
                }

            }catch (Exception e){
                FileLog.e(TAG, e.toString());
            }
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Returning false shows a divider under every row.
            return false;
        }

        private void businessLogicOnItemSelected(int position) {
            try{
                /* check any child node for selected tag */
                if(isChildAvailable(mArrayListSalesAssistProduct.get(position).getmTagId())){
                    /* intent to next salesassist activity */
                    Intent mSalesAssistActivityIntent=new Intent(SalesAssistActivity.this,SalesAssistActivity.class);
                    // The deeper screen gets no category extra, so its getIntentData falls back to
                    // the module name for the toolbar title.
                    mSalesAssistActivityIntent.putExtra("isFromRoot",false);
                    mSalesAssistActivityIntent.putExtra("id",mArrayListSalesAssistProduct.get(position).getmTagId());
                    mSalesAssistActivityIntent.putExtra("title",mArrayListSalesAssistProduct.get(position).getmTagName());
                    mSalesAssistActivityIntent.putExtra("moduleId",mModuleId);
                    startActivity(mSalesAssistActivityIntent);
                    AndroidUtilities.enterWindowAnimation(SalesAssistActivity.this);
                }else{
                    // Content rows whose tag id equals the tapped tag decide the target screen.
                    Cursor mCursor= getContentResolver().query(DBConstant.Sales_Assist_Columns.CONTENT_URI,null, "_sales_assist_tag_id=?", new String[]{mArrayListSalesAssistProduct.get(position).getmTagId()},"_sales_assist_tag_id ASC");
                    Intent mIntent=null;
                    boolean isProductList=false;
                    // More than one row opens the product list by tag id; for example, 3 rows open
                    // SalesAssistProductActivity, while exactly 1 row opens
                    // SalesAssistDetailActivity.
                    if(mCursor!=null&&mCursor.getCount()>1){
                        mIntent=new Intent(SalesAssistActivity.this,SalesAssistProductActivity.class);
                        mIntent.putExtra("id",mArrayListSalesAssistProduct.get(position).getmTagId());
                        isProductList=true;
                    }else if(mCursor!=null&&mCursor.getCount()>0){
                        mIntent=new Intent(SalesAssistActivity.this,SalesAssistDetailActivity.class);
                        // A second query for the same tag reads the first row's _sales_assist_id,
                        // which the detail screen receives as its id.
                        Cursor mCursorTag=getContentResolver().query(DBConstant.Sales_Assist_Columns.CONTENT_URI,null, "_sales_assist_tag_id=?", new String[]{mArrayListSalesAssistProduct.get(position).getmTagId()},null);
                        if(mCursorTag!=null&&mCursorTag.getCount()>0){
                            mCursorTag.moveToFirst();
                            mIntent.putExtra("id",mCursorTag.getString(mCursorTag.getColumnIndex("_sales_assist_id")));
                        }
                        if(mCursorTag!=null)
                            mCursorTag.close();
                    }
                    if(mCursor!=null)
                        mCursor.close();
                    if(mIntent!=null){
                        mIntent.putExtra("title",mArrayListSalesAssistProduct.get(position).getmTagName());
                        mIntent.putExtra("category",mCategory);
                        mIntent.putExtra("moduleId",mModuleId);
                        // For the product list, the category extra is replaced by this screen's
                        // title, so that screen is labelled with the current level.
                        if(isProductList){
                            mIntent.putExtra("title",mArrayListSalesAssistProduct.get(position).getmTagName());
                            mIntent.putExtra("category",mTitle);
                        }
                        startActivity(mIntent);
                        AndroidUtilities.enterWindowAnimation(SalesAssistActivity.this);
                    }else{
                        // No content rows, or a null cursor, only shows a snackbar and opens
                        // nothing.
                        AndroidUtilities.showSnackBar(SalesAssistActivity.this,"No content found!");
                    }

                }
            }catch (Exception e){
                FileLog.e(TAG, e.toString());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doCheckSalesAssistWithApi(final boolean refreshSilently) {
        try{
            if(Utilities.isInternetConnected()) {
                if (!refreshSilently) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                // The request path combines this module id with the stored user id.
                final String mUrl = "https://app-backend.example/api/broadcast/posts/"+mModuleId +"/"+ApplicationLoader.getPreferences().getUserId();
                BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(SalesAssistActivity.this, false, getResources().getString(R.string.loadingRequest), null, mUrl, 0, TAG);
                // On newer platforms the task runs on the shared thread pool, not the serial
                // executor.
                if (AndroidUtilities.isAboveIceCreamSandWich())
                    backgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                else
                    backgroundAsyncTask.execute();
                backgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {
                        try {
                            // Every branch below runs only for a successful response; error text
                            // and the final UI reset are handled after it either way.
                            if (Utilities.isSuccessFromApi(result)) {
                                // Tag rows are rewritten synchronously inside this call, so the
                                // checkDataInAdapter below already sees them, while content and
                                // file rows are written afterwards on the background queue.
                                parseDataFromApi(result);
                                // Set before checkDataInAdapter so that, if the response holds no
                                // root tags for this module, that call does not start another
                                // fetch.
                                isFetchedFromApi=true;
                                if (!refreshSilently) {
                                checkDataInAdapter();
                                ContentValues mValuesJson=new ContentValues();
                                mValuesJson.put("_json",result);
                                // The cache key joins the fixed prefix and the module id; for
                                // example, module id "7" gives "ProductPortfolio_7", the same key
                                // the silent branch looks up.
                                mValuesJson.put("_tag", "ProductPortfolio"+"_"+mModuleId);
                                mValuesJson.put("_timeStamp", System.currentTimeMillis());
                                // The visible fetch inserts a new cache row and never updates an
                                // existing one.
                                getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, mValuesJson);
                                    mProgressWheel.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }else if (refreshSilently) {
                                    /* check for response with db */
                                    Cursor mJsonCursor=getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI,null, "_tag=?",new String[]{String.valueOf("ProductPortfolio"+"_"+mModuleId)}, null);
                                    if (mJsonCursor != null && mJsonCursor.getCount() > 0) {
                                        mJsonCursor.moveToFirst();
                                        // The response is stored and the list reloaded only when a
                                        // cached copy exists, is non-empty, and differs from the
                                        // new response ignoring case; with no cached row nothing
                                        // is saved.
                                        if (!TextUtils.isEmpty(mJsonCursor.getString(mJsonCursor.getColumnIndex("_json"))) &&
                                                !result.equalsIgnoreCase(mJsonCursor.getString(mJsonCursor.getColumnIndex("_json")))) {
                                            ContentValues mValuesJson = new ContentValues();
                                            mValuesJson.put("_json", result);
                                            mValuesJson.put("_tag", "ProductPortfolio" + "_" + mModuleId);
                                            mValuesJson.put("_timeStamp", System.currentTimeMillis());
                                            getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI, mValuesJson, "_tag=?", new String[]{String.valueOf("ProductPortfolio" + "_" + mModuleId)});
                                            AndroidUtilities.showSnackBar(SalesAssistActivity.this, "Content Refreshed!");
                                            checkDataInAdapter();
                                        }
                                    }
                                    if(mJsonCursor!=null)
                                        mJsonCursor.close();
                                }
                            }
                            // A server error message is shown whether or not the response counted
                            // as a success.
                            if (!TextUtils.isEmpty(Utilities.getErrorMessageFromApi(result))) {
                                AndroidUtilities.showSnackBar(SalesAssistActivity.this, Utilities.getErrorMessageFromApi(result));
                            }
                            // Every completed response ends with the list visible and the refresh
                            // spinner stopped.
                            mProgressWheel.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                });
            }
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    /**
     * Orders rows by their numeric priority strings.
     */
    public class SalesAssistProductSort implements Comparator<SalesAssistProduct>{

        @Override
        public int compare(SalesAssistProduct lhs, SalesAssistProduct rhs) {
            try{
                // For example, priorities "2" and "5" give -1, so the "2" row sorts first; text
                // that is not a number ends in the catch and also gives -1.
                int position=Integer.parseInt(lhs.getmPriority());
                int position2=Integer.parseInt(rhs.getmPriority());

                // Returns 1 only when the left priority is greater; equal priorities also give -1.
                if(position>position2)
                    return 1;
                else
                    return -1;
            }catch(Exception  e){
                FileLog.e(TAG , e.toString());
            }
            return -1;
        }
    }


    /**
     * Writes a successful response into the local tables: the meta.Tags tree right away, and the
     * data content list and its files on a background queue.
     */
    public void parseDataFromApi(String mResult){
        try{
            if(Utilities.isSuccessFromApi(mResult)) {
                final JSONObject mJSONObj = new JSONObject(mResult);
                try {
                    // Tags live under meta.Tags; if that path is missing, the catch below skips
                    // the tag rewrite, the tag table keeps its old rows, and the content part
                    // still runs.
                    JSONArray mArrayJson=mJSONObj.getJSONObject("meta").getJSONArray("Tags");
                    // Passing no selection deletes every tag row, for all modules, before the new
                    // ones are inserted.
                    getContentResolver().delete(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI,null,null);
                    for(int i=0;i<mArrayJson.length();i++){
                        JSONObject mJsonObject=mArrayJson.getJSONObject(i);
                        ContentValues mContentValues=new ContentValues();
                        mContentValues.put("_sales_assist_tag_id", mJsonObject.getString("TagID"));
                        mContentValues.put("_sales_assist_module_id", mJsonObject.getString("ModuleID"));
                        mContentValues.put("_sales_assist_tag_name", mJsonObject.getString("TagName"));
                        mContentValues.put("_sales_assist_tag_priority", mJsonObject.getString("Priority"));
                        // A ParentTagID given as JSON null reads as the text "null" and is stored
                        // as "0", the parent id that the root screen queries.
                        mContentValues.put("_sales_assist_tag_parent_id", mJsonObject.getString("ParentTagID").equalsIgnoreCase("null")?"0":mJsonObject.getString("ParentTagID"));
                        mContentValues.put("_sales_assist_tag_file_link",mJsonObject.getJSONObject("IconID").getString("IconRemoteURL"));
                        // The local icon path is derived from the file name in the remote icon
                        // URL, and it is the path where processProductViewHolder saves the
                        // downloaded bitmap.
                        mContentValues.put("_sales_assist_tag_file_path", Utilities.getFilePath(0, false,Utilities.getFileName(mJsonObject.getJSONObject("IconID").getString("IconRemoteURL"))));
                        // The module filter column gets this screen's module id, while
                        // _sales_assist_module_id keeps the ModuleID sent in the response.
                        mContentValues.put("_sales_assist_tag_module_id",mModuleId);
                        getContentResolver().insert(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI, mContentValues);
                        try{
                            // A tag without a Children array throws here, which the catch below
                            // logs; that tag's own row has already been inserted.
                            JSONArray mJsonArrayChild=mJsonObject.getJSONArray("Children");
                            for(int j=0;j<mJsonArrayChild.length();j++){
                                JSONObject mJsonObjectChild=mJsonArrayChild.getJSONObject(j);
                                mContentValues=new ContentValues();
                                mContentValues.put("_sales_assist_tag_id", mJsonObjectChild.getString("TagID"));
                                mContentValues.put("_sales_assist_module_id", mJsonObjectChild.getString("ModuleID"));
                                mContentValues.put("_sales_assist_tag_name", mJsonObjectChild.getString("TagName"));
                                mContentValues.put("_sales_assist_tag_priority", mJsonObjectChild.getString("Priority"));
                                mContentValues.put("_sales_assist_tag_parent_id", mJsonObjectChild.getString("ParentTagID").equalsIgnoreCase("null")?"0":mJsonObjectChild.getString("ParentTagID"));
                                mContentValues.put("_sales_assist_tag_file_link",mJsonObjectChild.getJSONObject("IconID").getString("IconRemoteURL"));
                                mContentValues.put("_sales_assist_tag_file_path", Utilities.getFilePath(0, false,Utilities.getFileName(mJsonObjectChild.getJSONObject("IconID").getString("IconRemoteURL"))));
                                mContentValues.put("_sales_assist_tag_module_id",mModuleId);
                                getContentResolver().insert(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI, mContentValues);
                                try{
                                    // Levels deeper than the second are written recursively; a
                                    // missing Children array there just ends that branch, with
                                    // nothing logged.
                                    parseChildInnerLoop(mJsonObjectChild.getJSONArray("Children"));
                                }catch (Exception e){
                                }
                            }
                        }catch (Exception e){
                            FileLog.e(TAG, e.toString());
                        }
                    }
                } catch (Exception e) {
                    // An exception on a top-level tag lands here and ends the loop, so the tags
                    // after it in meta.Tags are not inserted.
                    FileLog.e(TAG, e.toString());
                }
                // This part runs on Utilities.backgroundQueue after parseDataFromApi returns, so
                // content and file rows may not exist yet when the list reloads right after
                // parsing.
                Utilities.backgroundQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONArray mJSONArray = mJSONObj.getJSONArray("data");
                            try {
                                // Content rows and file rows are cleared completely for every
                                // module before the response's rows are inserted.
                                getContentResolver().delete(DBConstant.Sales_Assist_Columns.CONTENT_URI,null,null);
                                getContentResolver().delete(DBConstant.Sales_Assist_File_Columns.CONTENT_URI,null,null);
                                for(int i=0;i<mJSONArray.length();i++){
                                    JSONObject mJsonObject=mJSONArray.getJSONObject(i);
                                    ContentValues mContentValues=new ContentValues();
                                    mContentValues.put("_sales_assist_id", mJsonObject.getString("ContentID"));
                                    mContentValues.put("_sales_assist_title", mJsonObject.getString("ContentTitle"));
                                    mContentValues.put("_sales_assist_desc", mJsonObject.getString("ContentText"));
                                    // Each content row is linked to a tag through ParentTagID, the
                                    // key that businessLogicOnItemSelected queries.
                                    mContentValues.put("_sales_assist_tag_id", mJsonObject.getString("ParentTagID"));
                                    mContentValues.put("_sales_assist_priority", mJsonObject.getString("Priority"));
                                    mContentValues.put("_sales_assist_module_id",mModuleId);
                                    try{
                                        // File rows are inserted before their content row; if
                                        // FileInfo is missing, the catch below logs it and the
                                        // content row is still inserted.
                                        JSONArray mJsonArrayFiles=mJsonObject.getJSONArray("FileInfo");
                                        for(int j=0;j<mJsonArrayFiles.length();j++){
                                            JSONObject mJsonObjectFile=mJsonArrayFiles.getJSONObject(j);
                                            ContentValues mContentValuesFile = new ContentValues();
                                            // File rows point at their content through ContentID,
                                            // not through a tag id.
                                            mContentValuesFile.put("_sales_assist_file_tag_id", mJsonObject.getString("ContentID"));
                                            mContentValuesFile.put("_sales_assist_file_id", mJsonObjectFile.getString("FileID"));
                                            mContentValuesFile.put("_sales_assist_file_type", mJsonObjectFile.getString("Type"));
                                            mContentValuesFile.put("_sales_assist_file_link", mJsonObjectFile.getString("RemoteURL"));
                                            mContentValuesFile.put("_sales_assist_file_thumb_file_link", mJsonObjectFile.getString("ThumbnailURL"));
                                            mContentValuesFile.put("_sales_assist_file_size", mJsonObjectFile.getString("Size"));
                                            mContentValuesFile.put("_sales_assist_file_name", mJsonObjectFile.getString("Name"));
                                            mContentValuesFile.put("_sales_assist_file_module_id",mModuleId);
                                            // The media type from the Type field is passed to
                                            // getFilePath for both the file path and the thumbnail
                                            // path.
                                            int MEDIA_TYPE = Utilities.getMediaType(mJsonObjectFile.getString("Type"));
                                            mContentValuesFile.put("_sales_assist_file_path", Utilities.getFilePath(MEDIA_TYPE, false, Utilities.getFileName(mJsonObjectFile.getString("RemoteURL"))));
                                            mContentValuesFile.put("_sales_assist_file_thumb_file_path", Utilities.getFilePath(MEDIA_TYPE, false, Utilities.getFileName(mJsonObjectFile.getString("ThumbnailURL"))));
                                            if(mJsonObjectFile.getString("Name").equalsIgnoreCase("Video")){
                                                mContentValuesFile.put("_sales_assist_file_meta", mJsonObjectFile.getString("Duration"));
                                            }else{
                                                mContentValuesFile.put("_sales_assist_file_meta", mJsonObjectFile.getString("Duration"));
                                            }
                                            getContentResolver().insert(DBConstant.Sales_Assist_File_Columns.CONTENT_URI, mContentValuesFile);
                                        }
                                    }catch (Exception e){
                                        FileLog.e(TAG, e.toString());
                                    }
                                    // The content row is inserted only after its files, and it is
                                    // reached even when the file loop fails.
                                    getContentResolver().insert(DBConstant.Sales_Assist_Columns.CONTENT_URI,mContentValues);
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
        }catch (Exception e){
            FileLog.e(TAG , e.toString());
        }
    }

    /**
     * Writes one level of nested tags and recurses into each tag's Children, so the depth follows
     * the JSON nesting. An exception on an item ends the loop for its later siblings.
     */
    private void parseChildInnerLoop(JSONArray mJSONArray) {
        try{
            for(int i=0;i<mJSONArray.length();i++){
                JSONObject mJsonObject=mJSONArray.getJSONObject(i);
                ContentValues mContentValues=new ContentValues();
                mContentValues.put("_sales_assist_tag_id", mJsonObject.getString("TagID"));
                mContentValues.put("_sales_assist_module_id", mJsonObject.getString("ModuleID"));
                mContentValues.put("_sales_assist_tag_name", mJsonObject.getString("TagName"));
                mContentValues.put("_sales_assist_tag_priority", mJsonObject.getString("Priority"));
                mContentValues.put("_sales_assist_tag_parent_id", mJsonObject.getString("ParentTagID").equalsIgnoreCase("null")?"0":mJsonObject.getString("ParentTagID"));
                mContentValues.put("_sales_assist_tag_file_link",mJsonObject.getJSONObject("IconID").getString("IconRemoteURL"));
                mContentValues.put("_sales_assist_tag_file_path", Utilities.getFilePath(0, false,Utilities.getFileName(mJsonObject.getJSONObject("IconID").getString("IconRemoteURL"))));
                mContentValues.put("_sales_assist_tag_module_id",mModuleId);
                getContentResolver().insert(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI, mContentValues);
                try{
                    // A missing Children array ends recursion for this tag without logging; deeper
                    // levels are inserted only when the array is present.
                    parseChildInnerLoop(mJsonObject.getJSONArray("Children"));
                }catch (Exception e){

                }
            }

        }catch (Exception e){
            try{
                FileLog.e(TAG, e.toString());
            }catch (Exception e2){
                FileLog.e(TAG, e2.toString());
            }
        }
    }


    /**
     * Uses the same parent and module filter as a child screen's checkDataInAdapter, so it returns
     * true exactly when tapping the tag would open a non-empty next level.
     */
    private boolean isChildAvailable(String mParentTagId) {
        boolean isChildAvilable=false;
        try{
            Cursor mCursor=getContentResolver().query(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI,null,"_sales_assist_tag_parent_id=? AND _sales_assist_tag_module_id=?", new String[]{mParentTagId,mModuleId},"_sales_assist_tag_priority ASC, _sales_assist_tag_id ASC");
            // Any matching row counts; for example, a tag with two stored child tags gives true,
            // and a null cursor gives false.
            if(mCursor!=null&&mCursor.getCount()>0){
                isChildAvilable=true;
            }
            if(mCursor!=null)
                mCursor.close();
        }catch (Exception e){
            FileLog.e(TAG, e.toString());
        }
        return isChildAvilable;
    }

}
