/*
 * Builds lookup sets over MarketAPI's action indices once, at class load, and turns a parameter
 * map into a URL-encoded form body.
 */
package com.belnedor.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Request kinds of the MarketAPI actions: which go by GET and which replies may be cached.
 */
public class ApiRequestFactory {
	// every action except those in MarketAPI.API_CACHE, as text
	static final Set<String> API_NO_CACHE_MAP = new HashSet<String>();
	static final Set<Integer> S_GET_REQUESTS = new HashSet<Integer>();

	static {
		for (int i = 0; i < MarketAPI.API_URLS.length; i++) {
			// Every index of API_URLS is added first, keyed as the index plus Constants.KEY_EMPTY,
			// and the API_CACHE ones are then taken out again; lookups must build keys the same
			// way.
			API_NO_CACHE_MAP.add(i + Constants.KEY_EMPTY);
		}
		for (int action : MarketAPI.API_CACHE) {
			API_NO_CACHE_MAP.remove(action + Constants.KEY_EMPTY);
		}
		for (int action : MarketAPI.API_GET_ACTION) {
			S_GET_REQUESTS.add(action);
		}
	}

	/**
	 * The parameters as a form body (k=v&...), null when there are none.
	 */
	static String getRequestEntity(int action, Object parameter) throws UnsupportedEncodingException {
		// Anything but a Map, null included, gives null, while an empty map gives an empty string.
		if (!(parameter instanceof Map)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) parameter).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded and keys go in raw, so {q: "a b"} gives q=a+b; pairs follow
			// the map's iteration order.
			sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), Constants.KEY_UTF_8));
		}
		return sb.toString();
	}
}
