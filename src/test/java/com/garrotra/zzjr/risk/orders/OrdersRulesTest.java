/*
 * Checks the risk-order rules through the running app: a category surviving a Parcel, the
 * radio-choice view, row icons and buttons in both order lists, required-field and refuse-reason
 * checks, a refused assignment, row reuse, read-only dates, empty stored values and a rebuilt tab
 * view. Most tests sign in, open a screen, wait for rows or dialogs to appear and then assert on
 * view visibility, texts or drawable ids. Two tests change data between steps: one edits the
 * backend's seeded orders in place, and one removes values from the application's shared
 * submitOrderData before returning to the form.
 */
package com.garrotra.zzjr.risk.orders;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.AssignedActivity;
import com.garrotra.zzjr.risk.activity.OrderDetailActivity;
import com.garrotra.zzjr.risk.activity.RefuseOrderActivity;
import com.garrotra.zzjr.risk.activity.RiskOrderActivity;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.fragment.OrderDetailBaseFragment;
import com.garrotra.zzjr.risk.fragment.OrderFragmentBackup;
import com.garrotra.zzjr.risk.fragment.RiskProcessedFragment;
import com.garrotra.zzjr.risk.fragment.RiskUnprocessFragment;
import com.garrotra.zzjr.risk.model.OrderDetailModel;
import com.garrotra.zzjr.risk.view.VariedRadioButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.garrotra.zzjr.risk.orders.OrdersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Risk orders (issue 9): the rules the jobs rest on.
 */
public class OrdersRulesTest extends AppTest {

    /**
     * Returns the resource id the state icon's background was created from, or 0 when the icon is
     * not visible, so assertions compare against R.drawable ids and 0 means no icon is shown.
     */
    private static int icon(View row) {
        View icon = row.findViewById(R.id.v_state_icon);
        return icon.getVisibility() == View.VISIBLE ? Shadows.shadowOf(icon.getBackground()).getCreatedFromResId() : 0;
    }

    @Test
    public void aCategoryCrossesAParcelToItsPage() {
        // Parses a model with exactly one category, so category.get(0) below is that entry.
        OrderDetailModel model = new Gson().fromJson("{\"category\":[{\"category_k\":\"base\",\"name\":\"基本信息\"}]}", OrderDetailModel.class);
        Parcel parcel = Parcel.obtain();
        // Writing the fragment's arguments to a real Parcel forces the category through its
        // Parcelable code rather than handing the same object back.
        OrderDetailBaseFragment.newInstance(model.category.get(0), "base").getArguments().writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, readBundle would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        // The model's class loader is passed so the nested CategoryItemModel can be rebuilt when
        // the bundle is read.
        Bundle back = parcel.readBundle(OrderDetailModel.class.getClassLoader());
        // The category must come back under the "content" key with its name intact.
        assertEquals("基本信息", ((OrderDetailModel.CategoryItemModel) back.getParcelable("content")).name);
    }

