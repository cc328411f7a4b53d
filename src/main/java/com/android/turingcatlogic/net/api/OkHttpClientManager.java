/*
 * Sends GET and POST requests through one shared OkHttp client and hands each result to a
 * ResultCallback on the main thread. Every public entry point builds a Request and ends in
 * deliver, which enqueues the call. OkHttp then runs its callback off the main thread, where the
 * body is read, the status checked and the text parsed. sendSuccess or sendError posts the outcome
 * through the main-looper Handler. The parse target is the callback's mType, captured when the
 * callback subclass is constructed, and a null callback still sends the request but drops the
 * result.
 */
package com.android.turingcatlogic.net.api;

import Communication.log.Logger;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 异步 HTTP 请求（OkHttp 2）。结果在主线程交给 ResultCallback：T 为 String 时是响应体原文，
 * 否则把响应体 JSON 按 T 的字段解析（Gson）。网络错误、非 2xx 与解析失败都走 onError。
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * volatile so the double-checked getInstance hands other threads a fully built manager.
     */
    private static volatile OkHttpClientManager instance;

    private final OkHttpClient client;
    private final Handler delivery;
    private final Gson gson = new Gson();
    private final PostDelegate postDelegate = new PostDelegate();

    private OkHttpClientManager() {
        client = new OkHttpClient();
        // These timeouts apply to every request, since all calls share this one client: 10 s to
        // connect and 15 s per read.
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        // Bound to the main looper so callbacks run on the UI thread whichever OkHttp thread
        // finished the call.
        delivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getAsyn(url, callback, null, null);
    }

    public static void getAsyn(String url, ResultCallback callback, String tag) {
        getAsyn(url, callback, null, tag);
    }

    public static void getAsyn(String url, ResultCallback callback, Map<String, String> headers, String tag) {
        // The shorter overloads pass a null tag; header() replaces any earlier value with the same
        // name.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        getInstance().deliver(builder.build(), callback);
    }

    /** 以表单提交 params。 */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback callback, String tag) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field rather than skipped, so the key always
                // appears in the form.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        getInstance().post(url, form.build(), callback, tag);
    }

    /** 以 JSON 文本提交 body。 */
    public static void postAsyn(String url, String body, ResultCallback callback, String tag) {
        // Goes through PostDelegate, which wraps the text in a request body of the given media
        // type and then uses the same post as the form variant.
        getInstance().getPostDelegate().postAsynWithMediaType(url, body, MEDIA_TYPE_JSON, callback, tag);
    }

    public PostDelegate getPostDelegate() {
        return postDelegate;
    }

    /**
     * Non-static so it can call the enclosing manager's private post.
     */
    public class PostDelegate {
        public void postAsynWithMediaType(String url, String body, MediaType type, ResultCallback callback, String tag) {
            post(url, RequestBody.create(type, body), callback, tag);
        }
    }

    private void post(String url, RequestBody body, ResultCallback callback, String tag) {
        deliver(new Request.Builder().url(url).post(body).tag(tag).build(), callback);
    }

    private void deliver(final Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() loads the whole body into memory and is read before the status check,
                // so error responses are consumed too.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException carrying the code and URL, such as
                    // "HTTP 404 " followed by the request URL, instead of a success with an error
                    // body.
                    sendError(request, new IOException("HTTP " + response.code() + " " + request.urlString()), callback);
                    return;
                }
                Object result;
                try {
                    // A null callback and a String callback (including one created from the raw
                    // type) get the raw text; any other type is mapped by Gson onto mType.
                    result = callback == null || callback.mType == String.class
                            ? body : gson.fromJson(body, callback.mType);
                } catch (RuntimeException e) {
                    Logger.e(TAG, "parse " + request.urlString() + " failed: " + e.getMessage());
                    sendError(request, e, callback);
                    return;
                }
                sendSuccess(result, callback);
            }
        });
    }

    private void sendError(final Request request, final Exception e, final ResultCallback callback) {
        // Without a callback the error is dropped.
        if (callback == null) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final ResultCallback callback) {
        // Without a callback the result is dropped.
        if (callback == null) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    /**
     * 请求结果回调。T 取自子类声明的类型参数；原始类型的回调按 String 处理。
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Reads the type argument from the direct superclass, e.g. new
            // ResultCallback<UserBean>() {} gives UserBean; a subclass of the raw type is not
            // parameterized and falls back to String.
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            } else {
                mType = String.class;
            }
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
