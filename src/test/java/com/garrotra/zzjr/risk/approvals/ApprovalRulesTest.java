/*
 * Checks the rules the approval screens keep. Adapters must render empty approver steps and an
 * image grid that is filled after its first draw. The form must send nothing until its required
 * fields and an approver are set, and must take its approvers from a linked amount. A second pick
 * replaces the first approver. Agree moves the chain on, while reject or withdrawal ends it. The
 * handled tab loads more pages, and a repeated search opens its own rows. The two helpers submit a
 * form and wait for a toast, and decide an approval as an approver.
 */
package com.garrotra.zzjr.risk.approvals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.CreateShenPiBaseActivity;
import com.garrotra.zzjr.risk.activity.shenpi.SearchShenPiActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiChildActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiDetailsActivity;
import com.garrotra.zzjr.risk.adapter.ShenPiPersonAdapter;
import com.garrotra.zzjr.risk.adapter.SubmitImgGridAdapter;
import com.garrotra.zzjr.risk.fragment.ShenPiChildFragment;
import com.garrotra.zzjr.risk.model.ShenPiBaseModel;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.garrotra.zzjr.risk.approvals.ApprovalDetailsTest.details;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the approval jobs rest on (issue 8). */
public class ApprovalRulesTest extends ApprovalsTest {

