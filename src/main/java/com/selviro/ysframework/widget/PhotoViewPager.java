/*
 * A nested ViewPager that swallows IllegalArgumentException and ArrayIndexOutOfBoundsException
 * thrown while it decides whether to intercept a touch. It treats such events as not intercepted,
 * so they pass on to the child view.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

/**
 *    desc   : 可识别手势动作分发的 ViewPager
 */
public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
