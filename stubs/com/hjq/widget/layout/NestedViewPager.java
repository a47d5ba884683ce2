/*
 * Stand-in for the template widget module (com.hjq.widget), which no registry serves: a
 * ViewPager for pages that sit inside other scrolling views (the ViewPager does the work).
 */
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
