/*
 * Stand-in for MPAndroidChart, which no registry serves: turns axis values into label text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

public abstract class ValueFormatter {

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /**
     * Gives one decimal here, while MPAndroidChart's default gives String.valueOf(value).
     */
    public String getFormattedValue(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
