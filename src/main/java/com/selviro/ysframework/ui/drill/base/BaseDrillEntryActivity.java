/*
 * Activity-side counterpart of the entry fragment's event handling. It subscribes to EventBus, and
 * on event 1010 it cancels startDrillRunnable. It then starts the drill when the int payload is
 * positive, or shows the lease tip otherwise. Unlike the fragment, it starts without checking
 * whether it is resumed.
 */
package com.selviro.ysframework.ui.drill.base;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDrillEntryActivity extends AppActivity {

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 1010:

                removeCallbacks(startDrillRunnable);
                if ((int) event.data <= 0) {
                    DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                    return;
                }
                startDrill();
                break;
        }
    }

    Runnable startDrillRunnable = new Runnable() {
        @Override
        public void run() {
            startDrill();
        }
    };

    protected abstract void startDrill();

    protected boolean checkConnectFunction(String code) {
        return MyUtils.checkConnectFunction(code);
    }

}
