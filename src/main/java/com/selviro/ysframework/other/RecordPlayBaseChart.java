/*
 * Drives the chart, seek bar and time labels of a recorded-drill replay. initData loads the
 * template and drill lines. Playback then moves forward through setProgress, one call per step at
 * five steps per second, and each step plots the drill sample at that index. startPlay, pausePlay,
 * resumePlay and stopPlay lock or unlock chart dragging and reset the view, the seek bar and the
 * plotted data.
 */
package com.selviro.ysframework.other;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.ysframework.manager.LineChartsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放训练记录图表基类类
 */
public class RecordPlayBaseChart {
    // 标题
    private final TextView tvTitleChart;
    // 单位
    private final TextView unit;
    // 播放时间
    private final TextView tvPlayTimeCurrent;
    // 总时间
    private final TextView tvPlayTimeTotal;
    // 进度条
    private final AppCompatSeekBar seekBarPlay;
    // 图表
    private final LineChartsManager mChartsManager;
    /**
     * Template samples, drawn in full when initData runs.
     */
    protected final List<Float> templateLine = new ArrayList<>(); //模板线
    /**
     * Recorded samples; setProgress plots the one whose index is the current step.
     */
    protected final List<Float> drillLine = new ArrayList<>(); //实际训练线
    // 训练时间
    private int planTime;

    /**
     * maxSecond is the replay length in seconds; the seek bar runs at five steps per second, so 60
     * seconds gives a max of 300.
     */
    public RecordPlayBaseChart(int planTime, int maxSecond, TextView tvTitleChart, TextView unit, TextView tvPlayTimeCurrent, AppCompatSeekBar seekBarPlay, TextView tvPlayTimeTotal, LineChartsManager mChartsManager) {
        this.planTime = planTime;
        this.tvTitleChart = tvTitleChart;
        this.unit = unit;
        this.tvPlayTimeCurrent = tvPlayTimeCurrent;
        this.seekBarPlay = seekBarPlay;
        this.tvPlayTimeTotal = tvPlayTimeTotal;
        this.mChartsManager = mChartsManager;
        // E.g. maxSecond 90 shows MyUtils.ms2Time(90000) as the total.
        tvPlayTimeTotal.setText(MyUtils.ms2Time(maxSecond * 1000L));
        // Consuming every touch keeps the user from dragging; progress is set only by code.
        seekBarPlay.setOnTouchListener((v, event) -> true);// 禁止拖动滑动条
        seekBarPlay.setMax(maxSecond * 5);
    }

    public void setTitle(int strRid) {
        tvTitleChart.setText(strRid);
    }

    public void setTitle(String str) {
        tvTitleChart.setText(str);
    }

    public void setUnit(String str) {
        unit.setText(str);
    }


    /**
     * Null or empty lists keep the previously loaded data. Passing -1 for either amplitude bound
     * falls back to scaling the Y axis from the template points.
     */
    public void initData(List<Float> templateYList, List<Float> drillYList, int amplitudeMax, int amplitudeMin) {
        // Each list is replaced on its own, so a call can swap one line and keep the other.
        if (drillYList != null && !drillYList.isEmpty()) {
            drillLine.clear();
            drillLine.addAll(drillYList);
        }

        if (templateYList != null && !templateYList.isEmpty()) {
            templateLine.clear();
            templateLine.addAll(templateYList);
        }
        // Both bounds must be given; a single -1 is enough to fall back.
        if (amplitudeMax != -1 && amplitudeMin != -1) {
            mChartsManager.setYAxisMaximum(amplitudeMax);
            mChartsManager.setYAxisMinimum(amplitudeMin);
        } else {
            MyUtils.setLineChartY(mChartsManager, templateYList);
        }

        mChartsManager.setDrillTime(planTime);
        // Plan time must be set before init, and the template line is drawn only after init.
        mChartsManager.init();
        mChartsManager.addEntryAmplitude(templateLine);
        LogUtils.e("初始化了");
    }

