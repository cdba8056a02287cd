/*
 * Hosts the one-tap phone sign-in. onCreate registers for EventBus events, builds the auth page
 * around a UMVerifyHelper and requests a login token with a 5000 ms timeout. On success the result
 * is cached under "token", UserApi.login runs and the screen closes. An ActionEvent of type
 * "cancle" also closes it.
 */
package com.ixvenor.wzb;

import android.os.Bundle;
import android.util.Log;

import com.ixvenor.wzb.api.ActionEvent;
import com.ixvenor.wzb.api.UserApi;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util.auth.AuthPageController;
import com.ixvenor.wzb.util.auth.BaseAuthPage;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in by phone number: hosts the one-tap sign-in page and asks it for a token, which
 * member_login then carries. Closes when the page is cancelled.
 */
public class Login extends ConnectionManager {
    private AuthPageController authPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so cancel events reach only a live
        // screen.
        EventBus.getDefault().register(this);
        UMVerifyHelper verifyHelper = UMVerifyHelper.getInstance(this, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                mcache.put("token", result);
                UserApi.login(Login.this);
                finish();
            }

            @Override
            public void onTokenFailed(String result) {
                // A failed token is only logged, and the screen stays open.
                Log.e("Login", result);
            }
        });
        authPage = BaseAuthPage.create(this, verifyHelper);
        authPage.configAuthPage();
        verifyHelper.getLoginToken(this, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        authPage.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        if ("cancle".equals(event.type)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        authPage.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
