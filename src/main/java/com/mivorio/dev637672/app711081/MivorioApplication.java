/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null until
 * onCreate has run.
 */
package com.mivorio.dev637672.app711081;

import android.app.Application;

/**
 * The application; code without a context of its own reaches resources and services through the
 * running instance.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
