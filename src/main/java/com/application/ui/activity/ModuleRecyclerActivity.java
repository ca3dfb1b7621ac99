/*
 * Shows the modules that belong to one module group as a scrollable list, under a header with the
 * group's name and icon. The group id and title come from the launching intent, and both the
 * group's own row and its child rows are read from the module content provider, ordered by
 * priority and then id. Child groups with no modules of their own are dropped before the list is
 * bound to an adapter, and an empty-state panel is shown when nothing remains. Tapping an item
 * opens another instance of this screen for a group, or the module's own screen otherwise. Leaving
 * a screen that was opened from a notification starts the home screen.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.ModuleConfig;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.ModuleRecyclerAdapter;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Each lifecycle step and helper catches and logs its own exceptions, so a failure in one step
 * leaves the screen partly built instead of crashing it.
 */
public class ModuleRecyclerActivity extends SwipeBackBaseActivity {

    private static final String TAG = "ModuleRecyclerActivity";

    /**
     * Set to this activity in initUi and used as the context for the grid layout manager.
     */
    private Activity mParentActivity;
    /**
     * Holds the rows shown in the list; addModulesToObjList fills it,
     * checkIfGroupedModulesHaveModulesOrNot removes empty groups from it, and click positions
     * index into it.
     */
    private ArrayList<ModuleConfig> mArrayListModuleConfig = new ArrayList<>();

    /**
     * Request codes for the permission requests; all four share one branch in
     * onRequestPermissionsResult.
     */
    private static final int mPermissionStorage = 12;
    private static final int mPermissionLocation = 13;
    private static final int mPermissionCamera = 14;
    private static final int mPermissionAll = 15;

    private boolean isGrid = false;
    /**
     * Column count for the grid layout manager; one column makes the grid a plain vertical list.
     */
    private int mGridColumn = 1;
    /**
     * Read from the intent; when true, leaving this screen by any route starts the home screen.
     */
    private boolean isFromNotification = false;
    /**
     * Stays "false" unless the intent carries an IsFilterEnabled extra, which is stored as given.
     */
    private String mTagFilterEnabled = "false";
    private Intent mIntent;
    /**
     * Group id with any "G-" prefix removed, as child rows store it in their group id column.
     */
    private String mGroupId;
    private String mTitle;

    private ImageView mToolBarBackIv;
    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;

    private FrameLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyTitleTextView, mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;

    private GridLayoutManager mGridLayoutManager;
    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ModuleRecyclerAdapter mAdapter;

    private ImageView mModuleParentIv;
    private ProgressWheel mModuleParentProgress;
    private AppCompatTextView mModuleParentTv;

    /**
     * Header values read from the group's own row; they stay null when no row matches.
     */
    private String mModuleParentName, mModuleParentIconLink, mModuleParentIconPath;

