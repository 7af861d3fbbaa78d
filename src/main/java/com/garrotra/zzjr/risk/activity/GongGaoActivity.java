/*
 * Shows company notices in a swipe-to-refresh list, loading pages of ten from the notice-list
 * endpoint. Resume and refresh request the first page with an empty cursor and action "new", and
 * that response replaces the list. Load-more sends the last item's cursor with action "history",
 * and that response is appended. The adapter, the row-click listener and the network callback all
 * share the datas list. Tapping a row opens GongGaoWebView with that row's url, collect flag and
 * pid.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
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
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.GongGaoItemModel;
import com.garrotra.zzjr.risk.model.GongGaoModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.garrotra.zzjr.risk.view.GongGaoWebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告消息
 */
public class GongGaoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private CommonAdapter<GongGaoItemModel> adapter;
    private LinearLayout noneLayout;

    /**
     * Backing list for the adapter, which holds this same instance. It is only cleared and
     * refilled in place, so notifyDataSetChanged sees every change.
     */
    private List<GongGaoItemModel> datas = new ArrayList<>();
    /**
     * Holds the cursor of the last load-more. Only onLoadMore writes and reads it.
     */
    private String pageCursor = "";

    @Override
    protected int getLayoutId() {
        return R.layout.gonggao_message;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
    }

    @Override
    protected void initData() {
        tvTitle.setText("公司公告");
        adapter = new CommonAdapter<GongGaoItemModel>(mContext, R.layout.gonggao_item, datas) {
            @Override
            protected void convert(ViewHolder vh, GongGaoItemModel model, int position) {
                // A label.top value of exactly "1" marks a pinned notice and shows its icon. Other
                // values hide the icon, which also clears it on recycled rows. This line needs
                // label and top to be non-null.
                if (model.label.top.equals("1")) {
                    vh.setVisible(R.id.notice_icon, true);
                } else {
                    vh.setVisible(R.id.notice_icon, false);
                }

                vh.setText(R.id.tv_title, model.title);
                vh.setText(R.id.tv_origin, model.publisher);
                vh.setText(R.id.tv_time, model.ctime);
                vh.setText(R.id.tv_content, model.content);

                //最后一栏隐藏分割线
                if (position == datas.size() - 1) {
                    // With 4 notices, position 3 hides its divider and positions 0 to 2 show
                    // theirs.
                    vh.setVisible(R.id.dividing_line, View.GONE);
                } else {
                    vh.setVisible(R.id.dividing_line, View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(gonggaoItemClickListener);
    }

    AdapterView.OnItemClickListener gonggaoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position indexes datas, the adapter's backing list, so it reads the tapped
            // notice's id, url and collect flag.
            String pid = datas.get(position).pid;

            Intent intent = new Intent(mContext, GongGaoWebView.class);
            intent.putExtra("url", datas.get(position).h5url);
            intent.putExtra("is_collect", datas.get(position).collect);
            intent.putExtra("pid", pid);
            startActivity(intent);
        }
    };

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the first page and replaces the list. The collect flag
        // passed on click therefore reflects the latest server state.
        getGongGaoDatas("","new");
    }

    /**
     * One request does both first-page and next-page loads. An empty cursor means the response
     * replaces the list; otherwise the response is appended.
     */
    private void getGongGaoDatas(final String cursor, String action) {
        showLoadingDialog();

        JSONObject data = new JSONObject();
        // The same timestamp goes into the body as __time__ and into the user headers.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("cursor", cursor);
            data.put("action", action);
            // The page size is sent as the string "10", not a number.
            data.put("size", "10");
        } catch (JSONException e) {
            // If building the JSON fails, the error is only printed and the request still goes out
            // with the fields already set.
            e.printStackTrace();
        }

        // SecurityUtils.requestJson wraps the body, and DecryptModelCallback turns the reply back
        // into a GongGaoModel.
        PostRequest<GongGaoModel> request = OkGo.<GongGaoModel>post(Url.GONGGAO_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));

        request.execute(new DecryptModelCallback<GongGaoModel>(mContext, GongGaoModel.class) {
            @Override
            public void onSuccess(Response<GongGaoModel> response) {
                GongGaoModel gongGaoModel = response.body();

                // Uses the captured cursor argument, not the pageCursor field, so a later swipe cannot
                // change how this response is merged.
                if (StringUtils.isNull(cursor)) {
                    datas.clear();
                }

                // For example, with 10 rows shown, a load-more page of 10 gives 20 rows, while a
                // refresh page of 10 leaves 10.
                datas.addAll(gongGaoModel.list);
                adapter.notifyDataSetChanged();
                // The empty view is chosen after the merge, so only an empty list shows it.
                if (datas.size() > 0){
                    noneLayout.setVisibility(View.GONE);
                }else{
                    noneLayout.setVisibility(View.VISIBLE);
                }

                dismissDialog();
            }

            @Override
            public void onError(Response<GongGaoModel> response) {
                // The base callback's error handling runs first, then the loading dialog is
                // closed. The list is left as it was.
                super.onError(response);
                dismissDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Passes an empty cursor directly. pageCursor keeps the last load-more cursor, and only
        // onLoadMore reads it.
        getGongGaoDatas("", "new");
        // The swipe indicator ends as soon as the request is sent, not when the reply arrives.
        swipeToLoadLayout.setRefreshComplete("");
    }

    @Override
    public void onLoadMore() {
        if (datas != null && datas.size() > 0) {
            // The next page starts from the cursor the server gave the last shown item.
            pageCursor = datas.get(datas.size() - 1).cursor;
        } else {
            // With no rows, the empty cursor makes the "history" response replace the list rather
            // than append to it.
            pageCursor = "";
        }
        getGongGaoDatas(pageCursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }
}
