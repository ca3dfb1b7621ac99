/*
 * onCreateView wires the list and its scroll, refresh and retry triggers, then calls fetchReaders.
 * fetchReaders runs the request on the AsyncTask thread pool and hands the reply to
 * parseDataFromApi on the main thread. All of them share mArrayListAction with the adapter, so the
 * list is changed only on the main thread and each change is followed by a notify. mLoadMore keeps
 * a single load-more request out at a time, and mListGeneration lets a load-more reply that
 * arrives after a refresh be dropped.
 */
package com.application.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.beans.ActionRead;
import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.adapter.ActionReadRecyclerAdapter;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The users who have read a post (action "2"), newest first, as the like and unread lists load
 * theirs: 20 at first, the older ones when the list is scrolled to its end, and all of them again
 * (replacing the list) on pull-to-refresh. The host, an IActivityCommunicator, gets the count with
 * the tag "2".
 */
public class ActionReadRecyclerViewFragment extends BaseFragment {

    private static final String TAG = "ActionReadRecyclerViewFragment";
    private static final String ACTION_READ = "2";
    /**
     * Id of the placeholder row added while older entries load; parseDataFromApi removes it as the
     * last row.
     */
    private static final String LOADING_ID = "-1000";
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_CATEGORY = "ARG_CATEGORY";

    private String mId;
    private String mCategory;
    private ArrayList<ActionRead> mArrayListAction = new ArrayList<>();
    private ActionReadRecyclerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyLayout;
    private View mProgressWheel;
    /**
     * True while a load-more request is out, so further scrolling starts no second one;
     * parseDataFromApi clears it on success and on failure.
     */
    private boolean mLoadMore = false;
    /**
     * Bumped each time a from-top reply replaces the list.
     */
    private int mListGeneration = 0;

