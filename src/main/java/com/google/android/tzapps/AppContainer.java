/*
 * Holds one instance of each app-wide helper behind a static singleton. init must run before
 * getInstance, which returns null until then. Calling init again replaces every helper.
 */
package com.google.android.tzapps;

import android.content.Context;

public class AppContainer {

    private static AppContainer instance;
    private final NetworkModule networkModule;
    private final Logger logger = new Logger();
    private final Preferences preferences = new Preferences();
    private final CacheManager cacheManager;

    /**
     * The network module and cache manager are built with the context, while Preferences takes a
     * context on each call instead.
     */
    private AppContainer(Context context) {
        networkModule = new NetworkModule(context);
        cacheManager = new CacheManager(context);
    }

    static void init(Context context) {
        instance = new AppContainer(context);
    }

    public static AppContainer getInstance() {
        return instance;
    }

    public NetworkModule getNetworkModule() {
        return networkModule;
    }

    public Logger getLogger() {
        return logger;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }
}
