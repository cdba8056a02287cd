/* Stand-in for OkHttpUtils' RequestCall (see com.zhy.http.okhttp.OkHttpUtils). */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the request; {@code execute(callback)} answers on the main thread with the body as a String. */
public class RequestCall {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike OkHttpUtils, there are no onBefore, onAfter or progress calls; only onResponse or
     * onError is posted to the main thread.
     */
    public void execute(final StringCallback callback) {
        OkHttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final String body = response.body().string();
                    main.post(() -> callback.onResponse(body));
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
