/*
 * Fixed values shared across the SDK: request field names and action values, tracking event codes,
 * page addresses, permission names, input patterns and popup sizes. Every field is static final
 * except CURRENT_USER and CURRENT_SDK_CONFIG.
 */
package com.obviza.ppsdk.constant;

import com.obviza.ppsdk.model.internal.SDKConfig;
import com.obviza.ppsdk.model.internal.UserInfo;

public class Constant {

    /**
     * These two int codes are one apart and negative. Code that tests for them compares these
     * exact values, so each must stay distinct.
     */
    public static final int ERROR_JSON_PARSE = -1099;
    public static final int ERROR_SEND_DATA = -1100;

    public static final String OSTYPE = "android";

    public static final int APPKEY = 123;
    public static final String NAMEPREFIX = "fr";
    public static final String SP_PP_USERINFO = "pp_userinfo";

    /**
     * These are digit strings, not ints. Compare them with equals, because a string built at run
     * time, for example by parsing, is not guaranteed to be the same object.
     */
    public static final String NUMBER_1 = "1";
    public static final String NUMBER_2 = "2";
    public static final String NUMBER_3 = "3";
    public static final String NUMBER_4 = "4";
    public static final String NUMBER_5 = "5";
    public static final String NUMBER_6 = "6";
    public static final String NUMBER_7 = "7";

    /**
     * Spelling mixes camelCase and snake_case (clientInfo, package_name), so each key must be kept
     * exactly as written rather than normalised.
     */
    public static final String KEY_TIME="time";
    public static final String KEY_CLIENTINFO="clientInfo";
    public static final String KEY_PACKAGENAME="package_name";
    public static final String KEY_APPNAME="app_name";
    public static final String KEY_APPVERSION="app_version";
    public static final String KEY_DEVICEID="deviceID";
    public static final String KEY_IMEI="imei";
    public static final String KEY_OAID="oaid";
    public static final String KEY_ANDROID_ID="android_id";
    public static final String KEY_GAMEINFO="gameInfo";
    public static final String KEY_PRODUCTID="productId";
    public static final String KEY_EXTINFO="extInfo";
    public static final String KEY_MOBILEINFO="mobileInfo";
    public static final String REQUEST_KEY_USERINFO="userInfo";

    public static final String BASE_URL="http://api.vendor.example/sdkapi.php";

    public static final String REQUEST_KEY_SDKVERSION="sdkversion";
    public static final String REQUEST_KEY_APPID="appid";
    public static final String REQUEST_KEY_VERSION="version";

    public static final String REQUEST_KEY_PARAMS="params";
    public static final  String REQUEST_KEY_USERNAME="username";
    public static final  String REQUEST_KEY_PASSWD="password";
    public static final String REQUEST_KEY_REALNAME="realname";
    public static final String REQUEST_KEY_IDCARD="idcard";
    public static final  String REQUEST_KEY_ROLEID="roleid";
    public static final String REQUEST_KEY_SERVERID="serverid";
    public static final  String REQUEST_KEY_ROLECTIME="rolectime";
    public static final String REQUEST_KEY_ROLELEVEL="rolelevel";
    public static final  String REQUEST_KEY_ROLENAME="rolename";
    public static final  String REQUEST_KEY_SERVERNAME="servername";

    public static final  String REQUEST_KEY_COOPID="coopid";
    public static final  String REQUEST_KEY_SESSIONID="sessionid";
    public static final  String REQUEST_KEY_CLIENT_ID="client_id";
    public static final  String REQUEST_KEY_REDIRECT_URI="redirect_uri";
    public static final  String REQUEST_KEY_CLIENT_SECRET="client_secret";
    public static final  String REQUEST_KEY_GRANT_TYPE="grant_type";



    public static final String REQUEST_KEY_OSTYPE="ostype";
    public static final String REQUEST_KEY_AC="ac";
    public static final String REQUEST_KEY_TYPE="type";
    public static final String REQUEST_KEY_CODE="code";
    public static final String REQUEST_KEY_STEP="step";

