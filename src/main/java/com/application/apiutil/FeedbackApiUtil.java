/*
 * Pulls feedback broadcasts for one module and the current user, page by page on background
 * threads, and stores each one with its questions and answer options through the content resolver.
 * The paging, the cursor taken from the last item's UnixTimestamp and the per-module, per-user
 * "true" flag that ends it work as in the event loader, under this class's own key. Each item is
 * inserted into the feedback table, and its nested "Feedback" array gives question rows. Questions
 * of type 6 or 7 also give option rows. After each page the response goes to the tag parser, and
 * rows whose expiry has passed are deleted.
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

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackApiUtil {

    /**
     * Also the prefix of the preference flag, so feedback paging is tracked apart from event
     * paging for the same module.
     */
    private static final String TAG = "FeedbackApiUtil";

    public static void startBroadcastDataPullingInBackGround(final SwipeBackBaseActivity mActivity, final String mModuleId, final String mUnixTimestamp) {
        try {
            // Each call, including the call for each next page, gets a new thread. Exceptions end
            // only that thread and are printed.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String isRunning = UserPreferences.getPreferences(mActivity, TAG + mModuleId + "_" + ApplicationLoader.getPreferences().getUserId());
                        // Once a page has come back empty the stored value is "true" and nothing
                        // is fetched.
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
        String lastUnixTimeStamp = null;
        try {
            // The URL is built the same way as in the event loader: no timestamp asks for the
            // newest page, and a timestamp asks for the page older than it.
            String apiURL = "https://app.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getPreferences().getUserId();
            if (!TextUtils.isEmpty(unixTimeStamp)) {
                apiURL = apiURL + "/" + unixTimeStamp + "/" + "older";
            }
            String jsonDataStr;
            JSONObject jsonObject;
            jsonDataStr = RetroFitClient.apiRequest(new OkHttpClient(), 0, apiURL, null, TAG);
            if (Utilities.isSuccessFromApi(jsonDataStr)) {
                jsonObject = new JSONObject(jsonDataStr);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject feedbackObject = jsonArray.getJSONObject(i);
                    String feedbackId = feedbackObject.getString("BroadcastID");
                    String receivedDate = feedbackObject.getString("SentDate");
                    String receivedTime = feedbackObject.getString("SentTime");
                    // Overwritten for every item, so after the loop it holds the last item's
                    // timestamp, which is the cursor for the next page.
                    lastUnixTimeStamp = feedbackObject.getString("UnixTimestamp");
                    final ContentValues feedbackContent = new ContentValues();
                    feedbackContent.put("_feedback_id", feedbackId);
                    feedbackContent.put("_feedback_title", feedbackObject.getString("Title"));
                    feedbackContent.put("_feedback_by", feedbackObject.getString("By"));
                    feedbackContent.put("_feedback_desc", feedbackObject.getString("Description"));
                    feedbackContent.put("_feedback_view_count", feedbackObject.getString("ViewCount"));
                    feedbackContent.put("_feedback_seen_no", feedbackObject.getString("LikeCount"));
                    feedbackContent.put("_feedback_date", receivedDate);
                    feedbackContent.put("_feedback_time", receivedTime);
                    feedbackContent.put("_feedback_date_formatted", Utilities.getMilliSecond(receivedDate, receivedTime));
                    // The constant "feedback" is also written on every question and option row of
                    // this item.
                    feedbackContent.put("_feedback_type", "feedback");
                    feedbackContent.put("_feedback_attempt_limit", feedbackObject.getString("AttemptLimit"));
                    feedbackContent.put("_feedback_attempt_count", feedbackObject.getString("AttemptCount"));
                    feedbackContent.put("_feedback_is_read", feedbackObject.getString("IsRead"));
                    feedbackContent.put("_feedback_is_like", feedbackObject.getString("IsLiked"));
                    feedbackContent.put("_feedback_is_sharing", feedbackObject.getString("IsSharing"));
                    feedbackContent.put("_feedback_is_downloadable", feedbackObject.getString("IsDownloadable"));
                    feedbackContent.put("_feedback_unix_timestamp", lastUnixTimeStamp);
                    feedbackContent.put("_feedback_module_id", moduleId);
                    try {
                        // A missing TagID is logged and the column left out, and the rest of the
                        // item is still stored.
                        feedbackContent.put("_feedback_tag_id", feedbackObject.getString("TagID"));
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                    final ContentValues finalFeedbackContent = addExpiryToContent(feedbackContent, feedbackObject);
                    // Always an insert, with no update-by-id first as in the event loader. What a
                    // repeated id does is up to the provider behind Feedback_Columns.
                    activity.getContentResolver().insert(DBConstant.Feedback_Columns.CONTENT_URI, finalFeedbackContent);
                    Utilities.getMediaType("feedback");
                    try {
                        // A missing "Feedback" array throws to the empty catch below, so the item
                        // keeps no question rows.
                        JSONArray jsonArray1 = feedbackObject.getJSONArray("Feedback");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            try {
                                JSONObject quizArrayElements = jsonArray1.getJSONObject(j);
                                ContentValues questionContent = new ContentValues();
                                String questionID = quizArrayElements.getString("FeedbackID");
                                questionContent.put("_feedback_id", feedbackId);
                                questionContent.put("_feedback_question_queid", questionID);
                                // Question 42 gets the unique id "42-feedback". Option ids below
                                // get the same suffix.
                                questionContent.put("_feedback_question_unique_queid", questionID + "-feedback");
                                questionContent.put("_feedback_type", "feedback");
                                questionContent.put("_feedback_question_question", quizArrayElements.getString("Title"));
                                // "true" in any case gives "1" and anything else gives "0". A
                                // missing key throws, and this question is skipped.
                                questionContent.put("_feedback_is_optional", quizArrayElements.getString("IsOptional").equalsIgnoreCase("true") ? "1" : "0");
                                questionContent.put("_feedback_order_id", quizArrayElements.getString("Order"));
                                questionContent.put("_feedback_question_attempt_count", quizArrayElements.getString("AttemptCount"));
                                // Each question copies the parent item's attempt limit, not a
                                // limit of its own.
                                questionContent.put("_feedback_question_attempt", feedbackObject.getString("AttemptLimit"));
                                questionContent.put("_feedback_question_module_id", moduleId);

                                JSONObject typeJSONObject = quizArrayElements.getJSONObject("Type");
                                String typeID = typeJSONObject.getString("TypeID");
                                questionContent.put("_feedback_question_type_id", typeID);
                                questionContent.put("_feedback_question_type_name", typeJSONObject.getString("Name"));
                                questionContent.put("_feedback_question_type_element", typeJSONObject.getString("Element"));
                                questionContent.put("_feedback_min", typeJSONObject.getString("MinValue"));
                                questionContent.put("_feedback_max", typeJSONObject.getString("MaxValue"));
                                // question types 6 and 7 come with answer options
                                if (typeID.equalsIgnoreCase("6") || typeID.equalsIgnoreCase("7")) {
                                    // Options are inserted before their question. If "Answers" is
                                    // missing the question is skipped, and if one option fails,
                                    // the options before it stay stored without their question.
                                    JSONArray answersArray = quizArrayElements.getJSONArray("Answers");
                                    for (int k = 0; k < answersArray.length(); k++) {
                                        JSONObject answerJSONObject = answersArray.getJSONObject(k);
                                        ContentValues optionContent = new ContentValues();
                                        String optionQueId = answerJSONObject.getString("AnswerID");
                                        optionContent.put("_feedback_id", feedbackId);
                                        optionContent.put("_feedback_option_id", optionQueId);
                                        optionContent.put("_feedback_option_queid", questionID);
                                        optionContent.put("_feedback_option_unique_queid", optionQueId + "-feedback");
                                        optionContent.put("_feedback_type", "feedback");
                                        optionContent.put("_feedback_option_option", answerJSONObject.getString("Title"));
                                        optionContent.put("_feedback_option_module_id", moduleId);
                                        activity.getContentResolver().insert(DBConstant.Feedback_Option_Columns.CONTENT_URI, optionContent);
                                    }
                                }
                                Uri uri = activity.getContentResolver().insert(DBConstant.Feedback_Question_Columns.CONTENT_URI, questionContent);
                                // The returned URI is passed on for the insert check. A failure
                                // here only skips this question, and the loop goes on with the
                                // next one.
                                Utilities.checkWhetherInsertedOrNot(TAG, uri);
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }
                    } catch (Exception e) {
                        // feedback without a question list is stored as is
                    }
                }
                // Runs once per page after all items and their questions are stored. Unlike the
                // event loader, no decline reasons or calendar entries are handled.
                ParseUtils.parseDataForTags(jsonObject, moduleId);
                checkExpiredFeedbackAndDeleteFromDB(activity);
                if (!TextUtils.isEmpty(lastUnixTimeStamp)) {
                    // fetch the next, older page
                    startBroadcastDataPullingInBackGround(activity, moduleId, lastUnixTimeStamp);
                    // An empty value keeps the flag clear, so this module and user are not marked
                    // finished while older pages remain.
                    UserPreferences.setPreferences(activity, TAG + moduleId + "_" + ApplicationLoader.getPreferences().getUserId(), "");
                } else {
                    // A successful empty page marks this module and user finished for feedback, so
                    // later calls return at once.
                    UserPreferences.setPreferences(activity, TAG + moduleId + "_" + ApplicationLoader.getPreferences().getUserId(), "true");
                }
            } else {
                // The error body still goes to the tag parser. Non-JSON text throws into the catch
                // below, and the flag is left as it was, so a later call tries again.
                ParseUtils.parseDataForTags((new JSONObject(jsonDataStr)), moduleId);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    private static void checkExpiredFeedbackAndDeleteFromDB(SwipeBackBaseActivity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        // Compares the column that addExpiryToContent fills, not _feedback_date_formatted, which
        // holds the send time.
        activity.getContentResolver().delete(DBConstant.Feedback_Columns.CONTENT_URI, "_feedback_time_formatted<?", new String[]{String.valueOf(currentTimeMillis)});
    }


    private static ContentValues addExpiryToContent(ContentValues quizContent, JSONObject quizObject) {
        try {
            // A missing or null "AdvancedConfigurations" makes getJSONArray throw. The exception
            // is logged and the content comes back without an expiry.
            JSONArray advanceConfig = quizObject.getJSONArray("AdvancedConfigurations");
            for (int index = 0; index < advanceConfig.length(); index++) {
                JSONObject advanceJobject = advanceConfig.getJSONObject(index).getJSONObject("ConfigurationID");
                if (advanceJobject.getString("ConfigurationType").equalsIgnoreCase("content-expiry")) {
                    String expiryDate = advanceConfig.getJSONObject(index).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(expiryDate))
                        quizContent.put("_feedback_time_formatted", Utilities.getMilliSecond(expiryDate));
                    // Only the first content-expiry entry counts, and every later entry is never
                    // read, even when its value was empty and nothing was stored.
                    break;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return quizContent;
    }
}
