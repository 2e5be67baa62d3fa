/*
 * Holds fixed user-facing Chinese text and numeric or string status codes for an SDK's dialogs,
 * login, payment, update and real-name flows. Every field is declared in an interface, so each is
 * implicitly public, static and final, and a class implementing the interface can read them
 * without qualification. All values are compile-time constants, which Java copies into the classes
 * that use them, so changing one here needs those classes recompiled. Nothing here holds state or
 * runs code.
 */
package com.belnedor.sdk.data;

/**
 * 提示信息
 *
 */
public interface Information {

	/* 提示信息 */
	public static final String WIN_WEB_URL ="";
	/**
	 * Shown while a request is in progress; the trailing ellipsis is part of the text.
	 */
	public static final String DATA_LOADING = "加载中...";
	public static final String WIN_NET_ERROR = "网络连接失败";
	public static final String WIN_TOOL_NETWORKERR = "网络不通,请检查你的网络！";
	/**
	 * A long message split over two source lines; the parts form a single string with no line
	 * break between them.
	 */
	public static final String WIN_PAY_WEIXIN_ALIPAY_LOW_VERSION=
			"手机没有安装支付宝或者微信,或者安装支付宝或者微信的版本过低.";
	
	
	/*SDK初始化*/
	public static final String INITFAILURES = "4";//初始化失败
	public static final String INITSUCCESSEDS = "1";//初始化成功
	public static final int INITFAILURE = 4;
	public static final int INITSUCCESSED = 5;
	
	/* 登录信息 */
	public static final int LOGIN_SUSECCED = 1;// 登录成功
	public static final int LOGIN_FAILED = 2;// 登录失败
	public static final int LOGIN_ERROR = -1;// 登录错误
	public static final int LOGIN_CHECK_SUSECCED = 3;// 实名认证成功
	public static final int LOGIN_CHECK_FAILED = 4;// 实名认证失败
	/**
	 * The string counterparts of login success and error reuse the same digits as the int codes,
	 * "1" and "-1".
	 */
	public static final String LOGIN_SUSECCEDS = "1";// 登录成功
	public static final String LOGIN_ERRORS = "-1";// 登录错误
	
	/* 退出信息 */
	public static final String LOGOUT_SUSECCED = "1";// 退出成功
	public static final String LOGOUT_FAILED = "-1";// 退出失败
	/* 个人中心 */
	public static final String WIN_TOOL_SHEQU = "游戏专区";
	public static final String WIN_TOOL_MOREAPP = "更多游戏";
	public static final String WIN_TOOL_DOWN_ERROR = "下载失败";
	public static final String WIN_TOOL_DOWN_SUCCESS = "下载成功,开始安装 ";
	public static final String WIN_TOOL_DOWN_ING = "开始下载";
	public static final String WIN_TOOL_ALERT_PERMISSION = "申请悬浮窗窗口显示";
	/**
	 * Two literals joined with +; both are constants, so they are concatenated at compile time
	 * into one sentence with no separator.
	 */
	public static final String WIN_TOOL_ALERT_PERMISSION_INFO = 
			"由于系统新版本要求悬浮窗需要单独申请才能显示。" +
			"如果要显示悬浮窗，请点击申请到系统那边申请";
	public static final String WIN_TOOL_ALERT_PERMISSION_BUTTON = "申请";
	public static final String WIN_TOOL_ALERT_PERMISSION_LATER_BUTTON = 
			"稍后申请";

	/* 检测更新 */
	public static final String SOFT_UPDATE_TITLE = "游戏更新";
	/**
	 * SOFT_UPDATE_CANCEL has the same text as WIN_ALERT_CANCEL but is a separate constant, so
	 * editing one leaves the other unchanged.
	 */
	public static final String SOFT_UPDATE_INFO = "检查到新版本,立即更新";
	public static final String SOFT_UPDATE_UPDATEBTN = "更新";
	public static final String SOFT_UPDATE_CANCEL = "取消";
	public static final String SOFT_UPDATE_LATER = "稍后更新";
	public static final String SOFT_UPDATING = "更新中";

	/* 登录工具 */
	public static final String TIME_SECOND = "秒";
	public static final String HINT_NO_LOGIN = "您还未登陆,请先登录";
	public static final String HINT_ERROR_APPID = "AppId有误,请检查";

