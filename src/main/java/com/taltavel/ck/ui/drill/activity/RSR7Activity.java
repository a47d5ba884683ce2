/*
 * Runs one EMG drill or assessment screen, chosen by the type code and the serializable parameter
 * object passed in the launch intent. Device callbacks keep the latest pelvic and abdominal
 * readings in fields. mTimeRun copies those readings into two lists every 200 ms and tracks the
 * remaining time, leaving out paused time. mDrillRunnable replays the lists onto two charts,
 * firing template sounds, tighten/relax commands and discharge triggers as it goes. The expected
 * order is initData, a level or template choice that rebuilds the preview, the timer start check
 * and countdown dialog, startDrill, the two runnables, and then stopDrill. Saving uploads the
 * curves as JSON through OssService, posts a practice record, and shows a result dialog, with
 * retry dialogs on each failure.
 */
package com.taltavel.ck.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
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
 * desc: 肌电Template
 */
public class RSR7Activity extends RSDrillBaseActivity {

    /**
     * 设置训练
     */
    RSEMGDrillParam mDrillParam = null;

    /**
     * 强度
     */
    private int emgStrength;
    /**
     * Abdominal judgement threshold, set to 10 in initData. Each abdominal sample at or above it
     * adds 0.2 s to the exceed time shown on screen. It also places the right chart's threshold
     * line and sets that chart's y ceiling: twice the threshold, rounded up to a multiple of 5,
     * and at least 20.
     */
    private int emgThreshold;
    private int emgThreshold2;
    /**
     * Mirrors the threshold stepper's value. It is copied into the first project parameter's
     * threshold before stimulation parameters go to the device. Pelvic samples at or above it
     * increment mExceedPdjThresholdCount.
     */
    private int emgPdjyz;// 盆底肌判定阈值
    /**
     * Passed as the second argument to the type-4 assessment start commands. Set to 10 in
     * initData.
     */
    private int abdomenValue;

    /**
     * 训练时长
     */
    private long mEmgTime;
    /**
     * 评估时长
     */
    private long mEmgPgTime;
    /**
     * 盆底肌力强度
     */
    private int mPdjRealValue = 0;
    /**
     * 腹肌实时
     */
    private int mFjRealValue = 0;

    /**
     * 训练次数
     */
    private int mDrillCount = 0;
    /**
     * 超出阈值次数
     */
    private int mExceedThresholdCount = 0;
    /**
     * Counts pelvic samples at or above emgPdjyz. It is zeroed at drill start and supplies the
     * uploaded exceed time only when the drill type is 2; other types use the abdominal count.
     */
    private int mExceedPdjThresholdCount = 0;
    /**
     * 训练类型
     */
    private String mDrillType;
    /**
     * 左图中线频率
     */
    private int mAvg = 0;
    /**
     * 训练数据参数
     */
    private RSDrillBean mDrillBean = null;
    /**
     * 评估报告
     */
    private EmgAssessReportBean mEmgAssessReportBean = null;

    /**
     * Returns the latest pelvic reading. During discharge, or for a reading of 9999 and above,
     * onDataCallback may already have replaced it with the last stored sample.
     */
    @Override
    protected int getCurrentDrillValue() {
        return mPdjRealValue;
    }

    @Override
    protected String getCurrentDrillTimeStr() {
        // The timer reports whole seconds, so the value is scaled to milliseconds for
        // formatDuration; for example, 75 becomes 75000. The long literal keeps the product in
        // long arithmetic.
        return XMTimeUtils.formatDuration(mTimerView.getCurrentTime() * 1000l, false);
    }

    private final List<Integer> mStartDataList = new ArrayList<>();

    private boolean isStartClick = false;
    private int mXCountSelectIndex = 1;



    /**
     * Reset to false in resetData. stopDrill returns before any saving when this is true for an
     * assessment.
     */
    private boolean mIsCompleted = false;
    /**
     * Wall-clock milliseconds at drill start. mTimeRun subtracts it and alarmPauseTotalTime from
     * the current time to get the drill time elapsed without pauses.
     */
    private long startTime = 0l;
    /**
     * Planned duration in milliseconds, copied from mDrillTotalTime at drill start. It also caps
     * each sample list at totalTime/1000*5 entries, one per 200 ms; for example, 60000 ms allows
     * 300 entries.
     */
    private long totalTime = 0l;
    /**
     * Filled by mTimeRun at one entry per 200 ms and read by mDrillRunnable. The matching index
     * fields point at the next entry not yet drawn.
     */
    private final List<Integer> mPdjList = new ArrayList<>();
    private final List<Integer> mFjList = new ArrayList<>();
    private int mPdjIndex = 0, mFjIndex = 0;
    /**
     * Seconds taken from the most recent type-3 template command. While not relaxed, it shifts the
     * command-map lookup key forward by commandTime*1000 ms.
     */
    private int commandTime = 0;
    /**
     * alarmStopTime is 0 while running and holds the pause start time once paused. On resume, the
     * gap is added to alarmPauseTotalTime so that pauses do not count toward the drill time.
     */
    private long alarmStopTime = 0, alarmPauseTotalTime = 0;// 预警 暂停的时间
    private boolean isFinishActivity = false;

