/*
 * Drives the AppLovin MAX interstitial and rewarded managers through XSAdSdk, with load failures
 * injected by the fakes' static failLoads counters. showBeforeReady asks for each ad type before
 * an ad is ready. It records the callbacks and whether a LoadingDialog appeared. The tests then
 * check that the ads reload, what FirebaseAnalytics and Adjust were told, and the PrefStore
 * counters.
 */
package ads;

import static ads.ShowAdTest.ad;
import static ads.ShowAdTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.core.AdNetwork;
import ads.core.EcpmTracker;
import ads.max.fullscreen.InterstitialAdManager;
import ads.max.fullscreen.RewardedAdManager;
import ads.ui.dialog.LoadingDialog;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class MaxAdsTest extends AppTestBase {
    /**
     * failedLoads is how many loads each fake fails before one succeeds. The counters are static,
     * so the finally block resets them for later tests. The returned list holds the callbacks in
     * order, each type followed by "loading" or "no dialog".
     */
    static List<String> showBeforeReady(int failedLoads) {
        MaxInterstitialAd.failLoads = MaxRewardedAd.failLoads = failedLoads;
        List<String> heard = new ArrayList<>();
        try {
            launchApp();
            waitUntil(() -> true);
            for (String type : new String[]{"full_video", "reward_video"}) {
                XSAdSdk.showAd(ad(type), record(heard, type));
                waitUntil(() -> true);
                // Read after the callbacks, so the latest dialog tells whether a loading dialog
                // was opened for this show.
                heard.add(ShadowDialog.getLatestDialog() instanceof LoadingDialog ? "loading" : "no dialog");
            }
            // Advances the main looper six seconds; by then the last dialog must have been
            // dismissed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            MaxInterstitialAd.failLoads = MaxRewardedAd.failLoads = 0;
        }
        return heard;
    }

    @Test
    public void aShowBeforeReadyLoadsThenShowsAndPaidRevenueFeedsTheTrackers() {
        // With one failed load each, the show still succeeds, so reward and close arrive and a
        // loading dialog was shown for both types.
        assertEquals("[full_video reward, full_video close, loading, reward_video reward, reward_video close, loading]",
                showBeforeReady(1).toString());
        // After showing, each manager holds a ready ad again.
        assertTrue(InterstitialAdManager.getInstance().interstitialAd.isReady());
        assertTrue(RewardedAdManager.getInstance().rewardedAd.isReady());
        // A failed load that is followed by a successful one must not be reported as a failed
        // show.
        assertFalse(FirebaseAnalytics.loggedNames.toString(), FirebaseAnalytics.loggedNames.contains("Full1_LOAD_SHOW_FAIL"));
        // Each of the two paid impressions counts once: in ECPM_COUNT and AD_COUNT, as one
        // ad_impression event and as one Adjust revenue record.
        assertEquals(2, PrefStore.getInt("ECPM_COUNT", 0));
        assertEquals(2, PrefStore.getInt("AD_COUNT", 0));
        assertEquals(2, Collections.frequency(FirebaseAnalytics.loggedNames, "ad_impression"));
        assertEquals(2, Adjust.trackedAdRevenues.size());
    }

    @Test
    public void aLoadFailureReachesOnFailAndIsReported() {
        // With two failed loads, the show gives up. Only onFail reaches the callback, and both the
        // load failure and the load-show failure are logged for each network.
        assertEquals("[full_video fail, loading, reward_video fail, loading]", showBeforeReady(2).toString());
        for (String name : new String[]{"Full1_LOAD_FAIL", "Full1_LOAD_SHOW_FAIL", "Reward1_LOAD_FAIL", "Reward1_LOAD_SHOW_FAIL"}) {
            assertTrue(name, FirebaseAnalytics.loggedNames.contains(name));
        }
        // No impression was counted when every show failed.
        assertEquals(0, PrefStore.getInt("AD_COUNT", 0));
    }

    @Test
    public void aFailedReloadAfterAShowDoesNotReachThatShowsListener() {
        launchApp();
        waitUntil(() -> true);
        List<String> heard = new ArrayList<>();
        MaxInterstitialAd.failLoads = MaxRewardedAd.failLoads = 1;
        try {
            for (AdNetwork network : new AdNetwork[]{InterstitialAdManager.getInstance(), RewardedAdManager.getInstance()}) {
                // EcpmTracker.activityRef supplies the activity that launchApp started.
                network.loadAd2(EcpmTracker.activityRef.get(), ad("x"), new XSAdSdk.AdListener() {
                    public void onLoadFailed(String code, AdData adData) { heard.add(network.getName() + " failed"); }
                    public void onAdShown(AdData adData) { }
                    public void onAdClosed(boolean completed, AdData adData) { heard.add(network.getName() + " closed " + completed); }
                    public void onAdInfoReady(AdData adData) { }
                });
                waitUntil(() -> true);
            }
        } finally {
            MaxInterstitialAd.failLoads = MaxRewardedAd.failLoads = 0;
        }
        // The names Full1 and Reward1 come from each network's getName.
        assertEquals("[Full1 closed true, Reward1 closed true]", heard.toString());
        assertTrue(FirebaseAnalytics.loggedNames.contains("Full1_LOAD_FAIL") && FirebaseAnalytics.loggedNames.contains("Reward1_LOAD_FAIL"));
    }
}
