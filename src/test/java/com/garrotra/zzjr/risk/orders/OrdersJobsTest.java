/*
 * Runs each risk-order job end to end under Robolectric. Each test signs in, opens a screen
 * through the OrdersKit helpers, and drives it with taps, dialog buttons, wheel pickers and
 * activity results. It then checks list rows, form values and toasts. Screens are kept as
 * ActivityControllers from open and next, so that back can pause and resume the order form after a
 * sub-screen finishes. Results of screens started for a result are handed back by hand through
 * receiveResult. The expected order numbers, names and counts come from the backend data these
 * tests run against.
 */
package com.garrotra.zzjr.risk.orders;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.AddressInputModuleActivity;
import com.garrotra.zzjr.risk.activity.AssignOrderActivity;
import com.garrotra.zzjr.risk.activity.AssignedActivity;
import com.garrotra.zzjr.risk.activity.CheckMolelActivity;
import com.garrotra.zzjr.risk.activity.ImageModelActivity;
import com.garrotra.zzjr.risk.activity.OrderDetailActivity;
import com.garrotra.zzjr.risk.activity.QiangActivity;
import com.garrotra.zzjr.risk.activity.RefuseOrderActivity;
import com.garrotra.zzjr.risk.activity.RiskOrderActivity;
import com.garrotra.zzjr.risk.activity.SearchOrderActicity;
import com.garrotra.zzjr.risk.fragment.RiskProcessedFragment;
import com.garrotra.zzjr.risk.fragment.RiskUnprocessFragment;
import com.garrotra.zzjr.risk.view.ImagePreviewActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.garrotra.zzjr.risk.orders.OrdersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Risk orders (issue 9): each job run from its start as a user would.
 */
public class OrdersJobsTest extends AppTest {

