/*
 * Shows a list of ShenPiModel.Temp entries, each drawn as a Glide-loaded picture, a name and an
 * icon background tinted with one color shared by every row. The color string comes in once
 * through the constructor and is parsed again on each getView call. Rows are recycled through
 * convertView, and their child views are cached in a HoldView kept in the view's tag.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.ShenPiModel;

import java.util.List;

/**
 * 审批列表
 */
public class ShenPiAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShenPiModel.Temp> mList;
    /**
     * Color.parseColor throws IllegalArgumentException on a string it can't parse, so the value
     * must be in a form like "#8cd0fb".
     */
    private String color = "";

    public ShenPiAdapter(Context context, List<ShenPiModel.Temp> list, String color) {
        mContext = context;
        mList = list;
        this.color = color;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShenPiModel.Temp model = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shenpi, null);
            FontUtil.applyFont(mContext,convertView);
        }
        // A recycled convertView already carries its HoldView, which skips the findViewById
        // lookups.
        HoldView holdView = (HoldView) convertView.getTag();
        if (holdView == null) {
            holdView = new HoldView();
            holdView.ivIcon = convertView.findViewById(R.id.iv_shenpi_icon);
            holdView.tvBackground = convertView.findViewById(R.id.tv_icon_backgroud);
            holdView.tvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holdView);
        }
        GlideApp.with(mContext).load(model.picture).into(holdView.ivIcon);
        GradientDrawable iconBackground = (GradientDrawable) holdView.tvBackground.getBackground();
        //转变颜色
        iconBackground.setColor(Color.parseColor(color));
        // String concatenation turns a null name into the text "null" instead of failing.
        holdView.tvName.setText("" + model.name);

        return convertView;
    }

    class HoldView {
        private ImageView ivIcon;
        private TextView tvBackground;
        private TextView tvName;

    }

}
