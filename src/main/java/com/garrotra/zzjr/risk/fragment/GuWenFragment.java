/*
 * Shows a paged, pull-to-refresh list of records, each drawn over a watermark of the current
 * user's name and code. Loading starts whenever the fragment becomes visible. Refresh and
 * load-more from SwipeToLoadLayout call the same getGuWenList with a cursor and an action of "new"
 * or "history". A "new" response replaces the list and scrolls to the top, a "history" response is
 * appended, and the cursor for the next page comes from the last loaded item. An empty list or a
 * failed request shows the empty-state layout.
 */
package com.garrotra.zzjr.risk.fragment;

import android.os.Bundle;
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
import com.garrotra.zzjr.risk.model.GuWenModel;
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

public class GuWenFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_page;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call comes first so the base class records the flag and runs its lazy-load
        // check.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Requests the first page with an empty cursor every time the hint turns true, not
            // just once as lasyInit would.
            getGuWenList("", "new");
        }
    }

    @Override
    protected void initView() {
        // Looked up through the base class rootview, which is inflated before initView runs.
        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
        tvNone = findViewById(R.id.tv_none);
    }

    CommonAdapter<GuWenModel.GuWenItemModel> adapter;
    /**
     * The adapter and the network callback share this list, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<GuWenModel.GuWenItemModel> lists = new ArrayList<>();

    @Override
    protected void initData() {
        adapter = new CommonAdapter<GuWenModel.GuWenItemModel>(getActivity(), R.layout.guwen_list_item, lists) {
            @Override
            protected void convert(ViewHolder vh, GuWenModel.GuWenItemModel item, int position) {
                listItemData(vh, item, position);
            }
        };

        // The footer is added before setAdapter, an order that older ListView versions require.
        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    /**
     * Left empty because loading is driven by setUserVisibleHint instead.
     */
    @Override
    protected void lasyInit(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void onClick(int viewId) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        if (swipeToLoadLayout != null) {
            // Refresh sends "0" as its cursor, while the visibility load sends an empty string.
            getGuWenList("0", "new");
            // The refresh indicator is closed as soon as the request is sent, not when the
            // response arrives.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        // With 20 loaded items, the cursor is taken from the 20th; with none loaded it stays
        // empty.
        String cursor = "";
        if (lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getGuWenList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }


    private void getGuWenList(final String cursor, final String mode) {
        JSONObject data = new JSONObject();
        final long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            // Page size, sent as a string.
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest<GuWenModel> postRequest = OkGo.<GuWenModel>post(Url.GET_GUWEN_LIST)
                .headers(Utils.userHeaders(requestTime));
        postRequest.upJson(SecurityUtils.requestJson(data)).execute(new DecryptModelCallback<GuWenModel>(getActivity(), GuWenModel.class) {
            @Override
            public void onSuccess(Response<GuWenModel> response) {
                GuWenModel responseModel = response.body();
                // Only "new" clears the list; "history" keeps the existing rows and appends the
                // next page after them.
                if (mode.equals("new")) {
                    lists.clear();
                }
                lists.addAll(responseModel.getRs());
                adapter.notifyDataSetChanged();

                if (mode.equals("new")) {
                    // Jumps back to the top only for a fresh first page, so appended pages keep
                    // the scroll position.
                    listView.setSelection(0);
                }

                // The empty-state text is shown only when no rows remain after the merge.
                if (lists.size() > 0) {
                    noneLayout.setVisibility(View.GONE);
                } else {
                    noneLayout.setVisibility(View.VISIBLE);
                    tvNone.setText("暂无订单");
                }
            }

            @Override
            public void onError(Response<GuWenModel> response) {
                super.onError(response);
                // The list is not cleared on error, so rows loaded earlier stay in the adapter.
                noneLayout.setVisibility(View.VISIBLE);
                tvNone.setText("暂无订单");
            }
        });
    }

    private void listItemData(ViewHolder vh, GuWenModel.GuWenItemModel model, int position) {
        // The watermark text is built for each bound row from the current user singleton, and
        // WaterMarkBg.drawTextToBitmap draws it with 14 as the row background.
        String waterMarkStr = User.getInstance().realname + "      "
                + User.getInstance().user_code;
        vh.setBackground(R.id.item_root_view, WaterMarkBg.drawTextToBitmap(mActivity, waterMarkStr, 14));
        vh.setText(R.id.tv_guwen_phonenum, model.mobile);
        vh.setText(R.id.tv_guwen_realname, model.realname);
        vh.setText(R.id.tv_guwen_nick, model.nickname);
        vh.setText(R.id.tv_register_time, model.register_date);
        vh.setText(R.id.tv_bank_num, model.cardno);
    }
}
