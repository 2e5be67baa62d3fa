/*
 * Builds a square popup tool panel with four labeled tiles and a close button, and shows it over
 * the activity. setContext stores the activity, gets the GMcenter instance, reads the screen scale
 * and builds the view tree once through initUI; scale and windoeView are set only there, so it has
 * to run before show(). show() wraps that view in a PopupWindow made on the first call and reused
 * after that. The account tile reads the login flag from GMcenter and either opens
 * ManagerAccountPopWindow, whose dismissal also closes this panel, or closes the panel and asks
 * GMcenter to check login.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.OnAccountManagerListener;
import com.belnedor.sdk.listener.OnLoginListener;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.UiPublicFunctions;
import com.belnedor.sdk.util.Utils;

/**
 * 工具面板
 */
public final class ToolBarPopWindow implements PopupWindow.OnDismissListener{
	private GMcenter gMcenter;
	private Activity mActivity;
	/**
	 * 判断开关状态
	 */
	private boolean isTempHide = false;
	private View windoeView = null;
	private PopupWindow mPopupWindow;
	private PopupWindow.OnDismissListener onDismissListener;
	private ImageView imageAccountManage;//帐号管理
	private ImageView imageMore;//更多游戏
	private ImageView imagePlayerArea;//论坛专区
	private ImageView imageSearchMoney;//充值查询
	/**
	 * Multiplier from ScreenInfo.getScale applied to every pixel size and margin below, so the
	 * whole panel scales together; with scale 1.5 the 508 px panel becomes (int)(508 * 1.5) = 762
	 * px.
	 */
	private float scale;
	public void setContext(Activity context){
		mActivity = context;
		gMcenter = GMcenter.getInstance(mActivity);
		// Any exception while building is only logged through Utils.E, so a failure leaves
		// windoeView as it was before, which is null on the first call.
		try {
			scale = ScreenInfo.getScale(context);
			// The four ImageViews must exist before initUI runs, because initUI sets their params
			// and backgrounds and adds them to the tiles.
			imageAccountManage=new ImageView(context);
			imageMore=new ImageView(context);
			imagePlayerArea=new ImageView(context);
			imageSearchMoney=new ImageView(context);
			windoeView = initUI();
		}catch (Exception e) {
			Utils.E(e.toString());
		}
	}

	/**
	 * Places every child in the RelativeLayout by left and top margins alone, with no relative
	 * rules, so each position is a fixed offset inside the 508 x 508 scaled panel. The four 120 x
	 * 150 tiles sit at left 75 or 322 and top 70 or 270; the right column ends at 322 + 120 = 442
	 * and the bottom row at 270 + 150 = 420, both inside 508.
	 */
	private View initUI(){
		RelativeLayout layout = new RelativeLayout(mActivity);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The drawable id is looked up by name at runtime through MResource, so the resource has
		// to exist under this exact name in the host app.
		layout.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_background_toolbar"));

		//UI布局
		/********************** 论坛专区 ************************/
		RelativeLayout.LayoutParams  paras = new LayoutParams((int) (120 * scale) , (int) (150 * scale));
		
		LinearLayout View = new LinearLayout(mActivity);
		View.setLayoutParams(paras);
		View.setOrientation(LinearLayout.VERTICAL);
		View.setGravity(Gravity.CENTER_HORIZONTAL);

		paras.leftMargin = (int) (75 * scale);
		paras.topMargin = (int) (70 * scale);
		// The same params instance is also set on imageMore below, so changing it resizes both
		// images.
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (103 * scale),(int)(99 * scale));
		imagePlayerArea.setLayoutParams(imgParams);
		imagePlayerArea.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_bbs"));
		View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		TextView Text = new TextView(mActivity);
		Text.setPadding(0, 0, 0, 0);
		Text.setTextColor(Color.WHITE);
		Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		Text.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		Text.setText("游戏专区");

		View.addView(imagePlayerArea);
		View.addView(Text);
		
		/******************* 更多游戏 ******************************/
		RelativeLayout.LayoutParams  paras2 = new LayoutParams((int) (120 * scale) , (int) (150 * scale));
		LinearLayout View1 = new LinearLayout(mActivity);
		View1.setLayoutParams(paras2);
		View1.setOrientation(LinearLayout.VERTICAL);
		View1.setGravity(Gravity.CENTER_HORIZONTAL);

