/* Stand-in for the sign-in SDK's custom view listener (see com.umeng.umverify.UMVerifyHelper). */
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
