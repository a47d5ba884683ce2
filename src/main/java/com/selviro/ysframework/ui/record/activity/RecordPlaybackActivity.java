/*
 * Plays back a recorded training session as one or two line charts, stepping through data points
 * on a timer. initData reads the RecordPlaybackParam, builds the main chart and a second-channel
 * Chart2, fills the info rows per projectTypeId in showInfo, then requests chart data over HTTP
 * and hands it to initLineChat. Playback state is held in mPlayStatus, mPlaySpeed and
 * mCurrentPlayDataIndex1. onClick changes that state from taps or EventBus messages, and
 * playRunnable advances the index, publishing status, speed and progress through
 * RecordPlaybackData. showInfo must run before the data arrives, because the Chart2.isVisible flag
 * it sets decides whether initLineChat sets up one chart or two.
 */
package com.selviro.ysframework.ui.record.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.bean.RecordPlaybackParam;
import com.selviro.ysframework.http.api.LoadDrillChartDataApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.RecordPlayBaseChart;
import com.selviro.ysframework.other.RecordPlaybackData;
import com.selviro.ysframework.other.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 训练回放
 */
public final class RecordPlaybackActivity extends AppActivity {
    /**
     * Info rows written by showDataText; which rows get text depends on projectTypeId, and a row
     * is hidden only when its label is empty.
     */
    TextView   tv_data_1;
    TextView   tv_data_2;
    TextView   tv_data_3;
    TextView   tv_data_4;
    TextView   tv_data_5;
    TextView   tv_data_6;
    TextView   tv_data_7;
    TextView   tv_data_8;
    ImageView  iv_play_start_pause;
    ImageView  iv_play_stop;
    TextView   tv_play_speed;
    /**
     * Set once in initData; every later method reads it without a null check, because initData
     * finishes the activity when the extra is missing.
     */
    RecordPlaybackParam mPlaybackParam;

    /**
     * A null param shows a toast and opens nothing; otherwise the param travels under the key
     * "data", which initData reads back with getSerializable.
     */
    public static void start(Context context, RecordPlaybackParam param) {
        if (param == null) {
            ToastUtils.show(R.string.no_support);
            return;
        }
        Intent intent = new Intent(context, RecordPlaybackActivity.class);
        intent.putExtra("data", param);
        context.startActivity(intent);
    }

    /**
     * mChart drives the main line chart and is always shown; mChart2 is the second channel, shown
     * only for the dual-chart project types in showInfo.
     */
    private RecordPlayBaseChart mChart = null;
    private Chart2              mChart2 = null;
    /**
     * Only PLAYING, PAUSE and STOP are ever stored in mPlayStatus; STATUS_RESUME_PLAYING is only
     * posted to RecordPlaybackData observers when a paused playback resumes.
     */
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_RESUME_PLAYING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_STOP = 4;

    /**
     * Starting in STOP means the first tap on start/pause takes the full-start branch, which
     * resets the index to 0.
     */
    private int    mPlayStatus = STATUS_STOP;
    /**
     * Set true in showInfo for dual-chart types and never reset. Unlike mChart2.isVisible it
     * survives landscape, where the second chart is hidden, so playRunnable keeps advancing chart
     * 2 and portrait can show it again.
     */
    private boolean isShowChart2 = false;
    /**
     * Speed multiplier in the range MIN_SPEED..MAX_SPEED; the tick delay is 200 / mPlaySpeed in
     * integer ms, e.g. speed 3 gives 66 ms.
     */
    private int    mPlaySpeed = 1;
    private static final int MIN_SPEED = 1;
    private static final int MAX_SPEED = 5;


    @Override
    protected int getLayoutId() {
        return R.layout.record_playback_activity;
    }

    @Override
    protected void initView() {
        tv_data_1 = findViewById(R.id.tv_data_1);
        tv_data_2 = findViewById(R.id.tv_data_2);
        tv_data_3 = findViewById(R.id.tv_data_3);
        tv_data_4 = findViewById(R.id.tv_data_4);
        tv_data_5 = findViewById(R.id.tv_data_5);
        tv_data_6 = findViewById(R.id.tv_data_6);
        tv_data_7 = findViewById(R.id.tv_data_7);
        tv_data_8 = findViewById(R.id.tv_data_8);
        iv_play_stop = findViewById(R.id.iv_play_stop);
        iv_play_start_pause = findViewById(R.id.iv_play_start_pause);
        tv_play_speed = findViewById(R.id.tv_play_speed);
        // All three playback controls route their taps to onClick.
        setOnClickListener(iv_play_stop, iv_play_start_pause, tv_play_speed);
    }

