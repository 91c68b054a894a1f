/*
 * Keeps values as strings in the private "tzapps" SharedPreferences file, and numbers are parsed
 * on read. Every method takes the Context, so the class holds no state of its own.
 */
package com.google.android.tzapps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Preferences {

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tzapps", Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * Reads a value stored with putString as a number: 0 when it is absent or not a number.
     */
    public long getLong(Context context, String key) {
        try {
            // A missing key gives null, and Long.parseLong(null) also throws
            // NumberFormatException, so absent keys land in the catch as well.
            return Long.parseLong(getString(context, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A random id, made and stored on first use.
     */
    public String getDeviceId(Context context) {
        String deviceId = getString(context, "PREFKEY_DEVICE_ID");
        // Once stored, the same id comes back on every later call, until the app's data is
        // cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            putString(context, "PREFKEY_DEVICE_ID", deviceId);
        }
        return deviceId;
    }
}
