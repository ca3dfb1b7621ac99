/*
 * Signs employee 22 in through Screens, opens Announcements from the home grid and scrolls that
 * list to its last row. It then drives an announcement's quiz and its feedback form through their
 * description and question screens. Each test checks what the screen shows and then looks in the
 * text from CoursesTest.standInLog for the record the backend wrote.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.application.ui.activity.CoursesTest.standInLog;
import static com.application.ui.activity.CoursesTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An announcement's own quiz and feedback, from the home grid's Announcements to the stand-in's record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AnnouncementQuizTest {

    /**
     * Starts BackendStandIn once, before the first test of the class; nothing here stops or resets
     * it between the two tests.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** The announcements list of employee 22, scrolled to its end, where the quiz and the feedback are. */
    private static Activity announcements() throws Exception {
        MotherActivity home = Screens.signedInHome("22", "9123456780", 5000);
        Activity list = Screens.open(tapText(home, "Announcements"));
        Screens.run(6000);
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        // The quiz and feedback rows sit at the end of the list, so the list is scrolled to its
        // last adapter position before tapText looks for their titles.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.run(4000);
        return list;
    }

    /** Taps the description screen's start button and opens the question screen that it starts. */
    private static <T extends Activity> T start(Activity description, int button) throws Exception {
        description.findViewById(button).performClick();
        Intent intent = Screens.next(description, 2000);
        // Both the quiz and the feedback question screens are expected to receive this category
        // extra from their start button.
        assertEquals("dortevex", intent.getStringExtra("category"));
        T questions = Screens.open(intent);
        Screens.run(1000);
        return questions;
    }

    @Test
    public void announcementQuizScoresTheOptionPicked() throws Exception {
        Intent description = tapText(announcements(), "Quick quiz: our values");
        assertEquals(QuizDescriptionActivity.class.getName(), description.getComponent().getClassName());
        Activity start = Screens.open(description);
        Screens.run(500);
        // The same description screen is used again for the second attempt below, so the backend
        // logs this run as attempt 1 and the next as attempt 2 for employee 22.
        QuizActivity quiz = start(start, R.id.fragmentQuizDescriptionStartBtn);
        // This option scores 0 of 10 and its record has no passed marker; the option picked below
        // scores 10 of 10 and its record ends in passed.
        tapText(quiz, "Speed");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(3000);
        assertTrue(((TextView) quiz.findViewById(R.id.quizScoreTv)).getText().toString().contains("scored 0 of 10"));
        assertTrue(standInLog().contains("RECORD quiz 107 employee 22 attempt 1 score 0/10"));

        quiz = start(start, R.id.fragmentQuizDescriptionStartBtn);
        tapText(quiz, "Service");
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(3000);
        assertTrue(((TextView) quiz.findViewById(R.id.quizScoreTv)).getText().toString().contains("scored 10 of 10"));
        assertTrue(standInLog().contains("RECORD quiz 107 employee 22 attempt 2 score 10/10 passed"));
    }

    @Test
    public void announcementFeedbackSendsTheOptionPicked() throws Exception {
        Activity start = Screens.open(tapText(announcements(), "How was the town hall?"));
        Screens.run(500);
        FeedbackActivity feedback = start(start, R.id.fragmentFeedbackDescriptionStartBtn);
        tapText(feedback, "Useful");
        feedback.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(3000);
        String log = standInLog();
        // A feedback record carries no score; the picked option appears in a separate ANSWERS line
        // of the log.
        assertTrue(log.contains("RECORD feedback 106 employee 22 attempt 1"));
        assertTrue(log.contains("ANSWERS feedback 106 employee 22: Useful"));
    }
}
