/*
 * Lets the user change the reminder time for each time slot stored in the greenDAO TimeStartEnt
 * table, and turn each slot's reminder on or off. initViews loads the rows, ordered by Sort, into
 * timeList as maps of "name" and "time", and gives that same list to NotifyListAdapter. Tapping a
 * row opens a 24-hour TimePickerDialog seeded from the stored "HH:mm" text. The picked time is
 * written back into the map and, through updateTime, into the database row with that name. Each
 * row's switch reads a "notify_" plus name flag from mcache, where an absent flag means on, and on
 * change writes the flag and calls UserApi.updateNotify.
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

import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.bean.TimeStartEnt;
import com.ixvenor.wzb.bean.TimeStartEntDao;
import com.ixvenor.wzb.api.UserApi;
import com.ixvenor.wzb.tools.ConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class NotifySetActivity extends ConnectionManager {



	private Context context;
	private NotifyListAdapter adapter;
	private com.ixvenor.wzb.widget.MyListView listView;

	/**
	 * Each entry holds a slot's "name" and "time" text. The adapter shows this same list object,
	 * so edits to it appear after notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String,Object>> timeList=new ArrayList<HashMap<String,Object>>();
	private TimeStartEntDao timeStartDao;
	private Query<TimeStartEnt> timeStartQuery ;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_notify_set);
		context=this;
		initViews();

	}



	private void initViews() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("通知设置");
		Button back = (Button) findViewById(R.id.header_left_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotifySetActivity.this.finish();

			}
		});


		timeStartDao= ((MspApp)getApplication()).getDaoSession().getTimeStartEntDao();

		// The query is built once. Ordering by Sort fixes the row order, and so the position used
		// to index timeList on a tap.
		timeStartQuery=timeStartDao.queryBuilder().orderAsc(TimeStartEntDao.Properties.Sort).build();

		List<TimeStartEnt> timeList2=timeStartQuery.list();
		for(TimeStartEnt n:timeList2){
			HashMap<String,Object> ma=new HashMap<String,Object>();
			ma.put("name",n.getName());
			ma.put("time",n.getTime());
			timeList.add(ma);
		}

		listView= (com.ixvenor.wzb.widget.MyListView) findViewById(R.id.listview);
		adapter = new NotifyListAdapter(context);
		listView.setDivider(null);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// position indexes timeList directly, which holds because the adapter shows this
				// list in the same order.
				final HashMap<String, Object> item = timeList.get(position);
				String oldTime=""+item.get("time").toString();
				// The stored time must be two numeric parts split by a colon. For example, "07:30"
				// gives hour 7 and minute 30. Text without a colon throws on oTime[1], and a
				// non-number throws in Integer.valueOf.
				String[] oTime=oldTime.split(":");
				final int hour0=Integer.valueOf(oTime[0]);
				final int min0=Integer.valueOf(oTime[1]);
				Log.i("----",""+oldTime+"____"+hour0+"..."+min0);
				TimePickerDialog dialog = new TimePickerDialog(NotifySetActivity.this.context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						String hours="";
						String mins="";
						// Pads single digits so the stored text keeps the "HH:mm" form parsed
						// above. For example, 7 and 5 become "07:05".
						hours =hours + (selectedHour<10?("0"+selectedHour):selectedHour);
						mins =mins + (selectedMinute<10?("0"+selectedMinute):selectedMinute);
						item.put("time", hours + ":" + mins );
						timeList.set(position,item);
						// The database row is found by the slot name, not by list position.
						updateTime(item.get("name").toString(), item.get("time").toString());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.setList(timeList);
								adapter.notifyDataSetChanged();
							}
						});

					}

				}, hour0, min0, true);
				dialog.show();
			}

		});

		adapter.setList(timeList);
		adapter.notifyDataSetChanged();
	}

    /**
     * Looks the row up by name with greenDAO's unique(), which expects at most one match. With no
     * matching row nothing is saved, and only the in-memory map holds the new time.
     */
    private void updateTime(String timeName,String timeStr){
        timeStartDao= ((MspApp)getApplication()).getDaoSession().getTimeStartEntDao();
        TimeStartEnt n = timeStartDao.queryBuilder().where(TimeStartEntDao.Properties.Name.eq(timeName)).unique();
		if(n!=null){
			n.setTime(timeStr);
			timeStartDao.update(n);
		}

    }


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Binds each slot map to a row with an icon, a label and a reminder switch. It reads the
	 * reminder flag from the activity's mcache.
	 */
	public class NotifyListAdapter extends BaseAdapter {
		Context context;
		ArrayList<HashMap<String, Object>> list;
		private LayoutInflater inflater;

		public NotifyListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setList(ArrayList<HashMap<String, Object>> List){
			this.list=List;
		}
		@Override
		public int getCount() {
			// With no list set, the adapter reports zero rows rather than failing.
			if(this.list!=null){
				return this.list.size();
			}else{
				return 0;
			}

		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final HashMap<String, Object> map = this.list.get(position);

			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.act_my_notify_set_item, null);
			}
			ImageView icon= (ImageView) convertView.findViewById(R.id.item_icon);
			TextView name = (TextView) convertView.findViewById(R.id.item_name);

			com.suke.widget.SwitchButton switchButton= (com.suke.widget.SwitchButton) convertView.findViewById(R.id.switch_button_condi);
			String nm= ""+map.get("name").toString();
			// Picks an icon only for the five slot names listed here; other names set no image.
			if(nm.equals("清晨")){
				icon.setImageResource(R.drawable.timer_15);
			}else if(nm.equals("上午")){
				icon.setImageResource(R.drawable.timer_25);
			}else if(nm.equals("中午")){
				icon.setImageResource(R.drawable.timer_30);
			}else if(nm.equals("下午")){
				icon.setImageResource(R.drawable.timer_35);
			}else if(nm.equals("晚上")){
				icon.setImageResource(R.drawable.timer_55);
			}



			// Only the exact value "no" turns the switch off; a missing flag or any other value
			// shows it on.
			if(mcache.getAsString("notify_"+nm)!=null){
				if(mcache.getAsString("notify_"+nm).equals("no")){
					switchButton.setChecked(false);
				}else{
					switchButton.setChecked(true);
				}
			}else{
				switchButton.setChecked(true);
			}

			name.setText(map.get("name").toString()+" - 是否到点提醒");
			switchButton.setOnCheckedChangeListener(new com.suke.widget.SwitchButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(com.suke.widget.SwitchButton view, boolean isChecked) {
					Log.e("----", "1111111");
					Log.i("----", "ischk:" + isChecked);
					if (isChecked) {
						// Stores the value read above under "notify_" plus the name, and records
						// the change with UserApi.updateNotify.
						mcache.put("notify_" + nm, "yes");
						UserApi.updateNotify(nm, "yes");
					} else {
						mcache.put("notify_" + nm, "no");
						UserApi.updateNotify(nm, "no");
					}

				}
			});

			// The row's view is tagged with its current position each time it is bound.
			convertView.setTag(position);
			return convertView;
		}

		private class ViewHolder {
		}
	}
}
