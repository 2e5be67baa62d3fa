/*
 * Full-screen popup that shows a web page with a close image that dismisses it. The page is the
 * agreement URL from Config, or the URL given to the second constructor. initView must run before
 * initListener, because the click listener is set on popImage, which initView looks up.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obviza.ppsdk.base.BaseFullScreenPopupview;
import com.obviza.ppsdk.constant.Config;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;

public class AgreementView extends BaseFullScreenPopupview {

    private static final String TAG = "AgreementView";
    private WebView webView;

    private ImageView popImage;
    private String url = Config.AGREEMENT_URL;

    public AgreementView(Activity context) {
        super(context);
    }

    /**
     * The given url replaces the Config default before initView reads it.
     */
    public AgreementView(Activity context,String url) {
        super(context);
        this.url= url;
    }

    @Override
    public void  initView() {
        LogUtil.e("AgreementView: initView");
        webView = (WebView) findViewById(PPUtil.findId(activity, "", ""));
        popImage = (ImageView) findViewById(PPUtil.findId(activity, "", ""));


        // JavaScript is enabled so that script-driven pages render, and the default WebViewClient
        // keeps navigation inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置H5页面跳转在WebView中
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

    }

    @Override
    public void initListener() {
        popImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

    }

    @Override
    public String getLayoutName() {
        // Layout name for this popup.
        return "pop_window_web_layout";
    }

}
