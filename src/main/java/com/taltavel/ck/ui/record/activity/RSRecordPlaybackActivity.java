/*
 * Shows one training record and replays its recorded curves on two charts. initData reads the
 * record id and loadData fetches the record details, which fill the header and build both chart
 * wrappers in initLineView. startLoadChartData then fetches the curve JSON, and initLineChat feeds
 * it into the two charts. Playback runs through mPlayStatus, where 4 is stopped, 1 is playing and
 * 3 is paused, and is driven by playRunnable. That runnable moves one index across both charts and
 * posts itself again until the drill data returns -1.
 */
package com.taltavel.ck.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.elnovo.jjs.elnovo.Application;
import com.elnovo.yixiaozu.R;
import com.zensavik.ybl.base.BaseDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.ck.http.api.RSApiDrillResponse;
import com.taltavel.ck.http.api.RSApiJsonDrillData;
import com.taltavel.ck.http.api.RSApiTrainModel;
import com.taltavel.ck.http.api.RSApiTrainModelResponse;
import com.taltavel.ck.manager.RSLineChartsManager;
import com.taltavel.ck.ui.common.dialog.RSMessageDialog;
import com.taltavel.ck.ui.drill.other.RSTools;
import com.taltavel.ck.ui.record.base.RSBaseRecrodActivity;
import com.taltavel.ck.ui.record.base.RSRecordPlayBaseChart;
import com.taltavel.ck.utils.event.RSMessageEvent;
import com.taltavel.ck.utils.other.RSDialogUtils;
import com.taltavel.ck.widget.CKToast;
import com.taltavel.net.MineApiProvider;
import com.taltavel.net.OssService;
import com.taltavel.net.ck.JsonParser;

import rx.Observer;

/**
 * 训练记录详情页面
 *
 */
public class RSRecordPlaybackActivity extends RSBaseRecrodActivity  {

    //当前运行的状态
    private int mPlayStatus = 4;

    /**
     * Read from the "practiseRecordId" extra in initData and sent to the detail request; every
     * retry reuses it.
     */
    private String practiseRecordId;
    /**
     * Set only by a successful detail response; read later by the header, the chart setup, the
     * curve URL and the per-tick "3401" check.
     */
    private RSApiTrainModel mApiTrainModel;
    private RSApiJsonDrillData mDrillData;

    TextView tvTrainingTitle;
    TextView tvTrainingTime;
    TextView tvTrainingIntensity;
    ImageView iv_play_rest;
    ImageView iv_play_start_pause;
    TextView tv_play_speed;

    private LinearLayout ll_play_speed;

    //图表
    private RSLineChartsManager mChartsManager;
    private RSLineChartsManager mChartsManager2;
    private RSRecordPlayBaseChart mChart;
    private RSRecordPlayBaseChart mChart2;
    private boolean isShowChart2 = false;
    /**
     * Ranges from 1 to 5 and divides the 200 ms tick delay; stopping or resuming puts it back to
     * 1.
     */
    private int mPlaySpeed = 1;

    /**
     * One index drives both charts. Only a fresh start in state 4 resets it to 0, so a pause
     * followed by a resume continues from the same point.
     */
    private int mCurrentPlayDataIndex1 = 0;

    /**
     * The extra key must match the one read in initData, or the detail request goes out with a
     * null id.
     */
    public static void start(Context context, String practiseRecordId) {
        Intent starter = new Intent(context, RSRecordPlaybackActivity.class);
        starter.putExtra("practiseRecordId", practiseRecordId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rs_record_playback_activity;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.rs_view_bg).init();
        setUpNavigationBar(findViewById(R.id.rtl_normal_title));

        findViewById(R.id.iv_basetitle_leftimg).setOnClickListener(v -> {finish();});
        findViewById(R.id.tv_setting).setOnClickListener(v -> {Toast.makeText(this ,"设置",Toast.LENGTH_SHORT).show();});

        tvTrainingTitle  = findViewById(R.id.tv_training_title);
        tvTrainingTime  = findViewById(R.id.tv_training_time);
        tvTrainingIntensity = findViewById(R.id.tv_training_intensity);
        iv_play_rest = findViewById(R.id.iv_play_rest);
        iv_play_start_pause = findViewById(R.id.iv_play_start_pause);
        tv_play_speed = findViewById(R.id.tv_play_speed);
        ll_play_speed = findViewById(R.id.ll_play_speed);
        setOnClickListener(iv_play_start_pause, ll_play_speed, iv_play_rest);

    }

    @Override
    public void onClick(View v) {
        // The three branches match the three views registered in initView.
        if (v.getId() == R.id.iv_play_start_pause) {
            startDrill();
        } else if (v.getId() == R.id.ll_play_speed) {
            playSpeed();
        } else if (v.getId() == R.id.iv_play_rest) {
            stopDrill();
        }
    }

