/*
 * Shows a dialog that downloads a file from mDownloadURL on a worker thread, shows its progress,
 * and when done opens the file with the package installer. ProgressThread does the network and
 * file work and reports only through mHandler, so all view updates run on the thread that built
 * the dialog. Timeouts and I/O failures become messages that show a notice and, after 3 seconds,
 * start a new attempt by clicking mRetryBtn. mIsPrevThreadExit is shared by both threads so that a
 * new worker is started only after the previous one has finished.
 */
package com.gardatec.android.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadDialog extends Dialog {

	protected Context mContext;

	private static final int M = 1048576;// 2的20次方
	private static final int K = 1024;// 2的10次方
	private static final int RETRY_TIMES = 7;// 重试次数，最多重试7次

	protected static final int INIT_PROGRESS = 0x00000000;// 下载前初始化进度条
	protected static final int DOWNLOAD_PROGRESS = 0x00000001;// 下载进度
	protected static final int MSG_SOCKET_TIMEOUT = 0x00000003;// read超时，正在重试
	protected static final int MSG_RETRY_DOWNLOAD = 0x00000004;// retry，再次发起下载
	protected static final int MSG_IO_EXCEPTION = 0x00000005;// io异常
	protected static final int MSG_SOCKET_EXCEPTION = 0x0000006;// socket异常

	private ProgressBar mProgress;
	private TextView mProgressPercent, mProgressNumber;
	private Button mRetryBtn, mCancelBtn;
	private TextView mDowloadHint, mDownloadResult;
	private LinearLayout mDownloadInfoLayout;// 下载进度信息布局：下载百分比 50%、文件大小 10M/20M

	protected Thread mDownloadThread;
	protected String mFilePath;
	protected String mDownloadURL;
	protected String mFileDir;

	/**
	 * Held in units of mSizeUnit (KB or MB) rather than bytes, so it can be shown directly with
	 * mSizeUnitString.
	 */
	private double mFileTotalSize;// 文件总大小
	private double mDownloadedSize;// 已下载大小
	private int mSizeUnit = K;// 文件单位，B
	/**
	 * Last whole percent shown; the views are redrawn only when the integer percent changes.
	 */
	private int mPrevPercent = 0;
	private String mSizeUnitString;// 文件单位，B
	/**
	 * Counts down on each MSG_RETRY_DOWNLOAD and is put back to RETRY_TIMES once all attempts have
	 * failed.
	 */
	protected int mRetryDownloadTimes = RETRY_TIMES;// 重试下载的次数
	private final NumberFormat mPercentNumberFormat = NumberFormat
			.getPercentInstance();// 返回百分比的实例
	private final DecimalFormat mMyDecimalFormat = new DecimalFormat("###.##");// 保留两位小数

	/**
	 * Set false only by the retry button when it starts a worker, and set true in the worker's
	 * finally block.
	 */
	protected boolean mIsPrevThreadExit = true;// hanler 处理消息时，前一个线程是否已经退出了，防止重复创建下载线程

	/**
	 * 公共 Handler
	 */
	Handler mHandler = new Handler() {

		// The no-argument Handler binds to the looper of the thread that constructs the dialog, so
		// construct it on the UI thread for these view calls to be valid.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_PROGRESS:
				// 下载初始化
				int fileSize = msg.arg1;
				// arg1 carries the byte count the worker settled on, which may be a fallback size
				// when the server gives no length.
				setFileTotalSize(fileSize);
				if (null != msg.obj)
					mFilePath = (String) msg.obj;
				mDowloadHint.setText("正在下载，请稍候...");
				break;

			case DOWNLOAD_PROGRESS:
				// 下载进度显示处理

				int downloadSize = msg.arg1;
				setDownloadProgress(downloadSize);
				break;

			case MSG_SOCKET_TIMEOUT:
				mDownloadInfoLayout.setVisibility(View.GONE);
				mDownloadResult.setVisibility(View.VISIBLE);
				mDownloadResult.setText("网络连接超时，正在重试...");

				// The 3 s delay normally gives the failed worker time to reach its finally block
				// and set mIsPrevThreadExit; if it is still false, performClick does nothing.
				mHandler.sendEmptyMessageDelayed(MSG_RETRY_DOWNLOAD,
						3 * 1000// 每次重试3秒后
				);
				break;
			case MSG_RETRY_DOWNLOAD:

				// 重试下载
				mRetryDownloadTimes--;
				if (mRetryDownloadTimes > 0) {
					mDowloadHint.setText("正在获取下载文件大小，请稍候...");
					// Goes through the retry button's listener, so automatic and manual retries
					// share one restart path.
					mRetryBtn.performClick();
				} else {
					mDowloadHint.setVisibility(View.GONE);
					mProgress.setVisibility(View.GONE);
					mDownloadInfoLayout.setVisibility(View.GONE);

					mDownloadResult.setVisibility(View.VISIBLE);
					mDownloadResult.setText("很抱歉下载失败，请检查网络后重新下载。");

					// reset retry times
					mRetryDownloadTimes = RETRY_TIMES;
				}

				break;
			case MSG_IO_EXCEPTION:// 下载异常，重试下载
				mDownloadInfoLayout.setVisibility(View.GONE);
				mDownloadResult.setVisibility(View.VISIBLE);
				mDownloadResult.setText("下载出现异常，正在重试...");

				mHandler.sendEmptyMessageDelayed(MSG_RETRY_DOWNLOAD,
						3 * 1000// 每次重试3秒后
				);
				break;
			case MSG_SOCKET_EXCEPTION:// 下载异常，重试下载
				mDownloadInfoLayout.setVisibility(View.GONE);
				mDownloadResult.setVisibility(View.VISIBLE);
				mDownloadResult.setText("网络连接超时，正在重试...");

				mHandler.sendEmptyMessageDelayed(MSG_RETRY_DOWNLOAD,
						3 * 1000// 每次重试3秒后
				);
				break;
			}
		}
	};

	public DownloadDialog(Context context) {
		super(context);
	}

	public DownloadDialog(Context context, String downloadURL) {
		super(context);
		mDownloadURL = downloadURL;
	}

	public DownloadDialog(Context context, String downloadURL, String fileDir) {
		super(context);
		mDownloadURL = downloadURL;
		mFileDir = fileDir;
		Log.d("DownloadDialog", "mFileDir = " + fileDir);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题

		LinearLayout layout_all = new LinearLayout(getContext());
		layout_all.setOrientation(LinearLayout.VERTICAL);

		layout_all.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		mDowloadHint = new TextView(getContext());
		mDowloadHint.setPadding(10, 10, 0, 0);
		mDowloadHint.setText("正在获取下载文件大小，请稍候...");
		layout_all.addView(mDowloadHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		/* Progress bar */
		mProgress = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		// Progress is always a whole percent from 0 to 100, as computed in setDownloadProgress.
		mProgress.setIndeterminate(false);
		mProgress.setMax(100);
		mProgress.setPadding(10, 0, 10, 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		lp.gravity = Gravity.CENTER;

		mProgress.setLayoutParams(lp);
		layout_all.addView(mProgress);

		mDownloadInfoLayout = new LinearLayout(getContext());
		mProgressPercent = new TextView(getContext());
		mProgressPercent.setPadding(10, 0, 0, 0);
		mProgressPercent.setText("0%");
		mDownloadInfoLayout.addView(mProgressPercent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		mProgressNumber = new TextView(getContext());
		LinearLayout.LayoutParams lp_progress_number = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_progress_number.setMargins(50, 0, 0, 0);
		mDownloadInfoLayout.addView(mProgressNumber, lp_progress_number);
		// Reuses lp, which gives the info row the same top margin and centred gravity as the
		// progress bar.
		layout_all.addView(mDownloadInfoLayout, lp);

		mDownloadResult = new TextView(getContext());
		mDownloadResult.setText("很抱歉下载失败，请检查网络后重新下载");

		LinearLayout.LayoutParams lp_result = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_result.setMargins(20, 10, 0, 0);

		mDownloadResult.setVisibility(View.GONE);
		layout_all.addView(mDownloadResult, lp_result);

		LinearLayout button_layout = new LinearLayout(getContext());
		button_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		button_layout.setPadding(10, 10, 10, 5);

		mRetryBtn = new Button(getContext());
		mRetryBtn.setText("重新下载");
		mRetryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ignores clicks while a worker is still running, so two threads never write the
				// same file at once.
				if (mIsPrevThreadExit) {

					mDownloadResult.setVisibility(View.GONE);
					mDowloadHint.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.VISIBLE);
					mDownloadInfoLayout.setVisibility(View.VISIBLE);

					mDowloadHint.setText("正在获取下载文件大小，请稍候...");
					mProgress.setProgress(0);
					mProgressPercent.setText("0%");
					mProgressNumber.setText("");

					// interrupt the current thread
					mDownloadThread.interrupt();
					mIsPrevThreadExit = false;

					mDownloadThread = new ProgressThread(mContext, mHandler,
							mDownloadURL);
					mDownloadThread.start();
				}
			}
		});

		mCancelBtn = new Button(getContext());
		mCancelBtn.setText("取消");
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 真正的中断正在运行的线程
				mDownloadThread.interrupt();
				cancel();
			}
		});

		LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		lp_btn.gravity = Gravity.CENTER;
		button_layout.addView(mRetryBtn, lp_btn);
		button_layout.addView(mCancelBtn, lp_btn);

		layout_all.addView(button_layout);

		this.setContentView(layout_all);

		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// mContext is set only here and is passed to every later ProgressThread.
		mContext = getContext();
		mDownloadThread = new ProgressThread(mContext, mHandler, mDownloadURL);
		mDownloadThread.start();
	}

	/**
	 * set file total size
	 * 
	 * @param max
	 *            byte
	 */
	public void setFileTotalSize(double max) {
		// Strictly greater: exactly 1048576 bytes shows as 1024 KB, while 5,000,000 bytes becomes
		// MB with a total of about 4.77.
		if (max > M) {
			mSizeUnit = M;
			mSizeUnitString = "MB";
		} else {
			mSizeUnit = K;
			mSizeUnitString = "KB";
		}
		mFileTotalSize = max / mSizeUnit;
	}

	/**
	 * <li>set download progress
	 * 
	 * @param progress
	 *            byte
	 */
	public void setDownloadProgress(double progress) {

		// Example with a total of 4.77 MB: 2,500,000 bytes gives 2.38 MB, a ratio of 0.5, so the
		// bar is set to 50 and the text shows 50%.
		mDownloadedSize = progress / mSizeUnit;

		double precent = mDownloadedSize / mFileTotalSize;
		if (mPrevPercent != (int) (precent * 100)) {
			mProgress.setProgress((int) (precent * 100));
			mProgressNumber.setText(mMyDecimalFormat.format(mDownloadedSize)
					+ mSizeUnitString + "/"
					+ mMyDecimalFormat.format(mFileTotalSize) + mSizeUnitString);
			mProgressPercent.setText(mPercentNumberFormat.format(precent));
			mPrevPercent = (int) (precent * 100);
		}

		// if download finished, then install the apk
		if (mPrevPercent == 100) {

			// Makes the file readable by other users, which the installer started next needs when
			// the file is in this app's cache directory.
			chmod("644", mFilePath);

			File appFile = new File(mFilePath);
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setDataAndType(Uri.fromFile(appFile),
					"application/vnd.android.package-archive");
			getContext().startActivity(intent);

			// Dismissed rather than cancelled, so this path does not interrupt the worker, which
			// has already sent its last message by then.
			dismiss();

		}
	}

	/**
	 * Linux modify file authority
	 * 
	 * @param permission
	 * @param path
	 */
	public void chmod(String permission, String path) {
		try {
			String[] command = { "chmod", permission, path };
			Runtime runtime = Runtime.getRuntime();
			Process pr = runtime.exec(command);
			// Waits for chmod to finish so the permission is in place before the caller builds the
			// install intent; failures are only printed.
			pr.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <li>check if sdcard has enough space
	 * 
	 * @param fileSize
	 *            byte
	 * @return boolean
	 */
	public boolean isEnoughSpaceInSDcard(long fileSize) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			long avaliableSize = 0;
			String storageDirectory = null;

			storageDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			try {
				StatFs stat = new StatFs(storageDirectory);
				// Both factors are widened to long before multiplying, so large volumes do not
				// overflow int.
				avaliableSize = ((long) stat.getAvailableBlocks())
						* ((long) stat.getBlockSize());
			} catch (RuntimeException ex) {
				// StatFs can throw on a bad path, and that case counts as not enough space, as
				// does unmounted storage.
				return false;
			}

			// Strict comparison: available space equal to fileSize returns false.
			if (avaliableSize > fileSize)
				return true;

			return false;
		}

		return false;
	}

	/**
	 * Downloads the file and reports progress to the handler.
	 */
	private class ProgressThread extends Thread {

		Context mContext;
		Handler mHandler;
		String mUrl;
		/**
		 * Used only as the first fallback when the response has no content length; a value of zero
		 * or less falls through to defaultSize.
		 */
		int mTotalFileSize;
		Proxy mProxy = null;

		/**
		 * Used as the size when neither the server nor mTotalFileSize gives one, so the percent
		 * math never divides by zero.
		 */
		final int defaultSize = 2 * M + 300;
		final int connectTimeout = 30 * 1000;
		final int readTimeout = 30 * 1000;

		/**
		 * With a 1 KB read buffer, a progress message goes out about every second read rather than
		 * on each one.
		 */
		final int mMinThreshold = 2 * K;

		ProgressThread(Context ctx, Handler handler, String url) {
			mContext = ctx;
			mHandler = handler;
			mUrl = url;
		}

		/**
		 * Uses the system default HTTP proxy only when Wi-Fi is off or has no IP address; any
		 * error while querying Wi-Fi leaves isWifi false.
		 */
		private void detectProxy() {

			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();

			boolean isWifi = false;
			try {
				if (null != mContext) {
					WifiManager wifiManager = (WifiManager) mContext
							.getSystemService(Context.WIFI_SERVICE);
					if (null != wifiManager) {
						isWifi = wifiManager.isWifiEnabled();
						if (isWifi) {
							isWifi = wifiManager.getConnectionInfo()
									.getIpAddress() != 0;
						}
					}
				}
			} catch (Exception e) {
			}

			if (!isWifi && null != proxyHost) {
				InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
				mProxy = new Proxy(Proxy.Type.HTTP, sa);
			}
		}

		@Override
		public void run() {

			detectProxy();

			// Keeps the leading '/', so the name can be joined to the directory directly; mUrl
			// must contain a '/'.
			String filename = mUrl.substring(mUrl.lastIndexOf("/"));
			try {
				URL myURL = new URL(mUrl);
				HttpURLConnection conn = null;

				if (null != mProxy)
					conn = (HttpURLConnection) myURL.openConnection(mProxy);
				else
					conn = (HttpURLConnection) myURL.openConnection();
				conn.setRequestProperty("Accept-Encoding", "deflate");
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoInput(true);

				// 连接设置获得数据流
				conn.connect();

				// getContentLength returns -1 when the length is unknown, which triggers the
				// fallback below.
				int mFileSize = conn.getContentLength();
				Log.d("DownloadDialog", "mProxty =" + mProxy);
				Log.d("DownloadDialog", "mFileSize = " + mFileSize);

				if (mFileSize <= 0) {
					if (mTotalFileSize > 0)
						mFileSize = mTotalFileSize;
					else
						mFileSize = defaultSize;
				}

				String cachePath = null;
				if (null != mFileDir) {

					cachePath = mFileDir;
					File dir = new File(cachePath);
					dir.mkdirs();
				} else {
					cachePath = mContext.getCacheDir().getAbsolutePath();
				}

				String path = cachePath + filename;
				File file = new File(path);
				// Removes an earlier copy so each attempt writes a fresh file from byte zero.
				if (file.exists() || file.isDirectory()) {
					file.delete();
				}

				// If the first name cannot be created, a fixed prefix is added to the name without
				// its leading slash.
				if (!file.createNewFile()) {
					path = cachePath + "/TenpayPrefix"
							+ filename.substring(1);
					file = new File(path);
					file.createNewFile();
				}

				Log.d("DownloadDialog", "file path= " + path);

				FileOutputStream fos = new FileOutputStream(file);

				int mDownloadedSize = 0;// 已下载字节数
				int mPrevDownloadSize = 0;// 已下载字节数
				byte[] temp = new byte[K];
				int i = 0;

				InputStream is = conn.getInputStream();
				// Checked after the blocking getInputStream, so a cancel during connection stops
				// before any progress is reported.
				if (isInterrupted() || is == null)
					return;
				Message msg = Message.obtain(mHandler, INIT_PROGRESS,
						mFileSize, -1);
				msg.obj = path;
				mHandler.sendMessage(msg);

				while (!isInterrupted() && (i = is.read(temp)) > 0) {
					fos.write(temp, 0, i);
					mDownloadedSize += i;

					if ((mDownloadedSize - mPrevDownloadSize) >= mMinThreshold) {
						msg = Message.obtain(mHandler, DOWNLOAD_PROGRESS,
								Math.min(mDownloadedSize, mFileSize - 1), -1);
						mHandler.sendMessage(msg);

						mPrevDownloadSize = mDownloadedSize;
					}

				}
				if (!isInterrupted()) {
					// Sends the full size whatever was read, so an unknown-length download still
					// reaches 100% and starts the install, but only if not cancelled.
					msg = Message.obtain(mHandler, DOWNLOAD_PROGRESS,
							mFileSize, -1);
					mHandler.sendMessage(msg);
				}

				fos.close();
				is.close();
				conn.disconnect();

			} catch (SocketTimeoutException e) {

				if (!isInterrupted())
					mHandler.sendEmptyMessage(MSG_SOCKET_TIMEOUT);

				e.printStackTrace();
				return;

			} catch (SocketException e) {

				if (!isInterrupted())
					mHandler.sendEmptyMessage(MSG_SOCKET_EXCEPTION);

				e.printStackTrace();
				return;
			} catch (IOException e) {

				if (!isInterrupted())
					mHandler.sendEmptyMessage(MSG_IO_EXCEPTION);

				e.printStackTrace();
				return;
			} finally {
				// Runs on every exit from the try, including early returns and failures, which
				// lets the retry button start a new worker.
				mIsPrevThreadExit = true;
			}

		}

	}

}
