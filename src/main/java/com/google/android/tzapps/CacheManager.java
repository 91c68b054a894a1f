/*
 * Empties the app's cache folder, which it finds through the context given at construction.
 */
package com.google.android.tzapps;

import android.content.Context;

import java.io.File;

public class CacheManager {

    private final Context context;

    public CacheManager(Context context) {
        this.context = context;
    }

    /**
     * Deletes the files in the app's cache folder.
     */
    public void clearCache() {
        // listFiles gives null when the folder can't be listed. Only direct children are deleted,
        // and a non-empty subdirectory is left.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
