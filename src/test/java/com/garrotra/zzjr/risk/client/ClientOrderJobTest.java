/*
 * Checks both pages of the client-order screen: channel orders first, adviser orders second, each
 * with its first row's texts. Tapping an adviser order must start the detail screen with that
 * row's order number. The title bar's second right button must open the web view on the
 * material-list page.
 */
package com.garrotra.zzjr.risk.client;

import android.content.Intent;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ClientOrderActivity;
import com.garrotra.zzjr.risk.activity.ClientOrderDetailActivity;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.view.CustomWebView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: client orders by channel and by adviser, with the material-list button (issue 10). */
public class ClientOrderJobTest extends ClientTest {

    @Test
    public void channelAndAdviserOrdersOpenTheirDetail() {
        signIn();
        ClientOrderActivity host = launch(ClientOrderActivity.class, new Intent());
        ListView channels = page(host, 0);
        waitUntil("channel orders", () -> count(channels) > 0);
        // Here rows gives each row's texts as a list, so containsAll checks fields of one row.
        List<String> first = rows(channels).get(0);
        assertTrue(first.toString(), first.containsAll(List.of("KH20231118", "陈明", "10万/12个月", "徐汇安信咨询", "客户经理录单")));

        ListView advisers = page(host, 1);
        waitUntil("adviser orders", () -> count(advisers) > 0);
        // Four adviser orders in all.
        assertEquals(4, count(advisers));
        assertTrue(rows(advisers).get(0).toString(), rows(advisers).get(0).contains("罗佳"));

        tap(advisers, 0);
        // The detail intent is only inspected, not launched.
        Intent detail = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ClientOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row's first text is its order number, passed on as "order_num".
        assertEquals(rows(advisers).get(0).get(0), detail.getStringExtra("order_num"));

        host.findViewById(R.id.right_btn2).performClick();
        Intent web = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CustomWebView.class.getName(), web.getComponent().getClassName());
        // The web view gets the material page's address from Url.H5_MATERIAL.
        assertEquals(Url.H5_MATERIAL, web.getStringExtra("url"));
    }
}
