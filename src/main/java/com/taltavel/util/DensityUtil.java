/*
 * Converts dp to px using the system's density and rounds to the nearest pixel. For example, 10 dp
 * at 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.taltavel.util;

import android.content.res.Resources;

/**
 * dp to px for the chart views, by the screen's density.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
