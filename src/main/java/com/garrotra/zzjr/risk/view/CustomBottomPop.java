/*
 * A full-screen popup listing location items by name and mobile number. Tapping a row opens a
 * phone-call confirmation for that person and then closes the popup; tapping the root view around
 * the list also closes it. The constructor only builds the window, so the caller must still show
 * it.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.util.CallPhoneConfirm;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.UserLocListModel;

import java.util.List;

public class CustomBottomPop extends PopupWindow {
    private View rootView;
    private Context mContext;
    private ListView listView;
    private CommonAdapter<UserLocListModel.UserLocationItemModel> adapter;

    public CustomBottomPop(final Context mContext, List<UserLocListModel.UserLocationItemModel> lists, View parentView) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_bottom_pop, null);
        listView = rootView.findViewById(R.id.pop_list);
        // Each row uses loc_overlay_item and binds realname to tv_name and mobile to tv_phone.
        adapter = new CommonAdapter<UserLocListModel.UserLocationItemModel>(mContext,R.layout.loc_overlay_item,lists) {
            @Override
            protected void convert(ViewHolder holder, UserLocListModel.UserLocationItemModel item, int position) {
                holder.setText(R.id.tv_name,item.realname);
                holder.setText(R.id.tv_phone,item.mobile);
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        this.setOutsideTouchable(true);
        this.setContentView(rootView);
        // Both sizes match the parent, so the root view fills the window; its click listener below
        // is what closes the popup on a tap beside the list.
        this.setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events, including back, while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.custom_bottom_pop_anim);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object, so the row is cast back to the location model to read
                // its name and number.
                CallPhoneConfirm.callPhone(mContext,
                        ((UserLocListModel.UserLocationItemModel) adapter.getItem(position)).realname,
                        ((UserLocListModel.UserLocationItemModel) adapter.getItem(position)).mobile);
                dismiss();
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
