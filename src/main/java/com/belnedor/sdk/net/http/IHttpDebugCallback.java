/*
 * Extends IHttpCallback with two hooks that receive the request and response headers, each key
 * mapped to a list of values.
 */
package com.belnedor.sdk.net.http;

import java.util.List;
import java.util.Map;

public interface IHttpDebugCallback extends IHttpCallback{
	public void onRequestHeader(Map<String, List<String>> properties);
	public void onResponseHeader(Map<String, List<String>> properties);
}
