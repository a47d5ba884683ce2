/*
 * Runs one electrical recovery training session of type 2001, 2101 or 2201 against a connected
 * device, then uploads its record. initData reads the launch extras and sends the starting time
 * and any custom waveform to the device. onClick handles start, pause, resume and stop: a fresh
 * start first uses a consumable on the server, then startDrill posts mTimeRun. mTimeRun ticks
 * every 200 ms, charts strength and counts remaining time down to completeDrill. stopDrill
 * computes the real duration and calls saveDrill, which posts the session through SaveRecordApi.
 * Strength shown on screen comes only from device events in onMessageEvent, and the mIsSave flag
 * keeps a finished session from being uploaded twice.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.RecoveryDrillParam;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.http.kfq.api.ConsumableUseApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.CommandUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.SocketUtils;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.other.event.EventUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.drill.base.BaseDrillActivity;
import com.selviro.ysframework.ui.record.activity.RecordListActivity;
import com.selviro.ysframework.widget.DrillWindow;
import com.selviro.ysframework.widget.NumericalAdjustmentView;

import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 康复训练，类型 type 为 2001、2101 或 2201
 */
public final class RecoveryDrillActivity extends BaseDrillActivity {

    /**
     * Launches this screen; initData reads the drill type back from extra "type" and the
     * parameters from extra "data", so the param object must be Serializable-compatible with
     * getSerializable.
     */
    public static void start(Context context, String drillType, RecoveryDrillParam drillParam) {
        context.startActivity(new Intent(context, RecoveryDrillActivity.class)
                .putExtra("type", drillType)
                .putExtra("data", drillParam));
    }

    /**
     * Shows "current/total" progress when the drill is part of a scheme and is blank otherwise.
     */
    private TextView mTvSchemeCount;
    /**
     * Holds the remaining time in seconds; mTimeRun decrements it and stopDrill uses it to derive
     * the real duration.
     */
    private NumericalAdjustmentView mTimeView;
    /**
     * Displays the strength last reported by the device through onMessageEvent, not a locally
     * computed value.
     */
    private NumericalAdjustmentView mStrengthView;
    private LineChart mLineChart;
    private Button mBtnStart;
    private Button mBtnStop;

    /**
     * Created in initData; collects one strength sample per 200 ms tick and supplies the curve
     * data and axis range for the uploaded record.
     */
    private LineChartsManager mChartManager;

    RecoveryDrillParam mDrillParam;
    private String mDrillType;

    @Override
    protected int getLayoutId() {
        return R.layout.recovery_drill_activity;
    }

    @Override
    protected void initView() {
        mTvSchemeCount = findViewById(R.id.tv_scheme_count);
        mTimeView = findViewById(R.id.time_view);
        mStrengthView = findViewById(R.id.strength_view);
        mLineChart = findViewById(R.id.line_chart);
        mBtnStart = findViewById(R.id.btn_start);
        mBtnStop = findViewById(R.id.btn_stop);
        // A manual time change also becomes the planned duration and is pushed to the device
        // immediately.
        mTimeView.setOnNumericalChangeListener(value -> {
            mPlanDrillTotalSecond = value;
            CommandUtils.sendTime(value);
        });
        mTimeView.setOnNumericalClickListener(new NumericalAdjustmentView.OnNumericalClickListener() {
            @Override
            public boolean onSubClick(int value) {
                // Picks the step from the current value: subtracting at 300 or below uses 60 and
                // above uses 300, while adding below 300 uses 60, so at exactly 300 a subtraction
                // uses 60 but an addition uses 300.
                mTimeView.setStep(value <= 300 ? 60 : 300);
                return false;
            }

            @Override
            public boolean onAddClick(int value) {
                mTimeView.setStep(value < 300 ? 60 : 300);
                return false;
            }
        });
        // 加减强度由设备处理，界面数值等待蓝牙返回
        mStrengthView.setOnNumericalClickListener(new NumericalAdjustmentView.OnNumericalClickListener() {
            @Override
            public boolean onSubClick(int value) {
                // Only the direction is sent; mStrengthView changes when the device answers with a
                // type 2001 event.
                CommandUtils.sendStrength(false);
                return true;
            }

            @Override
            public boolean onAddClick(int value) {
                CommandUtils.sendStrength(true);
                return true;
            }
        });

        setOnClickListener(R.id.btn_start, R.id.btn_stop);
    }

