/*
 * Shows a draggable overlay icon with a pull-out menu above other apps, kept as one shared
 * instance. Construction asks MarketAPI for the login key with this object as listener. onSuccess
 * stores the returned flags in the shared ConfigInfo and posts message 200, whose handler calls
 * initParams to add the window once overlay permission is granted. Touches drag the icon, snap it
 * to the left or right edge on release and rebuild the YYJBar menu for that side. A Timer task
 * posts HIDE_LOGO to mTimerHandler, which shrinks the icon to an edge image; show, touches and
 * destroy cancel or restart that timer.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.center.YYJBar;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.ActionBarlistener;
import com.belnedor.sdk.listener.ShowListener;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.OverlayPermissionCompat;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p/>
 * 悬浮窗
 */
public class FloatView extends LinearLayout implements View.OnTouchListener, ApiAsyncTask.ApiRequestListener {

    /**
     * Message code that shrinks the icon against the screen edge; the handler acts on it only
     * while mCanHide is true.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * Icon sizes in unscaled units; setFloatIvParam and the menu margins multiply them by
     * ScreenInfo.getScale before use.
     */
    public static final int FloatHeight = 120;
    public static final int FloatWidth = 120;
    public static final int FloatWidthHalf = 60;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private Context mContext;
    private View rootFloatView;
    private LinearLayout pullLayout;
    private ImageView img;
    /**
     * True when the icon was last snapped to the right edge; it chooses the edge images, the menu
     * side and the position after rotation.
     */
    private boolean mIsRight;
    /**
     * Set by timerForHide and cleared by the first HIDE_LOGO that acts, so each armed timer
     * shrinks the icon once even though the task repeats.
     */
    private boolean mCanHide;
    /**
     * Set once a move passes the drag threshold and reset on the next ACTION_DOWN; the click
     * listener ignores clicks while it is true.
     */
    private boolean mDraging;
    private int mScreenWidth, mScreenHeight;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against during ACTION_MOVE to
     * decide whether a drag has started.
     */
    private float mTouchStartX, mTouchStartY;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private static ConfigInfo configInfo;

    private static GMcenter mCenter;

    /**
     * Shared instance; destroy clears it so the next getInstance builds a new view.
     */
    private static FloatView fView;

    private boolean isMoving = true;

    /**
     * A value of 1 switches each icon choice to its _letter or _logo drawable; set from the
     * login-key response and reset to 0 when the menu reports index 1.
     */
    private int letternum = 0;

