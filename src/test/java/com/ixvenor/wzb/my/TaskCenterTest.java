/*
 * Checks TaskCenter's counters and the exchange of diamonds for roses in DiamondToFlowerActivity,
 * reached through the centre's duihuanMoney button. The exchange test steps the amount down and
 * then up, submits, and checks the toast and the new counts. Two more tests check that an
 * empty-object or empty reply still leaves a usable screen.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TaskCenterTest extends AppTest {

    /**
     * Returns the text of the TextView with the given id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeFromTheTaskCentreMovesDiamondsToFlowers() {
        TaskCenter centre = Robolectric.buildActivity(TaskCenter.class, new Intent()).setup().get();
        settle();
        assertEquals("1500", text(centre, R.id.item_diamond_num));
        assertEquals("560", text(centre, R.id.item_gongxian));
        centre.findViewById(R.id.duihuanMoney).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        DiamondToFlowerActivity exchange = Robolectric.buildActivity(DiamondToFlowerActivity.class, next).setup().get();
        settle();
        assertEquals("1500", text(exchange, R.id.num_diamond));

        // Stepping down from the starting amount is refused with the minimum-100 toast, so the
        // amount starts at 100. One step up gives 200, so each step is 100.
        exchange.findViewById(R.id.icon_jian).performClick();
        assertEquals("最低兑换100", ShadowToast.getTextOfLatestToast());
        exchange.findViewById(R.id.icon_jia).performClick();
        assertEquals("200", text(exchange, R.id.dui_gold));

        exchange.findViewById(R.id.btn_go_duihuan).performClick();
        settle();
        // Exchanging 200 diamonds gives 2.00 roses: diamonds go from 1500 to 1300, and roses end
        // at 7.
        assertEquals("兑换成功，获得2.00支玫瑰", ShadowToast.getTextOfLatestToast());
        assertEquals("1300", text(exchange, R.id.num_diamond));
        assertEquals("7", text(exchange, R.id.num_flower));
    }

    @Test
    public void exchangeScreenStaysUpOnAnEmptyCountsReply() {
        // With an empty-object counts reply, the screen stays up and the diamond field stays
        // empty.
        backend.replyNext("Diamond/getnum", "{}");
        DiamondToFlowerActivity exchange = Robolectric.buildActivity(DiamondToFlowerActivity.class).setup().get();
        settle();
        assertEquals("", text(exchange, R.id.num_diamond));
    }

    @Test
    public void taskListIsShownWhenTheCountersFail() {
        // An empty body for Task/getnum must not stop the task list from filling.
        backend.replyNext("Task/getnum", "");
        TaskCenter centre = Robolectric.buildActivity(TaskCenter.class, new Intent()).setup().get();
        settle();
        assertTrue(((ListView) centre.findViewById(R.id.listview)).getAdapter().getCount() > 0);
    }
}
