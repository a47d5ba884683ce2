/*
 * Runs one pressure-based drill or assessment session, from cuff inflation through sampling,
 * charting and uploading the record. A start request first needs a completed inflation, which is
 * triggered over BLE and timed by mAirInflateWaitRunnable, and then a countdown dialog whose
 * dismissal starts two runnables. mTimeRun samples mStress into mPdjList at five points per second
 * against wall-clock time minus paused time. mDrillRunnable draws those points one by one and uses
 * each point's position to drive the DrillBean command, type, sound and count maps. Pressure
 * readings, alarms and assessment results arrive through onMessageEvent, and stopDrill leads into
 * saveDrill, which posts SaveRecordApi.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.gyf.immersionbar.BarProperties;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.bean.AlarmBean;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.DrillBean;
import com.selviro.ysframework.bean.DrillCommandBean;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.bean.StressDrillParam;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.http.kfq.api.ConsumableUseApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.CommandUtils;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.DrillParamUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.SocketUtils;
import com.selviro.ysframework.other.UserSPUtils;
import com.selviro.ysframework.other.event.EventUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.common.dialog.DrillCountDownDialog;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.common.dialog.SelectDialog;
import com.selviro.ysframework.ui.common.dialog.SetDrillTemplateDialog;
import com.selviro.ysframework.ui.drill.base.BaseDrillActivity;
import com.selviro.ysframework.ui.record.activity.RecordListActivity;
import com.selviro.ysframework.ui.record.activity.YlpdjpgReportActivity;
import com.selviro.ysframework.widget.DrillWindow;
import com.selviro.ysframework.widget.NumericalAdjustmentView;
import com.selviro.ysframework.widget.TickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the drill hooks of BaseDrillActivity: start, pause, restart, stop, complete, save,
 * quit and event handling. Fields used here but not declared, such as mDrillTotalTime,
 * mPlanDrillTotalSecond, mStressAverage, mIsSave and the maxima, come from the superclass chain
 * and are shared with it.
 */
public final class StressDrillActivity extends BaseDrillActivity {
    /**
     * Rejects a null parameter with a toast instead of opening the screen. The parameter travels
     * as the "data" extra, which initData reads back with getSerializable("data").
     */
    public static void start(Context context, StressDrillParam param) {
        if (param == null) {
            ToastUtils.show(R.string.error_null_param);
            return;
        }

        Intent intent = new Intent(context, StressDrillActivity.class);
        intent.putExtra("data", param);
        context.startActivity(intent);
    }

    /** 充气等待时间 */
    private static final int AIR_INFLATE_TIME = AppConfig.isDebug() ? 5 : 15;
    /** 补气倒计时 */
    private static final int AIR_RESTOCK_TIME = 10 * 60;

    private View mLayoutDashboard;
    private TextView mTvSchemeCount;
    private View sressCountLl;
    private TextView mTvDrillHint;
    private TextView mTvAirValue;
    private TextView mTvAirInflate;
    private Button mBtnSetDrillCommand;
    private TextView mTvAirStatus;
    private TickView mTickView;
    private TextView mTvActionName;
    private TextView mTvActionTime;
    private TextView mTvTitleDrillCount;
    private TextView mTvDrillCount;
    private TextView mTvTitleDrillTime;
    private NumericalAdjustmentView mTimeView;
    private View mLayoutXCount;
    private TextView mTvCommandName;
    private TextView mTvXCount;
    private LinearLayout mLayoutLineChart;
    private View btnCl;
    private Button mBtnStart;
    private Button mBtnStop;

    /**
     * Index into the five-entry interval list (30s, 60s, 90s, 120s, 180s). The default of 1 is the
     * 60s entry, which matches mOneScreenTime.
     */
    int mXCountSelectIndex = 1;
    /**
     * Seconds of data shown per chart screen, derived from mXCountSelectIndex in the interval
     * chooser and passed to the chart manager.
     */
    int mOneScreenTime = 60;
    private LineChartsManager mChartManager;

    /** 当前的压力 */
    private int mStress;
    /**
     * Lets the pressure-error alarm play its sound and open its dialog only once. It is cleared
     * when that alarm or a leak alarm fires, and set again by startAirInflate and by the countdown
     * dismissal in startDrill.
     */
    private boolean isStressNormal = true;
    /** 倒计时准备阶段采集的压力 */
    private final List<Integer> mReadyStateStressList = new ArrayList<>();
    /**
     * Pressure samples recorded by mTimeRun at 200 ms steps, so five per second. It is capped at
     * totalTime*5/1000 entries, drawn through mPdjIndex by mDrillRunnable, saved and restored
     * across recreation, and padded and uploaded as "line1" by saveDrill.
     */
    private final List<Integer> mPdjList = new ArrayList<>();
    /**
     * Number of samples already drawn, which also serves as the session timeline. mPdjIndex*200
     * gives the millisecond key looked up in the DrillBean maps; for example, index 75 is the
     * 15000 ms position.
     */
    private int mPdjIndex = 0;
    /** 当前训练段的类型 */
    private int mDrillType = 0;

    /**
     * True from the moment startDrill shows the countdown until its dismiss listener runs. While
     * it is set, pressure events collect into mReadyStateStressList. pauseDrill and stopDrill
     * clear it before dismissing the dialog, so the listener can tell a cancel from a normal
     * finish.
     */
    private boolean isReadyState;
    /**
     * Prevents alarm dialogs from stacking. It is set when a leak or pressure-error dialog opens
     * and cleared in each button handler of those dialogs.
     */
    private boolean isShowLeakAirDialog;

    /**
     * Saved by the status bar listener in initView and read by onChangeChartLeftMargin for the
     * notch check.
     */
    BarProperties mBarProperties;
    /**
     * Kept so that pauseDrill and stopDrill can dismiss a countdown that is still running.
     */
    DrillCountDownDialog.Builder mDrillCountDownDialog;
    /**
     * Assessment result taken from the first 2006 event while the field is null. startDrill resets
     * it for each session, and saveDrill and the success dialog read their result fields from it.
     */
    LoadReportApi.Bean.ReportParam mReportParam;

    private StressDrillParam mDrillParam;
    private TextView mTvTitleCommandName;

    /** 动作倒计时 */
    private int commandCountDownTime = 0;
    /**
     * Decremented once per drawn sample in mDrillRunnable and reset to AIR_RESTOCK_TIME by
     * stopAirInflate and resetData. Starting from 600, it reaches zero after 600 samples, which is
     * 120 seconds of drawn data at five per second. Only at zero is the automatic re-inflation
     * allowed.
     */
    private int restockCountDown = AIR_RESTOCK_TIME;
    /**
     * Session plan built by DrillParamUtils.getDrillBean, in initData for the stage type or in
     * rePreviewChart otherwise. Its maps are keyed by millisecond offsets from the drill start.
     * mDrillRunnable and saveDrill dereference it without a null check.
     */
    private DrillBean mDrillBean = null;

    /** 充气时间 */
    private int mAirInflateTime;
    /**
     * Must be true for startDrill to proceed. Only stopAirInflate sets it; the pause, continue,
     * restart and stop paths all clear it, so every resume needs a fresh inflation.
     */
    private boolean isAirInflateComplete;
    /**
     * Records who started the current inflation. When it is true, stopAirInflate only marks
     * inflation complete and does not resume the drill runnables.
     */
    private boolean isManualAirInflate;
    /**
     * True while the inflation wait is counting down. The isAirInflateIng() method combines it
     * with mAirInflateTime to block user actions.
     */
    private boolean isAirInflateIng;

    /**
     * Timing base for mTimeRun. startTime is set when the drill starts. alarmStopTime holds the
     * moment a pause began, where 0 means not paused, and is set only when it is 0 so repeated
     * pauses keep the first moment. alarmPauseTotalTime accumulates finished pauses in
     * stopAirInflate, and totalTime is the planned length in milliseconds.
     */
    private long startTime = 0;
    private long alarmStopTime = 0;
    private long alarmPauseTotalTime = 0;
    private long totalTime = 0;
    /**
     * Sampling clock, run every 200 ms. Elapsed active time is now minus startTime minus
     * alarmPauseTotalTime, and the remaining time is written into mDrillTotalTime for display and
     * saving. For example, with totalTime 900000, a start 10 s ago and 2 s paused, elapsed is 8000
     * and remaining is 892000.
     */
    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis() - startTime - alarmPauseTotalTime;
            long remainTime = totalTime - time;
            mDrillTotalTime = remainTime;

