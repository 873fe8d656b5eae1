// Stand-in for Firebase Analytics (not served by a registry): logs each event to logcat and keeps it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    /** Names of the logged events, in order. */
    public static final List<String> loggedNames = new ArrayList<>();
    /** Copies of the logged events' parameters, in the same order (null where none were given). */
    public static final List<Bundle> loggedParams = new ArrayList<>();

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
        loggedNames.add(name);
        loggedParams.add(params == null ? null : new Bundle(params));
    }
}
