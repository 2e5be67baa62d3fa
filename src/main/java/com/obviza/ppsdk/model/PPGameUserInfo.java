/*
 * Immutable login result handed to the game: every value is fixed by the constructor, and uid,
 * user name, session id and the phone flag can be read back.
 */
package com.obviza.ppsdk.model;

/**
 * describe:登录成功后交给游戏的用户信息；token 与 sessionID 都是登录凭证 sessionid
 */
public class PPGameUserInfo {
    private final String appId;
    private final String uid;
    private final String token;
    // Two slots no login path fills (passed as "").
    private final String reserved1;
    private final String sessionID;
    private final String userName;
    private final String msg;
    private final String reserved2;
    // 是否绑定手机
    private final int isCheckPhone;

    /**
     * Takes nine values by position, most of them Strings, so the argument order has to match the
     * field order exactly.
     */
    public PPGameUserInfo(String appId, String uid, String token, String reserved1, String sessionID,
                          String userName, String msg, String reserved2, int isCheckPhone) {
        this.appId = appId;
        this.uid = uid;
        this.token = token;
        this.reserved1 = reserved1;
        this.sessionID = sessionID;
        this.userName = userName;
        this.msg = msg;
        this.reserved2 = reserved2;
        this.isCheckPhone = isCheckPhone;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getIsCheckPhone() {
        return isCheckPhone;
    }
}
