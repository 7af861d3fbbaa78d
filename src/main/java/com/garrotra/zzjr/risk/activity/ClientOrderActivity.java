/*
 * Shows client orders in two swipeable tabs, channel orders and advisor orders, each backed by its
 * own fragment. initData builds both fragments, hands them with their titles to a
 * TabFragmentPageAdapter, ties the TabLayout to the ViewPager and then resizes the generated tabs
 * through setIndicator. The two right-hand title-bar buttons open an order search screen and a web
 * page showing the material checklist, while the left button closes the screen.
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
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;
import com.garrotra.zzjr.risk.fragment.GuWenOrderFragment;
import com.garrotra.zzjr.risk.fragment.QuDaoOrderFragment;
import com.garrotra.zzjr.risk.view.CustomWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClientOrderActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private LinearLayout rightBtn1;
    private LinearLayout rightBtn2;
    private ViewPager viewPagers;
    private TabFragmentPageAdapter tabFragmentPageAdapter;
    private TabLayout tabLayout;
    private QuDaoOrderFragment quDaoOrderFragment;
    private GuWenOrderFragment guWenOrderFragment;

    private View rightBtn1Icon;
    private View rightBtn2Icon;

    @Override
    protected int getLayoutId() {
        return R.layout.client_order_fm;
    }

    @Override
    public void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        rightBtn1 = findViewById(R.id.right_btn1);
        rightBtn2 = findViewById(R.id.right_btn2);
        rightBtn1Icon = findViewById(R.id.right_btn1_icon);
        rightBtn2Icon = findViewById(R.id.right_btn2_icon);

        tabLayout = findViewById(R.id.tab_layout);
        viewPagers = findViewById(R.id.vp_schedule_fm);
    }

    @Override
    public void initData() {
        tvTitle.setText("客户订单");
        rightBtn1.setVisibility(View.VISIBLE);
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn1Icon.setBackgroundResource(R.drawable.search_icon_20dp);
        rightBtn2Icon.setBackgroundResource(R.drawable.qingdan_icon);
        // Titles and fragments are both listed channel first, advisor second; keep the two orders
        // in step when adding or moving a tab.
        String[] tabTitles = new String[]{"渠道订单", "顾问订单"};
        quDaoOrderFragment = new QuDaoOrderFragment();
        guWenOrderFragment = new GuWenOrderFragment();
        List<Fragment> totalFragment = new ArrayList<>();
        totalFragment.add(quDaoOrderFragment);
        totalFragment.add(guWenOrderFragment);
        tabFragmentPageAdapter = new TabFragmentPageAdapter(mContext.getSupportFragmentManager(), mContext, totalFragment, tabTitles);
        viewPagers.setAdapter(tabFragmentPageAdapter);
        // setupWithViewPager creates the tab views from the adapter, so setIndicator has to run
        // after it or the tab strip would have no children to resize.
        tabLayout.setupWithViewPager(viewPagers);
        setIndicator(tabLayout, 50, 50);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        FontUtil.applyFont(mContext, findViewById(R.id.root_view));
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        rightBtn1.setOnClickListener(this);
        rightBtn2.setOnClickListener(this);
    }

    /**
     * The left button is not handled here but in the fastClick hook below; both hooks are
     * dispatched by BaseActivity.
     */
    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.right_btn2:
                Intent qingdan = new Intent(mContext, CustomWebView.class);
                qingdan.putExtra("title", "资料清单");
                qingdan.putExtra("url", Url.H5_MATERIAL);
                startActivity(qingdan);
                break;
            case R.id.right_btn1:
                startActivity(new Intent(mContext, SearchClientOrderActicity.class));
                break;
        }
    }

    @Override
    protected void fastClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
        }
    }

    // Uses reflection on the tab strip to give each tab equal weight and side margins
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            // mTabStrip is a private TabLayout field found by name through reflection. The code
            // then treats it as the LinearLayout holding one view per tab; without it the tabs
            // keep their own widths.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        // The field is private, so access has to be opened before get can read its value from this
        // TabLayout.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip values become pixels through the system display density and are truncated to int; at
        // density 2.0 the 50 dip margins become 100 px each, at 1.5 they become 75 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Clearing the tab's own padding leaves the margins as the only spacing around its
            // content.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip's width equally among the tabs; with the
            // two tabs here each gets half, less its left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
