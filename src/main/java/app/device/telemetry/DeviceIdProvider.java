/*
 * Reads a device id from shared preferences. A missing or empty value is replaced by a random UUID
 * string. Any non-empty stored value is returned as it is.
 */
package app.device.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id kept in "xsbusisdk_common": made once, then read back unchanged.
 */
public class DeviceIdProvider {

    public static String getStoredDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // commit blocks until the value is written, so a caller on the main thread waits for
            // the disk.
            sp.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }
}
