/*
 * Gathers mostly stateless helpers used across the app, plus two kinds of shared state: five
 * single-thread work queues, and the lists that carry queued requests across a database upgrade.
 * Server replies are read through parseEnvelope, on which every success and error check builds.
 * Module names, categories, ids and list screens are tied together by the MODULES table and the
 * stored module rows; media type names and numbers by two parallel arrays; and every date shown
 * goes through parseDate and format. The upgrade helpers depend on order: copy from the old
 * tables, rebuild them, then restore into the same open database.
 */
package com.application.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.sqlite.DBConstant;
import com.application.ui.activity.AssessmentRecyclerActivity;
import com.application.ui.activity.BirthdayActivity;
import com.application.ui.activity.ConferenceRecyclerActivity;
import com.application.ui.activity.FeedbackRecyclerActivity;
import com.application.ui.activity.DortevexRecyclerActivity;
import com.application.ui.activity.EmailDeclarationRecyclerActivity;
import com.application.ui.activity.EventAttendanceRecyclerActivity;
import com.application.ui.activity.EventRecyclerActivity;
import com.application.ui.activity.GrievancesActivity;
import com.application.ui.activity.KnowledgeBankActivityUI;
import com.application.ui.activity.LeaderBoardMotherActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.RCUCaptureRecyclerActivity;
import com.application.ui.activity.SalesAssistActivity;
import com.application.ui.activity.TargetRecyclerActivity;
import com.application.ui.activity.TrainingRecyclerActivity;
import com.application.ui.service.OfflineSyncService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import in.dortevex.bnp.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers shared by the whole app: the server envelope, the stored module table, media
 * types and local files, dates and numbers for display, device facts, offline queues and the
 * background work queues.
 */
public class Utilities {
    private static final String TAG = "Utilities";

    /** One worker thread each; tasks on a queue run in the order they were posted. */
    public static final SerialQueue reportQueue = new SerialQueue("reportQueue");
    public static final SerialQueue activityQueue = new SerialQueue("activityQueue");
    public static final SerialQueue backgroundQueue = new SerialQueue("backgroundQueue");
    public static final SerialQueue stageQueue = new SerialQueue("stageQueue");
    public static final SerialQueue downloadQueue = new SerialQueue("downloadQueue");

    /**
     * A named single-thread executor: one worker runs the tasks one after another, so a slow task
     * delays all later ones on the same queue, while different queues run in parallel.
     */
    public static class SerialQueue {
        private final ExecutorService mExecutor;

