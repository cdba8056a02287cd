/*
 * Opens TaskActivity, checks its two day tasks and the first row's name and reward text, then sets
 * need_login in the cache and checks that btn_send opens Login.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.Login;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.CacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskActivityTest extends AppTest {

    @Test
    public void listsTheDayTasksAndSendsAnUnboundUserToLogin() {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, new Intent()).setup().get();
        settle();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The row view is built straight from the adapter, so it is checked without being laid
        // out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日签到", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("+2↗贡献", ((TextView) row.findViewById(R.id.desc)).getText().toString());

        // With need_login set to yes, the send button must open Login.
        CacheManager.get(activity).put("need_login", "yes");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
