/*
 * Opens a screen with two tabs, each backed by a fragment in a ViewPager, and a back button that
 * closes it. initData builds the fragment list and a title array in the same order and hands both
 * to TabFragmentPageAdapter. It links the TabLayout to the pager, then narrows the generated tabs
 * with setIndicator. Fixed tab mode makes both tabs share the width, and the back button is
 * handled in fastClick while onClick does nothing.
 */
package com.garrotra.zzjr.risk.activity;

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
import com.garrotra.zzjr.risk.fragment.GuWenFragment;
import com.garrotra.zzjr.risk.fragment.QuDaoFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyClientActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPagers;
    private TabFragmentPageAdapter tabFragmentPageAdapter;
    private QuDaoFragment quDaoFragment;
    private GuWenFragment guWenFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.my_client_fm;
    }

    @Override
    public void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPagers = findViewById(R.id.vp_schedule_fm);
    }

    @Override
    public void initData() {
        tvTitle.setText("我的客户");
        // Titles are matched to fragments by position, so this array and fragmentList must stay in
        // the same order.
        String[] titles = {"我的渠道", "我的顾问"};
        quDaoFragment = new QuDaoFragment();
        guWenFragment = new GuWenFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(quDaoFragment);
        fragmentList.add(guWenFragment);
        tabFragmentPageAdapter = new TabFragmentPageAdapter(mContext.getSupportFragmentManager(),mContext,fragmentList,titles);
        viewPagers.setAdapter(tabFragmentPageAdapter);
        tabLayout.setupWithViewPager(viewPagers);
        // Has to run after setupWithViewPager, because that call creates the tab views that
        // setIndicator adjusts.
        setIndicator(tabLayout, 50, 50);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        FontUtil.applyFont(mContext, findViewById(R.id.root_view));
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
    }

    @Override
    protected void fastClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Reads TabLayout's private mTabStrip field by reflection to narrow each tab, giving every tab
     * equal weight and a margin on both sides. Where the support library's TabLayout has no field
     * of that name, the tabs keep their own widths.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels using the system display metrics. Example: 50 dip at density 3.0
        // gives a 150 px margin on each side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone decide the spacing around each tab.
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip's width equally among all tabs after the
            // margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
