// A small replacement for OkGo's request base class (com.lzy.okgo), written from the app's callers.
// It holds what GET and POST share: url, headers, tag, converter, and execute().
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) {
            for (String name : headers.names()) {
                this.headers.put(name, headers.get(name));
            }
        }
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** The converter used when the request is run by an upload task (execute uses the callback). */
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return self();
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** The request body; null for a request without one. */
    protected abstract okhttp3.RequestBody createRequestBody() throws IOException;

    protected abstract String method();

    /** Builds the OkHttp request. Throws for a bad url or header. */
    public okhttp3.Request createOkRequest() throws IOException {
        Headers.Builder hb = new Headers.Builder();
        for (String name : headers.names()) {
            String value = headers.get(name);
            if (value != null) {
                hb.addUnsafeNonAscii(name, value);
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(url)
                .headers(hb.build())
                .method(method(), createRequestBody());
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /**
     * Sends the request on OkHttp's threads. callback.convertResponse runs there; onSuccess or
     * onError runs on the main thread. A network failure, a non-2xx status, or an exception from
     * convertResponse ends in onError with a Response carrying the exception.
     */
    public void execute(final Callback<T> callback) {
        final okhttp3.Request request;
        try {
            request = createOkRequest();
        } catch (Throwable e) {
            deliverError(callback, Response.<T>error(e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        deliverError(callback, Response.<T>error(new IOException("HTTP " + raw.code() + " " + raw.message())));
                        return;
                    }
                    T body = callback.convertResponse(raw);
                    final Response<T> response = Response.success(body);
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (Throwable e) {
                    deliverError(callback, Response.<T>error(e));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private static <T> void deliverError(final Callback<T> callback, final Response<T> response) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
            }
        });
    }

    /** Always posts, even from the main thread, so no callback runs inside execute(). */
    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
