/*
 * Robolectric UI tests for the Learning module's courses, driven against the backend that
 * BackendStandIn starts once per class. openModule signs in, walks home → Learning → module and
 * returns the opened list. tap and tapText find visible text in the view tree, click it, and
 * collect the next started intent. readInViewer writes the read flag straight into the
 * training-file table, as the viewer would. standInLog lets assertions check which requests and
 * records reached the backend. Most tests finish CourseActivity and reopen it with the same extras
 * so that it reloads its progress from the database.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.utils.CourseController;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses from the home grid's Learning group: the list, a course's files, its quiz and its feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CoursesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class, so every test shares the backend's seed data and its
        // log.
        BackendStandIn.start();
    }

    /** Signed in as the seed's employee (what a sign-in leaves), home opened, the Learning group's module tapped. */
    static Activity openModule(String employee, String mobile, String module) throws Exception {
        // Each step is followed by Screens.run so that the loaded data is shown before the next
        // tap looks for text.
        MotherActivity home = Screens.signedInHome(employee, mobile, 5000);
        Activity group = Screens.open(tapText(home, "Learning"));
        Screens.run(1000);
        Activity list = Screens.open(tapText(group, module));
        Screens.run(6000);
        return list;
    }

    /** All texts shown under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only shown views count, so a hidden label can never satisfy an assertion or a tap.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first visible TextView whose whole text equals
        // the given text, so partial matches are not found.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the text (or the clickable row or button that holds it) and returns the screen it starts, if any. */
    static Intent tapText(Activity screen, String text) throws Exception {
        tap(screen, text);
        // Returns null when no screen starts within 3000 ms, for example when the tap only shows a
        // snackbar or starts a download first.
        return Screens.next(screen, 3000);
    }

    /** Taps the text (or the clickable row or button that holds it). */
    static void tap(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        // On failure the message lists every visible text on the screen, which shows what was on
        // screen instead.
        assertNotNull(text + " is not shown: " + texts(screen.getWindow().getDecorView()), v);
        View target = v;
        // Climbs from the text to the nearest ancestor that has a click listener. It stops early
        // at a CompoundButton, whose own click toggles it, or at the root, whose parent is not a
        // View.
        while (!(target instanceof CompoundButton) && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // The climb can end on a CompoundButton that has no listener and still sits inside a
        // ViewGroup; in that case the click goes back to the text view that was found.
        if (target.getParent() instanceof ViewGroup && !target.hasOnClickListeners()) {
            target = v;
        }
        target.performClick();
    }

    /** What the viewer does when a course file has been read: the row marked read (see PdfRendererActivity.updateReadInDB). */
    private static void readInViewer(Activity screen, String fileId) {
        ContentValues values = new ContentValues();
        // The flag is stored as the string "true", and the row is chosen by the file's id.
        values.put("_training_file_is_read", "true");
        screen.getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, values, "_training_file_id=?", new String[]{fileId});
    }

    static String standInLog() throws Exception {
        Screens.run(500);
        // The log sits in the same directory as the file named by the standin.otp system property,
        // and the whole log is read as UTF-8.
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void courseListShowsEachCourseWithTopicsAttemptsAndScore() throws Exception {
        Activity list = openModule("21", "9876543210", "Courses");
        assertEquals(TrainingRecyclerActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains("Customer service basics"));
        assertTrue(shown.toString(), shown.contains("Product knowledge: savings"));
        // Topic count, duration and points earned out of total are read from a single row text,
        // joined by bullet characters.
        assertTrue(shown.toString(), shown.contains("3 Topics \u2022 5 mins \u2022 0/20 Pts"));
        // The list fetches its statistics in bulk, and the log line includes the reply status.
        assertTrue(standInLog().contains("POST feeds.example/api/statistics/bulk/fetch 200"));

        Intent course = tapText(list, "Customer service basics");
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        // The course row passes its course id and module id as string extras.
        assertEquals("301", course.getStringExtra("id"));
        assertEquals("3", course.getStringExtra("moduleId"));
    }

    @Test
    public void courseFilesOpenInOrderThenQuizFailsAndPassesThenFeedbackNeedsItsAnswer() throws Exception {
        Activity list = openModule("22", "9123456780", "Courses");
        CourseActivity course = Screens.open(tapText(list, "Customer service basics"));
        Screens.run(1000);
        List<String> items = texts(course.findViewById(R.id.scroll));
        // Exactly four items are expected, the two files followed by the quiz and the feedback,
        // whatever their order.
        assertEquals(texts(course.getWindow().getDecorView()).toString(), 4, items.stream().filter(t -> t.equals("Service basics") || t.equals("Greeting customers")
                || t.equals("Quiz") || t.equals("Feedback")).count());

        // the quiz is locked until the files are read
        tap(course, "Quiz");
        // No screen starts; the lock only shows this snackbar.
        assertEquals("Please read all the attachment first", Screens.snackbar(course, 1000));

        // the first file is downloaded, then opened in its viewer with the course and its position
        Thread.sleep(700); // the list drops a tap that comes within 600 ms of the last
        Intent pdf = tapText(course, "Service basics");
        // When the file still has to download, no screen starts within tapText's 3000 ms, so the
        // test waits up to 8000 ms more.
        if (pdf == null) {
            pdf = Screens.next(course, 8000);
        }
        assertEquals(PdfRendererActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(new File(pdf.getStringExtra("path")).exists());
        // The viewer gets the course's whole file list along with the position of the opened file,
        // so that it can move on to the next one.
        ArrayList<Course> files = pdf.getParcelableArrayListExtra("course");
        assertEquals(0, pdf.getIntExtra("position", -1));
        // Marks file 0 read; without this step the quiz would stay locked.
        readInViewer(course, files.get(0).getmId());

        // the viewer's "next" (PdfRendererActivity): CourseController downloads and opens the following file
        CourseController.getInstance(course, files, 1, "3").redirectUserToNextContent();
        // The second file is a video, so it opens in VideoFullScreenActivity at position 1.
        Intent video = Screens.next(course, 8000);
        assertEquals(VideoFullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("position", -1));
        readInViewer(course, files.get(1).getmId());
        Screens.run(500);
        // Reading progress is reported to the statistics endpoint.
        assertTrue(standInLog().contains("reports.example/api/statistics 200"));

        course.finish();
        // Reopening with the old extras makes the course recount its progress: 2 of 4 items done
        // gives 50%.
        course = Screens.open(new Intent(list, CourseActivity.class).putExtras(course.getIntent()));
        Screens.run(1000);
        assertEquals("50%", ((TextView) course.findViewById(R.id.fragmentCourseCompletionPercentTv)).getText().toString().trim());

        // a failing attempt: the wrong option, nothing ticked
        QuizActivity quiz = Screens.open(tapText(course, "Quiz"));
        Screens.run(1000);
        // A wrong option on question one. The second Next submits question two with nothing
        // ticked, so the score is 0 of 20 and attempt 1 is recorded without a pass.
        tapText(quiz, "Finishing the paperwork");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(500);
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(3000);
        String score = ((TextView) quiz.findViewById(R.id.quizScoreTv)).getText().toString();
        assertTrue(score, score.contains("scored 0 of 20"));
        assertTrue(standInLog().contains("RECORD quiz 301 employee 22 attempt 1 score 0/20"));

        // a passing attempt: both right
        quiz = Screens.open(tapText(course, "Quiz"));
        Screens.run(1000);
        tapText(quiz, "Greeting the customer");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(500);
        // Question two needs both of these options ticked for full marks.
        tapText(quiz, "Listening");
        tapText(quiz, "Clear answers");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(3000);
        score = ((TextView) quiz.findViewById(R.id.quizScoreTv)).getText().toString();
        assertTrue(score, score.contains("scored 20 of 20"));
        // The second attempt reaches 20/20, above the 10 passing points, and is recorded as
        // passed.
        assertTrue(standInLog().contains("RECORD quiz 301 employee 22 attempt 2 score 20/20 passed"));

        // back on the course (resumed as Android does after the quiz closes): three of four items done
        course.finish();
        course = Screens.open(new Intent(list, CourseActivity.class).putExtras(course.getIntent()));
        Screens.run(1000);
        // Both files and the quiz are done, 3 of 4 items, which gives 75%.
        assertEquals("75%", ((TextView) course.findViewById(R.id.fragmentCourseCompletionPercentTv)).getText().toString().trim());
        tap(course, "Quiz");
        // Once the quiz is passed, a tap shows the stored points, the passing points and the
        // attempt count instead of opening the quiz.
        assertEquals("You already passed with points 20 from passing points of 10 in 2 attempt", Screens.snackbar(course, 1000));

        // the feedback's question is required
        Thread.sleep(700);
        FeedbackActivity feedback = Screens.open(tapText(course, "Feedback"));
        Screens.run(1000);
        feedback.findViewById(R.id.feedbackNextBtn).performClick();
        // The required-answer notice must contain "1".
        assertTrue(Screens.snackbar(feedback, 2000).contains("1"));
        // After "Yes" is picked, the next submit goes through and the backend records feedback for
        // course 301.
        tapText(feedback, "Yes");
        feedback.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(3000);
        assertTrue(standInLog().contains("RECORD feedback 301 employee 22"));
    }

    @Test
    public void quizIsClosedWhenItsAttemptsAreUsed() throws Exception {
        Activity list = openModule("21", "9876543210", "Courses");
        // Course 302 has one file, an audio file, so the quiz unlocks once that file is read.
        CourseActivity course = Screens.open(tapText(list, "Product knowledge: savings"));
        Screens.run(1000);
        Intent audio = tapText(course, "Savings explained");
        if (audio == null) {
            audio = Screens.next(course, 8000);
        }
        assertEquals(AudioFullScreenActivity.class.getName(), audio.getComponent().getClassName());
        ArrayList<Course> files = audio.getParcelableArrayListExtra("course");
        readInViewer(course, files.get(0).getmId());
        // Two attempts with the wrong answer; each reopens the course first so that it reads the
        // updated attempt count.
        for (int attempt = 1; attempt <= 2; attempt++) {
            course.finish();
            course = Screens.open(new Intent(list, CourseActivity.class).putExtras(course.getIntent()));
            Screens.run(1000);
            QuizActivity quiz = Screens.open(tapText(course, "Quiz"));
            Screens.run(1000);
            tapText(quiz, "10,000");
            quiz.findViewById(R.id.quizNextBtn).performClick();
            Screens.run(2000);
        }
        // Each wrong attempt scores 0 of the quiz's 5 points, and the second one is logged as
        // attempt 2.
        assertTrue(standInLog().contains("RECORD quiz 302 employee 21 attempt 2 score 0/5"));
        course.finish();
        course = Screens.open(new Intent(list, CourseActivity.class).putExtras(course.getIntent()));
        Screens.run(1000);
        tap(course, "Quiz");
        // Two attempts used out of a limit of 2, so the quiz no longer opens.
        assertEquals("You already attempted 2 from Attempt Limit 2", Screens.snackbar(course, 1000));
    }

    /** A timed quiz whose stored time used has reached its limit shows the time-up notice and does not open on that tap. */
    @Test
    public void quizWhoseTimeIsUsedUpDoesNotOpen() throws Exception {
        Activity list = openModule("21", "9876543210", "Courses");
        CourseActivity course = Screens.open(tapText(list, "Customer service basics"));
        Screens.run(1000);
        // Marks course 301's two files read by their ids, without going through the viewers.
        readInViewer(course, "3011");
        readInViewer(course, "3012");
        ContentValues used = new ContentValues();
        used.put("_training_quiz_time_used", "300"); // the seed's TimeLimit for course 301
        course.getContentResolver().update(DBConstant.Training_Quiz_Columns.CONTENT_URI, used,
                "_training_quiz_id=? AND _training_type=? AND _training_quiz_module_id=?", new String[]{"301", "quiz", "3"});
        course.finish();
        course = Screens.open(new Intent(list, CourseActivity.class).putExtras(course.getIntent()));
        Screens.run(1000);
        tap(course, "Quiz");
        assertEquals("Time Limit for Quiz is Up! Your quiz timer will restart in your next attempt.", Screens.snackbar(course, 1000));
        // No screen starts within 2000 ms.
        assertNull(Screens.next(course, 2000));
    }

    @Test
    public void tagFilterKeepsTheCoursesOfTheChosenTag() throws Exception {
        Activity list = openModule("21", "9876543210", "Courses");
        list.findViewById(R.id.layoutFilterIv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TagFilterActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The filter screen is started for a result with request code 1008.
        assertEquals(1008, pick.requestCode);
        Activity filter = Screens.open(pick.intent);
        Screens.run(1000);
        tap(filter, "Products");
        tap(filter, "Topics"); // the chip of the first chosen tag drops the selection
        // Unselecting the only chosen tag hides the selected-tags strip.
        assertEquals(View.GONE, filter.findViewById(R.id.fragmentFilterSelectedLayout).getVisibility());
        Screens.run(500);
        // Products is chosen again so that Apply has a tag to send back.
        tap(filter, "Products");
        filter.findViewById(R.id.fragmentFilterApplyTv).performClick();
        // Robolectric does not hand the result back by itself, so the filter's result code and
        // intent are passed to the list by hand.
        shadowOf(list).receiveResult(pick.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Screens.run(1000);
        List<String> shown = texts(list.findViewById(R.id.scroll_wo));
        assertTrue(shown.toString(), shown.contains("Product knowledge: savings"));
        // Only courses with the chosen tag remain in the list.
        assertFalse(shown.toString(), shown.contains("Customer service basics"));
    }
}
