/*
 * Opens a colleague's profile after sign-in and checks the name, job, department and masked phone
 * lines and the visible bottom bar. It then follows a call through its confirmation dialog to the
 * intent that is started.
 */
package com.garrotra.zzjr.risk.account;

import android.content.Intent;
import android.view.View;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: a person's profile, the number masked, a call (issue 6). */
public class ProfileTest extends AccountTest {

    @Test
    public void aColleaguesProfileShowsTheDetailsMaskedAndCalls() {
        signIn();
        UserInfoActivity info = profile("1002", "SH01");
        assertEquals("李娜", text(info, R.id.tv_name));
        assertEquals("客户经理", text(info, R.id.tv_job));
        assertEquals("部门：业务部", text(info, R.id.tv_department));
        assertEquals("手机：138****1002", text(info, R.id.tv_phone));
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_bottom).getVisibility());

        info.findViewById(R.id.user_call).performClick();
        tapInDialog("呼叫");
        // Lets a second pass before reading the next started activity, so work posted by the
        // dialog tap can run first.
        idleFor(1000);
        Intent call = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The full number is dialled, even though the screen shows it masked.
        assertEquals("tel:13800001002", call.getDataString());
    }
}
