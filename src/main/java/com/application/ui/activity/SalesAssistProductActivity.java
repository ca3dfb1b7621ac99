/*
 * Shows the sales-assist products stored under one tag and module, read from a content provider,
 * and opens a detail screen when one is tapped. onCreate sets up in a fixed order: it binds the
 * toolbar and views, applies the theme, then reads the intent extras, which runs the database
 * query and shows either the recycler list or an empty-state panel. Query rows are copied into a
 * list field that the inner adapter reads for its count and titles, so that list is filled before
 * the adapter is attached. Tapping a row queries again by that row's tag id and starts the detail
 * activity only when matching rows exist. Each step catches and logs its own exceptions instead of
 * letting them propagate.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The views bound in initToolBar and initUi are held in fields and used by every later step, so
 * those two methods must run before anything that touches the views.
 */
public class SalesAssistProductActivity extends SwipeBackBaseActivity {
    private static final String TAG = SalesAssistProductActivity.class.getSimpleName();

    private Toolbar mToolBar;
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;

    private ProgressWheel mProgressWheel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ObservableRecyclerView mRecyclerView;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatTextView mProductTitleTv;
    private AppCompatButton mEmptyRefreshBtn;
    private FrameLayout mEmptyFrameLayout;
    private AppCompatButton mSubmitBtn;

    private WrapLinearLayoutManager mGridLayoutManager;

    private RecyclerAdapter mAdapter;

    private int mGridColumn = 1;

    private Intent mIntent;

    /**
     * mTagId and mModuleId together filter the list query, mTitle is shown under the toolbar and
     * passed on to the detail screen, and mCategory becomes the toolbar title.
     */
    private String mTagId;
    private String mTitle;
    private String mCategory;
    private String mModuleId;

