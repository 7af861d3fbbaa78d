/*
 * Runs the report's three user jobs end to end: switching between the sales and statistics
 * buttons, reading the sales ring and grids, and picking a month and a day on the daily statistics
 * page. Each test signs in, opens the report through ReportKit, finds the page fragment once its
 * view exists, and waits for loaded text before asserting. The statistics test drives the pickers'
 * wheels and compares chart points and detail rows, which ReportKit reads as plain strings.
 */
package com.garrotra.zzjr.risk.reports;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltezo.view.OnceRefreshGridview;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ReportActivity;
import com.garrotra.zzjr.risk.fragment.AnalysisFragment1;
import com.garrotra.zzjr.risk.fragment.SmartReportFragment;
import com.garrotra.zzjr.risk.fragment.StatisticalAnalysisFragment;
import com.garrotra.zzjr.risk.view.RoundProgressBar;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.garrotra.zzjr.risk.reports.ReportKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Reports (issue 11): the report host, the sales report and the performance statistics, each run
 * from the personal centre's report row (started here as MineFragment starts it).
 */
public class ReportJobsTest extends AppTest {

    /** Job 1: the two buttons show one frame each; each fragment is made once and kept. */
    @Test
    public void theTwoButtonsSwitchTheFragments() {
        signIn();
        ReportActivity report = openReport();
        // The title starts on the sales report, whose frame is visible while the statistics frame
        // is INVISIBLE.
        assertEquals("销售统计", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        View sales = report.findViewById(R.id.fm_smart_report);
        View stats = report.findViewById(R.id.fm_statistical_analysis);
        Button salesBtn = report.findViewById(R.id.btn_smart_report);
        Button statsBtn = report.findViewById(R.id.btn_statistical_analysis);
        SmartReportFragment first = page(report, SmartReportFragment.class);
        assertEquals(View.VISIBLE, sales.getVisibility());
        assertEquals(View.INVISIBLE, stats.getVisibility());

        statsBtn.performClick();
        StatisticalAnalysisFragment analysis = page(report, StatisticalAnalysisFragment.class);
        assertEquals(View.INVISIBLE, sales.getVisibility());
        assertEquals(View.VISIBLE, stats.getVisibility());
        assertEquals(report.getResources().getColor(R.color.ct0_blue), ((ColorDrawable) statsBtn.getBackground()).getColor());
        assertEquals(report.getResources().getColor(R.color.c_white), statsBtn.getCurrentTextColor());
        TabLayout tabs = analysis.getView().findViewById(R.id.tab_layout);
        // The statistics page carries three tabs, and the first tab's custom view holds the daily
        // label.
        assertEquals(3, tabs.getTabCount());
        assertEquals("日报", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_name)).getText().toString());

