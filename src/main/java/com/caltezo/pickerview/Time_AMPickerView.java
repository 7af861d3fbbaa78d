/*
 * Builds a bottom sheet that pairs date wheels with one extra option column and reports both when
 * the user confirms. The Builder only collects settings, and build hands it to the private
 * constructor. The constructor creates the WheelDialog, then a DateWheels on that dialog, then the
 * option column, and finally calls setPicker with null. On confirm the dialog closes, then the
 * time listener gets the date read from the wheels, then the options listener gets the option
 * column's value. setPicker can refill the option column before show is called.
 */
package com.caltezo.pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期加一列选项（如 上午/下午）的底部选择器。确定时先调用 OnTimeSelectListener，再调用 OnOptionsSelectListener。
 */
public class Time_AMPickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeListener;
        private final OnOptionsSelectListener optionsListener;
        private String title = "";
        private Typeface typeface;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener timeListener, OnOptionsSelectListener optionsListener) {
            this.context = context;
            this.timeListener = timeListener;
            this.optionsListener = optionsListener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 单位只跟在各列旁显示，此项不改变显示。 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Time_AMPickerView build() {
            return new Time_AMPickerView(this);
        }
    }

    private final WheelDialog wheelDialog;
    private final DateWheels wheels;
    private final NumberPicker options;

    private Time_AMPickerView(final Builder builder) {
        wheelDialog = new WheelDialog(builder.context, builder.title, builder.typeface, new WheelDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // The listener reads wheels and options only when confirm is clicked, and by then
                // the constructor has assigned both fields. Either listener may be null, and a
                // null one is skipped.
                if (builder.timeListener != null) {
                    builder.timeListener.onTimeSelect(wheels.getDate(), v);
                }
                if (builder.optionsListener != null) {
                    // options2 and options3 are always 0, so only the option column's current
                    // value is reported.
                    builder.optionsListener.onOptionsSelect(options.getValue(), 0, 0, v);
                }
            }
        });
        wheels = new DateWheels(wheelDialog, builder.type, builder.labels, builder.date, null, null);
        // This column is added after DateWheels is built on the same dialog, so it sits to the
        // right of any columns that call added.
        options = wheelDialog.addColumn(null);
        setPicker(null);
    }

    public void setPicker(List<String> optionItems) {
        OptionsPickerView.setOptions(options, optionItems, 0);
    }

    public void show() {
        wheelDialog.show();
    }
}
