/*
 * Supplies a list view with one row per record map from setList, reusing a recycled row when one
 * is passed and inflating act_my_shouru_item otherwise. Each row shows the map's "name", "tdate",
 * and "type" followed by "num".
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.wzb.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Rows of a record list (name, date, sign and amount), for the wallet and the contribution list. */
public class ShouruAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater mInflater;
	ArrayList<HashMap<String, Object>> list;

	public ShouruAdapter(Context context) {
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is kept by reference, not copied; the adapter does not refresh the view itself.
	 */
	public void setList(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}

	/**
	 * With no list set there are no rows, so getView is never asked to read from a missing list.
	 */
	public int getCount() {
		if (this.list != null)
			return this.list.size();
		return 0; 
	}

	public Object getItem(int paramInt) {
		return this.list.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	private class DongItemHolder {
		ImageView icon;
	}
	
	private String type;
	public void setType(String type2) {
		this.type = type2;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final HashMap<String, Object> bean = list.get(position);
		final DongItemHolder holder = new DongItemHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_my_shouru_item,null);
		}
		TextView tvName = ((TextView) convertView.findViewById(R.id.name));
		TextView tvDesc = ((TextView) convertView.findViewById(R.id.desc));
		TextView tvMoney = ((TextView) convertView.findViewById(R.id.money));

		// "status" must be an integer's text, or Integer.valueOf throws NumberFormatException
		// while the row is drawn.
		int status =Integer.valueOf(bean.get("status").toString()).intValue();
		tvName.setText(""+bean.get("name"));
		tvDesc.setText("" + bean.get("tdate"));
		// The leading "" makes the whole a string: type "-" and num 3.5 give "-3.5", and a missing
		// "type" gives "null3.5".
		tvMoney.setText(""+bean.get("type")+bean.get("num").toString());
		convertView.setTag(position);
            
		return convertView;
	}
}