        salesBtn.performClick();
        assertEquals(View.VISIBLE, sales.getVisibility());
        assertEquals(View.INVISIBLE, stats.getVisibility());
        assertEquals(report.getResources().getColor(R.color.c_white), ((ColorDrawable) statsBtn.getBackground()).getColor());
        // Switching back must show the same fragment instance, not a new one.
        assertSame(first, page(report, SmartReportFragment.class));
        // Exactly two fragments sit in the two frames, so repeated switching adds none.
        assertEquals(2, report.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fm_smart_report || f.getId() == R.id.fm_statistical_analysis).count());
    }

    /** Job 2: this month's target in the ring, and the two grids of the company's orders. */
    @Test
    public void salesReportShowsTheTargetRingAndTheGrids() {
        signIn();
        ReportActivity report = openReport();
        SmartReportFragment sales = page(report, SmartReportFragment.class);
        // The figures load asynchronously; an empty target text means they have not arrived yet.
        waitUntil("the sales report", () -> !text(sales, R.id.tv_target).isEmpty());
        assertEquals("本月成单目标", text(sales, R.id.node_name1));
        assertEquals("10", text(sales, R.id.tv_target));
        int completed = Integer.parseInt(text(sales, R.id.tv_completed));
        // Remaining is the target minus completed, floored at 0; with target 10 and 4 completed it
        // shows 6, and with 12 completed it shows 0.
        assertEquals(Math.max(0, 10 - completed), Integer.parseInt(text(sales, R.id.tv_ncompleted)));
        RoundProgressBar ring = sales.getView().findViewById(R.id.round_progress);
        // The ring's max and progress are private, so they are read by reflection and must match
        // the target and the completed count.
        assertEquals(10, (int) ReflectionHelpers.getField(ring, "max"));
        assertEquals(completed, (int) ReflectionHelpers.getField(ring, "progress"));

        OnceRefreshGridview top = sales.getView().findViewById(R.id.gv_part1);
        List<String> topTexts = texts(top);
        // The top grid yields eight texts, with labels at positions 0 and 6.
        assertEquals(8, topTexts.size());
        assertEquals("本月进件：", topTexts.get(0));
        assertEquals("本月拒单：", topTexts.get(6));
        assertEquals("累计业绩", text(sales, R.id.node_name2));
        List<String> bottom = texts(sales.getView().findViewById(R.id.gv_part2));
        // In the bottom grid each cell's value comes before its label, so position 0 is a count
        // and position 1 its label.
        assertEquals(Arrays.asList("17", "累计进件(单)"), bottom.subList(0, 2));
        assertEquals("累计成单(单)", bottom.get(5));
    }

    /** Job 3: a month picked, its line chart; a day picked, its detail rows with their marks. */
    @Test
    public void statisticsShowAPickedMonthsChartAndADaysDetails() {
        signIn();
        ReportActivity report = openReport();
        report.findViewById(R.id.btn_statistical_analysis).performClick();
        AnalysisFragment1 daily = page(report, AnalysisFragment1.class);
        // "d" gives the day of the month without padding, matching the detail label such as "5日".
        String day = new SimpleDateFormat("d").format(new Date());
        waitUntil("this month's figures", () -> text(daily, R.id.tv_detail_time).equals(day + "日"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()) + "月", text(daily, R.id.tv_time));
        assertEquals("日放款额(万元)", text(daily, R.id.tv_chart_unit));
        // The chart for the current month has one point per day so far, so on the 5th it holds
        // five points.
        assertEquals(Integer.parseInt(day), chart(daily).size());

        // Keeps the current chart view so that a reload can be detected by the view instance
        // changing.
        View before = chartView(daily);
        daily.getView().findViewById(R.id.rl_time_btn).performClick();
        Dialog months = latestDialog();
        // The month picker has two wheels: the year first, then the month.
        move(wheels(months).get(0), 2024);
        move(wheels(months).get(1), 12);
        confirm(months);
        assertEquals("2024-12月", text(daily, R.id.tv_time));
        waitUntil("December 2024", () -> chartView(daily) != before);
        // For a past month the detail day defaults to the month's last day, 31.
        assertEquals("31日", text(daily, R.id.tv_detail_time));
        List<String> points = chart(daily);
        assertEquals(31, points.size());
        // Points are zero-based by position, so index 9 is day 10 with 90 and index 8 is day 9
        // with 0.
        assertEquals("10=90", points.get(9));
        assertEquals("9=0", points.get(8));

        daily.getView().findViewById(R.id.rl_detail_time_btn).performClick();
        Dialog days = latestDialog();
        // Moving the day wheel to 9 selects the tenth day, as the label check below shows.
        move(wheels(days).get(0), 9);
        confirm(days);
        assertEquals("10日", text(daily, R.id.tv_detail_time));
        // Each row reads title, value, comparison text, difference and mark, where "-" means the
        // arrow icon is hidden; "|" closes each group.
        assertEquals(Arrays.asList(
                "进件单数 2 较前日 0 -", "进件金额(万元) 90 较前日 210 down", "|",
                "成单数 1 较前日 1 up", "放款金额(万元) 90 较前日 90 up", "拒单数 0 较前日 1 down", "|"), rows(daily));
    }
}
