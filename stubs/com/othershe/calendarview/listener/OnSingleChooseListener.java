/* Stand-in for CalendarView's OnSingleChooseListener (com.othershe.calendarview). */
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/** Called when a day is tapped and chosen. */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
