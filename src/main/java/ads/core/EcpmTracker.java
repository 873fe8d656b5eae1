/*
 * Keeps running eCPM averages in persistent preferences, one over all time and one for the current
 * day, and holds a weak reference to the current activity. recordEcpm feeds both averages, and the
 * daily pair is cleared whenever the stored date differs from today's date from TimeService.
 * updateActivity also starts ad loading through AdManager.loadAds.
 */
package ads.core;

import android.app.Activity;

import com.valrera.android.xsbusi.service.TimeService;

import sdk.service.ServiceManager;
import sdk.service.storage.PrefStore;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EcpmTracker {
    public static EcpmTracker instance;
    /**
     * A weak reference, so holding the latest activity here does not keep it alive after it is
     * destroyed.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * Synchronized lazy creation, so concurrent first calls share a single instance.
     */
    public static synchronized EcpmTracker getInstance() {
        if (instance == null) {
            instance = new EcpmTracker();
        }
        return instance;
    }

    public void updateActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        AdManager.loadAds(activity);
    }

    public void onActivityChanged(Activity activity) {
    }

    public int getEcpmCount() {
        return PrefStore.getInt("ECPM_COUNT", 0);
    }

    /**
     * Synchronized so concurrent calls through this method do not interleave the read, update and
     * write of the stored counts and averages.
     */
    public synchronized void recordEcpm(double ecpm) {
        final float e = (float) ecpm;
        recordTotalEcpm(e);
        recordDailyEcpm(e);
    }

    public final void recordDailyEcpm(float ecpm) {
        resetDailyIfNeeded();
        int count = PrefStore.getInt("ECPM_DAILY_COUNT", 0);
        float avg = PrefStore.getFloat("ECPM_DAILY_AVG", 0f);
        // Non-positive values change nothing. Example: average 2.0 over 3 records plus a new 4.0
        // gives (2.0*3+4.0)/4 = 2.5 with count 4.
        if (ecpm > 0) {
            int count2 = count + 1;
            PrefStore.putInt("ECPM_DAILY_COUNT", count2);
            float avg2 = (avg * count + ecpm) / count2;
            PrefStore.putFloat("ECPM_DAILY_AVG", avg2);
            // The date is written only on a positive record, which marks the daily pair as today's
            // for the next resetDailyIfNeeded check.
            PrefStore.putString("ECPM_DAILY_DATE",
                    dateFormat.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
        }
    }

    public final void recordTotalEcpm(float ecpm) {
        int count = PrefStore.getInt("ECPM_COUNT", 0);
        float avg = PrefStore.getFloat("ECPM_AVG", 0);
        if (ecpm > 0) {
            int count2 = count + 1;
            PrefStore.putInt("ECPM_COUNT", count2);
            float avg2 = (avg * count + ecpm) / count2;
            PrefStore.putFloat("ECPM_AVG", avg2);

        }
    }


    /**
     * Day granularity in the default time zone decides when the daily average starts over.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");

    public final synchronized void resetDailyIfNeeded() {
        String date = dateFormat.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        String saved = PrefStore.getString("ECPM_DAILY_DATE", null);
        // With no saved date, equals(null) is false, so the removes run; removing absent keys
        // leaves the store unchanged.
        if (!date.equals(saved)) {
            PrefStore.remove("ECPM_DAILY_COUNT");
            PrefStore.remove("ECPM_DAILY_AVG");
        }
    }
}
