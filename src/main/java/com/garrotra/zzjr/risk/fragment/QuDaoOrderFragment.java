/*
 * Shows a paged list of channel orders fetched from the order-list endpoint, and opens
 * ClientOrderDetailActivity for a tapped row. Every fetch goes through getOrderList: becoming
 * visible or pulling down sends a "new" request whose reply replaces the rows, and pulling up
 * sends a "history" request with the last row's cursor whose reply is appended. The lists field is
 * shared by the adapter, the click handler, the load-more cursor and the reply handler. It is
 * changed only in the reply handler, each time followed by notifyDataSetChanged. listItemData
 * draws each row over a watermark of the logged-in user's name and code.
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
import com.caltezo.util.StringUtils;
import com.caltezo.view.WaterMarkBg;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ClientOrderDetailActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.ClientOrderModel;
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
 * 渠道订单处理情况
 */

public class QuDaoOrderFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;

    CommonAdapter<ClientOrderModel.ClientOrderItemModel> adapter;
    /**
     * Rows backing the adapter and the click positions; cleared by each "new" reply and extended
     * by each accepted "history" reply.
     */
    private List<ClientOrderModel.ClientOrderItemModel> lists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to this page, not only the first, so coming back always reloads the
        // first page and drops any pages loaded by scrolling.
        if (isVisibleToUser) {
            getOrderList("", "new");
        }
    }

    @Override
    protected void initView() {

        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
        tvNone = findViewById(R.id.tv_none);

    }

    @Override
    protected void lasyInit(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

        adapter = new CommonAdapter<ClientOrderModel.ClientOrderItemModel>(getActivity(), R.layout.client_order_item, lists) {
            @Override
            protected void convert(ViewHolder vh, ClientOrderModel.ClientOrderItemModel item, int position) {
                listItemData(vh, item, position);
            }
        };
        // The footer sits after the data rows at position lists.size(), which the click guard
        // below filters out.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);
        listView.addFooterView(view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no header views, position equals the index into lists; the footer's position
            // fails the bound check, as does any tap while the list is empty.
            if (lists.size() > 0 && position < lists.size() && lists.get(position)!=null) {
                // Rows without an order number stay on this screen.
                if (StringUtils.notNull(lists.get(position).order_num)) {
                    Intent intent = new Intent(mActivity, ClientOrderDetailActivity.class);
                    intent.putExtra("order_num", lists.get(position).order_num);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        if (null != swipeToLoadLayout) {
            // Mode "new" makes the reply clear lists before adding, so a pull-down always rebuilds
            // the list from this page.
            getOrderList("0", "new");
            // The refresh indicator is stopped as soon as the request is queued, before any reply
            // comes back.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    /***
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        String cursor = "";
        // With an empty list the cursor stays "", and the stale-page check in the reply still
        // passes because it compares that "" with "".
        if (lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getOrderList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    /***
     * 订单获取
     */
    private void getOrderList(String cursor, final String mode) {
        JSONObject data = new JSONObject();
        // The same time value goes into the body as __time__ and into Utils.userHeaders, so
        // headers and body carry one timestamp.
        long time = System.currentTimeMillis();
        try {
            data.put("__time__", time);
            // Page size is sent as the string "10".
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);

            data.put("source", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ClientOrderModel>post(Url.GET_CLIENT_ORDER_LIST)
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<ClientOrderModel>(getActivity(), ClientOrderModel.class) {
                    @Override
                    public void onSuccess(Response<ClientOrderModel> response) {
                        ClientOrderModel responseModel = response.body();
                        // Drops a page that no longer follows the last row shown, as after a
                        // second load-more or a reload in between.
                        if (mode.equals("history")
                                && !TextUtils.equals(cursor, lists.isEmpty() ? "" : lists.get(lists.size() - 1).cursor)) {
                            // For example, load-more sends cursor c20; if a pull-down reply
                            // arrives first and the last row's cursor becomes c10, the c20 page is
                            // discarded here instead of being appended after c10.
                            return;
                        }
                        // A "new" request replaces the whole list and jumps back to the top. Any
                        // other mode appends the page.
                        if (mode.equals("new")) {
                            lists.clear();
                        }
                        lists.addAll(responseModel.getRs());
                        adapter.notifyDataSetChanged();
                        if (mode.equals("new")) {
                            // Only a replaced list scrolls to the top; appended pages keep the
                            // current scroll position.
                            listView.setSelection(0);
                        }

                        // Decided on the total row count, not on this page, so an empty "history"
                        // page leaves earlier rows showing and the placeholder hidden.
                        if (lists.size() > 0) {
                            noneLayout.setVisibility(View.GONE);
                        } else {
                            noneLayout.setVisibility(View.VISIBLE);
                            tvNone.setText("暂无订单");
                        }
                    }

                    @Override
                    public void onError(Response<ClientOrderModel> response) {
                        super.onError(response);
                        // Shows the placeholder on failure without touching lists or the adapter.
                        noneLayout.setVisibility(View.VISIBLE);
                        tvNone.setText("暂无订单");
                    }
                });
    }

    /**
     * Binds one order to a row view; the watermark bitmap is built again on each bind from the
     * current User values.
     */
    private void listItemData(ViewHolder vh, ClientOrderModel.ClientOrderItemModel model, int position) {
        //背景水印
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;
        vh.setBackground(R.id.item_root_view, WaterMarkBg.drawTextToBitmap(mActivity, waterMarkStr, 14));

        vh.setText(R.id.tv_order_num, model.order_num);
        vh.setText(R.id.tv_time, model.order_ctime);
        vh.setText(R.id.tv_client_name, model.loan_realname);


        //贷款金额 月数    （没有贷款金额隐藏）
        if (StringUtils.isNull(model.loan_money)) {
            // INVISIBLE keeps the view's space in the row, whereas the money rows below use GONE
            // and collapse.
            vh.getView(R.id.tv_order_info).setVisibility(View.INVISIBLE);
        } else {
            vh.getView(R.id.tv_order_info).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_order_info, model.loan_money + "/" + model.loan_deadline);
        }

        vh.setText(R.id.tv_admin_name, model.company_name);
        vh.setText(R.id.tv_order_state, model.order_status);

        //没有预授信金额 隐藏后面内容
        if (StringUtils.isNull(model.assess_money)) {
            // Both money rows are hidden here because the credit row is only ever shown inside the
            // assess branch. Each branch sets visibility both ways, so a reused row view cannot
            // keep the state of an item drawn in it earlier.
            vh.getView(R.id.rl_assess_money).setVisibility(View.GONE);
            vh.getView(R.id.rl_create_money).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.rl_assess_money).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_assess_money, model.assess_money);

            //没有放款金额 隐藏
            if (StringUtils.isNull(model.credit_money)) {
                vh.getView(R.id.rl_create_money).setVisibility(View.GONE);
            } else {
                vh.getView(R.id.rl_create_money).setVisibility(View.VISIBLE);
                vh.setText(R.id.tv_credit_money, model.credit_money);
            }
        }
    }

}
