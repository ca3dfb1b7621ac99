package com.application.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-user string flags (keyed by the caller, e.g. TAG + user id), kept apart from
 * AppPreferences.
 */
public class UserPreferences {
    static final String FILE_NAME = "user_preferences";

    private static SharedPreferences get(Context mContext) {
        return mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(Context mContext, String mKey) {
        return get(mContext).getString(mKey, null);
    }

    public static void setPreferences(Context mContext, String mKey, String mValue) {
        get(mContext).edit().putString(mKey, mValue).apply();
    }
}
