package com.garrotra.zzjr.risk;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.LoginActivity;
import com.garrotra.zzjr.risk.activity.MainActivity;
import com.garrotra.zzjr.risk.activity.SplashActivity;
import com.garrotra.zzjr.risk.constant.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, route and log in (issue 2, jobs 1 and 2).
 */
public class StartLoginTest extends AppTest {

    @Test
    public void splashShowsVersionAndOpensLoginWithoutCachedUser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        idleFor(2100);
        follow(splash, LoginActivity.class);
    }

    @Test
    public void goodCredentialsOpenTheTabHostAndCacheTheUser() {
        LoginActivity login = typeLogin("SH01", "A0001", "risk1234");
        waitUntil("login", login::isFinishing);
        assertEquals("1001", User.getInstance().userid);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals(HomeActivity.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the user is cached: a new start goes straight to the main screen
        User.getInstance().userid = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(2100);
        follow(splash, MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() {
        LoginActivity login = typeLogin("SH01", "A0001", "wrong");
        waitUntil("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("门店名称、工号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", User.getInstance().userid);
    }

    @Test
    public void anEmptyFieldKeepsTheButtonDisabled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.btn_login);
        ((EditText) login.findViewById(R.id.et_commpany_k)).setText("SH01");
        ((EditText) login.findViewById(R.id.et_password)).setText("risk1234");
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.et_user_code)).setText("  ");
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.et_user_code)).setText("A0001");
        assertTrue(button.isEnabled());
    }
}
