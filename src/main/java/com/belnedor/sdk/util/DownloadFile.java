/*
 * Downloads an APK through the system DownloadManager into a public external-storage folder,
 * reports progress, and opens the package installer when the download finishes. The constructor
 * registers a content observer on the downloads URI and a completion broadcast receiver. download
 * enqueues the request and stores its id in mDownloadId. Each observer change calls updateView,
 * which queries that id through getBytesAndStatus and posts the percentage to handler; handler
 * shows a toast and forwards the value to the listener. The receiver tells the listener the
 * download is complete, reads the finished row, and passes its local URI to openFile.
 */
package com.belnedor.sdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public final class DownloadFile{
	// 系统下载管理
	private DownloadManager downloadManager;
	// 系统下载内容URI
	private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	/**
	 * Created in the constructor; its callbacks run on handler, which already exists by then
	 * because field initializers run before the constructor body.
	 */
	private DownloadChangeObserver downloadObserver;
	private final String EXTERNALSTORAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	/**
	 * Stays -1 until an enqueue succeeds; download returns it and updateView queries it.
	 */
	private long mDownloadId = -1;
	/**
	 * Created by the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	private static DownloadFile inStance;
	/**
	 * 进度回调接口
	 */
	private OnDownloadListener onDownloadListener;
	private Context context;

	public interface OnDownloadListener{
		
		/**
		 * 进度
		 * @param progress
		 */
		void UpDatePorcess(int progress);
		
		/**
		 * 完成
		 * */
		void OnComplet();
		
	}

	/**
	 * Each construction registers another observer and another receiver, so instances made
	 * directly, rather than through getInstance, each react to every download event.
	 */
	public DownloadFile(Context context) {
		// 初始化下载管理器
		this.context = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 设置下载管理监听
		downloadObserver = new DownloadChangeObserver();
		context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
		// 注册广播接收者,当下载完成的时候,调用安装程序
		regReceiver();
	}
	

	public static DownloadFile getInstance(Context context){
		if(inStance == null){
			inStance = new DownloadFile(context);
		}
		return inStance;
    	
    }
	
	public void setOnDownloadListener(OnDownloadListener onDownloadListener){
		
		this.onDownloadListener = onDownloadListener;
	}
	
	/**
	 * 打开下载的文件
	 * @param fileUri
	 */
	private void openFile(String fileUri){
		
		
		int start = fileUri.indexOf("///")+2;
		
		
		String file= fileUri.substring(start);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
	    // Required because the stored context may not be an Activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(intent);
	    
		
	}
	
	
	// 接受下载完成后的intent
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			
			// The id checked here is the one carried by the broadcast, not mDownloadId.
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// The toast and the listener call run before the status is read, so they happen
				// for every completion broadcast, whatever its outcome.
				ToastUtil.showShortToast(context, "下载成功,开始安装 ");
				if(onDownloadListener!=null){
					onDownloadListener.OnComplet();
				}
				long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				int[] bytesAndStatus = new int[]{ -1, -1, -1 };
			    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadApkId);
			    Cursor c = null;
			    
			    try {
			      c = downloadManager.query(query);
			      if (c != null && c.moveToFirst()) {
			        bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			        bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			        bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			        // Only a successful row opens the installer; a failed or missing row just
			        // closes the cursor.
			        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
			          String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			        
			          openFile(filename);
			        }
			      }
			    } finally {
			      // Runs even if a column lookup throws, so the cursor is always released.
			      if (c != null) {
			        c.close();
			      }
			    }
			}
		}
    };

    
    // 注册下载完成广播
	private void regReceiver() {
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	
	/**
	 * Splits the path on "/" and skips the last segment, which is taken as the file name. It
	 * builds each prefix in turn and creates it unless that segment contains ":" or "."; for
	 * "a/b/c.apk" it creates "a" and then "a/b".
	 */
	private void createNewFolders(String fileDir){
		
		String[] f = fileDir.toString().split("/");
		String queryFileDir = "";
		for(int i = 0; i<f.length-1;i++){
			if(queryFileDir.equals(""))
				queryFileDir = f[i];
			else
				queryFileDir +="/"+f[i];
			if(f[i].indexOf(":") ==-1 && f[i].indexOf(".") == -1){
				if(!queryFileDir.equals(""))
					newFolder(queryFileDir);
			}
		}
	}
	/**
	 * mkdir creates only one level, which is why createNewFolders calls this from the outermost
	 * folder inward. Any exception, and a false result from mkdir, are ignored.
	 */
	private void newFolder(String folderPath) {
		try {
			File myFilePath = new File(folderPath);
			if (!myFilePath.exists()) {
				myFilePath.mkdir();
			}
		} catch (Exception e) {
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public long download(String url)
    {
		// DownloadManager requires API 11. Below that, the method shows a toast and returns -1.
		if(UiPublicFunctions.getAPIlevel(context) >= 11){
			try {
				
				String fileName = url.substring(url.lastIndexOf("/")+1,url.indexOf(".apk"))+".apk";
				createNewFolders(EXTERNALSTORAGEPATH + "yyjiasdkdownload/" + fileName);
				Request request = new Request(Uri.parse(url));
				request.setDestinationInExternalPublicDir("yyjiasdkdownload", fileName);
				request.setTitle("HAITUIDATA_"+fileName);
				request.setDescription("HAITUIDATA " + fileName + " download");
				// 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, which keeps the notification shown
				// while downloading and after it completes.
				request.setNotificationVisibility(1);
				// 手机网络状态
				request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
				request.setMimeType("application/vnd.android.package-archive");
				// 将下载请求放入队列
				mDownloadId  =  downloadManager.enqueue(request);
			} catch (Exception e) {
			                // mDownloadId keeps its earlier value, and that value is returned.
			                Utils.E("download apk Exception:" +e.toString());
			}
		}else{
			
			ToastUtil.showShortToast(context, "你的系统版本低于Android 3.0 不能下载！");
			mDownloadId = -1;
		}
		return mDownloadId;
    }
	
	
	@SuppressLint("HandlerLeak") 	
	protected Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            if (msg.what == 0) {  
            	int progress = (Integer) msg.obj;
            	// A toast appears on every change below 100, not only once at the start.
            	if(progress<100){
            		ToastUtil.showShortToast(context, "开始下载 " + progress+"%");
            	}
            	if(onDownloadListener!=null)
            		onDownloadListener.UpDatePorcess(progress);
            }
        }  
    };  
	
	
  class DownloadChangeObserver extends ContentObserver {
	    public DownloadChangeObserver() {
	      super(handler);
	    }
	
	    /**
	     * Any change under the downloads URI, including changes to other downloads, triggers a
	     * re-query of mDownloadId.
	     */
	    public void onChange(boolean selfChange) {
	    	updateView();
	    }
  }
  	

  public void updateView() {
	    int[] bytesAndStatus = getBytesAndStatus(mDownloadId);
	    // For 512000 of 1024000 bytes, num is 0.5 and progress is 50. When no row matches, both
	    // values are -1, so num is 1.0 and progress is 100. When the total is -1 and 2048 bytes
	    // have arrived, progress is -204800.
	    float num = (float) bytesAndStatus[0]/(float)bytesAndStatus[1];
	    int progress = (int)(num*100);
	    // arg1 and arg2 carry the byte counts, but handler reads only obj.
	    handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], progress));
	    
  }
  
  @SuppressLint("NewApi")
  public int[] getBytesAndStatus(long downloadId) {
	    // Each slot stays -1 when no row matches, for example when downloadId is -1.
	    int[] bytesAndStatus = new int[] { -1, -1, -1 };
	    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
	    Cursor c = null;
	    try {
	      c = downloadManager.query(query);
	      if (c != null && c.moveToFirst()) {
	        bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	        bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	        bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
	      }
	    } finally {
	      if (c != null) {
	        c.close();
	      }
	    }
	    return bytesAndStatus;
	  }
  
}
