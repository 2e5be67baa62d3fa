/*
 * Activity that takes OpenSDK callbacks for this package. onCreate and onNewIntent both hand the
 * current intent to a new IWXAPI with this activity as handler, which then calls onReq or onResp.
 * Each callback only shows toasts: the openid, the request type, or for an auth response its code
 * and a number for the error code.
 */
package com.garrofen.sczg2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
    @Override


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);


    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent() afterwards returns it and not the intent that
        // first started the activity.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    
    }
	@Override
	public void onReq(BaseReq arg0) {
		// This openid toast is shown for every request, whatever its type.
		Toast.makeText(this, "openid = " + arg0.openId, Toast.LENGTH_SHORT).show();
		switch (arg0.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
			break;
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			Toast.makeText(this, "COMMAND_LAUNCH_BY_WX", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		//resp是微信发送给第三方应用的结果，根据resp中的errcode字段来解析相应的情况，具体的错误码的定义，请参见微信的文档
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
		// Only auth responses are cast to SendAuth.Resp, which is why the type is checked first.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
		}
		
		int ret = 0;
		// Turns the error code into a number: ERR_OK is 0, a user cancel 1, an auth denial 2, and
		// every other code 3.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ret = 0;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ret = 1;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ret = 2;
			break;
		default:
			ret = 3;
			break;
		}
		Toast.makeText(this, String.valueOf(ret), Toast.LENGTH_LONG).show();
	}


}
