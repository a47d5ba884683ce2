/*
 * Subclass of the template's SettingBar with no behaviour of its own; the constructors pass
 * straight through, and layout inflation uses the two-argument one.
 */
package com.zensavik.ybl.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The base library's setting row: the template's SettingBar (a left text and a right text).
 */
public class SettingBar extends com.hjq.widget.layout.SettingBar {

    public SettingBar(Context context) {
        super(context);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
