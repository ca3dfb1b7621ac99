/*
 * Fetches pages of broadcast training posts for one module and the current user from a remote API
 * on a background thread, and writes each post, its files, its quiz questions with their options,
 * and its feedback questions into content-provider tables. startBroadcastDataPullingInBackGround
 * checks a per-module, per-user preference key and starts a thread that calls
 * startProcessInThread. That method loads one page, inserts its rows, parses tags and deletes
 * expired trainings. It then calls the entry point again with the last item's timestamp to fetch
 * the next older page, and updates the key that controls whether pulls continue. Expiry times come
 * from addExpiryToContent at insert time and are removed by checkExpiredTrainingAndDeleteFromDB.
 */
package com.application.apiutil;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.application.preferences.UserPreferences;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.SwipeBackBaseActivity;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static, and the only field is the constant below.
 */
public class TrainingApiUtil {

    /**
     * Serves as both the log tag and the prefix of the paging preference key; for module "12" and
     * user "34" the key is "TrainingApiUtil12_34".
     */
    private static final String TAG = "TrainingApiUtil";

    /**
     * Returns at once and does the work on a new thread; an empty or null mUnixTimestamp requests
     * the newest page, and a timestamp requests posts older than it.
     */
    public static void startBroadcastDataPullingInBackGround(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Thread was built without a Runnable, so super.run() does nothing and the
                    // work is the block below.
                    super.run();

                    try {
                        // Pulls only while the key for this module and user is empty. It is cleared
                        // while more pages may follow and set to "true" once a page brings no
                        // timestamp, which blocks every later pull for this module and user until
                        // something clears it.
                        if (TextUtils.isEmpty(UserPreferences.getPreferences(mActivity, TAG + mModuleId + "_" + ApplicationLoader.getPreferences().getUserId())))
                            startProcessInThread(mActivity, mModuleId, mUnixTimestamp);

                    } catch (Exception e) {
                        // Failures inside the thread are only printed and never reach the caller.
                        e.printStackTrace();
                    }
                }
            };
            // No reference to the thread is kept, so callers cannot join or interrupt it.
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread and blocks on the network call. Failures on parsing, on a missing
     * field or on the network end the whole page at the outer catch, rows already inserted stay in
     * place, and the paging key is left unchanged.
     */
    private static void startProcessInThread(SwipeBackBaseActivity mActivity, String mModuleId, String mUnixTimestamp) {
        try {
            // Path is module id then user id; with timestamp "ts" the URL becomes
            // .../12/34/ts/older.
            String mURL = "https://portal.example/api/broadcast/posts/" + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
            if (!TextUtils.isEmpty(mUnixTimestamp)) {
                mURL = mURL + "/" + mUnixTimestamp + "/" + "older";
            }

            // A new client is built on every page request.
            OkHttpClient client = new OkHttpClient();
            String response = RetroFitClient.apiRequest(client, 0, mURL, null, TAG);
            // Ends up holding the last data item's timestamp, which is the cursor for the next
            // older page; it stays null when "data" is empty, and that ends paging.
            String unixTimeStamp = null;
            // A response not judged successful is still parsed as JSON and given to tag parsing,
            // and then the method returns without touching the paging key, so an empty key lets
            // the next call try again.
            if (!Utilities.isSuccessFromApi(response)) {
                JSONObject jsonObject = new JSONObject(response);
                ParseUtils.parseDataForTags(jsonObject, mModuleId);
                return;
            }

            JSONObject jsonObject = new JSONObject(response);
            // FeedbackTypes, when present, is stored as a JSON string and replaces the previous
            // value.
            if (jsonObject.has("meta")) {
                JSONObject jMeta = jsonObject.getJSONObject("meta");
                if (jMeta.has("FeedbackTypes")) {
                    JSONObject jFeedbackTypes = jMeta.getJSONObject("FeedbackTypes");
                    ApplicationLoader.getPreferences().setFeedbackTypes(jFeedbackTypes.toString());
                }
            }

            // getJSONArray throws if "data" is absent, which skips all inserts for this page.
            JSONArray jData = jsonObject.getJSONArray("data");
            for (int i = 0; i < jData.length(); i++) {
                JSONObject jTraining = jData.getJSONObject(i);
                String mBroadcastID, mSentDate, mSentTime;

                // getString throws on a missing field, so a post without any required key stops
                // processing of that post and all posts after it.
                mBroadcastID = jTraining.getString("BroadcastID");
                mSentDate = jTraining.getString("SentDate");
                mSentTime = jTraining.getString("SentTime");
                // Overwritten on each pass, so after the loop it holds the value from the last
                // element in server order.
                unixTimeStamp = jTraining.getString("UnixTimestamp");

                ContentValues values = new ContentValues();
                values.put("_training_id", mBroadcastID);
                values.put("_training_title", jTraining.getString("Title"));
                values.put("_training_by", jTraining.getString("By"));
                values.put("_training_desc", jTraining.getString("Description"));
                values.put("_training_view_count", jTraining.getString("ViewCount"));
                values.put("_training_seen_no", jTraining.getString("LikeCount"));
                values.put("_training_date", mSentDate);
                values.put("_training_time", mSentTime);
                // Derived millisecond value combining the sent date and time through
                // Utilities.getMilliSecond.
                values.put("_training_date_formatted", Utilities.getMilliSecond(mSentDate, mSentTime));
                // Every post row is typed "course"; question rows in the quiz table use "quiz" or
                // "feedback" instead.
                values.put("_training_type", "course");
                values.put("_training_attempt_limit", jTraining.getString("AttemptLimit"));
                values.put("_training_attempt_count", jTraining.getString("AttemptCount"));
                values.put("_training_is_read", jTraining.getString("IsRead"));
                values.put("_training_is_like", jTraining.getString("IsLiked"));
                values.put("_training_is_sharing", jTraining.getString("IsSharing"));
                values.put("_training_is_downloadable", jTraining.getString("IsDownloadable"));
                values.put("_training_unix_timestamp", unixTimeStamp);
                values.put("_training_module_id", mModuleId);
                // optString yields an empty string when TagID is missing, unlike the getString
                // calls above, which throw.
                values.put("_training_tag_id", jTraining.optString("TagID"));

                // Expiry must be added before the insert so that the delete step later in this
                // page can match this row.
                values = addExpiryToContent(values, jTraining);

                mActivity.getContentResolver().insert(DBConstant.Training_Columns.CONTENT_URI, values);

                // Initial value for the post type; each file below replaces it with the media type
                // of that file's Type.
                int mediaType = Utilities.getMediaType("course");

                // Saving broadcast file into db, if there is any
                try {
                    JSONArray jFileInfo = jTraining.getJSONArray("FileInfo");
                    for (int j = 0; j < jFileInfo.length(); j++) {
                        JSONObject jFileInfoObj = jFileInfo.getJSONObject(j);
                        ContentValues newValues = new ContentValues();
                        String mFileLink = "", mFileThumbnailLink = "";
                        mFileThumbnailLink = jFileInfoObj.getString("ThumbnailURL");
                        mFileLink = jFileInfoObj.getString("RemoteURL");
                        String mThumbnailFileName = Utilities.getFileName(mFileLink);
                        mediaType = Utilities.getMediaType(jFileInfoObj.getString("Type"));
                        String mFileThumbnailLocalPath = "";
                        String tFilename = Utilities.getFileName(mFileThumbnailLink);
                        mFileThumbnailLocalPath = Utilities.getFilePath(mediaType, true, tFilename);
                        // For media type 9 with a link containing "youtube", the thumbnail file
                        // name comes from a dedicated helper instead of the thumbnail URL's file
                        // name.
                        if ((mediaType == 9) && (mFileLink.contains("youtube"))) {
                            mFileThumbnailLocalPath = Utilities.getFilePath(mediaType, true, Utilities.getFileNameYouTubeThumnail(mFileThumbnailLink));
                        }
                        newValues.put("_training_id", mBroadcastID);
                        newValues.put("_training_file_link", mFileLink);
                        newValues.put("_training_file_id", jFileInfoObj.getString("FileID"));
                        // _training_file_type receives a local path built from the media type
                        // inferred from the remote URL, and _training_file_path receives the raw
                        // Type string; readers of these columns depend on that mapping.
                        newValues.put("_training_file_type", Utilities.getFilePath(Utilities.getMediaTypeFromURL(mFileLink), false, mThumbnailFileName));
                        newValues.put("_training_file_size", jFileInfoObj.getString("Size"));
                        newValues.put("_training_file_path", jFileInfoObj.getString("Type"));
                        newValues.put("_training_file_duration", jFileInfoObj.getString("Duration"));
                        newValues.put("_training_file_pages", Utilities.getFileMetaData(mediaType, jFileInfoObj.getString("PageCount")));
                        newValues.put("_training_file_name", jFileInfoObj.getString("Name"));
                        newValues.put("_training_file_thumbnail_link", mFileThumbnailLink);
                        newValues.put("_training_file_thumbnail_path", mFileThumbnailLocalPath);
                        // Every file row is stored with the default flag set to "true".
                        newValues.put("_training_file_is_default", "true");
                        newValues.put("_training_file_module_id", mModuleId);
                        newValues.put("_training_file_is_read", jFileInfoObj.getString("IsViewed"));
                        mActivity.getContentResolver().insert(DBConstant.Training_File_Columns.CONTENT_URI, newValues);
                    }
                } catch (Exception e) {
                    // remaining file entries are skipped
                }

                // Saving questions and options into DB
                try {
                    JSONArray jQuestion = jTraining.getJSONArray("Questions");
                    for (int j = 0; j < jQuestion.length(); j++) {
                        JSONObject jQueObj = jQuestion.getJSONObject(j);
                        ContentValues newValues = new ContentValues();
                        String mQueID = jQueObj.getString("QuestionID");
                        newValues.put("_training_quiz_id", mBroadcastID);
                        newValues.put("_training_quiz_queid", mQueID);
                        // Suffixes keep quiz and feedback rows apart in the shared quiz table:
                        // QuestionID 5 becomes "5-quiz", while FeedbackID 5 becomes "5-feedback".
                        newValues.put("_training_quiz_unique_queid", mQueID + "-quiz");
                        newValues.put("_training_type", "quiz");
                        newValues.put("_training_quiz_question", jQueObj.getString("Title"));
                        // Attempt limit, attempt count and passing points come from the post and
                        // are copied onto each question row.
                        newValues.put("_training_quiz_attempt", jTraining.getString("AttemptLimit"));
                        newValues.put("_training_quiz_attempt_count", jTraining.getString("AttemptCount"));
                        newValues.put("_training_quiz_order_id", jQueObj.getString("Order"));
                        newValues.put("_training_quiz_passing_points", jTraining.getString("PassingPoints"));
                        newValues.put("_training_quiz_question_points", jQueObj.getString("Points"));
                        newValues.put("_training_quiz_module_id", mModuleId);
                        // PointsScored is optional; when it is missing the error is only logged
                        // and the row is inserted without a score.
                        try {
                            newValues.put("_training_quiz_score", jTraining.getString("PointsScored"));
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                        String mDuration = jTraining.getString("TimeLimit");
                        // Only the literal text "null" (any case) is replaced, so "null" becomes
                        // "0" while an empty string is stored as is.
                        if (!TextUtils.isEmpty(mDuration) && mDuration.equalsIgnoreCase("null")) {
                            mDuration = "0";
                        }

                        newValues.put("_training_quiz_duration", mDuration);

                        JSONObject jTypeObj = jQueObj.getJSONObject("Type");
                        String mTypeID = jTypeObj.getString("TypeID");
                        newValues.put("_training_quiz_type_id", mTypeID);
                        newValues.put("_training_quiz_type_name", jTypeObj.getString("Name"));
                        newValues.put("_training_quiz_type_element", jTypeObj.getString("Element"));
                        newValues.put("_training_min", jTypeObj.getString("MinValue"));
                        newValues.put("_training_max", jTypeObj.getString("MaxValue"));

                        String mCorrectOption;
                        ArrayList<String> mCorrectList = new ArrayList<>();
                        // Question types "6" and "7" carry Answers as an array of option objects;
                        // every other type carries it as a single string stored directly as the
                        // answer.
                        if (!mTypeID.equalsIgnoreCase("6") && !mTypeID.equalsIgnoreCase("7")) {
                            mCorrectOption = jQueObj.getString("Answers");
                            newValues.put("_training_quiz_answer", mCorrectOption);
                        } else if (mTypeID.equalsIgnoreCase("6") || mTypeID.equalsIgnoreCase("7")) {
                            JSONArray jAnswersArray = jQueObj.getJSONArray("Answers");
                            for (int k = 0; k < jAnswersArray.length(); k++) {
                                JSONObject jAnswerObj = jAnswersArray.getJSONObject(k);
                                // This local variable is named ContentValues, the same as its
                                // class, and holds one option row.
                                ContentValues ContentValues = new ContentValues();
                                String mAnswerID = jAnswerObj.getString("AnswerID");
                                ContentValues.put("_training_id", mBroadcastID);
                                ContentValues.put("_training_option_id", mAnswerID);
                                ContentValues.put("_training_option_queid", mQueID);
                                ContentValues.put("_training_option_unique_queid", mAnswerID + "-quiz");
                                ContentValues.put("_training_type", "quiz");
                                ContentValues.put("_training_option_option", jAnswerObj.getString("Title"));
                                ContentValues.put("_training_option_module_id", mModuleId);

                                // parseBoolean is true only for "true" in any case, so "1" or
                                // "yes" count as incorrect.
                                boolean mIsCorrect = Boolean.parseBoolean(jAnswerObj.getString("IsCorrect"));
                                if (mIsCorrect) {
                                    mCorrectList.add(mAnswerID);
                                }

                                // Options are inserted before their question row, one per answer
                                // object.
                                mActivity.getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, ContentValues);
                            }
                        }

                        // The list is never null. For types 6 and 7, correct answer ids are joined
                        // with commas (ids 11 and 13 give "11,13"); for other types the list stays
                        // empty and no correct-option column is written.
                        if ((mCorrectList != null) && (mCorrectList.size() > 0)) {
                            mCorrectOption = StringUtils.join(mCorrectList, ",");
                            newValues.put("_training_correct_option", mCorrectOption);
                        }

                        Uri uri = mActivity.getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, newValues);
                        // The URI returned by the insert is handed to the shared helper for
                        // checking.
                        Utilities.checkWhetherInsertedOrNot(TAG, uri);
                    }
                } catch (Exception e) {
                    // remaining questions are skipped
                }

                // Saving feedback into DB, if there is any
                try {
                    JSONArray jFeedback = jTraining.getJSONArray("Feedback");
                    for (int j = 0; j < jFeedback.length(); j++) {
                        JSONObject jQueObj = jFeedback.getJSONObject(j);
                        ContentValues newValues = new ContentValues();
                        String mFeedbackID = jQueObj.getString("FeedbackID");
                        newValues.put("_training_quiz_id", mBroadcastID);
                        newValues.put("_training_quiz_queid", mFeedbackID);
                        newValues.put("_training_quiz_unique_queid", mFeedbackID + "-feedback");
                        newValues.put("_training_type", "feedback");
                        newValues.put("_training_quiz_question", jQueObj.getString("Title"));
                        String mIsOptional = jQueObj.getString("IsOptional");
                        // "true" in any case maps to "1", and any other text maps to "0".
                        if (mIsOptional.equalsIgnoreCase("true")) {
                            mIsOptional = "1";
                        } else {
                            mIsOptional = "0";
                        }
                        newValues.put("_training_is_optional", mIsOptional);
                        // Unlike quiz rows, the attempt count here is read from each feedback
                        // item, not from the post.
                        newValues.put("_training_quiz_attempt_count", jQueObj.getString("AttemptCount"));
                        newValues.put("_training_quiz_order_id", jQueObj.getString("Order"));
                        newValues.put("_training_quiz_module_id", mModuleId);

                        JSONObject jTypeObj = jQueObj.getJSONObject("Type");
                        String mTypeID = jTypeObj.getString("TypeID");
                        newValues.put("_training_quiz_type_id", mTypeID);
                        newValues.put("_training_quiz_type_name", jTypeObj.getString("Name"));
                        newValues.put("_training_quiz_type_element", jTypeObj.getString("Element"));
                        newValues.put("_training_min", jTypeObj.getString("MinValue"));
                        newValues.put("_training_max", jTypeObj.getString("MaxValue"));

                        // Only types "6" and "7" get option rows here, and no correct answers are
                        // recorded for feedback.
                        if (mTypeID.equalsIgnoreCase("6") || mTypeID.equalsIgnoreCase("7")) {
                            JSONArray jAnswersArray = jQueObj.getJSONArray("Answers");
                            for (int k = 0; k < jAnswersArray.length(); k++) {
                                JSONObject jAnswerObj = jAnswersArray.getJSONObject(k);
                                ContentValues ContentValues = new ContentValues();
                                String mAnswerID = jAnswerObj.getString("AnswerID");
                                ContentValues.put("_training_id", mBroadcastID);
                                ContentValues.put("_training_option_id", mAnswerID);
                                ContentValues.put("_training_option_queid", mFeedbackID);
                                ContentValues.put("_training_option_unique_queid", mAnswerID + "-feedback");
                                ContentValues.put("_training_type", "feedback");
                                ContentValues.put("_training_option_option", jAnswerObj.getString("Title"));
                                ContentValues.put("_training_option_module_id", mModuleId);

                                mActivity.getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, ContentValues);
                            }
                        }

                        Uri uri = mActivity.getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, newValues);
                        Utilities.checkWhetherInsertedOrNot(TAG, uri);
                    }
                } catch (Exception e) {
                    // remaining feedback entries are skipped
                }
            }

            // Tags are parsed once per page, after all posts have been stored.
            ParseUtils.parseDataForTags(jsonObject, mModuleId);

            // Deleting trainings which are already expired
            checkExpiredTrainingAndDeleteFromDB(mActivity);

            // A non-empty cursor starts the next older page on a new thread and then clears the
            // key; when the page has no timestamp, the key is set to "true" so later pulls stop.
            if (!TextUtils.isEmpty(unixTimeStamp)) {
                startBroadcastDataPullingInBackGround(mActivity, mModuleId, unixTimeStamp);
                UserPreferences.setPreferences(mActivity, TAG + mModuleId + "_" + ApplicationLoader.getPreferences().getUserId(), "");
            } else {
                UserPreferences.setPreferences(mActivity, TAG + mModuleId + "_" + ApplicationLoader.getPreferences().getUserId(), "true");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates and returns the same ContentValues. Only the first "content-expiry" configuration is
     * used because of the break. A missing AdvancedConfigurations array or a malformed entry is
     * logged and leaves the values without an expiry.
     */
    private static ContentValues addExpiryToContent(ContentValues values, JSONObject object) {
        try {
            JSONArray jAdvConfig = object.getJSONArray("AdvancedConfigurations");
            for (int i = 0; i < jAdvConfig.length(); i++) {
                JSONObject jIMPObj = jAdvConfig.getJSONObject(i);
                JSONObject jIDObj = jIMPObj.getJSONObject("ConfigurationID");
                String mConfigurationType = jIDObj.getString("ConfigurationType");
                if (mConfigurationType.equalsIgnoreCase("content-expiry")) {
                    // Reads the same element as jIMPObj; an empty value leaves the expiry column
                    // unset.
                    String mDate = jAdvConfig.getJSONObject(i).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(mDate))
                        values.put("_training_time_formatted", Utilities.getMilliSecond(mDate));
                    break;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return values;
    }

    /**
     * Deletes rows from every module, not only the one just pulled, whose expiry milliseconds are
     * earlier than now.
     */
    private static void checkExpiredTrainingAndDeleteFromDB(SwipeBackBaseActivity activity) {
        long currentTime = System.currentTimeMillis();

        // Rows with no expiry hold SQL NULL, and NULL < now is not true, so those rows are never
        // deleted here.
        String selection = "_training_time_formatted<?";
        String[] selectionArgs = {String.valueOf(currentTime)};

        activity.getContentResolver().delete(DBConstant.Training_Columns.CONTENT_URI, selection, selectionArgs);
    }
}
