/*
 * Fans out game events to every analytics backend configured in Config. A lazily created singleton
 * builds the backend list once in its constructor, so Config.trackingInfo must be filled before
 * the first getInstance; later changes to it add no backend. Each public event method logs and
 * then calls the same method on every backend in the order they were added. Payment details can
 * also be stored ahead through the setters and read back by the one-argument onPaySuccess.
 */
package com.obviza.ppsdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obviza.ppsdk.constant.Config;
import com.obviza.sdk.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PPTracking {
    private static final String TAG = "PPTracking";

    /**
     * Created once under a class lock; the outer null check skips the lock once it exists.
     */
    private static PPTracking instance;
    /**
     * Filled only by the constructor and never changed afterwards; with no backend configured it
     * stays empty and every event call does nothing.
     */
    private List<ITrackingInterface> trackingList;

    /**
     * Stored payment details for the one-argument onPaySuccess; they keep their last values,
     * initially 0 and empty, until set again.
     */
    private int amount = 0;
    private String payType = "";
    private String orderID = "";

    private PPTracking() {
        addTracking();
    }

    public static PPTracking getInstance() {
        if (instance == null) {
            synchronized (PPTracking.class) {
                if (instance == null) {
                    instance = new PPTracking();
                }
            }
        }
        return instance;
    }

    /**
     * Adds backends in a fixed order, ReYun, TouTiao, Kuaishou, then GDT, each only when its key
     * is non-empty; Kuaishou also needs an app name and GDT also needs a secret key, so a GDT app
     * id without a secret adds nothing.
     */
    private void addTracking() {
        if (trackingList == null) {
            trackingList = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(Config.trackingInfo.getRyAppKey())) {
            LogUtil.e("PPTrackingReYunTracking add ");
            ReYunTracking tracking = new ReYunTracking();
            trackingList.add(tracking);
        }

        if (!TextUtils.isEmpty(Config.trackingInfo.getTtAppKey())) {
            LogUtil.e("PPTrackingTouTiaoTracking add ");
            TouTiaoTracking tracking = new TouTiaoTracking();
            trackingList.add(tracking);
        }

        if (!TextUtils.isEmpty(Config.trackingInfo.getKsAppKey()) && !TextUtils.isEmpty(Config.trackingInfo.getKsAppName())) {
            LogUtil.e("PPTrackingKuaiShouTracking add ");
            KuaiShouTracking tracking = new KuaiShouTracking();
            trackingList.add(tracking);
        }

        if (!TextUtils.isEmpty(Config.trackingInfo.getGdtAppID()) && !TextUtils.isEmpty(Config.trackingInfo.getGdtSecretKey())) {
            LogUtil.e("PPTrackingGDTTracking add ");
            GDTTracking tracking = new GDTTracking();
            trackingList.add(tracking);
        }
    }


    /**
     * Each backend's init must run before its other events; this class does not check that.
     */
    public void init(Context context) {
        LogUtil.e("PPTracking init");
        for (ITrackingInterface iti : trackingList) {
            iti.init(context);
        }
    }

    public void onResume(Activity activity) {
        LogUtil.e("PPTracking onResume");
        for (ITrackingInterface iti : trackingList) {
            iti.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        LogUtil.e("PPTracking onPause");
        for (ITrackingInterface iti : trackingList) {
            iti.onPause(activity);
        }
    }

    public void onRegister(String registerMethod, String accountId) {
        LogUtil.e("PPTracking onRegister");
        for (ITrackingInterface iti : trackingList) {
            iti.onRegister(registerMethod, accountId);
        }
    }

    public void onLogin(String userId) {
        LogUtil.e("PPTracking onLogin");
        for (ITrackingInterface iti : trackingList) {
            iti.onLogin(userId);
        }
    }

    public void onCreateRole(String roleName) {
        LogUtil.e("PPTracking onCreateRole");
        for (ITrackingInterface iti : trackingList) {
            iti.onCreateRole(roleName);
        }
    }

    public void onRoleLevelUp(String roleName, int level) {
        LogUtil.e("PPTracking onRoleLevelUp");
        for (ITrackingInterface iti : trackingList) {
            iti.onRoleLevelUp(roleName, level);
        }
    }

    public void onEnterGame(String serverId) {
        LogUtil.e("PPTracking onEnterGame");
        for (ITrackingInterface iti : trackingList) {
            iti.onEnterGame(serverId);
        }
    }

    public void onCreateOrder(String orderId, int amount, String currency) {
        LogUtil.e("PPTracking onCreateOrder");
        for (ITrackingInterface iti : trackingList) {
            iti.onCreateOrder(orderId, amount, currency);
        }
    }

    /**
     * Uses the order id, amount and pay type stored through the setters, so they must be set
     * before this call, or the defaults 0 and empty are sent.
     */
    public void onPaySuccess(String currency) {
        LogUtil.e("PPTracking onPaySuccess");
        for (ITrackingInterface iti : trackingList) {
            iti.onPaySuccess(getOrderID(), getAmount(), currency, getPayType());
        }
    }

    /**
     * Passes the given values straight through and leaves the stored fields untouched.
     */
    public void onPaySuccess(String orderId, int amount, String currency, String payType) {
        LogUtil.e("PPTracking onPaySuccess");
        for (ITrackingInterface iti : trackingList) {
            iti.onPaySuccess(orderId, amount, currency, payType);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
