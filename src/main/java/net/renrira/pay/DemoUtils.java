package net.renrira.pay;

import android.util.Log;

import com.mokredit.payment.Md5Encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.belvaren.PayManager.Util.GetInternetData_mo9;

public class DemoUtils {
    /**
     * The gateway's address: DemoConfig.pay_request_url, or the setting net.renrira.pay.pay_request_url
     * where it is given (the stand-in gateway on this machine sets it).
     */
    public static String payRequestUrl() {
        return System.getProperty("net.renrira.pay.pay_request_url", DemoConfig.pay_request_url);
    }

    /** MD5 signature of the parameters in key order, with the merchant's security code. */
    public static String buildMysign(Map<String, String> params) {
        return Md5Encrypt.sign(params, DemoConfig.merchant_security_code);
    }

    /** The gateway's URL with the parameters as its query. */
    public static String getPayUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(payRequestUrl());
        try {
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '?') {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Sends the order to the gateway; its JSON reply, or "" when it can't be reached. */
    public static String payRequest(Map<String, String> params) {
        try {
            return GetInternetData_mo9.InputStream2String(getPayUrl(params));
        } catch (Exception e) {
            Log.e("DemoUtils", e.toString());
            return "";
        }
    }
}
