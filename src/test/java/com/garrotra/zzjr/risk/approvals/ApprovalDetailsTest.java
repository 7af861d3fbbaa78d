/*
 * Opens approval details through an intent that carries the approval number and a role extra, then
 * waits until the approver chain has rows. The first test reads the applicant's own application
 * and opens its picture in the image viewer. Then, as an approver, it agrees to another approval
 * with a remark and checks the result screen, the next items to decide, and the stored step and
 * status. The second test adds another image field to the expense template and checks that a tap
 * in the first field opens only that field's picture.
 */
package com.garrotra.zzjr.risk.approvals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ImageViewsActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiDetailsActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiResultActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the details with fields, images, the approvers and cc; an approver's agree and the result screen (issue 8). */
public class ApprovalDetailsTest extends ApprovalsTest {

    static ShenPiDetailsActivity details(String examineNum, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShenPiDetailsActivity.class)
                .putExtra("examine_num", examineNum).putExtra("name", name);
        ShenPiDetailsActivity d = launch(ShenPiDetailsActivity.class, i);
        // Details arrive asynchronously; a non-empty approver chain container is the sign that the
        // data has been applied.
        waitUntil("the details", () -> ((android.view.ViewGroup) d.findViewById(R.id.ll_shenpi_person)).getChildCount() > 0);
        return d;
    }

    static boolean shown(ShenPiDetailsActivity d, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as not shown.
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anApplicationShowsItsFormChainAndImagesAndAnApproverAgrees() {
        signIn();
        ShenPiDetailsActivity mine = details("SP202612005", "faqi");
        List<String> shown = texts(root(mine));
        assertTrue(shown.toString(), shown.containsAll(List.of("SP202612005", "报销", "张伟", "风控部", "费用类型：", "差旅费",
                "报销金额：", "860元", "说明：", "杭州出差车费", "发起申请", "李娜", "审批中", "王强")));
        // With role faqi, the applicant sees the withdraw and remark buttons but not agree and
        // reject.
        assertTrue(shown(mine, R.id.btn_dismiss) && shown(mine, R.id.btn_remark));
        assertTrue(!shown(mine, R.id.btn_yes) && !shown(mine, R.id.btn_no));

        tapItem((GridView) mine.findViewById(R.id.ll_shenpi_addview).findViewById(R.id.grid_view), 0);
        tapInDialog("查看");
        ImageViewsActivity pager = follow(mine, ImageViewsActivity.class);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vPager)).getAdapter().getCount());

        String num = copyOf("SP202612001");
        // With role shenpi, the screen swaps the withdraw button for agree and reject.
        ShenPiDetailsActivity toDecide = details(num, "shenpi");
        assertTrue(shown(toDecide, R.id.btn_yes) && shown(toDecide, R.id.btn_no) && !shown(toDecide, R.id.btn_dismiss));
        tap(toDecide, R.id.btn_yes);
        ((EditText) dialogView().findViewById(R.id.dialog_content)).setText("注意身体");
        // Confirms the remark just typed into the field of the dialog that the agree button
        // opened.
        tapInDialog("确定");
        waitUntil("the agree", () -> "已成功！".equals(ShadowToast.getTextOfLatestToast()));
        ShenPiResultActivity result = follow(toDecide, ShenPiResultActivity.class);
        assertEquals("已同意", ((TextView) result.findViewById(R.id.tv_result_state)).getText().toString());
        assertEquals("李娜的请假：事假", ((TextView) result.findViewById(R.id.tv_result_title)).getText().toString());
        ListView next = result.findViewById(R.id.list_view); // the next three to decide
        waitUntil("the next ones", () -> next.getAdapter().getCount() > 0);
        assertEquals(3, nums(next).size());
        // The approval just decided has left the next list, whose first row is still running.
        assertTrue(!nums(next).contains(num) && rows(next).get(0).contains("审批中"));
        // The stored current step index becomes 1 after the first approver agrees, while the
        // status stays running.
        assertEquals(1, approval(num).get("current").getAsInt());
        assertEquals("审批中", Backend.str(approval(num), "status"));
    }

    /** A tap in the first of two image fields shows that field's pictures, not the last field's. */
    @Test
    public void eachImageFieldShowsItsOwnPictures() {
        signIn();
        JsonObject expense = Backend.seed("approvals.json").getAsJsonObject().getAsJsonObject("templates").getAsJsonObject("expense");
        // Appends an images column to the seed template in place, so the copied expense approval
        // has two image fields.
        expense.getAsJsonArray("temp_colume").add(JsonParser.parseString("{column_k: 'photos', column_alias: '照片', show_type: 'images', isview: 'yes'}"));
        String num = copyOf("SP202612005");
        approval(num).getAsJsonObject("values").add("photos", JsonParser.parseString("[{path: 'approvals/car.png', src: '/files/approvals/car.png',"
                + " title: '照片'}, {path: 'approvals/trip.png', src: '/files/approvals/trip.png', title: '照片'}]"));
        ShenPiDetailsActivity d = details(num, "faqi");
        tapItem((GridView) d.findViewById(R.id.ll_shenpi_addview).findViewById(R.id.grid_view), 0);
        tapInDialog("查看");
        ImageViewsActivity pager = follow(d, ImageViewsActivity.class);
        // A count of 1 rather than the 2 pictures under photos shows that the first field's own
        // list was used.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vPager)).getAdapter().getCount());
    }
}
