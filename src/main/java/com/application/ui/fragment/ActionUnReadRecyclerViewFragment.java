package com.application.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.beans.ActionRead;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionUnReadRecyclerAdapter;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.LoadToast;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ObservableScrollViewCallbacks;
import com.application.utils.RetroFitClient;
import com.application.utils.ScrollUtils;
import com.application.utils.ThemeUtils;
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

public class ActionUnReadRecyclerViewFragment extends BaseFragment implements IFragmentCommunicator {

    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_CATEGORY = "ARG_CATEGORY";
    private static final String TAG = "ActionUnReadRecyclerViewFragment";
    private Context mContext;
    private Activity mParentActivity;
    private ProgressWheel mProgressWheel;
    private View headerView;
    private boolean isGrid = false;
    private int mGridColumn = 1;
    private int whichTheme = 0;
    private int mActionUserCount = 0;
    private String mId;
    private String mCategory;

    private boolean isSnackShown = false;

    private FrameLayout mEmptyFrameLayout;
    private ActionUnReadRecyclerAdapter mAdapter;
    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<ActionRead> mArrayListAction;
    private AppCompatTextView mEmptyTitleTextView, mEmptyMessageTextView;
    private IActivityCommunicator mActivityCommunicator;
    private GridLayoutManager mGridLayoutManager;
    private AppCompatButton mEmptyRefreshBtn;
    private boolean mLoadMore = false;
    int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = getActivity();
        // The host activity must implement IActivityCommunicator and be an ActionMotherActivity,
        // or these casts throw ClassCastException. This fragment registers itself so the activity
        // can call passDataToFragment.
        mActivityCommunicator = (IActivityCommunicator) mContext;
        ((ActionMotherActivity) mContext).mFragmentCommunicator = this;
    }

    /**
     * Returns a fragment for the given action id and category.
     */
    public static ActionUnReadRecyclerViewFragment newInstance(String id, String category) {

        // id and category are stored in fields and in the arguments Bundle.
        ActionUnReadRecyclerViewFragment fragment = new ActionUnReadRecyclerViewFragment();
        fragment.mId = id;
        fragment.mCategory = category;
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_actiondetail, container, false);

        mParentActivity = getActivity();

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARG_ID)) {
            mId = arguments.getString(ARG_ID);
            mCategory = arguments.getString(ARG_CATEGORY);
        }

        mRecyclerView = (ObservableRecyclerView) layoutView.findViewById(R.id.scroll);
        headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.swipeRefreshLayout);

        mEmptyFrameLayout = (FrameLayout) layoutView.findViewById(R.id.fragmentDortevexEmptyLayout);

        mProgressWheel = (ProgressWheel) layoutView.findViewById(R.id.fragmentActionDetailProgress);

        mEmptyTitleTextView = (AppCompatTextView) layoutView.findViewById(R.id.layoutEmptyTitleTv);
        mEmptyMessageTextView = (AppCompatTextView) layoutView.findViewById(R.id.layoutEmptyMessageTv);

        mEmptyRefreshBtn = (AppCompatButton) layoutView.findViewById(R.id.layoutEmptyRefreshBtn);

        // set data to layout manager
        mGridLayoutManager = new GridLayoutManager(mParentActivity, mGridColumn);

        mRecyclerView.setLayoutManager(mGridLayoutManager);

        whichTheme = ApplicationLoader.getPreferences().getAppTheme();

        setSwipeRefreshLayoutCustomisation();
        setMaterialRippleView();

        // The first fetch takes the bottom path with limit 20, before onResume attaches the
        // listeners.
        syncDataWithApi();

        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUiListener();
    }

    private void setUiListener() {
        setRecyclerAdapterListener();
        setRecyclerScrollListener();
        setSwipeRefreshListener();
        setClickListener();
    }

    private void syncDataWithApi() {
        try {
            refreshFeedFromApi(true, true, 20, false);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mEmptyRefreshBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setClickListener() {
        mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeedFromApi(true, true, 20, false);

                // The empty layout is hidden immediately. It comes back only if the response
                // leaves the list empty.
                mEmptyFrameLayout.setVisibility(View.GONE);

            }
        });
    }

    private void setSwipeRefreshLayoutCustomisation() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"),
                Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));
        // The spinner starts 100 px and ends 180 px from the top, which keeps it clear of the
        // padding header.
        mSwipeRefreshLayout.setProgressViewOffset(false, 100, 180);

    }

    private void setRecyclerScrollListener() {
        if (mAdapter != null) {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int scrollState) {
                    super.onScrollStateChanged(recyclerView, scrollState);
                    // The top of the first child is 0 or more only when the list is scrolled to
                    // its top. Pull to refresh is enabled only in that position, so a pull does
                    // not fight the list scroll. An empty list counts as being at the top.
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();

                    mSwipeRefreshLayout.setEnabled((topRowVerticalPosition >= 0));
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    mVisibleItemCount = mGridLayoutManager.getChildCount();
                    mTotalItemCount = mGridLayoutManager.getItemCount();
                    mFirstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

                    // This fires when the last visible row reaches the end of the adapter. With 3
                    // rows shown starting at position 18 of 21 items, 3 + 18 >= 21 triggers a
                    // load.
                    if (!mLoadMore && (mVisibleItemCount + mFirstVisibleItem) >= (mTotalItemCount)
                            && Utilities.isInternetConnected()) {
                        mLoadMore = true;
                        // load more here
                        refreshFeedFromApi(true, false, 20, false);

                    }
                }
            });
        }
    }

    private void setEmptyData() {
        try {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);

            mEmptyTitleTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionTitle));
            mEmptyMessageTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionUnReadMessage));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setSwipeRefreshListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Once items are loaded, a pull refresh uses limit 0 and the bottom path, which
                // references the first item's id; otherwise a first page is requested.
                if (mArrayListAction != null && mArrayListAction.size() > 0) {
                    refreshFeedFromApi(true, true, 0, false);

                } else {
                    refreshFeedFromApi(true, true, 20, false);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void refreshFeedFromApi(boolean isRefreshFeed, boolean isBottom, int limit, boolean isAutoRefresh) {
        // Without a connection the request is skipped silently; only the swipe indicator is
        // stopped.
        if (Utilities.isInternetConnected()) {
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                // instead of waiting in the serial queue.
                new AsyncRefreshTask(isRefreshFeed, isBottom, limit, isAutoRefresh).
                        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                new AsyncRefreshTask(isRefreshFeed, isBottom, limit, isAutoRefresh).execute();
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void setRecyclerAdapter() {
        try {
            if (mArrayListAction != null && mArrayListAction.size() > 0) {
                mAdapter = new ActionUnReadRecyclerAdapter(getActivity(), mArrayListAction, headerView);
                mRecyclerView.setVisibility(View.VISIBLE);

                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setHasFixedSize(false);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    // The adapter is wrapped first in alpha and then in scale animation. The
                    // divider decoration still uses the unwrapped mAdapter to decide which rows
                    // get a divider.
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    mRecyclerView.setAdapter(scaleAdapter);
                } else {
                    mRecyclerView.setAdapter(mAdapter);
                }
                mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_chat_divider)
                        .visibilityProvider(mAdapter).build());

                if (mParentActivity instanceof ObservableScrollViewCallbacks) {
                    Bundle args = getArguments();
                    // The initial scroll waits for the first layout pass, because positions cannot
                    // be scrolled to before the RecyclerView is laid out.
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

    private void setRecyclerAdapterListener() {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new ActionUnReadRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter is built with headerView ahead of the data rows, so the click
                    // position is reduced by one to index mArrayListAction.
                    position = position - 1;

                    switch (view.getId()) {
                        case R.id.itemRecyclerActionUnReadIv:
                            Intent intentImage = new Intent(mParentActivity, ImageFullScreenActivity.class);
                            intentImage.putExtra("object", new String[]{mArrayListAction.get(position).getmImage()});
                            intentImage.putExtra("position", 0);
                            ActionUnReadRecyclerViewFragment.this.startActivity(intentImage);
                            AndroidUtilities.enterWindowAnimation(getActivity());
                            break;
                        case R.id.itemRecyclerActionUnReadRecommendLayout:
                            sendRecommendation(mArrayListAction.get(position).getmId());
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void passDataToFragment(int position, String STATUS, String data, boolean isClicked) {
        try {
            if (STATUS.equalsIgnoreCase("unread")) {
                if (mArrayListAction != null && mArrayListAction.size() > 0) {

                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(true);

                    // Runs on the UI thread after a 1000 ms delay. An existing adapter is
                    // refilled; otherwise the adapter and its listeners are created here.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mProgressWheel.setVisibility(View.GONE);
                                mAdapter.addActionReadObjList(mArrayListAction);
                                mRecyclerView.getAdapter().notifyDataSetChanged();

                            } else if (mArrayListAction != null && mArrayListAction.size() > 0) {
                                mProgressWheel.setVisibility(View.GONE);
                                setRecyclerAdapter();
                                // Listeners are attached in onResume only when mAdapter already
                                // exists. When the adapter is first built here, they have to be
                                // attached again.
                                setUiListener();

                                if (mRecyclerView.getVisibility() == View.GONE) {
                                    mEmptyFrameLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                setEmptyData();
                            }

                            mSwipeRefreshLayout.setRefreshing(false);

                            // The activity gets the server's totalUser count when it is non-zero,
                            // and the loaded list size otherwise.
                            mActivityCommunicator.passDataToActivity((mActionUserCount == 0) ? mArrayListAction.size() : mActionUserCount, "unread");
                        }
                    }, 1000);
                } else {
                    setEmptyData();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public class AsyncRefreshTask extends AsyncTask<Void, Void, Void> {

        private String mResponseFromApi;
        private boolean isSuccess = true;
        private String mErrorMessage = "";
        private boolean isRefreshFeed = true;
        private boolean isBottom = false;
        private int limit;
        private boolean isAutoRefresh = false;
        private ArrayList<ActionRead> mListAtStart;

        public AsyncRefreshTask(boolean isRefreshFeed, boolean isBottom, int limit, boolean isAutoRefresh) {

            this.isRefreshFeed = isRefreshFeed;
            this.isBottom = isBottom;
            this.limit = limit;
            this.isAutoRefresh = isAutoRefresh;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mListAtStart = mArrayListAction;

            if (mArrayListAction == null) {
                mProgressWheel.setVisibility(View.VISIBLE);
            }

            // Placeholder rows with id "-1000" are appended once per grid column while a
            // non-bottom request runs. onPostExecute removes exactly mGridColumn rows from the
            // end, so the two loops must stay in step and nothing may append to the list in
            // between.
            if (!isBottom) {
                for (int count = 0; count < mGridColumn; count++) {
                    ActionRead mActionRead = new ActionRead();
                    mActionRead.setmId(String.valueOf("-1000"));
                    mArrayListAction.add(mActionRead);
                }

                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                mResponseFromApi = apiRefreshFeedDortevex(isBottom, limit);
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
                // mLoadMore is cleared only here, after the load-more request finishes. Until then
                // the scroll listener will not start another load-more request.
                if (!isBottom) {
                    mLoadMore = false;
                    // A pull refresh (bottom path) replaced the list meanwhile, so this page is stale.
                    if (mListAtStart != mArrayListAction) return;
                    for (int count = 0; count < mGridColumn; count++) {
                        mArrayListAction.remove(mArrayListAction.size() - 1);
                    }

                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }

                if (isSuccess) {
                    parseDataFromApi(mResponseFromApi, !isBottom);

                } else {
                    // An error is reported only for bottom fetches, and never for auto refreshes.
                    // The empty layout appears only if no list was ever loaded.
                    if (isBottom) {
                        mErrorMessage = Utilities.getErrorMessageFromApi(mResponseFromApi);

                        if (!isAutoRefresh) {
                            AndroidUtilities.showSnackBar(getActivity(), mErrorMessage);
                        }

                        if (mArrayListAction == null) {
                            setEmptyData();
                        }
                    }

                    // stop progress from loading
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

    public String apiRefreshFeedDortevex(boolean isBottom, int limit) {
        try {
            JSONObject requestJSON;
            if (isBottom) {
                // The bottom path sends the id of the first item as the reference, or "0" while no
                // list has been loaded yet.
                requestJSON = JSONRequestBuilder.getPostFetchFeedActionDetail(isBottom, limit, (mArrayListAction != null && mArrayListAction.size() > 0) ?
                        mArrayListAction.get(0).getmId() : String.valueOf("0"), mCategory, mId, "unread");
            } else {
                // The refresh path appends mGridColumn placeholder rows in onPreExecute before
                // this runs, so size() - 2 skips the placeholder and takes the last real item.
                // With one column and five loaded items, size() is 6 and index 4 is the last real
                // row.
                requestJSON = JSONRequestBuilder.getPostFetchFeedActionDetail(isBottom, limit, mArrayListAction.get(mArrayListAction.size() - 2).getmId(),
                        mCategory, mId, "unread");
            }
            OkHttpClient client = new OkHttpClient();
            // Returns null when building or sending the request throws.
            return RetroFitClient.apiRequest(client, 1, "https://reports.example/api/statistics/actions", requestJSON, TAG);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return null;
    }

    public void parseDataFromApi(String mResponse, boolean isRefreshFeed) {
        try {
            if (Utilities.isSuccessFromApi(mResponse)) {
                JSONObject jsonResponse = new JSONObject(mResponse);
                JSONArray actionDetailArray = jsonResponse.getJSONArray("actionDetail");

                // totalUser arrives as a string. If it is not numeric, the exception ends the
                // whole parse and no items are added.
                mActionUserCount = Integer.parseInt(jsonResponse.getString("totalUser"));
                String actionType = jsonResponse.getString("actionType");

                if (actionType.equalsIgnoreCase("unread")) {
                    if (!isRefreshFeed) {
                        mArrayListAction = new ArrayList<>();
                    } else {
                        if (mArrayListAction == null) {
                            mArrayListAction = new ArrayList<>();
                        }
                    }

                    for (int i = 0; i < actionDetailArray.length(); i++) {

                        JSONObject object = actionDetailArray.getJSONObject(i);

                        ActionRead mAction = new ActionRead();
                        mAction.setmId(object.getString("id"));
                        mAction.setmName(object.getString("name"));
                        mAction.setmImage(object.getString("image"));

                        // designation and storeName are optional. If either is missing, the error
                        // is logged and the item is still added. A missing designation also skips
                        // reading storeName.
                        try {
                            mAction.setmDesignation(object.getString("designation"));
                            mAction.setmStoreName(object.getString("storeName"));
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }

                        // A bottom fetch (isRefreshFeed false) replaces the list and appends in
                        // response order. A non-bottom fetch inserts each item at index 0. The
                        // list is sorted afterwards either way.
                        if (!isRefreshFeed) {
                            mArrayListAction.add(mAction);
                        } else {
                            mArrayListAction.add(0, mAction);
                        }

                    }

                    // Orders items by numeric id, largest first.
                    Collections.sort(mArrayListAction, new ActionReadSort());

                    if (isRefreshFeed) {
                        // passDataToFragment reads only STATUS, so the position value does not
                        // change the outcome.
                        passDataToFragment(-786, "unread", null, false);
                    } else {
                        passDataToFragment(0, "unread", null, false);
                    }

                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @TargetApi(11)
    private void sendRecommendation(String mUserId) {
        // An empty user id sends nothing. Without a connection, a snackbar says the internet is
        // unavailable.
        if (!TextUtils.isEmpty(mUserId)) {
            if (Utilities.isInternetConnected()) {
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    new AsyncSendRecommendationTask(mUserId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    new AsyncSendRecommendationTask(mUserId).execute();
                }

            } else {
                AndroidUtilities.showSnackBar(mParentActivity, getResources().getString(R.string.internet_unavailable));
            }
        }
    }

    public class AsyncSendRecommendationTask extends AsyncTask<Void, Void, Void> {

        private DortevexProgressDialog mProgressDialog;
        private LoadToast mLoadToast;
        private String mResponseFromApi;
        private boolean isSuccess = true;
        private String mErrorMessage = "";
        private String mUserId;

        public AsyncSendRecommendationTask(String mUserId) {
            this.mUserId = mUserId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadToast = new LoadToast(mParentActivity);
            mLoadToast.setText(ApplicationLoader.getApplication().getResources().getString(R.string.loadingRecommendation));
            mLoadToast.setProgressColor(Color.WHITE);
            mLoadToast.setTextColor(Color.WHITE);
            mLoadToast.setBackgroundColor(ThemeUtils.getThemeColor(mParentActivity, whichTheme));
            // The toast is moved 220 px down from its default position.
            mLoadToast.setTranslationY(220);
            mLoadToast.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                mResponseFromApi = apiSendRecommendation(mUserId);
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (mLoadToast != null) {
                    mLoadToast.error();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // dismiss progress dialog
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (isSuccess) {

                    if (mLoadToast != null) {
                        mLoadToast.success();
                    }

                    // Shows the server's success message; an empty response shows nothing.
                    parseDataFromApi(mResponseFromApi);

                } else {
                    // A failed recommendation always shows the API error in a snackbar, unlike the
                    // feed refresh.
                    mErrorMessage = Utilities.getErrorMessageFromApi(mResponseFromApi);

                    if (mLoadToast != null) {
                        mLoadToast.error();
                    }

                    AndroidUtilities.showSnackBar(mParentActivity, mErrorMessage);
                }

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }

    private String apiSendRecommendation(String mUserId) {
        try {
            JSONObject requestJSON = JSONRequestBuilder.getPostUnreadRecommendation(mId, mCategory, mUserId);
            OkHttpClient client = new OkHttpClient();
            String response = RetroFitClient.apiRequest(client, 1, "https://reports.example/api/statistics/recommend", requestJSON, TAG);
            return response;

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        // Returns null when building or sending the request throws.
        return null;
    }

    private void parseDataFromApi(String mResponse) {
        try {
            if (!TextUtils.isEmpty(mResponse)) {

                String mSuccessMessage = Utilities.getSuccessMessageFromApi(mResponse);
                AndroidUtilities.showSnackBar(mParentActivity, mSuccessMessage);

            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public class ActionReadSort implements Comparator<ActionRead> {
        @Override
        public int compare(ActionRead lhs, ActionRead rhs) {
            try {
                int lhsValue = Integer.parseInt(lhs.getmId());
                int rhsValue = Integer.parseInt(rhs.getmId());

                return Integer.valueOf(rhsValue).compareTo(lhsValue);

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
                return -1;
            }
        }
    }

}
