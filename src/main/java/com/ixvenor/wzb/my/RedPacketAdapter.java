/*
 * Feeds a list view one row per map given to setList, inflating act_my_hb_item only when no
 * recycled row is passed in, then filling reason, date and signed amount from the map's keys. A
 * list never set counts as zero rows, so getView is not asked for any.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.wzb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of red-packet money in and out (reason, date, sign and amount), for MyHbActivity and the
 * withdrawal history.
 */
public class RedPacketAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, Object>> list;

	private LayoutInflater inflater;
	private String type;

	public RedPacketAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Stores the caller's list itself, so later changes to it show on the next refresh; the view
	 * is not told to redraw here.
	 */
	public void setList(ArrayList<HashMap<String, Object>> List){
		this.list=List;
	}
	public void setType(String typeStr){
		this.type=typeStr;
	}
	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final HashMap<String, Object> map = this.list.get(position);

		ViewHolder holder = new ViewHolder();
		// A recycled row already has this layout, so only its texts are set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_my_hb_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView desc = (TextView) convertView.findViewById(R.id.desc);
		TextView money=(TextView) convertView.findViewById(R.id.money);
		// The map's "status" must hold an integer's text, or Integer.valueOf throws
		// NumberFormatException and the row is not built.
		int status= Integer.valueOf(map.get("status").toString()).intValue();

		// A missing "reason" or "tdate" shows as the text "null", since string joining turns null
		// into that.
		name.setText(""+map.get("reason"));
		desc.setText(""+map.get("tdate"));
		// Sign and amount are joined as text: type "+" and num 20 give "+20"; a missing "num"
		// throws NullPointerException.
		money.setText(map.get("type")+map.get("num").toString());
		convertView.setTag(position);
		return convertView;
	}

	private class ViewHolder {
	}
}
