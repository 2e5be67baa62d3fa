/*
 * Shows a scaled, centered security-reminder popup that, depending on the ISCHECK, ISSHIMING and
 * ISOPENSHIMING config flags, offers phone binding and real-name verification, plus a "don't
 * remind" checkbox saved to SharedPreferences. The constructor builds the reminder view with
 * initUI and shows it at once through showWindow and createPopWindow. A reset-password path sends
 * a verification-code request through getVerifyCode and requestGetVerifyCode, and a password reset
 * through reSetPwd and requestResetPwd, both via MarketAPI with this object as listener. Results
 * arrive in onSuccess or onError under request codes 10, 11 and 12, which clear the matching
 * in-flight flag and post a numbered message to mHandler. The handler shows toasts and either
 * swaps currentWindowView to the reset screen or dismisses the popup and calls
 * gMcenter.checkLogin().
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.OnAccountManagerListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import org.json.JSONObject;

/**
 * Acts as the ApiRequestListener for its own MarketAPI calls, so every network result for this
 * window comes back through onSuccess and onError below.
 */
public class LoginTipPopWindow implements ApiAsyncTask.ApiRequestListener {
	/**
	 * Multiplier from ScreenInfo.getScale applied to every design-pixel size, e.g. with scale 1.5
	 * the 48 px title becomes 72 px.
	 */
	private float scale;
	private Activity mActivity;
	private View currentWindowView;
	private PopupWindow mPopupWindow;
	private EditText editusername,editpassword,editrepassword,editcode,editSecurityInfo;
	private Button buttonGetCheckCode,buttonReGetCheckCode;
	private CheckBox notips;
	/**
	 * Seconds since the epoch of the last accepted code request; -1 means none yet, which lets the
	 * next request go out immediately.
	 */
	private long oldTime=-1;
	/**
	 * Created in createResetPasswordUi as a 60000 ms countdown ticking every 1000 ms.
	 */
	private TimeCount times;
	private GMcenter gMcenter;
	private EditText resetpassword_checkcode,resetpassword_neweditpassword1,
	resetpassword_neweditpassword2;
	private TextView resetpassword_currentuser;
	private Button resetpassword_button;
	private EditText edittextFindAccount;
	/**
	 * Stays true after the first successful code send, so only that first success switches to the
	 * reset screen; later successes only toast.
	 */
	private boolean isReGetcode = false;
	/**
	 * Design size in unscaled pixels; createPopWindow multiplies both by scale, e.g. 748x660 at
	 * scale 1.5 gives 1122x990.
	 */
	private int designWidth = 748;
	private int designHeight = 660;
	/**
	 * In-flight guards: each is set when its request is sent and cleared in onSuccess or onError,
	 * so repeated taps during a pending request are ignored.
	 */
	private boolean pwdRest;
	private boolean verifyCodeGet;
	private boolean accountFind;

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message comes from showToastTips, which always puts a String in obj.
			String msgContent = (String)msg.obj;
			switch (msg.what) {
			case 2001:  // 验证码发送成功
				ToastUtil.showShortToast(mActivity, msgContent);
				// Only the first code success leaves the reminder view for the reset-password
				// view; see isReGetcode.
				if(!LoginTipPopWindow.this.isReGetcode) {
					LoginTipPopWindow.this.isReGetcode = true;
					goToResetpassword();
				}
				break;
			case 2002:  // 验证码发送失败
				ToastUtil.showShortToast(mActivity, msgContent);
				break;
			case 3001:  // 密码重置成功
				ToastUtil.showShortToast(mActivity, msgContent);
				// Nulling the reference after dismissing makes a later createPopWindow build a
				// fresh PopupWindow instead of reusing this one.
				if(mPopupWindow != null) { //本窗口Dismiss
					if(mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					mPopupWindow = null;
				}
				gMcenter.checkLogin();
				break;
			case 3002:  // 密码重置失败
				ToastUtil.showShortToast(mActivity, msgContent);
				break;
			// Code 4002 is also posted by the reminder's close callback when real-name
			// verification blocks closing, so it only toasts and keeps the window open.
			case 4001:  // 账户找回成功
				ToastUtil.showShortToast(mActivity, msgContent);
				if(mPopupWindow != null) { //本窗口Dismiss
					if(mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					mPopupWindow = null;
				}
				gMcenter.checkLogin();
				break;
			case 4002:  // 账户找回失败
				ToastUtil.showShortToast(mActivity, msgContent);
				break;
			}
		}
	};

