/*
 * Callback for HttpManager.post: onSuccess receives the parsed JSON object when its code is 1 or
 * 200, and onFailure receives the code and a message.
 */
package com.obviza.ppsdk.net;

import com.google.gson.JsonObject;

/**
 * describe:https请求回调
 */

public interface RequestListener {

    void onSuccess(JsonObject result);

    void onFailure(int code, String errorDesc);
}