    public static final String   REQUEST_VALUE_GETLOGINKEY="getloginkey";
    public static final String REQUEST_VALUE_LOGIN="login";
    public static final String REQUEST_VALUE_ROLEINFO="roleinfo";

    public static final String  REQUEST_VALUE_CHECKCODE="checkcode";
    public static final String  REQUEST_VALUE_REG="reg";
    public static final String  REQUEST_VALUE_REG_PHONE="reg_phone";
    public static final String REQUEST_VALUE_IDCARD="idcard";
    public static final String REQUEST_VALUE_BINDACCOUNT="bindaccount";

    /**
     * The keys ending in 2 use camelCase (payType, charId, serverId) where the earlier role keys
     * are lowercase (roleid, serverid). The two sets are separate strings and cannot be swapped
     * for each other.
     */
    public static final String  REQUEST_KEY_PAYTYPE2="payType";
    public static final String  REQUEST_KEY_MONEY2="money";
    public static final String  REQUEST_KEY_ROLEID2="charId";
    public static final String  REQUEST_KEY_SERVERID2="serverId";
    public static final String  REQUEST_KEY_PRODUCTNAME2="productname";
    public static final String  REQUEST_KEY_RYINFO2="_ryinfo";
    public static final String  REQUEST_KEY_EXTINFO2="callbackInfo";
    public static final String  REQUEST_KEY_CPORDERID2="cporderid";
    public static final String  REQUEST_VALUE_CREATEORDER="createorder";

    public static final String  REQUEST_VALUE_RESET="reset";
    public static final String  REQUEST_KEY_OLDPASSWORD="oldpassword";
    public static final String  REQUEST_KEY_PASSWORD2="password2";
    /**
     * REST_STEP_1 has the same text as NUMBER_1 but is a separate constant, so changing one leaves
     * the other as it is.
     */
    public static final String REST_STEP_1="1";

    public static final String  REQUEST_KEY_GETYUE="getyue";
    public static final String  REQUEST_KEY_UID="uid";

    public static final String  REQUEST_KEY_EMAIL="email";
    public static final String  REQUEST_KEY_REGTYPE="registType";
    /**
     * REQUEST_KEY_CHECK_CODE and REQUEST_VALUE_CHECKCODE both hold the text checkcode. Renaming or
     * editing one does not affect the other.
     */
    public static final String  REQUEST_KEY_CHECK_CODE="checkcode";

    /**
     * These registration tags are ints, 2001 and 2002, one apart, and outside the range of the
     * negative error codes.
     */
    public static final int TYPE_REG_QUICK=2001;
    public static final int TYPE_REG_PHONE=2002;

    /**
     * Tracking event codes are strings running from 11 to 30 with no gaps or repeats, and the
     * trailing comments name each event. A new event needs a value none of these already uses.
     */
    public static final String kBPLaunch="11";//启动应用
    public static final String kBPShowIDFA="12";//显示温馨提示
    public static final String kBPCompleteIDFA="13";//温馨提示完成
    public static final String kBPShowQuickReg="14";//显示快速注册
    public static final String kBPClickQuickReg="15";//点击快速注册
    public static final String kBPShowAgreement="16";//显示用户协议
    public static final String kBPClickAgreement="17";//点击同意用户协议
    public static final String kBPCompleteReg="18";//快速注册完成
    public static final String kBPCompleteRegAccount="19";//完整注册信息
    public static final String kBPShowCert="20";//显示实名认证
    public static final String kBPCompleteCert="21";//完善实名认证
    public static final String kBPClickEnterGame="22";//点击进入游戏
    public static final String kBPShowCreateRole="23";//显示创建角色
    public static final String kBPCompleteCreateRole="24";//完成创建角色
    public static final String kBPCompleteEnterGame="25";//完成进入游戏
    public static final String kBPAllowIDFA="26";//允许获取IDFA
    public static final String kBPDenyIDFA="27";//拒绝获取IDFA
    public static final String kBPQuickRegAndLogin="28";//快速注册登录
    public static final String kBPPhoneRegAndLogin="29";//手机号码注册登录
    public static final String kBPBindPhone="30";//绑定手机号码


