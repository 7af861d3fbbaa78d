package com.garrotra.zzjr.risk.client;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the client-order tests: the rows a list shows and a tap on one. */
public abstract class ClientTest extends AppTest {

    /** The list of the pager's page {@code index} (the tab host's fragments share one layout). */
    static ListView page(Activity host, int index) {
        ViewPager pager = host.findViewById(R.id.vp_schedule_fm);
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index);
        }
        waitUntil("page " + index, () -> pager.getChildCount() > index);
        return (ListView) pager.getChildAt(index).findViewById(R.id.swipe_target);
    }

    /** The texts of each data row (footers left out). */
    static List<List<String>> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
