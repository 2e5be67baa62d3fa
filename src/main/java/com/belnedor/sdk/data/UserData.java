/*
 * Static accessors over the preferences store named by USER_INFO, copying login and account fields
 * between it and PropertiesInfo or UserInfo objects. Each method first calls getPreferencesUtil,
 * which builds the PreferencesUtil on first use and then returns that same instance while
 * mInfoUtil stays non-null, so the Context of the first call is the one bound. Writers and readers
 * share the same string keys, including "stauts". isLogged reads that key, so the value written by
 * saveUserInfo or putPropertiesInfo decides the login state.
 */
package com.belnedor.sdk.data;

import android.content.Context;

import com.belnedor.sdk.base.info.UserInfo;
import com.belnedor.sdk.util.PreferencesUtil;

/**
 * 这个类为了查询方便，统一查询手机的用户数据的信息
 * */
public class UserData {

    //把保存在preferences文件中的用户信息做了一下封装，方便查询
    public static final String USER_INFO = "propertiesInfo";
    /**
     * Shared cache; every accessor reassigns it to the result of getPreferencesUtil, which hands
     * back the existing instance once one is set.
     */
    public static PreferencesUtil mInfoUtil;
    /**
     * Falls back to "0" when no announcement id has been saved.
     */
    public static String getAid(Context context){
         mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("announce_aid","0");
    }
    public static void saveAid(Context context,String AID){
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("announce_aid",AID);
    }
    /**
     * No default is passed, so a missing uuid yields whatever PreferencesUtil.getString(key)
     * returns; isSelfByUuid guards against a null result.
     */
    public static String getUuid(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("uuid");
    }

