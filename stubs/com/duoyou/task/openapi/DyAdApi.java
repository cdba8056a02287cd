/*
 * Stand-in for the Duoyou task-wall SDK (com.duoyou.task), which no registry serves: a plain
 * stand-in. The wall is the network's own web page, so opening it does nothing here.
 */
package com.duoyou.task.openapi;

import android.content.Context;

public class DyAdApi {
    private static final DyAdApi api = new DyAdApi();

    public static DyAdApi getDyAdApi() {
        return api;
    }

    /** Would open the trial-play wall for this user. */
    public void jumpAdList(Context context, String userId, int type) {
    }
}
