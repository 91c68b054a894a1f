package com.google.android.tzapps;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit under the code's short name: b(Class) creates a service.
 */
public class lo2 {

    private final Retrofit retrofit;

    private lo2(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T b(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * The builder: b base URL, a converter, f client, d build.
     */
    public static class b {

        private final Retrofit.Builder builder = new Retrofit.Builder();

        public b b(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public b a(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public b f(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public lo2 d() {
            // Lets ApiService methods return vo<T>.
            builder.addCallAdapterFactory(new CallAdapter.Factory() {
                @Override
                public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                    if (getRawType(returnType) != vo.class) {
                        return null;
                    }
                    final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
                    return new CallAdapter<Object, vo<Object>>() {
                        @Override
                        public Type responseType() {
                            return responseType;
                        }

                        @Override
                        public vo<Object> adapt(Call<Object> call) {
                            return new vo<>(call);
                        }
                    };
                }
            });
            return new lo2(builder.build());
        }
    }
}
