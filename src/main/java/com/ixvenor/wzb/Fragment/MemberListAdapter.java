/*
 * Binds a list of row maps to swipeable list rows that show a name, a work time and a date, and
 * colours the name by the row's status. Each row's end and delete buttons refresh the list and
 * close and clear the open swipe layout held by the shared SwipeLayoutSecondTracker. They then
 * post a PositionEvent carrying the row position over the default EventBus, so a subscriber acts
 * on the tap. The adapter registers itself as every row's swipe listener, but its open and close
 * handlers have empty bodies.
 */
package com.ixvenor.wzb.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.PositionEvent;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecond;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MemberListAdapter extends BaseAdapter implements SwipeLayoutSecond.SwipeStateListener {

    private Context context;
    /**
     * Rows are keyed by field name and assigned through setList, which stores the reference as
     * given. setList does not call notifyDataSetChanged, so a caller that replaces or edits the
     * list must trigger the refresh itself.
     */
    ArrayList<HashMap<String, Object>> list;

    public MemberListAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so no rows show until setList is called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused, and only a missing one is inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.act_my_mem_list_item, null);
        }

        final HashMap<String, Object> item = list.get(position);
        // The holder lives in the view's tag, so the view lookups run once per inflated view
        // rather than on every bind.
        ViewHolder holder = ViewHolder.getHolder(convertView);

        // The status, work_time and tdate entries must be present, because calling toString on a
        // missing entry throws. A missing name only displays the text null, since it goes through
        // string concatenation.
        String statusflag = ""+item.get("status").toString();
        holder.nameText.setText("" + item.get("name"));
        holder.workTimeText.setText("" + item.get("work_time").toString());
        holder.tdateText.setText("" + item.get("tdate").toString());
        // finish and jump each get their own name colour. Any other status falls back to dark
        // grey, which also resets a colour left over on a recycled view.
        if (statusflag.equals("finish")) {
            holder.nameText.setTextColor(Color.parseColor("#d4237a"));
        }else if (statusflag.equals("jump")) {
            holder.nameText.setTextColor(Color.parseColor("#2738a0"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#333333"));
        }

        // The position tag identifies this row to the swipe listener callbacks.
        holder.swipeLayout.setTag(position);
        holder.swipeLayout.setOnSwipeStateChangeListener(this);
        holder.endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the list and closes and forgets the tracked open swipe layout before
                // posting end with this row's position. The delete button below follows the same
                // steps but posts del.
                notifyDataSetChanged();
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
                SwipeLayoutSecondTracker.getInstance().clear();
                EventBus.getDefault().post(PositionEvent.create("end", position));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
                SwipeLayoutSecondTracker.getInstance().clear();
                EventBus.getDefault().post(PositionEvent.create("del", position));
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameText;
        private TextView workTimeText;
        private TextView tdateText;
        private SwipeLayoutSecond swipeLayout;
        private Button endButton;
        private Button deleteButton;

        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name);
            workTimeText = (TextView) view.findViewById(R.id.work_time);
            tdateText = (TextView) view.findViewById(R.id.tdate);
            swipeLayout = (SwipeLayoutSecond) view.findViewById(R.id.swipe_layout);
            endButton = (Button) view.findViewById(R.id.btn_end);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
        }

        /**
         * Creates and attaches a holder only the first time a view is bound. Later binds of the
         * same recycled view read the holder back from the tag.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    @Override
    public void onSwipeOpened(Object visibleTag) {

    }

    @Override
    public void onSwipeClosed(Object closeTag) {

    }
}
