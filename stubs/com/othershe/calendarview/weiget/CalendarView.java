/*
 * Stand-in for CalendarView (com.othershe.calendarview), which no registry serves: a pager of
 * month grids between a start and an end date, one chosen day, a note under marked days, and
 * callbacks for a tapped day and a paged month. Dates are given
 * as "y.m.d" (zero padding allowed).
 */
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.CalendarViewAdapter;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends ViewPager {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private int[] start;
    private int[] end;
    private int[] initDate;
    private int[] chosen;
    private int itemLayout;
    private CalendarViewAdapter itemAdapter;
    private final HashMap<String, String> marks = new HashMap<>();
    private OnSingleChooseListener chooseListener;
    private OnPagerChangeListener pagerListener;
    private boolean canClick = false;

    /**
     * Only the ViewPager receives these attributes; this stub reads none of the library's own XML
     * styling attributes, which the library uses to style its cells.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int[] parse(String date) {
        String[] p = date.split("\\.");
        return new int[]{Integer.valueOf(p[0]), Integer.valueOf(p[1]), Integer.valueOf(p[2])};
    }

    private static String key(int[] date) {
        return date[0] + "." + date[1] + "." + date[2];
    }

    private static int compare(int[] x, int[] y) {
        return (x[0] * 12 + x[1]) * 32 + x[2] - ((y[0] * 12 + y[1]) * 32 + y[2]);
    }

    /** The range of days shown (start and end date). */
    public CalendarView setStartEndDate(String startDate, String endDate) {
        start = parse(startDate);
        end = parse(endDate);
        return this;
    }

    /** The month shown first. */
    public CalendarView setInitDate(String date) {
        initDate = parse(date);
        return this;
    }

    /** The day chosen at first. */
    public CalendarView setSingleDate(String date) {
        chosen = parse(date);
        return this;
    }

    /** The layout of a day cell and the adapter that finds its text views. */
    public CalendarView setOnCalendarViewAdapter(int layout, CalendarViewAdapter adapter) {
        itemLayout = layout;
        itemAdapter = adapter;
        return this;
    }

    /** Notes shown under days, keyed by date. */
    public CalendarView setSpecifyMap(HashMap<String, String> map) {
        marks.clear();
        for (Map.Entry<String, String> e : map.entrySet()) {
            marks.put(key(parse(e.getKey())), e.getValue());
        }
        return this;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        chooseListener = listener;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerListener = listener;
    }

    /** 1 lets a tap choose a day. */
    public void setCanClick(int flag) {
        canClick = flag == 1;
    }

    /** Builds the pages and shows the initial month. */
    public void init() {
        setAdapter(new MonthAdapter());
        setCurrentItem(initDate[0] * 12 + initDate[1] - (start[0] * 12 + start[1]), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerListener != null) {
                    int[] month = month(position);
                    pagerListener.onPagerChanged(new int[]{month[0], month[1], daysIn(month)});
                }
            }
        });
    }

    private int[] month(int position) {
        int m = start[0] * 12 + start[1] - 1 + position;
        return new int[]{m / 12, m % 12 + 1};
    }

    private static int daysIn(int[] month) {
        Calendar cal = Calendar.getInstance();
        cal.set(month[0], month[1] - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private View monthPage(int[] month) {
        Context context = getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = row(context);
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            header.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(header);
        Calendar cal = Calendar.getInstance();
        cal.set(month[0], month[1] - 1, 1);
        int blank = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int days = daysIn(month);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout week = null;
        for (int i = 0; i < blank + days; i++) {
            if (i % 7 == 0) {
                week = row(context);
                page.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            View cell = inflater.inflate(itemLayout, week, false);
            week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (i < blank) {
                cell.setVisibility(INVISIBLE);
                continue;
            }
            final DateBean date = new DateBean(month[0], month[1], i - blank + 1);
            TextView[] views = itemAdapter.convertView(cell, date);
            views[0].setText(String.valueOf(date.getSolar()[2]));
            String mark = marks.get(key(date.getSolar()));
            // Only a note from setSpecifyMap fills the second text view, and it is left empty
            // otherwise; the library shows the lunar date there when no note is given.
            views[1].setText(mark == null ? "" : mark);
            final boolean inRange = compare(date.getSolar(), start) >= 0 && compare(date.getSolar(), end) <= 0;
            // The day colors are fixed in this stub, and so is the chosen-day fill in showChosen;
            // the library takes these colors from its attributes.
            views[0].setTextColor(inRange ? Color.parseColor("#333333") : Color.parseColor("#cccccc"));
            cell.setTag(date);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canClick || !inRange) {
                        return;
                    }
                    chosen = date.getSolar();
                    showChosen();
                    if (chooseListener != null) {
                        chooseListener.onSingleChoose(v, date);
                    }
                }
            });
        }
        while (week != null && week.getChildCount() < 7) {
            week.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        }
        return page;
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /** Marks the chosen day on every page that is built. */
    private void showChosen() {
        for (int p = 0; p < getChildCount(); p++) {
            ViewGroup page = (ViewGroup) getChildAt(p);
            for (int r = 1; r < page.getChildCount(); r++) {
                ViewGroup week = (ViewGroup) page.getChildAt(r);
                for (int i = 0; i < week.getChildCount(); i++) {
                    View cell = week.getChildAt(i);
                    boolean on = cell.getTag() instanceof DateBean && chosen != null
                            && compare(((DateBean) cell.getTag()).getSolar(), chosen) == 0;
                    cell.setBackgroundColor(on ? Color.parseColor("#ffd6e5") : Color.TRANSPARENT);
                }
            }
        }
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return end[0] * 12 + end[1] - (start[0] * 12 + start[1]) + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = monthPage(month(position));
            container.addView(page);
            showChosen();
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
