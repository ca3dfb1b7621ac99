/*
 * Shows the users recorded for one action, of action type "3", in a list that is fetched from a
 * remote API and can be refreshed from the top or extended at the bottom. Each fetch runs in
 * AsyncRefreshTask. The task builds a request in apiRefreshFeedDortevex and, on success, hands the
 * reply to parseDataFromApi. That method rebuilds or extends mArrayListAction, sorts it by id and
 * calls passDataToFragment. After a one-second delay on the UI thread, passDataToFragment creates
 * or updates the adapter and reports a user count to the host activity. The list, the adapter and
 * the mLoadMore flag are shared by the scroll listener, the swipe listener and every running task.
 */
package com.application.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionLikeRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ObservableScrollViewCallbacks;
import com.application.utils.RetroFitClient;
import com.application.utils.ScrollUtils;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be both an ActionMotherActivity and an IActivityCommunicator, because
 * onAttach casts it to each of them; the activity then calls back into passDataToFragment through
 * the interface.
 */
public class ActionLikeRecyclerViewFragment extends BaseFragment implements IFragmentCommunicator {
    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

    private static final String TAG = ActionLikeRecyclerViewFragment.class.getSimpleName();
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_CATEGORY = "ARG_CATEGORY";
    private ObservableRecyclerView mRecyclerView;
    private ProgressWheel mProgressWheel;
    private GridLayoutManager mGridLayoutManager;
    private FrameLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;
    private Context mContext;

    private View headerView;

    private Activity mParentActivity;
    /**
     * Starts as null and is only created in parseDataFromApi; a top fetch assigns a new list, and
     * running tasks compare references to detect that swap.
     */
    private ArrayList<ActionRead> mArrayListAction;
    private String mId;
    private String mCategory;
    private boolean isGrid = false;
    /**
     * Sets the span count of the grid and also how many placeholder rows a load-more task appends
     * and later removes; the two counts must match.
     */
    private int mGridColumn = 1;
    private int whichTheme = 0;
    /**
     * Holds the parsed "totalUser" value; when it is 0, the list size is reported to the activity
     * instead.
     */
    private int mActionUserCount = 0;
    /**
     * Set when a load-more fetch starts and cleared in onPostExecute of a descending task, so
     * repeated scroll events don't start a second page request while one is running.
     */
    private boolean mLoadMore = false;
    /**
     * Scroll state refreshed on each onScrolled call and used only for the end-of-list test.
     */
    int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;

    private ActionLikeRecyclerAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IActivityCommunicator mActivityCommunicator;

    public ActionLikeRecyclerViewFragment() {
        // Required empty public constructor
    }

