/*
 * Searches approval records on the server by the typed text, shows them in a list that can be
 * refreshed or paged, and opens the details of a tapped record. The approval type comes from the
 * launching intent; it is sent with every request and passed on to the details screen. Each search
 * path goes through getOrderList, whose success callback either replaces or extends mList
 * depending on the cursor it was called with, then hands mList to the adapter. Typing swaps
 * between two panels and shows or hides the clear button.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.adapter.ShenPiChildAdapter;
import com.garrotra.zzjr.risk.model.ShenPiChildModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShenPiActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private LinearLayout btLeft;
    private TextView searchBtn;
    private EditText etSearchContent;
    private LinearLayout llClearBtn;
    private View titleLine;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;
    private FrameLayout flSearchBase;
    private LinearLayout llShenPinSearch;

    private ShenPiChildAdapter adapter;
    /**
     * Holds every loaded page in order; onLoadMore continues from the last entry's cursor, and
     * item clicks index into it by list position.
     */
    List<ShenPiChildModel.list> mList = new ArrayList<>();
    /**
     * Read from the intent in initData; if the intent has no "type" extra it is null, so no name
     * branch in the click listener matches and name is sent empty.
     */
    private String type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_shenpi;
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
        flSearchBase = findViewById(R.id.fl_search_base);
        llShenPinSearch = findViewById(R.id.ll_shenpi_search);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");

        etSearchContent.setHint("搜索审批编号、审批类型");

        adapter = new ShenPiChildAdapter(mContext);
        listView.setAdapter(adapter);

        flSearchBase.setVisibility(View.GONE);
        llShenPinSearch.setVisibility(View.VISIBLE);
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
                // An empty cursor makes onSuccess clear mList, so a new search replaces the old
                // results rather than adding to them.
                getOrderList(etSearchContent.getText().toString().trim(), "", "", type, "");
                break;
            case R.id.ll_clear_btn:
                etSearchContent.setText("");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Cursor "0" also counts as a first page in onSuccess, so a pull-to-refresh clears mList
        // before adding the reply.
        getOrderList(etSearchContent.getText().toString().trim(), "new", "0", type, "");
        swipeToLoadLayout.setRefreshComplete("");
    }

    @Override
    public void onLoadMore() {
        String cursor = "";
        // With nothing loaded the cursor stays empty, so load-more then behaves like a fresh
        // search and clears the list on success.
        if (mList.size() > 0) {
            cursor = mList.get(mList.size() - 1).cursor;
        }
        getOrderList(etSearchContent.getText().toString().trim(), "new", cursor, type, "");
        swipeToLoadLayout.setRefreshComplete("");
    }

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
                // INVISIBLE rather than GONE keeps the clear button's space in the layout while
                // the field is blank.
                llClearBtn.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text shows the llShenPinSearch panel; any other text shows
            // flSearchBase instead.
            if (StringUtils.isNull(s.toString().trim())) {
                flSearchBase.setVisibility(View.GONE);
                llShenPinSearch.setVisibility(View.VISIBLE);
            } else {
                flSearchBase.setVisibility(View.VISIBLE);
                llShenPinSearch.setVisibility(View.GONE);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, ShenPiDetailsActivity.class);
            intent.putExtra("examine_num", mList.get(position).examine_num);
            intent.putExtra("id", mList.get(position).id);
            String name = "";
            // Maps the approval type to the name the details screen receives: operate to shenpi,
            // apply to faqi, send to chaosong, and anything else, null included, to an empty
            // string.
            if ("operate".equals(type)) {
                name = "shenpi";
            } else if ("apply".equals(type)) {
                name = "faqi";
            } else if ("send".equals(type)) {
                name = "chaosong";
            }
            intent.putExtra("name", name);
            intent.putExtra("title", type);
            String status = mList.get(position).status;
            // The three listed status texts send "right"; any other status sends "left", null
            // included, since equals is called on the literal.
            if ("已撤销".equals(status) || "已拒绝".equals(status) || "已通过".equals(status)) {
                intent.putExtra("status", "right");
            } else {
                intent.putExtra("status", "left");
            }
            startActivity(intent);
        }
    };

    /**
     * Posts one page request with size "10"; the same timestamp goes into the body as __time__ and
     * into the user headers. The type parameter shadows the field, and every caller passes the
     * field in. Without a network it only shows a toast and sends nothing.
     */
    private void getOrderList(String search, String action, String cursor, String type, String menu) {
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();

            JSONObject json = new JSONObject();
            long timestamp = System.currentTimeMillis();
            try {
                json.put("__time__", timestamp);
                json.put("search", search);
                json.put("action", action);
                json.put("cursor", cursor);
                json.put("type", type);
                json.put("menu", menu);
                json.put("size", "10");
                RiskLog.e("------参数 ", search + "|" + action + "|" + cursor + "|" + type
                        + "|" + menu);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PostRequest request = OkGo.<ShenPiChildModel>post(Url.GET_SHENPI_CHILD_LIST)
                    .headers(Utils.userHeaders(timestamp))
                    .upJson(SecurityUtils.requestJson(json));

            request.execute(new DecryptModelCallback<ShenPiChildModel>(mContext, ShenPiChildModel.class) {

                @Override
                public void onSuccess(Response<ShenPiChildModel> response) {
                    ShenPiChildModel model = response.body();
                    // A search or refresh starts the list again; a later page is added to it.
                    if (StringUtils.isNull(cursor) || "0".equals(cursor)) {
                        mList.clear();
                    }
                    // The page is appended as received, and the adapter is then given the whole
                    // accumulated list, not just the new page.
                    mList.addAll(model.list);
                    adapter.setAll(mList);
                    adapter.notifyDataSetChanged();
                    dismissDialog();
                }

                @Override
                public void onError(Response<ShenPiChildModel> response) {
                    super.onError(response);
                    // A failed request shows the empty-state layout with its text, while mList and
                    // the adapter are left as they were.
                    noneLayout.setVisibility(View.VISIBLE);
                    tvNone.setText("暂无数据");
                    dismissDialog();
                }
            });
        }
    }
}
