/*
 * Lists the integers from minValue to maxValue inclusive, with index 0 being minValue.
 */
package com.android.turingcat.widget.wheelView;

import android.content.Context;

import java.util.Locale;

/**
 * 显示 minValue 到 maxValue 之间整数的滚轮适配器
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With format "%02d" and minValue 0, index 5 gives "05". Locale.US fixes the digit
            // style, and a null format falls back to plain Integer.toString.
            return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive, so 1 to 12 gives 12. A maxValue below minValue gives zero or
        // less, and getItemText then returns null for every index.
        return maxValue - minValue + 1;
    }
}
