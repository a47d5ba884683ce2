/*
 * Draws a full background ring and over it a round-capped arc whose sweep follows mDrawProgress.
 * setProgress clamps the target and either jumps to it or runs a 500 ms ValueAnimator from the
 * drawn progress to it, invalidating on each frame. onDraw fits the ring into the padded square
 * and turns the progress into degrees.
 */
package com.selviro.ysframework.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.selviro.ysframework.R;

/**
 *    desc   : 圆形进度条：a ring that fills clockwise from the top with the progress (0 - 100).
 */
public final class ProgressCircleView extends View {

    private static final int MAX = 100;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /** The progress drawn, which runs up to the set progress when animated */
    private float mDrawProgress;
    /**
     * The target value, always within 0 - 100; getProgress returns it even while the ring is still
     * animating towards it.
     */
    private int mProgress;
    private boolean mAnimatorEnable = true;
    private ValueAnimator mAnimator;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = SizeUtils.dp2px(6);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(stroke);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.progress_bg_color));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.common_accent_color));
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The progress is kept within 0 - 100.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        if (mAnimator != null) {
            // Cancelling leaves mDrawProgress where the ring currently is, so the next animation
            // starts from the drawn point instead of jumping.
            mAnimator.cancel();
        }
        if (!mAnimatorEnable) {
            mDrawProgress = mProgress;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mDrawProgress, mProgress);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(animation -> {
            mDrawProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    /**
     * With the animation off, a new progress is drawn at once (e.g. for a running download).
     */
    public void setAnimatorEnable(boolean enable) {
        mAnimatorEnable = enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBackgroundPaint.getStrokeWidth() / 2;
        // The ring takes the smaller padded side and is centred in the other; e.g. a 200x120 view
        // with no padding gives size 120, left 40, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Inset by half the stroke so the stroke's outer edge stays inside the square rather than
        // being clipped.
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRect, 0, 360, false, mBackgroundPaint);
        // Starts at -90 degrees (12 o'clock) and sweeps 3.6 degrees per unit; progress 25 sweeps
        // 90 degrees, ending at 3 o'clock.
        canvas.drawArc(mRect, -90, 360 * mDrawProgress / MAX, false, mProgressPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update callbacks once the view leaves its window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
