/*
 * Builds and shows a centred PopupWindow with two screens: account management (current user,
 * change password, optional real-name security setting, logout or switch account) and a
 * change-password form. Switching screens dismisses the popup, sets mPopupWindow to null, then
 * calls showWindow with a cached view, so createPopWindow builds a fresh popup around that view;
 * windowType records which screen is up so the close button acts differently. The password form
 * checks its inputs locally, then sends a request through MarketAPI with this object as listener;
 * the pwdChange flag blocks further requests until onSuccess or onError clears it. Results are
 * posted to mHandler, which on success wipes the saved password and logs out.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.PropertiesInfo;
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
 * Acts as the request listener for the password change, so its onSuccess and onError callbacks
 * receive the server reply.
 */
public class ManagerAccountPopWindow implements ApiAsyncTask.ApiRequestListener {
	private Context mContext;
	/**
	 * Holds one popup at a time; callers set it to null before showing another screen, because
	 * createPopWindow only builds a new popup when this is null.
	 */
	private PopupWindow mPopupWindow;
	private GMcenter gMcenter;
	private PropertiesInfo propertiesInfo;
	private OnAccountManagerListener accountManagerListener;
	private float scale;
	/**
	 * Each screen view is built once and reused, since its child widgets are shared fields that
	 * can belong to only one parent.
	 */
	private View accountManagerView, changePasswordView;
	private int windowType = 0;// 0账号管理界面 1修改密码界面
	private TextView changepassword_currentuser, currentuser;
	private EditText changepassword_oldpassword,
			changepassword_neweditpassword1, changepassword_neweditpassword2;
	private Button changepassword_button;
	/**
	 * True while a password change request is in flight; requestChangePassword checks it, and
	 * onSuccess and onError clear it.
	 */
	private boolean pwdChange;
	/**
	 * Design size in units later multiplied by scale; with scale 1.5 the popup is 915 by 825
	 * pixels.
	 */
	private int designWidth = 610, designHeight = 550;

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			// Password changed: after the toast and dismissal, the saved password is removed for
			// the current account so the next login must use the new one.
			case 2001:
				ToastUtil.showShortToast(mContext, result);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				// 清除本地保存的当前账号密码后退出登录
				SharedPreferences sp = mContext.getSharedPreferences("abc",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = sp.edit();
				// Clears the single stored password under key "p" as well as the matching
				// per-account entries below.
				editor2.putString("p", "");
				int count = sp.getInt("userrnums", 0);
				// Walks the saved account slots 0 to userrnums minus 1; with userrnums 3 and the
				// current user in slot 1, only password_1 is blanked and the usernames stay.
				for (int index = 0; index < count; index++) {
					String username = sp.getString("username_" + index, null);
					if (username.equals(gMcenter.getUsername())) {
						editor2.putString("password_" + index, "");
					}
				}
				// commit writes synchronously, so the stored password is already gone by the time
				// logout runs.
				editor2.commit();
				gMcenter.logout();
				break;
			// Failure only shows the message; the popup stays open so the user can retry.
			case 2002:
				ToastUtil.showShortToast(mContext, result);
				break;
			}
		};
	};

	/**
	 * Wraps a what code and message text into a Message so the toast and any follow-up run through
	 * mHandler instead of on the caller's thread.
	 */
	protected void showToastTips(int paramInt, String tips) {
		Message localMessage = this.mHandler.obtainMessage();
		localMessage.what = paramInt;
		localMessage.obj = tips;
		this.mHandler.sendMessage(localMessage);
	}

	/**
	 * Creates the shared widgets first, because initUI and createChangePasswordUi add these same
	 * instances; then it builds the management screen and shows it at once.
	 */
	public ManagerAccountPopWindow(Context context,
			OnAccountManagerListener listener, OnDismissListener dismissListener) {
		this.mContext = context;
		this.gMcenter = GMcenter.getInstance(context);
		this.accountManagerListener = listener;
		scale = ScreenInfo.getInstance().getScale(mContext);
		currentuser = new TextView(mContext);
		changepassword_currentuser = new TextView(mContext);
		changepassword_oldpassword = new EditText(mContext);
		changepassword_neweditpassword1 = new EditText(mContext);
		changepassword_neweditpassword2 = new EditText(mContext);
		changepassword_button = new Button(mContext);
		if (propertiesInfo != null) {
			String user = propertiesInfo.username;
			currentuser.setText(user);
			changepassword_currentuser.setText(user);
		}
		accountManagerView = initUI();
		showWindow(accountManagerView);
	}

	/**
	 * Shows nothing when the context is not an Activity or the Activity is finishing; mPopupWindow
	 * is then left as it was, possibly null.
	 */
	private void showWindow(View view) {
		if ((mContext instanceof Activity)
				&& (!((Activity) mContext).isFinishing())) {
			createPopWindow(new TextView(mContext), view);
		}
	}

	/**
	 * When mPopupWindow already exists, its old content view is kept and only re-shown, so a
	 * screen switch needs a null popup to take the new view.
	 */
	private void createPopWindow(TextView v, View view) {
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view, (int) (designWidth * scale),
					(int) (designHeight * scale));
		}
		// Focusable so the password fields can take keyboard input; outside touches do not dismiss
		// it, so it closes only through its own controls.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the management screen; initUI runs only while accountManagerView is null, which keeps
	 * the shared currentuser view from being added to a second parent.
	 */
	private View initUI() {
		BasePopBackground layout = new BasePopBackground(mContext, scale, true,
				false, true, new PopWindowInterface() {

					@Override
					public void closewindow() {
						// With windowType 1 the close button returns to the management screen;
						// with 0 it dismisses the popup and leaves mPopupWindow set.
						if (windowType == 1) {// 修改密码界面
							backToAccountManagerState();
						} else {
							mPopupWindow.dismiss();
						}

					}

					@Override
					public void backbuttonclick() {
					}
				});
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutparams);

		// 标题部分的控件
		LayoutParams rParamsTitle = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout TitleLayout = new LinearLayout(mContext);
		TitleLayout.setLayoutParams(rParamsTitle);
		TitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Set after setLayoutParams, yet it still applies because the view holds this same
		// LayoutParams object and reads the margin at layout time.
		rParamsTitle.topMargin = (int) (50 * scale);
		TitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView titlemContentTextTip = new TextView(mContext);
		titlemContentTextTip.setTextColor(Color.WHITE);
		titlemContentTextTip.setText("帐号管理");
		titlemContentTextTip.getPaint().setFakeBoldText(true);
		titlemContentTextTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				35 * scale);
		TitleLayout.addView(titlemContentTextTip);

		LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout addSrgLayout = new LinearLayout(mContext);
		addSrgLayout.setLayoutParams(rParams);
		addSrgLayout.setOrientation(LinearLayout.VERTICAL);
		rParams.topMargin = (int) (138 * scale);
		addSrgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams usernameTextTipParam = new LinearLayout.LayoutParams(
				(int) (513 * scale), LayoutParams.WRAP_CONTENT);

		LinearLayout usernameTextTipLayout = new LinearLayout(mContext);
		usernameTextTipLayout.setLayoutParams(usernameTextTipParam);
		usernameTextTipLayout.setOrientation(LinearLayout.HORIZONTAL);
		usernameTextTipLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView usernameTextTip = new TextView(mContext);
		usernameTextTip.setTextColor(Color.parseColor("#047fef"));
		// The username is read from GMcenter once, when the view is built; later account changes
		// do not refresh this label.
		usernameTextTip.setText("当前账号:" + gMcenter.getUsername());
		usernameTextTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		usernameTextTipLayout.addView(usernameTextTip);

		// Appends the shared currentuser view, which is why the management view is cached and
		// never rebuilt while it exists.
		usernameTextTipLayout.addView(currentuser);
		addSrgLayout.addView(usernameTextTipLayout);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		param.topMargin = (int) (20 * scale);

		// 修改密码布局
		LinearLayout changePasswordLayout = new LinearLayout(mContext);
		changePasswordLayout.setLayoutParams(param);
		changePasswordLayout.setOrientation(LinearLayout.HORIZONTAL);
		changePasswordLayout.setGravity(Gravity.CENTER_VERTICAL);
		changePasswordLayout
				.setBackgroundResource(MResource.getIdByName(mContext,
						"drawable", "game_sdk_inputbox2"));

		LinearLayout.LayoutParams changePasswordTextParma = new LinearLayout.LayoutParams(
				(int) (460 * scale), LayoutParams.WRAP_CONTENT);

		TextView changePasswordText = new TextView(mContext);
		changePasswordText.setTextColor(Color.WHITE);
		changePasswordText.setLayoutParams(changePasswordTextParma);
		changePasswordText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		changePasswordText.setPadding((int) (12 * scale), 0, 0, 0);
		changePasswordText.setText("修改密码");

		LinearLayout.LayoutParams changePasswordIconParma = new LinearLayout.LayoutParams(
				(int) (24 * scale), (int) (41 * scale));

		Button changePasswordIcon = new Button(mContext);
		changePasswordIcon.setLayoutParams(changePasswordIconParma);
		changePasswordIcon.setBackgroundResource(MResource.getIdByName(
				mContext, "drawable", "game_sdk_rightarrow"));

		changePasswordLayout.addView(changePasswordText);
		changePasswordLayout.addView(changePasswordIcon);
		// Opens the password form: the form is built on first use only, then the current popup is
		// dismissed and cleared so showWindow wraps the form in a new popup.
		changePasswordLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				windowType = 1;
				if (changePasswordView == null) {
					changePasswordView = createChangePasswordUi();
				}
				mPopupWindow.dismiss();
				// Without this reset createPopWindow would re-show the old popup with the
				// management view still inside.
				mPopupWindow = null;
				showWindow(changePasswordView);
			}
		});
		addSrgLayout.addView(changePasswordLayout);

		LinearLayout.LayoutParams paramrName = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		paramrName.topMargin = (int) (15 * scale);

		LinearLayout realNameLayout = new LinearLayout(mContext);
		realNameLayout.setLayoutParams(paramrName);
		realNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		realNameLayout.setGravity(Gravity.CENTER_VERTICAL);
		realNameLayout
				.setBackgroundResource(MResource.getIdByName(mContext,
						"drawable", "game_sdk_inputbox2"));
		LinearLayout.LayoutParams realnameTextParma = new LinearLayout.LayoutParams(
				(int) (460 * scale), LayoutParams.WRAP_CONTENT);

		TextView realNameText = new TextView(mContext);
		realNameText.setTextColor(Color.WHITE);
		realNameText.setLayoutParams(realnameTextParma);
		realNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		realNameText.setPadding((int) (12 * scale), 0, 0, 0);
		realNameText.setText("账号实名安全设置");

		LinearLayout.LayoutParams realNameIconParma = new LinearLayout.LayoutParams(
				(int) (24 * scale), (int) (41 * scale));

		Button realNameIcon = new Button(mContext);
		realNameIcon.setLayoutParams(realNameIconParma);
		realNameIcon.setBackgroundResource(MResource.getIdByName(mContext,
				"drawable", "game_sdk_rightarrow"));

		realNameLayout.addView(realNameText);
		realNameLayout.addView(realNameIcon);
		// Hands over to the security settings popup; this popup is dismissed but not cleared, and
		// when the settings popup closes, backToAccountManagerState clears it and shows a fresh
		// one.
		realNameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				new AccountSecutitySettingPopWindow(mContext,
						accountManagerListener, new OnDismissListener() {

							@Override
							public void onDismiss() {
								backToAccountManagerState();
							}
						});
			}
		});
		/**
		 * ISCHECK 为 1 时不显示实名化功能
		 */
		if (GMcenter.getConfigInfo().getISCHECK() != 1) {
			// 添加实名化布局
			addSrgLayout.addView(realNameLayout);
		}
		// Logout or switch button row; it is always added, whatever the ISCHECK value.
		LinearLayout.LayoutParams paramUser = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		paramUser.topMargin = (int) (27 * scale);

		LinearLayout changeUserLayout = new LinearLayout(mContext);
		changeUserLayout.setLayoutParams(paramUser);
		changeUserLayout.setOrientation(LinearLayout.VERTICAL);
		changeUserLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams paramUserButton = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		Button changeUserButton = new Button(mContext);
		changeUserButton.setLayoutParams(paramUserButton);
		changeUserButton.setPadding(0, 0, 0, 0);
		changeUserButton.setGravity(Gravity.CENTER);
		changeUserButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * scale);
		changeUserButton.setBackgroundResource(MResource.getIdByName(mContext,
				"drawable", "game_sdk_inputbox2"));
		changeUserButton.setTextColor(mContext.getResources().getColorStateList(
				MResource.getIdByName(mContext, "drawable",
						"game_sdk_white_base")));
		// Logout is not immediate: the button only opens a confirmation dialog.
		changeUserButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutAlertDialog();
			}
		});
		changeUserButton.getPaint().setFakeBoldText(true);
		changeUserButton.setText("注销/切换帐号");
		changeUserLayout.addView(changeUserButton);
		addSrgLayout.addView(changeUserLayout);
		layout.addView(TitleLayout);
		layout.addView(addSrgLayout);
		return layout;
	}

	/**
	 * Resets windowType, rebuilds the management view only when missing, removes any current popup
	 * whether or not it is showing, and shows the management screen in a new popup.
	 */
	protected void backToAccountManagerState() {
		windowType = 0;
		if (accountManagerView == null) {
			accountManagerView = initUI();
		}
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		showWindow(accountManagerView);

	}

	/**
	 * 修改密码
	 * */
	protected void requestChangePassword() {
		// Inputs are trimmed, so a password of spaces counts as empty; the checks run in order and
		// only the first failing one shows a toast, for example a non-empty old password with
		// mismatched new entries reaches only the third message.
		final String oldpwd = changepassword_oldpassword.getText().toString()
				.trim();
		final String newpwd = changepassword_neweditpassword1.getText()
				.toString().trim();
		final String confirmPwd = changepassword_neweditpassword2.getText()
				.toString().trim();
		if (TextUtils.isEmpty(oldpwd)) {
			ToastUtil.showShortToast(mContext, "原始密码不能为空");
		} else if (!ToolsUtil.checkPassword(newpwd)) {
			ToastUtil.showShortToast(mContext, "新密码不能为空");
		} else if (!newpwd.equals(confirmPwd)) {
			ToastUtil.showShortToast(mContext, "输入的两次密码不一致");
		} else {
			// Further taps on Save while a request is pending do nothing, and no toast says so.
			if (!pwdChange) {
				MarketAPI.pwdChange(mContext, this,
						GMcenter.getConfigInfo().getAPPID() + "", oldpwd,
						newpwd, confirmPwd, gMcenter.getSid());
				// Set after the call, so a request that calls back at once would be followed by
				// this flag going true and staying true.
				pwdChange = true;
			}

		}
	}

	/**
	 * Builds the password form; its close button removes the popup entirely, while its back button
	 * rebuilds the management view if needed and shows it in a new popup.
	 */
	protected View createChangePasswordUi() {
		BasePopBackground layout = new BasePopBackground(mContext, scale, true,
				true, true, new PopWindowInterface() {

					@Override
					public void closewindow() {
						if (mPopupWindow != null) {
							if (mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}
							mPopupWindow = null;
						}

					}

					@Override
					public void backbuttonclick() {
						if (accountManagerView == null) {
							accountManagerView = initUI();
						}
						if (mPopupWindow != null) {
							if (mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}
							mPopupWindow = null;
						}
						showWindow(accountManagerView);
					}
				});
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutparams);
		LayoutParams rParamsTitle = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout TitleLayout = new LinearLayout(mContext);
		TitleLayout.setLayoutParams(rParamsTitle);
		TitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		rParamsTitle.topMargin = (int) (50 * scale);
		TitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView titlemContentTextTip = new TextView(mContext);
		titlemContentTextTip.setTextColor(Color.WHITE);
		titlemContentTextTip.setText("修改密码");
		titlemContentTextTip.getPaint().setFakeBoldText(true);
		titlemContentTextTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				35 * scale);
		TitleLayout.addView(titlemContentTextTip);

		LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout inputPwdLayout = new LinearLayout(mContext);
		inputPwdLayout.setLayoutParams(rParams);
		inputPwdLayout.setOrientation(LinearLayout.VERTICAL);
		rParams.topMargin = (int) (120 * scale);
		inputPwdLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams usernameTextTipParam = new LinearLayout.LayoutParams(
				(int) (513 * scale), LayoutParams.WRAP_CONTENT);

		LinearLayout usernameTextTipLayout = new LinearLayout(mContext);
		usernameTextTipLayout.setLayoutParams(usernameTextTipParam);
		usernameTextTipLayout.setOrientation(LinearLayout.HORIZONTAL);
		usernameTextTipLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView usernameTextTip = new TextView(mContext);
		usernameTextTip.setTextColor(Color.parseColor("#047fef"));
		usernameTextTip.setText("当前账号:" + gMcenter.getUsername());
		usernameTextTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		// Styled here rather than in the constructor because this field only appears on the
		// password form.
		changepassword_currentuser.setTextColor(Color.parseColor("#047fef"));
		changepassword_currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		usernameTextTipLayout.addView(usernameTextTip);
		usernameTextTipLayout.addView(changepassword_currentuser);
		inputPwdLayout.addView(usernameTextTipLayout);

		LinearLayout.LayoutParams oldPwdTextParam = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		oldPwdTextParam.topMargin = (int) (20 * scale);
		changepassword_oldpassword.setHint("请输入原密码");
		changepassword_oldpassword.setLayoutParams(oldPwdTextParam);
		changepassword_oldpassword.setSingleLine(true);
		changepassword_oldpassword.setInputType(129);
		changepassword_oldpassword.setTextColor(MResource.getIdByName(mContext,
				"color", "game_sdk_black"));
		changepassword_oldpassword.setBackgroundResource(MResource
				.getIdByName(mContext, "drawable", "game_sdk_inputbox"));
		changepassword_oldpassword.setGravity(Gravity.CENTER_VERTICAL);
		changepassword_oldpassword.setPadding((int) (10 * scale), 0, 0, 0);
		changepassword_oldpassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		inputPwdLayout.addView(changepassword_oldpassword);

		LinearLayout.LayoutParams newPwdTextOneParam = new LinearLayout.LayoutParams(
				(int) (506 * scale), (int) (66 * scale));
		newPwdTextOneParam.topMargin = (int) (15 * scale);
		changepassword_neweditpassword1.setHint("请输入新密码");
		changepassword_neweditpassword1.setLayoutParams(newPwdTextOneParam);
		changepassword_neweditpassword1.setSingleLine(true);
		changepassword_neweditpassword1.setInputType(129);
		changepassword_neweditpassword1.setGravity(Gravity.CENTER_VERTICAL);
		changepassword_neweditpassword1.setPadding((int) (10 * scale), 0, 0, 0);
		changepassword_neweditpassword1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		changepassword_neweditpassword1.setTextColor(MResource.getIdByName(
				mContext, "color", "game_sdk_black"));
		changepassword_neweditpassword1.setBackgroundResource(MResource
				.getIdByName(mContext, "drawable", "game_sdk_inputbox"));
		inputPwdLayout.addView(changepassword_neweditpassword1);

		changepassword_neweditpassword2.setHint("请确认新密码");
		// Reuses the same LayoutParams object as the first new-password field, so both share one
		// size and top margin and a change to one affects both.
		changepassword_neweditpassword2.setLayoutParams(newPwdTextOneParam);
		changepassword_neweditpassword2.setSingleLine(true);
		changepassword_neweditpassword2.setInputType(129);
		changepassword_neweditpassword2.setGravity(Gravity.CENTER_VERTICAL);
		changepassword_neweditpassword2.setPadding((int) (10 * scale), 0, 0, 0);
		changepassword_neweditpassword2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				26 * scale);
		changepassword_neweditpassword2.setTextColor(MResource.getIdByName(
				mContext, "color", "game_sdk_black"));
		changepassword_neweditpassword2.setBackgroundResource(MResource
				.getIdByName(mContext, "drawable", "game_sdk_inputbox"));
		inputPwdLayout.addView(changepassword_neweditpassword2);

		LinearLayout.LayoutParams changePwdButtonParam = new LinearLayout.LayoutParams(
				(int) (513 * scale), (int) (65 * scale));
		changePwdButtonParam.topMargin = (int) (35 * scale);
		changepassword_button.setLayoutParams(changePwdButtonParam);
		changepassword_button.setGravity(Gravity.CENTER);
		changepassword_button.setPadding(0, 0, 0, 0);
		changepassword_button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * scale);
		changepassword_button.setTextColor(mContext.getResources()
				.getColorStateList(
						MResource.getIdByName(mContext, "drawable",
								"game_sdk_white_base")));
		changepassword_button.setText("保存");
		changepassword_button.setBackgroundResource(MResource.getIdByName(
				mContext, "drawable", "game_sdk_inputbox2"));
		// Save only starts requestChangePassword; the outcome arrives later in onSuccess or
		// onError.
		changepassword_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestChangePassword();
			}
		});
		inputPwdLayout.addView(changepassword_button);
		layout.addView(TitleLayout);
		layout.addView(inputPwdLayout);
		return layout;
	}

	/**
	 * Builds a confirm dialog; cancel does nothing, while OK marks the user as logged out,
	 * dismisses this popup and calls logout, without clearing any saved password as the 2001
	 * handler does.
	 */
	private void showLogoutAlertDialog() {
		final AlertDialogPopWindow logutAlertDialog = new AlertDialogPopWindow(
				mContext);
		logutAlertDialog.setTitle("注销账号");
		logutAlertDialog.setMessage("注销当前登陆可以切换账号,确认要注销吗？");
		logutAlertDialog.setOnClickListener(new AlertDialogPopWindow.DialogClickListener() {

			@Override
			public void ClickOk() {
				gMcenter.setIsLogin(0);
				mPopupWindow.dismiss();
				gMcenter.logout();
			}

			@Override
			public void ClickCancel() {
			}
		});
		logutAlertDialog.show();
	}

	/**
	 * Handles only request code 13 and ignores every other code; the reply text is decoded with
	 * Utils.jsonDecoder and its code field picks the message, where 1 gives 2001 and any other
	 * value gives 2002.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		if (requestCode == 13) {
			// Cleared before parsing, so an empty reply, a null decode result or a JSON error
			// still allows a new attempt, though those cases show no toast.
			this.pwdChange = false;
			if (result != null && result.toString().length() > 0) {
				try {
					String res = Utils.jsonDecoder(result.toString());
					if (res != null) {
						JSONObject json = new JSONObject(res);
						if (json.getInt("code") == 1) {
							showToastTips(2001,
									"密码修改成功,请重新登录");
						} else {
							showToastTips(2002, "密码修改失败");
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * A request error only clears the pending flag for code 13; the user sees no message and can
	 * press Save again.
	 */
	@Override
	public void onError(int requestCode, int errorCode) {
		if (requestCode == 13) {
			this.pwdChange = false;
		}
	}

}
