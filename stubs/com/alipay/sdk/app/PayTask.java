// Stand-in for the Alipay client's pay task. The Alipay app is a billing service that is not here:
// every payment ends as cancelled by the user (resultStatus 6001), never as paid (9000).
// pay() gives the text form resultStatus={..};result={..};memo={..}, payV2() the same as a map.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String NOT_PAID_STATUS = "6001";
    private static final String NOT_PAID_MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showLoading are ignored here, while the Alipay SDK sends the order to the
     * Alipay client.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + NOT_PAID_STATUS + "};result={};memo={" + NOT_PAID_MEMO + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", NOT_PAID_STATUS);
        result.put("result", "");
        result.put("memo", NOT_PAID_MEMO);
        return result;
    }
}
