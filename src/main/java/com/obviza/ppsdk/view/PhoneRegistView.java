/*
 * Drives a phone-number registration popup: the user asks for a verification code, then submits
 * phone, code and password. Both requests go through ApiManager and report back to this same
 * object as OnRequestFinishedListener. onSuccess tells the replies apart by type, starting a
 * 60-second resend countdown for the code reply and otherwise tracking the registration and
 * handing the credentials to the OnRegistCompleteListener. The back arrow and the switch to quick
 * registration both use lastView, which the back arrow makes visible again.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obviza.ppsdk.base.BaseCenterPopupview;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.listener.internal.OnRegistCompleteListener;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.ppsdk.tracking.PPTracking;
import com.obviza.ppsdk.utils.ButtonUtils;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.ToastUtil;

public class PhoneRegistView extends BaseCenterPopupview
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnRequestFinishedListener {
    private static final String TAG = "PhoneRegistView";

    private ImageView backIV;
    private EditText phoneNumEdt, codeEdt, passwdEdt;
    private CheckBox passwordChk;
    private Button getCodeBtn, loginBtn;
    private TextView quickRegTV;
    /**
     * Fallback label for the code button; initView replaces it with the layout's own text, which
     * onFinish restores after the countdown.
     */
    private String codeBtnText = "获取验证码";

    private OnRegistCompleteListener onRegistCompleteListener;

    CountDownTimer countDownTimer = new CountDownTimer(60*1000,1*1000) {
        @Override
        public void onTick(long l) {
            // Integer division truncates, so with 42,300 ms left the button reads 42 followed by
            // the resend suffix.
            getCodeBtn.setText(l/1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            // Re-enabling the button here is what allows another code request, since onSuccess
            // disabled it.
            getCodeBtn.setClickable(true);
            getCodeBtn.setText(codeBtnText);
        }
    };

    private CheckBox agreementChk;
    private TextView tipsTV,privacyTV;


    public PhoneRegistView(Activity activity, OnRegistCompleteListener onRegistCompleteListener) {
        super(activity);
        this.onRegistCompleteListener = onRegistCompleteListener;
    }



    @Override
    public void initView() {
        LogUtil.e(TAG + ": initView");

        phoneNumEdt = findViewById(PPUtil.findId(activity, "pp_regist_etx_phone", "id"));
        codeEdt = findViewById(PPUtil.findId(activity, "pp_regist_etx_verify_code", "id"));
        passwdEdt = findViewById(PPUtil.findId(activity, "pp_regist_etx_pwd", "id"));
        backIV = findViewById(PPUtil.findId(activity, "pp_phone_iv_back", "id"));
        passwordChk = findViewById(PPUtil.findId(activity, "pp_chk_password", "id"));
        getCodeBtn = findViewById(PPUtil.findId(activity, "pp_regist_btn_get_verify_code", "id"));
        loginBtn = findViewById(PPUtil.findId(activity, "pp_btn_phone_register", "id"));
        quickRegTV = findViewById(PPUtil.findId(activity, "pp_goto_qucik", "id"));

        // Keeps the layout's label so the timer can put it back after overwriting it with
        // countdown text.
        codeBtnText = getCodeBtn.getText().toString();

        agreementChk = findViewById(PPUtil.findId(activity, "pp_chk_agreement", "id"));
        tipsTV = findViewById(PPUtil.findId(activity, "pp_tv_protocol", "id"));
        privacyTV = findViewById(PPUtil.findId(activity, "pp_tv_privacy", "id"));

        // Matches the password field to the checkbox's initial state; onCheckedChanged handles
        // later toggles.
        if (!passwordChk.isChecked()) {
            setPasswordVisibility(passwdEdt, false);
        }

    }

    @Override
    public void initListener() {
        getCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
        backIV.setOnClickListener(this);
        quickRegTV.setOnClickListener(this);

        tipsTV.setOnClickListener(this);
        privacyTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Taps that ButtonUtils reports as a fast double click on the same view id are dropped
        // before any branch runs, so a quick second tap sends no second request.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            LogUtil.e(TAG + ": 短时间内点击多次");
            return;
        }

        if (getCodeBtn.getId() == view.getId()) {
            requestVerifyCode();
        } else if (view.getId() == loginBtn.getId()) {
            // The agreement box is checked before the fields are read, so an unchecked box shows
            // the toast even when the inputs are invalid.
            if (!agreementChk.isChecked()) {
                ToastUtil.showLong(activity, "请勾选同意用户协议和隐私政策，即可进入游戏");
                return;
            }

            String phoneNum = phoneNumEdt.getText().toString();
            String code = codeEdt.getText().toString();
            String passwd = passwdEdt.getText().toString();
            // Phone number and password go through the inherited validators; a failure is only
            // logged and the popup stays open.
            if (!phoneNumValidate(phoneNum) || !passwdValidate(passwd)) {
                LogUtil.e("手机号码或者密码不合法！");
                return;
            }

            ApiManager.onPhoneRegist(activity, phoneNum, passwd, code, this);
        } else if (view.getId() == backIV.getId()) {
            //通知父层显示弹窗
            if(lastView != null){
                lastView.setVisibility(VISIBLE);
            }
            dismiss();
        } else if(view.getId() == quickRegTV.getId()){

            // The quick-registration popup takes the same completion listener and lastView, so its
            // back arrow and success callback reach the same targets as this one.
            QuickRegistView quickRegistView = new QuickRegistView(activity, onRegistCompleteListener);
            if(lastView != null){
                quickRegistView.lastView = lastView;
            }
            // Back press and outside taps are disabled, so the new popup closes only through its
            // own buttons or a completed registration.
            new XPopup.Builder(activity)
                    .autoFocusEditText(false)
                    .autoOpenSoftInput(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .borderRadius(15)
                    .asCustom(quickRegistView)
                    .show();
            // Runs after show() to keep the soft keyboard hidden on open; this popup is dismissed
            // afterwards so only the new one remains.
            Window window = quickRegistView.dialog.getWindow();
            if(window != null){
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            dismiss();
        } else if(tipsTV.getId() == view.getId()){
            // Terms and privacy links open an AgreementView over this popup without dismissing it,
            // so the filled-in form is kept.
            new XPopup.Builder(activity)
                    .isRequestFocus(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .autoOpenSoftInput(false)
                    .asCustom(new AgreementView(activity, Config.AGREEMENT_URL))
                    .show();
        } else if(privacyTV.getId() == view.getId()){
            new XPopup.Builder(activity)
                    .isRequestFocus(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .autoOpenSoftInput(false)
                    .asCustom(new AgreementView(activity, Config.PRIVACY_URL))
                    .show();
        }
    }

    private void requestVerifyCode(){
        String phoneNum = phoneNumEdt.getText().toString();
        // An invalid number only logs and leaves the code button enabled, with no request sent.
        if(!phoneNumValidate(phoneNum)){
            LogUtil.e("手机号码不合法！");
            return;
        }
        ApiManager.onPhoneRegistGetCode(activity, phoneNum, this);
    }

    @Override
    public String getLayoutName() {
        return "pp_phone_register_window";
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == passwordChk.getId()) {
            setPasswordVisibility(passwdEdt, b);
        }
    }

    @Override
    public void onSuccess(int type, Object object) {
        // Type 1 is handled as the verification-code reply: the button stays unclickable until the
        // countdown's onFinish re-enables it.
        if(1 == type){
            getCodeBtn.setClickable(false);
            countDownTimer.start();
        } else {
            // Any other type is handled as a registration result whose object must be a UserInfo,
            // or the cast throws.
            UserInfo userInfo = (UserInfo) object;
            LogUtil.e(TAG + " onLoginSuccess: " + userInfo.toString());
            PPTracking.getInstance().onRegister("phoneregist", userInfo.getUid());

            // The popup closes before the listener is told; the listener receives 2002 here, where
            // the quick flow passes 2001.
            dismiss();
            if(onRegistCompleteListener != null){
                onRegistCompleteListener.onRegisetSuccess(userInfo.getUserName(), userInfo.getPassword(), 2002);
            }
        }
    }

    @Override
    public void onError(String error, int code) {
        // Failures are only logged; the countdown is not started, so the code button stays usable
        // for a retry.
        LogUtil.e("onPhoneRegist: " + error);
    }
}
