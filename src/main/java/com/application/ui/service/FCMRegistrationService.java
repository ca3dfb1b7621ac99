package com.application.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Fetches this install's push token off the main thread and keeps it in the preferences, where
 * the sign-in and profile requests read it.
 */
public class FCMRegistrationService extends IntentService {

    private static final String TAG = "FCMRegistrationService";

    public FCMRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                ApplicationLoader.getPreferences().setRegistrationToken(token);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
