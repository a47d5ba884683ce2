/*
 * Stand-in for TitleBar (com.hjq.bar), which no registry serves: the look every TitleBar starts
 * with.
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The library's style also supplies text sizes, paddings and the child views.
 */
public interface ITitleBarStyle {

    Drawable getTitleBarBackground(Context context);

    /** The left part's icon when the layout gives none. */
    Drawable getBackButtonDrawable(Context context);

    int getTitleColor(Context context);

    /** Colour of the left and right texts. */
    int getChildColor(Context context);

    /** Height in pixels. */
    int getTitleBarHeight(Context context);
}
