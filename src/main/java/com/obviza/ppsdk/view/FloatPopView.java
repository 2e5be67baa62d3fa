/*
 * Shows a positioned popup whose tab buttons each load a server page into one WebView, all with
 * the same query string from makeParams. Every navigation passes through handleSchemeUrl, which
 * catches custom-scheme links. Chat-client links open an external app and reload the kefu tab. The
 * logout link tears down the popup, the floating view and the session. The savepic and copy links
 * save an image or fill the clipboard. Saving runs savePic, then downloadImage on a background
 * thread, then saveQrPic on the SDK handler, which writes the file to external storage and asks
 * the media scanner to index it.
 */
package com.obviza.ppsdk.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.obviza.ppsdk.base.BasePositionPopupView;
import com.obviza.ppsdk.constant.Config;
import com.obviza.ppsdk.constant.Constant;
import com.obviza.ppsdk.core.PPSDKCore;
import com.obviza.ppsdk.floatview.FloatingView;
import com.obviza.ppsdk.floatview.utils.SystemUtils;
import com.obviza.ppsdk.utils.AppUtil;
import com.obviza.ppsdk.utils.DeviceUtil;
import com.obviza.sdk.LogUtil;
import com.obviza.ppsdk.utils.PPUtil;
import com.obviza.ppsdk.utils.SPUtil;
import com.obviza.ppsdk.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 浮窗界面
 *
 */
public class FloatPopView extends BasePositionPopupView {

    private static final String TAG = "FloatPopView";
    private ImageView mCloseIv;
    /**
     * Five tab buttons; the libao and gonglv tabs are hidden in initView but still get click
     * listeners in initListener.
     */
    private RadioButton mUserBtn, mLibaoBtn, mGonglvBtn, mKefuBtn, mGzhBtn;
    private FrameLayout frameLayout;
    private WebView mWebView;

    public FloatPopView(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "float_view_tab";
    }

    @Override
    protected int getLightBackColor() {
        return PPUtil.findId(getContext(), "pp_uc_transparent", "color");
    }


    @Override
    public void initView() {
        // Views are resolved by resource name through PPUtil.findId, so each name used here must
        // exist in the layout named by getLayoutName.
        mCloseIv = findViewById(PPUtil.findId(activity, "float_close", "id"));
        mUserBtn = findViewById(PPUtil.findId(activity, "tab_user", "id"));
        mLibaoBtn = findViewById(PPUtil.findId(activity, "tab_libao", "id"));
        mGonglvBtn = findViewById(PPUtil.findId(activity, "tab_gonglv", "id"));
        mKefuBtn = findViewById(PPUtil.findId(activity, "tab_kefu", "id"));
        mGzhBtn = findViewById(PPUtil.findId(activity, "tab_gzh", "id"));
        mWebView = findViewById(PPUtil.findId(activity, "main_web", "id"));

        mLibaoBtn.setVisibility(View.GONE);
        mGonglvBtn.setVisibility(View.GONE);
    }


    @Override
    public void initListener() {

        // Routes both shouldOverrideUrlLoading variants through handleSchemeUrl; the other
        // callbacks only log or do nothing.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e(TAG,"onPageFinished");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.e(TAG,"onLoadResource");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG,"shouldOverrideUrlLoading:" + url);
                return handleSchemeUrl(url);
            }