        SerialQueue(final String mName) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable mRunnable) {
                    Thread mThread = new Thread(mRunnable, mName);
                    // Daemon threads do not hold the VM open when only they remain.
                    mThread.setDaemon(true);
                    return mThread;
                }
            });
        }

        public void postRunnable(Runnable mRunnable) {
            mExecutor.execute(mRunnable);
        }
    }

    /**
     * The application context, which outlives any screen; used here for resources, content queries
     * and system services.
     */
    private static Context getContext() {
        return ApplicationLoader.applicationContext;
    }

    /* ---------------------------------------------------------------- server envelope */

    /** The envelope {success, status_code, message, errorMessage, data, meta}, or null. */
    private static JSONObject parseEnvelope(String mResponse) {
        try {
            // Only text that starts with "{" after trimming is parsed, so empty replies, arrays
            // and HTML error pages give null without a parse exception; a malformed object is
            // logged and also gives null.
            if (!TextUtils.isEmpty(mResponse) && mResponse.trim().startsWith("{")) {
                return new JSONObject(mResponse.trim());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return null;
    }

    private static String optText(JSONObject mObject, String mKey) {
        // A missing key gives "", and the text "null" in any letter case (which is what optString
        // returns for a JSON null) also gives "", so callers can rely on TextUtils.isEmpty.
        String mValue = mObject.optString(mKey, "");
        return "null".equalsIgnoreCase(mValue) ? "" : mValue;
    }

    public static boolean isInternetConnected() {
        try {
            ConnectivityManager mManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reports only that a network is active and connected, not that the server answers; no
            // active network gives null and therefore false.
            NetworkInfo mInfo = mManager.getActiveNetworkInfo();
            return mInfo != null && mInfo.isConnected();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return false;
        }
    }

    /** "success" when present, otherwise a 2xx status_code. */
    public static boolean isSuccessFromApi(String mResponse) {
        JSONObject mObject = parseEnvelope(mResponse);
        if (mObject == null) {
            return false;
        }
        // An explicit success flag wins over the code: {"success":false,"status_code":200} is a
        // failure, while {"status_code":204} alone is a success.
        if (mObject.has("success")) {
            return mObject.optBoolean("success", false);
        }
        int mCode = mObject.optInt("status_code", -1);
        return mCode >= 200 && mCode < 300;
    }

    /** Any 2xx status_code, whatever "success" says. */
    public static boolean hasSuccessStatusCode(String mResponse) {
        JSONObject mObject = parseEnvelope(mResponse);
        // The flag is ignored here: {"success":false,"status_code":200} counts as success, and an
        // unreadable reply gives -1 and false.
        int mCode = mObject == null ? -1 : mObject.optInt("status_code", -1);
        return mCode >= 200 && mCode < 300;
    }

    /** 200 or 201 together with "success". */
    public static boolean isSuccessUsingStatusCodeFromApi(String mResponse) {
        JSONObject mObject = parseEnvelope(mResponse);
        if (mObject == null) {
            return false;
        }
        int mCode = mObject.optInt("status_code", -1);
        // Both must hold, so 204 with success true is still false, and so is 200 without a success
        // key.
        return (mCode == 200 || mCode == 201) && mObject.optBoolean("success", false);
    }

    /**
     * "errorMessage"; for a failure without one, "message"; for an unreadable answer or a failure
     * with no text at all, the app's generic error. A success gives "".
     */
    public static String getErrorMessageFromApi(String mResponse) {
        JSONObject mObject = parseEnvelope(mResponse);
        if (mObject == null) {
            return getContext().getString(R.string.api_unknown_error);
        }
        // An errorMessage is returned even on success; only when it is empty and the reply is a
        // failure does the fallback run: {"success":false,"message":"Bad"} gives "Bad", and
        // {"success":false} gives the generic text.
        String mMessage = optText(mObject, "errorMessage");
        if (TextUtils.isEmpty(mMessage) && !isSuccessFromApi(mResponse)) {
            mMessage = optText(mObject, "message");
            if (TextUtils.isEmpty(mMessage)) {
                mMessage = getContext().getString(R.string.api_unknown_error);
            }
        }
        return mMessage;
    }

    public static String getSuccessMessageFromApi(String mResponse) {
        JSONObject mObject = parseEnvelope(mResponse);
        // Unreadable replies and a missing or null message give "".
        return mObject == null ? "" : optText(mObject, "message");
    }

    /**
     * Called with the body of an HTTP 401. A body that confirms 401 (or carries no status) marks
     * the stored token invalid.
     */
    public static void checkIfTokenIsInvalidOrNot(String mResponse) {
        try {
            JSONObject mObject = parseEnvelope(mResponse);
            // An unreadable body, or one without status_code, counts as 401; a body with another
            // code, such as 403, leaves the flag untouched.
            int mCode = mObject == null ? 401 : mObject.optInt("status_code", 401);
            if (mCode == 401) {
                ApplicationLoader.getPreferences().setInValidToken(true);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A token the server has rejected cannot be used again: the session's access token is dropped
     * so that the start screen routes to sign-in, which issues a fresh one.
     */
    public static void checkWhetherToRefreshTokenOrNot(String mTag) {
        try {
            // Acts only while the invalid flag is set and a token is still stored, so repeat calls
            // after the token is dropped do nothing; the flag itself is left set here.
            if (ApplicationLoader.getPreferences().isInValidToken()
                    && ApplicationLoader.getPreferences().getAccessToken() != null) {
                ApplicationLoader.getPreferences().setAccessToken(null);
                FileLog.e(mTag, "checkWhetherToRefreshTokenOrNot :: token invalid, sign-in required");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void checkWhetherInsertedOrNot(String mTag, Uri mUri) {
        // A provider insert that fails returns a null URI instead of throwing, so the failure is
        // recorded only through this log line.
        if (mUri == null) {
            FileLog.e(mTag, "insert failed");
        }
    }

    /* ---------------------------------------------------------------- modules */

    /** Module name as the server sends it, and the category the screens use for its content. */
    private static final String[][] MODULES = {
            {"Announcement", "dortevex"},
            {"OnboardingBroadcast", "onBoarding"},
            {"Course", "training"},
            {"QuestionBank", "QuestionBank"},
            {"Conference", "conference"},
            {"Event", "event"},
            {"EventAttendance", "eventAttendance"},
            {"Survey", "feedback"},
            {"TargetedNotification", "TargetedNotification"},
            {"KnowledgeBank", "knowledgebank"},
            {"ProductPortfolio", "salesAssist"},
            {"DocumentsBank", "emailDeclaration"},
            {"Capture", "capture"},
            {"Grievance", "grievance"},
            {"Leaderboard", "leaderboard"},
            {"Birthday", "BirthdayNotification"},
            {"Award", "award"},
            {"Recruitment", "Recruitment"},
    };

    /** A module name, or a category / alias of one, as the module name; anything else unchanged. */
    private static String resolveModuleName(String mNameOrCategory) {
        if (mNameOrCategory == null) {
            return null;
        }
        // feedback_module is a second alias for Survey, besides its category "feedback".
        if (mNameOrCategory.equalsIgnoreCase("feedback_module")) {
            return "Survey";
        }
        // Both columns are compared ignoring case, and the first matching row wins: "training" or
        // "COURSE" both give "Course". A name outside the table, such as "Foo", comes back
        // unchanged, so the stored rows can still be searched for it.
        for (String[] mModule : MODULES) {
            if (mModule[0].equalsIgnoreCase(mNameOrCategory) || mModule[1].equalsIgnoreCase(mNameOrCategory)) {
                return mModule[0];
            }
        }
        return mNameOrCategory;
    }

    /**
     * Gives the first column of the first matching module row, or null when there is no row, the
     * query fails or the provider returns no cursor; the cursor is closed in every case.
     */
    private static String queryModule(String mColumn, String mSelection, String... mArgs) {
        Cursor mCursor = null;
        try {
            mCursor = getContext().getContentResolver().query(DBConstant.Module_Columns.CONTENT_URI,
                    new String[]{mColumn}, mSelection, mArgs, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                return mCursor.getString(0);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return null;
    }

    /** The stored id of a module (by name or category), or -1 when it is not configured. */
    public static int getModuleIdFromName(String mName) {
        // The argument is first turned into a module name, so a category works too: "training"
        // looks up the row named "Course". The stored id is text; "7" gives 7, while an empty,
        // missing or non-digit value, a minus sign included, gives -1.
        String mId = queryModule("_module_id", "_module_name=? COLLATE NOCASE", "" + resolveModuleName(mName));
        return !TextUtils.isEmpty(mId) && TextUtils.isDigitsOnly(mId) ? Integer.parseInt(mId) : -1;
    }

    public static String getModuleNameFromId(int mModuleId) {
        return getModuleNameFromId(String.valueOf(mModuleId));
    }

    /** The display (client) name of a module given its id or name; the argument when unknown. */
    public static String getModuleNameFromId(String mIdOrName) {
        // One query matches either column: the argument against the id, and its resolved name
        // against the name, where COLLATE NOCASE applies only to the name comparison. No row, or
        // an empty client name, gives back the argument itself, for example "12" when module 12 is
        // not stored.
        String mClientName = queryModule("_module_client_name", "_module_id=? OR _module_name=? COLLATE NOCASE",
                "" + mIdOrName, "" + resolveModuleName(mIdOrName));
        return TextUtils.isEmpty(mClientName) ? mIdOrName : mClientName;
    }

    /** As above, preferring the row of mModuleId and falling back to the module name. */
    public static String getModuleNameFromId(String mName, String mModuleId) {
        // The id is tried alone first; an empty id, no row or an empty client name falls back to
        // the lookup by name above.
        String mClientName = TextUtils.isEmpty(mModuleId) ? null
                : queryModule("_module_client_name", "_module_id=?", mModuleId);
        return TextUtils.isEmpty(mClientName) ? getModuleNameFromId(mName) : mClientName;
    }

    /** The module name stored for an id, or null. */
    public static String getLocalModuleNameFromId(int mModuleId) {
        return queryModule("_module_name", "_module_id=?", String.valueOf(mModuleId));
    }

    /** The content category of a module given its id or name (or a category); null if unknown. */
    public static String getCategoryFromModule(String mIdOrName) {
        if (TextUtils.isEmpty(mIdOrName)) {
            return null;
        }
        // The argument is first taken as an id; when a row has it, the stored name is used, so
        // "12" stored as "Event" gives "event". Otherwise the argument itself is resolved, so
        // "training" gives "Course" and then "training". A name outside MODULES gives null.
        String mName = queryModule("_module_name", "_module_id=?", mIdOrName);
        String mModuleName = resolveModuleName(TextUtils.isEmpty(mName) ? mIdOrName : mName);
        for (String[] mModule : MODULES) {
            if (mModule[0].equalsIgnoreCase(mModuleName)) {
                return mModule[1];
            }
        }
        return null;
    }

    /** The list screen of a module, or null for a module with no screen. */
    public static Intent getModuleIntentFromName(Context mContext, String mModuleName) {
        String mName = resolveModuleName(mModuleName);
        if (mName == null) {
            return null;
        }
        Class<?> mScreen;
        // Switching on the resolved name lets categories and aliases reach the same screens as
        // module names.
        switch (mName) {
            case "Announcement":
            case "OnboardingBroadcast":
                mScreen = DortevexRecyclerActivity.class;
                break;
            case "Course":
                mScreen = TrainingRecyclerActivity.class;
                break;
            case "QuestionBank":
                mScreen = AssessmentRecyclerActivity.class;
                break;
            case "Survey":
                mScreen = FeedbackRecyclerActivity.class;
                break;
            case "Conference":
                mScreen = ConferenceRecyclerActivity.class;
                break;
            case "Event":
                mScreen = EventRecyclerActivity.class;
                break;
            case "EventAttendance":
                mScreen = EventAttendanceRecyclerActivity.class;
                break;
            case "TargetedNotification":
                mScreen = TargetRecyclerActivity.class;
                break;
            case "KnowledgeBank":
                mScreen = KnowledgeBankActivityUI.class;
                break;
            case "ProductPortfolio":
                mScreen = SalesAssistActivity.class;
                break;
            case "DocumentsBank":
                // The documents list is the only case that carries an extra, id "-1", so it
                // returns here.
                return new Intent(mContext, EmailDeclarationRecyclerActivity.class).putExtra("id", "-1");
            case "Capture":
                mScreen = RCUCaptureRecyclerActivity.class;
                break;
            case "Grievance":
                mScreen = GrievancesActivity.class;
                break;
            case "Leaderboard":
                mScreen = LeaderBoardMotherActivity.class;
                break;
            case "Birthday":
                mScreen = BirthdayActivity.class;
                break;
            // Award and Recruitment, which are in MODULES but have no case here, and unknown names
            // give null.
            default:
                return null;
        }
        return new Intent(mContext, mScreen);
    }

    /**
     * Where a screen opened from a notification leads when it is left: the list of its module,
     * or home when the module has no list screen.
     */
    public static Intent getRedirectIntent(Context mContext, String mCategory, String mId, String mModuleId) {
        String mName = null;
        // A numeric module id with a stored row decides the module; otherwise the category does,
        // so category "event" without a usable id leads to the event list.
        if (!TextUtils.isEmpty(mModuleId) && TextUtils.isDigitsOnly(mModuleId)) {
            mName = getLocalModuleNameFromId(Integer.parseInt(mModuleId));
        }
        Intent mIntent = getModuleIntentFromName(mContext, TextUtils.isEmpty(mName) ? mCategory : mName);
        // With no list screen the user goes home, and no extras are added.
        if (mIntent == null) {
            mIntent = new Intent(mContext, MotherActivity.class);
        } else {
            mIntent.putExtra("moduleId", mModuleId);
            mIntent.putExtra("category", mCategory);
        }
        // CLEAR_TOP closes any activities above an existing instance of the target in the task, so
        // leaving does not stack a new list on an old one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return mIntent;
    }

    /* ---------------------------------------------------------------- media types */

    private static final String[] MEDIA_NAMES = {"image", "video", "audio", "doc", "pdf", "ppt", "xls", "text",
            "youtube", "feedback", "quiz", "event", "award", "recruitment", "gif", "interactive", "course",
            "questionbank", "conference", "survey"};
    /**
     * Parallel to MEDIA_NAMES: a name and its number share an index, so both arrays must change
     * together; feedback and survey both map to 10.
     */
    private static final int[] MEDIA_TYPES = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 13, 14, 17, 31, 24, 32, 33, 36, 10};

    /** The media type number of a type name (see MEDIA_NAMES), or -1. */
    public static int getMediaType(String mType) {
        if (mType != null) {
            for (int i = 0; i < MEDIA_NAMES.length; i++) {
                // Matching trims and ignores case: " Video " gives 1 and "survey" gives 10.
                if (MEDIA_NAMES[i].equalsIgnoreCase(mType.trim())) {
                    return MEDIA_TYPES[i];
                }
            }
        }
        return -1;
    }

    /** A short upper-case label of a media type, for the type badges. */
    static String getMediaTypeLabel(int mMediaType) {
        // Searches by number, so a number shared by two names takes the first: 10 gives "FEE" from
        // feedback, never anything from survey; 4 gives "PDF", 9 gives "YOU", and a number not in
        // the table gives "".
        for (int i = 0; i < MEDIA_TYPES.length; i++) {
            if (MEDIA_TYPES[i] == mMediaType) {
                String mName = MEDIA_NAMES[i];
                return mName.substring(0, Math.min(3, mName.length())).toUpperCase(Locale.US);
            }
        }
        return "";
    }

    /** The type name of a file from its extension: image, video, audio, doc, pdf, ppt, xls, gif, interactive. */
    public static String getFileTypeFromURL(String mUrl) {
        // The name comes from getFileName, so the query and fragment are removed first:
        // "/files/Deck.PPTX?v=2" gives "Deck.PPTX" and then "ppt". A name without a dot gives "",
        // as does an unlisted extension.
        String mName = getFileName(mUrl);
        int mDot = mName == null ? -1 : mName.lastIndexOf('.');
        if (mDot < 0) {
            return "";
        }
        // Only the text after the last dot counts, so "clip.backup.mp4" is a video and a trailing
        // dot gives "".
        String mExtension = mName.substring(mDot + 1).toLowerCase(Locale.US);
        switch (mExtension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "webp":
            case "bmp":
                return "image";
            case "gif":
                return "gif";
            case "mp4":
            case "3gp":
            case "mkv":
            case "webm":
            case "mov":
                return "video";
            case "mp3":
            case "m4a":
            case "aac":
            case "wav":
            case "ogg":
                return "audio";
            case "pdf":
                return "pdf";
            case "doc":
            case "docx":
                return "doc";
            case "ppt":
            case "pptx":
                return "ppt";
            case "xls":
            case "xlsx":
                return "xls";
            case "htm":
            case "html":
            case "zip":
                return "interactive";
            default:
                return "";
        }
    }

    public static int getMediaTypeFromURL(String mUrl) {
        // Maps through the type name: "x.zip" gives "interactive" and then 24, and an unknown
        // extension gives "" and then -1.
        return getMediaType(getFileTypeFromURL(mUrl));
    }

    /**
     * What a file's count means for its type: pages of a document, sheets of a workbook, the bare
     * number of questions of a survey or quiz; "" for other types or no count.
     */
    public static String getFileMetaData(int mMediaType, String mCount) {
        int mValue;
        try {
            // A null or non-numeric count throws here and gives "", and zero and negatives give ""
            // below; (4, "12") gives the pages plural for 12, and (10, "5") gives "5".
            mValue = Integer.parseInt(mCount.trim());
        } catch (Exception e) {
            return "";
        }
        if (mValue <= 0) {
            return "";
        }
        switch (mMediaType) {
            case 3:
            case 4:
            case 5:
                // Document, PDF and presentation types all count pages; the plural resource picks
                // the word form for the number.
                return getContext().getResources().getQuantityString(R.plurals.utilities_pages, mValue, mValue);
            case 6:
                return getContext().getResources().getQuantityString(R.plurals.utilities_sheets, mValue, mValue);
            case 10:
            case 11:
            case 32:
            case 33:
                return String.valueOf(mValue);
            default:
                return "";
        }
    }

    public static Bitmap getRoundedBitmapFromSVGForContextMenu(int mMediaType, int whichTheme) {
        return ThemeUtils.getTypeBadge(getContext().getResources(), mMediaType,
                ThemeUtils.getThemeColor(getContext(), whichTheme));
    }

    /* ---------------------------------------------------------------- files */

    /**
     * Where a file of a media type is kept: documents that other apps open go to the documents
     * folder, everything else to a folder per kind under the app folder, thumbnails apart.
     */
    public static String getFilePath(int mMediaType, boolean isThumbnail, String mFileName) {
        String mFolder;
        if (isThumbnail) {
            // Thumbnails of every type share one folder.
            mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Thumbnails";
        } else {
            switch (mMediaType) {
                case 0:
                    mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Images";
                    break;
                case 1:
                    mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Videos";
                    break;
                case 2:
                    mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Audio";
                    break;
                case 3:
                case 5:
                case 6:
                    // Types 3, 5 and 6 go under the documents base folder, while PDFs stay under
                    // the app folder; 19 and 31 go to Gif, and any other type goes to Files.
                    mFolder = AppConstants.FOLDER.DOC_BUILD_FOLDER + "Documents";
                    break;
                case 4:
                    mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Pdf";
                    break;
                case 19:
                case 31:
                    mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Gif";
                    break;
                default:
                    mFolder = AppConstants.FOLDER.BUILD_FOLDER + "Files";
                    break;
            }
        }
        File mDirectory = new File(mFolder);
        // The folder is created on demand; a failure is only logged and the path is still
        // returned, so a later write to it fails.
        if (!mDirectory.exists() && !mDirectory.mkdirs()) {
            FileLog.e(TAG, "getFilePath :: cannot create " + mFolder);
        }
        return new File(mDirectory, mFileName).getAbsolutePath();
    }

    /** The last path segment of a URL or path, without query or fragment. */
    public static String getFileName(String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return "";
        }
        String mPath = mUrl;
        // The query is cut first and then the fragment, and the text after the last "/" is kept:
        // "/media/a/b.mp4?t=1#top" gives "b.mp4", and a path that ends in "/" gives "".
        int mCut = mPath.indexOf('?');
        if (mCut >= 0) {
            mPath = mPath.substring(0, mCut);
        }
        mCut = mPath.indexOf('#');
        if (mCut >= 0) {
            mPath = mPath.substring(0, mCut);
        }
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    /**
     * Video thumbnails share their file name ("0.jpg", "hqdefault.jpg"), so the video id before it
     * is kept: ".../vi/abc/0.jpg" gives "abc_0.jpg".
     */
    public static String getFileNameYouTubeThumnail(String mUrl) {
        String mName = getFileName(mUrl);
        // Walks one folder up: the URL without query and fragment, minus the file name and a
        // trailing slash, leaves the parent path, and its own last segment is the folder name. A
        // URL with no parent folder gives just the file name.
        String mBase = mUrl == null ? "" : mUrl.split("[?#]", 2)[0];
        String mPath = mBase.substring(0, Math.max(0, mBase.length() - mName.length()));
        if (mPath.endsWith("/")) {
            mPath = mPath.substring(0, mPath.length() - 1);
        }
        String mParent = getFileName(mPath);
        return TextUtils.isEmpty(mParent) ? mName : mParent + "_" + mName;
    }

    public static boolean checkIfFileExists(String mPath) {
        if (TextUtils.isEmpty(mPath)) {
            return false;
        }
        File mFile = new File(mPath);
        // An empty file counts as missing, so a zero-length leftover of a failed write is not
        // taken for a real file.
        return mFile.isFile() && mFile.length() > 0;
    }

    public static void writeBitmapToSDCard(Bitmap mBitmap, String mPath) {
        if (mBitmap == null || TextUtils.isEmpty(mPath)) {
            return;
        }
        FileOutputStream mOut = null;
        try {
            File mFile = new File(mPath);
            // Parent folders are created first; a null bitmap or an empty path returns at once.
            if (mFile.getParentFile() != null) {
                mFile.getParentFile().mkdirs();
            }
            mOut = new FileOutputStream(mFile);
            String mLower = mPath.toLowerCase(Locale.US);
            // The format follows the extension: .jpg and .jpeg give JPEG at quality 90, and
            // anything else gives PNG, which ignores the quality.
            Bitmap.CompressFormat mFormat = mLower.endsWith(".jpg") || mLower.endsWith(".jpeg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            mBitmap.compress(mFormat, 90, mOut);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            closeQuietly(mOut);
        }
    }

    /**
     * Downloads a URL to getFilePath(type, isThumbnail, name), through a temporary file so that a
     * broken transfer leaves nothing behind. Runs on the calling thread.
     */
    public static boolean downloadFile(int mMediaType, boolean isThumbnail, boolean isEncrypt, String mUrl, String mFileName) {
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mFileName)) {
            return false;
        }
        File mTarget = new File(getFilePath(mMediaType, isThumbnail, mFileName));
        // The transfer writes to "<target>.part", and only a complete stream is renamed onto the
        // target, so a half-written file never sits under the real name.
        File mTemp = new File(mTarget.getAbsolutePath() + ".part");
        Response mResponse = null;
        InputStream mIn = null;
        OutputStream mOut = null;
        try {
            // A new OkHttpClient per call. execute blocks the calling thread, and Android refuses
            // network calls on the main thread, so this must run on a worker thread.
            mResponse = new OkHttpClient().newCall(new Request.Builder().url(mUrl).build()).execute();
            // A non-2xx reply, or one without a body, is logged with its code and gives false,
            // leaving any earlier file at the target as it was.
            if (!mResponse.isSuccessful() || mResponse.body() == null) {
                FileLog.e(TAG, "downloadFile :: " + mResponse.code() + " " + mUrl);
                return false;
            }
            mIn = mResponse.body().byteStream();
            mOut = new FileOutputStream(mTemp);
            byte[] mBuffer = new byte[8192];
            int mRead;
            while ((mRead = mIn.read(mBuffer)) != -1) {
                mOut.write(mBuffer, 0, mRead);
            }
            // The stream is closed before the rename so all bytes are written, and set to null so
            // the finally does not close it a second time.
            mOut.close();
            mOut = null;
            // The result is the rename's own result; renameTo can fail without throwing, and then
            // the call gives false.
            return mTemp.renameTo(mTarget);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return false;
        } finally {
            closeQuietly(mIn);
            closeQuietly(mOut);
            if (mResponse != null) {
                mResponse.close();
            }
            // After a successful rename the temporary file no longer exists; after any failure it
            // is removed here.
            if (mTemp.exists()) {
                mTemp.delete();
            }
        }
    }

    /**
     * No screen of the app reads encrypted files, so downloads of every type are kept as they come.
     */
    public static boolean isToEncryptFile(int mMediaType) {
        return false;
    }

    public static void deleteFile(File mFile) {
        // Only regular files are deleted; a folder or a missing path is skipped without a log.
        if (mFile != null && mFile.isFile() && !mFile.delete()) {
            FileLog.e(TAG, "deleteFile :: cannot delete " + mFile.getAbsolutePath());
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteAppFolder(File mFile) {
        if (mFile == null || !mFile.exists()) {
            return;
        }
        // Children go first, because a folder can only be removed once it is empty; listFiles
        // gives null for a plain file, which ends the recursion.
        File[] mChildren = mFile.listFiles();
        if (mChildren != null) {
            for (File mChild : mChildren) {
                deleteAppFolder(mChild);
            }
        }
        if (!mFile.delete()) {
            FileLog.e(TAG, "deleteAppFolder :: cannot delete " + mFile.getAbsolutePath());
        }
    }

    public static boolean copyFile(File mSource, File mDestination) {
        InputStream mIn = null;
        OutputStream mOut = null;
        try {
            // The destination's folders are created and the file is written from the start,
            // replacing any earlier content; any read or write failure is logged and gives false.
            if (mDestination.getParentFile() != null) {
                mDestination.getParentFile().mkdirs();
            }
            mIn = new FileInputStream(mSource);
            mOut = new FileOutputStream(mDestination);
            byte[] mBuffer = new byte[8192];
            int mRead;
            while ((mRead = mIn.read(mBuffer)) != -1) {
                mOut.write(mBuffer, 0, mRead);
            }
            return true;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return false;
        } finally {
            closeQuietly(mIn);
            closeQuietly(mOut);
        }
    }

    /**
     * Close errors are logged and swallowed, so they do not replace the result of the copy or
     * download.
     */
    private static void closeQuietly(java.io.Closeable mCloseable) {
        try {
            if (mCloseable != null) {
                mCloseable.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * A local path for a picked or captured file: the path of a file URI, the media store's path
     * of a content URI, or else a copy of the content in the cache folder.
     */
    public static String getPath(Uri mUri) {
        if (mUri == null) {
            return null;
        }
        // A file URI, or a URI with no scheme, is already a path.
        if (ContentResolver.SCHEME_FILE.equals(mUri.getScheme()) || mUri.getScheme() == null) {
            return mUri.getPath();
        }
        Cursor mCursor = null;
        try {
            // Content URIs are first asked for the media store's DATA column, and its value is
            // used only if it names an existing file.
            mCursor = getContext().getContentResolver().query(mUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                String mPath = mCursor.getString(0);
                if (!TextUtils.isEmpty(mPath) && new File(mPath).exists()) {
                    return mPath;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        InputStream mIn = null;
        OutputStream mOut = null;
        try {
            String mName = getFileName(mUri.getPath());
            // Otherwise the content is streamed into the cache folder under a name prefixed with
            // the current millis, so two picks of "photo.jpg" do not overwrite each other; a URI
            // without a name gets "file".
            File mCopy = new File(getContext().getCacheDir(), System.currentTimeMillis() + "_" + (TextUtils.isEmpty(mName) ? "file" : mName));
            mIn = getContext().getContentResolver().openInputStream(mUri);
            mOut = new FileOutputStream(mCopy);
            byte[] mBuffer = new byte[8192];
            int mRead;
            while ((mRead = mIn.read(mBuffer)) != -1) {
                mOut.write(mBuffer, 0, mRead);
            }
            return mCopy.getAbsolutePath();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return null;
        } finally {
            closeQuietly(mIn);
            closeQuietly(mOut);
        }
    }

    public static String formatFileSize(long mBytes) {
        // Below 1024 bytes the count is shown as it is; above, it is divided by 1024 up to GB:
        // 1536 gives "1.5 KB", 1048576 gives "1.0 MB", and sizes beyond GB stay in GB.
        if (mBytes < 1024) {
            return mBytes + " B";
        }
        String[] mUnits = {"KB", "MB", "GB"};
        double mValue = mBytes;
        int mUnit = -1;
        while (mValue >= 1024 && mUnit < mUnits.length - 1) {
            mValue /= 1024;
            mUnit++;
        }
        return String.format(Locale.US, "%.1f %s", mValue, mUnits[mUnit]);
    }

    /** Empties every table of the app's database (sign-out, block, wipe). */
    public static void deleteTables() {
        ContentResolver mResolver = getContext().getContentResolver();
        // Finds the tables by reflection: every nested class of DBConstant with a static
        // CONTENT_URI field gets a delete with no selection, which removes all its rows. A class
        // without the field throws, is logged and skipped, and the loop goes on.
        for (Class<?> mTable : DBConstant.class.getDeclaredClasses()) {
            try {
                mResolver.delete((Uri) mTable.getField("CONTENT_URI").get(null), null, null);
            } catch (Exception e) {
                FileLog.e(TAG, "deleteTables :: " + mTable.getSimpleName() + " :: " + e.toString());
            }
        }
    }

    /* ---------------------------------------------------------------- database upgrade backups */

    /** Draft columns and the keys that RCUCaptureSaveRecyclerActivity restores them from. */
    private static final String[][] RCU_DRAFT_KEYS = {
            {"_rcusave_unq_id", "RCUSaveId"}, {"_rcusave_unq_id_", "RCUSaveUnqId"},
            {"_rcusave_title_", "RCUSaveTitle"}, {"_rcusave_field_id", "RCUSaveFieldId"},
            {"_rcusave_type_element", "RCUSaveTypeElement"}, {"_rcusave_label", "RCUSaveLabel"},
            {"_rcusave_value_position", "RCUSaveValuePosition"}, {"_rcusave_value", "RCUSaveValue"},
            {"_rcusave_value_others", "RCUSaveValueOthers"}, {"_rcusave_created", "RCUSaveCreated"},
            {"_rcusave_updated", "RCUSaveUpdated"}, {"_rcusave_module_id", "RCUSaveModuleId"}};

    /**
     * Rows held between a backup and its restore, across the table rebuild; copyRows fills them
     * and restoreRows empties them.
     */
    private static final ArrayList<ContentValues> mOfflineSyncBackUp = new ArrayList<>();
    private static final ArrayList<ContentValues> mOfflineReportBackUp = new ArrayList<>();
    /**
     * The database handed to the latest copyRows call; restoreRows writes into it.
     */
    private static SQLiteDatabase mUpgradeDatabase;

    /** Saves the form drafts to the preferences, from where the drafts screen restores them. */
    public static void createBackUpOfRCUDrafts(SQLiteDatabase mDatabase) {
        Cursor mCursor = null;
        try {
            // Every row of the drafts table becomes a JSON object keyed as in RCU_DRAFT_KEYS; a
            // column that is absent from the table or null gives "".
            mCursor = mDatabase.query("rcuCaptureSave", null, null, null, null, null, null);
            JSONArray mRows = new JSONArray();
            while (mCursor.moveToNext()) {
                JSONObject mRow = new JSONObject();
                for (String[] mKey : RCU_DRAFT_KEYS) {
                    int mIndex = mCursor.getColumnIndex(mKey[0]);
                    mRow.put(mKey[1], mIndex < 0 || mCursor.isNull(mIndex) ? "" : mCursor.getString(mIndex));
                }
                mRows.put(mRow);
            }
            // Saved as {"data": [...]} only when there is at least one draft; with none, the
            // stored drafts are left as they were.
            if (mRows.length() > 0) {
                ApplicationLoader.getPreferences().setRCUSaveDrafts(new JSONObject().put("data", mRows).toString());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /** Keeps the queued requests while the tables are rebuilt; restoreOfflineSyncFromBackUp puts them back. */
    public static void createBackUpOfOfflineSync(SQLiteDatabase mDatabase) {
        copyRows(mDatabase, "offlineSync", mOfflineSyncBackUp);
    }

    public static void createBackUpOfOfflineReport(SQLiteDatabase mDatabase) {
        copyRows(mDatabase, "offlineReport", mOfflineReportBackUp);
    }

    public static void restoreOfflineSyncFromBackUp() {
        restoreRows("offlineSync", mOfflineSyncBackUp);
    }

    public static void restoreOfflineReportFromBackUp() {
        restoreRows("offlineReport", mOfflineReportBackUp);
    }

    private static synchronized void copyRows(SQLiteDatabase mDatabase, String mTable, ArrayList<ContentValues> mInto) {
        mUpgradeDatabase = mDatabase;
        // A second backup of the same kind replaces the first.
        mInto.clear();
        Cursor mCursor = null;
        try {
            mCursor = mDatabase.query(mTable, null, null, null, null, null, null);
            while (mCursor.moveToNext()) {
                ContentValues mValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mCursor, mValues);
                // _id is dropped so that the rebuilt table gives the restored rows new ids.
                mValues.remove("_id");
                mInto.add(mValues);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /** Writes the saved rows into the rebuilt table of the database being upgraded. */
    private static synchronized void restoreRows(String mTable, ArrayList<ContentValues> mRows) {
        try {
            // Nothing is written when the remembered database is absent or closed; the finally
            // clears the rows either way, so each backup is restored at most once.
            if (mUpgradeDatabase != null && mUpgradeDatabase.isOpen()) {
                for (ContentValues mValues : mRows) {
                    mUpgradeDatabase.insert(mTable, null, mValues);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            mRows.clear();
        }
    }

    /* ---------------------------------------------------------------- offline queue */

    /**
     * Queues a request for OfflineSyncService: request type 0 GET, 1 POST, 2 PUT, 3 DELETE,
     * 4 multipart.
     */
    public static void addJSONToOfflineSync(String mUrl, String mJson, int mRequestType) {
        try {
            // All values are stored as text; the request type goes in as its digit, such as "1"
            // for a POST, with flag "0".
            ContentValues mValues = new ContentValues();
            mValues.put("_offline_sync_url", mUrl);
            mValues.put("_offline_sync_json", mJson);
            mValues.put("_offline_sync_request_type", String.valueOf(mRequestType));
            mValues.put("_offline_sync_flag", "0");
            checkWhetherInsertedOrNot(TAG, getContext().getContentResolver().insert(DBConstant.Offline_Sync_Columns.CONTENT_URI, mValues));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** Starts the replay of queued requests and reports; with logOut it then signs out on the server. */
    public static void syncOfflineReport(boolean logOut) {
        try {
            Intent mIntent = new Intent(getContext(), OfflineSyncService.class);
            mIntent.putExtra("logOut", logOut);
            // startService can throw, for example while the app is in the background on Android O
            // and later; the failure is only logged.
            getContext().startService(mIntent);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /* ---------------------------------------------------------------- dates */

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy", "MM/dd/yyyy", "HH:mm:ss", "HH:mm"};

    /** A date from the server's texts (see DATE_PATTERNS) or epoch seconds / millis; null if none fits. */
    private static Date parseDate(String mText) {
        // null, empty text and the text "null" give null.
        if (TextUtils.isEmpty(mText) || mText.trim().equalsIgnoreCase("null")) {
            return null;
        }
        String mValue = mText.trim();
        // A digits-only value is an epoch time: up to 10 digits is read as seconds and multiplied
        // by 1000, and a longer value is read as millis, so 1700000000 becomes 1700000000000 ms.
        if (TextUtils.isDigitsOnly(mValue)) {
            long mNumber = Long.parseLong(mValue);
            return new Date(mValue.length() <= 10 ? mNumber * 1000L : mNumber);
        }
        // Patterns are tried in order and the first that parses wins. Parsing with a ParsePosition
        // accepts a match of only the start of the text, so the longer patterns come first;
        // otherwise "yyyy-MM-dd" would read a date-time and drop its time. Strict parsing rejects
        // values such as month 13 or "25:70", and the time-only patterns give a time on the
        // epoch's first day.
        for (String mPattern : DATE_PATTERNS) {
            // A new instance per pattern, since SimpleDateFormat is not thread-safe.
            SimpleDateFormat mFormat = new SimpleDateFormat(mPattern, Locale.US);
            mFormat.setLenient(false);
            Date mDate = mFormat.parse(mValue, new ParsePosition(0));
            if (mDate != null) {
                return mDate;
            }
        }
        return null;
    }

    private static String format(String mPattern, Date mDate) {
        // Formatting uses the device locale, so month names follow the user's language, while
        // parsing stays in the US locale.
        return new SimpleDateFormat(mPattern, Locale.getDefault()).format(mDate);
    }

    /** Whole calendar days from today to the date (negative for the past). */
    private static int daysFromToday(Date mDate) {
        Calendar mDay = Calendar.getInstance();
        mDay.setTime(mDate);
        // Both sides are moved to midnight first, so the time of day does not count; rounding the
        // millis difference to days absorbs 23- and 25-hour days at daylight-saving changes.
        // Yesterday at 23:59 gives -1, and tomorrow at 00:01 gives 1.
        return (int) Math.round((startOfDay(mDay) - startOfDay(Calendar.getInstance())) / 86400000d);
    }

    private static long startOfDay(Calendar mCalendar) {
        // Changes the calendar passed in and returns its millis.
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    /** "Today" / "Yesterday" / "16 Dec 2026". */
    private static String formatDay(Date mDate) {
        int mDays = daysFromToday(mDate);
        // Only 0 and -1 get words; tomorrow and every other day show as a date.
        if (mDays == 0) {
            return getContext().getString(R.string.utilities_today);
        } else if (mDays == -1) {
            return getContext().getString(R.string.utilities_yesterday);
        }
        return format("dd MMM yyyy", mDate);
    }

    private static String formatDayAndTime(Date mDate) {
        // The day part (a word or a date) and the time fill the two slots of the string resource.
        return getContext().getString(R.string.utilities_date_time, formatDay(mDate), format("hh:mm a", mDate));
    }

    public static long getMilliSecond(String mDateTime) {
        Date mDate = parseDate(mDateTime);
        // An unreadable text gives 0, which is the same value as the epoch itself.
        return mDate == null ? 0 : mDate.getTime();
    }

    public static long getMilliSecond(String mDate, String mTime) {
        // Joins with a space, so a date in "yyyy-MM-dd" and a time in "HH:mm" match the third
        // pattern.
        return getMilliSecond(mDate + " " + mTime);
    }

    public static long convertDateAndTimeToUnixTimeStamp(String mDateTime) {
        return getMilliSecond(mDateTime);
    }

    public static String getDateFromMilliSeconds(long mMillis) {
        return formatDay(new Date(mMillis));
    }

    public static String getTimeFromSecondsWithHourMinute(long mMillis) {
        return format("hh:mm a", new Date(mMillis));
    }

    public static String getDateTimeFromMilliSeconds(long mMillis) {
        return formatDayAndTime(new Date(mMillis));
    }

    /** The day header of a chat day given as millis text. */
    public static String convertTimeToIST(String mMillis) {
        // The text must be digits, apart from surrounding spaces; anything else throws
        // NumberFormatException to the caller.
        return getDateFromMilliSeconds(Long.parseLong(mMillis.trim()));
    }

    private static String reformat(String mText, String mPattern) {
        Date mDate = parseDate(mText);
        if (mDate == null) {
            // An unreadable date is shown as received, and null or the text "null" shows as empty.
            return mText == null || mText.trim().equalsIgnoreCase("null") ? "" : mText;
        }
        return format(mPattern, mDate);
    }

    public static String convertDateToUser(String mDate) {
        return reformat(mDate, "dd MMM yyyy");
    }

    public static String convertTimeToUser(String mTime) {
        return reformat(mTime, "hh:mm a");
    }

    public static String getConferenceDate(String mDate) {
        return reformat(mDate, "dd MMM yyyy");
    }

    public static String getConferenceTime(String mTime) {
        return reformat(mTime, "hh:mm a");
    }

    public static String getDateInMMMDDYYYY(String mDate) {
        return reformat(mDate, "MMM dd, yyyy");
    }

    public static String getDateInMMMMDD(String mDate) {
        return reformat(mDate, "MMMM dd");
    }

    public static String getByDateTime(String mDate, String mTime) {
        Date mParsed = parseDate(mDate + " " + mTime);
        // When the pair cannot be read, the raw date and time are shown joined by a space.
        return mParsed == null ? mDate + " " + mTime : formatDayAndTime(mParsed);
    }

    /** "HR Team | Today, 10:00 AM"; just the author when the date cannot be read. */
    public static String formatBy(String mBy, String mDate, String mTime) {
        // Date and time together are tried first, then the date alone, so a missing or bad time
        // still shows the day.
        Date mParsed = parseDate(mDate + " " + mTime);
        if (mParsed == null) {
            mParsed = parseDate(mDate);
        }
        String mAuthor = mBy == null ? "" : mBy;
        return mParsed == null ? mAuthor : getContext().getString(R.string.utilities_by, mAuthor, formatDayAndTime(mParsed));
    }

    /** "3 days left", "Starts today", or "" once the start has passed. */
    public static String formatDaysLeft(String mStartDate, String mStartTime) {
        Date mStart = parseDate(mStartDate + " " + mStartTime);
        if (mStart == null) {
            mStart = parseDate(mStartDate);
        }
        if (mStart == null) {
            return "";
        }
        // Counted in calendar days: a start three days ahead gives the "3 days left" plural, a
        // start today gives "Starts today", and a past start gives "".
        int mDays = daysFromToday(mStart);
        if (mDays > 0) {
            return getContext().getResources().getQuantityString(R.plurals.utilities_days_left, mDays, mDays);
        }
        return mDays == 0 ? getContext().getString(R.string.utilities_starts_today) : "";
    }

    public static boolean isContentDateSameAsToday(String mDate) {
        Date mParsed = parseDate(mDate);
        // An unreadable date is never today.
        return mParsed != null && daysFromToday(mParsed) == 0;
    }

    public static String getTodayTime() {
        return format("dd MMM yyyy, hh:mm a", new Date());
    }

    /** "5 mins" from a minute up, else "40 secs". */
    public static String convertTimeFromSecsTo(long mSeconds) {
        // Whole minutes only: 125 gives "2 mins", and 59 gives "59 secs".
        return mSeconds >= 60 ? (mSeconds / 60) + " mins" : mSeconds + " secs";
    }

    /** Player time: "m:ss", or "h:mm:ss" from an hour up. */
    public static String getTimeFromMilliSeconds(int mMillis) {
        // 3723000 ms is 3723 s, that is 1 h 2 min 3 s, shown as "1:02:03"; 65000 gives "1:05"; a
        // negative input shows "0:00".
        int mSeconds = Math.max(0, mMillis / 1000);
        int mHours = mSeconds / 3600;
        int mMinutes = (mSeconds % 3600) / 60;
        mSeconds = mSeconds % 60;
        return mHours > 0 ? String.format(Locale.US, "%d:%02d:%02d", mHours, mMinutes, mSeconds)
                : String.format(Locale.US, "%d:%02d", mMinutes, mSeconds);
    }

    /* ---------------------------------------------------------------- capture forms */

    private static final String FORM_DATE = "MM/dd/yyyy";

    /** The form value of a date mDays after the calendar's day. */
    public static String getFormattedValueText(int mDays, Calendar mCalendar) {
        // Works on a copy, so the caller's calendar is left alone; adding to DAY_OF_YEAR carries
        // into the month and year, and negative days go back.
        Calendar mDay = (Calendar) mCalendar.clone();
        mDay.add(Calendar.DAY_OF_YEAR, mDays);
        return new SimpleDateFormat(FORM_DATE, Locale.US).format(mDay.getTime());
    }

    /** A default "<n>D" gives the form value of today plus n days; another default is kept. */
    public static String getDefaultDateValueFromRCUForm(String mDefault) {
        try {
            // The number before the first "D" is the offset: "7D" gives today plus seven days in
            // MM/dd/yyyy, and " -2 D" gives two days back. A default without "D", with nothing
            // before it, or null throws inside the try and is returned unchanged.
            return getFormattedValueText(Integer.parseInt(mDefault.substring(0, mDefault.indexOf("D")).trim()), Calendar.getInstance());
        } catch (Exception e) {
            return mDefault;
        }
    }

    /** A form date value shown as day/month/year. */
    public static String getFormattedDateInDMY(String mValue) {
        SimpleDateFormat mFormat = new SimpleDateFormat(FORM_DATE, Locale.US);
        mFormat.setLenient(false);
        // A value that is not in MM/dd/yyyy comes back as it was.
        Date mDate = mFormat.parse(mValue, new ParsePosition(0));
        return mDate == null ? mValue : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(mDate);
    }

    /** The input element of a form field type id (11, 12 and 13 are forced by the form parse). */
    public static String getElementType(int mTypeId) {
        // Codes 11, 12 and 13 share elements with 5, 6 and 7; an unknown code gives "".
        switch (mTypeId) {
            case 1:
                return "shorttext";
            case 2:
                return "longtext";
            case 3:
                return "numeric";
            case 4:
                return "ddsingle";
            case 5:
            case 11:
                return "ddmultiple";
            case 6:
            case 12:
                return "ddsingleopen";
            case 7:
            case 13:
                return "ddmultipleopen";
            case 8:
                return "datetimepicker";
            case 9:
                return "file";
            case 10:
                return "geo";
            default:
                return "";
        }
    }

    /* ---------------------------------------------------------------- numbers and device */

    /** "950", "1.2K", "3M". Text that is not a whole number is returned unchanged. */
    public static String getAbbreviateLargeNumericValue(String mValue) {
        // Empty text or null shows as "0"; text that is not a whole number, such as "1.2K", is
        // returned as it is.
        if (TextUtils.isEmpty(mValue)) {
            return "0";
        }
        long mNumber;
        try {
            mNumber = Long.parseLong(mValue.trim());
        } catch (Exception e) {
            return mValue;
        }
        if (mNumber < 1000) {
            return String.valueOf(mNumber);
        }
        String[] mSuffix = {"K", "M", "B"};
        double mShort = mNumber;
        int mIndex = -1;
        // Divides by 1000 per step, up to B: 1250 gives 1.25 and "K", 3000000 gives 3.0 and "M";
        // values beyond billions stay in B.
        while (mShort >= 1000 && mIndex < mSuffix.length - 1) {
            mShort /= 1000;
            mIndex++;
        }
        // Rounds down to one decimal, so 999999 shows "999.9K" and never rounds up to "1000.0K";
        // 1.25 gives "1.2", and a trailing ".0" is cut, so 3.0 shows as "3M".
        String mText = String.format(Locale.US, "%.1f", Math.floor(mShort * 10) / 10);
        if (mText.endsWith(".0")) {
            mText = mText.substring(0, mText.length() - 2);
        }
        return mText + mSuffix[mIndex];
    }

    /** True when the count is shown abbreviated (1000 and up, or already text like "1.2K"). */
    public static boolean isAbbreviatedLargeNumericValue(String mValue) {
        try {
            // Text that is not a whole number, null or "1.2K" included, counts as abbreviated.
            return Long.parseLong(mValue.trim()) >= 1000;
        } catch (Exception e) {
            return true;
        }
    }

    public static String getAvailableSeats(String mTotalSeats, String mGoingCount) {
        try {
            // More people going than seats shows 0; if either count is not a number, the total
            // seats text is returned.
            return String.valueOf(Math.max(0, Integer.parseInt(mTotalSeats.trim()) - Integer.parseInt(mGoingCount.trim())));
        } catch (Exception e) {
            return mTotalSeats;
        }
    }

    public static int dpToPx(Context mContext, float mDp) {
        // 12 dp on a screen of density 2.75 gives 33 px.
        return Math.round(mDp * mContext.getResources().getDisplayMetrics().density);
    }

    /** The height of a full-width 16:9 card. */
    public static int calculateRatio() {
        // Integer arithmetic: a 1080 px wide screen gives 9720 / 16 = 607 px, with the fraction
        // dropped.
        return getContext().getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    public static int getDeviceHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen size in pixels, "1080x1920". */
    public static String checkDisplaySize() {
        DisplayMetrics mMetrics = getContext().getResources().getDisplayMetrics();
        return mMetrics.widthPixels + "x" + mMetrics.heightPixels;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceMfg() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
    }

    public static String getApplicationVersion() {
        try {
            return getPackageInfo().versionName;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return "";
        }
    }

    public static int getApplicationVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return 0;
        }
    }

    public static boolean isMockSettingsON(Context mContext, Location mLocation) {
        // From API 18 the location itself carries a mock flag, and a null location counts as not
        // mocked; before that the global allow-mock setting decides, and any value other than "0",
        // none included, gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return mLocation != null && mLocation.isFromMockProvider();
        }
        return !"0".equals(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    /** Letters with spaces, dots, apostrophes or hyphens, at least two letters. */
    public static boolean isValidEmployeeName(String mName) {
        if (mName == null) {
            return false;
        }
        String mTrimmed = mName.trim();
        // The whole name must be letters, spaces, dots, apostrophes or hyphens, with at least two
        // letters left after removing the rest: "O'Neil" passes, while "A." and "J2" fail.
        return mTrimmed.matches("[\\p{L} .'-]+") && mTrimmed.replaceAll("[^\\p{L}]", "").length() >= 2;
    }

    /* ---------------------------------------------------------------- app colour, badges, misc */

    public static int getAppColor() {
        return ThemeUtils.getThemeColor(getContext(), ApplicationLoader.getPreferences().getAppTheme());
    }

    public static int getDividerColor() {
        return ContextCompat.getColor(getContext(), R.color.login_gray_2);
    }

    public static Uri getMarketURI(Context mContext) {
        // The market: scheme opens the store app's page for this package.
        return Uri.parse("market://details?id=" + mContext.getPackageName());
    }

    /** Notifications of the notification centre not read yet. */
    public static int getUnreadOfNotificationCenter(Context mContext) {
        Cursor mCursor = null;
        try {
            // Counts the rows whose read column is "0"; a null cursor gives 0, and query errors
            // are logged and give 0.
            mCursor = mContext.getContentResolver().query(DBConstant.Notification_Columns.CONTENT_URI, null,
                    "_notification_is_read=?", new String[]{"0"}, null);
            return mCursor == null ? 0 : mCursor.getCount();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return 0;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /** Sets the launcher icon's badge to the unread count, through the launchers' badge broadcast. */
    public static void showBadgeNotification(Context mContext) {
        try {
            // The badge needs the launcher activity's class, so without a launch intent nothing is
            // sent; launchers that do not listen for this broadcast ignore it.
            Intent mLaunch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (mLaunch == null || mLaunch.getComponent() == null) {
                return;
            }
            Intent mBadge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            mBadge.putExtra("badge_count", getUnreadOfNotificationCenter(mContext));
            mBadge.putExtra("badge_count_package_name", mContext.getPackageName());
            mBadge.putExtra("badge_count_class_name", mLaunch.getComponent().getClassName());
            mContext.sendBroadcast(mBadge);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** Tells the user when a permission was refused. */
    public static void processPermissionsResult(Activity mActivity, String[] mPermissions, int[] mGrantResults) {
        // Stops at the first refused permission, so at most one message is shown; the storage
        // permission gets its own text, and any other permission the generic one.
        for (int i = 0; i < mGrantResults.length && i < mPermissions.length; i++) {
            if (mGrantResults[i] != PackageManager.PERMISSION_GRANTED) {
                AndroidUtilities.showSnackBar(mActivity, mActivity.getString(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(mPermissions[i])
                                ? R.string.permission_message_externalstorage : R.string.permission_message_denied));
                return;
            }
        }
    }

    /** A Drive file's share link as its preview link; other links unchanged. */
    public static String getGoogleDriveLink(String mLink) {
        if (mLink != null && mLink.contains("drive.google.com/file/d/")) {
            // 8 is the length of "/file/d/": the id is what follows it, up to the next "/", "?" or
            // "#", and the link is rebuilt to end in /preview, dropping the rest of the path and
            // any query.
            String mId = mLink.substring(mLink.indexOf("/file/d/") + 8).split("[/?#]")[0];
            return "https://drive.google.com/file/d/" + mId + "/preview";
        }
        return mLink;
    }

    /** A message bar at the top of mViewGroup, removed again after the style's duration. */
    public static void showCrouton(Activity mActivity, ViewGroup mViewGroup, String mMessage, Style mStyle) {
        try {
            // Without a container, or with an empty message, the snackbar is used instead.
            if (mViewGroup == null || TextUtils.isEmpty(mMessage)) {
                AndroidUtilities.showSnackBar(mActivity, mMessage);
                return;
            }
            final ViewGroup mParent = mViewGroup;
            final TextView mCrouton = new TextView(mActivity);
            int mPadding = dpToPx(mActivity, 12);
            mCrouton.setPadding(mPadding, mPadding, mPadding, mPadding);
            mCrouton.setGravity(Gravity.CENTER);
            mCrouton.setText(mMessage);
            mCrouton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            mCrouton.setBackgroundColor(ContextCompat.getColor(mActivity, mStyle.mBackgroundColorRes));
            // The bar is added over the container's other children, at full width with gravity
            // TOP.
            mParent.addView(mCrouton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            // The container is made visible so the bar can show, and it stays visible after the
            // bar is removed.
            mParent.setVisibility(View.VISIBLE);
            // The removal is posted on the bar's own view, so it runs on the UI thread after the
            // style's duration, 3000 ms for ALERT.
            mCrouton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParent.removeView(mCrouton);
                }
            }, mStyle.mDurationMillis);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
