/*
 * Shows a numeric countdown dialog that ticks once per second through postDelayed from
 * RSHandlerAction. Each tick shows the number and reports it to the listener. After zero has been
 * shown it dismisses itself.
 */
package com.taltavel.ck.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.taltavel.ck.base.action.RSHandlerAction;

public class RSDrillCountDownDialogFrame implements RSHandlerAction {
    public Dialog dialog;
    private Context mContext;
    private int mNum;
    private OnCountDownListener mListener;
    private TextView tv_num;

    public interface OnCountDownListener {
        void onCountDown(Dialog dialog, int count);
    }

    public RSDrillCountDownDialogFrame(Context context, int content, OnCountDownListener listener) {
        mContext = context;
        mNum = content;
        mListener = listener;
        startCountDown();
    }

    public void show() {
        dialog = new Dialog(mContext, R.style.rs_dialog_style);
        dialog.setContentView(R.layout.drill_count_down_dialog);
        tv_num = dialog.findViewById(R.id.tv_num);
        dialog.show();
        startCountDown();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Ticks only while the dialog exists and is showing, so dismissing early ends the chain. For
     * example, starting at 3 reports 3, 2, 1, 0 one second apart, and the dismiss comes one second
     * after 0.
     */
    private void startCountDown() {
        if (dialog != null && dialog.isShowing()) {
            tv_num.setText(String.valueOf(mNum));
            mListener.onCountDown(getDialog(), mNum);
            postDelayed(() -> {
                if (mNum == 0) {
                    dismiss();
                } else {
                    mNum = mNum - 1;
                    startCountDown();
                }
            }, 1000);
        }
    }

}
