/*
 * Shows a centred popup for real-name verification with a name box, an ID-number box, a submit
 * button and a logout/switch-account button. The constructor creates the input widgets, then
 * showWindow builds the layout through initUI and displays it at once. Submitting checks the ID
 * number with ToolsUtil.checkSfz and the name for emptiness, then sends an encoded request through
 * MarketAPI with this object as the listener. onSuccess and onError turn the reply into message
 * codes for mHandler, which shows toasts and, on success, dismisses the popup and reports 1 to the
 * listener. The isRequest flag is shared between submit and the callbacks and blocks a second
 * request while one is pending.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.belnedor.sdk.util.ToastUtil;
import com.belnedor.sdk.util.ToolsUtil;
import com.belnedor.sdk.util.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ShiMingPopWindow implements ApiAsyncTask.ApiRequestListener {
	/**
	 * These are mHandler message codes, not server codes: getResultCode maps server code 1 to
	 * BIND_SUCCESS (200) and codes 0, 2 and 3 to BIND_ERROR, while 4 and 5 pass through unchanged
	 * and 6 comes from the close handlers.
	 */
	private final static int BIND_ERROR = 0;
	private final static int BIND_SUCCESS = 200;
	private static final int REGISTER_EXISTED = 400;
	private Activity mActivity;
	private PopupWindow mPopupWindow;
	/**
	 * Every design-pixel size is multiplied by scale; for example, with scale 1.5 the popup is
	 * 748*1.5 = 1122 by 660*1.5 = 990 pixels.
	 */
	private float scale; // 屏幕像素密度比
	/**
	 * Popup size in design pixels before scaling; initUI gives the content view the same 660
	 * height so it fills the window.
	 */
	private int designWidth = 748;
	private int designHeight = 660;
	/**
	 * Set to true once a request is sent and cleared by onSuccess or onError for action 33; while
	 * it is true, further valid submits are silently ignored.
	 */
	private boolean isRequest = false;
	
	/**
	 * Created in the constructor before showWindow, because initUI, the text watchers and the
	 * clear buttons all refer to these fields.
	 */
	private EditText editname, editsfz;
	private Button clearusername, clearsfz, btnRegister;
	private ConfigInfo configInfo;
	private GMcenter gMcenter;
	
	/**
	 * Receives OnSettingComplete(1) after a successful verification and 2 when the user closes the
	 * popup or logs out.
	 */
	private OnAccountManagerListener ls;

	/**
	 * The order matters: scale must be set and the widgets created before showWindow, since initUI
	 * sizes and configures them. Constructing the object shows the popup immediately.
	 */
	public ShiMingPopWindow(Activity mActivity, OnAccountManagerListener listener) {
		this.mActivity = mActivity;
		gMcenter = GMcenter.getInstance(mActivity);
		ls=listener;
		// 得到屏幕缩放比
		scale = ScreenInfo.getInstance().getScale(mActivity);
		
		editname = new EditText(mActivity);
		editsfz = new EditText(mActivity);
		clearusername = new Button(mActivity);
		clearsfz = new Button(mActivity);
		btnRegister = new Button(mActivity);
		showWindow();
	}

	private void showWindow() {
		if(mActivity instanceof Activity){
			// When the activity is finishing, nothing is shown, although the widgets already
			// exist.
			if (!mActivity.isFinishing()) {
	            // This view is only used as the parent argument of showAtLocation.
	            final TextView dummyDropDown = new TextView(mActivity);
	            createPopWindow(dummyDropDown);
			}
        }
	}
	

	
	 private void createPopWindow(TextView dummyDropDown) {
	        // The window and its content are built only once, so a second call reuses the existing
	        // view tree and only reapplies the settings below.
	        if(mPopupWindow==null){
	        	mPopupWindow = new PopupWindow(initUI(), (int) (scale * designWidth),
	        			 (int) (scale * designHeight));
	        }
	       
	        // Focus is needed so the EditText fields can receive keyboard input, and ADJUST_RESIZE
	        // lets the window shrink when the soft keyboard appears.
	        mPopupWindow.setFocusable(true);
	        mPopupWindow.setOutsideTouchable(false);// 加这个，点击其他地方不会消失
	        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	        // The animation style is looked up by name at runtime through MResource rather than
	        // through a generated R constant.
	        mPopupWindow.setAnimationStyle(MResource.getIdByName(mActivity,
					"style", "game_sdk_MyAnim"));
	        mPopupWindow.update();
	        
	        
	        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	        	@Override
				public void onDismiss() {
	        	}
	        });
	        // Gravity.CENTER with zero offsets places the popup in the middle of the screen.
	        mPopupWindow.showAtLocation(dummyDropDown, Gravity.CENTER, 0, 0);
	    }
	 
	 /**
	  * Builds the view tree: a BasePopBackground root holding a title row at top margin 48 and a
	  * vertical column at top margin 144. The column holds the notice text, name box, alert line,
	  * ID box, submit button and logout button, each 660 design pixels wide.
	  */
	 private View initUI() {
			
			//创建画布
			BasePopBackground contentView = new BasePopBackground(mActivity, scale, false,true,true, new PopWindowInterface() {
				
				@Override
				public void closewindow() {
					// When ISOPENSHIMING is 2, verification is mandatory: closing only posts
					// message 6, which shows a toast, and the popup stays open. Otherwise it
					// dismisses and reports 2.
					if(gMcenter.getConfigInfo().getISOPENSHIMING()==2){
						mHandler.sendMessage(mHandler.obtainMessage(6));
					}else{
						mPopupWindow.dismiss();
						ls.OnSettingComplete(2);
					}
				
				}
				
				@Override
				public void backbuttonclick() {
					// Uses the same mandatory check as closewindow, but the non-mandatory path
					// dismisses without notifying the listener.
					if(gMcenter.getConfigInfo().getISOPENSHIMING()==2){
						mHandler.sendMessage(mHandler.obtainMessage(6));
					}else{
						mPopupWindow.dismiss();
					}
				}
			});
			contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scale * 660)));
			
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout linearLayout_title=new LinearLayout(mActivity);
			linearLayout_title.setLayoutParams(params);
			linearLayout_title.setOrientation(LinearLayout.HORIZONTAL);
			// The margin is set after setLayoutParams, which still works because the view keeps
			// this same params object and reads it at layout time.
			params.topMargin=(int) (scale * 48);
			linearLayout_title.setGravity(Gravity.CENTER_HORIZONTAL);
			//标题文字
			 TextView textTitle=new TextView(mActivity);
			 textTitle.setTextColor(Color.WHITE);
			 textTitle.setText("实名认证");
			 textTitle.getPaint().setFakeBoldText(true);
			 textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 48));//像素
			 linearLayout_title.addView(textTitle);
			
			 RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 LinearLayout linearLayout=new LinearLayout(mActivity);
			 linearLayout.setLayoutParams(params1);
			 linearLayout.setOrientation(LinearLayout.VERTICAL);
			 params1.topMargin=(int) (scale * 144);
			 linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			 //说明文字
			 LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams((int) (scale * 660), LinearLayout.LayoutParams.WRAP_CONTENT);
			 params2.setMargins(0,0,0,(int)(scale * 20));
			 LinearLayout linearLayout_username=new LinearLayout(mActivity);
			 linearLayout_username.setLayoutParams(params2);
			 linearLayout_username.setOrientation(LinearLayout.HORIZONTAL);
			 linearLayout_username.setGravity(Gravity.CENTER_VERTICAL);
			 LinearLayout.LayoutParams params_tunxing=new LinearLayout.LayoutParams((int) (scale * 660), LinearLayout.LayoutParams.WRAP_CONTENT);
			
			 TextView textname=new TextView(mActivity);
			 textname.setLayoutParams(params_tunxing);
			 textname.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 24));//像素
			 textname.setGravity(Gravity.CENTER_HORIZONTAL);
			 textname.setText("根据文化部的规定，用户必须进行实名认证，方可充值以及\n保存游戏进度，请输入您的身份证号码及姓名进行身份确认！");
			 textname.setTextColor(Color.WHITE);
			 linearLayout_username.addView(textname);
			 
			 linearLayout.addView(linearLayout_username);
			
			
				//姓名框与身份证号框
				 LinearLayout.LayoutParams params_usernamebox=new LinearLayout.LayoutParams((int)(scale * 660), (int)  (scale * 72));
				 RelativeLayout RelativeLayout_name=new RelativeLayout(mActivity);
				 RelativeLayout_name.setLayoutParams(params_usernamebox);
				 RelativeLayout RelativeLayout_sfz=new RelativeLayout(mActivity);
				 RelativeLayout_sfz.setLayoutParams(params_usernamebox);
				 
				 // A separate params object for the name field gives it a top margin of 36 inside
				 // its box.
				 LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams((int)(scale * 660), (int)  (scale * 72));
				 params5.topMargin=(int) (scale * 36);
				 editname.setTop((int) (scale * 20));
				 editname.setHint("请输入真实姓名");
				 editname.setLayoutParams(params5);
				 editname.setSingleLine(true);
				 editname.setGravity(Gravity.CENTER_VERTICAL);
				 editname.setPadding((int)(scale * 24), 0, 0, 0);
				 editname.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36));//像素
				 editname.setTextColor(MResource.getIdByName(mActivity,"color", "game_sdk_black"));
				 editname.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox"));
				 editname.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Only the empty case acts: it restores the hint after the text is
							// cleared.
							if (s.length() > 0) {
								;
							} else {
							editname.setHint("请输入真实姓名");

							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							// The clear button is shown only while the field holds text, so it is
							// never visible over an empty box.
							if (s.length() <= 0) {
							clearusername.setVisibility(View.GONE);					
							} else {
						clearusername.setVisibility(View.VISIBLE);

							}			
						}
					});

				 // The field is still empty here, so the cursor goes to position 0.
				 editname.setSelection(editname.getText().length()); // 将光标移至文字末尾			 
				
				 RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams((int) (scale * 30), (int) (scale * 30));
				// The 30-pixel button sits at left 610, so its right edge is at 640, inside the
				// 660-wide box near its right end.
				params6.setMargins((int) (scale * 610), (int) (scale * 15), 0, 0);
				clearusername.setLayoutParams(params6);
				clearusername.setVisibility(View.GONE);
				clearusername.setSingleLine(true);
				clearusername.setPadding((int) (scale * 10), (int) (scale * 10), (int) (scale * 10), (int) (scale * 10));
				clearusername.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				clearusername.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_clear"));
				clearusername.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						editname.setText("");
						editname.setHint("请输入真实姓名");
					}
				});
				
				// The edit text is added first, so the clear button is drawn on top of it in the
				// RelativeLayout.
				RelativeLayout_name.addView(editname);
				RelativeLayout_name.addView(clearusername);		
				
				linearLayout.addView(RelativeLayout_name);
				
		 	 //提示信息栏
				 LinearLayout.LayoutParams params_alert=new LinearLayout.LayoutParams((int) (scale * 660), LinearLayout.LayoutParams.WRAP_CONTENT);
				 TextView textalert=new TextView(mActivity);
				 textalert.setLayoutParams(params_alert);
				 textalert.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36));//像素
				 // This red line starts empty and sits between the name box and the ID box;
				 // nothing in this class writes to it afterwards.
				 textalert.setText("");
				 textalert.setTextColor(Color.rgb(200, 0, 0));
				 linearLayout.addView(textalert);
		 
		    //身份证号框
				 LinearLayout.LayoutParams params_sfzbox=new LinearLayout.LayoutParams((int)(scale * 660), (int)  (scale * 72));
				 params_sfzbox.topMargin=(int) (scale * 36);
				 editsfz.setHint("请输入身份证号");
				 editsfz.setText("");
				 editsfz.setLayoutParams(params_sfzbox);
				 editsfz.setSingleLine(true);
				 editsfz.setGravity(Gravity.CENTER_VERTICAL);
				 editsfz.setPadding((int)(scale * 24), 0, 0, 0);
				 editsfz.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36));//像素
				 editsfz.setTextColor(MResource.getIdByName(mActivity,"color", "game_sdk_black"));
				 editsfz.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox"));
				 editsfz.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							// This mirrors the name field: the ID clear button is visible only
							// while the box holds text.
							if (s.length() <= 0) {
							clearsfz.setVisibility(View.GONE);					
							} else {
						clearsfz.setVisibility(View.VISIBLE);

							}			
						}
					});
				 
				 RelativeLayout.LayoutParams params7=new RelativeLayout.LayoutParams((int) (scale * 30), (int) (scale * 30));
					params7.setMargins((int) (scale * 610), (int) (scale * 15), 0, 0);
					clearsfz.setLayoutParams(params7);
					clearsfz.setVisibility(View.GONE);
					clearsfz.setSingleLine(true);
					clearsfz.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					clearsfz.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "game_sdk_clear"));
					clearsfz.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							editsfz.setText("");
							editsfz.setHint("请输入身份证号");
						}
					});
					
					RelativeLayout_sfz.addView(editsfz);
					RelativeLayout_sfz.addView(clearsfz);		
					
					linearLayout.addView(RelativeLayout_sfz);
					
				 
					//实名认证按钮栏
					 LinearLayout.LayoutParams params_gamebox=new LinearLayout.LayoutParams((int)(scale * 660), (int)  (scale * 72));
					 params_gamebox.topMargin=(int) (scale * 10);
					 btnRegister.setLayoutParams(params_gamebox);
					 btnRegister.setGravity(Gravity.CENTER);
					 btnRegister.setPadding(0, 0, 0, 0);
					 btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36));//像素
					 btnRegister.setTextColor(Color.WHITE);
					 btnRegister.setText("实名认证");
					 btnRegister.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox2"));
					 btnRegister.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {		
							// Both inputs are trimmed, so surrounding spaces do not affect the ID
							// check or the empty-name check.
							String name=editname.getText().toString().trim();
							String sfz=editsfz.getText().toString().trim();
							bindshiming(name,sfz);
						}
					 });			 
					 linearLayout.addView(btnRegister);
					
				 
						//注销按钮栏
					 LinearLayout.LayoutParams params_backbox=new LinearLayout.LayoutParams((int)(scale * 660), (int)  (scale * 72));
					 params_backbox.topMargin=(int) (scale * 30);
					 Button btn_back=new Button(mActivity);
					 btn_back.setLayoutParams(params_backbox);
					 btn_back.setGravity(Gravity.CENTER);
					 btn_back.setPadding(0, 0, 0, 0);
					 btn_back.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 36));//像素
					 btn_back.setTextColor(Color.WHITE);
					 btn_back.setText("注销/切换帐号");				
					 btn_back.setBackgroundResource(MResource.getIdByName(mActivity,"drawable", "game_sdk_inputbox2"));
					 btn_back.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							// Logout ignores the ISOPENSHIMING setting: it logs out, runs
							// checkLogin, dismisses and reports 2 to the listener.
							gMcenter.logout();//注销
							gMcenter.checkLogin();
							mPopupWindow.dismiss();
							ls.OnSettingComplete(2);
						}
					 });			 
					 linearLayout.addView(btn_back);

				 contentView.addView(linearLayout_title);
				 contentView.addView(linearLayout);
				 return contentView;
		}




	/**
	   * 绑定实名认证
	   * @param name
	   * @param sfz
	   */
	private void bindshiming( String name,String sfz) {
		// The ID number is validated before the name, so with both fields wrong the user only sees
		// the ID toast. Each failure shows a toast and returns without sending anything.
		if (!ToolsUtil.checkSfz(sfz)) {
			ToastUtil.showShortToast(mActivity, "请填写正确的身份证号");
			return;
		}else if (editname.getText().toString().trim() == null || editname.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(mActivity, "请填写正确的真实姓名");
			return;

		} else {
			if (!isRequest) {
				// 请求实名认证
				String value = Utils.getJsonInfoByShiming("shiming",
						mActivity, name, sfz, gMcenter.getConfigInfo());
				// A progress dialog is shown here and only stopped in onSuccess or onError for
				// action 33.
				ProgressDialogUtil.startLoad(mActivity, "");
				// The JSON built by Utils.getJsonInfoByShiming is passed through Utils.toEncode
				// and then URL-encoded before sending. The reply arrives in onSuccess or onError
				// through this listener.
				MarketAPI.bindShiming(mActivity, this, URLEncoder.encode((Utils.toEncode(value))));
				isRequest = true;

			}

		}
		
	}

	/**
	 * Created when the object is constructed, so the no-argument Handler binds to that thread's
	 * Looper and runs toasts and dismissal there. Codes it does not handle are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_SUCCESS:
				ToastUtil.showShortToast(mActivity, "实名认证成功");
				// Only this success path dismisses the popup from a server reply; every error code
				// leaves it open for another try.
				mPopupWindow.dismiss();
				ls.OnSettingComplete(1);
				break;
			case BIND_ERROR:
				ToastUtil.showShortToast(mActivity, "真实姓名或身份证号有误");			
				break;	
			case 4:
				ToastUtil.showShortToast(mActivity, "请填写正确的真实姓名");			
				break;
			case 5:
				ToastUtil.showShortToast(mActivity, "请填写正确的身份证号");			
				break;
			case 6:
				ToastUtil.showShortToast(mActivity, "根据文化部规避,必须实名认证才能进入游戏,请先实名认证");			
				break;
			}
		};
	};

	
	
	
	
	  /**
	   * 解析返回状态码，1 为认证成功
	   */
	private void getResultCode(String result) {
		// The code starts at 0, so a reply that is not JSON or lacks "code" (getInt throws
		// JSONException) is reported as BIND_ERROR. For example, {"code":1} leads to BIND_SUCCESS
		// and dismissal, while {"code":7} hits default and shows nothing.
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(result);
			code = jsonObject.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (code) {
		case 0:
			mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
			break;
		case 1:
			mHandler.sendMessage(mHandler.obtainMessage(BIND_SUCCESS));	
			break;
		case 2:
			mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));	
			break;
		case 3:
			mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));	
			break;
		case 4:
			mHandler.sendMessage(mHandler.obtainMessage(4));	
			break;
		case 5:
			mHandler.sendMessage(mHandler.obtainMessage(5));	
			break;	
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int action, Object obj) {
		Utils.E("ACTION_SHIMING  " + action + "  obj  " + obj);
		// Action 33 identifies this request and other actions are ignored. The flag and progress
		// dialog are cleared before parsing, so the user can resubmit whatever the outcome.
		if (action == 33) {
			isRequest = false;
			ProgressDialogUtil.stopLoad();
			// A null or empty body is treated as a failed verification.
			if (obj != null && obj.toString().length() > 0) {
				try {
					getResultCode(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
				}
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
			}
		}
	}

	@Override
	public void onError(int action, int statusCode) {
		Utils.E("ACTION_SHIMING  " + action + "  statusCode  " + statusCode);
		// Any network or server failure for action 33 clears the pending flag and is shown with
		// the same message as a rejected name or ID.
		if (action == 33) {
			isRequest = false;
			ProgressDialogUtil.stopLoad();
			mHandler.sendMessage(mHandler.obtainMessage(BIND_ERROR));
		}
	}
}
