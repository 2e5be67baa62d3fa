/*
 * Sends registration, login, role, level and payment events to the Umeng analytics and game agent.
 * initUMeng stores the Context that every later event call passes along, so it must run before
 * them. The static sUserID and sOrderID fields act as a gate: the payment-success methods report
 * only while both are non-empty. onPaySuccess clears the gate after reporting, while
 * onPaySuccessinter leaves it set.
 */
package com.belnedor.sdk.center;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UMUtils {
    /**
     * Set only by initUMeng; event methods called before it pass null.
     */
    private static Context mContext = null;
    public static String sUserID = "";
    public static String sOrderID = "";
    public static int sAmount = 0;

    /**
     * Logging and encryption are switched on, and the game scenario type is set, before
     * UMConfigure.init receives the key and channel.
     */
    public static void initUMeng(Context context, String UMENG_APP_KEY, String UMENG_CHANNEL) {
        Log.e("UMeng", "initUMeng:" + UMENG_APP_KEY);
        mContext = context;
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        UMGameAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.init(mContext);
        UMConfigure.init(mContext, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onRegister(String USERID) {
        Log.e("UMeng", "UMeng onRegister");
        Map<String, String> map = new HashMap<>();
        map.put("userid", USERID);
        MobclickAgent.onEvent(mContext, "register", map);
        // The same payload is sent under two event names, "register" and "__register".
        MobclickAgent.onEvent(mContext, "__register", map);
    }

    public static void onLogin(String USERID) {
        Log.e("UMeng", "UMeng onLogin");
        Map<String, String> map = new HashMap<>();
        map.put("userid", USERID);
        MobclickAgent.onProfileSignIn(USERID);
        MobclickAgent.onEvent(mContext, "__login", map);
    }

    public static void onCreateRole(String ROLENAME, String ROLEID) {
        Log.e("UMeng", "UMeng onCreateRole");
        Map<String, String> map = new HashMap<>();
        map.put("role", ROLENAME);
        map.put("serverid", ROLEID);
        MobclickAgent.onEvent(mContext, "__create_role", map);
    }

    public static void onLvlUp(String LEVEL) {
        Log.e("UMeng", "UMeng onLvlUp");
        // Integer.parseInt throws NumberFormatException for a non-numeric or empty level, for
        // example "10a".
        UMGameAgent.setPlayerLevel(Integer.parseInt(LEVEL));
    }

    public static void onStartPay(String USERID, String ORDER, int AMOUNT) {
        Log.e("UMeng", "UMeng onStartPay");
        Map map = new HashMap();
        map.put("userid", USERID);
        map.put("orderid", ORDER);
        // For AMOUNT 6 the item becomes "600元宝" and amount "6"; AMOUNT above about 21 million
        // overflows the int.
        int realAmount = AMOUNT * 100;
        map.put("item", realAmount + "元宝");
        map.put("amount", String.valueOf(AMOUNT));
        MobclickAgent.onEvent(mContext, "__submit_payment", map);
    }

    public static void onPaySuccess(String USERID, String ORDER, int AMOUNT) {
        Log.e("UMeng", "UMeng onPaySuccess222");
        // The gate fields only decide whether a report is sent; the map and the exchange call use
        // the method's own arguments, not the stored values.
        if (!TextUtils.isEmpty(sUserID) && !TextUtils.isEmpty(sOrderID)) {
            Map map = new HashMap();
            map.put("userid", USERID);
            map.put("orderid", ORDER);
            int realAmount = AMOUNT * 100;
            map.put("item", realAmount + "元宝");
            map.put("amount", String.valueOf(AMOUNT));
            // Passes the amount, "CNY", the scaled value, a source code of 9 and the order ID; for
            // AMOUNT 6 that is exchange(6, "CNY", 600, 9, ORDER).
            UMGameAgent.exchange(AMOUNT, "CNY", realAmount, 9, ORDER);
            MobclickAgent.onEvent(mContext, "__finish_payment", map);

            sUserID = "";
            sOrderID = "";
            sAmount = 0;
        }
    }
    /**
     * Same report as onPaySuccess but with source code 2, and the gate fields are not cleared, so
     * repeated calls keep reporting while they stay set.
     */
    public static void onPaySuccessinter(String USERID, String ORDER, int AMOUNT) {
        Log.e("UMeng", "UMeng onPaySuccessinter222");
        if (!TextUtils.isEmpty(sUserID) && !TextUtils.isEmpty(sOrderID)) {
            Map map = new HashMap();
            map.put("userid", USERID);
            map.put("orderid", ORDER);
            int realAmount = AMOUNT * 100;
            map.put("item", realAmount + "元宝");
            map.put("amount", String.valueOf(AMOUNT));
            UMGameAgent.exchange(AMOUNT, "CNY", realAmount, 2, ORDER);
            MobclickAgent.onEvent(mContext, "__finish_payment", map);
        }
    }
}
