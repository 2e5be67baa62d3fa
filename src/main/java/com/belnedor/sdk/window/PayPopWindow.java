/*
 * Shows a game payment popup where the player picks Alipay or WeChat, creates an order on the
 * server, then passes the returned payment parameters to the matching payment library. A setParam
 * overload stores the order details and posts createPopWindow, which builds the view with initUI.
 * A tap runs _doPay, then _getOrderId, then MarketAPI.createOrder, and the reply comes back
 * through onSuccess or onError. Network replies and background payment threads post codes to
 * mHandler, which turns them into payUpdateInfo, login handling or further MarketAPI requests.
 * getInstance must set the static mActivity and mContext before the constructor reads them, and
 * boolean flags such as getOrderId allow only one request of each kind at a time.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;
import com.zaltedex.smc.sdk.vo.OrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.center.RangerUtils;
import com.belnedor.sdk.center.ReYunUtils;
import com.belnedor.sdk.center.TDADUtils;
import com.belnedor.sdk.center.UMUtils;
import com.belnedor.sdk.listener.ShowListener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the listener for MarketAPI replies (onSuccess and onError, matched on the integer
 * apiType) and as the ShowListener that reopens or hides the dialog when its host is shown or
 * hidden.
 */
public class PayPopWindow implements ApiAsyncTask.ApiRequestListener, ShowListener {
    /**
     * Message code for the raw result string of the PayTask.pay call in quickpay_alipay. The value
     * 1 must stay distinct from the codes below, because every code shares the one switch in
     * mHandler.
     */
    private final static int SDK_PAY_FLAG = 1;
    /**
     * Replaced by a new object on every getInstance call and set to null by onHide.
     */
    private static PayPopWindow instance = null;
    final private String errorHtml = "Page not found !";
    private Button backgame;
    private Dialog dialog = null;
    private GMcenter gMcenter;
    private TextView textTitle;
    /**
     * Message codes for mHandler. Each must be unique, since handleMessage dispatches on msg.what
     * alone. Codes that carry data expect msg.obj to be the List<String> built by showToastTips.
     * The exceptions are SDK_PAY_FLAG, which carries a String, and alipaySuccess, which carries
     * the Map from payV2.
     */
    final int heepayWx = 1001, heepay = 1002, thirdAuthLogin = 2001, qqAuthLogin = 2002,
            heepayZfbWap = 3001, paySuccess = 4001, payFailure = 4002,
            alipayWap = 5001, alipay = 5002, zfwxWap18 = 5003, shengpPayWAp = 6001, zalteDex = 6002, dismiss = 7001,
            paySusecced = 8001, payFailed = 8002, LogOut = 9001, aibeipay = 10001, loginFailed = 2003, backgamecode = 11001,
            alipaySuccess = 12000, wxpaySuccess = 13000;
    private boolean canShow = true;//用于在onShow时判断是否需要显示对话框
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Static, so every instance uses the last Activity passed to getInstance. All views, PayTask
     * and the WeChat API are created with it.
     */
    private static Activity mActivity;
    /**
     * Application context of that Activity. It is used for SharedPreferences, toasts and MarketAPI
     * calls, and it is the context HeePayActivity is started from.
     */
    private static Context mContext;
    private View windoeView = null;
    private String act;
    private int isuse;
    private float money;
    private String productname;
    private String serverId;
    private String charId;
    private String cporderid;
    private String callbackInfo;
    private boolean oauthWb;
    private boolean oauthQQ;
    private boolean accessTokenQQ;
    /**
     * Written by onSuccess case 31 and read by case 32. The QQ token reply therefore has to arrive
     * before the openid reply that uses it.
     */
    private String access_token;
    /**
     * These are request guards. Each quickpay_*_getinfo method sends its request only while its
     * flag is false, then sets the flag; the matching case in onSuccess or onError clears it. For
     * example, two heepayWx messages in a row send a single request until apiType 18 comes back.
     */
    private boolean quickpayHeepaywx;
    private boolean quickpayHeepayzfb;
    private boolean quickpayZaltedex;
    private boolean quickpayAlipay;
    private boolean quickpay18ZFWX;
    private String sessionid;
    private boolean needClearHistory = true;
    private int designWidth, designHeight;
    /**
     * Called only by dodismiss("payback"). It stays null unless one of the setParam overloads that
     * take a listener has run.
     */
    private PopupWindow.OnDismissListener onDismissListener;
    private ProgressBar downloadProgressBar;
    /**
     * Screen scale from ScreenInfo. Every pixel size in initUI is a design size multiplied by it,
     * so the 600-unit window side becomes 900 px at scale 1.5.
     */
    private float scale;
    private String payInfo = "";
    private int payType = 1;
    /**
     * True while a createOrder request is pending. It blocks further order requests until apiType
     * 35 arrives in onSuccess or onError.
     */
    private boolean getOrderId = false;
    /**
     * Server order id from the last valid createOrder reply. The analytics reports use it, while
     * payUpdateInfo reports cporderid instead.
     */
    private String orderID;
    private PopupWindow mPopupWindow=null;
    private TextView parent;


