/*
 * Checks SplashActivity's delayed hand-off by advancing the main looper's clock. When the test
 * stores nothing, LoginActivity must start after 2500 ms and by 3100 ms; with an access token and
 * a user name stored, MotherActivity must start within 1100 ms.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Looper;

import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallOpensLoginAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Nothing may have started at 2500 ms and something must have started by 3100 ms, which
        // brackets a delay of about three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Building LoginActivity from the very Intent the splash sent checks that this Intent is
        // enough to lay out the login form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.edt_mobile_number));
        assertNotNull(login.findViewById(R.id.btn_next));
    }

    @Test
    public void signedInUserGoesHomeAfterOneSecond() {
        // Storing both values before the splash is built is what selects the signed-in branch.
        ApplicationLoader.getPreferences().setAccessToken("21");
        ApplicationLoader.getPreferences().setUserName("9876543210");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MotherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
