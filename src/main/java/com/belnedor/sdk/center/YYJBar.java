/*
 * Shows a horizontal toolbar of icon buttons whose set depends on flags fetched from the server.
 * Each constructor starts a login-key request through MarketAPI with this view as the listener, so
 * the bar stays empty until onSuccess stores the response's flags in ConfigInfo and letternum and
 * posts message 200 to mHandle. The handler calls initParams, which builds the ordered code list,
 * and then initUI, which turns each code into a button with an icon. Clicking a feature button
 * calls the listener's changeBar and opens the matching page in the ToolBarWebPopWindowFloat
 * popup.
 */
package com.belnedor.sdk.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.ActionBarlistener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.ToolBarWebPopWindowFloat;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class YYJBar extends LinearLayout implements View.OnClickListener,
		ApiAsyncTask.ApiRequestListener {

	private Button button;
	/**
	 * When false the bar runs from "e" to "r", and when true from "r" to "e"; the two edge icons
	 * also change with it.
	 */
	private boolean isRight;
	private float scale;
	private Context mActivity;
	private ConfigInfo configInfo;
	private GMcenter gMcenter;
	private Button[] mButtons = null;
	private static final int[] mResID = {2131296322, 2131296323, 2131296324, 2131296325, 2131296321};
	/**
	 * Button codes in display order; static, so all instances share the most recently built list.
	 */
	private static String[] mStr = null;
	private ActionBarlistener mListener;
	private boolean isRequest;
	private List<String> list = new LinkedList<String>();
	private List<Button> listbtn = new LinkedList<Button>();

	/**
	 * Taken from the server response; above zero, the "m" button shows the manage_letter icon
	 * instead of manage.
	 */
	private int letternum = 0;
	/**
	 * Sends the request that fills ConfigInfo; until it succeeds the bar has no children.
	 */
	@SuppressLint("HandlerLeak")
	public YYJBar(Context activity, ActionBarlistener listener) {
		super(activity);
		mListener = listener;
		mActivity = activity;
		gMcenter = GMcenter.getInstance(mActivity);
		ScreenInfo.getInstance();
		scale = ScreenInfo.getScale(mActivity);
		configInfo = GMcenter.getConfigInfo();
		if (!isRequest) {
			MarketAPI.getLoginKey(mActivity, this, gMcenter.getUid() + "",
					GMcenter.getConfigInfo().getAPPID() + "", GMcenter
							.getConfigInfo().getCOOPID() + "");
			isRequest = true;
		}
	}

	/**
	 * Like the first constructor, but requests through getLoginKeyByBar and passes the side flag.
	 */
	@SuppressLint("HandlerLeak")
	public YYJBar(Context activity, ActionBarlistener listener, boolean isright) {
		super(activity);
		isRight = isright;
		mListener = listener;
		mActivity = activity;
		gMcenter = GMcenter.getInstance(mActivity);
		ScreenInfo.getInstance();
		scale = ScreenInfo.getScale(mActivity);
		configInfo = GMcenter.getConfigInfo();
		if (!isRequest) {
			MarketAPI.getLoginKeyByBar(mActivity, this, gMcenter.getUid() + "",
					isRight);
			isRequest = true;
		}
	}
	/**
	 * Rebuilds the codes from the ConfigInfo flags, with the two edge codes at the ends. For
	 * example, with isRight false and only MOREAPP and BBS set to 1, mStr becomes {"e", "a", "b",
	 * "r"}.
	 */
	private void initParams() {
		Utils.E("initParams" + isRight);
		// Clearing first keeps a repeated success response from appending a second set of codes.
		list.clear();
		listbtn.clear();
		if (!isRight) {
			list.add("e");
			// The listbtn entries only fix the array length, because initUI creates a new Button
			// for every slot.
			listbtn.add(button);
		} else {
			list.add("r");
			listbtn.add(button);
		}
		if (GMcenter.getConfigInfo().getMOREAPP() == 1) {
			list.add("a");
			listbtn.add(button);
		}
		if (GMcenter.getConfigInfo().getPLAYLOG() == 1) {
			list.add("p");
			listbtn.add(button);
		}
		if (GMcenter.getConfigInfo().getMANAGE() == 1) {
			list.add("m");
			listbtn.add(button);
		}
		if (GMcenter.getConfigInfo().getBBS() == 1) {
			list.add("b");
			listbtn.add(button);
		}
		if (GMcenter.getConfigInfo().getPACK() == 1) {
			list.add("ps");
			listbtn.add(button);
		}
		if (!isRight) {
			list.add("r");
			listbtn.add(button);
		} else {
			list.add("e");
			listbtn.add(button);
		}
		String[] result = {};
		mStr = list.toArray(result);
		mButtons = null;
		mButtons = listbtn.toArray(new Button[0]);
		Utils.E("BUTTONS:" + listbtn.size());
		initUI();
	}

	private void initUI() {
		this.removeAllViews();
		// Full width and 120 scaled pixels high, so a scale of 1.5 gives 180 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				(int) (120 * scale));
		this.setLayoutParams(params);
		this.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i] = new Button(mActivity);
			mButtons[i].setBackgroundColor(0);
			// The code is kept as the button text so that onClick can tell which button was
			// pressed.
			mButtons[i].setText(mStr[i]);
			mButtons[i].setTextSize(1);
			mButtons[i].setPadding(Utils.dip2px(mActivity, 10f), 0, 0, 0);
			mButtons[i].setGravity(Gravity.CENTER_VERTICAL);
			mButtons[i].setTextColor(Color.parseColor("#444444"));
			mButtons[i].setOnClickListener(this);
			// Feature buttons are 120 by 120 scaled and the edge codes are half as wide, so the
			// example bar spans 60 + 120 + 120 + 60 = 360 scaled units.
			if (mStr[i] != "r" && mStr[i] != "e") {
				mButtons[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (120 * scale), (int) (120 * scale)));
			} else {
				mButtons[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (60 * scale), (int) (120 * scale)));
			}
			String iconname = "";
			if (mStr[i] == "r" ) {
				if (!isRight) {
					iconname = "end";
				} else {
					iconname = "rightend";
				}
			} else if (mStr[i] == "b") {
				iconname = "bbs";
			} else if (mStr[i] == "a") {
				iconname = "moreapp";
			} else if (mStr[i] == "m") {
				if (letternum > 0) {
					iconname = "manage_letter";
				} else {
					iconname = "manage";
				}
			} else if (mStr[i] == "p") {
				iconname = "paylog";
			} else if (mStr[i] == "ps") {
				iconname = "pack";
			} else if (mStr[i] == "e") {
				if (!isRight) {
					iconname = "left";
				} else {
					iconname = "right";
				}
			}
			// A code with no mapping falls back to the logo icon.
			if (iconname == "") {
				iconname = "logo";
			}
			mButtons[i].setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_toolbaricon_"+iconname));
			this.addView(mButtons[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// The edge buttons "e" and "r" match no branch here and do nothing.
		final Button b = (Button) v;
		String btntxt = b.getText().toString();
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Utils.E("PopupWindow Close");
			}
		};
		if (btntxt.equals("b")) {
			mListener.changeBar(0);
			ToolBarWebPopWindowFloat instance = ToolBarWebPopWindowFloat.getInstance(mActivity);
			instance.setParam("bbs", onDismissListener);
		} else if (btntxt.equals("a")) {
			mListener.changeBar(0);
			ToolBarWebPopWindowFloat instance = ToolBarWebPopWindowFloat.getInstance(mActivity);
			instance.setParam("moreapp", onDismissListener);
		} else if (btntxt.equals("m")) {
			// The manage page needs a logged-in user; otherwise changeBar(0) is called and a toast
			// asks the user to log in first.
			if (gMcenter.getIsLogin() == 1) {
				mListener.changeBar(1);
				ToolBarWebPopWindowFloat instance = ToolBarWebPopWindowFloat.getInstance(mActivity);
				instance.setParam("manage", onDismissListener);
			} else {
				mListener.changeBar(0);
				ToastUtil.showShortToast(mActivity, "您还未登陆,请先登录");
			}
		} else if (btntxt.equals("p")) {
			mListener.changeBar(0);
			ToolBarWebPopWindowFloat instance = ToolBarWebPopWindowFloat.getInstance(mActivity);
			instance.setParam("pay_order", onDismissListener);
		} else if (btntxt.equals("ps")) {
			mListener.changeBar(0);
			ToolBarWebPopWindowFloat instance = ToolBarWebPopWindowFloat.getInstance(mActivity);
			instance.setParam("pack", onDismissListener);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				initParams();
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 0:
			// The flag is cleared before parsing, so it is reset even when the response is empty
			// or malformed.
			isRequest = false;
			if (obj != null && obj.toString().length() > 0) {
				try {
					// Each key read below must be present; a missing one throws, the catch prints
					// it, and message 200 is never sent, so the bar is not rebuilt.
					JSONObject object = new JSONObject(obj.toString());
					letternum = Utils.checkInt(object.get("letternum"));
					configInfo.setTHIRDSTATUS(object.getInt("thirdstatus"));
					configInfo.setBBS(Utils.checkInt(object.get("bbs")));
					configInfo.setMOREAPP(Utils.checkInt(object.get("moreapp")));
					configInfo.setMANAGE(Utils.checkInt(object.get("manage")));
					configInfo.setPLAYLOG(Utils.checkInt(object.get("paylog")));
					configInfo.setPACK(Utils.checkInt(object.get("pack")));
					configInfo.setQQ_APPID(Utils.checkEmpty(object
							.get("qq_appid")));
					configInfo.setQQ_APPSECRET(Utils.checkEmpty(object
							.get("qq_appsecret")));
					configInfo.setSINA_APPID(Utils.checkEmpty(object
							.get("sina_appid")));
					configInfo.setSINA_APPSECRET(Utils.checkEmpty(object
							.get("sina_appsecret")));
					// The flags are written before the message is sent because initParams reads
					// them back through GMcenter.getConfigInfo().
					Message m = new Message();
					m.what = 200;
					mHandle.sendMessage(m);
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
		case 0:
			// A failed request only clears the flag, and the bar keeps any buttons it already
			// shows.
			isRequest = false;
			break;

		default:
			break;
		}
	}
}
