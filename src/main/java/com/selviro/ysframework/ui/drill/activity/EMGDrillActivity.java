/*
 * Runs one EMG drill or evaluation session against a Bluetooth device, from setup through live
 * charting to saving the record. initData reads the EMGDrillParam passed by start(), shows the
 * controls for the drill type and sends the first device commands. The start button checks the
 * connection, lease count and template, uses a consumable and calls startDrill. startDrill shows a
 * countdown; when it closes, two runnables take turns: mTimeRun stores the latest Pdj and Fj
 * values from onMessageEvent every 200 ms and counts the time down, and mDrillRunnable plots the
 * stored samples and acts on the drill template. stopDrill either asks the device for an
 * evaluation report, whose five parts arrive as 2010 events, or goes straight to saveDrill, which
 * uploads on the IO pool and then resets the screen.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Placeholder;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.bean.DrillBean;
import com.selviro.ysframework.bean.DrillCommandBean;
import com.selviro.ysframework.bean.EMGDrillParam;
import com.selviro.ysframework.bean.JdpgbgBleBean;
import com.selviro.ysframework.bean.ProjectParamBean;
import com.selviro.ysframework.http.api.LoadReportApi;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.http.kfq.api.ConsumableUseApi;
import com.selviro.ysframework.http.kfq.api.KfqLoadJdpgReportLevelApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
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
import com.selviro.ysframework.ui.record.activity.JdpdjpgReportActivity;
import com.selviro.ysframework.ui.record.activity.RecordListActivity;
import com.selviro.ysframework.widget.DrillWindow;
import com.selviro.ysframework.widget.NumericalAdjustmentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 肌电训练/评估界面
 */
public final class EMGDrillActivity extends BaseDrillActivity {
    //功能类型
    public static final int DRILL_TYPE_JDSWFKXL = 1;
    /**
     * Drill type codes compared with mDrillParam.getDrillType(); JDCF is the only type that reads
     * the template command map, checks strength and switches discharge while drilling.
     */
    public static final int DRILL_TYPE_JDCF = 2;
    public static final int DRILL_TYPE_PNXL = 3;
    /**
     * The two evaluation types: isPdjpg() is true only for these, initData fixes their length at
     * 80 or 180 seconds, and a completed run ends with a device report.
     */
    public static final int DRILL_TYPE_JDPDJPG_1 = 4;
    public static final int DRILL_TYPE_JDPDJPG_3 = 5;

    private Button mBtnStart, mBtnStop;
    private TextView mTvRealTime, mTvRealTime2;
    /**
     * mEmgTime sets the planned length before a run and shows the remaining seconds during it;
     * emgThreshold and emgThreshold2 are kept equal by their listeners; emgStrength only mirrors
     * the strength the device reports.
     */
    private NumericalAdjustmentView mEmgTime, emgPdjyz, emgThreshold, emgThreshold2, emgStrength;
    private View layoutXCount, btnCl, emgPdjyzLl, emgStrengthLl;
    private TextView mTvXCount, mEmgExceedCount, mEmgPdjExceedCount, mEmgPgTime, mEmgPdjMax, mEmgPdjMin;
    private TextView mBtSetLevel;
    /**
     * mLineChartLl and mLineChart2Ll are the containers the chart managers are recreated into;
     * onConfigurationChanged moves mLineChartLl between two parents.
     */
    private ViewGroup mLineChartLl, mLineChart2Ll, mLinearLayout1, mLinearLayout2, mEmgPgTimeLl, mEmgVMould, mEmgVTime;
    /**
     * Draws the Pdj series; mChartManager2 below draws the Fj series.
     */
    private LineChartsManager mChartManager;
    private LineChartsManager mChartManager2;
    /**
     * Null until initData reads the intent extra, which is why isPdjpg() checks for null.
     */
    private EMGDrillParam mDrillParam = null;
    private Placeholder emgFjyzPl;

    /**
     * The parameter goes under the "data" key, which initData reads back with getSerializable.
     */
    public static void start(Context context, EMGDrillParam drillParam) {
        Intent intent = new Intent(context, EMGDrillActivity.class);
        intent.putExtra("data", drillParam);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emg_drill_activity;
    }

    /**
     * Besides resolving views, sets the default plan of 900 s; mDrillTotalTime holds the same
     * length in milliseconds (900000).
     */
    @Override
    protected void initView() {
        // Default for types the switch in initData leaves alone; the evaluation types and scheme
        // drills replace it there.
        mPlanDrillTotalSecond = 900;
        mDrillTotalTime = mPlanDrillTotalSecond * 1000;

        mBtnStart = findViewById(R.id.btn_start);
        mBtnStop = findViewById(R.id.btn_stop);
        btnCl = findViewById(R.id.btnCl);
        mEmgTime = findViewById(R.id.emgTime);
        emgThreshold = findViewById(R.id.emgThreshold);
        mLineChartLl = findViewById(R.id.line_chart_ll);
        mLineChart2Ll = findViewById(R.id.line_chart2_ll);
        mTvRealTime = findViewById(R.id.tv_live_value_pdj);
        mTvRealTime2 = findViewById(R.id.tv_live_value_fj);
        mBtSetLevel = findViewById(R.id.tv_drill_level);
        mEmgExceedCount = findViewById(R.id.emgExceedCount);
        emgPdjyzLl = findViewById(R.id.emgPdjyzLl);
        emgStrengthLl = findViewById(R.id.emgStrengthLl);
        emgPdjyz = findViewById(R.id.emgPdjyz);
        mEmgPdjExceedCount = findViewById(R.id.emgPdjExceedCount);
        mEmgPgTimeLl = findViewById(R.id.emgPgTimeLl);
        mEmgPgTime = findViewById(R.id.emgPgTime);
        mEmgVMould = findViewById(R.id.emgVMould);
        mEmgVTime = findViewById(R.id.emgVTime);
        mEmgPdjMax = findViewById(R.id.emgPdjMax);
        mEmgPdjMin = findViewById(R.id.emgPdjMin);
        emgThreshold2 = findViewById(R.id.emgThreshold2);
        emgStrength = findViewById(R.id.emgStrength);
        layoutXCount = findViewById(R.id.layout_x_count);
        mTvXCount = findViewById(R.id.tv_x_count);
        mLinearLayout1 = findViewById(R.id.linearLayout1);
        mLinearLayout2 = findViewById(R.id.linearLayout2);
        emgFjyzPl = findViewById(R.id.emgFjyzPl);

        setOnClickListener(R.id.tv_drill_level, R.id.btn_start, R.id.btn_stop, R.id.layout_x_count);
    }

    /**
     * Returns counters, labels and device state to idle; used at the end of initData, after a save
     * finishes and when a failed save is dismissed.
     */
    private void resetData() {
        setIsDrilling(false);
        setBtnEnable(true);
        mStartDataList.clear();

        // For JDCF the Pdj threshold the user set is kept across sessions; every other type starts
        // from zero.
        if(mDrillParam.getDrillType() != DRILL_TYPE_JDCF) emgPdjyz.setCurrent(0);
        mDrillCount = 0;
        mExceedThresholdCount = 0;
        mExceedPdjThresholdCount = 0;
        mTvRealTime.setText(getString(R.string.live_data_unit_pdj, 0));
        mTvRealTime2.setText(getString(R.string.live_data_unit_fj, 0));
        mEmgExceedCount.setText(MyUtils.getStringColon(R.string.text_cgyzcs)+"0s");
        mEmgPdjMax.setText(getString(R.string.jdpg_max_value, 0));
        mEmgPdjMin.setText(getString(R.string.jdpg_min_value, 0));
        mEmgPdjExceedCount.setText(MyUtils.getStringColon(R.string.text_cgyzcs)+"0s");
        // Evaluation types show the planned evaluation time instead of a Pdj exceed count,
        // formatted from milliseconds by ms2Time.
        if(mDrillParam.getDrillType() == DRILL_TYPE_JDPDJPG_1 || mDrillParam.getDrillType() == DRILL_TYPE_JDPDJPG_3) {
            mEmgPdjExceedCount.setVisibility(View.GONE);
            mEmgPgTime.setText(MyUtils.ms2Time(mPlanDrillTotalSecond * 1000, 2));
        }

        // Discharge is switched off on the device before the flags are cleared, so the device and
        // isDischarge cannot disagree.
        if (isDischarge) CommandUtils.sendDischarge(false);
        isDischarge = false;
        isCheckedDischarge = false;

        if(mDrillParam.getDrillType() == DRILL_TYPE_JDCF) CommandUtils.sendDrillStatus(false);

        // Restores the full countdown from the plan and sends it to the device, so the next run
        // starts from the planned length.
        mDrillTotalTime = mPlanDrillTotalSecond * 1000;
        mEmgTime.setCurrent((int) mPlanDrillTotalSecond);
        emgStrength.setCurrent(0);
        CommandUtils.sendTime(mEmgTime.getCurrent());
    }

