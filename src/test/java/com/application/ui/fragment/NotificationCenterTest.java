/*
 * Drives the notification centre tab of MotherActivity under Robolectric and checks what it lists,
 * what a tap stores and starts, and how surveys with attempt limits respond. BackendStandIn.start
 * runs once for the class. Before each test, openNotifications signs in and builds the home
 * screen, collects pending services, selects the notification tab and advances the looper so the
 * list is loaded. The helpers read the page back: page finds the fragment's view, titles and tap
 * work by row position, badge searches the bottom bar for its count, and stored reads the read
 * flag from the content provider.
 */
package com.application.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.service.SyncService;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notification centre, page 2 of the home screen's bottom bar, for the seed's employee 21. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotificationCenterTest {

    /**
     * Rebuilt by openNotifications before each test, so no screen state carries from one test to
     * the next.
     */
    private MotherActivity mHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once, before the first sign-in of any test in the class.
        BackendStandIn.start();
    }

    @Before
    public void openNotifications() throws Exception {
        // Signs in and opens the home screen. The order that follows matters: services first, then
        // the tab switch, then a 3000 run so the fragment can load its rows.
        mHome = Screens.signedInHome("21", "9876543210", 4000);
        // Collects the service intents started during sign-in, so a later call in a test sees only
        // the ones its own tap starts.
        Screens.services();
        ((BottomNavigationView) mHome.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.bottom_notification);
        Screens.run(3000);
    }

    private View page() {
        // Scans every attached fragment and returns the first NotificationCenterFragment's view.
        // If none is found, the test fails with an AssertionError rather than getting null.
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("the notification centre is not shown");
    }

    private List<String> titles() {
        RecyclerView list = page().findViewById(R.id.scroll);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only rows that are laid out, so indices match list positions only
        // while every row fits on the tall screen set in @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.itemRecyclerNotificationTitleTv)).getText().toString());
        }
        return titles;
    }

    private int badge() {
        // The count comes from whichever badge view the search of the bottom bar's tree reaches
        // first.
        return find((ViewGroup) mHome.findViewById(R.id.bottomNavigationView)).getBadgeNumber();
    }

    /**
     * Searches depth-first in child order and returns the first QBadgeView at any depth. It
     * returns null when the subtree has none, and badge then fails with a NullPointerException.
     */
    private static QBadgeView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof QBadgeView) {
                return (QBadgeView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    private String stored(String entryId) {
        // The caller must name an existing notification id, because the cursor is read after
        // moveToFirst without checking its result.
        try (Cursor c = mHome.getContentResolver().query(DBConstant.Notification_Columns.CONTENT_URI, null,
                "_notification_id=?", new String[]{entryId}, null)) {
            c.moveToFirst();
            // Returns the read flag as text; the tap test expects "1" once the row is read.
            return c.getString(c.getColumnIndex("_notification_is_read"));
        }
    }

    @Test
    public void listsTheEmployeesNotificationsNewestFirstWithDateHeaders() throws Exception {
        assertEquals(List.of("Town hall on Friday", "You received an award", "Workplace survey", "Annual day", "Canteen survey"), titles());
        RecyclerView list = page().findViewById(R.id.scroll);
        // Only the first row is checked for a header, and that header must show non-empty date
        // text.
        TextView header = list.getChildAt(0).findViewById(R.id.itemRecyclerNotificationHeaderTv);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(header.getText().length() > 0);
    }

    /** Town hall (announcement 101) is not stored yet: the tap syncs it first, then opens it; the read drops the badge. */
    @Test
    public void tapMarksReadAndOpensThePostAfterSyncingIt() throws Exception {
        // Read before the tap so the check compares against the live count rather than a fixed
        // number.
        int unread = badge();
        RecyclerView list = page().findViewById(R.id.scroll);
        // Row 0 is the newest entry, the town hall.
        list.getChildAt(0).findViewById(R.id.itemRecyclerNotificationLayout).performClick();
        // The read flag is already written right after the click, before the sync or the new
        // screen run.
        assertEquals("1", stored("1"));
        assertEquals(unread - 1, badge());

        // The first service started by the tap must be SyncService, carrying the announcement id
        // as an int extra.
        List<Intent> ran = Screens.services();
        assertEquals(SyncService.class.getName(), ran.get(0).getComponent().getClassName());
        assertEquals(101, ran.get(0).getIntExtra("id", -1));
        // Allows up to 3000 for the detail screen to start once the sync is done.
        Intent open = Screens.next(mHome, 3000);
        assertNotNull(open);
        assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("moduleId"));
        assertEquals("dortevex", open.getStringExtra("category"));
        // The synced announcement must now be stored once under module 1.
        try (Cursor c = mHome.getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null,
                "_dortevex_id=? AND _dortevex_module_id=?", new String[]{"101", "1"}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    /** A survey whose attempts are used up (the survey screen counts them) does not open from its notification. */
    @Test
    public void aSurveyWithNoAttemptsLeftDoesNotOpen() throws Exception {
        // Sends the sync alarm broadcast and collects its services, so question rows for feedback
        // 801 exist before the update.
        mHome.sendBroadcast(new Intent(mHome, com.application.receiver.SyncAlarmReceiver.class));
        Screens.run(200);
        Screens.services();
        android.content.ContentValues used = new android.content.ContentValues();
        used.put("_feedback_question_attempt_count", "1");
        // The update must change at least one row, so the test fails here if the sync stored
        // nothing.
        assertTrue(mHome.getContentResolver().update(DBConstant.Feedback_Question_Columns.CONTENT_URI, used, "_feedback_id=?", new String[]{"801"}) > 0);

        tap("Workplace survey");
        assertEquals("You already attempted 1 from Attempt Limit 1", Screens.snackbar(mHome, 1000));
        assertNull(Screens.next(mHome, 500));
    }

    /** The Canteen survey (802) allows two attempts: the first opens after syncing it, the second opens too, a third is refused. */
    @Test
    public void aTwoAttemptSurveyOpensForItsSecondAttempt() throws Exception {
        // Each pass records one attempt: tap, collect the sync service, open the survey, pick the
        // fourth scale option, press next and let it save. The survey is then finished so the home
        // screen is on top for the next tap.
        for (int attempt = 1; attempt <= 2; attempt++) {
            tap("Canteen survey");
            Screens.services();
            Intent open = Screens.next(mHome, 3000);
            assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
            FeedbackActivity survey = Screens.open(open);
            Screens.run(1000);
            survey.findViewById(R.id.fragmentFeedbackScaleTv4).performClick();
            survey.findViewById(R.id.feedbackNextBtn).performClick();
            Screens.run(3000);
            survey.finish();
        }
        // After two recorded attempts the count equals the limit of 2, so this third tap is
        // refused.
        tap("Canteen survey");
        assertEquals("You already attempted 2 from Attempt Limit 2", Screens.snackbar(mHome, 1000));
        assertNull(Screens.next(mHome, 500));
    }

    /**
     * Maps a title to its row through titles. A title that is not shown gives index -1, getChildAt
     * returns null, and the click throws.
     */
    private void tap(String title) {
        RecyclerView list = page().findViewById(R.id.scroll);
        list.getChildAt(titles().indexOf(title)).findViewById(R.id.itemRecyclerNotificationLayout).performClick();
    }
}
