package com.garrotra.zzjr.risk.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.OrderDetailActivity;
import com.garrotra.zzjr.risk.fragment.OrderDetailBaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.fail;

/** What the order tests do as a user: open screens, read list rows, tap dialogs and pickers. */
final class OrdersKit {

    private OrdersKit() {
    }

    /** A click on a screen's own button, then a moment for what it starts. */
    static void click(View v) {
        AppTest.tapAsUser(v);
        AppTest.idleFor(300);
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Opens a screen and keeps its controller, so a test can bring it back to the front. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Starts the activity {@code from} started last, keeping its controller. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return open(expected, next);
    }

    /** Opens an order's form and waits for its pages. */
    static ActivityController<OrderDetailActivity> form(String pid) {
        ActivityController<OrderDetailActivity> c = open(OrderDetailActivity.class, intent(OrderDetailActivity.class, "pid", pid));
        waitForForm(c.get());
        return c;
    }

    static void waitForForm(OrderDetailActivity detail) {
        AppTest.waitUntil("the order form", () -> detail.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        AppTest.idleFor(500);
    }

    /** The form row whose name is {@code name}, on any page. */
    static View formRow(FragmentActivity detail, String name) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderDetailBaseFragment && f.getView() != null) {
                ViewGroup rows = (ViewGroup) f.getView().findViewById(R.id.parent_view);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.module_name);
                    if (label != null && name.equals(label.getText().toString())) {
                        return rows.getChildAt(i);
                    }
                }
            }
        }
        fail("no form row " + name);
        return null;
    }

    /** The form row holding a view of the given id (e.g. the reason row's module_reason). */
    static View formRowWith(FragmentActivity detail, int id) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderDetailBaseFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                View v = f.getView().findViewById(id);
                while (v.getParent() != f.getView().findViewById(R.id.parent_view)) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        fail("no form row with " + id);
        return null;
    }

    /** What a form row shows: its value, or the hint when it has none. */
    static String shown(FragmentActivity detail, String name) {
        View row = formRow(detail, name);
        TextView v = (TextView) row.findViewById(R.id.module_value);
        if (v == null) {
            v = (TextView) row.findViewById(R.id.module_edit);
        }
        return v.getText().length() > 0 ? v.getText().toString() : "hint:" + v.getHint();
    }

    /** Brings a screen back to the front after the one above it closed. */
    static void back(ActivityController<?> under) {
        under.pause().resume();
        AppTest.idleFor(300);
    }

    /** The list of the activity's fragment of the given type (a page of its tabs). */
    static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        fail("no page " + page.getSimpleName());
        return null;
    }

    /** Rows as the adapter binds them (the list's own header and footer rows left out). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The bound row showing {@code text}, or null. */
    static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (AppTest.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    static void waitForRow(ListView list, String text) {
        AppTest.waitUntil("a row with " + text, () -> row(list, text) != null);
    }

    /** Taps the row showing {@code text} as a user would (an item click at its position). */
    static void tapRow(ListView list, String text) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (AppTest.texts(rows.get(i)).contains(text)) {
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(rows.get(i), position, list.getAdapter().getItemId(position));
                return;
            }
        }
        fail("no row with " + text);
    }

    /** Waits until no dialog shows (e.g. the loading dialog of a request). */
    static void settle() {
        AppTest.waitUntil("the requests", () -> dialog() == null || !dialog().isShowing());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the latest dialog. */
    static List<String> dialogTexts() {
        Dialog d = dialog();
        return d == null || !d.isShowing() ? Arrays.asList() : AppTest.texts(d.getWindow().getDecorView());
    }

    /** Taps the view showing {@code text} (or its first clickable parent) in the latest dialog. */
    static void tapInDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** Taps the view showing {@code text} (or its first clickable parent), then lets animations end. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("nothing shows " + text + " in " + AppTest.texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppTest.idleFor(1000);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** In the latest option picker, turns the wheel to {@code option}, then taps 确定 (a date picker keeps its date). */
    static void pick(String option) {
        List<NumberPicker> wheels = AppTest.wheels(dialog());
        if (option != null) {
            wheels.get(0).setValue(Arrays.asList(wheels.get(0).getDisplayedValues()).indexOf(option));
        }
        tapInDialog("确定");
    }
}
