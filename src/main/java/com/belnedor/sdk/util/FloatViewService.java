/*
 * Bound service whose binder hands clients this service object. Its show, hide and destroy calls
 * forward to the FloatView singleton, with the service as the context.
 */
package com.belnedor.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.belnedor.sdk.window.FloatView;

/**
 * 悬浮球服务：GMcenter 绑定后显示、隐藏、销毁悬浮球
 */
public class FloatViewService extends Service {
	private final IBinder mBinder = new FloatViewServiceBinder();

	public class FloatViewServiceBinder extends Binder {
		public FloatViewService getService() {
			// Returning the object directly works only for clients in the same process.
			return FloatViewService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void showFloat() {
		FloatView.getInstance(this).show();
	}

	public void hideFloat() {
		FloatView.getInstance(this).hide();
	}

	public void destroyFloat() {
		FloatView.getInstance(this).destroy();
	}
}