    /**
     * Acts as the play/pause toggle. Pausing removes the pending tick, so the index stays where it
     * was. Resuming posts the tick again at speed x1. Starting from state 4 needs loaded chart
     * data and rewinds the index.
     */
    private void startDrill() {
        if (mPlayStatus == 1) {
            // 暂停
            iv_play_start_pause.setImageResource(R.drawable.ic_chart_play_start);
            removeCallbacks(playRunnable);
            mPlayStatus = 3;
            mChart.pausePlay();
            mChart2.pausePlay();
        } else if (mPlayStatus == 2) {

        }else if (mPlayStatus == 3) {
            // 重新开始
            iv_play_start_pause.setImageResource(R.drawable.ic_chart_play_pause);
            post(playRunnable);
            mPlayStatus = 1;
            // A resume always drops back to x1, whatever speed was chosen before the pause.
            mPlaySpeed = 1;
            reloadSpeed();
            mChart.startPlay();
            mChart2.startPlay();
        } else if (mPlayStatus == 4) {
            // 开始
            if (mChart == null || mChart.isDataEmpty()) {
                CKToast.showWithText(this, "数据异常无法播放");
                return;
            }

            iv_play_start_pause.setImageResource(R.drawable.ic_chart_play_pause);
            mCurrentPlayDataIndex1 = 0;
            post(playRunnable);
            mPlayStatus = 1;
            mChart.startPlay();
            mChart2.startPlay();
        }
    }



    /**
     * Cycles the speed 1→2→3→4→5→1. The delay is worked out again on every tick, so the change
     * applies from the next frame.
     */
    private void playSpeed() {
        if (mPlaySpeed < 5) {
            mPlaySpeed ++;
        } else if (mPlaySpeed == 5) {
            mPlaySpeed = 1;
        }
        reloadSpeed();
    }

    private float tempValue = 0;
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            boolean hasContent = false;
            // Only project type "3401" highlights points where the recorded value goes above the
            // template at its peak. For example, with a template maximum of 50, a template value
            // of 50 and a drill value of 55 give true. A template value of 40 resets tempValue to
            // 0 and gives false.
            if (mApiTrainModel.projectType.equals("3401")) {
                float drill = mChart.getDrillData(mCurrentPlayDataIndex1);
                float template = mChart.getTemplateData(mCurrentPlayDataIndex1);

                float maxValue = mChart.getMaxTemplateValue();
                if (template == maxValue) {
                    tempValue = template;
                } else {
                    tempValue = 0;
                }
                if (tempValue != 0) {
                    if (drill > tempValue) {
                        hasContent = true;
                    }
                }
            }
            // The second chart moves in step on the same index but never gets the highlight.
            mChart.setProgress(mCurrentPlayDataIndex1, hasContent);
            mChart2.setProgress(mCurrentPlayDataIndex1, false);

