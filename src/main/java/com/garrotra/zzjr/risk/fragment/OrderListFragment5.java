/*
 * Shows a paged list of orders with pull-to-refresh and load-more, and opens an order's detail
 * screen on tap. Becoming visible, refreshing and loading more each call getOrderList, which posts
 * a JSON request and, on success, either replaces the rows ("new") or appends them ("history").
 * The row list is given to the adapter and is changed only inside the success callback, which then
 * calls notifyDataSetChanged. Load-more sends the last row's cursor to ask for the page that
 * follows.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class OrderListFragment5 extends BaseLazyFragment implements OnRefreshListener,OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;

    /**
     * Rows shown in the list; initData hands this list to the adapter, and each load edits it in
     * place and then calls notifyDataSetChanged.
     */
    private List<OrderListModel.OrderListItemModel> lists = new ArrayList<>();
    OrderListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads with an empty cursor in "new" mode, so the
        // rows already shown are replaced.
        if (isVisibleToUser) {
            // 加载网络数据
            getOrderList("", "new");

        }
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
        adapter = new OrderListAdapter(getActivity(), lists);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        if(swipeToLoadLayout!= null ){
            getOrderList("0", "new");
            // The refresh indicator is cleared as soon as the request is sent, while the rows are
            // replaced later when the reply arrives.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        String cursor = "";
        // With no rows the cursor stays an empty string, and the success check also compares
        // against an empty string in that case, so the reply is still accepted.
        if(lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getOrderList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    private void getOrderList(String cursor, final String mode) {
        JSONObject data = new JSONObject();
        // One timestamp goes into both the body's __time__ field and Utils.userHeaders, so the
        // header and the body carry the same value.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);
            data.put("status", "90");
            data.put("flow_num", RiskApplication.getInstance().flow_num);
            data.put("node_k", RiskApplication.getInstance().node_k);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<OrderListModel>post("https://openapi.example/zzzs_v2_order_list/orderlist")
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<OrderListModel>(getActivity(), OrderListModel.class) {
                    @Override
                    public void onSuccess(Response<OrderListModel> response) {
                        OrderListModel responseModel = response.body();
                        // Every successful reply, in either mode, overwrites the application-wide
                        // staff flag.
                        RiskApplication.getInstance().isStaff = responseModel.staff;
                        // Drops a page that no longer follows the last row shown, as after a
                        // second load-more or a reload in between.
                        if (mode.equals("history")
                                && !TextUtils.equals(cursor, lists.isEmpty() ? "" : lists.get(lists.size() - 1).cursor)) {
                            return;
                        }
                        // A "new" reply replaces every row and scrolls back to the top, while a
                        // "history" reply is added below the existing rows.
                        if(mode.equals("new")) lists.clear();
                        lists.addAll(responseModel.getRs());
                        adapter.notifyDataSetChanged();
                        if(mode.equals("new")) listView.setSelection(0);
                        // The empty notice depends on the whole list, so an empty "history" page
                        // after earlier rows keeps the list visible.
                        if(lists.size() > 0) {
                            noneLayout.setVisibility(View.GONE);
                        } else {
                            noneLayout.setVisibility(View.VISIBLE);
                            tvNone.setText("暂无订单");
                        }
                    }

                    @Override
                    public void onError(Response<OrderListModel> response) {
                        super.onError(response);
                        // On error the empty notice is shown over any rows that remain, and its
                        // text is not set here.
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap opens the detail screen only when the row at that position is non-null and its
            // pid passes StringUtils.notNull, and the pid is the only extra passed.
            if(lists.size() > 0 && lists.get(position) != null && StringUtils.notNull(lists.get(position).pid)) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("pid", lists.get(position).pid);
                startActivity(intent);
            }
        }
    };

}