    /**
     * Walks the pending tab from its first page through load-more, then the processed tab, then
     * opens an order. FD20241207016 must be absent before onLoadMore and present after it, which
     * fixes the first page at ten rows.
     */
    @Test
    public void listsShowTheOrdersByStatusAndOpenOne() {
        signIn();
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ListView pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241211011");
        assertTrue(texts(row(pending, "FD20241211011")).containsAll(Arrays.asList("风控初审", "待风控初审", "韩雪", "王芳", "指派订单")));
        // rows() skips the list's header and footer views, so ten counts only bound orders.
        assertEquals(10, rows(pending).size());
        assertNull(row(pending, "FD20241207016"));

        // pulling up at the end loads the next page
        ((RiskUnprocessFragment) orders.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
        // onLoadMore is called directly on getFragments().get(0) rather than by a drag, so this
        // relies on the pending page being the first fragment.
        waitForRow(pending, "FD20241207016");

        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // list() fails unless a RiskProcessedFragment with a view exists, which selecting tab 1
        // brings about.
        ListView done = list(orders, RiskProcessedFragment.class);
        waitForRow(done, "FD20241210006");
        assertEquals(View.VISIBLE, row(done, "FD20241210006").findViewById(R.id.v_state_icon).getVisibility());

        // tapRow adds the header count to the row's index, so performItemClick gets the adapter
        // position and its item id.
        tapRow(pending, "FD20241211011");
        assertEquals("P1011", follow(orders, OrderDetailActivity.class).getIntent().getStringExtra("pid"));
    }

    /**
     * A keyword typed into the search box and sent with search_btn must match exactly one order,
     * which then opens like a row of the main list.
     */
    @Test
    public void searchFindsOrdersByKeyword() {
        signIn();
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        click(orders, R.id.search_btn);
        SearchOrderActicity search = follow(orders, SearchOrderActicity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("曹阳");
        click(search, R.id.search_btn);
        ListView found = (ListView) search.findViewById(R.id.swipe_target);
        waitForRow(found, "FD20241211012");
        assertEquals(1, rows(found).size());

        tapRow(found, "FD20241211012");
        assertEquals("P1012", follow(search, OrderDetailActivity.class).getIntent().getStringExtra("pid"));
    }

    /**
     * Reads every kind of form row, then visits each sub-screen in turn: the dial dialog, address,
     * multi-select and images. For an empty row, shown() returns "hint:" plus the hint, which is
     * how the two unfilled rows are checked.
     */
    @Test
    public void orderFormShowsEachRowAndItsSubScreens() throws Exception {
        signIn();
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ListView pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241216001");
        tapRow(pending, "FD20241216001");
        // The controller is kept so that back(c) can pause and resume the form after each
        // sub-screen closes; the rows are read again only after that.
        ActivityController<OrderDetailActivity> c = next(orders, OrderDetailActivity.class);
        OrderDetailActivity detail = c.get();
        waitForForm(detail);
        assertEquals("FD20241216001", shown(detail, "订单编号"));
        assertEquals("孙丽", shown(detail, "借款人"));
        assertEquals("13912340001", shown(detail, "联系电话"));
        assertEquals("房产抵押贷", shown(detail, "产品"));
        assertEquals("80", shown(detail, "借款金额"));
        assertTrue(texts(formRow(detail, "借款金额")).contains("万元"));
        assertEquals("24个月", shown(detail, "借款期限"));
        assertEquals("上海市上海市徐汇区漕溪北路88号", shown(detail, "房产地址"));
        assertEquals("2024-12-18", shown(detail, "上门日期"));
        assertEquals("hint:请选择面签时间", shown(detail, "面签时间"));
        assertEquals("hint:请输入", shown(detail, "情况说明"));
        assertEquals("已选1项", shown(detail, "风险标签"));
        assertEquals("已上传1张", shown(detail, "房产照片"));
        assertTrue(texts(formRow(detail, "房产类型")).containsAll(Arrays.asList("住宅", "商铺", "办公")));
        // This row is found through a view id rather than a label. formRowWith climbs from
        // module_reason to the direct child of the page's parent_view.
        View reason = formRowWith(detail, R.id.module_reason);
        assertTrue(texts(reason).containsAll(Arrays.asList("客户经理录单", "2024-12-16 09:12", "李娜", "资料齐全，请审核")));

        // text with call: the number asks to be dialled
        formRow(detail, "联系电话").findViewById(R.id.module_value).performClick();
        // dialogTexts is empty when no dialog shows, so a tap that opened nothing fails this check
        // instead of throwing.
        assertTrue(dialogTexts().containsAll(Arrays.asList("13912340001", "呼叫")));
        tapInDialog("取消");

        // address: province and city from the stand-in's lists, then the street
        formRow(detail, "房产地址").performClick();
        AddressInputModuleActivity address = next(detail, AddressInputModuleActivity.class).get();
        // settle waits until the latest dialog no longer shows, such as a request's loading
        // dialog, before the province picker is opened.
        settle();
        click(address, R.id.rl_province_btn);
        // pick turns the first wheel to the option's index among its displayed values, then taps
        // 确定; an option not on the wheel gives indexOf -1.
        pick("江苏省");
        settle();
        click(address, R.id.rl_city_btn);
        pick("苏州市");
        ((EditText) address.findViewById(R.id.address_edit)).setText("工业园区星湖街328号");
        // bt_left closes the address screen; the form shows the new address only after back(c).
        click(address, R.id.bt_left);
        assertTrue(address.isFinishing());
        back(c);
        // Province, city and street are joined with no separators.
        assertEquals("江苏省苏州市工业园区星湖街328号", shown(detail, "房产地址"));

        // multi-select
        formRow(detail, "风险标签").performClick();
        CheckMolelActivity check = next(detail, CheckMolelActivity.class).get();
        // 涉诉 is ticked alongside the one option already stored, hence 已选2项 below.
        row((ListView) check.findViewById(R.id.check_list), "涉诉").performClick();
        click(check, R.id.bt_left);
        back(c);
        assertEquals("已选2项", shown(detail, "风险标签"));

        // images: drop the stored one, add a picked one, upload
        formRow(detail, "房产照片").performClick();
        ActivityController<ImageModelActivity> ic = next(detail, ImageModelActivity.class);
        ImageModelActivity images = ic.get();
        GridView grid = (GridView) images.findViewById(R.id.grid_view);
        // One stored image gives two cells. After the delete, cell 0 offers 从相册中选取, so the extra
        // cell is for adding a picture.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ImagePreviewActivity preview = next(images, ImagePreviewActivity.class).get();
        click(preview, R.id.delete_btn);
        tapInDialog("确定");
        // The preview's result is not delivered on its own here. It is passed to the images screen
        // together with the intent the images screen started for a result.
        Intent deleted = Shadows.shadowOf(preview).getResultIntent();
        Shadows.shadowOf(images).receiveResult(Shadows.shadowOf(images).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(preview).getResultCode(), deleted);
        assertEquals(1, grid.getAdapter().getCount());

        Thread.sleep(1000); // the grid drops a tap within 900 ms of the last one
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tapInDialog("从相册中选取");
        // getNextStartedActivityForResult takes the pending start, so the picker's intent is read
        // once and reused for receiveResult.
        Intent pickIntent = Shadows.shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pickIntent.getComponent().getClassName());
        // Copies a picture from the test data into the app's cache dir and returns it as an
        // ImageItem, the way the picker's result carries it.
        File photo = new File(images.getCacheDir(), "house.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(java.nio.file.Files.readAllBytes(new File("stubs/backend/data/files/orders/house1.png").toPath()));
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(photo.getAbsolutePath(), "", "house.png"));
        Shadows.shadowOf(images).receiveResult(pickIntent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        // Back to two cells: the new picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        click(images, R.id.right_layout);
        waitUntil("the upload", images::isFinishing);
        back(c);
        // Still 已上传1张 after the upload, because one image was removed and one added.
        assertEquals("已上传1张", shown(detail, "房产照片"));
    }

    /**
     * Fills P1009's form, saves it, leaves and reopens it to check the stored values, then
     * submits. The order must leave the pending list and show in processed as 待风控复审.
     */
    @Test
    public void savedValuesShowOnReopenAndSubmitMovesTheOrder() {
        signIn();
        ActivityController<OrderDetailActivity> c = form("P1009");
        OrderDetailActivity detail = c.get();
        ((EditText) formRow(detail, "借款金额").findViewById(R.id.module_edit)).setText("66");
        formRow(detail, "借款期限").performClick();
        pick("36个月");
        formRow(detail, "上门日期").performClick();
        // pick(null) leaves the wheels alone and only taps 确定, so the date picker keeps today's
        // date, built in the same yyyy-MM-dd form.
        pick(null);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        ((EditText) formRow(detail, "情况说明").findViewById(R.id.module_edit)).setText("已上门核实");
        // Clicks the view showing 商铺 in the row, or its first clickable parent, then idles for a
        // second.
        tap(formRow(detail, "房产类型"), "商铺");
        formRow(detail, "房产地址").performClick();
        AddressInputModuleActivity address = next(detail, AddressInputModuleActivity.class).get();
        ((EditText) address.findViewById(R.id.address_edit)).setText("徐汇区虹桥路1号");
        click(address, R.id.bt_left);
        back(c);
        click(detail, R.id.btn_save);
        // The condition reads the latest toast each time it is checked, so an earlier toast does
        // not satisfy it.
        waitUntil("saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));

        // leaving asks first; a reopened form shows what was saved
        click(detail, R.id.bt_left);
        // Leaving the form with bt_left first asks for confirmation.
        tapInDialog("确定");
        assertTrue(detail.isFinishing());
        detail = form("P1009").get();
        assertEquals("66", shown(detail, "借款金额"));
        assertEquals("36个月", shown(detail, "借款期限"));
        assertEquals(today, shown(detail, "上门日期"));
        assertEquals("已上门核实", shown(detail, "情况说明"));
        assertEquals("徐汇区虹桥路1号", shown(detail, "房产地址"));

        // submit: whether information is to be completed, whether the client is told
        click(detail, R.id.btn_submit);
        // The first dialog asks whether information is to be completed; only after 不需要 does the
        // notify dialog show.
        tapInDialog("不需要");
        assertTrue(dialogTexts().contains("是否通知小鹿App用户？"));
        tapInDialog("确定");
        waitUntil("submitted", detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView done = list(orders, RiskProcessedFragment.class);
        waitForRow(done, "FD20241213009");
        assertTrue(texts(row(done, "FD20241213009")).contains("待风控复审"));
        // The submitted order must also be gone from the pending page.
        assertNull(row(list(orders, RiskUnprocessFragment.class), "FD20241213009"));
    }

    /**
     * Refuses P1008, then rejects P1017 to a chosen level. Each ends by finishing the form too.
     */
    @Test
    public void refuseAndRejectCloseTheForm() {
        signIn();
        OrderDetailActivity detail = form("P1008").get();
        click(detail, R.id.right_btn1);
        tapInDialog("拒绝");
        RefuseOrderActivity refuse = next(detail, RefuseOrderActivity.class).get();
        ((EditText) refuse.findViewById(R.id.et_reason)).setText("征信逾期");
        click(refuse, R.id.right_layout);
        waitUntil("refused", refuse::isFinishing);
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        detail = form("P1017").get();
        click(detail, R.id.right_btn1);
        tapInDialog("驳回");
        RefuseOrderActivity reject = next(detail, RefuseOrderActivity.class).get();
        click(reject, R.id.level_layout);
        pick("风控初审");
        ((EditText) reject.findViewById(R.id.et_reason)).setText("评估报告缺页");
        click(reject, R.id.right_layout);
        assertTrue(dialogTexts().contains("是否驳回到原处理人？"));
        tapInDialog("确定");
        assertTrue(dialogTexts().contains("是否通知示例金融App用户？"));
        // Declining to notify still lets the rejection go through.
        tapInDialog("取消");
        waitUntil("rejected", reject::isFinishing);
        assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ListView pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241211011");
        ((RiskUnprocessFragment) orders.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
        // After the rejection to 风控初审, FD20241206017 shows on the second pending page with 王芳 as
        // handler.
        waitForRow(pending, "FD20241206017");
        assertTrue(texts(row(pending, "FD20241206017")).containsAll(Arrays.asList("风控初审", "王芳")));
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The refused order FD20241213008 is listed among the processed ones.
        waitForRow(list(orders, RiskProcessedFragment.class), "FD20241213008");
    }

    /**
     * Assigns a pending order to a colleague picked from a searchable list, then refreshes the
     * pending list to see the new handler.
     */
    @Test
    public void assignMakesTheColleagueTheHandler() {
        signIn();
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ListView pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241210013");
        row(pending, "FD20241210013").findViewById(R.id.btn_rob).performClick();
        AssignedActivity assign = next(orders, AssignedActivity.class).get();
        ListView people = (ListView) assign.findViewById(R.id.swipe_target);
        // Each name is taken as the first text of a bound row.
        waitUntil("the colleagues", () -> rows(people).size() > 0);
        java.util.List<String> names = new ArrayList<>();
        for (View row : rows(people)) {
            names.add(texts(row).get(0));
        }
        // by pinyin initial; the present handler 赵磊 is not offered
        assertEquals(Arrays.asList("陈静", "Kevin", "李娜", "刘洋", "欧阳明", "王芳", "张伟"), names);

        ((EditText) assign.findViewById(R.id.et_search)).setText("王");
        // Typing 王 filters the list with no search button, leaving one row.
        assertEquals(1, rows(people).size());
        tapRow(people, "王芳");
        assertTrue(dialogTexts().contains("您确定要指派订单给 王芳？"));
        tapInDialog("确定");
        waitUntil("assigned", assign::isFinishing);
        assertEquals("订单指派成功！", ShadowToast.getTextOfLatestToast());

        ((RiskUnprocessFragment) orders.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // texts(row(...)) rebinds the row on each check, so the new handler shows once the
        // refresh's data arrives.
        waitUntil("the new handler", () -> texts(row(pending, "FD20241210013")).contains("王芳"));
    }

    @Test
    public void grabTakesAnOpenOrderOfTheMessagesNode() {
        signIn();
        // a system message opens the grab list of its flow and node
        QiangActivity grab = open(QiangActivity.class, intent(QiangActivity.class, "node_k", "N30", "flow_num", "F01")).get();
        // intent() pairs node_k and flow_num into extras and drops any unpaired last value.
        ListView open = (ListView) grab.findViewById(R.id.swipe_target);
        waitForRow(open, "FD20241214004");
        // CD20241214005 is not on this node's grab list.
        assertNull(row(open, "CD20241214005"));

        row(open, "FD20241214004").findViewById(R.id.btn_rob).performClick();
        assertTrue(dialogTexts().contains("确定要抢此单？"));
        tapInDialog("确定");
        waitUntil("grabbed", () -> "抢单成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A grabbed order leaves the grab list.
        assertNull(row(open, "FD20241214004"));

        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        // The grabbed order then shows on the user's own pending page.
        waitForRow(list(orders, RiskUnprocessFragment.class), "FD20241214004");
    }

    @Test
    public void assignOrderScreenShowsItsOrder() {
        signIn();
        AssignOrderActivity screen = open(AssignOrderActivity.class, intent(AssignOrderActivity.class)).get();
        // Opened without extras, the screen shows the fixed texts checked here.
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("指派订单", "预约上抵", "朝阳建委", "王大麻子")));
        click(screen, R.id.btn_assign);
        assertTrue(dialogTexts().contains("您确定要指派此单？"));
    }

    /**
     * Binds option 1 into the view made for option 0, so a checked state left in a recycled row
     * would show up here.
     */
    @Test
    public void aReusedMultiSelectRowShowsItsOwnOption() {
        signIn();
        ActivityController<OrderDetailActivity> c = form("P1001");
        formRow(c.get(), "风险标签").performClick();
        CheckMolelActivity check = next(c.get(), CheckMolelActivity.class).get();
        ListView options = (ListView) check.findViewById(R.id.check_list);
        // the row that showed 征信逾期 (checked) is reused for 多头借贷 (not checked)
        View reused = options.getAdapter().getView(1, options.getAdapter().getView(0, null, options), options);
        assertFalse(((CheckBox) reused.findViewById(R.id.check_btn)).isChecked());
        // Ticks 多头借贷, giving two selections with the stored one.
        reused.performClick();
        click(check, R.id.bt_left);
        back(c);
        assertEquals("已选2项", shown(c.get(), "风险标签"));
    }

    /**
     * Opened straight from an intent with no stored list for the field, the images screen shows
     * only the add cell. Then removing an image and exiting through 退出 must leave the stored image
     * unchanged.
     */
    @Test
    public void imagesOpenForAFieldWithNoStoredListAndExitKeepsTheStoredOne() {
        signIn();
        // as after the app restarted on this screen: nothing stored for the field
        ImageModelActivity empty = open(ImageModelActivity.class, intent(ImageModelActivity.class,
                "title", "房产照片", "column_k", "house_photos", "is_edit", "1")).get();
        assertEquals(1, ((GridView) empty.findViewById(R.id.grid_view)).getAdapter().getCount());

        ActivityController<OrderDetailActivity> c = form("P1001");
        formRow(c.get(), "房产照片").performClick();
        ActivityController<ImageModelActivity> ic = next(c.get(), ImageModelActivity.class);
        deleteImage(ic.get(), 0);
        click(ic.get(), R.id.bt_left);
        tapInDialog("退出");
        // The images screen is destroyed through its controller before the form resumes, so
        // back(c) reads the rows after it has fully gone.
        ic.pause().stop().destroy();
        back(c);
        assertEquals("已上传1张", shown(c.get(), "房产照片"));
    }

    /**
     * Native graphics mode lets bitmap decoding run for real. A text file named .jpg fails the
     * upload with a toast; after it is removed, the second submit stores one image, not a count
     * left from the failed attempt.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeCompressedFailsTheSubmitAndTheNextSubmitCountsAfresh() throws Exception {
        signIn();
        ActivityController<OrderDetailActivity> c = form("P1001");
        formRow(c.get(), "房产照片").performClick();
        ImageModelActivity images = next(c.get(), ImageModelActivity.class).get();
        GridView grid = (GridView) images.findViewById(R.id.grid_view);
        // With one stored image, position 1 is the add cell.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        tapInDialog("从相册中选取");
        File note = new File(images.getCacheDir(), "note.jpg");
        java.nio.file.Files.write(note.toPath(), "not a picture".getBytes());
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(note.getAbsolutePath(), "", "note.jpg"));
        Shadows.shadowOf(images).receiveResult(Shadows.shadowOf(images).getNextStartedActivityForResult().intent,
                ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        click(images, R.id.right_layout);
        waitUntil("the failure", () -> "图片上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the loading dialog of the failed request to close before the grid is touched
        // again.
        settle();

        // without the picture that failed, a second submit stores the one left
        Thread.sleep(1000); // the grid drops a tap within 900 ms of the last one
        // Position 1 now holds the picture that failed.
        deleteImage(images, 1);
        click(images, R.id.right_layout);
        waitUntil("the submit", images::isFinishing);
        back(c);
        assertEquals("已上传1张", shown(c.get(), "房产照片"));
    }

    /** Deletes the image at {@code position} through its preview, as a user does. */
    private static void deleteImage(ImageModelActivity images, int position) {
        GridView grid = (GridView) images.findViewById(R.id.grid_view);
        // The same position is passed to the grid's item click as the adapter position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        ImagePreviewActivity preview = next(images, ImagePreviewActivity.class).get();
        click(preview, R.id.delete_btn);
        tapInDialog("确定");
        // Passes the preview's result code and intent to the images screen, together with the
        // intent it started for a result, as the platform would on return.
        Shadows.shadowOf(images).receiveResult(Shadows.shadowOf(images).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(preview).getResultCode(), Shadows.shadowOf(preview).getResultIntent());
    }
}
