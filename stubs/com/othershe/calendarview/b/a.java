/* Stand-in for CalendarView's CalendarViewAdapter (com.othershe.calendarview). */
package com.othershe.calendarview.b;

import android.view.View;
import android.widget.TextView;

/** Given a day cell inflated from the caller's layout, returns its {day, note} text views. */
public interface a {
    TextView[] a(View convertView, com.othershe.calendarview.a.b date);
}
