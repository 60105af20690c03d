/*
 * Wraps HTTP GET and form POST requests and turns response bodies into strings or byte arrays. The
 * request methods return the raw body stream only on status 200 and return null otherwise. The
 * conversion helpers read a stream to its end and then close it, so a stream from a request method
 * should go to one of them or be closed by the caller. InputStream2String chains a GET with the
 * string conversion.
 */
package org.belvaren.PayManager.Util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用于获取网络数据
 *
 */
public class GetInternetData_mo9 {
    /**
     * 用GET方法请求，响应码为200时返回输入流，否则返回null
     */
    public static InputStream getInputStream(String path) throws IOException {
        InputStream is = null;
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 设置连接的请求方式是get(默认就是get)
        conn.setRequestMethod("GET");
        conn.setDefaultUseCaches(true);
        // Connecting and reading each wait up to 30 seconds before a timeout exception.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoInput(true);
        int length = conn.getContentLength();
        String encoding = conn.getContentType();
        // getResponseCode sends the request; any status other than 200 disconnects and returns
        // null.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
        } else {
            conn.disconnect();
        }
        return is;
    }

    /**
     * 用POST方法传送信息
     *
     * @param encode         "gbk" "UTF-8"
     */
    public static InputStream getInputStreamByPost(String urlhttp,
                                                   List<BasicNameValuePair> nameValuePairs, String encode)
            throws Exception {
        // 获取当前的HttpPost对象
        HttpPost httpRequest = new HttpPost(urlhttp);
        // Pairs are URL-encoded in the given charset, so a value such as "a b" is sent as "a+b".
        httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, encode));
        // 获取HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        // 获取HttpResponse对象
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        // On success the client is not shut down, because the returned stream reads from its
        // connection.
        if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
            // 取得返回的数据
            return httpResponse.getEntity().getContent();
        }
        httpclient.getConnectionManager().shutdown();
        return null;
    }

    public static String convertStreamToString(InputStream is)
            throws IOException {
        String movieDataRead = "";
        // A null stream, as from a failed request, yields the empty string.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    Log.d("========html========", line);
                    // readLine drops each line terminator and "\n" is appended instead, so
                    // "a\r\nb" becomes "a\nb\n".
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }
            movieDataRead = sb.toString();
        }
        return movieDataRead;
    }

    /**
     * A non-200 response makes getInputStream return null, so this returns an empty string.
     */
    public static String InputStream2String(String path) throws IOException {
        InputStream is = getInputStream(path);
        return convertStreamToString(is);
    }

    public static byte[] InputStream2byte(InputStream is) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Copies in 1024-byte chunks until read returns -1.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
}
