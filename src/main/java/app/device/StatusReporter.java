package app.device;

import android.content.Context;

import com.valrera.android.sdk.utils.UtilsHelper;

import app.sdk.core.tracking.AppContextHolder;

/**
 * The device's status as one number: 1 rooted, 2 emulator, 3 both, 0 neither. The checks read the
 * file system, so they run off the main thread and the result is kept for loadStatus.
 */
public class StatusReporter {

    public static void saveStatusAsync() {
        final Context context = AppContextHolder.application;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = (UtilsHelper.isDeviceRooted() ? 1 : 0) | (UtilsHelper.isEmulator(context) ? 2 : 0);
                context.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putInt("status", status).commit();
            }
        }).start();
    }

    // -1 until the first save has finished
    public static int loadStatus() {
        return AppContextHolder.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getInt("status", -1);
    }
}
