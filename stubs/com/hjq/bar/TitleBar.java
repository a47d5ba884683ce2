/*
 * Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar with a left part (back
 * icon and/or text), a centred title and a right part (text and/or icon), styled by the default
 * style and the layout's attributes (title, leftTitle, rightTitle, leftIcon, rightIcon).
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selviro.ysframework.R;

/**
 * Builds three clickable TextView children in a FrameLayout (left, centre and right) and passes
 * each click to the one OnTitleBarListener, matching the clicked view by identity; with no
 * listener set, clicks do nothing. The static default style must be set before a bar is
 * constructed. It then colours the children, fills a missing background, sets the minimum height
 * and gives the left icon when the layout names none.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static ITitleBarStyle sDefaultStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mLeftView = child(Gravity.START | Gravity.CENTER_VERTICAL, padding, 14);
        mTitleView = child(Gravity.CENTER, padding, 17);
        mRightView = child(Gravity.END | Gravity.CENTER_VERTICAL, padding, 14);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        if (sDefaultStyle != null) {
            if (getBackground() == null) {
                setBackground(sDefaultStyle.getTitleBarBackground(context));
            }
            mTitleView.setTextColor(sDefaultStyle.getTitleColor(context));
            mLeftView.setTextColor(sDefaultStyle.getChildColor(context));
            mRightView.setTextColor(sDefaultStyle.getChildColor(context));
            setMinimumHeight(sDefaultStyle.getTitleBarHeight(context));
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        Drawable leftIcon = array.hasValue(R.styleable.TitleBar_leftIcon) ? array.getDrawable(R.styleable.TitleBar_leftIcon)
                : sDefaultStyle != null ? sDefaultStyle.getBackButtonDrawable(context) : null;
        setIcon(mLeftView, leftIcon, true);
        mLeftView.setText(array.getText(R.styleable.TitleBar_leftTitle));
        mTitleView.setText(array.getText(R.styleable.TitleBar_title));
        mRightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        if (array.hasValue(R.styleable.TitleBar_rightIcon)) {
            setIcon(mRightView, array.getDrawable(R.styleable.TitleBar_rightIcon), false);
        }
        array.recycle();
    }

    private TextView child(int gravity, int padding, int textSize) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private static void setIcon(TextView view, Drawable icon, boolean left) {
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        view.setCompoundDrawables(left ? icon : null, null, left ? null : icon, null);
        view.setCompoundDrawablePadding(icon == null ? 0 : 8);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mTitleView) {
            mListener.onTitleClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitle(int id) {
        setTitle(getResources().getText(id));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
    }

    public void setRightIcon(int id) {
        setIcon(mRightView, ContextCompat.getDrawable(getContext(), id), false);
    }
}
