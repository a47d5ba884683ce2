/*
 * A concrete screen built on the base activity that shows activity_y_drill_main. Its view, data
 * and release hooks are empty, and it keeps EventBus registration off. The event handler only
 * returns early on null and reads the event code.
 */
package com.elnovo.jjs.elnovo.base;

import com.elnovo.jjs.elnovo.other.event.EventMessage;
import com.elnovo.yixiaozu.R;

public class YDrillMainBaseActivity extends AppBaseActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_y_drill_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }


    @Override
    public void onReceiveEvent(EventMessage event) {
        super.onReceiveEvent(event);
        if (event == null)   return;

        event.getCode();
    }


    @Override
    protected void release() {

    }

}
