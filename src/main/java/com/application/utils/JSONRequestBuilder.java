package com.application.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.application.beans.LeaderBoardTab;
import com.application.beans.DortevexFeedbackSubmit;
import com.application.beans.OfflineReport;
import com.application.beans.OfflineSync;
import com.application.beans.RCU;
import com.application.beans.RCUSave;
import com.application.beans.TrainingQuizSubmit;
import com.application.sqlite.DBConstant;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static builders for request bodies. Every builder catches any exception, logs it through FileLog
 * and still returns. put()-based builders return the object as far as it got, and string-built
 * ones return null. A null passed to put() removes the key instead of sending JSON null.
 */
public class JSONRequestBuilder {

    private static final String TAG = "JSONRequestBuilder";

    /**
     * JSON Data for PUT Profile
     *
     * @param fName Employee Name
     * @return JSONObject
     */
    public static JSONObject getPutProfileData(String fName) {

        // The "" + prefix turns a null name into the text "null", so EmployeeName is always
        // present.
        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Employee Name
            profileData.put("EmployeeName", "" + fName);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Login
     *
     * @return JSONObject
     */
    public static JSONObject getPostProfileData() {

        // Login payload with the full device block. With no stored push registration token, "1" is
        // sent in its place. The app version fills both version and build number, and
        // checkDisplaySize fills both size and resolution. EmployeeOTP is always sent empty here.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Employee Login Device Type
            profileData.put("EmployeeLoginDeviceType", "android");

            //Employee Login Device Push Notification ID
            profileData.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getPreferences().getRegistrationToken()) ? ApplicationLoader.getPreferences().getRegistrationToken() : "1");

            //Employee Device ID
            profileData.put("EmployeeDeviceID", Utilities.getDeviceId());

            //Employee App Version
            profileData.put("EmployeeAppVersion", Utilities.getApplicationVersion());

            //Employee App Build Number
            profileData.put("EmployeeAppBuildNumber", Utilities.getApplicationVersion());

            //IsTablet
            profileData.put("IsTablet", "" + "false");

            //Employee Device Size
            profileData.put("EmployeeDeviceSize", Utilities.checkDisplaySize());

            //Employee Device Resolution
            profileData.put("EmployeeDeviceResolution", Utilities.checkDisplaySize());

            //Employee Device Manufacturer
            profileData.put("EmployeeDeviceManufacturer", Utilities.getDeviceMfg());

            //Employee Device Model
            profileData.put("EmployeeDeviceModel", Utilities.getDeviceName());

            //Employee Device OS Version
            profileData.put("EmployeeDeviceOSVersion", Utilities.getSDKVersion());

            //Employee Device ID
            profileData.put("EmployeeDeviceID", Utilities.getDeviceId());

