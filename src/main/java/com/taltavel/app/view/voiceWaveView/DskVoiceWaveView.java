/*
 * Draws a row of vertical bars whose heights are percentages of the view height. Bars come from
 * three lists filled by addHeader, addBody and addFooter, and bars() lines them up as header,
 * rotated body, footer. start runs an endless animator whose value becomes offset, the body
 * rotation, and each change redraws. stop cancels it and leaves offset where it was. onDraw places
 * the row by showGravity and draws each bar as a rectangle, or joins the bar tops with lines.
 */
package com.taltavel.app.view.voiceWaveView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A sound wave drawn as bars (heights in percent of the view): fixed header and footer bars, and
 * body bars that move along while the sound plays (start/stop).
 */
public class DskVoiceWaveView extends View {

    private final List<Integer> headers = new ArrayList<>();
    private final List<Integer> bodies = new ArrayList<>();
    private final List<Integer> footers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar width and the gap between bars, in px.
     */
    private float lineWidth = 20f;
    private float lineSpace = 10f;
    /**
     * Time in ms that one body step lasts; it is read only by start.
     */
    private long duration = 200;
    private int showGravity = Gravity.LEFT | Gravity.BOTTOM;
    private DskWaveMode waveMode = DskWaveMode.UP_DOWN;
    private DskLineType lineType = DskLineType.BAR_CHART;
    /**
     * How many places the body bars are rotated; set by the animator.
     */
    private int offset;
    private ValueAnimator animator;

    public DskVoiceWaveView(Context context) {
        this(context, null);
    }

    public DskVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setShowGravity(int gravity) {
        showGravity = gravity;
        invalidate();
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    public void setLineSpace(float space) {
        lineSpace = space;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void addHeader(int percent) {
        headers.add(percent);
    }

    public void addBody(int percent) {
        bodies.add(percent);
    }

    public void addFooter(int percent) {
        footers.add(percent);
    }

    /** Starts moving the body bars, one step each duration. */
    public void start() {
        // A second start while running is ignored, so the running rotation goes on.
        if (animator != null && animator.isStarted()) {
            return;
        }
        // Counts 0..n over n steps, one body position per duration; Math.max keeps the range and
        // length above zero when there are no bodies. Example: 3 bodies at 200 ms run 0..3 over
        // 600 ms and then repeat.
        animator = ValueAnimator.ofInt(0, Math.max(1, bodies.size()));
        animator.setDuration(duration * Math.max(1, bodies.size()));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            offset = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the bars where they are. */
    public void stop() {
        if (animator != null) {
            // cancel leaves offset as it was last set, so the bars stay in their last position.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the endless animator so it stops redrawing a view that is no longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    private List<Integer> bars() {
        List<Integer> bars = new ArrayList<>(headers);
        int n = bodies.size();
        for (int i = 0; i < n; i++) {
            // Rotates left by offset. Example: bodies [10, 50, 90] with offset 1 give [50, 90,
            // 10]; offset n wraps back to 0. With no bodies the loop never runs, so there is no
            // modulo by zero.
            bars.add(bodies.get((i + offset) % n));
        }
        bars.addAll(footers);
        return bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Integer> bars = bars();
        if (bars.isEmpty()) {
            return;
        }
        // Width of the whole row: n bars and n - 1 gaps. Example: 3 bars of 20 with gaps of 10
        // make 80, so a row centred in 200 px starts at 60.
        float total = bars.size() * lineWidth + (bars.size() - 1) * lineSpace;
        int horizontal = showGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        // Only horizontal gravity is used, because the vertical placement comes from waveMode.
        // Anything other than centre or right starts at the left edge.
        if (horizontal == Gravity.CENTER_HORIZONTAL || (showGravity & Gravity.CENTER) == Gravity.CENTER) {
            x = (getWidth() - total) / 2;
        } else if (horizontal == Gravity.RIGHT) {
            x = getWidth() - total;
        } else {
            x = 0;
        }
        float height = getHeight();
        // The stroke width gives the joining lines the width of a bar, and the round caps smooth
        // their ends.
        paint.setStrokeWidth(lineWidth);
        float prevX = -1, prevY = -1;
        for (int percent : bars) {
            // Percent is clamped to 0..100 before scaling, so values out of range draw as empty or
            // full.
            float barHeight = height * Math.min(100, Math.max(0, percent)) / 100f;
            float cx = x + lineWidth / 2;
            float top;
            float bottom;
            // UP_DOWN centres each bar vertically; other modes grow it up from the bottom.
            if (waveMode == DskWaveMode.UP_DOWN) {
                top = (height - barHeight) / 2;
                bottom = top + barHeight;
            } else {
                top = height - barHeight;
                bottom = height;
            }
            if (lineType == DskLineType.BAR_CHART) {
                canvas.drawRect(x, top, x + lineWidth, bottom, paint);
            } else {
                // prevX starts at -1, so the first bar only records its point; each later bar
                // draws a line from the previous bar's top centre.
                if (prevX >= 0) {
                    canvas.drawLine(prevX, prevY, cx, top, paint);
                }
                prevX = cx;
                prevY = top;
            }
            x += lineWidth + lineSpace;
        }
    }
}
