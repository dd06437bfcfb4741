/*
 * Application that publishes itself through a static instance set in onCreate, initialises Paper
 * storage there, and gives WorkManager a default configuration.
 */
package com.obralix.email2018;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import io.paperdb.Paper;

public class BaseApplication extends Application implements Configuration.Provider {

    private static BaseApplication instance;
    private boolean localeChanged;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public boolean isLocaleChanged() {
        return localeChanged;
    }

    public void setLocaleChanged(boolean localeChanged) {
        this.localeChanged = localeChanged;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Static helpers elsewhere read this, so a call made before onCreate finds it null.
        instance = this;
        // Paper is initialised here, so its book reads and writes must come after onCreate.
        Paper.init(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
