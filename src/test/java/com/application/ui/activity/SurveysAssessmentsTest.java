/*
 * Runs surveys and assessments end to end against BackendStandIn, relying on the helpers of
 * CoursesTest. openModule takes an employee id, a mobile number and a module title and yields that
 * module's list screen; tapText taps a text and yields an Intent; standInLog returns the
 * served-request log that most assertions search. Survey tests go from the list to the description
 * and then to FeedbackActivity. Assessment tests go from the list to AssessmentCourseActivity and
 * through one QuizActivity per course, then reopen the course screen to submit. The remaining
 * tests like rows through the long-press sheet, refresh the toolbar offline and then online, and
 * write rows straight into the content provider before calling private list methods by reflection.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.ui.view.BottomSheet;
import com.application.utils.ApplicationLoader;
import com.application.sqlite.DBConstant;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.application.ui.activity.CoursesTest.openModule;
import static com.application.ui.activity.CoursesTest.standInLog;
import static com.application.ui.activity.CoursesTest.tap;
import static com.application.ui.activity.CoursesTest.tapText;
import static com.application.ui.activity.CoursesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Surveys and the question bank, from the home grid's Learning group to the stand-in's record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SurveysAssessmentsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @Test
    public void surveyIsAnsweredOnceAndRecorded() throws Exception {
        // Employee 21 with mobile 9876543210; the record line below names the employee by this id.
        Activity list = openModule("21", "9876543210", "Surveys");
        assertEquals(FeedbackRecyclerActivity.class, list.getClass());
        List<String> shown = texts(list.findViewById(R.id.scroll_wo));
        // Passing the shown texts as the message puts the whole list into the failure report.
        assertTrue(shown.toString(), shown.contains("Workplace survey") && shown.contains("2 Questions"));

        Intent description = tapText(list, "Workplace survey");
        // The description screen must be opened with category "feedback_module".
        assertEquals("feedback_module", description.getStringExtra("category"));
        Activity start = Screens.open(description);
        Screens.run(1000);
        // Screens.run gives the description 1000 ms before clickStart presses its start button.
        FeedbackActivity survey = Screens.open(clickStart(start));
        Screens.run(1000);
        // The first question is answered by tapping an option's text and the second by typing into
        // the subjective field; each Next click moves on, and the last one leads to the record in
        // the log.
        tapText(survey, "Satisfied");
        survey.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(500);
        ((EditText) survey.findViewById(R.id.fragmentFeedbackSubjectiveEt)).setText("More plants");
        survey.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(3000);
        String log = standInLog();
        // A single record is expected for survey 801 by employee 21, as attempt 1.
        assertTrue(log.contains("RECORD feedback 801 employee 21 attempt 1"));

        Screens.run(2500);
        // Tapping the answered survey again from the list must show a snackbar reading "Attempted"
        // within 1000 ms.
        tap(list, "Workplace survey");
        assertEquals("Attempted", Screens.snackbar(list, 1000));
    }

    /**
     * Clicks the description's start button and returns the Intent that Screens.next gives within
     * 2000 ms; all three survey tests open FeedbackActivity through it.
     */
    private static Intent clickStart(Activity start) throws Exception {
        start.findViewById(R.id.fragmentFeedbackDescriptionStartBtn).performClick();
        return Screens.next(start, 2000);
    }

    @Test
    public void assessmentCoursesAreTakenAndSubmittedInBulk() throws Exception {
        // Employee 22 with another mobile number; the record lines below name employee 22.
        Activity list = openModule("22", "9123456780", "Question Bank");
        assertEquals(AssessmentRecyclerActivity.class, list.getClass());
        assertTrue(texts(list.findViewById(R.id.scroll_wo)).contains("Quarterly assessment"));

        Intent courses = tapText(list, "Quarterly assessment");
        assertEquals(AssessmentCourseActivity.class.getName(), courses.getComponent().getClassName());
        // The course screen must be opened with category "QuestionBank" for this list.
        assertEquals("QuestionBank", courses.getStringExtra("category"));
        Activity assessment = Screens.open(courses);
        Screens.run(2000);

        QuizActivity quiz = Screens.open(tapText(assessment, "Product knowledge: savings"));
        Screens.run(1000);
        // One answer and Next on the savings quiz must give 5 of 5; the service quiz takes two
        // answers and two Nexts and must give 10 of 20.
        tapText(quiz, "Zero");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(1000);
        assertTrue(((TextView) quiz.findViewById(R.id.quizScoreTv)).getText().toString().contains("scored 5 of 5"));

        quiz = Screens.open(tapText(assessment, "Customer service basics"));
        Screens.run(1000);
        tapText(quiz, "Greeting the customer");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(500);
        tapText(quiz, "Listening");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(1000);
        assertTrue(((TextView) quiz.findViewById(R.id.quizScoreTv)).getText().toString().contains("scored 10 of 20"));

        // back on the assessment at 100%: the best attempt of each course goes in one bulk post, then a new question set comes
        assessment.finish();
        // putExtras(courses) copies every extra of the first course-screen Intent, so the reopened
        // screen shows the same assessment.
        assessment = Screens.open(new Intent(list, AssessmentCourseActivity.class).putExtras(courses));
        Screens.run(3000);
        assessment.findViewById(R.id.fragmentAssessmentSubmitBtn).performClick();
        Screens.run(4000);
        String log = standInLog();
        // Both courses must be recorded as passed: 302 at 5/5 and 301 at 10/20.
        assertTrue(log, log.contains("RECORD assessment 302 employee 22 attempt 1 score 5/5 passed"));
        assertTrue(log.contains("RECORD assessment 301 employee 22 attempt 1 score 10/20 passed"));
        // Cutting the log at the last bulk answers post and searching what follows checks the
        // order: the new question set is fetched after the post. If no such post was logged,
        // lastIndexOf gives -1, substring throws and the test fails.
        assertTrue(log.substring(log.lastIndexOf("POST portal.example/api/question/answers/bulk 200")).contains("GET portal.example/api/broadcast/4/401/22 200"));
    }

    @Test
    public void scaleQuestionShowsItsNumbersAndSendsTheOneTapped() throws Exception {
        Activity list = openModule("22", "9123456780", "Surveys");
        Activity start = Screens.open(tapText(list, "Canteen survey"));
        Screens.run(1000);
        FeedbackActivity survey = Screens.open(clickStart(start));
        Screens.run(1000);
        // The pager's texts list the question first and then the scale from 0 to 5, in view order.
        assertEquals(List.of("Rate the food", "0", "1", "2", "3", "4", "5"), texts(survey.findViewById(R.id.feedbackViewPager)));
        tap(survey, "4");
        survey.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(3000);
        // The answers line ends with the value tapped, 4, so the value sent is the one chosen.
        assertTrue(standInLog().contains("ANSWERS feedback 802 employee 22: 4"));
    }

    /** After the survey screen is recreated (a rotation), the scale page still shows its numbers and sends the one tapped. */
    @Test
    public void scaleQuestionStillWorksAfterTheSurveyScreenIsRecreated() throws Exception {
        Activity list = openModule("22", "9123456780", "Surveys");
        Activity start = Screens.open(tapText(list, "Canteen survey"));
        Screens.run(1000);
        // The screen is built through an ActivityController rather than Screens.open so that
        // recreate() is available below.
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class, clickStart(start)).setup();
        Screens.run(1000);
        // recreate() destroys the survey screen and builds a new instance from its saved state;
        // get() returns that new instance, which must still list the numbers and send the 3
        // tapped.
        FeedbackActivity survey = screen.recreate().get();
        Screens.run(1000);
        assertEquals(List.of("Rate the food", "0", "1", "2", "3", "4", "5"), texts(survey.findViewById(R.id.feedbackViewPager)));
        tap(survey, "3");
        survey.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(3000);
        assertTrue(standInLog().contains("ANSWERS feedback 802 employee 22: 3"));
    }

    @Test
    public void submittedAssessmentIsCreditedAndItsCourseAtTheLimitRefused() throws Exception {
        Activity list = openModule("21", "9876543210", "Question Bank");
        Intent courses = tapText(list, "Quarterly assessment");
        Activity assessment = Screens.open(courses);
        Screens.run(2000);
        QuizActivity quiz = Screens.open(tapText(assessment, "Product knowledge: savings"));
        Screens.run(1000);
        tap(quiz, "Zero");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        quiz = Screens.open(tapText(assessment, "Customer service basics"));
        Screens.run(1000);
        // Two Nexts with no option tapped leave the service quiz unanswered.
        quiz.findViewById(R.id.quizNextBtn).performClick();
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(1000);

        assessment.finish();
        assessment = Screens.open(new Intent(list, AssessmentCourseActivity.class).putExtras(courses));
        Screens.run(3000);
        assessment.findViewById(R.id.fragmentAssessmentSubmitBtn).performClick();
        Screens.run(4000);
        assertTrue(standInLog().contains("RECORD assessment 302 employee 21 attempt 1 score 5/5 passed"));
        // After the bulk submit, the summary must read one attempt with a best score of 20.
        assertEquals("Attempts : 1 | Best Score : 20", ((TextView) assessment.findViewById(R.id.fragmentAssessmentAttemptTv)).getText().toString());
        tap(assessment, "Product knowledge: savings");
        // With the attempt limit of 1 reached, tapping the savings course must show a snackbar
        // with the count and the limit.
        assertEquals("You already attempted 1 from Attempt Limit 1", Screens.snackbar(assessment, 1000));

        // Reopening the list from its own Intent reads the totals again: 2 of 4 attempts and 5 of
        // 25 points.
        List<String> shown = texts(Screens.open(list.getIntent()).findViewById(R.id.scroll_wo));
        assertTrue(shown.toString(), shown.contains("2/4 Attempts") && shown.contains("5/25 Pts"));
    }

    /** Long-press on a row of a list, then "Like" in the sheet: the stand-in counts the like and the row shows it. */
    static void likeByLongPress(Activity list, String title) throws Exception {
        // find returns null when no text matches; the call below then throws and the test fails.
        View row = find(list.getWindow().getDecorView(), title);
        // Climbs from the matching text to the first ancestor that accepts long clicks, which is
        // the row. If no ancestor does, the climb passes the decor view and the cast throws.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Screens.run(500);
        // getLatestDialog returns the last dialog shown, so the long press must have shown the
        // BottomSheet as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheet && sheet.isShowing());
        GridView items = (GridView) first(sheet.getWindow().getDecorView(), GridView.class);
        // Each item titled "Like" is clicked; the child at index i matches adapter position i only
        // while the grid shows its first item at the top.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals("Like")) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        Screens.run(2000);
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given string.
     * contentEquals compares characters, so styled text still matches. Returns null when nothing
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk as find, returning the first view that is an instance of the given
     * class, or null.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = first(((ViewGroup) view).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void longPressOnAnAssessmentOrACourseLikesIt() throws Exception {
        Activity assessments = openModule("21", "9876543210", "Question Bank");
        likeByLongPress(assessments, "Quarterly assessment");
        // The like is sent as a post to the statistics endpoint, and afterwards the list shows a
        // count of 1 among its texts.
        assertTrue(standInLog().contains("POST reports.example/api/statistics 200"));
        assertTrue(texts(assessments.findViewById(R.id.scroll_wo)).contains("1"));

        // The same long-press path must also work on the Courses list.
        Activity courses = openModule("21", "9876543210", "Courses");
        likeByLongPress(courses, "Customer service basics");
        assertTrue(texts(courses.findViewById(R.id.scroll_wo)).contains("1"));
    }

    @Test
    public void toolbarRefreshOfflineStopsAndLaterRefreshesFetchAgain() throws Exception {
        Activity list = openModule("21", "9876543210", "Question Bank");
        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to anything that asks
        // ConnectivityManager; the original NetworkInfo is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        View refresh = list.findViewById(R.id.toolBarActionItemRefresh);
        refresh.performClick();
        Screens.run(1000);
        // Offline, the refresh must end at once, with the icon visible again and the spinner
        // hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.toolBarActionItemImageView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.toolBarActionItemProgressWheel).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // split gives one more piece than there are matches, or exactly as many if the log ends
        // with a match; only the growth after the online refresh is compared, so either count
        // works.
        int fetches = standInLog().split("/newer 200").length;
        refresh.performClick();
        Screens.run(3000);
        assertTrue(standInLog().split("/newer 200").length > fetches);
    }

    @Test
    public void surveyListWithTwoEntriesOfAnotherTypeStillShowsItsSurveys() throws Exception {
        Activity list = openModule("21", "9876543210", "Surveys");
        for (String id : new String[]{"9901", "9902"}) {
            // Two rows of another type, "text", are added to the feedback table under the list's
            // own module id, each with its id as its timestamp.
            ContentValues row = new ContentValues();
            row.put("_feedback_id", id);
            row.put("_feedback_module_id", list.getIntent().getStringExtra("moduleId"));
            row.put("_feedback_type", "text");
            row.put("_feedback_unix_timestamp", id);
            list.getContentResolver().insert(DBConstant.Feedback_Columns.CONTENT_URI, row);
        }
        // loadFromDB is private, so it is called by reflection to reread the table without
        // reopening the screen.
        ReflectionHelpers.callInstanceMethod(list, "loadFromDB");
        Screens.run(1000);
        assertTrue(texts(list.findViewById(R.id.scroll_wo)).contains("Workplace survey"));
    }

    @Test
    public void refreshedCountsReachTheirAssessmentWhateverTheStoredOrder() throws Exception {
        Activity list = openModule("21", "9876543210", "Question Bank");
        ContentValues other = new ContentValues();
        other.put("_assessment_id", "9901");
        other.put("_assessment_module_id", "99");
        // A row of module 99 whose date is the largest long value is added, so the stored rows no
        // longer hold only this list's assessments in their usual order.
        other.put("_assessment_date_formatted", String.valueOf(Long.MAX_VALUE));
        list.getContentResolver().insert(DBConstant.Assessment_Columns.CONTENT_URI, other);
        ContentValues counts = new ContentValues();
        counts.put("_assessment_seen_no", "7");
        // Every row except the added one gets a seen count of 7, and that count must reach the
        // matching assessment on screen.
        list.getContentResolver().update(DBConstant.Assessment_Columns.CONTENT_URI, counts, "_assessment_id<>?", new String[]{"9901"});
        // This private method copies the refreshed counts into the list's objects and is called by
        // reflection.
        ReflectionHelpers.callInstanceMethod(list, "updateArrayListAssessmentObjectWithLatestFeedActionCount");
        Screens.run(1000);
        assertTrue(texts(list.findViewById(R.id.scroll_wo)).contains("7"));
    }
}
