/*
 * Reads the display metrics of the context's resources to give screen sizes and to convert units.
 */
package com.taltavel.checkutils;

import android.content.Context;

/**
 * Screen sizes and unit conversions for laying out views in code.
 */
public class AppUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values. Example: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, which casts to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to sp, rounded to the nearest whole sp.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding, by the font scale. Example: 43 px at 3.0 is 14.33, plus 0.5 is 14.83,
        // which casts to 14 sp.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /** Width of the screen in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the screen in px. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the screen in px, as the bottom sheets measure it. */
    public static int getScreenHeight(Context context) {
        return getHeight(context);
    }

    /**
     * Height of the status bar in px, from the platform's dimension; 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and then the result
        // here is 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
