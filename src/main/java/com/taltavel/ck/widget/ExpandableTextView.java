/*
 * Caps a text view at a stored line count until it is toggled open, and tells a listener whether
 * the full text needs more lines than that cap and whether it is open. setMaxLines and
 * toggleExpanded both push a limit to the superclass, with no limit while expanded. onMeasure lays
 * out the whole text at the measured width and compares its line count with the cap. It posts a
 * callback only when overflow or the expanded flag differs from the last report.
 */
package com.taltavel.ck.widget;

import android.content.Context;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most its max lines until it is expanded; the listener hears whether the
 * text is longer than that (overflow) and whether it is expanded, each time either changes.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnStateChangeListener {
        void onStateChanged(boolean overflow, boolean expanded);
    }

    /**
     * Integer.MAX_VALUE means no cap; the constructors use it when getMaxLines() is negative.
     */
    private int mCollapsedLines = Integer.MAX_VALUE;
    private boolean mExpanded;
    /**
     * Null until the first report, so the first measure with a positive width always notifies.
     */
    private Boolean mToldOverflow;
    private boolean mToldExpanded;
    private OnStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        super(context);
        mCollapsedLines = getMaxLines() < 0 ? Integer.MAX_VALUE : getMaxLines();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCollapsedLines = getMaxLines() < 0 ? Integer.MAX_VALUE : getMaxLines();
    }

    /** The number of lines shown while collapsed. */
    @Override
    public void setMaxLines(int maxLines) {
        mCollapsedLines = maxLines;
        // While expanded, the new cap is only stored; toggleExpanded applies it on collapse.
        super.setMaxLines(mExpanded ? Integer.MAX_VALUE : maxLines);
    }

    /** The extra space between lines, in dp. */
    public void setLineSpacing(float extraDp) {
        // Converts dp to px with the display density and keeps the multiplier at 1, so 4 dp at
        // density 2 adds 8 px.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extraDp, getResources().getDisplayMetrics()), 1f);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggleExpanded() {
        mExpanded = !mExpanded;
        super.setMaxLines(mExpanded ? Integer.MAX_VALUE : mCollapsedLines);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || getText() == null) {
            return;
        }
        // The layout has no line limit, so overflow is judged on the full line count even while
        // collapsed.
        StaticLayout full = StaticLayout.Builder.obtain(getText(), 0, getText().length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .build();
        boolean overflow = full.getLineCount() > mCollapsedLines;
        if (mToldOverflow == null || mToldOverflow != overflow || mToldExpanded != mExpanded) {
            mToldOverflow = overflow;
            mToldExpanded = mExpanded;
            // told after this pass, since the listener changes other views
            post(() -> {
                if (mListener != null) {
                    // mExpanded is read when the runnable runs, while overflow is the value
                    // captured in this pass.
                    mListener.onStateChanged(overflow, mExpanded);
                }
            });
        }
    }
}
