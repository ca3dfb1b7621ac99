/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key string per
 * setting. Each setter writes through its own editor with apply(), so the value is visible in
 * memory at once and reaches disk in the background. Each getter picks its own default, so what an
 * unset key reads as depends on the getter. Instances built from any Context share the same file,
 * because both the application context and the file name are fixed.
 */
package com.application.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, kept in one SharedPreferences file. Unset values read as
 * null, false, 0 or -1 (the "not recorded" mark the callers test for).
 */
public class AppPreferences {
    private static final String TAG = "AppPreferences";
    /**
     * Changing this file name leaves every stored value behind, the session included.
     */
    private static final String FILE_NAME = "app_preferences";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public AppPreferences(Context mContext) {
        // Kept as the application context, so holding this object never keeps an Activity alive.
        this.mContext = mContext.getApplicationContext();
        mPreferences = this.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Hands out the raw file, so a caller can read or write any key directly and skip the defaults
     * below.
     */
    public SharedPreferences getAppPreferences() {
        return mPreferences;
    }

    /**
     * Wipes the session and settings, and the per-user flags that describe the wiped data.
     * Written at once, since some callers exit the process right after.
     */
    public void clearPreferences() {
        mPreferences.edit().clear().commit();
        // Clears this file first, then the UserPreferences file. Each commit() returns only after
        // its own file has been written.
        mContext.getSharedPreferences(UserPreferences.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private String getString(String mKey, String mDefault) {
        // mDefault comes back only when the key is absent. Storing null removes the key, so a null
        // also reads as the default afterwards.
        return mPreferences.getString(mKey, mDefault);
    }

    private void putString(String mKey, String mValue) {
        // Each call opens and applies its own editor, so setting several values makes several
        // separate writes that are not batched.
        mPreferences.edit().putString(mKey, mValue).apply();
    }

    private void putLong(String mKey, long mValue) {
        mPreferences.edit().putLong(mKey, mValue).apply();
    }

    private void putInt(String mKey, int mValue) {
        mPreferences.edit().putInt(mKey, mValue).apply();
    }

    private void putBoolean(String mKey, boolean mValue) {
        mPreferences.edit().putBoolean(mKey, mValue).apply();
    }

    // Session and user
    public String getAccessToken() { return getString("access_token", null); }
    /**
     * The tokens and ids below read null until a setter stores them.
     */
    public void setAccessToken(String mValue) { putString("access_token", mValue); }
    public String getAuthorizationToken() { return getString("authorization_token", null); }
    public void setAuthorizationToken(String mValue) { putString("authorization_token", mValue); }
    public void setLastAuthorizationTokenTimeStamp(long mValue) { putLong("authorization_token_time", mValue); }
    /**
     * Defaults to false, so an unset flag means the token has not been marked invalid.
     */
    public boolean isInValidToken() { return mPreferences.getBoolean("invalid_token", false); }
    public void setInValidToken(boolean mValue) { putBoolean("invalid_token", mValue); }
    /**
     * The registration token has its own key, and only clearPreferences or a new set replaces it.
     */
    public String getRegistrationToken() { return getString("registration_token", null); }
    public void setRegistrationToken(String mValue) { putString("registration_token", mValue); }
    public String getUserId() { return getString("user_id", null); }
    public void setUserId(String mValue) { putString("user_id", mValue); }
    /**
     * Kept under its own key beside user_id, so setting one never changes the other.
     */
    public String getTempUserId() { return getString("temp_user_id", null); }
    public void setTempUserId(String mValue) { putString("temp_user_id", mValue); }
    public String getUserName() { return getString("user_name", null); }
    public void setUserName(String mValue) { putString("user_name", mValue); }
    public String getUserDisplayName() { return getString("user_display_name", null); }
    public void setUserDisplayName(String mValue) { putString("user_display_name", mValue); }
    public String getUserMobileNumber() { return getString("user_mobile", null); }
    public void setUserMobileNumber(String mValue) { putString("user_mobile", mValue); }
    public String getUserEmailAddress() { return getString("user_email", null); }
    public void setUserEmailAddress(String mValue) { putString("user_email", mValue); }
    /**
     * These profile fields are stored with no getter in this class; only getAppPreferences()
     * reaches their keys.
     */
    public void setUserEmployeeId(String mValue) { putString("user_employee_id", mValue); }
    public void setUserRole(String mValue) { putString("user_role", mValue); }
    public void setUserDesignation(String mValue) { putString("user_designation", mValue); }
    public void setUserLocation(String mValue) { putString("user_location", mValue); }
    public void setUserLOB(String mValue) { putString("user_lob", mValue); }
    public void setSupervisor(String mValue) { putString("user_supervisor", mValue); }
    public void setBrand(String mValue) { putString("user_brand", mValue); }
    public void setStore(String mValue) { putString("user_store", mValue); }
    public void setUserDOB(String mValue) { putString("user_dob", mValue); }
    public String getUserDOJ() { return getString("user_doj", null); }
    public void setUserDOJ(String mValue) { putString("user_doj", mValue); }
    public String getUserProfileImageLink() { return getString("user_profile_image_link", null); }
    public void setUserProfileImageLink(String mValue) { putString("user_profile_image_link", mValue); }
    public void setUserProfileImagePath(String mValue) { putString("user_profile_image_path", mValue); }
    public String getUserQRCodeImageLink() { return getString("user_qr_code_link", null); }
    public void setUserQRCodeImageLink(String mValue) { putString("user_qr_code_link", mValue); }

    /** Nothing stores a type: the only sign-in is the OTP one, whose endpoint names it "existing". */
    public String getUserType() { return getString("user_type", "existing"); }

    /**
     * Stored as a long with no getter here. clearPreferences drops it along with everything else.
     */
    public void setLastBootDevice(long mValue) { putLong("last_boot_device", mValue); }
    public void setAttemptedToLoginDidntReceiveOTP(boolean mValue) { putBoolean("login_otp_attempted", mValue); }

    // MPIN and fingerprint
    public String getUserMPIN() { return getString("user_mpin", null); }
    /**
     * The MPIN is stored as the string it is given, under its own key in this file.
     */
    public void setUserMPIN(String mValue) { putString("user_mpin", mValue); }
    public String getUserTempMPIN() { return getString("user_temp_mpin", null); }
    public void setUserTempMPIN(String mValue) { putString("user_temp_mpin", mValue); }
    /**
     * Reads 0 when unset. Nothing here increments it: the caller passes in each new count.
     */
    public int getAttemptCount() { return mPreferences.getInt("mpin_attempt_count", 0); }
    public void setAttemptCount(int mValue) { putInt("mpin_attempt_count", mValue); }
    /**
     * -1 means no failed attempt has been recorded. Any long the caller stores, 0 included, reads
     * back unchanged and so counts as a recorded time.
     */
    public long getLastFailedAttemptMPINTimeStamp() { return mPreferences.getLong("mpin_failed_time", -1L); }
    public void setLastFailedAttemptMPINTimeStamp(long mValue) { putLong("mpin_failed_time", mValue); }
    /**
     * -1 when no state has been saved; other values are the caller's own codes, which this class
     * does not interpret.
     */
    public int getLastMPINState() { return mPreferences.getInt("mpin_last_state", -1); }
    public void setLastMPINState(int mValue) { putInt("mpin_last_state", mValue); }
    public boolean isResetRequestUsingTempPin() { return mPreferences.getBoolean("mpin_reset_temp_pin", false); }
    public void setResetRequestUsingTempPin(boolean mValue) { putBoolean("mpin_reset_temp_pin", mValue); }
    /**
     * Off until it is explicitly enabled.
     */
    public boolean isFingerPrintUnlockEnable() { return mPreferences.getBoolean("fingerprint_unlock", false); }
    public void setFingerPrintUnlockEnable(boolean mValue) { putBoolean("fingerprint_unlock", mValue); }

    // App state
    public String getModuleConfig() { return getString("module_config", null); }
    /**
     * Module config and profile configuration are kept as whole strings, and any parsing happens
     * outside this class.
     */
    public void setModuleConfig(String mValue) { putString("module_config", mValue); }
    public String getAppProfileConfiguration() { return getString("app_profile_configuration", null); }
    public void setAppProfileConfiguration(String mValue) { putString("app_profile_configuration", mValue); }
    /**
     * The module ids are only written here, except the award id, which is the one with a getter.
     */
    public void setModuleIdDortevex(int mValue) { putInt("module_id_dortevex", mValue); }
    public void setModuleIdRecruitment(int mValue) { putInt("module_id_recruitment", mValue); }
    /** The saved award module id, or else the id the module list stored for the Award module. */
    public int getModuleIdAward() { int mId = mPreferences.getInt("module_id_award", -1); return mId != -1 ? mId : com.application.utils.Utilities.getModuleIdFromName("Award"); }
    /**
     * A stored -1 makes getModuleIdAward fall back to the id looked up by module name, the same as
     * never setting it.
     */
    public void setModuleIdAward(int mValue) { putInt("module_id_award", mValue); }
    public void setModuleIdTraining(int mValue) { putInt("module_id_training", mValue); }
    public void setModuleIdRCU(int mValue) { putInt("module_id_rcu", mValue); }
    public void setModuleIdEventAttendance(int mValue) { putInt("module_id_event_attendance", mValue); }
    public void setModuleIdEvent(int mValue) { putInt("module_id_event", mValue); }
    public void setModuleIdConference(int mValue) { putInt("module_id_conference", mValue); }
    public void setModuleIdSalesAssist(int mValue) { putInt("module_id_sales_assist", mValue); }
    public void setModuleIdEmailDeclaration(int mValue) { putInt("module_id_email_declaration", mValue); }
    public void setModuleIdKnowledgeBank(int mValue) { putInt("module_id_knowledge_bank", mValue); }
    public void setModuleIdFeedback(int mValue) { putInt("module_id_feedback", mValue); }
    public void setModuleIdAssessment(int mValue) { putInt("module_id_assessment", mValue); }
    public void setAwardMessage(String mValue) { putString("award_message", mValue); }
    public String getEventDeclineReason() { return getString("event_decline_reason", null); }
    public void setEventDeclineReason(String mValue) { putString("event_decline_reason", mValue); }
    public String getFeedbackTypes() { return getString("feedback_types", null); }
    public void setFeedbackTypes(String mValue) { putString("feedback_types", mValue); }
    /**
     * All drafts are one string under one key, so each save replaces the whole earlier value.
     */
    public String getRCUSaveDrafts() { return getString("rcu_save_drafts", null); }
    public void setRCUSaveDrafts(String mValue) { putString("rcu_save_drafts", mValue); }
    public void setGrievanceImagesSynced(boolean mValue) { putBoolean("grievance_images_synced", mValue); }

    /** Push content downloads its file before the notification is shown. */
    public boolean getDownloadAndNotify() { return mPreferences.getBoolean("download_and_notify", true); }

    /**
     * Theme 0 is returned when none is stored. There is no setter here, so only a direct write
     * through getAppPreferences() changes it.
     */
    public int getAppTheme() { return mPreferences.getInt("app_theme", 0); }
    public String getAppUpdateMessage() { return getString("app_update_message", null); }
    public void setAppUpdateMessage(String mValue) { putString("app_update_message", mValue); }
    /**
     * The rated flag defaults to false, and clearPreferences resets it along with the session.
     */
    public boolean isAppRated() { return mPreferences.getBoolean("app_rated", false); }
    public void setAppRated(boolean mValue) { putBoolean("app_rated", mValue); }
    public int getAppRateCount() { return mPreferences.getInt("app_rate_count", 0); }
    public void setAppRateCount(int mValue) { putInt("app_rate_count", mValue); }
    /**
     * -1 until a time is stored, so unset can be told apart from any real timestamp.
     */
    public long getAppRatePopUpTimeStamp() { return mPreferences.getLong("app_rate_time", -1L); }
    public void setAppRatePopUpTimeStamp(long mValue) { putLong("app_rate_time", mValue); }
    public boolean isDevScreenshotModeEnabled() { return mPreferences.getBoolean("dev_screenshot_mode", false); }
    public void setDevScreenshotModeEnabled(boolean mValue) { putBoolean("dev_screenshot_mode", mValue); }
    /**
     * Defaults to true, unlike most flags here, so cropping stays on until it is turned off.
     */
    public boolean isCropWork() { return mPreferences.getBoolean("crop_work", true); }
    public void setCropWork(boolean mValue) { putBoolean("crop_work", mValue); }
    public boolean isInteractiveLandscape() { return mPreferences.getBoolean("interactive_landscape", false); }
    public void setInteractiveLandscape(boolean mValue) { putBoolean("interactive_landscape", mValue); }
    /**
     * -1 means no saved position; any stored int, 0 included, comes back as it is.
     */
    public int getAudioPlayPosition() { return mPreferences.getInt("audio_play_position", -1); }
    public void setAudioPlayPosition(int mValue) { putInt("audio_play_position", mValue); }
    public boolean isAppLaunchFromBackground() { return mPreferences.getBoolean("launch_from_background", false); }
    public void setAppLaunchFromBackground(boolean mValue) { putBoolean("launch_from_background", mValue); }
    /**
     * -1 until a background time is stored.
     */
    public long getAppInBackgroundTimeStamp() { return mPreferences.getLong("background_time", -1L); }
    public void setAppInBackgroundTimeStamp(long mValue) { putLong("background_time", mValue); }

    // List positions last opened ("-1" = none) and refresh flags
    public String getViewIdTraining() { return getString("view_id_training", "-1"); }
    /**
     * View ids are strings that default to "-1" rather than null, so callers can compare them
     * without a null check.
     */
    public void setViewIdTraining(String mValue) { putString("view_id_training", mValue); }
    public String getViewIdTarget() { return getString("view_id_target", "-1"); }
    public void setViewIdTarget(String mValue) { putString("view_id_target", mValue); }
    public String getViewIdConference() { return getString("view_id_conference", "-1"); }
    public void setViewIdConference(String mValue) { putString("view_id_conference", mValue); }
    public String getViewIdAssessment() { return getString("view_id_assessment", "-1"); }
    public void setViewIdAssessment(String mValue) { putString("view_id_assessment", mValue); }
    public boolean isRefreshTrainingWithNewDataAvail() { return mPreferences.getBoolean("refresh_training", false); }
    /**
     * The refresh flags default to false and stay set until a caller stores false again.
     */
    public void setRefreshTrainingWithNewDataAvail(boolean mValue) { putBoolean("refresh_training", mValue); }
    public boolean isRefreshAssessmentWithNewDataAvail() { return mPreferences.getBoolean("refresh_assessment", false); }
    public void setRefreshAssessmentWithNewDataAvail(boolean mValue) { putBoolean("refresh_assessment", mValue); }
}
