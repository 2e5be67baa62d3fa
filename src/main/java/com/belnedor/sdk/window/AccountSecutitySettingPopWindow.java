/*
 * Builds and shows a popup that asks the current account (from gMcenter.getUsername()) to bind a
 * phone number by entering a verification code, with every widget created in code and each size
 * scaled from a 748x580 design by a screen scale factor. The constructor creates the widgets,
 * fills the country list from ConfigInfo and, when the context is a live Activity, shows the popup
 * centred. initUI assembles the view tree, and its buttons call getVerifyCode and
 * toCheckVerifyCode, which start MarketAPI requests with this object as the reply listener.
 * Replies arrive in onSuccess or onError, which clear the matching in-flight flag and post toast
 * messages through mHandler. A successful bind reports 1 to the OnAccountManagerListener and
 * dismisses the popup, and the close button reports 2.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.OnAccountManagerListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ScreenInfo;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 账号实名安全设置
 */
public class AccountSecutitySettingPopWindow implements ApiAsyncTask.ApiRequestListener {

    /**
     * Shared SDK centre; supplies the username shown at the top and the sid sent with the code
     * request.
     */
    private GMcenter gMcenter;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private PopupWindow.OnDismissListener onDismissListener;
    /**
     * Multiplier applied to every design pixel value; at scale 1.5 the popup is (int)(1.5*748) x
     * (int)(1.5*580) = 1122 x 870.
     */
    private float scale;
    /**
     * Seconds timestamp of the last code request; -1 means no cooldown is running. Editing the
     * phone number, a failed reply or a -1 reply code resets it.
     */
    private long oldTime = -1;
    /**
     * etName is the phone number input (its hint asks for one). editcountry shows the chosen
     * region label, and the hidden countryCode field holds the dial code sent with both requests.
     */
    private EditText etName, edittextCheckCode, editcountry, countryCode;
    private TextView currentuser;
    private LinearLayout linearCountryList;
    private ListView listCountrys;
    /**
     * Parallel lists: the label at index i in countrys belongs with the dial code at index i in
     * countryCodes, and a tapped list position indexes both.
     */
    private ArrayList<String> countrys, countryCodes;
    private Button buttonOk;
    private OnAccountManagerListener mOnAccountManagerListener;
    /**
     * In-flight guards. Each is set when its request is sent and cleared in onSuccess or onError,
     * so repeated taps while a reply is pending send nothing.
     */
    private boolean bindAccount, checkCode;
    /**
     * Design size of the popup in unscaled pixels; both values are multiplied by scale in
     * createPopWindow.
     */
    private int designWidth = 748;
    private int designHeight = 580;
    /**
     * Kept as a field so showCountryList can change its margins and move the dropdown under the
     * region field.
     */
    private RelativeLayout.LayoutParams linearCountryListParams;

