/*
 * Opens the first template's form and adds the same cc person twice through the department picker,
 * expecting the second add to be refused with a toast. It then checks that the cc grid holds one
 * person plus the add cell, fills and submits the form, and reads the stored approval's cc list.
 * Each pass runs form, then department list, then branch list, and waits until both picker screens
 * finish; the pick reaches the form without the test handing back any result.
 */
package com.garrotra.zzjr.risk.approvals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.contact.BranchActivity;
import com.garrotra.zzjr.risk.activity.contact.ChaoSongStructActivity;
import com.garrotra.zzjr.risk.activity.shenpi.CreateShenPiBaseActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiActivity;
import com.garrotra.zzjr.risk.constant.Constants;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: cc people picked from the staff database's departments, once each (issue 8). */
public class CcPickerTest extends ApprovalsTest {

    @Test
    public void aPersonOfADepartmentIsCopiedInOnce() {
        signIn();
        ShenPiActivity home = home();
        // The form is opened only once the staff database file exists at DB_PATH plus DB_NAME,
        // since the picker's departments come from it.
        waitUntil("the staff database", () -> new File(Constants.DB_PATH + Constants.DB_NAME).exists());
        CreateShenPiBaseActivity form = form(home, 0, 0);
        for (int time = 0; time < 2; time++) {
            GridView cc = row(form, "抄送人").findViewById(R.id.grid_view);
            // The add cell is the grid's last cell, as the final row check shows, so count - 1
            // taps it on both passes.
            tapItem(cc, cc.getAdapter().getCount() - 1);
            Intent toPicker = Shadows.shadowOf(form).getNextStartedActivity();
            // The form must start the picker with the "shenpi" extra set to true; false, the
            // default, fails here.
            assertTrue(toPicker.getBooleanExtra("shenpi", false));
            ChaoSongStructActivity struct = launch(ChaoSongStructActivity.class, toPicker);
            ListView mine = struct.findViewById(R.id.lv_department);
            // rows joins each bound row's texts with a space, so the searched string must match a
            // whole row, as the name-and-title string below does.
            tapItem(mine, rows(mine).indexOf("风控部"));
            BranchActivity branch = follow(struct, BranchActivity.class);
            ListView people = branch.findViewById(R.id.lv_branch);
            tapItem(people, rows(people).indexOf("陈静 风控专员"));
            waitUntil("the pick", () -> branch.isFinishing() && struct.isFinishing());
        }
        // The second pass picks the same person, so the latest toast is the duplicate refusal.
        assertEquals("不能重复添加抄送人！", ShadowToast.getTextOfLatestToast());
        GridView cc = row(form, "抄送人").findViewById(R.id.grid_view);
        assertEquals(List.of("陈静", "添加"), rows(cc));
        // The kept person's cell shows its remove icon.
        assertEquals(View.VISIBLE, cc.getAdapter().getView(0, null, cc).findViewById(R.id.iv_remove).getVisibility());

        fillLeave(form);
        pickApprover(form, 0, "李");
        // New approvals are appended to the seeded list, so the size before the submit is the new
        // record's index.
        int before = CreateApprovalTest.approvals().size();
        ApprovalRulesTest.submitExpecting(form, "审批提交成功！");
        // The cc field is a JSON array holding one id string, so the duplicate never reached the
        // backend.
        assertEquals("[\"2001\"]", CreateApprovalTest.approvals().get(before).getAsJsonObject().get("cc").toString());
    }
}
