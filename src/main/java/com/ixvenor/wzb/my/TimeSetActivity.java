/*
 * Lists named times of day in "HH:MM" form and lets the user change one through a 24-hour
 * TimePickerDialog. Tapping a row parses its time to prefill the picker; choosing a new time
 * writes a zero-padded value back into that row's map, passes the name and time to saveTime and
 * redraws the list. The adapter shares data_list by reference, so edits to the maps show up after
 * notifyDataSetChanged.
 */
package com.ixvenor.wzb.my;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSetActivity extends ConnectionManager {

    /**
     * Each row map needs "name" and a "time" of the form "HH:MM"; both the click handler and
     * getView call toString on these values.
     */
    public ArrayList<HashMap<String, Object>> data_list = new ArrayList<>();

    public UserBean userBean;
    private Context ctx;
    protected CacheManager mcache;
    private TimeSetActivity.TimeAdapter timeAdapter;
    private MyListView mListView;
    private TextView item_username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_time_set);
        // ctx must be set before initView, because the adapter and the picker dialog are built
        // with it.
        ctx = this;
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_title)).setText("时间起始设置");
        Button headerBackBtn = (Button) findViewById(R.id.header_left_btn);
        headerBackBtn.setVisibility(View.VISIBLE);
        headerBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (MyListView) findViewById(R.id.listview);
        this.timeAdapter = new TimeSetActivity.TimeAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(timeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {//1.点击 item弹出显示选择时分的选择框
                HashMap<String, Object> item = data_list.get(position);
                String timeAll = item.get("time").toString();
                // For example "07:30" splits into "07" and "30", which parse to hour 7 and minute
                // 30 for the picker.
                String[] timeArray = timeAll.split(":");
                int timeHour = Integer.valueOf(timeArray[0]);
                int timeMinute = Integer.valueOf(timeArray[1]);
                Log.i("----", timeAll+"____"+timeHour+"..."+timeMinute);
                TimePickerDialog dialog = new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {//3.选择时分之后，重新赋值给list
                // Values under 10 get a leading zero, so hour 7 and minute 5 become "07:05", the
                // same form the split above expects.
                String xiuHour = "" + (hour < 10 ? "0" + hour : hour);
                String xiuMinute = "" + (minute < 10 ? "0" + minute : minute);
                item.put("time",xiuHour+":"+xiuMinute);
                data_list.set(position,item);
                saveTime(item.get("name").toString(),item.get("time").toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeAdapter.setList(data_list);
                                timeAdapter.notifyDataSetChanged();
                            }
                        });
            }
        }, timeHour, timeMinute, true);
                dialog.show();
            }
        });
        // The adapter is bound to data_list itself, so rows changed in the click handler show
        // after the refresh.
        timeAdapter.setList(data_list);
        timeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    private void saveTime(String name, String time) {
    }


    /**
     * Inner adapter whose rows show each map's "name" and "time".
     */
    public class TimeAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;

        ArrayList<HashMap<String, Object>> list;

        public TimeAdapter(Context ctx) {
            this.context = ctx;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> tmpData = list.get(position);
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_my_time_set_item, null);
            }

            ImageView icon = ((ImageView) convertView.findViewById(R.id.item_icon));
            TextView item_name = ((TextView) convertView.findViewById(R.id.item_name));
            TextView item_time = ((TextView) convertView.findViewById(R.id.item_time));

            // A recycled row has both texts set again, so it never keeps values from its previous
            // position.
            item_name.setText(""+tmpData.get("name").toString());
            item_time.setText(""+tmpData.get("time").toString());
            convertView.setTag(position);

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
        }
    }


}
