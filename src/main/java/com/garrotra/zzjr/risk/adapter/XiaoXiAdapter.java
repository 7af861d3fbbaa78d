/*
 * Shows message items as banner rows with the post time, the publisher and an image loaded through
 * Glide. getView reuses recycled rows through a ViewHolder kept as the view's tag, recomputes the
 * banner height from the display width on every bind, and either loads the item's small image or
 * clears the view when it has no source.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.XiaoXiItemModel;

import java.util.List;

/**
 * 消息列表
 */
public class XiaoXiAdapter extends BaseAdapter {

    private List<XiaoXiItemModel> list;
    private LayoutInflater inflater;
    private Context context;

    public XiaoXiAdapter(Context context, List<XiaoXiItemModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public XiaoXiItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        XiaoXiItemModel model = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xiaoxi_item, parent, false);
            FontUtil.applyFont(context, convertView);
        }

        // A fresh view has no tag, so the lookups run once per row view; recycled views reuse the
        // stored holder.
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.llBanner = convertView.findViewById(R.id.ll_banner);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.ivImg = convertView.findViewById(R.id.iv_img);
            holder.tvOrigin = convertView.findViewById(R.id.tv_origin);
            holder.dividingLine = convertView.findViewById(R.id.dividing_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 横幅高度按 1080:508 的比例随屏幕宽度缩放
        LinearLayout.LayoutParams topBannerParams = (LinearLayout.LayoutParams) holder.llBanner.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a width of 720 gives 720 * 508 /
        // 1080 = 338, and a width of 1080 gives exactly 508.
        topBannerParams.height = Util.getDisplayWidth(context) * 508 / 1080;
        // Setting the params back makes the view request a new layout with the changed height.
        holder.llBanner.setLayoutParams(topBannerParams);
        // Both texts are written on every bind, overwriting what a recycled row showed.
        holder.tvTime.setText(model.ctime);
        holder.tvOrigin.setText(model.publisher);
        // model.small must be non-null. The image is requested only when its src is set; otherwise
        // the recycled row's image is cleared.
        if(StringUtils.notNull(model.small.src)){
            GlideApp.with(context).load(model.small.src).into(holder.ivImg);
        }else {
            GlideApp.with(context).clear(holder.ivImg);
        }

        return convertView;
    }

    private class ViewHolder{
        private LinearLayout llBanner;
        private TextView tvTime;
        private ImageView ivImg;
        private TextView tvOrigin;
        private View dividingLine;
    }
}
