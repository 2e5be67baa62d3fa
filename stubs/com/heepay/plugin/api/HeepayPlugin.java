// Stand-in for the Heepay payment plug-in (a billing service that is not here): pay() opens the plug-in's
// screen, which returns to the caller's onActivityResult with RESULT_CODE and respCode "-1" (not paid).
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class HeepayPlugin {
    /** The result code the plug-in answers with; the extras respCode and respMessage say how the payment ended. */
    public static final int RESULT_CODE = 4128;
    static final int REQUEST_CODE = 4128;

    /** tranInfo is "token_id,agent_id,billno,paytype". */
    public static void pay(Activity activity, String tranInfo) {
        Intent intent = new Intent(activity, PluginActivity.class);
        intent.putExtra("tranInfo", tranInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
