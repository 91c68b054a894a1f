/*
 * Sends debug-level messages to logcat under the given tag.
 */
package com.google.android.tzapps;

import android.util.Log;

public class Logger {

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
