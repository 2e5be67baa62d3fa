/*
 * Plain mutable holder for app IDs, app keys, channel names and one secret key, grouped by the
 * prefixes wx, ry, tt, bd, ks and gdt. No field has a default, so each getter returns null until
 * its setter is called. Values are stored and returned unchanged, with no trimming or validation.
 * toString prints every field in plain text.
 */
package com.obviza.ppsdk.model;

/**
 * Every getter and setter is a direct field read or write; no field depends on another, so any
 * subset may be left null.
 */
public class PPTrackingInfo {
    private String wxAppID;
    private String ryAppKey;
    private String ryChannel;
    private String ttAppKey;
    private String ttChannel;
    private String bdAppID;
    private String bdAppKey;
    /**
     * The ks group is the only group with three fields: a key, a name and a channel.
     */
    private String ksAppKey;
    private String ksAppName;
    private String ksChannel;
    /**
     * The gdt group is the only group with a secret key beside its app ID.
     */
    private String gdtAppID;
    private String gdtSecretKey;

    public String getRyAppKey() {
        return ryAppKey;
    }
    public void setRyAppKey(String ryAppKey) {
        this.ryAppKey = ryAppKey;
    }

    public String getRyChannel() {
        return ryChannel;
    }

    public void setRyChannel(String ryChannel) {
        this.ryChannel = ryChannel;
    }

    public String getTtAppKey() {
        return ttAppKey;
    }

    public void setTtAppKey(String ttAppKey) {
        this.ttAppKey = ttAppKey;
    }

    public String getTtChannel() {
        return ttChannel;
    }

    public void setTtChannel(String ttChannel) {
        this.ttChannel = ttChannel;
    }

    public String getBdAppID() {
        return bdAppID;
    }

    public void setBdAppID(String bdAppID) {
        this.bdAppID = bdAppID;
    }

    public String getBdAppKey() {
        return bdAppKey;
    }

    public void setBdAppKey(String bdAppKey) {
        this.bdAppKey = bdAppKey;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public String getKsAppKey() {
        return ksAppKey;
    }

    public void setKsAppKey(String ksAppKey) {
        this.ksAppKey = ksAppKey;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    public void setKsAppName(String ksAppName) {
        this.ksAppName = ksAppName;
    }

    public String getKsChannel() {
        return ksChannel;
    }

    public void setKsChannel(String ksChannel) {
        this.ksChannel = ksChannel;
    }

    public String getGdtAppID() {
        return gdtAppID;
    }

    public void setGdtAppID(String gdtAppID) {
        this.gdtAppID = gdtAppID;
    }

    public String getGdtSecretKey() {
        return gdtSecretKey;
    }

    public void setGdtSecretKey(String gdtSecretKey) {
        this.gdtSecretKey = gdtSecretKey;
    }

    /**
     * Includes gdtSecretKey and every app key verbatim, so whatever logs this object writes those
     * values as well.
     */
    @Override
    public String toString() {
        return "PPTrackingInfo{" +
                "wxAppID='" + wxAppID + '\'' +
                ", ryAppKey='" + ryAppKey + '\'' +
                ", ryChannel='" + ryChannel + '\'' +
                ", ttAppKey='" + ttAppKey + '\'' +
                ", ttChannel='" + ttChannel + '\'' +
                ", bdAppID='" + bdAppID + '\'' +
                ", bdAppKey='" + bdAppKey + '\'' +
                ", ksAppKey='" + ksAppKey + '\'' +
                ", ksAppName='" + ksAppName + '\'' +
                ", ksChannel='" + ksChannel + '\'' +
                ", gdtAppID='" + gdtAppID + '\'' +
                ", gdtSecretKey='" + gdtSecretKey + '\'' +
                '}';
    }
}
