/*
 * Runs the red-packet reward flow for a game bridge. The get*Config methods build
 * RedPacketRewardConfig objects, keep them in rewardConfigMap by configId, and hand them to the
 * bridge as "redpacket_config". handleRedPacketClick and getRedPacketReward(String) may first show
 * a reward or full-screen video, then post a draw request and report the outcome as
 * "redpacket_got". rewardDoingMap holds configIds whose ad or draw is in flight so that repeat
 * taps are rejected. PrefStore persists the success count, user level, remaining cycle count, last
 * forced-video rotation and a one-time report flag; syntheticCheck uses them to decide when the
 * next config is requested.
 */
package com.valrera.android.xsbusi.service;

import app.sdk.core.tracking.AppContextHolder;
import ads.core.AdManager;
import ads.core.AdNetwork;
import ads.core.EcpmTracker;
import app.device.telemetry.ReportHelper;
import app.device.telemetry.ToastUtil;
import app.util.helpers.NumberUtils;
import sdk.service.ServiceManager;
import sdk.service.bridge.BridgeProvider;
import sdk.service.storage.PrefStore;
import ui.reward.RewardToast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.AdRule;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketGetResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.RedPacketValue;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class RedPacketServiceV3 extends BaseService<RedPacketConfigV2> {
    /**
     * Holds "fc_index_videoCount", written by saveLastForce and read back by hasExtraReward. For
     * example, "2_1_6" means rule start 2, rate index 1, triggered at video count 6.
     */
    private static final String LAST_FORCE_INFO = "LAST_FORCE_INFO";

    /**
     * Configs by configId. The get*Config methods add entries, and only a successful draw removes
     * one, so a failed draw can be retried with the same id.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * ConfigIds with an ad or draw in progress. Every draw response, every ad failure and an ad
     * closed without reward remove the entry.
     */
    private Set<String> rewardDoingMap = new HashSet<>();
    /**
     * Bound to the main looper, so a single (non-double) claim from handleRedPacketClick always
     * runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The pair caches the first XSBusiSdk.isBusiOpen() result for syntheticCheck, so later changes
     * to that setting are not seen by this instance.
     */
    private volatile boolean isGotBusiness = false;
    private volatile boolean isBusiness = false;

    /**
     * config is inherited from BaseService; this ensures it is non-null even when no stored config
     * was loaded.
     */
    public RedPacketServiceV3() {
        if (config == null) {
            config = new RedPacketConfigV2();
        }
    }

    /**
     * realSource 9 sends the draw to osbc/task/draw with taskId = index = times. Because
     * hasExtraRewardv2 is false, a single tap draws at once with rewardType 0 and no video.
     */
    public String getTaskRewardConfig(int times){
        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        rewardConfig.realSource = 9;
        rewardConfig.source = 1001;
        rewardConfig.hasExtraRewardv2 = false;
        rewardConfig.times = times;
        rewardConfig.index = times;
        // showRedUI is always the inverse of XSBusiSdk.getOptimizePop().
        if(!XSBusiSdk.getOptimizePop()){
            rewardConfig.showRedUI = true;
        }else{
            rewardConfig.showRedUI = false;
        }
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        return rewardConfig.configId;
    }

    /**
     * times comes from redCount, which the last type 1 or 7 getWinRewardConfig set. If no such
     * call has run on this instance, it is the next success number: success count 4 with redCount
     * 0 gives times 5. realSource 11 falls into the generic draw branch, which sends redPackType
     * 11.
     */
    public String getDoubleRewardConfig(){
        int times = redCount;
        if(times == 0){
            times = getSuccessCount()+1;
        }
        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        rewardConfig.realSource = 11;
        rewardConfig.source = 1001;
        rewardConfig.hasExtraRewardv2 = false;
        rewardConfig.times = times;
        rewardConfig.index = times;
        if(XSBusiSdk.getOptimizePop()){
            rewardConfig.showRedUI = false;
        }else{
            rewardConfig.showRedUI = true;
        }
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        return rewardConfig.configId;
    }

    /** 获取不同版本的领取配置 */
    public void getWinRewardConfig(final int redPackType) {
        // tempCount is the draw number the new config represents. It stays at the current success
        // count for generic types and becomes the next one for types 1 and 7.
        int tempCount;
        String api = "xigua/redpack/info/show/v1";
        Map<String, Object> params = new HashMap<>();
        tempCount = getSuccessCount();
        // Types 1 and 7 use the gate API with no params, record the number in redCount and emit a
        // "Money" event before the request.
        if(redPackType == 7 || redPackType == 1){
            tempCount = getSuccessCount() + 1;
            redCount = tempCount;
            api = "osbc/gate/show";
            onRedPacketEvent("Money", redPackType);
            // Type 7 is only offered as the first packet. With success count 0, redCount is 1 and
            // the request proceeds; with success count 2, redCount is 3 and the bridge gets -1
            // with the got_new_reward text.
            if (redCount > 1 && redPackType == 7){
                sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, AppContextHolder.appContext.getString(R.string.got_new_reward), null));
                return;
            }
        }else{
            params.put("redPackType", redPackType);
        }
        final int finalCount = tempCount;
        postRequest(api, params, new Callback<RedPacketValue>() {
            @Override
            public void onSuccess(String request, RedPacketValue data, String msg) {
                // A response with no data body is treated the same as a request error.
                if (data.data != null) {
                    //当前获得可领取红包，并配置
                    final RedPacketRewardConfig config = new RedPacketRewardConfig();
                    config.realSource = redPackType;
                    config.source = 1001;
                    config.value = NumberUtils.formatPrice(data.data.amount);
                    config.videoValue = NumberUtils.formatPrice(data.data.videoAmount);
                    config.type = 3;
                    if(redPackType == 1){
                        // The count passed is finalCount - 1, the number of draws already made,
                        // and hasForce true persists the rotation. For example, finalCount 3
                        // checks videoCount 2.
                        boolean hasExtraReward = hasExtraReward(finalCount - 1, true);
                        config.hasExtraRewardv2 = hasExtraReward;
                        if(config.hasExtraRewardv2){
                            // isFullVideo is only decided when a video is required: draw numbers
                            // up to XSBusiSdk.getFullVideoCount() use a full-screen ad, later ones
                            // a rewarded ad.
                            config.isFullVideo = isFullVideoMode(finalCount);
                        }
                        config.index = finalCount;
                        config.times = finalCount;
                    }else if(redPackType == 7){
                        config.hasExtraRewardv2 = false;
                        config.index = finalCount;
                        config.times = finalCount;
                    }else{
                        // Generic types always require a video and always use a rewarded ad.
                        config.hasExtraRewardv2 = true;
                        config.isFullVideo = false;
                    }
                    if(XSBusiSdk.getOptimizePop()){
                        config.showRedUI = false;
                    }else{
                        config.showRedUI = true;
                    }
                    // The config is stored before the callback, so a claim made in response to the
                    // callback can look it up by configId.
                    rewardConfigMap.put(config.configId, config);
                    sendWinRedPacketConfigCallback(new RedPacketConfigResult(0, "", config));
                } else {
                    sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, AppContextHolder.appContext.getString(R.string.red_package_config_error), null));
                }

            }

            @Override
            public void onError(String request, int code, String msg) {
                sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, AppContextHolder.appContext.getString(R.string.red_package_config_error), null));
            }

            @Override
            public void onFailure(String request, String reason, String msg) {
                // Here the failure message from the request layer is passed through, unlike
                // onError, which uses a fixed string.
                sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, msg, null));
            }
        });
    }

    private void sendWinRedPacketConfigCallback(RedPacketConfigResult ret) {
        BridgeProvider.getBridge().sendCallback("redpacket_config", JSON.toJSONString(ret));
    }

    /**
     * Without isDouble, the claim is posted to the main looper and getRedPacketReward(String) does
     * its own duplicate check. The double path ignores an unknown configId without a callback.
     */
    public void handleRedPacketClick(String configId, boolean isDouble) {
        if (!isDouble) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getRedPacketReward(configId);
                }
            });
            return;
        }
        RedPacketRewardConfig config = rewardConfigMap.get(configId);
        if (config == null) {
            return;
        }
        // A second tap while this config's ad or draw is still running starts nothing.
        if (!rewardDoingMap.add(configId)) {
            return;
        }

        // Type 7 never shows a video on the double path and draws with rewardType 0. Its
        // rewardDoingMap entry stays until the draw responds.
        if(config.realSource == 7){
            getRedPacketReward(config, false);
            return;
        }
        final AdData adData = new AdData();
        adData.setId(config.realSource + "");
        adData.setSource(config.realSource + "");
        // Ties go to the first network: equal eCPMs pick "reward_video".
        double maxRewardEcpm = AdManager.getMaxRewardNetwork().getEcpm();
        double kwaiEcpm = AdManager.getKwaiRewardNetwork().getEcpm();
        if(maxRewardEcpm >= kwaiEcpm){
            adData.setType("reward_video");
        }else{
            adData.setType("reward_video2");
        }
        adData.setRedPacket(true);
        XSAdSdk.showAd(adData, new XSAdSdk.AdCallback() {
            // Each show gets its own flag, so onClose can tell whether onReward already started
            // the draw.
            boolean rewarded = false;

            @Override
            public void onClose() {
                // An ad closed before its reward ends this claim, so the config can be tapped again.
                if (!rewarded) {
                    rewardDoingMap.remove(configId);
                }
                BridgeProvider.getBridge().sendCallback("reward_video_play", "{}");
            }

            @Override
            public void onReward() {
                rewarded = true;
                // The draw runs with hasExtraReward true, so sources 1, 7 and 9 send rewardType 1.
                getRedPacketReward(config, true);
            }

            @Override
            public void onFail() {
                rewardDoingMap.remove(configId);
                ToastUtil.showToast(XSBusi.context, "Video playback failed, please try again", Toast.LENGTH_LONG);
                // Code -3 tells the bridge the video failed. No draw is made, unlike the
                // single-claim path.
                sendRedPacketRewardCallback(new RedPacketRewardResult(-3, "", configId, false, "0", config.realSource));
            }
        });
    }

    /**
     * The number of successful gate draws (sources 1 and 7). It is set to the config's times, not
     * incremented.
     */
    private static final String KEY_SUC_COUNT = "DT_SUC_COUNT";
    public int getSuccessCount(){
        return PrefStore.getInt(KEY_SUC_COUNT, 0);
    }

    public void setSuccessCount(int sucCount){
        PrefStore.putInt(KEY_SUC_COUNT, sucCount);
    }

    /**
     * Kept in memory only, so a new instance starts at 0 and getDoubleRewardConfig falls back to
     * the stored count.
     */
    private int redCount = 0;
    public static String KEY_NEXT_LEVEL_COUNT = "NEXT_LEVEL_TITLE_COUNT";
    public static String KEY_USER_LEVEL = "USER_LEVEL";

    public int getUserLevel(){
        return PrefStore.getInt(KEY_USER_LEVEL, 0);
    }

    /**
     * An unknown configId yields -1 with realSource 1 as a placeholder. Configs without the extra
     * flag draw at once and never enter rewardDoingMap on this path.
     */
    private void getRedPacketReward(String configId) {
        //判断是否有红包可领取
        RedPacketRewardConfig config = rewardConfigMap.get(configId);
        if (config == null) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppContextHolder.appContext.getString(R.string.not_found_red_config), configId, false, "0", 1));
            return;
        }
        //不加强版
        if (!config.hasExtraRewardv2) {
            getRedPacketReward(config, false);
            return;
        }
        if (rewardDoingMap.contains(configId)) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppContextHolder.appContext.getString(R.string.red_receiving), configId, false, "0", config.realSource));
            return;
        } else {
            rewardDoingMap.add(configId);
        }
        //加强版
        final AdData adData = new AdData();
        adData.setId(config.realSource + "");
        adData.setSource(config.realSource + "");
        // Under bidding, the second full-screen network wins only with a strictly higher eCPM.
        // cdIgnor is set only for full-screen ads.
        if(config.isFullVideo){ // 全屏视频
            if(XSBusiSdk.bidding()){
                AdNetwork maxFullNetwork =  AdManager.getMaxFullNetwork();
                AdNetwork kwaiFull = AdManager.getKwaiFullNetwork();
                if(kwaiFull.getEcpm() > maxFullNetwork.getEcpm()){
                    adData.setType("full_video2");
                }else{
                    adData.setType("full_video");
                }
            }else{
                adData.setType("full_video");
            }
            adData.setCdIgnor(true);
        }else{ // 激励视频
            // Picks the highest of four eCPMs, with ties going to the first network and to
            // rewarded over full-screen. Example: reward 5, full 7, second reward 6, second full 3
            // gives max1 7 and max2 6; max1 is not the reward eCPM, so "full_video".
            if(XSBusiSdk.bidding()){
                AdNetwork maxFullNetwork =  AdManager.getMaxFullNetwork();
                double maxRewardEcpm = AdManager.getMaxRewardNetwork().getEcpm();
                AdNetwork kwaiFullNetwork =  AdManager.getKwaiFullNetwork();
                double kwaiEcpm = AdManager.getKwaiRewardNetwork().getEcpm();
                double max1 = Math.max(maxRewardEcpm, maxFullNetwork.getEcpm());
                double max2 = Math.max(kwaiEcpm, kwaiFullNetwork.getEcpm());
                if(max2 <= max1){
                    if(max1 == maxRewardEcpm){
                        adData.setType("reward_video");
                    }else{
                        adData.setType("full_video");
                    }
                }else{
                    if(max2 == kwaiEcpm){
                        adData.setType("reward_video2");
                    }else{
                        adData.setType("full_video2");
                    }
                }
            }else{
                adData.setType("reward_video");
            }
        }
        adData.setRedPacket(true);
        XSAdSdk.showAd(adData, new XSAdSdk.AdCallback() {
            boolean rewarded = false;

            @Override
            public void onClose() {
                // Close shows toasts and fires the event. The payout is triggered by onReward
                // alone; an ad closed before its reward ends this claim, so it can be tapped again.
                if (!rewarded) {
                    rewardDoingMap.remove(configId);
                }
                // Toasts need a live activity from EcpmTracker, and only the "full_video" and
                // "reward_video" types get one; the "2" types get none.
                WeakReference<Activity> activityRef = EcpmTracker.activityRef;
                if(activityRef != null && activityRef.get() != null){
                    if("full_video".equals(adData.getType())){
                        ToastUtil.showToast(XSBusi.context,EcpmTracker.activityRef.get().getString(R.string.video_close_five), Toast.LENGTH_SHORT);
                    }else if("reward_video".equals(adData.getType())){
                        ToastUtil.showToast(XSBusi.context,EcpmTracker.activityRef.get().getString(R.string.video_no_close), Toast.LENGTH_SHORT);
                    }
                }
                BridgeProvider.getBridge().sendCallback("reward_video_play", "{}");
                if (XSBusiSdk.isShowToast()) {
                    // This Handler is bound to the looper of the thread running onClose. The
                    // reward toast appears one second after the close.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 显示成功提示
                            RewardToast.showRewardToast(config.isFullVideo);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onReward() {
                rewarded = true;
                getRedPacketReward(config, true);
            }

            @Override
            public void onFail() {
                // A failed video still pays out: the entry is cleared and the draw runs without
                // the extra reward, so sources 1, 7 and 9 send rewardType 0.
                rewardDoingMap.remove(configId);
                WeakReference<Activity> acRef = EcpmTracker.activityRef;
                if(acRef != null && acRef.get() != null){
                    ToastUtil.showToast(XSBusi.context,EcpmTracker.activityRef.get().getString(R.string.video_fail), Toast.LENGTH_LONG);
                }
                getRedPacketReward(config, false);
            }
        });
    }

    /**
     * Only source 1001, which every config built here uses, reaches the server. The API follows
     * realSource: 1 and 7 go to gate/draw, 9 to task/draw, and any other value to the generic draw
     * with redPackType.
     */
    private void getRedPacketReward(RedPacketRewardConfig rewardConfig, boolean hasExtraReward) {
        Map<String, Object> params = new HashMap<>();
        String api = "";
        if (rewardConfig.source == 1001) {

            if(rewardConfig.realSource == 1 || rewardConfig.realSource == 7){
                params.put("rewardType", hasExtraReward ? 1 : 0);
                api = "osbc/gate/draw";
            }else if(rewardConfig.realSource == 9){
                params.put("taskId", rewardConfig.index);
                params.put("rewardType", hasExtraReward ? 1 : 0);
                api = "osbc/task/draw";
            }else{
                params.put("redPackType", rewardConfig.realSource);
                api = "xigua/redpack/info/draw";
            }
            //超时兜底回调
            mHandler.postDelayed(redPacketFallbackTask, 5000);
            postRequest(api, params, new Callback<RedPacketGetResult>() {
                @Override
                public void onSuccess(String request, RedPacketGetResult data, String msg) {
                    // The in-flight mark is cleared before the result is checked. A failed draw
                    // can therefore be tapped again while its config stays in the map.
                    rewardDoingMap.remove(rewardConfig.configId);
                    // A draw only counts when both amount and balance are present; anything else
                    // is reported as a server error.
                    if (data.data != null && !TextUtils.isEmpty(data.data.amount) && !TextUtils.isEmpty(data.data.balance)) {
                        rewardConfigMap.remove(rewardConfig.configId);
                        if (rewardConfig.realSource == 1 || rewardConfig.realSource == 7) {
                            // Sets rather than increments the count. times 3 stores 3, so the next
                            // type 1 config is draw 4.
                            setSuccessCount(rewardConfig.times);
                            params.put("amount", data.data.amount);
                            int has = PrefStore.getInt(KEY_USER_LEVEL, 0);
                            // The stored level is only written when it changed; the next-level
                            // count is always written.
                            if(has != data.data.level){
                                PrefStore.putInt(KEY_USER_LEVEL, data.data.level);
                            }
                            PrefStore.putInt(KEY_NEXT_LEVEL_COUNT, data.data.nextLevelTitleCount);
                            ServiceManager.getService(WithdrawServiceV5.class).checkLogin();
                        }else if(rewardConfig.realSource == 9){
                            ServiceManager.getService(TaskService.class).taskGot(rewardConfig.times);
                        }
                        // Account data is updated with source 1001 for every successful draw type
                        // before the bridge is told.
                        ServiceManager.getService(GameDataService.class).onReward(rewardConfig.source, data.data.amount, data.data.balance);
                        XSBusiSdk.refreshAccount();
                        sendRedPacketRewardCallback(new RedPacketRewardResult(0, "", rewardConfig.configId, hasExtraReward, NumberUtils.formatPrice(data.data.amount), rewardConfig.realSource));
                    } else {
                        //领取失败，没返回amount,
                        ReportHelper.reportEvent("REDPACKET_SERVER_ERROR_" + rewardConfig.source);
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppContextHolder.appContext.getString(R.string.network_error_check), rewardConfig.configId, false, "0", rewardConfig.realSource));
                    }
                }

                @Override
                public void onError(String request, int code, String msg) {
                    rewardDoingMap.remove(rewardConfig.configId);
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppContextHolder.appContext.getString(R.string.network_error_check), rewardConfig.configId, false,  "0", rewardConfig.realSource));
                }

                @Override
                public void onFailure(String request, String reason, String msg) {
                    rewardDoingMap.remove(rewardConfig.configId);
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, msg, rewardConfig.configId, false,  "0", rewardConfig.realSource));
                }
            });
        } else {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppContextHolder.appContext.getString(R.string.unsupport_red_package_type), rewardConfig.configId, false, "0", rewardConfig.realSource));
        }
    }


    /**
     * Uses a random configId, so the -4 result matches no stored config, and leaves the source to
     * the constructor without it.
     */
    private Runnable redPacketFallbackTask = new Runnable() {
        @Override
        public void run() {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-4, AppContextHolder.appContext.getString(R.string.red_receiving), UUID.randomUUID().toString(), false, "0"));
        }
    };

    //发送领取红包奖励callback
    private void sendRedPacketRewardCallback(RedPacketRewardResult result) {
        // Every result cancels the pending fallback, including results that never posted one, such
        // as a missing config.
        mHandler.removeCallbacks(redPacketFallbackTask);
        BridgeProvider.getBridge().sendCallback("redpacket_got", JSON.toJSONString(result));
    }


    /**
     * new Handler() binds to the looper of the thread constructing the service; that thread must
     * have one. Field order matters only for initialization, not for the runnable above, which
     * reads mHandler when it is called.
     */
    private Handler mHandler = new Handler();

    /**
     * Example: with a full-video count of 3, draw numbers 1 to 3 use full-screen ads and 4 onward
     * use rewarded ads.
     */
    private boolean isFullVideoMode(int times) {
        return times <= XSBusiSdk.getFullVideoCount();
    }

    /**
     * Returns the remaining steps before the next packet, or 0 when business is off. -1 in storage
     * means the cycle has not started. A cycle length of n stores n, counts down, and at 0 or
     * below resets and requests a config: type 1 after any successful draw, otherwise type 7.
     */
    public synchronized int syntheticCheck(){
        if(!isGotBusiness){
            isGotBusiness = true;
            isBusiness = XSBusiSdk.isBusiOpen();
        }
        if(!isBusiness){
            return 0;
        }
        // 第一次是 fc-1
        int ret = PrefStore.getInt(KEY_REMAINING_COUNT, -1);
        if(ret == -1){
            // With a cycle length of 1, the first call gives 0. Every later call reads 1 and
            // decrements it to 0, so every call requests a config and returns 0.
            ret = getCombineRateNew() - 1;
        }else{
            ret --;
        }

        if(ret <= 0){
            PrefStore.putInt(KEY_REMAINING_COUNT, getCombineRateNew());
            int sucCount = getSuccessCount();
            getWinRewardConfig(sucCount > 0 ? 1 : 7);
        }else{
            PrefStore.putInt(KEY_REMAINING_COUNT, ret);
        }
        return ret;
    }

    /**
     * The cycle length used by syntheticCheck.
     */
    private int getCombineRateNew() {
        return 1;
    }

    private static final String KEY_300_REPORT = "REPORT_300";
    private static final String KEY_REMAINING_COUNT = "remaining_count";

    /** 获取上一次强制刷新的信息，规则的fc，倍率index，视频看的次数 */
    private String getLastForce() {
        // Returns null until saveLastForce has run once.
        return PrefStore.getString(LAST_FORCE_INFO, null);
    }

    /**获取是否含有加强版标志 */
    public boolean hasExtraReward(int videoCount, boolean hasForce) {
        boolean hasExtraReward = false;
        List<AdRule> forceCfgs = ServiceManager.getService(InitConfigService.class).getForceCfgs();
        if (forceCfgs == null || forceCfgs.isEmpty()) return hasExtraReward;
        for (AdRule buff : forceCfgs) {
            if (buff.times[0] != -1 && videoCount < buff.times[0]) continue;
            if (buff.times[1] != -1 && videoCount > buff.times[1]) continue;
            String lastForce = getLastForce();
            int oldFc = -1;
            int count = 0;
            int lastIndex = -1;
            // With nothing saved, oldFc stays -1, so a rule whose times[0] is -1 takes the
            // rotation branch with index 0 and count 0 and triggers when videoCount reaches
            // rate[0].
            if (!TextUtils.isEmpty(lastForce)) {
                String[] split = lastForce.split("_");
                oldFc = NumberUtils.parseIntOrZero(split[0]);
                lastIndex = NumberUtils.parseIntOrZero(split[1]);
                count = NumberUtils.parseIntOrZero(split[2]);
            }
            // The same rule as last time rotates through rate, counting from the video count at
            // the last trigger. For example, with times [2,10], rate [3,2] and saved "2_0_4",
            // index 1 needs videoCount 6; after "2_1_6", index wraps to 0 and needs 9.
            if (oldFc == buff.times[0]) {
                //上个和这个一样，则轮式
                int index = lastIndex + 1;
                if (index > buff.rate.length - 1) {
                    index = 0;
                }
                if (videoCount >= count + buff.rate[index]) {
                    hasExtraReward = true;
                    if (hasForce) {
                        saveLastForce(buff.times[0], index, videoCount);
                    }
                    break;
                }
            } else {
                //上个和这不一样，则走下一骑
                if (videoCount >= buff.times[0] + buff.rate[0] - 1) {
                    hasExtraReward = true;
                    if (hasForce) {
                        saveLastForce(buff.times[0], 0, videoCount);
                    }
                    break;
                }
            }
        }
        return hasExtraReward;
    }

    private void saveLastForce(int fc, int index, int videoCount) {
        PrefStore.putString(LAST_FORCE_INFO, fc + "_" + index + "_" + videoCount);
    }

    /**
     * Set once and never cleared here, so the FLAG300 fields are reported at most once per
     * install.
     */
    public void setReport300() {
        PrefStore.putInt(KEY_300_REPORT, 1);
    }

    private boolean hasReport300() {
        return PrefStore.getInt(KEY_300_REPORT, 0) == 1;
    }

    /**
     * Reports the event with the source, success count and balance. The first time the balance
     * goes above XSBusiSdk.getBubble(), it also adds FLAG300 and the eCPM count and sets the flag.
     * Any JSON or service exception drops the event silently.
     */
    public void onRedPacketEvent(String action, int rewardSource) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", rewardSource + "");
            jsonObject.put("redCount", getSuccessCount()+"");
            jsonObject.put("balance", ServiceManager.getService(GameDataService.class).getAmountString());
            if(ServiceManager.getService(GameDataService.class).getAmount() > XSBusiSdk.getBubble()){
                if(!hasReport300()){
                    jsonObject.put("FLAG300", "1");
                    jsonObject.put("VIDEO", EcpmTracker.getInstance().getEcpmCount()+"");
                    setReport300();
                }
            }
            ReportHelper.reportStringEvent(action, jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /** 打消除的奖励 */
    public void reportEliminate(int level, int index){
        if(level > 0){
            Map<String, Object> params = new HashMap<>();
            params.put("incrCount", level);
            postRequest("osbc/xx/draw", params, new Callback<RedPacketGetResult>() {
                @Override
                public void onSuccess(String request, RedPacketGetResult data, String msg) {
                    if (data.data != null && !TextUtils.isEmpty(data.data.amount) && !TextUtils.isEmpty(data.data.balance)) {
                        // Account data is only updated when amount and balance are present, with
                        // source 1007.
                        ServiceManager.getService(GameDataService.class).onReward(1007, data.data.amount, data.data.balance);
                        XSBusiSdk.refreshAccount();
                    }
                    // The bridge gets eliminate_reward with showAmount even when the account was
                    // not updated. If data.data is null, the access throws inside the try and no
                    // callback is sent.
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("reward", data.data.showAmount);
                        BridgeProvider.getBridge().sendCallback("eliminate_reward", jsonObject.toString());
                    }catch (Exception e){
                    }

                }

                @Override
                public void onError(String request, int code, String msg) {

                }

                @Override
                public void onFailure(String request, String reason, String msg) {

                }
            });
        }
    }
}
