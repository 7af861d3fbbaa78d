package com.garrotra.zzjr.risk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrotra.zzjr.risk.activity.LoginActivity;

import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.fragment.BaseLazyFragment;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.Dispatcher;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: Robolectric is the phone, the backend stand-in runs in-process with
 * its seed data fresh for each test, the app's runtime permissions are granted as a user would in
 * the settings, and each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_CONTACTS",
            "android.permission.READ_CONTACTS"};

    @Before
    public void setUpApp() {
        Backend.reset();
        ShadowApplication app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(PERMISSIONS);
        User.getInstance().clearUserInfo();
        // a test is a fresh start of the app: no toast or quick tap just before it
        ToastUtil.lastToastTime = 0;
        ToastUtil.lastMsg = null;
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(BaseLazyFragment.class, "lastClickTime", 0L);
    }

    /**
     * Lets the requests a test has started answer while its screens still stand, so that no late
     * answer reaches the next test's.
     */
    @After
    public void settleRequests() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as the stand-in's user 张伟 (store SH01, staff A0001). */
    public static void signIn() {
        signIn("SH01", "A0001", "risk1234");
    }

    public static void signIn(String store, String staff, String password) {
        LoginActivity login = typeLogin(store, staff, password);
        waitUntil("login", login::isFinishing);
    }

    /** Opens the login screen, types the three fields and taps the button. */
    public static LoginActivity typeLogin(String store, String staff, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_commpany_k)).setText(store);
        ((EditText) login.findViewById(R.id.et_user_code)).setText(staff);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static long lastTap;

    /**
     * Taps a view as a user would: the app drops a tap within 900 ms of the last one (by the wall
     * clock), so a quick second tap first waits that out.
     */
    public static void tapAsUser(View v) {
        long wait = lastTap + 950 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        v.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** Runs the main looper until the condition holds, while the app's requests run on their threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets delayed main-thread work (e.g. the splash delay) run. */
    public static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Every text shown in a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Turns a wheel as a user would: the value changes and its listener hears it. */
    public static void move(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        ReflectionHelpers.callInstanceMethod(picker, "notifyChange",
                ReflectionHelpers.ClassParameter.from(int.class, old), ReflectionHelpers.ClassParameter.from(int.class, value));
    }

    /** The wheels of a picker dialog, first wheel first. */
    public static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> out = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), NumberPicker.class, out);
        return out;
    }

    /** Taps the dialog's 确定. */
    public static void confirm(Dialog dialog) {
        List<TextView> texts = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), TextView.class, texts);
        for (TextView tv : texts) {
            if ("确定".contentEquals(tv.getText())) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no 确定");
    }

    private static <T> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
