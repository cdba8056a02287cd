/*
 * Robolectric tests of the withdrawal screen TixianActivity against AppTest's backend. Choosing an
 * amount and submitting lowers the shown balance and adds a row to the history that the header
 * opens. Submitting with no amount is stopped before any request, and submitting while the cache
 * flag need_login is yes opens Login instead. The amount grid and the history must both fill when
 * their answers arrive together, and a failed refresh must keep the rows already shown.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.Login;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.CacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

    private TixianActivity openWithdrawal() {
        TixianActivity activity = Robolectric.buildActivity(TixianActivity.class).setup().get();
        settle();
        return activity;
    }

    private TixianActivity withdrawFive() {
        TixianActivity activity = openWithdrawal();
        ((GridView) activity.findViewById(R.id.money_list)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_tixian).performClick();
        settle();
        return activity;
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheHistory() {
        TixianActivity activity = openWithdrawal();
        TextView balance = activity.findViewById(R.id.money_hb);
        assertEquals("12.50", balance.getText().toString());
        GridView amounts = activity.findViewById(R.id.money_list);
        amounts.performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_tixian).performClick();
        settle();
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("7.5", balance.getText().toString());

        activity.findViewById(R.id.header_right_text).performClick();
        settle();
        ListView history = activity.findViewById(R.id.listview);
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(screen(history).contains("-5.00"));
    }

    @Test
    public void amountMustBeChosen() {
        TixianActivity activity = openWithdrawal();
        activity.findViewById(R.id.btn_tixian).performClick();
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
        // Both checks run without settle: the prompt comes straight from the click, and no
        // submittixian request goes out.
        assertEquals(0, backend.calls("User/submittixian"));
    }

    @Test
    public void withdrawalBeforeSignInOpensLogin() {
        TixianActivity activity = openWithdrawal();
        // The flag goes into the cache after the screen is built, so it takes effect when the
        // button is pressed.
        CacheManager.get(activity).put("need_login", "yes");
        activity.findViewById(R.id.btn_tixian).performClick();
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountsAndHistoryArrivingTogetherAreBothShown() {
        withdrawFive();
        // This screen is built without setup and not settled, so history is opened while the
        // screen's own loads may still be pending; awaitRequests then lets both answers come in
        // before the checks.
        TixianActivity activity = Robolectric.buildActivity(TixianActivity.class).create().start().resume().get();
        activity.findViewById(R.id.header_right_text).performClick();
        awaitRequests();
        settle();
        assertEquals(4, ((GridView) activity.findViewById(R.id.money_list)).getAdapter().getCount());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void failedHistoryRefreshKeepsTheShownRecords() {
        TixianActivity activity = withdrawFive();
        activity.findViewById(R.id.header_right_text).performClick();
        settle();
        // The refresh below is sent to the backend's down/ path, which this test expects to fail;
        // the one row from withdrawFive must survive it.
        activity.baseUrl = backend.baseUrl() + "down/";
        pull(activity.findViewById(R.id.custom_view), true);
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
