/*
 * Builds and shows a centred popup where the player enters a username and a password twice to bind
 * the current session to an account. The constructor creates the widgets and reads the screen
 * scale. It then builds the view tree in createMyUi and shows the popup at once. The bind button
 * calls register, which checks the input and hands it to requestThirdAccountBound, which sends the
 * request through MarketAPI. The result comes back to onSuccess or onError, which clear the
 * in-flight flag; outcome messages go through mHandler, which shows a toast and, on success,
 * dismisses the popup.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.base.info.GameInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.OnLoginListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.ui.TipToast;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号窗口
 *
 */

public class BindAccountPopWindow implements
		PopWindowInterface, ApiAsyncTask.ApiRequestListener, PopupWindow.OnDismissListener {

	private Activity mActivity;
	/**
	 * 弹出框
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Title text; boundButtonClick resets it, so it is a field rather than a local.
	 */
	private TextView textTitle;
	private EditText editusername;
	private EditText editpassword1;
	private EditText editpassword2;
	/**
	 * Main bind button; the agreement checkbox turns it on and off.
	 */
	private Button button;
	/**
	 * Button in the hidden account panel; clicking it switches the popup back to the input form.
	 */
	private Button boundButton;
	// 当前账号
	private TextView currentuserUUID;
	// edittext所在的linear
	private LinearLayout linearEditText;
	// 显示绑定linear
	private LinearLayout linearShowThirdBound;

	/**
	 * Optional listener that onDismiss forwards to when it is non-null.
	 */
	private PopupWindow.OnDismissListener onDismissListener = null;

	/**
	 * Screen scale factor; every pixel size below is a design value multiplied by it.
	 */
	private float scale;

	/**
	 * Credentials of the last bind request, kept so onSuccess can save them once the server
	 * accepts.
	 */
	private String userName,passWord;

	/**
	 * Picks which panel createMyUi shows; the constructor sets it to false before the UI is built,
	 * so the input form is shown.
	 */
	private boolean mIsThirdAccount = false;

	/**
	 * True while a bind request is in flight; it blocks a second request until onSuccess or
	 * onError clears it.
	 */
	private boolean accountThirdBind;

	private GMcenter gMcenter;

	/**
	 * Base popup size in design pixels; with scale 1.5 the popup is 915 by 825 pixels.
	 */
	private int designWidth = 610;
	private int designHeight = 550;
	private GameInfo gameInfo;
	private OnLoginListener loginListener;

	/**
	 * Must be built on a thread with a Looper, usually the UI thread, because the mHandler field
	 * initialiser binds to the current thread's Looper before this body runs.
	 */
	public BindAccountPopWindow(Activity activity) {
		this.mActivity = activity;
		gMcenter = GMcenter.getInstance(mActivity);
		mIsThirdAccount = false;
		// The widgets and scale must exist before showWindow, because createMyUi lays them out and
		// sizes them.
		editusername = new EditText(mActivity);
		editpassword1 = new EditText(mActivity);
		editpassword2 = new EditText(mActivity);
		button = new Button(mActivity);
		boundButton = new Button(mActivity);
		textTitle = new TextView(mActivity);
		currentuserUUID = new TextView(mActivity);
		linearEditText = new LinearLayout(mActivity);
		linearShowThirdBound = new LinearLayout(mActivity);
		ScreenInfo.getInstance();
		scale = ScreenInfo.getScale(mActivity);

		showWindow();

		iniData();
	}

	private void iniData() {

	}

	private void showWindow() {
		// Shows nothing if the activity is already finishing; in that case mPopupWindow stays
		// null.
		if (mActivity instanceof Activity
				&& !((Activity) mActivity).isFinishing()) {
			// A new TextView is passed as the anchor for showAtLocation.
			final TextView tv = new TextView(mActivity);
			createPopWindow(tv);
		}
	}

	/**
	 * Builds the popup only once and reuses it on later calls. Focus, soft-input mode and the
	 * dismiss listener are set again on every call before it is shown centred.
	 */
	public void createPopWindow(View view) {

		if (null == mPopupWindow) {
			mPopupWindow = new PopupWindow(createMyUi(),
					(int) (scale * designWidth), (int) (scale * designHeight));

		}
		// 点击返回键时窗口消失
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		// Resizes the popup when the soft keyboard opens, so the password fields stay reachable.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds the RelativeLayout tree. The title block (top margin 45), the input block (115) and
	 * the account panel (225) sit in the same parent at fixed scaled offsets, so they overlap and
	 * only one of the two lower blocks is shown at a time.
	 */
	public View createMyUi() {

		/**
		 * 背景层，可以设置统一的背景
		 */
		BasePopBackground basePopWindowLayout = new BasePopBackground(
				mActivity, scale, true, false, true, this);
		// The background fills the whole popup, whose size createPopWindow fixed from designWidth
		// and designHeight.
		RelativeLayout.LayoutParams baseWindowparmsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		basePopWindowLayout.setLayoutParams(baseWindowparmsParams);

		/**
		 * 最上方的标题部分
		 */
		RelativeLayout.LayoutParams linearWindowTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearWindowTitle = new LinearLayout(mActivity);
		linearWindowTitle.setLayoutParams(linearWindowTitleParams);
		linearWindowTitle.setOrientation(LinearLayout.HORIZONTAL);
		linearWindowTitleParams.topMargin = (int) (45 * scale);
		linearWindowTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		textTitle.setTextColor(Color.WHITE);
		textTitle.setText("绑定账号");
		TextPaint tp = textTitle.getPaint();
		tp.setFakeBoldText(true);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
		linearWindowTitle.addView(textTitle);

		/**
		 * 绑定输入框部分
		 */
		RelativeLayout.LayoutParams linearEditParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearEditText.setLayoutParams(linearEditParams);
		linearEditText.setOrientation(LinearLayout.VERTICAL);
		// With scale 1.5 the input block starts 172 pixels from the top (115 × 1.5 = 172.5, cut to
		// 172).
		linearEditParams.topMargin = (int) (115 * scale);
		linearEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		// ---------------------用户名------------------------------
		LinearLayout.LayoutParams linearusernameParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		LinearLayout linearusername = new LinearLayout(mActivity);
		linearusername.setLayoutParams(linearusernameParams);
		linearusername.setOrientation(LinearLayout.HORIZONTAL);
		linearusername.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams editusernameParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		editusername.setHint("请输入用户名");
		editusername.setLayoutParams(editusernameParams);
		editusername.setSingleLine(true);
		editusername.setGravity(Gravity.CENTER_VERTICAL);
		editusername.setPadding((int) (10 * scale), 0, 0, 0);
		editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);

		editusername.setTextColor(Color.rgb(0, 0, 0));
		editusername.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox"));
		linearusername.addView(editusername);
		linearEditText.addView(linearusername);
		// ---------------------密码1和密码2------------------------------
		LinearLayout.LayoutParams editpasswordParams = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		// editpassword1 and editpassword2 share this params object, so both get the 15-pixel top
		// gap.
		editpasswordParams.topMargin = (int) (15 * scale);
		editpassword1.setHint("请输入密码");
		editpassword1.setLayoutParams(editpasswordParams);
		editpassword1.setSingleLine(true);
		// The password variation hides the typed characters; TYPE_CLASS_TEXT is needed for the
		// variation to apply.
		editpassword1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		editpassword1.setGravity(Gravity.CENTER_VERTICAL);
		editpassword1.setPadding((int) (10 * scale), 0, 0, 0);
		editpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		editpassword1.setTextColor(Color.rgb(0, 0, 0));
		editpassword1.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox"));
		linearEditText.addView(editpassword1);

		editpassword2.setHint("请确认密码");
		editpassword2.setLayoutParams(editpasswordParams);
		editpassword2.setSingleLine(true);
		editpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		editpassword2.setGravity(Gravity.CENTER_VERTICAL);
		editpassword2.setPadding((int) (10 * scale), 0, 0, 0);
		editpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		editpassword2.setTextColor(Color.rgb(0, 0, 0));
		editpassword2.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox"));
		linearEditText.addView(editpassword2);

		// ---------------------同意条款linear------------------------------
		if (!"CH".equals("KR")) {
			LinearLayout.LayoutParams linearflsayParams = new LinearLayout.LayoutParams(
					(int) (506 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			linearflsayParams.topMargin = (int) (10 * scale);
			LinearLayout linearflsay = new LinearLayout(mActivity);
			linearflsay.setLayoutParams(linearflsayParams);
			linearflsay.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			linearflsay.setOrientation(LinearLayout.HORIZONTAL);

			// checkbox
			LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
					(int) (50 * scale), (int) (50 * scale));
			CheckBox checkbox = new CheckBox(mActivity);
			checkbox.setLayoutParams(checkboxParams);
			checkbox.setButtonDrawable(new BitmapDrawable());
			checkbox.setPadding(0, 0, 0, 0);
			// Starts checked, so the bind button is enabled when the popup opens.
			checkbox.setChecked(true);
			checkbox.setBackgroundResource(MResource.getIdByName(mActivity,
					"drawable", "game_sdk_checked"));
			// Unchecking disables the bind button and greys its background; checking again enables
			// it, so a bind cannot be sent without agreement.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						buttonView.setBackgroundResource(MResource
								.getIdByName(mActivity, "drawable",
										"game_sdk_checked"));
						button.setBackgroundResource(MResource.getIdByName(
								mActivity, "drawable",
								"game_sdk_longbluebutton"));
						button.setEnabled(true);
					} else {
						buttonView.setBackgroundResource(MResource
								.getIdByName(mActivity, "drawable",
										"game_sdk_unchecked"));
						button.setBackgroundResource(MResource.getIdByName(
								mActivity, "drawable",
								"game_sdk_longbluebutton_disable"));
						button.setEnabled(false);
					}
				}
			});

			// text1
			TextView textSay1 = new TextView(mActivity);
			textSay1.setTextColor(Color.rgb(0, 0, 0));
			textSay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
			textSay1.setSingleLine(true);
			textSay1.setText("我已阅读并同意");

			// text2
			TextView textSay2 = new TextView(mActivity);
			textSay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * scale);
			textSay2.setSingleLine(true);
			textSay2.setText("《DEMOGAME-服务条款》");
			textSay2.setTextColor(Color.rgb(21, 125, 250));
			textSay2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			linearflsay.addView(checkbox);
			linearflsay.addView(textSay1);
			linearflsay.addView(textSay2);
			linearEditText.addView(linearflsay);

			LinearLayout.LayoutParams linearlinkolduserParams = new LinearLayout.LayoutParams(
					(int) (506 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			linearlinkolduserParams.topMargin = (int) (5 * scale);
			LinearLayout linearlinkolduser = new LinearLayout(mActivity);
			linearlinkolduser.setLayoutParams(linearlinkolduserParams);
			linearlinkolduser.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			linearlinkolduser.setOrientation(LinearLayout.HORIZONTAL);

			TextView textLoginoldusername = new TextView(mActivity);
			textLoginoldusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25
					* scale);
			textLoginoldusername.setSingleLine(true);
			textLoginoldusername.setText("登录已有DEMOGAME帐号");
			textLoginoldusername.setTextColor(Color.rgb(21, 125, 250));
			textLoginoldusername.setPadding(0, 0, 5, 0);
			// Hands off to the normal login flow in GMcenter, then closes this popup.
			textLoginoldusername.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gMcenter.checkLogin();
					mPopupWindow.dismiss();

				}
			});

			linearlinkolduser.addView(textLoginoldusername);
			linearEditText.addView(linearlinkolduser);
		}// ---------------------绑定按钮------------------------------
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		buttonParams.topMargin = (int) (15 * scale);
		button.setLayoutParams(buttonParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);

		button.setTextColor(Color.WHITE);
		button.setText("绑定");
		button.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox2"));
		// Swaps the background on press and release; it returns false so the click listener still
		// fires.
		button.setOnTouchListener(new View.OnTouchListener() {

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

		// Input is trimmed before validation, so spaces around the text are ignored.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register(editusername.getText().toString().trim(),
						editpassword1.getText().toString().trim(),
						editpassword2.getText().toString().trim());
			}
		});
		linearEditText.addView(button);

		// ---------------------请验证现在账号(默认隐藏)------------------------------
		RelativeLayout.LayoutParams linearShowThirdBoundParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearShowThirdBound.setLayoutParams(linearShowThirdBoundParams);
		linearShowThirdBound.setOrientation(LinearLayout.VERTICAL);
		// The account panel sits 225 scaled pixels down, overlapping the input block, and it is
		// hidden by default.
		linearShowThirdBoundParams.topMargin = (int) (225 * scale);
		linearShowThirdBound.setGravity(Gravity.CENTER_HORIZONTAL);

		// 当前账号linear
		LinearLayout.LayoutParams linearcurrentuserParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (56 * scale));
		LinearLayout linearcurrentuser = new LinearLayout(mActivity);
		linearcurrentuser.setLayoutParams(linearcurrentuserParams);
		linearcurrentuser.setOrientation(LinearLayout.HORIZONTAL);
		linearcurrentuser.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView currentuser_title = new TextView(mActivity);
		currentuser_title.setTextColor(Color.rgb(0, 0, 0));
		// The username is read once while the view is built and is not refreshed later.
		currentuser_title.setText("当前账号:" + gMcenter.getUsername());

		currentuser_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		linearcurrentuser.addView(currentuser_title);
		linearShowThirdBound.addView(linearcurrentuser);
		// 绑定通行证帐号
		LinearLayout.LayoutParams boundButtonParams = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		boundButton.setLayoutParams(boundButtonParams);
		boundButton.setGravity(Gravity.CENTER);
		boundButton.setPadding(0, 0, 0, 0);
		boundButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);

		boundButton.setTextColor(Color.WHITE);
		boundButton.setText("绑定通行证帐号");

		boundButton.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_inputbox2"));
		// Same press and release background swap as the main button; it returns false so the click
		// still reaches boundButtonClick.
		boundButton.setOnTouchListener(new View.OnTouchListener() {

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

		boundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boundButtonClick();
			}
		});
		linearShowThirdBound.addView(boundButton);

		basePopWindowLayout.addView(linearWindowTitle); // 最上方标题

		// mIsThirdAccount is false here, so the account panel is hidden and the input form is
		// shown.
		if (mIsThirdAccount) {
			textTitle.setText("帐号管理");
			linearEditText.setVisibility(View.VISIBLE);
		} else {
			linearShowThirdBound.setVisibility(View.GONE);
			linearEditText.setVisibility(View.VISIBLE);
		}

		basePopWindowLayout.addView(linearEditText);
		basePopWindowLayout.addView(linearShowThirdBound);

		return basePopWindowLayout;
	}

	/**
	 * 校验输入后发起绑定请求
	 * 
	 * @param userName
	 * @param pwd
	 * @param pwdRepeat
	 */

	private void register(String userName, String pwd, String pwdRepeat) {
		// Checks run in order: account format, then password format, then that the two passwords
		// match. The first failure shows its toast and stops, so at most one message appears and
		// no request is sent.
		if (!(ToolsUtil.checkAccount(userName))) {
			TipToast.getToast(mActivity).show(
					"账号为6-20位中/英文+数字,不能是纯数字");
			return;
		} else if (!(ToolsUtil.checkPassword(pwd))) {
			TipToast.getToast(mActivity).show(
					"密码长度为6-20位,不含非法字符");
			return;
		} else if (!(pwd.equals(pwdRepeat))) {
			TipToast.getToast(mActivity).show(
					"输入的两次密码不一致");
			return;
		} else {
			requestThirdAccountBound(userName, pwd);
		}
	}

	/**
	 * 绑定账号按钮被点击
	 */
	private void boundButtonClick() {
		// Switches back from the account panel to the input form and restores the bind title.
		textTitle.setText("绑定账号");
		linearShowThirdBound.setVisibility(View.GONE);
		linearEditText.setVisibility(View.VISIBLE);
	}

	/**
	 * 第三方账号绑定账号
	 * 
	 * @param name
	 * @param pwd
	 */
	private void requestThirdAccountBound(String name, String pwd) {
		// The fields are written before the in-flight check, so a click while a request is pending
		// replaces them but sends nothing.
		userName = name;
		passWord = pwd;
		// The credentials are sent as a JSON object with username and password keys, run through
		// Utils.toEncode and sent with the session id from GMcenter.
		JSONObject userinfo = new JSONObject();
		try {
			userinfo.put("username", userName);
			userinfo.put("password", passWord);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		if (!accountThirdBind) {
			MarketAPI.accountThirdBind(mActivity, this, gMcenter.getSid(),
					Utils.toEncode(userinfo.toString()));
			// The flag is set after the call returns; it is cleared only by the method-9 branches
			// of onSuccess and onError.
			accountThirdBind = true;
		}
	}

	/**
	 * 请求注册会员
	 */
	private void requestRegistMember() {

	}

	/**
	 * 会员快速登录注册
	 * 
	 * @param userName
	 * @param password
	 */
	private void requestQuickLoginRegister(String userName, String password) {

	}

	/**
	 * 显示提示语
	 * 
	 * @param mWhat
	 * @param tips
	 */
	protected void showToastTips(int mWhat, String tips) {
		// Sends the tip through mHandler, so the toast runs on the handler's thread; what -1 shows
		// a toast, and 1 also dismisses the popup.
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDismiss() {
		// Forwards the popup's own dismissal to the optional listener.
		if (onDismissListener != null) {
			onDismissListener.onDismiss();
		}
	}

	@Override
	public void backbuttonclick() {
		mPopupWindow.dismiss();

	}

	@Override
	public void closewindow() {
		mPopupWindow.dismiss();

	}

	@Override
	public void onSuccess(int method, Object obj) {
		// Only method id 9 is handled; other ids are ignored.
		switch (method) {
			case 9:
				// The flag and the loading dialog are reset before parsing, so a malformed reply
				// still allows a retry.
				accountThirdBind = false;
				ProgressDialogUtil.stopLoad();
				// A null or empty reply is ignored, with no message shown.
				if (null != obj && obj.toString().length() > 0) {
					try {
						// The reply is run through Utils.jsonDecoder before JSON parsing; a
						// missing code or msg key throws and is only printed.
						String str = Utils.jsonDecoder(obj.toString());
						JSONObject object = new JSONObject(str);
						int code = object.getInt("code");
						// Code 1 means success; any other code sends the server's msg as a plain
						// toast.
						if (code == 1) {
							// Saves the bound username, password and login type "1" in the "abc"
							// preferences file, then updates the session in GMcenter to match.
							SharedPreferences sp2 = mActivity.getSharedPreferences("abc", Context.MODE_PRIVATE);

							// 保存至sp中
							SharedPreferences.Editor edit = sp2.edit();
							edit.putString("u", userName);
							edit.putString("p", passWord);
							edit.putString("logintype", "1");
							edit.commit();

							gMcenter.setIsLogin(1);
							gMcenter.setUsername(userName);
							gMcenter.setLoginType("1");

							// what 1 makes mHandler show the server message at the top of the
							// screen and dismiss the popup.
							Message message = new Message();
							message.what = 1;
							message.obj = object.getString("msg");
							mHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = -1;
							message.obj = object.getString("msg");
							mHandler.sendMessage(message);
							return;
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
	public void onError(int method, int statusCode) {
		switch (method) {
			case 9:
				// Clears the in-flight flag and stops the loading dialog so the user can try
				// again; no message is shown.
				accountThirdBind = false;
				ProgressDialogUtil.stopLoad();
				break;

			default:
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 添加提示语
			String tips = (String) msg.obj;

			switch (msg.what) {
				case -1:
					TipToast.getToast(mActivity).show(tips);
					break;
				case 1:
					TipToast.getToast(mActivity).showAtTop(tips);
					mPopupWindow.dismiss();
					break;
				default:
					break;
			}
		}
	};

}
