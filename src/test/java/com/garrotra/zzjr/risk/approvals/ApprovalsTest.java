package com.garrotra.zzjr.risk.approvals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.CreateShenPiBaseActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiChildActivity;
import com.garrotra.zzjr.risk.activity.shenpi.ShenPiPersonSearchActivity;
import com.garrotra.zzjr.risk.model.ShenPiChildModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.fail;

/** Helpers of the approvals tests: the screens are reached as a user does, from the functions tab's 审批 cell. */
public abstract class ApprovalsTest extends AppTest {


    /** The approvals home as the functions tab opens it, with its templates loaded. */
    static ShenPiActivity home() {
        ShenPiActivity home = launch(ShenPiActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShenPiActivity.class));
        ViewGroup groups = home.findViewById(R.id.ll_shenpi_contents);
        waitUntil("the templates", () -> groups.getChildCount() > 0);
        return home;
    }

    /** The form of the template at {@code position} of the home's group {@code group}, loaded. */
    static CreateShenPiBaseActivity form(ShenPiActivity home, int group, int position) {
        ViewGroup groups = home.findViewById(R.id.ll_shenpi_contents);
        tapItem((GridView) groups.getChildAt(group).findViewById(R.id.grid_view), position);
        CreateShenPiBaseActivity form = follow(home, CreateShenPiBaseActivity.class);
        waitUntil("the form", () -> rows(form).getChildCount() > 0);
        return form;
    }

    static ViewGroup rows(CreateShenPiBaseActivity form) {
        return form.findViewById(R.id.ll_shenpi_addview);
    }

    /** The form row whose name is {@code name}. */
    static View row(CreateShenPiBaseActivity form, String name) {
        ViewGroup rows = rows(form);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), name) != null) return rows.getChildAt(i);
        }
        fail("no row " + name + " in " + texts(rows));
        return null;
    }

    static void type(CreateShenPiBaseActivity form, String name, String text) {
        ((EditText) row(form, name).findViewById(R.id.module_edit)).setText(text);
    }

    /** Fills the leave form (请假): 病假, a day from morning to afternoon, 1.5 days, a reason. */
    static void fillLeave(CreateShenPiBaseActivity form) {
        row(form, "请假类型").findViewById(R.id.rl_select).performClick();
        pick(2);
        row(form, "开始时间").performClick();
        pick(-1, -1, -1, 0);
        row(form, "结束时间").performClick();
        pick(-1, -1, -1, 1);
        type(form, "请假天数", "1.5");
        type(form, "请假事由", "看病");
    }

    /** Taps an editable approval step, searches {@code name} and takes the first person found. */
    static void pickApprover(CreateShenPiBaseActivity form, int step, String name) {
        tapItem((GridView) row(form, "审批人").findViewById(R.id.grid_view), step);
        ShadowActivity.IntentForResult asked = asked(form, ShenPiPersonSearchActivity.class);
        ShenPiPersonSearchActivity search = launch(ShenPiPersonSearchActivity.class, asked.intent);
        AbsListView people = search.findViewById(R.id.swipe_target);
        waitUntil("the people", () -> people.getCount() > 0);
        ((EditText) search.findViewById(R.id.et_search_content)).setText(name);
        waitUntil("people named " + name, () -> people.getCount() > 0 && rows(people).get(0).contains(name));
        tapItem(people, 0);
        ShadowActivity done = Shadows.shadowOf(search);
        Shadows.shadowOf(form).receiveResult(asked.intent, done.getResultCode(), done.getResultIntent());
    }

    /** The list of one tab (0 left, 1 right) of a list screen, once its page has come. */
    static ListView list(ShenPiChildActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        waitUntil("tab " + tab, () -> list(pager, tab) != null && list(pager, tab).getAdapter().getCount() > 1);
        return list(pager, tab);
    }

    private static ListView list(ViewPager pager, int tab) {
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.swipe_target);
    }

    /** The approval numbers of a list's rows. */
    static List<String> nums(AbsListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) out.add(((ShenPiChildModel.list) item).examine_num);
        }
        return out;
    }

    /** The list screen of {@code type} as the approvals home opens it, for who is signed in. */
    static ShenPiChildActivity lists(int entry) {
        ShenPiActivity home = home();
        tap(home, entry);
        return follow(home, ShenPiChildActivity.class);
    }

    /** A copy of a seeded approval under a new number, with its approvers' states as at the start. */
    static String copyOf(String examineNum) {
        JsonArray all = Backend.seed("approvals.json").getAsJsonObject().getAsJsonArray("approvals");
        for (JsonElement e : all) {
            if (!Backend.str(e.getAsJsonObject(), "examine_num").equals(examineNum)) continue;
            JsonObject a = e.getAsJsonObject().deepCopy();
            String id = Backend.newId();
            a.addProperty("id", id);
            a.addProperty("examine_num", "SPT" + id);
            all.add(a);
            return "SPT" + id;
        }
        throw new IllegalArgumentException(examineNum);
    }

    static JsonObject approval(String examineNum) {
        for (JsonElement e : Backend.seed("approvals.json").getAsJsonObject().getAsJsonArray("approvals")) {
            if (Backend.str(e.getAsJsonObject(), "examine_num").equals(examineNum)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The latest start for a result of {@code screen} by {@code from}. */
    static ShadowActivity.IntentForResult asked(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult r, last = null;
        while ((r = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(r.intent.getComponent().getClassName())) last = r;
        }
        if (last == null) fail(screen.getSimpleName() + " not started");
        return last;
    }

    static void tap(View v) {
        tapAsUser(v);
    }

    static void tap(Activity a, int id) {
        tapAsUser(a.findViewById(id));
    }

    /** The first shown view whose text is {@code text}, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView need(View root, String text) {
        TextView t = find(root, text);
        if (t == null) fail("no \"" + text + "\" in " + texts(root));
        return t;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the list or grid row at {@code position}. */
    static void tapItem(AbsListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** The texts of each row of a list or grid, as its adapter binds them. */
    static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.join(" ", texts(adapter.getView(i, null, list))));
        return out;
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) fail("no dialog shown");
        return d.getWindow().getDecorView();
    }

    /** Taps an item of the action sheet or dialog that shows. */
    static void tapInDialog(String text) {
        need(dialogView(), text).performClick();
    }

    /** Turns the wheels of the picker that shows to {@code values} (first wheels first, -1 leaves one) and confirms. */
    static void pick(int... values) {
        View root = dialogView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(root, wheels);
        for (int i = 0; i < values.length; i++) if (values[i] >= 0) wheels.get(i).setValue(values[i]);
        need(root, "确定").performClick();
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
