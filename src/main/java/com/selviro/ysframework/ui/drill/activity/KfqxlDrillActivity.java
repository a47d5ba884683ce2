/*
 * Runs a countdown exercise session. initDrillData expands the command list from KfqDrillParam
 * into a timeline keyed by remaining milliseconds, and adds randomly placed score changes. Once
 * started, mDrillRunnable ticks once a second: it shows the phase that begins at the current
 * remaining time (image, sound, label, repetitions left), applies any score change, and for drill
 * type 1 adds to per-stage counters. Pausing removes pending ticks but keeps all state, so
 * starting again resumes. Completion or a confirmed stop builds a KfqDrillResult, uploads the
 * record and then the score, and opens KfqxlDrillResultActivity, or leaves that to onResume or
 * onNewIntent while DrillWindow is shown.
 */
package com.selviro.ysframework.ui.drill.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.listener.HttpCallback;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.bean.KfqDrillActionData;
import com.selviro.ysframework.bean.KfqDrillParam;
import com.selviro.ysframework.bean.KfqDrillResult;
import com.selviro.ysframework.http.kfq.KfqHttpUtils;
import com.selviro.ysframework.http.kfq.api.KfqReadDrillCountApi;
import com.selviro.ysframework.http.kfq.api.KfqReadRecordDateApi;
import com.selviro.ysframework.other.DialogUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.SoundUtils;
import com.selviro.ysframework.other.event.MessageEvent;
import com.selviro.ysframework.ui.drill.base.BaseDrillActivity;
import com.selviro.ysframework.widget.DrillWindow;

import java.util.LinkedHashMap;
import java.util.Random;

import okhttp3.Call;

public final class KfqxlDrillActivity extends BaseDrillActivity {
    //当前分数
    int mCurrentScore;
    /**
     * Set once the drill record upload succeeds; onResume then opens the result screen, which
     * covers the case where opening it was skipped because DrillWindow was showing.
     */
    private boolean isUpload = false;


    @Override
    protected int getCurrentDrillValue() {
        return 0;
    }

    @Override
    protected void onMessageEvent(MessageEvent messageEvent) {

    }

    ImageView iv_drill_image;
    TextView tv_drill_content;
    TextView tv_drill_count;
    TextView tv_drill_time;
    TextView tv_score;
    TextView tv_action_time_name;
    TextView tv_start_pause;

    TextView tv_stop;

    /**
     * Callers pass the title used for the title bar and content label, and the serializable
     * parameters that initData reads back under the "data" key.
     */
    public static void start(Context context, String drillContent, KfqDrillParam drillParam) {
        Intent intent = new Intent(context, KfqxlDrillActivity.class);
        intent.putExtra("title", drillContent);
        intent.putExtra("data", drillParam);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kfqxl_drill_activity;
    }


    @Override
    protected void initView() {


        tv_drill_content = findViewById(R.id.tv_drill_content);
        iv_drill_image = findViewById(R.id.iv_drill_image);
        tv_action_time_name = findViewById(R.id.tv_action_time_name);
        tv_drill_count = findViewById(R.id.tv_drill_count);
        tv_drill_time = findViewById(R.id.tv_drill_time);
        tv_score = findViewById(R.id.tv_score);
        tv_start_pause = findViewById(R.id.tv_start_pause);
        tv_stop = findViewById(R.id.tv_stop);


        setOnClickListener(tv_start_pause, tv_stop);
    }

    //训练参数
    KfqDrillParam mDrillParam;


