/*
 * Shows a 12-hour time picker dialog with three scrolling wheels for AM/PM, hour and minute. Each
 * wheel is a RecyclerView with its own PickerAdapter holding label strings and its own
 * PickerLayoutManager tracking the centred item. The constructor fills the labels. setAmPm,
 * setHour and setMinute scroll the wheels to their starting positions. On confirm, the picked
 * positions read from the three managers go to onSelected; cancel calls onCancel.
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
import java.util.List;

public final class Time2Dialog {

    /**
     * Only onSelected must be implemented, because onCancel has an empty default body.
     */
    public interface OnListener {

        /**
         * 选择完毕
         */
        void onSelected(BaseDialog dialog, boolean isAm, int hour, int minute);

        /**
         * 取消选择
         */
        default void onCancel(BaseDialog dialog) {
        }
    }


    
    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        
        private final RecyclerView mAmPmView;
        
        private final RecyclerView mHourView;
        
        private final RecyclerView mMinuteView;
        
        /**
         * onClick reads the chosen item indexes from these managers, not from the adapters.
         */
        private final PickerLayoutManager mAmPmManager;
        private final PickerLayoutManager mHourManager;
        private final PickerLayoutManager mMinuteManager;
        
        private final PickerAdapter mAmPmAdapter;
        private final PickerAdapter mHourAdapter;
        private final PickerAdapter mMinuteAdapter;

        
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.time_2_dialog);

            mAmPmView = findViewById(R.id.rv_time_ampm);
            mHourView = findViewById(R.id.rv_time_hour);
            mMinuteView = findViewById(R.id.rv_time_minute);

            mAmPmAdapter = new PickerAdapter(context);
            mHourAdapter = new PickerAdapter(context);
            mMinuteAdapter = new PickerAdapter(context);

            // Index 0 is AM and index 1 is PM; setAmPm and the isAm test in onClick rely on this
            // order.
            List<String> amPmData = new ArrayList<>(2);
            amPmData.add(getString(R.string.time_am));
            amPmData.add(getString(R.string.time_pm));

            // Position i is labelled i + 1, so position 0 shows "1" and position 11 shows "12".
            List<String> hourData = new ArrayList<>(12);
            for (int i = 0; i <= 11; i++) {
                hourData.add((i + 1) + getString(R.string.common_hour));
            }
            // Each index equals its minute, zero-padded to two digits, so index 5 becomes "05 "
            // followed by the minute string.
            List<String> minuteData = new ArrayList<>(60);
            for (int i = 0; i <= 59; i++) {
                minuteData.add((i < 10 ? "0" : "") + i + " " + getString(R.string.common_minute));
            }

            mAmPmAdapter.setData(amPmData);
            mHourAdapter.setData(hourData);
            mMinuteAdapter.setData(minuteData);

            mAmPmManager = new PickerLayoutManager.Builder(context).build();
            mHourManager = new PickerLayoutManager.Builder(context).build();
            mMinuteManager = new PickerLayoutManager.Builder(context).build();

            mAmPmView.setLayoutManager(mAmPmManager);
            mHourView.setLayoutManager(mHourManager);
            mMinuteView.setLayoutManager(mMinuteManager);

            mAmPmView.setAdapter(mAmPmAdapter);
            mHourView.setAdapter(mHourAdapter);
            mMinuteView.setAdapter(mMinuteAdapter);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Integer.parseInt throws NumberFormatException for non-numeric text. The parsed number is
         * treated as a wheel position, not as a label.
         */
        public Builder setHour(String hour) {
            return setHour(Integer.parseInt(hour));
        }

        /**
         * Clamps the position into the adapter's range. Values of 0 or below go to 0, and values
         * above getCount() - 1 go to that last index. With the twelve hour labels, 20 lands on 11,
         * which is labelled "12".
         */
        public Builder setHour(int hour) {
            if (hour <= 0) {
                hour = 0;
            } else if (hour > mHourAdapter.getCount() - 1) {
                hour = mHourAdapter.getCount() - 1;
            }
            mHourView.scrollToPosition(hour);
            return this;
        }

        public Builder setMinute(String minute) {
            return setMinute(Integer.parseInt(minute));
        }

        /**
         * Uses the same clamping as setHour; 75 becomes the last minute index.
         */
        public Builder setMinute(int minute) {
            if (minute <= 0) {
                minute = 0;
            } else if (minute > mMinuteAdapter.getCount() - 1) {
                minute = mMinuteAdapter.getCount() - 1;
            }
            mMinuteView.scrollToPosition(minute);
            return this;
        }

        public Time2Dialog.Builder setAmPm(boolean isAm) {
            // true scrolls to index 0 (AM) and false to index 1 (PM).
            mAmPmView.scrollToPosition(isAm ? 0 : 1);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    // isAm is true when the first wheel rests on index 0. The hour passed on is
                    // the position 0 to 11, one less than its label, and the minute is its own
                    // index.
                    mListener.onSelected(getDialog(), mAmPmManager.getPickedPosition() == 0, mHourManager.getPickedPosition(), mMinuteManager.getPickedPosition());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * Binds each string item to the tv_picker_name view of the picker_item layout.
     */
    private static final class PickerAdapter extends AppAdapter<String> {

        private PickerAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mPickerView;

            private ViewHolder() {
                super(R.layout.picker_item);
                mPickerView = findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                mPickerView.setText(getItem(position));
            }
        }
    }
}
