/*
 * Mutable SDK-side account record. It holds the uid, user name, password and session id as
 * strings, plus the real-name and phone flags as ints.
 */
package com.obviza.ppsdk.model.internal;

/**
 * describe:SDK 内部的用户信息：本地账号（user 表）与当前登录的会话
 */
public class UserInfo {
    /**
     * The strings start as "" rather than null, so a field that was never set passes
     * TextUtils.isEmpty checks without a null test.
     */
    private String uid = "";
    private String userName = "";
    private String password = "";
    private String sessionid = "";
    // 是否已实名认证（服务端 isidcard）
    private int isShiMing;
    // 是否绑定手机（服务端 ischeck）
    private int isBindPhone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public int getIsShiMing() {
        return isShiMing;
    }

    public void setIsShiMing(int isShiMing) {
        this.isShiMing = isShiMing;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    /** Leaves the password out, since login results are logged. */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", isShiMing=" + isShiMing +
                ", isBindPhone=" + isBindPhone +
                '}';
    }
}