    /**
     * Latest Pdj value from event 2008; mTimeRun copies it into mPdjList every 200 ms, and the
     * floating window and getCurrentDrillValue read it.
     */
    private int mPdjRealValue = 0;
    private int mFjRealValue = 0;
    /**
     * Drills done so far, taken from the count map in mDrillRunnable as total count minus the
     * count still left.
     */
    private int mDrillCount = 0;
    /**
     * Number of Fj samples at or above emgThreshold; each sample stands for 0.2 s, so 37 samples
     * are shown as 7.4s.
     */
    private int mExceedThresholdCount = 0;
    private int mExceedPdjThresholdCount = 0;
    /**
     * Set when a contraction command starts and cleared on relaxation; while set, a value above
     * the template's peak turns discharge on.
     */
    private boolean isCheckedDischarge = false;
    /**
     * True while discharge is on at the device; it is sent only once per contraction and replayed
     * samples are held at the last value while it is on.
     */
    private boolean isDischarge = false;
    /**
     * Chooses the key for the command map lookup: plain sample time while relaxed, time shifted by
     * commandTime seconds while contracting.
     */
    private boolean isRelex = true;
    /**
     * Passed to DrillParamUtils.getDrillBean and saved as yaxlebase1; 4 for evaluation types and 2
     * otherwise.
     */
    private int mAvg = 0;

    /**
     * Built by rePreviewChart at the end of each countdown; mDrillRunnable reads its sound,
     * command and count maps, all keyed by milliseconds from the start.
     */
    private DrillBean mDrillBean = null;

