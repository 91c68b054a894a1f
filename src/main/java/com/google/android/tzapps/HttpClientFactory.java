/*
 * One OkHttpClient, created when the class loads, is shared by every caller along with its
 * connection pool.
 */
package com.google.android.tzapps;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }
}
