/*
 * Base class for every Robolectric test here. One game server is started on first use and shared
 * by all tests, and its request log is emptied before each test. After each test, clearProcess
 * nulls or empties the static instances, recorders and flags of the app, the SDK layer, and the
 * ad, Firebase and Adjust classes. Tests wait with waitUntil, which runs the main looper while
 * polling, and read results through bridgeCalls and serverPaths, which copy the shared lists
 * before scanning them.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.core.EcpmTracker;
import ads.max.fullscreen.InterstitialAdManager;
import ads.max.fullscreen.RewardedAdManager;
import app.device.telemetry.ReportHelper;
import app.sdk.core.tracking.AppContextHolder;
import app.sdk.core.tracking.EventTracker;
import app.sdk.core.tracking.RevenueTracker;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import gameserver.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdk.service.ServiceManager;
import sdk.service.bridge.cocos.CocosJsBridge;

/**
 * Each test runs as a fresh start of the app (the manifest's Application) against the stand-in
 * game server; the process-wide singletons are cleared after it, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so a single server serves every test. ServiceBase reads its port to restore
     * xsbusi.server.
     */
    protected static GameServer server;

    @Before
    public void startServer() {
        // Created once and never stopped here. Clearing requests keeps path counts per test.
        if (server == null) {
            server = GameServer.start();
        }
        server.requests.clear();
    }

    @After
    public void clearProcess() {
        // Each reset clears a static that would otherwise carry an instance, an activity
        // reference, an initialized flag or recorded events into the next test's launch.
        AppContextHolder.instance = null;
        ServiceManager.instance = null;
        ServiceManager.initialized = false;
        ServiceManager.services.clear();
        CocosJsBridge.instance = null;
        CocosJsBridge.activityRef = null;
        EcpmTracker.instance = null;
        EcpmTracker.activityRef = null;
        InterstitialAdManager.instance = null;
        RewardedAdManager.instance = null;
        KwaiADFullManager.instance = null;
        KwaiADRewardManager.instance = null;
        // randomId -1 matches the value TelemetryTest uses to drop the in-memory id.
        ReportHelper.randomId = -1;
        ReportHelper.randomSuffix = "";
        EventTracker.firebaseAnalytics = null;
        RevenueTracker.getInstance().adjustInitialized = false;
        // isExpired is set to true, the value WithdrawTest uses to force a fresh withdraw config.
        WithdrawServiceV5.isExpired = true;
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        Cocos2dxActivity.callbacks.clear();
        FirebaseAnalytics.loggedNames.clear();
        FirebaseAnalytics.loggedParams.clear();
        Adjust.trackedEvents.clear();
        Adjust.trackedAdRevenues.clear();
        Adjust.config = null;
        Adjust.resumed = false;
    }

    /** Launches the game's main activity as the launcher does. */
    protected static AppActivity launchApp() {
        // setup() takes the activity through creation to resumed and visible, as a launch would.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive there). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A fifteen-second wall-clock limit; on timeout, an AssertionError fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass runs everything queued on the main looper, then sleeps 5 ms so other
            // threads can post more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs tasks posted around the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payloads the bridge delivered to window.XSSdkCallback under the given name. */
    protected static List<String> bridgeCalls(String name) {
        // Scripts look like window.XSSdkCallback('name','payload'). After the prefix, the last two
        // characters (quote and parenthesis) are dropped; for example,
        // window.XSSdkCallback('x','{}') yields {}.
        String prefix = "window.XSSdkCallback('" + name + "','";
        List<String> payloads = new ArrayList<>();
        for (String script : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
            if (script.startsWith(prefix)) {
                payloads.add(script.substring(prefix.length(), script.length() - 2));
            }
        }
        return payloads;
    }

    /** The paths the game server was asked for, in order. */
    protected static List<String> serverPaths() {
        List<String> paths = new ArrayList<>();
        for (GameServer.Request request : new ArrayList<>(server.requests)) {
            paths.add(request.path);
        }
        return paths;
    }
}
