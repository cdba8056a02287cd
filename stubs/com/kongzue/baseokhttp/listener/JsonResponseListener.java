/* Stand-in for BaseOkHttp's JsonResponseListener (see com.kongzue.baseokhttp.c). */
package com.kongzue.baseokhttp.listener;

import com.kongzue.baseokhttp.a.k;
import com.kongzue.baseokhttp.util.JsonMap;

/** The same listener as {@link k}, answered through {@code onResponse}. */
public abstract class JsonResponseListener extends k {
    public abstract void onResponse(JsonMap main, Exception error);

    @Override
    public void a(JsonMap main, Exception error) {
        onResponse(main, error);
    }
}
