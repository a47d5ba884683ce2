/*
 * Service that the DFU library runs for the transfer. Its notification opens DfuActivity, and all
 * intent handling is passed to the base class.
 */
package com.selviro.ysframework.dfu;

import android.app.Activity;
import android.content.Intent;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuActivity.class;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }
}
