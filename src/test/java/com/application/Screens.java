package com.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.preferences.AppPreferences;
import com.application.ui.activity.MotherActivity;
import com.application.utils.ApplicationLoader;

import in.dortevex.bnp.R;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives screens the way a user and Android would: runs the main looper while background tasks work. */
public final class Screens {

    private Screens() {
    }

    /**
     * Lets the main looper and the app's background tasks run for this long, in real time as well, since the
     * screens drop a tap that comes within 600 ms (System.currentTimeMillis) of the last one.
     */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs until the activity starts another activity of the app, or the time runs out (then null). */
    public static Intent next(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
            run(100);
        }
        return null;
    }

    /** Runs until the screen shows a snackbar and returns its text, or null when none shows in time. */
    public static String snackbar(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
            run(100);
        }
        return null;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the IntentServices that the app has started, one intent at a time as Android does; returns their intents. */
    public static java.util.List<Intent> services() {
        java.util.List<Intent> ran = new java.util.ArrayList<>();
        Intent started;
        while ((started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(started.getComponent().getClassName());
                if (android.app.IntentService.class.isAssignableFrom(type)) {
                    android.app.IntentService service = (android.app.IntentService) Robolectric.buildService(type.asSubclass(android.app.Service.class), started).create().get();
                    java.lang.reflect.Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, started);
                    ran.add(started);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return ran;
    }

    /** Leaves in the preferences what a sign-in of the seed's employee leaves (the id is its token, MPIN 135790). */
    public static AppPreferences signIn(String id, String mobile) {
        AppPreferences prefs = ApplicationLoader.getPreferences();
        prefs.setUserId(id);
        prefs.setAccessToken(id);
        prefs.setUserName(mobile);
        prefs.setUserMPIN("135790");
        return prefs;
    }

    /** The home screen of the seed's employee, signed in as {@link #signIn} leaves it, after 6 s of loading. */
    public static MotherActivity signedInHome(String id, String mobile) throws InterruptedException {
        return signedInHome(id, mobile, 6000);
    }

    /** The home screen of the seed's employee, signed in as {@link #signIn} leaves it, after this long of loading. */
    public static MotherActivity signedInHome(String id, String mobile, long millis) throws InterruptedException {
        signIn(id, mobile);
        MotherActivity home = Robolectric.buildActivity(MotherActivity.class).setup().get();
        run(millis);
        return home;
    }

    /** Taps the home grid's tile with this label and returns the screen it starts (null when none starts in 2 s). */
    public static Intent tapTile(Activity screen, String name) throws InterruptedException {
        RecyclerView grid = screen.findViewById(R.id.scroll);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            TextView label = item.findViewById(R.id.itemRecyclerModuleTv);
            if (label != null && name.contentEquals(label.getText())) {
                item.findViewById(R.id.itemRecyclerModuleRootLayout).performClick();
                return next(screen, 2000);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    /**
     * Shows the dialog that the screen's last showDialog(id) asked for, as Android builds it (onCreateDialog(id, null));
     * Robolectric's shadow calls only onCreateDialog(id).
     */
    public static Dialog shownDialog(Activity screen) throws ReflectiveOperationException {
        Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
        create.setAccessible(true);
        Dialog dialog = (Dialog) create.invoke(screen, shadowOf(screen).getLastShownDialogId(), null);
        dialog.show();
        return dialog;
    }
}
