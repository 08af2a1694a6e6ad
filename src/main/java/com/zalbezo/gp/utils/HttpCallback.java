package com.zalbezo.gp.utils;

import okhttp3.Call;

/**
 * Result of one HttpClient request, delivered on the main thread. The int is the HTTP status code
 * of the answer (-1 when no answer came).
 */
public interface HttpCallback {
    void onResponse(String response, int id);

    void onError(Call call, Exception exception, int errorCode);
}
