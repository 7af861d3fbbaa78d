/*
 * Feeds a list view with one row per group, each showing the group name with its count in
 * parentheses. getCount, getItem and getView all read the list handed to the constructor, which is
 * kept by reference; getView reuses recycled rows and caches the name TextView in a ViewHolder
 * stored as the row's tag.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.database.lzh_struct_group;

import java.util.List;

/**
 * 组织架构小组列表Adapter
 */
public class GroupListAdapter extends BaseAdapter {

    private List<lzh_struct_group> lists;
    private LayoutInflater inflater;
    private Context context;

    public GroupListAdapter(Context context, List<lzh_struct_group> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getItem has no null guard of its
        // own.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public lzh_struct_group getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        lzh_struct_group model = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item, parent, false);
            // The font is applied once, when the row is first inflated; recycled rows keep it.
            FontUtil.applyFont(context, convertView);
        }

        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvGroupName = convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: name "Sales" with count 5 shows as "Sales(5)".
        holder.tvGroupName.setText(model.getGroup_name() + "(" + model.count + ")");

        return convertView;
    }

    private class ViewHolder{
        private TextView tvGroupName;
    }
}
