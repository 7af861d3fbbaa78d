package com.garrotra.zzjr.risk.notices;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.constant.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the notices screens, for the tests of this package. */
final class Screens {

    private Screens() {
    }

    /** Starts a screen the way its opener does: a plain intent with the given extras (name, value, ...). */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return AppTest.launch(type, intent);
    }

    /** The list of a gonggao_message screen, once its first answer has arrived. */
    static ListView loadedList(Activity screen) {
        ListView list = screen.findViewById(R.id.swipe_target);
        AppTest.waitUntil("the list", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** The texts row {@code i} shows. */
    static List<String> row(ListView list, int i) {
        return AppTest.texts(list.getAdapter().getView(i, null, list));
    }

    /** A finger tap on the view, after a pause longer than the 900 ms double-tap guards (the screen's and Util's). */
    static void tap(View v) {
        Context c = v.getContext();
        while (!(c instanceof BaseActivity)) c = ((ContextWrapper) c).getBaseContext();
        ReflectionHelpers.setField(c, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and drags it up past the footer (pull up to load more). */
    static void pullUp(Activity screen) {
        ListView list = screen.findViewById(R.id.swipe_target);
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(screen.findViewById(R.id.swipe_load_layout), 400, 300, 100);
    }

    /** Drags the list down past the header (pull down to refresh). */
    static void pullDown(Activity screen) {
        ListView list = screen.findViewById(R.id.swipe_target);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(screen.findViewById(R.id.swipe_load_layout), 50, 150, 350);
    }

    private static void drag(SwipeToLoadLayout layout, float... ys) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the web view's pages {@code height} px tall at scale 1, as a rendered page would be. */
    static void pagesTall(WebView web, int height) {
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        Class<?> type = ReflectionHelpers.loadClass(web.getClass().getClassLoader(), "android.webkit.WebViewProvider");
        Object tall = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) ->
                m.getName().equals("getContentHeight") ? height
                        : m.getName().equals("getScale") ? 1f : m.invoke(engine, args));
        ReflectionHelpers.setField(web, "mProvider", tall);
    }

    /** The engine finishes loading the web view's last url, which opens at its top. */
    static void pageLoaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        web.scrollTo(0, 0);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the same user in again, as on another phone: this phone keeps the token that is now taken. */
    static void signInElsewhere(String store, String staff) {
        String taken = User.getInstance().token;
        AppTest.signIn(store, staff, "risk1234");
        User.getInstance().token = taken;
    }
}
