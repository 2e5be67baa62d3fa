/*
 * Shows a centred quick-registration popup over an activity, with the username prefilled from the
 * clock plus a random number and the password from TextUtil.getRandomChar(6). The register button
 * checks both fields, then sends one request through MarketAPI.registerOne with this object as the
 * listener. isRequest blocks a second send until the reply arrives. onSuccess or onError, for
 * request id 14 only, clears that flag and stops the progress dialog. The reply is turned into a
 * message for mHandler, which shows a toast; on success it also stores the credentials and opens
 * LoginPopWindow.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.center.RangerUtils;
import com.belnedor.sdk.center.ReYunUtils;
import com.belnedor.sdk.center.TDADUtils;
import com.belnedor.sdk.center.UMUtils;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ScreenInfo;
import com.obviza.ppsdk.utils.ScreenShotUtils;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OneRegisterPopWindow implements ApiAsyncTask.ApiRequestListener {

	/**
	 * These are mHandler message codes, not server codes: getResultCode maps server code 0 to
	 * REGISTER_ERROR, 1 to REGISTER_SUCCESS and -3 to REGISTER_EXISTED.
	 */
	private static final int REGISTER_ERROR = 0;// 注册失败
	private static final int REGISTER_SUCCESS = 200;// 注册成功
	private static final int REGISTER_EXISTED = 400;// 账号已经存在
	private Activity mActivity;
	private LoginListener ls;
	private PopupWindow mPopupWindow;
	private EditText editusername, editPwd, editPwdRepeat;
	private Button clearusername, clearpassword, btnRegister;

	/**
	 * True while a registration request is in flight. Only the id-14 branches of onSuccess and
	 * onError set it back to false.
	 */
	private boolean isRequest;
	private GMcenter gMcenter;
	private ConfigInfo configInfo;

	/**
	 * Every size in this popup is a design-pixel value times this factor, so the layout keeps its
	 * proportions on any screen.
	 */
	private float scale;
	private int designWidth = 748;
	private int designHeight = 580;

	/**
	 * 接受后台数据
	 */
	private Handler mHandler = new Handler() {
		// Created with the no-argument Handler constructor, so it runs on the looper of the thread
		// that built this object; toasts and the follow-up LoginPopWindow therefore run there too.
		public void handleMessage(Message message) {
			switch (message.what) {
			case REGISTER_SUCCESS:
				ToastUtil.showShortToast(mActivity, "注册成功");
				mPopupWindow.dismiss();
				// 第三方统计
				if (!TextUtil.isEmpty(editusername.getText().toString())) {
					Log.e("DWTDAD", "TDAD OneRegister success");
					TDADUtils.onRegister(editusername.getText().toString());
					UMUtils.onRegister(editusername.getText().toString());
					ReYunUtils.onRegister(editusername.getText().toString());
					RangerUtils.onRegister("quickregist");
				}
				// commit writes synchronously, so the "u" and "p" entries are saved before
				// LoginPopWindow is created on the next line.
				SharedPreferences.Editor editor = mActivity.getSharedPreferences("abc",
						Context.MODE_PRIVATE).edit();
				editor.putString("u", editusername.getText().toString());
				editor.putString("p", editPwd.getText().toString());
				editor.commit();
				// The credentials are read from the edit boxes untrimmed, while register validated
				// trimmed copies.
				new LoginPopWindow(mActivity, true, editusername.getText()
						.toString(), editPwd.getText().toString(), ls,
						configInfo);
				break;
			case REGISTER_EXISTED:
				ToastUtil.showShortToast(mActivity, "用户名已经存在");
				break;
			case REGISTER_ERROR:
				ToastUtil.showShortToast(mActivity, "注册失败");
				break;
			}
		}
	};

	/**
	 * The edit boxes and buttons must exist before showWindow, because initUI configures these
	 * same fields and its listeners refer to them.
	 */
	public OneRegisterPopWindow(Activity mActivity, LoginListener ls,
			ConfigInfo configInfo) {
		this.mActivity = mActivity;
		this.configInfo = configInfo;
		this.gMcenter = GMcenter.getInstance(mActivity);
		this.ls = ls;
		scale = ScreenInfo.getInstance().getScale(mActivity); // 获取缩放比

		editusername = new EditText(mActivity);
		editPwd = new EditText(mActivity);
		editPwdRepeat = new EditText(mActivity);
		clearusername = new Button(mActivity);
		clearpassword = new Button(mActivity);
		btnRegister = new Button(mActivity);
		showWindow();
	}

	/**
	 * 显示窗口
	 */
	private void showWindow() {
		if (mActivity instanceof Activity) {
			// If the activity is already finishing, nothing is built and mPopupWindow stays null.
			if (!mActivity.isFinishing()) {
				TextView view = new TextView(mActivity);
				createPopWindow(view);
			}
		}
	}

	/**
	 * 创建popup
	 */
	private void createPopWindow(TextView view) {
		if (mPopupWindow == null) {
			// The window is built only once. With a scale of 0.5 it is 374 by 290 pixels, from the
			// 748 by 580 design size.
			mPopupWindow = new PopupWindow(initUI(),
					(int) (scale * designWidth), (int) (scale * designHeight));
		}
		// The window must be focusable so the edit boxes can get keyboard input. ADJUST_RESIZE
		// lets the window shrink when the soft keyboard opens.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity, "style","game_sdk_MyAnim"));

		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.showAtLocation(view, Gravity.CENTER,0, 0);
	}

	/**
	 * 初始化繁视图
	 * 
	 * @return
	 */
	private View initUI() {
		// The back button does more than close the popup: it dismisses it and then calls
		// gMcenter.checkLogin.
		BasePopBackground mmRelativeLayout = new BasePopBackground(mActivity,
				scale, false, true, false, new PopWindowInterface() {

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
		mmRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scale * 580)));

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout childLayout = new LinearLayout(mActivity);
		childLayout.setLayoutParams(titleParams);
		childLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleParams.topMargin = (int) (scale * 48);
		childLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView title = new TextView(mActivity);
		title.setTextColor(Color.WHITE);
		title.setText("快速注册");
		title.getPaint().setFakeBoldText(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 48));
		childLayout.addView(title);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout1 = new LinearLayout(mActivity);

		linearLayout1.setLayoutParams(contentParams);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		// A top margin of 144 design pixels puts the form below the title, which sits 48 pixels
		// from the top.
		contentParams.topMargin = (int) (scale * 144);
		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams((int) (scale * 660),
				LinearLayout.LayoutParams.WRAP_CONTENT);// new一个布局参数
		childParams.setMargins(0, 0, 0, (int) (scale * 20));
		LinearLayout linearLayout1_5 = new LinearLayout(mActivity);
		linearLayout1_5.setLayoutParams(childParams);
		linearLayout1_5.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout1_5.setGravity(Gravity.CENTER_VERTICAL);
		childParams = new LinearLayout.LayoutParams((int) (scale * 660),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tips = new TextView(mActivity);
		tips.setLayoutParams(childParams);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 24.0f));
		tips.setText("系统已经自动分配了帐号，为了方便记忆，可自行设置。");
		tips.setTextColor(Color.WHITE);
		linearLayout1_5.addView(tips);
		linearLayout1.addView(linearLayout1_5);
		childParams = new LinearLayout.LayoutParams((int) (scale * 660),
				(int) (scale * 72.0f));
		RelativeLayout linearLayout2 = new RelativeLayout(mActivity);
		// linearLayout2 and linearLayout3 share one 660 by 72 params object. childParams is then
		// given a new instance, so later changes do not touch them.
		linearLayout2.setLayoutParams(childParams);
		RelativeLayout linearLayout3 = new RelativeLayout(mActivity);
		linearLayout3.setLayoutParams(childParams);

		childParams = new LinearLayout.LayoutParams((int) (scale * 660),
				(int) (scale * 72.0f));
		// Builds the suggested name. A 13-digit millisecond value keeps its last five digits, and
		// a number from 0 to 99 is appended; for example "12345" and 7 give "fr123457". The length
		// can vary by one character.
		String strtime = System.currentTimeMillis() + "";
		double random = Math.random() * 100;
		editusername.setText("fr"
				+ strtime.substring(8, strtime.length())
				+ (int) (random));
		editusername.setLayoutParams(childParams);
		editusername.setSingleLine(true);
		editusername.setGravity(Gravity.CENTER_VERTICAL);
		editusername.setPadding((int) (scale * 24), 0, 0, 0);
		editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 36.0f);
		editusername.setTextColor(MResource.getIdByName(mActivity, "color", "game_sdk_black"));
		editusername.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox"));
		// No hint is set at first, because the box starts filled. The hint appears only once the
		// text is cleared.
		editusername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() <= 0) {
					editusername.setHint("请输入用户名");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					clearusername.setVisibility(View.GONE);
				} else {
					clearusername.setVisibility(View.VISIBLE);
				}
			}
		});
		// Puts the cursor after the generated name so the user can type or delete from the end.
		editusername.setSelection(editusername.getText().length());
		android.widget.RelativeLayout.LayoutParams relparams = new android.widget.RelativeLayout.LayoutParams(
				(int) (scale * 30.0f), (int) (scale * 30.0f));
		// A 610 left margin inside the 660-wide row puts the 30-pixel clear button's right edge 20
		// design pixels inside the field's right edge.
		relparams.setMargins((int) (scale * 610.0f), (int) (scale * 15.0f), 0, 0);
		clearusername.setLayoutParams(relparams);
		// The watcher was added after setText, so it never ran for the prefilled name. The button
		// is shown here by hand to match the filled box.
		clearusername.setVisibility(View.VISIBLE);
		clearusername.setSingleLine(true);
		clearusername.setPadding((int) (scale * 10.0f), (int) (scale * 10.0f),
				(int) (scale * 10.0f), (int) (scale * 10.0f));
		clearusername.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		clearusername.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_clear"));
		clearusername.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editusername.setText("");
				editusername.setHint("请输入用户名");
			}
		});
		linearLayout3.addView(editusername);
		linearLayout3.addView(clearusername);
		linearLayout1.addView(linearLayout3);

		childParams = new LinearLayout.LayoutParams((int) (scale * 660),LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tips1 = new TextView(mActivity);
		tips1.setLayoutParams(childParams);
		tips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36.0f));
		// tips1 and tips2 start empty, and nothing in this class writes to them later.
		tips1.setText("");
		tips1.setTextColor(Color.rgb(200, 0, 0));
		linearLayout1.addView(tips1);

		childParams = new LinearLayout.LayoutParams((int) (scale * 660),
				(int) (scale * 72.0f));
		editPwd.setHint("请输入密码");
		// setText runs before the watcher is added, so afterTextChanged does not fire for this
		// value.
		editPwd.setText(TextUtil.getRandomChar(6));
		editPwd.setLayoutParams(childParams);
		editPwd.setSingleLine(true);
		editPwd.setGravity(Gravity.CENTER_VERTICAL);
		editPwd.setPadding((int) (scale * 24), 0, 0, 0);
		editPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 36.0f);
		editPwd.setTextColor(MResource.getIdByName(mActivity, "color", "game_sdk_black"));
		editPwd.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox"));
		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					clearpassword.setVisibility(View.GONE);
				} else {
					clearpassword.setVisibility(View.VISIBLE);
				}
			}
		});
		relparams = new RelativeLayout.LayoutParams((int) (scale * 30.0f),
				(int) (scale * 30.0f));
		relparams.setMargins((int) (scale * 610.0f), (int) (scale * 15.0f), 0, 0);
		clearpassword.setLayoutParams(relparams);
		// Unlike the username clear button, this one starts hidden even though the password is
		// prefilled. It shows only after the first edit.
		clearpassword.setVisibility(View.GONE);
		clearpassword.setSingleLine(true);
		clearpassword.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		clearpassword.setBackgroundResource(MResource.getIdByName(mActivity,
				"drawable", "game_sdk_clear"));
		clearpassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editPwd.setText("");
			}
		});
		linearLayout2.addView(editPwd);
		linearLayout2.addView(clearpassword);
		linearLayout1.addView(linearLayout2);

		childParams = new LinearLayout.LayoutParams((int) (scale * 660),LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tips2 = new TextView(mActivity);
		tips2.setLayoutParams(childParams);
		tips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36.0f));
		tips2.setText("");
		tips2.setTextColor(Color.rgb(200, 0, 0));
		linearLayout1.addView(tips2);

		childParams = new LinearLayout.LayoutParams((int) (scale * 660),
				(int) (scale * 72.0f));// new一个布局参数
		childParams.topMargin = (int) (scale * 10.0f);
		btnRegister.setLayoutParams(childParams);
		btnRegister.setGravity(Gravity.CENTER);
		btnRegister.setPadding(0, 0, 0, 0);
		btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX,scale * 36.0f);
		btnRegister.setTextColor(Color.WHITE);
		btnRegister.setText("注册");
		btnRegister.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox2"));
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// editPwdRepeat is never added to the layout, so the third argument is always the
				// empty string.
				register(editusername.getText().toString().trim(), 
						editPwd.getText().toString().trim(),
						editPwdRepeat.getText().toString().trim());
			}
		});
		linearLayout1.addView(btnRegister);

		// 将layout加入到根布局
		mmRelativeLayout.addView(childLayout);
		mmRelativeLayout.addView(linearLayout1);

		return mmRelativeLayout;
	}

	private void register(String username, String pwd, String confirmPwd) {
		// Validation runs on trimmed text. On failure a toast explains the rule and no request or
		// progress dialog starts.
		if (!ToolsUtil.checkAccount(username)) {
			ToastUtil.showShortToast(mActivity,"账号为6-20位中/英文+数字,不能是纯数字");
			return;
		}
		if (!ToolsUtil.checkPassword(pwd)) {
			ToastUtil.showShortToast(mActivity, "密码长度为6-20位,不含非法字符");
			return;
		}
		// Repeated taps while a request is pending fall through silently.
		if (isRequest == false) {
			ScreenShotUtils.shotScreen(mActivity, mPopupWindow.getContentView());
			// The payload is built from the raw edit-box text, not from the trimmed parameters.
			String jsonInfo = Utils.getJsonInfo("reg", mActivity,
					editusername.getText().toString(),
					editPwd.getText().toString(), configInfo);
			ProgressDialogUtil.startLoad(mActivity, "");
			// The Utils.toEncode result is URL-encoded with the single-argument URLEncoder.encode,
			// which uses the platform default charset.
			MarketAPI.registerOne(mActivity, this,
					URLEncoder.encode(Utils.toEncode(jsonInfo)));
			// The flag is set only after the request is handed off.
			isRequest = true;
		}
	}

	private void getResultCode(String json) {
		// Defaults to 0, so unparsable JSON or a missing "code" key ends up as REGISTER_ERROR.
		int code = 0;
		try {
			JSONObject jsobj = new JSONObject(json);
			code = jsobj.getInt("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Any code other than 0, 1 or -3 posts no message, so the user sees no toast; only the
		// progress dialog has closed.
		switch (code) {
		case 0:// 注册验证失败
			mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
			break;
		case 1:// 注册成功
			mHandler.sendMessage(mHandler.obtainMessage(REGISTER_SUCCESS));
			break;
		case -3:// 用户名存在
			mHandler.sendMessage(mHandler.obtainMessage(REGISTER_EXISTED));
			break;
		}
	}

	@Override
	public void onSuccess(int id, Object obj) {
		Utils.E("ACTION_REGISTER_ONE  " + id + "  obj  " + obj);
		switch (id) {
		// Only request id 14, the one sent by register, is handled. Replies with other ids leave
		// isRequest and the progress dialog untouched.
		case 14:
			isRequest = false;
			ProgressDialogUtil.stopLoad();
			// A null or empty body counts as a failed registration, as does any exception thrown
			// while decoding or parsing it.
			if (obj != null && obj.toString().length() > 0) {
				try {
					String json = Utils.jsonDecoder(obj.toString());
					Utils.E("ACTION_REGISTER_ONE  " + json);
					getResultCode(json);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
				}
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int id, int statusCode) {
		Utils.E("ACTION_REGISTER_ONE  " + id + "  statusCode  " + statusCode);
		switch (id) {
		case 14:
			// Any transport failure for this request clears the in-flight flag so the user can try
			// again, and reports a generic failure.
			isRequest = false;
			ProgressDialogUtil.stopLoad();
			mHandler.sendMessage(mHandler.obtainMessage(REGISTER_ERROR));
			break;
		default:
			break;
		}
	}

}