	/* 登录提示对话框 */
	public static final String WIN_LOGIN_BACK = "欢迎回来,\r\n";
	public static final String WIN_LOGIN_LOGIN = "登录";
	public static final String WIN_LOGIN_FAIL = "账号或密码有误";

	public static final String WIN_LOGIN_ONEREGISTER = "快速注册";
	public static final String WIN_LOGIN_OTHERLOGIN = "社交账号登陆";
	public static final String WIN_LOGIN_TIPTITLE = "安全提醒";
	/**
	 * The embedded \n forces a line break at a fixed place in the dialog text.
	 */
	public static final String WIN_LOGIN_TIPS = "您的账号安全等级低。避免游戏账号和装备\n被盗,建议您把游戏账号绑定您的手机号码";
	public static final String WIN_LOGIN_NOTIP = "不再提醒";
	public static final String WIN_LOGIN_FORGETPASSANDACC = "忘记密码？";
	
	

	
	// sdk登录
	public static final String WIN_REGISTER_ACCOUNTEXIST = "用户名已经存在";
	public static final String WIN_REGISTER_ACCOUNT_PHONEEXIST = "手机号码已经绑定账号,请直接使用手机号码登录";

	/* 个人中心 */
	public static final String WIN_TOOL_MANAGE = "账户中心";
	public static final String WIN_TOOL_NOLOGIN = "未登录";
	public static final String WIN_TOOL_ACCOUNTMONEY = "账户余额:";
	public static final String WIN_TOOL_PACK = "游戏礼包";
	public static final String WIN_TOOL_QQLOGIN = "QQ登录";
	public static final String WIN_TOOL_SINALOGIN = "微博登录";
	public static final String WIN_TOOL_PAY = "充值";
	public static final String WIN_TOOL_DOWNERR = "你的系统版本低于Android 3.0 不能下载！";
	public static final String WIN_UNINSTALLED_WEIXIN = "您还未安装微信，请先安装";
	public static final String WIN_TOOL_PAYRESULT = "支付结果";
	public static final String WIN_TOOL_PAYSUC = "支付成功";
	public static final String WIN_TOOL_PAYING = "支付结果确认中";
	public static final String WIN_TOOL_PAYERR = "支付失败";
	/**
	 * The labels from here to WIN_TOOL_PAYPRICE end in a colon and precede a value.
	 * WIN_TOOL_DANWEI is the yuan unit placed after a price, e.g. 6 then "元".
	 */
	public static final String WIN_TOOL_RETURNCODE = "返回码:";
	public static final String WIN_TOOL_CHECKINFO = "检查结果为:";
	public static final String WIN_TOOL_PRODUCTNAME = "商品名称:";
	public static final String WIN_TOOL_PRODUCTPRICE = "商品价格:";
	public static final String WIN_TOOL_DANWEI = "元";
	public static final String WIN_TOOL_PAYPRICE = "还需支付:";
	public static final String WIN_TOOL_PAYLOG = "充值查询";
	public static final String WIN_TOOL_QUERY_BALANCE_ERROR = "余额查询失败";

	/* 注册 */
	public static final String WIN_REGISTER_REGISTER = "注册";
	public static final String WIN_REGISTER_ERROR = "注册失败";
	public static final String WIN_REGISTER_SUCCESS = "注册成功";
	public static final String WIN_ALERT_CANCEL="取消";
	public static final String WIN_ALERT_SURE="确定";

	/* 登录 */
	public static final String WIN_LOGIN_TITLE = "" ;
	public static final String WIN_LOGIN_ACCOUNT ="账号/手机号" ;
	public static final String WIN_LOGIN_PASS ="密码" ;
	public static final String WIN_LOGIN_FASTREGISTER = "手机注册" ;
	public static final String WIN_LOGIN_LOGINACC = "账号登录" ;
	/* 登录 */
	public static final String LOGCANCEL_SUSECCED="1";
	
	/* 支付*/
	public static final String PAY_SUSECCED="1";
	/**
	 * Payment result codes as strings: "1" success, "-1" failure, "2" in progress, "3" returned
	 * from payment.
	 */
	public static final String PAY_FAILED = "-1";// 支付失败
	public static final String PAY_ING = "2";// 支付中
	public static final String PAY_GOBACK = "3";// 支付返回
	
	
	
