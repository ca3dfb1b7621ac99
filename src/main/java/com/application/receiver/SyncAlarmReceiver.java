package com.application.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.application.ui.service.SyncService;
import com.application.utils.FileLog;

/**
 * Receives the sync alarm and starts a full SyncService run (id -1) under a wake lock, which the
 * service releases with completeWakefulIntent when it is done.
 */
public class SyncAlarmReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = "SyncAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent syncIntent = new Intent(context, SyncService.class);
            syncIntent.putExtra("id", -1);
            startWakefulService(context, syncIntent);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
