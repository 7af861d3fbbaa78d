/*
 * Toggles a top contact from another user's profile after sign-in, and checks both the label and
 * user 1001's list in the backend. The first test adds the contact, reopens the profile to see the
 * stored state, then removes it. The second taps the toggle on an activity that has only been
 * created, before its profile data has arrived.
 */
package com.garrotra.zzjr.risk.account;

import android.content.Intent;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.AccountApi;
import backend.Backend;

import static org.junit.Assert.assertEquals;

/** Job 2: add and remove a top contact from a profile (issue 6). */
public class TopContactsTest extends AccountTest {

    @Test
    public void theLabelFlipsAndTheListKeepsTheContact() {
        signIn();
        UserInfoActivity info = profile("1003", "BJ02");
        assertEquals("添加常用联系人", text(info, R.id.tv_contacts));
        info.findViewById(R.id.tv_contacts).performClick();
        waitUntil("added", () -> "删除常用联系人".equals(text(info, R.id.tv_contacts)));
        // The newly added contact is expected first in the list, ahead of the entry already there.
        assertEquals("1003", Backend.str(AccountApi.topContacts(Backend.user("1001")).get(0).getAsJsonObject(), "collect_userid"));

        // a new visit shows the stored state; removing it flips the label back
        UserInfoActivity again = profile("1003", "BJ02");
        assertEquals("删除常用联系人", text(again, R.id.tv_contacts));
        again.findViewById(R.id.tv_contacts).performClick();
        waitUntil("removed", () -> "添加常用联系人".equals(text(again, R.id.tv_contacts)));
        // One entry is left after removal, so the list held one other contact besides 1003.
        assertEquals(1, AccountApi.topContacts(Backend.user("1001")).size());
    }

    @Test
    public void theToggleWorksBeforeTheProfileHasCome() {
        signIn();
        // Only create() runs here, not setup(), so the tap comes before the screen is fully
        // started.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserInfoActivity.class).putExtra("userid", "1003").putExtra("company_k", "BJ02")).create().get();
        info.findViewById(R.id.tv_contacts).performClick();
        waitUntil("added", () -> AccountApi.topContacts(Backend.user("1001")).size() == 2);
        assertEquals("1003", Backend.str(AccountApi.topContacts(Backend.user("1001")).get(0).getAsJsonObject(), "collect_userid"));
    }
}
