/*
 * Base for screens built on the template's BaseActivity: it keeps the activity in mActivity and
 * can make the window full screen before the base lays it out.
 */
package com.taltavel.ck.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.hjq.base.BaseActivity;
import com.taltavel.ck.base.action.RSHandlerAction;

/**
 * Base of the pelvic-floor screens: the template's BaseActivity (layout from getLayoutId(), then
 * initView() and initData(), EventBus when isUseEventBus(), clicks, posts, extras and the
 * keyboard), the screen itself as mActivity, and a status bar that a screen may hide.
 */
public abstract class RSBaseActivity extends BaseActivity implements RSHandlerAction {

    /** This screen, for the calls that want an activity. */
    protected Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base runs from onCreate already sees it.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        if (isHideStatusBar()) {
            // The flag is added before the base's own initLayout runs; a screen turns it on by
            // overriding isHideStatusBar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.initLayout();
    }

    /** Whether the screen shows full screen, without the status bar. */
    protected boolean isHideStatusBar() {
        return false;
    }
}
