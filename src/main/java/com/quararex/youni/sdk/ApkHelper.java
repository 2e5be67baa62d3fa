/*
 * Checks an installed package against expected values: that it is installed, that its versionCode
 * reaches a minimum, and that its first signing certificate matches given MD5 and SHA1
 * fingerprints. The public check methods chain the private tests with &&, so a later test runs
 * only when the earlier ones passed. Each failing test writes its reason into appCheckResult, but
 * only while that field is still null, so the field keeps the first failure seen during the
 * helper's life.
 */
package com.quararex.youni.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class ApkHelper {

	/**
	 * Reason codes for a failed check; each carries a user-facing message that getMsg returns.
	 */
	public static enum AppCheckResult {
		INVALID_CHANNEL("渠道号不正确"), INVALID_SIGNATURE("签名不正确"), APP_NOT_EXIST(
				"软件尚未安装"), APP_VERSION_TOO_LOW("版本过低");

		private String msg;

		AppCheckResult(String msg) {
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}
	}

	/**
	 * Null until some test fails; after that it is never overwritten or cleared by this class.
	 */
	AppCheckResult appCheckResult;
	Context mContext = null;

	public ApkHelper(Context c) {
		this.mContext = c;
	}

	public boolean checkApp(String packageName, String MD5, String SHA1,
			int minVersion) {
		// Runs in the order existence, version, signature; for a package that is not installed,
		// only APP_NOT_EXIST is recorded and the other two tests never run.
		boolean isLegal = isAppExist(packageName)
				&& isVersionGreatThan(minVersion, packageName)
				&& isSignatureLegal(packageName, SHA1, MD5);
		return isLegal;
	}

	/**
	 * 不检查签名
	 * 
	 */
	public boolean checkAppWithoutDigest(String packageName, int minVersion) {
		boolean isLegal = isAppExist(packageName)
				&& isVersionGreatThan(minVersion, packageName);
		return isLegal;
	}

	private boolean isVersionGreatThan(int minVersion, String packageName) {
		PackageInfo packageInfo = null;
		boolean isVersionLegal = false;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					packageName, 0);
			// The comparison is inclusive: versionCode 5 with minVersion 5 passes. An uninstalled
			// package lands in the catch and leaves the result false.
			if (packageInfo.versionCode >= minVersion) {
				isVersionLegal = true;
			}
		} catch (NameNotFoundException e) {
		}

		if (!isVersionLegal && appCheckResult == null) {
			appCheckResult = AppCheckResult.APP_VERSION_TOO_LOW;
		}
		return isVersionLegal;
	}

	/**
	 * 不检查渠道号
	 * 
	 */
	public boolean checkAppWithoutChannelId(String packageName, String MD5,
			String sHA1) {

		boolean isLegal = isAppExist(packageName)
				&& isSignatureLegal(packageName, sHA1, MD5);
		return isLegal;
	}

	/**
	 * 判断应用是否存在
	 */
	public boolean isAppExist(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		boolean isExist = false;

		Log.d("time1", "" + System.currentTimeMillis());
		try {
			// The lookup throws NameNotFoundException for a package that is not installed, and
			// that exception is the only way absence is detected.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			isExist = true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			Log.d("time2", "" + System.currentTimeMillis());
		}

		if (!isExist && appCheckResult == null) {
			appCheckResult = AppCheckResult.APP_NOT_EXIST;
		}
		return isExist;
	}

	/**
	 * 判断渠道号是否符合
	 */
	private boolean isChannelIdLegal(String packageName, String channelKey,
			String channelId) {

		String legalChannelId;
		try {
			ApplicationInfo appInfo = mContext
					.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			// The string value is tried first. If it is empty or absent, Bundle.getInt is tried,
			// which returns 0 for a missing key, so a missing key compares as "0". A negative
			// number gives null, which equalsIgnoreCase never matches.
			legalChannelId = appInfo.metaData.getString(channelKey);
			if (TextUtils.isEmpty(legalChannelId)) {
				int legalChannelIdNumber = appInfo.metaData.getInt(channelKey);
				if (legalChannelIdNumber >= 0) {
					legalChannelId = "" + legalChannelIdNumber;
				} else {
					legalChannelId = null;
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			legalChannelId = null;
		}
		boolean isLegal = channelId.equalsIgnoreCase(legalChannelId);

		if (!isLegal && appCheckResult == null) {
			appCheckResult = AppCheckResult.INVALID_CHANNEL;
		}
		return isLegal;
	}

	// 获取签名信息
	private byte[] getSingInfo(String packageName) {
		PackageInfo iPackageInfo = null;
		try {
			PackageManager iPackageManager = mContext.getPackageManager();
			iPackageInfo = iPackageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the first certificate in the signatures array is fingerprinted.
		return iPackageInfo.signatures[0].toByteArray();
	}

	// 判断签名是否符合
	private boolean isSignatureLegal(String appName, String SHA1, String MD5) {
		String mMd5 = null; // 通过上面得到的签名信息用MD5的算法就得到了应用程序的分布者的身份ID.
		String mSha1 = null;// /通过上面得到的签名信息用SHA1的算法就得到了应用程序的分布者的身份ID.
		try {
			// If either digest throws, the fingerprints stay null, equalsIgnoreCase returns false,
			// and INVALID_SIGNATURE is recorded. The expected values must be colon-separated hex,
			// in any letter case.
			mMd5 = doFingerprint(getSingInfo(appName), "MD5");
			mSha1 = doFingerprint(getSingInfo(appName), "SHA1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isLegal = MD5.equalsIgnoreCase(mMd5)
				&& SHA1.equalsIgnoreCase(mSha1);
		if (!isLegal && appCheckResult == null) {
			appCheckResult = AppCheckResult.INVALID_SIGNATURE;
		}
		return isLegal;
	}

	// 用digestAlgorithm=MD5 or SHA1 得到一个身份识别ID跟用命令keytool得到分布者ID是一样的--来断定是否是官方提供.
	private String doFingerprint(byte[] cert, String digestAlgorithm)
			throws Exception {
		// Formats the digest as two-digit hex bytes joined by colons. For example, digest bytes
		// 0x0A and 0xFF give "0a:ff": the & 0xff turns the signed byte -1 into 255, and "a" is
		// padded to "0a".
		MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
		md.update(cert);
		byte[] digest = md.digest();
		String toRet = "";
		for (int i = 0; i < digest.length; i++) {
			if (i != 0)
				toRet += ":";
			int b = digest[i] & 0xff;
			String hex = Integer.toHexString(b);
			if (hex.length() == 1)
				toRet += "0";
			toRet += hex;
		}
		return toRet;
	}

}
