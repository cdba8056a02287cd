/*
 * Robolectric tests of the plan screens: the PlanAdd form, which saves plans into MspApp's
 * greenDAO session and reports them to the test backend, and PlanListFragment and
 * OverviewFragment, which read them back. Plans are made through the form by addPlan or taken from
 * PlanAdd's example list. Each fragment is shown inside a bare FragmentActivity by host. The list
 * and the overview are then checked through their rendered text, through their row buttons for
 * ending and deleting a plan, and through the overview's calendar, where cell and chooseDay find
 * and tap the cell for a yyyy-MM-dd date.
 */
package com.ixvenor.wzb.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.bean.PlanEntDao;
import com.ixvenor.wzb.bean.PlanlistEnt;
import com.ixvenor.wzb.util2.AppUtils2;
import com.othershe.calendarview.bean.DateBean;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlanTest extends AppTest {
    /**
     * The default EventBus is one process-wide instance, so every fragment hosted here is kept so
     * that unregister can take it off the bus after each test.
     */
    private final List<Fragment> hosted = new ArrayList<>();

    @After
    public void unregister() {
        for (Fragment f : hosted) {
            EventBus.getDefault().unregister(f);
        }
    }

    private static PlanAdd openPlanAdd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanAdd.class);
        PlanAdd screen = Robolectric.buildActivity(PlanAdd.class, intent).setup().get();
        settle();
        return screen;
    }

    /**
     * Searches depth-first from view for a Button whose text equals text exactly, and the first
     * match in child order wins. It returns null when none matches, so a missing week label shows
     * up as a NullPointerException at the caller's performClick.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Adds a plan through the form; days are week buttons to tap, none leaves "每天". */
    private static void addPlan(String name, String... days) {
        PlanAdd screen = openPlanAdd();
        // Starts a blank custom plan rather than taking one of the listed examples.
        screen.findViewById(R.id.btn_new_custom).performClick();
        ((EditText) screen.findViewById(R.id.title)).setText(name);
        for (String day : days) {
            button(screen.findViewById(R.id.select_day_type_week), day).performClick();
        }
        // The header's right text saves the form; settle lets the save finish before the next plan
        // is added.
        screen.findViewById(R.id.header_right_text).performClick();
        settle();
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is ready when host returns, and
     * the fragment is recorded for unregister.
     */
    private <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        hosted.add(fragment);
        settle();
        return fragment;
    }

    @Test
    public void examplePlanIsSavedUploadedAndListed() {
        PlanAdd screen = openPlanAdd();
        // PlanAdd opens on its list of example plans, with 锻炼 and its line below it first; tapping
        // that row copies the name into the title field.
        assertTrue(screen(screen.getWindow().getDecorView()).contains("锻炼\n回头想想，身体才是最重要的\n"));
        ((ListView) screen.findViewById(R.id.listview)).getChildAt(0).performClick();
        assertEquals("锻炼", ((EditText) screen.findViewById(R.id.title)).getText().toString());
        screen.findViewById(R.id.header_right_text).performClick();
        settle();
        assertEquals("计划创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Saving the example makes exactly one plan_upload request.
        assertEquals(1, backend.calls("plan_upload"));

        PlanListFragment list = host(new PlanListFragment());
        // A freshly hosted list reads the saved plan back and shows its name, 随时 and today's date
        // from AppUtils2.getToday.
        assertEquals("锻炼\n随时\n" + AppUtils2.getToday() + "\n", screen(list.getView().findViewById(R.id.listview)));
    }

    @Test
    public void saveNeedsANameAndACountWhenTheTargetIsOn() {
        PlanAdd screen = openPlanAdd();
        screen.findViewById(R.id.btn_new_custom).performClick();
        screen.findViewById(R.id.header_right_text).performClick();
        // The name is checked first: with an empty title the save stops here.
        assertEquals("请输入新计划的名称", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.title)).setText("跑步");
        ((SwitchButton) screen.findViewById(R.id.switch_button_condi)).toggle();
        settle();
        screen.findViewById(R.id.header_right_text).performClick();
        assertEquals("请输入一个达标次数", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, plans().count());
    }

    private static PlanEntDao plans() {
        return MspApp.getInstance().getDaoSession().getPlanEntDao();
    }

    /** The date, "yyyy-MM-dd", of the next day (after today) that falls on the given weekday. */
    private static String next(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        // The do-while moves at least one day before checking, so today is never returned: on a
        // Monday, next(Calendar.MONDAY) is seven days ahead.
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        // Calendar.MONTH counts from 0, hence the + 1, and %02d pads, so the fourth month prints
        // as 04.
        return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static View cell(View view, String date) {
        // Calendar cells carry a DateBean tag, and the date is turned into a dotted form without
        // leading zeros before it is compared with the tag's toString. For example, yyyy-04-07
        // becomes yyyy.4.7, because -0? takes each dash and one zero after it, while -12 becomes
        // .12. The search returns null when no cell matches.
        if (view.getTag() instanceof DateBean && view.getTag().toString().equals(date.replaceAll("-0?", "."))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the day on the overview's calendar; returns the plans it then lists. */
    private static String chooseDay(OverviewFragment overview, String date) {
        cell(overview.getView().findViewById(R.id.calendar), date).performClick();
        settle();
        // The header date must show the chosen day, so the list read next belongs to that day and
        // not to the day shown before.
        assertEquals(date, ((TextView) overview.getView().findViewById(R.id.today_date)).getText().toString());
        return screen(overview.getView().findViewById(R.id.listview));
    }

    @Test
    public void overviewListsThePlansOfTheChosenWeekday() {
        addPlan("每天跑步");
        addPlan("周一例会", "一");
        addPlan("周日休息", "日");
        OverviewFragment overview = host(new OverviewFragment());
        // The plan with no days shows on both weekdays, and each weekday plan only on its own day;
        // the expected text puts the weekday plan before the daily one.
        assertEquals("周一例会\n每天跑步\n", chooseDay(overview, next(Calendar.MONDAY)));
        assertEquals("周日休息\n每天跑步\n", chooseDay(overview, next(Calendar.SUNDAY)));
    }

    @Test
    public void overviewColoursAPlanFinishedOnTheChosenDay() {
        addPlan("跑步");
        // unique() finds the plan because only one exists; a PlanlistEnt for today tied to its id
        // is what must turn its name #d4237a.
        MspApp.getInstance().getDaoSession().getPlanlistEntDao().insert(
                new PlanlistEnt(null, AppUtils2.getToday(), plans().queryBuilder().unique().getId(), 1));
        OverviewFragment overview = host(new OverviewFragment());
        TextView name = ((ListView) overview.getView().findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.name);
        assertEquals(Color.parseColor("#d4237a"), name.getCurrentTextColor());
    }

    @Test
    public void twoPlanListsBothFillAndOneCanBeDetachedAndAttachedAgain() {
        addPlan("跑步");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanListFragment first = new PlanListFragment();
        PlanListFragment second = new PlanListFragment();
        // Both fragments go into hosted by hand, since they share one activity rather than going
        // through host.
        hosted.add(first);
        hosted.add(second);
        // The two lists go into one container in a single commit; the check that follows is on the
        // second, which was added last.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, first).add(android.R.id.content, second).commitNow();
        settle();
        assertEquals(1, ((ListView) second.getView().findViewById(R.id.listview)).getAdapter().getCount());

        // Removing and then adding again in separate commits destroys the first list's view and
        // builds a new one, which must fill again after settle.
        activity.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        settle();
        assertEquals(1, ((ListView) first.getView().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void endingAPlanAfterLoadingTheSecondPageShowsEachPlanOnce() {
        // %02d names the plans 计划01 to 计划21.
        for (int i = 1; i <= 21; i++) {
            addPlan(String.format("计划%02d", i));
        }
        PlanListFragment list = host(new PlanListFragment());
        ListView rows = list.getView().findViewById(R.id.listview);
        // This pull at the list end loads the second page, after which all 21 plans are listed;
        // ending the first row must then bring the count to 20.
        pull(list.getView().findViewById(R.id.custom_view), false);
        assertEquals(21, rows.getAdapter().getCount());
        rows.getChildAt(0).findViewById(R.id.btn_end).performClick();
        settle();
        assertEquals(20, rows.getAdapter().getCount());
    }

    @Test
    public void aPlanEndedFromItsRowStopsAfterTodayAndDeletedLeavesTheList() {
        addPlan("跑步");
        PlanListFragment list = host(new PlanListFragment());
        ListView rows = list.getView().findViewById(R.id.listview);
        // After being ended from its row, the plan is still listed on today's date but not on the
        // same weekday next week, as the two chooseDay checks show.
        rows.getChildAt(0).findViewById(R.id.btn_end).performClick();
        settle();
        OverviewFragment overview = host(new OverviewFragment());
        assertEquals("跑步\n", chooseDay(overview, AppUtils2.getToday()));
        // next of today's weekday is exactly seven days ahead.
        assertEquals("", chooseDay(overview, next(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))));

        // The row is still there after the end, so the same first row's delete button removes the
        // plan from the list and from the database.
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals("", screen(rows));
        assertEquals(0, plans().count());
        // One plan_update request is counted over the end and the delete together.
        assertEquals(1, backend.calls("plan_update"));
    }
}
