/*
 * Runs a password-recovery popup built entirely in code. It has three screens: a phone or email
 * entry screen that requests a verification code, a reset-password screen, and a find-account
 * screen. Each screen is a view tree placed in one PopupWindow, which is dismissed, set to null
 * and rebuilt whenever the screen changes. MarketAPI calls report back to this object, and
 * onSuccess decodes the reply and posts a message code to mHandler, which shows a toast and may
 * switch screens or close the popup and call gMcenter.checkLogin(). The in-flight flags and the
 * oldTime gate stop duplicate requests.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Serves as its own ApiRequestListener, so every MarketAPI call made here passes this object and
 * comes back through onSuccess or onError. Those methods branch on the request type.
 */
public class FindPasswordPopWindow implements ApiAsyncTask.ApiRequestListener {
	/**
	 * The single popup shown at any time. createPopWindow only constructs it when it is null, so
	 * every screen switch must dismiss it and null it first, or the old content view would be
	 * shown again.
	 */
	private PopupWindow mPopupWindow;
	private Activity mActivity;
	/**
	 * Multiplier applied to every design-pixel size in the layouts. For example, with scale 1.5
	 * the popup width is (int)(1.5 * 748) = 1122 px.
	 */
	private float scale;
	private EditText editusername;
	private EditText editpassword;
	private EditText editrepassword;
	private EditText editcode;
	private Button buttonGetCheckCode;
	private GMcenter gMcenter;
	/**
	 * Phone or email field on the entry screen. Because it is a field created once, its text
	 * survives screen switches and is read again for code requests, the reset call and the
	 * current-account label.
	 */
	private EditText editSecurityInfo;
	/**
	 * 上次获取验证码的时间（秒），-1 表示未获取
	 */
	private long oldTime = -1;
	/**
	 * True while a verification-code request is in flight. requestGetVerifyCode sets it, and case
	 * 10 of onSuccess or onError clears it, so repeated taps send nothing until a reply arrives.
	 */
	private boolean getCode;
	/**
	 * In-flight guard for the reset request, with the same set-and-clear pattern as getCode.
	 */
	private boolean pwdRest;
	/**
	 * true 代表为重新获取验证码了
	 */
	private boolean isReGetcode = false;
	private TextView resetpassword_currentuser;// 最新修改的用户名或者手机
	private EditText resetpassword_checkcode;// 验证码
	private EditText resetpassword_neweditpassword1;
	private EditText resetpassword_neweditpassword2;
	private Button resetpassword_button;
	private Button buttonReGetCheckCode;
	/**
	 * Countdown created anew each time the reset screen is built. It is started by the re-get
	 * button.
	 */
	private TimeCount times;

	/**
	 * Popup size in design pixels. createPopWindow and the root layouts multiply these values by
	 * scale.
	 */
	private int popHeight = 720;
	private int popWidth = 748;

	/**
	 * In-flight guard for the find-account request. requestFindAccount sets it, and case 12 clears
	 * it.
	 */
	private boolean accountFind;

	/**
	 * 找回账号输入框
	 */
	private EditText edittextFindAccount;
	/**
	 * Content view that the next PopupWindow will wrap. It must be assigned before showWindow is
	 * called.
	 */
	private View currentWindowView;

	/**
	 * Creates every input widget up front because the screen builders configure and attach these
	 * same field instances. Text typed on one screen can therefore still be read after switching
	 * to another.
	 */
	public FindPasswordPopWindow(Activity mActivity) {
		this.mActivity = mActivity;
		// scale must be known before initUI, since every size in that layout is multiplied by it.
		scale = ScreenInfo.getInstance().getScale(this.mActivity);
		gMcenter = GMcenter.getInstance(mActivity);
		// 绑定手机
		editusername = new EditText(mActivity);
		editusername.setText("");
		// 绑定密码
		editpassword = new EditText(mActivity);
		editpassword.setText("");
		editrepassword = new EditText(mActivity);
		editrepassword.setText("");
		// 绑定验证码
		editcode = new EditText(mActivity);
		editcode.setText("");
		// 安全输入框
		editSecurityInfo = new EditText(mActivity);

		buttonGetCheckCode = new Button(mActivity);
		buttonReGetCheckCode = new Button(mActivity);
		// 重置密码
		// 设置新密码界面
		resetpassword_currentuser = new TextView(mActivity);
		resetpassword_currentuser.setText("");
		resetpassword_checkcode = new EditText(mActivity);
		resetpassword_checkcode.setText("");
		resetpassword_neweditpassword1 = new EditText(mActivity);
		resetpassword_neweditpassword1.setText("");
		resetpassword_neweditpassword2 = new EditText(mActivity);
		resetpassword_neweditpassword2.setText("");
		resetpassword_button = new Button(mActivity);

		// 找回账号
		edittextFindAccount = new EditText(mActivity);

		// The entry screen must be built and stored before showWindow, because createPopWindow
		// wraps currentWindowView.
		currentWindowView = initUI();
		// 默认显示找回密码界面
		showWindow();
	}

