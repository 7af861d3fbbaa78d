/*
 * A date and time picker inside a WheelDialog. The builder collects title, typeface, visible
 * columns, labels, initial date and range. The constructor hands these to DateWheels, which adds
 * the columns and tracks the picked time. Confirming passes that time to the listener as a Date.
 */
package com.caltezo.pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部时间选择器：setType 决定显示 年/月/日/时/分/秒 哪几列，确定时把选中的时间交给监听器。
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        String title = "";
        Typeface typeface;
        /**
         * All six columns are shown unless setType replaces this array. Index order is year,
         * month, day, hour, minute, second.
         */
        boolean[] type = {true, true, true, true, true, true};
        String[] labels;
        Calendar date;
        Calendar startDate;
        Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** 年、月、日、时、分、秒 各列是否显示。 */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * Only the reference is stored. DateWheels copies its time when build runs, so later
         * changes to this Calendar do not affect a built picker.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Either bound may be null, which falls back to 1900 or 2100. An initial date before the
         * start or after the end begins at that bound.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** 单位只跟在各列旁显示，此项不改变显示。 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final WheelDialog wheelDialog;
    private final DateWheels wheels;

    private TimePickerView(final Builder builder) {
        wheelDialog = new WheelDialog(builder.context, builder.title, builder.typeface, new WheelDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View v) {
                if (builder.listener != null) {
                    // wheels is assigned right after the dialog is created, so it is set before
                    // confirm can be pressed.
                    builder.listener.onTimeSelect(wheels.getDate(), v);
                }
            }
        });
        wheels = new DateWheels(wheelDialog, builder.type, builder.labels, builder.date, builder.startDate, builder.endDate);
    }

    public void show() {
        wheelDialog.show();
    }
}
