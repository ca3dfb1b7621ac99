/*
 * Pulls broadcast posts for one module and user from a paged REST endpoint on background threads
 * and copies them into content-provider tables. startBroadcastDataPullingInBackGround checks a
 * preference flag kept per module and user and, if the flag is empty, runs startProcessInThread on
 * a new thread. That method fetches one page and inserts a broadcast row per item, together with
 * its comments and its feedback questions, quiz questions or file rows, and then deletes expired
 * broadcasts. Each page that yields a timestamp starts the pull for the next, older page. A page
 * that comes back empty sets the flag to "true", and no further pulls run for that module and
 * user. The activity is used for its ContentResolver and for the preferences.
 */
package com.application.apiutil;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.application.beans.DortevexComment;
import com.application.preferences.UserPreferences;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.SwipeBackBaseActivity;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DortevexApiUtil {

    /**
     * Serves as the log tag, as the tag passed to RetroFitClient and as the prefix of the
     * completion-flag preference key, so renaming the class changes the key and every stored flag
     * reads as empty again.
     */
    private static final String TAG = DortevexApiUtil.class.getSimpleName();

    /**
     * Returns at once, because the flag check and the fetch run on a new thread. An empty or null
     * mUnixTimestamp requests the newest page, and any other value requests the page marked
     * "older" than that timestamp. Exceptions are printed and swallowed, so the caller gets no
     * sign of failure.
     */
    public static void startBroadcastDataPullingInBackGround(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        try {
            (new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The flag is stored per module and user. Once it holds "true", no later call
                        // fetches anything for that module and user, whatever timestamp is passed.
                        String lastInsert = UserPreferences.getPreferences(mActivity, TAG + mModuleId + ApplicationLoader.getPreferences().getUserId());

                        if (TextUtils.isEmpty(lastInsert)) {
                            // Runs synchronously on this worker thread, so the blocking request
                            // and all the inserts below stay off the caller's thread.
                            startProcessInThread(mActivity, mModuleId, mUnixTimestamp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and stores one page. A failed request, a response that Utilities.isSuccessFromApi
     * rejects, or unparsable JSON returns before anything is stored and leaves the flag unchanged,
     * so a later call can fetch that page again.
     */
    private static void startProcessInThread(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        // Declared outside the first try so the parsed response reaches the second one. Request
        // failures are printed, while failures while storing are logged through FileLog.
        JSONObject responseJsonObject;
        try {
            String apiUrl;

            // With module 5, user 7 and timestamp 1600000000 the path ends in
            // posts/5/7/1600000000/older. With an empty timestamp it ends in posts/5/7.
            if (!TextUtils.isEmpty(mUnixTimestamp)) {
                apiUrl = "https://broadcast.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId() + "/" + mUnixTimestamp + "/" + "older";
            } else {
                apiUrl = "https://broadcast.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
            }

            // Blocks this thread until the whole response string is returned.
            String responseFromApi = RetroFitClient.apiRequest(new OkHttpClient(), 0, apiUrl, null, TAG);

            if (!Utilities.isSuccessFromApi(responseFromApi)) {
                return;
            }

            responseJsonObject = new JSONObject(responseFromApi);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // getJSONArray throws if "data" is missing or is not an array. The outer catch only
            // logs it, so tag parsing, expiry cleanup and the flag update are all skipped for this
            // page.
            JSONArray jsonDataArray = responseJsonObject.getJSONArray("data");

            // After the loop this holds the UnixTimestamp of the last item, which is the cursor
            // for the next page. It stays null when the array is empty, and that null is what ends
            // pagination.
            String unixTimeStamp = null;

            // Every field except TagID is read with getString, which throws on a missing key. One
            // incomplete item therefore aborts the loop: earlier items stay inserted, and the rest
            // of the page, the tag parsing, the cleanup and the flag update are skipped.
            for (int i = 0; i < jsonDataArray.length(); i++) {
                JSONObject jsonOriginalObject = jsonDataArray.getJSONObject(i);
                // broadcastId also links each file row to its broadcast through _dortevex_id.
                String broadcastId = jsonOriginalObject.getString("BroadcastID");
                String type = jsonOriginalObject.getString("Type");
                String sentDate = jsonOriginalObject.getString("SentDate");
                String sentTime = jsonOriginalObject.getString("SentTime");
                unixTimeStamp = jsonOriginalObject.getString("UnixTimestamp");

                ContentValues contentValues = new ContentValues();
                contentValues.put("_dortevex_id", broadcastId);
                contentValues.put("_dortevex_title", jsonOriginalObject.getString("Title"));
                contentValues.put("_dortevex_by", jsonOriginalObject.getString("By"));
                contentValues.put("_dortevex_desc", jsonOriginalObject.getString("Description"));
                contentValues.put("_dortevex_view_count", jsonOriginalObject.getString("ViewCount"));
                contentValues.put("_dortevex_seen_no", jsonOriginalObject.getString("LikeCount"));
                contentValues.put("_dortevex_date", sentDate);
                contentValues.put("_dortevex_time", sentTime);
                // Stores the sent date and time converted to milliseconds by
                // Utilities.getMilliSecond, alongside the raw strings.
                contentValues.put("_dortevex_date_formatted", Utilities.getMilliSecond(sentDate, sentTime));
                contentValues.put("_dortevex_type", type);
                contentValues.put("_dortevex_is_read", jsonOriginalObject.getString("IsRead"));
                contentValues.put("_dortevex_is_like", jsonOriginalObject.getString("IsLiked"));
                contentValues.put("_dortevex_is_sharing", jsonOriginalObject.getString("IsSharing"));
                contentValues.put("_dortevex_is_downloadable", jsonOriginalObject.getString("IsDownloadable"));
                contentValues.put("_dortevex_link", jsonOriginalObject.getString("Link"));
                contentValues.put("_dortevex_unix_timestamp", jsonOriginalObject.getString("UnixTimestamp"));
                contentValues.put("_dortevex_module_id", mModuleId);
                // TagID is optional: when it is absent the column is left unset and the error is
                // only logged.
                try {
                    contentValues.put("_dortevex_tag_id", jsonOriginalObject.getString("TagID"));
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }


                // addLastComment writes this broadcast's comments to the comment table before the
                // broadcast row is inserted below. It returns the same ContentValues with summary
                // columns added, and the result of ParseUtils.addExpiryToContent then replaces
                // contentValues.
                contentValues = ParseUtils.addExpiryToContent(addLastComment(mActivity, contentValues, jsonOriginalObject), jsonOriginalObject, "dortevex");

                // The returned Uri is handed to checkWhetherInsertedOrNot, and the child rows
                // below are processed whatever it does.
                Uri broadcastUri = mActivity.getContentResolver().insert(DBConstant.Dortevex_Columns.CONTENT_URI, contentValues);
                Utilities.checkWhetherInsertedOrNot(TAG, broadcastUri);

                // The numeric media type chooses which child rows are written and, for files,
                // feeds Utilities.getFilePath.
                int mediaType = Utilities.getMediaType(type);

                // these types skip the FileInfo parsing; feedback (10) and quiz (11) store their questions instead
                if (mediaType == 11
                        || mediaType == 10
                        || mediaType == 8) {

                    // Type 8 stores nothing beyond the broadcast row. A missing FeedbackInfo or
                    // dortevexQuizInfo array throws out of the whole page.
                    if (mediaType == 10) {
                        JSONArray jsonArray = jsonOriginalObject.getJSONArray("FeedbackInfo");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            ContentValues contentValuesFeedback = new ContentValues();

                            String feedbackId = jsonObject.getString("FeedbackId");
                            String feedbackQueId = jsonObject.getString("FeedbackQueId");

                            contentValuesFeedback.put("_dortevex_feedback_id", feedbackId);
                            contentValuesFeedback.put("_dortevex_feedback_queid", feedbackQueId);
                            contentValuesFeedback.put("_dortevex_feedback_type", jsonObject.getString("FeedbackQueType"));
                            contentValuesFeedback.put("_dortevex_feedback_question", jsonObject.getString("FeedbackQueTitle"));
                            contentValuesFeedback.put("_dortevex_feedback_attempt", jsonObject.getString("isSingleAttempt"));
                            contentValuesFeedback.put("_dortevex_feedback_option_1", jsonObject.getString("FeedbackOption1"));
                            contentValuesFeedback.put("_dortevex_feedback_option_2", jsonObject.getString("FeedbackOption2"));
                            contentValuesFeedback.put("_dortevex_feedback_option_3", jsonObject.getString("FeedbackOption3"));
                            contentValuesFeedback.put("_dortevex_feedback_option_4", jsonObject.getString("FeedbackOption4"));
                            contentValuesFeedback.put("_dortevex_feedback_option_5", jsonObject.getString("FeedbackOption5"));
                            contentValuesFeedback.put("_dortevex_feedback_option_6", jsonObject.getString("FeedbackOption6"));
                            contentValuesFeedback.put("_dortevex_feedback_option_7", jsonObject.getString("FeedbackOption7"));

                            Uri uri = mActivity.getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValuesFeedback);
                            Utilities.checkWhetherInsertedOrNot(TAG, uri);
                        }
                    } else if (mediaType == 11) {
                        // Quiz questions go into the feedback table under the same column names.
                        // They also fill the correct option, points and duration columns and
                        // record the module id.
                        JSONArray jsonArray = jsonOriginalObject.getJSONArray("dortevexQuizInfo");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            ContentValues contentValuesFeedback = new ContentValues();

                            String feedbackId = jsonObject.getString("dortevexQuizId");
                            String feedbackQueId = jsonObject.getString("dortevexQuizQueId");

                            contentValuesFeedback.put("_dortevex_feedback_id", feedbackId);
                            contentValuesFeedback.put("_dortevex_feedback_queid", feedbackQueId);
                            contentValuesFeedback.put("_dortevex_feedback_type", jsonObject.getString("dortevexQuizQueType"));
                            contentValuesFeedback.put("_dortevex_feedback_question", jsonObject.getString("dortevexQuizQueTitle"));
                            contentValuesFeedback.put("_dortevex_correct_option", jsonObject.getString("dortevexQuizCorrectAnswer"));
                            contentValuesFeedback.put("_dortevex_quiz_question_points", jsonObject.getString("dortevexQuizScore"));
                            contentValuesFeedback.put("_dortevex_quiz_duration", jsonObject.getString("dortevexQuizDuration"));
                            contentValuesFeedback.put("_dortevex_feedback_attempt", jsonObject.getString("isSingleAttempt"));
                            contentValuesFeedback.put("_dortevex_feedback_option_1", jsonObject.getString("mobcastQuizOption1"));
                            contentValuesFeedback.put("_dortevex_feedback_option_2", jsonObject.getString("mobcastQuizOption2"));
                            contentValuesFeedback.put("_dortevex_feedback_option_3", jsonObject.getString("mobcastQuizOption3"));
                            contentValuesFeedback.put("_dortevex_feedback_option_4", jsonObject.getString("mobcastQuizOption4"));
                            contentValuesFeedback.put("_dortevex_feedback_option_5", jsonObject.getString("mobcastQuizOption5"));
                            contentValuesFeedback.put("_dortevex_feedback_option_6", jsonObject.getString("mobcastQuizOption6"));
                            contentValuesFeedback.put("_dortevex_feedback_option_7", jsonObject.getString("mobcastQuizOption7"));
                            contentValuesFeedback.put("_dortevex_feedback_module_id", mModuleId);

                            Uri uri = mActivity.getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValuesFeedback);
                            Utilities.checkWhetherInsertedOrNot(TAG, uri);
                        }
                    }

                } else {
                    try {
                        // A broadcast without a FileInfo array throws here and gets no file rows.
                        // The catch below keeps the rest of the page going.
                        JSONArray jsonArray = jsonOriginalObject.getJSONArray("FileInfo");


                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            ContentValues contentValuesFile = new ContentValues();

                            String thumbnailUrl = jsonObject.getString("ThumbnailURL");
                            String remoteUrl = jsonObject.getString("RemoteURL");

                            String fileNameReal = Utilities.getFileName(remoteUrl);

                            // getFilePath is called with true for the thumbnail and with false for
                            // the file path further down. For type 9 links that contain "youtube",
                            // the thumbnail file name comes from getFileNameYouTubeThumnail
                            // instead.
                            String thumbnailPath = Utilities.getFilePath(mediaType, true, Utilities.getFileName(thumbnailUrl));
                            if (mediaType == 9 && remoteUrl.contains("youtube")) {
                                thumbnailPath = Utilities.getFilePath(mediaType, true, Utilities.getFileNameYouTubeThumnail(thumbnailUrl));
                            }

                            contentValuesFile.put("_dortevex_id", broadcastId);
                            contentValuesFile.put("_dortevex_file_link", remoteUrl);
                            contentValuesFile.put("_dortevex_file_id", jsonObject.getString("FileID"));
                            contentValuesFile.put("_dortevex_file_path", Utilities.getFilePath(mediaType, false, fileNameReal));
                            contentValuesFile.put("_dortevex_file_size", jsonObject.getString("Size"));
                            contentValuesFile.put("_dortevex_file_duration", jsonObject.getString("Duration"));
                            contentValuesFile.put("_dortevex_file_pages", Utilities.getFileMetaData(mediaType, jsonObject.getString("PageCount")));
                            contentValuesFile.put("_dortevex_file_name", jsonObject.getString("Name"));
                            contentValuesFile.put("_dortevex_file_thumbnail_link", thumbnailUrl);
                            contentValuesFile.put("_dortevex_file_thumbnail_path", thumbnailPath);
                            // Every file row stored here is marked as the default file.
                            contentValuesFile.put("_dortevex_file_is_default", "true");
                            contentValuesFile.put("_dortevex_file_module_id", mModuleId);

                            mActivity.getContentResolver().insert(DBConstant.Dortevex_File_Columns.CONTENT_URI, contentValuesFile);
                        }
                    } catch (Exception e) {
                        // a broken file entry skips the remaining files of this broadcast only
                    }
                }
            }

            // Reached only when every item was stored without an uncaught exception. The whole
            // response object is passed here, not just the data array.
            ParseUtils.parseDataForTags(responseJsonObject, mModuleId);

            // The selection has no module filter, so each stored page removes expired broadcasts
            // of every module.
            checkExpiredDortevexAndDeleteFromDB(mActivity);

            // A page whose last item has UnixTimestamp 1600000000 starts a new thread for
            // 1600000000/older. A page with no items leaves the value null and takes the else
            // branch.
            if (!TextUtils.isEmpty(unixTimeStamp)) {
                startBroadcastDataPullingInBackGround(mActivity, mModuleId, unixTimeStamp);
                // Keeps the flag empty so calls for this module and user still pass the check in
                // startBroadcastDataPullingInBackGround.
                UserPreferences.setPreferences(mActivity, TAG + mModuleId + ApplicationLoader.getPreferences().getUserId(), "");
            } else {
                //No more pages: marks the pull as done so it is not started again
                UserPreferences.setPreferences(mActivity, TAG + mModuleId + ApplicationLoader.getPreferences().getUserId(), "true");
            }
        } catch (Exception e) {
            // A failure after the response was parsed is only logged. Items already inserted stay
            // in the database, and the flag is left as it was.
            try {
                FileLog.e(TAG, e.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Sets _dortevex_time_formatted from the first "content-expiry" configuration only; later ones
     * are ignored. An empty value leaves no expiry. A missing or malformed configuration array is
     * logged, and the values are returned unchanged.
     */
    private static ContentValues addExpiryToContent(ContentValues contentValues, JSONObject jsonOriginalObject) {

        try {
            JSONArray jsonArrayConfig = jsonOriginalObject.getJSONArray("AdvancedConfigurations");

            for (int i = 0; i < jsonArrayConfig.length(); i++) {
                JSONObject jsonObjectConfiguration = jsonArrayConfig.getJSONObject(i);
                String configurationType = jsonObjectConfiguration.getJSONObject("ConfigurationID").getString("ConfigurationType");
                if (configurationType.equalsIgnoreCase("content-expiry")) {
                    String configValue = jsonArrayConfig.getJSONObject(i).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(configValue)) {
                        contentValues.put("_dortevex_time_formatted", Utilities.getMilliSecond(configValue));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return contentValues;
    }

    /**
     * Deletes every broadcast row whose _dortevex_time_formatted is earlier than the current time
     * in milliseconds. In SQL a NULL column never satisfies <, so broadcasts with no expiry are
     * kept.
     */
    private static void checkExpiredDortevexAndDeleteFromDB(SwipeBackBaseActivity mActivity) {
        long currentTimeStamp = System.currentTimeMillis();
        mActivity.getContentResolver().delete(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_time_formatted" + "<?", new String[]{String.valueOf(currentTimeStamp)});
    }

    /**
     * Writes the broadcast's full comment list to the comment table and returns the contentValues
     * it received with up to four summary columns added. A Gson parsing error is not caught here
     * and propagates to the caller, which aborts the page.
     */
    private static ContentValues addLastComment(SwipeBackBaseActivity mActivity, ContentValues contentValues, JSONObject mJsonReader) {


        // Re-parses the org.json object with Gson so it can be passed to the Gson-based
        // DortevexComment.
        JsonObject jsonObject = (new JsonParser()).parse(mJsonReader.toString()).getAsJsonObject();

        //Reading the TotalBroadcastComments from REST API response and inserting into the Contentvalues
        if ((jsonObject.has("TotalBroadcastComments")) && !(jsonObject.get("TotalBroadcastComments").isJsonNull())) {
            // getAsString accepts a number as well as a string element, so a numeric count is
            // stored as its text.
            contentValues.put("_dortevex_total_bc", jsonObject.get("TotalBroadcastComments").getAsString());
        }
        //Reading the first recent comment from REST API response and inserting into the Contentvalues
        if ((jsonObject.has("RecentComment")) && !(jsonObject.get("RecentComment").isJsonNull())) {
            JsonArray jsonArrayLastComment = jsonObject.get("RecentComment").getAsJsonArray();
            // An empty array leaves the comment text, commenter and picture columns unset.
            if (jsonArrayLastComment.size() > 0) {
                DortevexComment dortevexComment = new DortevexComment(jsonArrayLastComment.get(0).getAsJsonObject());
                String comment_LastComment = dortevexComment.getComment();
                String commenter = dortevexComment.getEmployeeName();
                String commenter_pic = dortevexComment.getEmployeeProfilePictureURL();
                contentValues.put("_dortevex_total_comment", comment_LastComment);
                contentValues.put("_dortevex_total_commenter", commenter);
                contentValues.put("_dortevex_total_comm_pic", commenter_pic);
            }
        }

        //Reading all the comments from REST API response and inserting them into the comment table
        if ((jsonObject.has("BroadcastComments")) && !(jsonObject.get("BroadcastComments").isJsonNull())) {
            JsonArray jsonArrayComments = jsonObject.get("BroadcastComments").getAsJsonArray();
            // Each element becomes one comment-table row filled from the getters of
            // DortevexComment. The broadcast's contentValues are not changed in this loop.
            for (int iterator = 0; iterator < jsonArrayComments.size(); iterator++) {
                DortevexComment dortevexComment = new DortevexComment(jsonArrayComments.get(iterator).getAsJsonObject());

                ContentValues contentValueInsertComment = new ContentValues();

                String entryID = dortevexComment.getEntryID();
                String moduleID = dortevexComment.getModuleID();
                String broadcastID = dortevexComment.getBroadcastID();
                String employeeID = dortevexComment.getEmployeeID();
                String comment = dortevexComment.getComment();
                String createdAt = dortevexComment.getCreatedAt();
                String employeeName = dortevexComment.getEmployeeName();
                String employeeProfilePicutreURL = dortevexComment.getEmployeeProfilePictureURL();

                contentValueInsertComment.put("_comment_entryid", entryID);
                contentValueInsertComment.put("_comment_moduleid", moduleID);
                contentValueInsertComment.put("_comment_broadcastid", broadcastID);
                contentValueInsertComment.put("_comment_employeeid", employeeID);
                contentValueInsertComment.put("_comment_comment", comment);
                contentValueInsertComment.put("_comment_createdat", createdAt);
                contentValueInsertComment.put("_comment_employeename", employeeName);
                contentValueInsertComment.put("_comment_employeeprofilepictureurl", employeeProfilePicutreURL);

                mActivity.getContentResolver().insert(DBConstant.Dortevex_Comment_Columns.CONTENT_URI, contentValueInsertComment);

            }

        }

        return contentValues;

    }

}
