/*
 * Runs one stimulation training session of drill type "2101" (abdomen) or "2201" (pelvic). The
 * user starts and pauses it with a countdown timer view and changes strength with a stepper, while
 * a 200 ms runnable samples the strength into a line chart. Timer callbacks go to onClickStart,
 * which moves mDrillStatus between 0 (not started), 1 (running) and 2 (paused) and sends start or
 * stop commands to the device SDK. When the countdown ends, on a long press, on quit or on event
 * 71005, stopDrill works out the used seconds. saveDrill then chains OSS token setup, JSON upload
 * and the practice-record API call, showing a retry dialog on each failure. mStrength,
 * mMaxStrength, totalTime and isRestartDrill are shared by these steps, so the order in which each
 * method resets them matters.
 */
package com.taltavel.ck.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.utils.XMTimeUtils;
import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zensavik.ybl.base.BaseDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.gyf.immersionbar.ImmersionBar;
import com.i56s.mmk_sdk.OnDataCallback;
import com.i56s.mmk_sdk.bean.AlarmBean;
import com.i56s.mmk_sdk.bean.CustomTeasBean;
import com.taltavel.app.utils.DateTools;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.ck.http.api.RSApiUploadResponse;
import com.taltavel.ck.manager.RSLineChartsManager;
import com.taltavel.ck.ui.common.bean.RSApiDrillData;
import com.taltavel.ck.ui.common.bean.RSApiTrainParamjsonModel;
import com.taltavel.ck.ui.common.bean.RSDrillData;
import com.taltavel.ck.ui.common.bean.RSProjectParamBean;
import com.taltavel.ck.ui.common.bean.RSRecoveryDrillParam;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.ui.drill.base.RSDrillBaseActivity;
import com.taltavel.ck.ui.drill.other.RSDrillWindow;
import com.taltavel.ck.ui.record.activity.RSRecordActivity;
import com.taltavel.ck.utils.event.RSEventUtils;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.MyGuide;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.widget.CKStepper;
import com.taltavel.ck.widget.DskTimerView;
import com.taltavel.net.AppConfig;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;

import org.json.JSONObject;

import rx.Observer;

/**
 * des:康复训练界面
 */
public class RSRecoveryDrillActivity extends RSDrillBaseActivity {

    private LineChart mLineChart;

    //OSS 初始化或上传是否失败
    private boolean isOSSError;

    private TextView mTvSchemeCount;
    private LinearLayout ll_scheme;
    private CKStepper mStrengthView;
    private DskTimerView mTimerView;

    /**
     * Holds the "type" extra; only "2101" and "2201" lead to device commands or a record screen,
     * and any other value sends nothing.
     */
    private String mDrillType;


    /**
     * Drill parameters from the "data" extra; most methods dereference it and its customSetting,
     * so it must be present before initData returns.
     */
    RSRecoveryDrillParam mDrillParam;

    private RSLineChartsManager mChartManager;

    /**
     * Set true only when the user starts a fresh session by hand in onClickStart.
     */
    private boolean mDrillAuth = false;

    /**
     * No-op callback shared by every start and stop command; their results are not checked.
     */
    OnDataCallback mOnDataCallback = new OnDataCallback() {
        @Override
        public void onSuccess(Object o) {
        }
    };


