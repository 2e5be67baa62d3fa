// Stand-in for the Heepay payment plug-in's screen: no payment can be made here, so it answers "not paid".
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("respCode", "-1");
        result.putExtra("respMessage", "未支付");
        setResult(HeepayPlugin.RESULT_CODE, result);
        finish();
    }
}
