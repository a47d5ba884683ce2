/*
 * Draws a 3 x 3 grid of dots, with the dots of a given pattern in the selected colour and the rest
 * in the normal colour. setIndicator and setDefaultIndicator reset mSelected, mark cells by row
 * and column, and invalidate so onDraw repaints from that array. Only which dots were used is
 * shown, not the order in which they were drawn.
 */
package com.selviro.ysframework.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selviro.ysframework.R;

import java.util.List;

/**
 *    desc   : 手势密码指示器：a small 3 x 3 grid that shows which dots the first drawing took.
 */
public final class LockPatternIndicator extends View {

    /**
     * Indexed as mSelected[row][column]; true for a dot of the current pattern.
     */
    private final boolean[][] mSelected = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mNormalColor;
    private final int mSelectedColor;

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalColor = ContextCompat.getColor(context, R.color.lock_normal_color);
        mSelectedColor = ContextCompat.getColor(context, R.color.lock_selected_color);
    }

    /**
     * Lights the dots of the pattern.
     */
    public void setIndicator(List<LockPatternView.Cell> pattern) {
        clear();
        for (LockPatternView.Cell cell : pattern) {
            // A duplicate cell just sets the same flag again.
            mSelected[cell.getRow()][cell.getColumn()] = true;
        }
        invalidate();
    }

    /**
     * Back to no dot lit.
     */
    public void setDefaultIndicator() {
        clear();
        invalidate();
    }

    private void clear() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mSelected[i][j] = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are square and sized by the shorter side, and the grid is centered. Example: 300 x
        // 240 gives 80 px cells, left = (300 - 240) / 2 = 30 and top = 0.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - size * 3) / 2;
        float top = (getHeight() - size * 3) / 2;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPaint.setColor(mSelected[i][j] ? mSelectedColor : mNormalColor);
                // Each dot sits at its cell's center with a radius of a quarter cell, 20 px for 80
                // px cells. i is the row (y) and j the column (x).
                canvas.drawCircle(left + size * j + size / 2, top + size * i + size / 2, size / 4, mPaint);
            }
        }
    }
}