            // Number of samples that should exist by now at five per second; an elapsed time of
            // 8000 ms gives 40.
            long donePdjCount = (time * 5L) / 1000L;
            // Appends the current pressure on every tick and updates the display and running
            // maximum. The cap stops at the planned count; for example, 900000 ms allows 4500
            // samples.
            if (mPdjList.size() < (totalTime * 5L) / 1000L) {
                mPdjList.add(mStress);
                updateStress(true, mStress);
            }
            // Catch-up step: when delayed ticks leave the list behind donePdjCount, the last
            // sample is duplicated. At most one extra point is added per run, so a gap closes over
            // several ticks without passing the cap.
            if (!mPdjList.isEmpty()) {
                if (mPdjList.size() < donePdjCount) {
                    if (mPdjList.size() < (totalTime * 5L) / 1000L) {
                        mPdjList.add(mPdjList.get(mPdjList.size()-1));
                    }
                }
            }


            // When the remaining time reaches zero, completeDrill ends the session and the clock
            // is not rescheduled. Otherwise it reposts itself after 200 ms, which sets the
            // five-per-second rate.
            if (remainTime <= 0) {
                LogUtils.e("已画数量："+mPdjIndex+",size = "+mPdjList.size());
                completeDrill();
            } else {
                postDelayed(this, 200);
            }
        }
    };

    /**
     * True when the last command applied from commandMap had type 0. It is one of the conditions
     * for automatic re-inflation at the end of mDrillRunnable.
     */
    boolean isRelax = false;
    /**
     * Drawing loop, run every 100 ms, which is twice the sampling rate. Each run draws at most one
     * undrawn sample from mPdjList, so drawing catches up when it falls behind mTimeRun.
     */
    private final Runnable mDrillRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the remaining whole seconds. Integer division truncates, so 892999 ms shows as
            // 892.
            mTimeView.setCurrent((int) (mDrillTotalTime / 1000L));
            updateDrillCount(mDrillTotalCount);

            // Only an undrawn sample advances the timeline. Without one, the run just refreshes
            // the window and reschedules.
            if (mPdjIndex < mPdjList.size()) {
                int samplingPoint = mPdjList.get(mPdjIndex);
                mChartManager.addEntry(samplingPoint);

                // Scheme sessions and the isPdjpgType type also push each drawn point over
                // SocketUtils, with -1f as the second value.
                if (mDrillParam.isScheme() || isPdjpgType()) {
                    // 推送曲线数据
                    SocketUtils.getInstance().sendData(samplingPoint, -1f);
                }

                // Command lookup uses the previous 200 ms step, so a command keyed at 0 is applied
                // when index 1 is drawn. resetData and rePreviewChart preload the key-0 command so
                // that it is already shown at the start.
                long tempTime = mPdjIndex * 200L;
                DrillCommandBean commandBean = mDrillBean.commandMap.get(tempTime - 200L);
                if (commandBean != null) {
                    // Converts the command length into samples, so 3 seconds becomes 15. The count
                    // drops by one per drawn sample, and updateActionTime turns it back into
                    // seconds.
                    commandCountDownTime = commandBean.secondTime * 5;
                    mTvActionName.setText(commandBean.name);
                    isRelax = commandBean.type == 0;
                }
                updateActionTime(commandCountDownTime);
                --commandCountDownTime;

                // Segment types are keyed at the exact position. The value stays in mDrillType
                // until the next key appears.
                Integer type = mDrillBean.typeMap.get(tempTime);
                if (type != null) {
                    mDrillType = type;
                }
                // During type 41 and type 42 segments, the peak drawn sample is tracked into
                // mIIMaxValue or mIMaxValue. saveDrill uploads these as muscle2 and muscle1.
                switch (mDrillType) {
                    case 41:
                        mIIMaxValue = Math.max(samplingPoint, mIIMaxValue);
                        break;
                    case 42:
                        mIMaxValue = Math.max(samplingPoint, mIMaxValue);
                        break;
                }

                Integer soundRes = mDrillBean.soundMap.get(tempTime);
                if (soundRes != null) {
                    playSound(soundRes);
                }

                // Count lookup looks one step ahead, at tempTime+200. The value shown is the
                // number remaining; for example, a drillTotalCount of 10 with a map value of 3
                // shows 7.
                Integer drillCount = mDrillBean.countMap.get(tempTime+200L);
                if (drillCount != null) {
                    mDrillTotalCount = mDrillBean.drillTotalCount - drillCount;
                    LogUtils.e("次数："+mDrillTotalCount+"，数量："+mPdjIndex);
                    LogUtils.e("列表打印： ",mDrillBean.countMap);
                }

                // In the isPdjpg flow, fixed sample indices send BLE phase commands. At five
                // samples per second, indices 75, 130 and 225 fall at 15 s, 26 s and 45 s, all
                // inside its 69-second plan.
                if(isPdjpg()){
                    switch (mPdjIndex) {
                        case 0:
                            //休息
                            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.REST);
                            break;
                        case 75:
                            //缩腹
                            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.SHRINK);
                            break;
                        case 130:
                            //Ⅱ纤维
                            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.FIBER_II);
                            break;
                        case 225:
                            //Ⅰ纤维
                            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.FIBER_I);
                            break;
                    }
                }
                // Incremented only after every lookup above, so all of them used the position of
                // the sample just drawn.
                ++mPdjIndex;

                // Sends the remaining time when the displayed seconds are a multiple of 60. The
                // mPdjIndex%5 condition limits this to one of the five samples drawn during that
                // second.
                if (mTimeView.getCurrent() % 60 == 0 && mPdjIndex % 5 == 0) {
                    CommandUtils.sendTime(mTimeView.getCurrent());
                }
                // Counts down per drawn sample and stops at zero until the next inflation resets
                // it.
                if (restockCountDown > 0) {
                    --restockCountDown;
                }
            }

            if (DrillWindow.isShow()) {
                DrillWindow.getInstance(getContext()).updateTime(mTimeView.getFormatData());
            }

            // Automatic re-inflation: when pressure is below 35, more than 120 s remain, the
            // current command is relax and restockCountDown is spent, the drill pauses and a
            // non-manual inflation starts. stopAirInflate later reposts both runnables. Once time
            // is up, the loop stops and mTimeRun handles completion.
            if (mDrillTotalTime > 0) {
                if (mStress < 35 && mDrillTotalTime / 1000L > 120 && isRelax && restockCountDown == 0) {
                    pauseDrill(false);
                    startAirInflate(false);
                } else {
                    postDelayed(this, 100);
                }
            } else {
                LogUtils.e("数量："+mPdjIndex+",size = "+mPdjList.size());
            }
        }
    };

    /** 充气等待 */
    Runnable mAirInflateWaitRunnable = new Runnable() {
        @Override
        public void run() {
            // Inflation wait tick, first posted one second after startAirInflate and then once per
            // second. Starting from AIR_INFLATE_TIME of 15, or 5 in debug, it updates the dialog
            // text each second and calls stopAirInflate when the count reaches zero.
            --mAirInflateTime;
            setDialogShowLoading(false);
            setDialogMessage(StringUtils.getString(R.string.d_second_wait_air_inflate_end, mAirInflateTime));

            if (mAirInflateTime <= 0) {
                hideDialog();
                stopAirInflate();
            } else {
                postDelayed(this, 1000);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.stress_drill_activity;
    }

    /**
     * Binds views and installs the listeners for time changes, time steps, clicks and notch
     * margins. Drill state is set up later in initData.
     */
    @Override
    protected void initView() {

        mLayoutDashboard = findViewById(R.id.layout_dashboard);
        mTvSchemeCount = (TextView) findViewById(R.id.tv_scheme_count);
        mTvDrillHint = (TextView) findViewById(R.id.tv_drill_hint);
        mTvAirValue = (TextView) findViewById(R.id.tv_air_value);
        mTvAirInflate = (TextView) findViewById(R.id.tv_air_inflate);
        mBtnSetDrillCommand = (Button) findViewById(R.id.btn_set_drill_command);
        mTvAirStatus = (TextView) findViewById(R.id.tv_air_status);
        mTickView = (TickView) findViewById(R.id.tick_view);
        mTvActionName = (TextView) findViewById(R.id.tv_action_name);
        mTvActionTime = (TextView) findViewById(R.id.tv_action_time);
        mTvTitleDrillCount = (TextView) findViewById(R.id.tv_title_drill_count);
        mTvDrillCount = (TextView) findViewById(R.id.tv_drill_count);
        mTvTitleDrillTime = (TextView) findViewById(R.id.tv_title_drill_time);
        mTimeView = (NumericalAdjustmentView) findViewById(R.id.time_view);
        mLayoutXCount = findViewById(R.id.layout_x_count);
        mTvCommandName = (TextView) findViewById(R.id.tv_command_name);
        mTvTitleCommandName = (TextView) findViewById(R.id.tv_title_command_name);
        mTvXCount = (TextView) findViewById(R.id.tv_x_count);
        sressCountLl = findViewById(R.id.sressCountLl);
        mLayoutLineChart = (LinearLayout) findViewById(R.id.layout_line_chart);
        btnCl = findViewById(R.id.btnCl);
        mBtnStart = (Button) findViewById(R.id.btn_start);
        mBtnStop = (Button) findViewById(R.id.btn_stop);


        // Every change to the time control becomes the new planned length and is sent to the
        // device.
        mTimeView.setOnNumericalChangeListener(time -> {
            mPlanDrillTotalSecond = time;
            CommandUtils.sendTime(time);
        });

        mTimeView.setOnNumericalClickListener(new NumericalAdjustmentView.OnNumericalClickListener() {
            @Override
            public boolean onSubClick(int current) {
                // Step rule around 300 s: subtracting uses 60 at or below 300 and 300 above it,
                // while adding uses 60 below 300 and 300 from it. From 300, minus gives 240 and
                // plus gives 600.
                mTimeView.setStep(current <= 5*60 ? 60 : 5*60);
                return false;
            }

            @Override
            public boolean onAddClick(int current) {
                mTimeView.setStep(current < 5*60 ? 60 : 5*60);
                return false;
            }
        });

        // Routes these five views to onClick.
        setOnClickListener(mBtnStart,
                           mBtnStop,
                           mTvAirInflate,
                           mBtnSetDrillCommand,
                           mLayoutXCount
        );

        // 适配刘海屏
        getStatusBarConfig().titleBar(getTitleBar()).setOnBarListener(barProperties -> {
                                                                          // Stores the bar properties and then reapplies the
                                                                          // chart margins, which depend on the notch flag.
                                                                          this.mBarProperties = barProperties;
                                                                          onChangeChartLeftMargin();
                                                                      }
        ).init();
    }

    @Override
    protected void initData() {
        super.initData();

        // 默认的倒计时时间
        mPlanDrillTotalSecond = 15 * 60;

        // Every type helper (isStageType, isPdjpgType, isTemplateMode, isPdjpg) and getTitleText
        // dereference mDrillParam, so it must be read before anything below it.
        mDrillParam = (StressDrillParam) getSerializable("data");
        setTitle(getTitleText());
        CommandUtils.sendSwitchTypeProject(String.valueOf(mDrillParam.getProjectTypeId()));

        // Template mode shows the template name in the count view, and the command button is only
        // offered for non-scheme template sessions, where the time buttons also stay visible.
        mTvTitleDrillCount.setText(isTemplateMode() ? R.string.template_ : R.string.count_);
        mBtnSetDrillCommand.setVisibility(mDrillParam.isScheme() || !isTemplateMode() ? View.GONE : View.VISIBLE);
        mTimeView.setBtnVisibility(isTemplateMode());

        // Scheme sessions use the scheme's fixed time with the time control locked. The header
        // shows the position as 1-based over the total, for example index 0 of 3 shows 1 and 3.
        if (mDrillParam.isScheme()) {
            mPlanDrillTotalSecond = mDrillParam.getDrillTime();
            mTvDrillCount.setText(mDrillParam.getDrillName());
            // 训练方案
            mTvSchemeCount.setText(StringUtils.getString(R.string.current_total_count_d_d, mDrillParam.getSchemeProjectCurrentIndex() + 1, mDrillParam.getSchemeProjectTotalCount()));
            mTimeView.setEnabled(false);
        } else {
            mTvSchemeCount.setText("");
            mTimeView.setEnabled(true);
        }

        // Air status is only for the isPdjpgType type. The interval chooser is shown only for
        // other types in portrait.
        mTvAirStatus.setVisibility(isPdjpgType() ? View.VISIBLE : View.GONE);
        mLayoutXCount.setVisibility(!isPdjpgType() && !ScreenUtils.isLandscape() ? View.VISIBLE : View.GONE);
        // The isPdjpg flow passes 69 for both of the last numeric arguments, matching the fixed
        // 69-second plan set below. Other types pass 60 and the time control's current value.
        mChartManager = new LineChartsManager((LineChart) findViewById(R.id.line_chart),
                                              true,
                                              true,
                                              150,
                                              isPdjpg() ? 69 : 60,
                                              isPdjpg() ? 69 : mTimeView.getCurrent(),
                                              null
        );
        mChartManager.setDragEnabled(false);

        // The stage type builds its DrillBean with -1 as the time argument and takes the plan
        // length from the bean. The isPdjpg flow hides the count row, adds a fixed project
        // parameter so the empty-parameter checks in onClick pass, and fixes the plan at 69 s.
        if (isStageType()) {
            mDrillBean = DrillParamUtils.getDrillBean(-1, (int) mStressAverage, mDrillParam.getProjectParam(), true);
            mPlanDrillTotalSecond = mDrillBean.drillTotalTime;
        }else if (isPdjpg()){
            sressCountLl.setVisibility(View.GONE);
            mDrillParam.addProjectParam(new ProjectParamBean(52, DrillParamUtils.YLPG));
            mPlanDrillTotalSecond = 69L;
            if (AppConfig.isDebug()) {
                rePreviewChart();
            }
        }

        // When the value is not a multiple of 60, 60 is added to what is sent: 900 is sent as 900,
        // while 69 is sent as 129.
        mTimeView.setCurrent((int) mPlanDrillTotalSecond);
        CommandUtils.sendTime(mTimeView.getCurrent() + (mTimeView.getCurrent() % 60 == 0 ? 0 : 60));
        // Stop stays hidden for this type until the countdown finishes. startDrill then swaps the
        // buttons, and resetData swaps them back.
        if(isPdjpgType()){
            mBtnStop.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the drill type to the screen title. Type 1 prefers the drill name with a fixed Chinese
     * phrase removed, and falls back to a preset string when the name is empty. Type 0 and any
     * unlisted type use the default title.
     */
    private String getTitleText() {
        switch (mDrillParam.getDrillType()) {
            case 1: {
                if (!TextUtils.isEmpty(mDrillParam.getDrillName())){
                    return mDrillParam.getDrillName().replace("压力阶段训练", "");
                }
                return StringUtils.getString(R.string.preset_drill_mode);
            }
            case 2: {
                return StringUtils.getString(R.string.pdjxl_ylpdjpg);
            }
            case 3: {
                return StringUtils.getString(R.string.template_fast_mode);
            }
            case 4: {
                return StringUtils.getString(R.string.template_slow_mode);
            }
            case 5: {
                return StringUtils.getString(R.string.template_fast_slow_mode);
            }
            case 6: {
                return StringUtils.getString(R.string.pnxl_low_stage);
            }
            case 7: {
                return StringUtils.getString(R.string.pnxl_height_stage);
            }
            default: {
                return StringUtils.getString(R.string.pdjxl_ylswfkxl);
            }
        }
    }

    /**
     * Saves state only while a drill is active. The counters, chart series, samples and JSON
     * copies of the beans let onRestoreInstanceState rebuild enough to save the session.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isDrilling()) {
            outState.putBoolean("isDrilling", isDrilling());
            outState.putBoolean("mIsSave", mIsSave);
            outState.putLong("mPlanDrillTotalSecond", mPlanDrillTotalSecond);
            outState.putLong("mStartDrillDate", mStartDrillDate);
            outState.putLong("mStartDrillTime", mStartDrillTime);
            outState.putInt("yaxlemin1", mChartManager.getYAxisMinimum());
            outState.putInt("yaxlemax1", mChartManager.getYAxisMaximum());
            outState.putInt("mDrillTotalCount", mDrillTotalCount);
            outState.putInt("mMaxStrength", mMaxStrength);
            outState.putInt("mIMaxValue", mIMaxValue);
            outState.putInt("mIIMaxValue", mIIMaxValue);
            outState.putInt("mPdjIndex", mPdjIndex);
            // Copied into an ArrayList because Bundle stores integer lists only as ArrayList.
            outState.putIntegerArrayList("mPdjList", new ArrayList<>(mPdjList));

            outState.putIntegerArrayList("line1", (ArrayList<Integer>) mChartManager.getData());
            outState.putIntegerArrayList("templateline1", (ArrayList<Integer>) mChartManager.getDataAmplitude());

            outState.putFloat("mStressAverage", mStressAverage);

            if (mReportParam != null) {
                outState.putString("yl_pdjpg_result", mReportParam.getResult());
            }

            if (mDrillBean != null) {
                outState.putString("mDrillBean", GsonUtils.toJson(mDrillBean));
            }
            if (mReportParam != null) {
                outState.putString("mReportParam", GsonUtils.toJson(mReportParam));
            }
            if (mDrillParam != null) {
                outState.putString("mDrillParam", GsonUtils.toJson(mDrillParam));
            }
        }
    }

    /**
     * A recreated activity does not resume an interrupted drill. Once the state is restored,
     * stopDrill(false, true) runs and saves it, because mIsSave comes back from the bundle. The
     * param and bean are deserialized first because saveDrill reads both.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean("isDrilling")) {
            setIsDrilling(true);
            mIsSave = savedInstanceState.getBoolean("mIsSave");
            mPlanDrillTotalSecond = savedInstanceState.getLong("mPlanDrillTotalSecond");
            mStartDrillDate = savedInstanceState.getLong("mStartDrillDate");
            mStartDrillTime = savedInstanceState.getLong("mStartDrillTime");

            mChartManager.setYAxisMinimum(savedInstanceState.getInt("yaxlemin1"));
            mChartManager.setYAxisMaximum(savedInstanceState.getInt("yaxlemax1"));
            mChartManager.addEntryList(savedInstanceState.getIntegerArrayList("line1"));
            mChartManager.addEntryAmplitudeList(savedInstanceState.getIntegerArrayList("templateline1"));

            mDrillTotalCount = savedInstanceState.getInt("mDrillTotalCount");
            mMaxStrength = savedInstanceState.getInt("mMaxStrength");
            mIMaxValue = savedInstanceState.getInt("mIMaxValue");
            mIIMaxValue = savedInstanceState.getInt("mIIMaxValue");
            mPdjIndex = savedInstanceState.getInt("mPdjIndex");
            // Appends the saved samples to the new instance's list, so saveDrill can pad and
            // upload them.
            mPdjList.addAll(savedInstanceState.getIntegerArrayList("mPdjList"));
            mStressAverage = savedInstanceState.getFloat("mStressAverage");

            if (mReportParam != null) {
                mReportParam.setResult(savedInstanceState.getString("yl_pdjpg_result"));
            }

            String dataStr1 = savedInstanceState.getString("mReportParam");
            if (!TextUtils.isEmpty(dataStr1)) {
                mReportParam = GsonUtils.fromJson(dataStr1, LoadReportApi.Bean.ReportParam.class);
            }
            String dataStr2 = savedInstanceState.getString("mDrillParam");
            if (!TextUtils.isEmpty(dataStr2)) {
                mDrillParam = GsonUtils.fromJson(dataStr2, StressDrillParam.class);
            }
            String dataStr3 = savedInstanceState.getString("mDrillBean");
            if (!TextUtils.isEmpty(dataStr3)) {
                mDrillBean = GsonUtils.fromJson(dataStr3, DrillBean.class);
            }
            stopDrill(false, true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_start) {
            // 继续
            if ("继续".equals(mBtnStart.getText().toString())) {
                playSound(R.raw.drill_agaiin);
                isAirInflateComplete = false;
                startAirInflate(false);
                mTvAirInflate.setEnabled(false);
                return;
            }

            // While the inflation wait runs, the helper shows a toast with the seconds left and
            // the click is dropped.
            if (isAirInflateIng()) {
                return;
            }

            // Pause keeps isDrilling true, so stopDrill and onSaveInstanceState still treat the
            // session as running. The pause moment is kept only if no pause is pending, which lets
            // stopAirInflate subtract the whole idle span.
            if (isDrilling()) {
                // 暂停

                CommandUtils.sendDrillStatus(false);

                playSound(R.raw.drill_pause);
                if(alarmStopTime==0) alarmStopTime = System.currentTimeMillis();

                isAirInflateComplete = false;
                isAirInflateIng = false;
                mAirInflateTime = AIR_INFLATE_TIME;
                removeCallbacks();
                mBtnStart.setText("继续");
            } else {
                // 开始
                if (!MyUtils.checkConnect(getContext())) {
                    // A start needs a connected device and a non-empty project parameter list.
                    return;
                }
                if (mDrillParam.getProjectParam().isEmpty()) {
                    toast(R.string.please_set_template);
                    return;
                }

                // Lease gate: the isPdjpg flow, a missing device info or a non-zero lease count
                // goes through useConsumable. After the callback, a positive local lease count
                // drops by one, for example from 3 to 2. A lease count of exactly 0 with device
                // info shows a tip instead.
                DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
                if (isPdjpg() || deviceInfo == null || deviceInfo.getLeaseCount() != 0) {
                    showDialog();
                    ConsumableUseApi.useConsumable(this, "30", response -> {
                        if (!isPdjpg() && deviceInfo != null && deviceInfo.getLeaseCount() > 0) {
                            deviceInfo.setLeaseCount(deviceInfo.getLeaseCount()-1);
                        }
                        hideDialog();
                        // startDrill still checks for a completed inflation, so calling it here
                        // without one only shows a toast.
                        startDrill();
                    });
                } else {
                    DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                }
            }
        } else if (viewId == R.id.btn_stop) {
            // Stopping asks for confirmation and then ends with saving enabled.
            DialogUtils.showConfirm(getContext(), R.string.confirm_stop, dialog -> {
                // 停止
                stopDrill(false, true);
            });
        } else if (viewId == R.id.tv_air_inflate) {
            // A manual inflation needs a connection and parameters. Because it is manual, it never
            // resumes a paused drill by itself.
            if (MyUtils.checkConnect(getContext())) {
                if (mDrillParam.getProjectParam().isEmpty()) {
                    toast(R.string.please_set_template);
                    return;
                }

                // 充气
                if (!isAirInflateIng()) {
                    startAirInflate(true);
                }
            }
        } else if (viewId == R.id.btn_set_drill_command) {
            // Translates the drill type into the template id passed to SetDrillTemplateDialog,
            // using 0 for types without a template.
            if (!isAirInflateIng()) {
                int drillId;
                switch (mDrillParam.getDrillType()) {
                    case 6:
                        drillId = 51;
                        break;
                    case 7:
                        drillId = 52;
                        break;
                    case 3:
                        drillId = 41;
                        break;
                    case 4:
                        drillId = 42;
                        break;
                    case 5:
                        drillId = 43;
                        break;
                    default:
                        drillId = 0;
                        break;
                }

                new SetDrillTemplateDialog.Builder(getContext())
                        .setData(String.valueOf(mDrillParam.getProjectTypeId()), drillId)
                        .setListener(new SetDrillTemplateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, String commandNumStr, String commandStr, List<ProjectParamBean> commandParams) {
                                // A chosen template replaces the project code, the label and the
                                // parameters used by the next start. In debug builds the chart
                                // preview is rebuilt at once.
                                mDrillParam.setProjectCode(commandNumStr);
                                mTvDrillCount.setText(commandStr);
                                mDrillParam.setProjectParam(commandParams);

                                if (AppConfig.isDebug()) {
                                    rePreviewChart();
                                }
                            }

                            @Override
                            public void onDelete(long projectCode) {
                                deleteCommand(projectCode);
                            }
                        }).show();
            }
        } else if (viewId == R.id.layout_x_count) {
            // The interval can change only while idle. Only the first selected key is used because
            // the dialog is single-select, and the chart is recreated for the current plan length.
            if (!isDrilling() && !isAirInflateIng()) {
                new SelectDialog.Builder(this)
                        .setTitle(R.string.set_x_count)
                        .setList("30s",
                                "60s",
                                "90s",
                                "120s",
                                "180s"
                        )
                        .setSingleSelect()
                        .setSelect(mXCountSelectIndex)
                        .setListener(new SelectDialog.OnListener<String>() {
                            @Override
                            public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                                for (Integer key : data.keySet()) {
                                    mXCountSelectIndex = key;
                                    mOneScreenTime = (mXCountSelectIndex == 0) ? 30 : (mXCountSelectIndex == 1) ? 60 : (mXCountSelectIndex == 2) ? 90 : (mXCountSelectIndex == 3) ? 120 : 180;
                                    mTvXCount.setText(String.valueOf(mOneScreenTime));
                                    mChartManager.setOneScreenTime(mOneScreenTime);
                                    mChartManager.reCreate(mLayoutLineChart, (int) mPlanDrillTotalSecond);
                                    break;
                                }

                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
            }
        }
    }


    /**
     * Clears the current template only when the deleted code matches it. This method handles both
     * the dialog's delete callback and event 2007.
     */
    private void deleteCommand(long projectCode){
        if (String.valueOf(projectCode).equals(mDrillParam.getProjectCode())) {
            mDrillParam.setProjectCode("");
            mTvDrillCount.setText(null);
            mDrillParam.setProjectParam(null);
        }
    }

    /**
     * Stops sampling, shows the wait dialog and starts the one-second wait ticks, then sends the
     * inflation command. mDrillRunnable is removed by the callers that pause the drill.
     */
    private void startAirInflate(boolean isManualAirInflate) {
        removeCallbacks(mTimeRun);

        LogUtils.d("充气状态", isManualAirInflate);

        isAirInflateIng = true;
        isStressNormal = true;
        mAirInflateTime = AIR_INFLATE_TIME;
        this.isManualAirInflate = isManualAirInflate;
        showDialog();
        postDelayed(mAirInflateWaitRunnable, 1000);

        byte[] command;
        if (isPdjpgType()) {
            // For the isPdjpgType type, inflation alternates between two commands. stopDrill sets
            // mIsAirInflateFull false for this type, so the first inflation sends EVALUATION_35
            // with the half-full status and the next sends EVALUATION_50 with the full status.
            command = mIsAirInflateFull ? AppConstant.Command.PDJXL.EVALUATION_50 : AppConstant.Command.PDJXL.EVALUATION_35;
            updateAirStatus(mIsAirInflateFull ? R.string.status_full : R.string.status_half_full);
            mIsAirInflateFull = !mIsAirInflateFull;
        } else {
            command = AppConstant.Command.PDJXL.AIRTOFIVE;
        }
        BleUtils.getInstance().sendCommand(command);
    }

    /**
     * Ends the wait, marks inflation complete and resets restockCountDown. Only a non-manual
     * inflation in a started session, one with time left and Stop enabled, resumes.
     */
    private void stopAirInflate() {
        isAirInflateIng = false;
        isAirInflateComplete = true;
        mTvTitleDrillTime.setVisibility(View.VISIBLE);
        restockCountDown = AIR_RESTOCK_TIME;

        if (!isManualAirInflate)
            if(mDrillTotalTime > 0 && mBtnStop.isEnabled()) {
                // Adds the idle span to the paused total so that mTimeRun's elapsed time excludes
                // it. A pause at 100 s resumed here at 118 s adds 18000 ms. Both runnables restart
                // after one second.
                alarmPauseTotalTime += (System.currentTimeMillis() - alarmStopTime);
                alarmStopTime = 0;
                setIsDrilling(true);
                mBtnStart.setText("暂停");
                postDelayed(mTimeRun, 1000);
                postDelayed(mDrillRunnable, 1000);
            }
    }

    /**
     * Besides answering, this shows a toast with the seconds left. It reports busy only while the
     * flag is set and at least one second remains.
     */
    private boolean isAirInflateIng() {
        if (isAirInflateIng && mAirInflateTime >= 1) {
            toast(StringUtils.getString(R.string.please_d_second_later_operation, mAirInflateTime));
            return true;
        }
        return false;
    }

    /**
     * Values outside 0..150 are ignored. The peak is raised only for recorded values during a
     * drill, and the floating window mirrors the value when it is shown.
     */
    private void updateStress(boolean isRecord, int stress) {
        if (stress >= 0 && stress <= 150) {
            mTvAirValue.setText(String.valueOf(stress));
            mTickView.updateData(stress);

            if (isRecord && isDrilling()) {
                mMaxStrength = Math.max(stress, mMaxStrength);
            }

            if (DrillWindow.isShow()) {
                DrillWindow.getInstance(this).updateValue(stress);
            }
        }
    }

    @Override
    protected void startDrill() {
        // mDrillTotalTime is set before the checks, so the remaining-time display starts from the
        // full plan. A pressure of zero or below blocks the start except in debug builds.
        mDrillTotalTime = mPlanDrillTotalSecond * 1000L;
        if (!isAirInflateComplete) {
            toast(R.string.please_air_inflate);
            return;
        }
        if (mStress <= 0) {
            toast(R.string.pressure_strange);
            if (!AppConfig.isDebug()) {
                return;
            }
        }

        // From here until dismissal, pressure events fill mReadyStateStressList, which is used for
        // the resting average.
        isReadyState = true;

        mDrillCountDownDialog = new DrillCountDownDialog.Builder(getContext());
        mDrillCountDownDialog.addOnDismissListener(dialog -> {
            // A dismissal after pauseDrill or stopDrill has cleared isReadyState starts nothing.
            if (!isReadyState) return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            setIsDrilling(true);

            // Averages the last 10 samples when more than 10 were collected; with 25 samples that
            // is indices 15 to 24. With 10 or fewer, the previous mStressAverage is kept. If both
            // values are zero or below, the current mStress is used.
            float tempStressAverage = 0;
            int size = 0;
            if (mReadyStateStressList.size() > 10) {
                // 取最后 10 个压力值求平均
                for (int i = mReadyStateStressList.size() - 10; i < mReadyStateStressList.size(); i++) {
                    ++size;
                    tempStressAverage += mReadyStateStressList.get(i);
                }
            } else {
                LogUtils.e("采集的列表数小于或等于10");
            }
            if (size > 0) {
                tempStressAverage = tempStressAverage / size;
                mStressAverage = tempStressAverage;
            }
            if (tempStressAverage <= 0 && mStressAverage <= 0) {
                mStressAverage = mStress;
            }
            mLayoutXCount.setEnabled(false);
            mTvXCount.setEnabled(false);
            // Runs after the average is set because rePreviewChart builds the DrillBean from
            // mStressAverage.
            rePreviewChart();

            mIsSave = true;
            isReadyState = false;
            isStressNormal = true;
            mBtnStart.setText("暂停");
            mBtnStop.setEnabled(true);
            if(isPdjpgType()){
                mBtnStart.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.VISIBLE);
            }
            mTvDrillHint.setText("");
            mBtnSetDrillCommand.setEnabled(false);
            mTimeView.setEnabled(false);
            mTvAirInflate.setEnabled(false);
            mReportParam = null;
            mChartManager.setDragEnabled(false);

            // Sampling restarts from empty and the clock base is set just before both runnables
            // are posted. The order matters because mTimeRun reads totalTime and startTime on its
            // first run.
            mPdjList.clear();
            mPdjIndex = 0;
            totalTime = mDrillTotalTime;
            startTime = System.currentTimeMillis();
            post(mTimeRun);
            post(mDrillRunnable);
            mStartDrillDate = TimeUtils.getNowMills();
            mStartDrillTime = TimeUtils.getNowMills();
            saveProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());
        }).setListener((dialog, progress) -> {
            if (progress == 0) {
                playSound(isPdjpgType() ? R.raw.evaluate_start : R.raw.drill_start);
            } else {
                playSound(R.raw.countdown);
            }
        }).show();
    }

    /**
     * While drilling, this records the pause start, leaves the drilling state and requires a new
     * inflation before resuming. During the countdown, it only cancels the countdown, and the
     * cleared isReadyState makes the dismiss listener do nothing.
     */
    @Override
    protected void pauseDrill(boolean isAutoAction) {
        if (isDrilling()) {
            if(alarmStopTime==0) alarmStopTime = System.currentTimeMillis();
            setIsDrilling(false);
            isAirInflateComplete = false;
            isAirInflateIng = false;
            mAirInflateTime = AIR_INFLATE_TIME;
            mTvAirInflate.setEnabled(true);
            removeCallbacks();
        } else if (isReadyState) {
            isReadyState = false;
            if (mDrillCountDownDialog != null && mDrillCountDownDialog.isShowing()) {
                mDrillCountDownDialog.dismiss();
            }
        }
    }

    @Override
    protected void restartDrill() {
        isAirInflateComplete = false;
        startAirInflate(false);
        mTvAirInflate.setEnabled(false);
    }

    @Override
    protected void stopDrill(boolean isEnd, boolean isTip) {
        hideDialog();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isDrilling()) {
            playSound(isPdjpgType() ? R.raw.evaluate_end : R.raw.drill_end);
        }

        if (isReadyState) {
            isReadyState = false;
            if (mDrillCountDownDialog != null && mDrillCountDownDialog.isShowing()) {
                mDrillCountDownDialog.dismiss();
            }
        }
        setIsDrilling(false);
        mEndDrillDate = System.currentTimeMillis();
        mEndDrillTime = System.currentTimeMillis();

        if (isTip) {
            // Reads as (isPdjpgType && !isEnd) || !isPdjpgType. A completed session of that type
            // is not saved here because its save comes from the 2006 result event.
            if (isPdjpgType() && !isEnd || !isPdjpgType()) {
                saveDrill(isEnd);
            }
        }

        isReadyState = false;
        isAirInflateIng = false;
        mAirInflateTime = AIR_INFLATE_TIME;
        isAirInflateComplete = false;

        resetData();
        // After a stage drill that saveDrill judged complete, inflation stays disabled. saveDrill
        // runs above, so the flag is already current for this call.
        mTvAirInflate.setEnabled(!isStageType() || !isStageDrillComplete);
        mReadyStateStressList.clear();
        // Re-arms the inflation alternation in startAirInflate for the next session.
        mIsAirInflateFull = !isPdjpgType();
        mTvDrillHint.setText(R.string.prepare);
        mChartManager.setDragEnabled(true);
        removeCallbacks();

        // Tells the device the drill has stopped. The stage type also gets its own BLE stop
        // command.
        CommandUtils.sendDrillStatus(false);
        if(isStageType()){
            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.STAGESTOP);
        }

        // 延迟刷新等待
        postDelayed(() -> updateStress(false, 0), 500);

    }

    /** 完成训练 */
    @Override
    protected void completeDrill() {
        // For the isPdjpgType type, the finish command requests the result, which arrives as event
        // 2006 and is saved there as completed. The stopDrill(true, true) below skips saving for
        // this type.
        if (isPdjpgType()) {
            // 评估结束, 获取出数据
            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.ASSESS_FINNISH);
        }
        stopDrill(true, true);
    }

    /**
     * Set by saveDrill for the stage type when at least 80% of the time was used. stopDrill reads
     * it to keep inflation disabled.
     */
    private boolean isStageDrillComplete;

    /** 保存项目 */
    @Override
    protected void saveDrill(boolean isEnd) {
        // Allows one upload per session. mIsSave is set when the countdown ends and again before a
        // retry.
        if (!mIsSave) {
            return;
        }
        mIsSave = false;

        // Used seconds are the plan minus the remaining seconds, with negative remaining time
        // clamped to 0. A 900 s plan with 300000 ms remaining gives remainTime 300 and usedtime
        // 600.
        int totalTime = (int) mPlanDrillTotalSecond;
        int remainTime = (int) (Math.max(mDrillTotalTime, 0) / 1000L);
        int usedtime = totalTime - remainTime;

        // Completion for the stage type uses integer percent: 600 of 900 gives 66, so it is not
        // complete, while 720 gives 80, which is.
        if (isStageType()) {
            // 完成正常时间的80%
            isEnd = usedtime * 100 / totalTime >= 80;
            isStageDrillComplete = isEnd;
        }

        String startDate = String.valueOf(mStartDrillDate);
        String startTime = String.valueOf(mStartDrillTime);
        String endDate = String.valueOf(mEndDrillDate);
        String endTime = String.valueOf(mEndDrillTime);
        String sysparam = UserSPUtils.getDeviceParam();

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("yaxlemin1", this.mChartManager.getYAxisMinimum());
        dataMap.put("yaxlemax1", this.mChartManager.getYAxisMaximum());

        // Pads the samples to usedtime*5 by repeating the last value. For 600 s used, 3000 are
        // expected, so a list of 2990 gets 10 copies.
        if(!mPdjList.isEmpty()) {
            if (mPdjList.size() < (usedtime * 5)) {
                int complement = (usedtime*5) - mPdjList.size();
                for (int i = 0; i < complement; i++) {
                    mPdjList.add(mPdjList.get(mPdjList.size() - 1));
                }
                LogUtils.e("补点数量：" + complement);
            }
        }
        dataMap.put("line1", mPdjList);
        dataMap.put("templateline1", mChartManager.getDataAmplitude());

        String datastr = GsonUtils.toJson(dataMap);

        HashMap<String, Object> resultMap = new HashMap<>();
        // qty is the planned total minus the remaining count. The isPdjpgType type uploads only
        // the assessment result, while other types upload the resting average and both segment
        // peaks.
        resultMap.put("qty", String.valueOf(mDrillBean.drillTotalCount - mDrillTotalCount));
        resultMap.put("strength", String.valueOf(mMaxStrength));
        if (isPdjpgType()){
            if (mReportParam != null) {
                resultMap.put("yl_pdjpg_result", mReportParam.getResult());
            }
        } else {
            resultMap.put("rpressure", String.valueOf((int) mStressAverage));
            resultMap.put("muscle1", String.valueOf(mIMaxValue));
            resultMap.put("muscle2", String.valueOf(mIIMaxValue));
        }
        String resultstr = GsonUtils.toJson(resultMap);

        HashMap<String, Object> reportParamMap = new HashMap<>();
        // Report fields are sent only for that type and only once a result exists. The air status
        // is taken from the on-screen status text.
        if (isPdjpgType() && mReportParam!=null) {
            // 上传报告
            mReportParam.air_status = mTvAirStatus.getText().toString();
            reportParamMap.put("AP.P.S.V", mReportParam.air_status);
            reportParamMap.put("AP.S.A.V", mReportParam.getResult());
            reportParamMap.put("AP.C.I.V", String.valueOf(mReportParam.i_level));
            reportParamMap.put("AP.C.II.V", String.valueOf(mReportParam.ii_level));
            reportParamMap.put("AP.S.R.V", String.valueOf(mReportParam.jxy));
            reportParamMap.put("AP.S.S.V", String.valueOf(mReportParam.pdssy));
            reportParamMap.put("AP.CI.SS.V", String.valueOf(mReportParam.i_xw_cxssy));
            reportParamMap.put("AP.CI.ST.V", String.valueOf(mReportParam.i_xw_cxsj));
            reportParamMap.put("AP.CI.LV.V", String.valueOf(mReportParam.i_xw_level));
            reportParamMap.put("AP.CII.FS.V", String.valueOf(mReportParam.ii_xw_ksssy));
            reportParamMap.put("AP.CII.SC.V", String.valueOf(mReportParam.ii_xw_ssgs));
            reportParamMap.put("AP.CII.LV.V", String.valueOf(mReportParam.ii_xw_level));
        }

        String docmentreportparam = "";
        if (isPdjpgType()) {
            docmentreportparam = GsonUtils.toJson(reportParamMap);
        }

        // Final copies for the callbacks. The project code must be a numeric string because
        // Long.parseLong converts it below.
        boolean finalIsCompleted = isEnd;
        String finalDocmentreportparam = docmentreportparam;
        EasyHttp.post(this)
                .api(new SaveRecordApi(LoginUtils.readUserInfo().getDocmentidx(), // 患者ID
                                       mDrillParam.getProjectKind(),               // 模块ID
                                       mDrillParam.getProjectTypeId(),             // 项目类型ID
                                       Long.parseLong(mDrillParam.getProjectCode()),// 项目编号
                                       mDrillParam.getDrillName(),
                                       totalTime,
                                       usedtime,
                                       startDate,
                                       startTime,
                                       endDate,
                                       endTime,
                                       mDrillParam.getSchemeCode(),
                                       mDrillParam.getSchemeStageCode(),
                                       mDrillParam.getSchemeStageProjectCode(),
                                       mDrillParam.getSchemeTcocomparitionCode(),
                                       isEnd,
                                       mDrillParam.getProjectPlanCode(),
                                       sysparam,
                                       datastr,
                                       resultstr,
                                       docmentreportparam
                ))
                .request(new HttpCallback<HttpData<SaveRecordApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SaveRecordApi.Bean> data) {
                        // Assessment type: a completed result offers a report, where the look
                        // button opens the report for the returned record code, and an incomplete
                        // one shows a notice. Scheme sessions close at once.
                        mIsUpdateStartTime = true;
                        if (isPdjpgType()) {
                            if (finalIsCompleted) {
                                DialogUtils.showConfirm(getContext(),
                                                        R.string.evaluate_end,
                                                        mReportParam.getLevelRemark(),
                                                        R.string.ok,
                                                        R.string.look,
                                                        new MessageDialog.OnListener() {
                                                            @Override
                                                            public void onCancel(BaseDialog dialog) {
                                                                LoadReportApi.Bean bean = new LoadReportApi.Bean(finalDocmentreportparam);
                                                                bean.time = TimeUtils.millis2String(mEndDrillDate);
                                                                bean.duration = usedtime;
                                                                YlpdjpgReportActivity.start(getContext(), data.getData().getTbidocmentrecordcode(), bean);
                                                            }

                                                            @Override
                                                            public void onConfirm(BaseDialog dialog) {
                                                            }
                                                        });
                            } else {
                                DialogUtils.showTip(getContext(),
                                                    R.string.evaluate_end,
                                                    R.string.evaluate_no_complete, R.string.ok, null);
                            }
                        } else {
                            if (mDrillParam.isScheme()) {
                                finish();
                            } else {
                                // The dialog text depends on completion. Look opens the record
                                // list, and stage sessions close after either button.
                                DialogUtils.showConfirm(getContext(),
                                                        R.string.drill_end,
                                                        finalIsCompleted ? R.string.drill_completed_end_tip : R.string.drill_no_completed_end_tip,
                                                        R.string.ok,
                                                        R.string.look,
                                                        new MessageDialog.OnListener() {
                                                            @Override
                                                            public void onConfirm(BaseDialog dialog) {
                                                                if (isStageType()) {
                                                                    finish();
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancel(BaseDialog dialog) {
                                                                String projectTypeId = String.valueOf(mDrillParam.getProjectTypeId());
                                                                RecordListActivity.start(getContext(), mDrillParam.getDrillName(), projectTypeId, projectTypeId);
                                                                if (isStageType()) {
                                                                    finish();
                                                                }
                                                            }
                                                        });
                            }
                            // Event 2005 carries the completion flag to listeners, and it is
                            // posted for every type except the assessment type.
                            EventUtils.post(2005, finalIsCompleted);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Retry re-arms mIsSave and submits again with the same completion flag.
                        DialogUtils.showConfirm(getContext(), R.string.save_error, StringUtils.getString(R.string.status_layout_retry), dialog -> {
                            mIsSave = true;
                            saveDrill(finalIsCompleted);
                        });
                    }
                });
    }

    @Override
    protected void quit() {
        if (isAirInflateIng()) {
            return;
        }

        if (isDrilling()) {
            DialogUtils.showConfirm(getContext(), R.string.confirm_quit, R.string.quit_end_drill, dialog -> {
                stopDrill(false, true);
                finish();
            });
        } else {
            stopDrill(false, false);
            finish();
        }
    }

    /**
     * Drill type 1 is the stage type.
     */
    private boolean isStageType() {
        return mDrillParam.getDrillType() == 1;
    }

    /**
     * Drill type 2 is the isPdjpgType type. The isPdjpg override below returns the same answer.
     */
    private boolean isPdjpgType() {
        return mDrillParam.getDrillType() == 2;
    }


    /**
     * Every type except 1 and 2 counts as template mode.
     */
    private boolean isTemplateMode() {
        return mDrillParam.getDrillType() != 1 && mDrillParam.getDrillType() != 2;
    }

    /**
     * Turns a count in samples into whole seconds, rounded up: 13 shows 3s and 10 shows 2s.
     * Negative counts, which occur after a command runs out, show 0s.
     */
    private void updateActionTime(int commandCountDownTime) {
        // 5块是一秒
        commandCountDownTime = Math.max(commandCountDownTime, 0);
        mTvActionTime.setText((commandCountDownTime / 5 + (commandCountDownTime % 5 != 0 ? 1 : 0)) + "s");
    }

    /**
     * Template mode keeps the template name in this view, so counts are shown only for the other
     * types.
     */
    private void updateDrillCount(int newCount) {
        if (!isTemplateMode()) {
            mTvDrillCount.setText(String.valueOf(newCount));
        }
    }

    /**
     * Only the isPdjpgType type shows an air status.
     */
    private void updateAirStatus(int statsTextId) {
        if (isPdjpgType()) {
            mTvAirStatus.setText(statsTextId);
            mTvAirStatus.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Chooses which of the two inflation commands startAirInflate sends next for the isPdjpgType
     * type. It flips on each inflation and is reset in stopDrill.
     */
    private boolean mIsAirInflateFull;

    @Override
    protected void onMessageEvent(MessageEvent event) {
        Object data = event.data;
        switch (event.type) {
            // 压力数据
            case 2004:
                int stress = (int) data;
                // During the countdown, the raw value is added to the ready list before the range
                // check below.
                if (isReadyState) {
                    mReadyStateStressList.add(stress);
                } else if (mPdjList.size() < (totalTime * 5L) / 1000L) {
                    if (!isAirInflateIng && !isDrilling()) {
                    }
                }

                // Only in-range values become mStress, which mTimeRun samples.
                if (stress >= 0 && stress <= 150) {
                    mStress = stress;
                }

                // While drilling, mTimeRun's sampling drives the display. Events refresh it
                // directly only when idle.
                if (!isDrilling()) {
                    updateStress(true, stress);
                }

                break;
            // 警报
            case 2002:
                // Alarms are ignored while paused on "继续", which stops a paused session from being
                // paused or stopped again.
                if ("继续".equals(mBtnStart.getText().toString())) {
                    break;
                }

                // Alarm codes "31" to "34" become cases 0 to 3. Any other code becomes -1 and is
                // ignored.
                String alarmCode = ((AlarmBean) data).b;
                int alarmJavaCode;
                switch (alarmCode) {
                    case "31":
                        alarmJavaCode = 0;
                        break;
                    case "32":
                        alarmJavaCode = 1;
                        break;
                    case "33":
                        alarmJavaCode = 2;
                        break;
                    case "34":
                        alarmJavaCode = 3;
                        break;
                    default:
                        alarmJavaCode = -1;
                        break;
                }

                // 警报判断
                switch (alarmJavaCode) {
                    // 漏气
                    case 0:
                        // Leak handling pauses first and then shows one dialog at a time. The
                        // isPdjpg flow can only end the session with a save, while other types can
                        // retry through restartDrill or cancel and save.
                        pauseDrill(false);
                        // 上一个弹出框消失之前不需要重新弹框，否则会重复弹出提示框
                        if (!isShowLeakAirDialog) {
                            playSound(R.raw.leak);
                            isShowLeakAirDialog = true;
                            isStressNormal = false;

                            if(isPdjpg()){
                                DialogUtils.showTip(getContext(), R.string.notice, R.string.air_leak, R.string.ok_2, dialog -> {
                                    stopDrill(false, true);
                                    isShowLeakAirDialog = false;
                                });
                            }else{
                                DialogUtils.showConfirm(getContext(),
                                        R.string.notice,
                                        R.string.air_leak,
                                        R.string.retry,
                                        R.string.common_cancel,
                                        new MessageDialog.OnListener() {
                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                mIsUpdateStartTime = false;
                                                restartDrill();
                                                isShowLeakAirDialog = false;
                                            }

                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                stopDrill(false, true);
                                                isShowLeakAirDialog = false;
                                            }
                                        });
                            }
                        }
                        break;

                    // 压力异常
                    case 1:
                        // A pressure error is handled once per isStressNormal cycle and also
                        // blocks further leak dialogs until a button is pressed. The choices
                        // follow the same split between ending only and retrying or cancelling.
                        if(isStressNormal) {
                            playSound(R.raw.stress_error);
                            isStressNormal = false;
                            isShowLeakAirDialog = true;
                            pauseDrill(false);
                            if(isPdjpg()){
                                DialogUtils.showTip(getContext(), R.string.stress_error_drill_end, dialog -> {
                                    stopDrill(false, true);
                                    isShowLeakAirDialog = false;
                                });
                            }else{
                                DialogUtils.showConfirm(getContext(),
                                        R.string.notice,
                                        R.string.air_over,
                                        R.string.retry,
                                        R.string.common_cancel,
                                        new MessageDialog.OnListener() {
                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                mIsUpdateStartTime = false;
                                                isShowLeakAirDialog = false;
                                                restartDrill();
                                            }

                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                isShowLeakAirDialog = false;
                                                stopDrill(false, true);
                                            }
                                        });
                            }
                        }
                        break;

                    // Alarm case 2 pauses without a dialog. Case 3 and unknown codes do nothing.
                    case 2:
                        pauseDrill(false);
                        break;

                    default:
                        break;
                }
                break;
            // 评估结果
            case 2006: {
                // Only the first result per session is kept, because startDrill clears the field.
                // For the isPdjpgType type, it triggers a completed save.
                if (mReportParam == null) {
                    mReportParam = (LoadReportApi.Bean.ReportParam) data;
                    if (isPdjpgType()) {
                        saveDrill(true);
                    }
                }
                break;
            }

            // 删除模板
            case 2007: {
                deleteCommand((long) data);
                break;
            }
        }
    }

    @Override
    protected boolean isPdjpg() {
        return isPdjpgType();
    }

    @Override
    protected int getCurrentDrillValue() {
        return mStress;
    }

    @Override
    protected String getCurrentDrillTimeStr() {
        return mTimeView.getFormatData();
    }

    @Override
    protected boolean isShowDrillWindow() {
        // The floating window is also wanted during the countdown, not only when the superclass
        // asks for it.
        return super.isShowDrillWindow() || isReadyState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the control layout, then the chart scrolls back to its current
        // position.
        updateScreenOrientation();
    }

    /**
     * Portrait shows the dashboard, the inflate control, Stop and Start, and the interval chooser
     * for types other than isPdjpgType. Landscape hides them all and the time buttons, leaving
     * mainly the chart.
     */
    private void updateScreenOrientation() {
        if (ScreenUtils.isPortrait()) {
            mLayoutDashboard.setVisibility(View.VISIBLE);
            mTvAirInflate.setVisibility(View.VISIBLE);
            if (!isPdjpgType()) {
                mLayoutXCount.setVisibility(View.VISIBLE);
            }
            btnCl.setVisibility(View.VISIBLE);
            mTimeView.setBtnVisibility(isTemplateMode());
        } else {
            mLayoutDashboard.setVisibility(View.GONE);
            mTvAirInflate.setVisibility(View.GONE);
            mLayoutXCount.setVisibility(View.GONE);
            btnCl.setVisibility(View.GONE);
            mTimeView.setBtnVisibility(false);
        }
        if (mChartManager != null) {
            mChartManager.moveCurrentScreenX();
        }
    }

    /**
     * On notched screens in landscape, the chart gets 10dp margins on both sides; otherwise the
     * margins are zero. This does nothing until the bar listener has supplied mBarProperties.
     */
    private void onChangeChartLeftMargin() {
        if (mBarProperties != null) {
            LineChart mChart = findViewById(R.id.line_chart);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();

            // 需要兼容横屏刘海屏的方式的边距判断；适配刘海屏
            if (mBarProperties.isNotchScreen() && ScreenUtils.isLandscape()) {
                layoutParams.leftMargin = SizeUtils.dp2px(10);
                layoutParams.rightMargin = layoutParams.leftMargin;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            mChart.setLayoutParams(layoutParams);
        }
    }


    /**
     * Returns the controls and counters to their idle values after a stop. The time control shows
     * the plan again, and the first command and count are preloaded so that the idle screen
     * matches what a new start will show.
     */
    private void resetData() {
        mIMaxValue = 0;
        mIIMaxValue = 0;

        alarmStopTime=0;
        alarmPauseTotalTime=0;
        restockCountDown = AIR_RESTOCK_TIME;
        mBtnSetDrillCommand.setEnabled(true);
        mTvAirInflate.setEnabled(true);
        mTimeView.setEnabled(true);
        mTimeView.setCurrent((int) mPlanDrillTotalSecond);
        // Sends the time with the same rule as initData: 60 is added when the value is not a
        // multiple of 60.
        CommandUtils.sendTime(mTimeView.getCurrent() + (mTimeView.getCurrent() % 60 == 0 ? 0 : 60));
        mBtnStart.setText(R.string.start);
        mBtnStop.setEnabled(false);
        if(isPdjpgType()){
            mBtnStart.setVisibility(View.VISIBLE);
            mBtnStop.setVisibility(View.GONE);
        }
        mLayoutXCount.setEnabled(true);
        mTvXCount.setEnabled(true);

        if (mDrillBean != null) {
            DrillCommandBean commandBean = mDrillBean.commandMap.get(0L);
            if (commandBean != null) {
                commandCountDownTime = commandBean.secondTime * 5;
                mTvActionName.setText(commandBean.name);
                mTvActionTime.setText(commandBean.secondTime + "s");
            }
            updateDrillCount(mDrillBean.countMap.size());
        }
    }

    /**
     * Rebuilds the plan and the chart preview from the current plan length and resting average.
     * The count starts at countMap.size(), and the key-0 command is shown. It does nothing when
     * there are no parameters.
     */
    private void rePreviewChart() {
        if (!mDrillParam.getProjectParam().isEmpty()) {
            mDrillBean = DrillParamUtils.getDrillBean((int) mPlanDrillTotalSecond, (int) mStressAverage, mDrillParam.getProjectParam(), true);
            mChartManager.reCreate(mLayoutLineChart, (int) mPlanDrillTotalSecond);
            mChartManager.addEntryAmplitude(mDrillBean.amplitudeList);
            mDrillTotalCount = mDrillBean.countMap.size();
            updateDrillCount(mDrillTotalCount);

            DrillCommandBean commandBean = mDrillBean.commandMap.get(0L);
            if (commandBean != null) {
                commandCountDownTime = commandBean.secondTime * 5;
                mTvActionName.setText(commandBean.name);
                mTvActionTime.setText(commandBean.secondTime + "s");
            }
        }
    }

}
