/*
 * Each getter returns one value from a helper or from Build, with no caching. getAppVersion reads
 * through AppContextHolder.application, and UtilsHelper gives "" when the package lookup fails.
 */
package app.device.telemetry;

import android.os.Build;

import com.valrera.android.sdk.utils.UtilsHelper;

import app.sdk.core.tracking.AppContextHolder;

/**
 * The device values EventTracker adds to every event.
 */
public class DeviceInfo {

    public static String getUuid() {
        return ReportHelper.getUdid();
    }

    public static String getAppVersion() {
        return UtilsHelper.getVersionName(AppContextHolder.application);
    }

    public static String getBrand() {
        return UtilsHelper.getDeviceBrand();
    }

    public static String getOsVersion() {
        return UtilsHelper.getSystemVersion();
    }

    public static String getModel() {
        return UtilsHelper.getDeviceModel();
    }

    public static String getDevice() {
        return Build.DEVICE;
    }
}
