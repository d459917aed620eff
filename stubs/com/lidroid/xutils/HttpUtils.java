// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils (not served by a registry): requests over HttpURLConnection on
// a thread pool, the callback on the main thread. The query parameters go URL-encoded after the URL; a body entity is
// sent with POST and PUT (HttpURLConnection sends none with GET). A status of 300 or more fails with that status as
// the code; an I/O error is retried the configured number of times, then fails with code 0. Nothing is cached.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class HttpUtils {

    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private int retryCount = 3;
    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;

    public HttpUtils configRequestThreadPoolSize(int size) {
        executor.shutdown();
        executor = Executors.newFixedThreadPool(size);
        return this;
    }

    /** Responses are not cached here, so the expiry has no effect. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /** The result is the response body as UTF-8 text. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, null, callBack);
    }

    /** GETs url into the file target; the result is that file. The file is written anew: no resume, no rename. */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        return start(HttpRequest.HttpMethod.GET, url, params, new File(target), callBack);
    }

    private <T> HttpHandler<T> start(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                     final File target, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        handler.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!handler.isCancelled()) {
                            callBack.onStart();
                        }
                    }
                });
                for (int attempt = 0; ; attempt++) {
                    try {
                        final Object result = execute(method, url, params, target);
                        report(handler, callBack, new Runnable() {
                            @SuppressWarnings("unchecked")
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>((T) result));
                            }
                        });
                        return;
                    } catch (final HttpException e) {
                        fail(handler, callBack, e);
                        return;
                    } catch (IOException e) {
                        if (attempt >= retryCount || handler.isCancelled()) {
                            fail(handler, callBack, new HttpException(e));
                            return;
                        }
                    }
                }
            }
        }));
        return handler;
    }

    private Object execute(HttpRequest.HttpMethod method, String url, RequestParams params, File target)
            throws IOException, HttpException {
        StringBuilder fullUrl = new StringBuilder(url);
        if (params != null && params.getQueryStringParams() != null) {
            for (NameValuePair p : params.getQueryStringParams()) {
                fullUrl.append(fullUrl.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                if (params.getEntity() != null && (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT)) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    params.getEntity().writeTo(out);
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                // No progress reaches RequestCallBack.onLoading in this stub, unlike xUtils, which
                // reports upload and download progress through that callback while the request
                // runs.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static <T> void fail(HttpHandler<T> handler, final RequestCallBack<T> callBack, final HttpException e) {
        report(handler, callBack, new Runnable() {
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    /** Runs the result callback r on the main thread, or onCancelled there when the request was cancelled. */
    private static <T> void report(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (handler.isCancelled()) {
                    callBack.onCancelled();
                } else {
                    r.run();
                }
            }
        });
    }
}
