/* Stand-in for CalendarView's OnSingleChooseListener (com.othershe.calendarview). */
package com.othershe.calendarview.b;

import android.view.View;

/** Called when a day is tapped and chosen. */
public interface d {
    void b(View view, com.othershe.calendarview.a.b date);
}
