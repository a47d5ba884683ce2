/*
 * Draws a horizontal row of equal-width step segments, each inflated from a layout, and marks the
 * first steps as done. It can also show a lock icon on each segment. Every call to show throws
 * away the old segments and rebuilds the row, so it can be called again whenever the step changes.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeView;
import com.selviro.ysframework.R;

public class ProgressStepView extends LinearLayout {

    Context mContext;

    int mMaxStep;

    int mCurrentStep;

    public ProgressStepView(Context context) {
        this(context, null);
    }

    public ProgressStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * The parameters shadow the fields of the same name. If the max is zero or less, the loop
     * never runs and the row is left empty. For example, show(true, 2, 4) builds four segments:
     * the first two are selected with their locks hidden, and the last two are unselected with
     * their locks shown.
     */
    public void show(boolean isShowLock, int mCurrentStep, int mMaxStep) {
        this.mCurrentStep = mCurrentStep;
        this.mMaxStep = mMaxStep;
        if (this.mCurrentStep > this.mMaxStep) this.mCurrentStep = this.mMaxStep;
        if (getChildCount() > 0) removeAllViews();
        for (int i = 0; i < this.mMaxStep; i++) {
            // This compares against the unclamped parameter, not the clamped field. The result is
            // the same either way, because i always stays below mMaxStep.
            boolean selected = mCurrentStep > i;

            View view = View.inflate(mContext, R.layout.view_progress_setp_item, null);
            ShapeView view_line = view.findViewById(R.id.view_line);
            // Only the first segment gets a rounded left edge
            float tl = 0;
            if (i == 0) {
                tl = SizeUtils.dp2px(11);
            }
            float tr = SizeUtils.dp2px(11);
            float bl = tl;
            float br = tr;

            ShapeDrawableBuilder builder = view_line.getShapeDrawableBuilder();
            builder.setRadius(tl, tr, bl, br).intoBackground();
            view_line.setSelected(selected);

            ImageView iv_lock = view.findViewById(R.id.iv_lock);
            // INVISIBLE still keeps the icon's space on done steps, while GONE removes it entirely
            // when locks are turned off.
            iv_lock.setVisibility(isShowLock ? (selected ? View.INVISIBLE : View.VISIBLE) : View.GONE);
            // A width of zero with weight 1 splits the row's width equally among all segments.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // Negative margin lets adjacent segments overlap by 1dp
            layoutParams.rightMargin = i == this.mMaxStep - 1 ? 0 : -SizeUtils.dp2px(1);
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }
}
