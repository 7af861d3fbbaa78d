/*
 * Hosts three child report pages in a ViewPager linked to a TabLayout, with one tab per page.
 * initData builds the pages and attaches them through the child fragment manager. It then replaces
 * each tab's content with a custom label, which turns blue when its tab is selected and grey when
 * it is not.
 */
package com.garrotra.zzjr.risk.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;
import com.garrotra.zzjr.risk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// 统计分析
public class StatisticalAnalysisFragment extends BaseFragment {

    /**
     * Titles by index; their order must match the order of the pages added in initData.
     */
    String tabTitles[] = new String[]{"日报", "月报", "季报"};
    private TabLayout tabLayout;
    private ViewPager viewPagers;
    private TabFragmentPageAdapter tabFragmentPageAdapter;
    List<Fragment> totalFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.statistical_analysis_layout;
    }

    @Override
    protected void initView() {
        tabLayout = findView(R.id.tab_layout);
        viewPagers = findView(R.id.viewpager);

    }

    @Override
    protected void initData() {

        totalFragment = new ArrayList<Fragment>();
        totalFragment.add(new AnalysisFragment1());
        totalFragment.add(new AnalysisFragment2());
        totalFragment.add(new AnalysisFragment3());

        //设置适配器
        tabFragmentPageAdapter = new TabFragmentPageAdapter(getChildFragmentManager(), mActivity, totalFragment, tabTitles);
        viewPagers.setAdapter(tabFragmentPageAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept.
        viewPagers.setOffscreenPageLimit(0);
        //将TableLayout和ViewPager进行关联
        tabLayout.setupWithViewPager(viewPagers);
        Utils.setIndicator(tabLayout, 28, 28);
        //设置TabLayout的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //给TableLayout添加标题内容，如果设置了setupWithViewPager() 可以不用重新设置标题。
        for (int i = 0; i < totalFragment.size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.statistical_tab_btn, null);
            TextView tabName = view.findViewById(R.id.tab_name);
            tabName.setText(tabTitles[i]);
            // Right after setup the pager is on page 0, so only the first label starts blue.
            if (tabLayout.getSelectedTabPosition() == i) {
                tabName.setTextColor(getResources().getColor(R.color.ct0_blue));
            }
            // getTabAt relies on setupWithViewPager having made one tab per page.
            tabLayout.getTabAt(i).setCustomView(view);

        }


        // Selecting a tab only recolours labels, and reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tabName = view.findViewById(R.id.tab_name);
                tabName.setTextColor(getResources().getColor(R.color.ct0_blue));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tabName = view.findViewById(R.id.tab_name);
                tabName.setTextColor(getResources().getColor(R.color.cg1_666666));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        FontUtil.applyFont(mActivity, findView(R.id.tab_layout));
        viewPagers.setCurrentItem(0);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onClick(int id) {

    }
}
