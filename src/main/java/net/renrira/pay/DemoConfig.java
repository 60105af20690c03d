/*
 * Static settings for a payment gateway: placeholder merchant code and secret security code, the
 * address for asynchronous result callbacks, and the pay and query request endpoints.
 */
package net.renrira.pay;

public class DemoConfig {
    // 公司商户号(按接入说明填写)
    public final static String merchant_code = "YOUR_MERCHANT_CODE";

    // 商户的安全码，必须保密(按接入说明填写)
    public final static String merchant_security_code = "YOUR_MERCHANT_SECURITY_CODE";

    // 支付结果异步回调地址
    public final static String notify_url = "http://mpay.360.cn/noReturn/notify";

    /**
     * Ends with "?" so request parameters can be appended directly.
     */
    public final static String pay_request_url = "https://mpay.360.cn/gateway/do?";

    public final static String query_request_url = "http://query.mpay.360.cn/trans/get?";
}
