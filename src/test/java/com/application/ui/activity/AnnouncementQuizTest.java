package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @Test
    public void announcementQuizAndFeedbackAreSubmitted() throws Exception {
        MotherActivity home = Screens.signedInHome("22", "9123456780", 5000);
        Activity list = Screens.open(tapText(home, "Announcements"));
        Screens.run(6000);
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.run(4000);

        Intent description = tapText(list, "Quick quiz: our values");
        assertEquals(QuizDescriptionActivity.class.getName(), description.getComponent().getClassName());
        Activity start = Screens.open(description);
        Screens.run(500);
        start.findViewById(R.id.fragmentQuizDescriptionStartBtn).performClick();
        Intent quizIntent = Screens.next(start, 2000);
        assertEquals("dortevex", quizIntent.getStringExtra("category"));
        QuizActivity quiz = Screens.open(quizIntent);
        Screens.run(1000);
        quiz.findViewById(R.id.quizNextBtn).performClick();
        Screens.run(3000);
        assertTrue(standInLog().contains("RECORD quiz 107 employee 22 attempt 1 score 0/10"));

        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.run(1000);
        Activity feedbackStart = Screens.open(tapText(list, "How was the town hall?"));
        Screens.run(500);
        feedbackStart.findViewById(R.id.fragmentFeedbackDescriptionStartBtn).performClick();
        Intent feedbackIntent = Screens.next(feedbackStart, 2000);
        assertEquals("dortevex", feedbackIntent.getStringExtra("category"));
        FeedbackActivity feedback = Screens.open(feedbackIntent);
        Screens.run(1000);
        feedback.findViewById(R.id.feedbackNextBtn).performClick();
        Screens.run(3000);
        assertTrue(standInLog().contains("RECORD feedback 106 employee 22 attempt 1"));
    }
}
