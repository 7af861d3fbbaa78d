/*
 * Runs the approvals home after sign-in, with the staff database file deleted and the DAO
 * manager's instance cleared before each test. The first test waits for the database and its
 * cached version, checks the two template groups, folds and unfolds the first, and opens a
 * template's form and each of the three list entries. The second blocks the download with a
 * directory at the partial file's path, waits until the HTTP client is quiet, then checks that a
 * later visit to the home fetches the database.
 */
package com.garrotra.zzjr.risk.approvals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.CreateShenPiBaseActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiChildActivity;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.ContactsApi;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the approvals home, its template groups that fold, the three list entries and the staff database (issue 8). */
public class ApprovalsHomeTest extends ApprovalsTest {

    /**
     * Built from the same constants that the database manager's package exposes.
     */
    static final File DB = new File(Constants.DB_PATH + Constants.DB_NAME);

    @Before
    public void noStaffDatabase() {
        // clearDarInstans runs before the delete, so each test starts with neither the manager's
        // instance nor the file.
        DaoManager.clearDarInstans();
        DB.delete();
    }

    @Test
    public void groupsFoldAndOpenTheFormAndTheListsAndTheStaffDatabaseComes() throws Exception {
        signIn();
        ShenPiActivity home = home();
        ACache cache = ACache.get(home);
        waitUntil("the staff database", () -> DB.exists() && cache.getAsString(Constants.STAFF_VERSION) != null);
        // The cached version must equal the version the backend reports for the database.
        assertEquals(Backend.str(ContactsApi.database(Backend.start()), "version"), cache.getAsString(Constants.STAFF_VERSION));
        ViewGroup groups = home.findViewById(R.id.ll_shenpi_contents);
        assertEquals(2, groups.getChildCount());
        List<String> shown = texts(groups);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("人事行政", "请假", "出差", "用车", "财务", "报销", "采购")));

        View first = groups.getChildAt(0);
        GridView grid = first.findViewById(R.id.grid_view);
        first.findViewById(R.id.tv_pack_up).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        // The fold link is read as the group's second text, which becomes 展开 once the group is
        // folded.
        assertEquals("展开", texts(first).get(1));
        first.findViewById(R.id.tv_pack_up).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());

        // Index 1 in the first group is its second template, expected to be 出差 with key trip.
        tapItem(grid, 1);
        Intent form = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CreateShenPiBaseActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("出差", form.getStringExtra("title"));
        assertEquals("trip", form.getStringExtra("tpl_key"));

        String[][] entries = {{"operate", "我的审批"}, {"apply", "我的申请"}, {"send", "抄送我的"}};
        int[] ids = {R.id.rl_my_shenpi, R.id.rl_my_shenqing, R.id.rl_chaosong};
        for (int i = 0; i < 3; i++) {
            tap(home, ids[i]);
            ShenPiChildActivity list = follow(home, ShenPiChildActivity.class);
            assertEquals(entries[i][0], list.getIntent().getStringExtra("type"));
            assertEquals(entries[i][1], ((android.widget.TextView) list.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void aFailedDownloadOfTheStaffDatabaseIsTriedAgain() {
        File part = new File(DB.getPath() + ".part");
        part.mkdirs(); // the phone can't write the file
        signIn();
        home();
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        int[] quiet = {0};
        // Counts consecutive polls with no running or queued calls and resets on any activity, so
        // the wait ends after six quiet polls in a row.
        waitUntil("the download", () -> (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) > 5);
        assertFalse(DB.exists());
        part.delete();
        // With the directory gone, a second visit to the home must try again and now write the
        // file.
        home();
        waitUntil("the staff database", DB::exists);
    }
}