            //Employee OTP
            profileData.put("EmployeeOTP", "");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST App Log Out
     *
     * @return JSONObject
     */
    public static JSONObject getPostAppLogOutData() {

        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", "logOut");

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Employee Login Device Type
            profileData.put("EmployeeLoginDeviceType", "android");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for App Version Check
     *
     * @return JSONObject
     */
    public static JSONObject getPostAppVersionCheckData() {

        // Version check: the push id falls back to "1" when no registration token is stored.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Employee App Version
            profileData.put("EmployeeAppVersion", Utilities.getApplicationVersion());

            //Employee Login Device Type
            profileData.put("EmployeeLoginDeviceType", "android");

            //Employee Login Device Push Notification ID
            profileData.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getPreferences().getRegistrationToken()) ? ApplicationLoader.getPreferences().getRegistrationToken() : "1");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for App Registration Token
     *
     * @return JSONObject
     */
    public static JSONObject getPostAppRegistrationToken() {

        // Sends the current registration token, or "1" when none is stored yet.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Employee App Version
            profileData.put("EmployeeAppVersion", Utilities.getApplicationVersion());

            //Employee Login Device Type
            profileData.put("EmployeeLoginDeviceType", "android");

            //Employee Login Device Push Notification ID
            profileData.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getPreferences().getRegistrationToken()) ? ApplicationLoader.getPreferences().getRegistrationToken() : "1");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST User
     *
     * @return JSONObject
     */
    public static JSONObject getPostUserData() {

        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Employee App Version
            profileData.put("EmployeeAppVersion", Utilities.getApplicationVersion());

            //Employee Login Device Type
            profileData.put("EmployeeLoginDeviceType", "android");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST App Settings
     *
     * @param category Category
     * @param subCategory Sub Category
     * @param description Description
     * @return JSONObject
     */
    public static JSONObject getPostAppSettingsData(String category, String subCategory, String description) {

        // company is read from the app_name string resource, so it follows the build's app name.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", category);

            //Sub Category
            profileData.put("subCategory", subCategory);

            //Description
            profileData.put("description", description);

            //Company
            profileData.put("company", ApplicationLoader.getApplication().getResources().getString(R.string.app_name));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Survey Feedback Submit
     *
     * @param answerArray Answer Array List
     * @return JSONObject
     */
    public static JSONObject getPostSurveyFeedbackSubmitData(ArrayList<DortevexFeedbackSubmit> answerArray) {

        // The list must be non-empty, because the top-level surveyFeedbackId is read from the
        // first item; an empty list returns without "surveyFeedbackInfo". Key spellings must match
        // exactly, including lowercase "subcategory" here against "subCategory" in
        // getPostAppSettingsData.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", "survey");

            //Sub Category
            profileData.put("subcategory", "survey");

            //Feedback Id
            profileData.put("surveyFeedbackId", answerArray.get(0).getDortevexFeedbackId());

            JSONArray infoArray = new JSONArray();

            for (int i = 0; i < answerArray.size(); i++) {

                JSONObject infoJson = new JSONObject();

                //Feedback Id
                infoJson.put("surveyFeedbackId", answerArray.get(i).getDortevexFeedbackId());

                //Feedback Que Id
                infoJson.put("surveyFeedbackQueId", answerArray.get(i).getDortevexFeedbackQueId());

                //Feedback Answer Type
                infoJson.put("surveyFeedbackQueType", answerArray.get(i).getDortevexFeedbackQueType());

                //Feedback Answer
                infoJson.put("surveyFeedbackAnswer", answerArray.get(i).getDortevexFeedbackAnswer());

                infoArray.put(infoJson);
            }

            //Feedback Info
            profileData.put("surveyFeedbackInfo", infoArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Dortevex Feedback Submit
     *
     * @param answerArray Answer Array List
     * @param moduleId Module ID
     * @return JSONObject
     */
    public static JSONObject getPostDortevexFeedbackSubmitData(ArrayList<DortevexFeedbackSubmit> answerArray, String moduleId) {

        // Same rules as the survey builder, but with "Feedback"-prefixed keys and a ModuleID. A
        // non-empty list is required for the top-level FeedbackId.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", "dortevex");

            //Sub Category
            profileData.put("subcategory", "feedback");

            //Feedback Id
            profileData.put("FeedbackId", answerArray.get(0).getDortevexFeedbackId());

            //Module ID
            profileData.put("ModuleID", moduleId);

            JSONArray infoArray = new JSONArray();

            for (int i = 0; i < answerArray.size(); i++) {

                JSONObject infoJson = new JSONObject();

                //Feedback Id
                infoJson.put("FeedbackId", answerArray.get(i).getDortevexFeedbackId());

                //Feedback Que Id
                infoJson.put("FeedbackQueId", answerArray.get(i).getDortevexFeedbackQueId());

                //Feedback Answer Type
                infoJson.put("FeedbackQueType", answerArray.get(i).getDortevexFeedbackQueType());

                //Feedback Answer
                infoJson.put("FeedbackAnswer", answerArray.get(i).getDortevexFeedbackAnswer());

                infoArray.put(infoJson);
            }

            //Feedback Info
            profileData.put("FeedbackInfo", infoArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Training Feedback Submit
     *
     * @param answerArray Answer Array List
     * @return JSONObject
     */
    public static JSONObject getPostTrainingFeedbackSubmitData(ArrayList<DortevexFeedbackSubmit> answerArray, String attemptNumber, String moduleId) {

        // Training feedback for one attempt. The list must be non-empty, because BroadcastID is
        // read from the first item. Each entry's "FeedbackID" carries the item's question id, not
        // its feedback id.
        JSONObject profileData = new JSONObject();

        try {
            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", "training");

            //Employee Id
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Training Id
            profileData.put("BroadcastID", answerArray.get(0).getDortevexFeedbackId());

            //Attempt Number
            profileData.put("AttemptNumber", attemptNumber);

            //Module ID
            profileData.put("ModuleID", moduleId);

            JSONArray infoArray = new JSONArray();

            for (int i = 0; i < answerArray.size(); i++) {

                JSONObject infoJson = new JSONObject();

                //Feedback Id
                infoJson.put("FeedbackID", answerArray.get(i).getDortevexFeedbackQueId());

                // Response prefers the answer value over the answer text. Value "4" with answer
                // "Good" sends "4", while an empty value sends "Good".
                if (!TextUtils.isEmpty(answerArray.get(i).getDortevexFeedbackAnswerValue())) {
                    //Feedback value
                    infoJson.put("Response", answerArray.get(i).getDortevexFeedbackAnswerValue());
                } else {
                    //Feedback Answer
                    infoJson.put("Response", answerArray.get(i).getDortevexFeedbackAnswer());
                }

                infoArray.put(infoJson);
            }

            //Feedback Info
            profileData.put("Feedbacks", infoArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Training Quiz Submit
     *
     * @param answerArray Answer Array List
     * @param trainingQuizScore Training Quiz Score
     * @return JSONObject
     */
    public static JSONObject getPostTrainingQuizSubmitData(ArrayList<TrainingQuizSubmit> answerArray, String trainingQuizScore, String trainingQuizTimeTaken, String attemptNumber, String moduleId) {

        // Builds one training quiz attempt. The list must hold at least one item, because the
        // top-level BroadcastID is read from the first entry. An empty list throws; the catch logs
        // it and the object is returned with only the fields put before that point and no
        // "Questions".
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", "training");

            //Employee Id
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Attempt Number
            profileData.put("AttemptNumber", attemptNumber);

            //Quiz Score
            profileData.put("trainingQuizScore", trainingQuizScore);

            //Quiz Time Taken
            profileData.put("trainingQuizTimeTaken", trainingQuizTimeTaken);

            //Training Id
            profileData.put("BroadcastID", answerArray.get(0).getTrainingQuizId());

            //Module ID
            profileData.put("ModuleID", moduleId);

            JSONArray infoArray = new JSONArray();

            for (int i = 0; i < answerArray.size(); i++) {

                JSONObject infoJson = new JSONObject();

                //Question Id
                infoJson.put("QuestionID", answerArray.get(i).getTrainingQuizQueId());

                //Quiz Id
                infoJson.put("BroadcastID", answerArray.get(i).getTrainingQuizId());

                JSONArray answerArray1 = new JSONArray();

                //Answer Count
                int answerCount = 1;

                // Only a checkbox question whose stored answer holds a comma can yield more than
                // one answer. A null question type or answer throws here and ends the whole build
                // with no "Questions" key.
                if (answerArray.get(i).getTrainingQuizQueType().equalsIgnoreCase("checkbox")) {

                    if (answerArray.get(i).getTrainingQuizAnswer().contains(",")) {

                        String answer = answerArray.get(i).getTrainingQuizAnswer();

                        // String.split drops trailing empty parts, so "12,15,18" gives 3 answers
                        // and "12,15," gives 2.
                        String[] res = answer.split(",");

                        answerCount = res.length;
                    }
                }

                String[] exAnswer = new String[0];

                //Checking for Multiple Answers
                if (answerCount > 1) {
                    if (!TextUtils.isEmpty(answerArray.get(i).getTrainingQuizAnswer())) {
                        //Examination Answer
                        exAnswer = answerArray.get(i).getTrainingQuizAnswer().split(",");
                    }
                }

                // Answer values are split the same way and indexed by the same j below. For a
                // multi-answer question the value string therefore needs at least as many
                // comma-separated parts as the answer string. With fewer parts the index runs past
                // the end and the build stops in the catch.
                String[] exAnswerValue = new String[0];

                //Checking for Multiple Answers
                if (answerCount > 1) {
                    if (!TextUtils.isEmpty(answerArray.get(i).getTrainingQuizAnswerValue())) {
                        //Examination Answer Value
                        exAnswerValue = answerArray.get(i).getTrainingQuizAnswerValue().split(",");
                    }
                }

                // One object per answer, paired by position. Answer "12,15,18" with values "a,b,c"
                // gives (12,a), (15,b), (18,c) in that order.
                for (int j = 0; j < answerCount; j++) {

                    JSONObject infoJson1 = new JSONObject();

                    //Checking for Multiple Answers
                    if (answerCount > 1) {

                        //Answer Id
                        infoJson1.put("AnswerID", TextUtils.isEmpty(answerArray.get(i).getTrainingQuizAnswer()) ? "0" : exAnswer[j]);

                        //Answer Value
                        infoJson1.put("AnswerValue", TextUtils.isEmpty(answerArray.get(i).getTrainingQuizAnswerValue()) ? "0" : exAnswerValue[j]);
                    } else {

                        //Answer Id
                        infoJson1.put("AnswerID", TextUtils.isEmpty(answerArray.get(i).getTrainingQuizAnswer()) ? "0" : answerArray.get(i).getTrainingQuizAnswer());

                        //Answer Value
                        infoJson1.put("AnswerValue", answerArray.get(i).getTrainingQuizAnswerValue());
                    }

                    answerArray1.put(infoJson1);
                }

                //Answers
                infoJson.put("Answers", answerArray1);

                infoArray.put(infoJson);
            }

            //Questions
            profileData.put("Questions", infoArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Training Feedback Quiz Bulk Submit
     *
     * @return JSONArray
     */
    public static JSONArray getPostTrainingSubmitBulk(ArrayList<String> list) {

        // Each list entry is parsed as one JSON object and appended in list order. The first entry
        // that fails to parse stops the loop: entries before it stay in the returned array,
        // entries after it are dropped. An empty list gives [].
        JSONArray infoArray = new JSONArray();

        try {

            for (int i = 0; i < list.size(); i++) {
                JSONObject infoJson = new JSONObject(list.get(i));
                infoArray.put(infoJson);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return infoArray;
    }

    /**
     * JSON Data for POST Dortevex Quiz Submit
     *
     * @param answerArray Answer Array List
     * @param trainingQuizScore Training Quiz Score
     * @return JSONObject
     */
    public static JSONObject getPostDortevexQuizSubmitData(ArrayList<TrainingQuizSubmit> answerArray, String trainingQuizScore, String trainingQuizTimeTaken) {

        // Dortevex quiz: the list must be non-empty for the top-level dortevexQuizId. Unlike the
        // training quiz, each answer is sent as the raw stored string with no comma splitting.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", "dortevex");

            //Sub Category
            profileData.put("subcategory", "quiz");

            //Quiz Id
            profileData.put("dortevexQuizId", answerArray.get(0).getTrainingQuizId());

            //Quiz Score
            profileData.put("dortevexQuizScore", trainingQuizScore);

            //Quiz Time Taken
            profileData.put("dortevexQuizTimeTaken", trainingQuizTimeTaken);

            JSONArray infoArray = new JSONArray();

            for (int i = 0; i < answerArray.size(); i++) {

                JSONObject infoJson = new JSONObject();

                //Quiz Id
                infoJson.put("dortevexQuizId", answerArray.get(i).getTrainingQuizId());

                //Question Id
                infoJson.put("dortevexQuizQueId", answerArray.get(i).getTrainingQuizQueId());

                //Question Type
                infoJson.put("dortevexQuizQueType", answerArray.get(i).getTrainingQuizQueType());

                //Answer
                infoJson.put("dortevexQuizAnswer", answerArray.get(i).getTrainingQuizAnswer());

                infoArray.put(infoJson);
            }

            //Questions
            profileData.put("dortevexQuizInfo", infoArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch PushNotification
     *
     * @param category Category
     * @param id ID
     * @return JSONObject
     */
    public static JSONObject getPostFetchPushData(String category, String id) {

        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //ID
            profileData.put("id", id);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Response Data
     *
     * @param responseId Response ID
     * @return JSONObject
     */
    public static JSONObject getPostResponseData(String responseId) {

        JSONObject profileData = new JSONObject();

        try {

            //ResponseId
            profileData.put("ResponseID", responseId);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Verify Data
     *
     * @param email Email
     * @param otp OTP
     * @return JSONObject
     */
    public static JSONObject getPostVerifyData(String email, String otp) {

        // Pre-login payload: the given email is sent as both address and username, and the otp as
        // both OTP and password. Nothing is read from the stored session except the push token,
        // which falls back to "1".
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", email);

            //Employee Username
            profileData.put("EmployeeUsername", email);

            //Employee Device Manufacturer
            profileData.put("EmployeeDeviceManufacturer", Utilities.getDeviceMfg());

            //Employee Device Model
            profileData.put("EmployeeDeviceModel", Utilities.getDeviceName());

            //Employee Login Device Push Notification ID
            profileData.put("EmployeeLoginDevicePushNotificationID", !TextUtils.isEmpty(ApplicationLoader.getPreferences().getRegistrationToken()) ? ApplicationLoader.getPreferences().getRegistrationToken() : "1");

            //Employee Device OS Version
            profileData.put("EmployeeDeviceOSVersion", Utilities.getSDKVersion());

            //Employee App Version
            profileData.put("EmployeeAppVersion", Utilities.getApplicationVersion());

            //Employee App Build Number
            profileData.put("EmployeeAppBuildNumber", Utilities.getApplicationVersion());

            //Employee Device ID
            profileData.put("EmployeeDeviceID", Utilities.getDeviceId());

            //IsTablet
            profileData.put("IsTablet", "false");

            //Employee Device Size
            profileData.put("EmployeeDeviceSize", Utilities.checkDisplaySize());

            //Employee Device Resolution
            profileData.put("EmployeeDeviceResolution", Utilities.checkDisplaySize());

            //Employee Login Device Type
            profileData.put("EmployeeLoginDeviceType", "android");

            //Employee OTP
            profileData.put("EmployeeOTP", otp);

            //Employee Password
            profileData.put("EmployeePassword", otp);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST MPIN
     *
     * @param mpin MPIN
     * @return JSONObject
     */
    public static JSONObject getPostMPINData(String mpin) {

        JSONObject profileData = new JSONObject();

        try {

            //Employee MPin
            profileData.put("EmployeeMPin", mpin);

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Temp MPIN
     *
     * @param tempMpin Temp MPIN
     * @return JSONObject
     */
    public static JSONObject getPostTempMPINData(String tempMpin) {

        // Sends the stored MPIN together with the new temporary pin for the same user.
        JSONObject profileData = new JSONObject();

        try {

            //Employee MPIN
            profileData.put("EmployeeMPin", ApplicationLoader.getPreferences().getUserMPIN());

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Temporary Pin
            profileData.put("TemporaryPin", tempMpin);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action
     *
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedAction(String category) {

        // Stays null unless the text built below parses, so callers of every string-built overload
        // must handle a null return.
        JSONObject profileData = null;

        // The body is assembled as raw JSON text rather than with put(). Every fragment must carry
        // its own quotes, colon and trailing comma, and the closing brace is only appended
        // together with BroadcastID.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        // Column index of the id column in the chosen table. It stays -1 only when no category
        // matched; in that case the cursor is null and the index is never read.
        int fetchId = -1;

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ShowEmployees\":");
            stringBuilder.append("\"0\",");

            Cursor cursor = null;

            // Category matching ignores case. Each branch picks the table, the ModuleID looked up
            // by module name and the ActionID list to request. A category outside this list adds
            // neither ModuleID nor ActionID.
            if (category.equalsIgnoreCase("dortevex")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_dortevex_id"
                }, null, null, "_dortevex_id ASC");

                // A null cursor from the resolver throws at this call, and the catch turns that
                // into a null return.
                fetchId = cursor.getColumnIndex("_dortevex_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Announcement") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_target_id"
                }, null, null, "_target_id ASC");

                fetchId = cursor.getColumnIndex("_target_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("TargetedNotification") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("training")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_training_id"
                }, null, null, "_training_id ASC");

                fetchId = cursor.getColumnIndex("_training_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Course") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("QuestionBank")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Assessment_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_assessment_id"
                }, null, null, "_assessment_id ASC");

                fetchId = cursor.getColumnIndex("_assessment_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("QuestionBank") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("event")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_event_id"
                }, null, null, "_event_id ASC");

                fetchId = cursor.getColumnIndex("_event_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Event") + "\",");

                stringBuilder.append("\"ActionID\":");
                // Event and feedback also request action 7, and award requests 13, on top of the
                // [2,3] the other modules share.
                stringBuilder.append("[2,3,7],");
            } else if (category.equalsIgnoreCase("feedback")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_feedback_id"
                }, null, null, "_feedback_id ASC");

                fetchId = cursor.getColumnIndex("_feedback_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Survey") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3,7],");
            } else if (category.equalsIgnoreCase("award")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Award_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_award_id"
                }, null, null, "_award_id ASC");

                fetchId = cursor.getColumnIndex("_award_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Award") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3,13],");
            } else if (category.equalsIgnoreCase("BirthdayNotification")) {
                // Rows are filtered to broadcast_id equal to the current user id, so the only id
                // that can be sent is the user's own, once per matching row.
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Celebration_Columns.CONTENT_URI, new String[]{"broadcast_id"}, "broadcast_id = ?", new String[]{ApplicationLoader.getPreferences().getUserId()}, null);

                fetchId = cursor.getColumnIndex("broadcast_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Birthday") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[6,14],");
            }

            // BroadcastID and the closing brace are added only when at least one row came back.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                ArrayList<String> fetchIds = new ArrayList<>();

                // do/while is fine here because moveToFirst ran on a cursor known to hold rows.
                // Ids arrive in the query's ascending order.
                do {
                    fetchIds.add(cursor.getString(fetchId));
                } while (cursor.moveToNext());

                // Ids are joined with commas and placed between brackets without quotes. Rows 4, 9
                // and 12 give "BroadcastID":[4,9,12], so numeric ids go out as JSON numbers.
                String joinId = org.apache.commons.lang3.StringUtils.join(fetchIds.toArray(), ",");

                stringBuilder.append("\"BroadcastID\":");
                stringBuilder.append("[" + joinId + "]}");
            }

            // Closed on both the rows and no-rows paths once the ids have been copied out.
            if (cursor != null) {
                cursor.close();
            }

            // With no rows, or with no matching category, the text ends in a trailing comma and
            // has no closing brace. Parsing then throws, the catch logs it, and null is returned.
            profileData = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action
     *
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedAction(String category, boolean showEmployees) {

        // Works like the one-argument version, with two differences. ShowEmployees comes from the
        // flag. ModuleID is the literal module name ("Announcement", "Course", "Event") instead of
        // the id looked up by name, except for Birthday, which still looks it up. Only these four
        // categories are recognised, so any other ends in a null return.
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        int fetchId = -1;

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ShowEmployees\":");
            // Sent as a quoted string: true gives "ShowEmployees":"1", false gives "0".
            stringBuilder.append("\"" + (showEmployees ? 1 : 0) + "\",");

            Cursor cursor = null;

            if (category.equalsIgnoreCase("dortevex")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_dortevex_id"
                }, null, null, "_dortevex_id ASC");

                fetchId = cursor.getColumnIndex("_dortevex_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"Announcement\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("training")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_training_id"
                }, null, null, "_training_id ASC");

                fetchId = cursor.getColumnIndex("_training_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"Course\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("Event")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_event_id"
                }, null, null, "_event_id ASC");

                fetchId = cursor.getColumnIndex("_event_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"Event\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3,7],");
            } else if (category.equalsIgnoreCase("Birthday")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Celebration_Columns.CONTENT_URI, new String[]{"broadcast_id"}, "broadcast_id = ?", new String[]{ApplicationLoader.getPreferences().getUserId()}, null);

                fetchId = cursor.getColumnIndex("broadcast_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Birthday") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[6,14],");
            }

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                ArrayList<String> fetchIds = new ArrayList<>();

                do {
                    fetchIds.add(cursor.getString(fetchId));
                } while (cursor.moveToNext());

                String joinId = org.apache.commons.lang3.StringUtils.join(fetchIds.toArray(), ",");

                stringBuilder.append("\"BroadcastID\":");
                stringBuilder.append("[" + joinId + "]}");
            }

            if (cursor != null) {
                cursor.close();
            }

            profileData = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action
     *
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedAction(String category, ArrayList<String> _courseArray) {

        // BroadcastID comes straight from the given list instead of from a table, so the braces
        // always close and an empty list gives "BroadcastID":[]. Only "EventAttendance" (any case)
        // adds ModuleID and ActionID [10]. Any other category sends EmployeeID, ShowEmployees and
        // BroadcastID alone. A null list throws, and null is returned.
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ShowEmployees\":");
            stringBuilder.append("\"0\",");

            if (category.equalsIgnoreCase("EventAttendance")) {
                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("EventAttendance") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[10],");
            }

            // Entries are joined unquoted, so ["21","34"] gives "BroadcastID":[21,34].
            String joinId = StringUtils.join(_courseArray.toArray(), ",");

            stringBuilder.append("\"BroadcastID\":");
            stringBuilder.append("[" + joinId + "]}");

            profileData = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action For ID
     *
     * @param category Category
     * @param id Id
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedActionForId(String category, String id) {

        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //ID
            profileData.put("id", id);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action
     *
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedAction(String category, String moduleId) {

        // Here the caller's moduleId is echoed as ModuleID for every category except feedback,
        // which still looks up the Survey id. Only the dortevex query is filtered by module; the
        // other branches read every row of their table. The empty-result and unknown-category
        // cases return null, as in the one-argument version.
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        int fetchId = -1;

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ShowEmployees\":");
            stringBuilder.append("\"0\",");

            Cursor cursor = null;

            if (category.equalsIgnoreCase("dortevex")) {
                // moduleId is bound as a selection argument, not spliced into the selection text.
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_dortevex_id"
                }, "_dortevex_module_id=?", new String[]{moduleId}, "_dortevex_id ASC");

                fetchId = cursor.getColumnIndex("_dortevex_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + moduleId + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_target_id"
                }, null, null, "_target_id ASC");

                fetchId = cursor.getColumnIndex("_target_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + moduleId + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("training")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_training_id"
                }, null, null, "_training_id ASC");

                fetchId = cursor.getColumnIndex("_training_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + moduleId + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3],");
            } else if (category.equalsIgnoreCase("event")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_event_id"
                }, null, null, "_event_id ASC");

                fetchId = cursor.getColumnIndex("_event_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + moduleId + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3,7],");
            } else if (category.equalsIgnoreCase("conference")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_conference_id"
                }, null, null, "_conference_id ASC");

                fetchId = cursor.getColumnIndex("_conference_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + moduleId + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3,7],");
            } else if (category.equalsIgnoreCase("feedback")) {
                cursor = ApplicationLoader.getApplication().getApplicationContext().getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI, new String[]{
                    "_id",
                    "_feedback_id"
                }, null, null, "_feedback_id ASC");

                fetchId = cursor.getColumnIndex("_feedback_id");

                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + Utilities.getModuleIdFromName("Survey") + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[2,3,7],");
            }

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                ArrayList<String> fetchIds = new ArrayList<>();

                do {
                    fetchIds.add(cursor.getString(fetchId));
                } while (cursor.moveToNext());

                String joinId = org.apache.commons.lang3.StringUtils.join(fetchIds.toArray(), ",");

                stringBuilder.append("\"BroadcastID\":");
                stringBuilder.append("[" + joinId + "]}");
            }

            if (cursor != null) {
                cursor.close();
            }

            profileData = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action
     *
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedAction(String moduleId, String category, ArrayList<String> _courseArray) {

        // Takes the module id first and the category second, the reverse of the two-String
        // overload, so swapping the arguments still compiles. Only "eventAttendance" (any case)
        // adds ModuleID, echoed from moduleId, and ActionID [10]. BroadcastID is always taken from
        // the list, so an empty list gives [].
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ShowEmployees\":");
            stringBuilder.append("\"0\",");

            if (category.equalsIgnoreCase("eventAttendance")) {
                stringBuilder.append("\"ModuleID\":");
                stringBuilder.append("\"" + moduleId + "\",");

                stringBuilder.append("\"ActionID\":");
                stringBuilder.append("[10],");
            }

            String joinId = StringUtils.join(_courseArray.toArray(), ",");

            stringBuilder.append("\"BroadcastID\":");
            stringBuilder.append("[" + joinId + "]}");

            profileData = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Notification Read
     *
     * @param id ID
     * @return JSONObject
     */
    public static JSONObject getPostNotificationRead(String id) {

        // The id is inserted between brackets without quotes. A comma list such as "4,7" gives
        // "EntryID":[4,7], a single id gives a one-element array, an empty id gives [] and a null
        // id gives [null].
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"EntryID\":");
            stringBuilder.append("[" + id + "]}");

            profileData = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action Detail
     *
     * @param category Category
     * @param id Id
     * @param actionType Action Type
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedActionDetail(boolean direction, int limit, String lastId, String category, String id, String actionType) {

        // sortByAsc goes out as a JSON boolean and limit as a JSON number.
        // getPostFetchCommentForId sends limit as a string. The id key here is "_id", not "id".
        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //Action Type
            profileData.put("actionType", actionType);

            //Last Action Id
            profileData.put("lastActionId", lastId);

            //ID
            profileData.put("_id", id);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Sort Direction
            profileData.put("sortByAsc", direction);

            //Limit
            profileData.put("limit", limit);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Fetch Feed Action Detail
     *
     * @param category Category
     * @param id Id
     * @param actionType Action Type
     * @return JSONObject
     */
    public static JSONObject getPostFetchFeedActionDetail(String category, String id, String actionType) {

        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //Action Type
            profileData.put("actionType", actionType);

            //ID
            profileData.put("_id", id);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Sales Assist Send
     *
     * @param customerName Customer Name
     * @param customerEmail Customer Email
     * @param customerMobile Customer Mobile
     * @param companyName Company Name
     * @param comments Comments
     * @param moduleId Module ID
     * @param contentId Content ID
     * @param attachments Attachments
     * @return JSONObject
     */
    public static JSONObject getPostSalesAssistSendData(String customerName, String customerEmail, String customerMobile, String companyName, String comments, String moduleId, String contentId, String attachments) {

        // ContentID and ModuleID are wrapped in quotes without escaping, so they must contain no
        // quote or backslash for the text to parse. The free-text fields go through
        // JSONObject.quote instead. Any parse failure leaves this null, and null is returned.
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ContentID\":");
            stringBuilder.append("\"" + contentId + "\",");

            stringBuilder.append("\"ModuleID\":");
            stringBuilder.append("\"" + moduleId + "\",");

            //Free text fields are escaped as JSON strings
            stringBuilder.append("\"CustomerName\":");
            // The "" + prefix turns a null argument into the text "null" before quoting, so every
            // customer key is always present.
            stringBuilder.append(JSONObject.quote("" + customerName) + ",");

            stringBuilder.append("\"CustomerEmailAddress\":");
            stringBuilder.append(JSONObject.quote("" + customerEmail) + ",");

            stringBuilder.append("\"CustomerMobileNumber\":");
            stringBuilder.append(JSONObject.quote("" + customerMobile) + ",");

            stringBuilder.append("\"CompanyName\":");
            stringBuilder.append(JSONObject.quote("" + companyName) + ",");

            stringBuilder.append("\"Comments\":");
            stringBuilder.append(JSONObject.quote("" + comments) + ",");

            stringBuilder.append("\"Attachments\":");
            // attachments is inserted raw between brackets and must already be valid JSON array
            // elements. For example "\"a.pdf\",\"b.pdf\"" gives ["a.pdf","b.pdf"], and an empty
            // string gives [].
            stringBuilder.append("[" + attachments + "]}");

            profileData = new JSONObject(stringBuilder.toString());

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Email Declaration Send
     *
     * @param customerName Customer Name
     * @param customerEmail Customer Email
     * @param customerMobile Customer Mobile
     * @param companyName Company Name
     * @param comments Comments
     * @param moduleId Module ID
     * @param contentId Content ID
     * @param files Files
     * @return JSONObject
     */
    public static JSONObject getPostEmailDeclarationSendData(String customerName, String customerEmail, String customerMobile, String companyName, String comments, String moduleId, String contentId, String files) {

        // Same layout and rules as getPostSalesAssistSendData: ContentID and ModuleID are
        // unescaped, the free-text fields are quoted, and null is returned when the text fails to
        // parse.
        JSONObject profileData = null;

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{");

        try {

            stringBuilder.append("\"EmployeeID\":");
            stringBuilder.append("\"" + ApplicationLoader.getPreferences().getUserId() + "\",");

            stringBuilder.append("\"ContentID\":");
            stringBuilder.append("\"" + contentId + "\",");

            stringBuilder.append("\"ModuleID\":");
            stringBuilder.append("\"" + moduleId + "\",");

            //Free text fields are escaped as JSON strings
            stringBuilder.append("\"CustomerName\":");
            stringBuilder.append(JSONObject.quote("" + customerName) + ",");

            stringBuilder.append("\"CustomerEmailAddress\":");
            stringBuilder.append(JSONObject.quote("" + customerEmail) + ",");

            stringBuilder.append("\"CustomerMobileNumber\":");
            stringBuilder.append(JSONObject.quote("" + customerMobile) + ",");

            stringBuilder.append("\"CompanyName\":");
            stringBuilder.append(JSONObject.quote("" + companyName) + ",");

            stringBuilder.append("\"Comments\":");
            stringBuilder.append(JSONObject.quote("" + comments) + ",");

            stringBuilder.append("\"Files\":");
            // files is inserted raw between brackets, so it must already be valid JSON array
            // elements; an empty string gives [].
            stringBuilder.append("[" + files + "]}");

            profileData = new JSONObject(stringBuilder.toString());

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST RCU Form List
     *
     * @param rcuFormModelArray RCU Form Model Array List
     * @param rcuLeadID RCU Lead ID
     * @return JSONObject
     */
    public static JSONObject getPostRCUFormData(ArrayList<RCU> rcuFormModelArray, int rcuLeadID) {

        // Builds the form submission from the in-memory form model. Fields of type "file" and
        // fields with an empty value are skipped, so only filled non-file fields are sent, in list
        // order.
        JSONObject rcuFormData = new JSONObject();

        try {

            //Employee Email Address
            rcuFormData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Employee ID
            rcuFormData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Module ID
            rcuFormData.put("ModuleID", Utilities.getModuleIdFromName("Capture"));

            JSONArray formArray = new JSONArray();

            for (int i = 0; i < rcuFormModelArray.size(); i++) {
                // A null element type throws here and leaves the loop. Because "Fields" and
                // "FileNumber" are only put after the loop, the returned object then carries
                // neither.
                if (!rcuFormModelArray.get(i).getmElementType().equalsIgnoreCase("file") && !TextUtils.isEmpty(rcuFormModelArray.get(i).getmValue())) {
                    JSONObject object = new JSONObject();
                    // Single open dropdown: a non-empty "others" text replaces the chosen value.
                    if (rcuFormModelArray.get(i).getmElementType().equalsIgnoreCase("ddsingleopen")) {
                        object.put("FieldID", rcuFormModelArray.get(i).getmFieldId());
                        object.put("FieldValue", TextUtils.isEmpty(rcuFormModelArray.get(i).getmValueOthers()) ? (TextUtils.isEmpty(rcuFormModelArray.get(i).getmValue()) ? "" : rcuFormModelArray.get(i).getmValue()) : rcuFormModelArray.get(i).getmValueOthers());
                        formArray.put(object);
                    } else if (rcuFormModelArray.get(i).getmElementType().equalsIgnoreCase("ddmultipleopen")) {
                        object.put("FieldID", rcuFormModelArray.get(i).getmFieldId());
                        // Nested try: if building the combined value fails, the plain value is
                        // sent instead and the rest of the form is still built.
                        try {
                            // Multiple open dropdown: a non-empty "others" text is appended after
                            // a semicolon. Value "Red,Blue" with others "Teal" gives
                            // "Red,Blue;Teal".
                            object.put("FieldValue", TextUtils.isEmpty(rcuFormModelArray.get(i).getmValueOthers()) ? (TextUtils.isEmpty(rcuFormModelArray.get(i).getmValue()) ? "" : rcuFormModelArray.get(i).getmValue()) : (rcuFormModelArray.get(i).getmValue() + ";" + rcuFormModelArray.get(i).getmValueOthers()));
                        } catch (Exception ignored) {
                            FileLog.e(TAG, ignored.toString());
                            object.put("FieldValue", TextUtils.isEmpty(rcuFormModelArray.get(i).getmValue()) ? "" : rcuFormModelArray.get(i).getmValue());
                        }
                        formArray.put(object);
                    } else if (rcuFormModelArray.get(i).getmElementType().equalsIgnoreCase("datetimepicker")) {
                        // A date field with a stored default other than empty or the text "null"
                        // sends that default, converted by
                        // Utilities.getDefaultDateValueFromRCUForm, and ignores the entered value.
                        if (!TextUtils.isEmpty(rcuFormModelArray.get(i).getmDefault()) && !rcuFormModelArray.get(i).getmDefault().equalsIgnoreCase("null")) {
                            object.put("FieldID", rcuFormModelArray.get(i).getmFieldId());
                            object.put("FieldValue", Utilities.getDefaultDateValueFromRCUForm(rcuFormModelArray.get(i).getmDefault()));
                            formArray.put(object);
                        } else {
                            object.put("FieldID", rcuFormModelArray.get(i).getmFieldId());
                            object.put("FieldValue", TextUtils.isEmpty(rcuFormModelArray.get(i).getmValue()) ? "" : rcuFormModelArray.get(i).getmValue());
                            formArray.put(object);
                        }
                    } else {
                        object.put("FieldID", rcuFormModelArray.get(i).getmFieldId());
                        object.put("FieldValue", TextUtils.isEmpty(rcuFormModelArray.get(i).getmValue()) ? "" : rcuFormModelArray.get(i).getmValue());
                        formArray.put(object);
                    }
                }
            }

            // Put after the loop, so an exception inside the loop leaves the object with no
            // "Fields" key.
            rcuFormData.put("Fields", formArray);

            // The lead id is sent as a string, so 42 gives "42".
            rcuFormData.put("FileNumber", rcuLeadID + "");

            FileLog.e(TAG, rcuFormData.toString());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return rcuFormData;
    }

    /**
     * JSON Data for POST Sync Dortevex Data
     *
     * @param broadcastId Broadcast ID
     * @param moduleId Module ID
     * @param actionId Action ID
     * @param actionValue Action Value
     * @param fileId File ID
     * @param employeeId Employee ID
     * @param courseType Course Type
     * @return JSONObject
     */
    public static JSONObject getPostSyncDortevexData(String broadcastId, String moduleId, String actionId, String actionValue, String fileId, String employeeId, String courseType) {

        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", "sync");

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            profileData.put("EmployeeLoginDeviceType", "android");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST category Data
     *
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostCategory(String category) {

        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", category);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Remote Function
     *
     * @param category Category
     * @param lastRemoteFunctionDate Last Remote Function Date
     * @return JSONObject
     */
    public static JSONObject getPostRemoteFunctionData(String category, String lastRemoteFunctionDate) {

        // lastRemoteFunctionDate is passed through as given; a null date leaves the key out.
        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Last Remote Function Date
            profileData.put("lastRemoteFunctionDate", lastRemoteFunctionDate);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Search Data
     *
     * @param category Category
     * @param searchId Search ID
     * @param searchTerm Search Term
     * @param by By
     * @param filter Filter
     * @param limit Limit
     * @param sortByAsc Sort By Asc
     * @return JSONObject
     */
    public static JSONObject getPostSearchData(String category, String searchId, String searchTerm, String by, String filter, int limit, boolean sortByAsc) {

        // limit goes out as a JSON number and sortByAsc as a JSON boolean.
        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Search Id
            profileData.put("id", searchId);

            //Sort By Asc
            profileData.put("sortByAsc", sortByAsc);

            //Limit
            profileData.put("limit", limit);

            //Search Term
            profileData.put("searchTerm", searchTerm);

            //By
            profileData.put("by", by);

            //Filter
            profileData.put("filter", filter);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Report
     *
     * @param broadcastId Broadcast ID
     * @param moduleId Module ID
     * @param actionId Action ID
     * @param actionValue Action Value
     * @return JSONObject
     */
    public static JSONObject getPostUpdateReport(String broadcastId, String moduleId, String actionId, String actionValue) {

        // An empty or null action value goes out as "1".
        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Broadcast Id
            profileData.put("BroadcastID", broadcastId);

            //Module Id
            profileData.put("ModuleID", moduleId);

            //Action Id
            profileData.put("ActionID", actionId);

            //Action Value
            profileData.put("ActionValue", TextUtils.isEmpty(actionValue) ? "1" : actionValue);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Report
     *
     * @param broadcastId Broadcast ID
     * @param moduleId Module ID
     * @param actionId Action ID
     * @param actionValue Action Value
     * @return JSONObject
     */
    public static JSONObject getPostUpdateReportWithoutAuth(String broadcastId, String moduleId, String actionId, String actionValue) {

        // Identity fields come from the temporary user id in preferences, not from the signed-in
        // session, and that id fills both EmployeeID and accessToken.
        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getTempUserId());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getTempUserId());

            //Broadcast Id
            profileData.put("BroadcastID", broadcastId);

            //Module Id
            profileData.put("ModuleID", moduleId);

            //Action Id
            profileData.put("ActionID", actionId);

            //Action Value
            profileData.put("ActionValue", TextUtils.isEmpty(actionValue) ? "1" : actionValue);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update FIle Report
     *
     * @param broadcastId Broadcast ID
     * @param fileId File ID
     * @param moduleId Module ID
     * @param actionId Action ID
     * @param actionValue Action Value
     * @return JSONObject
     */
    public static JSONObject getPostUpdateFileReport(String broadcastId, String fileId, String moduleId, String actionId, String actionValue) {

        // Also treats the literal text "null" as empty, so "null" becomes "1".
        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Broadcast Id
            profileData.put("BroadcastID", broadcastId);

            //File ID
            profileData.put("FileID", fileId);

            //Module Id
            profileData.put("ModuleID", moduleId);

            //Action Id
            profileData.put("ActionID", actionId);

            //Action Value
            profileData.put("ActionValue", TextUtils.isEmpty(actionValue) || actionValue.equalsIgnoreCase("null") ? "1" : actionValue);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Report
     *
     * @param broadcastId Broadcast ID
     * @param moduleId Module ID
     * @param actionId Action ID
     * @param actionValue Action Value
     * @return JSONObject
     */
    public static JSONObject getPostUpdateReport(String broadcastId, String id, String moduleId, String actionId, String actionValue) {

        // Reads nothing from preferences: the given id fills both EmployeeID and accessToken.
        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", id);

            //Access Token
            profileData.put("accessToken", id);

            //Broadcast Id
            profileData.put("BroadcastID", broadcastId);

            //Module Id
            profileData.put("ModuleID", moduleId);

            //Action Id
            profileData.put("ActionID", actionId);

            //Action Value
            profileData.put("ActionValue", TextUtils.isEmpty(actionValue) ? "1" : actionValue);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Attendance Report
     *
     * @param broadcastId Broadcast ID
     * @param attendanceId Attendance ID
     * @param moduleId Module ID
     * @param actionId Action ID
     * @param actionValue Action Value
     * @return JSONObject
     */
    public static JSONObject getPostUpdateReportAttendance(String broadcastId, String attendanceId, String moduleId, String actionId, String actionValue) {

        // EmployeeID is the signed-in user, while AttendanceEmployeeID and accessToken both carry
        // attendanceId.
        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Attendance Employee ID
            profileData.put("AttendanceEmployeeID", attendanceId);

            //Access Token
            profileData.put("accessToken", attendanceId);

            //Broadcast Id
            profileData.put("BroadcastID", broadcastId);

            //Module Id
            profileData.put("ModuleID", moduleId);

            //Action Id
            profileData.put("ActionID", actionId);

            //Action Value
            profileData.put("ActionValue", TextUtils.isEmpty(actionValue) ? "1" : actionValue);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Activity Logs
     *
     * @param action Action
     * @return JSONObject
     */
    public static JSONObject getPostUpdateActivityLogReport(String action) {

        JSONObject profileData = new JSONObject();

        try {

            //Employee ID
            profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

            //Action
            profileData.put("Action", action);

            //Device Type
            profileData.put("Device", "android");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Remote Report
     *
     * @param field1 Field 1
     * @param category Category
     * @param field2 Field 2
     * @return JSONObject
     */
    public static JSONObject getPostUpdateRemoteReport(String field1, String category, String field2) {

        // field1 is sent as "id" and field2 as "uniqueId".
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Field 1
            profileData.put("id", field1);

            //Category
            profileData.put("category", category);

            //Field 2
            profileData.put("uniqueId", field2);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Update Report With Username
     *
     * @param field1 Field 1
     * @param category Category
     * @param field2 Field 2
     * @param field3 Field 3
     * @return JSONObject
     */
    public static JSONObject getPostUpdateRemoteReportWithUsername(String field1, String category, String field2, String field3) {

        // Same as getPostUpdateRemoteReport, with field3 added as "action".
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Field 1
            profileData.put("id", field1);

            //Category
            profileData.put("category", category);

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Field 2
            profileData.put("uniqueId", field2);

            //Field 3
            profileData.put("action", field3);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Error Message for Status Code
     *
     * @param message Message
     * @return JSONObject
     */
    public static JSONObject getErrorMessageFromStatusCode(String message, String message1) {

        // Both parts are joined with one space, so "Timeout" and "408" give "Timeout 408", and a
        // null part shows as "null". status_code is always 500, whatever the caller's code was.
        JSONObject errorData = new JSONObject();

        try {

            //Error Message
            errorData.put("errorMessage", "" + (message + " " + message1));

            //Success
            errorData.put("success", false);

            //Status Code
            errorData.put("status_code", 500);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return errorData;
    }

    /**
     * JSON Error Message from Api
     *
     * @param message Message
     * @return JSONObject
     */
    public static JSONObject getErrorMessageFromApi(String message) {

        // The same text fills both "errorMessage" and "message", so readers of either key see it.
        JSONObject errorData = new JSONObject();

        try {
            //Error
            errorData.put("errorMessage", message);

            //Success
            errorData.put("success", false);

            //Status Code
            errorData.put("status_code", 500);

            //Message
            errorData.put("message", message);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return errorData;
    }

    /**
     * JSON Success Message for Api
     *
     * @return JSONObject
     */
    public static JSONObject generateSuccessForApi() {

        // Same four keys as getErrorMessageFromApi, with success true, status 200 and empty
        // messages, so success and failure results share one shape.
        JSONObject errorData = new JSONObject();

        try {
            //Error
            errorData.put("errorMessage", "");

            //Success
            errorData.put("success", true);

            //Status Code
            errorData.put("status_code", 200);

            //Message
            errorData.put("message", "");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return errorData;
    }

    /**
     * JSON Data for POST Unread Recommendation
     *
     * @param id ID
     * @param category Category
     * @param userId User ID
     * @return JSONObject
     */
    public static JSONObject getPostUnreadRecommendation(String id, String category, String userId) {

        // The explicit userId is sent alongside the session email; the two-argument overload omits
        // it.
        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", category);

            //ID
            profileData.put("id", id);

            //User ID
            profileData.put("userId", userId);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Unread Recommendation
     *
     * @param id ID
     * @param category Category
     * @return JSONObject
     */
    public static JSONObject getPostUnreadRecommendation(String id, String category) {

        JSONObject profileData = new JSONObject();

        try {

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            //Category
            profileData.put("category", category);

            //ID
            profileData.put("id", id);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for Offline Report
     *
     * @param dortevex2 Dortevex 2
     * @param dortevex3 Dortevex 3
     * @param dortevex5 Dortevex 5
     * @param dortevex5Other Dortevex 5 Other
     * @param dortevex4 Dortevex 4
     * @param training2 Training 2
     * @param training3 Training 3
     * @param training5 Training 5
     * @param training5Other Training 5 Other
     * @param training4 Training 4
     * @param event2 Event 2
     * @param event3 Event 3
     * @param event7 Event 7
     * @param event8 Event 8
     * @param award2 Award 2
     * @param awardCongratulate Award Congratulate
     * @param birthday6 Birthday 6
     * @return JSONObject
     */
    public static JSONObject getPostOfflineReport(String dortevex2, String dortevex3, String dortevex5, String dortevex5Other, String dortevex4, String training2, String training3, String training5, String training5Other, String training4, String event2, String event3, String event7, String event8, String award2, String awardCongratulate, String birthday6) {

        // Each module object is keyed by action id as text ("2", "3", …), and award also carries a
        // "congratulate" key. A null argument leaves its key out.
        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", "offlineReport");

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());

            profileData.put("EmployeeLoginDeviceType", "android");

            JSONObject dortevex = new JSONObject();

            dortevex.put("2", dortevex2);

            dortevex.put("3", dortevex3);

            dortevex.put("5", dortevex5);

            dortevex.put("5", dortevex5Other);

            dortevex.put("4", dortevex4);

            profileData.put("dortevex", dortevex);

            JSONObject training = new JSONObject();

            training.put("2", training2);

            training.put("3", training3);

            training.put("5", training5);

            training.put("5", training5Other);

            training.put("4", training4);

            profileData.put("training", training);

            JSONObject event = new JSONObject();

            event.put("2", event2);

            event.put("3", event3);

            event.put("7", event7);

            event.put("8", event8);

            profileData.put("event", event);

            JSONObject award = new JSONObject();

            award.put("2", award2);

            award.put("congratulate", awardCongratulate);

            profileData.put("award", award);

            JSONObject birthday = new JSONObject();

            birthday.put("6", birthday6);

            profileData.put("birthday", birthday);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Offline Report
     *
     * @return JSONArray
     */
    public static JSONArray getPostOfflineReport(ArrayList<OfflineReport> mOfflineReportModelArray) {

        // Only entries whose API type is "1" go into this array. Types "0", "2" and "3" go to the
        // GET, PUT and DELETE builders, so an entry with one of those four types lands in exactly
        // one array, and an entry with any other type lands in none. A null type throws and
        // returns the array built so far.
        JSONArray profileArray = new JSONArray();

        try {

            for (int i = 0; i < mOfflineReportModelArray.size(); i++) {

                if (mOfflineReportModelArray.get(i).getmApiType().equalsIgnoreCase("1")) {

                    JSONObject profileData = new JSONObject();

                    //Employee ID
                    profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

                    //Broadcast Id
                    profileData.put("BroadcastID", mOfflineReportModelArray.get(i).getmBroadcastId());

                    //Module Id
                    profileData.put("ModuleID", mOfflineReportModelArray.get(i).getmModuleId());

                    //Action Id
                    profileData.put("ActionID", mOfflineReportModelArray.get(i).getmActionId());

                    //Action Value
                    profileData.put("ActionValue", mOfflineReportModelArray.get(i).getmActionValue());

                    profileArray.put(profileData);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileArray;
    }

    /**
     * JSON Data for GET Offline Report
     *
     * @return JSONArray
     */
    public static JSONArray getGetOfflineReport(ArrayList<OfflineReport> mOfflineReportModelArray) {

        // GET counterpart of the offline report split: only API type "0" entries, with the same
        // fields and the same failure handling.
        JSONArray profileArray = new JSONArray();

        try {

            for (int i = 0; i < mOfflineReportModelArray.size(); i++) {

                if (mOfflineReportModelArray.get(i).getmApiType().equalsIgnoreCase("0")) {

                    JSONObject profileData = new JSONObject();

                    //Employee ID
                    profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

                    //Broadcast Id
                    profileData.put("BroadcastID", mOfflineReportModelArray.get(i).getmBroadcastId());

                    //Module Id
                    profileData.put("ModuleID", mOfflineReportModelArray.get(i).getmModuleId());

                    //Action Id
                    profileData.put("ActionID", mOfflineReportModelArray.get(i).getmActionId());

                    //Action Value
                    profileData.put("ActionValue", mOfflineReportModelArray.get(i).getmActionValue());

                    profileArray.put(profileData);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileArray;
    }

    /**
     * JSON Data for PUT Offline Report
     *
     * @return JSONArray
     */
    public static JSONArray getPutOfflineReport(ArrayList<OfflineReport> mOfflineReportModelArray) {

        // PUT counterpart: only API type "2" entries.
        JSONArray profileArray = new JSONArray();

        try {

            for (int i = 0; i < mOfflineReportModelArray.size(); i++) {

                if (mOfflineReportModelArray.get(i).getmApiType().equalsIgnoreCase("2")) {

                    JSONObject profileData = new JSONObject();

                    //Employee ID
                    profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

                    //Broadcast Id
                    profileData.put("BroadcastID", mOfflineReportModelArray.get(i).getmBroadcastId());

                    //Module Id
                    profileData.put("ModuleID", mOfflineReportModelArray.get(i).getmModuleId());

                    //Action Id
                    profileData.put("ActionID", mOfflineReportModelArray.get(i).getmActionId());

                    //Action Value
                    profileData.put("ActionValue", mOfflineReportModelArray.get(i).getmActionValue());

                    profileArray.put(profileData);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileArray;
    }

    /**
     * JSON Data for DELETE Offline Report
     *
     * @return JSONArray
     */
    public static JSONArray getDeleteOfflineReport(ArrayList<OfflineReport> mOfflineReportModelArray) {

        // DELETE counterpart: only API type "3" entries.
        JSONArray profileArray = new JSONArray();

        try {

            for (int i = 0; i < mOfflineReportModelArray.size(); i++) {

                if (mOfflineReportModelArray.get(i).getmApiType().equalsIgnoreCase("3")) {

                    JSONObject profileData = new JSONObject();

                    //Employee ID
                    profileData.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());

                    //Broadcast Id
                    profileData.put("BroadcastID", mOfflineReportModelArray.get(i).getmBroadcastId());

                    //Module Id
                    profileData.put("ModuleID", mOfflineReportModelArray.get(i).getmModuleId());

                    //Action Id
                    profileData.put("ActionID", mOfflineReportModelArray.get(i).getmActionId());

                    //Action Value
                    profileData.put("ActionValue", mOfflineReportModelArray.get(i).getmActionValue());

                    profileArray.put(profileData);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileArray;
    }

    /**
     * JSON Data for POST Fetch Comment for ID
     *
     * @param category Category
     * @param id Id
     * @param lastCommentId Last Comment ID
     * @param limit Limit
     * @return JSONObject
     */
    public static JSONObject getPostFetchCommentForId(String category, String id, String lastCommentId, String limit) {

        // limit is a String, so it is sent as a JSON string, unlike the int limit in
        // getPostFetchFeedActionDetail and getPostSearchData.
        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //ID
            profileData.put("id", id);

            //Limit
            profileData.put("limit", limit);

            //Last Comment Id
            profileData.put("lastCommentId", lastCommentId);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Submit Comment
     *
     * @param category Category
     * @param id ID
     * @param comment Comment
     * @return JSONObject
     */
    public static JSONObject getPostSubmitComment(String category, String id, String comment) {

        JSONObject profileData = new JSONObject();

        try {

            //Category
            profileData.put("category", category);

            //ID
            profileData.put("id", id);

            //Post Comment
            profileData.put("postComment", comment);

            //Employee Email Address
            profileData.put("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserName());

            //Access Token
            profileData.put("accessToken", ApplicationLoader.getPreferences().getAccessToken());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for POST Leader Board Self Call or Hall Of Fame
     *
     * @param leaderBoardTabs LeaderBoard Tab
     * @return JSONObject
     */
    public static JSONObject getJSONForLeaderBoardSelf(ArrayList<LeaderBoardTab> leaderBoardTabs) {

        // One object per tab under "data", in list order; an empty list gives "data":[]. A getter
        // that returns null drops that key from its object.
        JSONObject profileData = new JSONObject();

        try {
            JSONArray profileArray = new JSONArray();

            for (int i = 0; i < leaderBoardTabs.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("NextMilestonePoints", leaderBoardTabs.get(i).getmNextMilestonePoints());
                object.put("NextMilestone", leaderBoardTabs.get(i).getmNextMilestone());
                object.put("EmployeeProfilePictureURL", leaderBoardTabs.get(i).getmEmployeeProfile());
                object.put("EmployeeID", leaderBoardTabs.get(i).getmEmployeeId());
                object.put("Title", leaderBoardTabs.get(i).getmTitle());
                object.put("Subtitle", leaderBoardTabs.get(i).getmSubTitle());
                object.put("TotalPoints", leaderBoardTabs.get(i).getmTotalPoints());
                object.put("Ranking", leaderBoardTabs.get(i).getmRank());
                object.put("TabName", leaderBoardTabs.get(i).getmTabName());
                profileArray.put(object);
            }

            profileData.put("data", profileArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for RCU Form JSON Save
     *
     * @param rcuSaveArray RCU Save Array
     * @return JSONObject
     */
    public static JSONObject getRCUSaveJSON(ArrayList<RCUSave> rcuSaveArray) {

        // One object per saved field under "data", in list order; an empty list gives "data":[].
        // The "RCUSave…" key names are the whole shape of this object.
        JSONObject profileData = new JSONObject();

        try {
            JSONArray profileArray = new JSONArray();

            for (int i = 0; i < rcuSaveArray.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("RCUSaveId", rcuSaveArray.get(i).getmId());
                object.put("RCUSaveUnqId", rcuSaveArray.get(i).getmUniqueId());
                object.put("RCUSaveTitle", rcuSaveArray.get(i).getmTitle());
                object.put("RCUSaveFieldId", rcuSaveArray.get(i).getmFieldId());
                object.put("RCUSaveTypeElement", rcuSaveArray.get(i).getmTypeElement());
                object.put("RCUSaveLabel", rcuSaveArray.get(i).getmLabel());
                object.put("RCUSaveValue", rcuSaveArray.get(i).getmValue());
                object.put("RCUSaveValuePosition", rcuSaveArray.get(i).getmValuePosition());
                object.put("RCUSaveValueOthers", rcuSaveArray.get(i).getmValueOthers());
                object.put("RCUSaveCreated", rcuSaveArray.get(i).getmCreated());
                object.put("RCUSaveUpdated", rcuSaveArray.get(i).getmUpdated());
                object.put("RCUSaveModuleId", rcuSaveArray.get(i).getmModuleId());
                profileArray.put(object);
            }

            profileData.put("data", profileArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for Offline Sync
     *
     * @param offlineSyncModelArray Offline Sync Array
     * @return JSONObject
     */
    public static JSONObject getOfflineSync(ArrayList<OfflineSync> offlineSyncModelArray) {

        // One object per queued request under "data", in list order. The stored request body
        // travels as the "OfflineSyncJSON" value, exactly as held in the model.
        JSONObject profileData = new JSONObject();

        try {
            JSONArray profileArray = new JSONArray();

            for (int i = 0; i < offlineSyncModelArray.size(); i++) {
                JSONObject object = new JSONObject();

                object.put("OfflineSyncURL", offlineSyncModelArray.get(i).getmURL());
                object.put("OfflineSyncJSON", offlineSyncModelArray.get(i).getmJSON());
                object.put("OfflineSyncRequestType", offlineSyncModelArray.get(i).getmRequestType());
                object.put("OfflineSyncFlag", offlineSyncModelArray.get(i).getmFlag());
                profileArray.put(object);
            }

            profileData.put("data", profileArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }

    /**
     * JSON Data for Offline Report
     *
     * @param offlineReportModelArray Offline Report Array
     * @return JSONObject
     */
    public static JSONObject getOfflineReport(ArrayList<OfflineReport> offlineReportModelArray) {

        // One object per report under "data", in list order; an empty list gives "data":[].
        JSONObject profileData = new JSONObject();

        try {
            JSONArray profileArray = new JSONArray();

            for (int i = 0; i < offlineReportModelArray.size(); i++) {
                JSONObject object = new JSONObject();

                object.put("OfflineReportModuleId", offlineReportModelArray.get(i).getmModuleId());
                object.put("OfflineReportActionId", offlineReportModelArray.get(i).getmActionId());
                object.put("OfflineReportActionValue", offlineReportModelArray.get(i).getmActionValue());
                object.put("OfflineReportApiType", offlineReportModelArray.get(i).getmApiType());
                object.put("OfflineReportBroadcastId", offlineReportModelArray.get(i).getmBroadcastId());
                object.put("OfflineReportTimeStamp", offlineReportModelArray.get(i).getmTimeStamp());
                profileArray.put(object);
            }

            profileData.put("data", profileArray);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

        return profileData;
    }
}
