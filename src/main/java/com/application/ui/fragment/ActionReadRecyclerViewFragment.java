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
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The users who have read a post (action "2"), fetched from the statistics with the employees
 * listed. The host, when it is an IActivityCommunicator, gets the count with the tag "2".
 */
public class ActionReadRecyclerViewFragment extends BaseFragment {

    private static final String TAG = "ActionReadRecyclerViewFragment";
    private static final String URL_FETCH = "https://feeds.example/api/statistics/bulk/fetch";
    private static final String ACTION_READ = "2";

    private String mId;
    private String mCategory;
    private ArrayList<ActionRead> mArrayListAction = new ArrayList<>();
    private ActionReadRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyLayout;
    private View mProgressWheel;

    public static ActionReadRecyclerViewFragment newInstance(String id, String category) {
        ActionReadRecyclerViewFragment fragment = new ActionReadRecyclerViewFragment();
        fragment.mId = id;
        fragment.mCategory = category;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_actiondetail, container, false);
        try {
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            mEmptyLayout = rootView.findViewById(R.id.fragmentDortevexEmptyLayout);
            mProgressWheel = rootView.findViewById(R.id.fragmentActionDetailProgress);
            ((TextView) rootView.findViewById(R.id.layoutEmptyTitleTv)).setText(R.string.emptyActionTitle);
            ((TextView) rootView.findViewById(R.id.layoutEmptyMessageTv)).setText(R.string.emptyActionReadMessage);

            mAdapter = new ActionReadRecyclerAdapter(getActivity(), mArrayListAction, inflater.inflate(R.layout.padding, null));
            mAdapter.setOnItemClickListener(new ActionReadRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.itemRecyclerActionReadIv) {
                        Intent intent = new Intent(getActivity(), ImageFullScreenActivity.class);
                        intent.putExtra("object", new String[]{mArrayListAction.get(position - 1).getmImage()});
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        AndroidUtilities.enterWindowAnimation(getActivity());
                    }
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchReaders();
                }
            });
            rootView.findViewById(R.id.layoutEmptyRefreshBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchReaders();
                }
            });
            fetchReaders();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return rootView;
    }

    private void fetchReaders() {
        try {
            if (!Utilities.isInternetConnected()) {
                mSwipeRefreshLayout.setRefreshing(false);
                showList();
                AndroidUtilities.showSnackBar(getActivity(), getString(R.string.internet_unavailable));
                return;
            }
            mProgressWheel.setVisibility(mArrayListAction.isEmpty() ? View.VISIBLE : View.GONE);
            BackgroundAsyncTask task = new BackgroundAsyncTask(getActivity(), false, null, getRequest(), URL_FETCH, 1, TAG);
            task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                @Override
                public void onPostExecute(String result) {
                    parseDataFromApi(result);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * {EmployeeID, ShowEmployees "1", ModuleID, ActionID [2], BroadcastID [id]}.
     */
    private JSONObject getRequest() throws Exception {
        JSONObject request = new JSONObject();
        request.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());
        request.put("ShowEmployees", "1");
        request.put("ModuleID", String.valueOf(Utilities.getModuleIdFromName(mCategory)));
        request.put("ActionID", new JSONArray().put(Integer.parseInt(ACTION_READ)));
        request.put("BroadcastID", new JSONArray().put(mId));
        return request;
    }

    /**
     * Reads data[0].Actions[0]: its Employees become the rows and its Total the count.
     */
    private void parseDataFromApi(String response) {
        try {
            if (!isAdded()) {
                return;
            }
            mProgressWheel.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (!Utilities.isSuccessFromApi(response)) {
                AndroidUtilities.showSnackBar(getActivity(), Utilities.getErrorMessageFromApi(response));
                showList();
                return;
            }
            mArrayListAction.clear();
            int total = 0;
            JSONArray data = new JSONObject(response).getJSONArray("data");
            if (data.length() > 0) {
                JSONObject action = data.getJSONObject(0).getJSONArray("Actions").getJSONObject(0);
                total = action.optInt("Total");
                JSONArray employees = action.optJSONArray("Employees");
                for (int i = 0; employees != null && i < employees.length(); i++) {
                    JSONObject employee = employees.getJSONObject(i);
                    mArrayListAction.add(new ActionRead(employee.optString("EmployeeID"), employee.optString("EmployeeName"),
                            employee.optString("EmployeeProfilePictureURL"), null, null));
                }
            }
            mAdapter.notifyDataSetChanged();
            showList();
            if (getActivity() instanceof IActivityCommunicator) {
                ((IActivityCommunicator) getActivity()).passDataToActivity(total > 0 ? total : mArrayListAction.size(), ACTION_READ);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void showList() {
        mEmptyLayout.setVisibility(mArrayListAction.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mArrayListAction.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
