/* Stand-in for OkHttpUtils' StringCallback (see com.zhy.http.okhttp.OkHttpUtils). */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** {@code onResponse} gets the reply body; {@code onError} gets a failure. */
public abstract class StringCallback {
    public abstract void onResponse(String response);

    public void onError(Call call, Exception e) {
    }
}
