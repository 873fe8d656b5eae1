/*
 * Bootstraps the SDK once per process. init creates the single instance and runs setup, which
 * stores the Application in three static fields, makes sure a persistent udid exists, initializes
 * XSBusi and registers activity lifecycle callbacks, then does per-process setup. The process name
 * is read from /proc/<pid>/cmdline. Lifecycle callbacks and the analytics and ad SDK startup
 * happen only in the main process, meaning the name equals the package name or could not be read;
 * other processes get a WebView data directory suffix on API 28+. The callbacks count started
 * activities to detect background time, forward events to XSBusi, and pause or resume Adjust once
 * AD_COUNT is non-zero.
 */
package app.sdk.core.tracking;

import app.device.StatusReporter;
import ads.core.AdManager;
import sdk.service.storage.PrefStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.xsbusi.XSBusi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

public class AppContextHolder {

    public static Application application, appContext, context;
    private String mainActivityName;
    public static AppContextHolder instance;

    /**
     * Order matters here: the static application field must be set first, because ensureUdid and
     * setupProcess both read it through the static field rather than through the parameter.
     */
    public void setup(Application app, String mainActivityName, String channel) {
        this.application = appContext = context = app;
        this.mainActivityName = mainActivityName;
        ensureUdid();
        XSBusi.init(app.getApplicationContext(), mainActivityName, channel);
        IDT.changeAppLanguage();
        registerLifecycle(app);
        setupProcess();
    }

    /**
     * The synchronized check-then-create runs setup at most once, even with concurrent or repeated
     * calls; later calls and their arguments are ignored.
     */
    public static synchronized void init(Application app, String mainActivityName, String channel) {
        if (instance == null) {
            instance = new AppContextHolder();
            instance.setup(app, mainActivityName, channel);
        }
    }

    /**
     * State shared by the callbacks lives in this anonymous object. startedCount goes up in
     * onActivityStarted and down in onActivityStopped, so zero means no activity is currently
     * started.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Stays true until the first onActivityStopped, so the very first start after launch is
        // not handled as a return from background.
        boolean firstActivity = true;
        int startedCount = 0;
        // Time at which startedCount last dropped to zero; every start resets it to 0.
        long stoppedAt = 0;

        long lastTrackedTime;

        // Example: stoppedAt 1,000,000 ms and now 1,015,000 ms gives 15,000. While any activity is
        // started the result is -1.
        public long backgroundDuration() {
            if (isInBackground()) {
                return System.currentTimeMillis() - stoppedAt;
            } else {
                //在前台，不需要
                return -1;
            }
        }

        public boolean isInBackground() {
            return startedCount == 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            XSBusi.onActivityCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // This is checked before the increment below, so onGameResume fires only on the step
            // from zero started activities to one.
            if (startedCount == 0) XSBusi.onGameResume();
            // On a return from background, backgroundDuration still sees startedCount as zero
            // because the increment comes later. lastTrackedTime is refreshed only when the main
            // activity itself starts, more than 30 s after the last refresh and after more than 10
            // s in the background.
            if (!firstActivity && startedCount == 0) {
                if (activity.getClass().getName().equals(mainActivityName)) {
                    if (System.currentTimeMillis() - lastTrackedTime > 30 * 1000) {
                        if (backgroundDuration() > 10 * 1000) {
                            lastTrackedTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            startedCount += 1;
            stoppedAt = 0;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            XSBusi.onGameActivityResume(activity);

            // Adjust pause and resume only begin once AD_COUNT is non-zero, which is when
            // EventTracker.init or RevenueTracker has started Adjust. adjustResumed makes onResume
            // and onPause strictly alternate across activity switches.
            if (PrefStore.getInt("AD_COUNT", 0) != 0 && !adjustResumed) {
                Log.e("xxx", "Adjust.onResume");
                Adjust.onResume();
                adjustResumed = true;
            }
        }

        public boolean adjustResumed = false;

        @Override
        public void onActivityPaused(Activity activity) {
            XSBusi.onGameActivityPaused(activity);

            if (PrefStore.getInt("AD_COUNT", 0) != 0 && adjustResumed) {
                Log.e("xxx", "Adjust.onPause");
                Adjust.onPause();
                adjustResumed = false;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount -= 1;
            // The counter relies on paired start and stop calls; when the last started activity
            // stops, the time is recorded for backgroundDuration.
            if (startedCount == 0) {
                stoppedAt = System.currentTimeMillis();
                XSBusi.onGamePause();
            }

            firstActivity = false;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String className = activity.getComponentName().getClassName();
            if (className.contains("org.cocos2dx.javascript.AppActivity")) {
                KwaiADFullManager.getInstance().destroyAd();
                KwaiADRewardManager.getInstance().destroyAd();
            }
        }
    };

    public final void registerLifecycle(Application application) {
        // A null name, when cmdline could not be read, is treated as the main process, so the
        // callbacks are still registered.
        String myProcessName = AppContextHolder.getProcessName(Process.myPid());
        if (myProcessName != null && !myProcessName.equals(application.getPackageName())) {
            return;
        }

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setupProcess() {
        Application application = AppContextHolder.application;
        String processName = AppContextHolder.getProcessName(Process.myPid());
        // A secondary process on API 28+ gets a WebView data directory suffix equal to its process
        // name, so it does not share the main process's WebView directory; any exception from that
        // call is swallowed. StatusReporter runs in every process.
        if (processName != null && !processName.equals(application.getPackageName())) {
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    WebView.setDataDirectorySuffix(AppContextHolder.getProcessName(Process.myPid()));
                }
            } catch (Exception e) {
            }
        } else {
            EventTracker.init(application);
            AdManager.initSdks(application);
        }

        StatusReporter.saveStatusAsync();
    }

    /**
     * A new id is generated only when the stored one is missing or empty, so it stays stable
     * across launches. commit() writes synchronously, so the value is on disk before XSBusi.init
     * runs next in setup.
     */
    public final void ensureUdid() {
        SharedPreferences sp = application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);

        String udid = sp.getString("udid", null);
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString() + "-00-" + UUID.randomUUID().toString();
            sp.edit().putString("udid", udid).commit();
        }
    }

    /**
     * The first line of cmdline holds the process name followed by NUL bytes; trim() strips the
     * trailing NULs because they are at or below the space character. The method returns null on
     * any read error or for an empty file.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception) {

            }
        }
        return null;
    }
}
