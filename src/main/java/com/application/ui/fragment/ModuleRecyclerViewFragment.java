/*
 * Shows the home grid of modules and a rotating banner carousel, feeding both from a local content
 * provider and refreshing them from a remote API. On view creation, cached module rows are read
 * into mArrayListModuleConfig, groups with no member rows are dropped, and passDataToFragment
 * builds or updates the grid adapter; cached banner rows feed the pager the same way. Two
 * background requests then fetch fresh data, and their parse methods compare each response with
 * the stored copy, rewrite the tables when needed and run the same load path again. Listeners are
 * attached in onResume and again once the adapter first exists, and a Handler advances the banner
 * every 8 seconds until its repost check stops or onDestroyView removes it.
 */
package com.application.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.application.apiutil.RemoteWipeUtil;
import com.application.beans.ModuleConfig;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.ModuleRecyclerActivity;
import com.application.ui.activity.ModuleTagListActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.adapter.BannerImagePagerAdapter;
import com.application.ui.adapter.ModuleRecyclerAdapter;
import com.application.ui.pagerui.MobcastViewPager;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IFragmentCommunicator so the host activity can push reloads into passDataToFragment.
 * onAttach registers this instance on the MotherActivity.
 */
public class ModuleRecyclerViewFragment extends BaseFragment implements IFragmentCommunicator {

    private static final String TAG = "ModuleRecyclerViewFragment";
    /**
     * Request codes for the permission dialogs. onRequestPermissionsResult switches on them, so
     * they must stay distinct.
     */
    private static final int mPermissionAll = 15;
    private static final int mPermissionCamera = 14;
    private static final int mPermissionLocation = 13;
    private static final int mPermissionStorage = 12;
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * Shared module list. It holds the top-level module and group rows loaded from the database,
     * and the grid adapter is built over this same list object. addModulesToObjList clears and
     * refills it rather than replacing it.
     */
    private ArrayList<ModuleConfig> mArrayListModuleConfig;
    private ModuleRecyclerAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private Context mContext;
    private Activity mParentActivity;
    private ObservableRecyclerView mRecyclerView;
    private FrameLayout mEmptyFrameLayout;
    private FrameLayout mBannerFrameLayout;
    private FrameLayout mBannerProgressLayout;
    private ProgressWheel mProgressWheel;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;
    private IActivityCommunicator mActivityCommunicator;
    /**
     * Timestamps in milliseconds for the 600 ms double-tap guard in the item click listener.
     */
    private long mRecyclerAdapterListenerClickLast, mRecyclerAdapterListenerClickNow;
    private View headerView;
    private ImageView layoutModuleBannerSlogan;
    private MobcastViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private BannerImagePagerAdapter mViewPagerAdapter;
    /**
     * Parallel banner lists filled from the same cursor row, so index i of both lists describes
     * the same banner. changeCurrentPager uses the size of the link list as the page count.
     */
    private ArrayList<String> mBannerListLink = new ArrayList<>();
    private ArrayList<String> mBannerListPath = new ArrayList<>();
    /**
     * Column count for the grid layout manager. It is read once in onCreateView, so changing it
     * later has no effect on a view that already exists.
     */
    private int mGridColumn = 3;
    private int whichTheme = 0;
    /**
     * Set to true by checkIfAllModulesAreVisible when the content is taller than the scroll view.
     * The "more" icon click does nothing while this flag is false.
     */
    private boolean isModuleMoreIconShown = false;
    private int isModuleMoreOrLess = 0;   // if 0 then show more and if 1 then show less
    int mVisibleItemCount, mTotalItemCount, mLastVisibleItem;
    /**
     * The Handler is bound to the looper of the thread that creates the fragment. mRunnable is
     * reposted on it every mRunnableTimer milliseconds, which is 8000, or 8 seconds.
     */
    private Handler mHandler = new Handler();
    private changePagerRunnable mRunnable = new changePagerRunnable();
    private int mRunnableTimer = 8000;
    private NestedScrollView mScrollView;
    private ImageView mModuleMoreIv;