    public static void setFLNickname(Context context, String nickname) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("flnickname", nickname);
    }
    public static String getFLNickname(Context context){
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("flnickname");
    }

    public static String getSourceId(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("sourceid");
    }

    /**
     * False when the stored uuid is null; otherwise an exact string comparison, so a null uuid
     * argument also gives false.
     */
    public static boolean isSelfByUuid(Context context, String uuid) {
        String myUuid = getUuid(context);
        if (myUuid == null)
            return false;
        else
            return myUuid.equals(uuid);

    }

    /**
     * Only the exact string "1" counts as logged in; "0", null or any other value such as "2"
     * returns false.
     */
    public static boolean isLogged(Context context){
        mInfoUtil = getPreferencesUtil(context);
        String status = mInfoUtil.getString("stauts");
        if("0".equals(status))
            return false;
        if("1".equals(status))
                return true;
        return false;

    }
    /**
     * True when removeUUid is null or differs from the stored uuid; false only on an exact match.
     */
    public static boolean isReload(Context context,String removeUUid){
        if(removeUUid == null)
            return true;
        return  !removeUUid.equals(getUuid(context));
    }

    /**
     * Writes nine fields under the keys that getPropertiesInfo reads back; "thirdtoken" and
     * "flnickname" are left untouched.
     */
    public static  void  putPropertiesInfo(Context context,PropertiesInfo itemInfo){
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("username", itemInfo.username);
        mInfoUtil.putString("uuid", itemInfo.uuid);
        mInfoUtil.putString("accountType", itemInfo.accountType);
        mInfoUtil.putString("isChecked", itemInfo.isChecked);
        mInfoUtil.putString("sourceid", itemInfo.sourceid);
        mInfoUtil.putString("stauts", itemInfo.stauts);
        mInfoUtil.putString("accountBound", itemInfo.accountBound);
        mInfoUtil.putString("sign", itemInfo.sign);
        mInfoUtil.putString("timestamp", itemInfo.timestamp);

    }
    /**
     * Fills the caller's object in place, with defaults "-1" for accountType and "0" for
     * isChecked, sourceid, stauts, uuid and sign; username, accountBound and timestamp use
     * PreferencesUtil's own default.
     */
    public static  void  getPropertiesInfo(Context context,PropertiesInfo itemInfo){
        mInfoUtil = getPreferencesUtil(context);
        itemInfo.accountType = mInfoUtil.getString("accountType", "-1");
        itemInfo.isChecked = mInfoUtil.getString("isChecked", "0");
        itemInfo.sourceid = mInfoUtil.getString("sourceid", "0");
        itemInfo.stauts = mInfoUtil.getString("stauts", "0");
        itemInfo.username = mInfoUtil.getString("username");
        itemInfo.uuid = mInfoUtil.getString("uuid", "0");
        itemInfo.accountBound = mInfoUtil.getString("accountBound");
        itemInfo.sign = mInfoUtil.getString("sign", "0");
        itemInfo.timestamp = mInfoUtil.getString("timestamp");
    }
    /**
     * Same key-to-field mapping as the in-place overload, but into a new PropertiesInfo built from
     * context.
     */
    public static  PropertiesInfo getPropertiesInfo(Context context){
            mInfoUtil = getPreferencesUtil(context);
        PropertiesInfo	 propertiesInfo= new PropertiesInfo(context);
        propertiesInfo.accountType = mInfoUtil.getString("accountType", "-1");
        propertiesInfo.isChecked = mInfoUtil.getString("isChecked", "0");
        propertiesInfo.sourceid = mInfoUtil.getString("sourceid", "0");
        propertiesInfo.stauts = mInfoUtil.getString("stauts", "0");
        propertiesInfo.username = mInfoUtil.getString("username");
        propertiesInfo.uuid = mInfoUtil.getString("uuid", "0");
        propertiesInfo.accountBound = mInfoUtil.getString("accountBound");
        propertiesInfo.sign = mInfoUtil.getString("sign", "0");
        propertiesInfo.timestamp = mInfoUtil.getString("timestamp");
        return propertiesInfo;
    }


    public static UserInfo getUserInfo(Context context){
        mInfoUtil = getPreferencesUtil(context);
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setmUserName(mInfoUtil.getString("username"));
        mUserInfo.setmUUid(mInfoUtil.getString("uuid", "0"));
        // A missing sourceid reads as "0" and becomes 0, while a stored non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of this method.
        mUserInfo.setmSourceType(Integer.parseInt(mInfoUtil.getString("sourceid", "0")));
        mUserInfo.setmToken(mInfoUtil.getString("thirdtoken"));
        mUserInfo.setmSign(mInfoUtil.getString("sign", "0"));
        mUserInfo.setmTimeStamp(mInfoUtil.getString("timestamp"));
        mUserInfo.setFlnickname(mInfoUtil.getString("flnickname"));
        return mUserInfo;
    }
    /**
     * Status is stored as String.valueOf(getIsLogin()), so isLogged later returns true only when
     * that value prints as "1".
     */
    public static void saveUserInfo(Context context,UserInfo itemInfo){
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("username", itemInfo.getmUserName());
        mInfoUtil.putString("uuid", itemInfo.getmUUid());
        mInfoUtil.putString("sourceid", Integer.toString(itemInfo.getmSourceType()));
        mInfoUtil.putString("sign", itemInfo.getmSign());
        mInfoUtil.putString("timestamp", itemInfo.getmTimeStamp());
        mInfoUtil.putString("flnickname", itemInfo.getFlnickname());
        mInfoUtil.putString("stauts", String.valueOf(itemInfo.getIsLogin()));
        // A null token keeps the previously stored "thirdtoken" instead of clearing it.
        if(itemInfo.getmToken() != null){
            mInfoUtil.putString("thirdtoken",itemInfo.getmToken());
        }

    }


    /**
     * Lazy creation; later calls ignore their Context argument once mInfoUtil exists.
     */
    private static PreferencesUtil getPreferencesUtil(Context context) {
        if (mInfoUtil == null) {
            mInfoUtil = new PreferencesUtil(context, USER_INFO);
        }
        return mInfoUtil;
    }
}
