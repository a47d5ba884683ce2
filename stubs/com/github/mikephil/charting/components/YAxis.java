/*
 * Stand-in for MPAndroidChart, which no registry serves: a vertical axis (left or right).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Room left above and below the data, as a share of its range, when no end is fixed. */
    private static final float SPACE = 0.1f;

    private final AxisDependency mDependency;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        // A zero range gets no room here, while MPAndroidChart first widens it by 1 on each side.
        float range = Math.abs(dataMax - dataMin);
        super.calculate(mCustomAxisMin ? dataMin : dataMin - range * SPACE, mCustomAxisMax ? dataMax : dataMax + range * SPACE);
    }
}
