/*
 * Shows a centred payment popup for one game order, lets the user pick WeChat Pay or Alipay, and
 * launches the chosen payment. initView binds the widgets by resource name and fills in the
 * amount, and initListener sends every click to onClick. The pay button asks ApiManager for an
 * order and passes this view as the callback. onSuccess or onError then closes the popup. On
 * success the server's payParams go to the Alipay SDK on a worker thread or to the WeChat SDK, and
 * the isOrdering flag blocks a second order while one is pending.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.obviza.ppsdk.base.BaseCenterPopupview;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.model.PPGameOrderInfo;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.ppsdk.tracking.PPTracking;
import com.obviza.ppsdk.utils.ButtonUtils;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayPopView extends BaseCenterPopupview implements View.OnClickListener, OnRequestFinishedListener {

    private final static String TAG = "PayPopView";
    private PPGameOrderInfo gameOrderInfo;       //订单信息
    private LinearLayout wxpayLinear;            //微信支付
    private LinearLayout alipayLinear;           //支付宝支付
    private ImageView wxpayStatus;               //微信选中状态
    private ImageView alipayStatus;              //支付宝选中状态
    /**
     * These hold drawable resource ids, not widgets. initView resolves them by name, and onClick
     * swaps them as backgrounds to mark which payment row is selected.
     */
    private int payTypeSelect;                   //选择支付背景
    private int payTypeDefault;                  //默认支付背景
    /**
     * Sent unchanged to makeOrder. onClick only ever sets it to "wxpay" or "alipay".
     */
    private String payType = "wxpay";            //默认支付方式为微信支付
    /**
     * Set to true once an order request is started. It is cleared by onSuccess, onError or the
     * close button, so it stays true while a request is pending.
     */
    private Boolean isOrdering = false;          //点击开始支付，作为标志的字段
    private TextView orderAmount;                //中间金额
    private TextView bottomAmount;               //底部金额
    private TextView startPay;                   //去支付
    private ImageView closeIV;                   //关闭按钮
    private TextView lxKefu;                     // 联系客服

    public PayPopView(Activity activity, PPGameOrderInfo gameOrderInfo) {
        super(activity);
        this.gameOrderInfo = gameOrderInfo;
        // gameOrderInfo is used at once here, so a null order throws in the constructor.
        LogUtil.e(TAG + ": PayWindow:" + this.gameOrderInfo.toString());
    }

    @Override
    public void initView() {
        LogUtil.e(TAG + ": initView");
        // Every view and drawable is looked up by name at runtime through PPUtil.findId, so these
        // names must exist in the resources of the host app.
        orderAmount = findViewById(PPUtil.findId(activity, "order_amount_tv", "id"));
        wxpayLinear = findViewById(PPUtil.findId(activity, "wx_pay_linear", "id"));
        alipayLinear = findViewById(PPUtil.findId(activity, "alipay_pay_linear", "id"));
        wxpayStatus = findViewById(PPUtil.findId(activity, "select_pay_status_wx", "id"));
        alipayStatus = findViewById(PPUtil.findId(activity, "select_pay_status_alipay", "id"));
        bottomAmount = findViewById(PPUtil.findId(activity, "bottom_amount_tv", "id"));
        payTypeSelect = PPUtil.findId(activity, "pp_backgroud_payway_select", "drawable");
        payTypeDefault = PPUtil.findId(activity, "pp_backgroud_payway_defaut", "drawable");
        startPay = findViewById(PPUtil.findId(activity, "pay_gotopay", "id"));
        closeIV = findViewById(PPUtil.findId(activity, "pp_pay_iv_close", "id"));
        //联系客服
        lxKefu = findViewById(PPUtil.findId(activity, "pp_pay_kefu", "id"));
        //暂时隐藏
        lxKefu.setVisibility(View.GONE);
        // The same string fills both amount labels. For example, an amount of "6" shows as "￥6".
        String amount_str = "￥" + gameOrderInfo.getAmount_yuan();
        orderAmount.setText(amount_str);
        bottomAmount.setText(amount_str);
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void initListener() {
        wxpayLinear.setOnClickListener(this);
        alipayLinear.setOnClickListener(this);
        startPay.setOnClickListener(this);
        closeIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Each payment branch resets the other row before highlighting
        // its own, so exactly one row appears selected.
        if (wxpayLinear.getId() == v.getId()) {
            //微信
            alipayLinear.setBackgroundResource(payTypeDefault);
            alipayStatus.setVisibility(View.GONE);
            wxpayLinear.setBackgroundResource(payTypeSelect);
            wxpayStatus.setVisibility(View.VISIBLE);
            payType = "wxpay";
        } else if (alipayLinear.getId() == v.getId()) {
            //支付宝
            wxpayLinear.setBackgroundResource(payTypeDefault);
            wxpayStatus.setVisibility(View.GONE);
            alipayLinear.setBackgroundResource(payTypeSelect);
            alipayStatus.setVisibility(View.VISIBLE);
            payType = "alipay";
        } else if (startPay.getId() == v.getId()) {
            //开始支付
            if (ButtonUtils.isFastDoubleClick(startPay.getId())) {
                LogUtil.e(TAG + ": 短时间内点击多次");
                return;
            } else {
                if (isOrdering) {
                    ToastUtil.showShort(activity, "大侠请慢一点~");
                    return;
                }
                ApiManager.makeOrder(activity, gameOrderInfo, payType, PayPopView.this);
                // The flag is set after the request is started. The reply arrives through
                // onSuccess or onError on this object.
                isOrdering = true;
            }
        } else if (closeIV.getId() == v.getId()) {
            isOrdering = false;
            dismiss();
        }
    }

    @Override
    public void onSuccess(int code, Object object) {
        // The popup closes before payment starts, so any later feedback from the payment SDKs
        // appears over the game, not over this view.
        isOrdering = false;
        dismiss();
        // The reply must be a JsonObject holding a "payParams" object and an "orderid" string.
        // Otherwise the cast or the get calls throw.
        JsonObject objectJson = (JsonObject) object;
        final JsonObject payJsonObj = objectJson.get("payParams").getAsJsonObject();
        //如果是支付宝,2 alipay 3 wechat
        if (2 == code) {
            Runnable payRunnable = new Runnable() {
                public void run() {
                    String mAliPayString = payJsonObj.get("payStr").getAsString();
                    LogUtil.e(TAG, "alipay:" + mAliPayString);
                    PayTask PayTask = new PayTask(activity);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread. The true argument lets the SDK show its loading view.
                    Map<String, String> alipyResult = PayTask.payV2(mAliPayString, true);
                    LogUtil.e(TAG, "alipayres:" + alipyResult.toString());
                    String resultStatus = alipyResult.get("resultStatus");
                    // Alipay's status "9000" is a completed payment and "6001" is a user cancel.
                    // Any other status is shown to the user in the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The amount is reduced to whole yuan. For example, "12.50" goes through
                        // Double.valueOf and intValue and becomes 12.
                        PPTracking.getInstance().onPaySuccess(
                                objectJson.get("orderid").getAsString(),
                                Double.valueOf(gameOrderInfo.getAmount_yuan()).intValue(),
                                "CNY",
                                "支付宝");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.showShort(activity, "取消支付！");
                    } else {
                        ToastUtil.showShort(activity, "支付宝支付失败！:" + resultStatus);
                    }
                }
            };
            // A new thread is started for each Alipay payment, so this popup is not tied to its
            // lifetime.
            new Thread(payRunnable).start();
        } else if (3 == code) { //微信支付
            String appid = payJsonObj.get("appid").getAsString();
            String noncestr = payJsonObj.get("noncestr").getAsString();
            String mypackage = payJsonObj.get("package").getAsString();
            String partnerid = payJsonObj.get("partnerid").getAsString();
            String prepayid = payJsonObj.get("prepayid").getAsString();
            String timestamp = payJsonObj.get("timestamp").getAsString();
            String sign = payJsonObj.get("sign").getAsString();
            // The appid from the server reply is registered before the request is sent, so the
            // WeChat app knows which app the payment belongs to.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(appid);
            // Order id, whole-yuan amount and type are only stored here, not reported as a
            // success. sendReq merely hands the request to the WeChat app, and the result comes
            // back outside this class.
            PPTracking.getInstance().setOrderID(objectJson.get("orderid").getAsString());
            PPTracking.getInstance().setAmount(Double.valueOf(gameOrderInfo.getAmount_yuan()).intValue());
            PPTracking.getInstance().setPayType("wechat");

            // If WeChat is missing or too old, the tracking values above are still set, but only a
            // toast is shown.
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                request.packageValue = mypackage;
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.sign = sign;
                api.sendReq(request);
            } else {
                ToastUtil.showShort(activity, "请先安装微信后再尝试支付！");
            }
        }
    }

    @Override
    public void onError(String error, int code) {
        // Clearing the flag and closing the popup mirror onSuccess. The user must reopen the popup
        // to try again.
        isOrdering = false;
        dismiss();
        ToastUtil.showShort(activity, error);
    }

    @Override
    public String getLayoutName() {
        return "pp_pay_window";
    }
}
