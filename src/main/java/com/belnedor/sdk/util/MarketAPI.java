/*
 * Builds a parameter map for each account, login, role, verification, order and payment request,
 * then starts a new ApiAsyncTask with that map, an integer action code and the caller's listener.
 * Every action code defined here is an index into API_URLS, so the code picks the endpoint. Codes
 * 17, 31 and 32 reach the Weibo and QQ OAuth endpoints, and every other code shares one SDK
 * endpoint. On that shared endpoint most requests differ by their "ac" value or by a "params"
 * string the caller builds. The class keeps no state between calls, and results come back only
 * through the listener.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.util.Log;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.RoleInfo;
import com.belnedor.sdk.util.ApiAsyncTask.ApiRequestListener;

import java.util.HashMap;

/**
 * 接口类
 */
public class MarketAPI {

	/**
	 * The numbering skips 24 to 29. Codes 30 to 35 are declared below out of numeric order.
	 */
	public static final int ACTION_GET_LOGIN_KEY = 0;

	public static final int ACTION_GET_SOFT_UPDATE = 1;

	/**
	 * Used by getOrderId. That request carries only the caller's params string, with no "ac" key.
	 */
	public static final int ACTION_GET_ORDER_ID = 2;


	/**
	 * Used by checkLogin, which sends params plus sdkversion but no "ac" key.
	 */
	public static final int ACTION_CHECK_LOGIN = 3;
	public static final int ACTION_LOGOUT_SERVER = 4;

	/**
	 * Used by getBarUrl with ac "barurl" and the appid.
	 */
	public static final int ACTION_GET_BAR_URL = 5;
	public static final int ACTION_SUBMIT_ROLEINFO = 6;
	public static final int ACTION_ACCOUNT_BIND = 7;
	/**
	 * Used by verifyCodeCheck. verifyCodeGet sends the same ac "checkcode" under
	 * ACTION_VERIFY_CODE instead.
	 */
	public static final int ACTION_GET_VERIFY_CODE = 8;

	public static final int ACTION_ACCOUNT_THIRD_BOUND = 9;
	/**
	 * Shared by verifyCodeGet, which builds named fields, and verifyCodeGet2, which sends only a
	 * params string.
	 */
	public static final int ACTION_VERIFY_CODE = 10;
	public static final int ACTION_PWD_RESET = 11;
	public static final int ACTION_ACCOUNT_FIND = 12;
	public static final int ACTION_PWD_CHANGE = 13;
	public static final int ACTION_REGISTER_ONE = 14;
	public static final int ACTION_REGISTER_PHONE = 15;
	public static final int ACTION_REGISTER_ACTION = 16;
	/**
	 * Index 17 is the only code below 30 whose API_URLS entry is not the shared SDK endpoint.
	 * oauthWb uses it.
	 */
	public static final int ACTION_OAUTH_WEIBO = 17;
	/**
	 * The payment codes 18 to 22 are used by methods that put the caller's string under the "ac"
	 * key instead of a fixed action name.
	 */
	public static final int ACTION_QUICKPAY_HEEPAYWX = 18;
	public static final int ACTION_QUICKPAY_HEEPAYZFB = 19;
	public static final int ACTION_QUICKPAY_ZALTEDEX = 20;
	public static final int ACTION_QUICKPAY_ALIPAY = 21;
	public static final int ACTION_QUICKPAY_18ZFWX = 22;
	/**
	 * Used only by getLoginKeyParams. It sends the same ac "getloginkey" as code 0, but under its
	 * own code.
	 */
	public static final int ACTION_GET_LOGIN_KEY_PARAM = 23;
	/**
	 * Used by bindShiming, which sends only a params string.
	 */
	public static final int ACTION_SHIMING = 33;
	public static final int ACTION_CREATEORDER = 35;

