/*
 * Opens the client-order screen, takes the first channel order's detail and checks its rows show
 * order info, progress and remark. It then taps the third of the four images in the grid. The
 * image pager must get all four items and the tapped index, and open on that page.
 */
package com.garrotra.zzjr.risk.client;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ClientOrderActivity;
import com.garrotra.zzjr.risk.activity.ClientOrderDetailActivity;
import com.garrotra.zzjr.risk.activity.ImageViewsActivity;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: a client order's detail, rows by type, and its images in the pager (issue 10). */
public class ClientOrderDetailJobTest extends ClientTest {

    @Test
    public void theDetailShowsItsRowsAndOpensAnImage() {
        signIn();
        ClientOrderActivity host = launch(ClientOrderActivity.class, new Intent());
        // The host's page 0 holds the channel orders.
        ListView channels = page(host, 0);
        waitUntil("channel orders", () -> count(channels) > 0);
        tap(channels, 0);
        // Tapping a row starts the detail screen, which follow then runs.
        ClientOrderDetailActivity detail = follow(host, ClientOrderDetailActivity.class);
        LinearLayout rows = detail.findViewById(R.id.ll_rootview);
        waitUntil("detail", () -> rows.getChildCount() > 0);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.containsAll(List.of("订单信息", "订单编号", "KH20231118", "客户电话", "13700000018",
                "徐汇安信咨询", "订单进度", "客户经理录单", "查看进度", "资料图片", "备注", "客户陈明，资料齐全。")));

        GridView grid = rows.findViewById(R.id.model_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // The cell is bound fresh from the adapter; position and id 2 stand for the third image.
        View cell = grid.getAdapter().getView(2, null, grid);
        grid.performItemClick(cell, 2, 2);
        ImageViewsActivity pager = follow(detail, ImageViewsActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> urls = (ArrayList<ImageItem>) pager.getIntent().getSerializableExtra("urls");
        assertEquals(4, urls.size());
        // The default of -1 makes a missing "num" extra fail instead of passing as 0.
        assertEquals(2, pager.getIntent().getIntExtra("num", -1));
        assertTrue(urls.get(2).src, urls.get(2).src.endsWith("/files/client/house_cert.png"));
        // The pager opens on the tapped image, not on the first.
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.vPager)).getCurrentItem());
    }
}
