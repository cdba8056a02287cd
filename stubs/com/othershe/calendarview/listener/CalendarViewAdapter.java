/* Stand-in for CalendarView's CalendarViewAdapter (com.othershe.calendarview). */
package com.othershe.calendarview.listener;

import android.view.View;
import android.widget.TextView;

/** Given a day cell inflated from the caller's layout, returns its {day, note} text views. */
import com.othershe.calendarview.bean.DateBean;

public interface CalendarViewAdapter {
    TextView[] convertView(View convertView, DateBean date);
}
