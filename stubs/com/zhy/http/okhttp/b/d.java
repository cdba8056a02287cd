/* Stand-in for OkHttpUtils' StringCallback (see com.zhy.http.okhttp.a_2). */
package com.zhy.http.okhttp.b;

import okhttp3.Call;

/** {@code aF} gets the reply body (a String); {@code a} gets a failure. */
public abstract class d {
    public abstract void aF(Object response);

    public void a(Call call, Exception e) {
    }
}
