package com.alvofen.android.blastlky;

import android.app.Application;

import app.sdk.core.tracking.AppContextHolder;

/**
 * The app's start: hands the process to AppContextHolder with the game's main activity and the
 * store channel.
 */
public class MainApplication extends Application {
    public static final String CHANNEL = "google";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this, "org.cocos2dx.javascript.AppActivity", CHANNEL);
    }
}
