/*
 * Provides the shared helpers ad and record, which the other ad tests import. Its tests show each
 * of the four ad types end to end and check the source and unit on the Adjust revenue. They also
 * check that a rewarded ad closed early only closes.
 */
package ads;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.obtenia.sdk.rewarded.ObteniaRewardedAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

public class ShowAdTest extends AppTestBase {
    /**
     * Only the type is set; it selects which network serves the ad.
     */
    static AdData ad(String type) {
        AdData data = new AdData();
        data.setType(type);
        return data;
    }

    /**
     * Appends "<type> reward", "<type> close" or "<type> fail" in call order, so one list can hold
     * the sequence for several shows.
     */
    static XSAdSdk.AdCallback record(List<String> heard, String type) {
        return new XSAdSdk.AdCallback() {
            public void onClose() { heard.add(type + " close"); }
            public void onReward() { heard.add(type + " reward"); }
            public void onFail() { heard.add(type + " fail"); }
        };
    }

    @Test
    public void eachTypeShowsItsNetworksAdAndRewards() {
        launchApp();
        waitUntil(() -> true);
        List<String> heard = new ArrayList<>();
        List<String> units = new ArrayList<>();
        // full_video and reward_video go to AppLovin MAX, while the types ending in 2 go to the
        // Kwai interstitial and rewarded units.
        for (String type : new String[]{"full_video", "reward_video", "full_video2", "reward_video2"}) {
            XSAdSdk.showAd(ad(type), record(heard, type));
            waitUntil(() -> true);
            // The last Adjust revenue record belongs to the ad just shown, because each show here
            // succeeds once.
            AdjustAdRevenue paid = Adjust.trackedAdRevenues.get(Adjust.trackedAdRevenues.size() - 1);
            units.add(paid.source + " " + paid.unit);
        }
        assertEquals("[full_video reward, full_video close, reward_video reward, reward_video close, "
                + "full_video2 reward, full_video2 close, reward_video2 reward, reward_video2 close]", heard.toString());
        assertEquals("[applovin_max_sdk YOUR_FULL_VIDEO_AD_UNIT_ID, applovin_max_sdk YOUR_REWARD_VIDEO_AD_UNIT_ID, "
                + "Kwai interstitial_video, Kwai rewarded_video]", units.toString());
    }

    @Test
    public void aRewardedAdClosedBeforeItsRewardOnlyCloses() {
        // closeEarly makes both rewarded fakes close before granting a reward. The flags are
        // static and are reset in finally.
        MaxRewardedAd.closeEarly = ObteniaRewardedAd.closeEarly = true;
        List<String> heard = new ArrayList<>();
        try {
            launchApp();
            waitUntil(() -> true);
            for (String type : new String[]{"reward_video", "reward_video2"}) {
                XSAdSdk.showAd(ad(type), record(heard, type));
                waitUntil(() -> true);
            }
        } finally {
            MaxRewardedAd.closeEarly = ObteniaRewardedAd.closeEarly = false;
        }
        // Only a close is heard, with no reward entry before it.
        assertEquals("[reward_video close, reward_video2 close]", heard.toString());
    }
}
