/* Stand-in for the sign-in SDK's page click listener (see com.umeng.umverify.UMVerifyHelper). */
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
