/*
 * Outcome a LoadListener gets: success, a failed or unreadable server reply, or no connection.
 */
package com.google.android.tzapps;

public enum ResultCode {
    SUCCESS, SERVER_ERROR, INTERNET_OFFLINE
}
