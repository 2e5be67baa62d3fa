/*
 * Builds and runs a popup for signing up with a phone number, a verification code and a password.
 * The constructor creates the widgets, fills the country list adapter, then has initUI lay the
 * widgets out at design sizes times the screen scale and shows the popup centered. Button taps
 * check the input and send requests through MarketAPI, which calls back onSuccess or onError with
 * a method id. Results become Message codes for mHandler, which shows toasts or, on success, saves
 * the credentials and opens LoginPopWindow. The fields verifyCodeGet, registerPhone and oldTime
 * are shared between the click handlers and the callbacks, and keep requests from overlapping or
 * repeating too soon.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.center.RangerUtils;
import com.belnedor.sdk.center.ReYunUtils;
import com.belnedor.sdk.center.TDADUtils;
import com.belnedor.sdk.center.UMUtils;
import com.belnedor.sdk.data.ConfigInfo;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PopWindowInterface;
import com.belnedor.sdk.util.ApiAsyncTask;
import com.belnedor.sdk.util.MarketAPI;
import com.belnedor.sdk.util.ProgressDialogUtil;
import com.belnedor.sdk.util.ScreenInfo;
import com.obviza.ppsdk.utils.ScreenShotUtils;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MarketAPI reports results back through onSuccess and onError because this class is its
 * ApiRequestListener. The annotation silences the lint warning for the anonymous inner Handler
 * held in mHandler.
 */
@SuppressLint("HandlerLeak")
public class PhoneRegisterPopWindow  implements ApiAsyncTask.ApiRequestListener{
	/**
	 * Holds the time of the last verification-code request in whole seconds. The value -1 means no
	 * cooldown is running, so the next tap sends a request at once.
	 */
	private long oldTime = -1;
	/**
	 * Is true while a verification-code request is in flight. Only onSuccess or onError with
	 * method 10 sets it back to false.
	 */
	private boolean verifyCodeGet;
	/**
	 * Is true while a registration request is in flight. Only onSuccess or onError with method 15
	 * clears it.
	 */
	private boolean registerPhone;
	private PopupWindow mPopupWindow;
	/**
	 * Every size below is written in design pixels and multiplied by this factor.
	 */
	private float scale;
	private Activity mActivity;
	private GMcenter gMcenter;
	private LoginListener ls;
	// 输入手机
	private EditText editusername;
	// 选择国家列表
	private EditText editcountry;
	// 国家编码
	private EditText countryCode;
	// 输入验证码
	private EditText editcode;
	// 获取验证码
	private Button buttonGetCheckCode;
	// 清空手机
	private Button clearusername;
	// 密码
	private EditText editPwd;
	// 重复密码
	private EditText editpassword2;
	// 注册按钮
	private Button button;
	// 国家列表
	private LinearLayout linearCountryList;
	// 国家列表布局属性 params
	private RelativeLayout.LayoutParams linearCountryListParams;
	// 国家列表二级标题名字集合
	private ArrayList<String> countrys;
	// 国家列表二级标题编码集合
	private ArrayList<String> countryCodes;
	
	private ConfigInfo configInfo;
	private ListView listCountrys;
	/**
	 * The popup is sized from these values times scale. For example, with scale 1.5 it is 1122 by
	 * 870 pixels.
	 */
	private int designWidth = 748;
	private int designHeight = 580;
	
	/**
	 * The order matters here. The widgets are created first because initUI configures these same
	 * objects, and loadData sets the list adapter before showWindow builds and shows the layout.
	 */
	public PhoneRegisterPopWindow(Activity context, LoginListener ls, ConfigInfo configInfo) {
		this.mActivity = context;
		this.configInfo = configInfo;
		gMcenter = GMcenter.getInstance(mActivity);
		this.ls = ls;
		ScreenInfo.getInstance();
		scale = ScreenInfo.getScale(mActivity);
		editusername = new EditText(mActivity);
		editcountry = new EditText(mActivity);
		countryCode = new EditText(mActivity);
		countrys = new ArrayList<>();
		countryCodes = new ArrayList<>();
		listCountrys = new ListView(mActivity);
		editcode = new EditText(mActivity);
		buttonGetCheckCode = new Button(mActivity);
		clearusername = new Button(mActivity);
		editPwd = new EditText(mActivity);
		editpassword2 = new EditText(mActivity);
		button = new Button(mActivity);
		linearCountryList = new LinearLayout(mActivity);
		
		// These replace the empty lists created above. The two lists are treated as parallel: the
		// item at the same index in each gives a country's name and its code.
		countrys = ConfigInfo.getCountrys();
		countryCodes = ConfigInfo.getCountryCodes();
		// If countrys is null or empty, no adapter is set, so the country list stays empty and no
		// selection can happen.
		this.loadData();// 加载国家列表数据
		showWindow();
	}

