/*
 * Hosts two pages, tasks and system messages, in a ViewPager linked to a TabLayout, with custom
 * tab views that show unread badges. The badge numbers come from the User singleton: task_count
 * for tab 0 and count for tab 1. Any count above 9 is shown as "N", and a zero count hides the
 * badge. Selecting the system message tab sets count to zero. Other code can call
 * setTabUnreadCount to redraw one badge after a count changes.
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
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment {
    private ViewPager viewPagers;
    private TabLayout tabLayout;// 页签布局
    private TabFragmentPageAdapter tabFragmentPageAdapter;// 页签标题适配器

    List<Fragment> totalFragment;
    /**
     * The titles are matched to pages by index, so this order must follow the order of
     * totalFragment.
     */
    String[] tabTitles = new String[]{"任务", "系统消息"};

    @Override
    protected int getLayoutId() {
        return R.layout.main_message_fm;
    }

    @Override
    protected void initView() {
        tabLayout = findView(R.id.tab_layout);
        viewPagers = findView(R.id.viewpager);
    }

    @Override
    protected void initData() {
        //设置分类数据
        totalFragment = new ArrayList<>();
        totalFragment.add(new TasksFragment());
        totalFragment.add(new SystemMessageFragment());
        tabFragmentPageAdapter = new TabFragmentPageAdapter(getChildFragmentManager(), mActivity, totalFragment, tabTitles);
        viewPagers.setAdapter(tabFragmentPageAdapter);
        // ViewPager raises any limit below 1 up to 1, so the neighbouring page is still kept
        // alive.
        viewPagers.setOffscreenPageLimit(0);
        // This creates the tabs from the adapter. The custom views below depend on getTabAt
        // returning those tabs, so this call must come first.
        tabLayout.setupWithViewPager(viewPagers);
        Utils.setIndicator(tabLayout, 28, 28);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式
        for (int i = 0; i < totalFragment.size(); i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_tab_btn, null);
            TextView tabName = view.findViewById(R.id.tab_name);
            TextView tabUnreadCount = view.findViewById(R.id.tab_unread_count);
            tabName.setText(tabTitles[i]);
            // Only the tab that is currently selected starts out blue; the rest keep the layout's
            // default color.
            if (tabLayout.getSelectedTabPosition() == i) {
                tabName.setTextColor(getResources().getColor(R.color.ct0_blue));
            }
            if (i == 0) {
                if (User.getInstance().task_count > 0) {
                    // For example, a task_count of 12 shows "N" and a task_count of 5 shows "5".
                    tabUnreadCount.setText((User.getInstance().task_count > 9) ? "N" : "" + User.getInstance().task_count);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the tab label does
                    // not shift when the badge appears.
                    tabUnreadCount.setVisibility(View.INVISIBLE);
                }
            } else if (i == 1) {
                if (User.getInstance().count > 0) {
                    tabUnreadCount.setText((User.getInstance().count > 9) ? "N" : "" + User.getInstance().count);
                } else {
                    tabUnreadCount.setVisibility(View.INVISIBLE);
                }
            }
            tabLayout.getTabAt(i).setCustomView(view);
        }
        // 选项卡选择监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tabName = view.findViewById(R.id.tab_name);
                TextView tabUnreadCount = view.findViewById(R.id.tab_unread_count);
                // Only the system message tab clears its counter when viewed; the task counter is
                // left unchanged.
                if (tabLayout.getSelectedTabPosition() == 1) {//系统消息
                    User.getInstance().count = 0;
                    tabUnreadCount.setVisibility(View.INVISIBLE);
                }
                tabName.setTextColor(getResources().getColor(R.color.ct0_blue));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tabName = view.findViewById(R.id.tab_name);
                TextView tabUnreadCount = view.findViewById(R.id.tab_unread_count);
                tabName.setTextColor(getResources().getColor(R.color.cg1_666666));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The font is applied after the custom tab views are attached, so their text views are
        // included.
        FontUtil.applyFont(mActivity, findView(R.id.tab_layout));
        viewPagers.setCurrentItem(0);
    }

    /**
     * tabIndex must be a valid tab, 0 or 1. Unlike initData, this sets the badge VISIBLE again,
     * so a hidden badge can reappear when its count rises.
     */
    public void setTabUnreadCount(int tabIndex) {
        View view = tabLayout.getTabAt(tabIndex).getCustomView();
        TextView tvCount = view.findViewById(R.id.tab_unread_count);
        if (tabIndex == 0) {
            if (User.getInstance().task_count > 0) {
                tvCount.setText((User.getInstance().task_count > 9) ? "N" : "" + User.getInstance().task_count);
                tvCount.setVisibility(View.VISIBLE);
            } else {
                tvCount.setVisibility(View.INVISIBLE);
            }
        } else if (tabIndex == 1) {
            if (User.getInstance().count > 0) {
                tvCount.setText((User.getInstance().count) > 9 ? "N" : "" + User.getInstance().count);
                tvCount.setVisibility(View.VISIBLE);
            } else {
                tvCount.setVisibility(View.INVISIBLE);
            }
        }
        tabLayout.getTabAt(tabIndex).setCustomView(view);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClick(int id) {

    }
}
