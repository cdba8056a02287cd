/*
 * Receives WeChat's callback intents and passes them to the app's IWXAPI, which calls back onResp.
 * A successful payment posts a "success" RefreshEvent on the default EventBus, and every response
 * then finishes the activity.
 */
package com.ixvenor.wzb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.api.RefreshEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/** Receives WeChat's payment result and tells the buying screen of a payment made. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MspApp.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a new intent reaches an existing instance.
        setIntent(intent);
        MspApp.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses with ERR_OK post the event. Cancelled or failed payments, and other
        // response types, just finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(RefreshEvent.create("success"));
        }
        finish();
    }
}
