/*
 * Shows server web pages chosen by `act` (account, order history, gift packs, forum, more apps,
 * payment, and Weibo or QQ sign-in) in a full-screen PopupWindow built around a WebView, and turns
 * special URLs those pages reach into native payment, sign-in, download and logout actions.
 * getInstance stores the Activity in static fields and builds a fresh instance; a setParam call
 * then rebuilds the view, sets the title and shows the popup with the URL from createWebViewUrl.
 * The WebViewClient looks for markers in each URL and posts codes to mHandler, which starts
 * MarketAPI requests or payment SDKs. Replies return through onSuccess or onError by method id and
 * are posted back to mHandler, while busy flags, canShow and the static instance are shared state
 * across all these paths.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiRequestListener so MarketAPI replies arrive in onSuccess and onError, and
 * ShowListener so the host can hide the popup and show it again.
 */
public class ToolBarWebPopWindow_old implements ApiAsyncTask.ApiRequestListener, ShowListener {

	/**
	 * Static because the constructor reads them, so it sees the values getInstance sets just
	 * before calling it; every instance shares the latest Activity and its application context.
	 */
	private static Context mContext;
    private static Activity mActivity;
    private Dialog dialog = null;
    
	/**
	 * Root view built by initUI, rebuilt by refreshWebView and installed into the popup by
	 * createPopWindow.
	 */
	private View windoeView = null;
	/**
	 * Created once per instance on the first show and then reused; it is dismissed before each new
	 * page so only one is visible.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Called only from dodismiss("payback"), which runs for the top-bar return button and for
	 * goback on the first page.
	 */
	private PopupWindow.OnDismissListener onDismissListener;

	private String payInfo = "";
	private final String errorHtml = "Page not found !";

	private GMcenter gMcenter;
	/**
	 * The title, the anchor view used by onShow and the top-bar widgets are created once in the
	 * constructor and re-parented each time initUI rebuilds the layout.
	 */
	private TextView textTitle, parent;
	private ImageView imageView;
	private Button backgame;

	/**
	 * Pixel multiplier from ScreenInfo applied to every fixed size in initUI; width and height are
	 * read again in refreshView before each show.
	 */
	private float scale;
	private int designWidth;
	private int designHeight;

	private WebView webView;
	private ProgressBar progressBar;
	private ProgressBar downloadProgressBar;

	/**
	 * Set to false by every dodismiss branch; onShow shows the popup again only while this is
	 * true, and createPopWindow sets it back to true.
	 */
	private boolean canShow = true;
	/**
	 * Makes doUpdateVisitedHistory clear the history once per instance, after the first entry, so
	 * goback on that page dismisses the popup instead of navigating.
	 */
	private boolean needClearHistory = true;
	/**
	 * Replaced on every getInstance call and set to null by onHide.
	 */
	private static ToolBarWebPopWindow_old instance;

	/**
	 * Page selector read by createWebViewUrl, setTitle and onShow; the payment fields below are
	 * sent only when act is pay, and cporderid is also used by check_order and by success reports.
	 */
	private String act;
	private String charId;
	private String serverId;
	private String productname;
	private float money;
	private int isuse;
	private String cporderid;
	private String callbackInfo;

	/**
	 * In-flight guards. Each is set when its MarketAPI request starts and cleared in onSuccess or
	 * onError for the matching method id, so repeated URL callbacks do not send the same request
	 * twice.
	 */
	private boolean quickpayHeepaywx;
	private boolean quickpayHeepayzfb;
	private boolean quickpayZaltedex;
	private boolean quickpayAlipay;
	private boolean quickpay18ZFWX;
	private boolean oauthWb;
	private boolean oauthQQ;
	private boolean accessTokenQQ;

	/**
	 * Read from the preferences file "abc" each time a URL is built; the sign-in handlers write
	 * the new access token under that key.
	 */
	private String sessionid;
	/**
	 * Set when the QQ token reply (method 31) is parsed and read when the openid reply (method 32)
	 * arrives, so those two replies must come in that order.
	 */
	private String access_token;

	/**
	 * Message what-codes. showToastTips and sendEmptyMessage post them and handleMessage
	 * dispatches on them; the value 1 is taken by SDK_PAY_FLAG.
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
	final int aibeiWx = 10001;
	final int loginFailed = 2003;
	final int backgamecode = 11001;

	/**
	 * Reads the static mActivity, so getInstance must set it first. Builds the shared views and a
	 * WebView on the Activity context, then the layout through initUI.
	 */
	private ToolBarWebPopWindow_old() {

		gMcenter = GMcenter.getInstance(mContext);

		textTitle = new TextView(mActivity);
		parent = new TextView(mActivity);
		imageView = new ImageView(mActivity);
		backgame = new Button(mActivity);

		scale = ScreenInfo.getScale(mActivity);
		designWidth = ScreenInfo.getScreenWidth(mActivity);
		designHeight = ScreenInfo.getScreenHeight(mActivity);

		webView = new WebView(mActivity);
		progressBar = new ProgressBar(mActivity);
		downloadProgressBar = new ProgressBar(mActivity, null,
				android.R.attr.progressBarStyleHorizontal);

		windoeView = initUI();
	}