    /**
     * 开始训练
     */
    public static void start(Context context, String type, RSRecoveryDrillParam data) {
        // initData reads back the keys "type" and "data", so these names must stay in step with
        // it.
        Intent intent = new Intent(context, RSRecoveryDrillActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getCurrentDrillValue() {
        // The stepper holds a double, so the cast truncates it to an int.
        return (int) mStrengthView.getValue();
    }

    @Override
    protected String getCurrentDrillTimeStr() {
        // getCurrentTime is multiplied by 1000 before formatting, so it is treated as seconds.
        return XMTimeUtils.formatDuration(mTimerView.getCurrentTime() * 1000L, false);
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
        // While drilling, confirming stops and saves the session as incomplete, and cancelling
        // closes the screen without saving; when idle the screen just closes.
        if (event.type == 71005) {
            if (isDrilling()) {
                RSDialogUtils.showConfirm(this, R.string.rs_title, R.string.rs_ble_end, R.string.rs_confirm, R.string.rs_cancel,
                        new RSMessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                //设备断开 结束训练进行保存
                                stopDrill(false, true);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                popActivity();
                            }
                        });
            } else {
                popActivity();
            }
            // Runs right after the branch, whichever one was taken, so the countdown halts while
            // any dialog is open.
            mTimerView.pauseTimer();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_recovery_drill_activity;
    }


    @Override
    protected void initView() {
        //设置沉浸式状态栏颜色
        ImmersionBar.with(this).statusBarColor(R.color.rs_bar).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        // The back arrow goes through quit, so a running session asks for confirmation before it
        // is abandoned.
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> quit());
        findViewById(R.id.tv_setting).setOnClickListener(view -> {
            // Only shows a toast; no settings screen is opened here.
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
        });

        mTvSchemeCount = findViewById(R.id.tv_scheme_count);
        ll_scheme = findViewById(R.id.ll_scheme);

        mStrengthView = findViewById(R.id.circular_stepper);
        // initStepper and setupTimer need the views assigned just above, so these calls must stay
        // after the findViewById lines.
        initStepper();
        mLineChart = findViewById(R.id.line_chart);
        mTimerView = findViewById(R.id.timer_view);
        setupTimer();
    }


