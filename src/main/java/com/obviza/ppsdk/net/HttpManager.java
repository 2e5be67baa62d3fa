/*
 * Process-wide HTTP helper built on one OkHttpClient with 60-second connect and read timeouts. A
 * logging interceptor is added only in debug builds. post sends a form-encoded request
 * asynchronously, optionally showing a loading popup, and can decode the response body before
 * parsing it as JSON. It then reports through RequestListener on the PPSDKCore handler, with
 * success for a code of 1 or 200 and failure codes -1100 and -1099 for network and parse problems.
 * The addCommon helpers attach device, client and game sub-objects to a caller's JsonObject.
 */
package com.obviza.ppsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.utils.AppUtil;
import com.obviza.ppsdk.utils.ContextUtil;
import com.obviza.ppsdk.utils.DeviceUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {
    /**
     * One client is shared by every post call, so the timeouts and interceptor apply to all
     * requests.
     */
    private final OkHttpClient okHttpClient;
    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static HttpManager httpManager;

    /**
     * The interceptor has to be added to the builder before build(), because the finished client
     * takes no new interceptors.
     */
    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        addLogInterceptor(builder);
        okHttpClient = builder.build();
    }

    /**
     * Double-checked locking on Object.class, so the constructor runs only on the first call that
     * finds the field null.
     */
    public static HttpManager getInstance() {
        if (httpManager == null) {
            synchronized (Object.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;

    }

    /**
     * LogUtil.isDebug is read once, when the singleton is built, so changing it later neither adds
     * nor removes logging.
     */
    private void addLogInterceptor(OkHttpClient.Builder builder) {
        if (LogUtil.isDebug) {
            builder.addInterceptor(getLogInterceptor());
        }
    }

    /**
     * Sends each message to LogUtil.e under the tag HTTP at level BODY, and catches exceptions
     * from the logger so logging cannot break a request.
     */
    private Interceptor getLogInterceptor() {
        HttpLogerInterceptor httpLoggingInterceptor = new HttpLogerInterceptor(new HttpLogerInterceptor.Logger() {
            @Override
            public void log(String message) {
                try {
                    LogUtil.e("HTTP", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        httpLoggingInterceptor.setLevel(HttpLogerInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * Each path through the response handling posts exactly one call to callBack on the PPSDKCore
     * handler. params must not be null, because keySet() is called on it directly. A null or empty
     * loadingText shows no popup. When isEncrypt is true, the body goes through
     * StringUtil.jsonDecoder before JSON parsing.
     */
    public void post(Context context, String url, Map<String, String> params, String loadingText, boolean isEncrypt,
                     final RequestListener callBack) {
        LoadingPopupView splashLoadingPopupView = null;
        if (!TextUtils.isEmpty(loadingText)) {
            splashLoadingPopupView = new XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                    .isRequestFocus(false) //输入框不抢占焦点，默认是true
                    .borderRadius(15)
                    .asLoading(loadingText);
            splashLoadingPopupView.show();
        }

        // Form fields are added in the map's iteration order.
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        final FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // The anonymous callbacks can capture only an effectively final variable, and
        // splashLoadingPopupView is reassigned above, so it is copied here; the copy may be null.
        final LoadingPopupView finalLoadingPopupView = splashLoadingPopupView;
        // enqueue returns at once, and OkHttp runs these callbacks on a background thread, which
        // is why every popup change and listener call is posted to the handler.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败
                LogUtil.d(e.toString());
                // This dismiss and the failure callback are posted to the same handler used in
                // onResponse.
                PPSDKCore.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalLoadingPopupView != null) {
                            finalLoadingPopupView.dismiss();
                        }
                        // An I/O failure is reported as -1100 with an empty description.
                        callBack.onFailure(-1100, "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The dismiss is posted before any result callback on the same handler, so the
                    // popup closes before the listener runs.
                    if (finalLoadingPopupView != null) {
                        PPSDKCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                finalLoadingPopupView.dismiss();
                            }
                        });
                    }

                    ResponseBody body = response.body();
                    // A missing body is reported as -1099, with a message distinct from the parse
                    // failure below.
                    if (body == null) {
                        LogUtil.e("response body empty:");
                        PPSDKCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(-1099, "数据发送异常:-1099");
                            }
                        });
                        return;
                    }
                    // string() reads the whole body in one go.
                    String bodyStr = body.string();
                    if (isEncrypt) {
                        bodyStr = StringUtil.jsonDecoder(bodyStr);
                    }
                    LogUtil.d("接口返回-------", bodyStr);
                    // A body that is not a JSON object, or has no "code", throws here or on the
                    // next line and lands in the catch below. For example, an empty body makes
                    // fromJson return null, and the get call then throws.
                    final JsonObject jsonObject = new Gson().fromJson(bodyStr, JsonObject.class);
                    final int code = jsonObject.get("code").getAsInt();
                    // For example, {"code":200} gives onSuccess with the whole object,
                    // {"code":0,"msg":"bad"} gives onFailure(0, "bad"), and {"code":5} gives
                    // onFailure(5, "错误码:5").
                    if (code == 1 || code == 200) {
                        PPSDKCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(jsonObject);
                            }
                        });
                    } else {
                        String msg = "";
                        if (jsonObject.has("msg")) {
                            // A "msg" whose value is JSON null throws from getAsString and ends in
                            // the -1099 parse failure.
                            msg = jsonObject.get("msg").getAsString();
                        }
                        if (TextUtils.isEmpty(msg)) {
                            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onFailure(code, "错误码:" + code);
                                }
                            });
                        } else {
                            // Copied into a final local so the runnable can capture it.
                            String finalMsg = msg;
                            PPSDKCore.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onFailure(code, finalMsg);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading, decoding or parsing ends here and
                    // becomes -1099.
                    e.printStackTrace();
                    LogUtil.e("parse json ex:", e.toString());
                    PPSDKCore.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(-1099, "数据解析异常:-1099");
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds mobileInfo from DeviceUtil using the ContextUtil context; JsonObject.add replaces any
     * existing mobileInfo member.
     */
    public void addCommonDeviceInfo(JsonObject object) {
        JsonObject mobileInfo = new JsonObject();
        mobileInfo.addProperty("imei", DeviceUtil.getDeviceID(ContextUtil.getContext()));
        mobileInfo.addProperty("oaid", DeviceUtil.getOaid(ContextUtil.getContext()));
        mobileInfo.addProperty("android_id", DeviceUtil.getAndroidId(ContextUtil.getContext()));
        object.add("mobileInfo", mobileInfo);
    }

    /**
     * Reads Config.gameAppInfo, so it must be set before this is called.
     */
    public void addCommonAppInfo(JsonObject object) {
        JsonObject clientObject = new JsonObject();
        clientObject.addProperty("productId", Config.gameAppInfo.getAppId());
        clientObject.addProperty("package_name", AppUtil.getPackageName(ContextUtil.getContext()));
        clientObject.addProperty("app_name", AppUtil.getAppName(ContextUtil.getContext()));
        clientObject.addProperty("app_version", AppUtil.getVersionName(ContextUtil.getContext()));
        object.add("clientInfo", clientObject);
    }

    /**
     * Stores the channel from Config.gameAppInfo under the key coopid inside gameInfo.
     */
    public void addCommonCoopInfo(JsonObject object) {
        JsonObject gameInfo = new JsonObject();
        gameInfo.addProperty("coopid", Config.gameAppInfo.getChannel());
        object.add("gameInfo", gameInfo);
    }
}
