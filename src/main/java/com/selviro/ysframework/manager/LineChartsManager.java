/*
 * Wraps an MPAndroidChart LineChart and keeps its data sets in fixed slots. Slot 0 holds
 * placeholder points at y = -5 that give the x axis its width, and slot 3 holds a filled
 * background band. getDataSetIndex reads the main line from slot 2 in amplitude mode, where slot 1
 * holds the amplitude line, and from slot 1 otherwise. Callers style the chart through init, then
 * feed points through the addEntry, addEntryAmplitude and addBackgroundEntry methods; each new
 * point goes at x = its set's entry count, and line values are clamped to the y-axis maximum.
 * Running max and min are kept per line and reset by the clear, reset and reCreate methods, and
 * reCreate swaps in a fresh LineChart view and rebuilds it.
 */
package com.selviro.ysframework.manager;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.selviro.ysframework.R;
import com.selviro.ysframework.other.MyUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one chart at a time; reCreate replaces mLineChart, so a reference to the old view taken
 * earlier no longer matches what this class draws to.
 */
public class LineChartsManager {
    private LineChart mLineChart;
    private ValueFormatter mValueFormatter;

    /**
     * Top of the left y axis, applied by setLineChartStyle; checkValue caps every line value at
     * it, and a top background entry uses it as its y.
     */
    private float mAxixMaxValue;

    private float mAxixMinValue = 0;


    /**
     * Running extremes of the amplitude line; 0 doubles as "no value yet", so the first value
     * after a clear, or after a stored 0, replaces them outright.
     */
    private float mAmplitudeMaxValue;
    private float mAmplitudeMinValue = 0;
    private float mAmplitudeLineWidth = 2;
    private int mAmplitudeColor = R.color.common_accent_color;

    /**
     * isAddDataSet records that the main line's set has been created, by addEntry or
     * addBackgroundEntry, so addEntry does not append another while its slot is filled.
     */
    boolean isAddDataSet, isDrag, isAmplitudeData;

    /**
     * Same 0-as-unset rule as the amplitude extremes; values are recorded before checkValue clamps
     * them, so they can exceed the axis maximum.
     */
    private float mMaxValue, mMinValue;

    /**
     * Read only by updatePlaceholderXCount, to size the placeholder run in amplitude mode.
     */
    private int mDrillTime;
    /**
     * Five points per unit of oneScreenTime; zero or negative time falls back to 6, giving 30.
     */
    private int mOneScreenXCount;       // 一屏最多显示的数据量

    /**
     * Start x of the screen holding the latest main-line point, a multiple of mOneScreenXCount;
     * moveCurrentScreenX scrolls back to it.
     */
    private int mCurrentScreenXIndex;    // 当前屏幕所在X轴点

    private int oneScreenTime;

    private int mPlaceholderXCount;

    /**
     * Last value given to updateLimitValue; a positive one is drawn as a limit line.
     */
    private float mLimitValue;

    /**
     * Stores settings only; init must run before data is added, since until setLineChartStyle sets
     * a LineData the add methods find no data and return.
     */
    public LineChartsManager(LineChart lineChart, boolean isAmplitudeData, boolean isDrag, float maxValue, int oneScreenTime) {
        this.isAmplitudeData = isAmplitudeData;
        this.oneScreenTime = oneScreenTime;
        this.mOneScreenXCount = 5 * (oneScreenTime <= 0 ? 6 : oneScreenTime);
        this.isDrag = isDrag;
        this.mLineChart = lineChart;
        this.mAxixMaxValue = maxValue;
    }

    /**
     * The only constructor that calls init, so its chart is styled and holds placeholders on
     * return; totalTime sets the placeholder span through mDrillTime.
     */
    public LineChartsManager(LineChart lineChart, boolean isAmplitudeData, boolean isDrag, float maxValue, int oneScreenTime, int totalTime, ValueFormatter xAxisValueFormatter) {
        this.isAmplitudeData = isAmplitudeData;
        this.mOneScreenXCount = 5 * (oneScreenTime <= 0 ? 6 : oneScreenTime);
        this.mDrillTime = totalTime;
        this.isDrag = isDrag;
        this.mLineChart = lineChart;
        this.mAxixMaxValue = maxValue;
        this.oneScreenTime = oneScreenTime;
        this.mValueFormatter = xAxisValueFormatter;
        init();
    }

