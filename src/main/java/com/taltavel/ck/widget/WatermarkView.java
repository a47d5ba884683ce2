/*
 * Paints one text over the whole view as rows of repeated copies on a canvas rotated about its
 * centre. Each setter changes the paint or geometry and invalidates, so the next onDraw uses the
 * new value.
 */
package com.taltavel.ck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * A layer that covers what lies under it with one text, repeated in a slanted grid.
 */
public class WatermarkView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    private float mAngle = -30f;
    private float mSpacing = 200f;

    public WatermarkView(Context context, String text) {
        super(context);
        mText = text;
        mPaint.setColor(Color.argb(80, 0, 0, 0));
        setWatermarkTextSize(16f);
    }

    /** The text size in sp. */
    public void setWatermarkTextSize(float sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** The slant in degrees, clockwise. */
    public void setWatermarkAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /** The gap between two texts in px. */
    public void setWatermarkSpacing(float spacing) {
        mSpacing = spacing;
        invalidate();
    }

    public void setWatermarkColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null || mText.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Copies in a row are spaced by the text width plus the gap, while rows are spaced by the
        // gap alone.
        float step = mPaint.measureText(mText) + mSpacing;
        // The loops reach one diagonal past every edge so the rotated grid still covers the
        // corners; a 300 x 400 view gives 500, so x runs from -500 to below 800.
        float diagonal = (float) Math.hypot(width, height);
        // save and restore keep the rotation from leaking into later drawing on this canvas.
        canvas.save();
        canvas.rotate(mAngle, width / 2f, height / 2f);
        for (float y = -diagonal; y < diagonal + height; y += mSpacing) {
            for (float x = -diagonal; x < diagonal + width; x += step) {
                canvas.drawText(mText, x, y, mPaint);
            }
        }
        canvas.restore();
    }
}