    @Override
    protected void initData() {
        // Base initialisation runs first, before the extras are read.
        super.initData();

        mDrillType = getString("type");
        mDrillParam = (RecoveryDrillParam) getSerializable("data");
        setTitle(mDrillParam.getDrillName());
        // The index is shown one-based, so index 0 of 5 displays as 1 and 5.
        mTvSchemeCount.setText(mDrillParam.isScheme() ? StringUtils.getString(R.string.current_total_count_d_d, mDrillParam.getSchemeProjectCurrentIndex() + 1, mDrillParam.getSchemeProjectTotalCount()) : "");
        // Uses the drill time exactly as received, before the debug override and the per-type
        // defaults below are applied.
        mChartManager = new LineChartsManager(mLineChart, false, false, 100.0F, 0, mDrillParam.getDrillTime(), null);

        // Strength stays disabled until startDrill enables it, so no strength command is sent
        // before a session runs.
        mStrengthView.setEnabled(false);

        // 自定义参数拿来初始化
        if (mDrillParam.customSetting != null && mDrillParam.customSetting.isCustom()) {
            LogUtils.d("康复训练类型，方案或自定义", mDrillType, mDrillParam.getProjectCode(), mDrillParam.customSetting);
            // Mode 3 is passed with the custom frequency, pulse width and the three timing values;
            // startDrill sends the same command again on every start.
            CommandUtils.sendCustomParamCommand(3, mDrillParam.customSetting.freq, mDrillParam.customSetting.pulsewidth, mDrillParam.customSetting.uptime, mDrillParam.customSetting.ontime, mDrillParam.customSetting.offtime);
        }

        if (AppConfig.isDebug()) {
            mDrillParam.setDrillTime(60); // 调试代码 时间改成1分钟
        }

        // Scheme drills keep their prescribed time, so the user may edit the time only for
        // standalone drills.
        mTimeView.setEnabled(!mDrillParam.isScheme());
        int drillTime = mDrillParam.getDrillTime();
        // A non-positive time gets a per-type default; a type outside the three cases keeps its
        // value because the switch has no default branch.
        if (drillTime <= 0) {
            switch (mDrillType) {
                case "2001":
                case "2101":
                    drillTime = 1200; // 默认20分钟
                    break;
                case "2201":
                    drillTime = 1500; // 默认25分钟
                    break;
            }
            mDrillParam.setDrillTime(drillTime);
        }
        // The device and the time view are both set to the final duration, e.g. 1200 seconds for
        // type 2101 when no time was given.
        CommandUtils.sendTime(mDrillParam.getDrillTime());
        mTimeView.setCurrent(mDrillParam.getDrillTime());

        showGuideView();
    }

    private void showGuideView() {
        String guideTimeKey = "";
        String guideStrengthKey = "";
        String guideStartKey = "";
        // Each drill type has its own set of three guide keys; any other type leaves all three
        // keys as initialised.
        switch (mDrillType) {
            case "2001":
                guideTimeKey = "GUIDE_RECOVERY_DRILL_XBKF_TIME";
                guideStrengthKey = "guide_recovery_drill_xbkf_strength";
                guideStartKey = "guide_recovery_drill_xbkf_start";
                break;
            case "2101":
                guideTimeKey = "GUIDE_RECOVERY_DRILL_FBKF_TIME";
                guideStrengthKey = "guide_recovery_drill_fbkf_strength";
                guideStartKey = "guide_recovery_drill_fbkf_start";
                break;
            case "2201":
                guideTimeKey = "GUIDE_RECOVERY_DRILL_PDJKF_TIME";
                guideStrengthKey = "guide_recovery_drill_pdjkf_strength";
                guideStartKey = "guide_recovery_drill_pdjkf_start";
                break;
        }

        String finalGuideStrengthKey = guideStrengthKey;
        String finalGuideStartKey = guideStartKey;
        // The guides are chained through callbacks: the strength guide appears only after the time
        // guide finishes, and the start-button guide only after the strength guide.
        MyUtils.showGuideView(this, guideTimeKey,
                mTimeView, R.string.guide_recovery_drill_time, false, false, 0, 30, 10, 100, () ->
                        MyUtils.showGuideView(this, finalGuideStrengthKey,
                                mStrengthView, R.string.guide_recovery_drill_strength, true, false, 0, 30, 10, 0, () ->
                                        MyUtils.showGuideView(this, finalGuideStartKey,
                                                mBtnStart, R.string.guide_click_start_drill, true, false, 30, 5, 5, 0, null)));
    }


