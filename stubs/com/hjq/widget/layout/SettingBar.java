/*
 * Stand-in for the template widget module (com.hjq.widget), which no registry serves: a setting
 * row with a text (and icon) on the left, a value (and arrow) on the right and a line below,
 * from the layout's bar_leftText, bar_rightText, bar_leftDrawable, bar_rightDrawable and
 * bar_lineVisible.
 */
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selviro.ysframework.R;

public class SettingBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(15);
        mLeftView = new TextView(context);
        mRightView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeftView.setTextColor(0xFF333333);
        mRightView.setTextColor(0xFF999999);
        mLeftView.setCompoundDrawablePadding(dp(10));
        mRightView.setCompoundDrawablePadding(dp(8));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(50));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        mLeftView.setText(array.getText(R.styleable.SettingBar_bar_leftText));
        mRightView.setText(array.getText(R.styleable.SettingBar_bar_rightText));
        Drawable left = array.getDrawable(R.styleable.SettingBar_bar_leftDrawable);
        Drawable right = array.getDrawable(R.styleable.SettingBar_bar_rightDrawable);
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        if (array.getBoolean(R.styleable.SettingBar_bar_lineVisible, true)) {
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#ECECEC"));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
            addView(line, params);
        }
        array.recycle();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    public SettingBar setLeftTextColor(int color) {
        mLeftView.setTextColor(color);
        return this;
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }
}