    @Override
    protected void initData() {
        mPlaybackParam = (RecordPlaybackParam) getSerializable("data");
        if (mPlaybackParam == null) {
            toast("数据有误");
            finish();
            return;
        }

        String title = StringUtils.getString(R.string.s_drill_playback, mPlaybackParam.drillName);
        String projectTypeId = mPlaybackParam.projectTypeId;


        //区分模块
        int maxTemplateValue = 60;
        // Project types not listed keep the upper bound of 60, including "1102", which showInfo
        // otherwise groups with "1101"; the bound is passed to both LineChartsManagers.
        switch (projectTypeId) {
            case "1001":
                maxTemplateValue = 69;
                break;
            case "1101":
                maxTemplateValue = 80;
                break;

        }
        // The main chart binds the un-suffixed title, unit, time, seek bar and chart views; Chart2
        // looks up its own "2"-suffixed views.
        mChart = new RecordPlayBaseChart(
                mPlaybackParam.planTime,
                mPlaybackParam.useTime,
                findViewById(R.id.tv_title_chart),
                findViewById(R.id.unit),
                findViewById(R.id.tv_play_time_current),
                findViewById(R.id.seek_bar_play),
                findViewById(R.id.tv_play_time_total),
                new LineChartsManager((LineChart) findViewById(R.id.line_chart),true,true,150,maxTemplateValue)
        );
        mChart2 = new Chart2(
                mPlaybackParam.planTime,
                mPlaybackParam.useTime,
                this,
                new LineChartsManager((LineChart) findViewById(R.id.line_chart2),true,true,150,maxTemplateValue)
        );
        // showInfo has to come before startLoadChartData so mChart2.isVisible is settled when the
        // response reaches initLineChat.
        setTitle(title);
        showInfo();
        startLoadChartData();

    }

