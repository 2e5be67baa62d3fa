package com.quararex.youni.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadWebPage extends AlertDialog {

	/**
	 * These view ids are what the RelativeLayout BELOW rules refer to, so each must stay distinct
	 * from the others and from ID_TITLE_BAR.
	 */
	private static final int ID_ERROR_INFO_LAYOUT = 2;

	private static final int ID_BACK = 10;
	private static final int ID_DOWNLOAD_BUTTON = 9;
	private static final int ID_ERROR_EXT_INFO_LAYOUT = 3;// 错误信息布局

	protected DownloadWebPage(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DownloadWebPage(Context context, int theme) {
		super(context, theme);
	}

	public DownloadWebPage(Context context) {
		super(context);
	}

	/**
	 * Pixels per dp. It is read at the start of onCreate, before any builder runs, because every
	 * dp size multiplies by it; for example, 50 * 2.0 gives a title bar 100 px tall.
	 */
	private float density;
	private TextView loadingLayout;
	/**
	 * Set by onReceivedError and cleared by the retry button. onPageFinished checks it so that a
	 * finish callback arriving after an error does not show the WebView over the failure panel.
	 */
	private boolean loadError;
	private WebView mWebView;
	private RelativeLayout loadingFailedLayout;
	private RelativeLayout titleLayout;
	private int ID_TITLE_BAR = 1;
	private final static int COLOR_TITLE_BAR_BG = 0xff3898f2;
	public final static int COLOR_TEXT_WHITE = 0xffffffff;
	private final static int COLOR_TEXT_COLOR_BLACK = 0xff2d2d2d;
	private final static int COLOR_TEXT_COLOR_ORANGE = 0xffff9600;
	private final static int COLOR_TEXT_COLOR_RED = 0xfff76754;
	private final static int COLOR_TEXT_COLOR_GRAY_LIGHT = 0xFFE8E8E8;
	public static final int SIZE_SMALL_TEXT = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		density = getContext().getResources().getDisplayMetrics().density;

		RelativeLayout parentlayout;
		WebView webView;
		WebSettings webSettings;

		// Stretches the dialog window to fill the screen instead of using the default dialog size.
		super.getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		parentlayout = newRootRelativeLayout();

		titleLayout = newTitleBarLayout();
		attachTextViewToTitleBar(titleLayout);

		parentlayout.addView(titleLayout);
		loadingLayout = loadingLayout();
		loadingFailedLayout = loadingFailedLayout();
		parentlayout.addView(loadingLayout);
		parentlayout.addView(loadingFailedLayout);

		webView = getWebView();
		// INVISIBLE rather than GONE keeps the WebView laid out while it loads; onPageFinished
		// reveals it.
		webView.setVisibility(View.INVISIBLE);
		parentlayout.addView(webView);
		setContentView(parentlayout);

		// The starting state is title bar plus loading text; the failure panel is hidden until
		// onReceivedError shows it.
		loadingFailedLayout.setVisibility(View.GONE);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		mWebView = webView;
		// The back key steps back through the page history while there is one. Returning false
		// otherwise lets the dialog handle the key as usual.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});

		// Focus is requested on touch so that fields inside the page can take keyboard input.
		// Returning false leaves the touch to the WebView's normal handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// On success the title bar is hidden as well; it only comes back with the failure
				// panel, where its back text lets the user close the dialog.
				if (!loadError) {
					mWebView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
				}
			}

			public void onReceivedError(final WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Failures on URLs that start with "wallet" are ignored, so the custom-scheme
				// links handled in shouldOverrideUrlLoading never switch the view to the failure
				// panel.
				if (!failingUrl.startsWith("wallet")) {
					loadError = true;
					mWebView.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					loadingFailedLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from trying to load the custom scheme itself.
				if (url.startsWith("walletback://back")) {
					dismiss();
					return true;
				}
				if (url.startsWith("walletdownload://")) {
					Map<String, List<String>> params = getQueryParams(url);
					List<String> urls = params.get("url");
					if (urls != null && urls.get(0) != null) {
						YouniHelper.getInstance(getContext()).downloadYouni(urls.get(0));
					} else {
						YouniHelper.getInstance(getContext()).downloadYouni("http://download.example/download/android?net=web&from=sdp_sdk_jdw&ver=1.0.0");
					}
					return true;
				}
				// Every other URL loads normally inside the WebView.
				return super.shouldOverrideUrlLoading(view, url);
			};
		});

		// ---添加缩放按钮
		webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);

		// The retry button reloads this same URL.
		mWebView.loadUrl(YouniPay.guideUrl);
	}

	/**
	 * Builds a title bar 50 dp tall. Its id is what the failure panel's BELOW rule refers to, so
	 * the panel sits under it.
	 */
	private RelativeLayout newTitleBarLayout() {
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout layout = new RelativeLayout(getContext());

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (50 * density));
		layout.setLayoutParams(layoutParams);
		layout.setId(ID_TITLE_BAR);
		layout.setBackgroundDrawable(new ColorDrawable(COLOR_TITLE_BAR_BG));

		return layout;
	}

	private void attachTextViewToTitleBar(RelativeLayout parent) {

		TextView backTextView;
		TextView titleTextView;

		backTextView = getBackTextView();
		titleTextView = getTitleTextView();
		
		parent.addView(backTextView);
		parent.addView(titleTextView);
	}

	/**
	 * Left-aligned with a 15 dp margin. A click closes the whole dialog; unlike the back key, it
	 * does not step back through the page history.
	 */
	private TextView getBackTextView() {
		RelativeLayout.LayoutParams layoutParams;
		TextView backTextView;

		backTextView = new TextView(getContext());
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		layoutParams.setMargins((int) (15 * density), 0, 0, 0);

		backTextView.setLayoutParams(layoutParams);
		backTextView.setTextColor(COLOR_TEXT_WHITE);
		backTextView.setText("< 返回");
		backTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		backTextView.setId(ID_BACK);
		backTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				dismiss();
			}
		});

		return backTextView;
	}

	/**
	 * Centred in the title bar. It has no id, so no other view is positioned relative to it.
	 */
	public TextView getTitleTextView() {
		RelativeLayout.LayoutParams layoutParams;
		TextView titleText;

		titleText = new TextView(getContext());

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		layoutParams.setMargins(0, 0, (int) (15 * density), 0);

		titleText.setLayoutParams(layoutParams);
		
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		titleText.setText("当面付");
		titleText.setTextColor(COLOR_TEXT_WHITE);
		return titleText;
	}

	/**
	 * Fills the parent layout. The local variable shadows the field, which onCreate assigns from
	 * the returned view.
	 */
	private WebView getWebView() {
		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		WebView mWebView = new WebView(getContext());
		mWebView.setLayoutParams(layoutParams);
		return mWebView;
	}

	/**
	 * Light gray root that holds the title bar, loading text, failure panel and WebView, stacked
	 * in the order they are added.
	 */
	private RelativeLayout newRootRelativeLayout() {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setBackgroundDrawable(new ColorDrawable(
				COLOR_TEXT_COLOR_GRAY_LIGHT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(lp);
		return relativeLayout;
	}
	
	/**
	 * 加载中布局
	 */
	private TextView loadingLayout() {
		RelativeLayout.LayoutParams layoutParams;
		TextView textView = new TextView(getContext());
		
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		textView.setLayoutParams(layoutParams);
		textView.setText("Loading...");
		return textView;
	}
	
	/**
	 * 重试布局
	 */
	private RelativeLayout loadingFailedLayout() {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);

		relativeLayout.addView(newErrorMentionView());
		relativeLayout.addView(newErrorMentionExtInfoView());
		relativeLayout.addView(getRetryButton());
		relativeLayout.setLayoutParams(layoutParams);
		return relativeLayout;
	}
	
	/**
	 * 错误信息文字布局
	 */
	private TextView newErrorMentionView() {
		RelativeLayout.LayoutParams layoutParams;
		TextView errorText = new TextView(getContext());

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (30 * density));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, (int) (20 * density), 0, 0);
		errorText.setLayoutParams(layoutParams);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		errorText.setText("出错啦!");
		errorText.setTextColor(COLOR_TEXT_COLOR_RED);
		errorText.setId(ID_ERROR_INFO_LAYOUT);

		return errorText;
	}

	private TextView newErrorMentionExtInfoView() {
		RelativeLayout.LayoutParams layoutParams;
		TextView errorText = new TextView(getContext());

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (30 * density));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, (int) (10 * density), 0, 0);
		layoutParams.addRule(RelativeLayout.BELOW, ID_ERROR_INFO_LAYOUT);

		errorText.setLayoutParams(layoutParams);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		errorText.setText("网络异常，请确认连接成功后重试！");
		errorText.setTextColor(COLOR_TEXT_COLOR_BLACK);
		errorText.setId(ID_ERROR_EXT_INFO_LAYOUT);

		return errorText;
	}
	
	/**
	 * 重试按钮
	 */
	private Button getRetryButton() {
		Button retryBt = new Button(getContext());

		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The left, top and right margins are 25 dp scaled by density; the bottom margin of 10 is
		// raw pixels.
		layoutParams.setMargins((int) (25 * density), (int) (25 * density),
				(int) (25 * density), 10);
		layoutParams.addRule(RelativeLayout.BELOW, ID_ERROR_EXT_INFO_LAYOUT);
		retryBt.setLayoutParams(layoutParams);

		retryBt.setBackgroundDrawable(new ColorDrawable(COLOR_TITLE_BAR_BG));
		retryBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		retryBt.setTextColor(COLOR_TEXT_WHITE);
		retryBt.setId(ID_DOWNLOAD_BUTTON);
		retryBt.setText("重试");
		retryBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadError is cleared before reloading so that the next onPageFinished can reveal
				// the WebView. The views are then reset to the same loading state onCreate starts
				// with.
				loadError = false;
				loadingFailedLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				mWebView.loadUrl(YouniPay.guideUrl);
			}
		});

		return retryBt;
	}
	
	public static Map<String, List<String>> getQueryParams(String url) {
		try {
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			String[] urlParts = url.split("\\?");
			if (urlParts.length > 1) {
				String query = urlParts[1];
				for (String param : query.split("&")) {
					String[] pair = param.split("=");
					String key = URLDecoder.decode(pair[0], "UTF-8");
					String value = "";
					if (pair.length > 1) {
						value = URLDecoder.decode(pair[1], "UTF-8");
					}

					List<String> values = params.get(key);
					if (values == null) {
						values = new ArrayList<String>();
						params.put(key, values);
					}
					values.add(value);
				}
			}

			return params;
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 support is required on every Java platform, so this catch is treated as
			// unreachable.
			throw new AssertionError(ex);
		}
	}
}
