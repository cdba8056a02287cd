/*
 * Binds goods maps to rows that display only the "name" value, and shows a null list as empty. The
 * type starts as "recommend" and can be replaced with setType, but rendering does not depend on
 * it.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.util2.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> list;
    private String type;

    public GoodsAdapter(Context context) {
        this.context = context;
        this.type = "recommend";
    }

    public void setList(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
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
        HashMap<String, Object> json = list.get(position);

        ViewHolder vo = ViewHolder.create(convertView, context, R.layout.act_frag_goods_list_item);

        TextView name = vo.getViewAs(R.id.name, TextView.class);
        // A missing "name" key shows as the text "null" through string concatenation.
        name.setText("" + json.get("name"));

        // Position tag lets a click handler recover the item index.
        vo.rootView.setTag(position);
        return vo.rootView;
    }
}
