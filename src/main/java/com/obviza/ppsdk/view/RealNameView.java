/*
 * Shows a centred real-name verification popup that collects an ID number and a name. Once the
 * layout is built, initView reads the close-button and tips settings from
 * Constant.CURRENT_SDK_CONFIG. onClick checks the input and submits it through
 * ApiManager.onRealName, passing this view as the callback. onSuccess notifies the listener and
 * destroys the popup. onError only logs, so the popup stays open for another attempt.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obviza.ppsdk.base.BaseCenterPopupview;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.listener.internal.OnRealNameListener;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.ppsdk.utils.BuriedPointUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;

//实名认证弹框
public class RealNameView extends BaseCenterPopupview implements View.OnClickListener, OnRequestFinishedListener {

    private static final String TAG = "RealNameView";
    private Button confirmBtn;
    private EditText cardNoEdt;
    private EditText realNameEdt;
    private TextView tipsTV;
    private TextView tipsWarnTV;
    private ImageView closeIV;

    /**
     * Optional callback, null-checked before use, and told only when a submission succeeds.
     */
    private OnRealNameListener onRealNameListener;

    public RealNameView(Activity context, OnRealNameListener onRealNameListener) {
        super(context);
        this.onRealNameListener = onRealNameListener;
    }

    @Override
    public String getLayoutName() {
        return "pp_realname_window";
    }

    @Override
    public void initView() {
        LogUtil.e(TAG + ": initView");
        cardNoEdt = (EditText) findViewById(PPUtil.findId(activity, "pp_realname_etx_idcard", "id"));
        realNameEdt = (EditText) findViewById(PPUtil.findId(activity, "pp_realname_etx_name", "id"));
        confirmBtn = (Button) findViewById(PPUtil.findId(activity, "pp_realname_btn_sure", "id"));
        tipsTV = (TextView) findViewById(PPUtil.findId(activity, "pp_realname_tips_tv", "id"));
        tipsWarnTV = (TextView) findViewById(PPUtil.findId(activity, "pp_realname_tips_warn_tv", "id"));
        closeIV = (ImageView) findViewById(PPUtil.findId(activity, "pp_realname_iv_close", "id"));

        closeIV.setVisibility(View.GONE);
        // Integer.valueOf throws NumberFormatException if the setting is not an integer, so this
        // config value must be numeric.
        if (3 == Integer.valueOf(Constant.CURRENT_SDK_CONFIG.getShimingrenzheng()).intValue()) {
            //实名认证状态 3为非必须，可关闭
            closeIV.setVisibility(View.VISIBLE);
        }

        String tipsStr = Constant.CURRENT_SDK_CONFIG.getShimingtips2();
        if (TextUtils.isEmpty(tipsStr)) {
            //默认文案
            tipsStr = "尊敬的用户，根据国家规定，游戏用户需要进行实名认证 \n 1.认证信息只能提交一次，不可修改 \n 2.信息仅用于认证且确定保密，不会泄露 | 3.完成实名到悬浮球礼包中心领豪华礼包";
        }

        // Without a "|" separator neither text view is changed and the layout's own text shows;
        // the default text holds exactly one "|", giving two parts.
        if (!TextUtils.isEmpty(tipsStr) && tipsStr.contains("|")) {
            // The pipe is escaped because split takes a regex, where a bare "|" means alternation.
            // Trailing empty parts are dropped, so "abc|" yields length 1 and nothing is set.
            String[] res = tipsStr.split("\\|");
            if (res.length >= 2 && !TextUtils.isEmpty(res[0])) {
                tipsTV.setText(res[0]);
            }
            if (res.length >= 2 && !TextUtils.isEmpty(res[1])) {
                tipsWarnTV.setText(res[1]);
            }
        }

        //实名认证展示
        BuriedPointUtil.getInstance().sendBuriedPoint(activity, "20");
    }

    @Override
    public void initListener() {
        confirmBtn.setOnClickListener(this);
        closeIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (confirmBtn.getId() == v.getId()) {
            String cardNo = cardNoEdt.getText().toString();
            String realName = realNameEdt.getText().toString();
            // An invalid ID or empty name only logs and returns, so no request is sent and the
            // user gets no visible message.
            if (!idCardValidate(cardNo) || TextUtils.isEmpty(realName)) {
                LogUtil.e("身份证号码或者真实姓名不正确！");
                return;
            }
            ApiManager.onRealName(activity, realName, cardNo, this);
        } else if (closeIV.getId() == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void onSuccess(int code, Object object) {
        //实名认证提交成功
        BuriedPointUtil.getInstance().sendBuriedPoint(activity, "21");
        LogUtil.e("onRealName Success!");

        if (onRealNameListener != null) {
            onRealNameListener.onRealNameSuccess();
        }

        // The listener is called before destroy, so it runs while the popup still exists.
        destroy();
    }

    @Override
    public void onError(String errMsg, int errCode) {
        // The popup is not closed here, so the user can correct the input and confirm again.
        LogUtil.e("onRealName error:" + errCode);
    }
}
