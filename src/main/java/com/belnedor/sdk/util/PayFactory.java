/*
 * Defines constant string keys naming payment channels; the class has no state or methods.
 */
package com.belnedor.sdk.util;

public class PayFactory
{
    public static final String WXPAY = "wxpay";

    public static final String YKWXPAY = "youkuwxpay";

    public static final String YKALIPAY = "youkualipay";

    public static final String ALIPAY = "alipay";
}
