/*
 * Keeps a single Calendar as the picked time and shows its fields in NumberPicker columns added to
 * a WheelDialog. Every wheel change goes through change, which writes the field and clamps the
 * time into the range. refresh then resets every shown column's bounds and value from the
 * Calendar, so the wheels follow whatever clamping did.
 */
package com.caltezo.pickerview;

import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年、月、日、时、分、秒 六列滚轮中 type 选中的那几列；未显示的字段取 setDate 给的值。
 * 选中的时间始终落在 setRangDate 的范围内（默认 1900 年至 2100 年）。
 */
class DateWheels {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * Entries stay null for hidden columns, and refresh skips them.
     */
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar value;
    private final Calendar start;
    private final Calendar end;

    DateWheels(WheelDialog dialog, boolean[] type, String[] labels, Calendar date, Calendar start, Calendar end) {
        this.start = start != null ? (Calendar) start.clone() : at(1900, 0, 1, 0, 0, 0);
        this.end = end != null ? (Calendar) end.clone() : at(2100, 11, 31, 23, 59, 59);
        value = Calendar.getInstance();
        if (date != null) {
            value.setTimeInMillis(date.getTimeInMillis());
        }
        clamp();
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return String.format(Locale.getDefault(), "%02d", v);
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            // A null type shows all six columns. A type array shorter than six leaves the
            // remaining columns shown.
            if (type != null && i < type.length && !type[i]) {
                continue;
            }
            NumberPicker picker = dialog.addColumn(labels != null && i < labels.length ? labels[i] : null);
            // The year column is the only one without two-digit padding.
            if (i > 0) {
                picker.setFormatter(twoDigits);
            }
            final int index = i;
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    change(index, newVal);
                }
            });
            pickers[i] = picker;
        }
        refresh();
    }

    Date getDate() {
        return value.getTime();
    }

    private void change(int index, int shown) {
        int field = FIELDS[index];
        // The wheel shows months as 1 to 12, while Calendar.MONTH runs from 0 to 11.
        int v = field == Calendar.MONTH ? shown - 1 : shown;
        if (field == Calendar.DAY_OF_MONTH) {
            value.set(field, v);
        } else {
            int day = value.get(Calendar.DAY_OF_MONTH);
            // Setting day 1 first stops a month or year change from rolling over. From 31 January
            // in a non-leap year, picking February would otherwise give 3 March; here it becomes
            // 28 February.
            value.set(Calendar.DAY_OF_MONTH, 1);
            value.set(field, v);
            value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clamp();
        refresh();
    }

    private void clamp() {
        if (value.before(start)) {
            value.setTimeInMillis(start.getTimeInMillis());
        } else if (value.after(end)) {
            value.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void refresh() {
        int[][] bounds = {
                {start.get(Calendar.YEAR), end.get(Calendar.YEAR)},
                {1, 12},
                {1, value.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            picker.setMinValue(bounds[i][0]);
            picker.setMaxValue(bounds[i][1]);
            int v = value.get(FIELDS[i]);
            picker.setValue(FIELDS[i] == Calendar.MONTH ? v + 1 : v);
        }
    }

    private static Calendar at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear also zeroes milliseconds, so the default bounds are exact to the second.
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }
}