	/**
	 * Order matters here: the input views and notips must exist before initUI uses them, and
	 * designHeight must be set before showWindow because createPopWindow reads it.
	 */
	public LoginTipPopWindow(final Activity mActivity) {
		this.mActivity = mActivity;
		this.scale = ScreenInfo.getScale(this.mActivity);
		this.gMcenter=GMcenter.getInstance(mActivity);

		editusername = new EditText(this.mActivity);
		editusername.setText("");
		editpassword = new EditText(this.mActivity);
		editpassword.setText("");
		editrepassword = new EditText(this.mActivity);
		editrepassword.setText("");
		editcode = new EditText(this.mActivity);
		editcode.setText("");
		editSecurityInfo = new EditText(this.mActivity);
		buttonGetCheckCode = new Button(this.mActivity);
		buttonReGetCheckCode = new Button(this.mActivity);
		notips = new CheckBox(mActivity);
		
		// Height is 660 only when the phone is unbound, real-name is not done and ISOPENSHIMING
		// exceeds 1, because both the phone tip and the real-name tip with their buttons are shown
		// then; otherwise 580, e.g. a 748x580 window at scale 1.0.
		if((GMcenter.getConfigInfo().getISCHECK() == 0 && GMcenter.getConfigInfo().getISSHIMING() == 0)
				&& GMcenter.getConfigInfo().getISOPENSHIMING() > 1) {
			//如果未设置手机号，且未进行实名认证，并且获取了手机号配置
			this.designHeight = 660;
		}else {
			this.designHeight = 580;
		}
		// currentWindowView must be assigned before showWindow, since createPopWindow wraps it in
		// the new PopupWindow.
		this.currentWindowView = initUI();
		showWindow();
	}


	/**
	 * 跳转到重置密码
	 */
	private void goToResetpassword()  {
		// Clearing oldTime lets the reset screen's resend button request a new code straight away
		// instead of waiting out the first request's 60 seconds.
		this.oldTime=-1;
		// The old popup is dismissed and nulled so that createPopWindow constructs a new one
		// around the reset-password view; an existing PopupWindow would keep its old content.
		if(mPopupWindow != null) { //本窗口Dismiss
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		// The label is filled before createResetPasswordUi adds it, showing the trimmed username
		// from the reminder form.
		this.resetpassword_currentuser.setText(this.editusername.getText().toString().trim());
		this.currentWindowView = createResetPasswordUi();
		showWindow();
	}

	/**
	 * 设置重置密码UI
	 */
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	public View createResetPasswordUi() {
		// Close only dismisses; the back action also dismisses and then calls
		// gMcenter.checkLogin().
		BasePopBackground basePopBackground = new BasePopBackground(this.mActivity,
				this.scale, true, true, true, new PopWindowInterface() {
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

		RelativeLayout.LayoutParams fatherlayoutParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(660*this.scale)
				);
		basePopBackground.setLayoutParams(fatherlayoutParams);

		//默认给一个重置密码的大标题
		RelativeLayout.LayoutParams defaultLayoutParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayoutStyle = new LinearLayout(this.mActivity);
		titleLayoutStyle.setLayoutParams(defaultLayoutParams);
		titleLayoutStyle.setOrientation(LinearLayout.HORIZONTAL);
		// The margin is set on the same LayoutParams instance already attached, so it takes effect
		// at the next layout.
		defaultLayoutParams.topMargin=(int)(this.scale*48);
		titleLayoutStyle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView titleText = new TextView(this.mActivity);
		titleText.setTextColor(Color.WHITE);
		titleText.setText("重置密码");
		titleText.getPaint().setFakeBoldText(true);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*this.scale);
		titleLayoutStyle.addView(titleText);

		RelativeLayout.LayoutParams afterLayoutParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout afterLayoutStyle = new LinearLayout(this.mActivity);
		afterLayoutStyle.setLayoutParams(afterLayoutParams);
		afterLayoutStyle.setOrientation(LinearLayout.VERTICAL);
		// 144 scaled pixels puts the form below the title, which sits at a 48 px margin with 48 px
		// text.
		afterLayoutParams.topMargin=(int)(this.scale*144);
		afterLayoutStyle.setGravity(Gravity.CENTER_HORIZONTAL);




//---------------------------------------------显示当前账号------------------------------------------//
		LinearLayout.LayoutParams currentLayoutParams= new LinearLayout.LayoutParams(
				(int)(660*this.scale),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout currentLayoutStyle = new LinearLayout(this.mActivity);
		currentLayoutStyle.setLayoutParams(currentLayoutParams);
		currentLayoutStyle.setOrientation(LinearLayout.HORIZONTAL);
		currentLayoutStyle.setGravity(Gravity.CENTER_VERTICAL); //垂直居中

		TextView currentText = new TextView(this.mActivity);
		currentText.setTextColor(Color.parseColor("#047fef"));
		currentText.setText("当前账号:");
		currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);

		// Reuses the field view so the username written in goToResetpassword appears here.
		TextView currentUser= this.resetpassword_currentuser;
		currentUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);
		currentUser.setTextColor(Color.parseColor("#047fef"));

		currentLayoutStyle.addView(currentText);//当前账号：
		currentLayoutStyle.addView(currentUser);//当前账号的账号值

//---------------------------------------------验证码 输入框 ------------------------------------------//
		LinearLayout.LayoutParams usernameLayoutParams = new LinearLayout.LayoutParams((int)(this.scale*660),(int)(this.scale*72));
		usernameLayoutParams.topMargin=(int)(10*this.scale);
		resetpassword_checkcode.setHint("请输入验证码");
		resetpassword_checkcode.setLayoutParams(usernameLayoutParams);
		resetpassword_checkcode.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		resetpassword_checkcode.setSingleLine(true);
		resetpassword_checkcode.setBackground(new BitmapDrawable());
		resetpassword_checkcode.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_checkcode.setPadding((int)(this.scale*10), 0, 0, 0);
		resetpassword_checkcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*this.scale);
		resetpassword_checkcode.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_checkcode.setBackgroundResource(MResource.getIdByName(this.mActivity, "drawable", "game_sdk_inputbox"));
//-------------------------------- 新密码 输入框 -------------------------------------------//
		resetpassword_neweditpassword1.setHint("请输入新密码");
		resetpassword_neweditpassword1.setLayoutParams(usernameLayoutParams);
		resetpassword_neweditpassword1.setSingleLine(true);
		resetpassword_neweditpassword1.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		resetpassword_neweditpassword1.setBackground(new BitmapDrawable());
		resetpassword_neweditpassword1.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_neweditpassword1.setPadding((int)(this.scale*10), 0, 0, 0);
		resetpassword_neweditpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*this.scale);
		resetpassword_neweditpassword1.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_neweditpassword1.setBackgroundResource(MResource.getIdByName(this.mActivity, "drawable", "game_sdk_inputbox"));
