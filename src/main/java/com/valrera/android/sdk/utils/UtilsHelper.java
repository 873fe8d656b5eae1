/*
 * Static, stateless readers. Most take a Context for a system service or the package manager.
 * getIMEI uses XSBusi.context instead, which is null until XSBusi.init runs. The IMEI and version
 * lookups fall back to "" or 0 instead of throwing.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrera.android.xsbusi.XSBusi;

import java.io.File;

/**
 * Device and app values read from Android's own APIs.
 */
public class UtilsHelper {

    /**
     * Passed through as the resolver returns it; no null or empty handling here.
     */
    public static String getAndroidid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs READ_PHONE_STATE, and from Android 10 a privileged app: without them the system throws
     * and the IMEI is reported as "".
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26; older releases use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            // A null IMEI becomes "", the same as the failure case. A null context, as in getIMEI
            // before init, also ends in the catch and gives "".
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        return getImei(XSBusi.context);
    }

    // a test-keys build or an su binary in one of the usual places
    public static boolean isDeviceRooted() {
        // Build.TAGS can be null, so it is checked before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // One existing path is enough; the loop stops at the first hit.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // the build values of the SDK's emulator images, or its "Android" network operator
    public static boolean isEmulator(Context context) {
        // The checks short-circuit in order, so the operator lookup runs only when every build
        // check fails.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || "Android".equalsIgnoreCase(getOperatorName(context));
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager gives "", which never matches "Android" in isEmulator.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    // "wifi", "mobile" or "none"
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network or one that is not connected gives "none". Any connected type
        // other than Wi-Fi, for example ethernet, is reported as "mobile".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure in the lookup gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure in the lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
