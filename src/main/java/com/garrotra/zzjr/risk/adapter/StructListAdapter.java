/*
 * Shows one row per company with its name and count. The list from the constructor is kept by
 * reference; getView inflates struct_item and applies the app font only when no recycled view is
 * passed, and caches the name TextView in a ViewHolder stored as the view's tag.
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
import com.garrotra.zzjr.risk.database.lzh_company;

import java.util.List;

/**
 * 组织架构公司列表Adapter
 */
public class StructListAdapter extends BaseAdapter {

    private List<lzh_company> lists;
    private LayoutInflater inflater;
    private Context context;

    public StructListAdapter(Context context, List<lzh_company> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public lzh_company getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        lzh_company model = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.struct_item, parent, false);
            FontUtil.applyFont(context, convertView);
        }

        // A new view has no tag yet, so the holder is built once and attached; recycled views find
        // it here.
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvCompanyName = convertView.findViewById(R.id.tv_company_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: company "Head Office" with count 12 shows as "Head Office(12)".
        holder.tvCompanyName.setText(model.getCompany_name() + "(" + model.getCount() + ")");

        return convertView;
    }

    private class ViewHolder{
        private TextView tvCompanyName;
    }
}