    static void submitExpecting(CreateShenPiBaseActivity form, String toast) {
        // Resetting first means a matching toast left by an earlier submit cannot satisfy the
        // wait.
        ShadowToast.reset();
        tap(form, R.id.btn_submit);
        waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Decides an approval from its details as an approver, with a remark. */
    static void decide(String num, boolean agree, String remark) {
        ShenPiDetailsActivity d = details(num, "shenpi");
        // true picks the yes button and false the no button; both lead to the same remark dialog.
        tap(d, agree ? R.id.btn_yes : R.id.btn_no);
        ((EditText) dialogView().findViewById(R.id.dialog_content)).setText(remark);
        tapInDialog("确定");
        waitUntil("the answer", d::isFinishing);
    }

    @Test
    public void aSigningStepWithNoUsersAndAGridThatFillsLaterStillShow() {
        // A bare Activity is enough as a context for the adapters; no sign-in or backend is
        // needed.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GridView parent = new GridView(screen);
        ShenPiBaseModel.exam_person jointly = new ShenPiBaseModel().new exam_person(), orSign = new ShenPiBaseModel().new exam_person();
        jointly.audit_type = "jointly";
        // Both a jointly step and an or_sign step get empty user lists, and each must render an
        // empty name instead of failing.
        jointly.user_list = new ArrayList<>();
        orSign.audit_type = "or_sign";
        orSign.user_list = new ArrayList<>();
        ShenPiPersonAdapter steps = new ShenPiPersonAdapter(screen, Arrays.asList(jointly, orSign));
        assertEquals("", ((TextView) steps.getView(0, null, parent).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", ((TextView) steps.getView(1, null, parent).findViewById(R.id.tv_name)).getText().toString());

        // a read-only image grid shown empty, then filled
        List<ImageItem> images = new ArrayList<>();
        SubmitImgGridAdapter grid = new SubmitImgGridAdapter(screen, images, 9, "2");
        // The cell is built while the list is empty, then passed back as convertView after an item
        // is added, so the check covers a reused view.
        View cell = grid.getView(0, null, parent);
        images.add(new ImageItem("a.jpg", null, "a"));
        grid.getView(0, cell, parent);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_grida_image).getVisibility());
    }

    @Test
    public void requiredFieldsAndAnApproverAreCheckedBeforeAnythingIsSent() {
        signIn();
        CreateShenPiBaseActivity form = form(home(), 0, 0);
        // Counts stored approvals first, so the final assertion shows that no rejected submit
        // reached the backend.
        int before = CreateApprovalTest.approvals().size();
        submitExpecting(form, "请选择请假类型");
        fillLeave(form);
        type(form, "请假天数", "");
        submitExpecting(form, "请输入请假天数");
        type(form, "请假天数", "2");
        submitExpecting(form, "请添加审批人！");
        assertEquals(before, CreateApprovalTest.approvals().size());
    }

    @Test
    public void aLinkedAmountSetsTheApprovers() {
        signIn();
        CreateShenPiBaseActivity form = form(home(), 1, 0);
        // Cases run in order: 6000 gives two approvers and then 100 gives one, so the list must
        // also shrink when the amount falls.
        for (String[] c : new String[][]{{"6000", "[审批人 李娜, 王强]"}, {"100", "[审批人 李娜]"}}) {
            type(form, "报销金额", c[0]);
            waitUntil(c[1], () -> c[1].equals(rows((GridView) row(form, "审批人").findViewById(R.id.grid_view)).toString()));
        }
        assertEquals("100", ((EditText) row(form, "报销金额").findViewById(R.id.module_edit)).getText().toString());
    }

    /** Typing the linked amount keeps its field, with no dialog in the way, while the approvers follow. */
    @Test
    public void typingTheLinkedAmountKeepsItsField() {
        signIn();
        CreateShenPiBaseActivity form = form(home(), 1, 0);
        EditText amount = row(form, "报销金额").findViewById(R.id.module_edit);
        // Records the dialog count before typing; an equal count afterwards shows that typing
        // opened no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Appends one character at a time, as key presses would, so the field passes through 6,
        // 60, 600 and 6000.
        for (String key : new String[]{"6", "0", "0", "0"}) amount.append(key);
        waitUntil("two approvers", () -> "[审批人 李娜, 王强]".equals(rows((GridView) row(form, "审批人").findViewById(R.id.grid_view)).toString()));
        // The same EditText object means the row was not rebuilt while the approvers changed.
        assertSame(amount, row(form, "报销金额").findViewById(R.id.module_edit));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPickedAgainApproverReplacesTheFirst() {
        signIn();
        CreateShenPiBaseActivity form = form(home(), 0, 0);
        fillLeave(form);
        pickApprover(form, 0, "李");
        // A second pick for slot 0 must take the place of the first, not be added beside it.
        pickApprover(form, 0, "王");
        int before = CreateApprovalTest.approvals().size();
        submitExpecting(form, "审批提交成功！");
        String steps = CreateApprovalTest.approvals().get(before).getAsJsonObject().get("steps").toString();
        // 1002 is the user shown as 李娜 in the profile tests, so the stored steps must not hold
        // that first pick.
        assertFalse(steps, steps.contains("1002"));
    }

    @Test
    public void agreeMovesToTheNextApproverAndTheLastEndsIt() {
        String num = copyOf("SP202612001");
        signIn();
        decide(num, true, "");
        // Signs in as the next approver in the chain, who should find the approval waiting in
        // their own list.
        signIn("BJ02", "B0001", "risk1234");
        ShenPiChildActivity todo = lists(R.id.rl_my_shenpi);
        ListView waiting = list(todo, 0);
        assertTrue(nums(waiting).contains(num));
        tapItem(waiting, nums(waiting).indexOf(num));
        assertEquals(num, Shadows.shadowOf(todo).getNextStartedActivity().getStringExtra("examine_num"));
        // This second agree ends the two-step chain, so the stored status reads 已通过.
        decide(num, true, "同意");
        assertEquals("已通过", Backend.str(approval(num), "status"));

        signIn("SH01", "A0002", "risk1234");
        ShenPiChildActivity mine = lists(R.id.rl_my_shenqing);
        assertFalse(nums(list(mine, 0)).contains(num));
        ListView ended = list(mine, 1);
        assertTrue(rows(ended).get(nums(ended).indexOf(num)).startsWith("请假 已通过"));
    }

    @Test
    public void rejectEndsItAndTheApplicantWithdrawsOnlyWhileItRuns() {
        String rejected = copyOf("SP202612001"), mine = copyOf("SP202612005");
        signIn();
        decide(rejected, false, "不批");
        assertEquals("已拒绝", Backend.str(approval(rejected), "status"));
        // After a reject at the first step, the second step's user stays in the wait state.
        assertEquals("wait", Backend.str(approval(rejected).getAsJsonArray("steps").get(1).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject(), "state"));
        ListView handled = list(lists(R.id.rl_my_shenpi), 1);
        assertTrue(rows(handled).get(nums(handled).indexOf(rejected)).startsWith("请假 已拒绝"));

        ShenPiDetailsActivity d = details(mine, "faqi");
        tap(d, R.id.btn_dismiss);
        waitUntil("the withdrawal", () -> "撤销成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isFinishing());
        ShenPiDetailsActivity again = details(mine, "faqi");
        assertFalse(again.findViewById(R.id.btn_dismiss).isShown());
        ListView ended = list(lists(R.id.rl_my_shenqing), 1);
        assertTrue(rows(ended).get(nums(ended).indexOf(mine)).startsWith("报销 已撤销"));
    }

    @Test
    public void loadingMoreAppendsTheNextPage() {
        signIn();
        ShenPiChildActivity screen = lists(R.id.rl_my_shenqing);
        ListView ended = list(screen, 1);
        List<String> first = nums(ended);
        assertEquals(10, first.size());
        // Finds the fragment whose view holds this exact ListView, so its load-more can be called
        // directly without scrolling.
        ShenPiChildFragment tab = (ShenPiChildFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.swipe_target) == ended).findFirst().get();
        tab.onLoadMore();
        waitUntil("the next page", () -> nums(ended).size() > 10);
        // The first ten stay in place and in order; the next page is appended, not swapped in.
        assertEquals(first, nums(ended).subList(0, 10));
        int all = nums(ended).size();
        tab.onLoadMore();
        // The latest dialog right after the second call is taken as its loading dialog, and its
        // closing marks the empty page.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("an empty page", () -> !loading.isShowing());
        assertTrue(ended.isShown());
        assertEquals(all, nums(ended).size());
    }

    @Test
    public void aSecondSearchOpensTheRowsItShows() {
        signIn();
        ShenPiChildActivity screen = lists(R.id.rl_my_shenqing);
        tap(screen, R.id.ll_search_btn);
        SearchShenPiActivity search = follow(screen, SearchShenPiActivity.class);
        ListView found = search.findViewById(R.id.swipe_target);
        // Runs two searches on one screen; after the second, a tap must open a row from the second
        // result set.
        for (String[] q : new String[][]{{"出差", "trip"}, {"报销", "expense"}}) {
            ((EditText) search.findViewById(R.id.et_search_content)).setText(q[0]);
            tap(search, R.id.search_btn);
            // Waits for the first row to start with the new query, because the count alone may
            // still reflect the earlier search.
            waitUntil(q[0], () -> found.getAdapter().getCount() > 0 && rows(found).get(0).startsWith(q[0]));
            tapItem(found, 0);
            String opened = Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("examine_num");
            assertEquals(q[1], Backend.str(approval(opened), "tpl_key"));
        }
    }
}