    /**
     * Returns -1 for an index past the end or for no data, so callers cannot tell this from a real
     * -1 sample.
     */
    public float getDrillData(int index) {
        // An index equal to the size is already out of range.
        if (drillLine.isEmpty() || index > drillLine.size() - 1) {
            return -1;
        }
        return drillLine.get(index);
    }

    public float getTemplateData(int index) {
        // Same rule as getDrillData, applied to the template.
        if (templateLine.isEmpty() || index > templateLine.size() - 1) {
            return -1;
        }
        return templateLine.get(index);
    }

    public float getMaxTemplateValue() {
        // Comes from the chart manager, not from templateLine.
        return mChartsManager.getAmplitudeMaxValue();
    }

    public List<Float> getDrillDataList(Integer currentSecond) {
        List<Float> list = new ArrayList<>();
        // Returns the first currentSecond samples, or an empty list if currentSecond reaches the
        // end of the data.
        if (currentSecond == null || drillLine.isEmpty() || currentSecond > drillLine.size() - 1) {
            return list;
        }
        // Copies samples 0 to currentSecond - 1, so currentSecond 3 with ten samples gives three
        // values.
        for (int i = 0; i < currentSecond; i++) {
            list.add(drillLine.get(i));
        }
        return list;
    }

    public boolean isDataEmpty() {
        // True when either line is missing, because a replay needs both.
        return templateLine.isEmpty() || drillLine.isEmpty();
    }

    /**
     * 最大进度
     */
    public int getMaxProgress() {
        // One step per recorded sample, which need not equal the seek bar max of maxSecond × 5.
        return drillLine.size();
    }

    /**
     * 设置 播放时间 和 设置 playback 秒值，完成回放移动
     *
     * @param progress 播放进度
     */
    public void setProgress(int progress, boolean isPlay) {
        // The seek bar, the time label and the chart all move to this step, in that order.
        seekBarPlay.setProgress(progress);
        // Rounds the step count up to whole seconds at five steps per second: progress 6 shows 2
        // seconds, progress 10 shows 2.
        int s = progress / 5 + (progress % 5 == 0 ? 0 : 1);
        tvPlayTimeCurrent.setText(MyUtils.ms2Time(s * 1000L));
        // A step past the end of the drill data adds -1 to the chart.
        mChartsManager.addEntry(getDrillData(progress));
        mChartsManager.addBackgroundEntry(isPlay);
    }

    public void addProgress(List<Float> list) {
        if (list != null && !list.isEmpty()) {
            // A whole batch is plotted, then the view scrolls to its end.
            mChartsManager.addEntry(list);
            mChartsManager.moveCurrentScreenX();
        }
    }

    public void addBackgroundEntry(boolean isPlay) {
        mChartsManager.addBackgroundEntry(isPlay);
    }

    /**
     * Resets the clock, seek bar and view to the start, clears plotted data and locks dragging
     * while playing.
     */
    public void startPlay() {
        tvPlayTimeCurrent.setText(MyUtils.ms2Time(0));
        // Dragging stays off while playing so that the view follows the replay.
        mChartsManager.setDragEnabled(false);
        mChartsManager.moveX(0);
        seekBarPlay.setProgress(0);
        mChartsManager.clearData();
    }

    /**
     * Dragging is allowed only while paused or stopped.
     */
    public void pausePlay() {
        mChartsManager.setDragEnabled(true);
    }

    public void resumePlay() {
        mChartsManager.setDragEnabled(false);
        // Scrolls back to the newest point before playback goes on.
        mChartsManager.moveCurrentScreenX();
    }

    public void moveToCurrent() {
        mChartsManager.moveCurrentScreenX();
    }

    /**
     * Like startPlay it rewinds the view and the seek bar and clears the data, but it leaves
     * dragging on and does not reset the time label.
     */
    public void stopPlay() {
        mChartsManager.setDragEnabled(true);
        mChartsManager.moveX(0);
        if (seekBarPlay != null) {
            seekBarPlay.setProgress(0);
        }
        mChartsManager.clearData();
    }

}
