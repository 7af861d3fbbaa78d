/*
 * Checks, under Robolectric, the shared helpers the screens rely on: the fast-click guard, the
 * per-screen error dialog, toasts, the disk cache, three picker dialogs, image compression and
 * pinyin conversion. Where a context is needed, each test builds its own bare Activity and calls
 * the helper directly. Results are read through Robolectric shadows (latest dialog, latest toast)
 * or through callbacks that append strings to a list, so both values and call order can be
 * compared. The inherited helpers wheels, move, confirm and waitUntil drive the dialogs'
 * NumberPicker wheels and poll for asynchronous results.
 */
package com.garrotra.zzjr.risk.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.caltezo.dialog.ErrorDialog;
import com.caltezo.luban.Luban;
import com.caltezo.luban.OnCompressListener;
import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.pickerview.TimePickerView;
import com.caltezo.pickerview.Time_AMPickerView;
import com.caltezo.sortlist.CharacterParser;
import com.caltezo.sortlist.Cn2Spell;
import com.caltezo.util.ACache;
import com.caltezo.util.ToastUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the library com.caltezo on which the screens' jobs rest (issue 3).
 */
public class LibraryRulesTest extends AppTest {

    @Test
    public void aSecondClickInsideTheWindowIsFastAndOneAfterItIsNot() throws Exception {
        // the window is measured on the wall clock, which the looper's idling does not move
        Thread.sleep(950);
        // After the pause, this call starts a new window and is not fast; the call straight after
        // it lands inside that window.
        assertFalse(Util.isFastClick());
        assertTrue(Util.isFastClick());
        // A 950 ms pause is enough for the window to close, so the third call counts as a fresh
        // click again; the test therefore needs the window to be shorter than 950 ms.
        Thread.sleep(950);
        assertFalse(Util.isFastClick());
    }

    @Test
    public void aLaterScreenGetsAnErrorDialogOfItsOwn() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ErrorDialog.getInstance(first.get());
        // The first screen is destroyed before the second request, so a dialog tied to a dead
        // Activity must not come back for the later one.
        first.destroy();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialog dialog = ErrorDialog.getInstance(later);
        // Dialog wraps its context in a theme wrapper, so the owning Activity is reached through
        // getBaseContext.
        assertSame(later, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void aToastAfterOneWithoutATitleShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtil.show("已保存", Toast.LENGTH_SHORT);
        // A centred toast with empty text and a null icon comes between two plain toasts; the
        // assertion checks that the plain toast after it still shows its text.
        ToastUtil.showCenterIcon(activity, "", null);
        ToastUtil.show("已保存", Toast.LENGTH_SHORT);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCacheGivesBackWhatWasPutUntilRemovedOrCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ACache cache = ACache.get(activity);
        cache.put("user", "{\"userid\":\"1001\"}");
        cache.put("splash_img_address", "a.png");
        // A cache obtained from the application context reads the entry put through the Activity's
        // cache, so both contexts share one store.
        assertEquals("{\"userid\":\"1001\"}", ACache.get(activity.getApplicationContext()).getAsString("user"));
        // Removing one key leaves the others in place, as the read of "user" below shows.
        cache.remove("splash_img_address");
        assertNull(cache.getAsString("splash_img_address"));
        assertEquals("{\"userid\":\"1001\"}", cache.getAsString("user"));
        cache.put("staff_database_version", "3");
        // clear drops every key, including one put after the earlier reads.
        cache.clear();
        assertNull(cache.getAsString("user"));
        assertNull(cache.getAsString("staff_database_version"));
    }

    @Test
    public void pickersHandTheChosenValueToTheirCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();

