/*
 * Drives a one-tap registration popup that prefills a generated account and password and sends
 * them through ApiManager once the agreement box and the inherited validators pass. On success it
 * screenshots the popup, records tracking and buried-point events, then hands the credentials to
 * the OnRegistCompleteListener. It can swap itself for a PhoneRegistView, passing along the same
 * listener and lastView, and the back arrow makes lastView visible again before closing.
 * Buried-point step codes are sent when the view is built, on each register tap and for each
 * outcome of the agreement check.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.obviza.ppsdk.utils.BuriedPointUtil;
import com.obviza.ppsdk.utils.ButtonUtils;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.ScreenShotUtils;
import com.obviza.ppsdk.utils.StringUtil;
import com.obviza.ppsdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class QuickRegistView extends BaseCenterPopupview
        implements View.OnClickListener, OnRequestFinishedListener {

    private static final String TAG = "QuickRegistView";

    private ImageView backIV;
    private EditText accountEdt;
    private EditText passwdEdt;
    private Button registLoginBtn;
    private TextView phoneRegTV;

    private OnRegistCompleteListener onRegistCompleteListener;
    private CheckBox agreementChk;
    private TextView tipsTV,privacyTV;


    public QuickRegistView(Activity activity, OnRegistCompleteListener onRegistCompleteListener) {
        super(activity);
        this.onRegistCompleteListener = onRegistCompleteListener;
    }


    @Override
    public void initView() {
        LogUtil.e(TAG + ": initView");

        accountEdt = findViewById(PPUtil.findId(activity, "pp_one_key_etx_account", "id"));
        passwdEdt = findViewById(PPUtil.findId(activity, "pp_one_key_register_pwd", "id"));
        registLoginBtn = findViewById(PPUtil.findId(activity, "pp_btn_at_once_register", "id"));
        backIV = findViewById(PPUtil.findId(activity, "pp_quick_iv_back", "id"));
        phoneRegTV = findViewById(PPUtil.findId(activity, "pp_goto_phone", "id"));

        // 生成账号密码
        String account = "fr" + StringUtil.createRandomNine();
        String passwd = StringUtil.createSixLetterAndNumber();
        // The generated values go into editable fields, so what gets submitted is whatever the
        // fields hold at tap time, not necessarily what was generated here.
        accountEdt.setText(account);
        passwdEdt.setText(passwd);



        // initListener depends on tipsTV and privacyTV being found here.
        agreementChk = findViewById(PPUtil.findId(activity, "pp_chk_agreement", "id"));
        tipsTV = findViewById(PPUtil.findId(activity, "pp_tv_protocol", "id"));
        privacyTV = findViewById(PPUtil.findId(activity, "pp_tv_privacy", "id"));

        // 发送用户界面操作
        BuriedPointUtil.getInstance().sendBuriedPoint(activity, "14");
    }

    @Override
    public void initListener() {
        registLoginBtn.setOnClickListener(this);
        backIV.setOnClickListener(this);
        phoneRegTV.setOnClickListener(this);

        tipsTV.setOnClickListener(this);
        privacyTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Dropping fast repeats by view id keeps a double tap on the register button from sending
        // two registrations.
        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            LogUtil.e(TAG + ": 短时间内点击多次");
            return;
        }

        if (view.getId() == registLoginBtn.getId()) {
            // 一键注册登录
            BuriedPointUtil.getInstance().sendBuriedPoint(activity, "15");
            // Step 15 is sent on every tap, then 16 or 17 depending on the checkbox; a tap that
            // then fails validation still has 17 recorded.
            if (!agreementChk.isChecked()) {
                BuriedPointUtil.getInstance().sendBuriedPoint(activity, "16");
                ToastUtil.showLong(activity, "请勾选同意用户协议和隐私政策，即可进入游戏");
                return;
            }
            BuriedPointUtil.getInstance().sendBuriedPoint(activity, "17");

            String account = accountEdt.getText().toString();
            String passwd = passwdEdt.getText().toString();
            // Validation failures are only logged, so the popup stays open with no message to the
            // user.
            if (!userNameValidate(account) || !passwdValidate(passwd)) {
                LogUtil.e("用户名或者密码不合法！");
                return;
            }

            // The reply comes back to this popup's onSuccess or onError.
            ApiManager.onQucikRegist(activity, account, passwd, this);
        } else if (view.getId() == backIV.getId()) {
            // With no lastView the back arrow just closes the popup.
            if(lastView != null){
                lastView.setVisibility(VISIBLE);
            }
            dismiss();
        } else if(view.getId() == phoneRegTV.getId()){

            // The phone popup inherits the completion listener and lastView, so switching back and
            // forth keeps one listener and one back target.
            PhoneRegistView phoneRegistView = new PhoneRegistView(activity, onRegistCompleteListener);

            if(lastView != null){
                phoneRegistView.lastView = lastView;
            }

            // Outside taps and back press are disabled on the new popup; soft input is then hidden
            // on its window, and this popup is dismissed last.
            new XPopup.Builder(activity)
                    .autoFocusEditText(false)
                    .autoOpenSoftInput(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .borderRadius(15)
                    .asCustom(phoneRegistView) //加载自定义View
                    .show();
            Window window = phoneRegistView.dialog.getWindow();
            if(window != null){
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            dismiss();
        } else if(tipsTV.getId() == view.getId()){
            // Agreement links open over this popup without dismissing it, keeping the generated
            // credentials in place.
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

    @Override
    public String getLayoutName() {
        return "pp_quick_register_window";
    }

    @Override
    public void onSuccess(int type, Object object) {
        // The screenshot is taken before dismiss further down; type is not examined, so any
        // success is handled as a registration carrying a UserInfo.
        ScreenShotUtils.shotScreen(activity, contentView);
        UserInfo userInfo = (UserInfo) object;
        LogUtil.e(TAG + " onLoginSuccess: " + userInfo.toString());

        PPTracking.getInstance().onRegister("quickregist", userInfo.getUid());

        // The success event carries step 19 and the uid under the key account.
        Map<String, String> map = new HashMap<>();
        map.put("stepInfo", "19");
        map.put("account", userInfo.getUid());
        BuriedPointUtil.getInstance().sendBuriedPoint(activity, map);


        dismiss();
        // The listener gets 2001 here, where PhoneRegistView passes 2002.
        if(onRegistCompleteListener != null){
            onRegistCompleteListener.onRegisetSuccess(userInfo.getUserName(), userInfo.getPassword(), 2001);
        }
    }

    @Override
    public void onError(String error, int code) {
        // Errors only log; the popup stays open with its fields unchanged, ready for another tap.
        LogUtil.e("onQucikRegist: " + error);
    }
}
