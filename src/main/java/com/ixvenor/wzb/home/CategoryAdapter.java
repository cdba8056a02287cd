/*
 * Binds category maps to rows that show the "title" text and an image loaded from the "image" URL
 * through GlideFacade. The selected, checked and width values are only stored by their setters.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.util2.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, Object>> list;
    private int selectedPosition = 0;
    private int width = 0;

    /**
     * -1 stands for no checked row.
     */
    private int checkedPosition = -1;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setList(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCount() {
        // A null list is not treated as empty here, so setList must run before the adapter is
        // attached.
        return list.size();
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
        ViewHolder vo = ViewHolder.create(convertView, context, R.layout.act_cate_list_item);
        TextView name = vo.getViewAs(R.id.name, TextView.class);
        ImageView image = vo.getViewAs(R.id.image, ImageView.class);
        // A missing "image" key becomes the string "null", which is still passed to the image
        // loader.
        String imageUrl = "" + json.get("image");
        // toString is called on the value itself, so a missing "title" key throws instead of
        // showing "null".
        name.setText("" + json.get("title").toString());

        GlideFacade.with(context).load(imageUrl).into(image);
        // Position tag lets a click handler find the item index.
        vo.rootView.setTag(position);
        return vo.rootView;
    }
}
