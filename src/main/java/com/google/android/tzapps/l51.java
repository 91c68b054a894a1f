package com.google.android.tzapps;

import retrofit2.converter.gson.GsonConverterFactory;

public class l51 {

    public static GsonConverterFactory f() {
        return GsonConverterFactory.create();
    }
}