    @Override
    public void onBackPressed() {
        if (isDrilling()) {
            quit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void quit() {
        if (isDrilling()) {
            RSDialogUtils.showConfirm(getContext(), R.string.rs_confirm_quit, R.string.rs_quit_end_drill,
                    dialog -> stopDrill(false, true));
        } else {
            popActivity();
        }
    }


    private void initStepper() {
        // Strength is limited to 0..100 in steps of 1 and does not wrap, so decrementing at 0
        // stays at 0.
        mStrengthView.setValue(0);
        mStrengthView.setMinimumValue(0);
        mStrengthView.setMaximumValue(100);
        mStrengthView.setStepValue(1);
        mStrengthView.setWraps(false);
        mStrengthView.setAutorepeat(false);

        mStrengthView.setTextColor(Color.BLACK);
        mStrengthView.setTextSize(13);
        mStrengthView.setBorderWidth(0);
        mStrengthView.setBorderColor(Color.WHITE);
        mStrengthView.setCornerRadius(0);
        mStrengthView.setStepperBackgroundColor(Color.TRANSPARENT);

        mStrengthView.setButtonBorderWidth(0);
        mStrengthView.setButtonCornerRadius(34);

        mStrengthView.setButtonBackgroundColor(Color.parseColor("#09CFB6"));
        mStrengthView.setButtonSize(34, 34);
        mStrengthView.setIncrementTitle("+");
        mStrengthView.setDecrementTitle("-");
        mStrengthView.setIncrementTitleColor(Color.WHITE);
        mStrengthView.setDecrementTitleColor(Color.WHITE);
        mStrengthView.setDecrementTitleSize(12);
        mStrengthView.setIncrementTitleSize(12);
        // Left empty: the value shown is set from the device's reply in strengthAd rather than
        // from local stepping.
        mStrengthView.setDidChangeValueListener(new CKStepper.DidChangeValueListener() {
            @Override
            public void didChangeValue(CKStepper cKStepper, double preValue, double value) {
            }
        });

        mStrengthView.setButtonTapListener(new CKStepper.ButtonTapListener() {
            @Override
            public void onButtonTap(CKStepper cKStepper, Button button, boolean isIncerase) {
                // Taps are ignored unless a session is running; each tap sends one command, and
                // the device answers with the new strength.
                if (isDrilling()) {
                    if (isIncerase) {
                        strengthAd();
                    } else {
                        strengthDec();
                    }
                }
            }
        });

    }

    /**
     * Five ticks of 200 ms make one second; the same factor caps the number of chart points per
     * planned second.
     */
    private static final int TIME_MS = 5; // 每秒获取5次数据-200ms
    /**
     * Counts ticks from 0 and is reset at 5, so once-a-second work happens on every fifth tick.
     */
    private int timeCount = 0;


    private void setupTimer() {
        mTimerView.setWaitingDuration(0L);
        mTimerView.setLongPressStopDuration(3000L);
        // Counts down from the duration that initData sets to the planned seconds times 1000.
        mTimerView.setIsDesc(true);
        mTimerView.setEnablePauseResume(true);
        mTimerView.setAutoStopOnLongPress(true);
        mTimerView.setTimeTextSize(14);
        mTimerView.setHintTextSize(10);
        mTimerView.setProgressStrokeWidth(6);
        mTimerView.setProgressMargin(4);
        mTimerView.setStopIconSize(16);
        mTimerView.setStopIconCornerRadius(4);
        mTimerView.setOnTimerListener(new DskTimerView.OnTimerListener() {

            @Override
            public boolean onTimerStartCheck() {
                // In debug builds a session can start without a connected device.
                if (AppConfig.isAppDebug()) { //调试模式跳过设备连接检查
                    return true;
                } else {
                    if (MYTools.checkConnect(RSRecoveryDrillActivity.this)) {
                        return true;
                    } else {
                        Toast.makeText(RSRecoveryDrillActivity.this, "请连接设备", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

            }

            @Override
            public void onTimerStart() {
                // Start and pause both go to onClickStart, which chooses the action from
                // mDrillStatus instead of from which callback fired.
                onClickStart();
            }

            @Override
            public void onTimerPause() {
                onClickStart();
            }

            @Override
            public void onTimerStop() {
            }

            // Holding the timer for 3000 ms ends the session as incomplete and saves it.
            @Override
            public void onLongPressStop() {
                //停止训练
                stopDrill(false, true);
            }

            @Override
            public void onCountdownFinish() {
                // Both flags are read by mTimeRun, which completes the drill on its next tick
                // instead of here.
                totalTime = 0;
                isTimeEnd = true;
            }
        });

    }

    /**
     * Once set by onCountdownFinish, it makes every later mTimeRun tick call completeDrill.
     */
    private boolean isTimeEnd = false;

    /************************************训练部分逻辑**********************************************/

    private final Runnable mTimeRun = new Runnable() {

        @Override
        public void run() {
            timeCount = timeCount + 1;
            if (isDrilling()) {
                // Points are added only while the list holds at most planned seconds × 5 entries;
                // for 1500 s that is 7500, so a long session cannot grow the chart without bound.
                if (mChartManager.getData().size() <= (int) mPlanDrillTotalSecond * TIME_MS) {
                    float value = mStrength;
                    mChartManager.addEntry(value);

                    if (mDrillParam.isScheme()) {
                        //打印电流
                        LogUtils.d("电流强度:" + value);
                    }
                }
            }
            // On every fifth tick, about once a second, the remaining time is refreshed and the
            // floating window, if shown, gets the current strength and elapsed time.
            if (timeCount == TIME_MS) {
                timeCount = 0;
                //刷新总时间
                totalTime = mTimerView.getRemainingTime();
                // 更新悬浮窗口中的时间与电量的文本显示
                if (RSDrillWindow.isShow()) {
                    RSDrillWindow.getInstance(getContext()).updateValue(mStrength);
                    String time = XMTimeUtils.formatDuration(mTimerView.getCurrentTime() * 1000L, false);
                    LogUtils.d("时间:" + time);
                    RSDrillWindow.getInstance(getContext()).updateTime(time);
                }
            }
            // Reposting only in the else branch means the loop ends itself once completeDrill
            // runs; pausing stops it through removeCallbacks instead.
            if ((totalTime <= 0 && isDrilling()) || isTimeEnd) {
                //停止训练 完成
                completeDrill();
            } else {
                postDelayed(this, 200);// 延迟200毫秒执行
            }
        }
    };

    /**
     * True while resuming from pause, so startDrill keeps the strength, chart and start time
     * instead of resetting them.
     */
    private boolean isRestartDrill;

    @Override
    protected void initData() {
        super.initData();
        initCallBack();
        mIsCompleted = false;
        mDrillStatus = 0;
        isRestartDrill = false;
        mDrillType = getString("type");

        mDrillParam = (RSRecoveryDrillParam) getSerializable("data");

        mTitle.setText(mDrillParam.getDrillName());
        mDrillName = mDrillParam.getDrillName();
        mPlanDrillTotalSecond = mDrillParam.getDrillTime();
        // A missing or non-positive duration falls back to 25 × 60 = 1500 seconds.
        if (mPlanDrillTotalSecond <= 0) {
            mPlanDrillTotalSecond = 25 * 60;
        }

        //显示方案
        if (mDrillParam.isScheme()) {
            ll_scheme.setVisibility(View.VISIBLE);
        } else {
            ll_scheme.setVisibility(View.GONE);
        }
        // Shows the 1-based position in the scheme, so index 0 of 3 projects gives the values 1
        // and 3.
        mTvSchemeCount.setText(mDrillParam.isScheme() ?
                StringUtils.getString(R.string.current_total_count_d_d, mDrillParam.getSchemeProjectCurrentIndex() + 1,
                        mDrillParam.getSchemeProjectTotalCount()) : "");

        // The stepper stays disabled until startDrill enables it, so strength cannot change before
        // the device has been started.
        mStrengthView.setEnabled(false);

        //曲线画图
        mChartManager = new RSLineChartsManager(mLineChart, false, false,
                100, (int) 0, (int) mPlanDrillTotalSecond, null);

        //训练时长
        mTimerView.setCountdownDuration(mPlanDrillTotalSecond * 1000);
        //训练时长
        totalTime = mPlanDrillTotalSecond;

        // Posted so the guide is shown after initialization returns and the timer view is
        // attached.
        mTimerView.post(() -> showHomeGuide());
    }

    /**
     * 点击开始
     */
    private void onClickStart() {
        // State 2 resumes, state 1 pauses, and any other state, which is 0 at first, starts a new
        // session.
        if (mDrillStatus == 2) { //暂停——>开始
            mDrillStatus = 1;
            setIsDrilling(true);
            mStrength = 0;
            mStrengthView.setValue(mStrength, false);
            //是重新开始
            isRestartDrill = true;
            // Setting isRestartDrill before startDrill keeps the chart, start time and max
            // strength from the earlier run.
            startDrill();
        } else if (mDrillStatus == 1) { //开始——>暂停
            mDrillStatus = 2;
            setIsDrilling(false);
            stopDrillParamCommand();
            playSound(R.raw.drill_pause);
            mStrength = 0;
            mStrengthView.setValue(mStrength, false);
            mStrengthView.setEnabled(false);
            // Removing the runnable stops chart sampling and the completion check while paused.
            removeCallbacks(mTimeRun);
        } else {
            recordLog("开始训练-" + mTitle.getText());
            mDrillAuth = true;//手动开启 合法
            startDrill();
        }
    }

    /**
     * 点击停止
     */
    public void onStopClick() {
        RSDialogUtils.showConfirm(getContext(), R.string.rs_confirm_stop, dialog -> stopDrill(false, true));
    }


    /**
     * 开始训练
     */
    @Override
    protected void startDrill() {
        // Lets saveDrill write its one diagnostic log for this session.
        mIsSave = true;
        setIsDrilling(true);
        if (!isRestartDrill) {
            mStrength = 0;
            mMaxStrength = 0;
        }
        // The start command is sent before the stepper is enabled, so strength taps only follow a
        // started program.
        sendDrillParamCommand();
        mStrengthView.setEnabled(true);
        mStrengthView.setValue(mStrength, true);
        mTimerView.startTimer();
        // mDrillStatus is still the old state here, so only a first start plays the start sound
        // and a resume plays the other clip.
        if (mDrillStatus == 0) {
            playSound(R.raw.drill_start);
        } else {
            playSound(R.raw.drill_agaiin);
        }
        //更新开始时间
        if (!isRestartDrill) {
            // The chart is cleared and start times stamped only for a fresh start; a resume keeps
            // appending to the same curve.
            mChartManager.reset();
            updateStartTime();
        }
        // The tick counter restarts, so the first window refresh comes about one second after
        // starting.
        timeCount = 0;
        post(mTimeRun);
        //保存进行中的训练项目
        saveProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());

        // The state and restart flag are updated last, because the checks above read the values
        // from before the start.
        mDrillStatus = 1;
        isRestartDrill = false;
    }

    private void updateStartTime() {
        // Start times are stamped only when the inherited flag is already true; after the first
        // call the flag is always true.
        if (mIsUpdateStartTime) {
            mStartDrillDate = TimeUtils.getNowMills();
            mStartDrillTime = TimeUtils.getNowMills();
            mPlanDrillTotalSecond = mDrillParam.getDrillTime();
        }
        mIsUpdateStartTime = true;
    }

    /**
     * 调用对应的训练程序指令
     */
    private void sendDrillParamCommand() {
        String userCode = userCode();
        // Both branches below read sets.channel, so customSetting must be non-null even for preset
        // programs.
        RSProjectParamBean sets = mDrillParam.customSetting;
        // A custom setting sends the parameters built by diyBean; otherwise only channel, wave
        // mode and preset go out, with the planned seconds in both cases.
        if (mDrillType.equals("2101")) {//腹部
            if (mDrillParam.customSetting != null && mDrillParam.customSetting.isCustom()) {
                getMMKSdk().sendAbdomenCustomDrillStart(userCode, sets.channel, sets.wavemode, sets.preset,
                        diyBean(), (int) mPlanDrillTotalSecond, mOnDataCallback);
            } else {
                getMMKSdk().sendAbdomenDrillStart(userCode, sets.channel, sets.wavemode, sets.preset,
                        (int) mPlanDrillTotalSecond, mOnDataCallback);
            }
        } else if (mDrillType.equals("2201")) {//盆底
            if (mDrillParam.customSetting != null && mDrillParam.customSetting.isCustom()) {
                getMMKSdk().sendPelvicCustomDrillStart(userCode, sets.channel, sets.wavemode, sets.preset,
                        diyBean(), (int) mPlanDrillTotalSecond, mOnDataCallback);
            } else {
                getMMKSdk().sendPelvicDrillStart(userCode, sets.channel, sets.wavemode, sets.preset,
                        (int) mPlanDrillTotalSecond, mOnDataCallback);
            }
        }
    }

    /**
     * 停止训练指令
     */
    private void stopDrillParamCommand() {
        // Stops the program on the configured channel; the drill type picks the abdomen or pelvic
        // command.
        RSProjectParamBean sets = mDrillParam.customSetting;
        if (mDrillType.equals("2101")) {//腹部
            getMMKSdk().sendAbdomenDrillStop(sets.channel, mOnDataCallback);
        } else if (mDrillType.equals("2201")) {//盆底
            getMMKSdk().sendPelvicDrillStop(sets.channel, mOnDataCallback);
        }
    }


    /************************************强度加减部分控制**********************************************/
    /**
     * 发送增加强度指令，回调返回当前强度
     */
    private void strengthAd() {
        getMMKSdk().sendAddTeasStrength(mDrillParam.customSetting.channel, new OnDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                mStrength = integer;
                mStrengthView.setValue(mStrength, false);
                // The maximum only grows; it is saved as the session's strength in
                // saveHttpDrillProject.
                mMaxStrength = Math.max(mMaxStrength, integer);
            }

            @Override
            public void onFail(int code) {
                // Failures fall through to the interface's default handling, and the shown value
                // stays unchanged.
                OnDataCallback.super.onFail(code);
            }
        });
    }

    /**
     * 发送减小强度指令，回调返回当前强度
     */
    private void strengthDec() {
        getMMKSdk().sendDecTeasStrength(mDrillParam.customSetting.channel, new OnDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // Only the strength fields are updated here; the view is not set in this callback.
                mStrength = integer;
                mMaxStrength = Math.max(mMaxStrength, integer);
            }
        });
    }

