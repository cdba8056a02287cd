/*
 * Stand-in for OkHttpUtils (com.zhy.http.okhttp), which no registry serves: the members that the
 * app calls, under the names it calls them, doing the work over real OkHttp 3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.a.g;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** OkHttpUtils: {@code LS()} starts a form post, {@code LM().aH(tag)} cancels a tag's calls. */
public class a_2 {
    public static final OkHttpClient client = new OkHttpClient();
    private static final a_2 instance = new a_2();

    public static a_2 LM() {
        return instance;
    }

    public static g LS() {
        return new g();
    }

    public void aH(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
