/*
 * Shows task messages, each row with its task time and a line made of the handling label in
 * brackets, the title and the category. The ViewHolder constructor looks up both TextViews and
 * attaches itself as the view's tag, which is how the else branch in getView finds it on recycled
 * rows.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.TasksListModel;

import java.util.List;

/**
 * 任务消息列表
 */
public class TasksListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TasksListModel.TaskListItemModel> list;

    public TasksListAdapter(Context context,List<TasksListModel.TaskListItemModel> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TasksListModel.TaskListItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.system_message_item,null);
            FontUtil.applyFont(mContext, convertView);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The model is read after the holder is ready, and both texts are set on every bind so
        // recycled rows are overwritten.
        TasksListModel.TaskListItemModel model = list.get(position);
        holder.tvMessageTime.setText(model.tasktime);


        // Example: ishandle "ABC", title "Visit", category "Home" gives "[ABC]Visit Home"; the
        // span end ishandle.length() + 2 = 5 covers the two brackets and the label, characters 0
        // to 4.
        String content = "[" + model.ishandle + "]" + model.title + " " + model.category;
        SpannableString spannable = new SpannableString(content);
        // 未处理时将 "[...]" 标记为红色
        if(model.handleint.equals("1")){
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, model.ishandle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.tvMessageText.setText(spannable);
        return convertView;
    }

    private class ViewHolder {
        public TextView tvMessageTime;
        public TextView tvMessageText;

        public ViewHolder(View v) {
            tvMessageTime = v.findViewById(R.id.tv_message_time);
            tvMessageText = v.findViewById(R.id.tv_message_text);
            v.setTag(this);
        }
    }
}