//--------------------------------- 确认密码输入框 ---------------------------------------//
		resetpassword_neweditpassword2.setHint("确认新密码");
		resetpassword_neweditpassword2.setLayoutParams(usernameLayoutParams);
		resetpassword_neweditpassword2.setSingleLine(true);
		resetpassword_neweditpassword2.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		resetpassword_neweditpassword2.setBackground(new BitmapDrawable());
		resetpassword_neweditpassword2.setGravity(Gravity.CENTER_VERTICAL);
		resetpassword_neweditpassword2.setPadding((int)(this.scale*10), 0, 0, 0);
		resetpassword_neweditpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*this.scale);
		resetpassword_neweditpassword2.setTextColor(Color.rgb(0, 0, 0));
		resetpassword_neweditpassword2.setBackgroundResource(MResource.getIdByName(this.mActivity, "drawable", "game_sdk_inputbox"));

//---------------------------------------------保存------------------------------------------//
		LinearLayout.LayoutParams changePasswordLayoutParams= new LinearLayout.LayoutParams((int)(513*this.scale),(int)(65*this.scale));
		changePasswordLayoutParams.topMargin=(int)(15*this.scale);
		resetpassword_button.setLayoutParams(changePasswordLayoutParams);
		resetpassword_button.setGravity(Gravity.CENTER);
		resetpassword_button.setPadding(0, 0, 0, 0);
		resetpassword_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);
		resetpassword_button.setTextColor(Color.WHITE);
		resetpassword_button.setText("保存");
		resetpassword_button.setBackgroundResource(MResource.getIdByName(
				this.mActivity, "drawable", "game_sdk_inputbox2"));

		// Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP; returning false
		// leaves the event unconsumed so the click listener still fires.
		resetpassword_button.setOnTouchListener(new OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MResource.getIdByName(
							LoginTipPopWindow.this.mActivity,
							"drawable",
							"game_sdk_inputbox2_click"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(MResource.getIdByName(
							mActivity,
							"drawable",
							"game_sdk_inputbox2"));
				}
				return false;
			}
		});

		// Saving goes through reSetPwd, which validates input before any request is made.
		resetpassword_button.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				reSetPwd();
			}
		});


