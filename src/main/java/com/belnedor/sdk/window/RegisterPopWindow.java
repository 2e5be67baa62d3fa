/*
 * Builds and shows a centered registration popup whose sizes are design pixels multiplied by a
 * screen scale, checks the entered account and two passwords, and sends one registration request
 * at a time. The constructor creates the input views and shows the window at once. The button
 * feeds register, which submits through MarketAPI with this object as the listener. onSuccess
 * decodes the reply, and getResultCode turns its numeric code into a Handler message, so the
 * success and name-taken paths run through the handler. The register flag is shared state that
 * blocks repeat submissions until onSuccess or onError clears it for request code 16.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.base.info.GameInfo;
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
import com.belnedor.sdk.util.ScreenInfo;
import com.obviza.ppsdk.utils.ScreenShotUtils;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 账号注册弹窗
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class RegisterPopWindow implements ApiAsyncTask.ApiRequestListener {

	// Owning activity; every view, toast, resource lookup and preferences call goes through it.
	private Activity mActivity;

	private PopupWindow mPopupWindow;
	// Multiplier from ScreenInfo applied to every design-pixel size; at 1.5 a 72-pixel field
	// becomes 108 pixels tall.
	private float scale;

	// Created in the constructor before initUI runs, so the layout, the click listener and the
	// handler all read the same instances.
	private EditText editusername;
	private EditText editpassword1;
	private EditText editpassword2;
	private Button button;

	// True while a registration request is outstanding; register sends nothing while it is set,
	// and replies for request 16 clear it.
	private boolean register;

	private ArrayList<String> recommendNames = new ArrayList<String>();

	// Design size of the popup; createPopWindow multiplies each by scale and truncates, so a scale
	// of 1.5 gives 1122 by 870.
	private int designWidth = 748;
	private int designHeight = 580;

	private GameInfo gameInfo = new GameInfo();

	private GMcenter gMcenter;

	// Kept only to hand on to LoginPopWindow after a successful registration.
	private LoginListener ls;

	// The config and listener are stored before showWindow runs because the request and success
	// paths read them later.
	public RegisterPopWindow(Activity ac, LoginListener l, ConfigInfo info) {
		mActivity = ac;
		configInfo = info;
		gMcenter = GMcenter.getInstance(mActivity);
		ls=l;
		ScreenInfo screenInfo = ScreenInfo.getInstance();
		scale = screenInfo.getScale(mActivity);

		editusername = new EditText(mActivity);
		editpassword1 = new EditText(mActivity);
		editpassword2 = new EditText(mActivity);
		button = new Button(mActivity);
		showWindow();
	}

	private void showWindow() {
		// The instanceof test fails only when mActivity is null; in that case, or while the
		// activity is finishing, no popup is built and mPopupWindow stays null.
		if (!(mActivity instanceof Activity) || mActivity.isFinishing()) {
			return;
		}
		// The new TextView only serves as the parent view for showAtLocation; CENTER gravity with
		// zero offsets centers the popup.
		TextView view = new TextView(mActivity);
		createPopWindow(view);
	}

	/**
	 * 创建居中显示的注册弹框
	 */
	private void createPopWindow(TextView v) {
		// Content and size are built only on the first call; later calls reuse the window and just
		// reapply the settings below.
		if (mPopupWindow == null) {
			View contentView = initUI();
			int width = (int) (designWidth * scale);
			int height = (int) (designHeight * scale);
			mPopupWindow = new PopupWindow(contentView, width, height);
		}
		// Focus is required for the EditTexts to receive keyboard input, and ADJUST_RESIZE lets
		// the window shrink when the soft keyboard opens.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity, "style", "game_sdk_MyAnim"));
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private View initUI() {
		// The close callback only dismisses the popup; the back callback also has GMcenter run
		// checkLogin.
		BasePopBackground background = new BasePopBackground(mActivity, scale, true, true, false, new PopWindowInterface() {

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
		// 580 equals designHeight, so the background fills the popup's scaled height.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (580 * scale));
		background.setLayoutParams(params1);

		// 弹窗标题
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayout = new LinearLayout(mActivity);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The title sits 48 design pixels from the top, and the input column starts at 144, below
		// it.
		titleLayoutParams.topMargin = (int) (48 * scale);

		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView title = new TextView(mActivity);
		title.setTextColor(Color.WHITE);
		title.setText("手机注册");
		title.getPaint().setFakeBoldText(true);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
		titleLayout.addView(title);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout allinputlayout = new LinearLayout(mActivity);
		allinputlayout.setLayoutParams(relParams);
		allinputlayout.setOrientation(LinearLayout.VERTICAL);
		relParams.topMargin = (int) (144 * scale);
		allinputlayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 输入框布局
		LinearLayout.LayoutParams inputboxLayoutParams1 = new LinearLayout.LayoutParams((int) (660 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView textUserRead = new TextView(mActivity);
		textUserRead.setLayoutParams(inputboxLayoutParams1);
		textUserRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
		textUserRead.setText("");
		textUserRead.setTextColor(Color.rgb(200, 0, 0));

		// 单行输入框-用户名
		LinearLayout.LayoutParams inputboxLayoutParams = new LinearLayout.LayoutParams((int) (660 * scale), (int) (72 * scale));
		editusername.setHint("请输入用户名");
		editusername.setLayoutParams(inputboxLayoutParams);
		editusername.setSingleLine(true);
		editusername.setGravity(Gravity.CENTER_VERTICAL);
		editusername.setPadding((int) (24 * scale), 0, 0, 0);
		editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		// MResource resolves resource ids at runtime from a type and a name.
		int black = MResource.getIdByName(mActivity, "color", "game_sdk_black");
		editusername.setTextColor(black);
		int inputbox = MResource.getIdByName(mActivity, "drawable", "game_sdk_inputbox");
		editusername.setBackgroundResource(inputbox);

		allinputlayout.addView(editusername);

		// 输入框布局
		LinearLayout.LayoutParams inputboxLayoutParams3 = new LinearLayout.LayoutParams((int) (660 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
		// A red label that starts empty and sits between the username and password fields.
		TextView textPwdRead = new TextView(mActivity);
		textPwdRead.setLayoutParams(inputboxLayoutParams3);
		textPwdRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		textPwdRead.setText("");
		textPwdRead.setTextColor(Color.rgb(200, 0, 0));
		allinputlayout.addView(textPwdRead);
		// 单行输入框-密码与确认密码
		LinearLayout.LayoutParams inputboxlayoutParams = new LinearLayout.LayoutParams((int) (660 * scale), (int) (72 * scale));
		inputboxlayoutParams.topMargin = (int) (5 * scale);
		editpassword1.setHint("请输入密码");
		editpassword1.setLayoutParams(inputboxlayoutParams);
		editpassword1.setSingleLine(true);
		editpassword1.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		editpassword1.setGravity(Gravity.CENTER_VERTICAL);
		editpassword1.setPadding((int) (24 * scale), 0, 0, 0);
		editpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		editpassword1.setTextColor(black);
		editpassword1.setBackgroundResource(inputbox);
		allinputlayout.addView(editpassword1);
		editpassword2.setHint("请确认密码");
		// Both password fields share one LayoutParams object, so each gets the same 5-pixel top
		// margin.
		editpassword2.setLayoutParams(inputboxlayoutParams);
		editpassword2.setSingleLine(true);
		editpassword2.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		editpassword2.setGravity(Gravity.CENTER_VERTICAL);
		editpassword2.setPadding((int) (24 * scale), 0, 0, 0);
		editpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		editpassword2.setTextColor(black);
		editpassword2.setBackgroundResource(inputbox);
		allinputlayout.addView(editpassword2);

		LinearLayout.LayoutParams textPwdconfirmlayoutParams = new LinearLayout.LayoutParams((int) (660 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
		// A red label that starts empty and sits between the confirm field and the button.
		TextView textPwdconfirmRead = new TextView(mActivity);
		textPwdconfirmRead.setLayoutParams(textPwdconfirmlayoutParams);
		textPwdconfirmRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22 * scale);
		textPwdconfirmRead.setText("");
		textPwdconfirmRead.setTextColor(Color.rgb(200, 0, 0));
		allinputlayout.addView(textPwdconfirmRead);

		LinearLayout.LayoutParams readtextlayoutParams = new LinearLayout.LayoutParams((int) (660 * scale), (int) (72 * scale));
		readtextlayoutParams.topMargin = (int) (10 * scale);
		button.setLayoutParams(readtextlayoutParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		button.setTextColor(Color.WHITE);
		button.setText("注册");
		int inputboxStyleId = MResource.getIdByName(mActivity, "drawable", "game_sdk_inputbox2");
		button.setBackgroundResource(inputboxStyleId);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inputs are trimmed before validation, so surrounding spaces do not count toward
				// the length rules.
				register(editusername.getText().toString().trim(), editpassword1.getText().toString().trim(), editpassword2.getText().toString().trim());
			}
		});
		allinputlayout.addView(button);

		background.addView(titleLayout);
		background.addView(allinputlayout);

		return background;
	}

	// Checks run in order and stop at the first failure with a toast: account format, password
	// format, then equality; "abc123", "pass12", "pass13" pass the first two and stop on the
	// mismatch.
	private void register(String username, String password1, String password2) {
		if (!ToolsUtil.checkAccount(username)) {
			ToastUtil.showShortToast(mActivity, "账号为6-20位中/英文+数字,不能是纯数字");
			return;
		} else if (!ToolsUtil.checkPassword(password1)) {
			ToastUtil.showShortToast(mActivity, "密码长度为6-20位,不含非法字符");
			return;
		} else if (!password1.equals(password2)) {
			ToastUtil.showShortToast(mActivity, "输入的两次密码不一致");
			return;
		} else {
			if (!register) {
				// Captures the popup's content view through ScreenShotUtils before the request is
				// sent.
				ScreenShotUtils.shotScreen(mActivity, mPopupWindow.getContentView());
				// The "reg" JSON from Utils.getJsonInfo is passed through Utils.toEncode and then
				// URL-encoded before sending; the reply comes back to onSuccess or onError with
				// request code 16.
				MarketAPI.register(mActivity, this, URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("reg", mActivity,
						editusername.getText().toString(), editpassword1.getText().toString(),configInfo))));
				// Set right after the call is issued, so extra taps before a reply do nothing.
				register = true;
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// 16: 注册请求
		if (requestCode == 16) {
			// Cleared on any reply for request 16, including a null or empty one, so the user can
			// try again.
			register = false;
			if (result != null) {
				if (result.toString().length() > 0) {
					try {
						String resultInfo;
						try {
							// Any exception from decoding or from getResultCode is printed, and
							// the reply is dropped with no message to the user.
							resultInfo = Utils.jsonDecoder(result.toString());
							getResultCode(resultInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} finally {
					}
				}
			}
		}
	}

	private void getResultCode(String resultInfo) {
		// Fallback that no case matches, so an unreadable reply produces no action.
		int code = 233;
		try {
			JSONObject jsonObject = new JSONObject(resultInfo);
			code = jsonObject.getInt("code");
			// If this key is missing, the exception comes after code is already set, so the switch
			// still acts on the code.
			jsonObject.getString("sessionid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Code 1 posts message 0 (success), and -3 posts message 1 (name taken); every other code
		// is ignored without feedback.
		switch (code) {
			case 1:
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				break;
			case -3:
				Message msg2 = new Message();
				msg2.what = 1;
				mHandler.sendMessage(msg2);
				break;
			default:
				break;
		}

	}

	// A no-argument Handler binds to the looper of the thread that builds this object, and
	// handleMessage runs the view work on that thread.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					ToastUtil.showShortToast(mActivity, "注册成功");
					mPopupWindow.dismiss();

						// The registration events fire only when the username is non-empty;
						// RangerUtils gets a fixed tag rather than the name.
						if (!TextUtil.isEmpty(editusername.getText().toString())) {
							Log.e("DWTDAD", "TDAD Register success");
							TDADUtils.onRegister(editusername.getText().toString());
							UMUtils.onRegister(editusername.getText().toString());
							ReYunUtils.onRegister(editusername.getText().toString());
							RangerUtils.onRegister("quickregist");
						}
						// Writes the username and password under "u" and "p" in the private
						// preferences file "abc", using a synchronous commit.
						SharedPreferences resultmsg3 = mActivity.getSharedPreferences("abc", mActivity.MODE_PRIVATE);
						SharedPreferences.Editor editor2 = resultmsg3.edit();
						editor2.putString("u", editusername.getText().toString());
						editor2.putString("p", editpassword1.getText().toString());
						editor2.commit();
						// Opens the login popup with the new credentials and passes on the same
						// listener and config.
						new LoginPopWindow(mActivity, true,editusername.getText().toString(),editpassword1.getText().toString(),ls,configInfo);
					break;
				case 1:
					ToastUtil.showShortToast(mActivity, "用户名已经存在");
					break;
				default:
					break;
			}
		}
	};

	private void changeToResult(String content) {

	}

	@Override
	public void onError(int requestCode, int errorCode) {
		// Only the registration request clears the flag; an error shows no message to the user.
		if (requestCode == 16) {
			register = false;
		}
	}

	// Set in the constructor, used to build the request body, and passed on to LoginPopWindow.
	private ConfigInfo configInfo;

}
