/*
 * Exercises the app's background work under Robolectric against the backend from
 * BackendStandIn.start(). It covers the sync alarm, a splash launch carrying a push's ids, the
 * replay of reads and likes queued while offline, and delivery of the push token to the profile
 * call. Each test starts signed in as employee 22 with an MPIN set and the home screen created
 * once. Results are checked two ways: rows counts content provider rows for a where clause, and
 * get reads JSON back from the backend to see what the app sent.
 */
package com.application.ui.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.SplashActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.utils.ApplicationLoader;
import com.application.utils.Utilities;
import com.application.utils.UserReport;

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
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sync alarm, a launch from a push in the tray, and the replay of what was queued offline. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /**
     * Application context, used for system services and the content resolver.
     */
    private Context mApp;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** Signed in as employee 22, with the module list that the home screen fetched. */
    @Before
    public void signedIn() throws Exception {
        Screens.signIn("22", "9123456780").setUserMPIN("246810");
        mApp = RuntimeEnvironment.getApplication();
        // Creating MotherActivity once, followed by run and services, comes before every test
        // body, so the module list is in place for the row counts.
        Robolectric.buildActivity(MotherActivity.class).setup();
        Screens.run(3000);
        Screens.services();
    }

    /**
     * Counts matching rows through the content resolver. A null where clause counts the whole
     * table, and try-with-resources closes the cursor even if getCount throws.
     */
    private int rows(android.net.Uri table, String where, String... args) {
        try (Cursor c = mApp.getContentResolver().query(table, null, where, args, null)) {
            return c.getCount();
        }
    }

    /**
     * Fetches the URL with a new OkHttpClient and parses the body as one JSON object. The response
     * is closed before returning.
     */
    private static JSONObject get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void theAlarmRunsAFullSyncThatStoresEveryKindUnderItsModule() throws Exception {
        // The app schedules the alarm itself, and the test then fires the next scheduled one
        // through ShadowAlarmManager, so the app's own registration is what runs.
        ApplicationLoader.setSyncServiceAlarm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Screens.run(200);
        // The first service run after the alarm must be SyncService.
        List<Intent> ran = Screens.services();
        assertEquals(SyncService.class.getName(), ran.get(0).getComponent().getClassName());

        // Row counts per module: two trainings under module 3, conference 502 under module 5, five
        // posts under module 1 and none under -1.
        assertEquals(2, rows(DBConstant.Training_Columns.CONTENT_URI, "_training_module_id=?", "3"));
        assertEquals(1, rows(DBConstant.Conference_Columns.CONTENT_URI, "_conference_module_id=? AND _conference_id=?", "5", "502"));
        // 501 carries a content expiry, kept in the conference's own column
        assertEquals(1, rows(DBConstant.Conference_Columns.CONTENT_URI, "_conference_id=? AND _conference_expiry_date_formatted=?", "501",
                String.valueOf(Utilities.getMilliSecond("2030-06-30 18:00:00"))));
        assertEquals(5, rows(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_module_id=?", "1"));
        assertEquals(0, rows(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_module_id=?", "-1"));
        // Keeps the last broadcast with SyncService.BROADCAST_ACTION, so a later one overrides an
        // earlier one. Its statusCode reads -1 when absent, which fails against 200.
        Intent done = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (SyncService.BROADCAST_ACTION.equals(sent.getAction())) {
                done = sent;
            }
        }
        assertEquals(200, done.getIntExtra("statusCode", -1));
    }

    /** Tapping a push in the tray launches the splash with the post's ids: it syncs the post, then opens it. */
    @Test
    public void aLaunchFromAPushSyncsThePostAndOpensIt() throws Exception {
        // The extras are strings, as a push carries them. The service intent checked below holds
        // them as ints, 103 and 1.
        Intent launch = new Intent(mApp, SplashActivity.class).putExtra("BroadcastID", "103").putExtra("ModuleID", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Screens.run(500);
        List<Intent> ran = Screens.services();
        assertEquals(103, ran.get(0).getIntExtra("id", -1));
        assertEquals(1, ran.get(0).getIntExtra("moduleId", -1));

        // The screen the splash starts next is the text detail of post 103, category dortevex,
        // flagged isFromNotification. The post is then stored under module 1.
        Intent open = Screens.next(splash, 3000);
        assertEquals(TextDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("moduleId"));
        assertEquals("dortevex", open.getStringExtra("category"));
        assertTrue(open.getBooleanExtra("isFromNotification", false));
        assertEquals(1, rows(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_id=? AND _dortevex_module_id=?", "103", "1"));
    }

    /** Offline: a notification read (a stored request), a like and an unlike (reports) are queued; OfflineSyncService sends them all. */
    @Test
    public void whatWasQueuedOfflineIsSentWhenTheServiceRunsAgain() throws Exception {
        // A like on post 104 is sent while online first, so the later offline unlike has something
        // to undo.
        UserReport.updateUserReportApi("104", "1", "Announcement", "3", "");
        Screens.run(1000);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept for restoring; setting the active network to null takes
        // the device offline for the calls below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The three offline calls split across two queues. The notification read goes to
        // Offline_Sync as one stored request, while the like of 103 and the unlike of 104 go to
        // Offline_Report, hence counts of 1 and 2.
        UserReport.updateUserNotificationReportApi("2");
        UserReport.updateUserReportApi("103", "1", "Announcement", "3", "");
        UserReport.deleteUserReportApi("104", "1", "Announcement", "3", "");
        Screens.run(1000);
        assertEquals(1, rows(DBConstant.Offline_Sync_Columns.CONTENT_URI, null));
        assertEquals(2, rows(DBConstant.Offline_Report_Columns.CONTENT_URI, null));

        // The network is restored and the home screen created again, after which both queues must
        // be empty.
        shadowOf(cm).setActiveNetworkInfo(online);
        Robolectric.buildActivity(MotherActivity.class).setup();
        Screens.run(500);
        Screens.services();
        assertEquals(0, rows(DBConstant.Offline_Sync_Columns.CONTENT_URI, null));
        assertEquals(0, rows(DBConstant.Offline_Report_Columns.CONTENT_URI, null));
        // The backend's state confirms both reports arrived: 103 ends liked and 104 unliked.
        assertEquals("true", get("https://sync.example/api/broadcast/1/103/22").getJSONArray("data").getJSONObject(0).getString("IsLiked"));
        assertEquals("false", get("https://sync.example/api/broadcast/1/104/22").getJSONArray("data").getJSONObject(0).getString("IsLiked"));
        JSONArray notifications = get("https://portal.example/api/notifications/22").getJSONArray("data");
        // Only the entry with EntryID 2 is checked; other notifications may be read or not.
        for (int i = 0; i < notifications.length(); i++) {
            if ("2".equals(notifications.getJSONObject(i).getString("EntryID"))) {
                assertEquals("true", notifications.getJSONObject(i).getString("IsRead"));
            }
        }
    }

    /** The token that FCMRegistrationService stores is what the home screen's profile call sends. */
    @Test
    public void thePushTokenReachesTheProfileCall() throws Exception {
        // With the stored token cleared first, a token in the profile call can only have come from
        // FCMRegistrationService.
        ApplicationLoader.getPreferences().setRegistrationToken(null);
        mApp.startService(new Intent(mApp, FCMRegistrationService.class).putExtra("applicationContext", true));
        Screens.services();
        Robolectric.buildActivity(MotherActivity.class).setup();
        Screens.run(2000);
        // The profile is read back with a PUT carrying only the employee id. Its push notification
        // id must equal the token FirebaseInstanceId reports.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"EmployeeID\":\"22\"}");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://portal.example/api/employee/profile").put(body).build()).execute()) {
            assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(),
                    new JSONObject(r.body().string()).getJSONObject("data").getString("EmployeeLoginDevicePushNotificationID"));
        }
    }
}
