/*
 * Stand-in for BaseOkHttp (com.kongzue.baseokhttp), which no registry serves: the members that the
 * app calls, doing the work over real OkHttp 3.
 */
package com.kongzue.baseokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@code build(context, url)} starts a request, {@code addHeaders} adds a header,
 * {@code addParameter} a form field, and {@code doPost} posts. The JSON listener is answered on the main
 * thread with the body decoded into a JsonMap, or with an empty JsonMap and the error.
 */
public class HttpRequest {
    public static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private JsonResponseListener listener;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest build(Context context, String url) {
        return new HttpRequest(url);
    }

    public HttpRequest addHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest setJsonResponseListener(JsonResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public void doPost() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        for (Map.Entry<String, String> e : headers.entrySet()) request.header(e.getKey(), e.getValue());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(new JsonMap(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    answer(JsonMap.parse(response.body().string()), null);
                } catch (Exception e) {
                    answer(new JsonMap(), e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void answer(final JsonMap map, final Exception error) {
        if (listener != null) main.post(() -> listener.onResponse(map, error));
    }
}
