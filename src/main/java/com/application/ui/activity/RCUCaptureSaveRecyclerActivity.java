/*
 * Shows the saved capture drafts for one module as a list grouped under date headers, and lets the
 * user open a draft for editing or delete it. On creation the module id is read from the launching
 * intent. Any drafts held as JSON in preferences are then inserted into the content provider and
 * the preference is cleared, after which the provider is queried for one row per creation time,
 * newest first. Those rows fill the shared mList, which backs the inner RecyclerAdapter, and an
 * empty result swaps the list for an empty-state layout. Deleting removes every provider row with
 * the draft's id and reloads the list, while editing hands the draft id and module id to
 * RCUCaptureRecyclerActivity and closes this screen.
 */
package com.application.ui.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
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

import com.application.beans.RCU;
import com.application.sqlite.DBConstant;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RCUCaptureSaveRecyclerActivity extends SwipeBackBaseActivity {

    private static final String TAG = RCUCaptureSaveRecyclerActivity.class.getSimpleName();
    /**
     * Intent
     */
    private Intent mIntent;
    /**
     * Layouts
     */
    private ObservableRecyclerView mRecyclerView;
    private FrameLayout mCroutonViewGroup;
    private LinearLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatButton mEmptyRefreshBtn;
    private AppCompatTextView mEmptyMessageTextView;

    /**
     * ToolBar
     */
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    /**
     * Class Object
     */
    private ArrayList<RCU> mList = new ArrayList<>();
    /**
     * Module id taken from the intent extra "moduleId"; it filters the draft query and is passed
     * on unchanged when a draft is opened for editing.
     */
    private String mModuleId;


    /**
     * Kept so setRecycleAdapter adds the divider only on the first non-empty load; without the
     * null check, each reload after a delete would stack another divider on the RecyclerView.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    /**
     * RecyclerAdapter
     */
    private RecyclerAdapter mAdapter;


    /**
     * The call order matters: getIntentData must run before initUi because the draft query inside
     * it filters on mModuleId, and initToolBar must run before applyTheme and setClickListener,
     * which use the toolbar and back icon it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        setSecurity();

        getIntentData();

        initToolBar();

        initUi();

        applyTheme();

        setClickListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An exception from the tracker is only logged, so analytics trouble does not stop the
            // screen from resuming.
            AnalyticsTracker.recordScreenView("RCU Draft", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar home item closes the screen with the same exit animation as the
            // toolbar back icon.
            case android.R.id.home:

                finish();

                AndroidUtilities.exitWindowAnimation(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * initUi views
     */
    private void initUi() {
        try {

            mCroutonViewGroup = (FrameLayout) findViewById(R.id.croutonViewGroup);
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(manager);

            mEmptyFrameLayout = (LinearLayout) findViewById(R.id.layoutEmpty);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

            // The empty state offers no refresh here; in this class the list reloads only on
            // creation and after a delete.
            mEmptyRefreshBtn.setVisibility(View.GONE);

            /**
             * restore if offline rcu drafts available before clearing the current list adapter
             */
            restoreRCUDraftsFromBackUp();
            // Runs after the restore so that drafts just inserted from the preference backup are
            // included in the query result.
            setRecycleAdapter();

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * setClickListener
     */
    private void setClickListener() {
        try {

            // Mirrors the home menu item: finish first, then play the exit animation.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(RCUCaptureSaveRecyclerActivity.this);
                }
            });

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * getIntentData once received
     */
    private void getIntentData() {
        try {

            mIntent = getIntent();
            // getStringExtra yields null when the extra is absent, and that null is what the draft
            // query then filters on.
            mModuleId = mIntent.getStringExtra("moduleId");

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * initToolBar views
     */
    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);

            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);

            mToolBarTitleTv.setText("Drafts");

            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCountrySelect(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * setRecycleAdapter for RecyclerView
     */
    private void setRecycleAdapter() {
        try {

            /**
             * Clear the list once the restore backup completes
             */
            if (mList != null && mList.size() > 0) {
                // Clearing first is required because addObjToListFromDB only appends, and isToAdd
                // would reject every id already present, leaving stale entries and their old date
                // labels after a delete.
                mList.clear();
            }

            /**
             * Adding Object to List
             */
            addObjToListFromDB();

            if (mList != null && mList.size() > 0) {
                if (mAdapter != null) {
                    mAdapter = null;
                }

                // A new adapter is created on every non-empty load instead of notifying the old
                // one, so all rows, their date headers and the positions captured by their click
                // listeners are bound again from scratch.
                mAdapter = new RecyclerAdapter();
                mRecyclerView.setAdapter(mAdapter);

                if (mItemDecoration == null) {
                    // Divider colour comes from the app's divider colour and its thickness from a
                    // dimension resource; the adapter's VisibilityProvider decides per row whether
                    // it is drawn.
                    mItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                            .color(Utilities.getDividerColor())
                            .sizeResId(R.dimen.fragment_recyclerview_divider)
                            .build();

                    mRecyclerView.addItemDecoration(mItemDecoration);
                }

                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyFrameLayout.setVisibility(View.GONE);
            } else {
                // Zero rows, whether from an empty result or from a query that threw and was
                // logged, shows the empty state instead of the list.
                setEmptyData();
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * setEmptyData when there is no data
     */
    private void setEmptyData() {
        try {

            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);

            // Both texts append the module name looked up for the fixed id "Capture", not for
            // mModuleId.
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Capture"));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexDraft) + " " + Utilities.getModuleNameFromId("Capture") + ", it will show up here.");

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Adding Object to List from DB
     */
    private void addObjToListFromDB() {
        // Builds one RCU per distinct creation time for mModuleId, newest first, and appends it to
        // mList. mId holds the draft key, mValue the title, mMin the formatted time shown in the
        // row, and mMax the raw creation value, which is kept so that later date comparisons can
        // parse it again.
        Cursor cursor = null;
        try {

            ContentResolver cr = getContentResolver();
            // The selection closes the provider's opening parenthesis to group drafts by creation time
            cursor = cr.query(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI, null,
                    "_id IS NOT NULL  AND " +
                            "_rcusave_module_id" + "=?)" +
                            " GROUP BY ( " + "_rcusave_created",

                    new String[]{mModuleId}, "_rcusave_created" + " DESC");


            // A cursor with no rows leaves mList as the caller cleared it, which the caller then
            // treats as empty.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    RCU rcu = new RCU();

                    // mId is the key used both for de-duplication in isToAdd and for the delete
                    // selection.
                    rcu.setmId(cursor.getString(cursor.getColumnIndex("_rcusave_unq_id")));
                    try {

                        rcu.setmValue(cursor.getString(cursor.getColumnIndex("_rcusave_title_")));

                        // If parsing the creation value throws here, setmMax is skipped, and the
                        // label step below then fails its own parse, logs it, and leaves the row
                        // without a header.
                        rcu.setmMin(Utilities.getTimeFromSecondsWithHourMinute(Long.parseLong(cursor.getString(cursor.getColumnIndex("_rcusave_created")))));
                        rcu.setmMax(cursor.getString(cursor.getColumnIndex("_rcusave_created")));

                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                    try {

                        // Rows arrive newest first, so a header is set only on the first entry or
                        // when the entry's day differs from the last one added; for creations at
                        // 10:00 and 09:00 on one day and then one on the previous day, the labels
                        // are that day, none, and the previous day.
                        if (mList.isEmpty()) {
                            rcu.setmLabel(Utilities.getDateFromMilliSeconds(Long.parseLong(rcu.getmMax())));
                        } else if (!Utilities.getDateFromMilliSeconds(Long.parseLong(mList.get(mList.size() - 1).getmMax())).equalsIgnoreCase(Utilities.getDateFromMilliSeconds(Long.parseLong(rcu.getmMax())))) {
                            rcu.setmLabel(Utilities.getDateFromMilliSeconds(Long.parseLong(rcu.getmMax())));
                        }

                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                    // A draft whose rows carry several creation values produces one cursor row per
                    // value; this check keeps only the first, which is the newest, so the draft is
                    // listed once.
                    if (isToAdd(rcu.getmId())) {
                        mList.add(rcu);
                    }

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Linear, case-insensitive scan of mList for the id; it returns true for an empty list or when
     * no entry matches, and an exception during the scan is logged while the row is still
     * accepted.
     */
    private boolean isToAdd(String mId) {
        try {

            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getmId().equalsIgnoreCase(mId)) {
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return true;
    }

    /**
     * contextMenuDelete from offline data
     *
     * @param position
     */
    private void contextMenuDelete(int position) {
        // Deletes every provider row whose unique id matches the draft at this position, not only
        // the grouped row shown in the list.
        try {

            getContentResolver().delete(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI,
                    "_rcusave_unq_id" + "=?",
                    new String[]{mList.get(position).getmId()});

            // The local removal only decides which view to show next; setRecycleAdapter then
            // clears mList and reloads it from the provider, which also recomputes the date
            // headers, so a day's label moves to that day's next remaining draft.
            mList.remove(position);


            if (mList != null && mList.size() > 0) {

                setRecycleAdapter();

            } else if (mList.size() == 0) {

                // Removing the last draft switches straight to the empty state without querying
                // the provider again.
                setEmptyData();

            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * deleteConfirmationMaterialDialog on Delete Item from the list
     *
     * @param position
     */
    private void deleteConfirmationMaterialDialog(final int position) {
        try {
            // Only the positive button deletes; contextMenuDelete runs before the dialog is
            // dismissed, and the negative button just closes it.
            new MaterialDialog.Builder(this)
                    .title("Are you sure you want to delete the draft?")
                    .titleColor(Utilities.getAppColor())
                    .content("")
                    .contentColor(Utilities.getAppColor())
                    .positiveText("YES")
                    .positiveColor(Utilities.getAppColor())
                    .negativeText(getResources().getString(R.string.sample_fragment_settings_dialog_language_negative))
                    .negativeColor(Utilities.getAppColor())
                    .callback(new MaterialDialog.ButtonCallback() {

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // position is the adapter position captured when the row's delete icon
                            // was bound.
                            contextMenuDelete(position);
                            dialog.dismiss();
                        }

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * updateRecyclerViewAdapter handles change and update from the RecyclerView
     *
     * @param vPosition
     * @param toChangeOrRemove
     */
    private void updateRecyclerViewAdapter(final int vPosition, final boolean toChangeOrRemove) {
        try {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (vPosition != -1 && toChangeOrRemove) {
                            if (mRecyclerView.getAdapter().getItemCount() >= vPosition) {
                                mRecyclerView.getAdapter().notifyItemChanged(vPosition);
                            }
                        } else if (vPosition == -1 && toChangeOrRemove) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (vPosition != -1 && !toChangeOrRemove) {
                            if (mRecyclerView.getAdapter().getItemCount() >= vPosition && vPosition > 0) {
                                mRecyclerView.getAdapter().notifyItemRemoved(vPosition);
                            }
                        } else {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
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
     * restoreRCUDraftsFromBackUp if offline rcu drafts available, the restore the same
     */
    private void restoreRCUDraftsFromBackUp() {
        // Moves drafts held as JSON in preferences into the content provider. The string must be a
        // JSON object with a "data" array, and each element's keys map to one column each;
        // optString stores an empty string for any missing key.
        try {

            if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getRCUSaveDrafts())) {
                JSONArray jsonArray = (JSONArray) (new JSONObject(ApplicationLoader.getPreferences().getRCUSaveDrafts())).getJSONArray("data");
                for (int currentGroup = 0; currentGroup < jsonArray.length(); currentGroup++) {
                    JSONObject locObjSave = jsonArray.getJSONObject(currentGroup);

                    ContentValues values = new ContentValues();
                    values.put("_rcusave_unq_id", locObjSave.optString("RCUSaveId"));
                    values.put("_rcusave_unq_id_", locObjSave.optString("RCUSaveUnqId"));
                    values.put("_rcusave_title_", locObjSave.optString("RCUSaveTitle"));
                    values.put("_rcusave_field_id", locObjSave.optString("RCUSaveFieldId"));
                    values.put("_rcusave_type_element", locObjSave.optString("RCUSaveTypeElement"));
                    values.put("_rcusave_label", locObjSave.optString("RCUSaveLabel"));
                    values.put("_rcusave_value_position", locObjSave.optString("RCUSaveValuePosition"));
                    values.put("_rcusave_value", locObjSave.optString("RCUSaveValue"));
                    values.put("_rcusave_value_others", locObjSave.optString("RCUSaveValueOthers"));
                    values.put("_rcusave_created", locObjSave.optString("RCUSaveCreated"));
                    values.put("_rcusave_updated", locObjSave.optString("RCUSaveUpdated"));
                    values.put("_rcusave_module_id", locObjSave.optString("RCUSaveModuleId"));

                    // Each array element becomes one inserted row; elements sharing RCUSaveId
                    // appear as a single draft once the list is loaded.
                    getContentResolver().insert(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI, values);

                }

                // Clearing the preference makes the restore happen once, and it is reached only
                // when every parse and insert succeeded, since any exception jumps to the catch
                // and leaves the backup in place.
                ApplicationLoader.getPreferences().setRCUSaveDrafts(null);

                FileLog.e(TAG, "restoreRCUDraftsFromBackUp::restored");

            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * RecyclerAdapter extending RecyclerView.Adapter
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {

        /**
         * This TAG shadows the activity's, so log lines from binding carry the adapter's name.
         */
        private final String TAG = RecyclerAdapter.class.getSimpleName();
        /**
         * The adapter's only view type; getItemTypeFromObject returns it for every position, so
         * every row is created by the same onCreateViewHolder path.
         */
        private final int VIEW_TYPE_ITEM = 0;

        private LayoutInflater mInflater;

        public RecyclerAdapter() {
            // The inflater is taken from the enclosing activity once and reused for every row.
            mInflater = LayoutInflater.from(RCUCaptureSaveRecyclerActivity.this);
        }

        /**
         * Return the view type of the item at position for the purposes of view recycling.
         * <p/>
         * <p>The default implementation of this method returns 0, making the assumption of
         * a single view type for the adapter. Unlike ListView adapters, types need not
         * be contiguous. Consider using id resources to uniquely identify item view types.
         *
         * @param position position to query
         * @return integer value identifying the type of the view needed to represent the item at
         * <code>position</code>. Type codes need not be contiguous.
         */
        @Override
        public int getItemViewType(int position) {
            return getItemTypeFromObject(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, and attachToRoot is false so the RecyclerView
            // attaches the view itself.
            return new ItemViewHolder(mInflater.inflate(R.layout.item_recycler_rcu_save, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The check guards the cast inside processProductViewHolder; any other holder type
            // would be left unbound.
            if (holder instanceof ItemViewHolder) {
                processProductViewHolder(holder, position);
            }
        }


        @Override
        public int getItemCount() {
            // Reads the activity's shared mList directly, so the count reflects whatever that list
            // holds at the moment it is asked.
            return mList.size();
        }

        /**
         * getItemTypeFromObject
         *
         * @param position
         * @return
         */
        public int getItemTypeFromObject(int position) {

            return VIEW_TYPE_ITEM;
        }

        /**
         * ItemViewHolder extending RecyclerView.ViewHolder
         */

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            AppCompatTextView mTitleTextView;
            AppCompatTextView mCreateTextView;

            AppCompatTextView mHeaderTextView;
            LinearLayout mRootLayout;
            LinearLayout mEditLayout;
            LinearLayout mDeleteLayout;

            /**
             * Looks up the row's views once per holder so that binding a recycled holder does not
             * repeat findViewById.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);

                mTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerRCUSaveTv);
                mCreateTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerRCUCreatedTv);
                mHeaderTextView = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerRCUSaveHeaderTv);
                mRootLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerRCUSaveLayout);

                mEditLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerRCUSaveEditIv);
                mDeleteLayout = (LinearLayout) itemView.findViewById(R.id.itemRecyclerRCUSaveDeleteLayout);
            }
        }

        /**
         * processProductViewHolder
         *
         * @param holder
         * @param position
         */
        private void processProductViewHolder(RecyclerView.ViewHolder holder, final int position) {

            try {
                ((ItemViewHolder) holder).mTitleTextView.setText(mList.get(position).getmValue());

                // Hiding the header when there is no label is needed because holders are recycled
                // and may still show a previous row's date.
                if (!TextUtils.isEmpty(mList.get(position).getmLabel())) {
                    ((ItemViewHolder) holder).mHeaderTextView.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).mHeaderTextView.setText(mList.get(position).getmLabel());
                } else {
                    ((ItemViewHolder) holder).mHeaderTextView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mList.get(position).getmMin())) {
                    ((ItemViewHolder) holder).mCreateTextView.setText(mList.get(position).getmMin());
                }

                ((ItemViewHolder) holder).mEditLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the capture screen in draft mode; FLAG_ACTIVITY_CLEAR_TOP removes
                        // any activities above an existing instance of that screen, and finish
                        // closes this list so it is rebuilt from the provider the next time it
                        // opens.
                        Intent nav = new Intent(RCUCaptureSaveRecyclerActivity.this, RCUCaptureRecyclerActivity.class);
                        nav.putExtra("isOpenFromDraft", true);
                        // The draft id is read from mList when the icon is tapped, using the
                        // position captured at bind time.
                        nav.putExtra("mDraftId", mList.get(position).getmId());
                        nav.putExtra("moduleId", mModuleId);
                        nav.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nav);
                        AndroidUtilities.enterWindowAnimation(RCUCaptureSaveRecyclerActivity.this);
                        finish();
                    }
                });

                ((ItemViewHolder) holder).mDeleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion always goes through the confirmation dialog, never straight to
                        // the provider.
                        deleteConfirmationMaterialDialog(position);
                    }
                });

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        /**
         * shouldHideDivider for group
         *
         * @param position
         * @param parent
         * @return
         */
        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Returning false for every position keeps the divider under each row, including rows
            // that show a date header.
            return false;
        }
    }
}
