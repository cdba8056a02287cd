/*
 * Lets adapter rows reuse their views. create returns the holder stored in a recycled row's tag,
 * or inflates a new row and tags it. getViewAs caches findViewById lookups per id.
 */
package com.ixvenor.wzb.util2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/** Row holder kept in the row's tag: inflates the row once and remembers the views found in it. */
public class ViewHolder {
    public View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View rootView) {
        this.rootView = rootView;
        rootView.setTag(this);
    }

    public static ViewHolder create(View convertView, Context context, int layout) {
        // A recycled view whose tag is not a ViewHolder is ignored, and a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, null));
    }

    public <T> T getViewAs(int id, Class<T> type) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // A missing id caches null, so the lookup runs again next time. Casting to the wrong
            // type throws ClassCastException.
            views.put(id, view);
        }
        return type.cast(view);
    }
}
