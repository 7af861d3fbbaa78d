/*
 * Shows one kind of approval list, chosen by the "type" extra, as one or two ViewPager pages that
 * each hold a ShenPiChildFragment. Every load goes through getOrderList, which posts the search,
 * action, cursor, type and menu fields and hands the parsed list to the fragment for that menu.
 * Loads start in four places: once in refreshUI, on onResume, when a page is selected, and from
 * the fragments' onRefresh and onLoadMore callbacks. The fragments must exist before any response
 * arrives, because both callbacks write straight into leftFragment or rightFragment.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;
import com.garrotra.zzjr.risk.fragment.ShenPiChildFragment;
import com.garrotra.zzjr.risk.model.ShenPiChildModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists approvals for one "type" extra in up to two tabs. Page 0 maps to menu "left" and
 * leftFragment; any other page maps to "right" and rightFragment.
 */
public class ShenPiChildActivity extends BaseActivity   implements ShenPiChildFragment.refreshShenPiChildView{

    private LinearLayout llSearch;
    private LinearLayout btnBack;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPagers;
    private TabFragmentPageAdapter tabFragmentPageAdapter;
    /**
     * Default tab labels. refreshUI replaces them for "operate" and "apply" and keeps them for
     * "send" or any other type, and the adapter receives whichever array is current.
     */
    String [] tabTitles = new String[]{
            "待处理","已处理"
    };
    /**
     * Read from the intent in initData. It goes into both fragments and into every request that
     * this activity starts itself.
     */
    String type ="";
    List<Fragment> totalFragment;
    ShenPiChildFragment  leftFragment,rightFragment;
    /**
     * The last successful response for each tab. They are assigned only in getOrderList's
     * onSuccess.
     */
    ShenPiChildModel leftModel,rightModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shenpi_base;
    }

    @Override
    protected void initView() {
        llSearch = findViewById(R.id.ll_search_btn);
        btnBack = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPagers = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        //operate 我的审批(待处理,已处理)     apply 我的申请(审批中,已处理) send 抄送我的
        type = getIntent().getStringExtra("type");
        // Nothing has assigned the two model fields at this point unless a response has already
        // come back, so the fragments are normally built with null models.
        refreshUI(leftModel, rightModel);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the visible tab with an empty search, action and cursor, so the list is
        // refreshed whenever the activity comes back to the front.
        if (viewPagers.getCurrentItem() == 0){
            getOrderList("", "", "",  type, "left");
        }else{
            getOrderList("", "", "",  type, "right");
        }

    }

    private void refreshUI(ShenPiChildModel lefts,ShenPiChildModel rights) {
        // A new list and new fragments are made on each call, so totalFragment only ever holds
        // this call's fragments.
        totalFragment = new ArrayList<>();
        leftFragment = ShenPiChildFragment.newInstance(type,"left",lefts);
        rightFragment = ShenPiChildFragment.newInstance(type,"right",rights);
        leftFragment.setLister(this);
        rightFragment.setLister(this);
        // The first tab's load starts before the adapter is set; its callback only touches
        // leftFragment, which already exists here.
        getOrderList("", "", "",  type, "left");
        // For a type that matches none of the three branches, totalFragment stays empty and
        // tvTitle keeps its layout text.
        if ("operate".equals(type)){
            tvTitle.setText("我的审批");
            tabTitles = new String[]{
                    "待处理","已处理"
            };
            totalFragment.add(leftFragment);
            totalFragment.add(rightFragment);
        }else if ("apply".equals(type)){
            tvTitle.setText("我的申请");
            tabTitles = new String[]{
                    "审批中","已处理"
            };
            totalFragment.add(leftFragment);
            totalFragment.add(rightFragment);
        }else if ("send".equals(type)){
            tvTitle.setText("抄送我的");
            // "send" has a single page, so only leftFragment is added and the tab strip is hidden.
            // rightFragment is still created but never shown.
            totalFragment.add(leftFragment);
            //隐藏tab
            tabLayout.setVisibility(View.GONE);
        }

            tabFragmentPageAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), this, totalFragment, tabTitles);

        viewPagers.setAdapter(tabFragmentPageAdapter);
        viewPagers.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPagers);
        Utils.setIndicator(tabLayout, 28, 28);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // All three methods are empty. Loading on a tab change is driven by the ViewPager listener
        // in initListener instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        FontUtil.applyFont(this, findViewById(R.id.tab_layout));

        viewPagers.setCurrentItem(0);
    }

    @Override
    protected void initListener() {
        btnBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        // onPageSelected does the same per-page reload as onResume. Position 0 requests "left" and
        // any other position requests "right".
        viewPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    getOrderList("", "", "",  type, "left");
                }else{
                    getOrderList("", "", "",  type, "right");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onClick(int id) {
        switch (id){
            case R.id.bt_left:
                finish();
                break;
            case R.id.ll_search_btn:
                // Passes the same type on, so the search screen works on the same kind of list.
                Intent intent = new Intent(mContext,SearchShenPiActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取审批列表，menu 为 left 或 right 对应两个标签页
     */
    private void getOrderList(final String search, final String action, final String cursor, final String type, final String menu) {
        // Without a network this shows only a toast. No dialog opens, no request goes out and
        // neither fragment is refreshed.
        if (!Util.checkNet(mContext)) {
            showToast("请检查网络！");
        } else {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            // The same timestamp goes into the body as "__time__" and into Utils.userHeaders, so
            // headers and body carry one value per request.
            long requestTime = System.currentTimeMillis();
            try {
                data.put("__time__", requestTime);
                data.put("search", search);
                data.put("action", action);
                data.put("cursor", cursor);
                data.put("type", type);
                data.put("menu", menu);
                // The size is sent as the string "10", not as a number.
                data.put("size", "10");
                RiskLog.e("------参数 ", search + "|" + action + "|" + cursor + "|" + type + "|" + menu);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // SecurityUtils.requestJson builds the body from data, and DecryptModelCallback turns
            // the reply into a ShenPiChildModel.
            OkGo.<ShenPiChildModel>post(Url.GET_SHENPI_CHILD_LIST)
                    .headers(Utils.userHeaders(requestTime))
                    .upJson(SecurityUtils.requestJson(data))
                    .execute(new DecryptModelCallback<ShenPiChildModel>(mContext, ShenPiChildModel.class) {

                        @Override
                        public void onSuccess(Response<ShenPiChildModel> response) {
                            // menu is captured when the request is made. A "left" reply that
                            // arrives after the user has moved to page 1 still goes to
                            // leftFragment.
                            ShenPiChildModel model = response.body();
                            // Any menu other than "left" is routed to rightFragment and rightModel.
                            if ("left".equals(menu)) {
                                leftModel = model;
                                leftFragment.refreshUI(leftModel.list);
                            } else {
                                rightModel = model;
                                rightFragment.refreshUI(rightModel.list);
                            }
                            dismissDialog();
                        }


                        @Override
                        public void onError(com.lzy.okgo.model.Response<ShenPiChildModel> response) {
                            super.onError(response);
                            if ("left".equals(menu)) {
                                // On failure the matching fragment receives a null list, and the
                                // stored model for that tab is left as it was.
                                leftFragment.refreshUI(null);
                            } else {
                                rightFragment.refreshUI(null);
                            }
                            // Each request opens the loading dialog, and both callbacks close it,
                            // so the dialog is closed on both success and error.
                            dismissDialog();
                        }
                    });
        }
    }

    @Override
    public void onRefresh(String title, String menu, String cursor, String action) {
        // The fragment passes the list type as title and the arguments are reordered to fit
        // getOrderList. search is always empty here.
        getOrderList("", action, cursor, title, menu);
    }

    @Override
    public void onLoadMore(String title, String menu,String cursor , String action) {
        getOrderList("", action, cursor,  title, menu);
    }
}
