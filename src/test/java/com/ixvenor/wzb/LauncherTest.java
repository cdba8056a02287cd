package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;

import com.zalrotix.easynavigition.view.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsItsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout tabs = activity.findViewById(R.id.tabs);
        assertNotNull(pager);
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
    }
}
