/* Stand-in for BaseOkHttp's JsonResponseListener under its short name (see com.kongzue.baseokhttp.c). */
package com.kongzue.baseokhttp.a;

import com.kongzue.baseokhttp.util.JsonMap;

public abstract class k {
    public abstract void a(JsonMap main, Exception error);
}
