/*
 * Shows one page of orders in a swipe-to-load list. Becoming visible or a pull-to-refresh requests
 * the newest orders in "new" mode and replaces the list, while load-more requests "history" from
 * the last item's cursor and appends. Each request carries the node_k and flow_num filter that
 * OrderFragment stores on RiskApplication, and each response also sets RiskApplication.isStaff.
 * Tapping a row opens OrderDetailActivity, and the adapter's button opens AssignedActivity, both
 * with the order's pid.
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
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment1 extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    OrderListAdapter adapter;
    private LinearLayout noneLayout;
    private TextView tvNone;
    /**
     * The adapter wraps this list, so it is only changed in place and then announced with
     * notifyDataSetChanged.
     */
    private List<OrderListModel.OrderListItemModel> lists = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every switch to this page reloads from the start with an empty cursor.
        if (isVisibleToUser) getOrderList("", "new");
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
        adapter = new OrderListAdapter(getActivity(), lists);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);
        // The footer is added before setAdapter, and it takes the row after the last order, so a
        // click position can equal lists.size().
        listView.addFooterView(view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(onItemClickListener);
        adapter.setOnBtnClickListener(onBtnClickListener);
    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    protected void lasyInit(View view, Bundle savedInstanceState) {

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The size check skips the footer row, and rows with a null item or an empty pid open
            // nothing.
            if (lists.size() > 0
                    && position < lists.size()
                    && lists.get(position) != null
                    && StringUtils.notNull(lists.get(position).pid)) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("pid", lists.get(position).pid);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // OrderFragment.refreshOrderData can call this before the layout exists; then nothing is
        // requested.
        if (swipeToLoadLayout != null) {
            // A refresh sends cursor "0", whereas the visibility reload sends an empty cursor;
            // both use "new" mode, which clears lists on success. Completion is signalled at once,
            // before the asynchronous response arrives.
            getOrderList("0", "new");
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        // Pages from the last loaded item's cursor; with 10 items loaded that is item 9's cursor.
        // With an empty list the history request goes out with an empty cursor.
        String cursor = "";
        if (lists.size() > 0)
            cursor = lists.get(lists.size() - 1).cursor;
        getOrderList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    OrderListAdapter.OnBtnClickListener onBtnClickListener = new OrderListAdapter.OnBtnClickListener() {
        @Override
        public void onBtnClick(int position) {
            Intent intent = new Intent(getActivity(), AssignedActivity.class);
            intent.putExtra("pid", lists.get(position).pid);
            startActivity(intent);
        }
    };

    /**
     * Builds the body with a fixed page size of "10", an empty status and the shared filter
     * fields. The same requestTime is used for __time__ and the headers, and
     * SecurityUtils.requestJson wraps the body.
     */
    private void getOrderList(String cursor, final String mode) {
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);
            data.put("status", "");
            data.put("flow_num", RiskApplication.getInstance().flow_num);
            data.put("node_k", RiskApplication.getInstance().node_k);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<OrderListModel> request = OkGo.<OrderListModel>post("https://openapi.lending.example/zzzs_v2_order_list/orderlist")
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));
        request.execute(new DecryptModelCallback<OrderListModel>(getActivity(), OrderListModel.class) {
            @Override
            public void onSuccess(Response<OrderListModel> response) {
                OrderListModel responseModel = response.body();
                RiskApplication.getInstance().isStaff = responseModel.staff;
                // "new" mode replaces the list and scrolls back to the top, while "history"
                // appends below what is already shown.
                if (mode.equals("new")) lists.clear();
                lists.addAll(responseModel.getRs());
                adapter.notifyDataSetChanged();
                if (mode.equals("new")) listView.setSelection(0);
                if (lists.size() > 0) {
                    noneLayout.setVisibility(View.GONE);
                } else {
                    noneLayout.setVisibility(View.VISIBLE);
                    tvNone.setText("暂无订单");
                }
            }

            @Override
            public void onError(Response<OrderListModel> response) {
                // On error the empty layout is shown over the current rows, whose text is left as
                // it was.
                super.onError(response);
                noneLayout.setVisibility(View.VISIBLE);
            }
        });
    }

}
