package com.valrera.android.xsbusi.service;

import app.util.helpers.NumberUtils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/** The user's account: the balance the server keeps, as it last told it. */
public class GameDataService extends BaseService<JSONObject> {

    @Override
    public String getRequestAction() {
        return "osbc/account/v1";
    }

    /** Stores the balance the server gave with a reward. */
    public void onReward(int source, String amount, String balance) {
        JSONObject data = new JSONObject();
        data.put("balance", balance);
        JSONObject account = new JSONObject();
        account.put("data", data);
        config = account;
        restoreConfig();
    }

    public String getAmountString() {
        JSONObject account = config;
        JSONObject data = account == null ? null : account.getJSONObject("data");
        String balance = data == null ? null : data.getString("balance");
        return TextUtils.isEmpty(balance) ? "0" : balance;
    }

    public double getAmount() {
        return NumberUtils.parseDoubleOrZero(getAmountString());
    }
}
