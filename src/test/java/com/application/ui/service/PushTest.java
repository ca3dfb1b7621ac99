/*
 * Delivers push payloads straight to one FCMNotificationService created per test by calling
 * onMessageReceived with the map built in push. It then checks the notifications shown, the rows
 * stored, the intents the notifications hold and what the backend recorded. signedIn starts from
 * employee 21's home screen with all notifications cancelled. shown finds an active notification
 * by tag, tap reads the intent saved in its content PendingIntent, rows counts provider rows, and
 * reported lists the ActionValue strings stored for a module, post and action. Tests cover post
 * kinds, conference fields, recruitment, splash launches, generic and invalid-token pushes, and
 * the remote-wipe-content and remote-logout commands.
 */
package com.application.ui.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.ConferenceDetailActivity;
import com.application.ui.activity.ConferenceRecyclerActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.LoginActivity;
import com.application.ui.activity.ModuleTagListActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.RecruitmentDetailActivity;
import com.application.ui.activity.SplashActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.utils.ApplicationLoader;
import com.application.utils.Utilities;
import com.google.firebase.messaging.RemoteMessage;

import in.dortevex.bnp.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages delivered the way the messaging host does: the service is created and onMessageReceived called. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context mApp;
    /**
     * One service object receives every push in a test, so pushes within a test share its state.
     */
    private FCMNotificationService mService;
    /**
     * Home screen opened in signedIn; tests that reach list screens tap its tiles.
     */
    private MotherActivity mHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** Signed in, with the module list that the home screen fetched. */
    @Before
    public void signedIn() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mHome = Screens.signedInHome("21", "9876543210", 3000);
        Screens.services();
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        mService = Robolectric.buildService(FCMNotificationService.class).create().get();
    }

    /**
     * Builds the data map a push carries. Message is derived from the title (Annual day gives
     * Annual day - tap to read), ModuleClientName is empty, and Commands is added only when
     * non-null. Control pushes pass an empty title with a command list.
     */
    private void push(String moduleId, String broadcastId, String title, String commands) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("BroadcastID", broadcastId);
        data.put("ModuleID", moduleId);
        data.put("Title", title);
        data.put("Message", title + " - tap to read");
        data.put("ModuleClientName", "");
        if (commands != null) {
            data.put("Commands", commands);
        }
        mService.onMessageReceived(new RemoteMessage(data));
        Screens.run(3000);
    }

    /**
     * Returns the first active notification whose tag equals the given one, or null. The tests
     * look up tags such as dortevex, event, conference, Recruitment and login.
     */
    private StatusBarNotification shown(String tag) {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (tag.equals(n.getTag())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Reads the intent saved in the notification's content PendingIntent, so the test sees what a
     * tap would start without starting it.
     */
    private static Intent tap(StatusBarNotification n) {
        return shadowOf(n.getNotification().contentIntent).getSavedIntent();
    }

    private int rows(android.net.Uri table, String where, String... args) {
        try (Cursor c = mApp.getContentResolver().query(table, null, where, args, null)) {
            return c.getCount();
        }
    }

    /**
     * Lists the ActionValue of each entry the reports endpoint returns for the module, post and
     * action number. Tests compare sizes or membership, so order does not matter.
     */
    private static List<String> reported(String module, String broadcast, String action) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://reports.example/api/statistics-detail/" + module + "/" + broadcast + "/" + action).build()).execute()) {
            JSONArray data = new JSONObject(r.body().string()).getJSONArray("data");
            List<String> values = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                values.add(data.getJSONObject(i).getString("ActionValue"));
            }
            return values;
        }
    }

    /** A post (a PDF announcement) and then an event reach the same service object: each is fetched, stored, notified and opens its screen. */
    @Test
    public void postsOfTwoKindsAreFetchedStoredNotifiedAndOpenTheirScreens() throws Exception {
        // Post 102 of module 1 opens PdfDetailActivity, and the backend must record both received
        // and display under action 1.
        push("1", "102", "Leave policy 2027", null);
        assertEquals(1, rows(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_id=? AND _dortevex_module_id=?", "102", "1"));
        StatusBarNotification post = shown("dortevex");
        assertNotNull(post);
        assertEquals("Leave policy 2027", post.getNotification().extras.getString(Notification.EXTRA_TITLE));
        Intent open = tap(post);
        assertEquals(PdfDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("moduleId"));
        assertTrue(open.getBooleanExtra("isFromNotification", false));
        assertTrue(reported("1", "102", "1").containsAll(List.of("received", "display")));

        // The same service object then handles an event of module 6, which is stored in the event
        // table and tagged event.
        push("6", "601", "Annual day", null);
        assertEquals(1, rows(DBConstant.Event_Columns.CONTENT_URI, "_event_id=?", "601"));
        Intent event = tap(shown("event"));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("601", event.getStringExtra("id"));
    }

    /** Conference 502 carries an action link, which only announcement and recruitment rows have columns for. */
    @Test
    public void aConferenceWithAnActionLinkIsStoredNotifiedAndOpens() throws Exception {
        // Beyond checking the row and the intent, the detail screen is opened to read its title,
        // and action 1 must include display.
        push("5", "502", "Leadership summit", null);
        assertEquals(1, rows(DBConstant.Conference_Columns.CONTENT_URI, "_conference_id=?", "502"));
        Intent open = tap(shown("conference"));
        assertEquals(ConferenceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Leadership summit", ((TextView) Screens.open(open).findViewById(R.id.eventDetailTitleTv)).getText().toString());
        assertTrue(reported("5", "502", "1").contains("display"));
    }

    /** Conference 501 carries a content expiry and 50 seats: the push stores both, and the Conferences list shows it. */
    @Test
    public void aConferenceWithAnExpiryAndSeatsIsStoredWithBothAndListed() throws Exception {
        push("5", "501", "Regional sales conference", null);
        // Reads the two columns directly. The expiry is stored as the milliseconds
        // Utilities.getMilliSecond gives, and the seats as the string 50.
        try (Cursor c = mApp.getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI,
                new String[]{"_conference_expiry_date_formatted", "_conference_limited_seats"}, "_conference_id=?", new String[]{"501"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(Utilities.getMilliSecond("2030-06-30 18:00:00"), c.getLong(0));
            assertEquals("50", c.getString(1));
        }
        Intent open = tap(shown("conference"));
        assertEquals(ConferenceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("id"));
        // The Conferences tile opens a tag list. Clicking the first tag's text starts
        // ConferenceRecyclerActivity, whose first row must be this conference.
        ModuleTagListActivity tags = Screens.open(Screens.tapTile(mHome, "Conferences"));
        Screens.run(1000);
        ((RecyclerView) tags.findViewById(R.id.tag_list_rv_main)).getChildAt(0).findViewById(R.id.tv_items).performClick();
        ConferenceRecyclerActivity list = Screens.open(Screens.next(tags, 2000));
        Screens.run(2000);
        View row = ((RecyclerView) list.findViewById(R.id.scroll_wo)).getChildAt(0);
        assertEquals("Regional sales conference", ((TextView) row.findViewById(R.id.itemRecyclerEventTitleTv)).getText().toString());
    }

    /** Recruitment post 1801 is a text post, but its notification opens the recruitment screen. */
    @Test
    public void theRecruitmentNotificationOpensThePostWithSelfApplyAndRefer() throws Exception {
        // Module 18 is tagged Recruitment with a capital R, unlike the other tags used here.
        push("18", "1801", "Branch manager, Pune", null);
        Intent open = tap(shown("Recruitment"));
        assertEquals(RecruitmentDetailActivity.class.getName(), open.getComponent().getClassName());
        RecruitmentDetailActivity post = Screens.open(open);
        Screens.run(1000);
        assertEquals("Branch manager, Pune", ((TextView) post.findViewById(R.id.fragmentTextDetailTitleTv)).getText().toString());
        // Both action buttons must be visible with these exact labels.
        TextView apply = post.findViewById(R.id.btn_content_action_selfApply), refer = post.findViewById(R.id.btn_content_action);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("Self Apply", apply.getText().toString());
        assertEquals(View.VISIBLE, refer.getVisibility());
        assertEquals("Refer From Contacts", refer.getText().toString());
    }

    /** A tap on a push that the system showed launches the splash with the post's ids: one sync, one screen, one read. */
    @Test
    public void aPostFromASystemDeliveredPushOpensOnce() throws Exception {
        // Reads (action 2) are counted before the launch, so the check below compares against this
        // baseline rather than a fixed number.
        int reads = reported("1", "103", "2").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(mApp, SplashActivity.class)
                .putExtra("BroadcastID", "103").putExtra("ModuleID", "1")).setup().get();
        Screens.services();
        Intent open = Screens.next(splash, 3000);
        assertEquals(TextDetailActivity.class.getName(), open.getComponent().getClassName());
        // A second next within the wait must be null: the splash starts the detail screen only
        // once.
        assertNull(Screens.next(splash, 1000));
        Screens.open(open);
        Screens.run(1000);
        // Opening the detail screen must add exactly one read.
        assertEquals(reads + 1, reported("1", "103", "2").size());
    }

    @Test
    public void genericAndInvalidTokenPushesShowTheirNotifications() throws Exception {
        // Module 0 and post 0 make a generic push, tagged Generic Notification, with the title
        // shown as sent.
        push("0", "0", "Happy holidays", null);
        assertEquals("Happy holidays", shown("Generic Notification").getNotification().extras.getString(Notification.EXTRA_TITLE));

        // With the invalid-token flag set, the push is shown under tag login, and its tap leads to
        // LoginActivity rather than to the post.
        ApplicationLoader.getPreferences().setInValidToken(true);
        push("16", "1601", "Please sign in again", null);
        assertEquals(LoginActivity.class.getName(), tap(shown("login")).getComponent().getClassName());
    }

    @Test
    public void remoteWipeContentDeletesThePostAndItsNotificationRow() throws Exception {
        // The post is first stored by a normal push, and a notification row for it is inserted by
        // hand.
        push("1", "103", "Offices closed on 25 December", null);
        assertEquals(1, rows(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_id=?", "103"));
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_notification_id", "99");
        row.put("_notification_module_id", "1");
        row.put("_notification_broadcast_id", "103");
        mApp.getContentResolver().insert(DBConstant.Notification_Columns.CONTENT_URI, row);

        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cancelled first, so the null check below shows that the wipe push
        // posts none under dortevex. The wipe itself must remove both the post row and its
        // notification row.
        push("1", "103", "", "[\"remote-wipe-content\"]");
        assertEquals(0, rows(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_id=?", "103"));
        assertEquals(0, rows(DBConstant.Notification_Columns.CONTENT_URI, "_notification_broadcast_id=?", "103"));
        assertNull(shown("dortevex"));
    }

    /** A remote-wipe-content push for "101,103" removes the notification rows of both posts, not only their content. */
    @Test
    public void remoteWipeContentOfTwoPostsDeletesBothNotificationRows() throws Exception {
        // Notification ids are built by prefixing 9 to the post id, giving 9101 and 9103.
        for (String id : new String[]{"101", "103"}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("_notification_id", "9" + id);
            row.put("_notification_module_id", "1");
            row.put("_notification_broadcast_id", id);
            mApp.getContentResolver().insert(DBConstant.Notification_Columns.CONTENT_URI, row);
        }
        assertEquals(1, rows(DBConstant.Notification_Columns.CONTENT_URI, "_notification_id=?", "9103"));

        // BroadcastID holds both post ids, separated by a comma.
        push("1", "101,103", "", "[\"remote-wipe-content\"]");
        assertEquals(0, rows(DBConstant.Notification_Columns.CONTENT_URI, "_notification_broadcast_id=?", "101"));
        assertEquals(0, rows(DBConstant.Notification_Columns.CONTENT_URI, "_notification_broadcast_id=?", "103"));
    }

    /** The app has a task open (the device reports it); remote logout wipes everything and restarts at the splash. */
    @Test
    public void remoteLogoutWipesAndRestartsAtTheSplash() throws Exception {
        push("1", "101", "Town hall on Friday", null);
        // The shadow ActivityManager is given one task with MotherActivity on top, so a task is
        // reported while the logout push arrives.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(mApp, MotherActivity.class);
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        // Remote logout must clear the access token, every post row and the post's notification,
        // and the next activity started is the splash.
        push("1", "101", "", "[\"remote-logout\"]");
        assertNull(ApplicationLoader.getPreferences().getAccessToken());
        assertEquals(0, rows(DBConstant.Dortevex_Columns.CONTENT_URI, null));
        assertNull(shown("dortevex"));
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
