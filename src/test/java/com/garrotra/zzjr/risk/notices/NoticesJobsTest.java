/*
 * Runs the notices screens end to end against the test Backend. Each test signs in, opens a screen
 * with the intent extras its opener would pass, and waits with loadedList until the list has rows.
 * It reads a row's visible texts with row and follows the intent the screen started into the next
 * screen with follow. Expected values come from the seeded data, and Backend.url gives the
 * absolute URLs the screens load. Robolectric shadows report what a WebView loaded and with which
 * headers, and waitUntil polls for network and image loads.
 */
package com.garrotra.zzjr.risk.notices;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.CollectActivity;
import com.garrotra.zzjr.risk.activity.GongGaoActivity;
import com.garrotra.zzjr.risk.activity.MustReadActivity;
import com.garrotra.zzjr.risk.activity.ShowImageActivity;
import com.garrotra.zzjr.risk.activity.XiaoXiActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.view.CustomWebView;
import com.garrotra.zzjr.risk.view.GongGaoWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.garrotra.zzjr.risk.notices.Screens.loadedList;
import static com.garrotra.zzjr.risk.notices.Screens.open;
import static com.garrotra.zzjr.risk.notices.Screens.row;
import static com.garrotra.zzjr.risk.notices.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices, company news, must-read articles, favourites and web pages (issue 5, jobs 1-6). Each
 * screen is started with the intent its opener passes: GongGao and XiaoXi from the dashboard's
 * modules, Collect from the personal centre, MustRead from the tab host's start-up resources,
 * CustomWebView from a banner.
 */
