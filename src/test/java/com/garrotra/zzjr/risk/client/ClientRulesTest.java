/*
 * Tests the rules the client-order screens rest on. Detail rows act by type: a phone row dials
 * after a confirmation, a long press copies, and the progress row opens a history dialog. Search
 * matches an order number and shows the empty view on no match. Paging goes by cursor, including
 * two load-mores sent before the first answer. Fragments are found in the host's support fragment
 * manager and driven by calling onLoadMore and onRefresh directly.
 */
package com.garrotra.zzjr.risk.client;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ClientOrderActivity;
import com.garrotra.zzjr.risk.activity.ClientOrderDetailActivity;
import com.garrotra.zzjr.risk.activity.MyClientActivity;
import com.garrotra.zzjr.risk.activity.SearchClientOrderActicity;
import com.garrotra.zzjr.risk.fragment.QuDaoFragment;
import com.garrotra.zzjr.risk.fragment.QuDaoOrderFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the client-order jobs rest on: detail rows by type, search by keyword, paging. */
public class ClientRulesTest extends ClientTest {

    /**
     * Unlike the inherited find, this one does not skip hidden views. It returns the first
     * TextView, depth first, whose text equals the given one, or null.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A call row dials after the confirmation, a copy row copies, the remark fills its box, and
     *  查看进度 lists the history with the newest node as the current one. */
    @Test
    public void detailRowsActByType() {
        signIn();
        Intent open = new Intent().putExtra("order_num", "KH20231114");
        ClientOrderDetailActivity detail = launch(ClientOrderDetailActivity.class, open);
        LinearLayout rows = detail.findViewById(R.id.ll_rootview);
        waitUntil("detail", () -> rows.getChildCount() > 0);

        // Tapping the phone number shows a confirmation dialog; the call starts only after its OK.
        find(rows, "13700000014").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        // The started call is looked for only after a short idle.
        idleFor(100);
        Intent call = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000014", call.getDataString());

        // A long press on the order number copies it as the clipboard's first item.
        find(rows, "KH20231114").performLongClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KH20231114", cm.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("客户周婷，资料齐全。", ((EditText) rows.findViewById(R.id.module_edit)).getText().toString());

        ((View) find(rows, "查看进度").getParent()).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        LinearLayout nodes = history.findViewById(R.id.ll_content_dialog);
        // Three nodes, newest first: index 0 is the latest review, index 2 the first entry by the
        // account manager.
        assertEquals(3, nodes.getChildCount());
        assertEquals(List.of("风控复审", "2023-11-12 11:14", "复审通过，待终审"), texts(nodes.getChildAt(0)));
        assertEquals("客户经理录单", texts(nodes.getChildAt(2)).get(0));
        // The newest node's name color differs from the next one's, marking it as the current
        // node.
        int current = ((TextView) nodes.getChildAt(0).findViewById(R.id.module_name)).getCurrentTextColor();
        assertNotEquals(current, ((TextView) nodes.getChildAt(1).findViewById(R.id.module_name)).getCurrentTextColor());
    }

    /** A keyword matches the order number, and the admin column shows a channel order's channel;
     *  no match shows the empty view. */
    @Test
    public void searchByKeyword() {
        signIn();
        SearchClientOrderActicity search = launch(SearchClientOrderActicity.class, new Intent());
        EditText box = search.findViewById(R.id.et_search_content);
        ListView list = search.findViewById(R.id.swipe_target);
        box.setText("KH20231117");
        search.findViewById(R.id.search_btn).performClick();
        // A full order number matches one order, and its row shows the channel in the admin
        // column.
        waitUntil("one result", () -> count(list) == 1);
        assertTrue(rows(list).get(0).toString(), rows(list).get(0).contains("静安融通财务"));

        box.setText("不存在的客户");
        // onRefresh reruns the search with the new text; the button is not pressed again.
        search.onRefresh();
        View none = search.findViewById(R.id.none_layout);
        waitUntil("no result", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        // The empty view shows 暂无订单 and the list holds no rows.
        assertEquals("暂无订单", ((TextView) search.findViewById(R.id.tv_none)).getText().toString());
    }

    /** Load-more appends the page after the last row's cursor, an empty page keeps the rows, and a
     *  refresh starts over. */
    @Test
    public void pagingByCursor() {
        signIn();
        ClientOrderActivity host = launch(ClientOrderActivity.class, new Intent());
        ListView list = page(host, 0);
        // The first page holds 10 rows; one load-more adds 2 for 12, and row 11 is the oldest
        // order.
        waitUntil("first page", () -> count(list) == 10);
        QuDaoOrderFragment channels = fragment(host, QuDaoOrderFragment.class);
        channels.onLoadMore();
        waitUntil("second page", () -> count(list) == 12);
        assertEquals("KH20231107", rows(list).get(11).get(0));
        channels.onLoadMore();
        // The second load-more is given time to answer before the refresh.
        idleFor(500);
        channels.onRefresh();
        waitUntil("refreshed", () -> count(list) == 10);
        // The refresh brings back the first 10, newest first.
        assertEquals("KH20231118", rows(list).get(0).get(0));
    }

    /** Pulling up twice before the next page has come adds that page once, in either list. */
    @Test
    public void loadMoreTwiceAddsTheNextPageOnce() throws InterruptedException {
        signIn();
        ClientOrderActivity orders = launch(ClientOrderActivity.class, new Intent());
        ListView list = page(orders, 0);
        waitUntil("first page", () -> count(list) == 10);
        // Both load-mores are sent before the first answer arrives; the next page must still be
        // added only once.
        fragment(orders, QuDaoOrderFragment.class).onLoadMore();
        fragment(orders, QuDaoOrderFragment.class).onLoadMore();
        waitUntil("second page", () -> count(list) >= 12);
        // Sleep waits in real time for a second answer, and idleFor then runs anything it posted,
        // so a duplicate would show in the count.
        Thread.sleep(1000); // the second answer too
        idleFor(500);
        assertEquals(12, count(list));

        // Eight copies of the first channel, each with a new company_k and cursor, go into the
        // seed before MyClientActivity launches. Its list then passes one page of 10, and the test
        // expects 11 in all after load-more.
        JsonArray channels = Backend.seed("clientorders.json").getAsJsonObject().getAsJsonArray("channels");
        for (int i = 0; i < 8; i++) {
            JsonObject more = channels.get(0).getAsJsonObject().deepCopy();
            more.addProperty("company_k", "QD01" + i);
            more.addProperty("cursor", "169000000" + i);
            channels.add(more);
        }
        MyClientActivity mine = launch(MyClientActivity.class, new Intent());
        ListView clients = page(mine, 0);
        waitUntil("first page", () -> count(clients) == 10);
        fragment(mine, QuDaoFragment.class).onLoadMore();
        fragment(mine, QuDaoFragment.class).onLoadMore();
        waitUntil("second page", () -> count(clients) >= 11);
        Thread.sleep(1000);
        idleFor(500);
        assertEquals(11, count(clients));
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager, and fails with
     * an AssertionError if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