    /**
     * oneScreenTime is still 0 when read here, so the screen width is the default 30 points until
     * setOneScreenTime; the y-axis maximum stays 0 until setYAxisMaximum, and init is left to the
     * caller.
     */
    public LineChartsManager(LineChart lineChart, boolean isAmplitudeData, boolean isDrag, ValueFormatter xAxisValueFormatter) {
        this.mLineChart = lineChart;
        this.isAmplitudeData = isAmplitudeData;
        this.isDrag = isDrag;
        this.mOneScreenXCount = 5 * (oneScreenTime <= 0 ? 6 : oneScreenTime);
        this.mValueFormatter = xAxisValueFormatter;
    }

    /**
     * Order matters: the placeholder count must be known before setPlaceholderView adds that many
     * points, and setLineChartStyle installs the empty LineData they go into.
     */
    public void init() {
        updatePlaceholderXCount();
        setLineChartStyle();
        setPlaceholderView();
        mLineChart.postInvalidate();
    }

    public int getOneScreenTime() {
        return oneScreenTime;
    }

    /**
     * Only the screen width changes here; the placeholder count is recomputed at the next init or
     * reCreate, the visible range at the next addEntry or moveCurrentScreenX.
     */
    public void setOneScreenTime(int oneScreenTime) {
        this.oneScreenTime = oneScreenTime;
        this.mOneScreenXCount = 5 * (oneScreenTime <= 0 ? 6 : oneScreenTime);
    }

    /**
     * Example: drill time 7 and 30 points per screen give 35, and 35 % 30 = 5, so 25 more make 60,
     * two full screens. Outside amplitude mode, or with no drill time, the placeholders fill
     * exactly one screen.
     */
    private void updatePlaceholderXCount() {
        if (mDrillTime == 0 || !isAmplitudeData) {
            mPlaceholderXCount = mOneScreenXCount;
        } else {
            // 占位点数向上取整到整屏
            mPlaceholderXCount = mDrillTime * 5;
            if (mPlaceholderXCount % mOneScreenXCount > 0) {
                mPlaceholderXCount += mOneScreenXCount - mPlaceholderXCount % mOneScreenXCount;
            }
        }

    }

