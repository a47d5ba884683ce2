package com.taltavel.ck.ui.drill.base;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.taltavel.ck.app.RSAppActivity;
import com.taltavel.ck.ui.drill.activity.RSEMGDrillActivity;
import com.taltavel.ck.ui.drill.activity.RSRecoveryDrillActivity;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared base of the drill screens: the drill's times, strength and state, the floating drill
 * window shown while the app is in the background during a drill, and the window's close button,
 * which ends the drill.
 */
public abstract class RSDrillBaseActivity extends RSAppActivity {

    /** 开始计时事件 */
    protected long mStartDrillDate;
    /** 结束计时事件 */
    protected long mEndDrillDate;
    /** 计划训练总时长(秒) */
    protected long mPlanDrillTotalSecond;
    /** 实际训练总时长(秒) */
    protected long mRealDrillTotalSecond;
    protected long mStartDrillTime;
    protected long mEndDrillTime;
    /** 剩余训练时长(毫秒) */
    protected long mDrillTotalTime;
    /** 剩余训练时长(秒) */
    protected long totalTime;

    protected String mDrillName;
    /** 当前强度 */
    protected int mStrength;
    /** 最大强度 */
    protected int mMaxStrength;
    protected int mDrillTotalCount;
    /** 0 未开始, 1 训练中, 2 暂停 */
    protected int mDrillStatus;

    protected boolean mIsUpdateStartTime = true;
    /** 是否保存训练 */
    protected boolean mIsSave;
    protected boolean mIsCompleted;
    /** 是否训练中 */
    private boolean mIsDrilling;

    @Override
    protected void initData() {
        AppUtils.registerAppStatusChangedListener(mAppStatusListener);
    }

    /**
     * Reports a scheme's drill project when it starts.
     */
    protected void saveProceedDrillProject(boolean isScheme, String projectCode, String projectTypeId) {
        if (isScheme) {
            recordLog("方案训练项目开始:" + projectTypeId + "-" + projectCode);
        }
    }

    protected void deleteProceedDrillProject(boolean isScheme, String projectCode, String projectTypeId) {
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    /**
     * Subclass handling comes first (RSAppActivity), then this: the floating window's close
     * button ends the drill and the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrillMessageEvent(RSMessageEvent event) {
        if (event.type == 72003) {
            stopDrill(false, true);
            postDelayed(this::finish, 500);
        }
    }

    protected abstract void pauseDrill(boolean isUser);

    protected abstract void restartDrill();

    protected abstract void stopDrill(boolean isComplete, boolean isNeedSave);

    /** 训练完成 */
    protected abstract void completeDrill();

    /** 是否保存训练结果 */
    protected abstract void saveDrill(boolean isCompleted);

    /** 开始训练 */
    protected abstract void startDrill();

    protected abstract String getCurrentDrillTimeStr();

    protected abstract int getCurrentDrillValue();

    public boolean isDrilling() {
        return mIsDrilling;
    }

    public void setIsDrilling(boolean isDrilling) {
        mIsDrilling = isDrilling;
    }

    protected boolean isShowDrillWindow() {
        return isDrilling();
    }

    protected boolean isPdjpg() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
            // The window shows strength for the recovery drills and the EMG value for the EMG
            // ones.
            if (isShowDrillWindow()) {
                int type = -1;
                if (mActivity instanceof RSRecoveryDrillActivity) {
                    type = 0;
                } else if (mActivity instanceof RSEMGDrillActivity) {
                    type = 2;
                }
                MYTools.checkDrillWindow(RSDrillBaseActivity.this, true,
                        mTitle == null ? "" : mTitle.getText().toString(),
                        type, getCurrentDrillTimeStr(), getCurrentDrillValue());
            }
        }
    };
}
