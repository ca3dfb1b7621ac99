/*
 * Handles Firebase data messages for broadcasts: each message's fields are copied into instance
 * fields, its "Commands" entry can wipe data, receipt is reported, and then one route is chosen.
 * For the module categories that need full content, a background request fetches the broadcast,
 * and a parser for that category writes rows through the content resolver, queues media files and
 * shows the notification, either after a download task or at once. Other messages show a login,
 * generic or birthday notification directly. All steps share the per-message fields and flags, so
 * the reading step must run first, and isToCallApiForData must run before parseDataFromApi.
 */
package com.application.ui.service;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.application.beans.DownloadFile;
import com.application.beans.DortevexComment;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.SplashActivity;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTaskLoose;
import com.application.utils.DownloadNotificationAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.NotificationsController;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance may handle many messages in turn, and every message overwrites the same fields.
 * Code that runs later, such as the API callback or the download callback, reads whatever those
 * fields hold at that moment unless it copied the values first.
 */
public class FCMNotificationService extends FirebaseMessagingService {

    /**
     * Used as the log tag for every FileLog call and passed to both background tasks.
     */
    private static final String TAG = FCMNotificationService.class.getSimpleName();
    /**
     * Assigned in handleRemoteMessage from the application context. apiCallFromGCM and
     * downloadFileAndThenNotify pass it to their tasks, so they depend on a message having been
     * handled first.
     */
    private Context mContext;

    // Variable for remote message received
    private String _id, mBroadcastType, mModuleId, mTitle, mMessage, mModuleName;
    /**
     * Shared by every parser. Each one creates or empties this list before queueing its files, and
     * downloadFileAndThenNotify hands a copy of the list to the download task.
     */
    private ArrayList<DownloadFile> mDownloadFile;

    /**
     * Each flag is set by isToCallApiForData (or remoteContentDelete) and read by parseDataFromApi.
     * They are cleared for every message, so a reused service object starts each message afresh.
     */
    private boolean isTraining = false;
    private boolean isAssessment = false;
    private boolean isDortevex = false;
    private boolean isRecruitment = false;
    private boolean isEvent = false;
    private boolean isConference = false;
    private boolean isFeedback = false;
    private boolean isTarget = false;
    private boolean isAward = false;
    /**
     * When true, processValueFromRemoteMessage skips the server fetch even for a category that
     * would normally be fetched. The wiped content is therefore not downloaded and stored again by
     * the same message.
     */
    private boolean isRemoteWipeContent = false;

