/*
 * Hosts the order centre: a title bar with buttons above a two-tab ViewPager holding
 * RiskUnprocessFragment and RiskProcessedFragment. initData creates both child fragments and hands
 * them, with their titles, to TabFragmentPageAdapter on the child fragment manager. It then links
 * the TabLayout to the pager and restyles the tab views through setIndicator. Taps reach onClick
 * by view id; the search and qiang buttons each start their own activity.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.QiangActivity;
import com.garrotra.zzjr.risk.activity.SearchOrderActicity;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单中心
 */

public class RiskOrderFragment extends BaseFragment {

    private TextView tvTitle;
    private LinearLayout searchBtn;
    private LinearLayout qiangBtn;
    private LinearLayout selectBtn;
    private TabLayout tabLayout;
    private ViewPager viewPagers;

    private TabFragmentPageAdapter tabFragmentPageAdapter;
    private RiskUnprocessFragment riskUnprocessFragment;
    private RiskProcessedFragment riskProcessedFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.risk_order_fm;
    }

    @Override
    public void initView() {
        tvTitle = findView(R.id.tv_title);
        searchBtn = findView(R.id.search_btn);
        qiangBtn = findView(R.id.qiang_btn);
        selectBtn = findView(R.id.select_btn);
        tabLayout = findView(R.id.tab_layout);
        viewPagers = findView(R.id.vp_schedule_fm);
    }

    @Override
    public void initData() {
        tvTitle.setText("订单");
        // Titles pair with fragments by index, so this order must match the order they are added
        // to totalFragment below.
        final String[] tabTitles = new String[]{"未处理","已处理"};
        riskUnprocessFragment = new RiskUnprocessFragment();
        riskProcessedFragment = new RiskProcessedFragment();

        List<Fragment> totalFragment = new ArrayList<Fragment>();
        totalFragment.add(riskUnprocessFragment);
        totalFragment.add(riskProcessedFragment);

        // The child fragment manager keeps both pages nested in this fragment's lifecycle.
        tabFragmentPageAdapter = new TabFragmentPageAdapter(getChildFragmentManager(), getActivity(), totalFragment, tabTitles);
        viewPagers.setAdapter(tabFragmentPageAdapter);
        // setupWithViewPager creates one tab per adapter page, so it has to run before
        // setIndicator, which only restyles tab views that already exist.
        tabLayout.setupWithViewPager(viewPagers);
        setIndicator(tabLayout,50,50);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        FontUtil.applyFont(mActivity,findView(R.id.root_view));
    }


    @Override
    protected void initListener() {
        searchBtn.setOnClickListener(this);
        qiangBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        // Taps are ignored whenever Util.isFastClick() returns true.
        if (!Util.isFastClick()){
            Intent intent;
            switch (id){
                case R.id.search_btn:
                    intent = new Intent(mActivity, SearchOrderActicity.class);
                    startActivity(intent);
                    break;
                case R.id.qiang_btn:
                    intent = new Intent(mActivity, QiangActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection to reach the layout holding the tab
     * views. Each tab then gets zero width and weight 1, so all tabs share the strip's width
     * equally, inset by the given left and right margins in dp.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            // The field is looked up by name on the runtime class of tabs.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts with the system display metrics; at density 3.0, 50 dp gives 150 px, and the
        // int cast drops any fraction, so 50 dp at density 1.33 gives 66 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that only the margins set below space the tabs apart.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 lets the LinearLayout split the strip width evenly among
            // the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void refreshOrderData() {
        if (riskUnprocessFragment.getUserVisibleHint()){
            riskUnprocessFragment.onRefresh();
        }

        if(riskProcessedFragment.getUserVisibleHint()){
            riskProcessedFragment.onRefresh();
        }
    }
}
