/*
 * Builds each order row from an OrderListItemModel: order number, product and node, times, status,
 * address, contact person and masked phone, with a watermark of the User instance's realname and
 * user_code as the row background. Visibility and colors depend on the model's color code and on
 * whether RiskApplication reports the user as staff. Tapping the phone area starts
 * CallPhoneConfirm with the contact's name and number, and tapping the assign button forwards the
 * row position to the listener registered through setOnBtnClickListener, if there is one.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.view.WaterMarkBg;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.OrderListModel;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private List<OrderListModel.OrderListItemModel> list;
    /**
     * Null until setOnBtnClickListener is called; the assign button's click handler checks for
     * that and then does nothing.
     */
    OnBtnClickListener onBtnClickListener;

    public OrderListAdapter(Context context,List<OrderListModel.OrderListItemModel> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public OrderListModel.OrderListItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View rootView, ViewGroup parent) {
        // Final because the click listeners created below capture the model and the position.
        final OrderListModel.OrderListItemModel model = getItem(position);
        ViewHolder holder = null;
        if(rootView == null){
            rootView = inflater.inflate(R.layout.order_list_item, parent, false);
            FontUtil.applyFont(context, rootView);
        }
        // The holder is created once per row view and stored as its tag; recycled rows reuse it
        // and skip all eighteen lookups.
        holder = (ViewHolder) rootView.getTag();
        if(holder == null){
            holder = new ViewHolder();
            holder.itemRootView = rootView.findViewById(R.id.item_root_view);
            holder.rlBottom = rootView.findViewById(R.id.rl_bottom);
            holder.tvTitle = rootView.findViewById(R.id.tv_title);
            holder.tvTime = rootView.findViewById(R.id.tv_time);
            holder.llStatus = rootView.findViewById(R.id.ll_status);
            holder.tvStatus = rootView.findViewById(R.id.tv_status);
            holder.tvProductNode = rootView.findViewById(R.id.tv_product_node);
            holder.tvName = rootView.findViewById(R.id.tv_name);
            holder.llTimeLayout = rootView.findViewById(R.id.ll_time_layout);
            holder.tvDate = rootView.findViewById(R.id.tv_date);
            holder.tvLoc = rootView.findViewById(R.id.tv_loc);
            holder.llPositionLayout = rootView.findViewById(R.id.ll_position_layout);
            holder.tvPersion = rootView.findViewById(R.id.tv_persion);
            holder.rlBottomLayout = rootView.findViewById(R.id.rl_bottom_layout);
            holder.callPhoneBtn = rootView.findViewById(R.id.call_phone_btn);
            holder.tvPhone = rootView.findViewById(R.id.tv_phone);
            holder.btnRob = rootView.findViewById(R.id.btn_rob);
            holder.vStateIcon = rootView.findViewById(R.id.v_state_icon);
            rootView.setTag(holder);
        }else {
            holder = (ViewHolder) rootView.getTag();
        }

        // The watermark is the User instance's realname and user_code joined by six spaces, drawn
        // by WaterMarkBg at size 14 and set as the row background on every bind, recycled rows
        // included.
        String waterMarkStr = User.getInstance().realname + "      " +  User.getInstance().user_code;
        holder.itemRootView.setBackground(WaterMarkBg.drawTextToBitmap(context, waterMarkStr, 14));

        holder.tvTitle.setText(model.order_num);
        holder.tvProductNode.setText(model.product_name + "-" + model.node_name);
        holder.tvTime.setText(model.order_time);
        holder.tvStatus.setText(model.status);
        // A missing address shows the placeholder text "待补全" instead of a blank line.
        if(StringUtils.isNull(model.address)){
            holder.tvLoc.setText("待补全");
        }else {
            holder.tvLoc.setText(model.address);
        }

        // Missing time, contact person or phone hides the whole block rather than showing an empty
        // value; each branch sets visibility both ways so a recycled row does not keep the last
        // order's state.
        if(StringUtils.isNull(model.time)){
            holder.llTimeLayout.setVisibility(View.GONE);
        }else {
            holder.llTimeLayout.setVisibility(View.VISIBLE);
            holder.tvDate.setText(model.time);
        }

        if(StringUtils.isNull(model.people)){
            holder.llPositionLayout.setVisibility(View.GONE);
        }else {
            holder.llPositionLayout.setVisibility(View.VISIBLE);
            holder.tvPersion.setText(model.people);
        }

        if(StringUtils.isNull(model.phone)){
            holder.callPhoneBtn.setVisibility(View.GONE);
        }else {
            holder.callPhoneBtn.setVisibility(View.VISIBLE);
            // Only the displayed number goes through StringUtils.numSercurity; the call handler
            // below still passes model.phone unchanged.
            holder.tvPhone.setText(StringUtils.numSercurity(model.phone));
        }

        // Only color codes "0" and "1" count as open: any other code hides the assign button,
        // greys the status and phone text and disables the call area. model.color must be
        // non-null, since equals is called on it.
        if(!model.color.equals("0") && !model.color.equals("1")){
            holder.btnRob.setVisibility(View.INVISIBLE);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.hint_text_color));
            holder.tvPhone.setTextColor(context.getResources().getColor(R.color.hint_text_color));
            holder.callPhoneBtn.setEnabled(false);
        }else {
            // Among open orders, only users whose isStaff is "no" see the "指派订单" button; this is
            // the only place it becomes visible.
            if(RiskApplication.getInstance().isStaff.equals("no")){
                holder.btnRob.setVisibility(View.VISIBLE);
                holder.btnRob.setText("指派订单");
            }else {
                holder.btnRob.setVisibility(View.INVISIBLE);
            }

            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.ct0_blue));
            holder.tvPhone.setTextColor(context.getResources().getColor(R.color.ct0_blue));
            holder.callPhoneBtn.setEnabled(true);
        }

        // Must follow the color check, because it reads the button visibility set there. Example:
        // color "2" with no person or phone collapses the strip, while color "0" for a non-staff
        // user keeps it for the button.
        if(StringUtils.isNull(model.people) && StringUtils.isNull(model.phone) && holder.btnRob.getVisibility() == View.INVISIBLE){
            holder.rlBottomLayout.setVisibility(View.GONE);
        }else {
            holder.rlBottomLayout.setVisibility(View.VISIBLE);
        }

        if(model.status.equals("30") || model.status.equals("90")){
            holder.tvLoc.setTextColor(context.getResources().getColor(R.color.cg1_666666));
        }else {
            holder.tvLoc.setTextColor(context.getResources().getColor(R.color.cg1_666666));
        }

        // The handler's realname line appears only for non-staff users.
        if(RiskApplication.getInstance().isStaff.equals("no")){
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(model.handle_realname);
        }else {
            holder.tvName.setVisibility(View.GONE);
        }

        // Color also picks the status block and icon: "0" or "1" keeps the status and shows
        // refuse_ic only when source_status is set; "2" shows reject_ic, "3" finish_ic and "4"
        // refuse_ic with the status hidden; any other code shows the status with no icon.
        if(model.color.equals("0") || model.color.equals("1")){
            holder.llStatus.setVisibility(View.VISIBLE);
            if(StringUtils.notNull(model.source_status)){
                holder.vStateIcon.setVisibility(View.VISIBLE);
                holder.vStateIcon.setBackground(context.getResources().getDrawable(R.drawable.refuse_ic));
            }else {
                holder.vStateIcon.setVisibility(View.GONE);
            }
        }else if(model.color.equals("2")){
            holder.llStatus.setVisibility(View.GONE);
            holder.vStateIcon.setVisibility(View.VISIBLE);
            holder.vStateIcon.setBackground(context.getResources().getDrawable(R.drawable.reject_ic));
        }else if(model.color.equals("3")){
            holder.llStatus.setVisibility(View.GONE);
            holder.vStateIcon.setVisibility(View.VISIBLE);
            holder.vStateIcon.setBackground(context.getResources().getDrawable(R.drawable.finish_ic));
        }else if(model.color.equals("4")){
            holder.llStatus.setVisibility(View.GONE);
            holder.vStateIcon.setVisibility(View.VISIBLE);
            holder.vStateIcon.setBackground(context.getResources().getDrawable(R.drawable.refuse_ic));
        }else {
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.vStateIcon.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a tap on a recycled row uses this row's model
        // and position, not the previous one.
        holder.callPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallPhoneConfirm.callPhone(context, model.people, model.phone);
            }
        });

        holder.btnRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position sent is the one this row was last bound to.
                if(onBtnClickListener != null){
                    onBtnClickListener.onBtnClick(position);
                }
            }
        });

        return rootView;
    }

    private class ViewHolder {
        private LinearLayout itemRootView;
        private RelativeLayout rlBottom;
        private TextView tvTitle;
        private TextView tvTime;
        private LinearLayout llStatus;
        private TextView tvStatus;
        private TextView tvProductNode;
        private TextView tvName;
        private LinearLayout llTimeLayout;
        private TextView tvDate;
        private TextView tvLoc;
        private LinearLayout llPositionLayout;
        private TextView tvPersion;
        private RelativeLayout rlBottomLayout;
        private LinearLayout callPhoneBtn;
        private TextView tvPhone;
        private TextView btnRob;
        private View vStateIcon;
    }

    /**
     * Callback for the assign button, given the adapter position of the tapped row.
     */
    public interface OnBtnClickListener{
        void onBtnClick(int position);
    }

    /**
     * Replaces any earlier listener; passing null makes the button taps do nothing.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener){
        onBtnClickListener = listener;
    }
}
