// Stand-in for the AppLovin MAX SDK (not served by a registry): privacy flags, kept as given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static boolean hasUserConsent;
    public static boolean doNotSell;
    public static boolean isAgeRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }
}
