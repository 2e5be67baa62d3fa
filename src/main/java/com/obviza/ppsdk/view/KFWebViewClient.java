/*
 * Routes link navigation inside a WebView: URLs with the weixin or mqq scheme prefixes are handed
 * to PPUtil with the held Activity, and every other URL is reloaded into the same WebView. Both
 * shouldOverrideUrlLoading overloads repeat the same prefix checks, so any change must go into
 * both. Page lifecycle events are only logged.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;

public class KFWebViewClient extends WebViewClient {
    private static final String TAG = "KFWebViewClient";

    /**
     * Passed to PPUtil as the context for opening an external app; it is never null-checked.
     */
    private Activity mActivity;

    public KFWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.e("onPageFinished");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        LogUtil.e( "onLoadResource");
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("weixin://dl/business/")) {
            PPUtil.openWeixin(mActivity, url);
            return true;
        } else if (url.startsWith("mqqwpa://im/chat") || url.startsWith("mqqopensdkapi://bizAgent")) {
            PPUtil.openQQClient(mActivity, url);
            return true;
        } else {
            // Loading manually and returning true keeps every ordinary link inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String url = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = webResourceRequest.getUrl().toString();
        } else {
            // On older platform levels, the request's own toString is used as the URL.
            url = webResourceRequest.toString();
        }
        // Only an empty URL returns false and is left to the WebView's default handling.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (url.startsWith("weixin://dl/business/")) {
                PPUtil.openWeixin(mActivity, url);
                return true;
            } else if (url.startsWith("mqqwpa://im/chat") || url.startsWith("mqqopensdkapi://bizAgent")) {
                PPUtil.openQQClient(mActivity, url);
                return true;
            } else {
                webView.loadUrl(url);
                return true;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.e(TAG,  "onReceivedError");
    }
}
