/*
 * Drives the signed-in tab host end to end under Robolectric. Each test signs in and follows
 * MainActivity to HomeActivity, switches tabs, waits for a fragment's server data, taps a view or
 * row, and checks the Intent the shadow activity recorded. The static helpers here are also used
 * by TabsRulesTest: openHome starts every test, tab and tabWithText switch pages, fragment
 * searches nested fragment managers, and opened pops and checks the next started activity. Several
 * tests change what the backend answers by editing the tree tabsData returns, and the dashboard
 * test restores its edit in a finally block.
 */
package com.garrotra.zzjr.risk.tabs;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.MainActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.fragment.FunctionFragment;
import com.garrotra.zzjr.risk.fragment.HomeFragment;
import com.garrotra.zzjr.risk.fragment.MessageFragment;
import com.garrotra.zzjr.risk.fragment.SystemMessageFragment;
import com.garrotra.zzjr.risk.fragment.TasksFragment;
import com.garrotra.zzjr.risk.fragment.WorkFragment;
import com.garrotra.zzjr.risk.model.HomeModel;
import com.garrotra.zzjr.risk.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The three tabs (issue 4), each job from the start: sign in, the tab host, the tab, a tap.
 */
public class TabsJobsTest extends AppTest {

    /** Signs in as 张伟 and opens the tab host as MainActivity does. */
    static HomeActivity openHome() {
        signIn();
        // Clearing the recorded starts first means the queue holds only what this launch starts,
        // not screens left over from signing in.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = launch(MainActivity.class, new Intent());
        return follow(main, HomeActivity.class);
    }

    /** Taps a tab of the host and lets its fragments come up. */
    static void tab(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs the fragment transactions the click queued, so callers can
        // query the new page's views straight away.
        idleFor(0);
    }

