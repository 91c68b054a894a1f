/*
 * Callback for a request job: onLoading first, then one onResult with outcome, payload, message
 * and code.
 */
package com.google.android.tzapps;

public interface LoadListener {
    void onLoading();

    void onResult(boolean isSuccess, Object result, String message, ResultCode code);
}