    /**
     * Registers this fragment as the activity's fragment communicator, so data the activity pushes
     * arrives in passDataToFragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        // Throws ClassCastException if the host does not implement IActivityCommunicator, so
        // attaching to another activity fails immediately.
        mActivityCommunicator = ((IActivityCommunicator) mContext);
        ((ActionMotherActivity)mContext).mFragmentCommunicator = this;

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ActionLikeRecyclerViewFragment.
     */
    public static ActionLikeRecyclerViewFragment newInstance(String id, String category) {
        // The id and category are stored in fields and in the arguments Bundle, so an instance
        // recreated through the empty constructor can read them back.
        ActionLikeRecyclerViewFragment fragment = new ActionLikeRecyclerViewFragment();
        fragment.mId = id;
        fragment.mCategory = category;
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views, sets a single-column grid and starts the first fetch; the adapter does not
     * exist yet at this point, because it is created only after data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_actiondetail, container, false);
        mParentActivity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // Values already set by newInstance take precedence; the Bundle is only read when the
            // fields are null, as in a fragment recreated by the system.
            if (mId == null)
                mId = args.getString(ARG_ID);
            if (mCategory == null)
                mCategory = args.getString(ARG_CATEGORY);
        }

        mRecyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
        // The padding layout is passed to the adapter as a header row, which is why item click
        // positions are shifted by one.
        headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        mEmptyFrameLayout = (FrameLayout) rootView.findViewById(R.id.fragmentDortevexEmptyLayout);
        mProgressWheel = (ProgressWheel) rootView.findViewById(R.id.fragmentActionDetailProgress);
        mEmptyTitleTextView = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyTitleTv);
        mEmptyMessageTextView = (AppCompatTextView) rootView.findViewById(R.id.layoutEmptyMessageTv);
        mEmptyRefreshBtn = (AppCompatButton) rootView.findViewById(R.id.layoutEmptyRefreshBtn);
        mGridLayoutManager = new GridLayoutManager(mParentActivity, mGridColumn);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        whichTheme = ApplicationLoader.getPreferences().getAppTheme();

        setSwipeRefreshLayoutCustomisation();
        setMaterialRippleView();
        // Runs as an auto refresh, so a failed first load shows no snackbar, only the empty
        // layout.
        syncDataWithApi();
        return rootView;
    }

    /**
     * Listeners are rebound on every resume, but each binder returns early while mAdapter is null;
     * passDataToFragment calls setUiListener again once the adapter exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUiListener();
    }

    // Every time bind the method with UI
    private void setUiListener() {
        setRecyclerAdapterListener();
        setRecyclerScrollListener();
        setSwipeRefreshListener();
        setClickListener();
    }

    // Initial load from api
    private void syncDataWithApi() {
        // Exceptions are logged rather than propagated, so a failed start leaves the view inflated
        // with nothing loaded.
        try {
            // Call feed api refresh from top with 20 count feeds
            refreshFeedFromApi(true, true, 20, true);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Set Material Ripple View
    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Click Listener OF Button
    private void setClickListener() {
        // Clicking hides the empty layout before any result arrives; a second failure with no list
        // shows it again in onPostExecute.
        mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call Api
                refreshFeedFromApi(true, true, 20, false);
                // Hide Layout
                mEmptyFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    // Set SWipe Refresh Layout Customisation
    private void setSwipeRefreshLayoutCustomisation() {
        // The swipe spinner cycles through these five colours while refreshing.
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"),
                Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        // Moves the spinner's start and resting positions down to 100 and 180 pixels without
        // scaling it.
        mSwipeRefreshLayout.setProgressViewOffset(false, 100, 180);
    }

    // Set Recycler Scroll Listener
    private void setRecyclerScrollListener() {
        // Both callbacks need an adapter, so the listener is only attached after data has loaded.
        if (mAdapter != null) {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Pull-to-refresh is allowed only while the first child's top edge is at or
                    // below the top of the list, for example top 0 enables it and top -40 disables
                    // it; an empty list counts as 0.
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Counts come from the layout manager and include the header row and any
                    // placeholder rows.
                    mVisibleItemCount = mGridLayoutManager.getChildCount();
                    mTotalItemCount = mGridLayoutManager.getItemCount();
                    mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

                    if (!mLoadMore) {
                        // Triggers when the last visible position reaches the total, for example
                        // first visible 15 plus 5 visible is 20 and total is 20, so an older page
                        // of 20 is requested in descending order.
                        if ((mVisibleItemCount + mFirstVisibleItem) >= mTotalItemCount && Utilities.isInternetConnected()) {
                            mLoadMore = true;
                            refreshFeedFromApi(true, false, 20, false);
                        }
                    }
                }
            });
        }
    }

    // Set Data When List Empty
    private void setEmptyData() {
        // Swaps the list for the empty layout with its title and message; it is also used when a
        // top fetch fails and no list exists yet.
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            mEmptyTitleTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionTitle));
            mEmptyMessageTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionLikeMessage));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Set Swipe to refresh Listener
    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for newer items with a limit of 0 once a list exists;
                // otherwise a first page of 20 is requested.
                if (mArrayListAction != null && mArrayListAction.size() > 0)
                    refreshFeedFromApi(true, true, 0, false);
                else
                    refreshFeedFromApi(true, true, 20, false);
            }
        });
    }

    // Start refresh task when connected
    @SuppressLint("NewApi")
    private void refreshFeedFromApi(boolean isGoBack, boolean sortByAsc, int limit, boolean isAutoRefresh) {
        // Without a connection no task starts; only the swipe indicator is stopped.
        if (Utilities.isInternetConnected()) {
            // On newer platforms tasks run on the thread pool, so a top refresh and a load-more
            // can overlap; onPostExecute guards against that overlap through mListAtStart.
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                new AsyncRefreshTask(isGoBack, sortByAsc, limit, isAutoRefresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                new AsyncRefreshTask(isGoBack, sortByAsc, limit, isAutoRefresh).execute();
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    // Set Recycler View Adapter
    private void setRecyclerAdapter() {
        // Does nothing for a null or empty list, so mAdapter stays null and the listeners stay
        // unbound.
        try {
            if (mArrayListAction != null && mArrayListAction.size() > 0) {
                // mAdapter keeps a reference to the unwrapped adapter for listeners and the
                // divider; notifications go through mRecyclerView.getAdapter(), which may be a
                // wrapper.
                mAdapter = new ActionLikeRecyclerAdapter(getActivity(), mArrayListAction, headerView);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                // On newer platforms the adapter is wrapped twice, fading and then scaling items
                // as they appear.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(mAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(animationAdapter);
                    mRecyclerView.setAdapter(scaleInAnimationAdapter);
                } else {
                    mRecyclerView.setAdapter(mAdapter);
                }

                // The adapter acts as visibility provider, deciding which rows get the horizontal
                // divider.
                mRecyclerView.addItemDecoration(
                        new HorizontalDividerItemDecoration.Builder(getActivity())
                                .color(Utilities.getDividerColor())
                                .sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                                .visibilityProvider(mAdapter)
                                .build());

                // Scroll callbacks and the initial scroll apply only when the host activity
                // implements ObservableScrollViewCallbacks.
                if (mParentActivity instanceof ObservableScrollViewCallbacks) {
                    Bundle args = getArguments();
                    // The scroll waits for the next global layout, because positions can't be
                    // scrolled to before the list has measured its rows.
                    if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
                        final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);

                        ScrollUtils.addOnGlobalLayoutListener(mRecyclerView, new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.scrollVerticallyToPosition(initialPosition);
                            }
                        });
                    }
                    mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) mParentActivity);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    // Set Adapter On Item Click
    private void setRecyclerAdapterListener() {
        // Only taps on the user image react; the adapter reports the view that was clicked, and
        // the list position includes the header.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new ActionLikeRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Skip the header row
                    position = position - 1;
                    int id = view.getId();
                    if (id == R.id.itemRecyclerActionLikeIv) {

                        Intent intent = new Intent(mParentActivity, ImageFullScreenActivity.class);
                        // The viewer receives a one-element array holding this row's image, so its
                        // start position is always 0.
                        String[] value = {mArrayListAction.get(position).getmImage()};
                        intent.putExtra("object", value);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(getActivity());
                    }
                }
            });
        }
    }

    // Pass Data From Activity to Fragment
    @Override
    public void passDataToFragment(int pos, String mode, String postId, boolean likeFlag) {
        try {
            // Only mode "3" is handled; the position and post id arguments are not read, and other
            // modes do nothing.
            if (mode.equalsIgnoreCase("3")) {
                if (mArrayListAction != null && mArrayListAction.size() > 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(true);
                    // Work is posted with a one-second delay, during which the swipe spinner shows
                    // as a loading cue.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // When an adapter exists, the current list is handed to it and the
                            // wrapper is notified; otherwise an adapter is built and the listeners
                            // are bound for the first time.
                            if (mAdapter != null) {
                                mProgressWheel.setVisibility(View.GONE);
                                mAdapter.addActionReadObjList(mArrayListAction);
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                            } else if (mArrayListAction != null && mArrayListAction.size() > 0) {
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
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Reports the server total when it is non-zero, otherwise the list
                            // size; for example a totalUser of 0 with 7 parsed rows reports 7.
                            mActivityCommunicator.passDataToActivity(
                                    (mActionUserCount == 0) ? mArrayListAction.size() : mActionUserCount, "3");
                        }
                    }, 1000L);
                } else {
                    setEmptyData();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Custom Asynchronous Class
    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays true if the request throws before isSuccessFromApi runs, because doInBackground
         * only logs the exception.
         */
        private boolean isSuccess = true;
        private String mErrorMessage = "";
        private String mResponseFromApi;
        private boolean isRefreshFeed = true;
        private boolean sortByAsc = false;
        private int limit;
        private boolean isAutoRefresh = false;
        /**
         * Remembers which list object existed when the task started, so a page that finishes after
         * a top refresh can be dropped.
         */
        private ArrayList<ActionRead> mListAtStart;

        public AsyncRefreshTask(boolean isRefreshFeed, boolean sortByAsc, int limit, boolean isAutoRefresh) {
            this.isRefreshFeed = isRefreshFeed;
            this.sortByAsc = sortByAsc;
            this.limit = limit;
            this.isAutoRefresh = isAutoRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured before any placeholders are added, so the reference matches the list that
            // receives them.
            mListAtStart = mArrayListAction;
            // Show Progress Wheel
            if (mArrayListAction == null)
                mProgressWheel.setVisibility(View.VISIBLE);
            // Placeholders with id "-1000" are appended only for load-more fetches; this needs an
            // existing list and adapter, which the scroll listener guarantees by being bound only
            // after loading.
            if (!sortByAsc) {
                // Add Fake Object and set UI as loading progress
                for (int i = 0; i < mGridColumn; i++) {
                    // Add fake object
                    ActionRead action = new ActionRead();
                    action.setmId("-1000");
                    mArrayListAction.add(action);
                }
                // Notifies the wrapper adapter so the placeholder row appears while the page
                // loads.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs off the UI thread but reads mArrayListAction to pick the id for the
                // request.
                mResponseFromApi = apiRefreshFeedDortevex(sortByAsc, limit);
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Placeholder cleanup happens before parsing, so the id sort never sees the
                // "-1000" entries.
                if (!sortByAsc) {
                    // Cleared before the stale check, so a dropped page still allows the next
                    // load-more.
                    mLoadMore = false;
                    // A top refresh replaced the list meanwhile, so this older page is stale.
                    if (mListAtStart != mArrayListAction) return;
                    // remove fake object and stop progress bar
                    for (int i = 0; i < mGridColumn; i++) {
                        // Removes from the end exactly mGridColumn times, matching the entries
                        // appended in onPreExecute.
                        mArrayListAction.remove(mArrayListAction.size() - 1);
                    }
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                if (isSuccess) {
                    // The second argument is inverted: a top fetch passes false and gets a new
                    // list, while a load-more passes true and adds to the existing list.
                    parseDataFromApi(mResponseFromApi, !sortByAsc);
                } else {
                    if (sortByAsc) {
                        // Show Error Message Only when Refresh From Top
                        if (!isAutoRefresh)
                            AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(mResponseFromApi));

                        // Update List Empty and ProgressBar Hide
                        if (mArrayListAction == null) {
                            setEmptyData();
                        }
                    }
                    // On failure the progress wheel is hidden whichever direction was requested,
                    // so the first-load spinner doesn't stay on screen.
                    if (mProgressWheel != null) {
                        mProgressWheel.setVisibility(View.GONE);
                    }
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }


    /*****************************************************************
     *
     *Fetch feed from server.
     *Returns the response from server, or null on failure.
     *@param sortByAsc from where data to be fetched
     *@param limit limited result from services
     **/
    public String apiRefreshFeedDortevex(boolean sortByAsc, int limit) {
        try {
            OkHttpClient client = new OkHttpClient();
            JSONObject jsonObject;
            // A top fetch sends the first list item's id, which is the highest after sorting, or
            // "0" when nothing is loaded; the requested action type is "3".
            if (sortByAsc)
                jsonObject = JSONRequestBuilder.getPostFetchFeedActionDetail(sortByAsc, limit,
                        ((mArrayListAction != null && mArrayListAction.size() > 0) ? mArrayListAction.get(0).getmId() : String.valueOf("0")),
                        mCategory, mId, "3");
            else
                jsonObject = JSONRequestBuilder.getPostFetchFeedActionDetail(sortByAsc, limit,
                        mArrayListAction.get(mArrayListAction.size() - 2).getmId(), mCategory, mId, "3");
            // Builds a new OkHttpClient for each call and posts the JSON to the statistics
            // endpoint, returning the raw response string.
            return RetroFitClient.apiRequest(client, 1, "https://reports.example/api/statistics/actions", jsonObject, TAG);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            // A null return reaches isSuccessFromApi in doInBackground, which decides whether the
            // task counts as failed.
            return null;
        }
    }

    /*****************************************************************
     *
     * Once the feeds are fetched from server, populate your adapter
     * by parsing the json.
     *
     ****************/
    public void parseDataFromApi(String response, boolean isRefreshFeed) {
        try {
            if (Utilities.isSuccessFromApi(response)) {
                JSONObject jsonObjectResponse = new JSONObject(response);
                JSONArray jsonArrayFeeds = jsonObjectResponse.getJSONArray("actionDetail");
                // A missing or non-numeric "totalUser" throws here, before the list is touched,
                // and the outer catch only logs it.
                mActionUserCount = Integer.parseInt(jsonObjectResponse.getString("totalUser"));
                // Replies for any other action type are ignored, leaving the list and the UI
                // unchanged.
                if (jsonObjectResponse.getString("actionType").equalsIgnoreCase("3")) {
                    // A top fetch replaces the list with a new one holding only the returned
                    // entries; a load-more keeps the existing list and adds to it.
                    if (!isRefreshFeed) {
                        mArrayListAction = new ArrayList<>();
                    } else if (mArrayListAction == null) {
                        mArrayListAction = new ArrayList<>();
                    }
                    // Parse each user entry
                    for (int i = 0; i < jsonArrayFeeds.length(); i++) {
                        JSONObject obj = jsonArrayFeeds.getJSONObject(i);
                        ActionRead actionOfflineRead = new ActionRead();
                        actionOfflineRead.setmId(obj.getString("id"));
                        actionOfflineRead.setmName(obj.getString("name"));
                        actionOfflineRead.setmImage(obj.getString("image"));
                        // Designation and store name are optional: if designation is missing,
                        // neither field is set, but the entry is still added.
                        try {
                            actionOfflineRead.setmDesignation(obj.getString("designation"));
                            actionOfflineRead.setmStoreName(obj.getString("storeName"));

                        } catch (Exception exc) {
                            FileLog.e(TAG, exc.toString());
                        }

                        // If Refresh Insert At Top Otherwise Add At Last
                        if (!isRefreshFeed)
                            mArrayListAction.add(actionOfflineRead);
                        else
                            mArrayListAction.add(0, actionOfflineRead);
                    }

                    // Sorting by descending id sets the final order, so where entries were
                    // inserted above does not affect what is shown.
                    Collections.sort(mArrayListAction, new ActionReadSort());
                    // Both branches call passDataToFragment with mode "3"; the position values
                    // differ but are not read there.
                    if (isRefreshFeed)
                        passDataToFragment(-786, "3", null, false);
                    else
                        passDataToFragment(0, "3", null, false);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Sort ActionRead Objects by id, descending
    public class ActionReadSort implements Comparator<ActionRead> {
        /**
         * Compares the second id against the first, giving a descending order, and parses both ids
         * as integers on every comparison.
         */
        @Override
        public int compare(ActionRead actionRead1, ActionRead actionRead2) {
            try {
                // Larger ids sort first, so 42 comes before 17. Equal ids compare as 0, and an id
                // that is not a number compares as -1.
                return Integer.valueOf(actionRead2.getmId()).compareTo(Integer.valueOf(actionRead1.getmId()));
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
                return -1;
            }
        }
    }
}