    /**
     * There are three agreement and privacy page pairs. Config's mutable AGREEMENT_URL and
     * PRIVACY_URL start with the same text as the LYXY pair, but editing these constants does not
     * change Config's copies.
     */
    public static final String LYXY_AGREEMENT_URL="http://api.vendor.example/template/yhxy.htm";
    public static final String LYXY_PRIVACY_URL="http://api.vendor.example/template/privacy.htm";
    public static final String DianWan_AGREEMENT_URL = "http://api.vendor.example/template/dwyrxy.htm";
    public static final String DianWan_PRIVACY_URL = "http://api.vendor.example/template/dwprivacy.htm";
    public static final String WXYR_AGREEMENT_URL = "http://api.vendor.example/template/wxyrxy.htm";
    public static final String WXYR_PRIVACY_URL = "http://api.vendor.example/template/wxyrprivacy.htm";

    public static final String FLOAT_URL="https://scapi.vendor-cn.example/ppgame/";
    /**
     * Payment channel identifiers are plain lowercase strings, compared by content.
     */
    public static final String PAY_WXPAY = "wxpay";

    public static final String PAY_ALIPAY = "alipay";
    /**
     * The permission names are written out as literal text rather than taken from the platform's
     * Manifest class. ALL_PER lists them in the order phone state, read storage, write storage.
     */
    public static final String WRITEEXTERNAL_PER =  "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READEXTERNAL_PER =  "android.permission.READ_EXTERNAL_STORAGE";
    public static final String READPHONE_PER =   "android.permission.READ_PHONE_STATE";
    public static final String[] ALL_PER = {READPHONE_PER,READEXTERNAL_PER,WRITEEXTERNAL_PER};

    /**
     * A password needs 6 to 20 characters drawn from letters, digits and ! @ # $ ^. Inside the
     * brackets, ^ and $ are literal characters. For example, abc12! passes, abc12 fails on length,
     * and abc 123 fails on the space.
     */
    public static final String REGEX_PASSWORD="^[0-9a-zA-Z!@#$^]{6,20}$";
    /**
     * An account name needs 6 to 15 letters, digits, underscores or hyphens. For example,
     * player_01 (9 characters) passes, ab-1 is too short, and user.name1 fails on the dot.
     */
    public static final String REGEX_ACCOUNT_NAME="^[a-zA-Z0-9_-]{6,15}$";
    /**
     * An ID number is either exactly 15 digits, or 17 digits followed by a digit or an uppercase
     * X. For example, 12345678901234567X passes, but the same value ending in lowercase x fails.
     */
    public static final String REGEX_IDCARD="(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
    /**
     * A phone number must be exactly 11 digits starting with 1, such as 10000000000. Spaces, a
     * leading plus or a country code make it fail.
     */
    public static final String REGEX_PHONE="^1\\d{10}$";
    public static final String REGIST_PHONETYPE="1";
    public static final String DianWan="dianwan";
    public static final String WXYR="youren";

    /**
     * These two codes have the same text as NUMBER_3 and NUMBER_7 but are independent constants.
     */
    public static final String CODE_PHONEREGIST="3";
    public static final String CODE_FINDPWD ="7";


    public static final String BURIED_POINT_URL="http://sdk.vendor.example/servertool/for_account_sdk.aspx";

    /**
     * These two fields are mutable and not final, so any code can replace or modify the current
     * user and SDK config, and all readers see the change. Each starts as a default-constructed
     * object.
     */
    public static UserInfo CURRENT_USER = new UserInfo();
    public static SDKConfig CURRENT_SDK_CONFIG = new SDKConfig();

    /**
     * 270 by 280 matches the dp values that BaseCenterPopupview writes as literals in
     * getPopupWidth and getPopupHeight. That class does not read these constants, so both places
     * must be edited together to keep them in step.
     */
    public static final int POP_WIDTH = 270;
    public static final int POP_HEIGHT = 280;
}
