/*
 * Runs one EMG drill or assessment screen against a connected device through the SDK from
 * getMMKSdk(). It configures the view from the passed param, starts and stops the device program,
 * charts two live value streams and uploads the result. Device readings arrive in onDataCallback
 * and are kept as the latest pdj and fj values. mTimeRun samples those values into mPdjList and
 * mFjList every 200 ms, and mDrillRunnable plots the samples, plays scheduled sounds and sends
 * discharge commands. Start, pause and resume all go through onClickStart from the timer view;
 * stopping saves through saveDrill, a token init, a file upload and a record request, and each
 * failure offers a retry.
 */
package com.taltavel.ck.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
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
import com.i56s.mmk_sdk.OnDataCallback;
import com.i56s.mmk_sdk.bean.AlarmBean;
import com.i56s.mmk_sdk.bean.CustomTeasBean;
import com.i56s.mmk_sdk.bean.DeviceVersionBean;
import com.i56s.mmk_sdk.bean.EmgAssessReportBean;
import com.i56s.mmk_sdk.bean.EmgValueBean;
import com.i56s.mmk_sdk.bean.SerialNoBean;
import com.taltavel.app.utils.DateTools;
import com.taltavel.checkutils.DateTimeUtil;
import com.taltavel.ck.http.api.RSApiUploadResponse;
import com.taltavel.ck.manager.RSLineChartsManager;
import com.taltavel.ck.ui.common.bean.RSApiDrillData;
import com.taltavel.ck.ui.common.bean.RSApiTrainParamjsonModel;
import com.taltavel.ck.ui.common.bean.RSDrillBean;
import com.taltavel.ck.ui.common.bean.RSDrillCommandBean;
import com.taltavel.ck.ui.common.bean.RSDrillData;
import com.taltavel.ck.ui.common.bean.RSDrillParamUtils;
import com.taltavel.ck.ui.common.bean.RSEMGDrillParam;
import com.taltavel.ck.ui.common.bean.RSProjectParamBean;
import com.taltavel.ck.ui.common.dialog.RSDrillCountDownDialog;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.ui.common.dialog.RSSetDrillTemplateDialog;
import com.taltavel.ck.ui.drill.base.RSDrillBaseActivity;
import com.taltavel.ck.ui.drill.other.RSDrillTools;
import com.taltavel.ck.ui.drill.other.RSDrillWindow;
import com.taltavel.ck.ui.drill.other.RSUtils;
import com.taltavel.ck.ui.record.activity.RSJdpdjpgReportActivity;
import com.taltavel.ck.ui.record.activity.RSRecordActivity;
import com.taltavel.ck.utils.event.RSEventUtils;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.MYTools;
import com.taltavel.ck.utils.other.MyGuide;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.widget.CKStepper;
import com.taltavel.ck.widget.DskTimerView;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;

/**
 * des:肌电界面
 */
public class RSEMGDrillActivity extends RSDrillBaseActivity {

