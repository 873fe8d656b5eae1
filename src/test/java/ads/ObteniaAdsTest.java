/*
 * Runs the same show-before-ready path for the full_video2 and reward_video2 types, served by the
 * Obtenia fakes and the KwaiAD managers. The fakes take a count of failed loads, a timeout mode
 * for the interstitial and a price. The tests check that the price reaches the eCPM average,
 * Adjust revenue and getEcpm, and which Full2 and Reward2 events are logged.
 */
package ads;

import static ads.ShowAdTest.ad;
import static ads.ShowAdTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtenia.sdk.interstitial.ObteniaInterstitialAd;
import com.obtenia.sdk.rewarded.ObteniaRewardedAd;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class ObteniaAdsTest extends AppTestBase {
    static List<String> showBeforeReady(int failedLoads, boolean byTimeout) {
        ObteniaInterstitialAd.failLoads = ObteniaRewardedAd.failLoads = failedLoads;
        ObteniaInterstitialAd.failByTimeout = byTimeout;
        // A price of 2500 shows up as 2.5 in the eCPM average, the Adjust revenue and getEcpm,
        // which is a factor of 1000.
        ObteniaInterstitialAd.price = ObteniaRewardedAd.price = 2500;
        List<String> heard = new ArrayList<>();
        try {
            launchApp();
            waitUntil(() -> true);
            for (String type : new String[]{"full_video2", "reward_video2"}) {
                XSAdSdk.showAd(ad(type), record(heard, type));
                waitUntil(() -> true);
            }
        } finally {
            ObteniaInterstitialAd.failLoads = ObteniaRewardedAd.failLoads = 0;
            ObteniaInterstitialAd.failByTimeout = false;
            // The fake fields are static, so their defaults are restored even when the show
            // throws.
            ObteniaInterstitialAd.price = ObteniaRewardedAd.price = 10;
        }
        return heard;
    }

    @Test
    public void aShowBeforeReadyLoadsThenShowsRecordsThePriceAndReloads() {
        // One failed load followed by a success still gives a reward and a close for both types.
        assertEquals("[full_video2 reward, full_video2 close, reward_video2 reward, reward_video2 close]",
                showBeforeReady(1, false).toString());
        // Two impressions at 2.5 each give a count of 2 and an average of 2.5.
        assertEquals("2 2.5", PrefStore.getInt("ECPM_COUNT", 0) + " " + PrefStore.getFloat("ECPM_AVG", 0));
        assertEquals(2.5, Adjust.trackedAdRevenues.get(1).revenue, 0);
        assertTrue(KwaiADFullManager.getInstance().interstitialAd.isReady());
        assertTrue(KwaiADRewardManager.getInstance().rewardedAd.isReady());
        // The rewarded manager keeps the eCPM of the ad it reloaded at the same price.
        assertEquals(2.5, KwaiADRewardManager.getInstance().getEcpm(), 0);
        for (String name : new String[]{"Full2_LOAD_START", "Full2_ERROR", "Full2_LOAD_OVER", "Reward2_LOAD_SHOW_SUCESS"}) {
            assertTrue(name, FirebaseAnalytics.loggedNames.contains(name));
        }
    }

    @Test
    public void aLoadErrorOrTimeoutReachesOnFailAndIsReported() {
        // Only the interstitial fake has failByTimeout, so it fails by timeout while the rewarded
        // one fails by error. Both reach onFail and log LOAD_SHOW_FAIL.
        assertEquals("[full_video2 fail, reward_video2 fail]", showBeforeReady(2, true).toString());
        for (String name : new String[]{"Full2_LOAD_TIMEOUT", "Full2_LOAD_SHOW_FAIL", "Reward2_ERROR", "Reward2_LOAD_SHOW_FAIL"}) {
            assertTrue(name, FirebaseAnalytics.loggedNames.contains(name));
        }
        // No interstitial ever loaded, so its eCPM stays 0.
        assertEquals(0, KwaiADFullManager.getInstance().getEcpm(), 0);
    }
}
