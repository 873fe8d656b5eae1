/*
 * Handles the withdrawal configuration and the withdrawal request flow for the bridge.
 * getGameConfig either sends the cached config or starts an update. The outcome of that update
 * arrives in onUpdateConfigSuccess or onUpdateConfigFailOver, and both answer a pending
 * "withdraw_config" request. withdraw checks the chosen item locally, posts the request and passes
 * each result to sendWithdrawResult. That either finishes at once or first reloads the config
 * through RefreshCallback, with up to three attempts. onWithdrawComplete is the only place that
 * clears the in-progress state, and the static isExpired flag, shared by all instances, marks the
 * cached config as stale.
 */
package com.valrera.android.xsbusi.service;

import app.sdk.core.tracking.AppContextHolder;
import app.device.telemetry.ReportHelper;
import app.device.telemetry.ToastUtil;
import sdk.service.ServiceManager;
import sdk.service.bridge.BridgeProvider;
import app.util.helpers.Log2;
import app.util.helpers.NumberUtils;
import sdk.service.storage.PrefStore;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawItemV3;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class WithdrawServiceV5 extends BaseService<WithdrawConfigV3> {

    private final String KEY_FIRST_300 = "first_300";

    private static final int CODE_ITEM_ERROR = 1002;
    private static final int CODE_ITEM_HASDRAW_ERROR = 1003;
    private static final int CODE_ITEM_NOTENOUGH_ERROR = 1005;

    private static final int CODE_WITHDRAW_ERROR = 1006;
    private static final int CODE_WITHDRAW_SUCCESS = 0;

    private static final int CODE_WITHDRAW_TIMEOUT_ERROR = 1008;

    /**
     * Threshold used when the config gives none: 300 when the stored "QUIZ_COUNTRY" value is "2",
     * otherwise 750000.
     */
    public static int getControlLocal() {
        String countrystr = PrefStore.getString("QUIZ_COUNTRY", "");
        if (!TextUtils.isEmpty(countrystr) && "2".equals(countrystr)) {
            return 300;
        }
        return 750000;
    }

    private static final String RESPCODE_WAIT_WITHDRAW = "100025";
    private static final String RESPCODE_HASDRAW = "100008";


    private WithdrawItemV3 withdrawItem;

    /**
     * Start time of the running withdrawal from SystemClock.elapsedRealtime. withdraw uses it to
     * block repeats for 90 seconds, and it goes back to 0 on completion.
     */
    private volatile long withdrawTTL;

    /**
     * True from the start of withdraw until onWithdrawComplete runs.
     */
    private volatile boolean withdrawDoing;

    /**
     * Stops getGameConfig from starting a second config update while one is running; both update
     * outcomes clear it.
     */
    private volatile boolean getConfigDoing;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service; toasts
     * and retry tasks are posted there.
     */
    Handler mHandler = new Handler();

    private String mTitleCountConfig;
    /**
     * Reset from config.data.dayCount on each successful update and advanced by checkLogin.
     */
    public int mDayCount = 0;
    public static volatile boolean isExpired = true;

    /**
     * Set while a getGameConfig caller waits for an update, so one "withdraw_config" reply follows
     * from either success or fail-over.
     */
    private boolean callBack = false;

    public void checkLogin() {
        try {
            // Once mDayCount equals the parsed titleCountConfig, the config is marked stale and
            // reloaded. A missing config or an unparseable value is caught and ignored.
            mDayCount++;
            if (mDayCount == Integer.parseInt(config.data.titleCountConfig)) {
                isExpired = true;
                checkConfigUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the balance of the first item whose type is not 1. If there is none, or its balance
     * fails to parse, it falls back to getControlLocal.
     */
    public int getControl() {
        try {
            if (config != null && config.data != null && config.data.withdrawConfigs != null && config.data.withdrawConfigs.size() > 0) {
                for (int i = 0; i < config.data.withdrawConfigs.size(); i++) {
                    if (config.data.withdrawConfigs.get(i).type != 1) {
                        return Integer.parseInt(config.data.withdrawConfigs.get(i).balance);
                    }
                }
            }
        } catch (Exception e) {

        }
        return getControlLocal();
    }


    public void getGameConfig() {
        // When the config is stale, only the first caller starts an update; later callers just set
        // callBack and share the single reply.
        if (isExpired()) {
            callBack = true;
            if (!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
        } else {
            getConfigDoing = false;
            BridgeProvider.getBridge().sendCallback("withdraw_config", JSON.toJSONString(config.data));
        }
    }

    public String getTitleCountConfig() {
        // Returns "80" until a successful update stores a non-empty value.
        return TextUtils.isEmpty(mTitleCountConfig) ? "80" : mTitleCountConfig;
    }


    //是否有提现入口
    public boolean hasWithdraw() {
        // Only the first item is checked: true when the user's amount is strictly above its
        // balance and its residue is not 0.
        if (config == null || config.data == null || config.data.withdrawConfigs == null || config.data.withdrawConfigs.size() <= 0) {
            return false;
        }
        WithdrawItemV3 item = config.data.withdrawConfigs.get(0);
        if (item != null && Double.parseDouble(XSBusiSdk.getUserAmount()) > Double.parseDouble(item.balance) && item.residue != 0) {
            return true;
        }
        return false;
    }

    public boolean isEnoughLoginDays() {
        try {
            // Returns false only when the second item's daysLogin is not above totalDdays. A
            // missing config, a null second item, or a one-item list (get(1) throws and is caught)
            // returns true.
            if (config == null || config.data == null || config.data.withdrawConfigs == null || config.data.withdrawConfigs.size() <= 0) {
                return true;
            }
            WithdrawItemV3 item2 = config.data.withdrawConfigs.get(1);
            if (item2 != null && item2.daysLogin <= item2.totalDdays) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;

    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    @Override
    public void onUpdateConfigFailOver() {
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        if (callBack) {
            BridgeProvider.getBridge().sendCallback("withdraw_config", "{}");
            callBack = false;
        }
    }

    @Override
    public void onUpdateConfigSuccess() {
        // Caches the day counter and title count, and stores nextLevelTitleCount under
        // RedPacketServiceV3's key, before answering any waiting caller.
        super.onUpdateConfigSuccess();
        isExpired = false;
        getConfigDoing = false;
        mDayCount = config.data.dayCount;
        mTitleCountConfig = config.data.titleCountConfig;
        PrefStore.putInt(RedPacketServiceV3.KEY_NEXT_LEVEL_COUNT, config.data.nextLevelTitleCount);
        if (callBack) {
            BridgeProvider.getBridge().sendCallback("withdraw_config", JSON.toJSONString(config.data));
            callBack = false;
        }
    }

    public WithdrawServiceV5() {

    }

    /**
     * Returns null when no id matches; withdraw turns that into CODE_ITEM_ERROR.
     */
    private WithdrawItemV3 getWithdrawItemById(int id) {
        for (WithdrawItemV3 item : config.data.withdrawConfigs) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Type 1 items are limited by residue; getControl skips this type.
     */
    private boolean hasTimeLimit(WithdrawItemV3 item) {
        return item.type == 1;
    }

    final void onWithdrawComplete(WithdrawResult res) {
        // Every result resets the withdrawal state. Only a "0" code sends the "withdraw" callback
        // and a report event with the rate times 75, formatted to 8 decimals. Any decimal comma is
        // replaced by a dot, so the string is the same in every locale: a rate of 0.012 gives
        // "0.90000000".
        withdrawDoing = false;
        withdrawTTL = 0;
        withdrawItem = null;
        if (res.code.equals("0")) {
            BridgeProvider.getBridge().sendCallback("withdraw", "{}");
            DecimalFormat df = new DecimalFormat("0.00000000");
            double value = XSBusiSdk.getUsToYnRate() * 75.0;
            String sValue = df.format(value).replace(",", ".");
            ReportHelper.reportEvent("JB_WITHDRAW:" + sValue);
        }
    }

    /**
     * Reloads the config from getRequestAction before completing; retryCount is the number of
     * attempts left, this one included.
     */
    final void refreshWithdrawConfig(WithdrawResult res, int retryCount) {
        Map<String, Object> map = getRequestParams();
        postRequest(getRequestAction(), map, new RefreshCallback(this, res, retryCount));
    }

    @Override
    public String getRequestAction() {
        return "osbc/rewardExplain/v1";
    }

    private void sendWithdrawResult(WithdrawResult res) {
        // Results flagged refresh reload the config first with 3 attempts; the others complete at
        // once.
        if (res.refresh) {
            refreshWithdrawConfig(res, 3);
        } else {
            onWithdrawComplete(res);
        }
    }

    /**
     * Always uses code 1006; the flag decides whether the config is reloaded before completion.
     */
    public void onWithdrawRequestError(String msg, boolean updateConfigCache) {
        WithdrawResult resp = new WithdrawResult(CODE_WITHDRAW_ERROR, msg, updateConfigCache);
        sendWithdrawResult(resp);
    }


    public void report300() {
        if (config != null && config.data != null) {
            // Reports "Arrive" only while the stored flag is still 0, then sets it to 1. It needs
            // a loaded config.
            int old = PrefStore.getInt(KEY_FIRST_300, 0);
            if (old == 0) {
                PrefStore.putInt(KEY_FIRST_300, 1);
                HashMap<String, Object> map = new HashMap<>();
                map.put("redpackNum", XSBusiSdk.getSuccessCount());
                ReportHelper.reportIntEvent("Arrive", new Gson().toJson(map));
            }

        }
    }

    public void withdraw(int id, final String path, final String accountNo, final String userName) {
        // a previous withdrawal younger than 90 s is still running
        if (withdrawDoing) {
            // After 90 seconds a flag that is still set no longer blocks: the request goes ahead
            // and the overrun is logged.
            long delta = SystemClock.elapsedRealtime() - withdrawTTL;
            if (delta < 90 * 1000) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(XSBusi.context, AppContextHolder.context.getString(R.string.get_moneying), Toast.LENGTH_SHORT);
                    }
                });
                return;
            }

        }
        if (withdrawDoing) {
            Log2.logMessage("ERROR_WITHDRAW_1008");
        }
        withdrawDoing = true;
        withdrawTTL = SystemClock.elapsedRealtime();

        withdrawItem = null;
        WithdrawItemV3 item = getWithdrawItemById(id);
        withdrawItem = item;
        // An unknown id completes with refresh set, so the config is reloaded before the error
        // reaches onWithdrawComplete.
        if (item == null) {
            WithdrawResult res = new WithdrawResult(CODE_ITEM_ERROR, AppContextHolder.context.getString(R.string.withdraw_error), true);
            sendWithdrawResult(res);
            Log2.logMessage("ERROR_WITHDRAW_1002");
            return;
        }
        // A time-limited item with residue 0 is rejected; daysUp 1 picks the "come tomorrow"
        // message over "already got reward".
        if (hasTimeLimit(withdrawItem)) {
            if (withdrawItem.residue == 0) {
                String msg;
                if (withdrawItem.daysUp == 1) {
                    msg = AppContextHolder.context.getString(R.string.come_tomorrow);
                } else {
                    msg = AppContextHolder.context.getString(R.string.has_got_reward);
                }
                WithdrawResult res = new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, msg, true);
                sendWithdrawResult(res);
                return;
            }
        }

        // An unparseable balance counts as 0, so it always passes the amount check.
        double balance = NumberUtils.parseDoubleOrZero(withdrawItem.balance);
        double amount = ServiceManager.getService(GameDataService.class).getAmount();

        if (balance > amount) {
            // An amount that is too low completes without reloading the config.
            WithdrawResult res = new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, AppContextHolder.context.getString(R.string.rest_not_enouth), false);
            sendWithdrawResult(res);
            return;
        }

        try {
            Map<String, Object> map = new HashMap<>();
            map.put("n", id);
            map.put("mobileInfo", ReportHelper.buildDeviceInfoJson());
            map.put("phoneId", UtilsHelper.getAndroidid(AppContextHolder.context));
            map.put("flag", ReportHelper.getRandomId());
            map.put("targetOrg", path);
            map.put("withdrawType", 1);
            map.put("networkName", IDT.getChannelAttr());
            map.put("types", "101");
            map.put("accountNo", accountNo);
            map.put("fullName", userName);

            postRequest("overs/withdraw", map, new Callback<WithdrawBeanV3>() {
                @Override
                public void onSuccess(String code, WithdrawBeanV3 bean, String msg) {
                    // Success carries the server's msg and reloads the config before completion.
                    WithdrawResult res = new WithdrawResult(CODE_WITHDRAW_SUCCESS, bean.msg + "", true);
                    sendWithdrawResult(res);
                }

                @Override
                public void onError(String respCode, int resultCode, String msg) {
                    // onError completes without a reload, while every onFailure branch reloads,
                    // whatever the failCode.
                    onWithdrawRequestError(msg + "", false);
                }

                @Override
                public void onFailure(String code, String failCode, String errMsg) {
                    if (RESPCODE_HASDRAW.equals(failCode)) {
                        onWithdrawRequestError(errMsg + "", true);
                    } else if (RESPCODE_WAIT_WITHDRAW.equals(failCode)) {
                        onWithdrawRequestError(errMsg + "", true);
                    } else {
                        onWithdrawRequestError(errMsg + "", true);
                    }

                }
            });
        } catch (Exception e) {
            // An exception while building or posting the request completes with the generic error
            // and no reload.
            onWithdrawRequestError(AppContextHolder.context.getString(R.string.withdraw_error), false);
        }

    }

    /**
     * Receives the config reload that follows a withdrawal result and holds that result until the
     * reload ends.
     */
    public static class RefreshCallback implements BaseService.Callback<WithdrawConfigV3> {

        public final WithdrawServiceV5 service;
        public final WithdrawResult result;
        public final int retryCount;

        public RefreshCallback(WithdrawServiceV5 service, WithdrawResult result, int retryCount) {
            this.service = service;
            this.result = result;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(String code, WithdrawConfigV3 config, String msg) {
            // Adopts the new config and calls restoreConfig before completing, so the completion
            // sees the updated items.
            this.service.config = config;
            this.service.restoreConfig();
            this.service.onWithdrawComplete(this.result);
        }

        @Override
        public void onError(String code, int errCode, String msg) {
            // retryCount counts attempts left: 3 retries with 2, 2 retries with 1, and 1
            // completes. That makes at most three requests, 2 seconds apart, and completion
            // happens even when all of them fail.
            if (this.retryCount - 1 > 0) {
                this.service.mHandler.postDelayed(new RefreshRetryTask(this), 2000L);
            } else {
                this.service.onWithdrawComplete(this.result);
                Log2.logMessage("ERROR_WITHDRAW_REFRESH");
            }
        }

        @Override
        public void onFailure(String code, String failCode, String msg) {
            if (this.retryCount - 1 > 0) {
                this.service.mHandler.postDelayed(new RefreshRetryTask(this), 2000L);
            } else {
                this.service.onWithdrawComplete(this.result);
                Log2.logMessage("ERROR_WITHDRAW_REFRESH_SV");
            }
        }

        /**
         * Posted on the service handler to make the next attempt with one fewer left.
         */
        public static class RefreshRetryTask implements Runnable {

            public final RefreshCallback callback;

            public RefreshRetryTask(RefreshCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.service.refreshWithdrawConfig(callback.result, callback.retryCount - 1);
            }
        }
    }
}
