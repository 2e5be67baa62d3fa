/*
 * Static UI helpers for the SDK. They read device facts (API level, active network, screen size in
 * pixels), derive scale factors by comparing the screen with 640 and 960 pixel baselines, load
 * images from the app's assets and resize them with a Matrix. All resizing goes through the
 * private six-argument getResizedBitmap, which loads its source through getMyBitmap and is reached
 * from the two public overloads and from getResizedDrable; bitmapToDrawable wraps the result. The
 * asset loaders log failures and return null rather than throw. getLoginStatus turns fields of a
 * new PropertiesInfo into a code of 0, 1 or 2.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.belnedor.sdk.data.PropertiesInfo;

import java.io.IOException;
import java.io.InputStream;

public class UiPublicFunctions {

	
	/**
	 * 获取手机的APILevel
	 * @param context
	 * @return
	 */
	public static int getAPIlevel(Context context) {
		// The fallback of 19 is returned only if the parse below throws; otherwise the result is
		// Build.VERSION.SDK_INT.
		int APIlevel = 19;
		try {
			APIlevel = Integer.parseInt(Build.VERSION.SDK_INT + "");
		} catch (Exception e) {

		}

		return APIlevel;
	}
	
	
	/**
	 * 检查网络有否连接
	 * 
	 * @param context
	 * @return 连接返回true,否则返回false
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// With no active network the result is false; otherwise that network's isAvailable
		// decides.
		if (networkInfo != null)
			return networkInfo.isAvailable();
		return false;
	}
	
	/**
	 * @功能TODO 将Bitmap转换为Drawable
	 * @参数 @param bitmap
	 * @参数 @return
	 * @返回 Drawable
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		// Null in gives null out, so getResizedDrable returns null when the asset could not be
		// loaded.
		return (bitmap != null ? new BitmapDrawable(bitmap) : null);
	}
	
	
	/**
	 * @功能TODO划分登录状态，0表示从未玩过游戏；1表示上次为游戏账号的登录；2表示上次为uuid登录；
	 * @参数 @param context
	 * @返回 int
	 */
	public static int getLoginStatus(Context context){
		int result ;
		PropertiesInfo info = new PropertiesInfo(context);
		// The checks call endsWith on the literals, so each field is tested as a suffix of "1" or
		// "0". A status match gives 2 when accountType is "2" and 1 otherwise; failing that, a
		// uuid match gives 0 and anything else gives 2.
		if("1".endsWith(info.stauts)){
			if(info.accountType.equals("2")){
				result =2;
			}else{
				result =1;
			}
		}else if("0".endsWith(info.uuid)){
			result =0;
		}else{
			result =2;
		}
		return result;
	}
	
	
	public static float getScale(Context context){
		int mScreenWidth = getScreenWidth(context);
		int mScreenHeight = getScreenHeight(context);
		float mScale;
		// The shorter side is divided by 640 whatever the orientation, e.g. 1080x1920 gives
		// 1080/640 = 1.6875.
		if(mScreenWidth<mScreenHeight){
			mScale = mScreenWidth / 640f;
		}else{
			mScale = mScreenHeight / 640f;
		}
		return mScale;
	}
	
	public static float getScaleY(Context context){
		int mScreenWidth = getScreenWidth(context);
		int mScreenHeight = getScreenHeight(context);
		float mScale;
		// The longer side is divided by 960, e.g. 1080x1920 gives 1920/960 = 2.0.
		if(mScreenWidth>mScreenHeight){
			mScale = mScreenWidth / 960f;
		}else{
			mScale = mScreenHeight / 960f;
		}
		return mScale;
	}
	
	/**
	 * 根据token从asset裡面获取图片
	 * 
	 * @param token
	 *            assets裡面的文件名，比如：123.png
	 * @return { 对应文件名的对应图片bitmap }
	 */
	public static Bitmap getMyBitmap(Context context, String token) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		Bitmap bitmap = null;
		// On any failure the exception is logged through Utils.E and the method returns at once,
		// skipping the close below; the result is null if open failed.
		try {
			is = am.open(token);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.E(e.getMessage());
			return bitmap;
		}
		// The stream is closed only on the success path; a close failure is logged, but the
		// decoded bitmap is still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
			Utils.E(e1.getMessage());
		}
		return bitmap;
	}

	/**
	 * 根据token从asset裡面获取图片
	 * 
	 * @param token
	 *            assets裡面的文件名，比如：123.png
	 * @return { 对应文件名的对应图片drawable }
	 */
	public static Drawable getMyDrable(Context context, String token) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		Drawable drawable = null;
		// Same flow as getMyBitmap, but decodes straight to a Drawable and logs only the stack
		// trace.
		try {
			is = am.open(token);
			drawable = Drawable.createFromStream(is, null);
		} catch (Exception e) {
			e.printStackTrace();
			return drawable;
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * @功能TODO获取屏幕宽度
	 * @return int
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// The freshly made DisplayMetrics is replaced by the application context's resource
		// metrics, so the value comes from that context.
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * @功能TODO 获取屏幕高度
	 * @return int
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * @功能TODO 功能描述： 根据给定的原图和宽高缩放比例，返回缩放后的图片
	 * @param context
	 * @param sourceResourceName
	 * @param scalex
	 * @param scaley
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmap(Context context,
			String sourceResourceName, float scalex, float scaley) {
		// Passing 0 for w and h makes the private overload derive both sizes from the scales.
		return getResizedBitmap(context, sourceResourceName, scalex, scaley, 0,
				0);
	}

	/**
	 * @功能TODO 功能描述： 根据给定的原图和宽高大小，返回满足宽高大小的图片
	 * @param context
	 * @param sourceResourceName
	 * @param w
	 * @param h
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmap(Context context,
			String sourceResourceName, int w, int h) {
		// Scales of 0 apply only to a side given as 0, and a zero side then becomes 0 pixels with
		// a scale of 0.
		return getResizedBitmap(context, sourceResourceName, 0, 0, w, h);
	}

	/**
	 * @功能TODO 功能描述： 根据给定的原图和宽高大小，返回满足宽高大小的图片
	 * @param context
	 * @param sourceResourceName
	 * @param w
	 * @param h
	 * @return Drawable
	 */
	public static Drawable getResizedDrable(Context context,
			String sourceResourceName, int w, int h) {
		Bitmap output = getResizedBitmap(context, sourceResourceName, 0, 0, w,
				h);
		return bitmapToDrawable(output);
	}

	/**
	 * 功能TODO
	 * 功能描述： 根据给定的原图和宽高大小（为0时按缩放比例计算），返回满足宽高大小的图片
	 * @param context
	 * @param sourceResourceName
	 * @param scalex
	 * @param scaley
	 * @param w
	 * @param h
	 * @return Bitmap
	 */
	private static Bitmap getResizedBitmap(Context context, String sourceResourceName,float scalex,
			float scaley, int w, int h) {
		Bitmap source = getMyBitmap(context, sourceResourceName);
		if (source != null) {
			int w0 = source.getWidth();
			int h0 = source.getHeight();

			// A zero target size is derived from the source size and its scale. E.g. a 200x100
			// asset with w=0 and scalex=1.5 gives w=300, and then scale=300/200=1.5.
			if (h == 0) {
				h = (int) (h0 * scaley);
			}
			if (w == 0) {
				w = (int) (w0 * scalex);
			}

			// The float cast keeps the ratio fractional; integer division would turn 150/200 into
			// 0.
			float scale = w / (float) w0;
			float scale1 = h / (float) h0;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale1); // 长和宽放大缩小的比例
			// The whole source is scaled with filtering enabled, giving a bitmap of about w by h.
			return Bitmap.createBitmap(source, 0, 0, w0, h0, matrix, true);
		}
		return null;
	}

	/**
	 * 功能TODO
	 * 功能描述： 根据给定的原图和宽高大小（为0时按缩放比例计算），返回满足宽高大小的图片
	 * @param context
	 * @param source
	 * @param scalex
	 * @param scaley
	 * @param w
	 * @param h
	 * @return Bitmap，创建失败时返回null
	 */
	private static Bitmap getZhiNeiBitmap(Context context, Bitmap source, float scalex,
			float scaley, int w, int h) {

		// Same size rules as getResizedBitmap, but on a bitmap supplied by the caller; an
		// exception from createBitmap is printed and becomes null.
		if (source != null) {
			int w0 = source.getWidth();
			int h0 = source.getHeight();

			if (h == 0) {
				h = (int) (h0 * scaley);
			}
			if (w == 0) {
				w = (int) (w0 * scalex);
			}

			float scale = w / (float) w0;
			float scale1 = h / (float) h0;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale1); // 长和宽放大缩小的比例

			try {
				return Bitmap.createBitmap(source, 0, 0, w0, h0, matrix, true);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		return null;
	}
}
