/* Stand-in for OkHttpUtils' RequestCall (see com.zhy.http.okhttp.a_2). */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.a_2;
import com.zhy.http.okhttp.b.d;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the request; {@code c(callback)} answers on the main thread with the body as a String. */
public class RequestCall {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void c(final d callback) {
        a_2.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.a(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final String body = response.body().string();
                    main.post(() -> callback.aF(body));
                } catch (IOException e) {
                    main.post(() -> callback.a(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
