/*
 * Robolectric tests of the field capture form that fill it as a user would, through helpers that
 * find form rows by their visible label and act on the first visible widget of a given type inside
 * them. Device inputs are fed in directly: locate calls the form's location callback, and the
 * photo helpers answer the camera or gallery intent the form started, writing a real JPEG where
 * needed. Submissions are checked in the dialog text and in the last CAPTURE line of
 * BackendStandIn's log, drafts through the drafts list activity. device() runs before every test;
 * the very tall screen keeps the form's rows laid out so row can find them among the
 * RecyclerView's children.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.application.ui.activity.ProductPortfolioTest.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Capture forms (RCU): fill, photos, location, submit, from the home grid. The device's camera, gallery and location are handed in by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class CaptureFormTest {

    /**
     * Label of the photo row, used both to find the file slots and in the expected missing-files
     * message.
     */
    static final String PHOTOS = "Photos of the premises";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** The device: location, camera and storage allowed, GPS on, one shared storage holding Pictures (Robolectric keeps two). */
    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Points the external storage root at the parent of the public Pictures folder, so
        // getExternalStorageDirectory and the Pictures directory share one root; photoFromCamera
        // resolves the camera's output URI against that root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps its roots for the JVM's life; each test has its own storage folders.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** The form row whose label is shown as given. */
    static View row(Activity form, String label) {
        // Only children the RecyclerView has laid out are searched, which is why the class runs on
        // a very tall screen.
        RecyclerView rv = form.findViewById(R.id.scroll_wo);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView first = first(rv.getChildAt(i), TextView.class);
            // A row matches when its first visible TextView, found depth first, shows exactly the
            // label; contentEquals compares with the CharSequence without converting it to a
            // String.
            if (first != null && label.contentEquals(first.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(label + " is not shown");
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View v, Class<T> type) {
        // Pre-order depth-first search: the view itself is returned when it is of the type and
        // VISIBLE, otherwise its children are searched in order. Only each view's own visibility
        // is checked, so a hidden view of the type is skipped but its children are still searched,
        // and a visible view inside a hidden parent can match.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when nothing in the subtree matches; callers that use the result directly then fail
        // with NullPointerException.
        return null;
    }

    static String text(Activity form, String label) {
        return first(row(form, label), EditText.class).getText().toString();
    }

    static void type(Activity form, String label, String text) throws Exception {
        first(row(form, label), EditText.class).setText(text);
        Screens.run(100);
    }

    /** Types into the "others" field that a dropdown shows once its others option is chosen. */
    static void typeOthers(Activity form, String label, String text) throws Exception {
        View r = row(form, label);
        // Ownership is taken as the single-select dropdown and gets the single-select others
        // field; every other label gets the multi-select one.
        EditText others = r.findViewById(label.equals("Ownership") ? R.id.itemRecyclerRCVDropDownSingleOpenEv : R.id.itemRecyclerRCVDropDownMultipleOpenEv);
        // The field must already be visible, meaning Others was picked with choose first.
        assertEquals(View.VISIBLE, others.getVisibility());
        others.setText(text);
        Screens.run(100);
    }

    static void choose(Activity form, String label, String option) throws Exception {
        Spinner spinner = first(row(form, label), Spinner.class);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The option must equal an adapter item exactly; on a multi-select, picked options
            // leave the spinner (the chip test shows this), so picking one again fails here.
            if (option.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                Screens.run(300);
                return;
            }
        }
        throw new AssertionError(option + " is not offered for " + label);
    }

    /** Taps a form action (date, submit, save); the form ignores taps less than 600 ms apart. */
    static void tap(View v) throws Exception {
        // The 700 ms wait before the click exceeds the form's 600 ms gap, so taps in quick
        // succession from one test are not dropped; the 300 ms after lets the tap's result appear.
        Screens.run(700);
        v.performClick();
        Screens.run(300);
    }

    static void pickDate(Activity form, String label, int year, int month, int day) throws Exception {
        // The date field opens a DatePickerDialog, picked up as the latest dialog.
        tap(row(form, label).findViewById(R.id.itemRecyclerRCVDateEv));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePickerDialog: month 11 becomes the 12 shown in the
        // field text that the tests check.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(300);
    }

    /** What the device's location provider delivers to the form. */
    static void locate(RCUCaptureRecyclerActivity form, double lat, double lng) throws Exception {
        // A fix with only latitude and longitude set; it reaches the form through
        // onLocationChanged directly, not through LocationManager.
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        form.onLocationChanged(fix);
        Screens.run(300);
    }

    /** A real JPEG, as a camera or gallery would hold it. */
    static byte[] jpeg(int w, int h) throws Exception {
        // A blank RGB image of the given size, encoded by ImageIO as JPEG so the form decodes real
        // image data.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static View slot(Activity form, int slot) {
        // Slots are the children of the photo row's file RecyclerView by position; an index past
        // the last child gives null.
        ViewGroup slots = row(form, PHOTOS).findViewById(R.id.itemRecyclerRCVFileRecyclerView);
        return slots.getChildAt(slot);
    }

    /** The activity that the form started for a result with this action (the camera, the gallery). */
    static ShadowActivity.IntentForResult started(Activity form, String action) {
        ShadowActivity.IntentForResult next;
        // Each call takes the next intent off the shadow's queue, so intents passed over on the
        // way to the matching action are consumed and cannot be found by a later call.
        while ((next = shadowOf(form).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) {
                return next;
            }
        }
        throw new AssertionError(action + " was not started");
    }

    /** Taps a file slot, chooses the camera and lets the camera write a photo to the file the form named. */
    static void photoFromCamera(Activity form, int slot) throws Exception {
        slot(form, slot).performClick();
        Screens.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(300);
        ShadowActivity.IntentForResult camera = started(form, MediaStore.ACTION_IMAGE_CAPTURE);
        // The form names the file the camera must write in EXTRA_OUTPUT, as a FileProvider content
        // URI.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file behind the FileProvider's "external" root (Robolectric's resolver cannot open it for writing).
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // 2560 by 1920, twice the 1280 by 960 that the compression test expects the form to keep.
        Files.write(photo.toPath(), jpeg(2560, 1920));
        // No data intent comes back: the camera's output is the file already written at the named
        // URI.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.run(500);
    }

    /** Taps a file slot, chooses the gallery and hands back a picked image. */
    static void photoFromGallery(Activity form, int slot) throws Exception {
        slot(form, slot).performClick();
        Screens.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.run(300);
        ShadowActivity.IntentForResult gallery = started(form, Intent.ACTION_PICK);
        // A temporary file on the JVM's disk, returned as a file URI the way a picker returns its
        // choice.
        File picked = File.createTempFile("gallery", ".jpg");
        Files.write(picked.toPath(), jpeg(800, 600));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Screens.run(500);
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of an AlertDialog; a dialog without it fails
        // here with NullPointerException.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The last record the stand-in kept, as its log shows it. */
    static String lastRecord() throws Exception {
        // The log lies in the same folder as the file named by the standin.otp system property.
        File log = new File(new File(System.getProperty("standin.otp")).getParentFile(), "standin.log");
        String last = null;
        // Polls up to 30 times, 100 ms apart, about 3 s in all, until some CAPTURE line is
        // present; within one pass the last such line wins, and null is returned if none appears.
        // The sleep runs even after a line is found, so each call waits at least 100 ms.
        for (int t = 0; t < 30 && last == null; t++) {
            for (String l : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                if (l.startsWith("CAPTURE ")) {
                    last = l;
                }
            }
            Thread.sleep(100);
        }
        return last;
    }

    static RCUCaptureRecyclerActivity openForm() throws Exception {
        // fromHome opens the form from the home grid tile of that name; the 1500 ms run lets the
        // form's fields load.
        RCUCaptureRecyclerActivity form = (RCUCaptureRecyclerActivity) fromHome("Field Capture");
        Screens.run(1500);
        return form;
    }

    /** Fills every field the way a user does; photos and location come from the device. */
    static void fill(RCUCaptureRecyclerActivity form, String entity, String activity) throws Exception {
        type(form, "Name of Entity", entity);
        type(form, "Loan amount", "250000");
        choose(form, "Premises type", "Shop");
        choose(form, "Documents seen", "PAN");
        choose(form, "Documents seen", "Rent agreement");
        // Ownership gets Others and then its free text, which the record keeps as "Others : "
        // followed by that text.
        choose(form, "Ownership", "Others");
        typeOthers(form, "Ownership", "Family trust");
        // Two picks on the multi-select, the given activity then Others, followed by the others
        // text.
        choose(form, "Business activities", activity);
        choose(form, "Business activities", "Others");
        typeOthers(form, "Business activities", "Repairs");
        type(form, "Remarks", "Busy shop front");
        pickDate(form, "Visit date", 2026, 11, 14);
        locate(form, 19.076, 72.8777);
        // Both photo slots are filled, matching the two files the form asks for.
        photoFromCamera(form, 0);
        photoFromGallery(form, 1);
    }

    @Test
    public void filledFormIsSubmittedWithItsPhotosAndCleared() throws Exception {
        RCUCaptureRecyclerActivity form = openForm();
        // The submit button sits in the row whose first visible text is "Save as draft", so row
        // finds it by that label; the empty form is submitted first to check validation.
        tap(row(form, "Save as draft").findViewById(R.id.itemRecyclerRCVSubmitTv));
        String missing = dialogMessage();
        // With nothing added the form asks for 2 more files, so two photos are required on this
        // form.
        assertTrue(missing, missing.contains("Name of Entity") && missing.contains("Please add 2 more files to " + PHOTOS));
        // Dismissed so that dialogMessage later reads the dialog shown after the real submit.
        ShadowDialog.getLatestDialog().dismiss();

        fill(form, "Acme Traders", "Trading");
        // The location field shows latitude and longitude joined by a comma, exactly as passed to
        // locate.
        assertEquals("19.076,72.8777", text(form, "Location"));
        // The field shows day first; month index 11 from fill appears as 12.
        assertEquals("14/12/2026", text(form, "Visit date"));
        tap(row(form, "Save as draft").findViewById(R.id.itemRecyclerRCVSubmitTv));
        Screens.run(3000);
        assertEquals("Record 1 of Field Capture is saved with 10 fields and 2 files", dialogMessage());
        String record = lastRecord();
        // Fields are keyed by number in the record; the multi-select joins its picks with
        // semicolons and appends the others text, so Others appears twice, and the date is written
        // month first while the field showed it day first.
        assertTrue(record, record.contains("\"1\":\"Acme Traders\"") && record.contains("\"5\":\"Others : Family trust\"")
                && record.contains("\"6\":\"Trading;Others;Others : Repairs\"") && record.contains("\"8\":\"12/14/2026\"")
                && record.contains("\"10\":\"19.076,72.8777\"") && record.contains("\"FileNumber\":\"2\""));
        // After a successful submit the form is cleared.
        assertEquals("", text(form, "Name of Entity"));
    }

    @Test
    public void secondPickBesideOthersShowsBothChipsOffersNeitherAndSendsBoth() throws Exception {
        RCUCaptureRecyclerActivity form = openForm();
        fill(form, "Bharat Stores", "Services");
        ViewGroup chips = row(form, "Business activities").findViewById(R.id.itemRecyclerRCVDropDownMultipleOpenFlowLayout);
        // Each pick is shown as a chip in pick order, the given activity before Others.
        assertEquals(2, chips.getChildCount());
        assertEquals("Services", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("Others", ((TextView) chips.getChildAt(1)).getText().toString());
        Spinner offered = first(row(form, "Business activities"), Spinner.class);
        // Picked options leave the spinner: only two entries remain, with Trading at position 1.
        assertEquals(2, offered.getAdapter().getCount());
        assertEquals("Trading", offered.getAdapter().getItem(1));
        tap(row(form, "Save as draft").findViewById(R.id.itemRecyclerRCVSubmitTv));
        Screens.run(3000);
        String record = lastRecord();
        assertTrue(record, record.contains("\"6\":\"Services;Others;Others : Repairs\""));
    }

    @Test
    public void photoIsCompressedShownInItsSlotAndRemovable() throws Exception {
        RCUCaptureRecyclerActivity form = openForm();
        photoFromCamera(form, 0);
        View taken = slot(form, 0);
        assertEquals(View.VISIBLE, taken.findViewById(R.id.itemRecyclerRCVFileDeleteIv).getVisibility());
        assertNotNull(((ImageView) taken.findViewById(R.id.itemRecyclerRCVFileImageView)).getDrawable());
        // After one photo the row holds two slots.
        assertEquals(2, ((ViewGroup) row(form, PHOTOS).findViewById(R.id.itemRecyclerRCVFileRecyclerView)).getChildCount());
        // Only one photo has been taken in this test, so the form's capture folder is read at
        // index 0.
        File[] kept = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Dortevex Capture").listFiles();
        BufferedImage compressed = ImageIO.read(kept[0]);
        assertEquals(1280, compressed.getWidth());
        // The 2560 by 1920 camera image is kept at half size, 1280 by 960.
        assertEquals(960, compressed.getHeight());

        taken.findViewById(R.id.itemRecyclerRCVFileDeleteIv).performClick();
        Screens.run(500);
        ViewGroup slots = row(form, PHOTOS).findViewById(R.id.itemRecyclerRCVFileRecyclerView);
        for (int i = 0; i < slots.getChildCount(); i++) {
            // After the delete no slot shows a delete icon, so no slot holds a photo.
            assertEquals(View.GONE, slots.getChildAt(i).findViewById(R.id.itemRecyclerRCVFileDeleteIv).getVisibility());
        }
    }

    @Test
    public void draftIsSavedListedReopenedWithItsDateAndDeleted() throws Exception {
        RCUCaptureRecyclerActivity form = openForm();
        type(form, "Name of Entity", "Bharat Stores");
        pickDate(form, "Visit date", 2026, 11, 20);
        locate(form, 19.076, 72.8777);
        photoFromCamera(form, 0);
        photoFromGallery(form, 1);
        // Saving as draft succeeds with several fields still empty, which submit would refuse.
        tap(row(form, "Save as draft").findViewById(R.id.itemRecyclerRCVSaveAsDraftTv));
        assertTrue(Screens.snackbar(form, 1000).startsWith("Form is saved as draft on "));
        // The form is cleared after saving as draft too.
        assertEquals("", text(form, "Name of Entity"));

        // The history menu item opens the drafts list, caught as the next started activity.
        shadowOf(form).clickMenuItem(R.id.action_history);
        RCUCaptureSaveRecyclerActivity drafts = Screens.open(Screens.next(form, 1000));
        Screens.run(500);
        RecyclerView list = drafts.findViewById(R.id.scroll);
        assertEquals(1, list.getChildCount());
        View draft = list.getChildAt(0);
        assertEquals("Bharat Stores", ((TextView) draft.findViewById(R.id.itemRecyclerRCUSaveTv)).getText().toString());
        // The draft item shows its header view.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.itemRecyclerRCUSaveHeaderTv).getVisibility());

        draft.findViewById(R.id.itemRecyclerRCUSaveEditIv).performClick();
        Intent edit = Screens.next(drafts, 1000);
        // The edit intent marks the form as opened from a draft, and the reopened form fills
        // itself from it.
        assertTrue(edit.getBooleanExtra("isOpenFromDraft", false));
        RCUCaptureRecyclerActivity reopened = Screens.open(edit);
        Screens.run(1500);
        assertEquals("Bharat Stores", text(reopened, "Name of Entity"));
        // The reopened date is shown day first, just as it was after picking.
        assertEquals("20/12/2026", text(reopened, "Visit date"));
        // The second slot, filled from the gallery, still holds its photo after reopening.
        assertEquals(View.VISIBLE, slot(reopened, 1).findViewById(R.id.itemRecyclerRCVFileDeleteIv).getVisibility());

        // A separate drafts activity is built directly with moduleId "13" rather than through the
        // form's menu.
        RCUCaptureSaveRecyclerActivity again = Robolectric.buildActivity(RCUCaptureSaveRecyclerActivity.class,
                new Intent().putExtra("moduleId", "13")).setup().get();
        Screens.run(500);
        ((RecyclerView) again.findViewById(R.id.scroll)).getChildAt(0).findViewById(R.id.itemRecyclerRCUSaveDeleteLayout).performClick();
        Screens.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(500);
        // With the only draft removed, the empty layout replaces the list.
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.scroll).getVisibility());
    }

    @Test
    public void savedBackupIsRestoredIntoTheDrafts() throws Exception {
        // The current time serves as the draft's id and as its created and updated times.
        String created = String.valueOf(System.currentTimeMillis());
        // The preferences hold a backup of drafts as JSON with a data array; this one has a single
        // shorttext field for module 13.
        ApplicationLoader.getPreferences().setRCUSaveDrafts("{\"data\":[{\"RCUSaveId\":\"" + created + "\",\"RCUSaveUnqId\":\"\","
                + "\"RCUSaveTitle\":\"Kiran Textiles\",\"RCUSaveFieldId\":\"1\",\"RCUSaveTypeElement\":\"shorttext\",\"RCUSaveLabel\":\"\","
                + "\"RCUSaveValue\":\"Kiran Textiles\",\"RCUSaveValuePosition\":\"0\",\"RCUSaveValueOthers\":\"\",\"RCUSaveCreated\":\"" + created
                + "\",\"RCUSaveUpdated\":\"" + created + "\",\"RCUSaveModuleId\":\"13\"}]}");
        RCUCaptureSaveRecyclerActivity drafts = Robolectric.buildActivity(RCUCaptureSaveRecyclerActivity.class,
                new Intent().putExtra("moduleId", "13")).setup().get();
        Screens.run(500);
        View draft = ((RecyclerView) drafts.findViewById(R.id.scroll)).getChildAt(0);
        assertEquals("Kiran Textiles", ((TextView) draft.findViewById(R.id.itemRecyclerRCUSaveTv)).getText().toString());
        // Opening the drafts list moves the backup into the drafts and then clears it from the
        // preferences.
        assertNull(ApplicationLoader.getPreferences().getRCUSaveDrafts());
    }

    @Test
    public void mockLocationIsRefusedAndTheFormCloses() throws Exception {
        Location fake = new Location(LocationManager.GPS_PROVIDER);
        fake.setLatitude(0.5);
        fake.setLongitude(0.5);
        fake.setTime(System.currentTimeMillis());
        // Marked as mock and set as the last known GPS location before the form opens, so the form
        // meets it at once.
        fake.setMock(true);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fake);
        RCUCaptureRecyclerActivity form = openForm();
        // The form refuses the location with a dialog as soon as it opens.
        assertTrue(dialogMessage().startsWith("Please turn off your mock location"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(300);
        // Confirming the dialog finishes the form.
        assertTrue(form.isFinishing());
    }
}
