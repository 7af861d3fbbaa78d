/*
 * Drives the forgot-password activity under Robolectric and checks that its Next button follows
 * the phone field: whitespace alone leaves it disabled, and an eleven-digit number enables it.
 */
package com.garrotra.zzjr.risk.account;

import android.widget.EditText;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ForgotPassword;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: the forgot-password screen enables Next only with a number (issue 6). */
public class ForgotPasswordTest extends AccountTest {

    @Test
    public void nextNeedsANumber() {
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        assertEquals("忘记密码", text(screen, R.id.tv_title));
        EditText phone = screen.findViewById(R.id.et_phonenum);
        // Two spaces rather than an empty string, so the check shows that blank input does not
        // count as a number.
        phone.setText("  ");
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        phone.setText("13800001002");
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
    }
}
