/*
 * Shows the user's system messages as a list fetched one page at a time with a cursor, and opens a
 * screen chosen by the message type when a row is tapped. getMessageList posts an action, a page
 * size and a cursor. Its callback clears the list when the cursor was empty and appends otherwise,
 * then toggles the empty layout. Pull to refresh reloads from the start with action "new", and
 * load-more continues from the last row's cursor with action "history". The first request is sent
 * from initView, and its callback uses list and adapter, which initData creates.
 */
package com.garrotra.zzjr.risk.fragment;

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
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.OrderDetailActivity;
import com.garrotra.zzjr.risk.activity.QiangActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiDetailsActivity;
import com.garrotra.zzjr.risk.model.MessageModel;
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

public class SystemMessageFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;

    private CommonAdapter<MessageModel.ItemModel> adapter;
    private List<MessageModel.ItemModel> list;
    /**
     * Cursor of the latest request: emptied on refresh and taken from the last row on load-more.
     */
    private String pageCursor = "";


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are handled only when Util.isFastClick() returns false. The list has no header
            // or footer, so position indexes list directly.
            if (!Util.isFastClick()) {
                MessageModel.ItemModel model = list.get(position);
                String type = model.t;
                String pid = model.v;//任务编号
                // The types apply, operate and send each open the approval detail with examine_num
                // set to v and with name faqi, shenpi or chaosong, then return.
                if("apply".equals(type)){//apply 申请
                    Intent shenqing = new Intent(mActivity, ShenPiDetailsActivity.class);
                    shenqing.putExtra("examine_num", pid);
                    shenqing.putExtra("name", "faqi");
                    startActivity(shenqing);
                    return;
                }else if("operate".equals(type)){
                    Intent shenpi = new Intent(mActivity, ShenPiDetailsActivity.class);
                    shenpi.putExtra("examine_num", pid);
                    shenpi.putExtra("name", "shenpi");
                    startActivity(shenpi);
                    return;
                }else if("send".equals(type)){
                    Intent chaosong = new Intent(mActivity, ShenPiDetailsActivity.class);
                    chaosong.putExtra("examine_num", pid);
                    chaosong.putExtra("name", "chaosong");
                    startActivity(chaosong);
                    return;
                }
                //人为审核任务跳转抢单页面
                if(StringUtils.notNull(type)&& type.equals("qiang")&& StringUtils.notNull(model.flow_num)){
                    Intent intent = new Intent(mActivity, QiangActivity.class);
                    intent.putExtra("flow_num", model.flow_num);
                    intent.putExtra("node_k", model.node_k);
                    startActivity(intent);
                    return;
                }
                // Any other message with a non-empty v opens order details with v as pid; with an
                // empty v the tap does nothing.
                if (StringUtils.notNull(pid)) { //订单号不为空
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.system_message;
    }

    @Override
    protected void initView() {
        swipeToLoadLayout = findView(R.id.swipe_load_layout);
        listView = findView(R.id.swipe_target);
        noneLayout = findView(R.id.none_layout);
        getMessageList("", "new");
    }

    @Override
    protected void initData() {
        ((TextView)findView(R.id.tv_none)).setText("还没有您的消息");
        findView(R.id.v_none_img).setBackgroundResource(R.drawable.no_message_img);

        list = new ArrayList<>();
        adapter = new CommonAdapter<MessageModel.ItemModel>(mActivity,R.layout.system_message_item,list) {
            @Override
            protected void convert(ViewHolder vh, MessageModel.ItemModel item, int position) {
                vh.setText(R.id.tv_message_time, item.sendtime);
                vh.setText(R.id.tv_message_text, item.content);
            }
        };

        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    public void onRefresh() {
        // An empty cursor makes onSuccess clear the list before adding the first page.
        pageCursor = "";
        getMessageList(pageCursor, "new");
        // The animation ends at once, and the reply arrives later through the callback.
        swipeToLoadLayout.setRefreshComplete("");
    }

    @Override
    public void onLoadMore() {
        if (list != null && list.size() > 0) {
            // Example: if the last row's cursor is "m20", the next history page starts after
            // "m20". An empty list sends an empty cursor, so that reply replaces the rows instead
            // of appending.
            pageCursor = list.get(list.size() - 1).cursor;
        } else {
            pageCursor = "";
        }
        getMessageList(pageCursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    private void getMessageList(final String cursor, String mode) {
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("action", mode);
            // Ten rows per page; isview is always sent empty.
            data.put("size", "10");
            data.put("cursor", cursor);
            data.put("isview", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request = OkGo.post(Url.SYSTEM_MESSAGE_LIST)
                .headers(Utils.userHeaders(requestTime));//必传
        request.upJson(SecurityUtils.requestJson(data)).execute(new DecryptModelCallback<MessageModel>(mActivity, MessageModel.class) {

            @Override
            public void onSuccess(Response<MessageModel> response) {
                MessageModel model = response.body();
                // cursor is the final value this call was made with, so the reply can tell whether
                // it started a fresh list.
                if (StringUtils.isNull(cursor)) {
                    list.clear();
                }
                // The page is added as it arrives; after a load-more, an empty page leaves the
                // rows unchanged.
                list.addAll(model.list);
                if (list.size() > 0) {
                    noneLayout.setVisibility(View.GONE);
                } else {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<MessageModel> response) {
                // On failure the rows are kept, and the empty layout shows only if nothing was
                // loaded before.
                if (list.size() > 0) {
                    noneLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    noneLayout.setVisibility(View.VISIBLE);
                }
                // This ends the swipe animation again, on top of the end already called by
                // onRefresh or onLoadMore.
                swipeToLoadLayout.setRefreshComplete("");
            }
        });
    }

}