//---------------------------------------------重新获取验证码------------------------------------------//
		buttonReGetCheckCode.setLayoutParams(changePasswordLayoutParams);
		buttonReGetCheckCode.setGravity(Gravity.CENTER);
		buttonReGetCheckCode.setPadding(0, 0, 0, 0);
		buttonReGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);
		buttonReGetCheckCode.setTextColor(Color.WHITE);
		buttonReGetCheckCode.setText("重新获取验证码");
		buttonReGetCheckCode.setBackgroundResource(MResource.getIdByName(
				this.mActivity, "drawable", "game_sdk_inputbox2"));

		buttonReGetCheckCode.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(MResource.getIdByName(
							LoginTipPopWindow.this.mActivity,
							"drawable",
							"game_sdk_inputbox2_click"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(MResource.getIdByName(
							mActivity,
							"drawable",
							"game_sdk_inputbox2"));
				}
				return false;
			}
		});
		// A new countdown is created each time this view is built; with 1000 ms ticks it updates
		// roughly once a second.
		times = new TimeCount(60000, 1000);
		buttonReGetCheckCode.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				// The countdown starts on every tap, whether or not getVerifyCode actually sent a
				// request.
				getVerifyCode();
				times.start();
			}
		});

		afterLayoutStyle.addView(currentLayoutStyle);
		afterLayoutStyle.addView(resetpassword_checkcode); //验证码输入框
		afterLayoutStyle.addView(resetpassword_neweditpassword1);
		afterLayoutStyle.addView(resetpassword_neweditpassword2);
		afterLayoutStyle.addView(resetpassword_button);
		afterLayoutStyle.addView(buttonReGetCheckCode);
		basePopBackground.addView(titleLayoutStyle); //重置密码
		basePopBackground.addView(afterLayoutStyle);
		return basePopBackground;
	}



	/**
	 * Drives the countdown label: each tick shows whole seconds left by integer division (59500 ms
	 * gives 59) and disables clicks, and onFinish re-enables buttonGetCheckCode with new text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			buttonGetCheckCode.setText("重新验证");
			buttonGetCheckCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			buttonGetCheckCode.setClickable(false);
			buttonGetCheckCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}


	/**
	 * 尝试获取验证码请求验证码
	 */
	private void getVerifyCode() {
		// Sends only when ToolsUtil.checkPhoneAndEmail accepts the trimmed security-info text;
		// otherwise a toast is shown and nothing is sent.
		if(ToolsUtil.checkPhoneAndEmail(editSecurityInfo.getText().toString().trim())){
			//60秒内不能重复发送验证码
			int rtime = 60;
			long ctime =System.currentTimeMillis()/1000;

			// Throttle example: with oldTime 1000, a tap at second 1030 gives 30 < 60 and only
			// toasts; a tap at 1060 gives 60, which is not below 60, so oldTime becomes 1060 and a
			// request is sent.
			if (oldTime==-1) {
				oldTime = ctime;
				requestGetVerifyCode();
			}else{
				if((System.currentTimeMillis()/1000-oldTime)<rtime) {
					ToastUtil.showShortToast(mActivity, "请在"+rtime+"秒后重新发送");
				}else {
					//可以再次发送验证码
					oldTime=ctime;
					requestGetVerifyCode();
				}
			}
		}else{
			ToastUtil.showShortToast(mActivity, "手机有误");
		}

	}
	/**
	 * 请求验证验证码接口
	 * */
	private void requestGetVerifyCode() {
		// Skips the call while a code request is pending; onSuccess and onError for code 10 clear
		// the flag. The untrimmed security info and username are sent, followed by two empty
		// strings.
		if(!this.verifyCodeGet) {
			//调用发送验证码的接口
			MarketAPI.verifyCodeGet(mActivity,this, editSecurityInfo.getText().toString() , editusername.getText().toString() , "", "");
			this.verifyCodeGet = true;
		}
	}


	/**
	 * 检查输入 如通过，调用并执行重置密码接口
	 */
	private void reSetPwd() {
		// Checks run in order (code not empty, new password accepted by ToolsUtil.checkPassword,
		// both entries equal), and only the first failing check shows a toast.
		String pwd1=this.resetpassword_neweditpassword1.getText().toString().trim() ;
		String pwd2=this.resetpassword_neweditpassword2.getText().toString().trim();
		if(TextUtils.isEmpty(this.resetpassword_checkcode.getText().toString().trim())) {
			ToastUtil.showShortToast(mActivity,"验证码不能为空");
		}else if(!ToolsUtil.checkPassword(pwd1)) {
			ToastUtil.showShortToast(mActivity,"账号为6-20位中/英文+数字,不能是纯数字");
		}else if(!pwd1.equals(pwd2)){
			ToastUtil.showShortToast(mActivity,"输入的两次密码不一致");
		}else {
			requestResetPwd();
		}
	}
	/**
	 * 调用并执行重置密码接口
	 */
	private void requestResetPwd() {
		// The request carries the code, the security-info text rather than the username, and both
		// password entries; the flag blocks duplicates until code 11 returns.
		if(!this.pwdRest) {
			MarketAPI.pwdRest(mActivity,this, this.resetpassword_checkcode.getText().toString().trim() ,
					this.editSecurityInfo.getText().toString().trim(),
					this.resetpassword_neweditpassword1.getText().toString().trim() ,
					this.resetpassword_neweditpassword2.getText().toString().trim()
					);
			this.pwdRest = true;
		}
	}

	/**
	 * 通过mHandler发送消息,刷新本窗口的UI
	 */
	protected void showToastTips(int what, String obj) {
		// obtainMessage takes a pooled Message, and sendMessage queues it, so the handler runs
		// later on its Looper even when called from that same thread.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}


	/**
	 * 以临时TextView为锚点显示弹窗
	 */
	private void showWindow(){
		// No popup is attempted for a finishing activity; any exception while building or showing
		// it is swallowed, so a failure simply shows nothing.
		if(!this.mActivity.isFinishing()){
			// The throwaway TextView serves only as the parent argument for showAtLocation.
			TextView playView = new TextView(this.mActivity);
			try {
				createPopWindow(playView);
			} catch (Exception e) {
			}
		}
	}

	private void createPopWindow(TextView chargeView){
		// A PopupWindow is created only when none exists; an existing one keeps its content view
		// and size and is just reconfigured and shown again.
		if(mPopupWindow == null){
			mPopupWindow = new PopupWindow(this.currentWindowView,
					(int)(this.scale*this.designWidth),
					(int)(this.scale*this.designHeight));
		}
		// Focusable so the input boxes can take the keyboard; outside touches do not dismiss the
		// window.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //软键盘弹出时调整窗口大小
		mPopupWindow.setAnimationStyle(MResource.getIdByName(this.mActivity, "style","game_sdk_MyAnim"));
		// update applies the settings above if the window is already showing.
		mPopupWindow.update();
		try {
			mPopupWindow.showAtLocation(chargeView, Gravity.CENTER, 0,0);
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private View initUI(){

//----------------------------------------------内容区域------------------------------------------//
		RelativeLayout centerLayoutStyle = new RelativeLayout(this.mActivity); //背景图的布局
		centerLayoutStyle.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		//插入背景
		BasePopBackground basePopBackground = new BasePopBackground(this.mActivity,
				this.scale,
				false, false, true, new PopWindowInterface() {

			@Override
			public void closewindow() {
				// Closing is refused while ISOPENSHIMING is 2 and ISSHIMING is 0; the 4002 message
				// only toasts, so the popup stays up.
				if (gMcenter.getConfigInfo().getISOPENSHIMING() == 2 && gMcenter.getConfigInfo().getISSHIMING() == 0) {
					showToastTips(4002, "根据文化部规避,必须实名认证才能进入游戏,请先实名认证");
				}else {
					// When the checkbox is ticked, "1" is stored under the key "notips" in the
					// private "notips" preferences; commit writes synchronously before the
					// dismiss.
					if(notips.isChecked()) {
						//选择不再提醒后，给一个标志存一下
						SharedPreferences prefsPrivate = mActivity.getSharedPreferences("notips",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor etor3 = prefsPrivate.edit();
						etor3.putString("notips", "1");
						etor3.commit();
					}
					mPopupWindow.dismiss();
				}
			}

			@Override
			public void backbuttonclick() {
				mPopupWindow.dismiss();
				gMcenter.checkLogin();
			}
		});

		// Every branch below yields the same 660*scale height; only the content top margin further
		// down differs between them.
		RelativeLayout.LayoutParams fatherlayoutParams;
		/**
		 * ISCHECK用户手机是否绑定 0未绑定   1已绑定
		 * ISSHIMING用户是否实名认证 0未实名认证   1已实名认证
		 * ISOPENSHIMING用户需不需要实名认证   1不进行实名认证   2进行实名认证
		 */
		//用户未进行实名认证
		if (this.gMcenter.getConfigInfo().getISCHECK() == 0 && this.gMcenter.getConfigInfo().getISSHIMING() == 0) {
			if (this.gMcenter.getConfigInfo().getISOPENSHIMING() >1 ) {//进行实名认证
				// 获取了配置并且进行实名认证,需要设置手机号
				fatherlayoutParams= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int)(660*this.scale));

			}else {
				// 获取了配置并且无需实名认证
				fatherlayoutParams= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int)(660*this.scale));
			}
		}else {
			fatherlayoutParams= new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(660*this.scale));

		}
		basePopBackground.setLayoutParams(fatherlayoutParams);

		// This margin sits on the background's own params, set after setLayoutParams on the same
		// instance, and applies at layout.
		fatherlayoutParams.topMargin=(int)(this.scale*48);