	/**
	 * Codes 31 and 32 select the two QQ endpoints in API_URLS. oauthQQ and accessTokenQQ send to
	 * these instead of the SDK endpoint.
	 */
	public static final int ACTION_OAUTH_QQ = 31;
	public static final int ACTION_ACCESS_TOKEN_QQ = 32;
	/**
	 * Code 30 uses the shared endpoint. getBalance sends ac "getyue" with appid and sessionid.
	 */
	public static final int ACTION_GET_BALANCE = 30;
	public static final int ACTION_CHECK_ORDER = 34;
	/**
	 * API接口，下标对应请求的action
	 */
	static final String[] API_URLS = {
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//0
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//10
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",

			"https://api.weibo.com/oauth2/access_token",//17 微博授权

			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//18
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//20
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//30 获取余额

			"https://graph.qq.com/oauth2.0/token",//31 腾讯qq
			"https://graph.qq.com/oauth2.0/me",//32 腾讯qq

			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//33
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//40
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//50
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",//60
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",
			"https://api.sdkhost.example/sdkapi.php?sdkversion=4.2",

	};
	/**
	 * Holds 21 codes: 0 to 17, 23, 33 and 35. None of them also appears in API_GET_ACTION.
	 */
	static final int[] API_POST_ACTION = {ACTION_GET_LOGIN_KEY,
			ACTION_GET_SOFT_UPDATE,

			ACTION_GET_ORDER_ID,

			ACTION_CHECK_LOGIN,
			ACTION_LOGOUT_SERVER,
			ACTION_GET_BAR_URL,
			ACTION_SUBMIT_ROLEINFO,
			ACTION_ACCOUNT_BIND,

			ACTION_GET_VERIFY_CODE,
			ACTION_ACCOUNT_THIRD_BOUND,
			ACTION_VERIFY_CODE,

			ACTION_PWD_RESET,
			ACTION_ACCOUNT_FIND,

			ACTION_PWD_CHANGE,
			ACTION_REGISTER_ONE,
			ACTION_REGISTER_PHONE,
			ACTION_REGISTER_ACTION,

			ACTION_OAUTH_WEIBO,
			ACTION_GET_LOGIN_KEY_PARAM,
			ACTION_SHIMING,
			ACTION_CREATEORDER


	};

	/**
	 * The codes here are 18 to 21, 30, 31, 32 and 34. Code 22, used by quickpay18ZFWX, is in
	 * neither this array nor API_POST_ACTION.
	 */
	static final int[] API_GET_ACTION = {ACTION_QUICKPAY_HEEPAYWX,
			ACTION_QUICKPAY_ALIPAY,
			ACTION_QUICKPAY_HEEPAYWX,
			ACTION_QUICKPAY_HEEPAYZFB,
			ACTION_QUICKPAY_ZALTEDEX,
			ACTION_GET_BALANCE,
			ACTION_OAUTH_QQ,
			ACTION_ACCESS_TOKEN_QQ,
			ACTION_CHECK_ORDER

	};

	/**
	 * Has no entries, so it lists no action code.
	 */
	static final int[] API_CACHE = {};

	// 获取登录key
	public static void getLoginKey(Context context, ApiRequestListener listener, String uid, String appid, String coopid) {
		// The capacity of 4 is only an initial size; the map grows when a fifth entry is added.
		HashMap<String, Object> nv = new HashMap<String, Object>(4);
		nv.put("ac", "getloginkey");
		// uid, appid and coopid are put only when they are non-null and non-empty, so a blank
		// argument leaves its key out rather than sending an empty value.
		if(uid!=null&&!uid.equals("")) {
			nv.put("uid", uid);
		}

		if(appid!=null&&!appid.equals("")) {
			nv.put("appid", appid);
		}

		if(coopid!=null&&!coopid.equals("")) {
			nv.put("coopid", coopid);
		}
		// ac and sdkversion are always present. The same version also appears in the query string
		// of every shared API_URLS entry.
		nv.put("sdkversion", "4.2");
		new ApiAsyncTask(context, ACTION_GET_LOGIN_KEY, listener, nv).execute();
	}
	// 获取登录key
	public static void getLoginKeyByBar(Context context, ApiRequestListener listener, String uid, boolean isRight) {
		// Uses the same action code and ac as getLoginKey, but sends no appid or coopid.
		HashMap<String, Object> nv = new HashMap<String, Object>(4);
		nv.put("ac", "getloginkey");
		if(uid!=null&&!uid.equals("")) {
			nv.put("uid", uid);
		}

		// String concatenation turns isRight into the text "true" or "false".
		nv.put("isright", isRight+"");
		nv.put("sdkversion", "4.2");
		new ApiAsyncTask(context, ACTION_GET_LOGIN_KEY, listener, nv).execute();
	}