    /**
     * Opens this screen. The type string is read back as "type" and the param as "data" in
     * initData, which dereferences the param right away, so both extras must be set.
     */
    public static void start(Context from, String type, RSEMGDrillParam param) {
        Intent intent = new Intent(from, RSEMGDrillActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", param);
        from.startActivity(intent);
    }

    /**
     * Param passed in through start(). Most methods read it without a null check, so it must be
     * set by initData; only isPdjpg and getDrillType guard against null.
     */
    RSEMGDrillParam mDrillParam = null;
    /**
     * Latest device readings for value types 1 and 2 of EmgValueBean. mTimeRun copies them into
     * the sample lists every 200 ms, and the type 1 value is also what getCurrentDrillValue
     * reports.
     */
    private int mPdjRealValue = 0;
    private int mFjRealValue = 0;
    /**
     * Repetitions done so far, derived from the drill bean's countMap in mDrillRunnable;
     * setBtnEnable also reads it.
     */
    private int mDrillCount = 0;
    /**
     * Counts of charted samples at or above a threshold: this one for the second channel against
     * emgThreshold, the next for the first channel against emgPdjyz. Each sample spans 200 ms, so
     * a count of 15 means 3.0 s above threshold.
     */
    private int mExceedThresholdCount = 0;
    private int mExceedPdjThresholdCount = 0;
    /**
     * Discharge state for drill type 2. isCheckedDischarge is armed by a contract command and
     * cleared by a relax command, isDischarge records that the enable command was sent, and
     * isRelex decides how command times are looked up in mDrillRunnable.
     */
    private boolean isCheckedDischarge = false;
    private boolean isDischarge = false;
    private boolean isRelex = true;
    /**
     * Base value passed to getDrillBean and saved as the first chart's y base: 4 for the
     * assessment types (isPdjpg) and 2 otherwise, set in initData.
     */
    private int mAvg = 0;
    private RSDrillBean mDrillBean = null;
    private EmgAssessReportBean mEmgAssessReportBean = null;
    private String mDrillType;
    private LinearLayout ll_scheme, ll_plan;
    private TextView mTvSchemeCount;
    private final List<Integer> mStartDataList = new ArrayList<>();

    /**
     * Set when a drill start goes out; onDataCallback checks it before substituting readings.
     */
    private boolean isStartClick = false;
    private int mXCountSelectIndex = 1;
    private boolean mIsCompleted = false;
    /**
     * Wall-clock start of the current run and its planned length in ms. mTimeRun subtracts
     * startTime and the summed pause time from the current time to get the elapsed drill time.
     */
    private long startTime = 0;
    private long totalTime = 0;
    /**
     * Value sent with the three assessment start commands of drill type 4; fixed at 10 in
     * initData.
     */
    private int abdomenValue;
    private int countDown;
    /**
     * Index chosen in the level dialog. It stays -1 until a level is picked, and isAuthAlert
     * treats a value other than -1 as one sign that a program has been chosen.
     */
    private int levelCurrent = -1;
    /**
     * Becomes true when the countdown dialog is dismissed. Until then isAuthAlert shows that
     * dialog instead of letting the timer start.
     */
    private boolean mDrillAuth = false;

    @Override
    protected int getCurrentDrillValue() {
        // Reports the latest type 1 reading as the current drill value.
        return mPdjRealValue;
    }

    @Override
    protected String getCurrentDrillTimeStr() {
        // The timer value is multiplied by 1000 before formatting, so a timer value of 65 is
        // passed on as 65000.
        return XMTimeUtils.formatDuration(mTimerView.getCurrentTime() * 1000L, false);
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent message) {
        int type = message.type;
        // Event 71005 leads out of the screen. During a drill the user either confirms, which
        // stops the drill as unfinished and so saves it, or cancels and leaves without saving;
        // otherwise the screen closes at once. The timer is paused right after in every case.
        if (type == 71005) {
            if (isDrilling()) {
                RSDialogUtils.showConfirm(this, R.string.rs_title, R.string.rs_ble_end, R.string.rs_confirm, R.string.rs_cancel, new RSMessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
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
            mTimerView.pauseTimer();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_emg_drill_activity;
    }

    LinearLayout ll_set_view;
    LinearLayout ll_step_view;
    LinearLayout ll_circular_stepper;
    TextView tv_template;

    @Override
    protected void initView() {
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        // The back arrow goes through quit, which asks for confirmation while a drill runs.
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(view -> quit());
        findViewById(R.id.tv_setting).setOnClickListener(view -> {
            // The icon is picked from mIsPlaySound after switchSound has run.
            switchSound();
            if (mIsPlaySound) {
                ((ImageView) findViewById(R.id.tv_setting)).setImageResource(R.mipmap.icon_ck_audio);
            } else {
                ((ImageView) findViewById(R.id.tv_setting)).setImageResource(R.mipmap.icon_ck_audio_close);
            }
        });
        mTvSchemeCount = findViewById(R.id.tv_scheme_count);
        ll_scheme = (LinearLayout) findViewById(R.id.ll_scheme);
        ll_plan = (LinearLayout) findViewById(R.id.ll_plan);
        ll_set_view = findViewById(R.id.ll_set_view);
        ll_step_view = findViewById(R.id.ll_step_view);
        ll_circular_stepper = findViewById(R.id.ll_circular_stepper);
        mStrengthView = findViewById(R.id.circular_stepper);
        // Stepper setup must follow the findViewById calls above it, since it installs listeners
        // on those views.
        initStepper();
        tv_template = findViewById(R.id.tv_template);
        mBtSetLevel = findViewById(R.id.tv_drill_level);
        emgPdjyzStepper = findViewById(R.id.emgPdjyz_stepper);
        initEmgPdjyzStepper();
        mLineChartLl = findViewById(R.id.line_chart_ll);
        mLineChart2Ll = findViewById(R.id.line_chart2_ll);
        mTvRealTime = (TextView) findViewById(R.id.tv_live_value_pdj);
        mTvRealTime2 = (TextView) findViewById(R.id.tv_live_value_fj);
        mEmgExceedCount = (TextView) findViewById(R.id.emgExceedCount);
        mTimerView = (DskTimerView) findViewById(R.id.timer_view);
        // Only the level button is routed to onClick here.
        setOnClickListener(mBtSetLevel);
    }

    @Override
    public void onBackPressed() {
        // While drilling, hardware back goes through the same confirmation as the back arrow.
        if (isDrilling()) {
            quit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void quit() {
        if (isDrilling()) {
            // Confirming stops the drill as unfinished with a UI update, which leads to saving.
            RSDialogUtils.showConfirm(getContext(), R.string.rs_confirm_quit, R.string.rs_quit_end_drill, dialog -> stopDrill(false, true));
        } else {
            popActivity();
        }
    }

    RSLineChartsManager mChartManager;
    RSLineChartsManager mChartManager2;
    private LinearLayout mLineChartLl, mLineChart2Ll;
    private TextView mTvRealTime, mTvRealTime2, mEmgExceedCount;

    DskTimerView mTimerView;
    private CKStepper mStrengthView;

    private void initStepper() {
        // Taps on the strength stepper do not set its value directly: they send add or decrease
        // commands to the device, and the stepper is updated from the device's reply in strengthAd
        // and strengthDec.
        RSDrillTools.initStepStyle(mStrengthView);
        mStrengthView.setDidChangeValueListener((cKStepper, oldValue, newValue) -> {
        });
        mStrengthView.setButtonTapListener((cKStepper, button, tag) -> {
            if (tag) {
                strengthAd();
            } else {
                strengthDec();
            }
        });
    }

    private CKStepper emgPdjyzStepper;
    private int threshold;
    private int emgPdjyz;
    private int emgStrength;
    /**
     * Second-channel threshold, fixed at 10 in initData. Second-channel samples at or above it are
     * counted, it is drawn as a flat line on the second chart, and it is uploaded as amthreshold
     * and as the second y base.
     */
    private int emgThreshold;
    private int emgThreshold2;
    private TextView mBtSetLevel;

    private void initEmgPdjyzStepper() {
        // Each change of the threshold stepper writes both threshold and emgPdjyz. emgPdjyz is the
        // level that mDrillRunnable counts first-channel samples against and that drill type 2
        // writes into its project param.
        RSDrillTools.initStepStyle(emgPdjyzStepper);
        emgPdjyzStepper.setDidChangeValueListener((cKStepper, oldValue, newValue) -> {
            threshold = (int) newValue;
            emgPdjyz = threshold;
        });
        emgPdjyzStepper.setButtonTapListener((cKStepper, button, tag) -> {
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The level dialog lists the templates for the current type string.
        if (id == R.id.tv_drill_level) {
            new RSSetDrillTemplateDialog.Builder(this, mDrillType).setListener(new RSSetDrillTemplateDialog.OnListener() {

                @Override
                public void onSelected(BaseDialog dialog, int levelCurrent, RSProjectParamBean paramBeans, List<RSProjectParamBean> levelParamList) {
                    // The chosen bean becomes the whole project list. For drill type 2 the
                    // stepper's threshold is written into it, its stimulation parameters are sent
                    // to the device and strength adjustment is unlocked. The chart preview is
                    // rebuilt for every choice.
                    RSEMGDrillActivity.this.levelParamList = levelParamList;
                    RSEMGDrillActivity.this.levelCurrent = levelCurrent;
                    mBtSetLevel.setText(paramBeans.projectName);
                    mDrillParam.setProjectParam(paramBeans);
                    mDrillParam.setTemplateName(paramBeans.projectName);
                    if (paramBeans != null) {
                        if (mDrillParam.getDrillType() == 2) {
                            mDrillParam.setDrillName(paramBeans.projectName);
                            paramBeans.threshold = emgPdjyz;
                            sendCustomParamCommand(paramBeans);
                            mStrengthView.setEnabled(true);
                        }
                    }
                    rePreviewChart();
                }

                @Override
                public void onDelete(long id) {

                }
            }).show();

        }

    }

    @Override
    protected boolean isPdjpg() {
        // Drill types 4 and 5 count as assessments: no timer pause or resume, a base value of 4,
        // assessment start and end sounds, their own end message and the report screen.
        if (mDrillParam == null) {
            return false;
        }
        return getDrillType() == 4 || getDrillType() == 5;
    }

    protected int getDrillType() {
        // Returns -1 before the param is loaded; isAuthAlert treats -1 like type 4.
        if (mDrillParam == null) {
            return -1;
        }
        return mDrillParam.getDrillType();
    }

    @Override
    protected void initData() {
        // Callbacks are registered before the extras are read.
        super.initData();
        initCallBack();
        mDrillType = getString("type");
        mDrillParam = (RSEMGDrillParam) getSerializable("data");
        mDrillName = mDrillParam.getDrillName();
        // The numeric drill type is derived from the type string here and replaces whatever the
        // param carried. Every later getDrillType branch depends on this.
        mDrillParam.setDrillType(RSUtils.drillView(mDrillType));
        mTitle.setText((mDrillParam.getTemplateName() != null ? mDrillParam.getTemplateName() : mDrillParam.getDrillName()));

        // Type "3401" gets its own label here and its own checks and messages in isAuthAlert.
        if (mDrillType.equals("3401")) {
            tv_template.setText("针对症状");
        } else {
            tv_template.setText("调节难度");
        }
        // Defaults: a count time of 5 and a first-channel threshold of 5, shown on the stepper.
        countDown = showCountTime = 5;
        threshold = 5;
        emgPdjyz = 5;
        emgPdjyzStepper.setValue(5, false);
        emgThreshold = 10;
        abdomenValue = 10;
        // Must follow setDrillType, since isPdjpg reads the type just set.
        mAvg = isPdjpg() ? 4 : 2;
        // Type 4 charts get fixed 80 s arguments, other types the current planned seconds.
        // rePreviewChart later rebuilds both charts with reCreate.
        if (getDrillType() == 4) {
            mChartManager = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart), true, true, 50, 80, 80, null);
            mChartManager2 = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart2), true, true, 50, 80, 80, null);
        } else {
            mChartManager = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart), true, true, 50, 60, (int) mPlanDrillTotalSecond, null);
            mChartManager2 = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart2), true, true, 50, 60, (int) mPlanDrillTotalSecond, null);
        }
        List<RSProjectParamBean> paramBeans = new ArrayList<>();
        // Types 1 and 3 hide the threshold row and type 2 shows it. Scheme drills hide the setting
        // row, and for types 1 and 3 also the plan row.
        if (getDrillType() == 1 || getDrillType() == 3) {
            if (mDrillParam.isScheme()) {
                ll_plan.setVisibility(View.GONE);
                ll_set_view.setVisibility(View.GONE);
            } else {
                ll_plan.setVisibility(View.VISIBLE);
                ll_set_view.setVisibility(View.VISIBLE);
            }
            ll_step_view.setVisibility(View.GONE);
        } else if (getDrillType() == 2) {
            ll_plan.setVisibility(View.VISIBLE);
            if (mDrillParam.isScheme()) {
                ll_set_view.setVisibility(View.GONE);
            } else {
                ll_set_view.setVisibility(View.VISIBLE);
            }
            ll_step_view.setVisibility(View.VISIBLE);
        } else if (getDrillType() == 4) {
            // Type 4 builds its single project param from the mode id and height id carried in the
            // param. Outside a scheme the template name becomes the drill name and the height id
            // becomes the project code.
            long assessId = mDrillParam.getHeightId();
            String templateName = mDrillParam.getTemplateName();
            mPlanDrillTotalSecond = mDrillParam.getDrillTime();
            int countId = mDrillParam.getModeId();
            ll_plan.setVisibility(View.GONE);
            if (!mDrillParam.isScheme()) {
                mDrillParam.setDrillName(templateName);
                mDrillParam.setProjectCode(String.valueOf(assessId));
            }
            RSProjectParamBean paramBean = new RSProjectParamBean(countId, assessId);
            paramBeans.add(paramBean);
            mDrillParam.setProjectParam(paramBean);
        } else if (getDrillType() == 5) {
            // Type 5 builds its project param from a fixed assessment id and mode 52, and sets a
            // fixed drill name and code outside a scheme.
            long assessId = 381817549035143168L;
            ll_plan.setVisibility(View.GONE);
            if (!mDrillParam.isScheme()) {
                mDrillParam.setDrillName("压力评估");
                mDrillParam.setProjectCode("381817549035143168");
            }
            mPlanDrillTotalSecond = 80;
            RSProjectParamBean paramBean = new RSProjectParamBean(52, assessId);
            paramBeans.add(paramBean);
            mDrillParam.setProjectParam(paramBean);

        }
        if (mDrillParam.isScheme()) {
            ll_scheme.setVisibility(View.VISIBLE);
        } else {
            ll_scheme.setVisibility(View.GONE);
        }
        // The counter is shown 1-based: current index 0 of 3 projects displays as 1 of 3.
        mTvSchemeCount.setText(mDrillParam.isScheme() ?
                StringUtils.getString(R.string.current_total_count_d_d, mDrillParam.getSchemeProjectCurrentIndex() + 1, mDrillParam.getSchemeProjectTotalCount()) : "");
        // resetData uses both chart managers and the live value views, so it runs after they
        // exist.
        resetData();
        mChartManager.setDragEnabled(false);
        mChartManager2.setDragEnabled(false);

        // For every drill type the planned seconds come from the param here and are turned into ms
        // for the countdown; 300 s gives 300000 ms.
        mPlanDrillTotalSecond = mDrillParam.getDrillTime();
        mDrillTotalTime = mPlanDrillTotalSecond * 1000;
        mEmgTime = mDrillParam.getDrillTime();
        initTimerStyle();
        mTimerView.setCountdownDuration(mDrillTotalTime);

        emgStrength = 0;

        // Scheme drills apply their first project param immediately instead of waiting for a level
        // choice.
        if (mDrillParam.isScheme()) {
            loadCreateDrill();
        }
        // Posted to the timer view so the guide runs after the current setup has finished.
        mTimerView.post(() -> showHomeGuide());
    }

