// Stand-in for the SMC pay client. Payments go through the SMC plug-in app, a billing service that
// is never installed here, so every payment is reported back as not paid.
package com.zaltedex.smc.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;

import org.json.JSONException;
import org.json.JSONObject;

public class SMCPaymentClient {

    public static void performPay(Activity activity, final AbstractPaymentCallback callback, JSONObject order,
                                  Stage stage) {
        Constant.setTargetStage(stage);
        final JSONObject result = new JSONObject();
        try {
            result.put("transStatus", "00");
            result.put("msg", "SMC pay service is not installed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.finish(result.toString());
            }
        });
    }
}
