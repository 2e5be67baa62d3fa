package com.belnedor.sdk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.webkit.WebView;

public class BelnedorWebView extends WebView {

	public BelnedorWebView(Context context) {
		super(context);
	}

	// Does not call super, so the web content itself is not drawn; only logs
	@Override
	protected void onDraw(Canvas canvas) {

		Utils.E("onDraw");

	}
}