    private List<RSProjectParamBean> levelParamList;

    private void loadCreateDrill() {
        // An empty project list leaves the param and the chart untouched.
        List<RSProjectParamBean> projectParams = mDrillParam.getProjectParam();
        if (projectParams.size() > 0) {
            onCreateTemplate(projectParams.get(0));
        }
    }

    private void onCreateTemplate(RSProjectParamBean paramBean) {
        // Narrows the project list to the one bean. For type 2 it then pushes the bean's
        // stimulation settings with the current threshold, and it rebuilds the preview.
        List<RSProjectParamBean> paramBeans = new ArrayList<>();
        paramBeans.add(paramBean);
        mDrillParam.setTemplateName(paramBean.projectName);
        mDrillParam.setProjectParam(paramBeans);
        if (paramBeans.size() > 0) {
            if (getDrillType() == 2) {
                paramBean.threshold = emgPdjyz;
                sendCustomParamCommand(paramBean);
            }
        }
        rePreviewChart();
    }

    private long mEmgTime;
    private long mEmgPgTime;
    private int showCountTime;
    /**
     * Runs every 100 ms, twice as often as mTimeRun produces samples, so it consumes one sample
     * per list per tick and idles once it has caught up. The sample index maps to drill time in
     * 200 ms steps, which is the key into the bean's sound, command and count maps. It reposts
     * only while remaining time is positive, so it ends once mTimeRun brings that time to zero.
     */
    private final Runnable mDrillRunnable = new Runnable() {
        public void run() {
            if (mPdjIndex < mPdjList.size()) {
                int value = mPdjList.get(mPdjIndex);
                mChartManager.addEntry(value);
                if (!mDrillParam.isScheme()) {//盆底评估
                    isPdjpg();
                }
                // Index 25 gives time 5000, so a sound scheduled at 5000 ms in soundMap plays when
                // the 26th sample is charted.
                long time = mPdjIndex * 200L;
                if (value >= emgPdjyz) {
                    mExceedPdjThresholdCount++;
                }

                Integer soundId = mDrillBean.soundMap.get(time);
                if (soundId != null) {
                    LogUtils.e("soundId:" + soundId + " =time:" + time);
                    runOnUiThread(() -> showWithText(RSUtils.toastStr(soundId)));
                    playSound(soundId);
                }
                if (mDrillParam.getDrillType() == 2) {
                    // While relaxing, commands are looked up at the plain sample time. After a
                    // contract command the key is offset by the last commandTime in seconds:
                    // commandTime 3 and time 4000 look up key 7000.
                    RSDrillCommandBean commandBean = mDrillBean.commandMap.get(isRelex ? time : commandTime * 1000L + time);
                    if (commandBean != null) {
                        switch (commandBean.type) {
                            case 0: //放松
                                isRelex = true;
                                isCheckedDischarge = false;
                                // A relax command sends the disable only if the enable was sent,
                                // then clears both discharge flags.
                                if (isDischarge) {
                                    sendDischarge(false);
                                }
                                isDischarge = false;
                                LogUtils.e("放松 " + mPdjIndex + "，时间：" + commandBean.secondTime);
                                break;
                            case 1: //收
                                isRelex = false;
                                LogUtils.e("收紧 " + mPdjIndex + "，时间：" + commandBean.secondTime);
                                isCheckedDischarge = true;
                                break;
                            case 3:
                                LogUtils.e("命令时间 " + mPdjIndex + "，时间：" + commandBean.secondTime);
                                commandTime = commandBean.secondTime;
                                break;
                        }
                    }
                    // Discharge is enabled once per contraction: only when armed, not yet sent,
                    // and the sample is above the chart's amplitude maximum.
                    if (isCheckedDischarge && !isDischarge && value > mChartManager.getAmplitudeMaxValue()) {
                        LogUtils.e("正在放电...");
                        sendDischarge(true);
                        isDischarge = true;
                    }
                    // Records the discharge state alongside each charted sample.
                    mChartManager.addBackgroundEntry(isDischarge);
                }
                // countMap is read one step ahead, at time plus 200. It holds remaining
                // repetitions, so with a total of 10 and 7 remaining mDrillCount becomes 3.
                Integer count = mDrillBean.countMap.get(time + 200L);
                if (count != null) {
                    mDrillCount = mDrillBean.drillTotalCount - count;
                }

                mPdjIndex++;
                if (!isPdjpg()) {
                    if (mPdjIndex % 300 == 0) {
                    }
                }
            }

            if (mFjIndex < mFjList.size()) {
                int value = mFjList.get(mFjIndex);
                mChartManager2.addEntry(value);
                mFjIndex++;
                if (value >= emgThreshold) {
                    mExceedThresholdCount++;
                }
            }
            // Each counted sample stands for 0.2 s, so 15 samples display as 3.0s.
            mEmgExceedCount.setText(MYTools.getStringColon(R.string.text_cgyzcs) + String.format("%.1fs", mExceedThresholdCount * 0.2f));

            mEmgTime = mDrillTotalTime;
            // The floating window, when shown, gets the latest first-channel value and the
            // formatted timer time.
            if (RSDrillWindow.isShow()) {
                RSDrillWindow.getInstance(getContext()).updateValue(mPdjRealValue);
                String currentTime = XMTimeUtils.formatDuration(mTimerView.getCurrentTime() * 1000L, false);
                LogUtils.e("当前时间：" + currentTime);
                RSDrillWindow.getInstance(getContext()).updateTime(currentTime);
            }
            if (mDrillTotalTime > 0) {
                postDelayed(this, 100);
            }

        }
    };
    /**
     * Every 200 ms appends the latest readings and recomputes remaining time from the wall clock
     * minus pauses. When a list lags behind the elapsed position, it pads the list with a copy of
     * its last value, capped at 5 samples per planned second. This keeps the sample count tied to
     * elapsed time even when posts run late. Once remaining time reaches zero it calls
     * completeDrill instead of reposting.
     */
    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {
            mPdjList.add(mPdjRealValue);
            mFjList.add(mFjRealValue);

            // Elapsed time leaves out every paused interval that onClickStart added to
            // alarmPauseTotalTime.
            long currentTime = System.currentTimeMillis() - startTime - alarmPauseTotalTime;
            mDrillTotalTime = totalTime - currentTime;
            long currentPosition = currentTime / 200;
            LogUtils.e("当前时间：" + currentTime + "，当前位置：" + currentPosition);
            if (!mPdjList.isEmpty()) {
                // 1000 ms elapsed gives position 5; with only 4 samples, a copy of the last one is
                // added. A 60000 ms drill caps each list at 60 × 5 = 300 samples, and at most one
                // padding sample is added per tick.
                if (mPdjList.size() < currentPosition) {
                    if (mPdjList.size() < (totalTime / 1000) * 5) {
                        mPdjList.add(mPdjList.get(mPdjList.size() - 1));
                    }
                }
            }
            if (!mFjList.isEmpty()) {
                if (mFjList.size() < currentPosition) {
                    if (mFjList.size() < (totalTime / 1000) * 5) {
                        mFjList.add(mFjList.get(mFjList.size() - 1));
                    }
                }
            }
            if (mDrillTotalTime <= 0) {
                completeDrill();
            } else {
                postDelayed(this, 200);
            }
        }
    };

    private void resetData() {
        // Returns to the idle state: counters and live labels are zeroed and the buttons are
        // enabled. Assessments only store their duration in mEmgPgTime. Other types also clear the
        // discharge flags and reset the remaining time and the strength display.
        setIsDrilling(false);
        setBtnEnable(true);
        mStartDataList.clear();

        mIsCompleted = false;

        mDrillCount = 0;
        mExceedThresholdCount = 0;
        mExceedPdjThresholdCount = 0;
        mTvRealTime.setText(getString(R.string.live_data_unit_pdj, 0));
        mTvRealTime2.setText(getString(R.string.live_data_unit_fj, 0));
        mEmgExceedCount.setText(MYTools.getStringColon(R.string.text_cgyzcs) + "0s");

        if (getDrillType() == 4 || getDrillType() == 5) {//盆底评估
            mEmgPgTime = mPlanDrillTotalSecond * 1000;
        } else {
            if (isDischarge) {
                sendDischarge(false);
            }
            isDischarge = false;
            isCheckedDischarge = false;
            if (getDrillType() == 2) {
                sendDischarge(false);
            }
            mDrillTotalTime = mPlanDrillTotalSecond * 1000;
            mEmgTime = mPlanDrillTotalSecond;
            mStrengthView.setValue(0, false);
        }
    }

    private void setBtnEnable(boolean enable) {
        // The level button is only toggled outside schemes. Once repetitions have been counted,
        // the threshold stepper also needs a non-empty project list to be enabled.
        if (!mDrillParam.isScheme()) {
            mBtSetLevel.setEnabled(enable);
        }
        if (mDrillCount > 0) {
            emgPdjyzStepper.setEnabled(enable && mDrillParam.getProjectParam() != null && !mDrillParam.getProjectParam().isEmpty());
        } else {
            emgPdjyzStepper.setEnabled(enable);
        }
        mStrengthView.setEnabled(enable);
        mChartManager.setDragEnabled(enable);
        mChartManager2.setDragEnabled(enable);
    }

    private void rePreviewChart() {
        // Rebuilds both charts for the current program. Type 2 first copies the threshold into the
        // first project param, so it needs a non-empty list, and type 4 sets the visible window
        // from getOneScreenTime. The drill bean, computed from planned seconds, base value and
        // project params, supplies the total count, the maximum and the template amplitude curve.
        if (getDrillType() == 2) {
            mDrillParam.getProjectParam().get(0).threshold = emgPdjyz;
        } else {
            if (getDrillType() == 4) {
                int stepTime = getOneScreenTime();
                mChartManager.setOneScreenTime(stepTime);
                mChartManager2.setOneScreenTime(stepTime);
            }
        }

        mDrillBean = RSDrillParamUtils.getDrillBean((int) mPlanDrillTotalSecond, mAvg, mDrillParam.getProjectParam(), false);
        mDrillTotalCount = mDrillBean.drillTotalCount;
        // The y maximum is 1.5 times the bean's maximum, rounded up to a multiple of 5 and at
        // least 40. A maximum of 30 gives 15 + 30 = 45, which stays 45; a maximum of 20 gives 30,
        // which is raised to 40.
        int maxValue = (int) (mDrillBean.maxValue / 2);
        maxValue += mDrillBean.maxValue;
        mChartManager.setYAxisMinimum(0);
        mChartManager.setYAxisMaximum(Math.max(maxValue + (maxValue % 5 == 0 ? 0 : (5 - maxValue % 5)), 40));
        mChartManager.reCreate(mLineChartLl, (int) mPlanDrillTotalSecond);
        mChartManager.addEntryAmplitude(mDrillBean.amplitudeList);

        mChartManager2.setYAxisMinimum(0);
        // The second chart's top is twice the threshold, rounded up to a multiple of 5 and at
        // least 20; with the default threshold of 10 it is 20.
        maxValue = 2 * emgThreshold;
        mChartManager2.setYAxisMaximum(Math.max(maxValue + (maxValue % 5 == 0 ? 0 : (5 - maxValue % 5)), 20));
        mChartManager2.reCreate(mLineChart2Ll, (int) mPlanDrillTotalSecond);
        mChartManager2.addEntryAmplitudeLine(emgThreshold, mDrillBean.amplitudeList.size());
    }

    private int getOneScreenTime() {
        // Visible window in seconds: fixed at 80, 90 or 120 for the three assessment codes, the
        // planned duration otherwise.
        int stepTime = (int) mPlanDrillTotalSecond;
        if (mDrillType.equals(RSUtils.RS_1101)) {
            stepTime = 80;
        } else if (mDrillType.equals(RSUtils.RS_1103)) {
            stepTime = 90;
        } else if (mDrillType.equals(RSUtils.RS_1106)) {
            stepTime = 120;
        }
        return stepTime;
    }

    private Boolean isAuthAlert() {
        // Gate checked before the timer starts; each false result first shows its reason. It fails
        // when no device is connected, when type "3401" has no strength set, for types 4 and -1
        // while the countdown has not been shown, and for other types when neither a scheme nor a
        // level choice exists. Once mDrillAuth is true, the countdown branches pass.
        if (!MYTools.checkConnect(this)) {
            Toast.makeText(this, "请连接设备", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (emgStrength <= 0) {
            if (mDrillType.equals("3401")) {
                Toast.makeText(this, R.string.pdj_intensity_tips, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (getDrillType() == 4 || getDrillType() == -1) {
            if (!mDrillAuth) {
                onClickStartAlert();
                return false;
            }
            return true;
        } else {
            if (mDrillParam.isScheme() || levelParamList != null || levelCurrent != -1) {
                if (!mDrillAuth) {
                    onClickStartAlert();
                    return false;
                }
                return true;
            } else {
                if (mDrillType.equals("3401")) {
                    Toast.makeText(this, "请选择症状", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "请选择难度", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    }

    private void initTimerStyle() {
        // Assessment timers cannot be paused or resumed. Both start and pause events go to
        // onClickStart, which decides from the current status whether to start, pause or resume. A
        // long press stops the drill as unfinished.
        RSDrillTools.initTimerStyle(mTimerView);
        if (isPdjpg()) {
            mTimerView.setEnablePauseResume(false);
        } else {
            mTimerView.setEnablePauseResume(true);
        }
        mTimerView.setOnTimerListener(new DskTimerView.OnTimerListener() {
            @Override
            public boolean onTimerStartCheck() {
                return isAuthAlert();
            }

            @Override
            public void onTimerStart() {
                onClickStart();
            }

            @Override
            public void onTimerPause() {
                onClickStart();
            }

            @Override
            public void onTimerStop() {
            }

            @Override
            public void onLongPressStop() {
                RSEMGDrillActivity.this.stopDrill(false, true);
            }

            @Override
            public void onCountdownFinish() {
            }
        });
    }

    //倒计时弹窗
    private void onClickStartAlert() {
        // If already authorised, it starts directly. Otherwise the countdown dialog plays a tick
        // per step and a start sound at zero. Its dismissal unlocks the orientation, sets
        // mDrillAuth and starts the timer again, so the start check can now pass.
        if (mDrillAuth) {
            onClickStart();
        } else {
            //倒计时弹窗
            new RSDrillCountDownDialog.Builder(getContext()).addOnDismissListener(dialog -> {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                mDrillAuth = true;
                mTimerView.startTimer();
            }).setListener((dialog, countDown) -> {
                if (countDown == 0) {
                    playSound(isPdjpg() ? R.raw.evaluate_start : R.raw.drill_start);
                } else {
                    playSound(R.raw.countdown);
                }
            }).show();
        }
    }

    private void onClickStart() {
        // Three-way toggle: status 2 resumes, a running drill pauses, and anything else starts a
        // new drill after checking the connection and the project list.
        if (mDrillStatus == 2) {
            if (getDrillType() == 2) {
                if (emgStrength == 0) {
                    Toast.makeText(this, "请调节合适的强度后，再开始训练", Toast.LENGTH_SHORT).show();
                    mTimerView.pauseTimer(1);
                    return;
                }
            }
            playSound(R.raw.drill_agaiin);
            //开启训练
            sendDrillStatus(true);

            // Adds the paused interval to the total left out of elapsed time: paused at wall time
            // 10000 and resumed at 15000, it adds 5000 ms.
            alarmPauseTotalTime += System.currentTimeMillis() - alarmStopTime;
            alarmStopTime = 0;
            onStartTime();
            mStrengthView.setEnabled(false);

            mDrillStatus = 1;

        } else if (isDrilling()) {
            if (isDischarge) {
                sendDischarge(false);
            }
            isDischarge = false;
            isCheckedDischarge = false;
            //暂停训练
            sendDrillStatus(false);
            // Pausing zeroes emgStrength and the stepper, so for type 2 the check above blocks
            // resuming until a new strength is reported.
            emgStrength = 0;
            mStrengthView.setValue(0, false);
            mStrengthView.setEnabled(true);

            // If pause fires twice in a row, only the first pause time is kept.
            if (alarmStopTime == 0) {
                alarmStopTime = System.currentTimeMillis();
            }
            removeCallback();
            mDrillStatus = 2;

        } else {
            if (!MYTools.checkConnect(this)) {
                Toast.makeText(this, "请连接蓝牙", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!mDrillParam.getProjectParam().isEmpty()) {
                startDrill();
            } else {
                Toast.makeText(this, "请选择训练项目", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onStartTime() {
        // mTimeRun is posted first, so the first sample exists before the drill loop runs.
        post(mTimeRun);
        post(mDrillRunnable);
    }

    private void removeCallback() {
        removeCallbacks();
    }

    @Override
    protected void restartDrill() {

    }

    @Override
    protected void startDrill() {
        // Remaining time is reset to the full plan before the strength check.
        mDrillTotalTime = mPlanDrillTotalSecond * 1000;
        if (getDrillType() == 2) {
            if (emgStrength == 0) {
                Toast.makeText(this, "请调节合适的强度后，再开始训练", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        setBtnEnable(false);
        isStartClick = true;

        setIsDrilling(true);
        recordLog("开始训练-" + mDrillParam.getDrillName());

        sendDrillStart();
    }

    private void sendDrillStart() {
        // Per-run setup. It resets the first-channel count, stamps the start times, marks the run
        // for saving, rebuilds the charts and sends the start command. It then clears the sample
        // lists, indexes and commandTime, and starts both loops from the current wall clock.
        mExceedPdjThresholdCount = 0;
        isStartClick = true;
        mStartDrillDate = TimeUtils.getNowMills();
        mStartDrillTime = TimeUtils.getNowMills();
        mIsSave = true;

        if (mStartDataList.size() > 10) {
            for (int i = 10; i > 0; i--) {
                int value = mStartDataList.get(mStartDataList.size() - 1 - i);

            }
        } else {
            LogUtils.e("采集的列表数小于或等于10");
        }

        rePreviewChart();
        mChartManager.setDragEnabled(false);
        mChartManager2.setDragEnabled(false);

        sendDrillStatus(true);

        mPdjList.clear();
        mFjList.clear();
        mPdjIndex = 0;
        mFjIndex = 0;
        commandTime = 0;
        totalTime = mDrillTotalTime;
        startTime = System.currentTimeMillis();
        onStartTime();

        // Records the project in progress with its scheme flag, code and type id.
        saveProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());


    }

    @Override
    protected void pauseDrill(boolean isRecord) {
        //未训练时强度重置为0
        if (!isDrilling()) {
            mStrength = 0;
            mStrengthView.setValue(0, false);
            mStrengthView.setEnabled(false);
        }
    }

    @Override
    protected void completeDrill() {
        // Reached from mTimeRun when remaining time hits zero; stops as completed with a UI
        // update.
        LogUtils.e("completeDrill" + mPdjList.size());
        stopDrill(true, true);
    }

    @Override
    protected void stopDrill(boolean isCompleted, boolean isUpdateUi) {
        // Closes the floating window, logs the outcome, plays the end sound if still drilling and
        // stamps the end times. It then computes used time, stops both loops and sends the device
        // stop command. With isUpdateUi it shows progress and saves directly for every type except
        // 4, which saves in the stop command's success callback.
        runOnUiThread(() -> MYTools.checkDrillWindow(this, false, "", 0, "", 0));
        if (isCompleted) {
            recordLog("完成训练-" + mDrillParam.getDrillName());
        } else {
            recordLog("未完成训练-" + mDrillParam.getDrillName());
        }
        if (isDrilling()) {
            playSound(isPdjpg() ? R.raw.evaluate_end : R.raw.drill_end);
        }
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();
        // Used seconds are the plan minus the remaining time. A 300 s plan with 120000 ms left
        // gives 180 s; negative remaining time counts as zero, so a full run uses the whole plan.
        mRealDrillTotalSecond = mPlanDrillTotalSecond - Math.max(mDrillTotalTime, 0) / 1000;
        removeCallback();
        sendDrillStatus(false);
        if (isPdjpg() && mIsCompleted) {
            return;
        }
        if (isUpdateUi) {
            showProgressHUD(this, "正在保存中....");
            if (getDrillType() != 4) {
                saveDrill(isCompleted);
            }
        }
    }

    @Override
    protected void saveDrill(boolean isCompleted) {
        // Packs both charts' data, template curves, axis ranges and bases, with plan and used
        // time, into RSDrillData. It clears the pause timing, then starts the upload chain with a
        // token request.
        if (mIsSave) {
            LogUtils.e("时间：" + mPlanDrillTotalSecond + "数据数量：" + mChartManager.getData().size());
            mIsSave = false;
        }
        alarmStopTime = 0;
        alarmPauseTotalTime = 0;
        RSDrillData data = new RSDrillData();
        data.setProjectTypeId(mDrillParam.getProjectTypeId());
        data.setProjectCode(mDrillParam.getProjectCode());
        data.setDrillName(mDrillName);
        data.setTemplateName(mDrillParam.getTemplateName());
        data.setPlanTime(mPlanDrillTotalSecond);
        data.setUseTime(mRealDrillTotalSecond);
        data.setLine1(mChartManager.getData());
        data.setLine2(mChartManager2.getData());
        data.setTemplateline1(mChartManager.getDataAmplitude());
        data.setTemplateline2(mChartManager2.getDataAmplitude());
        data.setYaxlemax1(mChartManager.getYAxisMaximum());
        data.setYaxlemin1(mChartManager.getYAxisMinimum());
        data.setYaxlebase1(mAvg);
        data.setYaxlemin2(mChartManager2.getYAxisMinimum());
        data.setYaxlemax2(mChartManager2.getYAxisMaximum());
        data.setYaxlebase2(emgThreshold);

        if (mDrillType.equals(RSUtils.RS_1101) || mDrillType.equals(RSUtils.RS_1103)) {
        } else if (mDrillType.equals(RSUtils.RS_1106)) {

        }

        RSApiDrillData apiDrillData = new RSApiDrillData();
        apiDrillData.dataparam = data;
        initOSSToken(isCompleted, apiDrillData);
    }

    private boolean isOSSError;

    private void initOSSToken(boolean isCompleted, RSApiDrillData apiDrillData) {
        // A token must be obtained before uploading; failure hides progress, logs the code and
        // offers the retry dialog.
        OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                isOSSError = false;
                uploadFile(isCompleted, apiDrillData);
            }

            @Override
            public void onFail(String errorCode) {
                dismissProgressHUD();
                recordLog("OSS初始化失败:-" + errorCode);
                isOSSError = true;
                saveErrorLocal(isCompleted);
            }
        });
    }

    private void uploadFile(boolean isCompleted, RSApiDrillData apiDrillData) {
        // The month gets 1 added, so a getMonth result of 0 becomes 1 in the path.
        String prefix = DateTimeUtil.getYear(System.currentTimeMillis()) + "/" + (DateTimeUtil.getMonth(System.currentTimeMillis()) + 1) + "/";
        long fileName = TimeUtils.getNowMills();
        String ossKey = "prod/acmemed/mmk/" + Application.mUserId + "/" + prefix + fileName + ".json";
        String jsonString = JSON.toJSONString(apiDrillData);
        // Uploads the data as JSON under a key built from the user id, year, month and a
        // millisecond timestamp, then hands the key to saveHttpDrillProject.
        OssService.getInstance().uploadStrToFile(ossKey, jsonString, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                isOSSError = false;
                saveHttpDrillProject(isCompleted, ossKey);
            }

            @Override
            public void onFail(String errorCode) {
                dismissProgressHUD();
                recordLog("OSS异常-" + errorCode);
                isOSSError = true;
                saveErrorLocal(isCompleted);
            }
        });
    }

    private void saveErrorLocal(boolean isCompleted) {
        // The confirm slot, labelled cancel, leaves the screen. The cancel slot, labelled retry,
        // sets mIsSave and runs saveDrill again from the start.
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

    private void saveHttpDrillProject(boolean isCompleted, String mOssKey) {
        // Builds the record request: the scheme stage id, type, plan and used time, start and end
        // dates, and the uploaded curve path. It adds the assessment report values when one
        // arrived, plus an extraParam JSON of strength, threshold, time above threshold and both
        // channels' maxima.
        JSONObject params = new JSONObject();
        try {
            if (mDrillParam.isScheme()) {
                params.put("stageProjectId", mDrillParam.getStageProjectId());
            }
            params.put("projectType", mDrillParam.getProjectTypeId());
            params.put("planTime", mDrillParam.getDrillTime());
            params.put("usedTime", mRealDrillTotalSecond);
            params.put("beginTime", DateTools.stampToDate(String.valueOf(mStartDrillTime)));
            params.put("endTime", DateTools.stampToDate(String.valueOf(mEndDrillTime)));
            params.put("curveUrl", "/" + mOssKey);
            // The report map is filled only for assessments that received a type 32 report bean in
            // onDataCallback.
            if (isPdjpg() && mEmgAssessReportBean != null) {
                EmgAssessReportBean emgAssessReportBean = mEmgAssessReportBean;
                HashMap<String, String> map = new HashMap<>();
                map.put("SS.S.AVG.V", String.valueOf(emgAssessReportBean.sssavgv));
                map.put("RRLV.T", String.valueOf(emgAssessReportBean.rrlvt));
                map.put("RRLV.SS", String.valueOf(emgAssessReportBean.rrlvss));
                map.put("WA.B.AVG.V", String.valueOf(emgAssessReportBean.wabavgv));
                map.put("RRLV.CI", String.valueOf(emgAssessReportBean.rrlvci));
                map.put("T.E.A.V", String.valueOf(emgAssessReportBean.teav));
                map.put("RRLV.WB", String.valueOf(emgAssessReportBean.rrlvwb));
                map.put("RRLV", String.valueOf(emgAssessReportBean.rrlv));
                map.put("RRLV.WA", String.valueOf(emgAssessReportBean.rrlvwa));
                map.put("CI.F.P.V", String.valueOf(emgAssessReportBean.cifpv));
                map.put("WB.B.AVG.V", String.valueOf(emgAssessReportBean.wbbavgv));
                map.put("CII.F.P.V", String.valueOf(emgAssessReportBean.ciifpv));
                map.put("RRLV.ES", String.valueOf(emgAssessReportBean.rrlves));
                map.put("RRLV.FS", String.valueOf(emgAssessReportBean.rrlvfs));
                map.put("RRTEXT", String.valueOf(emgAssessReportBean.rrtext));
                map.put("FS.R.RT.V", String.valueOf(emgAssessReportBean.fsrrtv));
                map.put("SS.R.RT.V", String.valueOf(emgAssessReportBean.ssrrtv));
                map.put("FS.S.MA.V", String.valueOf(emgAssessReportBean.fssmav));
                map.put("RRLV.CII", String.valueOf(emgAssessReportBean.rrlvcii));
                map.put("SS.S.CV.V", String.valueOf(emgAssessReportBean.ssscvv));
                map.put("WB.B.CV.V", String.valueOf(emgAssessReportBean.wbbcvv));
                map.put("WA.B.CV.V", String.valueOf(emgAssessReportBean.wabcvv));
                JSONObject reportData = new JSONObject();
                reportData.put("reportparam", JSON.toJSONString(map));
                params.put("reportData", reportData);
            }
            RSApiTrainParamjsonModel jsonModel = new RSApiTrainParamjsonModel();
            jsonModel.setQty("");
            jsonModel.setStrength(String.valueOf(mMaxStrength));
            jsonModel.setAmthreshold(String.valueOf(emgThreshold));
            // Time above threshold comes from the first channel for drill type 2 and from the
            // second channel otherwise, at 0.2 s per sample.
            int count = mDrillParam.getDrillType() == 2 ? mExceedPdjThresholdCount : mExceedThresholdCount;
            jsonModel.setThresholdcnt(String.valueOf(count * 0.2f));
            int max2 = (int) mChartManager2.getMaxValue();
            jsonModel.setAmuscle(String.valueOf(max2));
            int max = (int) mChartManager.getMaxValue();
            jsonModel.setPfmuscle(String.valueOf(max));
            jsonModel.setUseTime((int) mRealDrillTotalSecond);
            jsonModel.setPlanTime((int) mPlanDrillTotalSecond);
            String jsonString = JSON.toJSONString(jsonModel);
            params.put("extraParam", jsonString);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A successful response moves on to saveDrillProject. A network error or an unsuccessful
        // response offers a retry that reruns saveDrill.
        MineApiProvider.getInstance().savePractiseRecord(Application.userToken(), params, new Observer<RSApiUploadResponse>() {
            @Override
            public void onCompleted() {
                dismissProgressHUD();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                RSDialogUtils.showConfirm(getContext(), R.string.rs_save_error, StringUtils.getString(R.string.rs_retry), dialog -> {
                    mIsSave = true;
                    saveDrill(isCompleted);
                });
            }

            @Override
            public void onNext(RSApiUploadResponse responseData) {
                if (responseData.isSuccess()) {
                    saveDrillProject(isCompleted, responseData.data);
                } else {
                    RSDialogUtils.showConfirm(getContext(), R.string.rs_save_error, StringUtils.getString(R.string.rs_retry), dialog -> {
                        mIsSave = true;
                        saveDrill(isCompleted);
                    });
                }
            }
        });
    }

    private void saveDrillProject(boolean isCompleted, String reportId) {
        // On the UI thread, completed scheme drills with auto-continue close without the scheme
        // event. Otherwise an end dialog offers closing, or viewing the assessment report by id or
        // the record list. Event 72005 with the completion flag is posted in both cases.
        runOnUiThread(() -> {
            if (mDrillParam.isScheme() && mDrillParam.isAutoStartNextDrill && isCompleted) {
                popActivity(false);
            } else {
                int rs_cure_completed_end_tip = R.string.rs_cure_completed_end_tip;
                if (isPdjpg()) {
                    rs_cure_completed_end_tip = R.string.rs_cure_completed_end_tip_pdjpg;
                }
                RSDialogUtils.showConfirm(getContext(), R.string.rs_cure_end,
                        isCompleted ? rs_cure_completed_end_tip : R.string.rs_cure_no_completed_end_tip, R.string.rs_ok, R.string.rs_look, new RSMessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                popActivity();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                if (isPdjpg()) {
                                    RSJdpdjpgReportActivity.start(getContext(), reportId);
                                } else {
                                    RSRecordActivity.start(getContext(), RSUtils.drillProjectType(mDrillType));
                                }
                                popActivity();
                            }
                        });
            }
            RSEventUtils.post(72005, isCompleted);
        });
    }

    private int commandTime = 0;
    private long alarmStopTime = 0;
    private long alarmPauseTotalTime = 0;
    private final List<Integer> mPdjList = new ArrayList<>();
    private final List<Integer> mFjList = new ArrayList<>();
    private int mPdjIndex = 0;
    private int mFjIndex = 0;

    @Override
    public void onDataCallback(int type, Object args) {
        // Dispatches SDK callbacks by type: 47 alarms, 48 battery level, 17 serial and model, 18
        // versions, 40 strength, 32 assessment report and 37 live values. Live values are only
        // used while drilling.
        super.onDataCallback(type, args);
        if (type == 47) {
            AlarmBean alarmBean = (AlarmBean) args;
            // Any listed alarm flag equal to 1 plays the electrode sound and calls pauseDrill.
            if (alarmBean.c == 1 || alarmBean.d == 1 || alarmBean.e == 1 || alarmBean.f == 1 || alarmBean.f == 1 || alarmBean.g == 1 || alarmBean.h == 1) {
                playSound(R.raw.electrode_drop);
                pauseDrill(false);
            }
        } else if (type == 48) {
            batteryLevel = (int) args;
        } else if (type == 17) {
            SerialNoBean bean = (SerialNoBean) args;
            serial = bean.serial;
            deviceModel = bean.deviceType;
        } else if (type == 18) {
            DeviceVersionBean bean = (DeviceVersionBean) args;
            deviceVersion = bean.deviceVersion;
            softwareVersion = bean.softwareVersion;
        } else if (type == 40) {
            mStrength = (int) args;
            emgStrength = mStrength;
            // The maximum strength seen on this screen is kept for the upload.
            mMaxStrength = Math.max(mMaxStrength, mStrength);
            mStrengthView.setValue(emgStrength, false);
        } else if (type == 25) {
        } else if (type == 32) {
            mEmgAssessReportBean = (EmgAssessReportBean) args;
            saveBean();
        } else if (type == 37) {
            if (isDrilling()) {
                EmgValueBean bean = (EmgValueBean) args;
                if (bean.type == 1) {
                    mPdjRealValue = bean.value;
                    // Once started and below the 5-per-second cap, a reading taken while
                    // discharging, or of 9999 or more, is replaced by the last stored sample. This
                    // keeps both kinds out of the curve; with no samples yet, the reading passes
                    // through.
                    if (isStartClick) {
                        if (mPdjList.size() < (totalTime / 1000) * 5) {
                            if ((isDischarge || mPdjRealValue >= 9999) && !mPdjList.isEmpty()) {
                                mPdjRealValue = mPdjList.get(mPdjList.size() - 1);
                            }
                        }
                    }
                    mTvRealTime.setText(getString(R.string.live_data_unit_pdj, mPdjRealValue));
                } else if (bean.type == 2) {
                    mFjRealValue = bean.value;
                    if (!isStartClick) {
                        if (mFjList.size() < (totalTime / 1000) * 5) {
                            if ((isDischarge || mFjRealValue >= 9999) && !mFjList.isEmpty()) {
                                mFjRealValue = mFjList.get(mFjList.size() - 1);
                            }
                        }
                    }
                    mTvRealTime2.setText(getString(R.string.live_data_unit_fj, mFjRealValue));
                }
            }
        }

    }

    private void reportError() {
        // Shown when the assessment stop reports failure -7; confirming stops the drill as
        // unfinished and closes the screen.
        RSDialogUtils.showConfirm(getContext(), R.string.rs_title,
                "肌电评估报告无法生成,休息10分钟后请重新评估。", dialog -> {
                    stopDrill(false, true);
                    popActivity();
                });
    }

    private void sendDischarge(boolean b) {
        // Acts only while drilling and for drill type 2: true enables the device trigger, false
        // disables it.
        LogUtils.e("发送放电命令：" + b);
        if (isDrilling()) {
            if (getDrillType() == 2) {
                if (b) {
                    getMMKSdk().sendEnableTeasTrigger(mOnDataCallback);
                } else {
                    getMMKSdk().sendDisableTeasTrigger(mOnDataCallback);
                }
            }
        }
    }

    public void sendDrillStatus(boolean status) {
        // true sends the start command for the current type, false the stop command.
        if (status) {
            sendDrillParamCommand();
        } else {
            stopDrillParamCommand();
        }
    }

    private void sendDrillParamCommand() {
        // Type 4 picks one of three assessment start commands by type code, and types 1 to 3 each
        // send their own start command with the planned seconds. Any other type, including 5,
        // sends nothing.
        String userCode = userCode();
        if (getDrillType() == 4) {
            if (mDrillType.equals(RSUtils.RS_1101)) {
                getMMKSdk().sendEmgAssess1Start(userCode, abdomenValue, mOnDataCallback);
            } else if (mDrillType.equals(RSUtils.RS_1103)) {
                getMMKSdk().sendEmgAssess3Start(userCode, abdomenValue, mOnDataCallback);
            } else if (mDrillType.equals(RSUtils.RS_1106)) {
                getMMKSdk().sendEmgAssess6Start(userCode, abdomenValue, mOnDataCallback);
            }
        } else {
            if (getDrillType() == 1) {
                getMMKSdk().sendEmgDrillStart(userCode, (int) mPlanDrillTotalSecond, mOnDataCallback);
            } else if (getDrillType() == 2) {
                getMMKSdk().sendEmgTriggerStart(userCode, (int) mPlanDrillTotalSecond, mOnDataCallback);
            } else if (getDrillType() == 3) {
                getMMKSdk().sendEmgUrinateStart(userCode, (int) mPlanDrillTotalSecond, mOnDataCallback);
            }
        }
    }

    OnDataCallback mOnStopDataCallback = new OnDataCallback() {
        @Override
        public void onSuccess(Object args) {
            if (isPdjpg() || mDrillType.equals(RSUtils.RS_1101) || mDrillType.equals(RSUtils.RS_1103) || mDrillType.equals(RSUtils.RS_1106)) {
                saveDrill(mDrillTotalTime <= 0);
            }
        }

        @Override
        public void onFail(int position) {
            if (position == -6) {
                LogUtils.e("没有耗材");
            } else if (position == -7) {
                LogUtils.e("报告生成失败");
                reportError();

            }
            LogUtils.e("发送指令失败：" + position);
            recordLog("发送指令失败：" + position);
        }
    };
    /**
     * Shared callback for start, trigger and parameter commands; it only logs failures.
     */
    OnDataCallback mOnDataCallback = new OnDataCallback() {
        @Override
        public void onSuccess(Object args) {
        }

        @Override
        public void onFail(int position) {
            if (position == -6) {
                LogUtils.e("没有耗材");
            } else if (position == -7) {
                LogUtils.e("报告生成失败");
            }

            LogUtils.e("发送指令失败：" + position);
            recordLog("发送指令失败：" + position);
        }
    };

    private void stopDrillParamCommand() {
        // Mirrors sendDrillParamCommand with stop commands, all reporting to mOnStopDataCallback.
        String userCode = userCode();
        if (getDrillType() == 4) {
            if (mDrillType.equals(RSUtils.RS_1101)) {
                getMMKSdk().sendEmgAssess1Stop(true, mOnStopDataCallback);
            } else if (mDrillType.equals(RSUtils.RS_1103)) {
                getMMKSdk().sendEmgAssess3Stop(true, mOnStopDataCallback);
            } else if (mDrillType.equals(RSUtils.RS_1106)) {
                getMMKSdk().sendEmgAssess6Stop(true, mOnStopDataCallback);
            }
        } else {
            if (getDrillType() == 1) {
                getMMKSdk().sendEmgDrillStop(mOnStopDataCallback);
            } else if (getDrillType() == 2) {
                getMMKSdk().sendEmgTriggerStop(mOnStopDataCallback);
            } else if (getDrillType() == 3) {
                getMMKSdk().sendEmgUrinateStop(mOnStopDataCallback);
            }
        }
    }

    private void strengthAd() {
        // Asks the device to raise strength on the first project's channel. The reply sets the
        // current and maximum strength and the stepper; it does nothing without a project param.
        if (diyBean() == null) {
            return;
        }
        getMMKSdk().sendAddTeasStrength(diyBean().channel, new OnDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer args) {
                mStrength = args;
                emgStrength = mStrength;
                mMaxStrength = Math.max(mMaxStrength, mStrength);
                mStrengthView.setValue(emgStrength, false);
            }
        });
    }

    private void strengthDec() {
        // Same as strengthAd but lowers strength; the maximum is still compared, so it keeps the
        // highest value seen.
        if (diyBean() == null) {
            return;
        }
        getMMKSdk().sendDecTeasStrength(diyBean().channel, new OnDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer args) {
                mStrength = args;
                emgStrength = mStrength;
                mMaxStrength = Math.max(mMaxStrength, mStrength);
                mStrengthView.setValue(emgStrength, false);
            }
        });
    }

    private void sendCustomParamCommand(RSProjectParamBean bean) {
        // Copies the bean's frequency, pulse widths, ramp time and interval into a CustomTeasBean
        // and sends it to the device.
        CustomTeasBean customTeasBean = new CustomTeasBean();
        customTeasBean.repeatRate = bean.freq;// 频率
        customTeasBean.frontPulseWidth = bean.pulsewidth;//前脉宽
        customTeasBean.upAndDownTime = bean.uptime;//升降时间
        customTeasBean.pulseWidth = bean.ontime;//后脉宽
        customTeasBean.intervalTime = bean.offtime;//序列间隔
        getMMKSdk().sendEmgTrigger(customTeasBean, mOnDataCallback);//发送修改的训练参数
    }

    private RSProjectParamBean diyBean() {
        // First project param, or null when the list is null or empty; the strength commands
        // depend on this.
        if (mDrillParam.getProjectParam() != null && mDrillParam.getProjectParam().size() > 0) {
            return mDrillParam.getProjectParam().get(0);
        } else {
            return null;
        }
    }


    private void saveBean() {
        // Logs the assessment report received as type 32.
        if(mEmgAssessReportBean!=null){
            recordLog(mEmgAssessReportBean.toString());
        }
    }

    private void popActivity(boolean isSave) {
        // Scheme drills closing with isSave post event 10000 before finishing.
        if (mDrillParam.isScheme() && isSave) {
            RSEventUtils.post(10000, 1);
        }
        finish();
    }

    private void popActivity() {
        popActivity(true);
    }

    private void showHomeGuide() {
        // Guides appear only outside schemes, one chain for each drill type from 1 to 4. Each step
        // opens the next from its finish callback, and each is shown under its own key.
        if (!mDrillParam.isScheme()) {
            switch (getDrillType()) {
                case 1:
                    MyGuide.showGuideView(this, "KEY_GUIDE_XL", ll_set_view, R.string.rs_guide_drill_XL, true, false, 0, 10, 0, 0, () -> MyGuide.showGuideView(this, "KEY_GUIDE_XL_TIME", mTimerView, R.string.rs_guide_drill_START, true, true, 0, 20, 20, 0, () -> {
                    }));
                    break;
                case 2:
                    MyGuide.showGuideView(this, "KEY_GUIDE_JD_TEMPLATE", ll_set_view, R.string.rs_guide_drill_JD, true, false, 0, 10, 0, 0, () -> MyGuide.showGuideView(this, "KEY_GUIDE_KF_JD", ll_circular_stepper, R.string.rs_guide_drill_JD_L, true, false, 0, 10, 0, 0, () -> MyGuide.showGuideView(this, "KEY_GUIDE_JD_TIME", mTimerView, R.string.rs_guide_drill_JD_L_START, true, true, 0, 20, 20, 0, () -> {
                    })));
                    break;
                case 3:
                    MyGuide.showGuideView(this, "KEY_GUIDE_XL_L", ll_set_view, R.string.rs_guide_drill_XL_L, true, false, 0, 10, 0, 0, () -> MyGuide.showGuideView(this, "KEY_GUIDE_XL_L_TIME", mTimerView, R.string.rs_guide_drill_XL_L_START, true, true, 0, 20, 20, 0, () -> {
                    }));
                    break;
                case 4:
                    MyGuide.showGuideView(this, "KEY_GUIDE_EMG", mTimerView, R.string.rs_guide_drill, true, true, 0, 20, 20, 0, () -> {
                    });
                    break;

            }
        }
    }

}