    /*** **********************************************************Lifecycle************************************************************************** */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 训练中页面被系统回收时，保存训练状态
        if (isDrilling()) {
            outState.putBoolean("isDrilling", true);
            outState.putBoolean("mIsSave", mIsSave);
            outState.putLong("mPlanDrillTotalSecond", mPlanDrillTotalSecond);
            outState.putLong("mRealDrillTotalSecond", mRealDrillTotalSecond);
            outState.putLong("mStartDrillDate", mStartDrillDate);
            outState.putLong("mStartDrillTime", mStartDrillTime);
            outState.putInt("mMaxStrength", mMaxStrength);
            // The remaining seconds are stored separately so the real duration can be rebuilt
            // after recreation.
            outState.putInt("TotalSecond", mTimeView.getCurrent());
            if (mDrillParam != null) {
                // The parameters are stored as JSON so the restored object carries any values
                // changed during the session, such as the default drill time.
                outState.putString("mDrillParam", GsonUtils.toJson(mDrillParam));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 页面被回收后重建，还原值后 调用提交数据接口 把数据保存
        if (savedInstanceState.getBoolean("isDrilling")) {
            setIsDrilling(true);
            mIsSave = savedInstanceState.getBoolean("mIsSave");
            mPlanDrillTotalSecond = savedInstanceState.getLong("mPlanDrillTotalSecond");
            mRealDrillTotalSecond = savedInstanceState.getLong("mRealDrillTotalSecond");
            mStartDrillDate = savedInstanceState.getLong("mStartDrillDate");
            mStartDrillTime = savedInstanceState.getLong("mStartDrillTime");
            mMaxStrength = savedInstanceState.getInt("mMaxStrength");
            mTimeView.setCurrent(savedInstanceState.getInt("TotalSecond"));
            String string = savedInstanceState.getString("mDrillParam");
            if (!TextUtils.isEmpty(string)) {
                mDrillParam = GsonUtils.fromJson(string, RecoveryDrillParam.class);
            }
            // Ends the interrupted session without marking it complete and uploads it; mIsSave
            // restored above decides whether saveDrill actually posts.
            stopDrill(false, true);
        }
    }

    /*** **********************************************************Event************************************************************************** */

    @SingleClick
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_start) {
            // The button text is checked before isDrilling because the pause branch below does not
            // call setIsDrilling(false), so a paused session is still drilling and would otherwise
            // be paused again.
            if ("继续".equals(mBtnStart.getText().toString())) { // 继续
                isRestartDrill = true;
                startDrill();
                return;
            }
            // 暂停
            if (isDrilling()) {
                // Pausing tells the device to stop and zeroes the shown strength, while the chart,
                // peak and start time are kept for the resumed session.
                CommandUtils.sendDrillStatus(false);
                playSound(R.raw.drill_pause);
                mTimeView.setEnabled(false);
                mStrengthView.setEnabled(false);
                mStrengthView.setCurrent(0);
                mBtnStart.setText("继续");
                removeCallbacks();
                return;
            }
            // 开始
            DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
            // Starting is blocked only when the device reports a remaining count of exactly 0; a
            // count of -1 or any positive count passes.
            if (deviceInfo != null && deviceInfo.getLeaseCount() != -1 && deviceInfo.getLeaseCount() == 0) {
                DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                return;
            }
            showDialog();
            // 减少租赁单数
            ConsumableUseApi.useConsumable(this, "2201".equals(mDrillType) ? "20" : "10", bean -> {
                if (deviceInfo != null) {
                    // The cached count is lowered only when positive, so -1 stays as it is.
                    if (deviceInfo.getLeaseCount() > 0) {
                        deviceInfo.setLeaseCount(deviceInfo.getLeaseCount() - 1);
                    }
                }
                hideDialog();
                // 发送开始命令
                startDrill();
                mBtnStart.setText("暂停");
                mBtnStop.setEnabled(true);
            });
        } else if (viewId == R.id.btn_stop) {
            // Stopping by the user always asks for confirmation, then saves the session as not
            // completed.
            DialogUtils.showConfirm(getContext(), R.string.confirm_stop, dialog -> stopDrill(false, true));
        }
    }

    /*** **********************************************************Drill************************************************************************** */

    @Override
    public void startDrill() {
        // Without a device connection the resume flag is cleared so a later start counts as fresh.
        if (!MyUtils.checkConnect(getContext())) {
            isRestartDrill = false;
            return;
        }
        // Arms saving for this session; saveDrill clears it once it posts.
        mIsSave = true;
        setIsDrilling(true);
        // The peak is kept on resume and reset to 0 only for a fresh start.
        if (!isRestartDrill) {
            mMaxStrength = 0;
        }
        // 自定义参数拿来重新下发设置
        if (mDrillParam.customSetting != null && mDrillParam.customSetting.isCustom()) {
            CommandUtils.sendCustomParamCommand(3, mDrillParam.customSetting.freq, mDrillParam.customSetting.pulsewidth, mDrillParam.customSetting.uptime, mDrillParam.customSetting.ontime, mDrillParam.customSetting.offtime);
        }
        mStrengthView.setEnabled(true);
        mTimeView.setEnabled(false);
        CommandUtils.sendDrillStatus(true);
        // 向设备发送时间(注意：时间是发送剩余时间)
        int totalSecond = mTimeView.getCurrent();
        // Partial minutes are rounded up for the device, e.g. 1130 seconds becomes 18 * 60 + 60 =
        // 1140.
        if (totalSecond % 60 != 0) {
            totalSecond = totalSecond / 60 * 60 + 60;
        }
        CommandUtils.sendTime(totalSecond);
        // The button still reads "继续" here when resuming, which selects the resume sound instead
        // of the start sound.
        if (!"继续".equals(mBtnStart.getText().toString())) {
            playSound(R.raw.drill_start);
        } else {
            playSound(R.raw.drill_agaiin);
        }
        // A resume keeps the chart and the original start time; only a fresh start clears them.
        if (!isRestartDrill) {
            mChartManager.reset();
            updateStartTime();
        }
        // Restarting the tick counter makes the first countdown second fall five ticks after this
        // call.
        timeCount = 0;
        post(mTimeRun);

        // 记录进行中的项目
        saveProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());

        mBtnStart.setText("暂停");

        // Cleared last, so every check in this method has seen the flag set by the caller.
        isRestartDrill = false;
    }

    /**
     * Set by resume paths before startDrill and cleared after it; it decides whether the chart,
     * peak and start time survive.
     */
    private boolean isRestartDrill;

    /**
     * 更新训练开始时间戳和计划训练时长
     */
    private void updateStartTime() {
        // The timestamps and planned duration are refreshed only while the flag is set; saveDrill
        // sets it again after a successful upload.
        if (mIsUpdateStartTime) {
            mStartDrillDate = TimeUtils.getNowMills();
            mStartDrillTime = TimeUtils.getNowMills();
            mPlanDrillTotalSecond = mTimeView.getCurrent();
        }
        this.mIsUpdateStartTime = true;
    }

    @Override
    protected void pauseDrill(boolean isRemove) {
        // Does nothing if no session is running, so repeated calls are harmless.
        if (!isDrilling()) {
            return;
        }
        setIsDrilling(false);
        mTimeView.setEnabled(false);
        // The stop command and end sound are sent only when isRemove is true; otherwise only the
        // screen is reset.
        if (isRemove) {
            CommandUtils.sendDrillStatus(false);
            playSound(R.raw.drill_end);
        }
        mStrengthView.setCurrent(0);
        mStrengthView.setEnabled(false);
        mBtnStart.setText(R.string.start);
        removeCallbacks();
    }

    @Override
    protected void restartDrill() {
        // Once pauseDrill has set the text to start and cleared drilling, this click takes the
        // fresh-start path through the lease check and consumable use, but startDrill then keeps
        // the chart and peak because this flag is set.
        isRestartDrill = true;
        mBtnStart.callOnClick();
    }

    @Override
    public void stopDrill(boolean isCompleted, boolean isSave) {
        removeCallbacks();
        mTimeView.setEnabled(!mDrillParam.isScheme());
        mStrengthView.setEnabled(false);
        mTimeView.setEnabled(true);
        mStrengthView.setCurrent(0);
        mLineChart.postInvalidate();
        // 记录结束时间
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();
        // Must be computed before the time view is reset below; e.g. plan 600 with 120 left gives
        // 480 real seconds.
        mRealDrillTotalSecond = mPlanDrillTotalSecond - (mTimeView.getCurrent());
        CommandUtils.sendDrillStatus(false);
        mBtnStart.setText(R.string.start);
        mBtnStop.setEnabled(false);
        // 向设备发送时间(注意：时间是发送剩余时间)
        CommandUtils.sendTime(mDrillParam.getDrillTime());
        mTimeView.setCurrent(mDrillParam.getDrillTime());
        // Checked before setIsDrilling(false) further down, so the end sound plays only when a
        // session was running.
        if (isDrilling()) {
            playSound(R.raw.drill_end);
        }
        if (isSave) {
            // Saving happens while drilling is still set; saveDrill itself returns early when
            // mIsSave is false.
            saveDrill(isCompleted);
        }
        setIsDrilling(false);

        //完成项目后，删除未完成
        deleteProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());
    }

    @Override
    protected void completeDrill() {
        // Called by mTimeRun when the countdown reaches zero, so the session is saved as
        // completed.
        stopDrill(true, true);
    }

    @Override
    protected void saveDrill(boolean isCompleted) {
        // Guards against a second upload, e.g. when stopDrill runs from both the stop dialog and
        // quit.
        if (!mIsSave) {
            return;
        }
        LogUtils.e("时间：" + mPlanDrillTotalSecond + "数据数量：" + mChartManager.getData().size());
        // 标记为已保存状态，下次点击开始前再设置为需要保存状态
        mIsSave = false;
        int userIdx = LoginUtils.readUserInfo().getDocmentidx();
        int totalSecond = (int) mPlanDrillTotalSecond;
        int realLength = (int) mRealDrillTotalSecond;
        String drillStart = String.valueOf(mStartDrillDate);
        String starttime = String.valueOf(mStartDrillTime);
        String drillEnd = String.valueOf(mEndDrillDate);
        String endtime = String.valueOf(mEndDrillTime);
        // Device-reported peaks are capped at 100 for the record.
        int maxStrength = Math.min(mMaxStrength, 100);

        String temp = UserSPUtils.getDeviceParam();

        // 峰值
        Map<String, String> map = new HashMap<>();
        map.put("strength", String.valueOf(maxStrength));
        String maxStrengthJson = GsonUtils.toJson(map);

        // 曲线
        Map<String, Object> bxMap = new HashMap<>();
        bxMap.put("yaxlemin1", mChartManager.getYAxisMinimum());
        bxMap.put("yaxlemax1", mChartManager.getYAxisMaximum());
        bxMap.put("line1", mChartManager.getData());
        String bxJson = GsonUtils.toJson(bxMap);

        PostRequest request = EasyHttp.post(this);
        SaveRecordApi api;
        api = new SaveRecordApi(
                userIdx,
                mDrillParam.getProjectKind(),
                mDrillParam.getProjectTypeId(),
                Long.valueOf(mDrillParam.getProjectCode()),
                mDrillParam.getDrillName(),
                totalSecond,
                realLength,
                drillStart,
                starttime,
                drillEnd,
                endtime,
                mDrillParam.getSchemeCode(),
                mDrillParam.getSchemeStageCode(),
                mDrillParam.getSchemeStageProjectCode(),
                mDrillParam.getSchemeTcocomparitionCode(),
                isCompleted,
                mDrillParam.getProjectPlanCode(),
                temp,
                bxJson,
                maxStrengthJson,
                "");
        request.api(api).request(new HttpCallback<HttpData<SaveRecordApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<SaveRecordApi.Bean> data) {
                // Scheme drills close the screen right away; standalone drills offer a choice
                // between closing the dialog and opening the record list for this project.
                if (mDrillParam.isScheme()) {
                    finish();
                } else {
                    DialogUtils.showConfirm(getContext(), R.string.cure_end,
                            isCompleted ? R.string.cure_completed_end_tip : R.string.cure_no_completed_end_tip,
                            R.string.ok, R.string.look, new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    RecordListActivity.start(getContext(), mDrillParam.getDrillName(), mDrillType, String.valueOf(mDrillParam.getProjectCode()));
                                }
                            });
                }
                // Resets state so the next start is treated as fresh with new start timestamps.
                isRestartDrill = false;
                mIsUpdateStartTime = true;// 下次开始时重新记录开始时间
                // Event 2005 carries whether the session completed.
                EventUtils.post(2005, isCompleted);
            }

            @Override
            public void onFail(Exception e) {
                DialogUtils.showConfirm(getContext(), R.string.save_error, StringUtils.getString(R.string.status_layout_retry), dialog -> {
                    // mIsSave was cleared before the request, so a retry must set it again or
                    // saveDrill would return immediately.
                    mIsSave = true;
                    saveDrill(isCompleted);
                });
            }
        });
    }

    @Override
    public void quit() {
        // A running session is saved as not completed before the screen closes; otherwise the
        // screen closes directly.
        if (isDrilling()) {
            DialogUtils.showConfirm(getContext(), R.string.confirm_quit, R.string.quit_end_drill, dialog -> {
                stopDrill(false, true);
                finish();
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            // Type 2001 carries the strength reported by the device; it updates the display and
            // raises the stored peak, which saveDrill later caps.
            case 2001:
                int value = (int) event.data;
                mStrengthView.setCurrent(value);
                mMaxStrength = Math.max(mMaxStrength, value);
                break;
        }
    }

    /*** **********************************************************Timer************************************************************************** */

    @Override
    protected int getCurrentDrillValue() {
        // Gives the base class the current strength from the device-driven view.
        return mStrengthView.getCurrent();
    }

    @Override
    protected String getCurrentDrillTimeStr() {
        return mTimeView.getCurrentText();
    }

    /**
     * Counts 200 ms ticks; five ticks make one second of countdown.
     */
    private int timeCount = 0;
    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            // Chart samples are taken on every tick, five per second, only while a session is
            // running.
            if (isDrilling()) {
                // 画图，注意：限制数量，数量 = 设置的时间 * 频率
                if (mChartManager.getData().size() <= ((int) mPlanDrillTotalSecond * 5)) { // 不能超过设置的时间，避免达到结束时间后 曲线图还在增加刷新
                    mChartManager.addEntry(mStrengthView.getCurrent());
                    if (mDrillParam.isScheme()) {
                        // 方案训练时实时发送当前强度
                        SocketUtils.getInstance().sendData(mStrengthView.getCurrent(), -1.0F);
                    }
                }
            }
            // Every fifth tick removes one second, never going below 0.
            if (timeCount == 5) {
                timeCount = 0;
                int time = mTimeView.getCurrent() - 1;
                mTimeView.setCurrent(Math.max(time, 0));
                time = mTimeView.getCurrent();
                // 剩余时间每到整分钟向设备发送一次
                if (time % 60 == 0) {
                    LogUtils.d("发送的时间值：" + time);
                    CommandUtils.sendTime(time);
                }

                // The floating window, when shown, gets the strength and formatted time once per
                // second.
                if (DrillWindow.isShow()) {
                    DrillWindow.getInstance(getContext()).updateValue(mStrengthView.getCurrent());
                    DrillWindow.getInstance(getContext()).updateTime(mTimeView.getFormatData());// 设置窗口倒计时
                }
            }
            // At zero the loop ends by completing the drill instead of posting itself again.
            if (mTimeView.getCurrent() <= 0) { // 结束
                completeDrill();
                return;
            }
            // Reposting every 200 ms keeps the loop alive until the countdown ends or pausing
            // calls removeCallbacks.
            postDelayed(this, 200);
        }
    };

}
