/*
 * Shows a non-cancelable, centered dialog that counts down once per second from a start value,
 * reports each shown number to a listener, and closes itself after reaching zero.
 */
package com.taltavel.ck.ui.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.zensavik.ybl.base.BaseDialog;

public class RSDrillCountDownDialog {

    public interface OnListener {

        void onCountDown(BaseDialog dialog, int secs);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView tv_num;

        private int mNum = 5;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.drill_count_down_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setGravity(Gravity.CENTER);
            setCancelable(false);

            tv_num = findViewById(R.id.tv_num);

            addOnShowListener(dialog -> startCountDown());
        }

        /**
         * Works as a chain of delayed calls: show mNum, notify, wait 1000 ms, then dismiss at 0 or
         * decrement and repeat. With setData(3) the listener sees 3, 2, 1, 0. The isShowing check
         * ends the chain if the dialog was closed earlier.
         */
        private void startCountDown() {
            if (isShowing()) {
                tv_num.setText(String.valueOf(mNum));
                // Called without a null check, so setListener must be used before the dialog is
                // shown.
                mListener.onCountDown(getDialog(), mNum);

                postDelayed(() -> {
                    if (mNum == 0) {
                        dismiss();
                        return;
                    }
                    mNum--;
                    startCountDown();
                }, 1000);
            }
        }


        public Builder setData(int sec) {
            mNum = sec;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

    }
}