//----------------------------------------------默认的标题------------------------------------------//
		RelativeLayout.LayoutParams defaultLayoutParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayoutStyle = new LinearLayout(this.mActivity);
		titleLayoutStyle.setLayoutParams(defaultLayoutParams);
		titleLayoutStyle.setOrientation(LinearLayout.HORIZONTAL);
		defaultLayoutParams.topMargin=(int)(this.scale*48);
		titleLayoutStyle.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView titleText = new TextView(this.mActivity);
		titleText.setTextColor(Color.WHITE);
		titleText.setText("安全提醒");
		titleText.getPaint().setFakeBoldText(true);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*this.scale);
		titleLayoutStyle.addView(titleText);
		basePopBackground.addView(titleLayoutStyle);


//----------------------------------------------内容------------------------------------------//
		RelativeLayout.LayoutParams afterLayoutParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout afterLayoutStyle = new LinearLayout(this.mActivity);
		afterLayoutStyle.setLayoutParams(afterLayoutParams);
		afterLayoutStyle.setOrientation(LinearLayout.VERTICAL);
		//ISCHECK用户手机是否绑定 0未绑定   1已绑定
		//ISSHIMING用户是否实名认证 0未实名认证   1已实名认证
		//ISOPENSHIMING用户需不需要实名认证   1不进行实名认证   2进行实名认证
		if (this.gMcenter.getConfigInfo().getISCHECK() == 0 && this.gMcenter.getConfigInfo().getISSHIMING() == 0) {
			if (this.gMcenter.getConfigInfo().getISOPENSHIMING() >1 ) {//进行实名认证
				// 获取了配置并且进行实名认证,需要设置手机号
				afterLayoutParams.topMargin=(int)(144*this.scale);

			}else {
				// 获取了配置并且无需实名认证
				afterLayoutParams.topMargin=(int)(180*this.scale);
			}
		}else {
			afterLayoutParams.topMargin=(int)(180*this.scale);

		}
		afterLayoutStyle.setGravity(Gravity.CENTER_HORIZONTAL);

