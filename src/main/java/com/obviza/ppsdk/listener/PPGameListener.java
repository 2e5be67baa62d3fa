/*
 * Base class the game extends to hear SDK events. Each public final sdk method logs the event and
 * then calls the matching hook, so subclasses override only the protected hooks. initSuccess,
 * initFailed and exitGame must be written; privacyAgree and startPermission do nothing unless
 * overridden.
 */
package com.obviza.ppsdk.listener;

import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.sdk.LogUtil;

public abstract class PPGameListener {

    public final void sdkInitSuccess(String msg) {
        LogUtil.e("=====通知Game初始化成功: " + msg);
        initSuccess(msg);
    }

    public final void sdkInitFailed(String code, String msg) {
        LogUtil.e("=====通知Game初始化失败code: "+ code + ", msg: " + msg);
        initFailed(code, msg);
    }

    public final void sdkExitSuccess(final String msg) {
        // Unlike the other events, exit is posted to PPSDKCore's handler, so exitGame runs later
        // on that handler's thread, not on the caller's.
        PPSDKCore.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("=====通知Game退出游戏: " + msg);
                exitGame(msg);
            }
        });
    }

    public final void sdkPrivacyAgree() {
        LogUtil.e("=====通知Game同意隐私协");
        privacyAgree();
    }

    public final void sdkStartPermission() {
        LogUtil.e("=====通知Game开始申请权限");
        startPermission();
    }

    protected abstract void initSuccess(String msg);

    protected abstract void initFailed(String code, String msg);

    protected abstract void exitGame(String msg);

    protected void privacyAgree() {}

    protected void startPermission() {}

}
