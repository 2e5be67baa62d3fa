/*
 * Callback for an HTTP check request, with a success and a failure outcome, each given a result
 * string.
 */
package com.obviza.sdk;

public interface IResponseCallBack {
    void onCheckSuccess(String result);
    void onCheckFailed(String result);
}