//---------------------------------------------重要提示------------------------------------------//
		TextView importantTip = new TextView(this.mActivity);
		importantTip.setTextColor(Color.WHITE);
		importantTip.setText("您的账号安全等级低。避免游戏账号和装备\n被盗,建议您把游戏账号绑定您的手机号码");
		importantTip.setTop((int)(56*this.scale));
		importantTip.setGravity(Gravity. CENTER_HORIZONTAL);
		importantTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);
		//需要判断一下用户绑定情况
		//ISCHECK
		if(gMcenter.getConfigInfo().getISCHECK() == 0){
			afterLayoutStyle.addView(importantTip);
		}

		TextView importantTip1 = new TextView(this.mActivity);
		importantTip1.setTextColor(Color.WHITE);
		importantTip1.setText("\n根据文化部的规定，用户必须进行实名认证\n，方可充值以及保存游戏进度");
		importantTip1.setTop((int)(56*this.scale));
		importantTip1.setGravity(Gravity. CENTER_HORIZONTAL);
		importantTip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);
		//需要判断一下用户实名认证情况  and 是否设置为需要实名认证
		//ISSHIMING  判断用户是否需要实名认证
		if(this.gMcenter.getConfigInfo().getISSHIMING() == 0 && this.gMcenter.getConfigInfo().getISOPENSHIMING() > 1){
			afterLayoutStyle.addView(importantTip1);
		}

