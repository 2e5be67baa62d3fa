/*
 * Holds the app id and channel the game passes in; both stay null until they are set.
 */
package com.obviza.ppsdk.model;

/**
 * describe:游戏应用信息，appId 由平台分配，channel 为渠道号（为空时 init 设为 "office"）
 */
public class PPGameAppInfo {
    private String appId;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
