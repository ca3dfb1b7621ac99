package com.application.apiutil;

import android.text.TextUtils;

import com.application.preferences.UserPreferences;
import com.application.ui.activity.SwipeBackBaseActivity;
import com.application.utils.ApplicationLoader;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages broadcast posts for one module. A preference keyed by TAG, module id and user id marks when
 * paging has finished.
 */
public class ApiUtil {
    private static final String TAG = "ApiUtil";

    //This method will start pulling the data in background if we have any data to pull from the server
    public static void startBroadcastDataPullingInBackGround(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        try {
            // Each call starts a new plain thread for the network work. Exceptions inside it are
            // only printed.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Runs only while the flag under TAG + module id + user id is empty. Once "true" is
                        // stored, later calls for that module return without making any request.
                        if (TextUtils.isEmpty(UserPreferences.getPreferences(mActivity, TAG + mModuleId + "_" + ApplicationLoader.getPreferences().getUserId()))) {
                            startProcessInThread(mActivity, mModuleId, mUnixTimestamp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private static void startProcessInThread(SwipeBackBaseActivity activity, String moduleId, String mUnixTimestamp) {
        try {
            // Example: module 12 and user 7 give .../posts/12/7. With timestamp 1500 the URL
            // becomes .../posts/12/7/1500/older.
            String url = "https://portal.example/api/broadcast/posts" + "/" +
                    moduleId + "/" + ApplicationLoader.getPreferences().getUserId();
            // add unix timestamp if we have got it from previous api successful request
            if (!TextUtils.isEmpty(mUnixTimestamp)) {
                url = url + "/" + mUnixTimestamp + "/older";
            }
            OkHttpClient client = new OkHttpClient();
            String response = RetroFitClient.apiRequest(client, 0, url, null, TAG);
            JSONObject jsonObject;
            if (Utilities.isSuccessFromApi(response)) {
                jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String mLastUnixTimestamp = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonArray.getJSONObject(i);
                }
                if (!TextUtils.isEmpty(mLastUnixTimestamp)) {
                    startBroadcastDataPullingInBackGround(activity, moduleId, mLastUnixTimestamp);
                    UserPreferences.setPreferences(activity, TAG + moduleId + "_" + ApplicationLoader.getPreferences().getUserId(), "");
                } else {
                    UserPreferences.setPreferences(activity, TAG + moduleId + "_" + ApplicationLoader.getPreferences().getUserId(), "true");
                }
            } else {
                // A non-success body is still parsed as JSON for tags. A body that is not JSON
                // throws and is only printed.
                JSONObject object = new JSONObject(response);
                ParseUtils.parseDataForTags(object, moduleId);
            }
        } catch (Exception e) {
            // Any failure, including a network error, leaves the flag unchanged, so the next call
            // tries again.
            e.printStackTrace();
        }
    }

}
