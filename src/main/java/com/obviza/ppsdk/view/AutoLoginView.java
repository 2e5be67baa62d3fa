/*
 * Shows the most recently used saved account, counts down two seconds, then dismisses itself and
 * logs in with the stored name and password 400 ms later. A tap on the switch text cancels both
 * the countdown and the pending login, shows loginView and dismisses. Results come back through
 * OnRequestFinishedListener: success goes to loginView, and failure takes the same manual-login
 * path as the switch tap. initView must run before initListener, because the timer's onFinish uses
 * the handler and runnable that initRunnable creates.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obviza.ppsdk.base.BasePositionPopupView;
import com.obviza.ppsdk.db.UserDao;
import com.obviza.ppsdk.listener.internal.OnRequestFinishedListener;
import com.obviza.ppsdk.model.internal.UserInfo;
import com.obviza.ppsdk.net.ApiManager;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;

import java.util.List;

public class AutoLoginView extends BasePositionPopupView implements View.OnClickListener, OnRequestFinishedListener {

    private static final String TAG = "AutoLoginView";

    private TextView switchName;
    private TextView switchTv;
    private String userName;
    private String passwd;
    /**
     * onSuccess calls this without a null check, so it must be set before a login can succeed.
     * showLoginView does tolerate null.
     */
    public LoginView loginView;

    private TextView countdownTv;
    private CountDownTimer countDownTimer;
    private Handler loginHandler;
    private Runnable loginRunnable;


    public AutoLoginView(Activity context) {
        super(context);
    }

    @Override
    public void initView() {
        LogUtil.e("AutoLoginView: initView");
        initRunnable();

        switchName = (TextView) findViewById(PPUtil.findId(activity, "pp_switch_name_tv", ""));
        switchTv = (TextView) findViewById(PPUtil.findId(activity, "pp_switch_tv", ""));
        countdownTv = (TextView) findViewById(PPUtil.findId(activity, "pp_login_countdown_tv", ""));

        // The first entry of the time-ordered list is the account used. With an empty list,
        // userName and passwd stay null and the name label keeps its layout text.
        List<UserInfo> users = UserDao.getInstance(activity).findAllByTimeOrder();
        if (users.size() > 0) {
            userName = users.get(0).getUserName();
            passwd = users.get(0).getPassword();
            switchName.setText(userName);
        }
    }

    @Override
    public void initListener() {
        switchTv.setOnClickListener(this);

        // The +1 turns the truncated seconds into a countdown: a tick with 1999 ms left shows
        // 1999/1000+1 = 2, and one with 999 ms left shows 1.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000) + 1;
                countdownTv.setText(second + "");
            }

            @Override
            public void onFinish() {
                countdownTv.setText("");
                // dismiss is posted rather than called directly, so it runs after onFinish
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

                // The login request is queued 400 ms after the dismiss. It runs on the looper of
                // the thread that ran initRunnable.
                loginHandler.postDelayed(loginRunnable, 400);
            }
        };

        countDownTimer.start();

    }

    private void initRunnable() {

        loginHandler = new Handler();
        loginRunnable = new Runnable() {
            @Override
            public void run() {
                ApiManager.onLogin(activity, userName, passwd, AutoLoginView.this);
            }
        };
    }

    /**
     * Both the timer and the queued login may still be pending, so both are cancelled; otherwise
     * the automatic login would fire after the user chose manual login. A second call is harmless,
     * since each field is null-checked.
     */
    private void showLoginView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (loginHandler != null) {
            loginHandler.removeCallbacks(loginRunnable);
            loginHandler = null;
            loginHandler = null;
        }

        if (loginView != null)
            loginView.setVisibility(View.VISIBLE);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == switchTv.getId()) {
            showLoginView();
        }
    }

    @Override
    public void onSuccess(int code, Object s) {
        LogUtil.e( "AutoLoginViewauto login success");
        loginView.onSuccess(code, s);
    }

    @Override
    public void onError(String message, int code) {
        LogUtil.e( "AutoLoginViewauto login failed");
        showLoginView();
    }


    @Override
    public String getLayoutName() {
        return "pp_auto_login";
    }
}