	private void showWindow() {

		// The popup is not created or shown for an activity that is already finishing.
		if (!mActivity.isFinishing()) {
			TextView toolbar = new TextView(mActivity);
			createPopWindow(toolbar);
		}
	}
	
	/**
	 * 创建popWindow
	 */
	private void createPopWindow(TextView toolbar) {
		// The content view is built only once. Later calls reuse the existing PopupWindow and its
		// widgets.
		if (mPopupWindow == null){
			mPopupWindow = new PopupWindow(initUI(), (int)(designWidth*scale), (int)(designHeight*scale));
		}
		
		// The popup must be focusable so its EditTexts can take keyboard input. ADJUST_RESIZE lets
		// the content resize when the soft keyboard opens.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置动画效果
		mPopupWindow
		.setAnimationStyle(MResource.getIdByName(mActivity, "style",
		"game_sdk_MyAnim"));
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// The popup is placed at the center of the screen with no offset.
		mPopupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 界面UI初始化
	 */
	private View initUI() {
		
		//主界面
		BasePopBackground logoAndClose = new BasePopBackground(mActivity, scale,true,true,false,new PopWindowInterface(){
			// The close action only dismisses the popup and does not call the login flow.
			@Override
			public void closewindow() {
				//关闭手机号注册界面
				    mPopupWindow.dismiss();
			}

			// The back action dismisses this popup first and then asks GMcenter to run checkLogin.
			@Override
			public void backbuttonclick() {
				//返回登录界面
				mPopupWindow.dismiss();
				gMcenter.checkLogin();
			}
			
		});
		// The height of 580 matches designHeight, so the background fills the whole popup.
		logoAndClose.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(580*scale)));
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		//标题栏
		LinearLayout title = new LinearLayout(mActivity);
		title.setLayoutParams(rllp);
		title.setOrientation(LinearLayout.HORIZONTAL);
		// rllp is the same object already set on title, so this top margin still applies at the
		// next layout.
		rllp.topMargin = (int)(48 * scale);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView logo2 = new TextView(mActivity);
		logo2.setTextColor(Color.WHITE);
		logo2.setText("手机注册");
		
