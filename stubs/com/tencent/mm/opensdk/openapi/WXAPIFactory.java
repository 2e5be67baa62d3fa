// Stand-in for the WeChat OpenSDK's API factory. WeChat counts as installed only when the package
// com.tencent.mm is installed. What WeChat hands the app's entry activity travels as intent extras:
//   wx_type (int, a ConstantsAPI command), wx_openid;
//   a reply also carries wx_errcode (int, a BaseResp.ErrCode) and, for an auth reply, wx_code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Only checks that WeChat is installed; the OpenSDK also checks that the installed
            // WeChat is new enough for the API.
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                return false;
            }
            // Only the type, app id and caller travel; the request's own fields, such as a
            // PayReq's prepayId or sign, never go on the intent, and true only means WeChat was
            // launched, not that it took the request.
            intent.putExtra("wx_type", req.getType());
            intent.putExtra("wx_appid", appId);
            intent.putExtra("wx_caller", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("wx_type") || handler == null) {
                return false;
            }
            final int type = extras.getInt("wx_type");
            if (extras.containsKey("wx_errcode")) {
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString("wx_code");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = extras.getInt("wx_errcode");
                resp.openId = extras.getString("wx_openid");
                handler.onResp(resp);
            } else {
                BaseReq req = new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                req.openId = extras.getString("wx_openid");
                handler.onReq(req);
            }
            return true;
        }
    }
}
