/*
 * Checks NotifySetActivity's five reminder slots: their row text, that a time picked for a slot is
 * preset the next time its picker opens, and that switching a slot off is cached locally and sent
 * to the server. Each step opens a fresh screen through open. pick taps a row and returns the
 * TimePickerDialog it shows. A last test checks TimeSetActivity's title.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.CacheManager;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

public class NotifySetTest extends AppTest {

    private static NotifySetActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifySetActivity.class);
        // Builds the screen from an explicit intent and settles its first load.
        NotifySetActivity screen = Robolectric.buildActivity(NotifySetActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Taps a slot's row; returns the time picker it opens. */
    private static TimePickerDialog pick(NotifySetActivity screen, int row) {
        ListView list = screen.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(row), row, row);
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheFiveSlotsAndKeepsAChangedTime() {
        assertEquals("清晨 - 是否到点提醒\n上午 - 是否到点提醒\n中午 - 是否到点提醒\n下午 - 是否到点提醒\n晚上 - 是否到点提醒\n",
                screen(open().findViewById(R.id.listview)));
        // Row 1 is the second slot, picked on a new screen rather than the one checked above.
        TimePickerDialog dialog = pick(open(), 1);
        dialog.updateTime(7, 5);
        // The positive button saves 7:05. A screen opened afterwards must preset that slot's
        // picker to hour 7, minute 5.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        ShadowTimePickerDialog reopened = shadowOf(pick(open(), 1));
        assertEquals(7, reopened.getHourOfDay());
        assertEquals(5, reopened.getMinute());
    }

    @Test
    public void aSwitchedOffSlotIsCachedAndSent() {
        NotifySetActivity screen = open();
        ListView list = screen.findViewById(R.id.listview);
        ((SwitchButton) list.getChildAt(4).findViewById(R.id.switch_button_condi)).toggle();
        settle();
        // The cache key is notify_ plus the slot label, with the value no, and exactly one update
        // is sent.
        assertEquals("no", CacheManager.get(screen).getAsString("notify_晚上"));
        assertEquals(1, backend.calls("user_updatenotify"));
        ListView reopened = open().findViewById(R.id.listview);
        // A new screen must show that slot's switch off.
        assertFalse(((SwitchButton) reopened.getChildAt(4).findViewById(R.id.switch_button_condi)).isChecked());
    }

    @Test
    public void timeSetOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeSetActivity.class);
        TimeSetActivity screen = Robolectric.buildActivity(TimeSetActivity.class, intent).setup().get();
        // Like the slot list above, the expected text ends with one newline per text view.
        assertEquals("时间起始设置\n", screen(screen.findViewById(R.id.header_title)));
    }
}
