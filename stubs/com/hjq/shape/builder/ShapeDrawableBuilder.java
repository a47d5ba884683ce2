/*
 * Stand-in for ShapeView (com.hjq.shape), which no registry serves: builds a view's background
 * from a fill colour (another one while selected), corner radii and a stroke, read from the
 * layout (shape_solidColor, shape_solidSelectedColor, shape_radius, shape_strokeColor,
 * shape_strokeWidth) and changed in code.
 */
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.selviro.ysframework.R;

public final class ShapeDrawableBuilder {

    private final View mView;
    private int mSolidColor;
    private Integer mSolidSelectedColor;
    private final float[] mRadii = new float[8];
    private int mStrokeColor;
    private int mStrokeWidth;

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        mView = view;
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        mSolidColor = array.getColor(R.styleable.ShapeView_shape_solidColor, 0);
        if (array.hasValue(R.styleable.ShapeView_shape_solidSelectedColor)) {
            mSolidSelectedColor = array.getColor(R.styleable.ShapeView_shape_solidSelectedColor, 0);
        }
        float radius = array.getDimension(R.styleable.ShapeView_shape_radius, 0);
        java.util.Arrays.fill(mRadii, radius);
        mStrokeColor = array.getColor(R.styleable.ShapeView_shape_strokeColor, 0);
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
        array.recycle();
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    /** Radii of the top-left, top-right, bottom-left and bottom-right corners. */
    public ShapeDrawableBuilder setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        return this;
    }

    /** Sets the built drawable as the view's background. */
    public void intoBackground() {
        mView.setBackground(build());
    }

    public Drawable build() {
        GradientDrawable normal = shape(mSolidColor);
        if (mSolidSelectedColor == null) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        // Only the selected state gets its own fill here. The builder in ShapeView also takes
        // colours for the pressed, disabled and focused states.
        states.addState(new int[]{android.R.attr.state_selected}, shape(mSolidSelectedColor));
        states.addState(new int[]{}, normal);
        return states;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(mRadii.clone());
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        return drawable;
    }
}
