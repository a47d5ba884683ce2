/*
 * Formats the adjustment view's number with String.valueOf, so 5 shows as "5" and -12 as "-12",
 * with no unit and no padding.
 */
package com.selviro.ysframework.other.formatdata;

import com.selviro.ysframework.widget.NumericalAdjustmentView;

/**
 * Shows the value as plain digits.
 */
public class StringFormatData extends NumericalAdjustmentView.FormatData {

    @Override
    protected String format(int num) {
        return String.valueOf(num);
    }
}