	// 获取登录key
	public static void getLoginKeyParams(Context context, ApiRequestListener listener, String uid, String params) {
		HashMap<String, Object> nv = new HashMap<String, Object>(4);
		nv.put("ac", "getloginkey");
		if(uid!=null&&!uid.equals("")) {
			nv.put("uid", uid);
		}

		// A null or empty params leaves the key out, so the request then carries only ac, an
		// optional uid and sdkversion.
		if(params!=null&&!params.equals("")) {
			nv.put("params", params);
		}

		nv.put("sdkversion", "4.2");
		// Logs the whole map, uid and params included, at error level under the tag "sssss" before
		// the task starts.
		Log.e("sssss",nv.toString());
		// Sends under code 23 rather than code 0, although the ac value matches getLoginKey.
		new ApiAsyncTask(context, ACTION_GET_LOGIN_KEY_PARAM, listener, nv).execute();
	}
	public static void getSoftUpdate(Context context, ApiRequestListener listener, String appid, String coopid, String versioncode) {
		// Unlike getLoginKey, appid, coopid and version are put without checks, so a null argument
		// becomes a null map value rather than a missing key.
		HashMap<String, Object> nv = new HashMap<String, Object>(4);
		nv.put("ac", "version");

		nv.put("appid", appid);
		nv.put("coopid", coopid);
		nv.put("version", versioncode);
		new ApiAsyncTask(context,ACTION_GET_SOFT_UPDATE, listener, nv).execute();
	}


	public static void getBalance(Context context, ApiRequestListener listener, String appid, String sessionid) {
		// Both appid and sessionid are put unchecked, so nulls pass through as map values.
		HashMap<String, Object> nv = new HashMap<String, Object>(3);
		nv.put("ac", "getyue");
		nv.put("appid", appid);
		nv.put("sessionid", sessionid);
		new ApiAsyncTask(context, ACTION_GET_BALANCE, listener, nv).execute();
	}

	public static void getOrderId(Context context, ApiRequestListener listener, String params) {
		// The caller's params string is the only entry. Neither ac nor sdkversion is added here.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		new ApiAsyncTask(context, ACTION_GET_ORDER_ID, listener, nv).execute();
	}
	/**
	 * Changes the caller's map by putting "ac", which overwrites any "ac" already there, and then
	 * hands that same map object to the task. A null map throws NullPointerException at the put.
	 */
	public static void createOrder(Context context, ApiRequestListener listener, HashMap<String, Object> nv) {

		nv.put("ac", "createorder");

		new ApiAsyncTask(context, ACTION_CREATEORDER, listener, nv).execute();
	}
	// 验证登录
	public static void checkLogin(Context context, ApiRequestListener listener, String params) {
		// No "ac" is added, so the params string and sdkversion make up the whole request.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		nv.put("sdkversion", "4.2");
		new ApiAsyncTask(context, ACTION_CHECK_LOGIN, listener, nv).execute();
	}

	// 登出服务器
	public static void logoutServer(Context context, ApiRequestListener listener, String username) {
		// Only the username identifies the session being logged out; no session id or appid is
		// sent.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", "logout");
		nv.put("username", username);
		new ApiAsyncTask(context, ACTION_LOGOUT_SERVER, listener, nv).execute();
	}

	// 获取论坛地址
	public static void getBarUrl(Context context, ApiRequestListener listener, String appid) {
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", "barurl");
		nv.put("appid", appid);
		new ApiAsyncTask(context, ACTION_GET_BAR_URL, listener, nv).execute();
	}

	//提交游戏角色信息
	public static void submitRoleinfo(Context context, ApiRequestListener listener, RoleInfo roleInfo,String sid) {
		// A null roleInfo throws NullPointerException at the first getter. The appid is
		// concatenated with "" so it is stored as text, while the other getter results are stored
		// as returned. Nine entries outgrow the initial capacity of 2.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", "roleinfo");
		nv.put("sessionid", sid);
		nv.put("serverid", roleInfo.getServerid());
		nv.put("servername", roleInfo.getServername());
		nv.put("roleid", roleInfo.getRoleid());
		nv.put("rolename", roleInfo.getRolename());
		nv.put("rolelevel", roleInfo.getRolelevel());
		nv.put("rolectime", roleInfo.getRolectime());
		nv.put("appid", roleInfo.getAppid()+"");
		new ApiAsyncTask(context, ACTION_SUBMIT_ROLEINFO, listener, nv).execute();
	}

