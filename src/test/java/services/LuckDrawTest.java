/*
 * Tests LuckDrawServiceV3 after start(). One test covers the draw request, the reward delivered to
 * the bridge as lucky_result, and the balance. The other covers how score turns into draw chances
 * under the rules loaded by the init config. Results are read through ServiceBase's bridge
 * payloads and server path counts.
 */
package services;

import static org.junit.Assert.assertEquals;

import app.util.helpers.NumberUtils;

import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;

import org.junit.Test;

public class LuckDrawTest extends ServiceBase {
    @Test
    public void luckDrawSendsOneRequestAtATimeAndCreditsCash() {
        start();
        LuckDrawServiceV3 luck = svc(LuckDrawServiceV3.class);
        luck.onScore(15);
        // This second call comes before the looper delivers the first answer. It sends no request
        // of its own, so only one osbc/receive/v1 is counted.
        luck.luckDraw();
        luck.luckDraw();
        JSONObject first = got("lucky_result", 0);
        assertEquals(1, count("osbc/receive/v1"));
        assertEquals(0, first.getIntValue("code"));
        assertEquals(1, first.getIntValue("rewardType"));
        // Reward type 1 credits cash: 15000 goes to the balance, and the payload carries
        // formatPrice of that amount.
        assertEquals(NumberUtils.formatPrice("15000"), first.getString("rewardValue"));
        assertEquals("15000", XSBusiSdk.getUserAmount());
        // The third draw yields reward id 2 of type 2. It leaves the balance at 15000 and leads to
        // exactly one lucky_withdrawal_score bridge call.
        luck.luckDraw();
        JSONObject second = got("lucky_result", 1);
        assertEquals(2, second.getIntValue("rewardId"));
        assertEquals(2, second.getIntValue("rewardType"));
        assertEquals("15000", XSBusiSdk.getUserAmount());
        assertEquals(1, bridgeCalls("lucky_withdrawal_score").size());
    }

    @Test
    public void drawChancesFollowTheInitConfigRulesWithTwentyAsFallback() {
        LuckDrawServiceV3 luck = svc(LuckDrawServiceV3.class);
        // No config has loaded before start(), so the next threshold is the fallback of 20.
        assertEquals(20, luck.getNextDrawChanceScore());
        start();
        // With the loaded rules, 35 points give 2 chances with 10 points left over, and the next
        // threshold becomes 50.
        luck.onScore(35);
        assertEquals(10, luck.getScore());
        assertEquals(2, luck.getLuckyDrawChanceCount());
        assertEquals(50, luck.getNextDrawChanceScore());
        StringBuilder scores = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            luck.checkLuckyDrawChance();
            scores.append(luck.getScore()).append(' ').append(luck.getLuckyDrawChanceCount()).append(',');
        }
        // Each check moves score and chances as traced here: 10/2 becomes 20/1, then 30/1, then
        // 35/0. After that, further checks change nothing.
        assertEquals("20 1,30 1,35 0,35 0,", scores.toString());
        assertEquals(50, luck.getNextDrawChanceScore());
    }
}
