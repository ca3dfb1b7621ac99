package com.application.utils;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.application.beans.DortevexComment;
import com.application.sqlite.DBConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses broadcast content from the web service and stores it through the content resolver.
 */
public class ParseUtils {

    /**
     * Log tag passed to every FileLog call and to Utilities.checkWhetherInsertedOrNot in this
     * class.
     */
    private static final String TAG = ParseUtils.class.getSimpleName();


    /**
     * Parsing the dortevex content and storing it with its files, feedback or quiz entries and tags.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param moduleId    Module id
     */
    public static void parseDorteVex(JSONObject jsonData, JSONObject jsonMetaObj, String moduleId) {
        // Every required field is read with getString, which throws on a missing key and returns
        // the text "null" for a JSON null. One missing field lands in the outer catch, so nothing
        // after it runs, including the row insert, the child rows and the tag refresh.
        try {
            // The broadcast id is written again into every file row so those rows can be linked
            // back to this dortevex row.
            String id = jsonData.getString("BroadcastID");
            String type = jsonData.getString("Type");
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");

            ContentValues dortevexValue = new ContentValues();
            dortevexValue.put("_dortevex_id", id);
            dortevexValue.put("_dortevex_title", jsonData.getString("Title"));
            dortevexValue.put("_dortevex_by", jsonData.getString("By"));
            dortevexValue.put("_dortevex_desc", jsonData.getString("Description"));
            dortevexValue.put("_dortevex_view_count", jsonData.getString("ViewCount"));
            dortevexValue.put("_dortevex_seen_no", jsonData.getString("LikeCount"));
            dortevexValue.put("_dortevex_date", date);
            dortevexValue.put("_dortevex_time", time);
            // The raw date and time strings are kept in their own columns, and this column holds
            // the millisecond value that the two-argument Utilities.getMilliSecond derives from
            // them.
            dortevexValue.put("_dortevex_date_formatted", Utilities.getMilliSecond(date, time));
            dortevexValue.put("_dortevex_type", type);
            dortevexValue.put("_dortevex_is_read", jsonData.getString("IsRead"));
            dortevexValue.put("_dortevex_is_like", jsonData.getString("IsLiked"));
            dortevexValue.put("_dortevex_is_sharing", jsonData.getString("IsSharing"));
            dortevexValue.put("_dortevex_is_downloadable", jsonData.getString("IsDownloadable"));
            dortevexValue.put("_dortevex_link", jsonData.getString("Link"));
            dortevexValue.put("_dortevex_unix_timestamp", jsonData.getString("UnixTimestamp"));
            dortevexValue.put("_dortevex_module_id", moduleId);
            // TagID is optional: when it is absent the error is only logged and the row is stored
            // without a tag id column, while the rest of the parse goes on.
            try {
                dortevexValue.put("_dortevex_tag_id", jsonData.getString("TagID"));
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }

            // Comment rows are inserted inside this call. They are therefore stored even if the
            // dortevex insert below fails.
            dortevexValue = addLastComment(dortevexValue, jsonData);
            // This runs after Link has been put. A content-action-url configuration overwrites
            // _dortevex_link and _dortevex_link_name, using "" when its value is empty.
            dortevexValue = addExpiryToContent(dortevexValue, jsonData, "dortevex");

            //process for Dortevex_Columns table insert
            Uri dorteVexURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Columns.CONTENT_URI, dortevexValue);
            // The insert result is only handed to Utilities.checkWhetherInsertedOrNot with the
            // tag; the method goes on to the child rows whatever it returned.
            Utilities.checkWhetherInsertedOrNot(TAG, dorteVexURI);

            // The media-type number from the broadcast Type decides which child rows follow: file
            // rows, FeedbackInfo rows for 10 or dortevexQuizInfo rows for 11. Type 8 matches none
            // of these branches, so it stores only the main row, the comments and the tags.
            int module = Utilities.getMediaType(type);
            //file entries for every media type except 8, 10 and 11
            if (module != 11 && module != 10 && module != 8) {
                // Each FileInfo entry becomes one row in the dortevex file table. Any exception in
                // the loop, whether from a missing FileInfo array or a missing key in one entry,
                // is swallowed without a log and ends the loop. Rows from earlier entries stay
                // stored, later entries are dropped, and the tag refresh still runs.
                try {
                    JSONArray fileArray = jsonData.getJSONArray("FileInfo");
                    for (int j = 0; j < fileArray.length(); j++) {
                        JSONObject fileObject = fileArray.getJSONObject(j);
                        ContentValues fileValues = new ContentValues();
                        // File and thumbnail names are cut from their URLs by
                        // Utilities.getFileName and turned into local paths by
                        // Utilities.getFilePath, called with true for the thumbnail and false for
                        // the file itself, both with this broadcast's media type.
                        String thumbNailName = Utilities.getFileName(fileObject.getString("ThumbnailURL"));
                        String fileUrl = fileObject.getString("RemoteURL");
                        String fileName = Utilities.getFileName(fileUrl);
                        String thumbnailPath = Utilities.getFilePath(module, true, thumbNailName);
                        // For media type 9, a RemoteURL containing the lowercase text "youtube"
                        // switches the thumbnail name to Utilities.getFileNameYouTubeThumnail of
                        // the thumbnail URL. The contains check is case-sensitive, so any other
                        // spelling keeps the default path from getFileName.
                        if (module == 9) {
                            if (fileUrl.contains("youtube")) {
                                thumbnailPath = Utilities.getFilePath(module, true, Utilities.getFileNameYouTubeThumnail(fileObject.getString("ThumbnailURL")));
                            }
                        }
                        fileValues.put("_dortevex_id", id);
                        fileValues.put("_dortevex_file_link", fileUrl);
                        fileValues.put("_dortevex_file_id", fileObject.getString("FileID"));
                        fileValues.put("_dortevex_file_path", Utilities.getFilePath(module, false, fileName));
                        fileValues.put("_dortevex_file_size", fileObject.getString("Size"));
                        fileValues.put("_dortevex_file_duration", fileObject.getString("Duration"));
                        // PageCount is not stored raw; it goes through Utilities.getFileMetaData
                        // together with the media type first.
                        fileValues.put("_dortevex_file_pages", Utilities.getFileMetaData(module, fileObject.getString("PageCount")));
                        fileValues.put("_dortevex_file_name", fileObject.getString("Name"));
                        fileValues.put("_dortevex_file_thumbnail_link", fileObject.getString("ThumbnailURL"));
                        fileValues.put("_dortevex_file_thumbnail_path", thumbnailPath);
                        // Each file row gets the text "true" as its default flag; nothing in this
                        // loop stores a non-default file.
                        fileValues.put("_dortevex_file_is_default", "true");
                        fileValues.put("_dortevex_file_module_id", moduleId);
                        //process for Dortevex_File_Columns table insert
                        ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_File_Columns.CONTENT_URI, fileValues);
                    }
                } catch (Exception ex) {

                }
            }
            if (module == 10) {
                // This has no try of its own. A missing FeedbackInfo jumps to the outer catch
                // after the dortevex row is already stored, so the tags are not refreshed for that
                // call.
                JSONArray feedbackArray = jsonData.getJSONArray("FeedbackInfo");
                // Each entry becomes one row in the dortevex feedback table, keyed by FeedbackId
                // and FeedbackQueId. All seven option keys are read with getString, so a question
                // with fewer options in the data throws and ends the method.
                for (int j = 0; j < feedbackArray.length(); j++) {
                    JSONObject feedbackObject = feedbackArray.getJSONObject(j);
                    ContentValues feedbackValues = new ContentValues();
                    String feedbackId = feedbackObject.getString("FeedbackId");
                    String feedbackQueId = feedbackObject.getString("FeedbackQueId");
                    feedbackValues.put("_dortevex_feedback_id", feedbackId);
                    feedbackValues.put("_dortevex_feedback_queid", feedbackQueId);
                    feedbackValues.put("_dortevex_feedback_type", feedbackObject.getString("FeedbackQueType"));
                    feedbackValues.put("_dortevex_feedback_question", feedbackObject.getString("FeedbackQueTitle"));
                    feedbackValues.put("_dortevex_feedback_attempt", feedbackObject.getString("isSingleAttempt"));
                    feedbackValues.put("_dortevex_feedback_option_1", feedbackObject.getString("FeedbackOption1"));
                    feedbackValues.put("_dortevex_feedback_option_2", feedbackObject.getString("FeedbackOption2"));
                    feedbackValues.put("_dortevex_feedback_option_3", feedbackObject.getString("FeedbackOption3"));
                    feedbackValues.put("_dortevex_feedback_option_4", feedbackObject.getString("FeedbackOption4"));
                    feedbackValues.put("_dortevex_feedback_option_5", feedbackObject.getString("FeedbackOption5"));
                    feedbackValues.put("_dortevex_feedback_option_6", feedbackObject.getString("FeedbackOption6"));
                    feedbackValues.put("_dortevex_feedback_option_7", feedbackObject.getString("FeedbackOption7"));
                    Uri feedbackURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, feedbackValues);
                    Utilities.checkWhetherInsertedOrNot(TAG, feedbackURI);
                }
            } else if (module == 11) {
                // Quiz entries share the feedback table and its columns with FeedbackInfo entries:
                // the quiz and question ids fill the feedback id columns, and three extra columns
                // take the correct answer, the score and the duration. This array has no try of
                // its own either.
                JSONArray recognitionArray = jsonData.getJSONArray("dortevexQuizInfo");
                for (int j = 0; j < recognitionArray.length(); j++) {
                    JSONObject recognictionObject = recognitionArray.getJSONObject(j);
                    ContentValues recognictionValues = new ContentValues();
                    String feedbackId = recognictionObject.getString("dortevexQuizId");
                    String feedbackQueId = recognictionObject.getString("dortevexQuizQueId");
                    recognictionValues.put("_dortevex_feedback_id", feedbackId);
                    recognictionValues.put("_dortevex_feedback_queid", feedbackQueId);
                    recognictionValues.put("_dortevex_feedback_type", recognictionObject.getString("dortevexQuizQueType"));
                    recognictionValues.put("_dortevex_feedback_question", recognictionObject.getString("dortevexQuizQueTitle"));
                    recognictionValues.put("_dortevex_correct_option", recognictionObject.getString("dortevexQuizCorrectAnswer"));
                    recognictionValues.put("_dortevex_quiz_question_points", recognictionObject.getString("dortevexQuizScore"));
                    recognictionValues.put("_dortevex_quiz_duration", recognictionObject.getString("dortevexQuizDuration"));
                    recognictionValues.put("_dortevex_feedback_attempt", recognictionObject.getString("isSingleAttempt"));
                    // The seven option values come from keys prefixed mobcastQuizOption, unlike
                    // the other keys of the same entry, which start with dortevexQuiz.
                    recognictionValues.put("_dortevex_feedback_option_1", recognictionObject.getString("mobcastQuizOption1"));
                    recognictionValues.put("_dortevex_feedback_option_2", recognictionObject.getString("mobcastQuizOption2"));
                    recognictionValues.put("_dortevex_feedback_option_3", recognictionObject.getString("mobcastQuizOption3"));
                    recognictionValues.put("_dortevex_feedback_option_4", recognictionObject.getString("mobcastQuizOption4"));
                    recognictionValues.put("_dortevex_feedback_option_5", recognictionObject.getString("mobcastQuizOption5"));
                    recognictionValues.put("_dortevex_feedback_option_6", recognictionObject.getString("mobcastQuizOption6"));
                    recognictionValues.put("_dortevex_feedback_option_7", recognictionObject.getString("mobcastQuizOption7"));
                    Uri feedbackURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, recognictionValues);
                    Utilities.checkWhetherInsertedOrNot(TAG, feedbackURI);
                }
            }

            // The tag tree is read from jsonMetaObj, not from jsonData, and is rebuilt for the
            // whole module on each call. It runs after the child rows, so any exception that
            // reaches the outer catch skips it.
            parseDataForTags(jsonMetaObj, moduleId);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Reads the comment data of a broadcast. The comment count and the first recent comment go
     * into the dortevex values. Each entry of BroadcastComments is inserted into the comment table
     * at once, before the dortevex row itself. Exceptions are not caught here, so a malformed
     * comment field aborts the whole dortevex in the caller.
     */
    private static ContentValues addLastComment(ContentValues dortevexValue, JSONObject jsonData) {
        // The org.json object is parsed again with Gson because DortevexComment is built from a
        // Gson JsonObject.
        JsonObject broadcastData = (new JsonParser()).parse(jsonData.toString()).getAsJsonObject();
        // The count is stored only when the key exists and is not JSON null; getAsString turns a
        // numeric count into text, so 12 is stored as "12".
        if (broadcastData.has("TotalBroadcastComments") && !broadcastData.get("TotalBroadcastComments").isJsonNull()) {
            dortevexValue.put("_dortevex_total_bc",
                    broadcastData.get("TotalBroadcastComments").getAsString());
        }
        // Only the first RecentComment entry feeds the recent-comment columns; an empty array
        // leaves all three unset. getAsJsonArray throws if the value is not an array, and that
        // exception goes up to parseDorteVex.
        if (broadcastData.has("RecentComment") && !broadcastData.get("RecentComment").isJsonNull()) {
            JsonArray recentcommentArray = broadcastData.get("RecentComment").getAsJsonArray();
            if( recentcommentArray.size() > 0){
                DortevexComment dortevexComment = new DortevexComment(recentcommentArray.get(0).getAsJsonObject());
                // The first recent comment's text goes into _dortevex_total_comment, with its
                // author's name and profile picture URL in the two columns after it.
                dortevexValue.put("_dortevex_total_comment", dortevexComment.getComment());
                dortevexValue.put("_dortevex_total_commenter", dortevexComment.getEmployeeName());
                dortevexValue.put("_dortevex_total_comm_pic", dortevexComment.getEmployeeProfilePictureURL());
            }

        }

        // Every BroadcastComments entry is inserted at once as its own comment row, using the ids
        // and author data that DortevexComment reads. An entry that is not a JSON object throws,
        // leaving the comment rows before it in place and stopping the whole dortevex.
        if (broadcastData.has("BroadcastComments") && !broadcastData.get("BroadcastComments").isJsonNull()) {
            JsonArray commentArray = broadcastData.get("BroadcastComments").getAsJsonArray();
            for (int j = 0; j < commentArray.size(); j++) {
                DortevexComment dortevexComment = new DortevexComment(commentArray.get(j).getAsJsonObject());
                ContentValues commentValues = new ContentValues();
                commentValues.put("_comment_entryid", dortevexComment.getEntryID());
                commentValues.put("_comment_moduleid", dortevexComment.getModuleID());
                commentValues.put("_comment_broadcastid", dortevexComment.getBroadcastID());
                commentValues.put("_comment_employeeid", dortevexComment.getEmployeeID());
                commentValues.put("_comment_comment", dortevexComment.getComment());
                commentValues.put("_comment_createdat", dortevexComment.getCreatedAt());
                commentValues.put("_comment_employeename", dortevexComment.getEmployeeName());
                commentValues.put("_comment_employeeprofilepictureurl", dortevexComment.getEmployeeProfilePictureURL());
                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Comment_Columns.CONTENT_URI, commentValues);
            }
        }
        // The same ContentValues instance the caller passed in is returned, now filled in place.
        return dortevexValue;
    }

    /**
     * Parsing the recruitment content and storing it with its tags.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param ModuleId    Module id
     */
    public static void parseRecruitment(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        // Recruitment has no file or child rows: one row is built, the advanced configurations are
        // applied, the row is inserted and the module tags are rebuilt. Every getString outside
        // the TagID try is required, so a missing ContactName, ContactEmailAddress or PublicURL
        // aborts the item before its insert.
        try {
            String id = jsonData.getString("BroadcastID");
            String type = jsonData.getString("Type");
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");
            ContentValues recruitmentValue = new ContentValues();
            recruitmentValue.put("_recruitment_id", id);
            recruitmentValue.put("_recruitment_title", jsonData.getString("Title"));
            recruitmentValue.put("_recruitment_by", jsonData.getString("By"));
            recruitmentValue.put("_recruitment_desc", jsonData.getString("Description"));
            recruitmentValue.put("_recruitment_view_count", jsonData.getString("ViewCount"));
            recruitmentValue.put("_recruitment_seen_no", jsonData.getString("LikeCount"));
            recruitmentValue.put("_recruitment_date", date);
            recruitmentValue.put("_recruitment_time", time);
            recruitmentValue.put("_recruitment_date_formatted", Utilities.getMilliSecond(date, time));
            recruitmentValue.put("_recruitment_type", type);
            recruitmentValue.put("_recruitment_is_read", jsonData.getString("IsRead"));
            recruitmentValue.put("_recruitment_is_like", jsonData.getString("IsLiked"));
            recruitmentValue.put("_recruitment_is_sharing", jsonData.getString("IsSharing"));
            recruitmentValue.put("_recruitment_is_self_applied", jsonData.getString("IsSelfApplied"));
            recruitmentValue.put("_recruitment_is_downloadable", jsonData.getString("IsDownloadable"));
            recruitmentValue.put("_recruitment_link", jsonData.getString("Link"));
            recruitmentValue.put("_recruitment_unix_timestamp", jsonData.getString("UnixTimestamp"));
            recruitmentValue.put("_recruitment_module_id", ModuleId);
            recruitmentValue.put("_recruitment_contact_name", jsonData.getString("ContactName"));
            recruitmentValue.put("_recruitment_contact_email", jsonData.getString("ContactEmailAddress"));
            recruitmentValue.put("_recruitment_public_url", jsonData.getString("PublicURL"));
            try {
                recruitmentValue.put("_recruitment_tag_id", jsonData.getString("TagID"));
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            // For this type addExpiryToContent may set the expiry time, the sharing flag, the link
            // name and the link. Since it runs after Link is put, a content-action-url entry
            // replaces _recruitment_link, with "" when its value is empty.
            recruitmentValue = addExpiryToContent(recruitmentValue, jsonData, "Recruitment");

            //add new recruitment
            Uri recruitmentURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Recruitment_Columns.CONTENT_URI, recruitmentValue);
            Utilities.checkWhetherInsertedOrNot(TAG, recruitmentURI);
            // The tags are refreshed once all required fields were read, whatever the insert
            // returned.
            parseDataForTags(jsonMetaObj, ModuleId);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parsing the targeted notification content and storing it with its files and tags.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param ModuleId    Module id
     */
    public static void parseTarget(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        // Target rows carry no TagID and no comment data. The main row is inserted before the file
        // rows, so a failure in FileInfo never takes the main row with it.
        try {
            String id = jsonData.getString("BroadcastID");
            String type = jsonData.getString("Type");
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");

            ContentValues targetValue = new ContentValues();
            targetValue.put("_target_id", id);
            targetValue.put("_target_title", jsonData.getString("Title"));
            targetValue.put("_target_by", jsonData.getString("By"));
            targetValue.put("_target_desc", jsonData.getString("Description"));
            targetValue.put("_target_view_count", jsonData.getString("ViewCount"));
            targetValue.put("_target_seen_no", jsonData.getString("LikeCount"));
            targetValue.put("_target_date", date);
            targetValue.put("_target_time", time);
            targetValue.put("_target_date_formatted", Utilities.getMilliSecond(date, time));
            targetValue.put("_target_type", type);
            targetValue.put("_target_is_read", jsonData.getString("IsRead"));
            targetValue.put("_target_is_like", jsonData.getString("IsLiked"));
            targetValue.put("_target_is_sharing", jsonData.getString("IsSharing"));
            targetValue.put("_target_is_downloadable", jsonData.getString("IsDownloadable"));
            targetValue.put("_target_link", jsonData.getString("Link"));
            targetValue.put("_target_unix_timestamp", jsonData.getString("UnixTimestamp"));
            targetValue.put("_target_module_id", ModuleId);

            targetValue = addExpiryToContent(targetValue, jsonData, "TargetedNotification");

            Uri targetURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Target_Columns.CONTENT_URI, targetValue);
            Utilities.checkWhetherInsertedOrNot(TAG, targetURI);
            //file entries for every media type except 8, 10 and 11
            int module = Utilities.getMediaType(type);

            // There is no feedback or quiz branch for targets, so items of types 8, 10 and 11
            // store only the main row and the tags.
            if (module != 11 && module != 10 && module != 8) {
                try {
                    // File rows follow the same rules as in parseDorteVex, including the type 9
                    // thumbnail case, but go to the target file table. An exception in any entry
                    // silently ends the loop and keeps the rows stored before it.
                    JSONArray fileArray = jsonData.getJSONArray("FileInfo");
                    for (int j = 0; j < fileArray.length(); j++) {
                        JSONObject fileObject = fileArray.getJSONObject(j);
                        ContentValues fileValues = new ContentValues();
                        String thumbNailName = Utilities.getFileName(fileObject.getString("ThumbnailURL"));
                        String fileUrl = fileObject.getString("RemoteURL");
                        String fileName = Utilities.getFileName(fileUrl);

                        String thumbnailPath = Utilities.getFilePath(module, true, thumbNailName);
                        if (module == 9) {
                            if (fileUrl.contains("youtube")) {
                                thumbnailPath = Utilities.getFilePath(module, true, Utilities.getFileNameYouTubeThumnail(fileObject.getString("ThumbnailURL")));
                            }
                        }

                        fileValues.put("_target_id", id);
                        fileValues.put("_target_file_link", fileUrl);
                        fileValues.put("_target_file_id", fileObject.getString("FileID"));
                        fileValues.put("_target_file_path", Utilities.getFilePath(module, false, fileName));

                        fileValues.put("_target_file_size", fileObject.getString("Size"));
                        fileValues.put("_target_file_duration", fileObject.getString("Duration"));
                        fileValues.put("_target_file_pages", Utilities.getFileMetaData(module, fileObject.getString("PageCount")));
                        fileValues.put("_target_file_name", fileObject.getString("Name"));
                        fileValues.put("_target_file_thumbnail_link", fileObject.getString("ThumbnailURL"));
                        fileValues.put("_target_file_thumbnail_path", thumbnailPath);
                        fileValues.put("_target_file_is_default", "true");
                        fileValues.put("_target_file_module_id", ModuleId);
                        //process for Target_File_Columns table insert
                        ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Target_File_Columns.CONTENT_URI, fileValues);
                    }
                } catch (Exception ex) {

                }
            }
            parseDataForTags(jsonMetaObj, ModuleId);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parsing the training content and storing it with its files, quiz, feedback and tags.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param ModuleId    Module id
     */
    public static void parseTraining(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        // Training rows carry the fixed type "course" whatever the input says. Three sections
        // follow, files, quiz questions and feedback questions, each in its own try, so a failure
        // in one section does not stop the next one or the tag refresh.
        try {
            String id = jsonData.getString("BroadcastID");
            String type = "course";
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");

            ContentValues trainingValue = new ContentValues();
            trainingValue.put("_training_id", id);
            trainingValue.put("_training_title", jsonData.getString("Title"));
            trainingValue.put("_training_by", jsonData.getString("By"));
            trainingValue.put("_training_desc", jsonData.getString("Description"));
            trainingValue.put("_training_view_count", jsonData.getString("ViewCount"));
            trainingValue.put("_training_seen_no", jsonData.getString("LikeCount"));
            trainingValue.put("_training_date", date);
            trainingValue.put("_training_time", time);
            trainingValue.put("_training_date_formatted", Utilities.getMilliSecond(date, time));
            trainingValue.put("_training_type", type);
            // AttemptLimit and AttemptCount are required here; the same two values are copied into
            // each quiz row below.
            trainingValue.put("_training_attempt_limit", jsonData.getString("AttemptLimit"));
            trainingValue.put("_training_attempt_count", jsonData.getString("AttemptCount"));
            trainingValue.put("_training_is_read", jsonData.getString("IsRead"));
            trainingValue.put("_training_is_like", jsonData.getString("IsLiked"));
            trainingValue.put("_training_is_sharing", jsonData.getString("IsSharing"));
            trainingValue.put("_training_is_downloadable", jsonData.getString("IsDownloadable"));
            trainingValue.put("_training_unix_timestamp", jsonData.getString("UnixTimestamp"));
            trainingValue.put("_training_module_id", ModuleId);

            trainingValue = addExpiryToContent(trainingValue, jsonData, "training");

            // The training row's insert result is not checked, and the three sections below run
            // whether it succeeded or not.
            ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Columns.CONTENT_URI, trainingValue);

            //parse course file
            Utilities.getMediaType(type);
            // Each file entry's media type comes from that entry's own Type field rather than from
            // the broadcast, so one course can hold files of different media types. A failure ends
            // the loop without a log and keeps the file rows already inserted.
            try {
                JSONArray fileArray = jsonData.getJSONArray("FileInfo");
                for (int j = 0; j < fileArray.length(); j++) {

                    JSONObject fileObject = fileArray.getJSONObject(j);
                    ContentValues fileValues = new ContentValues();
                    String thumbNailName = Utilities.getFileName(fileObject.getString("ThumbnailURL"));
                    String fileUrl = fileObject.getString("RemoteURL");
                    int fileType = Utilities.getMediaType(fileObject.getString("Type"));
                    String fileName = Utilities.getFileName(fileUrl);
                    String thumbnailPath = Utilities.getFilePath(fileType, true, thumbNailName);
                    if (fileType == 9) {
                        if (fileUrl.contains("youtube")) {
                            thumbnailPath = Utilities.getFilePath(fileType, true, Utilities.getFileNameYouTubeThumnail(fileObject.getString("ThumbnailURL")));
                        }
                    }
                    fileValues.put("_training_id", id);
                    fileValues.put("_training_file_link", fileUrl);
                    fileValues.put("_training_file_id", fileObject.getString("FileID"));
                    fileValues.put("_training_file_type", Utilities.getFilePath(Utilities.getMediaTypeFromURL(fileUrl), false, fileName));
                    fileValues.put("_training_file_size", fileObject.getString("Size"));
                    fileValues.put("_training_file_path", fileObject.getString("Type"));
                    fileValues.put("_training_file_duration", fileObject.getString("Duration"));
                    fileValues.put("_training_file_pages", Utilities.getFileMetaData(fileType, fileObject.getString("PageCount")));
                    fileValues.put("_training_file_name", fileObject.getString("Name"));
                    fileValues.put("_training_file_thumbnail_link", fileObject.getString("ThumbnailURL"));
                    fileValues.put("_training_file_thumbnail_path", thumbnailPath);
                    fileValues.put("_training_file_is_default", "true");
                    // The entry's IsViewed value becomes the per-file read flag, so read state is
                    // kept for each file of the course separately.
                    fileValues.put("_training_file_is_read", fileObject.getString("IsViewed"));
                    fileValues.put("_training_file_module_id", ModuleId);
                    //process for Training_File_Columns table insert
                    ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_File_Columns.CONTENT_URI, fileValues);
                }
            } catch (Exception e) {

            }

            //parse course quiz data
            try {
                // Each question becomes one row in the shared training quiz table, linked to the
                // course id and marked with type "quiz"; the feedback section below writes into
                // the same table with type "feedback".
                JSONArray quizArray = jsonData.getJSONArray("Questions");
                for (int quizIndex = 0; quizIndex < quizArray.length(); quizIndex++) {
                    JSONObject quizObject = quizArray.getJSONObject(quizIndex);
                    ContentValues quizValues = new ContentValues();
                    String questionId = quizObject.getString("QuestionID");
                    quizValues.put("_training_quiz_id", id);
                    quizValues.put("_training_quiz_queid", questionId);
                    // The unique question id appends the row kind, so question 42 gives "42-quiz"
                    // while feedback 42 gives "42-feedback", and the same number can exist once
                    // per kind in the shared table.
                    quizValues.put("_training_quiz_unique_queid", questionId + "-quiz");
                    quizValues.put("_training_type", "quiz");
                    quizValues.put("_training_quiz_question", quizObject.getString("Title"));
                    // Attempt limit, attempt count and passing points are read from the course,
                    // not from the question, so every question row repeats the same course-level
                    // values.
                    quizValues.put("_training_quiz_attempt", jsonData.getString("AttemptLimit"));
                    quizValues.put("_training_quiz_attempt_count", jsonData.getString("AttemptCount"));
                    quizValues.put("_training_quiz_order_id", quizObject.getString("Order"));
                    quizValues.put("_training_quiz_passing_points", jsonData.getString("PassingPoints"));
                    quizValues.put("_training_quiz_question_points", quizObject.getString("Points"));
                    quizValues.put("_training_quiz_module_id", ModuleId);
                    // PointsScored is optional: when it is missing the error is logged, the row is
                    // stored without a score and the loop carries on.
                    try {
                        quizValues.put("_training_quiz_score", jsonData.getString("PointsScored"));
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }

                    // TimeLimit is required. A JSON null arrives from getString as the text "null"
                    // and is stored as "0", so null gives "0" while "15" stays "15"; an empty
                    // string is stored unchanged.
                    String quizTimeLimit = jsonData.getString("TimeLimit");
                    if (!TextUtils.isEmpty(quizTimeLimit) && quizTimeLimit.equalsIgnoreCase("null")) {
                        quizTimeLimit = "0";
                    }
                    quizValues.put("_training_quiz_duration", quizTimeLimit);


                    // The question's Type object supplies the type id, name, element and the min
                    // and max values. A missing key throws and ends the whole quiz loop, keeping
                    // the question and option rows already inserted.
                    JSONObject typeObject = quizObject.getJSONObject("Type");

                    String quizQueTypeId = typeObject.getString("TypeID");

                    quizValues.put("_training_quiz_type_id", quizQueTypeId);
                    quizValues.put("_training_quiz_type_name", typeObject.getString("Name"));
                    quizValues.put("_training_quiz_type_element", typeObject.getString("Element"));
                    quizValues.put("_training_min", typeObject.getString("MinValue"));
                    quizValues.put("_training_max", typeObject.getString("MaxValue"));


                    // Collects the AnswerIDs marked correct for this question; a new list is made
                    // for each question, so ids never carry over between questions.
                    ArrayList<String> correctQuizOption = new ArrayList<>();

                    // For TypeID 6 or 7 the Answers array is expanded into option rows. Any other
                    // type stores Answers as text in _training_quiz_answer, and for an array value
                    // getString yields its JSON text.
                    if (quizQueTypeId.equalsIgnoreCase("6") || quizQueTypeId.equalsIgnoreCase("7")) {
                        if (quizQueTypeId.equalsIgnoreCase("6") || quizQueTypeId.equalsIgnoreCase("7")) {
                            JSONArray optionArray = quizObject.getJSONArray("Answers");
                            for (int optionIndex = 0; optionIndex < optionArray.length(); optionIndex++) {
                                JSONObject optionObject = optionArray.getJSONObject(optionIndex);
                                ContentValues optionValues = new ContentValues();
                                String optionID = optionObject.getString("AnswerID");

                                optionValues.put("_training_id", id);
                                optionValues.put("_training_option_id", optionID);
                                optionValues.put("_training_option_queid", questionId);
                                // Option unique ids follow the same suffix rule as questions, so
                                // answer 7 becomes "7-quiz".
                                optionValues.put("_training_option_unique_queid", optionID + "-quiz");
                                optionValues.put("_training_type", "quiz");
                                optionValues.put("_training_option_option", optionObject.getString("Title"));

                                // Boolean.parseBoolean is true only for "true" in any letter case,
                                // so values such as "1" or "yes" do not mark an answer as correct.
                                String isSelected = optionObject.getString("IsCorrect");
                                if (Boolean.parseBoolean(isSelected)) {
                                    correctQuizOption.add(optionID);
                                }


                                optionValues.put("_training_option_module_id", ModuleId);
                                // Options are inserted before their question row, so when a later
                                // key of the question throws, its options stay stored without a
                                // question row.
                                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, optionValues);
                            }
                        }


                    } else {
                        quizValues.put("_training_quiz_answer", quizObject.getString("Answers"));
                    }

                    // Correct ids are joined with commas in Answers order, so answers 3 and 5
                    // marked correct give "3,5"; with no correct answer the column is left unset.
                    if (correctQuizOption != null && correctQuizOption.size() > 0) {
                        quizValues.put("_training_correct_option", StringUtils.join(correctQuizOption, ","));
                    }

                    Uri quizURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, quizValues);
                    Utilities.checkWhetherInsertedOrNot(TAG, quizURI);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }


            //parse course feedback
            try {
                // Feedback questions share the training quiz and option tables with the quiz rows
                // but use type "feedback" and the "-feedback" suffix. They carry no passing
                // points, score, duration or correct option, and any error here ends the loop
                // without a log.
                JSONArray quizArray = jsonData.getJSONArray("Feedback");
                for (int quizIndex = 0; quizIndex < quizArray.length(); quizIndex++) {
                    JSONObject quizObject = quizArray.getJSONObject(quizIndex);
                    ContentValues quizValues = new ContentValues();
                    String feedbackId = quizObject.getString("FeedbackID");
                    quizValues.put("_training_quiz_id", id);
                    quizValues.put("_training_quiz_queid", feedbackId);
                    quizValues.put("_training_quiz_unique_queid", feedbackId + "-feedback");
                    quizValues.put("_training_type", "feedback");
                    quizValues.put("_training_quiz_question", quizObject.getString("Title"));
                    // IsOptional becomes "1" only for "true" in any letter case; every other
                    // value, "null" included, becomes "0", and a missing key throws.
                    quizValues.put("_training_is_optional", quizObject.getString("IsOptional").equalsIgnoreCase("true") ? "1" : "0");
                    // Unlike quiz rows, the attempt count here comes from each feedback question,
                    // not from the course.
                    quizValues.put("_training_quiz_attempt_count", quizObject.getString("AttemptCount"));
                    quizValues.put("_training_quiz_order_id", quizObject.getString("Order"));
                    quizValues.put("_training_quiz_module_id", ModuleId);

                    JSONObject typeObject = quizObject.getJSONObject("Type");
                    String questionType = typeObject.getString("TypeID");

                    quizValues.put("_training_quiz_type_id", questionType);
                    quizValues.put("_training_quiz_type_name", typeObject.getString("Name"));
                    quizValues.put("_training_quiz_type_element", typeObject.getString("Element"));
                    quizValues.put("_training_min", typeObject.getString("MinValue"));
                    quizValues.put("_training_max", typeObject.getString("MaxValue"));


                    // Only types 6 and 7 get option rows; feedback rows never store a raw answer
                    // text the way quiz rows of other types do.
                    if (questionType.equalsIgnoreCase("6") || questionType.equalsIgnoreCase("7")) {
                        if (questionType.equalsIgnoreCase("6") || questionType.equalsIgnoreCase("7")) {
                            JSONArray optionArray = quizObject.getJSONArray("Answers");
                            for (int optionIndex = 0; optionIndex < optionArray.length(); optionIndex++) {
                                JSONObject optionObject = optionArray.getJSONObject(optionIndex);
                                ContentValues optionValues = new ContentValues();
                                String optionID = optionObject.getString("AnswerID");
                                optionValues.put("_training_id", id);
                                optionValues.put("_training_option_id", optionID);
                                optionValues.put("_training_option_queid", feedbackId);
                                optionValues.put("_training_option_unique_queid", optionID + "-feedback");
                                optionValues.put("_training_type", "feedback");
                                optionValues.put("_training_option_option", optionObject.getString("Title"));
                                optionValues.put("_training_option_module_id", ModuleId);
                                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, optionValues);
                            }
                        }


                    }
                    Uri quizURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, quizValues);
                    Utilities.checkWhetherInsertedOrNot(TAG, quizURI);
                }
            } catch (Exception e) {

            }

            // The tags are rebuilt after all three sections, whatever each of them managed to
            // store.
            parseDataForTags(jsonMetaObj, ModuleId);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parsing the events content and storing it with its file, tags and decline reasons.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param ModuleId    Module id
     */
    public static void parseEvent(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        // The event row is built completely and inserted last, after the tags and the decline
        // reasons are saved. Only a missing required field, which lands in the outer catch, keeps
        // the row from being inserted.
        try {
            String id = jsonData.getString("BroadcastID");
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");
            ContentValues eventValue = new ContentValues();
            eventValue.put("_event_id", id);
            eventValue.put("_event_title", jsonData.getString("Title"));
            eventValue.put("_event_by", jsonData.getString("By"));
            eventValue.put("_event_desc", jsonData.getString("Description"));
            eventValue.put("_event_going_no", jsonData.getString("TotalGoing"));
            eventValue.put("_event_like_no", jsonData.getString("LikeCount"));
            eventValue.put("_event_read_no", jsonData.getString("ViewCount"));
            eventValue.put("_event_invited_no", jsonData.getString("TotalInvited"));
            eventValue.put("_event_received_date", date);
            eventValue.put("_event_received_time", time);
            eventValue.put("_event_received_date_formatted", Utilities.getMilliSecond(date, time));
            eventValue.put("_event_is_read", jsonData.getString("IsRead"));
            eventValue.put("_event_is_like", jsonData.getString("IsLiked"));
            eventValue.put("_event_sharing", jsonData.getString("IsSharing"));
            eventValue.put("_event_module_id", ModuleId);
            // IsGoing maps onto the join column as a three-way value: "true" gives "1", "false"
            // gives "0", and an empty, "null", missing or any other value keeps "3".
            String isJoinEvent = "3";
            try {
                if (!TextUtils.isEmpty(jsonData.getString("IsGoing")) && !jsonData.getString("IsGoing").equalsIgnoreCase("null")) {
                    if (jsonData.getString("IsGoing").equalsIgnoreCase("true")) {
                        isJoinEvent = "1";
                    } else if (jsonData.getString("IsGoing").equalsIgnoreCase("false")) {
                        isJoinEvent = "0";
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            eventValue.put("_event_is_join", isJoinEvent);
            // Start and end dates and times, the venue and UnixTimestamp are required; a missing
            // one aborts the whole event.
            eventValue.put("_event_start_date", jsonData.getString("StartDate"));
            eventValue.put("_event_end_date", jsonData.getString("EndDate"));
            eventValue.put("_event_start_time", jsonData.getString("StartTime"));
            eventValue.put("_event_end_time", jsonData.getString("EndTime"));
            eventValue.put("_event_venue", jsonData.getString("Venue"));
            eventValue.put("_event_unix_timestamp", jsonData.getString("UnixTimestamp"));
            try {
                // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case;
                // any other value or a missing key is only logged and leaves the cancelled column
                // unset.
                eventValue.put("_event_is_cancelled", jsonData.getBoolean("IsCancelled") ? 1 : 0);
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            // The expiry, if configured, goes to _event_expiry_date_formatted; the sharing,
            // comment and link configurations have no event branch and add nothing here.
            eventValue = addExpiryToContent(eventValue, jsonData, "event");
            // TrainerName and the file share one try, so a missing trainer name also skips the
            // file columns. Only the first FileInfo entry is used, and an empty or missing array
            // leaves the file columns unset.
            try {
                eventValue.put("_event_trainer_name", jsonData.getString("TrainerName"));
                JSONArray fileArray = jsonData.getJSONArray("FileInfo");
                JSONObject fileObject = fileArray.getJSONObject(0);
                String fileUrl = fileObject.getString("RemoteURL");
                String fileName = Utilities.getFileName(fileUrl);
                eventValue.put("_event_file_link", fileUrl);
                // The file path is built with media type 0 and false for the thumbnail flag, the
                // same call that conferences and award files use.
                eventValue.put("_event_file_path", Utilities.getFilePath(0, false, fileName));
                eventValue.put("_event_file_size", fileObject.getString("Size"));

            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            parseDataForTags(jsonMetaObj, ModuleId);
            // The decline reasons come from this event's own meta object and go to preferences
            // before the insert. Both this call and parseDataForTags catch their own exceptions,
            // so neither can stop the row insert.
            saveEventDeclineReason(jsonData);
            ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Event_Columns.CONTENT_URI, eventValue);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Stores a conference as one row, reading the same fields as parseEvent plus an optional
     * TagID, then rebuilds the module tags and saves the decline reasons. Unlike parseEvent, the
     * row is inserted before the tags and reasons, and a missing required field aborts all three.
     */
    public static void parseConference(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        try {
            String id = jsonData.getString("BroadcastID");
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");
            ContentValues conferenceValue = new ContentValues();
            conferenceValue.put("_conference_id", id);
            conferenceValue.put("_conference_title", jsonData.getString("Title"));
            conferenceValue.put("_conference_by", jsonData.getString("By"));
            conferenceValue.put("_conference_desc", jsonData.getString("Description"));
            conferenceValue.put("_conference_going_no", jsonData.getString("TotalGoing"));
            conferenceValue.put("_conference_like_no", jsonData.getString("LikeCount"));
            conferenceValue.put("_conference_read_no", jsonData.getString("ViewCount"));
            conferenceValue.put("_conference_invited_no", jsonData.getString("TotalInvited"));
            conferenceValue.put("_conference_received_date", date);
            conferenceValue.put("_conference_received_time", time);
            conferenceValue.put("_conference_received_date_formatted", Utilities.getMilliSecond(date, time));
            conferenceValue.put("_conference_is_read", jsonData.getString("IsRead"));
            conferenceValue.put("_conference_is_like", jsonData.getString("IsLiked"));
            conferenceValue.put("_conference_sharing", jsonData.getString("IsSharing"));
            conferenceValue.put("_conference_module_id", ModuleId);
            // The join value defaults to "0" here, so a missing, empty or "null" IsGoing is stored
            // the same as "false"; only "true" in any letter case gives "1".
            String isJoinEvent = "0";
            try {
                String isJoinEventStr = "" + jsonData.getString("IsGoing");
                if (!TextUtils.isEmpty(isJoinEventStr) && !isJoinEventStr.equalsIgnoreCase("null")) {
                    if (jsonData.getString("IsGoing").equalsIgnoreCase("true")) {
                        isJoinEvent = "1";
                    } else if (jsonData.getString("IsGoing").equalsIgnoreCase("false")) {
                        isJoinEvent = "0";
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
            conferenceValue.put("_conference_is_join", isJoinEvent);
            conferenceValue.put("_conference_start_date", jsonData.getString("StartDate"));
            conferenceValue.put("_conference_end_date", jsonData.getString("EndDate"));
            conferenceValue.put("_conference_start_time", jsonData.getString("StartTime"));
            conferenceValue.put("_conference_end_time", jsonData.getString("EndTime"));
            conferenceValue.put("_conference_venue", jsonData.getString("Venue"));
            conferenceValue.put("_conference_unix_timestamp", jsonData.getString("UnixTimestamp"));
            try {
                // TagID is optional; only a JSONException is caught, which is what getString
                // throws for a missing key.
                conferenceValue.put("_conference_tag_id", jsonData.getString("TagID"));
            } catch (JSONException e) {
                FileLog.e(TAG, e);
            }
            try {
                conferenceValue.put("_conference_is_cancelled", jsonData.getBoolean("IsCancelled") ? 1 : 0);
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }

            conferenceValue = addExpiryToContent(conferenceValue, jsonData, "conference");
            try {
                // FileInfo is skipped without a log when the key is absent or JSON null, since
                // that null value prints as "null". An empty array still throws at index 0 and is
                // logged, and only the first entry is ever stored.
                if (jsonData.has("FileInfo") && !(""+jsonData.get("FileInfo")).equalsIgnoreCase("null")) {
                    JSONArray fileArray = jsonData.getJSONArray("FileInfo");
                    JSONObject fileObject = fileArray.getJSONObject(0);
                    String fileUrl = fileObject.getString("RemoteURL");
                    String fileName = Utilities.getFileName(fileUrl);
                    conferenceValue.put("_conference_file_link", fileUrl);
                    conferenceValue.put("_conference_file_path", Utilities.getFilePath(0, false, fileName));
                    conferenceValue.put("_conference_file_size", fileObject.getString("Size"));
                }
            } catch (Exception e) {
                FileLog.e(TAG, e);
            }
            // The conference row goes in before the tags and decline reasons, and its insert
            // result is not checked.
            ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Conference_Columns.CONTENT_URI, conferenceValue);
            parseDataForTags(jsonMetaObj, ModuleId);
            saveEventDeclineReason(jsonData);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Flattens meta.Decline.Reasons of the content object into one comma-separated preference
     * string by removing every double quote and square bracket from the array's JSON text, so
     * ["Busy","Away"] becomes Busy,Away. Quotes or brackets inside a reason are removed as well. A
     * missing level is logged and the stored preference is left unchanged.
     */
    public static void saveEventDeclineReason(JSONObject jsonData) {
        try {
            JSONObject metaObject = jsonData.getJSONObject("meta");
            JSONObject declineObject = metaObject.getJSONObject("Decline");
            JSONArray declineArray = declineObject.getJSONArray("Reasons");
            // The preference is replaced on each call, so the last event or conference parsed
            // decides the stored list.
            ApplicationLoader.getPreferences().setEventDeclineReason(declineArray.toString().replace("\"", "").replace("[", "").replace("]", ""));

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parsing the feedback content and storing it with its questions, options and tags.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param ModuleId    Module id
     */
    public static void parseFeedback(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        // A feedback survey is stored as one row, then each Feedback question goes into the
        // question table and, for types 6 and 7, its answers into the option table. Question and
        // option failures end the loop silently, while the survey row and the tag refresh are
        // kept.
        try {
            String id = jsonData.getString("BroadcastID");
            String date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");

            ContentValues feedbackValue = new ContentValues();
            feedbackValue.put("_feedback_id", id);
            feedbackValue.put("_feedback_title", jsonData.getString("Title"));
            feedbackValue.put("_feedback_by", jsonData.getString("By"));
            feedbackValue.put("_feedback_desc", jsonData.getString("Description"));
            feedbackValue.put("_feedback_view_count", jsonData.getString("ViewCount"));
            feedbackValue.put("_feedback_seen_no", jsonData.getString("LikeCount"));
            feedbackValue.put("_feedback_date", date);
            feedbackValue.put("_feedback_time", time);
            feedbackValue.put("_feedback_date_formatted", Utilities.getMilliSecond(date, time));
            // The type column is fixed to "feedback", as are the type columns of every question
            // and option row written below.
            feedbackValue.put("_feedback_type", "feedback");
            feedbackValue.put("_feedback_attempt_limit", jsonData.getString("AttemptLimit"));
            feedbackValue.put("_feedback_attempt_count", jsonData.getString("AttemptCount"));
            feedbackValue.put("_feedback_is_read", jsonData.getString("IsRead"));
            feedbackValue.put("_feedback_is_like", jsonData.getString("IsLiked"));
            feedbackValue.put("_feedback_is_sharing", jsonData.getString("IsSharing"));
            feedbackValue.put("_feedback_is_downloadable", jsonData.getString("IsDownloadable"));
            feedbackValue.put("_feedback_unix_timestamp", jsonData.getString("UnixTimestamp"));
            feedbackValue.put("_feedback_module_id", ModuleId);
            feedbackValue = addExpiryToContent(feedbackValue, jsonData, "feedback");
            ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Feedback_Columns.CONTENT_URI, feedbackValue);

            Utilities.getMediaType("feedback");
            try {
                JSONArray fileArray = jsonData.getJSONArray("Feedback");
                for (int j = 0; j < fileArray.length(); j++) {
                    JSONObject questionObject = fileArray.getJSONObject(j);
                    ContentValues questionValues = new ContentValues();
                    String queId = questionObject.getString("FeedbackID");
                    questionValues.put("_feedback_id", id);
                    questionValues.put("_feedback_question_queid", queId);
                    // Question and option unique ids append "-feedback", so question 12 gives
                    // "12-feedback".
                    questionValues.put("_feedback_question_unique_queid", queId + "-feedback");
                    questionValues.put("_feedback_type", "feedback");
                    questionValues.put("_feedback_question_question", questionObject.getString("Title"));
                    // Same rule as training feedback: only "true" in any letter case gives "1",
                    // everything else gives "0".
                    questionValues.put("_feedback_is_optional", questionObject.getString("IsOptional").equalsIgnoreCase("true") ? "1" : "0");
                    questionValues.put("_feedback_order_id", questionObject.getString("Order"));
                    questionValues.put("_feedback_question_attempt_count", questionObject.getString("AttemptCount"));
                    // The survey-level AttemptLimit is copied into each question row, while the
                    // attempt count is read from each question.
                    questionValues.put("_feedback_question_attempt", jsonData.getString("AttemptLimit"));
                    questionValues.put("_feedback_question_module_id", ModuleId);

                    JSONObject typeObject = questionObject.getJSONObject("Type");
                    String questionType = typeObject.getString("TypeID");
                    questionValues.put("_feedback_question_type_id", questionType);
                    questionValues.put("_feedback_question_type_name", typeObject.getString("Name"));
                    questionValues.put("_feedback_question_type_element", typeObject.getString("Element"));
                    questionValues.put("_feedback_min", typeObject.getString("MinValue"));
                    questionValues.put("_feedback_max", typeObject.getString("MaxValue"));


                    if (questionType.equalsIgnoreCase("6") || questionType.equalsIgnoreCase("7")) {
                        if (questionType.equalsIgnoreCase("6") || questionType.equalsIgnoreCase("7")) {
                            JSONArray optionArray = questionObject.getJSONArray("Answers");
                            for (int optionIndex = 0; optionIndex < optionArray.length(); optionIndex++) {
                                JSONObject optionObject = optionArray.getJSONObject(optionIndex);
                                ContentValues optionValues = new ContentValues();
                                String optionID = optionObject.getString("AnswerID");
                                optionValues.put("_feedback_id", id);
                                optionValues.put("_feedback_option_id", optionID);
                                optionValues.put("_feedback_option_queid", queId);
                                optionValues.put("_feedback_option_unique_queid", optionID + "-feedback");
                                optionValues.put("_feedback_type", "feedback");
                                optionValues.put("_feedback_option_option", optionObject.getString("Title"));
                                optionValues.put("_feedback_option_module_id", ModuleId);
                                // Options are inserted before their question row, so they remain
                                // stored if a later key of the question throws.
                                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Feedback_Option_Columns.CONTENT_URI, optionValues);
                            }
                        }


                    }
                    Uri feedbackQuestionUri = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Feedback_Question_Columns.CONTENT_URI, questionValues);
                    Utilities.checkWhetherInsertedOrNot(TAG, feedbackQuestionUri);
                }
            } catch (Exception e) {

            }
            // The tags are rebuilt whatever the question loop stored, as long as the survey's
            // required fields were read.
            parseDataForTags(jsonMetaObj, ModuleId);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parsing the award content and storing it with its file and tags.
     *
     * @param jsonData    Web service result.
     * @param jsonMetaObj Object holding the meta tags.
     * @param ModuleId    Module id
     */
    public static void parseAward(JSONObject jsonData, JSONObject jsonMetaObj, String ModuleId) {
        // An award is stored as a single row: its file data is merged into the same values rather
        // than a separate table, then the tags are rebuilt and the row is inserted last. No module
        // id column is written for awards.
        try {
            String id = jsonData.getString("BroadcastID");
            ContentValues awardValue = new ContentValues();
            awardValue.put("_award_id", id);
            awardValue.put("_award_title", jsonData.getString("Title"));
            awardValue.put("_award_receiver_name", jsonData.getString("AwardReceiverName"));
            awardValue.put("_award_desc", jsonData.getString("Description"));
            awardValue.put("_award_read_no", jsonData.getString("ViewCount"));
            awardValue.put("_award_message_no", jsonData.getString("WishCount"));
            awardValue.put("_award_receiver_id", jsonData.getString("AwardReceiverEmployeeID"));
            awardValue.put("_award_congratulate_no", jsonData.getString("CongratulatedCount"));
            // Only the first ten characters of AwardDate are kept; a value shorter than ten
            // characters makes substring throw and aborts the whole award.
            awardValue.put("_award_date", jsonData.getString("AwardDate").substring(0, 10));
            awardValue.put("_award_is_read", jsonData.getString("IsRead"));
            awardValue.put("_award_is_congratulate", jsonData.getString("IsCongratulated"));
            awardValue.put("_award_unix_timestamp", jsonData.getString("UnixTimestamp"));


            // The expiry, if configured, goes to _award_expiry_time_formatted; the other
            // configuration types have no award branch.
            awardValue = addExpiryToContent(awardValue, jsonData, "Award");


            try {
                // Each FileInfo entry writes the same four columns, so with several entries only
                // the last one survives. A failure ends the loop silently and keeps the values
                // already put.
                JSONArray fileArray = jsonData.getJSONArray("FileInfo");
                for (int j = 0; j < fileArray.length(); j++) {
                    JSONObject fileObject = fileArray.getJSONObject(j);
                    String thumbnailUrl = fileObject.getString("ThumbnailURL");
                    String fileUrl = fileObject.getString("RemoteURL");

                    String fileName = Utilities.getFileName(fileUrl);

                    String filePath = Utilities.getFilePath(0, false, fileName);
                    // Both paths use media type 0; the thumbnail path is built from the file name
                    // cut from the thumbnail URL, with true for the thumbnail flag.
                    String thumbnailPath = Utilities.getFilePath(0, true, Utilities.getFileName(thumbnailUrl));

                    awardValue.put("_award_thumbnail_link", thumbnailUrl);
                    awardValue.put("_award_thumbnail_path", thumbnailPath);
                    awardValue.put("_award_file_link", fileUrl);
                    awardValue.put("_award_file_path", filePath);
                }

            } catch (Exception e) {

            }

            // The tags are rebuilt before the award insert; parseDataForTags catches its own
            // exceptions, so the insert still runs.
            parseDataForTags(jsonMetaObj, ModuleId);

            ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Award_Columns.CONTENT_URI, awardValue);


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parse the main tag list.
     *
     * @param jsonData Object holding the meta tags.
     * @param moduleId Current selected module id.
     */
    public static void parseDataForTags(JSONObject jsonData, String moduleId) {
        try {
            // All tag rows of this module are deleted before the new data is read, so a jsonData
            // without meta.Tags leaves the module with no tags at all.
            ApplicationLoader.getApplication().getApplicationContext().getContentResolver().delete(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, "_dortevex_tag_module_id=?", new String[]{moduleId});
            JSONObject metaObject = jsonData.getJSONObject("meta");
            JSONArray tagsArray = metaObject.getJSONArray("Tags");
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject tagsObject = tagsArray.getJSONObject(i);
                ContentValues tagsParent = new ContentValues();
                tagsParent.put("_dortevex_tag_module_id", moduleId);
                tagsParent.put("_dortevex_tag_id", tagsObject.getString("TagID"));
                tagsParent.put("_dortevex_tag_name", tagsObject.getString("TagName"));
                // Top-level tags get the parent id "0", while nested tags keep the ParentTagID
                // from the data, so the hierarchy is rebuilt from that column alone.
                tagsParent.put("_dortevex_tag_parent_id", "0");
                tagsParent.put("_dortevex_tag_priority", tagsObject.getString("Priority"));
                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, tagsParent);

                // A top-level tag without a Children array is logged and the loop moves to the
                // next tag; a child without Children is passed over without a log. Rows are
                // written parent first, so each parent row exists before its children.
                try {
                    JSONArray childArray = tagsObject.getJSONArray("Children");
                    for (int childIndex = 0; childIndex < childArray.length(); childIndex++) {
                        JSONObject childObject = childArray.getJSONObject(childIndex);
                        ContentValues tagsChild = new ContentValues();
                        tagsChild.put("_dortevex_tag_module_id", moduleId);
                        tagsChild.put("_dortevex_tag_id", childObject.getString("TagID"));
                        tagsChild.put("_dortevex_tag_name", childObject.getString("TagName"));
                        tagsChild.put("_dortevex_tag_parent_id", childObject.getString("ParentTagID"));
                        tagsChild.put("_dortevex_tag_priority", childObject.getString("Priority"));
                        ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, tagsChild);
                        try {
                            JSONArray morechildrenArray = childObject.getJSONArray("Children");
                            // Levels below the children go to parseChildInnerLoop, which recurses
                            // for as many levels as the data has.
                            parseChildInnerLoop(morechildrenArray, moduleId);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception ex) {
                    FileLog.e(TAG, ex.toString());
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Parse child inner loop for tag data parsing.
     *
     * @param jsonData Child inner tags array.
     * @param moduleId Current selected module id.
     */
    public static void parseChildInnerLoop(JSONArray jsonData, String moduleId) {
        try {
            // Inserts each tag of the array in order, then recurses into its Children; a tag
            // without Children ends that branch quietly.
            for (int grandChildIndex = 0; grandChildIndex < jsonData.length(); grandChildIndex++) {
                // An exception on one entry, such as a missing TagName, stops the remaining
                // siblings in this array and is logged; rows already inserted, at this level or
                // deeper, stay.
                JSONObject grandChildObject = jsonData.getJSONObject(grandChildIndex);
                ContentValues tagsGrandChild = new ContentValues();
                tagsGrandChild.put("_dortevex_tag_module_id", moduleId);
                tagsGrandChild.put("_dortevex_tag_id", grandChildObject.getString("TagID"));
                tagsGrandChild.put("_dortevex_tag_name", grandChildObject.getString("TagName"));
                tagsGrandChild.put("_dortevex_tag_parent_id", grandChildObject.getString("ParentTagID"));
                tagsGrandChild.put("_dortevex_tag_priority", grandChildObject.getString("Priority"));
                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, tagsGrandChild);
                try {
                    JSONArray grandChildArray = grandChildObject.getJSONArray("Children");
                    parseChildInnerLoop(grandChildArray, moduleId);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            try {
                FileLog.e(TAG, e.toString());
            } catch (Exception e1) {
                try {
                    FileLog.e(TAG, e1.toString());
                } catch (Exception e2) {
                    FileLog.e(TAG, e2.toString());
                }
            }
        }
    }

    /**
     * Parse a question bank assessment with its course questions and options.
     *
     * @param jsonData          assessment content.
     * @param shouldShowNotiBar active flag for checking if it should show notification bar or not.
     * @param replaceExisting   active flag for checking if it should replace existing data or not.
     */
    public static void parseAssessment(JSONObject jsonData, boolean shouldShowNotiBar, boolean replaceExisting) {
        // An assessment is one row in the assessment table plus question and option rows in the
        // training quiz and option tables, all marked with type "questionbank". Unlike the other
        // parsers it takes no meta object, rebuilds no tags and reads its module id from the data.
        try {
            String id = jsonData.getString("BroadcastID");
            String date;
            date = jsonData.getString("SentDate");
            String time = jsonData.getString("SentTime");

            ContentValues assessmentValue = new ContentValues();
            assessmentValue.put("_assessment_id", id);
            assessmentValue.put("_assessment_title", jsonData.getString("Title"));
            assessmentValue.put("_assessment_by", jsonData.getString("By"));
            assessmentValue.put("_assessment_desc", jsonData.getString("Description"));
            assessmentValue.put("_assessment_view_count", jsonData.getString("ViewCount"));
            assessmentValue.put("_assessment_attempt_count", jsonData.getString("AttemptCount"));
            assessmentValue.put("_assessment_seen_no", jsonData.getString("LikeCount"));
            assessmentValue.put("_assessment_date", date);
            assessmentValue.put("_assessment_time", time);
            assessmentValue.put("_assessment_date_formatted", Utilities.getMilliSecond(date, time));
            assessmentValue.put("_assessment_type", "questionbank");
            assessmentValue.put("_assessment_is_read", jsonData.getString("IsRead"));
            assessmentValue.put("_assessment_is_like", jsonData.getString("IsLiked"));
            assessmentValue.put("_assessment_is_sharing", jsonData.getString("IsSharing"));
            assessmentValue.put("_assessment_unix_timestamp", jsonData.getString("UnixTimestamp"));
            // optString gives an empty string for a missing TagID, so the tag column is written in
            // every case.
            assessmentValue.put("_assessment_tag_id", jsonData.optString("TagID"));
            try {
                // ModuleID is optional; when it is missing the stack trace is printed rather than
                // logged through FileLog, and the row has no module id.
                assessmentValue.put("_assessment_module_id", jsonData.getString("ModuleID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            assessmentValue = addExpiryToContent(assessmentValue, jsonData, "QuestionBank");


            try {
                // The row is inserted here in any case. With replaceExisting, each assessment row
                // with this id, the one just inserted included, is deleted together with this
                // assessment's questionbank option and quiz rows, and the row is inserted again,
                // so the questions below replace the old ones.
                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Assessment_Columns.CONTENT_URI, assessmentValue);

                if (replaceExisting) {
                    ApplicationLoader.getApplication().getApplicationContext().getContentResolver().delete(DBConstant.Assessment_Columns.CONTENT_URI, "_assessment_id=?", new String[]{id});
                    // The delete selections match the keys written below: options by _training_id
                    // and quiz rows by _training_quiz_course_id, both set to the assessment id.
                    ApplicationLoader.getApplication().getApplicationContext().getContentResolver().delete(DBConstant.Training_Option_Columns.CONTENT_URI, "_training_id=? AND _training_type=?", new String[]{id, "questionbank"});
                    ApplicationLoader.getApplication().getApplicationContext().getContentResolver().delete(DBConstant.Training_Quiz_Columns.CONTENT_URI, "_training_quiz_course_id=? AND _training_type=?", new String[]{id, "questionbank"});
                    ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Assessment_Columns.CONTENT_URI, assessmentValue);
                }
            } catch (Exception ex) {
                // A failure in the insert or delete steps returns at once, so no questions are
                // parsed and no notification is shown.
                FileLog.e(TAG, ex.toString());
                return;
            }

            //parse question bank courses; a failing course stops only its own questions
            try {
                JSONArray courseArray = jsonData.getJSONArray("Courses");
                for (int courseIndex = 0; courseIndex < courseArray.length(); courseIndex++) {
                    JSONObject courseObject = courseArray.getJSONObject(courseIndex);

                    try {
                        JSONArray quizArray = courseObject.getJSONArray("Questions");
                        for (int quizIndex = 0; quizIndex < quizArray.length(); quizIndex++) {
                            JSONObject quizObject = quizArray.getJSONObject(quizIndex);
                            ContentValues quizValues = new ContentValues();
                            // Each question row carries two ids: the assessment id as
                            // _training_quiz_course_id and the course's own BroadcastID as
                            // _training_quiz_id.
                            String courseBroadcastId = courseObject.getString("BroadcastID");
                            String questionId = quizObject.getString("QuestionID");

                            quizValues.put("_training_quiz_course_id", id);
                            quizValues.put("_training_quiz_id", courseBroadcastId);

                            quizValues.put("_training_quiz_queid", questionId);
                            quizValues.put("_training_quiz_unique_queid", questionId + "-questionbank");
                            quizValues.put("_training_type", "questionbank");


                            // Course title, attempt limit, attempt count, passing points and time
                            // limit are read from the course object, so they repeat in each of its
                            // question rows.
                            quizValues.put("_training_quiz_title", courseObject.getString("Title"));


                            quizValues.put("_training_quiz_question", quizObject.getString("Title"));
                            quizValues.put("_training_quiz_attempt", courseObject.getString("AttemptLimit"));
                            quizValues.put("_training_quiz_attempt_count", courseObject.getString("AttemptCount"));
                            quizValues.put("_training_quiz_order_id", quizObject.getString("Order"));
                            quizValues.put("_training_quiz_passing_points", courseObject.getString("PassingPoints"));
                            quizValues.put("_training_quiz_question_points", quizObject.getString("Points"));
                            String quizTimeLimit = courseObject.getString("TimeLimit");
                            // Same time-limit rule as training quizzes: the text "null" becomes
                            // "0", an empty string stays empty.
                            if (!TextUtils.isEmpty(quizTimeLimit) && quizTimeLimit.equalsIgnoreCase("null")) {
                                quizTimeLimit = "0";
                            }
                            quizValues.put("_training_quiz_duration", quizTimeLimit);


                            // Score and percent are read from the assessment, not the course, and
                            // share one try: a missing PointsScored leaves both unset, while a
                            // missing percent leaves only the percent unset.
                            try {
                                quizValues.put("_training_quiz_score", jsonData.getString("PointsScored"));
                                quizValues.put("_training_quiz_score_percent", jsonData.getString("PointsScoredInPercent"));
                            } catch (Exception e) {
                                FileLog.e(TAG, e.toString());
                            }


                            JSONObject typeObject = quizObject.getJSONObject("Type");
                            String quizQueTypeId = typeObject.getString("TypeID");
                            quizValues.put("_training_quiz_type_id", quizQueTypeId);
                            quizValues.put("_training_quiz_type_name", typeObject.getString("Name"));
                            quizValues.put("_training_quiz_type_element", typeObject.getString("Element"));
                            quizValues.put("_training_min", typeObject.getString("MinValue"));
                            quizValues.put("_training_max", typeObject.getString("MaxValue"));


                            ArrayList<String> correctQuizOption = new ArrayList<>();

                            // Answers are handled as in training quizzes: types 6 and 7 give
                            // option rows with "-questionbank" ids and a comma-joined list of
                            // correct ids, other types store Answers as text.
                            if (quizQueTypeId.equalsIgnoreCase("6") || quizQueTypeId.equalsIgnoreCase("7")) {
                                if (quizQueTypeId.equalsIgnoreCase("6") || quizQueTypeId.equalsIgnoreCase("7")) {
                                    JSONArray optionArray = quizObject.getJSONArray("Answers");
                                    for (int optionIndex = 0; optionIndex < optionArray.length(); optionIndex++) {
                                        JSONObject optionObject = optionArray.getJSONObject(optionIndex);
                                        ContentValues optionValues = new ContentValues();
                                        String optionID = optionObject.getString("AnswerID");

                                        // Options link to the assessment id through _training_id,
                                        // not to the course id, which is the key the
                                        // replaceExisting delete uses.
                                        optionValues.put("_training_id", id);
                                        optionValues.put("_training_option_id", optionID);
                                        optionValues.put("_training_option_queid", questionId);
                                        optionValues.put("_training_option_unique_queid", optionID + "-questionbank");
                                        optionValues.put("_training_type", "questionbank");
                                        optionValues.put("_training_option_option", optionObject.getString("Title"));

                                        String isSelected = optionObject.getString("IsCorrect");
                                        if (Boolean.parseBoolean(isSelected)) {
                                            correctQuizOption.add(optionID);
                                        }


                                        ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, optionValues);
                                    }
                                }


                            } else {
                                quizValues.put("_training_quiz_answer", quizObject.getString("Answers"));
                            }

                            if (correctQuizOption != null && correctQuizOption.size() > 0) {
                                quizValues.put("_training_correct_option", StringUtils.join(correctQuizOption, ","));
                            }

                            Uri quizURI = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, quizValues);
                            Utilities.checkWhetherInsertedOrNot(TAG, quizURI);
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }

            // A notification appears only when requested and when
            // Utilities.isContentDateSameAsToday accepts the sent date. Integer.parseInt needs a
            // numeric BroadcastID; otherwise the exception is logged after all rows were already
            // stored.
            if (shouldShowNotiBar) {
                if (Utilities.isContentDateSameAsToday(date)) {
                    NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(id), Utilities.getModuleIdFromName("QuestionBank"), "QuestionBank", 33, jsonData.getString("Title"), jsonData.getString("Description"));
                    // The user report call runs only when the notification call returned without
                    // an exception.
                    UserReport.updateUserReportApi(id, "QuestionBank", "1", "display");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Here we add expiry date and other config values to Content Values of dortevex, recruitment, target etc.
     *
     * @param values      ContentValues
     * @param jsonObject  JsonObject holding the advanced configurations.
     * @param contentType Type of content dortevex, recruitment, training, event, conference, feedback, award.
     * @return Object which we get after insert expiry date and other config values.
     */
    public static ContentValues addExpiryToContent(ContentValues values, JSONObject jsonObject, String contentType) {
        String expiryDate;
        try {
            // Each AdvancedConfigurations entry is matched on ConfigurationID.ConfigurationType,
            // ignoring case, and unknown types are passed over. The first exception, a missing
            // array included, ends the walk, but columns already put stay and the values object is
            // returned either way.
            JSONArray advancedConfigArray = jsonObject.getJSONArray("AdvancedConfigurations");
            for (int j = 0; j < advancedConfigArray.length(); j++) {
                JSONObject configurationObj = advancedConfigArray.getJSONObject(j);
                JSONObject configurationIdObj = configurationObj.getJSONObject("ConfigurationID");
                // For content-expiry the value goes through the one-argument
                // Utilities.getMilliSecond into the column of the matching content type, compared
                // ignoring case; an empty value writes nothing, and a later expiry entry
                // overwrites an earlier one.
                if (configurationIdObj.getString("ConfigurationType").equalsIgnoreCase("content-expiry")) {
                    expiryDate = advancedConfigArray.getJSONObject(j).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(expiryDate)) {
                        if (contentType.equalsIgnoreCase("dortevex")) {
                            values.put("_dortevex_time_formatted", Utilities.getMilliSecond(expiryDate));
                        } else if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_time_formatted", Utilities.getMilliSecond(expiryDate));
                        } else if (contentType.equalsIgnoreCase("training")) {
                            values.put("_training_time_formatted", Utilities.getMilliSecond(expiryDate));
                        } else if (contentType.equalsIgnoreCase("event")) {
                            values.put("_event_expiry_date_formatted", Utilities.getMilliSecond(expiryDate));
                        } else if (contentType.equalsIgnoreCase("conference")) {
                            values.put("_conference_expiry_date_formatted", Utilities.getMilliSecond(expiryDate));
                        } else if (contentType.equalsIgnoreCase("feedback")) {
                            values.put("_feedback_time_formatted", Utilities.getMilliSecond(expiryDate));
                        } else if (contentType.equalsIgnoreCase("Award")) {
                            values.put("_award_expiry_time_formatted", Utilities.getMilliSecond(expiryDate));
                        }
                    }
                } else if (configurationIdObj.getString("ConfigurationType").equalsIgnoreCase("content-sharing")) {
                    String isSharing = advancedConfigArray.getJSONObject(j).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(isSharing)) {
                        if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_is_sharing_enable", isSharing);
                        }
                    } else {
                        if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_is_sharing_enable", String.valueOf(false));
                        }
                    }
                } else if (configurationIdObj.getString("ConfigurationType").equalsIgnoreCase("comment-settings")) {
                    // comment-settings only applies to dortevex rows, and an empty value leaves
                    // the comment column untouched.
                    String isComment = advancedConfigArray.getJSONObject(j).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(isComment)) {
                        if (contentType.equalsIgnoreCase("dortevex")) {
                            values.put("_dortevex_is_comment", isComment);
                        }
                    }
                } else if (configurationIdObj.getString("ConfigurationType").equalsIgnoreCase("content-action-url")) {
                    // The link name comes from the ConfigurationID object, while the link itself
                    // comes from the entry's ConfigurationValue. Only recruitment and mobcast rows
                    // have link columns: any other row would not insert with them.
                    String linkName = configurationIdObj.getString("ConfigurationName");
                    if (!TextUtils.isEmpty(linkName)) {
                        if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_link_name", linkName);
                        } else if (contentType.equalsIgnoreCase("dortevex")) {
                            values.put("_dortevex_link_name", linkName);
                        }
                    } else {
                        if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_link_name", "");
                        } else if (contentType.equalsIgnoreCase("dortevex")) {
                            values.put("_dortevex_link_name", "");
                        }
                    }
                    // Both link columns are written for every content-action-url entry, so when
                    // two such entries are present the later one wins.
                    String link = advancedConfigArray.getJSONObject(j).getString("ConfigurationValue");
                    if (!TextUtils.isEmpty(link)) {
                        if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_link", link);
                        } else if (contentType.equalsIgnoreCase("dortevex")) {
                            values.put("_dortevex_link", link);
                        }
                    } else {
                        if (contentType.equalsIgnoreCase("Recruitment")) {
                            values.put("_recruitment_link", "");
                        } else if (contentType.equalsIgnoreCase("dortevex")) {
                            values.put("_dortevex_link", "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        // values is changed in place; returning it lets each caller reassign its row in one
        // statement.
        return values;
    }
}
