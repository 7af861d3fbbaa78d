/*
 * Shows a paged list of client orders fetched from the server, ten per request, with
 * pull-to-refresh and load-more. Becoming visible or refreshing sends a "new" request that
 * replaces the list. Load-more sends a "history" request with the last row's cursor and appends
 * the result. The adapter, the click handler and the network callback all share one list, so rows,
 * paging cursor and detail navigation read the same data.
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

public class GuWenOrderFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;


    /**
     * Backing list for the adapter. It is replaced on "new" responses and extended on "history"
     * responses, and its last element supplies the paging cursor.
     */
    private List<ClientOrderModel.ClientOrderItemModel> lists = new ArrayList<>();
    CommonAdapter<ClientOrderModel.ClientOrderItemModel> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the first page is reloaded with an empty cursor,
        // which also clears the rows already shown.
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
    protected void initData() {
        adapter = new CommonAdapter<ClientOrderModel.ClientOrderItemModel>(getActivity(), R.layout.client_order_item, lists) {
            @Override
            protected void convert(ViewHolder vh, ClientOrderModel.ClientOrderItemModel order, int pos) {
                listItemData(vh, order, pos);
            }
        };
        // The footer takes the list position right after the last row, which is why the item click
        // handler checks the position against the list size.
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

    @Override
    protected void lasyInit(View view, Bundle savedInstanceState) {


    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        if (swipeToLoadLayout != null) {
            // Refresh asks for the first page with cursor "0". The indicator is closed right after
            // the request is sent, before the response arrives.
            getOrderList("0", "new");
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        String cursor = "";
        // An empty list leaves the cursor empty. Otherwise the last row's cursor is sent: with 10
        // rows loaded, row index 9 supplies it, and the next page is appended.
        if (lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getOrderList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // With 10 rows the footer sits at position 10, so the size check ignores taps on it;
            // rows without an order number open nothing.
            if (lists.size() > 0 && position < lists.size()) {
                if (lists.get(position) != null && StringUtils.notNull(lists.get(position).order_num)) {
                    Intent intent = new Intent(mActivity, ClientOrderDetailActivity.class);
                    intent.putExtra("order_num", lists.get(position).order_num);
                    startActivity(intent);
                }
            }
        }
    };


    private void getOrderList(String cursor, final String mode) {
        JSONObject data = new JSONObject();
        // The same timestamp goes into the body and into the user headers, so both parts of the
        // request carry one time value.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);
            data.put("source", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<ClientOrderModel>post(Url.GET_CLIENT_ORDER_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<ClientOrderModel>(getActivity(), ClientOrderModel.class) {
                    @Override
                    public void onSuccess(Response<ClientOrderModel> response) {
                        ClientOrderModel responseModel = response.body();

                        // Only a "new" request discards the old rows; a "history" request keeps
                        // them and appends. A "new" request also scrolls back to the first row.
                        if (mode.equals("new")) {
                            lists.clear();
                        }

                        lists.addAll(responseModel.getRs());
                        adapter.notifyDataSetChanged();

                        if (mode.equals("new")) {
                            listView.setSelection(0);
                        }

                        // The empty view depends on the whole list, so a load-more that returns
                        // nothing still leaves earlier rows visible.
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
                        // On error the empty view is shown but the existing rows stay in the list.
                        noneLayout.setVisibility(View.VISIBLE);
                        tvNone.setText("暂无订单");
                    }
                });
    }

    private void listItemData(ViewHolder vh, ClientOrderModel.ClientOrderItemModel item, int pos) {

        // Every bound row gets a freshly drawn watermark bitmap of the user's real name and user
        // code at text size 14.
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;
        vh.setBackground(R.id.item_root_view, WaterMarkBg.drawTextToBitmap(mActivity, waterMarkStr, 14));

        vh.setText(R.id.tv_order_num, item.order_num);
        vh.setText(R.id.tv_time, item.order_ctime);
        vh.setText(R.id.tv_client_name, item.loan_realname);
        // A missing loan amount makes the info line invisible but still taking its space, unlike
        // the money rows below, which are removed with GONE.
        if (StringUtils.isNull(item.loan_money)) {
            vh.getView(R.id.tv_order_info).setVisibility(View.INVISIBLE);
        } else {
            vh.getView(R.id.tv_order_info).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_order_info, item.loan_money + "/" + item.loan_deadline);
        }
        vh.setText(R.id.tv_admin_name, item.realname);
        vh.setText(R.id.tv_order_state, item.order_status);

        // Without an assess amount both money rows are hidden, so the credit row shows only when
        // both amounts are present. Every branch sets visibility because a reused row view may
        // still carry an earlier item's state.
        if (StringUtils.isNull(item.assess_money)) {
            vh.getView(R.id.rl_assess_money).setVisibility(View.GONE);
            vh.getView(R.id.rl_create_money).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.rl_assess_money).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_assess_money, item.assess_money);

            if (StringUtils.isNull(item.credit_money)) {
                vh.getView(R.id.rl_create_money).setVisibility(View.GONE);
            } else {
                vh.getView(R.id.rl_create_money).setVisibility(View.VISIBLE);
                vh.setText(R.id.tv_credit_money, item.credit_money);
            }
        }
    }
}
