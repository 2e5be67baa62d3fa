/*
 * Login popup of the SDK. It fills the account and password from saved accounts, lets the user
 * pick or delete one from a drop-down, and sends the login request. When it opens, it decides what
 * shows first. With saved accounts and the auto-login flag set, it opens an auto-login popup and
 * hides itself. With no saved accounts, it opens quick registration and hides itself. Registration
 * popups report back through onRegisetSuccess, which logs in with the new credentials. ApiManager
 * reports login results through onSuccess and onError, which may open the real-name popup before
 * passing the result to PPSDKCore.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obviza.ppsdk.base.BaseCenterPopupview;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.db.PPAccountAdapter;
import com.obviza.ppsdk.db.UserDao;
import com.obviza.ppsdk.listener.internal.OnItemDeleteListener;
import com.obviza.ppsdk.listener.internal.OnRealNameListener;
import com.obviza.ppsdk.listener.internal.OnRegistCompleteListener;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.ppsdk.tracking.PPTracking;
import com.obviza.ppsdk.utils.BuriedPointUtil;
import com.obviza.ppsdk.utils.ButtonUtils;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.SPUtil;
import com.obviza.ppsdk.utils.ToastUtil;

import java.util.List;

public class LoginView extends BaseCenterPopupview
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, OnItemDeleteListener, OnRegistCompleteListener,
        OnRequestFinishedListener, OnRealNameListener {

    private static final String TAG = "LoginView";
    private EditText accountEdt;            //账号
    private EditText passwdEdt;             //密码
    private CheckBox passwordChk;           //是否显示密码
    private LinearLayout forgetPwdLinear;   //忘记密码
    /**
     * Whether the account drop-down is open. chooseAccount toggles on this value, and
     * dissmissPopup resets it.
     */
    private Boolean isListViewShow = false; //账号列表下拉显示状态
    private CheckBox accountUnflod;         //账号展开
    private Button loginBtn;                //登录
    private LinearLayout accountLinear;     //账号框，获取高度的时候，方便外露的账号lsv的显示
    private TextView tipsTV;                // 用户协议
    private TextView privacyTV;             // 隐私政策
    private CheckBox agreementChk;          // 协议checkbox
    private TextView quickRegTV;            // 快速注册
    private TextView phoneRegTV;            // 手机号注册
    /**
     * Saved accounts, loaded once in initView in the order findAllByTimeOrder returns. The
     * drop-down adapter, onItemClick and onDelete all index into this same list, and index 0 is
     * the account prefilled at start.
     */
    private List<UserInfo> userInfos;       // UserInfo集合
    private ListView accountLsv;            // ListView
    private UserDao userDao;                // UserDao
    //实名制处理窗口
    private RealNameView realNameWindow;

    public LoginView(Activity context) {
        super(context);
    }

    /**
     * Called by the base popup to bind the views. Every id is looked up by name through
     * PPUtil.findId, so a renamed layout id only fails at run time.
     */
    @Override
    public void initView() {
        LogUtil.e("LoginView: initView");
        accountEdt = findViewById(PPUtil.findId(activity, "pp_login_etx_account", "id"));
        passwdEdt = findViewById(PPUtil.findId(activity, "pp_login_etx_pwd", "id"));
        accountUnflod = findViewById(PPUtil.findId(activity, "pp_iv_account_unflod", "id"));
        passwordChk = findViewById(PPUtil.findId(activity, "pp_chk_password", "id"));
        loginBtn = findViewById(PPUtil.findId(activity, "pp_btn_login", "id"));
        accountLinear = findViewById(PPUtil.findId(activity, "pp_account_linear", "id"));
        forgetPwdLinear = findViewById(PPUtil.findId(activity, "pp_login_ll_forget_pwd", "id"));
        agreementChk = findViewById(PPUtil.findId(activity, "pp_login_chk_agreement", "id"));
        tipsTV = findViewById(PPUtil.findId(activity, "pp_login_tv_protocol", "id"));
        privacyTV = findViewById(PPUtil.findId(activity, "pp_login_tv_privacy", "id"));
        quickRegTV = findViewById(PPUtil.findId(activity, "pp_goto_qucik", "id"));
        phoneRegTV = findViewById(PPUtil.findId(activity, "pp_goto_phone", "id"));
        accountLsv = findViewById(PPUtil.findId(activity, "pp_lsv_account", "id"));

        // Loaded here so the branch below can choose between auto-login and quick registration.
        userDao = UserDao.getInstance(activity);
        userInfos = userDao.findAllByTimeOrder();

        //默认有用户登录过
        if (userInfos.size() > 0) {
            //需要自动登录
            if (SPUtil.getBoolean("obviza_autologin")) {
                // The auto-login popup receives a back-reference to this view through its
                // loginView field. This view stays created but invisible underneath it.
                final AutoLoginView autoLoginView = new AutoLoginView(activity);
                autoLoginView.loginView = this;
                new XPopup.Builder(activity)
                        .isRequestFocus(false)
                        .autoOpenSoftInput(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .borderRadius(25)
                        .isDestroyOnDismiss(true)
                        .isCenterHorizontal(true)
                        .offsetY(50)
                        .asCustom(autoLoginView)
                        .show();
                LogUtil.e(TAG + ": show autoLoginView");
                // Hidden rather than dismissed, so this view keeps its state and the fields filled
                // in below.
                LoginView.this.setVisibility(View.INVISIBLE);
            }
            // Index 0 is the first account findAllByTimeOrder returned. Its fields are filled even
            // while auto-login is showing.
            accountEdt.setText(userInfos.get(0).getUserName());
            passwdEdt.setText(userInfos.get(0).getPassword());
        } else {//没有登录过，先弹快速注册
            // The registration popup gets this view both as its OnRegistCompleteListener and as
            // lastView, so a finished registration comes back through onRegisetSuccess.
            QuickRegistView quickRegistView = new QuickRegistView(activity, this);
            quickRegistView.lastView = LoginView.this;
            new XPopup.Builder(activity)
                    .autoFocusEditText(false)
                    .autoOpenSoftInput(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .borderRadius(15)
                    .asCustom(quickRegistView)
                    .show();

            // Keeps the soft keyboard hidden on the popup's window. The null check covers a dialog
            // that has no window.
            Window window = quickRegistView.dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            LoginView.this.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化控件监听器
     */
    @Override
    public void initListener() {
        forgetPwdLinear.setOnClickListener(this);
        accountUnflod.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
        loginBtn.setOnClickListener(this);
        tipsTV.setOnClickListener(this);
        privacyTV.setOnClickListener(this);
        quickRegTV.setOnClickListener(this);
        phoneRegTV.setOnClickListener(this);
        //初始化显示是否显示密码
        if (!passwordChk.isChecked()) {
            // Hides the password at start when the checkbox begins unchecked; later changes arrive
            // through onCheckedChanged.
            setPasswordVisibility(passwdEdt, false);
        }
        //注册入口管理
        String quickreg = Constant.CURRENT_SDK_CONFIG.getOneregister();
        String phonereg = Constant.CURRENT_SDK_CONFIG.getPhoneregister();
        if (!TextUtils.isEmpty(quickreg)) {
            int reg = Integer.valueOf(quickreg);
            if (1 != reg) {
                quickRegTV.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(phonereg)) {
            int reg = Integer.valueOf(phonereg);
            if (1 != reg) {
                phoneRegTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The drop-down toggle is handled before the double-click guard, so quick open and close
        // taps are never swallowed.
        if (v.getId() == accountUnflod.getId()) {
            //点击展开账号
            chooseAccount();
        } else if (ButtonUtils.isFastDoubleClick(v.getId())) {
            LogUtil.e(TAG + ": 短时间内点击多次");
        } else {
            // Each branch below first closes the account drop-down, so it does not stay open
            // behind the next popup.
            if (v.getId() == forgetPwdLinear.getId()) {
                //打开忘记密码界面
                dissmissPopup();
                ForgetPwdView forgetPwdView = new ForgetPwdView(activity);
                new XPopup.Builder(activity)
                        .autoFocusEditText(false)
                        .autoOpenSoftInput(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .borderRadius(15)
                        .asCustom(forgetPwdView)
                        .show();

                Window window = forgetPwdView.dialog.getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            } else if (v.getId() == loginBtn.getId()) {
                //登录,这里先提交到后台账号密码等信息，由服务端判断账号密码是否匹配
                if (!agreementChk.isChecked()) {
                    ToastUtil.showLong(activity, "请勾选同意用户协议和隐私政策，即可进入游戏");
                    return;
                }
                String account = accountEdt.getText().toString();
                String password = passwdEdt.getText().toString();

                // Both fields must be non-empty. The password is sent as typed, and the server
                // decides whether it matches.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(activity, "用户名或者密码不能为空！");
                } else {
                    dissmissPopup();
                    // This view is the OnRequestFinishedListener, so the result comes back to
                    // onSuccess or onError.
                    ApiManager.onLogin(activity, account, password, this);
                }
            } else if (v.getId() == quickRegTV.getId()) {
                //打开快速注册界面
                dissmissPopup();
                QuickRegistView quickRegistView = new QuickRegistView(activity, this);
                quickRegistView.lastView = LoginView.this;
                new XPopup.Builder(activity)
                        .autoFocusEditText(false)
                        .autoOpenSoftInput(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .borderRadius(15)
                        .asCustom(quickRegistView)
                        .show();

                Window window = quickRegistView.dialog.getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                // The register paths hide this view, while the forget-password path leaves it
                // visible underneath.
                LoginView.this.setVisibility(View.INVISIBLE);
            } else if (v.getId() == phoneRegTV.getId()) {
                //打开手机号注册界面
                dissmissPopup();
                PhoneRegistView phoneRegistView = new PhoneRegistView(activity, this);
                phoneRegistView.lastView = LoginView.this;
                new XPopup.Builder(activity)
                        .autoFocusEditText(false)
                        .autoOpenSoftInput(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .borderRadius(15)
                        .asCustom(phoneRegistView)
                        .show();

                Window window = phoneRegistView.dialog.getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                LoginView.this.setVisibility(View.INVISIBLE);
            } else if (tipsTV.getId() == v.getId()) {
                //跳转用户协议
                dissmissPopup();
                // The agreement and privacy pages open in an AgreementView with the url from
                // Config, and this view stays visible beneath them.
                new XPopup.Builder(activity)
                        .isRequestFocus(false)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .autoOpenSoftInput(false)
                        .asCustom(new AgreementView(activity, Config.AGREEMENT_URL))
                        .show();
            } else if (privacyTV.getId() == v.getId()) {
                //跳转隐私政策
                dissmissPopup();
                new XPopup.Builder(activity)
                        .isRequestFocus(false)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .autoOpenSoftInput(false)
                        .asCustom(new AgreementView(activity, Config.PRIVACY_URL))
                        .show();
            }
        }
    }

    /**
     * Toggles the drop-down of saved accounts. Opening it sets a fresh adapter over userInfos,
     * with this view as the delete listener. The list is sized to at most three rows, each the
     * height of the account box plus 2 pixels. With no saved accounts, it only closes. Example: a
     * box height of 120 with 5 accounts gives 3 rows and 120*3+2*3 = 366; with 2 accounts it gives
     * 244.
     */
    private void chooseAccount() {
        if (accountLsv != null && isListViewShow) {
            isListViewShow = false;
            accountLsv.setVisibility(View.GONE);
        } else {
            //展开账号
            if (userInfos.size() > 0) {
                accountLsv.setVerticalScrollBarEnabled(false);  //设置滚动条隐藏
                accountLsv.setAdapter(new PPAccountAdapter(userInfos, activity, this));
                accountLsv.setOnItemClickListener(this);
                //设置高度,这里最多显示3个item的高度，item高度是最外层account_linear id的高度
                //每个item额外加2的间隔，当userInfos的size大于等于3 时，设置高度为 3*item高度+3*2
                int width = 2;
                double rows = 3;
                // The cutoff is size < 4, so exactly 3 accounts give 3 rows, the same as the cap.
                if (userInfos.size() < 4) {
                    rows = userInfos.size();
                }
                // getHeight is 0 until the account box has been laid out. It has been by the time
                // a user can tap the toggle.
                double height = accountLinear.getHeight();
                ViewGroup.LayoutParams layoutParams = accountLsv.getLayoutParams();
                layoutParams.height = (int) (height * rows + width * rows);

                accountLsv.setLayoutParams(layoutParams);
                accountLsv.setVisibility(View.VISIBLE);
                isListViewShow = true;
            } else {
                dissmissPopup();
            }
        }
    }

    /**
     * Closes the drop-down and returns the toggle to unchecked. performClick on a checked toggle
     * flips it and also fires onClick, which runs chooseAccount. If the list was open, that closes
     * it. If it was closed, it opens briefly, and the two lines after this undo that.
     */
    public void dissmissPopup() {
        if (accountLsv != null) {
            if (accountUnflod.isChecked()) {
                accountUnflod.performClick();
            }
            accountLsv.setVisibility(View.GONE);
            isListViewShow = false;
        }
    }

    /**
     * 处理账户item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes userInfos directly, which matches the adapter built over the same list
        // in chooseAccount.
        accountEdt.setText(userInfos.get(position).getUserName());
        passwdEdt.setText(userInfos.get(position).getPassword());
        // Picking an account clears the agreement box, so the user must tick it again before
        // logging in.
        agreementChk.setChecked(false);
        dissmissPopup();
    }

    /**
     * 刷新显示的账号和密码
     */
    private void refreshAccountName(UserInfo userInfo) {
        accountEdt.setText(userInfo.getUserName());
        passwdEdt.setText(userInfo.getPassword());
        dissmissPopup();
    }

    /**
     * 账户条目删除事件的回调，Adapter里面为方便调用，设置了接口，在这里完成具体实现
     */
    @Override
    public void onDelete(int position, String account) {
        LogUtil.e("LoginView onDelete:" + account);
        if (userInfos == null || userInfos.size() <= 0) {
            refreshAccountName(new UserInfo());
        } else {
            if (position == 0) {
                refreshAccountName(userInfos.get(0));
            }
        }
        userDao.delete(account);
    }

    /**
     * 密码可见
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the show-password box is handled here; setPasswordVisibility is inherited from the
        // base class.
        if (buttonView.getId() == passwordChk.getId()) {
            //是否显示密码
            setPasswordVisibility(passwdEdt, isChecked);
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void onSuccess(int requestCode, Object object) {
        // requestCode is ignored and object is cast to UserInfo, so every request that reports to
        // this view must return one.
        UserInfo userInfo = (UserInfo) object;
        LogUtil.e(TAG + " onLoginSuccess: " + userInfo.toString());

        //统计：登录账号
        PPTracking.getInstance().onLogin(userInfo.getUid());

        //处理实名制个窗口
        String shiming = Constant.CURRENT_SDK_CONFIG.getShimingrenzheng();
        // The real-name popup opens only when the config value is present, is a number other than
        // 1, and the user's IsShiMing is not 1. For example, config "2" with IsShiMing 0 opens it,
        // while config "1" never does.
        if (!TextUtils.isEmpty(shiming) && (1 != Integer.valueOf(shiming))
                && (1 != userInfo.getIsShiMing())) {
            // The popup is created once and reused. The isShow check stops a second copy from
            // stacking, but its early return also skips setting the auto-login flag and notifying
            // PPSDKCore.
            if (realNameWindow == null) {
                realNameWindow = new RealNameView(activity, this);
            }
            if (realNameWindow.isShow()) {
                LogUtil.e(TAG + " onLoginSuccess, real name view is show, returned");
                return;
            }
            new XPopup.Builder(activity)
                    .autoFocusEditText(false)
                    .autoOpenSoftInput(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .borderRadius(15)
                    .asCustom(realNameWindow)
                    .show();
        }
        // A successful login turns auto-login on, so the next initView with saved accounts opens
        // AutoLoginView.
        SPUtil.putBolean("obviza_autologin", true);
        PPSDKCore.getInstance().notifyLoginSuccess(userInfo);
    }

    @Override
    public void onError(String error, int code) {
        // Failures are passed straight to PPSDKCore, and no message is shown here.
        PPSDKCore.getInstance().notifyLoginFailed(code, error);
    }


    /**
     * 注册界面注册成功回调
     */
    @Override
    public void onRegisetSuccess(String userName, String password, int regType) {
        // regType 2002 sends event "29" and any other value sends "28". Event "18" follows for
        // every registration, before the automatic login.
        if (regType == 2002) {
            BuriedPointUtil.getInstance().sendBuriedPoint(activity, "29");
        } else {
            BuriedPointUtil.getInstance().sendBuriedPoint(activity, "28");
        }

        BuriedPointUtil.getInstance().sendBuriedPoint(activity, "18");
        // Logs in with the credentials just registered, so the result returns through onSuccess,
        // the same as a typed login.
        ApiManager.onLogin(activity, userName, password, this);
    }

    @Override
    public String getLayoutName() {
        // Layout resource name handed to the base popup; like the ids, it is resolved by name.
        return "pp_login_window";
    }

    /**
     * 实名制回调
     */
    @Override
    public void onRealNameSuccess() {
        LogUtil.e(TAG + " onRealNameSuccess!");
        // The window is destroyed and the reference dropped, so the next login that needs it
        // builds a fresh one.
        if (realNameWindow != null) {
            realNameWindow.destroy();
            realNameWindow = null;
        }
    }
}
