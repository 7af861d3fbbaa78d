package com.garrotra.zzjr.risk.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.contact.ContactActivity;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.ContactsApi;

/** Helpers of the contacts tests: each starts with no staff database on the phone. */
public abstract class ContactsTestBase extends AppTest {

    static final File DB = new File(Constants.DB_PATH + Constants.DB_NAME);

    @Before
    @After
    public void noDatabase() {
        DaoManager.clearDarInstans();
        DB.delete();
    }

    /** Downloads the stand-in's current database file as the app does: FileCallback into Constants.DB_PATH (for the rules' tests). */
    static void downloadDatabase() throws Exception {
        String path = ContactsApi.database(Backend.start()).get("path").getAsString();
        boolean[] done = {false};
        OkGo.<File>get(path).execute(new FileCallback(Constants.DB_PATH, Constants.DB_NAME) {
            @Override
            public void onSuccess(Response<File> response) {
                done[0] = true;
            }
        });
        waitUntil("the staff database download", () -> done[0]);
    }

    /** The texts of a list's rows, as laid out. */
    static List<String> rows(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return out;
    }

    /** Taps a list row and returns the screen it started. */
    static Intent tapRow(Activity screen, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    static String version() throws Exception {
        return ContactsApi.database(Backend.start()).get("version").getAsString();
    }

    /** The file is in place and the app has noted its version. */
    static boolean downloaded(Context context) {
        try {
            return DB.exists() && version().equals(ACache.get(context).getAsString(Constants.STAFF_VERSION));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The tab host, once it has fetched the database on start (the app's own download). */
    static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the database download at start", () -> downloaded(home));
        return home;
    }

    /** The dashboard's contacts button. */
    static ContactActivity openContacts(HomeActivity home) {
        home.findViewById(R.id.contact_btn).performClick();
        return follow(home, ContactActivity.class);
    }

    static ContactActivity openContacts() {
        return openContacts(openHome());
    }
}
