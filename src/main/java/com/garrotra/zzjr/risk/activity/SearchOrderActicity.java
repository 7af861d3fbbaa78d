/*
 * Searches orders by keyword and shows them in a pull-to-refresh list. The search button and a
 * pull-down both call getOrderList with action "new", which replaces the list. Pulling up calls it
 * with action "history" plus the cursor and state of the last loaded item, which appends. Every
 * request sends the trimmed search box text, and on success the shared lists field is filled and
 * the adapter redraws its rows through listItemData. Tapping a row opens the order detail screen
 * with that row's pid, and a row's assign button opens the assign screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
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
import com.caltezo.util.CallPhoneConfirm;
import com.caltezo.util.StringUtils;
import com.caltezo.view.WaterMarkBg;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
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

public class SearchOrderActicity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private LinearLayout btLeft;
    private TextView searchBtn;
    private EditText etSearchContent;
    private LinearLayout llClearBtn;
    private View titleLine;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;
    /**
     * Backing list shared by the adapter, the item click handler and the paging logic; within this
     * class only getOrderList's success handler changes it, clearing it first for "new" requests.
     */
    private List<OrderListModel.OrderListItemModel> lists = new ArrayList<>();
    CommonAdapter<OrderListModel.OrderListItemModel> adapter;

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
        // The adapter is given this same list object, so changes to lists appear once
        // notifyDataSetChanged runs; each row is bound by listItemData.
        adapter = new CommonAdapter<OrderListModel.OrderListItemModel>(mContext, R.layout.order_list_item, lists) {
            @Override
            protected void convert(ViewHolder vh, OrderListModel.OrderListItemModel item, int position) {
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
                // A fresh search sends an empty cursor and status with action "new", so its
                // results replace whatever is listed.
                getOrderList("", "", "new");
                break;
            case R.id.ll_clear_btn:
                // Clearing the text fires the watcher, which hides the clear button; the listed
                // results are not reloaded.
                etSearchContent.setText("");
                break;


            default:
                break;
        }

    }

    /**
     * The clear button is visible only while the trimmed text is non-empty, so whitespace alone
     * keeps it hidden; INVISIBLE keeps its space in the layout.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = etSearchContent.getText().toString().trim();
            if (StringUtils.notNull(content)) {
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
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The row position indexes lists directly, matching the order the adapter shows.
                intent.putExtra("pid", lists.get(position).pid);
                startActivity(intent);
        }
    };

    @Override
    public void onRefresh() {

        // Pull-down reloads from cursor "0" with an empty status; "new" makes getOrderList clear
        // the list before adding results.
        getOrderList("0", "", "new");

        // The request runs asynchronously, so this stops the swipe indicator at once, while the
        // loading dialog from getOrderList stays until the response arrives.
        swipeToLoadLayout.setRefreshComplete("");
    }

    @Override
    public void onLoadMore() {

        // The last row's cursor and state are sent as cursor and status with action "history", and
        // results are appended; with an empty list both stay empty strings.
        String cursor = "";
        String status = "";
        if (lists.size() > 0) {
            cursor = lists.get(lists.size() - 1).cursor;
            status = lists.get(lists.size() - 1).state;
        }

        getOrderList(cursor, status, "history");
        swipeToLoadLayout.setRefreshComplete("");

    }

    /**
     * Posts a JSON body wrapped by SecurityUtils.requestJson, with headers from Utils.userHeaders,
     * and parses the reply through DecryptModelCallback into an OrderListModel; page size is the
     * fixed string "10" and search is "1".
     */
    private void getOrderList(final String cursor, final String status, final String mode) {
        showLoadingDialog();

        JSONObject jsonObject = new JSONObject();

        // One timestamp feeds both the body's __time__ field and Utils.userHeaders, so both carry
        // the same value.
        final long requestTime = System.currentTimeMillis();
        try {
            jsonObject.put("__time__", requestTime);
            jsonObject.put("size", "10");
            jsonObject.put("cursor", cursor);
            jsonObject.put("action", mode);
            jsonObject.put("status", status);
            jsonObject.put("search", "1");
            jsonObject.put("key_word", etSearchContent.getText().toString().trim());

        } catch (JSONException e) {
            // On a JSON error the body is still sent, holding whatever fields were put before the
            // failure.
            e.printStackTrace();
        }

        OkGo.<OrderListModel>post(Url.ORDER_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(jsonObject))
                .execute(new DecryptModelCallback<OrderListModel>(mContext, OrderListModel.class) {


                    @Override
                    public void onSuccess(Response<OrderListModel> response) {
                        OrderListModel responseModel = response.body();
                        // Only "new" clears first; "history" appends, so each load-more grows the
                        // list.
                        if (mode.equals("new")) lists.clear();
                        lists.addAll(responseModel.getRs());
                        adapter.notifyDataSetChanged();

                        // The empty view follows the merged list, not this page; a load-more that
                        // returns nothing keeps the existing rows and the empty view hidden.
                        if (lists.size() > 0) {
                            noneLayout.setVisibility(View.GONE);
                        } else {
                            noneLayout.setVisibility(View.VISIBLE);
                            tvNone.setText("暂无订单");
                        }
                        dismissDialog();
                    }


                    @Override
                    public void onError(Response<OrderListModel> response) {
                        super.onError(response);
                        // On error the list is left unchanged; the empty view is shown, but its
                        // text is not set here.
                        noneLayout.setVisibility(View.VISIBLE);
                        dismissDialog();
                    }


                });

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void listItemData(ViewHolder vh, final OrderListModel.OrderListItemModel model, int position) {
        // Each row's background is a bitmap drawn from the user's realname and user_code at size
        // 14, rebuilt on every bind.
        String waterMarkStr = User.getInstance().realname + "      " + User.getInstance().user_code;
        vh.setBackground(R.id.item_root_view, WaterMarkBg.drawTextToBitmap(mContext, waterMarkStr, 14));

        vh.setText(R.id.tv_title, model.order_num);
        vh.setText(R.id.tv_product_node, model.node_name);
        vh.setText(R.id.tv_time, model.order_time);
        vh.setText(R.id.tv_status, model.status_name);
        vh.setText(R.id.tv_loan_realname, model.loan_realname);


        // An empty time, people or phone hides its block; the phone is shown through
        // StringUtils.numSercurity rather than raw.
        if (StringUtils.isNull(model.time)) {
            vh.getView(R.id.ll_time_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.ll_time_layout).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_date, (model.time));
        }

        if (StringUtils.isNull(model.people)) {
            vh.getView(R.id.ll_position_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.ll_position_layout).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_persion, (model.people));
        }

        if (StringUtils.isNull(model.phone)) {
            vh.getView(R.id.call_phone_btn).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.call_phone_btn).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_phone, StringUtils.numSercurity(model.phone));
        }

        // Only state "20" colours status and phone blue and enables the call button, and the
        // assign button also needs staff "yes"; any other state greys both and disables calling.
        if(model.state.equals("20")){
            if(model.staff.equals("yes")){
                vh.getView(R.id.btn_rob).setVisibility(View.VISIBLE);
                vh.setText(R.id.btn_rob, "指派订单");
            }else{
                vh.getView(R.id.btn_rob).setVisibility(View.INVISIBLE);
            }
            vh.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.ct0_blue));
            vh.setTextColor(R.id.tv_phone, mContext.getResources().getColor(R.color.ct0_blue));
            vh.getView(R.id.call_phone_btn).setEnabled(true);
        }else{
            vh.getView(R.id.btn_rob).setVisibility(View.INVISIBLE);
            vh.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.hint_text_color));
            vh.setTextColor(R.id.tv_phone, mContext.getResources().getColor(R.color.hint_text_color));
            vh.getView(R.id.call_phone_btn).setEnabled(false);
        }

        // This must come after the state block, because it reads the btn_rob visibility set there;
        // e.g. no people, no phone, and state "20" with staff "no" hides the whole bottom bar.
        if (StringUtils.isNull(model.people)
                && StringUtils.isNull(model.phone)
                && vh.getView(R.id.btn_rob).getVisibility() == View.INVISIBLE) {
            vh.getView(R.id.rl_bottom_layout).setVisibility(View.GONE);
        } else {
            vh.getView(R.id.rl_bottom_layout).setVisibility(View.VISIBLE);
        }

        // The location block hides only when both loan_realname and status_name are empty.
        if(StringUtils.isNull(model.loan_realname)&&StringUtils.isNull(model.status_name)){
            vh.getView(R.id.ll_location_btn).setVisibility(View.GONE);
        }else{
            vh.getView(R.id.ll_location_btn).setVisibility(View.VISIBLE);
        }

        // staff "yes" shows handle_realname; any other value hides the name.
        if(model.staff.equals("yes")){
            vh.getView(R.id.tv_name).setVisibility(View.VISIBLE);
            vh.setText(R.id.tv_name,  model.handle_realname);
        }else{
            vh.getView(R.id.tv_name).setVisibility(View.GONE);
        }

        //状态0进行中 1退回 2到期 3放弃
        if (model.color.equals("0")) {
            vh.getView(R.id.ll_status).setVisibility(View.VISIBLE);
            // With color "0" the status row stays, and the state icon appears only when
            // source_status is non-empty.
            if (StringUtils.notNull(model.source_status)) {
                vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
                vh.setBackground(R.id.v_state_icon, mContext.getResources().getDrawable(R.drawable.refuse_ic));
            } else {
                vh.getView(R.id.v_state_icon).setVisibility(View.GONE);
            }
        } else if (model.color.equals("1")) {
            vh.getView(R.id.ll_status).setVisibility(View.GONE);
            vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
            vh.setBackground(R.id.v_state_icon, mContext.getResources().getDrawable(R.drawable.reject_ic));

        } else if (model.color.equals("2")) {
            vh.getView(R.id.ll_status).setVisibility(View.GONE);
            vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
            vh.setBackground(R.id.v_state_icon, mContext.getResources().getDrawable(R.drawable.finish_ic));
        } else if (model.color.equals("3")) {
            vh.getView(R.id.ll_status).setVisibility(View.GONE);
            vh.getView(R.id.v_state_icon).setVisibility(View.VISIBLE);
            vh.setBackground(R.id.v_state_icon, mContext.getResources().getDrawable(R.drawable.refuse_ic));
        }else {
            // A color outside "0" to "3" shows the status row with no icon.
            vh.getView(R.id.ll_status).setVisibility(View.VISIBLE);
            vh.getView(R.id.v_state_icon).setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row acts on the item it now shows;
        // whether calling works depends on the setEnabled call in the state block.
        vh.getView(R.id.call_phone_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallPhoneConfirm.callPhone(mContext, model.people, model.phone);
            }
        });

        // The listener is set on every row, but the button is visible only for state "20" with
        // staff "yes".
        vh.getView(R.id.btn_rob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AssignedActivity.class);
                intent.putExtra("pid", model.pid);
                startActivity(intent);
            }
        });
    }


}
