/*
 * Goes from the client-order screen, through its right header button, to the order search. It
 * types a name, runs the search and waits for results, then checks the result rows. It also checks
 * that tapping the first result opens the order detail with that row's order number as the
 * order_num extra.
 */
package com.garrotra.zzjr.risk.client;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ClientOrderActivity;
import com.garrotra.zzjr.risk.activity.ClientOrderDetailActivity;
import com.garrotra.zzjr.risk.activity.SearchClientOrderActicity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: search the client orders by keyword from the client-order screen (issue 10). */
public class SearchClientOrderJobTest extends ClientTest {

    @Test
    public void aKeywordFindsTheOrdersOfBothSources() {
        signIn();
        ClientOrderActivity host = launch(ClientOrderActivity.class, new Intent());
        host.findViewById(R.id.right_btn1).performClick();
        SearchClientOrderActicity search = follow(host, SearchClientOrderActicity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("罗佳");
        search.findViewById(R.id.search_btn).performClick();
        ListView list = search.findViewById(R.id.swipe_target);
        waitUntil("results", () -> count(list) > 0);
        // the adviser 罗佳's two orders: the admin column shows the adviser
        assertEquals(2, count(list));
        List<String> row = rows(list).get(0);
        // The row's texts are the failure message, so a mismatch shows what the row held. Only
        // containment is checked, not column order, so the adviser name and order number may sit
        // in any column.
        assertTrue(row.toString(), row.contains("罗佳") && row.contains("KH20231106"));

        tap(list, 0);
        ClientOrderDetailActivity detail = follow(search, ClientOrderDetailActivity.class);
        assertEquals("KH20231106", detail.getIntent().getStringExtra("order_num"));
    }
}
