/*
 * Wraps one preferences file opened in private mode. Every put is its own edit, applied
 * asynchronously; reads in this process see the new value at once.
 */
package com.galvelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file. Missing values read as false, "" and 0.
 */
public class SharedPrefs {

    /**
     * AppTest's prefs() opens the file by this same name, so the two must stay equal.
     */
    private static final String PREFS_NAME = "SpinWinPrefs";
    private SharedPreferences mPrefs;

    public SharedPrefs(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanFromPrefs(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void putBooleanInPrefs(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public String getStringFromPrefs(String key) {
        return mPrefs.getString(key, "");
    }

    public void putStringInPrefs(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public int getIntFromPrefs(String key) {
        // 0 for a missing key, so callers cannot tell "never stored" from a stored 0.
        return mPrefs.getInt(key, 0);
    }

    public void putIntInPrefs(String key, int value) {
        // A value stored under this key with another type makes getInt throw ClassCastException.
        mPrefs.edit().putInt(key, value).apply();
    }
}
