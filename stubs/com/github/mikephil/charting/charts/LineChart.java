/*
 * Stand-in for MPAndroidChart, which no registry serves: a line chart view. It holds its LineData
 * and draws it in onDraw: grid, the lines (with fill and circles when asked), limit lines, axis
 * labels, over the x range shown (setVisibleXRangeMaximum, moveViewToX, dragging).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

import java.util.Locale;

public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The legend and description are kept but never drawn here; MPAndroidChart draws both by
     * default.
     */
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final BarLineChartTouchListener mTouchListener = new BarLineChartTouchListener(this);

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawBorders;
    private boolean mDrawGridBackground;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mHighlightPerDrag = true;
    private boolean mHighlightPerTap = true;
    private String mNoDataText = "No chart data available.";
    private float mVisibleXRangeMaximum = -1f;
    /** The smallest x shown; kept inside the data when drawn. */
    private float mViewLeft = -Float.MAX_VALUE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---------------------------------------------------------------- data

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData;
    }

    /** Works out the axes again from the data; call after the data changed. */
    public void notifyDataSetChanged() {
        calcAxes();
    }

    // ---------------------------------------------------------------- parts and settings

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public BarLineChartTouchListener getOnTouchListener() {
        return mTouchListener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /** This chart does not zoom; the setting is kept. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** This chart does not zoom; the setting is kept. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /** Nothing is highlighted in this chart; the setting is kept. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /** Nothing is highlighted in this chart; the setting is kept. */
    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** At most this much of the x axis shows at once; the rest is reached by dragging or moveViewToX. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Shows the x range starting at this value (as far as the data reaches). */
    public void moveViewToX(float xValue) {
        mViewLeft = xValue;
        invalidate();
    }

    public float getLowestVisibleX() {
        return clampedLeft();
    }

    public float getHighestVisibleX() {
        return clampedLeft() + visibleWidth();
    }

    /** Moves the shown range by a drag of dx pixels (to the right shows smaller x). */
    public void dragByPixels(float dx) {
        float content = mContent.width() > 0 ? mContent.width() : getWidth();
        if (content <= 0) {
            return;
        }
        mViewLeft = clampedLeft() - dx * visibleWidth() / content;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        return mTouchListener.onTouch(this, event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---------------------------------------------------------------- ranges

    private void calcAxes() {
        if (mData == null || mData.getEntryCount() == 0) {
            mXAxis.calculate(0f, 1f);
            mAxisLeft.calculate(0f, 1f);
            mAxisRight.calculate(0f, 1f);
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        calcY(mAxisLeft);
        calcY(mAxisRight);
    }

    private void calcY(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getAxisDependency() == axis.getAxisDependency() && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            // no data on this side: it follows the other one
            min = mData.getYMin();
            max = mData.getYMax();
        }
        axis.calculate(min, max);
    }

    private float visibleWidth() {
        float total = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        return mVisibleXRangeMaximum > 0 && mVisibleXRangeMaximum < total ? mVisibleXRangeMaximum : total;
    }

    private float clampedLeft() {
        float max = mXAxis.mAxisMaximum - visibleWidth();
        return Math.max(mXAxis.mAxisMinimum, Math.min(max, mViewLeft));
    }

    private float px(float x, float left, float width) {
        return mContent.left + (x - left) / width * mContent.width();
    }

    private float py(YAxis axis, float y) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        return mContent.bottom - (y - axis.mAxisMinimum) / range * mContent.height();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextSize(dp(12));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        calcAxes();
        final float left = clampedLeft();
        final float width = visibleWidth();
        mViewLeft = left;
        mXAxis.computeEntries(left, left + width);
        mAxisLeft.computeEntries(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRight.computeEntries(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        layoutContent();
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        // Only one y axis gets grid lines here: the left one, or the right one when the left is
        // disabled. MPAndroidChart draws the grid of each enabled axis.
        YAxis gridAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawGrid(canvas, left, width, gridAxis);

        canvas.save();
        canvas.clipRect(mContent);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight, left, width);
        }
        canvas.restore();

        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);
        drawAxisLines(canvas);
        drawLabels(canvas, left, width);

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }
    }

    /** The plot area: the view less room for the axis labels. */
    private void layoutContent() {
        float pad = dp(5);
        float left = pad;
        float right = getWidth() - pad;
        float top = pad;
        float bottom = getHeight() - pad;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += labelWidth(mAxisLeft) + dp(5);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right -= labelWidth(mAxisRight) + dp(5);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            float h = mTextPaint.getFontSpacing() + dp(4);
            // Any position but BOTTOM puts the labels above the plot here; in MPAndroidChart
            // BOTH_SIDED labels both edges and the inside positions draw within the plot.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= h;
            } else {
                top += h;
            }
        }
        mContent.set(left, top, right, bottom);
    }

    private float labelWidth(AxisBase axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float max = 0;
        for (int i = 0; i < axis.mEntryCount; i++) {
            max = Math.max(max, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        return max;
    }

    private void gridPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawGrid(Canvas canvas, float left, float width, YAxis yAxis) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            gridPaint(mXAxis);
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                float x = px(mXAxis.mEntries[i], left, width);
                mPath.reset();
                mPath.moveTo(x, mContent.top);
                mPath.lineTo(x, mContent.bottom);
                canvas.drawPath(mPath, mPaint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawGridLinesEnabled()) {
            gridPaint(yAxis);
            for (int i = 0; i < yAxis.mEntryCount; i++) {
                float y = py(yAxis, yAxis.mEntries[i]);
                mPath.reset();
                mPath.moveTo(mContent.left, y);
                mPath.lineTo(mContent.right, y);
                canvas.drawPath(mPath, mPaint);
            }
        }
        mPaint.setPathEffect(null);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, YAxis axis, float left, float width) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        // the points shown, with one more on each side so the line reaches the edges
        int first = 0;
        int last = count - 1;
        while (first < last && set.getEntryForIndex(first + 1).getX() < left) {
            first++;
        }
        while (last > first && set.getEntryForIndex(last - 1).getX() > left + width) {
            last--;
        }
        // Points are always joined by straight segments here, whatever the set's mode;
        // MPAndroidChart also draws cubic and stepped lines.
        mPath.reset();
        for (int i = first; i <= last; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX(), left, width);
            float y = py(axis, e.getY());
            if (i == first) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            // The fill always reaches down to the axis minimum here; MPAndroidChart's default fill
            // formatter fills to zero when a set has values on both sides of zero.
            float base = py(axis, axis.mAxisMinimum);
            fill.lineTo(px(set.getEntryForIndex(last).getX(), left, width), base);
            fill.lineTo(px(set.getEntryForIndex(first).getX(), left, width), base);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
                canvas.drawPath(fill, mPaint);
            }
        }
        if (Color.alpha(set.getColor()) != 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(mPath, mPaint);
        }
        if (set.isDrawCirclesEnabled() || set.isDrawValuesEnabled()) {
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(set.getValueTextColor());
            for (int i = first; i <= last; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX(), left, width);
                float y = py(axis, e.getY());
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                    // The hole here is always white and half the circle radius; MPAndroidChart
                    // takes the set's own hole color and hole radius.
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(String.format(Locale.ROOT, "%.1f", e.getY()), x, y - dp(set.getCircleRadius()) - dp(2), mTextPaint);
                }
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        // The left axis's limit lines are drawn even when that axis is disabled, and no line gets
        // a label or dash. MPAndroidChart draws an axis's limit lines only when the axis is
        // enabled, with their labels.
        if (!axis.isEnabled() && axis != mAxisLeft) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        for (LimitLine line : axis.getLimitLines()) {
            float y = py(axis, line.getLimit());
            if (y < mContent.top || y > mContent.bottom) {
                continue;
            }
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }

    private void drawAxisLines(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    private void drawLabels(Canvas canvas, float left, float width) {
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContent.bottom + dp(4) - mTextPaint.ascent()
                    : mContent.top - dp(4) - mTextPaint.descent();
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                String label = mXAxis.getFormattedLabel(i);
                float x = px(mXAxis.mEntries[i], left, width);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mTextPaint.measureText(label) / 2f;
                    x = Math.max(mContent.left + half, Math.min(mContent.right - half, x));
                }
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, y, mTextPaint);
            }
        }
        drawYLabels(canvas, mAxisLeft, Paint.Align.RIGHT, mContent.left - dp(5));
        drawYLabels(canvas, mAxisRight, Paint.Align.LEFT, mContent.right + dp(5));
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        float middle = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            canvas.drawText(axis.getFormattedLabel(i), x, py(axis, axis.mEntries[i]) - middle, mTextPaint);
        }
    }
}
