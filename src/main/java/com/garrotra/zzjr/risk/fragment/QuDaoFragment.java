/*
 * Shows a paged list of QuDaoModel items with pull-to-refresh and load-more. Every request goes
 * through getQuDaoList, which posts a page size of 10, a cursor and an action of "new" or
 * "history". A "new" reply replaces the rows and scrolls to the top, and a "history" reply appends
 * them. The next page's cursor is taken from the last loaded row, and a history page that arrives
 * after the list's tail has changed is dropped. The list also reloads each time its page becomes
 * visible.
 */
package com.garrotra.zzjr.risk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.view.WaterMarkBg;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.model.QuDaoModel;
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

public class QuDaoFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    CommonAdapter<QuDaoModel.QuDaoItemModel> adapter;
    private LinearLayout noneLayout;
    private TextView tvNone;

    /**
     * Shared with the adapter by reference; it is changed in place and then notifyDataSetChanged
     * is called.
     */
    private List<QuDaoModel.QuDaoItemModel> lists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the page becomes visible; it reloads the first page with an
        // empty cursor.
        if (isVisibleToUser) {
            getQuDaoList("", "new");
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

        adapter = new CommonAdapter<QuDaoModel.QuDaoItemModel>(getActivity(), R.layout.qudao_list_item, lists) {
            @Override
            protected void convert(ViewHolder vh, QuDaoModel.QuDaoItemModel item, int position) {
                listItemData(vh, item, position);

            }
        };

        View view = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);

        // The footer is added before setAdapter.
        listView.addFooterView(view);

        listView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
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

        // Skips the request until initView has bound the layout. This path sends cursor "0",
        // whereas the visibility path sends "".
        if (swipeToLoadLayout != null) {
            getQuDaoList("0", "new");
            // Completion is signalled at once, not when the reply arrives, so the spinner stops
            // before new rows appear.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the cursor of the last loaded row; for example, with 10 rows it is
        // lists.get(9).cursor, and with none it is "".
        String cursor = "";
        if (lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getQuDaoList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    private void getQuDaoList(final String cursor, final String mode) {
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest<QuDaoModel> request = OkGo.<QuDaoModel>post(Url.GET_QUDAO_LIST)
                .headers(Utils.userHeaders(requestTime));

        request.upJson(SecurityUtils.requestJson(data)).execute(new DecryptModelCallback<QuDaoModel>(getActivity(), QuDaoModel.class) {
            @Override
            public void onSuccess(Response<QuDaoModel> response) {
                QuDaoModel responseModel = response.body();
                // Drops a page that no longer follows the last row shown, as after a
                // second load-more or a reload in between.
                if (mode.equals("history")
                        && !TextUtils.equals(cursor, lists.isEmpty() ? "" : lists.get(lists.size() - 1).cursor)) {
                    return;
                }
                // "new" replaces the rows and "history" appends after them.
                if (mode.equals("new")) {
                    lists.clear();
                }
                lists.addAll(responseModel.getRs());
                adapter.notifyDataSetChanged();

                if (mode.equals("new")) {
                    listView.setSelection(0);
                }
                // An empty result switches to the "no orders" placeholder.
                if (lists.size() > 0) {
                    noneLayout.setVisibility(View.GONE);
                } else {
                    noneLayout.setVisibility(View.VISIBLE);
                    tvNone.setText("暂无订单");
                }
            }

            @Override
            public void onError(Response<QuDaoModel> response) {
                super.onError(response);

                // On error the placeholder is shown even if earlier rows are still in the list.
                noneLayout.setVisibility(View.VISIBLE);
                tvNone.setText("暂无订单");

            }
        });
    }


    /**
     * Binds one row. The watermark bitmap is drawn at text size 14 on every bind, from the current
     * User values.
     */
    private void listItemData(ViewHolder vh, QuDaoModel.QuDaoItemModel model, int position) {

        // Watermark each item with the current user's name and code
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;

        vh.setBackground(R.id.item_root_view, WaterMarkBg.drawTextToBitmap(mActivity, waterMarkStr, 14));

        vh.setText(R.id.tv_qudao_num, model.company_k);
        vh.setText(R.id.tv_qudao_name, model.company_name);
        vh.setText(R.id.tv_qudao_admin, model.admin_realname);
        vh.setText(R.id.tv_admin_phonenum, model.mobile);
        vh.setText(R.id.tv_sign_time, model.sign_time);
        vh.setText(R.id.tv_bank_num, model.banknum);

    }
}
