/*
 * Shows a full-screen dialog that hosts a WebView for the SDK's web pages (more games, order
 * history, gift packs, account, forum, recharge) and for Weibo and QQ OAuth login, and turns the
 * page's navigations into native payment and login actions. A caller gets an instance from
 * getInstance and then calls one of the setParam overloads, which stores the order fields,
 * rebuilds the WebView and layout, sets the title and calls showWindow; showWindow creates the
 * dialog and loads the URL built by createWebViewUrl. shouldOverrideUrlLoading looks for marker
 * substrings in each URL and posts messages to mHandler, whose cases start MarketAPI requests or
 * native payment SDKs. Results come back through onSuccess and onError, are posted to mHandler
 * again, and end in payUpdateInfo, the login helpers or dodismiss. Boolean flags, set when a
 * request is sent and cleared when its result or error arrives, stop repeated intercepts from
 * sending a request twice.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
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
 * Acts as the MarketAPI result listener (onSuccess/onError keyed by request id) and as a
 * ShowListener, so the host can re-show the dialog through onShow or tear it down through onHide.
 */
public class ToolBarWebPopWindow implements
		ApiAsyncTask.ApiRequestListener, ShowListener {
	/**
	 * Replaced on every getInstance call and cleared in onHide; it is not reused across calls.
	 */
	private static ToolBarWebPopWindow instance;
	private Dialog dialog = null;
	private View windoeView = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Static, and set by getInstance before the constructor runs; the constructor needs it because
	 * it builds every view with this activity.
	 */
	private static Activity mActivity;
	private static Context mContext;
	private String payInfo = "";
	private final String errorHtml = "Page not found !";
	/**
	 * Order fields set by the pay setParam overloads. createWebViewUrl reads them for act "pay".
	 * cporderid is also read by the back-key listener, check_order, result 34 and the success path
	 * of SDK_PAY_FLAG.
	 */
	private String productname, serverId, charId, act, cporderid, sessionid,callbackInfo;
	private float money;
	private int isuse;
	/**
	 * Set true when a dialog is created and false by dodismiss; onShow re-shows the dialog only
	 * while this is true.
	 */
	private boolean canShow = true;
	private GMcenter gMcenter;
	/**
	 * Each flag is set when its MarketAPI quickpay request is sent and cleared in onSuccess or
	 * onError for that request id. While it is set, further intercepts of the same marker URL send
	 * nothing.
	 */
	private boolean quickpay18ZFWX, quickpayAlipay, quickpayHeepayzfb,
			quickpayHeepaywx, quickpayZaltedex;
	/**
	 * Starts true and is cleared on the first history update, so history is wiped once and the
	 * first loaded page becomes the root that goback can no longer step back from.
	 */
	private boolean needClearHistory = true;

	/**
	 * The pay thread in quickpay_alipay sends this code with the raw result String as msg.obj, not
	 * a list. Its value is 1, which differs from every other code below.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * This Handler uses the looper of the thread that built the instance. WebViewClient callbacks,
	 * MarketAPI listeners and the background pay thread all reach the UI and payment SDKs through
	 * it. Most cases expect msg.obj to be the list built by showToastTips, with the first argument
	 * at index 0.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The intercepted URL is passed on; quickpay_heepaywx_getinfo strips the scheme prefix
			// and requests the order data.
			case heepayWx:
				ArrayList provider = (ArrayList) msg.obj;
				quickpay_heepaywx_getinfo((String) provider.get(0));
				break;
			// obj[0] is the JSON body returned for request 18 or 19, which quickpay_heepay uses to
			// launch HeePayActivity.
			case heepay:
				ArrayList provider1 = (ArrayList) msg.obj;
				quickpay_heepay((String) provider1.get(0));
				break;
			// obj holds [uid, access_token] from the Weibo token response (request 17).
			case thirdAuthLogin:
				ArrayList mlt2 = (ArrayList) msg.obj;
				requestThirdAuthLogin((String) mlt2.get(0), (String) mlt2.get(1));
				;
				break;
			// obj holds [openid, access_token] from request 32, with the token saved from request
			// 31.
			case qqAuthLogin:
				ArrayList mlt3 = (ArrayList) msg.obj;
				requestQQAuthLogin((String) mlt3.get(0), (String) mlt3.get(1));
				;
				break;
			case loginFailed:
				loginFailInfo();
				;
				break;
			case heepayZfbWap:
				ArrayList zfbinfo = (ArrayList) msg.obj;
				quickpay_heepayzfb_getinfo((String) zfbinfo.get(0));
				break;
			// obj[0] is the order id, taken either from the callback URL or from the stored
			// cporderid (request 34).
			case paySuccess:
				ArrayList callback = (ArrayList) msg.obj;
				payUpdateInfo("1", (String) callback.get(0));
				break;
			// The list is not read; failure is always reported with a null order id.
			case payFailure:
				ArrayList callback1 = (ArrayList) msg.obj;
				payUpdateInfo("-1", null);
				break;
			case alipayWap:
				ArrayList theyCallBackInfo = (ArrayList) msg.obj;
				String theycallInfo = (String) theyCallBackInfo.get(0);
				quickpay_alipay_getinfo(theycallInfo);
				break;
			// obj[0] is the server's response to request 21, passed to the payment SDK as the pay
			// string.
			case alipay:
				ArrayList alipay = (ArrayList) msg.obj;
				String ap = (String) alipay.get(0);
				quickpay_alipay(ap);
				break;
			case zfwxWap18:
				ArrayList zfwx = (ArrayList) msg.obj;
				String zfwxInfo = (String) zfwx.get(0);
				quickpay_18zfwx_getinfo(zfwxInfo);
				break;
			case shengpPayWAp:
				ArrayList zfsh = (ArrayList) msg.obj;
				String shInfo = (String) zfsh.get(0);
				quickpay_zaltedex_getinfo(shInfo);
				break;
			case zalteDex:
				ArrayList sh = (ArrayList) msg.obj;
				String ShInfo = (String) sh.get(0);
				quickpay_zaltedex(ShInfo);
				break;
			// Uses the "payback" branch, the only branch that calls onDismissListener.
			case dismiss:
				dodismiss("payback");
				break;
			// paySusecced and payFailed are sent as empty messages, so success falls back to the
			// stored cporderid.
			case paySusecced:
				payUpdateInfo("1", cporderid);
				break;
			case payFailed:
				payUpdateInfo("-1", null);
				break;
			// Posted when a URL contains "op=logout": logs out and closes the dialog without
			// calling the dismiss listener.
			case LogOut:
				gMcenter.logout();
				dodismiss("");
				break;
			case aibeipay:
				ArrayList li = (ArrayList) msg.obj;
				String info = (String) li.get(0);
				aibwei_pay(info);
				break;
			// Every status other than 9000, 8000 included, is reported the same way, as failure
			// with a null order id.
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);

				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payUpdateInfo("1", cporderid);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						payUpdateInfo("-1", null);
					} else {
						payUpdateInfo("-1", null);
					}
				}
				break;
				
			// Posted by the dialog's back-key listener while an order id is set; the server's
			// answer comes back as request 34.
			case backgamecode:
				check_order();
				break;
			default:
				break;
			}
		}

	};
	private ImageView imageView;
	private WebView webView;
	/**
	 * Message codes for mHandler, grouped by flow. Each must differ from the others and from
	 * SDK_PAY_FLAG because handleMessage switches on them.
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
	/**
	 * Screen size in pixels from ScreenInfo. The constructor sets it and refreshView updates it;
	 * initUI uses it to centre the spinner and size the web view.
	 */
	private int designWidth;
	private int designHeight;
	/**
	 * Holds the QQ token between request 31 and request 32, because the openid response does not
	 * carry the token.
	 */
	private String access_token;
	/**
	 * Guards for the OAuth exchanges, used like the quickpay flags. The same QQ code can be seen
	 * by both shouldOverrideUrlLoading and onLoadResource.
	 */
	private boolean oauthQQ, accessTokenQQ, oauthWb;
	private ProgressBar progressBar;
	private ProgressBar downloadProgressBar;
	private Button backgame;
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Multiplier applied to every layout size; with scale 1.5 the 100-unit title bar is 150 px
	 * high.
	 */
	private float scale;
	private TextView parent;
	private TextView textTitle;

	/**
	 * mActivity and mContext must already be set. The header views and the WebView are created
	 * before initUI because initUI attaches these fields into the layout it returns.
	 */
	private ToolBarWebPopWindow() {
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
	 * Each call stores the activity in the static fields and builds a new instance, so callers
	 * must use the returned object. A dialog owned by an earlier instance is not closed here.
	 */
	public static ToolBarWebPopWindow getInstance(Activity activity) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		instance = new ToolBarWebPopWindow();
		return instance;
	}

	/**
	 * Overload for pages that need no order data. Order fields keep whatever an earlier call on
	 * this instance set, or their defaults.
	 */
	public void setParam(String act,
			PopupWindow.OnDismissListener onDismissListener) {
		this.act = act;
		if (dialog != null)
			dialog.hide();
		this.onDismissListener = onDismissListener;
		refreshWebView();
		setTitle(this.act);
		showWindow();

	}

	/**
	 * Builds a fresh WebView with the application context and rebuilds the layout around it.
	 * initUI detaches the reused header views from the old tree first.
	 */
	public void refreshWebView() {
		webView = new WebView(mContext);
		windoeView = initUI();

	}

	/**
	 * Keeps any onDismissListener set by an earlier call, since it sets none itself.
	 */
	public void setParam(String act, int isuse, float money, String productname,
			String serverId, String charId, String cporderid,
			String callbackInfo) {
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
	 * Does not hide the old dialog itself; showWindow hides it before creating a new one.
	 */
	public void setParam(String act, int isuse, float money, String productname,
			String serverId, String charId, String cporderid,
			String callbackInfo, PopupWindow.OnDismissListener onDismissListener) {
		this.act = act;
		this.isuse = isuse;
		this.money = money;
		this.productname = productname;
		this.serverId = serverId;
		this.charId = charId;
		this.cporderid = cporderid;
		this.callbackInfo = callbackInfo;
		this.onDismissListener = onDismissListener;
		refreshWebView();
		setTitle(this.act);
		showWindow();
	}

	/**
	 * Shows no toast. It packs both arguments, either of which may be null, into a list and queues
	 * the message, so the handler runs later on its own thread even when the caller is already on
	 * it.
	 */
	protected void showToastTips(int what, String arg1, String arg2) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		List<String> mlt = new ArrayList<String>();
		mlt.add(arg1);
		mlt.add(arg2);
		msg.obj = mlt;
		mHandler.sendMessage(msg);
	}

	/**
	 * Order matters: hide the old dialog, create the new one around windoeView, size the web view,
	 * then load. Any exception is only logged, which can leave no dialog or a blank page.
	 */
	private void showWindow() {
		try {

			if (dialog != null) {
				dialog.hide();
			}
			createPopWindow(parent);

			refreshView();

			String url = createWebViewUrl();
			webView.loadUrl(url);
		} catch (Exception e) {
			Utils.E("Error:" + e.toString()+"1111");
		}

	}

	/**
	 * Web view height is the screen height minus 80*scale; for example, 1920 px at scale 1.5 gives
	 * 1800 px.
	 */
	private void refreshView() {
		designHeight = ScreenInfo.getScreenHeight(mContext);
		designWidth = ScreenInfo.getScreenWidth(mContext);
		LinearLayout.LayoutParams wa = new LinearLayout.LayoutParams(
				designWidth, designHeight - (int) (scale * 80));
		webView.setLayoutParams(wa);

	}

	/**
	 * Reads the sessionid that the login helpers write to the "abc" preferences; a missing value
	 * is appended as the text "null". An act with no branch returns the base URL unchanged. For
	 * "pack" the result is the base plus "&ac=pack&sessionid=…&appid=…&coopid=…&sdkversion=4.2",
	 * so sdkversion appears twice.
	 */
	private String createWebViewUrl() {
		SharedPreferences preferences = mContext.getSharedPreferences("abc",
				Context.MODE_PRIVATE);
		sessionid = preferences.getString("sessionid", null);
		String APIURL = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
		String url = "https://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
		// act must be non-null here, because equals is called on it.
		if (act.equals("moreapp")) {
			url = url + "&ac=moreapp";
			url = url + "&sessionid=" + sessionid;
			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("pay_order")) {
			url = url + "&ac=paylog";
			url = url + "&sessionid=" + sessionid;
			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("pack")) {
			url = url + "&ac=pack";
			url = url + "&sessionid=" + sessionid;
			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("manage")) {
			url = url + "&ac=manage";
			url = url + "&sessionid=" + sessionid;
			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("bbs")) {
			url = url + "&ac=bbs";
			url = url + "&sessionid=" + sessionid;

			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();

			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("sinalogin")) {
			// The authorization code for this login comes back through the "code=" branch of
			// shouldOverrideUrlLoading. That branch treats a URL without "state=" as the Weibo
			// case.
			url = "https://api.weibo.com/oauth2/authorize?client_id="
					+ GMcenter.getConfigInfo().getSINA_APPID() + "&"
					+ "response_type=code&redirect_uri=" + APIURL;
		} else if (act.equals("qqlogin")) {
			// The state=1 parameter is what marks a redirect as the QQ case in the code handlers.
			// The same redirect string is sent again when the code is exchanged for a token.
			String qqApi = "http://api.sdk-host.example/sdkapi.php?sdkversion=4.2";
			qqApi = qqApi + "?ac=qqlogin";
			// This single-argument encode uses the platform default charset, unlike the "UTF-8"
			// calls in the OAuth exchange.
			String urlQQ = URLEncoder.encode(qqApi);
			url = "https://graph.qq.com/oauth2.0/authorize?client_id="
					+ GMcenter.getConfigInfo().getQQ_APPID() + "&"
					+ "response_type=code&redirect_uri=" + urlQQ + "&state=1";
		} else if (act.equals("pay")) {

			url = url + "&ac=pay";
			url = url + "&sessionid=" + sessionid;
			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			url = url + "&isuse=" + isuse;
			url = url + "&money=" + money;
			// Only productname and callbackInfo are URL-encoded, and String.valueOf turns a null
			// into the text "null".
			url = url + "&productname=" + URLEncoder.encode(String.valueOf(productname));
			url = url + "&charId=" + charId;
			url = url + "&serverId=" + serverId;
			url = url + "&callbackInfo=" + URLEncoder.encode(String.valueOf(callbackInfo));
			url = url + "&cporderid=" + cporderid;
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		}
		return url;
	}

	/**
	 * Creates a new Dialog on every call. windoeView is detached from any earlier dialog first,
	 * because a view can have only one parent.
	 */
	private void createPopWindow(TextView parent) {
		dialog = new Dialog(mActivity, MResource.getIdByName(mContext, "style",
				"game_sdk_processDialog"));
		Utils.removeParentView(windoeView);
		dialog.setContentView(windoeView);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Fires on the release of the back key. The listener returns false, so the dialog
				// still applies its default back handling after the order check is queued.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& cporderid != null) {
					showToastTips(backgamecode, "", "");
				}
				return false;
			}
		});
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);

			Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth()); // 宽度设置为屏幕
			p.height = (int) (d.getHeight()); // 高度设置为屏幕
			window.setAttributes(p);
			dialog.show();
			canShow = true;

		}

	}

	/**
	 * An act with no branch leaves the previous title text in place.
	 */
	private void setTitle(String act) {
		if (act.equals("moreapp")) {
			textTitle.setText("更多游戏");
		} else if (act.equals("pay_order")) {
			textTitle.setText("充值查询");
		} else if (act.equals("bbs")) {
			textTitle.setText("游戏专区");
		} else if (act.equals("pack")) {
			textTitle.setText("游戏礼包");
		} else if (act.equals("manage")) {
			textTitle.setText("账户中心");
		} else if (act.equals("sinalogin")) {
			textTitle.setText("微博登录");
		} else if (act.equals("qqlogin")) {
			textTitle.setText("QQ登录");
		} else if (act.equals("pay")) {
			textTitle.setText("充值");
		}
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private View initUI() {
		// 设置标题
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout allView = new RelativeLayout(mActivity);
		allView.setLayoutParams(p1);

		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (scale * 100));
		LinearLayout titleBar = new LinearLayout(mActivity);
		titleBar.setBackgroundColor(Color.parseColor("#0086ff"));
		titleBar.setLayoutParams(p2);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout goback = new LinearLayout(mActivity);
		goback.setLayoutParams(p3);
		LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(
				(int) (scale * 24), (int) (scale * 35));
		p4.topMargin = (int) (scale * 20);
		p4.leftMargin = (int) (scale * 40);
		p4.bottomMargin = (int) (scale * 20);
		p4.rightMargin = (int) (scale * 20);
		imageView.setLayoutParams(p4);
		imageView.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_bt_back"));
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		Utils.removeParentView(imageView);
		goback.addView(imageView);
		LinearLayout.LayoutParams p5 = new LinearLayout.LayoutParams(
				(int) (scale * 100), (int) (scale * 40));
		p5.rightMargin = (int) (scale * 20);
		backgame.setLayoutParams(p5);
		backgame.setTextColor(Color.parseColor("#0086ff"));
		backgame.setText("");
		backgame.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_hdyx"));
		backgame.setGravity(Gravity.CENTER_VERTICAL);
		backgame.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 18);
		backgame.setRight((int) (scale * 10));
		TextPaint tp1 = backgame.getPaint();
		tp1.setFakeBoldText(false);
		// On login pages this re-runs checkLogin; otherwise it tells the pay listener. It then
		// only hides the dialog: canShow stays true, so onShow can bring the dialog back.
		backgame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (act.equals("qqlogin") || act.equals("sinalogin")) {

					gMcenter.checkLogin();

				} else if (GMcenter.getPayListener() != null) {
					GMcenter.getPayListener().payGoBack();
				}
				if (dialog != null) {
					dialog.hide();
				}
			}
		});

		LinearLayout.LayoutParams p6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		textTitle.setLayoutParams(p6);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setPadding(0, (int) (scale * 15), 0, 0);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		TextPaint tp = textTitle.getPaint();
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 35);
		Utils.removeParentView(goback);
		Utils.removeParentView(textTitle);
		Utils.removeParentView(backgame);
		titleBar.addView(goback);
		titleBar.addView(textTitle);
		titleBar.addView(backgame);
		// 设置加载进度
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				(int) (100 * scale), (int) (100 * scale));
		progressBar.setLayoutParams(p);

		// Centres the spinner in the area below the 80*scale header. With width 1080, height 1920
		// and scale 1.5: leftMargin = (1080-150)/2 = 465 and topMargin = 120 + (1920-270)/2 = 945.
		p.leftMargin = (designWidth - (int) (100 * scale)) / 2;
		p.topMargin = (int) (80 * scale) + (designHeight - (int) (180 * scale))
				/ 2;

		RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (10 * scale));
		downloadProgressBar.setLayoutParams(p7);
		// Places the thin progress bar just above the content area, which starts at 80*scale.
		p7.topMargin = (int) (65 * scale);

		RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayout = new LinearLayout(mActivity);
		titleLayout.setLayoutParams(p8);
		p8.topMargin = (int) (80 * scale);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams p9 = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, designHeight
						- (int) (80 * scale));

		webView.setLayoutParams(p9);

		// 设置WebView部分常用属性
		WebSettings webSettings = webView.getSettings();
		// JavaScript, popup windows and DOM storage are enabled because the hosted pages drive the
		// login and payment flows.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Utils.E("WebView: " + url);

				final int apk = url.indexOf(".apk");
				final int code = url.indexOf("code=");
				final int state = url.indexOf("state=");
				final int zfbCallBack = url.indexOf("zfb_callback-cporderid");
				final int sheng = url.indexOf("wapcashier_pure_login");

				final int zfbCallBackSuccess = url.indexOf("result=success");
				int zfb_callback_close = url.indexOf("op=close");
				final int dismiss = url.indexOf("op=logout");

				int outtradeno = url.indexOf("out_trade_no");

				final int sdkUrl = url
						.indexOf("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2");

				final int alipay_indexof = url.indexOf("_alipay");
				final int alipay_quickpay = url.indexOf("quickpay_alipay");
				final int zaltedex = url.indexOf("quickpay_zaltedex");
				final int heepaywx = url.indexOf("quickpay_heepaywx");
				final int heepayzfb = url.indexOf("quickpay_heepayzfb");
				final int zhifuwx_18_quickpay = url
						.indexOf("http://quickpay_18zfwx:");
				// 增加对微信的支持
				final int weixin_wap = url.indexOf("weixin://wap/pay");

				// These posts do not dedupe; the getinfo helpers drop repeats through their flags.
				if (heepaywx != -1) {
					showToastTips(heepayWx, url, null);
				}
				if (heepayzfb != -1) {
					showToastTips(heepayZfbWap, url, null);
				}
				if (zaltedex != -1) {
					showToastTips(shengpPayWAp, url, null);
				}
				if (alipay_quickpay != -1) {
					showToastTips(alipayWap, url, null);
				}
				if (dismiss != -1) {
					showToastTips(LogOut, url, null);
				}
				if (zhifuwx_18_quickpay != -1) {
					showToastTips(zfwxWap18, url, null);
				}
				if (weixin_wap != -1) {
					showToastTips(aibeipay, url, null);
				}

				final int alipay_1 = url.indexOf("alipays://platformapi/startapp");
				if (alipay_1 != -1) {
					showToastTips(aibeipay, url, null);
				}
				final int mqqapi_index_alipay = url
						.indexOf("mqqapi://forward");
				if (mqqapi_index_alipay != -1) {
					showToastTips(aibeipay, url, null);
				}

				// Only hides the dialog; canShow stays true and the dismiss listener is not
				// called.
				final int weixin_wap1 = url.indexOf("weixin://wap/pay?");
				if (weixin_wap1 != -1) {
					if (dialog != null)
						dialog.hide();
				}
				// Handles the payment callback only when the URL is not also a quickpay or cashier
				// URL. For ".../zfb_callback-cporderid-A123&out_trade_no=X&result=success",
				// splitting twice yields "A123". Failure is reported only when the URL begins with
				// the SDK's http base (index 0).
				if (zfbCallBack != -1) {
					if (alipay_quickpay == -1
							&& zaltedex == -1
							&& sheng == -1) {// 支付宝回调
						if (zfbCallBackSuccess != -1) {
							String[] mlt = url
									.split("zfb_callback-cporderid-");
							String[] mltOutTrade = mlt[1].split("&"
									+ "out_trade_no=");
							String cporderID = mltOutTrade[0];
							showToastTips(paySuccess, cporderID, null);
						} else {
							if (sdkUrl == 0) {
								showToastTips(payFailure, null, null);
							}

						}
					}
				}

				// The file name is taken from after the last '/' up to the first ".apk"; for
				// example, ".../files/game.apk?v=2" gives "game.apk". A return of -1 from download
				// means the download did not start.
				if (apk != -1) {
					showProgress();
					DownloadFile df = DownloadFile.getInstance(mContext);
					df.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
						@Override
						public void OnComplet() {
							hideProgress();
						}

						@Override
						public void UpDatePorcess(int progress) {
							updateProgress(progress);
						}
					});
					long ret = df.download(url);
					if (ret == -1) {
						ToastUtil.showShortToast(mContext, "下载失败");
					} else {
						int s = url.indexOf(".apk");
						int h = url.lastIndexOf("/");
						String n = url.substring(h + 1, s) + ".apk";
						ToastUtil.showShortToast(mContext, "开始下载 " + n);
					}
					hideProgress();
				} else if (code != -1) {
					if (state != -1) {
						String codeStr = url
								.substring(code + "code=".length(), state - 1);
						if (!oauthQQ) {
							try {
								MarketAPI.oauthQQ(mContext, ToolBarWebPopWindow.this,
										URLEncoder.encode(GMcenter
												.getConfigInfo().getQQ_APPID(),
												"UTF-8"), GMcenter
												.getConfigInfo()
												.getQQ_APPSECRET(),
										"authorization_code", URLEncoder
												.encode("http://api.sdk-host.example/sdkapi.php?sdkversion=4.2"
														+ "?ac=qqlogin",
														"UTF-8"), codeStr);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							oauthQQ = true;
						}

					} else {
						if (!oauthWb) {
							try {
								String codeStr = url.substring(code + "code=".length());
								MarketAPI
								.oauthWb(
										mContext,
										ToolBarWebPopWindow.this,
										URLEncoder.encode(
												GMcenter.getConfigInfo()
												.getSINA_APPID(),
												"UTF-8"),
												URLEncoder.encode(
														GMcenter.getConfigInfo()
														.getSINA_APPSECRET(),
														"UTF-8"),
														URLEncoder.encode(
																"authorization_code",
																"UTF-8"),
																"http://api.sdk-host.example/sdkapi.php?sdkversion=4.2",
																URLEncoder.encode(
																		codeStr,
																		"UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							oauthWb = true;
						}
					}
				} else {
					// Loads the URL only when no payment or app marker matched. URLs on the one
					// listed host are loaded with an added Referer header.
					if (alipay_quickpay == -1 && zaltedex == -1
							&& heepaywx == -1 && heepayzfb == -1
							&& zhifuwx_18_quickpay == -1 && weixin_wap == -1
							&& alipay_1 == -1 && mqqapi_index_alipay == -1) {
						final int www_tenpay_com = url.indexOf("https://wx.gardatec.com/");
						if (www_tenpay_com != -1) {
							Map<String, String> h = new HashMap<String, String>();
							h.put("Referer", "http://sdk-host.example");
							webView.loadUrl(url, h);
						} else {
							webView.loadUrl(url);
						}
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with empty HTML, so the WebView's own error page is not
				// shown.
				view.loadData("", "text/html", "UTF-8");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时不继续加载
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Utils.E("onLoadResource:" + url);
				int code = url.indexOf("code=");
				int state = url.indexOf("state=");
				if (code != -1) {
					if (state != -1) {
						String codeStr = url
								.substring(code + "code=".length(), state);
						if (!oauthQQ) {

							try {
								MarketAPI.oauthQQ(mContext, ToolBarWebPopWindow.this,
										URLEncoder.encode(GMcenter
												.getConfigInfo().getQQ_APPID(),
												"UTF-8"), GMcenter
												.getConfigInfo()
												.getQQ_APPSECRET(),
										URLEncoder.encode(
												"authorization_code", "UTF-8"),
												URLEncoder.encode(
														"http://api.sdk-host.example/sdkapi.php?sdkversion=4.2"
														+ "?ac=qqlogin",
														"UTF-8"), codeStr);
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

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Utils.E("onPageStarted:" + url);
				showProgress();
				{
					if (url.endsWith(".apk")) {

					}
					String ename = "ac=zfb_callback";
					int ret = url.indexOf(ename);
					String ename1 = "op-close";
					int ret1 = url.indexOf(ename1);
					if (ret != -1 && ret1 != -1) {
						dodismiss("payback");
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Utils.E("onPageFinished:" + url);
				hideProgress();
				super.onPageFinished(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				Utils.E("doUpdateVisitedHistory:" + url);
				super.doUpdateVisitedHistory(view, url, isReload);
				if (needClearHistory) {
					needClearHistory = false;
					webView.clearHistory();
				}
			}
		});

		// Page progress runs from 0 to 100, matching the bar's max, which showProgress sets.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				updateProgress(newProgress);

			}
		});
		Utils.removeParentView(webView);
		Utils.removeParentView(titleBar);
		Utils.removeParentView(titleLayout);
		Utils.removeParentView(progressBar);
		Utils.removeParentView(downloadProgressBar);
		titleLayout.addView(webView);
		allView.addView(titleBar);
		allView.addView(titleLayout);
		allView.addView(progressBar);
		allView.addView(downloadProgressBar);
		return allView;
	}

	/**
	 * Does nothing when id is null. The token is stored as both "p" and "sessionid", so the next
	 * createWebViewUrl sends it. commit writes synchronously, before checkLogin runs.
	 */
	private void requestThirdAuthLogin(String id, String token) {
		if (id != null) {
			String logintype = "2";
			gMcenter.setLoginType(logintype);
			gMcenter.setUsername("s_" + id);
			Context context = mContext;
			SharedPreferences preferences = context.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("p", token);
			editor.putString("sessionid", token);
			editor.putString("u", "sina_" + id);
			editor.putString("logintype", "2");
			editor.putString("sina_" + id + "_logintype", logintype);
			editor.commit();
			if (dialog != null) {
				dialog.hide();
			}
			gMcenter.checkLogin();
		}

	}

	/**
	 * Same as the Weibo path, but with login type "3". The stored user key uses the first 12
	 * characters of the openid, so the id must be at least 12 characters long or substring throws.
	 */
	private void requestQQAuthLogin(String id, String token) {
		if (id != null) {
			String logintype = "3";
			gMcenter.setLoginType(logintype);
			gMcenter.setUsername("qq_" + id);
			Context context = mContext;
			SharedPreferences preferences = context.getSharedPreferences("abc",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("p", token);
			editor.putString("sessionid", token);
			editor.putString("u", "qq_" + id.substring(0, 12));
			editor.putString("logintype", "3");
			editor.putString("qq_" + id.substring(0, 12) + "_logintype",
					logintype);
			editor.commit();
			if (dialog != null) {
				dialog.hide();
			}
			gMcenter.checkLogin();
		}
	}

	/**
	 * "1" means success and any other value means failure. GMcenter.getPayListener() must be
	 * non-null, since it is called without a check. The listener is notified before the dialog is
	 * hidden.
	 */
	private void payUpdateInfo(String what, String cporderId) {
		GMcenter.getPayListener().paySuccessed(what, cporderId);
		if (dialog != null) {
			dialog.hide();
		}
		if (what.equals("1")) {
			ToastUtil.showShortToast(mContext, "支付成功");
		} else {
			ToastUtil.showShortToast(mContext, "支付失败");
		}

	}

	private void loginFailInfo() {
		if (dialog != null) {
			dialog.hide();
		}
		ToastUtil.showShortToast(mContext, "登录失败,请联系网站");
	}

	/**
	 * PayTask.pay blocks, so it runs on a new thread and posts its result string back under
	 * SDK_PAY_FLAG. The dialog is closed right away without the dismiss listener.
	 */
	private void quickpay_alipay(final String cp_paystring) {
		 final Runnable payRunnable = new Runnable() {
		 @Override
		 public void run() {
		 if (mActivity instanceof Activity) {
		 PayTask alipay = null;
		 alipay = new PayTask(mActivity);
		 Utils.E(mActivity.toString());
		 String result = alipay.pay(cp_paystring, true);
		 Message msg = new Message();
		 msg.what = SDK_PAY_FLAG;
		 msg.obj = result;
		 mHandler.sendMessage(msg);
		 }
		 }
		 };
		 Thread payThread = new Thread(payRunnable);
		 payThread.start();
		 if (dialog != null)
			 dodismiss("");
	}

	/**
	 * token_id "error" is treated as failure, and a missing key throws JSONException, which is
	 * also reported as failure. FLAG_ACTIVITY_NEW_TASK is set because the activity is started from
	 * the application context.
	 */
	private void quickpay_heepay(final String cp_paystring) {
		try {
			JSONObject provider = new JSONObject(cp_paystring);
			Intent toInstallHeepay = new Intent(mContext, HeePayActivity.class);
			if (provider.getString("token_id").equals("error")) {
				mHandler.sendEmptyMessage(payFailed);
			} else {
				toInstallHeepay
						.putExtra("token_id", provider.getString("token_id"));
				toInstallHeepay.putExtra("agent_id",
						provider.getString("agent_id"));
				toInstallHeepay.putExtra("billno", provider.getString("billno"));
				toInstallHeepay.putExtra("paytype", provider.getString("paytype"));
				toInstallHeepay.putExtra("cporderid",provider.getString("cporderid"));
				toInstallHeepay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(toInstallHeepay);
			}

		} catch (JSONException e) {
			mHandler.sendEmptyMessage(payFailed);
		}
		if (dialog != null) {
			dodismiss("");
		}
	}

	private void quickpay_zaltedex(String cp_paystring) {
		OrderInfo orderInfo = new OrderInfo();
		// 设置为server端加签
		orderInfo.setSignFromClient(false);
		try {

			JSONObject provider = new JSONObject(cp_paystring);
			AbstractPaymentCallback callback = new AbstractPaymentCallback() {
				@Override
				protected void onPaymentFinished(String orderResult) {
					try {
						JSONObject jsonobj = new JSONObject(orderResult);
						Object object = jsonobj.get("transStatus");
						if (object.equals("01")) {
							mHandler.sendEmptyMessage(paySusecced);
						} else {
							mHandler.sendEmptyMessage(payFailed);
						}
					} catch (JSONException ex) {
						mHandler.sendEmptyMessage(payFailed);
					}

				}
			};
			SMCPaymentClient.performPay(mActivity, callback, provider,
					Stage.PROD);
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(payFailed);
		}
		if (dialog != null)
			dodismiss("");
	}
	
	private void quickpay_heepaywx_getinfo(String cp_paystring) {
		String paramFinal = cp_paystring.replace("http://quickpay_heepaywx:",
				"");
		if (!quickpayHeepaywx) {
			MarketAPI.quickpayHeepaywx(mContext, ToolBarWebPopWindow.this, "pay_order&"
					+ paramFinal);
			quickpayHeepaywx = true;
		}
	}

	/**
	 * Same pattern as above for the heepayzfb marker; the result arrives as request 19.
	 */
	private void quickpay_heepayzfb_getinfo(String cp_paystring) {
		String paramFinal = cp_paystring.replace("http://quickpay_heepayzfb:",
				"");
		if (!quickpayHeepayzfb) {
			MarketAPI.quickpayHeepayzfb(mContext, ToolBarWebPopWindow.this, "pay_order&"
					+ paramFinal);
			quickpayHeepayzfb = true;
		}
	}

	/**
	 * Same pattern; the result arrives as request 20 and continues to quickpay_zaltedex.
	 */
	private void quickpay_zaltedex_getinfo(String cp_paystring) {
		String paramFinal = cp_paystring.replace("http://quickpay_zaltedex:",
				"");
		if (!quickpayZaltedex) {
			MarketAPI.quickpayZaltedex(mContext, ToolBarWebPopWindow.this, "pay_order&"
					+ paramFinal);
			quickpayZaltedex = true;
		}
	}

	/**
	 * Same pattern; the result arrives as request 21 and continues to quickpay_alipay.
	 */
	private void quickpay_alipay_getinfo(String cp_paystring) {
		String paramFinal = cp_paystring.replace("http://quickpay_alipay:", "");
		if (!quickpayAlipay) {
			MarketAPI.quickpayAlipay(mContext, ToolBarWebPopWindow.this, "pay_order&"
					+ paramFinal);
			quickpayAlipay = true;
		}
	}

	
	/**
	 * Same pattern; the result arrives as request 22.
	 */
	private void quickpay_18zfwx_getinfo(String cp_paystring) {
		String paramFinal = cp_paystring
				.replace("http://quickpay_18zfwx:", "");
		if (!quickpay18ZFWX) {
			MarketAPI.quickpay18ZFWX(mContext, ToolBarWebPopWindow.this, "pay_order&"
					+ paramFinal);
			quickpay18ZFWX = true;
		}
	}

	/**
	 * Opens only non-http app-scheme URLs; the "http" check also covers "https". If no app can
	 * handle the URL, startActivity throws and a toast is shown instead.
	 */
	private void aibwei_pay(String tenPayInfo) {
		if (!TextUtils.isEmpty(tenPayInfo)
				&& !tenPayInfo.startsWith("http")
				&& !tenPayInfo.startsWith("https")) {
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(tenPayInfo));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);

			} catch (Exception e) {
				ToastUtil
						.showLongToast(
								mActivity,
								"手机没有安装支付宝或者微信,或者安装支付宝或者微信的版本过低.");
			}
		}
	}

	private void check_order() {
		// The sign is the MD5 of cporderid, the app id and a fixed suffix. The server's reply
		// arrives in onSuccess as request 34.
		String sign = Utils.getMD5Str(cporderid
				+ GMcenter.getConfigInfo().getAPPID() + "SIGN_KEY_PLACEHOLDER");
		MarketAPI.checkOrder(mContext, ToolBarWebPopWindow.this, "chkorder&" + "cporderid="
				+ cporderid + "&appid=" + GMcenter.getConfigInfo().getAPPID()
				+ "&sign=" + sign + "&" + "ostype=android");
	}

	/**
	 * On login pages dialog must be non-null, because hide is called without a check. Other pages
	 * step back through the web history, and at its root close through "payback".
	 */
	private void goback() {
		if ("qqlogin".equals(act) || "sinalogin".equals(act)) {
			dialog.hide();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (dialog != null) {
					dodismiss("payback");
					canShow = false;
				}
			}
		}
	}

	/**
	 * Every branch hides the dialog and clears canShow, which stops onShow from re-showing it.
	 * Only "payback" also calls onDismissListener; "pay" and the default branch behave the same.
	 */
	private void dodismiss(String what) {
		if (what.equals("pay")) {
			if (dialog != null) {
				dialog.hide();
				canShow = false;
			}
		} else if (what.equals("payback")) {
			if (dialog != null) {
				dialog.hide();
				if (this.onDismissListener != null)
					this.onDismissListener.onDismiss();
				canShow = false;
			}
		} else {
			if (dialog != null) {
				dialog.hide();
				canShow = false;
			}
		}
	}

	/**
	 * Resets the max each time, so progress values from 0 to 100 map straight onto the bar.
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		downloadProgressBar.setMax(100);
		downloadProgressBar.setVisibility(View.VISIBLE);
	}

	private void updateProgress(int newProgress) {
		downloadProgressBar.setProgress(newProgress);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
	}



	/**
	 * Opens the URL with ACTION_VIEW; result 22 uses it for the payment URL returned by the
	 * server.
	 */
	private void startActivity(Context ctx, String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		ctx.startActivity(i);
	}

	@Override
	public void onSuccess(int which, Object result) {
		switch (which) {
		case 17: {
			oauthWb = false;
			// Expects JSON with access_token, expires_in and uid. These are saved to preferences
			// named uid + "_sina", then uid and token are posted for login.
			if (result != null && result.toString().length() > 0) {
				final String data = result.toString();
				if (data != null) {
					int has_access_token = data.indexOf("access_token");
					if (has_access_token != -1) {
						try {
							String access_token = new JSONObject(data)
									.getString("access_token");
							String expires_in = new JSONObject(data)
									.getString("expires_in");
							String uid = new JSONObject(data).getString("uid");
							SharedPreferences.Editor edit = mContext.getSharedPreferences(
									uid + "_sina", Context.MODE_PRIVATE).edit();
							edit.putString("access_token", access_token);
							edit.putString("expires_in", expires_in);
							edit.putString("uid", uid);
							edit.commit();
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
		}

			break;

		// The QQ token reply is form-encoded. For
		// "access_token=T&expires_in=7776000&refresh_token=R", access_token is "T", and the value
		// between "&expires_in=" and "&refresh_token=" ("7776000") is saved under expires_in. A
		// missing marker makes substring throw, which is caught as login failure.
		case 31:
			oauthQQ = false;
			if (result != null && result.toString().length() > 0) {
				try {
					String data = result.toString();
					if (data != null) {
						int has_access_token = data.indexOf("access_token");
						int has_expires_in = data.indexOf("&expires_in=");
						int has_refresh_token = data.indexOf("&refresh_token=");
						if (has_access_token != -1) {
							access_token = data.substring(
									has_access_token + "access_token=".length(),
									has_expires_in);
							String refresh_token = data.substring(
									has_expires_in
											+ "&expires_in=".length(),
									has_refresh_token);
							// Requests the openid next (request 32), keeping the token in the
							// field for that step.
							if (!accessTokenQQ) {
								MarketAPI.accessTokenQQ(mContext, ToolBarWebPopWindow.this,
										access_token);
								accessTokenQQ = true;
							}
							SharedPreferences.Editor edit = mContext.getSharedPreferences(
									"qq_" + null, Context.MODE_PRIVATE).edit();
							edit.putString("access_token", access_token);
							edit.putString("expires_in", refresh_token);
							edit.putString("openid", null);
							edit.commit();
						} else {
							mHandler.sendEmptyMessage(loginFailed);
						}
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

		// The reply is JSONP such as "callback( {...} );". The wrapper and all spaces are removed
		// before the openid is parsed.
		case 32:
			accessTokenQQ = false;
			if (result != null && result.toString().length() > 0) {
				String data = result.toString();
				int has_callback = data.indexOf("callback");
				if (has_callback != -1) {
					data = data.replace("callback(", "");
					data = data.replace(");", "");
					data = data.replace(" ", "");
					try {
						String uid = new JSONObject(data).getString("openid");
						if (uid != null) {
							showToastTips(qqAuthLogin, uid, access_token);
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

		// code 1 reports success with the stored cporderid; any other code reports failure. The
		// "orderid" key must be present or the parse fails, and a parse failure only closes the
		// dialog.
		case 34: {
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				int code = Utils.checkInt(jsonObject.get("code"));
				String orderid = jsonObject.get("orderid").toString();
				if (code == 1) {
					showToastTips(paySuccess, cporderid, null);
					
				} else {
					mHandler.sendEmptyMessage(payFailed);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				dodismiss("");
			}
		}
			break;

		// "SUCCESS" means already paid. Otherwise it expects JSON with code 200 and a url, which
		// is opened externally.
		case 22: {
			quickpay18ZFWX = false;
			if (result != null && result.toString().length() > 0) {
				try {
					if (result.toString() != null) {
						if ("SUCCESS".equals(result.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {
							JSONObject provider = new JSONObject(
									result.toString());
							int code = Utils.checkInt(provider.get("code"));
							String data = Utils.checkEmpty(provider.get("url"));
							if (code == 200 && data != null) {
								startActivity(mContext, data);
							} else {
								mHandler.sendEmptyMessage(payFailed);
							}
						}
					} else {
						mHandler.sendEmptyMessage(payFailed);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(payFailed);
				}

			} else {
				mHandler.sendEmptyMessage(payFailed);
			}
		}
		break;

		// Requests 21, 20, 18 and 19 share this shape: "SUCCESS" ends the flow, and any other
		// non-empty body is forwarded as the input of the native payment step.
		case 21: {
			quickpayAlipay = false;
			if (result != null && result.toString().length() > 0) {
				try {
					if (result.toString() != null) {
						if ("SUCCESS".equals(result.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {
							showToastTips(alipay, result.toString(), null);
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
		}
			break;

		case 20: {
			quickpayZaltedex = false;
			if (result != null && result.toString().length() > 0) {
				try {
					if (result.toString() != null) {
						if ("SUCCESS".equals(result.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {
							showToastTips(zalteDex, result.toString(), null);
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
		}
			break;

		case 18: {
			quickpayHeepaywx = false;
			if (result != null && result.toString().length() > 0) {
				try {
					if (result.toString() != null) {
						if ("SUCCESS".equals(result.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {
							showToastTips(heepay, result.toString(), null);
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
		}
			break;

		case 19: {
			quickpayHeepayzfb = false;
			if (result != null && result.toString().length() > 0) {
				try {
					if (result.toString() != null) {
						if ("SUCCESS".equals(result.toString())) {
							mHandler.sendEmptyMessage(paySuccess);
						} else {
							// Requests 18 and 19 both continue to the same launcher,
							// quickpay_heepay.
							showToastTips(heepay, result.toString(), null);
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
		}

			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int which, int err) {
		switch (which) {
		case 34: {
			quickpayZaltedex = false;
			mHandler.sendEmptyMessage(payFailed);
		}
			break;
		case 18: {
			quickpayHeepaywx = false;
			mHandler.sendEmptyMessage(payFailed);
		}
			break;
		case 19: {
			quickpayHeepayzfb = false;
			mHandler.sendEmptyMessage(payFailed);
		}
			break;
		case 20: {
			quickpayZaltedex = false;
			mHandler.sendEmptyMessage(payFailed);
		}
			break;
		case 21: {
			quickpayAlipay = false;
			mHandler.sendEmptyMessage(payFailed);
		}
			break;
		case 22: {
			quickpay18ZFWX = false;
			mHandler.sendEmptyMessage(payFailed);
		}
			break;
		case 31: {
			oauthQQ = false;
		}
			break;

		case 32: {
			accessTokenQQ = false;
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onShow() {
		if (dialog != null && canShow && act != null) {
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

	@Override
	public void onHide() {
		if (dialog != null)
			dodismiss("");
		if (instance != null) {
			instance = null;
		}
	}

}
