/*
 * Robolectric tests of the sign-in checks. Each test builds a fresh LoginActivity through submit,
 * fills the mobile field, ticks the privacy box or not and taps next, then checks the error it
 * shows and that no further screen was started. The last test goes one step further, to the OTP
 * screen, and types a code that cannot match the one the backend issued.
 */
package com.application.ui.activity;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.application.BackendStandIn;
import com.application.Screens;

import in.dortevex.bnp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The checks of the sign-in screens: each mistake gives the code's own message and goes no further. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started once for the class; the unknown-number and OTP tests reach the backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /**
     * The number is set before next is clicked so validation sees it, and the privacy box is
     * clicked only when tick is true, so false leaves it unticked.
     */
    private static LoginActivity submit(String mobile, boolean tick) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile_number)).setText(mobile);
        if (tick) {
            login.findViewById(R.id.activityLoginPrivacyCbx).performClick();
        }
        login.findViewById(R.id.btn_next).performClick();
        return login;
    }

    @Test
    public void emptyNumberShowsItsErrorOnTheField() throws Exception {
        LoginActivity login = submit("", true);
        assertEquals(login.getString(R.string.error_empty_mobile_number),
                ((TextInputLayout) login.findViewById(R.id.txt_input_mobile_number)).getError().toString());
        // A null next intent shows that nothing was started after the error.
        assertNull(Screens.next(login, 1000));
    }

    @Test
    public void privacyNotTickedShowsSnackbar() throws Exception {
        LoginActivity login = submit("9876543210", false);
        assertEquals("Please accept the terms and privacy policy to continue using the app.", Screens.snackbar(login, 2000));
        assertNull(Screens.next(login, 1000));
    }

    @Test
    public void unknownNumberIsRefused() throws Exception {
        LoginActivity login = submit("9999999999", true);
        assertEquals("Invalid Credentials", Screens.snackbar(login, 5000));
        assertNull(Screens.next(login, 1000));
    }

    @Test
    public void wrongOtpShowsTheServersMessage() throws Exception {
        LoginActivity login = submit("9123456780", true);
        OTPVerifyActivity verify = Screens.open(Screens.next(login, 8000));
        // The wrong code is picked from the last code issued for this number: "111111" if that
        // code is "000000", otherwise "000000", so the entry can never match by chance.
        String wrong = BackendStandIn.lastCode("9123456780").equals("000000") ? "111111" : "000000";
        int[] boxes = {R.id.activityVerifyOneTv, R.id.activityVerifyTwoTv, R.id.activityVerifyThreeTv,
                R.id.activityVerifyFourTv, R.id.activityVerifyFiveTv, R.id.activityVerifySixTv};
        // Each of the six boxes gets one digit. The snackbar is awaited right after, with no
        // button pressed, so filling all six boxes is what submits the code.
        for (int i = 0; i < 6; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(wrong.substring(i, i + 1));
        }
        assertEquals("Invalid OTP", Screens.snackbar(verify, 5000));
        assertNull(Screens.next(verify, 1000));
    }
}
