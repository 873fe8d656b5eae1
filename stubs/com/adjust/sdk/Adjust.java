// Stand-in for the Adjust SDK (not served by a registry): attribution, lifecycle and tracking, kept as plain records.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    /** The config of the last onCreate; null until Adjust is started. */
    public static AdjustConfig config;
    /** True between onResume and onPause. */
    public static boolean resumed;
    /** Test hook: the Google ad id getGoogleAdId answers with; it answers nothing while null. */
    public static String googleAdId;
    /** Tokens of the tracked events, in order. */
    public static final List<String> trackedEvents = new ArrayList<>();
    /** The tracked ad revenues, in order. */
    public static final List<AdjustAdRevenue> trackedAdRevenues = new ArrayList<>();

    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /** Test hook: the attribution arrives; the listener of the started config hears it. */
    public static void setAttribution(AdjustAttribution value) {
        attribution = value;
        if (config != null && config.attributionListener != null) {
            config.attributionListener.onAttributionChanged(value);
        }
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        if (googleAdId != null) {
            onDeviceIdsRead.onGoogleAdIdRead(googleAdId);
        }
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event.eventToken);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
    }
}
