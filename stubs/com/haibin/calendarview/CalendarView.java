/*
 * Stand-in for CalendarView, which no registry serves: a month view (a week bar, then six weeks
 * from Sunday). A tap selects a day, a horizontal fling turns the month (selecting its first day),
 * scrollToCalendar/scrollToCurrent jump to a day; each selection reaches the listener. Days given
 * to setSchemeDate get a mark.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's CalendarView is a FrameLayout with paged month, week and year views set up from
 * layout attributes, while here one View draws a single month.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /**
     * Fixed here, while the library takes the range from layout attributes or setRange, with these
     * years as defaults.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private OnCalendarSelectListener mListener;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    /** The month shown. */
    private int mYear;
    private int mMonth;
    private Calendar mSelected;

    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShape = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = today();
        mYear = today.getYear();
        mMonth = today.getMonth();
        mSelected = today;
        mText.setTextAlign(Paint.Align.CENTER);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = dayAt(e.getX(), e.getY());
                if (day != null) {
                    select(day, true);
                }
                return day != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int month = mMonth + (velocityX < 0 ? 1 : -1);
                int year = mYear + (month > 12 ? 1 : month < 1 ? -1 : 0);
                month = month > 12 ? 1 : month < 1 ? 12 : month;
                select(Calendar.of(year, month, 1), false);
                return true;
            }
        });
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    /** Shows and selects this day (a day past the month's end gives its last day). */
    public void scrollToCalendar(int year, int month, int day) {
        select(Calendar.of(year, month, Math.min(day, daysIn(year, month))), false);
    }

    public void scrollToCurrent() {
        select(today(), false);
    }

    /** No day is selected any more; nothing is reported. */
    public void clearSingleSelect() {
        mSelected = null;
        invalidate();
    }

    /** The days to mark, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            mSchemes.putAll(schemes);
        }
        invalidate();
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    private void select(Calendar day, boolean isClick) {
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR || day.getMonth() < 1 || day.getMonth() > 12) {
            if (mListener != null) {
                mListener.onCalendarOutOfRange(day);
            }
            return;
        }
        mYear = day.getYear();
        mMonth = day.getMonth();
        mSelected = day;
        invalidate();
        if (mListener != null) {
            mListener.onCalendarSelect(day, isClick);
        }
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static int daysIn(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The day in the given cell of the six weeks shown (0 = the Sunday on or before the 1st). */
    private Calendar cell(int index) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, index - (c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        return Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float weekBarHeight() {
        return dp(32);
    }

    private float rowHeight() {
        return (getHeight() - weekBarHeight()) / 6f;
    }

    private Calendar dayAt(float x, float y) {
        if (y < weekBarHeight() || getWidth() == 0) {
            return null;
        }
        int column = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = Math.min(5, (int) ((y - weekBarHeight()) / rowHeight()));
        return cell(row * 7 + column);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (weekBarHeight() + 6 * dp(48));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        mText.setTextSize(dp(12));
        mText.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), weekBarHeight() / 2f - (mText.ascent() + mText.descent()) / 2f, mText);
        }
        Calendar today = today();
        mText.setTextSize(dp(15));
        for (int i = 0; i < 42; i++) {
            Calendar day = cell(i);
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = weekBarHeight() + rowHeight * (i / 7 + 0.5f);
            boolean inMonth = day.getMonth() == mMonth;
            boolean selected = day.equals(mSelected);
            if (selected) {
                mShape.setColor(Color.rgb(0x20, 0x96, 0xF3));
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, mShape);
            }
            mText.setColor(selected ? Color.WHITE : day.equals(today) ? Color.rgb(0x20, 0x96, 0xF3)
                    : inMonth ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xBB, 0xBB, 0xBB));
            canvas.drawText(String.valueOf(day.getDay()), cx, cy - (mText.ascent() + mText.descent()) / 2f, mText);
            if (mSchemes.containsKey(day.toString())) {
                mShape.setColor(selected ? Color.WHITE : Color.rgb(0xFF, 0x98, 0x00));
                canvas.drawCircle(cx, cy + dp(12), dp(2.5f), mShape);
            }
        }
    }
}
