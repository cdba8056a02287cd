/* Stand-in for CalendarView's DateBean (com.othershe.calendarview), which no registry serves. */
package com.othershe.calendarview.bean;

/** One day of the calendar; {@code getSolar()} gives {year, month, day}. */
public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return solar;
    }

    @Override
    public String toString() {
        return solar[0] + "." + solar[1] + "." + solar[2];
    }
}
