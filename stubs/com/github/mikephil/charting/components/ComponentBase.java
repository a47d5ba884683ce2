/*
 * Stand-in for MPAndroidChart, which no registry serves: what every chart part has (shown or not,
 * text colour and size).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    /** In dp. */
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Gives the stored 10 here; MPAndroidChart's getTextSize gives pixels.
     */
    public float getTextSize() {
        return mTextSize;
    }
}
