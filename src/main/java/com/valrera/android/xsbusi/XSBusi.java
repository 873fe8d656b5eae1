package com.valrera.android.xsbusi;

import ads.core.EcpmTracker;

import android.app.Activity;
import android.content.Context;

import sdk.service.ServiceManager;
import sdk.service.bridge.BridgeProvider;
import sdk.service.storage.PrefStore;

/**
 * The SDK's start and the lifecycle events AppContextHolder hands on.
 */
public class XSBusi {
    public static Context context;
    public static String mainActivityName;
    public static String channel;

    /**
     * Runs on the main thread from Application.onCreate, where the services may make Handlers.
     */
    public static void init(Context context, String mainActivityName, String channel) {
        XSBusi.context = context;
        XSBusi.mainActivityName = mainActivityName;
        XSBusi.channel = channel;
        // RevenueTracker's 24 h milestones count from the first launch.
        if (PrefStore.getLong("BLAST_LAUNCH_FIRST_TIME", 0) == 0) {
            PrefStore.putLong("BLAST_LAUNCH_FIRST_TIME", System.currentTimeMillis());
        }
        ServiceManager.getInstance();
    }

    public static void onActivityCreate(Activity activity) {
        if (activity.getClass().getName().equals(mainActivityName)) {
            BridgeProvider.getBridge().bindActivity(activity);
            // Hands the activity to the ads, which preload every network.
            EcpmTracker.getInstance().updateActivity(activity);
            ServiceManager.getInstance().checkServices();
        }
    }

    // the app went to the background: callbacks queue until it returns
    public static void onGamePause() {
        BridgeProvider.getBridge().suspend();
    }

    public static void onGameResume() {
        BridgeProvider.getBridge().resume();
    }

    public static void onGameActivityResume(Activity activity) {
        EcpmTracker.getInstance().onActivityChanged(activity);
    }

    public static void onGameActivityPaused(Activity activity) {
    }
}
