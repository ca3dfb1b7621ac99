/*
 * Pages conference posts for one module from the broadcast posts endpoint on a background thread
 * and mirrors each post into the local conference table. Each item is written by update-or-insert
 * on its conference id, and optional fields (going state, tag, cancellation, expiry, sharing,
 * seats, attached file) are added when present. After each page it stores decline reasons from the
 * response meta, passes the response to tag parsing, deletes rows whose expiry has passed and
 * removes calendar events of cancelled conferences. Paging uses the last item's UnixTimestamp as
 * the cursor until a page yields none; then a per-user flag is set to "true", which stops later
 * pulls.
 */
package com.application.apiutil;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.application.preferences.UserPreferences;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.SwipeBackBaseActivity;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceApiUtil {
    /**
     * Also the prefix of the paging flag key. That key is TAG plus user id with no module id, so
     * one flag covers every conference module for the user.
     */
    private static final String TAG = "ConferenceApiUtil";

    //This method will start pulling the data in background if we have any data to pull from the server
    public static void startBroadcastDataPullingInBackGround(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Proceeds only while the per-user flag is empty; once it is "true", calls
                        // return without a request.
                        if (TextUtils.isEmpty(UserPreferences.getPreferences(mActivity, TAG + ApplicationLoader.getPreferences().getUserId()))) {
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
            String url = "https://portal.example/api/broadcast/posts" + "/" +
                    moduleId + "/" + ApplicationLoader.getPreferences().getUserId();
            // add unix timestamp if we have got it from previous api successful request
            if (!TextUtils.isEmpty(mUnixTimestamp)) {
                // For example, module "M", user "U" and cursor "T" request .../posts/M/U/T/older.
                url = url + "/" + mUnixTimestamp + "/older";
            }
            OkHttpClient client = new OkHttpClient();
            String response = RetroFitClient.apiRequest(client, 0, url, null, TAG);
            JSONObject jsonObject;
            // Only a success response is walked item by item; any other response goes to the else
            // branch.
            if (Utilities.isSuccessFromApi(response)) {
                jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String mLastUnixTimestamp = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject job = jsonArray.getJSONObject(i);
                    // getString throws when a required key is missing, which aborts the rest of
                    // the page and skips the steps after the loop.
                    String broadcastId = job.getString("BroadcastID");
                    String receiveDate = job.getString("SentDate");
                    String receiveTime = job.getString("SentTime");
                    // Overwritten on each item, so after the loop this holds the last item's
                    // timestamp, used as the cursor for the next older page.
                    mLastUnixTimestamp = job.getString("UnixTimestamp");

                    ContentValues values = new ContentValues();
                    values.put("_conference_id", broadcastId);
                    values.put("_conference_title", job.getString("Title"));
                    values.put("_conference_by", job.getString("By"));
                    values.put("_conference_desc", job.getString("Description"));
                    values.put("_conference_going_no", job.getString("TotalGoing"));
                    values.put("_conference_like_no", job.getString("LikeCount"));
                    values.put("_conference_read_no", job.getString("ViewCount"));
                    values.put("_conference_invited_no", job.getString("TotalInvited"));
                    values.put("_conference_received_date", receiveDate);
                    values.put("_conference_received_time", receiveTime);
                    // Date and time are also combined into one sortable value by
                    // Utilities.getMilliSecond.
                    values.put("_conference_received_date_formatted", Utilities.getMilliSecond(receiveDate, receiveTime));
                    values.put("_conference_is_read", job.getString("IsRead"));
                    values.put("_conference_is_like", job.getString("IsLiked"));
                    values.put("_conference_sharing", job.getString("IsSharing"));
                    values.put("_conference_module_id", moduleId);

                    // Defaults to "0". Only a case-insensitive "true" gives "1"; a JSON null (read
                    // as the text "null") or a missing key keeps "0", the latter through the
                    // catch.
                    String isJoin = "0";
                    try {
                        if (!TextUtils.isEmpty("" + job.getString("IsGoing")) && !("" + job.getString("IsGoing")).equalsIgnoreCase("null")) {
                            if (job.getString("IsGoing").equalsIgnoreCase("true")) {
                                isJoin = "1";
                            } else if (job.getString("IsGoing").equalsIgnoreCase("false")) {
                                isJoin = "0";
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    values.put("_conference_is_join", isJoin);
                    values.put("_conference_start_date", job.getString("StartDate"));
                    values.put("_conference_end_date", job.getString("EndDate"));
                    values.put("_conference_start_time", job.getString("StartTime"));
                    values.put("_conference_end_time", job.getString("EndTime"));
                    values.put("_conference_venue", job.getString("Venue"));
                    values.put("_conference_unix_timestamp", mLastUnixTimestamp);
                    // TagID is optional; when it is absent, the column is simply left out of this
                    // write.
                    try {
                        values.put("_conference_tag_id", job.getString("TagID"));
                    } catch (JSONException e) {
                        FileLog.e(TAG, e);
                    }

                    try {
                        // Stored as 1 or 0. A value getBoolean cannot read leaves the column
                        // unset, which matters for the cancelled-event query below.
                        values.put("_conference_is_cancelled", job.getBoolean("IsCancelled") ? 1 : 0);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    // May add the expiry, sharing and limited-seats columns; the same
                    // ContentValues is returned.
                    values = addExpiryToContent(values, job);


                    try {
                        // Only the first FileInfo entry is used. Its local path is derived from
                        // the file name in the remote URL.
                        if (job.has("FileInfo") && !("" + job.get("FileInfo")).equalsIgnoreCase("null")) {
                            JSONArray jsonArray1 = job.getJSONArray("FileInfo");
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                            String fileUrl = jsonObject1.getString("RemoteURL");
                            String fileName = Utilities.getFileName(fileUrl);
                            String path = Utilities.getFilePath(0, false, fileName);
                            values.put("_conference_file_link", fileUrl);
                            values.put("_conference_file_path", path);
                            values.put("_conference_file_size", jsonObject1.getString("Size"));
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    // One write per item, even when optional fields failed above. An update keeps
                    // what the detail screen stored (calendar id, decline reason).
                    if (activity.getContentResolver().update(DBConstant.Conference_Columns.CONTENT_URI, values, "_conference_id=?", new String[]{broadcastId}) == 0)
                        activity.getContentResolver().insert(DBConstant.Conference_Columns.CONTENT_URI, values);

                }

                // Runs once per page after every item is written; each of these steps catches its
                // own errors.
                saveEventDeclineReason(jsonObject);
                ParseUtils.parseDataForTags(jsonObject, moduleId);
                checkExpiredEventAndDeleteFromDB(activity);
                deleteCancelledEventsFromCalendar(activity);
                // A non-empty cursor means this page had items, so the next older page starts on a
                // new thread. An empty page leaves the cursor null and sets the flag to "true".
                if (!TextUtils.isEmpty(mLastUnixTimestamp)) {
                    startBroadcastDataPullingInBackGround(activity, moduleId, mLastUnixTimestamp);
                    UserPreferences.setPreferences(activity, TAG + ApplicationLoader.getPreferences().getUserId(), "");
                } else {
                    UserPreferences.setPreferences(activity, TAG + ApplicationLoader.getPreferences().getUserId(), "true");
                }
            } else {
                // Even a failure body is handed to tag parsing; a body that is not JSON throws
                // here and is only printed.
                JSONObject object = new JSONObject(response);
                ParseUtils.parseDataForTags(object, moduleId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the item's AdvancedConfigurations list and puts the matching columns into the given
     * values. An exception stops the scan but keeps columns already put.
     */
    private static ContentValues addExpiryToContent(ContentValues contentValues, JSONObject job) {
        try {
            // Absent or JSON-null configurations leave the values unchanged.
            if (!job.has("AdvancedConfigurations") || ("" + job.get("AdvancedConfigurations")).equals("null")) {
                return contentValues;
            }
            JSONArray jsonArray = job.getJSONArray("AdvancedConfigurations");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json2 = jsonArray.getJSONObject(i);
                // The configuration type sits in the nested ConfigurationID object, while the
                // value is read from the outer entry.
                json2 = json2.getJSONObject("ConfigurationID");

                if (json2.getString("ConfigurationType").equalsIgnoreCase("content-expiry")) {
                    String expired = jsonArray.getJSONObject(i).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(expired)) {
                        // An empty value sets no expiry, so checkExpiredEventAndDeleteFromDB never
                        // matches that row on this column.
                        contentValues.put("_conference_expiry_date_formatted", Utilities.getMilliSecond(expired));
                    }
                } else if (json2.getString("ConfigurationType").equalsIgnoreCase("content-sharing")) {
                    String shareEnable = "" + jsonArray.getJSONObject(i).getString("ConfigurationValue");
                    // Only "true" (any case) overrides sharing; any other value keeps the
                    // IsSharing value put earlier.
                    if (shareEnable.toLowerCase().equals("true")) {
                        contentValues.put("_conference_sharing", "true");
                    }
                } else if (json2.getString("ConfigurationType").equalsIgnoreCase("conference-limited-seats")) {
                    // The value is stored as text exactly as received.
                    contentValues.put("_conference_limited_seats", "" + jsonArray.getJSONObject(i).getString("ConfigurationValue"));
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return contentValues;
    }

    private static void saveEventDeclineReason(JSONObject jsonObject) {
        try {
            // The path meta.Decline.Reasons must exist; otherwise the stored reason is left
            // untouched and the error is logged.
            JSONArray jsonArray = jsonObject.getJSONObject("meta").getJSONObject("Decline").getJSONArray("Reasons");
            // Flattens the array to a comma-separated string by removing quotes and brackets, for
            // example ["Busy","Travel"] becomes Busy,Travel. Quotes, brackets and commas inside a
            // reason are removed or split in the same way.
            String msg = jsonArray.toString().replace("\"", "").replace("[", "").replace("]", "");
            ApplicationLoader.getPreferences().setEventDeclineReason(msg);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

    }

    /**
     * Removes every conference row whose expiry value is below the current time, whatever its
     * module.
     */
    private static void checkExpiredEventAndDeleteFromDB(SwipeBackBaseActivity mActivity) {
        try {
            long current = System.currentTimeMillis();
            // The expiry column is compared with System.currentTimeMillis(), so both must be in
            // epoch milliseconds.
            String where = "_conference_expiry_date_formatted" + "<?";
            String[] selarg = {String.valueOf(current)};

            mActivity.getContentResolver().delete(DBConstant.Conference_Columns.CONTENT_URI, where, selarg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteCancelledEventsFromCalendar(SwipeBackBaseActivity activity) {
        // get ids of calendar ids of cancelled events and remove these from calendar
        try {
            // Without WRITE_CALENDAR it returns silently and leaves the calendar events in place.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Selects the stored calendar event ids of rows marked cancelled (1) that have a
            // non-empty id.
            Cursor cursor = activity.getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI,
                    new String[]{"_conference_cal_id"},
                    "_conference_cal_id IS NOT NULL AND _conference_cal_id != \"\" AND _conference_is_cancelled = ?",
                    new String[]{"1"}, null);
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String calendarId = cursor.getString(0);
                    ContentResolver cr = activity.getContentResolver();
                    // Deletes the calendar event whose row id is the stored value. Only calendar
                    // entries go; the conference rows stay.
                    Uri deleteUri = null;
                    // A stored id that is not numeric makes parseLong throw, which ends the loop.
                    // The finally still closes the cursor, and the outer catch logs the error.
                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calendarId));
                    activity.getContentResolver().delete(deleteUri, null, null);
                }
                } finally {
                    // Closed in finally so the cursor is released even when a delete throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


}