	//账号绑定   邮箱绑定
	public static void accountBind(Context context, ApiRequestListener listener, GMcenter client_, String code, String email, String countryCode) {
		// The username and session id come from client_, and the appid comes from the static
		// config, so GMcenter.getConfigInfo() must be non-null. The type is fixed at "2", and the
		// verification code travels together with the email.
		HashMap<String, Object> nv = new HashMap<String, Object>(8);
		nv.put("ac", "bindaccount");
		nv.put("username", client_.getUsername());
		nv.put("code", code);
		nv.put("email", email);
		nv.put("countryCode", countryCode);
		nv.put("sessionid", client_.getSid());
		nv.put("appid", GMcenter.getConfigInfo().getAPPID() + "");
		nv.put("type", "2");
		new ApiAsyncTask(context, ACTION_ACCOUNT_BIND, listener, nv).execute();
	}

	//获取验证码
	public static void verifyCodeCheck(Context context, ApiRequestListener listener, GMcenter client_, String email, String countryCode) {
		// Sends the same identity fields as accountBind, minus the code, under ac "checkcode" and
		// action code 8.
		HashMap<String, Object> nv = new HashMap<String, Object>(8);
		nv.put("ac", "checkcode");
		nv.put("username", client_.getUsername());
		nv.put("email", email);
		nv.put("sessionid", client_.getSid());
		nv.put("appid", GMcenter.getConfigInfo().getAPPID() + "");
		nv.put("countryCode", countryCode);
		nv.put("type", "2");
		new ApiAsyncTask(context, ACTION_GET_VERIFY_CODE, listener, nv).execute();
	}

	//获取验证码-通用
	public static void verifyCodeGet(Context context, ApiRequestListener listener,  String email, String username, String type, String countryCode) {
		// No session id or appid is sent. email and countryCode are always put, while username and
		// type are skipped when null or empty.
		HashMap<String, Object> nv = new HashMap<String, Object>(4);
		nv.put("ac", "checkcode");
		nv.put("email", email);
		nv.put("countryCode", countryCode);
		if(username!=null&&!username.equals("")) {
			nv.put("username", username);
		}
		if(type!=null&&!type.equals("")) {
			nv.put("type", type);
		}
		new ApiAsyncTask(context, ACTION_VERIFY_CODE, listener, nv).execute();
	}

	//第三方账号绑定
	public static void accountThirdBind(Context context, ApiRequestListener listener, String sid, String userinfo) {
		// The user info string is sent unchanged under the camel-case key "userInfo", next to the
		// configured appid and the given session id.
		HashMap<String, Object> nv = new HashMap<String, Object>(5);
		nv.put("ac", "binduser");
		nv.put("appid", GMcenter.getConfigInfo().getAPPID() + "");
		nv.put("sessionid", sid);
		nv.put("userInfo", userinfo);

		new ApiAsyncTask(context, ACTION_ACCOUNT_THIRD_BOUND, listener, nv).execute();
	}

	//密码重置
	public static void pwdRest(Context context, ApiRequestListener listener, String checkCode
			, String email, String password1, String password2) {
		// Both password fields are sent as given. This method does not compare them.
		HashMap<String, Object> nv = new HashMap<String, Object>(5);
		nv.put("ac", "reset");
		nv.put("checkcode", checkCode);
		nv.put("email", email);
		nv.put("password", password1);
		nv.put("password2", password2);
		new ApiAsyncTask(context, ACTION_PWD_RESET, listener, nv).execute();
	}

	//账号查找
	public static void accountFind(Context context, ApiRequestListener listener, String email) {
		// The email is the only lookup field.
		HashMap<String, Object> nv = new HashMap<String, Object>(3);
		nv.put("ac", "findaccount");
		nv.put("email", email);
		new ApiAsyncTask(context, ACTION_ACCOUNT_FIND, listener, nv).execute();
	}

	//密码修改
	public static void pwdChange(Context context, ApiRequestListener listener, String appid, String oldpassword, String password, String password2, String sid) {
		// The appid comes from the argument here, unlike accountBind and accountThirdBind, which
		// read it from the static config.
		HashMap<String, Object> nv = new HashMap<String, Object>(6);
		nv.put("ac", "changepassword");
		nv.put("oldpassword", oldpassword);
		nv.put("password", password);
		nv.put("password2", password2);
		nv.put("sessionid", sid);
		nv.put("appid", appid);
		new ApiAsyncTask(context, ACTION_PWD_CHANGE, listener, nv).execute();
	}

