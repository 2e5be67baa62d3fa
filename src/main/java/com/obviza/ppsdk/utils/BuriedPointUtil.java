/*
 * Sends one-time analytics step reports over HTTP GET. A step name or parameter map is checked
 * against first-launch and app configuration, filled with account and device fields, encoded into
 * a query string and sent asynchronously through a shared OkHttp client. The static client is
 * built by the private constructor. That constructor runs once, when the eagerly created singleton
 * is initialised at class load, so the client exists before any send.
 */
package com.obviza.ppsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.reyun.tracking.sdk.Tracking;

import com.obviza.sdk.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BuriedPointUtil {

    private static OkHttpClient okHttpClient;

    private static BuriedPointUtil instance = new BuriedPointUtil();

    /**
     * Timeouts of 60 seconds apply to read, connect and write for every report.
     */
    private BuriedPointUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

    }

    public static BuriedPointUtil getInstance() {
        return instance;
    }

    /**
     * Wraps the step name as the required stepInfo entry and delegates to the map overload.
     */
    public void sendBuriedPoint(Context context, String stepInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("stepInfo", stepInfo);
        sendBuriedPoint(context, params);
    }

    /**
     * The caller's map is modified in place: account and device fields are added, overwriting any
     * pid, appid or device keys already present. A report is dropped, apart from a log, unless
     * this is the first launch, both app identifiers are set and stepInfo is present.
     */
    public void sendBuriedPoint(Context context, Map<String, String> params) {
        // 只在首次启动时上报
        if (!Config.ISFirstLaunch) {
            LogUtil.e("sendBuriedPoint return , not firstlaunch");
            return;
        }
        if (TextUtils.isEmpty(Config.APPID) || TextUtils.isEmpty(Config.PID)) {
            LogUtil.e("sendBuriedPoint return , empty appid or pid");
            return;
        }

        if (!params.containsKey("stepInfo")) {
            LogUtil.e("sendBuriedPoint error: empty stepInfo");
            return;
        }

        // A caller-supplied account wins; otherwise the logged-in uid is used, falling back to the
        // Android ID when it is empty.
        if (!params.containsKey("account")) {
            String account = Constant.CURRENT_USER.getUid();
            if (!TextUtils.isEmpty(account)) {
                params.put("account", account);
            } else {
                params.put("account", DeviceUtil.getAndroidId(context));
            }
        }

        params.put("pid", Config.PID);
        params.put("appid", Config.APPID);
        params.put("idfa", DeviceUtil.getImei(context));
        params.put("", DeviceUtil.getAndroidId(context));
        params.put("deviceID", DeviceUtil.getDeviceID(context));
        params.put("phoneModel", android.os.Build.MODEL);
        params.put("phoneSystem", Build.VERSION.RELEASE);
        params.put("rydeviceid", Tracking.getDeviceId());
        params.put("appversion", AppUtil.getVersionName(context));

        String url = "https://sdk.vendor-one.example/servertool/for_account_sdk.aspx?" + getRequestData(params, "utf-8").toString();
        LogUtil.e("sendBuriedPoint url:" + url);
        sendGetRequest(url);
    }

    /**
     * Values are URL-encoded and keys are not, and HashMap iteration means parameter order is not
     * fixed. Example: a map holding only stepInfo with value "a b" gives stepInfo=a+b once the
     * trailing ampersand is removed. Any exception ends the loop, and the text built so far is
     * returned.
     */
    private StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Returns at once; the callbacks run later on an OkHttp worker thread and only log the
     * outcome.
     */
    private void sendGetRequest(String url) {
        Request request = new Request.Builder().url(url).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("sendBuriedPoint failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    String responseData = body.string();
                    LogUtil.e("sendBuriedPoint success:" + responseData);
                } else {
                    LogUtil.e("sendBuriedPoint success, empty body");
                }
            }
        });
    }

}
