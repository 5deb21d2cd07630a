/*
 * Replacement for the SDK's HTTP client: each POST runs on a background thread over
 * HttpURLConnection, and its listener is called on the main thread with the body, or with the
 * error (an answer outside 2xx is an error).
 */
package com.misarel.hei.android.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequest {
    private static final String TAG = "[HttpRequest] ";
    private static final AtomicInteger inFlight = new AtomicInteger();

    /** Form POST: the header's pairs go as request headers, the params as the form body. */
    public static void POST(Context context, String url, Parameter header, Parameter params, ResponseListener listener) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            listener.onResponse(null, e);
            return;
        }
        send(url, header, body.toString(), "application/x-www-form-urlencoded", listener);
    }

    /** POST of a raw text body. */
    public static void StringPOST(Context context, String url, String body, ResponseListener listener) {
        send(url, null, body, "text/plain; charset=utf-8", listener);
    }

    /** Runs work off the main thread; inFlight() counts it until its answer is posted. */
    public static void background(final Runnable work) {
        inFlight.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            }
        }, "HttpRequest").start();
    }

    public static int inFlight() {
        return inFlight.get();
    }

    public static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(final String url, final Parameter header, final String body, final String contentType,
                             final ResponseListener listener) {
        background(new Runnable() {
            @Override
            public void run() {
                String response = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    if (header != null) {
                        for (Map.Entry<String, String> e : header.getParams().entrySet()) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status);
                    }
                    response = new String(readAll(conn.getInputStream()), "UTF-8");
                } catch (Exception e) {
                    HeLog.e(TAG, url + " 请求失败", e);
                    error = e;
                }
                final String finalResponse = response;
                final Exception finalError = error;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(finalResponse, finalError);
                    }
                });
            }
        });
    }
}
