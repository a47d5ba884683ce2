/*
 * A date picker built on CommonDialog with three wheel lists for year, month and day. Each list
 * uses a PickerLayoutManager and a PickerAdapter of labels. When the year or month wheel stops,
 * updateDays rebuilds the day list for the month now picked. The result is read from the picked
 * positions, not from the labels, and is passed to OnListener when a button is tapped.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.app.AppAdapter;
import com.selviro.ysframework.manager.PickerLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *    desc   : 日期选择对话框：year, month and day wheels; the day wheel follows the picked month.
 */
public final class DateDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        /** The years offered: the last hundred up to this one */
        private static final int YEAR_COUNT = 100;

        /**
         * For a current year Y this is Y - 99, so position 99 is this year and position 0 is the
         * oldest year offered.
         */
        private final int mStartYear;

        private final RecyclerView mYearView;
        private final RecyclerView mMonthView;
        private final RecyclerView mDayView;

        private final PickerLayoutManager mYearManager;
        private final PickerLayoutManager mMonthManager;
        private final PickerLayoutManager mDayManager;

        private final PickerAdapter mYearAdapter;
        private final PickerAdapter mMonthAdapter;
        private final PickerAdapter mDayAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.date_dialog);

            Calendar calendar = Calendar.getInstance();
            mStartYear = calendar.get(Calendar.YEAR) - YEAR_COUNT + 1;

            mYearView = findViewById(R.id.rv_date_year);
            mMonthView = findViewById(R.id.rv_date_month);
            mDayView = findViewById(R.id.rv_date_day);

            mYearAdapter = new PickerAdapter(context);
            mMonthAdapter = new PickerAdapter(context);
            mDayAdapter = new PickerAdapter(context);

            List<String> yearData = new ArrayList<>(YEAR_COUNT);
            for (int i = mStartYear; i < mStartYear + YEAR_COUNT; i++) {
                // Each label is the number plus the common_year suffix. Only its position matters
                // when the result is read.
                yearData.add(i + getString(R.string.common_year));
            }
            List<String> monthData = new ArrayList<>(12);
            for (int i = 1; i <= 12; i++) {
                monthData.add(i + getString(R.string.common_month));
            }
            mYearAdapter.setData(yearData);
            mMonthAdapter.setData(monthData);
            // The day list starts with the current month's length, before any wheel has moved.
            mDayAdapter.setData(dayData(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

            mYearManager = new PickerLayoutManager.Builder(context).build();
            mMonthManager = new PickerLayoutManager.Builder(context).build();
            mDayManager = new PickerLayoutManager.Builder(context).build();

            mYearView.setLayoutManager(mYearManager);
            mMonthView.setLayoutManager(mMonthManager);
            mDayView.setLayoutManager(mDayManager);

            mYearView.setAdapter(mYearAdapter);
            mMonthView.setAdapter(mMonthAdapter);
            mDayView.setAdapter(mDayAdapter);

            // The day wheel is refreshed whenever the year or month wheel comes to rest.
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateDays();
                    }
                }
            };
            mYearView.addOnScrollListener(listener);
            mMonthView.addOnScrollListener(listener);

            // Year, then month, then day: updateDays runs after each of the first two, so the day
            // is clamped against the right month.
            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH) + 1);
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
        }

        private List<String> dayData(int days) {
            List<String> data = new ArrayList<>(days);
            for (int i = 1; i <= days; i++) {
                data.add(i + getString(R.string.common_day));
            }
            return data;
        }

        private void updateDays() {
            Calendar calendar = Calendar.getInstance();
            // clear drops today's time and date fields. Setting day 1 keeps a date such as the
            // 31st from spilling into the next month before the maximum is read.
            calendar.clear();
            // Month positions 0 to 11 match Calendar's zero-based months. Position 99 with month
            // position 1 means February of this year, giving 28 or 29 days.
            calendar.set(mStartYear + mYearManager.getPickedPosition(), mMonthManager.getPickedPosition(), 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The list is rebuilt only when the count changes, and the picked day is kept within
            // range. Day position 30 (the 31st) moved to a 30-day month lands on position 29.
            if (mDayAdapter.getCount() != days) {
                int picked = mDayManager.getPickedPosition();
                mDayAdapter.setData(dayData(days));
                mDayView.scrollToPosition(Math.min(picked, days - 1));
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 不选择天数: only year and month are picked, the day passed back is 0
         */
        public Builder setIgnoreDay() {
            // With the day wheel hidden, onClick reports 0 as the day.
            mDayView.setVisibility(View.GONE);
            return this;
        }

        public Builder setYear(int year) {
            // Years before the range go to the first entry, and years after it go to the last.
            int index = year - mStartYear;
            if (index < 0) {
                index = 0;
            } else if (index > mYearAdapter.getCount() - 1) {
                index = mYearAdapter.getCount() - 1;
            }
            mYearView.scrollToPosition(index);
            // A new year can change February's length, so the day list is checked again.
            updateDays();
            return this;
        }

        /**
         * The month runs from 1 to 12.
         */
        public Builder setMonth(int month) {
            int index = month - 1;
            if (index < 0) {
                index = 0;
            } else if (index > mMonthAdapter.getCount() - 1) {
                index = mMonthAdapter.getCount() - 1;
            }
            mMonthView.scrollToPosition(index);
            updateDays();
            return this;
        }

        public Builder setDay(int day) {
            int index = day - 1;
            if (index < 0) {
                index = 0;
            } else if (index > mDayAdapter.getCount() - 1) {
                index = mDayAdapter.getCount() - 1;
            }
            // The day is clamped to the current day count, so setDay(31) in a 30-day month lands
            // on the 30th.
            mDayView.scrollToPosition(index);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // The dialog is dismissed, if auto-dismiss is on, before the listener runs. The
                // listener still receives it through getDialog.
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                // Year is the start year plus the position. Month is the zero-based position plus
                // one. Day is its position plus one, or 0 when the wheel is hidden.
                mListener.onDateSelected(getDialog(), mStartYear + mYearManager.getPickedPosition(),
                        mMonthManager.getPickedPosition() + 1,
                        mDayView.getVisibility() == View.VISIBLE ? mDayManager.getPickedPosition() + 1 : 0);
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * A plain text list shared by all three wheels, showing each label as it is given.
     */
    static final class PickerAdapter extends AppAdapter<String> {

        PickerAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mPickerView;

            ViewHolder() {
                super(R.layout.picker_item);
                mPickerView = findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                mPickerView.setText(getItem(position));
            }
        }
    }

    /**
     * Only onDateSelected must be implemented. onCancel has an empty default.
     */
    public interface OnListener {

        /**
         * 选择完日期后回调
         *
         * @param month 月：1 - 12
         * @param day   日：1 - 31, 0 when the day is not picked
         */
        void onDateSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
