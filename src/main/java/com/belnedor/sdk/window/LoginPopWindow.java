/*
 * Builds and shows a centred login popup, keeps remembered accounts and passwords in the private
 * SharedPreferences file "abc", and sends the typed credentials to the server. The constructor
 * loads the saved account names into the dropdown adapter, then posts createPopWindow, which
 * builds the view tree once through initUI. A login click encodes a request and calls
 * MarketAPI.checkLogin with this object as listener. onSuccess decodes the reply, getSessionId
 * stores the session and posts code 1 to mHandle, and that branch notifies the LoginListener and
 * runs loginHandler to save the account and dismiss. isLoginIng blocks a second request until
 * onSuccess or onError clears it.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.base.info.ClientInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.center.ReYunUtils;
import com.belnedor.sdk.center.TDADUtils;
import com.belnedor.sdk.center.UMUtils;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.ui.TipToast;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MD5;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.OverlayPermissionCompat;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗口
 * 
 */
public class LoginPopWindow implements PopWindowInterface, ApiAsyncTask.ApiRequestListener {

	/*********************************** 窗口控件 ***************************************/
	private Activity mActivity;
	// 登录窗口参数
	private int designWidth = 748;// 设计稿尺寸
	private int designHeight = 580;

	/*********************************** 其它控件和参数 ***************************************/
	private PopupWindow mPopupWindow;// 弹窗
	/**
	 * Set in initUI to full width and 580 design pixels of height for the background view.
	 */
	private RelativeLayout.LayoutParams baseWindowparmsParams;// 弹窗布局参数

	/**
	 * Holds names read from keys username_0 to username_{n-1}, so a name's list index is also the
	 * suffix of its password_ key; loginHandler writes new names to preferences but does not add
	 * them to this list.
	 */
	private ArrayList<String> accounts;// 存放多个账号数据
	/**
	 * Dropdown container for the account list; it starts GONE and is toggled by the arrow button,
	 * and since it is added to the root last it draws above the form.
	 */
	private LinearLayout linearUserList;
	private LinearLayout linear11, linear12;
	/**
	 * The same params object that showAccountList and reLocalUserlist change, so changing its
	 * margins moves the dropdown.
	 */
	private RelativeLayout.LayoutParams linearUserListParams;

	/**
	 * True from the moment a login request is sent until onSuccess or onError for request type 3
	 * resets it; while true, login clicks are ignored.
	 */
	private boolean isLoginIng;
	private String mUne, mPwd;// 账户和密码
	private EditText editusername, editpassword;// 账户和密码输入框
	/**
	 * When true, the constructor fills both input fields from the keys "u" and "p" that
	 * loginHandler saves.
	 */
	private boolean autoLogin;
	/**
	 * Receives "1" through mHandle after a successful login and "-1" after a rejected one; it is
	 * also handed on to the registration windows.
	 */
	private LoginListener mLoginS;

	/**
	 * The WebView and both progress bars belong to the layout from createMyUi; page start shows
	 * the bars and Chrome progress updates the horizontal one.
	 */
	private WebView webView;
	private ConfigInfo configInfo;
	private ProgressBar progressBar;
	private ProgressBar downloadProgressBar;// 加载等待框

	// 登录返回参数
	private final int ErrorPwdOrName = -1;// 密码错误
	private ListView listAccounts;// 账号列表
	/**
	 * Screen-to-design ratio taken from ScreenInfo; all pixel sizes in initUI are design values
	 * multiplied by it.
	 */
	private float scale;// 屏幕宽度压缩比

	/**
	 * 构造函数
	 * 
	 * @param mActivity
	 * @param isAutoLogin 是否自动登录
	 * @param mUne 账号
	 * @param mPwd 密码
	 * @param mLoginS 登录监听
	 * @param mConfigInfo 配置信息
	 */
	public LoginPopWindow(Activity mActivity, Boolean isAutoLogin, String mUne,
			String mPwd, LoginListener mLoginS, ConfigInfo mConfigInfo) {
		this.mUne = mUne;
		this.mPwd = mPwd;
		this.mActivity = mActivity;
		this.autoLogin = isAutoLogin;
		// The input fields, list and containers are created here, before the popup exists, so that
		// the auto-login pre-fill below and the handlers can use them before and after initUI
		// attaches them.
		this.editusername = new EditText(this.mActivity);
		this.editpassword = new EditText(this.mActivity);
		this.listAccounts = new ListView(this.mActivity);
		this.linearUserList = new LinearLayout(this.mActivity);// 用户名提示框
		this.linear11 = new LinearLayout(this.mActivity);
		this.linear12 = new LinearLayout(this.mActivity);
		this.mLoginS = mLoginS;
		this.configInfo = mConfigInfo;
		this.webView = new WebView(this.mActivity);
		this.progressBar = new ProgressBar(this.mActivity);
		this.downloadProgressBar = new ProgressBar(this.mActivity, null,
				android.R.attr.progressBarStyleHorizontal);

		// The singleton is obtained before the static getScale call reads the activity's screen.
		ScreenInfo.getInstance();
		this.scale = ScreenInfo.getScale(this.mActivity);

		this.mPopupWindow = null;
		this.accounts = new ArrayList<String>();// accounts
		// 取上次储存的用户名
		SharedPreferences appPreferences = this.mActivity
				.getSharedPreferences("abc", Context.MODE_PRIVATE);
		// Counter written by loginHandler; with 0 or no key the loop adds nothing and loadData
		// leaves the list without an adapter.
		int userrnums = appPreferences.getInt("userrnums", 0);
		for (int i = 0; i < userrnums; i++) {
			this.accounts
					.add(appPreferences.getString("username_" + i, null));
		}

		// Must run after the accounts loop, because it builds the adapter from the filled list.
		loadData();
		// 判断是否auto
		if (this.autoLogin) {
			// showWindow only posts the popup creation, so filling the fields right after still
			// happens before the fields are shown.
			showWindow();
			// 取上次储存的账号和密码
			SharedPreferences appPreferences2 = this.mActivity
					.getSharedPreferences("abc", Context.MODE_PRIVATE);
			// Restores the last successful login; setSelection puts the cursor after the restored
			// name.
			this.editusername.setText(appPreferences2.getString("u", null));
			this.editpassword.setText(appPreferences2.getString("p", null));
			this.editusername.setSelection(this.editusername.getText()
					.length());
		} else {
			showWindow();
		}
	}