//---------------------------------------去绑定手机号-----------------------------------------------//
		LinearLayout.LayoutParams okButtonLayoutParams= new LinearLayout.LayoutParams((int)(660*this.scale),(int)(72*this.scale));
		okButtonLayoutParams.topMargin=(int)(36*this.scale);
		Button okButton = new Button(this.mActivity);
		okButton.setLayoutParams(okButtonLayoutParams);
		okButton.setPadding(0, 0, 0, 0);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*this.scale);
		okButton.setBackgroundResource(MResource.getIdByName(
				this.mActivity, "drawable", "game_sdk_inputbox2"));
		okButton.setTextColor(Color.WHITE);
		okButton.getPaint().setFakeBoldText(true);
		okButton.setText("去绑定手机号");
		okButton.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				 // After phone setup, status 1 marks ISCHECK as 1; the reminder stays open while
				 // real-name is still required and not done, and otherwise it is dismissed. The
				 // child window's dismiss listener applies the same rule.
				 new AccountSecutitySettingPopWindow(mActivity, new OnAccountManagerListener() {
					 @Override
					 public void OnSettingComplete(int status) {
						 if(status == 1) {
							 gMcenter.getConfigInfo().setISCHECK(1);
						 }
						 if(gMcenter.getConfigInfo().getISOPENSHIMING() > 1) {
							 if (gMcenter.getConfigInfo().getISSHIMING() == 0) {
								 return;
							 }
						 }
						 mPopupWindow.dismiss();
					 }
					 @Override
					 public void OnLogout() {
						 mPopupWindow.dismiss();
					 }
				 },new PopupWindow.OnDismissListener() {

						 @Override
						 public void onDismiss() {
							 if(gMcenter.getConfigInfo().getISOPENSHIMING() > 1 && gMcenter.getConfigInfo().getISSHIMING() == 0) {
								 return;
							 }
							 mPopupWindow.dismiss();
						 }
					 }
				 );
			}
		});
		//需要判断一下用户的绑定情况
		//ISCHECK
		if(gMcenter.getConfigInfo().getISCHECK() == 0){
			afterLayoutStyle.addView(okButton);
		}

		//-----------------------------------实名认证-----------------------------------//
		LinearLayout.LayoutParams nextLayoutParams= new LinearLayout.LayoutParams((int)(660*this.scale),(int)(72*this.scale));
		nextLayoutParams.topMargin=(int)(36*this.scale);
		Button nextStepBtn = new Button(this.mActivity);
		nextStepBtn.setLayoutParams(nextLayoutParams);
		nextStepBtn.setPadding(0, 0, 0, 0);
		nextStepBtn.setGravity(Gravity.CENTER);
		nextStepBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*this.scale);
		nextStepBtn.setBackgroundResource(MResource.getIdByName(
				this.mActivity, "drawable", "game_sdk_inputbox2"));
		nextStepBtn.setTextColor(Color.WHITE);
		nextStepBtn.getPaint().setFakeBoldText(true);
		nextStepBtn.setText("实名认证");
		nextStepBtn.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				// Status 1 marks ISSHIMING as 1 and dismisses only if the phone is already bound;
				// any other status dismisses straight away.
				new ShiMingPopWindow(mActivity, new OnAccountManagerListener() {
					@Override
					public void OnSettingComplete(int status) {
						if(status == 1) {
							gMcenter.getConfigInfo().setISSHIMING(1);
							if(gMcenter.getConfigInfo().getISCHECK() == 0) {
								return;
							}
							mPopupWindow.dismiss();
						}else {
							mPopupWindow.dismiss();
						}
					}
					@Override
					public void OnLogout() {
						mPopupWindow.dismiss();
					}
				});
			}
		});
		//ISSHIMING  判断用户是否需要实名认证
		if(this.gMcenter.getConfigInfo().getISSHIMING() == 0 && this.gMcenter.getConfigInfo().getISOPENSHIMING() > 1){
			afterLayoutStyle.addView(nextStepBtn);
		}

