/*
 * Launch screen with five tab pages, held in one list that the pager adapter indexes, and a row of
 * equal-width text tabs titled from R.array.tab_titles. Swiping is turned off, so tapping a tab is
 * the only way to change pages; select moves the pager without animation and recolours the tabs.
 * An empty user id starts sign-in before the pages are set up.
 */
package com.ixvenor.wzb;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvenor.wzb.Fragment.BaseActivity;
import com.ixvenor.wzb.api.UserApi;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.home.ArticleListFragment;
import com.ixvenor.wzb.home.SmsFragment;
import com.ixvenor.wzb.home.TaskFragment;
import com.ixvenor.wzb.home.TodayFragment;
import com.ixvenor.wzb.my.MyInfoFragment;
import com.zalrotix.easynavigition.view.CustomViewPager;

import java.util.Arrays;
import java.util.List;

/** The launcher: the tab pages on a CustomViewPager, switched by the tab row under it. */
public class MainActivity extends BaseActivity {
    /**
     * The same five fragment instances last for the activity's life, and getItem returns them by
     * position, so their order must match tab_titles.
     */
    private final List<Fragment> pages = Arrays.asList(new TodayFragment(), new ArticleListFragment(), new TaskFragment(),
            new SmsFragment(), new MyInfoFragment());
    private CustomViewPager pager;
    private LinearLayout tabRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (UserBean.instance.getUserId().equals("")) {
            UserApi.login(this);
        }
        pager = findViewById(R.id.pager);
        pager.setCanScroll(false);
        // With this behaviour only the current page gets onResume, so a page's resume means it is
        // the one on screen.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        tabRow = findViewById(R.id.tabs);
        String[] titles = getResources().getStringArray(R.array.tab_titles);
        // titles must have at least pages.size() entries, or titles[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> select(index));
            // A width of 0 with weight 1 splits the row evenly among the five tabs.
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    private void select(int index) {
        pager.setCurrentItem(index, false);
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(Color.parseColor(i == index ? "#ff76a8" : "#999999"));
        }
    }
}
