/*
 * Stand-in for MPAndroidChart, which no registry serves: the chart's touch handling. A drag moves
 * the shown range along the x axis (when dragging is on); a fling keeps it moving and slows down
 * until it stops or stopDeceleration() is called.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Only drags along x, while MPAndroidChart's listener also drags along y, zooms on pinch and
 * double tap, and highlights tapped values.
 */
public class BarLineChartTouchListener implements View.OnTouchListener {

    private static final long FRAME_MS = 16;
    /**
     * Fixed here, while MPAndroidChart reads the chart's drag deceleration friction coefficient,
     * which can be set and starts at 0.9.
     */
    private static final float FRICTION = 0.9f;

    private final LineChart mChart;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private boolean mDragging;
    /** Pixels a second while decelerating. */
    private float mVelocity;

    private final Runnable mDecelerate = new Runnable() {
        @Override
        public void run() {
            mChart.dragByPixels(mVelocity * FRAME_MS / 1000f);
            mVelocity *= FRICTION;
            if (Math.abs(mVelocity) >= ViewConfiguration.get(mChart.getContext()).getScaledMinimumFlingVelocity()) {
                mChart.postOnAnimationDelayed(this, FRAME_MS);
            } else {
                mVelocity = 0f;
            }
        }
    };

    /**
     * MPAndroidChart's constructor also takes the touch matrix and a drag trigger distance.
     */
    public BarLineChartTouchListener(LineChart chart) {
        mChart = chart;
    }

    public void stopDeceleration() {
        mVelocity = 0f;
        mChart.removeCallbacks(mDecelerate);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopDeceleration();
                mLastX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                if (!mDragging && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    ViewParent parent = v.getParent();
                    if (parent != null && mChart.isDragEnabled()) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging && mChart.isDragEnabled()) {
                    mChart.dragByPixels(dx);
                    mLastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging && mChart.isDragEnabled()) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > ViewConfiguration.get(v.getContext()).getScaledMinimumFlingVelocity()) {
                        mVelocity = velocity;
                        mChart.postOnAnimation(mDecelerate);
                    }
                } else if (!mDragging) {
                    v.performClick();
                }
                recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycle() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
