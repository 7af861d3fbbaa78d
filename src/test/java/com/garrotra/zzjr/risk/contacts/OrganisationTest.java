/*
 * Walks the organisation screens read from the downloaded staff database. It goes from companies
 * to a company's org units, then a unit's groups and staff, then a group's people and a profile,
 * checking row texts and counts. It also checks a company's all-members list, with letter headers
 * and a side-bar jump. Each deeper screen is launched from the intent the previous tap started.
 */
package com.garrotra.zzjr.risk.contacts;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.activity.contact.AllStaffActivity;
import com.garrotra.zzjr.risk.activity.contact.BranchActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.activity.contact.DepartmentActivity;
import com.garrotra.zzjr.risk.activity.contact.StaffActivity;
import com.garrotra.zzjr.risk.activity.contact.StructActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The organisation (issue 7, job 3), read from the downloaded database. */
public class OrganisationTest extends ContactsTestBase {

    @Test
    public void companiesOrgUnitsGroupsAndPeople() {
        signIn();
        ContactActivity contacts = openContacts();
        contacts.findViewById(R.id.rl_struct_btn).performClick();
        StructActivity struct = follow(contacts, StructActivity.class);
        ListView companies = struct.findViewById(R.id.lv_company);
        // the head office first
        assertEquals(Arrays.asList("示例集团总部(1)", "上海徐汇门店(5)", "北京朝阳门店(3)"), rows(companies));
        // Robolectric only records the intent a tap starts, so each deeper screen is created from
        // that intent here.
        DepartmentActivity dept = launch(DepartmentActivity.class, tapRow(struct, companies, 1));
        ListView orgs = dept.findViewById(R.id.lv_company);
        assertEquals(Arrays.asList("风控部(2)", "业务部(4)"), rows(orgs));
        BranchActivity branch = launch(BranchActivity.class, tapRow(dept, orgs, 0));
        ListView groups = branch.findViewById(R.id.lv_group);
        assertEquals(Arrays.asList("贷前审核组(2)"), rows(groups));
        assertEquals(Arrays.asList("张伟 风控专员", "陈静 风控专员"), rows(branch.findViewById(R.id.lv_branch)));
        StaffActivity staff = launch(StaffActivity.class, tapRow(branch, groups, 0));
        ListView people = staff.findViewById(R.id.lv_group);
        assertEquals(Arrays.asList("张伟", "陈静"), rows(people));
        Intent profile = tapRow(staff, people, 1);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("userid"));
        assertEquals("SH01", profile.getStringExtra("company_k"));

        // The all-staff button belongs to the department screen, which is still available after
        // the deeper screens were launched from it.
        dept.findViewById(R.id.btn_all_staff).performClick();
        AllStaffActivity all = follow(dept, AllStaffActivity.class);
        assertEquals(5, ((ListView) all.findViewById(R.id.lv_company)).getAdapter().getCount());
    }

    /** All members: sorted by pinyin under a header per first letter; the side bar jumps to a letter. */
    @Test
    public void allMembersHaveAnAToZIndex() throws Exception {
        signIn();
        downloadDatabase();
        AllStaffActivity all = launch(AllStaffActivity.class, new Intent().putExtra("company_k", "SH01"));
        ListView list = all.findViewById(R.id.lv_company);
        // Only the first person under each letter carries the letter header, so the later Z rows
        // show name and title alone.
        assertEquals(Arrays.asList("C 陈静 风控专员", "L 李娜 客户经理", "Z 张伟 风控专员", "张伟明 客户经理", "赵磊 客户经理"), rows(list));
        View bar = all.findViewById(R.id.side_bar);
        // The side bar is treated as 27 equal bands, A to Z then #; Z is band index 25, and
        // 25.5/27 of the height is its middle.
        float z = bar.getHeight() * 25.5f / 27; // Z, the 26th of A–Z and #
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, z, 0));
        // A 40px list shows roughly one row, so the first visible position tells where the jump
        // scrolled: Z's header row is position 2, after the C and L rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40);
        assertEquals(2, list.getFirstVisiblePosition());
    }
}
