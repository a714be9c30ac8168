/*
 * Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback.StringCallback): no
 * registry serves okhttputils. OkHttpUtils calls it on the main thread with the response body,
 * or with the failure (a network error, or an HTTP status that is not 2xx).
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
