/*
 * Drives RedPacketServiceV3 in the launched app. Configs are requested by type and read back as
 * redpacket_config bridge payloads, and clicks on a config id come back as redpacket_got payloads;
 * the index argument picks which payload to wait for. Tests set static switches on the ad SDK
 * classes (price, failLoads, closeEarly) and reset them in finally blocks, and use ServiceBase's
 * alternate server to delay or empty draw answers. Balance, success count, level and task state
 * are checked on the services after claims.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.util.helpers.NumberUtils;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtenia.sdk.interstitial.ObteniaInterstitialAd;
import com.obtenia.sdk.rewarded.ObteniaRewardedAd;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;
import com.valrera.android.xsbusi.service.TaskService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class RedPacketTest extends ServiceBase {
    /** Asks for a config of the given type and returns the bridge's answer to it, the i-th. */
    private static JSONObject config(int type, int i) {
        svc(RedPacketServiceV3.class).getWinRewardConfig(type);
        return got("redpacket_config", i);
    }

    /**
     * Clicks the config id as a normal or double claim and waits for the i-th redpacket_got
     * payload. Refused clicks also produce a payload carrying an error code, so the wait ends for
     * errors too.
     */
    private static JSONObject claim(String configId, boolean isDouble, int i) {
        svc(RedPacketServiceV3.class).handleRedPacketClick(configId, isDouble);
        return got("redpacket_got", i);
    }

    @Test
    public void winRewardConfigServesGatesGenericTypesAndTypeSevenOnlyFirst() {
        start();
        // A type 1 gate config gives 1 time and no extra reward, with a value of 7500 and a video
        // value of 22500, three times the value.
        JSONObject gate = config(1, 0).getJSONObject("config");
        assertEquals(1, gate.getIntValue("times"));
        assertFalse(gate.getBooleanValue("hasExtraRewardv2"));
        assertEquals(NumberUtils.formatPrice("7500"), gate.getString("value"));
        assertEquals(NumberUtils.formatPrice("22500"), gate.getString("videoValue"));
        // Type 3 carries the extra reward flag. Requesting it sends one xigua/redpack/info/show/v1
        // request.
        assertTrue(config(3, 1).getJSONObject("config").getBooleanValue("hasExtraRewardv2"));
        assertEquals(1, count("xigua/redpack/info/show/v1"));
        RedPacketServiceV3 red = svc(RedPacketServiceV3.class);
        // With no success yet, syntheticCheck returns 0 and pushes a config whose realSource is 7.
        // After one recorded success, it pushes a gate config with times 2 instead.
        assertEquals(0, red.syntheticCheck());
        assertEquals(7, got("redpacket_config", 2).getJSONObject("config").getIntValue("realSource"));
        red.setSuccessCount(1);
        red.syntheticCheck();
        assertEquals(2, got("redpacket_config", 3).getJSONObject("config").getIntValue("times"));
        // Once type 7 has been served, a direct request for it is refused with code -1.
        JSONObject refused = config(7, 4);
        assertEquals(-1, refused.getIntValue("code"));
        assertEquals("You already got the new player reward", refused.getString("msg"));
        assertEquals(3, count("osbc/gate/show"));
    }

    @Test
    public void hasExtraRewardRotatesThroughTheRatesOfTheRuleThatLastGranted() {
        start();
        RedPacketServiceV3 red = svc(RedPacketServiceV3.class);
        // Flattened pairs of an int argument and a flag written as 1 or 0. The 11 results spell
        // the expected string: (0,t)0 (1,t)1 (2,t)0 (3,f)1 (3,t)1 (6,t)0 (8,t)1 (11,t)0 (12,t)1
        // (14,t)0 (15,t)1.
        int[] calls = {0, 1, 1, 1, 2, 1, 3, 0, 3, 1, 6, 1, 8, 1, 11, 1, 12, 1, 14, 1, 15, 1};
        StringBuilder granted = new StringBuilder();
        for (int i = 0; i < calls.length; i += 2) {
            granted.append(red.hasExtraReward(calls[i], calls[i + 1] == 1) ? 1 : 0);
        }
        assertEquals("01011010101", granted.toString());
    }

    @Test
    public void singleClaimDrawsAtOnceAndUpdatesCountsTaskAndBalance() {
        start();
        RedPacketServiceV3 red = svc(RedPacketServiceV3.class);
        JSONObject gate = config(1, 0).getJSONObject("config");
        // A single claim pays the config's value. It raises the success count and user level to 1,
        // the withdraw day count to 1, and the balance to 7500.
        JSONObject got = claim(gate.getString("configId"), false, 0);
        assertEquals(0, got.getIntValue("code"));
        assertFalse(got.getBooleanValue("isDouble"));
        assertEquals(gate.getString("value"), got.getString("amount"));
        assertEquals(1, red.getSuccessCount());
        assertEquals(1, red.getUserLevel());
        assertEquals(1, svc(WithdrawServiceV5.class).mDayCount);
        assertEquals("7500", XSBusiSdk.getUserAmount());
        // A config id can be claimed only once; a second click gets code -1.
        JSONObject again = claim(gate.getString("configId"), false, 1);
        assertEquals(-1, again.getIntValue("code"));
        assertEquals("Red packet not found", again.getString("msg"));
        // Task reward 4 is claimed once and recorded in the task config's got list as [4]. A
        // repeat claim is refused.
        assertEquals(0, claim(red.getTaskRewardConfig(4), false, 2).getIntValue("code"));
        assertEquals("[4]", svc(TaskService.class).config.getJSONObject("data").getString("got"));
        assertEquals("Task reward already claimed", claim(red.getTaskRewardConfig(4), false, 3).getString("msg"));
        assertEquals(0, claim(red.getDoubleRewardConfig(), false, 4).getIntValue("code"));
        assertEquals(1, count("osbc/gate/draw"));
    }

    @Test
    public void doubleClaimShowsTheAdWithTheHigherEcpmThenDrawsTheExtra() {
        // Raising this rewarded-ad price from 10 to 50 decides which loaded ad has the higher
        // ecpm. The double claim then pays videoValue, and Firebase logs the show event but no
        // ad_impression.
        ObteniaRewardedAd.price = 50;
        try {
            start();
            JSONObject gate = config(1, 0).getJSONObject("config");
            JSONObject got = claim(gate.getString("configId"), true, 0);
            assertEquals(0, got.getIntValue("code"));
            assertTrue(got.getBooleanValue("isDouble"));
            assertEquals(gate.getString("videoValue"), got.getString("amount"));
            assertTrue(FirebaseAnalytics.loggedNames.contains("Reward2_LOAD_SHOW_SUCESS"));
            assertFalse(FirebaseAnalytics.loggedNames.contains("ad_impression"));
        } finally {
            ObteniaRewardedAd.price = 10;
        }
    }

    @Test
    public void aFailedAdDrawsTheNormalRewardAndFailsTheDoubleClaim() {
        // The chained assignment sets failLoads to 9 on all four ad classes, so ads fail to load
        // for this test. The finally block puts every class back to 0.
        MaxRewardedAd.failLoads = MaxInterstitialAd.failLoads = ObteniaRewardedAd.failLoads = ObteniaInterstitialAd.failLoads = 9;
        try {
            start();
            JSONObject other = config(3, 0).getJSONObject("config");
            // A type 3 config still pays its plain value when its extra reward ad cannot load.
            JSONObject got = claim(other.getString("configId"), false, 0);
            assertEquals(0, got.getIntValue("code"));
            assertFalse(got.getBooleanValue("isDouble"));
            assertEquals(other.getString("value"), got.getString("amount"));
            // A double claim on a gate with no ad available ends in code -3, and no gate draw
            // request is sent in the whole test.
            assertEquals(-3, claim(config(1, 1).getJSONObject("config").getString("configId"), true, 1).getIntValue("code"));
            assertEquals(0, count("osbc/gate/draw"));
        } finally {
            MaxRewardedAd.failLoads = MaxInterstitialAd.failLoads = ObteniaRewardedAd.failLoads = ObteniaInterstitialAd.failLoads = 0;
        }
    }

    @Test
    public void anExtraRewardAdClosedBeforeItsRewardLetsTheConfigBeTappedAgain() {
        // closeEarly makes the Max rewarded ad close before granting its reward. The type 3 click
        // shows the ad (reward_video_play) but yields no redpacket_got, and the same id can then
        // be claimed again, coming back as a double.
        MaxRewardedAd.closeEarly = true;
        try {
            start();
            String id = config(3, 0).getJSONObject("config").getString("configId");
            svc(RedPacketServiceV3.class).handleRedPacketClick(id, false);
            waitUntil(() -> !bridgeCalls("reward_video_play").isEmpty());
            assertTrue(bridgeCalls("redpacket_got").isEmpty());
            MaxRewardedAd.closeEarly = false;
            JSONObject got = claim(id, false, 0);
            assertEquals(0, got.getIntValue("code"));
            assertTrue(got.getBooleanValue("isDouble"));
        } finally {
            MaxRewardedAd.closeEarly = false;
        }
    }

    @Test
    public void aDrawAnsweredWithoutDataFailsTheClaim() throws Exception {
        start();
        String id = config(1, 0).getJSONObject("config").getString("configId");
        // With a latch already at zero, every request to the alternate server gets this body at
        // once: code 0 with no data. The claim then fails with -1 and echoes the config id.
        answer(new CountDownLatch(0), "{\"code\":\"0\",\"msg\":\"\"}");
        JSONObject got = claim(id, false, 0);
        assertEquals(-1, got.getIntValue("code"));
        assertEquals(id, got.getString("configId"));
    }

    @Test
    public void anUnansweredClaimGetsTheFallbackAfterFiveSeconds() throws Exception {
        start();
        String id = config(1, 0).getJSONObject("config").getString("configId");
        // The latch holds the alternate server's replies; once it is released, fail() answers with
        // HTTP 500.
        CountDownLatch gate = new CountDownLatch(1);
        List<String> hits = fail(gate);
        svc(RedPacketServiceV3.class).handleRedPacketClick(id, false);
        // Waits until the draw request reaches the server before moving the looper clock.
        waitUntil(() -> hits.contains("osbc/gate/draw"));
        // At 4900 ms nothing has been delivered. The extra 200 ms passes five seconds, and the
        // fallback arrives with code -4 and a different config id. Releasing the latch afterwards
        // still delivers a second payload carrying the original id.
        advance(4900);
        assertTrue(bridgeCalls("redpacket_got").isEmpty());
        advance(200);
        JSONObject fallback = got("redpacket_got", 0);
        assertEquals(-4, fallback.getIntValue("code"));
        assertNotEquals(id, fallback.getString("configId"));
        gate.countDown();
        assertEquals(id, got("redpacket_got", 1).getString("configId"));
    }

    @Test
    public void reportEliminateDrawsForALevelAboveZero() {
        start();
        RedPacketServiceV3 red = svc(RedPacketServiceV3.class);
        // Level 0 produces no draw. Level 2 draws 750, credits it to the balance, and causes
        // exactly one osbc/xx/draw request and one eliminate_reward bridge call.
        red.reportEliminate(0, 0);
        red.reportEliminate(2, 0);
        assertEquals("750", got("eliminate_reward", 0).getString("reward"));
        assertEquals("750", XSBusiSdk.getUserAmount());
        assertEquals(1, count("osbc/xx/draw"));
        assertEquals(1, bridgeCalls("eliminate_reward").size());
    }
}