    @Override
    protected void initData() {
        super.initData();

        String title = getString("title");
        setTitle(title);
        tv_drill_content.setText(title);
        // Must be read before initDrillData, which builds the whole timeline from these
        // parameters.
        mDrillParam = getSerializable("data");
        initDrillData();

        // Posting the click waits until the view is attached, so the drill starts by itself
        // through the same path as a tap on start.
        tv_start_pause.post(() -> {
            tv_start_pause.callOnClick();
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isUpload) {
            showDrillResult();
        }
    }

    /**
     * True while the current phase uses the looping walk sound.
     */
    boolean isWalkMusicPlayIng;
    //当前训练动作数据
    KfqDrillActionData mActionData;

    /**
     * Remaining time in ms at which each phase begins, mapped to that phase; insertion order
     * follows the timeline.
     */
    LinkedHashMap<Long, KfqDrillActionData> drillActionDataMap = new LinkedHashMap<>();

    /**
     * Remaining time in ms, always on a whole-second tick, mapped to the amount added to
     * mCurrentScore at that tick.
     */
    LinkedHashMap<Long, Integer> scoreDropTimeMap = new LinkedHashMap<>();

    /**
     * Seconds left in the current phase, reset at each phase start and decremented once per tick.
     */
    int mCurrentActionTime;

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_start_pause) {
            clickStartPause();
        } else if (id == R.id.tv_stop) {
            stopDrill(false, true);
        }
    }


    private void initDrillData() {
        long[] dateTimeStamp = MyUtils.getDateTimeStamp();
        mStartDrillDate = dateTimeStamp[0];
        mStartDrillTime = dateTimeStamp[1];

        // Must be set before the loop because addAction subtracts from it; from here on it counts
        // down as the remaining time.
        mDrillTotalTime = mDrillParam.getTotalTime();
        // Counts down as phases with isConsumeCount begin.
        mDrillTotalCount = mDrillParam.getTotalCount();
        long delayMillis = 0;

        // Each phase adds one second of delay per second of its length, and only its first second
        // registers an entry, so every key is the remaining time at that phase's start. Example:
        // total 10000 ms with walk 3 s then shrink 2 s gives walk at 10000 and shrink at 7000.
        // Phases of length zero register nothing.
        for (int j = 0; j < mDrillParam.getCommandList().size(); j++) {
            KfqDrillParam.Command command = mDrillParam.getCommandList().get(j);

            for (int i = 0; i < command.getCount(); i++) {
                //行走  行走时长
                for (int k = 0; k < command.getWalkTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        // Walking is the only phase using the looping background sound, which
                        // showCurrentAction and checkWalkMusicPlay check for.
                        addAction(delayMillis, new KfqDrillActionData(command.getWalkTime(), command.getCount() - i, StringUtils.getString(R.string.walk), false, false, R.raw.training_bg_p));
                    }
                }
                //收缩盆底肌
                for (int k = 0; k < command.getShrinkTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        // With countConsumeType 1 each shrink and quick-shrink start uses up one
                        // repetition; with type 2 only the quick-shrink relax phase does; keep,
                        // relax, rest and walk phases never do.
                        addAction(delayMillis, new KfqDrillActionData(command.getShrinkTime(), command.getCount() - i, StringUtils.getString(R.string.shrink), true, command.getCountConsumeType() == 1, R.raw.frag));
                    }
                }

                //保持收缩盆底肌
                for (int k = 0; k < command.getKeepShrinkTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        addAction(delayMillis, new KfqDrillActionData(command.getKeepShrinkTime(), command.getCount() - i, StringUtils.getString(R.string.keep_shrink_k), true, false, R.raw.cough));
                    }
                }

                //放松（前）
                for (int k = 0; k < command.getRelaxTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        addAction(delayMillis, new KfqDrillActionData(command.getRelaxTime(), command.getCount() - i, StringUtils.getString(R.string.relax), false, false, R.raw.relax));
                    }
                }
                //快速收缩
                for (int k = 0; k < command.getQuickShrinkTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        addAction(delayMillis, new KfqDrillActionData(command.getQuickShrinkTime(), command.getCount() - i, StringUtils.getString(R.string.quick_shrink), true, command.getCountConsumeType() == 1, R.raw.quick_shirk));
                    }
                }
                //放松（后）
                for (int k = 0; k < command.getQuickShrinkRelaxTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        addAction(delayMillis, new KfqDrillActionData(command.getQuickShrinkRelaxTime(), command.getCount() - i, StringUtils.getString(R.string.quick_shrink_relax), true, command.getCountConsumeType() == 2, R.raw.quick_shirk_relax));
                    }
                }
                //休息时长
                for (int k = 0; k < command.getRestTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        addAction(delayMillis, new KfqDrillActionData(command.getRestTime(), command.getCount() - i, StringUtils.getString(R.string.rest), false, false, R.raw.rest));
                    }
                }
                //中间休息时长
                for (int k = 0; k < command.getMiddleRestTime(); k++) {
                    delayMillis += 1000;
                    if (k == 0) {
                        addAction(delayMillis, new KfqDrillActionData(command.getMiddleRestTime(), command.getCount() - i, StringUtils.getString(R.string.middle_rest), false, false, R.raw.rest));
                    }
                }

            }

        }


        LogUtils.d("drillActionDataMap", drillActionDataMap);

        Random random = new Random();
        for (int i = 0; i < mDrillParam.getScoreSplit().length; i++) {
            //在给定的范围内生成随机数
            int scoreSplitTime = (int) mDrillTotalTime / mDrillParam.getScoreSplit().length;
            // The total is split into equal windows, one per score split, and each change falls at
            // a random moment in its window, rounded down to a whole second and stored as
            // remaining time so a tick can hit it. Example: total 60000 ms and 3 splits give
            // windows of 20000; a draw of 13500 in window 1 gives 33500, rounded to 33000, key
            // 27000. The window must be positive, since Random.nextInt needs a positive bound.
            int randomTimes = (int) (i * scoreSplitTime + random.nextInt(scoreSplitTime));

            // 向下取整，去除毫秒部分
            int randomSeconds = randomTimes - randomTimes % 1000;

            scoreDropTimeMap.put(mDrillTotalTime - randomSeconds, mDrillParam.getScoreSplit()[i]);

        }
        LogUtils.d("scoreDropTimeMap", mDrillTotalTime, scoreDropTimeMap);

    }

    private void addAction(long delayMillis, KfqDrillActionData data) {
        // The key is the total minus the delay less one second, the remaining time when the
        // phase's first second begins; the first phase with nonzero length lands at exactly
        // mDrillTotalTime, so the first tick finds an action.
        drillActionDataMap.put(mDrillTotalTime - (delayMillis - 1000 == 0 ? 0 : delayMillis - 1000), data);
    }


    //是否播放音乐声音
    @Override
    protected void switchSound() {
        super.switchSound();
        // Turning sound back on only restarts the looping walk sound; sounds of other phases are
        // heard again from the next phase start.
        if (!isPlaySound()) {
            SoundUtils.getInstance().pause();
        } else {
            checkWalkMusicPlay();
        }


    }

    @Override
    protected String getCurrentDrillTimeStr() {
        return tv_drill_time.getText().toString();
    }

    /**
     * Each tick shows the state at the current remaining time and then subtracts one second. Once
     * the remaining time reaches zero it waits one more second, shows the zero state and
     * completes; with a total of 3000 the ticks show 3000, 2000, 1000, then 0 before completing.
     */
    Runnable mDrillRunnable = new Runnable() {
        @Override
        public void run() {
            showCurrentAction();

            // 分数下降
            scoreDrop();

            mDrillTotalTime -= 1000;
            if (mDrillTotalTime <= 0) {
                //训练完成
                postDelayed(() -> {
                    showCurrentAction();
                    completeDrill();
                }, 1000);

            } else {
                postDelayed(this, 1000);
            }


        }
    };

    private void showCurrentAction() {
        LogUtils.d("mDrillTotalTime", mDrillTotalTime);
        tv_drill_time.setText(MyUtils.ms2Time(mDrillTotalTime));
        // A phase start is found by an exact key match; between starts the phase's seconds only
        // count down, and mActionData keeps the last phase for the label.
        if (drillActionDataMap.containsKey(mDrillTotalTime)) {
            //当前动作发生变化
            mActionData = drillActionDataMap.get(mDrillTotalTime);

            mCurrentActionTime = mActionData.actionTime;
            iv_drill_image.setSelected(mActionData.isShirkImg);
            if (mActionData.isConsumeCount) {
                // The repetition is spent when the phase begins, not when it ends.
                mDrillTotalCount--;
            }
            // Remembering the walk phase lets switchSound and a resume replay its looping sound.
            if (mActionData.soundId == R.raw.training_bg_p) {
                isWalkMusicPlayIng = true;
            } else {
                isWalkMusicPlayIng = false;
            }
            if (isPlaySound()) {
                SoundUtils.getInstance().play(mActionData.soundId, isWalkMusicPlayIng);
            }

            //计算阶段数据
            calculateStageDrillData(true);
        } else {
            mCurrentActionTime--;
            calculateStageDrillData(false);
        }
        tv_action_time_name.setText(mCurrentActionTime + "s" + mActionData.actionName);
        // Shows "-" once repetitions are used up, so a negative number is never displayed.
        tv_drill_count.setText(mDrillTotalCount <= 0 ? "-" : String.valueOf(mDrillTotalCount));

        // Keeps the floating window's time in step with the screen while it is shown.
        if (DrillWindow.isShow()) {
            DrillWindow.getInstance(this).updateTime(tv_drill_time.getText().toString());
        }
    }

    /**
     * Per-stage totals for drill type 1: counts of counting phase starts and elapsed ms in the
     * slow and fast stages, and ms in the walk stage; saveDrill reports them.
     */
    int stageSlowCount;
    long stageSlowTime;
    int stageFastCount;
    long stageFastTime;
    long stageWalkTime;

    /**
     * @param isActionStart 是否是动作开始的时候
     */
    private void calculateStageDrillData(boolean isActionStart) {
        if (mDrillParam.getDrillType() == 1) {
            LogUtils.d("calculateStageDrillData", (mDrillParam.getTotalTime() - mDrillTotalTime) / 1000, stageSlowCount, stageFastCount, isActionStart, mActionData.isConsumeCount, mDrillParam.getStageFastStartTime(), mDrillParam.getStageWalkStartTime());
            // Elapsed whole seconds, 0 on the first tick. Each stage window excludes its lower
            // bound and includes its upper one, so with slow start 0 and fast start 300 the
            // seconds 1 to 300 count as slow. Each tick adds 1000 ms to its stage; counts grow
            // only at a counting phase start, plus one extra fast count on the exact walk-start
            // second.
            long currentDrillTime = (mDrillParam.getTotalTime() - mDrillTotalTime) / 1000;
            if (currentDrillTime > mDrillParam.getStageSlowStartTime() && (currentDrillTime <= mDrillParam.getStageFastStartTime())) {
                //计算慢速收缩
                if (isActionStart && mActionData.isConsumeCount) {
                    stageSlowCount++;
                }
                stageSlowTime += 1000;

            } else if (currentDrillTime > mDrillParam.getStageFastStartTime() && (currentDrillTime <= mDrillParam.getStageWalkStartTime())) {
                //计算快速收缩
                if ((isActionStart && mActionData.isConsumeCount) || (currentDrillTime == mDrillParam.getStageWalkStartTime())) {
                    stageFastCount++;
                }
                stageFastTime += 1000;
            } else if (currentDrillTime > mDrillParam.getStageWalkStartTime() && (currentDrillTime <= mDrillParam.getStageWalkStartTime() + mDrillParam.getStageWalkTime())) {
                //计算动态快走
                stageWalkTime += 1000;

            }
        }
    }

    private void scoreDrop() {
        if (scoreDropTimeMap.containsKey(mDrillTotalTime)) {
            // Adds the stored value; each key fires at most once as the countdown passes it.
            mCurrentScore += scoreDropTimeMap.get(mDrillTotalTime);
            tv_score.setText(String.valueOf(mCurrentScore));
        }

    }

    //开始 、 暂停 点击
    private void clickStartPause() {
        //切换训练状态：未在训练则开始，否则暂停
        setIsDrilling(!isDrilling());
        // The UI updates after the toggle, so icon and text match the new state; it also stops any
        // playing sound before startDrill restarts the walk loop if needed.
        updateStartPauseUI();

        if (isDrilling()) {
            startDrill();
        } else {
            //暂停
            pauseDrill(false);
        }


    }

    /**
     * Built by saveDrill; non-null means a result is waiting, which onNewIntent checks.
     */
    KfqDrillResult mDrillResult;

    private void showDrillResult() {
        KfqxlDrillResultActivity.start(getContext(), mDrillResult);
        finish();
    }

    private void checkWalkMusicPlay() {
        // Resumes the looping walk sound only while the walk phase is current, sound is on and the
        // drill is running.
        if (isWalkMusicPlayIng && isPlaySound() && isDrilling()) {
            SoundUtils.getInstance().play(R.raw.training_bg_p, true);
        }

    }

    private void updateStartPauseUI() {
        SoundUtils.getInstance().pause();
        tv_start_pause.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(isDrilling() ? R.mipmap.ic_kfqxl_pause : R.mipmap.ic_kfqxl_start), null, null);
        tv_start_pause.setText(isDrilling() ? R.string.pause : R.string.continues);
    }

    //开始训练
    protected void startDrill() {

        // Posting the same runnable again resumes from the current remaining time, since nothing
        // is reset.
        post(mDrillRunnable);
        checkWalkMusicPlay();


    }

    //暂停训练
    protected void pauseDrill(boolean quit) {
        // Remaining time, counts and score are kept so a later startDrill continues from here.
        removeCallbacks();
    }

    //重新开始训练
    protected void restartDrill() {

        startDrill();

    }

    //停止训练
    @Override
    protected void stopDrill(boolean isComplete, boolean isUpdateIntegral) {

        // Nothing stops until the user confirms; the countdown keeps ticking while the dialog is
        // shown.
        DialogUtils.showConfirm(getContext(), R.string.kfqxl_drill_stop_hint_no, dialog -> {

            pauseDrill(false);
            updateStartPauseUI();
            setIsDrilling(false);
            saveDrill(isComplete);
        });

    }

    //完成训练
    protected void completeDrill() {
        // Natural completion saves directly, without the confirm dialog.
        saveDrill(true);

    }

    //保存训练记录
    protected void saveDrill(boolean isComplete) {
        mDrillResult = new KfqDrillResult();
        mDrillResult.setDrillType(mDrillParam.getDrillType());
        mDrillResult.setDrillName(getTitleBar().getTitle().toString());
        // Percent of time elapsed, rounded down: a total of 600000 ms with 150000 left gives
        // 450000 * 100 / 600000 = 75.
        mDrillResult.setPercent((int) ((mDrillParam.getTotalTime() - mDrillTotalTime) * 100 / mDrillParam.getTotalTime()));
        if (mDrillParam.getDrillType() == 1) {
            //阶段训练
            if (!isComplete) {
                // A staged drill stopped early keeps no score.
                mCurrentScore = 0;
            }

            // Only a completed staged drill moves the day forward by one.
            mDrillResult.setDrillDay(mDrillParam.getCurrentDrillDay() + (isComplete ? 1 : 0));
            mDrillResult.setCount1(stageSlowCount);
            mDrillResult.setTime1(stageSlowTime);
            mDrillResult.setCount2(stageFastCount);
            mDrillResult.setTime2(stageFastTime);
            // The walk stage is always reported as one repetition.
            mDrillResult.setCount3(1);
            mDrillResult.setTime3(stageWalkTime);

        } else {
            //普通训练
            mDrillResult.setCount1(mDrillParam.getTotalCount() - mDrillTotalCount);
            // A plain drill reports repetitions used and elapsed ms in the first row.
            mDrillResult.setTime1(mDrillParam.getTotalTime() - mDrillTotalTime);
        }
        mDrillResult.setScore(mCurrentScore);

        playSound(R.raw.drill_end);
        long[] dateTimeStamp = MyUtils.getDateTimeStamp();
        // Sends repetitions used, start date and time, total and elapsed seconds, and the end date
        // and time taken now.
        KfqHttpUtils.saveDrillRecord(this, mDrillParam.getTotalCount() - mDrillTotalCount, mStartDrillDate, mStartDrillTime, mDrillParam.getProjectkind(), mDrillParam.getProjectcode(), mDrillParam.getProjectdesc(), mDrillParam.getTotalTime() / 1000, (mDrillParam.getTotalTime() - mDrillTotalTime) / 1000, mDrillParam.getStageIndex(), mDrillParam.getBallNum(), dateTimeStamp[0], dateTimeStamp[1], isComplete, new HttpCallback<KfqReadDrillCountApi.Bean>(this) {
            @Override
            public void onSucceed(KfqReadDrillCountApi.Bean data) {
                // The score upload runs only after the record upload succeeds.
                isUpload = true;
                KfqHttpUtils.saveDrillScore(KfqxlDrillActivity.this, mDrillParam.getProjectcode(), mDrillParam.getStageIndex(), mCurrentScore, new HttpCallback<KfqReadRecordDateApi.Bean>(this) {
                    @Override
                    public void onFail(Exception e) {

                    }

                    @Override
                    public void onSucceed(KfqReadRecordDateApi.Bean result) {

                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // onEnd runs after success or failure of the score upload, so the result
                        // opens either way unless DrillWindow is shown, in which case onResume
                        // opens it through isUpload.
                        if (!DrillWindow.isShow()) {
                            showDrillResult();
                        }
                    }
                });

            }

            @Override
            public void onFail(Exception e) {
                // On record failure isUpload stays false, so while DrillWindow is shown only
                // onNewIntent, which checks mDrillResult, opens the result.
                if (!DrillWindow.isShow()) {
                    showDrillResult();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mDrillResult exists only after saveDrill, so a new intent before then leaves the drill
        // running.
        if (mDrillResult != null) {
            showDrillResult();
        }

    }

    @Override
    protected void quit() {
        // Leaving asks for the same confirmation as the stop button.
        stopDrill(false, true);
    }
}
