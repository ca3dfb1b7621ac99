/*
 * Sends user activity reports to a reporting server off the caller's thread, and keeps a copy
 * locally when a report can't be delivered. Each public method posts a Runnable to the shared
 * Utilities.reportQueue, so it returns before any network work starts and gives no result back.
 * Inside the Runnable, most methods build a JSONObject with JSONRequestBuilder, check
 * connectivity, and send it through RetroFitClient.apiRequest with a new OkHttpClient. A failed
 * send goes to one of two offline paths. updateOfflineReport inserts a column row through the
 * application's ContentResolver. updateOfflineFileReport hands the raw JSON body, endpoint and
 * type to Utilities.addJSONToOfflineSync.
 */
package com.application.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.application.sqlite.DBConstant;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Holds only static methods and one constant. The only state the methods share is the reportQueue
 * they post to.
 */
public class UserReport {

    /**
     * The simple class name, used as the FileLog tag and passed as the tag argument to every
     * RetroFitClient call.
     */
    private static final String TAG = UserReport.class.getSimpleName();

    /**
     * Reports an activity whose module id comes from looking up mCategory with
     * getModuleIdFromName. The offline fallback passes mCategory rather than that id, and the
     * five-argument updateOfflineReport repeats the same lookup when it writes the row. All
     * parameters are final so the anonymous Runnable can capture them.
     */
    public static void updateUserReportApi(final String mId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                // If building the request or the call throws, the exception is logged and the
                // report is stored offline.
                try {
                    // The "4" in the message marks this four-argument overload; the module-id
                    // overload logs "5" instead.
                    FileLog.e(TAG, "updateUserReportApi 4 : " + mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateReport(mId, String.valueOf(Utilities.getModuleIdFromName(mCategory)), mActivity, mDuration);
                    // When offline, the request is skipped and the row is stored with type "1".
                    // That is the same type the online branch would have sent, so a stored row
                    // matches an attempted one.
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 1;
                        final String API_URL = "https://reports.example/api/statistics";
                        // A fresh client is built for every report; no client is reused across
                        // calls.
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        // The response has three outcomes. A null or empty string
                        // (TextUtils.isEmpty treats both as empty) is stored offline. A non-empty
                        // reply that isSuccessFromApi rejects is also stored. Only a reply it
                        // accepts leaves nothing behind.
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString)) {
                                // The type is stored as text, so API_TYPE 1 becomes "1" in the
                                // row.
                                updateOfflineReport(mId, String.valueOf(API_TYPE), mCategory, mActivity, mDuration);
                            }
                        } else
                            updateOfflineReport(mId, String.valueOf(API_TYPE), mCategory, mActivity, mDuration);
                    } else
                        updateOfflineReport(mId, String.valueOf(1), mCategory, mActivity, mDuration);
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                    updateOfflineReport(mId, String.valueOf(1), mCategory, mActivity, mDuration);
                }
            }
        });
    }

    /**
     * Same flow as the four-argument overload, but the caller may supply the module id. Offline
     * rows go through the six-argument updateOfflineReport, which stores the resolved id as given
     * and does not look it up again.
     */
    public static void updateUserReportApi(final String mId, final String mModuleId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    FileLog.e(TAG, "updateUserReportApi 5 : " + mCategory + " : " + mId + " -> " + mActivity);
                    // A non-empty mModuleId wins. If it is null or "", the id is looked up from
                    // mCategory instead. For example, ("7", X) gives "7", and ("", X) gives
                    // String.valueOf(getModuleIdFromName(X)).
                    String mModule = !TextUtils.isEmpty(mModuleId) ? mModuleId : String.valueOf(Utilities.getModuleIdFromName(mCategory));
                    JSONObject request = JSONRequestBuilder.getPostUpdateReport(mId, mModule, mActivity, mDuration);
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 1;
                        final String API_URL = "https://reports.example/api/statistics";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString)) {
                                updateOfflineReport(mId, String.valueOf(API_TYPE), mModule, mCategory, mActivity, mDuration);
                            }
                        } else
                            updateOfflineReport(mId, String.valueOf(API_TYPE), mModule, mCategory, mActivity, mDuration);
                    } else
                        updateOfflineReport(mId, String.valueOf(1), mModule, mCategory, mActivity, mDuration);
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                    updateOfflineReport(mId, String.valueOf(1), mModuleId, mCategory, mActivity, mDuration);
                }
            }
        });
    }

    /**
     * Sends the report through postJSONWithoutAuth, with the body as a string. Unlike the other
     * builders here, it receives mCategory directly rather than a module id. The return value is
     * not read. Nothing is stored offline when there is no connection or the call throws, and
     * exceptions are dropped without logging.
     */
    public static void updateUserReportApiWithoutAuth(final String mId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    FileLog.e(TAG, "updateUserReportApiWithoutAuth:: " + mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateReportWithoutAuth(mId, mCategory, mActivity, mDuration);
                    if (Utilities.isInternetConnected()) {
                        final String API_URL = "https://reports.example/api/statistics";
                        OkHttpClient okclient = new OkHttpClient();
                        RetroFitClient.postJSONWithoutAuth(okclient, API_URL, request.toString(), TAG);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Reports activity on a file, sending to the file-statistics endpoint with the extra mFileId.
     * On failure, it stores the whole request body with its endpoint and type rather than
     * splitting it into report columns.
     */
    public static void updateUserReportFileApi(final String mId, final String mFileId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    FileLog.e(TAG, "updateUserReportApi 5 All String : " + mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateFileReport(mId, mFileId, String.valueOf(Utilities.getModuleIdFromName(mCategory)), mActivity, mDuration);
                    // API_URL and API_TYPE are declared inside this block, so the else branch
                    // below repeats the same endpoint and type 1 as literals. Keep the two in step
                    // when changing either.
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 1;
                        final String API_URL = "https://reports.example/api/file-statistics";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString))
                                updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                        } else
                            updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                    } else
                        updateOfflineFileReport(request.toString(), "https://reports.example/api/file-statistics", 1);
                } catch (Exception e) {
                    // Only logged. If the exception came from building the request, there is no
                    // JSON to store, and no offline entry is made here.
                    FileLog.e(TAG, e);
                }
            }
        });
    }

    /**
     * File report with an optional module id. It uses the same fallback rule as the module-id
     * report overload, then the same send-or-store path as the other file overload.
     */
    public static void updateUserReportFileApi(final String mId, final String mFileId, final String mModuleId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    // Resolved before logging, so a failed name lookup throws into the catch and
                    // is logged.
                    String mModule = !TextUtils.isEmpty(mModuleId) ? mModuleId : String.valueOf(Utilities.getModuleIdFromName(mCategory));
                    FileLog.e(TAG, mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateFileReport(mId, mFileId, mModule, mActivity, mDuration);
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 1;
                        final String API_URL = "https://reports.example/api/file-statistics";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString))
                                updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                        } else
                            updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                    } else
                        updateOfflineFileReport(request.toString(), "https://reports.example/api/file-statistics", 1);
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }
            }
        });
    }

    /**
     * Uses the same request builder and statistics endpoint as updateUserReportApi. Only the API
     * type differs (3 instead of 1), and offline rows carry "3". Any exception is swallowed
     * without logging.
     */
    public static void deleteUserReportApi(final String mId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    FileLog.e(TAG, mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateReport(mId, String.valueOf(Utilities.getModuleIdFromName(mCategory)), mActivity, mDuration);
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 3;
                        final String API_URL = "https://reports.example/api/statistics";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString))
                                updateOfflineReport(mId, String.valueOf(API_TYPE), mCategory, mActivity, mDuration);
                        } else
                            updateOfflineReport(mId, String.valueOf(API_TYPE), mCategory, mActivity, mDuration);
                    } else
                        updateOfflineReport(mId, String.valueOf(3), mCategory, mActivity, mDuration);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Passes mModuleId to the builder and the offline row unchanged. There is no fallback to a
     * category lookup here, so an empty id is sent and stored as empty.
     */
    public static void deleteUserReportApi(final String mId, final String mModuleId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    FileLog.e(TAG, mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateReport(mId, mModuleId, mActivity, mDuration);
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 3;
                        final String API_URL = "https://reports.example/api/statistics";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString))
                                updateOfflineReport(mId, String.valueOf(API_TYPE), mModuleId, mCategory, mActivity, mDuration);
                        } else
                            updateOfflineReport(mId, String.valueOf(API_TYPE), mModuleId, mCategory, mActivity, mDuration);
                    } else
                        updateOfflineReport(mId, String.valueOf(3), mModuleId, mCategory, mActivity, mDuration);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Sends to the employee/block endpoint with type 2. Failed or offline attempts are stored as
     * raw JSON through updateOfflineFileReport, with the endpoint and type alongside. Exceptions
     * are swallowed without logging.
     */
    public static void updateUserRemoteReportApi(final String mId, final String mName, final String mValue) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    JSONObject request = JSONRequestBuilder.getPostUpdateReport("", "", "", "");
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 2;
                        final String API_URL = "https://reports.example/api/employee/block";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString))
                                updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                        } else
                            updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                    } else
                        updateOfflineFileReport(request.toString(), "https://reports.example/api/employee/block", 2);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Marks a notification as read with API type 2.
     */
    public static void updateUserNotificationReportApi(final String mId) {
        // Builds the body from mId alone. Failures take the raw JSON offline path with the
        // notification-read endpoint and type 2, repeated as literals in the offline branch
        // because the constants are scoped to the if block.
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    JSONObject request = JSONRequestBuilder.getPostNotificationRead(mId);
                    if (Utilities.isInternetConnected()) {
                        final int API_TYPE = 2;
                        final String API_URL = "https://reports.example/api/notifications/read";
                        OkHttpClient okclient = new OkHttpClient();

                        String responseString = RetroFitClient.apiRequest(okclient, API_TYPE, API_URL, request, TAG);
                        if (!TextUtils.isEmpty(responseString)) {
                            if (!Utilities.isSuccessFromApi(responseString))
                                updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                        } else
                            updateOfflineFileReport(request.toString(), API_URL, API_TYPE);
                    } else
                        updateOfflineFileReport(request.toString(), "https://reports.example/api/notifications/read", 2);
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }
            }
        });
    }

    /**
     * Sends with type 3, passing mCategory straight into the builder and null as the URL. It does
     * not check connectivity, does not read the response, and stores nothing offline. Exceptions
     * are dropped without logging.
     */
    public static void updateUserDeleteReportApi(final String mId, final String mCategory, final String mActivity, final String mDuration) {
        Utilities.reportQueue.postRunnable(new Runnable() {
            public void run() {
                try {
                    FileLog.e(TAG, mCategory + " : " + mId + " -> " + mActivity);
                    JSONObject request = JSONRequestBuilder.getPostUpdateReport(mId, mCategory, mActivity, mDuration);
                    final int API_TYPE = 3;
                    OkHttpClient okclient = new OkHttpClient();

                    RetroFitClient.apiRequest(okclient, API_TYPE, null, request, TAG);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Writes one offline report row, converting mCategory to a module id with the same lookup the
     * senders use. Exceptions are logged as text and not rethrown, so a failed insert does not
     * propagate into the calling Runnable.
     */
    public static void updateOfflineReport(String mId, String mApiType, String mCategory, String mActivity, String mDuration) {
        try {
            ContentValues values = new ContentValues();
            values.put("_offline_module_id", String.valueOf(Utilities.getModuleIdFromName(mCategory)));
            values.put("_offline_broadcast_id", mId);
            values.put("_offline_action_id", mActivity);
            values.put("_offline_api_type", mApiType);
            // A null or empty duration is stored as "1", while any other value is kept. For
            // example, "" becomes "1" and "45" stays "45".
            values.put("_offline_action_value", TextUtils.isEmpty(mDuration) ? "1" : mDuration);
            // Milliseconds since the epoch, taken when the row is written rather than when the
            // activity happened.
            values.put("_offline_timestamp", System.currentTimeMillis());
            // Every row written here starts with sync flag "0".
            values.put("_offline_sync_flag", "0");
            ApplicationLoader.getApplication().getContentResolver().insert(DBConstant.Offline_Report_Columns.CONTENT_URI, values);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Same row layout as the five-argument version, but mModuleId is stored as passed, with no
     * lookup. The module-id report overload relies on this to keep the id it already resolved.
     */
    public static void updateOfflineReport(String mId, String mApiType, String mModuleId, String mCategory, String mActivity, String mDuration) {
        try {
            ContentValues values = new ContentValues();
            values.put("_offline_module_id", mModuleId);
            values.put("_offline_broadcast_id", mId);
            values.put("_offline_action_id", mActivity);
            values.put("_offline_api_type", mApiType);
            values.put("_offline_action_value", TextUtils.isEmpty(mDuration) ? "1" : mDuration);
            values.put("_offline_timestamp", System.currentTimeMillis());
            values.put("_offline_sync_flag", "0");
            ApplicationLoader.getApplication().getContentResolver().insert(DBConstant.Offline_Report_Columns.CONTENT_URI, values);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Wraps Utilities.addJSONToOfflineSync, which takes the URL first and the JSON second, the
     * reverse of this method's parameter order. Failures are logged as text and not rethrown.
     */
    public static void updateOfflineFileReport(String mRequestJson, String mUrl, int mApiType) {
        try {
            Utilities.addJSONToOfflineSync(mUrl, mRequestJson, mApiType);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
