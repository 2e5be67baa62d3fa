/*
 * Session record for the logged-in user: UUID, user name, source type, timestamp, sign, token and
 * nickname. Loading and saving go through UserData, so a stored record is read with getUserInfo,
 * copied into an existing instance with updateUserInfo, and reset with clearUserInfo. getIsLogin
 * derives the login state from the UUID alone.
 */
package com.belnedor.sdk.base.info;

import android.content.Context;
import android.text.TextUtils;

import com.belnedor.sdk.data.UserData;


public class UserInfo {

    private String mUUid;
    private String mUserName;
    private int mSourceType;
    private String mTimeStamp;
    private String mSign;
    private String mToken;
    private String flnickname;

    /**
     * Returns the object UserData builds from storage rather than this class's own state.
     */
    public static UserInfo getUserInfo(Context context) {
        return  UserData.getUserInfo(context);
    }

    /**
     * Overwrites every field of this instance with the stored values, so unsaved local changes are
     * lost.
     */
    public void updateUserInfo(Context context) {
        UserInfo userInfo = UserData.getUserInfo(context);
        mUUid = userInfo.getmUUid();
        mSourceType = userInfo.getmSourceType();
        mToken = userInfo.getmToken();
        mSign = userInfo.getmSign();
        mTimeStamp = userInfo.getmTimeStamp();
        mUserName = userInfo.getmUserName();
        flnickname = userInfo.getFlnickname();
    }

    /**
     * Saves a fresh record with source type 0 and empty strings in every other field except mUUid,
     * which is left null on the saved object.
     */
    public static void clearUserInfo(Context context){
        UserInfo userInfo = new UserInfo();

        userInfo.setmSourceType(0);
        userInfo.setmToken("");
        userInfo.setmSign("");
        userInfo.setmTimeStamp("");
        userInfo.setmUserName("");
        userInfo.setFlnickname("");

        UserData.saveUserInfo(context,userInfo);
    }

    public String getmUUid() {
        return mUUid;
    }

    public void setmUUid(String mUUid) {
        this.mUUid = mUUid;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public int getmSourceType() {
        return mSourceType;
    }

    public void setmSourceType(int mSourceType) {
        this.mSourceType = mSourceType;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmSign() {
        return mSign;
    }

    public void setmSign(String mSign) {
        this.mSign = mSign;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }


    /**
     * Returns 1 when the UUID is non-null and non-empty, otherwise 0; the token and other fields
     * play no part.
     */
    public int getIsLogin() {
        if (!TextUtils.isEmpty(this.mUUid)) {
            return 1;
        }

        return 0;
    }

    public void setmTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }


    public String getFlnickname() {
        return flnickname;
    }

    public void setFlnickname(String flnickname) {
        this.flnickname = flnickname;
    }


}
