/*
 * Shows a modal confirm popup with a title, a message and OK/Cancel buttons, laid out in code and
 * sized from ScreenInfo.getScale. Callers set the title, the message and a DialogClickListener,
 * then call show. show builds the PopupWindow on first use and reuses it afterwards, so the two
 * TextViews made in the constructor stay in one layout for the object's whole life. Each button
 * dismisses the popup and then calls the matching listener method, so the listener has to be set
 * before any click.
 */
package com.belnedor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.ScreenInfo;

public class AlertDialogPopWindow {

	private Context mContext;
	
	/**
	 * Computed once in the constructor; every pixel size below is a base value times this factor,
	 * e.g. 1.5 turns the 660x580 window into 990x870.
	 */
	private float scale;
	private PopupWindow mPopupWindow;
	/**
	 * Created in the constructor so that setTitle and setMessage work both before and after show;
	 * later calls change the text already on screen.
	 */
	private TextView textTitle, textMssage;
	private DialogClickListener onClickListener;

	public AlertDialogPopWindow(Context context) {
		mContext = context;
		textTitle = new TextView(mContext);
		textMssage = new TextView(mContext);
		scale = ScreenInfo.getScale(context);
	}

	public void setTitle(String text) {
		textTitle.setText(text);
	}

	public void setMessage(String mssage) {
		textMssage.setText(mssage);
	}

	public void setOnClickListener(DialogClickListener con) {
		onClickListener = con;
	}

	public void show() {
		// For a context that is not an Activity, or an Activity that is finishing, nothing is
		// shown and nothing is reported.
		if (mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing()) {
				createPopWindow(new TextView(mContext));
			}
		}
	}

	private void createPopWindow(TextView textView) {
		// initUI runs only once because the title and message views can have only one parent;
		// building a second layout around them would throw IllegalStateException.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(initUI(), (int) (660f * scale),
					(int) (580f * scale));
		}

		// These settings are applied again on every show, and update pushes them to a window that
		// may already exist.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.update();
		// Centered on screen, with a new TextView from the context passed as the parent view.
		mPopupWindow.showAtLocation(textView, Gravity.CENTER, 0, 0);
	}

	private View initUI() {
		RelativeLayout.LayoutParams mLayoutParams;
		LinearLayout.LayoutParams mLinearLayoutParams;
		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
		mRelativeLayout.setBackgroundResource(MResource.getIdByName(mContext,
				"drawable", "game_sdk_dlgbackup"));
		mLayoutParams = new RelativeLayout.LayoutParams(

		ViewGroup.LayoutParams.MATCH_PARENT,

		ViewGroup.LayoutParams.MATCH_PARENT);
		mRelativeLayout.setLayoutParams(mLayoutParams);

		/** 标题Label */
		mLayoutParams = new RelativeLayout.LayoutParams(

		ViewGroup.LayoutParams.MATCH_PARENT,

		ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setLayoutParams(mLayoutParams);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Rows are placed by top margins inside the RelativeLayout, with no layout rules: title at
		// 48, message at 144 and buttons at 280 base pixels, each scaled.
		mLayoutParams.topMargin = (int) (scale * 48f);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textTitle.getPaint().setFakeBoldText(true);
		textTitle.setTextColor(Color.rgb(255, 255, 255));
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (48f * scale));
		mLinearLayout.addView(textTitle);

		/** 内容信息 */
		mLayoutParams = new RelativeLayout.LayoutParams(

		ViewGroup.LayoutParams.MATCH_PARENT,

		ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout mLinearLayout1 = new LinearLayout(mContext);
		mLinearLayout1.setLayoutParams(mLayoutParams);
		mLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutParams.topMargin = (int) (scale * 144f);
		mLinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		textMssage.setTextColor(Color.WHITE);		
		textMssage.setPadding((int) (24f * scale), 0, (int) (24f * scale), 0);
		textMssage.setGravity(Gravity.CENTER);
		textMssage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36f * scale));
		mLinearLayout1.addView(textMssage);

		/** 按钮Label */
		mLayoutParams = new RelativeLayout.LayoutParams(

		ViewGroup.LayoutParams.MATCH_PARENT,

		ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout mLinearLayout2 = new LinearLayout(mContext);
		mLinearLayout2.setLayoutParams(mLayoutParams);
		mLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutParams.topMargin = (int) (scale * 280f);
		mLinearLayout2.setGravity(Gravity.CENTER);
		/** 确定按钮 */
		mLinearLayoutParams = new LinearLayout.LayoutParams(
		
				ViewGroup.LayoutParams.WRAP_CONTENT,
		
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout mLinearLayout3 = new LinearLayout(mContext);
		mLinearLayout3.setLayoutParams(mLinearLayoutParams);
		mLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout3.setGravity(Gravity.CENTER_HORIZONTAL);

		// Both buttons share these 180x70 base-pixel params, while their two wrappers share
		// mLinearLayoutParams.
		LinearLayout.LayoutParams mLinearLayoutParams1 = new LinearLayout.LayoutParams(
				(int) (180f * scale), (int) (70f * scale));
		Button buttonOK = new Button(mContext);
		buttonOK.setLayoutParams(mLinearLayoutParams1);
		buttonOK.setTextColor(mContext.getResources().getColorStateList(
				MResource.getIdByName(mContext, "drawable",
						"game_sdk_white_base")));
		buttonOK.setPadding(0, 0, 0, 0);
		buttonOK.setGravity(Gravity.CENTER);
		buttonOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36f * scale));
		buttonOK.setText("确定");
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is closed first, then ClickOk is called on the listener given to
				// setOnClickListener.
				mPopupWindow.dismiss();
				onClickListener.ClickOk();
			}
		});
		mLinearLayout3.addView(buttonOK);

		/** 取消按钮 */
		LinearLayout mLinearLayout4 = new LinearLayout(mContext);
		mLinearLayout4.setLayoutParams(mLinearLayoutParams);
		mLinearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout4.setGravity(Gravity.CENTER_HORIZONTAL);
		Button buttonCancel = new Button(mContext);
		buttonCancel.setLayoutParams(mLinearLayoutParams1);
		buttonCancel.setTextColor(mContext.getResources().getColorStateList(
				MResource.getIdByName(mContext, "drawable",
						"game_sdk_white_base")));
		buttonCancel.setPadding(0, 0, 0, 0);
		buttonCancel.setGravity(Gravity.CENTER);
		buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (36f * scale));
		buttonCancel.setText("取消");
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same order as OK: dismiss, then ClickCancel.
				mPopupWindow.dismiss();
				onClickListener.ClickCancel();
			}
		});
		mLinearLayout4.addView(buttonCancel);

		// Both wrappers go into one horizontal row centered by gravity, with OK to the left of
		// Cancel.
		mLinearLayout2.addView(mLinearLayout3);
		mLinearLayout2.addView(mLinearLayout4);

		mRelativeLayout.addView(mLinearLayout);
		mRelativeLayout.addView(mLinearLayout1);
		mRelativeLayout.addView(mLinearLayout2);

		return mRelativeLayout;
	}

	/**
	 * One method of this pair runs for each button click, after the popup has been dismissed.
	 */
	public interface DialogClickListener {
		/** 确定 */
		public void ClickOk();

		/** 取消 */
		public void ClickCancel();
	}
}
