/*
 * Opens a seeded approval's details, taps the remark button and checks the remark list screen it
 * starts shows one row.
 */
package com.garrotra.zzjr.risk.approvals;

import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiDetailsActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiRemarkActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 7: the approvers' remarks of an approval, from its details (issue 8). */
public class RemarksTest extends ApprovalsTest {

    @Test
    public void theRemarkButtonListsTheApproversRemarks() {
        signIn();
        // The details of seeded approval SP202612006 are opened through ApprovalDetailsTest's
        // helper.
        ShenPiDetailsActivity details = ApprovalDetailsTest.details("SP202612006", "shenpi");
        tap(details, R.id.btn_remark);
        ShenPiRemarkActivity remarks = follow(details, ShenPiRemarkActivity.class);
        ListView list = remarks.findViewById(R.id.list_view);
        waitUntil("the remarks", () -> list.getAdapter().getCount() > 0);
        // The single row joins the remarker's name and the remark text.
        assertEquals("[张伟 注意休息]", rows(list).toString());
    }
}
