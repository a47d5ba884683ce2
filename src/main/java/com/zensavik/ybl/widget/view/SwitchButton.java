/*
 * Subclass of the template's SwitchButton that adds a listener interface typed to this class.
 */
package com.zensavik.ybl.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The base library's on/off switch: the template's SwitchButton, telling its listener in terms of
 * this type.
 */
public class SwitchButton extends com.hjq.widget.view.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Wraps the listener so it receives this instance rather than the parent's button
        // argument; passing null clears the parent's listener.
        super.setOnCheckedChangeListener(listener == null ? null : (button, checked) -> listener.onCheckedChanged(this, checked));
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
