package com.taltavel.ck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A "展开" / "收起" toggle with an arrow that points down or up; a tap flips it and tells the
 * listener.
 */
public class ExpandCollapseButton extends AppCompatTextView {

    public enum State {
        EXPANDED, COLLAPSED
    }

    public interface OnStateChangeListener {
        /**
         * @param systemAction false when the user tapped the button
         */
        void onStateChanged(State state, boolean systemAction);
    }

    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private State mState = State.COLLAPSED;
    private OnStateChangeListener mListener;

    public ExpandCollapseButton(Context context) {
        this(context, null);
    }

    public ExpandCollapseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setStrokeWidth(dp(1.5f));
        mArrowPaint.setColor(Color.GRAY);
        setPadding(dp(10), dp(4), dp(24), dp(4));
        setShowBackground(true);
        updateText();
        setOnClickListener(v -> {
            mState = mState == State.EXPANDED ? State.COLLAPSED : State.EXPANDED;
            updateText();
            if (mListener != null) {
                mListener.onStateChanged(mState, false);
            }
        });
    }

    public void setShowBackground(boolean show) {
        if (show) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F0F0F0"));
            background.setCornerRadius(dp(12));
            setBackground(background);
        } else {
            setBackground(null);
        }
    }

    public void setArrowColor(int color) {
        mArrowPaint.setColor(color);
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public State getState() {
        return mState;
    }

    /**
     * @param notify whether the listener hears of it (as a system action)
     */
    public void setState(State state, boolean notify) {
        mState = state;
        updateText();
        if (notify && mListener != null) {
            mListener.onStateChanged(mState, true);
        }
    }

    private void updateText() {
        setText(mState == State.EXPANDED ? "收起" : "展开");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = dp(4);
        float cx = getWidth() - getPaddingRight() + dp(12);
        float cy = getHeight() / 2f;
        mArrow.reset();
        float tip = mState == State.EXPANDED ? -size / 2 : size / 2;
        mArrow.moveTo(cx - size, cy - tip);
        mArrow.lineTo(cx, cy + tip);
        mArrow.lineTo(cx + size, cy - tip);
        canvas.drawPath(mArrow, mArrowPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
