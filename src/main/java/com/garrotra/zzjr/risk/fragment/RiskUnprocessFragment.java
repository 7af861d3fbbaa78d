/*
 * Shows the pending list of risk-control orders: the same paged, pull-to-refresh flow as the
 * processed list, but requested with status "20". initView finds the views; initData needs them in
 * order to attach the adapter, which reads the shared lists field, and the footer; initListener
 * wires refresh, load-more and row clicks. getOrderList either replaces lists in "new" mode (on
 * tab visibility or pull-down) or appends a page after the last row's cursor in "history" mode,
 * then updates the adapter and the empty notice. listItemData binds each row, including a
 * color-code "0" case that this list handles on its own.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.StringUtils;
import com.caltezo.view.WaterMarkBg;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.AssignedActivity;
import com.garrotra.zzjr.risk.activity.OrderDetailActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.OrderListModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控表-待处理页面
 */
public class RiskUnprocessFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;
    /**
     * The adapter keeps a reference to this list; updates work by mutating it and then notifying
     * the adapter, never by swapping in a new list.
     */
    private List<OrderListModel.OrderListItemModel> lists = new ArrayList<>();
    /**
     * Left unset until initData runs; getOrderList's callbacks call it, so data can only be shown
     * after that setup.
     */
    CommonAdapter<OrderListModel.OrderListItemModel> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    protected void lasyInit(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
        tvNone = findViewById(R.id.tv_none);
    }

    @Override
    protected void initData() {
        // Requires listView from initView; convert forwards each row to listItemData.
        adapter = new CommonAdapter<OrderListModel.OrderListItemModel>(getActivity(), R.layout.order_list_item, lists) {
            @Override
            protected void convert(ViewHolder vh, OrderListModel.OrderListItemModel item, int position) {
                listItemData(vh, item, position);

            }
        };


        // No parent is passed, so layout attributes on the footer's root element are ignored.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);

        // Footers must be added before setAdapter on older Android versions, hence this order.
        listView.addFooterView(view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clicks on the footer, at index lists.size() (for example 20 with 20 rows), fail the
            // bound check; a row with an empty pid is ignored.
            if (lists.size() > 0 && position < lists.size() && lists.get(position) != null &&
                    StringUtils.notNull(lists.get(position).pid)) {

                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);

                intent.putExtra("pid", lists.get(position).pid);
                startActivity(intent);

            }

        }
    };

    @Override
    protected void onClick(int id) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Becoming visible always reloads from the start, discarding any pages added by
            // load-more.
            getOrderList("", "new");

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {

        if (swipeToLoadLayout != null) {

            // A pull-down sends "0" as the cursor, whereas the visibility reload sends "".
            getOrderList("0", "new");

            // Ends the refresh animation right after the request is sent, not when the reply
            // arrives.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {

        String cursor = "";

        // An empty list yields an empty cursor for the history request.
        if (lists.size() > 0) {

            // The last row's cursor, later compared in onSuccess to decide whether the page still
            // fits.
            cursor = lists.get(lists.size() - 1).cursor;
        }

        getOrderList(cursor, "history");

        swipeToLoadLayout.setRefreshComplete("");

    }


    /**
     * @param cursor cursor of the last loaded item
     * @param mode   new or history
     */
    private void getOrderList(String cursor, final String mode) {

        JSONObject dataJson = new JSONObject();
        // Shared by the "__time__" field and the user headers so both carry one timestamp.
        long requestTime = System.currentTimeMillis();

        try {
            dataJson.put("__time__", requestTime);
            // Ten rows per request, sent as a string.
            dataJson.put("size", "10");
            dataJson.put("cursor", cursor);
            dataJson.put("action", mode);
            // Status "20" selects the pending orders; the processed list sends "30" and is
            // otherwise identical.
            dataJson.put("status", "20");

        } catch (JSONException e) {
            // The failure is only printed; the request goes out with the fields added before it.
            e.printStackTrace();
        }

        // The payload is passed through SecurityUtils.requestJson, and the reply is decoded into
        // OrderListModel by DecryptModelCallback.
        OkGo.<OrderListModel>post(Url.ORDER_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(dataJson))
                .execute(new DecryptModelCallback<OrderListModel>(getActivity(), OrderListModel.class) {
                    @Override
                    public void onSuccess(Response<OrderListModel> response) {

                        OrderListModel responseModel = response.body();

                        // Drops a page that no longer follows the last row shown, as after a
                        // second load-more or a reload in between.
                        if (mode.equals("history")
                                && !TextUtils.equals(cursor, lists.isEmpty() ? "" : lists.get(lists.size() - 1).cursor)) {
                            // Example: the last cursor is p10 and two load-mores send p10; after
                            // the first reply appends through p20, the second reply no longer
                            // matches and is discarded.
                            return;
                        }
                        if (mode.equals("new")) {

                            // Only a "new" load empties the list first; "history" adds to the end.
                            lists.clear();
                        }

                        lists.addAll(responseModel.getRs());

                        adapter.notifyDataSetChanged();

                        if (mode.equals("new")) {

                            // Jumps to the top only when the list was replaced.
                            listView.setSelection(0);

                        }

                        // Based on the whole list, not on the page just received.
                        if (lists.size() > 0) {

                            noneLayout.setVisibility(View.GONE);

                        } else {

                            noneLayout.setVisibility(View.VISIBLE);
                            tvNone.setText("暂无订单");
                        }


                    }

                    @Override
                    public void onError(Response<OrderListModel> response) {
                        super.onError(response);

                        // Any failed request shows the empty notice and leaves existing rows in
                        // place.
                        noneLayout.setVisibility(View.VISIBLE);
                        tvNone.setText("暂无订单");


                    }
                });
    }

    private void listItemData(final ViewHolder vh, final OrderListModel.OrderListItemModel model, int position) {

        // Built from the User singleton on every bind: realname, six spaces, user_code.
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;

        // Draws a fresh watermark bitmap at text size 14 behind the row.
        vh.setBackground(R.id.item_root_view, WaterMarkBg.drawTextToBitmap(mActivity, waterMarkStr, 14));

        vh.setText(R.id.tv_title, model.order_num);
        vh.setText(R.id.tv_product_node, model.node_name);
        vh.setText(R.id.tv_time, model.order_time);
        vh.setText(R.id.tv_status, model.status_name);
        vh.setText(R.id.tv_loan_realname, model.loan_realname);

        if (StringUtils.isNull(model.time)) {
            vh.getView(R.id.ll_time_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.ll_time_layout).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_date, model.time);
        }

        if (StringUtils.isNull(model.people)) {
            vh.getView(R.id.ll_position_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.ll_position_layout).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_persion, model.people);
        }

        if (StringUtils.isNull(model.phone)) {
            vh.getView(R.id.call_phone_btn).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.call_phone_btn).setVisibility(View.VISIBLE);
            // The masked text is for display only; calling uses the unmasked model.phone.
            vh.setText(R.id.tv_phone, StringUtils.numSercurity(model.phone));
        }

        // The assign button appears only for state "20" with staff "yes"; every other state hides
        // it, greys the text and disables calling.
        if (model.state.equals("20")) {// 待处理

            if (model.staff.equals("yes")) {
                vh.getView(R.id.btn_rob).setVisibility(View.VISIBLE);
                vh.setText(R.id.btn_rob, "指派订单");
            } else {
                // Set to INVISIBLE, not GONE, because the bottom-layout check below compares
                // against INVISIBLE.
                vh.getView(R.id.btn_rob).setVisibility(View.INVISIBLE);
            }

            vh.setTextColor(R.id.tv_status, mActivity.getResources().getColor(R.color.ct0_blue));
            vh.setTextColor(R.id.tv_phone, mActivity.getResources().getColor(R.color.ct0_blue));
            vh.getView(R.id.call_phone_btn).setEnabled(true);

        } else {
            vh.getView(R.id.btn_rob).setVisibility(View.INVISIBLE);

            vh.setTextColor(R.id.tv_status, mActivity.getResources().getColor(R.color.hint_text_color));
            vh.setTextColor(R.id.tv_phone, mActivity.getResources().getColor(R.color.hint_text_color));
            vh.getView(R.id.call_phone_btn).setEnabled(false);
        }

        // 显示底部背景
        if (StringUtils.isNull(model.people) && StringUtils.isNull(model.phone) &&
                vh.getView(R.id.btn_rob).getVisibility() == View.INVISIBLE) {
            // Uses btn_rob's visibility from the state block, so the two blocks must keep their
            // order.
            vh.getView(R.id.rl_bottom_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.rl_bottom_layout).setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNull(model.loan_realname) && StringUtils.isNull(model.status_name)) {
            // The location button is shown if either the borrower name or the status name is
            // present.
            vh.getView(R.id.ll_location_btn).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.ll_location_btn).setVisibility(View.VISIBLE);
        }

        if (model.staff.equals("yes")) {
            vh.getView(R.id.tv_name).setVisibility(View.VISIBLE);
            // Staff rows also show the name of the person handling the order.
            vh.setText(R.id.tv_name, model.handle_realname);
        } else {
            vh.getView(R.id.tv_name).setVisibility(View.GONE);
        }

        // Code 0 keeps ll_status visible and shows refuse_ic only when source_status is non-empty.
        // Codes 1, 2 and 3 hide ll_status and show reject_ic, finish_ic and refuse_ic, as the search
        // and processed lists of the same endpoint do.
        if (model.color.equals("0")) {

            vh.getView(R.id.ll_status).setVisibility(View.VISIBLE);

            // For example, color "0" with a non-empty source_status shows both the text status and
            // the refuse icon; with an empty source_status the icon is hidden.
            if (StringUtils.notNull(model.source_status)) {

                vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
                vh.setBackground(R.id.v_state_icon, mActivity.getResources().getDrawable(R.drawable.refuse_ic));

            } else {
                vh.getView(R.id.v_state_icon).setVisibility(View.GONE);
            }

        } else if (model.color.equals("1")) {

            vh.getView(R.id.ll_status).setVisibility(View.GONE);
            vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
            vh.setBackground(R.id.v_state_icon, mActivity.getResources().getDrawable(R.drawable.reject_ic));

        } else if (model.color.equals("2")) {

            vh.getView(R.id.ll_status).setVisibility(View.GONE);
            vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
            vh.setBackground(R.id.v_state_icon, mActivity.getResources().getDrawable(R.drawable.finish_ic));

        } else if (model.color.equals("3")) {

            vh.getView(R.id.ll_status).setVisibility(View.GONE);
            vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
            vh.setBackground(R.id.v_state_icon, mActivity.getResources().getDrawable(R.drawable.refuse_ic));

        } else {
            // Unlisted codes fall back to the text status with no icon.
            vh.getView(R.id.ll_status).setVisibility(View.VISIBLE);
            vh.getView(R.id.v_state_icon).setVisibility(View.GONE);
        }

        // 点击拨打电话
        vh.getView(R.id.call_phone_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CallPhoneConfirm.callPhone(mActivity, model.people, model.phone);
            }
        });

        // 点击指派订单
        vh.getView(R.id.btn_rob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launches the assignment screen with the row's pid under the same "pid" key used
                // for the detail screen.
                Intent intent = new Intent(getActivity(), AssignedActivity.class);
                intent.putExtra("pid", model.pid);
                startActivity(intent);
            }
        });
    }


}
