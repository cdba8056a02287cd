/* Stand-in for CalendarView's OnPagerChangeListener (com.othershe.calendarview). */
package com.othershe.calendarview.b;

/** Called with {year, month, days in month} when another month is paged in. */
public interface c {
    void x(int[] date);
}
