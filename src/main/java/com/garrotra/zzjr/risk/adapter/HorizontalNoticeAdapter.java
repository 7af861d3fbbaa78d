/*
 * Binds news-flash cards in a horizontal RecyclerView. Each bind sets fresh margins, sizes the
 * image from sizeUnit, and loads small.src or a fixed fallback source. It also shows the time and
 * publisher and forwards taps, with the position, to an optional listener.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
 * 横向 融氪快讯适配器
 */

public class HorizontalNoticeAdapter extends RecyclerView.Adapter<HorizontalNoticeAdapter.ViewHolder> {

    private Context context;
    private List<XiaoXiItemModel> list;
    /**
     * sizeUnit sets the image size in pixels: 4 × sizeUnit wide and sizeUnit × 11 / 5 tall.
     */
    private int sizeUnit;


    public HorizontalNoticeAdapter(Context context, List<XiaoXiItemModel> list, int sizeUnit) {
        this.context = context;
        this.list = list;
        this.sizeUnit = sizeUnit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View.inflate with a null root drops the layout's own root parameters, so
        // onBindViewHolder sets WRAP_CONTENT parameters on every bind.
        View view = View.inflate(context, R.layout.xiaoxi_item, null);
        FontUtil.applyFont(context, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        XiaoXiItemModel model = list.get(position);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp = Util.dp2px(context, 10.0F);
        // Every card gets a 10dp left margin, and only the last card also gets a 10dp right
        // margin. With 3 cards, that leaves a 10dp gap after the third.
        if (position == list.size() - 1) {
            layoutParams.setMargins(dp, 0, dp, 0);
        } else {
            layoutParams.setMargins(dp, 0, 0, 0);
        }
        viewHolder.itemView.setLayoutParams(layoutParams);
        // The cast requires the image's parent in xiaoxi_item to be a LinearLayout.
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) viewHolder.ivImg.getLayoutParams();
        ivParams.width = sizeUnit * 4;
        // Integer maths: sizeUnit 100 gives 400 × 220, and sizeUnit 101 gives 404 × 222 because 1111 / 5
        // is truncated.
        ivParams.height = sizeUnit * 11 / 5;
        viewHolder.ivImg.setLayoutParams(ivParams);
        // model.small must be non-null. Only an empty src falls back to the fixed source, and a
        // new load is made either way, so a recycled card never keeps the old picture.
        if (StringUtils.notNull(model.small.src)) {
            GlideApp.with(context).load(model.small.src).into(viewHolder.ivImg);
        } else {
            GlideApp.with(context).load("drawable://2130837587").into(viewHolder.ivImg);
        }
        viewHolder.tvTime.setText(model.ctime);
        viewHolder.tvOrigin.setText(model.publisher);
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap, along with the position captured at bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //来源时间
        private TextView tvTime;
        //快讯图片
        private ImageView ivImg;
        //来源处
        private TextView tvOrigin;
        //分割线
        private View dividingLine;


        /**
         * Looks up the views once per holder, and binding reuses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvOrigin = itemView.findViewById(R.id.tv_origin);
            dividingLine = itemView.findViewById(R.id.dividing_line);
        }
    }

    /**
     *  数据被点击回调接口
     */
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     *  对外提供数据被点击回调方法
     */
    public onItemClickListener onItemClickListener;

    /**
     * Can be called at any time, because clicks look up the field when they happen.
     */
    public void setOnItemClickListener(HorizontalNoticeAdapter.onItemClickListener listener) {
        onItemClickListener = listener;

    }
}
