/*
 * Shows one row per location item with the person's realname and mobile number. The constructor
 * keeps the given list by reference and getView reads from it directly; loc_overlay_item is
 * inflated and given the app font only when no recycled view is passed, and the two TextViews are
 * cached in a ViewHolder set as the view's tag.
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
import com.garrotra.zzjr.risk.model.UserLocListModel;

import java.util.List;

public class LocOverlayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserLocListModel.UserLocationItemModel> lists;
    private Context context;

    public LocOverlayAdapter(Context context, List<UserLocListModel.UserLocationItemModel> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not asked for any position.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public UserLocListModel.UserLocationItemModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        ViewHolder holder;
        UserLocListModel.UserLocationItemModel model = lists.get(position);
        if(rootView == null){
            rootView = inflater.inflate(R.layout.loc_overlay_item, parent, false);
            FontUtil.applyFont(context, rootView);
        }
        holder = (ViewHolder) rootView.getTag();
        // The holder is built once per row view; a recycled view already carries it and skips the
        // findViewById lookups.
        if(holder == null){
            holder = new ViewHolder();
            holder.tvName = rootView.findViewById(R.id.tv_name);
            holder.tvPhone = rootView.findViewById(R.id.tv_phone);
            rootView.setTag(holder);
        }else {
            holder = (ViewHolder) rootView.getTag();
        }
        // Both texts are set on every bind so a recycled row never keeps the previous person's
        // details.
        holder.tvName.setText(model.realname);
        holder.tvPhone.setText(model.mobile);
        return rootView;
    }

    public class ViewHolder {
        public TextView tvName;
        public TextView tvPhone;
    }
}
