/*
 * Shows a full-screen dialog holding a WebView for the SDK's web pages (more games, order history,
 * gift packs, account centre, forum, payment) and for Weibo and QQ OAuth login. getInstance builds
 * a new instance bound to GMcenter's activity. A setParam overload stores the act and any payment
 * fields, builds a fresh WebView and layout, sets the title and calls showWindow, which creates
 * the Dialog and loads the URL built from act. The WebViewClient watches each navigated URL for
 * payment markers, dial and QQ intents, .apk downloads and OAuth codes. Code exchanges go through
 * MarketAPI and come back in onSuccess/onError, where the QQ token step chains into an openid
 * lookup. The ShowListener callbacks and the canShow flag decide whether the dialog comes back
 * when the host shows or hides it.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolBarWebPopWindowFloat implements ApiAsyncTask.ApiRequestListener, ShowListener {
    /**
     * Used as the OAuth redirect_uri for both providers, and as a prefix test in
     * shouldOverrideUrlLoading, where index 0 means the URL starts with it; createWebViewUrl
     * builds its base from a separate literal.
     */
    private static final String sdkapiurl = "http://api.gameportal.example/sdkapi.php?sdkversion=4.2";
    private static final String sdkversion = "4.2";
    private Dialog dialog = null;
    /**
     * Static, set from gMcenter.getActivity() in the constructor; every view is created on it, and
     * onShow checks whether it is a PayActivity.
     */
    private static Context mActivity = null;
    private View windoeView = null;
    private PopupWindow mPopupWindow = null;
	/**
	 * Replaced by each getInstance call and set back to null by onHide.
	 */
	private static ToolBarWebPopWindowFloat instance = null;

    /**
     * Static so that getInstance can store it before the private constructor runs, because the
     * constructor reads it to find GMcenter.
     */
    private static Context mContext = null;
    private GMcenter gMcenter = null;
    /**
     * Set once the QQ openid lookup (api 32) is sent and cleared when it succeeds or fails, so one
     * token yields only one lookup.
     */
    private boolean accessTokenQQ;
    /**
     * Set once a QQ code exchange (api 31) is sent; both shouldOverrideUrlLoading and
     * onLoadResource can see the same code URL, and this flag lets only the first of them send the
     * request.
     */
    private boolean oauthQQ;
    /**
     * Same guard for the Weibo code exchange (api 17); onSuccess case 17 clears it.
     */
    private boolean oauthWb;
    private PopupWindow.OnDismissListener onDismissListener;
    private TextView textTitle;
    private TextView parent;
    private ImageView imageView;
    private Button backgame;
    /**
     * Screen density factor from ScreenInfo; every pixel size in initUI is a design size
     * multiplied by it.
     */
    private float scale;
    private int designWidth;
    private int designHeight;

    private WebView webView;
    private ProgressBar progressBar;
    private ProgressBar downloadProgressBar;
    private String payInfo = "";
    private String act;
    private float money;
    private int isuse;
    private String productname;
    private String serverId;
    private String charId;
    private String cporderid;
    private String callbackInfo;
    private String sessionid;
    private String access_token;
    
    /**
     * Loaded in place of the page by onReceivedError.
     */
    private final String errorHtml = "Page not found !";
    private boolean quickpayHeepaywx;
    private boolean quickpayHeepayzfb;
    private boolean quickpayZaltedex;
    private boolean quickpayAlipay;
    private boolean quickpay18ZFWX;
    /**
     * Set true when createPopWindow shows a dialog, false when the user leaves through goback or
     * dodismiss; onShow only re-shows the dialog while it is true.
     */
    private boolean canShow = true;
    @Override
    public void onShow() {
        if (dialog != null && canShow) {
            if (act != null) {
                if (mActivity instanceof PayActivity) {
                    if (act.equals("pay")) {
                        refreshView();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } else {
                    if (!act.equals("pay")) {
                        refreshView();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            }
        }
    }

    @Override
	public void onHide() {
		if (dialog != null) {
			dialog.hide();
		}
        if (instance != null) {
            instance = null;
        }
	}

    /**
     * Not a cached singleton: each call builds a new instance and overwrites instance. mContext
     * must be assigned before the constructor runs, which is why the assignment comes first.
     */
    public static ToolBarWebPopWindowFloat getInstance(Context context) {
        Utils.E(context.toString());
        mContext = context;
		instance = new ToolBarWebPopWindowFloat();
        return instance;
    }

    /**
     * Cleared on the first doUpdateVisitedHistory, which wipes the history once so the first
     * loaded page has nothing to go back to and the back arrow closes the window from there.
     */
    private boolean needClearHistory = true;

    /**
     * Resolves GMcenter from the static mContext and creates all shared views on its activity; the
     * title, back image, button and progress bars made here are kept and moved into each new
     * layout by initUI.
     */
    private ToolBarWebPopWindowFloat() {
        gMcenter = GMcenter.getCenter(mContext);
        if (gMcenter == null) {
            GMcenter.SystemExit();
        }
        mActivity = gMcenter.getActivity();
        textTitle = new TextView(mActivity);
        parent = new TextView(mActivity);
        imageView = new ImageView(mActivity);
        backgame = new Button(mActivity);
        scale = ScreenInfo.getScale(mActivity);
        designWidth = ScreenInfo.getScreenWidth(mActivity);
        designHeight = ScreenInfo.getScreenHeight(mActivity);
        webView = new WebView(mActivity);
        progressBar = new ProgressBar(mActivity);
        downloadProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        // Builds a first layout; every setParam overload replaces it through refreshWebView before
        // anything is shown.
        windoeView = initUI();
    }

    /**
     * Entry point for pages with no payment data. The order matters: the old dialog is hidden, a
     * new WebView and layout are built, the shared title is set, and only then showWindow creates
     * and loads the new dialog.
     */
    public void setParam(String act, PopupWindow.OnDismissListener onDismissListener) {
        this.act = act;
        if (dialog != null) {
            dialog.hide();
        }
        this.onDismissListener = onDismissListener;
        refreshWebView();
        setTitle(this.act);
        showWindow();
    }

    /**
     * A new WebView per request keeps the previous page and its history out of the new window;
     * initUI attaches the new WebView and moves the shared views into the fresh layout.
     */
    public void refreshWebView() {
        webView = new WebView(mActivity);
        windoeView = initUI();
    }

    /**
     * Payment overload that leaves any earlier onDismissListener in place; the stored fields are
     * read later by createWebViewUrl when act is "pay".
     */
    public void setParam(String act, int isuse, float money,
            String productname, String serverId, String charId,
            String cporderid, String callbackInfo) {
        this.act = act;
        this.isuse = isuse;
        this.money = money;
        this.productname = productname;
        this.serverId = serverId;
        this.charId = charId;
        this.cporderid = cporderid;
        this.callbackInfo = callbackInfo;
        if (dialog != null) {
            dialog.hide();
        }
        refreshWebView();
        setTitle(this.act);
        showWindow();
    }

    /**
     * Same as the payment overload above, but also replaces the dismiss listener that goback
     * calls.
     */
    public void setParam(String act, int isuse, float money,
            String productname, String serverId, String charId,
            String cporderid, String callbackInfo,
            PopupWindow.OnDismissListener onDismissListener) {
        this.act = act;
        this.isuse = isuse;
        this.money = money;
        this.productname = productname;
        this.serverId = serverId;
        this.charId = charId;
        this.cporderid = cporderid;
        this.callbackInfo = callbackInfo;
        this.onDismissListener = onDismissListener;
        if (dialog != null) {
            dialog.hide();
        }
        refreshWebView();
        setTitle(this.act);
        showWindow();
    }

	/**
	 * Message codes for mHandler's what field; handleMessage has cases only for dismiss (7001) and
	 * LogOut (9001).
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
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
            case dismiss:
                dodismiss();
                break;
            case LogOut:
                gMcenter.logout();
                dodismiss();
                break;
            }
        };
    };

    /**
     * Sends a message and shows no toast itself: what is the code, and obj is a two-item list
     * holding data1 then data2, either of which may be null.
     */
    protected void showToastTips(int what, String data1, String data2) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        List<String> params = new ArrayList<String>();
        params.add(data1);
        params.add(data2);
        message.obj = params;
        mHandler.sendMessage(message);
    }

    /**
     * Any exception from building the dialog or the URL, such as a null act reaching
     * createWebViewUrl, is logged and the window stays as it is.
     */
    private void showWindow() {
        try {
            if (dialog != null) {

                dialog.hide();
            }
            createPopWindow(parent);
            // Sizes the new WebView to the current screen before the load starts.
            refreshView();
            webView.loadUrl(createWebViewUrl());
        } catch (Exception e) {
            Utils.E("ToolBarWebPopWindowFloat Error:" + e.toString());
        }
    }

    /**
     * Re-reads the screen size so a rotation or resize is picked up; the WebView keeps full width
     * and loses 80*scale of height, e.g. scale 1.5 on a 1920-pixel-high screen gives 1920 - 120 =
     * 1800.
     */
    private void refreshView() {
        designHeight = ScreenInfo.getScreenHeight(mActivity);
        designWidth = ScreenInfo.getScreenWidth(mActivity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(designWidth, designHeight - (int) (scale * 80)));
    }

    /**
     * Builds the start URL for act. The five SDK pages differ only in ac (pay_order maps to
     * "paylog"). The login acts replace the whole URL with the provider's authorize endpoint,
     * whose redirect carries the code back to the WebViewClient. An unknown act returns the base
     * URL unchanged.
     */
    private String createWebViewUrl() {
        // The session id is the one the login methods below save under "sessionid"; if none has
        // been saved it is null and is appended as the text "null".
        sessionid = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE).getString("sessionid", null);
        String url = "https://api.gameportal.example/sdkapi.php?sdkversion=4.2";
        if (act.equals("moreapp")) {
            url += "&ac=" + "moreapp";
            url += "&sessionid=" + sessionid;
            url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
            url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            url += "&sdkversion=" + sdkversion;
        } else if (act.equals("pay_order")) {
            url += "&ac=" + "paylog";
            url += "&sessionid=" + sessionid;
            url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
            url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            url += "&sdkversion=" + sdkversion;
        }else if (act.equals("pack")) {
            url += "&ac=" + "pack";
            url += "&sessionid=" + sessionid;
            url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
            url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            url += "&sdkversion=" + sdkversion;
        } else if (act.equals("manage")) {
            url += "&ac=" + "manage";
            url += "&sessionid=" + sessionid;
            url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
            url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            url += "&sdkversion=" + sdkversion;
        } else if (act.equals("bbs")) {
            url += "&ac=" + "bbs";
            url += "&sessionid=" + sessionid;
            url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
            url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            url += "&sdkversion=" + sdkversion;
        } else if (act.equals("sinalogin")) {
            url = "https://api.weibo.com/oauth2/authorize?client_id=" + GMcenter.getConfigInfo().getSINA_APPID()
                    + "&response_type=code" + "&redirect_uri=" + sdkapiurl;
        } else if (act.equals("qqlogin")) {
            // The single-argument URLEncoder.encode uses the platform default charset; the
            // redirect must match the one later sent with the code exchange.
            url = "https://graph.qq.com/oauth2.0/authorize?client_id=" + GMcenter.getConfigInfo().getQQ_APPID()
                    + "&response_type=code&redirect_uri=" + URLEncoder.encode(sdkapiurl + "?ac=qqlogin") + "&state=1";
        } else if (act.equals("web_url")) {
            // The result is the bare text "web_url".
            url = "web_url";
        } else if (act.equals("pay")) {
            url += "&ac=" + "pay";
            url += "&sessionid=" + sessionid;
            url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
            url += "&isuse=" + isuse;
            url += "&money=" + money;
            url += "&productname=" + URLEncoder.encode(String.valueOf(productname));
            url += "&charId=" + charId;
            url += "&serverId=" + serverId;
            url += "&callbackInfo=" + URLEncoder.encode(String.valueOf(callbackInfo));
            url += "&cporderid=" + cporderid;
            url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
            url += "&sdkversion=" + sdkversion;
        }
        Utils.E(url);
        return url;
    }

    /**
     * Builds a new Dialog for each showWindow call and sizes its window to the full default
     * display. windoeView is detached first because a View can have only one parent, and the
     * layout may still sit in an earlier dialog. The dialog is shown only when it has a window,
     * and canShow is set true there.
     */
    private void createPopWindow(TextView parent) {
        dialog = new Dialog(mActivity, MResource.getIdByName(mContext, "style", "game_sdk_processDialog"));
        Utils.removeParentView(windoeView);
        dialog.setContentView(windoeView);
        Window w = dialog.getWindow();
        if (w != null) {
            Display dis = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = dis.getWidth();
            lp.height = dis.getHeight();
            w.setAttributes(lp);
            dialog.show();
            canShow = true;
        }
    }

    /**
     * Only the listed acts set text; "pay" and any unknown act leave whatever title the shared
     * TextView already holds.
     */
    private void setTitle(String act2) {
        if (act2.equals("moreapp")) {
            textTitle.setText("更多游戏");
        } else if (act2.equals("pay_order")) {
            textTitle.setText("充值查询");
        } else if (act2.equals("bbs")) {
            textTitle.setText("游戏专区");
        } else if (act2.equals("pack")) {
            textTitle.setText("游戏礼包");
        } else if (act2.equals("manage")) {
            textTitle.setText("账户中心");
        } else if (act2.equals("sinalogin")) {
            textTitle.setText("微博登录");
        } else if (act2.equals("qqlogin")) {
            textTitle.setText("QQ登录");

        } else if (act2.equals("web_url")) {
            textTitle.setText("");
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private View initUI() {
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (scale * 100));
        LinearLayout mlayout = new LinearLayout(mActivity);
        mlayout.setBackgroundColor(Color.parseColor("#0086ff"));
        mlayout.setLayoutParams(titleParams);
        mlayout.setOrientation(LinearLayout.HORIZONTAL);
        mlayout.setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams back_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layoutBack = new LinearLayout(mActivity);
        layoutBack.setLayoutParams(back_layout);

        LinearLayout.LayoutParams backP2 = new LinearLayout.LayoutParams((int) (scale * 24), (int) (scale * 35));
        backP2.topMargin = (int) (scale * 20);
        backP2.leftMargin = (int) (scale * 40);
        backP2.bottomMargin = (int) (scale * 20);
        backP2.rightMargin = (int) (scale * 20);
        imageView.setLayoutParams(backP2);
        imageView.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_bt_back"));
        // The whole wrap-content back area takes the tap, not just the small arrow image.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        Utils.removeParentView(imageView);
        layoutBack.addView(imageView);
        mlayout.addView(layoutBack);

        LinearLayout.LayoutParams games_run = new LinearLayout.LayoutParams((int) (scale * 100), (int) (scale * 40));
        games_run.rightMargin = (int) (scale * 20);
        backgame.setLayoutParams(games_run);
        backgame.setTextColor(Color.parseColor("#0086ff"));
        backgame.setText("");
        backgame.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_hdyx"));

        backgame.setGravity(Gravity.CENTER);
        backgame.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 18);
        backgame.setRight((int) (scale * 10));
        backgame.getPaint().setFakeBoldText(false);

        // Posts dismiss through mHandler, which runs dodismiss; unlike the back arrow it does not
        // call onDismissListener.
        backgame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showToastTips(dismiss, "", "");
            }
        });

        // Weight 1 lets the title fill the width between the back area and the button.
        LinearLayout.LayoutParams textTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textTitle.setLayoutParams(textTitleParams);
        textTitle.setTextColor(Color.WHITE);
        textTitle.setPadding(0, (int) (scale * 15), 0, 0);
        textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        textTitle.getPaint().setFakeBoldText(true);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 35);

        // layoutBack was already added above; removing and re-adding all three keeps the order
        // back area, title, button.
        Utils.removeParentView(layoutBack);
        Utils.removeParentView(textTitle);
        Utils.removeParentView(backgame);
        mlayout.addView(layoutBack);
        mlayout.addView(textTitle);
        mlayout.addView(backgame);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams((int) (scale * 100),
                (int) (scale * 100));
        progressBar.setLayoutParams(progressBarParams);
        // Centres the spinner in the area below the header, e.g. width 1080, height 1920, scale
        // 1.5 gives leftMargin (1080 - 150) / 2 = 465 and topMargin 120 + (1920 - 270) / 2 = 945.
        progressBarParams.leftMargin = (designWidth - (int) (scale * 100)) / 2;
        progressBarParams.topMargin = (int) (scale * 80) + (designHeight - (int) (scale * 180)) / 2;

        RelativeLayout.LayoutParams downloadProgressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scale * 10));
        downloadProgressBar.setLayoutParams(downloadProgressBarParams);
        downloadProgressBarParams.topMargin = (int) (scale * 65);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setLayoutParams(layoutParams);
        layoutParams.topMargin = (int) (scale * 80);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams webLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                designHeight - (int) (scale * 80));
        webView.setLayoutParams(webLinearLayoutParams);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setSupportZoom(true);

        // Each navigated URL is checked for several markers at once. Payment markers post a
        // message and still fall through. QQ chat or open-sdk links and tel: links start an
        // activity and return at once. Alipay callbacks post paySuccess or payFailure. .apk links
        // start a download, code= links start an OAuth exchange, and anything else loads in this
        // WebView. It returns true except when the QQ intent fails, so normal loads happen only
        // through the explicit loadUrl below.
        webView.setWebViewClient(new WebViewClient() {

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.
             * webkit.WebView, java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Utils.E("FloatView WebView = " + url);
				int apk = url.indexOf(".apk");
				int isCode = url.indexOf("code=");
                int isState = url.indexOf("state=");
                int isZfb_callback = url.indexOf("zfb_callback-cporderid");
                int iswapcashier_pure_login = url.indexOf("wapcashier_pure_login");
                int issucess = url.indexOf("result=success");
                int isclose = url.indexOf("op=close");
				int isLogOut = url.indexOf("op=logout");
				int deletefile = url.indexOf("out_trade_no");
				int isERROR_URL = url.indexOf(sdkapiurl);
                int _payx = url.indexOf("_alipay");
                int quickpayYinlian = url.indexOf("quickpay_alipay");
                int yintongZaltedex = url.indexOf("quickpay_zaltedex");
                int yintongHeepaywx = url.indexOf("quickpay_heepaywx");
                int yintongHeepayzfb = url.indexOf("quickpay_heepayzfb");
				int quickpay18ZFWX = url.indexOf("http://quickpay_18zfwx:");
				int issettlAccounts = url.indexOf("mqqopensdkapi");
				int issettlAccountsCharge = url.indexOf("mqqwpa://im/chat?chat_type=wpa");
                int issj = -1;
                // Only a URL that begins with tel: counts; a tel: later in the URL does not.
                if (url.startsWith("tel:")) {
                    issj = 1;
                }

				if (yintongHeepaywx != -1) {
					showToastTips(heepayWx, url, null);
				}
				if (yintongHeepayzfb != -1) {
					showToastTips(heepayZfbWap, url, null);
				}
				if (yintongZaltedex != -1) {
					showToastTips(shengpPayWAp, url, null);
				}
				if (quickpayYinlian != -1) {
					showToastTips(alipayWap, url, null);
				}
				if (isLogOut != -1) {
					showToastTips(LogOut, url, null);
				}
				if (quickpay18ZFWX != -1) {
					showToastTips(zfwxWap18, url, null);
				}
				// The intent carries only data, so the system picks a handler from the scheme; if
				// none can be started, returning false hands the URL back to the WebView.
				if (issettlAccounts != -1 || issettlAccountsCharge != -1) {
					Intent i = new Intent();
					i.setData(Uri.parse(url));
					try {
						mActivity.startActivity(i);
					} catch (Exception e) {
						return false;
					}
					return true;
				}
                if (issj != -1) {
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(phone);
                    return true;
                }
                // Runs only for Alipay callbacks that are not quickpay or wapcashier URLs. On
                // success the order id sits between the marker and "&out_trade_no=", e.g.
                // "...zfb_callback-cporderid-A12&out_trade_no=X&result=success" gives "A12".
                // Without result=success, a URL that starts with sdkapiurl (index 0) posts
                // payFailure.
                if (isZfb_callback != -1 && quickpayYinlian == -1 && yintongZaltedex == -1
                        && iswapcashier_pure_login == -1) {
                    if (issucess != -1) {
                        final String app = "zfb_callback-cporderid-";
						String billNO = url.split(app)[1];
	                    final String delpayx = "&out_trade_no=";
	                    String billNo = billNO.split(delpayx)[0];
                        showToastTips(paySuccess, billNo, null);
                    } else if (isERROR_URL == 0) {
                        showToastTips(payFailure, null, null);
                    }
                }

				if (apk != -1) {
					showProgress();
					final DownloadFile load = DownloadFile.getInstance(mContext);
					load.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
						@Override
						public void UpDatePorcess(int process) {
							updateProgress(process);
						}
						@Override
						public void OnComplet() {
							hideProgress();
						}
					});
					// A result of -1 is treated as a failed start; otherwise the toast names the
					// file from the last "/" to ".apk", e.g. ".../files/game.apk" gives
					// "game.apk".
					long reuslt = load.download(url);
					if (reuslt == -1) {
						ToastUtil.showShortToast(mContext, "下载失败");
					} else {
						String name = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
						name += ".apk";

						ToastUtil.showShortToast(mContext, "开始下载" + " " + name);
					}
					hideProgress();
				} else if (isCode != -1) {
                    // A code followed by state= is read as the QQ redirect, and the code is the
                    // text from after "code=" up to "state="; the request goes out only if no QQ
                    // exchange is already pending.
                    if (isState != -1) {
                        String code_oauthQQ = url.substring(isCode + "code=".length(), isState);
                        if (!oauthQQ) {
                            try {
                                MarketAPI.oauthQQ(mContext, ToolBarWebPopWindowFloat.this, URLEncoder.encode(GMcenter.getConfigInfo()
                                        .getQQ_APPID(), "UTF-8"), GMcenter.getConfigInfo().getQQ_APPSECRET(),
                                        "authorization_code", URLEncoder.encode(sdkapiurl + "?ac=qqlogin", "UTF-8"),
                                        code_oauthQQ);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            oauthQQ = true;
                        }
                    } else {
                        // Without state= the URL is read as the Weibo redirect, and everything
                        // after "code=" is taken as the code.
                        if (!oauthWb) {
                            String code_oauthWb = url.substring(isCode + "code=".length());
                            try {

                                MarketAPI.oauthWb(mContext, ToolBarWebPopWindowFloat.this,
                                        URLEncoder.encode(GMcenter.getConfigInfo().getSINA_APPID(), "UTF-8"),
                                        URLEncoder.encode(GMcenter.getConfigInfo().getSINA_APPSECRET(), "UTF-8"),
                                        URLEncoder.encode("authorization_code", "UTF-8"), sdkapiurl,
                                        URLEncoder.encode(code_oauthWb, "UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            oauthWb = true;
                        }
                    }
                } else {
					// Quickpay URLs have already been posted as messages above, so they are kept
					// out of the WebView.
					if (quickpayYinlian == -1 && yintongZaltedex == -1 && yintongHeepaywx == -1
							&& yintongHeepayzfb == -1 && quickpay18ZFWX == -1) {
					webView.loadUrl(url);
				}
                }
                return true;
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#onReceivedError(android.webkit.
             * WebView, int, java.lang.String, java.lang.String)
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows a network-error toast and replaces the page with errorHtml so the failed
                // content is not left on screen.
                ToastUtil.showShortToast(mContext, "网络不通,请检查你的网络！");
                view.loadData(errorHtml, "text/html", "UTF-8");
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#onReceivedSslError(android.webkit
             * .WebView, android.webkit.SslErrorHandler,
             * android.net.http.SslError)
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load whose certificate fails validation.
                handler.cancel();
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#shouldOverrideKeyEvent(android.webkit
             * .WebView, android.view.KeyEvent)
             */
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#onLoadResource(android.webkit.WebView
             * , java.lang.String)
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                // Second path for the QQ redirect, since the code URL may arrive as a loaded
                // resource without a navigation; the shared oauthQQ flag keeps it to one exchange
                // across both paths.
                int index = -1;
                int index1 = url.indexOf("state=");
                if (url.indexOf("code=") != -1) {
                    index = url.indexOf("code=");
                    if (index1 != -1) {
                        String code_oauthQQ = url.substring(index + "code=".length(), index1);
                        if (!oauthQQ) {
                            try {
                                MarketAPI.oauthQQ(mContext, ToolBarWebPopWindowFloat.this, URLEncoder.encode(GMcenter.getConfigInfo()
                                        .getQQ_APPID(), "UTF-8"), GMcenter.getConfigInfo().getQQ_APPSECRET(),
                                        URLEncoder.encode("authorization_code", "UTF-8"), URLEncoder.encode(sdkapiurl + "?ac=qqlogin", "UTF-8"),
                                        code_oauthQQ);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            oauthQQ = true;
                        }
                    } else {
                        super.onLoadResource(view, url);
                    }
                } else {
                    super.onLoadResource(view, url);
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#onPageStarted(android.webkit.WebView
             * , java.lang.String, android.graphics.Bitmap)
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Both the spinner and the horizontal bar show for each page start;
                // onProgressChanged fills the bar and onPageFinished hides both.
                showProgress();
                if (!url.endsWith(".apk")) {
                }
                super.onPageStarted(view, url, favicon);
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#onPageFinished(android.webkit.WebView
             * , java.lang.String)
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
                super.onPageFinished(view, url);
            }

            /*
             * (non-Javadoc)
             * 
             * @see
             * android.webkit.WebViewClient#doUpdateVisitedHistory(android.webkit
             * .WebView, java.lang.String, boolean)
             */
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Clears history only once per instance, after the first entry is recorded, so
                // canGoBack is false on the first page and goback closes the window.
                super.doUpdateVisitedHistory(view, url, isReload);
                if (needClearHistory) {
                    needClearHistory = false;
                    webView.clearHistory();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            /*
             * (non-Javadoc)
             * 
             * @see android.webkit.WebChromeClient#onProgressChanged(android.
             * webkit.WebView, int)
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports 0 to 100, matching the bar maximum set in showProgress.
                updateProgress(newProgress);
            }
        });

        // Each view is detached from any earlier layout first, since adding a View that still has
        // a parent throws.
        Utils.removeParentView(webView);
        Utils.removeParentView(mlayout);
        Utils.removeParentView(layout);
        Utils.removeParentView(progressBar);
        Utils.removeParentView(downloadProgressBar);
        layout.addView(webView);
        relativeLayout.addView(mlayout);
        relativeLayout.addView(layout);
        relativeLayout.addView(progressBar);
        relativeLayout.addView(downloadProgressBar);
        return relativeLayout;
    }

    /**
     * A null uid does nothing. Otherwise the Weibo login is saved under the keys GMcenter and
     * createWebViewUrl read, with the access token also used as sessionid, the window is hidden
     * and GMcenter re-checks the login.
     */
    private void requestThirdAuthLogin(String uid, String access_token) {
        if (uid != null) {
            gMcenter.setLoginType("2");
            gMcenter.setUsername("s_" + uid);
            SharedPreferences.Editor editor = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE).edit();
            editor.putString("p", access_token);
            editor.putString("sessionid", access_token);
            editor.putString("u", "sina_" + uid);
            editor.putString("logintype", "2");
            editor.commit();
            if (dialog != null) {
                dialog.hide();
            }
            gMcenter.checkLogin();
        }
    }

    /**
     * Same flow for QQ with login type "3"; openId must have at least 12 characters, or substring
     * throws before anything is saved.
     */
    private void requestQQAuthLogin(String openId, String access_token) {
        if (openId != null) {
            gMcenter.setLoginType("3");
            gMcenter.setUsername("qq_" + openId);
            SharedPreferences.Editor editor = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE).edit();
            editor.putString("p", access_token);
            editor.putString("sessionid", access_token);
            editor.putString("u", "qq_" + openId.substring(0, 12));
            editor.putString("logintype", "3");
            editor.commit();
            if (dialog != null) {
                dialog.hide();
            }
            gMcenter.checkLogin();
        }
    }

    /**
     * Goes back in web history first; only on the first page does the arrow hide the window,
     * notify the dismiss listener and clear canShow so onShow stays hidden.
     */
    private void goback() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (dialog != null) {
            dialog.hide();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
                canShow = false;
            }
        }
    }

    /**
     * Hides without notifying onDismissListener; used for the header button and after logout.
     */
    private void dodismiss() {
        if (dialog != null) {
            dialog.hide();
            canShow = false;
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Max is set on each show so progress values from both the WebView (0 to 100) and the
        // download listener share one scale.
        downloadProgressBar.setMax(100);
        downloadProgressBar.setVisibility(View.VISIBLE);
    }

    private void updateProgress(int progress) {
        downloadProgressBar.setProgress(progress);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app the system picks for it.
     */
    private void startActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belnedor.sdk.util.ApiAsyncTask.ApiRequestListener#onSuccess(int,
     * java.lang.Object)
     */
    @Override
    public void onSuccess(final int api, Object object) {
        // Results of the OAuth calls, keyed by api: 17 is the Weibo code exchange, 31 the QQ code
        // exchange and 32 the QQ openid lookup. Each case clears its pending flag first so a later
        // code can start a new request.
        switch (api) {
        case 17: // weibo oauth
            oauthWb = false;
            // The Weibo response is JSON; getString throws JSONException when a key is missing,
            // which is caught and ends the case with nothing posted.
            if (object != null && object.toString().length() > 0) {
                String result = object.toString();
                if (result != null) {
                    if (result.indexOf("access_token") != -1) {
                        try {
                            String access_token = new JSONObject(result).getString("access_token");
                            String expires_in = new JSONObject(result).getString("expires_in");
                            String uid = new JSONObject(result).getString("uid");
                            // The token is saved in a preferences file named after the uid,
                            // separate from the "abc" file.
                            SharedPreferences.Editor editor = mContext.getSharedPreferences(uid + "_sina", Context.MODE_PRIVATE).edit();
                            editor.putString("access_token", access_token);
                            editor.putString("expires_in", expires_in);
                            editor.putString("uid", uid);
                            editor.commit();
                            if (uid != null) {
                                // Hands uid and token to the handler as a two-item list via
                                // showToastTips.
                                showToastTips(thirdAuthLogin, uid, access_token);
                            } else {
                                mHandler.sendEmptyMessage(payFailed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } else {
                    mHandler.sendEmptyMessage(payFailed);
                }
            } else {
                mHandler.sendEmptyMessage(payFailed);
            }
            return;
        case 31: // QQ oauth token
            oauthQQ = false;
            // The QQ token response is form-encoded, e.g.
            // "access_token=T1&expires_in=3600&refresh_token=R1": the token starts one character
            // after "access_token" (skipping '=') and ends at "&expires_in=", giving "T1";
            // expires_in runs up to "&refresh_token=", giving "3600". A missing delimiter makes
            // substring throw, which is caught and posts payFailed.
            if (object != null && object.toString().length() > 0) {
                try {
                    String result = object.toString();
                    if (result != null) {
                        int indexAccess_token = result.indexOf("access_token");
                        int indexExpires_in = result.indexOf("&expires_in=");
                        int indexRefresh_token = result.indexOf("&refresh_token=");
                        if (indexAccess_token != -1) {
                            access_token = result.substring(indexAccess_token + "access_token".length() + 1, indexExpires_in);
                            String expires_in = result.substring(indexExpires_in + "&expires_in=".length(), indexRefresh_token);
                            // The token is kept in the access_token field because the openid reply
                            // in case 32 carries no token and is paired with this one.
                            if (!accessTokenQQ) {
                                MarketAPI.accessTokenQQ(mContext, ToolBarWebPopWindowFloat.this, access_token);
                                accessTokenQQ = true;
                            }
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("qq_" + null, Context.MODE_PRIVATE).edit();
                            editor.putString("access_token", access_token);
                            editor.putString("expires_in", expires_in);
                            editor.putString("openid", null);
                            editor.commit();
                        } else {
                            mHandler.sendEmptyMessage(payFailed);
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(payFailed);
                }
            } else {
                mHandler.sendEmptyMessage(payFailed);
            }
            break;
        // The openid reply is wrapped as callback( ... ); so the wrapper and all spaces are
        // stripped to leave plain JSON before openid is read.
        case 32: // QQ openid lookup
            accessTokenQQ = false;
            if (object != null && object.toString().length() > 0) {
                String result = object.toString();
                if (result.indexOf("callback") != -1) {
                    result = result.replace("callback(", "").replace(");", "").replace(" ", "");
                    try {
                        String opemId = new JSONObject(result).getString("openid");
                        if (opemId != null) {
                            // Pairs the openid with the token stored by case 31 and posts both in
                            // one message.
                            showToastTips(qqAuthLogin, opemId, access_token);
                        } else {
                            mHandler.sendEmptyMessage(payFailed);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(payFailed);
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(payFailed);
                }
            } else {
                mHandler.sendEmptyMessage(payFailed);
            }
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belnedor.sdk.util.ApiAsyncTask.ApiRequestListener#onError(int, int)
     */
    @Override
    public void onError(int api, int code) {
        // Only the QQ steps clear their flags here, so a later code URL can start the same QQ
        // request again.
        switch (api) {
        case 31: // QQ oauth token
            oauthQQ = false;
            break;
        case 32: // QQ openid lookup
            accessTokenQQ = false;
            break;
        }
    }

}
