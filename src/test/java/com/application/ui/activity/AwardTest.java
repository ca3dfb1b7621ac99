/*
 * Feeds an award push for award 1701 into FCMNotificationService, takes the newest posted
 * notification's content intent and opens the award detail screen as employee 22. The tests then
 * check the screen, the award row kept in the app's content provider, and the backend's
 * congratulation list read through GrievanceTest.call. The backend is started once for the class
 * and test order is not fixed. For that reason, checks on the congratulation count allow for an
 * earlier test having congratulated already.
 */
package com.application.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.sqlite.DBConstant;
import com.application.ui.service.FCMNotificationService;
import com.application.ui.view.BottomSheet;
import com.application.utils.ApplicationLoader;
import com.google.firebase.messaging.RemoteMessage;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An award (1701, Asha Rao's) reaches employee 22 by push; the notification opens its detail: read,
 * congratulate, the image, and the list of who congratulated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AwardTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** Delivers the award's push and taps its notification. */
    private static AwardDetailActivity openFromPush() throws Exception {
        FCMNotificationService push = Robolectric.buildService(FCMNotificationService.class).create().get();
        push.onMessageReceived(new RemoteMessage(Map.of("BroadcastID", "1701", "ModuleID", "17",
                "Title", "Star performer, November", "Message", "Asha Rao received an award")));
        Screens.run(3000);
        NotificationManager nm = (NotificationManager) ApplicationLoader.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The last notification in the shadow's list is taken as the one this push posted; its
        // PendingIntent's saved intent is what a tap would start.
        Intent tap = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        assertEquals(AwardDetailActivity.class.getName(), tap.getComponent().getClassName());
        AwardDetailActivity detail = Screens.open(tap);
        Screens.run(3000);
        return detail;
    }

    /**
     * Reads one column of the award 1701 row, and try-with-resources closes the cursor. With no
     * such row, getString on the unmoved cursor throws.
     */
    private static String column(String name) {
        try (Cursor c = ApplicationLoader.getApplication().getContentResolver().query(DBConstant.Award_Columns.CONTENT_URI,
                new String[]{name}, "_award_id=?", new String[]{"1701"}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static String text(AwardDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int congratulations() throws Exception {
        String list = GrievanceTest.call("GET", "https://portal.example/api/statistics-detail/17/1701/13", null);
        // Counts employee 22's id in the raw reply of the action 13 list. Split with limit -1
        // keeps trailing empty parts, so a reply with two matches gives three parts and a count of
        // 2.
        return list.split("\"EmployeeID\":\"22\"", -1).length - 1;
    }

    @Test
    public void awardFromPushIsReadCongratulatedAndListsWhoCongratulated() throws Exception {
        Screens.signedInHome("22", "9123456780");
        AwardDetailActivity detail = openFromPush();
        assertEquals("Star performer, November", text(detail, R.id.fragmentImageDetailTitleTv));
        assertEquals("Asha Rao", text(detail, R.id.tv_awardee_name));
        assertEquals("Dec 01, 2026", text(detail, R.id.tv_award_date));
        assertTrue(new File(column("_award_file_path")).isFile());
        assertEquals("true", column("_award_is_read"));
        String read = column("_award_read_no");

        int before = congratulations();
        detail.findViewById(R.id.fab_awards_congrats).performClick();
        // The snackbar is expected only for a first congratulation; in either case the count must
        // then be exactly one.
        if (before == 0) {
            assertEquals("You just congratulated!", Screens.snackbar(detail, 1000));
        }
        Screens.run(2000);
        assertEquals("true", column("_award_is_congratulate"));
        assertEquals(1, congratulations());

        detail.findViewById(R.id.iv_award_image).performClick();
        Intent full = Screens.next(detail, 1000);
        assertEquals(ImageFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(column("_award_file_path"), full.getStringArrayExtra("object")[0]);

        detail.findViewById(R.id.tv_view_list_of_people).performClick();
        Intent people = Screens.next(detail, 1000);
        assertEquals(AwardWishesActivity.class.getName(), people.getComponent().getClassName());
        AwardWishesActivity wishes = Screens.open(people);
        Screens.run(3000);
        ViewPager pager = wishes.findViewById(R.id.pgr_wishes);
        // The first page's fragment is reached through instantiateItem so its list view can be
        // read.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertTrue(GrievanceTest.texts(page.findViewById(R.id.recycler_wishes), R.id.txt_name).contains("Vikram Shah"));

        detail.finish();
        AwardDetailActivity again = Screens.open(new Intent(detail.getIntent()));
        Screens.run(2000);
        // Reopening with a copy of the original intent must leave the read counter saved after the
        // first open unchanged.
        assertEquals(read, column("_award_read_no"));
        assertEquals("Star performer, November", text(again, R.id.fragmentImageDetailTitleTv));
    }

    @Test
    public void anAwardAlreadyCongratulatedIsNotCongratulatedAgain() throws Exception {
        Screens.signedInHome("22", "9123456780");
        AwardDetailActivity first = openFromPush();
        first.findViewById(R.id.fab_awards_congrats).performClick();
        Screens.run(2000);
        int before = congratulations();
        first.finish();

        // The row is already marked congratulated on this open, and a further tap must leave the
        // backend count at one.
        AwardDetailActivity detail = openFromPush();
        assertEquals("true", column("_award_is_congratulate"));
        detail.findViewById(R.id.fab_awards_congrats).performClick();
        Screens.run(2000);
        assertEquals(before, congratulations());
        assertEquals(1, before);
    }

    @Test
    public void toolbarShareItemOpensTheShareSheetAndTheStandInRecordsTheShare() throws Exception {
        Screens.signedInHome("22", "9123456780");
        AwardDetailActivity detail = openFromPush();
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbarLayout)).getMenu();
        // performIdentifierAction returns true when the item was handled; the share must also
        // record action 4 for employee 22.
        assertTrue(menu.performIdentifierAction(R.id.action_share, 0));
        assertTrue(Screens.shownDialog(detail) instanceof BottomSheet);
        Screens.run(2000);
        assertTrue(GrievanceTest.call("GET", "https://portal.example/api/statistics-detail/17/1701/4", null).contains("\"EmployeeID\":\"22\""));

        assertTrue(menu.performIdentifierAction(R.id.action_more, 0));
        assertEquals(AwardWishesActivity.class.getName(), Screens.next(detail, 1000).getComponent().getClassName());
    }
}
