/*
 * Exercises start and login against the in-process backend. The splash routes by whether a login
 * is cached, and the login screen checks its fields and the server's answer. A second login of the
 * same user makes the first session's next screen show a dialog that logs out. Each test builds an
 * activity directly and reaches the following screen with follow(), which reads what the previous
 * screen started.
 */
package com.garrotra.zzjr.risk;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.LoginActivity;
import com.garrotra.zzjr.risk.activity.MainActivity;
import com.garrotra.zzjr.risk.activity.SplashActivity;
import com.garrotra.zzjr.risk.constant.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, route, log in, and a session taken by another login (issue 2).
 */
public class StartLoginTest extends AppTest {

    @Test
    public void splashShowsVersionAndOpensLoginWithoutCachedUser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // 2100 ms of main-looper time passes the splash delay, after which the splash has started
        // its next screen.
        idleFor(2100);
        follow(splash, LoginActivity.class);
    }

    @Test
    public void goodCredentialsOpenTheTabHostAndCacheTheUser() {
        LoginActivity login = typeLogin("SH01", "A0001", "risk1234");
        waitUntil("login", login::isFinishing);
        assertEquals("1001", User.getInstance().userid);
        MainActivity main = follow(login, MainActivity.class);
        HomeActivity home = follow(main, HomeActivity.class);
        assertTrue(home.findViewById(R.id.tv_tab_home).isSelected());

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
        // Still empty because the refused login set nothing, and setUpApp cleared the user before
        // the test.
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
        // A value made only of spaces counts as empty for the button.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.et_user_code)).setText("A0001");
        assertTrue(button.isEnabled());
    }

    @Test
    public void aSessionTakenElsewhereAsksToLogInAgain() throws InterruptedException {
        signIn();
        String mine = User.getInstance().token;
        signIn(); // the same user logs in on another phone
        // Putting back the first session's token makes the app send a token that the server
        // replaced at the second login.
        User.getInstance().token = mine;
        // Waits out the quick-tap guard that the two logins just triggered.
        Thread.sleep(1000); // the dialog is skipped within 900 ms of the last quick tap
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = follow(main, HomeActivity.class);
        // The dialog shows once a request carrying the old token is answered.
        waitUntil("the taken-session dialog", () -> takenDialog() != null);
        Dialog dialog = takenDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的账号在其他设备登录，请重新登录。"));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idleFor(1000);
        // Tapping OK clears the user and sends the app to login, finishing both HomeActivity and
        // MainActivity.
        assertEquals("", User.getInstance().userid);
        follow(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the first showing CustomDialog among those Robolectric recorded, or null while none
     * is showing, which keeps waitUntil polling.
     */
    private static Dialog takenDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
