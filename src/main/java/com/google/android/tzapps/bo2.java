package com.google.android.tzapps;

import okhttp3.Headers;
import retrofit2.Response;

/**
 * A Retrofit response: a body, b code, d headers, e isSuccessful.
 */
public class bo2<T> {

    private final Response<T> response;

    bo2(Response<T> response) {
        this.response = response;
    }

    public T a() {
        return response.body();
    }

    public int b() {
        return response.code();
    }

    public Headers d() {
        return response.headers();
    }

    public boolean e() {
        return response.isSuccessful();
    }
}
