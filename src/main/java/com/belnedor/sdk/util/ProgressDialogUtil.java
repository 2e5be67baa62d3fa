/*
 * Shows at most one full-screen loading dialog, with a rotating image and optional text, from
 * static fields that every caller shares. startLoad, UpdateMsg and stopLoad only post messages to
 * a handler on the main looper. The dialog is therefore built, changed and closed on the main
 * thread, in the order the calls were made. startLoad also stores the context that init later
 * reads. A new start closes any open dialog first, and a stop clears both dialog and title so that
 * later updates are ignored.
 */
package com.belnedor.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.sdk.center.MResource;

public class ProgressDialogUtil {

	private static Context context = null;
	private static final int START_DIALOG = 0;
	private static final int UPDATE_DIALOG = 1;
	private static final int STOP_DIALOG = 2;
	private static AlertDialog dialog = null;
	private static TextView title;
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_DIALOG:
				String msg2 = (String) msg.obj;
				// Null or empty text is replaced by the default loading label, so init always gets
				// text and shows the title.
				if (TextUtil.isEmpty(msg2)) {
					msg2 = "加载中...";
				}
				if (dialog != null) {
					// 立即关闭旧弹窗，避免排队的关闭消息关掉新弹窗
					handleMessage(obtainMessage(STOP_DIALOG));
				}
				init(msg2);
				// These run after init and override its setCanceledOnTouchOutside(false), so a
				// dialog from startLoad closes on an outside touch or a back press. If init
				// returned early, dialog is null and both calls do nothing.
				isTouchDismiss(true);
				openCancelable(true);

				
				break;
			case UPDATE_DIALOG:
				String updatemsg = (String) msg.obj;
				// title is null whenever no dialog is open, so an update without a dialog is
				// dropped. A visible title with empty text is hidden; a hidden title with text is
				// set and shown; a hidden title with empty text stays hidden.
				if (title == null) {
					break;
				}
				if (title.getVisibility() == View.VISIBLE) {
					if (TextUtil.isEmpty(updatemsg)) {
						title.setVisibility(View.GONE);
					} else {
						title.setText(updatemsg);
					}
				} else {
					if (!TextUtil.isEmpty(updatemsg)) {
						title.setText(updatemsg);
						title.setVisibility(View.VISIBLE);
					}
				}
				break;
			case STOP_DIALOG:
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
					title = null;
				}
				break;
			}
		}
	};

	
	/**
	 * 初始化弹窗
	 */
	@SuppressLint("InflateParams")
	private static void init(String str) {
		// Without a context from startLoad, no dialog is created and dialog stays null.
		if(context==null){
			return;
		}
		View messageDialog = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout","game_sdk_progress_dialog"), null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Activity 上下文使用普通应用窗口，无需系统窗口类型
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
		try {
			dialog.show();
		} catch (Exception e2) {
		}
		ImageView animato = (ImageView) messageDialog.findViewById(MResource.getIdByName(context, "id","game_sdk_loading_animato"));
		title = (TextView) messageDialog.findViewById(MResource.getIdByName(context, "id","game_sdk_loading_title"));
		View loadgroup = messageDialog.findViewById(MResource.getIdByName(context, "id","game_sdk_loading_group"));
		if (TextUtil.isEmpty(str)) {
			title.setVisibility(View.GONE);
			loadgroup.setBackgroundColor(MResource.getIdByName(context, "",""));
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(str);
		}
		animato.startAnimation(AnimationUtils.loadAnimation(context,MResource.getIdByName(context, "anim","game_sdk_loading_rotate")));
		try {
			 Window window = dialog.getWindow();
		     WindowManager.LayoutParams params = window.getAttributes();
		     params.width = WindowManager.LayoutParams.MATCH_PARENT;
		     params.height = WindowManager.LayoutParams.MATCH_PARENT;
		     params.gravity = Gravity.CENTER;
		     window.setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The content view is set only after show(), so it replaces the window content the
		// AlertDialog set up while showing.
		dialog.getWindow().setContentView(messageDialog);
	}

	/**
	 * 加载中，可带文字
	 */
	public static void startLoad(Context context,String msg) {
		ProgressDialogUtil.context = context;
		Message handmsg = new Message();
		handmsg.what = START_DIALOG;
		handmsg.obj = msg;
		handler.sendMessage(handmsg);
	}

	public static void UpdateMsg(String msg) {
		Message handmsg = new Message();
		handmsg.what = UPDATE_DIALOG;
		handmsg.obj = msg;
		handler.sendMessage(handmsg);
	}

	/**
	 * 打开或关闭返回键
	 */
	public static void openCancelable(boolean isopne) {
		// Runs at once, not through the handler. Called right after startLoad, it acts on the old
		// dialog or on none, because START_DIALOG has not run yet, and START_DIALOG then sets
		// cancelable to true anyway.
		if (dialog != null) {
			dialog.setCancelable(isopne);
		}
	}

	/**
	 * 点击弹窗外部是否关闭
	 */
	public static void isTouchDismiss(boolean isopne) {
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(isopne);
		}
	}

	/**
	 * 关闭弹框
	 */
	public static void stopLoad() {
		handler.sendEmptyMessage(STOP_DIALOG);
	}


}
