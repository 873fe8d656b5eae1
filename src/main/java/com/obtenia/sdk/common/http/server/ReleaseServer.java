/*
 * Supplies a RequestConfig that uses one fixed base URL and JSON bodies, and takes the attempt
 * count from RequestConfigDefaults.
 */
package com.obtenia.sdk.common.http.server;

import app.http.RequestConfig;
import app.http.RequestConfigDefaults;

import body.BodyType;

public class ReleaseServer implements RequestConfig {
    @Override
    public int getMaxAttempts() {
        return RequestConfigDefaults.getMaxAttempts(this);
    }

    @Override
    public String getValue() {
        // Returns what getBaseUrl returns, so the two values always match.
        return getBaseUrl();
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getBaseUrl() {
        return "https://www.wanandroid.com/";
    }
}
