/*
 * Runs one API call per task. It looks up the URL by action id and builds the request body, then
 * either answers from the response cache or sends a Volley GET or POST. Action ids decide the
 * method, whether the response is cached and whether connectivity is checked. Results travel from
 * Volley's listeners through handResult to the ApiRequestListener, not through the AsyncTask
 * result. Each task owns its own Volley queue, which is stopped once a result is handled.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求 AsyncTask
 * 
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
	// 请求操作ID
	private int mReuqestAction;
	// 回调函数对象
	private ApiRequestListener mHandler;
	// 请求参数集
	private Object mParameter;
	// 上下文
	private Context mContext;
	// 返回结果
	private Object mResult;
	/**
	 * BUSSINESS_ERROR is the code passed to onError; TIMEOUT_ERROR is only returned from
	 * doInBackground, when a no-cache action finds no network.
	 */
	public static final int TIMEOUT_ERROR = 600;
	public static final int BUSSINESS_ERROR = 610;
	private RequestQueue mQueue;
	private String cacheKey;
	private ResponseCacheManager mResponseCache;

	/**
	 * Each task builds and starts its own Volley queue, then queues a request that clears the disk
	 * cache in the app cache dir's volley folder; the queue is later stopped and set to null once
	 * the task finishes.
	 */
	ApiAsyncTask(Context context, int action, ApiRequestListener handler,
			Object parameter) {
		this.mContext = context;
		this.mReuqestAction = action;
		this.mHandler = handler;
		this.mParameter = parameter;
		mResponseCache = ResponseCacheManager.getInstance();
		mQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		File cacheDir = new File(mContext.getApplicationContext().getCacheDir(), "volley");
		DiskBasedCache cache = new DiskBasedCache(cacheDir);
		mQueue.start();
		ClearCacheRequest clearCacheRequest = new ClearCacheRequest(cache, null);
		mQueue.add(clearCacheRequest);
	}

	@Override
	protected Object doInBackground(Void... params) {
		// 请求地址
		String requestUrl = MarketAPI.API_URLS[mReuqestAction];
		String requestParams;
		try {
			requestParams = ApiRequestFactory.getRequestEntity(mReuqestAction,
					mParameter);
		} catch (UnsupportedEncodingException e1) {
			Utils.E("OPPS...This device not support UTF8 encoding.[should not happend]");
			mQueue.stop();
			mQueue = null;
			return BUSSINESS_ERROR;
		}
		cacheKey = Constants.KEY_EMPTY;
		// The no-cache set holds action ids as strings, so the int is made into text by appending
		// KEY_EMPTY, e.g. 5 becomes "5"; the GET set below is checked with the int itself.
		if (!ApiRequestFactory.API_NO_CACHE_MAP.contains(mReuqestAction + Constants.KEY_EMPTY)) {
			// 若Post参数为null
			if (requestParams == null) {
				// Example: with params p the key is MD5(url + p); with no params the key is
				// MD5(url) alone.
				cacheKey = Utils.getMD5(requestUrl);
			} else {
				cacheKey = Utils.getMD5(requestUrl + requestParams);
			}
			Object cachedResponse = mResponseCache.getResponse(cacheKey);
			if (cachedResponse != null) {
				Utils.E("retrieve response from the cache");
				// For action 0, a cache hit hands the cached value to onSuccess from this
				// background thread and the network request is still sent; for any other action
				// the cached value is returned and nothing is sent.
				if(mReuqestAction == 0){
					mResult = cachedResponse;
					if (mHandler != null) {
						mHandler.onSuccess(mReuqestAction, mResult);
					}
				}else{
					mQueue.stop();
					mQueue = null;
					return cachedResponse;
				}
			}
		}				
		else {
			// Only no-cache actions check connectivity before sending.
			if(!Utils.isNetworkAvailable(mContext)){
				mQueue.stop();
				mQueue = null;
				return TIMEOUT_ERROR;
			}
		}
		Utils.E("requestUrl   " + requestUrl);
		Utils.E("requestParams   " + String.valueOf(mParameter));
		if(ApiRequestFactory.S_GET_REQUESTS.contains(mReuqestAction)){
			if(mParameter!=null){
				// "?1=1" is added so every parameter can be appended with "&". Keys and values are
				// joined as given, without URL encoding: an "ac" value such as "chkorder&cporderid=..."
				// carries its own parameters.
				if(!requestUrl.contains("?")){
					requestUrl = requestUrl + "?1=1";
				}
				Map<String,String> paramMap= (Map<String, String>) mParameter;
	    		// Example: .../api with {a=1, b=2} becomes .../api?1=1&a=1&b=2, in the map's own
	    		// iteration order.
	    		for (Map.Entry<String, String> entry : paramMap .entrySet()) {  
	    			requestUrl = requestUrl+"&"+entry.getKey()+"="+entry.getValue();
	    		}  
			}
			Utils.E(requestUrl);
		}
		// 指定请求数据方式
		boolean isGetmethod =ApiRequestFactory.S_GET_REQUESTS.contains(mReuqestAction);
		final String fRequestUrl = requestUrl;
		StringRequest stringRequest = new StringRequest(isGetmethod ? Request.Method.GET: Request.Method.POST, fRequestUrl,
		        new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utils.E("onResponse  " + response);
						// Only non-null bodies of cacheable actions are stored, under the key
						// worked out above.
						if (response != null) {
							if (!ApiRequestFactory.API_NO_CACHE_MAP
									.contains(mReuqestAction + Constants.KEY_EMPTY)) {
								mResponseCache.putResponse(cacheKey, response);
							}
						}
						mResult = response;
						handResult(mResult);
					}
				},
		        new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.E("onResponse  " + error.toString()+ error.getMessage());
						mResult = error;
						handResult(mResult);
					}
				}) {
			@Override
		        protected Map<String, String> getParams() throws AuthFailureError {
		    		if(mParameter==null){
		    			return null;
		    		}else if(mParameter instanceof Map) {
		    			Map<String,String> params= (Map<String, String>) mParameter;
		    			return params;
		    		}else {
		    			return null;
		    		}
		        };
		};
		mQueue.add(stringRequest);
		// The request runs asynchronously, so mResult is usually still null here; onPostExecute
		// ignores this value.
		return mResult;
	}

	/**
	 * A null result or a VolleyError leads to onError with BUSSINESS_ERROR, anything else to
	 * onSuccess, and the queue is stopped after either. With no listener it returns at once.
	 */
	private void handResult(Object mResult2) {
		if (mHandler == null) {
			Utils.E("  mHandler == null");
			return;
		}
		Object response = mResult2;
		if (response == null) {
			mHandler.onError(mReuqestAction, BUSSINESS_ERROR);
			Utils.E("  response == null");
			if (mQueue != null) {
				mQueue.stop();
				mQueue = null;
			}
			return;
		}
		if (response instanceof VolleyError) {
			// 网络错误
			mHandler.onError(mReuqestAction, ApiAsyncTask.BUSSINESS_ERROR);
			Utils.E("  response == VolleyError");
			if (mQueue != null) {
				mQueue.stop();
				mQueue = null;
			}
			return;
		}
		Utils.E("  onSuccess ");
		mHandler.onSuccess(mReuqestAction, response);
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
	}
	
	@Override
	protected void onPostExecute(Object response) {
		
	}

	public interface ApiRequestListener {
		public void onSuccess(int apiName, Object response);

		public void onError(int apiName, int errorCode);
	}
	
}
