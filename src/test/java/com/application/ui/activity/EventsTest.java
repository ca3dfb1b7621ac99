/*
 * Robolectric tests for the conference, event and attendance tiles of the home screen, run as
 * employee 21 against the backend started by BackendStandIn. Before each test, openHome grants
 * camera and calendar permissions and opens a signed-in home. post() reads a conference's counters
 * back from the backend, so UI actions can be checked on the server as well as on screen. QR scans
 * are fed straight into QRCodeScannerActivity.handleResult through scan(), without a camera frame.
 * Pull-to-refresh is started through the private listener field of SwipeRefreshLayout.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.sqlite.DBConstant;
import com.application.utils.RetroFitClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import in.dortevex.bnp.R;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conferences by tag with going and declining, the event list, and attendance taken by QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EventsTest {

    /**
     * The home screen opened before each test; the tile taps of every test start here.
     */
    private MotherActivity mHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** What a sign-in of the seed's employee 21 leaves in the preferences. */
    @Before
    public void openHome() throws Exception {
        // The camera is needed by the QR scanner and calendar writing by the Going action; both
        // are granted before the home opens.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_CALENDAR);
        mHome = Screens.signedInHome("21", "9876543210");
    }

    private static AdapterView<?> adapterView(View view) {
        // A depth-first search that returns the first AdapterView under the view; it is used to
        // reach the item list of the long-press menu.
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's view of a module's post for employee 21. */
    private static JSONObject post(String moduleId, String broadcastId) throws Exception {
        // Fetches every post of the module for employee 21 and picks one by its BroadcastID.
        // Counters come back as strings, so the asserts compare strings.
        String reply = RetroFitClient.apiRequest(new OkHttpClient(), 0,
                "https://app.example/api/broadcast/posts/" + moduleId + "/21", null, "EventsTest");
        JSONArray data = new JSONObject(reply).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (broadcastId.equals(data.getJSONObject(i).getString("BroadcastID"))) {
                return data.getJSONObject(i);
            }
        }
        throw new AssertionError("no post " + broadcastId);
    }

    @Test
    public void conferenceTileListsByTagAndAnswersGoingAndDeclined() throws Exception {
        Intent tags = Screens.tapTile(mHome, "Conferences");
        assertEquals(ModuleTagListActivity.class.getName(), tags.getComponent().getClassName());
        ModuleTagListActivity tiles = Screens.open(tags);
        Screens.run(1000);
        RecyclerView tagList = tiles.findViewById(R.id.tag_list_rv_main);
        tagList.getChildAt(0).findViewById(R.id.tv_items).performClick();
        Intent listIntent = Screens.next(tiles, 2000);
        // The tag tile passes its child tags as a JSON string; the first one must be tag 82.
        assertTrue(listIntent.getStringExtra("TagChildren").startsWith("[{\"TagID\":\"82\""));
        ConferenceRecyclerActivity list = Screens.open(listIntent);
        Screens.run(4000);

        TabLayout tabs = list.findViewById(R.id.tabs);
        // One tab per child tag, in the order the tags come.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Sales", tabs.getTabAt(0).getText());
        assertEquals("Leadership", tabs.getTabAt(1).getText());
        assertEquals(View.GONE, list.findViewById(R.id.fragmentEmptyLayout).getVisibility());
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        // The first tab shows a single conference.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Regional sales conference", text(row, R.id.itemRecyclerEventTitleTv));
        assertEquals("50 " + list.getString(R.string.available), text(row, R.id.itemRecyclerEventDetailAvailableTv));

        // The toolbar's refresh asks the stand-in for newer conferences.
        shadowOf(list).clickMenuItem(R.id.action_refresh_actionable);
        Screens.run(2000);
        // The newer request ends in a number after the employee id, which the regex accepts as any
        // digits.
        assertTrue(new String(Files.readAllBytes(new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log").toPath()))
                .matches("(?s).*GET app\\.example/api/broadcast/posts/5/21/\\d+/newer 200.*"));
        // The refresh brings nothing new, so the count stays at 1.
        assertEquals(1, rows.getAdapter().getItemCount());

        // Long-press, Like: reported under the conference module, the row's count goes up.
        row = rows.getChildAt(0);
        row.findViewById(R.id.itemRecyclerEventRootLayout).performLongClick();
        AdapterView<?> sheet = adapterView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < sheet.getCount(); i++) {
            // Menu entries are matched by their localized title, so the order of the menu does not
            // matter.
            if (list.getString(R.string.context_menu_like).equals(String.valueOf(((MenuItem) sheet.getItemAtPosition(i)).getTitle()))) {
                sheet.performItemClick(null, i, i);
            }
        }
        Screens.run(1500);
        // The like is stored on the backend under module 5 and is also shown on the row.
        assertEquals("1", post("5", "501").getString("LikeCount"));
        assertEquals("1", text(rows.getChildAt(0), R.id.itemRecyclerEventLikeCountTv));

        // Going: the seats drop, the stand-in counts the answer, the calendar gets the event.
        row = rows.getChildAt(0);
        row.findViewById(R.id.itemRecyclerEventRootLayout).performClick();
        Intent detailIntent = Screens.next(list, 2000);
        assertEquals(ConferenceDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ConferenceDetailActivity detail = Screens.open(detailIntent);
        assertEquals("Regional sales conference", ((TextView) detail.findViewById(R.id.eventDetailTitleTv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toolbarShareIv).getVisibility());
        detail.findViewById(R.id.eventDetailJoinBtn).performClick();
        Screens.run(2000);
        // Joining takes one seat, from 50 down to 49.
        assertEquals("Seats left: 49", ((TextView) detail.findViewById(R.id.eventDetailSeatsTv)).getText().toString());
        assertEquals("1", post("5", "501").getString("TotalGoing"));
        assertEquals("true", post("5", "501").getString("IsGoing"));
        // Exactly one calendar insert is made, into the Events table.
        assertEquals(1, shadowOf(detail.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).count());
        // The local conference row keeps the calendar event's id, and a later cancellation uses
        // that id to remove the event.
        Cursor cursor = detail.getContentResolver().query(DBConstant.Conference_Columns.CONTENT_URI,
                new String[]{"_conference_cal_id"}, "_conference_id=?", new String[]{"501"}, null);
        assertTrue(cursor.moveToFirst());
        String calendarId = cursor.getString(0);
        assertNotNull(calendarId);
        cursor.close();
        detail.finish();
        // Called directly to make the list reload, as Android does when the detail screen closes.
        list.onResume();
        Screens.run(1000);
        assertEquals("49 " + list.getString(R.string.available), text(rows.getChildAt(0), R.id.itemRecyclerEventDetailAvailableTv));

        // Cancelled by the organiser: pull-to-refresh brings the cancellation and the calendar event goes.
        RetroFitClient.apiRequest(new OkHttpClient(), 2, "https://app.example/api/broadcast/5/501/cancel", null, "EventsTest");
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.run(3000);
        // The deleted URI is the Events URI with the stored calendar id added, so the removed
        // event is the one made when joining.
        assertTrue(shadowOf(list.getContentResolver()).getDeletedUris()
                .contains(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calendarId))));

        // Declined with a stored reason; this conference carries a content-action-url configuration.
        tabs.getTabAt(1).select();
        Screens.run(1000);
        assertEquals("Leadership summit", text(rows.getChildAt(0), R.id.itemRecyclerEventTitleTv));
        // A short wait before the row is tapped; it keeps the tap from coming too soon after the
        // previous one.
        Screens.run(600);
        rows.getChildAt(0).findViewById(R.id.itemRecyclerEventRootLayout).performClick();
        ConferenceDetailActivity other = Screens.open(Screens.next(list, 2000));
        other.findViewById(R.id.eventDetailDeclineBtn).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, reasons.getListView().getAdapter().getCount());
        // Index 1 of the three reasons is picked; the status shows it as On leave.
        reasons.getListView().performItemClick(null, 1, 1);
        Screens.run(2000);
        assertEquals("You declined: On leave", ((TextView) other.findViewById(R.id.eventDetailStatusTv)).getText().toString());
        assertEquals("false", post("5", "502").getString("IsGoing"));
        // Declining stores IsGoing as false and leaves the going count at 0.
        assertEquals("0", post("5", "502").getString("TotalGoing"));
    }

    @Test
    public void eventTileListsEventsAndOpensOne() throws Exception {
        Intent listIntent = Screens.tapTile(mHome, "Events");
        assertEquals(EventRecyclerActivity.class.getName(), listIntent.getComponent().getClassName());
        EventRecyclerActivity list = Screens.open(listIntent);
        Screens.run(3000);
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        // Both seeded events are listed, and the empty-state layout is hidden.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.fragmentEmptyLayout).getVisibility());
        assertEquals("Annual day", text(rows.getChildAt(0), R.id.itemRecyclerEventAttendanceTitleTv));
        assertEquals("0 going of 3 invited", text(rows.getChildAt(0), R.id.itemRecyclerEventAttendanceGoingTv));
        rows.getChildAt(0).performClick();
        Intent detailIntent = Screens.next(list, 2000);
        assertEquals(EventDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        EventDetailActivity detail = Screens.open(detailIntent);
        // The detail screen has to stay open, so it found the event it was given.
        assertFalse(detail.isFinishing());
        assertEquals("Annual day", ((TextView) detail.findViewById(R.id.eventDetailTitleTv)).getText().toString());
        assertEquals("Lawn, Head office", ((TextView) detail.findViewById(R.id.eventDetailVenueTv)).getText().toString());
    }

    private static void scan(QRCodeScannerActivity scanner, String text) {
        // Only the text and the QR format are set; the raw bytes and result points are null.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void scansMarkAttendanceOncePerEmployee() throws Exception {
        Intent listIntent = Screens.tapTile(mHome, "Attendance");
        EventAttendanceRecyclerActivity list = Screens.open(listIntent);
        Screens.run(3000);
        RecyclerView rows = list.findViewById(R.id.scroll_wo);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("0 of 3 present", text(rows.getChildAt(0), R.id.itemRecyclerEventAttendanceGoingTv));
        rows.getChildAt(0).findViewById(R.id.itemRecyclerEventQRCodeLayout).performClick();
        Intent scanIntent = Screens.next(list, 2000);
        // The QR button of the first row passes event 701 to the scanner.
        assertEquals("701", scanIntent.getStringExtra("id"));
        QRCodeScannerActivity scanner = Screens.open(scanIntent);

        scan(scanner, "{\"EmployeeID\":\"22\"}");
        // The first scan marks employee 22 present.
        assertEquals("Attendance marked!", Screens.snackbar(scanner, 3000));
        // Waits past the first snackbar before the next scan.
        Screens.run(3500);
        scan(scanner, "{\"EmployeeID\":\"22\"}");
        // The same scanner turns the repeat away on its own, since it remembers the earlier scan.
        assertEquals("Attendance already marked!", Screens.snackbar(scanner, 3000));

        // A new scanner knows no earlier scan: the stand-in turns the second mark away.
        QRCodeScannerActivity again = Screens.open(scanIntent);
        scan(again, "{\"EmployeeID\":\"22\"}");
        // The new scanner does send the scan, and this time the backend refuses it.
        assertEquals("Attendance already marked!", Screens.snackbar(again, 3000));

        list.onResume();
        Screens.run(2000);
        // Three scans of the same employee count once: 1 of 3 present.
        assertEquals("1 of 3 present", text(rows.getChildAt(0), R.id.itemRecyclerEventAttendanceGoingTv));
    }

    @Test
    public void aQrThatIsNotJsonRestartsTheScanner() throws Exception {
        // Built by hand to open the scanner for event 702 in module 7, without going through the
        // list.
        Intent scanIntent = new Intent(RuntimeEnvironment.getApplication(), QRCodeScannerActivity.class)
                .putExtra("id", "702").putExtra("moduleId", "7").putExtra("title", "Blood donation camp attendance");
        QRCodeScannerActivity scanner = Screens.open(scanIntent);
        Screens.run(500);
        // Both fields are private, so they are read by reflection; a non-null camera wrapper shows
        // the camera is running.
        Field view = QRCodeScannerActivity.class.getDeclaredField("mScannerView");
        view.setAccessible(true);
        Field camera = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        camera.setAccessible(true);
        assertNotNull(camera.get(view.get(scanner)));
        // A text that is not JSON marks no one, and the scanner starts its camera again.
        scan(scanner, "EMP1022");
        Screens.run(1000);
        assertNotNull("the camera runs again", camera.get(view.get(scanner)));
        // After the restart a valid JSON code still marks attendance.
        scan(scanner, "{\"EmployeeID\":\"21\"}");
        assertEquals("Attendance marked!", Screens.snackbar(scanner, 3000));
    }
}
