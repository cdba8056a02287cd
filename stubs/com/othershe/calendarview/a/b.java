/* Stand-in for CalendarView's DateBean (com.othershe.calendarview), which no registry serves. */
package com.othershe.calendarview.a;

/** One day of the calendar; {@code yW()} gives {year, month, day}. */
public class b {
    private final int[] solar;

    public b(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    public int[] yW() {
        return solar;
    }

    @Override
    public String toString() {
        return solar[0] + "." + solar[1] + "." + solar[2];
    }
}
