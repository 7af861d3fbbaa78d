/*
 * Covers the my-department button of the contacts home. With several org units it shows a list of
 * them, and a row leads to a branch screen listing that unit's staff. With a single unit it starts
 * the branch screen directly, passing the unit's key and name. A staff row rebound for someone
 * without an avatar replaces the previous person's image.
 */
package com.garrotra.zzjr.risk.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.contact.BranchActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.activity.contact.MyDepartmentActivity;
import com.garrotra.zzjr.risk.adapter.StaffAdapter;
import com.garrotra.zzjr.risk.database.lzh_group_user;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** My department (issue 7, job 4): the branch button of the contacts home. */
public class MyDepartmentTest extends ContactsTestBase {

    @Test
    public void severalOrgUnitsAreListedAndATapOpensTheBranch() {
        signIn();
        ContactActivity contacts = openContacts();
        contacts.findViewById(R.id.rl_branch_btn).performClick();
        MyDepartmentActivity mine = follow(contacts, MyDepartmentActivity.class);
        ListView orgs = mine.findViewById(R.id.lv_company);
        assertEquals(Arrays.asList("风控部", "业务部"), rows(orgs));
        // tapRow returns the intent the tap started; Robolectric records started activities
        // without creating them, so the branch screen is launched from that intent by hand.
        BranchActivity branch = launch(BranchActivity.class, tapRow(mine, orgs, 1));
        assertEquals("业务部", ((TextView) branch.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("张伟 业务顾问", "李娜 客户经理", "赵磊 客户经理", "张伟明 客户经理"), rows(branch.findViewById(R.id.lv_branch)));
    }

    @Test
    public void aRecycledStaffRowWithoutAnAvatarShowsTheDefaultOne() {
        // A bare activity is enough as the adapter's context, since the staff rows are built here
        // rather than read from the database.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh Glide: an earlier test's avatar could come from memory at once, before `first`
        // is read, or wait behind that test's loads.
        Glide.tearDown();
        // The first person has an avatar URL on the backend and the second an empty one, which is
        // the case under test.
        StaffAdapter adapter = new StaffAdapter(screen, Arrays.asList(
                new lzh_group_user("SH01", "SH01-RISK", "", "1001", "张伟", Backend.url("/files/avatar/1001.png"), "Z"),
                new lzh_group_user("SH01", "SH01-RISK", "", "1002", "李娜", "", "L")));
        ListView parent = new ListView(screen);
        View row = adapter.getView(0, null, parent);
        ImageView avatar = row.findViewById(R.id.iv_avatar);
        // The drawable right after binding is what the row held before the load finished, so the
        // wait requires a different, non-null one.
        Drawable first = avatar.getDrawable();
        waitUntil("the first avatar", () -> avatar.getDrawable() != null && avatar.getDrawable() != first);
        Drawable own = avatar.getDrawable();
        // Passing the first row as convertView rebinds that same view; the previous avatar would
        // remain unless the adapter replaces it for the empty URL.
        adapter.getView(1, row, parent);
        waitUntil("the default avatar", () -> avatar.getDrawable() != null && avatar.getDrawable() != own);
    }

    /** One org unit opens its branch directly. */
    @Test
    public void aSingleOrgUnitOpensItsBranch() throws Exception {
        signIn("SH01", "A0002", "risk1234");
        downloadDatabase();
        // Opened directly, with the database already downloaded by the test, rather than through
        // the tab host; this signed-in staff member belongs to a single org unit.
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contacts.findViewById(R.id.rl_branch_btn).performClick();
        // No list screen comes in between: the first started activity is already the branch.
        Intent next = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(BranchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SH01-SALES", next.getStringExtra("org_k"));
        assertEquals("业务部", next.getStringExtra("org_name"));
    }
}
