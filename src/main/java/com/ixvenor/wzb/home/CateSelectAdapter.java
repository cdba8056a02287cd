/*
 * Renders category maps as single text rows showing each map's "name" value, and highlights the
 * row at selectedPosition with a bordered background and a distinct text color. Every other row
 * gets a blank background and black text. The caller sets data with setList and the highlight with
 * setSelectedPosition; neither notifies the list, so the caller must call notifyDataSetChanged
 * afterward.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.util2.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CateSelectAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> list;
    /**
     * Starts at 0, so the first row is highlighted until changed; an index outside the list
     * highlights nothing.
     */
    private int selectedPosition = 0;

    public CateSelectAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setList(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, before setList is called, counts as empty, so the ListView draws nothing.
        return list != null ? list.size() : 0;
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
        ViewHolder vo = ViewHolder.create(convertView, context, R.layout.act_sel_list_item);
        TextView name = vo.getViewAs(R.id.cateTitle, TextView.class);
        // The empty-string prefix turns a missing "name" key into the text "null" instead of
        // throwing.
        name.setText("" + json.get("name"));
        // Both branches set background and color because a recycled row keeps the styling from its
        // previous position.
        if (position == selectedPosition) {
            name.setBackground(ContextCompat.getDrawable(context,R.drawable.border_sel_green));
            name.setTextColor(Color.parseColor("#0094FF"));
        } else {
            name.setBackground(ContextCompat.getDrawable(context, R.drawable.blank));
            name.setTextColor(Color.parseColor("#000000"));
        }
        // Storing the position as the tag lets a click handler map the view back to its list
        // index.
        vo.rootView.setTag(position);
        return vo.rootView;
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strName = list.get(Integer.parseInt(v.getTag().toString())).get("id").toString();
            selectedPosition = Integer.parseInt(v.getTag().toString());
            notifyAll();
        }
    };
}
