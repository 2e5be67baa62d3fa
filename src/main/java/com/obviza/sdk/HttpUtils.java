/*
 * Sends one form-encoded POST and passes the outcome to a callback. Parameters are URL-encoded in
 * UTF-8 and joined with &. The response body is read in full only for HTTP 200, and any other code
 * or an IOException goes to onCheckFailed. The connection is released in finally on every path.
 */
package com.obviza.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking form POST for the report calls; run it off the main thread. The callback runs once.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;

    public static void makeRequest(String url, HashMap<String, String> params, IResponseCallBack callBack) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts a separator before every pair except the first, in HashMap iteration order,
                // which is not fixed. For example, a=1 and b="x y" give "a=1&b=x+y" or
                // "b=x+y&a=1".
                if (body.length() > 0) body.append('&');
                // A null value is sent as an empty one, e.g. "key=".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Both timeouts are 15 seconds. A timeout surfaces as an IOException and so ends in
            // onCheckFailed.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the stream, so the whole body is written before
            // getResponseCode reads the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Any answer other than 200, including other 2xx codes, counts as a failure, and its
            // body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                callBack.onCheckFailed("HTTP " + code);
                return;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    result.write(buffer, 0, read);
                }
            }
            // The body is decoded as UTF-8 regardless of any charset the response declares.
            callBack.onCheckSuccess(result.toString("UTF-8"));
        } catch (IOException e) {
            callBack.onCheckFailed(e.toString());
        } finally {
            // Also runs after the early return for a non-200 code.
            if (connection != null) connection.disconnect();
        }
    }
}
