/*
 * Shows the grab-order list. Each row has the order number, a time built from cursor by
 * Util.getStandardDate, an optional date block and an address. A placeholder replaces an empty
 * address, and the divider is hidden under the last row. The grab button reports its row position
 * to a registered OnBtnClickListener, which can be set at any time because it is read on each
 * click.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.QiangListModel;

import java.util.List;

/**
 * 抢单列表适配器
 */

public class QiangListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<QiangListModel.QiangListItemModel> list;


    public QiangListAdapter(Context context, List<QiangListModel.QiangListItemModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public QiangListModel.QiangListItemModel getItem(int position) {
        // There is no null check. It is only reached with positions below getCount, which is 0
        // when the list is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QiangListModel.QiangListItemModel model = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qiang_list_item, parent, false);
            FontUtil.applyFont(context, convertView);
        }
        // Reused rows keep their ViewHolder in the tag, so the lookups run once per inflated row.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder();
            vh.tvTitle = convertView.findViewById(R.id.tv_title);
            vh.tvTime = convertView.findViewById(R.id.tv_time);
            vh.btnRob = convertView.findViewById(R.id.btn_rob);
            vh.llDataLayout = convertView.findViewById(R.id.ll_data_layout);
            vh.tvDate = convertView.findViewById(R.id.tv_date);
            vh.tvAddress = convertView.findViewById(R.id.tv_address);
            vh.vDividingLine = convertView.findViewById(R.id.v_dividing_line);
            convertView.setTag(vh);
        }
        vh.tvTitle.setText(model.order_num);
        vh.tvTime.setText(Util.getStandardDate(model.cursor));
        vh.tvDate.setText(model.time);
        // An empty address shows "待补全" rather than blank text.
        if (StringUtils.isNull(model.address)) {
            vh.tvAddress.setText("待补全");
        } else {
            vh.tvAddress.setText(model.address);
        }
        // The date text is set above regardless, but its block is hidden when time is empty.
        if (StringUtils.isNull(model.time)) {
            vh.llDataLayout.setVisibility(View.GONE);
        } else {
            vh.llDataLayout.setVisibility(View.VISIBLE);
        }
        // For 5 rows, rows 0 to 3 show the divider and row 4 hides it.
        if (position == list.size() - 1) {
            vh.vDividingLine.setVisibility(View.GONE);
        } else {
            vh.vDividingLine.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind, so a recycled button reports the row it now shows.
        vh.btnRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     *  抢单按钮被点击回调接口
     */
    public interface OnBtnClickListener {
        void onBtnClick(int position);
    }

    /**
     *  对外提供抢单按钮被点击回调方法
     */
    OnBtnClickListener onBtnClickListener;

    /**
     * Passing null turns off the callback, because the click handler checks for null.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        onBtnClickListener = listener;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView btnRob;
        private LinearLayout llDataLayout;
        private TextView tvDate;
        private TextView tvAddress;
        private View vDividingLine;
    }
}
