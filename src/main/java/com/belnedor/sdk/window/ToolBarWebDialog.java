/*
 * Shows the SDK's full-screen web pages in a WebView inside a Dialog that is built in code:
 * account center, gift packs, forum, more games, payment history, payment, and Weibo or QQ OAuth
 * login. A setParam overload stores the action and the order fields, rebuilds the view, sets the
 * toolbar title and calls showWindow, which opens the Dialog and loads a URL built from the action
 * and the saved session id. The WebViewClient scans each navigation URL for markers and posts
 * numeric codes to mHandler, which runs the payment and login steps on the handler's thread.
 * Network replies arrive in onSuccess and onError, keyed by request type, and go back through the
 * same handler. One shared instance reads static Activity and Context fields, so getInstance must
 * run before the constructor or any other member.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;
import com.zaltedex.smc.sdk.vo.OrderInfo;
import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.ShowListener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.DownloadFile;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DialogFragment that mostly shows its own Dialog through showWindow, and a request listener
 * whose onSuccess and onError receive the MarketAPI replies it starts. onShow and onHide come from
 * ShowListener and let the host re-show or hide the page.
 */
public class ToolBarWebDialog
        extends DialogFragment implements ApiAsyncTask.ApiRequestListener, ShowListener {
    /**
     * The Dialog on screen, created anew by createPopWindow on each showWindow and null before the
     * first one. Most paths call hide rather than dismiss, so the same object can be shown again
     * by onShow.
     */
    private Dialog dialog = null;
    /**
     * The root layout from initUI. refreshWebView rebuilds it, and createPopWindow sets it as the
     * Dialog content, so it must be rebuilt before showWindow runs.
     */
    private View windoeView = null;
    /**
     * Set on every getInstance call and read by the constructor and most methods, so it is the
     * Activity of the latest getInstance call.
     */
    private static Activity mActivity;
    /**
     * The application context of mActivity, used for preferences, toasts, network requests and
     * starting activities with FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context mContext;
    /**
     * Points at the holder's single instance after getInstance. onHide sets it to null, but the
     * next getInstance sets it again to the same object.
     */
    private static ToolBarWebDialog instance = null;
    /**
     * Selects the URL in createWebViewUrl and the title in setTitle. Both compare it with equals,
     * so it must be non-null before showWindow.
     */
    private String act;
    /**
     * The QQ access token cut out of the request-type 31 reply. Request type 32 later hands it to
     * requestQQAuthLogin together with the openid.
     */
    private String access_token;
    private String sessionid;
    private String payInfo = "";
    /**
     * The order fields from the eight- and nine-argument setParam. They are appended as they are
     * to the pay URL; cporderid also drives check_order, the back-key order check and the success
     * report.
     */
    private int isuse;
    private float money;
    private String productname;
    private String serverId;
    private String charId;
    private String cporderid;
    private String callbackInfo;
    private GMcenter gMcenter;
    private final String errorHtml = "Page not found !";
    private TextView textTitle;
    private TextView parent;
    private ImageView imageView;
    private Button backgame;
    private android.widget.PopupWindow.OnDismissListener onDismissListener;
    /**
     * The factor from ScreenInfo that turns design-pixel sizes into real pixels. For example, with
     * scale 1.5 the 100-unit toolbar is 150 px tall.
     */
    private float scale;
    private int designWidth;
    private int designHeight;
    /**
     * In-flight flags, one per network request, that stop duplicate requests. Each flag is set
     * when its request is sent, and onSuccess and onError clear it for the matching request type:
     * 21, 20, 18, 19 and 22 for the payments, then 31, 32 and 17 for QQ code, QQ openid and Weibo.
     */
    private boolean quickpayAlipay;
    private boolean quickpayZaltedex;
    private boolean quickpayHeepaywx;
    private boolean quickpayHeepayzfb;
    private boolean quickpay18ZFWX;
    private boolean oauthQQ;
    private boolean accessTokenQQ;
    private boolean oauthWb;
    /**
     * Lets onShow re-show the hidden Dialog. createPopWindow sets it to true and dodismiss clears
     * it, so a page closed through dodismiss stays hidden until the next showWindow.
     */
    private boolean canShow = true;
    private WebView webView;
    private ProgressBar progressBar;
    private ProgressBar downloadProgressBar;
    /**
     * Makes doUpdateVisitedHistory clear the back stack once. The shown code never sets it back to
     * true, so the clearing happens only once for the instance's whole life, even though
     * refreshWebView creates a new WebView.
     */
    private boolean needClearHistory = true;
    /**
     * The message codes for mHandler's what field. The WebView client, onSuccess and the handler
     * switch use the matching numeric literals directly, so a change here must be made at those
     * literals too.
     */
    final int heepayWx = 1001;
    final int heepay = 1002;
    final int thirdAuthLogin = 2001;
    final int qqAuthLogin = 2002;
    final int heepayZfbWap = 3001;
    final int paySuccess = 4001;
    final int payFailure = 4002;
    final int alipayWap = 5001;
    final int alipay = 5002;
    final int zfwxWap18 = 5003;
    final int shengpPayWAp = 6001;
    final int zalteDex = 6002;
    final int dismiss = 7001;
    final int paySusecced = 8001;
    final int payFailed = 8002;
    final int LogOut = 9001;
    final int aibeipay = 10001;
    final int loginFailed = 2003;
    final int backgamecode = 11001;
    final int xiandaiWxH5 = 12001;

    /**
     * Reads the static mActivity and mContext, so it may only run through SingletonHolder after
     * getInstance has set them. The views made here live for the instance's whole life and are
     * re-parented on every initUI; only webView is later replaced, by refreshWebView.
     */
    public ToolBarWebDialog() {
        this.gMcenter = GMcenter.getInstance(mContext);
        this.textTitle = new TextView(mActivity);
        this.parent = new TextView(mActivity);
        this.imageView = new ImageView(mActivity);
        this.backgame = new Button(mActivity);
        this.scale = ScreenInfo.getScale(mActivity);
        this.designWidth = ScreenInfo.getScreenWidth(mActivity);
        this.designHeight = ScreenInfo.getScreenHeight(mActivity);
        this.webView = new WebView(mActivity);
        this.progressBar = new ProgressBar(mActivity);
        // Uses the horizontal style so the bar can show determinate 0 to 100 progress, both from
        // page loads and from APK downloads.
        this.downloadProgressBar = new ProgressBar(mActivity, null, android
                .R.attr.progressBarStyleHorizontal);
    }

    /**
     * Holder idiom: INSTANCE is built on the first access to SingletonHolder, and the JVM's class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static ToolBarWebDialog INSTANCE = new ToolBarWebDialog();
    }

    /**
     * Stores the Activity and Context before touching the holder, so the very first call builds
     * the instance with that Activity. Later calls only update the statics; the toolbar and
     * progress views keep the first Activity's context.
     */
    public static ToolBarWebDialog getInstance(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        instance = SingletonHolder.INSTANCE;
        return instance;
    }

    /**
     * Used only when this is shown as a DialogFragment. It builds a fresh layout with initUI and
     * keeps it in windoeView, the same field that createPopWindow reads.
     */
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        this.windoeView = initUI();
        return this.windoeView;
    }

    /**
     * Builds a RelativeLayout root. It holds a toolbar (back area, weighted title, back-to-game
     * button), a container placing the WebView 80 scaled units down, a centred spinner and a thin
     * download bar. It also attaches new WebViewClient and WebChromeClient objects to the current
     * webView.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private View initUI() {
        final RelativeLayout layout
                = new RelativeLayout(mActivity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The -1 is MATCH_PARENT. The toolbar fills the width and is 100 scaled units tall.
        LinearLayout.LayoutParams toolBarParams = new LinearLayout.LayoutParams(-1,
                (int) (100.0F * this.scale));
        LinearLayout toolBar = new LinearLayout(mActivity);
        toolBar.setBackgroundColor(Color.parseColor("#0086ff"));
        toolBar.setLayoutParams(toolBarParams);
        toolBar.setOrientation(LinearLayout.HORIZONTAL);
        toolBar.setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout backLayout = new LinearLayout(mActivity);
        backLayout.setLayoutParams(backLayoutParams);
        // The back icon is 24 by 35 scaled units, with the margins below setting it off from the
        // toolbar edges.
        LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams(
                (int) (24.0F * this.scale), (int) (35.0F * this.scale));
        backIconParams.topMargin = ((int) (20.0F * this.scale));
        backIconParams.leftMargin = ((int) (40.0F * this.scale));
        backIconParams.bottomMargin = ((int) (20.0F * this.scale));
        backIconParams.rightMargin = ((int) (20.0F * this.scale));
        this.imageView.setLayoutParams(backIconParams);
        this.imageView.setBackgroundResource(MResource.getIdByName(mActivity,
                "drawable", "game_sdk_bt_back"));
        // The whole back area takes the tap. goback first steps back through the page history and
        // closes the page only when there is nothing left.
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToolBarWebDialog.this.goback();
            }
        });
        // The same imageView instance is reused across initUI calls. Android allows a View only
        // one parent and throws IllegalStateException on addView while it is still attached, so it
        // is detached first.
        Utils.removeParentView(this.imageView);
        backLayout.addView(this.imageView);

        LinearLayout.LayoutParams backgameParams = new LinearLayout.LayoutParams(
                (int) (100.0F * this.scale), (int) (40.0F * this.scale));
        backgameParams.rightMargin = ((int) (20.0F * this.scale));
        this.backgame.setLayoutParams(backgameParams);
        this.backgame.setTextColor(Color.parseColor("#0086ff"));
        this.backgame.setText("");
        this.backgame.setBackgroundResource(MResource.getIdByName(mActivity,
                "drawable", "game_sdk_hdyx"));
        this.backgame.setGravity(Gravity.CENTER_VERTICAL);
        // The size is given in raw pixels, scaled by hand the same way as the layout sizes.
        this.backgame.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0F * this.scale);
        this.backgame.setRight((int) (10.0F * this.scale));
        this.backgame.getPaint().setFakeBoldText(false);
        // Posts 11001, which runs check_order: it asks the server about the current cporderid, and
        // the reply comes back as request type 34.
        this.backgame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToolBarWebDialog.this.showToastTips(11001, "", "");
            }
        });
        // Width MATCH_PARENT with weight 1 lets the title fill the space left between the back
        // area and the back-to-game button.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        this.textTitle.setLayoutParams(titleParams);
        this.textTitle.setTextColor(Color.WHITE);
        this.textTitle.setPadding(0, (int) (15.0F * this.scale), 0, 0);
        this.textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        this.textTitle.getPaint().setFakeBoldText(true);
        this.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0F * this.scale);
        // Detaching again before every addView lets initUI run repeatedly on the persistent child
        // views.
        Utils.removeParentView(backLayout);
        Utils.removeParentView(this.textTitle);
        Utils.removeParentView(this.backgame);
        toolBar.addView(backLayout);
        toolBar.addView(this.textTitle);
        toolBar.addView(this.backgame);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                (int) (100.0F * this.scale), (int) (100.0F * this.scale));
        this.progressBar.setLayoutParams(progressParams);
        // Centres the spinner horizontally. For example, with designWidth 1080 and scale 2 the
        // left margin is (1080 - 200) / 2 = 440. The params object is kept by the view, so margins
        // set after setLayoutParams still apply.
        progressParams.leftMargin = ((this.designWidth - (int) (100.0F * this.scale)) / 2);
        // Centres the spinner vertically in the area below the toolbar. For example, with height
        // 1920 and scale 2 the top margin is 160 + (1920 - 360) / 2 = 940.
        progressParams.topMargin = ((int) (80.0F * this.scale) + (this.designHeight
                - (int) (180.0F * this.scale)) / 2);
        // A full-width bar, 10 scaled units tall, placed 65 scaled units from the top.
        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
                -1, (int) (10.0F * this.scale));
        this.downloadProgressBar.setLayoutParams(downloadParams);
        downloadParams.topMargin = ((int) (65.0F * this.scale));
        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
                -1, -2);
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setLayoutParams(webLayoutParams);
        // Pushes the web container 80 scaled units down. Together with the WebView height below,
        // the page fills the rest of the screen.
        webLayoutParams.topMargin = ((int) (80.0F * this.scale));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // WebView height is screen height minus 80 scaled units. For example, 1920 - 160 = 1760 at
        // scale 2. refreshView recomputes it later from the current screen size.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(-1,
                this.designHeight - (int) (80.0F * this.scale));
        this.webView.setLayoutParams(webViewParams);

        WebSettings settings = this.webView.getSettings();
        // Pages run with JavaScript, script-opened windows, DOM storage and file access enabled.
        // Wide viewport with overview mode fits page width to the screen, and zoom is allowed
        // without the built-in controls.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        this.webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates by itself. Only the loadUrl in
            // the final else branch continues ordinary pages. The marker checks are separate ifs,
            // so one URL can post more than one message.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.E("WebView: " + url);
                // Each marker is found with indexOf anywhere in the URL, so a marker inside a
                // query value also matches.
                int MarketAPKposition = url.indexOf(".apk");
                int codePosition = url.indexOf("code=");
                int statePosition = url.indexOf("state=");
                int zfb_callbackPosition = url.indexOf("zfb_callback-cporderid");
                int loginPosition = url.indexOf("wapcashier_pure_login");
                int successPosition = url.indexOf("result=success");
                int closePosition = url.indexOf("op=close");
                int logoutPosition = url.indexOf("op=logout");
                int orderidPosition = url.indexOf("out_trade_no");
                // Later compared with 0, which means the URL starts with the API base rather than
                // merely containing it.
                int paybackPosition = url.indexOf("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2");
                int zhifubao_ductPosition = url.indexOf("_alipay");
                int quickpay_alipayPosition = url.indexOf("quickpay_alipay");
                int quickpay_zaltedexPosition = url.indexOf("quickpay_zaltedex");
                int quickpay_heepaywxPosition = url.indexOf("quickpay_heepaywx");
                int quickpay_heepayzfbPosition = url.indexOf("quickpay_heepayzfb");
                int quickpay18ZFWXPosition = url.indexOf("http://quickpay_18zfwx:");
                int weixin_wap_pay = url.indexOf("weixin://wap/pay");
                int alipay_zhifuPosition = url.indexOf("alipays://platformapi/startapp");
                int alipay_managePosition = url.indexOf("mqqapi://forward");
                int alipay_weixinPosition = url.indexOf("weixin://wap/pay?");
                // The quickpay markers post the whole URL in slot 0. The matching *_getinfo method
                // removes its scheme prefix and sends the rest to the server.
                if (quickpay_heepaywxPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(1001, url, null);
                }
                if (quickpay_heepayzfbPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(3001, url, null);
                }
                if (quickpay_zaltedexPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(6001, url, null);
                }
                if (quickpay_alipayPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(5001, url, null);
                }
                if (logoutPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(9001, url, null);
                }
                if (quickpay18ZFWXPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(5003, url, null);
                }
                // The weixin, alipays and mqqapi app links all post 10001, and aibwei_pay opens
                // them in an external app with ACTION_VIEW.
                if (weixin_wap_pay != -1) {
                    ToolBarWebDialog.this.showToastTips(10001, url, null);
                }
                if (alipay_zhifuPosition != -1) {
                    ToolBarWebDialog.this.showToastTips(10001, url, null);
                }
                if (alipay_managePosition != -1) {
                    ToolBarWebDialog.this.showToastTips(10001, url, null);
                }
                // Hides the Dialog directly, not through dodismiss, so canShow stays true and
                // onShow can bring the page back after the external app returns.
                if ((alipay_weixinPosition != -1) && (ToolBarWebDialog.this.dialog != null)) {
                    ToolBarWebDialog.this.dialog.hide();
                }
                // A payment callback is handled only on pages that are not quickpay links and not
                // the login cashier page.
                if ((zfb_callbackPosition != -1) && (quickpay_alipayPosition == -1) && (quickpay_zaltedexPosition == -1) &&
                        (loginPosition == -1)) {
                    if (successPosition != -1) {
                        // Takes the order id between the callback marker and out_trade_no. For
                        // example, "...zfb_callback-cporderid-AB12&out_trade_no=9&result=success"
                        // gives "AB12", posted as 4001.
                        String orderid = url.split("zfb_callback-cporderid-")[1].split("&out_trade_no=")[0];
                        ToolBarWebDialog.this.showToastTips(4001, orderid, null);
                    } else if (paybackPosition == 0) {
                        ToolBarWebDialog.this.showToastTips(4002, null, null);
                    }
                }
                // An APK link is downloaded through DownloadFile instead of being opened. The
                // listener drives the bar, and a -1 return from download is treated as failure.
                if (MarketAPKposition != -1) {
                    ToolBarWebDialog.this.showProgress();
                    DownloadFile downloadFile = DownloadFile.getInstance(ToolBarWebDialog.mContext);
                    downloadFile.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
                        public void UpDatePorcess(int process) {
                            ToolBarWebDialog.this.updateProgress(process);
                        }

                        public void OnComplet() {
                            ToolBarWebDialog.this.hideProgress();
                        }
                    });
                    // The listener is registered before download starts, so progress from the
                    // first callback reaches updateProgress.
                    long downStatu = downloadFile.download(url);
                    if (downStatu == -1L) {
                        ToastUtil.showShortToast(ToolBarWebDialog.mContext, "下载失败");
                    } else {
                        String filePath = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk")) + ".apk";
                        ToastUtil.showShortToast(ToolBarWebDialog.mContext, "开始下载 " + filePath);
                    }
                    // Hides the bars once the download has been started; OnComplet also hides them
                    // when the download finishes.
                    ToolBarWebDialog.this.hideProgress();
                } else if (codePosition != -1) {
                    if (statePosition != -1) {
                        // Ends one character before "state=" to drop the joining '&'. For example,
                        // "...?code=XYZ&state=1" gives "XYZ".
                        String code = url.substring(codePosition + "code=".length(), statePosition - 1);
                        // Sends the QQ token request once; the request-type 31 reply or error
                        // clears oauthQQ again.
                        if (!ToolBarWebDialog.this.oauthQQ) {
                            try {
                                MarketAPI.oauthQQ(ToolBarWebDialog.mContext, ToolBarWebDialog.this, URLEncoder.encode(
                                        GMcenter.getConfigInfo().getQQ_APPID(), "UTF-8"), GMcenter.getConfigInfo().getQQ_APPSECRET(),
                                        "authorization_code",
                                        URLEncoder.encode("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2?ac=qqlogin", "UTF-8"),
                                        code);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            ToolBarWebDialog.this.oauthQQ = true;
                        }
                    } else if (!ToolBarWebDialog.this.oauthWb) {
                        // For Weibo the code is everything after "code=". For example,
                        // "...&code=ABC" gives "ABC", URL-encoded before it is sent.
                        int codestart = codePosition + "code=".length();
                        try {
                            String code = url.substring(codestart);
                            MarketAPI.oauthWb(ToolBarWebDialog.mContext, ToolBarWebDialog.this,
                                    URLEncoder.encode(GMcenter.getConfigInfo().getSINA_APPID(), "UTF-8"),
                                    URLEncoder.encode(GMcenter.getConfigInfo().getSINA_APPSECRET(), "UTF-8"),
                                    URLEncoder.encode("authorization_code", "UTF-8"), "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2",
                                    URLEncoder.encode(code, "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToolBarWebDialog.this.oauthWb = true;
                    }
                } else {
                    // Ordinary pages are loaded again with a Referer header. Marker and app-link
                    // URLs are not loaded, because the handler deals with them, and APK and OAuth
                    // URLs are skipped by the branches above.
                    if ((quickpay_alipayPosition == -1) && (quickpay_zaltedexPosition == -1) &&
                            (quickpay_heepaywxPosition == -1) && (quickpay_heepayzfbPosition == -1) && (quickpay18ZFWXPosition == -1) &&
                            (weixin_wap_pay == -1) && (alipay_zhifuPosition == -1) && (alipay_managePosition == -1)) {
                        // A raw Map is used; loadUrl takes it as the extra request headers.
                        Map extraHeaders = new HashMap();
                        extraHeaders.put("Referer", "http://sdk-host.example");
                        view.loadUrl(url, extraHeaders);
                    }
                }
                // Returning true tells the WebView that the host has dealt with the navigation.
                return true;
            }

            // Replaces the failed page with an empty HTML document.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadData("", "text/html", "UTF-8");
            }

            // Cancels the load whenever the certificate check fails, so the page does not display.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Watches sub-resource URLs for a QQ code as well, for codes that arrive as resource
            // loads rather than navigations. It shares the oauthQQ flag with
            // shouldOverrideUrlLoading, so only the first one to see the code sends a request.
            public void onLoadResource(WebView view, String url) {
                Utils.E("onLoadResource:" + url);
                int codePosition = url.indexOf("code=");
                int statePosition = url.indexOf("state=");
                if (codePosition != -1) {
                    if (statePosition != -1) {
                        String code = url.substring(codePosition + "code=".length(), statePosition);
                        if (!ToolBarWebDialog.this.oauthQQ) {
                            try {
                                MarketAPI.oauthQQ(ToolBarWebDialog.mContext, ToolBarWebDialog.this,
                                        URLEncoder.encode(GMcenter.getConfigInfo().getQQ_APPID(), "UTF-8"),
                                        GMcenter.getConfigInfo().getQQ_APPSECRET(),
                                        URLEncoder.encode("authorization_code", "UTF-8"),
                                        URLEncoder.encode("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2?ac=qqlogin", "UTF-8"),
                                        code);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            ToolBarWebDialog.this.oauthQQ = true;
                        }
                    } else {
                        super.onLoadResource(view, url);
                    }
                } else {
                    super.onLoadResource(view, url);
                }
            }

            // Shows the spinner and bar at the start of every page. onPageFinished hides them, and
            // the chrome client moves the bar in between.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Utils.E("onPageStarted:" + url);
                ToolBarWebDialog.this.showProgress();
                if (url.endsWith(".apk")) {
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                Utils.E("onPageFinished:" + url);
                ToolBarWebDialog.this.hideProgress();
                super.onPageFinished(view, url);
            }

            // Clears the back stack after the first recorded entry. canGoBack is then false on the
            // first page, and goback closes the Dialog from there.
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Utils.E("doUpdateVisitedHistory:" + url);
                super.doUpdateVisitedHistory(view, url, isReload);
                if (ToolBarWebDialog.this.needClearHistory) {
                    ToolBarWebDialog.this.needClearHistory = false;
                    ToolBarWebDialog.this.webView.clearHistory();
                }
            }
        });
        // Feeds the 0 to 100 page progress into the download bar, whose maximum showProgress sets
        // to 100.
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                ToolBarWebDialog.this.updateProgress(newProgress);
            }
        });
        // All parts are detached before being added, so a second initUI can reuse the same toolbar
        // children, spinners and WebView.
        Utils.removeParentView(this.webView);
        Utils.removeParentView(toolBar);
        Utils.removeParentView(linearLayout);
        Utils.removeParentView(this.progressBar);
        Utils.removeParentView(this.downloadProgressBar);
        linearLayout.addView(this.webView);
        layout.addView(toolBar);
        layout.addView(linearLayout);
        layout.addView(this.progressBar);
        layout.addView(this.downloadProgressBar);

        return layout;
    }

    /**
     * For non-order pages such as the account center or forum. It hides any open Dialog and keeps
     * the listener, which only dodismiss("payback") calls. refreshWebView must come before
     * showWindow, because showWindow puts windoeView into the new Dialog and loads into webView.
     */
    public void setParam(String act, android.widget.PopupWindow.OnDismissListener listener) {
        this.act = act;
        if (this.dialog != null) {
            this.dialog.hide();
        }
        this.onDismissListener = listener;
        refreshWebView();
        setTitle(this.act);
        showWindow();
    }

    /**
     * Creates a new WebView on the application context and rebuilds the layout around it. initUI
     * also attaches fresh clients, and the old WebView is no longer referenced here.
     */
    public void refreshWebView() {
        this.webView = new WebView(mContext);
        this.windoeView = initUI();
    }

    /**
     * For the pay page. It stores the order fields used by the pay URL and by check_order, and
     * keeps whatever onDismissListener was set before.
     */
    public void setParam(String act, int isuse, float money, String productname, String serverId, String charId, String cporderid, String callbackInfo) {
        this.act = act;
        this.isuse = isuse;
        this.money = money;
        this.productname = productname;
        this.serverId = serverId;
        this.charId = charId;
        this.cporderid = cporderid;
        this.callbackInfo = callbackInfo;
        if (this.dialog != null) {
            this.dialog.hide();
        }
        refreshWebView();
        setTitle(this.act);
        showWindow();
    }

    /**
     * Like the eight-argument form but also replaces the dismiss listener. It does not hide the
     * old Dialog first; showWindow dismisses it anyway.
     */
    public void setParam(String act, int isuse, float money, String productname, String serverId, String charId, String cporderid, String callbackInfo, android.widget.PopupWindow.OnDismissListener listener) {
        this.act = act;
        this.isuse = isuse;
        this.money = money;
        this.productname = productname;
        this.serverId = serverId;
        this.charId = charId;
        this.cporderid = cporderid;
        this.callbackInfo = callbackInfo;
        this.onDismissListener = listener;
        refreshWebView();
        setTitle(this.act);
        showWindow();
    }

    /**
     * Posts a message rather than showing a toast. obj is a two-slot list, and the handler reads
     * slot 0 or slot 1 by index; for 2001 and 2002 the second slot carries the access token.
     * mHandler runs on the Looper of the thread that created this instance, so network callbacks
     * and the payment thread can hand work over to it.
     */
    protected void showToastTips(int id, String payResult, String url) {
        Message msg = this.mHandler.obtainMessage();
        msg.what = id;
        List results = new ArrayList();
        results.add(payResult);
        results.add(url);
        msg.obj = results;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Replaces any old Dialog, builds and shows a new one from windoeView, sizes the WebView to
     * the current screen and loads the page for act. Exceptions are only logged, so a failure
     * leaves no page loaded.
     */
    private void showWindow() {
        try {
            // dismiss rather than hide, because createPopWindow makes a new Dialog and the old one
            // would otherwise stay attached to the window.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            createPopWindow(this.parent);
            refreshView();
            String url = createWebViewUrl();
            this.webView.loadUrl(url);
        } catch (Exception e) {
            Utils.E("Error:" + e.toString() + "1111");
        }
    }

    /**
     * Re-reads the screen size, which changes on rotation, and gives the WebView the full width
     * and the height minus 80 scaled units. showWindow and onShow both call it.
     */
    private void refreshView() {
        this.designHeight = ScreenInfo.getScreenHeight(mContext);
        this.designWidth = ScreenInfo.getScreenWidth(mContext);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(this.designWidth,
                this.designHeight - (int) (80.0F * this.scale));
        this.webView.setLayoutParams(webViewParams);
    }

    /**
     * Builds the page URL for act. Every SDK page adds ac, the session id, app id, coop id and
     * sdkversion to the API base; an unknown act returns the bare base. For example, "pack" gives
     * base + "&ac=pack&sessionid=S&appid=A&coopid=C&sdkversion=4.2".
     */
    private String createWebViewUrl() {
        // The "abc" preferences are the same file the login methods below write. A missing session
        // id becomes the text "null" when concatenated.
        SharedPreferences preferences = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
        this.sessionid = preferences.getString("sessionid", null);
        String urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
        if (this.act.equals("moreapp")) {
            urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
            urlString = urlString + "&ac=moreapp";
            urlString = urlString + "&sessionid=" + this.sessionid;
            urlString = urlString + "&appid=" + GMcenter.getConfigInfo().getAPPID();
            urlString = urlString + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            urlString = urlString + "&sdkversion=" + "4.2";
        } else if (this.act.equals("pay_order")) {
            urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
            urlString = urlString + "&ac=paylog";
            urlString = urlString + "&sessionid=" + this.sessionid;
            urlString = urlString + "&appid=" + GMcenter.getConfigInfo().getAPPID();
            urlString = urlString + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            urlString = urlString + "&sdkversion=" + "4.2";
        } else if (this.act.equals("pack")) {
            urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
            urlString = urlString + "&ac=pack";
            urlString = urlString + "&sessionid=" + this.sessionid;
            urlString = urlString + "&appid=" + GMcenter.getConfigInfo().getAPPID();
            urlString = urlString + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            urlString = urlString + "&sdkversion=" + "4.2";
        } else if (this.act.equals("manage")) {
            urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
            urlString = urlString + "&ac=manage";
            urlString = urlString + "&sessionid=" + this.sessionid;
            urlString = urlString + "&appid=" + GMcenter.getConfigInfo().getAPPID();
            urlString = urlString + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            urlString = urlString + "&sdkversion=" + "4.2";
        } else if (this.act.equals("bbs")) {
            urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
            urlString = urlString + "&ac=bbs";
            urlString = urlString + "&sessionid=" + this.sessionid;
            urlString = urlString + "&appid=" + GMcenter.getConfigInfo().getAPPID();
            urlString = urlString + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            urlString = urlString + "&sdkversion=" + "4.2";
        } else {
            if (this.act.equals("sinalogin")) {
                // The Weibo authorize redirect returns with "code=" but no "state=", which sends
                // it to the Weibo branch of shouldOverrideUrlLoading.
                urlString = "https://api.weibo.com/oauth2/authorize?" + "client_id=" + GMcenter.getConfigInfo().getSINA_APPID() + "&" + "response_type=code" + "&" + "redirect_uri=" + "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
            } else if (this.act.equals("qqlogin")) {
                // state=1 makes the returning QQ redirect carry "state=", which selects the QQ
                // branch. The one-argument URLEncoder.encode uses the platform default charset.
                urlString = "https://graph.qq.com/oauth2.0/authorize?client_id=" + GMcenter.getConfigInfo().getQQ_APPID() + "&response_type=code" + "&" + "redirect_uri=" + URLEncoder.encode("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2?ac=qqlogin") + "&state=1";
            } else if (this.act.equals("pay")) {
                // The order values are appended without URL encoding, so any '&', '=' or space in
                // them changes the query that the server receives.
                urlString = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
                urlString = urlString + "&ac=pay";
                urlString = urlString + "&sessionid=" + this.sessionid;
                urlString = urlString + "&appid=" + GMcenter.getConfigInfo().getAPPID();
                urlString = urlString + "&isuse=" + this.isuse;
                urlString = urlString + "&money=" + this.money;
                urlString = urlString + "&productname=" + this.productname;
                urlString = urlString + "&charId=" + this.charId;
                urlString = urlString + "&serverId=" + this.serverId;
                urlString = urlString + "&callbackInfo=" + this.callbackInfo;
                urlString = urlString + "&cporderid=" + this.cporderid;
                urlString = urlString + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
                urlString = urlString + "&sdkversion=" + "4.2";
            }
        }

        return urlString;
    }

    /**
     * Creates the Dialog with the SDK style, puts windoeView in it, sizes its window to the whole
     * display and shows it. canShow is set only when a window exists.
     */
    private void createPopWindow(TextView parent) {
        this.dialog = new Dialog(mActivity, MResource.getIdByName(mContext, "style", "game_sdk_processDialog"));
        Utils.removeParentView(this.windoeView);
        this.dialog.setContentView(this.windoeView);
        // On back-key release with an order present, posts 11001 to check that order. Returning
        // false keeps the Dialog's default back handling, so the check runs while the Dialog
        // closes.
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && cporderid != null) {
                    ToolBarWebDialog.this.showToastTips(11001, "", "");
                }
                return false;
            }
        });
        // getWindow can be null, and in that case the Dialog is never shown and canShow is left as
        // it was.
        Window dialogWindow = this.dialog.getWindow();
        if (dialogWindow != null) {
            // "window" is the value of Context.WINDOW_SERVICE.
            WindowManager wm = (WindowManager) mContext.getSystemService("window");
            Display d = wm.getDefaultDisplay();
            WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
            lp.width = d.getWidth();
            lp.height = d.getHeight();
            dialogWindow.setAttributes(lp);

            this.dialog.show();
            this.canShow = true;
        }
    }

    /**
     * Sets the toolbar title for each known act; an unknown act leaves the previous title.
     */
    private void setTitle(String act) {
        if (act.equals("moreapp")) {
            this.textTitle.setText("更多游戏");
        } else if (act.equals("pay_order")) {
            this.textTitle.setText("充值查询");
        } else if (act.equals("bbs")) {
            this.textTitle.setText("游戏专区");
        } else if (act.equals("pack")) {
            this.textTitle.setText("游戏礼包");
        } else if (act.equals("manage")) {
            this.textTitle.setText("账户中心");
        } else if (act.equals("sinalogin")) {
            this.textTitle.setText("微博登录");
        } else if (act.equals("qqlogin")) {
            this.textTitle.setText("QQ登录");
        } else if (act.equals("pay")) {
            this.textTitle.setText("充值");
        }
    }

    /**
     * Completes a Weibo login. The token is saved as both "p" and "sessionid" in "abc", so the
     * next createWebViewUrl sends it as the session id. GMcenter gets the name "s_"+uid while the
     * saved user key is "sina_"+uid, then the page hides and checkLogin runs. A null uid does
     * nothing.
     */
    private void requestThirdAuthLogin(String uid, String access_token) {
        if (uid != null) {
            this.gMcenter.setLoginType("2");
            this.gMcenter.setUsername("s_" + uid);

            SharedPreferences preferences = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // commit writes synchronously, so the values are on disk before checkLogin reads
            // anything.
            editor.putString("p", access_token);
            editor.putString("sessionid", access_token);
            editor.putString("u", "sina_" + uid);
            editor.putString("logintype", "2");
            editor.putString("sina_" + uid + "_logintype", "2");
            editor.commit();
            if (this.dialog != null) {
                this.dialog.hide();
            }
            this.gMcenter.checkLogin();
        }
    }

    /**
     * Completes a QQ login the same way, with login type "3". The saved user key uses only the
     * first 12 characters of openid, so openid must be at least 12 characters long or substring
     * throws.
     */
    private void requestQQAuthLogin(String openid, String access_token) {
        if (openid != null) {
            this.gMcenter.setLoginType("3");
            this.gMcenter.setUsername("qq_" + openid);

            SharedPreferences preferences = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("p", access_token);
            editor.putString("sessionid", access_token);
            editor.putString("u", "qq_" + openid.substring(0, 12));
            editor.putString("logintype", "3");
            editor.putString("qq_" + openid.substring(0, 12) + "_logintype", "3");
            editor.commit();
            if (this.dialog != null) {
                this.dialog.hide();
            }
            this.gMcenter.checkLogin();
        }
    }

    /**
     * Reports a payment to the GMcenter pay listener before hiding the page. The listener is
     * called for both outcomes: "1" with the order id, or "-1" with null. The toast follows the
     * same "1" test.
     */
    private void payUpdateInfo(String payResult, String cporderid) {
        if (GMcenter.getPayListener() != null) {
            GMcenter.getPayListener().paySuccessed(payResult, cporderid);
        }
        if (this.dialog != null) {
            this.dialog.hide();
        }
        if (payResult.equals("1")) {
            ToastUtil.showShortToast(mContext, "支付成功");
        } else {
            ToastUtil.showShortToast(mContext, "支付失败");
        }
    }

    /**
     * Hides the page and shows a login-failure toast. It answers code 2003 from the QQ and Weibo
     * reply handling.
     */
    private void loginFailInfo() {
        if (this.dialog != null) {
            this.dialog.hide();
        }
        ToastUtil.showShortToast(mContext, "登录失败,请联系网站");
    }

    /**
     * Equals the what value of 1 that the Alipay thread in quickpay_alipay posts, handled as case
     * 1 below.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            ArrayList results;
            // Codes 1001, 3001, 5001, 5003 and 6001 start a server request for payment data. 1002,
            // 5002 and 6002 take the server's reply and launch the payment itself.
            switch (msg.what) {
                case 1001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_heepaywx_getinfo((String) results.get(0));
                    break;
                case 1002:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_heepay((String) results.get(0));
                    break;
                case 2001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.requestThirdAuthLogin((String) results.get(0), (String) results.get(1));
                    break;
                case 2002:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.requestQQAuthLogin((String) results.get(0), (String) results.get(1));
                    break;
                case 3001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_heepayzfb_getinfo((String) results.get(0));
                    break;
                // Slot 0 is the order id cut from the callback URL in shouldOverrideUrlLoading, or
                // the stored cporderid when the order check posts it.
                case 4001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.payUpdateInfo("1", (String) results.get(0));
                    break;
                // The failing callback URL carries no order id, so null is reported.
                case 4002:
                    ToolBarWebDialog.this.payUpdateInfo("-1", null);
                    break;
                case 5001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_alipay_getinfo((String) results.get(0));
                    break;
                case 5002:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_alipay((String) results.get(0));
                    break;
                case 5003:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_18zfwx_getinfo((String) results.get(0));
                    break;
                case 6001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_zaltedex_getinfo((String) results.get(0));
                    break;
                case 6002:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.quickpay_zaltedex((String) results.get(0));
                    break;
                case 7001:
                    ToolBarWebDialog.this.dodismiss("payback");
                    break;
                // Sent by the SMC payment callback. The order id comes from the stored fields,
                // because the callback does not carry one.
                case 8001:
                    ToolBarWebDialog.this.payUpdateInfo("1", ToolBarWebDialog.this.cporderid);
                    break;
                case 8002:
                    ToolBarWebDialog.this.payUpdateInfo("-1", null);
                    break;
                // Logs out through GMcenter and then hides the page without calling the dismiss
                // listener.
                case 9001:
                    ToolBarWebDialog.this.gMcenter.logout();
                    ToolBarWebDialog.this.dodismiss("");
                    break;
                case 10001:
                    results = (ArrayList) msg.obj;
                    ToolBarWebDialog.this.aibwei_pay((String) results.get(0));
                    break;
                case 2003:
                    ToolBarWebDialog.this.loginFailInfo();
                    break;
                // obj is the raw result string that PayTask.pay returned on the background thread.
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // resultStatus "9000" means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToolBarWebDialog.this.payUpdateInfo("1", ToolBarWebDialog.this.cporderid);
                    } else {
                        ToolBarWebDialog.this.payUpdateInfo("-1", null);
                    }
                    break;
                // Posted by the back-to-game button and by the back key while an order is present.
                case 11001:
                    ToolBarWebDialog.this.check_order();
                default:
            }
        }
    };

    /**
     * PayTask.pay blocks, so it runs on its own thread and posts its result as what=1. The Dialog
     * is hidden right after the thread starts, before the payment finishes.
     */
    private void quickpay_alipay(final String params) {
        Runnable payRunnable = new Runnable() {
            public void run() {

                // mActivity is declared as Activity, so this test is false only when mActivity is
                // null.
                if (ToolBarWebDialog.mActivity instanceof Activity) {
                    PayTask alipay = new PayTask(ToolBarWebDialog.mActivity);
                    Utils.E(ToolBarWebDialog.mActivity.toString());
                    // params is the order string from the server, passed on as request type 21
                    // returned it.
                    String result = alipay.pay(params, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    ToolBarWebDialog.this.mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread t = new Thread(payRunnable);
        t.start();

        // Hides the page while the payment app is on screen; the result still reaches
        // payUpdateInfo through case 1.
        if (this.dialog != null) {
            dodismiss("");
        }
    }

    /**
     * Reads the payment token JSON. A token_id of "error", or any missing key, reports failure
     * through 8002; otherwise it starts HeePayActivity with the fields. The page is hidden in both
     * cases.
     */
    private void quickpay_heepay(String responseResult) {
        try {
            JSONObject jsonObject = new JSONObject(responseResult);
            Intent intent = new Intent(mContext, HeePayActivity.class);
            if (jsonObject.getString("token_id").equals("error")) {
                this.mHandler.sendEmptyMessage(8002);
            } else {
                intent.putExtra("token_id", jsonObject.getString("token_id"));
                intent.putExtra("agent_id", jsonObject.getString("agent_id"));
                intent.putExtra("billno", jsonObject.getString("billno"));
                intent.putExtra("paytype", jsonObject.getString("paytype"));
                intent.putExtra("cporderid", jsonObject.getString("cporderid"));
                // Needed because the activity is started from the application context, which
                // Android allows only with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (JSONException e) {
            // Missing or malformed fields all end here as a failed payment.
            this.mHandler.sendEmptyMessage(8002);
        }
        if (this.dialog != null) {
            dodismiss("");
        }
    }

    /**
     * Hands the server's order JSON to SMCPaymentClient in the PROD stage. The result returns
     * later through the callback, and the page is hidden at once.
     */
    private void quickpay_zaltedex(String responseResult) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSignFromClient(false);
        try {
            JSONObject jsonObject = new JSONObject(responseResult);
            // orderSign is parsed as JSON. A transStatus of "01" counts as paid (8001); any other
            // value or a parse error is a failure (8002).
            AbstractPaymentCallback callback = new AbstractPaymentCallback() {
                protected void onPaymentFinished(String orderSign) {
                    try {
                        JSONObject object = new JSONObject(orderSign);
                        if (object.get("transStatus").equals("01")) {
                            ToolBarWebDialog.this.mHandler.sendEmptyMessage(8001);
                        } else {
                            ToolBarWebDialog.this.mHandler.sendEmptyMessage(8002);
                        }
                    } catch (JSONException localJSONException) {
                        ToolBarWebDialog.this.mHandler.sendEmptyMessage(8002);
                    }
                }
            };
            // A JSONException from the server reply is caught just below, so the payment client
            // only starts on well-formed JSON.
            SMCPaymentClient.performPay(mActivity, callback, jsonObject, Stage.PROD);
        } catch (JSONException e) {
            this.mHandler.sendEmptyMessage(8002);
        }
        if (this.dialog != null) {
            dodismiss("");
        }
    }

    private void quickpay_heepaywx_getinfo(String url) {
        String params = url.replace("http://quickpay_heepaywx:", "");
        // Only one request at a time; request type 18's reply or error clears the flag.
        if (!this.quickpayHeepaywx) {
            MarketAPI.quickpayHeepaywx(mContext, this, "pay_order&" + params);
            this.quickpayHeepaywx = true;
        }
    }

    /**
     * Same as above for request type 19; the reply goes on to quickpay_heepay through 1002.
     */
    private void quickpay_heepayzfb_getinfo(String url) {
        String params = url.replace("http://quickpay_heepayzfb:", "");
        if (!this.quickpayHeepayzfb) {
            MarketAPI.quickpayHeepayzfb(mContext, this, "pay_order&" + params);
            this.quickpayHeepayzfb = true;
        }
    }

    /**
     * Same prefix handling; the request-type 20 reply reaches quickpay_zaltedex through 6002.
     */
    private void quickpay_zaltedex_getinfo(String url) {
        String params = url.replace("http://quickpay_zaltedex:", "");
        if (!this.quickpayZaltedex) {
            MarketAPI.quickpayZaltedex(mContext, this, "pay_order&" + params);
            this.quickpayZaltedex = true;
        }
    }

    /**
     * Same prefix handling; the request-type 21 reply reaches quickpay_alipay through 5002.
     */
    private void quickpay_alipay_getinfo(String url) {
        String params = url.replace("http://quickpay_alipay:", "");
        if (!this.quickpayAlipay) {
            MarketAPI.quickpayAlipay(mContext, this, "pay_order&" + params);
            this.quickpayAlipay = true;
        }
    }

    /**
     * Same prefix handling; request type 22's reply either reports success or opens a returned URL
     * in onSuccess.
     */
    private void quickpay_18zfwx_getinfo(String url) {
        String params = url.replace("http://quickpay_18zfwx:", "");
        if (!this.quickpay18ZFWX) {
            MarketAPI.quickpay18ZFWX(mContext, this, "pay_order&" + params);
            this.quickpay18ZFWX = true;
        }
    }

    private void aibwei_pay(String url) {
        // startsWith("http") also covers https, so any web address is skipped here.
        if ((!TextUtils.isEmpty(url)) && (!url.startsWith("http")) && (!url.startsWith("https"))) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                // Reached when no installed app handles the scheme; a long toast explains it.
                ToastUtil.showLongToast(mActivity, "手机没有安装支付宝或者微信,或者安装支付宝或者微信的版本过低.");
            }
        }
    }

    /**
     * Asks the server whether the current order was paid. The reply comes back as request type 34
     * in onSuccess, and a code of 1 there reports success.
     */
    private void check_order() {
        // The sign is the MD5 of cporderid, app id and the salt, concatenated in that order.
        // String.valueOf turns a null order id into "null".
        String md5sign = Utils.getMD5Str(String.valueOf(this.cporderid) + GMcenter.getConfigInfo().getAPPID() + "YOUR_SIGN_SALT");
        // The query starts with the action name chkorder, followed by the order id, app id, sign
        // and OS type.
        MarketAPI.checkOrder(mContext, this, "chkorder&cporderid="
                + this.cporderid + "&appid="
                + GMcenter.getConfigInfo().getAPPID()
                + "&sign=" + md5sign + "&ostype=android");
    }

    /**
     * Steps back through page history first and closes only when there is nothing to go back to.
     * Because history is cleared after the first entry, that means the first page loaded.
     */
    private void goback() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (this.dialog != null) {
            // The "payback" mode is the only one that also calls the dismiss listener given to
            // setParam.
            dodismiss("payback");
            this.canShow = false;
        }
    }

    /**
     * Hides, rather than dismisses, the Dialog and clears canShow, so onShow will not bring it
     * back until the next showWindow. "pay" and any other value act the same; only "payback" adds
     * the listener call.
     */
    private void dodismiss(String orderid) {
        if (orderid.equals("pay")) {
            if (this.dialog != null) {
                this.dialog.hide();
                this.canShow = false;
            }
        } else if (orderid.equals("payback")) {
            // The listener runs after the hide, so it sees the page already off screen.
            if (this.dialog != null) {
                this.dialog.hide();
                if (this.onDismissListener != null) {
                    this.onDismissListener.onDismiss();
                }
                this.canShow = false;
            }
        } else if (this.dialog != null) {
            this.dialog.hide();
            this.canShow = false;
        }
    }

    /**
     * Shows both the spinner and the bar, and sets the maximum again each time so 0 to 100
     * progress maps onto the full bar.
     */
    private void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.downloadProgressBar.setMax(100);
        this.downloadProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Receives page progress from the chrome client and download progress from DownloadFile on the
     * same bar.
     */
    private void updateProgress(int process) {
        this.downloadProgressBar.setProgress(process);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bars take no space in the layout.
     */
    private void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
        this.downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * Opens a URL in whatever app handles ACTION_VIEW. request type 22 calls it with the url from
     * the server's JSON.
     */
    private void startActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Handles MarketAPI replies by request type. Each branch first clears its in-flight flag so a
     * new request can be sent, then checks for a non-empty body. Any failure posts 8002 for
     * payments or 2003 for logins.
     */
    public void onSuccess(int requestType, Object object) {
        int code;
        String orderid;
        switch (requestType) {
            // The 18ZFWX reply is either "SUCCESS" or JSON with code and url. Code 200 with a url
            // opens that url externally; anything else is a failure.
            case 22:
                // Cleared before parsing, so a malformed reply still allows a retry.
                this.quickpay18ZFWX = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    try {
                        if (object.toString() != null) {
                            // A plain "SUCCESS" body means the server already treats the order as
                            // paid.
                            if ("SUCCESS".equals(object.toString())) {
                                this.mHandler.sendEmptyMessage(4001);
                            } else {
                                // Utils.checkInt and Utils.checkEmpty turn the raw values into an
                                // int and a nullable string before the test below.
                                JSONObject jsonObject = new JSONObject(object.toString());
                                int codeResult = Utils.checkInt(jsonObject.get("code"));
                                String urlResult = Utils.checkEmpty(jsonObject.get("url"));
                                if ((codeResult == 200) && (urlResult != null)) {
                                    startActivity(mContext, urlResult);
                                } else {

                                    this.mHandler.sendEmptyMessage(8002);
                                }
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(8002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.mHandler.sendEmptyMessage(8002);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(8002);
                }
                break;
            // The Weibo token reply is JSON with access_token, expires_in and uid. They are saved
            // to a preference file named uid + "_sina", then 2001 carries uid and token on to
            // requestThirdAuthLogin. A JSON error is only logged.
            case 17:
                this.oauthWb = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    String accessTokenResult = object.toString();
                    if (accessTokenResult != null) {
                        // A quick text check for "access_token" before parsing. Without it the
                        // reply counts as a failed login.
                        int access_token_position = accessTokenResult.indexOf("access_token");
                        if (access_token_position != -1) {
                            try {
                                String access_token = new JSONObject(accessTokenResult).getString("access_token");
                                String expires_in = new JSONObject(accessTokenResult).getString("expires_in");
                                String uid = new JSONObject(accessTokenResult).getString("uid");
                                // Each Weibo user gets a separate preference file, keyed by uid.
                                SharedPreferences.Editor editor = mContext.getSharedPreferences(uid + "_sina", Context.MODE_PRIVATE).edit();
                                editor.putString("access_token", access_token);
                                editor.putString("expires_in", expires_in);
                                editor.putString("uid", uid);
                                editor.commit();
                                if (uid != null) {
                                    // uid goes in slot 0 and the token in slot 1, the order
                                    // requestThirdAuthLogin expects.
                                    showToastTips(2001, uid, access_token);
                                } else {
                                    this.mHandler.sendEmptyMessage(2003);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(2003);
                        }
                    } else {
                        this.mHandler.sendEmptyMessage(2003);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(2003);
                }
                break;
            // Request type 18 replies with "SUCCESS" or with token JSON that quickpay_heepay reads
            // through 1002.
            case 18:
                this.quickpayHeepaywx = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    try {
                        if (object.toString() != null) {
                            if ("SUCCESS".equals(object.toString())) {
                                this.mHandler.sendEmptyMessage(4001);
                            } else {
                                // The whole reply body goes in slot 0, for quickpay_heepay to
                                // parse.
                                showToastTips(1002, object.toString(), null);
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(8002);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();

                        this.mHandler.sendEmptyMessage(8002);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(8002);
                }
                break;
            // Request type 19 is handled like 18; both lead to quickpay_heepay.
            case 19:
                this.quickpayHeepayzfb = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    try {
                        if (object.toString() != null) {
                            if ("SUCCESS".equals(object.toString())) {
                                this.mHandler.sendEmptyMessage(4001);
                            } else {
                                showToastTips(1002, object.toString(), null);
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(8002);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();

                        this.mHandler.sendEmptyMessage(8002);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(8002);
                }
                break;
            // Request type 20 replies with "SUCCESS" or with order JSON for the SMC payment client
            // through 6002.
            case 20:
                this.quickpayZaltedex = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    try {
                        if (object.toString() != null) {
                            if ("SUCCESS".equals(object.toString())) {
                                this.mHandler.sendEmptyMessage(4001);
                            } else {
                                // The body becomes the JSON that quickpay_zaltedex passes to
                                // performPay.
                                showToastTips(6002, object.toString(), null);
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(8002);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        this.mHandler.sendEmptyMessage(8002);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(8002);
                }
                break;
            // Request type 21 replies with "SUCCESS" or with the order string that PayTask needs,
            // through 5002.
            case 21:
                this.quickpayAlipay = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    try {
                        if (object.toString() != null) {
                            if ("SUCCESS".equals(object.toString())) {
                                this.mHandler.sendEmptyMessage(4001);
                            } else {
                                // The body is passed to PayTask.pay as it stands.
                                showToastTips(5002, object.toString(), null);
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(8002);
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        this.mHandler.sendEmptyMessage(8002);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(8002);
                }
                break;
            // The QQ openid reply is JSONP, for example 'callback( {"client_id":"X","openid":"Y"}
            // );'. Removing the wrapper and all spaces leaves plain JSON.
            case 32:
                this.accessTokenQQ = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    String accessTokenResult = object.toString();
                    int access_token_position = accessTokenResult.indexOf("callback");
                    if (access_token_position != -1) {
                        // The replace calls remove every occurrence, not just the wrapper ends, so
                        // a value containing ");" or spaces changes as well.
                        accessTokenResult = accessTokenResult.replace("callback(", "");
                        accessTokenResult = accessTokenResult.replace(");", "");
                        accessTokenResult = accessTokenResult.replace(" ", "");
                        try {
                            String openid = new JSONObject(accessTokenResult).getString("openid");
                            if (openid != null) {
                                // Pairs the openid with the access token that request type 31
                                // stored earlier, so 31 must finish before 32 is sent.
                                showToastTips(2002, openid, this.access_token);
                            } else {
                                this.mHandler.sendEmptyMessage(2003);
                            }
                        } catch (JSONException e1) {
                            this.mHandler.sendEmptyMessage(2003);
                            e1.printStackTrace();
                        }
                    } else {
                        this.mHandler.sendEmptyMessage(2003);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(2003);
                }
                break;
            // The QQ token reply is form-encoded. For example,
            // "access_token=AB&expires_in=7776000&refresh_token=CD" gives token "AB" and expiry
            // "7776000". The openid request, type 32, is sent once.
            case 31:
                this.oauthQQ = false;
                if ((object != null) && (object.toString().length() > 0)) {
                    try {
                        String accessTokenResult = object.toString();
                        if (accessTokenResult != null) {
                            int access_token_position = accessTokenResult.indexOf("access_token");
                            int expires_in_position = accessTokenResult.indexOf("&expires_in=");
                            int refresh_token_position = accessTokenResult.indexOf("&refresh_token=");
                            if (access_token_position != -1) {
                                // The +1 skips the '=' after the key. The substrings need
                                // "&expires_in=" and then "&refresh_token=" in that order;
                                // otherwise they throw and the catch reports 2003.
                                this.access_token = accessTokenResult.substring(access_token_position + "access_token".length() + 1, expires_in_position);
                                String expires_in = accessTokenResult.substring(expires_in_position + "&expires_in=".length(), refresh_token_position);
                                // Guards against a second openid request while one is running; the
                                // type-32 reply or error clears the flag.
                                if (!this.accessTokenQQ) {
                                    MarketAPI.accessTokenQQ(mContext, this, this.access_token);
                                    this.accessTokenQQ = true;
                                }
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("qq_" + null, Context.MODE_PRIVATE).edit();
                                editor.putString("access_token", this.access_token);
                                editor.putString("expires_in", expires_in);
                                editor.putString("openid", null);
                                editor.commit();
                            } else {
                                this.mHandler.sendEmptyMessage(2003);
                            }
                        } else {
                            this.mHandler.sendEmptyMessage(2003);
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        this.mHandler.sendEmptyMessage(2003);
                    }
                } else {
                    this.mHandler.sendEmptyMessage(2003);
                }
                break;
            // The order-check reply is JSON with code and orderid. A code of 1 reports the stored
            // cporderid as paid; any other code is a failure, and a parse error only hides the
            // page.
            case 34:
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    code = Utils.checkInt(jsonObject.get("code"));
                    orderid = jsonObject.get("orderid").toString();
                    // orderid is read, so a reply without it throws JSONException and goes to the
                    // catch.
                    if (code == 1) {
                        showToastTips(4001, this.cporderid, null);
                    } else {
                        this.mHandler.sendEmptyMessage(8002);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Hides without the dismiss listener and without a toast.
                    dodismiss("");
                }
        }
    }

    /**
     * Clears the in-flight flag for the failed request type. Payment types also post 8002, so the
     * user sees a failure toast; the login types post nothing.
     */
    public void onError(int requestType, int error) {
        switch (requestType) {
            case 22:
                this.quickpay18ZFWX = false;
                this.mHandler.sendEmptyMessage(8002);
                break;
            // A failed Weibo token request posts no message.
            case 17:
                break;
            case 18:
                this.quickpayHeepaywx = false;
                this.mHandler.sendEmptyMessage(8002);
                break;
            case 19:
                this.quickpayHeepayzfb = false;
                this.mHandler.sendEmptyMessage(8002);
                break;
            case 20:
                this.quickpayZaltedex = false;
                this.mHandler.sendEmptyMessage(8002);
                break;
            case 21:
                this.quickpayAlipay = false;
                this.mHandler.sendEmptyMessage(8002);
                break;
            // The QQ flags are only cleared, so the next redirect or resource load with a code can
            // send the request again.
            case 31:
                this.oauthQQ = false;
                break;
            case 32:
                this.accessTokenQQ = false;
                break;
            case 34:
                this.quickpayZaltedex = false;
                this.mHandler.sendEmptyMessage(8002);
        }
    }

    /**
     * Lets the host re-show a page that was hidden but not closed. Inside PayActivity only the pay
     * page comes back; elsewhere only non-pay pages do. It resizes first, in case the screen has
     * rotated.
     */
    public void onShow() {
        if ((this.dialog != null) && this.canShow && this.act != null) {
            // Keeps the pay page tied to PayActivity and stops the account pages from appearing
            // over it.
            if ((mActivity instanceof PayActivity)) {
                if (this.act.equals("pay")) {
                    refreshView();
                    if (!this.dialog.isShowing()) {
                        this.dialog.show();
                    }
                }
            } else {
                if (!this.act.equals("pay")) {
                    refreshView();
                    if (!this.dialog.isShowing()) {
                        this.dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Hides the page and clears the static instance field. SingletonHolder still holds the object,
     * so the next getInstance returns the same instance.
     */
    public void onHide() {
        if (this.dialog != null) {
            dodismiss("");
        }
        // Only the static reference is cleared; the Dialog, WebView and order fields stay in place
        // for the next use.
        if (instance != null) {
            instance = null;
        }
    }
}