	/**
	 * 跳转至设置新密码
	 */
	private void goToResetpassword() {
		// Setting oldTime to -1 lifts the 60-second gate, so the reset screen's re-get button can
		// request a code at once.
		oldTime = -1;
		// Dismiss first and then null the popup, so createPopWindow builds a fresh window around
		// the reset screen instead of reusing the old content.
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		// Copies the trimmed text of editusername into the label that follows "当前账号:" on the reset
		// screen.
		resetpassword_currentuser.setText(editusername.getText().toString()
				.trim());
		currentWindowView = createResetPasswordUi();
		showWindow();
	}

	/**
	 * 设置新密码界面
	 * 
	 * @return
	 */
	public View createResetPasswordUi() {
		// The close callback dismisses the popup and reports "1" through the login listener's
		// logcancelSuccessed. The back callback dismisses it and returns to login through
		// checkLogin.
		BasePopBackground basepopbackground = new BasePopBackground(mActivity,
				scale, true, true,false, new PopWindowInterface() {
					@Override
					public void closewindow() {
						mPopupWindow.dismiss();
						gMcenter.getLoginListener().logcancelSuccessed("1");
					}

					@Override
					public void backbuttonclick() {
						mPopupWindow.dismiss();
						gMcenter.checkLogin();
					}
				});
		// 背景
		basepopbackground.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (720 * scale)));

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearlayout1 = new LinearLayout(mActivity);
		linearlayout1.setLayoutParams(layoutparams);
		linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
		// topMargin is set after setLayoutParams on the same object. This still applies because
		// the view keeps that reference and the margin is only read at layout time.
		layoutparams.topMargin = (int) (48 * scale);
		linearlayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView text = new TextView(mActivity);
		text.setTextColor(Color.WHITE);
		text.setText("重置密码");
		text.getPaint().setFakeBoldText(true);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
		linearlayout1.addView(text);

		RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearlayout2 = new LinearLayout(mActivity);
		linearlayout2.setLayoutParams(layoutparams1);
		linearlayout2.setOrientation(LinearLayout.VERTICAL);
		// A top margin of 120 places the form below the title row, whose own margin is 48.
		layoutparams1.topMargin = (int) (120 * scale);
		linearlayout2.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
				(int) (660 * scale), LayoutParams.WRAP_CONTENT);
		// 当前用户层

		LinearLayout currentuser = new LinearLayout(mActivity);
		currentuser.setLayoutParams(layoutparams2);
		currentuser.setOrientation(LinearLayout.HORIZONTAL);
		currentuser.setGravity(Gravity.CENTER_VERTICAL);

		TextView textview1 = new TextView(mActivity);
		textview1.setTextColor(Color.parseColor("#047fef"));
		// The account text is read once, when the screen is built. Editing editSecurityInfo
		// afterwards does not update this label.
		textview1.setText("当前账号:" + editSecurityInfo.getText().toString());
		textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);

		resetpassword_currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30
				* scale);
		resetpassword_currentuser.setTextColor(Color.parseColor("#047fef"));
		currentuser.addView(textview1);
		currentuser.addView(resetpassword_currentuser);

		linearlayout2.addView(currentuser);

		LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));
		layoutparams3.topMargin = (int) (36 * scale);

		resetpassword_checkcode.setHint("请输入验证码");
		resetpassword_checkcode.setLayoutParams(layoutparams3);
		resetpassword_checkcode.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		resetpassword_checkcode.setSingleLine(true);
		Utils.setBackground(resetpassword_checkcode);
		resetpassword_checkcode.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_checkcode.setPadding((int) (24 * scale), 0, 0, 0);
		resetpassword_checkcode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * scale);
		resetpassword_checkcode.setTextColor(Color.rgb(0, 0, 0));
		// setBackgroundResource runs after Utils.setBackground, so this drawable replaces whatever
		// background was set before. The same happens for both password fields.
		resetpassword_checkcode.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_inputbox"));

		linearlayout2.addView(resetpassword_checkcode);

		resetpassword_neweditpassword1.setHint("请输入新密码");
		resetpassword_neweditpassword1.setLayoutParams(layoutparams3);

		resetpassword_neweditpassword1.setSingleLine(true);
		resetpassword_neweditpassword1.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 初始化密码编辑框
		Utils.setBackground(resetpassword_neweditpassword1);

		resetpassword_neweditpassword1.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_neweditpassword1.setPadding((int) (24 * scale), 0, 0, 0);
		resetpassword_neweditpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * scale);
		resetpassword_neweditpassword1.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_neweditpassword1.setBackgroundResource(MResource
				.getIdByName(mActivity, "drawable", "game_sdk_inputbox"));
		linearlayout2.addView(resetpassword_neweditpassword1);

		resetpassword_neweditpassword2.setHint("确认新密码");
		resetpassword_neweditpassword2.setLayoutParams(layoutparams3);

		resetpassword_neweditpassword2.setSingleLine(true);
		resetpassword_neweditpassword2.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Utils.setBackground(resetpassword_neweditpassword2);
		resetpassword_neweditpassword2.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_neweditpassword2.setPadding((int) (24 * scale), 0, 0, 0);
		resetpassword_neweditpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				36 * scale);
		resetpassword_neweditpassword2.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_neweditpassword2.setBackgroundResource(MResource
				.getIdByName(mActivity, "drawable", "game_sdk_inputbox"));
		linearlayout2.addView(resetpassword_neweditpassword2);

		LinearLayout.LayoutParams button1 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));
		button1.topMargin = (int) (36 * scale);

		resetpassword_button.setLayoutParams(button1);
		resetpassword_button.setGravity(Gravity.CENTER);
		resetpassword_button.setPadding(0, 0, 0, 0);
		resetpassword_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		resetpassword_button.setTextColor(Color.WHITE);
		resetpassword_button.setText("保存");
		resetpassword_button.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_inputbox2"));
		// Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP. Returning false lets
		// the event continue to normal click handling, which is what fires onClick.
		resetpassword_button.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MResource.getIdByName(mActivity,
							"drawable", "game_sdk_inputbox2_click"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(MResource.getIdByName(mActivity,
							"drawable", "game_sdk_inputbox2"));
				}
				return false;
			}
		});
		// Input is validated in reSetPwd before any request is sent.
		resetpassword_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reSetPwd();
			}
		});

		// Shares the button1 params with the save button, so both get the same size and top
		// margin.
		buttonReGetCheckCode.setLayoutParams(button1);
		buttonReGetCheckCode.setGravity(Gravity.CENTER);
		buttonReGetCheckCode.setPadding(0, 0, 0, 0);
		buttonReGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		buttonReGetCheckCode.setTextColor(Color.WHITE);
		buttonReGetCheckCode.setText("重新获取验证码");
		buttonReGetCheckCode.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_inputbox2"));
		buttonReGetCheckCode.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MResource.getIdByName(mActivity,
							"drawable", "game_sdk_inputbox2_click"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(MResource.getIdByName(mActivity,
							"drawable", "game_sdk_inputbox2"));
				}
				return false;
			}
		});
		// 60000 ms in total with a tick every 1000 ms, so the display counts down through whole
		// seconds from about 60.
		times = new TimeCount(60000, 1000);
		buttonReGetCheckCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getVerifyCode();
				// The countdown starts whether or not getVerifyCode actually sent a request, for
				// example when the 60-second gate or a bad number made it return early.
				times.start();
			}
		});
		linearlayout2.addView(resetpassword_button);
		linearlayout2.addView(buttonReGetCheckCode);
		basepopbackground.addView(linearlayout1);
		basepopbackground.addView(linearlayout2);
		return basepopbackground;
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// 验证手机号
		if (!ToolsUtil.checkPhoneAndEmail(editSecurityInfo.getText()
				.toString().trim())) {
			ToastUtil.showShortToast(mActivity, "手机有误");
		} else {
			// Dividing by 1000 drops milliseconds, so the gate compares whole seconds.
			long newTime = System.currentTimeMillis() / 1000;
			if (oldTime == -1) {
				oldTime = newTime;
				// oldTime is recorded before the request, so the gate applies even while the reply
				// is pending.
				requestGetVerifyCode();
			} else {
				if ((System.currentTimeMillis() / 1000 - oldTime) < 60) {
					ToastUtil.showShortToast(mActivity, "请在60秒后重新发送");
				} else {
					oldTime = newTime;
					requestGetVerifyCode();
				}
			}
		}

	}

	/**
	 * Guarded by getCode, so only one code request is in flight. It shows a loading dialog, which
	 * onSuccess or onError dismisses.
	 */
	private void requestGetVerifyCode() {

		if (!getCode) {
			ProgressDialogUtil.startLoad(mActivity, "加载中...");

			// Two calls are made, and both pass this object as listener. The first sends the raw
			// text with three empty strings. The second sends JSON built by
			// Utils.getCheckCodeJsonInfo, passed through Utils.toEncode and then URL-encoded.
			MarketAPI.verifyCodeGet(mActivity, this, editSecurityInfo.getText()
					.toString(), "", "", "");
			MarketAPI.verifyCodeGet2(
					mActivity,
					this,
					URLEncoder.encode(Utils.toEncode(Utils.getCheckCodeJsonInfo("checkcode",
							mActivity,
							editSecurityInfo.getText().toString(), "", "", ""))));
			// The flag is set only after both calls have been issued.
			getCode = true;
		}
	}

	/**
	 * 重置接口
	 */
	private void reSetPwd() {
		String password = resetpassword_neweditpassword1.getText().toString()
				.trim();
		String newpassword = resetpassword_neweditpassword2.getText()
				.toString().trim();
		// 验证码
		if (TextUtils.isEmpty(resetpassword_checkcode.getText().toString()
				.trim())) {
			ToastUtil.showShortToast(mActivity, "验证码不能为空");

		} else if (!ToolsUtil.checkPassword(password)) {
			ToastUtil.showShortToast(mActivity, "密码长度为6-20位,不含非法字符");

		} else if (!password.equals(newpassword)) {
			ToastUtil.showShortToast(mActivity, "输入的两次密码不一致");
		}

		else {
			requestResetPwd();
		}

	}

	/**
	 * Sends, in this order, the code, the account text, the new password and its confirmation, all
	 * trimmed. No loading dialog is started here.
	 */
	private void requestResetPwd() {
		if (!pwdRest) {
			MarketAPI.pwdRest(mActivity, this, resetpassword_checkcode.getText()
					.toString().trim(), editSecurityInfo.getText().toString()
					.trim(), resetpassword_neweditpassword1.getText()
					.toString().trim(), resetpassword_neweditpassword2.getText()
					.toString().trim());
			pwdRest = true;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object.
	 * handleMessage therefore runs there, whichever thread calls showToastTips.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message from showToastTips carries its toast text in obj.
			String message = (String) msg.obj;
			switch (msg.what) {
			// 2001 is posted when a code request succeeds. Only the first one switches to the
			// reset screen. Later ones, such as those from the re-get button, only toast because
			// isReGetcode stays true for the life of this object.
			case 2001:
				ToastUtil.showShortToast(mActivity, message);
				if (!isReGetcode) {
					isReGetcode = true;
					goToResetpassword();
				}
				break;
			// 2002, 3002 and 4002 are the failure codes posted by onSuccess. They only show the
			// toast and leave the current screen open.
			case 2002:
				ToastUtil.showShortToast(mActivity, message);
				break;
			// 3001 follows a successful reset. The popup is closed and nulled, and control goes
			// back to the login flow through checkLogin.
			case 3001:
				ToastUtil.showShortToast(mActivity, message);
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					mPopupWindow = null;
				}
				gMcenter.checkLogin();
				break;
			case 3002:
				ToastUtil.showShortToast(mActivity, message);
				break;
			// 4001 follows a successful account lookup and is handled exactly like 3001.
			case 4001:
				ToastUtil.showShortToast(mActivity, message);
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					mPopupWindow = null;
				}
				gMcenter.checkLogin();
				break;
			case 4002:
				ToastUtil.showShortToast(mActivity, message);
				break;
			default:
				break;

			}
		}
	};

	/**
	 * 
	 * @param what
	 *            获取验证码 重置密码
	 * @param message
	 */
	protected void showToastTips(int what, String message) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示 pop
	 */
	private void showWindow() {
		// The instanceof test is false only when mActivity is null. The isFinishing check keeps
		// the popup from being shown over an activity that is closing.
		if (mActivity instanceof Activity) {
			if (!mActivity.isFinishing()) {
				// A new, unattached TextView is passed as the anchor for showAtLocation.
				createPopWindow(new TextView(mActivity));
			}
		}
	}

	private void createPopWindow(TextView currentView) {
		// Builds a new window only when none exists. The screen-switch methods rely on this by
		// nulling the field first.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(currentWindowView,
					(int) (scale * popWidth), (int) (scale * popHeight));
		}
		// Focusable so the EditTexts inside can take keyboard input. Outside touches do not close
		// the popup, and the content resizes when the soft keyboard appears.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity,
				"style", "game_sdk_MyAnim"));

		mPopupWindow.update();
		// Centers the popup on the screen with no offset.
		mPopupWindow.showAtLocation(currentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 找回密码 输入手机号获取验证码 或者找回账号窗口
	 */
	private View initUI() {
		RelativeLayout returnrl2 = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams((int) (scale * popWidth),
				(int) (scale * popHeight));

		returnrl2.setLayoutParams(rlp2);

		// On this screen close only dismisses the popup, while back also returns to the login flow
		// through checkLogin.
		BasePopBackground pwBackground = new BasePopBackground(mActivity,
				scale, false, true,true, new PopWindowInterface() {
					@Override
					public void closewindow() {
						mPopupWindow.dismiss();
					}

					@Override
					public void backbuttonclick() {
						mPopupWindow.dismiss();
						gMcenter.checkLogin();
					}
				});
		// 背景
		RelativeLayout.LayoutParams relativelayoutparam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (580 * scale));
		pwBackground.setLayoutParams(relativelayoutparam);
		relativelayoutparam.topMargin = (int) (scale * 48);

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout1 = new LinearLayout(mActivity);
		linearLayout1.setLayoutParams(layoutparams);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		layoutparams.topMargin = (int) (48 * scale);

		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textview11 = new TextView(mActivity);
		textview11.setTextColor(Color.WHITE);
		textview11.setText("找回密码");
		textview11.getPaint().setFakeBoldText(true);
		textview11.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
		linearLayout1.addView(textview11);

		RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout2 = new LinearLayout(mActivity);
		linearLayout2.setLayoutParams(layoutparams2);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		layoutparams2.topMargin = (int) (180 * scale);
		linearLayout2.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams linearparams4 = Utils.generateParam(660, 72,
				scale);
		// 外边框

		linearparams4.bottomMargin = 0;
		linearparams4.topMargin = 0;
		linearparams4.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout linearLayout41 = new LinearLayout(mActivity);
		linearLayout41.setLayoutParams(linearparams4);
		// 输入的input
		// 联合输入框容器
		LinearLayout linearLayoutEdit = new LinearLayout(mActivity);
		LinearLayout.LayoutParams linearparams41 = Utils.generateParam(660, 72,
				scale);
		linearparams41.topMargin = (int) (15 * scale);
		linearLayoutEdit.setLayoutParams(linearparams41);
		linearLayoutEdit.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutEdit
				.setBackgroundResource(MResource.getIdByName(mActivity,
						"drawable", "game_sdk_inputbox"));
		linearLayoutEdit.setGravity(Gravity.CENTER_VERTICAL);

		// 创建 清空按钮
		Button clearName = Utils.generateButton(
				mActivity,
				Utils.generateParam(30, 30, scale),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editSecurityInfo.setText("");
					}
				});

		// 输入editTText入口
		LinearLayout.LayoutParams linearparams42 = Utils.generateParam(660, 72,
				scale);
		editSecurityInfo.setLayoutParams(linearparams42);
		editSecurityInfo.setHint("请输入手机号");
		editSecurityInfo.setSingleLine(true);
		editSecurityInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		editSecurityInfo.setTextColor(MResource.getIdByName(mActivity, "color",
				"game_sdk_black"));
		editSecurityInfo.setPadding((int) (24 * scale), 0, 0, 0);
		editSecurityInfo.setSingleLine(true);
		editSecurityInfo.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox"));
		editSecurityInfo.setGravity(Gravity.CENTER_VERTICAL);
		editSecurityInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit resets the 60-second gate, so entering a different number allows an
				// immediate request. The clear button is hidden while the field is empty.
				oldTime = -1;
				if (s.length() <= 0) {
					clearName.setVisibility(View.GONE);
				} else {
					clearName.setVisibility(View.VISIBLE);
				}
			}
		});

		linearLayout41.addView(editSecurityInfo);

		linearLayoutEdit.addView(linearLayout41);

		LinearLayout.LayoutParams linearparams14 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout14 = new LinearLayout(mActivity);
		linearLayout14.setLayoutParams(linearparams14);
		linearLayout14.setOrientation(LinearLayout.VERTICAL);

		// 获取验证码按钮容器
		LinearLayout.LayoutParams linearparams15 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));
		linearparams15.topMargin = (int) (36 * scale);
		LinearLayout linearLayout15 = new LinearLayout(mActivity);
		linearLayout15.setLayoutParams(linearparams15);
		linearLayout15.setOrientation(LinearLayout.VERTICAL);

		// 获取验证码
		LinearLayout.LayoutParams linearparams16 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));

		buttonGetCheckCode.setLayoutParams(linearparams16);
		buttonGetCheckCode.setText("获取验证码");
		buttonGetCheckCode.setTextColor(Color.WHITE);
		TextPaint buttonGetCheckCodePaint = buttonGetCheckCode.getPaint();
		buttonGetCheckCode.setPadding(0, 0, 0, 0);
		buttonGetCheckCodePaint.setFakeBoldText(true);
		// 设置文字大小
		buttonGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		buttonGetCheckCode.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_inputbox2"));
		// This click only calls getVerifyCode. The countdown is started only from the reset
		// screen's re-get button.
		buttonGetCheckCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getVerifyCode();
			}
		});

		linearLayout15.addView(buttonGetCheckCode);

		LinearLayout.LayoutParams contentparams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearContent = new LinearLayout(mActivity);
		linearContent.setLayoutParams(contentparams);
		linearContent.setOrientation(LinearLayout.VERTICAL);
		linearContent.addView(linearLayoutEdit);
		linearContent.addView(linearLayout15);

		// 忘记用户名
		LinearLayout.LayoutParams textviewparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (40 * scale));
		textviewparams.topMargin = (int) (56 * scale);
		LinearLayout linearLayout6 = new LinearLayout(mActivity);
		linearLayout6.setLayoutParams(textviewparams);
		linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
		// 忘记用户名按钮
		LinearLayout.LayoutParams liearparam6 = new LinearLayout.LayoutParams(
				(int) (160 * scale), (int) (40 * scale));
		TextView textview6 = new TextView(mActivity);
		textview6.setLayoutParams(liearparam6);
		textview6.setText("忘记用户名");
		textview6.getPaint().setFakeBoldText(true);
		textview6.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		textview6.setTextColor(Color.rgb(5, 117, 251));
		textview6.setPadding(0, (int) (10 * scale), 0, 0);
		// Switches the popup to the find-account screen.
		textview6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFindAccount();
			}
		});
		linearLayout6.addView(textview6);

		// 联系客服容器
		LinearLayout.LayoutParams linearparams7 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (40 * scale));
		linearparams7.topMargin = (int) (56 * scale);
		LinearLayout linearLayout7 = new LinearLayout(mActivity);
		linearLayout7.setLayoutParams(linearparams7);
		linearLayout7.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams textview7params = Utils.generateParam(660,
				40, scale);
		textview7params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		TextView textview7 = new TextView(mActivity);
		textview7.setLayoutParams(textview7params);
		// The customer-service text is read from GMcenter.getConfigInfo() when the screen is
		// built.
		textview7.setText("联系客服 " + GMcenter.getConfigInfo().getKEFU());
		textview7.getPaint().setFakeBoldText(true);
		textview7.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		textview7.setTextColor(Color.rgb(5, 117, 251));
		textview7.setPadding(0, (int) (5 * scale), 0, 0);

		linearLayout7.addView(textview7);

		LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout centerContent = new LinearLayout(mActivity);
		centerContent.setLayoutParams(mainparams);
		centerContent.setOrientation(LinearLayout.VERTICAL);
		centerContent.addView(linearContent);
		centerContent.addView(linearLayout6);
		centerContent.addView(linearLayout7);

		linearLayout2.addView(centerContent);

		pwBackground.addView(linearLayout1);

		pwBackground.addView(linearLayout2);
		returnrl2.addView(pwBackground);
		return returnrl2;
	}

	/**
	 * 忘记用户名界面
	 */
	private void goToFindAccount() {
		oldTime = -1;
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		currentWindowView = createFindAccountUi();
		showWindow();
	}

	/**
	 * Builds the find-account screen with the same frame and callbacks as the entry screen: one
	 * phone or email field, a button that calls requestFindAccount, a hint line and the
	 * customer-service line.
	 */
	private View createFindAccountUi() {
		RelativeLayout returnrl2 = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams((int) (scale * popWidth),
				(int) (scale * popHeight));

		returnrl2.setLayoutParams(rlp2);

		BasePopBackground pwBackground = new BasePopBackground(mActivity,
				scale, false, true,true, new PopWindowInterface() {
					@Override
					public void closewindow() {
						mPopupWindow.dismiss();
					}

					@Override
					public void backbuttonclick() {
						mPopupWindow.dismiss();
						gMcenter.checkLogin();
					}
				});
		// 背景
		RelativeLayout.LayoutParams relativelayoutparam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (580 * scale));
		pwBackground.setLayoutParams(relativelayoutparam);
		relativelayoutparam.topMargin = (int) (scale * 48);

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout1 = new LinearLayout(mActivity);
		linearLayout1.setLayoutParams(layoutparams);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		layoutparams.topMargin = (int) (48 * scale);

		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textview11 = new TextView(mActivity);
		textview11.setTextColor(Color.WHITE);
		textview11.setText("找回账号");
		textview11.getPaint().setFakeBoldText(true);
		textview11.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
		linearLayout1.addView(textview11);

		RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout2 = new LinearLayout(mActivity);
		linearLayout2.setLayoutParams(layoutparams2);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);

		layoutparams2.topMargin = (int) (144 * scale);

		linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams linearfindparam1 = Utils.generateParam(660,
				72, scale);
		LinearLayout.LayoutParams linearfindparam2 = Utils.generateParam(660,
				72, scale);
		LinearLayout.LayoutParams linearfindparam3 = Utils.generateParam(30,
				30, scale);
		LinearLayout linearfindaccounlinear = new LinearLayout(mActivity);
		linearfindaccounlinear.setOrientation(LinearLayout.HORIZONTAL);
		linearfindaccounlinear.setLayoutParams(linearfindparam1);

		// 创建 清空按钮
		Button clearName = Utils.generateButton(mActivity, linearfindparam3,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						edittextFindAccount.setText("");
					}
				});

		edittextFindAccount.setTextColor(MResource.getIdByName(mActivity,
				"color", "game_sdk_black"));
		edittextFindAccount.setSingleLine(true);
		edittextFindAccount.setLayoutParams(linearfindparam2);
		edittextFindAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		edittextFindAccount.setPadding((int) (24 * scale), 0, 0, 0);
		edittextFindAccount.setBackgroundResource(MResource.getIdByName(
				mActivity, "drawable", "game_sdk_inputbox"));

		edittextFindAccount.setHint("请输入手机号");

		edittextFindAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// As on the entry screen, any edit resets oldTime and shows or hides the clear
				// button according to whether the field is empty.
				oldTime = -1;
				if (s.length() <= 0) {
					clearName.setVisibility(View.GONE);
				} else {
					clearName.setVisibility(View.VISIBLE);
				}
			}
		});

		linearfindaccounlinear.addView(edittextFindAccount);

		linearLayout2.addView(linearfindaccounlinear);

		LinearLayout.LayoutParams buttonfindaccountparam = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));
		buttonfindaccountparam.topMargin = (int) (36 * scale);

		Button findaccountbutton = new Button(mActivity);
		findaccountbutton.setLayoutParams(buttonfindaccountparam);
		findaccountbutton.setPadding(0, 0, 0, 0);
		findaccountbutton.setGravity(Gravity.CENTER);
		findaccountbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		findaccountbutton.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox2"));
		findaccountbutton.setTextColor(Color.WHITE);
		findaccountbutton.getPaint().setFakeBoldText(true);
		findaccountbutton.setText("找回账号");
		// Validation and the in-flight guard are both in requestFindAccount.
		findaccountbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestFindAccount();
			}
		});
		linearLayout2.addView(findaccountbutton);

		LinearLayout.LayoutParams linearlayoutlp3 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (50 * scale));
		linearlayoutlp3.topMargin = (int) (5 * scale);
		LinearLayout findaccountnormallinear = new LinearLayout(mActivity);
		findaccountnormallinear.setLayoutParams(linearlayoutlp3);
		findaccountnormallinear.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams textviewparam4 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (50 * scale));
		TextView textview4 = new TextView(mActivity);
		textview4.setLayoutParams(textviewparam4);
		textview4.setText("如您忘记密保邮箱及密保手机,请联系客服进行申诉");
		textview4.getPaint().setFakeBoldText(true);
		textview4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		textview4.setTextColor(Color.rgb(5, 117, 251));
		textview4.setPadding(0, (int) (10 * scale), 0, 0);
		findaccountnormallinear.addView(textview4);

		LinearLayout.LayoutParams textviewparam1 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));
		LinearLayout lineartextview1 = new LinearLayout(mActivity);
		lineartextview1.setLayoutParams(textviewparam1);
		lineartextview1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams kefuparam5 = new LinearLayout.LayoutParams(
				(int) (660 * scale), (int) (72 * scale));

		TextView kefutext = new TextView(mActivity);
		kefutext.setLayoutParams(kefuparam5);
		kefutext.setText("联系客服 " + GMcenter.getConfigInfo().getKEFU());
		kefutext.getPaint().setFakeBoldText(true);
		kefutext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		kefutext.setTextColor(Color.rgb(5, 117, 251));
		kefutext.setPadding(0, (int) (5 * scale), 0, 0);
		kefutext.setGravity(Gravity.CENTER);
		lineartextview1.addView(kefutext);
		linearLayout2.addView(findaccountnormallinear);

		linearLayout2.addView(lineartextview1);
		pwBackground.addView(linearLayout1);

		pwBackground.addView(linearLayout2);
		returnrl2.addView(pwBackground);
		return returnrl2;
	}

	/**
	 * Rejects input that fails checkPhoneAndEmail. Otherwise, and only if no lookup is already
	 * pending, it shows the loading dialog and sends the trimmed text.
	 */
	private void requestFindAccount() {
		if (!ToolsUtil.checkPhoneAndEmail(edittextFindAccount.getText()
				.toString().trim())) {
			ToastUtil.showShortToast(mActivity, "手机有误");
		} else {
			if (!accountFind) {
				ProgressDialogUtil.startLoad(mActivity, "加载中...");
				MarketAPI.accountFind(mActivity, this, edittextFindAccount
						.getText().toString().trim());
				accountFind = true;
			}
		}
	}

	@Override
	public void onSuccess(int type, Object result) {
		switch (type) {
		case 10:// 获取验证码
			getCode = false;
			ProgressDialogUtil.stopLoad();
			if (result != null && result.toString().length() > 0) {
				try {
					JSONObject root = null;
					String dResult = Utils.jsonDecoder(result.toString());
					if (dResult != null) {
						root = new JSONObject(dResult);
						if (root.getInt("code") == 1) {
							showToastTips(2001, "验证码已发送到"
									+ editSecurityInfo.getText().toString());
						} else {
							oldTime = -1;
							if (editSecurityInfo.getText().toString()
									.indexOf("@") != -1) {
								showToastTips(2002, "该密保邮箱不存在");
							} else {
								showToastTips(2002, "该密保手机不存在");
							}
						}
					} else {
						oldTime = -1;
						showToastTips(2002, "验证码发送失败");
					}

				} catch (Exception e) {
					oldTime = -1;
					e.printStackTrace();
				}
			}
			break;
		case 11:// 重置密码
			pwdRest = false;
			ProgressDialogUtil.stopLoad();
			if (result != null && result.toString().length() > 0) {
				try {
					JSONObject root = null;
					String dResult = Utils.jsonDecoder(result.toString());
					// If decoding returns null, the reset case posts no message at all, unlike the
					// code case, which reports a send failure.
					if (dResult != null) {
						root = new JSONObject(dResult);
						if (root.getInt("code") == 1) {
							showToastTips(3001, "密码已重置");
						} else {
							showToastTips(3002, "密码重置失败");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 12:// 找回账号
			accountFind = false;
			ProgressDialogUtil.stopLoad();
			if (result != null && result.toString().length() > 0) {
				try {
					JSONObject root = null;
					String dResult = Utils.jsonDecoder(result.toString());
					if (dResult != null) {
						root = new JSONObject(dResult);
						if (root.getInt("code") == 1) {
							// The success text repeats the trimmed address the lookup was sent
							// for.
							showToastTips(4001, "用户名已发送到您的"
									+ edittextFindAccount.getText().toString()
											.trim());
						} else {
							showToastTips(4002, "找回账号失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int type, int errorCode) {
		switch (type) {
		case 10:// 获取验证码
			getCode = false;
			ProgressDialogUtil.stopLoad();
			break;
		case 11:// 重置密码
			ProgressDialogUtil.stopLoad();
			pwdRest = false;
			break;
		case 12:// 找回账号
			ProgressDialogUtil.stopLoad();
			accountFind = false;
			break;
		default:
			break;
		}

	}

	/**
	 * Countdown that locks buttonGetCheckCode, the entry screen's get-code button. Each tick shows
	 * the whole seconds remaining and keeps it unclickable, and onFinish changes its text and
	 * makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends the button text becomes "重新验证", replacing the seconds
			// display.
			buttonGetCheckCode.setText("重新验证");
			buttonGetCheckCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buttonGetCheckCode.setClickable(false);
			// Integer division drops the remainder. For example, 42500 ms remaining shows "42秒".
			buttonGetCheckCode.setText(millisUntilFinished / 1000 + "秒");

		}
	}

}
