/*
 * Checks whether the Youni wallet app is installed and, if it is not, downloads its APK into the
 * app's cache directory and offers to install it. getInstance keeps one shared helper and swaps in
 * the latest context on every call, so every dialog and file path uses that context. downloadYouni
 * starts DownloadYouniTask. Its onPreExecute creates the progress dialog that downloadApkFromURL
 * fills from a worker thread, and its onPostExecute closes that dialog and uses the returned
 * status code to show an install prompt, a cancel toast or a failure dialog. The cancel listener
 * and the copy loop share the stopped flag.
 */
package com.quararex.youni.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class YouniHelper {
	/**
	 * Created in onPreExecute and nulled by closeProgress, so it exists only while a download task
	 * runs.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Status codes returned by downloadApkFromURL; onPostExecute treats any value other than
	 * success or cancel as failure.
	 */
	private static final int DOWNLOAD_FAILED = -1;
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOAD_CANCEL = 1;
	/**
	 * Written by downloadApkFromURL and rebuilt into a path by showInstallConfirmDialog, so both
	 * must use this name.
	 */
	private static final String TEMP_APK_NAME = "jdw_tmp.apk";
	/**
	 * Defaults used by checkIsYouniInstalled when the Version leaves a field empty or, for the
	 * version number, not positive.
	 */
	public static final int expectedVersion = 1;
	public static final String expectedMD5Digest = "51:22:6E:21:C8:75:02:DC:60:EB:73:3D:DD:97:82:27";
	public static final String expectedSHA1Digest = "B7:D9:C6:68:BF:03:06:68:7D:75:E5:C0:55:87:EA:80:18:82:A1:71";
	public static final String downloadUrl = "http://pay.example/download/android?net=web&from=sdp_sdk_jdw&ver=1.0.0";
	/**
	 * Not final: YouniPay overwrites it with the server's package name, and its install receiver
	 * matches against the new value.
	 */
	public static String PKG_NAME = "com.quararex.youni.wallet";
	private Context mContext;
	public ApkHelper apkHelper;
	private boolean stopped;
	private static YouniHelper downloader;
	private static Integer lock = 0;

	private YouniHelper(Context context)
	{
		mContext = context;
	}

	/**
	 * Creates the shared helper on first use under lock; later calls replace its context so
	 * dialogs attach to the caller's current screen.
	 */
	public static YouniHelper getInstance(Context context)
	{
		if(downloader == null)
		{
			synchronized (lock)
			{
				if(downloader == null)
				{
					downloader = new YouniHelper(context);
				}
			}
		} else
		{
			synchronized (lock)
			{
				downloader.mContext = context;
			}
		}
		return downloader;
	}


	/**
	 * Fills each field from the class defaults where needed, e.g. an empty pkg with
	 * expectedVersion 0 is checked as PKG_NAME at version 1. Keeps the ApkHelper in apkHelper so
	 * callers can read its result afterwards.
	 */
	public boolean checkIsYouniInstalled(Version version, 
			boolean withoutDigest) {
		apkHelper = new ApkHelper(mContext);
		if (withoutDigest) {
			return apkHelper.checkAppWithoutDigest(TextUtils.isEmpty(version.pkg) ? YouniHelper.PKG_NAME : version.pkg, version.expectedVersion > 0 ? version.expectedVersion : YouniHelper.expectedVersion);
		}
		return apkHelper.checkApp(TextUtils.isEmpty(version.pkg) ? YouniHelper.PKG_NAME : version.pkg, TextUtils.isEmpty(version.md5) ? YouniHelper.expectedMD5Digest : version.md5,
				TextUtils.isEmpty(version.sha1) ? YouniHelper.expectedSHA1Digest : version.sha1,				
				version.expectedVersion > 0 ? version.expectedVersion : YouniHelper.expectedVersion);
	}

	/**
	 * A null or empty url falls back to downloadUrl.
	 */
	public void downloadYouni(String url) {
		new DownloadYouniTask().execute(new String[] { TextUtils
				.isEmpty(url) ? downloadUrl : url });
	}

	/**
	 * Copies the response body into the cached APK in 1024-byte chunks and returns a status code.
	 * A failure to open the connection or the file throws instead, and doInBackground maps that to
	 * DOWNLOAD_FAILED.
	 */
	private int downloadApkFromURL(String url) throws IOException {
		stopped = false;
		URL realUrl = new URL(url);
		URLConnection connection = realUrl.openConnection();
		if (connection == null) {
			throw new IOException();
		}
		int total = connection.getContentLength();
		mProgress.setMax(total);

		byte buf[] = new byte[1024];
		InputStream input = connection.getInputStream();

		File file = new File(mContext.getCacheDir(), TEMP_APK_NAME);
		if(!file.exists()){
			file.createNewFile();
		}
		Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());
		OutputStream output = new FileOutputStream(file);
		int hasRead = 0;// 已读取的字节数
		try {
			for (;;) {
				int numRead = input.read(buf, 0, buf.length);
				if (numRead <= 0) {
					break;
				}
				// Cancellation is seen only after a read, so that chunk is dropped and the partial
				// file stays in the cache; finally still closes both streams.
				if (stopped) {
					return DOWNLOAD_CANCEL;
				}
				output.write(buf, 0, numRead);
				// Running byte count used as progress, e.g. 3072 after three full reads.
				hasRead += numRead;
				mProgress.setProgress(hasRead);
			}
			output.flush();
		} catch (Exception e) {
			return DOWNLOAD_FAILED;
		} finally {
			input.close();
			output.close();
		}


		return DOWNLOAD_SUCCESS;
	}

	class DownloadYouniTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {

			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("确认取消下载Youni客户端吗？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mProgress.setCancelable(true);
									mProgress.setTitle("正在下载：Youni客户端");
									mProgress.show();

								}
							});
					builder.show();
				}
			});
			mProgress.setCancelable(true);
			// Cancelling the cancelable dialog sets stopped, which makes the copy loop return
			// DOWNLOAD_CANCEL.
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					stopped = true;
				}
			});
			mProgress.setTitle("正在下载：Youni客户端");
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				return downloadApkFromURL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return DOWNLOAD_FAILED;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The progress dialog is closed first so the outcome dialog or toast is not hidden
			// behind it.
			closeProgress();

			switch (result) {
			case DOWNLOAD_SUCCESS:
				showInstallConfirmDialog();
				break;
			case DOWNLOAD_CANCEL:
				Toast.makeText(mContext, "下载已取消", Toast.LENGTH_SHORT).show();
				break;
			default:
				showDownloadFailedDialog();
				break;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
		}
	}

	/**
	 * Safe to call twice because mProgress is nulled; a failing dismiss is only logged.
	 */
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirming points an ACTION_VIEW intent with the APK MIME type at the cached file so the
	 * system installer opens it; FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity
	 * context.
	 */
	private void showInstallConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("安装提示");
		builder.setMessage("点击确定，立即安装！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String filename = mContext.getCacheDir()
						.getAbsolutePath()
						+ "/" + TEMP_APK_NAME;
				Intent openfile = new Intent(Intent.ACTION_VIEW);
				openfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openfile.setDataAndType(
						Uri.parse("file://" + filename),
						"application/vnd.android.package-archive");
				mContext.startActivity(openfile);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	private void showDownloadFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("下载Youni失败,请检查手机联网状态是否良好");
		builder.setPositiveButton("关闭", null);
		builder.show();
	}
}
