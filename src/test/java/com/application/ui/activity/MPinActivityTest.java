/*
 * Robolectric tests of the MPIN screen for a returning user. Before each test the preferences hold
 * a sign-in of employee 22 with MPIN 246810, and access() builds MPinActivity in access mode, with
 * extra mPin set to 2. The screen is driven by typing into its hidden field, through the
 * fingerprint shadow or through the reset link. The tests cover the return after a long time in
 * the background, a right PIN, a lock after three wrong PINs that outlasts the screen, a
 * fingerprint success and a reset that clears the session. The preferences are the state shared
 * between screens, so each test sets what it needs before it builds the activity.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A returning user: the MPIN in access mode, its lock, the fingerprint and the reset. */
@RunWith(RobolectricTestRunner.class)
public class MPinActivityTest {

    private static final String MPIN = "246810";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** What a sign-in of the seed's employee 22, who has set his MPIN, leaves in the preferences. */
    @Before
    public void signedIn() {
        // Writes preferences only; no activity is started here.
        Screens.signIn("22", "9123456780").setUserMPIN(MPIN);
    }

    /**
     * Extra "mPin" 2 selects access mode, the same value the home screen sends when it asks for
     * the PIN again.
     */
    private static MPinActivity access() {
        return Robolectric.buildActivity(MPinActivity.class, new Intent().putExtra("mPin", 2)).setup().get();
    }

    /**
     * Appends one digit at a time to the hidden field, then runs 1500 ms so the check's result is
     * applied before the caller looks.
     */
    private static void type(MPinActivity screen, String pin) throws InterruptedException {
        EditText field = screen.findViewById(R.id.activityMPinHiddenEv);
        for (char digit : pin.toCharArray()) {
            field.append(String.valueOf(digit));
        }
        Screens.run(1500);
    }

    @Test
    public void userBackAfterFifteenMinutesIsAskedForTheMpin() throws Exception {
        ApplicationLoader.getPreferences().setAppLaunchFromBackground(true);
        // 16 * 60 * 1000 = 960000 ms, so the app was left one minute past the fifteen minutes in
        // the test's name.
        ApplicationLoader.getPreferences().setAppInBackgroundTimeStamp(System.currentTimeMillis() - 16 * 60 * 1000L);
        MotherActivity home = Robolectric.buildActivity(MotherActivity.class).setup().get();
        Intent pin = Screens.next(home, 3000);
        assertEquals(MPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(2, pin.getIntExtra("mPin", -1));
        // The home screen also marks this start with forceMPIN true.
        assertTrue(pin.getBooleanExtra("forceMPIN", false));
    }

    @Test
    public void rightMpinOpensHome() throws Exception {
        MPinActivity screen = access();
        type(screen, MPIN);
        assertEquals(MotherActivity.class.getName(), Screens.next(screen, 2000).getComponent().getClassName());
    }

    @Test
    public void threeWrongMpinsLockTheScreen() throws Exception {
        MPinActivity screen = access();
        // Three full six-digit wrong entries; each raises the stored attempt count by one, to 3.
        for (int i = 0; i < 3; i++) {
            type(screen, "111111");
        }
        assertEquals(3, ApplicationLoader.getPreferences().getAttemptCount());
        assertFalse(screen.findViewById(R.id.activityMPinHiddenEv).isEnabled());

        // A new screen reads the count from preferences, so the lock outlasts the activity: the
        // field stays disabled and the attempts message shows.
        MPinActivity again = access();
        assertFalse(again.findViewById(R.id.activityMPinHiddenEv).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.activityMPinAttemptTv).getVisibility());
    }

    @Test
    public void fingerprintCountsAsTheRightMpin() throws Exception {
        // The preference, the permission, the hardware feature and one enrolled fingerprint are
        // all set before access() builds the screen, so the screen finds them when it starts.
        ApplicationLoader.getPreferences().setFingerPrintUnlockEnable(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager sensor = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadowSensor = Shadow.extract(sensor);
        shadowSensor.setIsHardwareDetected(true);
        shadowSensor.setDefaultFingerprints(1);

        MPinActivity screen = access();
        // The scan succeeds only after the screen is built and listening.
        shadowSensor.authenticationSucceeds();
        assertEquals(MotherActivity.class.getName(), Screens.next(screen, 2000).getComponent().getClassName());
    }

    @Test
    public void resetClearsTheSessionAndStartsAgain() throws Exception {
        MPinActivity screen = access();
        screen.findViewById(R.id.activityMPinResetTv).performClick();
        // Reset sends the user back to the splash and clears both the stored MPIN and the access
        // token.
        assertEquals(SplashActivity.class.getName(), Screens.next(screen, 5000).getComponent().getClassName());
        assertNull(ApplicationLoader.getPreferences().getUserMPIN());
        assertNull(ApplicationLoader.getPreferences().getAccessToken());
    }
}
