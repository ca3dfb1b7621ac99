/*
 * Serves one SQLite database through the ContentProvider interface. Every path under AUTHORITY
 * names a single table, and query, getType, insert, update and delete each turn the URI into that
 * table through the same UriMatcher codes before touching the database. The nested OpenHelper owns
 * the file and the schema. It creates every table and unique index on first open, and on any
 * version change it backs up offline data, drops everything, rebuilds and restores. Inserts use
 * INSERT OR REPLACE, so each table's UNIQUE column decides whether a write adds a row or replaces
 * one. Every successful write calls notifyChange, which is how cursors handed out by query learn
 * to reload.
 */
package com.application.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.application.utils.FileLog;
import com.application.utils.Utilities;

/**
 * The framework makes one instance per process and calls onCreate before any other method, so
 * openHelper is set before query, insert, update or delete reads it. Those methods can be called
 * from several threads. Each asks the helper for the database on every call; the helper opens the
 * file on the first call and hands back the same open database afterwards. No other state is kept
 * between calls, so each method depends only on its URI and arguments.
 */
public class ApplicationDB extends ContentProvider {
    
    public static final String AUTHORITY = "com.application.sqlite.bnp.ApplicationDB";
    
    /**
     * Match codes only have to differ from each other and from UriMatcher.NO_MATCH, which is -1.
     * Nothing stores them in the database, so renumbering one changes no data on disk. They are
     * not in numeric order: RECRUITMENT, CONFERENCE and DORTEVEX_COMMENT hold 47 to 49 while
     * sitting near the top of the list, and DORTEVEX_TAG at 46 sits last. A new code must not
     * reuse any value already here, or two paths would land in the same case of every switch.
     */
    private static final int DORTEVEX = 1;
    /**
     * Wiring a new table takes a code here, an addURI line in the static block, a CREATE TABLE in
     * onCreate and a DROP in onUpgrade. It also needs a case in query, getType, insert, update and
     * delete, plus its code in insert's long guard. A path left out of a switch fails as an
     * unknown URI. A path listed in insert's guard but missing from insert's switch ends in the
     * SQLException at the end of that method.
     */
    private static final int RECRUITMENT = 47;
    private static final int TRAINING = 2;
    private static final int EVENT = 3;
    /**
     * Conference and event share most of their columns but are separate tables under separate
     * codes. A column change to one table does not carry over to the other; each CREATE, switch
     * case and DROP must be edited on its own.
     */
    private static final int CONFERENCE=49;
    private static final int DORTEVEX_COMMENT = 48;
    private static final int DORTEVEX_FILE = 4;
    private static final int TRAINING_FILE = 5;
    private static final int DORTEVEX_FEEDBACK = 6;
    private static final int TRAINING_QUIZ = 7;
    private static final int TRAINING_OPTION = 8;
    private static final int KNOWLEDGE_BANK = 9;
    private static final int KNOWLEDGE_BANK_TAG = 10;
    private static final int OFFLINE_SYNC = 11;
    private static final int RCU_CAPTURE = 12;
    /**
     * The code is named JSON while its path and table are both stringifyJson. When tracing this
     * table through the switches, search for the string, not the constant name.
     */
    private static final int JSON = 13;
    private static final int SALES_ASSIST = 14;
    private static final int SALES_ASSIST_TAG = 15;
    private static final int SALES_ASSIST_FILE = 16;
    private static final int OFFLINE_REPORT = 17;
    private static final int BANNER = 18;
    private static final int NOTIFICATION = 19;
    private static final int QUIZ = 20;
    private static final int QUIZ_QUESTION = 21;
    private static final int QUIZ_OPTION = 22;
    private static final int FEEDBACK = 23;
    private static final int FEEDBACK_QUESTION = 24;
    private static final int FEEDBACK_OPTION = 25;
    private static final int EMAIL_DECLARATION = 26;
    private static final int EMAIL_DECLARATION_TAG = 27;
    private static final int MODULE = 28;
    private static final int RCU_CAPTURE_SAVE = 29;
    private static final int TARGET = 30;
    private static final int TARGET_FILE = 31;
    /**
     * The constant is plural, but its path and table are the singular award. AWARD_WISHES maps to
     * award_wishes, with an underscore, in the same way.
     */
    private static final int AWARDS = 32;
    private static final int AWARD_WISHES = 33;
    private static final int LEADERBOARD = 34;
    private static final int CELEBRATIONS = 35;
    private static final int CELEBRATION_WISHES = 36;
    private static final int GRIEVANCES = 37;
    private static final int GRIEVANCE_TAGS = 38;
    private static final int GRIEVANCE_CHATS = 39;
    private static final int ASSESSMENT = 40;
    private static final int ASSESSMENT_FILE = 41;
    private static final int ASSESSMENT_ATTEMPT = 42;
    private static final int ASSESSMENT_SUBMISSION = 43;
    private static final int POINTS = 44;
    /**
     * READUNREAD maps to the camel-case path and table readUnread.
     */
    private static final int READUNREAD = 45;
    private static final int DORTEVEX_TAG = 46;

    
    /**
     * Static and shared by every instance. The static block fills it once when the class loads,
     * before any provider method can run. After that it is only read through match(), so calls
     * from different threads never change it.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * Created in onCreate and never replaced. It holds no open database at that point; the first
     * getReadableDatabase or getWritableDatabase call opens the file and runs any pending schema
     * work.
     */
    private OpenHelper openHelper;
    
    static {
        
        // Passing NO_MATCH to the constructor makes the bare authority URI, with no path, also
        // return -1, so it is rejected like any unknown path.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        
        // Each pattern is one literal segment with no # or * wildcard, so a URI matches only when
        // its path is exactly that segment. For example, .../dortevex gives DORTEVEX, while
        // .../dortevex/5 has a second segment, gives NO_MATCH and is rejected. Anything in the
        // query string after the path plays no part, because UriMatcher looks only at the path
        // segments.
        sUriMatcher.addURI(AUTHORITY, "dortevex", DORTEVEX);
        sUriMatcher.addURI(AUTHORITY, "recruitment", RECRUITMENT);
        sUriMatcher.addURI(AUTHORITY, "training", TRAINING);
        sUriMatcher.addURI(AUTHORITY, "event", EVENT);
        sUriMatcher.addURI(AUTHORITY, "conference", CONFERENCE);
        // Every path string here is spelled the same as the table name used in the switches below.
        // The two are written out separately rather than shared, so renaming a table means
        // changing this line, each switch case, the CREATE TABLE and the DROP TABLE together.
        sUriMatcher.addURI(AUTHORITY, "dortevexFileInfo", DORTEVEX_FILE);
        sUriMatcher.addURI(AUTHORITY, "dortevexCommentInfo", DORTEVEX_COMMENT);
        sUriMatcher.addURI(AUTHORITY, "trainingFileInfo", TRAINING_FILE);
        sUriMatcher.addURI(AUTHORITY, "dortevexFeedback", DORTEVEX_FEEDBACK);
        sUriMatcher.addURI(AUTHORITY, "trainingQuiz", TRAINING_QUIZ);
        sUriMatcher.addURI(AUTHORITY, "trainingOption", TRAINING_OPTION);
        sUriMatcher.addURI(AUTHORITY, "knowledgeBank", KNOWLEDGE_BANK);
        sUriMatcher.addURI(AUTHORITY, "knowledgeBankTag", KNOWLEDGE_BANK_TAG);
        sUriMatcher.addURI(AUTHORITY, "offlineSync", OFFLINE_SYNC);
        sUriMatcher.addURI(AUTHORITY, "rcuCapture", RCU_CAPTURE);
        sUriMatcher.addURI(AUTHORITY, "stringifyJson", JSON);
        sUriMatcher.addURI(AUTHORITY, "salesAssist", SALES_ASSIST);
        sUriMatcher.addURI(AUTHORITY, "salesAssistTag", SALES_ASSIST_TAG);
        sUriMatcher.addURI(AUTHORITY, "salesAssistFile", SALES_ASSIST_FILE);
        sUriMatcher.addURI(AUTHORITY, "offlineReport", OFFLINE_REPORT);
        sUriMatcher.addURI(AUTHORITY, "banner", BANNER);
        sUriMatcher.addURI(AUTHORITY, "notification", NOTIFICATION);
        sUriMatcher.addURI(AUTHORITY, "quiz", QUIZ);
        sUriMatcher.addURI(AUTHORITY, "quizQuestion", QUIZ_QUESTION);
        sUriMatcher.addURI(AUTHORITY, "quizOption", QUIZ_OPTION);
        sUriMatcher.addURI(AUTHORITY, "feedback", FEEDBACK);
        sUriMatcher.addURI(AUTHORITY, "feedbackQuestion", FEEDBACK_QUESTION);
        sUriMatcher.addURI(AUTHORITY, "feedbackOption", FEEDBACK_OPTION);
        sUriMatcher.addURI(AUTHORITY, "emailDeclaration", EMAIL_DECLARATION);
        sUriMatcher.addURI(AUTHORITY, "emailDeclarationTag", EMAIL_DECLARATION_TAG);
        sUriMatcher.addURI(AUTHORITY, "module", MODULE);
        sUriMatcher.addURI(AUTHORITY, "rcuCaptureSave", RCU_CAPTURE_SAVE);
        sUriMatcher.addURI(AUTHORITY, "target", TARGET);
        sUriMatcher.addURI(AUTHORITY, "targetFileInfo", TARGET_FILE);
        sUriMatcher.addURI(AUTHORITY, "award", AWARDS);
        sUriMatcher.addURI(AUTHORITY, "award_wishes", AWARD_WISHES);
        sUriMatcher.addURI(AUTHORITY, "leaderboard", LEADERBOARD);
        sUriMatcher.addURI(AUTHORITY, "celebrations", CELEBRATIONS);
        sUriMatcher.addURI(AUTHORITY, "celebration_wishes", CELEBRATION_WISHES);
        sUriMatcher.addURI(AUTHORITY, "grievances", GRIEVANCES);
        sUriMatcher.addURI(AUTHORITY, "grievance_tags", GRIEVANCE_TAGS);
        sUriMatcher.addURI(AUTHORITY, "grievance_chats", GRIEVANCE_CHATS);
        sUriMatcher.addURI(AUTHORITY, "assessment", ASSESSMENT);
        sUriMatcher.addURI(AUTHORITY, "assessmentFileInfo", ASSESSMENT_FILE);
        sUriMatcher.addURI(AUTHORITY, "assessmentAttemptInfo", ASSESSMENT_ATTEMPT);
        sUriMatcher.addURI(AUTHORITY, "assessmentSubmission", ASSESSMENT_SUBMISSION);
        sUriMatcher.addURI(AUTHORITY, "points", POINTS);
        sUriMatcher.addURI(AUTHORITY, "readUnread", READUNREAD);
        // Last registration. The matcher is complete once this block ends, and nothing adds to it
        // later.
        sUriMatcher.addURI(AUTHORITY, "dortevexTag", DORTEVEX_TAG);

    }
    
    /**
     * One tag serves both the Log.i dumps of every CREATE statement and the FileLog error lines.
     * Filtering on ApplicationDB therefore shows the whole schema build together with any failure
     * in it.
     */
    private static final String TAG = "ApplicationDB";
    /**
     * A device whose file holds a lower number runs onUpgrade on first open; a higher number runs
     * onDowngrade. Both drop every table and rebuild it, so any schema edit in onCreate needs a
     * bump here. Each bump costs users every cached row that the backup helpers do not restore.
     * Example: a file at 26 opened by this build gives onUpgrade(db, 26, 27), while a fresh
     * install runs only onCreate.
     */
    private static final int DATABASE_VERSION = 27;
    
    /**
     * Static nested class, so it keeps no reference to the provider instance; the provider reaches
     * it only through openHelper. On first open, SQLiteOpenHelper compares the version stored in
     * the file with DATABASE_VERSION. It then runs onCreate, onUpgrade or onDowngrade inside one
     * transaction that also writes the new version.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        
        /**
         * Names the file ApplicationDB and passes null for the cursor factory, so the default
         * cursors are used. The constructor only records these settings; it does not open or
         * create the file.
         */
        OpenHelper(Context context) {
            super(context, "ApplicationDB",null, DATABASE_VERSION);
        }
        
