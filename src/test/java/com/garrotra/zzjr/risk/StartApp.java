/*
 * Drives the app from its splash screen so a person can watch it. After the backend starts and a
 * location fix is set, it launches SplashActivity and lets the splash delay pass. It then takes
 * each activity the app started, builds it with its intent, waits for its requests, and prints and
 * screenshots it through show(). When the login screen opens with nothing after it and a store
 * property is given, it types the credentials once, and it stops if that login is refused.
 */
package com.garrotra.zzjr.risk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.garrotra.zzjr.risk.activity.LoginActivity;
import com.garrotra.zzjr.risk.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

/**
 * The start command (see README): starts the backend stand-in and launches SplashActivity, then
 * follows each screen the app opens, printing its activity and texts and saving a PNG of it under
 * target/screens/. With -Dstore, -Dstaff and -Dpassword it types them on the login screen.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private final File screens = new File("target/screens");
    private int shown;

    @Test
    public void run() throws Exception {
        Backend.start();
        System.out.println("backend stand-in at " + Backend.root());
        // The fix is given before any screen exists, so a screen that asks for the location at
        // start already finds one.
        setLocationFix();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(current);
        idleFor(2100);
        boolean typed = false;
        // At most 12 screens are followed, so an app that keeps starting activities cannot run
        // this forever. The run ends early once no activity was started.
        for (int step = 0; step < 12; step++) {
            Intent next = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // typed keeps the login to one attempt. staff and password fall back to empty strings
            // when only store is given.
            if (next == null && current instanceof LoginActivity && !typed && System.getProperty("store") != null) {
                typed = true;
                final Activity login = typeLogin(System.getProperty("store"), System.getProperty("staff", ""), System.getProperty("password", ""));
                current = login;
                // Either outcome ends the wait: a finishing login screen means it was accepted,
                // and a toast means it was refused.
                waitUntil("the login answer", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
                if (!login.isFinishing()) {
                    System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
                    show(login);
                    return;
                }
                // Goes back to the top of the loop to read the activity that the accepted login
                // started.
                continue;
            }
            if (next == null) {
                return;
            }
            // The class is loaded from the intent's component name, so any screen the app opens
            // can be built with the intent it was given.
            current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            settle();
            show(current);
        }
    }

    /** A fix in Shanghai, as the phone's location service would give it. */
    private void setLocationFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.1886);
        fix.setLongitude(121.4365);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("adcode", "310104");
        fix.setExtras(extras);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** Lets the screen's requests come back before it is shown. */
    private static void settle() {
        // A fixed 1.5 s of wall time, during which waitUntil keeps running the main looper so
        // answers from request threads are delivered. A screen whose requests take longer is shown
        // before they answer.
        long end = System.currentTimeMillis() + 1500;
        waitUntil("the screen to settle", () -> System.currentTimeMillis() > end);
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
        screens.mkdirs();
        // Clamped to at least 1 pixel because createBitmap rejects a zero width or height, which a
        // window not yet laid out reports.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in showing order, e.g. 01-SplashActivity.png, so the folder sorts the
        // way the run went.
        File png = new File(screens, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getPath());
    }
}