	/* 找回密码对话框 */
	public static final String WIN_PASS_GETCODE = "获取验证码";
	public static final String WIN_PASS_FINDPASS = "找回密码";
	public static final String WIN_PASS_RESENDCODE = "重新获取验证码" ;
	public static final String WIN_PASS_RECHECK = "重新验证";
	public static final String WIN_PASS_INPSURENEWPASS = "确认新密码";
	public static final String WIN_PASS_INPNEWPASS = "请输入新密码";
	public static final String WIN_PASS_RESET = "重置密码";
	public static final String WIN_PASS_RESETSUC = "密码已重置";
	public static final String WIN_PASS_RESETERR = "密码重置失败";
	public static final String WIN_PASS_FORGETUSERNAME = "忘记用户名";
	public static final String WIN_PASS_FINDACCOUNT = "找回账号";
	public static final String WIN_PASS_FINDACCOUNTERR = "找回账号失败";
	/**
	 * Incomplete on its own, ending in "to your", so the destination must be appended.
	 */
	public static final String WIN_PASS_FINDACCOUNTSUC = "用户名已发送到您的";
	public static final String WIN_PASS_SAVE = "保存";


	/* 注册 */
	public static final String WIN_ACCOUNT_INPPASS="请输入密码";
	public static final String WIN_ACCOUNT_INPUSER="请输入用户名";
	public static final String WIN_ACCOUNT_INPPHONE="请输入手机号";
	public static final String WIN_ACCOUNT_INPCODE="请输入验证码";
	public static final String WIN_ACCOUNT_INPMAIL="请输入手机号";
	public static final String WIN_ACCOUNT_INPSUREPASS="请确认密码";
	public static final String WIN_ACCOUNT_AGREENAME="《LUMOPLAY-服务条款》";
	public static final String WIN_ACCOUNT_AGREEINFO="LUMOPLAY服务条款";
	/**
	 * Only the wording of the account rule (6 to 20 characters, not all digits); no check is done
	 * here, and editing the numbers changes nothing but the message.
	 */
	public static final String WIN_ACCOUNT_ACCINFO="账号为6-20位中/英文+数字,不能是纯数字";
	public static final String WIN_ACCOUNT_GETCODE="获取验证码";
	public static final String WIN_ACCOUNT_QQLOGIN="QQ登录";
	public static final String WIN_ACCOUNT_MANAGE="帐号管理";
	public static final String WIN_ACCOUNT_LOGINERRORINFO="账号密码不能为空";
	public static final String WIN_ACCOUNT_LOGINFAIL="登录失败,请联系网站";
	public static final String WIN_ACCOUNT_MAILERR="手机有误";

	public static final String WIN_ACCOUNT_CLOSELOGIN="抱歉,您当前版本不支持登录，请安装最新版或联系客服";
	public static final String WIN_ACCOUNT_CLOSEPAY="抱歉,您当前版本不支持充值，请安装最新版或联系客服";
	public static final String WIN_ACCOUNT_CLOSEREG="抱歉,您当前版本不支持注册，请安装最新版或联系客服";

	
	public static final String WIN_ACCOUNT_INPSFZ="请输入身份证号";
	public static final String WIN_ACCOUNT_INPNAME="请输入真实姓名";

	public static final String WIN_ACCOUNT_ONEREGISTER_TIPS = 
			"系统已经自动分配了帐号，为了方便记忆，可自行设置。";
	
	public static final String WIN_ACCOUNT_KEFUTEXT="联系客服";
	public static final String WIN_ACCOUNT_FINDUSERNAMETEXT="如您忘记密保邮箱及密保手机," +
			"请联系客服进行申诉";
	public static final String WIN_ACCOUNT_AGREE="我已阅读并同意";

	public static final String WIN_ACCOUNT_CODENULL="验证码不能为空";
	/**
	 * The text names a six-digit minimum for the verification code.
	 */
	public static final String WIN_ACCOUNT_CODENULLS="验证码不能为空或少于6位数";
	public static final String WIN_ACCOUNT_CODEERR="验证码有误";
	public static final String WIN_ACCOUNT_INPCOUNTRY="选择区号";
	public static final String WIN_ACCOUNT_COUNTRY_CODENULLS="请选择手机号码所在国家";
	public static final String WIN_ACCOUNT_NULL="手机号不能为空";
	public static final String WIN_ACCOUNT_PASSINFO="密码长度为6-20位,不含非法字符";
	public static final String WIN_ACCOUNT_BIND="绑定";

