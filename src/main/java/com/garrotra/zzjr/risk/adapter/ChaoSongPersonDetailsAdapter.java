/*
 * Shows a read-only list of carbon-copy people on the approval details page, with exactly one cell
 * per person and no add cell. Each cell shows the person's name and avatar, or a default picture
 * when the URL is empty. The add and remove icons of the shared item_chaosong_person layout are
 * hidden on every bind. A remove listener is still attached: it deletes from the caller's list and
 * calls RefreshUI.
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
import com.garrotra.zzjr.risk.model.ShenPiDetailsModel;

import java.util.List;

//审批详情页面的 抄送人列表适配器

public class ChaoSongPersonDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShenPiDetailsModel.Cc_name> persons;
    RefreshUI refreshUI;

    public ChaoSongPersonDetailsAdapter(Context mContext,List<ShenPiDetailsModel.Cc_name> persons) {
        this.persons=persons;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        // A null list yields no cells.
        return persons == null ? 0:persons.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chaosong_person, null);
            FontUtil.applyFont(mContext, convertView);
        }
        // The view lookups are cached in the row's tag, so a recycled row skips findViewById.
        HoldView hv = (HoldView) convertView.getTag();
        if (hv == null) {
            hv = new HoldView();
            hv.imageView = convertView.findViewById(R.id.iv);
            hv.ivAdd = convertView.findViewById(R.id.tv_add);
            hv.ivRemove = convertView.findViewById(R.id.iv_remove);
            hv.tvName = convertView.findViewById(R.id.tv_name);
            convertView.setTag(hv);
        }
        GradientDrawable avatarBackground = (GradientDrawable) hv.imageView.getBackground();
        avatarBackground.setColor(Color.parseColor("#EFEFF4"));
        // Positions handed out under getCount are always below persons.size(), so this branch runs
        // for every cell.
        if (position != persons.size()) {
            ShenPiDetailsModel.Cc_name person = persons.get(position);
            hv.tvName.setText(person.personname + "");
            String url = person.userpicture;
            if (StringUtils.isNull(url)) {
                GlideApp.with(mContext).load(R.drawable.image_touxiang).into(hv.imageView);
            } else {
                GlideApp.with(mContext).load(url).into(hv.imageView);
            }

            // Both icons are hidden on each bind, so rows reused from this layout never show add
            // or remove controls.
            hv.ivRemove.setVisibility(View.INVISIBLE);
            hv.ivAdd.setVisibility(View.INVISIBLE);
        }

        hv.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal edits the caller's list before RefreshUI is called, and any
                // exception, including one from an unset listener, is printed.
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
