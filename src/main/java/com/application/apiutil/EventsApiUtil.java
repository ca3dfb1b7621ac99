/*
 * Pulls event broadcasts for one module and the current user from the server, page by page, each
 * page on its own background thread, and stores them in the event table through the content
 * resolver. Each item becomes one row, updated by event id or inserted when no row matches. Its
 * expiry and sharing settings come from the item's advanced configurations. After each page the
 * code saves the decline reasons, hands the response to the tag parser, deletes expired rows and
 * removes calendar entries of cancelled events. The last item's UnixTimestamp is the cursor for
 * the next, older page. An empty page sets a per-module, per-user preference flag that stops all
 * later calls.
 */
package com.application.apiutil;

import android.Manifest;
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
import org.json.JSONObject;

public class EventsApiUtil {

    /**
     * Used as the log tag, as the request tag and as the prefix of the preference key, so changing
     * it makes every module and user look unfinished again.
     */
    private static final String TAG = "EventsApiUtil";

    /**
     * Every call starts a new thread. The thread does work only while the preference keyed by TAG,
     * module id and user id is empty. It is set to "true" once a page comes back empty, and from
     * then on every call for that module and user returns at once.
     */
    public static void startBroadcastDataPullingInBackGround(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        try {
            // Network and provider work run on this thread, so the caller never waits. Failures
            // are only printed and nothing is reported back to the caller.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The key includes module and user id, so each module and user gets a
                        // separate flag.
                        // FeedbackApiUtil uses its own TAG, so its flag does not affect this one.
                        String isRunning = UserPreferences.getPreferences(mActivity, TAG + mModuleId + "_" + ApplicationLoader.getPreferences().getUserId());
                        // Empty means no run has yet reached an empty page. "true" means one has,
                        // and then nothing is fetched.
                        if (TextUtils.isEmpty(isRunning)) {
                            startProcessInThread(mActivity, mModuleId, mUnixTimestamp);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startProcessInThread(SwipeBackBaseActivity activity, String moduleId, String unixTimeStamp) {
        // Stays null when the page has no items, and that null is what ends the paging further
        // down.
        String lastUnixTimeStamp = null;
        try {
            String apiURL = "https://app.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getPreferences().getUserId();
            // With no timestamp the newest page is asked for. With one, module 12, user 7 and
            // timestamp 1500 add the path segments 12/7/1500/older.
            if (!TextUtils.isEmpty(unixTimeStamp)) {
                apiURL = apiURL + "/" + unixTimeStamp + "/" + "older";
            }
            String jsonDataStr;
            JSONObject jsonObject;
            jsonDataStr = RetroFitClient.apiRequest(new OkHttpClient(), 0, apiURL, null, TAG);
            // A response that is not a success skips all row writing, cleanup and paging and goes
            // to the else branch.
            if (Utilities.isSuccessFromApi(jsonDataStr)) {
                jsonObject = new JSONObject(jsonDataStr);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject eventObject = jsonArray.getJSONObject(i);
                    // Each required field is read with getString, which throws on a missing key,
                    // so one bad item sends control to the outer catch and skips the rest of the
                    // page, the cleanup and the paging.
                    String eventId = eventObject.getString("BroadcastID");
                    String receivedDate = eventObject.getString("SentDate");
                    String receivedTime = eventObject.getString("SentTime");
                    // Overwritten for every item, so after the loop it holds the last item's
                    // timestamp, which becomes the cursor for the next request.
                    lastUnixTimeStamp = eventObject.getString("UnixTimestamp");
                    final ContentValues eventContent = new ContentValues();
                    eventContent.put("_event_id", eventId);
                    eventContent.put("_event_title", eventObject.getString("Title"));
                    eventContent.put("_event_by", eventObject.getString("By"));
                    eventContent.put("_event_desc", eventObject.getString("Description"));
                    eventContent.put("_event_going_no", eventObject.getString("TotalGoing"));
                    eventContent.put("_event_like_no", eventObject.getString("LikeCount"));
                    eventContent.put("_event_read_no", eventObject.getString("ViewCount"));
                    eventContent.put("_event_invited_no", eventObject.getString("TotalInvited"));

                    eventContent.put("_event_received_date", receivedDate);
                    eventContent.put("_event_received_time", receivedTime);
                    // Date and time strings are kept raw and also combined into one number through
                    // Utilities.getMilliSecond.
                    eventContent.put("_event_received_date_formatted", Utilities.getMilliSecond(receivedDate, receivedTime));

                    eventContent.put("_event_is_read", eventObject.getString("IsRead"));
                    eventContent.put("_event_is_like", eventObject.getString("IsLiked"));
                    eventContent.put("_event_sharing", eventObject.getString("IsSharing"));
                    eventContent.put("_event_module_id", moduleId);
                    // "1" going, "0" not going, "3" when the server sent no answer
                    String isJoin = "3";
                    try {
                        // "TRUE" gives "1" and "false" gives "0". "null", "maybe", an empty string
                        // or a missing key (the exception is logged) leave "3".
                        if (!TextUtils.isEmpty(eventObject.getString("IsGoing")) && !eventObject.getString("IsGoing").equalsIgnoreCase("null")) {
                            if (eventObject.getString("IsGoing").equalsIgnoreCase("true")) {
                                isJoin = "1";
                            } else if (eventObject.getString("IsGoing").equalsIgnoreCase("false")) {
                                isJoin = "0";
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                    eventContent.put("_event_is_join", isJoin);
                    eventContent.put("_event_start_date", eventObject.getString("StartDate"));
                    eventContent.put("_event_end_date", eventObject.getString("EndDate"));
                    eventContent.put("_event_start_time", eventObject.getString("StartTime"));
                    eventContent.put("_event_end_time", eventObject.getString("EndTime"));
                    eventContent.put("_event_venue", eventObject.getString("Venue"));
                    eventContent.put("_event_unix_timestamp", lastUnixTimeStamp);
                    try {
                        // getBoolean throws on a missing or non-boolean value, and the column is
                        // then left out, so an update keeps the stored value.
                        eventContent.put("_event_is_cancelled", eventObject.getBoolean("IsCancelled") ? 1 : 0);
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                    // The same ContentValues object comes back, possibly with an expiry and with
                    // sharing switched on.
                    final ContentValues finalEventContent = addExpiryToContent(eventContent, eventObject);

                    try {
                        // The trainer name is put first, so it is still stored when FileInfo is
                        // missing or empty and the lines after it throw.
                        finalEventContent.put("_event_trainer_name", eventObject.getString("TrainerName"));
                        JSONArray fileInfoJSONArray = eventObject.getJSONArray("FileInfo");
                        // Only the first attachment is stored, and the local path is built from
                        // the file name in its remote URL.
                        JSONObject fileInfoJSONObject = fileInfoJSONArray.getJSONObject(0);
                        String fileLink = fileInfoJSONObject.getString("RemoteURL");
                        String filePath = Utilities.getFilePath(0, false, Utilities.getFileName(fileLink));
                        finalEventContent.put("_event_file_link", fileLink);
                        finalEventContent.put("_event_file_path", filePath);
                        finalEventContent.put("_event_file_size", fileInfoJSONObject.getString("Size"));
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }

                    // An update keeps what the detail screen stored (calendar id, decline reason).
                    if (activity.getContentResolver().update(DBConstant.Event_Columns.CONTENT_URI, finalEventContent, "_event_id=?", new String[]{eventId}) == 0)
                        activity.getContentResolver().insert(DBConstant.Event_Columns.CONTENT_URI, finalEventContent);
                }

                // These page-level steps run once per page, after all its rows are written, so the
                // calendar cleanup already sees cancellation flags from this page.
                saveEventDeclineReason(jsonObject);
                ParseUtils.parseDataForTags(jsonObject, moduleId);
                checkExpiredEventAndDeleteFromDB(activity);
                deleteCancelledEventsFromCalendar(activity);
                if (!TextUtils.isEmpty(lastUnixTimeStamp)) {
                    // fetch the next, older page
                    startBroadcastDataPullingInBackGround(activity, moduleId, lastUnixTimeStamp);
                    // An empty value keeps the flag clear, so this module and user are not marked
                    // finished while older pages remain.
                    UserPreferences.setPreferences(activity, TAG + moduleId + "_" + ApplicationLoader.getPreferences().getUserId(), "");
                } else {
                    // Reached when a successful page has no items, and from then on
                    // startBroadcastDataPullingInBackGround returns at once.
                    UserPreferences.setPreferences(activity, TAG + moduleId + "_" + ApplicationLoader.getPreferences().getUserId(), "true");
                }
            } else {
                // The error body still goes to the tag parser. A body that is not JSON throws into
                // the catch below, and the flag stays as it was, so a later call tries again.
                ParseUtils.parseDataForTags((new JSONObject(jsonDataStr)), moduleId);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    private static void checkExpiredEventAndDeleteFromDB(SwipeBackBaseActivity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        // Removes every event row whose stored expiry number is below the current time in
        // milliseconds.
        activity.getContentResolver().delete(DBConstant.Event_Columns.CONTENT_URI, "_event_expiry_date_formatted<?", new String[]{String.valueOf(currentTimeMillis)});
    }

    private static ContentValues addExpiryToContent(ContentValues eventContent, JSONObject eventObject) {
        try {
            if (eventObject.has("AdvancedConfigurations")) {
                // A JSON null prints as "null" and leaves the content unchanged, so getJSONArray
                // below is never called on it.
                if (("" + eventObject.get("AdvancedConfigurations")).equals("null"))
                    return eventContent;
                JSONArray advanceConfig = eventObject.getJSONArray("AdvancedConfigurations");
                for (int index = 0; index < advanceConfig.length(); index++) {
                    JSONObject advanceJobject = advanceConfig.getJSONObject(index).getJSONObject("ConfigurationID");
                    // Each entry holds its type inside a "ConfigurationID" object and its value at
                    // the top level. All entries are read, and a later expiry entry overwrites an
                    // earlier one.
                    if (advanceJobject.getString("ConfigurationType").equalsIgnoreCase("content-expiry")) {
                        String expiryDate = advanceConfig.getJSONObject(index).getString("ConfigurationValue");
                        if (!TextUtils.isEmpty(expiryDate))
                            eventContent.put("_event_expiry_date_formatted", Utilities.getMilliSecond(expiryDate));
                    }else if (advanceJobject.getString("ConfigurationType").equalsIgnoreCase("content-sharing")) {
                        // Only a value of "true", in any case, turns sharing on. Any other value
                        // leaves the IsSharing value that is already stored.
                        if(((""+advanceConfig.getJSONObject(index).getString("ConfigurationValue")).toLowerCase()).equals("true")){
                            eventContent.put("_event_sharing", "true");
                        }
                    }

                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
        return eventContent;
    }

    private static void saveEventDeclineReason(JSONObject jsonDataObject) {
        try {
            // The JSON text of the array has its quotes and brackets stripped, so
            // ["Busy","Travel"] is stored as Busy,Travel. Quotes or brackets inside a reason are
            // stripped too.
            String reason = jsonDataObject.getJSONObject("meta").getJSONObject("Decline").getJSONArray("Reasons").toString().replace("\"", "").replace("[", "").replace("]", "");
            ApplicationLoader.getPreferences().setEventDeclineReason(reason.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }


    private static void deleteCancelledEventsFromCalendar(SwipeBackBaseActivity activity) {
        try {
            // Without calendar write permission the step is skipped silently, and cancelled events
            // stay in the calendar until a later run has the permission.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Selects the calendar ids of cancelled events that have a non-empty calendar id
            // stored.
            Cursor cursor = activity.getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, new String[]{"_event_cal_id"}, "_event_cal_id IS NOT NULL AND _event_cal_id != \"\" AND _event_is_cancelled = ?", new String[]{"1"}, null);
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String calId = cursor.getString(0);
                    // A non-numeric id makes parseLong throw, which ends the loop in the outer
                    // catch. The finally block still closes the cursor.
                    Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calId));
                    // The event row and its calendar id are left as they are, so later runs find
                    // the same rows and delete again.
                    activity.getContentResolver().delete(eventUri, null, null);
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }
}
