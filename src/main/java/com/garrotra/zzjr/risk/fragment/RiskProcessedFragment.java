/*
 * Shows a paged, pull-to-refresh list of risk-control orders requested with status "30", ten rows
 * per request. The setup hooks share state: initView finds the views, initData builds the adapter
 * over the lists field and adds a footer, and initListener attaches the refresh, load-more and
 * row-click handlers. Whenever the tab becomes visible, or the user pulls down, getOrderList
 * fetches a "new" page that replaces lists; load-more asks for "history" after the last row's
 * cursor and appends it. listItemData fills each row, watermarks it with the current user, and
 * sends clicks to the detail, phone-call or assignment screens.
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

/*风控表，已处理*/


public class RiskProcessedFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;
    /**
     * Backing list handed to the adapter; it is never reassigned, only cleared and appended in
     * getOrderList, which then calls notifyDataSetChanged so the adapter sees the change.
     */
    private List<OrderListModel.OrderListItemModel> lists = new ArrayList<>();
    CommonAdapter<OrderListModel.OrderListItemModel> adapter;

    @Override
    protected int getLayoutId() {
        // Same layout as the pending-orders fragment; the view IDs looked up in initView must
        // exist in it.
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
        // Dereferences listView, so initView must already have run; every row is rendered through
        // listItemData.
        adapter = new CommonAdapter<OrderListModel.OrderListItemModel>(getActivity(), R.layout.order_list_item, lists) {
            @Override
            protected void convert(ViewHolder vh, OrderListModel.OrderListItemModel item, int position) {
                listItemData(vh, item, position);

            }
        };

        // Inflated without a parent, so the footer root's layout_* attributes are not applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);

        // The footer is added before setAdapter, which older Android versions require.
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

            // The footer sits at position lists.size(): with 10 rows it is position 10 and fails
            // the bound check. Rows without a pid also open nothing.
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

            // Each time the tab becomes visible, the first page is reloaded with an empty cursor
            // and replaces the rows already shown.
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

            // Pull-down sends cursor "0", unlike the "" sent when the tab becomes visible; both
            // use "new" mode and clear lists on success.
            getOrderList("0", "new");

            // Clears the refresh indicator as soon as the request is queued; the response
            // callbacks never touch it.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {

        String cursor = "";

        // With no rows loaded, load-more sends an empty cursor.
        if (lists.size() > 0) {

            // The last row's cursor is the paging key; the success callback compares against this
            // same value to detect stale pages.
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

        // The same requestTime goes into the body and into Utils.userHeaders, so the header and
        // body timestamps match.
        JSONObject dataJson = new JSONObject();
        long requestTime = System.currentTimeMillis();

        try {
            dataJson.put("__time__", requestTime);
            dataJson.put("size", "10");
            dataJson.put("cursor", cursor);
            dataJson.put("action", mode);
            // The only field that differs from the pending list, which sends "20".
            dataJson.put("status", "30");

        } catch (JSONException e) {
            // On a JSONException the request is still sent with whatever fields were put before
            // the failure.
            e.printStackTrace();
        }

        // The body is wrapped by SecurityUtils.requestJson, and DecryptModelCallback turns the
        // reply into an OrderListModel before onSuccess runs.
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
                            // Example: with 10 rows whose last cursor is c10, two quick load-mores
                            // both send c10. The first reply appends rows up to c20, so the second
                            // reply's c10 no longer matches and is dropped instead of duplicating
                            // rows.
                            return;
                        }
                        if (mode.equals("new")) {

                            // Clearing only in "new" mode makes a refresh replace the list, while
                            // history pages append.
                            lists.clear();
                        }

                        lists.addAll(responseModel.getRs());

                        adapter.notifyDataSetChanged();

                        if (mode.equals("new")) {

                            // Scrolls back to the first row only after a replacing load, so
                            // appended pages keep the scroll position.
                            listView.setSelection(0);

                        }

                        // Depends on the total row count, so an empty history page after earlier
                        // rows keeps the empty notice hidden.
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

                        // Shows the empty notice on any error; lists and the adapter are left as
                        // they were.
                        noneLayout.setVisibility(View.VISIBLE);
                        tvNone.setText("暂无订单");


                    }
                });


    }


    private void listItemData(final ViewHolder vh, final OrderListModel.OrderListItemModel model, int position) {

        // Realname and user_code from the User singleton, separated by six spaces, are rebuilt on
        // every row bind.
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;

        // A new watermark bitmap with text size 14 is drawn for each bind.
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
            // Only the displayed number is masked; the call button passes the raw model.phone.
            vh.setText(R.id.tv_phone, StringUtils.numSercurity(model.phone));
        }

        // Rows in state "20" show the assign button for staff "yes", use blue text and keep
        // calling enabled; all other states grey out the text and disable the call button.
        if (model.state.equals("20")) {// 待处理

            if (model.staff.equals("yes")) {
                vh.getView(R.id.btn_rob).setVisibility(View.VISIBLE);
                vh.setText(R.id.btn_rob, "指派订单");
            } else {
                // INVISIBLE rather than GONE keeps the button's space and is the exact value the
                // bottom-layout check tests below.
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
            // Reads btn_rob's visibility as set by the state block above, so this check must stay
            // after that block.
            vh.getView(R.id.rl_bottom_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.rl_bottom_layout).setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNull(model.loan_realname) && StringUtils.isNull(model.status_name)) {
            // Hidden only when both the borrower name and the status name are empty.
            vh.getView(R.id.ll_location_btn).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.ll_location_btn).setVisibility(View.VISIBLE);
        }

        // The handler's name is shown only on staff rows.
        if (model.staff.equals("yes")) {
            vh.getView(R.id.tv_name).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_name, model.handle_realname);
        } else {
            vh.getView(R.id.tv_name).setVisibility(View.GONE);
        }

        // Codes here: 1 shows reject_ic, 2 shows finish_ic, 3 shows refuse_ic.
        if (model.color.equals("1")) {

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
            // Any other color value, including an unlisted code, shows the text status and hides
            // the icon.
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

                // Opens the assignment screen keyed by the row's pid, the same extra name the
                // detail screen receives.
                Intent intent = new Intent(getActivity(), AssignedActivity.class);
                intent.putExtra("pid", model.pid);
                startActivity(intent);

            }
        });
    }


}
