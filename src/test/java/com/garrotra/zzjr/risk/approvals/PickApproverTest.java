/*
 * Taps the leave form's first approver step and drives the person search it starts. All four staff
 * rows load, typing a name narrows the list to one, and tapping it sets the search screen's
 * result. The test passes that result back to the form by hand, then checks the step shows the
 * picked person.
 */
package com.garrotra.zzjr.risk.approvals;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.CreateShenPiBaseActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiPersonSearchActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 3: an editable step's approver, searched by name (issue 8). */
public class PickApproverTest extends ApprovalsTest {

    @Test
    public void theSearchNarrowsByNameAndThePickFillsTheStep() {
        signIn();
        CreateShenPiBaseActivity form = form(home(), 0, 0);
        GridView steps = row(form, "审批人").findViewById(R.id.grid_view);
        tapItem(steps, 0);
        ShadowActivity.IntentForResult asked = asked(form, ShenPiPersonSearchActivity.class);
        ShenPiPersonSearchActivity search = launch(ShenPiPersonSearchActivity.class, asked.intent);
        AbsListView people = search.findViewById(R.id.swipe_target);
        // Unfiltered, the list holds all four people, each row a name and a store.
        waitUntil("the staff", () -> people.getCount() == 4);
        assertEquals(List.of("张伟 上海徐汇门店", "张伟 北京朝阳门店", "李娜 上海徐汇门店", "王强 北京朝阳门店"), rows(people));
        ((EditText) search.findViewById(R.id.et_search_content)).setText("王");
        // The list narrows as the text changes; no search button is pressed.
        waitUntil("王强 alone", () -> people.getCount() == 1);
        tapItem(people, 0);
        ShadowActivity done = Shadows.shadowOf(search);
        // The result carries the flow_key of the leave template's flow along with the person.
        assertEquals("leave_dept", done.getResultIntent().getStringExtra("flow_key"));
        Shadows.shadowOf(form).receiveResult(asked.intent, done.getResultCode(), done.getResultIntent());
        // The first cell shows the step label and the picked name; the second cell is the fixed
        // approver.
        assertEquals(List.of("审批人 王强", "王强"), rows((GridView) row(form, "审批人").findViewById(R.id.grid_view)));
    }
}
