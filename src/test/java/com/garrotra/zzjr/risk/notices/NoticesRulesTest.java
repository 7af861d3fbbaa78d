/*
 * Tests the finer rules behind the notices screens: pinned rows first, cursor paging with pull-up
 * and a restart with pull-down, stars that toggle both ways and persist in favourites, must-read
 * paging locks and the back key, link handling inside pages, recycled adapter rows, and a star
 * that fails after the session is taken elsewhere. Small helpers build on the shared Screens
 * steps. titles reads each row's title and skips the pin label, star taps the star and waits for
 * its toast, openNotice goes from a list into the tapped notice, and openMustRead returns once the
 * first must-read page has loaded at a height of 3000 pixels.
 */
package com.garrotra.zzjr.risk.notices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.CollectActivity;
import com.garrotra.zzjr.risk.activity.GongGaoActivity;
import com.garrotra.zzjr.risk.activity.MustReadActivity;
import com.garrotra.zzjr.risk.activity.XiaoXiActivity;
import com.garrotra.zzjr.risk.adapter.XiaoXiAdapter;
import com.garrotra.zzjr.risk.model.PictureModel;
import com.garrotra.zzjr.risk.model.XiaoXiItemModel;
import com.garrotra.zzjr.risk.view.CustomWebView;
import com.garrotra.zzjr.risk.view.GongGaoWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.garrotra.zzjr.risk.notices.Screens.loadedList;
import static com.garrotra.zzjr.risk.notices.Screens.open;
import static com.garrotra.zzjr.risk.notices.Screens.row;
import static com.garrotra.zzjr.risk.notices.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the notices jobs rest on: paging, pinned rows, stars, must-read paging, links and failures. */
public class NoticesRulesTest extends AppTest {

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = row(list, i);
            // A pinned row starts with the pin label, so its title is the second text; other rows
            // have the title first.
            out.add(texts.get("置顶".equals(texts.get(0)) ? 1 : 0));
        }
        return out;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    private static int icon(Activity screen) {
        return shadowOf(screen.findViewById(R.id.right_btn1_icon).getBackground()).getCreatedFromResId();
    }

    /** Stars or unstars the open page and waits for the toast that confirms it. */
    private static void star(Activity page, String toast) {
        // Clearing earlier toasts stops an identical toast from a previous tap from ending the
        // wait at once.
        ShadowToast.reset();
        tap(page.findViewById(R.id.right_btn1));
        waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static GongGaoWebView openNotice(Class<? extends Activity> from, int position) {
        Activity screen = open(from);
        ListView list = loadedList(screen);
        // The position is passed as both the item position and the id.
        list.performItemClick(list.getChildAt(position), position, position);
        return follow(screen, GongGaoWebView.class);
    }

    private static MustReadActivity openMustRead() {
        MustReadActivity screen = open(MustReadActivity.class);
        WebView web = screen.findViewById(R.id.k3_web_view);
        Screens.pagesTall(web, 3000);
        waitUntil("the first page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // Marks the first page as loaded so the title, star and buttons reflect it before the
        // caller uses them.
        Screens.pageLoaded(web);
        return screen;
    }

    @Test
    public void pinnedNoticesComeFirstWithTheirIcon() {
        signIn();
        ListView list = loadedList(open(GongGaoActivity.class));
        assertEquals("置顶", row(list, 0).get(0));
        assertEquals("贷前调查操作规范（2025版）", row(list, 0).get(1));
        assertEquals("置顶", row(list, 1).get(0));
        assertEquals("公司组织架构调整公告", row(list, 1).get(1));
        // The first unpinned row has its title at index 0 because it carries no pin label.
        assertEquals("关于2025年端午节放假安排的通知", row(list, 2).get(0));
        assertFalse(row(list, 9).contains("置顶"));
    }

    @Test
    public void pullUpLoadsTheNextPageByCursorAndPullDownStartsOver() {
        signIn();
        GongGaoActivity notices = open(GongGaoActivity.class);
        ListView list = loadedList(notices);
        assertEquals(10, list.getAdapter().getCount());
        Screens.pullUp(notices);
        waitUntil("the second page", () -> list.getAdapter().getCount() > 10);
        List<String> all = titles(list);
        // The second page adds 3 notices to the first 10.
        assertEquals(13, all.size());
        assertEquals("员工信息安全守则（修订）", all.get(6));
        assertEquals("劳动节值班安排", all.get(9));
        assertEquals(List.of("反洗钱合规培训通知", "差旅报销流程调整", "2025年一季度工作总结"), all.subList(10, 13));
        Screens.pullUp(notices);
        // A second pull-up is immediately followed by a pull-down; waiting for exactly 10 rows
        // shows that the refresh replaced the list rather than appending to it.
        Screens.pullDown(notices);
        waitUntil("the first page again", () -> list.getAdapter().getCount() == 10);

        XiaoXiActivity news = open(XiaoXiActivity.class);
        ListView newsList = loadedList(news);
        assertEquals(10, newsList.getAdapter().getCount());
        Screens.pullUp(news);
        waitUntil("more news", () -> newsList.getAdapter().getCount() > 10);
        // The news second page adds 2 rows to the first 10.
        assertEquals(12, newsList.getAdapter().getCount());
        assertEquals("2025-05-10 10:00", row(newsList, 9).get(1));
        // The dates keep falling across the page boundary, so the cursor neither repeats nor skips
        // rows.
        assertEquals("2025-05-08 10:00", row(newsList, 10).get(1));
    }

    @Test
    public void starTogglesBothWaysAndPersistsForTheUser() {
        // A second user is used, so stars set here are checked against that user's own favourites.
        signIn("SH01", "A0002", "risk1234");
        GongGaoWebView page = openNotice(GongGaoActivity.class, 2);
        star(page, "收藏成功！");
        assertEquals(R.drawable.star_select, icon(page));
        ListView favourites = loadedList(open(CollectActivity.class));
        // The newly starred notice is listed first, before the favourite that was already there.
        assertEquals(List.of("关于2025年端午节放假安排的通知", "六月客户回访工作要求"), titles(favourites));

        // opened again, the notice comes starred, and unstarring takes it off the favourites
        page = openNotice(GongGaoActivity.class, 2);
        // The star state comes back from the server when the notice is reopened.
        assertEquals(R.drawable.star_select, icon(page));
        star(page, "已取消收藏！");
        assertEquals(R.drawable.star_normal, icon(page));
        assertEquals(List.of("六月客户回访工作要求"), titles(loadedList(open(CollectActivity.class))));

        // the must-read pages star the same way
        MustReadActivity mustRead = openMustRead();
        star(mustRead, "收藏成功！");
        assertEquals(R.drawable.star_select, icon(mustRead));
        assertEquals("员工信息安全守则（修订）", titles(loadedList(open(CollectActivity.class))).get(0));
        // on to the next page and back, the first page still shows its star, and a tap removes it
        WebView web = mustRead.findViewById(R.id.k3_web_view);
        // Scrolls to the end so the next button unlocks.
        web.scrollTo(0, 3000 - web.getHeight());
        tap(mustRead.findViewById(R.id.btn_next));
        Screens.pageLoaded(web);
        // The second must-read page is not starred.
        assertEquals(R.drawable.star_normal, icon(mustRead));
        tap(mustRead.findViewById(R.id.btn_previous));
        Screens.pageLoaded(web);
        // Going back shows the first page's star again, so the state is kept per page.
        assertEquals(R.drawable.star_select, icon(mustRead));
        star(mustRead, "已取消收藏！");
        assertEquals(R.drawable.star_normal, icon(mustRead));
        assertEquals(List.of("六月客户回访工作要求"), titles(loadedList(open(CollectActivity.class))));
    }

    @Test
    public void mustReadNextStaysLockedUntilThePageEndAndBackNeverCloses() {
        signIn();
        MustReadActivity screen = openMustRead();
        WebView web = screen.findViewById(R.id.k3_web_view);
        Button next = screen.findViewById(R.id.btn_next);
        Button previous = screen.findViewById(R.id.btn_previous);
        assertFalse(next.isClickable());
        assertFalse(previous.isClickable());
        // These taps do nothing: the first comes before any scroll, and the second comes after
        // scrolling to 1000, short of the end.
        tap(next);
        web.scrollTo(0, 1000);
        tap(next);
        assertEquals("员工信息安全守则（修订）", title(screen));

        web.scrollTo(0, 3000 - web.getHeight());
        assertTrue(next.isClickable());
        tap(next);
        Screens.pageLoaded(web);
        assertEquals("贷前调查操作规范（2025版）", title(screen));
        // A new page locks next again, while previous becomes available.
        assertFalse(next.isClickable());
        assertTrue(previous.isClickable());

        // back to the first page, which must be read to its end again
        tap(previous);
        Screens.pageLoaded(web);
        assertEquals("员工信息安全守则（修订）", title(screen));
        // Returning to a page locks next again until it is read to the end once more.
        assertFalse(next.isClickable());

        // The back key is consumed and the screen stays open, and the title bar's back button is
        // hidden.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bt_left).getVisibility());
    }

    @Test
    public void linksInsidePagesLoadOnceWithTheAppsHeaders() {
        signIn();
        String link = Backend.url("/files/notices/N1003.html");
        for (Activity page : new Activity[]{open(CustomWebView.class, "url", Backend.url("/files/notices/N1008.html")),
                openNotice(GongGaoActivity.class, 5), openMustRead()}) {
            WebView web = page.findViewById(R.id.k3_web_view);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Returning true means the page loads the link itself, with the app's headers, instead
            // of letting the engine load it a second time.
            assertTrue(page + " leaves the link to its own load", client.shouldOverrideUrlLoading(web, link));
            assertEquals(link, shadowOf(web).getLastLoadedUrl());
            assertEquals("1001", shadowOf(web).getLastAdditionalHttpHeaders().get("appuserid"));
            assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/"));
            // A foreign host is loaded with no extra headers.
            assertNull(page + " keeps the app's headers to its own host", shadowOf(web).getLastAdditionalHttpHeaders());

            assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008200820"));
            // A tel: link opens the dialler with a VIEW intent instead of loading in the page.
            Intent dial = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, dial.getAction());
            assertEquals("tel:4008200820", dial.getDataString());
        }
        // the must-read page gives the app's headers to its own host only
        MustReadActivity mustRead = openMustRead();
        WebView web = mustRead.findViewById(R.id.k3_web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        // The must-read page loads the foreign address itself, again without headers.
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
    }

    @Test
    public void aRecycledMessageRowWithoutAnImageShowsNone() {
        // A fresh Glide, so this image waits behind no earlier test's loads.
        Glide.tearDown();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The bare item has a picture with no src, which is the recycled case under test.
        XiaoXiItemModel shown = new XiaoXiItemModel(), bare = new XiaoXiItemModel();
        shown.small = new PictureModel();
        shown.small.src = Backend.url("/files/avatar/1001.png");
        bare.small = new PictureModel();
        XiaoXiAdapter adapter = new XiaoXiAdapter(screen, Arrays.asList(shown, bare));
        ListView parent = new ListView(screen);
        View row = adapter.getView(0, null, parent);
        // The row is set as the Activity's content so its image view is attached while Glide loads
        // into it.
        screen.setContentView(row);
        ImageView image = row.findViewById(R.id.iv_img);
        waitUntil("the first row's image", () -> image.getDrawable() != null);
        // Reusing the same row view for the bare item must clear the image left by the first item.
        adapter.getView(1, row, parent);
        assertNull(image.getDrawable());
    }

    @Test
    public void aFailedStarClosesTheLoadingDialog() {
        signIn("SH01", "A0002", "risk1234");
        GongGaoWebView notice = openNotice(GongGaoActivity.class, 3);
        MustReadActivity mustRead = openMustRead();
        // The session is taken from another device after both pages are open, so each page's star
        // request fails.
        Screens.signInElsewhere("SH01", "A0002");
        for (Activity page : new Activity[]{notice, mustRead}) {
            // Resetting the dialogs leaves only this tap's dialogs to check.
            ShadowDialog.reset();
            int before = icon(page);
            tap(page.findViewById(R.id.right_btn1));
            // The wait ends once a CustomDialog is the latest dialog shown; by then no AlertDialog
            // among the shown dialogs may still be showing.
            waitUntil("the taken session", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(page + " keeps its loading dialog", d instanceof AlertDialog && d.isShowing());
            }
            // A failed star leaves the icon as it was.
            assertEquals(before, icon(page));
        }
    }
}
