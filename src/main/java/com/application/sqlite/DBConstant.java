/*
 * Builds one content URI per table behind ApplicationDB, each by appending a fixed path segment to
 * a shared base made of the content scheme and the provider's authority. Callers query, insert
 * into or observe a table through its nested class's CONTENT_URI, and every nested class also
 * inherits the _ID and _COUNT column names from BaseColumns. Path segments are compared as exact,
 * case-sensitive text, so a path renamed here without the same change in the provider's matcher
 * leaves that URI unmatched. No nested class declares column names beyond the inherited ones.
 */
package com.application.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs of the tables behind ApplicationDB, one nested class per table. Each path is the
 * one that ApplicationDB's UriMatcher registers for the table.
 */
public class DBConstant {
    private static final String BASE = "content://" + ApplicationDB.AUTHORITY + "/";

    /**
     * The nested classes hold no state; each CONTENT_URI is built once, when its class is first
     * used.
     */
    public static final class Dortevex_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "dortevex");
    }

    /**
     * Attachment tables mostly use a parent name plus "FileInfo" (dortevexFileInfo,
     * trainingFileInfo, targetFileInfo, assessmentFileInfo); salesAssistFile below is the
     * exception and must be kept as written.
     */
    public static final class Dortevex_File_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "dortevexFileInfo");
    }

    public static final class Dortevex_Comment_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "dortevexCommentInfo");
    }

    public static final class Dortevex_Feedback_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "dortevexFeedback");
    }

    public static final class Dortevex_Tag_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "dortevexTag");
    }

    public static final class Recruitment_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "recruitment");
    }

    /** ApplicationDB announces recruitment inserts on this URI; there is no separate tag table. */
    public static final class Recruitment_Tag_Columns implements BaseColumns {
        /**
         * Both constants parse the same string, so they are equal Uris: an observer registered on
         * either one hears the same change notifications, and a query through either reaches the
         * same matcher entry.
         */
        public static final Uri CONTENT_URI = Uri.parse(BASE + "recruitment");
    }

    public static final class Training_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "training");
    }

    public static final class Training_File_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "trainingFileInfo");
    }

    /**
     * Quiz and option rows sit under their own paths (trainingQuiz, trainingOption) and not under
     * the training path, so each is matched and observed separately.
     */
    public static final class Training_Quiz_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "trainingQuiz");
    }

    public static final class Training_Option_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "trainingOption");
    }

    public static final class Event_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "event");
    }

    public static final class Conference_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "conference");
    }

    public static final class Knowledge_Bank_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "knowledgeBank");
    }

    public static final class Knowledge_Bank_Tag_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "knowledgeBankTag");
    }

    public static final class Offline_Sync_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "offlineSync");
    }

    public static final class Offline_Report_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "offlineReport");
    }

    public static final class Rcu_Capture_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "rcuCapture");
    }

    public static final class Rcu_Capture_Save_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "rcuCaptureSave");
    }

    /**
     * The class name and the path differ here ("stringifyJson"); only the path string is what the
     * provider matches.
     */
    public static final class Json_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "stringifyJson");
    }

    public static final class Sales_Assist_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "salesAssist");
    }

    public static final class Sales_Assist_Tag_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "salesAssistTag");
    }

    public static final class Sales_Assist_File_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "salesAssistFile");
    }

    public static final class Banner_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "banner");
    }

    public static final class Notification_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "notification");
    }

    /**
     * Quiz, question and option are three separate top-level paths, like the feedback trio below;
     * none is nested under another in the URI.
     */
    public static final class Quiz_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "quiz");
    }

    public static final class Quiz_Question_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "quizQuestion");
    }

    public static final class Quiz_Option_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "quizOption");
    }

    public static final class Feedback_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "feedback");
    }

    public static final class Feedback_Question_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "feedbackQuestion");
    }

    public static final class Feedback_Option_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "feedbackOption");
    }

    public static final class Email_Declaration_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "emailDeclaration");
    }

    public static final class Email_Declaration_Tag_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "emailDeclarationTag");
    }

    public static final class Module_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "module");
    }

    public static final class Target_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "target");
    }

    public static final class Target_File_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "targetFileInfo");
    }

    public static final class Award_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "award");
    }

    /**
     * Unlike most segments, which are camelCase, these use underscores (award_wishes,
     * celebration_wishes, grievance_tags, grievance_chats); the exact spelling is what must match.
     */
    public static final class AwardWishes_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "award_wishes");
    }

    public static final class Leaderboard_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "leaderboard");
    }

    /**
     * "celebrations" and "grievances" are plural while most other segments are singular; keep them
     * as they are.
     */
    public static final class Celebration_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "celebrations");
    }

    public static final class CelebrationWishes_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "celebration_wishes");
    }

    public static final class Grievance_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "grievances");
    }

    public static final class GrievanceTag_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "grievance_tags");
    }

    public static final class GrievanceChat_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "grievance_chats");
    }

    public static final class Assessment_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "assessment");
    }

    public static final class Assessment_File_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "assessmentFileInfo");
    }

    public static final class Assessment_Attempt_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "assessmentAttemptInfo");
    }

    public static final class Assessment_Submission_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "assessmentSubmission");
    }

    public static final class Points_Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(BASE + "points");
    }

    public static final class ReadUnread_Columns implements BaseColumns {
        /**
         * The last table; a new table needs a class here and a path with the same spelling in the
         * provider's matcher.
         */
        public static final Uri CONTENT_URI = Uri.parse(BASE + "readUnread");
    }
}