    /**
     * Casts the activity to both IActivityCommunicator and MotherActivity. No catch surrounds
     * these casts, so an activity that is not both throws ClassCastException during attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        mActivityCommunicator = (IActivityCommunicator) mContext;
        ((MotherActivity) mContext).mFragmentCommunicator = this;
    }

    /**
     * Binds every view first, then fills the grid and banner from the database, then starts the
     * API refreshes and the banner timer. Any exception is logged and the partly set-up view is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_module, container, false);
        try {
            mParentActivity = getActivity();
            mRecyclerView = (ObservableRecyclerView) fragmentView.findViewById(R.id.scroll);
            headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding, null);
            mEmptyFrameLayout = fragmentView.findViewById(R.id.fragmentDortevexEmptyLayout);
            mProgressWheel = fragmentView.findViewById(R.id.fragmentActionDetailProgress);
            layoutModuleBannerSlogan = fragmentView.findViewById(R.id.layoutModuleBannerSlogan);
            mEmptyTitleTextView = fragmentView.findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = fragmentView.findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = fragmentView.findViewById(R.id.layoutEmptyRefreshBtn);
            mViewPager = fragmentView.findViewById(R.id.layoutModuleBannerViewPager);
            mCirclePageIndicator = fragmentView.findViewById(R.id.layoutModuleBannerPageIndicator);
            mBannerFrameLayout = fragmentView.findViewById(R.id.layoutModuleBannerFrameLayout);
            mBannerProgressLayout = fragmentView.findViewById(R.id.layoutModuleBannerProgressLayout);
            mScrollView = fragmentView.findViewById(R.id.layoutModuleScrollView);
            // A grid with mGridColumn (3) columns. A list of 7 modules therefore lays out as rows
            // of 3, 3 and 1.
            mGridLayoutManager = new GridLayoutManager(mParentActivity, mGridColumn);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mModuleMoreIv = fragmentView.findViewById(R.id.layoutModuleMoreIv);

            whichTheme = ApplicationLoader.getPreferences().getAppTheme();

            // The order matters here. loadModules and setBannerViewPager fill the lists from the
            // database before syncDataWithApi checks whether they are empty. That check decides
            // between a silent refresh and one that shows a spinner.
            loadModules();
            setBannerViewPager();
            setMaterialRippleView();
            syncDataWithApi();
            setAutomatePager();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return fragmentView;
    }

    /**
     * Listeners are attached on every resume. setRecyclerAdapterListener and
     * setRecyclerScrollListener do nothing while mAdapter is null, so passDataToFragment attaches
     * them again once the adapter exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            setUiListener();
            refreshModules();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Runs only with cached modules and a connection. It is a silent refresh that keeps the grid
     * visible. On the first resume after onCreateView, this starts a second module request
     * alongside the one from syncDataWithApi.
     */
    private void refreshModules() {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0 && Utilities.isInternetConnected()) {
                doCheckModuleConfigWithApi(true);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setUiListener() {
        try {
            setRecyclerAdapterListener();
            setClickListener();
            setRecyclerScrollListener();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * The database is read only when the preference holds a cached module response. An empty
     * preference leaves mArrayListModuleConfig null, so syncDataWithApi then asks for a visible
     * fetch.
     */
    private void loadModules() {
        try {
            if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getModuleConfig())) {
                addModulesToObjList();
                checkIfGroupedModulesHaveModulesOrNot();
                // Goes through the same path the API parse uses, so cached and fresh data reach
                // the adapter the same way.
                passDataToFragment(-786, null, null, false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * true means an auto refresh: no spinner, and the current content stays shown. false means the
     * spinner is shown and the grid or banner is hidden until the response arrives. Each list is
     * checked on its own, so the module refresh and the banner refresh can differ in mode.
     */
    private void syncDataWithApi() {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                doCheckModuleConfigWithApi(true);
            } else {
                doCheckModuleConfigWithApi(false);
            }
            if (mBannerListPath != null && mBannerListPath.size() > 0) {
                doCheckBannerWithApi(true);
            } else {
                doCheckBannerWithApi(false);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * The refresh button always forces a visible fetch and hides the empty layout. The more/less
     * icon scrolls to the top when isModuleMoreOrLess is 1 (already at the bottom), and otherwise
     * scrolls to the view's getBottom(). Both icon actions do nothing until overflow has been
     * detected.
     */
    private void setClickListener() {
        try {
            mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doCheckModuleConfigWithApi(false);
                    mEmptyFrameLayout.setVisibility(View.GONE);
                }
            });
            mModuleMoreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isModuleMoreIconShown) {
                            if (isModuleMoreOrLess == 1) {
                                mScrollView.scrollTo(0, 0);
                            } else {
                                mScrollView.scrollTo(0, mScrollView.getBottom());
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
     * Hides the grid and stretches the empty layout to MATCH_PARENT height so it fills the space
     * the grid used.
     */
    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mEmptyTitleTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionTitle));
            mEmptyMessageTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionModuleMessage));
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mEmptyFrameLayout.getLayoutParams();
            mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mEmptyFrameLayout.setLayoutParams(mLayoutParams);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Creates a new adapter over the shared list on every call. Nothing happens when the list is
     * null or empty.
     */
    private void setRecyclerAdapter() {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                mAdapter = new ModuleRecyclerAdapter(getActivity(), mArrayListModuleConfig);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setAdapter(mAdapter);
                // Waits 1000 ms so that a layout pass has measured the scroll content. canScroll
                // compares view heights, and those heights are zero before layout.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        checkIfAllModulesAreVisible();
                    }
                }, 1000);
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyFrameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Clicks closer than 600 ms to the last accepted click are dropped. For example, a tap at
     * t=1000 is accepted, a tap at 1400 is ignored (400 < 600), and a tap at 1700 is accepted
     * (700). The first click always passes because the last time starts at 0.
     */
    private void setRecyclerAdapterListener() {
        try {
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new ModuleRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            mRecyclerAdapterListenerClickNow = System.currentTimeMillis();
                            if (mRecyclerAdapterListenerClickNow - mRecyclerAdapterListenerClickLast < 600) {
                                return;
                            }
                            mRecyclerAdapterListenerClickLast = mRecyclerAdapterListenerClickNow;
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                        // Only a tap on the item's root layout navigates. Taps with any other view
                        // id are ignored.
                        switch (view.getId()) {
                            case R.id.itemRecyclerModuleRootLayout: {
                                redirectToModule(position);
                            }
                            break;
                            default: {
                            }
                            break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Registered only when an adapter exists. The second int argument is the new vertical scroll
     * offset.
     */
    private void setRecyclerScrollListener() {
        try {
            if (mAdapter != null) {
                mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                        try {
                            // At offset 0 the icon switches to "more". At the maximum offset it
                            // switches to "less". For example, content 2000 px tall in a 1200 px
                            // view has a maximum of 800. Offsets in between keep the previous
                            // state.
                            if (i1 == 0) {
                                isModuleMoreOrLess = 0;
                                mModuleMoreIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_module_more));
                            }
                            if (i1 == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                                isModuleMoreOrLess = 1;
                                mModuleMoreIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_module_less));
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Chooses the target screen from the tapped entry. A group opens ModuleRecyclerActivity with
     * its id and title. A module whose tag-list flag is "true" (case-insensitive) opens
     * ModuleTagListActivity. Any other module is resolved by name through Utilities. The whole
     * call is skipped when the list is empty.
     */
    private void redirectToModule(int position) {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                Intent mIntent = null;
                if (!mArrayListModuleConfig.get(position).isGroup()) {
                    ModuleConfig mModuleConfig = mArrayListModuleConfig.get(position);
                    if (mModuleConfig.getIsTagListEnabled().equalsIgnoreCase("true")) {
                        mIntent = new Intent(getActivity(), ModuleTagListActivity.class);
                    } else {
                        mIntent = Utilities.getModuleIntentFromName(getActivity(), mModuleConfig.getmName());
                    }
                } else {
                    mIntent = new Intent(getActivity(), ModuleRecyclerActivity.class);
                    mIntent.putExtra("id", mArrayListModuleConfig.get(position).getmId());
                    mIntent.putExtra("title", mArrayListModuleConfig.get(position).getmName());
                }

                // To handle filter enabled/disabled in tagListActivity
                String mFilterEnabled = "" + mArrayListModuleConfig.get(position).getIsFilterEnabled();
                // A null intent from the name lookup means no navigation. Every intent that is
                // started carries moduleId and the filter flag as a string. The "" + concatenation
                // turns a null flag into the text "null".
                if (mIntent != null) {
                    mIntent.putExtra("moduleId", mArrayListModuleConfig.get(position).getmId());
                    mIntent.putExtra("IsFilterEnabled", mFilterEnabled);
                    startActivity(mIntent);
                    AndroidUtilities.enterWindowAnimation(getActivity());
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    /**
     * The list update runs through AndroidUtilities.runOnUIThread with a 1 ms delay. A null or
     * empty list shows the empty state immediately, without posting.
     */
    @Override
    public void passDataToFragment(final int type, final String strId, final String strName, final boolean mIsTagType) {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // An adapter already on the current list view gets the new list and a
                        // full-range change. The first call with data, or one after the view was
                        // made again, instead sets the adapter and then attaches the click and
                        // scroll listeners, which need it.
                        if (mAdapter != null && mRecyclerView.getAdapter() != null) {
                            mProgressWheel.setVisibility(View.GONE);
                            mAdapter.updateModuleConfigObjList(mArrayListModuleConfig);
                            // -1 with notify=true asks updateRecyclerViewAdapter for a full-range
                            // change. With 9 modules, that is notifyItemRangeChanged(0, 9).
                            updateRecyclerViewAdapter(-1, true);
                            checkIfAllModulesAreVisible();
                        } else if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                            mProgressWheel.setVisibility(View.GONE);
                            setRecyclerAdapter();
                            setUiListener();
                            if (mRecyclerView.getVisibility() == View.GONE) {
                                mEmptyFrameLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            setEmptyData();
                        }
                    }
                }, 1);
            } else {
                setEmptyData();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * The notify call is posted on a new Handler for the current thread's looper, so it runs after
     * the current work finishes rather than inside it. A position of -1 means every item.
     * notify=false with a real position means a removal. Any exception inside the posted work is
     * logged.
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean mIsNotify) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A single-item change is sent only when the adapter count is at least the
                        // position. For example, with 5 items, position 3 notifies item 3.
                        if (mPosition != -1 && mIsNotify) {
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition)
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                        } else if (mPosition == -1 && mIsNotify) {
                            mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                        } else if (mPosition != -1 && !mIsNotify) {
                            // A removal also needs a position above 0, so index 0 is never
                            // reported as removed by this path.
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0)
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                        } else {
                            if (mAdapter.getItemCount() > 0)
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
     * Does nothing when offline: no request is made and no views change. When isAutoRefresh is
     * false, the spinner is shown and the grid and empty layout are hidden until the callback
     * runs.
     */
    @SuppressLint("NewApi")
    private void doCheckModuleConfigWithApi(final boolean isAutoRefresh) {
        if (Utilities.isInternetConnected()) {
            if (!isAutoRefresh) {
                mProgressWheel.setVisibility(View.VISIBLE);
                mEmptyFrameLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }

            // The module endpoint path ends with the user id stored in preferences.
            String serviceURL = "https://portal.example/api/modules/" + ApplicationLoader.getPreferences().getUserId();

            BackgroundAsyncTask mModuleBackgroundAsyncTask = new BackgroundAsyncTask(getActivity(),
                    false, getResources().getString(R.string.loadingRequest), null, serviceURL,
                    0, TAG);

            // Runs on the shared thread pool, so this request and the banner request can run at
            // the same time instead of queueing on the serial executor.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                mModuleBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{null, null, null});
            } else {
                mModuleBackgroundAsyncTask.execute();
            }

            mModuleBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String mResponseResult) {
                    try {
                        // check json is valid or null
                        if (Utilities.isSuccessFromApi(mResponseResult)) {
                            parseDataFromApi(mResponseResult, isAutoRefresh);
                        } else if (!isAutoRefresh) {
                            // A failed visible refresh shows the empty state only if no list was
                            // ever created, and it always shows the API's error text in a
                            // snackbar. A failed auto refresh changes nothing on screen.
                            if (mArrayListModuleConfig == null)
                                setEmptyData();
                            AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(mResponseResult));
                        }
                        // The spinner is hidden after every response, whether it succeeded or
                        // failed.
                        if (mProgressWheel != null) {
                            mProgressWheel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * mIsToAddInDB decides whether the module table is rewritten. A visible refresh always
     * rewrites it. An auto refresh rewrites only when the stored response differs, or when no list
     * exists and no response is stored. For example, an auto refresh whose response matches the
     * stored string skips the rewrite and only saves the string again.
     */
    public void parseDataFromApi(String mResponseResult, final boolean isAutoRefresh) {
        try {
            if (Utilities.isSuccessFromApi(mResponseResult)) {
                JSONObject jsonObject = new JSONObject(mResponseResult);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                ModuleConfig oModuleConfig;
                boolean mIsToAddInDB = false;

                if (!isAutoRefresh) {
                    // A visible refresh starts a fresh list object. The reload at the end clears
                    // and refills it from the database anyway.
                    mArrayListModuleConfig = new ArrayList<>();
                    mIsToAddInDB = true;
                } else if (mArrayListModuleConfig != null) {
                    mIsToAddInDB = false;
                } else {
                    mArrayListModuleConfig = new ArrayList<>();
                    mIsToAddInDB = true;
                }

                // The whole response string is compared with the cached one, ignoring case.
                if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getModuleConfig()) &&
                        mResponseResult.equalsIgnoreCase(ApplicationLoader.getPreferences().getModuleConfig())) {
                    mIsToAddInDB = false;
                } else if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getModuleConfig()) &&
                        !mResponseResult.equalsIgnoreCase(ApplicationLoader.getPreferences().getModuleConfig())) {
                    if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0)
                        mArrayListModuleConfig.clear();
                    mIsToAddInDB = true;
                }
                if (!isAutoRefresh)
                    mIsToAddInDB = true;

                if (mIsToAddInDB) {
                    // Clear previously stored modules before storing the new ones
                    getActivity().getContentResolver().delete(DBConstant.Module_Columns.CONTENT_URI, null, null);
                    clearModuleIdFromPreferences();

                    // ModuleID, ModuleName, ModuleClientName, ModuleColor and ModulePriority are
                    // required. A missing key throws to the outer catch, so later modules, the
                    // groups and the reload are all skipped, while rows already inserted stay in
                    // the table.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        oModuleConfig = new ModuleConfig();
                        oModuleConfig.setmId(jsonObject2.getString("ModuleID"));
                        oModuleConfig.setmName(jsonObject2.getString("ModuleName"));
                        oModuleConfig.setmClientName(jsonObject2.getString("ModuleClientName"));
                        oModuleConfig.setmColor(jsonObject2.getString("ModuleColor"));
                        oModuleConfig.setmPriority(jsonObject2.getString("ModulePriority"));

                        // The icon fields are optional. If they fail, the error is logged and the
                        // icon fields stay unset, and the module is still added.
                        try {
                            oModuleConfig.setmIconURL(jsonObject2.getJSONObject("IconID").getString("IconRemoteURL"));
                            oModuleConfig.setmIconPath(Utilities.getFilePath(0, true, Utilities.getFileName(oModuleConfig.getmIconURL())));
                            oModuleConfig.setmIconName(jsonObject2.getJSONObject("IconID").getString("IconName"));
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }

                        try {
                            // A missing or non-numeric TotalUnread is logged and leaves the unread
                            // count unset.
                            oModuleConfig.setmUnread(Integer.parseInt(jsonObject2.getString("TotalUnread")));
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }

                        // Missing keys get defaults: "" for the template type, "false" for both
                        // flags and "[]" for the tags. The "" + get() form turns a JSON boolean
                        // true into "true" and an array into its JSON text.
                        try {
                            if (jsonObject2.has("TagTemplateType"))
                                oModuleConfig.setTagTemplateType("" + jsonObject2.get("TagTemplateType"));
                            else
                                oModuleConfig.setTagTemplateType("");

                            if (jsonObject2.has("IsTagListEnabled"))
                                oModuleConfig.setIsTagListEnabled("" + jsonObject2.get("IsTagListEnabled"));
                            else
                                oModuleConfig.setIsTagListEnabled("false");

                            if (jsonObject2.has("IsFilterEnabled"))
                                oModuleConfig.setIsFilterEnabled("" + jsonObject2.get("IsFilterEnabled"));
                            else
                                oModuleConfig.setIsFilterEnabled("false");

                            if (jsonObject2.has("BroadcastTags"))
                                oModuleConfig.setBroadcastTags("" + jsonObject2.get("BroadcastTags"));
                            else
                                oModuleConfig.setBroadcastTags("[]");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        oModuleConfig.setGroup(false);

                        try {
                            // An empty GroupID, or the text "null" in any case, becomes "0", which
                            // places the module at the top level. A value such as "5" is kept, so
                            // the row is left out of the top-level query and counts as a member of
                            // group "G-5".
                            oModuleConfig.setmGroupId(!TextUtils.isEmpty(jsonObject2.getString("GroupID")) && !jsonObject2.getString("GroupID").equalsIgnoreCase("null") ? jsonObject2.getString("GroupID") : "0");
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }

                        mArrayListModuleConfig.add(oModuleConfig);
                        addModulesToDB(oModuleConfig);
                    }

                    // To parse Group/Category Data into DB and Arraylist
                    try {
                        // Each group is stored as its own row. Its id gets the "G-" prefix so it
                        // cannot collide with a module id, and its group id is "0" so it appears
                        // at the top level. A failure part way through keeps the groups already
                        // added and skips the rest.
                        if (jsonObject.getJSONObject("meta").has("Groupings") && !("" + jsonObject.getJSONObject("meta").get("Groupings")).equals("null")) {
                            JSONArray jsonArrayGroup = jsonObject.getJSONObject("meta").getJSONArray("Groupings");
                            for (int i = 0; i < jsonArrayGroup.length(); i++) {
                                JSONObject jItem = jsonArrayGroup.getJSONObject(i);
                                oModuleConfig = new ModuleConfig();
                                oModuleConfig.setmId("G-" + jItem.getString("GroupID"));
                                oModuleConfig.setmName(jItem.getString("GroupName"));
                                oModuleConfig.setmClientName(jItem.getString("GroupName"));
                                oModuleConfig.setmPriority(jItem.getString("Priority"));
                                oModuleConfig.setmIconURL(jItem.getJSONObject("IconID").getString("IconRemoteURL"));
                                oModuleConfig.setmIconPath(Utilities.getFilePath(0, true, Utilities.getFileName(oModuleConfig.getmIconURL())));
                                oModuleConfig.setmIconName(jItem.getJSONObject("IconID").getString("IconName"));
                                oModuleConfig.setmGroupId("0");
                                oModuleConfig.setGroup(true);
                                mArrayListModuleConfig.add(oModuleConfig);
                                addModulesToDB(oModuleConfig);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    try {
                        // To remove the Contents from the DB, which are deleted from the CMS.
                        if (jsonObject.getJSONObject("meta").has("DeletedBroadcasts") && !("" + jsonObject.getJSONObject("meta").get("DeletedBroadcasts")).equals("null")) {
                            JSONArray mArrayDeletedBroadcasts = jsonObject.getJSONObject("meta").getJSONArray("DeletedBroadcasts");

                            JsonParser jsonParser = new JsonParser();
                            JsonArray mArray = jsonParser.parse(mArrayDeletedBroadcasts.toString()).getAsJsonArray();

                            RemoteWipeUtil.processDeletedContent(getActivity(), mArray);
                        }

                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    // The list is reloaded from the database instead of using the parsed objects,
                    // so the top-level filter and the priority ordering apply to fresh data just
                    // as they do to cached data.
                    addModulesToObjList();
                    checkIfGroupedModulesHaveModulesOrNot();
                    passDataToFragment(-786, null, null, false);
                }

                // The response is saved on every successful parse, even when nothing was
                // rewritten, so the next comparison uses it.
                ApplicationLoader.getPreferences().setModuleConfig(mResponseResult);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // Clears old saved module ids
    private void clearModuleIdFromPreferences() {
        try {
            Utilities.backgroundQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApplicationLoader.getPreferences().setModuleIdDortevex(-1);
                        ApplicationLoader.getPreferences().setModuleIdRecruitment(-1);
                        ApplicationLoader.getPreferences().setModuleIdAward(-1);
                        ApplicationLoader.getPreferences().setModuleIdTraining(-1);
                        ApplicationLoader.getPreferences().setModuleIdRCU(-1);
                        ApplicationLoader.getPreferences().setModuleIdEventAttendance(-1);
                        ApplicationLoader.getPreferences().setModuleIdEvent(-1);
                        ApplicationLoader.getPreferences().setModuleIdConference(-1);
                        ApplicationLoader.getPreferences().setModuleIdSalesAssist(-1);
                        ApplicationLoader.getPreferences().setModuleIdEmailDeclaration(-1);
                        ApplicationLoader.getPreferences().setModuleIdKnowledgeBank(-1);
                        ApplicationLoader.getPreferences().setModuleIdFeedback(-1);
                        ApplicationLoader.getPreferences().setModuleIdAssessment(-1);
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
     * Writes one row for each module or group. The same color value goes into both
     * _module_icon_color and _module_color, and the group flag is stored as "1" or "0". A failed
     * insert is logged, and parsing continues with the next entry.
     */
    private void addModulesToDB(ModuleConfig mObjModuleConfig) {
        try {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("_module_id", mObjModuleConfig.getmId());
            mContentValues.put("_module_name", mObjModuleConfig.getmName());
            mContentValues.put("_module_client_name", mObjModuleConfig.getmClientName());
            mContentValues.put("_module_icon_color", mObjModuleConfig.getmColor());
            mContentValues.put("_module_icon_path", mObjModuleConfig.getmIconPath());
            mContentValues.put("_module_icon_url", mObjModuleConfig.getmIconURL());
            mContentValues.put("_module_priority", mObjModuleConfig.getmPriority());
            mContentValues.put("_module_group_id", mObjModuleConfig.getmGroupId());
            mContentValues.put("_module_color", mObjModuleConfig.getmColor());
            mContentValues.put("_module_icon_name", mObjModuleConfig.getmIconName());
            mContentValues.put("_module_is_group", mObjModuleConfig.isGroup() ? "1" : "0");
            mContentValues.put("_module_unread", mObjModuleConfig.getmUnread());
            mContentValues.put("_module_tag_template_type", mObjModuleConfig.getTagTemplateType());
            mContentValues.put("_module_is_tag_list_enabled", mObjModuleConfig.getIsTagListEnabled());
            mContentValues.put("_module_is_filter_enabled", mObjModuleConfig.getIsFilterEnabled());
            mContentValues.put("_module_broadcast_tags", mObjModuleConfig.getBroadcastTags());
            getActivity().getContentResolver().insert(DBConstant.Module_Columns.CONTENT_URI, mContentValues);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Loads only top-level rows (group id "0"), ordered by priority and then id. Modules that
     * belong to a group are therefore left out, while group rows are included. The existing list
     * object is cleared and refilled, and it stays empty when the cursor has no rows.
     */
    private void addModulesToObjList() {
        try {
            Cursor mCursor = getActivity().getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI,
                    null, "_module_group_id=?", new String[]{"0"},
                    "_module_priority ASC, _module_id ASC");
            if (mArrayListModuleConfig == null) {
                mArrayListModuleConfig = new ArrayList<>();
            }
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                mArrayListModuleConfig.clear();
            }
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    ModuleConfig mObjModuleConfig = new ModuleConfig();
                    mObjModuleConfig.setmId(mCursor.getString(mCursor.getColumnIndex("_module_id")));
                    mObjModuleConfig.setmIconURL(mCursor.getString(mCursor.getColumnIndex("_module_icon_url")));
                    mObjModuleConfig.setmIconPath(mCursor.getString(mCursor.getColumnIndex("_module_icon_path")));
                    mObjModuleConfig.setmColor(mCursor.getString(mCursor.getColumnIndex("_module_color")));
                    mObjModuleConfig.setmClientName(mCursor.getString(mCursor.getColumnIndex("_module_client_name")));
                    mObjModuleConfig.setmName(mCursor.getString(mCursor.getColumnIndex("_module_name")));
                    mObjModuleConfig.setIsTagListEnabled(mCursor.getString(mCursor.getColumnIndex("_module_is_tag_list_enabled")));
                    mObjModuleConfig.setIsFilterEnabled(mCursor.getString(mCursor.getColumnIndex("_module_is_filter_enabled")));
                    mObjModuleConfig.setTagTemplateType(mCursor.getString(mCursor.getColumnIndex("_module_tag_template_type")));
                    mObjModuleConfig.setBroadcastTags(mCursor.getString(mCursor.getColumnIndex("_module_broadcast_tags")));
                    mObjModuleConfig.setmPriority(mCursor.getString(mCursor.getColumnIndex("_module_priority")));
                    mObjModuleConfig.setmGroupId(mCursor.getString(mCursor.getColumnIndex("_module_group_id")));
                    // A row is marked as a group when the stored flag is "true" or "1", ignoring
                    // case. This matches the "1"/"0" that addModulesToDB writes.
                    mObjModuleConfig.setGroup(mCursor.getString(mCursor.getColumnIndex("_module_is_group")).equalsIgnoreCase("true") || mCursor.getString(mCursor.getColumnIndex("_module_is_group")).equalsIgnoreCase("1") ? true : false);
                    // A null or non-numeric unread value makes parseInt throw. It is logged and the
                    // unread count is left unset, so the row and the remaining rows are still added.
                    try {
                        mObjModuleConfig.setmUnread(Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_module_unread"))));
                    } catch (NumberFormatException e) {
                        FileLog.e(TAG, e);
                    }
                    // Every entry loaded here gets the "GRID" UI type.
                    mObjModuleConfig.setmUiType("GRID");
                    mArrayListModuleConfig.add(mObjModuleConfig);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

    }

    /**
     * Orders entries by priority parsed as an int. For example, "2" against "10" gives -1, so the
     * comparison is numeric rather than textual. Equal priorities give -1, and a parse failure is
     * logged and also gives -1.
     */
    public class ModuleConfigSort implements Comparator<ModuleConfig> {

        @Override
        public int compare(ModuleConfig obj1, ModuleConfig obj2) {
            int mResult = -1;
            try {
                int priority1 = Integer.parseInt(obj1.getmPriority());
                int priority2 = Integer.parseInt(obj2.getmPriority());
                if (priority1 > priority2) {
                    mResult = 1;
                } else {
                    mResult = -1;
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
            return mResult;
        }
    }

    /**
     * Removes a group entry when the database has no rows whose group id equals the entry's id
     * without the "G-" prefix. For example, in [A, G-3, G-4, B] with group 3 empty, G-3 is removed
     * and the index steps back, so G-4 (now at index 1) is still checked.
     */
    private void checkIfGroupedModulesHaveModulesOrNot() {
        try {
            if (mArrayListModuleConfig != null && mArrayListModuleConfig.size() > 0) {
                for (int i = 0; i < mArrayListModuleConfig.size(); i++) {
                    try {
                        if (mArrayListModuleConfig.get(i).isGroup()) {
                            String mCategoryId = mArrayListModuleConfig.get(i).getmId().replace("G-", "");
                            Cursor mCursor = getActivity().getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI, null,
                                    "_module_group_id=?", new String[]{mCategoryId}, null);
                            if (mCursor == null || mCursor.getCount() <= 0) {
                                mArrayListModuleConfig.remove(i);
                                // stay on this index, the next item moved into it
                                i--;
                            }
                            if (mCursor != null) {
                                mCursor.close();
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Reads the banner rows by priority and then id. The two lists are cleared only when rows
     * exist, so an empty table keeps the previous banners. A new pager adapter is set each time
     * there is data, the page indicator is linked to the pager, and the banner frame replaces the
     * progress layout.
     */
    private void setBannerViewPager() {
        try {
            Cursor mCursor = getActivity().getContentResolver().query(DBConstant.Banner_Columns.CONTENT_URI,
                    null, null, null, "_banner_priority ASC, _banner_id ASC");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                mBannerListLink.clear();
                mBannerListPath.clear();
                do {
                    mBannerListPath.add(mCursor.getString(mCursor.getColumnIndex("_banner_path")));
                    mBannerListLink.add(mCursor.getString(mCursor.getColumnIndex("_banner_link")));
                } while (mCursor.moveToNext());
            }
            if (mBannerListLink != null && mBannerListLink.size() > 0 &&
                    mBannerListPath != null && mBannerListPath.size() > 0) {
                mViewPagerAdapter = null;
                if (mViewPagerAdapter == null) {
                    mViewPagerAdapter = new BannerImagePagerAdapter(getFragmentManager(), mBannerListPath, mBannerListLink, true);
                    mViewPager.setAdapter(mViewPagerAdapter);
                    mCirclePageIndicator.setViewPager(mViewPager);
                    mBannerProgressLayout.setVisibility(View.GONE);
                    mBannerFrameLayout.setVisibility(View.VISIBLE);
                } else {
                    mViewPagerAdapter.notifyDataSetChanged();
                }
            }

            if (mCursor != null)
                mCursor.close();
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Does nothing when offline. A visible refresh hides both the banner frame and its progress
     * layout until the response is parsed.
     */
    @SuppressLint("NewApi")
    private void doCheckBannerWithApi(final boolean isAutoRefresh) {
        if (Utilities.isInternetConnected()) {
            if (!isAutoRefresh) {
                mBannerFrameLayout.setVisibility(View.GONE);
                mBannerProgressLayout.setVisibility(View.GONE);
            }
            BackgroundAsyncTask mBannerBackgroundAsyncTask = new BackgroundAsyncTask(getActivity(),
                    false, getResources().getString(R.string.loadingRequest), null, "https://portal.example/api/banners",
                    0, TAG);

            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                mBannerBackgroundAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
            } else {
                mBannerBackgroundAsyncTask.execute();
            }

            mBannerBackgroundAsyncTask.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String mResponseResult) {
                    try {
                        // check json is valid or null
                        if (Utilities.isSuccessFromApi(mResponseResult)) {
                            parseDataFromApiForBanner(mResponseResult, isAutoRefresh);
                        }

                        if (mBannerProgressLayout != null) {
                            mBannerProgressLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * The last banner response is kept in the JSON table under the tag "banner", and the first
     * response is inserted there. The pager is rebuilt on a visible refresh, or on an auto refresh
     * whose response differs from the stored one. An auto refresh with no stored copy keeps
     * mIsToLoadBanner false.
     */
    public void parseDataFromApiForBanner(String mResponseResult, final boolean isAutoRefresh) {
        try {
            if (Utilities.isSuccessFromApi(mResponseResult)) {
                JSONObject jsonObject = new JSONObject(mResponseResult);
                boolean mIsToLoadBanner = !isAutoRefresh ? true : false;

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Cursor mCursor = getActivity().getContentResolver().query(DBConstant.Json_Columns.CONTENT_URI,
                        null, "_tag=?", new String[]{"banner"},
                        null);
                String mTempJson = null;
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    mTempJson = mCursor.getString(mCursor.getColumnIndex("_json"));
                } else {
                    ContentValues mContentValues = new ContentValues();
                    mContentValues.put("_json", mResponseResult);
                    mContentValues.put("_tag", "banner");
                    mContentValues.put("_timeStamp", System.currentTimeMillis());

                    getActivity().getContentResolver().insert(DBConstant.Json_Columns.CONTENT_URI, mContentValues);
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                if (!TextUtils.isEmpty(mTempJson) && mResponseResult.equalsIgnoreCase(mTempJson)) {
                    mIsToLoadBanner = false;
                } else if (!TextUtils.isEmpty(mTempJson) && !mResponseResult.equalsIgnoreCase(mTempJson)) {
                    mIsToLoadBanner = true;
                }

                if (!isAutoRefresh) {
                    mIsToLoadBanner = true;
                }

                // The banner rows and the stored JSON are always replaced with this response, even
                // when the pager is not rebuilt. The rows are in place before setBannerViewPager
                // reads them.
                getActivity().getContentResolver().delete(DBConstant.Banner_Columns.CONTENT_URI, null, null);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    ContentValues mContentValues = new ContentValues();
                    mContentValues.put("_banner_id", jsonObject2.getString("EntryID"));
                    mContentValues.put("_banner_title", jsonObject2.getString("Title"));
                    mContentValues.put("_banner_priority", jsonObject2.getString("Priority"));
                    mContentValues.put("_banner_link", jsonObject2.getString("BannerURL"));
                    // The local path is derived from the file name in BannerURL.
                    // setBannerViewPager later passes these paths to the pager adapter.
                    mContentValues.put("_banner_path", Utilities.getFilePath(0, false, Utilities.getFileName(jsonObject2.getString("BannerURL"))));
                    getActivity().getContentResolver().insert(DBConstant.Banner_Columns.CONTENT_URI, mContentValues);
                }

                ContentValues mContentValues = new ContentValues();
                mContentValues.put("_json", mResponseResult);
                mContentValues.put("_tag", "banner");
                mContentValues.put("_timeStamp", System.currentTimeMillis());
                getActivity().getContentResolver().update(DBConstant.Json_Columns.CONTENT_URI,
                        mContentValues, "_tag=?",
                        new String[]{"banner"});

                if (mIsToLoadBanner) {
                    setBannerViewPager();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * If the content overflows, the icon is shown and reset to the "more" state. If it does not,
     * the icon is hidden.
     */
    private void checkIfAllModulesAreVisible() {
        try {
            if (canScroll(mScrollView)) {
                isModuleMoreIconShown = true;
                mModuleMoreIv.setVisibility(View.VISIBLE);
                isModuleMoreOrLess = 0; // more icon to be shown
            } else {
                mModuleMoreIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Compares the child's width plus horizontal padding with the view's width. For example, a
     * child 900 px wide with 16+16 padding in an 800 px view gives 800 < 932, so the result is
     * true. A missing child or an exception gives false.
     */
    private boolean canScroll(HorizontalScrollView mScrollView) {
        boolean mIsToShowIcon = false;
        try {
            View lastView = mScrollView.getChildAt(0);
            if (lastView != null) {
                int lastViewRight = lastView.getWidth();

                if (mScrollView.getWidth() < lastViewRight + mScrollView.getPaddingLeft() + mScrollView.getPaddingRight()) {
                    mIsToShowIcon = true;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return mIsToShowIcon;
    }

    /**
     * Compares heights the same way. For example, a 1200 px view with a 1300 px child and no
     * padding gives true, while a 1100 px child gives false.
     */
    private boolean canScroll(NestedScrollView mScrollView) {
        boolean mIsToShowIcon = false;
        try {
            View lastView = mScrollView.getChildAt(0);
            if (lastView != null) {
                int lastViewBottom = lastView.getHeight();

                if (mScrollView.getHeight() < lastViewBottom + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom()) {
                    mIsToShowIcon = true;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return mIsToShowIcon;
    }

    /**
     * Advances the pager and then decides whether to post itself again. changeCurrentPager removes
     * pending callbacks before this repost decision runs, so only the current-item check here
     * controls whether the cycle continues.
     */
    private class changePagerRunnable implements Runnable {
        @Override
        public void run() {
            try {
                changeCurrentPager();
                if (mViewPager.getCurrentItem() != 4) {
                    mHandler.postDelayed(mRunnable, mRunnableTimer);
                } else {
                    mHandler.removeCallbacks(mRunnable);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
        }
    }


    /**
     * The first advance happens 8000 ms after the view is created.
     */
    private void setAutomatePager() {
        mHandler.postDelayed(mRunnable, mRunnableTimer);
    }

    /**
     * Removing the pending runnable stops the timer from reposting itself and touching mViewPager
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroyView();
    }

    /**
     * Moves to the next page, or wraps to page 0. For example, with 3 banners, position 2 gives 3
     * < 3, which is false, so the pager goes to 0. With no banners it always sets page 0.
     */
    private void changeCurrentPager() {
        try {
            int position = mViewPager.getCurrentItem();
            int total = mBannerListLink.size();
            if (position + 1 < total) {
                mViewPager.setCurrentItem(position + 1, true);
            } else {
                mViewPager.setCurrentItem(0, true);
                mHandler.removeCallbacks(mRunnable);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Returns true below Marshmallow. Otherwise it returns true only when storage, fine location
     * and camera are all granted. If any one is missing it returns false, and an exception returns
     * true.
     */
    private boolean checkIfRuntimePermissionAllowed() {
        try {
            if (!AndroidUtilities.isAboveMarshMallow())
                return true;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                return false;
            else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                return false;
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return true;
    }

    /**
     * When all three permissions are missing, they are requested together under mPermissionAll.
     * Each permission that is still missing is then also requested on its own under its own
     * request code.
     */
    private void checkPermissionModelWithSDK() {
        try {
            if (!AndroidUtilities.isAboveMarshMallow()) {
                return;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, mPermissionAll);
            }

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mPermissionStorage);
            }

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mPermissionLocation);
            }

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, mPermissionCamera);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * For each known request code, it reads only the first grant result into a local boolean. An
     * empty result array is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case mPermissionAll: {
                if (grantResults.length > 0) {
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
            }
            break;
            case mPermissionStorage: {
                if (grantResults.length > 0) {
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
            }
            break;
            case mPermissionCamera: {
                if (grantResults.length > 0) {
                    boolean CAMERA = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
            }
            break;
            case mPermissionLocation: {
                if (grantResults.length > 0) {
                    boolean COARSE_LOCATION = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
            }
            break;
            default: {
            }
            break;
        }
    }


}
