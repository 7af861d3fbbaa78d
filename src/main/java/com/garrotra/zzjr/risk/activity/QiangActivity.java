/*
 * Shows a pull-to-refresh list of orders that the user can claim, and lets the user claim one
 * after a confirmation dialog. The list is loaded from Url.QIANG_LIST in pages of 10. A "new"
 * request replaces the contents of the shared lists, and a "history" request passes the last
 * item's cursor and appends. The node_k and flow_num values from the intent go into every list
 * request. A successful claim posted to Url.QIANG removes that row locally, and refreshPageStatus
 * then redraws the adapter and switches between rows and the empty-state view. The list reloads
 * from the first page on every onResume.
 */
package com.garrotra.zzjr.risk.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.QiangListAdapter;
import com.garrotra.zzjr.risk.model.OrderListModel;
import com.garrotra.zzjr.risk.model.QiangListModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QiangActivity extends BaseActivity implements OnRefreshListener , OnLoadMoreListener{

    private LinearLayout btLeft;
    private TextView tvTitle;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private QiangListAdapter adapter;
    /**
     * Backing list handed to the adapter; after each change here, refreshPageStatus is called so
     * notifyDataSetChanged runs.
     */
    private List<QiangListModel.QiangListItemModel> lists = new ArrayList<>();

    private LinearLayout noneLayout;
    private View vNoneImg;
    private TextView tvNone;

    /**
     * The node and flow to list, from the extras of the system message that opens this screen;
     * "" lists every open order.
     */
    private String node_k = "";
    private String flow_num = "";
    /*******************************
     **重写父类方法开始****
     ********************************/

    @Override
    protected int getLayoutId() {
        return R.layout.qiang_fragment;
    }

    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("订单");
        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
        vNoneImg = findViewById(R.id.v_none_img);
        tvNone = findViewById(R.id.tv_none);
    }

    @Override
    protected void initData() {
        // An absent extra leaves the empty-string default in place, so node_k and flow_num are
        // never null when put into the request JSON.
        if (getIntent().getStringExtra("node_k") != null) node_k = getIntent().getStringExtra("node_k");
        if (getIntent().getStringExtra("flow_num") != null) flow_num = getIntent().getStringExtra("flow_num");
        adapter = new QiangListAdapter(mContext , lists);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dividing_line, null);
        // The dividing line is added as a list header before setAdapter, and it is not an entry in
        // lists.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        adapter.setOnBtnClickListener(onBtnClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id){
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }
    /*******************************
     **重写父类方法结束****
     ********************************/

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes back to the foreground. Mode
        // "new" makes the success handler clear lists before adding the results.
        getOrderList("" , "new");
    }

    QiangListAdapter.OnBtnClickListener onBtnClickListener = new QiangListAdapter.OnBtnClickListener() {
        @Override
        public void onBtnClick(int position) {
            // The adapter position is passed unchanged to the dialog and then to qiangdanTask,
            // which indexes lists with it.
            showCustomDialog(position);
        }
    };

    public void showCustomDialog(final int position){
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.show();
        customDialog.setCustomTitleText("").setCustomContentText("确定要抢此单？").setCustomCancleBtnText("取消").setCustomOkBtnText("确定");
        customDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
                qiangdanTask(position);
            }

            @Override
            public void cancelBtnOnClickLinster() {
            }
        },null);
    }

    private void qiangdanTask(final int  position){
        showLoadingDialog();
        JSONObject data = new JSONObject();
        // One timestamp is taken and used both as __time__ in the JSON body and in
        // Utils.userHeaders, so both carry the same value.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__" , requestTime);
            data.put("pid" , lists.get(position).pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<OrderListModel>post(Url.QIANG)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<OrderListModel>(mContext , OrderListModel.class) {

                    @Override
                    public void onSuccess(Response<OrderListModel> response) {
                        showToast("抢单成功！");
                        // Removes the claimed row by the position captured when the dialog opened.
                        // The list is not reloaded, so only that row disappears, and the empty
                        // state shows if it was the last one.
                        lists.remove(position);
                        refreshPageStatus();
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<OrderListModel> response) {
                        dismissDialog();
                    }
                });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getOrderList("0" , "new");
        // setRefreshComplete runs right after the request is queued, so the spinner stops before
        // the response arrives; the list changes later in onSuccess.
        swipeToLoadLayout.setRefreshComplete("");
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        String cursor = "";
        // The cursor is the last loaded item's cursor; with 10 items it is lists.get(9).cursor,
        // and with an empty list it stays "".
        if(lists.size() > 0){
            cursor = lists.get(lists.size() - 1).cursor;
        }
        getOrderList(cursor , "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    private void getOrderList(String cursor , final String mode){
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            // size is sent as the string "10". The action value picks the page: "new" asks for the
            // first page and "history" asks for the page after cursor.
            data.put("size" , "10");
            data.put("cursor" , cursor);
            data.put("action" , mode);
            data.put("flow_num" , flow_num);
            data.put("node_k" , node_k);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<QiangListModel>post(Url.QIANG_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<QiangListModel>(mContext , QiangListModel.class) {

                    @Override
                    public void onSuccess(Response<QiangListModel> response) {
                        QiangListModel responseModel = response.body();
                        // Only "new" replaces the list; "history" results are appended after the
                        // existing items, so loading more keeps what is already shown.
                        if(mode.equals("new")){
                            lists.clear();
                        }
                        lists.addAll(responseModel.getRs());
                        refreshPageStatus();
                    }

                    @Override
                    public void onError(Response<QiangListModel> response) {
                        super.onError(response);
                        // On failure the empty-state layout is only made visible; lists, the image
                        // and the message text are left as they were.
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * 刷新页面状态
     */
    private void refreshPageStatus(){
        adapter.notifyDataSetChanged();
        // An empty list shows the empty-state image and message in place of rows.
        if(lists.size() > 0){
            noneLayout.setVisibility(View.GONE);
        }else{
            noneLayout.setVisibility(View.VISIBLE);
            vNoneImg.setBackground(getResources().getDrawable(R.drawable.qiang_none_img));
            tvNone.setText("手慢了一步，订单已经被抢完了哦！");
        }
    }

}