        /**
         * Runs only for a file that has no schema version yet, and from onUpgrade after every
         * table has been dropped. All CREATE TABLE statements come first and the CREATE UNIQUE
         * INDEX statements after them, because an index needs its table to exist. No statement
         * uses IF NOT EXISTS, so running this against a file that still holds any of these tables
         * fails at the first one.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            
            // A single try wraps every statement, so the first failure skips all the statements
            // after it. The exception is only logged and this method returns normally, which lets
            // the helper record DATABASE_VERSION even though some tables were not made.
            try {
                
                // Each table is built as one string: CREATE TABLE, the name, an opening
                // parenthesis, column definitions each ending in a comma, and a final column with
                // no comma before the closing parenthesis. Appending a column after the current
                // last one means adding a comma to that column too. Otherwise SQLite rejects the
                // whole statement and, through the catch, every table after it.
                StringBuilder dortevexTable = new StringBuilder();
                dortevexTable.append("CREATE TABLE ");
                dortevexTable.append("dortevex");
                dortevexTable.append('(');
                // INTEGER PRIMARY KEY makes _id the rowid alias. AUTOINCREMENT adds the rule that
                // an id is never handed out again, even after deletes. Each new or replaced row
                // therefore gets an _id larger than any this table has ever used, starting at 1.
                dortevexTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                // This UNIQUE column is the key that insert's CONFLICT_REPLACE matches on. Sending
                // the same id again deletes the old row and inserts a new one, so it gets a new
                // _id. Any column left out of the new values returns to its default. For example,
                // re-inserting dortevex 12 without _dortevex_is_read sets that column back to 0,
                // even if it was 1 before.
                dortevexTable.append("_dortevex_id").append(" INTEGER UNIQUE,");
                dortevexTable.append("_dortevex_title").append(" TEXT ,");
                dortevexTable.append("_dortevex_by").append(" TEXT ,");
                dortevexTable.append("_dortevex_desc")
                        .append(" TEXT ,");
                // View, read, share and seen counts are TEXT, so sorting or comparing them in SQL
                // works on strings: ORDER BY _dortevex_view_count puts "10" before "9". Use
                // CAST(_dortevex_view_count AS INTEGER) in the sort order when numeric order is
                // needed.
                dortevexTable.append("_dortevex_view_count")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_date")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_time")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_type")
                        .append(" TEXT ,");
                // INTEGER affinity, so these columns sort numerically, unlike the TEXT
                // _dortevex_date and _dortevex_time columns.
                dortevexTable.append("_dortevex_date_formatted").append(" INTEGER ,");
                dortevexTable.append("_dortevex_time_formatted").append(" INTEGER ,");
                // NUMBER is not one of SQLite's type names, so by its affinity rules these flag
                // columns get NUMERIC affinity. A value sent as the string "1" is stored as the
                // integer 1 and matches _dortevex_is_read = 1. Rows inserted or replaced without
                // the flag start at 0.
                dortevexTable.append("_dortevex_is_read").append(" NUMBER DEFAULT 0,");
                dortevexTable.append("_dortevex_is_sharing").append(" NUMBER DEFAULT 0,");
                dortevexTable.append("_dortevex_is_share").append(" NUMBER DEFAULT 0,");
                dortevexTable.append("_dortevex_is_like").append(" NUMBER DEFAULT 0,");
                // The only flag in this table that starts at 1, so a row inserted or replaced
                // without this column counts as downloadable.
                dortevexTable.append("_dortevex_is_downloadable").append(" NUMBER DEFAULT 1,");
                dortevexTable.append("_dortevex_read_no")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_share_no")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_seen_no")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_link")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_link_name")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_file_id")
                        .append(" TEXT ,");
                // INTEGER affinity, so numeric strings are stored as numbers and sort by value,
                // unlike the TEXT date, time and expiry columns around it.
                dortevexTable.append("_dortevex_unix_timestamp")
                        .append(" INTEGER ,");
                dortevexTable.append("_dortevex_expiry_date")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_module_id")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_is_action")
                        .append(" NUMBER DEFAULT 0,");
                dortevexTable.append("_dortevex_tag_id")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_subtag_id")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_expiry_time")
                        .append(" TEXT ,");
                // This flag is TEXT with the string 'false' as its default, not a 0 or 1 number
                // like the flags above it. A filter must compare it with 'true' or 'false'.
                // _dortevex_is_comment = 0 compares the text 'false' with '0' and matches no
                // default row.
                dortevexTable.append("_dortevex_is_comment")
                        .append(" TEXT DEFAULT 'false',");
                dortevexTable.append("_dortevex_total_bc")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_total_comment")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_total_commenter")
                        .append(" TEXT ,");
                dortevexTable.append("_dortevex_total_comm_pic")
                        .append(" TEXT");
                dortevexTable.append(')');
                // execSQL runs exactly one statement and throws SQLException on any error, which
                // sends control straight to the catch at the end of this method.
                db.execSQL(dortevexTable.toString());
                
                // Logs the full statement at info level each time a file is created or rebuilt,
                // giving the exact schema a device is running.
                Log.i(TAG, dortevexTable.toString());


                // Same layout as dortevex, with contact name, contact email, public URL and a
                // sharing-enable column added. _recruitment_id is the replace key. Sending a
                // recruitment again with the same id replaces the whole row and resets any column
                // missing from the new values to its default.
                StringBuilder RecruitmentTable = new StringBuilder();
                RecruitmentTable.append("CREATE TABLE ");
                RecruitmentTable.append("recruitment");
                RecruitmentTable.append('(');
                RecruitmentTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                RecruitmentTable.append("_recruitment_id").append(" INTEGER UNIQUE,");
                RecruitmentTable.append("_recruitment_title").append(" TEXT ,");
                RecruitmentTable.append("_recruitment_by").append(" TEXT ,");
                RecruitmentTable.append("_recruitment_desc")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_view_count")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_date")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_time")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_type")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_date_formatted").append(" INTEGER ,");
                RecruitmentTable.append("_recruitment_time_formatted").append(" INTEGER ,");
                RecruitmentTable.append("_recruitment_is_read").append(" NUMBER DEFAULT 0,");
                RecruitmentTable.append("_recruitment_is_sharing").append(" NUMBER DEFAULT 0,");
                // Another text flag whose default is the string 'false'. The is_sharing flag just
                // above it is numeric with default 0, so each needs its own form of comparison in
                // a selection.
                RecruitmentTable.append("_recruitment_is_self_applied").append(" TEXT DEFAULT 'false',");
                RecruitmentTable.append("_recruitment_is_share").append(" NUMBER DEFAULT 0,");
                RecruitmentTable.append("_recruitment_is_like").append(" NUMBER DEFAULT 0,");
                RecruitmentTable.append("_recruitment_is_downloadable").append(" NUMBER DEFAULT 1,");
                RecruitmentTable.append("_recruitment_read_no")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_share_no")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_seen_no")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_link")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_link_name")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_file_id")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_unix_timestamp")
                        .append(" INTEGER ,");
                RecruitmentTable.append("_recruitment_expiry_date")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_module_id")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_is_action")
                        .append(" NUMBER DEFAULT 0,");
                RecruitmentTable.append("_recruitment_tag_id")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_subtag_id")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_expiry_time")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_contact_name")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_contact_email")
                        .append(" TEXT ,");
                RecruitmentTable.append("_recruitment_public_url")
                        .append(" TEXT ,");
                // Last column, with no default, so a row written without it holds NULL. NULL
                // matches neither = 'true' nor = 'false', so such rows drop out of both filters.
                RecruitmentTable.append("_recruitment_is_sharing_enable")
                        .append(" TEXT");
                RecruitmentTable.append(')');
                db.execSQL(RecruitmentTable.toString());

                Log.i(TAG, RecruitmentTable.toString());


                // Training rows use the same layout as dortevex, keyed for replace on
                // _training_id, with attempt limit and attempt count added. A re-inserted training
                // comes back under a new _id, since AUTOINCREMENT never reuses the old one.
                StringBuilder trainingTable = new StringBuilder();
                trainingTable.append("CREATE TABLE ");
                trainingTable.append("training");
                trainingTable.append('(');
                trainingTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                trainingTable.append("_training_id").append(" INTEGER UNIQUE,");
                trainingTable.append("_training_title").append(" TEXT ,");
                trainingTable.append("_training_by").append(" TEXT ,");
                trainingTable.append("_training_desc")
                        .append(" TEXT ,");
                trainingTable.append("_training_view_count")
                        .append(" TEXT ,");
                trainingTable.append("_training_date")
                        .append(" TEXT ,");
                trainingTable.append("_training_time")
                        .append(" TEXT ,");
                trainingTable.append("_training_type")
                        .append(" TEXT ,");
                trainingTable.append("_training_date_formatted").append(" INTEGER ,");
                trainingTable.append("_training_time_formatted").append(" INTEGER ,");
                trainingTable.append("_training_is_read").append(" NUMBER DEFAULT 0,");
                trainingTable.append("_training_is_sharing").append(" NUMBER DEFAULT 0,");
                trainingTable.append("_training_is_share").append(" NUMBER DEFAULT 0,");
                trainingTable.append("_training_is_like").append(" NUMBER DEFAULT 0,");
                trainingTable.append("_training_is_downloadable").append(" NUMBER DEFAULT 1,");
                trainingTable.append("_training_read_no")
                        .append(" TEXT ,");
                trainingTable.append("_training_share_no")
                        .append(" TEXT ,");
                // Attempt limit and attempt count are both TEXT, so comparing them in SQL is a
                // string comparison where '10' < '9' is true. A check such as count below limit
                // needs CAST on both sides to behave as numbers.
                trainingTable.append("_training_attempt_limit")
                        .append(" TEXT ,");
                trainingTable.append("_training_attempt_count")
                        .append(" TEXT ,");
                trainingTable.append("_training_seen_no")
                        .append(" TEXT ,");
                trainingTable.append("_training_link")
                        .append(" TEXT ,");
                trainingTable.append("_training_file_id")
                        .append(" TEXT ,");
                trainingTable.append("_training_unix_timestamp")
                        .append(" INTEGER ,");
                trainingTable.append("_training_expiry_date")
                        .append(" TEXT ,");
                trainingTable.append("_training_module_id")
                        .append(" TEXT ,");
                trainingTable.append("_training_tag_id")
                        .append(" TEXT ,");
                trainingTable.append("_training_subtag_id")
                        .append(" TEXT ,");
                trainingTable.append("_training_expiry_time")
                        .append(" TEXT");
                trainingTable.append(')');
                db.execSQL(trainingTable.toString());

                Log.i(TAG, trainingTable.toString());


                // Event rows key on _event_id for replace. Several dates are kept both as text and
                // in a _formatted column, but only _event_expiry_date_formatted has INTEGER
                // affinity. The received, start and end _formatted columns are TEXT and compare as
                // strings.
                StringBuilder eventTable = new StringBuilder();
                eventTable.append("CREATE TABLE ");
                eventTable.append("event");
                eventTable.append('(');
                eventTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                eventTable.append("_event_id").append(" INTEGER UNIQUE,");
                eventTable.append("_event_cal_id")
                        .append(" TEXT ,");
                eventTable.append("_event_title")
                        .append(" TEXT ,");
                eventTable.append("_event_by")
                        .append(" TEXT ,");
                eventTable.append("_event_start_date")
                        .append(" TEXT ,");
                eventTable.append("_event_end_date")
                        .append(" TEXT ,");
                eventTable.append("_event_start_time")
                        .append(" TEXT ,");
                eventTable.append("_event_end_time")
                        .append(" TEXT ,");
                eventTable.append("_event_duration")
                        .append(" TEXT ,");
                eventTable.append("_event_land_mark")
                        .append(" TEXT ,");
                eventTable.append("_event_venue")
                        .append(" TEXT ,");
                eventTable.append("_event_desc")
                        .append(" TEXT ,");
                eventTable.append("_event_invited_no")
                        .append(" TEXT ,");
                eventTable.append("_event_going_no")
                        .append(" TEXT ,");
                eventTable.append("_event_decline_no")
                        .append(" TEXT ,");
                eventTable.append("_event_maybe_no")
                        .append(" TEXT ,");
                eventTable.append("_event_like_no")
                        .append(" TEXT ,");
                eventTable.append("_event_read_no")
                        .append(" TEXT ,");
                // Defaults to 3, while the matching conference column defaults to 0. A replace
                // that omits this column sets it back to 3, whatever it held before.
                eventTable.append("_event_is_join").append(" NUMBER DEFAULT 3,");
                eventTable.append("_event_is_read").append(" NUMBER DEFAULT 0,");
                eventTable.append("_event_sharing").append(" NUMBER DEFAULT 0,");
                eventTable.append("_event_is_calendar").append(" NUMBER DEFAULT 0,");
                eventTable.append("_event_is_like").append(" NUMBER DEFAULT 0,");
                eventTable.append("_event_is_cancelled").append(" NUMBER DEFAULT 0,");
                eventTable.append("_event_map")
                        .append(" TEXT ,");
                eventTable.append("_event_file_link")
                        .append(" TEXT ,");
                eventTable.append("_event_file_path")
                        .append(" TEXT ,");
                eventTable.append("_event_file_append")
                        .append(" TEXT ,");
                eventTable.append("_event_trainer_name")
                        .append(" TEXT ,");
                eventTable.append("_event_file_size")
                        .append(" TEXT ,");
                eventTable.append("_event_received_date")
                        .append(" TEXT ,");
                eventTable.append("_event_received_time")
                        .append(" TEXT ,");
                eventTable.append("_event_received_date_formatted")
                        .append(" TEXT ,");
                eventTable.append("_event_expiry_date")
                        .append(" TEXT ,");
                eventTable.append("_event_unix_timestamp")
                        .append(" INTEGER ,");
                eventTable.append("_event_expiry_time")
                        .append(" TEXT ,");
                // The one event column without the leading underscore, so queries must name it
                // event_decline_reason exactly. The conference table spells its counterpart
                // _conference_decline_reason.
                eventTable.append("event_decline_reason")
                        .append(" TEXT ,");
                eventTable.append("_event_expiry_date_formatted").append(" INTEGER ,");
                eventTable.append("_event_start_date_formatted")
                        .append(" TEXT ,");
                eventTable.append("_event_module_id")
                        .append(" TEXT ,");
                eventTable.append("_event_tag_id")
                        .append(" TEXT ,");
                eventTable.append("_event_subtag_id")
                        .append(" TEXT ,");
                eventTable.append("_event_end_date_formatted")
                        .append(" TEXT");
                eventTable.append(')');
                db.execSQL(eventTable.toString());

                Log.i(TAG, eventTable.toString());

                // Conference follows the event layout with two differences: it has no trainer name
                // column, and it adds _conference_limited_seats. _conference_id is the replace
                // key, backed by the unique index created further down.
                StringBuilder conferenceTable = new StringBuilder();
                conferenceTable.append("CREATE TABLE ");
                conferenceTable.append("conference");
                conferenceTable.append('(');
                conferenceTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                conferenceTable.append("_conference_id").append(" INTEGER UNIQUE,");
                conferenceTable.append("_conference_cal_id")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_title")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_by")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_start_date")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_end_date")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_start_time")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_end_time")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_duration")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_land_mark")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_venue")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_desc")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_invited_no")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_going_no")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_decline_no")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_maybe_no")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_like_no")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_read_no")
                        .append(" TEXT ,");
                // Defaults to 0 here, where event's join flag defaults to 3, so code reading both
                // tables cannot assume one default value.
                conferenceTable.append("_conference_is_join").append(" NUMBER DEFAULT 0,");
                conferenceTable.append("_conference_is_read").append(" NUMBER DEFAULT 0,");
                conferenceTable.append("_conference_sharing").append(" NUMBER DEFAULT 0,");
                conferenceTable.append("_conference_is_calendar").append(" NUMBER DEFAULT 0,");
                conferenceTable.append("_conference_is_like").append(" NUMBER DEFAULT 0,");
                conferenceTable.append("_conference_is_cancelled").append(" NUMBER DEFAULT 0,");
                conferenceTable.append("_conference_map")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_file_link")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_file_path")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_file_append")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_file_size")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_received_date")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_received_time")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_received_date_formatted")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_expiry_date")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_unix_timestamp")
                        .append(" INTEGER ,");
                conferenceTable.append("_conference_expiry_time")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_decline_reason")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_limited_seats")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_expiry_date_formatted").append(" INTEGER ,");
                conferenceTable.append("_conference_start_date_formatted")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_module_id")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_tag_id")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_subtag_id")
                        .append(" TEXT ,");
                conferenceTable.append("_conference_end_date_formatted")
                        .append(" TEXT");
                conferenceTable.append(')');
                db.execSQL(conferenceTable.toString());

                Log.i(TAG, conferenceTable.toString());
                
                
                // Each row carries its parent's _dortevex_id, so one dortevex item with three
                // files has three rows here. Each of those rows is replaced on its own through
                // _dortevex_file_id.
                StringBuilder DortevexFileTable = new StringBuilder();
                DortevexFileTable.append("CREATE TABLE ");
                DortevexFileTable.append("dortevexFileInfo");
                DortevexFileTable.append('(');
                DortevexFileTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                // Not unique: many file rows may carry the same _dortevex_id. The file id below is
                // the replace key.
                DortevexFileTable.append("_dortevex_id").append(" INTEGER ,");
                DortevexFileTable.append("_dortevex_file_id").append(" TEXT UNIQUE,");
                DortevexFileTable.append("_dortevex_file_link")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_lang")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_path")
                        .append(" TEXT ,");

                DortevexFileTable.append("_dortevex_file_size")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_thumbnail_link")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_thumbnail_path")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_name")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_duration")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_pages")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_read_duration")
                        .append(" TEXT ,");
                // NUMERIC flag defaulting to 0, so a file row written without it is not marked as
                // the default file.
                DortevexFileTable.append("_dortevex_file_is_default").append(" NUMBER DEFAULT 0,");
                DortevexFileTable.append("_dortevex_live_stream")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_live_stream_youtube")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_module_id")
                        .append(" TEXT ,");
                DortevexFileTable.append("_dortevex_file_append")
                        .append(" TEXT");
                DortevexFileTable.append(')');
                db.execSQL(DortevexFileTable.toString());

                Log.i(TAG, DortevexFileTable.toString());


                // _comment_entryid is TEXT UNIQUE and serves as the replace key, so a comment sent
                // again with the same entry id overwrites the stored one. _comment_broadcastid is
                // plain TEXT, so many comments can share one value.
                StringBuilder DortevexCommentTable = new StringBuilder();
                DortevexCommentTable.append("CREATE TABLE ");
                DortevexCommentTable.append("dortevexCommentInfo");
                DortevexCommentTable.append('(');
                DortevexCommentTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                DortevexCommentTable.append("_comment_entryid").append(" TEXT UNIQUE,");
                DortevexCommentTable.append("_comment_moduleid")
                        .append(" TEXT ,");
                DortevexCommentTable.append("_comment_broadcastid")
                        .append(" TEXT ,");
                DortevexCommentTable.append("_comment_employeeid")
                        .append(" TEXT ,");
                DortevexCommentTable.append("_comment_comment")
                        .append(" TEXT ,");
                // Creation time is TEXT, so ORDER BY _comment_createdat sorts correctly only when
                // every value uses the same fixed-width format with the largest unit first.
                DortevexCommentTable.append("_comment_createdat")
                        .append(" TEXT ,");
                DortevexCommentTable.append("_comment_employeename")
                        .append(" TEXT ,");
                DortevexCommentTable.append("_comment_employeeprofilepictureurl")
                        .append(" TEXT");
                DortevexCommentTable.append(')');
                db.execSQL(DortevexCommentTable.toString());

                Log.i(TAG, DortevexCommentTable.toString());

                
    
                // _dortevex_tag_id is NUMBER UNIQUE, so NUMERIC affinity stores a tag id sent as
                // "7" and one sent as 7 both as 7. The two clash, and the later insert replaces
                // the earlier row.
                StringBuilder dortevexTagTable = new StringBuilder();
                dortevexTagTable.append("CREATE TABLE ");
                dortevexTagTable.append("dortevexTag");
                dortevexTagTable.append('(');
                dortevexTagTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                dortevexTagTable.append("_dortevex_tag_id").append(" NUMBER UNIQUE,");
                dortevexTagTable.append("_dortevex_tag_name")
                        .append(" TEXT ,");
                dortevexTagTable.append("_dortevex_tag_module_id")
                        .append(" TEXT ,");
                dortevexTagTable.append("_dortevex_tag_file_link")
                        .append(" TEXT ,");
                dortevexTagTable.append("_dortevex_tag_file_path")
                        .append(" TEXT ,");
                // Priority is NUMERIC with default 0, so tags without one sort together at the
                // start of an ascending order.
                dortevexTagTable.append("_dortevex_tag_priority")
                        .append(" NUMBER DEFAULT 0 ,");
                // TEXT, while _dortevex_tag_id is NUMERIC. A self-join on parent id equal to tag
                // id still matches '7' with 7, because SQLite applies the numeric column's
                // affinity to the text operand before comparing.
                dortevexTagTable.append("_dortevex_tag_parent_id")
                        .append(" TEXT");
                dortevexTagTable.append(')');
                db.execSQL(dortevexTagTable.toString());
    
                Log.i(TAG, dortevexTagTable.toString());
                
            
    
                // Keyed for replace on _training_file_id, with _training_id repeated across a
                // training's files. Unlike dortevexFileInfo, it also stores a per-file type and a
                // per-file read flag.
                StringBuilder TrainingFileTable = new StringBuilder();
                TrainingFileTable.append("CREATE TABLE ");
                TrainingFileTable.append("trainingFileInfo");
                TrainingFileTable.append('(');
                TrainingFileTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                TrainingFileTable.append("_training_id").append(" INTEGER ,");
                TrainingFileTable.append("_training_file_id").append(" TEXT UNIQUE,");
                TrainingFileTable.append("_training_file_link")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_lang")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_type")
                        .append(" TEXT ,");

                TrainingFileTable.append("_training_file_thumbnail_link")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_thumbnail_path")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_name")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_size")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_path")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_duration")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_pages")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_read_duration")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_is_default").append(" NUMBER DEFAULT 0,");
                // Per-file read flag, NUMERIC with default 0. Replacing a file row without this
                // column puts it back to 0.
                TrainingFileTable.append("_training_file_is_read").append(" NUMBER DEFAULT 0,");
                TrainingFileTable.append("_training_live_stream")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_live_stream_youtube")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_module_id")
                        .append(" TEXT ,");
                TrainingFileTable.append("_training_file_append")
                        .append(" TEXT");
                TrainingFileTable.append(')');
                db.execSQL(TrainingFileTable.toString());
    
                Log.i(TAG, TrainingFileTable.toString());
    
                
            
    
                // Each row is one question, keyed for replace on _dortevex_feedback_queid, with
                // its answer choices spread across fixed option columns.
                StringBuilder DortevexFeedbackTable = new StringBuilder();
                DortevexFeedbackTable.append("CREATE TABLE ");
                DortevexFeedbackTable.append("dortevexFeedback");
                DortevexFeedbackTable.append('(');
                DortevexFeedbackTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                // Only the question id is unique. Many rows may share the same
                // _dortevex_feedback_id.
                DortevexFeedbackTable.append("_dortevex_feedback_queid").append(" TEXT UNIQUE,");
                DortevexFeedbackTable.append("_dortevex_feedback_id").append(" INTEGER ,");
                DortevexFeedbackTable.append("_dortevex_feedback_question")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_type")
                        .append(" TEXT ,");

                // Attempt and attempt count are NUMERIC here with default 0, unlike the TEXT
                // attempt columns of the training table, so they compare and sort by value.
                DortevexFeedbackTable.append("_dortevex_feedback_attempt").append(" NUMBER DEFAULT 0,");
                DortevexFeedbackTable.append("_dortevex_feedback_attempt_count").append(" NUMBER DEFAULT 0,");
                DortevexFeedbackTable.append("_dortevex_feedback_answer")
                        .append(" TEXT ,");
                // Options occupy seven fixed columns, _1 to _7, so a question stored here holds at
                // most seven options. Unused option columns stay NULL.
                DortevexFeedbackTable.append("_dortevex_feedback_option_1")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_option_2")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_option_3")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_option_4")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_option_5")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_option_6")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_feedback_option_7")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_correct_option")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_quiz_duration")
                        .append(" TEXT ,");

                DortevexFeedbackTable.append("_dortevex_feedback_module_id")
                        .append(" TEXT ,");
                DortevexFeedbackTable.append("_dortevex_quiz_question_points")
                        .append(" TEXT");
                DortevexFeedbackTable.append(')');
                db.execSQL(DortevexFeedbackTable.toString());
    
                Log.i(TAG, DortevexFeedbackTable.toString());
                
                
            
    
            // Replace is keyed on _training_quiz_unique_queid. _training_quiz_queid is plain TEXT
            // and _training_quiz_id a plain INTEGER, so the same question id may appear in several
            // rows as long as their unique ids differ.
            StringBuilder TrainingQuizTable = new StringBuilder();
            TrainingQuizTable.append("CREATE TABLE ");
            TrainingQuizTable.append("trainingQuiz");
            TrainingQuizTable.append('(');
            TrainingQuizTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            TrainingQuizTable.append("_training_quiz_unique_queid").append(" TEXT UNIQUE,");
            TrainingQuizTable.append("_training_quiz_queid")
                    .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_course_id")
                        .append(" TEXT ,");
            TrainingQuizTable.append("_training_quiz_title").append(" TEXT ,");
            TrainingQuizTable.append("_training_type")
                    .append(" TEXT ,");
            TrainingQuizTable.append("_training_quiz_id").append(" INTEGER ,");
            // NUMERIC, so order ids sent as strings still sort by value, 2 before 10. Rows without
            // one default to 0 and sort together at the start of an ascending order.
            TrainingQuizTable.append("_training_quiz_order_id").append("  NUMBER DEFAULT 0,");
            TrainingQuizTable.append("_training_quiz_question")
                    .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_type")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_type_id")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_type_name")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_type_element")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_attempt").append(" NUMBER DEFAULT 0,");
                TrainingQuizTable.append("_training_quiz_attempt_count").append(" NUMBER DEFAULT 0,");
            TrainingQuizTable.append("_training_quiz_passing_points").append(" NUMBER DEFAULT 0,");
            // Score and score percent are TEXT while passing points is NUMERIC. Comparing score
            // with passing points applies numeric affinity to the score first, but sorting by
            // score alone is a string sort.
            TrainingQuizTable.append("_training_quiz_score")
                    .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_score_percent")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_answer")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_quiz_answer_id")
                        .append(" TEXT ,");
            TrainingQuizTable.append("_training_correct_option")
                    .append(" TEXT ,");
                TrainingQuizTable.append("_training_min")
                        .append(" TEXT ,");
                TrainingQuizTable.append("_training_max")
                        .append(" TEXT ,");
            TrainingQuizTable.append("_training_quiz_duration").append(" TEXT ,");
            TrainingQuizTable.append("_training_quiz_time_used").append(" NUMBER DEFAULT 0,");
                // Defaults to 0 here, while the is_optional columns of quizQuestion and
                // feedbackQuestion default to 1. Leaving the column out of an insert therefore
                // stores different values in the three tables.
                TrainingQuizTable.append("_training_is_optional").append(" NUMBER DEFAULT 0,");
            TrainingQuizTable.append("_training_quiz_module_id").append(" TEXT ,");
            TrainingQuizTable.append("_training_quiz_question_points").append(" TEXT");
            TrainingQuizTable.append(')');
            db.execSQL(TrainingQuizTable.toString());
    
            Log.i(TAG, TrainingQuizTable.toString());
    
                
            
    
            // Keyed for replace on _training_option_unique_queid. _training_id here is TEXT
            // although the training table stores it as INTEGER. A join still matches 5 with '5',
            // because the INTEGER side's affinity is applied to the TEXT side.
            StringBuilder TrainingOptionTable = new StringBuilder();
            TrainingOptionTable.append("CREATE TABLE ");
            TrainingOptionTable.append("trainingOption");
            TrainingOptionTable.append('(');
            TrainingOptionTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");;
            TrainingOptionTable.append("_training_option_unique_queid").append(" TEXT UNIQUE,");
            TrainingOptionTable.append("_training_id_option_que_id")
                    .append(" TEXT ,");
            TrainingOptionTable.append("_training_option_id")
                    .append(" TEXT ,");
            TrainingOptionTable.append("_training_option_queid").append(" INTEGER ,");
            TrainingOptionTable.append("_training_id")
                    .append(" TEXT ,");
            TrainingOptionTable.append("_training_type")
                    .append(" TEXT ,");
            TrainingOptionTable.append("_training_option_type").append(" TEXT ,");
            TrainingOptionTable.append("_training_option_module_id")
                    .append(" TEXT ,");
            TrainingOptionTable.append("_training_option_option")
                    .append(" TEXT");
            TrainingOptionTable.append(')');
            db.execSQL(TrainingOptionTable.toString());
    
                Log.i(TAG, TrainingOptionTable.toString());
    
                
            
    
            // Follows the dortevex layout, keyed on _assessment_id, with an attempt count column.
            // No foreign keys are declared anywhere in this schema, so deleting an assessment row
            // leaves its attempt, submission and file rows in their own tables.
            StringBuilder AssessmentTable = new StringBuilder();
            AssessmentTable.append("CREATE TABLE ");
            AssessmentTable.append("assessment");
            AssessmentTable.append('(');
            AssessmentTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            AssessmentTable.append("_assessment_id").append(" INTEGER UNIQUE,");
            AssessmentTable.append("_assessment_title").append(" TEXT ,");
            AssessmentTable.append("_assessment_by").append(" TEXT ,");
            AssessmentTable.append("_assessment_desc")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_view_count")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_date")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_time")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_type")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_attempt_count")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_date_formatted").append(" INTEGER ,");
            AssessmentTable.append("_assessment_time_formatted").append(" INTEGER ,");
            AssessmentTable.append("_assessment_is_read").append(" NUMBER DEFAULT 0,");
            AssessmentTable.append("_assessment_is_sharing").append(" NUMBER DEFAULT 0,");
            AssessmentTable.append("_assessment_is_share").append(" NUMBER DEFAULT 0,");
            AssessmentTable.append("_assessment_is_like").append(" NUMBER DEFAULT 0,");
            AssessmentTable.append("_assessment_is_downloadable").append(" NUMBER DEFAULT 1,");
            AssessmentTable.append("_assessment_read_no")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_share_no")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_seen_no")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_link")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_file_id")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_unix_timestamp")
                    .append(" INTEGER ,");
            AssessmentTable.append("_assessment_expiry_date")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_tag_id")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_subtag_id")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_module_id")
                    .append(" TEXT ,");
            AssessmentTable.append("_assessment_expiry_time")
                    .append(" TEXT");
            AssessmentTable.append(')');
            db.execSQL(AssessmentTable.toString());

            Log.i(TAG, AssessmentTable.toString());

            // Nothing here is UNIQUE apart from _id, so insert's replace only fires when the
            // values carry an _id. Each attempt saved becomes a new row, and the same
            // _assessment_id with the same attempt number can be stored twice.
            StringBuilder AssessmentAttemptTable = new StringBuilder();
            AssessmentAttemptTable.append("CREATE TABLE ");
            AssessmentAttemptTable.append("assessmentAttemptInfo");
            AssessmentAttemptTable.append('(');
            AssessmentAttemptTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            AssessmentAttemptTable.append("_assessment_id").append(" TEXT ,");
            // The attempt number is INTEGER here but TEXT in assessmentSubmission. A join on the
            // two still matches 2 with '2', because SQLite applies the INTEGER side's affinity to
            // the TEXT side before comparing.
            AssessmentAttemptTable.append("_assessment_attempt").append(" INTEGER ,");
            AssessmentAttemptTable.append("_assessment_json").append(" TEXT ,");
            // INTEGER affinity, so scores sort numerically here, unlike the TEXT quiz scores in
            // the question tables.
            AssessmentAttemptTable.append("_assessment_score").append(" INTEGER ,");
            AssessmentAttemptTable.append("_assessment_module_id").append(" TEXT ,");
            AssessmentAttemptTable.append("_assessment_timetaken").append(" TEXT ,");
            AssessmentAttemptTable.append("_assessment_broadcast_id").append(" TEXT ,");
            AssessmentAttemptTable.append("_assessment_timestamp").append(" TEXT");
            AssessmentAttemptTable.append(')');
            db.execSQL(AssessmentAttemptTable.toString());

            Log.i(TAG, AssessmentAttemptTable.toString());


            // Also keyed only by _id, so every submission inserted is a new row. Finding the
            // latest one for an assessment needs an ordering, for example by _id descending.
            StringBuilder AssessmentSubmissionTable = new StringBuilder();
            AssessmentSubmissionTable.append("CREATE TABLE ");
            AssessmentSubmissionTable.append("assessmentSubmission");
            AssessmentSubmissionTable.append('(');
            AssessmentSubmissionTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            AssessmentSubmissionTable.append("_assessment_id").append(" TEXT ,");
            AssessmentSubmissionTable.append("_assessment_attempt").append(" TEXT ,");
            AssessmentSubmissionTable.append("_assessment_json").append(" TEXT ,");
            AssessmentSubmissionTable.append("_assessment_module_id").append(" TEXT ,");
            AssessmentSubmissionTable.append("_assessment_timestamp").append(" TEXT");
            AssessmentSubmissionTable.append(')');
            db.execSQL(AssessmentSubmissionTable.toString());

            Log.i(TAG, AssessmentSubmissionTable.toString());


            // Keyed for replace on _assessment_file_id, with the same columns as trainingFileInfo
            // under assessment-prefixed names.
            StringBuilder AssessmentFileTable = new StringBuilder();
            AssessmentFileTable.append("CREATE TABLE ");
            AssessmentFileTable.append("assessmentFileInfo");
            AssessmentFileTable.append('(');
            AssessmentFileTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            AssessmentFileTable.append("_assessment_id").append(" INTEGER ,");
            AssessmentFileTable.append("_assessment_file_id").append(" TEXT UNIQUE,");
            AssessmentFileTable.append("_assessment_file_link")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_lang")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_type")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_thumbnail_link")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_thumbnail_path")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_name")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_size")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_path")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_duration")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_pages")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_read_duration")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_is_default").append(" NUMBER DEFAULT 0,");
            AssessmentFileTable.append("_assessment_file_is_read").append(" NUMBER DEFAULT 0,");
            AssessmentFileTable.append("_assessment_live_stream")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_live_stream_youtube")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_module_id")
                    .append(" TEXT ,");
            AssessmentFileTable.append("_assessment_file_append")
                    .append(" TEXT");
            AssessmentFileTable.append(')');
            db.execSQL(AssessmentFileTable.toString());

                Log.i(TAG, AssessmentFileTable.toString());

                // _award_id is TEXT UNIQUE, so ids are kept as text. The number 12 is stored as
                // '12' and clashes with a row saved from "12", and the later insert replaces it.
                StringBuilder AwardsTable = new StringBuilder();
                AwardsTable.append("CREATE TABLE ");
                AwardsTable.append("award");
                AwardsTable.append('(');
                AwardsTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                AwardsTable.append("_award_id").append(" TEXT UNIQUE,");
                AwardsTable.append("_award_title").append(" TEXT,");
                AwardsTable.append("_award_description").append(" TEXT,");
                AwardsTable.append("_award_city").append(" TEXT,");
                AwardsTable.append("_award_congratulate_no").append(" TEXT,");
                AwardsTable.append("_award_recognition").append(" TEXT,");
                AwardsTable.append("_award_message_no").append(" TEXT,");
                AwardsTable.append("_award_read_no").append(" TEXT,");
                AwardsTable.append("_award_like_no").append(" TEXT,");
                AwardsTable.append("_award_date").append(" TEXT,");
                // Unlike dortevex, award keeps its _formatted dates as TEXT, so comparing or
                // sorting them is a string operation.
                AwardsTable.append("_award_date_formatted").append(" TEXT,");
                AwardsTable.append("_award_department").append(" TEXT,");
                AwardsTable.append("_award_desc").append(" TEXT,");
                AwardsTable.append("_award_name").append(" TEXT,");
                AwardsTable.append("_award_expiry_date").append(" TEXT,");
                AwardsTable.append("_award_expiry_date_formatted").append(" TEXT,");
                AwardsTable.append("_award_received_date").append(" TEXT,");
                AwardsTable.append("_award_received_date_formatted").append(" TEXT,");
                AwardsTable.append("_award_receiver_email").append(" TEXT,");
                AwardsTable.append("_award_receiver_id").append(" TEXT,");
                AwardsTable.append("_award_receiver_mobile").append(" TEXT,");
                AwardsTable.append("_award_file_append").append(" TEXT,");
                AwardsTable.append("_award_file_link").append(" TEXT,");
                AwardsTable.append("_award_file_path").append(" TEXT,");
                AwardsTable.append("_award_file_size").append(" TEXT,");
                AwardsTable.append("_award_thumbnail_link").append(" TEXT,");
                AwardsTable.append("_award_thumbnail_path").append(" TEXT,");
                AwardsTable.append("_award_receiver_name").append(" TEXT,");
                // The award flags use INTEGER with default 0, where most other tables declare
                // flags as NUMBER. Both forms store 0 and 1 as integers, so selections work the
                // same way on either.
                AwardsTable.append("_award_is_message").append(" INTEGER DEFAULT 0,");
                AwardsTable.append("_award_is_read").append(" INTEGER DEFAULT 0,");
                AwardsTable.append("_award_is_share").append(" INTEGER DEFAULT 0,");
                AwardsTable.append("_award_sharing").append(" INTEGER DEFAULT 0,");
                AwardsTable.append("_award_is_like").append(" INTEGER DEFAULT 0,");
                AwardsTable.append("_award_is_congratulate").append(" INTEGER DEFAULT 0,");
                AwardsTable.append("_award_time").append(" TEXT,");
                AwardsTable.append("_award_expiry_time_formatted").append(" TEXT,");
                AwardsTable.append("_award_module_id").append(" TEXT,");
                AwardsTable.append("_award_congratulate_message").append(" TEXT,");
                AwardsTable.append("_award_tag_id").append(" TEXT,");
                AwardsTable.append("_award_subtag_id").append(" TEXT,");
                // The only INTEGER time column in this table; every other date here is TEXT.
                AwardsTable.append("_award_unix_timestamp").append(" INTEGER");
                AwardsTable.append(')');
                db.execSQL(AwardsTable.toString());
                Log.i(TAG, AwardsTable.toString());

                // No UNIQUE column besides _id, so wishes only accumulate: the same award_id and
                // employee_id inserted twice give two rows. Column names here carry no leading
                // underscore or table prefix, unlike the tables above.
                StringBuilder AwardWishesTable = new StringBuilder();
                AwardWishesTable.append("CREATE TABLE ");
                AwardWishesTable.append("award_wishes");
                AwardWishesTable.append('(');
                AwardWishesTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                AwardWishesTable.append("award_id").append(" TEXT,");
                AwardWishesTable.append("employee_id").append(" TEXT,");
                AwardWishesTable.append("employee_name").append(" TEXT,");
                AwardWishesTable.append("employee_picture_url").append(" TEXT,");
                AwardWishesTable.append("employee_picture_file_path").append(" TEXT,");
                AwardWishesTable.append("action_id").append(" INTEGER,");
                AwardWishesTable.append("module_id").append(" TEXT,");
                AwardWishesTable.append("action_value").append(" TEXT");
                AwardWishesTable.append(')');
                db.execSQL(AwardWishesTable.toString());
                Log.i(TAG, AwardWishesTable.toString());

                // Keyed only by _id, so insert never replaces a leaderboard row, and avoiding
                // duplicates on refresh means deleting the old rows first. rank and rank_type are
                // INTEGER, so ORDER BY rank is numeric.
                StringBuilder LeaderboardTable = new StringBuilder();
                LeaderboardTable.append("CREATE TABLE ");
                LeaderboardTable.append("leaderboard");
                LeaderboardTable.append('(');
                LeaderboardTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                LeaderboardTable.append("rank_type").append(" INTEGER,");
                LeaderboardTable.append("rank").append(" INTEGER,");
                LeaderboardTable.append("profile_picture_url").append(" TEXT,");
                LeaderboardTable.append("profile_picture_file_path").append(" TEXT,");
                LeaderboardTable.append("name").append(" TEXT,");
                LeaderboardTable.append("employee_id").append(" TEXT,");
                LeaderboardTable.append("store").append(" TEXT,");
                LeaderboardTable.append("module_id").append(" TEXT,");
                // Defaults to 0 and has INTEGER affinity, so a row written without points sorts at
                // the bottom of a descending points order.
                LeaderboardTable.append("total_points").append(" INTEGER DEFAULT 0,");
                LeaderboardTable.append("unix_timestamp").append(" INTEGER");
                LeaderboardTable.append(')');
                db.execSQL(LeaderboardTable.toString());
                Log.i(TAG, LeaderboardTable.toString());

                // broadcast_id is plain TEXT and not unique, so the same celebration inserted
                // twice is stored twice. celebration_type is INTEGER with default 0, while
                // is_wished and is_messaged are NUMERIC with default 0.
                StringBuilder CelebrationsTable = new StringBuilder();
                CelebrationsTable.append("CREATE TABLE ");
                CelebrationsTable.append("celebrations");
                CelebrationsTable.append('(');
                CelebrationsTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                CelebrationsTable.append("profile_picture_url").append(" TEXT,");
                CelebrationsTable.append("profile_picture_file_path").append(" TEXT,");
                CelebrationsTable.append("broadcast_id").append(" TEXT,");
                CelebrationsTable.append("employee_name").append(" TEXT,");
                CelebrationsTable.append("employee_celebration_date").append(" TEXT,");
                CelebrationsTable.append("celebration_subtitle").append(" TEXT,");
                CelebrationsTable.append("module_id").append(" TEXT,");
                CelebrationsTable.append("celebration_type").append(" INTEGER DEFAULT 0,");
                CelebrationsTable.append("is_wished").append(" NUMBER DEFAULT 0,");
                CelebrationsTable.append("is_messaged").append(" NUMBER DEFAULT 0");
                CelebrationsTable.append(')');
                db.execSQL(CelebrationsTable.toString());
                Log.i(TAG, CelebrationsTable.toString());

                // Same columns as award_wishes without award_id. Nothing is unique besides _id, so
                // every insert appends.
                StringBuilder CelebrationWishesTable = new StringBuilder();
                CelebrationWishesTable.append("CREATE TABLE ");
                CelebrationWishesTable.append("celebration_wishes");
                CelebrationWishesTable.append('(');
                CelebrationWishesTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                CelebrationWishesTable.append("employee_id").append(" TEXT,");
                CelebrationWishesTable.append("employee_name").append(" TEXT,");
                CelebrationWishesTable.append("employee_picture_url").append(" TEXT,");
                CelebrationWishesTable.append("employee_picture_file_path").append(" TEXT,");
                CelebrationWishesTable.append("action_id").append(" INTEGER,");
                CelebrationWishesTable.append("module_id").append(" TEXT,");
                CelebrationWishesTable.append("action_value").append(" TEXT");
                CelebrationWishesTable.append(')');
                db.execSQL(CelebrationWishesTable.toString());
                Log.i(TAG, CelebrationWishesTable.toString());

                // The id column is named greivance_id, and queries must use that exact name. It is
                // not UNIQUE, so inserting the same grievance again adds a second row instead of
                // replacing the first.
                StringBuilder GrievancesTable = new StringBuilder();
                GrievancesTable.append("CREATE TABLE ");
                GrievancesTable.append("grievances");
                GrievancesTable.append('(');
                GrievancesTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                GrievancesTable.append("greivance_id").append(" TEXT,");
                GrievancesTable.append("grievance_title").append(" TEXT,");
                GrievancesTable.append("created_on").append(" TEXT,");
                GrievancesTable.append("grievance_tag").append(" TEXT,");
                GrievancesTable.append("grievance_status").append(" TEXT,");
                GrievancesTable.append("grievance_tag_id").append(" TEXT,");
                GrievancesTable.append("grievance_tag_parent_id").append(" TEXT,");
                GrievancesTable.append("grievance_admin_id").append(" TEXT,");
                GrievancesTable.append("grievance_status_id").append(" TEXT,");
                GrievancesTable.append("grievance_visible_status").append(" NUMBER DEFAULT 0,");
                GrievancesTable.append("chat_type_id").append(" TEXT,");
                GrievancesTable.append("chat_type").append(" TEXT,");
                GrievancesTable.append("chat_response").append(" TEXT,");
                GrievancesTable.append("grievance_module_id").append(" TEXT,");
                // The delivery flag and the three read flags on the following lines all start at 0
                // for any row inserted without them.
                GrievancesTable.append("chat_is_delivered").append(" NUMBER DEFAULT 0,");
                GrievancesTable.append("chat_is_read").append(" NUMBER DEFAULT 0,");
                GrievancesTable.append("grievance_is_read_admin").append(" NUMBER DEFAULT 0,");
                GrievancesTable.append("grievance_is_read_user").append(" NUMBER DEFAULT 0,");
                // Both timestamp columns in this table are INTEGER, so they compare and sort
                // numerically.
                GrievancesTable.append("chat_timestamp").append(" INTEGER,");
                GrievancesTable.append("unix_timestamp").append(" INTEGER");
                GrievancesTable.append(')');
                db.execSQL(GrievancesTable.toString());
                Log.i(TAG, GrievancesTable.toString());

                // tag_id is plain TEXT and not unique, unlike the NUMBER UNIQUE ids of the other
                // tag tables, so insert never merges two rows with the same tag id here.
                StringBuilder GrievanceTagsTable = new StringBuilder();
                GrievanceTagsTable.append("CREATE TABLE ");
                GrievanceTagsTable.append("grievance_tags");
                GrievanceTagsTable.append('(');
                GrievanceTagsTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                GrievanceTagsTable.append("tag_id").append(" TEXT,");
                GrievanceTagsTable.append("tag_name").append(" TEXT,");
                GrievanceTagsTable.append("module_id").append(" TEXT,");
                GrievanceTagsTable.append("priority").append(" NUMBER DEFAULT 0,");
                GrievanceTagsTable.append("parent_tag_id").append(" TEXT");
                GrievanceTagsTable.append(')');
                db.execSQL(GrievanceTagsTable.toString());
                Log.i(TAG, GrievanceTagsTable.toString());

                // chat_entry_id is the only UNIQUE key among the grievance tables. A chat sent
                // again with the same entry id replaces the stored one, and is_delivered and
                // is_read return to 0 if the new values leave them out.
                StringBuilder GrievanceChatsTable = new StringBuilder();
                GrievanceChatsTable.append("CREATE TABLE ");
                GrievanceChatsTable.append("grievance_chats");
                GrievanceChatsTable.append('(');
                GrievanceChatsTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                GrievanceChatsTable.append("chat_entry_id").append(" TEXT UNIQUE,");
                GrievanceChatsTable.append("grievance_id").append(" TEXT,");
                GrievanceChatsTable.append("chat_content").append(" TEXT,");
                GrievanceChatsTable.append("module_id").append(" TEXT,");
                GrievanceChatsTable.append("chat_content_type").append(" TEXT,");
                GrievanceChatsTable.append("chat_timestamp").append(" INTEGER,");
                GrievanceChatsTable.append("file_path").append(" TEXT,");
                GrievanceChatsTable.append("thumbnail_url").append(" TEXT,");
                GrievanceChatsTable.append("thumbnail_path").append(" TEXT,");
                GrievanceChatsTable.append("admin_id").append(" TEXT,");
                GrievanceChatsTable.append("employee_id").append(" TEXT,");
                GrievanceChatsTable.append("is_delivered").append(" INTEGER DEFAULT 0,");
                GrievanceChatsTable.append("is_read").append(" INTEGER DEFAULT 0");
                GrievanceChatsTable.append(')');
                db.execSQL(GrievanceChatsTable.toString());
                Log.i(TAG, GrievanceChatsTable.toString());

                // Replace is keyed on _knowledge_bank_unique_id. _knowledge_bank_id is plain TEXT,
                // so one id can appear in several rows whose unique ids differ.
                StringBuilder KnowledgeBankTable = new StringBuilder();
                KnowledgeBankTable.append("CREATE TABLE ");
                KnowledgeBankTable.append("knowledgeBank");
                KnowledgeBankTable.append('(');
                KnowledgeBankTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                KnowledgeBankTable.append("_knowledge_bank_unique_id").append(" TEXT UNIQUE,");
                KnowledgeBankTable.append("_knowledge_bank_id").append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_is_optional").append(" NUMBER DEFAULT 0,");
                KnowledgeBankTable.append("_knowledge_bank_is_show_na").append(" NUMBER DEFAULT 0,");
                KnowledgeBankTable.append("_knowledge_bank_title").append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_desc")
                        .append(" TEXT ,");
                // NUMERIC, matching the NUMBER UNIQUE _knowledge_bank_tag_id in knowledgeBankTag,
                // so a join between the two compares numbers whether ids arrive as strings or
                // integers.
                KnowledgeBankTable.append("_knowledge_bank_tag_id")
                        .append(" NUMBER ,");
                KnowledgeBankTable.append("_knowledge_bank_file_id")
                        .append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_file_link")
                        .append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_file_path")
                        .append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_type")
                        .append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_keywords")
                        .append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_priority")
                        .append(" NUMBER DEFAULT 0 ,");
                KnowledgeBankTable.append("_knowledge_bank_module_id")
                        .append(" TEXT ,");
                KnowledgeBankTable.append("_knowledge_bank_file_size")
                        .append(" TEXT");
                KnowledgeBankTable.append(')');
                db.execSQL(KnowledgeBankTable.toString());

                Log.i(TAG, KnowledgeBankTable.toString());
    
                
            
    
            // _knowledge_bank_tag_id is the replace key. The table has both
            // _knowledge_bank_module_id and _knowledge_bank_tag_module_id; they are separate
            // columns, and a filter on one ignores the other.
            StringBuilder KnowledgeBankTagTable = new StringBuilder();
            KnowledgeBankTagTable.append("CREATE TABLE ");
            KnowledgeBankTagTable.append("knowledgeBankTag");
            KnowledgeBankTagTable.append('(');
            KnowledgeBankTagTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            KnowledgeBankTagTable.append("_knowledge_bank_tag_id").append(" NUMBER UNIQUE,");
            KnowledgeBankTagTable.append("_knowledge_bank_tag_name")
                    .append(" TEXT ,");
                KnowledgeBankTagTable.append("_knowledge_bank_module_id")
                        .append(" TEXT ,");
            KnowledgeBankTagTable.append("_knowledge_bank_tag_file_link")
                    .append(" TEXT ,");
                KnowledgeBankTagTable.append("_knowledge_bank_tag_file_path").append(" TEXT ,");
                KnowledgeBankTagTable.append("_knowledge_bank_tag_priority")
                        .append(" NUMBER DEFAULT 0 ,");
                KnowledgeBankTagTable.append("_knowledge_bank_tag_module_id")
                        .append(" TEXT ,");
                KnowledgeBankTagTable.append("_knowledge_bank_tag_parent_id")
                        .append(" TEXT");
            KnowledgeBankTagTable.append(')');
            db.execSQL(KnowledgeBankTagTable.toString());
    
            Log.i(TAG, KnowledgeBankTagTable.toString());


            // Same shape as knowledgeBank, keyed on _email_declaration_unique_id, with a file meta
            // column added. Its _email_declaration_tag_id is TEXT while the tag table's id is
            // NUMBER UNIQUE, so a join applies numeric affinity to this side.
            StringBuilder EmailDeclarationTable = new StringBuilder();
            EmailDeclarationTable.append("CREATE TABLE ");
            EmailDeclarationTable.append("emailDeclaration");
            EmailDeclarationTable.append('(');
            EmailDeclarationTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            EmailDeclarationTable.append("_email_declaration_unique_id").append(" TEXT UNIQUE,");
            EmailDeclarationTable.append("_email_declaration_id").append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_file_meta")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_title").append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_desc")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_tag_id")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_file_id")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_file_link")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_file_path")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_type")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_priority")
                    .append(" NUMBER DEFAULT 0 ,");
            EmailDeclarationTable.append("_email_declaration_module_id")
                    .append(" TEXT ,");
            EmailDeclarationTable.append("_email_declaration_file_size")
                    .append(" TEXT");
            EmailDeclarationTable.append(')');
            db.execSQL(EmailDeclarationTable.toString());

            Log.i(TAG, EmailDeclarationTable.toString());


            // Keyed on the NUMBER UNIQUE _email_declaration_tag_id, with the same pair of separate
            // module id columns as knowledgeBankTag.
            StringBuilder EmailDeclarationTagTable = new StringBuilder();
            EmailDeclarationTagTable.append("CREATE TABLE ");
            EmailDeclarationTagTable.append("emailDeclarationTag");
            EmailDeclarationTagTable.append('(');
            EmailDeclarationTagTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            EmailDeclarationTagTable.append("_email_declaration_tag_id").append(" NUMBER UNIQUE,");
            EmailDeclarationTagTable.append("_email_declaration_tag_name")
                    .append(" TEXT ,");
            EmailDeclarationTagTable.append("_email_declaration_module_id")
                    .append(" TEXT ,");
            EmailDeclarationTagTable.append("_email_declaration_tag_file_link")
                    .append(" TEXT ,");
            EmailDeclarationTagTable.append("_email_declaration_tag_file_path").append(" TEXT ,");
            EmailDeclarationTagTable.append("_email_declaration_tag_priority")
                    .append(" NUMBER DEFAULT 0 ,");
            EmailDeclarationTagTable.append("_email_declaration_tag_module_id")
                    .append(" TEXT ,");
            EmailDeclarationTagTable.append("_email_declaration_tag_parent_id")
                    .append(" TEXT");
            EmailDeclarationTagTable.append(')');
            db.execSQL(EmailDeclarationTagTable.toString());

            Log.i(TAG, EmailDeclarationTagTable.toString());



            // Keyed on _sales_assist_unique_id. File data does not live here: salesAssistFile has
            // its own file id and a tag id, but no _sales_assist_id column.
            StringBuilder SalesAssistTable = new StringBuilder();
            SalesAssistTable.append("CREATE TABLE ");
            SalesAssistTable.append("salesAssist");
            SalesAssistTable.append('(');
            SalesAssistTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            SalesAssistTable.append("_sales_assist_unique_id").append(" TEXT UNIQUE,");
            SalesAssistTable.append("_sales_assist_id").append(" TEXT ,");
            SalesAssistTable.append("_sales_assist_title").append(" TEXT ,");
            SalesAssistTable.append("_sales_assist_desc")
                    .append(" TEXT ,");
            SalesAssistTable.append("_sales_assist_tag_id")
                    .append(" NUMBER ,");
            SalesAssistTable.append("_sales_assist_type")
                    .append(" TEXT ,");
            SalesAssistTable.append("_sales_assist_module_id")
                    .append(" TEXT ,");
            SalesAssistTable.append("_sales_assist_priority")
                    .append(" NUMBER DEFAULT 0");
            SalesAssistTable.append(')');
            db.execSQL(SalesAssistTable.toString());

            Log.i(TAG, SalesAssistTable.toString());



            // Keyed on the NUMBER UNIQUE _sales_assist_tag_id, so "3" and 3 count as the same key
            // for replace.
            StringBuilder SalesAssistTagTable = new StringBuilder();
            SalesAssistTagTable.append("CREATE TABLE ");
            SalesAssistTagTable.append("salesAssistTag");
            SalesAssistTagTable.append('(');
            SalesAssistTagTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            SalesAssistTagTable.append("_sales_assist_tag_id").append(" NUMBER UNIQUE,");
            SalesAssistTagTable.append("_sales_assist_tag_name")
                    .append(" TEXT ,");
            SalesAssistTagTable.append("_sales_assist_module_id")
                    .append(" TEXT ,");
            SalesAssistTagTable.append("_sales_assist_tag_file_link")
                    .append(" TEXT ,");
            SalesAssistTagTable.append("_sales_assist_tag_file_path").append(" TEXT ,");
            SalesAssistTagTable.append("_sales_assist_tag_priority")
                    .append(" NUMBER DEFAULT 0 ,");
            SalesAssistTagTable.append("_sales_assist_tag_module_id")
                    .append(" TEXT ,");
            SalesAssistTagTable.append("_sales_assist_tag_parent_id")
                    .append(" TEXT");
            SalesAssistTagTable.append(')');
            db.execSQL(SalesAssistTagTable.toString());


            Log.i(TAG, SalesAssistTagTable.toString());



            // Keyed for replace on _sales_assist_file_id. _sales_assist_file_tag_id is TEXT while
            // the tag table's id is NUMERIC, so a join still matches by value.
            StringBuilder SalesAssistFileTable = new StringBuilder();
            SalesAssistFileTable.append("CREATE TABLE ");
            SalesAssistFileTable.append("salesAssistFile");
            SalesAssistFileTable.append('(');
            SalesAssistFileTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            SalesAssistFileTable.append("_sales_assist_file_id").append(" TEXT UNIQUE,");
            SalesAssistFileTable.append("_sales_assist_file_link").append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_meta")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_path").append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_size")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_thumb_file_path")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_tag_id")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_type")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_name")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_priority")
                    .append(" NUMBER DEFAULT 0 ,");
            SalesAssistFileTable.append("_sales_assist_file_module_id")
                    .append(" TEXT ,");
            SalesAssistFileTable.append("_sales_assist_file_thumb_file_link")
                    .append(" TEXT");
            SalesAssistFileTable.append(')');
            db.execSQL(SalesAssistFileTable.toString());


            Log.i(TAG, SalesAssistFileTable.toString());




            // Each row holds a URL, a JSON string, a request type and a flag defaulting to 0. Only
            // _id is unique, so every insert appends. Reading rows back in insertion order needs
            // ORDER BY _id, since SQLite promises no order otherwise.
            StringBuilder OfflineSyncTable = new StringBuilder();
            OfflineSyncTable.append("CREATE TABLE ");
            OfflineSyncTable.append("offlineSync");
            OfflineSyncTable.append('(');
            OfflineSyncTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            OfflineSyncTable.append("_offline_sync_url").append(" TEXT ,");
            OfflineSyncTable.append("_offline_sync_json")
                    .append(" TEXT ,");
            OfflineSyncTable.append("_offline_sync_request_type")
                    .append(" TEXT ,");
                OfflineSyncTable.append("_offline_sync_flag")
                        .append(" NUMBER DEFAULT 0");
            OfflineSyncTable.append(')');
            db.execSQL(OfflineSyncTable.toString());

            Log.i(TAG, OfflineSyncTable.toString());



            // As in offlineSync, only _id is unique, so every report inserted is a new row. Its
            // _offline_sync_flag column has the same name as the one in offlineSync, so a
            // selection written for one table also parses against the other.
            StringBuilder OfflineReportTable = new StringBuilder();
            OfflineReportTable.append("CREATE TABLE ");
            OfflineReportTable.append("offlineReport");
            OfflineReportTable.append('(');
            OfflineReportTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            OfflineReportTable.append("_offline_module_id").append(" TEXT ,");
            OfflineReportTable.append("_offline_broadcast_id")
                    .append(" TEXT ,");
            OfflineReportTable.append("_offline_action_value")
                    .append(" TEXT ,");
            OfflineReportTable.append("_offline_action_id")
                    .append(" TEXT ,");
            OfflineReportTable.append("_offline_api_type")
                    .append(" TEXT ,");
            OfflineReportTable.append("_offline_timestamp")
                    .append(" TEXT ,");
            OfflineReportTable.append("_offline_sync_flag")
                    .append(" NUMBER DEFAULT 0");
            OfflineReportTable.append(')');
            db.execSQL(OfflineReportTable.toString());


            Log.i(TAG, OfflineReportTable.toString());




            // Rows hold a JSON string under a _tag with a text timestamp. _tag is not unique, so
            // saving twice under one tag leaves two rows. A reader that wants one must choose
            // between them, for example by highest _id.
            StringBuilder JsonTable = new StringBuilder();
            JsonTable.append("CREATE TABLE ");
            JsonTable.append("stringifyJson");
            JsonTable.append('(');
            JsonTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            JsonTable.append("_json").append(" TEXT ,");
            JsonTable.append("_tag")
                    .append(" TEXT ,");
            JsonTable.append("_timeStamp")
                    .append(" TEXT");
            JsonTable.append(')');
            db.execSQL(JsonTable.toString());

            Log.i(TAG, JsonTable.toString());



            // Two separate UNIQUE columns. INSERT OR REPLACE deletes every existing row that
            // clashes on either. Example: inserting unq 'A' with field 'F2', when row 1 has unq
            // 'A' and row 2 has field 'F2', removes both rows and leaves one new row.
            StringBuilder RcuCaptureTable = new StringBuilder();
            RcuCaptureTable.append("CREATE TABLE ");
            RcuCaptureTable.append("rcuCapture");
            RcuCaptureTable.append('(');
            RcuCaptureTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            RcuCaptureTable.append("_rcu_unq_id").append(" TEXT UNIQUE,");
            RcuCaptureTable.append("_rcu_field_id").append(" TEXT UNIQUE,");
            RcuCaptureTable.append("_rcu_type_id").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_type_name").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_type_element").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_priority").append(" NUMBER DEFAULT 0 ,");
            RcuCaptureTable.append("_rcu_tag_priority").append(" NUMBER DEFAULT 0 ,");
            RcuCaptureTable.append("_rcu_tag_name").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_tag_id").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_label").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_hint").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_default").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_default_date").append(" TEXT ,");
            // Hidden and required are NUMERIC flags defaulting to 0. The priorities above also
            // default to 0, so rows without them sort together.
            RcuCaptureTable.append("_rcu_hidden").append(" NUMBER DEFAULT 0 ,");
            RcuCaptureTable.append("_rcu_min").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_max").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_required").append(" NUMBER DEFAULT 0 ,");
            RcuCaptureTable.append("_rcu_select_type").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_options").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_value_others").append(" TEXT ,");
            RcuCaptureTable.append("_rcu_module_id").append(" TEXT");


            RcuCaptureTable.append(')');
            db.execSQL(RcuCaptureTable.toString());

            Log.i(TAG, RcuCaptureTable.toString());




            // Nothing but _id is unique, so every save appends. _rcusave_unq_id_ and
            // _rcusave_title_ end in an underscore, and _rcusave_unq_id_ is a different column
            // from _rcusave_unq_id on the line before.
            StringBuilder RcuCaptureSaveTable = new StringBuilder();
            RcuCaptureSaveTable.append("CREATE TABLE ");
            RcuCaptureSaveTable.append("rcuCaptureSave");
            RcuCaptureSaveTable.append('(');
            RcuCaptureSaveTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            RcuCaptureSaveTable.append("_rcusave_unq_id").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_unq_id_").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_field_id").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_title_").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_type_element").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_label").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_created").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_updated").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_module_id").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_value").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_value_others").append(" TEXT ,");
            RcuCaptureSaveTable.append("_rcusave_value_position").append(" TEXT");
            RcuCaptureSaveTable.append(')');
            db.execSQL(RcuCaptureSaveTable.toString());

            Log.i(TAG, RcuCaptureSaveTable.toString());




                // Keyed for replace on the NUMBER UNIQUE _banner_id. _banner_priority is NUMERIC
                // with default 0, so it sorts by value.
                StringBuilder BannerTable = new StringBuilder();
                BannerTable.append("CREATE TABLE ");
                BannerTable.append("banner");
                BannerTable.append('(');
                BannerTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                BannerTable.append("_banner_id").append(" NUMBER UNIQUE,");
                BannerTable.append("_banner_link").append(" TEXT ,");
                BannerTable.append("_banner_path").append(" TEXT ,");
                BannerTable.append("_banner_priority").append(" NUMBER DEFAULT 0 ,");
                BannerTable.append("_banner_title").append(" TEXT");
                BannerTable.append(')');
                db.execSQL(BannerTable.toString());

                Log.i(TAG, BannerTable.toString());


                // Keyed on the TEXT UNIQUE _notification_id. Replacing a notification resets
                // _notification_is_read to 0 unless the new values include it.
                StringBuilder NotificationTable = new StringBuilder();
                NotificationTable.append("CREATE TABLE ");
                NotificationTable.append("notification");
                NotificationTable.append('(');
                NotificationTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                NotificationTable.append("_notification_id").append(" TEXT UNIQUE,");
                NotificationTable.append("_notification_broadcast_id").append(" TEXT ,");
                NotificationTable.append("_notification_module_id").append(" TEXT ,");
                NotificationTable.append("_notification_module_name").append(" TEXT ,");
                NotificationTable.append("_notification_module_clientname").append(" TEXT ,");
                NotificationTable.append("_notification_employee_id").append(" TEXT ,");
                NotificationTable.append("_notification_message").append(" TEXT ,");
                NotificationTable.append("_notification_timestamp").append(" TEXT ,");
                // A second timestamp column whose name differs from the one above only by a
                // trailing underscore. Both are TEXT, so each sorts as strings.
                NotificationTable.append("_notification_timestamp_").append(" TEXT ,");
                NotificationTable.append("_notification_type").append(" TEXT ,");
                NotificationTable.append("_notification_is_read").append(" NUMBER DEFAULT 0 ,");
                NotificationTable.append("_notification_title").append(" TEXT");
                NotificationTable.append(')');
                db.execSQL(NotificationTable.toString());

                Log.i(TAG, NotificationTable.toString());
    
                
            
    
                // Same layout as dortevex, keyed for replace on _quiz_id, without its link name,
                // action, comment and total columns.
                StringBuilder QuizTable = new StringBuilder();
            QuizTable.append("CREATE TABLE ");
            QuizTable.append("quiz");
            QuizTable.append('(');
            QuizTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");;
                QuizTable.append("_quiz_id").append(" INTEGER UNIQUE,");
                QuizTable.append("_quiz_title").append(" TEXT ,");
                QuizTable.append("_quiz_by").append(" TEXT ,");
                QuizTable.append("_quiz_desc")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_view_count")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_date")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_time")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_type")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_date_formatted").append(" INTEGER ,");
                QuizTable.append("_quiz_time_formatted").append(" INTEGER ,");
                QuizTable.append("_quiz_is_read").append(" NUMBER DEFAULT 0,");
                QuizTable.append("_quiz_is_sharing").append(" NUMBER DEFAULT 0,");
                QuizTable.append("_quiz_is_share").append(" NUMBER DEFAULT 0,");
                QuizTable.append("_quiz_is_like").append(" NUMBER DEFAULT 0,");
                QuizTable.append("_quiz_is_downloadable").append(" NUMBER DEFAULT 1,");
                QuizTable.append("_quiz_read_no")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_share_no")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_seen_no")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_link")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_file_id")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_unix_timestamp")
                        .append(" INTEGER ,");
                QuizTable.append("_quiz_expiry_date")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_module_id")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_tag_id")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_subtag_id")
                        .append(" TEXT ,");
                QuizTable.append("_quiz_expiry_time")
                        .append(" TEXT");
                QuizTable.append(')');
                db.execSQL(QuizTable.toString());
    
                Log.i(TAG, QuizTable.toString());
    
                
            
    
            // Mirrors trainingQuiz without its course id, title and score percent columns; replace
            // is keyed on _quiz_question_unique_queid. Here _quiz_question_queid is INTEGER, while
            // the matching trainingQuiz column is TEXT.
            StringBuilder QuizQuestionTable = new StringBuilder();
            QuizQuestionTable.append("CREATE TABLE ");
            QuizQuestionTable.append("quizQuestion");
            QuizQuestionTable.append('(');
            QuizQuestionTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            QuizQuestionTable.append("_quiz_question_unique_queid").append(" TEXT UNIQUE,");
            QuizQuestionTable.append("_quiz_question_queid")
                    .append(" INTEGER ,");
                QuizQuestionTable.append("_quiz_type")
                        .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_id").append(" INTEGER ,");
                QuizQuestionTable.append("_quiz_order_id").append("  NUMBER DEFAULT 0,");
            QuizQuestionTable.append("_quiz_question_question").append(" TEXT ,");
            QuizQuestionTable.append("_quiz_question_type")
                    .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_type_id").append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_type_name")
                        .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_type_element")
                        .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_attempt").append(" NUMBER DEFAULT 0,");
                QuizQuestionTable.append("_quiz_question_attempt_count").append(" NUMBER DEFAULT 0,");
            QuizQuestionTable.append("_quiz_question_passing_points").append(" NUMBER DEFAULT 0,");
            QuizQuestionTable.append("_quiz_question_score")
                    .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_answer")
                        .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_answer_id")
                        .append(" TEXT ,");
            QuizQuestionTable.append("_quiz_correct_option").append(" TEXT ,");
                QuizQuestionTable.append("_quiz_min")
                        .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_max")
                        .append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_duration").append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_time_used").append(" NUMBER DEFAULT 0,");
            // Defaults to 1, unlike trainingQuiz's is_optional, which defaults to 0.
            QuizQuestionTable.append("_quiz_is_optional").append(" NUMBER DEFAULT 1,");
                QuizQuestionTable.append("_quiz_question_module_id").append(" TEXT ,");
                QuizQuestionTable.append("_quiz_question_question_points").append(" TEXT");
            QuizQuestionTable.append(')');
            db.execSQL(QuizQuestionTable.toString());
    
                Log.i(TAG, QuizQuestionTable.toString());
    
                
            
    
                // Keyed on _quiz_option_unique_queid. _quiz_id here is TEXT while quiz stores
                // _quiz_id as INTEGER; a join reconciles them by applying INTEGER affinity to this
                // side.
                StringBuilder QuizOptionTable = new StringBuilder();
            QuizOptionTable.append("CREATE TABLE ");
            QuizOptionTable.append("quizOption");
            QuizOptionTable.append('(');
            QuizOptionTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");;
                QuizOptionTable.append("_quiz_option_unique_queid").append(" TEXT UNIQUE,");
                QuizOptionTable.append("_quiz_id_option_que_id")
                        .append(" TEXT ,");
                QuizOptionTable.append("_quiz_option_id")
                        .append(" TEXT ,");
                QuizOptionTable.append("_quiz_option_queid").append(" INTEGER ,");
                QuizOptionTable.append("_quiz_id")
                        .append(" TEXT ,");
                QuizOptionTable.append("_quiz_type")
                        .append(" TEXT ,");
                QuizOptionTable.append("_quiz_option_type").append(" TEXT ,");
                QuizOptionTable.append("_quiz_option_module_id")
                        .append(" TEXT ,");
                QuizOptionTable.append("_quiz_option_option")
                        .append(" TEXT");
            QuizOptionTable.append(')');
            db.execSQL(QuizOptionTable.toString());
    
                Log.i(TAG, QuizOptionTable.toString());
    
                
            
    
                // Same layout as quiz with attempt limit and attempt count columns, keyed for
                // replace on _feedback_id.
                StringBuilder FeedbackTable = new StringBuilder();
            FeedbackTable.append("CREATE TABLE ");
            FeedbackTable.append("feedback");
            FeedbackTable.append('(');
            FeedbackTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            FeedbackTable.append("_feedback_id").append(" INTEGER UNIQUE,");
            FeedbackTable.append("_feedback_title").append(" TEXT ,");
            FeedbackTable.append("_feedback_by").append(" TEXT ,");
            FeedbackTable.append("_feedback_desc")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_view_count")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_date")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_time")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_type")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_date_formatted").append(" INTEGER ,");
            FeedbackTable.append("_feedback_time_formatted").append(" INTEGER ,");
            FeedbackTable.append("_feedback_is_read").append(" NUMBER DEFAULT 0,");
            FeedbackTable.append("_feedback_is_sharing").append(" NUMBER DEFAULT 0,");
            FeedbackTable.append("_feedback_is_share").append(" NUMBER DEFAULT 0,");
            FeedbackTable.append("_feedback_is_like").append(" NUMBER DEFAULT 0,");
            FeedbackTable.append("_feedback_is_downloadable").append(" NUMBER DEFAULT 1,");
            FeedbackTable.append("_feedback_read_no")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_share_no")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_seen_no")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_attempt_limit")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_attempt_count")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_link")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_file_id")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_unix_timestamp")
                    .append(" INTEGER ,");
            FeedbackTable.append("_feedback_expiry_date")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_subtag_id")
                    .append(" TEXT ,");
            FeedbackTable.append("_feedback_tag_id")
                    .append(" TEXT ,");
                FeedbackTable.append("_feedback_module_id")
                        .append(" TEXT ,");
                FeedbackTable.append("_feedback_expiry_time")
                        .append(" TEXT");
            FeedbackTable.append(')');
            db.execSQL(FeedbackTable.toString());
    
            Log.i(TAG, FeedbackTable.toString());
    
                
            
    
                // Same columns as quizQuestion with feedback prefixes, keyed on
                // _feedback_question_unique_queid. Its is_optional also defaults to 1.
                StringBuilder FeedbackQuestionTable = new StringBuilder();
            FeedbackQuestionTable.append("CREATE TABLE ");
            FeedbackQuestionTable.append("feedbackQuestion");
            FeedbackQuestionTable.append('(');
            FeedbackQuestionTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            FeedbackQuestionTable.append("_feedback_question_unique_queid").append(" TEXT UNIQUE,");
            FeedbackQuestionTable.append("_feedback_question_queid")
                    .append(" INTEGER ,");
            FeedbackQuestionTable.append("_feedback_type")
                    .append(" TEXT ,");
            FeedbackQuestionTable.append("_feedback_id").append(" INTEGER ,");
            FeedbackQuestionTable.append("_feedback_order_id").append("  NUMBER DEFAULT 0,");
            FeedbackQuestionTable.append("_feedback_question_question").append(" TEXT ,");
            FeedbackQuestionTable.append("_feedback_question_type")
                    .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_type_id").append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_type_name")
                        .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_type_element")
                        .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_attempt").append(" NUMBER DEFAULT 0,");
                FeedbackQuestionTable.append("_feedback_question_attempt_count").append(" NUMBER DEFAULT 0,");
            FeedbackQuestionTable.append("_feedback_question_passing_points").append(" NUMBER DEFAULT 0,");
            FeedbackQuestionTable.append("_feedback_question_score")
                    .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_answer")
                        .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_answer_id")
                        .append(" TEXT ,");
            FeedbackQuestionTable.append("_feedback_correct_option").append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_min")
                        .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_max")
                        .append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_duration").append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_time_used").append(" NUMBER DEFAULT 0,");
            FeedbackQuestionTable.append("_feedback_is_optional").append(" NUMBER DEFAULT 1,");
                FeedbackQuestionTable.append("_feedback_question_module_id").append(" TEXT ,");
                FeedbackQuestionTable.append("_feedback_question_question_points").append(" TEXT");
            FeedbackQuestionTable.append(')');
            db.execSQL(FeedbackQuestionTable.toString());
    
                Log.i(TAG, FeedbackQuestionTable.toString());
    
                
            
    
                // Keyed on _feedback_option_unique_queid. _feedback_id here is TEXT, while the
                // feedback table stores _feedback_id as INTEGER.
                StringBuilder FeedbackOptionTable = new StringBuilder();
            FeedbackOptionTable.append("CREATE TABLE ");
            FeedbackOptionTable.append("feedbackOption");
            FeedbackOptionTable.append('(');
            FeedbackOptionTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");;
            FeedbackOptionTable.append("_feedback_option_unique_queid").append(" TEXT UNIQUE,");
            FeedbackOptionTable.append("_feedback_id_option_que_id")
                    .append(" TEXT ,");
            FeedbackOptionTable.append("_feedback_option_id")
                    .append(" TEXT ,");
            FeedbackOptionTable.append("_feedback_option_queid").append(" INTEGER ,");
            FeedbackOptionTable.append("_feedback_id")
                    .append(" TEXT ,");
            FeedbackOptionTable.append("_feedback_type")
                    .append(" TEXT ,");
                FeedbackOptionTable.append("_feedback_option_type").append(" TEXT ,");
                FeedbackOptionTable.append("_feedback_option_module_id")
                        .append(" TEXT ,");
                FeedbackOptionTable.append("_feedback_option_option")
                        .append(" TEXT");
            FeedbackOptionTable.append(')');
            db.execSQL(FeedbackOptionTable.toString());
    
                Log.i(TAG, FeedbackOptionTable.toString());
    
                
            
    
                // Keyed on the TEXT UNIQUE _module_id. The priority, group id, group flag and
                // unread columns are NUMERIC with default 0, while the tag-list and filter flags
                // further down are TEXT with no default.
                StringBuilder ModuleTable = new StringBuilder();
            ModuleTable.append("CREATE TABLE ");
            ModuleTable.append("module");
            ModuleTable.append('(');
            ModuleTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");;
            ModuleTable.append("_module_id").append(" TEXT UNIQUE,");
            ModuleTable.append("_module_client_name").append(" TEXT ,");
            ModuleTable.append("_module_name").append(" TEXT ,");
            ModuleTable.append("_module_icon_color")
                    .append(" TEXT ,");
            ModuleTable.append("_module_priority").append(" NUMBER DEFAULT 0,");
            ModuleTable.append("_module_icon_name")
                    .append(" TEXT ,");
            ModuleTable.append("_module_icon_path")
                    .append(" TEXT ,");
            ModuleTable.append("_module_color")
                    .append(" TEXT ,");
            ModuleTable.append("_module_group_id").append(" NUMBER DEFAULT 0,");
            ModuleTable.append("_module_is_group").append(" NUMBER DEFAULT 0,");
            // Because insert replaces whole rows, a module sent again without _module_unread comes
            // back with 0 here.
            ModuleTable.append("_module_unread").append(" NUMBER DEFAULT 0,");
            ModuleTable.append("_module_icon_url").append(" TEXT ,");
            ModuleTable.append("_module_tag_template_type")
                    .append(" TEXT ,");
            // TEXT without a default, so an unset value is NULL and matches neither = 'true' nor =
            // 'false'.
            ModuleTable.append("_module_is_tag_list_enabled")
                    .append(" TEXT ,");
                ModuleTable.append("_module_is_filter_enabled")
                        .append(" TEXT ,");
                ModuleTable.append("_module_broadcast_tags")
                        .append(" TEXT");
            ModuleTable.append(')');
            db.execSQL(ModuleTable.toString());
    
            Log.i(TAG, ModuleTable.toString());
    
                
            
    
            // Same layout as quiz, keyed for replace on _target_id.
            StringBuilder TargetTable = new StringBuilder();
            TargetTable.append("CREATE TABLE ");
            TargetTable.append("target");
            TargetTable.append('(');
            TargetTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            TargetTable.append("_target_id").append(" INTEGER UNIQUE,");
            TargetTable.append("_target_title").append(" TEXT ,");
            TargetTable.append("_target_by").append(" TEXT ,");
            TargetTable.append("_target_desc")
                    .append(" TEXT ,");
            TargetTable.append("_target_view_count")
                    .append(" TEXT ,");
            TargetTable.append("_target_date")
                    .append(" TEXT ,");
            TargetTable.append("_target_time")
                    .append(" TEXT ,");
            TargetTable.append("_target_type")
                    .append(" TEXT ,");
            TargetTable.append("_target_date_formatted").append(" INTEGER ,");
            TargetTable.append("_target_time_formatted").append(" INTEGER ,");
            TargetTable.append("_target_is_read").append(" NUMBER DEFAULT 0,");
            TargetTable.append("_target_is_sharing").append(" NUMBER DEFAULT 0,");
            TargetTable.append("_target_is_share").append(" NUMBER DEFAULT 0,");
            TargetTable.append("_target_is_like").append(" NUMBER DEFAULT 0,");
            TargetTable.append("_target_is_downloadable").append(" NUMBER DEFAULT 1,");
            TargetTable.append("_target_read_no")
                    .append(" TEXT ,");
            TargetTable.append("_target_share_no")
                    .append(" TEXT ,");
            TargetTable.append("_target_seen_no")
                    .append(" TEXT ,");
            TargetTable.append("_target_link")
                    .append(" TEXT ,");
            TargetTable.append("_target_file_id")
                    .append(" TEXT ,");
            TargetTable.append("_target_unix_timestamp")
                    .append(" INTEGER ,");
            TargetTable.append("_target_expiry_date")
                    .append(" TEXT ,");
            TargetTable.append("_target_tag_id")
                    .append(" TEXT ,");
            TargetTable.append("_target_subtag_id")
                    .append(" TEXT ,");
                TargetTable.append("_target_module_id")
                        .append(" TEXT ,");
                TargetTable.append("_target_expiry_time")
                        .append(" TEXT");
            TargetTable.append(')');
            db.execSQL(TargetTable.toString());
    
            Log.i(TAG, TargetTable.toString());
    
                
            
    
                // Same shape as dortevexFileInfo under target names, keyed for replace on
                // _target_file_id, with _target_id free to repeat.
                StringBuilder TargetFileTable = new StringBuilder();
            TargetFileTable.append("CREATE TABLE ");
            TargetFileTable.append("targetFileInfo");
            TargetFileTable.append('(');
            TargetFileTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            TargetFileTable.append("_target_id").append(" INTEGER ,");
            TargetFileTable.append("_target_file_id").append(" TEXT UNIQUE,");
            TargetFileTable.append("_target_file_link")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_lang")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_path")
                    .append(" TEXT ,");

            TargetFileTable.append("_target_file_size")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_thumbnail_link")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_thumbnail_path")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_name")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_duration")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_pages")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_read_duration")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_file_is_default").append(" NUMBER DEFAULT 0,");
            TargetFileTable.append("_target_live_stream")
                    .append(" TEXT ,");
            TargetFileTable.append("_target_live_stream_youtube")
                    .append(" TEXT ,");
                TargetFileTable.append("_target_file_module_id")
                        .append(" TEXT ,");
                TargetFileTable.append("_target_file_append")
                        .append(" TEXT");
            TargetFileTable.append(')');
            db.execSQL(TargetFileTable.toString());
    
                Log.i(TAG, TargetFileTable.toString());

                // Two UNIQUE columns, as in rcuCapture, so one insert can remove up to two old
                // rows: one matching _points_unq_id and one matching _points_field_id.
                StringBuilder PointsTable = new StringBuilder();
                PointsTable.append("CREATE TABLE ");
                PointsTable.append("points");
                PointsTable.append('(');
                PointsTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                PointsTable.append("_points_unq_id").append(" TEXT UNIQUE,");
                PointsTable.append("_points_field_id").append(" TEXT UNIQUE,");
                PointsTable.append("_points_priority").append(" NUMBER DEFAULT 0 ,");
                PointsTable.append("_points_tag_priority").append(" NUMBER DEFAULT 0 ,");
                // Both flags are NUMERIC with default 0, so a points row written without them
                // stores 0.
                PointsTable.append("_points_is_multiple_allowed").append(" NUMBER DEFAULT 0 ,");
                PointsTable.append("_points_is_depend_broadcast").append(" NUMBER DEFAULT 0 ,");
                PointsTable.append("_points_action_id").append(" TEXT ,");
                PointsTable.append("_points_label_activity").append(" TEXT ,");
                PointsTable.append("_points_value").append(" TEXT ,");
                PointsTable.append("_points_tag_name").append(" TEXT ,");
                PointsTable.append("_points_tag_id").append(" TEXT ,");
                PointsTable.append("_points_label").append(" TEXT ,");
                PointsTable.append("_points_module_id").append(" TEXT");
                PointsTable.append(')');
                db.execSQL(PointsTable.toString());

                Log.i(TAG, PointsTable.toString());


                // Keyed on _readunread_unq_id. The totals and completion percent are TEXT, so
                // ordering by percent compares strings, and '100' sorts before '20'.
                StringBuilder ReadUnreadTable = new StringBuilder();
                ReadUnreadTable.append("CREATE TABLE ");
                ReadUnreadTable.append("readUnread");
                ReadUnreadTable.append('(');
                ReadUnreadTable.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                ReadUnreadTable.append("_readunread_unq_id").append(" TEXT UNIQUE,");
                ReadUnreadTable.append("_readunread_priority").append(" NUMBER DEFAULT 0 ,");
                ReadUnreadTable.append("_readunread_completion_percent").append(" TEXT ,");
                ReadUnreadTable.append("_readunread_total_broadcast").append(" TEXT ,");
                ReadUnreadTable.append("_readunread_total_read").append(" TEXT ,");
                ReadUnreadTable.append("_readunread_total_unread").append(" TEXT ,");
                ReadUnreadTable.append("_readunread_module_name").append(" TEXT ,");
                ReadUnreadTable.append("_readunread_module_clientname").append(" TEXT ,");
                ReadUnreadTable.append("_readunread_module_id").append(" TEXT");
                ReadUnreadTable.append(')');
                db.execSQL(ReadUnreadTable.toString());

                Log.i(TAG, ReadUnreadTable.toString());


                // Index creation follows all table creation, since each index needs its table.
                // _dortevex_id already carries a UNIQUE constraint, which SQLite backs with its
                // own automatic index. This named index checks the same rule again, and
                // CONFLICT_REPLACE resolves a clash against either one.
                StringBuilder DortevexIndexQuery = new StringBuilder();
                DortevexIndexQuery.append("CREATE UNIQUE INDEX ");
                DortevexIndexQuery.append("_id_unique_dortevex");
                DortevexIndexQuery.append(" ON ");
                DortevexIndexQuery.append("dortevex");
                DortevexIndexQuery.append(' ');
                DortevexIndexQuery.append('(');
                DortevexIndexQuery.append("_dortevex_id").append(" ASC");
                DortevexIndexQuery.append(')');
                db.execSQL(DortevexIndexQuery.toString());

                Log.i(TAG, DortevexIndexQuery.toString());



                // Dropping recruitment in onUpgrade removes this index along with the table, so it
                // needs no DROP INDEX of its own there.
                StringBuilder recuitmentIndexQuery = new StringBuilder();
                recuitmentIndexQuery.append("CREATE UNIQUE INDEX ");
                recuitmentIndexQuery.append("_id_unique_recruitment");
                recuitmentIndexQuery.append(" ON ");
                recuitmentIndexQuery.append("recruitment");
                recuitmentIndexQuery.append(' ');
                recuitmentIndexQuery.append('(');
                recuitmentIndexQuery.append("_recruitment_id").append(" ASC");
                recuitmentIndexQuery.append(')');
                db.execSQL(recuitmentIndexQuery.toString());

                Log.i(TAG, recuitmentIndexQuery.toString());



                StringBuilder TrainingIndexQuery = new StringBuilder();
                TrainingIndexQuery.append("CREATE UNIQUE INDEX ");
                TrainingIndexQuery.append("_id_unique_training");
                TrainingIndexQuery.append(" ON ");
                TrainingIndexQuery.append("training");
                TrainingIndexQuery.append(' ');
                TrainingIndexQuery.append('(');
                TrainingIndexQuery.append("_training_id").append(" ASC");
                TrainingIndexQuery.append(')');
                db.execSQL(TrainingIndexQuery.toString());

                Log.i(TAG, TrainingIndexQuery.toString());



                StringBuilder EventIndexQuery = new StringBuilder();
                EventIndexQuery.append("CREATE UNIQUE INDEX ");
                EventIndexQuery.append("_id_unique_event");
                EventIndexQuery.append(" ON ");
                EventIndexQuery.append("event");
                EventIndexQuery.append(' ');
                EventIndexQuery.append('(');
                EventIndexQuery.append("_event_id").append(" ASC");
                EventIndexQuery.append(')');
                db.execSQL(EventIndexQuery.toString());

                Log.i(TAG, EventIndexQuery.toString());


                // Like the recruitment index, this one goes away when onUpgrade drops the
                // conference table.
                StringBuilder ConferenceIndexQuery = new StringBuilder();
                ConferenceIndexQuery.append("CREATE UNIQUE INDEX ");
                ConferenceIndexQuery.append("_id_unique_conference");
                ConferenceIndexQuery.append(" ON ");
                ConferenceIndexQuery.append("conference");
                ConferenceIndexQuery.append(' ');
                ConferenceIndexQuery.append('(');
                ConferenceIndexQuery.append("_conference_id").append(" ASC");
                ConferenceIndexQuery.append(')');
                db.execSQL(ConferenceIndexQuery.toString());

                Log.i(TAG, ConferenceIndexQuery.toString());

    
                
                
                // Indexes the replace key of dortevexFileInfo and leaves _dortevex_id free to
                // repeat across a parent's files.
                StringBuilder dortevexFileIndex = new StringBuilder();
                dortevexFileIndex.append("CREATE UNIQUE INDEX ");
                dortevexFileIndex.append("_id_unique_dortevex_file");
                dortevexFileIndex.append(" ON ");
                dortevexFileIndex.append("dortevexFileInfo");
                dortevexFileIndex.append(' ');
                dortevexFileIndex.append('(');
                dortevexFileIndex.append("_dortevex_file_id").append(" ASC");
                dortevexFileIndex.append(')');
                db.execSQL(dortevexFileIndex.toString());
    
                Log.i(TAG, dortevexFileIndex.toString());
    
                
            
    
                StringBuilder trainingFileIndex = new StringBuilder();
                trainingFileIndex.append("CREATE UNIQUE INDEX ");
                trainingFileIndex.append("_id_unique_training_file");
                trainingFileIndex.append(" ON ");
                trainingFileIndex.append("trainingFileInfo");
                trainingFileIndex.append(' ');
                trainingFileIndex.append('(');
                trainingFileIndex.append("_training_file_id").append(" ASC");
                trainingFileIndex.append(')');
                db.execSQL(trainingFileIndex.toString());
    
                Log.i(TAG, trainingFileIndex.toString());
    
                
            
    
                // Indexes the question id, the column that decides replacement in
                // dortevexFeedback; _dortevex_feedback_id stays free to repeat.
                StringBuilder dortevexFeedbackIndex = new StringBuilder();
                dortevexFeedbackIndex.append("CREATE UNIQUE INDEX ");
                dortevexFeedbackIndex.append("_id_unique_dortevex_feedback");
                dortevexFeedbackIndex.append(" ON ");
                dortevexFeedbackIndex.append("dortevexFeedback");
                dortevexFeedbackIndex.append(' ');
                dortevexFeedbackIndex.append('(');
                dortevexFeedbackIndex.append("_dortevex_feedback_queid").append(" ASC");
                dortevexFeedbackIndex.append(')');
                db.execSQL(dortevexFeedbackIndex.toString());
    
                Log.i(TAG, dortevexFeedbackIndex.toString());
    
                
            
    
                // Built on the unique question id, not on _training_quiz_queid, so two rows may
                // still share a queid.
                StringBuilder TrainingQuizIndex = new StringBuilder();
            TrainingQuizIndex.append("CREATE UNIQUE INDEX ");
            TrainingQuizIndex.append("_id_unique_training_quiz");
            TrainingQuizIndex.append(" ON ");
            TrainingQuizIndex.append("trainingQuiz");
            TrainingQuizIndex.append(' ');
            TrainingQuizIndex.append('(');
            TrainingQuizIndex.append("_training_quiz_unique_queid").append(" ASC");
            TrainingQuizIndex.append(')');
            db.execSQL(TrainingQuizIndex.toString());
    
                Log.i(TAG, TrainingQuizIndex.toString());
    
                
            
    
                StringBuilder TrainingOptionIndex = new StringBuilder();
            TrainingOptionIndex.append("CREATE UNIQUE INDEX ");
            TrainingOptionIndex.append("_id_unique_training_option");
            TrainingOptionIndex.append(" ON ");
            TrainingOptionIndex.append("trainingOption");
            TrainingOptionIndex.append(' ');
            TrainingOptionIndex.append('(');
            TrainingOptionIndex.append("_training_option_unique_queid").append(" ASC");
            TrainingOptionIndex.append(')');
            db.execSQL(TrainingOptionIndex.toString());
    
            Log.i(TAG, TrainingOptionIndex.toString());
    
                
            
    
                // Indexes _knowledge_bank_unique_id; _knowledge_bank_id stays non-unique.
                StringBuilder KnowledgeBankIndex = new StringBuilder();
            KnowledgeBankIndex.append("CREATE UNIQUE INDEX ");
            KnowledgeBankIndex.append("_id_unique_knowledge_bank");
            KnowledgeBankIndex.append(" ON ");
            KnowledgeBankIndex.append("knowledgeBank");
            KnowledgeBankIndex.append(' ');
            KnowledgeBankIndex.append('(');
            KnowledgeBankIndex.append("_knowledge_bank_unique_id").append(" ASC");
            KnowledgeBankIndex.append(')');
            db.execSQL(KnowledgeBankIndex.toString());
    
                Log.i(TAG, KnowledgeBankIndex.toString());
    
                
            
    
                StringBuilder KnowledgeBankTagIndex = new StringBuilder();
            KnowledgeBankTagIndex.append("CREATE UNIQUE INDEX ");
            KnowledgeBankTagIndex.append("_id_unique_knowledge_bank_tag");
            KnowledgeBankTagIndex.append(" ON ");
            KnowledgeBankTagIndex.append("knowledgeBankTag");
            KnowledgeBankTagIndex.append(' ');
            KnowledgeBankTagIndex.append('(');
            KnowledgeBankTagIndex.append("_knowledge_bank_tag_id").append(" ASC");
            KnowledgeBankTagIndex.append(')');
            db.execSQL(KnowledgeBankTagIndex.toString());
    
                Log.i(TAG, KnowledgeBankTagIndex.toString());


                StringBuilder SalesAssistIndex = new StringBuilder();
                SalesAssistIndex.append("CREATE UNIQUE INDEX ");
                SalesAssistIndex.append("_id_unique_sales_assist");
                SalesAssistIndex.append(" ON ");
                SalesAssistIndex.append("salesAssist");
                SalesAssistIndex.append(' ');
                SalesAssistIndex.append('(');
                SalesAssistIndex.append("_sales_assist_unique_id").append(" ASC");
                SalesAssistIndex.append(')');
                db.execSQL(SalesAssistIndex.toString());

                Log.i(TAG, SalesAssistIndex.toString());



                StringBuilder SalesAssistTagIndex = new StringBuilder();
                SalesAssistTagIndex.append("CREATE UNIQUE INDEX ");
                SalesAssistTagIndex.append("_id_unique_sales_assist_tag");
                SalesAssistTagIndex.append(" ON ");
                SalesAssistTagIndex.append("salesAssistTag");
                SalesAssistTagIndex.append(' ');
                SalesAssistTagIndex.append('(');
                SalesAssistTagIndex.append("_sales_assist_tag_id").append(" ASC");
                SalesAssistTagIndex.append(')');
                db.execSQL(SalesAssistTagIndex.toString());

                Log.i(TAG, SalesAssistTagIndex.toString());

                StringBuilder SalesAssistFileIndex = new StringBuilder();
                SalesAssistFileIndex.append("CREATE UNIQUE INDEX ");
                SalesAssistFileIndex.append("_id_unique_sales_assist_file");
                SalesAssistFileIndex.append(" ON ");
                SalesAssistFileIndex.append("salesAssistFile");
                SalesAssistFileIndex.append(' ');
                SalesAssistFileIndex.append('(');
                SalesAssistFileIndex.append("_sales_assist_file_id").append(" ASC");
                SalesAssistFileIndex.append(')');
                db.execSQL(SalesAssistFileIndex.toString());

                Log.i(TAG, SalesAssistFileIndex.toString());


                // _id is the INTEGER PRIMARY KEY, the rowid, which is already unique. This index
                // therefore never rejects a row the primary key would accept, and offlineSync rows
                // still append on every insert.
                StringBuilder OfflineSyncIndex = new StringBuilder();
                OfflineSyncIndex.append("CREATE UNIQUE INDEX ");
                OfflineSyncIndex.append("_id_unique_offline_sync");
                OfflineSyncIndex.append(" ON ");
                OfflineSyncIndex.append("offlineSync");
                OfflineSyncIndex.append(' ');
                OfflineSyncIndex.append('(');
                OfflineSyncIndex.append("_id").append(" ASC");
                OfflineSyncIndex.append(')');
                db.execSQL(OfflineSyncIndex.toString());

                Log.i(TAG, OfflineSyncIndex.toString());



                // Another index on _id only; stringifyJson rows still never clash on _tag.
                StringBuilder JsonIndex = new StringBuilder();
                JsonIndex.append("CREATE UNIQUE INDEX ");
                JsonIndex.append("_id_unique_stringify_json");
                JsonIndex.append(" ON ");
                JsonIndex.append("stringifyJson");
                JsonIndex.append(' ');
                JsonIndex.append('(');
                JsonIndex.append("_id").append(" ASC");
                JsonIndex.append(')');
                db.execSQL(JsonIndex.toString());

                Log.i(TAG, JsonIndex.toString());




                // Indexes _id only, so offlineReport rows still append on every insert.
                StringBuilder OfflineReportIndex = new StringBuilder();
                OfflineReportIndex.append("CREATE UNIQUE INDEX ");
                OfflineReportIndex.append("_id_unique_offline_report");
                OfflineReportIndex.append(" ON ");
                OfflineReportIndex.append("offlineReport");
                OfflineReportIndex.append(' ');
                OfflineReportIndex.append('(');
                OfflineReportIndex.append("_id").append(" ASC");
                OfflineReportIndex.append(')');
                db.execSQL(OfflineReportIndex.toString());

                Log.i(TAG, OfflineReportIndex.toString());

                // Indexes _banner_id, the column that already lets a re-sent banner replace its
                // old row.
                StringBuilder BannerIndex = new StringBuilder();
                BannerIndex.append("CREATE UNIQUE INDEX ");
                BannerIndex.append("_id_unique_banner");
                BannerIndex.append(" ON ");
                BannerIndex.append("banner");
                BannerIndex.append(' ');
                BannerIndex.append('(');
                BannerIndex.append("_banner_id").append(" ASC");
                BannerIndex.append(')');
                db.execSQL(BannerIndex.toString());

                Log.i(TAG, BannerIndex.toString());


                // Indexes _notification_id, the replace key for notifications.
                StringBuilder NotificationIndex = new StringBuilder();
                NotificationIndex.append("CREATE UNIQUE INDEX ");
                NotificationIndex.append("_id_unique_notification");
                NotificationIndex.append(" ON ");
                NotificationIndex.append("notification");
                NotificationIndex.append(' ');
                NotificationIndex.append('(');
                NotificationIndex.append("_notification_id").append(" ASC");
                NotificationIndex.append(')');
                db.execSQL(NotificationIndex.toString());

                Log.i(TAG, NotificationIndex.toString());

                
            
    
                // Indexes _quiz_id, which the column's UNIQUE constraint already keeps unique.
                StringBuilder QuizIndex = new StringBuilder();
            QuizIndex.append("CREATE UNIQUE INDEX ");
            QuizIndex.append("_id_unique_quiz");
            QuizIndex.append(" ON ");
            QuizIndex.append("quiz");
            QuizIndex.append(' ');
            QuizIndex.append('(');
            QuizIndex.append("_quiz_id").append(" ASC");
            QuizIndex.append(')');
            db.execSQL(QuizIndex.toString());
    
                Log.i(TAG, QuizIndex.toString());
    
                
            
    
                StringBuilder QuizQuestionIndex = new StringBuilder();
            QuizQuestionIndex.append("CREATE UNIQUE INDEX ");
            QuizQuestionIndex.append("_id_unique_quiz_question");
            QuizQuestionIndex.append(" ON ");
            QuizQuestionIndex.append("quizQuestion");
            QuizQuestionIndex.append(' ');
            QuizQuestionIndex.append('(');
            QuizQuestionIndex.append("_quiz_question_unique_queid").append(" ASC");
            QuizQuestionIndex.append(')');
            db.execSQL(QuizQuestionIndex.toString());
    
                Log.i(TAG, QuizQuestionIndex.toString());
    
                
            
    
                StringBuilder QuizOptionIndex = new StringBuilder();
            QuizOptionIndex.append("CREATE UNIQUE INDEX ");
            QuizOptionIndex.append("_id_unique_quiz_option");
            QuizOptionIndex.append(" ON ");
            QuizOptionIndex.append("quizOption");
            QuizOptionIndex.append(' ');
            QuizOptionIndex.append('(');
            QuizOptionIndex.append("_quiz_option_unique_queid").append(" ASC");
            QuizOptionIndex.append(')');
            db.execSQL(QuizOptionIndex.toString());
    
                Log.i(TAG, QuizOptionIndex.toString());
    
                
            
    
                StringBuilder FeedbackIndex = new StringBuilder();
            FeedbackIndex.append("CREATE UNIQUE INDEX ");
            FeedbackIndex.append("_id_unique_feedback");
            FeedbackIndex.append(" ON ");
            FeedbackIndex.append("feedback");
            FeedbackIndex.append(' ');
            FeedbackIndex.append('(');
            FeedbackIndex.append("_feedback_id").append(" ASC");
            FeedbackIndex.append(')');
            db.execSQL(FeedbackIndex.toString());
    
                Log.i(TAG, FeedbackIndex.toString());
    
                
            
    
            StringBuilder FeedbackQuestionIndex = new StringBuilder();
            FeedbackQuestionIndex.append("CREATE UNIQUE INDEX ");
            FeedbackQuestionIndex.append("_id_unique_feedback_question");
            FeedbackQuestionIndex.append(" ON ");
            FeedbackQuestionIndex.append("feedbackQuestion");
            FeedbackQuestionIndex.append(' ');
            FeedbackQuestionIndex.append('(');
            FeedbackQuestionIndex.append("_feedback_question_unique_queid").append(" ASC");
            FeedbackQuestionIndex.append(')');
            db.execSQL(FeedbackQuestionIndex.toString());
    
                Log.i(TAG, FeedbackQuestionIndex.toString());
    
                
            
    
                StringBuilder FeedbackOptionIndex = new StringBuilder();
            FeedbackOptionIndex.append("CREATE UNIQUE INDEX ");
            FeedbackOptionIndex.append("_id_unique_feedback_option");
            FeedbackOptionIndex.append(" ON ");
            FeedbackOptionIndex.append("feedbackOption");
            FeedbackOptionIndex.append(' ');
            FeedbackOptionIndex.append('(');
            FeedbackOptionIndex.append("_feedback_option_unique_queid").append(" ASC");
            FeedbackOptionIndex.append(')');
            db.execSQL(FeedbackOptionIndex.toString());
    
                Log.i(TAG, FeedbackOptionIndex.toString());
    
                
            
    
                StringBuilder EmailDeclarationIndex = new StringBuilder();
                EmailDeclarationIndex.append("CREATE UNIQUE INDEX ");
                EmailDeclarationIndex.append("_id_unique_email_declaration");
                EmailDeclarationIndex.append(" ON ");
                EmailDeclarationIndex.append("emailDeclaration");
                EmailDeclarationIndex.append(' ');
                EmailDeclarationIndex.append('(');
                EmailDeclarationIndex.append("_email_declaration_unique_id").append(" ASC");
                EmailDeclarationIndex.append(')');
                db.execSQL(EmailDeclarationIndex.toString());

                Log.i(TAG, EmailDeclarationIndex.toString());


                StringBuilder EmailDeclarationTagIndex = new StringBuilder();
                EmailDeclarationTagIndex.append("CREATE UNIQUE INDEX ");
                EmailDeclarationTagIndex.append("_id_unique_email_declaration_tag");
                EmailDeclarationTagIndex.append(" ON ");
                EmailDeclarationTagIndex.append("emailDeclarationTag");
                EmailDeclarationTagIndex.append(' ');
                EmailDeclarationTagIndex.append('(');
                EmailDeclarationTagIndex.append("_email_declaration_tag_id").append(" ASC");
                EmailDeclarationTagIndex.append(')');
                db.execSQL(EmailDeclarationTagIndex.toString());

                Log.i(TAG, EmailDeclarationTagIndex.toString());



                // Indexes _module_id, the column that lets a re-sent module replace its old row.
                StringBuilder ModuleIndex = new StringBuilder();
            ModuleIndex.append("CREATE UNIQUE INDEX ");
            ModuleIndex.append("_id_unique_module");
            ModuleIndex.append(" ON ");
            ModuleIndex.append("module");
            ModuleIndex.append(' ');
            ModuleIndex.append('(');
            ModuleIndex.append("_module_id").append(" ASC");
            ModuleIndex.append(')');
            db.execSQL(ModuleIndex.toString());
    
                Log.i(TAG, ModuleIndex.toString());
    
                
            
    
                // Indexes _id only, so rcuCaptureSave keeps appending one row per save.
                StringBuilder RcuCaptureSaveIndex = new StringBuilder();
                RcuCaptureSaveIndex.append("CREATE UNIQUE INDEX ");
                RcuCaptureSaveIndex.append("_id_unique_rcu_save");
                RcuCaptureSaveIndex.append(" ON ");
                RcuCaptureSaveIndex.append("rcuCaptureSave");
                RcuCaptureSaveIndex.append(' ');
                RcuCaptureSaveIndex.append('(');
                RcuCaptureSaveIndex.append("_id").append(" ASC");
                RcuCaptureSaveIndex.append(')');
                db.execSQL(RcuCaptureSaveIndex.toString());

                Log.i(TAG, RcuCaptureSaveIndex.toString());

                
            
    
            StringBuilder TargetIndex = new StringBuilder();
            TargetIndex.append("CREATE UNIQUE INDEX ");
            TargetIndex.append("_id_unique_target");
            TargetIndex.append(" ON ");
            TargetIndex.append("target");
            TargetIndex.append(' ');
            TargetIndex.append('(');
            TargetIndex.append("_target_id").append(" ASC");
            TargetIndex.append(')');
            db.execSQL(TargetIndex.toString());
    
            Log.i(TAG, TargetIndex.toString());
    
    
            // Last statement of the schema. After it, onCreate has built every table and index,
            // and the catch below is skipped.
            StringBuilder TargetFileIndex = new StringBuilder();
            TargetFileIndex.append("CREATE UNIQUE INDEX ");
            TargetFileIndex.append("_id_unique_target_file");
            TargetFileIndex.append(" ON ");
            TargetFileIndex.append("targetFileInfo");
            TargetFileIndex.append(' ');
            TargetFileIndex.append('(');
            TargetFileIndex.append("_target_file_id").append(" ASC");
            TargetFileIndex.append(')');
            db.execSQL(TargetFileIndex.toString());
    
            Log.i(TAG, TargetFileIndex.toString());

            } catch(Exception ex) {

                // Only the exception's toString reaches the log, not its stack trace, so the
                // message alone must identify the failure. The Log.i lines above show which
                // statements ran before it.
                FileLog.e(TAG, ex.toString());
            }
            
        }


        /**
         * Runs when the stored version is below DATABASE_VERSION, and from onDowngrade when it is
         * above. Both version numbers are ignored: going from 26 to 27 or from 1 to 27 does the
         * same full backup, drop, rebuild and restore. Cached rows not covered by the backups are
         * gone after any version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The outer try keeps any failure in the rebuild or the restores from escaping. The
            // failure is logged, and the helper still records the new version.
            try {

                // Back up pending drafts and offline data before all tables are dropped and recreated
                try {

                    // The backups receive db while the old tables still exist. They share one try,
                    // so a failure in the first skips the other two. The upgrade goes on
                    // regardless, and whatever was not copied is lost with the drops below.
                    Utilities.createBackUpOfRCUDrafts(db);
                    Utilities.createBackUpOfOfflineSync(db);
                    Utilities.createBackUpOfOfflineReport(db);

                } catch (Exception ex) {

                    FileLog.e(TAG, ex.toString());

                }


                // The drops share one try: if any DROP throws, the rest are skipped. onCreate
                // below then stops at the first table that still exists, since its CREATE TABLE
                // has no IF NOT EXISTS.
                try {

                    // Every table that onCreate creates has a DROP in this list. IF EXISTS turns a
                    // table missing from the old file into a no-op rather than an error.
                    db.execSQL("DROP TABLE IF EXISTS " + "dortevex");
                    db.execSQL("DROP TABLE IF EXISTS " + "recruitment");
                    db.execSQL("DROP TABLE IF EXISTS " + "training");
                    db.execSQL("DROP TABLE IF EXISTS " + "event");
                    db.execSQL("DROP TABLE IF EXISTS " + "conference");

                    db.execSQL("DROP TABLE IF EXISTS " + "knowledgeBank");

                    db.execSQL("DROP TABLE IF EXISTS " + "dortevexFileInfo");
                    db.execSQL("DROP TABLE IF EXISTS " + "dortevexCommentInfo");
                    db.execSQL("DROP TABLE IF EXISTS " + "trainingFileInfo");
                    db.execSQL("DROP TABLE IF EXISTS " + "dortevexFeedback");
                    db.execSQL("DROP TABLE IF EXISTS " + "trainingQuiz");
                    db.execSQL("DROP TABLE IF EXISTS " + "trainingOption");
                    db.execSQL("DROP TABLE IF EXISTS " + "knowledgeBankTag");
                    db.execSQL("DROP TABLE IF EXISTS " + "offlineSync");
                    db.execSQL("DROP TABLE IF EXISTS " + "stringifyJson");
                    db.execSQL("DROP TABLE IF EXISTS " + "rcuCapture");
                    db.execSQL("DROP TABLE IF EXISTS " + "salesAssist");
                    db.execSQL("DROP TABLE IF EXISTS " + "salesAssistTag");
                    db.execSQL("DROP TABLE IF EXISTS " + "salesAssistFile");
                    db.execSQL("DROP TABLE IF EXISTS " + "offlineReport");

                    db.execSQL("DROP TABLE IF EXISTS " + "banner");
                    db.execSQL("DROP TABLE IF EXISTS " + "notification");
                    db.execSQL("DROP TABLE IF EXISTS " + "quiz");
                    db.execSQL("DROP TABLE IF EXISTS " + "quizQuestion");
                    db.execSQL("DROP TABLE IF EXISTS " + "quizOption");
                    db.execSQL("DROP TABLE IF EXISTS " + "feedback");
                    db.execSQL("DROP TABLE IF EXISTS " + "feedbackQuestion");
                    db.execSQL("DROP TABLE IF EXISTS " + "feedbackOption");
                    db.execSQL("DROP TABLE IF EXISTS " + "emailDeclaration");
                    db.execSQL("DROP TABLE IF EXISTS " + "emailDeclarationTag");
                    db.execSQL("DROP TABLE IF EXISTS " + "module");
                    db.execSQL("DROP TABLE IF EXISTS " + "rcuCaptureSave");
                    db.execSQL("DROP TABLE IF EXISTS " + "target");
                    db.execSQL("DROP TABLE IF EXISTS " + "targetFileInfo");
                    db.execSQL("DROP TABLE IF EXISTS " + "award");
                    db.execSQL("DROP TABLE IF EXISTS " + "award_wishes");
                    db.execSQL("DROP TABLE IF EXISTS " + "leaderboard");
                    db.execSQL("DROP TABLE IF EXISTS " + "celebrations");
                    db.execSQL("DROP TABLE IF EXISTS " + "celebration_wishes");
                    db.execSQL("DROP TABLE IF EXISTS " + "grievances");
                    db.execSQL("DROP TABLE IF EXISTS " + "grievance_tags");
                    db.execSQL("DROP TABLE IF EXISTS " + "grievance_chats");
                    db.execSQL("DROP TABLE IF EXISTS " + "assessment");
                    db.execSQL("DROP TABLE IF EXISTS " + "assessmentFileInfo");
                    db.execSQL("DROP TABLE IF EXISTS " + "assessmentAttemptInfo");
                    db.execSQL("DROP TABLE IF EXISTS " + "assessmentSubmission");
                    db.execSQL("DROP TABLE IF EXISTS " + "points");
                    db.execSQL("DROP TABLE IF EXISTS " + "readUnread");

                    db.execSQL("DROP TABLE IF EXISTS " + "dortevexTag");

                    // SQLite drops a table's indexes along with the table, so by this point these
                    // statements find nothing to remove; IF EXISTS keeps that from being an error.
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_dortevex");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_training");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_event");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_knowledge_bank");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_dortevex_file");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_training_file");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_dortevex_feedback");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_training_quiz");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_training_option");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_knowledge_bank_tag");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_offline_sync");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_stringify_json");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_sales_assist");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_sales_assist_tag");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_sales_assist_file");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_offline_report");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_banner");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_notification");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_quiz");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_quiz_question");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_quiz_option");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_feedback");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_feedback_question");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_feedback_option");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_email_declaration");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_email_declaration_tag");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_module");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_rcu_save");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_target");
                    db.execSQL("DROP INDEX IF EXISTS " + "_id_unique_target_file");

                } catch (Exception e) {

                    FileLog.e(TAG, e.toString());

                }
    
                // Rebuilds the current schema inside the transaction the helper opened for the
                // upgrade. onCreate catches its own errors, so a failure there still lets the
                // restores below run.
                onCreate(db);

                // The restores run after onCreate so that the offline tables exist again to
                // receive rows. Unlike the backup calls, they receive no db argument.
                Utilities.restoreOfflineReportFromBackUp();
                Utilities.restoreOfflineSyncFromBackUp();

            } catch (Exception e) {

                FileLog.e(TAG, e.toString());

            }
            
        }

        /**
         * SQLiteOpenHelper's own onDowngrade throws, which would leave the file unopenable by this
         * build. Overriding it turns a downgrade into the same rebuild as an upgrade. Example: a
         * file at version 28 opened by this build at 27 gets backup, drop, create and restore.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
    
        }
        
    }
    
    /**
     * Called by the framework on the main thread when the provider starts. It only builds the
     * helper, so startup does no disk work; schema creation or upgrade waits for the first data
     * call. Returning true reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        openHelper = new OpenHelper(getContext());
        return true;
    }
    
    /**
     * Resolves the URI to one table, then has SQLiteQueryBuilder build SELECT projection FROM
     * table WHERE selection ORDER BY sortOrder, with grouping and having always null. A null
     * projection returns every column, a null selection every row, and a null sortOrder leaves the
     * order to SQLite.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        
        // A new builder per call, so the table set for one request never carries over to another.
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        // Any unregistered path, including one with a row id appended, reaches the default branch
        // and throws before the database is opened.
        switch (sUriMatcher.match(uri)) {

            
            case DORTEVEX:
                qb.setTables("dortevex");
                break;
            case RECRUITMENT:
                qb.setTables("recruitment");
                break;
            case TRAINING:
                qb.setTables("training");
                break;
            case EVENT:
                qb.setTables("event");
                break;
            case CONFERENCE:
                qb.setTables("conference");
                break;

            case DORTEVEX_FILE:
                qb.setTables("dortevexFileInfo");
                break;
            case DORTEVEX_COMMENT:
                qb.setTables("dortevexCommentInfo");
                break;
            case TRAINING_FILE:
                qb.setTables("trainingFileInfo");
                break;
            case DORTEVEX_FEEDBACK:
                qb.setTables("dortevexFeedback");
                break;
            case TRAINING_QUIZ:
                qb.setTables("trainingQuiz");
                break;
            case TRAINING_OPTION:
                qb.setTables("trainingOption");
                break;
            case KNOWLEDGE_BANK:
                qb.setTables("knowledgeBank");
                break;
            case KNOWLEDGE_BANK_TAG:
                qb.setTables("knowledgeBankTag");
                break;
            case OFFLINE_SYNC:
                qb.setTables("offlineSync");
                break;
            case RCU_CAPTURE:
                qb.setTables("rcuCapture");
                break;
            case JSON:
                qb.setTables("stringifyJson");
                break;
            case SALES_ASSIST:
                qb.setTables("salesAssist");
                break;
            case SALES_ASSIST_TAG:
                qb.setTables("salesAssistTag");
                break;
            case SALES_ASSIST_FILE:
                qb.setTables("salesAssistFile");
                break;
            case OFFLINE_REPORT:
                qb.setTables("offlineReport");
                break;
            case BANNER:
                qb.setTables("banner");
                break;
            case NOTIFICATION:
                qb.setTables("notification");
                break;
            case QUIZ:
                qb.setTables("quiz");
                break;
            case QUIZ_QUESTION:
                qb.setTables("quizQuestion");
                break;
            case QUIZ_OPTION:
                qb.setTables("quizOption");
                break;
            case FEEDBACK:
                qb.setTables("feedback");
                break;
            case FEEDBACK_QUESTION:
                qb.setTables("feedbackQuestion");
                break;
            case FEEDBACK_OPTION:
                qb.setTables("feedbackOption");
                break;
            case EMAIL_DECLARATION:
                qb.setTables("emailDeclaration");
                break;
            case EMAIL_DECLARATION_TAG:
                qb.setTables("emailDeclarationTag");
                break;
            case MODULE:
                qb.setTables("module");
                break;
            case RCU_CAPTURE_SAVE:
                qb.setTables("rcuCaptureSave");
                break;
            case TARGET:
                qb.setTables("target");
                break;
            case TARGET_FILE:
                qb.setTables("targetFileInfo");
                break;
            case AWARDS:
                qb.setTables("award");
                break;
            case AWARD_WISHES:
                qb.setTables("award_wishes");
                break;
            case LEADERBOARD:
                qb.setTables("leaderboard");
                break;
            case CELEBRATIONS:
                qb.setTables("celebrations");
                break;
            case CELEBRATION_WISHES:
                qb.setTables("celebration_wishes");
                break;
            case GRIEVANCES:
                qb.setTables("grievances");
                break;
            case GRIEVANCE_TAGS:
                qb.setTables("grievance_tags");
                break;
            case GRIEVANCE_CHATS:
                qb.setTables("grievance_chats");
                break;
            case ASSESSMENT:
                qb.setTables("assessment");
                break;
            case ASSESSMENT_FILE:
                qb.setTables("assessmentFileInfo");
                break;
            case ASSESSMENT_ATTEMPT:
                qb.setTables("assessmentAttemptInfo");
                break;
            case ASSESSMENT_SUBMISSION:
                qb.setTables("assessmentSubmission");
                break;
            case POINTS:
                qb.setTables("points");
                break;
            case READUNREAD:
                qb.setTables("readUnread");
                break;
            case DORTEVEX_TAG:
                qb.setTables("dortevexTag");
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // If this is the first database access, opening here runs onCreate or onUpgrade before the
        // query. getReadableDatabase normally hands back the same connection that
        // getWritableDatabase would.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // selection goes into the SQL as written, with each ? bound from selectionArgs in order. A
        // value typed straight into selection is not escaped, so quoted text values belong in
        // selectionArgs.
        final Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for changes on uri and on URIs below it. A notifyChange from delete
        // or update on this same path, or from insert on a row URI beneath it, tells the cursor's
        // observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    /**
     * Returns a directory MIME type for every path: vnd.android.cursor.dir/ followed by the table
     * name. For example, .../feedbackOption gives vnd.android.cursor.dir/feedbackOption. No
     * single-row item type exists, matching the matcher's lack of id patterns.
     */
    @Override
    public String getType(Uri uri) {
        
        switch (sUriMatcher.match(uri)) {

            case DORTEVEX:
                return "vnd.android.cursor.dir/dortevex";
            case RECRUITMENT:
                return "vnd.android.cursor.dir/recruitment";
            case TRAINING:
                return "vnd.android.cursor.dir/training";
            case EVENT:
                return "vnd.android.cursor.dir/event";
            case CONFERENCE:
                return "vnd.android.cursor.dir/conference";

            case DORTEVEX_FILE:
                return "vnd.android.cursor.dir/dortevexFileInfo";
            case DORTEVEX_COMMENT:
                return "vnd.android.cursor.dir/dortevexCommentInfo";
            case TRAINING_FILE:
                return "vnd.android.cursor.dir/trainingFileInfo";
            case DORTEVEX_FEEDBACK:
                return "vnd.android.cursor.dir/dortevexFeedback";
            case TRAINING_QUIZ:
                return "vnd.android.cursor.dir/trainingQuiz";
            case TRAINING_OPTION:
                return "vnd.android.cursor.dir/trainingOption";
            case KNOWLEDGE_BANK:
                return "vnd.android.cursor.dir/knowledgeBank";
            case KNOWLEDGE_BANK_TAG:
                return "vnd.android.cursor.dir/knowledgeBankTag";
            case OFFLINE_SYNC:
                return "vnd.android.cursor.dir/offlineSync";
            case RCU_CAPTURE:
                return "vnd.android.cursor.dir/rcuCapture";
            case JSON:
                return "vnd.android.cursor.dir/stringifyJson";
            case SALES_ASSIST:
                return "vnd.android.cursor.dir/salesAssist";
            case SALES_ASSIST_TAG:
                return "vnd.android.cursor.dir/salesAssistTag";
            case SALES_ASSIST_FILE:
                return "vnd.android.cursor.dir/salesAssistFile";
            case OFFLINE_REPORT:
                return "vnd.android.cursor.dir/offlineReport";
            case BANNER:
                return "vnd.android.cursor.dir/banner";
            case NOTIFICATION:
                return "vnd.android.cursor.dir/notification";
            case QUIZ:
                return "vnd.android.cursor.dir/quiz";
            case QUIZ_QUESTION:
                return "vnd.android.cursor.dir/quizQuestion";
            case QUIZ_OPTION:
                return "vnd.android.cursor.dir/quizOption";
            case FEEDBACK:
                return "vnd.android.cursor.dir/feedback";
            case FEEDBACK_QUESTION:
                return "vnd.android.cursor.dir/feedbackQuestion";
            case FEEDBACK_OPTION:
                return "vnd.android.cursor.dir/feedbackOption";
            case EMAIL_DECLARATION:
                return "vnd.android.cursor.dir/emailDeclaration";
            case EMAIL_DECLARATION_TAG:
                return "vnd.android.cursor.dir/emailDeclarationTag";
            case MODULE:
                return "vnd.android.cursor.dir/module";
            case RCU_CAPTURE_SAVE:
                return "vnd.android.cursor.dir/rcuCaptureSave";
            case TARGET:
                return "vnd.android.cursor.dir/target";
            case TARGET_FILE:
                return "vnd.android.cursor.dir/targetFileInfo";
            case AWARDS:
                return "vnd.android.cursor.dir/award";
            case AWARD_WISHES:
                return "vnd.android.cursor.dir/award_wishes";
            case LEADERBOARD:
                return "vnd.android.cursor.dir/leaderboard";
            case CELEBRATIONS:
                return "vnd.android.cursor.dir/celebrations";
            case CELEBRATION_WISHES:
                return "vnd.android.cursor.dir/celebration_wishes";
            case GRIEVANCES:
                return "vnd.android.cursor.dir/grievances";
            case GRIEVANCE_TAGS:
                return "vnd.android.cursor.dir/grievance_tags";
            case GRIEVANCE_CHATS:
                return "vnd.android.cursor.dir/grievance_chats";
            case ASSESSMENT:
                return "vnd.android.cursor.dir/assessment";
            case ASSESSMENT_FILE:
                return "vnd.android.cursor.dir/assessmentFileInfo";
            case ASSESSMENT_ATTEMPT:
                return "vnd.android.cursor.dir/assessmentAttemptInfo";
            case ASSESSMENT_SUBMISSION:
                return "vnd.android.cursor.dir/assessmentSubmission";
            case POINTS:
                return "vnd.android.cursor.dir/points";
            case READUNREAD:
                return "vnd.android.cursor.dir/readUnread";
            case DORTEVEX_TAG:
                return "vnd.android.cursor.dir/dortevexTag";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
    /**
     * Checks the path, copies the values and runs INSERT OR REPLACE into the matching table. On
     * success it notifies observers of the new row's URI and returns that URI; a non-positive row
     * id ends in SQLException instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        
        // The guard lists every match code, so in effect it turns away only NO_MATCH. A code added
        // to the matcher but missing from this list is rejected here with
        // IllegalArgumentException, even if the switch below has a case for it.
        if (sUriMatcher.match(uri) != DORTEVEX && sUriMatcher.match(uri) != EVENT && sUriMatcher.match(uri) != CONFERENCE && sUriMatcher.match(uri) != TRAINING && sUriMatcher.match(uri) != TRAINING_FILE && sUriMatcher.match(uri) != DORTEVEX_FILE && sUriMatcher.match(uri) != DORTEVEX_COMMENT && sUriMatcher.match(uri) != DORTEVEX_FEEDBACK && sUriMatcher.match(uri) != TRAINING_QUIZ && sUriMatcher.match(uri) != KNOWLEDGE_BANK && sUriMatcher.match(uri) != KNOWLEDGE_BANK_TAG && sUriMatcher.match(uri) != RCU_CAPTURE && sUriMatcher.match(uri) != JSON && sUriMatcher.match(uri) != SALES_ASSIST && sUriMatcher.match(uri) != SALES_ASSIST_TAG && sUriMatcher.match(uri) != SALES_ASSIST_FILE && sUriMatcher.match(uri) != OFFLINE_REPORT && sUriMatcher.match(uri) != MODULE && sUriMatcher.match(uri) != RECRUITMENT && sUriMatcher.match(uri) != DORTEVEX_TAG && sUriMatcher.match(uri) != RCU_CAPTURE_SAVE && sUriMatcher.match(uri) != POINTS && sUriMatcher.match(uri) != READUNREAD && sUriMatcher.match(uri) != BANNER && sUriMatcher.match(uri) != NOTIFICATION && sUriMatcher.match(uri) != TARGET && sUriMatcher.match(uri) != TARGET_FILE && sUriMatcher.match(uri) != QUIZ && sUriMatcher.match(uri) != QUIZ_QUESTION && sUriMatcher.match(uri) != QUIZ_OPTION && sUriMatcher.match(uri) != FEEDBACK && sUriMatcher.match(uri) != ASSESSMENT && sUriMatcher.match(uri) != ASSESSMENT_ATTEMPT && sUriMatcher.match(uri) != ASSESSMENT_FILE && sUriMatcher.match(uri) != ASSESSMENT_SUBMISSION && sUriMatcher.match(uri) != GRIEVANCES && sUriMatcher.match(uri) != GRIEVANCE_TAGS && sUriMatcher.match(uri) != AWARD_WISHES && sUriMatcher.match(uri) != GRIEVANCE_CHATS && sUriMatcher.match(uri) != AWARDS && sUriMatcher.match(uri) != CELEBRATION_WISHES && sUriMatcher.match(uri) != CELEBRATIONS && sUriMatcher.match(uri) != LEADERBOARD && sUriMatcher.match(uri) != EMAIL_DECLARATION && sUriMatcher.match(uri) != EMAIL_DECLARATION_TAG && sUriMatcher.match(uri) != FEEDBACK_OPTION && sUriMatcher.match(uri) != FEEDBACK_QUESTION && sUriMatcher.match(uri) != TRAINING_OPTION && sUriMatcher.match(uri) != OFFLINE_SYNC) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        ContentValues values;
        // Works on a copy of the caller's values, and a null argument becomes an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        
        // Opening for write may run onCreate or onUpgrade first if this is the first database
        // access.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        
        switch (sUriMatcher.match(uri)) {

            
            case DORTEVEX:
                // SQL errors such as an unknown column name throw from insertWithOnConflict and
                // reach the caller. With CONFLICT_REPLACE, a clash on any UNIQUE column deletes
                // the clashing row and inserts this one under a new, higher _id. A URI built from
                // the old _id then no longer names any row.
                long rowId = db.insertWithOnConflict("dortevex", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // AUTOINCREMENT ids start at 1, so any successful insert is above 0. Anything else
                // falls to break and then to the SQLException after the switch.
                if (rowId > 0) {
                    // Builds the row URI from the column class's CONTENT_URI plus the id, so rowId
                    // 42 gives CONTENT_URI/42. That URI is notified, and observers registered on
                    // CONTENT_URI with descendants included hear it too.
                    Uri mobcastsUri = ContentUris.withAppendedId(DBConstant.Dortevex_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(mobcastsUri, null);
                    return mobcastsUri;
                }
                break;
            case RECRUITMENT:
                // rowId is declared in the DORTEVEX case. Every case shares the switch block, so
                // later cases may assign and reuse it, and each one assigns before reading.
                rowId = db.insertWithOnConflict("recruitment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    // Recruitment rows are announced under
                    // DBConstant.Recruitment_Tag_Columns.CONTENT_URI, so an observer must watch
                    // that URI to hear about new recruitment rows.
                    Uri recruitmentUri = ContentUris.withAppendedId(DBConstant.Recruitment_Tag_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(recruitmentUri, null);
                    return recruitmentUri;
                }
                break;
            case TRAINING:
                // _training_id is the replace key. Re-inserting a training resets
                // _training_is_read and the other defaulted flags unless the values carry them.
                rowId = db.insertWithOnConflict("training", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri trainingsUri = ContentUris.withAppendedId(DBConstant.Training_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(trainingsUri, null);
                    return trainingsUri;
                }
                break;
            case EVENT:
                // Re-inserting an event without _event_is_join puts that column back to 3, its
                // default.
                rowId = db.insertWithOnConflict("event", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri eventsUri = ContentUris.withAppendedId(DBConstant.Event_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(eventsUri, null);
                    return eventsUri;
                }
                break;
            case CONFERENCE:
                // The conference replace key is _conference_id. Its join flag falls back to 0 on a
                // replace that omits it.
                rowId = db.insertWithOnConflict("conference", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri conferenceUri = ContentUris.withAppendedId(DBConstant.Conference_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(conferenceUri, null);
                    return conferenceUri;
                }
                break;

            case DORTEVEX_FILE:
                // Replace is keyed on _dortevex_file_id. Sending a file again under the same file
                // id but another _dortevex_id deletes the old row, so the file then belongs only
                // to the new parent.
                rowId = db.insertWithOnConflict("dortevexFileInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri mobcastsFileUri = ContentUris.withAppendedId(DBConstant.Dortevex_File_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(mobcastsFileUri, null);
                    return mobcastsFileUri;
                }
                break;
            case DORTEVEX_COMMENT:
                // A comment is replaced only when its _comment_entryid repeats. Comments with no
                // entry id are all kept, since SQLite treats NULLs as distinct under a UNIQUE
                // constraint.
                rowId = db.insertWithOnConflict("dortevexCommentInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri mobcastsCommentUri = ContentUris.withAppendedId(DBConstant.Dortevex_Comment_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(mobcastsCommentUri, null);
                    return mobcastsCommentUri;
                }
                break;
            case DORTEVEX_TAG:
                // Tag ids are NUMERIC, so a tag sent as "7" replaces one stored from 7.
                rowId = db.insertWithOnConflict("dortevexTag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri mobcastsTagUri = ContentUris.withAppendedId(DBConstant.Dortevex_Tag_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(mobcastsTagUri, null);
                    return mobcastsTagUri;
                }
                break;
            case TRAINING_FILE:
                // Replacing a training file row resets _training_file_is_read to 0 unless the
                // values include it.
                rowId = db.insertWithOnConflict("trainingFileInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri trainingFileUri = ContentUris.withAppendedId(DBConstant.Training_File_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(trainingFileUri, null);
                    return trainingFileUri;
                }
                break;
            case DORTEVEX_FEEDBACK:
                // Replace is keyed on _dortevex_feedback_queid alone, so a feedback id is free to
                // repeat across rows.
                rowId = db.insertWithOnConflict("dortevexFeedback", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri dortevexFeedbackUri = ContentUris.withAppendedId(DBConstant.Dortevex_Feedback_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(dortevexFeedbackUri, null);
                    return dortevexFeedbackUri;
                }
                break;
            case TRAINING_QUIZ:
                // Re-sending a question with the same unique queid resets its attempt counts, time
                // used and is_optional to their defaults unless the values carry them.
                rowId = db.insertWithOnConflict("trainingQuiz", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri trainingQuizUri = ContentUris.withAppendedId(DBConstant.Training_Quiz_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(trainingQuizUri, null);
                    return trainingQuizUri;
                }
                break;
            case TRAINING_OPTION:
                // Options replace each other only through _training_option_unique_queid; options
                // sharing a question id but with different unique ids are all kept.
                rowId = db.insertWithOnConflict("trainingOption", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri trainingOptionUri = ContentUris.withAppendedId(DBConstant.Training_Option_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(trainingOptionUri, null);
                    return trainingOptionUri;
                }
                break;
            case KNOWLEDGE_BANK:
                // Replace is keyed on _knowledge_bank_unique_id. Rows with a NULL unique id never
                // clash, so they accumulate.
                rowId = db.insertWithOnConflict("knowledgeBank", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri knowledgeQuizUri = ContentUris.withAppendedId(DBConstant.Knowledge_Bank_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(knowledgeQuizUri, null);
                    return knowledgeQuizUri;
                }
                break;
            case KNOWLEDGE_BANK_TAG:
                // The local name matches the one in the case above. Java allows this because each
                // declaration lives inside its own if block.
                rowId = db.insertWithOnConflict("knowledgeBankTag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri knowledgeQuizUri = ContentUris.withAppendedId(DBConstant.Knowledge_Bank_Tag_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(knowledgeQuizUri, null);
                    return knowledgeQuizUri;
                }
                break;
            case OFFLINE_SYNC:
                // offlineSync has no UNIQUE column besides _id. Unless the values carry _id, this
                // always adds a row; with an existing _id it replaces that row wholesale.
                rowId = db.insertWithOnConflict("offlineSync", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri offlineSyncsUri = ContentUris.withAppendedId(DBConstant.Offline_Sync_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(offlineSyncsUri, null);
                    return offlineSyncsUri;
                }
                break;
            case RCU_CAPTURE:
                // With two UNIQUE columns, this single insert can delete up to two existing rows
                // before adding one.
                rowId = db.insertWithOnConflict("rcuCapture", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri rcuCaptureUri = ContentUris.withAppendedId(DBConstant.Rcu_Capture_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(rcuCaptureUri, null);
                    return rcuCaptureUri;
                }
                break;
            case JSON:
                // stringifyJson rows never clash on _tag, so this adds a row each time.
                rowId = db.insertWithOnConflict("stringifyJson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri stringifyJsonUri = ContentUris.withAppendedId(DBConstant.Json_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(stringifyJsonUri, null);
                    return stringifyJsonUri;
                }
                break;
            case SALES_ASSIST:
                // Sales assist items replace each other only through _sales_assist_unique_id.
                rowId = db.insertWithOnConflict("salesAssist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri salesAssistUri = ContentUris.withAppendedId(DBConstant.Sales_Assist_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(salesAssistUri, null);
                    return salesAssistUri;
                }
                break;
            case SALES_ASSIST_TAG:
                rowId = db.insertWithOnConflict("salesAssistTag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri salesAssistTagUri = ContentUris.withAppendedId(DBConstant.Sales_Assist_Tag_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(salesAssistTagUri, null);
                    return salesAssistTagUri;
                }
                break;
            case SALES_ASSIST_FILE:
                rowId = db.insertWithOnConflict("salesAssistFile", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri salesAssistFileUri = ContentUris.withAppendedId(DBConstant.Sales_Assist_File_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(salesAssistFileUri, null);
                    return salesAssistFileUri;
                }
                break;
            case OFFLINE_REPORT:
                // offlineReport has only _id as a key, so every report becomes a new row.
                rowId = db.insertWithOnConflict("offlineReport", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri offlineReportUri = ContentUris.withAppendedId(DBConstant.Offline_Report_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(offlineReportUri, null);
                    return offlineReportUri;
                }
                break;
            case BANNER:
                // _banner_id is NUMERIC, so "4" and 4 replace each other here.
                rowId = db.insertWithOnConflict("banner", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri bannerUri = ContentUris.withAppendedId(DBConstant.Banner_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(bannerUri, null);
                    return bannerUri;
                }
                break;
            case NOTIFICATION:
                // A notification sent again with the same _notification_id replaces the stored one
                // and resets _notification_is_read to 0 unless it is given.
                rowId = db.insertWithOnConflict("notification", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri notificationUri = ContentUris.withAppendedId(DBConstant.Notification_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(notificationUri, null);
                    return notificationUri;
                }
                break;
            case QUIZ:
                // Re-inserting a quiz with the same _quiz_id resets its read, share and like flags
                // to 0 and _quiz_is_downloadable to 1 unless the values carry them.
                rowId = db.insertWithOnConflict("quiz", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri quizUri = ContentUris.withAppendedId(DBConstant.Quiz_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(quizUri, null);
                    return quizUri;
                }
                break;
            case QUIZ_QUESTION:
                rowId = db.insertWithOnConflict("quizQuestion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri quizQuestionUri = ContentUris.withAppendedId(DBConstant.Quiz_Question_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(quizQuestionUri, null);
                    return quizQuestionUri;
                }
                break;
            case QUIZ_OPTION:
                rowId = db.insertWithOnConflict("quizOption", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri quizOptionUri = ContentUris.withAppendedId(DBConstant.Quiz_Option_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(quizOptionUri, null);
                    return quizOptionUri;
                }
                break;
            case FEEDBACK:
                rowId = db.insertWithOnConflict("feedback", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri feedbackUri = ContentUris.withAppendedId(DBConstant.Feedback_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(feedbackUri, null);
                    return feedbackUri;
                }
                break;
            case FEEDBACK_QUESTION:
                rowId = db.insertWithOnConflict("feedbackQuestion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri feedbackQuestionUri = ContentUris.withAppendedId(DBConstant.Feedback_Question_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(feedbackQuestionUri, null);
                    return feedbackQuestionUri;
                }
                break;
            case FEEDBACK_OPTION:
                rowId = db.insertWithOnConflict("feedbackOption", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri feedbackOptionUri = ContentUris.withAppendedId(DBConstant.Feedback_Option_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(feedbackOptionUri, null);
                    return feedbackOptionUri;
                }
                break;
            case EMAIL_DECLARATION:
                rowId = db.insertWithOnConflict("emailDeclaration", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri emailDeclarationUri = ContentUris.withAppendedId(DBConstant.Email_Declaration_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(emailDeclarationUri, null);
                    return emailDeclarationUri;
                }
                break;
            case EMAIL_DECLARATION_TAG:
                rowId = db.insertWithOnConflict("emailDeclarationTag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri emailDeclarationTagUri = ContentUris.withAppendedId(DBConstant.Email_Declaration_Tag_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(emailDeclarationTagUri, null);
                    return emailDeclarationTagUri;
                }
                break;
            case MODULE:
                // A module sent again without _module_unread comes back with 0 in that column,
                // along with the other NUMERIC defaults.
                rowId = db.insertWithOnConflict("module", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri moduleUri = ContentUris.withAppendedId(DBConstant.Module_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(moduleUri, null);
                    return moduleUri;
                }
                break;
            case RCU_CAPTURE_SAVE:
                // rcuCaptureSave has only _id as a key, so each save adds a row unless an existing
                // _id is passed.
                rowId = db.insertWithOnConflict("rcuCaptureSave", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri rcuCaptureSaveUri = ContentUris.withAppendedId(DBConstant.Rcu_Capture_Save_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(rcuCaptureSaveUri, null);
                    return rcuCaptureSaveUri;
                }
                break;
            case TARGET:
                rowId = db.insertWithOnConflict("target", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri targetUri = ContentUris.withAppendedId(DBConstant.Target_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(targetUri, null);
                    return targetUri;
                }
                break;
            case TARGET_FILE:
                rowId = db.insertWithOnConflict("targetFileInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri targetFileUri = ContentUris.withAppendedId(DBConstant.Target_File_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(targetFileUri, null);
                    return targetFileUri;
                }
                break;
            case AWARDS:
                // _award_id is TEXT, so numeric and string forms of one id replace each other
                // here.
                rowId = db.insertWithOnConflict("award", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri awardsUri = ContentUris.withAppendedId(DBConstant.Award_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(awardsUri, null);
                    return awardsUri;
                }
                break;
            case AWARD_WISHES:
                // award_wishes has only _id as a key, so each wish is a new row.
                rowId = db.insertWithOnConflict("award_wishes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri awardWishesUri = ContentUris.withAppendedId(DBConstant.AwardWishes_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(awardWishesUri, null);
                    return awardWishesUri;
                }
                break;
            case LEADERBOARD:
                // Each leaderboard insert adds a row; a repeated rank or employee_id never
                // replaces an older one.
                rowId = db.insertWithOnConflict("leaderboard", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri leaderboardUri = ContentUris.withAppendedId(DBConstant.Leaderboard_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(leaderboardUri, null);
                    return leaderboardUri;
                }
                break;
            case CELEBRATIONS:
                // Celebrations have only _id as a key, so each insert appends.
                rowId = db.insertWithOnConflict("celebrations", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri celebrationsUri = ContentUris.withAppendedId(DBConstant.Celebration_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(celebrationsUri, null);
                    return celebrationsUri;
                }
                break;
            case CELEBRATION_WISHES:
                rowId = db.insertWithOnConflict("celebration_wishes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    // Unlike the other cases, the row URI appends the id to the request URI
                    // itself, so rowId 5 gives .../celebration_wishes/5. That URI has two path
                    // segments, so passing it back to query, update or delete here hits NO_MATCH.
                    Uri celebrationswishesUri = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(celebrationswishesUri, null);
                    return celebrationswishesUri;
                }
                break;
            case GRIEVANCES:
                // grievances has only _id as a key, so the same greivance_id inserted twice is
                // stored twice.
                rowId = db.insertWithOnConflict("grievances", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri grievancesUri = ContentUris.withAppendedId(DBConstant.Grievance_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(grievancesUri, null);
                    return grievancesUri;
                }
                break;
            case GRIEVANCE_TAGS:
                rowId = db.insertWithOnConflict("grievance_tags", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri grievanceTagsUri = ContentUris.withAppendedId(DBConstant.GrievanceTag_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(grievanceTagsUri, null);
                    return grievanceTagsUri;
                }
                break;
            case GRIEVANCE_CHATS:
                // Chats replace each other through chat_entry_id, resetting is_delivered and
                // is_read unless they are given.
                rowId = db.insertWithOnConflict("grievance_chats", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri grievanceChatsUri = ContentUris.withAppendedId(DBConstant.GrievanceChat_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(grievanceChatsUri, null);
                    return grievanceChatsUri;
                }
                break;
            case ASSESSMENT:
                rowId = db.insertWithOnConflict("assessment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri assessmentUri = ContentUris.withAppendedId(DBConstant.Assessment_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(assessmentUri, null);
                    return assessmentUri;
                }
                break;
            case ASSESSMENT_FILE:
                rowId = db.insertWithOnConflict("assessmentFileInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri assessment_fileUri = ContentUris.withAppendedId(DBConstant.Assessment_File_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(assessment_fileUri, null);
                    return assessment_fileUri;
                }
                break;
            case ASSESSMENT_ATTEMPT:
                // Attempts have only _id as a key, so every attempt inserted is a new row.
                rowId = db.insertWithOnConflict("assessmentAttemptInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri assessment_attemptUri = ContentUris.withAppendedId(DBConstant.Assessment_Attempt_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(assessment_attemptUri, null);
                    return assessment_attemptUri;
                }
                break;
            case ASSESSMENT_SUBMISSION:
                rowId = db.insertWithOnConflict("assessmentSubmission", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri assessment_submissionUri = ContentUris.withAppendedId(DBConstant.Assessment_Submission_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(assessment_submissionUri, null);
                    return assessment_submissionUri;
                }
                break;
            case POINTS:
                // Like rcuCapture, this insert may delete one row clashing on _points_unq_id and
                // another clashing on _points_field_id.
                rowId = db.insertWithOnConflict("points", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri pointsUri = ContentUris.withAppendedId(DBConstant.Points_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(pointsUri, null);
                    return pointsUri;
                }
                break;
            case READUNREAD:
                // Rows replace each other through _readunread_unq_id, so a re-sent row overwrites
                // all its totals at once.
                rowId = db.insertWithOnConflict("readUnread", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    Uri readunreadUri = ContentUris.withAppendedId(DBConstant.ReadUnread_Columns.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(readunreadUri, null);
                    return readunreadUri;
                }
                break;


        }
        
        // Reached only when the row id was 0 or less, since every code that passes the guard has a
        // case above. The message names the URI, not the cause.
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    /**
     * Deletes the rows matching selection from the mapped table and returns how many went; a null
     * selection clears the whole table. It notifies the request URI even when nothing matched.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        
        // The database is opened before the path is checked, so an unknown URI can still trigger
        // first-time creation or upgrade before the IllegalArgumentException.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {

            
            case DORTEVEX:
                // No foreign keys exist in this schema, so deleting dortevex rows leaves their
                // file, comment, tag and feedback rows; those stay until deleted through their own
                // paths.
                count = db.delete("dortevex", selection, selectionArgs);
                break;
            case RECRUITMENT:
                count = db.delete("recruitment", selection, selectionArgs);
                break;
            case TRAINING:
                count = db.delete("training", selection, selectionArgs);
                break;
            case EVENT:
                count = db.delete("event", selection, selectionArgs);
                break;
            case CONFERENCE:
                count = db.delete("conference", selection, selectionArgs);
                break;

            case DORTEVEX_FILE:
                count = db.delete("dortevexFileInfo", selection, selectionArgs);
                break;
            case DORTEVEX_COMMENT:
                count = db.delete("dortevexCommentInfo", selection, selectionArgs);
                break;
            case TRAINING_FILE:
                count = db.delete("trainingFileInfo", selection, selectionArgs);
                break;
            case DORTEVEX_FEEDBACK:
                count = db.delete("dortevexFeedback", selection, selectionArgs);
                break;
            case TRAINING_QUIZ:
                count = db.delete("trainingQuiz", selection, selectionArgs);
                break;
            case TRAINING_OPTION:
                count = db.delete("trainingOption", selection, selectionArgs);
                break;
            case KNOWLEDGE_BANK:
                count = db.delete("knowledgeBank", selection, selectionArgs);
                break;
            case KNOWLEDGE_BANK_TAG:
                count = db.delete("knowledgeBankTag", selection, selectionArgs);
                break;
            case OFFLINE_SYNC:
                // Delete is the only way offlineSync rows leave the table, since insert never
                // replaces them without an _id.
                count = db.delete("offlineSync", selection, selectionArgs);
                break;
            case RCU_CAPTURE:
                count = db.delete("rcuCapture", selection, selectionArgs);
                break;
            case JSON:
                count = db.delete("stringifyJson", selection, selectionArgs);
                break;
            case SALES_ASSIST:
                count = db.delete("salesAssist", selection, selectionArgs);
                break;
            case SALES_ASSIST_TAG:
                count = db.delete("salesAssistTag", selection, selectionArgs);
                break;
            case SALES_ASSIST_FILE:
                count = db.delete("salesAssistFile", selection, selectionArgs);
                break;
            case OFFLINE_REPORT:
                count = db.delete("offlineReport", selection, selectionArgs);
                break;
            case BANNER:
                count = db.delete("banner", selection, selectionArgs);
                break;
            case NOTIFICATION:
                count = db.delete("notification", selection, selectionArgs);
                break;
            case QUIZ:
                count = db.delete("quiz", selection, selectionArgs);
                break;
            case QUIZ_QUESTION:
                count = db.delete("quizQuestion", selection, selectionArgs);
                break;
            case QUIZ_OPTION:
                count = db.delete("quizOption", selection, selectionArgs);
                break;
            case FEEDBACK:
                count = db.delete("feedback", selection, selectionArgs);
                break;
            case FEEDBACK_QUESTION:
                count = db.delete("feedbackQuestion", selection, selectionArgs);
                break;
            case FEEDBACK_OPTION:
                count = db.delete("feedbackOption", selection, selectionArgs);
                break;
            case EMAIL_DECLARATION:
                count = db.delete("emailDeclaration", selection, selectionArgs);
                break;
            case EMAIL_DECLARATION_TAG:
                count = db.delete("emailDeclarationTag", selection, selectionArgs);
                break;
            case MODULE:
                count = db.delete("module", selection, selectionArgs);
                break;
            case RCU_CAPTURE_SAVE:
                count = db.delete("rcuCaptureSave", selection, selectionArgs);
                break;
            case TARGET:
                count = db.delete("target", selection, selectionArgs);
                break;
            case TARGET_FILE:
                count = db.delete("targetFileInfo", selection, selectionArgs);
                break;
            case AWARDS:
                count = db.delete("award", selection, selectionArgs);
                break;
            case AWARD_WISHES:
                count = db.delete("award_wishes", selection, selectionArgs);
                break;
            case LEADERBOARD:
                count = db.delete("leaderboard", selection, selectionArgs);
                break;
            case CELEBRATIONS:
                count = db.delete("celebrations", selection, selectionArgs);
                break;
            case CELEBRATION_WISHES:
                count = db.delete("celebration_wishes", selection, selectionArgs);
                break;
            case GRIEVANCES:
                count = db.delete("grievances", selection, selectionArgs);
                break;
            case GRIEVANCE_TAGS:
                count = db.delete("grievance_tags", selection, selectionArgs);
                break;
            case GRIEVANCE_CHATS:
                count = db.delete("grievance_chats", selection, selectionArgs);
                break;
            case ASSESSMENT:
                count = db.delete("assessment", selection, selectionArgs);
                break;
            case ASSESSMENT_FILE:
                count = db.delete("assessmentFileInfo", selection, selectionArgs);
                break;
            case ASSESSMENT_ATTEMPT:
                count = db.delete("assessmentAttemptInfo", selection, selectionArgs);
                break;
            case ASSESSMENT_SUBMISSION:
                count = db.delete("assessmentSubmission", selection, selectionArgs);
                break;
            case POINTS:
                count = db.delete("points", selection, selectionArgs);
                break;
            case READUNREAD:
                count = db.delete("readUnread", selection, selectionArgs);
                break;
            case DORTEVEX_TAG:
                count = db.delete("dortevexTag", selection, selectionArgs);
                break;


            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Notifies the request URI even when count is 0, so cursors from query on this path reload
        // after every delete call.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    /**
     * Applies values to the rows matching selection in the mapped table and returns the changed
     * count. There is no replace here: a new value for a UNIQUE column that clashes with another
     * row makes SQLite throw. Null or empty values also throw, because SQLiteDatabase.update
     * refuses an update with no columns.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        
        // As in delete, the database is opened before the path is checked, so an unknown URI may
        // still cause first-time schema work.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            
            case DORTEVEX:
                // A null selection updates every row in the table. For example, values holding
                // _dortevex_is_read = 1 with no selection mark every dortevex row as read.
                count = db.update("dortevex", values, selection, selectionArgs);
                break;
            case RECRUITMENT:
                count = db.update("recruitment", values, selection, selectionArgs);
                break;
            case TRAINING:
                count = db.update("training", values, selection, selectionArgs);
                break;
            case EVENT:
                count = db.update("event", values, selection, selectionArgs);
                break;
            case CONFERENCE:
                count = db.update("conference", values, selection, selectionArgs);
                break;

            case DORTEVEX_FILE:
                count = db.update("dortevexFileInfo", values, selection, selectionArgs);
                break;
            case DORTEVEX_COMMENT:
                count = db.update("dortevexCommentInfo", values, selection, selectionArgs);
                break;
            case TRAINING_FILE:
                count = db.update("trainingFileInfo", values, selection, selectionArgs);
                break;
            case DORTEVEX_FEEDBACK:
                count = db.update("dortevexFeedback", values, selection, selectionArgs);
                break;
            case TRAINING_QUIZ:
                count = db.update("trainingQuiz", values, selection, selectionArgs);
                break;
            case TRAINING_OPTION:
                count = db.update("trainingOption", values, selection, selectionArgs);
                break;
            case KNOWLEDGE_BANK:
                count = db.update("knowledgeBank", values, selection, selectionArgs);
                break;
            case KNOWLEDGE_BANK_TAG:
                count = db.update("knowledgeBankTag", values, selection, selectionArgs);
                break;
            case OFFLINE_SYNC:
                count = db.update("offlineSync", values, selection, selectionArgs);
                break;
            case RCU_CAPTURE:
                count = db.update("rcuCapture", values, selection, selectionArgs);
                break;
            case JSON:
                count = db.update("stringifyJson", values, selection, selectionArgs);
                break;
            case SALES_ASSIST:
                count = db.update("salesAssist", values, selection, selectionArgs);
                break;
            case SALES_ASSIST_TAG:
                count = db.update("salesAssistTag", values, selection, selectionArgs);
                break;
            case SALES_ASSIST_FILE:
                count = db.update("salesAssistFile", values, selection, selectionArgs);
                break;
            case OFFLINE_REPORT:
                count = db.update("offlineReport", values, selection, selectionArgs);
                break;
            case BANNER:
                count = db.update("banner", values, selection, selectionArgs);
                break;
            case NOTIFICATION:
                count = db.update("notification", values, selection, selectionArgs);
                break;
            case QUIZ:
                count = db.update("quiz", values, selection, selectionArgs);
                break;
            case QUIZ_QUESTION:
                count = db.update("quizQuestion", values, selection, selectionArgs);
                break;
            case QUIZ_OPTION:
                count = db.update("quizOption", values, selection, selectionArgs);
                break;
            case FEEDBACK:
                count = db.update("feedback", values, selection, selectionArgs);
                break;
            case FEEDBACK_QUESTION:
                count = db.update("feedbackQuestion", values, selection, selectionArgs);
                break;
            case FEEDBACK_OPTION:
                count = db.update("feedbackOption", values, selection, selectionArgs);
                break;
            case EMAIL_DECLARATION:
                count = db.update("emailDeclaration", values, selection, selectionArgs);
                break;
            case EMAIL_DECLARATION_TAG:
                count = db.update("emailDeclarationTag", values, selection, selectionArgs);
                break;
            case MODULE:
                // Unlike a re-insert, which rewrites the whole row, updating _module_unread here
                // changes only the columns in values.
                count = db.update("module", values, selection, selectionArgs);
                break;
            case RCU_CAPTURE_SAVE:
                count = db.update("rcuCaptureSave", values, selection, selectionArgs);
                break;
            case TARGET:
                count = db.update("target", values, selection, selectionArgs);
                break;
            case TARGET_FILE:
                count = db.update("targetFileInfo", values, selection, selectionArgs);
                break;
            case AWARDS:
                count = db.update("award", values, selection, selectionArgs);
                break;
            case AWARD_WISHES:
                count = db.update("award_wishes", values, selection, selectionArgs);
                break;
            case LEADERBOARD:
                count = db.update("leaderboard", values, selection, selectionArgs);
                break;
            case CELEBRATIONS:
                count = db.update("celebrations", values, selection, selectionArgs);
                break;
            case CELEBRATION_WISHES:
                count = db.update("celebration_wishes", values, selection, selectionArgs);
                break;
            case GRIEVANCES:
                count = db.update("grievances", values, selection, selectionArgs);
                break;
            case GRIEVANCE_TAGS:
                count = db.update("grievance_tags", values, selection, selectionArgs);
                break;
            case GRIEVANCE_CHATS:
                count = db.update("grievance_chats", values, selection, selectionArgs);
                break;
            case ASSESSMENT:
                count = db.update("assessment", values, selection, selectionArgs);
                break;
            case ASSESSMENT_FILE:
                count = db.update("assessmentFileInfo", values, selection, selectionArgs);
                break;
            case ASSESSMENT_ATTEMPT:
                count = db.update("assessmentAttemptInfo", values, selection, selectionArgs);
                break;
            case ASSESSMENT_SUBMISSION:
                count = db.update("assessmentSubmission", values, selection, selectionArgs);
                break;
            case POINTS:
                count = db.update("points", values, selection, selectionArgs);
                break;
            case READUNREAD:
                count = db.update("readUnread", values, selection, selectionArgs);
                break;
            case DORTEVEX_TAG:
                count = db.update("dortevexTag", values, selection, selectionArgs);
                break;

            default:
                // Reached only for NO_MATCH, since every registered code has a case above.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Notifies the request URI whatever the count, so cursors from query on this path reload
        // even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
