/* Stand-in for BaseOkHttp's JsonResponseListener (see com.kongzue.baseokhttp.HttpRequest). */
package com.kongzue.baseokhttp.listener;

import com.kongzue.baseokhttp.util.JsonMap;

public abstract class JsonResponseListener {
    public abstract void onResponse(JsonMap main, Exception error);
}
