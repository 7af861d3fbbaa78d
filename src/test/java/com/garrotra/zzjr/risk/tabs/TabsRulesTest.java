/*
 * Checks the rules the tab host rests on rather than whole journeys: how unread task and message
 * counts reach User and the tab badges, and which branches the start-up resource answer takes
 * (splash cache, update dialog, contacts database download, must-read notices). It reuses
 * openHome, tab, fragment and tabsData from TabsJobsTest and, like it, changes backend answers by
 * editing the seeded tree. Most edits are undone in finally blocks so later tests see the seed as
 * before. Two tests work on views directly: the update dialog's download receiver, and an arrow
 * view drawn in code.
 */
package com.garrotra.zzjr.risk.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.fragment.TasksFragment;
import com.garrotra.zzjr.risk.view.CustomUpdataDialog;
import com.garrotra.zzjr.risk.view.TriangleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garrotra.zzjr.risk.activity.MustReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Backend;
import backend.ContactsApi;

import static com.garrotra.zzjr.risk.tabs.TabsJobsTest.fragment;
import static com.garrotra.zzjr.risk.tabs.TabsJobsTest.openHome;
import static com.garrotra.zzjr.risk.tabs.TabsJobsTest.tab;
import static com.garrotra.zzjr.risk.tabs.TabsJobsTest.tabsData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the tabs rest on: unread counts and their badges, and the start-up resources' branches.
 */
public class TabsRulesTest extends AppTest {

