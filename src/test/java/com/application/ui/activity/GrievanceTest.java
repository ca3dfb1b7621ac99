/*
 * Drives the grievance screens under Robolectric against the local backend that
 * BackendStandIn.start() brings up once for the class. openHome signs employee 21 in before every
 * test, so each test starts from a new home screen. From there, openList taps the Grievances tile
 * and waits for the rows, and openChat finds a row by title and opens its chat. The call helper
 * reaches the same backend from outside the app, to read a stored thread or to post an
 * administrator's reply. Because the methods run in name order, the counts and tokens each test
 * expects depend on what the earlier tests filed.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.ui.service.OfflineSyncService;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grievances of the seed's employee 21, from the home grid: the list, filing one with an image, and its
 * chat with a text, an image sent through the offline queue and an administrator's reply. The tests run
 * in name order, because each works on what the earlier one left in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GrievanceTest {

    /**
     * Home screen of the signed-in employee, rebuilt before every test so that no test taps tiles
     * on another test's activity.
     */
    private MotherActivity mHome;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started once for the class, and every test and every call() reach the
        // same instance, so whatever one test files is still there for the next.
        BackendStandIn.start();
    }

    @Before
    public void openHome() throws Exception {
        // A new signed-in home for each test; openList and the other helpers start from its tile
        // grid.
        mHome = Screens.signedInHome("21", "9876543210");
    }

    private GrievancesActivity openList() throws Exception {
        // tapTile hands back the Intent the tile started instead of opening it, so the route can
        // be checked before Screens.open builds the activity.
        Intent intent = Screens.tapTile(mHome, "Grievances");
        assertEquals(GrievancesActivity.class.getName(), intent.getComponent().getClassName());
        GrievancesActivity list = Screens.open(intent);
        // Gives the list 3000 ms of scheduled time to load from the backend; the row views read
        // afterwards exist only once that load has finished.
        Screens.run(3000);
        return list;
    }

    /**
     * Reads one TextView per attached row, in child order, and puts null where a row lacks the
     * view or the view is not VISIBLE, so each index still matches its row. For example, three
     * rows whose second hides its status give [a, null, c]. Only laid-out children are read, which
     * is not always every adapter item.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            out.add(t == null || t.getVisibility() != View.VISIBLE ? null : t.getText().toString());
        }
        return out;
    }

    /** Opens the chat of the oldest grievance with this title. */
    private static GrievanceChatActivity openChat(GrievancesActivity list, String title) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recycler_grievances);
        // The list shows the newest grievance first (job2 expects the new one at index 0), so
        // lastIndexOf lands on the oldest match, 1401, even after another Salary delay grievance
        // is filed. With no match, i is -1, getChildAt returns null and the click fails with a
        // NullPointerException.
        int i = texts(rows, R.id.itemRecyclerGrievanceTitleTv).lastIndexOf(title);
        rows.getChildAt(i).findViewById(R.id.itemRecyclerGrievanceRootLayout).performClick();
        Intent chat = Screens.next(list, 2000);
        assertEquals(GrievanceChatActivity.class.getName(), chat.getComponent().getClassName());
        GrievanceChatActivity screen = Screens.open(chat);
        Screens.run(3000);
        return screen;
    }

    /** A JPEG such as a gallery or camera hands back. */
    private static File photo(File file) throws Exception {
        // The folder is made first because ImageIO.write fails when the parent directory is
        // missing. A blank 64x48 RGB JPEG is enough for the screens to take it as a photo.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** What the stand-in answers to a call from outside the app (an administrator, or a check). */
    static String call(String method, String url, String json) throws Exception {
        // The cast holds only for https URLs; an http URL would throw ClassCastException here.
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // A null json sends no body, as the GET checks do; otherwise the JSON goes out as a UTF-8
        // body with its content type set.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For codes of 400 and up the error stream is read instead, because getInputStream would
        // throw. A failed call therefore comes back as its error body, and the callers only test
        // that text for substrings.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The activity that the screen started for a result with this action (a device's picker or camera). */
    private static Intent startedForResult(Activity screen, String action) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        // Drains the queue of activities started for a result and returns the first one with the
        // action. Entries that do not match are consumed and lost, so a later lookup cannot see
        // them.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        // peekNextStartedActivity shows any plain startActivity call, which tells whether the
        // screen launched the picker without asking for a result.
        throw new AssertionError("nothing was started for " + action + " (last: " + shadowOf(screen).peekNextStartedActivity() + ")");
    }

    /**
     * Returns the newest crouton, which is the last child of the container. For an empty
     * container, getChildAt(-1) gives null, and null is also returned when that last child is not
     * a TextView.
     */
    private static String crouton(Activity screen) {
        ViewGroup group = screen.findViewById(R.id.croutonViewGroup);
        View last = group.getChildAt(group.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    @Test
    public void job1_listShowsTheGrievancesWithLastReplyAndOpensTheChat() throws Exception {
        GrievancesActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recycler_grievances);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.frame_empty_data).getVisibility());
        assertEquals("Salary delay", texts(rows, R.id.itemRecyclerGrievanceTitleTv).get(0));
        assertEquals("We are looking into it.", texts(rows, R.id.itemRecyclerGrievanceMessageTv).get(0));
        assertEquals("OPEN", texts(rows, R.id.itemRecyclerGrievanceStatusTv).get(0));
        assertTrue(texts(rows, R.id.itemRecyclerGrievanceLastMessageTimeTv).get(0).startsWith("Last Reply : "));

        SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is taken from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, which runs the same reload as a pull without a touch
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.run(2000);
        // After the reload the spinner must have stopped and the single row must be back, so a
        // refresh neither sticks nor duplicates rows.
        assertFalse(refresh.isRefreshing());
        assertEquals(1, rows.getAdapter().getItemCount());

        GrievanceChatActivity chat = openChat(list, "Salary delay");
        // The chat's toolbar carries the grievance's token, here 1401 for the seeded grievance.
        assertEquals("Token: 1401", ((TextView) chat.findViewById(R.id.toolbarTitleTv)).getText().toString());
    }

    @Test
    public void job2_fileAGrievanceWithAnImage() throws Exception {
        GrievancesActivity list = openList();
        list.findViewById(R.id.fab_grievance).performClick();
        Intent intent = Screens.next(list, 2000);
        // The button opens GrievanceCreateActivity_, not GrievanceCreateActivity, and passes
        // module 14.
        assertEquals(GrievanceCreateActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("14", intent.getStringExtra("moduleId"));
        GrievanceCreateActivity_ form = Screens.open(intent);
        AppCompatSpinner issues = form.findViewById(R.id.fragmentGrievanceTagSpinner);
        // Three entries: a prompt at position 0 and two issues, with Payroll at 2. Position 1 is
        // the one submitted below.
        assertEquals(3, issues.getCount());
        assertEquals("Please select issue", issues.getItemAtPosition(0).toString());
        assertEquals("Payroll", issues.getItemAtPosition(2).toString());

        EditText note = form.findViewById(R.id.fragmentGrievanceNoteEd);
        note.setText("The canteen has no drinking water since Monday.");
        // The counter shows the characters typed out of a 500 limit; the note is 47 characters
        // long.
        assertEquals("47/500", ((TextView) form.findViewById(R.id.fragmentGrievanceNoteCharacterTv)).getText().toString());

        form.findViewById(R.id.fragmentGrievanceImageBrowseBtn).performClick();
        // Browsing must start ACTION_PICK for a result. The result handed back carries a file URI
        // for a JPEG written into the form's cache directory.
        Intent pick = startedForResult(form, Intent.ACTION_PICK);
        File image = photo(new File(form.getCacheDir(), "canteen.jpg"));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Screens.run(500);
        RecyclerView files = form.findViewById(R.id.scroll_wo);
        // One attached file makes the list non-empty, so the empty placeholder is GONE.
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals(View.GONE, form.findViewById(R.id.fragmentEmptyLayout).getVisibility());

        // With animate set to false the selection takes effect at once. Issue 1 comes back as
        // TypeID 1 in the stored thread checked below.
        issues.setSelection(1, false);
        form.findViewById(R.id.fragmentGrievanceSubmitBtn).performClick();
        // 4000 ms covers the upload and the server's answer, which carries the next token, 1402.
        Screens.run(4000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your grievance has been registered. Token: 1402", message.getText().toString());
        // A successful submit resets the form: the note is emptied and the spinner returns to the
        // prompt.
        assertEquals("", note.getText().toString());
        assertEquals(0, issues.getSelectedItemPosition());

        // The thread for 1402 is read back through call(), so the check covers what the app
        // actually sent and not only what it displayed.
        String thread = call("GET", "https://portal.example/api/grievance/chats/1402", null);
        assertTrue(thread, thread.contains("The canteen has no drinking water since Monday."));
        assertTrue(thread, thread.contains("\"TypeID\":{\"TypeID\":\"1\"}"));

        GrievancesActivity again = openList();
        RecyclerView rows = again.findViewById(R.id.recycler_grievances);
        // Two grievances now, newest first. The new row takes the issue name as its title, and a
        // grievance filed with an image shows Image as its message.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Facilities", texts(rows, R.id.itemRecyclerGrievanceTitleTv).get(0));
        assertEquals("Image", texts(rows, R.id.itemRecyclerGrievanceMessageTv).get(0));
    }

    @Test
    public void job2_noIssuePickedOrAnEmptyNoteGivesTheFormsMessage() throws Exception {
        GrievancesActivity list = openList();
        list.findViewById(R.id.fab_grievance).performClick();
        GrievanceCreateActivity_ form = Screens.open(Screens.next(list, 2000));
        ((EditText) form.findViewById(R.id.fragmentGrievanceNoteEd)).setText("Lights are off.");
        form.findViewById(R.id.fragmentGrievanceSubmitBtn).performClick();
        // The issue is checked before the note, so a note with no issue picked gets the issue
        // message and is not sent.
        assertEquals("Please select query!", crouton(form));

        ((AppCompatSpinner) form.findViewById(R.id.fragmentGrievanceTagSpinner)).setSelection(1, false);
        ((EditText) form.findViewById(R.id.fragmentGrievanceNoteEd)).setText("   ");
        form.findViewById(R.id.fragmentGrievanceSubmitBtn).performClick();
        assertEquals("Please add note!", crouton(form));
        Screens.run(1000);
        // In name order this test runs after 1402 was filed and before the sub-category test files
        // 1403. Token 1403 must therefore not exist yet; a success would mean one of the rejected
        // submits reached the backend.
        assertFalse(call("GET", "https://portal.example/api/grievance/chats/1403", null).contains("\"success\":true"));
    }

    @Test
    public void job2_theFormWithSubCategoriesFilesTheSubCategoryWhenStarted() throws Exception {
        // The list is opened and finished, then the sub-category form is built straight with
        // Robolectric.buildActivity rather than reached through the list's button.
        openList().finish();
        GrievanceCreateActivity form = Robolectric.buildActivity(GrievanceCreateActivity.class).setup().get();
        android.widget.Spinner categories = form.findViewById(R.id.spnr_category);
        assertEquals("Facilities", categories.getItemAtPosition(0).toString());
        // Choosing the second category fills the sub-category spinner, whose selection then reads
        // Salary delay.
        categories.setSelection(1, false);
        Screens.run(500);
        android.widget.Spinner sub = form.findViewById(R.id.spnr_sub_category);
        assertEquals("Salary delay", sub.getSelectedItem().toString());
        ((EditText) form.findViewById(R.id.edt_description)).setText("Overtime of November is missing.");
        form.findViewById(R.id.btn_submit).performClick();
        Screens.run(3000);
        // This form finishes itself after a successful submit.
        assertTrue(form.isFinishing());
        // It files 1403, the token the previous test found unused.
        String thread = call("GET", "https://portal.example/api/grievance/chats/1403", null);
        assertTrue(thread, thread.contains("Overtime of November is missing."));
        RecyclerView rows = openList().findViewById(R.id.recycler_grievances);
        // The new grievance takes the sub-category as its title, so two rows now read Salary
        // delay; openChat's lastIndexOf still reaches 1401 in job3.
        assertEquals("Salary delay", texts(rows, R.id.itemRecyclerGrievanceTitleTv).get(0));
    }

    @Test
    public void job3_chatShowsOwnAndAdminBubblesSendsTextAndImageAndGetsTheReply() throws Exception {
        GrievanceChatActivity chat = openChat(openList(), "Salary delay");
        RecyclerView thread = chat.findViewById(R.id.recycler_chats);
        RecyclerView.Adapter<?> adapter = thread.getAdapter();
        // The seeded thread: view type 1 for the employee's own message and 2 for the
        // administrator's reply at position 1.
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(View.VISIBLE, thread.getChildAt(0).findViewById(R.id.txt_date_header).getVisibility());
        assertEquals(View.VISIBLE, thread.getChildAt(1).findViewById(R.id.txt_date_header).getVisibility());
        assertEquals("We are looking into it.", ((TextView) thread.getChildAt(1).findViewById(R.id.txt_chat_content)).getText().toString());

        View send = chat.findViewById(R.id.img_btn_send);
        // Send is disabled while the box is empty and enabled as soon as it holds text.
        assertFalse(send.isEnabled());
        ((EditText) chat.findViewById(R.id.edt_message)).setText("  Any update?  ");
        assertTrue(send.isEnabled());
        send.performClick();
        Screens.run(3000);
        // The RecyclerView is looked up again after each step rather than reusing the earlier
        // reference.
        thread = chat.findViewById(R.id.recycler_chats);
        assertEquals(3, thread.getAdapter().getItemCount());
        assertEquals(1, thread.getAdapter().getItemViewType(2));
        assertEquals("", ((EditText) chat.findViewById(R.id.edt_message)).getText().toString());

        Application app = ApplicationLoader.getApplication();
        // Storage and camera permissions are granted on both the application and the chat
        // activity, so the permission check passes whichever context it goes through.
        String[] devices = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(app).grantPermissions(devices);
        shadowOf(chat).grantPermissions(devices);
        // The shared storage that the camera writes to, as a device has it: Pictures inside external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Attach opens a bottom sheet. Its camera button must start ACTION_IMAGE_CAPTURE with an
        // EXTRA_OUTPUT URI from the app's provider.
        chat.findViewById(R.id.img_btn_attach_files).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_camera).performClick();
        Intent camera = startedForResult(chat, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its photo where the app's FileProvider URI points: external storage, "external" root.
        assertEquals("in.dortevex.bnp", output.getAuthority());
        // The URI's path after the /external/ root names a file under external storage, and
        // writing a JPEG there does the camera's part before the OK result arrives with no data
        // intent.
        photo(new File(android.os.Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.run(500);
        // The image is not uploaded at once: the grievance_images_synced flag turns false and
        // OfflineSyncService is queued on the application.
        assertFalse(ApplicationLoader.getPreferences().getAppPreferences().getBoolean("grievance_images_synced", true));
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals(OfflineSyncService.class.getName(), queued.getComponent().getClassName());
        // The queued intent is run by hand through buildIntentService, because Robolectric only
        // records the service start.
        Robolectric.buildIntentService(OfflineSyncService.class, queued).create().handleIntent();
        Screens.run(3000);
        // Once the service has run, the flag is true, the chat holds a fourth item, and the stored
        // thread has a file URL for grievance 1401.
        assertTrue(ApplicationLoader.getPreferences().getAppPreferences().getBoolean("grievance_images_synced", false));
        thread = chat.findViewById(R.id.recycler_chats);
        assertEquals(4, thread.getAdapter().getItemCount());
        String stored = call("GET", "https://portal.example/api/grievance/chats/1401", null);
        assertTrue(stored, stored.contains("https://portal.example/api/grievance/files/grievance_1401_"));

        // Administrator 7 replies from outside the app, through the separate grievance API host.
        String reply = call("POST", "https://grievance-api.example/api/grievance/admin/reply",
                "{\"GrievanceID\":\"1401\",\"AdminID\":\"7\",\"Message\":\"Your salary will be credited tomorrow.\"}");
        assertTrue(reply, reply.contains("\"success\":true"));
        chat.finish();
        GrievancesActivity list = openList();
        List<String> lastReplies = texts(list.findViewById(R.id.recycler_grievances), R.id.itemRecyclerGrievanceMessageTv);
        // The list is newest first, so the seeded 1401 is the last row, and its message now shows
        // the administrator's reply.
        assertEquals("Your salary will be credited tomorrow.", lastReplies.get(lastReplies.size() - 1));
        chat = openChat(list, "Salary delay");
        thread = chat.findViewById(R.id.recycler_chats);
        // Five items: the two seeded, the text, the image and the reply, which is last and is an
        // administrator bubble.
        assertEquals(5, thread.getAdapter().getItemCount());
        assertEquals(2, thread.getAdapter().getItemViewType(4));
    }
}