	/**
	 * Every call replaces the static instance with a new object, so busy flags, the popup and
	 * payment fields do not carry over between calls.
	 */
	public static ToolBarWebPopWindow_old getInstance(Activity activity) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		instance = new ToolBarWebPopWindow_old();
		return instance;
	}

	/**
	 * Used for non-payment pages and keeps any payment fields set earlier on this instance. act
	 * must be set before refreshWebView and showWindow, because they build the URL and the layout
	 * from it.
	 */
	public void setParam(String act, PopupWindow.OnDismissListener dismissListener) {

		this.act = act;
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		this.onDismissListener = dismissListener;
		refreshWebView();
		setTitle(this.act);
		showWindow();

	}

	/**
	 * Swaps in a new WebView on the application context and rebuilds the whole layout around it,
	 * so each page starts with empty navigation history.
	 */
	public void refreshWebView() {

		webView = new WebView(mContext);
		windoeView = initUI();
	}

	/**
	 * Payment entry point without a listener: any onDismissListener set earlier stays in place.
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

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		refreshWebView();
		setTitle(this.act);
		showWindow();
	}

	/**
	 * Same as the payment overload above, but it also sets the dismiss listener; it skips the
	 * early dismiss, which showWindow performs anyway.
	 */
	public void setParam(String act, int isuse, float money,
			String productname, String serverId, String charId,
			String cporderid, String callbackInfo,
			PopupWindow.OnDismissListener dismissListener) {

		this.act = act;
		this.isuse = isuse;
		this.money = money;
		this.productname = productname;
		this.serverId = serverId;
		this.charId = charId;
		this.cporderid = cporderid;
		this.callbackInfo = callbackInfo;

		this.onDismissListener = dismissListener;
		refreshWebView();
		setTitle(this.act);
		showWindow();
	}

	/**
	 * Shows no toast despite its name. It packs both strings into a list as msg.obj so
	 * handleMessage can read get(0) and get(1); null entries are allowed.
	 */
	protected void showToastTips(int num, String obj1, String obj2) {
		Message msg = mHandler.obtainMessage();
		msg.what = num;
		List<String> list = new ArrayList<String>();
		list.add(obj1);
		list.add(obj2);
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	/**
	 * Any exception while building the popup or the URL, for example from a null act, is only
	 * logged and the page is not loaded.
	 */
	private void showWindow() {
		try {
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			createPopWindow(parent);
			refreshView();
			webView.loadUrl(createWebViewUrl());
		} catch (Exception e) {
			Utils.E("Error:" + e.toString() + "1111");
		}
	}

	/**
	 * Recomputes the screen size on each show so the WebView fills the height below the bar; a
	 * 1920 px screen at scale 1.5 gives 1920 - 120 = 1800 px.
	 */
	private void refreshView() {
		designHeight = ScreenInfo.getScreenHeight(mContext);
		designWidth = ScreenInfo.getScreenWidth(mContext);

		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
				designWidth, designHeight - (int) (80 * scale));
		webView.setLayoutParams(linearLayout);
	}

	/**
	 * Starts from the SDK API base and appends ac plus the session, app and coop ids for each
	 * known page act; an unknown act returns the base unchanged. A missing sessionid preference is
	 * null, which concatenation writes as the text "null", and a null act throws here.
	 */
	private String createWebViewUrl() {
		String url = "";
		url = "http://api.sdkserver.example/sdkapi.php?sdkversion=4.2";
		
		SharedPreferences spf2 = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
		sessionid = spf2.getString("sessionid", null);

		if (act.equals("moreapp")) {
			url += "&ac=moreapp";
			url += "&sessionid=" + sessionid;
			url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url += "&sdkversion=4.2";
		} else if (act.equals("pay_order")) {
			url += "&ac=paylog";
			url += "&sessionid=" + sessionid;
			url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url += "&sdkversion=4.2";
		} else if (act.equals("pack")) {
			url += "&ac=pack";
			url += "&sessionid=" + sessionid;
			url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url += "&sdkversion=4.2";
		} else if (act.equals("manage")) {
			url += "&ac=manage";
			url += "&sessionid=" + sessionid;
			url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url += "&sdkversion=4.2";
		} else if (act.equals("bbs")) {
			url += "&ac=bbs";
			url += "&sessionid=" + sessionid;
			url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url += "&sdkversion=4.2";
		} else if (act.equals("sinalogin")) {
            // The sign-in acts replace the base with the provider's authorize URL; the provider
            // then redirects to the SDK API with code=, which shouldOverrideUrlLoading picks up.
            url = "https://api.weibo.com/oauth2/authorize?client_id=" +GMcenter.getConfigInfo().getSINA_APPID() 
            		+ "&response_type=code&redirect_uri=http://api.sdkserver.example/sdkapi.php?sdkversion=4.2";
        } else if (act.equals("qqlogin")) {
	        // This redirect_uri has to match the one later sent with the code in
	        // MarketAPI.oauthQQ, because the OAuth 2.0 token exchange checks that they are equal.
	        url = "https://graph.qq.com/oauth2.0/authorize?client_id="
	        		+ GMcenter.getConfigInfo().getQQ_APPID()
	                + "&response_type=code&redirect_uri="
	                + URLEncoder.encode("http://api.sdkserver.example/sdkapi.php?sdkversion=4.2?ac=qqlogin")
	                + "&state=1";
        } else if (act.equals("pay")) {
			// The payment act carries the order fields stored by the payment setParam overloads,
			// appended exactly as given.
			url += "&ac=pay";
			url += "&sessionid=" + sessionid;
			url += "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url += "&isuse=" + isuse;
			url += "&money=" + money;
			url += "&productname=" + productname;
			url += "&charId=" + charId;
			url += "&serverId=" + serverId;
			url += "&callbackInfo=" + callbackInfo;
			url += "&cporderid=" + cporderid;

			url += "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url += "&sdkversion=4.2";
		}
		return url;
	}

	/**
	 * The popup is created only once, with the size known at that moment; later calls swap in the
	 * latest windoeView and show it again, centred. canShow is reset so onShow may show it again
	 * after the host returns.
	 */
	private void createPopWindow(TextView parent) {
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(windoeView, designWidth,
					designHeight);
		}
		mPopupWindow.setContentView(windoeView);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		// 显示位置
		TextView tv = new TextView(mActivity);
		mPopupWindow.showAtLocation(tv, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		canShow = true;
	}

	/**
	 * An unknown act leaves the previous title text in place.
	 */
	private void setTitle(String act) {

		if (act.equals("moreapp"))
			textTitle.setText("更多游戏");
		else if (act.equals("pay_order"))
			textTitle.setText("充值查询");
		else if (act.equals("bbs"))
			textTitle.setText("游戏专区");
		else if (act.equals("pack"))
			textTitle.setText("游戏礼包");
		else if (act.equals("manage"))
			textTitle.setText("账户中心");
		else if (act.equals("sinalogin"))
			textTitle.setText("微博登录");
		else if (act.equals("qqlogin"))
			textTitle.setText("QQ登录");
		else if (act.equals("pay"))
			textTitle.setText("充值");
	}

	/**
	 * Stacks the top bar (back area, title, return button) and the WebView container, with two
	 * progress bars layered over them in a RelativeLayout. Shared views are detached with
	 * Utils.removeParentView first, because a view that already has a parent cannot be added
	 * again.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private View initUI() {

		RelativeLayout mainLayout = new RelativeLayout(mActivity);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// The top bar spans the full width and is 100*scale tall, for example 150 px at scale 1.5.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(-1,
				(int) (100 * scale));

		LinearLayout linearLayoutTop = new LinearLayout(mActivity);
		linearLayoutTop.setBackgroundColor(Color.parseColor("#0086ff"));
		linearLayoutTop.setLayoutParams(layout);
		linearLayoutTop.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutTop.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams params_back = new LinearLayout.LayoutParams(
				-2, -1);
		LinearLayout linearLayoutback = new LinearLayout(mActivity);
		linearLayoutback.setLayoutParams(params_back);

		LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
				(int) (24 * scale), (int) (35 * scale));
		params_img.topMargin = (int) (20 * scale);
		params_img.leftMargin = (int) (40 * scale);
		params_img.bottomMargin = (int) (20 * scale);
		params_img.rightMargin = (int) (20 * scale);

		imageView.setLayoutParams(params_img);
		imageView.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_bt_back"));

		// The whole back area responds to clicks, not only the arrow image.
		linearLayoutback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		Utils.removeParentView(imageView);
		linearLayoutback.addView(imageView);

		LinearLayout.LayoutParams backgameParams = new LinearLayout.LayoutParams(
				(int) (100 * scale), (int) (40 * scale));
		backgameParams.rightMargin = (int) (20 * scale);

		backgame.setLayoutParams(backgameParams);
		backgame.setTextColor(Color.parseColor("#0086ff"));
		backgame.setText("");
		backgame.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_hdyx"));
		backgame.setGravity(Gravity.CENTER_VERTICAL);
		backgame.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * scale);
		backgame.setRight((int) (10 * scale));
		backgame.getPaint().setFakeBoldText(false);

		// Posts dismiss, which closes the popup with "payback" and so notifies onDismissListener,
		// however deep the page history is.
		backgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToastTips(dismiss, "", "");
			}
		});

		LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
				-1, -2);
		// Weight 1 gives the title all the width left between the back area and the return button.
		params_title.weight = 1;
		textTitle.setLayoutParams(params_title);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setPadding(0, (int) (15 * scale), 0, 0);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.getPaint().setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);

		Utils.removeParentView(linearLayoutback);
		Utils.removeParentView(textTitle);
		Utils.removeParentView(backgame);
		linearLayoutTop.addView(linearLayoutback);
		linearLayoutTop.addView(textTitle);
		linearLayoutTop.addView(backgame);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (100 * scale), (int) (100 * scale));
		// params is changed after being assigned, but it is the same object, so the margins still
		// apply at layout. This centres the spinner in the area below the bar: at width 1080,
		// height 1920 and scale 1.5, leftMargin = (1080 - 150) / 2 = 465 and topMargin = 120 +
		// (1920 - 270) / 2 = 945.
		progressBar.setLayoutParams(params);
		params.leftMargin = (designWidth - (int) (100 * scale)) / 2;
		params.topMargin = (int) (80 * scale) + (designHeight - (int) (180 * scale)) / 2;

		RelativeLayout.LayoutParams paramsProbar = new RelativeLayout.LayoutParams(
				-1, (int) (10 * scale));
		downloadProgressBar.setLayoutParams(paramsProbar);
		// Thin horizontal bar near the lower edge of the top bar; it shows page-load and download
		// progress.
		paramsProbar.topMargin = (int) (65 * scale);

		RelativeLayout.LayoutParams wvWidth = new RelativeLayout.LayoutParams(
				-1, -2);
		LinearLayout mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setLayoutParams(wvWidth);

		wvWidth.topMargin = (int) (80 * scale);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams wvHeight = new LinearLayout.LayoutParams(-1,
				designHeight - (int) (80 * scale));
		webView.setLayoutParams(wvHeight);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);

		// Consumes every long press so the WebView's default long-press handling never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Every navigation is intercepted and the method always returns true, so the WebView never
		// loads a URL on its own; pages meant for display are loaded explicitly in the final
		// branch.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Each marker is found with indexOf anywhere in the URL, not by scheme or path; -1
				// means the marker is absent.
				int apk_status = url.indexOf(".apk");
				int code_status = url.indexOf("code=");
				int state_status = url.indexOf("state=");
				int zfb_callback_status = url
						.indexOf("zfb_callback-cporderid");
				int wapcashier = url.indexOf("wapcashier_pure_login");
				int to_success = url.indexOf("result=success");
				int op_close = url.indexOf("op=close");
				int op_out = url.indexOf("op=logout");
				int pay_status = url.indexOf("out_trade_no");
				int use_sdk_api = url
						.indexOf("http://api.sdkserver.example/sdkapi.php?sdkversion=4.2");
				int use_zfb_callback = url.indexOf("_alipay");

				int quickpay_alipay = url.indexOf("quickpay_alipay");
				int quickpay_zaltedex = url.indexOf("quickpay_zaltedex");
				int quickpay_heepaywx = url.indexOf("quickpay_heepaywx");
				int quickpay_heepayzfb = url.indexOf("quickpay_heepayzfb");
				int quickpay_18zfwx = url.indexOf("http://quickpay_18zfwx:");
				int aibeiWx_status = url.indexOf("weixin://wap/pay");
				
				// These checks are independent: each posts one handler message, more than one can
				// fire for the same URL, and the handler then runs the matching request or
				// launcher on its own thread.
				if(quickpay_heepaywx!=-1){
					showToastTips(heepayWx, url, null);
				}
				if(quickpay_heepayzfb!=-1){
					showToastTips(heepayZfbWap, url, null);
				}
				if(quickpay_zaltedex!=-1){
					showToastTips(shengpPayWAp, url, null);
				}
				if(quickpay_alipay!=-1){
					showToastTips(alipayWap, url, null);
				}
				if(op_out!=-1){
					showToastTips(LogOut, url, null);
				}
				if(quickpay_18zfwx!=-1){
					showToastTips(zfwxWap18, url, null);
				}
				if (aibeiWx_status != -1) {
					showToastTips(aibeiWx, url, null);
				}
				// Payment return page, ignored when it also carries a quickpay or wapcashier
				// marker. With result=success the order id is the text between
				// "zfb_callback-cporderid-" and "&out_trade_no=", so
				// "...zfb_callback-cporderid-A12&out_trade_no=9&result=success" gives "A12".
				// Otherwise it counts as a failure only when the URL begins with the SDK API base,
				// at index 0.
				if (zfb_callback_status != -1 && quickpay_alipay == -1
						&& quickpay_zaltedex == -1 && wapcashier == -1) {
					if (to_success != -1) {
						String[] urls = url.split("zfb_callback-cporderid-");
						String[] urlss = urls[1].split("&out_trade_no=");

						showToastTips(paySuccess, urlss[0], null);
						
					} else if (use_sdk_api == 0) {
						showToastTips(payFailure, null, null);
					}
				}
				// From here the branches are exclusive: a download first, then an OAuth code, then
				// the custom quickpay schemes, and anything else is loaded in this view.
				if (apk_status != -1) {
					showProgress();
					DownloadFile dl = DownloadFile.getInstance(mContext);
					dl.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
						@Override
						public void UpDatePorcess(int progress) {

							updateProgress(progress);

						}

						@Override
						public void OnComplet() {

							hideProgress();
						}
					});
					// download returns -1 on failure. Otherwise the toast names the file by the
					// text between the last slash and ".apk", so ".../files/game.apk" gives
					// "game.apk".
					long id = dl.download(url);
					if (id == -1) {
						ToastUtil.showShortToast(mContext, "下载失败");
					} else {
						int len=url.lastIndexOf("/");
						int len1=url.indexOf(".apk");
						url=url.substring(len+1, len1)+".apk";
						ToastUtil.showShortToast(mContext, "开始下载 "+url);
					}

					hideProgress();

				} else if (code_status != -1) {
					// A state parameter marks the QQ redirect; without one, the code belongs to
					// the Weibo redirect.
					if (state_status != -1) {
						
						Utils.E(url);
						// The code runs from after "code=" to the character before "state=", which
						// drops the joining ampersand: "...?code=AB12&state=1" gives "AB12".
						int split_Code = code_status + "code=".length();

						String code = url.substring(split_Code, state_status - 1);
						// oauthQQ stops this branch and onLoadResource from both requesting a
						// token for the same code; onSuccess or onError for method 31 clears it.
						if (!oauthQQ) {
							try {
								MarketAPI.oauthQQ(
										mContext,
										ToolBarWebPopWindow_old.this,
										URLEncoder.encode(GMcenter
												.getConfigInfo().getQQ_APPID(),
												"UTF-8"), GMcenter
												.getConfigInfo()
												.getQQ_APPSECRET(),
										"authorization_code", URLEncoder
												.encode("http://api.sdkserver.example/sdkapi.php?sdkversion=4.2?ac=qqlogin",
														"UTF-8"), code);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							oauthQQ = true;
						}
					} else {

						if (!oauthWb) {
							// The Weibo code runs from after "code=" to the end of the URL;
							// oauthWb blocks repeats until the method 17 reply clears it.
							int split_Code = code_status + "code=".length();
							try {
								String code = url.substring(split_Code);
								MarketAPI.oauthWb(
										mContext,
										ToolBarWebPopWindow_old.this,
										URLEncoder.encode(GMcenter
												.getConfigInfo()
												.getSINA_APPID(), "UTF-8"),
										URLEncoder.encode(GMcenter
												.getConfigInfo()
												.getSINA_APPSECRET(), "UTF-8"),
										URLEncoder.encode(
												"authorization_code", "UTF-8"),
										"http://api.sdkserver.example/sdkapi.php?sdkversion=4.2",
										URLEncoder.encode(code, "UTF-8"));

							} catch (Exception e) {
								e.printStackTrace();
							}
							oauthWb = true;
						}
					}
				}

				else if (quickpay_alipay != -1 || quickpay_zaltedex != -1
						|| quickpay_heepaywx != -1 || quickpay_heepayzfb != -1
						|| quickpay_18zfwx != -1 || aibeiWx_status !=-1) {

					// Custom quickpay and payment-app URLs were already handed to mHandler above,
					// so here they are only logged and never loaded in the WebView.
					String str = "aibeiWx_status: "+aibeiWx_status;
					Utils.E(str);

				} else {

					// Ordinary pages, including op=logout and op=close URLs, are loaded in the
					// same WebView.
					Utils.E("aibeiWx_status: "+aibeiWx_status);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the WebView's own error page with an empty document.
				view.loadData("", "text/html", "UTF-8");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error, so such a page is never displayed.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Also checks every resource URL the page loads for a QQ code; the shared oauthQQ
				// flag keeps this from repeating a request already sent from
				// shouldOverrideUrlLoading.
				int code_status = url.indexOf("code=");
				int state_status = url.indexOf("state=");
				if (code_status != -1) {
					if (state_status != -1) {

						int split_Code = code_status + "code=".length();
						String code = url.substring(split_Code, state_status);
						if (!oauthQQ) {
							try {
								MarketAPI.oauthQQ(mContext,
										ToolBarWebPopWindow_old.this,
										URLEncoder.encode(GMcenter
												.getConfigInfo().getQQ_APPID(),
												"UTF-8"), GMcenter
												.getConfigInfo()
												.getQQ_APPSECRET(),
										URLEncoder.encode("authorization_code",
												"UTF-8"), URLEncoder
												.encode("http://api.sdkserver.example/sdkapi.php?sdkversion=4.2?ac=qqlogin",
														"UTF-8"), code);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							oauthQQ = true;
						}
					} else {
						super.onLoadResource(view, url);
					}
				} else
					super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shows both progress bars at the start of every page; onPageFinished hides them.
				showProgress();
				url.endsWith(".apk");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				super.onPageFinished(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Clears the history once per instance, after the first entry is recorded, so that
				// page has nothing to go back to and goback closes the popup from it.
				if (needClearHistory) {
					needClearHistory = false;
					webView.clearHistory();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Feeds the WebView's load progress, from 0 to 100, to the horizontal bar.
				updateProgress(newProgress);
			}
		});

		// These views may still be attached to a layout built by an earlier initUI call, so they
		// are detached before being added.
		Utils.removeParentView(webView);
		Utils.removeParentView(linearLayoutTop);
		Utils.removeParentView(mLinearLayout);
		Utils.removeParentView(progressBar);
		Utils.removeParentView(downloadProgressBar);
		mLinearLayout.addView(webView);
		mainLayout.addView(linearLayoutTop);
		mainLayout.addView(mLinearLayout);
		mainLayout.addView(progressBar);
		mainLayout.addView(downloadProgressBar);

		return mainLayout;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the instance; the pay thread and the MarketAPI replies post here to reach that thread.
	 * Messages from showToastTips carry a two-string list in obj.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {

		@SuppressLint("ShowToast")
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msgs) {
			Message msg = msgs;
			switch (msg.what) {
			case heepayWx:
				ArrayList<String> msgData0 = (ArrayList<String>) msg.obj;
				quickpay_heepaywx_getinfo(msgData0.get(0));
				break;
			// Reached from both the heepay wechat and the heepay alipay order replies, methods 18
			// and 19.
			case heepay:
				ArrayList<String> msgData7 = (ArrayList<String>) msg.obj;
				quickpay_heepay(msgData7.get(0));
				break;
			case thirdAuthLogin:
				ArrayList<String> msgData = (ArrayList<String>) msg.obj;
				requestThirdAuthLogin(msgData.get(0), msgData.get(1));
				break;
			case qqAuthLogin:
				ArrayList<String> msgData1 = (ArrayList<String>) msg.obj;
				requestQQAuthLogin(msgData1.get(0), msgData1.get(1));
				break;
			case heepayZfbWap:
				ArrayList<String> msgData2 = (ArrayList<String>) msg.obj;
				quickpay_heepayzfb_getinfo(msgData2.get(0));
				break;
			// obj holds the order id to report; paySusecced and the SDK result case below report
			// the stored cporderid instead.
			case paySuccess:
				ArrayList<String> msgData3 = (ArrayList<String>) msg.obj;
				payUpdateInfo("1", msgData3.get(0));
				break;
			case payFailure:
				ArrayList<String> msgData4 = (ArrayList<String>) msg.obj;
				payUpdateInfo("-1", null);
				break;
			case alipayWap:
				ArrayList<String> msgData5 = (ArrayList<String>) msg.obj;
				quickpay_alipay_getinfo(msgData5.get(0));
				break;
			case alipay:
				ArrayList<String> msgData6 = (ArrayList<String>) msg.obj;
				quickpay_alipay(msgData6.get(0));
				break;
			case shengpPayWAp:
				ArrayList<String> msgData8 = (ArrayList<String>) msg.obj;
				quickpay_zaltedex_getinfo(msgData8.get(0));
				break;
			case zalteDex:
				ArrayList<String> msgData9 = (ArrayList<String>) msg.obj;
				quickpay_zaltedex(msgData9.get(0));
				break;
			case zfwxWap18:
				ArrayList<String> msgData10 = (ArrayList<String>) msg.obj;
				quickpay_18zfwx_getinfo(msgData10.get(0));
				break;
			case paySusecced:
				payUpdateInfo("1", cporderid);
				break;
			case payFailed:
				payUpdateInfo("-1", null);
				break;
			// Logs out through GMcenter and closes the popup without notifying the dismiss
			// listener.
			case LogOut:
				gMcenter.logout();
				dodismiss("");// 切换关闭退出窗口
				break;
			case aibeiWx:
				ArrayList<String> msgData11 = (ArrayList<String>) msg.obj;
				aibwei_wxpay(msgData11.get(0));
				break;
			case loginFailed:
				loginFailInfo();
				break;
			case dismiss:
				dodismiss("payback");
				break;

			case backgamecode:			
				check_order();
				break;

			// SDK_PAY_FLAG from the quickpay_alipay thread. obj is the raw result string, and only
			// status 9000 is reported as success; every other status is reported as failure.
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				
				
				if (TextUtils.equals(resultStatus, "9000")) {
					
					payUpdateInfo("1", cporderid);
				} else {
					TextUtils.equals(resultStatus, "8000");
					payUpdateInfo("-1", null);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A null uid does nothing. Otherwise it saves the access token both as the password and as
	 * sessionid, so the next createWebViewUrl sends it, records the sina_ user with login type 2,
	 * closes the popup and has GMcenter check the login.
	 */
	private void requestThirdAuthLogin(String uid, String access_token) {
		if (uid != null) {
			gMcenter.setLoginType("2");
			gMcenter.setUsername("s_" + uid);

			SharedPreferences shared = mContext.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("p", access_token);
			editor.putString("sessionid", access_token);
			editor.putString("u", "sina_" + uid);
			editor.putString("logintype", "2");
			editor.putString("sina_" + uid + "_logintype", "2");
			editor.commit();
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}

			gMcenter.checkLogin();
		}
	}

	/**
	 * Same flow for QQ with login type 3. openid must have at least 12 characters, because its
	 * first 12 form the stored u key and a shorter one throws StringIndexOutOfBoundsException;
	 * GMcenter still receives the full openid.
	 */
	private void requestQQAuthLogin(String openid, String access_token) {
		if (openid != null) {
			gMcenter.setLoginType("3");
			gMcenter.setUsername("qq_" + openid);

			SharedPreferences shared = mContext.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString("p", access_token);
			editor.putString("sessionid", access_token);
			editor.putString("u", "qq_" + openid.substring(0, 12));
			editor.putString("logintype", "3");
			editor.putString("qq_" + openid.substring(0, 12) + "_logintype", "3");
			editor.commit();
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}

			gMcenter.checkLogin();
		}
	}

	/**
	 * Reports to the GMcenter pay listener before closing: "1" with the order id on success, "-1"
	 * with null otherwise. The popup is dismissed directly, so canShow keeps its value.
	 */
	private void payUpdateInfo(String sucess, String str) {
		GMcenter.getPayListener().paySuccessed(sucess, str);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (sucess.equals("1")) {
			ToastUtil.showShortToast(mContext, "支付成功");
		} else {
			ToastUtil.showShortToast(mContext, "支付失败");
		}
	}

	private void loginFailInfo() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		ToastUtil.showShortToast(mContext, "登录失败,请联系网站");
	}

	/**
	 * what-code for the SDK pay result; it shares the value 1 with handler case 1.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * PayTask.pay blocks until the payment UI returns, so it runs on a new thread and posts the
	 * result string to mHandler as SDK_PAY_FLAG. The popup closes immediately without waiting, and
	 * the instanceof test is false only when mActivity is null.
	 */
	private void quickpay_alipay(final String url) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				if (mActivity instanceof Activity) {  
					PayTask alipay = new PayTask(mActivity);     
					
					Utils.E(mActivity.toString());
					
					String result = alipay.pay(url, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		if (mPopupWindow != null) {
			dodismiss("");
		}
	}

	/**
	 * Despite its name, url holds a JSON reply. A token_id of "error" or any missing key counts as
	 * failure; otherwise the fields go as extras to HeePayActivity, started with
	 * FLAG_ACTIVITY_NEW_TASK because mContext is the application context rather than an Activity.
	 */
	private void quickpay_heepay(String url) {

		try {
			JSONObject jsonObject = new JSONObject(url);
			Intent i =new Intent(mContext,HeePayActivity.class);
			if(jsonObject.getString("token_id").equals("error")){
				mHandler.sendEmptyMessage(payFailed);
			}else{
				i.putExtra("token_id",jsonObject.getString("token_id"));
				i.putExtra("agent_id",jsonObject.getString("agent_id"));
				i.putExtra("billno", jsonObject.getString("billno"));
				i.putExtra("paytype", jsonObject.getString("paytype"));
				i.putExtra("cporderid", jsonObject.getString("cporderid"));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		} catch (JSONException e1) {
			mHandler.sendEmptyMessage(payFailed);
		}
		
		if (mPopupWindow != null) {
			dodismiss("");
		}
	}

	/**
	 * url holds the JSON order from the method 20 reply, which is passed to SMCPaymentClient in
	 * the PROD stage. The callback counts success only when transStatus equals "01", and bad JSON
	 * either here or in the callback posts payFailed.
	 */
	private void quickpay_zaltedex(String url) {
		
		OrderInfo orderInfo = new OrderInfo();	
		orderInfo.setSignFromClient(false);
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(url);
			AbstractPaymentCallback paymentCallback = new AbstractPaymentCallback() {

				@Override
				protected void onPaymentFinished(String status) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(status);
						Object object = jsonObject.get("transStatus");
						if (object.equals("01")) {
							mHandler.sendEmptyMessage(paySusecced);
						} else {
							mHandler.sendEmptyMessage(payFailed);
						}

					} catch (JSONException e) {
						mHandler.sendEmptyMessage(payFailed);
					}
				}
			};		
			SMCPaymentClient.performPay(mActivity, paymentCallback,
					jsonObject, Stage.PROD);
		} catch (JSONException e1) {
			mHandler.sendEmptyMessage(payFailed);
		}
		if (mPopupWindow != null) {
			dodismiss("");
		}
	}

	private void quickpay_heepaywx_getinfo(String httpurl) {
		String quickpay = "http://quickpay_heepaywx:";
		String quickpayResultInfo = httpurl.replace(quickpay, "");
		if (!quickpayHeepaywx) {
			MarketAPI.quickpayHeepaywx(mContext, this, "pay_order&"
					+ quickpayResultInfo);
			quickpayHeepaywx = true;
		}
	}

	/**
	 * Same as above for the heepayzfb marker; the method 19 reply clears the flag.
	 */
	private void quickpay_heepayzfb_getinfo(String httpurl) {
		String quickpay = "http://quickpay_heepayzfb:";
		String quickpayResultInfo = httpurl.replace(quickpay, "");
		if (!quickpayHeepayzfb) {
			MarketAPI.quickpayHeepayzfb(mContext, this, "pay_order&"
					+ quickpayResultInfo);
			quickpayHeepayzfb = true;
		}
	}

	/**
	 * Same pattern; the method 20 reply clears the flag, and its order JSON drives
	 * quickpay_zaltedex.
	 */
	private void quickpay_zaltedex_getinfo(String httpurl) {
		String quickpay = "http://quickpay_zaltedex:";
		String quickpayResultInfo = httpurl.replace(quickpay, "");
		if (!quickpayZaltedex) {
			MarketAPI.quickpayZaltedex(mContext, this, "pay_order&"
					+ quickpayResultInfo);
			quickpayZaltedex = true;
		}
	}

	/**
	 * Same pattern; the method 21 reply clears the flag, and its order string drives
	 * quickpay_alipay.
	 */
	private void quickpay_alipay_getinfo(String httpurl) {
		String quickpay = "http://quickpay_alipay:";
		String quickpayResultInfo = httpurl.replace(quickpay, "");
		if (!quickpayAlipay) {
			MarketAPI.quickpayAlipay(mContext, this, "pay_order&"
					+ quickpayResultInfo);
			quickpayAlipay = true;
		}
	}

	/**
	 * Same pattern; the method 22 reply clears the flag and is either SUCCESS or JSON carrying
	 * code and url.
	 */
	private void quickpay_18zfwx_getinfo(String httpurl) {
		String quickpay = "http://quickpay_18zfwx:";
		String quickpayResultInfo = httpurl.replace(quickpay, "");
		if (!quickpay18ZFWX) {
			MarketAPI.quickpay18ZFWX(mContext, this, "pay_order&"
					+ quickpayResultInfo);
			quickpay18ZFWX = true;
		}
	}

	/**
	 * Hands a non-empty, non-http URL in a custom scheme to whatever app handles it. If starting
	 * that app throws, the user sees a long toast; empty or http URLs do nothing.
	 */
	private void aibwei_wxpay(String url) {
		if (!TextUtils.isEmpty((url)) && !url.startsWith("http")
				&& !url.startsWith("https")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);

				Utils.E("aibwei_wxpay");
			} catch (Exception e) {
				ToastUtil.showLongToast(
						mActivity,
						"微信支付仅支持6.0.2 及以上版本，请将微信更新至最新版本");
			}
		}
	}

	/**
	 * Signs the request with an MD5 of cporderid, the app id and a fixed suffix, then asks the
	 * server for the order state; the reply arrives as method 34.
	 */
	private void check_order() {

		String signstr = cporderid + GMcenter.getConfigInfo().getAPPID()
				+ "SIGN_KEY_PLACEHOLDER";
		String sign = Utils.getMD5Str(signstr);
		MarketAPI.checkOrder(mContext, ToolBarWebPopWindow_old.this,
				"chkorder&cporderid=" + cporderid + "&appid="
						+ GMcenter.getConfigInfo().getAPPID() + "&sign=" + sign
						+ "&ostype=android");

	}

	/**
	 * Goes back inside the WebView while it has history; on the first page it closes with
	 * "payback", which notifies onDismissListener.
	 */
	private void goback() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (mPopupWindow != null) {
				dodismiss("payback");
				canShow = false;
			}
		}
	}

	/**
	 * @param typr
	 *            "pay", "payback" (also notifies the dismiss listener),
	 *            or anything else to just dismiss
	 */
	private void dodismiss(String typr) {

		// Every branch dismisses the popup and clears canShow, so onShow will not bring it back.
		if (typr.equals("pay")) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				canShow = false;
			}
		} else if (typr.equals("payback")) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
				canShow = false;
			}
		} else {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				canShow = false;
			}
		}
	}

	/**
	 * The maximum of 100 matches the WebView's load progress scale.
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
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
	 * Opens url with ACTION_VIEW through the given context; it is used for the payment link in the
	 * method 22 reply.
	 */
	private void startActivity(Context mContext, String url) {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setData(Uri.parse(url));
		mContext.startActivity(it);
	}

	/**
	 * Dispatches MarketAPI replies by method id. Each case first clears its in-flight flag, then
	 * posts a launcher or success code, or posts payFailed or loginFailed when the reply is empty
	 * or cannot be parsed; a body of exactly "SUCCESS" is reported as paid.
	 */
	@Override
	public void onSuccess(int method, Object arg0) {
		Utils.E("method： "+method);
		switch (method) {
		case 20: // zaltedex order info
			quickpayZaltedex = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				try {
					if (arg0.toString() != null) {
						if ("SUCCESS".equals(arg0.toString())) {
							mHandler.sendEmptyMessage(paySuccess);						
						} else {						
							showToastTips(zalteDex, arg0.toString(), null);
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
		case 32: // QQ openid lookup
			accessTokenQQ = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				String callback_status = arg0.toString();
				if (callback_status.indexOf("callback") != -1) {
					// Strips the callback wrapper and all spaces, so "callback( {"openid":"X"} );"
					// becomes {"openid":"X"}.
					String my_callback = callback_status.replace("callback(", "");
					my_callback = my_callback.replace(");", "");
					my_callback = my_callback.replace(" ", "");
					String openid;
					try {
						openid = new JSONObject(my_callback).getString("openid");
						if (openid != null) {
							// Sends the access_token saved while handling the method 31 reply.
							showToastTips(qqAuthLogin, openid, access_token);
						} else {
							mHandler.sendEmptyMessage(loginFailed);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(loginFailed);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(loginFailed);
				}
			} else {
				mHandler.sendEmptyMessage(loginFailed);
			}
			break;
		case 31: // QQ access token
			oauthQQ = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				String str = arg0.toString();
				try {
					String access_token_str = "access_token";
					String expires_in_str = "&expires_in=";
					String openid_str = "&refresh_token=";
					int access_token_status = str.indexOf(access_token_str);
					int expires_in_status = str.indexOf(expires_in_str);
					int openid_status = str.indexOf(openid_str);
					if (access_token_status != -1) {
						// Parses a form-encoded body by position, where +1 skips the "=" after
						// access_token: "access_token=T1&expires_in=3600&refresh_token=R" gives
						// token "T1" and expires_in "3600". A body without "&expires_in=" or
						// "&refresh_token=" makes substring throw, and the catch turns that into
						// loginFailed.
						int split_token=access_token_status + access_token_str.length() + 1;
						access_token = str.substring(split_token, expires_in_status);
						
						int split_expirse=expires_in_status + expires_in_str.length();
						String expires_in = str.substring(split_expirse, openid_status);
						
						Utils.E(expires_in);
						// Requests the openid; the reply arrives as method 32.
						if (!accessTokenQQ) {

							MarketAPI.accessTokenQQ(mContext,
									ToolBarWebPopWindow_old.this, access_token);

							accessTokenQQ = true;
						}
						SharedPreferences shared = mContext
								.getSharedPreferences("qq_" + (String)null,
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("access_token", access_token);
						editor.putString("expires_in", expires_in);
						editor.putString("openid", (String)null);
						editor.commit();
					} else {
						mHandler.sendEmptyMessage(loginFailed);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(loginFailed);
				}
			} else {
				mHandler.sendEmptyMessage(loginFailed);
			}
			break;
		case 17: // Weibo access token
			oauthWb = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				String str = arg0.toString();
				if (str != null) {
					String access_token_str = "access_token";
					int access_token_status = str.indexOf(access_token_str);

					if (access_token_status != -1) {
						try {

							// The Weibo reply is JSON, and the token is stored in preferences
							// named after the uid plus "_sina" before signing in. A JSON error
							// only prints a stack trace and posts no failure message.
							String access_token = new JSONObject(str)
									.getString("access_token");
							String expires_in = new JSONObject(str)
									.getString("expires_in");
							String uid = new JSONObject(str).getString("uid");
							SharedPreferences shared = mContext
									.getSharedPreferences(uid + "_sina",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = shared.edit();
							editor.putString("access_token", access_token);
							editor.putString("expires_in", expires_in);
							editor.putString("uid", uid);
							editor.commit();
							if (uid != null) {
								showToastTips(thirdAuthLogin, uid,
										access_token);
							} else {
								mHandler.sendEmptyMessage(loginFailed);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessage(loginFailed);
					}
				} else {
					mHandler.sendEmptyMessage(loginFailed);
				}
			} else {
				mHandler.sendEmptyMessage(loginFailed);
			}
			break;
		case 22: // 18zf wechat order info
			quickpay18ZFWX = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				try {
					if (arg0.toString() != null) {
						if ("SUCCESS".equals(arg0.toString())) {				
							
							mHandler.sendEmptyMessage(paySuccess);
						} else {
							
							// A reply other than SUCCESS is JSON; code 200 together with a url
							// opens that url with ACTION_VIEW, and anything else fails.
							JSONObject jsonObject = new JSONObject(
									arg0.toString());
							int successCode = Utils.checkInt(jsonObject
									.get("code"));
							String returnCodeUrl = Utils
									.checkEmpty(jsonObject.get("url"));
							if (successCode == 200 && returnCodeUrl != null) {
								startActivity(mContext, returnCodeUrl);
							} else {
								mHandler.sendEmptyMessage(payFailed);
							}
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
		case 21: // alipay order info
			quickpayAlipay = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				try {
					if (arg0.toString() != null) {
						if ("SUCCESS".equals(arg0.toString())) {		
							mHandler.sendEmptyMessage(paySuccess);
						} else {				
							// A body other than SUCCESS is the order string, handed to
							// quickpay_alipay through the alipay code.
							showToastTips(alipay, arg0.toString(), null);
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
		case 19: // heepay alipay order info
			quickpayHeepayzfb = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				try {
					if (arg0.toString() != null) {
						if ("SUCCESS".equals(arg0.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {
						
							// A body other than SUCCESS is the JSON read by quickpay_heepay.
							showToastTips(heepay, arg0.toString(), null);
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
		case 18: // heepay wechat order info
			quickpayHeepaywx = false;
			if (arg0 != null && arg0.toString().length() > 0) {
				try {
					if (arg0.toString() != null) {
						if ("SUCCESS".equals(arg0.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {		
							showToastTips(heepay, arg0.toString(), null);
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
		case 34: // order check
			try {
				// Order check reply: code 1 reports success with the stored cporderid and any
				// other code fails. A JSON error only closes the popup, with no pay result
				// reported.
				JSONObject arg = new JSONObject(arg0.toString());
				int code = Utils.checkInt(arg.get("code"));
				String orderNum = arg.get("orderid").toString();
				if (code == 1) {
					showToastTips(paySuccess, cporderid, null);
				} else {
					mHandler.sendEmptyMessage(payFailed);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dodismiss("");
			}
			break;
		default:
			break;

		}
	}

	/**
	 * When a request fails, its in-flight flag is cleared and the payment requests also report
	 * failure. The QQ sign-in steps, 31 and 32, only clear their flags, so no failure message
	 * appears for them.
	 */
	@Override
	public void onError(int method, int errorcode) {
		switch (method) {
		case 20:
			quickpayZaltedex = false;
			mHandler.sendEmptyMessage(payFailed);
			break;
		case 32:
			accessTokenQQ = false;
			break;
		case 31:
			oauthQQ = false;
			break;
		case 22:
			quickpay18ZFWX = false;
			mHandler.sendEmptyMessage(payFailed);
			break;
		case 21:
			quickpayAlipay = false;
			mHandler.sendEmptyMessage(payFailed);
			break;
		case 18:
			quickpayHeepaywx = false;
			mHandler.sendEmptyMessage(payFailed);
			break;
		case 19:
			quickpayHeepayzfb = false;
			mHandler.sendEmptyMessage(payFailed);
			break;
		case 34:
			mHandler.sendEmptyMessage(payFailed);
			break;
		default:
			break;

		}

	}

	/**
	 * Shows the popup again when the host returns, but only if dodismiss has not closed it and an
	 * act is set. Payment pages appear only when the host is PayActivity and other pages only in
	 * other activities, so each host shows only its own kind.
	 */
	@Override
	public void onShow() {
		if (mPopupWindow != null && canShow && act!=null) {
			if (mActivity instanceof PayActivity) {
				if (act.equals("pay")) {
					refreshView();
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAtLocation(parent,
								Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL, 0, 0);

					}
				}
			} else {
				if (!act.equals("pay")) {
					refreshView();
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAtLocation(parent,
								Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL, 0, 0);

					}
				}
			}

		}

	}

	/**
	 * Closes the popup, which clears canShow, and drops the static instance so the next
	 * getInstance starts fresh.
	 */
	@Override
	public void onHide() {
		if (mPopupWindow != null) {
			dodismiss("");
		}
		if(instance!=null){
			instance = null;
		}		
	}
}
