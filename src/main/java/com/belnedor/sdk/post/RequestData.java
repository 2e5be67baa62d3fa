package com.belnedor.sdk.post;

/**
 * Subclasses must set mAction; without it getDataBytes returns null.
 */
public abstract class RequestData {
    protected String mUrl;
    protected String mAction;

    /**
     * mUrl is never set by the request classes themselves, so getServerUrl returns null unless
     * this is called first.
     */
    public void setmUrl(String url) {
        mUrl = url;
    }

    /**
     * 获取服务器地址
     *
     * @return 服务器地址
     */
    public abstract String getServerUrl();

    /**
     * 请求数据装配到数组里
     *
     * @return
     */
    public abstract byte[] encode();

    /**
     * 请求数据装配到json对象的string串里
     */
    public abstract String baiwenEncode();
    /**
     * 获取数据
     *
     * @return 数据转换后的字节数组
     */
    public abstract byte[] getDataBytes();

    /**
     * @return the mAction
     */
    public String getmAction() {
        return mAction;
    }

    /**
     * @param mAction the mAction to set
     */
    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

}
