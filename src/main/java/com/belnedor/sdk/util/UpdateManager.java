/*
 * Reads the installed versionCode and asks the server through MarketAPI, with this object as
 * listener. On a positive reply it offers a dialog that starts the download. Failures are only
 * logged, and only in debug mode.
 */
package com.belnedor.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.belnedor.sdk.data.Information;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 版本检测：服务器返回 code==1 时提示下载 url 处的新版本
 */
public class UpdateManager implements ApiAsyncTask.ApiRequestListener {
	private final Activity mActivity;

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	public void checkUpdate(int appid, int coopid) throws IOException {
		int versionCode;
		try {
			versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Wrapped so that callers handle a single checked exception type.
			throw new IOException(e);
		}
		// Ids go as decimal strings; the reply comes back later through onSuccess or onError.
		MarketAPI.getSoftUpdate(mActivity, this, appid + "", coopid + "", versionCode + "");
	}

	@Override
	public void onSuccess(int action, Object response) {
		try {
			JSONObject json = new JSONObject(response.toString());
			final String url = Utils.checkEmpty(json.opt("url"));
			// code may be a number or numeric text, since checkInt accepts both. A finishing
			// activity gets no dialog because its window is going away, and a missing or empty url
			// also suppresses it.
			if (Utils.checkInt(json.opt("code")) == 1 && url != null && !mActivity.isFinishing()) {
				new AlertDialog.Builder(mActivity)
						.setTitle(Information.SOFT_UPDATE_TITLE)
						.setMessage(Information.SOFT_UPDATE_INFO)
						.setPositiveButton(Information.SOFT_UPDATE_UPDATEBTN, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ToastUtil.showShortToast(mActivity, Information.SOFT_UPDATING);
								// url is final so that this inner listener can capture it.
								DownloadFile.getInstance(mActivity).download(url);
							}
						})
						.setNegativeButton(Information.SOFT_UPDATE_LATER, null)
						.show();
			}
		} catch (Exception e) {
			Utils.E("checkUpdate " + e.toString());
		}
	}

	@Override
	public void onError(int action, int errorCode) {
		Utils.E("checkUpdate error " + errorCode);
	}
}