    private void setLineChartStyle() {
        mLineChart.getDescription().setEnabled(false);

        // 可以滑动
        mLineChart.setTouchEnabled(true);

        mLineChart.setDragEnabled(isDrag);
        mLineChart.setScaleEnabled(false);


        mLineChart.setDrawGridBackground(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setGridBackgroundColor(Color.WHITE);
        mLineChart.setBackgroundColor(Color.TRANSPARENT);
        mLineChart.setDrawBorders(false);
        mLineChart.setNoDataText(StringUtils.getString(R.string.no_data));
        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.setHighlightPerDragEnabled(false);
        // Starts from an empty LineData, dropping any sets already on the chart; every slot is
        // then rebuilt by setPlaceholderView and the add methods.
        mLineChart.setData(new LineData());
        Legend legend = mLineChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        // Forces exactly six evenly spaced x labels, which MyXAxisFormatter turns into times
        // unless a formatter was given.
        xAxis.setLabelCount(6, true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.enableGridDashedLine(15, 5, 0);
        xAxis.setTextColor(ColorUtils.getColor(R.color.common_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGridLineWidth(1);
        xAxis.setGridColor(ColorUtils.getColor(R.color.chart_xy_dotted_color));
        xAxis.setAvoidFirstLastClipping(false);
        if (mValueFormatter != null) {
            xAxis.setValueFormatter(mValueFormatter);
        } else {
            xAxis.setValueFormatter(new MyXAxisFormatter());
        }
        xAxis.setEnabled(true);

        // 数据显示的位置
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setTextColor(ColorUtils.getColor(R.color.common_text_color));
        leftAxis.setAxisMaximum(mAxixMaxValue);
        leftAxis.setAxisMinimum(mAxixMinValue);
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(15, 5, 0);
        leftAxis.setGridLineWidth(1);
        leftAxis.setGridColor(ColorUtils.getColor(R.color.chart_xy_dotted_color));
        leftAxis.setLabelCount(6, true);
        // 不显示坐标轴
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);

    }


    /**
     * Takes effect in checkValue at once, but on the drawn axis only when setLineChartStyle runs
     * again, from init or reCreate; the minimum setter behaves the same way.
     */
    public void setYAxisMaximum(int max) {
        mAxixMaxValue = max;
    }

    /**
     * The cast truncates a fractional maximum, so 99.9 reads back as 99.
     */
    public int getYAxisMaximum() {
        return (int) mAxixMaxValue;
    }

    public void setYAxisMinimum(int min) {
        mAxixMinValue = min;
    }

    public int getYAxisMinimum() {
        return (int) mAxixMinValue;
    }

    /**
     * Used only when updatePlaceholderXCount runs, from init or reCreate.
     */
    public void setDrillTime(int drillTime) {
        this.mDrillTime = drillTime;
    }

    /**
     * Appends mPlaceholderXCount points at y = -5, below the default axis minimum of 0, plus one
     * more in amplitude mode so x runs from 0 to the screen count inclusive, 0..30 for 30 per
     * screen. A missing slot 0 is created as a black line of width 2.
     */
    private void setPlaceholderView() {
        LineData data = mLineChart.getData();
        if (data != null) {
            // 画的点
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createLineDataSet(2, R.color.black);
                data.addDataSet(set);
            }

            // 空数据
            for (int i = 0; i < mPlaceholderXCount + (isAmplitudeData ? 1 : 0); i++) {
                data.addEntry(new Entry(set.getEntryCount(), -5), 0);
            }
            data.notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            if (isAmplitudeData) {
                // The extra 0.15 lets the point at the screen's end, x = 30 for 30 per screen, fit
                // inside the window.
                mLineChart.setVisibleXRangeMaximum(mOneScreenXCount + 0.15f);
            }
            mLineChart.moveViewToX(0f);
        }
    }

    /**
     * Appends one point to the band in slot 3 at its own next x, at the y-axis maximum when addTop
     * is true and at 0 otherwise, so runs of true calls paint a filled block up to the chart's
     * top.
     */
    public void addBackgroundEntry(boolean addTop) {
        LineData lineData = mLineChart.getData();
        if (lineData == null) {
            return;
        }
        ILineDataSet set = lineData.getDataSetByIndex(3);
        if (set == null) {
            // The slots below are filled first where they are missing (the main line's with the
            // set addEntry(List) then takes), so the background lands in slot 3.
            while (lineData.getDataSetCount() < 3) {
                // For a non-amplitude chart holding only placeholders this adds two red sets, in
                // slots 1 and 2, before the band.
                lineData.addDataSet(isAmplitudeData && lineData.getDataSetCount() == 1
                        ? createLineDataSet(mAmplitudeLineWidth, mAmplitudeColor)
                        : createLineDataSet(2, R.color.common_accent_red_color));
            }
            set = createLineDataSet();
            lineData.addDataSet(set);
            // Slot 3 now exists above the main slot, so addEntry must not append a second main
            // set.
            isAddDataSet = true;
        }
        lineData.addEntry(new Entry(set.getEntryCount(), addTop ? mAxixMaxValue : 0), 3);
    }

    public void addEntry(float value) {
        // -1 is dropped without adding a point; the list overload has no such check.
        if (value == -1) {
            return;
        }
        List<Float> floatList = new ArrayList<>();
        floatList.add(value);
        addEntry(floatList);
    }

    /**
     * Each Integer is widened to float and added on its own, so the chart is notified and scrolled
     * once per value.
     */
    public void addEntryList(List<Integer> intList) {
        if (intList != null) {
            for (Integer i : intList) {
                addEntry(i);
            }
        }
    }

    public void addEntry(List<Float> value) {
        LineData lineData = mLineChart.getData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(getDataSetIndex());
            // The new set is appended, so it lands in the main slot only when the slots before it
            // are filled, as they are after setPlaceholderView.
            if (!isAddDataSet || set == null) {
                // Slot 1 of an amplitude chart is the amplitude line's, also before its first data
                if (isAmplitudeData && lineData.getDataSetCount() < 2) {
                    lineData.addDataSet(createLineDataSet(mAmplitudeLineWidth, mAmplitudeColor));
                }
                set = createLineDataSet(2, R.color.common_accent_red_color);
                lineData.addDataSet(set);
                isAddDataSet = true;
            }

            // Example of the 0-as-unset rule: values 0, 5, 3 leave max 5 and min 3, because the
            // stored 0 counts as empty and is replaced by 5.
            for (Float aFloat : value) {
                if (mMaxValue == 0) {
                    mMaxValue = aFloat;
                } else {
                    mMaxValue = Math.max(aFloat, mMaxValue);
                }
                if (mMinValue == 0) {
                    mMinValue = aFloat;
                } else {
                    mMinValue = Math.min(aFloat, mMinValue);
                }
                // x is the set's count before adding, so points sit at 0, 1, 2 and onward with no
                // gaps.
                lineData.addEntry(new Entry(set.getEntryCount(), checkValue(aFloat)), getDataSetIndex());
            }
            lineData.notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
            if (isAmplitudeData && mOneScreenXCount > 0) {
                // 只显示一屏数据  一屏最多展示多少
                mLineChart.setVisibleXRangeMaximum(mOneScreenXCount + 0.15f);
                // 平移到当前的最后的位置
                mCurrentScreenXIndex = (set.getEntryCount() / mOneScreenXCount) * mOneScreenXCount;
                // With 30 per screen, 45 points give a screen start of 30; the view jumps only
                // when the count is an exact multiple, at 30 or 60, and stays put within a screen.
                if (set.getEntryCount() % mOneScreenXCount == 0) {
                    // 满一屏时移动到新的一屏
                    mLineChart.moveViewToX(mCurrentScreenXIndex);
                }
            } else {
                // The target is the entry count of all sets together, placeholders included, which
                // lies past the last main point.
                mLineChart.moveViewToX(lineData.getEntryCount());
            }
        }

    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public float getAmplitudeMaxValue() {
        return mAmplitudeMaxValue;
    }

    public float getAmplitudeMinValue() {
        return mAmplitudeMinValue;
    }

    /**
     * Like addEntryList but for slot 1, and with no -1 filter.
     */
    public void addEntryAmplitudeList(List<Integer> intList) {
        if (intList != null) {
            for (Integer i : intList) {
                addEntryAmplitude(i);
            }
        }
    }

    public void addEntryAmplitude(float value) {
        List<Float> floatList = new ArrayList<>();
        floatList.add(value);
        addEntryAmplitude(floatList);
    }

    /**
     * Read only when a set is created, so it styles only an amplitude set made after the call.
     */
    public void setAmplitudeLineWidth(float width) {
        mAmplitudeLineWidth = width;
    }

    /**
     * Expects a color resource id, not a color int, because createLineDataSet resolves it with
     * ContextCompat.getColor; like the width, it styles only later sets.
     */
    public void setAmplitudeColor(int color) {
        mAmplitudeColor = color;
    }

    /**
     * Adds to slot 1 in either mode and, unlike addEntry, moves the view back to x = 0 instead of
     * following the data; a missing set is appended, landing in slot 1 only when exactly one set
     * exists.
     */
    public void addEntryAmplitude(List<Float> value) {
        LineData lineData = mLineChart.getData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(1);
            if (set == null) {
                set = createLineDataSet(mAmplitudeLineWidth, mAmplitudeColor);
                lineData.addDataSet(set);
            }
            for (Float aFloat : value) {
                if (mAmplitudeMaxValue == 0) {
                    mAmplitudeMaxValue = aFloat;
                } else {
                    mAmplitudeMaxValue = Math.max(aFloat, mAmplitudeMaxValue);
                }
                if (mAmplitudeMinValue == 0) {
                    mAmplitudeMinValue = aFloat;
                } else {
                    mAmplitudeMinValue = Math.min(aFloat, mAmplitudeMinValue);
                }
                lineData.addEntry(new Entry(set.getEntryCount(), checkValue(aFloat)), 1);
            }
            lineData.notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.moveViewToX(0f);
        }
    }

    /**
     * Replaces the amplitude line with a flat one: after the clear the set is empty, so value 50
     * with count 31 gives points at x = 0..30, y = 50.
     */
    public void addEntryAmplitudeLine(float value, int count) {
        List<Float> floatList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            floatList.add(value);
        }
        clearDataAmplitude();
        addEntryAmplitude(floatList);
    }

