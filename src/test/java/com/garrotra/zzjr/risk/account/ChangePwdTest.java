/*
 * Tests the password change screen as A0002 (userid 1002). A good change makes the old password
 * fail at login and the new one succeed. Too short or too long new passwords and unequal repeats
 * are refused at once. A wrong old password is refused after the server answers and leaves the
 * stored value as it was. Both tests write the stored password back in finally.
 */
package com.garrotra.zzjr.risk.account;

import android.widget.EditText;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ChangePwdActivity;
import com.garrotra.zzjr.risk.activity.LoginActivity;
import com.garrotra.zzjr.risk.constant.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 5: change the password; the next login takes the new one (issue 6), and the rules. */
public class ChangePwdTest extends AccountTest {

    /**
     * The value the backend holds as 1002's password before any change, as the refusal test
     * asserts.
     */
    private static final String RISK1234 = "9897e730308d3b9635a720d4ff47cbfc";

    @Test
    public void theNextLoginTakesTheNewPassword() {
        signIn("SH01", "A0002", "risk1234");
        try {
            ChangePwdActivity screen = type("risk1234", "newpass88", "newpass88");
            waitUntil("changed", screen::isFinishing);
            assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

            // Logs out so that the next login starts with no user.
            User.getInstance().clearUserInfo();
            LoginActivity old = typeLogin("SH01", "A0002", "risk1234");
            waitUntil("the refusal", () -> "门店名称、工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(old.isFinishing());
            signIn("SH01", "A0002", "newpass88");
            assertEquals("1002", User.getInstance().userid);
        } finally {
            Backend.user("1002").addProperty("password", RISK1234);
        }
    }

    @Test
    public void theNewPasswordMustBe8To16AndRepeatedAndTheOldOneRight() {
        signIn("SH01", "A0002", "risk1234");
        try {
            // 7 characters, one below the lower limit of 8; the toast is checked with no wait.
            type("risk1234", "short7x", "short7x");
            assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
            // The repeat differs only in its last character.
            type("risk1234", "newpass88", "newpass89");
            assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
            // 17 characters, one above the upper limit of 16.
            type("risk1234", "seventeen17chars!", "seventeen17chars!");
            assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

            ChangePwdActivity wrongOld = type("wrong123", "newpass88", "newpass88");
            waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(wrongOld.isFinishing());
            // After the refusal, the backend still holds the original password.
            assertEquals(RISK1234, Backend.str(Backend.user("1002"), "password"));
        } finally {
            Backend.user("1002").addProperty("password", RISK1234);
        }
    }

    /** Opens the screen as the settings do, types the three fields and taps OK. */
    private static ChangePwdActivity type(String old, String now, String repeat) {
        // Each call builds a new screen, so one refused attempt leaves no typed text in the next.
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(now);
        ((EditText) screen.findViewById(R.id.et_new_password_repeat)).setText(repeat);
        screen.findViewById(R.id.btn_ok).performClick();
        return screen;
    }
}
