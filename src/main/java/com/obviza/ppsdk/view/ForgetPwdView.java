/*
 * Runs a password reset in a centered popup. The get-code button validates the phone number and
 * requests a code; the confirm button validates phone and password and sends the first reset step.
 * This object is the listener for every ApiManager call, and onSuccess tells the results apart by
 * code. Code 1 locks the code button behind a 60-second countdown, code 2 sends the second step
 * with the new password and code, and any other code reports success and closes the popup.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obviza.ppsdk.base.BaseCenterPopupview;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.ToastUtil;

/**
 * Description: 忘记密码类
 *
 */
public class ForgetPwdView extends BaseCenterPopupview implements View.OnClickListener, OnRequestFinishedListener {

    private static final String TAG = "ForgetPwdView";
    private EditText phoneNumEdt, codeEdt, passwdEdt;
    private Button getCodeBtn, loginBtn;
    private ImageView backIV;
    /**
     * Default label only; initView replaces it with the button's layout text, which onFinish then
     * restores.
     */
    private String codeBtnText = "获取验证码";

    public ForgetPwdView(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "pp_forget_pwd_window";
    }


    @Override
    public void initView() {
        LogUtil.e("ForgetPwdView: initView");
        phoneNumEdt = findViewById(PPUtil.findId(activity,"pp_forgetpwd_etx_phone", "id"));
        codeEdt = findViewById(PPUtil.findId(activity,"pp_forgetpwd_etx_verify_code", "id"));
        passwdEdt = findViewById(PPUtil.findId(activity,"pp_forgetpwd_etx_pwd", "id"));
        getCodeBtn = findViewById(PPUtil.findId(activity,"pp_forgetpwd_get_verify_code", "id"));
        loginBtn = findViewById(PPUtil.findId(activity,"pp_forgetpwd_btn_sure", "id"));
        backIV = findViewById(PPUtil.findId(activity,"pp_forgetpwd_iv_back", "id"));
        codeBtnText = getCodeBtn.getText().toString();
    }

    @Override
    public void initListener() {
        getCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        backIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, so the three clickable views need distinct ids.
        if (getCodeBtn.getId() == view.getId()) {
            requestVerifyCode();
        } else if (loginBtn.getId() == view.getId()) {

            String phoneNum = phoneNumEdt.getText().toString();
            String code = codeEdt.getText().toString();
            String passwd = passwdEdt.getText().toString();

            // The code field is not checked here, and invalid input is only logged, with no
            // message to the user.
            if (!(phoneNumValidate(phoneNum)) || !(passwdValidate(passwd))) {
                LogUtil.e("手机号码或者密码不合法！");
                return;
            }
            // Only the phone number and code go to the first step; the password is sent later, in
            // the code-2 branch of onSuccess.
            ApiManager.onFindPwd(activity, phoneNum, code, this);
        } else if (backIV.getId() == view.getId()) {
            //点击关闭按钮关闭当前界面
            dismiss();
        }

    }

    /**
     * A 60-second countdown ticking once per second, created with the popup and started only after
     * a code request succeeds.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        /**
         * 倒计时过程中调用
         *
         * @param millisUntilFinished 剩余的毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining time, e.g. 59500 ms shows 59.
            getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        /**
         * 倒计时完成后调用
         */
        @Override
        public void onFinish() {
            // Re-enables the button that onSuccess made unclickable when the code was sent.
            getCodeBtn.setClickable(true);
            getCodeBtn.setText(codeBtnText);
        }
    };

    /**
     * 请求服务器获取验证码
     */
    private void requestVerifyCode() {
        String phoneNum = phoneNumEdt.getText().toString();
        if (!(phoneNumValidate(phoneNum))) {
            LogUtil.e("手机号码不合法！");
            return;
        }
        ApiManager.onForgetPwdGetCode(this.activity, phoneNum, this);
    }


    @Override
    public void onSuccess(int code, Object object) {
        //1为获取验证码
        if (1 == code) {
            //获取验证码成功后设置按钮属性
            getCodeBtn.setClickable(false);
            // The button is made unclickable before the timer starts, so no new code can be
            // requested until onFinish runs.
            countDownTimer.start();
        } else if (2 == code) {
            // The fields are read and validated again before step two, so the values sent are the
            // ones shown when the first step returns.
            String phoneNum = phoneNumEdt.getText().toString();
            String phoneCode = codeEdt.getText().toString();
            String passwd = passwdEdt.getText().toString();

            if (!(phoneNumValidate(phoneNum)) || !(passwdValidate(passwd))) {
                LogUtil.e("手机号码或者密码不合法！");
                return;
            }
            ApiManager.onFindPwdStepTwo(activity, phoneNum, passwd, phoneCode, this);

        } else {
            // Any code other than 1 or 2 is treated as a finished reset.
            ToastUtil.showShort(activity, "密码重置成功，请重新登录");
            dismiss();

        }
    }


    /**
     * Errors are only logged, and the countdown is not started, so the code button stays usable
     * after a failed request.
     */
    @Override
    public void onError(String errMsg, int errCode) {
        //操作失败后的一些回调
        LogUtil.e("onFindPwd: " + errMsg);
    }
}
