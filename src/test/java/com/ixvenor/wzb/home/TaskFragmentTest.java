/*
 * Checks TaskFragment on the task tab: its two counters and each row's name, description and
 * button text. It then tests the go-task flow, where a tap shows a progress dialog, runs the
 * video, shows a countdown and finally asks Task/getnum again. The last test checks that
 * destroying the app while the first Task/getnum is in flight causes no second request. text()
 * reads a TextView by id as a string.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.my.TaskCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TaskFragmentTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void taskTabListsTheTasksWithTheirNumbersAndButtons() {
        View page = openTab(startApp().get(), TaskFragment.class).getView();
        assertEquals("3", text(page, R.id.item_video_num));
        assertEquals("120", text(page, R.id.item_gongxian_num));
        ListView list = page.findViewById(R.id.listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.name)).append(' ').append(text(row, R.id.desc)).append(' ')
                    .append(text(row, R.id.btn_status)).append('\n');
        }
        assertEquals("观看激励视频 +5↗贡献 去看看\n每日签到 +2↗贡献 已完成\n邀请好友 +20↗贡献 未完成\n"
                + "释放贡献 释放贡献值 未完成\n", rows.toString());
    }

    @Test
    public void goTaskPlaysTheVideoThenCountsDownAndReloadsTheNumbers() throws InterruptedException {
        TaskFragment tab = openTab(startApp().get(), TaskFragment.class);
        // The task centre, opened meanwhile, hands the manager its own listener.
        Robolectric.buildActivity(TaskCenter.class).setup();
        settle();
        // Loading has already asked for the numbers, so the count is taken as a baseline.
        int asked = backend.calls("Task/getnum");
        View page = tab.getView();
        ListView list = page.findViewById(R.id.listview);
        // Row 0 is the video task.
        list.performItemClick(null, 0, 0);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        settle();
        // The dialog is gone after the video flow and the countdown is shown.
        assertFalse(hud.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pop_time_sec).getVisibility());

        // A second tap while the countdown runs must not open another dialog; only one has ever
        // been shown.
        list.performItemClick(null, 0, 0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A real 1.2 s wait lets the countdown reach its end before settle; then exactly one more
        // Task/getnum must have been sent.
        Thread.sleep(1200);
        settle();
        assertEquals(asked + 1, backend.calls("Task/getnum"));
        // Stops the countdown timer so it does not outlive the test.
        tab.destroyTimer();
    }

    @Test
    public void leavingTheAppBeforeTheNumbersArriveIsQuiet() {
        ActivityController<MainActivity> main = startApp();
        ((ViewGroup) main.get().findViewById(R.id.tabs)).getChildAt(2).performClick();  // the task tab asks for its numbers
        // The answer is back before destroy, and settle delivers it afterwards; no further request
        // may follow.
        awaitRequests();
        main.pause().stop().destroy();
        settle();
        assertEquals(1, backend.calls("Task/getnum"));
    }
}
