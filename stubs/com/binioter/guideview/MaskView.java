/*
 * Stand-in for GuideView, which no registry serves: the guide layer. It dims the window, cuts a
 * hole (round rect or circle) around the target view and lays the components out beside it.
 */
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class MaskView extends ViewGroup {

    private final GuideBuilder mConfig;
    private final Guide mGuide;
    private final RectF mTarget = new RectF();
    private final Paint mErase = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The component of each child, in child order. */
    private final List<Component> mComponents = new ArrayList<>();

    MaskView(Context context, GuideBuilder config, Guide guide) {
        super(context);
        mConfig = config;
        mGuide = guide;
        setWillNotDraw(false);
        setClickable(true);
        mErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void addComponent(View view, Component component) {
        mComponents.add(component);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The target's bounds in this view, widened by the padding. */
    private RectF target() {
        View t = mConfig.targetView;
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        t.getLocationInWindow(theirs);
        float left = theirs[0] - mine[0];
        float top = theirs[1] - mine[1];
        mTarget.set(left - mConfig.paddingLeft, top - mConfig.paddingTop,
                left + t.getWidth() + mConfig.paddingRight, top + t.getHeight() + mConfig.paddingBottom);
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF target = target();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Component c = mComponents.get(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float x;
            float y;
            switch (c.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = fit(c.getFitPosition(), target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fit(c.getFitPosition(), target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(c.getFitPosition(), target.left, target.right, w);
                    y = target.top - h;
                    break;
                case Component.ANCHOR_BOTTOM:
                    x = fit(c.getFitPosition(), target.left, target.right, w);
                    y = target.bottom;
                    break;
                default:
                    x = target.centerX() - w / 2f;
                    y = target.centerY() - h / 2f;
                    break;
            }
            int left = Math.round(x) + c.getXOffset();
            int top = Math.round(y) + c.getYOffset();
            child.layout(left, top, left + w, top + h);
        }
    }

    private static float fit(int fit, float start, float end, int size) {
        if (fit == Component.FIT_END) {
            return end - size;
        }
        if (fit == Component.FIT_CENTER) {
            return (start + end - size) / 2f;
        }
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(Color.argb(mConfig.alpha, 0, 0, 0));
        RectF target = target();
        if (mConfig.graphStyle == Component.CIRCLE) {
            canvas.drawCircle(target.centerX(), target.centerY(), Math.max(target.width(), target.height()) / 2f, mErase);
        } else {
            canvas.drawRoundRect(target, mConfig.corner, mConfig.corner, mErase);
        }
        canvas.restoreToCount(layer);
    }

    /** Touches stop here; with auto dismiss a tap closes the guide. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mConfig.autoDismiss) {
            mGuide.dismiss();
        }
        return true;
    }
}
