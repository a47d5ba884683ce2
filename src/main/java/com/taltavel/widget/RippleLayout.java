/*
 * A RelativeLayout that draws four filled circles in its own onDraw, behind its children. One
 * repeating, 3-second linear animator drives them, and each ring is offset by a quarter of its
 * progress. startRippleAnimation and stopRippleAnimation control the animator. Circles are drawn
 * only while it is started, and detaching the view cancels it.
 */
package com.taltavel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Rings that spread out from the middle of the layout and fade, behind its children, while a
 * device search runs (startRippleAnimation / stopRippleAnimation).
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLE_NUMS = 4;
    private static final long DURATION = 3000;
    private static final float SCALE = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;
    private final float radius;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call no rings appear.
        setWillNotDraw(false);
        // The starting radius is 32 dp converted to pixels.
        radius = 32 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FB4175"));
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Each animation frame stores the progress and redraws.
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void startRippleAnimation() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopRippleAnimation() {
        animator.cancel();
        // cancel keeps the last value, so progress is reset and a redraw clears the rings.
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animator.isStarted()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < RIPPLE_NUMS; i++) {
            // With progress 0.9, ring 2 is at (0.9 + 0.5) % 1 = 0.4, which gives alpha 160 × 0.6 =
            // 96 and radius 32 dp × (1 + 5 × 0.4) = 96 dp. Each ring grows to six times the start
            // radius while its alpha falls to 0.
            float p = (progress + (float) i / RIPPLE_NUMS) % 1f;
            paint.setAlpha((int) (160 * (1 - p)));
            canvas.drawCircle(cx, cy, radius * (1 + (SCALE - 1) * p), paint);
        }
    }
}
