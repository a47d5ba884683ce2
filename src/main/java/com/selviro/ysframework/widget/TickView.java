/*
 * Draws 51 evenly spaced radial ticks around a 270 degree arc and lights those up to the current
 * value. updateData clamps the value and invalidates. onDraw maps the value to a tick index and
 * draws each tick from an inner to an outer radius around the view's centre.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.selviro.ysframework.R;

/**
 *    desc   : 压力刻度盘：a dial of ticks over a 270 degree arc for the pressure (0 - 150 mmHg);
 *             the ticks up to the current value are lit.
 */
public final class TickView extends View {

    private static final int MAX = 150;
    private static final int TICK_COUNT = 50;
    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 starts at the lower left and the sweep
     * ends at 405, the lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mValue;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalPaint.setStrokeWidth(SizeUtils.dp2px(3));
        mNormalPaint.setStrokeCap(Paint.Cap.ROUND);
        mNormalPaint.setColor(ContextCompat.getColor(context, R.color.tick_normal_color));
        mLightPaint.setStrokeWidth(SizeUtils.dp2px(3));
        mLightPaint.setStrokeCap(Paint.Cap.ROUND);
        mLightPaint.setColor(ContextCompat.getColor(context, R.color.common_accent_color));
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Shows a new value; values beyond the dial are kept at its ends.
     */
    public void updateData(int value) {
        mValue = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Outer radius is pulled in by one stroke width so the round caps are not clipped; each
        // tick is 12 dp long.
        float outer = Math.min(cx, cy) - mNormalPaint.getStrokeWidth();
        float inner = outer - SizeUtils.dp2px(12);
        // Value 75 gives round(50 * 75 / 150) = 25, lighting ticks 0 to 25, half the dial.
        int lit = Math.round(TICK_COUNT * (float) mValue / MAX);
        // The <= bound draws TICK_COUNT + 1 ticks, so both ends of the arc get one.
        for (int i = 0; i <= TICK_COUNT; i++) {
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / TICK_COUNT);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // At value 0, lit is 0 and i <= lit would still light the first tick; the mValue > 0
            // test keeps the whole dial unlit then.
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin,
                    i <= lit && mValue > 0 ? mLightPaint : mNormalPaint);
        }
    }
}
