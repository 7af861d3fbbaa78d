package com.garrotra.zzjr.risk.contacts;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactSearchActivity;
import com.garrotra.zzjr.risk.activity.contact.StructActivity;
import com.garrotra.zzjr.risk.constant.Constants;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Contacts home (issue 7, job 1): top contacts, the profile, and the database asked for when missing. */
public class ContactHomeTest extends ContactsTestBase {

    @Test
    public void showsTopContactsAndATapOpensTheProfile() {
        signIn("SH01", "A0002", "risk1234");
        ContactActivity contacts = openContacts();
        ListView list = contacts.findViewById(R.id.lv_common);
        waitUntil("the top contacts", () -> list.getAdapter().getCount() == 3);
        assertEquals("共3位常用联系人", ((TextView) contacts.findViewById(R.id.tv_common_count)).getText().toString());
        assertEquals(Arrays.asList("张伟", "陈静", "王强"), rows(list));
        Intent profile = tapRow(contacts, list, 2);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1003", profile.getStringExtra("userid"));
        assertEquals("BJ02", profile.getStringExtra("company_k"));
    }

    /** Search, organisation and my department each need the file: without it they ask the tab host for it. */
    @Test
    public void withoutTheDatabaseEachButtonAsksForItThenOpens() throws Exception {
        signIn();
        ContactActivity contacts = openContacts();
        int[] buttons = {R.id.ll_search_btn, R.id.rl_struct_btn, R.id.rl_branch_btn};
        for (int id : buttons) {
            noDatabase();
            // the version of a file that is gone: the app must forget it to get the file again
            ACache.get(contacts).put(Constants.STAFF_VERSION, version());
            ShadowToast.reset();
            Shadows.shadowOf(contacts).clearNextStartedActivities();
            Thread.sleep(1000); // the screen ignores taps, and the same toast, closer than a second
            contacts.findViewById(id).performClick();
            assertEquals("数据库不存在", ShadowToast.getTextOfLatestToast());
            assertNull(Shadows.shadowOf(contacts).getNextStartedActivity());
            waitUntil("the database download", () -> downloaded(contacts));
        }
        Thread.sleep(1000);
        contacts.findViewById(R.id.ll_search_btn).performClick();
        assertEquals(ContactSearchActivity.class.getName(), Shadows.shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1000);
        contacts.findViewById(R.id.rl_struct_btn).performClick();
        assertEquals(StructActivity.class.getName(), Shadows.shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }
}
