/*
 * Wraps one SharedPreferences file. The public constructor opens the package's default-named file
 * in private mode, and with opens another file by name using the same context. Reads return null
 * or false when a key is absent. The device identifier is a random UUID made on the first call and
 * stored, so later calls return the same value.
 */
package com.renbera.helpers.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SharedPrefsHelperImpl implements SharedPrefsHelper {
    private static final String DEVICE_IDENTIFIER = "device_identifier";

    private final Context context;
    private final SharedPreferences sharedPrefs;

    public SharedPrefsHelperImpl(Context context) {
        // For example, a package a.b gives the file a.b_preferences, the name Android uses for
        // default preferences.
        this(context, context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private SharedPrefsHelperImpl(Context context, String name, int mode) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences(name, mode);
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    @Override
    public SharedPrefsHelper with(String name, int mode) {
        return new SharedPrefsHelperImpl(context, name, mode);
    }

    @Override
    public String getStringValue(String key) {
        return sharedPrefs.getString(key, null);
    }

    @Override
    public boolean getBooleanValue(String key) {
        return sharedPrefs.getBoolean(key, false);
    }

    @Override
    public void putBool(String key, boolean value) {
        // apply writes to disk in the background and returns at once.
        sharedPrefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getDeviceIdentifier() {
        String identifier = sharedPrefs.getString(DEVICE_IDENTIFIER, null);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
            // commit writes before returning, unlike apply in putBool, so the new identifier is
            // stored before it is handed out.
            sharedPrefs.edit().putString(DEVICE_IDENTIFIER, identifier).commit();
        }
        return identifier;
    }
}
