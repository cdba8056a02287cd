/*
 * Exercises the VIP and rose purchase screens against the test backend. orderMonth opens BuyVip,
 * picks the one-month plan and requests an order. Tests then take one of three paths from there:
 * let the order polls run with the order unpaid, mark the order paid and deliver a pay response
 * through WXPayEntryActivity, or destroy the screen and check that polling stops. Other tests
 * cover the rose shop's pack grid, empty JSON replies and leftover scheduled work after BuyFlower
 * is destroyed.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.RefreshEvent;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BuyVipTest extends AppTest {

    /**
     * Returns the still-live controller so callers can drive the lifecycle later. It asserts
     * exactly one order/getnew call, so it must be the first order placed in a test.
     */
    private ActivityController<BuyVip> orderMonth() {
        ActivityController<BuyVip> screen = Robolectric.buildActivity(BuyVip.class).setup();
        BuyVip activity = screen.get();
        settle();
        assertTrue(((TextView) activity.findViewById(R.id.vipContent)).getText().toString().contains("1个月 ￥30"));
        activity.findViewById(R.id.vip_month).performClick();
        activity.findViewById(R.id.btn_pay_wechat).performClick();
        settle();
        assertEquals(1, backend.calls("order/getnew"));
        return screen;
    }

    /**
     * Advances the main looper clock by the given seconds, firing delayed posts such as order
     * polls, then settles the requests they started.
     */
    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void unpaidOrderLeavesVipOff() {
        orderMonth();
        // Two advances totalling six seconds. At least two getinfo polls must have run, and the
        // unpaid order must leave isVip at 0.
        wait(4);
        wait(2);
        assertTrue(backend.calls("order/getinfo") >= 2);
        assertEquals(0, UserBean.instance.getIsVip());
    }

    @Test
    public void paidOrderReportedByWeChatTurnsVipOn() {
        orderMonth();
        // The order is marked paid on the backend before the pay result arrives, so whatever
        // onResp triggers finds it paid.
        backend.markPaid(backend.lastOrderId());
        WXPayEntryActivity payResult = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The PayResp fields are left at their defaults.
        payResult.onResp(new PayResp());
        settle();
        assertEquals(1, UserBean.instance.getIsVip());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roseShopShowsItsPacks() {
        BuyFlower activity = Robolectric.buildActivity(BuyFlower.class).setup().get();
        settle();
        GridView packs = activity.findViewById(R.id.money_list);
        // The backend's reply yields three packs in the grid.
        assertEquals(3, packs.getAdapter().getCount());
        activity.findViewById(R.id.btn_pay_wechat).performClick();
        assertEquals("红娘入驻中，暂不开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRepliesLeaveTheVipScreenUp() {
        // An empty object for the VIP info; the screen must still accept pay taps afterwards.
        backend.replyNext("Order/getvipinfo", "{}");
        BuyVip activity = Robolectric.buildActivity(BuyVip.class).setup().get();
        settle();
        backend.replyNext("order/getnew", "{}");
        activity.findViewById(R.id.btn_pay_wechat).performClick();
        settle();
        activity.findViewById(R.id.btn_pay_wechat).performClick();
        settle();
        // Both taps reach order/getnew, so an empty first order reply does not block a second try.
        assertEquals(2, backend.calls("order/getnew"));
    }

    @Test
    public void leavingThePurchaseScreensEndsTheirPolling() {
        ActivityController<BuyFlower> roses = Robolectric.buildActivity(BuyFlower.class).setup();
        settle();
        // The RefreshEvent is posted while the rose screen is alive, before teardown.
        EventBus.getDefault().post(RefreshEvent.create("success"));
        roses.pause().stop().destroy();
        settle();
        // After BuyFlower is destroyed, nothing may remain scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // BuyVip is destroyed mid-poll. The getinfo count is taken, five seconds of looper time
        // pass, and no new polls may appear.
        orderMonth().pause().stop().destroy();
        int polls = backend.calls("order/getinfo");
        wait(5);
        assertEquals(polls, backend.calls("order/getinfo"));
    }
}
