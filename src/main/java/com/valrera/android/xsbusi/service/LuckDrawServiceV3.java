/*
 * Keeps a stored game score, turns it into lucky-draw chances and runs draws against the server.
 * onScore adds to the stored score. getLuckyDrawMaxScoreValue turns the rule list into a running
 * total for each draw number, and checkLuckyDrawChance and the chance and score getters compare
 * the stored score with those totals. luckDraw sends one draw request at a time, guarded by isReq,
 * and every outcome reaches the bridge as a "lucky_result" JSON callback. Draws taken and chances
 * earned are counted under separate PrefStore keys.
 */
package com.valrera.android.xsbusi.service;

import app.device.telemetry.ReportHelper;
import sdk.service.ServiceManager;
import sdk.service.bridge.BridgeProvider;
import app.util.helpers.NumberUtils;
import sdk.service.storage.PrefStore;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckyDrawRules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckDrawServiceV3 extends BaseService<LuckDrawConfig> {

    public static final String KEY_GAME_SCORE = "key_game_score";
    private static final String KEY_LUCKYDRAW_GOTCOUNT = "lucky_draw_get_count";
    private static final String KEY_LUCKY_COUNT = "luck_draw_count";

    /**
     * Set before each draw request and cleared in every callback branch, so a luckDraw call made
     * while a request is in flight is dropped.
     */
    private boolean isReq = false;

    public LuckDrawServiceV3() {
        if (config == null) {
            config = new LuckDrawConfig();
        }

    }

    private void addLuckyDrawCount() {
        PrefStore.putInt(KEY_LUCKY_COUNT, getLuckyDrawCount() + 1);
    }

    private int getLuckyDrawCount() {
        return PrefStore.getInt(KEY_LUCKY_COUNT, 0);
    }

    /**
     * Returns the running total of rule scores up to draw number drawNum. Each rule spans draw
     * numbers times[0]..times[1], where -1 means no upper bound, and adds startScore for each
     * number. With rules {1..2, 10} and {3..-1, 15}, draws 1, 2 and 3 need 10, 20 and 35. An empty
     * or null rule list, or a number that no bounded rule reaches, returns 20.
     */
    private int getLuckyDrawMaxScoreValue(int drawNum) {
        int res = 0;
        List<LuckyDrawRules> rules = ServiceManager.getService(InitConfigService.class).getLuckyDrawRules();
        if (rules == null || rules.isEmpty()) {
            //兜底数据
            return 20;
        }

        for (LuckyDrawRules rule : rules) {
            for (int i = rule.times[0], l = rule.times[1] != -1 ? rule.times[1] : Integer.MAX_VALUE; i <= l; ++i) {
                res += rule.startScore;
                if (drawNum == i) {
                    return res;
                }
            }
        }

        return 20;
    }

    /**
     * The 1-based number of the next chance to earn, one past the count that checkLuckyDrawChance
     * stores.
     */
    private int getNextLuckyDrawGotCount() {
        return PrefStore.getInt(KEY_LUCKYDRAW_GOTCOUNT, 0) + 1;
    }

    //抽奖结果请求
    private void innerLuckDraw() {
        Map<String, Object> map = new HashMap<>();
        // The server gets the number of the draw about to be taken, one past the draws already
        // completed.
        map.put("rewardCount", getLuckyDrawCount() + 1);
        postRequest("osbc/receive/v1", map, new Callback<LuckDraw>() {
            @Override
            public void onSuccess(String code, LuckDraw bean, String msg) {
                isReq = false;
                // A response without data counts as a failed draw and does not advance the draw
                // count.
                if (bean.data == null) {
                    BridgeProvider.getBridge().sendCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, "Lottery failed, please try again", -1)));
                    return;
                }
                // The count advances before the reward is applied, so the next request asks for
                // the following draw.
                addLuckyDrawCount();
                int drawResult = bean.data.rewardId;
                onLuckyReward(bean);
                LuckDrawResult res = new LuckDrawResult(0, "Congratulations on winning the prize", drawResult);
                res.rewardType = bean.data.rewardType;
                res.rewardValue = NumberUtils.formatPrice(bean.data.rewardValue);

                //回调
                BridgeProvider.getBridge().sendCallback("lucky_result", JSON.toJSONString(res));
                try {
                    ReportHelper.reportEvent("count_lucky");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String respCode, int resultCode, String msg) {
                isReq = false;
                BridgeProvider.getBridge().sendCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, msg, -1)));
            }

            @Override
            public void onFailure(String code, String failCode, String errMsg) {
                isReq = false;
                BridgeProvider.getBridge().sendCallback("lucky_result", JSON.toJSONString(new LuckDrawResult(-1, errMsg, -1)));
            }
        });
    }

    private void onLuckyReward(LuckDraw bean) {
        // Only reward type 1 is credited here; 1003 is passed as-is to GameDataService.onReward.
        if (bean.data.rewardType == 1) {
            GameDataService gameDataService = ServiceManager.getService(GameDataService.class);
            gameDataService.onReward(1003, bean.data.rewardValue, bean.data.balance);
            XSBusiSdk.refreshAccount();
        }
    }

    /**
     * Stores at most one newly earned chance per call, when the capped score reaches the total for
     * the next chance number.
     */
    public void checkLuckyDrawChance() {
        int itemScore = getLuckyDrawMaxScoreValue(getNextLuckyDrawGotCount());
        if (getScore() >= itemScore) {
            PrefStore.putInt(KEY_LUCKYDRAW_GOTCOUNT, getNextLuckyDrawGotCount());
        }
    }


    /**
     * Counts how many chances the raw score covers by subtracting each next total in turn, for at
     * most 99 steps. With score 45 and totals 10, 20, 35 starting at chance 1: 45-10=35, 35-20=15,
     * and 15<35 returns 2. Any exception returns 0.
     */
    public int getLuckyDrawChanceCount() {
        try {
            int score = PrefStore.getInt(KEY_GAME_SCORE, 0);
            int nextDrawChance = getNextLuckyDrawGotCount();
            int maxScore = 0;
            int drawCount = 0;
            for (int i = 0; i <= 98; i++) {
                maxScore = getLuckyDrawMaxScoreValue(nextDrawChance);
                if (score < maxScore) {
                    return drawCount;
                }
                drawCount++;
                score = score - maxScore;
                nextDrawChance++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getNextDrawChanceScore() {
        try {
            int score = PrefStore.getInt(KEY_GAME_SCORE, 0);
            // Scans totals from draw 1 and returns the first one above the raw score. It returns 0
            // when none of the first 98 is higher, and 200 if an exception is thrown.
            for (int drawIndex = 1; drawIndex <= 98; drawIndex++) {
                int maxScore = getLuckyDrawMaxScoreValue(drawIndex);
                if (maxScore > score) {
                    return maxScore;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 200;
    }


    public int getNextDrawScore() {
        return getLuckyDrawMaxScoreValue(getNextLuckyDrawGotCount());
    }

    /**
     * Caps the stored score at the next chance's total: a stored 50 with next total 35 returns 35.
     */
    public int getScore() {
        int total = PrefStore.getInt(KEY_GAME_SCORE, 0);
        int next = getNextDrawScore();
        if (total >= next) {
            total = next;
        }
        return total;
    }

    public void luckDraw() {
        if (isReq) {
            return;
        }
        isReq = true;
        innerLuckDraw();
    }

    /**
     * The raw score grows without a cap, and getScore applies the cap when it is read. The bridge
     * callback goes out with an empty payload after every addition.
     */
    public void onScore(int score) {
        int total = PrefStore.getInt(KEY_GAME_SCORE, 0);
        total += score;
        PrefStore.putInt(KEY_GAME_SCORE, total);
        //刷新数据
        BridgeProvider.getBridge().sendCallback("lucky_withdrawal_score", "");
    }


}
