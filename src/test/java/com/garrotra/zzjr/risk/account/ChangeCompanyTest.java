/*
 * Covers the company switch screen. With two companies, the user picks the second on a wheel,
 * types the password and is switched; the new company then shows in the in-memory user and in the
 * cache. With one company, a notice shows and the button stays off. A third test shows that
 * MainActivity opens the tab host only once its permissions are granted, including when a new
 * intent arrives.
 */
package com.garrotra.zzjr.risk.account;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ChangeCompanyActivity;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.MainActivity;
import com.garrotra.zzjr.risk.constant.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: switch to another company with the password (issue 6), and the one-company notice. */
public class ChangeCompanyTest extends AccountTest {

    @Test
    public void afterASwitchTheCachedUserIsTheNewCompanys() throws Exception {
        signIn();
        ChangeCompanyActivity screen = Robolectric.buildActivity(ChangeCompanyActivity.class).setup().get();
        // Before any pick, the screen shows the signed-in user's own company.
        assertEquals("上海徐汇门店", text(screen, R.id.tv_company_name));
        idleFor(100);
        // The wait ends once the latest dialog, if any, is no longer showing, so that the dialog
        // found after the tap below is the picker.
        waitUntil("the companies", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.ll_company_select_btn).performClick();
        // setValue does not fire the wheel's change listener; index 1 is the second company, which
        // the confirm then applies.
        pickerOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(1);
        tapInDialog("确定");
        assertEquals("北京朝阳门店", text(screen, R.id.tv_company_name));
        ((EditText) screen.findViewById(R.id.et_password)).setText("risk1234");
        assertTrue(screen.findViewById(R.id.btn_login).isEnabled());
        Thread.sleep(1000); // a user's pause: the screen ignores taps within 900 ms of the last
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil("the switch", screen::isFinishing);

        // The toast and the finishing screen both mark the server's acceptance.
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        follow(screen, MainActivity.class);
        assertEquals("BJ02", User.getInstance().company_k);
        assertEquals("风控主管", User.getInstance().jobname);
        // The cache string must hold the quoted company key, so a switch that changed only memory
        // fails here.
        assertTrue(ACache.get(RuntimeEnvironment.getApplication()).getAsString("userinfo_cache").contains("\"BJ02\""));
    }

    @Test
    public void withOneCompanyTheNoticeShowsAndLoginStaysDisabled() {
        signIn("SH01", "A0002", "risk1234");
        ChangeCompanyActivity screen = Robolectric.buildActivity(ChangeCompanyActivity.class).setup().get();
        waitUntil("the notice", () -> "您当前只有一个公司，无可切换公司。".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_password)).setText("risk1234");
        // A typed password is not enough: with no other company to switch to, the button stays
        // disabled.
        assertFalse(screen.findViewById(R.id.btn_login).isEnabled());
    }

    /** The switch reopens the tab host through MainActivity's new intent (singleTask), even after a denial. */
    @Test
    public void theNewIntentOpensTheTabHostOnceThePermissionsAreGranted() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Denying one of the granted permissions is enough to keep MainActivity from starting
        // HomeActivity.
        Shadows.shadowOf(app).denyPermissions("android.permission.CAMERA");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(Shadows.shadowOf(main.get()).getNextStartedActivity());

        Shadows.shadowOf(app).grantPermissions("android.permission.CAMERA");
        // newIntent goes to the same MainActivity instance, as singleTask would deliver it; with
        // the permission granted again, it now starts HomeActivity.
        main.newIntent(new Intent(app, MainActivity.class));
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first NumberPicker. The loop condition also stops at once for a
     * view that is not a ViewGroup, which then yields null.
     */
    private static NumberPicker pickerOf(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = pickerOf(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
