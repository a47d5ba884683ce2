/*
 * Sits between DBaseActivity and concrete screens; initLayout only delegates to the parent.
 */
package com.elnovo.jjs.elnovo.base;

public abstract class AppBaseActivity extends DBaseActivity {

    @Override
    protected void initLayout() {
        super.initLayout();
    }

}
