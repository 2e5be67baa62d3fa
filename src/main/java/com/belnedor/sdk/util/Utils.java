/*
 * Helpers shared across the SDK: debug logging, lenient JSON and meta-data parsing, request-body
 * builders, small view builders and device checks. Every request body starts from baseJson, which
 * adds the action name, a millisecond timestamp, and the device, client and game sections. Each
 * builder then adds its own fields and serializes a HashMap, so key order in the output is not
 * fixed. Only getJsonPay also encodes the result for a form field.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.adobe.air.EmulatorCheckUtil;
import com.belnedor.sdk.base.info.MobileInfo;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.obviza.ppsdk.utils.DensityUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公用工具：日志、JSON取值、请求参数、视图与设备检测
 */
public class Utils {
	private static final String TAG = "belnedor";
	// 调试模式，由 meta-data debug_type 打开
	public static boolean sDebug = false;

	/**
	 * Messages are dropped unless sDebug is true; String.valueOf turns a null message into the
	 * text null.
	 */
	public static void E(String msg) {
		if (sDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void removeParentView(View view) {
		// Only a ViewGroup parent can remove a child, so a view with no parent, or another kind of
		// parent, is left alone.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * A JSON or meta-data value as an int: numbers and numeric text; anything else is 0.
	 */
	public static int checkInt(Object value) {
		if (value instanceof Number) {
			// Numbers are truncated, so 3.9 gives 3.
			return ((Number) value).intValue();
		}
		try {
			// Text is trimmed first, so " 7 " gives 7. Values such as "3.5", "abc", null and JSON
			// null all fail the parse and give 0.
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A JSON value as text; null when it is missing, JSON null or empty.
	 */
	public static String checkEmpty(Object value) {
		// An explicit JSON null arrives as JSONObject.NULL and is treated like a missing key.
		if (value == null || JSONObject.NULL.equals(value)) {
			return null;
		}
		String s = value.toString();
		return s.length() == 0 ? null : s;
	}

	/**
	 * The channel's coop id is the number the channel name starts with; 1 when there is none.
	 */
	public static int checkCoopId(String coopid) {
		// Leading digits are counted, so "12abc" gives 12 and "abc" gives 1. coopid must not be
		// null.
		int end = 0;
		while (end < coopid.length() && Character.isDigit(coopid.charAt(end))) {
			end++;
		}
		// A digit run too long for an int fails parsing inside checkInt and gives 0.
		return end == 0 ? 1 : checkInt(coopid.substring(0, end));
	}

	// 协议加密：与 PPGame SDK 同一算法
	public static String toEncode(String values) {
		return StringUtil.toEncode(values);
	}

	public static String jsonDecoder(String str) throws IOException {
		return StringUtil.jsonDecoder(str);
	}

	public static String getMD5(String str) {
		// getBytes uses the platform default charset, so non-ASCII input is hashed in that
		// encoding.
		return MD5.toMd5(str.getBytes());
	}

	public static String getMD5Str(String str) {
		return getMD5(str);
	}

	/**
	 * 账号类请求：登录(login/qqlogin/sinalogin/wxlogin)、注册(reg)、初始化(getloginkey)
	 */
	public static String getJsonInfo(String ac, Context context, String username, String password,
			ConfigInfo configInfo) {
		Map<String, Object> json = baseJson(ac, context, configInfo.getAPPID(), configInfo.getCOOPID());
		json.put("userInfo", userInfo(username, password));
		return new JSONObject(json).toString();
	}

	public static String getPhoneJsonInfo(String ac, Context context, String phone, String password,
			String code, String countryCode, ConfigInfo configInfo) {
		Map<String, Object> json = baseJson(ac, context, configInfo.getAPPID(), configInfo.getCOOPID());
		Map<String, Object> user = userInfo(phone, password);
		// The verification code goes inside userInfo, while countryCode sits at the top level.
		user.put("code", code);
		json.put("userInfo", user);
		json.put("countryCode", countryCode);
		return new JSONObject(json).toString();
	}

	public static String getCheckCodeJsonInfo(String ac, Context context, String email, String username,
			String type, String countryCode) {
		// Unlike the other builders, this one takes its ids from GMcenter's config rather than
		// from a parameter.
		ConfigInfo configInfo = GMcenter.getConfigInfo();
		Map<String, Object> json = baseJson(ac, context, configInfo.getAPPID(), configInfo.getCOOPID());
		json.put("email", email);
		json.put("username", username);
		json.put("type", type);
		json.put("countryCode", countryCode);
		return new JSONObject(json).toString();
	}

	public static String getJsonInfoByShiming(String ac, Context context, String realname, String sfz,
			ConfigInfo configInfo) {
		Map<String, Object> json = baseJson(ac, context, configInfo.getAPPID(), configInfo.getCOOPID());
		// Name and session come from the "abc" preferences file under the keys "u" and
		// "sessionid"; missing keys send empty strings.
		SharedPreferences sp = context.getSharedPreferences("abc", Context.MODE_PRIVATE);
		json.put("username", sp.getString("u", ""));
		json.put("sessionid", sp.getString("sessionid", ""));
		json.put("realname", realname);
		json.put("sfz", sfz);
		return new JSONObject(json).toString();
	}

	/**
	 * The order request's params, already encoded for the form field.
	 */
	public static String getJsonPay(Context context, String rmb, String productname, int appid, int coopid)
			throws UnsupportedEncodingException {
		Map<String, Object> json = baseJson("createorder", context, appid, coopid);
		// The session id is read from the same "abc" file and is empty when absent.
		json.put("sessionid", context.getSharedPreferences("abc", Context.MODE_PRIVATE).getString("sessionid", ""));
		json.put("rmb", rmb);
		json.put("productname", productname);
		// The JSON goes through toEncode first, then is URL-encoded as UTF-8 so that it travels as
		// one form value.
		return URLEncoder.encode(toEncode(new JSONObject(json).toString()), "UTF-8");
	}

	private static Map<String, Object> userInfo(String username, String password) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("username", username);
		user.put("password", password);
		// registType and ostype are fixed for every account request built from this map.
		user.put("registType", "1");
		user.put("ostype", "android");
		return user;
	}

	// 与 PPGame SDK 的 ApiManager 相同的公共字段：mobileInfo、clientInfo、gameInfo
	private static Map<String, Object> baseJson(String ac, Context context, int appid, int coopid) {
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("ac", ac);
		// Milliseconds since the epoch, sent as a string.
		json.put("time", Long.toString(System.currentTimeMillis()));
		MobileInfo mobile = new MobileInfo(context);
		Map<String, Object> mobileInfo = new HashMap<String, Object>();
		mobileInfo.put("imei", mobile.getIMEI());
		mobileInfo.put("android_id", mobile.getAndroidID());
		mobileInfo.put("model", mobile.getModel());
		mobileInfo.put("osversion", Build.VERSION.RELEASE);
		mobileInfo.put("width", mobile.getWidth());
		mobileInfo.put("height", mobile.getHeight());
		json.put("mobileInfo", mobileInfo);
		Map<String, Object> clientInfo = new HashMap<String, Object>();
		// appid fills both productId here and gameInfo.appid below.
		clientInfo.put("productId", appid);
		clientInfo.put("package_name", context.getPackageName());
		json.put("clientInfo", clientInfo);
		Map<String, Object> gameInfo = new HashMap<String, Object>();
		gameInfo.put("appid", appid);
		gameInfo.put("coopid", coopid);
		json.put("gameInfo", gameInfo);
		return json;
	}

	public static LinearLayout.LayoutParams generateParam(int width, int height, float scale) {
		// Each side is scaled and truncated, so 200 at scale 1.5 gives 300, and 201 at 0.5 gives
		// 100.
		return new LinearLayout.LayoutParams((int) (width * scale), (int) (height * scale));
	}

	// 清空输入框的按钮
	public static Button generateButton(Context context, LinearLayout.LayoutParams params,
			View.OnClickListener listener) {
		Button button = new Button(context);
		button.setLayoutParams(params);
		// The icon is looked up by name at run time, so the drawable game_sdk_clear must exist in
		// the app's resources.
		button.setBackgroundResource(MResource.getIdByName(context, "drawable", "game_sdk_clear"));
		button.setOnClickListener(listener);
		return button;
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	// 输入框放在带边框的容器里时去掉自身背景
	public static void setBackground(View view) {
		setBackground(view, null);
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dp2px(context, dpValue);
	}

	public static boolean isInstallApp(Context context, String packageName) {
		return PPUtil.isInstalled(context, packageName);
	}

	public static boolean isNetworkAvailable(Context context) {
		return UiPublicFunctions.isNetworkConnected(context);
	}

	public static boolean notHasLightSensorManager(Context context) {
		return EmulatorCheckUtil.notHasLightSensor(context);
	}

	public static boolean isEmulator(Context context) {
		return EmulatorCheckUtil.getSingleInstance().readSysProperty(context, null);
	}

	// 真机是 ARM 处理器；x86（Intel、AMD）的是电脑上的模拟器
	public static boolean checkIsNotRealPhone(Context context) {
		// Only the first, preferred ABI is checked, so a device whose primary ABI starts with x86
		// counts as not a real phone.
		return Build.SUPPORTED_ABIS[0].startsWith("x86");
	}
}
