/*
 * Places one compound drawable on a chosen side of a text view with explicit pixel bounds, because
 * setCompoundDrawables draws with the bounds already on the drawable rather than its intrinsic
 * size.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : A TextView whose compound drawable is given with its own size.
 */
public final class DrawableTextView extends AppCompatTextView {

    /**
     * Side codes for setDrawable; any other value matches no side, so all four drawables end up
     * cleared.
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the drawable on one side (LEFT, TOP, RIGHT or BOTTOM) at width x height pixels; the other
     * sides are cleared.
     */
    public void setDrawable(int position, Drawable drawable, int width, int height) {
        // A null drawable skips the bounds step and simply clears every side.
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(position == LEFT ? drawable : null, position == TOP ? drawable : null,
                position == RIGHT ? drawable : null, position == BOTTOM ? drawable : null);
    }
}