    /**
     * Time of the last item click that was acted on; it starts at zero, so the first click always
     * passes the 600 ms check.
     */
    private long mRecyclerAdapterListenerClickLast;
    private long mRecyclerAdapterListenerClickNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the init steps look up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_module);
        try {
            setSecurity();
            // Order matters: the toolbar title uses mTitle and the list query uses mGroupId, so
            // the intent is read first, and applyTheme and setClickListener need the toolbar views
            // found by initToolBar. One exception skips all later steps.
            getIntentData();
            initToolBar();
            initUi();
            applyTheme();
            setClickListener();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so each return to this screen is recorded as a screen view.
            AnalyticsTracker.recordScreenView("Module List", ModuleRecyclerActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The transition animation is applied right after finish so it is used for this exit.
            finish();
            AndroidUtilities.exitWindowAnimation(ModuleRecyclerActivity.this);
            // After finishing, a screen opened from a notification starts the home screen with the
            // notification flag.
            if (isFromNotification) {
                Intent mIntent = new Intent(ModuleRecyclerActivity.this, MotherActivity.class);
                mIntent.putExtra("isFromNotification", isFromNotification);
                startActivity(mIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The normal back behaviour finishes this screen first; the home screen is then started on
        // top when the screen came from a notification.
        super.onBackPressed();
        if (isFromNotification) {
            Intent mIntent = new Intent(ModuleRecyclerActivity.this, MotherActivity.class);
            mIntent.putExtra("isFromNotification", isFromNotification);
            startActivity(mIntent);
        }
    }

    /**
     * With no id extra, replace throws on null; the exception is logged and the title,
     * notification flag and filter extras are then not read.
     */
    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                mGroupId = mIntent.getStringExtra("id");
                // Ids of groups arrive as "G-" followed by the group number; only the number is
                // kept. For example "G-12" becomes "12".
                mGroupId = mGroupId.replace("G-", "");
                mTitle = mIntent.getStringExtra("title");
                isFromNotification = mIntent.getBooleanExtra("isFromNotification", false);
                // Without this extra the field keeps its default "false".
                if (mIntent.hasExtra("IsFilterEnabled"))
                    mTagFilterEnabled = mIntent.getStringExtra("IsFilterEnabled");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Fills the header from the group's own module row, whose id is the stripped group id with
     * "G-" put back. Only the first matching row is used.
     */
    private void updateFolderParentUi() {
        try {
            Cursor mCursor = getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI, null, "_module_id=?", new String[]{"G-" + mGroupId}, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                mModuleParentName = mCursor.getString(mCursor.getColumnIndex("_module_client_name"));
                mModuleParentIconLink = mCursor.getString(mCursor.getColumnIndex("_module_icon_url"));
                mModuleParentIconPath = mCursor.getString(mCursor.getColumnIndex("_module_icon_path"));
            }
            if (mCursor != null) {
                mCursor.close();
            }
            // The header text is left as the layout sets it when no name was found.
            if (!TextUtils.isEmpty(mModuleParentName))
                mModuleParentTv.setText(mModuleParentName);

            // A local copy of the icon is shown directly; otherwise it is downloaded from its link
            // while the progress wheel takes the image's place.
            if (Utilities.checkIfFileExists(mModuleParentIconPath)) {
                mModuleParentIv.setImageURI(Uri.parse(mModuleParentIconPath));
            } else {
                // Every callback except start swaps the progress wheel back for the image, so the
                // header never stays stuck on the progress wheel after a finished, failed or
                // cancelled load.
                ApplicationLoader.getUILImageLoader().displayImage(mModuleParentIconLink, mModuleParentIv, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mModuleParentProgress.setVisibility(View.VISIBLE);
                        mModuleParentIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mModuleParentProgress.setVisibility(View.GONE);
                        mModuleParentIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mModuleParentProgress.setVisibility(View.GONE);
                        mModuleParentIv.setVisibility(View.VISIBLE);
                        // Saves the downloaded icon at the stored path, so the next visit finds
                        // the file and skips the download.
                        Utilities.writeBitmapToSDCard(loadedImage, mModuleParentIconPath);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mModuleParentProgress.setVisibility(View.GONE);
                        mModuleParentIv.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Needs mToolBar, so it must run after initToolBar.
     */
    private void applyTheme() {
        try {
            ThemeUtils.getInstance(ModuleRecyclerActivity.this).applyThemeCapture(ModuleRecyclerActivity.this, ModuleRecyclerActivity.this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void initToolBar() {
        try {
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            setSupportActionBar(mToolBar);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // mTitle must already be read by getIntentData, or the title is set to null.
            mToolBarTitleTv.setText(mTitle);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setClickListener() {
        try {
            // Behaves as the toolbar home button does: finish with the exit animation, then open
            // the home screen when the screen came from a notification.
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(ModuleRecyclerActivity.this);
                    if (isFromNotification) {
                        Intent mIntent = new Intent(ModuleRecyclerActivity.this, MotherActivity.class);
                        mIntent.putExtra("isFromNotification", isFromNotification);
                        startActivity(mIntent);
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void initUi() {
        try {
            mParentActivity = ModuleRecyclerActivity.this;
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentDortevexEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            mModuleParentIv = (ImageView) findViewById(R.id.fragmentRecyclerModuleIv);
            mModuleParentProgress = (ProgressWheel) findViewById(R.id.fragmentRecyclerModuleProgress);
            mModuleParentTv = (AppCompatTextView) findViewById(R.id.fragmentRecyclerModuleTv);

            // The layout manager is set before any adapter is attached, so the list can lay out
            // its items as soon as data is bound.
            mGridLayoutManager = new GridLayoutManager(mParentActivity, mGridColumn);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            // Pull to refresh is turned off; the list is only loaded once, when the screen is
            // created.
            mSwipeRefreshLayout.setEnabled(false); // Disable Swipe refresh

            // The header is filled before the list so both come from the same group id read from
            // the intent.
            updateFolderParentUi();
            checkDataInAdapter();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Loads the child modules of the current group and chooses between list and empty state. Rows
     * are ordered by priority, ties broken by module id.
     */
    private void checkDataInAdapter() {
        try {
            Cursor mCursor = getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI, null, "_module_group_id=?", new String[]{mGroupId}, "_module_priority ASC, _module_id ASC");
            if (mCursor != null && mCursor.getCount() > 0) {
                addModulesToObjList(mCursor);
                // Group entries with no modules are removed here, so the list can become empty
                // even though the query returned rows; that case also shows the empty state.
                checkIfGroupedModulesHaveModulesOrNot();
                if (mArrayListModuleConfig.size() > 0) {
                    setRecyclerAdapter();
                } else {
                    setEmptyData();
                }
            } else {
                setEmptyData();
                // When the query returned no rows, the refresh button's click handler, if one is
                // set, runs at once as though the user had tapped it.
                mEmptyRefreshBtn.performClick();
            }
            if (mCursor != null) {
                // The cursor is closed on both paths once its rows have been copied into
                // ModuleConfig objects.
                mCursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Copies every cursor row into a new ModuleConfig. The list is cleared first, so calling this
     * again replaces the rows instead of appending duplicates.
     */
    private void addModulesToObjList(Cursor mCursor) {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0)
                mArrayListModuleConfig.clear();

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    ModuleConfig moduleConfig = new ModuleConfig();
                    moduleConfig.setmId(mCursor.getString(mCursor.getColumnIndex("_module_id")));
                    moduleConfig.setmIconURL(mCursor.getString(mCursor.getColumnIndex("_module_icon_url")));
                    moduleConfig.setmIconPath(mCursor.getString(mCursor.getColumnIndex("_module_icon_path")));
                    moduleConfig.setmColor(mCursor.getString(mCursor.getColumnIndex("_module_color")));
                    moduleConfig.setmClientName(mCursor.getString(mCursor.getColumnIndex("_module_client_name")));
                    moduleConfig.setIsTagListEnabled(mCursor.getString(mCursor.getColumnIndex("_module_is_tag_list_enabled")));
                    moduleConfig.setmName(mCursor.getString(mCursor.getColumnIndex("_module_name")));
                    moduleConfig.setmPriority(mCursor.getString(mCursor.getColumnIndex("_module_priority")));
                    moduleConfig.setmGroupId(mCursor.getString(mCursor.getColumnIndex("_module_group_id")));
                    moduleConfig.setIsFilterEnabled(mCursor.getString(mCursor.getColumnIndex("_module_is_filter_enabled")));
                    // A null or non-numeric unread value makes parseInt throw. It is logged and the
                    // unread count is left unset, so the row and the remaining rows are still added.
                    try {
                        moduleConfig.setmUnread(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_module_unread"))));
                    } catch (NumberFormatException e) {
                        FileLog.e(TAG, e);
                    }

                    // Every row is shown with the list item style, whatever it holds.
                    moduleConfig.setmUiType("LIST");
                    mArrayListModuleConfig.add(moduleConfig);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Drops each group entry whose own id, without its "G-" prefix, matches no row's group id, so
     * tapping a group never opens an empty screen. Non-group entries are kept as they are.
     */
    private void checkIfGroupedModulesHaveModulesOrNot() {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                for (int i = 0; i < mArrayListModuleConfig.size(); i++) {
                    try {
                        if (mArrayListModuleConfig.get(i).isGroup()) {
                            // This local shadows the field; the field still holds the id of the
                            // group shown on this screen.
                            String mGroupId = mArrayListModuleConfig.get(i).getmId();
                            mGroupId = mGroupId.replace("G-", "");
                            Cursor mCursor = ModuleRecyclerActivity.this.getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI, null, "_module_group_id=?", new String[]{mGroupId}, null);
                            if (mCursor == null || mCursor.getCount() <= 0) {
                                mArrayListModuleConfig.remove(i);
                                // Example: with [A, G-5, B] and G-5 empty, G-5 is removed at i =
                                // 1, i drops to 0, and the loop's increment brings i back to 1,
                                // where B now sits, so B is still checked.
                                i--; // stay on the element that moved into this slot
                            }
                            if (mCursor != null) {
                                mCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one entry is logged and the loop goes on with the next
                        // entry.
                        FileLog.e(TAG, e);
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Hides the list and shows the empty panel. The texts always use the display name of the
     * Announcement module, whatever group is shown.
     */
    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Announcement"));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyDortevexMessage) + " " + Utilities.getModuleNameFromId("Announcement") + ", it will show up here.");
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setRecyclerAdapter() {
        try {
            // An adapter is only built for a non-empty list; an empty list leaves the list view as
            // it was.
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                mAdapter = new ModuleRecyclerAdapter(ModuleRecyclerActivity.this, mArrayListModuleConfig);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                // Not fixed size, so the list view re-measures itself when the adapter's content
                // changes.
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
                // The click listener needs the adapter just created, so it is set after binding.
                setRecyclerAdapterListener();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setRecyclerAdapterListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new ModuleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                        // ignore clicks that follow the previous one within 600 ms
                        if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600L) {
                            return;
                        }
                        mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                    // Only clicks reported for the item's root layout open a module; clicks on
                    // other views in the item are ignored.
                    if (view.getId() == R.id.itemRecyclerModuleRootLayout) {
                        redirectToModule(position);
                    }
                }
            });
        }
    }

    /**
     * Builds the intent for the tapped row: a module with its tag list flag set to "true" opens
     * the tag list screen, other modules get the intent that Utilities builds from the module
     * name, and a group opens a new instance of this screen.
     */
    private void redirectToModule(int mPosition) {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                Intent mIntent = null;
                if (!mArrayListModuleConfig.get(mPosition).isGroup()) {
                    ModuleConfig moduleConfig = mArrayListModuleConfig.get(mPosition);
                    if (moduleConfig.getIsTagListEnabled().equalsIgnoreCase("true")) {
                        mIntent = new Intent(ModuleRecyclerActivity.this, ModuleTagListActivity.class);
                    } else {
                        // If no intent is returned for this name, nothing is started.
                        mIntent = Utilities.getModuleIntentFromName(ModuleRecyclerActivity.this, moduleConfig.getmName());
                    }
                } else {
                    mIntent = new Intent(ModuleRecyclerActivity.this, ModuleRecyclerActivity.class);
                    // The id is passed with its "G-" prefix; getIntentData in the new screen
                    // strips it again.
                    mIntent.putExtra("id", mArrayListModuleConfig.get(mPosition).getmId());
                    mIntent.putExtra("category", mTitle);
                    mIntent.putExtra("title", mArrayListModuleConfig.get(mPosition).getmName());
                }
                if (mIntent != null) {
                    // All targets get the current title as category, the row's id and its filter
                    // flag; for groups this repeats the category already set above with the same
                    // value.
                    mIntent.putExtra("category", mTitle);
                    mIntent.putExtra("moduleId", mArrayListModuleConfig.get(mPosition).getmId());
                    // Concatenating with an empty string turns a null flag into the text "null"
                    // instead of passing a null extra.
                    mIntent.putExtra("IsFilterEnabled", "" + mArrayListModuleConfig.get(mPosition).getIsFilterEnabled());
                    startActivity(mIntent);
                    // Applied after startActivity so the entering transition is used for the new
                    // screen.
                    AndroidUtilities.enterWindowAnimation(ModuleRecyclerActivity.this);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Posts an adapter notification to run later on the message queue of the calling thread's
     * looper. A position of -1 means the whole list; the flag picks between change (true) and
     * removal (false).
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: position 3 with the flag true marks only item 3 changed;
                        // position -1 with true marks every item from 0 to the adapter's item
                        // count changed.
                        if (mPosition != -1 && isToChangeOrRemove == true) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove == true) {
                            if (mAdapter != null) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
                        } else if (mPosition != -1 && isToChangeOrRemove == false) {
                            // Removal is only announced for positions from 1 up to the item count;
                            // position 0 falls through with nothing notified.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else if (mAdapter.getItemCount() > 0) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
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
     * Check If Runtime Permission allowed
     *
     * @return True or False
     */
    private boolean checkIfRuntimePermissionAllowed() {
        // The first test returns false only when all three permissions are denied, the second
        // returns true only when all three are granted, and any mix returns false. Below
        // Marshmallow, or after an exception, the result is true.
        try {
            if (AndroidUtilities.isAboveMarshMallow()) {
                if (ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return true;
    }

    /**
     * Requests storage, location and camera permissions that are not yet granted.
     */
    private void checkPermissionModelWithSDK() {
        try {
            if (AndroidUtilities.isAboveMarshMallow()) {
                // When all three permissions are denied, one combined request is made with the
                // shared code, and each denied permission is then also requested on its own with
                // its own code.
                if (ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ModuleRecyclerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, mPermissionAll);
                }
                if (ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ModuleRecyclerActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, mPermissionStorage);
                }
                if (ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ModuleRecyclerActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, mPermissionLocation);
                }
                if (ContextCompat.checkSelfPermission(ModuleRecyclerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ModuleRecyclerActivity.this, new String[]{android.Manifest.permission.CAMERA}, mPermissionCamera);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Every known request code takes the same branch, so the result handling does not depend
        // on which request was made.
        switch (requestCode) {
            case mPermissionAll:
            case mPermissionStorage:
            case mPermissionLocation:
            case mPermissionCamera:
                // An empty result array, which Android can report when the request is interrupted,
                // skips the read of the first entry.
                if (grantResults.length > 0) {
                    int writeExternalPermissionResult = grantResults[0];
                }
                break;
        }
    }

}
