/*
 * Builds a centered, one-button message dialog on top of the base dialog-fragment builder, with a
 * title, a message and a confirm button whose click can dismiss the dialog and report to an
 * OnListener. An optional countdown runs as a chain of one-shot Timer tasks. Each task decrements
 * countDownTime on a background thread and posts the new value to the handler, which either fires
 * onConfirm at zero or relabels the button and schedules the next tick. Setters fill the views
 * before create() hides the empty ones, and dismiss() cancels the pending timer and clears the
 * fragment data.
 */
package com.taltavel.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.elnovo.yixiaozu.R;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ConfirmDialog {
    public interface OnListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static final class Builder extends BaseDialogFragment.Builder<Builder> implements View.OnClickListener {

        /**
         * Set true once show() returns and false again in dismiss(); it is public so callers can
         * check it before showing again.
         */
        public boolean isShowing;
        private TextView mTitleView;
        private TextView mMessageView;
        private TextView mConfirmView;

        private OnListener mListener;
        /**
         * When true, any click on the confirm view dismisses the dialog before the listener runs.
         */
        private boolean mAutoDismiss = true;
        /**
         * Seconds left in the countdown, shared by the timer thread that decrements it and the
         * handler that overwrites it with the posted value.
         */
        private int countDownTime = 5;
        private Timer mTimer;

        /**
         * Created with no Looper argument, so messages are handled on the thread that constructed
         * the builder, and the confirm view is relabelled there.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                countDownTime = (int) msg.obj;
                // At zero the countdown stops rescheduling and confirms as if the button were
                // pressed, but the dialog is not dismissed here.
                if (countDownTime == 0) {//当计时为0时，回调确认
                    mListener.onConfirm(getDialog());
                } else {
                    mConfirmView.setText("\u6211\u77e5\u9053\u4e86(" + countDownTime + "s)");
                    // Each tick creates a fresh Timer, so mTimer always refers to the most recent
                    // one.
                    timerTask();
                }
            }
        };

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_message);
            initView();
        }

        public Builder(FragmentActivity activity, int layoutId) {
            super(activity);
            // A layout id of 0 falls back to the default message layout; a custom layout must
            // contain the three view ids looked up in initView.
            setContentView(layoutId == 0 ? R.layout.dialog_message : layoutId);
            initView();
        }

        private void initView() {
            setAnimStyle(BaseDialog.AnimStyle.IOS);
            setGravity(Gravity.CENTER);

            mTitleView = findViewById(R.id.tv_dialog_message_title);
            mMessageView = findViewById(R.id.tv_dialog_message_message);
            mConfirmView = findViewById(R.id.tv_dialog_message_confirm);

            mConfirmView.setOnClickListener(this);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getContext().getText(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        /**
         * Bolds both the confirm and message text; the null checks skip any view the layout lacks.
         */
        public Builder setTextBold() {
            if (mConfirmView != null)
                mConfirmView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (mMessageView != null)
                mMessageView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return this;
        }

        public Builder setMessageTextBold(boolean isBold) {
            if (mMessageView != null)
                mMessageView.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
            return this;
        }

        public Builder setConfirmTextSize(float size) {
            if (mConfirmView != null)
                mConfirmView.setTextSize(size);
            return this;
        }

        public Builder setConfirm(@StringRes int id) {
            return setConfirm(getContext().getText(id));
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setConfirmTextColor(@ColorInt int color) {
            mConfirmView.setTextColor(color);
            return this;
        }

        /**
         * The countdown starts right away, not when the dialog is shown; for example, 5 shows
         * (5s), then 4s, 3s, 2s and 1s one second apart, and onConfirm runs after five seconds.
         */
        public Builder setCountDown(int countDownTime) {
            this.countDownTime = countDownTime;
            mConfirmView.setText("\u6211\u77e5\u9053\u4e86(" + countDownTime + "s)");
            timerTask();
            return this;
        }

        private void timerTask() {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Decremented on the Timer thread, then sent as a boxed Integer in
                    // message.obj.
                    countDownTime--;
                    Message message = new Message();
                    message.obj = countDownTime;
                    handler.sendMessage(message);
                }
            };
            // This is a one-shot 1000 ms delay, not a repeating schedule; the handler re-arms it
            // after every tick that has not reached zero.
            mTimer.schedule(task, 1000);
        }

        public Builder setAutoDismiss(boolean cancel) {
            mAutoDismiss = cancel;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


        @SuppressLint("RestrictedApi")
        @Override
        public BaseDialog create() {
            // A title or message left empty is set to GONE so the layout collapses around it, so
            // setTitle and setMessage must be called before create.
            if ("".equals(mTitleView.getText().toString())) {
                mTitleView.setVisibility(View.GONE);
            }
            if ("".equals(mMessageView.getText().toString())) {
                mMessageView.setVisibility(View.GONE);
            }
            return super.create();
        }

        /**
         * 释放资源
         */
        @SuppressLint("RestrictedApi")
        public void releaseData() {
            // Cancelling the current Timer drops the pending tick, so no further countdown
            // onConfirm arrives after release.
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (getDialogFragment() != null) {
                clearData();
            }
        }

        @Override
        protected void dismiss() {
            super.dismiss();
            isShowing = false;
            // Runs after the base dismissal, so the timer stops whenever the dialog is dismissed
            // through this builder.
            releaseData();
        }

        @Override
        public BaseDialog show() {
            BaseDialog dialog = super.show();
            // The requireNonNull below throws if the shown dialog has no window.
            isShowing = true;
            /**避免弹窗时键盘自动弹出*/
            Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            if (mAutoDismiss) {
                dismiss();
            }
            // Dismissal happens first, so the listener receives an already dismissed dialog; only
            // the confirm view triggers onConfirm, and a missing listener is skipped.
            if (mListener != null && v == mConfirmView) {
                mListener.onConfirm(getDialog());
            }
        }
    }
}
