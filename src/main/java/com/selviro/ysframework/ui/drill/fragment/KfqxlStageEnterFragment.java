/*
 * Shows the entry screen for one stage of a staged drill program. The stage index and drill counts
 * arrive as fragment arguments, and initData fills the title and ball number from them.
 * updateDrillCount fills the progress texts and decides whether the start button is unlocked.
 * Pressing an unlocked start queries "BP" drill records from the last eight hours and blocks the
 * start if the newest one is complete and ended less than eight hours ago. Otherwise, including
 * when the query fails, startDrill opens the prepare screen for this stage and drill count.
 */
package com.selviro.ysframework.ui.drill.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.app.TitleBarFragment;
import com.selviro.ysframework.bean.KfqDrillParam;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordApi;
import com.selviro.ysframework.other.AppConfig;
import com.selviro.ysframework.ui.drill.activity.KfqxlPrepareActivity;
import com.selviro.ysframework.ui.drill.activity.KfqxlStageEnterActivity;
import com.selviro.ysframework.widget.DrawableTextView;
import com.selviro.ysframework.widget.ProgressStepView;

public final class KfqxlStageEnterFragment extends TitleBarFragment<KfqxlStageEnterActivity> {

    /**
     * Packs the three counts under "data", "data2" and "data3", which initData reads back into
     * mStageIndex, mDrillCount and mBeforeDrillCount.
     */
    public static KfqxlStageEnterFragment newInstance(int stageIndex, int stageTotalDrillIndex, int beforeDrillNumber) {
        KfqxlStageEnterFragment fragment = new KfqxlStageEnterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("data", stageIndex);
        bundle.putInt("data2", stageTotalDrillIndex);
        bundle.putInt("data3", beforeDrillNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 阶段下标
     */
    int mStageIndex;
    /**
     * 当前阶段已训练次数
     */
    int mDrillCount;
    int mBeforeDrillCount;
    /**
     * 上一阶段训练是否完成了
     */
    boolean mIsCompleteBeforeStage;
    ProgressStepView set_view;
    TextView tv_ball_num;
    TextView tv_current_day;
    TextView tv_total_day;
    TextView tv_drill_progress;
    DrawableTextView btn_start;
    TextView tv_title;
    TextView tv_content;

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_stage_enter_fragment;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_current_day = (TextView) findViewById(R.id.tv_current_day);
        tv_total_day = (TextView) findViewById(R.id.tv_total_day);
        tv_drill_progress = (TextView) findViewById(R.id.tv_drill_progress);
        set_view = (ProgressStepView) findViewById(R.id.step_view);
        tv_ball_num = (TextView) findViewById(R.id.tv_ball_num);
        btn_start = (DrawableTextView) findViewById(R.id.btn_start);
        setOnClickListener(R.id.btn_start);
    }

    @Override
    protected void initData() {
        mStageIndex = getInt("data");
        mDrillCount = getInt("data2");
        mBeforeDrillCount = getInt("data3");
        // The title is looked up by resource name, so stage 3 needs a string called "stage_3".
        tv_title.setText(StringUtils.getString(ResourceUtils.getStringIdByName("stage_" + mStageIndex)));
        tv_ball_num.setText(StringUtils.getString(R.string.select_ball_num_d, mStageIndex));
        updateDrillCount(mDrillCount, mBeforeDrillCount);
    }

    @Override
    protected boolean isOnCreateViewInitData() {
        return true;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_start) {
            // Set by updateDrillCount; a locked stage only shows a toast and sends no request.
            if (!mIsCompleteBeforeStage) {
                toast(R.string.please_first_complete_up_stage);
                return;
            }
            // The window starts 24*60*60*1000/3 = 28,800,000 ms (eight hours) before now and ends
            // now, both sent in seconds.
            KfqHttpUtils.readDrillRecord(getAttachActivity(), (TimeUtils.getNowMills() - (24 * 60 * 60 * 1000 / 3)) / 1000, TimeUtils.getNowMills() / 1000,
                    "BP", "", 0, new HttpCallback<KfqReadRecordApi.Bean>(this) {
                @Override
                public void onSucceed(KfqReadRecordApi.Bean data) {
                    if (data.getData() != null && !data.getData().isEmpty()) {
                        KfqReadRecordApi.Bean.Data endRecord = data.getData().get(0);
                        // Rebuilds the end moment from the separate end date and end time fields
                        // (both in seconds), keeping only hours and minutes of the time, so an end
                        // at 14:05:59 counts as 14:05.
                        long tmp = TimeUtils.string2Millis(TimeUtils.millis2String(endRecord.getEnddate() * 1000L, "yyyy-MM-dd") + " " +
                                TimeUtils.millis2String(endRecord.getEndtime() * 1000L, "HH:mm"), "yyyy-MM-dd HH:mm");
                        LogUtils.d("last drill endTime", TimeUtils.millis2String(tmp));
                        // 已完成训练
                        if (!AppConfig.isDebug() && endRecord.isComplete()) {
                            // 距上次完成训练不足8小时
                            if (TimeUtils.getNowMills() - tmp < 8 * 60L * 60 * 1000) {
                                // Reached only outside debug builds, when the newest record is
                                // complete and ended under 8*60*60*1000 = 28,800,000 ms ago; a
                                // drill ended at 09:00 blocks starts until 17:00.
                                toast(R.string.stress_stage_drill_time_limit_tip);
                                return;
                            }
                        }
                    }
                    startDrill();
                }

                @Override
                public void onFail(Exception e) {
                    // A failed query does not block the drill; it starts as if no recent record
                    // existed.
                    startDrill();
                }
            });
        }
    }

