/* Stand-in for xUtils 2 (not served by any registry), written for this project: HttpUtils. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests with HttpURLConnection on a background thread and delivers the outcome to the
 * callback on the main thread. The body is read as UTF-8 text.
 */
public class HttpUtils {
    /**
     * The pool here has no size limit and its threads are daemons, unlike xUtils, whose HttpUtils
     * runs requests on a pool of fixed size.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    /** connTimeout (ms) is used both to connect and to read. */
    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    /** Accepted for compatibility; this class keeps no response cache. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    /**
     * Both send overloads return nothing here, while xUtils returns an HttpHandler for the
     * request, so a request started through this class cannot be cancelled.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Query-string parameters go into the URL. Body parameters are sent form-encoded with POST;
     * with GET they are added to the URL, since a GET carries no body.
     */
    public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        String query = params == null ? "" : params.getQueryString();
        String body = params == null ? "" : params.getBodyString();
        if (method == HttpRequest.HttpMethod.GET) {
            query = join(query, body);
            body = "";
        }
        final String fullUrl = appendQuery(url, query);
        final String requestBody = body;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<T> info = execute(method, fullUrl, requestBody);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> ResponseInfo<T> execute(HttpRequest.HttpMethod method, String url, String body)
            throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                String message = conn.getResponseMessage();
                throw new HttpException(code, message != null ? message : String.valueOf(code));
            }
            return new ResponseInfo<T>(code, (T) readBody(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String join(String a, String b) {
        if (a.isEmpty()) {
            return b;
        }
        return b.isEmpty() ? a : a + "&" + b;
    }

    private static String appendQuery(String url, String query) {
        if (query.isEmpty()) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
    }
}
