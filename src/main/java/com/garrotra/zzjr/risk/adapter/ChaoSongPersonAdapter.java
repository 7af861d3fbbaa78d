/*
 * Feeds the carbon-copy people on the approval submission page, plus one trailing "添加" cell. The
 * first persons.size() positions are people, each showing a name and an avatar, or a default
 * picture when there is no URL. The last position shows the add icon. A remove icon appears only
 * for people whose org_k is empty. Tapping it deletes the person from the shared list and then
 * calls the registered RefreshUI, so the host can redraw.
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
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.ShenPiBaseModel;

import java.util.List;

//审批申请提交页面的 抄送人列表适配器

public class ChaoSongPersonAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list reference, so removals here also change the host's data.
     */
    private List<ShenPiBaseModel.user_list> persons;
    RefreshUI refreshUI;

    public ChaoSongPersonAdapter(Context mContext,List<ShenPiBaseModel.user_list> persons) {
        this.persons=persons;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        // The extra cell is the add cell. For example, 3 people give 4 cells with the add cell at
        // position 3, and a null list gives just that one cell.
        return persons == null ? 1 : persons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return persons == null ? null : persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated rows are reused, and their view lookups are cached in the tag as a HoldView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chaosong_person, null);
            FontUtil.applyFont(mContext, convertView);
        }
        HoldView hv = (HoldView) convertView.getTag();
        if (hv == null) {
            hv = new HoldView();
            hv.imageView = convertView.findViewById(R.id.iv);
            hv.ivAdd = convertView.findViewById(R.id.tv_add);
            hv.ivRemove = convertView.findViewById(R.id.iv_remove);
            hv.tvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(hv);
        }
        //末项显示添加按钮
        if (position != persons.size()) {
            // A person cell hides the add icon. Every branch resets what a recycled view may still
            // show from another position.
            hv.ivAdd.setVisibility(View.INVISIBLE);
        } else {
            hv.ivAdd.setVisibility(View.VISIBLE);
            // The add cell hides the remove icon and replaces the name with "添加".
            hv.ivRemove.setVisibility(View.INVISIBLE);
            hv.tvName.setText("添加");
        }
        GradientDrawable avatarBackground = (GradientDrawable) hv.imageView.getBackground();
        avatarBackground.setColor(Color.parseColor("#EFEFF4"));
        // The same test as above: every position below persons.size() binds a person.
        if (position != persons.size()) {
            ShenPiBaseModel.user_list person = persons.get(position);
            hv.tvName.setText(person.realname + "");
            String url = person.user_picture;
            if (StringUtils.isNull(url)) {
                GlideApp.with(mContext).load(R.drawable.image_touxiang).into(hv.imageView);
            } else {
                GlideApp.with(mContext).load(url).into(hv.imageView);
            }
            // Only people with an empty org_k get a remove icon, so anyone with an org_k value
            // cannot be removed here.
            if (StringUtils.isNull(person.org_k)){
                hv.ivRemove.setVisibility(View.VISIBLE);
            }else {
                hv.ivRemove.setVisibility(View.INVISIBLE);
            }
        }

        // The position is captured when the cell is bound. A removal shifts later people down one,
        // so the host must rebind through RefreshUI before another tap.
        hv.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The person is removed before the callback runs, and any exception from either
                // step is only printed.
                try {
                    persons.remove(position);
                    refreshUI.onRefreshUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    public interface RefreshUI {
        void onRefreshUI();
    }

    public void setRefreshUI(RefreshUI refreshui) {
        refreshUI = refreshui;
    }


    class HoldView {

        TextView tvName;
        ImageView imageView;
        ImageView ivAdd;
        ImageView ivRemove;


    }
}