    public static ActionReadRecyclerViewFragment newInstance(String id, String category) {
        ActionReadRecyclerViewFragment fragment = new ActionReadRecyclerViewFragment();
        fragment.mId = id;
        fragment.mCategory = category;
        // Also kept in the arguments Bundle, so an instance recreated through the empty
        // constructor can read them back.
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actiondetail, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Values set by newInstance win; the arguments only fill in fields left null, as after
            // the fragment is recreated.
            if (mId == null)
                mId = args.getString(ARG_ID);
            if (mCategory == null)
                mCategory = args.getString(ARG_CATEGORY);
        }
        try {
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            mEmptyLayout = rootView.findViewById(R.id.fragmentDortevexEmptyLayout);
            mProgressWheel = rootView.findViewById(R.id.fragmentActionDetailProgress);
            ((TextView) rootView.findViewById(R.id.layoutEmptyTitleTv)).setText(R.string.emptyActionTitle);
            ((TextView) rootView.findViewById(R.id.layoutEmptyMessageTv)).setText(R.string.emptyActionReadMessage);

            // The adapter holds this same list and a padding header view, so adapter positions are
            // one ahead of list indices.
            mAdapter = new ActionReadRecyclerAdapter(getActivity(), mArrayListAction, inflater.inflate(R.layout.padding, null));
            mAdapter.setOnItemClickListener(new ActionReadRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.itemRecyclerActionReadIv) {
                        Intent intent = new Intent(getActivity(), ImageFullScreenActivity.class);
                        // Minus one skips the header: the first entry sits at adapter position 1
                        // and list index 0.
                        intent.putExtra("object", new String[]{mArrayListAction.get(position - 1).getmImage()});
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(getActivity());
                    }
                }
            });
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scrolled down to the last row, the entries older than the last one loaded are
                    // asked for.
                    if (dy > 0 && !mLoadMore && !mArrayListAction.isEmpty()
                            && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                        // An empty list is excluded so paging never starts before the first page
                        // has arrived.
                        fetchReaders(false, 20);
                    }
                }
            });

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchReaders(true, 0);
                }
            });
            rootView.findViewById(R.id.layoutEmptyRefreshBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty layout's button reloads the first 20, as the initial call below
                    // does.
                    fetchReaders(true, 20);
                }
            });
            fetchReaders(true, 20);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return rootView;
    }

    /**
     * From the top (sortByAsc true) the reply replaces the list; otherwise the entries older than the
     * last one loaded are added behind a loading row.
     */
    private void fetchReaders(final boolean fromTop, final int limit) {
        try {
            // Offline, nothing changes but the refresh spinner, so no loading row is added and
            // mLoadMore stays false.
            if (!Utilities.isInternetConnected()) {
                mSwipeRefreshLayout.setRefreshing(false);
                AndroidUtilities.showSnackBar(getActivity(), getString(R.string.internet_unavailable));
                return;
            }
            // With the list sorted by id, largest first, the last entry is the oldest: for ids 90,
            // 75 and 60 the next page asks for entries older than "60".
            final String lastId = fromTop || mArrayListAction.isEmpty() ? "0" : mArrayListAction.get(mArrayListAction.size() - 1).getmId();
            // Captured now and checked when the reply arrives.
            final int generation = mListGeneration;
            if (fromTop) {
                // The progress wheel shows only when nothing is on screen yet; otherwise the swipe
                // spinner is the only sign of loading.
                mProgressWheel.setVisibility(mArrayListAction.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // The loading row goes at the end, where parseDataFromApi expects to remove it.
                mLoadMore = true;
                ActionRead loading = new ActionRead();
                loading.setmId(LOADING_ID);
                mArrayListAction.add(loading);
                mAdapter.notifyDataSetChanged();
            }
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        JSONObject request = JSONRequestBuilder.getPostFetchFeedActionDetail(fromTop, limit, lastId, mCategory, mId, ACTION_READ);
                        return RetroFitClient.apiRequest(new OkHttpClient(), 1, "https://reports.example/api/statistics/actions", request, TAG);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String response) {
                    // A refresh that finished in the meantime has already replaced the list and
                    // its loading row, so this older page is dropped instead of being parsed onto
                    // the new list.
                    if (!fromTop && generation != mListGeneration) {
                        return;
                    }
                    parseDataFromApi(response, fromTop);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Reads actionDetail [{id, name, image, designation, storeName}] and totalUser; the list stays
     * sorted by numeric id, largest first.
     */
    private void parseDataFromApi(String response, boolean fromTop) {
        try {
            // A reply that arrives after the fragment has left its activity touches no views.
            if (!isAdded()) {
                return;
            }
            mProgressWheel.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (!fromTop) {
                // Removed before the success check, so the loading row goes on failure too.
                mArrayListAction.remove(mArrayListAction.size() - 1);
            }
            if (!Utilities.isSuccessFromApi(response)) {
                // Load-more failures are silent; only a from-top failure shows the server's
                // message.
                if (fromTop) {
                    AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(response));
                }
            } else {
                JSONObject object = new JSONObject(response);
                JSONArray detail = object.getJSONArray("actionDetail");
                // Parsed before the list is cleared, so a non-numeric totalUser throws into the
                // catch and leaves the old list in place.
                int total = Integer.parseInt(object.getString("totalUser"));
                if (fromTop) {
                    mArrayListAction.clear();
                    // Marks the list as replaced for any load-more reply still pending.
                    mListGeneration++;
                }
                for (int i = 0; i < detail.length(); i++) {
                    JSONObject user = detail.getJSONObject(i);
                    // id, name and image are required, and a missing one aborts the parse part
                    // way; designation and storeName become empty strings when absent.
                    mArrayListAction.add(new ActionRead(user.getString("id"), user.getString("name"), user.getString("image"),
                            user.optString("designation"), user.optString("storeName")));
                }
                Collections.sort(mArrayListAction, new Comparator<ActionRead>() {
                    @Override
                    public int compare(ActionRead first, ActionRead second) {
                        // Descending numeric order, so a page of older entries lands after the
                        // existing ones; for first 60 and second 90, compare gives 1 and 90 goes
                        // first. Ids must parse as longs.
                        return Long.compare(Long.parseLong(second.getmId()), Long.parseLong(first.getmId()));
                    }
                });
                // The host gets totalUser when it is positive, else the number of loaded rows:
                // totalUser "0" with 3 rows reports 3.
                if (getActivity() instanceof IActivityCommunicator) {
                    ((IActivityCommunicator) getActivity()).passDataToActivity(total > 0 ? total : mArrayListAction.size(), ACTION_READ);
                }
            }
            mAdapter.notifyDataSetChanged();
            // The empty layout and the list swap visibility, also after a failed load that left
            // the list empty.
            mEmptyLayout.setVisibility(mArrayListAction.isEmpty() ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(mArrayListAction.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        // Outside the try, so mLoadMore is cleared even when parsing throws.
        mLoadMore = false;
    }
}
