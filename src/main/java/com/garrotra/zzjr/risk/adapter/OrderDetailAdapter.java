package com.garrotra.zzjr.risk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

import java.util.List;

/**
 * 订单详情页签适配器：each pair is a tab, titled by first, showing the fragment second.
 */
public class OrderDetailAdapter extends FragmentPagerAdapter {

    private final List<Pair<String, Fragment>> items;

    public OrderDetailAdapter(FragmentManager fm, List<Pair<String, Fragment>> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).second;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).first;
    }
}
