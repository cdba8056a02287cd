package com.ixvenor.wzb.Fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.PositionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberListAdapterTest extends AppTest {
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PositionEvent event) {
        posted.add(event.type + " " + event.position);
    }

    private static HashMap<String, Object> row(String name, String status) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("status", status);
        row.put("work_time", "随时");
        row.put("tdate", "2024-03-05");
        return row;
    }

    @Test
    public void aRowShowsItsStatusAndItsButtonsPostTheirEvents() {
        MemberListAdapter adapter = new MemberListAdapter(RuntimeEnvironment.getApplication());
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        rows.add(row("跑步", "empty"));
        rows.add(row("读书", "finish"));
        adapter.setList(rows);
        View view = adapter.getView(1, null, null);
        TextView name = view.findViewById(R.id.name);
        assertEquals("读书", name.getText().toString());
        assertEquals(Color.parseColor("#d4237a"), name.getCurrentTextColor());

        EventBus.getDefault().register(this);
        try {
            view.findViewById(R.id.btn_end).performClick();
            view.findViewById(R.id.btn_delete).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[end 1, del 1]", posted.toString());
    }
}
