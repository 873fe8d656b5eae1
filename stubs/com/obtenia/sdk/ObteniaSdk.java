// Stand-in for the Obtenia ad SDK (not served by a registry): SDK set-up, keeping what it is given.
package com.obtenia.sdk;

import android.app.Application;

public class ObteniaSdk {

    public static String appId;
    public static boolean debug;
    public static int ccpa;
    public static int gdpr;
    public static int coppa;

    public static void init(Application application, String appId, boolean debug) {
        ObteniaSdk.appId = appId;
        ObteniaSdk.debug = debug;
    }

    public static void setCCPA(int value) {
        ccpa = value;
    }

    public static void setGDPR(int value) {
        gdpr = value;
    }

    public static void setCOPPA(int value) {
        coppa = value;
    }
}