	public static final String WIN_MANAGE_INPSURENEWPASS="请确认新密码";
	public static final String WIN_MANAGE_INPOLDPASS="请输入原密码";
	public static final String WIN_MANAGE_NEWPASS="新密码不能为空";
	public static final String WIN_MANAGE_OLDPASS="原始密码不能为空";

	public static final String WIN_MANAGE_INPNEWPASS="请输入新密码";

	public static final String WIN_ACCOUNT_CURACC="当前账号:";
	public static final String WIN_ACCOUNT_CHECKOVER="完成验证";

	public static final String WIN_ACCOUNT_PHONEBINDED="该手机号码已经绑定其他账号";
	public static final String WIN_ACCOUNT_PHONEBINDERR="该账号未绑定该手机";
	
	public static final String WIN_ACCOUNT_EMAILNOBIND="该密保邮箱不存在";
	public static final String WIN_ACCOUNT_PHONENOBIND="该密保手机不存在";
	public static final String WIN_ACCOUNT_MAILINFO="您必须进行实名认证才能进入游戏！";
	public static final String WIN_ACCOUNT_SHIMING="实名认证";
	public static final String WIN_ACCOUNT_GOBIND="去绑定手机号";
	public static final String WIN_ACCOUNT_BINDACC="绑定账号";
	public static final String WIN_ACCOUNT_BINDLOGINACC="绑定通行证帐号";
	public static final String WIN_ACCOUNT_BINDSUC="成功绑定";
	public static final String WIN_ACCOUNT_BINDERR="绑定失败";
	
	
	public static final String WIN_ACCOUNT_PASSSUREINFO="输入的两次密码不一致";
	/**
	 * Starts with \n, so it opens on the line below whatever text precedes it.
	 */
	public static final String WIN_LOGIN_TIPSM="\n根据文化部的规定，用户必须进行实名认证\n，方可充值以及保存游戏进度";
	/**
	 * The 60 seconds is fixed text, not tied to any timer value in this interface.
	 */
	public static final String WIN_ACCOUNT_WAITSEND="请在60秒后重新发送";
	public static final String WIN_ACCOUNT_ALREDYREG="登录已有LUMOPLAY帐号";

	/**
	 * A prefix that needs the phone number appended after it.
	 */
	public static final String WIN_ACCOUNT_SENDSUC="验证码已发送到";
	public static final String WIN_ACCOUNT_SENDERR="验证码发送失败";
	public static final String WIN_ACCOUNT_PHONEERR="手机号码有误";
	public static final String WIN_ACCOUNT_REALNAME="请填写正确的真实姓名";
	public static final String WIN_ACCOUNT_SFZINFO="请填写正确的身份证号";

	public static final String WIN_ACCOUNT_SHIMING_TIPS=
			"根据文化部的规定，用户必须进行实名认证，方可充值以及" +
					"\n保存游戏进度，请输入您的身份证号码及姓名进行身份确认！";

	public static final String WIN_ACCOUNT_SECSET="账号实名安全设置";

	/*验证弹出提示框*/
	public static final String WIN_NEEDSHIMING="根据文化部规避,必须实名认证才能进入游戏,请先实名认证";
	public static final String WIN_MANAGE_EDITPASS="修改密码";
	public static final String WIN_MANAGE_ZHUXIAO="注销/切换帐号";
	public static final String WIN_MANAGE_ZHUXIAO2="注销账号";
	public static final String WIN_MANAGE_ZHUXIAOINFO="注销当前登陆可以切换账号,确认要注销吗？";

	/* 管理中心*/
	public static final String WIN_MANAGE_PASSSUC="密码修改成功,请重新登录";
	public static final String WIN_MANAGE_PASSERR="密码修改失败";
	public static final String WIN_SHIMING_SUCCESS="实名认证成功";
	  
	/* 实名认证 */
	public static final String WIN_SHIMING_ERROR="真实姓名或身份证号有误";

	//中国
	public static final String WIN_ACCOUNT_COUNTRY_DALU="大陆";
	/**
	 * Dialing codes are stored as digit strings without a leading plus sign, each paired with the
	 * display name above it: 86 for the mainland and 886 for Taiwan.
	 */
	public static final String WIN_ACCOUNT_COUNTRY_DALU_CODE="86";
	
	//台湾
	public static final String WIN_ACCOUNT_COUNTRY_TAIWAN="台湾";
	public static final String WIN_ACCOUNT_COUNTRY_TAIWAN_CODE="886";
}
