/*
 * Base for fragments that launch a training project. clickStartDrill validates a code with
 * MyUtils.checkConnectFunction and stores the selected code. It then starts the drill unless the
 * connected device reports a lease count of exactly zero. A type 1010 event carries an int count:
 * it cancels the delayed start and, if the fragment is resumed and the count is positive, starts
 * at once.
 */
package com.selviro.ysframework.ui.drill.base;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.TitleBarFragment;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.event.MessageEvent;

public abstract class BaseDrillEnterFragment<A extends AppActivity> extends TitleBarFragment<A> {

    protected String mCurrentSelectDrillProjectCode;

    protected boolean checkConnectFunction() {
        return checkConnectFunction(getDrillProjectCode());
    }

    protected boolean checkConnectFunction(String code) {
        return MyUtils.checkConnectFunction(code);
    }

    public void onMessageEvent(MessageEvent event) {
        if (event.type == 1010) {

            removeCallbacks(startDrillRunnable);
            if (isResumed()) {
                if ((int) event.data <= 0) {
                    DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                    return;
                }
                startDrill();
            }
        }
    }

    protected abstract String getDrillProjectCode();

    Runnable startDrillRunnable = new Runnable() {
        @Override
        public void run() {
            startDrill();
        }
    };

    /**
     * startDrillRunnable fires after 1000 ms unless a 1010 event removes it first.
     */
    protected void startDrillDelayed() {
        postDelayed(startDrillRunnable, 1000);
    }

    protected abstract void startDrill();

    protected void clickStartDrill(String currentDrillProjectCode) {
        clickStartDrill(currentDrillProjectCode, currentDrillProjectCode);
    }

    /**
     * The stored code and the validated checkCode may differ. The one-argument overload passes the
     * same code for both.
     */
    protected void clickStartDrill(String currentDrillProjectCode, String checkCode) {
        if (checkConnectFunction(checkCode)) {

            mCurrentSelectDrillProjectCode = currentDrillProjectCode;

            DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
            // A null device or a lease count of -1 skips the lease check. Only exactly 0 blocks,
            // so a count of 3 starts the drill and 0 shows the tip.
            if (deviceInfo == null || deviceInfo.getLeaseCount() == -1) {
                startDrill();
            } else {
                if (deviceInfo.getLeaseCount() == 0) {
                    DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                    return;
                }
                startDrill();
            }
        }
    }
}
