/*
 * Wraps an MPAndroidChart LineChart that plots samples at five points per second and pages the
 * view one screen of points at a time. The chart's LineData is used as fixed slots: set 0 holds
 * placeholder points that stretch the x range, set 1 holds the amplitude line on amplitude charts
 * or the main line otherwise, set 2 holds the main line on amplitude charts, and set 3 holds
 * background fill columns. init (run by the two longest constructors) or reCreate must run before
 * data is added, because they install the empty LineData, style the axes and lay down the
 * placeholders; until then getData() is null and every add method does nothing. After that, the
 * add methods create any missing set on first use, clamp values to the y maximum and keep running
 * max/min figures. The screen width mOneScreenXCount, the placeholder count and those figures are
 * shared by the add, clear, reset and axis-label code.
 */
package com.taltavel.ck.manager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.elnovo.yixiaozu.R;
import com.blankj.utilcode.util.ColorUtils;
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
import com.taltavel.ck.utils.other.MYTools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RSLineChartsManager {

    private LineChart mLineChart;
    /**
     * Besides being the y axis top, this is the clamp ceiling used by checkValue and the height of
     * a full background column.
     */
    private float mAxixMaxValue;
    private float mAxixMinValue = 0.0f;
    private float mAmplitudeMaxValue;
    private float mAmplitudeMinValue = 0.0f;

    private int oneScreenTime;

    /**
     * Drill time in seconds; it only changes the placeholder count the next time init or reCreate
     * runs.
     */
    private int mDrillTime;
    /**
     * Number of placeholder points put in set 0; updatePlaceholderXCount derives it.
     */
    private int mPlaceholderXCount;
    /**
     * Points in one visible screen, five per second, so the default of 6 seconds gives 30.
     */
    private int mOneScreenXCount;
    /**
     * Forced number of x axis labels, spread evenly by setLabelCount(xCount, true).
     */
    private int xCount = 6;
    /**
     * Running max and min of the main line since the last clear; 0 doubles as "no value yet", so
     * whichever value follows a 0 is stored as is.
     */
    private float mMaxValue;
    private float mMinValue;
    private float mLimitValue;
    boolean isDrag;
    boolean isAmplitudeData;
    private float mAmplitudeLineWidth = 1.5f;
    private int mAmplitudeColor = R.color.rs_theme;
    /**
     * First x of the screen that holds the newest main point, always a multiple of
     * mOneScreenXCount; moveCurrentScreenX scrolls back to it.
     */
    private int mCurrentScreenXIndex;
    private ValueFormatter mValueFormatter;

    /**
     * Does not call init and leaves the y maximum at 0 until setYAxisMaximum is called.
     */
    public RSLineChartsManager(LineChart mLineChart, boolean isAmplitudeData, boolean isDrag, ValueFormatter valueFormatter) {
        this.mLineChart = mLineChart;
        this.isAmplitudeData = isAmplitudeData;
        this.isDrag = isDrag;
        // oneScreenTime is still its default 0 here, so this always yields 30; setOneScreenTime
        // changes it later.
        mOneScreenXCount = 5 * (oneScreenTime <= 0 ? 6 : oneScreenTime);
        this.mValueFormatter = valueFormatter;
    }

    /**
     * 只保存参数,不进行初始化(需手动调用 init)
     *
     * @param lineChart        图表对象
     * @param isAmplitudeData  是否添加 幅度图
     * @param isDrag           是否 能拖动
     * @param yAxixMaxValue    y轴 上最大值
     * @param oneScreenTimeSec 一屏展示的秒数
     */
    public RSLineChartsManager(LineChart lineChart, boolean isAmplitudeData, boolean isDrag, float yAxixMaxValue, int oneScreenTimeSec) {
        this.isAmplitudeData = isAmplitudeData;
        this.oneScreenTime = oneScreenTimeSec;
//        mOneScreenXCount 一屏展示的个数 : 一秒5个点
        mOneScreenXCount = 5 * (oneScreenTimeSec <= 0 ? 6 : oneScreenTimeSec);
        this.isDrag = isDrag;
        this.mLineChart = lineChart;
        this.mAxixMaxValue = yAxixMaxValue;
    }

    /**
     * 使用LineChart 各种参数 设置.以及添加占位点
     *
     * @param lineChart        图表对象
     * @param isAmplitudeData  是否添加 幅度图
     * @param isDrag           是否 能拖动
     * @param yAxixMaxValue    y轴 上最大值
     * @param oneScreenTimeSec 一屏展示的秒数
     * @param drillTimeSec     钻孔的时间设置 (添加占位点时 使用)
     * @param valueFormatter   x轴格式转换器,为空时使用默认的
     */
    public RSLineChartsManager(LineChart lineChart, boolean isAmplitudeData, boolean isDrag, float yAxixMaxValue, int oneScreenTimeSec, int drillTimeSec, ValueFormatter valueFormatter) {
        this.isAmplitudeData = isAmplitudeData;
//        mOneScreenXCount 一屏展示的个数 : 一秒5个点
        mOneScreenXCount = 5 * (oneScreenTimeSec <= 0 ? 6 : oneScreenTimeSec);
        mDrillTime = drillTimeSec;
        this.isDrag = isDrag;
        this.mLineChart = lineChart;
        this.mAxixMaxValue = yAxixMaxValue;
        this.oneScreenTime = oneScreenTimeSec;
        this.mValueFormatter = valueFormatter;
        init();
    }

    /**
     * 使用LineChart 各种参数 设置.以及添加占位点
     *
     * @param lineChart        图表对象
     * @param isAmplitudeData  是否添加 幅度图
     * @param isDrag           是否 能拖动
     * @param yAxixMaxValue    y轴 上最大值
     * @param oneScreenTimeSec 一屏展示的秒数
     * @param drillTimeSec     钻孔的时间设置 (添加占位点时 使用)
     * @param xCount           x轴展示个数(尽量为偶数)
     * @param valueFormatter   x轴格式转换器,为空时使用默认的
     */
    public RSLineChartsManager(LineChart lineChart, boolean isAmplitudeData, boolean isDrag, float yAxixMaxValue, int oneScreenTimeSec, int drillTimeSec, int xCount, ValueFormatter valueFormatter) {
        this.isAmplitudeData = isAmplitudeData;
//        mOneScreenXCount 一屏展示的个数 : 一秒5个点
        this.mOneScreenXCount = 5 * (oneScreenTimeSec > 0 ? oneScreenTimeSec : 6);
        this.mDrillTime = drillTimeSec;
        this.isDrag = isDrag;
        this.mLineChart = lineChart;
        this.mAxixMaxValue = yAxixMaxValue;
        this.oneScreenTime = oneScreenTimeSec;
        this.mValueFormatter = valueFormatter;
        this.xCount = xCount;
        init();
    }

    /**
     * Only stored: the axis picks it up at the next init or reCreate, while checkValue and
     * background columns use it straight away.
     */
    public void setYAxisMaximum(int yAxisMaximum) {
        this.mAxixMaxValue = yAxisMaximum;
    }

    public int getYAxisMaximum() {
        return (int) this.mAxixMaxValue;
    }

    public void setYAxisMinimum(int yAxisMinimum) {
        this.mAxixMinValue = yAxisMinimum;
    }

    public int getYAxisMinimum() {
        return (int) this.mAxixMinValue;
    }

    public int getOneScreenTime() {
        return oneScreenTime;
    }

    /**
     * Takes effect at once for paging and labels, but the placeholder count only follows at the
     * next init or reCreate.
     */
    public void setOneScreenTime(int oneScreenTime) {
        this.oneScreenTime = oneScreenTime;
        //一屏展示的数量
        mOneScreenXCount = 5 * (oneScreenTime <= 0 ? 6 : oneScreenTime);
    }

    //    初始化方法需手动调用
    public void init() {
        updatePlaceholderXCount();
        setLineChartStyle();
        setPlaceholderView();
        mLineChart.postInvalidate();
    }

    //更新占位点数据size  点数 = 时间*5
    private void updatePlaceholderXCount() {
//        钻孔时间==0.或者非幅度图 则 使用一个屏幕的大小
        if (mDrillTime == 0 || !isAmplitudeData) {
            mPlaceholderXCount = mOneScreenXCount;
        } else {
            //放置钻孔点数
            mPlaceholderXCount = 5 * mDrillTime;
            if (mPlaceholderXCount % mOneScreenXCount > 0) {
//                放置点数 为完整的最后一个界面. 如 x轴展示到10位置,数据在9位置;测量结束后,最后一屏数据不会集满,所以需额外添加占位点
                mPlaceholderXCount += mOneScreenXCount - mPlaceholderXCount % mOneScreenXCount;
            }
        }
    }


    //    设置图表基础数据
    private void setLineChartStyle() {
        mLineChart.getDescription().setEnabled(false);// 描述
        mLineChart.setTouchEnabled(true); // 打开或关闭手势
        mLineChart.setDragEnabled(isDrag);// 是否可以拖拽
        mLineChart.setScaleEnabled(false);// 若禁用,将阻止X轴或Y轴上的任何缩放
        mLineChart.setDrawGridBackground(false);//绘制图形背景
        mLineChart.setPinchZoom(false);// 如果禁用,x轴Y轴可以单独缩放.如果启用,轴将以相同的比例缩放
        mLineChart.setGridBackgroundColor(Color.WHITE);
        mLineChart.setBackgroundColor(Color.TRANSPARENT);
        mLineChart.setDrawBorders(false);// 在图表周围绘制一个规则的边框线
        mLineChart.setNoDataText(mLineChart.getContext().getString(R.string.rs_no_data));//没有数据时显示的文字
        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.setHighlightPerDragEnabled(false);//若启用，高亮显示将在拖动过程中绘制

        // A fresh, empty LineData replaces whatever the chart held, so every data set is created
        // again afterwards, starting with placeholder set 0.
        LineData lineData = new LineData();
        mLineChart.setData(lineData);

//        图例说明
        Legend l = mLineChart.getLegend();
        l.setEnabled(false);

//        x坐标
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setLabelCount(xCount, true);// 设置应绘制标签的计数
        xAxis.setDrawGridLines(false);// 设置是否沿X轴坐标值绘制水平网格线
        xAxis.setDrawLabels(true);// 设置是否绘制 X轴坐标值标签（轴上的标签）
        xAxis.enableGridDashedLine(10, 5, 4);//虚线样式
        xAxis.setTextColor(ColorUtils.getColor(R.color.chart_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置文字所在的位置
        xAxis.setGranularity(1f); // 设置最小值之间的最小间隔绘制标签
        xAxis.setGridLineWidth(1.0f);
        xAxis.setGridColor(ColorUtils.getColor(R.color.grid_color));//网格线颜色
        xAxis.setAvoidFirstLastClipping(false);//当设置为时，图表将避免边缘的第一个/最后一个标签条目被剪切在屏幕之外。
        // A formatter given to the constructor wins; otherwise the inner formatter turns point
        // indexes into times via MYTools.ms2Time.
        if (mValueFormatter != null) {
            xAxis.setValueFormatter(mValueFormatter);
        } else {
            xAxis.setValueFormatter(new MyXAxisFormatter()); // 设置x轴值的格式化
        }
        xAxis.setEnabled(true);// 是否绘制 X轴

//        y坐标
        YAxis leftYAxis = mLineChart.getAxisLeft();//获取左侧Y轴
        leftYAxis.setTextColor(ColorUtils.getColor(R.color.chart_text_color));
        // The y range is fixed from the fields as they are now; later setYAxisMaximum or
        // setYAxisMinimum calls reach the axis only when this runs again.
        leftYAxis.setAxisMaximum(mAxixMaxValue); //设置y轴最大值
        leftYAxis.setAxisMinimum(mAxixMinValue);//设置y轴最小值
        leftYAxis.setDrawGridLines(true);//是否绘制y轴的网格线  每一条水平的网格线
        leftYAxis.enableGridDashedLine(10, 5, 5);//虚线样式
        leftYAxis.setGridLineWidth(1.0f);
        leftYAxis.setGridColor(ColorUtils.getColor(R.color.grid_color));//网格线颜色
        leftYAxis.setLabelCount(6, true);//设置此Y轴上要绘制的标签数 @param force 如果启用，则将通过计算和可用空间（平均分布）确切强制（而不是大致）此处指定的标签数。如果禁用，则绘制均匀的标签数

        YAxis rightYAxis = mLineChart.getAxisRight();
        rightYAxis.setEnabled(false);//是否绘制右面y轴
    }

    public void setDrillTime(int drillTime) {
        this.mDrillTime = drillTime;
    }

    /**
     * Swaps in a brand-new LineChart at the same place in the parent, with the old one's id,
     * layout params and enabled state, then rebuilds styles and placeholders for the given drill
     * time. Running max/min figures are zeroed, but mCurrentScreenXIndex is left as it was.
     */
    public void reCreate(ViewGroup parent, int drillTime) {
        mMaxValue = 0;
        mMinValue = 0;
        mAmplitudeMaxValue = 0;
        mAmplitudeMinValue = 0;
        // Read before removeView, since the index and layout params are needed to put the new
        // chart back in the same spot.
        int index = parent.indexOfChild(mLineChart);
        int id = mLineChart.getId();
        boolean enable = mLineChart.isEnabled();
        ViewGroup.LayoutParams layoutParams = mLineChart.getLayoutParams();
        parent.removeView(mLineChart);
        mLineChart = new LineChart(parent.getContext());
        mLineChart.setLayoutParams(layoutParams);
        mLineChart.setId(id);
        mLineChart.setEnabled(enable);
        parent.addView(mLineChart, index);
        mDrillTime = drillTime;
        updatePlaceholderXCount();
        setLineChartStyle();
        setPlaceholderView();
    }


    //    更新 y 轴limit限制线
    public void updateLimitValue(float limitValue) {
        // Any earlier limit lines are removed first, so at most one stays; a value of 0 or less
        // just clears them.
        mLimitValue = limitValue;
        YAxis axis = mLineChart.getAxisLeft();
        axis.removeAllLimitLines();
        if (mLimitValue > 0) {
            LimitLine limitLine = new LimitLine(mLimitValue);
            limitLine.setLineColor(ColorUtils.getColor(R.color.chart_color));
            limitLine.setLineWidth(2);
            axis.addLimitLine(limitLine);
        }
    }

//    LineChart 占位初始化================================================

    //占位点: 初始位置xIndex 假数据
    private void setPlaceholderView() {
        int xIndex = 0;
        // -5 sits below the default y minimum of 0, so with that minimum the placeholder points
        // lie off the visible range and only stretch the x axis.
        setPlaceholderView(xIndex, -5f);
    }

    private void setPlaceholderView(int xIndex, float placeholderOffsetValue) {
        LineData lineData = mLineChart.getData();
        if (lineData != null) {
            ILineDataSet lineSet = lineData.getDataSetByIndex(0);
            //        期初集合为空，需要手动添加
            if (lineSet == null) {
                lineSet = createLineDataSet(1, R.color.chart_holder_color);
                lineData.addDataSet(lineSet);
            }
            //通过设置 偏移值(假数据) 达到左侧 空坐标的效果
            int entryOffset = isAmplitudeData ? 1 : 0;
            // Amplitude charts get one extra point; with 60 placeholders that is 61 entries at x =
            // 0..60.
            for (int i = 0; i < mPlaceholderXCount + entryOffset; i++) {
                //            点数 = 时间*5
                //使用偏移量,将坐标向后移动. 如果填0,首点会覆盖原y轴 起始点,在同一位置;
                lineData.addEntry(new Entry(lineSet.getEntryCount(), placeholderOffsetValue), 0);
            }
            lineData.notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            // Only amplitude charts limit the visible window; the extra 0.15 widens it just past a
            // whole screen.
            if (isAmplitudeData) {
                //设置是否可以拖动时根据 X坐标的可见个数来设置的
                mLineChart.setVisibleXRangeMaximum(mOneScreenXCount + 0.15f);
            }
            mLineChart.moveViewToX(xIndex);
        }
    }


    //    背景数==========================================================================================================================
    boolean isAddDataSet;

    /**
     * Appends one column to background set 3 at the next x after its own entries, without
     * notifying or redrawing the chart.
     */
    public void addBackgroundEntry(boolean isFull) {
        LineData lineData = mLineChart.getData();
        if (lineData != null) {
            ILineDataSet backgroundSet = lineData.getDataSetByIndex(3);
            //        期初集合为空，需要手动添加
            if (backgroundSet == null) {
                // The slots below are filled first where they are missing (the main line's with
                // the set addEntry(List) then takes), so the background lands in slot 3.
                while (lineData.getDataSetCount() < 3) {
                    // On a non-amplitude chart both added slots get the main-line style, so slot 1
                    // serves as the main line and slot 2 stays unused.
                    lineData.addDataSet(isAmplitudeData && lineData.getDataSetCount() == 1
                            ? createLineDataSet(mAmplitudeLineWidth, mAmplitudeColor, true)
                            : createLineDataSet(1.5f, R.color.chart_line_color));
                }
                backgroundSet = createLineDataSet();
                lineData.addDataSet(backgroundSet);
                isAddDataSet = true;
            }
            // A full column reaches the y maximum and an empty one sits at 0, so the filled area
            // below the transparent line marks full stretches.
            lineData.addEntry(new Entry(backgroundSet.getEntryCount(), isFull ? mAxixMaxValue : 0), 3);
        }
    }

    //    主线数据1==========================================================================================================================
    public void addEntry(float yValue) {
        List<Float> yValueList = new ArrayList<>();
        if (yValue != -1.0) {
            yValueList.add(yValue);
            addEntry(yValueList);
        }
    }

    /**
     * Each Integer goes through addEntry(float), so -1 values are dropped here too and the chart
     * is redrawn once per value.
     */
    public void addEntryList(List<Integer> yValueList) {
        if (yValueList != null) {
            for (Integer y : yValueList) {
                addEntry(y);
            }
        }
    }

    /**
     * Appends values to the main set at getDataSetIndex(), updates the running max/min, then
     * refreshes the chart and pages the view.
     */
    public void addEntry(List<Float> yValueList) {
        LineData lineData = mLineChart.getData();
        if (lineData != null) {
            ILineDataSet lineSet = lineData.getDataSetByIndex(getDataSetIndex());
            //        期初集合为空，需要手动添加
            if (!isAddDataSet || lineSet == null) {
                // Slot 1 of an amplitude chart is the amplitude line's, also before its first data
                if (isAmplitudeData && lineData.getDataSetCount() < 2) {
                    lineData.addDataSet(createLineDataSet(mAmplitudeLineWidth, mAmplitudeColor, true));
                }
                // Reached when no set is found or isAddDataSet is still false; in both cases a new
                // main-style set is appended and becomes lineSet.
                lineSet = createLineDataSet(1.5f, R.color.chart_line_color);
                lineData.addDataSet(lineSet);
                isAddDataSet = true;
            }

            for (Float yValue : yValueList) {
                if (mMaxValue == 0) {
                    mMaxValue = yValue;
                } else {
                    mMaxValue = Math.max(yValue, mMaxValue);
                }

                if (mMinValue == 0) {
                    mMinValue = yValue;
                } else {
                    mMinValue = Math.min(yValue, mMinValue);
                }

                // The max/min above use the raw value, while the plotted point is clamped to the y
                // maximum; x is the set's own entry count.
                Entry entry = new Entry(lineSet.getEntryCount(), checkValue(yValue));
                lineData.addEntry(entry, getDataSetIndex());
            }


            lineData.notifyDataChanged();
            // 通知数据已更改
            mLineChart.notifyDataSetChanged();
            // 重绘xml view
            mLineChart.invalidate();
            if (isAmplitudeData && mOneScreenXCount > 0) {
//                展示一屏屏幕的数据;当不足满一屏时,依旧展示之前的数据,重绘
                mLineChart.setVisibleXRangeMaximum(mOneScreenXCount + 0.15f);
                // Example: with 30 points a screen, 45 entries give screen start 30; the view
                // jumps only when the count is an exact multiple, such as 60, so a half-filled
                // screen stays in view.
                mCurrentScreenXIndex = (lineSet.getEntryCount() / mOneScreenXCount) * mOneScreenXCount;
                if (lineSet.getEntryCount() % mOneScreenXCount == 0) {
                    mLineChart.moveViewToX(mCurrentScreenXIndex);
                }
            } else {
                // Without paging it scrolls to the total entry count across all sets, placeholders
                // included.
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

    //    振幅数据==========================================================================================================================


    public void addEntryAmplitudeList(List<Integer> amplitudeYValueList) {
        if (amplitudeYValueList != null) {
            for (Integer y : amplitudeYValueList) {
                addEntryAmplitude(y);
            }
        }
    }

    /**
     * Wraps one value in a list; unlike addEntry(float), -1 is not filtered out here.
     */
    public void addEntryAmplitude(float amplitudeYValue) {
        List<Float> amplitudeYValueList = new ArrayList<>();
        amplitudeYValueList.add(amplitudeYValue);
        addEntryAmplitude(amplitudeYValueList);
    }

    public void setAmplitudeLineWidth(float amplitudeLineWidth) {
        mAmplitudeLineWidth = amplitudeLineWidth;
    }

    public void setAmplitudeColor(int amplitudeColor) {
        this.mAmplitudeColor = amplitudeColor;
    }

    /**
     * Appends values to amplitude set 1, creating it if missing, tracks the amplitude max/min with
     * the same 0-as-empty rule, and clamps each plotted value to the y maximum.
     */
    public void addEntryAmplitude(List<Float> amplitudeYValueList) {
        LineData mLineChartData = mLineChart.getData();
        if (mLineChartData != null) {
            ILineDataSet amplitudeSet = mLineChartData.getDataSetByIndex(1);
            //        期初集合为空，需要手动添加 幅度线
            if (amplitudeSet == null) {
                amplitudeSet = createLineDataSet(mAmplitudeLineWidth, mAmplitudeColor, true);
                mLineChartData.addDataSet(amplitudeSet);
            }
            for (Float amplitudeYValue : amplitudeYValueList) {
                if (mAmplitudeMaxValue == 0) {
                    mAmplitudeMaxValue = amplitudeYValue;
                } else {
                    mAmplitudeMaxValue = Math.max(amplitudeYValue, mAmplitudeMaxValue);
                }
                if (mAmplitudeMinValue == 0) {
                    mAmplitudeMinValue = amplitudeYValue;
                } else {
                    mAmplitudeMinValue = Math.min(amplitudeYValue, mAmplitudeMinValue);
                }
                Entry amplitudeEntry = new Entry(amplitudeSet.getEntryCount(), checkValue(amplitudeYValue));
                mLineChartData.addEntry(amplitudeEntry, 1);
            }
            mLineChartData.notifyDataChanged();
            // 通知数据已更改
            mLineChart.notifyDataSetChanged();
            // After amplitude data the view always goes back to x = 0, unlike the main-line
            // paging.
            mLineChart.moveViewToX(0);
        }
    }

//    振幅数据清零后填充为一条直线

    public void addEntryAmplitudeLine(float number, int count) {
        List<Float> amplitudeYValueList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            amplitudeYValueList.add(number);
        }
        clearDataAmplitude();
        addEntryAmplitude(amplitudeYValueList);
    }

//    线数据样式==========================================================================================================================


    //    占位线/主线数据 样式
    private ILineDataSet createLineDataSet(float width, @ColorRes int colorRes) {
        int color = ContextCompat.getColor(mLineChart.getContext(), colorRes);

        LineDataSet lineDataSet = new LineDataSet(null, "");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT); //设置参照值轴
        lineDataSet.setColor(color);// 设置图标数据源颜色
        lineDataSet.setLineWidth(width); //设置线条的宽度
        lineDataSet.setFillAlpha(0x00);  //设置背景遮罩的透明度
        lineDataSet.setFillColor(color); //设置背景遮罩的颜色
        lineDataSet.setValueTextColor(ColorUtils.getColor(R.color.chart_text_color));
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawValues(false);//设置是否在图标位置绘制值
        lineDataSet.setDrawFilled(false);//是否应填充线以下的区域。禁用测试时，性能要高2倍;填写多点线,速度会很慢,会卡
        lineDataSet.setDrawCircles(false);//设置包含每个的圆的绘制（默认启用）

        //        点样式
        lineDataSet.setCircleColor(color);//设置包含每个的圆的颜色
        lineDataSet.setDrawCircleHole(false);//设置是否应绘制洞的圆点。设置为false以仅绘制圆点
        lineDataSet.setCircleRadius(3.0f);//设置每个圆块的圆点半径（＃）等
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);//设置折线模式为直线连接

        return lineDataSet;
    }

    //    振幅数据 样式
    private ILineDataSet createLineDataSet(float width, @ColorRes int colorRes, boolean isFill) {
        int color = ContextCompat.getColor(mLineChart.getContext(), colorRes);
        LineDataSet lineDataSet = new LineDataSet(null, "");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT); //设置参照值轴
        if (width <= 0) {
            lineDataSet.setColor(0x000000);// 设置图标数据源颜色
        } else {
            lineDataSet.setColor(color);// 设置图标数据源颜色
            lineDataSet.setLineWidth(width); //设置线条的宽度
        }
        lineDataSet.setDrawFilled(isFill);//是否应填充线以下的区域。禁用测试时，性能要高2倍;填写多点线,速度会很慢,会卡
        // The fill fades from the resource color at the top to transparent at the bottom, drawn at
        // alpha 0xB4 (180 of 255).
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, 0});
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shape});
        layerDrawable.setAlpha(0xB4);
        lineDataSet.setFillDrawable(layerDrawable);//设置背景遮罩的颜色
        lineDataSet.setValueTextColor(ColorUtils.getColor(R.color.chart_text_color));
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawValues(false);//设置是否在图标位置绘制值
        lineDataSet.setDrawCircles(false);//设置包含每个的圆的绘制（默认启用）

        //        点样式
        lineDataSet.setCircleColor(color);//设置包含每个的圆的颜色
        lineDataSet.setDrawCircleHole(false);//设置是否应绘制洞的圆点。设置为false以仅绘制圆点
        lineDataSet.setCircleRadius(3.0f);//设置每个圆块的圆点半径（＃）等
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);//设置折线模式为直线连接

        return lineDataSet;
    }


    //    背景数据样式
    private ILineDataSet createLineDataSet() {
        int color = ContextCompat.getColor(mLineChart.getContext(), R.color.chart_discharge_color);

        LineDataSet lineDataSet = new LineDataSet(null, "");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT); //设置参照值轴
        lineDataSet.setColor(Color.TRANSPARENT);// 设置图标数据源颜色
        lineDataSet.setLineWidth(2f); //设置线条的宽度
        lineDataSet.setFillAlpha(50);  //设置背景遮罩的透明度
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, 0});
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shape});
        layerDrawable.setAlpha(0xB4);
        lineDataSet.setFillDrawable(layerDrawable);
        lineDataSet.setValueTextColor(ColorUtils.getColor(R.color.chart_text_color));
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawValues(false);//设置是否在图标位置绘制值
        lineDataSet.setDrawFilled(true);// 填写线区域颜色(true:填写.false:不填)
        lineDataSet.setDrawCircles(false);//设置包含每个的圆的绘制（默认启用）

        //        点样式
        lineDataSet.setCircleColor(color);//设置包含每个的圆的颜色
        lineDataSet.setDrawCircleHole(false);//设置是否应绘制洞的圆点。设置为false以仅绘制圆点
        lineDataSet.setCircleRadius(3.0f);//设置每个圆块的圆点半径（＃）等
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);//设置折线模式为直线连接

        return lineDataSet;
    }