    /**
     * The fill is configured but switched off, so only the line of the given width is drawn,
     * without circles or value labels.
     */
    private ILineDataSet createLineDataSet(float lineWidth, int colorRes) {
        int lineColor = ContextCompat.getColor(mLineChart.getContext(), colorRes);

        LineDataSet set = new LineDataSet(null, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(lineColor); // the color of line.
        set.setLineWidth(lineWidth);
        set.setFillAlpha(0);
        set.setFillColor(lineColor);
        set.setValueTextColor(ColorUtils.getColor(R.color.common_text_color));
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        set.setDrawFilled(false);

        set.setDrawCircles(false);
        set.setCircleColor(lineColor);
        set.setDrawCircleHole(false);
        set.setCircleRadius(3f);
        set.setMode(LineDataSet.Mode.LINEAR);
        return set;
    }

    /**
     * Style of the background band: the outline is transparent and only the area under the points
     * is filled, at alpha 50, in a color parsed from a hex string.
     */
    private ILineDataSet createLineDataSet() {
        int lineColor = Color.parseColor("#FF00FF");

        LineDataSet set = new LineDataSet(null, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(Color.TRANSPARENT); // the color of line.
        set.setLineWidth(2f);
        set.setFillAlpha(50);
        set.setFillColor(lineColor);
        set.setValueTextColor(ColorUtils.getColor(R.color.common_text_color));
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        set.setDrawFilled(true);

        set.setDrawCircles(false);
        set.setCircleColor(lineColor);
        set.setDrawCircleHole(false);
        set.setCircleRadius(3f);
        set.setMode(LineDataSet.Mode.LINEAR);
        return set;
    }

    /**
     * Only the top is clamped: with a maximum of 100, 120 is stored as 100, while values below the
     * axis minimum pass through.
     */
    private float checkValue(float aFloat) {
        if (aFloat > mAxixMaxValue) {
            return mAxixMaxValue;
        }
        return aFloat;
    }

    /**
     * Empties the amplitude set in place; it stays in slot 1, so later slot numbers do not shift.
     */
    public void clearDataAmplitude() {
        mAmplitudeMaxValue = 0;
        mAmplitudeMinValue = 0;
        clearData(1);
    }

    public void setDragEnabled(boolean enable) {
        mLineChart.setDragEnabled(enable);
    }


    /**
     * Clears the main line and the band but keeps the placeholders and the amplitude line; the
     * current screen index is left as it was.
     */
    public void clearData() {
        mMaxValue = 0;
        mMinValue = 0;
        clearData(getDataSetIndex());
        clearData(3);
    }


    /**
     * Inner rather than static because it reads mOneScreenXCount.
     */
    public class MyXAxisFormatter extends ValueFormatter {

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            // Example with 30 per screen: 12.4 rounds to 12, is bumped to 13, and 13 / 5 gives 2;
            // 35 becomes 36 past the screen width, giving 7; 30 stays 30 and gives 6. The integer
            // goes to MyUtils.ms2Time.
            int newValue = BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).intValue();
            if (newValue % 5 != 0) {
                newValue += 1;
            }
            newValue = newValue > mOneScreenXCount ? newValue + 1 : newValue;
            newValue = newValue / 5;
            return MyUtils.ms2Time(newValue);
        }
    }