        // OptionsPickerView: the chosen row's index
        OptionsPickerView options = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Each callback appends a tagged string, so one list records both the values and
                // the order of every picker's calls.
                calls.add("option " + options1);
            }
        }).setTitleText("").setSelectOptions(0).build();
        // Three rows, so the wheel's indexes run 0 to 2.
        options.setPicker(Arrays.asList("北京", "上海", "广州"));
        options.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Index 2 picks the third row, which the callback should report as options1 = 2.
        wheels(dialog).get(0).setValue(2);
        confirm(dialog);
        // Confirming dismisses the options dialog.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("option 2"), calls);

        // TimePickerView: the chosen date, kept inside the range (a year-month picker up to now)
        Calendar start = Calendar.getInstance();
        // The range runs from 2019-01-01 to 2020-06-15, and the initial date is the end of the
        // range.
        start.set(2019, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        end.set(2020, Calendar.JUNE, 15);
        final SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-MM");
        new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calls.add("date " + yearMonth.format(date));
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "")
                .setDate(end).setRangDate(start, end).isCenterLabel(false).build().show();
        // The type array turns on year and month only, so exactly two wheels are expected.
        dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog);
        assertEquals(2, wheels.size());
        // Month values are 1-based: 11 is November, and the later 6 is June.
        move(wheels.get(0), 2019);
        move(wheels.get(1), 11);
        // Moving from November 2019 to 2020 clamps the month to 6, because the range ends in June
        // 2020.
        move(wheels.get(0), 2020);
        assertEquals(6, wheels.get(1).getValue());
        confirm(dialog);
        // All of 2019 lies inside the range, so going back to it keeps month 6; confirming again
        // on the same dialog reports 2019-06.
        move(wheels.get(0), 2019);
        confirm(dialog);
        assertEquals(Arrays.asList("option 2", "date 2020-06", "date 2019-06"), calls);

        // Time_AMPickerView: the date first, then the option
        calls.clear();
        Calendar day = Calendar.getInstance();
        // 31 March is chosen so that moving to a 30-day month forces the day to be clamped.
        day.set(2021, Calendar.MARCH, 31);
        final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        Time_AMPickerView am = new Time_AMPickerView.Builder(activity, new Time_AMPickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calls.add("date " + ymd.format(date));
            }
        }, new Time_AMPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                calls.add("option " + options1);
            }
        }).setTitleText("").setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "").setDate(day).isCenterLabel(false).build();
        am.setPicker(Arrays.asList("上午", "下午"));
        am.show();
        dialog = ShadowDialog.getLatestDialog();
        wheels = wheels(dialog);
        // Three date wheels (year, month, day) plus the options wheel make four.
        assertEquals(4, wheels.size());
        // Going to April, which has 30 days, pulls the day from 31 to 30.
        move(wheels.get(1), 4);
        assertEquals(30, wheels.get(2).getValue());
        wheels.get(3).setValue(1);
        confirm(dialog);
        // On confirm the date callback fires before the option callback.
        assertEquals(Arrays.asList("date 2021-04-30", "option 1"), calls);
    }

    @Test
    public void lubanWritesTheCompressedImageIntoTheTargetFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File src = new File(activity.getFilesDir(), "photo.png");
        // A 1600 x 1200 image is wider than the 1280-pixel bound checked at the end, so the
        // compressor has to shrink it.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(src)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final File dir = new File(activity.getCacheDir(), "img_cache");
        // A one-slot array lets the anonymous listener hand the file back, since locals it
        // captures must be effectively final.
        final File[] result = new File[1];
        final List<String> calls = new ArrayList<>();
        Luban.with(activity).load(src.getAbsolutePath()).setTargetDir(dir.getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        calls.add("start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        calls.add("success");
                        result[0] = file;
                    }

                    @Override
                    public void onError(Throwable e) {
                        calls.add("error " + e);
                    }
                }).launch();
        // Compression runs off the test thread; two entries mean start plus either success or
        // error, and the next line tells which one.
        waitUntil("the compressed file", () -> calls.size() == 2);
        assertEquals(Arrays.asList("start", "success"), calls);
        // The output must be written straight into the given target folder.
        assertEquals(dir, result[0].getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills in only the dimensions and decodes no
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result[0].getPath(), bounds);
        // The width must be positive (the file decodes) and at most 1280, so the 1600-pixel width
        // was reduced.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 1280);
    }

    @Test
    public void namesSortByTheirPinyinAndTakeItsInitial() {
        assertEquals("zhangsan", Cn2Spell.getPinYin("张三"));
        assertEquals("lvxiaoming", CharacterParser.getInstance().getSelling("吕小明"));
        // Empty input gives an empty string rather than failing.
        assertEquals("", CharacterParser.getInstance().getSelling(""));
        List<String> names = new ArrayList<>(Arrays.asList("王五", "张三", "Tom", "李四", "安琪"));
        // Upper-casing puts the Latin name in line with the converted ones, so "Tom" falls between
        // the L and W names.
        names.sort(Comparator.comparing((String n) -> Cn2Spell.getPinYin(n).toUpperCase()));
        assertEquals(Arrays.asList("安琪", "李四", "Tom", "王五", "张三"), names);
        assertArrayEquals(new String[]{"A", "L", "T", "W", "Z"},
                names.stream().map(n -> Cn2Spell.getPinYin(n).substring(0, 1).toUpperCase()).toArray());
    }
}
