/*
 * Fetches one page of comments for an item from the server on a background thread and hands the
 * raw response string to an optional listener on the UI thread. The constructor stores category,
 * id, last id and limit, and doInBackground turns them into a JSON body with JSONRequestBuilder
 * and posts it through RetroFitClient.apiRequest. If building or sending throws, an error JSON
 * string from JSONRequestBuilder is returned instead, so the listener always gets a string and
 * must parse it to tell success from failure.
 */
package com.application.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class FetchCommentAsyncTask
        extends AsyncTask<String, String, String> {
    private String TAG;
    private String mCategory;
    private String mId;
    private String mLimit;
    private String mLastId;


    /**
     * The parameter order places lastId before limit; callers passing them positionally must keep
     * that order.
     */
    public FetchCommentAsyncTask(String tag,
                                 String category,
                                 String id,
                                 String lastId,
                                 String limit) {
        TAG = tag;
        mCategory = category;
        mId = id;
        mLimit = limit;
        mLastId = lastId;
    }

    ;
    FetchCommentAsyncTask.OnPostExecuteTaskListener onPostExecuteListener;

    public void setOnPostExecuteListener(
            FetchCommentAsyncTask.OnPostExecuteTaskListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * onPreExecute method will call before start the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * doInBackground method is use to perform the background processing of the
     * asynctask.
     */
    @Override
    protected String doInBackground(String... args) {
        // Stays empty only if apiRequest returns it that way, because an exception returns early.
        String output = "";

        try {
            JSONObject requestJsonObject = JSONRequestBuilder.getPostFetchCommentForId(mCategory,
                    mId,
                    mLastId,
                    mLimit);
            // A fresh OkHttpClient is created per request, and TAG is passed along with the
            // request.
            output = RetroFitClient.apiRequest(new OkHttpClient(),
                    1,
                    null,
                    requestJsonObject,
                    TAG);
        } catch (Exception e) {
            // The error body is built from the literal key text "mErrorMessage", not from the
            // caught exception.
            return JSONRequestBuilder.getErrorMessageFromApi("mErrorMessage").toString();
        }

        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no listener set, the response is discarded.
        if (onPostExecuteListener != null) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    /**
     * onCancelled Method
     */

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(String result) {
        super.onCancelled(result);

    }

    /**
     * Implemented by the caller; receives the result of this task in
     * onPostExecute.
     */
    public interface OnPostExecuteTaskListener {
        public void onPostExecute(String result);
    }
}
