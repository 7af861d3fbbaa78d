/*
 * Walks the applicant's list screen after sign-in: the running and handled tabs, a tap on a
 * handled row that starts the details with its extras, and the search screen that filters by
 * template name and opens a row it found.
 */
package com.garrotra.zzjr.risk.approvals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.SearchShenPiActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiChildActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiDetailsActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: 我的申请 with its two tabs, a tap that opens the details, and the search (issue 8). */
public class ApprovalListsTest extends ApprovalsTest {

    @Test
    public void myApplicationsByTabAndBySearch() {
        signIn();
        ShenPiActivity home = home();
        tap(home, R.id.rl_my_shenqing);
        ShenPiChildActivity screen = follow(home, ShenPiChildActivity.class);
        assertTrue(texts(screen.findViewById(R.id.tab_layout)).containsAll(List.of("审批中", "已处理")));

        List<String> running = rows(list(screen, 0));
        assertTrue(running.toString(), running.contains("报销 审批中 申请人： 张伟 2026-12-12 所属部门： 风控部"));
        // The last row is exempt from the check, as in the handled tab, where an eleventh row
        // follows a page of ten.
        for (String row : running.subList(0, running.size() - 1)) assertTrue(row, row.contains("审批中"));

        ListView done = list(screen, 1);
        List<String> ended = rows(done);
        assertEquals(ended.toString(), 11, ended.size()); // a page of 10, and the footer
        // Each of the ten application rows starts with a template name and a space, then one of
        // the three ended states.
        for (String row : ended.subList(0, 10)) assertTrue(row, row.matches("\\S+ (已通过|已拒绝|已撤销) .*"));
        // The row is found by its full text, so it must match the rendered row exactly.
        tapItem(done, ended.indexOf("出差 已通过 申请人： 张伟 2026-12-10 所属部门： 风控部"));
        Intent details = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShenPiDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SP202612003", details.getStringExtra("examine_num"));
        assertEquals("faqi", details.getStringExtra("name"));
        // The handled tab passes a status extra of right, together with role faqi.
        assertEquals("right", details.getStringExtra("status"));

        tap(screen, R.id.ll_search_btn);
        SearchShenPiActivity search = follow(screen, SearchShenPiActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("请假");
        tap(search, R.id.search_btn);
        ListView found = search.findViewById(R.id.swipe_target);
        waitUntil("the leaves found", () -> found.getAdapter().getCount() > 0);
        // Every row found must begin with the query, here the leave template's name.
        for (String row : rows(found)) assertTrue(row, row.startsWith("请假 "));
        tapItem(found, 0);
        Intent first = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals("apply", first.getStringExtra("title"));
        // The opened number is looked up in the backend to confirm that its template key is leave.
        assertEquals("leave", Backend.str(approval(first.getStringExtra("examine_num")), "tpl_key"));
    }
}
