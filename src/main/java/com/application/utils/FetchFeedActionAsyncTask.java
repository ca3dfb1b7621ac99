package com.application.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.application.sqlite.DBConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Fetches the view (action 2) and like (action 3) totals of a module's items from the statistics
 * server and writes them into the items' table, then tells the listener whether it succeeded.
 */
public class FetchFeedActionAsyncTask extends AsyncTask<String, Void, String> {
    static final String URL_FETCH = "https://feeds.example/api/statistics/bulk/fetch";
    static final String ACTION_VIEW = "2";
    static final String ACTION_LIKE = "3";

    private String mCategory;
    private JSONObject mRequest;
    private String TAG;
    private boolean isSuccess;
    private OnPostExecuteFeedActionTaskListener mListener;

    /**
     * @param moduleId the module the request body was built for (the body already carries it)
     */
    public FetchFeedActionAsyncTask(Context context, String category, String moduleId, JSONObject request, String TAG) {
        mCategory = category;
        mRequest = request;
        this.TAG = TAG;
    }

    public void setOnPostExecuteFeedActionTaskListener(OnPostExecuteFeedActionTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The request builders return null when there is nothing to ask for.
            if (mRequest == null) {
                return null;
            }
            String response = RetroFitClient.apiRequest(new OkHttpClient(), 1, URL_FETCH, mRequest, TAG);
            isSuccess = Utilities.isSuccessFromApi(response);
            String[] table = table(mCategory);
            if (isSuccess && table != null) {
                HashMap<String, String[]> counts = parseCounts(response);
                for (String id : counts.keySet()) {
                    ContentValues values = new ContentValues();
                    if (counts.get(id)[0] != null) {
                        values.put(table[2], counts.get(id)[0]);
                    }
                    if (counts.get(id)[1] != null) {
                        values.put(table[3], counts.get(id)[1]);
                    }
                    if (values.size() > 0) {
                        ApplicationLoader.getApplication().getContentResolver().update(Uri.parse(table[0]),
                                values, table[1] + "=?", new String[]{id});
                    }
                }
            }
            return response;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            isSuccess = false;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (mListener != null) {
                mListener.onPostExecute(response, isSuccess);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The table of a category: {content uri, id column, view count column, like count column}, or
     * null for a category whose counts are not stored.
     */
    static String[] table(String category) {
        if ("dortevex".equalsIgnoreCase(category)) {
            return new String[]{DBConstant.Dortevex_Columns.CONTENT_URI.toString(), "_dortevex_id", "_dortevex_view_count", "_dortevex_seen_no"};
        } else if ("TargetedNotification".equalsIgnoreCase(category)) {
            return new String[]{DBConstant.Target_Columns.CONTENT_URI.toString(), "_target_id", "_target_view_count", "_target_seen_no"};
        } else if ("training".equalsIgnoreCase(category)) {
            return new String[]{DBConstant.Training_Columns.CONTENT_URI.toString(), "_training_id", "_training_view_count", "_training_seen_no"};
        } else if ("QuestionBank".equalsIgnoreCase(category)) {
            return new String[]{DBConstant.Assessment_Columns.CONTENT_URI.toString(), "_assessment_id", "_assessment_view_count", "_assessment_seen_no"};
        } else if ("conference".equalsIgnoreCase(category)) {
            return new String[]{DBConstant.Conference_Columns.CONTENT_URI.toString(), "_conference_id", "_conference_read_no", "_conference_like_no"};
        }
        return null;
    }

    /**
     * Reads data[]{BroadcastID, Actions[]{ActionID, Total}} into id -> {view total, like total};
     * a total the answer lacks stays null. Without ActionID the order 2, 3 of the request is used.
     */
    static HashMap<String, String[]> parseCounts(String response) throws Exception {
        HashMap<String, String[]> counts = new HashMap<>();
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            JSONArray actions = item.optJSONArray("Actions");
            String[] pair = new String[2];
            for (int j = 0; actions != null && j < actions.length(); j++) {
                JSONObject action = actions.getJSONObject(j);
                String actionId = action.optString("ActionID", j == 0 ? ACTION_VIEW : ACTION_LIKE);
                if (ACTION_VIEW.equals(actionId)) {
                    pair[0] = action.getString("Total");
                } else if (ACTION_LIKE.equals(actionId)) {
                    pair[1] = action.getString("Total");
                }
            }
            counts.put(item.getString("BroadcastID"), pair);
        }
        return counts;
    }

    public interface OnPostExecuteFeedActionTaskListener {
        void onPostExecute(String response, boolean isSuccess);
    }
}