		logo2.getPaint().setFakeBoldText(true);
		// Sizes are given in raw pixels, not sp, so text scales with the same factor as the
		// layout.
		logo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*scale);
		title.addView(logo2);

		//内容主界面
		RelativeLayout mainBodyRL = new RelativeLayout(mActivity);
		mainBodyRL.setLayoutParams(new RelativeLayout.LayoutParams((int)(designWidth*scale), (int)(designHeight*scale)));
		
		//主体
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin of 144 design pixels pushes the form below the title bar, which starts at
		// 48.
		rllp2.topMargin = (int) (144 * scale);
		LinearLayout content = new LinearLayout(mActivity);
		content.setLayoutParams(rllp2);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		//手机号输入框布局
		LinearLayout mainAccountNView = new LinearLayout(mActivity);
		mainAccountNView.setLayoutParams(new LinearLayout.LayoutParams((int)(660*scale), (int)(72*scale)));
		mainAccountNView.setOrientation(LinearLayout.HORIZONTAL);
		mainAccountNView.setGravity(Gravity.CENTER);

		
		//手机号输入
		    //区号布局
			LinearLayout phoneL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams lllp1 = new LinearLayout.LayoutParams((int)(196*scale), (int)(72*scale));
			lllp1.gravity=Gravity.CENTER;
			phoneL.setLayoutParams(lllp1);
			phoneL.setOrientation(LinearLayout.HORIZONTAL);
			phoneL.setGravity(Gravity.CENTER);
			phoneL.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
			"game_sdk_inputbox"));
		    //选择国家框的布局属性
			LinearLayout.LayoutParams editcountryParams  = new LinearLayout.LayoutParams((int)(126*scale), (int)(72*scale));
			editcountryParams.bottomMargin=0;
			editcountryParams.topMargin=0;
			editcountryParams.gravity=Gravity.CENTER;
			editcountry.setLayoutParams(editcountryParams);
			editcountry.setHint("选择区号");
			editcountry.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
			editcountry.setTextColor(MResource.getIdByName(mActivity, "color",
			"game_sdk_black"));
			editcountry.setSingleLine(true);
			editcountry.setPadding(0, 0, 0, 0);
			editcountry.setBackground(new BitmapDrawable());
			editcountry.setGravity(Gravity.CENTER);
			// The country box cannot be typed into. Only dropdowcountrySelected changes its text.
			editcountry.setEnabled(false);//默认不可编辑
			editcountry.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
			"game_sdk_inputbox"));
			
			//国家编码隐藏
			countryCode.setLayoutParams(editcountryParams);
			// countryCode is never shown. It only holds the dialing code that both server requests
			// read.
			countryCode.setVisibility(View.GONE);
			
			editcountry.setText("大陆");
			// The defaults are "大陆" with code "86" until a list item is picked.
			countryCode.setText("86");
			phoneL.addView(countryCode);
			phoneL.addView(editcountry);
			
		    //选择国家的下拉按钮的布局属性
			LinearLayout.LayoutParams editcountryBtnParams = new LinearLayout.LayoutParams((int) (72 * scale),(int) (72 * scale));
			editcountryBtnParams.gravity= Gravity.CENTER_VERTICAL;
			
			//选择国家的下拉按钮
			Button countryListBtn = new Button(mActivity);
			countryListBtn.setTextColor(Color.GREEN);
			countryListBtn.setLayoutParams(editcountryBtnParams);
			countryListBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
			"game_sdk_countrylist"));
			countryListBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button toggles the dropdown: it hides the list if it is visible and
					// shows it otherwise.
					if (linearCountryList.getVisibility()==View.VISIBLE){
						hideCountryList();
					}else {
						showCountryList();
					}
				}
			});

		    //输入手机号+清除按钮的布局
			LinearLayout usernameL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams((int)(660*scale), (int)(72*scale));
			usernameL.setLayoutParams(lllp2);
			usernameL.setOrientation(LinearLayout.HORIZONTAL);
			usernameL.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
			"game_sdk_inputbox"));
			
			LinearLayout.LayoutParams editTextParams  = new LinearLayout.LayoutParams((int)(620*scale), (int)(72*scale));
			editTextParams.bottomMargin=0;
			editTextParams.topMargin=0;
			editTextParams.gravity=Gravity.CENTER_VERTICAL;
			
			editusername.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
			"game_sdk_inputbox"));
			editusername.setLayoutParams(editTextParams);
			editusername.setHint("请输入手机号");
			editusername.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
			editusername.setTextColor(MResource.getIdByName(mActivity, "color",
			"game_sdk_black"));
			editusername.setSingleLine(true);
			editusername.setPadding((int)(24 * scale), 0, 0, 0);
			editusername.setGravity(Gravity.CENTER_VERTICAL);
			// The watcher shows the clear button only while the phone field has text.
			editusername.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
				                              int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
				                          int before, int count) {
					// When the field becomes empty, the hint is set again.
					if (s.length() <= 0) {
						editusername.setHint("请输入手机号");
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// clearusername is read as a field at event time, so this acts on the button
					// created by generateButton below and not on the one made in the constructor.
					if (s.length()<=0){
						clearusername.setVisibility(View.GONE);
					}else {
						clearusername.setVisibility(View.VISIBLE);
					}
				}
			});
			
			//删除手机号的按钮
			LinearLayout.LayoutParams clearnParams  = new LinearLayout.LayoutParams((int)(30*scale), (int)(30*scale));
			clearnParams.bottomMargin=0;
			clearnParams.topMargin=0;
			// Unlike the other sizes, these side margins of 10 are not multiplied by scale.
			clearnParams.rightMargin=10;
			clearnParams.leftMargin=10;
			clearnParams.gravity=Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			
			// The constructor's button is replaced by a clear button that starts hidden. The three
			// clear buttons share the same clearnParams object, so changing it changes all of
			// them.
			clearusername = generateButton(clearnParams,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editusername.setText("");//清空
				}
			});
			usernameL.addView(editusername);
			usernameL.addView(clearusername);
			
			//将输入框以及输入框后面的小✖ 添加到 手机号输入框布局
			mainAccountNView.addView(usernameL);
		
		
		LinearLayout mainSecondNView = new LinearLayout(mActivity);
		LinearLayout.LayoutParams lllp4 = new LinearLayout.LayoutParams((int)(660*scale), (int)(72*scale));
		lllp4.topMargin=(int) (36 * scale);
		mainSecondNView.setLayoutParams(lllp4);
		mainSecondNView.setOrientation(LinearLayout.HORIZONTAL);
		mainSecondNView.setPadding(0, 0, 0, 0);
		mainSecondNView.setGravity(Gravity.CENTER);
		
		LinearLayout etcodeWrapper = new LinearLayout(mActivity);
		LinearLayout.LayoutParams etcodeParams  = new LinearLayout.LayoutParams((int)(412*scale), (int)(72*scale));
		etcodeParams.gravity=Gravity.CENTER;
		etcodeWrapper.setLayoutParams(etcodeParams);
		etcodeWrapper.setOrientation(LinearLayout.HORIZONTAL);
		etcodeWrapper.setGravity(Gravity.CENTER);
		
		Button clearcode = generateButton(clearnParams,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editcode.setText("");//清空验证码
			}
		});
		
		// 验证码
		LinearLayout.LayoutParams editTextParams2  = new LinearLayout.LayoutParams((int)(412*scale), (int)(72*scale));
		editTextParams2.bottomMargin=0;
		editTextParams2.topMargin=0;
		editTextParams2.gravity=Gravity.CENTER;
		editcode.setLayoutParams(editTextParams2);
		editcode.setSingleLine(true);
		editcode.setHint("请输入验证码");
		editcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*scale);
		editcode.setTextColor(MResource.getIdByName(mActivity, "color",
		"game_sdk_black"));
		editcode.setPadding((int)(24 * scale), 0, 0, 0);
		editcode.setSingleLine(true);
		editcode.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
		"game_sdk_inputbox"));
		editcode.setGravity(Gravity.CENTER_VERTICAL);
		// The watcher behaves the same as the phone field's: the clear-code button is hidden while
		// the field is empty.
		editcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}
			//监听是否改变
			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				if (s.length() <= 0) {
					editcode.setHint("请输入验证码");
				}
			}
			//改变后的样子
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()<=0){
					clearcode.setVisibility(View.GONE);
				}else {
					clearcode.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//设置验证码输入框的布局
		etcodeWrapper.addView(editcode);//验证码输入框
		mainSecondNView.addView(etcodeWrapper);
		
		LinearLayout.LayoutParams vcwParams  = new LinearLayout.LayoutParams((int)(232*scale), (int)(72*scale));
		vcwParams.gravity=Gravity.CENTER;
		vcwParams.leftMargin=(int)(16*scale);
		LinearLayout vcWrapper = new LinearLayout(mActivity);
		vcWrapper.setLayoutParams(vcwParams);
		vcWrapper.setOrientation(LinearLayout.HORIZONTAL);
		vcWrapper.setGravity(Gravity.CENTER);
		
		// 获取验证码
		LinearLayout.LayoutParams buttonGetCheckCodeParams  = new LinearLayout.LayoutParams((int)(232*scale), (int)(72*scale));
		buttonGetCheckCode.setLayoutParams(buttonGetCheckCodeParams);
		buttonGetCheckCode.setText("获取验证码");
		buttonGetCheckCode.setTextColor(Color.WHITE);
		
		buttonGetCheckCode.setPadding(0, 0, 0, 0);
		buttonGetCheckCode.getPaint().setFakeBoldText(true);
		buttonGetCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*scale);
		
		buttonGetCheckCode.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
		"game_sdk_inputbox2"));
		// The tap goes through getVerifyCode, which applies the phone check and the 60-second
		// cooldown before any request is sent.
		buttonGetCheckCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					getVerifyCode();// 获取验证码
			}
		});
		vcWrapper.addView(buttonGetCheckCode);
		mainSecondNView.addView(vcWrapper);

		// The height of 180 equals a 72-pixel phone row, plus the 36 top margin of the code row,
		// plus that 72-pixel row.
		LinearLayout.LayoutParams accountNPasswd = new LinearLayout.LayoutParams((int)(660*scale), (int)(180*scale));
		LinearLayout accountNPasswdLL = new LinearLayout(mActivity);
		accountNPasswd.gravity=Gravity.CENTER;
		accountNPasswdLL.setLayoutParams(accountNPasswd);
		accountNPasswdLL.setOrientation(LinearLayout.VERTICAL);

		accountNPasswdLL.addView(mainAccountNView);//添加手机号输入
		accountNPasswdLL.addView(mainSecondNView);//添加验证码输入+“获取”按钮

		//第三个内容
		LinearLayout.LayoutParams mainbLLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout mainbLL = new LinearLayout(mActivity);
		mainbLL.setLayoutParams(mainbLLParams);
		mainbLL.setOrientation(LinearLayout.VERTICAL);
		
		//设置密码密码输入框的layout的属性参数 layoutparam
		LinearLayout.LayoutParams editLParams  = new LinearLayout.LayoutParams((int)(660*scale), (int)(72*scale));
		editLParams.bottomMargin=0;
		// This top margin separates the password row from the code row above it.
		editLParams.topMargin=(int) (36 * scale);
		editLParams.gravity=Gravity.CENTER_VERTICAL;
		
		// 设置密码输入框的layout的实际属性参数
		LinearLayout groupPasswordll = new LinearLayout(mActivity);
		groupPasswordll.setLayoutParams(editLParams);
		groupPasswordll.setOrientation(LinearLayout.HORIZONTAL);
		groupPasswordll.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
		"game_sdk_inputbox"));
		groupPasswordll.setGravity(Gravity.CENTER_VERTICAL);
		
		// The password clear button is added to groupPasswordll next to editPwd. The watcher below
		// toggles its visibility.
		Button clearpassword = generateButton(clearnParams,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editPwd.setText("");//清除密码
			}
		});
		
		//设置密码输入框的layoutparam属性
		LinearLayout.LayoutParams psdParams  = new LinearLayout.LayoutParams((int)(660*scale), (int)(72*scale));
		psdParams.gravity=Gravity.CENTER_VERTICAL;
		editPwd.setLayoutParams(psdParams);
		editPwd.setHint("请输入密码");
		editPwd.setSingleLine(true);
		editPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
		editPwd.setTextColor(MResource.getIdByName(mActivity, "color",
		"game_sdk_black"));
		editPwd.setPadding((int)(24 * scale), 0, 0, 0);
		editPwd.setSingleLine(true);
		editPwd.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
		"game_sdk_inputbox"));
		editPwd.setGravity(Gravity.CENTER_VERTICAL);
		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			//当前布局
			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				if (s.length() <= 0) {
					editPwd.setHint("请输入密码");
				}
			}

			//发生变化后的布局
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()<=0){
					clearpassword.setVisibility(View.GONE);
				}else {
					clearpassword.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//注册按钮的布局
		LinearLayout.LayoutParams lrParams = new LinearLayout.LayoutParams((int)(660*scale),(int)(72*scale));
		// This is a 20-pixel gap between the password row and the register button.
		lrParams.topMargin=(int) (20 * scale);
		button.setLayoutParams(lrParams);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*scale);
		button.setTextColor(Color.WHITE);
		button.setText("注册");
		button.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
		"game_sdk_inputbox2"));
		// The values are trimmed before register validates them.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(editusername.getText().toString().trim(),editPwd.getText().toString().trim() , editcode.getText().toString().trim());
			}
		});
		
		// 第三个布局显示
		groupPasswordll.addView(editPwd);
		groupPasswordll.addView(clearpassword);
		mainbLL.addView(groupPasswordll);
		mainbLL.addView(button);
		
		//输入框和系统验证框 合并的布局参数
		LinearLayout.LayoutParams mainPasswordnDesParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout mainPasswordnDes = new LinearLayout(mActivity);
		mainPasswordnDes.setLayoutParams(mainPasswordnDesParams);
		mainPasswordnDes.setOrientation(LinearLayout.VERTICAL);

		mainPasswordnDes.addView(accountNPasswdLL);
		mainPasswordnDes.addView(mainbLL);

		//内容界面的布局
		content.addView(mainPasswordnDes);

		//添加标题栏和内容区到背景，再把背景添加到主界面
		logoAndClose.addView(title);
		logoAndClose.addView(content);
		mainBodyRL.addView(logoAndClose);


		// The dropdown is 160 design pixels wide and as tall as its list. Its margins are set each
		// time showCountryList opens it.
		linearCountryListParams = new RelativeLayout.LayoutParams((int)(160*scale), LayoutParams.WRAP_CONTENT);
		linearCountryList.setLayoutParams(linearCountryListParams);
		linearCountryList.setOrientation(LinearLayout.HORIZONTAL);
		linearCountryList.setGravity(Gravity.CENTER);
		linearCountryList.setBackgroundResource(MResource.getIdByName(mActivity, "drawable",
		"game_sdk_downwindow"));
		// The list starts hidden and appears only through showCountryList.
		linearCountryList.setVisibility(View.GONE);//默认不显示
		// countrylist和按钮
		LinearLayout.LayoutParams countrylllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		countrylllp.leftMargin=(int) (15*scale);
		listCountrys.setLayoutParams(countrylllp);
		// A cache color hint of 0 lets the dropdown's background drawable show through while the
		// list scrolls.
		listCountrys.setCacheColorHint(0);
		linearCountryList.addView(listCountrys);

		//列表点击监听
		listCountrys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				((TextView) view).getText();
				Message msg=new Message();
				msg.what=2018;//国家列表选项的点击事件
				msg.obj=position+"";
				mHandler.sendMessage(msg);
			}
		});
		
		// It is added after the background, so the RelativeLayout draws the dropdown on top of the
		// form.
		mainBodyRL.addView(linearCountryList);//添加国家列表界面


		//给背景添加触摸事件，触摸的时候收起列表
		logoAndClose.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch-down on the background hides the dropdown.
				if (event.getAction()==MotionEvent.ACTION_DOWN){

					//触摸的不是手机号输入框时收起列表
					if (v!=editusername){
						hideCountryList();//点击空白处收起列表
					}
				}
				// The method returns false so the touch keeps its normal handling after the list
				// is hidden.
				return false;
			}
		});
		return mainBodyRL;
	}

	/**
	 * 
	 * @param clearParams
	 *            按键的位置
	 * @param onClickListener
	 *            按键的事件
	 * @return 生成的清除按键
	 */
	public Button generateButton(LinearLayout.LayoutParams clearParams,
	                             View.OnClickListener onClickListener) {
		// The clear button uses the shared drawable and the layout params passed in. It starts
		// GONE, and the caller's TextWatcher shows it once the field has text.
		Button clearBtn = new Button(mActivity);
		clearBtn.setBackgroundResource(MResource.getIdByName(mActivity,
		"drawable", "game_sdk_clear"));
		clearBtn.setLayoutParams(clearParams);
		clearBtn.setVisibility(View.GONE);// 默认不显示 当输入数据时候需要将其显示出来。
		clearBtn.setOnClickListener(onClickListener);
		return clearBtn;
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// An invalid phone number stops the request before the cooldown is touched.
		if (!ToolsUtil.checkPhoneAndEmail(editusername.getText().toString().trim())) {
			ToastUtil.showShortToast(mActivity, "手机号码有误");
			return;
		}
		long nowTime;
		// Time is kept in whole seconds to match oldTime.
		nowTime = System.currentTimeMillis() / 1000;
		// With no cooldown running (oldTime -1), the request goes out at once and the current time
		// is recorded.
		if (nowTime != -1 && oldTime == -1) {
			oldTime = nowTime;
			requestGetVerifyCode();
		}else {
			long curTime = System.currentTimeMillis() / 1000;
			// For example, if oldTime is 1000, a tap at 1030 gives 30, which shows the wait toast.
			// A tap at 1060 gives 60, which sends a request and resets oldTime to 1060.
			if (curTime - oldTime < 60){
				ToastUtil.showShortToast(mActivity, "请在60秒后重新发送");
			}else {
				oldTime = nowTime;
				requestGetVerifyCode();
			}
		}
	}

	private void requestGetVerifyCode() {
		// While a request is in flight, further calls send nothing and show no toast.
		if (!verifyCodeGet) {
			// The loading dialog stays up until onSuccess or onError for method 10 stops it.
			ProgressDialogUtil.startLoad(mActivity, "");//柔和的进度条
			/* 参数说明
			 * context  当前上下文
			 * <p>
			 * iHttpResponse 接口
			 * <p>
			 * requestParam 封装请求参数 getCheckCodeJsonInfo()
			 */
			MarketAPI.verifyCodeGet2(
			mActivity,
			PhoneRegisterPopWindow.this,
			URLEncoder.encode(Utils.toEncode(Utils.getCheckCodeJsonInfo("checkcode", mActivity,
			editusername.getText().toString(), editusername.getText().toString(), "3",countryCode.getText().toString() ))));
			// The flag is set right after the call is made and stays set until the method-10
			// callback arrives.
			verifyCodeGet = true;
		}
	}

	
	/**
	 * Results are posted through mHandler rather than shown directly. obtainMessage takes a
	 * Message from the pool, and the text travels in obj.
	 */
	protected void showToastTips(int what, String msg) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		message.obj = msg;
		mHandler.sendMessage(message);
	}


	/**
	 * 注册功能
	 * 
	 * @param username 手机号
	 * @param password 密码
	 * @param code 验证码
	 */
	private void register(String username, String password, String code) {
		// The checks run in order, and only the first failure is reported: phone, then password
		// rules, then a code of at least 6 characters, then the country code.
		if (!ToolsUtil.checkPhoneAndEmail(username)) {
			ToastUtil.showShortToast(mActivity, "手机号码有误");
			return;
		} else
		if (!ToolsUtil.checkPassword(password)) {
		    ToastUtil.showShortToast(mActivity, "密码长度为6-20位,不含非法字符");
			return;
		}else if (code.length()<6) {
			ToastUtil.showShortToast(mActivity, "验证码不能为空或少于6位数");
			return;
		}else if (countryCode.getText().toString()==null||countryCode.getText().toString()==""){
			ToastUtil.showShortToast(mActivity, "请选择手机号码所在国家");
			return;
		}
		
		// Taps during a registration in flight are ignored. The flag is cleared by the method-15
		// callback in onSuccess or onError.
		if (!registerPhone) {
			ProgressDialogUtil.startLoad(mActivity, "");
			/* 参数说明
			 * activity  当前上下文
			 * <p>
			 * iHttpResponse 接口
			 * <p>
			 * requestParam 封装请求参数 getPhoneJsonInfo
			 */
			MarketAPI.registerPhone(
			mActivity,
			PhoneRegisterPopWindow.this,
			URLEncoder.encode(Utils.toEncode(
			Utils.getPhoneJsonInfo("reg_phone", mActivity, editusername.getText().toString(), editPwd.getText().toString(), editcode.getText().toString(), countryCode.getText().toString(),configInfo))));
			registerPhone = true;
		}
	}
	/* 参数说明，通过返回的code来区分不同的结果
	 * sdkresultJson  解码后的注册结果
	 */
	private void getResultCode(String sdkresultJson) {
		// 233 matches no case below. If the JSON cannot be parsed, no message is sent and the user
		// sees nothing.
		int code=233;
		try {
			JSONObject json = new JSONObject(sdkresultJson);
			code=json.getInt("code");
			// code is assigned before this read. If "sessionid" is missing, the exception is
			// caught and the code that was already read is still dispatched.
			json.getString("sessionid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg=new Message();
		// Server codes map to handler codes: 1 becomes 0 (success), -1 and -3 both become 1, and
		// -1112 and -1111 pass through unchanged. Any other code sends no message.
		switch (code) {
		case 1:
			msg.what=0;//注册成功
			mHandler.sendMessage(msg);
			break;
		case -1:
			msg.what=1;//手机号已注册
			mHandler.sendMessage(msg);
			break;
		case -1112:
			msg.what=-1112;
			mHandler.sendMessage(msg);
			break;
		case -1111:
			msg.what=-1111;
			mHandler.sendMessage(msg);
			break;
		case -3:
			msg.what=1;//手机号已注册
			mHandler.sendMessage(msg);
			break;
		}
	}
	

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object. Every
	 * toast and UI change below runs there.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only 2001, 2002 and 2018 carry text in obj. For the other codes, text is null and is
			// not used.
			String text=(String)msg.obj;
			switch (msg.what) {
			case 0:
				//注册成功自动登录
				ToastUtil.showShortToast(mActivity, "注册成功");
				// The screenshot is taken before dismissing, while the content view is still
				// showing. The EditTexts stay readable after dismiss because they are still held
				// as fields.
				ScreenShotUtils.shotScreen(mActivity, mPopupWindow.getContentView());
				mPopupWindow.dismiss();//关闭本界面，回到主界面
					// The register events for TDADUtils, UMUtils and ReYunUtils get the phone
					// number, while RangerUtils gets a fixed label. None are sent if the phone
					// field is empty.
					if (!TextUtil.isEmpty(editusername.getText().toString())){
						Log.e("DWTDAD","TDAD PhoneRegister success");
						TDADUtils.onRegister(editusername.getText().toString());
						UMUtils.onRegister(editusername.getText().toString());
						ReYunUtils.onRegister(editusername.getText().toString());
						RangerUtils.onRegister("phoneregist");
					}
					//存储用户名和密码
					SharedPreferences shared = mActivity.getSharedPreferences("abc",
					0);
					// The phone number and password are saved under keys "u" and "p" in the "abc"
					// preferences, opened with mode 0.
					SharedPreferences.Editor editor = shared.edit();
					editor.putString("u", editusername.getText().toString());
					editor.putString("p", editPwd.getText().toString());
					// commit writes the values synchronously before LoginPopWindow is created on
					// the next line.
					editor.commit();
				// Login opens with true plus the entered phone and password, and passes on the
				// same listener and configInfo.
				new LoginPopWindow(mActivity, true, editusername.getText().toString(),editPwd.getText().toString(),ls,configInfo);//跳到登录界面
				break;
			// Both the sent and failed cases just toast the text chosen in onSuccess.
			case 2001://验证码发送成功
				ToastUtil.showShortToast(mActivity, text);
				break;
			case 2002://验证码发送失败
				ToastUtil.showShortToast(mActivity, text);
				break;
			case -1112:
				ToastUtil.showShortToast(mActivity, "该手机号码已经绑定其他账号");
				break;
			case -1111:
				ToastUtil.showShortToast(mActivity, "验证码有误");
				break;
			// obj holds the list position as a string, which dropdowcountrySelected parses back
			// into an index.
			case 2018://国家选择列表选中
				dropdowcountrySelected(msg.obj.toString());//设置国家并关闭国家列表
				break;
			case 1:
				ToastUtil.showShortToast(mActivity, "手机号码已经绑定账号,请直接使用手机号码登录");
				break;
			}
		};
	};

	/**
	 * The method id tells the callbacks apart. 15 is handled as the registration reply and 10 as
	 * the verification-code reply, and any other id is ignored.
	 */
	@Override
	public void onSuccess(int method, Object object) {
		switch (method) {
			case 15://手机注册
					// The in-flight flag and the loading dialog are reset first, so they clear
					// even if the reply is empty or cannot be decoded.
					registerPhone = false;
					ProgressDialogUtil.stopLoad();
					// A null or empty reply only ends the loading state and gives no feedback.
					if (object != null && object.toString().length() > 0) {
						String result = object.toString();
						try {
							// The reply is decoded by Utils.jsonDecoder before getResultCode reads
							// the code field.
							String sdkresultjsonString = Utils.jsonDecoder(result.toString());
							getResultCode(sdkresultjsonString);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					break;
			case 10://获取验证码
				// As with method 15, the flag is cleared and the dialog stopped before the reply
				// is inspected.
				verifyCodeGet = false;
				ProgressDialogUtil.stopLoad();
				if (object != null && object.toString().length() > 0) {
					String result1 = object.toString();
					try {
						String sdkresultjsonString = Utils
						.jsonDecoder(result1.toString());
						if (sdkresultjsonString != null) {
							int resultCode = new JSONObject(sdkresultjsonString)
							.getInt("code");
							// Only code 1 keeps the cooldown running. Every failure branch below
							// sets oldTime to -1 so the user can ask again right away.
							if (resultCode == 1) {
								showToastTips(2001,
								"验证码已发送到" + editusername.getText().toString());
							} else if (resultCode == -1) {
								oldTime = -1;
								String resultMsg = new JSONObject(
								sdkresultjsonString).getString("msg");
								// A non-empty "msg" from the server is shown as is. Otherwise a
								// fixed text is used.
								if (!TextUtil.isEmpty(resultMsg)) {
									showToastTips(2002,
									resultMsg);
								} else {
									showToastTips(2002,
									"该手机号码已经绑定其他账号");
								}
							} else if (resultCode == -2) {
								oldTime = -1;
								showToastTips(2002,
								"该手机号码已经绑定其他账号");
							} else if (resultCode == -3) {
								oldTime = -1;
								showToastTips(2002, "验证码有误");
							} else {
								oldTime = -1;
								showToastTips(2002,
								"验证码发送失败");
							}
						} else {
							oldTime = -1;
							showToastTips(2002, "验证码发送失败");
						}
					} catch (Exception e) {
						// A parse error clears the cooldown but shows no toast.
						oldTime = -1;
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A failed request only clears the matching in-flight flag and the dialog. No toast is shown,
	 * and oldTime is left as it is, so a failed code request still blocks for 60 seconds.
	 */
	@Override
	public void onError(int method, int error) {
			switch (method) {
				case 15://手机注册
					registerPhone = false;
					ProgressDialogUtil.stopLoad();
					break;
				case 10://获取验证码
					verifyCodeGet = false;
					ProgressDialogUtil.stopLoad();
					break;
			}
	}

	/**
	 * The dropdown's margins are set in the coordinates of the country box within the window. For
	 * example, with scale 1.5, y 300 and a box height of 108, the top is 300 + 108 - 12 = 396, so
	 * the list slightly overlaps the box's bottom edge.
	 */
	private void showCountryList(){
		int []location=new int[2];
		editcountry.getLocationInWindow(location);
		Utils.E("location"+location.toString()+"00"+location[0]);
		location[1]=location[1]+editcountry.getHeight()-(int) (8*scale);
		// The params object is the one installed on linearCountryList, so the new margins take
		// effect in the layout that follows the visibility change.
		linearCountryListParams.leftMargin=location[0];
		linearCountryListParams.topMargin=location[1];
		linearCountryList.setVisibility(View.VISIBLE);
	}

	private void hideCountryList(){
		// Calling this when the list is already hidden does nothing, so touches on the background
		// can call it freely.
		if (linearCountryList.getVisibility()==View.VISIBLE){
			linearCountryList.setVisibility(View.GONE);
		}
	}

	/**
	 * @param key 列表中某一项的序号
	 */
	private void dropdowcountrySelected(String key) {
		// The index is used for both countrys and countryCodes, so the two lists must be the same
		// length and in the same order.
		editcountry.setText(countrys.get(Integer.parseInt(key)));//设置国家，文本框
		countryCode.setText(countryCodes.get(Integer.parseInt(key)));//设置国家编码，隐藏
		hideCountryList();
	}

	// 加载二级列表的所有信息
	private void loadData() {
		// A non-empty countrys list gets a CountryListArrayAdapter with a text size of 36 design
		// pixels. Otherwise the ListView has no adapter.
		if (countrys!=null&&countrys.size()>0){
			listCountrys.setAdapter(new CountryListArrayAdapter(mActivity, 36*scale, countrys));
		}
	}
}
