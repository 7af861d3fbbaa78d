/*
 * Shows orders with status "20" in a pull-to-refresh list, fetched from the order-list endpoint
 * through OkGo. Becoming visible or pulling down calls getOrderList in "new" mode, which replaces
 * the rows; pulling up calls it in "history" mode with the last row's cursor, which appends the
 * next batch. Each successful reply lands in onSuccess, which changes lists, notifies the adapter
 * and shows or hides the empty-state layout. initData has to run before initListener, because
 * initListener registers a button listener on the adapter that initData creates. Tapping a row
 * opens its detail screen, and the adapter's button opens the assignment screen; both pass the
 * row's pid.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.AssignedActivity;
import com.garrotra.zzjr.risk.activity.OrderDetailActivity;
import com.garrotra.zzjr.risk.adapter.OrderListAdapter;
import com.garrotra.zzjr.risk.application.RiskApplication;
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

public class OrderListFragment2 extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {

    private LinearLayout noneLayout;
    private TextView tvNone;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    /**
     * Rows handed to OrderListAdapter. Only onSuccess changes this list, and each change is
     * followed by notifyDataSetChanged so the list view redraws.
     */
    private List<OrderListModel.OrderListItemModel> lists = new ArrayList<OrderListModel.OrderListItemModel>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    /**
     * Reloads from scratch every time the fragment turns visible. It sends an empty cursor,
     * whereas a pull-down refresh sends "0".
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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

    OrderListAdapter adapter;

    @Override
    protected void initData() {
        adapter = new OrderListAdapter(getActivity(), lists);

        // A footer row sits below the data rows, so the list view has one more position than lists
        // holds. onItemClick guards against that extra position.
        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
    }

    @Override
    protected void lasyInit(View rootView, Bundle savedInstanceState) {

    }


    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(onItemClickListener);
        // adapter is created in initData, so initData must already have run or this call
        // dereferences null.
        adapter.setOnBtnClickListener(onBtnClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The check position < lists.size() rejects the footer, whose position equals
            // lists.size(). For example, with 10 rows a tap on the footer arrives as position 10
            // and is ignored. Rows without a pid are skipped too.
            if (lists.size() > 0 &&
                    position < lists.size() &&
                    lists.get(position) != null &&
                    StringUtils.notNull(lists.get(position).pid)
                    ) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("pid", lists.get(position).pid);
                startActivity(intent);
            }
        }
    };

    OrderListAdapter.OnBtnClickListener onBtnClickListener = new OrderListAdapter.OnBtnClickListener() {
        @Override
        public void onBtnClick(int pos) {
            // pos is used directly as an index into lists, so the adapter must report a position
            // inside the current rows.
            Intent intent = new Intent(getActivity(), AssignedActivity.class);
            intent.putExtra("pid", lists.get(pos).pid);
            startActivity(intent);
        }
    };

    @Override
    protected void onClick(int id) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Completion is signalled as soon as the request is started, because OkGo's execute
        // returns before the reply arrives. The rows change later, in onSuccess.
        if (swipeToLoadLayout != null) {
            getOrderList("0", "new");
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        // Pages by the cursor of the last loaded row. With no rows, the server receives an empty
        // cursor together with action "history".
        String cursor = "";
        if (lists.size() > 0) {
            OrderListModel.OrderListItemModel itemModel = lists.get(lists.size() - 1);
            cursor = itemModel.cursor;
        }
        getOrderList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    /**
     * Builds the request body and posts it asynchronously. Mode "new" makes onSuccess replace the
     * rows, and any other value, here "history", makes it append. One time value goes into both
     * __time__ and Utils.userHeaders, so the body and the headers carry the same timestamp.
     */
    private void getOrderList(String cursor, String mode) {
        JSONObject jsonObject = new JSONObject();
        long time = System.currentTimeMillis();
        try {
            jsonObject.put("__time__", time);
            // Page size is sent as the string "10", not as a number.
            jsonObject.put("size", "10");
            jsonObject.put("cursor", cursor);
            jsonObject.put("action", mode);

            // The status filter is the only request field that differs between this fragment and
            // the other two order-list fragments.
            jsonObject.put("status", "20");
            jsonObject.put("flow_num", RiskApplication.getInstance().flow_num);
            jsonObject.put("node_k", RiskApplication.getInstance().node_k);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<OrderListModel>post("https://openapi.example/zzzs_v2_order_list/orderlist")
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(jsonObject))
                .execute(new DecryptModelCallback<OrderListModel>(getActivity(), OrderListModel.class) {
                    @Override
                    public void onSuccess(Response<OrderListModel> response) {
                        OrderListModel responseModel = response.body();
                        // Overwrites the application-wide isStaff flag on every successful reply,
                        // whatever the mode.
                        RiskApplication.getInstance().isStaff = responseModel.staff;

                        // A "new" reply replaces the rows and a "history" reply is appended. For
                        // example, 10 rows plus a 10-row history page gives 20, while a 10-row
                        // "new" reply leaves 10.
                        if (mode.equals("new")) {
                            lists.clear();
                        }
                        lists.addAll(responseModel.getRs());

                        adapter.notifyDataSetChanged();
                        if (mode.equals("new")) {
                            // Scrolls back to the top only after a replace, so appended pages keep
                            // the scroll position.
                            listView.setSelection(0);
                        }
                        // The empty state follows the whole list, not the last page. An empty
                        // history reply after 10 rows therefore keeps the layout hidden.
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
                        // On failure the rows stay as they were and the empty layout is made
                        // visible. tvNone keeps whatever text it last had.
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

}
