/*
 * Turns a notification's id, module id, category string and numeric type into an Android Intent
 * for the screen to open. getIntent first asks getIntentOnType for an Intent whose target activity
 * depends only on the type. It then passes that Intent to one category builder, which adds extras
 * and returns the same object. Most builders look up the row by id through the ContentResolver and
 * copy its title, description and file or schedule details into a fixed set of extra keys:
 * category, id, moduleId, title, message, duration, pages, size and ThumbnailPath. The others fill
 * those keys with one-space placeholders or string resources.
 */
package com.application.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.application.sqlite.DBConstant;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.AssessmentRecyclerActivity;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.CourseActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.GifDetailActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.InteractiveDetailActivity;
import com.application.ui.activity.LoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.QuizDescriptionActivity;
import com.application.ui.activity.RecruitmentDetailActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.activity.YouTubeLiveStreamActivity;

import in.dortevex.bnp.R;

/**
 * Holds one notification's values, which are set only in the constructor. Repeated getIntent calls
 * on an instance follow the same branches, though the rows they read may have changed between
 * calls.
 */
public class NotificationHandle {

    /**
     * Used to build each Intent, to reach the ContentResolver for the row lookups and to load the
     * string resources for the reminder, update and birthday texts.
     */
    private Context mContext;
    /**
     * Log tag passed to FileLog when the award or grievance builders catch an exception.
     */
    private static final String TAG = NotificationHandle.class.getSimpleName();
    /**
     * Row id of the notified item. Every query binds it as the selection argument, and every
     * builder sends it as the id extra, as a String except in getIntentOnType's case 25.
     */
    private int mId;
    /**
     * Copied into the moduleId extra; no query uses it.
     */
    private int mModuleId;
    /**
     * Content type code that, on its own, picks the target activity in getIntentOnType.
     */
    private int mType;
    /**
     * Routes getIntent to a builder, and may carry a suffix after '#' that case 25 and
     * getIntentForBulkRecommendation cut out. It must not be null, since getIntent calls
     * equalsIgnoreCase on it.
     */
    private String mCategory;


    /**
     * Stores the values as given, with no checks; nothing is queried until getIntent runs. Note
     * that the category comes before the type in the parameter list.
     */
    public NotificationHandle(Context mContext, int mId, int mModuleId, String mCategory, int mType) {
        this.mId = mId;
        this.mModuleId = mModuleId;
        this.mCategory = mCategory;
        this.mType = mType;
        this.mContext = mContext;

    }

    /**
     * The activity and the extras are decided separately: the type fixes which screen opens and
     * the category fixes which extras it gets. Categories are tested top to bottom and the first
     * match wins. All but the last two compare the whole string ignoring case, while those two use
     * a case-sensitive contains. For example, 'unreadRecommendBulk#award' matches no exact name,
     * then hits the unreadRecommendBulk test before the award test, so it gets bulk-recommendation
     * extras. An unknown category returns the type-based Intent with only what getIntentOnType put
     * in it.
     */
    public Intent getIntent() {
        // The null argument has no effect, because getIntentOnType replaces it with a new Intent
        // in every branch.
        Intent intent = getIntentOnType(null);
        if (mCategory.equalsIgnoreCase("dortevex")) {
            intent = getIntentForDortevex(intent);
        } else if (mCategory.equalsIgnoreCase("Recruitment")) {
            intent = getIntentForRecruitment(intent);
        } else if (mCategory.equalsIgnoreCase("TargetedNotification")) {
            intent = getIntentForTarget(intent);
        } else if (mCategory.equalsIgnoreCase("training")) {
            intent = getIntentForTraining(intent);
        } else if (mCategory.equalsIgnoreCase("QuestionBank")) {
            intent = getIntentForAssessment(intent);
        } else if (mCategory.equalsIgnoreCase("feedback")) {
            intent = getIntentForFeedback(intent);
        } else if (mCategory.equalsIgnoreCase("event")) {
            intent = getIntentForEvent(intent);
        } else if (mCategory.equalsIgnoreCase("conference")) {
            intent = getIntentForConference(intent);
        } else if (mCategory.equalsIgnoreCase("relogin")) {
            intent = getIntentForReLogin(intent);
        } else if (mCategory.equalsIgnoreCase("updateApp")) {
            intent = getIntentForUpdateApp(intent);
        } else if (mCategory.equalsIgnoreCase("BirthdayNotification")) {
            intent = getIntentForBirthday(intent);
        } else if (mCategory.equalsIgnoreCase("appRemind")) {
            intent = getIntentForAppRemind(intent);
        } else if (mCategory.equalsIgnoreCase("notifRemind")) {
            intent = getIntentForNotifRemind(intent);
        } else if (mCategory.equalsIgnoreCase("login")) {
            intent = getIntentForLogin(intent);
        } else if (mCategory.contains("unreadRecommendBulk")) {
            intent = getIntentForBulkRecommendation(intent);
        } else if (mCategory.contains("award")) {
            intent = getIntentForAward(intent);
        }
        // Each builder adds extras to the Intent it receives and returns that same object, so the
        // activity chosen by type is kept.
        return intent;
    }

