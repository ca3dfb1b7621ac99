/*
 * Drives a first sign-in through the real screens on Robolectric: splash to login, then the mobile
 * number and privacy box, then the six OTP boxes filled with the code BackendStandIn issued, then
 * setting and confirming an MPIN. At each step the Intent that Screens.next yields is handed to
 * Screens.open to build the next screen, so each assertion on an Intent's component or its "mPin"
 * extra guards the step that follows. The test ends by checking the stored MPIN and a non-null
 * authorization token in the preferences.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.application.BackendStandIn;
import com.application.Screens;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The same number is typed into the login form and used to look up the issued code, so the two
     * must match.
     */
    private static final String MOBILE = "9876543210";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    @Test
    public void newUserSignsInSetsMpinAndReachesHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = Screens.open(Screens.next(splash, 4000));

        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText(MOBILE);
        login.findViewById(R.id.activityLoginPrivacyCbx).performClick();
        login.findViewById(R.id.btn_next).performClick();
        Intent otp = Screens.next(login, 10000);
        assertEquals(OTPVerifyActivity.class.getName(), otp.getComponent().getClassName());

        OTPVerifyActivity verify = Screens.open(otp);
        // The loop below puts one character into each of six boxes, so the code must have at least
        // six characters; a shorter one makes substring throw.
        String code = BackendStandIn.lastCode(MOBILE);
        int[] boxes = {R.id.activityVerifyOneTv, R.id.activityVerifyTwoTv, R.id.activityVerifyThreeTv,
                R.id.activityVerifyFourTv, R.id.activityVerifyFiveTv, R.id.activityVerifySixTv};
        for (int i = 0; i < 6; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        Intent setPin = Screens.next(verify, 15000);
        assertEquals(MPinActivity.class.getName(), setPin.getComponent().getClassName());
        // An "mPin" extra of 0 marks the first, setting pass of MPinActivity and 1 the confirming
        // pass; -1 means the extra is absent.
        assertEquals(0, setPin.getIntExtra("mPin", -1));

        MPinActivity pin = Screens.open(setPin);
        type(pin, "135790");
        pin.findViewById(R.id.activityMPinContinueBtn).performClick();
        Intent confirm = Screens.next(pin, 3000);
        assertEquals(1, confirm.getIntExtra("mPin", -1));

        MPinActivity confirmPin = Screens.open(confirm);
        type(confirmPin, "135790");
        // No button is clicked on the confirming screen: typing the matching digits must by itself
        // lead on to MotherActivity.
        Intent home = Screens.next(confirmPin, 10000);
        assertEquals(MotherActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("135790", ApplicationLoader.getPreferences().getUserMPIN());
        assertNotNull(ApplicationLoader.getPreferences().getAuthorizationToken());
    }

    /** Types the PIN into the MPIN screen's hidden field one digit at a time, as the keyboard does. */
    private static void type(MPinActivity screen, String pin) {
        EditText field = screen.findViewById(R.id.activityMPinHiddenEv);
        for (char digit : pin.toCharArray()) {
            // append is called once per digit, so text-change listeners see the PIN grow one
            // character at a time.
            field.append(String.valueOf(digit));
        }
    }
}
