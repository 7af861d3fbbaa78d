/*
 * Shows group members as rows with an avatar loaded through Glide and the member's realname, and
 * serves as a SectionIndexer keyed on the first character of each member's letter field.
 * updateListView swaps in a new list and calls notifyDataSetChanged, so the list view asks again
 * for getCount and getView; the section lookups scan that same list.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.database.lzh_group_user;

import java.util.List;

public class StaffAdapter extends BaseAdapter implements SectionIndexer {

    private List<lzh_group_user> lists;
    private LayoutInflater inflater;
    private Context context;

    public StaffAdapter(Context context, List<lzh_group_user> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is replaced; a null list is accepted and shows zero rows.
     */
    public void updateListView(List<lzh_group_user> list) {
        this.lists = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public lzh_group_user getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        lzh_group_user model = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_item, parent, false);
            FontUtil.applyFont(context, convertView);
        }

        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ivAvatar = convertView.findViewById(R.id.iv_avatar);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvPosition = convertView.findViewById(R.id.tv_position);
            holder.tvWorkstatus = convertView.findViewById(R.id.tv_workstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A user without an avatar URL gets the default avatar, not the recycled row's picture.
        if(StringUtils.notNull(model.getAvatar())){
            GlideApp.with(context).load(model.getAvatar()).into(holder.ivAvatar);
        }else {
            GlideApp.with(context).load(R.drawable.image_touxiang).into(holder.ivAvatar);
        }

        holder.tvName.setText(model.getRealname());

        // The position line is hidden on every bind, recycled rows included.
        holder.tvPosition.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the letter's first character as stored, e.g. "B" gives
        // 66 while "b" gives 98; an empty letter throws StringIndexOutOfBoundsException.
        return lists.get(position).getLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first letter equals the section: with
        // letters A, B, C, C, section 'C' (67) returns 2. Returns -1 when nothing matches,
        // including for a null list, whose count is 0.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            String sortStr = lists.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private String getAlpha(String text) {
        // Trims, then takes and upper-cases the first character: " zhang" gives "Z" and "张三" gives
        // "#". Text that is empty after trimming throws from substring.
        String sortStr = text.trim().substring(0, 1).toUpperCase();

        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private class ViewHolder{
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvPosition;
        private TextView tvWorkstatus;
    }
}
