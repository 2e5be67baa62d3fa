/*
 * Hands a payment to HeepayPlugin and turns its outcome into a PayListener status for the caller.
 * onCreate reads the token, agent, bill number and pay type from the Intent, joins them with
 * commas and starts the plugin. onActivityResult maps the plugin's respCode to a status and always
 * closes the screen.
 */
package com.belnedor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.heepay.plugin.api.HeepayPlugin;
import com.belnedor.sdk.center.GMcenter;

/*
 * 汇付宝接入
 */
@SuppressLint("Registered")
public class HeePayActivity extends Activity {

	private String paytype;
	private String cporderid;
	private GMcenter gMcenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String token_id = extras.getString("token_id");
		String agent_id = extras.getString("agent_id");
		String billno = extras.getString("billno");
		paytype = extras.getString("paytype");
		cporderid = extras.getString("cporderid");
		String tran_info = token_id + "," + agent_id + "," + billno + ","
				+ paytype;
		// The token must exist, be longer than 3 characters and contain "_": "ab_cd" passes, but
		// "a_b" fails. On failure, "-1" is reported with the token itself and the screen closes
		// without starting the plugin.
		if (token_id == null || token_id.length() <= 3
				|| !token_id.contains("_")) {// 失败
			GMcenter.getPayListener().paySuccessed("-1", token_id);
			finish();
		} else {
			gMcenter = GMcenter.getInstance(this);
			// The plugin's outcome comes back through onActivityResult.
			HeepayPlugin.pay(this, tran_info);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4128 is read. respCode "01" maps to "1", "00" to "2" and "-1" to "-1",
		// each sent with cporderid. Any other code reports nothing, but the screen still closes.
		if (resultCode == 4128) {
			String resultpayCode = data.getExtras().getString("respCode");
			String payMessasge = data.getExtras().getString("respMessage");
			if (!TextUtils.isEmpty(resultpayCode)) {
				if ("01".equals(resultpayCode)) {
					GMcenter.getPayListener().paySuccessed("1", cporderid);
				}
				if ("00".equals(resultpayCode)) {
					GMcenter.getPayListener().paySuccessed("2", cporderid);
				}
				if ("-1".equals(resultpayCode)) {
					GMcenter.getPayListener().paySuccessed("-1", cporderid);
				}
			}
		}
		finish();
	}
}