    /**
     * Posts to mHandler, so the toast (and, for 2001, the listener call and dismiss) runs on the
     * looper thread mHandler was bound to at construction, whichever thread calls onSuccess or
     * onError.
     */
    protected void showToastTips(int what, String obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Message codes: 2001 shows the toast, reports setting result 1 to the listener and closes the
     * popup; 2002, 2003 and 3001 only show a toast; 2018 carries the tapped country list position
     * as a string. Any other code is ignored without a toast.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast holds for every message sent in this class: showToastTips passes Strings,
            // and the 2018 sender builds its position as "" + position.
            String str = (String) msg.obj;
            switch (msg.what) {
                case 2001:// 绑定手机成功
                    ToastUtil.showShortToast(mContext, str);
                    // mOnAccountManagerListener must be non-null here. Result 1 marks a completed
                    // bind, while closewindow in initUI reports 2.
                    mOnAccountManagerListener.OnSettingComplete(1);
                    mPopupWindow.dismiss();
                    break;
                case 2002:// 验证码已发送
                    ToastUtil.showShortToast(mContext, str);
                    break;
                case 2003:
                case 3001:// 失败提示
                    ToastUtil.showShortToast(mContext, str);
                    break;
                case 2018:
                    // The position string is parsed back to an int in dropdowcountrySelected, e.g.
                    // "3" selects the fourth entry of both lists.
                    dropdowcountrySelected(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The order matters: the widgets must exist before loadData attaches the adapter and before
     * showWindow calls initUI, which only configures and arranges these instances.
     */
    public AccountSecutitySettingPopWindow(Context ctx, OnAccountManagerListener listener,
                                           PopupWindow.OnDismissListener onDismiss) {

        this.mContext = ctx;
        gMcenter = GMcenter.getInstance(ctx);
        onDismissListener = onDismiss;
        mOnAccountManagerListener = listener;
        scale = ScreenInfo.getInstance().getScale(ctx);
        currentuser = new TextView(ctx);
        etName = new EditText(ctx);
        edittextCheckCode = new EditText(ctx);
        buttonOk = new Button(ctx);
        // Filled once at construction; a later change of account in gMcenter is not reflected
        // while this popup exists.
        currentuser.setText(gMcenter.getUsername());
        editcountry = new EditText(mContext);
        countryCode = new EditText(mContext);
        countrys = new ArrayList<String>();
        countryCodes = new ArrayList<String>();
        listCountrys = new ListView(mContext);
        linearCountryList = new LinearLayout(mContext);
        // These assignments replace the empty lists created just above. If ConfigInfo returns null
        // or an empty list, loadData skips the adapter and the dropdown stays empty.
        countrys = ConfigInfo.getCountrys();
        countryCodes = ConfigInfo.getCountryCodes();
        loadData();
        showWindow();
    }

    /**
     * Only a Context that is an Activity and is not finishing gets a popup. In every other case
     * nothing is built and mPopupWindow stays null.
     */
    private void showWindow() {
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                createPopWindow(new TextView(mContext));
            }
        }
    }

    /**
     * t only serves as the view argument that showAtLocation needs. The popup is built once, and a
     * later call reuses mPopupWindow with the same content.
     */
    private void createPopWindow(TextView t) {
        if (mPopupWindow == null) {
            // Content is the tree from initUI, sized from the design values; at scale 1 that is
            // 748 x 580 pixels.
            mPopupWindow = new PopupWindow(initUI(), (int) (scale * designWidth), (int) (scale * designHeight));
        }
        // Focusable lets the EditTexts take keyboard input. Outside touches do not dismiss the
        // popup, and ADJUST_RESIZE lets the window resize when the soft keyboard opens.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // Centred on the screen with no offset.
        mPopupWindow.showAtLocation(t, Gravity.CENTER, 0, 0);
    }

    /**
     * rlCenterContainer is the root. It holds basePopBackground (title row plus centre column)
     * and, on top, the floating country dropdown; the root is returned as the popup content.
     */
    private View initUI() {

        // The close callback dismisses the popup and reports 2 to the listener, and the back
        // callback does nothing.
        BasePopBackground basePopBackground = new BasePopBackground(mContext, scale, false, false, true,
                new PopWindowInterface() {

                    @Override
                    public void closewindow() {
                        mPopupWindow.dismiss();
                        mOnAccountManagerListener.OnSettingComplete(2);
                    }

                    @Override
                    public void backbuttonclick() {
                    }
                });

        // 580 here matches designHeight, so the background fills the popup height.
        basePopBackground.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale * 580)));


        RelativeLayout.LayoutParams quitparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout llQuit = new LinearLayout(mContext);
        llQuit.setLayoutParams(quitparams);
        llQuit.setOrientation(LinearLayout.HORIZONTAL);
        // Setting the margin after setLayoutParams still takes effect, because the same params
        // object is read at the next layout pass.
        quitparams.topMargin = (int) (scale * 48);
        llQuit.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tvTopTip = new TextView(mContext);
        tvTopTip.setTextColor(Color.WHITE);
        tvTopTip.setText("账号实名安全设置");
        tvTopTip.getPaint().setFakeBoldText(true);
        tvTopTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
        llQuit.addView(tvTopTip);

        // Center
        RelativeLayout rlCenterContainer = new RelativeLayout(mContext);
        rlCenterContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout linlayCenterSmallContainer = new LinearLayout(mContext);
        linlayCenterSmallContainer.setLayoutParams(centerParams);
        linlayCenterSmallContainer.setOrientation(LinearLayout.VERTICAL);
        // The centre column starts 144 design pixels down, below the title row placed at 48.
        centerParams.topMargin = (int) (scale * 144);
        linlayCenterSmallContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // Every row uses the same width of 660; with the 748 design width and centring gravity
        // this leaves 44 design pixels on each side.
        LinearLayout.LayoutParams centerSmallParams = new LayoutParams((int) (scale * 660), LayoutParams.WRAP_CONTENT);

        LinearLayout linlayCenterSmall = new LinearLayout(mContext);
        linlayCenterSmall.setLayoutParams(centerSmallParams);
        linlayCenterSmall.setOrientation(LinearLayout.HORIZONTAL);
        linlayCenterSmall.setGravity(Gravity.CENTER_VERTICAL );

        TextView tvCurrentUser = new TextView(mContext);
        tvCurrentUser.setTextColor(Color.parseColor("#047fef"));
        tvCurrentUser.setText("当前账号:");
        tvCurrentUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);

        currentuser.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
        currentuser.setTextColor(Color.parseColor("#047fef"));

        linlayCenterSmall.addView(tvCurrentUser);
        linlayCenterSmall.addView(currentuser);

        linlayCenterSmallContainer.addView(linlayCenterSmall);


        // The first row holds only the phone input box, 660 x 72 with a 30 px gap above.
        LinearLayout.LayoutParams inputbox1paramsbodyitem = new LinearLayout.LayoutParams((int) (scale * 660),
                (int) (scale * 72));
        inputbox1paramsbodyitem.topMargin = (int) (scale * 30);

        LinearLayout inputbox1 = new LinearLayout(mContext);
        inputbox1.setLayoutParams(inputbox1paramsbodyitem);
        inputbox1.setOrientation(LinearLayout.HORIZONTAL);
        inputbox1.setGravity(Gravity.TOP);
        inputbox1.setPadding(0, 0, 0, 0);


        // A 196-wide box stacking the hidden dial-code field and the read-only region label.
        LinearLayout inpubox1country = new LinearLayout(mContext);
        inpubox1country.setLayoutParams(
                new LinearLayout.LayoutParams((int) (scale * 196), (int) (scale * 72)));

        inpubox1country.setOrientation(LinearLayout.HORIZONTAL);
        inpubox1country.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox"));

        LinearLayout.LayoutParams spinnerparams = new LinearLayout.LayoutParams((int) (scale * 126),
                (int) (scale * 72));

        spinnerparams.bottomMargin = 0;
        spinnerparams.topMargin = 0;
        spinnerparams.gravity = Gravity.CENTER_VERTICAL;
        editcountry.setLayoutParams(spinnerparams);
        editcountry.setHint("选择区号");
        editcountry.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
        editcountry.setTextColor(MResource.getIdByName(mContext, "color", "game_sdk_black"));
        editcountry.setSingleLine(true);
        editcountry.setSingleLine(true);
        editcountry.setPadding(0, 0, 0, 0);
        editcountry.setBackground(new BitmapDrawable());
        editcountry.setGravity(Gravity.CENTER);
        // Disabled so the user cannot type a label; the text changes only through
        // dropdowcountrySelected.
        editcountry.setEnabled(false);
        // This replaces the empty BitmapDrawable set a few lines earlier, so the inputbox drawable
        // is the background that shows.
        editcountry.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox"));

        countryCode.setLayoutParams(spinnerparams);
        countryCode.setVisibility(View.GONE);
        // 设置默认为中国
        editcountry.setText("大陆");
        countryCode.setText("86");

        inpubox1country.addView(countryCode);
        inpubox1country.addView(editcountry);

        LinearLayout.LayoutParams btnCountryListparams = new LinearLayout.LayoutParams((int) (scale * 72),
                (int) (scale * 72));
        btnCountryListparams.gravity = Gravity.CENTER_VERTICAL;

        btnCountryListparams.setMargins(0, 0, (int) (scale * 16), 0);

        Button btnCountryList = new Button(mContext);
        btnCountryList.setTextColor(Color.GREEN);
        btnCountryList.setLayoutParams(btnCountryListparams);
        btnCountryList.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_countrylist"));
        // Toggles the dropdown: hides it when it is visible, otherwise positions and shows it.
        btnCountryList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (linearCountryList.getVisibility() == View.VISIBLE) {
                    hideCountryList();
                } else {
                    showCountryList();
                }

            }
        });

        // generateButton returns the clear button hidden; the TextWatcher below shows it once the
        // phone field has text.
        Button btnClearName = generateButton(generateParam(30, 30), new OnClickListener() {

            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });

        // The 660-wide frame holds a 620-wide input, leaving 40 px; the 30-wide clear button also
        // takes generateParam's unscaled 10 px side margins.
        LayoutParams etNameparams = new LayoutParams((int) (scale * 660), (int) (scale * 72));
        LayoutParams etName1params = new LayoutParams((int) (scale * 620), (int) (scale * 72));

        final LinearLayout linUserName = new LinearLayout(mContext);
        linUserName.setLayoutParams(etNameparams);
        linUserName.setBackgroundResource(
                MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox_short"));

        etName.setHint("请输入手机号");
        etName.setLayoutParams(etName1params);
        etName.setSingleLine(true);
        etName.setGravity(Gravity.CENTER_VERTICAL);
        etName.setPadding((int) (scale * 24), 0, 0, 0);
        etName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
        etName.setTextColor(MResource.getIdByName(mContext, "color", "game_sdk_black"));
        etName.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox"));
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the cooldown, so a new number can request a code at once without
                // waiting 60 seconds.
                oldTime = -1;
                if (s.length() <= 0) {
                    btnClearName.setVisibility(View.GONE);
                } else {
                    btnClearName.setVisibility(View.VISIBLE);
                }
            }
        });

        linUserName.addView(etName);
        linUserName.addView(btnClearName);
        inputbox1.addView(linUserName);

        LinearLayout.LayoutParams quitparamsbody1 = new LinearLayout.LayoutParams((int) (scale * 660),
                (int) (scale * 72));
        quitparamsbody1.topMargin = (int) (scale * 36);

        LinearLayout quitbodylinearLayout1 = new LinearLayout(mContext);
        quitbodylinearLayout1.setLayoutParams(quitparamsbody1);
        quitbodylinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        quitbodylinearLayout1.setPadding(0, 0, 0, 0);
        quitbodylinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);


        // The code box and its input are 412 x 72 design pixels; the clear button beside it is 30
        // x 30.
        LinearLayout.LayoutParams quitlayoutOK1params = Utils.generateParam(412, 72, scale);
        quitlayoutOK1params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams quitlayoutOK2params = Utils.generateParam(412, 72, scale);
        LinearLayout.LayoutParams btnClearparams = Utils.generateParam(30, 30, scale);
        btnClearparams.gravity = Gravity.CENTER_VERTICAL;


        LinearLayout quitbody1linearLayoutOK1 = new LinearLayout(mContext);
        quitbody1linearLayoutOK1.setLayoutParams(quitlayoutOK1params);
        quitbody1linearLayoutOK1.setBackgroundResource(
                MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox"));
        quitbody1linearLayoutOK1.setOrientation(LinearLayout.HORIZONTAL);

        // Same hide/show pattern as the phone field: the button starts hidden and the watcher
        // below toggles it.
        final Button clearVerifyCodeBtn = Utils.generateButton(mContext, btnClearparams, new OnClickListener() {

            @Override
            public void onClick(View v) {
                edittextCheckCode.setText("");
            }
        });

        edittextCheckCode.setHint("请输入验证码");
        edittextCheckCode.setLayoutParams(quitlayoutOK2params);
        edittextCheckCode.setSingleLine(true);
        edittextCheckCode.setGravity(Gravity.CENTER_VERTICAL);
        edittextCheckCode.setPadding((int) (scale * 24), 0, 0, 0);
        edittextCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
        edittextCheckCode.setTextColor(MResource.getIdByName(mContext, "color", "game_sdk_black"));
        edittextCheckCode
                .setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox"));

        edittextCheckCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear button, and any text shows it.
                if (s.length() <= 0) {
                    clearVerifyCodeBtn.setVisibility(View.GONE);
                } else {
                    clearVerifyCodeBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        //设置输入验证码
        quitbody1linearLayoutOK1.addView(edittextCheckCode);
        quitbody1linearLayoutOK1.addView(clearVerifyCodeBtn);
        quitbodylinearLayout1.addView(quitbody1linearLayoutOK1);

        //获取验证码
        LinearLayout.LayoutParams quitlayoutOK3params = new LinearLayout.LayoutParams((int) (scale * 232),
                (int) (scale * 72));
        quitlayoutOK3params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        quitlayoutOK3params.leftMargin = (int) (scale * 16);


        LinearLayout quitbody1linearLayoutOK3 = new LinearLayout(mContext);
        quitbody1linearLayoutOK3.setLayoutParams(quitlayoutOK3params);
        quitbody1linearLayoutOK3.setOrientation(LinearLayout.HORIZONTAL);
        quitbody1linearLayoutOK3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams quitOK3buttonparams = new LinearLayout.LayoutParams((int) (scale * 232),
                (int) (scale * 72));

        Button buttonOK3 = new Button(mContext);
        buttonOK3.setLayoutParams(quitOK3buttonparams);
        buttonOK3.setText("获取验证码");
        buttonOK3.setTextColor(Color.WHITE);
        buttonOK3.setPadding(0, 0, 0, 0);
        buttonOK3.getPaint().setFakeBoldText(true);
        buttonOK3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
        buttonOK3.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox2"));
        buttonOK3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation and the 60-second cooldown are handled in getVerifyCode before any
                // request is made.
                getVerifyCode();
            }
        });
        quitbody1linearLayoutOK3.addView(buttonOK3);
        quitbodylinearLayout1.addView(quitbody1linearLayoutOK3);

        // Stacks the phone row above the code row inside the centre column.
        LayoutParams quitbodylinearlayoutparams = new LayoutParams((int) (scale * 660), LayoutParams.WRAP_CONTENT);
        LinearLayout quitbodylinearlayout = new LinearLayout(mContext);
        quitbodylinearlayoutparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        quitbodylinearlayout.setLayoutParams(quitbodylinearlayoutparams);
        quitbodylinearlayout.setOrientation(LinearLayout.VERTICAL);
        quitbodylinearlayout.addView(inputbox1);
        quitbodylinearlayout.addView(quitbodylinearLayout1);
        linlayCenterSmallContainer.addView(quitbodylinearlayout);

        LinearLayout.LayoutParams durationQuitButtonParams = new LinearLayout.LayoutParams((int) (scale * 660),
                (int) (scale * 72));
        durationQuitButtonParams.topMargin = (int) (scale * 36);
        buttonOk.setLayoutParams(durationQuitButtonParams);
        buttonOk.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        buttonOk.setPadding(0, 0, 0, 0);
        buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
        // The text colour is a state list looked up by name through MResource and applied so the
        // colour can vary with button state.
        ColorStateList colorStateList = mContext.getResources()
                .getColorStateList(MResource.getIdByName(mContext, "drawable", "game_sdk_white_base"));
        buttonOk.setTextColor(colorStateList);
        buttonOk.setText("完成验证");
        buttonOk.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_inputbox2"));
        buttonOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // All checks and the in-flight guard are handled in toCheckVerifyCode.
                toCheckVerifyCode();
            }
        });

        linlayCenterSmallContainer.addView(buttonOk);

        LinearLayout.LayoutParams quitLLButtonCancelparams = new LinearLayout.LayoutParams((int) (scale * 660),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        quitLLButtonCancelparams.topMargin = (int) (scale * 26);
        LinearLayout llAddSafe = new LinearLayout(mContext);
        llAddSafe.setLayoutParams(quitLLButtonCancelparams);
        llAddSafe.setOrientation(LinearLayout.HORIZONTAL);
        llAddSafe.setGravity(Gravity.CENTER);

        TextView tvAddSafe = new TextView(mContext);
        tvAddSafe.setTextColor(Color.parseColor("#047fef"));
        // This notice is static text; nothing in this class changes it.
        tvAddSafe.setText("您必须进行实名认证才能进入游戏！");
        tvAddSafe.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);

        llAddSafe.addView(tvAddSafe);

        linlayCenterSmallContainer.addView(llAddSafe);


        // The dropdown is 196 wide, matching the region box. Its position is set later through
        // these params in showCountryList.
        linearCountryListParams = new RelativeLayout.LayoutParams((int) (scale * 196),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearCountryList.setLayoutParams(linearCountryListParams);
        linearCountryList.setOrientation(LinearLayout.HORIZONTAL);
        linearCountryList.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        linearCountryList.setBackgroundResource(
                MResource.getIdByName(mContext, "drawable", "game_sdk_downwindow"));
        // Starts hidden; only showCountryList makes it visible.
        linearCountryList.setVisibility(View.GONE);

        LinearLayout.LayoutParams countryListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        countryListParams.leftMargin = (int) (scale * 15);
        listCountrys.setLayoutParams(countryListParams);
        // A transparent cache colour hint keeps the list from drawing a solid background while it
        // scrolls.
        listCountrys.setCacheColorHint(0x00000000);
        linearCountryList.addView(listCountrys);


        // The tapped position is posted through mHandler as a 2018 message instead of being
        // handled here; the cast TextView text is read and discarded.
        listCountrys.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).getText();
                Message message = new Message();
                message.what = 2018;
                message.obj = "" + position;
                mHandler.sendMessage(message);
            }
        });

        basePopBackground.addView(llQuit);
        basePopBackground.addView(linlayCenterSmallContainer);
        rlCenterContainer.addView(basePopBackground);
        // It is added after the background, so RelativeLayout draws the dropdown above the form.
        rlCenterContainer.addView(linearCountryList);

        // A press anywhere on the background closes an open dropdown. Returning false leaves the
        // event unconsumed.
        basePopBackground.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!(v == etName)) {
                        hideCountryList();
                    }

                }
                return false;
            }
        });


        return rlCenterContainer;
    }

    /**
     * The code field must be non-empty after trimming and the phone field must contain at least
     * one character. Trimmed values and the current dial code are then sent once per pending
     * reply.
     */
    private void toCheckVerifyCode() {

        if (TextUtils.isEmpty(edittextCheckCode.getText().toString().trim())) {
            ToastUtil.showShortToast(mContext, "验证码不能为空");
            return;
        }

        if (etName.getText().length() <= 0) {
            ToastUtil.showShortToast(mContext, "手机号不能为空");
            return;
        }

        if (!bindAccount) {
            MarketAPI.accountBind(mContext, this, gMcenter, edittextCheckCode.getText().toString().trim(),
                    etName.getText().toString().trim(), countryCode.getText().toString().trim());
            // Set after the call and cleared by the reply handled under id 7, in both onSuccess
            // and onError.
            bindAccount = true;
        }
    }

    /**
     * The number must pass ToolsUtil.checkPhoneAndEmail. After that, a new code is requested at
     * most once per 60 seconds. Example: a request at t=1000 s, then a tap at 1030 gives 30 < 60
     * and a wait toast, while a tap at 1060 gives 60, which is not < 60, so a new request is sent
     * and oldTime becomes 1060.
     */
    private void getVerifyCode() {

        if (!ToolsUtil.checkPhoneAndEmail(etName.getText().toString().trim())) {
            ToastUtil.showShortToast(mContext, "手机有误");
            return;
        }

        long newTime = System.currentTimeMillis() / 1000;

        if (oldTime == -1) {
            oldTime = newTime;
            requestGetVerifyCode();
        } else {
            if ((System.currentTimeMillis() / 1000 - oldTime) < 60) {
                ToastUtil.showShortToast(mContext, "请在60秒后重新发送");

            } else {
                oldTime = newTime;
                requestGetVerifyCode();
            }
        }
    }

    /**
     * The payload is built by Utils.getCheckCodeJsonInfo from the untrimmed phone text, sid and
     * dial code, passed through Utils.toEncode, then URL-encoded with the one-argument
     * URLEncoder.encode, which uses the platform default charset. The caller has already stored
     * oldTime, so a tap blocked here by checkCode still starts a new 60-second window.
     */
    private void requestGetVerifyCode() {
        if (!checkCode) {
            MarketAPI.verifyCodeGet2(mContext, this,
                    URLEncoder.encode(Utils.toEncode(Utils.getCheckCodeJsonInfo("checkcode", mContext,
                            etName.getText().toString(), gMcenter.getSid(), "2", countryCode.getText().toString()))));

            // Cleared by the reply handled under id 10, in both onSuccess and onError.
            checkCode = true;
        }
    }

    /**
     * Builds a clear-style button that starts GONE; callers show it once the related field has
     * text.
     */
    public Button generateButton(LinearLayout.LayoutParams btnParams, OnClickListener listener) {

        Button btn = new Button(mContext);
        btn.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "game_sdk_clear"));
        btn.setLayoutParams(btnParams);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(listener);
        return btn;
    }

    /**
     * Width and height are scaled, but the 10 px side margins are not. For example, 30 x 30 at
     * scale 2 gives a 60 x 60 button with 10 px margins, aligned right and centred vertically.
     */
    public android.widget.LinearLayout.LayoutParams generateParam(int widthPx, int heightPx) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                (int) (scale * widthPx), (int) (scale * heightPx));
        params.bottomMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 10;
        params.leftMargin = 10;
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        return params;
    }

    /**
     * Id 7 is the bind reply and id 10 is the code reply. Each case first clears its in-flight
     * flag and stops the progress dialog, so a later tap can send again whatever the parse
     * outcome. The body is decoded with Utils.jsonDecoder and its integer "code" field decides the
     * toast.
     */
    @Override
    public void onSuccess(int requestId, Object obj) {
        switch (requestId) {
            case 7:
                bindAccount = false;
                ProgressDialogUtil.stopLoad();
                if ((obj != null) && (obj.toString().length() > 0)) {
                    try {
                        String temp = Utils.jsonDecoder(obj.toString());
                        if (temp != null) {
                            JSONObject jsonObject = new JSONObject(temp);
                            int code = jsonObject.getInt("code");
                            // Code 1 posts 2001, which toasts, reports 1 to the listener and
                            // dismisses the popup. It also marks the shared ConfigInfo with
                            // ISCHECK 1.
                            if (code == 1) {
                                showToastTips(2001,
                                        "成功绑定" + etName.getText().toString().trim());
                                // 绑定成功更新当前用户手机绑定情况
                                GMcenter.getConfigInfo().setISCHECK(1);

                            } else if (code == -2) {
                                showToastTips(3001, "该手机号码已经绑定其他账号");
                            } else {
                                showToastTips(3001, "绑定失败");
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure also clears the code cooldown, so the user can request a
                        // new code immediately.
                        oldTime = -1;
                        e.printStackTrace();
                        showToastTips(3001, "绑定失败");
                    }
                } else {
                    showToastTips(3001, "绑定失败");
                }

                break;

            case 10:

                checkCode = false;
                ProgressDialogUtil.stopLoad();
                if ((obj != null) && (obj.toString().length() > 0)) {
                    try {
                        String temp = Utils.jsonDecoder(obj.toString());
                        if (temp != null) {
                            JSONObject jsonObject = new JSONObject(temp);
                            int code = jsonObject.getInt("code");
                            // Code 1 confirms the send. Code -1 clears the cooldown and shows the
                            // server's "msg" text or a fallback, and any other code or a null
                            // decode shows a generic send-failure toast.
                            if (code == 1) {
                                showToastTips(2002,
                                        "验证码已发送到" + etName.getText().toString());

                            } else if (code == -1) {
                                oldTime = -1;// 重置uptade时间
                                String msg = jsonObject.getString("msg");
                                if (!TextUtil.isEmpty(msg)) {
                                    showToastTips(3001, msg);
                                } else {
                                    showToastTips(3001, "该手机号码已经绑定其他账号");
                                }

                            } else {
                                showToastTips(2003, "验证码发送失败");
                            }
                        } else {
                            showToastTips(2003, "验证码发送失败");
                        }
                    } catch (Exception e) {
                        oldTime = -1;// 重置uptade时间
                        e.printStackTrace();
                        showToastTips(2003, "验证码发送失败");
                    }
                } else {
                    showToastTips(2003, "验证码发送失败");
                }

                break;

            default:
                break;
        }
    }

    /**
     * On failure, the matching flag is cleared and the progress dialog is stopped, just as on
     * success. errorCode is not read, and the code cooldown is left unchanged.
     */
    @Override
    public void onError(int requestId, int errorCode) {
        switch (requestId) {
            case 7:
                bindAccount = false;
                ProgressDialogUtil.stopLoad();
                showToastTips(3001, "绑定失败");
                break;
            case 10:

                checkCode = false;
                ProgressDialogUtil.stopLoad();
                showToastTips(2003, "验证码发送失败");
                break;

            default:
                break;
        }

    }

    /**
     * Places the dropdown under editcountry, overlapping it by 8 design pixels. Example at scale
     * 1: a field at window y 200 with height 72 gives topMargin 200 + 72 - 8 = 264. The
     * coordinates come from getLocationInWindow and are applied as margins in the popup's root
     * layout. Switching from GONE to VISIBLE triggers the layout that applies them.
     */
    private void showCountryList() {
        int[] location = new int[2];
        editcountry.getLocationInWindow(location);
        location[1] = location[1] + editcountry.getHeight() - (int) (scale * 8);
        linearCountryListParams.leftMargin = location[0];
        linearCountryListParams.topMargin = location[1];
        linearCountryList.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the dropdown only if it is visible, so calling it when it is already hidden does
     * nothing.
     */
    private void hideCountryList() {
        if (linearCountryList.getVisibility() == View.VISIBLE) {
            linearCountryList.setVisibility(View.GONE);
        }

    }

    /**
     * The position must be a valid index in both parallel lists, or get throws. The dropdown is
     * closed after the label and dial code are updated.
     */
    private void dropdowcountrySelected(String obj) {
        editcountry.setText(countrys.get(Integer.parseInt(obj)));
        countryCode.setText(countryCodes.get(Integer.parseInt(obj)));
        hideCountryList();

    }

    /**
     * The adapter is attached only when there is at least one country, and it is given 36 * scale.
     * Without an adapter, the dropdown opens empty.
     */
    private void loadData() {
        if ((countrys != null) && (countrys.size() > 0)) {
            listCountrys.setAdapter(new CountryListArrayAdapter(mContext, 36 * scale, countrys));
        }

    }

}
