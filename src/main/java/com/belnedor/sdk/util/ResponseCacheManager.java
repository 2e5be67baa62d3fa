/*
 * One shared instance keeps responses for the life of the process. Both methods lock that
 * instance, so calls from several threads are serialized.
 */
package com.belnedor.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的请求结果缓存，键为请求的MD5
 */
public class ResponseCacheManager {
	private static final ResponseCacheManager instance = new ResponseCacheManager();
	private final Map<String, Object> responses = new HashMap<String, Object>();

	public static ResponseCacheManager getInstance() {
		return instance;
	}

	public synchronized Object getResponse(String key) {
		return responses.get(key);
	}

	public synchronized void putResponse(String key, String response) {
		// A value under an existing key is replaced; nothing in this class removes entries.
		responses.put(key, response);
	}
}
