/*
 * Handles the server's reply to an order request for BuyFlower. It first clears requestState and
 * the progress dialog, then stops on an exception or empty reply. A successful reply stores
 * orderid in BuyFlower.orderId, which pollOrderStatus waits for. When payment is needed and type
 * is "wechat", it builds a PayReq from the reply and hands it to the app's WeChat API; a failed
 * reply shows the server's message.
 */
package com.ixvenor.wzb.my;

import android.util.Log;
import android.widget.Toast;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.util2.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

class PayCallback extends JsonResponseListener {
    final BuyFlower buyFlower;

    PayCallback(BuyFlower buyFlower) {
        this.buyFlower = buyFlower;
    }

    @Override
    public void onResponse(JsonMap reply, Exception e) {
        // Cleared before any check, so it is reset on every reply, including errors.
        this.buyFlower.requestState = 0;
        if (!(this.buyFlower.hud == null || !this.buyFlower.hud.isShowing())) {
            this.buyFlower.hud.dismiss();
        }
        if (e != null || reply.isEmpty()) {
            Log.e("----", "error:" + (e != null ? e.getMessage() : null));
            return;
        }
        if (reply.getString("success").equals("yes")) {
            String need_pay = reply.getString("need_pay");
            // Stored whether or not payment is needed, so polling can then query this order.
            this.buyFlower.orderId = reply.getString("orderid");
            if (need_pay.equals("yes")) {
                if (this.buyFlower.type.equals("wechat")) {
                    // All request fields but appId and packageValue come from the reply keys
                    // partnerid, prepayid, noncestr, timestamp and sign; packageValue is the fixed
                    // "Sign=WXPay".
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.partnerId = reply.getString("partnerid");
                    req.prepayId = reply.getString("prepayid");
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = reply.getString("noncestr");
                    req.timeStamp = reply.getString("timestamp");
                    req.sign = reply.getString("sign");
                    MspApp.getInstance().getWxApi().sendReq(req);
                } else if (this.buyFlower.type.equals("alipay")) {
                    reply.getString("sign_info");
                }
            }
        } else {
            // When success is not "yes", the server's "str" message is shown as a long toast on
            // the UI thread.
            final String errorMessage = reply.getString("str");
            this.buyFlower.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showCentered(PayCallback.this.buyFlower, errorMessage, Toast.LENGTH_LONG);
                }
            });
        }
    }
}
