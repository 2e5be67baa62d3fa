/*
 * Mutable holder for eight independent string settings. Each field is null until set, and each
 * getter returns what was stored without a default or any parsing. The paired names, kefu with
 * kefuStr and shimingtips with shimingtips2, are separate fields that are read and written
 * independently.
 */
package com.obviza.ppsdk.model.internal;

public class SDKConfig {
    /**
     * No field is derived from another; a setter changes only its own field.
     */
    private String oneregister;
    private String phoneregister;
    private String kefu;
    private String shimingrenzheng;
    private String shimingtips;
    private String shimingtips2;
    private String kefuStr;
    private String qqgroupurl;

    public String getOneregister() {
        return oneregister;
    }

    public void setOneregister(String oneregister) {
        this.oneregister = oneregister;
    }

    public String getPhoneregister() {
        return phoneregister;
    }

    public void setPhoneregister(String phoneregister) {
        this.phoneregister = phoneregister;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public String getShimingrenzheng() {
        return shimingrenzheng;
    }

    public void setShimingrenzheng(String shimingrenzheng) {
        this.shimingrenzheng = shimingrenzheng;
    }

    public String getShimingtips() {
        return shimingtips;
    }

    public void setShimingtips(String shimingtips) {
        this.shimingtips = shimingtips;
    }

    public String getShimingtips2() {
        return shimingtips2;
    }

    public void setShimingtips2(String shimingtips2) {
        this.shimingtips2 = shimingtips2;
    }

    public String getKefuStr() {
        return kefuStr;
    }

    public void setKefuStr(String kefuStr) {
        this.kefuStr = kefuStr;
    }

    public String getQqgroupurl() {
        return qqgroupurl;
    }

    public void setQqgroupurl(String qqgroupurl) {
        this.qqgroupurl = qqgroupurl;
    }
}
