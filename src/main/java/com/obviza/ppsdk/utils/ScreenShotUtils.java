/*
 * Saves a picture of a view to a folder on external storage, then asks the media scanner to index
 * it. shotScreen checks the storage write permission and only then calls saveAccountPic. That
 * method renders the view's drawing cache to a bitmap and writes it to a file named after the
 * current time in milliseconds. It shows a toast only when compression succeeded. Without the
 * permission, nothing is saved and only a log line is written.
 */
package com.obviza.ppsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.hjq.permissions.XXPermissions;

import com.obviza.sdk.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtils {

    private static final String TAG = "ScreenShotUtils";

    public static void shotScreen(Activity activity, View screenShotView) {
        boolean hasPermission = XXPermissions.isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasPermission) {
            LogUtil.e(TAG,"hasPermission");
            // An IOException from creating or writing the file is caught here, so shotScreen never
            // throws it.
            try {
                saveAccountPic(activity, screenShotView);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showShort(activity, "");
            }
        } else {
            LogUtil.e(TAG,"No Permission to save pic");
        }
    }

    private static Boolean saveAccountPic(Activity activity, View screenShotView) throws IOException {

        // The folder is created with mkdir, so its parent, the external storage root, must already
        // exist.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dianwan";

        File dir = new File(sdPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String pathName = System.currentTimeMillis() + ".jpg"; //图片命名

        File file = new File(dir, pathName);

        // The drawing cache has to be enabled and built before getDrawingCache returns a bitmap of
        // the view as it is currently drawn.
        screenShotView.setDrawingCacheEnabled(true);
        //调用方法进行构建图片缓存
        screenShotView.buildDrawingCache();
        //通过控件获取图片缓存
        Bitmap mCurrentBitmap = screenShotView.getDrawingCache();

        FileOutputStream fos = new FileOutputStream(file);

        // The result of compress decides only the toast and the return value; the file write and
        // the scanner broadcast happen either way.
        boolean isSucess = mCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);

        fos.flush();
        fos.close();

        Uri uri = Uri.fromFile(file);

        // Broadcast so that the gallery picks up the new file without waiting for a later scan.
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        if (isSucess) {
            ToastUtil.showShort(activity, "\u4fdd\u5b58\u8d26\u53f7\u622a\u56fe\u6210\u529f");
            return true;
        } else {
            return false;
        }

    }
}
