/*
 * Drives the profile tab of MotherActivity under Robolectric: its field rows, QR dialog,
 * fingerprint switch, hidden screenshot mode, picture upload and logout. Before each test,
 * openProfile signs the employee in with an MPIN, grants storage permissions and builds a fresh
 * home activity. It then collects queued services, selects the profile tab and keeps the
 * fragment's view in mPage. Results are checked on screen, in preferences, in the content
 * provider, and by HTTP requests to the portal. BackendStandIn.start runs once for the class.
 */
package com.application.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.sqlite.DBConstant;
import com.application.ui.activity.LoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.service.OfflineSyncService;
import com.application.utils.ApplicationLoader;
import com.application.utils.UserReport;

import in.dortevex.bnp.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, page 3 of the home screen's bottom bar, for the seed's employee 22. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileTest {

    /**
     * Replaced on every call to openProfile, including the calls the fingerprint test makes
     * itself.
     */
    private MotherActivity mHome;
    /**
     * Set from the last ProfileFragment found in openProfile. If a run finds none, it keeps its
     * previous value.
     */
    private View mPage;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void openProfile() throws Exception {
        // Sets the MPIN before the activity exists, so it is already in place when MotherActivity
        // starts.
        Screens.signIn("22", "9123456780").setUserMPIN("246810");
        // Granted before the activity is built, so its storage permission checks find them
        // granted.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup takes the activity through create, start and resume before the looper is run.
        mHome = Robolectric.buildActivity(MotherActivity.class).setup().get();
        Screens.run(3000);
        Screens.services();
        ((BottomNavigationView) mHome.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.bottom_profile);
        Screens.run(3000);
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                mPage = f.getView();
            }
        }
    }

    /**
     * Makes a blocking GET and parses the whole body as one JSON object. A body that is not a JSON
     * object throws, and try-with-resources closes the response.
     */
    private static JSONObject get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void showsTheConfiguredFieldsQrCodeFingerprintSwitchAndScreenshotMode() throws Exception {
        // Reads only the rows that are laid out; all six fields fit on the tall screen set in
        // @Config.
        RecyclerView fields = mPage.findViewById(R.id.fragmentProfileRv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            rows.add(((TextView) fields.getChildAt(i).findViewById(R.id.itemRecyclerLabelTv)).getText() + "="
                    + ((TextView) fields.getChildAt(i).findViewById(R.id.itemRecyclerValueTv)).getText());
        }
        assertEquals(List.of("Employee ID=EMP1022", "Mobile=9123456780", "E-mail=vikram.shah@mail.example",
                "Designation=Branch Manager", "Location=Pune", "Manager=Priya Menon"), rows);

        // Finding the QR image view in the latest dialog shows that the click opened that dialog.
        mPage.findViewById(R.id.fragmentProfileQRCodeLayout).performClick();
        Screens.run(500);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogQRCodeIv));
        // Dismissed so it is out of the way before the password dialog opens.
        ShadowDialog.getLatestDialog().dismiss();

        // A single click must leave the preference enabled.
        mPage.findViewById(R.id.fragmentProfileFingerPrintSwitch).performClick();
        assertTrue(ApplicationLoader.getPreferences().isFingerPrintUnlockEnable());

        // Four taps on the build version open a password dialog; its fields use the birthday
        // message layout's ids.
        for (int i = 0; i < 4; i++) {
            mPage.findViewById(R.id.fragmentProfileBuildVersion).performClick();
        }
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.dialogBirthdayMessageEd)).setText(
                mHome.getString(R.string.dev_app_name) + mHome.getString(R.string.app_build));
        password.findViewById(R.id.dialogBirthdayMessageSendBtn).performClick();
        assertTrue(ApplicationLoader.getPreferences().isDevScreenshotModeEnabled());
    }

    /** The switch stores the setting; the profile opened again shows it, on and then off. */
    @Test
    public void reopenedProfileShowsTheStoredFingerprintSetting() throws Exception {
        // Order matters: the first click must turn the setting on and the second off. Between
        // clicks, openProfile builds a fresh activity that has to show the stored value.
        for (boolean on : new boolean[] {true, false}) {
            mPage.findViewById(R.id.fragmentProfileFingerPrintSwitch).performClick();
            openProfile();
            assertEquals(on, ((SwitchCompat) mPage.findViewById(R.id.fragmentProfileFingerPrintSwitch)).isChecked());
        }
    }

    /** The gallery is a device: the run hands back a picked 300x200 picture, which is cropped square and uploaded. */
    @Test
    public void pickedPictureIsCroppedAndUploaded() throws Exception {
        mPage.findViewById(R.id.fragmentProfileUploadIv).performClick();
        // The click must start a pick for a result; its intent is kept to route the result back.
        Intent pick = shadowOf(mHome).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picked = new File(mHome.getCacheDir(), "picked.png");
        // The picture is 300 by 200, filled blue; a square crop of it is expected to come out 200
        // by 200.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the written file as the result of that exact pick request.
        shadowOf(mHome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("Profile picture updated", Screens.snackbar(mHome, 5000));

        // Fetches the picture the portal holds for employee 22 and decodes it with ImageIO to
        // check its size.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://portal.example/api/employee/profile-picture/22").build()).execute()) {
            BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(r.body().bytes()));
            assertEquals(200, uploaded.getWidth());
            assertEquals(200, uploaded.getHeight());
        }
    }

    /** A like given offline is queued; logout sends it before the server logout, then wipes the data and opens sign-in. */
    @Test
    public void logoutSendsTheQueuedReportThenWipesAndOpensSignIn() throws Exception {
        // Saves the current network info so it can be restored after the offline step.
        ConnectivityManager cm = (ConnectivityManager) mHome.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the report call must store a row locally; exactly one is
        // expected.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserReport.updateUserReportApi("105", "1", "Announcement", "3", "");
        Screens.run(1000);
        try (Cursor c = mHome.getContentResolver().query(DBConstant.Offline_Report_Columns.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // Restored before logout, so the queued report can go out.
        shadowOf(cm).setActiveNetworkInfo(online);

        mPage.findViewById(R.id.fragmentProfileLogOutBtn).performClick();
        // The sign-in screen must start within 1000 of the click.
        assertEquals(LoginActivity.class.getName(), Screens.next(mHome, 1000).getComponent().getClassName());
        List<Intent> ran = Screens.services();
        // The first service started is OfflineSyncService with logOut set; the 3000 run that
        // follows lets it complete.
        assertEquals(OfflineSyncService.class.getName(), ran.get(0).getComponent().getClassName());
        assertTrue(ran.get(0).getBooleanExtra("logOut", false));
        Screens.run(3000);

        // The portal must now report broadcast 105 as liked for employee 22, which shows the
        // queued report was delivered.
        assertEquals("true", get("https://portal.example/api/broadcast/1/105/22").getJSONArray("data").getJSONObject(0).getString("IsLiked"));
        // After logout the access token is gone and the offline report queue is empty.
        assertNull(ApplicationLoader.getPreferences().getAccessToken());
        try (Cursor c = mHome.getContentResolver().query(DBConstant.Offline_Report_Columns.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