    /**
     * Runs on the main thread. Types 3001, 3002 and 3003 replay the start/pause, stop and speed
     * taps, so outside triggers pass through the same state machine as the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {

        switch (event.type){
            case 3001:
                onClick(findViewById(R.id.iv_play_start_pause));
                break;
            case 3002:
                onClick(findViewById(R.id.iv_play_stop));
                break;
            case 3003:
                onClick(findViewById(R.id.tv_play_speed));
                break;
        }
    }

    /**
     * Both chart titles default to R.string.chart_line. For a projectTypeId matching no case, no
     * rows are filled and mChart2.isVisible stays false, so only the main chart's title is set.
     */
    private void showInfo(){

        int chartLineTitleId1= R.string.chart_line;
        int chartLineTitleId2 =R.string.chart_line;

        String projectTypeId = mPlaybackParam.projectTypeId;
        switch (projectTypeId) {
            case "1001":
                chartLineTitleId1 = R.string.pdjxl_ylpdjpg;
                showDataText(tv_data_1, StringUtils.getString(R.string.duration_),
                        MyUtils.ms2TimeStr(mPlaybackParam.useTime));
                //展示评估结果
                showDataText(tv_data_2, R.string.text_zhjg, mPlaybackParam.reportResult);
                //展示第一评估级别
                showDataText(tv_data_3, R.string.i_level, mPlaybackParam.reportLevel1);
                //展示第2评估级别
                showDataText(tv_data_4, R.string.ii_level, mPlaybackParam.reportLevel2);
                //展示静息压
                showDataText(tv_data_5, R.string.text_jxy,
                        mPlaybackParam.rpressure + StringUtils.getString(R.string.mmhg));
                //展示盆底肌收缩压
                showDataText(tv_data_6, R.string.text_pdssy,
                        mPlaybackParam.reportPdssy + StringUtils.getString(R.string.mmhg));
                // With isVisible false, initLineChat takes the single-chart path, using 150 and 0
                // as the y bounds.
                mChart2.setVisibility(false);

                mChart.setUnit("单位：mmHg");
                //评估曲线名称
                ((TextView)findViewById(R.id.textView)).setText("评估曲线");
                break;
            case "1101":
            case "1102":
                chartLineTitleId1 = R.string.pdj_chart;
                chartLineTitleId2 = R.string.fj_chart;
                showDataText(tv_data_1, StringUtils.getString(R.string.duration_),
                        MyUtils.ms2TimeStr(mPlaybackParam.useTime));
                showDataText(tv_data_2, R.string.assess_date, mPlaybackParam.reportPdssy);
                //双通道图表
                mChart2.setVisibility(true);
                isShowChart2 = true;
                mChart.setUnit("幅值：μVr.m.s.");
                mChart2.setUnit("幅值：μVr.m.s.");
                //评估曲线
                ((TextView)findViewById(R.id.textView)).setText("评估曲线");
                ((TextView)findViewById(R.id.textView4)).setText("评估曲线");
                break;
            case "3101":
                chartLineTitleId1 = R.string.ylswfk_chart_line;
                showDataText(tv_data_1, StringUtils.getString(R.string.duration_),
                        MyUtils.ms2TimeStr(mPlaybackParam.useTime));
                showDataText(tv_data_2, R.string.text_yljxz, mPlaybackParam.rpressure);
                showDataText(tv_data_3, R.string.text_iljzgz, mPlaybackParam.maxMuscle1);
                showDataText(tv_data_4, R.string.text_iiljzgz, mPlaybackParam.maxMuscle2);
                //单线图
                mChart2.setVisibility(false);

                mChart.setUnit("单位：mmHg");
                break;
            case "3105":
            case "3106":
            case "3107":
            case "3108":
            case "3109":
                chartLineTitleId1 = R.string.ylswfk_chart_line;
                showDataText(tv_data_1, StringUtils.getString(R.string.duration_),
                        MyUtils.ms2TimeStr(mPlaybackParam.useTime));
                showDataText(tv_data_2, R.string.text_yljxz, mPlaybackParam.rpressure);
                showDataText(tv_data_3, R.string.max_value, mPlaybackParam.maxStrength);
                //单线图
                mChart2.setVisibility(false);

                mChart.setUnit("单位：mmHg");
                break;
            case "3201":
            case "3202":
            case "3203":
            case "3204":
            case "3301":
            case "3302":
                chartLineTitleId1 = R.string.pdj_chart;
                chartLineTitleId2 = R.string.fj_chart;

                showDataText(tv_data_1, R.string.drill_template, mPlaybackParam.projectName);
                showDataText(tv_data_2, StringUtils.getString(R.string.duration_),
                        MyUtils.ms2TimeStr(mPlaybackParam.useTime));
                showDataText(tv_data_4, R.string.text_pdj_max, mPlaybackParam.maxPfmuscle);
                showDataText(tv_data_5, R.string.text_fj_max, mPlaybackParam.maxAmthreshold);
                // exceedCount is a point count and each point counts as 0.2 s, e.g. "37" shows
                // "7.4s". A non-integer value is printed as a stack trace and leaves tv_data_6
                // untouched.
                try {
                    // 每个超过阈值的点计 0.2 秒
                    showDataText(tv_data_6, R.string.text_cgyzcs,
                            String.format("%.1fs",  Integer.parseInt(mPlaybackParam.exceedCount)*0.2f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDataText(tv_data_3, R.string.text_fjyz, mPlaybackParam.amthreshold);
                //展示 训练视图
                mChart2.setVisibility(true);
                isShowChart2 = true;
                mChart.setUnit("幅值：μVr.m.s.");
                mChart2.setUnit("幅值：μVr.m.s.");
                break;
            case "3401":
                chartLineTitleId1 = R.string.pdj_chart;
                chartLineTitleId2 = R.string.fj_chart;
                showDataText(tv_data_1, R.string.drill_template, mPlaybackParam.projectName);
                showDataText(tv_data_2, StringUtils.getString(R.string.duration_),
                        MyUtils.ms2TimeStr(mPlaybackParam.useTime));
                showDataText(tv_data_3, R.string.text_pdj_max, mPlaybackParam.maxPfmuscle);
                showDataText(tv_data_4, R.string.text_fj_max, mPlaybackParam.maxAmthreshold);
                showDataText(tv_data_5, R.string.text_fjyz, mPlaybackParam.amthreshold);
                showDataText(tv_data_6, R.string.max_strength, mPlaybackParam.maxStrength);
                mChart2.setVisibility(true);
                isShowChart2 = true;
                mChart.setUnit("幅值：μVr.m.s.");
                mChart2.setUnit("幅值：μVr.m.s.");
                break;
        }
        mChart.setTitle(chartLineTitleId1);
        // The second title is applied only when showInfo made chart 2 visible.
        if (mChart2.isVisible)
            mChart2.setTitle(chartLineTitleId2);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start/pause toggles PLAYING and PAUSE; from STOP it begins a new playback, and each
        // transition posts the new status for observers.
        if (id == R.id.iv_play_start_pause) {
            if (mPlayStatus == STATUS_PLAYING) {
                iv_play_start_pause.setImageResource(R.mipmap.ic_chart_play_start);
                // Removing the pending tick freezes mCurrentPlayDataIndex1 at its current point;
                // resume re-posts the same runnable, so playback continues from there instead of
                // from 0.
                removeCallbacks(playRunnable);
                mPlayStatus = STATUS_PAUSE;
                mChart.pausePlay();
                if (mChart2.isVisible)
                    mChart2.pausePlay();
                RecordPlaybackData.playStatus.postValue(STATUS_PAUSE);
            } else if (mPlayStatus == STATUS_PAUSE) {
                iv_play_start_pause.setImageResource(R.mipmap.ic_chart_play_pause);
                post(playRunnable);
                mPlayStatus = STATUS_PLAYING;
                mChart.resumePlay();
                if (mChart2.isVisible)
                    mChart2.resumePlay();
                RecordPlaybackData.playStatus.postValue(STATUS_RESUME_PLAYING);
            } else if (mPlayStatus == STATUS_STOP) {
                // With no data the state stays STOP and no tick is posted, so a later tap can try
                // again once the data has loaded.
                if (mChart.isDataEmpty()) {
                    toast(R.string.data_error_no_play);
                    mPlayStatus = STATUS_STOP;
                    return;
                }
                iv_play_start_pause.setImageResource(R.mipmap.ic_chart_play_pause);
                // The index must be reset before the first tick, because stopping does not reset
                // it.
                mCurrentPlayDataIndex1 = 0 ;
                post(playRunnable);
                mChart.startPlay();
                if (mChart2.isVisible)
                    mChart2.startPlay();
                mPlayStatus = STATUS_PLAYING;
                RecordPlaybackData.playStatus.postValue(STATUS_PLAYING);
            }
        } else if (id == R.id.iv_play_stop) {
            // Stop clears the 3401 over-template reference value, cancels the pending tick and
            // sets published progress to 0; the index itself is reset on the next start.
            tempValue = 0;
            removeCallbacks(playRunnable);
            iv_play_start_pause.setImageResource(R.mipmap.ic_chart_play_start);
            mChart.stopPlay();
            if (mChart2.isVisible)
                mChart2.stopPlay();
            mPlayStatus = STATUS_STOP;
            RecordPlaybackData.playProgress.setValue(0);
            RecordPlaybackData.playStatus.postValue(STATUS_STOP);
        } else if (id == R.id.tv_play_speed) {
            // The speed cycles 1→2→3→4→5→1 on each tap and takes effect from the next scheduled
            // tick.
            if (mPlaySpeed < MAX_SPEED) {
                mPlaySpeed = mPlaySpeed + 1;
            } else if (mPlaySpeed == MAX_SPEED) {
                mPlaySpeed = MIN_SPEED;
            }
            tv_play_speed.setText(String.valueOf(mPlaySpeed));
            RecordPlaybackData.playSpeed.postValue(mPlaySpeed);
        }
    }

    /**
     * POSTs the record code; only onSucceed is overridden here, and it passes the payload straight
     * to initLineChat.
     */
    private void startLoadChartData() {
        EasyHttp.post(this)
                .api(new LoadDrillChartDataApi(mPlaybackParam.recordCode))
                .request(new HttpCallback<HttpData<LoadDrillChartDataApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoadDrillChartDataApi.Bean> data) {
                        initLineChat(data.getData());
                    }
                });
    }

    /**
     * A single chart always uses the fixed y bounds 150 and 0. Dual charts take per-channel bounds
     * from the server's DataParam, or pass -1, -1 to both charts when none is sent.
     */
    private void initLineChat(LoadDrillChartDataApi.Bean bean) {
        if (!mChart2.isVisible){
            //初始化模板数据
            mChart.initData(bean.getTemplateLine1(), bean.getDrillLine1(),150,0);
        } else {
            LoadDrillChartDataApi.DataParam param = bean.getDataParam();
            if (param != null){
                //初始化模板数据
                mChart.initData(bean.getTemplateLine1(), bean.getDrillLine1(),param.yaxlemax1,param.yaxlemin1);
                mChart2.initData(bean.getTemplateLine2(), bean.getDrillLine2(),param.yaxlemax2,param.yaxlemin2);
            } else {
                //初始化模板数据
                mChart.initData(bean.getTemplateLine1(), bean.getDrillLine1(),-1,-1);
                mChart2.initData(bean.getTemplateLine2(), bean.getDrillLine2(),-1,-1);
            }
        }

    }

    /**
     * Converts the label resource to a colon-suffixed string through MyUtils.getStringColon before
     * formatting.
     */
    private void showDataText(TextView textView, int prefixTextId, String text) {
        showDataText(textView, MyUtils.getStringColon(prefixTextId), text);

    }

    /**
     * An empty prefix hides the row. A null value is shown as empty text, and the accent color
     * applies only to the value, the span appended last.
     */
    private void showDataText(TextView textView, String prefix, String text) {
        if (!TextUtils.isEmpty(prefix)) {
            SpanUtils.with(textView)
                    .append(prefix)
                    .append(text == null ? "" : text)
                    .setForegroundColor(ColorUtils.getColor(R.color.common_accent_color))
                    .create();
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    // 当前播放到的数据下标
    private int mCurrentPlayDataIndex1 = 0;
    /**
     * Reference value for the 3401 over-template check; it holds the template value only while
     * that value equals the chart's template maximum, and 0 otherwise.
     */
    private float tempValue = 0;

    /**
     * Each tick draws progress at the current index, publishes it, then either stops or schedules
     * itself again. The index is incremented after scheduling, so the next tick reads the
     * following point.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isOverTemplate = false;
            // Only for "3401", a point is flagged when its template value equals the template
            // maximum and the drill value is above it. For example, with max 40, template 40 and
            // drill 45 the flag is true; template 30 sets tempValue to 0 and the flag is false.
            if ("3401".equals(mPlaybackParam.projectTypeId)) {
                float drillValue = mChart.getDrillData(mCurrentPlayDataIndex1);
                float value = mChart.getTemplateData(mCurrentPlayDataIndex1) ;
                if (value == mChart.getMaxTemplateValue()) {
                    tempValue = value;
                } else {
                    tempValue = 0;
                }
                if (tempValue != 0 && drillValue > tempValue) {
                    isOverTemplate = true;
                }else {
                    isOverTemplate = false;
                }
            }
            mChart.setProgress(mCurrentPlayDataIndex1,isOverTemplate);
            if (isShowChart2)
                mChart2.setProgress(mCurrentPlayDataIndex1,false);
            RecordPlaybackData.playProgress.postValue(mCurrentPlayDataIndex1);
            // A drill value of -1f ends playback by running the same stop branch as the stop
            // button.
            if (mChart.getDrillData(mCurrentPlayDataIndex1) == -1f) {
                onClick(iv_play_stop);
            } else {
                // 每 200ms 播放一个数据点，按倍速缩短
                postDelayed(playRunnable, 200 / mPlaySpeed);
            }
            mCurrentPlayDataIndex1 += 1;
        }
    };



    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared playback holder when this screen is destroyed.
        RecordPlaybackData.clear();
    }

    /**
     * Landscape hides the info panel, the buttons and chart 2. This also sets mChart2.isVisible
     * false, so pause, resume and stop skip chart 2 until portrait restores it for dual-chart
     * types. Both charts then scroll back to the current point.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                // 切换到竖屏时执行的操作
                findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
                findViewById(R.id.playBtnCv).setVisibility(View.VISIBLE);
                if (isShowChart2)
                    mChart2.setVisibility(true);
                mChart2.moveToCurrent();
                break;
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                // 切换到横屏时执行的操作
                findViewById(R.id.layout_data).setVisibility(View.GONE);
                findViewById(R.id.playBtnCv).setVisibility(View.GONE);
                mChart2.setVisibility(false);
                break;
        }
        mChart.moveToCurrent();
        if (isShowChart2)
            mChart2.moveToCurrent();
    }

    /**
     * The base chart bound to the "2"-suffixed views plus the group2 container. Its isVisible flag
     * mirrors the container's visibility, and the activity checks it before forwarding play calls.
     */
    static class Chart2 extends RecordPlayBaseChart{

        public boolean isVisible;
        private final View group2;

        public Chart2(int planTime, int useTime, Activity activity, LineChartsManager lineChartsManager) {
            super(
                    planTime,
                    useTime,
                    activity.findViewById(R.id.tv_title_chart2),
                    activity.findViewById(R.id.unit2),
                    activity.findViewById(R.id.tv_play_time_current2),
                    activity.findViewById(R.id.seek_bar_play2),
                    activity.findViewById(R.id.tv_play_time_total2),
                    lineChartsManager);
            group2 = activity.findViewById(R.id.group2);
        }

        public void setVisibility(boolean isVisible){
            this.isVisible = isVisible;
            group2.setVisibility(this.isVisible ? View.VISIBLE : View.GONE);
        }

    }

}
