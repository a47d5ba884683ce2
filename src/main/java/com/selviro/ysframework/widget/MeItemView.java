/*
 * Inflates a row layout into itself and takes its title from the android:text attribute; after
 * that, setShowPoint only toggles the dot view between visible and gone.
 */
package com.selviro.ysframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.ysframework.R;

/**
 *    desc   : An entry row of the me tab: its title, a red dot for something unread and an arrow.
 */
public final class MeItemView extends LinearLayout {

    private final TextView mTitleView;
    private final View mPointView;

    public MeItemView(Context context) {
        this(context, null);
    }

    public MeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated children this layout's own, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_me_item_view, this, true);
        mTitleView = findViewById(R.id.tv_me_item_title);
        mPointView = findViewById(R.id.v_me_item_point);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MeItemView);
        // With no attributes the text read is null and the title stays empty; recycle hands the
        // TypedArray back once read.
        mTitleView.setText(array.getText(R.styleable.MeItemView_android_text));
        array.recycle();
    }

    /**
     * Shows or hides the red dot.
     */
    public void setShowPoint(boolean show) {
        mPointView.setVisibility(show ? VISIBLE : GONE);
    }
}
