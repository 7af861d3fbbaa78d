package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.HomeModel;

import java.util.List;

/**
 * 首页模块：each cell shows the module's icon and name.
 */
public class ModularAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeModel.ModularModel> list;

    public ModularAdapter(Context context, List<HomeModel.ModularModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeModel.ModularModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.modular_item, parent, false);
            FontUtil.applyFont(mContext, convertView);
        }
        HomeModel.ModularModel model = list.get(position);
        GlideApp.with(mContext).load(model.icon).into((ImageView) convertView.findViewById(R.id.iv_modular_icon));
        ((TextView) convertView.findViewById(R.id.tv_modular_name)).setText(model.name);
        return convertView;
    }
}
