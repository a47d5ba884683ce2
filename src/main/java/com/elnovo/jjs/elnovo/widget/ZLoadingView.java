/*
 * Draws a ring of turning arcs into its own drawable and spins them with a ValueAnimator that runs
 * only while the view is attached and shown. On every frame the animator's value, from 0 to 360,
 * is written into the drawable's angle. setLoadingBuilder swaps the arc layout, taken from a
 * Z_TYPE. updateAnimation is the single place that starts or stops the animator, and the attach,
 * detach and visibility hooks all lead to it.
 */
package com.elnovo.jjs.elnovo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A turning loading mark (see Z_TYPE); it turns while it is shown. Its colour follows
 * setColorFilter.
 */
public class ZLoadingView extends AppCompatImageView {

    private final LoadingDrawable mDrawable = new LoadingDrawable();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 360f);

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke converted to pixels: on a screen of density 2 it is 6 px.
        mDrawable.strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        setImageDrawable(mDrawable);
        // One full turn per second, repeated without end at an even speed.
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mDrawable.angle = (float) animation.getAnimatedValue();
            mDrawable.invalidateSelf();
        });
    }

    public void setLoadingBuilder(Z_TYPE type) {
        mDrawable.type = type;
        mDrawable.invalidateSelf();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before the view leaves the window, so a detached view is no longer redrawn by
        // the animator.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fields are assigned only after the super constructor returns, so a visibility call made
        // from inside it would see a null animator.
        if (mAnimator == null) {
            return;
        }
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            // Calling start on a running animator would restart it from 0, so the check keeps a
            // second visibility change from making the arc jump.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }

    private static class LoadingDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        Z_TYPE type = Z_TYPE.ARC_WIDE;
        float angle;
        float strokeWidth;

        LoadingDrawable() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xFF888888);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.setStrokeWidth(strokeWidth);
            oval.set(getBounds());
            // The stroke is drawn centred on the oval, so insetting by its full width keeps all of
            // it inside the bounds.
            oval.inset(strokeWidth, strokeWidth);
            // Arcs start evenly spaced from the current angle. ARC_PAIR gives a step of 180, so
            // two 120° arcs are drawn, at angle and at angle+180.
            float step = 360f / type.segments;
            for (int i = 0; i < type.segments; i++) {
                canvas.drawArc(oval, angle + i * step, type.sweep, false, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