	//用户名注册
	public static void registerOne(Context context, ApiRequestListener listener, String params) {
		// Like register, registerPhone and bindShiming, the caller's params string is the only
		// entry, so which action it performs comes only from the action code and that string.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		new ApiAsyncTask(context, ACTION_REGISTER_ONE, listener, nv).execute();
	}
	//实名验证
	public static void bindShiming(Context context, ApiRequestListener listener, String params) {
		// The params string is sent alone under code 33.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		new ApiAsyncTask(context, ACTION_SHIMING, listener, nv).execute();
	}
	//手机号注册
	public static void registerPhone(Context context, ApiRequestListener listener, String params) {
		// The params string is sent alone under code 15.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		new ApiAsyncTask(context, ACTION_REGISTER_PHONE, listener, nv).execute();
	}

	//获取验证码
	public static void verifyCodeGet2(Context context, ApiRequestListener listener, String params) {
		// The same action code as verifyCodeGet, but the fields arrive pre-built in params instead
		// of as named keys.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		new ApiAsyncTask(context, ACTION_VERIFY_CODE, listener, nv).execute();
	}

	//注册
	public static void register(Context context, ApiRequestListener listener, String params) {
		// The params string is sent alone under code 16.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("params", params);
		new ApiAsyncTask(context, ACTION_REGISTER_ACTION, listener, nv).execute();
	}

	//QQ授权换取token
	public static void oauthQQ(Context context, ApiRequestListener listener, String client_id, String client_secret, String grant_type, String redirect_uri, String code) {
		// The five OAuth authorization-code fields go to the QQ token endpoint at index 31. No ac
		// or sdkversion is added because this is not the SDK server.
		HashMap<String, Object> nv = new HashMap<String, Object>(5);
		nv.put("client_id", client_id);
		nv.put("client_secret", client_secret);
		nv.put("grant_type", grant_type);
		nv.put("redirect_uri", redirect_uri);
		nv.put("code", code);

		new ApiAsyncTask(context, ACTION_OAUTH_QQ, listener, nv).execute();
	}




	//QQ token查询
	public static void accessTokenQQ(Context context, ApiRequestListener listener, String token) {
		// Only the access token is sent, to the QQ endpoint at index 32.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("access_token", token);

		new ApiAsyncTask(context, ACTION_ACCESS_TOKEN_QQ, listener, nv).execute();
	}


	//微博授权换取token
	public static void oauthWb(Context context, ApiRequestListener listener, String client_id, String client_secret, String grant_type, String redirect_uri, String code) {
		// The same five fields as oauthQQ, sent to the Weibo token endpoint at index 17.
		HashMap<String, Object> nv = new HashMap<String, Object>(5);
		nv.put("client_id", client_id);
		nv.put("client_secret", client_secret);
		nv.put("grant_type", grant_type);
		nv.put("redirect_uri", redirect_uri);
		nv.put("code", code);

		new ApiAsyncTask(context, ACTION_OAUTH_WEIBO, listener, nv).execute();
	}


	//微信支付
	public static void quickpay18ZFWX(Context context, ApiRequestListener listener, String params) {
		// The caller's string becomes the "ac" value itself rather than a "params" entry.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", params);
		new ApiAsyncTask(context, ACTION_QUICKPAY_18ZFWX, listener, nv).execute();
	}


	public static void checkOrder(Context context, ApiRequestListener listener, String params) {
		// As with the payment methods, the caller's string becomes the "ac" value. Code 34 is
		// listed in API_GET_ACTION.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", params);
		new ApiAsyncTask(context, ACTION_CHECK_ORDER, listener, nv).execute();
	}


	public static void quickpayAlipay(Context context, ApiRequestListener listener, String params) {
		// The caller's string is sent as "ac" under code 21.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", params);
		new ApiAsyncTask(context, ACTION_QUICKPAY_ALIPAY, listener, nv).execute();
	}

	//微信支付
	public static void quickpayHeepaywx(Context context, ApiRequestListener listener, String params) {
		// The caller's string is sent as "ac" under code 18.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", params);
		new ApiAsyncTask(context, ACTION_QUICKPAY_HEEPAYWX, listener, nv).execute();
	}
	//支付宝支付
	public static void quickpayHeepayzfb(Context context, ApiRequestListener listener, String params) {
		// The caller's string is sent as "ac" under code 19.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", params);
		new ApiAsyncTask(context, ACTION_QUICKPAY_HEEPAYZFB, listener, nv).execute();
	}
	//盛付通支付
	public static void quickpayZaltedex(Context context, ApiRequestListener listener, String params) {
		// The caller's string is sent as "ac" under code 20.
		HashMap<String, Object> nv = new HashMap<String, Object>(2);
		nv.put("ac", params);
		new ApiAsyncTask(context, ACTION_QUICKPAY_ZALTEDEX, listener, nv).execute();
	}


}
