/*
 * Caches a list row's child views in a SparseArray kept as the row view's tag, so after the first
 * lookup of an id the cached view is returned instead of searching the row again.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内控件缓存，存放在行 View 的 tag 中
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag must be unset or hold this SparseArray; any other tag object makes this cast
        // throw.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        // A null from findViewById is stored as well, so an id missing from the row is searched
        // again on every call.
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
