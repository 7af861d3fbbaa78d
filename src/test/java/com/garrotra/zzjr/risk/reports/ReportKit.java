/*
 * Gives the report tests user-level helpers: opening the report, finding a page fragment once its
 * view exists, and reading texts, chart points and detail rows as strings. page polls until a
 * fragment of the wanted class, at any nesting depth, has a view. chart and chartView read the
 * single child of the chart holder, and chartView's identity lets a test tell when a reload has
 * replaced the chart. rows flattens the detail list into comparable strings.
 */
package com.garrotra.zzjr.risk.reports;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.ReportActivity;
import com.garrotra.zzjr.risk.view.LineChartView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What the report tests do as a user: open the report, turn the pickers' wheels, read pages. */
final class ReportKit {

    /**
     * Private constructor: only the static helpers are used.
     */
    private ReportKit() {
    }

    /** Opens the report as the personal centre's report row does. */
    static ReportActivity openReport() {
        // Starts the report with a plain explicit intent and no extras.
        return AppTest.launch(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class));
    }

    /** The report's page of the given class, once its view exists. */
    static <T extends Fragment> T page(ReportActivity report, Class<T> type) {
        // A one-element array lets the polling lambda store its result, since lambdas may only
        // capture effectively final locals.
        T[] found = (T[]) new Fragment[1];
        AppTest.waitUntil(type.getSimpleName(), () -> {
            // Copies the top-level fragments, then appends each fragment's children while walking
            // the list by index, so pages nested inside other fragments are found; the loop reads
            // size() on each pass and so covers the appended ones.
            List<Fragment> all = new ArrayList<>(report.getSupportFragmentManager().getFragments());
            for (int i = 0; i < all.size(); i++) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
                // Only fragments whose view exists count, and the last match found on a pass wins.
                if (type.isInstance(all.get(i)) && all.get(i).getView() != null) {
                    found[0] = type.cast(all.get(i));
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The chart's points as "name=value". */
    static List<String> chart(Fragment page) {
        LinearLayout holder = page.getView().findViewById(R.id.ll_chart);
        List<String> out = new ArrayList<>();
        // An empty holder means the chart has not been built yet, giving an empty list rather than
        // an error.
        if (holder.getChildCount() == 0) {
            return out;
        }
        LineChartView chart = holder.getChildAt(0).findViewById(R.id.line_chart);
        // The chart's "datas" list and each entry's name and value are private, so they are read
        // by reflection and joined as "name=value".
        for (Object d : (List<?>) ReflectionHelpers.getField(chart, "datas")) {
            out.add(ReflectionHelpers.getField(d, "name") + "=" + ReflectionHelpers.getField(d, "value"));
        }
        return out;
    }

    /** The chart view now shown, to tell when a reload replaced it. */
    static View chartView(Fragment page) {
        LinearLayout holder = page.getView().findViewById(R.id.ll_chart);
        // Returns null when no chart exists, so a first chart also counts as a change.
        return holder.getChildCount() == 0 ? null : holder.getChildAt(0);
    }

    /** The detail rows as "title value tip tipvalue mark" (mark up/down/-), "|" for each group's divider. */
    static List<String> rows(Fragment page) {
        ViewGroup list = page.getView().findViewById(R.id.ll_data_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View icon = row.findViewById(R.id.v_tip_icon);
            // A child with no tip icon is a group divider and is written as "|".
            if (icon == null) {
                out.add("|");
                continue;
            }
            String mark = "-";
            if (icon.getVisibility() == View.VISIBLE) {
                int res = org.robolectric.Shadows.shadowOf(icon.getBackground()).getCreatedFromResId();
                // Any other drawable is marked "?", so an unexpected icon fails the comparison
                // instead of passing as up or down.
                mark = res == R.drawable.up_icon ? "up" : res == R.drawable.down_icon ? "down" : "?";
            }
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_value)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_tip_part1)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_tip_part2)).getText() + " " + mark);
        }
        return out;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
