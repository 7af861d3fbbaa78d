/*
 * Checks the rules behind the report figures and the period pickers. One test changes a seeded
 * order so that it closes this month, reopens the report, expects the sales counts and the total
 * amount to move by exactly that order, and then puts the order back. The others open the monthly
 * and quarterly year pickers before and after their data loads, and load a year with no periods.
 * pickYear ties a year choice to a chart reload by comparing chart views before and after.
 */
package com.garrotra.zzjr.risk.reports;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ReportActivity;
import com.garrotra.zzjr.risk.fragment.AnalysisFragment1;
import com.garrotra.zzjr.risk.fragment.AnalysisFragment2;
import com.garrotra.zzjr.risk.fragment.AnalysisFragment3;
import com.garrotra.zzjr.risk.fragment.SmartReportFragment;
import com.garrotra.zzjr.risk.fragment.StatisticalAnalysisFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Backend;

import static com.garrotra.zzjr.risk.reports.ReportKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the report jobs rest on: where the figures come from, and the period pickers. */
public class ReportRulesTest extends AppTest {

    /** An order of the company closed this month counts in this month's figures and the totals. */
    @Test
    public void anOrderClosedThisMonthRaisesTheSalesFigures() {
        signIn();
        SmartReportFragment sales = page(openReport(), SmartReportFragment.class);
        waitUntil("the sales report", () -> !text(sales, R.id.tv_target).isEmpty());
        // Takes the figures before the change, so the assertions below compare against this run's
        // seed and not fixed numbers.
        int completed = Integer.parseInt(text(sales, R.id.tv_completed));
        List<String> grid = texts(sales.getView().findViewById(R.id.gv_part2));

        // the orders' stand-in ends one of the company's waiting orders today, as its last node's submit does
        JsonObject order = null;
        // Picks the first company order that still has a node, meaning it is waiting to be
        // handled.
        for (JsonElement e : Backend.seed("orders.json").getAsJsonObject().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (order == null && Backend.str(o, "company_k").equals("SH01") && !Backend.str(o, "node_k").isEmpty()) {
                order = o;
            }
        }
        String money = Backend.str(order.getAsJsonObject("values"), "loan_money");
        // An order with no stored amount adds 0 to the money total.
        double amount = money.isEmpty() ? 0 : Double.parseDouble(money);
        // The seed is shared with other tests, so a deep copy is kept to restore the order
        // afterwards.
        JsonObject saved = order.deepCopy();
        try {
            // A blank node, color "2" and a last opinion handled now together mark the order as
            // closed this month.
            order.addProperty("node_k", "");
            order.addProperty("color", "2");
            JsonObject opinion = new JsonObject();
            opinion.addProperty("handle_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            order.getAsJsonObject("values").add("last_opinion", opinion);

            SmartReportFragment again = page(openReport(), SmartReportFragment.class);
            waitUntil("the sales report", () -> !text(again, R.id.tv_target).isEmpty());
            assertEquals(String.valueOf(completed + 1), text(again, R.id.tv_completed));
            // Remaining falls by one with the extra completed order: with 3 completed before, 4
            // are now done and 10 - 4 = 6 remain.
            assertEquals(String.valueOf(Math.max(0, 9 - completed)), text(again, R.id.tv_ncompleted));
            List<String> now = texts(again.getView().findViewById(R.id.gv_part2));
            // The value cells move as follows: position 0 (total intake) stays, position 2 falls
            // by one, position 4 rises by one and position 8 grows by the order's amount.
            assertEquals(grid.get(0), now.get(0));
            assertEquals(Integer.parseInt(grid.get(2)) - 1, Integer.parseInt(now.get(2)));
            assertEquals(Integer.parseInt(grid.get(4)) + 1, Integer.parseInt(now.get(4)));
            assertEquals(Double.parseDouble(grid.get(8)) + amount, Double.parseDouble(now.get(8)), 0.001);
        } finally {
            // Restores in place: every key is removed from the same object the seed holds, then
            // the saved keys are added back; keys are copied to an array first so removing does
            // not modify the set being iterated.
            for (String k : order.keySet().toArray(new String[0])) {
                order.remove(k);
            }
            for (String k : saved.keySet()) {
                order.add(k, saved.get(k));
            }
        }
    }

    /**
     * The monthly and quarterly pages' year button works before their data arrives, and once it
     * has, the picker starts at the year of the first month with orders (December 2024), whose
     * months and quarters then show.
     */
    @Test
    public void theYearPickersOpenBeforeTheDataAndStartAtTheFirstMonth() {
        signIn();
        ReportActivity report = openReport();
        report.findViewById(R.id.btn_statistical_analysis).performClick();
        TabLayout tabs = page(report, StatisticalAnalysisFragment.class).getView().findViewById(R.id.tab_layout);
        AnalysisFragment1 daily = page(report, AnalysisFragment1.class);
        waitUntil("this month's figures", () -> !text(daily, R.id.tv_detail_time).isEmpty());
        AnalysisFragment2 monthly = page(report, AnalysisFragment2.class);

        tabs.getTabAt(1).select();
        // Before its data arrives the monthly page shows no detail period, yet its year button
        // must already open a picker.
        assertEquals("", text(monthly, R.id.tv_detail_time));
        monthly.getView().findViewById(R.id.rl_time_btn).performClick();
        Dialog early = latestDialog();
        assertTrue(early.isShowing());
        early.dismiss();
        waitUntil("this year's months", () -> !text(monthly, R.id.tv_detail_time).isEmpty());

        pickYear(monthly, 2024);
        assertEquals("2024年", text(monthly, R.id.tv_time));
        // After picking, the detail period defaults to the last month with figures, 12.
        assertEquals("12月", text(monthly, R.id.tv_detail_time));
        List<String> months = chart(monthly);
        assertEquals(12, months.size());
        assertEquals("1=0", months.get(0));
        // Index 11 holds month 12, the only month in that year with an amount.
        assertEquals("12=90", months.get(11));
        assertEquals("进件单数 17 较上月 17 up", rows(monthly).get(0));

        tabs.getTabAt(2).select();
        AnalysisFragment3 quarterly = page(report, AnalysisFragment3.class);
        waitUntil("this year's quarters", () -> !text(quarterly, R.id.tv_detail_time).isEmpty());
        pickYear(quarterly, 2024);
        // The quarterly page defaults to its last quarter with figures, and its chart has exactly
        // four points.
        assertEquals("四季度", text(quarterly, R.id.tv_detail_time));
        assertEquals("[一季度=0, 二季度=0, 三季度=0, 四季度=90]", chart(quarterly).toString());
        assertEquals("拒单数 1 较上季 1 up", rows(quarterly).get(5));
    }

    /** A year the server has no periods for (one still to come) shows no period, no points and no rows. */
    @Test
    public void aYearWithNoPeriodsShowsNone() {
        signIn();
        ReportActivity report = openReport();
        report.findViewById(R.id.btn_statistical_analysis).performClick();
        TabLayout tabs = page(report, StatisticalAnalysisFragment.class).getView().findViewById(R.id.tab_layout);
        // Tab 1 holds the monthly page and tab 2 the quarterly page.
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getTabAt(tab).select();
            Class<? extends Fragment> type = tab == 1 ? AnalysisFragment2.class : AnalysisFragment3.class;
            Fragment page = page(report, type);
            waitUntil("this year's figures", () -> !text(page, R.id.tv_detail_time).isEmpty());
            // Calls the page's private getData directly with a year far ahead, which the server
            // has no periods for.
            ReflectionHelpers.callInstanceMethod(page, "getData", ReflectionHelpers.ClassParameter.from(String.class, "2999"));
            // Waiting for the detail period to clear shows that the empty answer has been applied.
            waitUntil("the empty year", () -> text(page, R.id.tv_detail_time).isEmpty());
            assertTrue(chart(page).isEmpty());
            assertTrue(rows(page).isEmpty());
        }
    }

    /** Opens the page's year picker, checks that its first year is 2024, and picks the given year. */
    private static void pickYear(Fragment page, int year) {
        View before = chartView(page);
        page.getView().findViewById(R.id.rl_time_btn).performClick();
        Dialog dialog = latestDialog();
        List<NumberPicker> wheels = wheels(dialog);
        // The year picker has a single wheel whose lowest year must be the first year with orders.
        assertEquals(1, wheels.size());
        assertEquals(2024, wheels.get(0).getMinValue());
        move(wheels.get(0), year);
        confirm(dialog);
        // The pick only counts once the chart view has been replaced, since the figures reload
        // asynchronously.
        waitUntil(year + "'s figures", () -> chartView(page) != before);
    }
}
