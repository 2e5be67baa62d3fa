// Stand-in for the Alipay demo's PayResult: reads resultStatus out of the text PayTask.pay returns,
// resultStatus={..};result={..};memo={..}.
package com.alipay.sdk.pay.demo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    public String resultStatus;

    /**
     * Unlike the demo's, result and memo are not kept.
     */
    public PayResult(String rawResult) {
        Matcher m = RESULT_STATUS.matcher(rawResult == null ? "" : rawResult);
        if (m.find()) {
            resultStatus = m.group(1);
        }
    }
}