    private static TextView badge(HomeActivity home, int tab) {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Badges sit in each tab's custom view; the tests read tab 0's badge for tasks and tab 1's
        // for messages.
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.tab_unread_count);
    }

    /** Counts are parsed into User and shown on the message tabs; above 9 shows "N", none hides the badge. */
    @Test
    public void unreadCountsShowAsBadges() {
        JsonArray messages = tabsData().getAsJsonObject("messages").getAsJsonArray("1001");
        for (int i = 0; i < messages.size(); i++) {
            // The first three messages are marked unseen with isview "0" and the rest seen, so the
            // expected unread message count is 3.
            messages.get(i).getAsJsonObject().addProperty("isview", i < 3 ? "0" : "1");
        }
        JsonArray tasks = tabsData().getAsJsonObject("tasks").getAsJsonArray("1001");
        int unhandled = 0;
        for (JsonElement t : tasks) {
            // Tasks whose handleint is "1" are counted; that tally is the expected task badge.
            unhandled += "1".equals(Backend.str(t.getAsJsonObject(), "handleint")) ? 1 : 0;
        }
        final int expected = unhandled;
        // -1 marks the task count as unfetched, so the wait below cannot pass on a value left from
        // an earlier test.
        User.getInstance().task_count = -1;
        HomeActivity home = openHome();
        // an answer still on its way from an earlier screen may land first; wait for this one's
        waitUntil("the counts", () -> User.getInstance().task_count == expected && User.getInstance().count == 3);
        tab(home, R.id.tv_tab_work);
        assertEquals(String.valueOf(expected), badge(home, 0).getText().toString());
        assertEquals("3", badge(home, 1).getText().toString());

        // more than 9 unhandled tasks; the listed messages are seen by now
        JsonObject added = tasks.get(0).getAsJsonObject().deepCopy();
        added.addProperty("cursor", Backend.newId());
        added.addProperty("handleint", "1");
        // The same copy is added 10 - expected times. For example, with expected = 4 the loop runs
        // for i = 4 to 9, six adds, giving 10 unhandled tasks, one more than 9.
        for (int i = expected; i <= 9; i++) {
            tasks.add(added);
        }
        try {
            ((OnRefreshListener) fragment(home, TasksFragment.class)).onRefresh();
            waitUntil("the new counts", () -> User.getInstance().task_count > 9);
            assertEquals("N", badge(home, 0).getText().toString());
            assertEquals(View.VISIBLE, badge(home, 0).getVisibility());
            assertEquals(0, User.getInstance().count);
            // With a count of 0 the message badge is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, badge(home, 1).getVisibility());
        } finally {
            // Each remove(JsonElement) drops one equal element, so the loop runs until all added
            // copies are gone.
            while (tasks.remove(added)) {
            }
        }
    }

    /** The splash image is cached for the next start; no update due means no dialog. */
    @Test
    public void splashImageIsCachedAndNoDialogWithoutUpdate() {
        HomeActivity home = openHome();
        ACache cache = ACache.get(home);
        // The wait covers the start-up answer, which arrives after the screen opens.
        waitUntil("the splash image", () -> cache.getAsString(Constants.SPLASH_IMG_ADDRESS) != null);
        assertTrue(cache.getAsString(Constants.SPLASH_IMG_ADDRESS).endsWith("/files/tabs/splash.png"));
        assertEquals("1", cache.getAsString(Constants.SPLASH_IMG_VERSION));
        // The latest dialog may be null or some other dialog; the instanceof check fails in both
        // cases.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomUpdataDialog);
    }

    /** An update due shows the dialog with its notes; a forced one has no cancel. */
    @Test
    public void updateDueShowsTheDialogAndForcedHasNoCancel() {
        JsonObject app = tabsData().getAsJsonObject("app");
        // Version 1.1.0 makes an update due; the finally block restores 1.0.0 and is_force "0",
        // which the previous test shows cause no dialog.
        app.addProperty("appversion", "1.1.0");
        try {
            openHome();
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomUpdataDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(Backend.str(app, "content"), ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_button_cancel).getVisibility());
            dialog.dismiss();

            app.addProperty("is_force", "1");
            openHome();
            // The second dialog must be a new instance, so the wait cannot pass on the one
            // dismissed above.
            waitUntil("the forced dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof CustomUpdataDialog);
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).getVisibility());
        } finally {
            app.addProperty("appversion", "1.0.0");
            app.addProperty("is_force", "0");
        }
    }

    @Test
    public void leavingTheScreenUnderTheUpdateDialogStopsItsListening() {
        // A plain Activity hosts the dialog, so none of the app's screens take part.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CustomUpdataDialog dialog = new CustomUpdataDialog(screen.get()).setUrl(Backend.url("/files/app.apk"));
        dialog.show();
        // After this the application has exactly one receiver for ACTION_DOWNLOAD_COMPLETE,
        // registered by the shown dialog.
        idleFor(100); // on screen
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertEquals(1, Shadows.shadowOf(screen.get().getApplication()).getReceiversForIntent(done).size());
        screen.pause().stop().destroy();
        // as the system does with a closed screen's windows left open: removed, not dismissed
        screen.get().getWindowManager().removeViewImmediate(dialog.getWindow().getDecorView());
        assertEquals(0, Shadows.shadowOf(screen.get().getApplication()).getReceiversForIntent(done).size());
    }

    @Test
    public void anArrowBuiltInCodeDraws() {
        TriangleView arrow = new TriangleView(Robolectric.buildActivity(Activity.class).setup().get());
        // The test passes if drawing into the 40 by 40 bitmap throws nothing.
        arrow.setdarw(10, 0, 10);
        arrow.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    /** A database version other than the cached one downloads the file; the same version downloads nothing. */
    @Test
    public void contactsDatabaseIsDownloadedOnlyWhenItsVersionDiffers() throws Exception {
        // The file is deleted first so the start-up check finds no database.
        File db = new File(Constants.DB_PATH + Constants.DB_NAME);
        db.delete();
        HomeActivity home = openHome();
        ACache cache = ACache.get(home);
        // The expected version is read from the contacts endpoint's data.
        String version = Backend.str(ContactsApi.database(Backend.start()), "version");
        waitUntil("the download", () -> db.isFile() && version.equals(cache.getAsString(Constants.STAFF_VERSION)));
        // A real SQLite file begins with the text "SQLite format 3", so this shows a database was
        // written and not just any file.
        assertEquals("SQLite format 3", new String(java.nio.file.Files.readAllBytes(db.toPath()), 0, 15, "US-ASCII"));

        db.delete();
        // Removing the splash key acts as a marker: it comes back once getStaticResource's answer
        // has been handled.
        cache.remove(Constants.SPLASH_IMG_ADDRESS);
        home.getStaticResource();
        waitUntil("the answer", () -> cache.getAsString(Constants.SPLASH_IMG_ADDRESS) != null);
        // An extra 500 ms gives any download time to start; since the cached STAFF_VERSION now
        // matches, no file may appear.
        idleFor(500);
        assertFalse(db.exists());
    }

    /** Must-read notices the user has not been shown open MustReadActivity. */
    @Test
    public void unreadMustReadOpensMustReadActivity() {
        JsonObject seen = tabsData().getAsJsonObject("seen").getAsJsonObject("1001");
        JsonArray shown = seen.getAsJsonArray("mustread");
        // An empty mustread list for user 1001 means nothing has been shown, so start-up must open
        // MustReadActivity; the original array is put back in finally.
        seen.add("mustread", new JsonArray());
        try {
            HomeActivity home = openHome();
            // peekNextStartedActivity leaves the intent queued, so the next line still reads it.
            waitUntil("must-read", () -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(MustReadActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            seen.add("mustread", shown);
        }
    }
}