            // The URL is taken from the request's Uri. An empty URL returns false, so the WebView
            // loads it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String url = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = webResourceRequest.getUrl();
                    url = uri.toString();
                } else {
                    url = webResourceRequest.toString();
                }
                LogUtil.e(TAG,"shouldOverrideUrlLoading22:" + url);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                return handleSchemeUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.e(TAG,"onReceivedError:" + description);
                LogUtil.e(TAG,"onReceivedError:" + errorCode);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.e(TAG,"onReceivedSslError:" + error);
                // Cancelling on any certificate error stops the page load instead of proceeding
                // past the error.
                handler.cancel();
            }
        };

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The client is set before the performClick at the end of this method starts the first
        // loadUrl, so links on the first page also reach handleSchemeUrl.
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);


        mUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.e(TAG,"sid:" + Constant.CURRENT_USER.getSessionid());
                // The session id comes from Constant.CURRENT_USER, so a user must be set before
                // the popup opens; a null CURRENT_USER throws here and in makeParams.
                mWebView.loadUrl("https://api.gamesdk.example/ppgame/floatview/index?" + makeParams());
            }
        });

        mLibaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWebView.loadUrl("https://api.gamesdk.example/ppgame/floatview/gift?" + makeParams());
            }
        });

        mGonglvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWebView.loadUrl("https://api.gamesdk.example/ppgame/floatview/strategy?" + makeParams());
            }
        });

        mKefuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWebView.loadUrl("https://api.gamesdk.example/ppgame/floatview/kefu?" + makeParams());
            }
        });

        mGzhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWebView.loadUrl("https://api.gamesdk.example/ppgame/floatview/gzh?" + makeParams());
            }
        });

        // Simulates a tap so the user tab's page loads as soon as all listeners are in place.
        mUserBtn.performClick();
    }


    @Override
    protected int getPopupWidth() {
        // Width is 56% of the screen width, e.g. a 1080 px screen gives (int)604.8 = 604 px.
        return (int)(SystemUtils.getScreenWidth(activity)*0.56);
    }

    /**
     * Builds the query shared by every tab without URL-encoding the values, e.g.
     * appid=A&sessionid=S&deviceID=D&os=android&app_version=V.
     */
    private String makeParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(Config.gameAppInfo.getAppId());
        sb.append("&sessionid=").append(Constant.CURRENT_USER.getSessionid());
        sb.append("&deviceID=").append(DeviceUtil.getDeviceID(activity));
        sb.append("&os=android&app_version=").append(AppUtil.getVersionName(activity));
        return sb.toString();
    }

    /**
     * Returns true when the URL was handled here, which tells the WebView not to load it; false
     * lets it navigate normally. Matching is by prefix, so anything after the prefix, including a
     * query string, is accepted.
     */
    private Boolean handleSchemeUrl(String url) {
        if (url.startsWith("weixin://dl/business/")) {

            // When the client app is missing, the link is still consumed (true) and only a toast
            // is shown.
            if(!PPUtil.isWeixinAvilible(activity)) {
                ToastUtil.showLong(activity,"打开会话失败：请先安装微信APP");
                return true;
            }
            PPUtil.openWeixin(activity, url);
            // After handing the link to the external app, the kefu tab page is loaded again.
            mKefuBtn.performClick();
            return true;
        } else if (url.startsWith("mqqwpa://im/chat") || url.startsWith("mqqopensdkapi://bizAgent")) {

            if(!PPUtil.isQQClientAvailable(activity)) {
                ToastUtil.showLong(activity,"打开会话失败：请先安装手机QQ");
                return true;
            }
            PPUtil.openQQClient(activity, url);
            mKefuBtn.performClick();
            return true;
        } else if (url.startsWith("ppgame://h5/logout")) {
            // Logout order: close this popup, clear the stored auto-login flag, remove the
            // floating button, then call PPSDKCore.logout.
            dismiss();
            SPUtil.putBolean("obviza_autologin", false);
            FloatingView.get().remove();
            PPSDKCore.getInstance().logout(activity);
            return true;
        } else if (url.startsWith("ppgame://h5/savepic")) {
            String[] res = url.split("\\?", 2);
            if (res.length >= 2) {
                LogUtil.e(TAG,"handleSchemeUrl:" + res[1]);
                savePic("https://api.gamesdk.example/ppgame/" + res[1]);
            }
            else {
                ToastUtil.showShort(activity,  "保存图片失败");
            }
            return true;
        } else if (url.startsWith("ppgame://h5/copy")) {
            // The text after the first ? is copied exactly as it appears in the URL, with no
            // decoding.
            String[] res = url.split("\\?", 2);
            if (res.length >= 2) {
                LogUtil.e(TAG,"handleSchemeUrl:" + res[1]);
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", res[1]);
                cm.setPrimaryClip(mClipData);
                ToastUtil.showShort(activity,"复制成功");
            } else {
                ToastUtil.showShort(activity,"复制失败");
            }
            return true;
        }
        return false;
    }

    private void savePic(String url) {
        // If storage permission is already granted, the download starts at once with no dialog.
        if (XXPermissions.isGranted(activity, Permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtil.e(TAG,"hasPermission");
            downloadImage(url);
        } else {
            // Times are kept in seconds, and the permission dialog is shown at most once per 24
            // hours. With lastReq = 1000 and now = 50000, 50000 - 86400 < 1000, so the dialog is
            // suppressed and a toast is shown. The default of 0 lets the first request through.
            long lastReq = SPUtil.getLong("obviza_per_lastreq", 0);
            long second = System.currentTimeMillis()  / 1000;
            // 一天内只弹一次权限申请
            if ((second - 24 * 3600) < lastReq) {
                LogUtil.e("not show request:" + (second - lastReq));
                ToastUtil.showShort(activity,"保存公众号失败：您未开启存储权限");
                return;
            }
            // The time is stored before the user answers, so a denial also starts the 24-hour
            // quiet period.
            SPUtil.putLong("obviza_per_lastreq", second);
            XXPermissions.with(activity).permission(Permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> list, boolean b) {
                    LogUtil.e(TAG,"hasPermission");
                    downloadImage(url);
                }

                @Override
                public void onDenied(List<String> list, boolean b) {
                    ToastUtil.showShort(activity,"保存公众号失败：您未开启存储权限");
                }
            });

        }
    }

    /**
     * The blocking OkHttp call runs on a new thread, since network access is not allowed on the
     * main thread. The response is then posted to PPSDKCore's handler for decoding and saving. An
     * IOException is only printed, so the user sees no message.
     */
    public void downloadImage(final String imgUrl) {

        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(imgUrl)
                .build();
        //创建异步任务图片下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final Response response = okHttpClient.newCall(request).execute();
                    //执行完毕后的回调
                    PPSDKCore.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            // The body stream is read here, after the post, so decoding happens on
                            // the handler's thread.
                            if (response.isSuccessful()) {
                                LogUtil.e("downloadImage Success");
                                if (null != response.body()) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                                    if (bitmap != null) {
                                        saveQrPic(bitmap);
                                    } else {
                                        ToastUtil.showShort(activity, "保存公众号错误");
                                    }
                                }
                                else {
                                    LogUtil.e("downloadPic Failed: 请求失败, 数据为空");
                                }
                            } else {
                                LogUtil.e("downloadPic Failed: 请求失败");
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public  void saveQrPic(Bitmap bitmap) {
        // Saves into a gamesdk folder at the root of external storage; mkdir creates only that one
        // level.
        String storePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gamesdk";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "gamesdk_qrcode" + ".jpg";
        File file = new File(appDir, fileName);
        // An existing file of the same name is deleted first, so each save replaces the previous
        // image.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showShort(activity, "保存公众号错误");
            return;
        }
        // Encodes as PNG, for which the quality argument 80 has no effect because PNG is lossless.
        boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShort(activity, "保存公众号错误");
        }
        Uri uri = Uri.fromFile(file);
        //发送广播
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        if (isSuccess) {
            ToastUtil.showShort(activity, "保存公众号成功");
        }

    }


}
