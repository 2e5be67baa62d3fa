/*
 * Base class for centered popups built on XPopup's CenterPopupView. A subclass supplies a layout
 * resource name, initView and initListener. onCreate calls initView, then initListener, then
 * applies the light theme. The popup has a fixed size in dp. Shared helpers check form input
 * against the Constant patterns. On the first failed check they show a toast and return false.
 */
package com.obviza.ppsdk.base;

import static com.obviza.ppsdk.constant.Constant.REGEX_ACCOUNT_NAME;
import static com.obviza.ppsdk.constant.Constant.REGEX_IDCARD;
import static com.obviza.ppsdk.constant.Constant.REGEX_PASSWORD;
import static com.obviza.ppsdk.constant.Constant.REGEX_PHONE;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;
import com.obviza.ppsdk.utils.DensityUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.ToastUtil;

public abstract class BaseCenterPopupview extends CenterPopupView {

    public BaseCenterPopupview lastView;

    public abstract String getLayoutName();

    public abstract void initView();

    public abstract void initListener();

    protected Activity activity;

    public BaseCenterPopupview(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView runs before initListener, so a subclass can attach listeners to views it looked
        // up in initView.
        initView();
        initListener();
        applyLightTheme();//使用一键修改为白色主题
    }

    @Override
    protected int getImplLayoutId() {
        // The layout id is resolved from its string name at run time through PPUtil.findId with
        // resource type layout, so subclasses never pass a numeric id.
        return PPUtil.findId(activity, getLayoutName(), "layout");
    }

    //弹窗高度
    @Override
    protected int getPopupHeight() {
        // The popup is fixed at 280 dp tall whatever its content, and getPopupWidth fixes the
        // width at 270 dp.
        return DensityUtil.dp2px(getContext(),
                280);
    }

    //弹窗宽度
    @Override
    protected int getPopupWidth() {
        return DensityUtil.dp2px(getContext(),
                270);
    }


    /**
     * When flag is true the text is shown as plain characters; when false it is masked. In both
     * cases the caret is then moved to the end of the current text, so typing continues after the
     * last character.
     */
    public void setPasswordVisibility(EditText et, boolean flag) {
        if (flag) {
            //若为选中状态，则显示密码
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
            et.setSelection(et.getText().length());
        } else {
            //否则隐藏密码
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
            et.setSelection(et.getText().length());
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so a null idCard gets the "enter
     * your ID number" toast instead of throwing. Otherwise String.matches must match the whole
     * value, and any mismatch gets the "incorrect ID number" toast.
     */
    public boolean idCardValidate(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showShort(activity, "请输入您的身份号码");
            return false;
        }
        if (!idCard.matches(REGEX_IDCARD)) {
            ToastUtil.showShort(activity, "您输入的身份证号码不正确");
            return false;
        }
        return true;
    }


    /**
     * This follows the same two steps as idCardValidate: an empty check, then a whole-string match
     * against REGEX_ACCOUNT_NAME, each with its own toast.
     */
    public boolean userNameValidate(String userName) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showShort(activity, "请输入账号");
            return false;
        }
        if (!userName.matches(REGEX_ACCOUNT_NAME)) {
            ToastUtil.showShort(activity, "用户名为6-15位且不能包含特殊符号");
            return false;
        }
        return true;
    }

    /**
     * The same two steps are applied with REGEX_PASSWORD.
     */
    public boolean passwdValidate(String passwd) {
        if (TextUtils.isEmpty(passwd)) {
            ToastUtil.showShort(activity, "请输入密码");
            return false;
        }
        if (!passwd.matches(REGEX_PASSWORD)) {
            ToastUtil.showShort(activity, "密码为6-20位且不能包含特殊符号");
            return false;
        }
        return true;
    }

    /**
     * The same two steps are applied with REGEX_PHONE.
     */
    public boolean phoneNumValidate(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showShort(activity, "请输入手机号码");
            return false;
        }
        if (!phoneNum.matches(REGEX_PHONE)) {
            ToastUtil.showShort(activity, "您输入的手机号码不正确");
            return false;
        }
        return true;
    }
}
