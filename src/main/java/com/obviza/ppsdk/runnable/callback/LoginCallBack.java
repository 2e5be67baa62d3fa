/*
 * Relays login, login-failure and logout events to the game's user listener held by the core
 * singleton, posting each callback to the core's handler. The activity stored by set is used only
 * when a login succeeds, to show the float before the game is told, so set must be called before
 * notifyLoginSuccess. run is empty; the class serves as a holder for that activity, and set
 * returns it typed as Runnable.
 */
package com.obviza.ppsdk.runnable.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.listener.PPGameUserListener;
import com.obviza.ppsdk.model.PPGameUserInfo;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.sdk.LogUtil;

public class LoginCallBack implements Runnable {
    private Activity activity;

    /**
     * errorCode is only logged; the listener receives loginCancel with the message alone, so
     * failure and cancel look the same to the game.
     */
    public void notifyLoginFailed(int errorCode, final String msg) {
        final PPGameUserListener userListener = PPSDKCore.getInstance().getUserListener();
        if (userListener != null) {
            LogUtil.e("notifyLoginFailed:" + errorCode);
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    userListener.loginCancel(msg);
                    LogUtil.e("================通知Game登录失败================");
                }
            });
        } else {
            LogUtil.e("================通知Game登录失败 Listener未设置================");
        }
    }

    /**
     * Builds the game's user object from the login result: the app id from Config, the uid, the
     * session id in two positions, the user name, a fixed status text, two empty fields and the
     * bind-phone flag.
     */
    public void notifyLoginSuccess(final UserInfo loginInfo) {
        final PPGameUserListener userListener = PPSDKCore.getInstance().getUserListener();
        if (userListener != null) {
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Shows the float before loginSuccess, using the activity from set; it is null
                    // if set was never called.
                    PPSDKCore.getInstance().showFloat(activity);
                    userListener.loginSuccess(
                            new PPGameUserInfo(
                                    Config.gameAppInfo.getAppId(),
                                    loginInfo.getUid(),
                                    loginInfo.getSessionid(),
                                    "",
                                    loginInfo.getSessionid(),
                                    loginInfo.getUserName(),
                                    "Login Success",
                                    "",
                                    loginInfo.getIsBindPhone()));
                    LogUtil.e("================通知Game登录成功================");
                }
            });
        } else {
            LogUtil.e("================通知Game登录成功失败 Listener未设置================");
        }
    }

    /**
     * Resets the current user on the caller's thread, before the posted task runs, and only when a
     * listener exists and the uid is non-empty; the core's stored user info is cleared later on
     * the handler thread, just before logout is delivered.
     */
    public void notifyLogout() {
        final PPGameUserListener userListener = PPSDKCore.getInstance().getUserListener();
        if (userListener != null) {
            if (!TextUtils.isEmpty(Constant.CURRENT_USER.getUid())) {
                Constant.CURRENT_USER = new UserInfo();
            }
            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PPSDKCore.cleanUserInfo();
                    userListener.logout();
                    LogUtil.e("================通知Game用户退出================");
                }
            });
        } else {
            LogUtil.e("================通知Game用户退出失败 Listener未设置================");
        }
    }

    public Runnable set(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void run() {
    }
}
