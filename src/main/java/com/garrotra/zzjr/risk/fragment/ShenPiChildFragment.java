/*
 * Shows one approval list, whose role and review state come from the arguments, in a swipe layout
 * with refresh and load-more, and opens a detail screen when a row is tapped. newInstance packs
 * role, status and a starting model into the arguments, and onCreate reads them back. Refresh and
 * load-more do not fetch anything here: they call the refreshShenPiChildView given through
 * setLister, and the host then passes the result to refreshUI. The loadingMore flag is set in
 * onLoadMore and cleared in refreshUI, and it decides whether that result is appended or replaces
 * the rows.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiDetailsActivity;
import com.garrotra.zzjr.risk.adapter.ShenPiChildAdapter;
import com.garrotra.zzjr.risk.model.ShenPiChildModel;

import java.util.ArrayList;
import java.util.List;

public class ShenPiChildFragment extends BaseFragment implements AdapterView.OnItemClickListener,OnRefreshListener,OnLoadMoreListener {


    private String shenPiStatus = "";//审核状态（未审核，已审核）
    private String title = "";//申请人title="apply"   审批人title="operate"   抄送人title="send"
    private ShenPiChildAdapter adapter;
    /**
     * Rows shown, whose last row's cursor is the paging key for the next load-more. The list
     * starts empty and is replaced by the argument model's list when that list is non-null.
     */
    private List<ShenPiChildModel.list> models = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;

    private TextView tvNone;
    /**
     * Host callback that performs the fetches; while it is null, refresh and load-more only end
     * the swipe animation.
     */
    private refreshShenPiChildView lister;
    /** Set while a load-more is asked for: its page is added to the rows shown. */
    private boolean loadingMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        shenPiStatus = bundle.getString("status");

        if(bundle !=null){
            ShenPiChildModel model = (ShenPiChildModel) bundle.getSerializable("model");
            if(model != null && model.list != null) {//是否需判断已读未读相应删除 ？
                models = model.list;
            }
        }
    }

    /**
     * Implemented by the host: title and status echo this fragment's arguments, cursor is the
     * paging key, and action is "new" for a fresh load and "" for a continuation.
     */
    public interface refreshShenPiChildView{
        void onRefresh(String title,String status,String cursor,String action);
        void onLoadMore(String title,String status,String cursor,String action);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shenpi_child;
    }

    @Override
    protected void initView() {
        swipeToLoadLayout = findView(R.id.swipe_load_layout);
        listView = findView(R.id.swipe_target);
        noneLayout = findView(R.id.none_layout);
        tvNone = findView(R.id.tv_none);
    }

    @Override
    protected void initData() {
        //抄送只显示黄点，而非已读未读。
        adapter = new ShenPiChildAdapter(mActivity,models,"send".equals(title) ? true:false);
        // The footer is added before setAdapter, which older ListView versions require.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.footer_view, null);
        listView.addFooterView(view);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }


    /**
     * 创建审批子Item布局
     * @param title 审批状态 （待办 申请中 抄送 已办）
     * @param status 申请 UI状态（已审核，未审核）
     * @return容器布局
     */
    public static   ShenPiChildFragment newInstance(String title, String status, ShenPiChildModel model){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("status", status);
        // The keys title, status and model must match the ones onCreate reads back.
        bundle.putSerializable("model", model);
        ShenPiChildFragment baseFragment = new ShenPiChildFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer added in initData sits after the rows, so when the adapter holds the rows of
        // models its position equals models.size() and taps on it are ignored.
        if(position != models.size()) {
            Intent intent;
            ShenPiChildModel.list item = (ShenPiChildModel.list) adapter.getItem(position);
            intent = new Intent(mActivity, ShenPiDetailsActivity.class);
            intent.putExtra("examine_num", item.examine_num);
            intent.putExtra("id",item.id);
            String name = "";
            // Maps the role to the name extra the detail screen receives; any other title sends an
            // empty name.
            if ("operate".equals(title)) { //审批页面
                name = "shenpi";
            }else if ("apply".equals(title)) {//申请
                name = "faqi";
            }else if ("send".equals(title)) {//抄送
                name = "chaosong";
            }
            intent.putExtra("name",name);
            intent.putExtra("title",title);
            intent.putExtra("status",shenPiStatus);
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        if (swipeToLoadLayout!= null) {

            if (lister != null) {
                // A pull to refresh goes through the listener's onLoadMore with cursor "0" and
                // action "new", and loadingMore is left as it was.
                lister.onLoadMore(title,shenPiStatus,"0","new");
            }

            // The swipe animation ends here, right after the request is handed off, not when
            // refreshUI receives data.
            swipeToLoadLayout.setRefreshComplete("");
        }
    }

    @Override
    public void onLoadMore() {
        String cursor = "";
        if (models.size() > 0) {
            // Example: if the last row's cursor is "c9", the request asks for the page after "c9";
            // with no rows the cursor stays an empty string.
            cursor = models.get(models.size() - 1).cursor;
        }

        if (lister != null) {
            // Rows are appended only when some already exist; a load-more on an empty list is
            // treated as a fresh load, so its result replaces the rows or shows the no-data
            // layout.
            loadingMore = models.size() > 0;
            lister.onLoadMore(title,shenPiStatus, cursor, "");
        }
        swipeToLoadLayout.setRefreshComplete("");

    }

    /**
     * A load-more's page is added to the rows shown, even when empty. Otherwise a non-empty list
     * is shown and models then refers to items, so the next load-more cursor comes from items'
     * last item. Null or empty shows the "no data" layout and leaves models unchanged.
     */
    public void refreshUI(List<ShenPiChildModel.list> items) {
        // The flag is read and cleared first, so each response resets it and only the response
        // that follows a load-more appends. Example: 10 rows plus a 5-row page give 15, and a
        // later 8-row response replaces them with 8.
        boolean more = loadingMore;
        loadingMore = false;
        if (more && items != null) {
            models.addAll(items);
            adapter.notifyDataSetChanged();
        } else if (items != null && items.size() > 0) {
            adapter.setAll(items);
            models = items;
            adapter.notifyDataSetChanged();
            noneLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noneLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvNone.setText("暂无数据");
        }
    }

    public void setLister(refreshShenPiChildView refreshShenPiChildView) {
        lister = refreshShenPiChildView;
    }
}