    /**
     * Reads the static mActivity and mContext, so getInstance must assign them before
     * constructing. All helper views belong to that Activity. Screen metrics are captured once
     * here, and only refreshView updates the size later.
     */
    private PayPopWindow() {
        gMcenter = GMcenter.getInstance(mContext);
        textTitle = new TextView(mActivity);
        parent = new TextView(mActivity);
        imageView = new ImageView(mActivity);
        backgame = new Button(mActivity);
        scale = ScreenInfo.getScale(mActivity);
        designWidth = ScreenInfo.getScreenWidth(mActivity);
        designHeight = ScreenInfo.getScreenHeight(mActivity);

        progressBar = new ProgressBar(mActivity);
        downloadProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);

    }


    /**
     * Always builds a new instance instead of reusing one, so the request flags, the popup and
     * clickTime start fresh on each call. The Activity must not be null, because its application
     * context is read at once.
     */
    public static PayPopWindow getInstance(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        instance = new PayPopWindow();
        return instance;
    }

    /**
     * Stores the order details that initUI and _getOrderId read, closes any open dialog, sets the
     * title and then posts the popup build. The fields must be set before showWindow, because the
     * view text is copied from them when the view is built.
     */
    public void setParam(String act, int isuse, float money, String productname,
                         String serverId, String charId, String cporderid, String callbackInfo) {
        this.act = act;
        this.isuse = isuse;
        this.money = money;
        this.productname = productname;
        this.serverId = serverId;
        this.charId = charId;
        this.cporderid = cporderid;
        this.callbackInfo = callbackInfo;
        if (dialog != null) {
            dialog.dismiss();
        }
        refreshWebView();
        setTitle(act);
        showWindow();
    }


    /**
     * Same as the first overload, but it also stores the listener that dodismiss("payback") calls.
     * Unlike the first overload, it does not close an open dialog first.
     */
    public void setParam(String act, int isuse, float money,
                         String productName, String server_id, String role_id,
                         String cp_trade_order_id, String trade_info, PopupWindow.OnDismissListener onDismissListener) {
        this.act = act;
        this.isuse = isuse;
        this.money = money;
        this.productname = productName;
        this.serverId = server_id;
        this.charId = role_id;
        this.cporderid = cp_trade_order_id;
        this.callbackInfo = trade_info;
        this.onDismissListener = onDismissListener;

        refreshWebView();
        setTitle(act);
        showWindow();
    }

    public void refreshWebView() {


    }

    /**
     * Changes only act and the dismiss listener. The order fields keep what an earlier setParam
     * stored, or null and 0 on a fresh instance, and initUI shows those values.
     */
    public void setParam(String act, PopupWindow.OnDismissListener onDismissListener) {
        this.act = act;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.onDismissListener = onDismissListener;
        setTitle(act);
        showWindow();
    }

    /**
     * Shows nothing by itself. It packs both strings into a List (msg2 may be null) and sends the
     * list to mHandler under code msg. handleMessage reads index 0, and for the two login codes it
     * also reads index 1.
     */
    protected void showToastTips(int msg, String msg1, String msg2) {
        Message msgs = mHandler.obtainMessage();
        msgs.what = msg;
        List<String> objList = new ArrayList<String>();
        objList.add(msg1);
        objList.add(msg2);
        msgs.obj = objList;
        mHandler.sendMessage(msgs);
    }

    /**
     * The Handler is bound to the calling thread's Looper, so that thread needs one. Posting
     * delays the popup build until the current message has finished, for example until setParam
     * has returned.
     */
    private void showWindow() {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                createPopWindow(mActivity);
            }
        });
    }

    /**
     * Any existing window is closed first and then shown again in the center. The content from
     * initUI is created only when this instance has no window yet, so later calls reuse the same
     * views and the text they were built with.
     */
    private void createPopWindow(Context activity) {
        // 一个自定义的布局，作为显示的内容
        if (mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
        if (mPopupWindow == null) {
            // A fixed square of 600 design units on each side, for example 600 px at scale 1.0.
            mPopupWindow = new PopupWindow(initUI(), (int) (scale * 600), (int) (scale * 600));
            mPopupWindow.setOutsideTouchable(true);
        }
            mPopupWindow.setFocusable(true);
            // This overrides the setOutsideTouchable(true) set at creation, so a touch outside the
            // window does not close it. Being focusable lets the window take key input.
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity, "style", "game_sdk_PopupAnimation"));
            mPopupWindow.update();

        TextView viewById = new TextView(mActivity);
        Utils.E("createPopWindow  " + mActivity.toString());
            // Shown centered with zero offset, relative to the anchor TextView created above.
            mPopupWindow.showAtLocation(viewById, Gravity.CENTER,
                    0, 0);

    }

    /**
     * Re-reads the screen size, for example after a rotation. onShow calls it before showing the
     * dialog again.
     */
    private void refreshView() {
        designHeight = ScreenInfo.getScreenHeight(mContext);
        designWidth = ScreenInfo.getScreenWidth(mContext);
    }

    /**
     * act must not be null, because equals is called on it. A value outside this list leaves the
     * title text unchanged.
     */
    private void setTitle(String act) {
        if (act.equals("moreapp")) {
            textTitle.setText("更多游戏");
        } else if (act.equals("pay_order")) {
            textTitle.setText("充值查询");
        } else if (act.equals("bbs")) {
            textTitle.setText("游戏专区");
        } else if (act.equals("pack")) {
            textTitle.setText("游戏礼包");
        } else if (act.equals("manage")) {
            textTitle.setText("账户中心");
        } else if (act.equals("sinalogin")) {
            textTitle.setText("微博登录");
        } else if (act.equals("qqlogin")) {
            textTitle.setText("QQ登录");
        } else if (act.equals("pay")) {
            textTitle.setText("充值");
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private View initUI() {
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.rgb(240, 239, 247));
        //关闭图片
        RelativeLayout.LayoutParams layoutParams_closeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout closeView = new LinearLayout(mActivity);
        layoutParams_closeView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_closeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams_closeView.rightMargin = (int) (scale * 20);
        layoutParams_closeView.topMargin = (int) (scale * 15);
        closeView.setLayoutParams(layoutParams_closeView);
        RelativeLayout.LayoutParams layoutParamsCloseBtn = new RelativeLayout.LayoutParams(
                (int) (scale * 40), (int) (scale * 40));
        ImageButton closeBtn = new ImageButton(mActivity);
        closeBtn.setLayoutParams(layoutParamsCloseBtn);
        closeBtn.setBackgroundResource(MResource.getIdByName(mActivity,
                "drawable", "cy_close_press"));
        // The id must be set before aimSelectView can be placed BELOW this view, because
        // RelativeLayout resolves rules by id.
        closeView.setId(0x09000001);
        Utils.removeParentView(closeBtn);
        closeView.addView(closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup. No pay result and no dismiss listener are sent from here.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        //"———请选择支付方式———"
        RelativeLayout.LayoutParams aimSelectParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout aimSelectView = new LinearLayout(mActivity);
        aimSelectParams.addRule(RelativeLayout.BELOW, closeView.getId());
        aimSelectParams.topMargin = (int) (scale * 20);
        aimSelectView.setLayoutParams(aimSelectParams);

        RelativeLayout.LayoutParams aimSelectTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView aimSelectText = new TextView(mActivity);
        aimSelectText.setLayoutParams(aimSelectTextParams);
        aimSelectText.setText("———请选择支付方式———");
        aimSelectText.setTextSize(14.5f);
        aimSelectText.setTextColor(Color.BLACK);
        aimSelectView.setId(0x09000002);
        aimSelectView.setGravity(Gravity.CENTER_HORIZONTAL);
        Utils.removeParentView(aimSelectText);
        aimSelectView.addView(aimSelectText);
        //"———请选择支付方式———"

        //角色要显示的信息
        RelativeLayout.LayoutParams userInfoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (scale * 60));
        RelativeLayout userInfoView = new RelativeLayout(mActivity);
        // Each section is placed BELOW the previous one, so reordering the sections means updating
        // these id rules together.
        userInfoParams.addRule(RelativeLayout.BELOW, aimSelectView.getId());
        userInfoParams.topMargin = (int) (scale * 20);
        userInfoView.setLayoutParams(userInfoParams);
        userInfoView.setBackgroundColor(Color.rgb(243, 243, 243));

        RelativeLayout.LayoutParams userInfoTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView userInfoText = new TextView(mActivity);
        userInfoText.setLayoutParams(userInfoTextParams);
        userInfoText.setText("玩家角色ID:" + charId);
        userInfoText.setTextSize(11f);
        userInfoText.setTextColor(Color.BLACK);
        userInfoView.setPadding((int) (scale * 60),0,0,0);
        userInfoView.setId(0x09000003);
        userInfoView.setGravity(Gravity.CENTER_VERTICAL);
        Utils.removeParentView(userInfoText);
        userInfoView.addView(userInfoText);
        //角色要显示的信息

        //中间支付方式选择

        RelativeLayout.LayoutParams selectPayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (scale * 280));
        RelativeLayout selectPayView = new RelativeLayout(mActivity);
        selectPayParams.addRule(RelativeLayout.BELOW, userInfoView.getId());
        selectPayParams.topMargin = (int) (scale * 20 );
        selectPayView.setId(0x09000005);
        selectPayView.setLayoutParams(selectPayParams);

        //支付宝选项，含支付宝图标与文字
        RelativeLayout.LayoutParams alipayViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout alipayView = new RelativeLayout(mActivity);
        alipayViewParams.addRule(RelativeLayout.BELOW, userInfoView.getId());
        alipayViewParams.topMargin = (int) (scale * 20 );

        alipayView.setId(0x09000006);
        alipayView.setLayoutParams(alipayViewParams);

        alipayView.setPadding((int) (scale * 80),0,0,0);

        //设置支付宝图标，
        RelativeLayout.LayoutParams alipayImgParams = new RelativeLayout.LayoutParams((int) (scale * 140), (int) (scale * 140));
        ImageView alipayImg = new ImageView(mActivity);
        alipayImg.setLayoutParams(alipayImgParams);
        alipayImg.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "iv_alipay"));

        alipayImg.setId(0x09000007);
        Utils.removeParentView(alipayImg);
        alipayView.addView(alipayImg);
        //设置支付宝图标

        //设置支付宝文字
        RelativeLayout.LayoutParams alipayTextViewParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView alipayTextView = new TextView(mActivity);
        alipayTextViewParams.addRule(RelativeLayout.BELOW, alipayImg.getId());
        alipayTextViewParams.topMargin = (int) (scale * 30);
        alipayTextView.setLayoutParams(alipayTextViewParams);
        alipayTextView.setText("支付宝");
        alipayTextView.setTextSize(13f);
        alipayTextView.setTextColor(Color.parseColor("#000000"));
        alipayTextView.setId(0x09000008);
        alipayTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        Utils.removeParentView(alipayTextView);
        alipayView.addView(alipayTextView);
        //设置支付宝文字

        //wechat选项，含wechat图标与文字
        RelativeLayout.LayoutParams wechatViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout wechatView = new RelativeLayout(mActivity);
        // Placed to the right of alipayView and aligned to its top, so the two options share one
        // row. The 160-unit left padding is the gap between them.
        wechatViewParams.addRule(RelativeLayout.RIGHT_OF, alipayView.getId());

        wechatViewParams.addRule(RelativeLayout.ALIGN_TOP, alipayView.getId());//设置该view 属性，依赖alipayView

        wechatView.setId(0x09000009);
        wechatView.setPadding((int) (scale * 160),0,(int) (scale * 80),0);
        wechatView.setLayoutParams(wechatViewParams);

        //设置wechat图标
        RelativeLayout.LayoutParams wechatImgParams = new RelativeLayout.LayoutParams((int) (scale * 140), (int) (scale * 140));
        ImageView wechatImg = new ImageView(mActivity);
        wechatImg.setLayoutParams(wechatImgParams);
        wechatImg.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "iv_wechat"));

        wechatImg.setId(0x09000010);
        Utils.removeParentView(wechatImg);
        wechatView.addView(wechatImg);
        //设置wechat图标

        //设置wechat文字
        RelativeLayout.LayoutParams wechatTextViewParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView wechatTextView = new TextView(mActivity);
        wechatTextViewParams.addRule(RelativeLayout.BELOW, wechatImg.getId());

        wechatImgParams.addRule(RelativeLayout.ALIGN_LEFT, wechatImg.getId());
        wechatImgParams.addRule(RelativeLayout.ALIGN_RIGHT, wechatImg.getId());

        wechatTextViewParams.topMargin = (int) (scale * 30);
        wechatTextView.setLayoutParams(wechatTextViewParams);
        wechatTextView.setText("微信");
        wechatTextView.setTextSize(13f);
        wechatTextView.setTextColor(Color.parseColor("#000000"));

        wechatTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        Utils.removeParentView(wechatTextView);
        wechatView.addView(wechatTextView);
        //设置wechat文字

        Utils.removeParentView(alipayView);
        Utils.removeParentView(wechatView);
        selectPayView.addView(alipayView);
        selectPayView.addView(wechatView);
        //两选项设置完成监听器
        alipayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付宝支付
                if (1 == gMcenter.getConfigInfo().getISYOUKUPAY()) {
                    _doPay("youkualipay");
                } else {
                    _doPay("alipay");
                }

            }
        });

        wechatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信支付
                if (1 == gMcenter.getConfigInfo().getISYOUKUPAY()) {
                    _doPay("youkuwxpay");
                } else {
                    _doPay("wxpay");
                }
            }
        });

        //中间支付方式选择

        RelativeLayout.LayoutParams informationParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (scale * 200 ));
        RelativeLayout information = new RelativeLayout(mActivity);
        informationParams.addRule(RelativeLayout.BELOW, selectPayView.getId());
        information.setLayoutParams(informationParams);
        information.setBackgroundColor(Color.rgb(0, 99, 216));

        //商品名称
        RelativeLayout.LayoutParams productNameTextviewParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        productNameTextviewParams.topMargin=(int) (scale * 10);
        productNameTextviewParams.leftMargin=(int) (scale * 40);
        TextView productNameTextview = new TextView(mActivity);
        productNameTextview.setLayoutParams(productNameTextviewParams);
        productNameTextview.setText("商品名称:");
        productNameTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        productNameTextview.setTextSize(11f);
        productNameTextview.setTextColor(Color.BLACK);
        productNameTextview.setId(0x09000011);
        RelativeLayout.LayoutParams productTextviewNameParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        productTextviewNameParams.addRule(RelativeLayout.BELOW, productNameTextview.getId());
        productTextviewNameParams.topMargin=(int) (scale * 4);
        productTextviewNameParams.leftMargin=(int) (scale * 40);
        TextView aimTextview = new TextView(mActivity);
        aimTextview.setLayoutParams(productTextviewNameParams);
        aimTextview.setText(productname);
        aimTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        aimTextview.setTextSize(15f);
        aimTextview.setTextColor(Color.BLACK);
        aimTextview.setId(0x09000012);
        Utils.removeParentView(productNameTextview);
        Utils.removeParentView(aimTextview);
        information.addView(productNameTextview);
        information.addView(aimTextview);
        //商品名称


        //商品金额
        RelativeLayout.LayoutParams productSumParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        productSumParams.topMargin=(int) (scale * 10);
        productSumParams.leftMargin=(int) (scale * 40);
        // RIGHT_OF rules line up the three label columns side by side. Each column is 140 units
        // wide with a 40-unit left margin, so each starts 180 units after the previous one.
        productSumParams.addRule(RelativeLayout.RIGHT_OF,productNameTextview.getId());
        TextView productSumTextview = new TextView(mActivity);
        productSumTextview.setLayoutParams(productSumParams);
        productSumTextview.setText("商品金额:");
        productSumTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        productSumTextview.setTextSize(11f);
        productSumTextview.setTextColor(Color.BLACK);
        productSumTextview.setId(0x09000013);
        RelativeLayout.LayoutParams productTextviewSumParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        productTextviewSumParams.addRule(RelativeLayout.BELOW, productSumTextview.getId());
        productTextviewSumParams.addRule(RelativeLayout.ALIGN_LEFT, productSumTextview.getId());

        productTextviewSumParams.topMargin=(int) (scale * 4);
        TextView productNumTextview = new TextView(mActivity);
        productNumTextview.setLayoutParams(productTextviewSumParams);
        // The float is turned into text by concatenation, so an amount of 6 shows as 6.0. Both
        // amount fields show the same value.
        productNumTextview.setText("￥ " + money);
        productNumTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        productNumTextview.setTextSize(15f);
        productNumTextview.setTextColor(Color.BLACK);
        productNumTextview.setId(0x09000014);
        Utils.removeParentView(productSumTextview);
        Utils.removeParentView(productNumTextview);
        information.addView(productSumTextview);
        information.addView(productNumTextview);
        //商品金额

        //支付金额
        RelativeLayout.LayoutParams paySumTextviewParams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        paySumTextviewParams.topMargin=(int) (scale * 10);
        paySumTextviewParams.leftMargin=(int) (scale * 40);
        paySumTextviewParams.addRule(RelativeLayout.RIGHT_OF,productSumTextview.getId());
        TextView paySumTextview = new TextView(mActivity);
        paySumTextview.setLayoutParams(paySumTextviewParams);
        paySumTextview.setText("支付金额:");
        paySumTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        paySumTextview.setTextSize(11f);
        paySumTextview.setTextColor(Color.BLACK);
        paySumTextview.setId(0x09000015);
        RelativeLayout.LayoutParams paySumNumparams = new RelativeLayout.LayoutParams((int) (scale * 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        paySumNumparams.addRule(RelativeLayout.BELOW, paySumTextview.getId());
        paySumNumparams.addRule(RelativeLayout.ALIGN_LEFT, paySumTextview.getId());

        paySumNumparams.topMargin=(int) (scale * 4);
        TextView paySumNumTextview = new TextView(mActivity);
        paySumNumTextview.setLayoutParams(paySumNumparams);
        paySumNumTextview.setText("￥ " + money);
        paySumNumTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        paySumNumTextview.setTextSize(15f);
        paySumNumTextview.setTextColor(Color.BLACK);
        paySumNumTextview.setId(0x09000016);
        Utils.removeParentView(paySumTextview);
        Utils.removeParentView(paySumNumTextview);
        information.addView(paySumTextview);
        information.addView(paySumNumTextview);
        //支付金额

        Utils.removeParentView(closeView);
        Utils.removeParentView(aimSelectView);
        Utils.removeParentView(userInfoView);
        Utils.removeParentView(selectPayView);
        Utils.removeParentView(information);

        // Children are added after each has been detached from any earlier parent, in the same
        // order as their BELOW chain.
        relativeLayout.addView(closeView);
        relativeLayout.addView(aimSelectView);
        relativeLayout.addView(userInfoView);
        relativeLayout.addView(selectPayView);
        relativeLayout.addView(information);


        return relativeLayout;
    }


    // 发起支付，800ms内的重复点击被忽略
    private void _doPay(String payType) {
        // Taps closer than 800 ms to the last accepted tap are dropped, and clickTime changes only
        // for accepted taps. Example: taps at 1000, 1500 and 1900 ms; the 1500 tap is dropped (500
        // < 800) and the 1900 tap passes (900 ≥ 800).
        if (System.currentTimeMillis() - clickTime < 800) {
            return;
        }
        clickTime = System.currentTimeMillis();


        _getOrderId(payType);
    }

    /**
     * Starting at 0 lets the first tap through.
     */
    private long clickTime = 0;

    /**
     * Collects the createOrder request map: the app id, the sessionid from the "abc" preferences,
     * the order fields from setParam, the chosen payType and, when available, device details. The
     * sessionid is null until a login helper has stored one. The reply comes back to onSuccess or
     * onError as apiType 35.
     */
    private void _getOrderId(String payType) {
        Log.e("ssssss", "_getOrderId");
        HashMap<String, Object> m = new HashMap<String, Object>();
        SharedPreferences sharedata = mContext.getSharedPreferences(
                "abc", Context.MODE_PRIVATE);
        String sessionid = sharedata.getString("sessionid", null);
        m.put("appid", gMcenter.getConfigInfo().getAPPID() + "");
        m.put("sessionid", sessionid);
        m.put("productname", productname);
        m.put("serverId", serverId);
        m.put("charId", charId);
        m.put("callbackInfo", callbackInfo);
        m.put("cporderid", cporderid);
        m.put("money", money + "");
        m.put("payType", payType);
        try {
            // The device fields are added only if the class loaded by reflection and its static
            // getDeviceId(Context) both exist. If any reflective step fails, all four entries
            // (tdid, osversion, androidid, devicetype) are left out, but the order is still
            // requested.
            Class<?> aClass = Class.forName("com.tendcloud.appcpa.TalkingDataAppCpa");//利用反射，获取TalkingData中的设备ID
            Method getDeviceId = aClass.getMethod("getDeviceId", Context.class);
            // getDeviceId is static, so invoke gets null as its target.
            String o = (String) getDeviceId.invoke(null, mContext);
            m.put("tdid", o);
            m.put("osversion", android.os.Build.VERSION.RELEASE);
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            m.put("androidid", androidId);
            String deviceType = android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL;
            m.put("devicetype", deviceType);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Only one createOrder can be pending. A tap while waiting is silently ignored until case
        // 35 in onSuccess or onError clears the flag.
        if (!getOrderId) {
            MarketAPI.createOrder(mActivity, this, m);
            if (dialog != null) {
                dialog.dismiss();
            }
            getOrderId = true;
        }
    }

    /**
     * Stores the server order id and starts two analytics reports that use different amount units.
     * UMUtils.onStartPay gets hundredths, and ReYunUtils gets the truncated whole amount; for
     * example, money 6.5 gives 650 and 6.
     */
    private void _setOrderId(String orderId) {
        Log.e("sssssss",orderId);
        orderID = orderId;

        UMUtils.onStartPay(String.valueOf(GMcenter.getInstance(mContext).getUid()), orderID, (int)(money * 100));
        ReYunUtils.onCreateOrder(orderID, (int) money, "CNY");
    }

    /**
     * Builds a grey divider 2 units thick: true gives a vertical line (fixed width, full height),
     * false a horizontal one. Adding 0.5 before the int cast rounds to the nearest pixel, so scale
     * 1.75 gives 3.5 + 0.5 = 4 px instead of 3.
     */
    private LinearLayout lineLayout(boolean direction) {
        LinearLayout lineView = new LinearLayout(mActivity);
        float height = 2f;
        if (direction) {
            lineView.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (scale * height + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            lineView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (scale * height + 0.5f)));
        }
        lineView.setBackgroundColor(Color.parseColor("#b3b3b3"));
        return lineView;
    }

    /**
     * Turns a finished Sina token reply into a login. It sets login type 2, saves the token as
     * both p and sessionid in the "abc" preferences that _getOrderId reads, stores the user name
     * with a sina_ prefix, and then asks GMcenter to check the login. A null openid does nothing.
     * commit writes synchronously, so the values are saved before checkLogin runs.
     */
    private void requestThirdAuthLogin(String openid, String access_token) {
        if (openid != null) {
            gMcenter.setLoginType("2");
            gMcenter.setUsername("s_" + openid);
            SharedPreferences sharedata = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putString("p", access_token);
            editor.putString("sessionid", access_token);
            editor.putString("u", "sina_" + openid);
            editor.putString("logintype", "2");
            editor.putString("sina_" + openid + "_logintype", "2");
            editor.commit();
            if (dialog != null) {
                dialog.dismiss();
            }
            gMcenter.checkLogin();
        }
    }

    /**
     * Same as requestThirdAuthLogin, but with login type 3. The stored user name keeps only the
     * first 12 characters of openid, so openid must be at least 12 characters long for substring
     * to succeed; GMcenter still gets the full openid.
     */
    private void requestQQAuthLogin(String openid, String access_token) {
        if (openid != null) {
            gMcenter.setLoginType("3");
            gMcenter.setUsername("qq_" + openid);
            SharedPreferences sharedata = mContext.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putString("p", access_token);
            editor.putString("sessionid", access_token);
            editor.putString("u", "qq_" + openid.substring(0, 12));
            editor.putString("logintype", "3");
            editor.putString("qq_" + openid.substring(0, 12) + "_logintype", "3");
            editor.commit();

            if (dialog != null) {
                dialog.dismiss();
            }
            gMcenter.checkLogin();
        }
    }

    /**
     * Last step of every payment path. Result "1" means success and "-1" means failure, with a
     * null orderid. The game's pay listener, if one is registered, is told first, and then a short
     * toast is shown. result must not be null.
     */
    private void payUpdateInfo(String result, String orderid) {
        if (GMcenter.getPayListener() != null) {
            GMcenter.getPayListener().paySuccessed(
                    result,
                    orderid);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (result.equals("1")) {
            ToastUtil.showShortToast(mContext, "支付成功");
        } else {
            ToastUtil.showShortToast(mContext, "支付失败");
        }
    }

    /**
     * Closes the dialog and shows a short login-failure toast. It gets here through the
     * loginFailed code from the Sina and QQ reply cases.
     */
    private void loginFailInfo() {


        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtil.showShortToast(mContext, "登录失败,请联系网站");

    }

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loginFailed:
                    loginFailInfo();
                    break;
                case heepayWx:
                    // List payloads come from showToastTips: index 0 is the value used here, and
                    // index 1 is the second value where a case needs one.
                    List<String> weixinlist = (List<String>) msg.obj;
                    quickpay_heepaywx_getinfo(weixinlist.get(0));
                    break;
                case heepay:
                    List<String> wakerState = (List<String>) msg.obj;
                    quickpay_heepay(wakerState.get(0));
                    break;
                case thirdAuthLogin:
                    List<String> data = (List<String>) msg.obj;
                    requestThirdAuthLogin(data.get(0), data.get(1));
                    break;
                case qqAuthLogin:
                    List<String> dataQQ = (List<String>) msg.obj;
                    requestQQAuthLogin(dataQQ.get(0), dataQQ.get(1));
                    break;
                case heepayZfbWap:
                    List<String> zfbweixinlist = (List<String>) msg.obj;
                    quickpay_heepayzfb_getinfo(zfbweixinlist.get(0));
                    break;
                case paySuccess:
                    List<String> orderOk = (List<String>) msg.obj;
                    payUpdateInfo("1", orderOk.get(0));
                    break;
                case payFailure:
                    List<String> orderFail = (List<String>) msg.obj;
                    payUpdateInfo("-1", null);
                    break;
                case alipayWap:
                    List<String> zfbInfo = (List<String>) msg.obj;
                    quickpay_alipay_getinfo(zfbInfo.get(0));
                    break;
                case alipay:
                    List<String> zfb = (List<String>) msg.obj;
                    quickpay_alipay(zfb.get(0));
                    break;
                case zfwxWap18:
                    List<String> zfwxInfo = (List<String>) msg.obj;
                    quickpay_18zfwx_getinfo(zfwxInfo.get(0));
                    break;
                case shengpPayWAp:
                    List<String> shengpPayWAp = (List<String>) msg.obj;
                    quickpay_zaltedex_getinfo(shengpPayWAp.get(0));
                    break;
                case zalteDex:
                    List<String> zalteDex = (List<String>) msg.obj;
                    quickpay_zaltedex(zalteDex.get(0));
                    break;
                // Result of the blocking PayTask.pay call in quickpay_alipay. PayResult parses the
                // raw string. Success reports cporderid, not the server orderID.
                case SDK_PAY_FLAG: {
                    //支付宝同步返回的结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payUpdateInfo("1", cporderid);
                    } else {
                        // 非“9000”（包括“8000”等待确认）均按支付失败处理
                        payUpdateInfo("-1", null);
                    }
                    break;
                }
                case dismiss: {
                    // The payback mode also calls onDismissListener, so this code needs a setParam
                    // overload that took a listener.
                    dodismiss("payback");
                    break;
                }
                case paySusecced:
                    payUpdateInfo("1", cporderid);
                    break;
                case payFailed:
                    payUpdateInfo("-1", null);
                    break;
                case LogOut:
                    // Logs out through GMcenter first, then closes the dialog in the plain mode,
                    // which does not call the dismiss listener.
                    gMcenter.logout();
                    dodismiss("");
                    break;
                case aibeipay:
                    List<String> strings = (List<String>) msg.obj;
                    aibwei_pay(strings.get(0));
                    break;
                case backgamecode:
                    // Sends the signed order check; its reply arrives later through onSuccess.
                    check_order();
                    break;
                // Sent after payV2 returns a result with non-empty text; resultStatus in the map
                // decides the outcome. On 9000 the game listener is told first. The three
                // analytics reports then run only when both uid and orderID are non-empty, with
                // the amount truncated, for example 6.5 to 6.
                case alipaySuccess:

                        Map<String,String> payResultMap=(HashMap<String, String>) msg.obj;
                        String resultinf = payResultMap.get("resultStatus");// 支付结果状态码
                        if (TextUtils.equals(resultinf, "9000")) {
                            payUpdateInfo("1", cporderid);

                            String uid = String.valueOf(GMcenter.getInstance(mContext).getUid());
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(orderID)) {
                                UMUtils.onPaySuccessinter(uid, orderID,(int) money);
                                ReYunUtils.onPaySuccessAlipay(uid, orderID, (int) (money), "CNY", "支付宝");
                                RangerUtils.onPaySuccessAlipay(uid, orderID, (int) (money), "CNY", "支付宝");

                            }
                        } else {
                            payUpdateInfo("-1", null);
                        }



                    break;



                default:
                    break;
            }
        }

        ;
    };


    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and sends its raw
     * result back as SDK_PAY_FLAG. The true argument asks the library to show its loading UI. The
     * dialog is closed right after the thread starts, not after payment.
     */
    private void quickpay_alipay(final String resultinf) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // This is true whenever mActivity is set, so a null Activity is the only case that
                // skips payment, and then no message is sent.
                if (mActivity instanceof Activity) {
                    PayTask alipay = new PayTask(mActivity);
                    Utils.E(mActivity.toString());
                    String payresult = alipay.pay(resultinf, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = payresult;
                    mHandler.sendMessage(msg);
                }


            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        if (dialog != null) {
            dodismiss("");
        }
    }


    /**
     * Expects a JSON object with the keys token_id, agent_id, billno, paytype and cporderid. A
     * token_id of "error", unparsable JSON or any missing key leads to payFailed. Otherwise
     * HeePayActivity is started with those extras. FLAG_ACTIVITY_NEW_TASK is needed because
     * mContext is the application context, not an Activity.
     */
    private void quickpay_heepay(String resultinf) {
        try {
            JSONObject resultObject = new JSONObject(resultinf);
            Intent intent2 = new Intent(mContext, HeePayActivity.class);

            if (resultObject.getString("token_id").equals("error")) {
                mHandler.sendEmptyMessage(payFailed);
            } else {
                intent2.putExtra("token_id", resultObject.getString("token_id"));
                intent2.putExtra("agent_id", resultObject.getString("agent_id"));
                intent2.putExtra("billno", resultObject.getString("billno"));
                intent2.putExtra("paytype", resultObject.getString("paytype"));
                intent2.putExtra("cporderid", resultObject.getString("cporderid"));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent2);
            }
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(payFailed);
        }
        if (dialog != null) {
            dodismiss("");
        }
    }

    /**
     * Removes the scheme-like prefix from info, puts pay_order& in front, and sends the request;
     * for example, prefix plus a=1 becomes pay_order&a=1. The other *_getinfo methods follow the
     * same pattern with their own prefix, MarketAPI call and flag.
     */
    private void quickpay_heepaywx_getinfo(String info) {

        String inf = info.replace("http://quickpay_heepaywx:", "");
        if (!quickpayHeepaywx) {
            MarketAPI.quickpayHeepaywx(mContext, this, "pay_order&" + inf);
            quickpayHeepaywx = true;
        }
    }

    private void quickpay_heepayzfb_getinfo(String info) {
        String inf = info.replace("http://quickpay_heepayzfb:", "");
        if (!quickpayHeepayzfb) {
            MarketAPI.quickpayHeepayzfb(mContext, this, "pay_order&" + inf);
            quickpayHeepayzfb = true;
        }
    }

    /**
     * Parses the order JSON and passes it to SMCPaymentClient.performPay on the production stage.
     * The callback posts its result to mHandler. JSON that cannot be parsed sends payFailed before
     * any payment starts. The dialog is closed in either case.
     */
    private void quickpay_zaltedex(String resuletInfo) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSignFromClient(false);
        try {
            JSONObject jsonObject = new JSONObject(resuletInfo);

            AbstractPaymentCallback callback = new AbstractPaymentCallback() {
                @Override
                protected void onPaymentFinished(String resultInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo);
                        // transStatus 为“01”表示支付成功
                        Object transType = jsonObject.get("transStatus");
                        // The value is compared as an Object, so only the String "01" counts as
                        // success; any other value or type, or JSON that cannot be parsed, gives
                        // payFailed.
                        if (transType.equals("01")) {
                            mHandler.sendEmptyMessage(paySusecced);
                        } else {
                            mHandler.sendEmptyMessage(payFailed);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(payFailed);
                    }

                }
            };

            SMCPaymentClient.performPay(mActivity, callback, jsonObject, Stage.PROD);
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(payFailed);
        }

        if (dialog != null) {
            dodismiss("");
        }
    }

    private void quickpay_zaltedex_getinfo(String info) {
        String inf = info.replace("http://quickpay_zaltedex:", "");
        if (!quickpayZaltedex) {
            MarketAPI.quickpayZaltedex(mContext, this, "pay_order&" + inf);
            quickpayZaltedex = true;
        }
    }

    private void quickpay_alipay_getinfo(String info) {
        String inf = info.replace("http://quickpay_alipay:", "");
        if (!quickpayAlipay) {
            MarketAPI.quickpayAlipay(mContext, this, "pay_order&" + inf);
            quickpayAlipay = true;
        }
    }

    private void quickpay_18zfwx_getinfo(String info) {
        String inf = info.replace("http://quickpay_18zfwx:", "");
        if (!quickpay18ZFWX) {
            MarketAPI.quickpay18ZFWX(mContext, this, "pay_order&" + inf);
            quickpay18ZFWX = true;
        }
    }

    /**
     * Opens a non-web deep link with ACTION_VIEW through the Activity. Empty strings and anything
     * starting with http (which includes https) are ignored without a message. If no app accepts
     * the intent, the exception is caught and a long toast tells the player that the payment app
     * is missing or too old.
     */
    private void aibwei_pay(String info) {
        if (!TextUtils.isEmpty(info)
                && !info.startsWith("http")
                && !info.startsWith("https")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil
                        .showLongToast(
                                mActivity,
                                "手机没有安装支付宝或者微信,或者安装支付宝或者微信的版本过低.");
            }
        }
    }

    /**
     * Signs the order check: the MD5 of cporderid, then the app id, then a fixed suffix, joined in
     * that order. The request then sends cporderid, appid, sign and ostype as a query string. For
     * example, cporderid A1 and app id 7 hash A17 followed by the suffix.
     */
    private void check_order() {
        String tmp = cporderid + gMcenter.getConfigInfo().getAPPID() + "YOUR_SIGN_SALT";
        String signStr = Utils.getMD5Str(tmp);
        MarketAPI.checkOrder(mContext, PayPopWindow.this, "chkorder&cporderid="
                + cporderid + "&appid=" + gMcenter.getConfigInfo().getAPPID() + "&sign="
                + signStr + "&ostype=android");
    }

    /**
     * The login screens close their dialog directly. Every other screen goes through the payback
     * mode, which also calls the dismiss listener and stops onShow from reopening the dialog.
     */
    private void goback() {
        if ("qqlogin".equals(act) || "sinalogin".equals(act)) {
            dialog.dismiss();
        } else {

            if (dialog != null) {
                dodismiss("payback");
                canShow = false;
            }
        }
    }

    /**
     * Three modes by type, and type must not be null. "pay" and any unknown value only close the
     * dialog and set canShow to false, so onShow will not reopen it. "payback" also calls
     * onDismissListener. Nothing happens while dialog is null.
     */
    private void dodismiss(String type) {
        if (type.equals("pay")) {
            if (dialog != null) {
                dialog.dismiss();
                canShow = false;
            }
            return;
        }

        if (type.equals("payback")) {
            if (dialog != null) {
                dialog.dismiss();
                onDismissListener.onDismiss();
                canShow = false;
            }
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            canShow = false;
        }
    }

    /**
     * Shows both bars and sets the horizontal bar's maximum to 100, the range that updateProgress
     * expects.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setMax(100);
        downloadProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a value from 0 to 100, matching the maximum set in showProgress.
     */
    private void updateProgress(int progress) {
        downloadProgressBar.setProgress(progress);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * Opens url with any app that handles ACTION_VIEW. Case 22 passes the application context
     * here.
     */
    private void startActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(int apiType, Object obj) {
        switch (apiType) {

            case 17:
                oauthWb = false;
                // Sina token reply: a JSON object with access_token, expires_in and uid. The
                // values are saved in a per-user preferences file named uid_sina, and then uid and
                // the token go to requestThirdAuthLogin through thirdAuthLogin. A reply without
                // access_token counts as a login failure, while a JSON parse error is only logged.
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(loginFailed);
                    return;
                }
                String result = obj.toString();
                if (result != null) {
                    if (result.indexOf("access_token") != -1) {
                        try {
                            String access_token = new JSONObject(result).getString("access_token");
                            String expires_in = new JSONObject(result).getString("expires_in");
                            String uid = new JSONObject(result).getString("uid");
                            SharedPreferences sharedata = mContext.getSharedPreferences(
                                    uid + "_sina", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedata.edit();
                            editor.putString("access_token", access_token);
                            editor.putString("expires_in", expires_in);
                            editor.putString("uid", uid);
                            editor.commit();
                            if (uid != null) {
                                showToastTips(thirdAuthLogin, uid, access_token);

                            } else {
                                mHandler.sendEmptyMessage(loginFailed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mHandler.sendEmptyMessage(loginFailed);
                    }
                } else {
                    mHandler.sendEmptyMessage(loginFailed);
                }

                break;


            case 18:
                quickpayHeepaywx = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(payFailed);
                    return;
                }

                try {
                    String resultinf = obj.toString();
                    if (resultinf != null) {
                        if ("SUCCESS".equals(resultinf)) {

                            mHandler.sendEmptyMessage(paySuccess);

                        } else {
                            // Text other than SUCCESS is taken as the order JSON for
                            // quickpay_heepay. Case 19 routes its reply the same way.
                            showToastTips(heepay, resultinf, null);
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(payFailed);
                }


                break;

            case 19:
                quickpayHeepayzfb = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(payFailed);
                    return;
                }

                try {
                    String resultinf = obj.toString();
                    if (resultinf != null) {
                        if ("SUCCESS".equals(resultinf)) {

                            mHandler.sendEmptyMessage(paySuccess);

                        } else {
                            showToastTips(heepay, resultinf, null);
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(payFailed);
                }


                break;

            case 20:
                quickpayZaltedex = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(payFailed);
                    return;
                }

                try {
                    String resultinf = obj.toString();
                    if (resultinf != null) {
                        if ("SUCCESS".equals(resultinf)) {

                            mHandler.sendEmptyMessage(paySuccess);

                        } else {
                            // Text other than SUCCESS is passed to quickpay_zaltedex as the
                            // payment JSON.
                            showToastTips(zalteDex, resultinf, null);
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(payFailed);
                }

                break;


            case 21:
                quickpayAlipay = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(payFailed);
                    return;
                }

                try {
                    String resultinf = obj.toString();
                    if (resultinf != null) {
                        if ("SUCCESS".equals(resultinf)) {

                            mHandler.sendEmptyMessage(paySuccess);

                        } else {
                            // Text other than SUCCESS is passed to quickpay_alipay as the order
                            // string for PayTask.pay.
                            showToastTips(alipay, resultinf, null);
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(payFailed);
                }


                break;

            case 22:
                quickpay18ZFWX = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(payFailed);
                    return;
                }

                // Text other than SUCCESS must be JSON with code and url. Code 200 with a url
                // opens that url in an external app; anything else is a failure.
                String resultinf = obj.toString();
                try {
                    if (resultinf != null) {
                        if ("SUCCESS".equals(resultinf)) {
                            mHandler.sendEmptyMessage(paySuccess);
                        } else {
                            JSONObject jsonObj = new JSONObject(obj.toString());
                            int code = Utils.checkInt(jsonObj.get("code"));
                            String url = Utils.checkEmpty(jsonObj.get("url"));
                            if ((code == 200) && (url != null)) {
                                startActivity(mContext, url);
                            } else {
                                mHandler.sendEmptyMessage(payFailed);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(payFailed);
                }

                break;

            case 31:
                oauthQQ = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(loginFailed);
                    return;
                }
                String expire = null;
                String openid = null;
                try {
                    String resultInf = obj.toString();
                    if (resultInf != null) {
                        // The reply is a query string. The token runs from the end of
                        // access_token= (13 characters) to &expires_in=, and the expiry runs from
                        // the end of &expires_in= (12 characters) to &refresh_token=. Example:
                        // access_token=T1&expires_in=3600&refresh_token=R gives T1 and 3600. The
                        // token is kept in the field, and a second request (apiType 32) gets the
                        // openid.
                        int posAccessToken = resultInf.indexOf("access_token");
                        int posExpires = resultInf.indexOf("&expires_in=");
                        int posRefresh = resultInf.indexOf("&refresh_token=");
                        if (posAccessToken != -1) {
                            access_token = resultInf.substring(posAccessToken + 13,
                                    posExpires);
                            expire = resultInf.substring(posExpires + 12,
                                    posRefresh);
                            if (!accessTokenQQ) {
                                MarketAPI.accessTokenQQ(mContext, this,
                                        access_token);
                                accessTokenQQ = true;
                            }
                            SharedPreferences sharedata = mContext.getSharedPreferences(
                                    "qq_" + openid, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedata.edit();
                            editor.putString("access_token", access_token);
                            editor.putString("expires_in", expire);
                            editor.putString("openid", openid);
                            editor.commit();

                        } else {
                            mHandler.sendEmptyMessage(loginFailed);
                        }
                    } else {
                        mHandler.sendEmptyMessage(loginFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(loginFailed);
                }

                break;
            case 32:
                accessTokenQQ = false;
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(loginFailed);
                    return;
                }

                String resultInf = obj.toString();
                // JSONP reply: removing callback(, ); and every space leaves plain JSON, so
                // callback( {"openid":"X"} ); becomes {"openid":"X"}. The openid and the token
                // saved by case 31 then go to requestQQAuthLogin.
                if (resultInf.indexOf("callback") != -1) {

                    resultInf = resultInf.replace("callback(", "");
                    resultInf = resultInf.replace(");", "");
                    resultInf = resultInf.replace(" ", "");
                    try {
                        openid = new JSONObject(resultInf).getString("openid");
                        if (openid != null) {
                            showToastTips(qqAuthLogin, openid, access_token);
                        } else {
                            mHandler.sendEmptyMessage(loginFailed);
                        }
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(loginFailed);
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(loginFailed);
                }

                break;
            case 34:
                try {
                    // code 1 counts as paid and reports cporderid; any other code is a failure. A
                    // missing orderid key or bad JSON only closes the dialog and sends no pay
                    // result.
                    JSONObject heepayWxjObject = new JSONObject(obj.toString());
                    int ret = Utils.checkInt(heepayWxjObject.get("code"));
                    String s = heepayWxjObject.get("orderid").toString();
                    if (ret == 1) {
                        showToastTips(paySuccess, this.cporderid, null);
                    } else {
                        mHandler.sendEmptyMessage(payFailed);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dodismiss("");
                }
                break;
            case 35: {
                /**
                 * 获取orderId
                 */
                getOrderId = false;
                // createOrder reply. It needs orderid, type and payParams, where payParams is
                // itself a JSON string whose code must be "200". A missing key throws and is only
                // logged, with no failure message.
                if (obj == null || obj.toString().length() <= 0) {
                    mHandler.sendEmptyMessage(payFailed);
                    return;
                }

                try {
                    JSONObject obj_data = new JSONObject(obj.toString());
                    String orderId = obj_data.getString("orderid");
                    String type = obj_data.getString("type");
                    String payParams = obj_data.getString("payParams");
                    if (TextUtil.isEmpty(orderId)) {
                        mHandler.sendEmptyMessage(payFailed);
                        return;
                    }
                    if (TextUtil.isEmpty(payParams)) {
                        mHandler.sendEmptyMessage(payFailed);
                        return;
                    }
                    final JSONObject payJsonObj = new JSONObject(payParams);
                    String code = payJsonObj.getString("code");
                    if (!"200".equals(code)) {
                        mHandler.sendEmptyMessage(payFailed);
                        return;
                    }
                    // Reached only when orderid and payParams are non-empty and the code is 200,
                    // so start-pay analytics run only for such replies. A type other than the four
                    // handled below, or a reply without payStr or appid, ends here with no message
                    // sent.
                    _setOrderId(orderId);
                    if ("alipay".equals(type) || "youkualipay".equals(type)) {
                        if (payJsonObj.has("payStr")) {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            // 支付宝支付
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    String payStr = null;
                                    try {
                                        payStr = payJsonObj.getString("payStr");
                                        Log.e("paymap2",payStr);
                                        Map<String, String> payresult = new PayTask(mActivity).payV2(payStr, true);
                                        Log.e("paymap",payresult.toString());
                                        if (!TextUtil.isEmpty(payresult.toString())) {
                                            Message msg = new Message();
                                            msg.obj = payresult;
                                            msg.what = alipaySuccess;
                                            mHandler.sendMessage(msg);
                                        } else {
                                            mHandler.sendEmptyMessage(payFailed);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            return;
                        }
                    } else if ("wxpay".equals(type) || "youkuwxpay".equals(type)) {
                        // WeChat: builds a PayReq from seven fields of payParams and sends it. If
                        // WeChat is missing or does not support the API, only a toast is shown and
                        // the popup stays open. The app id is registered first and also stored in
                        // GMcenter.
                        if (payJsonObj.has("appid")) {
                            String appid = payJsonObj.getString("appid");
                            String noncestr = payJsonObj.getString("noncestr");
                            String packagestr = payJsonObj.getString("package");
                            String partnerid = payJsonObj.getString("partnerid");
                            String prepayid = payJsonObj.getString("prepayid");
                            String timestamp = payJsonObj.getString("timestamp");
                            String sign = payJsonObj.getString("sign");
                            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
                            api.registerApp(appid);
                            if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
                                ToastUtil.showLongToast(mActivity, "请先安装微信后再尝试支付！");
                                return;
                            }
                            PayReq payReq = new PayReq();
                            payReq.appId = appid;
                            payReq.partnerId = partnerid;
                            payReq.prepayId = prepayid;
                            payReq.packageValue = packagestr;
                            payReq.nonceStr = noncestr;
                            payReq.timeStamp = timestamp;
                            payReq.sign = sign;
                            api.sendReq(payReq);
                            GMcenter.getInstance(mContext).setWxAPPID(appid);

                            {//TDAD & 友盟 & 热云 & Ranger 统计参数
                                // Order data for later pay reports is kept in static fields,
                                // because the WeChat result does not come back to this method.
                                // TDADUtils gets hundredths and the others whole units, so 6.5
                                // becomes 650 and 6.
                                TDADUtils.sUserID = String.valueOf(GMcenter.getInstance(mContext).getUid());
                                TDADUtils.sOrderID = orderID;
                                TDADUtils.sAmount = (int) (money * 100);
                                TDADUtils.sPayType = "微信";

                                UMUtils.sUserID = String.valueOf(GMcenter.getInstance(mContext).getUid());
                                UMUtils.sOrderID = orderID;
                                UMUtils.sAmount = (int) money;

                                ReYunUtils.sUserID = String.valueOf(GMcenter.getInstance(mContext).getUid());
                                ReYunUtils.sOrderID = orderID;
                                ReYunUtils.sAmount = (int) money;
                                ReYunUtils.sPayType = "wechat";

                                RangerUtils.sUserID = String.valueOf(GMcenter.getInstance(mContext).getUid());
                                RangerUtils.sOrderID = orderID;
                                RangerUtils.sAmount = (int) money;
                                RangerUtils.sPayType = "wechat";
                            }
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            default:
                break;
        }
    }

    @Override
    public void onError(int apiType, int errorCode) {
        switch (apiType) {

            case 18:
                quickpayHeepaywx = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            case 19:
                quickpayHeepayzfb = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            case 20:
                quickpayZaltedex = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            case 21:
                quickpayAlipay = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            case 22:
                quickpay18ZFWX = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            case 31:
                oauthQQ = false;
                break;
            case 32:
                accessTokenQQ = false;
                break;
            case 34:
                quickpayZaltedex = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            case 35: {
                getOrderId = false;
                mHandler.sendEmptyMessage(payFailed);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onShow() {
        if (dialog != null) {
            if (canShow) {
                if (act != null) {
                    if (mActivity instanceof PayActivity) {
                        if (act.equals("pay")) {
                            refreshView();
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    } else {
                        if (!act.equals("pay")) {
                            refreshView();
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onHide() {
        if (dialog != null) {
            dodismiss("");
        }
        if (instance != null) {
            instance = null;
        }

    }

}
