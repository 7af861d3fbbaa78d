/*
 * Shows pending tasks as a pull-to-refresh, load-more list fetched ten at a time from the task
 * list endpoint. initView finds the views that initData and initListener use, so it must run
 * first. initData builds the adapter and asks for the newest page. Refresh resets the cursor and
 * requests action "new", and load-more sends the last item's cursor with action "history". Both
 * request callbacks dismiss the loading dialog, and they show the empty layout only when the list
 * has no items.
 */
package com.garrotra.zzjr.risk.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.model.TasksListModel;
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
 * 待办
 */

public class TasksFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private List<TasksListModel.TaskListItemModel> list;
    private CommonAdapter<TasksListModel.TaskListItemModel> adapter;
    /**
     * Empty means start from the newest tasks; otherwise it holds the cursor of the last loaded
     * item, which is sent to fetch older ones.
     */
    private String pageCursor = "";
    private LinearLayout noneLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.system_message;
    }

    @Override
    protected void initView() {
        swipeToLoadLayout = findView(R.id.swipe_load_layout);
        listView = findView(R.id.swipe_target);
        noneLayout = findView(R.id.none_layout);
    }

    @Override
    protected void initData() {
        ((TextView) findView(R.id.tv_none)).setText("还没有您的消息");
        findView(R.id.v_none_img).setBackgroundResource(R.drawable.no_message_img);
        // Shared by the adapter and the request callbacks: the adapter renders it, and the
        // callbacks clear it or extend it.
        list = new ArrayList<>();
        adapter = new CommonAdapter<TasksListModel.TaskListItemModel>(mActivity, R.layout.system_message_item, list) {
            @Override
            protected void convert(ViewHolder vh, final TasksListModel.TaskListItemModel data, int position) {
                vh.setText(R.id.tv_message_time, data.tasktime);
                // Example: ishandle "ABC", title "T" and category "C" build "[ABC]T C".
                String text = "[" + data.ishandle + "]" + data.title + " " + data.category;
                SpannableString styledText = new SpannableString(text);
                if (data.handleint.equals("1")) {
                    // The end index is ishandle's length plus 2 so both brackets are colored: for
                    // "ABC", chars 0 to 4, "[ABC]", turn red. handleint must not be null here, or
                    // equals throws.
                    styledText.setSpan(new ForegroundColorSpan(Color.RED), 0, data.ishandle.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                vh.setText(R.id.tv_message_text, styledText);
            }
        };
        listView.setAdapter(adapter);
        getTaskList(pageCursor, "new");
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void onClick(int resId) {

    }

    @Override
    public void onRefresh() {
        pageCursor = "";
        getTaskList(pageCursor, "new");
        // Stops the refresh indicator right after the request is sent, not when the response
        // arrives.
        swipeToLoadLayout.setRefreshComplete("");
        HomeActivity.getInstance().getNewMessageCount();
    }

    @Override
    public void onLoadMore() {
        if (list != null && list.size() > 0) {
            // The next older page starts after the last loaded item. With an empty list the cursor
            // is empty, and the response replaces the list just as a refresh would.
            pageCursor = list.get(list.size() - 1).cursor;
        } else {
            pageCursor = "";
        }
        getTaskList(pageCursor, "history");
        swipeToLoadLayout.setRefreshComplete("");
    }

    private void getTaskList(final String cursor, String action) {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        // The same timestamp goes into both the body and the headers built by Utils.userHeaders.
        long time = System.currentTimeMillis();
        try {
            json.put("__time__", time);
            json.put("action", action);
            json.put("size", "10");
            json.put("cursor", cursor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<TasksListModel>post(Url.GET_TASK_LIST)
                .headers(Utils.userHeaders(time))
                .upJson(SecurityUtils.requestJson(json))
                .execute(new DecryptModelCallback<TasksListModel>(mActivity, TasksListModel.class) {
                    @Override
                    public void onSuccess(Response<TasksListModel> response) {
                        TasksListModel data = response.body();
                        // A cursor that StringUtils.isNull flags marks a first page, so old items
                        // are dropped before adding; any other cursor appends.
                        if (StringUtils.isNull(cursor)) list.clear();
                        list.addAll(data.list);
                        if (list.size() > 0) {
                            noneLayout.setVisibility(View.GONE);
                        } else {
                            noneLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<TasksListModel> response) {
                        dismissDialog();
                        // On error the list stays as it was; only the empty view and the refresh
                        // state are updated.
                        if (list.size() > 0) {
                            noneLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            noneLayout.setVisibility(View.VISIBLE);
                        }
                        swipeToLoadLayout.setRefreshComplete("");
                    }
                });
    }
}