    /**
     * Returns the first fragment of the type, searched depth first from the host's own fragments,
     * and fails the test instead of returning null, so callers can use the result directly.
     */
    static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        T found = find(home.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " is not shown");
        }
        return found;
    }

    /** The first fragment of the type among these and, depth first, the fragments they host. */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // A fragment of the type is returned without searching its children; any other
            // fragment is searched through its child manager, so a match in an earlier fragment's
            // subtree wins over a later sibling.
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen the tap opened: its class must be the given one. */
    static Intent opened(HomeActivity home, String activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // check successive starts in the order they happened.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        // The match is on a "." plus simple class name suffix, so callers pass names like
        // "CustomWebView" without a package; a null intent fails with "got null".
        if (next == null || !next.getComponent().getClassName().endsWith("." + activity)) {
            fail("expected " + activity + " to open, got " + next);
        }
        return next;
    }

    /** Taps a list or grid row; waits out the app's 900 ms double-tap guard first. */
    static void tapRow(AdapterView<?> list, int position) {
        try {
            // This is a real-time sleep, not a looper advance; 950 ms is 50 ms past the 900 ms
            // guard named above, so this tap is not taken as a second tap.
            Thread.sleep(950);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        // The clicked view is passed as null and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    /**
     * Only direct children of the group are checked, and the text must match exactly; a label
     * nested deeper is not found and the test fails.
     */
    static TextView tabWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no " + text);
    }

    static ListView list(Fragment f) {
        // Every list page keeps its ListView under swipe_target; getView() is non-null only once
        // the fragment's view exists, so call this after the page has come up.
        return f.getView().findViewById(R.id.swipe_target);
    }

    /** The page's list, once its first ten rows have come. */
    static ListView firstPage(Fragment f) {
        ListView list = list(f);
        // The wait ends only when the adapter is set and holds exactly 10 rows, which is the first
        // page's size.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        return list;
    }

    static JsonObject tabsData() {
        // The tests below edit the returned tree and expect the backend's next answer to reflect
        // the change.
        return Backend.seed("tabs.json").getAsJsonObject();
    }

    @Test
    public void dashboardShowsItsDataAndOpensEachEntry() {
        HomeActivity home = openHome();
        AdapterView<?> grid = home.findViewById(R.id.gv_modular);
        // Six modules come from the seeded home data; the wait covers the load, which arrives
        // after the screen is up.
        waitUntil("the modules", () -> grid.getAdapter().getCount() == 6);
        assertEquals("成单量(单)", ((TextView) home.findViewById(R.id.tv_chart_unit)).getText().toString());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ll_chart)).getChildCount());

        // Positions 5, 4 and 0 follow the seeded modules' order; each tapRow sleep keeps a tap
        // from counting as a repeat of the one before.
        tapRow(grid, 5);
        Intent web = opened(home, "CustomWebView");
        assertEquals("产品清单", web.getStringExtra("title"));
        // Only the path's end is checked, because the host part comes from the backend's address.
        assertTrue(web.getStringExtra("url").endsWith("/files/tabs/products.html"));
        tapRow(grid, 4);
        opened(home, "XiaoXiActivity");
        tapRow(grid, 0);
        opened(home, "MyClientActivity");

        // the banner: only the url banner opens a page
        assertOnlyTheUrlBannerOpens(home);

        home.findViewById(R.id.qrcode_btn).performClick();
        opened(home, "CaptureActivity");
        home.findViewById(R.id.contact_btn).performClick();
        opened(home, "ContactActivity");

        // pull to refresh reloads: a module added on the server shows
        JsonArray modular = tabsData().getAsJsonObject("home").getAsJsonArray("modular");
        // A copy of the first module is appended, so after the reload the grid must grow from 6
        // cells to 7; the finally block takes the module back out for later tests.
        JsonObject extra = modular.get(0).getAsJsonObject().deepCopy();
        modular.add(extra);
        try {
            // The fragment's refresh handler is called directly rather than through a pull
            // gesture.
            fragment(home, HomeFragment.class).onRefresh();
            waitUntil("the new module", () -> grid.getAdapter().getCount() == 7);
        } finally {
            modular.remove(extra);
        }
    }

    /** An answer with no banner list keeps the banners shown, and a tap on one still opens its page. */
    @Test
    public void bannersWithoutANewListStillOpenTheirPages() {
        HomeActivity home = openHome();
        AdapterView<?> grid = home.findViewById(R.id.gv_modular);
        waitUntil("the modules", () -> grid.getAdapter().getCount() == 6);
        // The answer has empty modular and statistics lists and no banner key at all; the banners
        // from the first load must stay on screen and still react to taps.
        fragment(home, HomeFragment.class).refreshUI(GsonUtil.json2bean("{\"modular\":[],\"statistics\":[]}", HomeModel.class));
        assertOnlyTheUrlBannerOpens(home);
    }

    @Test
    public void workTabFlipsMessagesAndFunctions() {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        // Switching to work hides the home frame with GONE, while inside the work tab the message
        // and function frames swap with INVISIBLE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_work).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_home).getVisibility());
        ViewGroup top = home.findViewById(R.id.top_tab_layout);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_message).getVisibility());
        tabWithText(top, "功能").performClick();
        idleFor(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_shenpi).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.fl_message).getVisibility());
        // Called only for its check: fragment fails the test if FunctionFragment is not in the
        // tree after the switch.
        fragment(home, FunctionFragment.class);
        tabWithText(top, "消息").performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_message).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.fl_shenpi).getVisibility());
    }

    /** When the work tab's or the message page's view is rebuilt, their pages show in the new one. */
    @Test
    public void messagePagesShowAgainWhenTheirViewIsRebuilt() {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        TasksFragment tasks = fragment(home, TasksFragment.class);
        firstPage(tasks);
        MessageFragment messages = fragment(home, MessageFragment.class);
        // A detach and attach with commitNow destroys and rebuilds the fragment's view while the
        // fragment instance stays, which is the rebuild under test.
        messages.getFragmentManager().beginTransaction().detach(messages).commitNow();
        messages.getFragmentManager().beginTransaction().attach(messages).commitNow();
        idleFor(0);
        ViewPager pager = messages.getView().findViewById(R.id.viewpager);
        // The TasksFragment found after the rebuild must sit inside the new pager, not the view
        // that was destroyed.
        assertSame(pager, fragment(home, TasksFragment.class).getView().getParent());
        WorkFragment work = fragment(home, WorkFragment.class);
        home.getSupportFragmentManager().beginTransaction().detach(work).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(work).commitNow();
        idleFor(0);
        // After the work fragment's view is rebuilt, the message page's view must hang under the
        // new fl_message frame.
        assertSame(work.getView().findViewById(R.id.fl_message), fragment(home, MessageFragment.class).getView().getParent());
    }

    @Test
    public void tasksPageAndPullDownRefreshesTheCounts() {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        TasksFragment tasks = fragment(home, TasksFragment.class);
        ListView list = firstPage(tasks);
        // The expected first row is built from the seed's first task for user 1001, as "[" +
        // ishandle + "]" + title + " " + category.
        JsonObject first = tabsData().getAsJsonObject("tasks").getAsJsonArray("1001").get(0).getAsJsonObject();
        // Passing a null convertView makes the adapter build the row fresh, so its text reflects
        // the current item.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[" + Backend.str(first, "ishandle") + "]" + Backend.str(first, "title") + " " + Backend.str(first, "category"),
                ((TextView) row.findViewById(R.id.tv_message_text)).getText().toString());

        ((OnLoadMoreListener) tasks).onLoadMore();
        // Loading more appends the next page, so the list grows from 10 rows to 12.
        waitUntil("the next page", () -> list.getAdapter().getCount() == 12);

        // -1 marks the counts as not yet fetched; the first wait below passes only once the
        // refresh writes a count of 0 or more.
        User.getInstance().task_count = -1;
        ((OnRefreshListener) tasks).onRefresh();
        waitUntil("the unread counts", () -> User.getInstance().task_count >= 0);
        // A refresh goes back to the first page, so the list drops from 12 rows to 10.
        waitUntil("the first page again", () -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void systemMessageTapOpensWhatItsTypeSays() {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Tab 1 of the inner tab layout is the system-message page.
        tabs.getTabAt(1).select();
        // The unread message count is already 0 when the page is selected, before its list has
        // loaded.
        assertEquals(0, User.getInstance().count);
        SystemMessageFragment messages = fragment(home, SystemMessageFragment.class);
        ListView list = firstPage(messages);

        // rowOfType picks the row by item type, so the test does not depend on the order of the
        // seeded rows.
        tapRow(list, rowOfType(list, "operate"));
        Intent details = opened(home, "ShenPiDetailsActivity");
        assertEquals("shenpi", details.getStringExtra("name"));
        assertEquals("SP202612001", details.getStringExtra("examine_num"));
        // A second recorded start would mean the approval tap opened two screens; a null here
        // shows only the details screen opened.
        assertNull("an approval opens nothing else", Shadows.shadowOf(home).getNextStartedActivity());

        tapRow(list, rowOfType(list, "qiang"));
        Intent qiang = opened(home, "QiangActivity");
        assertEquals("F01", qiang.getStringExtra("flow_num"));
        assertEquals("N30", qiang.getStringExtra("node_k"));

        tapRow(list, rowOfType(list, "order"));
        assertEquals("P1001", opened(home, "OrderDetailActivity").getStringExtra("pid"));
    }

    /** A refresh that finds no tasks or messages left drops the old rows from each list. */
    @Test
    public void tasksAndSystemMessagesRefreshedToNoneShowNoRows() {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        TasksFragment tasks = fragment(home, TasksFragment.class);
        ListView taskList = firstPage(tasks);
        // User 1001's task list is replaced with an empty array, so the refresh answer has no
        // rows.
        tabsData().getAsJsonObject("tasks").add("1001", new JsonArray());
        tasks.onRefresh();
        waitUntil("no tasks", () -> taskList.getAdapter().getCount() == 0);
        // The ListView's own count is checked as well as the adapter's.
        assertEquals(0, taskList.getCount());
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        SystemMessageFragment messages = fragment(home, SystemMessageFragment.class);
        ListView list = firstPage(messages);
        tabsData().getAsJsonObject("messages").add("1001", new JsonArray());
        messages.onRefresh();
        waitUntil("no messages", () -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getCount());
    }

    /** Taps each banner: only the url banner opens a page. */
    private static void assertOnlyTheUrlBannerOpens(HomeActivity home) {
        // The banner view's first child is its ViewPager, and each page child is clicked in turn.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.bv_banner)).getChildAt(0);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent next;
            // All starts each click makes are drained in a loop, so two pages opened by one click
            // would both be counted.
            while ((next = Shadows.shadowOf(home).getNextStartedActivity()) != null) {
                urls.add(next.getStringExtra("url"));
            }
        }
        // This passes only if at least one page opened and every opened url is the url banner's;
        // the list of urls is the failure message.
        assertTrue(urls.toString(), !urls.isEmpty() && urls.stream().allMatch(u -> u.endsWith("/files/tabs/banner1.html")));
    }

    private static int rowOfType(ListView list, String t) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to MessageModel.ItemModel and its t field is compared with
            // the requested value; the first match wins.
            if (t.equals(((com.garrotra.zzjr.risk.model.MessageModel.ItemModel) list.getAdapter().getItem(i)).t)) {
                return i;
            }
        }
        throw new AssertionError("no " + t + " message");
    }

    @Test
    public void functionsOpenTheApprovalsAndTheServersPages() {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        tabWithText((ViewGroup) home.findViewById(R.id.top_tab_layout), "功能").performClick();
        idleFor(0);
        AdapterView<?> grid = home.findViewById(R.id.gv_function);
        // Three cells load; cell 0 opens ShenPiActivity and cell 1 opens a server page in
        // CustomWebView.
        waitUntil("the cells", () -> grid.getAdapter().getCount() == 3);
        tapRow(grid, 0);
        opened(home, "ShenPiActivity");
        tapRow(grid, 1);
        Intent web = opened(home, "CustomWebView");
        assertTrue(web.getStringExtra("url").endsWith("/files/tabs/manual.html"));
    }

    /** An answer with no list leaves only the fixed cell, and the grid shows just that one. */
    @Test
    public void functionsWithoutAListLeaveOnlyTheApprovalsCell() throws Exception {
        HomeActivity home = openHome();
        tab(home, R.id.tv_tab_work);
        tabWithText((ViewGroup) home.findViewById(R.id.top_tab_layout), "功能").performClick();
        idleFor(0);
        AdapterView<?> grid = home.findViewById(R.id.gv_function);
        waitUntil("the cells", () -> grid.getAdapter().getCount() == 3);
        // refreshUiData is reached by reflection with a null argument; its parameter type, the
        // nested DataModel class, is looked up by its binary name FunctionFragment$DataModel.
        ReflectionHelpers.callInstanceMethod(fragment(home, FunctionFragment.class), "refreshUiData",
                ReflectionHelpers.ClassParameter.from(Class.forName(FunctionFragment.class.getName() + "$DataModel"), null));
        // Only the fixed cell is left, so the grid goes from 3 cells to 1.
        assertEquals(1, grid.getCount());
    }

    @Test
    public void personalCentreShowsTheUserAndOpensItsRows() {
        HomeActivity home = openHome();
        // Blanking the stored realname makes the wait below pass only once the user centre's own
        // answer fills in the name.
        User.getInstance().realname = "";
        tab(home, R.id.tv_tab_mine);
        TextView name = home.findViewById(R.id.tv_name);
        waitUntil("the user centre", () -> "张伟".contentEquals(name.getText()));
        assertEquals("上海徐汇门店", ((TextView) home.findViewById(R.id.tv_company_name)).getText().toString());

        home.findViewById(R.id.btn_head).performClick();
        Intent info = opened(home, "UserInfoActivity");
        assertEquals("1001", info.getStringExtra("userid"));
        assertEquals("SH01", info.getStringExtra("company_k"));
        // The head button was tapped just before, so the site row is tapped only after the 950 ms
        // wait.
        tapLater(home.findViewById(R.id.rl_site_btn));
        opened(home, "SiteActivity");
    }

    /**
     * Works like tapRow for a plain view: it sleeps 950 ms past the app's tap guard, then clicks.
     */
    static void tapLater(View v) {
        try {
            Thread.sleep(950);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }
}
