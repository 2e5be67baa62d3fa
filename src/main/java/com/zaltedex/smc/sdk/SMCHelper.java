/*
 * Checks whether the SMC package is installed and, if it is missing, fetches a version descriptor,
 * downloads the APK into the cache directory behind a progress dialog, checks the archive's
 * signing-certificate thumbprint, and opens the system installer. Network work runs on worker
 * threads (CheckSmcTask, then DownloadSmcTask), and each posts its result to smcHandler, which
 * closes the current dialog and picks the next step. The singleton shares mProgress and
 * stopdownload across constructors, dialog callbacks and the download thread. Thumbprints are MD5
 * digests of the encoded certificate, written as upper-case hex pairs joined by colons. Outside
 * the PROD stage both certificate checks always pass.
 */
package com.zaltedex.smc.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.obviza.sdk.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class SMCHelper {
	private static final String TAG = "SMCHelper";
    private static final String TEMP_APK_NAME = "temp.apk";
    private static final String SMC_PACKAGE_NAME="com.zaltedex.smc";
    /**
     * Compared case-insensitively with getCertThumbprint output, so it must keep the
     * colon-separated two-digit hex format produced by getHex.
     */
    private static final String SMC_CERT_THUMBPRINT="A9:2A:34:FF:78:3E:5B:0E:A8:D6:31:0F:36:4A:F1:13";
    /**
     * These three codes travel in msg.obj of a HANDLER_DOWNLOAD_SMC_TASK message and match the
     * values returned by downloadApkFromURL.
     */
    protected static final int SMC_INSTALL_CHECK = 1;
    protected static final int SMC_CHECK_FAIL = 0;
    protected static final int SMC_DOWNLOAD_EXIT = -1;
    private static final int HANDLER_CHECK_APK_INSTALLED = 1;
    private static final int HANDLER_DOWNLOAD_SMC_TASK = 2;
    private Context mContext;
    private static SMCHelper smcHelper = null;
    private static Object monitor = new Object();
    /**
     * Set by the cancel confirmation, polled by the download loop before each chunk is written,
     * and reset at the start of every download.
     */
    private boolean stopdownload=false;
    /**
     * Holds whichever dialog is current: the task constructors create it and closeProgress
     * dismisses it on every handler message.
     */
    private ProgressDialog mProgress = null;
    private SMCHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Double-checked creation under monitor; each later call swaps in the new Context, so dialogs
     * and the installer intent use the most recent caller's context.
     */
    public static SMCHelper getInstance(Context context) {
        if (smcHelper == null) {
            synchronized (monitor) {
                if(smcHelper == null){
                	smcHelper = new SMCHelper(context);
                }
            }
        } else {
            synchronized (monitor) {
                smcHelper.mContext=context;
            }
        }
        return smcHelper;
    }
    
    /**
     * Returns true only for an installed version code above 0; when the package is absent it
     * starts the asynchronous check and returns false at once, and an installed versionCode of 0
     * returns false without starting anything.
     */
    public boolean detectSmcExist(){
    	int vcode = isInstalled(SMC_PACKAGE_NAME);
        if(vcode == -1) {
            // 向服务器查询最新版本
            Thread task = new Thread(new CheckSmcTask());
            task.start();
        }
        return vcode > 0;
    }

    /** 判断SMC控件是否安装，已安装返回其版本号，否则返回-1 */
    private int isInstalled(String packagename) {
        // Linear scan of every installed package; the first name match supplies the version code.
        List<PackageInfo> pckList = mContext.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo pck : pckList) {
            if (packagename.equals(pck.packageName)) {
                return pck.versionCode;
            }
        }
        return -1;
    }
    /**
     * Reads the whole response one byte at a time into a growable buffer that starts at capacity
     * 50, then decodes it with the platform default charset.
     */
    private String getLatestApkInfo(String urlCode) throws IOException{
        URL url=new URL(urlCode);
        URLConnection conn = url.openConnection();
        InputStream inputStream = conn.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayBuffer baf = new ByteArrayBuffer(50);
        int current = 0;
        while ((current = bis.read()) != -1) {
            baf.append((byte) current);
        }
        byte[] jsonbyte = baf.toByteArray();
        return new String(jsonbyte);
    }

    /**
     * Returns 1 when the stream is fully copied, -1 when a cancel is seen mid-copy, and 0 when
     * reading or writing throws; an IOException escapes when opening the connection fails.
     */
    private int downloadApkFromURL(String urlPath) throws IOException {
        stopdownload=false;
        URL url = new URL(urlPath);
        URLConnection conn = url.openConnection();

        InputStream inputStream = null;

        if (conn != null) {
            // 下载对应最新版本的APK
            int length = conn.getContentLength();
            // mProgress must already hold the dialog built by the DownloadSmcTask constructor;
            // getContentLength gives -1 when the server sends no length.
            mProgress.setMax(length);
            byte[] apkcodeBuf = new byte[1024];
            inputStream = conn.getInputStream();

            // 写入到临时目录
            File apkFile = new File(mContext.getCacheDir(), TEMP_APK_NAME);
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
            // Mode 644 lets processes other than this app, such as the package installer opened by
            // file URI, read the cached file.
            Runtime.getRuntime().exec("chmod 644 " + apkFile.getAbsolutePath());

            OutputStream outputStream = new FileOutputStream(apkFile);

            int count = 0;
            int readedBytes = 0;
            try {
                // The loop stops when read returns 0 or -1, and the cancel flag is checked before
                // each chunk is written, so a cancel leaves a partial file behind.
                while (0 < (readedBytes = inputStream.read(apkcodeBuf, 0,
                        apkcodeBuf.length))) {
                	 // 点取消按钮是. 不写入file
                    if (stopdownload) {
                    	return -1;
                    }
                    outputStream.write(apkcodeBuf, 0, readedBytes);
                    // 修改下载进度条
                    count += readedBytes;
                    mProgress.setProgress(count);
                }
                outputStream.flush();
                // For example, a 2500-byte body is read as 1024, 1024 and 452 bytes, the progress
                // reaches 2500, and 1 is returned after the flush; finally closes both streams on
                // every path.
                return 1;
            } catch (Exception ex) {
                return 0;
            } finally {
            	inputStream.close();
            	outputStream.close();
            }
        }
        // Reached only when openConnection returned null.
        throw new IOException();

    }

    /**
     * The local variable hides the field, so the caller must store the result in mProgress.
     * Because the dialog is not cancelable, only closeProgress removes it.
     */
    private ProgressDialog showProgress(CharSequence msg){
        ProgressDialog mProgress = new ProgressDialog(mContext);
        mProgress.setMessage(msg);
        mProgress.setCancelable(false);
        mProgress.show();
        return mProgress;
    }

    /**
     * Nulling the field after dismiss makes repeated calls harmless; any exception from dismiss is
     * printed and swallowed.
     */
    private void closeProgress(){
        try {
			if( null != mProgress ){
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @SuppressLint("HandlerLeak")
	private Handler smcHandler= new Handler(){

        @Override
        public void handleMessage(Message msg) {
        	// Closing first ensures the checking dialog is gone before DownloadSmcTask builds its
        	// own.
        	closeProgress();
            switch (msg.what) {
            case HANDLER_CHECK_APK_INSTALLED:
                // 查询最新版本的断言
                String url = (String) msg.obj;
                if (url == null) {
                    // 没有获取到版本信息，直接结束流程。
                	showCheckFailedDialog();
                } else {
                    // 下载APK到临时目录
                    Thread task = new Thread(new DownloadSmcTask(url));
                    task.start();

                }
                break;
            case HANDLER_DOWNLOAD_SMC_TASK:
                // obj holds the int boxed by DownloadSmcTask, and toString plus parseInt recovers
                // it.
                switch(Integer.parseInt(msg.obj.toString())) {
                case SMC_INSTALL_CHECK:
                    // 安装
                    showInstallConfirmDialog();
                    break;
                case SMC_CHECK_FAIL:
                    showCheckFailedDialog();
                    break;
                case SMC_DOWNLOAD_EXIT:
                	Toast.makeText(mContext, "下载已取消", Toast.LENGTH_SHORT).show();
                	break;
                // Any code other than the three known ones is treated as a failed install.
                default:
                	showCheckFailedDialog();
                	break;
                }
                break;
            }
        }
    };

    class CheckSmcTask implements Runnable {

        public CheckSmcTask() {
            // Runs on the constructing thread, so the dialog is visible before run starts on the
            // worker.
            mProgress = showProgress("正在检测安全支付服务版本");
        }
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = HANDLER_CHECK_APK_INSTALLED;
            try {
            	String apkInfoStr = getLatestApkInfo(Constant.getAPKVersionURL());
                JSONObject apkVersionInfo = new JSONObject(apkInfoStr);
                // getString throws when the key is missing, which lands in the catch and posts
                // null.
                msg.obj = apkVersionInfo.getString("url-release");

            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = null;
            }
            smcHandler.sendMessage(msg);
        }
    }

    class DownloadSmcTask implements Runnable {

        private String postData;

        public DownloadSmcTask(String url) {
            postData = url;
            // Unlike the checking dialog, this one is cancelable, and cancelling it brings up the
            // confirmation below instead of stopping the download directly.
            mProgress = new ProgressDialog(mContext);
            mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling dismisses the dialog. Confirming raises stopdownload, so the loop returns
            // -1 at its next chunk; declining clears the flag and shows the same dialog again
            // while the transfer continues.
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					new AlertDialog.Builder(mContext)
					.setTitle("提示").setMessage("确认取消下载安装包吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton)
								{
									// Takes effect only at the next chunk boundary, so up to one
									// more read completes.
									stopdownload = true;
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton)
								{
									stopdownload = false;
									// The cancel already dismissed the dialog, so it has to be
									// shown again here.
									mProgress.setCancelable(true);
									mProgress.setTitle("下载安装包");
									mProgress.show();
								}
							}).show();
				}
			});
            mProgress.setCancelable(true);
            mProgress.setTitle("下载安装包");
            mProgress.show();
        }
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = HANDLER_DOWNLOAD_SMC_TASK;
            try {
                msg.obj = downloadApkFromURL(postData);
            } catch (Exception e) {
                e.printStackTrace();
                // Every exception, including the IOException for a failed connection, is reported
                // as SMC_CHECK_FAIL.
                msg.obj = 0;
            }
            smcHandler.sendMessage(msg);
        }
    }

    /**
     * On confirm, the cached archive is verified and then opened with ACTION_VIEW and the APK MIME
     * type; NEW_TASK is added because mContext need not be an Activity. Declining does nothing and
     * leaves the file in place.
     */
    private void showInstallConfirmDialog(){
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mContext);
        confirmDialog.setTitle("安装提示");
        confirmDialog.setMessage("为保证您的交易安全，需要您安装盛付通安全支付服务，" +
                "才能进行付款。\n\n点击确定，立即安装。");
        confirmDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 下载成功，调用安装接口
                        String path = mContext.getCacheDir().getAbsolutePath() + "/" + TEMP_APK_NAME;
                        if (!verifyArchiveCert(path)) {
                            showCheckFailedDialog();
                            return;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setDataAndType(
                                Uri.parse("file://" + path),
                                "application/vnd.android.package-archive");

                        mContext.startActivity(i);
                    }
                });
        confirmDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        confirmDialog.show();
    }

    /**
     * In PROD it parses the archive itself, requires the SMC package name and at least one
     * signature, and compares the first signer's thumbprint; a null thumbprint makes
     * equalsIgnoreCase return false.
     */
    private boolean verifyArchiveCert(String path) {
        if (Constant.getTargetStage() != Stage.PROD)
            return true;
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (info == null || !SMC_PACKAGE_NAME.equals(info.packageName)
                || info.signatures == null || info.signatures.length == 0)
            return false;
        String actual = getCertThumbprint(info.signatures[0].toByteArray());
        return SMC_CERT_THUMBPRINT.equalsIgnoreCase(actual);
    }

    private void showCheckFailedDialog(){
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(mContext);
        errorDialog.setTitle("提示");
        errorDialog.setMessage("安装盛付通安全支付服务失败,请检查手机联网状态是否良好");
        errorDialog.setPositiveButton("关闭", null);
        errorDialog.show();
    }


    /**
     * Checks the installed package rather than the archive; if it is missing, getAPKCertThumbprint
     * yields null and the result is false with a log line.
     */
    public  boolean verifyAPKCert() {
    	boolean isValid=false;
    	try{
    		if(Constant.getTargetStage()!=Stage.PROD)
    			return true;
    		
    		String actual = getAPKCertThumbprint();
    		String expect=SMC_CERT_THUMBPRINT;
    		// The empty-string check covers getThumbprint's return value when the digest or the
    		// encoding fails.
    		if(actual!=null&&!actual.equals("")&&expect.equalsIgnoreCase(actual)){
    			isValid=true;
    		}else{
    			LogUtil.e(TAG,"证书指纹不匹配:expect:"+expect+",actual:"+actual);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		LogUtil.e(TAG,"证书匹配异常:expect:"+SMC_CERT_THUMBPRINT+",actual:"+e.getMessage());
    	}
        return isValid;
    }
    
    private String getAPKCertThumbprint(){  
		String thumbprint = null;  
		try {  
			PackageManager pm = mContext.getPackageManager();
			// Throws NameNotFoundException when the package is not installed; the catch logs it
			// and null is returned.
			PackageInfo packageInfo = pm.getPackageInfo(SMC_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;  
			if(signatures!=null&&signatures.length>0){
				byte[] cert = signatures[0].toByteArray();  
				thumbprint = getCertThumbprint(cert);  
			}
		} catch(Exception e) {  
			Log.e(TAG,e.getMessage(), e);  
		}  
		return thumbprint;  
	}
  
    /**
     * Returns null when the bytes do not parse as an X.509 certificate.
     */
    private String getCertThumbprint(byte[] cert) {  
		String ret = null;  
		try {  
			CertificateFactory cf = CertificateFactory.getInstance("X.509");   
			X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));   
			ret = getThumbprint(c,"md5", ":"); 
		} catch (CertificateException e) {  
			e.printStackTrace();  
		}  
		return ret;  
	}  
  
    /**
     * Returns null for a null certificate or algorithm name and an empty string when digesting
     * fails; algorithm lookup ignores case, so "md5" resolves to MD5.
     */
    public static String getThumbprint(X509Certificate cert, String mdName, String separator) {  
		if(cert == null) {  
			return null;  
		}  
		if(mdName == null || mdName.length() == 0) {  
			return null;  
		}  
		String result = "";  
		try {  
			MessageDigest md = MessageDigest.getInstance(mdName);  
			byte[] encoded = cert.getEncoded();  
			md.update(encoded);  
			byte[] digest = md.digest();  
			result = getHex(digest, separator);  
		} catch (NoSuchAlgorithmException e) {  
			Log.e(TAG,"不支持["+mdName+"]算法！",e);  
		} catch (CertificateEncodingException e) {  
			Log.e(TAG,"证书编码异常！",e);  
		}  
		return result;  
	}  
	
    /**
     * Each byte becomes exactly two upper-case hex digits; for example, {0x0A, (byte)0xFF} with
     * ":" gives "0A:FF".
     */
    private static String getHex(byte[] bytes, String separator) {  
		if (bytes == null) {  
			return "";  
		}  
		if (separator == null || separator.length() <= 0) {  
			separator = "";  
		}  
		String result = "";  
		for (int i = 0; i < bytes.length; i++) {  
			if (i > 0) {  
				result += separator;  
			}  
			// Bytes are signed, so 0xFF widens to -1 and toHexString gives "ffffffff"; keeping the
			// last two characters yields "ff".
			int b = 0 + bytes[i];  
			String hex = Integer.toHexString(b);  
			if(hex.length() > 2) {  
				hex = hex.substring(hex.length()-2);  
			}if( hex.length() < 2 ) {  
				hex = "0"+hex;  
			}  
			result += hex.toUpperCase();  
		}  
		return result;  
	}  
    
    
    
    
    /**
     * MD5 方式加密，返回大写十六进制字符串
     */
    @SuppressLint("DefaultLocale")
	public static String encryptMD5(String str) {
        // Null and empty input both return an empty string without hashing.
        if (str == null || str.equals("")) {
            return "";
        }
        MessageDigest messageDigest = null;
        StringBuffer stringBuffer = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            stringBuffer = new StringBuffer(2 * byteArray.length);
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF removes sign extension, and values below 0x10 get a leading
                // zero, so 0x05 becomes "05".
                if ((byteArray[i] & 0xFF) < 0x10) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Long.toHexString(byteArray[i] & 0xFF));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString().toUpperCase();
    }
}
