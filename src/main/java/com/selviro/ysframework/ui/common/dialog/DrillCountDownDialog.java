/*
 * Shows a centred dialog that can't be cancelled and counts down once per second from a starting
 * number, five by default. Each time the dialog is shown, it starts a chain of delayed callbacks
 * that puts each number on screen and reports it to the listener. The dialog closes one second
 * after zero appears.
 */
package com.selviro.ysframework.ui.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.ysframework.R;

public final class DrillCountDownDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        /**
         * This is read when the countdown starts on show, so a setData call made after showing
         * will not restart a countdown already running.
         */
        private int mNum = 5;

        private TextView tv_num;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.drill_count_down_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(false);

            tv_num = findViewById(R.id.tv_num);

            addOnShowListener(dialog -> startCountDown());
        }

        // Shows the current number, then counts down once per second until zero and dismisses
        private void startCountDown() {
            // Ends the chain if the dialog was dismissed between ticks.
            if (!isShowing()) {
                return;
            }

            tv_num.setText(String.valueOf(mNum));
            if (mListener != null) {
                mListener.onCountDown(getDialog(), mNum);
            }

            // Starting from 2, the dialog shows 2, 1 and 0 at zero, one and two seconds, and
            // dismisses itself at three seconds.
            postDelayed(() -> {
                if (mNum == 0) {
                    dismiss();
                    return;
                }

                mNum--;
                startCountDown();
            }, 1000);
        }

        public Builder setData(int num) {
            mNum = num;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        void onCountDown(BaseDialog dialog, int num);
    }
}
