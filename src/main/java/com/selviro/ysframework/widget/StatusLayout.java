/*
 * Adds no behaviour to FrameLayout beyond the two standard constructors, so all status handling
 * happens in other code.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 *    desc   : 状态布局：the content frame of a screen that reports its loading, empty and error
 *             states through {@link com.selviro.ysframework.action.StatusAction}
 */
public final class StatusLayout extends FrameLayout {

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