public class NoticesJobsTest extends AppTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the background drawable was built from, which tells star_normal from
     * star_select.
     */
    private static int icon(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void companyNoticesListAndOpenTheTappedNotice() {
        signIn();
        GongGaoActivity screen = open(GongGaoActivity.class);
        ListView list = loadedList(screen);
        assertEquals("公司公告", text(screen, R.id.tv_title));
        // A plain row's texts come in the order title, body, department, time.
        assertEquals(Arrays.asList("六月客户回访工作要求", "六月起逾期客户须在3个工作日内完成首次回访，并在系统中登记回访结果。",
                "风控部", "2025-05-23 14:30"), row(list, 3));

        list.performItemClick(list.getChildAt(3), 3, 3);
        // peek leaves the intent in the queue, so follow can still start the page from it.
        Intent page = shadowOf(screen).peekNextStartedActivity();
        assertEquals(Backend.url("/files/notices/N1012.html"), page.getStringExtra("url"));
        assertEquals("N1012", page.getStringExtra("pid"));
        // The star state travels as a string extra; this notice starts unstarred.
        assertEquals("2", page.getStringExtra("is_collect"));
        follow(screen, GongGaoWebView.class);
    }

    @Test
    public void noticePageLoadsWithTheAppsHeadersWatermarkAndStar() {
        // Signs in with an explicit branch, account and password rather than the default user.
        signIn("BJ02", "B0001", "risk1234");
        GongGaoActivity screen = open(GongGaoActivity.class);
        ListView list = loadedList(screen);
        list.performItemClick(list.getChildAt(4), 4, 4);
        GongGaoWebView page = follow(screen, GongGaoWebView.class);
        WebView web = page.findViewById(R.id.k3_web_view);
        assertEquals(Backend.url("/files/notices/N1011.html"), shadowOf(web).getLastLoadedUrl());
        // The page is loaded with the signed-in user's token in the appusertoken header.
        assertEquals(User.getInstance().token, shadowOf(web).getLastAdditionalHttpHeaders().get("appusertoken"));
        // The watermark is drawn as a bitmap background over the page.
        assertTrue(page.findViewById(R.id.mark_root_view).getBackground() instanceof BitmapDrawable);
        View star = page.findViewById(R.id.right_btn1_icon);
        assertEquals(R.drawable.star_normal, icon(star));

        tap(page.findViewById(R.id.right_btn1));
        // Starring goes through the backend, so the test waits for the success toast before
        // checking that the icon has changed.
        waitUntil("the star", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.star_select, icon(star));
    }

    @Test
    public void favouritesListTheUsersStarredNotices() {
        signIn();
        CollectActivity screen = open(CollectActivity.class);
        ListView list = loadedList(screen);
        assertEquals("我的收藏", text(screen, R.id.tv_title));
        // The seeded favourites for this user contain exactly two notices.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("五月业务培训安排", row(list, 0).get(0));
        assertEquals("贷前调查操作规范（2025版）", row(list, 1).get(1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        GongGaoWebView page = follow(screen, GongGaoWebView.class);
        assertEquals(Backend.url("/files/notices/N1010.html"), shadowOf((WebView) page.findViewById(R.id.k3_web_view)).getLastLoadedUrl());
        // A notice opened from favourites arrives already starred.
        assertEquals(R.drawable.star_select, icon(page.findViewById(R.id.right_btn1_icon)));
    }

    @Test
    public void companyNewsShowsTheLargeImage() {
        signIn();
        XiaoXiActivity screen = open(XiaoXiActivity.class);
        ListView list = loadedList(screen);
        assertEquals("公司消息", text(screen, R.id.tv_title));
        assertEquals(Arrays.asList("品牌部", "2025-05-28 10:00"), row(list, 0));
        ImageView banner = list.getChildAt(0).findViewById(R.id.iv_img);
        // The row image loads asynchronously, so the test polls until it is set.
        waitUntil("the banner image", () -> banner.getDrawable() != null);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The image screen starts only after an asynchronous step, so the test polls the next
        // intent before following it.
        waitUntil("the large image", () -> shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()
                .equals(ShowImageActivity.class.getName()));
        ShowImageActivity image = follow(screen, ShowImageActivity.class);
        assertEquals(Backend.url("/files/notices/X2012_big.png"), image.getIntent().getStringExtra("url"));
        ImageView big = image.findViewById(R.id.iv_pic);
        waitUntil("the image shown", () -> big.getDrawable() != null);
        // The large image is portrait, unlike the banner, which shows the screen loaded the big
        // URL and not the small one.
        assertTrue("the portrait large image, not the banner", big.getDrawable().getIntrinsicHeight() > big.getDrawable().getIntrinsicWidth());
        tap(image.findViewById(R.id.btn_close));
        assertTrue(image.isFinishing());
    }

    @Test
    public void companyNewsRefreshedToNothingShowsNoRows() {
        signIn();
        XiaoXiActivity screen = open(XiaoXiActivity.class);
        ListView list = loadedList(screen);
        // Replacing the seeded news array with an empty one makes the next refresh return no rows.
        Backend.seed("notices.json").getAsJsonObject().add("news", new com.google.gson.JsonArray());
        Screens.pullDown(screen);
        // An empty answer shows the empty-state layout and leaves the list with no rows.
        waitUntil("the empty answer", () -> screen.findViewById(R.id.none_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void mustReadPagesThroughAndClosesOnTheLastPage() {
        signIn();
        MustReadActivity screen = open(MustReadActivity.class);
        WebView web = screen.findViewById(R.id.k3_web_view);
        // Each page is made 3000 pixels tall, so its end is reached by scrolling to 3000 minus the
        // view height.
        Screens.pagesTall(web, 3000);
        Button next = screen.findViewById(R.id.btn_next);
        String[] pages = {"N1009", "N1005", "N1004"};
        String[] titles = {"员工信息安全守则（修订）", "贷前调查操作规范（2025版）", "反洗钱合规培训通知"};
        // The button counts the pages left and reads close on the last page.
        String[] labels = {"下一页(2)", "下一页(1)", "关闭"};
        waitUntil("the first page", () -> shadowOf(web).getLastLoadedUrl() != null);
        for (int i = 0; i < 3; i++) {
            assertEquals(Backend.url("/files/notices/" + pages[i] + ".html"), shadowOf(web).getLastLoadedUrl());
            // Signals that the page has finished loading; the title and button update only after
            // this.
            Screens.pageLoaded(web);
            assertEquals(titles[i], text(screen, R.id.tv_title));
            assertEquals(labels[i], next.getText().toString());
            // Scrolling to the end is what unlocks the next button.
            web.scrollTo(0, 3000 - web.getHeight());
            tap(next);
        }
        // Tapping close on the last page finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPageOpensTheUrlWithTheAppsHeadersAndItsTitle() throws Exception {
        signIn();
        String url = Backend.url("/files/notices/N1008.html");
        CustomWebView screen = open(CustomWebView.class, "url", url);
        WebView web = screen.findViewById(R.id.k3_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The appuserid header carries the signed-in user's id, 1001.
        assertEquals("1001", shadowOf(web).getLastAdditionalHttpHeaders().get("appuserid"));

        // the engine fetches the page and reports its title
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // Adding 7, the length of "<title>", skips the opening tag.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals("办公系统升级维护通知", text(screen, R.id.tv_title));

        CustomWebView titled = open(CustomWebView.class, "url", url, "title", "系统公告");
        WebView titledWeb = titled.findViewById(R.id.k3_web_view);
        shadowOf(titledWeb).getWebChromeClient().onReceivedTitle(titledWeb, title);
        // A title passed in the intent wins over the title reported by the page.
        assertEquals("系统公告", text(titled, R.id.tv_title));
    }
}
