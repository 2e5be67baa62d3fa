/*
 * Shows a fixed-size privacy consent popup whose agree path dismisses it and notifies PPSDKCore.
 * Refusing opens a confirmation that either routes to the same agree path or ends the process. The
 * terms and privacy links stack an AgreementView on top without closing this popup.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obviza.ppsdk.base.BaseCenterPopupview;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.utils.ButtonUtils;
import com.obviza.ppsdk.utils.DensityUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;

public class PrivacyView extends BaseCenterPopupview implements View.OnClickListener{

    private static final String TAG = "PrivacyView";

    private TextView agreeTxt, disAgreeTxt, protocolTV, privacyTV;

    public PrivacyView(Activity activity) {
        super(activity);
    }

    /**
     * Runs only initView, so the views are looked up but this call attaches no listeners.
     */
    public void Build(){
        initView();
    }

    @Override
    public void initView() {

        agreeTxt = findViewById(PPUtil.findId(activity, "pp_privacy_agree_tv", "id"));
        disAgreeTxt = findViewById(PPUtil.findId(activity, "pp_privacy_disagree_tv", "id"));
        protocolTV = findViewById(PPUtil.findId(activity, "pp_privacy_tv_1", "id"));
        privacyTV = findViewById(PPUtil.findId(activity, "pp_privacy_tv_2", "id"));
    }

    @Override
    public void initListener() {
        agreeTxt.setOnClickListener(this);
        disAgreeTxt.setOnClickListener(this);
        protocolTV.setOnClickListener(this);
        privacyTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (ButtonUtils.isFastDoubleClick(view.getId())) {
            LogUtil.e(TAG + ": 短时间内点击多次");
            return;
        }

        // Dismiss comes before notifying the core, so the consent popup is already closing when
        // the core reacts.
        if(agreeTxt.getId()==view.getId()) {
            dismiss();
            PPSDKCore.getInstance().notifyPrivacyAgree(activity);
        } else if (disAgreeTxt.getId()==view.getId()) {

            // In XPopup's asConfirm the third and fourth strings label the cancel and confirm
            // buttons, so the exit label sits on cancel and agree on confirm; the final false
            // keeps the cancel button shown.
            new XPopup.Builder(activity)
                    .maxWidth(DensityUtil.dp2px(activity, 320))
                    .asConfirm("温馨提醒", "若不同意声明与条款，则无法继续游戏","退出游戏", "同意",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Confirming repeats the agree branch: this consent popup is
                                    // dismissed, then the core is notified.
                                    dismiss();
                                    PPSDKCore.getInstance().notifyPrivacyAgree(activity);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Finishing the activity alone would leave the process
                                    // running; System.exit(0) ends it right after.
                                    activity.finish();
                                    System.exit(0);
                                }
                            }, false)
                    .show();
        }else if(protocolTV.getId() == view.getId()){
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
    /**
     * Both sizes are 300 dp converted to pixels for the screen density, e.g. 900 px at a density
     * of 3.
     */
    @Override
    protected int getPopupHeight() {
        return DensityUtil.dp2px(getContext(), 300);
    }

    @Override
    protected int getPopupWidth() {
        return DensityUtil.dp2px(getContext(), 300);
    }

    @Override
    public String getLayoutName() {
        return "pp_privacy_view";
    }
}
