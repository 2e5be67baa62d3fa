/*
 * Mutable holder for an error response's code, tips, action and url, all exposed as public fields.
 */
package com.belnedor.sdk.post;

public class ResponseErrorInfo {


	/**
	 * Starts at -1 and the string fields at null; the empty constructor keeps these defaults until
	 * callers assign them.
	 */
	public int mCode = -1;
	public String mErrorTips = null;
	public String mAction = null;
	public String mUrl = null;

	/***
	 * \~chinese
	 * 构造函数
	 */
	public ResponseErrorInfo()
	{
		
	}

}
