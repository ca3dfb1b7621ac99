/*
 * Launches the app as a launcher tap would, against the server that BackendStandIn starts, and
 * prints where it lands. The one test builds SplashActivity with a MAIN/LAUNCHER intent. follow
 * then opens each activity the current one starts, up to five hops, and print walks the final
 * window's view tree, writing each visible text or hint.
 */
package com.application;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The start command (see README): starts the backend stand-in, has Robolectric create the
 * Application and launch SplashActivity as Android does, follows its redirects and prints the
 * screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts first so that the requests the splash screen makes during setup have
        // something to reach.
        BackendStandIn.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        activity = follow(activity);
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        // This stops after five hops or when a screen starts nothing within 4 s, so a redirect
        // loop cannot run forever. Each wait watches the newest activity only.
        for (int i = 0; i < 5 && (next = Screens.next(activity, 4000)) != null; i++) {
            activity = Screens.open(next);
        }
        return activity;
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an unfilled field still prints what it asks
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
