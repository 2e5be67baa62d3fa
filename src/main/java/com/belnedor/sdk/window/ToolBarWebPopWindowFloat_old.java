/*
 * Shows a full-screen popup with a toolbar and a WebView whose start page depends on the act
 * string, then watches every URL the page opens to trigger logout, APK downloads, payment
 * callbacks and OAuth sign-in. Callers get a new object from getInstance and call a setParam
 * overload, which rebuilds the WebView and layout through refreshWebView and initUI, sets the
 * title, and shows the popup at the URL from createWebViewUrl. The WebViewClient sets flags from
 * URL substrings, then either posts messages to mHandler or starts MarketAPI requests whose
 * replies come back to onSuccess and onError by tag. The oauthQQ, oauthWb and accessTokenQQ flags
 * let only one request of each kind run at a time, and canShow records whether the user closed the
 * popup, which onShow checks before showing it again.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
 * Implements ApiRequestListener because the MarketAPI calls pass this object as their listener,
 * and ShowListener so an outside owner can hide the popup and show it again.
 */
public class ToolBarWebPopWindowFloat_old implements ApiAsyncTask.ApiRequestListener,
		ShowListener {
	/**
	 * Replaced on every getInstance call and set to null in onHide; only this static field is
	 * changed, so callers that still hold the object can keep using it.
	 */
	private static ToolBarWebPopWindowFloat_old instance = null;
	private Dialog dialog = null;
	/**
	 * Root layout returned by initUI, rebuilt by every refreshWebView. It is also the anchor view
	 * passed to showAtLocation.
	 */
	private View windoeView = null;
	private PopupWindow mPopupWindow = null;
	private GMcenter gMcenter;
	/**
	 * Static, and getInstance sets it before the constructor runs, because the constructor reads
	 * it to look up GMcenter.
	 */
	private static Context mContext;
	/**
	 * The activity from GMcenter. All views are built with it, and onShow checks its type to
	 * decide which acts may be shown.
	 */
	private static Context mActivity;

	private String act;
	private int isuse;
	private float money;
	private String productname;
	private String serverId;
	private String charId;
	private String cporderid;
	private String callbackInfo;
	
	private boolean quickpayAlipay;
	private boolean quickpayZaltedex;
	private boolean quickpayHeepaywx;
	private boolean quickpayHeepayzfb;
	private boolean quickpay18ZFWX;
	
	private float scale;
	private TextView textTitle;
	private TextView parent;
	private int designWidth;
	private int designHeight;
	private WebView webView;
	private ImageView imageView;
	private Button backgame;
	private ProgressBar progressBar;
	private ProgressBar downloadProgressBar;
	private String payInfo = "";
	/**
	 * Loaded as HTML by onReceivedError in place of a page that failed to load.
	 */
	private final String errorHtml = "Page not found !";
	private String access_token;
	private String sessionid;
	/**
	 * Set when an authorization-code exchange starts and cleared in onSuccess or onError for tag
	 * 31, so several redirect sightings start only one exchange.
	 */
	private boolean oauthQQ;
	private boolean oauthWb;
	/**
	 * Guards the openid lookup started from the tag 31 reply. Cleared when its tag 32 reply or
	 * error arrives.
	 */
	private boolean accessTokenQQ;
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Set to true whenever createPopWindow shows the popup, and to false when the user closes it
	 * through goback or dodismiss; onShow shows the popup again only while it is true.
	 */
	private boolean canShow = true;
	/**
	 * Starts as true once per instance, so history is cleared after the first page this object
	 * loads and not after later setParam calls.
	 */
	private boolean needClearHistory = true;

	/**
	 * Codes placed in Message.what by showToastTips and sendEmptyMessage. The handler here acts
	 * only on dismiss and LogOut, and other codes reach its default branch.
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

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Private, so getInstance is the only way in. mContext must already be set, since
	 * GMcenter.getCenter reads it.
	 */
	private ToolBarWebPopWindowFloat_old() {

		gMcenter = GMcenter.getCenter(mContext);

		if (gMcenter == null) {
			GMcenter.SystemExit();
		}

		mActivity = gMcenter.getActivity();

		this.textTitle = new TextView(mActivity);
		this.parent = new TextView(mActivity);
		this.imageView = new ImageView(mActivity);
		this.backgame = new Button(mActivity);

		// scale multiplies every design size in this class. For example, with scale 1.5 the
		// toolbar is 100 * 1.5 = 150 px high.
		this.scale = ScreenInfo.getScale(mActivity);
		this.designWidth = ScreenInfo.getScreenWidth(mActivity);
		this.designHeight = ScreenInfo.getScreenHeight(mActivity);
		this.webView = new WebView(mActivity);
		this.progressBar = new ProgressBar(mActivity);
		this.downloadProgressBar = new ProgressBar(mActivity, null,
				android.R.attr.progressBarStyleHorizontal);
		
		// Builds the first layout so windoeView exists before any setParam call creates the popup.
		windoeView = initUI();

	}

	/**
	 * Always builds a new object and never reuses the previous instance. The context is stored
	 * statically first because the constructor depends on it.
	 */
	public static ToolBarWebPopWindowFloat_old getInstance(Context ct) {

		Utils.E(ct.toString());
		mContext = ct;

		instance = new ToolBarWebPopWindowFloat_old();

		return instance;
	}

	/**
	 * Stores the dismiss listener before showWindow, because createPopWindow attaches whatever
	 * listener is stored at that moment.
	 */
	public void setParam(String act, PopupWindow.OnDismissListener onDismissListener) {
		this.act = act;
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		this.onDismissListener = onDismissListener;
		// Creating a new WebView drops the previous page, its history and its clients. initUI then
		// adds the new WebView to a new layout and wires it.
		refreshWebView();
		setTitle(this.act);
		showWindow();

	}

	public void refreshWebView() {
		this.webView = new WebView(mActivity);

		windoeView = initUI();
	}

	/**
	 * Payment overload. It stores the order details and keeps whatever dismiss listener was set
	 * before.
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
	 * Same as the previous overload, but it also replaces the dismiss listener. The explicit
	 * dismiss is left to showWindow.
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
		
		refreshWebView();
		setTitle(this.act);
		showWindow();
	}

	/**
	 * Wraps both strings in a two-item List as msg.obj and sends it through mHandler, so the work
	 * runs on the handler's thread after the current WebView callback has returned.
	 */
	protected void showToastTips(int what, String msg1, String msg2) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		List<String> info = new ArrayList<String>();
		info.add(msg1);
		info.add(msg2);
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case dismiss:
				dodismiss();
				break;
			case LogOut:
				// Logs out through GMcenter first, then closes the popup without calling the
				// dismiss listener directly.
				gMcenter.logout();
				dodismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: it closes any showing popup, shows it again, resizes the WebView to the
	 * current screen, then starts loading. Any exception, such as a null act, is only logged, so
	 * the popup may stay blank or unshown.
	 */
	private void showWindow() {
		try {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			createPopWindow(parent);
			refreshView();
			this.webView.loadUrl(createWebViewUrl());
		} catch (Exception e) {
			Utils.E("ToolBarWebPopWindowFloat Error:" + e.toString());
		}

	}
	
	/**
	 * Reads the screen size again so a rotation since the last build is picked up. The WebView
	 * height is the screen height minus 80 * scale; for example, 1920 - 2 * 80 = 1760 px.
	 */
	private void refreshView() {
		designHeight = ScreenInfo.getScreenHeight(mActivity);
		designWidth =  ScreenInfo.getScreenWidth(mActivity);
		webView.setLayoutParams(new LinearLayout.LayoutParams(designWidth,
				designHeight - (int) (scale * 80)));
	}

	/**
	 * Adds the action, the stored session id and config ids to the API base URL. If no session id
	 * is stored, Java string concatenation appends the text "null". An act that matches no branch
	 * returns the base URL unchanged.
	 */
	private String createWebViewUrl() {

		sessionid = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE).getString(
				"sessionid", null);

		String url = "http://api.gamesdk.example/sdkapi.php?sdkversion=4.2";
		// act must not be null, because equals on null throws; showWindow catches that exception.
		if (act.equals("moreapp")) {
			url += "&ac=moreapp";
			url = url + "&sessionid=" + sessionid;
			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			// 联盟ID
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();

			url = url + "&sdkversion=4.2";

		} else if (act.equals("pay_order")) {
			url += "&ac=paylog";
			url = url + "&sessionid=" + sessionid;

			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			// 联盟ID
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("pack")) {
			url += "&ac=pack";
			url = url + "&sessionid=" + sessionid;

			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			// 联盟ID
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("manage")) {
			url += "&ac=manage";
			url = url + "&sessionid=" + sessionid;

			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			// 联盟ID
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();
			url = url + "&sdkversion=4.2";
		} else if (act.equals("bbs")) {
			url += "&ac=bbs";
			url = url + "&sessionid=" + sessionid;

			url = url + "&appid=" + GMcenter.getConfigInfo().getAPPID();
			// 联盟ID
			url = url + "&coopid=" + GMcenter.getConfigInfo().getCOOPID();

			url = url + "&sdkversion=4.2";
			// Replaces everything built above with a fixed page, so the bbs act never sends the
			// session or app ids.
			url = "http://fb.gameportal.example/tool/index.htm";
		} else if (act.equals("sinalogin")) {
			// Authorization request with no state parameter. Its redirect carries code= without
			// state=, which sends it to the sinalogin branch in shouldOverrideUrlLoading.
			url = "https://api.weibo.com/oauth2/authorize?client_id="
					+ GMcenter.getConfigInfo().getSINA_APPID()
					+ "&response_type=code&redirect_uri=http://api.gamesdk.example/sdkapi.php?sdkversion=4.2";

		} else if (act.equals("qqlogin")) {
			// Adds state=1 so the redirect carries both code= and state=, which is how the URL
			// handlers pick the QQ exchange over the sinalogin one.
			url = "https://graph.qq.com/oauth2.0/authorize?client_id="
					+ GMcenter.getConfigInfo().getQQ_APPID()
					+ "&response_type=code&redirect_uri="
					+ URLEncoder
							.encode("http://api.gamesdk.example/sdkapi.php?sdkversion=4.2?ac=qqlogin")
					+ "&state=1";

		}

		Utils.E("createWebViewUrl act=" + act);
		return url;
	}

	/**
	 * The popup is created only the first time, with the screen size and root view of that moment.
	 * Later calls only set the options again, attach the current dismiss listener and show it.
	 */
	private void createPopWindow(TextView v) {
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(windoeView,
					designWidth, designHeight);
		}

		// Focusable together with INPUT_METHOD_NEEDED lets the keyboard open for page form fields
		// and resize the window. Touches outside the popup do not close it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false); 
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(onDismissListener);
		TextView tView = new TextView(mActivity);

		mPopupWindow.showAtLocation(windoeView, Gravity.CENTER, 0, 0);
		canShow = true;
	}

	@SuppressWarnings("deprecation")
	private void setTitle(String type) {
		if (type.equals("moreapp")) {
			textTitle.setText("更多游戏");
		} else if (type.equals("pay_order")) {
			textTitle.setText("充值查询");
		} else if (type.equals("bbs")) {
			textTitle.setText("游戏专区");
		} else if (type.equals("pack")) {
			textTitle.setText("游戏礼包");
		} else if (type.equals("manage")) {
			textTitle.setText("账户中心");
		} else if (type.equals("sinalogin")) {
			textTitle.setText("微博登录");
		} else if (type.equals("qqlogin")) {
			textTitle.setText("QQ登录");
		}
	}

	@SuppressWarnings("static-access")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private View initUI() {

		RelativeLayout relativeLayout = new RelativeLayout(mActivity);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (scale * 100));
		LinearLayout now_topLayout = new LinearLayout(mActivity);
		now_topLayout.setBackgroundColor(Color.parseColor("#0086ff"));
		now_topLayout.setLayoutParams(parentParams);
		now_topLayout.setOrientation(LinearLayout.HORIZONTAL);
		now_topLayout.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams now_topLayoutChild1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout now_topLayoutChild1 = new LinearLayout(mActivity);
		now_topLayoutChild1.setLayoutParams(now_topLayoutChild1Params);

		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
				(int) (scale * 24), (int) (scale * 35));

		// With scale 1, the back icon is 24x35 px with margins of 20 px above and below, 40 px on
		// the left and 20 px on the right.
		imageViewParams.topMargin = (int) (scale * 20);
		imageViewParams.leftMargin = (int) (scale * 40);
		imageViewParams.bottomMargin = (int) (scale * 20);
		imageViewParams.rightMargin = (int) (scale * 20);

		imageView.setLayoutParams(imageViewParams);
		int backId = MResource.getIdByName(mActivity, "drawable",
				"game_sdk_bt_back");
		imageView.setBackgroundResource(backId);

		// The listener is on the whole back area rather than the icon, so taps near the icon also
		// go back.
		now_topLayoutChild1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		Utils.removeParentView(imageView);
		now_topLayoutChild1.addView(imageView);

		// This child is detached and added again in the block below, so the final order is back
		// area, title, close button.
		now_topLayout.addView(now_topLayoutChild1);

		LinearLayout.LayoutParams now_topLayoutChild3Params = new LinearLayout.LayoutParams(
				(int) (scale * 100), (int) (scale * 40));
		now_topLayoutChild3Params.rightMargin = (int) (scale * 20);
		backgame.setLayoutParams(now_topLayoutChild3Params);
		backgame.setTextColor(Color.parseColor("#0086ff"));
		backgame.setText("");
		backgame.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_hdyx"));
		backgame.setGravity(Gravity.CENTER);
		backgame.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 18);
		backgame.setRight((int) (scale * 10));
		backgame.getPaint().setFakeBoldText(false);// 设置是否是粗体
		backgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing goes through mHandler rather than calling dodismiss directly.
				showToastTips(dismiss, "", "");
			}

		});
		
		// Weight 1 makes the title fill the width left between the back area and the close button.
		LinearLayout.LayoutParams now_topLayoutChild2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		textTitle.setLayoutParams(now_topLayoutChild2Params);
		textTitle.setTextColor(Color.WHITE);
		textTitle.setPadding(0, (int) (scale * 15), 0, 0);
		textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.getPaint().setFakeBoldText(true);// 设置是否是粗体
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 35);

		Utils.removeParentView(now_topLayoutChild1);
		Utils.removeParentView(textTitle);
		Utils.removeParentView(backgame);
		
		now_topLayout.addView(now_topLayoutChild1);
		now_topLayout.addView(textTitle);
		now_topLayout.addView(backgame);

		RelativeLayout.LayoutParams proParams = new RelativeLayout.LayoutParams(
				(int) (scale * 100), (int) (scale * 100));
		progressBar.setLayoutParams(proParams);
		// Centres the 100 * scale spinner in the area below the 80 * scale offset. With width
		// 1080, height 1920 and scale 1: left = (1080 - 100) / 2 = 490, top = 80 + (1920 - 180) /
		// 2 = 950.
		proParams.leftMargin = (designWidth - (int) (scale * 100)) / 2;
		proParams.topMargin = (int) (scale * 80)
				+ (designHeight - (int) (scale * 180)) / 2;

		RelativeLayout.LayoutParams pro2Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scale * 10));

		downloadProgressBar.setLayoutParams(pro2Params);
		// Puts the 10 * scale high bar just above the point where the WebView starts at 80 *
		// scale.
		pro2Params.topMargin = (int) (scale * 65);

		RelativeLayout.LayoutParams webViewContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout webViewContainer = new LinearLayout(mActivity);
		webViewContainer.setLayoutParams(webViewContainerParams);
		webViewContainerParams.topMargin = (int) (scale * 80);
		webViewContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, designHeight
						- (int) (scale * 80));

		webView.setLayoutParams(webViewParams);

		WebSettings websettings = webView.getSettings();
		// Pages get scripts, window opening, DOM storage and wide-viewport overview scaling.
		websettings.setJavaScriptEnabled(true);// 支持JS脚本
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setDomStorageEnabled(true);
		websettings.setAllowFileAccess(true);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		websettings.setSupportZoom(true);

		// Returning true consumes the long press, so the WebView shows no default long-press
		// action.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				return true;
			}
		});

		// On a drag the WebView stops taking focus. On release it can take focus through touch
		// again. Returning false still lets the WebView handle the touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					v.setFocusable(false);
					v.setFocusableInTouchMode(true);
					break;
				case MotionEvent.ACTION_MOVE:
					v.setFocusable(false);
					v.setFocusableInTouchMode(false);
				default:
					break;
				}

				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Sets a flag for each URL marker, posts handler messages for quickpay and logout
			// markers, then takes one branch: APK download, OAuth code handling, or loading the
			// URL in this WebView unless it is a quickpay URL. It always returns true, so the
			// WebView never navigates by itself, and pages change only through view.loadUrl here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isApk = false;
				if (url.indexOf(".apk") != -1) {
					isApk = true;
				}
				boolean isQQAccredit = false;
				boolean isAccessToken = false;
				boolean isSuccess = false;
				boolean isZFBComplete = false;
				boolean isWapCashierLogin = false;
				boolean isNeedCheckSession = false;
				boolean isLogout = false;
				boolean isPayOrder = false;
				
				boolean isAlipay = false;
				boolean isQuickpayAlipay = false;
				boolean isQuickpayZaltedex = false;
				boolean isQuickpayHeepaywx = false;
				boolean isQuickpayHeepayzfb = false;
				boolean isQUICKPAY_18ZFWX = false;

			
				// code= marks an OAuth redirect. Together with state= it is handled as the qqlogin
				// exchange, and without it as the sinalogin one.
				if (url.indexOf("code=") != -1) {
					isQQAccredit = true;
				}
				if (url.indexOf("state=") != -1) {
					isAccessToken = true;
				}
				if (url.indexOf("zfb_callback-cporderid") != -1) {
					isZFBComplete = true;
				}
				if (url.indexOf("wapcashier_pure_login") != -1) {
					isWapCashierLogin = true;
				}
				if (url.indexOf("result=success") != -1) {
					isSuccess = true;
				}
				if (url.indexOf("op=close") != -1) {
					isNeedCheckSession = true;
				}
				if (url.indexOf("op=logout") != -1) {
					isLogout = true;
				}

				if (url.indexOf("out_trade_no") != -1) {
					isPayOrder = true;
				}
				
				// True only when the URL begins with the API base, because the index must be
				// exactly 0.
				if (url.indexOf("http://api.gamesdk.example/sdkapi.php?sdkversion=4.2") == 0) {
					isAlipay = true;
				}		
				
				if (url.indexOf("quickpay_alipay") != -1) {
					isQuickpayAlipay = true;
				}
				if (url.indexOf("quickpay_zaltedex") != -1) {
					isQuickpayZaltedex = true;
				}
				
				if (url.indexOf("quickpay_heepaywx") != -1) {
					isQuickpayHeepaywx = true;
				}
				if (url.indexOf("quickpay_heepayzfb") != -1) {
					isQuickpayHeepayzfb = true;
				}
				if (url.indexOf("http://quickpay_18zfwx:") != -1) {
					isQUICKPAY_18ZFWX = true;
				}
				

				// These checks are independent, so one URL carrying several markers posts several
				// messages.
				if (isQuickpayHeepaywx) {
					showToastTips(heepayWx, url, null);
				} 
				if (isQuickpayHeepayzfb) {
					showToastTips(heepayZfbWap, url, null);
				}
				if (isQuickpayZaltedex) {
					showToastTips(shengpPayWAp, url, null);
				}
				if (isQuickpayAlipay) {
					showToastTips(alipayWap, url, null);
				}
				if (isLogout) {
					showToastTips(LogOut, url, null);
				}
				if(isQUICKPAY_18ZFWX){
					showToastTips(zfwxWap18, url, null);
				}
				
				// A payment-callback URL. It counts as a success only if it also contains
				// result=success; a failure is reported only when the URL is on the API base.
				if (isZFBComplete && !isQuickpayAlipay && !isQuickpayZaltedex
						&& !isWapCashierLogin) {// 支付宝充值完成回调，成功时取出订单号

					
					if (isSuccess) {
						// The order id is the text between the callback marker and out_trade_no.
						// For example, "...zfb_callback-cporderid-A12&out_trade_no=9" gives "A12".
						String orderId = url.split("zfb_callback-cporderid-")[1]
								.split("&out_trade_no=")[0];
						 showToastTips(paySuccess, orderId, null);
					} else {
						if (isAlipay) {
							showToastTips(payFailure, null, null);
						}
					}
				}
				// Any URL containing .apk is handed to the DownloadFile instance, whose listener
				// is replaced on every download and drives the horizontal bar.
				if (isApk) { // 下载APK

					showProgress();// 先显示progressBar

					DownloadFile downloadfile = DownloadFile
							.getInstance(mContext);

					downloadfile.setOnDownloadListener(new DownloadFile.OnDownloadListener() {
						@Override
						public void OnComplet() {
							// 下载完成时隐藏ProgressBar
							hideProgress();
						}

						@Override
						public void UpDatePorcess(int currentPorcess) {
							// 更新下载进度时显示在ProgressBar上
							updateProgress(currentPorcess);
						}
					});
					if (downloadfile.download(url) == -1) {
						ToastUtil.showShortToast(mContext, "下载失败");
					} else {
						// The file name runs from after the last slash up to .apk. For example,
						// ".../files/game.apk" shows "game.apk" in the toast.
						String a = url.substring(url.lastIndexOf("/") + 1,
								url.indexOf(".apk"));
						String b = a + ".apk";
						ToastUtil.showShortToast(mContext, "开始下载 " + b);

					}
					hideProgress();

				} else if (isQQAccredit) {
					if (isAccessToken) {
						// Takes the text from just after code= up to where state= begins.
						String code = url.substring(url.indexOf("code=") + 5,
								url.indexOf("state="));
						// The same redirect can also reach onLoadResource, so this flag keeps the
						// exchange from starting twice. The tag 31 reply or error clears it.
						if (oauthQQ == false) {
							try {
								MarketAPI.oauthQQ(
										mContext,
										ToolBarWebPopWindowFloat_old.this,
										URLEncoder.encode(
												GMcenter.getConfigInfo()
														.getQQ_APPID(), "UTF-8"),
										GMcenter.getConfigInfo()
												.getQQ_APPSECRET(),
										"authorization_code",
										URLEncoder
												.encode("http://api.gamesdk.example/sdkapi.php?sdkversion=4.2?ac=qqlogin",
														"UTF-8"), code);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							oauthQQ = true;
						}
					} else {
						if (oauthWb == false) {
							try {
								// With no state= present, the code is everything after code= to
								// the end of the URL.
								String code = url.substring(url
										.indexOf("code=") + 5);
								MarketAPI
										.oauthWb(
												mContext,
												ToolBarWebPopWindowFloat_old.this,
												URLEncoder.encode(
														GMcenter.getConfigInfo()
																.getSINA_APPID(),
														"UTF-8"),
												URLEncoder
														.encode(
																GMcenter.getConfigInfo()
																		.getSINA_APPSECRET(),
																"UTF-8"),
												URLEncoder.encode(
														"authorization_code",
														"UTF-8"),
												"http://api.gamesdk.example/sdkapi.php?sdkversion=4.2",
												URLEncoder.encode(code, "UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							oauthWb = true;
						}
					}
				} else {
					// Quickpay URLs are not loaded here; they are handled only by the handler
					// messages posted above.
					if (isQUICKPAY_18ZFWX || isQuickpayAlipay || isQuickpayZaltedex
							|| isQuickpayHeepaywx || isQuickpayHeepayzfb) {
						// 不处理
					} else {

						view.loadUrl(url);// 使用当前WebView处理跳转
					}
				}
				return true;// true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 在这里显示自定义错误页,将错误信息显示给用户
				ToastUtil.showShortToast(mContext, "网络不通,请检查你的网络！");
				// Replaces the failed page with the errorHtml text after showing a network toast.
				view.loadData(errorHtml, "text/html", "UTF-8");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView stop loading on any certificate error.
				handler.cancel();

			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Applies the same qqlogin code handling to every resource the page loads, using
				// the oauthQQ guard shared with shouldOverrideUrlLoading.
				if (url.indexOf("code=") != -1) {
					if (url.indexOf("state=") != -1) {
						String code = url.substring(url
								.indexOf("code=") + 5,
								url.indexOf("state="));
						if (oauthQQ == false) {
							try {
								MarketAPI
										.oauthQQ(
												mContext,
												ToolBarWebPopWindowFloat_old.this,
												URLEncoder.encode(
														GMcenter.getConfigInfo()
																.getQQ_APPID(),
														"UTF-8"),
												GMcenter.getConfigInfo()
														.getQQ_APPSECRET(),
												URLEncoder.encode(
														"authorization_code",
														"UTF-8"),
												URLEncoder
														.encode("http://api.gamesdk.example/sdkapi.php?sdkversion=4.2?ac=qqlogin",
																"UTF-8"), code);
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
				showProgress();// 在加载之前显示progressBar
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();// 在加载完成之后隐藏progressBar
				super.onPageFinished(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Clears history once after the first recorded page, so canGoBack is true only for
				// later navigations and the back button closes the popup from the first page.
				if (needClearHistory) {
					needClearHistory = false;
					webView.clearHistory();
				}
			}

		});

		// Page progress is 0 to 100, matching the maximum set in showProgress.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 更新进度
				updateProgress(newProgress);
			}
		});

		Utils.removeParentView(webView);
		Utils.removeParentView(now_topLayout);
		Utils.removeParentView(webViewContainer);
		Utils.removeParentView(progressBar);
		Utils.removeParentView(downloadProgressBar);

		webViewContainer.addView(webView);
		relativeLayout.addView(now_topLayout);
		relativeLayout.addView(webViewContainer);
		relativeLayout.addView(progressBar);
		relativeLayout.addView(downloadProgressBar);

		return relativeLayout;
	}

	/**
	 * Saves the login type and the token in the same "abc" preferences that createWebViewUrl reads
	 * sessionid from, so later pages send this token. It then closes the popup and asks GMcenter
	 * to check the login.
	 */
	private void requestThirdAuthLogin(String oauid, String oauthtoken) {
		if (oauid == null) {
			return;
		}
		gMcenter.setLoginType("2");
		gMcenter.setUsername("s_" + oauid);
		SharedPreferences playerNowInfo = mContext.getSharedPreferences("abc",
				0);
		SharedPreferences.Editor editor = playerNowInfo.edit();
		editor.putString("p", oauthtoken);
		editor.putString("sessionid", oauthtoken);
		editor.putString("u", "sina_" + oauid);
		editor.putString("logintype", "2");
		// commit writes synchronously, so checkLogin below sees the new values.
		editor.commit();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		gMcenter.checkLogin();
	}

	/**
	 * QQ version of the login store. oauid must have at least 12 characters, or substring throws
	 * before anything is saved.
	 */
	private void requestQQAuthLogin(String oauid, String oauthtoken) {
		if (oauid == null) {
			return;
		}
		gMcenter.setLoginType("3");
		gMcenter.setUsername("qq_" + oauid);
		SharedPreferences playerNowInfo = mContext.getSharedPreferences("abc",
				0);
		SharedPreferences.Editor editor = playerNowInfo.edit();
		editor.putString("p", oauthtoken);
		editor.putString("sessionid", oauthtoken);
		editor.putString("u", "qq_" + oauid.substring(0, 12));
		editor.putString("logintype", "3");
		editor.commit();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		gMcenter.checkLogin();
	}

	/**
	 * Steps back through the WebView history first. Only when there is no history left does it
	 * close the popup, call the listener and block onShow.
	 */
	private void goback() {
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
					

				canShow = false;
			}
		}
	}

	/**
	 * Unlike goback, it does not call the listener itself; only the listener registered on the
	 * popup in createPopWindow is notified.
	 */
	private void dodismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			canShow = false;
		}
	}

	/**
	 * *
	 * 
	 * @Description 显示ProgressBar
	 * 
	 **/
	private void showProgress() {
		// Shows both the spinner and the horizontal bar and fixes the bar's range at 0 to 100, the
		// range updateProgress assumes.
		progressBar.setVisibility(View.VISIBLE);
		downloadProgressBar.setMax(100);
		downloadProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * *
	 * 
	 * @Description 更新进度
	 **/

	private void updateProgress(int currentProgress) {
		downloadProgressBar.setProgress(currentProgress);
	}

	/**
	 * *
	 * 
	 * @Description 隐藏
	 **/

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Opens the address in another app through an ACTION_VIEW intent; ct must be a context that
	 * can start activities.
	 */
	private void startActivity(Context ct, String aa) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(aa);
		intent.setData(content_url);
		ct.startActivity(intent);
	}

	/**
	 * Takes replies by tag: 17 is a JSON token reply from the sinalogin exchange, 31 is a
	 * query-string token reply from the qqlogin exchange, and 32 is an openid lookup wrapped in
	 * callback( ... ). Each branch clears its guard flag first, so another attempt is allowed even
	 * when parsing fails.
	 */
	public void onSuccess(int tag, Object data) {

		if (tag == 17) {// 微博授权返回
			oauthWb = false;
			if (data == null || data.toString().length() <= 0) {
				mHandler.sendEmptyMessage(payFailed);
				return;
			}
			String result = data.toString();
			String resultNew = null;
			if (result != null) {
				if (result.indexOf("access_token") != -1) {
					try {
						// access_token, expires_in and uid are required, because
						// JSONObject.getString throws if any is missing; the catch below only
						// prints that exception.
						String access_token = new JSONObject(result)
								.getString("access_token");
						String expires_in = new JSONObject(result)
								.getString("expires_in");
						String uid = new JSONObject(result).getString("uid");
						SharedPreferences accessInfo = mContext
								.getSharedPreferences(uid + "_" + "sina",
										mContext.MODE_PRIVATE);
						SharedPreferences.Editor editor = accessInfo.edit();
						editor.putString("access_token", access_token);
						editor.putString("expires_in", expires_in);
						editor.putString("uid", uid);
						editor.commit();
						resultNew = access_token;
						if (uid != null) {
							// Passes uid and the token to the handler as the thirdAuthLogin
							// message.
							showToastTips(thirdAuthLogin, uid, resultNew);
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

		} else if (tag == 31) {// QQ授权码换取access_token
			oauthQQ = false;
			if (data == null || data.toString().length() <= 0) {
				mHandler.sendEmptyMessage(payFailed);
				return;
			}
			try {
				String result = data.toString();
				if (result != null) {
					String access_token = null;
					String expires_in = null;
					String refresh_token = null;
					String opend = null;

					// Parses access_token=AAA&expires_in=7776000&refresh_token=RRR: i = 0 and j =
					// 16, so the token is substring(13, 16) = "AAA"; k = 35, so expires_in is
					// substring(28, 35) = "7776000". A missing &expires_in= or &refresh_token=
					// makes substring throw, which the catch turns into payFailed.
					int i = result.indexOf("access_token");
					int j = result.indexOf("&expires_in=");
					int k = result.indexOf("&refresh_token=");
					if (i != -1) {
						access_token = result
								.substring("access_token".length() + i + 1, j);
						this.access_token = access_token;
						expires_in = result.substring("&expires_in=".length()
								+ j, k);
						// Starts the openid lookup only once and saves the token in a field,
						// because the tag 32 reply carries only the openid.
						if (!this.accessTokenQQ) {
							MarketAPI.accessTokenQQ(mContext, this,
									access_token);
							this.accessTokenQQ = true;
						}
						SharedPreferences accessInfo = mContext
								.getSharedPreferences("qq" + "_" + opend,
										mContext.MODE_PRIVATE);
						SharedPreferences.Editor editor = accessInfo.edit();
						editor.putString("access_token", access_token);
						editor.putString("expires_in", expires_in);
						editor.putString("openid", opend);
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

		} else if (tag == 32) {// QQ获取openid
			accessTokenQQ = false;
			if (data == null || data.toString().length() <= 0) {
				mHandler.sendEmptyMessage(payFailed);
				return;
			}
			String result = data.toString();
			// Turns the JSONP reply into plain JSON: "callback( {\"openid\":\"X\"} );" becomes
			// {"openid":"X"}. Spaces inside values are removed as well.
			if (result.indexOf("callback") != -1) {
				result = result.replace("callback(", "");
				result = result.replace(");", "");
				result = result.replace(" ", "");
				try {
					String openid = new JSONObject(result)
							.getString("openid");
					if (openid != null) {
						// Pairs the openid with the token saved from the tag 31 reply.
						showToastTips(qqAuthLogin, openid, access_token);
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

		}
	}

	/**
	 * Clears the guard of a failed qqlogin request so the next redirect can try again.
	 */
	public void onError(int tag, int status) {

		if (tag == 31) {
			oauthQQ = false;
		} else if (tag == 32) {
			accessTokenQQ = false;
		}
	}

	/**
	 * 显示窗口
	 */
	@Override
	public void onShow() {
		// Shows the popup again only if it was built and the user has not closed it. The screen
		// size is measured again first, so it fits after a rotation.
		if (mPopupWindow != null && canShow) {
			if (act != null) {
				// The pay act is shown only over PayActivity, and every other act only over other
				// activities.
				if (mActivity instanceof PayActivity) {// 如果它在充值就只显示充值，如果它不在充值就只显示其他
					if (act.equals("pay")) {
						refreshView();
						if (!mPopupWindow.isShowing()) {
							mPopupWindow.showAtLocation(windoeView, Gravity.CENTER, 0, 0);
						}
					}
				} else {
					if (!act.equals("pay")) {
						refreshView();
						if (!mPopupWindow.isShowing()) {
							mPopupWindow.showAtLocation(windoeView, Gravity.CENTER, 0, 0);
						}
					}
				}
			}
		}

	}

	/**
	 * 窗口被抢占了
	 */
	@Override
	public void onHide() {
		// Hides the popup because another window took the screen, and drops the static reference.
		// This object still works for any caller that holds it.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		
		if(instance != null){
			instance = null;
		}
	}
}
