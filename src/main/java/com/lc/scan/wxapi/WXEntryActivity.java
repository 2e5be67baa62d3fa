/*
 * Receives callbacks from the WeChat open SDK and shows their contents as toasts. Both onCreate
 * and onNewIntent hand the launching intent to a new API object. That object calls onReq for
 * requests started inside WeChat and onResp for replies to requests this app sent. Nothing is
 * returned to a caller; each outcome only reaches the user as toast text.
 */
package com.lc.scan.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with a null app id only to parse the intent; this activity is
        // the event handler, so results arrive through onReq or onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch when the activity is reused
        // instead of recreated.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Toast.makeText(this,"openid = " + req.openId,Toast.LENGTH_SHORT).show();
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Toast.makeText(this,"COMMAND_GETMESSAGE_FROM_WX",Toast.LENGTH_SHORT).show();

                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:

                Toast.makeText(this,"COMMAND_LAUNCH_BY_WX",Toast.LENGTH_SHORT).show();

                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

                Toast.makeText(this,"COMMAND_SHOWMESSAGE_FROM_WX",Toast.LENGTH_SHORT).show();

                break;
            default:

                break;
        }

    }

    @Override
    public void onResp(BaseResp resp) {
        Toast.makeText(this,"openid = " + resp.openId,Toast.LENGTH_SHORT).show();

        // Type 1 is treated as an auth reply, so the cast to SendAuth.Resp happens only in that
        // case, to read its code.
        if (resp.getType() == 1) {
            Toast.makeText(this,"code = " + ((SendAuth.Resp) resp).code,Toast.LENGTH_SHORT).show();
        }


        // Maps the SDK error code to 0 for success, 1 for user cancel, 2 for denied auth and 3 for
        // any other code; for example, a failed send falls to default and shows "3".
        int status = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                status = 0;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                status = 1;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                status = 2;
                break;
            default:
                status = 3;
                break;
        }
        Toast.makeText(this,String.valueOf(status),Toast.LENGTH_LONG).show();

    }
}
