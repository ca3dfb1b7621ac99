/*
 * Wraps Firebase Analytics for the app. String constants label screens, buttons and events. Static
 * record methods lazily obtain the shared FirebaseAnalytics through getAnalytics, which also
 * pushes user properties from preferences and device details. They then log a screen view, a
 * select-content event, a search event or a custom "notification" event. mFirebaseAnalytics is
 * public static state shared by every method. Each record method catches and logs its own
 * exceptions instead of throwing. getInstance hands out a lazily created singleton, although the
 * other methods are all static.
 */
package com.application.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    /**
     * Screen labels meant for recordScreenView's activityName; some labels repeat elsewhere, such
     * as "Profile" in FragmentName.
     */
    public interface ActivityName {
        String MotherActivity = "Home";
        String SplashActivity = "Splash";
        String AudioFullScreenActivity = "Audio FullScreen";
        String AudioDetailActivity = "Audio Detail";
        String ImageFullScreenActivity = "Image FullScreen";
        String ImageDetailActivity = "Image Detail";
        String VideoFullScreenActivity = "Video FullScreen";
        String VideoDetailActivity = "Video Detail";
        String PdfRendererViewerActivity = "PDF Viewer";
        String PdfDetailActivity = "PDF Detail";
        String PptDetailActivity = "Ppt Detail";
        String XlsDetailActivity = "Xls Detail";
        String DocDetailActivity = "Doc Detail";
        String GifDetailActivity = "Gif Detail";
        String TextDetailActivity = "Text Detail";
        String KnowledgeBankDocumentActivity = "KnowledgeBank Document";
        String WebViewActivity = "WebView";
        String CropImageActivity = "Profile Image Crop";
        String SearchActivity = "Search";
        String LoginActivity = "Login";
        String ModuleRecyclerActivity = "Module List";
        String EventRecyclerActivity = "Event List";
        String DortevexRecyclerActivity = "Announcement List";
        String ConferenceRecyclerActivity = "Conference List";
        String AwardRecyclerActivity = "Award List";
        String ProfileActivity = "Profile";
        String EventAttendanceRecyclerActivity = "Attendance List";
        String KnowledgeBankActivityUI = "KnowledgeBank List";
        String KnowledgeBankRecyclerActivity = "KnowledgeBank InnerList";
        String MPinActivity = "MPin";
        String PasswordActivity = "Password";
        String RCUCaptureRecyclerActivity = "RCU";
        String QuizScoreActivity = "Quiz Score";
        String RCUCaptureSaveRecyclerActivity = "RCU Draft";
        String FeedbackRecyclerActivity = "Feedback List";
        String FeedbackActivity = "Feedback";
        String QRCodeScannerActivity = "QR Scanner";
        String PointsRecyclerActivity = "Points";
        String TargetRecyclerActivity = "Target List";
        String ReadUnreadRecyclerActivity = "Read Unread";
        String TrainingRecyclerActivity = "Training List";
        String AssessmentRecyclerActivity = "Assessment List";
        String EmailDeclarationRecyclerActivity = "Email Declaration List";
        String SalesAssistActivity = "SalesAssist List";
        String SalesAssistProductActivity = "SalesAssist InnerList";
        String SalesAssistDetailActivity = "SalesAssist Detail";
        String AnyDoNotificationActivity = "Any.DO";
        String CourseActivity = "Course";
        String EventDetailActivity = "Event Detail";
        String QuizActivity = "Quiz";
        String OTPVerifyActivity = "OTP";
    }

    public interface FragmentName {
        String ProfileFragment = "Profile";
        String NotificationCenterFragment = "Notification Center";
    }

    /**
     * Values for recordEvent's buttonName. Several share a key with EventName but differ in text:
     * QRCode is "View QR" here and "QR Code View" there, and Accept is "Accept" against
     * "Accepted".
     */
    public interface ButtonName {
        String EmailDeclarationSendEmail = "Email Declaration Send Email";
        String SalesAssistSendEmail = "Sales Assist Send Email";
        String KYCCheckListSubmit = "KYC Checklist Submit";
        String QRCode = "View QR";
        String LogOut = "LogOut";
        String Accept = "Accept";
        String Decline = "Decline";
    }

    public interface EventName {
        String EmailDeclarationSendEmail = "Email Declaration Send Email";
        String SalesAssistSendEmail = "Sales Assist Send Email";
        String KYCCheckListSubmit = "KYC Checklist Submit";
        String QRCode = "QR Code View";
        String LogOut = "LogOut";
        /**
         * These four lowercase values end up under the "Event" key when passed to
         * recordEventNotification.
         */
        String NotificationReceive = "receive";
        String NotificationOpen = "open";
        String NotificationDismiss = "dismiss";
        String NotificationDisplay = "display";
        String Accept = "Accepted";
        String Decline = "Declined";
    }

    private final static String TAG = AnalyticsTracker.class.getSimpleName();

    /**
     * Volatile, so a thread that reads it without the lock in getInstance sees a fully constructed
     * object.
     */
    private volatile static AnalyticsTracker Instance = null;
    /**
     * Null until getAnalytics or a record method first assigns it; every record method reads and
     * may set it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Double-checked locking: the field is read once into a local, then rechecked under the lock,
     * so racing threads create at most one instance.
     */
    public static AnalyticsTracker getInstance() {
        AnalyticsTracker localInstance = Instance;
        if (localInstance == null) {
            // Locks on the application object, so any other code synchronizing on it contends with
            // this first-time creation.
            synchronized (ApplicationLoader.getApplication()) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AnalyticsTracker();
                }
            }
        }
        return localInstance;
    }

    /**
     * Reassigns the shared field and resends every user property on each call. Null is returned
     * only when something outside setUserProperty throws, since that method catches its own
     * errors.
     */
    public static FirebaseAnalytics getAnalytics() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationLoader.getApplication());
            setUserProperty();
            return mFirebaseAnalytics;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Requires mFirebaseAnalytics to be set; if it is still null, the resulting exception is
     * logged and no property is set. If one getter throws partway, the properties already set stay
     * and the remaining ones are skipped.
     */
    public static void setUserProperty() {
        try {
            mFirebaseAnalytics.setUserProperty("EmployeeID", ApplicationLoader.getPreferences().getUserId());
            mFirebaseAnalytics.setUserProperty("EmployeeUsername", ApplicationLoader.getPreferences().getUserName());
            mFirebaseAnalytics.setUserProperty("EmployeeEmailAddress", ApplicationLoader.getPreferences().getUserEmailAddress());
            mFirebaseAnalytics.setUserProperty("EmployeeDeviceMfg", Utilities.getDeviceMfg());
            mFirebaseAnalytics.setUserProperty("EmployeeDeviceModel", Utilities.getDeviceName());
            mFirebaseAnalytics.setUserProperty("EmployeeDeviceOSVersion", Utilities.getSDKVersion());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void recordScreenView(String activityName, Activity mActivity) {
        try {
            // If getAnalytics returns null, the call below throws, and the exception is logged by
            // the catch.
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = getAnalytics();
            // [START set_current_screen]
            mFirebaseAnalytics.setCurrentScreen(mActivity, activityName, null);
            // [END set_current_screen]
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Logs SELECT_CONTENT with two keys; for example, recordEvent(EventName.LogOut,
     * ButtonName.LogOut) logs Event="LogOut" and ButtonName="LogOut".
     */
    public static void recordEvent(String eventName, String buttonName) {
        try {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString("Event", eventName);
            bundle.putString("ButtonName", buttonName);
            // [START select_content event]
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            // [END select_content event]
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Logs Firebase's SEARCH event, storing the Detail argument under "SearchResult".
     */
    public static void recordEventSearch(String module, String searchTerm, String Detail) {
        try {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString("Module", module);
            bundle.putString("SearchTerm", searchTerm);
            bundle.putString("SearchResult", Detail);
            // [START search event]
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            // [END search event]
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Uses the custom event name "notification"; for example, passing EventName.NotificationOpen
     * logs it with Event="open".
     */
    public static void recordEventNotification(String msgName) {
        try {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString("Event", msgName);
            // [START notification event]
            mFirebaseAnalytics.logEvent("notification", bundle);
            // [END notification event]
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