    /**
     * Maps the numeric type to an activity class. Codes with no case, such as 7, 12 or 16, fall to
     * MotherActivity. Every branch assigns a new Intent, so the argument serves only as a slot for
     * the result.
     */
    public Intent getIntentOnType(Intent intent) {
        switch (mType) {
            case 0:
                intent = new Intent(mContext, ImageDetailActivity.class);
                break;
            case 1:
                intent = new Intent(mContext, VideoDetailActivity.class);
                break;
            case 2:
                intent = new Intent(mContext, AudioDetailActivity.class);
                break;
            case 3:
                intent = new Intent(mContext, DocDetailActivity.class);
                break;
            case 4:
                intent = new Intent(mContext, PdfDetailActivity.class);
                break;
            case 5:
                intent = new Intent(mContext, PptDetailActivity.class);
                break;
            case 6:
                intent = new Intent(mContext, XlsDetailActivity.class);
                break;
            case 8:
                intent = new Intent(mContext, TextDetailActivity.class);
                break;
            case 9:
                intent = new Intent(mContext, YouTubeLiveStreamActivity.class);
                break;
            case 24:
                intent = new Intent(mContext, InteractiveDetailActivity.class);
                break;
            // Types 10 and 26 both open FeedbackActivity.
            case 10:
                intent = new Intent(mContext, FeedbackActivity.class);
                break;
            case 26:
                intent = new Intent(mContext, FeedbackActivity.class);
                break;
            case 11:
                intent = new Intent(mContext, QuizDescriptionActivity.class);
                break;
            case 19:
                intent = new Intent(mContext, GifDetailActivity.class);
                break;
            case 13:
                intent = new Intent(mContext, EventDetailActivity.class);
                break;
            case 36:
                intent = new Intent(mContext, ConferenceDetailActivity.class);
                break;
            case 32:
                intent = new Intent(mContext, CourseActivity.class);
                break;
            case 25:
                // The part of the category after '#' names the target module
                intent = new Intent(mContext, ActionMotherActivity.class);
                // With no '#', indexOf returns -1, so the start index is 0 and the whole category
                // is kept; for 'unreadRecommendBulk#event' the extra is 'event'. A later category
                // builder that writes category or id replaces these values, and id then becomes a
                // String instead of an int.
                intent.putExtra("category", mCategory.substring(mCategory.indexOf("#") + 1, mCategory.length()));
                intent.putExtra("id", mId);
                intent.putExtra("title", " ");
                intent.putExtra("isFromNotification", true);
                break;
            // Types 17, 33 and 14, like 25, set isFromNotification here, so the flag is present
            // even when the category builder finds no row.
            case 17:
                intent = new Intent(mContext, RecruitmentDetailActivity.class);
                intent.putExtra("isFromNotification", true);
                break;

            case 33:
                intent = new Intent(mContext, AssessmentRecyclerActivity.class);
                intent.putExtra("isFromNotification", true);
                break;

            case 14:
                intent = new Intent(mContext, AwardDetailActivity.class);
                intent.putExtra("isFromNotification", true);
                break;
            // Type 15 opens LoginActivity with no extras of its own; the login and relogin
            // categories then supply placeholder extras.
            case 15:
                intent = new Intent(mContext, LoginActivity.class);
                break;
            // Any unlisted type, negative values included, lands here.
            default:
                intent = new Intent(mContext, MotherActivity.class);
        }
        return intent;
    }

