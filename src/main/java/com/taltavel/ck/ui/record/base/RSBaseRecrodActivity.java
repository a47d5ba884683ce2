/*
 * Base for record screens that opts them out of EventBus delivery by returning false from
 * isUseEventBus.
 */
package com.taltavel.ck.ui.record.base;

import com.taltavel.ck.app.RSAppActivity;

public abstract class RSBaseRecrodActivity extends RSAppActivity {
    /**
     * 是否使用 EventBus 接收广播
     */
    @Override
    protected boolean isUseEventBus() {
        return false;
    }
}
