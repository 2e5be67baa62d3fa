package com.belnedor.sdk.post;

import org.json.JSONObject;

/**
 * 服务器返回数据的基类
 */
public abstract class ResponseData {
	public String command;
	public int code;
	public String tips;
	protected byte[] cacheBytes;

	public abstract byte[] decode(byte[] originBytes);

	public abstract void parse(byte[] jsonBytes);

	/**
	 * Keeps the raw reply as it came from the server.
	 */
	protected void storeCache(byte[] originBytes) {
		cacheBytes = originBytes;
	}

	/**
	 * Null when the bytes are missing or not a JSON object.
	 */
	protected JSONObject initJsonObject(byte[] jsonBytes) {
		try {
			return new JSONObject(new String(jsonBytes, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
