/*
 * Robolectric tests that drive the birthday screens against BackendStandIn and check both what the
 * list shows and what the backend recorded. Each test signs in through openBirthdays, which goes
 * from the home grid to the Birthdays tile and waits for loading; row then finds a person's row by
 * name. Wishes and messages are checked twice: on screen through the button labels, and at the
 * backend by reading entries back with received and counting them with count. The tall screen
 * qualifier keeps the list's rows laid out, so they can be read by child index.
 */
package com.application.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Birthdays of this month (employee 21 today, employee 22 later): wishing and messaging a colleague, and
 * one's own birthday's wishes and messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BirthdayTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before all tests of the class, so whatever one test records can still be there
        // for the next; the wish test therefore compares a count taken before with one taken
        // after.
        BackendStandIn.start();
    }

    private static BirthdayActivity openBirthdays(String id, String mobile) throws Exception {
        MotherActivity home = Screens.signedInHome(id, mobile);
        Intent intent = Screens.tapTile(home, "Birthdays");
        // Fails early if the tile leads anywhere but BirthdayActivity, before an activity is built
        // from the intent.
        assertEquals(BirthdayActivity.class.getName(), intent.getComponent().getClassName());
        BirthdayActivity list = Screens.open(intent);
        // The 3000 ms run lets the list load and its rows bind before callers read them.
        Screens.run(3000);
        return list;
    }

    private static View row(BirthdayActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recycler_birthdays);
        // The row index is the position of the name among the name texts, and it is used as the
        // RecyclerView's child index; this relies on the children being in the same order as those
        // texts.
        int i = GrievanceTest.texts(rows, R.id.txt_name).indexOf(name);
        assertTrue(name + " is not listed", i >= 0);
        return rows.getChildAt(i);
    }

    /** Entries (who, value) of an action on a post of the Birthday module, as the stand-in keeps them. */
    private static String received(String employeeId, String action) throws Exception {
        // Reads the entries back from BackendStandIn with a GET and no body through
        // GrievanceTest.call; callers search the raw response text for JSON fragments.
        return GrievanceTest.call("GET", "https://app.example/api/statistics-detail/16/" + employeeId + "/" + action, null);
    }

    private static int count(String text, String part) {
        // Counts occurrences by splitting: the limit -1 keeps trailing empty pieces, so a text
        // ending with the part still counts it. For example "aXbX" split on "X" gives "a", "b" and
        // "", three pieces, so the count is 2; Pattern.quote makes quotes and other special
        // characters in the part match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void listShowsTodayAndLaterWithWishAndMessageOnlyOnColleaguesRows() throws Exception {
        BirthdayActivity list = openBirthdays("21", "9876543210");
        RecyclerView rows = list.findViewById(R.id.recycler_birthdays);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(List.of("Asha Rao", "Vikram Shah"), GrievanceTest.texts(rows, R.id.txt_name));
        View own = row(list, "Asha Rao"), colleague = row(list, "Vikram Shah");
        // On one's own row the wish and message buttons are hidden and the wishes text is shown;
        // the colleague's row has the reverse.
        assertEquals(View.GONE, own.findViewById(R.id.img_btn_wish).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.img_btn_message).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.txt_wishes).getVisibility());
        assertEquals(View.VISIBLE, colleague.findViewById(R.id.img_btn_wish).getVisibility());
        assertEquals(View.GONE, colleague.findViewById(R.id.txt_wishes).getVisibility());
        assertEquals("Relationship Manager, Mumbai", ((TextView) own.findViewById(R.id.txt_subtitle)).getText().toString());
    }

    @Test
    public void aWishSentTwiceIsSentOnceAndAMessageSendsTheChosenTemplate() throws Exception {
        BirthdayActivity list = openBirthdays("21", "9876543210");
        // Counts entries by employee 21 among the action "6" entries for employee 22 before any
        // tap, so the check below holds whatever earlier tests recorded.
        int before = count(received("22", "6"), "\"EmployeeID\":\"21\"");
        row(list, "Vikram Shah").findViewById(R.id.img_btn_wish).performClick();
        assertEquals("Your wishes have been sent", Screens.snackbar(list, 1000));
        Screens.run(2000);
        assertEquals("wished", ((TextView) row(list, "Vikram Shah").findViewById(R.id.txt_btn_wish)).getText().toString());
        // A second tap on the same wish button, after the label has already turned to wished.
        row(list, "Vikram Shah").findViewById(R.id.img_btn_wish).performClick();
        Screens.run(2000);
        // Two taps but exactly one more entry than before: the repeated wish is not recorded a
        // second time.
        assertEquals(before + 1, count(received("22", "6"), "\"EmployeeID\":\"21\""));

        row(list, "Vikram Shah").findViewById(R.id.img_btn_message).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.spnr_wishes)).setSelection(1);
        dialog.findViewById(R.id.btn_send).performClick();
        Screens.run(2000);
        // The chosen template's text must appear as an ActionValue among the action "14" entries
        // for employee 22.
        assertTrue(received("22", "14").contains("\"ActionValue\":\"Many happy returns of the day!\""));

        // A new activity instance is opened; its labels show that the wished and messaged states
        // survive leaving the screen.
        BirthdayActivity again = openBirthdays("21", "9876543210");
        assertEquals("wished", ((TextView) row(again, "Vikram Shah").findViewById(R.id.txt_btn_wish)).getText().toString());
        assertEquals("messaged", ((TextView) row(again, "Vikram Shah").findViewById(R.id.txt_btn_message)).getText().toString());
    }

    @Test
    public void ownBirthdayShowsTheWishesAndMessagesReceivedInTwoTabs() throws Exception {
        // Signed in as employee 22 first, to wish and message employee 21 so that 21's own details
        // have entries to show.
        BirthdayActivity colleague = openBirthdays("22", "9123456780");
        row(colleague, "Asha Rao").findViewById(R.id.img_btn_wish).performClick();
        Screens.run(1000);
        row(colleague, "Asha Rao").findViewById(R.id.img_btn_message).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.spnr_wishes)).setSelection(2);
        dialog.findViewById(R.id.btn_send).performClick();
        Screens.run(2000);

        BirthdayActivity list = openBirthdays("21", "9876543210");
        // On one's own row the wishes text is the tappable entry, since the wish and message
        // buttons are hidden there.
        row(list, "Asha Rao").findViewById(R.id.txt_wishes).performClick();
        Intent intent = Screens.next(list, 1000);
        assertEquals(BirthdayDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The broadcast_id extra carries employee id 21, the signed-in user's own id.
        assertEquals("21", intent.getStringExtra("broadcast_id"));
        BirthdayDetailsActivity details = Screens.open(intent);
        Screens.run(3000);
        assertEquals("Asha Rao", ((TextView) details.findViewById(R.id.txt_birthday_name)).getText().toString());
        ViewPager pager = details.findViewById(R.id.pgr_wishes);
        // instantiateItem on the pager's adapter gives the fragment for page 0, whose view holds
        // the wishes list.
        View wishes = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        RecyclerView wishList = wishes.findViewById(R.id.recycler_wishes);
        assertTrue(GrievanceTest.texts(wishList, R.id.txt_name).contains("Vikram Shah"));

        // Page 1 is selected and the scheduler run before its fragment's view is read, so the
        // messages page has been created and loaded.
        pager.setCurrentItem(1);
        Screens.run(1000);
        View messages = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        RecyclerView messageList = messages.findViewById(R.id.recycler_messages);
        int i = GrievanceTest.texts(messageList, R.id.txt_name).indexOf("Vikram Shah");
        assertTrue(i >= 0);
        // The message text is read at the same index as the sender's name, pairing the name with
        // its message.
        assertEquals("Have a wonderful year ahead!", GrievanceTest.texts(messageList, R.id.txt_message).get(i));
    }

    /** Offline, Birthdays shows the list fetched on an earlier online visit instead of the empty frame. */
    @Test
    public void offlineTheListFetchedBeforeIsShownFromTheCache() throws Exception {
        // The online visit comes first so the list is fetched once while a network is present.
        BirthdayActivity online = openBirthdays("21", "9876543210");
        online.finish();
        ConnectivityManager cm = (ConnectivityManager) ApplicationLoader.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see no connection for the second visit.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Opened directly from an intent, not from the home grid, once the network is gone.
        BirthdayActivity offline = Screens.open(new Intent(online, BirthdayActivity.class));
        Screens.run(2000);
        RecyclerView rows = offline.findViewById(R.id.recycler_birthdays);
        assertEquals(List.of("Asha Rao", "Vikram Shah"), GrievanceTest.texts(rows, R.id.txt_name));
        // The empty-state frame stays hidden when the cached rows are shown.
        assertEquals(View.GONE, offline.findViewById(R.id.frame_empty_data).getVisibility());
    }
}
