/*
 * Stand-in for MultiWaveHeader, which no registry serves: a header view filled with a colour
 * gradient whose lower edge is made of a few moving waves (drawn with a Path in onDraw).
 */
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class MultiWaveHeader extends View {

    private static final long FRAME_MS = 33;
    /** Per wave: amplitude (share of the height), wavelength (share of the width), seconds a period, alpha. */
    private static final float[][] WAVES = {
            {0.06f, 1.0f, 4.0f, 0.45f},
            {0.05f, 0.7f, 3.0f, 0.65f},
            {0.04f, 1.4f, 5.0f, 1.0f},
    };

    private int mStartColor = Color.rgb(0x1E, 0x88, 0xE5);
    private int mCloseColor = Color.rgb(0x90, 0xCA, 0xF9);
    private int mGradientAngle = 45;
    /** Where the waves sit, as a share of the height from the top. */
    private float mWaveLevel = 0.8f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Direction of the colour gradient in degrees (0: left to right, 90: top to bottom). */
    public void setGradientAngle(int angle) {
        mGradientAngle = angle;
        updateShader(getWidth(), getHeight());
        invalidate();
    }

    public int getGradientAngle() {
        return mGradientAngle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w, h);
    }

    private void updateShader(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        double radians = Math.toRadians(mGradientAngle);
        float dx = (float) Math.cos(radians) * w / 2f;
        float dy = (float) Math.sin(radians) * h / 2f;
        mPaint.setShader(new LinearGradient(w / 2f - dx, h / 2f - dy, w / 2f + dx, h / 2f + dy,
                mStartColor, mCloseColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float seconds = SystemClock.uptimeMillis() / 1000f;
        for (float[] wave : WAVES) {
            float amplitude = wave[0] * h;
            float length = wave[1] * w;
            float shift = (seconds / wave[2]) * length;
            mPath.reset();
            mPath.moveTo(0, 0);
            for (int x = 0; x <= w; x += 4) {
                float y = mWaveLevel * h + amplitude * (float) Math.sin(2 * Math.PI * (x + shift) / length);
                mPath.lineTo(x, y);
            }
            mPath.lineTo(w, 0);
            mPath.close();
            mPaint.setAlpha((int) (wave[3] * 255));
            canvas.drawPath(mPath, mPaint);
        }
        if (isShown()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