    /**
     * Runs every 100 ms and draws at most one pelvic and one abdominal sample per run. Because
     * mTimeRun adds five samples a second, this runnable can clear a backlog at up to ten a
     * second. It stops reposting once mDrillTotalTime, which mTimeRun updates, is zero or below.
     */
    private final Runnable mDrillRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPdjIndex < mPdjList.size()) {
                Integer showPdj = mPdjList.get(mPdjIndex);
                mChartManager.addEntry(showPdj);

                if (!mDrillParam.isScheme()) {
                    isPdjpg();
                }

                // A sample's position maps to template time in 200 ms steps; sample 25 maps to
                // 5000 ms. The sound, command and count maps are all looked up with keys derived
                // from this value, so only multiples of 200 ms can match.
                long showTime = mPdjIndex * 200L;

                // The pelvic exceed count advances once per drawn sample, so each hit is worth 0.2
                // s in the uploaded threshold time.
                if (showPdj >= emgPdjyz) {
                    mExceedPdjThresholdCount++;
                }
                // A template sound is keyed by its exact millisecond offset. It is shown as a
                // toast on the UI thread and also played.
                Integer drillSound = mDrillBean.soundMap.get(showTime);
                if (drillSound != null) {
                    LogUtils.e("soundId:" + drillSound + " =time:" + showTime);
                    runOnUiThread(() -> RSR7Activity.this.showWithText(RSUtils.toastStr(drillSound)));
                    playSound(drillSound);
                }
                // Only drill type 2 follows tighten/relax commands and drives discharge. The other
                // types just chart their samples.
                if (mDrillParam.getDrillType() == 2) {
                    // While tightened, the lookup key is moved ahead by the command time. For
                    // example, showTime 4000 with commandTime 3 looks up key 7000; once relaxed,
                    // the key is showTime itself.
                    int timeout = !isRelex ? commandTime * 1000 : 0;
                    RSDrillCommandBean commandBean = mDrillBean.commandMap.get(showTime + timeout);
                    if (commandBean != null) {
                        switch (commandBean.type) {
                            // A tighten command arms the discharge check. Discharge itself starts
                            // only when a later sample exceeds the template amplitude maximum.
                            case 1:// 收	
                                isRelex = false;
                                LogUtils.e("收紧 " + mPdjIndex + "，时间：" + commandBean.secondTime);
                                isCheckedDischarge = true;
                                break;
                            case 3:// 命令时间
                                LogUtils.e("命令时间 " + mPdjIndex + "，时间：" + commandBean.secondTime);
                                commandTime = commandBean.secondTime;
                                break;
                            // A relax command disarms the check. If a trigger is active, it sends
                            // the disable command before clearing isDischarge, so the device is
                            // not left triggering.
                            case 0:// 放松	
                                isRelex = true;
                                isCheckedDischarge = false;
                                if (isDischarge) {// 如果正在放电
                                    sendDischarge(false);
                                }
                                isDischarge = false;
                                LogUtils.e("放松 " + mPdjIndex + "，时间：" + commandBean.secondTime);
                                break;
                        }
                    }

                    // isDischarge makes the enable command go out once per tightened phase instead
                    // of on every sample above the amplitude maximum.
                    if (isCheckedDischarge && !isDischarge && showPdj > mChartManager.getAmplitudeMaxValue()) {
                        LogUtils.e("正在放电...");
                        sendDischarge(true);
                        isDischarge = true;
                    }
                    // One background entry is added per drawn sample, so the chart's shading stays
                    // in step with the discharge state sample by sample.
                    mChartManager.addBackgroundEntry(isDischarge);
                }

                // The count map is read one sample ahead, at showTime + 200 ms. The remaining
                // count is the template total minus the mapped value; for example, 10 - 3 gives 7.
                Integer countMap = mDrillBean.countMap.get(showTime + 200L);
                if (countMap != null) {
                    mDrillCount = mDrillBean.drillTotalCount - countMap;
                }

                // The index advances only after every lookup for this sample, because those
                // lookups derive their keys from the unadvanced index.
                mPdjIndex++;
                if (!isPdjpg()) {
                    int second = mPdjIndex % 300;
                }
            }

            // Abdominal samples are drawn independently of pelvic ones, so either list can run out
            // first without stalling the other.
            if (mFjIndex < mFjList.size()) {
                Integer valueFj = mFjList.get(mFjIndex);
                mChartManager2.addEntry(valueFj);
                mFjIndex++;
                //通过腹肌判断是否超过阈值，来统计时间
                if (valueFj >= emgThreshold) {
                    mExceedThresholdCount++;
                }
            }

            // The shown exceed time is the abdominal count times 0.2 s; for example, 17 samples
            // shows "3.4s".
            mEmgExceedCount.setText(MYTools.getStringColon(R.string.text_cgyzcs) + String.format("%.1fs", mExceedThresholdCount * 0.2f));

            mEmgTime = mDrillTotalTime;
            // The floating drill window, when shown, mirrors the live pelvic value and the timer
            // text.
            if (RSDrillWindow.isShow()) {
                RSDrillWindow.getInstance(getContext()).updateValue(mPdjRealValue);
                String s1 = XMTimeUtils.formatDuration(mTimerView.getCurrentTime() * 1000l, false);
                LogUtils.e("当前时间：" + s1);
                RSDrillWindow.getInstance(getContext()).updateTime(s1);
            }
            if (mDrillTotalTime > 0) {
                postDelayed(this, 100L);
            }

        }
    };

    /**
     * Runs every 200 ms. It appends the current readings, computes drill time elapsed without
     * pauses, and updates the remaining time. For example, start 0, now 10400 and paused 400 give
     * elapsed 10000, expected index 50, and remaining 50000 of a 60000 ms total. When the
     * remaining time reaches zero it completes the drill and stops reposting.
     */
    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {
            mPdjList.add(mPdjRealValue);
            mFjList.add(mFjRealValue);
            long wholeDrillTime = System.currentTimeMillis() - startTime - alarmPauseTotalTime;
            mDrillTotalTime = totalTime - wholeDrillTime;
            long index = (wholeDrillTime / 200l);
            LogUtils.e("当前时间：" + wholeDrillTime + "，当前位置：" + index);
            // If posting delays leave a list shorter than the expected index, one copy of its last
            // value is appended per run, still within the per-duration cap. For example, 47
            // entries at index 50 become 48 now and catch up over later runs.
            if (!mPdjList.isEmpty() && mPdjList.size() < index && mPdjList.size() < (totalTime / 1000l) * 5l) {
                mPdjList.add(mPdjList.get(mPdjList.size() - 1));
            }
            if (!mFjList.isEmpty() && mFjList.size() < index && mFjList.size() < (totalTime / 1000l) * 5l) {
                mFjList.add(mFjList.get(mFjList.size() - 1));
            }
            // The completion check runs after this run's samples are appended, so the final
            // interval is still recorded.
            if (mDrillTotalTime <= 0) {
                completeDrill();
                return;
            }
            postDelayed(this, 200L);
        }
    };

    @Override
    public void onBackPressed() {
        // While drilling, back goes through quit's confirmation instead of closing the screen.
        if (isDrilling()) {
            quit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void quit() {
        if (isDrilling()) {
            // Confirming stops the drill as not completed and still saves it. When not drilling,
            // quit finishes directly through popActivity.
            RSDialogUtils.showConfirm(
                    getContext(),
                    R.string.rs_confirm_quit,
                    R.string.rs_quit_end_drill,
                    dialog -> stopDrill(false, true));
            return;
        }
        popActivity();
    }

    /**
     * Launches the screen with the type code under "type" and the parameter object under "data".
     * initData reads them back with getString and getSerializable, so the parameter must be
     * serializable.
     */
    public static void start(Context context, String drillType, RSEMGDrillParam drillParam) {
        Intent intent = new Intent(context, RSR7Activity.class);
        intent.putExtra("type", drillType);
        intent.putExtra("data", drillParam);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rs_drill;
    }

    /**
     * init ui
     */
    @Override
    protected void initView() {
        // Binds views and click handlers. The fields assigned here must be set before initData
        // uses them, for example tv_template and emgPdjyzStepper.
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));
        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> quit());
        findViewById(R.id.tv_setting).setOnClickListener(v -> {
            // switchSound flips mIsPlaySound first, so the icon chosen below reflects the new
            // state.
            switchSound();
            if (mIsPlaySound) {
                ((ImageView) findViewById(R.id.tv_setting)).setImageResource(R.mipmap.icon_ck_audio);
            } else {
                ((ImageView) findViewById(R.id.tv_setting)).setImageResource(R.mipmap.icon_ck_audio_close);
            }
        });
        mTvSchemeCount = findViewById(R.id.tv_scheme_count);
        ll_scheme = findViewById(R.id.ll_scheme);

        ll_plan = findViewById(R.id.ll_plan);
        ll_set_view = findViewById(R.id.ll_set_view);
        ll_step_view = findViewById(R.id.ll_step_view);
        ll_circular_stepper = findViewById(R.id.ll_circular_stepper);

        mStrengthView = findViewById(R.id.circular_stepper);

        // Must run after mStrengthView is bound, because it styles that stepper and attaches
        // listeners to it.
        initStepper();
        tv_template = findViewById(R.id.tv_template);
        mBtSetLevel = findViewById(R.id.tv_drill_level);
        emgPdjyzStepper = findViewById(R.id.emgPdjyz_stepper);
        initEmgPdjyzStepper();
        //折线图
        mLineChartLl = findViewById(R.id.line_chart_ll);
        mLineChart2Ll = findViewById(R.id.line_chart2_ll);
        //盆底肌实时
        mTvRealTime = findViewById(R.id.tv_live_value_pdj);
        //腹肌实时
        mTvRealTime2 = findViewById(R.id.tv_live_value_fj);
        mEmgExceedCount = findViewById(R.id.emgExceedCount);

        mTimerView = findViewById(R.id.timer_view);
        setOnClickListener(mBtSetLevel);
    }

    private TextView mTvSchemeCount;
    private LinearLayout ll_scheme;

    private LinearLayout ll_plan;
    private LinearLayout ll_set_view;
    private LinearLayout ll_step_view;
    private LinearLayout ll_circular_stepper;

    private CKStepper mStrengthView;
    private RSLineChartsManager mChartManager;//盆底肌折线图
    private RSLineChartsManager mChartManager2;//腹肌折线图
    private LinearLayout mLineChartLl;//预设图示
    private LinearLayout mLineChart2Ll;//预设图示
    private TextView mTvRealTime;//盆底肌实时值
    private TextView mTvRealTime2;//腹肌实时值
    private TextView tv_template;

    private DskTimerView mTimerView;//定时器控件
    private TextView mBtSetLevel;//设置难度
    private CKStepper emgPdjyzStepper;//盆底肌阈值
    private TextView mEmgExceedCount;//肌电超出阈值时间次数


    /**
     * Value changes on the strength stepper are ignored. Taps go to the device as increment or
     * decrement requests, and the stepper only shows the strength the device reports back.
     */
    private void initStepper() {
        RSDrillTools.initStepStyle(mStrengthView);

        mStrengthView.setDidChangeValueListener(new CKStepper.DidChangeValueListener() {
            @Override
            public void didChangeValue(CKStepper stepper, double oldValue, double newValue) {

            }
        });


        mStrengthView.setButtonTapListener(new CKStepper.ButtonTapListener() {
            @Override
            public void onButtonTap(CKStepper stepper, Button button, boolean isIncrease) {
                if (isIncrease) {
                    strengthAd();
                } else {
                    strengthDec();
                }
            }
        });
    }

    /**
     * The threshold stepper's value is copied into both threshold and emgPdjyz. Its taps need no
     * handler, because the value listener already covers them.
     */
    private void initEmgPdjyzStepper() {
        RSDrillTools.initStepStyle(emgPdjyzStepper);

        emgPdjyzStepper.setDidChangeValueListener(new CKStepper.DidChangeValueListener() {
            @Override
            public void didChangeValue(CKStepper stepper, double oldValue, double newValue) {
                threshold = (int) (newValue);
                emgPdjyz = threshold;
            }

        });

        emgPdjyzStepper.setButtonTapListener(new CKStepper.ButtonTapListener() {
            @Override
            public void onButtonTap(CKStepper stepper, Button button, boolean isIncrease) {

            }
        });
    }


    /**
     * Set by the level dialog. isAuthAlert treats a null list together with index -1 as no level
     * chosen for drills outside a scheme.
     */
    private List<RSProjectParamBean> levelParamList;
    private int levelCurrent = -1;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_drill_level) {// 训练难度设置
            // The level dialog is built for the current type code. Its selection replaces the
            // project parameters and rebuilds the preview chart.
            RSSetDrillTemplateDialog.Builder builder = new RSSetDrillTemplateDialog.Builder(RSR7Activity.this, mDrillType);
            builder.setListener(new RSSetDrillTemplateDialog.OnListener() {
                @Override
                public void onSelected(BaseDialog dialog, int levelCurrent, RSProjectParamBean bean, List<RSProjectParamBean> levelParamList) {

                    RSR7Activity.this.levelParamList = levelParamList;
                    RSR7Activity.this.levelCurrent = levelCurrent;
                    mBtSetLevel.setText(bean.projectName);
                    mDrillParam.setProjectParam(bean);
                    mDrillParam.setTemplateName(bean.projectName);
                    // Only type 2 gets the current threshold written into the chosen parameters,
                    // pushed to the device as stimulation settings, and its strength stepper
                    // re-enabled.
                    if (bean != null && mDrillParam.getDrillType() == 2) {
                        mDrillParam.setDrillName(bean.projectName);
                        bean.threshold = emgPdjyz;
                        sendCustomParamCommand(bean);
                        mStrengthView.setEnabled(true);
                    }
                    // The preview is rebuilt after the parameters change, so the template curve
                    // and axes match the new choice.
                    rePreviewChart();
                }

                @Override
                public void onDelete(long projectParamId) {
                }
            });
            builder.show();
        }
    }

    /**
     * 是否盆底评估
     */
    @Override
    protected boolean isPdjpg() {
        // Drill types 4 and 5 count as assessments here. A missing parameter object counts as
        // neither.
        if (mDrillParam == null) {
            return false;
        }
        return getDrillType() == 4 || getDrillType() == 5;
    }

    /**
     * Returns -1 when no parameter object is loaded. isAuthAlert handles -1 together with type 4.
     */
    protected int getDrillType() {
        if (mDrillParam == null) {
            return -1;
        }
        return mDrillParam.getDrillType();
    }

    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
    }

    @Override
    protected void initData() {
        // initCallBack runs before the extras are read, and the type code is converted to the
        // numeric drill type before anything branches on getDrillType().
        super.initData();
        initCallBack();
        mDrillType = getString("type");
        mDrillParam = (RSEMGDrillParam) getSerializable("data");
        mDrillName = mDrillParam.getDrillName();
        mDrillParam.setDrillType(RSUtils.drillView(mDrillType));
        mTitle.setText(mDrillParam.getTemplateName() != null ? mDrillParam.getTemplateName() : mDrillParam.getDrillName());

        // Type code "3401" relabels the template button. isAuthAlert also requires a nonzero
        // strength for this code.
        if (mDrillType.equals("3401")) {
            tv_template.setText("针对症状");
        } else {
            tv_template.setText("调节难度");
        }

        // Defaults for countdown, thresholds and the threshold stepper. The stepper is set with
        // false, as is done elsewhere in this code for programmatic values.
        showCountTime = 5;
        countDown = 5;
        threshold = 5;
        emgPdjyz = 5;
        emgPdjyzStepper.setValue(5, false);
        emgThreshold = 10;
        abdomenValue = 10;
        // mAvg is 4 for assessments and 2 otherwise. It is passed to getDrillBean and saved as the
        // left chart's baseline.
        mAvg = isPdjpg() ? 4 : 2;


        // Type 4 charts are built with a fixed 80. The others take mPlanDrillTotalSecond as it
        // stands at this point, before it is reassigned from getDrillTime() further down.
        if (getDrillType() == 4) {
            mChartManager = new RSLineChartsManager(findViewById(R.id.line_chart), true, true, 50, 80, 80, null);
            mChartManager2 = new RSLineChartsManager(findViewById(R.id.line_chart2), true, true, 50, 80, 80, null);
        } else {
            mChartManager = new RSLineChartsManager(findViewById(R.id.line_chart), true, true, 50, 60, (int) mPlanDrillTotalSecond, null);
            mChartManager2 = new RSLineChartsManager(findViewById(R.id.line_chart2), true, true, 50, 60, (int) mPlanDrillTotalSecond, null);
        }
        List<RSProjectParamBean> projectParamBeans = new ArrayList<>();
        // The switch sets which panels are visible for each drill type. Scheme runs hide the
        // manual setting panel.
        switch (getDrillType()) {
            case 1:
            case 3:
                if (mDrillParam.isScheme()) {
                    ll_plan.setVisibility(View.GONE);
                    ll_set_view.setVisibility(View.GONE);
                } else {
                    ll_plan.setVisibility(View.VISIBLE);
                    ll_set_view.setVisibility(View.VISIBLE);
                }
                ll_step_view.setVisibility(View.GONE);
                break;
            case 2:
                ll_plan.setVisibility(View.VISIBLE);
                if (mDrillParam.isScheme()) {
                    ll_set_view.setVisibility(View.GONE);
                } else {
                    ll_set_view.setVisibility(View.VISIBLE);
                }
                ll_step_view.setVisibility(View.VISIBLE);
                break;
            case 4:
                // Type 4 builds its single project parameter from the mode and height ids. Outside
                // a scheme, the height id also becomes the project code.
                String templateName = mDrillParam.getTemplateName();
                mPlanDrillTotalSecond = mDrillParam.getDrillTime();
                int modeId = mDrillParam.getModeId();
                long heightId = mDrillParam.getHeightId();
                ll_plan.setVisibility(View.GONE);

                if (!mDrillParam.isScheme()) {
                    mDrillParam.setDrillName(templateName);
                    mDrillParam.setProjectCode(heightId + "");
                }

                RSProjectParamBean projectParamBean = new RSProjectParamBean(modeId, heightId);
                projectParamBeans.add(projectParamBean);
                mDrillParam.setProjectParam(projectParamBean);
                break;
            case 5:
                ll_plan.setVisibility(View.GONE);
                if (!mDrillParam.isScheme()) {
                    mDrillParam.setDrillName("压力评估");
                    mDrillParam.setProjectCode("381817549035143168");
                }

                // This duration lasts only until mPlanDrillTotalSecond is reassigned from
                // getDrillTime() after the switch.
                mPlanDrillTotalSecond = 80;
                int modeId2 = 52;
                long heightId2 = 381817549035143168l;
                RSProjectParamBean projectParamBean2 = new RSProjectParamBean(modeId2, heightId2);
                projectParamBeans.add(projectParamBean2);
                mDrillParam.setProjectParam(projectParamBean2);
                break;
        }

        if (mDrillParam.isScheme()) {
            ll_scheme.setVisibility(View.VISIBLE);
        } else {
            ll_scheme.setVisibility(View.GONE);
        }


        // The scheme counter is shown one-based; for example, index 0 of 5 shows 1 and 5.
        mTvSchemeCount.setText(mDrillParam.isScheme() ?
                StringUtils.getString(
                        R.string.current_total_count_d_d,
                        (mDrillParam.getSchemeProjectCurrentIndex() + 1),
                        mDrillParam.getSchemeProjectTotalCount()) : "");

        // resetData runs before the timer duration is set. For non-assessment types it also
        // recomputes mDrillTotalTime from the plan.
        resetData();
        mChartManager.setDragEnabled(false);
        mChartManager2.setDragEnabled(false);

        // Final planned seconds and remaining milliseconds; for example, 300 s gives 300000 ms for
        // the countdown display.
        mPlanDrillTotalSecond = mDrillParam.getDrillTime();
        mDrillTotalTime = mPlanDrillTotalSecond * 1000l;
        mEmgTime = mDrillParam.getDrillTime();
        initTimerStyle();
        mTimerView.setCountdownDuration(mDrillTotalTime);

        emgStrength = 0;


        // Scheme runs skip the level dialog and preview their first stored parameter straight
        // away.
        if (mDrillParam.isScheme()) {
            loadCreateDrill();
        }

        // The guide is posted to the timer view's queue so that it runs after the views it
        // highlights have been laid out.
        mTimerView.post(() -> {
            showHomeGuide();
        });

    }


    /**
     * Only the first project parameter is used. An empty list leaves the template unset.
     */
    private void loadCreateDrill() {
        if (mDrillParam.getProjectParam().size() > 0) {
            RSProjectParamBean projectParamBean = mDrillParam.getProjectParam().get(0);
            onCreateTemplate(projectParamBean);
        }
    }

    /**
     * Replaces the parameter list with a one-element list holding this bean. Only type 2 pushes
     * its stimulation settings to the device.
     */
    private void onCreateTemplate(RSProjectParamBean projectParamBean) {
        List<RSProjectParamBean> projectParamBeanList = new ArrayList<>();
        projectParamBeanList.add(projectParamBean);
        mDrillParam.setTemplateName(projectParamBean.projectName);
        mDrillParam.setProjectParam(projectParamBeanList);

        if (projectParamBeanList.size() > 0 && getDrillType() == 2) {
            projectParamBean.threshold = emgPdjyz;
            sendCustomParamCommand(projectParamBean);
        }
        rePreviewChart();

    }

    private void resetData() {
        setIsDrilling(false);

        setBtnEnable(true);
        mStartDataList.clear();
        // Clears counters and labels. Assessments only recompute the assessment time, while
        // training types also switch discharge off and return the strength stepper to zero.
        getDrillType();
        //完成标志位
        mIsCompleted = false;
        mDrillCount = 0;
        mExceedThresholdCount = 0;
        mExceedPdjThresholdCount = 0;
        mTvRealTime.setText(getString(R.string.live_data_unit_pdj, 0));
        mTvRealTime2.setText(getString(R.string.live_data_unit_fj, 0));
        mEmgExceedCount.setText(MYTools.getStringColon(R.string.text_cgyzcs) + "0s");
        if (getDrillType() == 4 || getDrillType() == 5) {
            mEmgPgTime = mPlanDrillTotalSecond * 1000l;
        } else {
            if (isDischarge) {// 如果正在放电
                sendDischarge(false);
            }
            isDischarge = false;
            isCheckedDischarge = false;
            // Type 2 also sends a disable request regardless of isDischarge. sendDischarge itself
            // acts only while drilling with type 2.
            if (getDrillType() == 2) {
                sendDischarge(false);
            }

            mDrillTotalTime = mPlanDrillTotalSecond * 1000l;
            mEmgTime = mPlanDrillTotalSecond;
            mStrengthView.setValue(0, false);
        }

    }

    /**
     * 训练中禁止拖动/设置
     */
    private void setBtnEnable(boolean isEnable) {
        // Scheme runs keep the level button as it is, because their parameters come from the
        // scheme.
        if (!mDrillParam.isScheme()) {
            mBtSetLevel.setEnabled(isEnable);
        }
        // Once a template count exists, the threshold stepper is enabled only if project
        // parameters are present.
        if (mDrillCount > 0) {
            emgPdjyzStepper.setEnabled(isEnable && mDrillParam.getProjectParam() != null && !mDrillParam.getProjectParam().isEmpty());
        } else {
            emgPdjyzStepper.setEnabled(isEnable);
        }
        mStrengthView.setEnabled(isEnable);
        mChartManager.setDragEnabled(isEnable);
        mChartManager2.setDragEnabled(isEnable);
    }

    private int showCountTime;
    private int countDown;
    private int threshold;


    private void rePreviewChart() {

        // Type 2 needs at least one project parameter here, because it writes the threshold into
        // element 0.
        switch (getDrillType()) {
            case 2:
                RSProjectParamBean projectParamBean = mDrillParam.getProjectParam().get(0);
                projectParamBean.threshold = emgPdjyz;
                break;
            case 4:
                // Each type-4 project code sets one screen of both charts to the whole planned
                // duration.
                if (mDrillType.equals(RSUtils.RS_1103)) {
                    mChartManager.setOneScreenTime((int) mPlanDrillTotalSecond);
                    mChartManager2.setOneScreenTime((int) mPlanDrillTotalSecond);
                } else if (mDrillType.equals(RSUtils.RS_1106)) {
                    mChartManager.setOneScreenTime((int) mPlanDrillTotalSecond);
                    mChartManager2.setOneScreenTime((int) mPlanDrillTotalSecond);
                } else {
                    mChartManager.setOneScreenTime((int) mPlanDrillTotalSecond);
                    mChartManager2.setOneScreenTime((int) mPlanDrillTotalSecond);
                }
                break;
        }

        // Builds the template from the planned seconds, mAvg and the parameter list. Its sound,
        // command and count maps drive mDrillRunnable.
        mDrillBean = RSDrillParamUtils.getDrillBean(
                (int) mPlanDrillTotalSecond,
                mAvg,
                mDrillParam.getProjectParam(),
                false);

        mDrillTotalCount = mDrillBean.drillTotalCount;
        // Left y-axis: the template maximum plus half of it, rounded up to a multiple of 5, and at
        // least 40. For example, 30 gives 45; 25 gives 12 + 25 = 37, which rounds to 40.
        int minValue = mDrillBean.maxValue / 2;
        int maxValue = mDrillBean.maxValue + minValue;
        mChartManager.setYAxisMinimum(0);
        int left = maxValue % 5;
        mChartManager.setYAxisMaximum(Math.max(maxValue + (left == 0 ? 0 : (5 - left)), 40));
        mChartManager.reCreate(mLineChartLl, (int) mPlanDrillTotalSecond);
        mChartManager.addEntryAmplitude(mDrillBean.amplitudeList);
        // 腹肌判定阈值*2=右图纵坐标上限阈值
        int maxValue_Right = emgThreshold * 2;
        // 右图的坐标轴的显示内容
        mChartManager2.setYAxisMinimum(0);
        // Right y-axis: twice the abdominal threshold, rounded up to a multiple of 5, and at least
        // 20. With the default 10 the result is 20.
        int left2 = maxValue_Right % 5;
        mChartManager2.setYAxisMaximum(Math.max(maxValue_Right + (left2 == 0 ? 0 : (5 - left2)), 20));
        mChartManager2.reCreate(mLineChart2Ll, (int) mPlanDrillTotalSecond);
        // The threshold line spans as many points as the template curve, so both charts cover the
        // same length.
        mChartManager2.addEntryAmplitudeLine(emgThreshold, mDrillBean.amplitudeList.size());
    }

    /**
     * Veto check for starting the timer. It returns false after showing a toast or opening the
     * countdown dialog, which leaves the timer stopped.
     */
    private Boolean isAuthAlert() {
        if (!MYTools.checkConnect(this)) {
            Toast.makeText(this, "请连接设备", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Type code "3401" cannot start at zero strength.
        if (emgStrength <= 0 && mDrillType.equals("3401")) {
            Toast.makeText(this, R.string.pdj_intensity_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        switch (getDrillType()) {
            case 4:
            case -1:
                // Assessments and a missing drill type need only the countdown authorisation. The
                // dialog's dismiss sets mDrillAuth and restarts the timer, so the second check
                // passes.
                if (!mDrillAuth) {
                    onClickStartAlert();
                    return false;
                }
                return true;

            default:
                // Other types outside a scheme must have a level chosen first. The toast wording
                // depends on whether the code is "3401".
                if (mDrillParam.isScheme() == false &&
                        levelParamList == null &&
                        levelCurrent == -1) {
                    if (mDrillType.equals("3401")) {
                        Toast.makeText(this, "请选择症状", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "请选择难度", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
                if (!mDrillAuth) {
                    onClickStartAlert();
                    return false;
                }
                return true;
        }
    }


    /**
     * Set to true once the countdown dialog is dismissed, and not cleared anywhere in this class.
     */
    private boolean mDrillAuth = false;


    private void initTimerStyle() {
        RSDrillTools.initTimerStyle(mTimerView);
        if (isPdjpg()) {
            // Assessments cannot be paused from the timer; training types can.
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
                // Start and pause both go to onClickStart, which decides between resume, pause and
                // first start from the current drill state.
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
                // A long press stops the drill as not completed, still updating the UI and saving.
                stopDrill(false, true);
            }


            @Override
            public void onCountdownFinish() {

            }
        });

    }


    /**
     * When not yet authorised, shows the countdown dialog. Dismissing it unlocks orientation,
     * records the authorisation and starts the timer, which repeats the start check.
     */
    private void onClickStartAlert() {
        if (mDrillAuth) {
            onClickStart();
            return;
        }

        RSDrillCountDownDialog.Builder builder = new RSDrillCountDownDialog.Builder(
                getContext()
        );
        builder.addOnDismissListener(dialogBase -> {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            mDrillAuth = true;
            mTimerView.startTimer();
        });
        builder.setListener((dialog, pos) -> {
            // Position 0 plays the start sound, using the assessment variant where it applies;
            // every other position plays the countdown tick.
            if (pos == 0) {
                playSound(isPdjpg() ? R.raw.evaluate_start : R.raw.drill_start);
            } else {
                playSound(R.raw.countdown);
            }
        });
        builder.show();
    }

    private void onClickStart() {

        // Status 2 means paused, so this branch resumes. Type 2 cannot resume at zero strength,
        // and the timer is paused again in that case.
        if (mDrillStatus == 2) {// 暂停
            if (getDrillType() == 2 && emgStrength == 0) {
                Toast.makeText(RSR7Activity.this, "请调节合适的强度后，再开始训练", Toast.LENGTH_SHORT).show();
                mTimerView.pauseTimer(1);
                return;
            }
            playSound(R.raw.drill_agaiin);

            sendDrillStatus(true);

            // The pause gap is added to the pause total; for example, a pause at 10000 resumed at
            // 13000 adds 3000. alarmStopTime then goes back to 0.
            alarmPauseTotalTime = alarmPauseTotalTime + (System.currentTimeMillis() - alarmStopTime);
            alarmStopTime = 0l;

            // Both runnables restart from the list positions they had reached, so the chart
            // resumes where it stopped.
            onStartTime();

            mStrengthView.setEnabled(false);

            mDrillStatus = 1;
            return;
        }

        // Pausing turns off any discharge, stops the device, and zeroes the strength locally, so
        // the user has to set it again before resuming.
        if (isDrilling()) {// 暂停
            if (isDischarge) {// 如果正在放电
                sendDischarge(false);
            }
            isDischarge = false;
            isCheckedDischarge = false;

            sendDrillStatus(false);
            emgStrength = 0;
            mStrengthView.setValue(0, false);
            mStrengthView.setEnabled(true);

            // Only the first pause timestamp is kept until resume, so repeated pause events do not
            // shorten the measured gap.
            if (alarmStopTime == 0l) {
                alarmStopTime = System.currentTimeMillis();
            }

            // Stops the posted runnables through removeCallbacks() so that no samples are taken
            // while paused.
            removeCallback();

            mDrillStatus = 2;
            return;
        }

        // A first start needs a device connection and at least one project parameter.
        if (!MYTools.checkConnect(this)) {
            Toast.makeText(RSR7Activity.this, "请连接蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mDrillParam.getProjectParam().isEmpty()) {
            startDrill();
        } else {
            Toast.makeText(RSR7Activity.this, "请选择训练项目", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the sampler and the chart replay together. The replay draws only samples the sampler
     * has already produced.
     */
    private void onStartTime() {
        post(mTimeRun);
        post(mDrillRunnable);
    }

    private void removeCallback() {
        removeCallbacks();
    }

    @Override
    protected void startDrill() {
        // The remaining time is reset to the full plan. Type 2 then refuses to start at zero
        // strength.
        mDrillTotalTime = mPlanDrillTotalSecond * 1000l;
        if (getDrillType() == 2 && emgStrength == 0) {
            Toast.makeText(RSR7Activity.this, "请调节合适的强度后，再开始训练", Toast.LENGTH_SHORT).show();
            return;
        }
        setBtnEnable(false);
        isStartClick = true;
        if (getDrillType() != 4) {
            getDrillType();
        }
        setIsDrilling(true);
        recordLog("开始训练-" + mDrillParam.getDrillName());
        sendDrillStart();
    }

    private void sendDrillStart() {
        // Counters, timestamps and the save flag are reset. mIsSave lets saveDrill log once per
        // run.
        mExceedPdjThresholdCount = 0;
        isStartClick = true;
        mStartDrillDate = TimeUtils.getNowMills();
        mStartDrillTime = TimeUtils.getNowMills();
        mIsSave = true;


        if (mStartDataList.size() > 10) {
            for (int i = 10; i > 0; i--) {
                Integer integer = mStartDataList.get(mStartDataList.size() - 1 - i);
            }
        } else {
            LogUtils.e("采集的列表数小于或等于10");
        }

        // The preview is rebuilt from the current parameters before the start command goes out and
        // before the lists are cleared, so the template and the new samples line up from index 0.
        rePreviewChart();

        mChartManager.setDragEnabled(false);
        mChartManager2.setDragEnabled(false);
        sendDrillStatus(true);
        mPdjList.clear();
        mFjList.clear();
        mPdjIndex = 0;
        mFjIndex = 0;
        commandTime = 0;
        // totalTime and startTime are captured last, immediately before the runnables begin, so
        // the elapsed-time arithmetic starts at zero.
        totalTime = mDrillTotalTime;
        startTime = System.currentTimeMillis();
        onStartTime();
        saveProceedDrillProject(mDrillParam.isScheme(), mDrillParam.getProjectCode(), mDrillParam.getProjectTypeId());
    }

    @Override
    protected void pauseDrill(boolean isEmgModel) {
        // Acts only when not drilling, zeroing and locking the strength stepper. During a drill,
        // an electrode alarm leaves the stepper as it is.
        if (!isDrilling()) {
            mStrength = 0;
            mStrengthView.setValue(0, false);
            mStrengthView.setEnabled(false);
        }
    }


    @Override
    protected void completeDrill() {
        // Called by mTimeRun when the remaining time runs out; it stops as completed with UI
        // updates.
        LogUtils.e("completeDrill" + mPdjList.size());
        stopDrill(true, true);
    }


    @Override
    protected void stopDrill(final boolean isCompleted, boolean isUpdateUI) {
        // Closes the floating window on the UI thread and shows the saving indicator before
        // stopping.
        runOnUiThread(() -> MYTools.checkDrillWindow(this, false, "", 0, "", 0));
        //训练结束，发送命令
        showProgressHUD(this, "正在保存中....");
        if (isCompleted) {
            recordLog("完成训练-" + mDrillParam.getDrillName());
        } else {
            recordLog("未完成训练-" + mDrillParam.getDrillName());
        }

        // The end sound plays only if a drill was running, so stopping from an idle screen stays
        // silent.
        if (isDrilling()) {
            playSound(isPdjpg() ? R.raw.evaluate_end : R.raw.drill_end);
        }
        mEndDrillDate = TimeUtils.getNowMills();
        mEndDrillTime = TimeUtils.getNowMills();

        // Used seconds are the plan minus the remaining seconds, with remaining clamped at zero;
        // for example, 300 s with 120500 ms left gives 300 - 120 = 180.
        mRealDrillTotalSecond = mPlanDrillTotalSecond - (Math.max(mDrillTotalTime, 0) / 1000l);

        removeCallback();
        // The stop command's success callback may save on its own for assessments and the listed
        // project codes. That is why type 4 skips the direct save below.
        sendDrillStatus(false);
        // A completed assessment, or a caller that asks for no UI update, returns before the
        // direct save.
        if (isPdjpg() && mIsCompleted) {// 盆底评估已完成时不在此保存
            return;
        }
        if (!isUpdateUI) {
            return;
        }

        if (getDrillType() != 4) {
            saveDrill(isCompleted);
        }
    }


    @Override
    protected void saveDrill(boolean isCompleted) {
        // mIsSave is set at drill start and before retries, and is used here only to log the
        // sample count once.
        if (mIsSave) {
            LogUtils.e("时间：" + mPlanDrillTotalSecond + "数据数量：" + mChartManager.getData().size());
            mIsSave = false;
        }
        // The pause bookkeeping is cleared so that a later run starts with no carried-over pause
        // time.
        alarmStopTime = 0l;
        alarmPauseTotalTime = 0l;

        // Gathers both curves, their template lines and their axis settings. mAvg and the
        // abdominal threshold are the two baselines.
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
        if (!mDrillType.equals(RSUtils.RS_1101) && !mDrillType.equals(RSUtils.RS_1103)) {
            mDrillType.equals(RSUtils.RS_1106);
        }

        // The chain runs token, then upload, then server record, then result dialog. Any failing
        // step opens the retry dialog instead.
        RSApiDrillData rsApiDrillData = new RSApiDrillData();
        rsApiDrillData.dataparam = data;
        initOSSToken(isCompleted, rsApiDrillData);
    }

    private void initOSSToken(boolean isCompleted, RSApiDrillData rsApiDrillData) {
        // On success the upload goes ahead. On failure the progress indicator is dismissed, the
        // error is logged, and the retry dialog is shown.
        OssService.getInstance().initOSSToken(new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                isOSSError = false;
                uploadFile(isCompleted, rsApiDrillData);
            }

            @Override
            public void onFail(String logStr) {
                dismissProgressHUD();
                recordLog("OSS初始化失败:-" + logStr);
                isOSSError = true;
                saveErrorLocal(isCompleted);
            }
        });
    }

    private boolean isOSSError;


    private void uploadFile(boolean isCompleted, RSApiDrillData rsApiDrillData) {
        // The key is built as prod/taltavel/mmk/<user id>/<year>/<month value + 1>/<current
        // millis>.json. In the month segment the integer addition happens before string
        // concatenation, so a month value of 0 becomes folder 1.
        String yearstr = DateTimeUtil.getYear(System.currentTimeMillis()) + "/";
        String monstr = DateTimeUtil.getMonth(System.currentTimeMillis()) + 1 + "/";
        String timestr = yearstr + monstr + TimeUtils.getNowMills();
        String fileName = "prod/taltavel/mmk/" + Application.mUserId + "/" + timestr + ".json";
        String json = JSON.toJSONString(rsApiDrillData);
        OssService.getInstance().uploadStrToFile(fileName, json, new OssService.OSSCallback() {
            @Override
            public void onSuccess() {
                isOSSError = false;
                // The server record stores the uploaded key with a leading slash as its curve URL.
                saveHttpDrillProject(isCompleted, fileName);
            }

            @Override
            public void onFail(String str) {
                dismissProgressHUD();
                recordLog("OSS异常-" + str);
                isOSSError = true;
                saveErrorLocal(isCompleted);
            }
        });
    }

    private void saveErrorLocal(boolean isCompleted) {
        // onConfirm finishes the screen with the scheme event; onCancel sets mIsSave and runs the
        // whole save chain again from saveDrill.
        RSDialogUtils.showConfirm(
                this,
                R.string.rs_title,
                R.string.rs_save_error,
                R.string.rs_cancel,
                R.string.rs_retry,
                new RSMessageDialog.OnListener() {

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
     * 保存训练项目训练记录
     */
    private void saveHttpDrillProject(final boolean isCompleted, String fileName) {
        // Builds the practice record. A JSON failure is rethrown unchecked, so the request is not
        // sent.
        JSONObject jsonObject = new JSONObject();
        try {
            // stageProjectId is included only for scheme runs.
            if (mDrillParam.isScheme()) {
                jsonObject.put("stageProjectId", mDrillParam.getStageProjectId());
            }
            jsonObject.put("projectType", mDrillParam.getProjectTypeId());
            jsonObject.put("planTime", mDrillParam.getDrillTime());
            jsonObject.put("usedTime", mRealDrillTotalSecond);
            jsonObject.put("beginTime", DateTools.stampToDate(String.valueOf(mStartDrillTime)));
            jsonObject.put("endTime", DateTools.stampToDate(String.valueOf(mEndDrillTime)));
            jsonObject.put("curveUrl", "/" + fileName);
            // 报告
            if (isPdjpg() && mEmgAssessReportBean != null) {
                EmgAssessReportBean bean = mEmgAssessReportBean;
                HashMap<String, String> map = new HashMap<>();
                map.put("SS.S.AVG.V", String.valueOf(bean.sssavgv));
                map.put("RRLV.T", String.valueOf(bean.rrlvt));
                map.put("RRLV.SS", String.valueOf(bean.rrlvss));
                map.put("WA.B.AVG.V", String.valueOf(bean.wabavgv));
                map.put("RRLV.CI", String.valueOf(bean.rrlvci));
                map.put("T.E.A.V", String.valueOf(bean.teav));
                map.put("RRLV.WB", String.valueOf(bean.rrlvwb));
                map.put("RRLV", String.valueOf(bean.rrlv));
                map.put("RRLV.WA", String.valueOf(bean.rrlvwa));
                map.put("CI.F.P.V", String.valueOf(bean.cifpv));
                map.put("WB.B.AVG.V", String.valueOf(bean.wbbavgv));
                map.put("CII.F.P.V", String.valueOf(bean.ciifpv));
                map.put("RRLV.ES", String.valueOf(bean.rrlves));
                map.put("RRLV.FS", String.valueOf(bean.rrlvfs));
                map.put("RRTEXT", String.valueOf(bean.rrtext));
                map.put("FS.R.RT.V", String.valueOf(bean.fsrrtv));
                map.put("SS.R.RT.V", String.valueOf(bean.ssrrtv));
                map.put("FS.S.MA.V", String.valueOf(bean.fssmav));
                map.put("RRLV.CII", String.valueOf(bean.rrlvcii));
                map.put("SS.S.CV.V", String.valueOf(bean.ssscvv));
                map.put("WB.B.CV.V", String.valueOf(bean.wbbcvv));
                map.put("WA.B.CV.V", String.valueOf(bean.wabcvv));

                JSONObject jsonObject1 = new JSONObject();
                // The metric map is serialised to a JSON string and nested under reportparam, not
                // added as an object.
                jsonObject1.put("reportparam", JSON.toJSONString(map));
                jsonObject.put("reportData", jsonObject1);
            }

            // 参数
            RSApiTrainParamjsonModel model = new RSApiTrainParamjsonModel();
            model.setQty("");
            model.setStrength(String.valueOf(mMaxStrength));
            model.setAmthreshold(String.valueOf(emgThreshold));
            // Exceed time in seconds is count times 0.2, using the pelvic count for type 2 and the
            // abdominal count otherwise; for example, 40 gives 8.0.
            float exceedCnt = (mDrillParam.getDrillType() == 2) ? mExceedPdjThresholdCount : mExceedThresholdCount;
            model.setThresholdcnt(String.valueOf(exceedCnt * 0.2f));
            // Chart maxima are cast to int, so fractional values are truncated; for example, 37.8
            // becomes 37.
            model.setAmuscle(String.valueOf((int) mChartManager2.getMaxValue()));
            model.setPfmuscle(String.valueOf((int) mChartManager.getMaxValue()));
            model.setUseTime((int) mRealDrillTotalSecond);
            model.setPlanTime((int) mPlanDrillTotalSecond);
            jsonObject.put("extraParam", JSON.toJSONString(model));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        MineApiProvider.getInstance().savePractiseRecord(Application.userToken(), jsonObject,
                new Observer<RSApiUploadResponse>() {

                    // onCompleted and onError both dismiss the indicator. An error also opens the
                    // retry dialog.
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
                    public void onNext(RSApiUploadResponse rsApiUploadResponse) {
                        // A response that is not successful offers a retry that re-runs saveDrill
                        // with mIsSave set.
                        if (rsApiUploadResponse.isSuccess()) {
                            saveDrillProject(isCompleted, rsApiUploadResponse.data);
                        } else {
                            RSDialogUtils.showConfirm(getContext(),
                                    R.string.rs_save_error,
                                    StringUtils.getString(R.string.rs_retry), dialog -> {
                                        mIsSave = true;
                                        saveDrill(isCompleted);
                                    });
                        }
                    }
                });

    }


    private void saveDrillProject(final boolean isCompleted, String data) {
        // Runs on the UI thread because the dialogs and finish calls may come from network
        // callbacks.
        runOnUiThread(() -> {

            // A scheme with auto-start finishes without posting event 10000. Otherwise a dialog
            // offers to close, or to view the assessment report or the record list.
            if (mDrillParam.isScheme() && mDrillParam.isAutoStartNextDrill) {
                popActivity(false);
            } else {
                int endTip = R.string.rs_cure_completed_end_tip;
                if (isPdjpg()) {
                    endTip = R.string.rs_cure_completed_end_tip_pdjpg;
                }
                RSDialogUtils.showConfirm(
                        getContext(),
                        R.string.rs_cure_end,
                        !isCompleted ? R.string.rs_cure_no_completed_end_tip : endTip,
                        R.string.rs_ok,
                        R.string.rs_look,
                        new RSMessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                popActivity();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                if (isPdjpg()) {
                                    RSJdpdjpgReportActivity.start(getContext(), data);
                                } else {
                                    RSRecordActivity.start(getContext(), RSUtils.drillProjectType(mDrillType));
                                }
                                popActivity();
                            }

                        });
            }

            // Event 72005 carries the completed flag and is posted on both paths.
            RSEventUtils.post(72005, isCompleted);
        });
    }

    @Override
    protected void restartDrill() {

    }

    /**
     * Returns the first project parameter, or null when the list is null or empty. The strength
     * buttons use it for the channel.
     */
    private RSProjectParamBean diyBean() {

        if (mDrillParam.getProjectParam() != null && mDrillParam.getProjectParam().size() > 0) {
            return mDrillParam.getProjectParam().get(0);
        }
        return null;
    }

    /*----------------------------------------mmk sdk callback-----------------------------------------*/
    private boolean isRelex = true;
    /**
     * isRelex starts true. isCheckedDischarge is armed by a tighten command, and isDischarge stays
     * true while the device trigger is enabled. Pausing, relaxing and resetting clear the last
     * two.
     */
    private boolean isCheckedDischarge = false;
    private boolean isDischarge = false;


    @Override
    public void onDataCallback(int type, Object obj) {
        // The base handler runs first. The switch then handles each device message type and
        // returns.
        super.onDataCallback(type, obj);
        switch (type) {
            case 47:// 预警
                AlarmBean alarmBean = (AlarmBean) obj;
                // Any raised electrode flag plays the drop sound and calls pauseDrill, which acts
                // only when not drilling.
                if (alarmBean.c == 1 || alarmBean.d == 1 || alarmBean.e == 1 || alarmBean.f == 1 || alarmBean.f == 1 || alarmBean.g == 1 || alarmBean.h == 1) {
                    playSound(R.raw.electrode_drop);
                    pauseDrill(false);
                }
                return;
            case 48:// 电量
                batteryLevel = (int) obj;
                return;
            case 17:// 序列号
                SerialNoBean serialNoBean = (SerialNoBean) obj;
                serial = serialNoBean.serial;
                deviceModel = serialNoBean.deviceType;
                return;
            case 18:// 版本
                DeviceVersionBean deviceVersionBean = (DeviceVersionBean) obj;
                deviceVersion = deviceVersionBean.deviceVersion;
                softwareVersion = deviceVersionBean.softwareVersion;
                return;
            case 40:// 强度
                // Device-reported strength updates both strength fields, the running maximum and
                // the stepper. The maximum goes into the saved parameters.
                mStrength = (int) obj;
                emgStrength = mStrength;
                mMaxStrength = Math.max(mMaxStrength, emgStrength);
                mStrengthView.setValue(emgStrength, false);
                return;
            case 32:// 评估
                // The assessment report is kept for the record upload and logged through saveBean.
                mEmgAssessReportBean = (EmgAssessReportBean) obj;
                saveBean();
                return;
            case 37:// 肌电
                // EMG readings are ignored while not drilling.
                if (!isDrilling()) {
                    return;
                }
                EmgValueBean bean = (EmgValueBean) obj;
                if (bean.type == 1) {
                    mPdjRealValue = bean.value;
                    // After start and below the list cap, a reading taken during discharge or at
                    // 9999 or more is replaced by the last stored sample. For example, 10000 after
                    // a stored 42 becomes 42.
                    if (isStartClick && mPdjList.size() < (totalTime / 1000l) * 5l) {
                        if (isDischarge || mPdjRealValue >= 9999) {
                            if (!mPdjList.isEmpty()) {
                                mPdjRealValue = mPdjList.get(mPdjList.size() - 1);
                            }
                        }
                    }
                    mTvRealTime.setText(getString(R.string.live_data_unit_pdj, mPdjRealValue));
                } else if (bean.type == 2) {
                    // Abdominal readings are filtered the same way and kept in their own fields
                    // and list.
                    mFjRealValue = bean.value;
                    if (isStartClick && mFjList.size() < (totalTime / 1000l) * 5l) {
                        if (isDischarge || mFjRealValue >= 9999) {
                            if (!mFjList.isEmpty()) {
                                mFjRealValue = mFjList.get(mFjList.size() - 1);
                            }
                        }
                    }
                    mTvRealTime2.setText(getString(R.string.live_data_unit_fj, mFjRealValue));
                }
                return;
            default:
                return;
        }
    }

    private void reportError() {
        // Confirming stops the drill as not completed, which triggers its save path, and then
        // finishes the screen.
        RSDialogUtils.showConfirm(getContext(), R.string.rs_title,
                "肌电评估报告无法生成,休息10分钟后请重新评估。",
                (dialog) -> {
                    stopDrill(false, true);
                    popActivity();
                });
    }


    OnDataCallback mOnStopDataCallback = new OnDataCallback() {
        @Override
        public void onSuccess(Object result) {
            // A successful stop saves for assessments and the three listed project codes. The
            // drill counts as completed when no time remains.
            if (isPdjpg() || mDrillType.equals(RSUtils.RS_1101) || mDrillType.equals(RSUtils.RS_1103) || mDrillType.equals(RSUtils.RS_1106)) {
                saveDrill(mDrillTotalTime <= 0);
            }

        }

        @Override
        public void onFail(int code) {
            // Code -7 opens the report error dialog. Every failure, including -6, is logged and
            // recorded.
            if (code == -6) {
                LogUtils.e("没有耗材");
            } else if (code == -7) {
                LogUtils.e("报告生成失败");
                reportError();
            }
            LogUtils.e("发送指令失败：" + code);
            recordLog("发送指令失败：" + code);
        }
    };

    OnDataCallback mOnDataCallback = new OnDataCallback() {
        // Shared callback for start, trigger and parameter commands. Failures are only logged, and
        // nothing is done on success.
        @Override
        public void onFail(int code) {
            if (code == -6) {
                LogUtils.e("没有耗材");
            } else if (code == -7) {
                LogUtils.e("报告生成失败");
            }
            LogUtils.e("发送指令失败：" + code);
            recordLog("发送指令失败：" + code);
        }

        @Override
        public void onSuccess(Object result) {
        }
    };

    private void sendDischarge(boolean isSendDischargeCommand) {// 放电命令
        LogUtils.e("发送放电命令：" + isSendDischargeCommand);
        // Discharge commands go out only during a type-2 drill. At other times the call just logs.
        if (isDrilling() && getDrillType() == 2) {// 训练项目
            if (isSendDischargeCommand) {
                getMMKSdk().sendEnableTeasTrigger(mOnDataCallback);
            } else {
                getMMKSdk().sendDisableTeasTrigger(mOnDataCallback);
            }
        }
    }

    public void sendDrillStatus(boolean isOpen) {//发送训练命令， 控制设备
        if (isOpen) {
            // Opening sends the type-specific start command; closing sends the matching stop,
            // whose callback may save.
            sendDrillParamCommand();
        } else {
            stopDrillParamCommand();
        }
    }


    /**
     * 发送训练命令
     */
    private void sendDrillParamCommand() {
        // Training types 1–3 send the planned seconds. Type 4 picks its assessment by project code
        // and sends abdomenValue. Type 5 and unknown types send nothing.
        String userCode = userCode();
        switch (getDrillType()) {
            case 1:
                getMMKSdk().sendEmgDrillStart(userCode, (int) mPlanDrillTotalSecond, mOnDataCallback);
                break;
            case 2:
                getMMKSdk().sendEmgTriggerStart(userCode, (int) mPlanDrillTotalSecond, mOnDataCallback);
                break;
            case 3:
                getMMKSdk().sendEmgUrinateStart(userCode, (int) mPlanDrillTotalSecond, mOnDataCallback);
                break;
            case 4:
                if (mDrillType.equals(RSUtils.RS_1101)) {
                    getMMKSdk().sendEmgAssess1Start(userCode, abdomenValue, mOnDataCallback);
                } else if (mDrillType.equals(RSUtils.RS_1103)) {
                    getMMKSdk().sendEmgAssess3Start(userCode, abdomenValue, mOnDataCallback);
                } else if (mDrillType.equals(RSUtils.RS_1106)) {
                    getMMKSdk().sendEmgAssess6Start(userCode, abdomenValue, mOnDataCallback);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 停止训练命令
     */
    private void stopDrillParamCommand() {
        userCode();
        // Mirrors the start command per type. Assessment stops pass true, and every stop reports
        // to mOnStopDataCallback.
        switch (getDrillType()) {
            case 1:
                getMMKSdk().sendEmgDrillStop(mOnStopDataCallback);
                break;
            case 2:
                getMMKSdk().sendEmgTriggerStop(mOnStopDataCallback);
                break;
            case 3:
                getMMKSdk().sendEmgUrinateStop(mOnStopDataCallback);
                break;
            case 4:
                if (mDrillType.equals(RSUtils.RS_1101)) {
                    getMMKSdk().sendEmgAssess1Stop(true, mOnStopDataCallback);
                } else if (mDrillType.equals(RSUtils.RS_1103)) {
                    getMMKSdk().sendEmgAssess3Stop(true, mOnStopDataCallback);
                } else if (mDrillType.equals(RSUtils.RS_1106)) {
                    getMMKSdk().sendEmgAssess6Stop(true, mOnStopDataCallback);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Asks the device to raise strength on the first parameter's channel. The value shown changes
     * only when the device confirms.
     */
    private void strengthAd() {
        // Needs a project parameter; without one the tap does nothing.
        if (diyBean() == null) {
            return;
        }
        getMMKSdk().sendAddTeasStrength(diyBean().channel, new OnDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The confirmed strength updates the fields, the running maximum and the stepper
                // without firing its change listener.
                mStrength = integer;
                emgStrength = integer;
                mMaxStrength = Math.max(mMaxStrength, emgStrength);
                mStrengthView.setValue(emgStrength, false);
            }
        });
    }

    /**
     * The decrement counterpart, sending on the same channel and handling the reply the same way.
     */
    private void strengthDec() {
        if (diyBean() == null) {
            return;
        }
        getMMKSdk().sendDecTeasStrength(diyBean().channel, new OnDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                mStrength = integer;
                emgStrength = integer;
                mMaxStrength = Math.max(mMaxStrength, emgStrength);
                mStrengthView.setValue(emgStrength, false);
            }
        });
    }

    /**
     * 发送自定义设置参数
     */
    private void sendCustomParamCommand(RSProjectParamBean singleBean) {
        // Copies frequency, pulse widths and timing from the project parameter into the device's
        // custom stimulation bean, then sends it.
        CustomTeasBean bean = new CustomTeasBean();
        bean.repeatRate = singleBean.freq;
        bean.frontPulseWidth = singleBean.pulsewidth;
        bean.upAndDownTime = singleBean.uptime;
        bean.pulseWidth = singleBean.ontime;
        bean.intervalTime = singleBean.offtime;
        getMMKSdk().sendEmgTrigger(bean, mOnDataCallback);
    }

    private void saveBean() {
        // Logs the received assessment report text if one exists.
        EmgAssessReportBean bean = mEmgAssessReportBean;
        if (bean != null) {
            recordLog(bean.toString());
        }
    }

    private void popActivity(boolean isFinish) {
        // Posts event 10000 only for scheme runs that ask for it, then closes the screen.
        if (mDrillParam.isScheme() && isFinish) {
            RSEventUtils.post(10000, 1);
        }
        finish();
    }

    private void popActivity() {
        // The default close notifies the scheme flow.
        popActivity(true);
    }

    private void showHomeGuide() {
        // Guides are skipped in scheme runs. For each type, each guide's callback opens the next
        // one in the chain.
        if (mDrillParam.isScheme()) {
            return;
        }

        switch (getDrillType()) {
            case 1:
                MyGuide.showGuideView(this,
                        "KEY_GUIDE_XL",
                        ll_set_view, R.string.rs_guide_drill_XL, true, false,
                        0, 10, 0, 0,
                        () -> MyGuide.showGuideView(this,
                                "KEY_GUIDE_XL_TIME",
                                mTimerView, R.string.rs_guide_drill_START, true, true, 0, 20, 20, 0,
                                () -> {
                                }));
                break;
            case 2:
                MyGuide.showGuideView(this,
                        "KEY_GUIDE_JD_TEMPLATE",
                        ll_set_view, R.string.rs_guide_drill_JD, true, false,
                        0, 10, 0, 0,
                        () -> MyGuide.showGuideView(this,
                                "KEY_GUIDE_KF_JD",
                                ll_circular_stepper, R.string.rs_guide_drill_JD_L, true, false,
                                0, 10, 0, 0,
                                () -> MyGuide.showGuideView(this,
                                        "KEY_GUIDE_JD_TIME",
                                        mTimerView, R.string.rs_guide_drill_JD_L_START,
                                        true, true, 0, 20, 20, 0,
                                        () -> {
                                        }))
                );
                break;
            case 3:
                MyGuide.showGuideView(this,
                        "KEY_GUIDE_XL_L",
                        ll_set_view, R.string.rs_guide_drill_XL_L, true, false,
                        0, 10, 0, 0,
                        () -> MyGuide.showGuideView(this,
                                "KEY_GUIDE_XL_L_TIME",
                                mTimerView, R.string.rs_guide_drill_XL_L_START, true, true, 0, 20, 20, 0,
                                () -> {
                                })
                );
                break;
            case 4:
                MyGuide.showGuideView(this,
                        "KEY_GUIDE_EMG",
                        mTimerView, R.string.rs_guide_drill, true, true, 0, 20, 20, 0,
                        () -> {

                        });
                break;
            // Type 5 shows no guide.
            case 5:
                break;

        }

    }
}
