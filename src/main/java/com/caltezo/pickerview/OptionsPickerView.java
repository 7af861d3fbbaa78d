/*
 * A single-column option picker inside a WheelDialog. The constructor adds one column and fills it
 * with a blank row, and setPicker replaces the rows. Confirming passes the column's current value
 * as the first index.
 */
package com.caltezo.pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 底部单列条件选择器：setPicker 给出选项，确定时把选中的下标作为 options1 交给监听器（options2、options3 为 0）。
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private Typeface typeface;
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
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

        public Builder setSelectOptions(int option1) {
            this.selectOption = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final WheelDialog wheelDialog;
    private final NumberPicker column;
    private final int selectOption;

    private OptionsPickerView(final Builder builder) {
        selectOption = builder.selectOption;
        wheelDialog = new WheelDialog(builder.context, builder.title, builder.typeface, new WheelDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View v) {
                if (builder.listener != null) {
                    // column is read when confirm is pressed. It is assigned just after this
                    // listener is created and before the dialog can be shown.
                    builder.listener.onOptionsSelect(column.getValue(), 0, 0, v);
                }
            }
        });
        column = wheelDialog.addColumn(null);
        // A blank row keeps the column valid if show is called before setPicker.
        setPicker(null);
    }

    public void setPicker(List<String> options) {
        setOptions(column, options, selectOption);
    }

    public void show() {
        wheelDialog.show();
    }

    /** 把选项放进一列滚轮；空列表时显示一个空行，选中下标为 0。 */
    static void setOptions(NumberPicker picker, List<String> options, int select) {
        String[] values = options == null || options.isEmpty()
                ? new String[]{""} : options.toArray(new String[0]);
        // Clearing the labels first means the old array never faces a wider range. When going from
        // 2 options to 5, max 4 would otherwise apply while only 2 labels exist.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // The initial index is clamped into the list. A select of 7 with 3 options shows index 2,
        // and a negative select shows 0.
        picker.setValue(Math.max(0, Math.min(select, values.length - 1)));
    }
}
