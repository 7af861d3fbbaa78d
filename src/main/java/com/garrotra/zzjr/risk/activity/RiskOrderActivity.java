/*
 * Lists risk-control orders in two swipeable tabs, unprocessed and processed, each backed by its
 * own fragment in a ViewPager. A TabLayout is linked to that pager. setIndicator then uses
 * reflection to reach the TabLayout's internal strip and set equal widths and side margins on
 * every tab view. The title bar has a back button and a search button that opens the order search
 * screen.
 */
package com.garrotra.zzjr.risk.activity;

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
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;
import com.garrotra.zzjr.risk.fragment.RiskProcessedFragment;
import com.garrotra.zzjr.risk.fragment.RiskUnprocessFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 风控权限订单（已处理、未处理）
 */
public class RiskOrderActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout btLeft, searchBtn;
    private ViewPager viewPagers;
    private TabLayout tabLayout;

    private TabFragmentPageAdapter tabFragmentPageAdapter;
    private RiskUnprocessFragment riskUnprocessFragment;
    private RiskProcessedFragment riskProcessedFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.risk_order_fm;
    }


    @Override
    public void initView() {
        btLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        searchBtn = findViewById(R.id.search_btn);
        tabLayout = findViewById(R.id.tab_layout);
        viewPagers = findViewById(R.id.vp_schedule_fm);
    }

    @Override
    public void initData() {
        tvTitle.setText("订单");
        // The titles are matched to the fragments by position, so this array and the fragment list
        // must keep the same order.
        String[] tabTitles = {"未处理", "已处理"};
        riskUnprocessFragment = new RiskUnprocessFragment();
        riskProcessedFragment = new RiskProcessedFragment();
        List<Fragment> totalFragment = new ArrayList<>();
        totalFragment.add(riskUnprocessFragment);
        totalFragment.add(riskProcessedFragment);
        tabFragmentPageAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(),
                mContext, totalFragment, tabTitles);
        viewPagers.setAdapter(tabFragmentPageAdapter);
        // setupWithViewPager builds one tab view per adapter page. setIndicator must run after it,
        // or the strip would have no children to adjust.
        tabLayout.setupWithViewPager(viewPagers);
        setIndicator(tabLayout, 50, 50);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        FontUtil.applyFont(mContext, findViewById(R.id.root_view));

    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.search_btn:
                startActivity(new Intent(mContext, SearchOrderActicity.class));
                break;
        }
    }

    /**
     * Reads the private field mTabStrip of the TabLayout's runtime class through reflection and
     * takes it as the LinearLayout holding the tab views. The dip margins are converted to pixels
     * with the system display metrics.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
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

        // For example, 50 dip on a screen with density 2.0 gives 100 px on each side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is zeroed, and each tab gets width 0 with weight 1, so all tabs share the
            // strip width equally after the margins are taken out.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


}
