/*
 * A confirm/cancel dialog built around one inflated layout that fills its content, tip and button
 * labels through chained setters and shows it centered with a margin-based width. Either button
 * closes the dialog first and then calls its listener. showTime adds a countdown that writes the
 * remaining seconds into the cancel button and, when it runs out, closes the dialog and fires the
 * cancel listener as if cancel had been pressed.
 */
package com.taltavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovo.jjs.elnovo.privacy.AppUtils;
import com.elnovo.yixiaozu.R;

public class TipDialog {
    private Context mContext;
    private Dialog alertDialog;
    private View mView;
    /**
     * Created only by setCountDownInterval and shared by showTime, which starts it, and dismiss,
     * which cancels it.
     */
    private CountDownTime mTime;
    /**
     * Public so callers can restyle it; the countdown also writes its text into it.
     */
    public TextView cancelButton;
    public View.OnClickListener onCancelClick;

    public TipDialog(Context context, final View.OnClickListener listener, final View.OnClickListener cancelClick) {
        this.mContext = context;
        // The view is inflated once, so setters called before or after show act on the same
        // layout.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_tip_layout, null);
        if (cancelClick != null) {
            this.onCancelClick = cancelClick;
        }
        cancelButton = mView.findViewById(R.id.button_cancle);
        // Each button dismisses first, so its listener runs after the dialog and any countdown
        // have been closed.
        mView.findViewById(R.id.button_sure).setOnClickListener((v) -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        mView.findViewById(R.id.button_cancle).setOnClickListener((v) -> {
            dismiss();
            if (cancelClick != null) {
                cancelClick.onClick(v);
            }
        });
    }

    public void show(int margin) {
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        // A view can have only one parent, and each show builds a new Dialog, so the view is
        // detached from the old one before being reused.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Width is AppUtils.getWidth minus margin converted from dp; height wraps the content.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, margin), ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.setContentView(mView, layoutParams);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Returning true consumes every key event, back included, so only the buttons or the
        // countdown can close the dialog.
        alertDialog.setOnKeyListener((modalLayer, keyCode, event) -> true);
    }

    public TipDialog setSureBtnText(String label) {
        ((TextView) mView.findViewById(R.id.button_sure)).setText(label);
        return this;
    }

    public TipDialog setCancelBtnText(String label) {
        ((TextView) mView.findViewById(R.id.button_cancle)).setText(label);
        return this;
    }

    public TipDialog setContent(String content) {
        ((TextView) mView.findViewById(R.id.tv_content)).setText(content);
        return this;
    }

    /**
     * The tip view is made visible before its text is set, so a tip only shows once this is
     * called.
     */
    public TipDialog setTip(String tip) {
        mView.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView) mView.findViewById(R.id.tv_tip)).setText(tip);
        return this;
    }

    public TipDialog hideCancel() {
        mView.findViewById(R.id.lv_cancle_view).setVisibility(View.GONE);
        return this;
    }

    public boolean isShowing() {
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    /**
     * The timer is cancelled before closing, so a manual close stops a later onFinish; if show was
     * never called, isShowing is false and nothing is dismissed.
     */
    public void dismiss() {
        if (mTime != null) {
            mTime.cancel();
        }
        if (isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Same as show but also starts the countdown, so setCountDownInterval must be called first or
     * mTime is still null.
     */
    public void showTime(int margin) {
        alertDialog = new Dialog(mContext, R.style.tjoy_dialog_style);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, margin), ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.setContentView(mView, layoutParams);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        alertDialog.setOnKeyListener((modalLayer, keyCode, event) -> true);
        mTime.start();

    }

    public TipDialog setCountDownInterval(long countDownInterval) {
        // The argument is the total run time in ms, with a tick every 1000 ms; for example 5000
        // counts down about five seconds.
        mTime = new CountDownTime(countDownInterval, 1000);
        return this;
    }

    class CountDownTime extends CountDownTimer {
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Integer division drops the fraction: 4999 ms left shows "(4)".
            cancelButton.setText("自动结束(" + l / 1000 + ")");
        }

        @Override
        public void onFinish() {
            cancelButton.setText("自动结束");
            // Closing here also calls mTime.cancel() on this timer, which has already finished;
            // the cancel listener then gets cancelButton as its view.
            dismiss();
            if (onCancelClick != null) {
                onCancelClick.onClick(cancelButton);
            }
        }
    }
}
