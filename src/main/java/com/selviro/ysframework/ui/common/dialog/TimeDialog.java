/*
 * Picks an hour, minute and second on three scrolling wheels and reports them as numbers. Each
 * wheel's labels are built so that row index equals value, so confirm can return each
 * PickerLayoutManager's picked position directly. The wheels start at the current time, and
 * setHour, setMinute and setSecond can move them afterwards. setIgnoreSecond hides the seconds
 * wheel, and confirm then reports the second as 0.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;
import com.selviro.ysframework.aop.SingleClick;
import com.selviro.ysframework.manager.PickerLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *    desc   : 时间选择对话框：hour (0 - 23), minute and second wheels.
 */
public final class TimeDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final RecyclerView mHourView;
        private final RecyclerView mMinuteView;
        private final RecyclerView mSecondView;

        /**
         * Kept so that confirm can read the picked position of each wheel.
         */
        private final PickerLayoutManager mHourManager;
        private final PickerLayoutManager mMinuteManager;
        private final PickerLayoutManager mSecondManager;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.time_dialog);

            mHourView = findViewById(R.id.rv_time_hour);
            mMinuteView = findViewById(R.id.rv_time_minute);
            mSecondView = findViewById(R.id.rv_time_second);

            DateDialog.PickerAdapter hourAdapter = new DateDialog.PickerAdapter(context);
            DateDialog.PickerAdapter minuteAdapter = new DateDialog.PickerAdapter(context);
            DateDialog.PickerAdapter secondAdapter = new DateDialog.PickerAdapter(context);

            List<String> hourData = new ArrayList<>(24);
            for (int i = 0; i <= 23; i++) {
                // Values under 10 get a leading zero, so 7 becomes "07" followed by a space and
                // the hour word.
                hourData.add((i < 10 ? "0" : "") + i + " " + getString(R.string.common_hour));
            }
            List<String> minuteData = new ArrayList<>(60);
            List<String> secondData = new ArrayList<>(60);
            // One loop fills both minutes and seconds, each from 0 to 59.
            for (int i = 0; i <= 59; i++) {
                minuteData.add((i < 10 ? "0" : "") + i + " " + getString(R.string.common_minute));
                secondData.add((i < 10 ? "0" : "") + i + " " + getString(R.string.common_second));
            }
            hourAdapter.setData(hourData);
            minuteAdapter.setData(minuteData);
            secondAdapter.setData(secondData);

            mHourManager = new PickerLayoutManager.Builder(context).build();
            mMinuteManager = new PickerLayoutManager.Builder(context).build();
            mSecondManager = new PickerLayoutManager.Builder(context).build();

            mHourView.setLayoutManager(mHourManager);
            mMinuteView.setLayoutManager(mMinuteManager);
            mSecondView.setLayoutManager(mSecondManager);

            mHourView.setAdapter(hourAdapter);
            mMinuteView.setAdapter(minuteAdapter);
            mSecondView.setAdapter(secondAdapter);

            // The starting values come from Calendar. HOUR_OF_DAY gives the 24-hour value that the
            // 0–23 list expects.
            Calendar calendar = Calendar.getInstance();
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            setMinute(calendar.get(Calendar.MINUTE));
            setSecond(calendar.get(Calendar.SECOND));
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 不选择秒数: the second passed back is 0
         */
        public Builder setIgnoreSecond() {
            mSecondView.setVisibility(View.GONE);
            return this;
        }

        public Builder setHour(int hour) {
            // Out-of-range input is clamped: 30 goes to row 23 and -2 to row 0.
            mHourView.scrollToPosition(Math.max(0, Math.min(23, hour)));
            return this;
        }

        public Builder setMinute(int minute) {
            mMinuteView.scrollToPosition(Math.max(0, Math.min(59, minute)));
            return this;
        }

        public Builder setSecond(int second) {
            mSecondView.scrollToPosition(Math.max(0, Math.min(59, second)));
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                // Whether seconds are reported is decided by the wheel's visibility, which only
                // setIgnoreSecond changes here.
                mListener.onSelected(getDialog(), mHourManager.getPickedPosition(), mMinuteManager.getPickedPosition(),
                        mSecondView.getVisibility() == View.VISIBLE ? mSecondManager.getPickedPosition() : 0);
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完时间后回调
         */
        void onSelected(BaseDialog dialog, int hour, int minute, int second);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