    @Override
    protected void initData() {
        super.initData();
        // Must run first, since every later step and isPdjpg() depend on the parameter.
        mDrillParam = ((EMGDrillParam) getSerializable("data"));
        CommandUtils.sendSwitchTypeProject(String.valueOf(mDrillParam.getProjectTypeId()));
        // Evaluation types pass 4 to the template builder, others 2.
        mAvg = isPdjpg() ? 4 : 2;
        setTitle(mDrillParam.getTitle());

        if(mDrillParam.getDrillType() == DRILL_TYPE_JDPDJPG_1) {
            // For JDPDJPG_1 both charts are built with 80 in the last two int arguments; other
            // types use 60 and the plan length, which is still the 900 s default here because the
            // switch below has not run yet.
            mChartManager = new LineChartsManager(findViewById(R.id.line_chart), true, true, 50, 80, 80, null);
            mChartManager2 = new LineChartsManager(findViewById(R.id.line_chart2), true, true, 50, 80, 80, null);
        }else{
            mChartManager = new LineChartsManager(findViewById(R.id.line_chart), true, true, 50, 60, (int)mPlanDrillTotalSecond, null);
            mChartManager2 = new LineChartsManager(findViewById(R.id.line_chart2), true, true, 50, 60, (int)mPlanDrillTotalSecond, null);
        }

        switch (mDrillParam.getDrillType()) {
            case DRILL_TYPE_JDPDJPG_1:
                mEmgVMould.setVisibility(View.GONE);
                layoutXCount.setVisibility(View.GONE);
                {
                    // Outside a scheme the drill is named after the screen title and gets a fixed
                    // project code, which saveDrill later parses as a long.
                    if (!mDrillParam.isScheme()) {
                        mDrillParam.setDrillName(mDrillParam.getTitle());
                        mDrillParam.setProjectCode("347761506470854656");
                    }
                    // resetData below recomputes mDrillTotalTime from this value, so the
                    // evaluation countdown becomes 80000 ms without further work here.
                    mPlanDrillTotalSecond = 80;
                    // The evaluation uses one fixed parameter entry instead of a template chosen
                    // by the user, so the start button's template check passes.
                    mDrillParam.setProjectParam(new ProjectParamBean(52, 347761506470854656L));
                    CommandUtils.sendAmplitude(2, emgThreshold2.getCurrent());
                }
                break;
            case DRILL_TYPE_JDPDJPG_3:
                mEmgVMould.setVisibility(View.GONE);
                layoutXCount.setVisibility(View.GONE);
                {
                    if (!mDrillParam.isScheme()) {
                        mDrillParam.setDrillName(mDrillParam.getTitle());
                        mDrillParam.setProjectCode("381817549035143168");
                    }
                    // Same setup as type JDPDJPG_1 but with a 180 s evaluation and its own project
                    // code.
                    mPlanDrillTotalSecond = 180;
                    mDrillParam.setProjectParam(new ProjectParamBean(52, 381817549035143168L));
                    CommandUtils.sendAmplitude(2, emgThreshold2.getCurrent());
                }
                break;
            // JDCF shows neither the evaluation time nor min, max or exceed counts; its template
            // arrives through the level dialog in onClick.
            case DRILL_TYPE_JDCF:
                mEmgVTime.setVisibility(View.GONE);
                mEmgPgTimeLl.setVisibility(View.GONE);
                mEmgPdjMax.setVisibility(View.GONE);
                mEmgPdjMin.setVisibility(View.GONE);
                mEmgPdjExceedCount.setVisibility(View.GONE);
                mEmgExceedCount.setVisibility(View.GONE);
                {
                    // The Fj threshold placeholder is removed from its parent, not just hidden, so
                    // it no longer takes any room in the layout.
                    ViewGroup mEmgFjyzLl = (ViewGroup) emgFjyzPl.getParent();
                    mEmgFjyzLl.removeView(emgFjyzPl);
                    if (!mDrillParam.isScheme()) {
                        // Scheme drills skip this because the block after the switch sends the
                        // scheme's own drill time.
                        CommandUtils.sendTime((int) mPlanDrillTotalSecond);
                    }
                }
                break;
            // Biofeedback-style types show only the Fj threshold; setContentId makes the
            // ConstraintLayout placeholder display the emgFjyzLl view in its own position.
            case DRILL_TYPE_JDSWFKXL:
            case DRILL_TYPE_PNXL:
                mEmgVTime.setVisibility(View.GONE);
                emgPdjyzLl.setVisibility(View.GONE);
                mEmgPdjExceedCount.setVisibility(View.GONE);
                mEmgPgTimeLl.setVisibility(View.GONE);
                mEmgPdjMax.setVisibility(View.GONE);
                mEmgPdjMin.setVisibility(View.GONE);
                emgFjyzPl.setContentId(R.id.emgFjyzLl);
                emgStrengthLl.setVisibility(View.GONE);
                if (!mDrillParam.isScheme()) {
                    CommandUtils.sendTime((int) mPlanDrillTotalSecond);
                }
                break;
        }

        // 训练界面初始化
        resetData();
        // Dragging stays off until setBtnEnable(true) runs when the session is idle.
        mChartManager.setDragEnabled(false);
        mChartManager2.setDragEnabled(false);

        // Scheme drills that are not evaluations take their length from the scheme and lock the
        // time control; evaluation types keep their fixed 80 or 180 s.
        if (mDrillParam.isScheme() && !isPdjpg()) {
            findViewById(R.id.emgDrillLl).setVisibility(View.GONE);
            mPlanDrillTotalSecond = mDrillParam.getDrillTime();
            CommandUtils.sendTime((int) mPlanDrillTotalSecond);
            mDrillTotalTime = mPlanDrillTotalSecond * 1000;
            mEmgTime.setCurrent(mDrillParam.getDrillTime());
            mEmgTime.setEnabled(false);
        }

        // Changing the time updates the plan and the device at once; mDrillTotalTime is only
        // recomputed from the plan when startDrill runs.
        mEmgTime.setOnNumericalChangeListener(value -> {
            mPlanDrillTotalSecond = value;
            CommandUtils.sendTime(value);
        });

        // The step depends on the value before the press: at 300 minus steps by 60 and plus by
        // 300, so 240 goes +60 to 300, then +300 to 600, and 600 goes -300 to 300, then -60 to
        // 240.
        mEmgTime.setOnNumericalClickListener(new NumericalAdjustmentView.OnNumericalClickListener() {
            @Override
            public boolean onSubClick(int value) {
                mEmgTime.setStep(value <= 300 ? 60 : 300);
                return false;
            }

            @Override
            public boolean onAddClick(int value) {
                mEmgTime.setStep(value < 300 ? 60 : 300);
                return false;
            }
        });

        // Keeps the second threshold control showing the same value; only the emgThreshold2
        // listener sends the amplitude to the device.
        emgThreshold.setOnNumericalChangeListener(value->{
            emgThreshold2.setCurrent(value);
        });

        emgThreshold2.setOnNumericalChangeListener(value -> {
            emgThreshold.setCurrent(value);
            CommandUtils.sendAmplitude(2, emgThreshold2.getCurrent());
        });

        // A press only sends a strength up or down command; the shown value changes when the
        // device reports the new strength as event 2001.
        emgStrength.setOnNumericalClickListener(new NumericalAdjustmentView.OnNumericalClickListener() {
            @Override
            public boolean onSubClick(int value) {
                CommandUtils.sendStrength(false);
                return true;
            }

            @Override
            public boolean onAddClick(int value) {
                CommandUtils.sendStrength(true);
                return true;
            }
        });

        // onConfigurationChanged is not called for the orientation the activity starts in, so the
        // landscape layout is applied by hand here.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            onConfigurationChanged(getResources().getConfiguration());
        }
        // Evaluation screens show only one of start or stop at a time; setBtnEnable swaps them
        // when a run starts or ends.
        if(isPdjpg()) {
            mBtnStart.setVisibility(View.VISIBLE);
            mBtnStop.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Maps the project type id to the unit type the template dialog filters by; any other id
        // is sent with 0.
        if (id == R.id.tv_drill_level) {
            int unitType = 0;
            switch (String.valueOf(mDrillParam.getProjectTypeId())) {
                case "3201":
                    unitType = 41;
                    break;
                case "3202":
                    unitType = 42;
                    break;
                case "3203":
                    unitType = 43;
                    break;
                case "3204":
                    unitType = 52;
                    break;
                case "3401":
                    unitType = 20;
                    break;
            }

            new SetDrillTemplateDialog.Builder(getContext())
                    .setData(String.valueOf(mDrillParam.getProjectTypeId()), unitType)
                    .setListener(new SetDrillTemplateDialog.OnListener() {
                        @Override
                        public void onSelected(BaseDialog dialog, String projectCode, String title, List<ProjectParamBean> projectParam) {
                            mDrillParam.setProjectCode(projectCode);
                            mBtSetLevel.setText(title);
                            mDrillParam.setProjectParam(projectParam);

                            // For JDCF a chosen template is sent to the device right away: the
                            // first entry takes the current Pdj threshold, a fixed command goes
                            // out, then the entry's frequency, pulse width and timing, and
                            // strength can then be adjusted.
                            if(projectParam != null && !projectParam.isEmpty() && mDrillParam.getDrillType() == DRILL_TYPE_JDCF) {
                                mDrillParam.setDrillName(title);
                                ProjectParamBean paramBean = projectParam.get(0);
                                paramBean.threshold = emgPdjyz.getCurrent();
                                BleUtils.getInstance().sendCommand(new byte[]{0x02, 'F', '4', '2', '0', '1', 0x03});
                                CommandUtils.sendCustomParamCommand(1, paramBean.freq, paramBean.pulsewidth, paramBean.uptime, paramBean.ontime, paramBean.offtime);
                                emgStrength.setEnabled(true);
                            }
                        }

                        @Override
                        public void onDelete(long projectCode) {
                            // Removes the template from this screen only if it is the one in use;
                            // event 2007 leads to the same method.
                            deleteCommand(projectCode);
                        }
                    }).show();

        } else if (id == R.id.btn_start) {
            // The start button's text tells the state: "继续" means paused, "暂停" means running, and
            // "开始" means idle.
            if ("继续".equals(mBtnStart.getText().toString())) {
                // JDCF cannot resume at zero strength, and pausing sets strength to 0, so the user
                // has to raise it again first.
                if(mDrillParam.getDrillType() == DRILL_TYPE_JDCF && emgStrength.getCurrent() == 0) {
                    DialogUtils.showTip(getContext(), R.string.pdj_intensity_tips);
                    return;
                }
                playSound(R.raw.drill_agaiin);

                CommandUtils.sendDrillStatus(true);

                // Adds the pause length to the total that mTimeRun takes off the elapsed time;
                // pausing at 10000 ms and resuming at 13000 ms adds 3000 ms, so the countdown does
                // not run during the pause.
                alarmPauseTotalTime += System.currentTimeMillis() - alarmStopTime;
                alarmStopTime = 0;
                // Both runnables were removed by removeCallbacks() when pausing, so they are
                // posted again here.
                post(mTimeRun);
                post(mDrillRunnable);
                mBtnStart.setText("暂停");
                emgStrength.setEnabled(false);
            } else {
                if (isDrilling()) {
                    // Pausing ends any discharge and stops the device drill before the runnables
                    // are removed.
                    if (isDischarge) CommandUtils.sendDischarge(false);
                    isDischarge = false;
                    isCheckedDischarge = false;

                    CommandUtils.sendDrillStatus(false);
                    emgStrength.setCurrent(0);
                    playSound(R.raw.drill_pause);

                    // Only the first pause time is kept until a resume clears it, so two pauses
                    // without a resume are measured from the earlier one.
                    if (alarmStopTime == 0) alarmStopTime = System.currentTimeMillis();
                    removeCallbacks();
                    mBtnStart.setText("继续");
                    emgStrength.setEnabled(true);
                } else {
                    // A fresh start needs a connected device; outside evaluations a lease count of
                    // exactly 0 blocks it, while -1 (unknown) or any positive count lets it
                    // through.
                    if (MyUtils.checkConnect(getContext())) {
                        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
                        if(!isPdjpg() && deviceInfo != null && deviceInfo.getLeaseCount() != -1 && deviceInfo.getLeaseCount() == 0) {
                            DialogUtils.showTip(getContext(), R.string.lease_remaining_number_not_enough);
                        }else {
                            // A template must be set; after the consumable call succeeds the
                            // cached lease count drops by one when it is positive, and the drill
                            // starts.
                            if(!mDrillParam.getProjectParam().isEmpty()) {
                                showDialog();
                                ConsumableUseApi.useConsumable(this, "20", data -> {
                                    if (!isPdjpg()) {
                                        // 注意：未知的设备租约默认为-1，也就是未知情况
                                        if(deviceInfo != null && deviceInfo.getLeaseCount() > 0) deviceInfo.setLeaseCount(deviceInfo.getLeaseCount()-1);
                                    }
                                    hideDialog();
                                    startDrill();
                                });
                            }else{
                                toast(R.string.please_set_template);
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.btn_stop) {
            // Stopping by hand always counts as not completed and is saved, so an evaluation
            // stopped this way asks for no report.
            DialogUtils.showConfirm(getContext(), R.string.confirm_stop, dialog -> {
                // 结束
                stopDrill(false, true);
            });
        } else if (id == R.id.layout_x_count) {
            // The five options map by index to seconds on one screen: 0→30, 1→60, 2→90, 3→120,
            // 4→180; choosing "120s" gives index 3 and value 120.
            new SelectDialog.Builder(this)
                    .setTitle(R.string.set_x_count)
                    .setList("30s", "60s", "90s", "120s", "180s")
                    .setSingleSelect()
                    .setSelect(mXCountSelectIndex)
                    .setListener(new SelectDialog.OnListener<String>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                            // 30 is kept when the selected index is 0; the loop reads only the
                            // first selected key because the list is single-select.
                            int value = 30;
                            for (Integer key : data.keySet()) {
                                mXCountSelectIndex = key;
                                switch (mXCountSelectIndex) {
                                    case 1:
                                        value = 60;
                                        break;
                                    case 2:
                                        value = 90;
                                        break;
                                    case 3:
                                        value = 120;
                                        break;
                                    case 4:
                                        value = 180;
                                        break;
                                }
                                break;
                            }
                            mTvXCount.setText(String.valueOf(value));
                            mChartManager.setOneScreenTime(value);
                            mChartManager2.setOneScreenTime(value);
                            // Both charts are rebuilt with the new one-screen time over the
                            // current plan length.
                            mChartManager.reCreate(mLineChartLl, (int) mPlanDrillTotalSecond);
                            mChartManager2.reCreate(mLineChart2Ll, (int) mPlanDrillTotalSecond);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }).show();
        }
    }

    /**
     * Starts at 1, so 60s is preselected the first time the dialog opens.
     */
    private int mXCountSelectIndex = 1;
    /**
     * One flag for each report part 30 to 34; the report is saved only once all five have arrived,
     * then the flags are reset for the next evaluation.
     */
    private boolean is30 = false;
    private boolean is31 = false;
    private boolean is32 = false;
    private boolean is33 = false;
    private boolean is34 = false;

    /**
     * Device messages: 2001 strength, 2008 Pdj value, 2009 Fj value, 2010 one report part, 2007 a
     * deleted template.
     */
    @Override
    protected void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            // The highest strength reported during the run is saved as the record's "strength".
            case 2001:
                // 蓝牙发出强度变化
                emgStrength.setCurrent((Integer)event.data);
                mMaxStrength = Math.max(mMaxStrength, emgStrength.getCurrent());
                break;
            case 2008:
                mPdjRealValue = (int) event.data;
                // Outside the countdown, while the list is below its cap of five samples per
                // planned second (4500 for 900000 ms), a value of 9999 or more, or any value
                // during discharge, is replaced by the last stored sample.
                if (!isStartClick && mPdjList.size() < (totalTime / 1000) * 5) { // 最多只能存储设置时间的最大值*5
                    // 假如是超出范围的值，取前一个数值
                    if((isDischarge || mPdjRealValue >= 9999) && !mPdjList.isEmpty()) {
                        mPdjRealValue = mPdjList.get(mPdjList.size()-1);
                    }
                }

                // During the countdown the values go to mStartDataList instead of being charted.
                if(isStartClick) mStartDataList.add(mPdjRealValue);

                mTvRealTime.setText(getString(R.string.live_data_unit_pdj, mPdjRealValue));
                break;
            case 2009:
                mFjRealValue = (int) event.data;
                // Same rule as for Pdj, applied to the Fj value and list; Fj values are not
                // collected during the countdown.
                if (!isStartClick && mFjList.size() < (totalTime / 1000) * 5) { // 最多只能存储设置时间的最大值*5
                    // 假如是超出范围的值，取前一个数值
                    if((isDischarge || mFjRealValue >= 9999) && !mFjList.isEmpty()) {
                        mFjRealValue = mFjList.get(mFjList.size()-1);
                    }
                }

                mTvRealTime2.setText(getString(R.string.live_data_unit_fj, mFjRealValue));
                break;
            case 2010:
                {
                    // 读取评估报告
                    JdpgbgBleBean reportBean = (JdpgbgBleBean) event.data;
                    // Each part type fills its own fields of mReportParam, so the parts may arrive
                    // in any order; unknown types are ignored.
                    switch (reportBean.type){
                        case 30:
                            mReportParam.avg = reportBean.avg;
                            mReportParam.byxs = reportBean.byxs;
                            is30 = true;
                            break;
                        case 31:
                            mReportParam.kssMax = reportBean.kssMax;
                            mReportParam.kssRestTime = reportBean.kssRestTime;
                            is31 = true;
                            break;
                        case 32:
                            mReportParam.mssAvg = reportBean.mssAvg;
                            mReportParam.mssByxs = reportBean.mssByxs;
                            mReportParam.mssRestTime = reportBean.mssRestTime;
                            is32 = true;
                            break;
                        case 33:
                            mReportParam.hjxAvg = reportBean.hjxAvg;
                            mReportParam.hjxByxs = reportBean.hjxByxs;
                            is33 = true;
                            break;
                        case 34:
                            mReportParam.pdjFatigue = reportBean.pdjFatigue;
                            mReportParam.pdjFatigue2 = reportBean.pdjFatigue2;
                            mReportParam.fjInvolvement = reportBean.fjInvolvement;
                            is34 = true;
                            break;
                        default:
                            break;
                    }

                    // All five parts are in: the device is told to stop and the record is saved
                    // with the completion flag that stopDrill stored.
                    if (is30 && is31 && is32 && is33 & is34) {
                        is30 = false;
                        is31 = false;
                        is32 = false;
                        is33 = false;
                        is34 = false;

                        // 报告读取完毕,告诉设备停止
                        CommandUtils.sendDrillStatus(false);
                        saveDrill(mIsCompleted);
                    }
                }
                break;
            case 2007:
                deleteCommand((long)event.data);
                break;
        }
    }

    @Override
    protected void startDrill() {
        // Takes the plan length as the countdown again, since mEmgTime may have changed it while
        // idle.
        mDrillTotalTime = mPlanDrillTotalSecond * 1000;
        // JDCF needs a strength above zero before anything is sent to the device.
        if(mDrillParam.getDrillType() == DRILL_TYPE_JDCF && emgStrength.getCurrent() == 0) {
            DialogUtils.showTip(getContext(), R.string.pdj_intensity_tips);
            return;
        }
        setBtnEnable(false);
        // Set while the countdown shows, so Pdj values go to mStartDataList; the dismiss listener
        // clears it.
        isStartClick = true;

        // Evaluation types send the amplitude and their own start command; every other type only
        // sets the drill status, and evaluations also set it after the countdown.
        switch (mDrillParam.getDrillType()) {
            case DRILL_TYPE_JDPDJPG_1:
                CommandUtils.sendAmplitude(2, emgThreshold2.getCurrent());
                BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.JD_ONE_PDJPG);
                break;
            case DRILL_TYPE_JDPDJPG_3:
                CommandUtils.sendAmplitude(2, emgThreshold2.getCurrent());
                BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.JD_THREE_PDJPG);
                break;
            default:
                // 通知开始
                CommandUtils.sendDrillStatus(true);
                break;
        }

        setIsDrilling(true);

        // The countdown dialog holds back the actual start: timing, sampling and charting begin
        // only when it is dismissed.
        new DrillCountDownDialog.Builder(getContext())
                .addOnDismissListener(dialog -> {
                    // Lets the screen rotate again; stopDrill locks it back to portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                    isStartClick = false;
                    mStartDrillDate = TimeUtils.getNowMills();
                    mStartDrillTime = TimeUtils.getNowMills();
                    // Allows exactly one save for this run; saveDrill clears it before uploading.
                    mIsSave = true;

                    int looperTime = 10;
                    if (mStartDataList.size() > 10) {
                        int temSunTot = 0;
                        for(int i=looperTime; i>0; i--) {
                            temSunTot += mStartDataList.get(mStartDataList.size()-1-i);
                        }
                    } else {
                        LogUtils.e("采集的列表数小于或等于" + looperTime);
                    }

                    // Builds mDrillBean and resets the chart axes; this has to come before
                    // mDrillRunnable is posted, because the runnable reads mDrillBean's maps.
                    rePreviewChart();
                    mChartManager.setDragEnabled(false);
                    mChartManager2.setDragEnabled(false);

                    if(isPdjpg()){
                        CommandUtils.sendDrillStatus(true);
                    }

                    // Sample lists, plot indexes and the command offset start empty for every run;
                    // totalTime takes the planned milliseconds that the sample cap and countdown
                    // use.
                    mPdjList.clear();
                    mFjList.clear();
                    mPdjIndex = 0;
                    mFjIndex = 0;
                    commandTime = 0;
                    totalTime = mDrillTotalTime;
                    startTime = System.currentTimeMillis();
                    post(mTimeRun);
                    post(mDrillRunnable);
                    saveProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());

                }).setListener((dialog, value) -> {
                    // The countdown reports 0 on its last step, which plays the start sound; every
                    // other step plays a tick.
                    if (value == 0) {
                        playSound(isPdjpg() ? R.raw.evaluate_start : R.raw.drill_start);
                    } else {
                        playSound(R.raw.countdown);
                    }
                }).show();
    }

    @Override
    protected void pauseDrill(boolean isStop) {
        // Only clears strength when no drill is running, so a paused or active run keeps its peak
        // strength for saving.
        if(!isDrilling()) {
            emgStrength.setCurrent(0);
            mMaxStrength = 0;
        }
    }

    /**
     * Ends the current run; isCompleted goes into the record and decides whether an evaluation
     * report is asked for, and isRemove decides whether the record is saved now.
     */
    @Override
    protected void stopDrill(boolean isCompleted, boolean isRemove) {
        // Kept in a field because the evaluation save happens later, from the 2010 report events.
        mIsCompleted = isCompleted;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(isDrilling())
            playSound(isPdjpg() ? R.raw.evaluate_end : R.raw.drill_end);
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();
        // Actual seconds are the plan minus what is left, with a negative remainder counted as
        // zero: a 900 s plan with 300500 ms left gives 900 − 300 = 600.
        mRealDrillTotalSecond = mPlanDrillTotalSecond - (Math.max(mDrillTotalTime, 0) / 1000);
        removeCallbacks();

        // A completed evaluation asks the device for its report and leaves the save to event 2010;
        // every other end stops the device and saves now, unless isRemove is false.
        if(isPdjpg() && mIsCompleted) {
            BleUtils.getInstance().sendCommand(AppConstant.Command.PDJXL.JD_PDJPG_READ_REPORT);
        }else{
            CommandUtils.sendDrillStatus(false);
            if(isRemove)
                saveDrill(mIsCompleted);
        }
    }

    /**
     * Called by mTimeRun when the countdown reaches zero, so a run that lasts its full time is
     * saved as completed.
     */
    @Override
    protected void completeDrill() {
        stopDrill(true, true);
    }

    @Override
    protected void restartDrill() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // State is stored only during a run; the restore below then ends that run and saves it
        // rather than continuing.
        if(isDrilling()) {
            outState.putBoolean("isDrilling", isDrilling());
            outState.putBoolean("mIsSave", mIsSave);
            // The chart data lists are put into the bundle as ArrayList<Integer>, the type Bundle
            // needs.
            outState.putIntegerArrayList("line1", (ArrayList<Integer>) mChartManager.getData());
            outState.putIntegerArrayList("line2", (ArrayList<Integer>) mChartManager2.getData());
            outState.putIntegerArrayList("templateline1", (ArrayList<Integer>) mChartManager.getDataAmplitude());
            outState.putIntegerArrayList("templateline2",(ArrayList<Integer>) mChartManager2.getDataAmplitude());
            outState.putInt("yaxlemin1", mChartManager.getYAxisMinimum());
            outState.putInt("yaxlemax1", mChartManager.getYAxisMaximum());
            outState.putInt("yaxlebase1", mAvg);
            outState.putInt("yaxlemin2", mChartManager2.getYAxisMinimum());
            outState.putInt("yaxlemax2", mChartManager2.getYAxisMaximum());
            outState.putInt("yaxlebase2", emgThreshold.getCurrent());
            outState.putInt("mDrillCount", mDrillCount);
            outState.putInt("mMaxStrength", mMaxStrength);
            outState.putInt("mExceedPdjThresholdCount", mExceedPdjThresholdCount);
            outState.putInt("mExceedThresholdCount", mExceedThresholdCount);
            outState.putLong("mPlanDrillTotalSecond", mPlanDrillTotalSecond);
            outState.putLong("mStartDrillDate", mStartDrillDate);
            outState.putLong("mStartDrillTime", mStartDrillTime);
            outState.putLong("mDrillTotalTime", mDrillTotalTime);
            if (mDrillParam != null) {
                outState.putString("mDrillParam", GsonUtils.toJson(mDrillParam));
            }
            if (mReportParam != null) {
                outState.putString("mReportParam", GsonUtils.toJson(mReportParam));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The interrupted run gets back its chart data, axes, counters, times and parameters, then
        // stopDrill(false, true) saves it as not completed.
        if(savedInstanceState.getBoolean("isDrilling")) {
            setIsDrilling(true);
            mIsSave = savedInstanceState.getBoolean("mIsSave");
            mChartManager.addEntryList(savedInstanceState.getIntegerArrayList("line1"));
            mChartManager2.addEntryList(savedInstanceState.getIntegerArrayList("line2"));
            mChartManager.addEntryAmplitudeList(savedInstanceState.getIntegerArrayList("templateline1"));
            mChartManager2.addEntryAmplitudeList(savedInstanceState.getIntegerArrayList("templateline2"));
            mChartManager.setYAxisMinimum(savedInstanceState.getInt("yaxlemin1"));
            mChartManager.setYAxisMaximum(savedInstanceState.getInt("yaxlemax1"));
            mAvg = savedInstanceState.getInt("yaxlebase1");
            mDrillCount = savedInstanceState.getInt("mDrillCount");
            mMaxStrength = savedInstanceState.getInt("mMaxStrength");
            mExceedPdjThresholdCount = savedInstanceState.getInt("mExceedPdjThresholdCount");
            mExceedThresholdCount = savedInstanceState.getInt("mExceedThresholdCount");
            mChartManager2.setYAxisMinimum(savedInstanceState.getInt("yaxlemin2"));
            mChartManager2.setYAxisMaximum(savedInstanceState.getInt("yaxlemax2"));
            emgThreshold.setCurrent(savedInstanceState.getInt("yaxlebase2"));
            mPlanDrillTotalSecond = savedInstanceState.getLong("mPlanDrillTotalSecond");
            mStartDrillDate = savedInstanceState.getLong("mStartDrillDate");
            mStartDrillTime = savedInstanceState.getLong("mStartDrillTime");
            mDrillTotalTime = savedInstanceState.getLong("mDrillTotalTime");
            String json = savedInstanceState.getString("mDrillParam");
            if (!TextUtils.isEmpty(json)) {
                mDrillParam = GsonUtils.fromJson(json, EMGDrillParam.class);
            }
            String json1 = savedInstanceState.getString("mReportParam");
            if (!TextUtils.isEmpty(json1)) {
                mReportParam = GsonUtils.fromJson(json1, LoadReportApi.Bean.ReportParam.class);
            }
            // saveDrill still checks the restored mIsSave flag, so a run lost during its countdown
            // is not saved.
            stopDrill(false, true);
        }
    }

    /**
     * True only while the countdown dialog shows; it routes Pdj values to mStartDataList and skips
     * the replacement of out-of-range values.
     */
    private boolean isStartClick = false;

    /**
     * Offset in seconds set by a type 3 template command; it shifts command lookups while the user
     * is contracting.
     */
    private int commandTime = 0;
    /**
     * Time the current pause started, or 0 when not paused.
     */
    private long alarmStopTime = 0;
    /**
     * Total paused milliseconds in this run, taken off the elapsed time in mTimeRun and cleared in
     * saveDrill.
     */
    private long alarmPauseTotalTime = 0;
    /**
     * Runs every 100 ms and plots at most one stored Pdj and one stored Fj sample each time;
     * samples come every 200 ms, so a backlog is caught up at twice the sampling rate.
     */
    private final Runnable mDrillRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is plotted until mTimeRun has stored a sample past mPdjIndex.
            if (mPdjIndex < mPdjList.size()) {
                int value = mPdjList.get(mPdjIndex);
                mChartManager.addEntry(value);
                // Scheme drills and evaluations also send each Pdj value over the socket, with the
                // Fj sample at the same index, or 0 if there is none yet.
                if(mDrillParam.isScheme() || isPdjpg())
                    SocketUtils.getInstance().sendData(value, !mFjList.isEmpty() && mFjIndex < mFjList.size() ? mFjList.get(mFjIndex) : 0);
                // 当前点对应的时间(ms)
                long mCurrentTime = mPdjIndex * 200L;
                // The sample's offset is its index times 200 ms, so index 5 is 1000 ms; each Pdj
                // value at or above the Pdj threshold adds 0.2 s to the shown exceed time.
                if(value >= emgPdjyz.getCurrent()) {
                    mExceedPdjThresholdCount += 1;
                }
                // 根据时间播放提示声音
                Integer offset = mDrillBean.soundMap.get(mCurrentTime);
                // The sound map is keyed by sample time in milliseconds, so a sound plays when the
                // chart reaches that time.
                if(offset != null)
                    playSound(offset);
                // 根据时间找命令,处理相应的操作,如放松/收紧操作
                if(mDrillParam.getDrillType() == DRILL_TYPE_JDCF) {
                    // While contracting the key is shifted by commandTime seconds: with
                    // commandTime 3 at index 50 the lookup is 10000 + 3000 = 13000 ms.
                    DrillCommandBean data = mDrillBean.commandMap.get(isRelex ? mCurrentTime : mCurrentTime + (commandTime * 1000L));
                    if(data != null){
                        switch (data.type) {
                            // Type 0 is relaxation: discharge is disarmed and switched off if it
                            // was on.
                            case 0:
                                isRelex = true;
                                isCheckedDischarge = false;
                                if (isDischarge) CommandUtils.sendDischarge(false);
                                isDischarge = false;
                                LogUtils.e("放松 " + mPdjIndex +"，时间：" + data.secondTime);
                                break;
                            // Type 1 is contraction: it arms discharge without switching it on.
                            case 1:
                                isRelex = false;
                                LogUtils.e("收紧 " + mPdjIndex +"，时间："+data.secondTime);
                                isCheckedDischarge = true;
                                break;
                            // Type 3 only stores the offset that later lookups add.
                            case 3:
                                commandTime = data.secondTime;
                                break;
                        }
                    }

                    // During contraction the first value above the template's peak amplitude
                    // switches discharge on once; it stays on until the next relaxation command or
                    // a pause.
                    if (isCheckedDischarge && !isDischarge && value > mChartManager.getAmplitudeMaxValue()) {
                        LogUtils.e("正在放电...");
                        CommandUtils.sendDischarge(true);
                        isDischarge = true;
                    }
                    // Adds one background point for each plotted sample, marking where discharge
                    // was on.
                    mChartManager.addBackgroundEntry(isDischarge);
                }

                // 训练次数
                Integer integer = mDrillBean.countMap.get(mCurrentTime + 200);
                // The count map is keyed by the end of the sample (time + 200 ms) and holds the
                // drills still left, so the drills done are the total minus that count.
                if(integer != null)
                    mDrillCount = mDrillBean.drillTotalCount - integer;
                mPdjIndex++;

                // 非评估模式下每300个点同步一次时间
                if((!isPdjpg() && (mPdjIndex % 300 == 0))){
                    CommandUtils.sendTime(mEmgTime.getCurrent());
                }
            }

            // Fj samples are plotted at the same pace; each one at or above emgThreshold adds 0.2
            // s to the Fj exceed time.
            if(mFjIndex < mFjList.size()) {
                int value = mFjList.get(mFjIndex);
                mChartManager2.addEntry(value);
                mFjIndex++;
                if(value >= emgThreshold.getCurrent()) {
                    mExceedThresholdCount += 1;
                }
            }

            // 设置最低
            mEmgPdjMin.setText(getString(R.string.jdpg_min_value, (int)mChartManager.getMinValue()));

            // 设置超出阈值次数
            mEmgExceedCount.setText(MyUtils.getStringColon(R.string.text_cgyzcs)+String.format("%.1fs", (mExceedThresholdCount * 0.2f)));
            // Both exceed counts are shown in seconds, count × 0.2 with one decimal place.
            mEmgPdjExceedCount.setText(MyUtils.getStringColon(R.string.text_cgyzcs)+String.format("%.1fs", (mExceedPdjThresholdCount * 0.2f)));
            mEmgPdjMax.setText(getString(R.string.jdpg_max_value, (int)mChartManager.getMaxValue()));
            // The time control shows the whole seconds left, as computed by mTimeRun.
            mEmgTime.setCurrent((int)(mDrillTotalTime / 1000));

            // A floating drill window, when shown, mirrors the live Pdj value and remaining time.
            if(DrillWindow.isShow()) {
                DrillWindow.getInstance(getContext()).updateValue(mPdjRealValue);
                DrillWindow.getInstance(getContext()).updateTime(mEmgTime.getFormatData());
            }

            // 及时显示评估时间
            mEmgPgTime.setText(MyUtils.ms2Time(mDrillTotalTime, 2));

            // The runnable stops posting itself once the countdown reaches zero.
            if (mDrillTotalTime > 0)
                postDelayed(this, 100);
        }
    };

    /**
     * Index of the next stored Pdj sample to plot; mFjIndex does the same for Fj, and both are
     * reset at each start.
     */
    private int mPdjIndex = 0;
    private int mFjIndex = 0;
    /**
     * One Pdj sample and one Fj sample for each 200 ms of drill time, capped at five per planned
     * second.
     */
    private final List<Integer> mPdjList = new ArrayList<>();
    private final List<Integer> mFjList = new ArrayList<>();
    /**
     * Wall-clock start of the run, taken when the countdown closes.
     */
    private long startTime = 0;
    /**
     * The planned length in milliseconds at the start; it sets the countdown and the sample cap.
     */
    private long totalTime = 0;

    /**
     * Runs every 200 ms: stores the latest values, recomputes the remaining time without paused
     * time, and completes the drill at zero.
     */
    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {
            // The latest live values are appended each tick even if they have not changed since
            // the last event.
            mPdjList.add(mPdjRealValue);
            mFjList.add(mFjRealValue);

            // Elapsed drill time is the wall-clock time since start minus all pauses.
            long time = System.currentTimeMillis() - startTime;
            time -= alarmPauseTotalTime;

            mDrillTotalTime = (totalTime - time);
            // The number of samples that should exist by now; after 2000 ms that is 10, and if the
            // list holds only 9 after this tick's append, one copy of the last value is added.
            long index = time / 200;
            // At most one copy is added per tick and the cap still holds, so a late tick only
            // partly catches up.
            if(!mPdjList.isEmpty() && mPdjList.size() < index && mPdjList.size() < (totalTime / 1000L) * 5) { // 最多只能存储设置时间的最大值*5
                mPdjList.add(mPdjList.get(mPdjList.size()-1));
            }
            if(!mFjList.isEmpty() && mFjList.size() < index && mFjList.size() < (totalTime / 1000L) * 5) { // 最多只能存储设置时间的最大值*5
                mFjList.add(mFjList.get(mFjList.size()-1));
            }

            // completeDrill ends and saves the run as completed instead of posting again.
            if(mDrillTotalTime <= 0) {
                completeDrill();
            }else {
                postDelayed(this, 200);
            }
        }
    };

    /**
     * Builds the record from chart data, counters and the evaluation report, uploads it on the IO
     * pool, then shows the end dialog and resets the screen.
     */
    @Override
    protected void saveDrill(boolean mIsCompleted) {
        // mIsSave makes the save happen once per run; the retry path sets it again before calling
        // back.
        if(!mIsSave) return;
        mIsSave = false;

        // Pause times are cleared here so the next run starts with none.
        alarmStopTime = 0;
        alarmPauseTotalTime = 0;

        // drill holds the chart data and axes, param the counters and thresholds, report the
        // evaluation values and levels.
        Map<String, Object> drill = new HashMap<>();
        List<Integer> data = mChartManager.getData();
        List<Integer> data2 = mChartManager2.getData();
        // Each series is padded with its last value up to five points per actual second; with 600
        // s, 3000 points are needed, so 2990 points get 10 copies.
        if (!data.isEmpty() && data.size() < (mRealDrillTotalSecond * 5)) { // 最多只能存储设置时间的最大值*5
            int li = (int) ((mRealDrillTotalSecond * 5) - data.size());
            for (int i = 0; i < li; i++) {
                data.add(data.get(data.size() - 1));
            }
        }
        if (!data2.isEmpty() && data2.size() < (mRealDrillTotalSecond * 5)) { // 最多只能存储设置时间的最大值*5
            int li = (int) ((mRealDrillTotalSecond * 5) - data2.size());
            for (int i = 0; i < li; i++) {
                data2.add(data2.get(data2.size() - 1));
            }
        }
        drill.put("line1", data);
        drill.put("line2", data2);
        drill.put("templateline1", mChartManager.getDataAmplitude());
        drill.put("templateline2", mChartManager2.getDataAmplitude());
        drill.put("yaxlemin1", mChartManager.getYAxisMinimum());
        drill.put("yaxlemax1", mChartManager.getYAxisMaximum());
        drill.put("yaxlebase1", mAvg);
        drill.put("yaxlemin2", mChartManager2.getYAxisMinimum());
        drill.put("yaxlemax2", mChartManager2.getYAxisMaximum());
        drill.put("yaxlebase2", emgThreshold.getCurrent());

        // Counters are sent as strings.
        Map<String, Object> param = new HashMap<>();
        param.put("qty", String.valueOf(mDrillCount));
        param.put("strength", String.valueOf(mMaxStrength));
        param.put("amthreshold", String.valueOf(emgThreshold.getCurrent()));
        // JDCF records its Pdj exceed count, every other type its Fj exceed count, both as numbers
        // of 200 ms samples.
        param.put("thresholdcnt", String.valueOf(mDrillParam.getDrillType() == DRILL_TYPE_JDCF ? mExceedPdjThresholdCount : mExceedThresholdCount));
        // amuscle is the highest Fj value charted and pfmuscle the highest Pdj value.
        param.put("amuscle", String.valueOf((int) mChartManager2.getMaxValue()));
        param.put("pfmuscle", String.valueOf((int) mChartManager.getMaxValue()));

        Map<String, Object> report = new HashMap<>();

        // The device's evaluation values go into the report under their record keys; for other
        // types the report stays empty.
        if(isPdjpg()) {
            report.put("WB.B.AVG.V", String.valueOf(mReportParam.avg));
            report.put("WB.B.CV.V", String.valueOf(mReportParam.byxs));
            report.put("FS.S.MA.V", String.valueOf(mReportParam.kssMax));
            report.put("FS.R.RT.V", String.valueOf(mReportParam.kssRestTime));
            report.put("SS.S.AVG.V", String.valueOf(mReportParam.mssAvg));
            report.put("SS.S.CV.V", String.valueOf(mReportParam.mssByxs));
            report.put("SS.R.RT.V", String.valueOf(mReportParam.mssRestTime));
            report.put("WA.B.AVG.V", String.valueOf(mReportParam.hjxAvg));
            report.put("WA.B.CV.V", String.valueOf(mReportParam.hjxByxs));
            report.put("CI.F.P.V", String.valueOf(mReportParam.pdjFatigue));
            report.put("CII.F.P.V", String.valueOf(mReportParam.pdjFatigue2));
            report.put("T.E.A.V", String.valueOf(mReportParam.fjInvolvement));
        }

        // Both HTTP calls run on the IO pool with synchronous execute, so every dialog and view
        // change goes through runOnUiThread.
        ThreadUtils.getIoPool().execute(() -> {
            runOnUiThread(this::showDialog);

            try {
                KfqLoadJdpgReportLevelApi.Bean reportBean = null;
                if(isPdjpg()) {
                    // The level lookup takes 1 or 3 from the evaluation type and gets the same
                    // twelve values as the report.
                    KfqLoadJdpgReportLevelApi api = new KfqLoadJdpgReportLevelApi(mDrillParam.getDrillType() == DRILL_TYPE_JDPDJPG_1 ? 1 : 3);
                    api.wbbavgv = String.valueOf(mReportParam.avg);
                    api.wbbcvv = String.valueOf(mReportParam.byxs);
                    api.fssmav = String.valueOf(mReportParam.kssMax);
                    api.fsrrtv = String.valueOf(mReportParam.kssRestTime);
                    api.sssavgv = String.valueOf(mReportParam.mssAvg);
                    api.ssscvv = String.valueOf(mReportParam.mssByxs);
                    api.ssrrtv = String.valueOf(mReportParam.mssRestTime);
                    api.wabavgv = String.valueOf(mReportParam.hjxAvg);
                    api.wabcvv = String.valueOf(mReportParam.hjxByxs);
                    api.cifpv = String.valueOf(mReportParam.pdjFatigue);
                    api.ciifpv = String.valueOf(mReportParam.pdjFatigue2);
                    api.teav = String.valueOf(mReportParam.fjInvolvement);
                    reportBean = EasyHttp.post(EMGDrillActivity.this).api(api)
                            .execute(new ResponseClass<KfqLoadJdpgReportLevelApi.Bean>() {
                            });
                }

                // The levels and text from the lookup are added to the report; the "RRLV" value is
                // used for the completion dialog.
                if(reportBean != null) {
                    report.put("RRLV.WB", reportBean.rrlvwb);
                    report.put("RRLV.FS", reportBean.rrlvfs);
                    report.put("RRLV.SS", reportBean.rrlvss);
                    report.put("RRLV.WA", reportBean.rrlvwa);
                    report.put("RRLV.CI", reportBean.rrlvci);
                    report.put("RRLV.CII", reportBean.rrlvcii);
                    report.put("RRLV.T", reportBean.rrlvt);
                    report.put("RRLV", reportBean.rrlv);
                    report.put("RRTEXT", reportBean.rrtext);
                }

                // The record carries plan and actual seconds, start and end times as strings,
                // scheme codes, device parameters and the JSON maps; the report is sent only for a
                // completed evaluation.
                SaveRecordApi api = new SaveRecordApi(LoginUtils.readUserInfo().getDocmentidx(),
                        mDrillParam.getProjectKind(),
                        mDrillParam.getProjectTypeId(),
                        Long.parseLong(mDrillParam.getProjectCode()),
                        mDrillParam.getDrillName(),
                        (int) (mPlanDrillTotalSecond),
                        (int) mRealDrillTotalSecond,
                        String.valueOf(mStartDrillDate), String.valueOf(mStartDrillTime),
                        String.valueOf(mEndDrillDate), String.valueOf(mEndDrillTime),
                        mDrillParam.getSchemeCode(), mDrillParam.getSchemeStageCode(), mDrillParam.getSchemeStageProjectCode(), mDrillParam.getSchemeTcocomparitionCode(), mIsCompleted,
                        mDrillParam.getProjectPlanCode(), UserSPUtils.getDeviceParam(), GsonUtils.toJson(drill), GsonUtils.toJson(param),
                        isPdjpg() && mIsCompleted ? GsonUtils.toJson(report) : null);
                // The saved record's code is used later to open the evaluation report screen.
                SaveRecordApi.Bean bean = EasyHttp.post(this).api(api)
                        .execute(new ResponseClass<HttpData<SaveRecordApi.Bean>>() {
                        }).getData();

                // The end dialog depends on the mode; every path calls resetData after it has been
                // scheduled.
                runOnUiThread(() -> {
                    if(isPdjpg()) {
                        // A completed evaluation shows its level text; "look" opens the report
                        // screen when the save returned a record, and "ok" closes the screen only
                        // when quit asked for that.
                        if(mIsCompleted) {
                            DialogUtils.showConfirm(getContext(),
                                    R.string.evaluate_end, mReportParam.getLevelRemark2((String) report.get("RRLV")), R.string.ok,
                                    R.string.look,
                                    new MessageDialog.OnListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            if (isFinishActivity) {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            if (bean == null) return;
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            String startDrillDateStr = format.format(mStartDrillDate);
                                            JdpdjpgReportActivity.start(getContext(), mDrillParam.getDrillName(), bean.getTbidocmentrecordcode(), mDrillParam.getProjectTypeId(), (int) mRealDrillTotalSecond,
                                                    startDrillDateStr);
                                        }
                                    });
                        }else{
                            DialogUtils.showTip(getContext(), R.string.evaluate_end, R.string.evaluate_no_complete, R.string.ok, dialog -> {
                                if (isFinishActivity) {
                                    finish();
                                }
                            });
                        }
                    }else {
                        // Scheme drills close at once; free drills offer to close or to open the
                        // record list.
                        if (mDrillParam.isScheme()) {
                            finish();
                        } else {
                            DialogUtils.showConfirm(getContext(),
                                    R.string.drill_end, mIsCompleted ?
                                            R.string.drill_completed_end_tip :
                                            R.string.drill_no_completed_end_tip, R.string.ok,
                                    R.string.look,
                                    new MessageDialog.OnListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            if (isFinishActivity) {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            String type = String.valueOf(mDrillParam.getProjectTypeId());
                                            RecordListActivity.start(getContext(),
                                                    TextUtils.isEmpty(mDrillParam.getDrillName()) ? mDrillParam.getTitle() : mDrillParam.getDrillName(), type, type);
                                        }
                                    });
                        }

                        // Event 2005 carries the completion flag to other listeners after a
                        // non-evaluation save.
                        EventUtils.post(2005, mIsCompleted);
                    }

                    // 重置UI
                    resetData();
                });

            }catch (Exception e){
                // Any failure in either call offers a retry or, if dismissed, a reset of the
                // screen.
                runOnUiThread(() -> DialogUtils.showConfirm(getContext(), R.string.save_error,
                        StringUtils.getString(R.string.status_layout_retry), new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // mIsSave is set again because it was cleared before the failed
                                // attempt; the retry reuses the same maps from the chart managers
                                // and counters.
                                mIsSave = true;
                                saveDrill(mIsCompleted);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                resetData();
                            }
                        }));
                e.printStackTrace();
            }finally {
                // The progress dialog is hidden whether the save worked or failed.
                runOnUiThread(this::hideDialog);
            }
        });
    }

    /**
     * Set by quit when the user ends a running drill, so the end dialog's confirm also closes the
     * activity.
     */
    private boolean isFinishActivity = false;
    /**
     * Completion flag of the last stopDrill, read later by the 2010 handler and by saving.
     */
    private boolean mIsCompleted = false;

    /**
     * A running drill must be confirmed, ends as not completed and is saved; otherwise the device
     * is stopped with no save and the screen closes.
     */
    @Override
    protected void quit() {
        if (isDrilling()) {
            DialogUtils.showConfirm(getContext(), R.string.confirm_quit,R.string.quit_end_drill, dialog -> {
                stopDrill(false, true);
                isFinishActivity = true;
            });
        } else {
            // Passing isRemove false skips saveDrill, since there is no run to record.
            stopDrill(false, false);
            finish();
        }
    }

    /**
     * Gives the base class the latest Pdj value, not the Fj value.
     */
    @Override
    protected int getCurrentDrillValue() {
        return mPdjRealValue;
    }

    @Override
    protected String getCurrentDrillTimeStr() {
        return mEmgTime.getFormatData();
    }

    /**
     * Portrait shows both charts and all controls; landscape shows only the Pdj chart, larger,
     * with the time control moved into the second row without its buttons.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both possible parents of the Pdj chart container are looked up on each change.
        ViewGroup mEmgVPdj = findViewById(R.id.emgVPdj);
        ViewGroup mEmgVPdj2 = findViewById(R.id.emgVPdj2);
        switch (newConfig.orientation) {
            // The evaluation time block is shown for evaluations, and the template and one-screen
            // controls for other types.
            case Configuration.ORIENTATION_PORTRAIT:
                findViewById(R.id.emgVFj).setVisibility(View.VISIBLE);
                findViewById(R.id.nsView).setVisibility(View.VISIBLE);
                mEmgVPdj2.setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.GONE);
                btnCl.setVisibility(View.VISIBLE);

                if(isPdjpg()) {
                    mEmgVTime.setVisibility(View.VISIBLE);
                }else {
                    mEmgVMould.setVisibility(View.VISIBLE);
                    layoutXCount.setVisibility(View.VISIBLE);
                }
                // A view can have only one parent, so the chart is removed from the landscape
                // parent before it is added to the portrait one; the time control is moved the
                // same way.
                mEmgVPdj2.removeAllViews();
                mEmgVPdj.addView(mLineChartLl);

                mEmgTime.setBtnVisibility(true);
                mLinearLayout2.removeView(mEmgTime);
                mLinearLayout1.addView(mEmgTime);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mEmgVMould.setVisibility(View.GONE);
                mEmgVTime.setVisibility(View.GONE);
                btnCl.setVisibility(View.GONE);
                layoutXCount.setVisibility(View.GONE);
                findViewById(R.id.emgVFj).setVisibility(View.GONE);
                findViewById(R.id.nsView).setVisibility(View.GONE);
                mLinearLayout2.setVisibility(View.VISIBLE);
                mEmgVPdj2.setVisibility(View.VISIBLE);
                // Clears the portrait parent so the chart container can be added to the landscape
                // one.
                mEmgVPdj.removeAllViews();
                mEmgVPdj2.addView(mLineChartLl);

                mEmgTime.setBtnVisibility(false);
                mLinearLayout1.removeView(mEmgTime);
                mLinearLayout2.addView(mEmgTime);
                break;
        }
        // Brings the chart's visible window back to the latest point after the move.
        mChartManager.moveCurrentScreenX();
    }

    /**
     * 根据ID删除指令
     */
    private void deleteCommand(long projectCode) {
        // The deleted code is compared as a string with the current project code; any other
        // deleted template leaves this screen as it is.
        if(String.valueOf(projectCode).equals(mDrillParam.getProjectCode())) {
            mDrillParam.setProjectCode("");
            mBtSetLevel.setText(getString(R.string.set_drill_template));
            mDrillParam.clearProjectParam();
            emgStrength.setEnabled(false);
        }
    }

    /**
     * isBack true means idle, with inputs editable; false means a run is active, with inputs
     * locked and stop enabled.
     */
    private void setBtnEnable(boolean isBack) {
        // Scheme drills keep time and template locked whether or not a run is active.
        if(!mDrillParam.isScheme()) {
            mEmgTime.setEnabled(isBack);
            mBtSetLevel.setEnabled(isBack);
        }
        layoutXCount.setEnabled(isBack);
        mTvXCount.setEnabled(isBack);
        emgPdjyz.setEnabled(isBack);
        // Strength can be changed only while idle and only once a template with at least one entry
        // is set.
        emgStrength.setEnabled(isBack && mDrillParam.getProjectParam() != null && !mDrillParam.getProjectParam().isEmpty());
        emgThreshold.setEnabled(isBack);
        emgThreshold2.setEnabled(isBack);
        mChartManager.setDragEnabled(isBack);
        mChartManager2.setDragEnabled(isBack);
        // "开始" when idle and "暂停" while running; onClick tells the states apart by this text.
        mBtnStart.setText(isBack ? "开始" : "暂停");
        mBtnStop.setEnabled(!isBack);

        // Evaluation screens show start while idle and stop while running, never both.
        if(isPdjpg()) {
            if(isBack) {
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnStop.setVisibility(View.GONE);
            }else{
                mBtnStart.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean isPdjpg()
    {
        // Returns false until initData has read the parameter.
        if(mDrillParam == null) return false;
        return mDrillParam.getDrillType() == DRILL_TYPE_JDPDJPG_1 || mDrillParam.getDrillType() == DRILL_TYPE_JDPDJPG_3;
    }

    /**
     * Prepares the charts and the template for a new run; with an empty template it returns at
     * once.
     */
    private void rePreviewChart(){
        if(mDrillParam.getProjectParam().isEmpty()) return;
        switch (mDrillParam.getDrillType()){
            case DRILL_TYPE_JDPDJPG_1:
                // JDPDJPG_1 fits its whole 80 s on one chart screen.
                mChartManager.setOneScreenTime((int) mPlanDrillTotalSecond);
                mChartManager2.setOneScreenTime((int) mPlanDrillTotalSecond);
                break;
            case DRILL_TYPE_JDCF:
                // For JDCF the template's first entry takes the Pdj threshold set at start time.
                mDrillParam.getProjectParam().get(0).threshold = emgPdjyz.getCurrent();
                break;
        }
        // The template is expanded over the planned seconds into the amplitude curve and the
        // sound, command and count maps that mDrillRunnable reads.
        mDrillBean = DrillParamUtils.getDrillBean((int) mPlanDrillTotalSecond, mAvg, mDrillParam.getProjectParam(), false);
        mDrillTotalCount = mDrillBean.drillTotalCount;
        // The Pdj axis top is 1.5 times the template peak, in integer steps, rounded up to a
        // multiple of 5 and at least 40: a peak of 33 gives 33 + 16 = 49, which rounds up to 50.
        int i = mDrillBean.maxValue / 2;
        i = mDrillBean.maxValue + i;
        mChartManager.setYAxisMinimum(0);
        // Values already at a multiple of 5 are left unchanged.
        mChartManager.setYAxisMaximum(Math.max(i + (i % 5 == 0 ? 0 : (5 - i % 5)), 40)); // 最大值向上对齐到5的倍数
        mChartManager.reCreate(mLineChartLl, (int) mPlanDrillTotalSecond);
        mChartManager.addEntryAmplitude(mDrillBean.amplitudeList);

        mChartManager2.setYAxisMinimum(0);
        // The Fj axis top is twice the threshold rounded up to a multiple of 5, at least 20: a
        // threshold of 12 gives 24, which rounds up to 25.
        int i2 = emgThreshold.getCurrent() * 2;
        mChartManager2.setYAxisMaximum(Math.max(i2 + (i2 % 5 == 0 ? 0 : (5 - i2 % 5)), 20));
        mChartManager2.reCreate(mLineChart2Ll, (int) mPlanDrillTotalSecond);
        // The threshold is drawn as a flat line as long as the template curve.
        mChartManager2.addEntryAmplitudeLine(emgThreshold.getCurrent(), mDrillBean.amplitudeList.size());
    }

    /**
     * Pdj values collected during the countdown; resetData clears them.
     */
    private final List<Integer> mStartDataList = new ArrayList<>();

    // 报告参数
    private LoadReportApi.Bean.ReportParam mReportParam = new LoadReportApi.Bean.ReportParam();
}
