/*
 * Checks what app start leaves behind and what launching the main activity requests. The first
 * test reads the stored udid and first-launch time and the seven registered services. It checks
 * that Firebase and Obtenia are set up and Adjust is not, and that a second AppContextHolder.init
 * keeps both ids. The second test launches AppActivity twice and expects the bridge bound to the
 * newest activity, init fetched once and all four ads ready.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.max.fullscreen.AdUnitIds;
import ads.max.fullscreen.InterstitialAdManager;
import ads.max.fullscreen.RewardedAdManager;
import android.app.Application;
import android.content.SharedPreferences;
import app.device.StatusReporter;
import app.sdk.core.tracking.AppContextHolder;
import app.sdk.core.tracking.EventTracker;

import com.adjust.sdk.Adjust;
import com.obtenia.sdk.ObteniaSdk;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.xsbusi.XSBusi;

import java.util.Collections;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sdk.service.ServiceManager;
import sdk.service.bridge.cocos.CocosJsBridge;
import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class StartTest extends AppTestBase {
    @Test
    public void startStoresIdsOnceAndInitialisesTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("xsbusisdk_common", 0);
        String udid = sp.getString("udid", "");
        long firstLaunch = PrefStore.getLong("BLAST_LAUNCH_FIRST_TIME", 0);
        // The udid is two 36-character runs of hex digits and hyphens joined by -00-.
        assertTrue(udid, udid.matches("[-0-9a-f]{36}-00-[-0-9a-f]{36}"));
        assertTrue(firstLaunch > 0);
        assertEquals(7, ServiceManager.services.size());
        assertNotNull(EventTracker.firebaseAnalytics);
        // Adjust is not configured at start.
        assertNull(Adjust.config);
        assertEquals(AdUnitIds.getAppId(), ObteniaSdk.appId);
        // loadStatus answers -1 until the device status has been loaded.
        waitUntil(() -> StatusReporter.loadStatus() != -1);
        assertEquals(Locale.getDefault().getCountry(), IDT.getCountryString());
        // Clearing the singleton makes init run again, and both stored ids must survive it.
        AppContextHolder.instance = null;
        AppContextHolder.init(app, XSBusi.mainActivityName, "google");
        assertEquals(udid, sp.getString("udid", ""));
        assertEquals(firstLaunch, PrefStore.getLong("BLAST_LAUNCH_FIRST_TIME", 0));
    }

    @Test
    public void launchingTheMainActivityBindsTheBridgeAndFetchesEveryConfig() {
        assertEquals("org.cocos2dx.javascript.AppActivity", XSBusi.mainActivityName);
        launchApp();
        // A second launch must rebind the bridge to the newer activity without fetching init
        // again.
        AppActivity activity = launchApp();
        assertEquals(activity, CocosJsBridge.activityRef.get());
        // Waits until rewardExplain has been requested before counting the init requests.
        waitUntil(() -> serverPaths().contains("osbc/rewardExplain/v1"));
        assertEquals(serverPaths().toString(), 1, Collections.frequency(serverPaths(), "osbc/init/v1"));
        assertTrue(ServiceManager.initialized);
        assertTrue(InterstitialAdManager.getInstance().interstitialAd.isReady());
        assertTrue(RewardedAdManager.getInstance().rewardedAd.isReady());
        assertTrue(KwaiADFullManager.getInstance().interstitialAd.isReady());
        assertTrue(KwaiADRewardManager.getInstance().rewardedAd.isReady());
    }
}
