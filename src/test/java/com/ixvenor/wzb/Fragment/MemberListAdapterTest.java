/*
 * Checks that a MemberListAdapter row shows its map's fields, opens its swipe menu under a
 * leftward drag, and that tapping the two revealed buttons posts PositionEvents on the default
 * EventBus. The test subscribes itself and records each event as "type position" in posted. It
 * registers only around the taps, so the drag cannot add entries. Every touch goes through
 * touch(), which fixes y at 10 and then advances the main looper 20 ms so the swipe layout gets
 * frames to move.
 */
package com.ixvenor.wzb.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.PositionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberListAdapterTest extends AppTest {
    /**
     * Filled by onEvent in arrival order, and the final check compares its toString, so the order
     * of the taps matters.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PositionEvent event) {
        posted.add(event.type + " " + event.position);
    }

    /**
     * Only name and status vary between rows; work_time and tdate are filled with fixed values.
     */
    private static HashMap<String, Object> row(String name, String status) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("status", status);
        row.put("work_time", "随时");
        row.put("tdate", "2024-03-05");
        return row;
    }

    /** Sends a finger's gesture to the row, at row-relative points, letting frames pass between. */
    private static void touch(View row, int action, float x, long time) {
        // downTime is always 0 while eventTime comes from the caller, so the gap between the given
        // times sets the drag's speed.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 10, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void aDragRevealsTheButtonsAndTheirTapsPostTheirEvents() {
        MemberListAdapter adapter = new MemberListAdapter(RuntimeEnvironment.getApplication());
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        rows.add(row("跑步", "empty"));
        rows.add(row("读书", "finish"));
        adapter.setList(rows);
        View view = adapter.getView(1, null, null);
        TextView name = view.findViewById(R.id.name);
        assertEquals("读书", name.getText().toString());
        assertEquals(Color.parseColor("#d4237a"), name.getCurrentTextColor());

        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View content = ((ViewGroup) view.findViewById(R.id.swipe_layout)).getChildAt(0);
        // The down lands 10 px inside the content's right edge, so the drag starts on the content
        // and not on the hidden buttons.
        float right = content.getWidth() - 10;
        touch(view, MotionEvent.ACTION_DOWN, right, 0);
        // Eight moves of 40 px, 100 ms apart, carry the finger 320 px left, and the up at 900 ms
        // ends at that same point.
        for (int i = 1; i <= 8; i++) touch(view, MotionEvent.ACTION_MOVE, right - 40 * i, 100 * i);
        touch(view, MotionEvent.ACTION_UP, right - 320, 900);
        View end = view.findViewById(R.id.btn_end);
        assertTrue(end.getWidth() > 0);
        // The open menu is expected to push the content left by exactly twice btn_end's width.
        assertEquals(-2 * end.getWidth(), content.getLeft());

        EventBus.getDefault().register(this);
        try {
            for (int id : new int[]{R.id.btn_end, R.id.btn_delete}) {
                // A button's getLeft is relative to its parent, so the parent's left is added to
                // get a row coordinate; the extra 5 px puts the tap just inside the button.
                float x = view.findViewById(id).getLeft() + ((View) view.findViewById(id).getParent()).getLeft() + 5;
                touch(view, MotionEvent.ACTION_DOWN, x, 1000);
                touch(view, MotionEvent.ACTION_UP, x, 1050);
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The row is position 1, the one passed to getView, so both events carry 1, with end first
        // and del second.
        assertEquals("[end 1, del 1]", posted.toString());

        // A short slow drag on the open menu leaves it open (a frame runs the settle).
        float menu = content.getRight() + 20;
        // Content's right edge plus 20 px is a point on the open menu.
        touch(view, MotionEvent.ACTION_DOWN, menu, 1100);
        // Three 15 px moves, 100 ms apart, drag 45 px right over 350 ms, which counts as short and
        // slow.
        for (int i = 1; i <= 3; i++) touch(view, MotionEvent.ACTION_MOVE, menu + 15 * i, 1100 + 100 * i);
        touch(view, MotionEvent.ACTION_UP, menu + 45, 1450);
        // 600 ms leaves time for any settle animation to finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The row is drawn onto an offscreen bitmap of its own size, so a draw pass runs before
        // the final check.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(-2 * end.getWidth(), content.getLeft());
    }
}
