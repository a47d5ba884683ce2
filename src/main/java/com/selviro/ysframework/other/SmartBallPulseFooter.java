/*
 * Draws a loading footer of three circles for the refresh layout. onStartAnimator starts a
 * repeating 750 ms animator, and each frame stores its value in mPhase and redraws, so
 * dispatchDraw resizes the circles. onFinish cancels the animator and drops it, so the circles
 * return to full radius. setNoMoreData stops the circles being drawn at all. A null mAnimator is
 * the "not animating" state, and both dispatchDraw and onStartAnimator check it.
 */
package com.selviro.ysframework.other;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 上拉加载底部：three balls that pulse one after another while more is loading.
 */
public final class SmartBallPulseFooter extends SimpleComponent implements RefreshFooter {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ValueAnimator mAnimator;
    private float mPhase;
    private boolean mNoMoreData;

    public SmartBallPulseFooter(Context context) {
        super(context, null, 0);
        // A ViewGroup is flagged not to draw by default. Clearing the flag makes the view take
        // part in drawing.
        setWillNotDraw(false);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The minimum height is fifteen radii, which is 60 dp. On a density-3 screen the 4 dp
        // radius is 12 px, so the minimum height is 180 px.
        setMinimumHeight((int) (mRadius * 15));
        mPaint.setColor(0xFF999999);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Once no more data is reported, only the children are drawn and the circles are left out.
        if (mNoMoreData) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            // each ball grows and shrinks a third of a period after the one before
            float wave = (float) Math.abs(Math.sin(Math.PI * (mPhase - i / 3f)));
            // With no animator every circle is full size. While animating, the scale runs from 0.5
            // to 1. For example, at mPhase 0 the first circle gets |sin 0| = 0 and is drawn at
            // half size, while the other two get about 0.87 and are drawn at about 0.93 of the
            // radius.
            float scale = mAnimator == null ? 1f : 0.5f + 0.5f * wave;
            // (i - 1) gives -1, 0 and 1, so the middle circle sits on the centre and the centres
            // are 3.5 radii apart. That leaves a gap of 1.5 radii between full-size circles.
            canvas.drawCircle(cx + (i - 1) * mRadius * 3.5f, cy, mRadius * scale, mPaint);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Repeated start calls keep the running animator instead of stacking a second one.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(750);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            // mPhase goes from 0 to 1 in every 750 ms cycle. Because the sine is taken as an
            // absolute value, each circle pulses once per cycle.
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Setting the field to null makes dispatchDraw use full size again and lets the next
            // onStartAnimator build a fresh animator.
            mAnimator = null;
        }
        invalidate();
        // 0 is returned as the finish delay, so the footer is not held on screen after loading
        // ends.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        invalidate();
        return true;
    }
}
