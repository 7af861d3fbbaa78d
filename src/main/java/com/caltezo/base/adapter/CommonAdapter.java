/*
 * Binds a caller-owned list to an adapter view, one row layout per item. getCount and getView read
 * the list directly. Each row comes from ViewHolder.get, which either inflates layoutId or reuses
 * a recycled row, and the subclass then fills it in convert.
 */
package com.caltezo.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：keeps the caller's list, so the caller changes it and calls notifyDataSetChanged.
 * Subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context adapterContext;
    private final int layoutId;
    private final List<T> items;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.adapterContext = context;
        this.layoutId = layoutId;
        this.items = datas;
    }

    protected abstract void convert(ViewHolder vh, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested. getItem and getView index the
        // list without a null check and are reached only when the count is above zero.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(adapterContext, convertView, parent, layoutId);
        convert(vh, items.get(position), position);
        return vh.getConvertView();
    }
}
