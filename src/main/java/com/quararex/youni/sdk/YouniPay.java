/*
 * Starts a payment by first fetching switch settings from a remote list service on a background
 * task, then checking whether the wallet app those settings describe is installed. If it is
 * missing, a non-cancelable download page is shown and a package-added receiver waits for the
 * install, after which payment goes ahead; dismissing the page without an install reports
 * cancellation. Payment binds to the wallet's remote service, waits up to 30 seconds on a shared
 * lock for the binder, registers a callback and calls pay. Each outcome reaches the caller's
 * Handler as a Message carrying the caller's what code and a JSON string, and mPaying blocks
 * overlapping payments.
 */
package com.quararex.youni.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zaltedex.smc.sdk.http.SimpleHttpClient;

import org.json.JSONObject;

public class YouniPay {
	/** 
	 * false: official mode
	 * true: test mode
	 */
	private static boolean isTest = false;

	public static final String guideUrl = isTest ? "http://pay.example/face-pay-test/show-error"
			: "http://pay.example/face-pay/show-error";

	private static final String CHECK_VERSION_URL = "https://switch.pay.example/services/switch/list";
	private static final String TEST_CHECK_VERSION_URL = "https://temp.pay.example/services/switch/list";

	IYouniPayApi iYouniPayApi = null;
	/**
	 * Monitor shared by the waiting worker thread in performPay and onServiceConnected, which
	 * stores the binder and notifies under it.
	 */
	Integer lock = 0;
	private int myWhat;
	private Handler callback;

	private boolean isReceiverRegistered;
	private String jsonParams;
	private boolean installed;
	private DownloadWebPage downloadPage;
	private boolean mPaying;
	/**
	 * Id returned by registerCallback, needed to unregister in onComplete.
	 */
	private long registeredCallbackId;
	/**
	 * Cleared at the start of each performPay and set when the service drops, so the worker can
	 * tell the service died before pay was sent.
	 */
	private boolean serviceDisconnected;
	private Context mContext;

	public YouniPay(Context context) {
		mContext = context;
	}

	/**
	 * Nothing is returned here; the result arrives later on the handler. The arguments are kept in
	 * fields for the async chain, so a second call before the first finishes overwrites them.
	 */
	public void pay(String orderInfoJson, int what, Handler handler) {
		myWhat = what;
		callback = handler;
		jsonParams = orderInfoJson;

		// get version info
		getVersionInfo();
		
	}

	private void getVersionInfo() {
		CheckVersionTask task = new CheckVersionTask();
		// From Honeycomb on, the pool executor lets this check run beside other AsyncTasks instead
		// of queuing behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}

	}

