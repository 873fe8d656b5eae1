/*
 * Estimates server time by keeping the gap between the server's data.time and the local clock. The
 * gap is set after each successful update and added on every read.
 */
package com.valrera.android.xsbusi.service;

import com.alibaba.fastjson.JSONObject;

/** The server's clock: the local clock moved by the offset of the server's data.time. */
public class TimeService extends BaseService<JSONObject> {
    /**
     * Milliseconds added to the local clock; it stays 0 until a response carries data.time.
     * Volatile, so readers on other threads see the latest value.
     */
    private volatile long offset = 0;

    @Override
    public String getRequestAction() {
        return "osbc/time/v1";
    }

    @Override
    public void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        JSONObject data = config == null ? null : config.getJSONObject("data");
        if (data != null && data.containsKey("time")) {
            // Example: the server says 1,000,500 while the local clock reads 1,000,000, so offset
            // is 500 and later reads run 500 ms ahead.
            offset = data.getLongValue("time") - System.currentTimeMillis();
        }
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }
}
