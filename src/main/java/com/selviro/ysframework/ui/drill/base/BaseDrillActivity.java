/*
 * Shared base for training screens. Subclasses implement start, pause, restart, stop, save and
 * complete, while this class routes title-bar and back input, sound toggling and EventBus messages
 * to them. Each MessageEvent goes first to the subclass's onMessageEvent and then to
 * handlerMessageEvent, which reacts to event types 2002, 1005 and 2003 by pausing, stopping,
 * saving or closing, depending on the concrete activity. An app-status listener is registered in
 * initData and removed in onDestroy. When training is in progress, it reports the screen's title,
 * type, time and value as the app goes to the background.
 */
package com.selviro.ysframework.ui.drill.base;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.AlarmBean;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.SocketUtils;
import com.selviro.ysframework.other.SoundUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.drill.activity.EMGDrillActivity;
import com.selviro.ysframework.ui.drill.activity.KfqxlDrillActivity;
import com.selviro.ysframework.ui.drill.activity.RecoveryDrillActivity;
import com.selviro.ysframework.ui.drill.activity.StressDrillActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDrillActivity extends AppActivity {


    /**
     * 开始计时事件
     */
    protected long mStartDrillDate;

    /**
     * 结束计时事件
     */
    protected long mEndDrillDate;

    /**
     * 计划训练总时长(秒)
     */
    protected long mPlanDrillTotalSecond;

    /**
     * 实际训练总时长(秒)
     */
    protected long mRealDrillTotalSecond;

    protected long mStartDrillTime;

    protected long mEndDrillTime;

    private long mDrillCurrentTime = 0;

    private long mDrillTotalTimeD = 0;

    protected long mDrillTotalTime;

    private long mDrillStartTime = 0;

    protected int mMaxStrength;
    protected int mIMaxValue;
    protected int mIIMaxValue;
    protected float mStressAverage;
    protected int mDrillTotalCount;

    /**
     * Starts true. Confirming the electrode-drop dialog sets it to false just before
     * restartDrill() runs.
     */
    protected boolean mIsUpdateStartTime = true;
    /**
     * 是否保存训练
     */
    protected boolean mIsSave;
    /**
     * 是否训练中
     */
    private boolean mIsDrilling;


    /**
     * 是否播放声音
     */
    private boolean mIsPlaySound = true;


    /**
     * 是否断线
     */
    protected boolean isDisconnect;


    @Override
    protected void initData() {
        // Paired with the unregister call in onDestroy, so the listener does not outlive this
        // activity.
        AppUtils.registerAppStatusChangedListener(mAppStatusListener);
    }


    /**
     * Acts only when the flag is true, sending the parameter id as a string together with the
     * project name through the shared socket. With false, nothing happens.
     */
    protected void saveProceedDrillProject(boolean isDissConnect, String projectName, int projectParamId) {
        if (isDissConnect) {
            SocketUtils.getInstance().sendStartProject(String.valueOf(projectParamId), projectName);
        }
    }

    protected void deleteProceedDrillProject(boolean isDissConnect, String projectName, int projectParamId) {
    }

    protected abstract void quit();


    /**
     * The title-bar back button and the system back key (onBackPressed below) both call quit(), so
     * leaving is handled in one place by the subclass.
     */
    @Override
    public void onLeftClick(View view) {
        quit();
    }

    @Override
    public void onRightClick(View view) {
        // The right title-bar button toggles sound on and off.
        switchSound();
    }


    @Override
    public void onBackPressed() {
        quit();
    }


    /**
     * EventBus delivers this on the main thread. The subclass handles the event before the shared
     * handling runs, so its own reaction to 1005, for example, happens before stopDrill is called
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent_(MessageEvent event) {
        onMessageEvent(event);
        handlerMessageEvent(event);
    }

    protected abstract void onMessageEvent(MessageEvent event);

    private void handlerMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 2002:
                // Every 2002 event first hides the dialog and clears pending callbacks, even when
                // no field equals "31".
                hideDialog();
                removeCallbacks();
                LogUtils.d("报警", ((AlarmBean)event.data).toString());
                AlarmBean alarmData = (AlarmBean) event.data;

                // Any of fields c to h equal to "31" is handled as an electrode drop.
                // StressDrillActivity skips this branch and falls through to the break.
                if ("31".equals(alarmData.c) || "31".equals(alarmData.d) || "31".equals(alarmData.e) || "31".equals(alarmData.f) || "31".equals(alarmData.g) || "31".equals(alarmData.h)) {
                    LogUtils.d("hhhh", "onReceive: " + alarmData.f);

                    if (!(this instanceof StressDrillActivity)) {
                        playSound(R.raw.electrode_drop);
                        pauseDrill(false);

                        // An EMG screen stops outright while drilling; otherwise it shows a dialog
                        // whose cancel does nothing. Every other screen gets a retry dialog whose
                        // cancel stops the drill.
                        if (this instanceof EMGDrillActivity) {
                            // EMG训练中
                            if (isDrilling()) {
                                stopDrill(false, true);
                            } else {
                                showElectrodeDropDialog(false);
                            }
                        } else {
                            showElectrodeDropDialog(true);
                        }
                        return;
                    }
                }

                break;
            // The flag is cleared before stopDrill, so isDrilling() is already false while the
            // stop runs.
            case 1005:
                // 训练完成
                mIsDrilling = false;
                stopDrill(false, true);
                break;
            // KfqxlDrillActivity saves instead of stopping. Other screens stop and then finish
            // after a 500 ms delay.
            case 2003:
                if (this instanceof KfqxlDrillActivity) {
                    saveDrill(false);
                } else {
                    stopDrill(false, true);
                    postDelayed(() -> finish(), 500);
                }
                break;
        }
    }

    /**
     * isRetry chooses the confirm label (retry or confirm) and whether cancelling stops the drill.
     * Confirming always restarts, with mIsUpdateStartTime set to false first.
     */
    private void showElectrodeDropDialog(boolean isRetry) {

        DialogUtils.showConfirm(getContext(), R.string.notice, R.string.electrode_drop, isRetry ? R.string.retry : R.string.common_confirm, R.string.common_cancel, new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                mIsUpdateStartTime = false;
                restartDrill();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                if (isRetry) {
                    stopDrill(false, true);
                }
            }
        });
    }

    protected abstract void pauseDrill(boolean isUser);

    protected abstract void restartDrill();

    protected abstract void stopDrill(boolean isUser, boolean home);


    public void statD() {
    }


    /**
     * 播放音乐
     */
    protected void playSound(int rawId) {
        // Does nothing while sound is switched off.
        if (isPlaySound()) {
            SoundUtils.getInstance().play(rawId);
        }
    }

    /**
     * 训练完成
     */
    protected abstract void completeDrill();

    /**
     * 切换声音
     */
    protected void switchSound() {
        // Flips the flag and swaps the title bar's right icon to match. setIsPlaySound changes
        // only the flag, not the icon.
        mIsPlaySound = !mIsPlaySound;
        getTitleBar().setRightIcon(mIsPlaySound ? R.drawable.ic_drill_sound_on : R.drawable.ic_drill_sound_off);
    }

    public boolean isPlaySound() {
        return mIsPlaySound;
    }

    public void setIsPlaySound(boolean isPlaySound) {
        this.mIsPlaySound = isPlaySound;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    public boolean isDrilling() {
        return mIsDrilling;
    }

    public void setIsDrilling(boolean isDrilling) {
        mIsDrilling = isDrilling;
    }

    /**
     * Decides whether the background report is sent. By default it follows isDrilling(), and
     * subclasses may override it.
     */
    protected boolean isShowDrillWindow() {
        return isDrilling();
    }

    protected boolean isPdjpg() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback only when the last sound started was training_bg_p.
        if (SoundUtils.getInstance().getLastRawId() == R.raw.training_bg_p) {
            SoundUtils.getInstance().stop();
        }
        setIsDrilling(false);
        AppUtils.unregisterAppStatusChangedListener(mAppStatusListener);
    }

    private final Utils.OnAppStatusChangedListener mAppStatusListener = new Utils.OnAppStatusChangedListener() {

        @Override
        public void onForeground(Activity activity) {
            LogUtils.e("前台");
        }

        @Override
        public void onBackground(Activity activity) {
            LogUtils.e("后台");
            if (isShowDrillWindow()) {
                // type stays -1 for any screen other than the three checked. For example, a
                // RecoveryDrillActivity reports 0 and an EMGDrillActivity reports 2.
                int type = -1;
                if (mActivity instanceof StressDrillActivity) {
                    type = 1;
                } else if (mActivity instanceof RecoveryDrillActivity) {
                    type = 0;
                } else if (mActivity instanceof EMGDrillActivity) {
                    type = 2;
                }

                // Without a title bar, an empty title is reported instead.
                TitleBar titleBar = getTitleBar();
                MyUtils.checkDrillWindow(
                        BaseDrillActivity.this, true
                        , titleBar == null ? "" : titleBar.getTitle().toString()
                        , type, getCurrentDrillTimeStr(), getCurrentDrillValue()
                );
            }
        }
    };

    protected abstract String getCurrentDrillTimeStr();

    protected abstract int getCurrentDrillValue();

    /**
     * 是否保存训练结果
     */
    protected abstract void saveDrill(boolean isUser);


    /**
     * 开始训练
     */
    protected abstract void startDrill();

}
