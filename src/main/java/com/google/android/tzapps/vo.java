package com.google.android.tzapps;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit call: U enqueues, execute blocks.
 */
public class vo<T> {

    private final Call<T> call;

    vo(Call<T> call) {
        this.call = call;
    }

    public void U(final yo callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                callback.b(vo.this, new bo2<>(response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callback.a(vo.this, t);
            }
        });
    }

    public bo2<T> execute() throws IOException {
        return new bo2<>(call.execute());
    }
}