    @Test
    public void choicesSetAgainOrStackedShowEachOptionOnceAndTakeASelection() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VariedRadioButton empty = new VariedRadioButton(screen);
        // Selecting index 0 on a button that has no options yet must not throw, which is all this
        // step checks.
        empty.setSelectedIndex(0);
        // The orientation attribute "1" builds the stacked form of the view.
        VariedRadioButton stacked = new VariedRadioButton(screen, Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "1").build());
        stacked.setTexts(new String[]{"有", "无"});
        // Texts are set twice, and the assertion below requires that only the second pair shows,
        // not four options.
        stacked.setTexts(new String[]{"是", "否"});
        stacked.setSelectedIndex(1);
        // Measures at an exact 400px width with unspecified height, so the option views get real
        // measured heights for the check below.
        stacked.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup units = stacked.findViewById(R.id.container);
        assertEquals(Arrays.asList("是", "否"), texts(units));
        assertTrue(units.getChildAt(0).getMeasuredHeight() > 0);
        assertEquals(1, stacked.getSelectedIndex());
    }

    @Test
    public void statusIconsAndTheAssignButtonFollowTheRowsCodes() {
        signIn();
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ListView pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241215002");
        // color 1: sent back, as the search and processed lists of the same endpoint show it
        View back = row(pending, "FD20241215002");
        // A sent-back row shows the reject icon and hides its status strip.
        assertEquals(R.drawable.reject_ic, icon(back));
        assertEquals(View.GONE, back.findViewById(R.id.ll_status).getVisibility());
        View waiting = row(pending, "FD20241211011");
        // A row still waiting has no state icon and, for this user, a visible assign button.
        assertEquals(0, icon(waiting));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.btn_rob).getVisibility());

        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView done = list(orders, RiskProcessedFragment.class);
        waitForRow(done, "FD20241209007");
        assertEquals(R.drawable.finish_ic, icon(row(done, "FD20241210006")));
        assertEquals(R.drawable.refuse_ic, icon(row(done, "FD20241209007")));
        // A refused order keeps its assign button INVISIBLE rather than GONE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, row(done, "FD20241209007").findViewById(R.id.btn_rob).getVisibility());

        // no manager: no assign button, no handler's name
        signIn("SH01", "A0002", "risk1234");
        // Reopens the list under the second sign-in, so the rows are loaded for that user.
        orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241215003");
        View mine = row(pending, "FD20241215003");
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.btn_rob).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_name).getVisibility());
    }

    @Test
    public void submitNeedsTheRequiredFieldsAndRefuseAReason() {
        signIn();
        OrderDetailActivity detail = form("P1010").get();
        // Submitting with a required field empty must end in an answer dialog naming the field
        // while the form stays open.
        click(detail, R.id.btn_submit);
        tapInDialog("确定");
        waitUntil("the answer", () -> dialogTexts().contains("「房产类型」为必填项，请补充后再提交"));
        assertFalse(detail.isFinishing());
        tapInDialog("确定");

        // Refusing goes through a confirm dialog to the refuse screen, which must toast that the
        // reason is empty and stay open.
        click(detail, R.id.right_btn1);
        tapInDialog("拒绝");
        RefuseOrderActivity refuse = next(detail, RefuseOrderActivity.class).get();
        click(refuse, R.id.right_layout);
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(refuse.isFinishing());
    }

    @Test
    public void anAssignTheServerRefusesIsNotReportedAsDone() {
        signIn();
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ListView pending = list(orders, RiskUnprocessFragment.class);
        waitForRow(pending, "FD20241211011");
        ((RiskUnprocessFragment) orders.getSupportFragmentManager().getFragments().get(0)).onLoadMore();
        waitForRow(pending, "FD20241207016");
        row(pending, "FD20241207016").findViewById(R.id.btn_rob).performClick();
        AssignedActivity assign = next(orders, AssignedActivity.class).get();
        ListView people = (ListView) assign.findViewById(R.id.swipe_target);
        waitUntil("the colleagues", () -> rows(people).size() > 0);

        // meanwhile its handler refused the order
        for (JsonElement e : Backend.seed("orders.json").getAsJsonObject().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("P1016".equals(o.get("pid").getAsString())) {
                o.addProperty("node_k", "");
                o.addProperty("handler", "");
            }
        }
        tapRow(people, "王芳");
        tapInDialog("确定");
        // The server's refusal must reach the user as a toast, and the assign screen must not
        // close as if it had succeeded.
        waitUntil("the answer", () -> "该订单已不能指派".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(assign.isFinishing());
    }

    @Test
    public void aRowReusedForAnOrderInProgressShowsItsStatus() {
        signIn("SH01", "A0002", "risk1234");
        RiskOrderActivity orders = open(RiskOrderActivity.class, intent(RiskOrderActivity.class)).get();
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView done = list(orders, RiskProcessedFragment.class);
        waitForRow(done, "FD20241215002");
        List<View> rows = rows(done);
        // -1 marks an order not found; the loop keeps the last index of the row whose texts
        // contain each order number.
        int back = -1, open = -1;
        for (int i = 0; i < rows.size(); i++) {
            back = texts(rows.get(i)).contains("FD20241215002") ? i : back;
            open = texts(rows.get(i)).contains("FD20241216001") ? i : open;
        }
        // Asks the adapter for the in-progress row while handing it the sent-back row's view to
        // reuse, whose status strip is hidden, so the adapter must make it visible again.
        View reused = done.getAdapter().getView(open, done.getAdapter().getView(back, null, done), done);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ll_status).getVisibility());
    }

    @Test
    public void aReadOnlyDateOpensNoPicker() {
        signIn();
        OrderDetailActivity detail = form("P1003").get(); // waits on 李娜, so read-only here
        formRow(detail, "上门日期").performClick();
        formRow(detail, "面签时间").performClick();
        // Tapping either read-only date row must open no dialog at all.
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void aFieldWithNoStoredValueShowsEmptyAndSoDoTheRest() {
        signIn();
        ActivityController<OrderDetailActivity> c = form("P1009");
        OrderDetailActivity detail = c.get();
        // Removes stored values from the application's shared submitOrderData while the form is
        // covered, so returning to it must redraw those fields as empty.
        RiskApplication.getInstance().submitOrderData.remove("loan_money");
        RiskApplication.getInstance().submitOrderData.remove("risk_tags");
        back(c);
        // The "hint:" prefix on expected values marks fields showing their hint text instead of a
        // value.
        assertEquals("hint:请输入", shown(detail, "借款金额"));
        assertEquals("hint:请选择上门日期", shown(detail, "上门日期"));
        assertEquals("hint:请选择", shown(detail, "风险标签"));
        // The photo row must count zero uploads rather than keep an old count.
        assertEquals("已上传0张", shown(detail, "房产照片"));
    }

    @Test
    public void myOrdersPageComesBackWhenTheTabsViewIsRebuilt() {
        signIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        OrderFragmentBackup tabs = new OrderFragmentBackup();
        // commitNow runs each transaction at once, so the fragment's view exists before the tab is
        // selected.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.setTabSelection(1);
        // Idles for 500ms so any posted work for the selected page can run.
        idleFor(500);
        // Detaching and reattaching destroys and rebuilds the fragment's view, while the fragment
        // instance and its child pages stay.
        host.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        tabs.setTabSelection(1);
        idleFor(500);
        // After the rebuild, selecting the same tab again must put exactly one page back into the
        // container, neither none nor a duplicate.
        assertEquals(1, ((ViewGroup) tabs.getView().findViewById(R.id.fl_loan)).getChildCount());
    }
}
