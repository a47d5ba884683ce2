/*
 * Stand-in for MPAndroidChart, which no registry serves: a horizontal line at one value of an
 * axis (the chart draws it across the plot).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

    private final float mLimit;
    private int mLineColor = Color.rgb(237, 91, 91);
    /** In dp. */
    private float mLineWidth = 2f;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = Math.max(0.2f, Math.min(12f, width));
    }

    /**
     * Gives dp here, while MPAndroidChart converts the width it is set to into pixels.
     */
    public float getLineWidth() {
        return mLineWidth;
    }
}
