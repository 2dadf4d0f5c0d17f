package com.renbera.helpers.sharedpreferences;

import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences.
 */
public interface SharedPrefsHelper {
    /**
     * The underlying preferences file, for reads and writes the methods below do not cover.
     */
    SharedPreferences getSharedPrefs();

    /** A helper over the preferences file of that name. */
    SharedPrefsHelper with(String name, int mode);

    String getStringValue(String key);

    boolean getBooleanValue(String key);

    void putBool(String key, boolean value);

    /** This install's identifier, made on first use and kept. */
    String getDeviceIdentifier();
}
