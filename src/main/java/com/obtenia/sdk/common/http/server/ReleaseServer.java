package com.obtenia.sdk.common.http.server;

import app.http.RequestConfig;

import format.BodyType;

public class ReleaseServer implements RequestConfig {
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getBaseUrl() {
        return "https://www.wanandroid.com/";
    }
}