    /**
     * Empties one set but keeps it in the list, so the indexes of other sets stay valid; a missing
     * chart, data or set is ignored.
     */
    private void clearData(int dataSetIndex) {
        if (mLineChart != null && mLineChart.getLineData() != null) {
            if (mLineChart.getLineData().getDataSetByIndex(dataSetIndex) != null) {
                mLineChart.getLineData().getDataSetByIndex(dataSetIndex).clear();
                mLineChart.getLineData().notifyDataChanged();
                mLineChart.postInvalidate();
            }
        }
    }

    /**
     * Copies the main line's y values in x order, truncated to int; clamped values come back
     * clamped.
     */
    public List<Integer> getData() {
        return getData(getDataSetIndex());
    }

    public List<Integer> getDataAmplitude() {
        return getData(1);
    }

    /**
     * Returns an empty list, not null, when the chart, its data or the set is missing.
     */
    private List<Integer> getData(int dataSetIndex) {
        List<Integer> dataList = new ArrayList<>();
        if (mLineChart != null && mLineChart.getLineData() != null) {
            if (mLineChart.getLineData().getDataSetByIndex(dataSetIndex) != null) {
                ILineDataSet dataSetByIndex = mLineChart.getLineData().getDataSetByIndex(dataSetIndex);
                for (int i = 0; i < dataSetByIndex.getEntryCount(); i++) {
                    dataList.add(((int) dataSetByIndex.getEntryForIndex(i).getY()));
                }
            }
        }
        return dataList;

    }