		paras2.leftMargin = (int) (75 * scale);
		paras2.topMargin = (int) (270 * scale);
		imageMore.setLayoutParams(imgParams);
		imageMore.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_moreapp"));
		View1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the network is down the tap only shows a short toast and returns.
				boolean isConnected=UiPublicFunctions.isNetworkConnected(mActivity);
				if(!isConnected){
				 //弹出没网提示
					ToastUtil.showShortToast(mActivity, "网络不通,请检查你的网络！");
					return;
				} 	
				 
			}
		});
		
		TextView Text1 = new TextView(mActivity);
		Text1.setPadding(0, 0, 0, 0);
		Text1.setTextColor(Color.WHITE);
		Text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		Text1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		Text1.setText("更多游戏");

		View1.addView(imageMore);
		View1.addView(Text1);
		
		/********************** 帐号管理 ************************/
		RelativeLayout.LayoutParams  paras3 = new LayoutParams((int) (120 * scale), (int) (150 * scale));
		LinearLayout View2 = new LinearLayout(mActivity);
		View2.setLayoutParams(paras3);
		View2.setOrientation(LinearLayout.VERTICAL);
		View2.setGravity(Gravity.CENTER_HORIZONTAL);

		paras3.leftMargin = (int) (322 * scale);
		paras3.topMargin = (int) (70 * scale);
		// A new 99 x 103 params instance replaces the earlier one and is shared by the account and
		// recharge-query images, leaving the first two images at 103 x 99.
		imgParams = new LinearLayout.LayoutParams((int) (99 * scale),(int)(103 * scale));
		imageAccountManage.setLayoutParams(imgParams);
		imageAccountManage.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_user"));
		View2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 弹出帐号管理
				if (gMcenter.getIsLogin() == 1) {
					// The dismiss listener passed here closes this panel when the account window
					// is dismissed, so both go away together.
					showAccountManage(new OnAccountManagerListener() {
						@Override
						public void OnSettingComplete(int code) {}
						@Override
						public void OnLogout() {}
					}, new OnLoginListener() {
						@Override
						public void OnLoginFailed() {}
						@Override
						public void OnLoginCancel() {}
						@Override
						public void OnLoginComplete(String userId, String token, String extra) {}
					}, new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if (mPopupWindow != null)
								mPopupWindow.dismiss();
						}
					});
				} else {
					// Closes the panel, if it has been created, before the toast and the login
					// check.
					if (mPopupWindow != null)
						mPopupWindow.dismiss();
					ToastUtil.showShortToast(mActivity, "未登录");
					gMcenter.checkLogin();
				}
			}
		});
		
		TextView Text2 = new TextView(mActivity);
		Text2.setPadding(0, 0, 0, 0);
		Text2.setTextColor(Color.WHITE);
		Text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		Text2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		Text2.setText("帐号管理");

		View2.addView(imageAccountManage);
		View2.addView(Text2);
		
		/***************************** 充值查询 ************************************/
		RelativeLayout.LayoutParams  paras4 = new LayoutParams((int) (120 * scale) , (int) (150 * scale));
		LinearLayout View3 = new LinearLayout(mActivity);
		View3.setLayoutParams(paras4);
		View3.setOrientation(LinearLayout.VERTICAL);
		View3.setGravity(Gravity.CENTER_HORIZONTAL);

		paras4.leftMargin = (int) (322 * scale);
		paras4.topMargin = (int) (270 * scale);
		imageSearchMoney.setLayoutParams(imgParams);
		imageSearchMoney.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_payorder"));
		View3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		TextView Text3 = new TextView(mActivity);
		Text3.setPadding(0, 0, 0, 0);
		Text3.setTextColor(Color.WHITE);
		Text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * scale);
		Text3.setGravity(Gravity.CENTER_HORIZONTAL);
		Text3.setText("充值查询");

		View3.addView(imageSearchMoney);
		View3.addView(Text3);
		
		/******************************** 关闭 *****************************************/
			
		RelativeLayout.LayoutParams  paras5 = new LayoutParams((int) (100 * scale) , (int) (103 * scale));
		Button closeButton = new Button(mActivity);
		closeButton.setLayoutParams(paras5);
		paras5.leftMargin = (int) (203 * scale);
		paras5.topMargin = (int) (203 * scale);
		closeButton.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_bg"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on show() having created mPopupWindow, since the button is only visible
				// inside that window.
				mPopupWindow.dismiss();
			}
		});
		/********************************************************************************/

		layout.addView(View);
		layout.addView(View1);
		layout.addView(View2);
		layout.addView(View3);
		layout.addView(closeButton);

		return layout;

	}
	
	//显示界面
	public PopupWindow show(){
		// The window is built only once; later calls show the existing window again if it is not
		// showing.
		if (mPopupWindow == null) {
			// The window is as large as the 508-unit grid the margins in initUI are laid out on,
			// scaled the same way.
			mPopupWindow = new PopupWindow(windoeView, (int) (508 * scale), (int) (508 * scale));
			// Focusable plus outside-touchable, with the background drawable set below, lets a
			// touch outside the panel dismiss it.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The animation style is also looked up by name through MResource.
			mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity, "style", "game_sdk_MyAnim"));
			mPopupWindow.update();
		}

		// mActivity is declared as Activity, so the instanceof test is false only when it is null,
		// that is, when setContext has not run.
		if (!mPopupWindow.isShowing() && mActivity instanceof Activity) {
			// Skips showing while the activity is finishing, so no window is attached to an
			// activity that is going away.
			if (!mActivity.isFinishing()) {
				TextView textView = new TextView(mActivity);
				// Gravity.CENTER with zero offsets centers the panel on the screen.
				mPopupWindow.showAtLocation(textView, Gravity.CENTER, 0, 0);
			}
		}
		// Returns the same instance on every call, even when nothing was shown because it was
		// already showing or the activity was finishing.
		return mPopupWindow;
	}
	
	/**
	 * Builds a new ManagerAccountPopWindow from the activity, the account listener and the dismiss
	 * listener; the instance is not kept in a field.
	 */
	private void showAccountManage(OnAccountManagerListener OnAccountManagerListener, OnLoginListener OnLoginListener, PopupWindow.OnDismissListener mOnDismissListener) {
		new ManagerAccountPopWindow(mActivity, OnAccountManagerListener, mOnDismissListener);
	}

	@Override
	public void onDismiss() {}
}
