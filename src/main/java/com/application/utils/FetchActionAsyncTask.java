/*
 * Background task that asks the statistics server for the view and like totals of one item.
 * doInBackground reads the item's module id from its category's table, sends both action ids with
 * the item id, and parses the reply with FetchFeedActionAsyncTask.parseCounts. onPostExecute hands
 * the two entries to the listener on the UI thread. A failed request, a failed parse or an id
 * missing from the reply leaves both entries null.
 */
package com.application.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Fetches the current view and like totals of one item from the statistics server. The listener
 * gets them as text; a total that could not be fetched is null.
 */
public class FetchActionAsyncTask extends AsyncTask<String, Void, String[]> {
    private String mId;
    private String mCategory;
    private String TAG;
    private OnPostExecuteTaskListener mListener;

    public FetchActionAsyncTask(Activity activity, String id, String category, String TAG) {
        mId = id;
        mCategory = category;
        this.TAG = TAG;
    }

    public void setOnPostExecuteListener(OnPostExecuteTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected String[] doInBackground(String... params) {
        // Starts as two nulls, so every failure path still returns a two-element array.
        String[] counts = new String[2];
        try {
            JSONObject request = new JSONObject();
            request.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());
            request.put("ShowEmployees", "0");
            request.put("ModuleID", getModuleId());
            // The action ids are sent as numbers, parsed from the shared string constants.
            request.put("ActionID", new JSONArray().put(Integer.parseInt(FetchFeedActionAsyncTask.ACTION_VIEW))
                    .put(Integer.parseInt(FetchFeedActionAsyncTask.ACTION_LIKE)));
            request.put("BroadcastID", new JSONArray().put(mId));
            String response = RetroFitClient.apiRequest(new OkHttpClient(), 1,
                    FetchFeedActionAsyncTask.URL_FETCH, request, TAG);
            if (Utilities.isSuccessFromApi(response)) {
                HashMap<String, String[]> all = FetchFeedActionAsyncTask.parseCounts(response);
                if (all.containsKey(mId)) {
                    // parseCounts stores a two-element pair for each id, so indexes 0 and 1 stay
                    // valid in onPostExecute.
                    counts = all.get(mId);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return counts;
    }

    /** The module of the item, read from its row ("_<table>_module_id"). */
    private String getModuleId() {
        String[] table = FetchFeedActionAsyncTask.table(mCategory);
        if (table == null) {
            // An unknown category yields an empty module id, and the request is still sent.
            return "";
        }
        // The module column is derived from the id column; for example, _training_id becomes
        // _training_module_id.
        String moduleColumn = table[1].replace("_id", "_module_id");
        Cursor cursor = ApplicationLoader.getApplication().getContentResolver().query(Uri.parse(table[0]),
                new String[]{moduleColumn}, table[1] + "=?", new String[]{mId}, null);
        String moduleId = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read; when no row matches, the module id stays
                // the empty string.
                moduleId = cursor.getString(0);
            }
            cursor.close();
        }
        return moduleId;
    }

    @Override
    protected void onPostExecute(String[] counts) {
        super.onPostExecute(counts);
        try {
            if (mListener != null) {
                mListener.onPostExecute(counts[0], counts[1]);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public interface OnPostExecuteTaskListener {
        void onPostExecute(String viewCount, String likeCount);
    }
}