//===============常用操作===========================================================

    // 检查是否大于图表的最大值，如果大则返回最大值
    private float checkValue(float yValue) {
        if (yValue > mAxixMaxValue) {
            return mAxixMaxValue;
        }
        return yValue;
    }

    // 清除幅度统计数据
    public void clearDataAmplitude() {
        mAmplitudeMaxValue = 0;
        mAmplitudeMinValue = 0;
        clearData(1);
    }

    public void setDragEnabled(boolean enable) {
        mLineChart.setDragEnabled(enable);
    }

    // 清除图标数据
    public void clearData() {
        mMaxValue = 0;
        mMinValue = 0;
        clearData(getDataSetIndex());
        clearData(3);
    }

    /**
     * Missing chart data or a missing set is ignored; postInvalidate lets this be called from a
     * thread other than the UI thread.
     */
    private void clearData(int dataSetIndex) {
        if (mLineChart != null) {
            if (mLineChart.getLineData() != null && mLineChart.getLineData().getDataSetByIndex(dataSetIndex) != null) {
                mLineChart.getLineData().getDataSetByIndex(dataSetIndex).clear();
                mLineChart.getLineData().notifyDataChanged();
                mLineChart.postInvalidate();
            }
        }
    }

    // 获取图表数据
    public List<Integer> getData() {
        return getData(getDataSetIndex());
    }

    // 获取幅度图表数据
    public List<Integer> getDataAmplitude() {
        return getData(1);
    }

    /**
     * Y values are cast to int, dropping any fraction; an empty list comes back when the set does
     * not exist.
     */
    private List<Integer> getData(int dataSetIndex) {
        List<Integer> val = new ArrayList<>();
        if (mLineChart != null) {
            if (mLineChart.getLineData() != null && mLineChart.getLineData().getDataSetByIndex(dataSetIndex) != null) {
                ILineDataSet mLineDataSet = mLineChart.getLineData().getDataSetByIndex(dataSetIndex);
                for (int i = 0; i < mLineDataSet.getEntryCount(); i++) {
                    val.add((int) mLineDataSet.getEntryForIndex(i).getY());
                }
            }
        }
        return val;
    }

    /**
     * Main-line slot: 2 on amplitude charts because slot 1 holds the amplitude line, else 1.
     */
    private int getDataSetIndex() {
        return isAmplitudeData ? 2 : 1;
    }

    //x轴格式转换器
    public class MyXAxisFormatter extends ValueFormatter {

        public MyXAxisFormatter() {
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            BigDecimal bigDecimal = BigDecimal.valueOf(value);
            // Example with 30 points a screen: 12.4 rounds to 12, not a multiple of 5, becomes 13
            // and 13 / 5 = 2; 39 becomes 40, passes 30, becomes 41, and 41 / 5 = 8.
            int x = bigDecimal.setScale(0, RoundingMode.HALF_UP).intValue();
            if (x % 5 != 0) {
                x += 1;
            }
            //xIndex需要比实际大图表时x轴坐标前移,
            return MYTools.ms2Time((x + (x > mOneScreenXCount ? 1 : 0)) / 5);

        }
    }

    /**
     * 重置
     */
    public void reset() {
        // This removes every set's entries, including amplitude and background, and then re-adds
        // the placeholders starting at x = 0; the statistics and the screen start over with them.
        mMaxValue = 0;
        mMinValue = 0;
        mAmplitudeMaxValue = 0;
        mAmplitudeMinValue = 0;
        mCurrentScreenXIndex = 0;
        mLineChart.getLineData().clearValues();
        // Reuses the stored placeholder count; a changed drill or screen time only reaches it
        // through init or reCreate.
        setPlaceholderView();
    }

    /**
     * Stops any fling deceleration first, so momentum from an earlier swipe cannot pull the view
     * away right after the jump.
     */
    public void moveX(int xIndex) {
        if (mLineChart.getOnTouchListener() instanceof BarLineChartTouchListener) {
            ((BarLineChartTouchListener) mLineChart.getOnTouchListener()).stopDeceleration();
        }
        mLineChart.moveViewToX(xIndex);
    }

    /**
     * Runs on the chart's message queue, so it happens on the UI thread after pending work,
     * resetting the visible window before jumping to the current screen start.
     */
    public void moveCurrentScreenX() {
        mLineChart.post(() -> {
            mLineChart.notifyDataSetChanged();
            // 通知数据已更改
            // 重绘xml view
            mLineChart.invalidate();
            // 设置一屏最大的可见范围
            mLineChart.setVisibleXRangeMaximum(mOneScreenXCount + 0.15f);
            moveX(mCurrentScreenXIndex);
        });
    }
}