    /**
     * Runs two queries. The dortevex row supplies category, id, moduleId, title and message, and
     * the first matching file row supplies duration, pages, size and ThumbnailPath. With no
     * matching row, that group of extras is left out entirely.
     */
    public Intent getIntentForDortevex(Intent intent) {
        // Sorting by _id DESC makes moveToFirst pick the row with the highest _id when several
        // rows share this dortevex id.
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI,
                null, "_dortevex_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        // A new cursor starts before the first row, so moveToFirst must run before any getString
        // call.
        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            // The category extra is the fixed lowercase name whatever case the incoming category
            // used, so 'Dortevex' is sent as 'dortevex'.
            intent.putExtra("category", "dortevex");
            // id and moduleId go out as Strings, so readers must use getStringExtra for them.
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            // Column indexes are looked up by name on each read, so the column order of the table
            // does not matter.
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_dortevex_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_dortevex_desc")));
            intent.putExtra("isFromNotification", true);
        }
        // Closing before the second query keeps only one cursor open at a time.
        cursor_data.close();
        // Only the first file row is used, even if the dortevex has several files.
        Cursor cursor = mContext.getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI,
                null, "_dortevex_id=?", new String[]{String.valueOf(mId)},
                "_dortevex_id DESC");
        // The file extras do not depend on the first query: they can be present when no dortevex
        // row was found, and missing when one was.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            intent.putExtra("duration", cursor.getString(cursor.getColumnIndex("_dortevex_file_duration")));
            intent.putExtra("pages", cursor.getString(cursor.getColumnIndex("_dortevex_file_pages")));
            intent.putExtra("size", cursor.getString(cursor.getColumnIndex("_dortevex_file_size")));
            intent.putExtra("ThumbnailPath", cursor.getString(cursor.getColumnIndex("_dortevex_file_thumbnail_path")));
        }
        cursor.close();
        return intent;
    }

    /**
     * Same layout as getIntentForDortevex, reading the title and description from the recruitment
     * table.
     */
    public Intent getIntentForRecruitment(Intent intent) {
        // Matches on _recruitment_id but sorts by _id, so with several rows the one with the
        // highest _id is read.
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Recruitment_Columns.CONTENT_URI,
                null, "_recruitment_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            // The category is the fixed string 'Recruitment' with a capital R, the same spelling
            // getIntent tested for.
            intent.putExtra("category", "Recruitment");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_recruitment_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_recruitment_desc")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        // File details come from the dortevex file table, matched on _dortevex_id with the
        // recruitment id.
        Cursor cursor = mContext.getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI,
                null, "_dortevex_id=?", new String[]{String.valueOf(mId)},
                "_dortevex_id DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            intent.putExtra("duration", cursor.getString(cursor.getColumnIndex("_dortevex_file_duration")));
            intent.putExtra("pages", cursor.getString(cursor.getColumnIndex("_dortevex_file_pages")));
            intent.putExtra("size", cursor.getString(cursor.getColumnIndex("_dortevex_file_size")));
            intent.putExtra("ThumbnailPath", cursor.getString(cursor.getColumnIndex("_dortevex_file_thumbnail_path")));
        }
        cursor.close();
        return intent;
    }


    /**
     * Unlike most lookups, a single query supplies every extra, and no moduleId extra is set.
     * Exceptions from the query or the column reads are caught and logged, and the Intent is
     * returned with whatever extras were added before the failure.
     */
    private Intent getIntentForAward(Intent intent) {
        try {
            Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Award_Columns.CONTENT_URI,
                    null, "_award_id=?", new String[]{String.valueOf(mId)},
                    "_id DESC");

            // The close runs only inside the null check, so a null cursor skips it.
            if (cursor_data != null) {
                if (cursor_data.getCount() > 0) {
                    cursor_data.moveToFirst();
                    intent.putExtra("id", String.valueOf(mId));
                    intent.putExtra("category", "award");
                    intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_award_title")));
                    intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_award_desc")));
                    intent.putExtra("isFromNotification", true);
                    intent.putExtra("ThumbnailPath", cursor_data.getString(cursor_data.getColumnIndex("_award_thumbnail_path")));
                    // The generic keys are reused: the award date goes into duration, the time
                    // into pages and the thumbnail link into size.
                    intent.putExtra("duration", cursor_data.getString(cursor_data.getColumnIndex("_award_date")));
                    intent.putExtra("pages", cursor_data.getString(cursor_data.getColumnIndex("_award_time")));
                    intent.putExtra("size", cursor_data.getString(cursor_data.getColumnIndex("_award_thumbnail_link")));
                }
                cursor_data.close();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return intent;
    }

    /**
     * No lookup is made. Every text key gets an empty string, not the one-space placeholder used
     * elsewhere, the category is 'award', and moduleId is stored as an int while the other
     * builders store it as a String.
     */
    private Intent getIntentForGrievance(Intent intent){
        try {

            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("category", "award");
            intent.putExtra("title", "");
            intent.putExtra("message", "");
            intent.putExtra("isFromNotification", true);
            intent.putExtra("ThumbnailPath","");
            intent.putExtra("duration", "");
            intent.putExtra("pages", "");
            intent.putExtra("size", "");
           intent.putExtra("moduleId", mModuleId);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return intent;
    }




    /**
     * Same layout as getIntentForDortevex, using the target table and its own file table.
     */
    public Intent getIntentForTarget(Intent intent) {
        // Both queries bind mId to _target_id, first in the target table and then in the target
        // file table.
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Target_Columns.CONTENT_URI,
                null, "_target_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            // 'TargetedNotification' keeps its mixed case in the extra.
            intent.putExtra("category", "TargetedNotification");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_target_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_target_desc")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        Cursor cursor = mContext.getContentResolver().query(DBConstant.Target_File_Columns.CONTENT_URI,
                null, "_target_id=?", new String[]{String.valueOf(mId)},
                "_target_id DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // File details come from the target file table's own columns, not from the dortevex
            // file table.
            intent.putExtra("duration", cursor.getString(cursor.getColumnIndex("_target_file_duration")));
            intent.putExtra("pages", cursor.getString(cursor.getColumnIndex("_target_file_pages")));
            intent.putExtra("size", cursor.getString(cursor.getColumnIndex("_target_file_size")));
            intent.putExtra("ThumbnailPath", cursor.getString(cursor.getColumnIndex("_target_file_thumbnail_path")));
        }
        cursor.close();
        return intent;
    }

    /**
     * Same layout as getIntentForDortevex, using the training table and the training file table.
     */
    public Intent getIntentForTraining(Intent intent) {
        // The category extra is lowercase 'training', whatever case matched in getIntent.
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI,
                null, "_training_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            intent.putExtra("category", "training");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_training_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_training_desc")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        Cursor cursor = mContext.getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,
                null, "_training_id=?", new String[]{String.valueOf(mId)},
                "_training_id DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            intent.putExtra("duration", cursor.getString(cursor.getColumnIndex("_training_file_duration")));
            intent.putExtra("pages", cursor.getString(cursor.getColumnIndex("_training_file_pages")));
            intent.putExtra("size", cursor.getString(cursor.getColumnIndex("_training_file_size")));
            intent.putExtra("ThumbnailPath", cursor.getString(cursor.getColumnIndex("_training_file_thumbnail_path")));
        }
        cursor.close();
        return intent;
    }

    /**
     * Reads the title and description from the assessment table, but the file details from the
     * training file table, matched on _training_id with the assessment id. The category extra sent
     * is 'training'.
     */
    public Intent getIntentForAssessment(Intent intent) {
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Assessment_Columns.CONTENT_URI,
                null, "_assessment_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            intent.putExtra("category", "training");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_assessment_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_assessment_desc")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        Cursor cursor = mContext.getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,
                null, "_training_id=?", new String[]{String.valueOf(mId)},
                "_training_id DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            intent.putExtra("duration", cursor.getString(cursor.getColumnIndex("_training_file_duration")));
            intent.putExtra("pages", cursor.getString(cursor.getColumnIndex("_training_file_pages")));
            intent.putExtra("size", cursor.getString(cursor.getColumnIndex("_training_file_size")));
            intent.putExtra("ThumbnailPath", cursor.getString(cursor.getColumnIndex("_training_file_thumbnail_path")));
        }
        cursor.close();
        return intent;
    }

    /**
     * The category goes out as 'feedback_module'. The second query reads the first feedback
     * question row and fills the generic keys from it: duration from the question duration, pages
     * and size both from the attempt count, and ThumbnailPath from the attempt column.
     */
    public Intent getIntentForFeedback(Intent intent) {
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Feedback_Columns.CONTENT_URI,
                null, "_feedback_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            intent.putExtra("category", "feedback_module");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_feedback_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_feedback_desc")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        Cursor cursor = mContext.getContentResolver().query(DBConstant.Feedback_Question_Columns.CONTENT_URI,
                null, "_feedback_id=?", new String[]{String.valueOf(mId)},
                "_feedback_id DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            intent.putExtra("duration", cursor.getString(cursor.getColumnIndex("_feedback_question_duration")));
            intent.putExtra("pages", cursor.getString(cursor.getColumnIndex("_feedback_question_attempt_count")));
            intent.putExtra("size", cursor.getString(cursor.getColumnIndex("_feedback_question_attempt_count")));
            intent.putExtra("ThumbnailPath", cursor.getString(cursor.getColumnIndex("_feedback_question_attempt")));
        }
        cursor.close();
        return intent;
    }

    /**
     * All the event data comes from one row: start date into duration, venue into pages, by into
     * size and file path into ThumbnailPath. With no row, only the extras set by getIntentOnType
     * remain.
     */
    public Intent getIntentForEvent(Intent intent) {
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI,
                null, "_event_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            intent.putExtra("category", "event");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_event_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_event_desc")));
            intent.putExtra("duration", cursor_data.getString(cursor_data.getColumnIndex("_event_start_date")));
            intent.putExtra("pages", cursor_data.getString(cursor_data.getColumnIndex("_event_venue")));
            intent.putExtra("size", cursor_data.getString(cursor_data.getColumnIndex("_event_by")));
            intent.putExtra("ThumbnailPath", cursor_data.getString(cursor_data.getColumnIndex("_event_file_path")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        return intent;
    }

    /**
     * Same single-row mapping as getIntentForEvent, reading the conference table's start date,
     * venue, by and file path columns.
     */
    public Intent getIntentForConference(Intent intent) {
        Cursor cursor_data = mContext.getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI,
                null, "_conference_id=?", new String[]{String.valueOf(mId)},
                "_id DESC");

        if (cursor_data != null && cursor_data.getCount() > 0) {
            cursor_data.moveToFirst();
            intent.putExtra("category", "conference");
            intent.putExtra("id", String.valueOf(mId));
            intent.putExtra("moduleId", String.valueOf(mModuleId));
            intent.putExtra("title", cursor_data.getString(cursor_data.getColumnIndex("_conference_title")));
            intent.putExtra("message", cursor_data.getString(cursor_data.getColumnIndex("_conference_desc")));
            intent.putExtra("duration", cursor_data.getString(cursor_data.getColumnIndex("_conference_start_date")));
            intent.putExtra("pages", cursor_data.getString(cursor_data.getColumnIndex("_conference_venue")));
            intent.putExtra("size", cursor_data.getString(cursor_data.getColumnIndex("_conference_by")));
            intent.putExtra("ThumbnailPath", cursor_data.getString(cursor_data.getColumnIndex("_conference_file_path")));
            intent.putExtra("isFromNotification", true);
        }
        cursor_data.close();
        return intent;
    }

    /**
     * No lookup is made. The category is fixed and every text key holds one space, so readers of
     * these keys get a non-empty string.
     */
    public Intent getIntentForReLogin(Intent intent) {
        intent.putExtra("category", "relogin");
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", " ");
        intent.putExtra("message", " ");
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * Same placeholders as getIntentForReLogin; only the category differs, being 'login'.
     */
    public Intent getIntentForLogin(Intent intent) {
        intent.putExtra("category", "login");
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", " ");
        intent.putExtra("message", " ");
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * Sets the same placeholders as the login builders but no category extra, so a category set by
     * getIntentOnType for type 25 stays.
     */
    public Intent getIntentForHome(Intent intent) {
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", " ");
        intent.putExtra("message", " ");
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * The suffix after '#' is both the outgoing category and the table to read. Only "dortevex",
     * "training" and "event" are looked up, and every file-related extra is a one-space
     * placeholder.
     */
    public Intent getIntentForBulkRecommendation(Intent intent) {
        // 'unreadRecommendBulk#Training' gives 'Training'. That value is sent as it stands, and
        // the lookup below still matches it because the tests ignore case.
        String category = mCategory.substring(mCategory.indexOf("#") + 1, mCategory.length());
        intent.putExtra("category", category);
        Cursor cursor_data;
        // Both stay "dortevex" when no row is found or the suffix has no lookup below.
        String title = "dortevex";
        String message = "dortevex";
        if (category.equalsIgnoreCase("dortevex")) {
            cursor_data = mContext.getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI,
                    null, "_dortevex_id=?", new String[]{String.valueOf(mId)},
                    "_id DESC");

            if (cursor_data != null && cursor_data.getCount() > 0) {
                cursor_data.moveToFirst();
                title = cursor_data.getString(cursor_data.getColumnIndex("_dortevex_title"));
                message = cursor_data.getString(cursor_data.getColumnIndex("_dortevex_desc"));
            }
        } else if (category.equalsIgnoreCase("training")) {
            cursor_data = mContext.getContentResolver().query(DBConstant.Training_Columns.CONTENT_URI,
                    null, "_training_id=?", new String[]{String.valueOf(mId)},
                    "_id DESC");

            if (cursor_data != null && cursor_data.getCount() > 0) {
                cursor_data.moveToFirst();
                title = cursor_data.getString(cursor_data.getColumnIndex("_training_title"));
                message = cursor_data.getString(cursor_data.getColumnIndex("_training_desc"));
            }
        } else if (category.equalsIgnoreCase("event")) {
            cursor_data = mContext.getContentResolver().query(DBConstant.Event_Columns.CONTENT_URI,
                    null, "_event_id=?", new String[]{String.valueOf(mId)},
                    "_id DESC");

            if (cursor_data != null && cursor_data.getCount() > 0) {
                cursor_data.moveToFirst();
                title = cursor_data.getString(cursor_data.getColumnIndex("_event_title"));
                message = cursor_data.getString(cursor_data.getColumnIndex("_event_desc"));
            }
        } else {
            // No cursor is opened for other suffixes, so the close step below is skipped.
            cursor_data = null;
        }


        // At most one branch runs, so a single close covers every path that opened a cursor.
        if (cursor_data != null) {
            cursor_data.close();
        }
        // These are written after the lookup and replace the id value set for type 25, turning it
        // into a String.
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // Bulk entries never carry file details; these keys hold one space only so that they
        // exist.
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * The title and message come from string resources, so they follow the app's locale; no lookup
     * is made.
     */
    public Intent getIntentForAppRemind(Intent intent) {
        intent.putExtra("category", "appRemind");
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", mContext.getResources().getString(R.string.appremind_title));
        intent.putExtra("message", mContext.getResources().getString(R.string.appremind_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * Same pattern as getIntentForAppRemind, with the notification reminder title and message
     * resources.
     */
    public Intent getIntentForNotifRemind(Intent intent) {
        intent.putExtra("category", "notifRemind");
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", mContext.getResources().getString(R.string.notifremind_title));
        intent.putExtra("message", mContext.getResources().getString(R.string.notifremind_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * The only builder that sets isFromNotification to false. If type 17, 33, 14 or 25 already set
     * it to true, this call replaces that value.
     */
    public Intent getIntentForUpdateApp(Intent intent) {
        intent.putExtra("category", "updateApp");
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", mContext.getResources().getString(R.string.update_title_message));
        intent.putExtra("message", mContext.getResources().getString(R.string.update_delete_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", false);
        return intent;
    }

    /**
     * Same pattern as the reminder builders, with the birthday title and description resources and
     * isFromNotification set to true.
     */
    public Intent getIntentForBirthday(Intent intent) {
        intent.putExtra("category", "BirthdayNotification");
        intent.putExtra("id", String.valueOf(mId));
        intent.putExtra("moduleId", String.valueOf(mModuleId));
        intent.putExtra("title", mContext.getResources().getString(R.string.birthday_title_message));
        intent.putExtra("message", mContext.getResources().getString(R.string.birthday_desc_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

}
