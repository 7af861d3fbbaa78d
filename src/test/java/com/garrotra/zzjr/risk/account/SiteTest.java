/*
 * Exercises the settings activity after sign-in: the version line, the cache size line and its
 * clearing, the change-password row, and logout with its confirmation dialog. Logout is checked
 * through the emptied user id, the removed cached user info, a broadcast with the app's exit
 * action and the login screen that follows. The last test closes the screen while a large cache is
 * still being cleared, and checks that the clearing dialog does not outlive it.
 */
package com.garrotra.zzjr.risk.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ChangePwdActivity;
import com.garrotra.zzjr.risk.activity.LoginActivity;
import com.garrotra.zzjr.risk.activity.SiteActivity;
import com.garrotra.zzjr.risk.constant.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6: settings: cache size and clearing, version, password, logout (issue 6). */
public class SiteTest extends AccountTest {

    @Test
    public void theCacheIsMeasuredAndCleared() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Writes 3*1024*1024 zero bytes into the cache directory, which the screen must report as
        // 3.00MB.
        Files.write(new File(app.getCacheDir(), "page.bin").toPath(), new byte[3 * 1024 * 1024]);
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
        assertEquals("v1.0.0", text(site, R.id.tv_version));
        assertEquals("3.00MB", text(site, R.id.tv_cachesize));

        site.findViewById(R.id.rl_clearcache_btn).performClick();
        // Clearing finishes asynchronously, so this polls until the size line reads 0K instead of
        // asserting at once.
        waitUntil("the cache cleared", () -> "0K".equals(text(site, R.id.tv_cachesize)));

        Thread.sleep(1000); // a user's pause: the screen ignores taps within 900 ms of the last
        // the row opens the password screen from the application context
        site.findViewById(R.id.rl_changepwd_btn).performClick();
        // That is why this reads the application's shadow rather than the activity's.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndSendsTheExitBroadcast() {
        signIn();
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
        site.findViewById(R.id.btn_exit).performClick();
        tapInDialog("确定");
        waitUntil("logged out", site::isFinishing);

        assertEquals("", User.getInstance().userid);
        assertNull(ACache.get(site).getAsString("userinfo_cache"));
        boolean exit = false;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any one broadcast with the exit action is enough; other broadcasts sent meanwhile
            // are ignored.
            exit |= "com.garrotra.zzjr.risk.exit".equals(i.getAction());
        }
        assertTrue(exit);
        follow(site, LoginActivity.class);
    }

    @Test
    public void theClosedScreenKeepsNoClearingDialog() throws Exception {
        signIn();
        // a cache of many pages, so clearing is still running when the screen closes
        File pages = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages");
        pages.mkdirs();
        for (int i = 0; i < 1000; i++) {
            Files.write(new File(pages, i + ".bin").toPath(), new byte[16]);
        }
        org.robolectric.android.controller.ActivityController<SiteActivity> c = Robolectric.buildActivity(SiteActivity.class).setup();
        c.get().findViewById(R.id.btn_exit).performClick();
        tapInDialog("确定");
        waitUntil("logged out", c.get()::isFinishing);
        // Taken before destroy, the latest dialog is treated as the clearing dialog started by
        // logout.
        Dialog clearing = ShadowDialog.getLatestDialog();
        c.pause().stop().destroy();
        assertFalse(clearing.isShowing());
    }
}
