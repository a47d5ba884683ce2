/*
 * A 3 x 3 lock-pattern input view. A touch-down clears any previous pattern and starts drawing,
 * each move adds the dots the finger passes over, and lifting the finger hands a copy of the drawn
 * cells to the listener. mPattern keeps the drawing order, while mSelected marks the same dots by
 * row and column so repeats are rejected at once. onDraw paints lines between consecutive dots, a
 * trailing line to the finger while drawing, and enlarged picked dots. A caller can show the
 * result as an error with setPattern and clear it later, either directly or after a delay with
 * postClearPatternRunnable.
 */
package com.selviro.ysframework.widget.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selviro.ysframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 手势密码图案：a 3 x 3 grid of dots; a stroke through the dots draws the pattern, which
 *             goes to the listener when the finger lifts.
 */
public final class LockPatternView extends View {

    /** How the drawn pattern is shown */
    public enum DisplayMode {
        /** the normal colour */
        DEFAULT,
        /** the error colour, for a wrong pattern */
        ERROR
    }

    /**
     * onPatternStart runs on every touch-down. onPatternComplete runs on lift only if at least one
     * dot was picked, and it receives a copy the listener may keep.
     */
    public interface OnPatternListener {

        /** 开始绘制 */
        void onPatternStart();

        /** 绘制完成 */
        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * One dot of the grid. There is one instance per dot, so patterns compare by their cells.
     */
    public static final class Cell {

        /**
         * Cell.of hands out only these nine objects, so the same dot is always the same instance
         * and the default identity equals works.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // A row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** 0 - 8, row by row */
        public int getIndex() {
            // Example: row 1, column 2 gives index 5.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Picked cells in drawing order; at most nine, since each dot can be picked only once.
     */
    private final List<Cell> mPattern = new ArrayList<>(9);
    /**
     * Mirrors mPattern by grid position; addCell checks it to reject a dot already picked.
     */
    private final boolean[][] mSelected = new boolean[3][3];
    private DisplayMode mDisplayMode = DisplayMode.DEFAULT;
    private OnPatternListener mListener;

    /**
     * True from a touch-down until a lift or cancel. Moves and the trailing line to the finger
     * apply only while it is set.
     */
    private boolean mDrawing;
    private float mTouchX;
    private float mTouchY;

    private final int mNormalColor;
    private final int mSelectedColor;
    private final int mErrorColor;

    /**
     * Posted by postClearPatternRunnable; it sets DEFAULT mode, which clears the pattern.
     */
    private final Runnable mClearPatternRunnable = () -> setPattern(DisplayMode.DEFAULT);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalColor = ContextCompat.getColor(context, R.color.lock_normal_color);
        mSelectedColor = ContextCompat.getColor(context, R.color.lock_selected_color);
        mErrorColor = ContextCompat.getColor(context, R.color.lock_error_color);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    /**
     * DEFAULT clears the drawn pattern; ERROR shows the drawn pattern in the error colour.
     */
    public void setPattern(DisplayMode mode) {
        mDisplayMode = mode;
        // ERROR keeps the cells so onDraw can repaint them in the error colour.
        if (mode == DisplayMode.DEFAULT) {
            clearPattern();
        }
        invalidate();
    }

    /**
     * Clears the shown pattern after the delay, e.g. to leave an error in view for a moment.
     */
    public void postClearPatternRunnable(long delay) {
        // Removing any pending run first means only the latest delay counts.
        removeCallbacks(mClearPatternRunnable);
        postDelayed(mClearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(mClearPatternRunnable);
    }

    private void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mSelected[i][j] = false;
            }
        }
    }

    private float cellSize() {
        // The shorter padded side split into three, so the grid stays square.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        // Centers the square grid inside the padded width. Example: width 400, height 300, no
        // padding gives size 100 and left = (400 - 300) / 2 = 50, so column 1's center is at 50 +
        // 100 + 50 = 200.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2;
        return left + size * column + size / 2;
    }

    private float centerY(int row) {
        float size = cellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2;
        return top + size * row + size / 2;
    }

    /** The dot under the point, or null; a dot catches within a third of a cell around it */
    private Cell hitCell(float x, float y) {
        // Example: 90 px cells give a 30 px radius, which leaves a 30 px gap between the catch
        // circles of neighbouring dots, where nothing is picked.
        float radius = cellSize() / 3;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A point that hit no dot, or a dot already in the pattern, adds nothing.
        if (cell == null || mSelected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        // A stroke passing straight over a dot between two picked dots takes that dot too.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A jump of two rows and/or two columns in a straight line skips the dot in between.
            // Examples: (0,0) to (2,2) gives middle (1,1), and (0,0) to (0,2) gives (0,1). A step
            // such as (0,0) to (1,2) has no middle dot.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                // A middle dot already in the pattern is not added again.
                if (!mSelected[middle.getRow()][middle.getColumn()]) {
                    mSelected[middle.getRow()][middle.getColumn()] = true;
                    mPattern.add(middle);
                }
            }
        }
        mSelected[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so the touch goes on to the parents.
        if (!isEnabled()) {
            return false;
        }
        // Stored for every action so onDraw can draw the trailing line to the finger.
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending delayed clear, so it cannot wipe the new
                // pattern.
                removePostClearPatternRunnable();
                clearPattern();
                mDisplayMode = DisplayMode.DEFAULT;
                mDrawing = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCell(hitCell(mTouchX, mTouchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    // Points batched into this move are checked too, so a fast stroke does not
                    // skip dots between samples.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    addCell(hitCell(mTouchX, mTouchY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    mDrawing = false;
                    invalidate();
                    if (!mPattern.isEmpty() && mListener != null) {
                        // Passes a copy, so later clearing of mPattern does not change what the
                        // listener holds.
                        mListener.onPatternComplete(new ArrayList<>(mPattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the pattern without telling the listener.
                mDrawing = false;
                clearPattern();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        // Picked dots and lines use the error colour in ERROR mode and the selected colour
        // otherwise.
        int active = mDisplayMode == DisplayMode.ERROR ? mErrorColor : mSelectedColor;

        // The line width is a sixteenth of a cell.
        mLinePaint.setStrokeWidth(size / 16);
        mLinePaint.setColor(active);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), mLinePaint);
        }
        if (mDrawing && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mTouchX, mTouchY, mLinePaint);
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mDotPaint.setColor(mSelected[i][j] ? active : mNormalColor);
                // Dots are drawn after the lines so they sit on top. Picked dots have a radius of
                // a sixth of a cell, the others a tenth.
                canvas.drawCircle(centerX(j), centerY(i), mSelected[i][j] ? size / 6 : size / 10, mDotPaint);
            }
        }
    }
}
