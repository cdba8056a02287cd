/* Stand-in for OkHttpUtils' callback under its other name (see com.zhy.http.okhttp.a_2). */
package com.zhy.http.okhttp.b;

/** The same callback as {@link d}, answered through {@code aX}. */
public abstract class b extends d {
    public abstract void aX(Object response);

    @Override
    public void aF(Object response) {
        aX(response);
    }
}
