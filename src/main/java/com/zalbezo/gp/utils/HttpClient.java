/*
 * post, get and ping each build a request and hand it to send. send creates the okhttp call,
 * enqueues it and posts every outcome to the main looper through a Handler, so callers never run
 * on okhttp's threads. A 2xx answer reaches onResponse with the body and status. A non-2xx status,
 * a network failure or a failed body read each reach onError. post and get share one client with a
 * 15 s connect and 20 s read timeout; ping uses a copy of it with 5 s for both.
 */
package com.zalbezo.gp.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP calls on okhttp: form POST, GET and a reachability ping. Requests run on
 * okhttp's threads; callbacks come back on the main thread.
 */
public class HttpClient {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    /**
     * newBuilder keeps the first client's connection pool and dispatcher and changes only the
     * timeouts.
     */
    private static final OkHttpClient pingClient = client.newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    /** Posts the map as a form; a field whose value is null is left out. */
    public static void post(String url, Map<String, String> form, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() != null) body.add(e.getKey(), e.getValue());
        }
        send(client, new Request.Builder().url(url).post(body.build()), callback);
    }

    public static void get(String url, HttpCallback callback) {
        // No method is set, so the builder's default GET is sent; ping relies on the same default.
        send(client, new Request.Builder().url(url), callback);
    }

    /** Succeeds when the address answers 2xx within a few seconds. */
    public static void ping(String url, HttpCallback callback) {
        send(pingClient, new Request.Builder().url(url), callback);
    }

    private static void send(OkHttpClient http, Request.Builder request, final HttpCallback callback) {
        // A new Handler bound to the main looper is made per request; every callback below goes
        // through it.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Call call;
        try {
            call = http.newCall(request.build());
        } catch (final IllegalArgumentException e) { // malformed url
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // No call exists at this point, so onError gets a null Call and the code -1.
                    callback.onError(null, e, -1);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 marks that no HTTP answer arrived at all, as on a connection failure
                        // or a timeout.
                        callback.onError(c, e, -1);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, Response response) {
                final int code = response.code();
                try {
                    // The body is read here on okhttp's thread. Only the resulting string crosses
                    // to the main thread, because the response is closed before the posted
                    // runnable runs.
                    final String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, code);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A non-2xx answer becomes an error that carries its status; a 404
                                // gives IOException("HTTP 404") with errorCode 404, and the body
                                // that was read is dropped.
                                callback.onError(c, new IOException("HTTP " + code), code);
                            }
                        });
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failure while reading the body keeps the status code that had
                            // already been received.
                            callback.onError(c, e, code);
                        }
                    });
                } finally {
                    // Closing in finally releases the response on every path, including the read
                    // failure.
                    response.close();
                }
            }
        });
    }
}