    /**
     * Slot of the main line: 2 when slot 1 holds the amplitude line, 1 otherwise.
     */
    private int getDataSetIndex() {
        return isAmplitudeData ? 2 : 1;
    }

    public void reset() {
        // This clears every data set, including the background and amplitude sets, before the
        // placeholders are rebuilt; the next addEntry makes the sets again in their slots. The
        // statistics and the screen start over with them.
        mMaxValue = 0;
        mMinValue = 0;
        mAmplitudeMaxValue = 0;
        mAmplitudeMinValue = 0;
        mCurrentScreenXIndex = 0;
        // clearValues drops the set objects themselves, so setPlaceholderView makes a new slot 0;
        // the placeholder count is not recomputed here, so a changed drill time or screen width
        // needs reCreate.
        mLineChart.getLineData().clearValues();
        setPlaceholderView();
    }

    /**
     * Replaces the chart view with a new LineChart that keeps the child index, id, layout params
     * and enabled state, then styles it and adds placeholders for the new drill time. Limit lines
     * stay on the removed chart, so updateLimitValue must run again to show one;
     * mCurrentScreenXIndex is kept.
     */
    public void reCreate(ViewGroup v, int drillTime) {
        mMaxValue = 0;
        mMinValue = 0;
        mAmplitudeMaxValue = 0;
        mAmplitudeMinValue = 0;
        // The index must be read before removeView, after which the old chart is no longer a
        // child.
        int childIndex = v.indexOfChild(mLineChart);
        int id = mLineChart.getId();
        boolean isEnable = mLineChart.isEnabled();
        ViewGroup.LayoutParams layoutParams = mLineChart.getLayoutParams();
        v.removeView(mLineChart);
        mLineChart = new LineChart(v.getContext());
        mLineChart.setLayoutParams(layoutParams);
        mLineChart.setId(id);
        mLineChart.setEnabled(isEnable);
        v.addView(mLineChart, childIndex);

        mDrillTime = drillTime;
        updatePlaceholderXCount();
        setLineChartStyle();
        setPlaceholderView();
    }

    /**
     * All existing limit lines go first, so calls replace rather than stack; 0 or a negative value
     * only removes them.
     */
    public void updateLimitValue(float limitValue) {
        mLimitValue = limitValue;
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        if (mLimitValue > 0) {
            LimitLine limitLine = new LimitLine(mLimitValue);
            limitLine.setLineColor(ColorUtils.getColor(R.color.common_accent_color));
            limitLine.setLineWidth(2f);
            leftAxis.addLimitLine(limitLine);
        }
    }

    /**
     * Stops any fling momentum first so the chart's own deceleration does not carry the view away
     * from x after the jump.
     */
    public void moveX(int x) {
        if(mLineChart.getOnTouchListener() instanceof BarLineChartTouchListener){
            ((BarLineChartTouchListener)mLineChart.getOnTouchListener()).stopDeceleration();
        }
        mLineChart.moveViewToX(x);
    }

    /**
     * Posted, so it runs later on the view's UI thread; it refreshes the chart, resets the
     * one-screen window and scrolls back to the screen start that addEntry last recorded.
     */
    public void moveCurrentScreenX() {
        mLineChart.post(() -> {
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
            mLineChart.setVisibleXRangeMaximum(mOneScreenXCount + 0.15f);
            moveX(mCurrentScreenXIndex);
        });
    }
}
