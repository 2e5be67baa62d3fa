package com.belnedor.sdk.net.http;

/**
 * http请求结果回调 接口</br>
 * 
 */
public interface IHttpCallback {



    /**
     * 描述：请求成功结束时，调用此方法
     */

    public void onCompleted(int httpCode,byte[] data);

    /**
     * 描述：请求发生异常时，进行异常处理
     */

    public void onException(Exception e);

}
