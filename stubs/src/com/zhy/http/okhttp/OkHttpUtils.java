/*
 * Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils), the OkHttp 2 era request builder:
 * no registry serves it. It hands each request on to the served OkHttp 2.7.5 through one shared
 * client, asynchronously, and calls the StringCallback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each static factory returns a fresh builder whose build() wraps one OkHttp Request in a
 * RequestCall, and nothing is sent until execute() is called on it. The body is read in full
 * before the status is checked, so a non-2xx reply reaches onError as an IOException such as "HTTP
 * 404 Not Found", and that body is dropped. The main-thread Handler is made lazily, under the
 * class lock, on the first delivery.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    /** A form post; the params go out url-encoded. */
    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    /** A post whose body is the given text, of the given media type (plain text if none). */
    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType = TEXT_PLAIN;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            RequestBody body = RequestBody.create(mediaType, content == null ? "" : content);
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request req, IOException e) {
                    deliverError(callback, req, e);
                }

                @Override
                public void onResponse(Response response) {
                    final String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        deliverError(callback, request, e);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(callback, request,
                                new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Request request,
                                         final Exception e) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e);
                }
            });
        }
    }
}