    /**
     * 暂停训练
     *
     * @param isSendStopCommand 是否发送关闭训练项目指令
     */
    @Override
    protected void pauseDrill(boolean isSendStopCommand) {
        // Does nothing unless a session is running, so repeated alarms do not pause twice.
        if (isDrilling()) {
            mDrillStatus = 2;
            setIsDrilling(false);
            // With false, as on an electrode alarm, no stop command or end sound is sent; the
            // state still moves to paused, so the next start resumes.
            if (isSendStopCommand) {
                stopDrillParamCommand();
                playSound(R.raw.drill_end);
            }
            mStrength = 0;
            mStrengthView.setValue(mStrength, false);
            mStrengthView.setEnabled(false);
            mTimerView.pauseTimer(1);
            removeCallbacks(mTimeRun);
        }
    }

    /**
     * 重新开始训练
     */
    @Override
    protected void restartDrill() {
        // Resets the remaining seconds to the full plan and marks the next start as a resume.
        isRestartDrill = true;
        totalTime = mPlanDrillTotalSecond;
        mTimerView.startTimer();
    }

    /**
     * 停止训练-重置到训练开始画面
     *
     * @param isComplete 是否完整训练完成，true 完成-默认完成，false中途退出-手动中止
     * @param isNeedSave 是否需要保存，true 保存 false 不保存
     */
    @Override
    protected void stopDrill(boolean isComplete, boolean isNeedSave) {
        // Closes the floating drill window on the UI thread before any state is torn down.
        runOnUiThread(() -> MYTools.checkDrillWindow(this, false, "", 0, "", 0));
        if (isComplete) {
            recordLog("完成训练-" + mDrillParam.getDrillName());
        } else {
            recordLog("未完成训练-" + mDrillParam.getDrillName());
        }
        removeCallbacks(mTimeRun);

        // In a scheme the timer stays disabled after stopping, so that project cannot be run again
        // from this screen.
        mTimerView.setEnabled(!mDrillParam.isScheme());
        mTimerView.stopTimer(1);
        mStrengthView.setEnabled(false);
        mStrengthView.setValue(0, false);
        mLineChart.postInvalidate();

        stopDrillParamCommand();
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();
        // Used seconds are the plan minus what remains, for example 1500 − 300 = 1200.
        mRealDrillTotalSecond = mPlanDrillTotalSecond - totalTime;
        totalTime = mPlanDrillTotalSecond;
        // Checked before setIsDrilling(false) below, so the end sound plays only if the session
        // was still running.
        if (isDrilling()) {
            playSound(R.raw.drill_end);
        }
        // saveDrill shows the same progress message again, so the HUD is shown twice on this path.
        if (isNeedSave) {
            //保存训练
            showProgressHUD(this, "正在保存中....");
            saveDrill(isComplete);
        }
        setIsDrilling(false);
        // Clears the in-progress record that startDrill saved with the same three keys.
        deleteProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());
    }

    /**
     * 训练完成
     */
    @Override
    protected void completeDrill() {
        // The countdown path always saves and marks the session complete.
        stopDrill(true, true);
    }

    /**
     * 保存训练
     *
     * @param isCompleted 是否完整训练完成，true 完成-默认完成，false中途退出-手动中止
     */
    @Override
    protected void saveDrill(boolean isCompleted) {
        // The size log is written once per session; each retry sets mIsSave back to true.
        if (mIsSave) {
            LogUtils.e("时间：" + mPlanDrillTotalSecond + "数据数量：" + mChartManager.getData().size());
            mIsSave = false;
        }
        RSDrillData rsDrillData = getRsDrillData();
        RSApiDrillData apiDrillData = new RSApiDrillData();
        apiDrillData.dataparam = rsDrillData;
        showProgressHUD(this, "正在保存中....");
        // Saving goes token setup, then upload, then the record API, and each step starts the next
        // from its success callback.
        initOSSToken(isCompleted, apiDrillData);
    }

    private RSDrillData getRsDrillData() {
        RSDrillData drillData = new RSDrillData();
        drillData.setProjectTypeId(mDrillParam.getProjectTypeId());
        drillData.setProjectCode(mDrillParam.getProjectCode());
        drillData.setDrillName(mDrillName);
        drillData.setTemplateName(mDrillParam.getTemplateName());
        drillData.setPlanTime(mPlanDrillTotalSecond);
        drillData.setUseTime(mRealDrillTotalSecond);
        // The curve, its axis limits and both durations are serialized into the uploaded JSON.
        drillData.setLine1(mChartManager.getData());
        drillData.setYaxlemax1(mChartManager.getYAxisMaximum());
        drillData.setYaxlemin1(mChartManager.getYAxisMinimum());
        return drillData;
    }

    /**
     * 初始化OSS的令牌
     *
     * @param isCompleted  是否完整训练完成，true 完成-默认完成，false中途退出-手动中止
     * @param apiDrillData 当前训练对象
     */
    private void initOSSToken(boolean isCompleted, RSApiDrillData apiDrillData) {
        OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                // Only a successful token setup moves on to the upload; a failure leads to the
                // retry dialog.
                isOSSError = false;
                uploadFile(isCompleted, apiDrillData);
            }

            @Override
            public void onFail(String err) {
                dismissProgressHUD();
                recordLog("OSS初始化失败:-" + err);
                isOSSError = true;
                saveErrorLocal(isCompleted);
            }
        });
    }

    private void uploadFile(boolean isCompleted, RSApiDrillData apiDrillData) {
        // The folder uses the year and month value plus one, and the file is named after the
        // current millisecond time.
        String key = DateTimeUtil.getYear(System.currentTimeMillis()) + "/" +
                (DateTimeUtil.getMonth(System.currentTimeMillis()) + 1) + "/";
        String fileKey = key + TimeUtils.getNowMills();
        // The same object key is later sent as curveUrl with a leading slash.
        String value = "prod/taltavel/mmk/" + Application.mUserId + "/" + fileKey + ".json";
        String jsonStr = JSON.toJSONString(apiDrillData);
        OssService.getInstance().uploadStrToFile(value, jsonStr, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                isOSSError = false;
                saveHttpDrillProject(isCompleted, value);
            }

            @Override
            public void onFail(String err) {
                dismissProgressHUD();
                recordLog("OSS异常-" + err);
                isOSSError = true;
                saveErrorLocal(isCompleted);
            }
        });
    }

    /**
     * 提示保存错误 退出界面还是重试
     */
    private void saveErrorLocal(boolean isCompleted) {
        // The buttons are swapped: the confirm button, labelled cancel, closes the screen, and the
        // cancel button, labelled retry, restarts the whole save from token setup.
        RSDialogUtils.showConfirm(this, R.string.rs_title, R.string.rs_save_error, R.string.rs_cancel, R.string.rs_retry, new RSMessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                popActivity();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                mIsSave = true;
                saveDrill(isCompleted);
            }
        });
    }

    /**
     * 保存训练项目记录
     */
    private void saveHttpDrillProject(boolean isCompleted, String fileKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mDrillParam.isScheme()) {
                // Only scheme projects carry a stage project id; daily practice leaves it out.
                jsonObject.put("stageProjectId", mDrillParam.getStageProjectId());//阶段项目表id(日常练习没有)
            }
            jsonObject.put("projectType", mDrillParam.getProjectTypeId());//项目编码
            jsonObject.put("planTime", mDrillParam.getDrillTime());//计划时长
            jsonObject.put("usedTime", mRealDrillTotalSecond);//实际使用时长
            // Both times are the millisecond stamps taken in updateStartTime and stopDrill,
            // converted to date strings.
            jsonObject.put("beginTime", DateTools.stampToDate(String.valueOf(mStartDrillTime)));//开始时间
            jsonObject.put("endTime", DateTools.stampToDate(String.valueOf(mEndDrillTime)));//结束时间
            jsonObject.put("curveUrl", "/" + fileKey);//文件地址
            RSApiTrainParamjsonModel apiTrainParamjsonModel = new RSApiTrainParamjsonModel();
            apiTrainParamjsonModel.setStrength(String.valueOf(mMaxStrength));// 最大强度值
            apiTrainParamjsonModel.setUseTime((int) mRealDrillTotalSecond);//使用时长
            apiTrainParamjsonModel.setPlanTime((int) mPlanDrillTotalSecond);//计划时长
            String params = JSON.toJSONString(apiTrainParamjsonModel);
            jsonObject.put("extraParam", params);
        } catch (Exception e) {
            // A JSON error is rethrown unchecked, so it is not caught by the dialog-based retry
            // flow.
            throw new RuntimeException(e);
        }
        // The HUD is dismissed on completion or error; a non-success response opens a retry dialog
        // instead of saving the project.
        MineApiProvider.getInstance().savePractiseRecord(Application.userToken(), jsonObject, new Observer<RSApiUploadResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                saveErrorLocal(isCompleted);
            }

            @Override
            public void onNext(RSApiUploadResponse entity) {
                // Only a successful response goes on to the end-of-drill dialog and the refresh
                // event.
                if (entity.isSuccess()) {
                    saveDrillProject(isCompleted, fileKey);
                } else {
                    // 服务器未成功保存时的重试提示对话框
                    RSDialogUtils.showConfirm(getContext(), R.string.rs_save_error, StringUtils.getString(R.string.rs_retry), dialog -> {
                        mIsSave = true;
                        saveDrill(isCompleted);
                    });
                }
            }
        });
    }

    /**
     * 保存方案项目记录,有next项目提示连接下一个项目
     */
    private void saveDrillProject(boolean isCompleted, String fileKey) {
        // A finished scheme project set to auto-start the next one closes at once with isNext
        // false, so event 10000 is not posted here.
        if (mDrillParam.isScheme() && mDrillParam.isAutoStartNextDrill && isCompleted) {
            //自动开始 并且完整训练完毕 不提示对话框
            popActivity(false);
        } else {
            int content = isCompleted ? R.string.rs_cure_completed_end_tip : R.string.rs_cure_no_completed_end_tip;
            RSDialogUtils.showConfirm(getContext(), R.string.rs_cure_end, content, R.string.rs_ok, R.string.rs_look, new RSMessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    popActivity();
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    //跳转训练记录
                    if (mDrillType.equals("2101")) {//腹部
                        // The record screen opens with "1000" for abdomen or "2000" for pelvic,
                        // and this screen then closes.
                        RSRecordActivity.start(getContext(), "1000");
                    } else if (mDrillType.equals("2201")) {//盆底
                        RSRecordActivity.start(getContext(), "2000");
                    }
                    popActivity();
                }
            });
        }
        // These resets and event 72005 run as soon as the dialog is shown, not after the user
        // dismisses it.
        isRestartDrill = false;
        mIsUpdateStartTime = true;
        //发送训练数据刷新事件
        RSEventUtils.post(72005, isCompleted);
    }


    /**
     * 报警回调，电极脱落时暂停训练并提示
     */
    @Override
    public void onDataCallback(int event, Object data) {
        // Event 47 carries an AlarmBean; any of the checked flags equal to 1 plays the
        // electrode-drop sound and pauses without sending a stop command.
        if (event == 47) {
            AlarmBean sets = (AlarmBean) data;
            if (sets.c == 1 || sets.d == 1 || sets.e == 1
                    || sets.f == 1 || sets.f == 1 || sets.g == 1 || sets.h == 1) {
                //电极脱落
                playSound(R.raw.electrode_drop);
                //暂停训练
                pauseDrill(false);
            }
        }
    }

    /**
     * 自定义康复模式
     */
    private CustomTeasBean diyBean() {
        // Maps the custom settings onto the SDK bean: freq to repeatRate, pulsewidth to
        // frontPulseWidth, uptime to upAndDownTime, ontime to pulseWidth and offtime to
        // intervalTime.
        CustomTeasBean diyBean = new CustomTeasBean();
        diyBean.repeatRate = mDrillParam.customSetting.freq;
        diyBean.frontPulseWidth = mDrillParam.customSetting.pulsewidth;
        diyBean.upAndDownTime = mDrillParam.customSetting.uptime;
        diyBean.pulseWidth = mDrillParam.customSetting.ontime;
        diyBean.intervalTime = mDrillParam.customSetting.offtime;
        return diyBean;
    }

    private void popActivity(boolean isNext) {
        // Only a scheme project leaving with isNext true posts event 10000 with value 1 before
        // finishing.
        if (mDrillParam.isScheme() && isNext) {
            //方案中发送完成事件
            RSEventUtils.post(10000, 1);
        }
        finish();
    }

    private void popActivity() {
        popActivity(true);
    }

    private void showHomeGuide() {
        // The strength-stepper guide is chained in the first guide's callback, so the two guides
        // appear one after the other.
        MyGuide.showGuideView(this, "KEY_GUIDE_KF_TIME", mTimerView, R.string.rs_guide_drill_time, true, true,
                0, 0, 0, 0, () -> {
                    MyGuide.showGuideView(this, "KEY_GUIDE_KF", mStrengthView, R.string.rs_guide_drill_strength, true, false,
                            0, 0, 0, 0, () -> {});

                });
    }
}
