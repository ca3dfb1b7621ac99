/*
 * Application subclass that publishes itself, its context and an AppPreferences instance through
 * static fields set in onCreate, so the static getters return null before then. It also registers
 * an ApplicationLifeCycle callback, lazily initialises the shared Universal Image Loader, and arms
 * or cancels an hourly inexact alarm that broadcasts to SyncAlarmReceiver. Both alarm methods
 * rebuild an equal PendingIntent, so cancelling matches what was armed.
 */
package com.application.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.application.preferences.AppPreferences;
import com.application.receiver.SyncAlarmReceiver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process-wide Application: holds the preferences, the shared image loader and the
 * background sync alarm.
 */
public class ApplicationLoader extends Application {
    private static final String TAG = "ApplicationLoader";

    /**
     * One hour in milliseconds, used both as the first delay and as the repeat interval.
     */
    private static final long SYNC_INTERVAL = AlarmManager.INTERVAL_HOUR;

    /**
     * Volatile so that threads other than the one running onCreate see the assigned value.
     */
    public static volatile Context applicationContext;
    private static volatile ApplicationLoader mApplication;
    private static AppPreferences mPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        applicationContext = getApplicationContext();
        mPreferences = new AppPreferences(this);
        registerActivityLifecycleCallbacks(new ApplicationLifeCycle());
    }

    public static ApplicationLoader getApplication() {
        return mApplication;
    }

    public static AppPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * The Universal Image Loader instance, configured on first use with memory and disk caching.
     */
    public static synchronized ImageLoader getUILImageLoader() {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // Because the method is synchronized, the isInited check and init act as one step, and
        // concurrent first callers configure the loader only once.
        if (!mImageLoader.isInited()) {
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            mImageLoader.init(new ImageLoaderConfiguration.Builder(applicationContext)
                    .defaultDisplayImageOptions(mOptions)
                    .build());
        }
        return mImageLoader;
    }

    private static PendingIntent getSyncPendingIntent() {
        Intent mIntent = new Intent(applicationContext, SyncAlarmReceiver.class);
        // The same request code and receiver give an equal PendingIntent on every call.
        // FLAG_UPDATE_CURRENT reuses the one entry, and FLAG_IMMUTABLE stops other apps from
        // changing its intent.
        return PendingIntent.getBroadcast(applicationContext, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Arms (or re-arms) the repeating alarm whose receiver starts SyncService.
     */
    public static void setSyncServiceAlarm() {
        try {
            AlarmManager mAlarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
            // The elapsed-realtime clock keeps counting during sleep, and WAKEUP wakes the device.
            // The first broadcast comes about an hour from now, then roughly hourly; calling again
            // replaces the earlier alarm.
            mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + SYNC_INTERVAL, SYNC_INTERVAL, getSyncPendingIntent());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public static void cancelSyncServiceAlarm() {
        try {
            AlarmManager mAlarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
            PendingIntent mPendingIntent = getSyncPendingIntent();
            mAlarmManager.cancel(mPendingIntent);
            // Cancels the PendingIntent itself as well, not only the alarm that uses it.
            mPendingIntent.cancel();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
