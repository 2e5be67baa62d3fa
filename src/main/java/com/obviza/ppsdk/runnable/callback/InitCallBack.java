/*
 * Relays init-stage events to the game's listener held by the core singleton. Each method reads
 * the listener on the calling thread and, if it is set, posts the callback to the core's handler,
 * so the game is notified on that handler's thread rather than the caller's. With no listener,
 * each method only logs and the event is dropped.
 */
package com.obviza.ppsdk.runnable.callback;

import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.listener.PPGameListener;
import com.obviza.sdk.LogUtil;

public class InitCallBack {

    /**
     * Records a successful init before telling the game, both inside the posted task, so the
     * listener sees the result already stored; with no listener the result is never set.
     */
    public void notifyGameInitSuccess(String msg) {
        final PPGameListener gameListener = PPSDKCore.getInstance().getGameListener();
        if (gameListener != null) {
            LogUtil.e("notifyGameInitSuccess:" + msg);
            // The listener was captured before posting, so a listener replaced meanwhile does not
            // receive this event.
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PPSDKCore.getInstance().setInitResult(true);
                    gameListener.sdkInitSuccess(msg);
                }
            });
        } else {
            LogUtil.e("================通知Game初始化失败 Listener未设置================");
        }
    }

    /**
     * Stores a failed init result on the handler thread, then passes code and message unchanged to
     * sdkInitFailed.
     */
    public void notifyGameInitFailed(final String code, final String msg) {
        final PPGameListener gameListener = PPSDKCore.getInstance().getGameListener();
        if (gameListener != null) {
            LogUtil.e("notifyGameInitFailed:" + code);
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PPSDKCore.getInstance().setInitResult(false);
                    gameListener.sdkInitFailed(code, msg);
                }
            });
        } else {
            LogUtil.e("================通知Game初始化失败 Listener未设置================");
        }
    }

    /**
     * Tells the game the privacy agreement was accepted; unlike the init methods, no result is
     * stored in the core.
     */
    public void notifyPrivacyAgreeSuccess() {
        final PPGameListener gameListener = PPSDKCore.getInstance().getGameListener();
        if (gameListener != null) {
            LogUtil.e("notifyPrivacyAgreeSuccess");
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    gameListener.sdkPrivacyAgree();
                }
            });
        } else {
            LogUtil.e("================通知Game初始化失败 Listener未设置================");
        }
    }


    /**
     * Tells the game the permission request is starting, through the same posted-callback path as
     * the other methods.
     */
    public void notifyStartRequestPermission() {
        final PPGameListener gameListener = PPSDKCore.getInstance().getGameListener();
        if (gameListener != null) {
            LogUtil.e("notifyStartRequestPermission");
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    gameListener.sdkStartPermission();
                }
            });
        } else {
            LogUtil.e("================通知Game初始化失败 Listener未设置================");
        }
    }

}