    /**
     * Stays null until a query returns rows; the adapter's getItemCount reads it directly, so the
     * adapter is created only after this list is filled.
     */
    private ArrayList<SalesAssistProduct> mArrayListSalesAssistProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_salesassist_product);
        // initToolBar runs before applyTheme and setClickListener because both use mToolBar or
        // mToolBarBackIv. getIntentData comes after initUi because it sets toolbar texts and loads
        // the list into the recycler view.
        setSecurity();
        initToolBar();
        initUi();
        applyTheme();
        getIntentData();
        setClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A failure to record the screen view is only logged, so analytics can never break
            // onResume.
            AnalyticsTracker.recordScreenView("SalesAssist InnerList",this);
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item closes the screen with the exit animation, but the call still falls
        // through to the superclass.
        if (id == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(SalesAssistProductActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }


    private void applyTheme() {
        try {
            ThemeUtils themeUtils = ThemeUtils.getInstance(SalesAssistProductActivity.this);
            // Receives mToolBar, so it needs initToolBar to have run first.
            themeUtils.applyThemeCapture(SalesAssistProductActivity.this, this, mToolBar);
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // A starting title only; getIntentData replaces it with mCategory.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("KnowledgeBank"));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            mProductTitleTv = (AppCompatTextView) findViewById(R.id.layoutToolbarProduct);
            // Registering the toolbar as the action bar is what routes its home item to
            // onOptionsItemSelected.
            setSupportActionBar(mToolBar);
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void setClickListener() {
        try {
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(SalesAssistProductActivity.this);
                }
            });
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void initUi() {
        try {
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            mSubmitBtn = (AppCompatButton) findViewById(R.id.activityRecyclerSubmitBtn);

            mProgressWheel = (ProgressWheel) findViewById(R.id.activityRecyclerProgressWheel);
            // Despite the field name, a linear layout manager is installed, so products show as a
            // single list.
            mGridLayoutManager = new WrapLinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            // The refresh button, pull-to-refresh and submit button are turned off because the
            // list is read once, when the screen is created.
            mEmptyRefreshBtn.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(false);
            mSubmitBtn.setVisibility(View.GONE);
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void getIntentData() {
        try {
            mIntent = getIntent();
            mTagId = mIntent.getStringExtra("id");
            mTitle = mIntent.getStringExtra("title");
            mCategory = mIntent.getStringExtra("category");
            mModuleId = mIntent.getStringExtra("moduleId");

            // With no category extra, the toolbar falls back to the module name looked up for
            // "ProductPortfolio".
            if (TextUtils.isEmpty(mCategory)) {
                mCategory = Utilities.getModuleNameFromId("ProductPortfolio");
            }

            // Without a tag id the list query has nothing to match, so the screen is closed.
            if (TextUtils.isEmpty(mTagId)) {
                finish();
            }

            // Overrides the title set in initToolBar.
            mToolBarTitleTv.setText(mCategory);
            mProductTitleTv.setText(mTitle);
            checkDataInAdapter();
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void checkDataInAdapter() {
        try {
            // Rows must match both the tag id and the module id. They are sorted by priority and
            // then by id, so rows with the same priority keep their id order.
            Cursor cursor = getContentResolver().query(DBConstant.Sales_Assist_Columns.CONTENT_URI,
                    null,
                    "_sales_assist_tag_id=? AND _sales_assist_module_id=?",
                    new String[]{mTagId, mModuleId},
                    "_sales_assist_priority ASC, _sales_assist_id ASC");
            // Three outcomes: no cursor or no rows gives the empty panel; rows that produce beans
            // give the list; rows that produce no beans give the empty panel too.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                addSalesAssistProductObjectListFromDBToBeans(cursor);
                if (mArrayListSalesAssistProduct.size() > 0) {
                    setRecyclerAdapter();
                } else {
                    setEmptyData();
                }
            } else {
                setEmptyData();
            }

            // Closed only after addSalesAssistProductObjectListFromDBToBeans has finished reading
            // from it.
            if (cursor != null) {
                cursor.close();
            }


        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void setEmptyData() {
        try {
            // The empty state hides both the list and the progress wheel, so only the message
            // panel is visible.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            // Builds text like "<emptyDortevexTitle> <module name>". The module name is looked up
            // with mModuleId.
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("KnowledgeBank", mModuleId));
            // The message is built the same way as the title: a string resource, a space, the
            // module name looked up with mModuleId, and a fixed closing phrase.
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("KnowledgeBank", mModuleId) + ", it will show up here.");
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void addSalesAssistProductObjectListFromDBToBeans(Cursor cursor) {
        try {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int iSalesAssistTagId = cursor.getColumnIndex("_sales_assist_tag_id");
            int iSalesAssistTitle = cursor.getColumnIndex("_sales_assist_title");
            int iSalesAssistPriority = cursor.getColumnIndex("_sales_assist_priority");
            int iSalesAssistId = cursor.getColumnIndex("_sales_assist_id");

            // Created on the first load and cleared on later ones, so reloading replaces the rows
            // instead of appending duplicates.
            if (mArrayListSalesAssistProduct == null) {
                mArrayListSalesAssistProduct = new ArrayList<>();
            } else {
                mArrayListSalesAssistProduct.clear();
            }
            SalesAssistProduct salesAssistProduct;
            // The do-while reads the first row before any check, so it relies on the caller having
            // confirmed the cursor has at least one row.
            cursor.moveToFirst();
            do {
                salesAssistProduct = new SalesAssistProduct();
                salesAssistProduct.setmId(cursor.getString(iSalesAssistId));
                salesAssistProduct.setmTagId(cursor.getString(iSalesAssistTagId));
                salesAssistProduct.setmTagName(cursor.getString(iSalesAssistTitle));
                // The priority is stored as a string, just as it comes from the cursor.
                salesAssistProduct.setmPriority(cursor.getString(iSalesAssistPriority));
                mArrayListSalesAssistProduct.add(salesAssistProduct);
            } while (cursor.moveToNext());
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    private void setRecyclerAdapter() {
        try {
            // The first call creates the adapter and adds the divider decoration. Later calls only
            // send change notifications, so the decoration is not stacked a second time.
            if (mAdapter == null) {
                mAdapter = new RecyclerAdapter();
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
                // The adapter is passed as the visibility provider, so the decoration asks
                // shouldHideDivider before drawing each row's divider.
                mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .color(Utilities.getDividerColor())
                        .sizeResId(R.dimen.fragment_recyclerview_divider_1)
                        .margin(48, 48)
                        .visibilityProvider(mAdapter)
                        .build());
            } else {
                updateRecyclerViewAdapter(-1, true);
            }
            // Both branches end by showing the list and hiding the spinner and the empty panel.
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.GONE);

        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    /**
     * Position -1 means the whole list. The flag picks change (true) or remove (false): (3, true)
     * refreshes row 3; (-1, true) refreshes rows 0 to count; (3, false) removes row 3, and only a
     * position above 0 is removed; (-1, false) refreshes all rows when the list is not empty.
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            // The notification is posted to the current thread's looper, so it runs after the
            // current message has finished instead of in the middle of it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPosition != -1 && isToChangeOrRemove) {   //Update Item
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
                        }
                    } catch (Exception exception) {
                        FileLog.e(TAG, exception.toString());
                    }
                }
            });
        } catch (Exception exception) {
            FileLog.e(TAG, exception.toString());
        }
    }

    /**
     * Has one view type, reads the activity's product list directly, and answers the divider
     * decoration's visibility questions.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {
        private final String TAG = RecyclerAdapter.class.getSimpleName();
        private final int VIEW_TYPE_PRODUCT = 0;

        private LayoutInflater mInflater;

        public RecyclerAdapter() {
            mInflater = LayoutInflater.from(SalesAssistProductActivity.this);
        }

        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_PRODUCT:
                // Sharing the case with default means any view type inflates a product row.
                default:
                    return new ProductViewHolder(mInflater.inflate(R.layout.item_recycler_sales_assist_product, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProductViewHolder) {
                processProductViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return mArrayListSalesAssistProduct.size();
        }

        private void processProductViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                ((ProductViewHolder) holder).mTitleTextView.setText(mArrayListSalesAssistProduct.get(position).getmTagName());
                ((ProductViewHolder) holder).mRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        businessLogicOnItemSelected(position);
                    }
                });
            } catch (Exception exception) {
                FileLog.e(TAG, exception.toString());
            }
        }

        /**
         * Queries again by the tapped product's tag id alone, without the module filter. If any
         * row matches, it opens the detail screen with the product's own id, this screen's title
         * and the module id.
         */
        private void businessLogicOnItemSelected(int position) {
            try {
                Intent intent = null;
                final Cursor cursor = getContentResolver().query(DBConstant.Sales_Assist_Columns.CONTENT_URI,
                        null,
                        "_sales_assist_tag_id=?",
                        new String[]{mArrayListSalesAssistProduct.get(position).getmTagId()},
                        "_sales_assist_tag_id ASC");
                // The intent exists only when rows were found, so tapping a tag with no rows does
                // nothing.
                if (cursor != null && cursor.getCount() > 0) {
                    intent = new Intent(SalesAssistProductActivity.this, SalesAssistDetailActivity.class);
                }
                // The cursor is closed before the detail activity is started.
                if (cursor != null) {
                    cursor.close();
                }
                if (intent != null) {
                    intent.putExtra("id", mArrayListSalesAssistProduct.get(position).getmId());
                    intent.putExtra("title", mTitle);
                    intent.putExtra("moduleId", mModuleId);
                    startActivity(intent);
                    AndroidUtilities.enterWindowAnimation(SalesAssistProductActivity.this);
                }
            } catch (Exception exception) {
                FileLog.e(TAG, exception.toString());
            }
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Returning false draws a divider under every row.
            return false;
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView mTitleTextView;
            ImageView mImageView;
            ProgressWheel mProgressWheel;
            LinearLayout mRootLayout;

            FrameLayout mImageFrameLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerSalesAssistProductTv);
                mImageView = (ImageView) itemView.findViewById(R.id.itemRecyclerSalesAssistProductIv);
                mProgressWheel = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerSalesAssistProductProgress);
                mRootLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerSalesAssistProductRootLayout);
                mImageFrameLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerSalesAssistProductIvLayout);
                // The image area is hidden, so each row shows only the product title.
                mImageFrameLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Always returns the single product type, whatever the position.
         */
        public int getItemTypeFromObject(int position) {
            return VIEW_TYPE_PRODUCT;
        }
    }

    /**
     * Orders products by priority parsed as an integer: comparing priority 5 with 2 returns 1,
     * while 2 with 5, or 3 with 3, returns -1. A priority that is not a number is logged and also
     * returns -1.
     */
    public class SalesAssistProductSort implements Comparator<SalesAssistProduct> {
        @Override
        public int compare(SalesAssistProduct lhs, SalesAssistProduct rhs) {
            try {
                int lSalesAssistProductPriority = Integer.parseInt(lhs.getmPriority());
                int rSalesAssistProductPriority = Integer.parseInt(rhs.getmPriority());
                if (lSalesAssistProductPriority > rSalesAssistProductPriority) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception exception) {
                FileLog.e(TAG, exception.toString());
            }
            return -1;
        }
    }
}