	/**
	 * 登录窗口的登录处理
	 */
	private void loginHandler() {
		// The three analytics calls run only when a username was typed.
		if (!TextUtil.isEmpty(this.editusername.getText().toString())) {
			Log.e("DWTDAD", "TDAD login success");
			TDADUtils.onLogin(this.editusername.getText().toString());
			UMUtils.onLogin(this.editusername.getText().toString());
			ReYunUtils.onLogin(this.editusername.getText().toString());
		}

		// 记录用户账号，密码等数据
		SharedPreferences appPreferences = this.mActivity
				.getSharedPreferences("abc", Context.MODE_PRIVATE);
		SharedPreferences.Editor myeditor = appPreferences.edit();
		// Saves the last successful username and password; the login type is copied from the
		// per-account key "<name>_logintype" and is "1" when that key is absent.
		myeditor.putString("u", this.editusername.getText().toString());
		myeditor.putString("p", this.editpassword.getText().toString());
		String logintype = appPreferences.getString(this.editusername.getText()
				.toString() + "_logintype", null);
		myeditor.putString("logintype", logintype == null ? "1" : logintype);
		myeditor.commit();// 完成数据的保存

		// 更新账号列表
		int userrnums = 0;
		// Searches the loaded names; on a match the new password is written to that index's
		// password_ key, so the account is not added twice.
		boolean isHave = false;
		if (this.accounts != null) {
			userrnums = this.accounts.size();
			for (int i = 0; i < userrnums; i++) {
				if (this.accounts.get(i).equals(
						this.editusername.getText().toString())) {
					SharedPreferences.Editor myeditor2 = appPreferences.edit();
					myeditor2.putString("password_" + i, this.editpassword
							.getText().toString());
					myeditor2.commit();
					isHave = true;
				}
			}
		}

		// An unknown name is appended at the current count; for example with 2 saved names it
		// writes username_2 and password_2 and sets userrnums to 3.
		if (!isHave) {
			SharedPreferences.Editor userEditor = appPreferences.edit();
			userEditor.putString("username_" + userrnums, this.editusername
					.getText().toString());
			userEditor.putString("password_" + userrnums, this.editpassword
					.getText().toString());
			userEditor.putInt("userrnums", userrnums + 1);
			userEditor.commit();
		}

		// Marks the session as logged in in GMcenter before starting its service.
		GMcenter.getInstance(mActivity).setIsLogin(1);
		GMcenter.getInstance(mActivity).startService();

		// The greeting reads the "u" value committed a few lines above, so it shows the name just
		// used.
		TipToast.getToast(this.mActivity).showAtTop(
				"欢迎回来,\r\n" + appPreferences.getString("u", null));
		// The null check covers a reset by finish() before a late server reply.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 显示窗口
	 */
	private void showWindow() {
		// A Handler made with no looper argument uses the calling thread's looper, so
		// createPopWindow runs later on that thread, after the constructor has finished.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 调起popupWindow
				createPopWindow(mActivity);
			}
		});
	}

	/**
	 * 创建登录窗口
	 * 
	 * @param ctx
	 */
	private void createPopWindow(Context ctx) {
		// A shown popup is dismissed and then reused, because only a null mPopupWindow leads to a
		// new PopupWindow and a fresh initUI tree.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(initUI(),
					(int) (scale * designWidth), (int) (scale * designHeight));
		}
		// Focusable lets the input fields take keyboard input; outside touches do not close the
		// popup, and ADJUST_RESIZE lets the keyboard resize it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity, "style", "game_sdk_PopupAnimation"));
		mPopupWindow.update();
		// A new TextView serves only as the anchor argument; placement comes from Gravity.CENTER
		// with zero offsets.
		TextView tv = new TextView(mActivity);
		Utils.E("createPopWindow  " + mActivity.toString());
		mPopupWindow.showAtLocation(tv, Gravity.CENTER, 0, 0);
	}

	/**
	 * 登录窗口UI构建
	 * 
	 * @return
	 */
	@SuppressLint("ClickableViewAccessibility")
	private View initUI() {
		// Root relativeMain holds baseWindow, linear12 and the dropdown; baseWindow holds the
		// title row and the content column with inputs, login bar, links and hint row.
		LinearLayout.LayoutParams params;
		RelativeLayout.LayoutParams relParams;
		LinearLayout.LayoutParams linearParams;
		
		RelativeLayout relativeMain = new RelativeLayout(this.mActivity);// 主背景
		relParams = new RelativeLayout.LayoutParams((int) (scale * designWidth), (int) (scale * designHeight));
		relativeMain.setLayoutParams(relParams);
		BasePopBackground baseWindow = new BasePopBackground(this.mActivity,
				scale, false, false, true, this);// 本窗口背景
		baseWindowparmsParams = new RelativeLayout.LayoutParams(-1,
				(int) (scale * 580.0F));
		baseWindow.setLayoutParams(baseWindowparmsParams);

		// 标题栏部分显示UI
		relParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linear1 = new LinearLayout(this.mActivity);// 标题栏
		linear1.setLayoutParams(relParams);
		linear1.setOrientation(LinearLayout.HORIZONTAL);
		// The margin is set after setLayoutParams and still applies, because the view keeps the
		// same params object.
		relParams.topMargin = (int) (scale * 48.0F);
		linear1.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textLogin_biao = new TextView(this.mActivity);
		textLogin_biao.setTextColor(Color.WHITE);
		textLogin_biao.setText("");
		textLogin_biao.getPaint().setFakeBoldText(true);
		textLogin_biao.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 48.0F);
		linear1.addView(textLogin_biao);

		relParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearContent = new LinearLayout(this.mActivity);// 内容
		linearContent.setLayoutParams(relParams);
		linearContent.setOrientation(LinearLayout.HORIZONTAL);

		// Pushes the content 144 design pixels below the top, under the title row placed at 48.
		relParams.topMargin = (int) (scale * 144.0F);
		linearContent.setGravity(Gravity.CENTER);

		// 账号和密码输入窗口部分显示UI
		params = new LinearLayout.LayoutParams((int) (scale * 660.0F),
				(int) (scale * 72.0F));
		LinearLayout linear_editusername = new LinearLayout(this.mActivity);
		linear_editusername.setLayoutParams(params);
		linear_editusername.setOrientation(LinearLayout.HORIZONTAL);

		// One background drawable is shared by the username row, the password row and the password
		// field.
		Drawable d = this.mActivity.getResources().getDrawable(
				MResource.getIdByName(this.mActivity, "drawable",
						"game_sdk_inputbox"));
		Utils.setBackground(linear_editusername, d);
		linear_editusername.setGravity(Gravity.CENTER);

		params = new LinearLayout.LayoutParams((int) (scale * 33.0F),
				(int) (scale * 30.0F));
		params.leftMargin = (int) (scale * 8.0F);
		params.gravity = Gravity.CENTER_VERTICAL;

		// 输入账号和密码
		params = new LinearLayout.LayoutParams((int) (scale * 600.0F),
				(int) (scale * 72.0F));
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		// The left padding of 24 design pixels keeps the text off the box edge; the field is 600
		// wide inside a 660-wide row, leaving room for the 60-wide arrow button.
		this.editusername.setPadding((int) (scale * 24.0F), 0, 0, 0);
		this.editusername.setLayoutParams(params);
		this.editusername.setHint("账号/手机号");
		this.editusername.setHintTextColor(Color.GRAY);
		this.editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 36.0F);
		this.editusername.setTextColor(MResource.getIdByName(mActivity,
				"color", "game_sdk_black"));
		this.editusername.setSingleLine(true);
		Utils.setBackground(this.editusername);
		this.editusername.setGravity(Gravity.CENTER_VERTICAL);
		linear_editusername.addView(this.editusername);

		params = new LinearLayout.LayoutParams((int) (scale * 660.0F),
				(int) (scale * 72.0F));
		LinearLayout linearPwd = new LinearLayout(this.mActivity);
		params.topMargin = (int) (scale * 36.0F);
		linearPwd.setLayoutParams(params);
		linearPwd.setOrientation(LinearLayout.HORIZONTAL);

		Utils.setBackground(linearPwd, d);
		linearPwd.setGravity(Gravity.CENTER_VERTICAL);

		params = new LinearLayout.LayoutParams((int) (scale * 660.0F),
				(int) (scale * 72.0F));
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		this.editpassword.setPadding((int) (scale * 24.0F), 0, 0, 0);
		this.editpassword.setLayoutParams(params);
		this.editpassword.setHint("密码");
		this.editpassword.setHintTextColor(Color.GRAY);
		this.editpassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 36.0F);
		this.editpassword.setTextColor(MResource.getIdByName(mActivity, "color",
				"game_sdk_black"));
		this.editpassword.setSingleLine(true);
		Utils.setBackground(this.editpassword, d);
		this.editpassword.setGravity(Gravity.CENTER_VERTICAL);
		this.editpassword.setInputType(129);
		this.editpassword.addTextChangedListener(new TextWatcher() {
			// 编辑框的字符发生改变之前的回调方法
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				s.length();
			}

			// 编辑框的字符发生改变之后的回调方法
			@Override
			public void afterTextChanged(Editable s) {
				s.length();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		linearPwd.addView(this.editpassword);

		params = new LinearLayout.LayoutParams((int) (scale * 60.0F),
				(int) (scale * 72.0F));
		params.gravity = Gravity.CENTER_VERTICAL;
		// 点击账号框后面三角框，点击可以列举出来账号
		Button imageAccountList = new Button(this.mActivity);
		imageAccountList.setTextColor(Color.GREEN);
		imageAccountList.setLayoutParams(params);
		linear_editusername.addView(imageAccountList);
		imageAccountList.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_accountlist"));
		imageAccountList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles by the dropdown's current visibility; showAccountList also recomputes
				// its position each time it opens.
				if (linearUserList.getVisibility() == View.VISIBLE) {
					hideAccountList();// 隐藏用户名历史
				} else {
					showAccountList();// 列出用户名历史
				}
			}
		});

		// 登录按钮
		params = new LinearLayout.LayoutParams((int) (scale * 660.0F),
				(int) (scale * 72.0F));
		LinearLayout linearLoginBar = new LinearLayout(this.mActivity);
		params.topMargin = (int) (scale * 36.0F);
		linearLoginBar.setLayoutParams(params);
		linearLoginBar.setOrientation(LinearLayout.HORIZONTAL);
		linearLoginBar.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_login"));
		linearLoginBar.setGravity(Gravity.CENTER_VERTICAL);// 设置布局内容垂直居中显示

		params = new LinearLayout.LayoutParams((int) (scale * 660.0F),
				(int) (scale * 72.0F));
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		// 登录图片按钮
		Button loginButton = new Button(this.mActivity);
		loginButton.setLayoutParams(params);
		loginButton.setText("登录");
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 36.0F);
		loginButton.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox2"));
		loginButton.setSingleLine(true);
		loginButton.setGravity(Gravity.CENTER);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.getPaint().setFakeBoldText(true);
		linearLoginBar.addView(loginButton);

		// 登录操作详情
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout linear_ALL = new LinearLayout(this.mActivity);// 包含输入框，按钮
		linear_ALL.setLayoutParams(linearParams);
		linear_ALL.setOrientation(LinearLayout.VERTICAL);
		linear_ALL.addView(linear_editusername);
		linear_ALL.addView(linearPwd);
		linear_ALL.addView(linearLoginBar);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (scale * 56.0F);
		LinearLayout linearOtherOperations = new LinearLayout(this.mActivity);// 忘记密码，第三方登录，注册
		linearOtherOperations.setLayoutParams(params);
		linearOtherOperations.setOrientation(LinearLayout.HORIZONTAL);

		// This params object is also the one quickRegisterBtn uses later, because third-party
		// icons use their own thirdParams.
		params = new LinearLayout.LayoutParams(-2, (int) (scale * 60.0F));
		params.bottomMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;
		TextView forgetPwdBtn = new TextView(this.mActivity);
		forgetPwdBtn.setLayoutParams(params);
		forgetPwdBtn.setText("忘记密码？");
		forgetPwdBtn.getPaint().setFakeBoldText(true);
		forgetPwdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 30.0F);
		forgetPwdBtn.setTextColor(Color.rgb(5, 117, 251));
		forgetPwdBtn.setPadding(0, 0, 0, 0);
		linearOtherOperations.addView(forgetPwdBtn);
		// Dismisses this popup before the password recovery window is created, so only one window
		// shows.
		forgetPwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				new FindPasswordPopWindow(mActivity);
			}
		});
		
		// 第三方登陆按钮
		if (GMcenter.getConfigInfo().getTHIRDSTATUS() == 1) {
			// All three icons share one 50 x 50 params object with a 30-pixel left gap.
			LinearLayout.LayoutParams thirdParams = new LinearLayout.LayoutParams((int) (scale * 50.0F),
					(int) (scale * 50.0F));
			thirdParams.bottomMargin = 0;
			thirdParams.topMargin = 0;
			thirdParams.leftMargin = (int) (scale * 30.0F);
			thirdParams.gravity = Gravity.CENTER;

			ImageView qqLogin = new ImageView(this.mActivity);
			qqLogin.setLayoutParams(thirdParams);
			qqLogin.setBackgroundResource(MResource.getIdByName(mActivity,
					"drawable", "game_sdk_qq"));
			qqLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the product id "1151" opens a web login; closewindow2 closes this popup
					// without reporting a cancel, and the older web window class is used when the
					// overlay permission check fails.
					if (ClientInfo.DefaultProductId != null
							&& ClientInfo.DefaultProductId.equals("1151")) {
						closewindow2();
						if (!OverlayPermissionCompat.check(mActivity)) {
							Utils.E("ToolBarWebPopWindow old");
							ToolBarWebPopWindow_old.getInstance(mActivity)
									.setParam("qqlogin",
											new PopupWindow.OnDismissListener() {
												public void onDismiss() {
													Utils.E("PopupWindow Close");
												}
											});
						} else {
							Utils.E("ToolBarWebPopWindow new");
							ToolBarWebPopWindow.getInstance(mActivity)
									.setParam("qqlogin",
											new PopupWindow.OnDismissListener() {
												public void onDismiss() {
													Utils.E("PopupWindow Close");
												}
											});
						}
					} else {
						ToastUtil.showShortToast(mActivity, "FaceBook");
					}
				}
			});

			ImageView sinaLogin = new ImageView(this.mActivity);
			sinaLogin.setLayoutParams(thirdParams);
			sinaLogin.setBackgroundResource(MResource.getIdByName(mActivity,
					"drawable", "game_sdk_sina"));
			sinaLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flow as the first icon, with the "sinalogin" parameter for the web
					// window.
					if (ClientInfo.DefaultProductId.equals("1151")) {
						closewindow2();
						if (!OverlayPermissionCompat.check(mActivity)) {
							Utils.E("ToolBarWebPopWindow old");
							ToolBarWebPopWindow_old.getInstance(mActivity)
									.setParam("sinalogin",
											new PopupWindow.OnDismissListener() {
												public void onDismiss() {
													Utils.E("PopupWindow Close");
												}
											});
						} else {
							Utils.E("ToolBarWebPopWindow new");
							ToolBarWebPopWindow.getInstance(mActivity)
									.setParam("sinalogin",
											new PopupWindow.OnDismissListener() {
												public void onDismiss() {
													Utils.E("PopupWindow Close");
												}
											});
						}
					} else {
						ToastUtil.showShortToast(mActivity, "Google Login");
					}
				}
			});

			ImageView weixinLogin = new ImageView(this.mActivity);
			weixinLogin.setLayoutParams(thirdParams);
			weixinLogin.setBackgroundResource(MResource.getIdByName(mActivity,
					"drawable", "game_sdk_weixin"));
			weixinLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requires the checked package to be installed; the loader started here is
					// stopped again at the start of thirdPartyLogin.
					if (ClientInfo.DefaultProductId.equals("1151")) {
						if (Utils.isInstallApp(mActivity, "com.tencent.mm")) {
							ProgressDialogUtil.startLoad(mActivity, "");
							thirdPartyLogin("weixin");
						} else {
							ToastUtil.showShortToast(mActivity, "您还未安装微信，请先安装");
						}

					} else {
						ToastUtil.showShortToast(mActivity, "Google Login");
					}
				}
			});

			linearOtherOperations.addView(qqLogin);
			linearOtherOperations.addView(sinaLogin);
			linearOtherOperations.addView(weixinLogin);
		}

		// 快速注册按钮
		TextView quickRegisterBtn = new TextView(this.mActivity);
		quickRegisterBtn.setLayoutParams(params);
		quickRegisterBtn.setText("快速注册");
		quickRegisterBtn.getPaint().setFakeBoldText(true);
		quickRegisterBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 30.0F);
		quickRegisterBtn.setTextColor(Color.rgb(5, 117, 251));
		// The left padding is 40 design pixels when icons sit before the link and 240 when they
		// are absent.
		if (GMcenter.getConfigInfo().getTHIRDSTATUS() == 1) {
			quickRegisterBtn.setPadding((int) (scale * 40.0F), 0, 0, 0);
		} else {
			quickRegisterBtn.setPadding((int) (scale * 240.0F), 0, 0, 0);
		}
		// The link is added only when ISUSEONEREGISTER is 1; its click listener is attached either
		// way.
		if (configInfo.getISUSEONEREGISTER() == 1) {
			linearOtherOperations.addView(quickRegisterBtn);
		}
		quickRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLOSEREG 1 keeps this popup open with a toast; otherwise it is dismissed and the
				// quick registration window gets the same listener and config.
				if (configInfo.getCLOSEREG() == 1) {
					ToastUtil.showShortToast(mActivity, "抱歉,您当前版本不支持注册，请安装最新版或联系客服");
				} else {
					mPopupWindow.dismiss();
					new OneRegisterPopWindow(mActivity, mLoginS, configInfo);
				}
			}
		});

		// 手机注册
		params = new LinearLayout.LayoutParams(-2, (int) (scale * 60.0F));
		TextView tvPhoneRegisterBtn = new TextView(this.mActivity);
		tvPhoneRegisterBtn.setLayoutParams(params);
		tvPhoneRegisterBtn.setText("手机注册");
		tvPhoneRegisterBtn.getPaint().setFakeBoldText(true);
		tvPhoneRegisterBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scale * 30.0F);
		tvPhoneRegisterBtn.setTextColor(Color.rgb(5, 117, 251));
		tvPhoneRegisterBtn.setPadding((int) (scale * 36.0F), 0, 0, 0);
		linearOtherOperations.addView(tvPhoneRegisterBtn);
		tvPhoneRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the CLOSEREG check, so here it closes even when
				// registration is refused.
				mPopupWindow.dismiss();
				if (configInfo.getCLOSEREG() == 1) {
					ToastUtil.showShortToast(mActivity, "抱歉,您当前版本不支持注册，请安装最新版或联系客服");
				} else {
					new PhoneRegisterPopWindow(mActivity, mLoginS, configInfo);
				}
			}
		});

		LinearLayout linearBody = new LinearLayout(this.mActivity);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearBody.setLayoutParams(linearParams);
		linearBody.setOrientation(LinearLayout.VERTICAL);
		linearBody.addView(linear_ALL);
		linearBody.addView(linearOtherOperations);

		linearContent.addView(linearBody);
		baseWindow.addView(linear1);
		baseWindow.addView(linearContent);

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLOSELOGIN 1 stops every login attempt before the input is read.
				if (configInfo.getCLOSELOGIN() == 1) {
					ToastUtil.showShortToast(mActivity, "抱歉,您当前版本不支持登录，请安装最新版或联系客服");
				} else {
					String username = editusername.getText().toString();
					String password = editpassword.getText().toString();
					// Both fields must be non-empty; otherwise only the toast is shown and no
					// request is sent.
					if (username != null && !username.equals("") && password != null && !password.equals("")) {
						if (!isLoginIng) {
							// The per-account login type chooses the request action: "2" gives
							// sinalogin, "3" qqlogin, "4" wxlogin, and anything else, or no saved
							// type, gives login.
							String logintype = mActivity.getSharedPreferences("abc", Context.MODE_PRIVATE)
									.getString(editusername.getText().toString() + "_logintype", null);
							if (logintype == null) {
								logintype = "1";
							}
							// 按上次的登录方式选择请求类型
							String action;
							if (logintype.equals("2")) {
								action = "sinalogin";
							} else if (logintype.equals("3")) {
								action = "qqlogin";
							} else if (logintype.equals("4")) {
								action = "wxlogin";
							} else {
								action = "login";
							}
							// The action and credentials become JSON through Utils.getJsonInfo,
							// are encoded by Utils.toEncode, then URL-encoded with the
							// single-argument URLEncoder.encode, which uses the platform default
							// charset.
							String info = URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo(action, mActivity,
									editusername.getText().toString(), editpassword.getText().toString(),
									configInfo)));
							ProgressDialogUtil.startLoad(mActivity, "");
							MarketAPI.checkLogin(mActivity, LoginPopWindow.this, info);
							// The flag is set after the request call; the reply comes back through
							// onSuccess or onError with type 3.
							isLoginIng = true;
						}
					} else {
						ToastUtil.showShortToast(mActivity, "账号密码不能为空");
					}
				}
			}
		});

		// 用户名提示框
		// 建立linearlayout 用于包扩下拉listview
		this.linearUserListParams = new RelativeLayout.LayoutParams(
				(int) (scale * 600.0F), -2);
		this.linearUserList.setLayoutParams(this.linearUserListParams);
		this.linearUserList.setOrientation(LinearLayout.HORIZONTAL);
		this.linearUserList.setGravity(Gravity.CENTER);
		this.linearUserList.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_downwindow"));
		this.linearUserList.setVisibility(View.GONE);

		// 用户选框
		params = new LinearLayout.LayoutParams(-1,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (scale * 15.0F);
		this.listAccounts.setLayoutParams(params);
		// A cache colour hint of 0 gives the list a transparent scrolling cache.
		this.listAccounts.setCacheColorHint(0);
		this.linearUserList.addView(this.listAccounts);

		// Each row's text goes to mHandle as message 2018, which calls dropdowusrnameSelected; the
		// cast requires the adapter's rows to be TextViews.
		this.listAccounts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView mTextView = (TextView) view;
						CharSequence str = mTextView.getText();
						Message msg = new Message();
						msg.what = 2018;
						msg.obj = str.toString();
						mHandle.sendMessage(msg);
					}
				});

		// 提示
		relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Right-aligned hint row with empty text, placed at the bottom of the body column; tapping
		// it opens the floating web window with "web_url".
		LinearLayout linear = new LinearLayout(this.mActivity);// 提示语句
		linear.setLayoutParams(relParams);
		linear.setOrientation(LinearLayout.HORIZONTAL);

		relParams.bottomMargin = (int) (scale * 8.0F);
		linear.setGravity(Gravity.RIGHT);

		final TextView textLoginPromptLhs = new TextView(this.mActivity);
		textLoginPromptLhs.setTextColor(Color.WHITE);
		textLoginPromptLhs.setText("");
		textLoginPromptLhs.setPadding(0, 0, 0, (int) (scale * 8.0F));
		textLoginPromptLhs.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 22.0F);
		linear.addView(textLoginPromptLhs);
		linearBody.addView(linear);
		textLoginPromptLhs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolBarWebPopWindowFloat
						.getInstance(mActivity)
						.setParam("web_url", new PopupWindow.OnDismissListener() {
							public void onDismiss() {
							}
						});
			}
		});

		// The order of addView sets drawing order, so the dropdown added last overlays the form.
		relativeMain.addView(baseWindow);
		relativeMain.addView(this.linear12);
		relativeMain.addView(this.linearUserList);
		// Any touch-down on the background hides the dropdown; returning false lets the touch go
		// on to other handlers.
		baseWindow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v != editusername) {
						hideAccountList();
					}
				}
				return false;
			}
		});

		return relativeMain;
	}

	/**
	 * 本地存储的用户数据
	 */
	private void loadData() {
		// With no saved accounts no adapter is set, so the dropdown opens empty.
		if ((this.accounts == null) || (this.accounts.size() <= 0)) {
		} else {
			AccountListArrayAdapter authorizeArrayAdapter = new AccountListArrayAdapter(
					this.mActivity, 26.0F * scale, this.accounts);
			this.listAccounts.setAdapter(authorizeArrayAdapter);
		}
	}

	/**
	 * 选择用户数据
	 * 
	 */
	private void dropdowusrnameSelected(String msg) {
		// The text's length is read before the empty check, so msg must not be null.
		this.editusername.setText(msg);
		this.editusername.setSelection(msg.length());
		// pos keeps the last index whose name equals msg; with no match it stays 0, so password_0
		// is loaded. For example, with accounts [a, b, a], selecting a gives pos 2.
		int pos = 0;
		if (msg != "") {
			for (int i = 0; i < this.accounts.size(); i++) {
				if (this.accounts.get(i).equals(msg)) {
					pos = i;
					continue;
				}
			}
		}
		SharedPreferences appPreferences = this.mActivity
				.getSharedPreferences("abc", Context.MODE_PRIVATE);
		this.editpassword.setText(appPreferences.getString("password_" + pos,
				null));
		hideAccountList();
	}

	/**
	 * 创建webview的url
	 * 
	 * @return
	 */
	public String createWebViewUrl() {
		// Builds an OAuth2 authorize URL with code response type: client_id comes from the
		// config's SINA_APPID and the redirect carries sdkversion 4.2.
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://api.weibo.com/oauth2/authorize?");
		buffer.append("client_id=");
		buffer.append(GMcenter.getConfigInfo().getSINA_APPID());
		buffer.append("&response_type=code");
		buffer.append("&redirect_uri=");
		buffer.append("http://api.sdkhost.example/sdkapi.php?");
		buffer.append("sdkversion=");
		buffer.append("4.2");
		return buffer.toString();
	}

	/**
	 * 创建webviewUI
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public View createMyUi() {
		// Container of 500 x 400 design pixels holding the WebView, a round progress bar and a
		// 10-pixel horizontal bar.
		RelativeLayout mRelative = new RelativeLayout(mActivity);  //自定义布局RelativeLayout
		RelativeLayout.LayoutParams params;
		mRelative.setLayoutParams(new RelativeLayout.LayoutParams(
				(int) (500 * scale), (int) (400 * scale))); // 自定义布局params

		params = new RelativeLayout.LayoutParams((int) (100 * scale),
				(int) (100 * scale));
		progressBar.setLayoutParams(params); // progressBar
		params.leftMargin = (designWidth - (int) (100 * scale)) / 2;
		params.topMargin = (int) (80 * scale) + (designHeight - (int) (180 * scale)) / 2;

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (10 * scale));
		downloadProgressBar.setLayoutParams(params);
		params.topMargin = (int) (1 * scale);

		// Scrollbars are hidden, JavaScript is enabled and the page starts loading before the view
		// is attached; it stays INVISIBLE until made visible elsewhere.
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new DialogWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(createWebViewUrl());
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setVisibility(View.INVISIBLE);
		// Turns off WebView's saving of passwords and form data.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setWebViewClient(new DialogWebViewClient());
		// Chrome progress goes to the horizontal bar, whose maximum showProgress sets to 100.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				updateProgress(progress);
			}
		});

		mRelative.addView(webView);
		mRelative.addView(progressBar);
		mRelative.addView(downloadProgressBar);
		return mRelative;
	}

	private void getSessionId(String cont) {
		// Defaults hold when a key is missing: keys are read in order and the first missing one
		// throws, so with no "ischeck" code is 1 and the session is stored but ischeck, isshiming
		// stay 0 and uid stays "0".
		String uid = "0";
		String sessionid = null;
		int code = 0;
		int ischeck = 0;
		int isshiming = 0;
		try {
			JSONObject localJSONObject = new JSONObject(cont);
			code = localJSONObject.getInt("code");
			sessionid = localJSONObject.getString("sessionid");
			ischeck = localJSONObject.getInt("ischeck");
			isshiming = localJSONObject.getInt("isshiming");
			uid = localJSONObject.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only code 1 stores the session id, updates GMcenter's uid and flags, and sends message 1
		// to mHandle; any other code does nothing here.
		if (code == 1) {
			SharedPreferences appPreferences = mActivity.getSharedPreferences(
					"abc", Context.MODE_PRIVATE);
			SharedPreferences.Editor myeditor2 = appPreferences.edit();
			myeditor2.putString("sessionid", sessionid);
			myeditor2.commit();

			GMcenter.getInstance(mActivity).setUid(uid);
			GMcenter.getConfigInfo().setISCHECK(ischeck);
			GMcenter.getConfigInfo().setISSHIMING(isshiming);
			Message msg = new Message();// 也可以网络请求完成后通知UI更新
			msg.what = code;
			// The message carries the last saved "u" value, while case 1 of mHandle reads the name
			// from the input field instead.
			msg.obj = appPreferences.getString("u", null);
			mHandle.sendMessage(msg);
		}
	}

	/**
	 * 隐藏用户名历史
	 */
	private void hideAccountList() {
		// Hiding only from VISIBLE leaves an already GONE dropdown untouched.
		if (this.linearUserList.getVisibility() == View.VISIBLE) {
			this.linearUserList.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 密码错误
				// Reports failure and removes any stored sessionid, so no old session stays after
				// a rejected login.
				mLoginS.loginSuccessed("-1");
				SharedPreferences appPreferences = mActivity
						.getSharedPreferences("abc", Context.MODE_PRIVATE);
				SharedPreferences.Editor myeditor = appPreferences.edit();// 取得编辑器
				myeditor.remove("sessionid");// 移除sessionid
				myeditor.commit();// 完成数据的保存
				break;
			case 1:// 登录成功
				// GMcenter gets the username before the listener is told "1"; loginHandler then
				// saves the account and dismisses the popup.
				GMcenter
						.getInstance(mActivity)
						.setUsername(editusername.getText().toString());
				configInfo.getISCHECK();
				
				mLoginS.loginSuccessed("1");
				loginHandler();
				
				break;
			case 2018:// 选择用户名
				dropdowusrnameSelected(msg.obj.toString());
				break;
			}
		}
	};
	
	/**
	 * 显示用户名历史列表
	 */
	private void showAccountList() {
		// The dropdown top is the field's window y plus its height minus 8 design pixels, so it
		// slightly overlaps the field; for example y 200, height 72 and scale 1 give 264.
		int[] location = new int[2];
		editusername.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		Utils.E("showAccountList" + location.toString());
		location[1] = location[1]
				+ editusername.getHeight() - (int) (8.0F * this.scale);

		this.linearUserListParams.leftMargin = location[0];
		this.linearUserListParams.topMargin = location[1];
		
		// Making it visible triggers a layout pass, which picks up the new margins.
		linearUserList.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 重新调整用户名列表位置
	 */
	private void reLocalUserlist() {
		// Same position calculation as showAccountList without changing visibility; the margins
		// take effect at the next layout pass.
		int[] location = new int[2];
		editusername.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		location[1] = location[1]
				+ editusername.getHeight() - (int) (8.0F * this.scale);

		this.linearUserListParams.leftMargin = location[0];
		this.linearUserListParams.topMargin = location[1];
	}

	/**
	 * 关闭该窗口
	 */
	@Override
	public void closewindow() {
		// Reports a cancel with "1" to GMcenter's login listener before dismissing; closewindow2
		// dismisses without that report.
		GMcenter.getInstance(mActivity).getLoginListener().logcancelSuccessed("1");
		mPopupWindow.dismiss();
	}
	
	public void closewindow2() {
		mPopupWindow.dismiss();
	}

	/**
	 * 显示进度条
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		// A maximum of 100 matches the 0 to 100 progress from WebChromeClient.
		downloadProgressBar.setMax(100);
		downloadProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新进度条
	 * 
	 * @param newProgress
	 */
	private void updateProgress(int newProgress) {
		downloadProgressBar.setProgress(newProgress);
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 销毁PopWindow
	 */
	public void finish() {
		// Clearing the reference makes the next createPopWindow build a new PopupWindow and call
		// initUI again.
		mPopupWindow = null;
	}

	@Override
	public void onSuccess(int type, Object obj) {
		// 3: 登录校验请求
		if (type == 3) {
			// The flag and loader are cleared first, so the user can retry even if parsing fails
			// below.
			isLoginIng = false;
			ProgressDialogUtil.stopLoad();
			try {
				// An empty reply does nothing, and the exact network-failure text only shows a
				// toast.
				if (obj == null || obj.toString().length() <= 0) {
				} else if (obj.toString().equals("网络连接失败")) {
					ToastUtil.showShortToast(mActivity,"网络连接失败");
				} else {
					// 1、解密
					String jsonStr = Utils.jsonDecoder(obj.toString());
					// 2、转JSONObject
					JSONObject json = new JSONObject(jsonStr);
					int status = json.getInt("code");
					if (status == 1) {
						getSessionId(jsonStr);

						// After a good login the floating view is set up once, only when FloatView
						// reports it is not yet added.
						if (!FloatView.getInstance(mActivity).isAddFloatView()) {
							FloatView.getInstance(mActivity).initParams();
						}
					} else {// 账号或密码有误
						String msg = json.getString("msg");
						// The server's msg is shown when present, else a default text; message -1
						// then clears the stored session.
						if (TextUtils.isEmpty(msg)) {
							msg = "账号或密码有误";
						}
						ToastUtil.showShortToast(mActivity,msg);
						Message message = new Message();
						message.what = -1;
						mHandle.sendMessage(message);
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onError(int type, int riCode) {
		// A failed type 3 request only resets the flag and loader, so the user can press login
		// again.
		if (type == 3) {
			isLoginIng = false;
			ProgressDialogUtil.stopLoad();
		}
	}

	/**
	 * 第三方渠道登录请求
	 * 
	 * @param str
	 */
	private void thirdPartyLogin(String str) {
		// Stops the loader the weixin click started, before either branch runs.
		ProgressDialogUtil.stopLoad();
		if (Utils.isInstallApp(mActivity, "com.htdata.sdk.lib")) {
			// The installed helper activity is started for result with request code 1000, a sign
			// extra (MD5 of a fixed string) and the login way; its result goes to the activity's
			// onActivityResult.
			ComponentName comp = new ComponentName("com.htdata.sdk.lib",
					"com.htdata.sdk.lib.MainActivity");// 给ComponentName设置包名和包的目录
			Intent intent = new Intent();// 创建Intent对象
			intent.setComponent(comp);
			intent.putExtra("sign",
					MD5.toMd5(String.valueOf("yyjiasdk").getBytes()));
			intent.putExtra("way", str);
			mActivity.startActivityForResult(intent, 1000);
			ProgressDialogUtil.startLoad(mActivity, "");
		} else {
			try {
				// Copies the bundled APK from the classpath resource into the app's files
				// directory in 1 KB chunks; a missing resource gives a null stream, the read
				// throws, and the catch dismisses the popup and returns.
				InputStream is = mActivity.getClass().getResourceAsStream(
						"/assets/MediatorSDK.apk");
				// 写入到/data/data/<packageName>/files/目录下
				FileOutputStream fos = mActivity.openFileOutput(
						"MediatorSDK.apk", Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				is.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				mPopupWindow.dismiss();
				return;
			}

			File mSapkFile = null;
			// The path must match the file name used in openFileOutput, because both name the
			// app's files directory.
			mSapkFile = new File(mActivity.getFilesDir().getPath()
					+ "/MediatorSDK.apk");// /data/data/.../files
			// 安装
			Intent it = new Intent();
			// The view intent with the package-archive MIME type and a file Uri starts
			// installation of the copied APK.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(mSapkFile),
					"application/vnd.android.package-archive");
			mActivity.startActivity(it);
		}
		// Reached after either branch, so the popup closes whether the helper was launched or
		// installation started.
		mPopupWindow.dismiss();
	}

	/**
	 * WebView client for the layout from createMyUi: it handles every link itself, shows a text
	 * page on load errors, aborts on SSL errors and shows the progress bars when a page starts.
	 */
	private class DialogWebViewClient extends WebViewClient {
		public DialogWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 当有新连接打开的作用
			// Both branches return true, so WebView never opens the new URL itself, whether or not
			// it contains "code=".
			int subStart = url.indexOf("code=");
			if (subStart > 0) {
				return true;
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 加载出错显示
			view.loadData("Page not found !", "text/html", "UTF-8");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the SSL handler stops the page load.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bars are shown on every page start; onPageFinished leaves them as they are.
			showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}


	/**
	 * Back presses passed to this window have no effect.
	 */
	@Override
	public void backbuttonclick() {
	}
}
