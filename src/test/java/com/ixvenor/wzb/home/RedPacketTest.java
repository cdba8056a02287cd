/*
 * Tests HbListActivity's hourly grid, the PopHbWindow reward flow and the HbListFragment team
 * page, including leaving it mid-load and two pages answered together. cell() inflates a grid cell
 * fresh and joins its name and desc with "/". Hour checks are built from the current hour, so the
 * neighbour checks are skipped at 0 and 23, where that cell does not exist.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class RedPacketTest extends AppTest {

    private static String cell(GridView grid, int position) {
        View view = grid.getAdapter().getView(position, null, grid);
        // For example, hour 9 yields "点击领取/9点解锁".
        return ((TextView) view.findViewById(R.id.name)).getText() + "/" + ((TextView) view.findViewById(R.id.desc)).getText();
    }

    @Test
    public void aPacketIsTakenOnceAndThenShownAsTaken() {
        HbListActivity activity = Robolectric.buildActivity(HbListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HbListActivity.class)).setup().get();
        settle();
        GridView grid = activity.findViewById(R.id.money_list);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // One cell per hour of the day, where position equals hour.
        assertEquals(24, grid.getCount());
        // The current hour is claimable, the next is waiting and the previous has expired; at 9,
        // cells 10 and 8 are the waiting and expired ones.
        assertEquals("点击领取/" + hour + "点解锁", cell(grid, hour));
        if (hour < 23) assertEquals("等待中/" + (hour + 1) + "点解锁", cell(grid, hour + 1));
        if (hour > 0) assertEquals("已过期/" + (hour - 1) + "点解锁", cell(grid, hour - 1));

        grid.performItemClick(null, hour, hour);
        settle();
        // Claiming shows the 0.30 reward, and the cell then reads as taken until the next day.
        assertEquals("领取成功，获得0.30元", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取/明日再来", cell(grid, hour));

        grid.performItemClick(null, hour, hour);
        settle();
        // The second tap on a taken cell must not send another hb/gethb request.
        assertEquals(1, backend.calls("hb/gethb"));
    }

    @Test
    public void popUpButtonShowsAVideoThenFillsTheRewardAndTheRatioAndCloses() {
        PopHbWindow pop = Robolectric.buildActivity(PopHbWindow.class).setup().get();
        settle();
        pop.findViewById(R.id.pop_hb_btn).performClick();
        settle();
        assertEquals("恭喜获得红包", ((TextView) pop.findViewById(R.id.pop_title)).getText().toString());
        assertEquals("0.20", ((TextView) pop.findViewById(R.id.money)).getText().toString());
        // The reward updates UserBean's total to 12.7; the 0.001 tolerance covers float rounding.
        assertEquals(12.7f, UserBean.instance.getHbMoney(), 0.001f);
        pop.findViewById(R.id.close_pop).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void teamPageListsEachLevel() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HbListFragment page = HbListFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        // The header shows the member count and active count, then each row gives nickname, id and
        // money; menu2 switches to a list whose rows also show the level.
        assertTrue(screen(page.getView()).contains("人数:\n2\n活跃:\n1\n"));
        assertTrue(screen(page.getView()).contains("春风\n30001\n0.50\n山雨\n30005\n1.70\n"));
        page.getView().findViewById(R.id.menu2).performClick();
        settle();
        assertTrue(screen(page.getView()).contains("小麦\nv2\n30002\n0.80\n"));
    }

    @Test
    public void theTeamPageCanBeLeftBeforeItsListArrivesAndOpenedAgain() {
        FragmentManager pages = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        HbListFragment page = HbListFragment.newInstance(0);
        pages.beginTransaction().add(android.R.id.content, page).commitNow();
        // The page is removed before its list answer arrives, and settle delivers that answer
        // while it is detached; re-adding must still show rows.
        pages.beginTransaction().remove(page).commitNow();
        settle();
        pages.beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        assertTrue(screen(page.getView()).contains("春风\n30001\n0.50\n"));
    }

    @Test
    public void twoTeamPagesAnsweredTogetherBothShowTheirRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HbListFragment one = HbListFragment.newInstance(0);
        HbListFragment two = HbListFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, one).add(android.R.id.content, two).commitNow();
        // Both pages' answers come back before settle applies them, so each page must end with its
        // own rows.
        awaitRequests();
        settle();
        assertTrue(screen(one.getView()).contains("春风\n30001\n0.50\n"));
        assertTrue(screen(two.getView()).contains("春风\n30001\n0.50\n"));
    }

    @Test
    public void aMemberWithoutAvatarShowsTheDefaultOneOnARecycledRow() throws InterruptedException {
        // The second member's avator is an empty string, so that row falls back to the default
        // image.
        backend.replyNext("hb/getTuanList", "{\"num_all\":2,\"num_active\":1,\"list\":["
                + "{\"id\":\"30001\",\"nickname\":\"春风\",\"avator\":\"" + backend.baseUrl() + "Uploads/u1.png\",\"is_vip\":\"0\",\"money\":\"0.50\"},"
                + "{\"id\":\"30009\",\"nickname\":\"新苗\",\"avator\":\"\",\"is_vip\":\"0\",\"money\":\"0.10\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HbListFragment page = HbListFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        ListView list = page.getView().findViewById(R.id.listview);
        // Child 0 is the attached row for the first member, whose avatar loads from the url.
        View row = list.getChildAt(0);
        ImageView avatar = row.findViewById(R.id.avator);
        long deadline = System.currentTimeMillis() + 10000;
        // ic_launcher is the placeholder; wait up to 10 s, polling every 20 ms, until the loaded
        // avatar replaces it.
        while (shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.mipmap.ic_launcher && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);  // 春风's own avatar

        // Reusing that row for the member without an avatar must reset it to ic_launcher, not keep
        // the previous picture.
        list.getAdapter().getView(1, row, list);
        assertEquals(R.mipmap.ic_launcher, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