            float data = mChart.getDrillData(mCurrentPlayDataIndex1);
            // -1 marks a point past the end of the drill data, so playback stops instead of
            // scheduling another tick.
            if (data == -1) {
                stopDrill();
            } else {
                // Integer division gives 200 ms at x1, 100 at x2, 66 at x3, 50 at x4 and 40 at x5.
                postDelayed(playRunnable, 200 / mPlaySpeed);
            }
            // This increment runs before the next scheduled tick, because that tick runs later on
            // the same thread.
            mCurrentPlayDataIndex1 ++;
        }
    };

    /**
     * Returns everything to state 4 at speed x1. The null guard covers a reset tap made before the
     * detail load has built the charts. The index is left as it is, and the next start rewinds it.
     */
    private void stopDrill() {
        if (mChart == null) {
            return;
        }
        tempValue = 0;
        iv_play_start_pause.setImageResource(R.drawable.ic_chart_play_start);
        removeCallbacks(playRunnable);
        mChart.stopPlay();
        mChart2.stopPlay();
        mPlayStatus = 4;
        mPlaySpeed = 1;
        reloadSpeed();
    }

    private void reloadSpeed() {
        // Shows the speed as, for example, "x3".
        tv_play_speed.setText("x"+mPlaySpeed);
    }


    @Override
    protected void onRSMessageEvent(RSMessageEvent event) {
    }

    @Override
    protected void initData() {
        practiseRecordId = getIntent().getStringExtra("practiseRecordId");
        loadData();
    }

    /**
     * Shared failure path for both requests and for unsuccessful responses. It hides the progress
     * HUD before the dialog opens.
     */
    private void loadError() {
        dismissProgressHUD();
        // Confirm retries the full detail load. Cancel leaves the screen without data.
        RSDialogUtils.showConfirm(this, R.string.rs_title, R.string.rs_load_error, R.string.rs_retry, R.string.rs_cancel, new RSMessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                loadData();
            }
        });
    }

    /**
     * Two-step load. Record details come first and build the chart objects; only then is the curve
     * JSON fetched and fed into them. onError here shows the load error dialog.
     */
    private void loadData() {
        showProgressHUD(this, "加载中...");
        // On success the header and the chart objects are built first. Only after that is the
        // curve request sent, because initLineChat calls into mChart and mChart2.
        MineApiProvider.getInstance().getPractiseDetail(Application.userToken(), practiseRecordId, new Observer<RSApiTrainModelResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onNext(RSApiTrainModelResponse trainModelResponse) {
                if (trainModelResponse.isSuccess()) {
                    mApiTrainModel = trainModelResponse.data;
                    setupInfoView();
                    startLoadChartData();
                } else {
                    loadError();
                }
            }
        });

    }

    private void startLoadChartData() {
        // The record's curveUrl goes through OssService.fileUrl to get the URL that the JSON is
        // fetched from.
        String fileUrl = OssService.fileUrl(mApiTrainModel.curveUrl);
        MineApiProvider.getInstance().getJsonWithUrl(fileUrl, new Observer<RSApiDrillResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onNext(RSApiDrillResponse drillResponse) {
                // A response without dataparam counts as a load failure, the same as a network
                // error.
                if (drillResponse != null && drillResponse.dataparam != null) {
                    mDrillData = drillResponse.dataparam;
                    initLineChat();
                } else {
                    loadError();
                }
            }
        });
    }

    /**
     * Parses a curve JSON string on the UI thread and feeds the charts the same way the curve
     * request does; a null string does nothing.
     */
    private void parseJsonThread(String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(jsonString != null) {
                    RSApiDrillResponse apiDrillResponse = JsonParser.parseJson(jsonString, RSApiDrillResponse.class);
                    mDrillData = apiDrillResponse.dataparam;
                    initLineChat();
                }
            }
        });
    }

    private void setupInfoView() {
        String projectName = mApiTrainModel.projectName;
        if (mApiTrainModel.projectDesc != null && !mApiTrainModel.projectDesc.isEmpty()) {
            // Joins the name and description, for example "Name>Desc"; an empty description leaves
            // the name alone.
            projectName = projectName + ">" + mApiTrainModel.projectDesc;
        }
        tvTrainingTitle.setText(projectName);
        tvTrainingTime.setText(mApiTrainModel.beginDate + "-" + mApiTrainModel.beginTime);
        tvTrainingIntensity.setText(RSTools.buildTrainingSummary("", mApiTrainModel));

        initLineView();
    }

    private void initLineView() {
        // Both fields must be integer strings; anything else makes Integer.parseInt throw
        // NumberFormatException.
        int planTime =Integer.parseInt(mApiTrainModel.planTime);
        int usedTime = Integer.parseInt(mApiTrainModel.usedTime);

        // Both chart managers take the same settings. Each wrapper gets its own title, unit, time
        // labels and seek bar.
        mChartsManager = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart), true, true, 150f, 60);
        mChart = new RSRecordPlayBaseChart(planTime, usedTime, (TextView)findViewById(R.id.tv_title_chart),(TextView)findViewById(R.id.unit),(TextView)findViewById(R.id.tv_play_time_current), (AppCompatSeekBar) findViewById(R.id.seek_bar_play), (TextView)findViewById(R.id.tv_play_time_total), mChartsManager);

        mChartsManager2 = new RSLineChartsManager((LineChart) findViewById(R.id.line_chart2), true, true, 150f, 60);
        mChart2 = new RSRecordPlayBaseChart(planTime, usedTime, (TextView)findViewById(R.id.tv_title_chart2),(TextView)findViewById(R.id.unit2),(TextView)findViewById(R.id.tv_play_time_current2), (AppCompatSeekBar)findViewById(R.id.seek_bar_play2), (TextView)findViewById(R.id.tv_play_time_total2), mChartsManager2);
    }

    private void initLineChat(){
        dismissProgressHUD();
        // The chart area is made visible only once curve data has arrived.
        findViewById(R.id.drill_entry_view).setVisibility(View.VISIBLE);
        mChart.initData(mDrillData.getTemplateline1(), mDrillData.getLine1(), mDrillData.getYaxlemax1(), mDrillData.getYaxlemin1());
        mChart2.initData(mDrillData.getTemplateline2(), mDrillData.getLine2(), mDrillData.getYaxlemax2(),mDrillData.getYaxlemin2());
    }
}