//--------------------------------下次不再显示(checkbox+提示语)---------------------------------//
		RelativeLayout.LayoutParams checkBoxFaterLayoutParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkBoxFaterLayoutParams.rightMargin=(int)(24*this.scale);
		LinearLayout noTipsLayoutStyle= new LinearLayout(this.mActivity);
		noTipsLayoutStyle.setLayoutParams(checkBoxFaterLayoutParams);
		noTipsLayoutStyle.setOrientation(LinearLayout.HORIZONTAL);
		noTipsLayoutStyle.setGravity(Gravity.CENTER_VERTICAL);//垂直居中

		LinearLayout.LayoutParams noTipsLayoutParams= new LinearLayout.LayoutParams(
				(int)(50*this.scale),
				(int)(50*this.scale));
		// The 500 px left margin pushes the checkbox toward the right of the content width.
		noTipsLayoutParams.leftMargin=(int)(500*this.scale);
		noTipsLayoutParams.topMargin=(int)(10*this.scale);

		this.notips.setLayoutParams(noTipsLayoutParams);
		this.notips.setPadding(0, 0, 0, 0);
		this.notips.setGravity(Gravity.CENTER_VERTICAL);
		// The default check mark is replaced by an empty drawable, so the checked state is shown
		// only by the background swapped in the click listener below.
		this.notips.setButtonDrawable(new BitmapDrawable());
		this.notips.setBackgroundResource(MResource.getIdByName(
				this.mActivity, "drawable","game_sdk_unpaychecked"));
		this.notips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The CheckBox toggles its state before onClick runs, so isChecked here already
				// reflects the new state.
				if(notips.isChecked()) {
					notips.setBackgroundResource(MResource.getIdByName(
							mActivity, "drawable", "game_sdk_paychecked"));
				}else {
					notips.setBackgroundResource(MResource.getIdByName(
							mActivity, "drawable", "game_sdk_unpaychecked"));
				}
			}
		});
		noTipsLayoutStyle.addView(this.notips);


		TextView noTipsTextView = new TextView(this.mActivity);
		LinearLayout.LayoutParams noTipsTvLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noTipsTvLayoutParams.topMargin=(int)(10*this.scale);
		noTipsTextView.setLayoutParams(noTipsTvLayoutParams);
		noTipsTextView.setText("不再提醒");
		noTipsTextView.setGravity(Gravity.CENTER_VERTICAL);
		noTipsTextView.setSingleLine(true);
		noTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*this.scale);
		// The text colors come from a color state list resource looked up by name through
		// MResource.
		noTipsTextView.setTextColor(this.mActivity.getResources().getColorStateList(MResource.getIdByName(this.mActivity,"drawable", "game_sdk_base_white")));
		noTipsTextView.setGravity(Gravity.LEFT);
		noTipsLayoutStyle.addView(noTipsTextView);

		afterLayoutStyle.addView(noTipsLayoutStyle);


//---------------------------------------------------------------------------------------//
		basePopBackground.addView(afterLayoutStyle);
		centerLayoutStyle.addView(basePopBackground);
		return centerLayoutStyle;
	}


	@Override
	public void onSuccess(int registerCode, Object obj) {
		switch (registerCode) {
		case 10:  // 发送手机验证码
			this.verifyCodeGet = false;
			if(obj != null && obj.toString().length() > 0){
				try {
					String outcome = Utils.jsonDecoder(obj.toString());
					if (outcome != null) {
						JSONObject jb = new JSONObject(outcome);
						if (jb.getInt("code") == 1) {
							showToastTips(2001, "验证码已发送到"+this.editSecurityInfo.getText().toString());
						}else{
							// Resetting oldTime after a failed send lets the user retry at once
							// instead of waiting out 60 seconds.
							this.oldTime = -1;
							showToastTips(2002, "验证码发送失败");
						}
					}else {
						this.oldTime = -1;
						showToastTips(2002, "验证码发送失败");
					}
				}catch (Exception e) {
					// A parse or decode error also resets oldTime but posts no message, so the
					// user sees no toast.
					this.oldTime = -1;
					e.printStackTrace();
				}
			}
			break;
		case 11: // 密码重置
			this.pwdRest = false;
			if(obj != null && obj.toString().length() > 0){
				try {
					String outcome = Utils.jsonDecoder(obj.toString());
					// A null decode result here produces no message, unlike case 10, which reports
					// a failure.
					if(outcome != null){
						JSONObject jb = new JSONObject(outcome);
						if(jb.getInt("code") == 1){
							showToastTips(3001, "密码已重置");
						}else{
							showToastTips(3002, "密码重置失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 12: // 账号找回
			this.accountFind = false;
			if(obj != null && obj.toString().length() > 0){
				try {
					String outcome = Utils.jsonDecoder(obj.toString());
					if(outcome != null){
						JSONObject jb = new JSONObject(outcome);
						if(jb.getInt("code") == 1){
							showToastTips(4001, "用户名已发送到您的"+this.edittextFindAccount.getText().toString().trim());
						}else{
							showToastTips(4002, "找回账号失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}


	@Override
	public void onError(int registerCode, int errorCode) {
		switch (registerCode) {
		case 10:  // 发送手机验证码
			this.verifyCodeGet = false;
			break;
		case 11: // 密码重置
			this.pwdRest = false;
			break;
		case 12: // 账号找回
			this.accountFind = false;
			break;
		}
	}
}