    private void startDrill() {
        // Needs the attached activity to be a KfqxlStageEnterActivity with mStageParam set; the
        // parameters depend on its project code, the stage and the current drill count.
        KfqDrillParam projectParam = AppConstant.KfqDrill.getStageParam(((KfqxlStageEnterActivity) getAttachActivity()).mStageParam.getProjectcode(), mStageIndex, mDrillCount);
        KfqxlPrepareActivity.start(getContext(), StringUtils.getString(ResourceUtils.getStringIdByName("stage_drill_" + mStageIndex)), projectParam);
    }


    /**
     * 更新当前阶段的训练进度
     *
     * @param drillCount        当前阶段已训练次数
     * @param beforeDrillNumber 上一阶段已训练次数
     */
    public void updateDrillCount(int drillCount, int beforeDrillNumber) {
        // Writes views directly, so this must run after initView has found them.
        mDrillCount = drillCount;
        tv_current_day.setText(StringUtils.getString(drillCount <= 0 ? R.string.no_start_stage_drill : R.string.yes_start_stage_drill));
        tv_total_day.setText(StringUtils.getString(R.string.all_day_d, getCurrentStageTotalDay()));
        // Remaining days are clamped at zero: a 7-day stage with 5 done shows 5 done, 2 left, and
        // with 9 done shows 9 done, 0 left.
        tv_drill_progress.setText(StringUtils.getString(R.string.complete_d_day_residue_d_day,
                mDrillCount, getCurrentStageTotalDay() - mDrillCount > 0 ? getCurrentStageTotalDay() - mDrillCount : 0));
        set_view.show(true, mDrillCount, getCurrentStageTotalDay());
        String type = "";
        // Stages up to 4 use "123" through the third drill and "4567" after. Stage 5 uses "12345"
        // through the fifth and "45678910" after. Other stages get no suffix, so stage 2 with 4
        // drills reads "kfqxl_stage_content_2_4567".
        if (mStageIndex <= 4) {
            type = mDrillCount <= 3 ? "123" : "4567";
        } else if (mStageIndex == 5) {
            type = mDrillCount <= 5 ? "12345" : "45678910";
        }
        StringBuilder keyStrBuilder = new StringBuilder("kfqxl_stage_content_").append(mStageIndex);
        if (!TextUtils.isEmpty(type)) {
            keyStrBuilder.append("_").append(type);
        }
        tv_content.setText(StringUtils.getString(ResourceUtils.getStringIdByName(keyStrBuilder.toString())));

        // Stage 1 compares against stage 0, whose total is 0, so any non-negative count unlocks
        // it; stage 6 needs 10 drills in stage 5.
        mIsCompleteBeforeStage = beforeDrillNumber >= getStageTotalDay(mStageIndex - 1);
        // A locked stage shows no button text and a lock icon in place of the start icon, both 25
        // dp.
        btn_start.setText(mIsCompleteBeforeStage ? StringUtils.getString(R.string.me_prepare_yes_start) : "");
        btn_start.setDrawable(0, ResourceUtils.getDrawable(mIsCompleteBeforeStage ? R.mipmap.ic_prepare_yes : R.mipmap.ic_white_lock),
                SizeUtils.dp2px(25), SizeUtils.dp2px(25));
    }

    private int getCurrentStageTotalDay() {
        return getStageTotalDay(mStageIndex);
    }

    private int getStageTotalDay(int stageIndex) {
        // Index 0 or below gives 0 days, stages 1 to 4 give 7, and every higher stage gives 10.
        return stageIndex <= 0 ? 0 : (stageIndex <= 4) ? 7 : 10;
    }

}
