/*
 * Checks two rules of a colleague's profile opened after sign-in. The phone line starts masked,
 * and each tap on the show link switches between the full and the masked digits. A stored mobile
 * that is not a plain mobile number disables the call button and hides that link.
 */
package com.garrotra.zzjr.risk.account;

import android.view.View;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The profile's number: masked until revealed; no call without a valid number. */
public class ProfileRulesTest extends AccountTest {

    @Test
    public void theNumberIsMaskedUntilRevealed() {
        signIn();
        UserInfoActivity info = profile("1003", "BJ02");
        assertEquals("手机：138****1003", text(info, R.id.tv_phone));
        info.findViewById(R.id.tv_show).performClick();
        assertEquals("手机：13800001003", text(info, R.id.tv_phone));
        assertEquals("隐藏", text(info, R.id.tv_show));
        info.findViewById(R.id.tv_show).performClick();
        assertEquals("手机：138****1003", text(info, R.id.tv_phone));
    }

    @Test
    public void anInvalidNumberDisablesTheCall() {
        signIn();
        Backend.user("1003").addProperty("mobile", "010-6512");
        try {
            UserInfoActivity info = profile("1003", "BJ02");
            assertFalse(info.findViewById(R.id.user_call).isEnabled());
            assertEquals(View.GONE, info.findViewById(R.id.tv_show).getVisibility());
        } finally {
            // The finally block restores the backend record, so a failed assertion does not leave
            // the odd number for later tests.
            Backend.user("1003").addProperty("mobile", "13800001003");
        }
    }
}
