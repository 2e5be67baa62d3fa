/*
 * Shows an order summary for a purchase and drives payment from it. onCreate picks a portrait or
 * landscape layout and fills labels from the launching Intent and stored account data. initUI then
 * wires the buttons and, if a stored session exists, asks MarketAPI for the account balance.
 * Server replies return through onSuccess and onError keyed by request code (2 for order id, 30
 * for balance), and results go through mHandler so the UI changes on the main thread. The pay
 * button hands the purchase data to ToolBarWebPopWindow, while setOrderId builds, signs and
 * submits an Alipay order string on a worker thread whose result also returns through mHandler.
 */
package com.belnedor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.SignUtils;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.PayListener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;
import com.belnedor.sdk.window.ToolBarWebPopWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements ApiAsyncTask.ApiRequestListener {

	private EditText mTokenIdEdx;
	private TextView mTv_create_order;
	/**
	 * Set to the newest PayActivity in onCreate and used both as the Context and as the request
	 * listener for MarketAPI and the popup window.
	 */
	public static PayActivity _instance;
	private Button mBtnBack;

	private Button mBtnPay;
	private String callbackInfo;
	private String cporderid;
	private String serverId;
	private String charId;
	private String username;
	private CheckBox useyue;
	private RelativeLayout relativeLayout;

	/**
	 * Purchase price from the "rmb" extra, defaulting to 1 when absent. It is compared with yue to
	 * show the amount still to pay.
	 */
	private float mMoney_rmb;
	private GMcenter mGMcenter;
	// 商户PID
	public static final String PARTNER = "XXXXX";
	// 商户收款账号
	public static final String SELLER = "seller@pay.example";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "XXXXXXXXXXXXX";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "XXXXXXXXXXXXXXX";

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_GET_YUE = 3;
	private static final int SDK_GET_YUE_FINAL = 4;
	private static final int SDK_GET_BACK = 5;

	

	private ToolBarWebPopWindow instance;

	private String mProductname;
	/**
	 * Account balance parsed from the balance reply. It stays 0 until a reply with code 1 arrives.
	 */
	private float yue;

	private LinearLayout tv_yues;

	private TextView tv_yue;
	private TextView tv_rmb;
	private TextView tv_spm;
	private TextView tv_user;

	private TextView tv_rmb1;
	private TextView tv_user1;
	private TextView tv_goodsName;

	private TextView tv_goodsName1;

	private TextView tv_yue1;

	private TextView tv_paymoney;
	private TextView tv_paymoney1;

	/**
	 * getOrderId and getBalance mark a request in flight so that an identical one is not started
	 * twice. onSuccess and onError clear them for request codes 2 and 30.
	 */
	private boolean getOrderId;
	private boolean getBalance;


	static final int MSG_PAY_RESULT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_instance = this;
		mGMcenter = GMcenter.getInstance(_instance);
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Both layouts must define the same view ids, because every view below is looked up by
		// name.
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(MResource.getIdByName(getApplication(),"layout","game_sdk_activity_main2_hp"));
		}else{
			setContentView(MResource.getIdByName(getApplication(),"layout","game_sdk_activity_main2"));
		}
		tv_rmb = getTextView("id", "game_sdk_tv_rmb");
		tv_rmb1 = getTextView("id", "game_sdk_tv_rmb1");
		tv_user = getTextView("id", "game_sdk_tv_user");
		tv_user1 = getTextView("id", "game_sdk_tv_user1");
		tv_spm = getTextView("id", "game_sdk_tv_spm");
		tv_goodsName = getTextView("id", "game_sdk_tv_goodsName");
		tv_goodsName1 = getTextView("id", "game_sdk_tv_goodsName1");
		tv_paymoney1 = getTextView("id", "game_sdk_tv_paymoney1");
		tv_paymoney = getTextView("id", "game_sdk_tv_paymoney");
		
		tv_yue = getTextView("id", "game_sdk_tv_yue");
		tv_yue1 = getTextView("id", "game_sdk_tv_yue1");
		// Uses the same default of 1 as mMoney_rmb, so an Intent without "rmb" shows 1.0元.
		tv_rmb.setText(Float.toString(getIntent().getFloatExtra("rmb", 1)) + "元" );
		tv_rmb1.setText("商品价格:");
		// Account name stored under "u" in the "abc" preferences. It is null when nobody has
		// logged in, and the label then shows nothing.
		tv_user.setText(getSharedPreferences("abc", MODE_PRIVATE).getString(
				"u", null));
		tv_user1.setText("当前账号:");
		tv_spm.setText(getIntent().getStringExtra("productname"));
		tv_goodsName.setText(getIntent().getStringExtra("productname"));
		tv_goodsName1.setText("商品名称:");
		tv_paymoney1.setText("还需支付:");
		tv_yue1.setText("账户余额:");
		
		
		initUI();
	}

	/**
	 * Resolves the view id by resource name at runtime through MResource, then casts the view to
	 * TextView.
	 */
	private TextView getTextView(String className, String fieldName) {
		return (TextView) findViewById(MResource.getIdByName(getApplication(), className,
				fieldName));
	}

	private void initUI() {
		mBtnBack = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "game_sdk_btn_back"));
		mBtnPay = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "game_sdk_btn_pay"));
		useyue = (CheckBox) findViewById(MResource.getIdByName(getApplication(), "id", "game_sdk_tv_useyue"));
		relativeLayout = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "game_sdk_rlimg"));

		
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pay listener may be unset, so payGoBack is called only when one is
				// registered. The screen closes either way.
				if(GMcenter.getPayListener() != null) {
					GMcenter.getPayListener().payGoBack();
				}
				finish();

			}
		});
		
		useyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When checked, shows price minus balance to two decimals, or 0 if the balance
				// covers it: a price of 6.0 with yue 2.5 gives 3.50元. When unchecked, shows the
				// full price unformatted, e.g. 6.0元.
				if(useyue.isChecked()){
					if (mMoney_rmb > yue) {
						tv_paymoney.setText(String.format("%.2f", mMoney_rmb - yue) + "元");
					} else {
						tv_paymoney.setText("0元");
					}
				}else{
					tv_paymoney.setText(mMoney_rmb + "元");
				}
				
			}
		});
		


		mBtnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean b = false;
				if(useyue.isChecked()){
					b =true;
				}
				// Passes 1 when the balance box is checked, otherwise 0, with the purchase fields.
				// Those fields are assigned further down in initUI, but clicks can only arrive
				// after initUI returns, so they are set by then.
				instance = ToolBarWebPopWindow.getInstance(_instance);
				instance.setParam("pay",b?1:0,mMoney_rmb, mProductname, serverId,
						charId, cporderid, callbackInfo);
				ProgressDialogUtil.stopLoad();

			}
		});

		// appid defaults to 0, which still passes the appid >= 0 check below. Only negative ids
		// are rejected.
		int appid = getIntent().getIntExtra("appid",0);
		mMoney_rmb = getIntent().getFloatExtra("rmb", 1);
		mProductname = getIntent().getStringExtra("productname");
		serverId = getIntent().getStringExtra("serverid");
		charId = getIntent().getStringExtra("charId");
		callbackInfo = getIntent().getStringExtra("callbackInfo");
		cporderid = getIntent().getStringExtra("cporderid") ;
		
		String sessionId =getSharedPreferences("abc", MODE_PRIVATE).getString("sessionid", null);
		// The balance request needs a non-empty stored session id. Otherwise the user is told to
		// log in, and yue stays 0.
		if (sessionId != null && sessionId.length() > 0 ) {
			
			if (appid >= 0) {
				if (!getBalance) {
					MarketAPI.getBalance(_instance, _instance,
							"" + appid, sessionId);
					// This progress dialog is stopped in onSuccess, onError or onDestroy.
					ProgressDialogUtil.startLoad(_instance, "");
					getBalance = true;
				}
			} else {
				if(Utils.sDebug)
					ToastUtil.showShortToast(_instance, "AppId有误,请检查");
			}

		} else {
			ToastUtil.showShortToast(_instance, "您还未登陆,请先登录");
		}
	}

	/**
	 * Runs on the main thread through SDK_GET_YUE. It shows the remaining amount as if the balance
	 * were used, whatever the checkbox state, and only then makes the pay button clickable and
	 * swaps its background.
	 */
	public void updateyue() {
		tv_yue.setText(yue+"元");
		if (mMoney_rmb > yue) {
			tv_paymoney.setText(String.format("%.2f", mMoney_rmb - yue) + "元");
		} else {
			tv_paymoney.setText("0元");
		}
		

		ProgressDialogUtil.stopLoad();
		mBtnPay.setClickable(true);
		mBtnPay.setBackgroundResource(MResource.getIdByName(this, "drawable",
				"game_sdk_bg_pay"));
	}

	
	
	/**
	 * Builds key="value" pairs joined by "&", with every value in quotes. This exact string is
	 * what sign() signs and what setOrderId sends with the signature appended, so it must not
	 * change after signing.
	 */
	public String getOrderInfo(String subject, String body, String price,String out_trade_no) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ "http://api.sdk.example/sdkapi.php?sdkversion=4.2?ac=notify" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended as the last pair of the pay string in setOrderId, after the signature.
		return "sign_type=\"RSA\"";
	}

	protected String getTokenID() {
		return "YOUR_TOKEN_ID";
	}

	private void getOrderId() {
		String payinfo = null;
		try {
			payinfo = Utils.getJsonPay(this,
					Float.toString(mMoney_rmb), mProductname,
					getIntent().getIntExtra("appid", 0),
					getIntent().getIntExtra("coopid", 0));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!getOrderId) {
			MarketAPI.getOrderId(_instance, _instance, payinfo);
			getOrderId = true;
		}

	}

	/**
	 * Called with the server's order id from onSuccess. The resulting pay string is the order
	 * info, then &sign="…", then &sign_type="RSA".
	 */
	private void setOrderId(String orderId) {
		String orderInfo = getOrderInfo(mProductname, "PRODUCT INFO",
				Float.toString(mMoney_rmb), orderId);

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！ 本演示工程为了便于说明问题才将签名过程放在客户端，但是这种做法很危险，请商户一定要将签名逻辑放在服务端。
		 */
		String sign = sign(orderInfo);
		// Only the signature is URL-encoded. The order fields stay raw because the signature
		// covers the raw string.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until payment ends, so its result string is posted to mHandler as
		// SDK_PAY_FLAG for handling on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Network and payment results therefore reach the UI through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("Registered")
		public void handleMessage(Message msg) {
			String result = null ;
			String info = null;
			String statusCode =null;
			switch (msg.what) {
			case MSG_PAY_RESULT:

				String json = (String) msg.obj;

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					statusCode =jsonObject.getString("statusCode");
					info =jsonObject.getString("info") ;
					result  =jsonObject.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
				String fff = "statusCode = " + statusCode+", info = "+ info +", result = "+ result ;
				new AlertDialog.Builder(PayActivity.this).setTitle("支付结果")
						.setMessage(fff)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).setCancelable(false).create().show();
				break;
			case SDK_PAY_FLAG: {
				// Status 8000 means the result is still being confirmed. Any other status,
				// including a missing one, shows failure. Only a toast is shown, and the pay
				// listener is not told.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					ToastUtil.showShortToast(PayActivity.this, "支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showShortToast(PayActivity.this, "支付结果确认中");
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					ToastUtil.showShortToast(PayActivity.this, "支付失败");
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				ToastUtil.showShortToast(PayActivity.this, "检查结果为:" + msg.obj);
				break;
			}
			// onSuccess sets yue before sending this message, so updateyue reads the new balance.
			case SDK_GET_YUE:
				updateyue();
				break;

			case SDK_GET_YUE_FINAL:
				ToastUtil.showShortToast(PayActivity.this, "余额查询失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * The popup window singleton is hidden and shown here so that it follows this screen's
	 * visibility.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ToolBarWebPopWindow.getInstance(_instance).onHide();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ToolBarWebPopWindow.getInstance(_instance).onShow();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressDialogUtil.stopLoad();
		ToolBarWebPopWindow.getInstance(_instance).onHide();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the listener is notified, the popup is hidden and the screen closes, just like
		// the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			PayListener mPayListener = GMcenter.getPayListener();
			if(mPayListener != null) {
				mPayListener.payGoBack();
			}
			ToolBarWebPopWindow.getInstance(_instance).onHide();
			finish();
		}
		// Returns false for every key, so no key event is marked as handled here.
		return false;
	}

	@Override
	public void onSuccess(int requstCode, Object resultInfo) {
		// The progress dialog is stopped before the request code is checked, so it closes for
		// every reply.
		ProgressDialogUtil.stopLoad();
		switch (requstCode) {
		case 2: // order id request
			getOrderId = false;
			if (resultInfo != null && resultInfo.toString().length() > 0) {
				try {
					// The order reply is passed through jsonDecoder before it is parsed, whereas
					// the balance reply below is parsed as JSON directly.
					String json = Utils.jsonDecoder(resultInfo.toString());
					if (json != null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);

							String orderid = jsonObject.getString("orderid");
							// A reply with "orderid" starts the signed payment. A missing key
							// throws JSONException, which is caught, and nothing is paid.
							setOrderId(orderid);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 30: // balance request
			getBalance = false;
			if (resultInfo != null && resultInfo.toString().length() > 0) {
				try {
					int code = new JSONObject(resultInfo.toString())
							.getInt("code");
					// Any code other than 1, a parse failure or an empty reply ends in
					// SDK_GET_YUE_FINAL, which toasts a failed balance query. yue keeps its old
					// value, and the pay button is not re-enabled.
					if (code == 1) {

						// yue is written before the message is sent, so the handler sees it. For
						// example, money 2.5 with price 6 later shows 3.50元.
						yue = (float) new JSONObject(resultInfo.toString())
								.getDouble("money");
						Message message = new Message();
						message.what = SDK_GET_YUE;
						mHandler.sendMessage(message);

					} else {
						mHandler.sendEmptyMessage(SDK_GET_YUE_FINAL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(SDK_GET_YUE_FINAL);
				}
			} else {
				mHandler.sendEmptyMessage(SDK_GET_YUE_FINAL);
			}
			break;
		}
	}

	/**
	 * Clears the in-flight flag so the request can be tried again. Balance errors also show the
	 * failure toast, while order-id errors are silent.
	 */
	@Override
	public void onError(int requstCode, int errorCode) {
		ProgressDialogUtil.stopLoad();
		switch (requstCode) {
		case 2: // order id request
			getOrderId = false;
			break;
		case 30: // balance request
			getBalance = false;
			mHandler.sendEmptyMessage(SDK_GET_YUE_FINAL);
			break;
		}
	}

}
