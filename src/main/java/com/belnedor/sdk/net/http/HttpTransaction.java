/*
 * Holds the state of one HTTP exchange: the Context, the target url and, with the three-argument
 * constructor, the request body. It also keeps a 1024-byte buffer size, limits of three retries
 * and three redirects, and a connection field for extending classes.
 */
package com.belnedor.sdk.net.http;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * http事务</br>
 */
public class HttpTransaction {

    /**
     * 请求缓冲区长度
     */
    public static final int BUFFER_SIZE = 1024;
    protected final int MAX_RETRY_CNT = 3;
    protected final int MAX_REDIRECT_CNT = 3;
    /**
     * 请求的url
     */
    protected String mUrl;
    /**
     * 请求的内容
     */
    protected byte[] aRequestData;
    /**
     * 应用上下文
     */
    protected Context mContext;
    protected HttpURLConnection httpurlconnection;

    /**
     * Leaves aRequestData null, for requests without a body.
     */
    public HttpTransaction(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    public HttpTransaction(Context context, String url, byte[] requestData) {
        this.mContext = context;
        this.mUrl = url;
        this.aRequestData = requestData;
    }


}
