/*
 * Builds the AppContainer singleton in onCreate, from the application context, before any activity
 * starts.
 */
package com.google.android.tzapps;

import android.app.Application;

public class TzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContainer.init(getApplicationContext());
    }
}
