/*
 * Searches client orders by keyword or order number and shows them in a pull-to-refresh, load-more
 * list. Every fetch goes through getOrderList, which posts the keyword, a cursor and a mode, then
 * either replaces the list or appends to it. Mode "new" starts over and "history" pages on from
 * the cursor of the last item. Each row is drawn with a watermark of the current user's name and
 * code. Tapping a row opens that order's detail screen by order number.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * 客户订单搜索
 */
public class SearchClientOrderActicity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private LinearLayout btLeft;
    private EditText etSearchContent;
    private LinearLayout llClearBtn;

    private View titleLine;

    //代理的listview控件
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    CommonAdapter<ClientOrderModel.ClientOrderItemModel> adapter;
    private TextView searchBtn;
    /**
     * Holds the rows shown by the adapter. It is cleared on "new" fetches and appended to on
     * "history" fetches, and its last item supplies the paging cursor.
     */
    private List<ClientOrderModel.ClientOrderItemModel> lists = new ArrayList<>();

    private LinearLayout noneLayout;
    private TextView tvNone;

    @Override
    protected int getLayoutId() {
        return R.layout.search_order;
    }

    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        searchBtn = findViewById(R.id.search_btn);
        etSearchContent = findViewById(R.id.et_search_content);
        llClearBtn = findViewById(R.id.ll_clear_btn);
        titleLine = findViewById(R.id.title_line);

        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
        tvNone = findViewById(R.id.tv_none);
    }

    @Override
    protected void initData() {
        etSearchContent.setHint("请输入关键词或订单号搜索");
        adapter = new CommonAdapter<ClientOrderModel.ClientOrderItemModel>(mContext, R.layout.client_order_item, lists) {
            @Override
            protected void convert(ViewHolder vh, ClientOrderModel.ClientOrderItemModel item, int position) {
                listItemData(vh, item, position);
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        llClearBtn.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        etSearchContent.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.search_btn:
                // A search sends an empty cursor in "new" mode, so the results replace the current
                // list.
                getOrderList("", "new");
                break;
            case R.id.ll_clear_btn:
                etSearchContent.setText("");
                break;
        }
    }


    /**
     * A pull-to-refresh reloads from cursor "0" in "new" mode. The refresh spinner is stopped
     * right after the request is sent, not when the reply comes back, and the loading dialog
     * covers the wait.
     */
    @Override
    public void onRefresh() {
        // 加载数据
        getOrderList("0", "new");
        // 加载完成
        swipeToLoadLayout.setRefreshComplete("");
    }

    /**
     * Loads the next page in "history" mode, starting after the last row's cursor. With an empty
     * list the cursor is "", and the results are still appended.
     */
    @Override
    public void onLoadMore() {
        String cursor = "";
        if (lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getOrderList(cursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    /**
     * 获取内容列表
     */
    private void getOrderList(String cursor, final String mode) {
        // The dialog is dismissed in both onSuccess and onError, so every request must finish
        // through one of them.
        showLoadingDialog();
        JSONObject data = new JSONObject();
        // The same timestamp goes into the body's __time__ field and into Utils.userHeaders, so
        // the two always match for a request.
        final long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            // The page size is sent as the string "10", and status is left empty. key_word is
            // taken from the search box, trimmed, every time a request is made.
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("action", mode);
            data.put("status", "");
            data.put("key_word", etSearchContent.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body goes through SecurityUtils.requestJson before it is sent. The reply is
        // read as a ClientOrderModel by DecryptModelCallback.
        OkGo.<ClientOrderModel>post(Url.GET_CLIENT_ORDER_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<ClientOrderModel>(mContext, ClientOrderModel.class) {
                    @Override
                    public void onSuccess(Response<ClientOrderModel> response) {
                        ClientOrderModel responseModel = response.body();
                        // Only "new" mode clears the list. A refresh or search therefore shows
                        // just the fresh page, while load-more adds to the rows already there.
                        if (mode.equals("new")) {
                            lists.clear();
                        }
                        lists.addAll(responseModel.getRs());
                        adapter.notifyDataSetChanged();
                        // The empty-state view is shown whenever the combined list is empty, for
                        // example when the first search finds nothing.
                        if (lists.size() > 0) {
                            noneLayout.setVisibility(View.GONE);
                        } else {
                            noneLayout.setVisibility(View.VISIBLE);
                            tvNone.setText("暂无订单");
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<ClientOrderModel> response) {
                        super.onError(response);
                        // On a failed request the empty view is shown without changing its text,
                        // so it shows whatever text it last had.
                        noneLayout.setVisibility(View.VISIBLE);
                        dismissDialog();
                    }
                });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible only while the trimmed text is non-empty, so a box
            // holding only spaces hides it. The list is redrawn on each keystroke but not searched
            // again.
            String text = etSearchContent.getText().toString().trim();
            if (StringUtils.notNull(text)) {
                llClearBtn.setVisibility(View.VISIBLE);
            } else {
                llClearBtn.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, ClientOrderDetailActivity.class);
            // The click position indexes lists directly, and that row's order_num is passed to the
            // detail screen.
            intent.putExtra("order_num", lists.get(position).order_num);
            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    private void listItemData(ViewHolder vh, ClientOrderModel.ClientOrderItemModel model, int position) {
        // The watermark is the user's realname and user_code joined by six spaces. It is rebuilt
        // as a drawable each time a row is bound, with 14 passed as the size argument.
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;
        Drawable waterMark = WaterMarkBg.drawTextToBitmap(mContext, waterMarkStr, 14);
        vh.setBackground(R.id.item_root_view, waterMark);
        vh.setText(R.id.tv_order_num, model.order_num);
        vh.setText(R.id.tv_time, model.order_ctime);
        vh.setText(R.id.tv_client_name, model.loan_realname);
        //金额信息
        if (StringUtils.isNull(model.loan_money)) {
            // With no loan_money the info line is hidden but keeps its space. Otherwise it shows
            // money and deadline joined by a slash, for example "50" and "12" give "50/12".
            vh.getView(R.id.tv_order_info).setVisibility(View.INVISIBLE);
        } else {
            vh.getView(R.id.tv_order_info).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_order_info, model.loan_money + "/" + model.loan_deadline);
        }
        //公司信息
        if (StringUtils.isNull(model.belong_company_k)) {
            // When belong_company_k is empty the row shows the person's realname. When it is set,
            // the company_name is shown instead.
            vh.setText(R.id.tv_admin_name, model.realname);
        } else {
            vh.setText(R.id.tv_admin_name, model.company_name);
        }
        vh.setText(R.id.tv_order_state, model.order_status);
        //评估金额信息
        if (StringUtils.isNull(model.assess_money)) {
            // Without an assess_money both the assessed and credit rows are removed. The credit
            // row can appear only when assess_money is set and credit_money is non-empty too.
            vh.getView(R.id.rl_assess_money).setVisibility(View.GONE);
            vh.getView(R.id.rl_create_money).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.rl_assess_money).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_assess_money, model.assess_money);
            if (StringUtils.isNull(model.credit_money)) {
                vh.getView(R.id.rl_create_money).setVisibility(View.GONE);
            } else {
                vh.getView(R.id.rl_create_money).setVisibility(View.VISIBLE);
                vh.setText(R.id.tv_credit_money, model.credit_money);
            }
        }
    }


}
