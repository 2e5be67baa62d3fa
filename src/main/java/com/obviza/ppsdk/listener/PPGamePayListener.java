/*
 * Payment callback for the game: the final sdkPayFinish logs the message and posts payFinish to
 * PPSDKCore's handler, so subclasses run on that handler's thread.
 */
package com.obviza.ppsdk.listener;

import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.sdk.LogUtil;

public abstract class PPGamePayListener {

    public final void sdkPayFinish(final String msg) {
        PPSDKCore.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("=====通知Game支付结束: " + msg);
                payFinish(msg);
            }
        });
    }

    protected abstract void payFinish(String msg);

}
