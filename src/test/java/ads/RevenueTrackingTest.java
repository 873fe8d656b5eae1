/*
 * Feeds RevenueTracker fifteen impressions of 0.006 and checks what follows: Adjust milestone
 * events, a network event for a Kwai Ads attribution, batched revenue events, AdLTV tier events
 * and the attribution being stored once. The second test moves the first launch more than a day
 * back and expects no Adjust events at all.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import app.sdk.core.tracking.AppContextHolder;
import app.sdk.core.tracking.PaidAdTracker;
import app.sdk.core.tracking.RevenueTracker;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import sdk.service.ServiceManager;
import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class RevenueTrackingTest extends AppTestBase {
    /**
     * Hands a fake Adjust attribution to whatever listener the app registered.
     */
    static void attribute(String network, String adid, String campaign) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        attribution.adid = adid;
        attribution.campaign = campaign;
        Adjust.setAttribution(attribution);
    }

    /** 15 impressions of 0.006; the attribution arrives once Adjust started on the first. */
    static List<String> fifteenImpressions(String network) {
        launchApp();
        waitUntil(() -> !ServiceManager.getService(InitConfigService.class).isExpired());
        try {
            for (int i = 1; i <= 15; i++) {
                RevenueTracker.getInstance().trackAdImpression(0.006, "AppLovin", "INTER");
                if (i == 1) {
                    // Adjust is configured by the first impression; StartTest shows that config is
                    // still null right after start.
                    assertNotNull(Adjust.config);
                    attribute(network, "adid-1", "campaign-1");
                    // A second attribution arrives; the stored values must still come from the
                    // first.
                    attribute("Other", "adid-2", "campaign-2");
                }
            }
        } finally {
            // Clears the static fake attribution so later tests start without one.
            Adjust.setAttribution(null);
        }
        List<String> ltv = new ArrayList<>();
        for (String name : FirebaseAnalytics.loggedNames) {
            if (name.startsWith("AdLTV")) {
                ltv.add(name);
            }
        }
        return ltv;
    }

    @Test
    public void impressionsFireMilestonesBatchTroasLogLtvTiersAndStoreTheAttributionOnce() {
        // 15 × 0.006 = 0.09 of one-day revenue logs the Top50Percent tier and then the
        // Top40Percent tier.
        assertEquals("[AdLTV_OneDay_Top50Percent, AdLTV_OneDay_Top40Percent]", fifteenImpressions("Kwai Ads").toString());
        Adjust.googleAdId = "gaid-1";
        try {
            PaidAdTracker.getInstance().fetchGoogleAdId(AppContextHolder.application);
            // The device ID fills in once the Google ad ID, here gaid-1, has been fetched.
            waitUntil(() -> !IDT.getDeviceID(null).isEmpty());
        } finally {
            Adjust.googleAdId = null;
        }
        // Milestone events fire at the 10th and 15th impressions, and the Kwai event fires because
        // the stored network is Kwai Ads.
        assertEquals("[YOUR_ADJUST_EVENT_TOKEN_10, YOUR_ADJUST_EVENT_TOKEN_KWAI, YOUR_ADJUST_EVENT_TOKEN_15]",
                Adjust.trackedEvents.toString());
        assertEquals(15, PrefStore.getInt("AD_COUNT", 0));
        assertEquals(15, Collections.frequency(FirebaseAnalytics.loggedNames, "Ad_Impression_Revenue"));
        // 7 batch events over 15 impressions fits a batch firing on every second impression, since
        // two impressions of 0.006 give 0.012, which passes 0.01.
        assertEquals(7, Collections.frequency(FirebaseAnalytics.loggedNames, "Total_Ads_Revenue_001"));
        // The total is kept as a string: 15 × 0.006 = 0.09.
        assertEquals(0.09, Double.parseDouble(PrefStore.getString("AD_REVENUE", "")), 1e-9);
        assertEquals("Kwai Ads campaign-1 gaid-1", IDT.getChannelAttr() + " " + IDT.getCampaignName() + " " + IDT.getDeviceID(null));
        // adjust_attr_end is logged only once, although two attributions arrived.
        assertEquals(1, Collections.frequency(FirebaseAnalytics.loggedNames, "adjust_attr_end"));
        // The params of the tenth impression event carry exactly these seven keys.
        Bundle params = FirebaseAnalytics.loggedParams.get(FirebaseAnalytics.loggedNames.indexOf("ad_impression10"));
        assertEquals("[ab, deviceBrand, deviceModel, deviceName, systemVersion, uuid, versionName]",
                new TreeSet<>(params.keySet()).toString());
    }

    @Test
    public void noMilestonesAfterTheFirstDayAndNoKwaiEventForOtherNetworks() {
        // A first launch 25 hours ago puts every impression past the first day.
        PrefStore.putLong("BLAST_LAUNCH_FIRST_TIME", System.currentTimeMillis() - 25 * 3600_000L);
        fifteenImpressions("Organic");
        // Neither milestone events nor the Kwai event fire, the latter because the network is
        // Organic.
        assertEquals("[]", Adjust.trackedEvents.toString());
    }
}
