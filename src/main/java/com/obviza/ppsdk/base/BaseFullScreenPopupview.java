/*
 * Base class for full-screen popups on XPopup's FullScreenPopupView, with the same flow as the
 * centered base. onCreate runs initView, then initListener, then applies the light theme. The
 * layout id is looked up at run time from the name getLayoutName() returns.
 */
package com.obviza.ppsdk.base;

import android.app.Activity;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.obviza.ppsdk.utils.PPUtil;

public abstract class BaseFullScreenPopupview extends FullScreenPopupView {
    public abstract String getLayoutName();

    public abstract void initView();

    public abstract void initListener();

    protected Activity activity;

    public BaseFullScreenPopupview(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
        applyLightTheme();//使用一键修改为白色主题
    }

    @Override
    protected int getImplLayoutId() {
        return PPUtil.findId(activity,getLayoutName(),"layout");
    }
}
