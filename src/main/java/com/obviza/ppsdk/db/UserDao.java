/*
 * Keeps saved login accounts in SQLite and reaches them through one shared UserDao instance. Each
 * row holds an id, account, password, session id, time and in-use flag. Every method opens the
 * database through PPDBManager and closes it before returning, so opens and closes stay paired.
 * Writes stamp rows with TimeUtil.unixTime(), and the history query returns in-use rows with the
 * newest first.
 */
package com.obviza.ppsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    /**
     * Created on the first getInstance call; the Context given then is the one handed to
     * PPDBHelper.
     */
    private static UserDao sInstance;

    /**
     * Registers a PPDBHelper with PPDBManager, which every later openDatabase call depends on;
     * this runs only once, when the singleton is built.
     */
    private UserDao(Context context) {
        PPDBManager.initializeInstance(new PPDBHelper(context));
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    /**
     * 新增登录账号
     * @param userid id
     * @param userAccount 登录账号
     * @param password 登录密码
     */
    public boolean add(String userid, String userAccount, String password) {
        // Stores an empty session id.
        return add(userid, userAccount, password, "");
    }
    public boolean add(String userid, String userAccount, String password, String sessionId) {

        SQLiteDatabase db = PPDBManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("user_account", userAccount);
        values.put("password", password);
        values.put("sessionid", sessionId);
        values.put("time", TimeUtil.unixTime());
        // Set to "1" so that findAllByTimeOrder, which filters on isuse=1, returns this row.
        values.put("isuse", "1");
        long insert = db.insert(PPDBHelper.TABLE_NAME_USER, null, values);
        //清空
        values.clear();
        PPDBManager.getInstance().closeDatabase();

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so true means a row was
        // written.
        return insert == -1 ? false : true;
    }

    /**
     * 删除登录账号
     * @param userAccount 登录账号
     */
    public boolean delete(String userAccount) {
        // 根据user_account删除该数据
        SQLiteDatabase db = PPDBManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        int affectedRows = db.delete(PPDBHelper.TABLE_NAME_USER, "user_account=?", new String[]{userAccount});
        PPDBManager.getInstance().closeDatabase();
        // True when at least one row with this account was removed; an unknown account gives
        // false.
        return affectedRows == 0 ? false : true;
    }

    /**
     * 更新用户登录时间
     * @param userAccount 登录账号
     */
    public boolean updateTime(String userAccount) {
        SQLiteDatabase db = PPDBManager.getInstance().openDatabase();
        /** 更新账号*/
        ContentValues modifyBean = new ContentValues();
        // Only the time column changes, which moves this account to the top of findAllByTimeOrder.
        modifyBean.put("time", TimeUtil.unixTime());
        // 更新当前时间
        int update = db.update(PPDBHelper.TABLE_NAME_USER, modifyBean, "user_account=?", new String[]{userAccount});
        modifyBean.clear();
        PPDBManager.getInstance().closeDatabase();

        // False when no row matches, so an unknown account is not created here.
        return update == 0 ? false : true;
    }

    /**
     * 修改用户信息
     * @param userid id
     * @param userAccount 登录账号
     * @param password 登录密码
     */
    public boolean update(String userid, String userAccount, String password) {
        return update(userid, userAccount, password, "");
    }
    /**
     * Ignores the result of delete, so a missing account is simply inserted; the return value is
     * add's, and the new row gets a fresh time and isuse of 1.
     */
    public boolean update(String userid, String userAccount, String password, String sessionId) {
        // 根据user_account先删除
        delete(userAccount);

        // 数据已删除，现在增加
        return add(userid, userAccount, password, sessionId);
    }

    /**
     * 获取历史登录账号，按时间降序排序
     */
    public List<UserInfo> findAllByTimeOrder() {

        List<UserInfo> userinfos = new ArrayList<>();

        SQLiteDatabase db = PPDBManager.getInstance().openDatabase();
        // The getString(0..2) calls below depend on this column order of id, account, password;
        // rows come latest time first.
        Cursor cursor = db.query(PPDBHelper.TABLE_NAME_USER, new String[]{"userid", "user_account", "password"}, "isuse=1", null, null, null, "time desc");

        // Rows whose userid is an empty string are skipped.
        while (cursor.moveToNext()) {
            // 判断userid是不是空的，如果是空的则跳过
            if(!cursor.getString(0).equals("")){
                UserInfo userinfo = new UserInfo();
                userinfo.setUid(cursor.getString(0));
                userinfo.setUserName(cursor.getString(1));
                userinfo.setPassword(cursor.getString(2));
                userinfos.add(userinfo);
            }

        }

        // If no in-use row has an id, an empty list is returned.
        cursor.close();
        PPDBManager.getInstance().closeDatabase();

        return userinfos;
    }


}