    /**
     * Keeps this view from being added to the WindowManager twice; set after a successful addView
     * and cleared in destroy.
     */
    private boolean isAddFloatView = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view; Timer tasks and onSuccess post here so view changes happen on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_CANCEL_ANIM:
                    break;
                case HANDLER_TYPE_HIDE_LOGO:
                    if (mCanHide) {
                        mCanHide = false;
                        // Width-to-height ratios above 2.1 count as a wide screen: 2400x1080 gives
                        // 2.22, so the icon keeps full width; 1920x1080 gives 1.78, so it is cut
                        // to half width and tucked against the edge.
                        if ((float) mScreenWidth / mScreenHeight > 21f / 10) {
                            setFloatIvParam(FloatWidth, FloatWidth);
                        } else {
                            setFloatIvParam(FloatWidth / 2, FloatWidth);
                        }
                        // The right side picks the right-edge image; on the left a wide screen
                        // uses the plain icon, because there the window sits 100 pixels in from
                        // the edge.
                        if (mIsRight) {
                            if (letternum == 1) {
                                img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon_iconright_letter"));
                            } else {
                                img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon_iconright"));
                            }
                        } else {
                            String resImg = "game_sdk_toolbaricon_iconleft";
                            if ((float) mScreenWidth / mScreenHeight > 21f / 10) {
                                resImg = "game_sdk_toolbaricon_icon";
                            } else {
                                if (letternum == 1) {
                                    resImg = "game_sdk_toolbaricon_iconleft_letter";
                                }
                            }
                            img.setImageResource(MResource.getIdByName(mContext, "drawable", resImg));
                        }
                        // The new icon size and image only reach the overlay once the window
                        // layout is updated.
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                        pullLayout.setVisibility(View.GONE);
                    }
                    break;
                case 200:
                    // Message 200 comes from onSuccess; the window is added only once and only
                    // with overlay permission, otherwise this branch does nothing.
                    if (!isAddFloatView) {
                        if (OverlayPermissionCompat.check(mContext)) {
                            initParams();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private FloatView(Context context) {
        super(context);
    }

    private ShowListener mListener;


    /**
     * Double-checked lazy creation; an exception during construction clears the instance and calls
     * GMcenter.SystemExit(), after which null is returned.
     */
    public static FloatView getInstance(Context context) {
        try {
            if (fView == null) {

                synchronized (FloatView.class) {
                    if (fView == null) {
                        fView = new FloatView(context, ToolBarWebPopWindowFloat.getInstance(context));
                    }
                }
            }
        } catch (Exception e) {
            fView = null;
            GMcenter.SystemExit();
        }

        return fView;
    }

    /**
     * Keeps the ShowListener that hide and show notify; init then starts the login-key request.
     */
    private FloatView(Context context, ShowListener show) {
        super(context);
        mCenter = GMcenter.getCenter(context);
        mListener = show;
        init(context);
    }

    /**
     * Adds the window at the left edge, halfway down, creates the hide Timer and starts hidden;
     * init must have set mWindowManager and mContext first.
     */
    @SuppressLint("NewApi")
    protected void initParams() {
        mWmParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = 1;
        // Not focusable, so key input keeps going to the app underneath; the screen stays on while
        // the window shows.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Rereads the display size, replacing the metrics values taken in init.
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        // On wide screens the window starts 100 pixels in from the left edge.
        if ((float) mScreenWidth / mScreenHeight > 21f / 10) {
            mWmParams.x = 100;
        }
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = createView(mContext);
        // Both views are detached from any earlier parent, because adding a view that already has
        // a parent throws.
        Utils.removeParentView(view);
        addView(view);
        Utils.removeParentView(this);
        if (!isAddFloatView) {
            try {
                // A failed add is swallowed and leaves isAddFloatView false, so a later message
                // 200 can try again.
                mWindowManager.addView(this, mWmParams);
                isAddFloatView = true;
            } catch (Exception e) {
            }
        }

        // timerForHide schedules on this Timer, so show and touch handling need initParams to have
        // run first.
        mTimer = new Timer();
        // Starts hidden; the HIDE_LOGO queued by hide changes nothing unless timerForHide has
        // already set mCanHide.
        hide();
    }

    @SuppressLint("NewApi")
    private void init(final Context context) {
        // The response arrives in onSuccess or onError of this object; uid, app id and coop id are
        // passed as strings.
        MarketAPI.getLoginKey(context, this, mCenter.getUid() + "", mCenter.getConfigInfo().getAPPID() + "", mCenter.getConfigInfo().getCOOPID() + "");
        mContext = context;
        configInfo = mCenter.getConfigInfo();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int curX = mWmParams.x;
        int curY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = curY;
                } else {
                    mWmParams.x = curX;
                    mWmParams.y = curY;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = curY;
                } else {
                    mWmParams.x = curX;
                    mWmParams.y = curY;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Inflates the layout, finds the frame, icon and menu by resource name, sizes the icon, wires
     * click and touch handling and builds the first menu bar for the current side.
     */
    private View createView(final Context context) {
        rootFloatView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "game_sdk_float_view"), null);
        mFloatView = (FrameLayout) rootFloatView.findViewById(MResource.getIdByName(context, "id", "game_sdk_float_view"));
        img = (ImageView) rootFloatView.findViewById(MResource.getIdByName(context, "id", "game_sdk_float_view_icon_imageView"));
        pullLayout = (LinearLayout) rootFloatView.findViewById(MResource.getIdByName(context, "id", "game_sdk_menu"));
        img.setLayoutParams(new android.widget.FrameLayout.LayoutParams((int) (FloatWidth * ScreenInfo.getScale(mContext)), (int) (FloatWidth * ScreenInfo.getScale(mContext))));
        mFloatView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.E("mImageView  onClick mDraging  " + mDraging);
                if (!mDraging) { //是否拖拽了悬浮窗
                    // 8 is View.GONE, so a click opens a hidden menu and closes an open one.
                    if (pullLayout.getVisibility() == 8) {
                        pullLayout.setVisibility(View.VISIBLE);
                    } else {
                        pullLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // This first bar is not added to pullLayout here; refreshFloatMenu removes, rebuilds and
        // adds it on each touch release.
        bar_right = new YYJBar(mContext, new ActionBarlistener() {

            @Override
            public void changeBar(int index) {
                Utils.E(" changeBar " + index);
                // Index 1 resets letternum so later icons drop the _letter and _logo variants; any
                // index closes the menu.
                if (index == 1) {
                    letternum = 0;
                }
                pullLayout.setVisibility(View.GONE);
            }
        }, mIsRight);
        Utils.removeParentView(bar_right);
        mFloatView.setOnTouchListener(this);
        // Measuring with UNSPECIFIED specs fills the measured sizes that onTouch uses to center
        // the icon under the finger.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    private YYJBar bar_right;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each touch event cancels the pending hide task; release arms a new one.
        removeTimerTask();
        int screenX = (int) event.getRawX();
        int screenY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                isMoving = false;
                Utils.E("ACTION_DOWN");
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                // A press restores the full-size icon in case HIDE_LOGO had shrunk it.
                setFloatIvParam(120, 120);
                if (letternum == 1) {
                    img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon_logo"));
                } else {
                    img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon"));
                }
                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Utils.E("ACTION_CANCEL");
                //抬起切换左或者右。
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                    if ((float) mScreenWidth / mScreenHeight > 21f / 10) { //全面屏时左侧留出偏移
                        mWmParams.x = 100;
                    }
                }

                if (letternum == 1) {
                    img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon_logo"));
                } else {
                    img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon"));
                }
                // Rebuilds the menu for the side just chosen before the hide timer restarts.
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                Utils.E("ACTION_MOVE");
                // Threshold example: a press at (400, 800) moving to (430, 815) stays a tap, since
                // 30 is not above 50 and 15 is not above 20; moving to (460, 800) starts a drag.
                float mMoveStartX = event.getRawX();
                float mMoveStartY = event.getRawY();
                // 水平移动量大于50或垂直移动量大于20才移动
                if (Math.abs(mTouchStartX - mMoveStartX) > 50 || Math.abs(mTouchStartY - mMoveStartY) > 20) {
                    // 更新浮动窗口位置参数
                    Utils.E("ACTION_MOVE2");
                    mDraging = true;
                    // Centers the icon under the finger: raw x 500 with a measured width of 120
                    // gives x = 440.
                    mWmParams.x = screenX - img.getMeasuredWidth() / 2;
                    mWmParams.y = screenY - img.getMeasuredHeight() / 2;
                    mWindowManager.updateViewLayout(this, mWmParams);  // 刷新显示
                    pullLayout.setVisibility(View.GONE);
                    isMoving = true;
                    return false;
                }
                break;
        }
        return false; // 此处必须返回false，否则OnClickListener获取不到监听
    }

    //移除浮动窗口定时任务
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 移除浮动窗口
     */
    public void removeFloatView() {
        // Exceptions, such as the view never having been added, are printed and ignored.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 浮动窗口消失
     */
    public void hide() {
        // Notifies the listener, hides the view and queues HIDE_LOGO, which shrinks the icon only
        // if mCanHide is still set; the pending timer task is cancelled afterwards.
        mListener.onHide();
        setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    public void show() {
        // Does nothing when already visible, so repeated calls do not restart the hide timer.
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
            mListener.onShow();
            setFloatIvParam(120, 120); //悬浮窗宽度和高度
            if (letternum == 1) {
                img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon_logo"));
            } else {
                img.setImageResource(MResource.getIdByName(mContext, "drawable", "game_sdk_toolbaricon"));
            }
            mWindowManager.updateViewLayout(this, mWmParams);
            pullLayout.setVisibility(View.GONE);
            timerForHide();
        }
    }

    /**
     * 刷新浮动菜单布局
     *
     * @param isRight 切换到左或者右
     */
    private void refreshFloatMenu(boolean isRight) {
        // The old bar is detached and emptied, and a new one is built for the current mIsRight.
        pullLayout.removeView(bar_right);
        bar_right.removeAllViews();
        bar_right = new YYJBar(mContext, new ActionBarlistener() {

            @Override
            public void changeBar(int index) {
                Utils.E(" changeBar " + index);
                if (index == 1) {
                    letternum = 0;
                }
                pullLayout.setVisibility(View.GONE);
            }
        }, mIsRight);
        if (mIsRight) {
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, (int) (FloatWidth * ScreenInfo.getScale(mContext)));
            lp.rightMargin = (int) (FloatWidth * ScreenInfo.getScale(mContext));
            pullLayout.setLayoutParams(lp);
        }else{
            pullLayout.setLeft((int) (FloatWidth * ScreenInfo.getScale(mContext)));
        }
        pullLayout.addView(bar_right);
        // Right side: icon and frame gravity go right and the bar and menu get a right margin of
        // one scaled icon width, so the menu opens beside the icon; the left side mirrors this
        // with left gravity and left margins.
        if (isRight) {
            FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) img.getLayoutParams();
            p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            img.setLayoutParams(p);
            android.widget.FrameLayout.LayoutParams fv = (android.widget.FrameLayout.LayoutParams) mFloatView.getLayoutParams();
            fv.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            mFloatView.setLayoutParams(fv);
            LinearLayout.LayoutParams lf = (android.widget.LinearLayout.LayoutParams) bar_right.getLayoutParams();
            lf.rightMargin = (int) (FloatWidth * ScreenInfo.getScale(mContext));
            bar_right.setLayoutParams(lf);

            android.widget.FrameLayout.LayoutParams lp2 = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, (int) (FloatWidth * ScreenInfo.getScale(mContext)));
            lp2.rightMargin = (int) (FloatWidth * ScreenInfo.getScale(mContext));
            pullLayout.setLayoutParams(lp2);
        } else {
            FrameLayout.LayoutParams p = (android.widget.FrameLayout.LayoutParams) img.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            p.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            img.setLayoutParams(p);
            android.widget.FrameLayout.LayoutParams fv = (android.widget.FrameLayout.LayoutParams) mFloatView.getLayoutParams();
            fv.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mFloatView.setLayoutParams(fv);
            LinearLayout.LayoutParams lf = (android.widget.LinearLayout.LayoutParams) bar_right.getLayoutParams();
            lf.leftMargin = (int) (FloatWidth * ScreenInfo.getScale(mContext));
            bar_right.setLayoutParams(lf);
            android.widget.FrameLayout.LayoutParams lp2 = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, (int) (FloatWidth * ScreenInfo.getScale(mContext)));
            lp2.leftMargin = (int) (FloatWidth * ScreenInfo.getScale(mContext));
            pullLayout.setLayoutParams(lp2);
        }
    }

    /**
     * Removes the last child of pullLayout only when it has at least two children, so the first
     * child always stays.
     */
    private void removeView() {
        int index = pullLayout.getChildCount() - 1;
        if (index > 0) {
            pullLayout.removeViewAt(index);
        }
    }

    /**
     * 定时隐藏悬浮窗
     */
    private void timerForHide() {
        // mCanHide is set before the old task is cancelled, so the next HIDE_LOGO that arrives
        // acts.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            // The first HIDE_LOGO comes after 3 seconds and then every 10 seconds; the repeats do
            // nothing, because the handler clears mCanHide, until timerForHide sets it again.
            mTimer.schedule(mTimerTask, 3000, 10000);
        }
    }

    /**
     * Hides and removes the window, stops the timer, clears queued messages and resets the add
     * flag and shared instance so getInstance and initParams start fresh.
     */
    public void destroy() {
        hide();
        this.removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            // Removes every queued message, including messages 100 and 200.
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Utils.E("destory" + e.toString());
        }
        mFloatView = null;
        isAddFloatView = false;
        fView = null;
    }

    @Override
    public void onSuccess(int type, Object object) {
        // Only type 0 responses are parsed; every key must be present, since JSONObject.get throws
        // on a missing key and the catch then skips the remaining fields and message 200.
        if (type == 0) {
            if (object != null && object.toString().length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    letternum = Utils.checkInt(jsonObject.get("letternum"));
                    configInfo.setTHIRDSTATUS(Utils.checkInt(jsonObject.get("thirdstatus")));
                    configInfo.setBBS(Utils.checkInt(jsonObject.get("bbs")));
                    configInfo.setMOREAPP(Utils.checkInt(jsonObject.get("moreapp")));
                    configInfo.setMANAGE(Utils.checkInt(jsonObject.get("manage")));
                    configInfo.setPLAYLOG(Utils.checkInt(jsonObject.get("paylog")));
                    configInfo.setPACK(Utils.checkInt(jsonObject.get("pack")));
                    configInfo.setQQ_APPID(Utils.checkEmpty(jsonObject.get("qq_appid")));
                    configInfo.setQQ_APPSECRET(Utils.checkEmpty(jsonObject.get("qq_appsecret")));
                    configInfo.setSINA_APPID(Utils.checkEmpty(jsonObject.get("sina_appid")));
                    configInfo.setSINA_APPSECRET(Utils.checkEmpty(jsonObject.get("sina_appsecret")));
                    configInfo.setCLOSELOGIN(Utils.checkInt(jsonObject.get("closelogin")));
                    configInfo.setCLOSEPAY(Utils.checkInt(jsonObject.get("closepay")));
                    configInfo.setCLOSEREG(Utils.checkInt(jsonObject.get("closereg")));
                    configInfo.setISSHIMING(Utils.checkInt(jsonObject.get("isshiming")));
                    configInfo.setISOPENSHIMING(Utils.checkInt(jsonObject.get("isopenshiming")));
                    // Posting moves initParams onto the handler's thread instead of the thread
                    // that delivered the response.
                    mTimerHandler.sendEmptyMessage(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onError(int type, int error) {
    }

    private FrameLayout mFloatView;

    /**
     * Sizes are multiplied by ScreenInfo.getScale: with a scale of 2, 120 by 120 becomes 240 by
     * 240 pixels. Does nothing before createView sets img.
     */
    private void setFloatIvParam(int width, int height) {
        if (img != null) {
            img.setLayoutParams(new android.widget.FrameLayout.LayoutParams((int) (width * ScreenInfo.getScale(mContext)), (int) (height * ScreenInfo.getScale(mContext))));
        }
    }

    public boolean isAddFloatView() {
        return isAddFloatView;
    }

}