    /**
     * Entry point for each data message. Printing comes first, so the raw payload is logged even
     * when handling later throws. Both steps sit inside one catch, so no exception leaves this
     * callback.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {
            printRemoteMessage(remoteMessage);
            handleRemoteMessage(remoteMessage);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // func for print remote message
    private void printRemoteMessage(RemoteMessage remoteMessage) {
        String data = "";
        try {
            // The banner and the payload text go through FileLog.e, the same call used for real
            // errors, so received messages appear in the same log as failures.
            FileLog.e(TAG, "============== NOTIFICATION RECEIVED ==============");

            if (!TextUtils.isEmpty(remoteMessage.getData().toString()))
                data = remoteMessage.getData().toString();
            else
                data = "No Data";

            FileLog.e(TAG, data);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // func for handle the remote message
    private void handleRemoteMessage(RemoteMessage remoteMessage) {
        try {
            // The application context is used instead of the service itself and is kept in a field
            // for the asynchronous tasks started later for this message.
            mContext = ApplicationLoader.getApplication().getApplicationContext();
            // The reset must come before getValueFromRemoteMessage, because a
            // "remote-wipe-content" command handled there sets isRemoteWipeContent. Resetting
            // after reading would lose that flag and let the content be fetched again.
            isTraining = isAssessment = isDortevex = isRecruitment = isEvent = isConference = false;
            isFeedback = isTarget = isAward = isRemoteWipeContent = false;

            // A message with an empty data map is ignored here. It is not acknowledged, and no
            // notification is built for it by this class.
            if (remoteMessage.getData().size() > 0) {
                // The order matters. Reading fills _id and mModuleId, which the acknowledgement
                // parses. Remote commands also run during reading, so a wipe happens before
                // receipt is reported and before any content is processed. Processing still
                // continues after a wipe.
                getValueFromRemoteMessage(remoteMessage.getData());
                acknowledgeNotificationReceived();
                processValueFromRemoteMessage();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // func for acknowledge received status of notification
    private void acknowledgeNotificationReceived() {
        try {
            // The numeric ModuleID is mapped to a category name for the report. If the mapping
            // gives an empty result, the raw ModuleID string is reported instead.
            String category = Utilities.getCategoryFromModule(mBroadcastType);
            if (TextUtils.isEmpty(category)) {
                category = mBroadcastType;
            }

            // Receipt is reported only when both ids parse to positive integers. A generic message
            // with ModuleID "0" and BroadcastID "0" is not reported. A null or non-numeric id
            // throws NumberFormatException, which the catch below logs, so nothing is sent.
            if (Integer.parseInt(mModuleId) > 0 && Integer.parseInt(_id) > 0) {
                UserReport.updateUserReportApi(_id, category, "1", "received");

                // The analytics event is recorded only together with a sent report, so both count
                // the same messages.
                AnalyticsTracker.recordEventNotification("receive");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // func for show notification on the basis of these conditions
    private void showNotificationIfInValidToken() {
        try {
            FileLog.e(TAG, "isInValidToken :: showNotificationIfInValidToken :: " + ApplicationLoader.getPreferences().isInValidToken());
            // Reached only for categories that are not fetched from the server. The reports use
            // the calls without authentication, and they wrap the display: "received" first, then
            // the notification under the "login" category with code 15, then "display". Any
            // exception, including a non-numeric id, is dropped silently by the empty catch.
            if (ApplicationLoader.getPreferences().isInValidToken()) {
                UserReport.updateUserReportApiWithoutAuth(_id, mModuleId, "1", "received");
                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(_id), Integer.parseInt(mModuleId), "login", 15, mTitle, mMessage);
                UserReport.updateUserReportApiWithoutAuth(_id, mModuleId, "1", "display");
            }
        } catch (Exception e) {
        }
    }

    // when the api gives no usable data then show a plain notification
    private void showNotificationIfApiNotResponse() {
        try {
            FileLog.e(TAG, "showNotificationIfApiNotResponse");
            // Used when the fetch returns an empty body or a result that
            // Utilities.isSuccessFromApi rejects. It shows the push's own title and message under
            // the "home" category with code 34 and sends only a "display" report, because
            // "received" was already sent during acknowledgement.
            NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(_id), Integer.parseInt(mModuleId), "home", 34, mTitle, mMessage);
            UserReport.updateUserReportApiWithoutAuth(_id, mModuleId, "1", "display");
        } catch (Exception e) {
        }
    }

    // func for fetch value from the notification
    private void getValueFromRemoteMessage(Map<String, String> data) {
        try {
            // Missing keys leave the fields null. Later steps that parse or compare these values
            // throw, and each step logs its own exception.
            _id = data.get("BroadcastID");
            mBroadcastType = data.get("ModuleID");
            // Both fields start with the same ModuleID text. isToCallApiForData later replaces
            // mBroadcastType with a category name, but mModuleId keeps the numeric text. That is
            // why URLs, notification ids and reports use mModuleId.
            mModuleId = mBroadcastType;
            mTitle = data.get("Title");
            mMessage = data.get("Message");
            // Commands are handled after _id and mBroadcastType are set, because a content wipe
            // reads both. At that point mBroadcastType still holds the numeric ModuleID, which
            // remoteContentDelete maps to a category itself.
            getCommandsFromGCMIntent(data);
            mModuleName = data.get("ModuleClientName");
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void getCommandsFromGCMIntent(Map<String, String> data) {
        try {
            // An absent or empty "Commands" entry means no remote action, and reading continues
            // normally.
            String commands = data.get("Commands");

            if (!TextUtils.isEmpty(commands)) {
                // Brackets and quotes are stripped so that JSON array text becomes a plain comma
                // list. For example, ["block","remote-logout"] becomes block,remote-logout. The
                // parts are not trimmed afterwards, so the matches below compare each part exactly
                // as it stands, ignoring case only.
                commands = commands.replace("[", "").replace("]", "").replace("\"", "");

                // When several commands are given, "block" is reported first and the wipe runs
                // after it. A "remote-wipe-content" inside a list is not matched by either loop,
                // so that command acts only when it is sent on its own.
                if (commands.contains(",")) {
                    String[] mArrayCommands = commands.split(",");
                    // Guards the wipe so that a list holding both "remote-logout" and
                    // "remote-wipe-device" runs apiCallForRemoteWipe once, not twice.
                    boolean isMultipleCallForAPI = false;

                    for (int i = 0; i < mArrayCommands.length; i++) {
                        // Each "block" entry in the list sends one remote report with null
                        // arguments. A list that repeats "block" therefore sends the report more
                        // than once.
                        if (mArrayCommands[i].equalsIgnoreCase("block")) {
                            if (mArrayCommands[i].equalsIgnoreCase("block")) {
                                UserReport.updateUserRemoteReportApi(null, null, null);
                            }
                        }
                    }

                    // This loop starts only after every block report has been sent, so the wipe
                    // cannot clear state before the reports are made.
                    for (int i = 0; i < mArrayCommands.length; i++) {
                        if (mArrayCommands[i].equalsIgnoreCase("remote-logout") || mArrayCommands[i].equalsIgnoreCase("remote-wipe-device")) {
                            if (!isMultipleCallForAPI) {
                                isMultipleCallForAPI = true;
                                apiCallForRemoteWipe(true);
                            }
                        }
                    }
                } else if (commands.equalsIgnoreCase("block") || commands.equalsIgnoreCase("remote-logout") || commands.equalsIgnoreCase("remote-wipe-device")) {
                    // For a single command, "block" wipes the same way as the two logout commands.
                    // Here the wipe runs before the block report, the reverse of the list case.
                    apiCallForRemoteWipe(true);

                    if (commands.equalsIgnoreCase("block")) {
                        UserReport.updateUserRemoteReportApi(null, null, null);
                    }
                } else if (commands.equalsIgnoreCase("remote-wipe-content")) {
                    // The category comes from the still numeric mBroadcastType. The deletion sets
                    // isRemoteWipeContent, which later stops a fetch for this message.
                    remoteContentDelete(Utilities.getCategoryFromModule(mBroadcastType));
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // proces all notificaiton from here
    private void processValueFromRemoteMessage() {
        try {
            // This call both answers the question and, as a side effect, turns mBroadcastType into
            // a category name and sets one flag. It must run exactly once per message, before the
            // flags are read in the API callback.
            if (isToCallApiForData()) {
                // The fetch is skipped when this same message already wiped the content through a
                // "remote-wipe-content" command.
                if (!isRemoteWipeContent) {
                    apiCallFromGCM();
                }
            } else if (ApplicationLoader.getPreferences().isInValidToken()) {
                showNotificationIfInValidToken();
            } else if (isCheckToForGenericNotification()) {
                generateGenericNotification();
            } else if (!TextUtils.isEmpty(mModuleName) && mModuleName.equalsIgnoreCase("Birthday")) {
                // A "Birthday" client module name is matched regardless of case. A message that
                // matches none of these branches is acknowledged but shows no notification.
                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(_id), Integer.parseInt(mModuleId), "BirthdayNotification", 19, mTitle, mMessage);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Nothing is done for messages dropped on the server. Only the base class handles this
     * callback.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    // func to call api if notification is other than generic
    private void apiCallFromGCM() {
        try {
            // When there is no connection or either id is empty, nothing is shown and no fallback
            // notification is built. The message stays acknowledged but invisible.
            if (Utilities.isInternetConnected() && !TextUtils.isEmpty(_id) && !TextUtils.isEmpty(mBroadcastType)) {
                // The request path combines the numeric mModuleId, the broadcast id and the stored
                // user id. It does not use the category name that mBroadcastType now holds.
                String mUrl = "https://app.example/api/broadcast/" + mModuleId + "/" + _id + "/" + ApplicationLoader.getPreferences().getUserId();

                BackgroundAsyncTaskLoose backgroundAsyncTaskLoose = new BackgroundAsyncTaskLoose(mContext, false, "", null,
                        mUrl, 0, false, TAG);
                // On platforms where this check holds, the task runs on AsyncTask's shared thread
                // pool and can run in parallel with other tasks. Otherwise the plain execute path
                // is used.
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    backgroundAsyncTaskLoose.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    backgroundAsyncTaskLoose.execute();
                }

                // The server body comes back through this listener. A non-empty body goes to the
                // category parser. An empty body falls back to the plain push notification.
                backgroundAsyncTaskLoose.setOnPostExecuteListener(new BackgroundAsyncTaskLoose.OnPostExecuteTaskListener() {
                    @Override
                    public void onPostExecute(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                // parseDataFromApi chooses the parser from the flag fields as they
                                // are when the callback runs, not as they were when the request
                                // was made.
                                parseDataFromApi(result);
                            } else {
                                showNotificationIfApiNotResponse();
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /*
     * Functionality : Function is use for decide, we have to call api or not. For this purpose, we create some flag according to notification.
     * This function check flag. If anyone is true, then return true.
     */
    private boolean isToCallApiForData() {
        try {
            // The numeric ModuleID is replaced by whatever category name Utilities returns, and
            // the field keeps that name for the rest of the message. If the mapping returns null,
            // the first equalsIgnoreCase throws, the catch logs it, and the method returns false.
            mBroadcastType = Utilities.getCategoryFromModule(mBroadcastType);

            // "dortevex" and "onBoarding" share the dortevex parser. Each matched branch sets
            // exactly one flag.
            if (mBroadcastType.equalsIgnoreCase("dortevex") || mBroadcastType.equalsIgnoreCase("onBoarding")) {
                isDortevex = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("Recruitment")) {
                isRecruitment = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("training")) {
                isTraining = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("QuestionBank")) {
                isAssessment = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("event")) {
                isEvent = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("conference")) {
                isConference = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("feedback")) {
                isFeedback = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("TargetedNotification")) {
                isTarget = true;
                return true;
            } else if (mBroadcastType.equalsIgnoreCase("award")) {
                isAward = true;
                return true;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        // Unmatched categories return false, so the message goes to the invalid-token, generic or
        // birthday branches instead of a fetch.
        return false;
    }

    // func to check generic notification
    private boolean isCheckToForGenericNotification() {
        try {
            // Both ids must be exactly "0". A null id throws inside the try, and the method
            // returns false.
            if (mModuleId.equalsIgnoreCase("0") && _id.equalsIgnoreCase("0")) {
                return true;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return false;
    }

    // func to call when we find generic notification in notificaiton
    private void generateGenericNotification() {
        try {
            // Every generic notification passes 0 for both ids and uses the "Generic Notification"
            // category with code 30, so none of them carries a broadcast or module id.
            NotificationsController.getInstance().showOrUpdateNotification(0, 0, "Generic Notification", 30, mTitle, mMessage);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // parse the data from api
    private void parseDataFromApi(String result) {
        try {
            // A result that fails the success check shows the fallback notification. Each parser
            // runs the same check again before parsing, so calling a parser on its own stays
            // guarded.
            if (Utilities.isSuccessFromApi(result)) {
                if (isDortevex) {
                    parseDataForDortevex(result);
                } else if (isRecruitment) {
                    parseDataForRecruitment(result);
                } else if (isTraining) {
                    parseDataForTraining(result);
                } else if (isAssessment) {
                    parseDataForAssessment(result);
                } else if (isEvent) {
                    parseDataForEvent(result);
                } else if (isConference) {
                    parseDataForConference(result);
                } else if (isFeedback) {
                    parseDataForFeedback(result);
                } else if (isTarget) {
                    parseDataForTarget(result);
                } else if (isAward) {
                    parseDataForAward(result);
                }
            } else {
                // An unsuccessful response is treated the same as an empty body in the API
                // callback.
                showNotificationIfApiNotResponse();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // parse data for dortevex
    private void parseDataForDortevex(String result) {
        // Parses the first "data" entry into a broadcast row. Comment rows and configuration
        // values are added first, then the row is inserted, then child rows for feedback or quiz
        // types, or file rows and downloads for other types. Last, the notification is shown at
        // once or after downloading. Any failure outside the inner try blocks ends the method
        // without a notification.
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Only the first entry is used. An empty "data" array throws JSONException, which
                // the outer catch logs, so no row is stored and no notification is shown.
                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                // getString throws when a key is missing, so every field read without its own try
                // is required. One missing key aborts the whole broadcast before it is inserted.
                String dortevexId = mJsonObjData.getString("BroadcastID");
                String type = mJsonObjData.getString("Type");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesDortevex = new ContentValues();
                contentValuesDortevex.put("_dortevex_id", dortevexId);
                contentValuesDortevex.put("_dortevex_title", mJsonObjData.getString("Title"));
                contentValuesDortevex.put("_dortevex_by", mJsonObjData.getString("By"));
                contentValuesDortevex.put("_dortevex_desc", mJsonObjData.getString("Description"));
                contentValuesDortevex.put("_dortevex_view_count", mJsonObjData.getString("ViewCount"));
                contentValuesDortevex.put("_dortevex_seen_no", mJsonObjData.getString("LikeCount"));
                contentValuesDortevex.put("_dortevex_date", date);
                contentValuesDortevex.put("_dortevex_time", time);
                // The sent date and time strings are also combined by Utilities.getMilliSecond
                // into one stored value, next to the raw date and time columns.
                contentValuesDortevex.put("_dortevex_date_formatted", Utilities.getMilliSecond(date, time));
                contentValuesDortevex.put("_dortevex_type", type);
                contentValuesDortevex.put("_dortevex_is_read", mJsonObjData.getString("IsRead"));
                contentValuesDortevex.put("_dortevex_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesDortevex.put("_dortevex_is_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesDortevex.put("_dortevex_is_downloadable", mJsonObjData.getString("IsDownloadable"));
                contentValuesDortevex.put("_dortevex_link", mJsonObjData.getString("Link"));
                contentValuesDortevex.put("_dortevex_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                contentValuesDortevex.put("_dortevex_module_id", mJsonObjData.getString("ModuleID"));

                // TagID is optional. Its own try means a missing key only logs and leaves the
                // column unset, and parsing continues.
                try {
                    contentValuesDortevex.put("_dortevex_tag_id", mJsonObjData.getString("TagID"));
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                // addLastComment has no try of its own. If "RecentComment" or "BroadcastComments"
                // is present but not an array, it throws, and this broadcast is never inserted.
                // Its comment rows are inserted before the broadcast row itself.
                contentValuesDortevex = addLastComment(contentValuesDortevex, mJsonObjData);
                // ContentValues.put replaces an existing key. A "content-action-url" configuration
                // therefore overrides the "_dortevex_link" value taken from "Link" above, even with
                // an empty string. Keep this call after the base fields are filled.
                contentValuesDortevex = addExpiryToContent(contentValuesDortevex, mJsonObjData, "dortevex");

                Cursor cursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{"_id"}, "_dortevex_id=?", new String[]{dortevexId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }

                // The insert result is only checked and logged. Parsing continues whether or not
                // the row was stored.
                Uri inserturi = getContentResolver().insert(DBConstant.Dortevex_Columns.CONTENT_URI, contentValuesDortevex);
                Utilities.checkWhetherInsertedOrNot(TAG, inserturi);

                // get media file
                if (mDownloadFile == null) {
                    mDownloadFile = new ArrayList<>();
                } else if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    // Clearing must happen before the file loop, otherwise files queued by the
                    // previous message would be downloaded again and delay this broadcast's
                    // notification.
                    mDownloadFile.clear();
                }

                // The numeric type from Utilities.getMediaType decides both which child data is
                // read and the type code passed to the notification.
                int mType = Utilities.getMediaType(type);

                // Types 10, 8 and 11 have no FileInfo handling. Type 10 reads feedback questions,
                // type 11 reads quiz questions, and type 8 stores no child rows at all. With no
                // files queued, all three notify immediately.
                if (mType == 10 || mType == 8 || mType == 11) {
                    if (mType == 10) {
                        // For type 10, "FeedbackInfo" is required. It has no inner try, so a
                        // missing array or question key aborts the method before any notification.
                        JSONArray jsonArrayFeedback = mJsonObjData.getJSONArray("FeedbackInfo");
                        for (int f = 0; f < jsonArrayFeedback.length(); f++) {
                            JSONObject mJsonObject = jsonArrayFeedback.getJSONObject(f);

                            ContentValues contentValuesFeedback = new ContentValues();
                            String feedbackId = mJsonObject.getString("FeedbackId");
                            String feedbackQuestionId = mJsonObject.getString("FeedbackQueId");

                            contentValuesFeedback.put("_dortevex_feedback_id", feedbackId);
                            contentValuesFeedback.put("_dortevex_feedback_queid", feedbackQuestionId);
                            contentValuesFeedback.put("_dortevex_feedback_type", mJsonObject.getString("FeedbackQueType"));
                            contentValuesFeedback.put("_dortevex_feedback_question", mJsonObject.getString("FeedbackQueTitle"));
                            contentValuesFeedback.put("_dortevex_feedback_attempt", mJsonObject.getString("isSingleAttempt"));
                            contentValuesFeedback.put("_dortevex_feedback_option_1", mJsonObject.getString("FeedbackOption1"));
                            contentValuesFeedback.put("_dortevex_feedback_option_2", mJsonObject.getString("FeedbackOption2"));
                            contentValuesFeedback.put("_dortevex_feedback_option_3", mJsonObject.getString("FeedbackOption3"));
                            contentValuesFeedback.put("_dortevex_feedback_option_4", mJsonObject.getString("FeedbackOption4"));
                            contentValuesFeedback.put("_dortevex_feedback_option_5", mJsonObject.getString("FeedbackOption5"));
                            contentValuesFeedback.put("_dortevex_feedback_option_6", mJsonObject.getString("FeedbackOption6"));
                            contentValuesFeedback.put("_dortevex_feedback_option_7", mJsonObject.getString("FeedbackOption7"));

                            Uri insertUriFeedback = getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValuesFeedback);
                            Utilities.checkWhetherInsertedOrNot(TAG, insertUriFeedback);
                        }
                    } else if (mType == 11) { // Code for parse Quiz data
                        // Quiz questions go into the same feedback table with the same id and
                        // question column names. Only the correct-option, points and duration
                        // columns are extra. Like the feedback path, a missing key aborts the
                        // method.
                        JSONArray jsonArrayQuiz = mJsonObjData.getJSONArray("dortevexQuizInfo");

                        for (int f = 0; f < jsonArrayQuiz.length(); f++) {
                            JSONObject mJsonObjectQuiz = jsonArrayQuiz.getJSONObject(f);

                            ContentValues contentValuesQuiz = new ContentValues();
                            String feedbackId = mJsonObjectQuiz.getString("dortevexQuizId");
                            String feedbackQuestionId = mJsonObjectQuiz.getString("dortevexQuizQueId");

                            contentValuesQuiz.put("_dortevex_feedback_id", feedbackId);
                            contentValuesQuiz.put("_dortevex_feedback_queid", feedbackQuestionId);
                            contentValuesQuiz.put("_dortevex_feedback_type", mJsonObjectQuiz.getString("dortevexQuizQueType"));
                            contentValuesQuiz.put("_dortevex_feedback_question", mJsonObjectQuiz.getString("dortevexQuizQueTitle"));
                            contentValuesQuiz.put("_dortevex_correct_option", mJsonObjectQuiz.getString("dortevexQuizCorrectAnswer"));
                            contentValuesQuiz.put("_dortevex_quiz_question_points", mJsonObjectQuiz.getString("dortevexQuizScore"));
                            contentValuesQuiz.put("_dortevex_quiz_duration", mJsonObjectQuiz.getString("dortevexQuizDuration"));
                            contentValuesQuiz.put("_dortevex_feedback_attempt", mJsonObjectQuiz.getString("isSingleAttempt"));
                            // The seven option texts come from the keys "mobcastQuizOption1" to
                            // "mobcastQuizOption7". There are exactly seven fixed slots, and a
                            // missing slot throws.
                            contentValuesQuiz.put("_dortevex_feedback_option_1", mJsonObjectQuiz.getString("mobcastQuizOption1"));
                            contentValuesQuiz.put("_dortevex_feedback_option_2", mJsonObjectQuiz.getString("mobcastQuizOption2"));
                            contentValuesQuiz.put("_dortevex_feedback_option_3", mJsonObjectQuiz.getString("mobcastQuizOption3"));
                            contentValuesQuiz.put("_dortevex_feedback_option_4", mJsonObjectQuiz.getString("mobcastQuizOption4"));
                            contentValuesQuiz.put("_dortevex_feedback_option_5", mJsonObjectQuiz.getString("mobcastQuizOption5"));
                            contentValuesQuiz.put("_dortevex_feedback_option_6", mJsonObjectQuiz.getString("mobcastQuizOption6"));
                            contentValuesQuiz.put("_dortevex_feedback_option_7", mJsonObjectQuiz.getString("mobcastQuizOption7"));

                            Uri insertUriQuiz = getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValuesQuiz);
                            Utilities.checkWhetherInsertedOrNot(TAG, insertUriQuiz);
                        }
                    }
                } else {
                    // The file list has its own try, so a missing "FileInfo" array or a bad file
                    // entry stops the remaining files but still lets the notification run.
                    try {
                        JSONArray jsonArrayFileInfo = mJsonObjData.getJSONArray("FileInfo");

                        for (int k = 0; k < jsonArrayFileInfo.length(); k++) {
                            JSONObject jsonObjectFileInfo = jsonArrayFileInfo.getJSONObject(k);

                            ContentValues contentValuesFileInfo = new ContentValues();
                            String fileThumbnailUrl = jsonObjectFileInfo.getString("ThumbnailURL");
                            String fileURL = jsonObjectFileInfo.getString("RemoteURL");
                            // Local file names come from the remote URLs through
                            // Utilities.getFileName. The file path column and the queued download
                            // use the same name, so they refer to the same file.
                            String fileName = Utilities.getFileName(fileURL);
                            String fileThumbName = Utilities.getFileName(fileThumbnailUrl);
                            String fileThumbPath = Utilities.getFilePath(mType, true, fileThumbName);

                            // For type 9 files whose URL contains "youtube", the thumbnail name
                            // comes from getFileNameYouTubeThumnail instead of the thumbnail URL's
                            // own name.
                            if (mType == 9 && fileURL.contains("youtube")) {
                                fileThumbPath = Utilities.getFilePath(mType, true, Utilities.getFileNameYouTubeThumnail(fileThumbnailUrl));
                            }

                            // Each file row is keyed by the broadcast id and marked as default.
                            // The insert result is not checked.
                            contentValuesFileInfo.put("_dortevex_id", dortevexId);
                            contentValuesFileInfo.put("_dortevex_file_link", fileURL);
                            contentValuesFileInfo.put("_dortevex_file_id", jsonObjectFileInfo.getString("FileID"));
                            contentValuesFileInfo.put("_dortevex_file_path", Utilities.getFilePath(mType, false, fileName));
                            contentValuesFileInfo.put("_dortevex_file_size", jsonObjectFileInfo.getString("Size"));
                            contentValuesFileInfo.put("_dortevex_file_duration", jsonObjectFileInfo.getString("Duration"));
                            contentValuesFileInfo.put("_dortevex_file_pages", Utilities.getFileMetaData(mType, jsonObjectFileInfo.getString("PageCount")));
                            contentValuesFileInfo.put("_dortevex_file_name", jsonObjectFileInfo.getString("Name"));
                            contentValuesFileInfo.put("_dortevex_file_thumbnail_link", fileThumbnailUrl);
                            contentValuesFileInfo.put("_dortevex_file_thumbnail_path", fileThumbPath);
                            contentValuesFileInfo.put("_dortevex_file_is_default", "true");
                            contentValuesFileInfo.put("_dortevex_file_module_id", mModuleId);

                            getContentResolver().insert(DBConstant.Dortevex_File_Columns.CONTENT_URI, contentValuesFileInfo);

                            // Per-file try: a failed thumbnail request or queueing step for one
                            // file is logged, and the loop goes on to the next file.
                            try {
                                if (!TextUtils.isEmpty(fileThumbnailUrl)) {
                                    // download thumbnail
                                    Utilities.downloadFile(mType, true, false, fileThumbnailUrl, Utilities.getFileName(fileThumbPath));
                                }

                                // Thumbnails are downloaded right away. The main file is only
                                // queued, and the notification waits for the queued downloads.
                                if (!TextUtils.isEmpty(fileURL)) {
                                    // queue document for download
                                    mDownloadFile.add(new DownloadFile(fileName, fileURL, mType, "dortevex"));
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }

                // Any queued file sends the notification through the download task. With none
                // queued, the notification and its "display" report happen here immediately.
                if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    downloadFileAndThenNotify(dortevexId, "dortevex", mType);
                } else {
                    // The broadcast id from the response is used as the notification id. A
                    // non-numeric id throws, and the outer catch logs it without notifying.
                    NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(dortevexId), Integer.parseInt(mModuleId), "dortevex", mType, mTitle, mMessage);
                    UserReport.updateUserReportApi(dortevexId, mModuleId, "dortevex", "1", "display");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Converts the org.json object to Gson through its text so DortevexComment can read it. Only
     * the first "RecentComment" entry is summarised onto the broadcast row, but every
     * "BroadcastComments" entry gets its own comment row. A missing or null key is skipped.
     */
    private static ContentValues addLastComment(ContentValues contentValues, JSONObject mJsonObject) {
        // Converting through text lets DortevexComment read Gson objects while the rest of the
        // parser uses org.json.
        JsonObject jsonObject = new JsonParser().parse(mJsonObject.toString()).getAsJsonObject();
        // The total is stored as text through getAsString. A JSON null is skipped by the check, so
        // the column stays unset.
        if (jsonObject.has("TotalBroadcastComments") && !jsonObject.get("TotalBroadcastComments").isJsonNull()) {
            contentValues.put("_dortevex_total_bc", jsonObject.get("TotalBroadcastComments").getAsString());
        }

        if (jsonObject.has("RecentComment") && !jsonObject.get("RecentComment").isJsonNull()) {
            // getAsJsonArray throws IllegalStateException when the value is not an array. With no
            // catch here, the exception reaches the caller.
            JsonArray jsonArray = (JsonArray) jsonObject.get("RecentComment").getAsJsonArray();

            if (jsonArray.size() > 0) {
                JsonObject mJson = jsonArray.get(0).getAsJsonObject();
                DortevexComment dortevexComment = new DortevexComment(mJson);

                contentValues.put("_dortevex_total_comment", dortevexComment.getComment());
                contentValues.put("_dortevex_total_commenter", dortevexComment.getEmployeeName());
                contentValues.put("_dortevex_total_comm_pic", dortevexComment.getEmployeeProfilePictureURL());
            }
        }

        if (jsonObject.has("BroadcastComments") && !jsonObject.get("BroadcastComments").isJsonNull()) {
            JsonArray jsonArrayComment = (JsonArray) jsonObject.get("BroadcastComments").getAsJsonArray();

            // The method is static and has no service instance, so each comment row is inserted
            // through the application context's content resolver. Rows are inserted one at a time,
            // and a failure partway leaves the earlier rows stored.
            for (int i = 0; i < jsonArrayComment.size(); i++) {
                JsonObject mJsonObjComment = jsonArrayComment.get(i).getAsJsonObject();
                DortevexComment dortevexComment = new DortevexComment(mJsonObjComment);

                ContentValues contentValuesComment = new ContentValues();
                contentValuesComment.put("_comment_entryid", dortevexComment.getEntryID());
                contentValuesComment.put("_comment_moduleid", dortevexComment.getModuleID());
                contentValuesComment.put("_comment_broadcastid", dortevexComment.getBroadcastID());
                contentValuesComment.put("_comment_employeeid", dortevexComment.getEmployeeID());
                contentValuesComment.put("_comment_comment", dortevexComment.getComment());
                contentValuesComment.put("_comment_createdat", dortevexComment.getCreatedAt());
                contentValuesComment.put("_comment_employeename", dortevexComment.getEmployeeName());
                contentValuesComment.put("_comment_employeeprofilepictureurl", dortevexComment.getEmployeeProfilePictureURL());

                // Insert comment in a table
                ApplicationLoader.getApplication().getApplicationContext().getContentResolver().insert(DBConstant.Dortevex_Comment_Columns.CONTENT_URI, contentValuesComment);
            }
        }

        // The same ContentValues object passed in is changed and returned, so the caller's
        // reassignment has no other effect.
        return contentValues;
    }

    // parse data for recruitment
    private void parseDataForRecruitment(String result) {
        // Follows the dortevex parser, but the main row goes to the recruitment table.
        try {
            // Differences from the dortevex parser: the row adds "IsSelfApplied", takes no comment
            // data, and uses "Recruitment" for configuration values. The notification uses the
            // type from getMediaType("recruitment") rather than the broadcast's own type.
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String recruitmentId = mJsonObjData.getString("BroadcastID");
                String type = mJsonObjData.getString("Type");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesRecruitment = new ContentValues();
                contentValuesRecruitment.put("_recruitment_id", recruitmentId);
                contentValuesRecruitment.put("_recruitment_title", mJsonObjData.getString("Title"));
                contentValuesRecruitment.put("_recruitment_by", mJsonObjData.getString("By"));
                contentValuesRecruitment.put("_recruitment_desc", mJsonObjData.getString("Description"));
                contentValuesRecruitment.put("_recruitment_view_count", mJsonObjData.getString("ViewCount"));
                contentValuesRecruitment.put("_recruitment_seen_no", mJsonObjData.getString("LikeCount"));
                contentValuesRecruitment.put("_recruitment_date", date);
                contentValuesRecruitment.put("_recruitment_time", time);
                contentValuesRecruitment.put("_recruitment_date_formatted", Utilities.getMilliSecond(date, time));
                contentValuesRecruitment.put("_recruitment_type", type);
                contentValuesRecruitment.put("_recruitment_is_read", mJsonObjData.getString("IsRead"));
                contentValuesRecruitment.put("_recruitment_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesRecruitment.put("_recruitment_is_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesRecruitment.put("_recruitment_is_self_applied", mJsonObjData.getString("IsSelfApplied"));
                contentValuesRecruitment.put("_recruitment_is_downloadable", mJsonObjData.getString("IsDownloadable"));
                contentValuesRecruitment.put("_recruitment_link", mJsonObjData.getString("Link"));
                contentValuesRecruitment.put("_recruitment_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                contentValuesRecruitment.put("_recruitment_module_id", mJsonObjData.getString("ModuleID"));

                try {
                    contentValuesRecruitment.put("_recruitment_tag_id", mJsonObjData.getString("TagID"));
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                // With "Recruitment", addExpiryToContent can add expiry, link name, link URL and
                // sharing-enable columns to this row.
                contentValuesRecruitment = addExpiryToContent(contentValuesRecruitment, mJsonObjData, "Recruitment");

                Cursor cursor = getContentResolver().query(DBConstant.Recruitment_Columns.CONTENT_URI, new String[]{"_id"}, "_recruitment_id=?", new String[]{recruitmentId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }

                Uri inserturi = getContentResolver().insert(DBConstant.Recruitment_Columns.CONTENT_URI, contentValuesRecruitment);
                Utilities.checkWhetherInsertedOrNot(TAG, inserturi);

                // get media file
                if (mDownloadFile == null) {
                    mDownloadFile = new ArrayList<>();
                } else if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    mDownloadFile.clear();
                }

                // This type only chooses the child data and the file paths. It is not passed to
                // the notification, which uses the fixed recruitment type.
                int mType = Utilities.getMediaType(type);

                if (mType == 10 || mType == 8 || mType == 11) {
                    if (mType == 10) {
                        JSONArray jsonArrayFeedback = mJsonObjData.getJSONArray("FeedbackInfo");
                        for (int f = 0; f < jsonArrayFeedback.length(); f++) {
                            JSONObject mJsonObject = jsonArrayFeedback.getJSONObject(f);

                            ContentValues contentValuesFeedback = new ContentValues();
                            String feedbackId = mJsonObject.getString("FeedbackId");
                            String feedbackQuestionId = mJsonObject.getString("FeedbackQueId");

                            contentValuesFeedback.put("_dortevex_feedback_id", feedbackId);
                            contentValuesFeedback.put("_dortevex_feedback_queid", feedbackQuestionId);
                            contentValuesFeedback.put("_dortevex_feedback_type", mJsonObject.getString("FeedbackQueType"));
                            contentValuesFeedback.put("_dortevex_feedback_question", mJsonObject.getString("FeedbackQueTitle"));
                            contentValuesFeedback.put("_dortevex_feedback_attempt", mJsonObject.getString("isSingleAttempt"));
                            contentValuesFeedback.put("_dortevex_feedback_option_1", mJsonObject.getString("FeedbackOption1"));
                            contentValuesFeedback.put("_dortevex_feedback_option_2", mJsonObject.getString("FeedbackOption2"));
                            contentValuesFeedback.put("_dortevex_feedback_option_3", mJsonObject.getString("FeedbackOption3"));
                            contentValuesFeedback.put("_dortevex_feedback_option_4", mJsonObject.getString("FeedbackOption4"));
                            contentValuesFeedback.put("_dortevex_feedback_option_5", mJsonObject.getString("FeedbackOption5"));
                            contentValuesFeedback.put("_dortevex_feedback_option_6", mJsonObject.getString("FeedbackOption6"));
                            contentValuesFeedback.put("_dortevex_feedback_option_7", mJsonObject.getString("FeedbackOption7"));

                            Uri insertUriFeedback = getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValuesFeedback);
                            Utilities.checkWhetherInsertedOrNot(TAG, insertUriFeedback);
                        }
                    } else if (mType == 11) { // Code for parse Quiz data
                        JSONArray jsonArrayQuiz = mJsonObjData.getJSONArray("dortevexQuizInfo");

                        for (int f = 0; f < jsonArrayQuiz.length(); f++) {
                            JSONObject mJsonObjectQuiz = jsonArrayQuiz.getJSONObject(f);

                            ContentValues contentValuesQuiz = new ContentValues();
                            String feedbackId = mJsonObjectQuiz.getString("dortevexQuizId");
                            String feedbackQuestionId = mJsonObjectQuiz.getString("dortevexQuizQueId");

                            contentValuesQuiz.put("_dortevex_feedback_id", feedbackId);
                            contentValuesQuiz.put("_dortevex_feedback_queid", feedbackQuestionId);
                            contentValuesQuiz.put("_dortevex_feedback_type", mJsonObjectQuiz.getString("dortevexQuizQueType"));
                            contentValuesQuiz.put("_dortevex_feedback_question", mJsonObjectQuiz.getString("dortevexQuizQueTitle"));
                            contentValuesQuiz.put("_dortevex_correct_option", mJsonObjectQuiz.getString("dortevexQuizCorrectAnswer"));
                            contentValuesQuiz.put("_dortevex_quiz_question_points", mJsonObjectQuiz.getString("dortevexQuizScore"));
                            contentValuesQuiz.put("_dortevex_quiz_duration", mJsonObjectQuiz.getString("dortevexQuizDuration"));
                            contentValuesQuiz.put("_dortevex_feedback_attempt", mJsonObjectQuiz.getString("isSingleAttempt"));
                            contentValuesQuiz.put("_dortevex_feedback_option_1", mJsonObjectQuiz.getString("mobcastQuizOption1"));
                            contentValuesQuiz.put("_dortevex_feedback_option_2", mJsonObjectQuiz.getString("mobcastQuizOption2"));
                            contentValuesQuiz.put("_dortevex_feedback_option_3", mJsonObjectQuiz.getString("mobcastQuizOption3"));
                            contentValuesQuiz.put("_dortevex_feedback_option_4", mJsonObjectQuiz.getString("mobcastQuizOption4"));
                            contentValuesQuiz.put("_dortevex_feedback_option_5", mJsonObjectQuiz.getString("mobcastQuizOption5"));
                            contentValuesQuiz.put("_dortevex_feedback_option_6", mJsonObjectQuiz.getString("mobcastQuizOption6"));
                            contentValuesQuiz.put("_dortevex_feedback_option_7", mJsonObjectQuiz.getString("mobcastQuizOption7"));

                            Uri insertUriQuiz = getContentResolver().insert(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, contentValuesQuiz);
                            Utilities.checkWhetherInsertedOrNot(TAG, insertUriQuiz);
                        }
                    }
                } else {
                    try {
                        JSONArray jsonArrayFileInfo = mJsonObjData.getJSONArray("FileInfo");

                        for (int k = 0; k < jsonArrayFileInfo.length(); k++) {
                            JSONObject jsonObjectFileInfo = jsonArrayFileInfo.getJSONObject(k);

                            ContentValues contentValuesFileInfo = new ContentValues();
                            String fileThumbnailUrl = jsonObjectFileInfo.getString("ThumbnailURL");
                            String fileURL = jsonObjectFileInfo.getString("RemoteURL");
                            String fileName = Utilities.getFileName(fileURL);
                            String fileThumbName = Utilities.getFileName(fileThumbnailUrl);
                            String fileThumbPath = Utilities.getFilePath(mType, true, fileThumbName);

                            if (mType == 9 && fileURL.contains("youtube")) {
                                fileThumbPath = Utilities.getFilePath(mType, true, Utilities.getFileNameYouTubeThumnail(fileThumbnailUrl));
                            }

                            // Recruitment files are stored in the dortevex file table, keyed by the
                            // recruitment id under "_dortevex_id".
                            contentValuesFileInfo.put("_dortevex_id", recruitmentId);
                            contentValuesFileInfo.put("_dortevex_file_link", fileURL);
                            contentValuesFileInfo.put("_dortevex_file_id", jsonObjectFileInfo.getString("FileID"));
                            contentValuesFileInfo.put("_dortevex_file_path", Utilities.getFilePath(mType, false, fileName));
                            contentValuesFileInfo.put("_dortevex_file_size", jsonObjectFileInfo.getString("Size"));
                            contentValuesFileInfo.put("_dortevex_file_duration", jsonObjectFileInfo.getString("Duration"));
                            contentValuesFileInfo.put("_dortevex_file_pages", Utilities.getFileMetaData(mType, jsonObjectFileInfo.getString("PageCount")));
                            contentValuesFileInfo.put("_dortevex_file_name", jsonObjectFileInfo.getString("Name"));
                            contentValuesFileInfo.put("_dortevex_file_thumbnail_link", fileThumbnailUrl);
                            contentValuesFileInfo.put("_dortevex_file_thumbnail_path", fileThumbPath);
                            contentValuesFileInfo.put("_dortevex_file_is_default", "true");
                            contentValuesFileInfo.put("_dortevex_file_module_id", mModuleId);

                            getContentResolver().insert(DBConstant.Dortevex_File_Columns.CONTENT_URI, contentValuesFileInfo);

                            try {
                                if (!TextUtils.isEmpty(fileThumbnailUrl)) {
                                    // download thumbnail
                                    Utilities.downloadFile(mType, true, false, fileThumbnailUrl, Utilities.getFileName(fileThumbPath));
                                }

                                // Queued under the "dortevex" category, the same as dortevex files.
                                if (!TextUtils.isEmpty(fileURL)) {
                                    // queue document for download
                                    mDownloadFile.add(new DownloadFile(fileName, fileURL, mType, "dortevex"));
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }

                if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    // The content id is the recruitment id and the category "Recruitment", even
                    // though the queued files were tagged "dortevex".
                    downloadFileAndThenNotify(recruitmentId, "Recruitment", Utilities.getMediaType("recruitment"));
                } else {
                    NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(recruitmentId), Integer.parseInt(mModuleId), "Recruitment", Utilities.getMediaType("recruitment"), mTitle, mMessage);
                    // Unlike the target, training and other parsers, this report passes mModuleId
                    // as well as the category.
                    UserReport.updateUserReportApi(recruitmentId, mModuleId, "Recruitment", "1", "display");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // parse data for targeted notification
    private void parseDataForTarget(String result) {
        // Targeted notifications follow the dortevex row layout, but without comments. Every type
        // other than 10, 8 and 11 stores file rows in the target file table. Those three types
        // store no child rows and notify at once.
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String targetId = mJsonObjData.getString("BroadcastID");
                String type = mJsonObjData.getString("Type");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesTarget = new ContentValues();
                contentValuesTarget.put("_target_id", targetId);
                contentValuesTarget.put("_target_title", mJsonObjData.getString("Title"));
                contentValuesTarget.put("_target_by", mJsonObjData.getString("By"));
                contentValuesTarget.put("_target_desc", mJsonObjData.getString("Description"));
                contentValuesTarget.put("_target_view_count", mJsonObjData.getString("ViewCount"));
                contentValuesTarget.put("_target_seen_no", mJsonObjData.getString("LikeCount"));
                contentValuesTarget.put("_target_date", date);
                contentValuesTarget.put("_target_time", time);
                contentValuesTarget.put("_target_date_formatted", Utilities.getMilliSecond(date, time));
                contentValuesTarget.put("_target_type", type);
                contentValuesTarget.put("_target_is_read", mJsonObjData.getString("IsRead"));
                contentValuesTarget.put("_target_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesTarget.put("_target_is_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesTarget.put("_target_is_downloadable", mJsonObjData.getString("IsDownloadable"));
                contentValuesTarget.put("_target_link", mJsonObjData.getString("Link"));
                contentValuesTarget.put("_target_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                // The module id column takes the push's numeric mModuleId, not a "ModuleID" value
                // from the response.
                contentValuesTarget.put("_target_module_id", mModuleId);

                contentValuesTarget = addExpiryToContent(contentValuesTarget, mJsonObjData, "TargetedNotification");

                Cursor cursor = getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, new String[]{"_id"}, "_target_id=?", new String[]{targetId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }

                Uri inserturi = getContentResolver().insert(DBConstant.Target_Columns.CONTENT_URI, contentValuesTarget);
                Utilities.checkWhetherInsertedOrNot(TAG, inserturi);

                // get media file
                if (mDownloadFile == null) {
                    mDownloadFile = new ArrayList<>();
                } else if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    mDownloadFile.clear();
                }

                int mType = Utilities.getMediaType(type);

                // The guard is the reverse of the dortevex branch. Only file-carrying types read
                // "FileInfo", and no feedback or quiz questions are parsed here.
                if (mType != 10 && mType != 8 && mType != 11) {
                    try {
                        JSONArray jsonArrayFileInfo = mJsonObjData.getJSONArray("FileInfo");

                        for (int k = 0; k < jsonArrayFileInfo.length(); k++) {
                            JSONObject jsonObjectFileInfo = jsonArrayFileInfo.getJSONObject(k);

                            ContentValues contentValuesFileInfo = new ContentValues();
                            String fileThumbnailUrl = jsonObjectFileInfo.getString("ThumbnailURL");
                            String fileURL = jsonObjectFileInfo.getString("RemoteURL");
                            String fileName = Utilities.getFileName(fileURL);
                            String fileThumbName = Utilities.getFileName(fileThumbnailUrl);
                            String fileThumbPath = Utilities.getFilePath(mType, true, fileThumbName);

                            if (mType == 9 && fileURL.contains("youtube")) {
                                fileThumbPath = Utilities.getFilePath(mType, true, Utilities.getFileNameYouTubeThumnail(fileThumbnailUrl));
                            }

                            contentValuesFileInfo.put("_target_id", targetId);
                            contentValuesFileInfo.put("_target_file_link", fileURL);
                            contentValuesFileInfo.put("_target_file_id", jsonObjectFileInfo.getString("FileID"));
                            contentValuesFileInfo.put("_target_file_path", Utilities.getFilePath(mType, false, fileName));
                            contentValuesFileInfo.put("_target_file_size", jsonObjectFileInfo.getString("Size"));
                            contentValuesFileInfo.put("_target_file_duration", jsonObjectFileInfo.getString("Duration"));
                            contentValuesFileInfo.put("_target_file_pages", Utilities.getFileMetaData(mType, jsonObjectFileInfo.getString("PageCount")));
                            contentValuesFileInfo.put("_target_file_name", jsonObjectFileInfo.getString("Name"));
                            contentValuesFileInfo.put("_target_file_thumbnail_link", fileThumbnailUrl);
                            contentValuesFileInfo.put("_target_file_thumbnail_path", fileThumbPath);
                            contentValuesFileInfo.put("_target_file_is_default", "true");
                            contentValuesFileInfo.put("_target_file_module_id", mModuleId);

                            getContentResolver().insert(DBConstant.Target_File_Columns.CONTENT_URI, contentValuesFileInfo);

                            try {
                                if (!TextUtils.isEmpty(fileThumbnailUrl)) {
                                    // download thumbnail
                                    Utilities.downloadFile(mType, true, false, fileThumbnailUrl, Utilities.getFileName(fileThumbPath));
                                }

                                if (!TextUtils.isEmpty(fileURL)) {
                                    // queue document for download
                                    mDownloadFile.add(new DownloadFile(fileName, fileURL, mType, "TargetedNotification"));
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }

                if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    // Files here are queued under "TargetedNotification", so the download task and
                    // the notification use the same category.
                    downloadFileAndThenNotify(targetId, "TargetedNotification", mType);
                } else {
                    NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(targetId), Integer.parseInt(mModuleId), "TargetedNotification", mType, mTitle, mMessage);
                    // This report uses the call without the module id, with "TargetedNotification"
                    // in the category position.
                    UserReport.updateUserReportApi(targetId, "TargetedNotification", "1", "display");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // parse data for training
    private void parseDataForTraining(String result) {
        // Builds a training course in four steps: the course row, file rows, quiz questions and
        // feedback questions. The last three each have their own try with an empty or logging
        // catch, so one broken section does not stop the others or the notification. Only a
        // failure before the file section aborts everything.
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String trainingId = mJsonObjData.getString("BroadcastID");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesTraining = new ContentValues();
                contentValuesTraining.put("_training_id", trainingId);
                contentValuesTraining.put("_training_title", mJsonObjData.getString("Title"));
                contentValuesTraining.put("_training_by", mJsonObjData.getString("By"));
                contentValuesTraining.put("_training_desc", mJsonObjData.getString("Description"));
                contentValuesTraining.put("_training_view_count", mJsonObjData.getString("ViewCount"));
                contentValuesTraining.put("_training_seen_no", mJsonObjData.getString("LikeCount"));
                contentValuesTraining.put("_training_date", date);
                contentValuesTraining.put("_training_time", time);
                contentValuesTraining.put("_training_date_formatted", Utilities.getMilliSecond(date, time));
                // Every training row is stored with the fixed type "course", whatever the response
                // contains.
                contentValuesTraining.put("_training_type", "course");
                contentValuesTraining.put("_training_attempt_limit", mJsonObjData.getString("AttemptLimit"));
                contentValuesTraining.put("_training_attempt_count", mJsonObjData.getString("AttemptCount"));
                contentValuesTraining.put("_training_is_read", mJsonObjData.getString("IsRead"));
                contentValuesTraining.put("_training_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesTraining.put("_training_is_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesTraining.put("_training_is_downloadable", mJsonObjData.getString("IsDownloadable"));
                contentValuesTraining.put("_training_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                contentValuesTraining.put("_training_module_id", mModuleId);

                contentValuesTraining = addExpiryToContent(contentValuesTraining, mJsonObjData, "training");

                Cursor cursor = getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{"_id"}, "_training_id=?", new String[]{trainingId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }

                Uri inserturi = getContentResolver().insert(DBConstant.Training_Columns.CONTENT_URI, contentValuesTraining);
                Utilities.checkWhetherInsertedOrNot(TAG, inserturi);

                // The notification type comes from "course". Each file uses its own type from its
                // "Type" field instead.
                int mType = Utilities.getMediaType("course");

                // get media file
                if (mDownloadFile == null) {
                    mDownloadFile = new ArrayList<>();
                } else if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    mDownloadFile.clear();
                }

                try {
                    JSONArray jsonArrayFileInfo = mJsonObjData.getJSONArray("FileInfo");
                    for (int k = 0; k < jsonArrayFileInfo.length(); k++) {
                        JSONObject jsonObjectFileInfo = jsonArrayFileInfo.getJSONObject(k);

                        ContentValues contentValuesFileInfo = new ContentValues();
                        String fileThumbnailUrl = jsonObjectFileInfo.getString("ThumbnailURL");
                        String fileURL = jsonObjectFileInfo.getString("RemoteURL");
                        String fileName = Utilities.getFileName(fileURL);

                        // Per-file type from the file entry. It decides the thumbnail path, the
                        // YouTube thumbnail case, the page metadata and the download folder for
                        // that file.
                        int mFileType = Utilities.getMediaType(jsonObjectFileInfo.getString("Type"));

                        String fileThumbPath = Utilities.getFilePath(mFileType, true, Utilities.getFileName(fileThumbnailUrl));

                        if (mFileType == 9 && fileURL.contains("youtube")) {
                            fileThumbPath = Utilities.getFilePath(mFileType, true, Utilities.getFileNameYouTubeThumnail(fileThumbnailUrl));
                        }

                        contentValuesFileInfo.put("_training_id", trainingId);
                        contentValuesFileInfo.put("_training_file_link", fileURL);
                        contentValuesFileInfo.put("_training_file_id", jsonObjectFileInfo.getString("FileID"));
                        contentValuesFileInfo.put("_training_file_type", Utilities.getFilePath(Utilities.getMediaTypeFromURL(fileURL), false, fileName));
                        contentValuesFileInfo.put("_training_file_size", jsonObjectFileInfo.getString("Size"));
                        contentValuesFileInfo.put("_training_file_path", jsonObjectFileInfo.getString("Type"));
                        contentValuesFileInfo.put("_training_file_duration", jsonObjectFileInfo.getString("Duration"));
                        contentValuesFileInfo.put("_training_file_pages", Utilities.getFileMetaData(mFileType, jsonObjectFileInfo.getString("PageCount")));
                        contentValuesFileInfo.put("_training_file_name", jsonObjectFileInfo.getString("Name"));
                        contentValuesFileInfo.put("_training_file_thumbnail_link", fileThumbnailUrl);
                        contentValuesFileInfo.put("_training_file_thumbnail_path", fileThumbPath);
                        contentValuesFileInfo.put("_training_file_is_default", "true");
                        contentValuesFileInfo.put("_training_file_is_read", jsonObjectFileInfo.getString("IsViewed"));
                        contentValuesFileInfo.put("_training_file_module_id", mModuleId);

                        getContentResolver().insert(DBConstant.Training_File_Columns.CONTENT_URI, contentValuesFileInfo);

                        try {
                            // The thumbnail goes to the name already chosen for fileThumbPath, so
                            // the stored path and the downloaded file match.
                            if (!TextUtils.isEmpty(fileThumbnailUrl)) {
                                // download thumbnail
                                String destThumbName = Utilities.getFileName(fileThumbPath);
                                Utilities.downloadFile(mFileType, true, false, fileThumbnailUrl, destThumbName);
                            }

                            if (!TextUtils.isEmpty(fileURL)) {
                                // queue document for download
                                mDownloadFile.add(new DownloadFile(fileName, fileURL, mFileType, "training"));
                            }
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // A missing "Questions" array lands in the empty catch, leaving the course
                    // without quiz rows. A bad question stops the remaining questions.
                    JSONArray jsonArrayQuestion = mJsonObjData.getJSONArray("Questions");
                    for (int f = 0; f < jsonArrayQuestion.length(); f++) {
                        JSONObject mJsonObject = jsonArrayQuestion.getJSONObject(f);

                        ContentValues contentValuesQuizTraining = new ContentValues();
                        String quizId = mJsonObject.getString("QuestionID");

                        contentValuesQuizTraining.put("_training_quiz_id", trainingId);
                        contentValuesQuizTraining.put("_training_quiz_queid", quizId);
                        // The suffix keeps quiz and feedback rows distinct in the shared quiz
                        // table. For example, QuestionID 12 becomes "12-quiz", while FeedbackID 12
                        // becomes "12-feedback".
                        contentValuesQuizTraining.put("_training_quiz_unique_queid", quizId + "-quiz");
                        contentValuesQuizTraining.put("_training_type", "quiz");
                        contentValuesQuizTraining.put("_training_quiz_question", mJsonObject.getString("Title"));
                        // The attempt limit, attempt count and passing points come from the course
                        // object and are copied onto every question row.
                        contentValuesQuizTraining.put("_training_quiz_attempt", mJsonObjData.getString("AttemptLimit"));
                        contentValuesQuizTraining.put("_training_quiz_attempt_count", mJsonObjData.getString("AttemptCount"));
                        contentValuesQuizTraining.put("_training_quiz_order_id", mJsonObject.getString("Order"));
                        contentValuesQuizTraining.put("_training_quiz_passing_points", mJsonObjData.getString("PassingPoints"));
                        contentValuesQuizTraining.put("_training_quiz_question_points", mJsonObject.getString("Points"));
                        contentValuesQuizTraining.put("_training_quiz_module_id", mModuleId);

                        try {
                            // PointsScored is optional. A missing key only logs, and the question
                            // is still stored without a score.
                            contentValuesQuizTraining.put("_training_quiz_score", mJsonObjData.getString("PointsScored"));
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }

                        // A JSON null read through getString arrives as the text "null", which is
                        // turned into "0" so the duration column holds a number.
                        String totalTime = mJsonObjData.getString("TimeLimit");
                        if (!TextUtils.isEmpty(totalTime) && totalTime.equalsIgnoreCase("null")) {
                            totalTime = "0";
                        }
                        contentValuesQuizTraining.put("_training_quiz_duration", totalTime);


                        JSONObject mJsonObjectType = mJsonObject.getJSONObject("Type");
                        String typeElement = mJsonObjectType.getString("TypeID");

                        contentValuesQuizTraining.put("_training_quiz_type_id", typeElement);
                        contentValuesQuizTraining.put("_training_quiz_type_name", mJsonObjectType.getString("Name"));
                        contentValuesQuizTraining.put("_training_quiz_type_element", mJsonObjectType.getString("Element"));
                        contentValuesQuizTraining.put("_training_min", mJsonObjectType.getString("MinValue"));
                        contentValuesQuizTraining.put("_training_max", mJsonObjectType.getString("MaxValue"));

                        List<String> correctOption = new ArrayList<>();

                        // For TypeID "6" or "7", "Answers" is an array of options written as
                        // separate option rows. Any other TypeID stores "Answers" as raw text on
                        // the question row.
                        if (!typeElement.equalsIgnoreCase("6") && !typeElement.equalsIgnoreCase("7")) {
                            contentValuesQuizTraining.put("_training_quiz_answer", mJsonObject.getString("Answers"));
                        } else if (typeElement.equalsIgnoreCase("6") || typeElement.equalsIgnoreCase("7")) {
                            JSONArray jsonArrayOptTemp = mJsonObject.getJSONArray("Answers");

                            for (int op = 0; op < jsonArrayOptTemp.length(); op++) {
                                JSONObject mJsonObjOption = jsonArrayOptTemp.getJSONObject(op);
                                ContentValues contentValuesOption = new ContentValues();

                                String optionId = mJsonObjOption.getString("AnswerID");

                                contentValuesOption.put("_training_id", trainingId);
                                contentValuesOption.put("_training_option_id", optionId);
                                contentValuesOption.put("_training_option_queid", quizId);
                                contentValuesOption.put("_training_option_unique_queid", optionId + "-quiz");
                                contentValuesOption.put("_training_type", "quiz");
                                contentValuesOption.put("_training_option_option", mJsonObjOption.getString("Title"));
                                contentValuesOption.put("_training_option_module_id", mModuleId);

                                // Boolean.parseBoolean accepts only "true", ignoring case. Any
                                // other value, including "1", marks the option as not correct.
                                boolean isCorrect = Boolean.parseBoolean(mJsonObjOption.getString("IsCorrect"));

                                if (isCorrect) {
                                    correctOption.add(optionId);
                                }

                                getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, contentValuesOption);
                            }
                        }

                        // Correct option ids are joined with commas. For example, correct options
                        // 31 and 33 give "31,33". When none are correct, the column stays unset.
                        if (correctOption != null && correctOption.size() > 0) {
                            contentValuesQuizTraining.put("_training_correct_option", StringUtils.join(correctOption, ","));
                        }

                        // The question row is inserted after its option rows, so a failing option
                        // aborts the question before its own row is stored.
                        Uri insertUriquiz = getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValuesQuizTraining);
                        Utilities.checkWhetherInsertedOrNot(TAG, insertUriquiz);
                    }
                } catch (Exception e) {
                }

                try {
                    // Feedback questions go into the same quiz table as quiz questions, told apart
                    // by the "feedback" type and the "-feedback" suffix. Their options do not
                    // track correct answers.
                    JSONArray jsonArrayFeedback = mJsonObjData.getJSONArray("Feedback");
                    for (int f = 0; f < jsonArrayFeedback.length(); f++) {
                        JSONObject mJsonObject = jsonArrayFeedback.getJSONObject(f);

                        ContentValues contentValuesFeedBackTraining = new ContentValues();
                        String feedBackId = mJsonObject.getString("FeedbackID");

                        contentValuesFeedBackTraining.put("_training_quiz_id", trainingId);
                        contentValuesFeedBackTraining.put("_training_quiz_queid", feedBackId);
                        contentValuesFeedBackTraining.put("_training_quiz_unique_queid", feedBackId + "-feedback");
                        contentValuesFeedBackTraining.put("_training_type", "feedback");
                        contentValuesFeedBackTraining.put("_training_quiz_question", mJsonObject.getString("Title"));
                        // Only "true", ignoring case, gives "1". Any other text gives "0". A
                        // missing key throws and stops the remaining feedback questions.
                        contentValuesFeedBackTraining.put("_training_is_optional", mJsonObject.getString("IsOptional").equalsIgnoreCase("true") ? "1" : "0");
                        contentValuesFeedBackTraining.put("_training_quiz_attempt_count", mJsonObject.getString("AttemptCount"));
                        contentValuesFeedBackTraining.put("_training_quiz_order_id", mJsonObject.getString("Order"));
                        contentValuesFeedBackTraining.put("_training_quiz_module_id", mModuleId);

                        JSONObject mJsonObjectType = mJsonObject.getJSONObject("Type");
                        String typeElement = mJsonObjectType.getString("TypeID");

                        contentValuesFeedBackTraining.put("_training_quiz_type_id", typeElement);
                        contentValuesFeedBackTraining.put("_training_quiz_type_name", mJsonObjectType.getString("Name"));
                        contentValuesFeedBackTraining.put("_training_quiz_type_element", mJsonObjectType.getString("Element"));
                        contentValuesFeedBackTraining.put("_training_min", mJsonObjectType.getString("MinValue"));
                        contentValuesFeedBackTraining.put("_training_max", mJsonObjectType.getString("MaxValue"));

                        if (typeElement.equalsIgnoreCase("6") || typeElement.equalsIgnoreCase("7")) {
                            JSONArray jsonArrayOptTemp = mJsonObject.getJSONArray("Answers");

                            for (int op = 0; op < jsonArrayOptTemp.length(); op++) {
                                JSONObject mJsonObjOption = jsonArrayOptTemp.getJSONObject(op);
                                ContentValues contentValuesOption = new ContentValues();

                                String optionId = mJsonObjOption.getString("AnswerID");

                                contentValuesOption.put("_training_id", trainingId);
                                contentValuesOption.put("_training_option_id", optionId);
                                contentValuesOption.put("_training_option_queid", feedBackId);
                                contentValuesOption.put("_training_option_unique_queid", optionId + "-feedback");
                                contentValuesOption.put("_training_type", "feedback");
                                contentValuesOption.put("_training_option_option", mJsonObjOption.getString("Title"));
                                contentValuesOption.put("_training_option_module_id", mModuleId);

                                getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, contentValuesOption);
                            }
                        }

                        Uri insertUriquiz = getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValuesFeedBackTraining);
                        Utilities.checkWhetherInsertedOrNot(TAG, insertUriquiz);
                    }
                } catch (Exception e) {

                }

                // The decision is the same as in the other parsers, but it runs even when some
                // sections failed, so a partly stored course still notifies.
                if (mDownloadFile != null && mDownloadFile.size() > 0) {
                    downloadFileAndThenNotify(trainingId, "training", mType);
                } else {
                    NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(trainingId), Integer.parseInt(mModuleId), "training", mType, mTitle, mMessage);
                    UserReport.updateUserReportApi(trainingId, "training", "1", "display");
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // parse data for assessment
    private void parseDataForAssessment(String result) {
        // Unlike the other parsers, this one stores every "data" entry, not only the first. For
        // each assessment it stores the questions of every course in the shared quiz and option
        // tables. A notification is shown once per course, after that course's questions.
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mJsonObjData = jsonArray.getJSONObject(i);

                    String assessmentId = mJsonObjData.getString("BroadcastID");
                    String date = mJsonObjData.getString("SentDate");
                    String time = mJsonObjData.getString("SentTime");

                    ContentValues contentValuesAssessment = new ContentValues();
                    contentValuesAssessment.put("_assessment_id", assessmentId);
                    contentValuesAssessment.put("_assessment_title", mJsonObjData.getString("Title"));
                    contentValuesAssessment.put("_assessment_by", mJsonObjData.getString("By"));
                    contentValuesAssessment.put("_assessment_desc", mJsonObjData.getString("Description"));
                    contentValuesAssessment.put("_assessment_view_count", mJsonObjData.getString("ViewCount"));
                    contentValuesAssessment.put("_assessment_seen_no", mJsonObjData.getString("LikeCount"));
                    contentValuesAssessment.put("_assessment_date", date);
                    contentValuesAssessment.put("_assessment_time", time);
                    contentValuesAssessment.put("_assessment_date_formatted", Utilities.getMilliSecond(date, time));
                    contentValuesAssessment.put("_assessment_type", "questionbank");
                    contentValuesAssessment.put("_assessment_attempt_count", mJsonObjData.getString("AttemptCount"));
                    contentValuesAssessment.put("_assessment_is_read", mJsonObjData.getString("IsRead"));
                    contentValuesAssessment.put("_assessment_is_like", mJsonObjData.getString("IsLiked"));
                    contentValuesAssessment.put("_assessment_is_sharing", mJsonObjData.getString("IsSharing"));
                    contentValuesAssessment.put("_assessment_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));

                    try {
                        // ModuleID is optional here. A missing key prints the stack trace and
                        // leaves the column unset.
                        contentValuesAssessment.put("_assessment_module_id", mJsonObjData.getString("ModuleID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only this parser wraps the configuration step in its own try, although
                        // addExpiryToContent already catches internally.
                        contentValuesAssessment = addExpiryToContent(contentValuesAssessment, mJsonObjData, "QuestionBank");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The assessment row is inserted without checking the result, before any
                    // course is read.
                    getContentResolver().insert(DBConstant.Assessment_Columns.CONTENT_URI, contentValuesAssessment);

                    int mType = Utilities.getMediaType("questionbank");

                    try {
                        // A missing "Courses" array skips every question, and no notification is
                        // shown for this assessment.
                        JSONArray jsonArrayType = mJsonObjData.getJSONArray("Courses");
                        for (int cl = 0; cl < jsonArrayType.length(); cl++) {
                            JSONObject mJsonObjType = jsonArrayType.getJSONObject(cl);

                            try {
                                JSONArray jsonArrayQuestion = mJsonObjType.getJSONArray("Questions");
                                for (int f = 0; f < jsonArrayQuestion.length(); f++) {
                                    JSONObject mJsonObject = jsonArrayQuestion.getJSONObject(f);

                                    ContentValues contentValuesQuiz = new ContentValues();

                                    String quizCourseId = mJsonObjType.getString("BroadcastID");
                                    String quizId = mJsonObject.getString("QuestionID");

                                    // The assessment id is stored as the course id column, and
                                    // each course's own BroadcastID as the quiz id. This turns the
                                    // training columns into an assessment, course and question
                                    // hierarchy.
                                    contentValuesQuiz.put("_training_quiz_course_id", assessmentId);
                                    contentValuesQuiz.put("_training_quiz_id", quizCourseId);
                                    contentValuesQuiz.put("_training_quiz_queid", quizId);
                                    contentValuesQuiz.put("_training_quiz_unique_queid", quizId + "-questionbank");
                                    contentValuesQuiz.put("_training_type", "questionbank");
                                    contentValuesQuiz.put("_training_quiz_title", mJsonObjType.getString("Title"));
                                    contentValuesQuiz.put("_training_quiz_question", mJsonObject.getString("Title"));
                                    contentValuesQuiz.put("_training_quiz_attempt", mJsonObjType.getString("AttemptLimit"));
                                    contentValuesQuiz.put("_training_quiz_attempt_count", mJsonObjType.getString("AttemptCount"));
                                    contentValuesQuiz.put("_training_quiz_order_id", mJsonObject.getString("Order"));
                                    contentValuesQuiz.put("_training_quiz_passing_points", mJsonObjType.getString("PassingPoints"));
                                    contentValuesQuiz.put("_training_quiz_question_points", mJsonObject.getString("Points"));

                                    String totalTime = mJsonObjType.getString("TimeLimit");
                                    if (!TextUtils.isEmpty(totalTime) && totalTime.equalsIgnoreCase("null")) {
                                        totalTime = "0";
                                    }
                                    contentValuesQuiz.put("_training_quiz_duration", totalTime);

                                    try {
                                        // Scores come from the assessment object. Both reads share
                                        // one try, so a missing PointsScored stores neither value,
                                        // while a missing percent keeps the score alone.
                                        contentValuesQuiz.put("_training_quiz_score", mJsonObjData.getString("PointsScored"));
                                        contentValuesQuiz.put("_training_quiz_score_percent", mJsonObjData.getString("PointsScoredInPercent"));
                                    } catch (Exception e) {
                                        FileLog.e(TAG, e);
                                    }

                                    JSONObject mJsonObjectType = mJsonObject.getJSONObject("Type");
                                    String typeElement = mJsonObjectType.getString("TypeID");

                                    contentValuesQuiz.put("_training_quiz_type_id", typeElement);
                                    contentValuesQuiz.put("_training_quiz_type_name", mJsonObjectType.getString("Name"));
                                    contentValuesQuiz.put("_training_quiz_type_element", mJsonObjectType.getString("Element"));
                                    contentValuesQuiz.put("_training_min", mJsonObjectType.getString("MinValue"));
                                    contentValuesQuiz.put("_training_max", mJsonObjectType.getString("MaxValue"));

                                    List<String> correctOption = new ArrayList<>();

                                    if (!typeElement.equalsIgnoreCase("6") && !typeElement.equalsIgnoreCase("7")) {
                                        contentValuesQuiz.put("_training_quiz_answer", mJsonObject.getString("Answers"));
                                    } else if (typeElement.equalsIgnoreCase("6") || typeElement.equalsIgnoreCase("7")) {
                                        JSONArray jsonArrayOptTemp = mJsonObject.getJSONArray("Answers");

                                        for (int op = 0; op < jsonArrayOptTemp.length(); op++) {
                                            JSONObject mJsonObjOption = jsonArrayOptTemp.getJSONObject(op);
                                            ContentValues contentValuesOption = new ContentValues();

                                            String optionId = mJsonObjOption.getString("AnswerID");

                                            // Option rows are keyed by the assessment id and use
                                            // the "-questionbank" suffix. Unlike training options,
                                            // they carry no module id column.
                                            contentValuesOption.put("_training_id", assessmentId);
                                            contentValuesOption.put("_training_option_id", optionId);
                                            contentValuesOption.put("_training_option_queid", quizId);
                                            contentValuesOption.put("_training_option_unique_queid", optionId + "-questionbank");
                                            contentValuesOption.put("_training_type", "questionbank");
                                            contentValuesOption.put("_training_option_option", mJsonObjOption.getString("Title"));

                                            boolean isCorrect = Boolean.parseBoolean(mJsonObjOption.getString("IsCorrect"));

                                            if (isCorrect) {
                                                correctOption.add(optionId);
                                            }

                                            getContentResolver().insert(DBConstant.Training_Option_Columns.CONTENT_URI, contentValuesOption);
                                        }
                                    }

                                    if (correctOption != null && correctOption.size() > 0) {
                                        contentValuesQuiz.put("_training_correct_option", StringUtils.join(correctOption, ","));
                                    }

                                    Uri quesUri = getContentResolver().insert(DBConstant.Training_Quiz_Columns.CONTENT_URI, contentValuesQuiz);
                                    Utilities.checkWhetherInsertedOrNot(TAG, quesUri);
                                }
                            } catch (Exception e) {
                                FileLog.e(TAG, e);
                            }

                            // The notification call runs inside the course loop, so an assessment
                            // with three courses calls it three times with the same id. A course
                            // whose questions failed still reaches it.
                            NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(assessmentId), Integer.parseInt(mModuleId), "QuestionBank", mType, mTitle, mMessage);
                            UserReport.updateUserReportApi(assessmentId, "QuestionBank", "1", "display");
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e);
                    }
                }

            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void parseDataForEvent(String result) {
        // Stores the first event entry, including going status, schedule, venue, cancellation and
        // at most one attached file. It then saves the shared decline reasons and shows the event
        // notification with code 13 at once, without waiting for any download.
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject mJsonObjectAllData = new JSONObject(result);
                JSONArray jsonArray = mJsonObjectAllData.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String eventId = mJsonObjData.getString("BroadcastID");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesEvent = new ContentValues();
                contentValuesEvent.put("_event_id", eventId);
                contentValuesEvent.put("_event_title", mJsonObjData.getString("Title"));
                contentValuesEvent.put("_event_by", mJsonObjData.getString("By"));
                contentValuesEvent.put("_event_desc", mJsonObjData.getString("Description"));
                contentValuesEvent.put("_event_going_no", mJsonObjData.getString("TotalGoing"));
                contentValuesEvent.put("_event_like_no", mJsonObjData.getString("LikeCount"));
                contentValuesEvent.put("_event_read_no", mJsonObjData.getString("ViewCount"));
                contentValuesEvent.put("_event_invited_no", mJsonObjData.getString("TotalInvited"));
                contentValuesEvent.put("_event_received_date", date);
                contentValuesEvent.put("_event_received_time", time);
                contentValuesEvent.put("_event_received_date_formatted", Utilities.getMilliSecond(date, time));
                contentValuesEvent.put("_event_is_read", mJsonObjData.getString("IsRead"));
                contentValuesEvent.put("_event_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesEvent.put("_event_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesEvent.put("_event_module_id", mModuleId);

                // Defaults to "3" when IsGoing is missing, empty, the text "null" or any other
                // value. "true" gives "1" and "false" gives "0", ignoring case.
                String goingStatus = "3";
                try {
                    if (!TextUtils.isEmpty(mJsonObjData.getString("IsGoing")) && !(mJsonObjData.getString("IsGoing")).equalsIgnoreCase("null")) {
                        if (mJsonObjData.getString("IsGoing").equalsIgnoreCase("true")) {
                            goingStatus = "1";
                        } else if (mJsonObjData.getString("IsGoing").equalsIgnoreCase("false")) {
                            goingStatus = "0";
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                contentValuesEvent.put("_event_is_join", goingStatus);
                contentValuesEvent.put("_event_start_date", mJsonObjData.getString("StartDate"));
                contentValuesEvent.put("_event_end_date", mJsonObjData.getString("EndDate"));
                contentValuesEvent.put("_event_start_time", mJsonObjData.getString("StartTime"));
                contentValuesEvent.put("_event_end_time", mJsonObjData.getString("EndTime"));
                contentValuesEvent.put("_event_venue", mJsonObjData.getString("Venue"));
                contentValuesEvent.put("_event_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));

                try {
                    // getBoolean also accepts the strings "true" and "false". The row stores 1 or
                    // 0, and a missing or unreadable value leaves the column unset.
                    contentValuesEvent.put("_event_is_cancelled", mJsonObjData.getBoolean("IsCancelled") ? 1 : 0);
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                contentValuesEvent = addExpiryToContent(contentValuesEvent, mJsonObjData, "event");

                // Both stay null unless the file block below succeeds. The download check after
                // the insert depends on that.
                String fileName = null, fileUrl = null;

                try {
                    // TrainerName shares the file block's try, so a missing TrainerName also skips
                    // the file columns and the file download.
                    contentValuesEvent.put("_event_trainer_name", mJsonObjData.getString("TrainerName"));

                    // Only the first "FileInfo" entry is read. Its path uses type 0 for the folder
                    // choice.
                    JSONObject mJsonObjectFile = mJsonObjData.getJSONArray("FileInfo").getJSONObject(0);
                    fileUrl = mJsonObjectFile.getString("RemoteURL");
                    fileName = Utilities.getFileName(fileUrl);

                    contentValuesEvent.put("_event_file_link", fileUrl);
                    contentValuesEvent.put("_event_file_path", Utilities.getFilePath(0, false, fileName));
                    contentValuesEvent.put("_event_file_size", mJsonObjectFile.getString("Size"));

                    if (!TextUtils.isEmpty(fileUrl)) {
                        Utilities.downloadFile(0, false, false, fileUrl, fileName);
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                Cursor cursorEvent = getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, new String[]{"_id"}, "_event_id=?", new String[]{eventId}, null);
                if (cursorEvent != null && cursorEvent.getCount() > 0) {
                    cursorEvent.close();
                }
                if (cursorEvent != null) {
                    cursorEvent.close();
                }
                Uri inserturiEvent = getContentResolver().insert(DBConstant.Event_Columns.CONTENT_URI, contentValuesEvent);
                Utilities.checkWhetherInsertedOrNot(TAG, inserturiEvent);

                // Runs only when the download-and-notify preference is on and a file URL was
                // found. The encryption flag comes from Utilities.isToEncryptFile for 13, the same
                // code this event notification uses.
                if (ApplicationLoader.getPreferences().getDownloadAndNotify() && !TextUtils.isEmpty(fileUrl)) {
                    Utilities.downloadFile(0, false, Utilities.isToEncryptFile(13), fileUrl, fileName);
                }

                // Reasons come from the response's "meta" object, not from the event entry. A
                // response without them only logs.
                saveEventDeclineReason(mJsonObjectAllData);

                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(eventId), Integer.parseInt(mModuleId), "event", 13, mTitle, mMessage);
                UserReport.updateUserReportApi(eventId, "event", "1", "display");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Follows the event parser with conference columns and code 36. There is no TrainerName read,
     * and a missing or unknown IsGoing gives "0", so it cannot be told apart from "false".
     */
    private void parseDataForConference(String result) {
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject mJsonObjectAllData = new JSONObject(result);
                JSONArray jsonArray = mJsonObjectAllData.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String conferenceId = mJsonObjData.getString("BroadcastID");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesConference = new ContentValues();
                contentValuesConference.put("_conference_id", conferenceId);
                contentValuesConference.put("_conference_title", mJsonObjData.getString("Title"));
                contentValuesConference.put("_conference_by", mJsonObjData.getString("By"));
                contentValuesConference.put("_conference_desc", mJsonObjData.getString("Description"));
                contentValuesConference.put("_conference_going_no", mJsonObjData.getString("TotalGoing"));
                contentValuesConference.put("_conference_like_no", mJsonObjData.getString("LikeCount"));
                contentValuesConference.put("_conference_read_no", mJsonObjData.getString("ViewCount"));
                contentValuesConference.put("_conference_invited_no", mJsonObjData.getString("TotalInvited"));
                contentValuesConference.put("_conference_received_date", date);
                contentValuesConference.put("_conference_received_time", time);
                contentValuesConference.put("_conference_received_date_formatted", Utilities.getMilliSecond(date, time));
                contentValuesConference.put("_conference_is_read", mJsonObjData.getString("IsRead"));
                contentValuesConference.put("_conference_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesConference.put("_conference_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesConference.put("_conference_module_id", mModuleId);

                String goingStatus = "0";
                try {
                    if (!TextUtils.isEmpty(mJsonObjData.getString("IsGoing")) && !(mJsonObjData.getString("IsGoing")).equalsIgnoreCase("null")) {
                        if (mJsonObjData.getString("IsGoing").equalsIgnoreCase("true")) {
                            goingStatus = "1";
                        } else if (mJsonObjData.getString("IsGoing").equalsIgnoreCase("false")) {
                            goingStatus = "0";
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                contentValuesConference.put("_conference_is_join", goingStatus);
                contentValuesConference.put("_conference_start_date", mJsonObjData.getString("StartDate"));
                contentValuesConference.put("_conference_end_date", mJsonObjData.getString("EndDate"));
                contentValuesConference.put("_conference_start_time", mJsonObjData.getString("StartTime"));
                contentValuesConference.put("_conference_end_time", mJsonObjData.getString("EndTime"));
                contentValuesConference.put("_conference_venue", mJsonObjData.getString("Venue"));
                contentValuesConference.put("_conference_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                try {
                    contentValuesConference.put("_conference_is_cancelled", mJsonObjData.getBoolean("IsCancelled") ? 1 : 0);
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                // With "conference", addExpiryToContent can set the expiry column and
                // "_conference_limited_seats".
                contentValuesConference = addExpiryToContent(contentValuesConference, mJsonObjData, "conference");

                String fileName = null, fileUrl = null;

                try {
                    // Only the first attached file is read. Any failure here leaves fileUrl null,
                    // which skips the later preference-driven download.
                    JSONObject mJsonObjectFile = mJsonObjData.getJSONArray("FileInfo").getJSONObject(0);
                    fileUrl = mJsonObjectFile.getString("RemoteURL");
                    fileName = Utilities.getFileName(fileUrl);

                    contentValuesConference.put("_conference_file_link", fileUrl);
                    contentValuesConference.put("_conference_file_path", Utilities.getFilePath(0, false, fileName));
                    contentValuesConference.put("_conference_file_size", mJsonObjectFile.getString("Size"));

                    if (!TextUtils.isEmpty(fileUrl)) {
                        Utilities.downloadFile(0, false, false, fileUrl, fileName);
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e);
                }

                Cursor cursorConference = getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI, new String[]{"_id"}, "_conference_id=?", new String[]{conferenceId}, null);
                if (cursorConference != null && cursorConference.getCount() > 0) {
                    cursorConference.close();
                }
                if (cursorConference != null) {
                    cursorConference.close();
                }
                Uri inserturiConference = getContentResolver().insert(DBConstant.Conference_Columns.CONTENT_URI, contentValuesConference);
                Utilities.checkWhetherInsertedOrNot(TAG, inserturiConference);

                if (ApplicationLoader.getPreferences().getDownloadAndNotify() && !TextUtils.isEmpty(fileUrl)) {
                    Utilities.downloadFile(0, false, Utilities.isToEncryptFile(36), fileUrl, fileName);
                }

                saveEventDeclineReason(mJsonObjectAllData);

                // The notification is shown right after the insert and the decline-reason step,
                // whether or not any file download succeeded.
                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(conferenceId), Integer.parseInt(mModuleId), "conference", 36, mTitle, mMessage);
                UserReport.updateUserReportApi(conferenceId, "conference", "1", "display");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void saveEventDeclineReason(JSONObject mJsonObjectAllData) {
        try {
            // Reads meta, then Decline, then Reasons. Any missing level throws and is logged, and
            // the stored value stays unchanged.
            JSONArray jsonArrayReason = mJsonObjectAllData.getJSONObject("meta").getJSONObject("Decline").getJSONArray("Reasons");

            // The array text is flattened by dropping quotes and brackets. For example,
            // ["Busy","Travel"] becomes Busy,Travel. Each event or conference message overwrites
            // the single stored value.
            ApplicationLoader.getPreferences().setEventDeclineReason(jsonArrayReason.toString().replace("\"", "").replace("[", "").replace("]", ""));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // parse data for feedback
    private void parseDataForFeedback(String result) {
        // Stores the first feedback entry as a feedback row, its questions in the feedback
        // question table and choice options in the feedback option table, then notifies with the
        // type from getMediaType("feedback").
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String feedbackId = mJsonObjData.getString("BroadcastID");
                String date = mJsonObjData.getString("SentDate");
                String time = mJsonObjData.getString("SentTime");

                ContentValues contentValuesFeedback = new ContentValues();
                contentValuesFeedback.put("_feedback_id", feedbackId);
                contentValuesFeedback.put("_feedback_title", mJsonObjData.getString("Title"));
                contentValuesFeedback.put("_feedback_by", mJsonObjData.getString("By"));
                contentValuesFeedback.put("_feedback_desc", mJsonObjData.getString("Description"));
                contentValuesFeedback.put("_feedback_view_count", mJsonObjData.getString("ViewCount"));
                contentValuesFeedback.put("_feedback_seen_no", mJsonObjData.getString("LikeCount"));
                contentValuesFeedback.put("_feedback_date", date);
                contentValuesFeedback.put("_feedback_time", time);
                contentValuesFeedback.put("_feedback_date_formatted", Utilities.getMilliSecond(date, time));
                contentValuesFeedback.put("_feedback_type", "feedback");
                contentValuesFeedback.put("_feedback_attempt_limit", mJsonObjData.getString("AttemptLimit"));
                contentValuesFeedback.put("_feedback_attempt_count", mJsonObjData.getString("AttemptCount"));
                contentValuesFeedback.put("_feedback_is_read", mJsonObjData.getString("IsRead"));
                contentValuesFeedback.put("_feedback_is_like", mJsonObjData.getString("IsLiked"));
                contentValuesFeedback.put("_feedback_is_sharing", mJsonObjData.getString("IsSharing"));
                contentValuesFeedback.put("_feedback_is_downloadable", mJsonObjData.getString("IsDownloadable"));
                contentValuesFeedback.put("_feedback_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                contentValuesFeedback.put("_feedback_module_id", mModuleId);

                // "feedback" is not among the module names addExpiryToContent handles, so no
                // expiry column is set for feedback rows.
                contentValuesFeedback = addExpiryToContent(contentValuesFeedback, mJsonObjData, "feedback");

                getContentResolver().insert(DBConstant.Feedback_Columns.CONTENT_URI, contentValuesFeedback);

                int mType = Utilities.getMediaType("feedback");

                try {
                    // A missing "Feedback" array or a bad question lands in the empty catch.
                    // Earlier questions stay stored, and the notification still follows.
                    JSONArray jsonArrayQuestion = mJsonObjData.getJSONArray("Feedback");
                    for (int f = 0; f < jsonArrayQuestion.length(); f++) {
                        JSONObject mJsonObject = jsonArrayQuestion.getJSONObject(f);

                        ContentValues contentValuesFeedBackQuestion = new ContentValues();
                        String feedBackId = mJsonObject.getString("FeedbackID");

                        contentValuesFeedBackQuestion.put("_feedback_id", feedbackId);
                        contentValuesFeedBackQuestion.put("_feedback_question_queid", feedBackId);
                        // The "-feedback" suffix matches the training feedback rows. For example,
                        // FeedbackID 7 is stored as "7-feedback".
                        contentValuesFeedBackQuestion.put("_feedback_question_unique_queid", feedBackId + "-feedback");
                        contentValuesFeedBackQuestion.put("_feedback_type", "feedback");
                        contentValuesFeedBackQuestion.put("_feedback_question_question", mJsonObject.getString("Title"));
                        contentValuesFeedBackQuestion.put("_feedback_is_optional", mJsonObject.getString("IsOptional").equalsIgnoreCase("true") ? "1" : "0");
                        contentValuesFeedBackQuestion.put("_feedback_order_id", mJsonObject.getString("Order"));
                        contentValuesFeedBackQuestion.put("_feedback_question_attempt_count", mJsonObject.getString("AttemptCount"));
                        // The attempt limit comes from the feedback object and is copied onto
                        // every question. The attempt count comes from each question.
                        contentValuesFeedBackQuestion.put("_feedback_question_attempt", mJsonObjData.getString("AttemptLimit"));
                        contentValuesFeedBackQuestion.put("_feedback_question_module_id", mModuleId);

                        JSONObject mJsonObjectType = mJsonObject.getJSONObject("Type");
                        String typeElement = mJsonObjectType.getString("TypeID");

                        contentValuesFeedBackQuestion.put("_feedback_question_type_id", typeElement);
                        contentValuesFeedBackQuestion.put("_feedback_question_type_name", mJsonObjectType.getString("Name"));
                        contentValuesFeedBackQuestion.put("_feedback_question_type_element", mJsonObjectType.getString("Element"));
                        contentValuesFeedBackQuestion.put("_feedback_min", mJsonObjectType.getString("MinValue"));
                        contentValuesFeedBackQuestion.put("_feedback_max", mJsonObjectType.getString("MaxValue"));

                        // Only TypeID "6" or "7" reads an "Answers" array into option rows. Other
                        // types store no answer data.
                        if (typeElement.equalsIgnoreCase("6") || typeElement.equalsIgnoreCase("7")) {
                            JSONArray jsonArrayOptTemp = mJsonObject.getJSONArray("Answers");

                            for (int op = 0; op < jsonArrayOptTemp.length(); op++) {
                                JSONObject mJsonObjOption = jsonArrayOptTemp.getJSONObject(op);
                                ContentValues contentValuesFeedbackOption = new ContentValues();

                                String optionId = mJsonObjOption.getString("AnswerID");

                                contentValuesFeedbackOption.put("_feedback_id", feedbackId);
                                contentValuesFeedbackOption.put("_feedback_option_id", optionId);
                                contentValuesFeedbackOption.put("_feedback_option_queid", feedBackId);
                                contentValuesFeedbackOption.put("_feedback_option_unique_queid", optionId + "-feedback");
                                contentValuesFeedbackOption.put("_feedback_type", "feedback");
                                contentValuesFeedbackOption.put("_feedback_option_option", mJsonObjOption.getString("Title"));
                                contentValuesFeedbackOption.put("_feedback_option_module_id", mModuleId);

                                getContentResolver().insert(DBConstant.Feedback_Option_Columns.CONTENT_URI, contentValuesFeedbackOption);
                            }
                        }

                        Uri feedbackQuestionUri = getContentResolver().insert(DBConstant.Feedback_Question_Columns.CONTENT_URI, contentValuesFeedBackQuestion);
                        Utilities.checkWhetherInsertedOrNot(TAG, feedbackQuestionUri);
                    }
                } catch (Exception e) {
                }

                // Shown immediately. Feedback broadcasts queue no files.
                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(feedbackId), Integer.parseInt(mModuleId), "feedback", mType, mTitle, mMessage);
                UserReport.updateUserReportApi(feedbackId, "feedback", "1", "display");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Builds a single award row, including the last attached file's links. It saves the
     * congratulation templates, inserts the row, and shows the award notification with code 14.
     */
    private void parseDataForAward(String result) {
        try {
            if (Utilities.isSuccessFromApi(result)) {
                JSONObject mJsonObjectAllData = new JSONObject(result);
                JSONArray jsonArray = mJsonObjectAllData.getJSONArray("data");

                JSONObject mJsonObjData = jsonArray.getJSONObject(0);

                String awardId = mJsonObjData.getString("BroadcastID");

                ContentValues contentValuesAward = new ContentValues();
                contentValuesAward.put("_award_id", awardId);
                contentValuesAward.put("_award_title", mJsonObjData.getString("Title"));
                contentValuesAward.put("_award_receiver_name", mJsonObjData.getString("AwardReceiverName"));
                contentValuesAward.put("_award_desc", mJsonObjData.getString("Description"));
                contentValuesAward.put("_award_read_no", mJsonObjData.getString("ViewCount"));
                contentValuesAward.put("_award_message_no", mJsonObjData.getString("WishCount"));
                contentValuesAward.put("_award_receiver_id", mJsonObjData.getString("AwardReceiverEmployeeID"));
                contentValuesAward.put("_award_congratulate_no", mJsonObjData.getString("CongratulatedCount"));
                // Only the first ten characters of AwardDate are kept. A shorter value throws
                // StringIndexOutOfBoundsException, the outer catch logs it, and nothing is stored.
                contentValuesAward.put("_award_date", mJsonObjData.getString("AwardDate").substring(0, 10));
                contentValuesAward.put("_award_is_read", mJsonObjData.getString("IsRead"));
                contentValuesAward.put("_award_is_congratulate", mJsonObjData.getString("IsCongratulated"));
                contentValuesAward.put("_award_unix_timestamp", mJsonObjData.getString("UnixTimestamp"));
                // The configuration is applied before the file loop, so file columns added below
                // cannot be overwritten by it.
                contentValuesAward = addExpiryToContent(contentValuesAward, mJsonObjData, "award");

                // Each file entry overwrites the same four columns, so only the last entry's links
                // remain. Award files are not downloaded here, only their paths are recorded.
                try {
                    JSONArray jsonArrayFileInfo = mJsonObjData.getJSONArray("FileInfo");
                    for (int k = 0; k < jsonArrayFileInfo.length(); k++) {
                        JSONObject jsonObjectFileInfo = jsonArrayFileInfo.getJSONObject(k);

                        String fileThumbnailUrl = jsonObjectFileInfo.getString("ThumbnailURL");
                        String fileUrl = jsonObjectFileInfo.getString("RemoteURL");
                        String fileLink = Utilities.getFilePath(0, false, Utilities.getFileName(fileUrl));
                        String fileThumbPath = Utilities.getFilePath(0, true, Utilities.getFileName(fileThumbnailUrl));

                        contentValuesAward.put("_award_thumbnail_link", fileThumbnailUrl);
                        contentValuesAward.put("_award_thumbnail_path", fileThumbPath);
                        contentValuesAward.put("_award_file_link", fileUrl);
                        contentValuesAward.put("_award_file_path", fileLink);
                    }
                } catch (Exception e) {

                }

                // Templates are saved before the insert, and their failure only logs, so the award
                // row is inserted either way.
                saveAwardMessage(mJsonObjectAllData);

                getContentResolver().insert(DBConstant.Award_Columns.CONTENT_URI, contentValuesAward);

                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(awardId), Integer.parseInt(mModuleId), "award", 14, mTitle, mMessage);
                UserReport.updateUserReportApi(awardId, "award", "1", "display");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void saveAwardMessage(JSONObject mJsonObjectAllData) {
        try {
            // Reads meta, then Congratulate, then Templates. A missing level throws and leaves the
            // stored templates unchanged.
            JSONArray jsonArrayReason = mJsonObjectAllData.getJSONObject("meta").getJSONObject("Congratulate").getJSONArray("Templates");

            // Flattened the same way as decline reasons. For example, ["Well done","Congrats"]
            // becomes Well done,Congrats.
            ApplicationLoader.getPreferences().setAwardMessage(jsonArrayReason.toString().replace("\"", "").replace("[", "").replace("]", ""));
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    /**
     * Applies "AdvancedConfigurations" entries to the row. Each entry's type selects which column,
     * if any, is set for the given module name. The whole loop shares one try, so a bad entry
     * stops the entries after it, but values already put stay in the returned object.
     */
    private ContentValues addExpiryToContent(ContentValues contentValues, JSONObject mJsonObjData, String moduleType) {
        try {
            if (mJsonObjData.has("AdvancedConfigurations")) {
                // Joining with "" turns a JSON null into the text "null", so a null configuration
                // is skipped instead of failing in getJSONArray.
                String value = "" + mJsonObjData.get("AdvancedConfigurations");
                if (!value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("")) {
                    // A value that is not an array throws here, and the row is returned without
                    // any configuration columns.
                    JSONArray jsonArray = mJsonObjData.getJSONArray("AdvancedConfigurations");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The type and name sit in the nested "ConfigurationID" object, while the
                        // value is read from the outer entry.
                        JSONObject jsonObjectType = jsonObject.getJSONObject("ConfigurationID");

                        // For "content-expiry", a non-empty value is converted by the one-argument
                        // Utilities.getMilliSecond and stored in the module's expiry column.
                        // Module names not listed below get no column.
                        if (jsonObjectType.getString("ConfigurationType").equalsIgnoreCase("content-expiry")) {
                            String configurationValue = jsonArray.getJSONObject(i).getString("ConfigurationValue");

                            if (!TextUtils.isEmpty(configurationValue)) {
                                if (moduleType.equalsIgnoreCase("dortevex")) {
                                    contentValues.put("_dortevex_time_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_time_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("training")) {
                                    contentValues.put("_training_time_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("QuestionBank")) {
                                    contentValues.put("_assessment_time_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("event")) {
                                    contentValues.put("_event_expiry_date_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("conference")) {
                                    contentValues.put("_conference_expiry_date_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("TargetedNotification")) {
                                    contentValues.put("_target_time_formatted", Utilities.getMilliSecond(configurationValue));
                                } else if (moduleType.equalsIgnoreCase("award")) {
                                    contentValues.put("_award_expiry_time_formatted", Utilities.getMilliSecond(configurationValue));
                                }
                            }
                        } else if (jsonObjectType.getString("ConfigurationType").equalsIgnoreCase("content-action-url")) {
                            // Recruitment writes its own link keys, dortevex the dortevex ones; other
                            // rows have no link columns and would not insert with them. A missing
                            // name or URL is stored as an empty string, which clears the link set
                            // from "Link".
                            String linkName = jsonObjectType.getString("ConfigurationName");

                            if (!TextUtils.isEmpty(linkName)) {
                                if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_link_name", linkName);
                                } else if (moduleType.equalsIgnoreCase("dortevex")) {
                                    contentValues.put("_dortevex_link_name", linkName);
                                }
                            } else {
                                if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_link_name", "");
                                } else if (moduleType.equalsIgnoreCase("dortevex")) {
                                    contentValues.put("_dortevex_link_name", "");
                                }
                            }

                            String actionUrl = jsonArray.getJSONObject(i).getString("ConfigurationValue");

                            if (!TextUtils.isEmpty(actionUrl)) {
                                if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_link", actionUrl);
                                } else if (moduleType.equalsIgnoreCase("dortevex")) {
                                    contentValues.put("_dortevex_link", actionUrl);
                                }
                            } else {
                                if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_link", "");
                                } else if (moduleType.equalsIgnoreCase("dortevex")) {
                                    contentValues.put("_dortevex_link", "");
                                }
                            }

                        } else if (jsonObjectType.getString("ConfigurationType").equalsIgnoreCase("content-sharing")) {
                            // content-sharing: recruitment
                            String isSharingEnable = jsonArray.getJSONObject(i).getString("ConfigurationValue");

                            // Sharing applies only to recruitment rows. An empty value is stored
                            // as "false" instead of being left unset.
                            if (!TextUtils.isEmpty(isSharingEnable)) {
                                if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_is_sharing_enable", isSharingEnable);
                                }
                            } else {
                                if (moduleType.equalsIgnoreCase("Recruitment")) {
                                    contentValues.put("_recruitment_is_sharing_enable", String.valueOf(false));
                                }
                            }
                        } else if (jsonObjectType.getString("ConfigurationType").equalsIgnoreCase("comment-settings")) {
                            // Only dortevex rows take this setting. An empty value leaves the
                            // column unset.
                            String isCommentEnable = jsonArray.getJSONObject(i).getString("ConfigurationValue");

                            if (!TextUtils.isEmpty(isCommentEnable)) {
                                if (moduleType.equalsIgnoreCase("dortevex")) {
                                    contentValues.put("_dortevex_is_comment", isCommentEnable);
                                }
                            }
                        } else if (jsonObjectType.getString("ConfigurationType").equalsIgnoreCase("conference-limited-seats")) {
                            // The seat limit is stored as given for conference rows, even when
                            // empty.
                            String limitedSeats = "" + jsonArray.getJSONObject(i).getString("ConfigurationValue");

                            if (moduleType.equalsIgnoreCase("conference")) {
                                contentValues.put("_conference_limited_seats", limitedSeats);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return contentValues;
    }

    //remote wipe data
    private void remoteContentDelete(String mCategory) {
        try {
            // bind each broadcast id as an argument instead of building it into the query
            String[] mIds = _id.split(",");
            // Trimming lets an id list such as "12, 15" match stored ids "12" and "15".
            for (int i = 0; i < mIds.length; i++) {
                mIds[i] = mIds[i].trim();
            }
            // One placeholder per id. For example, two ids give " IN (?,?)", which is reused for
            // the content delete and the notification delete.
            String mWhereIn = " IN (" + TextUtils.join(",", Collections.nCopies(mIds.length, "?")) + ")";

            // An unlisted category deletes nothing from the content tables, but the notification
            // rows below are still removed.
            if (mCategory.equalsIgnoreCase("dortevex")) {
                getContentResolver().delete(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("Recruitment")) {
                getContentResolver().delete(DBConstant.Recruitment_Columns.CONTENT_URI, "_recruitment_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("training")) {
                getContentResolver().delete(DBConstant.Training_Columns.CONTENT_URI, "_training_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("event")) {
                getContentResolver().delete(DBConstant.Event_Columns.CONTENT_URI, "_event_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("conference")) {
                getContentResolver().delete(DBConstant.Conference_Columns.CONTENT_URI, "_conference_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("feedback")) {
                getContentResolver().delete(DBConstant.Feedback_Columns.CONTENT_URI, "_feedback_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
                getContentResolver().delete(DBConstant.Target_Columns.CONTENT_URI, "_target_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("award")) {
                getContentResolver().delete(DBConstant.Award_Columns.CONTENT_URI, "_award_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("QuestionBank")) {
                getContentResolver().delete(DBConstant.Assessment_Columns.CONTENT_URI, "_assessment_id" + mWhereIn, mIds);
            } else if (mCategory.equalsIgnoreCase("quiz")) {
                getContentResolver().delete(DBConstant.Quiz_Columns.CONTENT_URI, "_quiz_id" + mWhereIn, mIds);
            }

            // The module id fills the first placeholder, then the broadcast ids follow. For
            // example, ids 12 and 15 give the arguments [module id, "12", "15"].
            String[] mNotificationArgs = new String[mIds.length + 1];
            mNotificationArgs[0] = String.valueOf(Utilities.getModuleIdFromName(mCategory));
            System.arraycopy(mIds, 0, mNotificationArgs, 1, mIds.length);
            getContentResolver().delete(DBConstant.Notification_Columns.CONTENT_URI, "_notification_module_id=? AND _notification_broadcast_id" + mWhereIn, mNotificationArgs);

            // Set only after both deletes finish. An exception, such as a null category, leaves it
            // false, so the message may still fetch its content.
            isRemoteWipeContent = true;
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    //remote all data delete and show activity
    private void apiCallForRemoteWipe(boolean isApplicationRunningInBackground) {
        // Every call in this class passes true, so the full wipe runs. The badge update runs after
        // it in either case.
        try {
            if (isApplicationRunningInBackground) {
                // Local data goes first: tables, both app folders, preferences, the sync alarm and
                // notifications. The app is restarted only after that, so no screen opens over the
                // old data.
                Utilities.deleteTables();
                File destDir = new File(AppConstants.FOLDER.BUILD_FOLDER);
                Utilities.deleteAppFolder(destDir);
                destDir = new File(AppConstants.FOLDER.DOC_BUILD_FOLDER);
                Utilities.deleteAppFolder(destDir);
                ApplicationLoader.getPreferences().clearPreferences();
                ApplicationLoader.cancelSyncServiceAlarm();
                NotificationsController.getInstance().dismissNotification();
                // Reopens the splash screen when one of the app's tasks is found.
                clearAppFromBackground();
            }

            Utilities.showBadgeNotification(ApplicationLoader.getApplication().getApplicationContext());
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    // check whether the top running task belongs to this app
    private boolean isAppRunningInBackground() {
        // Returns true when the top activity of the first task returned by getRunningTasks belongs
        // to the package named in R.string.package_name.
        try {
            ActivityManager mActivityManager = (ActivityManager) ApplicationLoader.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> mTaskInfo = mActivityManager.getRunningTasks(100);

            // The loop runs for index 0 only. An empty task list throws, the catch logs it, and
            // the method returns false.
            for (int i = 0; i < 1; i++) {
                if (mTaskInfo.get(i).topActivity.getPackageName().equalsIgnoreCase(ApplicationLoader.getApplication().getResources().getString(R.string.package_name))) {
                    return true;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }

        return false;
    }

    private void clearAppFromBackground() {
        try {
            ActivityManager mActivityManager = (ActivityManager) ApplicationLoader.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> mTaskInfo = mActivityManager.getRunningTasks(100);

            boolean isBackground = false;

            // Every returned task is checked, so a match anywhere in the list counts.
            for (int i = 0; i < mTaskInfo.size(); i++) {
                if (mTaskInfo.get(i).topActivity.getPackageName().equalsIgnoreCase(ApplicationLoader.getApplication().getResources().getString(R.string.package_name))) {
                    isBackground = true;
                }
            }

            if (isBackground) {
                Intent mIntent = new Intent(ApplicationLoader.getApplication(), SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service. CLEAR_TASK
                // removes the app's existing task, so the splash screen starts on its own.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    private void downloadFileAndThenNotify(final String mContentId, final String mCategory, final int mIntType) {
        try {
            // Without a connection, the notification is shown at once and nothing is downloaded.
            if (Utilities.isInternetConnected()) {
                // The task receives a copy of mDownloadFile. mModuleId, mTitle and mMessage are
                // captured when the task starts, so a later message cannot change them.
                final String mTaskModuleId = mModuleId, mTaskTitle = mTitle, mTaskMessage = mMessage;
                DownloadNotificationAsyncTask downloadNotificationAsyncTask = new DownloadNotificationAsyncTask(mContext, new ArrayList<>(mDownloadFile), TAG);
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    downloadNotificationAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    downloadNotificationAsyncTask.execute();
                }
                downloadNotificationAsyncTask.setOnPostExecuteListener(new DownloadNotificationAsyncTask.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(boolean isSuccess) {
                        try {
                            NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(mContentId), Integer.parseInt(mTaskModuleId), mCategory, mIntType, mTaskTitle, mTaskMessage);
                            UserReport.updateUserReportApi(mContentId, mTaskModuleId, mCategory, "1", "display");
                        } catch (Exception e) {
                            FileLog.e(TAG, e);
                        }
                    }
                });
            } else {
                // This offline path runs synchronously within the current message, so reading the
                // fields directly still gives this message's values.
                NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(mContentId), Integer.parseInt(mModuleId), mCategory, mIntType, mTitle, mMessage);
                UserReport.updateUserReportApi(mContentId, mModuleId, mCategory, "1", "display");
            }
        } catch (Exception e) {
            // If starting the task throws, the notification is still shown from the current
            // fields. An id that cannot be parsed throws again here, and the caller's catch logs
            // it.
            FileLog.e(TAG, e);
            NotificationsController.getInstance().showOrUpdateNotification(Integer.parseInt(mContentId), Integer.parseInt(mModuleId), mCategory, mIntType, mTitle, mMessage);
            UserReport.updateUserReportApi(mContentId, mModuleId, mCategory, "1", "display");
        }
    }
}
