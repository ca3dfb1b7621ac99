/*
 * Builds dash-joined activity-log strings and sends one such string to the backend on a background
 * queue. updateUserActivityLogApi posts a task to Utilities.activityQueue. That task builds a JSON
 * body and sends it only when a connection is reported. The two getActivityLog overloads differ
 * only in how the module name is resolved, and both return null on any exception.
 */
package com.application.utils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ActivityLogReport {

    private final static String TAG = ActivityLogReport.class.getSimpleName();

    /**
     * A null mActivity makes the queued task do nothing. An exception thrown while posting is
     * logged, not rethrown.
     */
    public static void updateUserActivityLogApi(final String mActivity) {
        try {
            Utilities.activityQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mActivity != null) {
                            JSONObject body = JSONRequestBuilder.getPostUpdateActivityLogReport(mActivity);
                            if (Utilities.isInternetConnected()) {
                                // A new OkHttpClient is created for every request sent.
                                OkHttpClient client = new OkHttpClient();
                                RetroFitClient.apiRequest(client, 1, "https://app-backend.example/api/logger/activity", body, TAG);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * The name is mapped to an id and back, so the first segment is whatever getModuleNameFromId
     * returns rather than the raw argument; for example, section "A", action "B" and detail "C"
     * give "<resolved name>-A-B-C".
     */
    public static String getActivityLog(String moduleName, String section, String action, String detail) {
        try {
            return Utilities.getModuleNameFromId(Utilities.getModuleIdFromName(moduleName)) + "-" + section + "-" + action + "-" + detail;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The type argument does not appear in the result; only id, section, action and detail are
     * joined.
     */
    public static String getActivityLog(String id, String type, String section, String action, String detail) {
        try {
            return Utilities.getModuleNameFromId(id) + "-" + section + "-" + action + "-" + detail;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return null;
        }
    }
}
