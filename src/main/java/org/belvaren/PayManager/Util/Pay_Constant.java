package org.belvaren.PayManager.Util;

import android.app.Activity;

/**
 * 第三方支付的商品信息，以及支付结果的记录。
 */
public class Pay_Constant {
    public static String Pay_ProductName;
    public static String Pay_ProductPrice;
    public static String Pay_ProductDescribe;
    public static String Pay_ProductId;
    public static String Pay_ChannelId;
    // 支付结果上报的签名密钥(按接入说明填写)
    public static String My_AlipayKey = "YOUR_ALIPAY_KEY";

    /**
     * 记录支付结果(1首次成功，0重复成功或失败，-1取消)并关闭支付界面。operatorId 是 StringMsg 记下的运营商，
     * GetGameCode 按它选择键。
     */
    public static void setResult(Activity activity, int operatorId, int code) {
        GetGameCode.getInstance(activity).setGameCode(code, Pay_ProductId);
        activity.finish();
    }
}
