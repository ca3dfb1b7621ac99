/*
 * Tracks every activity's start, stop, resume and pause in static counters, so the app counts as
 * visible while more activities have started than stopped. When the last visible activity stops,
 * it sets a "launched from background" flag in the preferences. Unless that activity is one of the
 * exempt screens (splash, MPIN, login, notification), it also stores the current time. On the next
 * resume, the flag is consumed, the elapsed time is checked, and loadMPINScreen may open
 * MPinActivity. The stored timestamp is then reset to -1.
 */
package com.application.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.application.ui.activity.MPinActivity;

public class ApplicationLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static String TAG = ApplicationLifeCycle.class.getSimpleName();

    /**
     * The counters are static, so every registered instance shares them. They only ever increase,
     * and only their pairwise differences matter.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


    }

    @Override
    public void onActivityDestroyed(Activity activity) {


    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            ++resumed;

            // The flag is cleared below, so the time check runs only on the first resume after the
            // app went invisible and not on ordinary in-app navigation.
            if (ApplicationLoader.getPreferences().isAppLaunchFromBackground()) {
                String strClassName = activity.getLocalClassName();
                ApplicationLoader.getPreferences().setAppLaunchFromBackground(false);
                // Resuming the notification activity puts the flag back, so the check is deferred
                // to the next activity that resumes.
                if (strClassName.equalsIgnoreCase("com.application.ui.activity.AnyDoNotificationActivity"))
                    ApplicationLoader.getPreferences().setAppLaunchFromBackground(true);

                // A value of -1 means no usable background time was recorded. For example, the app
                // left from an exempt screen, or the stored time was already consumed.
                if (ApplicationLoader.getPreferences().getAppInBackgroundTimeStamp() != -1) {
                    // Background timeout check: after 15 minutes away the MPIN is asked again
                    if (System.currentTimeMillis() - ApplicationLoader.getPreferences().getAppInBackgroundTimeStamp() > 900000L && !strClassName.equalsIgnoreCase("com.application.ui.activity.SplashActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.MPinActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.LoginActivity"))
                        loadMPINScreen(activity);

                    // The timestamp is cleared only when a regular screen resumes. For example,
                    // suppose the app stops at time T on a home screen and a home screen resumes
                    // at T+1,200,000 ms. The gap exceeds the limit, MPinActivity is launched, and
                    // the timestamp becomes -1. If MPinActivity itself had resumed instead, the
                    // timestamp would stay stored.
                    if (!strClassName.equalsIgnoreCase("com.application.ui.activity.SplashActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.MPinActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.LoginActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.AnyDoNotificationActivity"))
                        ApplicationLoader.getPreferences().setAppInBackgroundTimeStamp(-1L);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so a failure here does not break lifecycle
            // dispatch.
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            ++paused;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            ++started;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            ++stopped;

            // During in-app navigation, the next activity starts before the previous one stops, so
            // started stays ahead. The counts become equal only when no activity remains started.
            if (!isApplicationVisible()) {
                ApplicationLoader.getPreferences().setAppLaunchFromBackground(true);

                String strClassName = activity.getLocalClassName();

                if (!strClassName.equalsIgnoreCase("com.application.ui.activity.SplashActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.MPinActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.LoginActivity") && !strClassName.equalsIgnoreCase("com.application.ui.activity.AnyDoNotificationActivity"))
                    ApplicationLoader.getPreferences().setAppInBackgroundTimeStamp(System.currentTimeMillis());
            }

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    public void loadMPINScreen(Activity context) {
        try {
            // The screen is opened only when an access token, user name and MPIN are all stored.
            // Without a signed-in user with an MPIN, nothing happens.
            if (ApplicationLoader.getPreferences().getAccessToken() != null && ApplicationLoader.getPreferences().getUserName() != null && ApplicationLoader.getPreferences().getUserMPIN() != null) {
                Intent intent = new Intent(context, MPinActivity.class);
                // The stored last MPIN state is passed on; when it is -1, the value 2 is sent
                // instead.
                if (ApplicationLoader.getPreferences().getLastMPINState() != -1)
                    intent.putExtra("mPin", ApplicationLoader.getPreferences().getLastMPINState());
                else
                    intent.putExtra("mPin", 2);

                intent.putExtra("forceMPIN", true);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


}
