package com.ixvenor.wzb;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

/**
 * The app's start here (not a test): brings up the backend stand-in, launches the launcher
 * activity under Robolectric and prints what each tab shows. Run it with the README's command.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        MainActivity activity = startApp().get();
        LinearLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            System.out.println("==== tab " + (i + 1) + " ====");
            ViewPager pager = activity.findViewById(R.id.pager);
            System.out.print(screen(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()));
        }
        System.out.println("==== tab row ====");
        System.out.print(screen(tabs));
    }
}
