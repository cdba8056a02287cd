/* Stand-in for CalendarView's OnPagerChangeListener (com.othershe.calendarview). */
package com.othershe.calendarview.listener;

/** Called with {year, month, days in month} when another month is paged in. */
public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