	// with try-catch
	public class CheckVersionTask extends AsyncTask<Void, Void, Version> {
		@Override
		protected Version doInBackground(Void... params) {
			try {
				SimpleHttpClient httpClient = SimpleHttpClient.INSTANCE();
				Bundle b = new Bundle();
				b.putString("v", "0.01");
				b.putString("key", "sdp_sdk_jdw_ver_chk");
				b.putString("from", "sdp_sdk");

				String url = isTest ? TEST_CHECK_VERSION_URL : CHECK_VERSION_URL;
				// get response from http request
				String resp = (String) httpClient.sendGetMessage(
						url, b);

				JSONObject jasonObj = new JSONObject(resp);
				String resultCode = jasonObj.optString("resultCode");
				if (resultCode == null || resultCode.equals("0")) {
					jasonObj = jasonObj.optJSONObject("result");
					jasonObj = jasonObj.optJSONObject("sdp_sdk_jdw_ver_chk");

					Version v = new Version();
					v.setExpectedVersion(jasonObj.optInt("version"));
					v.setMsg(jasonObj.optString("msg"));
					v.setSha1(jasonObj.optString("sha1"));
					v.setPkg(jasonObj.optString("pkg"));
					v.setMd5(jasonObj.optString("md5"));
					v.setUrl(jasonObj.optString("url"));
					return v;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			// do nothing
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Version result) {
			super.onPostExecute(result);
			checkInstalledYouni(myWhat, callback, result);
		}
	}

	/**
	 * A null version sends the version-check failure message and stops; otherwise it either pays
	 * now or shows the download page.
	 */
	private void checkInstalledYouni(final int what, final Handler handler, final Version version) {
        if (version == null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = "{\"transStatus\":\"00\",\"msg\":\"检测版本失败\"}";
			handler.sendMessage(msg);
            return;
        }
        
        // Overrides the package name used by the install check and by the receiver's match.
        if (!TextUtils.isEmpty(version.pkg)) {
            YouniHelper.PKG_NAME = version.pkg;
        }

        YouniHelper downloader = YouniHelper.getInstance(mContext);
        
		if (!downloader.checkIsYouniInstalled(version, isTest)) {
			if (downloader.apkHelper != null) {
				ApkHelper.AppCheckResult result = downloader.apkHelper.appCheckResult;
			}

			// The flag stops a second registration of the same receiver.
			if (!isReceiverRegistered) {
				IntentFilter filter = new IntentFilter(
						Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				mContext.registerReceiver(mPackageInstallationListener, filter);
				isReceiverRegistered = true;
			}

			downloadPage = new DownloadWebPage(mContext);
			downloadPage.setCancelable(false);
			
			downloadPage.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (isReceiverRegistered) {
						mContext.unregisterReceiver(mPackageInstallationListener);
						isReceiverRegistered = false;
					}
					
					// installed is set by the receiver before it dismisses the page, so only a
					// dismissal without an install reports cancellation.
					if (!installed)
					{
						Message msg = new Message();
						msg.what = what;
						msg.obj = "{\"transStatus\":\"00\",\"msg\":\"用户已取消\"}";
						handler.sendMessage(msg);
					}
				}
			});
			downloadPage.show();
		} else {
			performPay(jsonParams);
		}
	}

	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the data string "package:" plus the package name, so installs of other apps
			// are ignored.
			if (TextUtils.equals(intent.getDataString(),
					"package:" + YouniHelper.PKG_NAME)) {
				try {
					if (jsonParams != null) {
						if (downloadPage != null) {
							try {
                                installed = true;
                                downloadPage.dismiss();
                            } catch (Exception e) {
                            }
						}
						performPay(jsonParams);
					}
				} finally {
					// Runs even if performPay throws, so the receiver is always unregistered after
					// a match.
					if (isReceiverRegistered) {
						mContext.unregisterReceiver(mPackageInstallationListener);
						isReceiverRegistered = false;
					}
				}
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				// Runs on the main thread; notify wakes the worker that is waiting in performPay.
				iYouniPayApi = IYouniPayApi.Stub.asInterface(service);
				lock.notify();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iYouniPayApi = null;
			serviceDisconnected = true;
			// Reports the wallet exiting only while a payment is in progress, then allows a new
			// one.
			if (mPaying) {
				Message msg = new Message();
				msg.what = myWhat;
				msg.obj = "{\"transStatus\":\"00\",\"msg\":\"有你客户端已退出\"}";
				callback.sendMessage(msg);
				mPaying = false;
			}
		}
	};

	private IBizCallback mCallback = new IBizCallback.Stub() {
		@Override
		public void onComplete(String paramString) throws RemoteException {
			Log.d("pay", "onComplete");
			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = paramString;
			callback.sendMessage(msg);
			mPaying = false;
			mContext.getApplicationContext().unbindService(serviceConnection);
			iYouniPayApi.unregisterCallback(registeredCallbackId);
			iYouniPayApi = null;
		}
	};

	public void performPay(final String orderInfoJson) {
		if (mPaying) {// Prevent duplicated pay.
			return;
		}
		mPaying = true;
		serviceDisconnected = false;
		Intent intent = new Intent();
		intent.setClassName("com.quararex.youni.wallet",
				"com.quararex.youni.sdk.PayService");
		// Binding through the application context keeps the connection from depending on one
		// activity's lifetime.
		mContext.getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		// A separate thread is needed because the wait below blocks for up to 30 seconds and the
		// remote calls are blocking.
		new Thread() {
			public void run() {
				try {
					synchronized (lock) {
						// Skips the wait if the binder already arrived; wait returns on notify or
						// timeout, and the null check after it tells which happened.
						if (iYouniPayApi == null) {
							lock.wait(30 * 1000);// timeout 30 s
						}
					}
					if (iYouniPayApi == null) {
						Message msg = new Message();
						msg.what = myWhat;
						msg.obj = "{\"transStatus\":\"00\",\"msg\":\"超时:无法呼出有你支付服务\"}";
						callback.sendMessage(msg);
						mPaying = false;
						mContext.getApplicationContext().unbindService(
								serviceConnection);
					} else {
						registeredCallbackId = iYouniPayApi
								.registerCallback(mCallback);
						if (!serviceDisconnected) { // 假如在registerCallback返回前，有你客户端就退出了，则应跳过支付接口的调用，不然会调到问题。
							iYouniPayApi.pay(orderInfoJson,
									mContext.getPackageName());
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	public static boolean isIsTest() {
		return isTest;
	}

	public static void setTEST(boolean isTest) {
		YouniPay.isTest = isTest;
	}
}
