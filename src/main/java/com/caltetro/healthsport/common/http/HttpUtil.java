package com.caltetro.healthsport.common.http;

import com.caltetro.healthsport.application.HdxmApplication;
import com.caltetro.healthsport.common.util.HttpUtilsHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP helpers. postParams blocks, so it is called from a worker thread; the *login helpers
 * add the signed-in user's token and uid.
 */
public class HttpUtil {

    /**
     * Posts params form-encoded and returns the body, or null when the server answers with an
     * error status.
     */
    public static String postParams(String url, Map<String, String> params) throws IOException {
        // Keys and values are URL-encoded as UTF-8 in the map's order. A null value is sent as
        // "key=", so {a=1, b=null} gives "a=1&b=".
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) {
                body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        // The bytes are made first so the fixed length matches the body exactly. That length must
        // be set before getOutputStream.
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A ten-second timeout on connect and on read reaches the caller as an IOException.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            // Any status other than 200, including other 2xx codes, returns null instead of
            // throwing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return result.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs on every path, including the null return and thrown exceptions.
            conn.disconnect();
        }
    }

    /**
     * Appends token and uid of the signed-in user, e.g. ".../auth/exam/process?token=t&uid=u";
     * callers append further parameters with "&".
     */
    public static String formatLoginUrl(String url) {
        // Without a user both values are empty, so the URL still ends in token=&uid=.
        String token = HdxmApplication.userModel == null ? "" : HdxmApplication.userModel.token;
        String uid = HdxmApplication.userModel == null ? "" : HdxmApplication.userModel.uid;
        // For example, "a?x=1" gives "a?x=1&token=t&uid=u", and "a" gives "a?token=t&uid=u".
        String separator = url.indexOf('?') < 0 ? "?" : "&";
        return url + separator + "token=" + encode(token) + "&uid=" + encode(uid);
    }

    /** GET with the user's token and uid; the callback runs on the main thread. */
    public static void getlogin(String url, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = HttpUtilsHelper.get();
        httpUtils.send(HttpRequest.HttpMethod.GET, formatLoginUrl(url), callBack);
    }

    /** POST of params plus the user's token and uid; the callback runs on the main thread. */
    public static void postlogin(RequestParams params, String url, RequestCallBack<String> callBack) {
        // The caller's params are changed in place. Without a user they are sent as given.
        if (HdxmApplication.userModel != null) {
            params.addBodyParameter("token", HdxmApplication.userModel.token);
            params.addBodyParameter("uid", HdxmApplication.userModel.uid);
        }
        HttpUtils httpUtils = HttpUtilsHelper.get();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }
}
